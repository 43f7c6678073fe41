/*
 * Loads remote images into ImageViews through Glide, reads and updates rows of the local user_set
 * settings table, and saves downloaded or given bitmaps to the system gallery. Each loader first
 * calls formateImgUrl to join a base path with a relative image name, then hands the result to
 * Glide with its own caching, placeholder and transform choices. downFileToImg keeps a compressed
 * copy of each image in Glide's photo cache directory, named by the MD5 of the full URL, and
 * starts a DownThread only when that copy is missing. saveImageToGalleryByUrl runs a DownImgThread
 * that fetches the bitmap, writes it into MediaStore and reports a JsonResult back to a callback.
 * Both threads use Handlers bound to the thread that built them, so view and dialog updates run
 * there.
 */
package com.miterex.dms.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.ProgressUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * 图片显示
 */

public class DMSImg {


    /**
     * Each call returns a fresh instance, so currentFile set by saveImageToGallery belongs only to
     * the instance that wrote it.
     */
    public static DMSImg create() {
        return new DMSImg();
    }


    /**
     * Returns set_value from the first ImageUrlPath row, or null when the cursor is null or the
     * query finds no rows.
     */
    public static String getImgUrlPath() {
        String result = null;
        Cursor cursor = TrSetData.getDbUser().getRawSql("select * from user_set where set_code='ImageUrlPath'", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(cursor.getColumnIndex("set_value"));
            }
            cursor.close();
        }
        return result;
    }


    public static void uploadImgUrlPath(String value) {
        // Single quotes are doubled so the value stays inside the SQL literal, and String.valueOf
        // turns a null value into the text "null". Only an existing ImageUrlPath row is updated,
        // so nothing is stored when that row is absent.
        String handSaveInsertSql = "update user_set set set_value='" + String.valueOf(value).replace("'", "''") + "' where set_code='ImageUrlPath'";
        TrSetData.getDbUser().execSQL(handSaveInsertSql);
    }

    /**
     * Same lookup as getImgUrlPath for any set_code, with the code quoted the same way; the first
     * matching row wins and null means no match.
     */
    public static String getSetValue(String set_code) {
        String result = null;
        String sql = "select * from user_set where set_code='" + String.valueOf(set_code).replace("'", "''") + "'";
        Cursor cursor = TrSetData.getDbUser().getRawSql(sql, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(cursor.getColumnIndex("set_value"));
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Updates only existing rows for set_code, so it never creates a missing setting; both strings
     * have their single quotes doubled before being placed in the SQL.
     */
    public static void uploadSetValue(String set_code, String value) {
        String handSaveInsertSql = "update user_set set set_value='" + String.valueOf(value).replace("'", "''")
                + "' where set_code='" + String.valueOf(set_code).replace("'", "''") + "'";
        TrSetData.getDbUser().execSQL(handSaveInsertSql);
    }


    public static String formateImgUrl(String imgUrlPath, String imgUrl) {
        String cacahe_imgUrl = imgUrl;
        String imgUrl_low = StrUtil.nullToStr(cacahe_imgUrl).toLowerCase();
        if (!imgUrl_low.startsWith("https://") && !imgUrl_low.startsWith("http://")) {
            if (StrUtil.nullToStr(imgUrlPath).endsWith("/") || StrUtil.nullToStr(imgUrl).startsWith("/")) {
                cacahe_imgUrl = imgUrlPath + imgUrl;
            } else {
                cacahe_imgUrl = imgUrlPath + "/" + imgUrl;

            }
        }
        return cacahe_imgUrl;
    }

    /**
     * With no context, the placeholder resource is set directly and Glide is skipped. Any
     * exception from building the request is caught and printed, so callers never see a failure.
     * DiskCacheStrategy.SOURCE keeps the downloaded original on disk for later loads.
     */
    public void loadImage(Context context, ImageView ivImg, int src_Ico, String imgUrlPath, String imgUrl) {

        try {
            if (context != null) {

                String cacahe_imgUrl = formateImgUrl(imgUrlPath, imgUrl);
                Glide.with(context)
                        .load(cacahe_imgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .fitCenter()
                        .placeholder(src_Ico)
                        .crossFade()
                        .into(ivImg);
            } else {
                ivImg.setImageResource(src_Ico);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 不进行缓存
     *
     * @param context
     * @param ivImg
     * @param imgUrlPath
     * @param imgUrl
     */
    public void loadImageNoCache(Context context, ImageView ivImg, int src_Ico, String imgUrlPath, String imgUrl) {
        // An empty URL shows the placeholder without a request. Otherwise both Glide's memory
        // cache and disk cache are bypassed, so every call fetches the image again.
        if (TextUtils.isEmpty(imgUrl)) {
            if (ivImg != null) {
                ivImg.setImageResource(src_Ico);
            }
        } else {
            if (context != null) {
                String cacahe_imgUrl = formateImgUrl(imgUrlPath, imgUrl);
                Glide.with(context).load(cacahe_imgUrl)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .fitCenter()
                        .placeholder(src_Ico)
                        .crossFade()
                        .into(ivImg);
            } else {
                ivImg.setImageResource(src_Ico);
            }
        }
    }


    /**
     * Unlike the first loadImage, context is not checked here, and Glide.with is called with
     * whatever is passed.
     */
    public void loadImageFit(Context context, ImageView ivImg, int src_Ico, String imgUrlPath, String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            if (ivImg != null) {
                ivImg.setImageResource(src_Ico);
            }
        } else {
            String cacahe_imgUrl = formateImgUrl(imgUrlPath, imgUrl);
            Glide.with(context)
                    .load(cacahe_imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .fitCenter()
                    .placeholder(src_Ico)
                    .crossFade()
                    .into(ivImg);
        }
    }

    /**
     * Same request as loadImageFit; only the order of placeholder and fitCenter in the builder
     * differs.
     */
    public void loadImageFitCenter(Context context, ImageView ivImg, int src_Ico, String imgUrlPath, String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            if (ivImg != null) {
                ivImg.setImageResource(src_Ico);
            }
        } else {
            String cacahe_imgUrl = formateImgUrl(imgUrlPath, imgUrl);
            Glide.with(context)
                    .load(cacahe_imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(src_Ico)
                    .fitCenter()
                    .crossFade()
                    .into(ivImg);
        }
    }

    /**
     * Applies GlideRoundTransform to the loaded bitmap before it is shown; an empty URL shows only
     * the placeholder.
     */
    public void loadImageRound(Context context, ImageView ivImg, int src_Ico, String imgUrlPath, String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            if (ivImg != null) {
                ivImg.setImageResource(src_Ico);
            }
        } else {
            String cacahe_imgUrl = formateImgUrl(imgUrlPath, imgUrl);
            Glide.with(context)
                    .load(cacahe_imgUrl)
                    .transform(new GlideRoundTransform(context))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(src_Ico)
                    .crossFade()
                    .into(ivImg);
        }
    }


    /**
     * Glide transformation that replaces each loaded bitmap with the result of
     * ImgUtil.toRoundBitmap.
     */
    public class GlideRoundTransform extends BitmapTransformation {

        /**
         * Delegates to the two-argument constructor with 4.
         */
        public GlideRoundTransform(Context context) {
            this(context, 4);
        }

        public GlideRoundTransform(Context context, int dp) {
            super(context);
        }

        /**
         * The returned bitmap comes from ImgUtil alone; outWidth, outHeight and the pool are not
         * consulted.
         */
        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return ImgUtil.toRoundBitmap(toTransform);
        }

        /**
         * Glide uses this id as part of its cache key, so every instance of this class shares one
         * key regardless of the dp passed.
         */
        @Override
        public String getId() {
            return getClass().getName();
        }
    }

    /**
     * Unlike loadImageRound, Glide is always called; an empty imgUrl leaves the request URL as the
     * empty string.
     */
    public void loadImageRoundNew(Context context, ImageView ivImg, int src_Ico, String imgUrlPath, String imgUrl) {
        String cacahe_imgUrl = "";
        if (!TextUtils.isEmpty(imgUrl)) {
            cacahe_imgUrl = formateImgUrl(imgUrlPath, imgUrl);
        }

        Glide.with(context)
                .load(cacahe_imgUrl)
                .transform(new GlideRoundTransform(context))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(src_Ico)
                .crossFade()
                .into(ivImg);

    }

    /**
     * No placeholder is set, and an empty imgUrl leaves the view exactly as it was.
     */
    public void loadImage(Context context, ImageView ivImg, String imgUrlPath, String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {

        } else {
            String cacahe_imgUrl = formateImgUrl(imgUrlPath, imgUrl);
            Glide.with(context)
                    .load(cacahe_imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .fitCenter()
                    .crossFade()
                    .into(ivImg);
        }
    }

    /**
     * 图片轻量级下载
     *
     * @param context
     * @param ivImg
     * @param src_Ico
     * @param imgUrlPath
     * @param url
     * @param type
     */
    public void downFileToImg(Context context, ImageView ivImg, int src_Ico, String imgUrlPath, String url, ImageView.ScaleType type) {
        // An empty URL returns without touching the view or its scale type.
        if (TextUtils.isEmpty(url)) {
            // 什么也不做
        } else {
            String cacahe_imgUrl = formateImgUrl(imgUrlPath, url);
            // Takes the text after the last dot as the extension, e.g. "pic/a.png" gives "png";
            // with no dot, lastIndexOf is -1 and the whole URL is used.
            String fileName = url.substring(url.lastIndexOf(".") + 1);
            // Names the cache file by the MD5 of the full URL, so two base paths with the same
            // relative name still get separate files.
            String fileUrlPath = md5s(cacahe_imgUrl) + "." + fileName;
            File cacahe_Little = new File(Glide.getPhotoCacheDir(context), fileUrlPath);
            String cacahe_Little_path = cacahe_Little.getAbsolutePath();
            // Reads the local compressed copy through ImgUtil.getLittleBitmap with 800; a null
            // result means no usable copy, so a download is needed.
            Bitmap littleBitmap = ImgUtil.getLittleBitmap(cacahe_Little_path, 800);
            // The scale type is applied before either branch, so the placeholder and the cached
            // bitmap are both shown with it.
            ivImg.setScaleType(type);
            if (littleBitmap == null) {
                ivImg.setImageResource(src_Ico);
                // The placeholder shows now, and DownThread replaces it later only if the view
                // still carries this request's tag.
                DownThread downThread = new DownThread(context, ivImg, cacahe_imgUrl, fileUrlPath, type, cacahe_Little_path);
                downThread.start();
            } else {
                // The tag is set here too, so any DownThread still running for an older URL on
                // this view will see a mismatch and drop its bitmap.
                ivImg.setTag(fileUrlPath);
                ivImg.setImageBitmap(littleBitmap);
            }
        }
    }

    /**
     * Returns the MD5 of str as 32 lowercase hex digits, or null if the MD5 algorithm is not
     * available.
     */
    public static String md5s(String str) {
        String md5 = null;
        try {
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 计算后获得字节数组
            md.update(str.getBytes());
            byte[] bytes = md.digest();
            // 把数组每一字节换成16进制连成md5字符串
            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < bytes.length; i++) {
                int val = bytes[i];
                // Java bytes are signed; adding 256 maps them to 0..255, e.g. byte -1 becomes 255
                // and prints as "ff".
                if (val < 0)
                    val += 256;
                // Pads single-digit values so each byte always gives two characters, e.g. 10
                // becomes "0a".
                if (val < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(val));
            }
            md5 = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }


    /**
     * Background fetch for downFileToImg: downloads the full-size bitmap through Glide, saves a
     * compressed JPEG at path, then posts the bitmap to the handler.
     */
    private static class DownThread extends Thread {

        private Context context;
        private ImageView imageView;
        private String url;
        private String fileName;
        private ImageView.ScaleType type;
        private String path;
        /**
         * Kept in a field so the handler can release the request when the result arrives too late
         * to be shown.
         */
        private FutureTarget<Bitmap> futureTarget;

        public DownThread(Context context, ImageView imageView, String url, String fileName, ImageView.ScaleType type, String path) {
            this.context = context;
            this.imageView = imageView;
            this.url = url;
            this.fileName = fileName;
            this.type = type;
            this.path = path;
            // Runs on the caller's thread before start(), so the tag is in place before any result
            // can be posted.
            imageView.setTag(fileName);
        }

        /**
         * A Handler made with no Looper argument binds to the looper of the thread that constructs
         * it, so handleMessage touches the view on that thread and not on the download thread.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    Bitmap bmp = (Bitmap) msg.obj;
                    if (bmp != null) {
                        // The constructor tagged the view with this file name. A later
                        // downFileToImg call on the same view replaces the tag, so only the newest
                        // request for a view may set its image. A stale result is handed back
                        // to Glide instead, since no view will show it.
                        if (fileName.equals(imageView.getTag())) {
                            imageView.setScaleType(type);
                            imageView.setImageBitmap(bmp);
                        } else {
                            Glide.clear(futureTarget);// 内存回收
                        }
                    }
                }
                // Falls through to the base Handler for every message, including those whose what
                // is not 0.
                super.handleMessage(msg);
            }
        };

        @Override
        public void run() {
            try {
                // get() blocks this background thread until Glide finishes loading or fails.
                futureTarget = Glide.with(context).load(url).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                Bitmap bmp = futureTarget.get();
                if (bmp != null) {
                    try {
                        File file = new File(path);
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            ByteArrayOutputStream bao = new ByteArrayOutputStream();
                            // Writes a quality-60 JPEG to the cache path so a later downFileToImg
                            // for the same URL finds it. The whole compressed image is held in
                            // memory before being written.
                            bmp.compress(Bitmap.CompressFormat.JPEG, 60, bao);
                            out.write(bao.toByteArray());
                        } finally {
                            out.close();
                        }
                    } catch (Exception ex) {
                        // A failed save is only logged; the bitmap is still posted and shown.
                        Log.e("save little bmp", "" + ex);
                    }

                    Message message = new Message();
                    message.what = 0;
                    message.obj = bmp;
                    handler.sendMessage(message);
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (ExecutionException e1) {
                e1.printStackTrace();
            }
        }
    }

    private ImageDownLoadCallBack callBack;

    /**
     * Base callback that returns a new empty JsonResult; saveImageToGalleryByUrl supplies an
     * anonymous subclass with the real handling.
     */
    private class ImageDownLoadCallBack {
        public JsonResult download(JsonResult result) {
            JsonResult result2 = new JsonResult();
            return result2;
        }
    }


    /**
     * 通过url 保存图片到系统相册
     *
     * @param context
     * @param url
     * @param fileName
     * @param locFileName
     */
    public void saveImageToGalleryByUrl(Context context, String url, String fileName, String locFileName) {
        try {

            // The callback runs on the DownImgThread handler's thread and shows the result's info
            // as a toast for both success and failure.
            DownImgThread downImgThread = new DownImgThread(context, url, fileName, locFileName, new ImageDownLoadCallBack() {
                @Override
                public JsonResult download(JsonResult result) {
                    if (result.isResult()) {

                    }
                    DialogUtil.showToast2(result.getInfo());
                    return result;
                }
            });
            downImgThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches an image and saves it to the gallery. The constructor shows a progress dialog on the
     * creating thread, and the handler always dismisses it once run() posts its result.
     */
    private static class DownImgThread extends Thread {
        private Context context;
        private String url;
        private String fileName;
        private String locFileName;
        private ImageDownLoadCallBack callBack;
        private ProgressUtil progressUtil;

        public DownImgThread(Context context, String url, String fileName, String locFileName, ImageDownLoadCallBack callBack) {
            this.context = context;
            this.url = url;
            this.fileName = fileName;
            this.callBack = callBack;
            this.locFileName = locFileName;
            progressUtil = ProgressUtil.create(context);
            progressUtil.show();

        }

        @Override
        public void run() {
            JsonResult result = new JsonResult();
            // Failure paths call setResult(false); a success relies on the initial state of the
            // JsonResult.
            result.setInfo("成功");
            Bitmap bitmap = null;
            try {
                String cacahe_imgUrl = formateImgUrl(url, fileName);
                // When fileName is empty, locFileName is used as given in place of the joined URL.
                if (TextUtils.isEmpty(fileName)) {
                    cacahe_imgUrl = locFileName;
                }
                System.out.println("DownImgThread=" + cacahe_imgUrl);
                bitmap = Glide.with(context)
                        .load(cacahe_imgUrl)
                        .asBitmap()
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get(20, TimeUnit.SECONDS);
                System.out.println("DownImgThread=GET" + bitmap);
                if (bitmap != null) {
                    OutputStream outputStream = null;
                    // Above Android Q, a new MediaStore row is created with empty ContentValues
                    // and the JPEG is written to its stream; earlier versions use insertImage,
                    // which returns the new row's URI string or null.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        ContentResolver resolver = context.getContentResolver();
                        Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                        try {
                            outputStream = context.getContentResolver().openOutputStream(insertUri, "rw");
                            boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            if (compress) {
                                result.setInfo("已保存到系统相册成功");
                            } else {
                                result.setResult(false);
                                result.setInfo("保存系统相册失败");
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            result.setResult(false);
                            result.setInfo("保存系统相册失败");
                        } finally {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    result.setResult(false);
                                    result.setInfo("保存系统相册失败");
                                }
                            }
                        }
                    } else {
                        // This local url shadows the field and holds only the insertImage result.
                        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "优加图片", "优加图片");
                        if (!TextUtils.isEmpty(url)) {
                            result.setInfo("已保存到系统相册成功!");
                        } else {
                            result.setResult(false);
                            result.setInfo("保存系统相册失败!");
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                result.setResult(false);
                result.setInfo("保存系统相册失败");
            } finally {
                // A null bitmap overrides any earlier message with the file-not-found text,
                // including after an exception. The message is posted on every path, so the
                // progress dialog is always dismissed.
                if (bitmap == null) {
                    result.setResult(false);
                    result.setInfo("没有找到分享的文件");
                }
                Message message = new Message();
                message.what = 0;
                message.obj = result;
                handler.sendMessage(message);
            }
        }


        /**
         * Bound to the thread that constructed DownImgThread; it passes the result to the callback
         * and dismisses the dialog even when the callback throws.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == 0) {
                        JsonResult result = (JsonResult) msg.obj;
                        if (callBack != null) {
                            callBack.download(result);
                        }
                    }
                    if (progressUtil != null) {
                        progressUtil.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (progressUtil != null) {
                        progressUtil.dismiss();
                    }
                }
            }
        };
    }


    /**
     * Holds the file most recently written by saveImageToGallery, which the media scan broadcast
     * then uses.
     */
    private File currentFile;

    /**
     * 保存图片到系统相册
     *
     * @param context
     * @param bitmap
     */
    public void saveImageToGallery(Context context, Bitmap bitmap) {
        // Writes the bitmap as a quality-100 JPEG into the public Pictures directory, creating it
        // if needed. The file is named by the current time in milliseconds. Write errors are only
        // printed.
        File fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
        // An empty child name makes appDir the same directory as fileDir.
        File appDir = new File(fileDir, "");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        currentFile = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(currentFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // Asks the media scanner to index the new file so it appears in the gallery; the
            // broadcast is sent even when the write above failed.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(this.currentFile.getPath()))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
