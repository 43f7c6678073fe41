/*
 * Turns a Base64 string of gzip data back into text. unGZip decodes the Base64, inflates the data
 * and reads the bytes as UTF-8. unGZipToString then URL-decodes that result, and failures are
 * logged rather than thrown.
 */
package com.miterex.dms.util;

import android.util.Log;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.zip.GZIPInputStream;

/**
 * GZipUtil解压字符串类
 */
public class GZipUtil
{
    /**
     * 解压gzip到string
     *
     * @param str 需要解压的gzip包
     * @return 解压后的字符串
     */
    public static String unGZipToString(String str)
    {
        String string = null;
        try
        {
            // When unGZip fails it returns its input unchanged, so "a%20b" comes back as "a b";
            // null is returned only when URL decoding itself throws.
            string = URLDecoder.decode(unGZip(str), "utf-8");
            Log.i("ok", "解压成功:" + string);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * GZipString 的解压方法
     *
     * @param string 要解压的GZipString 字符串
     * @return 返回解压的字符串，解压前出错时返回原字符串
     */
    public static String unGZip(String string)
    {
        // Starts as the input, so any failure before the final conversion returns the original
        // string.
        String unGZipString = string;
        ByteArrayInputStream bis = null;
        GZIPInputStream gZip = null;
        ByteArrayOutputStream baos = null;
        try
        {
            bis = new ByteArrayInputStream(Base64.decodeBase64(string));
            gZip = new GZIPInputStream(bis);
            byte[] buf = new byte[1024];
            int num = 0;
            baos = new ByteArrayOutputStream();
            // Reads at most 1024 bytes per pass until read returns -1 at the end of the stream.
            while ((num = gZip.read(buf, 0, buf.length)) != -1)
            {
                baos.write(buf, 0, num);
            }
            byte[] ret = baos.toByteArray();
            unGZipString = new String(ret,"UTF-8");

            gZip.close();
            bis.close();
            baos.flush();
            baos.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.i("ok", "解压出错");
        }
        finally
        {
            // Closes again in finally to cover the error path; closing a stream that is already
            // closed has no effect.
            try
            {
                if (gZip != null)
                {
                    gZip.close();
                }
                if (baos != null)
                {
                    baos.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                Log.i("ok", "解压出错");
            }
        }
        return unGZipString;
    }
}
