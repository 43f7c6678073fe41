package com.miterex.framework.util;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * 读取图片EXIF中的方向
 */
public class ExifHelper {
	private ExifInterface inFile;
	private int orientation = 0;

	public void createInFile(String filePath) throws IOException {
		inFile = new ExifInterface(filePath);
	}

	public void readExifData() {
		orientation = inFile.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	}

	/**
	 * 需要旋转的角度：0、90、180、270
	 */
	public int getOrientation() {
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		default:
			return 0;
		}
	}
}
