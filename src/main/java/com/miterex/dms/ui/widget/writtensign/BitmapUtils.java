/*
 * Decodes an image file at a reduced sample size, then stretches it to an exact width and height.
 * decodeSampledBitmapFromFile first reads only the image bounds and asks calculateInSampleSize for
 * a power-of-two divisor. It decodes the smaller bitmap and passes it to createScaleBitmap, which
 * resizes it without keeping the aspect ratio and recycles the intermediate bitmap.
 */
package com.miterex.dms.ui.widget.writtensign;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    public static Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth,
                                                     int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 首先不加载图片,仅获取图片尺寸
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call loads no pixels; it only fills outWidth and
        // outHeight for the sample-size calculation.
        BitmapFactory.decodeFile(filePath, options);
        // 计算图片缩放比例
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap mBitmap = BitmapFactory.decodeFile(filePath, options);
        if (mBitmap == null) {
            return null;
        }
        return createScaleBitmap(mBitmap, reqWidth, reqHeight);
    }


    public static Bitmap createScaleBitmap(Bitmap src, int dstWidth, int dstHeight) {
        // A non-positive target size returns null and leaves src unrecycled, so the caller still
        // owns it.
        if(dstHeight <=0 || dstWidth <=0) {
            return null;
        }
        Bitmap dst = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, false);
        // createScaledBitmap may return src itself when the size already matches; recycling it
        // then would free the returned bitmap.
        if (src != dst) {
            src.recycle();
        }
        return dst;
    }


    /**
     * 计算图片的缩放值
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // For a 4000x3000 image and a 500x500 request, the halves are 2000x1500. The loop doubles
        // to 2, then 4, and stops at 500x375, so the result is 4 and the image decodes near
        // 1000x750.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2
            // and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

}
