/*
 * A photo-capture page that shows photos in a grid, lets the user delete or preview them, and
 * stamps each new photo with a logo, the current address, a load code, the user name and a
 * timestamp before saving it as a JPEG. onCreateView starts a Baidu location request and reads the
 * "imgs" and "LoadID" arguments. initView copies the paths once, and setView rebuilds the grid
 * from pathlist after every change. The camera tile calls manageActivity.takePhoto. Its result
 * reaches onActivityResult, which watermarks and saves the photo and appends its path. back()
 * hands the final path list to the caller.
 */
package com.miterex.dms.ui.activity.cxgl;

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

public class CxZcpz extends BaseFragment {

    private View root;
    private GridLayout gridLayout;
    private BaiduLocationUtil6 util6;
    /**
     * Holds the argument list itself, not a copy. It is only read, and it may be null when "imgs"
     * is absent.
     */
    private ArrayList<String> pathlist1 = new ArrayList<>();
    /**
     * Working list of photo paths. The grid shows it, deletes and new photos change it, and back()
     * returns it.
     */
    private ArrayList<String> pathlist = new ArrayList<>();

    /**
     * Camera tile. setView removes it with all other views and re-adds it last, so it always sits
     * after the photos.
     */
    private View imageCame;
    private int PAIZHAO = 777;

    /**
     * Written only by the location callbacks, so address stays null until a fix arrives. A photo
     * taken before then is stamped without an address.
     */
    private double longitude;
    private double latitude;
    private String address;

    private String loadID;

    /**
     * Stays true for the fragment's lifetime, so a recreated view keeps the user's additions and
     * deletions instead of reloading the arguments.
     */
    private boolean pathsLoaded;

    public CxZcpz() {
        setPageName(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is reused across view recreations. A view can have only one parent, so
        // it is detached from the old container before being returned again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.psgl_pspz, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }

        // Giving root a click listener makes it clickable, so taps are consumed here and don't
        // reach views underneath the fragment.
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // Both callbacks store the same three values. The address comes from util6 rather than
        // from the BDLocation.
        BaiduLocationUtil6.ListenCallBack lc = new BaiduLocationUtil6.ListenCallBack() {

            @Override
            public void callBackOk(BaiduLocationUtil6 locationBase, BDLocation location) {
                address = util6.getAddrStr();
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                super.callBackOk(locationBase, location);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 locationBase, BDLocation location) {
                address = util6.getAddrStr();
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                super.callBackTimeOk(locationBase, location);
            }
        };

        // Location starts on every onCreateView call and is stopped in onStop and onDestroy.
        util6 = new BaiduLocationUtil6(getActivity(), lc);
        util6.setWaitAddr(true);
        util6.startLocation();

        pathlist1 = new ArrayList<String>();
        pathlist1 = getArguments().getStringArrayList("imgs");
        loadID = getArguments().getString("LoadID");

        initView(root);
        listener();

        return root;
    }

    private void listener() {
        imageCame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageActivity.takePhoto();

            }

        });
    }

    private void initView(View view) {
        setBtnBack(view);

        TextView txt = (TextView) view.findViewById(R.id.txtTop);
        txt.setText(R.string.zcpz);

        gridLayout = (GridLayout) view.findViewById(R.id.pspz_gridlayout);

        // Inflated again on each initView call. The removeAllViews in setView detaches it before
        // it is re-added, so it is never added twice.
        imageCame = View.inflate(manageActivity, R.layout.camera, null);
        gridLayout.addView(imageCame);

        // Paths from the arguments are copied once, so adding or removing photos never changes the
        // argument list. A missing "imgs" list leaves the grid empty.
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

    private void setView() {
        // Snapshot of pathlist shared by every tile's gallery listener in this pass. It stays
        // current because setView runs again after each change.
        final List<FKImgData> imageList = new ArrayList<>();
        if (pathlist != null && pathlist.size() > 0) {
            for (int i = 0; i < pathlist.size(); i++) {
                FKImgData fkImgData = new FKImgData();
                fkImgData.setAbsUrl(pathlist.get(i));
                imageList.add(fkImgData);
            }
        }

        gridLayout.removeAllViews();
        for (int i = 0; i < pathlist.size(); i++) {
            // Index into imageList. It matches because imageList and the tiles are built from
            // pathlist in the same order.
            final int currPosition = i;
            View view = View.inflate(manageActivity, R.layout.psgl_pspz_item, null);
            ImageView itemImage = (ImageView) view.findViewById(R.id.psgl_pspz_item_image);
            ImageView itemIcon = (ImageView) view.findViewById(R.id.psgl_pspz_item_icon);

            final String path = pathlist.get(i);
            Glide.with(manageActivity).load(path).into(itemImage);
            // The delete icon carries its path, and remove(Object) drops the first equal entry. If
            // the same path appears twice, only one copy goes per tap.
            itemIcon.setTag(path);
            itemIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = (String) v.getTag();
                    // Guards against a path that is already gone, for example after a second tap
                    // on a stale tile.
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
                    bundle.putInt("currPosition", currPosition);
                    openPage(pictureGalleryMain, bundle);
                }
            });

            gridLayout.addView(view);
        }
        gridLayout.addView(imageCame);
    }

    /**
     * Draws src onto a new ARGB_8888 bitmap of the same size, puts a half-size logo in the
     * bottom-right corner, then draws one text row per entry with an optional half-size icon. It
     * recycles src, so callers must use only the returned bitmap. drawableIds must be at least as
     * long as texts, and -1 means no icon for that row.
     */
    private Bitmap shuiyin(Bitmap src, int[] drawableIds, String[] texts) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        Paint gPaint = new Paint();
        gPaint.setAntiAlias(true);
        // 创建一个新的和SRC长度宽度一样的位图
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);
        cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src

        Bitmap bmpWater = BitmapFactory.decodeResource(getResources(), R.drawable.shuiyin_log);
        Bitmap bmpWater2 = Bitmap.createScaledBitmap(bmpWater, bmpWater.getWidth() / 2, bmpWater.getHeight() / 2, true);
        // The offsets are half the original logo size, which equals the scaled size. A 200x100
        // logo becomes 100x50 and is drawn at (w-100, h-50), so it touches the corner.
        cv.drawBitmap(bmpWater2, w - bmpWater.getWidth() / 2, h - bmpWater.getHeight() / 2, gPaint);// 在src的右下角画入水印

        gPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics()));
        gPaint.setColor(Color.WHITE);

        //设置阴影,模糊半径，x方向偏移量，y方向偏移量，阴影颜色
        gPaint.setShadowLayer(1, 0.5f, 0.5f, Color.BLACK);//字体阴影

        gPaint.setStrokeWidth(1.0f);
        gPaint.setStrokeJoin(Paint.Join.ROUND);
        gPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Rows are spaced txtViewHeight + startY apart, i.e. 12dp. At density 2 that is 24px, so
        // row i has its text baseline at h - 24*i - 12 and its icon top at h - 24*i - 35. Row 0 is
        // the bottom line.
        int txtViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        int startY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());

        float textMaxWidth = 0.0f;
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null && !"".equals(texts[i])) {
                float fLength = gPaint.measureText(texts[i]);
                if (fLength > textMaxWidth)
                    textMaxWidth = fLength;
            }
        }

        // Iterates from the last row down to row 0. Higher indices land higher on the image, so
        // texts[0] ends up at the bottom.
        for (int i = texts.length - 1; i >= 0; i--) {
            if (drawableIds[i] != -1) {
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), drawableIds[i]);
                Bitmap bmp2 = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 2, bmp.getHeight() / 2, true);

                cv.drawBitmap(bmp2, 10.0f, h - (txtViewHeight + startY) * i - 35, gPaint);
            }

            if (texts[i] != null)
                cv.drawText(texts[i], 40.0f, h - (txtViewHeight + startY) * i - startY, gPaint);// 添加文字
        }

        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();

        // Frees the source and logo bitmaps once they have been drawn into newb.
        if (src != null && !src.isRecycled()) {
            src.recycle();
        }
        if (bmpWater != null && !bmpWater.isRecycled()) {
            bmpWater.recycle();
        }
        if (bmpWater2 != null && !bmpWater2.isRecycled()) {
            bmpWater2.recycle();
        }

        return newb;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result just redraws the grid without adding a photo.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // The file name is built by plain concatenation, so this path must end with a
            // separator for the file to land inside that directory.
            String path = TrSetData.getCameraUserPathName();
            Log.e("path", path + "");
            //水印相机照片处理代码开始///
            Bitmap mBitmap = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(), 640);

            // Current time as yyyy-MM-dd HH:mm:ss, shown after the user name on the top row.
            String lat_lng = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
            int[] picids = {R.drawable.shuiyin_dingwei, R.drawable.shuiyin_chepai, R.drawable.account_new};
            // Each text pairs with the icon at the same index. The address goes on the bottom row,
            // the "loadCode" argument in the middle, and the user name with the time on top.
            String[] texts = new String[]{StrUtil.nullToStr(address),
                    StrUtil.nullToStr(getArguments().getString("loadCode")),
                    StrUtil.nullToStr(TrSetData.USER_NAME_CH) + " ● " + lat_lng};
            // shuiyin recycles the source bitmap and returns a new one
            mBitmap = shuiyin(mBitmap, picids, texts);
            //水印相机照片处理代码结束///
            if (mBitmap == null)
                return;
            // A random UUID name keeps each new photo from overwriting an earlier one.
            String ctxUid = UUID.randomUUID().toString();
            String ctxPathName = path + ctxUid + ".jpg";
            Log.e("name", ctxUid + "");
            FileOutputStream fOut = null;
            try {
                File f = new File(ctxPathName);
                fOut = new FileOutputStream(f);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                // The photo is encoded as JPEG at quality 60 into memory, then written to the file
                // in one call.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                fOut.write(baos.toByteArray());
                fOut.close();
                // The path is added and the grid redrawn only after the write succeeds. If any
                // exception occurs, it is logged and no path is added.
                pathlist.add(ctxPathName);
                setView();
            } catch (Exception e) {
                Log.e("save little bmp", e + "");
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            // The watermarked bitmap is freed whether or not saving succeeded, because only the
            // file path is kept.
            if (mBitmap != null) {
                mBitmap.recycle();
            }
        } else {

            setView();
        }
    }


    @Override
    public void back() {
        // Always reports RESULT_OK with the current paths under "imgPaths" and the LoadID argument
        // under "loadID".
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imgPaths", pathlist);
        bundle.putString("loadID", getArguments().getString("LoadID"));
        data.putExtras(bundle);
        finishFragmentWhitReslut(Activity.RESULT_OK, data);
    }

    private void wancheng() {

        // Returns only a "wancheng" flag set to true, with no photo paths.
        Intent dateIntent = new Intent();
        dateIntent.putExtra("wancheng", true);
        finishFragmentWhitReslut(Activity.RESULT_OK, dateIntent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location is not restarted in onStart. Only a new onCreateView starts it again.
        if (util6 != null) {
            util6.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing util6 makes later onStop calls skip stopLocation.
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
    }
}
