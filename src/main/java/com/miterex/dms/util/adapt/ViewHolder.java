package com.miterex.dms.util.adapt;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterex.dms.service.DMSImg;

import java.io.File;

/**
 * ListView/GridView通用ViewHolder（CommonListAdapter使用）：保存在convertView的tag中，按id缓存子view
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private final Context mContext;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mContext = context;
        mPosition = position;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * convertView为空时新建，否则取其中保存的ViewHolder
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 隐藏（GONE）
     */
    public ViewHolder setVisible(int viewId) {
        return setVisible(viewId, false);
    }

    /**
     * 显示/不可见（INVISIBLE，仍占位）
     */
    public ViewHolder setVisibleInvisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    /**
     * 加载图片（相对地址按图片服务器路径补全）
     */
    public ViewHolder setImageUrl(int viewId, String url) {
        ImageView iv = getView(viewId);
        DMSImg.create().loadImage(mContext, iv, DMSImg.getImgUrlPath(), url);
        return this;
    }

    /**
     * 加载图片，加载前显示defRes
     */
    public ViewHolder setImageUrl(int viewId, String url, int defRes) {
        ImageView iv = getView(viewId);
        DMSImg.create().loadImage(mContext, iv, defRes, DMSImg.getImgUrlPath(), url);
        return this;
    }

    /**
     * 显示本地图片文件
     */
    public ViewHolder setImagePath(int viewId, String path) {
        ImageView iv = getView(viewId);
        Glide.with(mContext).load(new File(path)).fitCenter().into(iv);
        return this;
    }

    public ViewHolder setImagePath(int viewId, int resId) {
        return setImageResource(viewId, resId);
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
