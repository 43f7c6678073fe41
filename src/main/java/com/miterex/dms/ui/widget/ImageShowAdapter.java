/*
 * Supplies grid cells that show images from an array of paths, loading each one through DMSImg
 * against the shared image URL base. Tapping any cell wraps every path into an FKImgData list and
 * opens PictureGalleryMainAct at that cell's position. initImgData turns a semicolon-separated
 * string into the array the constructor expects.
 */
package com.miterex.dms.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miterex.dms.R;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageShowAdapter extends BaseAdapter {
    private Context context;
    private String[] imgDataList;

    public ImageShowAdapter(Context c, String[] imgs) {
        this.context = c;
        this.imgDataList = imgs;
    }

    public static String[] initImgData(String imgData) {
        if (TextUtils.isEmpty(imgData))
            return new String[0];
        // A limit of -1 keeps trailing empty entries, so "a;b;" yields ["a", "b", ""] and adds an
        // item with an empty path.
        String[] ls = StrUtil.nullToStr(imgData).split(";", -1);
        return ls;

    }

    @Override
    public int getCount() {
        // A null array is reported as zero items.
        return imgDataList != null ? imgDataList.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return imgDataList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GridViewHolder gridViewHolder;

        // A holder is created once per inflated cell and read back from the tag when the view is
        // reused.
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.gv_pic_item, null);
            gridViewHolder = new GridViewHolder();
            gridViewHolder.ivPic = convertView.findViewById(R.id.img);
            convertView.setTag(gridViewHolder);
        } else {
            gridViewHolder = (GridViewHolder) convertView.getTag();
        }

        DMSImg.create().loadImage(this.context, gridViewHolder.ivPic, R.drawable.icon_pic_def, DMSImg.getImgUrlPath(), imgDataList[position]);

        //点击图片跳转查看大图
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The list is rebuilt from the full array on each tap, so the gallery can page
                // through all images.
                List<FKImgData> lst = new ArrayList<>();
                for (String url : imgDataList) {
                    FKImgData d = new FKImgData();
                    d.setPhotoUrl(url);
                    lst.add(d);
                }
                viewPluImg(position, lst);
            }
        });
        return convertView;
    }

    public void viewPluImg(int position, List<FKImgData> imgList) {
        Intent intent = new Intent(this.context, PictureGalleryMainAct.class);
        Bundle bundle = new Bundle();
        // The list is passed as a Serializable under "imageList", with the start index under
        // "currPosition". The cast holds for the ArrayList built in the click handler.
        bundle.putSerializable("imageList", (Serializable) imgList);
        bundle.putInt("currPosition", position);
        intent.putExtras(bundle);
        this.context.startActivity(intent);
    }

    private class GridViewHolder {
        ImageView ivPic;
    }

}
