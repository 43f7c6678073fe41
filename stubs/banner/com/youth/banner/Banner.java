// Stand-in for com.youth.banner.Banner (banner 1.4.x), written from the app's callers: a ViewPager of the
// given images, each made and filled by the ImageLoader, turning every few seconds and wrapping round,
// with dots for the current page; a tap reports the image's position to the OnBannerListener.
package com.youth.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
	private static final long DELAY = 2000;

	private final ViewPager pager;
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Object> images = new ArrayList<>();
	private ImageLoader imageLoader;
	private OnBannerListener listener;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (images.size() > 1) {
				int next = (pager.getCurrentItem() + 1) % images.size();
				pager.setCurrentItem(next, next != 0);
				postDelayed(this, DELAY);
			}
		}
	};

	public Banner(Context context) {
		this(context, null);
	}

	public Banner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				invalidate();
			}
		});
		setWillNotDraw(false);
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setImages(List<?> imageUrls) {
		images.clear();
		if (imageUrls != null) {
			images.addAll(imageUrls);
		}
	}

	public void setOnBannerListener(OnBannerListener listener) {
		this.listener = listener;
	}

	/** Shows the images from the first and starts turning. */
	public void start() {
		removeCallbacks(turn);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView view = imageLoader.createImageView(getContext());
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageLoader.displayImage(getContext(), images.get(position), view);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.OnBannerClick(position);
						}
					}
				});
				container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		invalidate();
		postDelayed(turn, DELAY);
	}

	/** Stops turning. */
	public void releaseBanner() {
		removeCallbacks(turn);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(turn);
		super.onDetachedFromWindow();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int n = images.size();
		if (n < 2) {
			return;
		}
		float r = 3 * getResources().getDisplayMetrics().density;
		float gap = 4 * r;
		float x = (getWidth() - (n - 1) * gap) / 2f;
		float y = getHeight() - 4 * r;
		for (int i = 0; i < n; i++) {
			dotPaint.setColor(i == pager.getCurrentItem() ? Color.WHITE : 0x88FFFFFF);
			canvas.drawCircle(x + i * gap, y, r, dotPaint);
		}
	}
}
