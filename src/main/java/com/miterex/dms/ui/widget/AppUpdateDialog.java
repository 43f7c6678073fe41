package com.miterex.dms.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.model.LoginModel;
import com.miterex.dms.util.DownLoadApkUtil;
import com.miterex.framework.util.StrUtil;

/**
 * "New version" dialog shown at start-up and log-in when the server reports a newer version:
 * version number, title and release notes of the LoginModel, and an update button that downloads
 * and installs the package at its updateurl. ivClose is the close mark of the top right corner;
 * the callers give it their own listener (dismiss and go on with the log-in). On a forced update
 * (isForcedUpdate "1") the close mark is hidden.
 */
public class AppUpdateDialog extends Dialog {

    public ImageView ivClose;

    private final LoginModel loginModel;

    public AppUpdateDialog(Context context, LoginModel loginModel) {
        super(context);
        this.loginModel = loginModel;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createContent(context));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getContext().getResources().getDisplayMetrics());
    }

    private View createContent(Context context) {
        FrameLayout root = new FrameLayout(context);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(dp(20), dp(24), dp(20), dp(20));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        panel.setBackground(bg);

        TextView tvVersion = new TextView(context);
        tvVersion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvVersion.setTextColor(Color.parseColor("#333333"));
        tvVersion.getPaint().setFakeBoldText(true);
        tvVersion.setText("发现新版本 V" + StrUtil.nullToStr(loginModel.getVernumber()).toLowerCase().trim().replace("v", ""));
        panel.addView(tvVersion);

        TextView tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setPadding(0, dp(12), 0, 0);
        tvTitle.setText(StrUtil.nullToStr(loginModel.getVertitle()));
        tvTitle.setVisibility(TextUtils.isEmpty(loginModel.getVertitle()) ? View.GONE : View.VISIBLE);
        panel.addView(tvTitle);

        TextView tvContent = new TextView(context);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvContent.setTextColor(Color.parseColor("#666666"));
        tvContent.setPadding(0, dp(8), 0, dp(16));
        tvContent.setMaxLines(10);
        tvContent.setMovementMethod(new ScrollingMovementMethod());
        tvContent.setText(StrUtil.nullToStr(loginModel.getVerContent()));
        panel.addView(tvContent);

        TextView tvUpdate = new TextView(context);
        tvUpdate.setText("立即更新");
        tvUpdate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvUpdate.setTextColor(Color.WHITE);
        tvUpdate.setGravity(Gravity.CENTER);
        GradientDrawable btnBg = new GradientDrawable();
        btnBg.setColor(Color.parseColor("#3C8CF6"));
        btnBg.setCornerRadius(dp(20));
        tvUpdate.setBackground(btnBg);
        panel.addView(tvUpdate, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(40)));
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = StrUtil.nullToStr(loginModel.getUpdateurl());
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                dismiss();
                DownLoadApkUtil.getDownLoadApkUtil(getContext(), url).downLoadApk();
            }
        });

        FrameLayout.LayoutParams panelLp = new FrameLayout.LayoutParams(dp(280), FrameLayout.LayoutParams.WRAP_CONTENT);
        panelLp.topMargin = dp(16);
        panelLp.rightMargin = dp(16);
        root.addView(panel, panelLp);

        ivClose = new ImageView(context);
        ivClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        GradientDrawable closeBg = new GradientDrawable();
        closeBg.setShape(GradientDrawable.OVAL);
        closeBg.setColor(Color.parseColor("#99000000"));
        ivClose.setBackground(closeBg);
        ivClose.setPadding(dp(4), dp(4), dp(4), dp(4));
        ivClose.setVisibility("1".equals(loginModel.getIsForcedUpdate()) ? View.GONE : View.VISIBLE);
        root.addView(ivClose, new FrameLayout.LayoutParams(dp(32), dp(32), Gravity.TOP | Gravity.RIGHT));
        return root;
    }
}
