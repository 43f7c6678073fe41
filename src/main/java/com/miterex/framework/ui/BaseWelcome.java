/*
 * Shows a timed splash slideshow, then swipeable guide pages, then hands control to onNewOver.
 * onCreate binds the views and calls initWelcome, which posts message 0 to the handler. The
 * handler shows the splash bitmap at that index and schedules the next index after waitTime. Once
 * past the last bitmap, onWelcomOver hides the splash image and fills the ViewPager with the guide
 * bitmaps. Both bitmap lists must be set before initData runs inside onCreate.
 */
package com.miterex.framework.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.miterex.framework.R;

import java.util.ArrayList;

public abstract class BaseWelcome extends Activity {
    private ViewPager viewPager;
    private ImageView img;
    private Button btn;

    /**
     * Delay between splash images and after the last one. For example, with three bitmaps and 2000
     * ms, the images change at 0, 2000 and 4000 ms and the guide starts at 6000 ms.
     */
    private int waitTime = 2000;//单位ms
    private ArrayList<Bitmap> welcomeBitmaps;
    private ArrayList<Bitmap> newBitmaps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        initLayout();
        initData();
    }

    /**
     * 初始化数据
     */
    public void initData() {
        initWelcome();
    }

    /**
     * 初始化布局
     */
    public void initLayout() {
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        img = (ImageView) findViewById(R.id.welcome_img);
        btn = (Button) findViewById(R.id.btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNewOver();
            }
        });
    }

    /**
     * 开始进行欢迎引导页
     */
    public void initWelcome() {
        // With no splash bitmaps the guide stage starts at once and the handler is never used.
        if (welcomeBitmaps == null || welcomeBitmaps.size() == 0) {
            onWelcomOver();
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 处理欢迎引导完成事件
     */
    public void onWelcomOver() {
        img.setVisibility(View.GONE);
        // With no guide bitmaps the flow ends straight away, so onNewOver can run directly from
        // within onCreate.
        if (newBitmaps == null || newBitmaps.size() == 0) {
            onNewOver();
            return;
        }

        // Each guide bitmap gets one full-screen view, built up front. The adapter adds and
        // removes these same views by position rather than creating new ones.
        final ArrayList<ImageView> imgLists = new ArrayList<ImageView>();
        for (int i = 0; i < newBitmaps.size(); i++) {
            ImageView im = new ImageView(this);
            im.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            im.setScaleType(ImageView.ScaleType.FIT_XY);
            im.setImageBitmap(newBitmaps.get(i));
            imgLists.add(im);
        }
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return newBitmaps.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(imgLists.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(imgLists.get(position));
                return imgLists.get(position);
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The button appears only while the last guide page is selected, so the click path
                // to onNewOver opens only after swiping to the end.
                if (position == imgLists.size() - 1) {
                    btn.setVisibility(View.VISIBLE);
                } else {
                    btn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 欢迎完成后，进行业务处理
     */
    public void onNewOver() {

    }


    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // The message's what field is the index of the splash image to show. Re-reading the
            // size on every message means a null list ends the slideshow instead of failing.
            int len = welcomeBitmaps == null ? 0 : welcomeBitmaps.size();
            if (msg.what >= len) {
                onWelcomOver();
            } else {
                img.setImageBitmap(welcomeBitmaps.get(msg.what));
                handler.sendEmptyMessageDelayed(msg.what + 1, waitTime);
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onDestroy() {
        // Dropping queued messages first keeps a delayed slideshow step from touching views or
        // recycled bitmaps after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        recycleBmp(welcomeBitmaps);
        recycleBmp(newBitmaps);
    }

    /**
     * Recycles each bitmap that is not already recycled, then empties the list itself, so the list
     * passed to a setter is cleared as well.
     */
    public void recycleBmp(ArrayList<Bitmap> bmps) {
        if (bmps != null) {
            for (int i = 0; i < bmps.size(); i++) {
                Bitmap b = bmps.get(i);
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            bmps.clear();
        }

    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public void setWelcomeBitmaps(ArrayList<Bitmap> welcomeBitmaps) {
        this.welcomeBitmaps = welcomeBitmaps;
    }

    public void setNewBitmaps(ArrayList<Bitmap> newBitmaps) {
        this.newBitmaps = newBitmaps;
    }

}
