/*
 * Deletes a file only when its upper-cased path contains both DCIM and CAMERA and it is an
 * existing regular file. It returns true once delete has been called, whatever that call returns.
 */
package com.miterex.framework.util;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

public class CameraUtil {

	/**
	 * 已废弃，不做任何处理
	 * 
	 * @param intent
	 * @param activity
	 */
	@Deprecated
	public static void deleteCacheImg(Intent intent, Activity activity) {
	}

	/**
	 * 如果是相机照片则删除
	 * 
	 * @param filePath
	 *            文件路径
	 */
	public static boolean delImgFile(String filePath) {
		if (filePath != null && filePath.toUpperCase().indexOf("DCIM") != -1
				&& filePath.toUpperCase().indexOf("CAMERA") != -1) {
			File f = new File(filePath);
			if (f.isFile()) {
				System.out.println("3==== !!!!!!!!!!!!!!"+filePath);
				f.delete();
				return true;
			}
		}
		return false;
	}
}
