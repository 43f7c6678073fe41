package com.miterex.framework.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 文本中间部分着色，如("共", "3", 颜色, "种商品")
 */
public class SpannableUtil {

	public static SpannableString getTextSp(String start, String middle, int color, String end) {
		String s1 = StrUtil.nullToStr(start);
		String s2 = StrUtil.nullToStr(middle);
		SpannableString sp = new SpannableString(s1 + s2 + StrUtil.nullToStr(end));
		sp.setSpan(new ForegroundColorSpan(color), s1.length(), s1.length() + s2.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}
}
