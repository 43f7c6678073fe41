// Stand-in for com.kaopiz.kprogresshud.KProgressHUD, written from the app's callers: a dialog built in code
// with a spinning arc and an optional label on a dark rounded panel over a dimmed screen.
package com.kaopiz.kprogresshud;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KProgressHUD {

	public enum Style {
		SPIN_INDETERMINATE
	}

	private final Dialog dialog;
	private final TextView label;
	private final ObjectAnimator spin;
	private int animateSpeed = 1;

	private KProgressHUD(Context context) {
		final float dp = context.getResources().getDisplayMetrics().density;
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER);
		int pad = (int) (20 * dp);
		panel.setPadding(pad, pad, pad, pad);
		panel.setMinimumWidth((int) (100 * dp));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xB0000000);
		bg.setCornerRadius(10 * dp);
		panel.setBackground(bg);

		View spinner = new View(context) {
			private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			private final RectF oval = new RectF();

			@Override
			protected void onDraw(Canvas canvas) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(3 * dp);
				paint.setStrokeCap(Paint.Cap.ROUND);
				paint.setColor(Color.WHITE);
				float inset = 3 * dp;
				oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
				canvas.drawArc(oval, 0, 270, false, paint);
			}
		};
		// 转动只在显示期间进行
		spin = ObjectAnimator.ofFloat(spinner, View.ROTATION, 0f, 360f);
		spin.setRepeatCount(ValueAnimator.INFINITE);
		spin.setInterpolator(new LinearInterpolator());
		panel.addView(spinner, new LinearLayout.LayoutParams((int) (40 * dp), (int) (40 * dp)));
		label = new TextView(context);
		label.setTextColor(Color.WHITE);
		label.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = (int) (10 * dp);
		panel.addView(label, lp);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(panel);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.CENTER);
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				spin.cancel();
			}
		});
	}

	public static KProgressHUD create(Context context) {
		return new KProgressHUD(context);
	}

	/** Only the spinning style is used. */
	public KProgressHUD setStyle(Style style) {
		return this;
	}

	/** Whether back closes the HUD; a touch outside never does. */
	public KProgressHUD setCancellable(boolean isCancellable) {
		dialog.setCancelable(isCancellable);
		dialog.setCanceledOnTouchOutside(false);
		return this;
	}

	/** Turns of the spinner per second. */
	public KProgressHUD setAnimationSpeed(int scale) {
		animateSpeed = scale;
		return this;
	}

	/** How dark the screen behind the HUD becomes, 0 to 1. */
	public KProgressHUD setDimAmount(float dimAmount) {
		Window window = dialog.getWindow();
		if (window != null) {
			window.setDimAmount(dimAmount);
		}
		return this;
	}

	public KProgressHUD setLabel(String text) {
		label.setText(text);
		label.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public KProgressHUD show() {
		if (!dialog.isShowing()) {
			dialog.show();
			spin.setDuration(1000L / Math.max(1, animateSpeed));
			spin.start();
		}
		return this;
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
