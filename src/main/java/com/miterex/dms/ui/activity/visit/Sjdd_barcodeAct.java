/*
 * Lets the user build the list of barcodes attached to one material line, showing that material's
 * picture, name, code, optional price, quantity and unit above the list. The material and any
 * barcodes already collected arrive as intent extras; codes are then added by typing and tapping
 * add, or by camera scanning that keeps reopening the scanner after each result. Each list row is
 * tagged with its BarCodeModel so deleting a row also removes the same object from barCodeList.
 * Confirming returns the list through setResult with code 88 and an extra "key" made from MaterID
 * and LineType, while cancelling just closes.
 */
package com.miterex.dms.ui.activity.visit;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miterex.dms.R;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.dms.util.saomiao.ScanFactoryConfig;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Sjdd_barcodeAct extends BaseActivity2 {

    private View root;
    private ImageView ivIcon;
    private TextView tvName,tvCode,tvPrice,tvNum,tvUnit;
    private EditText etCode;
    private TextView tvAdd;      //添加

    private LinearLayout llQrCode;  //二维码
    /**
     * Holds one barcode_item row per entry of barCodeList, in the same order they were added.
     */
    private LinearLayout llAdd;   //放置产品条码的阵列

    private TextView tvCancel,tvSure;   //取消、确认
    /**
     * Working list returned on confirm; rows and entries stay paired through the row's tag, so
     * edits must update both.
     */
    private List<BarCodeModel> barCodeList;
    private BasMaterielData materData;
    /**
     * True only when the config value IsShowPrice is exactly "1"; any other or missing value hides
     * the price.
     */
    private boolean IsShowPrice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = View.inflate(this, R.layout.sjdd_barcode_main, null);
        linearCenter.setVisibility(View.VISIBLE);
        linearCenter.addView(root);
        linearTop.setVisibility(View.GONE);

        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.tmgz);

        // Read before initData, which uses it to decide whether the price view is shown.
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        // materData must be present in the intent, because initData, the add paths and confirm all
        // read its fields without a null check.
        materData = (BasMaterielData) getIntent().getSerializableExtra("materData");
        barCodeList = (List<BarCodeModel>) getIntent().getSerializableExtra("barCodeData");
        // A missing extra becomes an empty list so add, remove and the confirm result always have
        // a list to work on.
        if (barCodeList == null) {
            barCodeList = new ArrayList<>();
        }
        // Views must be bound before initData fills them and before listener attaches handlers.
        initView(savedInstanceState);
        initData();
        listener();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ivIcon = (ImageView) root.findViewById(R.id.ivMaterIcon);
        tvName = (TextView) root.findViewById(R.id.tvMaterName);
        tvCode = (TextView) root.findViewById(R.id.tvMaterCode);
        tvPrice = (TextView) root.findViewById(R.id.tvMaterPrice);
        tvNum = (TextView) root.findViewById(R.id.tvMaterNum);
        tvUnit = (TextView) root.findViewById(R.id.tvMaterUnit);

        etCode = (EditText) root.findViewById(R.id.etCode);
        tvAdd = (TextView) root.findViewById(R.id.tvAdd);

        llQrCode = (LinearLayout) root.findViewById(R.id.llQrCode);
        llAdd = (LinearLayout) root.findViewById(R.id.llAdd);
        tvCancel = (TextView) root.findViewById(R.id.tvCancel);
        tvSure = (TextView) root.findViewById(R.id.tvSure);
    }

    @Override
    public void initData() {
        // Loads the thumbnail from the image server path, with the goods drawable as the fallback
        // placeholder.
        DMSImg.create().loadImage(this,ivIcon, R.drawable.goods,DMSImg.getImgUrlPath(),materData.ThumbnailMaterPhotoURL);
        tvName.setText(StrUtil.nullToStr(materData.MaterName));
        tvCode.setText(StrUtil.nullToStr(materData.MaterCode));
        if(IsShowPrice) {
            // The price is formatted with pattern "0.00" and prefixed with the yuan sign, so a
            // yhPrice of 12.5 is shown as ¥12.50.
            BigDecimal price = StrUtil.formatBigDecimal(materData.yhPrice,"0.00");
            tvPrice.setVisibility(View.VISIBLE);
            tvPrice.setText("¥"+price);
        }else {
            tvPrice.setVisibility(View.GONE);
        }
        tvNum.setText(StrUtil.nullToStr(materData.loc_buy));
        // When isSmall is 1 the smallest unit name is shown, for any other value the basic unit
        // name.
        tvUnit.setText(materData.isSmall == 1? materData.SmallestUnitName: materData.BasicUnitName);

        // Rebuilds a row for every barcode passed in, so reopening this screen shows the earlier
        // selection.
        if (barCodeList != null && barCodeList.size() > 0) {
            for (int i = 0; i < barCodeList.size(); i++) {
                View view = View.inflate(this, R.layout.barcode_item, null);
                TextView tvNo = (TextView) view.findViewById(R.id.tvNo);
                tvNo.setText(barCodeList.get(i).barcode);
                ImageView deleteView = (ImageView) view.findViewById(R.id.ivDelete);
                // The delete icon keeps a reference to its own row, and the row keeps its model,
                // letting one handler find both; the row root must be a LinearLayout for the cast
                // in onClick.
                deleteView.setTag(view);
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout parentView = (LinearLayout) v.getTag();
                        BarCodeModel model = (BarCodeModel) parentView.getTag();
                        llAdd.removeView(parentView);
                        // List removal matches the tagged model object, so only that row's entry
                        // goes even if another entry has the same text.
                        barCodeList.remove(model);
                        Log.i("ok", "barCodeList:" + barCodeList.size());
                    }
                });
                llAdd.addView(view);
                // Tagging after addView is still in time, since no click can reach the row before
                // this handler returns.
                view.setTag(barCodeList.get(i));
            }
        }
    }

    private void listener() {
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input does nothing; comparison against existing codes is exact and
                // case-sensitive, so "ab1" and "AB1" count as different codes.
                if (etCode.getText().toString() != null && etCode.getText().toString().length() > 0) {
                    if (barCodeList != null && barCodeList.size() > 0) {
                        for (int i = 0; i < barCodeList.size(); i++) {
                            if (etCode.getText().toString().equals(barCodeList.get(i).barcode)) {
                                DialogUtil.showToast("亲，您新增的条码已存在，请重新录入");
                                return;
                            }
                        }
                    }
                    View view = View.inflate(Sjdd_barcodeAct.this, R.layout.barcode_item, null);
                    TextView tvNo = (TextView) view.findViewById(R.id.tvNo);
                    tvNo.setText(etCode.getText().toString());
                    ImageView deleteView = (ImageView) view.findViewById(R.id.ivDelete);
                    deleteView.setTag(view);
                    deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LinearLayout parentView = (LinearLayout) v.getTag();
                            BarCodeModel model = (BarCodeModel) parentView.getTag();
                            llAdd.removeView(parentView);
                            barCodeList.remove(model);
                        }
                    });
                    llAdd.addView(view);

                    // Each barcode gets its own random OrderGUID and the current material's
                    // MaterID.
                    BarCodeModel model = new BarCodeModel();
                    model.OrderGUID = UUID.randomUUID().toString();
                    model.MaterID = materData.MaterID;
                    model.barcode = etCode.getText().toString();
                    barCodeList.add(model);
                    // Clearing the field after a successful add keeps confirm from adding the same
                    // text a second time.
                    etCode.setText("");
                    view.setTag(model);
                }
            }
        });
        llQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning needs both a camera feature on the device and a camera that can
                // actually be opened; otherwise a dialog offers to open the app settings, or a
                // toast reports no camera.
                if (checkCamera()) {
                    if (isCameraUseable()) {
                        startSm();
                    } else{
                        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Sjdd_barcodeAct.this);
                        final View diaalog = View.inflate(Sjdd_barcodeAct.this, R.layout.shrew_exit_dialog, null);
                        dialogBuilder.setView(diaalog);
                        dialogBuilder.setCancelable(true);
                        final AlertDialog dialog =dialogBuilder.create();
                        dialog.show();
                        TextView title = (TextView) diaalog.findViewById(R.id.tvContent);
                        title.setText("系统检测到未开启相机权限");
                        TextView btnOK = (TextView) diaalog.findViewById(R.id.btn_ok);
                        TextView btnCancel = (TextView) diaalog.findViewById(R.id.btn_cancel);
                        btnOK.setText("去开启");
                        btnCancel.setText("取消");
                        btnOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                getAppDetailSettingIntent();
                            }
                        });

                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                    }
                } else {
                    DialogUtil.showToast("手机没有摄像头，无法进行扫描");
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text still in the field when confirming is added as a last barcode, unless it
                // duplicates an existing one, in which case confirm stops and no result is set.
                if (etCode.getText().toString() != null && etCode.getText().toString().length() > 0) {
                    for (int i = 0; i < barCodeList.size(); i++) {
                        if (etCode.getText().toString().equals(barCodeList.get(i).barcode)) {
                            DialogUtil.showToast("亲，您新增的条码已存在，请重新录入");
                            return;
                        }
                    }

                    BarCodeModel model = new BarCodeModel();
                    model.OrderGUID = UUID.randomUUID().toString();
                    model.MaterID = materData.MaterID;
                    model.barcode = etCode.getText().toString();
                    barCodeList.add(model);
                }

                Intent intent = new Intent();
                // The key is the concatenation of MaterID and LineType, returned with the list
                // under result code 88.
                String key = materData.MaterID + materData.LineType;
                intent.putExtra("key", key);
                intent.putExtra("barCodeData", (Serializable) barCodeList);
                Sjdd_barcodeAct.this.setResult(88,intent);
                onBackPressed();
            }
        });
        // Typed codes are limited to ASCII letters and digits; scanned codes bypass this filter
        // and are taken as returned.
        etCode.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
    }


    // 判断是否有摄像头
    private boolean checkCamera() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
    //判断相机是否可用
    @SuppressWarnings("deprecation")
    public  static boolean isCameraUseable() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }
        // The probe camera is released on both success and failure so the scanner can open it
        // afterwards.
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }

    /**
     * Sends the user to this app's details page in system settings where the camera permission can
     * be granted.
     */
    private void getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9 the standard application details action is used with a package URI; older
        // releases open the settings app's InstalledAppDetails screen with the package name as an
        // extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        // Launched with request code 111; its result also passes through onActivityResult, where
        // it is added only if the scan helper returns a non-empty code.
        startActivityForResult(localIntent,111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class turns the activity result into a scanned code; an empty result means
        // nothing is added and the scanner is not reopened.
        String code = getCommScanCode(requestCode,resultCode,data);
        if (!TextUtils.isEmpty(code)) {
            if (barCodeList != null && barCodeList.size() > 0) {
                for (int i = 0; i < barCodeList.size(); i++) {
                    // A duplicate scan shows a toast and reopens the scanner without adding
                    // anything.
                    if (StrUtil.nullToStr(code).equals(barCodeList.get(i).barcode)) {
                        Toast.makeText(this, "亲，您新增的条码已存在，请重新扫描", Toast.LENGTH_SHORT).show();
                        startSm();
                        return;
                    }
                }
            }
            View view = View.inflate(this,R.layout.barcode_item,null);
            TextView tvNo = (TextView) view.findViewById(R.id.tvNo);
            tvNo.setText(code);
            ImageView deleteView = (ImageView) view.findViewById(R.id.ivDelete);
            deleteView.setTag(view);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout parentView = (LinearLayout) v.getTag();
                    BarCodeModel model = (BarCodeModel) parentView.getTag();
                    llAdd.removeView(parentView);
                    barCodeList.remove(model);
                }
            });
            llAdd.addView(view);

            BarCodeModel model = new BarCodeModel();
            model.OrderGUID = UUID.randomUUID().toString();
            model.MaterID = materData.MaterID;
            model.barcode = code;
            barCodeList.add(model);
            // The typed field is cleared too, so confirming right after a scan cannot add stale
            // typed text.
            etCode.setText("");

            view.setTag(model);
            Toast.makeText(Sjdd_barcodeAct.this, "录入成功", Toast.LENGTH_SHORT).show();
            // Reopening the scanner after each accepted code lets the user scan several items in a
            // row until they leave the scanner without a code.
            startSm();
        }
        // The parent handler runs for every result, whether or not a code was taken here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard before leaving; the null check covers a back press before the
        // views are bound.
        if(etCode != null){
            Utils.hideSoftKeyboard(etCode);
        }
        super.onBackPressed();
    }

    /**
     * Builds the scan configuration and starts the shared scanner from the base activity; its
     * result comes back through onActivityResult.
     */
    private void startSm(){
        ScanFactoryConfig config = new ScanFactoryConfig();
        config.decodeType = 1;
        startCommScan(config);
    }
}
