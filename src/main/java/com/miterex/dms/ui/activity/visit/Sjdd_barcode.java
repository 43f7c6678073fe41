/*
 * Lets the user build the list of barcodes for one product, then hands that list back to the
 * screen that opened it. The product comes from the "materData" argument and fills the header:
 * image, name, code, optional price, quantity and unit. Rows for the barcodes passed in
 * "barCodeData" are built first. Barcodes can then be typed and added, scanned through the ZXing
 * IntentIntegrator with CustomScanAct as the capture screen, or left in the text field when
 * confirming. Each row view in llAdd is tagged with its BarCodeModel in barCodeList, so a row's
 * delete icon removes the view and the model together. Confirming returns the list with result
 * code 88; cancelling just finishes.
 */
package com.miterex.dms.ui.activity.visit;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.miterex.dms.R;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.saomiao.CustomScanAct;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Sjdd_barcode extends BaseFragment {
    /**
     * Inflated once and kept, so returning to this fragment reuses the same view tree and the rows
     * already added to llAdd.
     */
    private View root;
    /**
     * 商品图片
     */
    private ImageView ivIcon;
    /**
     * 商品名稱
     */
    private TextView tvName;
    /**
     * 商品编号
     */
    private TextView tvCode;
    /**
     * 商品价格
     */
    private TextView tvPrice;
    /**
     * 商品数量
     */
    private TextView tvNum;
    /**
     * 商品单位
     */
    private TextView tvUnit;
    /**
     * 条码编号
     */
    private EditText etCode;
    /**
     * 新增
     */
    private TextView tvAdd;
    /**
     * 扫描
     */
    private LinearLayout llQrCode;
    /**
     * 新增条码布局
     */
    private LinearLayout llAdd;
    /**
     * 取消
     */
    private TextView tvCancel;
    /**
     * 确定
     */
    private TextView tvSure;
    /**
     * 是否显示商品金额
     */
    private boolean IsShowPrice;
    /**
     * 商品数据实体类
     */
    private BasMaterielData materData;
    /**
     * 条码数据实体类List
     */
    private List<BarCodeModel> barCodeList;

    {
        // Runs in the instance initializer, before any lifecycle call, so the page name is the
        // fully qualified class name from construction on.
        setPageName(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.sjdd_barcode_main, null);
        } else {
            // A reused root may still be attached to the container it had last time, and Android
            // throws IllegalStateException when a view with a parent is added again, so it is
            // detached first.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty listener makes the root clickable, so touches on blank areas are consumed here
        // instead of reaching views stacked underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);

        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.tmgz);

        //判断是否显示金额
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        // Arguments are required: getArguments() is dereferenced directly and materData is used
        // without a null check in initData and in every add path.
        materData = (BasMaterielData) getArguments().getSerializable("materData");
        // The barcode list is optional; when absent it is replaced by an empty list, so later add,
        // remove and loop code can use it without null checks.
        barCodeList = (List<BarCodeModel>) getArguments().getSerializable("barCodeData");
        if (barCodeList == null) {
            barCodeList = new ArrayList<>();
        }

        // initView must run first because initData and listener both read the view fields it
        // assigns.
        initView();

        initData();

        listener();

        return root;
    }

    private void initView() {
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

    /**
     * Fills the header from materData and builds one row per existing barcode, wiring the same
     * delete chain that the add and scan paths use.
     */
    private void initData() {
        //商品基础信息
        DMSImg.create().loadImage(manageActivity, ivIcon,
                R.drawable.goods, DMSImg.getImgUrlPath(), materData.ThumbnailMaterPhotoURL);
        tvName.setText(StrUtil.nullToStr(materData.MaterName));
        tvCode.setText(StrUtil.nullToStr(materData.MaterCode));
        if (IsShowPrice) {
            // Only reached when the config value IsShowPrice is exactly "1"; otherwise the price
            // view is GONE and takes no space.
            BigDecimal price = StrUtil.formatBigDecimal(materData.yhPrice, "0.00");
            tvPrice.setVisibility(View.VISIBLE);
            tvPrice.setText("¥" + price);
        } else {
            tvPrice.setVisibility(View.GONE);
        }

        //数量
        tvNum.setText(StrUtil.nullToStr(materData.loc_buy));
        //单位(isSmall为1时显示最小单位)
        tvUnit.setText(materData.isSmall == 1 ? materData.SmallestUnitName : materData.BasicUnitName);

        //根据barCodeList来布局
        if (barCodeList != null && barCodeList.size() > 0) {
            // Each row gets its own delete listener; the row view and the model are found through
            // tags at click time, not through the loop index.
            for (int i = 0; i < barCodeList.size(); i++) {
                View viewCode = View.inflate(manageActivity, R.layout.barcode_item, null);
                TextView tvNo = (TextView) viewCode.findViewById(R.id.tvNo);
                tvNo.setText(barCodeList.get(i).barcode);
                ImageView ivDelete = (ImageView) viewCode.findViewById(R.id.ivDelete);
                // The icon's tag is its row, and the row's tag is its model, set after addView
                // below, so a click walks icon to row to model; the cast requires barcode_item's
                // root to be a LinearLayout.
                ivDelete.setTag(viewCode);
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout llbarcode = (LinearLayout) v.getTag();
                        BarCodeModel barcodeModel = (BarCodeModel) llbarcode.getTag();
                        llAdd.removeView(llbarcode);
                        // Removing the model keeps barCodeList in step with the visible rows, so
                        // the list returned on confirm matches what is shown.
                        barCodeList.remove(barcodeModel);
                        Log.i("ok", "barCodeList:" + barCodeList.size());
                    }
                });

                llAdd.addView(viewCode);
                viewCode.setTag(barCodeList.get(i));
            }
        }

    }

    private void listener() {
        //新增
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null test never fails because toString() returns a String, so in effect only
                // non-empty input is added.
                if (etCode.getText().toString() != null && etCode.getText().toString().length() > 0) {
                    if (barCodeList != null && barCodeList.size() > 0) {
                        // The duplicate check is an exact, case-sensitive match: "AB12" blocks
                        // "AB12" but not "ab12".
                        for (int i = 0; i < barCodeList.size(); i++) {
                            if (etCode.getText().toString().equals(barCodeList.get(i).barcode)) {
                                DialogUtil.showToast("亲，您新增的条码已存在，请重新录入");
                                return;
                            }
                        }
                    }

                    View viewCode = View.inflate(manageActivity, R.layout.barcode_item, null);
                    TextView tvNo = (TextView) viewCode.findViewById(R.id.tvNo);
                    tvNo.setText(etCode.getText().toString());
                    ImageView ivDelete = (ImageView) viewCode.findViewById(R.id.ivDelete);
                    ivDelete.setTag(viewCode);
                    ivDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LinearLayout llbarcode = (LinearLayout) v.getTag();
                            BarCodeModel barcodeModel = (BarCodeModel) llbarcode.getTag();
                            llAdd.removeView(llbarcode);
                            barCodeList.remove(barcodeModel);
                        }
                    });

                    llAdd.addView(viewCode);
                    BarCodeModel bar = new BarCodeModel();
                    // Each barcode gets its own random OrderGUID, so two entries never share an
                    // identifier even when created together.
                    bar.OrderGUID = UUID.randomUUID().toString();
                    bar.MaterID = materData.MaterID;
                    bar.barcode = etCode.getText().toString();
                    barCodeList.add(bar);
                    // Clearing the field matters for confirm: leftover text there is added again,
                    // and text equal to a listed barcode would hit the duplicate toast and block
                    // returning.
                    etCode.setText("");
                    viewCode.setTag(bar);
                }
            }
        });
        //扫描
        llQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否有摄像头
                if (!checkCamera()) {
                    DialogUtil.showToast("手机没有摄像头，无法进行扫描");
                } else {
                    if (!isCameraUseable()) {
                        // When the camera cannot be opened, a dialog offers to open this app's
                        // settings page so the user can grant the camera permission.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                        View view = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                        builder.setView(view);
                        builder.setCancelable(true);
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                        TextView tv_prompt = (TextView) view.findViewById(R.id.tvContent);
                        tv_prompt.setText("系统检测到未开启相机权限");
                        TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
                        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                        btn_ok.setText("去开启");
                        btn_cancel.setText("取消");
                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                getAppDetailSettingIntent();

                            }
                        });

                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });

                    } else {
                        // forFragment routes the scan result to this fragment's onActivityResult
                        // rather than the host activity's; all formats are accepted and
                        // orientation is not locked.
                        IntentIntegrator.forFragment(Sjdd_barcode.this)
                                .setCaptureActivity(CustomScanAct.class)
                                .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                                .setPrompt(getResources().getString(R.string.zidongsaomiao))
                                .setOrientationLocked(false)
                                .setCaptureActivity(CustomScanAct.class) // 设置自定义的activity是CustomScanAct
                                .initiateScan();
                    }
                }
            }
        });
        //取消
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //确定
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text still in the field is treated as one last barcode; if it duplicates a
                // listed one, the toast shows and nothing is returned.
                if (etCode.getText().toString() != null && etCode.getText().toString().length() > 0) {
                    for (int i = 0; i < barCodeList.size(); i++) {
                        if (etCode.getText().toString().equals(barCodeList.get(i).barcode)) {
                            DialogUtil.showToast("亲，您新增的条码已存在，请重新录入");
                            return;
                        }
                    }
                    BarCodeModel bar = new BarCodeModel();
                    bar.OrderGUID = UUID.randomUUID().toString();
                    bar.MaterID = materData.MaterID;
                    bar.barcode = etCode.getText().toString();
                    barCodeList.add(bar);

                }
                Intent result = new Intent();
                // The caller gets the product identified by MaterID combined with LineType, next
                // to the full barcode list under "barCodeData".
                result.putExtra("key", materData.MaterID + materData.LineType);
                result.putExtra("barCodeData", (Serializable) barCodeList);
                finishFragmentWhitReslut(88, result);
            }
        });

        // Restricts input to ASCII letters and digits; other characters such as spaces or hyphens
        // are rejected as typed.
        String dlch1 = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        etCode.setKeyListener(DigitsKeyListener.getInstance(dlch1));
    }

    /* 判断设备是否有摄像头 */

    private boolean checkCamera() {
        // "android.hardware.camera" is the platform feature for a back-facing camera, so a device
        // with only a front camera reports false here.
        return manageActivity.getPackageManager().hasSystemFeature("android.hardware.camera");
    }

    /* 判断相机是否可用 */

    public static boolean isCameraUseable() {
        // Static and free of fragment state: it opens the default camera, round-trips its
        // parameters to check that it responds, and returns false on any exception.
        boolean canUse = true;
        Camera mCamera = null;
        try {
            // Camera.open() returns null when there is no back-facing camera, and the following
            // getParameters call then throws, which is caught and gives false.
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }
        if (mCamera != null) {
            // The camera is always released, whether the check passed or failed, so the scanner
            // can open it right after.
            mCamera.release();
        }
        return canUse;
    }

    /* 跳转到权限设置页面 */

    private void getAppDetailSettingIntent() {
        // Opens the system page for this app's details, using the documented settings action from
        // API 9 and the older InstalledAppDetails activity on API 8 and below.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", manageActivity.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", manageActivity.getPackageName());
        }
        // Request code 111 is not the IntentIntegrator scan code, so when this returns,
        // parseActivityResult gives null and onActivityResult adds nothing.
        startActivityForResult(intent, 111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A non-null result with null contents means the scan was cancelled or backed out, which
        // ends the scan loop without changes.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null && scanResult.getContents() != null) {
            // On a duplicate the scan is discarded with a toast and the scanner is reopened at
            // once, so the user can scan a different code.
            if (barCodeList != null && barCodeList.size() > 0) {
                for (int i = 0; i < barCodeList.size(); i++) {
                    if (scanResult.getContents().equals(barCodeList.get(i).barcode)) {
                        Toast.makeText(manageActivity, "亲，您新增的条码已存在，请重新扫描", Toast.LENGTH_SHORT).show();
                        IntentIntegrator.forFragment(Sjdd_barcode.this)
                                .setCaptureActivity(CustomScanAct.class)
                                .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                                .setPrompt(getResources().getString(R.string.zidongsaomiao))
                                .setOrientationLocked(false)
                                .setCaptureActivity(CustomScanAct.class) // 设置自定义的activity是CustomScanAct
                                .initiateScan();
                        return;
                    }
                }
            }
            // A new scan builds the same row, delete chain and model as the add button, including
            // a fresh OrderGUID.
            View viewCode = View.inflate(manageActivity, R.layout.barcode_item, null);
            TextView tvNo = (TextView) viewCode.findViewById(R.id.tvNo);
            tvNo.setText(scanResult.getContents());
            ImageView ivDelete = (ImageView) viewCode.findViewById(R.id.ivDelete);
            ivDelete.setTag(viewCode);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout llbarcode = (LinearLayout) v.getTag();
                    BarCodeModel barcodeModel = (BarCodeModel) llbarcode.getTag();
                    llAdd.removeView(llbarcode);
                    barCodeList.remove(barcodeModel);
                }
            });

            llAdd.addView(viewCode);
            BarCodeModel bar = new BarCodeModel();
            bar.OrderGUID = UUID.randomUUID().toString();
            bar.MaterID = materData.MaterID;
            bar.barcode = scanResult.getContents();
            barCodeList.add(bar);
            // Clears any typed text so confirm does not also add it as another barcode.
            etCode.setText("");
            viewCode.setTag(bar);
            Toast.makeText(manageActivity, "录入成功", Toast.LENGTH_SHORT).show();
            // The scanner is reopened after each successful scan, so scanning runs continuously
            // until the user leaves the scan screen.
            IntentIntegrator.forFragment(Sjdd_barcode.this)
                    .setCaptureActivity(CustomScanAct.class)
                    .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                    .setPrompt(getResources().getString(R.string.zidongsaomiao))
                    .setOrientationLocked(false)
                    .setCaptureActivity(CustomScanAct.class) // 设置自定义的activity是CustomScanAct
                    .initiateScan();
        }
        // The super call runs on every path except the duplicate branch, which returns early and
        // skips it.
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
