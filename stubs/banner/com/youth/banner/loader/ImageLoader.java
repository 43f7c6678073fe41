// Stand-in for com.youth.banner.loader.ImageLoader (banner 1.4.x), written from the app's callers:
// the app supplies how a page's image view is made and filled.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

	/** Loads path (whatever was handed to Banner.setImages) into imageView. */
	public abstract void displayImage(Context context, Object path, ImageView imageView);

	/** The view for one page; a plain ImageView unless overridden. */
	public ImageView createImageView(Context context) {
		return new ImageView(context);
	}
}
