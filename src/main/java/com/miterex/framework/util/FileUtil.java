package com.miterex.framework.util;

import android.os.Environment;

import com.miterex.framework.core.WSApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作工具类
 */
public class FileUtil {

	/**
	 * SD卡根目录；没有SD卡时为应用的文件目录
	 */
	public static String getSDPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return WSApplication.context.getFilesDir().getAbsolutePath();
	}

	/**
	 * 把输入流写入文件（自动创建目录，写完关闭输入流）
	 */
	public static boolean createFileByStream(InputStream input, String filePath) {
		OutputStream out = null;
		try {
			File file = new File(filePath);
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			copyStream(input, out);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
			close(input);
		}
	}

	/**
	 * 复制文件
	 */
	public static boolean copy(File src, File dest) {
		try {
			return createFileByStream(new FileInputStream(src), dest.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除文件或整个目录
	 */
	public static void deleteFileDir(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFileDir(f);
				}
			}
		}
		file.delete();
	}

	/**
	 * 按编码读出全部文本（保留换行），失败时为null
	 */
	public static String getTxtStream(InputStream input, String charset) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copyStream(input, out);
			return new String(out.toByteArray(), charset);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(input);
		}
	}

	/**
	 * 把文件内容写入输出流，写完后关闭输出流
	 */
	public static void readFileToStream(String fileName, OutputStream out) throws IOException {
		InputStream in = new FileInputStream(fileName);
		try {
			copyStream(in, out);
			out.flush();
		} finally {
			close(in);
			close(out);
		}
	}

	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
