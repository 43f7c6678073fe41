/*
 * Scales a bitmap by one uniform factor chosen from the width and height ratios, then crops the
 * top-left screenWidth x screenHeight region.
 */
package com.miterex.dms.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {
    public static Bitmap resizeBitmap(int screenWidth, int screenHeight,
                                      Bitmap SourceImg) {

        float newWidth = screenWidth;
        float newHeight = screenHeight;

        float scaleWidth = newWidth / SourceImg.getWidth();
        float scaleHeight = newHeight / SourceImg.getHeight();
        float scale = 1;
        // In each listed case the larger ratio wins. For example, a 540x1280 source with a
        // 1080x1920 target gives ratios 2.0 and 1.5, so the scale is 2.0 and the image becomes
        // 1080x2560 before cropping.
        if ((scaleWidth >= scaleHeight && scaleHeight >= 1)
                || (scaleWidth > scaleHeight && scaleWidth < 1)
                || (scaleWidth >= 1 && scaleHeight < 1)) {
            scale = scaleWidth;
        }

        if ((scaleHeight > scaleWidth && scaleWidth >= 1)
                || (scaleHeight > scaleWidth && scaleHeight < 1)
                || (scaleWidth < 1 && scaleHeight >= 1)) {
            scale = scaleHeight;
        }
        Matrix imgMatrix = new Matrix();
        imgMatrix.postScale(scale, scale); // 长和宽放大缩小的比例
        SourceImg = Bitmap.createBitmap(SourceImg, 0, 0,
                SourceImg.getWidth(), SourceImg.getHeight(), imgMatrix, true);
        // The crop requires the scaled bitmap to be at least screenWidth x screenHeight;
        // Bitmap.createBitmap throws IllegalArgumentException otherwise.
        SourceImg = Bitmap
                .createBitmap(SourceImg, 0, 0, screenWidth, screenHeight);
        return SourceImg;
    }
}
