/*
 * Builds a key by concatenating the current user ID, the date-time to the second, the milliseconds
 * padded to 3 digits and a random number below 100000 padded to 5 digits.
 */
package com.miterex.dms.util;

import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.util.Date;

public class MobileKeyUtil {
	public static String getKey() {
		Date date = new Date();
		// 时间毫秒
		int val1 = (int) (date.getTime() % 1000);
		// 当前时间字符串
		String val2 = DateUtil.getDateStr(date, "yyyyMMddHHmmss");
		// 随机数
		int val3 = (int) (Math.random() * 100000);
		// 拼接
		String licNo = StrUtil.nullToStr(TrSetData.USER_ID) + val2
				+ String.format("%03d", val1) + String.format("%05d", val3);
		return licNo;
	}
}
