/*
 * Captures delivery photos, saves compressed copies on disk and uploads them with the current
 * location. onCreateView starts a Baidu location request whose callbacks fill latitude and
 * longitude, builds the views and calls takePhoto at once. Each camera result is scaled,
 * recompressed to a new JPEG file and added to pathlist, and setView then redraws the grid.
 * Tapping done calls uploadPhoto, which posts one record per saved file and, if the server accepts
 * them, uploads each file in the background before closing the page with result -1. pathlist is
 * the state shared by all of these steps.
 */
package com.miterex.dms.ui.activity.psgl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.synchronization.DMSUpDown;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.CameraUtil;
import com.miterex.framework.util.ImgUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 配送图片
 */
public class Pspz extends BaseFragment {

    /**
     * Cached across onCreateView calls, so the inflated layout and the grid built from pathlist
     * survive when the page is shown again.
     */
    private View root;
    /**
     * Camera tile inflated in initView and appended after the photo tiles on every setView call,
     * so it has to exist before listener or setView runs.
     */
    private View imageCame;
    private BaiduLocationUtil6 util6;
    /**
     * Read from the arguments and sent as LoadID in every upload record.
     */
    private String DeliveryID;
    private String SalesOrderID;
    /**
     * Written by the location callbacks and 0 until a fix arrives; uploadPhoto sends whatever
     * values these hold when done is tapped.
     */
    private double longitude;//经度
    private double latitude;//纬度
    private int PAIZHAO = 777;
    /**
     * Absolute paths of the saved JPEG files in the order taken; it drives the grid, the upload
     * records and the file uploads.
     */
    private List<String> pathlist = new ArrayList<>();
    private GridLayout gridLayout;

    public Pspz() {
        setPageName(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //======加载布局文件
        if (root == null) {
            //通过LayoutInflater来加载一个xml的布局文件作为一个View对象
            root = View.inflate(manageActivity, R.layout.psgl_pspz, null);
        } else {
            //把当前这个页面对象从它的父容器中移除
            ViewGroup parent = (ViewGroup) root.getParent();
            // On a repeated call the cached root may still be attached to its old parent, and
            // Android throws if a view that already has a parent is added again.
            if (parent != null) {
                parent.removeView(root);
            }
        }

        //======屏蔽掉下面的控件(与当前显示无关的控件)
        root.setOnClickListener(new View.OnClickListener() {
            // The empty handler consumes taps on the page background so they do not reach views
            // lying beneath this page.
            @Override
            public void onClick(View v) {

            }
        });
        // getArguments() returns null when no bundle was set, so the caller has to supply one
        // carrying DeliveryID.
        DeliveryID = getArguments().getString("DeliveryID");

        //百度定位
        BaiduLocationUtil6.ListenCallBack listenCallBack = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 util, BDLocation bdLocation) {
                // Every callBackOk result is stored, even a zero fix, before the base handling
                // runs.
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                super.callBackOk(util, bdLocation);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 util, BDLocation bdLocation) {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();

                // A timed result with a zero latitude or longitude counts as a failed fix: the
                // coordinates are still overwritten, but a toast is shown in place of the base
                // handling.
                if (latitude != 0 && longitude != 0) {
                    super.callBackTimeOk(util, bdLocation);
                } else {
                    DialogUtil.showToast(manageActivity.getString(R.string.ts_dwsb));
                }
            }
        };
        // Location is requested once per onCreateView; onStop and onDestroy stop it.
        util6 = new BaiduLocationUtil6(getActivity(), listenCallBack);
        util6.startLocation();

        //======初始化头部控件
        initView(root);
        // takePhoto is called before the user taps anything; the camera tile set up in listener
        // makes the same call for each further photo.
        manageActivity.takePhoto();
        // listener must run after initView, because initView creates imageCame.
        listener();
        return root;
    }

    private void listener() {
        //拍照
        imageCame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                manageActivity.takePhoto();
            }
        });

    }

    /**
     * 初始化头部（返回、标题、完成）
     */
    private void initView(View root) {

        //=====显示顶部标题
        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.zcpz);
        //完成
        TextView txtTop2 = (TextView) root.findViewById(R.id.txtTop2);
        txtTop2.setText(R.string.wancheng);
        txtTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no saved photos, done only shows a hint, so uploadPhoto never runs on an
                // empty list.
                if (pathlist != null && pathlist.size() > 0) {
                    uploadPhoto();
                } else {
                    Toast.makeText(manageActivity, R.string.qpzp, Toast.LENGTH_LONG).show();
                }

            }
        });
        gridLayout = (GridLayout) root.findViewById(R.id.pspz_gridlayout);
        // Inflated without a parent so setView can add it to the grid after each rebuild.
        imageCame = View.inflate(manageActivity, R.layout.camera, null);

    }

    private void setView() {
        // The grid is rebuilt from scratch on every change so the tiles always mirror pathlist,
        // with the camera tile last; removeAllViews also detaches imageCame, which is why it can
        // be added again below.
        gridLayout.removeAllViews();
        for (int i = 0; i < pathlist.size(); i++) {
            View textView = View.inflate(manageActivity, R.layout.psgl_pspz_item, null);
            ImageView imageView = (ImageView) textView.findViewById(R.id.psgl_pspz_item_image);
            ImageView imageViewIcon = (ImageView) textView.findViewById(R.id.psgl_pspz_item_icon);
            String path = pathlist.get(i);
            Glide.with(manageActivity).load(path).into(imageView);
            // The delete icon carries its path as a tag, so the handler removes the photo by value
            // and not by a loop index that would be out of date after a rebuild.
            imageViewIcon.setTag(path);

            imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path1 = (String) v.getTag();
                    // The contains check makes a tap on an icon whose path is already gone do
                    // nothing; only the list entry is dropped, and the file on disk is not
                    // touched.
                    if (pathlist.contains(path1)) {
                        pathlist.remove(path1);
                        // The tapped tile is discarded along with all the others when the grid is
                        // rebuilt.
                        setView();
                    }

                }
            });


            gridLayout.addView(textView);
        }
        gridLayout.addView(imageCame);

    }


    /**
     * 拍照后
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {//相机
            if (resultCode == Activity.RESULT_OK) {
                CameraUtil.deleteCacheImg(data, manageActivity);//删除取消写入的照片
                String imgPath = TrSetData.getCameraUserPathName();
                Log.e("path", "" + imgPath);
                Bitmap bmp = null;
                // Loads the photo from FraManageActivity's camera file name with 640 as the size
                // argument; a null bitmap skips saving entirely, so pathlist is unchanged.
                bmp = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(), 640);//手机拍照返回的是bmp数据

                //========将拍照后照片信息保存起来
                if (bmp != null) {
                    // A random UUID gives each file a unique name, e.g. imgPath "/x/pics/" gives
                    // "/x/pics/<uuid>.jpg"; uploadPhoto later takes the part after the last slash
                    // as the name to send.
                    String name = UUID.randomUUID().toString();
                    String photoPathName = imgPath + name + ".jpg";
                    Log.e("name", "" + name);
                    //保存缩略图
                    try {
                        File file = new File(photoPathName);
                        FileOutputStream fos = new FileOutputStream(file);
                        //关键步骤
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // Compresses at JPEG quality 60 into memory first, then writes the bytes
                        // to the file in one call.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 60, out);
                        byte[] buffer = out.toByteArray();
                        try {
                            fos.write(buffer);
                        } finally {
                            // finally closes the file even when the write throws; that exception
                            // then reaches the catch below and the path is not added.
                            fos.close();
                        }

                        // The path is added only after a successful write, so pathlist never lists
                        // a file that failed to save.
                        pathlist.add(photoPathName);


                        setView();

                    } catch (Exception e) {
                        Log.e("save little bmp", "" + e);
                    }
                }
                // Recycled after the try whether saving worked or not; the bitmap is not used
                // again.
                if (bmp != null) {
                    bmp.recycle();//取得位图数据后并且已保存到文件中，就可以清理位图了
                }

            }
        }

    }

    /**
     * Works in two stages: the records built below go to the upload API as one JSON request, then
     * the task's background step uploads each file, and processing reports the combined outcome on
     * screen.
     */
    private void uploadPhoto() {

        BaseUploadReqModel hashMapBaseUploadReqModel = new BaseUploadReqModel<>();
        List<HashMap<String, Object>> params = new ArrayList<>();


        for (int i = 0; i < pathlist.size(); i++) {
            String string = pathlist.get(i);
            String[] split = string.split("/");
            // Only the name after the last '/' is sent as PhotoUrl, matching the name given in
            // onActivityResult; e.g. "/a/b/c.jpg" yields "c.jpg".
            String name = split[split.length - 1];

            HashMap<String, Object> map = new HashMap<>();
            map.put("LoadID", DeliveryID);
            map.put("billtype_code", 54);
            map.put("PhotoUrl", name);
            // Every record gets the same coordinates, the ones held at call time, which are 0 if
            // no location has arrived yet.
            map.put("SignedLon", longitude);
            map.put("SignedLat", latitude);
            map.put("SignedRemark", "");

            params.add(map);
        }

        // A single data model under this method name carries all photo records, so they travel in
        // one request.
        BaseUploadDataModel<HashMap<String,Object>> hashMapBaseUploadDataModel = new BaseUploadDataModel<>();
        hashMapBaseUploadDataModel.setMethodName("Upload_TMS_CarLoad_PHOTO");
        hashMapBaseUploadDataModel.setParams(params);
        hashMapBaseUploadReqModel.getUploadData().add(hashMapBaseUploadDataModel);

        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(hashMapBaseUploadReqModel);

        String apiPageUpload = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask.create(manageActivity).addLoginComm()
                .setParameter(apiPageUpload)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                        // Files are uploaded only when both isResult and isResult2 are true; if
                        // isResult2 is false the result is marked failed so that processing shows
                        // the error.
                        if (dataResult.isResult()) {
                            if (dataResult.isResult2()) {
                                for (int i = 0; i < pathlist.size(); i++) {
                                    String SignPhoto = pathlist.get(i);//签收图路径
                                    if (SignPhoto != null && SignPhoto.length() > 0) {
                                        //上传签收图片
                                        DataResult dataResultWL = DMSUpDown.uploadDataImg(new File(SignPhoto), manageActivity);
                                        // A failed file marks the whole result as failed and
                                        // stores its message, but the loop carries on with the
                                        // remaining files, so after several failures the last
                                        // message is shown.
                                        if (!dataResultWL.isResult()) {
                                            dataResult.setResult(false);
                                            dataResult.setInfo(dataResultWL.getInfo());
                                        }
                                    }
                                }

                            } else {
                                dataResult.setResult(false);
                            }

                        }


                    }

                    @Override
                    public void processing(DataResult dataResult) {


                        // On success the page closes with result -1 and no intent; otherwise the
                        // info text is shown and the page stays open, so done can be tapped again.
                        if (dataResult.isResult()) {
                            DialogUtil.showToast("照片上传成功！");
                            finishFragmentWhitReslut(-1, null);
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");//======启动异步任务，同时带入，处理异步任务所需要的请求参数

    }



    @Override
    public void onStop() {
        super.onStop();
        // Location is stopped whenever the page leaves the screen; onResume does not restart it,
        // only a new onCreateView does.
        if (util6 != null) {
            util6.stopLocation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // util6 is also cleared here so that a later onStop skips the stop call.
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
    }
}
