/*
 * Stands in for the company server (its file upload side): reads the multipart/form-data bodies
 * the app posts (ConnectManager.postMultipart, RxHttp UploadPhoto, CloudUpload's OSS form).
 */
package com.miterex.stubserver;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
	private static final Pattern NAME = Pattern.compile("(?i);\\s*name=\"([^\"]*)\"");
	private static final Pattern FILE_NAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");

	/** 表单的一项：字段（fileName为null）或文件 */
	static final class Part {
		String name;
		String fileName;
		byte[] data;

		String text() throws UnsupportedEncodingException {
			return new String(data, "UTF-8");
		}
	}

	static List<Part> parse(byte[] body, String contentType) throws UnsupportedEncodingException {
		List<Part> parts = new ArrayList<Part>();
		int b = contentType == null ? -1 : contentType.toLowerCase().indexOf("boundary=");
		if (b < 0) {
			return parts;
		}
		String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
		byte[] delimiter = ("--" + boundary).getBytes("UTF-8");
		byte[] next = ("\r\n--" + boundary).getBytes("UTF-8");
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
				break;
			}
			start += 2;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes("UTF-8"), start);
			int end = headerEnd < 0 ? -1 : indexOf(body, next, headerEnd + 4);
			if (end < 0) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, "UTF-8");
			Part part = new Part();
			Matcher m = NAME.matcher(headers);
			part.name = m.find() ? m.group(1) : "";
			m = FILE_NAME.matcher(headers);
			part.fileName = m.find() ? m.group(1) : null;
			part.data = Arrays.copyOfRange(body, headerEnd + 4, end);
			parts.add(part);
			pos = end + 2;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
