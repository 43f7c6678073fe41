/*
 * Shows a list of images full screen in a swipeable pager, with pinch or double-tap zoom, dot
 * indicators, and download and share buttons. The static showMorePhoto and showOnePhoto launchers
 * wrap URL strings in FKImgData objects. They pass the list as the serializable extra "imageList"
 * and the start page as "currPosition". onCreate reads both extras, builds the pager pages and
 * dots, and then wires the listeners. Page changes update currentPosition and the dots, and both
 * buttons act on the image at currentPosition.
 */
package com.miterex.dms.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.miterex.dms.R;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.service.DMSShare;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.widget.PhotoViewPager;
import com.miterex.dms.util.Utils;
import com.miterex.framework.util.BtnDBClickUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 浏览图片(支持横滑切换、双击放大)
 *
 */
public class PictureGalleryMainAct extends BaseActivity2 {
    /**
     * Inflated gallery layout, hosted inside the base class's linearCenter; the pager and dot
     * container are looked up through it.
     */
    private View root;

    private MyImageAdapter adapter;
    private PhotoViewPager viewPager;
    private List<FKImgData> imageList;
    private ImageView ivDown;
    private ImageView ivShare;
    /**
     * Index into imageList of the visible page; seeded from the intent, updated on each page
     * change, and read by the download and share handlers.
     */
    private int currentPosition = 0;
    /**
     * One indicator per image, in the same order as imageList, so a page index addresses its dot
     * directly.
     */
    private ImageView[] dotViews;
    private LinearLayout viewGroup;
    /**
     * Created on the first share tap and reused after that.
     */
    private DMSShare dmsShare;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.initStatusBar(this, 3, false);
        root = View.inflate(this, R.layout.picture_gallery_main, null);
        linearCenter.setVisibility(View.VISIBLE);
        linearCenter.addView(root);
        // The top bar is hidden so the pager fills the screen.
        linearTop.setVisibility(View.GONE);
        this.currentPosition = getIntent().getIntExtra("currPosition", 0);

        this.imageList = (List<FKImgData>) getIntent().getSerializableExtra("imageList");
        // A missing list becomes empty, so the adapter count and the dot loop both run zero times.
        if (this.imageList == null) this.imageList = new ArrayList<FKImgData>();

        // Order matters: initView sets viewGroup before initDots fills it, and dotViews must exist
        // before listener() registers the page callback that reads it.
        initView(savedInstanceState);
        initDots();
        initData();
        listener();
    }

    private void initDots() {
        // All dots share one 20x20 px parameter object.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
        params.setMargins(10, 0, 10, 0);// 设置每个小圆点距离左边的间距
        dotViews = new ImageView[imageList.size()];
        for (int i = 0; i < imageList.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            if (i == this.currentPosition) // 选中当前项
                imageView.setImageResource(R.drawable.ico_dot_white);
            else
                imageView.setImageResource(R.drawable.ico_dot_gray);
            dotViews[i] = imageView;
            viewGroup.addView(imageView);
        }

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        viewPager = (PhotoViewPager) root.findViewById(R.id.viewPager);
         viewGroup = (LinearLayout) root.findViewById(R.id.viewGroup);// 装载小圆点的容器布局
    }

    @Override
    public void initData() {
        adapter = new MyImageAdapter();
        viewPager.setAdapter(adapter);
        // Passing false jumps to the start page without animation; the listener is not registered
        // yet, so the starting dot colour comes from initDots instead.
        viewPager.setCurrentItem(this.currentPosition, false);
    }

    private void listener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Stored so the buttons always work on the page the user is looking at.
                PictureGalleryMainAct.this.currentPosition = arg0;
                for (int i = 0; i < dotViews.length; i++) {
                    if (i == arg0)
                        dotViews[i].setImageResource(R.drawable.ico_dot_white);
                    else
                        dotViews[i].setImageResource(R.drawable.ico_dot_gray);
                }
            }
        });

        ivDown = (ImageView) findViewById(R.id.ivDown);
        // A caller can hide the button through "btnDownHide"; the click handler is still attached
        // either way.
        if (getIntent().getBooleanExtra("btnDownHide", false)) {
            ivDown.setVisibility(View.GONE);
        }
        ivDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that BtnDBClickUtil reports as too quick after the last one are dropped.
                if (BtnDBClickUtil.isFastDoubleClick(1.0F)) return;
                FKImgData fm = imageList.get(currentPosition);
                // Both the relative photoUrl and absUrl are passed, so DMSImg receives whichever
                // form the item carries.
                DMSImg.create().saveImageToGalleryByUrl(PictureGalleryMainAct.this,
                        DMSImg.getImgUrlPath(), fm.getPhotoUrl(), fm.absUrl);
            }
        });
        ivShare = (ImageView) findViewById(R.id.ivShare);
        if (getIntent().getBooleanExtra("btnShareHide", false)) {
            ivShare.setVisibility(View.GONE);
        }
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BtnDBClickUtil.isFastDoubleClick(1.0F)) return;
                FKImgData fm = imageList.get(currentPosition);
                List<String> paths = new ArrayList<String>();
                // The share API takes a list, so the current photo URL is wrapped in a one-element
                // list.
                paths.add(fm.getPhotoUrl());

                if (dmsShare == null) dmsShare = DMSShare.create();
                dmsShare.shareImg(PictureGalleryMainAct.this, DMSShare.SHARE_SYS, DMSImg.getImgUrlPath(), paths);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Switches the status bar style back before the activity goes away.
        Utils.initStatusBar(this, 1, false);
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public static void showMorePhoto(Activity activity, List<String> images) {
        // A null or empty list starts nothing.
        if (images == null || images.size() == 0) return;
        Intent intent = new Intent(activity, PictureGalleryMainAct.class);
        Bundle bundle = new Bundle();
        List<FKImgData> urls = new ArrayList<FKImgData>();
        for (String img : images) {
            FKImgData fm = new FKImgData();
            fm.setPhotoUrl(img);
            urls.add(fm);
        }
        bundle.putSerializable("imageList", (Serializable) urls);
        // A multi-image view always opens on the first image.
        bundle.putInt("currPosition", 0);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void showOnePhoto(Activity activity, String path) {
        // A fresh Bundle means no button-hiding flags are set.
        showOnePhoto(activity, path, new Bundle());
    }

    @SuppressWarnings("unchecked")
    public static void showOnePhoto(Activity activity, String path, Bundle bundle) {
        // An empty path starts nothing; the caller's bundle may carry flags such as "btnDownHide",
        // but its "imageList" and "currPosition" keys are overwritten.
        if (TextUtils.isEmpty(path)) return;
        Intent intent = new Intent(activity, PictureGalleryMainAct.class);
        List<FKImgData> urls = new ArrayList<FKImgData>();
        FKImgData fm = new FKImgData();
        fm.setPhotoUrl(path);
        urls.add(fm);
        bundle.putSerializable("imageList", (Serializable) urls);
        bundle.putInt("currPosition", 0);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Builds a new PhotoView for each page as the ViewPager asks for it, and removes it when the
     * page is dropped.
     */
    private class MyImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList != null ? imageList.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FKImgData fm = imageList.get(position);
            PhotoView photoView = new PhotoView(PictureGalleryMainAct.this);
            // A non-empty absUrl is loaded directly with Glide; otherwise photoUrl is resolved
            // against DMSImg's base path, with icon_pic_def as the placeholder.
            if (fm.getAbsUrl() != null && fm.getAbsUrl().length() > 0) {
                Glide.with(PictureGalleryMainAct.this)
                        .load(fm.getAbsUrl())
                        .into(photoView);
            } else {
                DMSImg.create().loadImage(PictureGalleryMainAct.this, photoView, R.drawable.icon_pic_def,
                        DMSImg.getImgUrlPath(), fm.getPhotoUrl());
            }
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // A single tap on the photo closes the viewer as if Back were pressed.
                    onBackPressed();
                }
            });

            container.addView(photoView);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page key returned by instantiateItem is the view itself, so identity comparison
            // is enough.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager rebuild every page whenever notifyDataSetChanged
            // is called.
            return POSITION_NONE;
        }
    }
}
