/*
 * Lets the user photograph a delivery and shows the photos in a grid whose last tile is a camera
 * button. onCreateView starts a Baidu location request, reads the DeliveryID and the starting
 * image paths from the arguments, and builds the grid. Tapping the camera tile calls
 * manageActivity.takePhoto. A result with request code 101 is stamped with a logo, address,
 * delivery number, user name and time, saved as a JPEG and added to the grid. back() returns the
 * current path list and DeliveryID as a RESULT_OK intent, and onStop/onDestroy stop the location
 * listener.
 */
package com.miterex.dms.ui.activity.psgl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.fragment.PictureGalleryMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 拍照页面：拍摄的照片加水印后保存，并以网格显示
 */
public class PsglZcpz extends BaseFragment {

    /**
     * Written by both location callbacks along with longitude.
     */
    private double latitude;
    private double longitude;
    private BaiduLocationUtil6 util6;
    /**
     * Last address string read from util6 when a location callback fires; it stays null until
     * then, and it becomes the bottom watermark line.
     */
    private String address;
    private View root;
    private ArrayList<String> pathlist1 = new ArrayList<String>();//传入的图片的绝对路径
    /**
     * Paths the grid shows and back() returns; the delete buttons and onActivityResult change it
     * in place.
     */
    private ArrayList<String> pathlist = new ArrayList<String>();//图片的绝对路径
    /**
     * Set after the first copy from pathlist1 so that recreating the view does not reset pathlist
     * and lose photos added or deleted since.
     */
    private boolean pathsLoaded;
    private String DeliveryID;
    /*相机*/
    private int PAIZHAO = 777;
    /**
     * Camera tile; setView removes it with every other child and adds it back last, so it always
     * ends the grid.
     */
    private View imageCame;
    private GridLayout gridLayout;


    /**
     * Registers the page under this class's fully qualified name.
     */
    public PsglZcpz() {
        setPageName(getClass().getName());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreations; a reused root must be detached from
        // its old parent, because adding a view that still has a parent throws
        // IllegalStateException.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.psgl_pspz, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty listener makes the root clickable, so taps on blank areas stop at this page
        // instead of reaching views beneath it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Both callbacks copy the address and coordinates before handing control to the base
        // implementation, so the next watermark uses the latest fix.
        BaiduLocationUtil6.ListenCallBack listenCallBack = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 baiduLocationUtil6, BDLocation info) {
                address = util6.getAddrStr();
                latitude = info.getLatitude();
                longitude = info.getLongitude();
                super.callBackOk(baiduLocationUtil6, info);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 baiduLocationUtil6, BDLocation info) {
                address = util6.getAddrStr();
                latitude = info.getLatitude();
                longitude = info.getLongitude();
                super.callBackTimeOk(baiduLocationUtil6, info);
            }
        };

        // A new locator is created and started every time the view is created; onStop stops it,
        // and nothing else restarts it.
        util6 = new BaiduLocationUtil6(getActivity(), listenCallBack);
        util6.setWaitAddr(true);
        util6.startLocation();


        // Arguments are required here; a fragment opened without a bundle throws
        // NullPointerException on this line.
        DeliveryID = getArguments().getString("DeliveryID");

        // May be null or empty; initView checks for both before copying.
        pathlist1 = getArguments().getStringArrayList("imgs");

        initView(root);
        listener();
        return root;
    }

    /**
     * @category 监听相机
     */
    private void listener() {
        /*图片相机*/
        imageCame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageActivity.takePhoto();
            }
        });
    }


    private void initView(View view) {
        setBtnBack(view);
        TextView textView = (TextView) view.findViewById(R.id.txtTop);
        textView.setText(R.string.zcpz);


        gridLayout = (GridLayout) view.findViewById(R.id.pspz_gridlayout);

        /**
         * 初始化相机
         */
        imageCame = View.inflate(manageActivity, R.layout.camera, null);
        gridLayout.addView(imageCame);

        // The copy runs only once per fragment instance, after which pathlist alone is the source
        // of truth.
        if (!pathsLoaded) {
            pathlist.clear();
            if (pathlist1 !=null && pathlist1.size()>0){
                for (int i = 0;i < pathlist1.size();i++){
                    pathlist.add(pathlist1.get(i));
                }
            }
            pathsLoaded = true;
        }

        setView();
    }

    @Override
    public void back() {
        Intent intent = new Intent();
        Bundle args = new Bundle();

        // Passes the live pathlist, which includes photos taken here and excludes deleted ones.
        args.putStringArrayList("imgPaths", pathlist);

        // Reads DeliveryID from the arguments again; it is the same value as the field.
        args.putString("DeliveryID", getArguments().getString("DeliveryID"));

        intent.putExtras(args);

        finishFragmentWhitReslut(Activity.RESULT_OK,intent);
    }

    /**
     * 重建图片网格，最后放相机按钮
     */
    private void setView() {
        // Fresh snapshot for the gallery: with paths [a, b, c], tapping b opens the gallery with
        // three items and currPosition 1.
        final List<FKImgData> imageList = new ArrayList<>();
        if (pathlist != null && pathlist.size() > 0){
            for (int i = 0; i < pathlist.size();i++){
                FKImgData fkImgData = new FKImgData();
                fkImgData.setAbsUrl(pathlist.get(i));
                imageList.add(fkImgData);
            }
        }

        // Clears the old tiles and the camera tile together, so the grid is rebuilt wholly from
        // pathlist.
        gridLayout.removeAllViews();
        for (int i = 0; i < pathlist.size(); i++) {
            View psglPspzItem = View.inflate(manageActivity, R.layout.psgl_pspz_item, null);
            ImageView imgvPhoto = (ImageView) psglPspzItem.findViewById(R.id.psgl_pspz_item_image);
            ImageView imgvClose = (ImageView) psglPspzItem.findViewById(R.id.psgl_pspz_item_icon);
            String s = pathlist.get(i);
            Glide.with(manageActivity).load(s).into(imgvPhoto);
            // The close button carries its path. List.remove(Object) deletes only the first equal
            // entry, so one of two duplicate paths survives a single tap.
            imgvClose.setTag(s);
            imgvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    // The contains check makes a tap on a stale tile do nothing if that path is
                    // already gone.
                    if (pathlist.contains(tag)) {
                        pathlist.remove(tag);
                        setView();
                    }
                }
            });
            psglPspzItem.setTag(s);
            // Copied into a final local so each tile's listener keeps its own index.
            final int currPosition = i;

            psglPspzItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        PictureGalleryMain pictureGalleryMain = new PictureGalleryMain();

                        Bundle bundle = new Bundle();

                        bundle.putSerializable("imageList", (Serializable) imageList);

                        bundle.putInt("currPosition",currPosition);

                        openPage(pictureGalleryMain,bundle);


                }
            });

            gridLayout.addView(psglPspzItem);
        }


        gridLayout.addView(imageCame);
    }


    /**
     * Draws src onto a new ARGB_8888 bitmap of the same size, adds a half-size logo at the
     * bottom-right, then draws one text line per watermarkStr entry, with an optional icon when
     * shuiyin_png[i] is not -1. shuiyin_png must be at least as long as watermarkStr. src is
     * recycled here, so the caller must not draw it again. Returns null only when src is null.
     */
    private Bitmap shuiyin(Bitmap src, int[] shuiyin_png, String[] watermarkStr) {
        if (src == null)
            return null;
        int w = src.getWidth();
        int h = src.getHeight();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap bmp_all = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // 创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas(bmp_all);
        cv.drawBitmap(src, 0, 0, null);
        // 在 0，0坐标开始画入原始图片src
        Bitmap logBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.shuiyin_log);// 水印图片
        Bitmap nwp_logBitmap = Bitmap.createScaledBitmap(logBitmap,
                logBitmap.getWidth() / 2, logBitmap.getHeight() / 2, true);

        // The logo is scaled to half size and its top-left corner is placed so it meets the
        // bottom-right corner: a 200x100 logo becomes 100x50 and is drawn at (w-100, h-50).
        cv.drawBitmap(nwp_logBitmap, w - logBitmap.getWidth() / 2,
                h - logBitmap.getHeight() / 2, paint);
        // 在src的右下角画入logo

        // 加入文字
        paint.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 6, getResources()
                        .getDisplayMetrics()));
        // 字体设置
        paint.setColor(Color.WHITE);
        // 白色
        paint.setShadowLayer(1f, 0.5f, 0.5f, Color.BLACK);
        // 阴影设置
        paint.setStrokeWidth(1);
        // 画笔笔触宽度
        paint.setStrokeJoin(Paint.Join.ROUND);
        // 线交接处
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // 填充并描边
        int lineoffsetY = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 6, getResources()
                        .getDisplayMetrics());// 行距
        // Both offsets are 6dp, so at density 2.0 they are 12 px each and consecutive lines sit 24
        // px apart.
        int textoffsetY = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 6, getResources()
                        .getDisplayMetrics());// 文字转换距离
        float max = 0;
        for (int i = 0; i < watermarkStr.length; i++) {
            if (watermarkStr[i] != null && !"".equals(watermarkStr[i])) {
                if (paint.measureText(watermarkStr[i]) > max)
                    max = paint.measureText(watermarkStr[i]);
            }
        }
        for (int i = watermarkStr.length - 1; i >= 0; i--) {
            if (shuiyin_png[i] != -1) {
                // 添加小图片
                Bitmap SubLogBitmap = BitmapFactory.decodeResource(
                        getResources(), shuiyin_png[i]);
                Bitmap SubLogBitmap_ed = Bitmap.createScaledBitmap(
                        SubLogBitmap, SubLogBitmap.getWidth() / 2,
                        SubLogBitmap.getHeight() / 2, true);
                // Index 0 sits lowest. With 12 px offsets, i=0 puts the icon top at h-35 and the
                // text baseline at h-12, and i=2 puts them at h-83 and h-60.
                cv.drawBitmap(SubLogBitmap_ed, 10, h
                        - (lineoffsetY + textoffsetY) * i - 35, paint);
            }
            if (watermarkStr[i] != null) {
                // 添加文字
                cv.drawText(watermarkStr[i],
                        40,
                        h - (lineoffsetY + textoffsetY) * i - lineoffsetY, paint);
            }

        }
        cv.save(Canvas.ALL_SAVE_FLAG);
        // 保存
        cv.restore();

        // Source and logo bitmaps are released right away; only bmp_all is returned to the caller.
        if (src != null && !src.isRecycled()) {
            src.recycle();
        }
        if (logBitmap != null && !logBitmap.isRecycled()) {
            logBitmap.recycle();
        }
        if (nwp_logBitmap != null && !nwp_logBitmap.isRecycled()) {
            nwp_logBitmap.recycle();

        }

        return bmp_all;

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //相机返回
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // The random name and ".jpg" are appended straight onto this string to form the file
            // path.
            String path = TrSetData.getCameraUserPathName();
            Log.e("path", "" + path);
            //读出一张图片的拷贝
            Bitmap bmp1_little = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(), 640);
            // 在图片上绘制水印
            Bitmap bmp2_shuiyin = shuiyin(
                    bmp1_little,
                    new int[]{R.drawable.shuiyin_dingwei, R.drawable.shuiyin_chepai,
                            R.drawable.account_new},
                    new String[]{StrUtil.nullToStr(address),
                            StrUtil.nullToStr(getArguments().getString("deliveryNo")),
                            StrUtil.nullToStr(TrSetData.USER_NAME_CH) + " ● " + DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss")});
            // 保存
            if (bmp2_shuiyin != null) {
                // A random UUID name keeps repeated shots from overwriting each other's files.
                String name = UUID.randomUUID().toString();
                String tempPath = path + name + ".jpg";
                Log.e("name", "" + name);
                try {
                    File f2 = new File(tempPath);
                    FileOutputStream out2 = new java.io.FileOutputStream(f2);
                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The bitmap is compressed to JPEG at quality 60 in memory and written in
                        // one call; the finally block closes the file even if the write fails.
                        bmp2_shuiyin.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                        out2.write(baos.toByteArray());
                    } finally {
                        out2.close();
                    }
                    // Reached only when saving succeeds; on any exception the error is logged and
                    // neither the list nor the grid changes.
                    pathlist.add(tempPath);
                    setView();
                } catch (Exception e1) {
                    Log.e("save little bmp", "" + e1);
                }

            } else {
                // 要无图片也显示默认
                setView();
            }
            // 回收
            if (bmp1_little != null) {
                // The grid reloads photos from their files by path, so the decoded bitmaps are no
                // longer needed once saved.
                bmp1_little.recycle();
            }
            if (bmp2_shuiyin != null) {
                bmp2_shuiyin.recycle();
            }
        }
    }



    @Override
    public void onStop() {
        super.onStop();
        if (util6 != null) {
            // Stops location updates while the page is not visible.
            util6.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (util6 != null) {
            util6.stopLocation();
            // Cleared so the stop is not repeated and the locator is not held after destruction.
            util6 = null;
        }
    }

}
