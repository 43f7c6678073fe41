package com.miterex.framework.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 字符串、数字转换及格式化（空值转为""或0，数字格式化按四舍五入）
 */
public class StrUtil {

	/**
	 * null转为""，其它取toString()
	 */
	public static String nullToStr(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static int nullToInt(Object obj) {
		return nullToInt(obj, 0);
	}

	/**
	 * 转为int，空值或无法转换时返回def；"2.0"这样的小数文本取整数部分
	 */
	public static int nullToInt(Object obj, int def) {
		if (obj instanceof Number) {
			return ((Number) obj).intValue();
		}
		String s = nullToStr(obj).trim();
		if (s.length() == 0) {
			return def;
		}
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			try {
				return new BigDecimal(s).intValue();
			} catch (Exception e2) {
				return def;
			}
		}
	}

	public static long nullToLong(Object obj) {
		if (obj instanceof Number) {
			return ((Number) obj).longValue();
		}
		String s = nullToStr(obj).trim();
		try {
			return Long.parseLong(s);
		} catch (Exception e) {
			try {
				return new BigDecimal(s).longValue();
			} catch (Exception e2) {
				return 0;
			}
		}
	}

	/**
	 * 转为Double，空值或无法转换时为0（不返回null）
	 */
	public static Double nullToDouble(Object obj) {
		if (obj instanceof Number) {
			return ((Number) obj).doubleValue();
		}
		try {
			return Double.parseDouble(nullToStr(obj).trim().replace(",", ""));
		} catch (Exception e) {
			return 0.0;
		}
	}

	/**
	 * 转为BigDecimal，空值或无法转换时为0；double按其文本（Double.toString）转换
	 */
	public static BigDecimal nullToBigDecimal(Object obj) {
		if (obj instanceof BigDecimal) {
			return (BigDecimal) obj;
		}
		if (obj instanceof Double || obj instanceof Float) {
			double d = ((Number) obj).doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				return BigDecimal.ZERO;
			}
			return BigDecimal.valueOf(d);
		}
		if (obj instanceof Number) {
			return BigDecimal.valueOf(((Number) obj).longValue());
		}
		try {
			return new BigDecimal(nullToStr(obj).trim().replace(",", ""));
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}

	public static int StringToInt(String str) {
		return nullToInt(str);
	}

	public static float StringToFloat(String str) {
		return nullToDouble(str).floatValue();
	}

	/**
	 * 按格式（如"0.00"、"#,##0.00"）四舍五入后转为文本，12.5按"0.00"得到12.50
	 */
	public static String formatDoubleStr(Object value, String pattern) {
		DecimalFormat df = new DecimalFormat(pattern);
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(nullToBigDecimal(value));
	}

	/**
	 * 按格式的小数位数四舍五入，如(2.345, "0.00")得到2.35
	 */
	public static double formatDouble(Object value, String pattern) {
		return formatBigDecimal(value, pattern).doubleValue();
	}

	public static BigDecimal formatBigDecimal(Object value, String pattern) {
		int scale = new DecimalFormat(pattern).getMaximumFractionDigits();
		return nullToBigDecimal(value).setScale(scale, RoundingMode.HALF_UP);
	}

	/**
	 * 两位小数文本，如 3.5 得到 3.50
	 */
	public static String num00(double value) {
		return formatDoubleStr(value, "0.00");
	}

	/**
	 * 四舍五入到两位小数
	 */
	public static double num00ToDouble(double value) {
		return formatDouble(value, "0.00");
	}

	/**
	 * 千分位整数文本，如 12345 得到 12,345；不是数字时原样返回
	 */
	public static String num2thousand(String value) {
		return thousand(value, "#,##0");
	}

	/**
	 * 千分位两位小数文本，如 12345.6 得到 12,345.60；不是数字时原样返回
	 */
	public static String num2thousand00(Object value) {
		return thousand(value, "#,##0.00");
	}

	public static String num2thousand000000(double value) {
		return thousand(value, "#,##0.000000");
	}

	private static String thousand(Object value, String pattern) {
		String s = nullToStr(value).trim();
		try {
			new BigDecimal(s.replace(",", ""));
		} catch (Exception e) {
			return s;
		}
		return formatDoubleStr(s, pattern);
	}
}
