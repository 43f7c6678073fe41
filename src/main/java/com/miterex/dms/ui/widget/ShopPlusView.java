/*
 * A quantity stepper with a minus button, an editable number and a plus button, inflated from one
 * of two layouts chosen by a style attribute. It tracks the current number, an upper bound and an
 * editable flag, and changeEdit restyles the three parts from them. The buttons never change the
 * number themselves; they only notify OnCutAddAction, so the number changes through setEditText or
 * typing. Typed text reaches the code through a TextWatcher that is attached only while the field
 * has focus, and it is clamped to the bound.
 */
package com.miterex.dms.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.StrUtil;

public class ShopPlusView extends LinearLayout {
    public String maxTipStr;
    private View view = null;
    private TextView plus_cut;
    private TextView plus_add;
    private EditText plus_edit;
    /**
     * Current quantity, kept in step with the field by setEditText and by the watcher while
     * focused.
     */
    private int num = 0;
    /**
     * When false, both buttons ignore clicks and changeEdit shows the disabled look.
     */
    private boolean flag = true;
    private OnCutAddAction onCutAddAction;
    private OnEditorAction onEditorAction;
    private OnTextChange onTextChange;

    /**
     * Fires the text listener with a caller-given value; num and the field text stay as they are.
     */
    public void performOnTextChange(int num) {
        if (null != onTextChange) {
            onTextChange.editChange(num);
            plus_edit.setSelectAllOnFocus(false);
        }
    }

    /**
     * Add clicks are blocked once num reaches this, and typed values above it are clamped to it.
     */
    private int max = Integer.MAX_VALUE - 1;

    private int viewStyleType;
    private int width;
    public ShopPlusView(Context context) {
        this(context, null);
    }

    public ShopPlusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShopPlusView, 0, 0);
        // Index 0 of the styleable array picks the layout style and index 1 the width in pixels.
        for (int i = 0; i < ta.getIndexCount(); i++) {
            int attr = ta.getIndex(i);

            switch (attr) {
                case 0:
                    viewStyleType = ta.getInteger(attr, viewStyleType);
                    break;

                case 1:
                    width = ta.getDimensionPixelSize(attr, width);
                    break;

            }
        }
        ta.recycle();

        // Only style 2 uses the second layout, and changeEdit also skips all restyling for it.
        if (viewStyleType == 2){
            view = LayoutInflater.from(context).inflate(R.layout.shop_plus_view_v2, null);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.shop_plus_view, null);
        }

        // Width defaults to dp_96 unless a positive width attribute was given; height is always
        // dp_28.
        int realWidth = getResources().getDimensionPixelOffset(R.dimen.dp_96);
        if (width > 0) {
            realWidth = width;
        }

        view.setLayoutParams(new LayoutParams(realWidth, getResources().getDimensionPixelOffset(R.dimen.dp_28)));
        plus_cut = (TextView) view.findViewById(R.id.plus_cut);
        plus_add = (TextView) view.findViewById(R.id.plus_add);
        plus_edit = (EditText) view.findViewById(R.id.plus_edit);
        plus_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Next action is consumed and forwarded; others return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (onEditorAction != null) {
                        onEditorAction.editorAction();
                    }
                    return true;
                }
                return false;
            }
        });
        plus_cut.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fast repeated tap is dropped; otherwise minus is forwarded only above zero and
                // while editable.
                if (BtnDBClickUtil.isFastDoubleClick()) {

                } else if (onCutAddAction != null && num > 0 && flag)
                    onCutAddAction.cutAction();
            }
        });
        plus_add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Plus is forwarded only while editable and below max, e.g. with max 5 and num 5
                // the tap is ignored.
                if (BtnDBClickUtil.isFastDoubleClick()) {

                } else if (onCutAddAction != null && flag && num < max)
                    onCutAddAction.addAction();
            }
        });
        plus_edit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // A lone "0" is cleared on focus so typing replaces it; other text keeps the
                    // caret at its end.
                    if (plus_edit.getText().toString().equals("0")) {
                        plus_edit.setText("");
                    } else {
                        if (plus_edit.getText().length() > 0) {
                            plus_edit.setSelection(plus_edit.getText().length());
                        }
                    }
                    // Attaching the watcher only while focused keeps setEditText calls made while
                    // unfocused from firing the text listener.
                    plus_edit.addTextChangedListener(textWatcher);
                } else {
                    if (plus_edit.getText().toString().equals("")) {
                        // This runs before the watcher is removed, so the restored "0" still
                        // passes through afterTextChanged.
                        plus_edit.setText("0");
                    }
                    plus_edit.removeTextChangedListener(textWatcher);

                }

            }
        });
        this.addView(view);

    }
    public EditText getEditText(){
        return plus_edit;
    }

    public void setCustAddVisibility(int cutvis, int addvis) {
        plus_cut.setVisibility(cutvis);
        plus_add.setVisibility(addvis);
    }

    public void setEditAction() {
        plus_edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    public void setOnEditorActionListener(OnEditorAction onEditorAction) {
        this.onEditorAction = onEditorAction;
    }

    public void setOnCutAddAction(OnCutAddAction onCutAddAction) {
        this.onCutAddAction = onCutAddAction;
    }

    public void setOnTextChange(OnTextChange onTextChange) {
        this.onTextChange = onTextChange;
    }

    /**
     * Sets num before the text; if the field is focused, the watcher then parses the new text
     * again.
     */
    public void setEditText(int num) {
        this.num = num;
        plus_edit.setText(num + "");
        changeEdit();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // With max 5, typing "12" shows the toast, sets num to 5 and writes "5"; that write
            // re-enters this method, which passes with 5 and notifies the listener, so the early
            // return prevents a second notification.
            ShopPlusView.this.num = StrUtil.nullToInt(s.toString());
            if (ShopPlusView.this.num > max) {
                DialogUtil.showToast(!TextUtils.isEmpty(maxTipStr) ? maxTipStr : "超出库存数量，已调整为库存值");
                ShopPlusView.this.num = max;
                plus_edit.setText(max + "");
                changeEdit();
                return;
            }
            changeEdit();
            if (onTextChange != null){
                onTextChange.editChange(ShopPlusView.this.num);
                plus_edit.setSelectAllOnFocus(false);
            }
        }
    };

    private void changeEdit() {
        // When editable and max is positive, minus is greyed at zero or below and plus at max or
        // above; otherwise everything gets the disabled look.
        if (viewStyleType != 2){
            if (flag && max > 0) {
                plus_add.setTextColor(getResources().getColor(R.color.textGrey));
                plus_edit.setEnabled(true);
                plus_edit.setBackgroundColor(getResources().getColor(R.color.white));
                plus_edit.setTextColor(getResources().getColor(R.color.color_text_main));
                if (num <= 0) {
                    plus_cut.setTextColor(getResources().getColor(R.color.cutGrey));
                } else {
                    plus_cut.setTextColor(getResources().getColor(R.color.textGrey));
                }

                if (num >= max) {
                    plus_add.setTextColor(getResources().getColor(R.color.cutGrey));
                } else {
                    plus_add.setTextColor(getResources().getColor(R.color.textGrey));
                }
            } else {
                plus_cut.setTextColor(getResources().getColor(R.color.cutGrey));
                plus_add.setTextColor(getResources().getColor(R.color.cutGrey));
                plus_edit.setEnabled(false);
                plus_edit.setTextColor(getResources().getColor(R.color.textGrey));
                plus_edit.setBackgroundColor(getResources().getColor(R.color.color_report_bg));
            }
        }

    }

    public void setCanEdit(boolean flag) {
        this.flag = flag;
        changeEdit();
    }

    /**
     * The new bound affects styling only at the next changeEdit, such as from setEditText or
     * setCanEdit.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public interface OnCutAddAction {
        void addAction();

        void cutAction();
    }

    public interface OnEditorAction {
        void editorAction();
    }

    public interface OnTextChange {
        void editChange(int num);
    }
}
