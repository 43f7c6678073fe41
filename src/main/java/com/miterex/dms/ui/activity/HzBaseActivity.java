/*
 * Abstract base screen that sets the layout from getLayoutId(), creates the RxLife holder, sets up
 * button permissions from the launching intent, and then calls initView() and
 * initViewByInstanceState() in that order. It also holds the shared state for attaching several
 * images to a flow: a list of PhotoInfo, an adapter that shows it, and a flag. Callers set the
 * adapter and the flag through IFlowBaseActivity, then open chooseMultiImage(), which leads to
 * takePhoto() (request 101) or getMultiImage() (request 102). onActivityResult() copies the
 * returned images as UUID-named JPEG files into the camera user folder, appends them to the list
 * and refreshes the adapter. Code scanning is delegated to a ScanFactory that is created lazily.
 */
package com.miterex.dms.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.miterex.dms.R;
import com.miterex.dms.service.ModuleBtnService;
import com.miterex.dms.service.MyGlideModule;
import com.miterex.dms.service.rxhttp.core.RxLife;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.spgl.FysqMainAct;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.DialogUtil2;
import com.miterex.dms.util.InputMethodManagerUtil;
import com.miterex.dms.util.ProgressUtil;
import com.miterex.dms.util.UtilPhoto;
import com.miterex.dms.util.saomiao.ScanFactory;
import com.miterex.dms.util.saomiao.ScanFactoryConfig;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.ImgUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.nereo.multi_image_selector.MultiImageSelector;

public abstract class HzBaseActivity extends AppCompatActivity implements IFlowBaseActivity{
    /**
     * Holds this instance once onCreate has run, and serves as the Context for toasts.
     */
    protected HzBaseActivity activity;
    protected ModuleBtnService moduleBtnService;//按钮权限
    /**
     * Created in onCreate and destroyed in onDestroy after super.onDestroy.
     */
    protected RxLife mRxLife;

    /**
     * Stays null until the first startCommScan call, so getCommScanCode returns "" before any scan
     * has been started.
     */
    private ScanFactory scanFactory;//扫码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BaseActivity2.showOnCreateLog(this);
        super.onCreate(savedInstanceState);
        // The content view is set before initView runs, so subclasses can look up their views
        // there.
        setContentView(getLayoutId());
        activity = this;
        mRxLife = RxLife.create();//生命周期
        //按钮权限
        moduleBtnService = ModuleBtnService.getInstance().init(true,getIntent().getStringExtra("MsgModuleBtnByModuleID"));
        initView();//初始化view
        // Runs after initView, so restored values can be written into views that already exist; on
        // a fresh start Android passes a null bundle.
        initViewByInstanceState(savedInstanceState);//异常销毁前保存的数据重新加载
    }

    //设置返回按钮
    protected void setBtnBack() {
        View tview = findViewById(R.id.left);
        tview.setVisibility(View.VISIBLE);
        tview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //返回
                onBackPressed();
            }
        });
    }

    //提示信息
    protected void toast(String str) {
        // Null and empty messages are dropped, so callers can pass server text without checking it
        // first.
        if (str == null) {
            return;
        }
        if (str.equals("")) {
            return;
        }
        Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
    }

    //设置标题
    protected void setTitle(String ttStr) {
        // Expects the layout to contain txtTop and left; like setBtnBack, it shows the left image
        // and makes it act as back.
        TextView tv = (TextView) findViewById(R.id.txtTop);
        tv.setText(ttStr);
        ImageView iv = (ImageView) findViewById(R.id.left);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //返回
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stores the class name of the screen in front in a shared static field, so other code can
        // tell which screen is showing.
        WSApplication.curActivity = this.getClass().toString();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Progress dialogs are dismissed before super.onDestroy so they do not outlive the window.
        ProgressUtil.dismissAll();
        super.onDestroy();
        mRxLife.destroy();
        InputMethodManagerUtil.fixInputMethodManagerLeak(this);
        MyGlideModule.clideDestory(this);
    }

    /*****************************************扫码START******************************************************/
    //拉起扫码
    public void startCommScan(){
        startCommScan(null);
    }

    //拉起扫码
    public void startCommScan(ScanFactoryConfig sfconf){
        // A second tap that comes too soon after the first is ignored, so only one scanner is
        // opened.
        if(BtnDBClickUtil.isFastDoubleClick()){
            return;
        }
        if(scanFactory==null){
            scanFactory = new ScanFactory(this);
        }
        scanFactory.startCommScan(sfconf);
    }

    //获取扫描的code
    public String getCommScanCode(int requestCode, int resultCode, Intent data) {
        // Stays "" when no scan was ever started; otherwise the ScanFactory decodes the result
        // from the three arguments.
        String returnCode="";
        if(scanFactory!=null){
            returnCode = scanFactory.getCommScanCode(requestCode,resultCode,data);
        }
        return returnCode;
    }
    /*****************************************扫码END******************************************************/

    /*****************流程多图start*******************/
    public List<FysqMainAct.PhotoInfo> mFlowImgList = new ArrayList<>();
    /**
     * Set through setFlowPicAdapter; both result branches call notifyDataSetChanged on it, so it
     * must be set before the picker or camera returns.
     */
    public BaseAdapter flowPicAdapter;
    /**
     * Must be set to true before the picker or camera is opened; each handled result clears it, so
     * other results with codes 101 or 102 pass straight to super.
     */
    public boolean flowImgFlag;//区分是否是流程附件的多图提交
    public PopupWindow menuWindow;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 102 comes from getMultiImage and code 101 from takePhoto; cancelled results and
        // results without the flag skip both branches.
        if(flowImgFlag&&resultCode == RESULT_OK && requestCode ==102){
            //选图
            flowImgFlag=false;
            List<FysqMainAct.PhotoInfo> mList=mFlowImgList;
            BaseAdapter adapter = flowPicAdapter;
            // The target folder is created with mkdir, which creates only the last folder in the
            // path; takePhoto uses mkdirs.
            String ROOT_FOLDER = TrSetData.getCameraUserPathName();
            File mGuid = new File(ROOT_FOLDER);
            if (!mGuid.exists()) {
                mGuid.mkdir();
            }

            // "select_result" holds the chosen file paths returned by the multi-image selector.
            ArrayList<String> pathList = data.getStringArrayListExtra("select_result");//multi图片数据

            if (pathList != null && pathList.size() > 0) {
                for (int i = 0; i < pathList.size(); i++) {
                    String url = pathList.get(i);//原图
                    // Paths that no longer exist are skipped without an error.
                    if (!new File(url).exists()) {
                        continue;
                    }
                    Bitmap bmp = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // An image that cannot be decoded gives null and is skipped.
                    bmp = UtilPhoto.getChoosePhoto(url);
                    if (bmp != null) {
                        // Each copy gets a fresh UUID name, so picking the same photo twice adds
                        // two separate files and entries; for example, three paths with one
                        // missing add two PhotoInfo entries.
                        String fileGuid = UUID.randomUUID().toString();
                        String fileName = fileGuid + ".jpg";
                        try {
                            File dirFile = new File(ROOT_FOLDER, fileName);
                            FileOutputStream fos = new FileOutputStream(dirFile);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // The image is re-encoded as JPEG at quality 80 into memory and then
                            // written; the camera branch uses 90.
                            bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                            try {
                                fos.write(baos.toByteArray());
                            } finally {
                                fos.close();
                            }
                            bmp.recycle();
                            String fileAbsolutePath = dirFile.getAbsolutePath();
                            FysqMainAct.PhotoInfo photoInfo = new FysqMainAct.PhotoInfo();
                            photoInfo.PhotoGUID = fileGuid;
                            photoInfo.PhotoName = fileName;
                            photoInfo.PhotoAbsolutePath = fileAbsolutePath;
                            mList.add(photoInfo);
                        } catch (Exception ex) {
                            Log.e("save little bmp", "" + ex);
                        }
                    }
                    if (bmp != null) {
                        bmp.recycle();
                    }
                }
            }
            // The adapter is refreshed even when no image was added.
            adapter.notifyDataSetChanged();
        }else if(flowImgFlag&&resultCode == RESULT_OK && requestCode ==101) {
            //拍照
            flowImgFlag=false;
            List<FysqMainAct.PhotoInfo> mList=mFlowImgList;
            BaseAdapter adapter = flowPicAdapter;
            String ROOT_FOLDER=TrSetData.getCameraUserPathName();
            File mGuid = new File(ROOT_FOLDER);
            if (!mGuid.exists()) {
                mGuid.mkdir();
            }
            // Reads the file named by FraManageActivity.getPhotoCamareName() and passes 640 to
            // ImgUtil for the smaller bitmap.
            Bitmap bmp = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(), 640);
            if (bmp != null) {
                String fileGuid = UUID.randomUUID().toString();
                String fileName = fileGuid + ".jpg";
                try {
                    File dirFile = new File(ROOT_FOLDER, fileName);
                    FileOutputStream fos = new FileOutputStream(dirFile);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    try {
                        fos.write(baos.toByteArray());
                    } finally {
                        fos.close();
                    }
                    bmp.recycle();
                    String fileAbsolutePath = dirFile.getAbsolutePath();
                    FysqMainAct.PhotoInfo photoInfo = new FysqMainAct.PhotoInfo();
                    photoInfo.PhotoGUID = fileGuid;
                    photoInfo.PhotoName = fileName;
                    photoInfo.PhotoAbsolutePath = fileAbsolutePath;
                    mList.add(photoInfo);
                } catch (Exception ex) {
                    Log.e("save little bmp", "" + ex);
                }
            }
            adapter.notifyDataSetChanged();
        }
        // super is called in every case, so results not handled here still reach fragments and the
        // framework.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //处理选图
    @Override
    public void chooseMultiImage(View parent, final int count) {
        // Each call builds a new popup and replaces the one in menuWindow.
        menuWindow = new PopupWindow(this);
        View view = View.inflate(this, R.layout.choose_photo, null);
        TextView choosePhoto = (TextView) view.findViewById(R.id.choosePhoto);
        TextView takePhoto = (TextView) view.findViewById(R.id.takePhoto);
        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);//取消
        takePhoto.setOnClickListener(new View.OnClickListener() {//拍照
            public void onClick(View v) {
                // The menu is not dismissed here; takePhoto dismisses it only after the camera
                // intent has started.
                takePhoto();//照相
            }
        });
        choosePhoto.setOnClickListener(new View.OnClickListener() {//相册
            public void onClick(View v) {
                menuWindow.dismiss();
                getMultiImage(count);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {//取消
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
        menuWindow.setContentView(view);
        menuWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        menuWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);
        menuWindow.setAnimationStyle(R.style.AnimBottom);

        // Sets a colour drawable as the popup background; a PopupWindow needs a background for
        // taps outside it and the back key to dismiss it.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        menuWindow.setBackgroundDrawable(dw);
        menuWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // The activity window is dimmed to alpha 0.7 while the popup shows; the dismiss listener
        // sets it back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }
    //查看多张图
    @Override
    public void viewPluImg(List<FysqMainAct.PhotoInfo> mImgPicList,int currPosition) {
        // Only the absolute path of each photo is copied; the gallery gets the list and the index
        // to open first.
        List<FKImgData> imageList=new ArrayList<>();
        if(mImgPicList!=null&&mImgPicList.size()>0){
            for(int i=0;i<mImgPicList.size();i++){
                FKImgData imgData=new FKImgData();
                imgData.setAbsUrl(mImgPicList.get(i).PhotoAbsolutePath);
                imageList.add(imgData);
            }
        }
        Bundle bundle = new Bundle();
        // The cast works because ArrayList is Serializable.
        bundle.putSerializable("imageList", (Serializable) imageList);
        bundle.putInt("currPosition",currPosition);
        Intent intent = new Intent(HzBaseActivity.this, PictureGalleryMainAct.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //照相
    public void takePhoto(){
        boolean camerFlag = FraManageActivity.checkCamera(this);//检查手机是否安装了相机
        if (!camerFlag) {
            DialogUtil.showToast("手机没有摄像头，无法进行拍照");
            return;
        }
        boolean useable = FraManageActivity.isCameraUseable();
        // When the camera cannot be used, a dialog offers to open this app's detail settings, and
        // no photo is taken.
        if (!useable) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = View.inflate(this, R.layout.shrew_exit_dialog, null);
            builder.setView(view);
            builder.setCancelable(true);
            final AlertDialog dialog = builder.create();
            dialog.show();
            TextView tv = (TextView) view.findViewById(R.id.tvContent);
            tv.setText("系统检测到未开启相机权限");
            TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
            TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
            btn_ok.setText("去开启");
            btn_cancel.setText("取消");
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    FraManageActivity.getAppDetailSettingIntent(HzBaseActivity.this);
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }else{
            try {
                File dirFirstFile = new File(TrSetData.getCameraUserPathName());
                if (!dirFirstFile.exists()) {
                    dirFirstFile.mkdirs();
                }
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//调用android的相机
                // The camera writes the full image to the path from TrSetData.getCameraPicture;
                // the result handler reads from FraManageActivity.getPhotoCamareName().
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(TrSetData.getCameraPicture(this))));
                startActivityForResult(i, 101);
                // The menu is dismissed and cleared only after startActivityForResult succeeds; if
                // it throws, a toast shows and the menu stays open.
                if(this.menuWindow!=null){
                    this.menuWindow.dismiss();
                    this.menuWindow=null;
                }
            }catch(Exception ex){
                Log.e("takePhoto", "" + ex);
                DialogUtil.showToast("无法打开相机");

            }
        }
    }

    //取得多图
    public void getMultiImage(int count){
        // Opens the selector with its own camera entry turned off and at most count images, and
        // returns with request code 102, which onActivityResult handles.
        MultiImageSelector.create(this)//查看图片
                .showCamera(false)
                .count(count)
                .multi()
                .start(this,102);
    }

    public void showErrorTip(String msg){
        DialogUtil2.showErrorTip(this,msg);
    }

    /*****************流程多图end*******************/

    /*******流程附件start*******/
    @Override
    public List<FysqMainAct.PhotoInfo> getMFlowImgList() {
        // Returns the field itself, so callers that add or remove entries change the list that
        // onActivityResult appends to.
        return mFlowImgList;
    }
    @Override
    public void setFlowPicAdapter(BaseAdapter baseAdapter) {
        flowPicAdapter = baseAdapter;
    }
    @Override
    public void setFlowImgFlag(boolean flag) {
        // Must be set to true before chooseMultiImage leads to a picker; otherwise the result is
        // not turned into list entries.
        flowImgFlag=flag;
    }
    /*******流程附件end*******/

    public abstract void initView();
    /**
     * onCreate passes this value to setContentView before initView runs.
     */
    public abstract int getLayoutId();
    /**
     * Does nothing unless a subclass overrides it.
     */
    public void initViewByInstanceState(Bundle savedInstanceState){}

}
