package com.miterex.dms.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * Whole-number quantity box of the truck stock check rows: each change the user types is passed
 * to the OnTextChange listener as an int (empty or not a number gives 0). Text set by the
 * adapter while binding a row (the box does not have focus) is not reported, so a recycled row
 * does not write its new value into the previous row's listener.
 */
public class moEditText extends AppCompatEditText {

    public interface OnTextChange {
        void editChange(int value);
    }

    private OnTextChange onTextChange;

    public moEditText(Context context) {
        this(context, null);
    }

    public moEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public moEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onTextChange == null || !hasFocus()) {
                    return;
                }
                int value = 0;
                try {
                    value = Integer.parseInt(s.toString().trim());
                } catch (NumberFormatException e) {
                    value = 0;
                }
                onTextChange.editChange(value);
            }
        });
    }

    public void setOnTextChange(OnTextChange onTextChange) {
        this.onTextChange = onTextChange;
    }
}
