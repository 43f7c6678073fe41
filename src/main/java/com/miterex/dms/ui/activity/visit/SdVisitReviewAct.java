/*
 * Lets a user write or view a visit review made of a text remark and photos. initView picks one of
 * three modes from intent extras. View-only (isSave) downloads the visit's photos and shows them
 * read-only. Edit (isEdit) downloads them, copies them into photoList and then enables editing;
 * otherwise editing starts with an empty list. While editing, voice input appends to the remark,
 * location fills address, and each camera result is watermarked, written as a JPEG and appended to
 * photoList; save returns the remark and photoList to the caller as the activity result.
 */
package com.miterex.dms.ui.activity.visit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.example.yuyinlibrary.VoiceInface;
import com.example.yuyinlibrary.VoiceListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SfaVisitPhotoModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.VisitPhotoModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.MobileKeyUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.UtilPhoto;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.CameraUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 终端复盘
 */

public class SdVisitReviewAct extends HzBaseActivity {

    private GridView gvPic;//图片
    private EditText editText;//文本
    /**
     * Editable photos shown by MyAdapter and returned by save; entries taken here hold a bare file
     * name, while entries copied from the server hold the server's Photo string.
     */
    private List<SfaVisitPhotoModel> photoList;
    /**
     * Last address stored by the location callbacks; it stays null until one arrives and becomes
     * the bottom watermark row.
     */
    private String address;
    /**
     * Upper bound on photos: once photoList.size() reaches it, the grid drops its take-photo cell.
     */
    private  int maxNum;//可以照的张数
    private boolean isEdit;//是否编辑
    /**
     * Created only in initReview, so the lifecycle methods check it for null before stopping
     * location.
     */
    private BaiduLocationUtil6 util6;
    private LinearLayout llContent;//主内容

    /**
     * Photos downloaded by initData; MyAdapterOnline reads it directly, and in edit mode it is
     * only the source copied into photoList.
     */
    private List<VisitPhotoModel> photoListOnline;
    private String VisitID;//拜访ID
    private String Remark;
    /**
     * When true the screen is read-only: no take-photo cell, no delete buttons, and the voice and
     * done controls are hidden.
     */
    private boolean isSave;//是否查看页面
    /**
     * Shop name from the intent; shown in the header and used as the middle watermark row.
     */
    private String name;
    private ImageView ly;
    /**
     * Turned into the done button that calls save, only in the editable layout.
     */
    private TextView tvWc;//完成


    /**
     * All extras are read before branching because initData and initReview depend on VisitID,
     * Remark, name and maxNum. In edit mode the grid has no adapter until the download succeeds.
     */
    @Override
    public void initView() {
        setBtnBack();
        UtilMenTen.testLog("222222222222222");
         isEdit = getIntent().getBooleanExtra("isEdit",false);
        photoList = new ArrayList<>();
        TextView txtTop= (TextView) findViewById(R.id.txtTop);
        txtTop.setText(getIntent().getStringExtra("title"));
        llContent= (LinearLayout) findViewById(R.id.llContent);
        VisitID=getIntent().getStringExtra("VisitID");
        Remark=getIntent().getStringExtra("reviewRemark");
        // Config value "MaxQtphotonums" parsed as an int, with 1 passed to nullToInt as the
        // fallback.
        maxNum = StrUtil.nullToInt(ConfigData.getConfigValue("MaxQtphotonums"), 1);
        name = getIntent().getStringExtra("name");
        isSave=getIntent().getBooleanExtra("isSave",false);
        TextView sd_name= (TextView) findViewById(R.id.sd_name);
        sd_name.setText(getIntent().getStringExtra("name"));
        UtilMenTen.testLog("isSave=="+isSave);
        editText = (EditText) findViewById(R.id.edit);
        gvPic = (GridView) findViewById(R.id.grid);
        ly= (ImageView) findViewById(R.id.ly);
        ly.setImageResource(R.drawable.yuying);
        tvWc= (TextView) findViewById(R.id.txtTop2);
        // In view mode the click listener sits on the grid itself, because MyAdapterOnline cells
        // carry no listeners of their own.
        if (isSave){//查看页面
            initData();
            // 监听图片
            gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds one FKImgData per downloaded photo so gallery indices match grid
                // positions; an entry with an empty Photo is still added, without a URL, to keep
                // that alignment.
                if (photoListOnline != null && photoListOnline.size() > 0) {
                    List<FKImgData> imgList = new ArrayList<FKImgData>();
                    for (int i = 0; i < photoListOnline.size(); i++) {
                        VisitPhotoModel photoModel = photoListOnline.get(i);
                        FKImgData dms = new FKImgData();
                        if (photoModel.Photo != null && photoModel.Photo.length() > 0)
                            dms.PhotoUrl = photoModel.Photo;
                        imgList.add(dms);
                    }
                    Bundle bund = new Bundle();
                    bund.putSerializable("imageList", (Serializable) imgList);
                    bund.putInt("currPosition", position);
                    Intent intent = new Intent(activity, PictureGalleryMainAct.class);
                    intent.putExtras(bund);
                    startActivity(intent);
                }
                }
            });
        }else{
            if (isEdit){
                initData();
            }else {
                initReview();
            }
        }
    }

    //可编辑
    private void initReview(){
        //检索环境
        gvPic.setAdapter(new MyAdapter());
        llContent.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);
        // Recognized speech is appended to the current remark rather than replacing it.
        VoiceListener v=new VoiceListener(activity);
        v.init(ly, new VoiceInface() {
            @Override
            public void getValue(String s) {
                String s1=editText.getText().toString()+s;
                // Example: remark "ab" plus recognized "cd。" gives "abcd。"; its last character is
                // the full-width stop, so "abcd" is written back. Any other ending is kept as is.
                if (s1!=null&&s1.length()>0&&"。".equals(s1.substring(s1.length()-1,s1.length()))){
                    editText.setText(s1.substring(0,s1.length()-1));
                }else {
                    editText.setText(s1);
                }

            }
        });
        tvWc.setVisibility(View.VISIBLE);
        tvWc.setText(R.string.wc);
        tvWc.setTextColor(Color.WHITE);
        tvWc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // 启动定位
        BaiduLocationUtil6.ListenCallBack callBack = new BaiduLocationUtil6.ListenCallBack() {
            // Both callbacks read the address from util6 rather than from bdLocation; util6 is
            // assigned before startLocation is called.
            @Override
            public void callBackOk(BaiduLocationUtil6 baiduLocationUtil6, BDLocation bdLocation) {
                address = util6.getAddrStr();
                super.callBackOk(baiduLocationUtil6, bdLocation);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 baiduLocationUtil6, BDLocation bdLocation) {
                address = util6.getAddrStr();
                super.callBackTimeOk(baiduLocationUtil6, bdLocation);
            }
        };

        util6 = new BaiduLocationUtil6(activity, callBack);
        util6.setWaitAddr(true);
        util6.startLocation();
    }

    /**
     * Requests table Down_SFA_Visit_Photo_OnLine for this VisitID with PhotoType 5, the same type
     * onActivityResult gives new photos. The reply is handled in processing on the callback, so
     * everything that depends on photoListOnline happens there.
     */
    public void initData() {
        String parameterPage = DMSGlobalService.getAPIPageDownload(activity);
        // 条件
        TableModel tab = new TableModel("Down_SFA_Visit_Photo_OnLine")
                .addParams("VisitID", StrUtil.nullToStr(VisitID))
                .addParams("PhotoType", 5);
        BaseReqModel reqModel;
        reqModel = DMSGlobalService.createLoginBaseReqModel(tab);
        Gson gpd = new GsonBuilder().create();
        String str = gpd.toJson(reqModel);
        Log.i("ok", "body：" + str);

        DMSAsynTask dmsAsy;
        dmsAsy = DMSAsynTask.create(activity).addLoginComm()
                .setParameter(parameterPage)
                .setParameterBody(str)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult rst) {
                        // Three checks must all pass before the list is used: the transport
                        // result, isResult2 after JSON conversion, and the server's own flag in
                        // res1. Each failure shows its own message as a toast and leaves the grid
                        // without an adapter.
                        if (rst.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();


                            // Called before getDatas so that the cast on the next line reads the
                            // parsed BaseResModel.
                            DMSGlobalService.jsonToObj(rst, type);
                            BaseResModel<BaseModel> res1 = (BaseResModel<BaseModel>) rst.getDatas();
                            if (rst.isResult2()) {// 处理是否成功
                                if (res1.isResult()) {
                                    photoListOnline = res1.getData().getDown_SFA_Visit_Photo_OnLine();
                                    if (isSave) {//查看页面
                                        //检索环境
                                        gvPic.setAdapter(new MyAdapterOnline());
                                        llContent.setVisibility(View.VISIBLE);
                                        editText.setEnabled(false);
                                        ly.setVisibility(View.GONE);
                                        tvWc.setVisibility(View.GONE);
                                        // A missing or empty remark hides the text box entirely in
                                        // view mode.
                                        if (Remark!=null&&Remark.length()>0){
                                            editText.setVisibility(View.VISIBLE);
                                            editText.setText(Remark);
                                        }else {
                                            editText.setVisibility(View.GONE);
                                        }

                                    }else {
                                        // Edit mode copies the downloaded fields into new
                                        // SfaVisitPhotoModel entries. GUID and photoAbsolute stay
                                        // unset and Photo keeps the server string, so the grid
                                        // loads these remotely and save later trims them.
                                        editText.setVisibility(View.VISIBLE);
                                        editText.setText(Remark);
                                        if (photoListOnline!=null&&photoListOnline.size()>0){
                                            for (int i=0;i<photoListOnline.size();i++){
                                                VisitPhotoModel visitPhotoModel=photoListOnline.get(i);
                                                SfaVisitPhotoModel sfaVisitPhotoModel=new SfaVisitPhotoModel();
                                                sfaVisitPhotoModel.Photo=visitPhotoModel.Photo;
                                                sfaVisitPhotoModel.CustomerID=visitPhotoModel.CustomerID;
                                                sfaVisitPhotoModel.UserID=visitPhotoModel.UserID;
                                                sfaVisitPhotoModel.PhotoType=visitPhotoModel.PhotoType;
                                                sfaVisitPhotoModel.PhotoDate=visitPhotoModel.PhotoDate;
                                                photoList.add(sfaVisitPhotoModel);//转为可编辑的图片数据
                                            }
                                        }
                                        // In edit mode initReview runs only here, after photoList
                                        // is filled, so MyAdapter's first count already includes
                                        // the downloaded photos.
                                        initReview();
                                    }

                                } else {
                                    DialogUtil.showToast(res1.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(rst.getInfo());
                            }

                        } else {
                            DialogUtil.showToast(rst.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult rst) {

                    }
                });
        dmsAsy.execute("");
    }

    /**
     * 保存
     */
    public void save() {
        String s=editText.getText().toString();
        // Saving is refused only when both the remark and photoList are empty; either one alone is
        // enough.
        if ((s==null||(s!=null&&s.length()<=0))&&(photoList==null||(photoList!=null&photoList.size()<=0))){
            DialogUtil.showToast("请填写备注或者拍照");
            return;
        }
        Intent data = new Intent();
        data.putExtra("visitRemark",StrUtil.nullToStr(s));
        // Entries whose Photo contains "UploadImage" are cut to the part after the last "/", e.g.
        // "a/UploadImage/b/x.jpg" becomes "x.jpg". The change is made in place on the list
        // entries.
        for (int i=0;i<photoList.size();i++){
            SfaVisitPhotoModel sfaVisitPhotoModel=photoList.get(i);

            if(sfaVisitPhotoModel.Photo!=null&&sfaVisitPhotoModel.Photo.contains("UploadImage")){
                sfaVisitPhotoModel.Photo=sfaVisitPhotoModel.Photo.substring(sfaVisitPhotoModel.Photo.lastIndexOf("/")+1);
            }
        }
        // The list passed back is the same object the grid reads.
        data.putExtra("reviewPhotoList",(Serializable)photoList);
        // The caller reads "visitRemark" and "reviewPhotoList" from the result.
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * @param bitmap   图片
     * @param markImgs 图标
     * @param markStrs 地址 名称 用户名称及时间
     * @return
     */
    private Bitmap shuiyin(Bitmap bitmap, int[] markImgs, String[] markStrs) {
        // Draws a watermark onto a copy of bitmap and returns the copy, or null for a null bitmap.
        // The input bitmap is recycled before returning, so callers may use only the result.
        // markImgs must be at least as long as markStrs.
        if (bitmap == null)
            return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Bitmap newBmp;
        Canvas cv;
        Paint paint;
        paint = new Paint();
        paint.setAntiAlias(true);
        // 创建带有图片的空位图
        newBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // 创建空白图片
        cv = new Canvas(newBmp);

        // 添加“当前图片”
        cv.drawBitmap(bitmap, 0, 0, null);

        // 添加水印图片(位于右下角)
        // 加载水印图片
        Bitmap markBmpTempImg = BitmapFactory.decodeResource(getResources(), R.drawable.shuiyin_log);
        // The logo is halved and drawn at (w minus half its width, h minus half its height), so
        // its bottom-right corner meets the image's corner.
        Bitmap markBmpImg = Bitmap.createScaledBitmap(markBmpTempImg, markBmpTempImg.getWidth() / 2, markBmpTempImg.getHeight() / 2, true);
        cv.drawBitmap(markBmpImg, w - markBmpTempImg.getWidth() / 2, h - markBmpTempImg.getHeight()
                / 2, paint);
        // 添加文字
        float textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 6, getResources()
                        .getDisplayMetrics());
        paint.setTextSize((int) textSize);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(1f, 0.5f, 0.5f, Color.BLACK);// 字体阴影
        paint.setStrokeWidth(1.0f);
        paint.setStrokeJoin(Paint.Join.ROUND);// 接合处的洒脱程度
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // yPadding and lineWidth are both 6dp, so rows are 12dp apart; at density 2 each is 12 px
        // and the row pitch is 24 px.
        int yPadding =
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 6,
                        getResources().getDisplayMetrics());
        int lineWidth =
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 6,
                        getResources().getDisplayMetrics());

        //获取三个中最大的文字宽度
        float msg_length = 0;
        float temp_length = 0;
        for (int i = 0; i < markStrs.length; i++) {
            if (markStrs[i] != null && !"".equals(markStrs[i])) {
                temp_length = paint.measureText(markStrs[i]);
                if (temp_length > msg_length) {
                    msg_length = temp_length;
                }
            }
        }
        //写文字信息和图标
        for (int i = markStrs.length - 1; i >= 0; i--) {
            // Row i's text baseline is h - 12dp*i - 6dp and its icon top is h - 12dp*i - 35 px.
            // Example: density 2, h 480 gives baselines 468, 444 and 420 for rows 0, 1 and 2, so
            // index 0 is the bottom row. A -1 in markImgs skips the icon and a null string skips
            // the text.
            if (markImgs[i] != -1) {
                //加载图片
                Bitmap tempImg = BitmapFactory.decodeResource(getResources(), markImgs[i]);
                tempImg = Bitmap.createScaledBitmap(tempImg, tempImg.getWidth() / 2, tempImg.getHeight() / 2, true);
                cv.drawBitmap(tempImg, 10, h - (lineWidth + yPadding) * i - 35, paint);
            }
            if (markStrs[i] != null) {
                cv.drawText(markStrs[i], 40, h - (lineWidth + yPadding) * i - yPadding, paint);
            }
        }

        // 存储新合成的图片
        cv.save(Canvas.ALL_SAVE_FLAG);
        // 存储
        cv.restore();
        // 释放资源
        if (bitmap != null && !bitmap.isRecycled()) {
            // After this point the caller's bitmap can no longer be drawn.
            bitmap.recycle();
        }
        if (markBmpTempImg != null && !markBmpTempImg.isRecycled()) {
            markBmpTempImg.recycle();
        }

        if (markBmpImg != null && !markBmpImg.isRecycled()) {
            markBmpImg.recycle();
        }

        return newBmp;
    }

    /**
     * Handles only request code 101 with RESULT_OK; every result is still passed on to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101 && resultCode == RESULT_OK) {
            String pathname = TrSetData.getCameraUserPathName();
            File path = new File(pathname);
            // mkdir creates only the last directory level, so the parent must already exist.
            if (!path.exists()) {
                path.mkdir();
            }
            Log.e("path", pathname + "");

            CameraUtil.deleteCacheImg(data, activity);
            // Loads the camera's file through getLittleBmpFromCamare with 640 as the size limit,
            // then watermarks it.
            Bitmap bmp = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(), 640);
            // Icons and strings pair by index: index 0 (address) ends up as the bottom row in
            // shuiyin and index 2 (user name and time) as the top one.
            int[] markImgId = new int[]{R.drawable.shuiyin_dingwei, R.drawable.shuiyin_distance, R.drawable.account_new};
            String[] markStrs = new String[]{
                    StrUtil.nullToStr(address),//地址
                    StrUtil.nullToStr(name),//名称
                    StrUtil.nullToStr(TrSetData.USER_NAME_CH) + " ● "+ DateUtil.getDateStr("yyyy-MM-dd HH:mm")// 用户名称  时间
            };
            Bitmap tmp = shuiyin(bmp, markImgId, markStrs);
            Log.e("tmp", tmp + "");
            File file = null;
            if (tmp != null) {
                // This local name shadows the field name; the watermark strings above already used
                // the field.
                String name = UUID.randomUUID().toString();
                Log.e("name", "" + name);
                FileOutputStream fos = null;
                try {
                    // 保存文件
                    file = new File(pathname, name + ".jpg");

                    fos = new FileOutputStream(file);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG quality 60, encoded to an in-memory buffer and then written to the
                    // file.
                    tmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                    // 写入sd卡中
                    byte[] bs = baos.toByteArray();
                    fos.write(bs);
                    fos.close();
                } catch (Exception e) {
                    Log.e("save little bmp", "" + e);
                    // Clearing file here is what keeps a failed write out of photoList.
                    file = null;
                } finally {
                    // The finally block also closes the stream on the failure path.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            Log.e("save little bmp", "" + e);
                        }
                    }
                }
                if (file != null) {
                UtilMenTen.log("photo==" + pathname + name + ".jpg");
                SfaVisitPhotoModel po=new SfaVisitPhotoModel();
                po.GUID= MobileKeyUtil.getKey();
                            // Photo keeps only the file name; MyAdapter and the delete button
                            // rebuild the full path by appending it to getCameraUserPathName().
                            po.Photo=name+".jpg";
                            po.CustomerID=getIntent().getStringExtra("id");
                             po.UserID=TrSetData.USER_ID;
                // Type "5" matches the PhotoType filter in initData.
                po.PhotoType="5";
                             po.PhotoDate=DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
                // file is set to null when the write threw, so this entry is added only for a
                // written file and file is non-null here.
                po.photoAbsolute =file.getAbsolutePath();
                // The take-photo cell exists only in MyAdapter, so the grid already has an adapter
                // whose count reads photoList directly.
                photoList.add(po);
                ((BaseAdapter) gvPic.getAdapter()).notifyDataSetChanged();
                }
            }
            // If bmp was non-null, shuiyin already recycled it; tmp is recycled after writing
            // because only the file is kept.
            if (bmp != null) {
                bmp.recycle();
            }
            if (tmp != null) {
                tmp.recycle();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        // Location stops whenever this activity stops, for example while another activity covers
        // it. Nothing in this class restarts it, so address keeps its last value.
        super.onStop();
        // 开启定位 退出关闭
        if (util6 != null)
            util6.stopLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops location again and drops the reference so the helper is not reused.
        if (util6 != null) {
            Log.i("ok", "SdVisitReview_onDestroy");
            util6.stopLocation();
            util6 = null;
        }
    }

    /**
     * 图片适配器(可编辑)
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * Offset subtracted from every position; it is 0 and never changed here, so positions map
         * directly to photoList indices.
         */
        private int bzNum=0;
        @Override
        public int getCount() {

            // Example: with maxNum 3, two photos give 3 cells, the last being take-photo; three
            // photos give 3 cells and no take-photo cell.
            if (photoList.size() < maxNum&&!isSave) {
                // 判断是否能添加图片
                return photoList.size() + 1+bzNum;
            } else {
                return photoList.size()+bzNum;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * convertView is ignored and a new cell is inflated each time, so every cell gets fresh
         * listeners and tags for its position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View tempView = null;
            int index = position - bzNum;
            Log.e("index", index + "");
            if (index < photoList.size()) {
                tempView = View.inflate(activity, R.layout.bfhg_photo_item1, null);
                ImageView imageView = (ImageView) tempView.findViewById(R.id.img);
                String path = TrSetData.getCameraUserPathName()+ photoList.get(index).Photo;
                File file = new File(path);
                // Photos taken here exist in the camera directory and are decoded full-size from
                // disk. Server photos fail this check and load through DMSImg, with
                // R.drawable.goods as the placeholder.
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    imageView.setImageBitmap(bitmap);
                }else {
                    DMSImg.create().loadImage(activity,
                            imageView, R.drawable.goods,
                            DMSImg.getImgUrlPath(), photoList.get(index).Photo);
                }
                // The tag is the list index, later used as the gallery's starting position.
                tempView.setTag(index);
                tempView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int position = (Integer) v.getTag();
                        if (photoList != null && photoList.size() > 0) {
                            List<FKImgData> imgList = new ArrayList<FKImgData>();
                            for (int i = 0; i < photoList.size(); i++) {
                                SfaVisitPhotoModel photoModel = photoList.get(i);
                                FKImgData dms = new FKImgData();
                                if (photoModel.Photo != null && photoModel.Photo.length() > 0) {
                                    // Server photos (containing "UploadImage") go in as PhotoUrl
                                    // and local ones as absUrl. An empty Photo yields an entry
                                    // with neither, which keeps indices aligned.
                                    if (photoModel.Photo.contains("UploadImage")){
                                        dms.PhotoUrl = photoModel.Photo;
                                    }else {
                                        String path = TrSetData.getCameraUserPathName()+photoModel.Photo;
                                        dms.absUrl = path;
                                    }

                                }
                                imgList.add(dms);
                            }
                            Bundle bund = new Bundle();
                            bund.putSerializable("imageList", (Serializable) imgList);
                            bund.putInt("currPosition", position);
                            Intent intent = new Intent(activity, PictureGalleryMainAct.class);
                            intent.putExtras(bund);
                            startActivity(intent);
                        }
                    }
                });
                View delView = tempView.findViewById(R.id.delete);
                if(index>=0&&!isSave){
                    delView.setVisibility(View.VISIBLE);
                    // The delete tag holds the model object, not its index, so the click removes
                    // that exact entry even after indices shift; removal goes through
                    // List.remove(Object).
                    delView.setTag(photoList.get(index));
                    delView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SfaVisitPhotoModel pm = (SfaVisitPhotoModel) v.getTag();
                            // 删除保存的该拍照
                            String path = TrSetData.getCameraUserPathName()+pm.Photo;
                            File file = new File(path);
                            // Server photos have no local file, so for them only the list entry is
                            // removed.
                            if (file.exists()){
                                file.delete();
                            }

                            // 数据刷新
                            photoList.remove(pm);
                            ((BaseAdapter) gvPic.getAdapter()).notifyDataSetChanged();
                        }
                    });
                }else {
                    delView.setVisibility(View.GONE);
                }

            } else {
                // Any position at or past photoList.size() is the take-photo cell; getCount allows
                // at most one.
                tempView = View.inflate(activity, R.layout.bfhg_photo_item, null);
                // 拍照
                tempView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 拍照代码
                        UtilPhoto utilPhoto = new UtilPhoto();
                        // The captured photo comes back through onActivityResult.
                        utilPhoto.takePhoto(activity);
                    }
                });
            }
            return tempView;
        }
    }
    /**
     * 查看页面
     */
    private class MyAdapterOnline extends BaseAdapter{
        /**
         * Created only after photoListOnline has been assigned in initData; getCount reads its
         * size directly.
         */
        @Override
        public int getCount() {
            return photoListOnline.size();
        }
        @Override
        public Object getItem(int position) {
            return photoListOnline.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Unlike MyAdapter, cells are reused through a ViewHolder; clicks are handled by the
            // grid listener set in initView.
            if (convertView == null) {
                convertView = View.inflate(activity,
                        R.layout.bfhg_photo_item1, null);
                holder = new ViewHolder();
                holder.ivPic = (ImageView) convertView
                        .findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            VisitPhotoModel s = photoListOnline.get(position);
            // Each image loads with R.drawable.no_pic as its placeholder, and a null Photo is
            // passed as an empty string.
            DMSImg.create().loadImage(activity,
                    holder.ivPic, R.drawable.no_pic,
                    DMSImg.getImgUrlPath(),
                    StrUtil.nullToStr(s.Photo));
            return convertView;
        }

        private class ViewHolder {
            ImageView ivPic;
        }

    }

    /**
     * Returns the layout whose views initView looks up by id.
     */
    @Override
    public int getLayoutId() {
        return R.layout.zcbfhg_main;
    }


}
