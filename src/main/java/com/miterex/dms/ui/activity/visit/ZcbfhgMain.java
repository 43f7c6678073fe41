/*
 * Records one visit task: a remark typed or dictated by voice, plus photos taken with the camera
 * and stamped with address, name, user and time before being saved as JPEG files. initData loads
 * the visit, its type "5" photos and whether the task row already exists. onCreateView builds the
 * UI and starts location so the address can be stamped on later photos. A grid adapter shows the
 * photos from visitData.photos, with an extra add cell, and save writes the remark, the photos
 * and, only once, the task row. When isSave is true the page is read only: no add cell, no delete
 * buttons, no voice input and no done button.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.example.yuyinlibrary.VoiceInface;
import com.example.yuyinlibrary.VoiceListener;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.model.SfaVisitPhotoModel;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.zhifu.ShowPhoto;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.MobileKeyUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.CameraUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class ZcbfhgMain extends BaseFragment {


    private View root;
    private ImageView ly;
    private EditText editText;
    private GridView gvPic;

    /**
     * Shared by the grid adapter, the camera result and save; its photos list is the only source
     * the grid draws from.
     */
    private SFAVisitDataModel visitData;
    /**
     * Upper limit of photos for which the add cell is still offered, read from configuration with
     * 1 passed as the fallback.
     */
    private int maxNum;
    private LinearLayout llContent;
    private String name;
    private String TaskID;
    /**
     * Set each time initData runs and used as the task start time when save inserts the task row.
     */
    private String st_time;
    /**
     * Last address reported by the location callbacks; it stays null until the first report, and
     * the watermark turns null into a string.
     */
    private String address;
    private BaiduLocationUtil6 util6;
    private boolean isSave;
    /**
     * True when a SFA_Visit_Task row already exists for this visit and task, so save does not
     * insert another one.
     */
    private boolean isWc;

    public ZcbfhgMain() {
        setPageName("zcbfqd_main");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation and on every view creation, so the visit, its photos, st_time and
        // isWc are reloaded each time.
        initData();
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.zcbfhg_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // The empty listener makes root clickable, so touches on blank areas are consumed here and
        // do not fall through to pages beneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ((TextView) root.findViewById(R.id.txtTop)).setText(getArguments().getString("title"));
        setBtnBack(root);
        llContent = (LinearLayout) root.findViewById(R.id.llContent);
        llContent.setVisibility(View.VISIBLE);
        isSave = getArguments().getBoolean("isSave");
        TextView sdName = (TextView) root.findViewById(R.id.sd_name);
        sdName.setText(getArguments().getString("name"));
        editText = (EditText) root.findViewById(R.id.edit);
        gvPic = (GridView) root.findViewById(R.id.grid);
        gvPic.setAdapter(new MyAdapter());
        ly = (ImageView) root.findViewById(R.id.ly);
        ly.setImageResource(R.drawable.yuying);
        // In read-only mode the remark box shows only when a stored remark is non-empty; in edit
        // mode it always shows.
        if (isSave) {
            if (visitData != null && visitData.Remark != null && visitData.Remark.length() > 0) {
                editText.setVisibility(View.VISIBLE);
                editText.setText(visitData.Remark);
            } else {
                editText.setVisibility(View.GONE);
            }
        } else {
            editText.setVisibility(View.VISIBLE);
        }


        // Both the normal and the timed callback store the address string, so a photo taken after
        // either one is stamped with it.
        BaiduLocationUtil6.ListenCallBack callBack = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 l, BDLocation location) {
                address = util6.getAddrStr();

                super.callBackOk(l, location);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 l, BDLocation location) {
                address = util6.getAddrStr();
                super.callBackTimeOk(l, location);
            }
        };
        util6 = new BaiduLocationUtil6(getActivity(), callBack);
        // Location keeps running until onStop or onDestroy stops it.
        util6.setWaitAddr(true);
        util6.startLocation();
        if (isSave) {
            editText.setEnabled(false);
            ly.setVisibility(View.GONE);
        } else {
            VoiceListener vl = new VoiceListener(manageActivity);
            vl.init(ly, new VoiceInface() {
                @Override
                public void getValue(String s) {
                    // Recognised text is appended to what is already typed. If the result ends
                    // with the full-width stop "。", one trailing stop is removed, for example
                    // "abc" plus "def。" becomes "abcdef".
                    String text = editText.getText().toString() + s;
                    if (text != null && text.length() > 0 && "。".equals(text.substring(text.length() - 1, text.length()))) {
                        text = text.substring(0, text.length() - 1);
                        editText.setText(text);
                    } else {
                        editText.setText(text);
                    }
                }
            });

            TextView topRight = (TextView) root.findViewById(R.id.txtTop2);
            if (isSave) {
                topRight.setVisibility(View.GONE);
            } else {
                topRight.setVisibility(View.VISIBLE);
            }

            topRight.setText(R.string.wc);
            topRight.setTextColor(Color.WHITE);
            topRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });
        }

        return root;
    }

    /**
     * The count query reads only the first row; any count above 0 marks the task as already done,
     * and a null cursor or no rows leaves isWc false.
     */
    public void initData() {
        String cou = ConfigData.getConfigValue("MaxQtphotonums");
        maxNum = StrUtil.nullToInt(cou, 1);
        st_time = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
        String visitID = getArguments().getString("VisitID");
        name = getArguments().getString("name");
        visitData = SFAVisitDataModel.getDataByVisitID(visitID, false);
        // Loads the visit's photos of type "5" into visitData.photos; the same type code is used
        // when photos are saved and when new ones are created.
        visitData.getPhoto("5");
        TaskID = getArguments().getString("TaskID");

        String sql = "select count(*) as num from SFA_Visit_Task where VisitID=? and TaskID=?";
        Cursor cursor = TrSetData.getDbUser().getRawSql(sql, new String[]{visitData.VisitID, TaskID});
        isWc = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int num = cursor.getInt(cursor.getColumnIndex("num"));
                isWc = num == 0 ? false : true;
            }
            cursor.close();
        }

    }

    /**
     * 保存
     */
    public void save() {
        // The remark is written even when it is empty, and photos are saved only when the list is
        // non-empty. The reply uses result code 810 and carries mVisitId.
        String text = editText.getText().toString();
        // 备注以参数方式写入，引号不影响SQL
        TrSetData.getDbUser().execSQL("update SFA_Visit set Remark=? where VisitID=?", new String[]{text, visitData.VisitID});
        if (visitData.photos.size() > 0) {
            visitData.savePhotoData("5");
        }
        // Only the first save for a visit and task inserts the row, with st_time from page load
        // and the current time as end.
        if (!isWc) {
            String et_time = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
            ZcbfMain.insertTask(visitData.VisitID, TaskID, st_time, et_time);
        }
        Intent data = new Intent();
        data.putExtra("mVisitId", visitData.VisitID);
        finishFragmentWhitReslut(810, data);
    }


    /**
     * Copies bitmap onto a new ARGB_8888 bitmap of the same size and draws a logo in the
     * bottom-right corner plus one row per string, each with an optional icon. imgs must be at
     * least as long as strs, and -1 skips an icon. The input bitmap is recycled, so callers must
     * not draw it afterwards. It returns null only when bitmap is null.
     */
    private Bitmap shuiyin(Bitmap bitmap, int[] imgs, String[] strs) {

        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // 创建一个新的和SRC长度宽度一样的位图
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);
        // 在 0，0坐标开始画入src
        cv.drawBitmap(bitmap, 0, 0, null);

        // 在 右下角画入水印
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.shuiyin_log);
        // The logo is scaled to half size and placed at w minus half its width and h minus half
        // its height, so it sits flush in the bottom-right corner. For example, a 100x60 logo on a
        // 640x480 photo becomes 50x30, drawn at (590, 450).
        Bitmap b1 = Bitmap.createScaledBitmap(b, b.getWidth() / 2, b.getHeight() / 2, true);
        cv.drawBitmap(b1, w - b.getWidth() / 2, h - b.getHeight() / 2, paint);
        // 设置字体画笔
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(1f, 0.5f, 0.5f, Color.BLACK);
        paint.setStrokeWidth(1);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        int xiaojianju = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        int jianju = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());

        float nw = 0;
        for (int i = 0; i < strs.length; i++) {
            if (strs[i] != null && !"".equals(strs[i])) {
                float v = paint.measureText(strs[i]);
                if (v > nw) {
                    nw = v;
                }
            }
        }
        // Row i is raised by i times (jianju + xiaojianju), 12dp in pixels, so index 0 is the
        // bottom row. At density 2 with h=480 the text baselines fall at y 468, 444 and 420:
        // address at the bottom, then name, then user and time. Icons go at x 10 and text at x 40.
        for (int i = strs.length - 1; i >= 0; i--) {
            if (imgs[i] != -1) {
                Bitmap tm = BitmapFactory.decodeResource(getResources(), imgs[i]);
                Bitmap sc = Bitmap.createScaledBitmap(tm, tm.getWidth() / 2, tm.getHeight() / 2, true);
                cv.drawBitmap(sc, 10, h - (i * (jianju + xiaojianju)) - 35, paint);
            }
            if (strs[i] != null) {
                cv.drawText(strs[i], 40, h - (i * (jianju + xiaojianju)) - xiaojianju, paint);
            }
        }


        // 保存
        cv.save(Canvas.ALL_SAVE_FLAG);
        // 恢复
        cv.restore();


        // The source and both logo bitmaps are freed here; only newb is still in use after the
        // return.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();

        }
        if (b != null && !b.isRecycled()) {
            b.recycle();

        }
        if (b1 != null && !b1.isRecycled()) {
            b1.recycle();
        }

        return newb;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 101 with RESULT_OK. It reads the latest camera file, scales it
        // to 640, stamps it, and writes it under a random UUID name in the camera user path.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                CameraUtil.deleteCacheImg(data, manageActivity);
                String path = TrSetData.getCameraUserPathName();
                Log.e("path", path + "");
                Bitmap m = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(), 640);
                String name = DateUtil.getDateStr("yyyy-MM-dd HH:mm");
                Bitmap bitmap = shuiyin(m,
                        new int[]{R.drawable.shuiyin_dingwei, R.drawable.shuiyin_distance, R.drawable.account_new},
                        new String[]{StrUtil.nullToStr(address), StrUtil.nullToStr(this.name), StrUtil.nullToStr(TrSetData.USER_NAME_CH) + " ● " + name});
                if (bitmap != null) {

                    String image_name = UUID.randomUUID().toString();
                    Log.e("name", image_name + "");
                    // 写入缓存中
                    boolean saved = false;
                    try {
                        File file = new File(path, image_name + ".jpg");
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // JPEG quality 60. The stream is closed in finally, so a failed write
                            // still releases the file.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                            fos.write(baos.toByteArray());
                        } finally {
                            fos.close();
                        }
                        saved = true;
                    } catch (Exception e) {
                        Log.e("save little bmp", e + "");
                    }
                    SfaVisitPhotoModel sf = new SfaVisitPhotoModel();
                    sf.GUID = MobileKeyUtil.getKey();
                    sf.Photo = image_name + ".jpg";
                    sf.CustomerID = getArguments().getString("id");
                    sf.UserID = TrSetData.USER_ID;
                    sf.PhotoType = "5";
                    sf.PhotoDate = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
                    // The photo model is added only when the file was written; a failed write
                    // drops the photo, but the grid is still refreshed.
                    if (saved) {
                        visitData.photos.add(sf);
                    }
                    ((BaseAdapter) gvPic.getAdapter()).notifyDataSetChanged();
                }

                if (m != null) {
                    m.recycle();
                }
                if (bitmap != null) {
                    bitmap.recycle();
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (util6 != null) {
            util6.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
    }

    /**
     * Grid of photo cells followed by one add cell. bzNum is 0 and never changes, so positions map
     * straight to photo indexes.
     */
    private class MyAdapter extends BaseAdapter {

        private int bzNum = 0;

        @Override
        public int getCount() {
            // Add cell appears only in edit mode while the count is below maxNum. For example,
            // with maxNum 3 and 2 photos there are 3 cells and the last one opens the camera; with
            // 3 photos there are just 3 photo cells.
            return (visitData.photos.size() < maxNum && !isSave) ? visitData.photos.size() + 1 + bzNum : visitData.photos.size() + bzNum;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int index = position - bzNum;
            Log.e("index", index + "");
            View v = null;
            if (index < visitData.photos.size()) {
                v = View.inflate(manageActivity, R.layout.bfhg_photo_item1, null);
                ImageView img = (ImageView) v.findViewById(R.id.img);
                String path = TrSetData.getCameraUserPathName() + visitData.photos.get(index).Photo;
                File file = new File(path);
                // A local file is decoded directly; otherwise the image is loaded by name from the
                // server image path, with R.drawable.goods as placeholder.
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    img.setImageBitmap(bitmap);
                } else {
                    DMSImg.create().loadImage(manageActivity, img, R.drawable.goods, DMSImg.getImgUrlPath(), visitData.photos.get(index).Photo);
                }

                v.setTag(index);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is stored in the view's tag. ShowPhoto is always given the
                        // local path, even for photos that were loaded remotely.
                        int tag = (Integer) v.getTag();
                        String p = TrSetData.getCameraUserPathName() + visitData.photos.get(tag).Photo;
                        ShowPhoto fragment = new ShowPhoto();
                        Bundle b = new Bundle();
                        b.putString("url", p);
                        openPage(fragment, b);
                    }
                });

                View delete = v.findViewById(R.id.delete);
                if (index >= 0 && !isSave) {
                    delete.setVisibility(View.VISIBLE);
                    // The tag holds the model itself, so removal by object still works after
                    // earlier deletes have moved the indexes. The local file is deleted before the
                    // list entry is removed.
                    delete.setTag(visitData.photos.get(index));
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SfaVisitPhotoModel model = (SfaVisitPhotoModel) v.getTag();
                            String path = TrSetData.getCameraUserPathName() + model.Photo;
                            File file = new File(path);
                            if (file.exists()) {
                                file.delete();
                            }
                            visitData.photos.remove(model);
                            ((BaseAdapter) gvPic.getAdapter()).notifyDataSetChanged();
                        }
                    });
                } else {
                    delete.setVisibility(View.GONE);
                }
            } else {
                v = View.inflate(manageActivity, R.layout.bfhg_photo_item, null);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        manageActivity.takePhoto();
                    }
                });
            }

            return v;
        }
    }

    /**
     * Back closes the page with RESULT_OK and no data, so nothing is saved unless save ran first.
     */
    @Override
    public void back() {
        finishFragmentWhitReslut(Activity.RESULT_OK, null);
    }
}
