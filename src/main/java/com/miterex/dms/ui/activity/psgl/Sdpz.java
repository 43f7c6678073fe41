/*
 * Lets the user take photos for a delivery, stamps each with a watermark and returns the collected
 * file paths to the caller. onCreateView starts a location lookup whose callbacks keep the latest
 * address, copies the "imgs" argument into pathlist once, and builds the grid through setView. The
 * camera tile asks the hosting activity to take a photo. onActivityResult then shrinks the photo,
 * draws the logo and three text lines with shuiyin, saves a JPEG and rebuilds the grid. back()
 * hands pathlist back under "imgPaths".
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
 * 拍照
 *
 */
public class Sdpz extends BaseFragment {
    /**
     * imageCame is the camera tile; it is inflated in initView and re-added as the last cell after
     * every grid rebuild.
     */
    private View root, imageCame;
    /**
     * Paths currently shown, in grid order; setView, the delete icons, onActivityResult and back()
     * all read or change this same list.
     */
    private ArrayList<String> pathlist = new ArrayList<>();
    private GridLayout gridLayout;
    private BaiduLocationUtil6 util6;
    private String address;
    private double latitude;
    private double longitude;
    private String DeliveryID;
    /**
     * The "imgs" argument as received; it is read again on each onCreateView but copied into
     * pathlist only while pathsLoaded is false.
     */
    private ArrayList<String> pathlist1 = new ArrayList<>();
    /**
     * Keeps the argument copy from running again when the view is recreated, so photos added or
     * deleted earlier are not overwritten by the original argument list.
     */
    private boolean pathsLoaded;
    private int PAIZHAO = 777;

    public Sdpz() {
        setPageName(this.getClass().getName());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in a field and reused; on a later call it is first detached
        // from its old parent, because a view can have only one parent and returning it while
        // still attached would throw.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.psgl_pspz, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // swallow clicks so they don't reach the page underneath
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Both callbacks store the same three values, so whichever fires last decides the address
        // printed on the next watermark; a photo taken before any callback passes a null address
        // to StrUtil.nullToStr.
        util6 = new BaiduLocationUtil6(getActivity(), new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 location, BDLocation bdLocation) {
                address = util6.getAddrStr();
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                super.callBackOk(location, bdLocation);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 location, BDLocation bdLocation) {
                address = util6.getAddrStr();
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                super.callBackTimeOk(location, bdLocation);
            }
        });
        // Location is started on every onCreateView, which balances onStop and onDestroy stopping
        // it.
        util6.setWaitAddr(true);
        util6.startLocation();
        DeliveryID = getArguments().getString("DeliveryID");
        pathlist1 = new ArrayList<>();
        // May be null when no "imgs" argument was given; initView checks for that before copying.
        pathlist1 = getArguments().getStringArrayList("imgs");
        initView(root);
        listener();
        return root;
    }


    private void listener() {
        imageCame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo comes back to this fragment's onActivityResult with request code 101.
                manageActivity.takePhoto();
            }
        });

    }

    private void initView(View root) {
        setBtnBack(root);
        TextView txttop = (TextView) root.findViewById(R.id.txtTop);
        txttop.setText(getArguments().getString("TopTitle"));
        gridLayout = (GridLayout) root.findViewById(R.id.pspz_gridlayout);
        imageCame = View.inflate(manageActivity, R.layout.camera, null);
        // This add is undone by setView, which removes all views and re-adds imageCame at the end.
        gridLayout.addView(imageCame);
        if (!pathsLoaded) {
            pathlist.clear();
            if (pathlist1 != null && pathlist1.size() > 0) {
                for (int i = 0; i < pathlist1.size(); i++) {
                    pathlist.add(pathlist1.get(i));
                }
            }
            pathsLoaded = true;
        }
        setView();

    }

    /**
     * 设置显示数据
     */
    private void setView() {
        // Snapshot of the paths handed to the gallery; each tile's click listener captures this
        // list, so it reflects pathlist as of the last rebuild.
        final List<FKImgData> imageList = new ArrayList<>();
        if (pathlist != null && pathlist.size() > 0) {
            for (int i = 0; i < pathlist.size(); i++) {
                FKImgData data = new FKImgData();
                data.setAbsUrl(pathlist.get(i));
                imageList.add(data);
            }
        }
        // The grid is rebuilt from scratch each time, so every add or delete goes through this
        // method to keep grid order equal to pathlist order.
        gridLayout.removeAllViews();
        for (int i = 0; i < pathlist.size(); i++) {
            final int currPosition = i;
            View view = View.inflate(manageActivity, R.layout.psgl_pspz_item, null);
            ImageView img = view.findViewById(R.id.psgl_pspz_item_image);
            ImageView icon = view.findViewById(R.id.psgl_pspz_item_icon);
            final String path = pathlist.get(i);

            Glide.with(manageActivity).load(path).into(img);
            // The delete icon finds its path through the tag rather than an index, since indexes
            // shift after a removal; List.remove(Object) drops only the first equal path, so a
            // duplicated path keeps one tile.
            icon.setTag(path);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = (String) v.getTag();
                    if (pathlist.contains(path)) {
                        pathlist.remove(path);
                        setView();
                    }
                }
            });
            view.setTag(path);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureGalleryMain pictureGalleryMain = new PictureGalleryMain();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imageList", (Serializable) imageList);
                    // currPosition is the index at build time; with two photos, tapping the second
                    // tile opens the gallery at position 1.
                    bundle.putInt("currPosition", currPosition);
                    openPage(pictureGalleryMain, bundle);
                }
            });
            gridLayout.addView(view);
        }
        // Added after the photo tiles, so the camera tile is always the last cell.
        gridLayout.addView(imageCame);
    }

    /**
     * 添加水印
     *
     * @param src      原图
     * @param drawable 每行文字前的图标，-1 表示不画
     * @param text     水印文字，从底部往上排
     * @return 加了水印的新图，src 为 null 时返回 null
     */
    private Bitmap shuiyin(Bitmap src, int[] drawable, String[] text) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        Paint paint = new Paint();
        Bitmap bitmap = null;
        paint.setAntiAlias(true);
        //创建一个新的和SRC长度宽度一样的位图
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bitmap);
        //在0，0坐标开始画入原（SRC）图片
        cv.drawBitmap(src, 0, 0, null);
        //在src的右下角画入水印
        Bitmap bmplog = BitmapFactory.decodeResource(getResources(), R.drawable.shuiyin_log);
        // The logo is halved on both sides and placed so its right and bottom edges touch the
        // photo's bottom-right corner; a 200×80 logo on a 640×480 photo is drawn 100×40 at (540,
        // 440).
        Bitmap newlogo = Bitmap.createScaledBitmap(bmplog, bmplog.getWidth() / 2, bmplog.getHeight() / 2, true);
        cv.drawBitmap(newlogo, width - bmplog.getWidth() / 2, height - bmplog.getHeight() / 2, paint);
        //设置字体文字大小
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        //设置文字颜色
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(1f, 0.5f, 0.5f, Color.BLACK);
        paint.setStrokeWidth(1f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        //水印距离顶部或者底部距离
        int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        float maxSize = 0;
        for (int i = 0; i < text.length; i++) {
            if (text[i] == null || "".equals(text[i])) {
                continue;
            }
            float tempSize = paint.measureText(text[i]);
            if (tempSize > maxSize) {
                maxSize = tempSize;
            }
        }
        for (int i = text.length - 1; i >= 0; i--) {
            if (drawable[i] != -1) {
                Bitmap iconBmp = BitmapFactory.decodeResource(getResources(), drawable[i]);
                cv.drawBitmap(Bitmap.createScaledBitmap(iconBmp, iconBmp.getWidth() / 2, iconBmp.getHeight() / 2, true), 10, height - (margin + top) * i - 35, paint);
            }
            // A null entry leaves its slot empty; the lines above keep their positions.
            if (text[i] != null)
                cv.drawText(text[i], 40, height - (margin + top) * i - top, paint);
        }
        //保存全部图层
        cv.save(Canvas.ALL_SAVE_FLAG);
        //存储新合成的图片
        cv.restore();
        // The source and both logo bitmaps are recycled here, so the caller's src must not be
        // drawn after this call.
        if (src != null && !src.isRecycled()) {
            src.recycle();
        }
        if (bmplog != null && !bmplog.isRecycled()) {
            bmplog.recycle();
        }
        if (newlogo != null && !newlogo.isRecycled()) {
            newlogo.recycle();
        }
        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 with RESULT_OK is handled; cancelled shots and other codes add
        // nothing.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            String path = TrSetData.getCameraUserPathName();
            Log.e("path", path + "");
            // ImgUtil shrinks the camera file, with 640 as its size argument, before watermarking;
            // a null result makes shuiyin return null and nothing is saved.
            Bitmap bmp = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(), 640);
            // Array order decides the layout: the address with the location icon is the bottom
            // line, the order number the middle line, and the user name with the current time the
            // top line.
            Bitmap bitmap = shuiyin(bmp,
                    new int[]{R.drawable.shuiyin_dingwei, R.drawable.shuiyin_chepai, R.drawable.account_new},
                    new String[]{StrUtil.nullToStr(address), StrUtil.nullToStr(getArguments().getString("orderNo")), StrUtil.nullToStr(TrSetData.USER_NAME_CH) + " ● " + (DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"))});
            if (bitmap != null) {
                // A random UUID name keeps each shot from overwriting an earlier file in the same
                // folder.
                String name = UUID.randomUUID().toString();
                path = path + name + ".jpg";
                Log.e("name", name + "");
                try {
                    File file = new File(path);
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The JPEG is encoded at quality 60 into memory first, then written in one
                        // call; the finally closes the stream even when writing fails.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                        fos.write(baos.toByteArray());
                    } finally {
                        fos.close();
                    }
                    // The path is added only after the file is written, so a failed save leaves
                    // pathlist unchanged and only logs the exception.
                    pathlist.add(path);
                    View view = View.inflate(manageActivity, R.layout.psgl_pspz_item, null);
                    ImageView img = view.findViewById(R.id.psgl_pspz_item_image);
                    Glide.with(manageActivity).load(file.getAbsolutePath()).into(img);
                    gridLayout.addView(view);
                    // setView rebuilds the whole grid from pathlist, which replaces the tile added
                    // just above.
                    setView();
                } catch (Exception ex) {
                    Log.e("save little bmp", ex + "");
                }
            }
            // Both bitmaps are released here; the grid loads the saved file, not the bitmap.
            if (bmp != null) {
                bmp.recycle();
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops updates while the page is hidden; onCreateView starts them again when the view is
        // rebuilt.
        if (null != util6) {
            util6.stopLocation();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != util6) {
            util6.stopLocation();
            util6 = null;
        }
    }


    /**
     * 点击返回
     */
    @Override
    public void back() {
        // With no pictures and none passed in, the page just goes back, and the caller gets no
        // result and no "imgPaths". Otherwise the full list, including paths passed in, is returned.
        if ((pathlist == null || pathlist.size() == 0) && (pathlist1 == null || pathlist1.size() == 0)) {
            super.back();
        } else {
            Intent intent = new Intent();
            Bundle bundle1 = new Bundle();
            bundle1.putStringArrayList("imgPaths", pathlist);
            intent.putExtras(bundle1);
            finishFragmentWhitReslut(Activity.RESULT_OK, intent);
        }
    }

}
