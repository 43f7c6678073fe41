package com.miterex.dms.ui.widget.alertview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Prompt with a title, a message and buttons, either as a centred box (Style.Alert: buttons side
 * by side, cancel first) or as a sheet at the bottom of the screen (Style.ActionSheet: one button
 * a row, cancel apart below). The buttons are the destructive ones (red) and then the others; a
 * click reports its index among them to the OnItemClickListener, the cancel button -1, and closes
 * the view.
 */
public class AlertView {

    public enum Style {
        ActionSheet,
        Alert
    }

    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_BUTTON = Color.parseColor("#3C8CF6");
    private static final int COLOR_DESTRUCTIVE = Color.parseColor("#F4333C");
    private static final int COLOR_LINE = Color.parseColor("#E5E5E5");

    private final Context context;
    private final Dialog dialog;
    private final OnItemClickListener onItemClickListener;
    private OnDismissListener onDismissListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this(title, msg, cancel, destructive == null ? new ArrayList<String>() : Arrays.asList(destructive),
                others, null, context, style, onItemClickListener);
    }

    /**
     * destructive are shown red, except those marked in selected, which MenuDialog uses for its
     * choices and shows in the button colour.
     */
    AlertView(String title, String msg, String cancel, List<String> destructive, String[] others, boolean[] selected,
              Context context, Style style, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        List<String> buttons = new ArrayList<>(destructive);
        if (others != null) {
            buttons.addAll(Arrays.asList(others));
        }
        int destructiveCount = destructive.size();

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(AlertView.this);
                }
            }
        });
        View content = style == Style.Alert
                ? createAlert(title, msg, cancel, buttons, destructiveCount, selected)
                : createActionSheet(title, msg, cancel, buttons, destructiveCount, selected);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (style == Style.ActionSheet) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }

    private GradientDrawable round(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(dp(10));
        return d;
    }

    private int buttonColor(int index, int destructiveCount, boolean[] selected) {
        if (selected != null) {
            return index < selected.length && selected[index] ? COLOR_BUTTON : COLOR_TEXT;
        }
        return index < destructiveCount ? COLOR_DESTRUCTIVE : COLOR_BUTTON;
    }

    private void addHeader(LinearLayout box, String title, String msg) {
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tvTitle.setTextColor(COLOR_TEXT);
            tvTitle.getPaint().setFakeBoldText(true);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setPadding(dp(16), dp(16), dp(16), TextUtils.isEmpty(msg) ? dp(16) : dp(4));
            box.addView(tvTitle);
        }
        if (!TextUtils.isEmpty(msg)) {
            TextView tvMsg = new TextView(context);
            tvMsg.setText(msg);
            tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvMsg.setTextColor(Color.parseColor("#666666"));
            tvMsg.setGravity(Gravity.CENTER);
            tvMsg.setPadding(dp(16), TextUtils.isEmpty(title) ? dp(16) : dp(4), dp(16), dp(16));
            box.addView(tvMsg);
        }
    }

    private TextView button(String text, int color, final int position) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setPadding(dp(8), 0, dp(8), 0);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
                dismiss();
            }
        });
        return tv;
    }

    private View line(boolean vertical) {
        View v = new View(context);
        v.setBackgroundColor(COLOR_LINE);
        v.setLayoutParams(vertical ? new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return v;
    }

    private View createAlert(String title, String msg, String cancel, List<String> buttons, int destructiveCount, boolean[] selected) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackground(round(Color.WHITE));
        box.setMinimumWidth(dp(270));
        addHeader(box, title, msg);
        box.addView(line(false));
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        if (cancel != null) {
            row.addView(button(cancel, COLOR_TEXT, -1), new LinearLayout.LayoutParams(0, dp(46), 1));
        }
        for (int i = 0; i < buttons.size(); i++) {
            if (row.getChildCount() > 0) {
                row.addView(line(true));
            }
            row.addView(button(buttons.get(i), buttonColor(i, destructiveCount, selected), i),
                    new LinearLayout.LayoutParams(0, dp(46), 1));
        }
        box.addView(row);
        return box;
    }

    private View createActionSheet(String title, String msg, String cancel, List<String> buttons, int destructiveCount, boolean[] selected) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(10), 0, dp(10), dp(10));

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackground(round(Color.WHITE));
        addHeader(box, title, msg);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < buttons.size(); i++) {
            if (i > 0 || box.getChildCount() > 0) {
                list.addView(line(false));
            }
            list.addView(button(buttons.get(i), buttonColor(i, destructiveCount, selected), i),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        int maxHeight = context.getResources().getDisplayMetrics().heightPixels * 2 / 3;
        box.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                buttons.size() * dp(51) > maxHeight ? maxHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(box);

        if (cancel != null) {
            TextView tvCancel = button(cancel, COLOR_BUTTON, -1);
            tvCancel.setBackground(round(Color.WHITE));
            tvCancel.getPaint().setFakeBoldText(true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
            lp.topMargin = dp(8);
            root.addView(tvCancel, lp);
        }
        return root;
    }

    public AlertView setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
