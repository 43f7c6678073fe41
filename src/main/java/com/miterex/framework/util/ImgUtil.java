/*
 * Produces new Bitmaps in several ways: scaling to a bound or an exact size, decoding files at
 * reduced size, painting a red text badge, cropping to a circle, rendering a View, and making
 * center-cropped thumbnails. File decodes can be rotated by the EXIF orientation that ExifHelper
 * reads. The file decoders share one path: a bounds-only decode, then a sample size for the real
 * decode, then a Matrix scale to the exact target. The resizeBitmap overloads recycle their input
 * once a distinct result exists: always for the form without a flag, otherwise only when re is
 * true. The other methods leave their input alone.
 */
package com.miterex.framework.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.util.Log;
import android.view.View;

import com.miterex.framework.core.AppR;
import com.miterex.framework.core.WSApplication;

public class ImgUtil {

    /**
     * The longer side becomes len and the other side keeps the aspect ratio, so 1600x1200 with len
     * 800 gives 800x600 at scale 0.5. Square images take the else branch and become len by len.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int len, boolean re) {
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        // The input is returned as is, and never recycled, only when both sides are strictly under
        // len.
        if (srcWidth < len && srcHeight < len) {
            return bitmap;
        }

        int dstWidth;
        int dstHeight;
        if (srcWidth > srcHeight) {
            dstWidth = len;
            dstHeight = (int) (srcHeight / (double) ((float) srcWidth / len));
        } else {
            dstWidth = (int) (srcWidth / (double) ((float) srcHeight / len));
            dstHeight = len;
        }
        float scaleWidth = ((float) dstWidth) / srcWidth;
        float scaleHeight = ((float) dstHeight) / srcHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, matrix, true);
        // createBitmap may return the source itself when nothing changes, and recycling it then
        // would destroy the result.
        if (re && bitmap != dstBitmap) {
            bitmap.recycle();
        }
        return dstBitmap;
    }

    /**
     * Stretches to exactly w by h with separate factors, ignoring aspect ratio; 200x100 to 50x50
     * scales by 0.25 across and 0.5 down.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h, boolean re) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float sw = ((float) w / width);
        float sh = ((float) h / height);
        Matrix matrix = new Matrix();
        matrix.postScale(sw, sh);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        if (re) {
            if (bitmap != result) {
                bitmap.recycle();
            }
        }
        return result;
    }

    /**
     * Same stretch as above, but the source is always recycled once a distinct result exists.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float sw = ((float) w / width);
        float sh = ((float) h / height);
        Matrix matrix = new Matrix();
        matrix.postScale(sw, sh);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        if (bitmap != result) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * 不回收原bitmap的缩放方法
     *
     * @param bitmap
     * @param w
     * @param h
     * @return
     */
    public static Bitmap resizeBitmapNoRe(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float sw = ((float) w / width);
        float sh = ((float) h / height);
        Matrix matrix = new Matrix();
        matrix.postScale(sw, sh);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return result;
    }

    /**
     * Decodes a file so its longer side is len, or 800 when len is zero or less. It reads the size
     * first and subsamples, so the full image is never loaded. Returns null if the real decode
     * fails.
     */
    public static Bitmap getLittleBitmap(String imageFile, int len) {
        if (len <= 0) {
            len = 800;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile, opts);

        int srcWidth = opts.outWidth;
        int srcHeight = opts.outHeight;
        // Images under len on both sides are decoded at full size.
        if (srcWidth < len && srcHeight < len) {
            return BitmapFactory.decodeFile(imageFile);
        }

        int destWidth;
        int destHeight;
        int size;
        if (srcWidth > srcHeight) {
            size = (int) ((float) srcWidth / len);
            destWidth = len;
            destHeight = (int) (srcHeight / (double) ((float) srcWidth / len));
        } else {
            size = (int) ((float) srcHeight / len);
            destWidth = (int) (srcWidth / (double) ((float) srcHeight / len));
            destHeight = len;
        }

        // size is the truncated ratio plus one. 4000x3000 with len 800 requests 6. 1000x750
        // requests 2, which decodes about 500x375, and the Matrix then scales that up by 1.6 to
        // 800x600.
        opts.inSampleSize = size + 1;
        opts.inJustDecodeBounds = false;
        opts.outHeight = destHeight;
        opts.outWidth = destWidth;

        Bitmap oldBitmap = BitmapFactory.decodeFile(imageFile, opts);
        if (oldBitmap == null) {
            return null;
        }

        // The factors use the decoded bitmap's real size, so the result is destWidth by destHeight
        // whatever reduction the decoder applied.
        int width = oldBitmap.getWidth();
        float sw = ((float) destWidth / width);
        int height = oldBitmap.getHeight();
        float sh = ((float) destHeight / height);
        Matrix matrix = new Matrix();
        matrix.postScale(sw, sh);
        Bitmap result = Bitmap.createBitmap(oldBitmap, 0, 0, width, height, matrix, true);
        if (oldBitmap != null && !oldBitmap.isRecycled() && result != oldBitmap) {
            oldBitmap.recycle();
        }
        return result;
    }

    /**
     * Same path as above, with a default of 640, then rotates by rotate degrees after scaling.
     * createBitmap sizes the output to the rotated bounds, so an 800x600 target at 90 comes out
     * 600x800. The early return skips rotation.
     */
    public static Bitmap getLittleBitmap(String imageFile, int len, float rotate) {
        if (len <= 0) {
            len = 640;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile, opts);

        int srcWidth = opts.outWidth;
        int srcHeight = opts.outHeight;
        if (srcWidth < len && srcHeight < len) {
            return BitmapFactory.decodeFile(imageFile);
        }

        int destWidth;
        int destHeight;
        int size;
        if (srcWidth > srcHeight) {
            size = (int) ((float) srcWidth / len);
            destWidth = len;
            destHeight = (int) (srcHeight / (double) ((float) srcWidth / len));
        } else {
            size = (int) ((float) srcHeight / len);
            destWidth = (int) (srcWidth / (double) ((float) srcHeight / len));
            destHeight = len;
        }

        opts.inSampleSize = size + 1;
        opts.inJustDecodeBounds = false;
        opts.outHeight = destHeight;
        opts.outWidth = destWidth;

        Bitmap oldBitmap = BitmapFactory.decodeFile(imageFile, opts);
        if (oldBitmap == null) {
            return null;
        }

        int width = oldBitmap.getWidth();
        float sw = ((float) destWidth / width);
        int height = oldBitmap.getHeight();
        float sh = ((float) destHeight / height);
        Matrix matrix = new Matrix();
        matrix.postScale(sw, sh);
        matrix.postRotate(rotate);
        Bitmap result = Bitmap.createBitmap(oldBitmap, 0, 0, width, height, matrix, true);
        if (oldBitmap != null && !oldBitmap.isRecycled() && result != oldBitmap) {
            oldBitmap.recycle();
        }
        return result;
    }

    /**
     * The EXIF orientation is passed on as rotation degrees. A read failure leaves it at 0, so the
     * image still decodes, only unrotated.
     */
    public static Bitmap getLittleBmpFromCamare(String imageFile, int len) {
        ExifHelper exif = new ExifHelper();
        float rotate = 0;
        try {
            exif.createInFile(imageFile);
            exif.readExifData();
            rotate = exif.getOrientation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getLittleBitmap(imageFile, len, rotate);
    }

    /**
     * Same as getLittleBmpFromCamare, plus debug logging under the NETWORKING tag.
     */
    public static Bitmap getLittleBmpFromCamare2(String imageFile, int len) {
        ExifHelper exif = new ExifHelper();
        float rotate = 0;
        try {
            Log.d("NETWORKING", "8888888888");
            exif.createInFile(imageFile);
            exif.readExifData();
            rotate = exif.getOrientation();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("NETWORKING", "Exception==" + e.getMessage());
        }
        return getLittleBitmap(imageFile, len, rotate);
    }

    /**
     * Two-bound variant: the EXIF orientation, or 0 on failure, feeds getLittleBitmapByXY.
     */
    public static Bitmap getBmpFromCamereByXY(String imageFile, int x, int y) {
        ExifHelper exif = new ExifHelper();
        float rotate = 0;
        try {
            exif.createInFile(imageFile);
            exif.readExifData();
            rotate = exif.getOrientation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getLittleBitmapByXY(imageFile, x, y, rotate);
    }

    /**
     * Bounds x and y default to 400. The early return needs width under x and height under y, and
     * it skips rotation.
     */
    public static Bitmap getLittleBitmapByXY(String imageFile, int x, int y, float rotate) {
        if (x <= 0)
            x = 400;
        if (y <= 0)
            y = 400;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile, opts);

        int srcWidth = opts.outWidth;
        int srcHeight = opts.outHeight;
        if (srcWidth < x && srcHeight < y) {
            return BitmapFactory.decodeFile(imageFile);
        }

        int destWidth;
        int destHeight;
        int size;
        // Only one bound applies, chosen by the longer side: 1000x900 with x 400 and y 100 becomes
        // 400x360, which is taller than y. Square images use y.
        if (srcWidth > srcHeight) {
            size = (int) ((float) srcWidth / x);
            destWidth = x;
            destHeight = (int) (srcHeight / (double) ((float) srcWidth / x));
        } else {
            size = (int) ((float) srcHeight / y);
            destWidth = (int) (srcWidth / (double) ((float) srcHeight / y));
            destHeight = y;
        }

        opts.inSampleSize = size + 1;
        opts.inJustDecodeBounds = false;
        opts.outHeight = destHeight;
        opts.outWidth = destWidth;

        Bitmap oldBitmap = BitmapFactory.decodeFile(imageFile, opts);
        if (oldBitmap == null) {
            return null;
        }

        int width = oldBitmap.getWidth();
        float sw = ((float) destWidth / width);
        int height = oldBitmap.getHeight();
        float sh = ((float) destHeight / height);
        Matrix matrix = new Matrix();
        matrix.postScale(sw, sh);
        matrix.postRotate(rotate);
        Bitmap result = Bitmap.createBitmap(oldBitmap, 0, 0, width, height, matrix, true);
        if (oldBitmap != null && !oldBitmap.isRecycled() && result != oldBitmap) {
            oldBitmap.recycle();
        }
        return result;
    }

    public static Bitmap addStrToBitmap(Drawable drawable, String str) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return addStrToBitmap(bitmap, str);
    }

    /**
     * Returns a new square bitmap of side w+8 with a red circular badge holding str at the top
     * right. The source is not recycled, and a null or empty str gives no badge.
     */
    public static Bitmap addStrToBitmap(Bitmap bitmap, String str) {
        int w = bitmap.getWidth();

        int dstWidth = w + 8;
        Bitmap dstBitmap = Bitmap.createBitmap(dstWidth, dstWidth, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(dstBitmap);

        Paint p = new Paint();
        // 设置防抖动
        p.setDither(true);
        // 设置过滤器
        p.setFilterBitmap(true);

        Rect originalRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The source is drawn into a square of side w-8 starting at 8,8, leaving 8 px on each
        // side; w 100 gives a 108 canvas with the image in 8..100. The source height is ignored,
        // so non-square sources are stretched.
        Rect SRect = new Rect(8, 8, w, w);
        canvas.drawBitmap(bitmap, originalRect, SRect, p);

        if (str != null && str.length() > 0) {
            Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            pt.setColor(Color.WHITE);
            pt.setTextSize(WSApplication.context.getResources().getDimension(
                    AppR.getDimen("img_add_textsize")));
            pt.setTypeface(Typeface.DEFAULT_BOLD);
            Paint.FontMetrics fMetrics = pt.getFontMetrics();
            int offset = (int) Math.ceil(fMetrics.descent - fMetrics.ascent);
            // The badge width is the measured width of "123", or of "1234" for labels of three or
            // more characters, so it depends on label length and not on which digits appear.
            int textWidth = (int) pt.measureText("123", 0, "123".length());
            if (str.length() >= 3) {
                textWidth = (int) pt.measureText("1234", 0, "1234".length());
            }
            int radius = textWidth / 2;
            Paint bgp = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            bgp.setColor(0xffff0000);
            bgp.setAntiAlias(true);
            bgp.setColor(Color.RED);
            bgp.setStrokeWidth(3);
            float cx = (dstWidth - radius) * 1.0f;
            float cy = radius * 1.0f;
            canvas.drawCircle(cx, cy, radius, bgp);
            // The circle touches the top and right edges. The text is right-aligned with half a
            // radius of inset and shifted right one pixel per character. Its baseline sits a
            // quarter of the font height below the circle centre.
            float tx = dstWidth - (int) pt.measureText(str, 0, str.length()) - (radius / 2.0f) + str.length();
            float ty = (radius + offset / 4) * 1.0f;
            canvas.drawText(str, tx, ty, pt);
        }

        return dstBitmap;
    }

    /**
     * Returns a new square bitmap holding a circular crop, or null for null input; the source is
     * kept.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        // Portrait and square images keep the top square, not a centred one. Landscape images keep
        // the centred square, so 300x200 uses columns 50..250 for a 200x200 output.
        if (width <= height) {
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // A corner radius of half the side turns the rounded rectangle into a circle.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps bitmap pixels only where the opaque mask was drawn, so only the mask's
        // alpha matters and everything outside stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    /**
     * 将控件转换为bitmap
     *
     * @param v
     * @return
     */
    public static Bitmap createViewBitmap(View v) {
        int h = v.getHeight();
        int w = v.getWidth();
        // A view that has not been laid out reports 0, so the size falls back to 480x800, since
        // createBitmap rejects zero sizes.
        if (h == 0 || w == 0) {
            h = 800;
            w = 480;
        }
        Bitmap bitmap_tmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap_tmp);
        v.draw(canvas);
        return bitmap_tmp;
    }


    /**
     * Scales uniformly on both axes and keeps the source; 0.5 turns 200x100 into 100x50.
     */
    public static Bitmap resizeBitmapNoRe(Bitmap bitmap, float scale) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); // 长和宽放大缩小的比例
        Bitmap imgResult = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return imgResult;
    }

    /**
     * 根据指定的图像路径和大小来获取缩略图
     * 此方法有两点好处：
     * 1. 使用较小的内存空间，第一次获取的bitmap实际上为null，只是为了读取宽度和高度，
     * 第二次读取的bitmap是根据比例压缩过的图像，第三次读取的bitmap是所要的缩略图。
     * 2. 缩略图对于原图像来讲没有拉伸，这里使用了ThumbnailUtils，使
     * 用这个工具生成的图像不会被拉伸。
     *
     * @param imagePath 图像的路径
     * @param width     指定输出图像的宽度
     * @param height    指定输出图像的高度
     * @return 生成的缩略图
     */
    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置为仅解析图片的大小
        options.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false; // 设为 false

        // 计算缩放比
        int h = options.outHeight; // 原图的高
        int w = options.outWidth;  // 原图的宽
        // 取宽高缩放比中较小的一个
        int beWidth = w / width;
        int beHeight = h / height;
        int be = 1;
        // The smaller integer ratio is used so the decoded sides stay at or above the target
        // before cropping; 4000x3000 into 200x200 gives 20 and 15, so 15 is used. A width or
        // height of 0 throws ArithmeticException.
        if (beWidth < beHeight) {
            be = beWidth;
        } else {
            be = beHeight;
        }
        // A source smaller than the target gives 0, which is raised to 1 for a full-size decode.
        if (be <= 0) {
            be = 1;
        }

        options.inSampleSize = be;
        // 重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为 false
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        // 利用ThumbnailUtils截取图片的中间部分
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        // The result is exactly width by height, center-cropped by ThumbnailUtils, which also
        // recycles the intermediate decoded bitmap.
        return bitmap;
    }
}
