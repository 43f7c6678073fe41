/*
 * Activity form of ShowPhoto: getLayoutId() supplies the show_photo layout, and initView() uses
 * the "url" and "isOnline" extras to either load the image through DMSImg with icon_pic_def as
 * placeholder or decode a local file.
 */
package com.miterex.dms.ui.activity.zhifu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.HzBaseActivity;

import uk.co.senab.photoview.PhotoView;

public class ShowPhotoAct extends HzBaseActivity {

    private PhotoView img;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBtnBack();


    }

    @Override
    public void initView() {

        TextView textView = findViewById(R.id.txtTop);
        textView.setText(R.string.cktp);
        img = findViewById(R.id.img);
        String path = getIntent().getStringExtra("url");

        // Without this extra the value is false, so the path is treated as a local file.
        boolean isOnline = getIntent().getBooleanExtra("isOnline", false);//是否是在线的图片

        if (isOnline) {
            DMSImg.create().loadImageFitCenter(activity, img, R.drawable.icon_pic_def, DMSImg.getImgUrlPath(), path);
        } else {
            //从本地文件中读取
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            img.setImageBitmap(bitmap);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.show_photo;
    }
}
