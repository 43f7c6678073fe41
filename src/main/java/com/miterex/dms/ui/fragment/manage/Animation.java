package com.miterex.dms.ui.fragment.manage;

public class Animation {

	/**
	 * Default transition set that openPage and openPageForResult use when given none.
	 */
	public static int[] animat = new int[] { 2130771997,
			2130771998, 2130772025, 2130772026 };

}
