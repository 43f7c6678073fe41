package com.miterex.framework.core;

import com.miterex.framework.util.StrUtil;

/**
 * APP语言：2英文、10越南文，其它为中文（1）
 */
public class LocaleManager {

	/**
	 * 从system.db读取语言设置，赋给TrSetData.LAND_ID
	 */
	public static void getLanDataFromDb() {
		try {
			TrSetData.LAND_ID = StrUtil.nullToStr(TrSetData.getConfig("LAND_ID"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当前语言编号，未设置时为1（中文）
	 */
	public static int getCurLanN() {
		int lan = StrUtil.nullToInt(TrSetData.LAND_ID);
		return lan == 0 ? 1 : lan;
	}

	/**
	 * 当前是否为中文
	 */
	public static boolean isLanCHINES() {
		int lan = getCurLanN();
		return lan != 2 && lan != 10;
	}
}
