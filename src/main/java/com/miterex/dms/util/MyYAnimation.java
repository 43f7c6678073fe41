/*
 * Turns a view one full 3D turn about its vertical axis, decelerating over 800 ms, pivoted at the
 * view centre.
 */
package com.miterex.dms.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * y轴3D翻转动画
 */
public class MyYAnimation extends Animation {
	// 旋转中心
	int centerX;
	int centerY;
	Camera camera = new Camera();

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The pivot is (width/2, height/2), the view centre.
		this.centerX = width / 2;
		this.centerY = height / 2;
		setDuration(800);
		setInterpolator(new DecelerateInterpolator());
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation t) {
		final Matrix matrix = t.getMatrix();
		// 将旋转角度联系到interpolatedTime上
		camera.save();
		camera.rotateY(interpolatedTime * 360);
		camera.getMatrix(matrix);
		// 将动画图片移动到控件中心
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
		// Pairs with save so each frame starts from an unrotated camera.
		camera.restore();
	}
}
