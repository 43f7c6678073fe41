/*
 * Resizes the tabs of a TabLayout so each is as wide as its label plus 20 px, with 15 dp margins
 * on both sides and 5 px vertical padding. The work is posted to the layout's queue so it runs
 * after the tabs are attached, and it reaches each tab's label through the private mTextView field
 * by reflection.
 */
package com.miterex.dms.ui.widget;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.util.Utils;

import java.lang.reflect.Field;

public class Reflex {


    //修改TabLayout tab之间的空隙
    public void  reflex(final TabLayout tabLayout){
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    int dp_15 = Utils.Dp2Px(tabLayout.getContext(), 15);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);


                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        //设置tabView的padding
                        tabView.setPadding(0, 5, 0, 5);
                        int width = mTextView.getWidth();
                        // A zero width means the label has not been laid out yet; measuring with 0
                        // specs (UNSPECIFIED) gives its natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        width += 20;

                        //设置tab左右间距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = dp_15;
                        params.rightMargin = dp_15;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
