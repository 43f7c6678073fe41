/*
 * Fragment that shows one picture in a zoomable PhotoView, chosen by its "url" and "isOnline"
 * arguments. Online paths are loaded through DMSImg against the image base URL with icon_pic_def
 * as placeholder, while other paths are decoded from a local file. The root view is cached across
 * view creations and detached from its old parent before reuse.
 */
package com.miterex.dms.ui.activity.zhifu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.fragment.manage.BaseFragment;

import uk.co.senab.photoview.PhotoView;

public class ShowPhoto extends BaseFragment {

    private View root;
    private PhotoView img;

    public ShowPhoto() {
        setPageName(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manageActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // A cached root must be removed from its previous parent first, because a View still
        // attached to one parent cannot be added to another.
        if (root == null) {
            //主布局view
            root = View.inflate(manageActivity, R.layout.show_photo, null);
        } else {
            ViewGroup vg = (ViewGroup) root.getParent();
            if (vg != null) {
                vg.removeView(root);
            }
        }

        // An empty click listener makes the root clickable, so taps on its blank areas are
        // consumed instead of reaching views beneath the fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        //返回键响应
        setBtnBack(root);


        TextView textView = root.findViewById(R.id.txtTop);
        textView.setText(R.string.cktp);
        img = root.findViewById(R.id.img);

        Bundle bundle = getArguments();
        String path = bundle.getString("url");
        // isOnline defaults to false, so without the flag the path is read as a local file.
        boolean isOnline = bundle.getBoolean("isOnline", false);//是否是在线的图片

        if (isOnline) {
            DMSImg.create().loadImageFitCenter(manageActivity, img, R.drawable.icon_pic_def, DMSImg.getImgUrlPath(), path);
        } else {
            //从本地文件中读取
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            img.setImageBitmap(bitmap);
        }
        return root;
    }
}
