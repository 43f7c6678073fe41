package com.miterex.framework.util;

import com.miterex.framework.json.JsonResult;
import com.miterex.framework.json.JsonService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * zip压缩/解压（内存中，单个文件）。java.util.zip不支持加密，pass不使用
 */
public class ZipUtil {

	/**
	 * 压缩为只含一个文件（名为zipName）的zip
	 */
	public static byte[] byteCompress(byte[] data, String zipName) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(bos);
		zos.putNextEntry(new ZipEntry(zipName == null || zipName.length() == 0 ? "data" : zipName));
		zos.write(data);
		zos.closeEntry();
		zos.close();
		return bos.toByteArray();
	}

	/**
	 * 解压出zip中第一个文件的内容，出错时为空数组
	 */
	public static byte[] byteDecompress(byte[] data, String pass) {
		ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(data));
		try {
			ZipEntry entry = zis.getNextEntry();
			while (entry != null && entry.isDirectory()) {
				entry = zis.getNextEntry();
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			if (entry != null) {
				byte[] buf = new byte[8192];
				int len;
				while ((len = zis.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}
			}
			return bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return new byte[0];
		} finally {
			try {
				zis.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 解压后按JSON转为JsonResult
	 */
	public static JsonResult byteDecompress2(byte[] data, String pass) {
		return JsonService.formatJsonToList(new String(byteDecompress(data, pass)));
	}
}
