/*
 * Shows a photo screen for one payment: on opening it starts a Baidu location lookup and
 * immediately launches the camera through the hosting manage activity. Each returned photo is
 * stamped with a logo plus three text rows (address, name, and jbr with date), saved as a JPEG,
 * and added to pathlist. setView rebuilds the grid from pathlist, and uploadPhoto sends the photos
 * when the finish button is pressed. The location callback, the camera result and the upload all
 * read and write the same fields, so pathlist and address stay shared state across the fragment's
 * life.
 */
package com.miterex.dms.ui.activity.zhifu;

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
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.synchronization.DMSUpDown;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.fragment.PictureGalleryMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.CameraUtil;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Zfpz extends BaseFragment {

    private GridLayout gridLayout;
    /**
     * Absolute paths of the saved watermarked JPEGs in capture order; setView draws the grid from
     * this list and uploadPhoto sends the photos from it.
     */
    private List<String> pathlist = new ArrayList<String>();
    private View root;
    /**
     * Inflated once in initView and reused by every setView call, which appends it as the last
     * grid cell.
     */
    private View imageCame; //拍照入口视图
    private BaiduLocationUtil6 util6;
    /**
     * Filled by the location callback; whatever value is set when a photo returns is stamped on
     * it, so a photo taken before the first fix gets the text StrUtil.nullToStr makes of null.
     */
    private String address;
    private double latitude;
    private double longitude;

    // 传过来的数据
    private String name;
    private String date;
    private String price;
    private String jbr;
    private String type; //支付方式
    private String dingdanhao;//订单号

    public Zfpz() {
        setPageName(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached across view recreation; a view can have only one parent, so it
        // is detached from its old container before it is returned again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.psgl_pspz, null);
        } else {
            ViewGroup p = (ViewGroup) root.getParent();
            if (p != null) {
                p.removeView(root);
            }
        }
        // The empty listener makes the root clickable, so taps on blank areas are consumed here
        // and do not reach views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // 获取传递过来的值
        name = getArguments().getString("name");
        date = getArguments().getString("date");
        price = getArguments().getString("price");
        jbr = getArguments().getString("jbr");
        dingdanhao = getArguments().getString("dingdanhao");
        // The codes "0", "1" and "2" each select one of three string resources; null or any other
        // code leaves type unchanged.
        String st = getArguments().getString("type");
        if (st != null) {
            if ("0".equals(st))
                type = getString(R.string.xjzf);
            else if ("1".equals(st))
                type = getString(R.string.zfbzf);
            else if ("2".equals(st))
                type = getString(R.string.wxzf);
        }
        // 获取位置
        BaiduLocationUtil6.ListenCallBack listenCallBack = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 util, BDLocation location) {
                // Both the regular callback and the timed callback store the same three values, so
                // whichever fires last wins.
                address = util6.getAddrStr();
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                super.callBackOk(util, location);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 util, BDLocation location) {
                address = util6.getAddrStr();
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                super.callBackTimeOk(util, location);
            }

        };
        util6 = new BaiduLocationUtil6(getActivity(), listenCallBack);
        // setWaitAddr(true) is set before startLocation so the address string is requested
        // together with the fix.
        util6.setWaitAddr(true);
        util6.startLocation();

        initView(root);
        listener();
        // The camera opens as soon as the view is built; the grid, including the camera cell,
        // first appears only when onActivityResult calls setView.
        manageActivity.takePhoto();
        return root;
    }

    private void listener() {
        imageCame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageActivity.takePhoto();
            }
        });
    }

    /**
     * Must run before listener(), because listener() dereferences imageCame, which is created
     * here.
     */
    private void initView(View root) {
        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.zfpz);
        TextView txtTop2 = (TextView) root.findViewById(R.id.txtTop2);
        txtTop2.setText(R.string.wancheng);
        // The finish button uploads only when at least one photo exists; with an empty list it
        // shows a toast and does nothing else.
        txtTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果没有照片拍照,则toast提示
                if (pathlist != null && pathlist.size() > 0) {
                    uploadPhoto();
                } else {
                    Toast.makeText(manageActivity, R.string.qpzp, Toast.LENGTH_LONG).show();
                }

            }
        });
        gridLayout = (GridLayout) root.findViewById(R.id.pspz_gridlayout);
        imageCame = View.inflate(manageActivity, R.layout.camera, null);

    }

    private void setView() {
        // The gallery list is rebuilt on every refresh and captured by each cell's click listener,
        // so a cell always opens the list that matched the grid when it was drawn.
        final List<FKImgData> imageList = new ArrayList<>();
        if (pathlist != null && pathlist.size() > 0) {
            for (int i = 0; i < pathlist.size(); i++) {
                FKImgData info = new FKImgData();
                info.setAbsUrl(pathlist.get(i));
                imageList.add(info);
            }
        }

        // Removing all views also detaches the reused imageCame; without this, adding it again
        // would fail because it would still have a parent.
        gridLayout.removeAllViews();
        for (int i = 0; i < pathlist.size(); i++) {
            final int currPosition = i;
            View view = View.inflate(manageActivity, R.layout.psgl_pspz_item, null);
            ImageView psgl_pspz_item_image = (ImageView) view.findViewById(R.id.psgl_pspz_item_image);
            ImageView psgl_pspz_item_icon = (ImageView) view.findViewById(R.id.psgl_pspz_item_icon);
            String loclaPath = pathlist.get(i);
            Glide.with(manageActivity).load(loclaPath).into(psgl_pspz_item_image);
            psgl_pspz_item_icon.setTag(loclaPath);
            psgl_pspz_item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The path travels in the tag, and removal is by value, so the first matching
                    // entry is dropped; the grid is then rebuilt from the shortened list.
                    String tag = (String) view.getTag();
                    if (pathlist.contains(tag)) {
                        pathlist.remove(tag);
                        setView();
                    }
                }
            });

            view.setTag(loclaPath);
            // Opens the gallery at this cell's index; for example, tapping the second photo passes
            // currPosition 1 together with the full list.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PictureGalleryMain fra = new PictureGalleryMain();
                    Bundle args = new Bundle();
                    args.putSerializable("imageList", (Serializable) imageList);
                    args.putInt("currPosition", currPosition);
                    openPage(fra, args);
                }
            });

            gridLayout.addView(view);
        }
        gridLayout.addView(imageCame);
    }

    /**
     * A result other than request 101 with RESULT_OK only redraws the grid, so cancelling the
     * camera still shows the existing photos and the camera cell.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            CameraUtil.deleteCacheImg(data, manageActivity);
            // musicPath is the directory for saved photos and musicImagePath is the raw camera
            // file; the watermarked copy goes to the first, and the grid never shows the second.
            String musicPath = TrSetData.getCameraUserPathName();
            String musicImagePath = FraManageActivity.getPhotoCamareName();
            Log.e("path", "" + musicPath);
            Bitmap bitmap = ImgUtil.getLittleBmpFromCamare(musicImagePath, 640);
            // resId and values are matched by index, and row 0 (address) is drawn lowest on the
            // image; both arrays must have the same length, because shuiyin indexes resId with the
            // values index.
            int[] resId = {
                    R.drawable.shuiyin_dingwei,
                    R.drawable.shuiyin_distance,
                    R.drawable.account_new
            };
            String[] values = {
                    StrUtil.nullToStr(address),
                    StrUtil.nullToStr(name),
                    StrUtil.nullToStr(jbr) + " ● " + StrUtil.nullToStr(date)
            };
            Bitmap result = shuiyin(bitmap, resId, values);

            if (result != null) {
                String uuid = UUID.randomUUID().toString();
                // musicPath is joined to the file name with no separator added, so it must already
                // end with one; the random UUID gives each capture a distinct name.
                String filePath = musicPath + uuid + ".jpg";
                Log.e("name", "" + uuid);
                try {
                    File mmi = new File(filePath);
                    FileOutputStream fos = new FileOutputStream(mmi);
                    try {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // The image is encoded as JPEG at quality 60 into memory, then written in
                        // one call; the stream is closed in finally even if the write throws.
                        result.compress(Bitmap.CompressFormat.JPEG, 60, bos);
                        fos.write(bos.toByteArray());
                    } finally {
                        fos.close();
                    }
                    //保存成功后加入列表并刷新显示
                    pathlist.add(filePath);
                    // The path is added only after the file is written; if saving fails, the error
                    // is logged and the list and grid stay unchanged.
                    setView();
                } catch (Exception e) {
                    Log.e("save little bmp", "" + e);
                }
            }
            // shuiyin has already recycled bitmap when it succeeded, so this mainly covers the
            // branch where result is null.
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (result != null) {
                result.recycle();
            }
        } else {
            // Also the path taken when the camera is cancelled.
            setView();
        }

    }

    /**
     * 给图片上水印
     */
    private Bitmap shuiyin(Bitmap src, int[] resId, String[] values) {
        // Returns a new ARGB_8888 copy of src with the watermark drawn on it, and recycles src
        // before returning, so callers must not draw src afterwards.
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // 创建一个相同大小的bitmap
        Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // 创建一个新的画布
        Canvas canvas = new Canvas(newb);
        // 向画布中画入原始的图片
        canvas.drawBitmap(src, 0, 0, null);

        // 一个加水印
        Bitmap shuiyin = BitmapFactory.decodeResource(getResources(), R.drawable.shuiyin_log);
        // The logo is scaled to half size and placed so its bottom-right corner meets the image
        // corner; a 200x100 logo becomes 100x50 drawn at (width-100, height-50).
        Bitmap resizeBitmap = Bitmap.createScaledBitmap(shuiyin, shuiyin.getWidth() / 2, shuiyin.getHeight() / 2, true);
        canvas.drawBitmap(resizeBitmap, width - shuiyin.getWidth() / 2, height - shuiyin.getHeight() / 2, paint);

        // 加文字内容
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(1, 0.5f, 0.5f, Color.BLACK);
        paint.setStrokeWidth(1.0f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // blank and between are both 6dp, so each text row sits 12dp above the previous one; at
        // density 2 they are 12px each, giving rows spaced 24px apart.
        int blank = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        int between = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        //得到文本最长的宽度
        float maxWidth = 0;
        for (int i = 0; i < values.length; i++) {
            String strValue = values[i];
            if (strValue != null && !"".equals(strValue)) {
                float measureWidth = paint.measureText(strValue);
                if (measureWidth > maxWidth) {
                    maxWidth = measureWidth;
                }
            }
        }
        // Rows are drawn from the last index down to 0, and the vertical position depends only on
        // the index.
        for (int i = values.length - 1; i >= 0; i--) {
            int drawableId = resId[i];
            if (drawableId != -1) {
                Bitmap bitmapOne = BitmapFactory.decodeResource(getResources(), drawableId);
                Bitmap bitmapOneResize = Bitmap.createScaledBitmap(bitmapOne, bitmapOne.getWidth() / 2, bitmapOne.getHeight() / 2, true);
                // Icons are scaled to half size and drawn at x=10, with their top at height -
                // 12dp*i - 35px; index -1 in resId means the row has no icon.
                canvas.drawBitmap(bitmapOneResize, 10, height - ((between + blank) * i) - 35, paint); // 绘制缩小后的图
            }
            String strValue = values[i];
            if (strValue != null) {
                // The text baseline is height - 12dp*i - blank at x=40; with blank=12px and
                // height=640, rows 0, 1 and 2 fall at y=628, 604 and 580.
                canvas.drawText(strValue, 40, height - ((between + blank) * i) - blank, paint);
            }
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
        canvas.restore();
        // src, the full-size logo and its scaled copy are recycled here, but newb is returned live
        // for the caller to save and recycle.
        if (src != null && !src.isRecycled()) {
            src.recycle();
        }
        if (shuiyin != null && !shuiyin.isRecycled()) {
            shuiyin.recycle();
        }
        if (resizeBitmap != null && !resizeBitmap.isRecycled()) {
            resizeBitmap.recycle();
        }
        return newb;
    }

    /**
     * 增加水印，此函数暂时不用
     */
    private Bitmap shuiyin(Bitmap src, Bitmap bitmapOne) {
        // This variant copies src onto a new bitmap and draws bitmapOne with its top-left corner
        // 5dp in from the bottom-right edge; it recycles neither input, so the caller keeps
        // ownership of both.
        if (src == null) {
            return null;
        }

        int width = src.getWidth();
        int height = src.getHeight();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // 创建一个相同大小的bitmap
        Bitmap newb = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // 创建一个新的画布
        Canvas canvas = new Canvas(newb);
        // 向画布中画入原始的图片
        canvas.drawBitmap(src, 0, 0, null);
        // 设置水印文字属性
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
                getResources().getDisplayMetrics());
        paint.setTextSize(size);
        paint.setColor(Color.RED);// ARGB
        // 设置水印位置
        int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics());
        int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());

        canvas.drawBitmap(bitmapOne, width - offset, height - offset, paint);

        canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
        canvas.restore();
        return newb;
    }

    //  图片的上传
    private void uploadPhoto() {
        //上传模型
        BaseUploadReqModel<String> upload = new BaseUploadReqModel<String>();
        //上传参数
        List<Object> listParam = new ArrayList<Object>();
        // Builds one metadata record per photo, all sharing dingdanhao as DeliveryID.
        for (int i = 0; i < pathlist.size(); i++) {
            String localpath = pathlist.get(i);
            // Only the file name is sent as PhotoUrl; "/a/b/c.jpg" becomes "c.jpg", so it must
            // match the name under which the file itself is uploaded.
            String[] localpathArray = localpath.split("/");
            String localImagName = localpathArray[localpathArray.length - 1];
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("DeliveryID", dingdanhao);
            param.put("PhotoUrl", localImagName);
            param.put("Remark", "");
            listParam.add(param);
        }

        BaseUploadDataModel<Object> dataItem = new BaseUploadDataModel<>();
        // All records go in a single data item that names the server method, serialized with Gson
        // as the request body.
        dataItem.setMethodName("Upload_TransAction_Delivery_Photo");
        dataItem.setParams(listParam);
        upload.getUploadData().add(dataItem);
        String json = new GsonBuilder().create().toJson(upload);
        String api = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask.Callback back = new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {
                // The file uploads run only when both result flags of the metadata call are true;
                // if the second flag is false, the outcome is marked failed with no new info.
                if (result.isResult()) {
                    if (result.isResult2()) {
                        // 上传文件
                        for (int i = 0; i < pathlist.size(); i++) {
                            // pathlist is read here rather than copied, so changes to the list
                            // before this runs change which files are sent.
                            String thumPath = pathlist.get(i);
                            if (thumPath != null && thumPath.length() > 0) {
                                File thumFile = new File(thumPath);
                                DataResult upLoadResult = DMSUpDown.uploadDataImg(thumFile, manageActivity);
                                // A failed file marks the whole result failed, but later files are
                                // still attempted, and the info from the last failure overwrites
                                // earlier ones.
                                if (!upLoadResult.isResult()) {
                                    result.setResult(false);
                                    result.setInfo(upLoadResult.getInfo());
                                }
                            }
                        }
                    } else {
                        result.setResult(false);
                    }
                }

            }

            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    DialogUtil.showToast("图片上传成功");
                    // -1 is the value of Activity.RESULT_OK, reported back to the page that opened
                    // this one.
                    finishFragmentWhitReslut(-1, null);
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }
        };

        // addLoginComm is called before the endpoint and body are set, and execute starts the
        // request with the callback above.
        DMSAsynTask
                .create(manageActivity)
                .addLoginComm()
                .setParameter(api)
                .setParameterBody(json)
                .setCallback(back)
                .execute("");

    }

    /**
     * Fills three TextViews from values[0] to values[2], so values needs at least three entries.
     */
    private View getLayout(String[] values) {
        View view = View.inflate(manageActivity, R.layout.shuiyin, null);
        TextView name1 = (TextView) view.findViewById(R.id.name1_value);
        TextView name2 = (TextView) view.findViewById(R.id.name2_value);
        TextView name3 = (TextView) view.findViewById(R.id.name3_value);
        name1.setText(values[0]);
        name2.setText(values[1]);
        name3.setText(values[2]);
        return view;
    }

    /**
     * 生成当前布局的Bitmap
     */
    public Bitmap createViewBitmap(View v) {
        // Draws the view at its current size, so it must already be measured and laid out; a fresh
        // inflated view has zero width, and Bitmap.createBitmap rejects zero dimensions.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        v.draw(canvas);
        return b;
    }

    /**
     * Location is stopped whenever the page is hidden; onCreateView starts a new lookup the next
     * time the view is built.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (util6 != null) {
            util6.stopLocation();
        }
    }

    /**
     * Clearing util6 keeps onStop from stopping a destroyed instance again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
    }
}
