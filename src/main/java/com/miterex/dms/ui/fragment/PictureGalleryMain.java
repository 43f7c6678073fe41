package com.miterex.dms.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.miterex.dms.R;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.service.DMSShare;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.PhotoViewPager;
import com.miterex.dms.util.Utils;
import com.miterex.framework.util.BtnDBClickUtil;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 浏览图片(支持横滑切换、双击放大)，页面版；参数与 PictureGalleryMainAct 相同：
 * imageList（List&lt;FKImgData&gt;）、currPosition（起始位置）
 */
public class PictureGalleryMain extends BaseFragment {
    private View root;
    private PhotoViewPager viewPager;
    private List<FKImgData> imageList;
    private int currentPosition = 0;
    private ImageView[] dotViews;
    private DMSShare dmsShare;

    public PictureGalleryMain() {
        setPageName(getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root != null) {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
            return root;
        }
        Utils.initStatusBar(manageActivity, 3, false);
        root = inflater.inflate(R.layout.picture_gallery_main, container, false);
        // 拦截空白处点击，不穿透到下层页面
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        Bundle args = getArguments();
        if (args != null) {
            currentPosition = args.getInt("currPosition", 0);
            imageList = (List<FKImgData>) args.getSerializable("imageList");
        }
        if (imageList == null) imageList = new ArrayList<FKImgData>();

        viewPager = (PhotoViewPager) root.findViewById(R.id.viewPager);
        initDots((LinearLayout) root.findViewById(R.id.viewGroup));
        viewPager.setAdapter(new MyImageAdapter());
        viewPager.setCurrentItem(currentPosition, false);
        listener();
        return root;
    }

    /**
     * 每张图片一个小圆点，当前页为白色
     */
    private void initDots(LinearLayout viewGroup) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
        params.setMargins(10, 0, 10, 0);
        dotViews = new ImageView[imageList.size()];
        for (int i = 0; i < imageList.size(); i++) {
            ImageView imageView = new ImageView(manageActivity);
            imageView.setLayoutParams(params);
            imageView.setImageResource(i == currentPosition ? R.drawable.ico_dot_white : R.drawable.ico_dot_gray);
            dotViews[i] = imageView;
            viewGroup.addView(imageView);
        }
    }

    private void listener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                for (int i = 0; i < dotViews.length; i++) {
                    dotViews[i].setImageResource(i == position ? R.drawable.ico_dot_white : R.drawable.ico_dot_gray);
                }
            }
        });
        // 下载当前图片
        root.findViewById(R.id.ivDown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BtnDBClickUtil.isFastDoubleClick(1.0F) || imageList.isEmpty()) return;
                FKImgData fm = imageList.get(currentPosition);
                DMSImg.create().saveImageToGalleryByUrl(manageActivity,
                        DMSImg.getImgUrlPath(), fm.getPhotoUrl(), fm.absUrl);
            }
        });
        // 分享当前图片
        root.findViewById(R.id.ivShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BtnDBClickUtil.isFastDoubleClick(1.0F) || imageList.isEmpty()) return;
                FKImgData fm = imageList.get(currentPosition);
                List<String> paths = new ArrayList<String>();
                paths.add(fm.getPhotoUrl());
                if (dmsShare == null) dmsShare = DMSShare.create();
                dmsShare.shareImg(manageActivity, DMSShare.SHARE_SYS, DMSImg.getImgUrlPath(), paths);
            }
        });
    }

    @Override
    public void onDestroy() {
        // 恢复打开前的状态栏样式
        if (manageActivity != null) {
            Utils.initStatusBar(manageActivity, 1, false);
        }
        super.onDestroy();
    }

    private class MyImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FKImgData fm = imageList.get(position);
            PhotoView photoView = new PhotoView(manageActivity);
            // 本地图片直接加载，服务器图片按图片地址加载
            if (fm.getAbsUrl() != null && fm.getAbsUrl().length() > 0) {
                Glide.with(manageActivity).load(fm.getAbsUrl()).into(photoView);
            } else {
                DMSImg.create().loadImage(manageActivity, photoView, R.drawable.icon_pic_def,
                        DMSImg.getImgUrlPath(), fm.getPhotoUrl());
            }
            // 单击图片关闭
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    back();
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
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
