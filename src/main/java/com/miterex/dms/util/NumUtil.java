/*
 * Static numeric helpers: zero-guarded BigDecimal division and percentages, null-tolerant
 * BigDecimal arithmetic, percent-string parsing, default-locale display formatting,
 * seconds-to-clock strings, and a check whether one double is a positive integer multiple of
 * another. Percent strings are parsed by stripping '%' (getFloat also divides by 100), and most
 * display methods funnel into the private formatNum, which caps fraction digits on the default
 * NumberFormat. No state is shared and every method is static.
 */
package com.miterex.dms.util;

import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.regex.Pattern;

public class NumUtil {
	/**
	 * 将数值型字段，进行格式化转换
	 * 
	 * @param resMap
	 * @param formateFiledsArray
	 * @param formate
	 */
	public static void formateDataNum(HashMap<String, Object> resMap,
			String[] formateFiledsArray, String formate) {
		// Each listed field is overwritten in place with its formatted plain string, so the map's
		// values for these keys become Strings; a missing key still goes through
		// StrUtil.nullToBigDecimal.
		for (String field : formateFiledsArray) {
			BigDecimal one = StrUtil.nullToBigDecimal(resMap.get(field));
			resMap.put(field,
					StrUtil.formatBigDecimal(one, formate).toPlainString());
		}
	}

	/**
	 * 百分比：分子除以分母后乘以100，保留两位小数；分母为0时返回0.00
	 * 
	 * @param numerator
	 * @param denominator
	 */
	public static BigDecimal percentage(BigDecimal numerator,
			BigDecimal denominator) {
		BigDecimal percentage;
		// compareTo ignores scale, so 0, 0.0 and 0.00 all take the zero branch instead of reaching
		// divide and its ArithmeticException.
		if (denominator.compareTo(new BigDecimal("0.00")) == 0) {
			percentage = new BigDecimal("0.00");
		} else {
			// The scale argument is the ROUND_HALF_UP constant, whose value is 4, so the quotient
			// keeps four decimals before scaling: 1/3 gives 0.3333, then 33.330000.
			percentage = numerator.divide(denominator,
					BigDecimal.ROUND_HALF_UP, BigDecimal.ROUND_HALF_UP)
					.multiply(new BigDecimal("100.00"));
		}
		return StrUtil.formatBigDecimal(percentage, "0.00");
	}
	public static BigDecimal numDivide(BigDecimal numerator,
			BigDecimal denominator) {
		if (denominator.compareTo(new BigDecimal("0.00")) == 0) {
			return new BigDecimal("0.00");
		}
		// The scale is again the constant 4, so 2/3 gives 0.6667.
		return numerator.divide(denominator, BigDecimal.ROUND_HALF_UP,
				BigDecimal.ROUND_HALF_UP);
	}
	public static BigDecimal numDivide6(BigDecimal numerator,
			BigDecimal denominator) {
		if (denominator.compareTo(new BigDecimal("0.00")) == 0) {
			return new BigDecimal("0.00");
		}
		// Six decimals with half-up rounding, so 2/3 gives 0.666667.
		return numerator.divide(denominator, 6, BigDecimal.ROUND_HALF_UP);
	}
	public static BigDecimal numDivide(BigDecimal numerator,
			BigDecimal denominator, int roundingMode) {
		if (denominator.compareTo(new BigDecimal("0.00")) == 0) {
			return new BigDecimal("0.00");
		}
		// The scale stays 4 and only the rounding mode varies; with ROUND_DOWN, 2/3 gives 0.6666.
		return numerator.divide(denominator, BigDecimal.ROUND_HALF_UP, roundingMode);
	}

	/**
	 * time is in seconds and hours do not wrap at 24: 3725 gives hour 1, minute 2, second 5, so
	 * "01:02", or "01:02:05" with seconds.
	 */
	public static String getDuration(int time, boolean needSecond) {
		StringBuffer duration = new StringBuffer();
		int hour = time / (60 * 60);
		int minute = (time % (60 * 60)) / 60;
		int second = time % 60;
		duration.append(addZeroPrefix(hour));
		duration.append(":");
		duration.append(addZeroPrefix(minute));
		if (needSecond) {
			duration.append(":");
			duration.append(addZeroPrefix(second));
		}
		return duration.toString();
	}

	/**
	 * Only values below 10 get a leading zero; 100 hours shows as "100".
	 */
	public static String addZeroPrefix(int value) {
		if (value < 10) {
			return "0" + value;
		} else {
			return "" + value;
		}
	}

	/**
	 * Null yields 0; every '%' is removed, so "12.5%" parses as 12.5, not 0.125.
	 */
	public static float percentToFloat(String percent) {
		if (percent == null) {
			return 0f;
		}
		percent = percent.replace("%", "");
		float result = StrUtil.StringToFloat(percent);
		return result;
	}

	/**
	 * value must not be null because indexOf is called on it; "25%" becomes 0.25, while "0.25" is
	 * parsed unchanged.
	 */
	public static float getFloat(String value) {
		if (value.indexOf("%") != -1) {
			return percentToFloat(value) / 100f;
		} else {
			return StrUtil.StringToFloat(value);
		}
	}

	/**
	 * The percent instance multiplies by 100 itself, so 0.1234 formats as "12.34%" with
	 * default-locale symbols.
	 */
	public static String getPercentString(float value) {
		NumberFormat percentInstance = NumberFormat.getPercentInstance();
		percentInstance.setMaximumFractionDigits(2);
		return percentInstance.format(value);
	}


	/**
	 * Parses, then formats with at most two fraction digits.
	 */
	public static String formatNumber(String value) {
		return formatNumber(StrUtil.StringToFloat(value));
	}


	/**
	 * num is the maximum number of fraction digits kept.
	 */
	public static String formatNumber(String price, int num) {
		return formatNum(StrUtil.StringToFloat(price), num);
	}

	/**
	 * Null gives an empty string rather than "0".
	 */
	public static String formatNumber(Float price) {
		if (price == null) {
			return "";
		}
		return formatNum(price, 2);
	}


	/**
	 * Accepts "25%" or "0.25"; both end as "25%".
	 */
	public static String formatNumberPercent(String price) {
		return formatNumberPercent(getFloat(price));
	}

	/**
	 * Null counts as zero and formats as "0%".
	 */
	public static String formatNumberPercent(Float price) {
		if (price == null) {
			price = 0f;
		}
		float temp = price.floatValue() * 100f;
		return formatNum(temp, 2) + "%";
	}

	/**
	 * At most two decimals, trailing zeros dropped, with grouping: 1234567.5 gives "1,234,567.5"
	 * with default-locale separators.
	 */
	public static String formatNumBig(float price) {
		DecimalFormat formater = new DecimalFormat("###,###,###,##0.##");
		return formater.format(price);
	}

	/**
	 * Default-locale grouping applies and trailing zeros are dropped, so 3.10 with dec 2 gives
	 * "3.1".
	 */
	private static String formatNum(float price, int dec) {
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(dec);
		return nf.format(price);
	}

	/**
	 * Same result as formatNumberPercent(Float), but takes a primitive, so there is no null case.
	 */
	public static String formatNumPercent(float price) {
		float temp = price * 100f;
		return formatNum(temp, 2) + "%";
	}


	/**
	 * Nulls count as zero; near 1 adjacent floats are about 1.2e-7 apart, so there only identical
	 * values fall under the 1e-8 limit.
	 */
	public static boolean isFloatEqual(Float f1, Float f2) {
		if (f1 == null) {
			f1 = 0f;
		}
		if (f2 == null) {
			f2 = 0f;
		}
		Float sub = f1 - f2;
		float limit = 0.00000001f;
		if (Math.abs(sub) < limit) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断target是否为source的正整数倍
	 * @param target
	 * @param source
	 * @return
	 */
	public static boolean isPositiveIntegerTimes(double target, double source) {
		// Both numbers are scaled by ten to the larger count of decimals that Double.toString
		// shows, rounded to ints, and tested with modulo. For example, 0.6 and 0.2 become 6 and 2,
		// and 6 % 2 == 0 gives true.
		Double a=target;
		Double b=source;
		
		// Matches only an optional sign followed by digits.
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");    

		
		// Any target below 1e-7, including zero and negatives, returns true before b is looked at.
		if(a<0.0000001f) return true;

		if(a<b || a.doubleValue()==b.doubleValue())
		return false;//目标人月小于来源人月或相等则返回false；


		else if(a<=1 && b<1){
		// Here a is at most 1 and b is below 1; toString of 1.0 is "1.0", so the decimal part
		// always exists and has length at least 1.
		String str=a.toString();//目标数
		  String arr[]=str.split("\\.");
		  int m1 = arr[1].length();//目标数得小数点后的位数
		   
		  String str1=b.toString();//来源数
		  String arr1[]=str1.split("\\.");
		  int n1 = arr1[1].length();//来源数得小数点后的位数
		  Double n2=0.0,m2=0.0;
		  /**
		   * 按两数中较长的小数位数，将目标数和来源数同时放大为整数
		   */
		  if(m1<=n1){
		  m2=a*Math.pow(10, n1);
		  n2=b*Math.pow(10, n1);
		  }else{
		  m2=a*Math.pow(10, m1);
		  n2=b*Math.pow(10, m1);
		  } 
		  // Rounding absorbs binary error from the scaling: 0.3 * 10 is 3.0000000000000004, which
		  // becomes 3.
		  int numA=(int)Math.round(m2);//最终目标数
		  int numB=(int)Math.round(n2);//最终来源数
		    // numB != 0 keeps the modulo from dividing by zero when b is tiny; 0.9 and 0.4 become
		    // 9 and 4, and 9 % 4 = 1 gives false.
		    if(numA%1==0&&numB%1==0&&numB!=0&&numA%numB==0){
		     return true;
		    
		    }
		    else {
		    return false;}
		}else if(a>=1 && b<1){    
	         if(a%1==0){    
	           int  numA=a.intValue();    
	           System.err.println("目标数检测到整数:"+a  );    
	         }    
	         if(b%1==0){    
	           int  numB=b.intValue();    
	           System.err.println("来源数检测到整数:"+b );    
	          }
	         // Same scaling as above: 1.5 and 0.5 become 15 and 5, so the result is true.
	         String str=a.toString();//目标数
	         String arr[]=str.split("\\.");
	         int m1 = arr[1].length();//目标数得小数点后的位数
	         
	         String str1=b.toString();//来源数
	         String arr1[]=str1.split("\\.");
	         int n1 = arr1[1].length();//来源数得小数点后的位数
	     
	         Double n2=0.0,m2=0.0;
	         
	         if(m1<=n1){
	        	 m2=a*Math.pow(10, n1);
	        	 n2=b*Math.pow(10, n1);
	         }else{
	        	 m2=a*Math.pow(10, m1);
	        	 n2=b*Math.pow(10, m1);
	         }
	         int numA=(int)Math.round(m2);//最终目标数
	         int numB=(int)Math.round(n2);//最终来源数
	       
		 if(numA%1==0&&numB%1==0&&numB!=0&&numA%numB==0){
		
		 return true;
		}
		    else {
	    return false;}//a不能与b成倍数关系；
	         
		}else if(a>=1 && b>=1){
	         // Both values are at least 1, so numB is at least 10 and the modulo cannot divide by
	         // zero; 3.0 and 1.5 become 30 and 15, so the result is true.
	         if(pattern.matcher(a.toString()).matches() ){    
		           int  numA=a.intValue();    
		           System.err.println("目标数检测到整数:"+a  );    
		         }    
		         if(pattern.matcher(b.toString()).matches()){    
		           int  numB=b.intValue();    
		           System.err.println("来源数检测到整数:"+b );    
		         }
			String str=a.toString();//目标数
	         String arr[]=str.split("\\.");
	         int m1 = arr[1].length();//目标数得小数点后的位数
	         
	         String str1=b.toString();//来源数
	         String arr1[]=str1.split("\\.");
	         int n1 = arr1[1].length();//来源数得小数点后的位数
	     
	         Double n2=0.0,m2=0.0;
	         
	         if(m1<=n1){
	        	 m2=a*Math.pow(10, n1);
	        	 n2=b*Math.pow(10, n1);
	         }else{
	        	 m2=a*Math.pow(10, m1);
	        	 n2=b*Math.pow(10, m1);
	         }
	         int numA=(int)Math.round(m2);//最终目标数
	         int numB=(int)Math.round(n2);//最终来源数
	       
		if(numA%1==0&&numB%1==0&&numA%numB==0){
		 return true;
		}
		    else {
	    return false;}//a不能与b成倍数关系；
		}
        // Reached only when no range branch matches, for example a NaN target, which fails every
        // comparison.
        return true;
	}
	/**
	 * 使用BigDecimal做乘法运算，保持精度不丢失
	 */
	public static BigDecimal numMultiply(BigDecimal num1,BigDecimal num2){
		// If either operand is null, zero is returned instead of throwing.
		return (num1 != null && num2 != null)? num1.multiply(num2) : new BigDecimal(0);
	}

	/**
	 * 使用BigDecimal做加法运算，保持精度不丢失
	 */
	public static BigDecimal numAdd(BigDecimal num1,BigDecimal num2){
		// If either operand is null, zero is returned instead of throwing.
		return (num1 != null && num2 != null)? num1.add(num2) : new BigDecimal(0);
	}

	/**
	 * 四舍五入
	 * 
	 * @param number
	 * @return
	 */
	public static int floatToInt(float number) {
		// The cast truncates toward zero, so 2.5 gives 3 and 2.4 gives 2, while -2.6 gives -2
		// because the difference is negative.
		int temp = (int) number;
		if (number - temp < 0.5f) {
			return temp;
		} else {
			return temp + 1;
		}
	}


	public static boolean isInt(float num) {
		int temp = (int) num;
		// True when the magnitude of the part after truncation is below 1e-6.
		if (Math.abs(num - temp) < 0.000001f) {
			return true;
		} else {
			return false;
		}
	}
}
