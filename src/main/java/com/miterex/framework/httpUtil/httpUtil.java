package com.miterex.framework.httpUtil;

import android.content.Context;

import com.miterex.framework.util.FileUtil;
import com.miterex.framework.util.NetUtil;

import java.io.File;
import java.io.InputStream;

/**
 * 异步任务用的网络工具：网络状态、提交字符串、上传/下载图片
 */
public class httpUtil
{
	public static boolean isNetWorkConn(Context context)
	{
		return NetUtil.isNetWorkConn(context);
	}

	// 以不压缩的请求体提交字符串，返回服务器应答，失败为null
	public static String postNetWorkResult(String url, String data)
	{
		return new UploadUtil().ZipUpload(url, data == null ? new byte[0] : data.getBytes(), false, "Tr1.txt");
	}

	// 上传图片文件，返回服务器应答，失败为null
	public static String postImage(String url, File file)
	{
		return new UploadUtil().UploadFile(url, file.getAbsolutePath());
	}

	// 下载图片到本地文件
	public static boolean getImage(String url, File file)
	{
		DownLoadUtil down = new DownLoadUtil();
		InputStream is = down.getInputStream(url, null, null);
		boolean succ = false;
		if (is != null)
		{
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			succ = FileUtil.createFileByStream(is, file.getAbsolutePath());
		}
		down.closeIs(is);
		down.closeConn();
		return succ;
	}
}
