/*
 * Shows two number fields, one for a base unit and one for a small unit, each labelled with its
 * unit name, inside an inflated layout. initData fills the labels and quantities from a
 * DriveAttribute and hides the small-unit field when both unit names match. Each field's text
 * watcher is attached only while that field has focus. Edits made in that state are parsed to an
 * int and passed to OnTextChangeBase or OnTextChangeSmall. As a result, the setText calls in
 * initData reach the callbacks only if the field happens to be focused.
 */
package com.miterex.dms.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.DriveAttribute;
import com.miterex.framework.util.StrUtil;

public class DriveEditView extends LinearLayout {


    private TextView tvBaseUnit1, tvSmallUnit1;

    private EditText etBase, etSmall;

    /**
     * Root of the inflated layout, added to this LinearLayout at the end of the constructor.
     */
    private View view = null;

    private DriveAttribute drive;

    private OnTextChangeBase onTextChangeBase;

    private OnTextChangeSmall onTextChangeSmall;

    public DriveEditView(Context context) {
        this(context, null);
    }

    public DriveEditView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated with no parent, so explicit WRAP_CONTENT params are set before
        // addView.
        view = LayoutInflater.from(context).inflate(R.layout.drive_edit_view, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvBaseUnit1 = view.findViewById(R.id.tvBaseUnit1);
        tvSmallUnit1 = view.findViewById(R.id.tvSmallUnit1);
        etBase = view.findViewById(R.id.etBase);
        etSmall = view.findViewById(R.id.etSmall);

        etBase.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Attaching the watcher on focus gain and removing it on focus loss limits
                    // callbacks to text changes while this field holds focus.
                    etBase.addTextChangedListener(textWatcherBase);
                } else {
                    etBase.removeTextChangedListener(textWatcherBase);
                }
            }
        });

        etSmall.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etSmall.addTextChangedListener(textWatcherSmall);
                } else {
                    etSmall.removeTextChangedListener(textWatcherSmall);
                }
            }
        });
        addView(view);
    }


    public void setOnTextChangeBase(OnTextChangeBase onTextChange) {
        this.onTextChangeBase = onTextChange;
    }

    public void setOnTextChangeSmall(OnTextChangeSmall onTextChange) {
        this.onTextChangeSmall = onTextChange;
    }


    public void initData(DriveAttribute driveAttr) {
        this.drive = driveAttr;
        // Matching unit names hide the small-unit input and its label. Nothing in this method
        // makes them visible again if a later call brings different names.
        if (drive.BasicUnitName.equals(drive.SmallUnitName)) {
            etSmall.setVisibility(GONE);
            tvSmallUnit1.setVisibility(GONE);
        }
        tvSmallUnit1.setText(StrUtil.nullToStr(drive.SmallUnitName));
        tvBaseUnit1.setText(StrUtil.nullToStr(drive.BasicUnitName));
        // Each quantity is boxed to an Integer and turned into text with nullToStr. This fires a
        // watcher only if the field is currently focused.
        etSmall.setText(StrUtil.nullToStr(Integer.valueOf(drive.sstocknum)));
        etBase.setText(StrUtil.nullToStr(Integer.valueOf(drive.bstocknum)));
    }

    private TextWatcher textWatcherBase = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is converted to an int with StrUtil.nullToInt and handed to the callback.
            int value = StrUtil.nullToInt(s.toString());
            if (onTextChangeBase != null) {
                onTextChangeBase.editChange(value);
                // Select-all on focus is switched off after a change is reported, and only when a
                // callback is registered.
                etBase.setSelectAllOnFocus(false);
            }
        }
    };

    private TextWatcher textWatcherSmall = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Mirrors the base-unit watcher for the small-unit field and the OnTextChangeSmall
            // callback.
            int value = StrUtil.nullToInt(s.toString());
            if (onTextChangeSmall != null) {
                onTextChangeSmall.editChange(value);
                etSmall.setSelectAllOnFocus(false);
            }
        }
    };

    //大单位发生变化
    public interface OnTextChangeBase {
        /**
         * Receives the base-unit quantity after each edit made while the base field is focused.
         */
        void editChange(int value);
    }

    //小单位发生变化
    public interface OnTextChangeSmall {
        /**
         * Receives the small-unit quantity after each edit made while the small field is focused.
         */
        void editChange(int value);
    }
}
