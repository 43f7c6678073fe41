/*
 * Renders a QR code that encodes the customer ID passed in the arguments, sized to the screen
 * width, and lets the user print it. onCreateView calls createQr, which builds the bitmap through
 * createQRImage and keeps it in the bitmap field. The print button has saveQrCode write that
 * bitmap as a JPEG with a random UUID name under the camera path, then starts PrinterMain with the
 * file path and name. saveQrCode reports back through the photo and name fields: photo is null
 * after a failed write, and the print is then abandoned.
 */
package com.miterex.dms.ui.activity.khgl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.PrintUtil;
import com.miterex.gprinter.PrinterMain;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class KhQrCode extends BaseFragment {
    private View root;

    /**
     * Last file written by saveQrCode, set to null when that write failed.
     */
    private File photo = null;
    private ImageView ivQrCode, ivPrint;
    private Bitmap bitmap;
    /**
     * UUID of the last saved file, sent to the printer as guid and as the file name.
     */
    private String name;

    public KhQrCode() {
        setPageName(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.kh_qrcode, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });
        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.md_qrcode);
        ivPrint = (ImageView) root.findViewById(R.id.right);
        ivPrint.setVisibility(View.VISIBLE);
        ivPrint.setImageResource(R.drawable.print);
        ivPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // bitmap is null when encoding failed, in which case the button does nothing.
                if (bitmap != null) {
                    saveQrCode(bitmap);
                    if (photo == null) {
                        return;
                    }
                    PrintUtil printUtil = new PrintUtil();
                    Intent intent2 = new Intent(manageActivity, PrinterMain.class);
                    intent2.putExtra("data", printUtil);
                    intent2.putExtra("isPrintQrCode", true);
                    intent2.putExtra("imgPath", photo.getAbsolutePath());
                    Log.i("ok", "filePath:" + photo.getAbsolutePath());
                    intent2.putExtra("guid", name);
                    intent2.putExtra("photoUrl", StrUtil.nullToStr(name + ".jpg"));
                    manageActivity.startActivity(intent2);
                }
            }
        });
        ivQrCode = (ImageView) root.findViewById(R.id.ivQrCode);
        String custId = getArguments().getString("CustomerID");
        createQr(StrUtil.nullToStr(custId), ivQrCode);
        return root;
    }

    private void createQr(String custId, ImageView imageView) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            manageActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The screen width is used for both sides and no logo is passed; for example a
            // 1080-pixel-wide screen gives a 1080×1080 bitmap.
            bitmap = createQRImage(custId, dm.widthPixels, null);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成二维码Bitmap
     *
     * @param content   内容
     * @param widthPix  图片宽度
     * @param logoBm 中间图片
     * @return
     */
    private static Bitmap createQRImage(String content, int widthPix, Bitmap logoBm) {
        try {
            //配置参数
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // UTF-8 lets non-ASCII content encode; level H recovers roughly 30% damaged modules,
            // which leaves room for a logo covering the center.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,以防模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, widthPix, hints);
            int width = widthPix;
            int height = widthPix;
            //二维矩阵转为一维像素数组
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            //生成二维码图片的格式,使用ARGB_8888
            final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logoBm != null) {
                return addLogo(bitmap, logoBm);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 在二维码中间添加Logo图案
     *
     * @param src     原图片
     * @param logoSrc logo图片
     * @return
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logoSrc) {
        // A null source gives null, a null or zero-size logo returns the source unchanged, and a
        // zero-size source gives null.
        if (src == null) {
            return null;
        }
        if (logoSrc == null) {
            return src;
        }
        //获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logoSrc.getWidth();
        int logoHeight = logoSrc.getHeight();
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }
        //logo大小为二维码的1/5
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;

        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logoSrc, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }


    /**
     * Each call picks a new UUID, so every print writes a new file instead of overwriting the last
     * one; mkdir creates only the last directory of the path.
     */
    private void saveQrCode(Bitmap bitmap) {
        String photoPathName = TrSetData.getCameraUserPathName();

        File dirSxt = new File(photoPathName);
        if (!dirSxt.exists()) {
            dirSxt.mkdir();
        }
        name = UUID.randomUUID().toString();
        photoPathName = photoPathName + name + ".jpg";
        FileOutputStream fileOutputStream = null;
        try {
            photo = new File(photoPathName);
            fileOutputStream = new FileOutputStream(photo);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 100 is buffered in memory in full, then written to the file in a
            // single write.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            fileOutputStream.write(baos.toByteArray());
            fileOutputStream.close();
        } catch (Exception e) {
            Log.e("save little bmp", "" + e);
            // Clearing photo tells the print button to stop; the stream is closed here because the
            // close in the try block may never be reached.
            photo = null;
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }


}
