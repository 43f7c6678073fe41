package com.miterex.framework.core;

/**
 * 按名称取资源id（在应用包中查找），取不到时为0
 */
public class AppR {

	private static int get(String name, String type) {
		return WSApplication.context.getResources().getIdentifier(name, type,
				WSApplication.context.getPackageName());
	}

	public static int getId(String name) {
		return get(name, "id");
	}

	public static int getString(String name) {
		return get(name, "string");
	}

	public static int getLayout(String name) {
		return get(name, "layout");
	}

	public static int getColor(String name) {
		return get(name, "color");
	}

	public static int getDimen(String name) {
		return get(name, "dimen");
	}

	public static int getDrawable(String name) {
		return get(name, "drawable");
	}

	public static int getArray(String name) {
		return get(name, "array");
	}

	public static int getRaw(String name) {
		return get(name, "raw");
	}
}
