/*
 * EditText that measures its height against an almost unbounded AT_MOST limit, ignoring the height
 * the parent offers, so it grows to fit its text. Width is measured normally.
 */
package com.miterex.dms.ui.activity.myapproval;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyTextView extends EditText {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Integer.MAX_VALUE >> 2 is the largest value the size bits of a MeasureSpec can hold.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
