/*
 * Looks up the tracking records for a box barcode and shows them in a SmartTable. The user types a
 * code in a dialog or scans one, and both paths end in getData. getData posts a request naming the
 * Down_DMS_Product_Tracking table with the code and, on success, hands the rows to loadTableData,
 * which rebuilds the columns and styling. The barCode field is shared across these paths: it
 * prefills the dialog, is emptied by the toolbar button and the clear icon, and is set from the
 * typed or scanned value. Before scanning, the code checks for camera hardware and that the camera
 * can be opened.
 */
package com.miterex.dms.ui.activity.bb;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.IBackgroundFormat;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;
import com.bin.david.form.data.format.draw.MultiLineDrawFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.GoodsTrackModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.BaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.dms.util.saomiao.ScanFactoryConfig;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.util.List;

public class GoodsTrackReport extends BaseActivity {
    private View root;
    /**
     * Last code typed or scanned. The input dialog is prefilled from it; a successful scan result
     * and the dialog's confirm button both overwrite it.
     */
    private String barCode;
    private SmartTable<GoodsTrackModel> mSmartTable;
    /**
     * Replaced by loadTableData on every successful lookup, so it always holds the rows currently
     * shown.
     */
    private TableData<GoodsTrackModel> tableData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = View.inflate(GoodsTrackReport.this, R.layout.report_goodstrack_main, null);
        setContentView(root);
        // onDestroy calls the same helper with 2, so the two status bar calls are paired over the
        // activity's life.
        Utils.initStatusBar(GoodsTrackReport.this, 1, false);

        TextView txtTop = findViewById(R.id.txtTop);
        String reportName = getIntent().getStringExtra("reportName");
        txtTop.setText(StrUtil.nullToStr(reportName));

        ImageView leftImageView = findViewById(R.id.left);
        leftImageView.setImageResource(R.drawable.back);
        leftImageView.setVisibility(View.VISIBLE);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView rightImageView = findViewById(R.id.right);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setImageResource(R.drawable.icon_barcode_search);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptied first so the reopened dialog starts blank instead of showing the
                // previous code.
                barCode = "";
                showDialog();
            }
        });

        mSmartTable = (SmartTable<GoodsTrackModel>) findViewById(R.id.smartTable);

        // The input dialog opens straight away, so the screen has no table until a code is
        // submitted or scanned.
        showDialog();
    }

    /**
     * Builds a fresh dialog on each call. Its scan icon, clear icon and confirm button lead to
     * scanning, clearing or getData. Nothing survives between calls except barCode.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(GoodsTrackReport.this);
        final View dialogView = View.inflate(GoodsTrackReport.this, R.layout.dialog_input_barcode, null);
        builder.setView(dialogView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();

        //扫码
        ImageView ivScan = dialogView.findViewById(R.id.ivScan);
        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before scanning because the scanned code arrives later in
                // onActivityResult, not in this dialog.
                dialog.cancel();
                startScan();
            }
        });

        //条码显示填写框
        final EditText etBarCode = dialogView.findViewById(R.id.etBarCode);

        //清除
        final ImageView ivClear = dialogView.findViewById(R.id.ivClear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etBarCode.setText("");
                barCode = "";
            }
        });

        // Set before the watcher is attached, so prefilling does not run afterTextChanged and the
        // clear icon keeps the visibility the layout gives it.
        etBarCode.setText(StrUtil.nullToStr(barCode));

        etBarCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // The clear icon is hidden only while the field is empty, for example right after
                // the clear icon itself has emptied it.
                if (str == null || str.length() == 0) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }
        });

        TextView tvSure = dialogView.findViewById(R.id.tvSure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The typed text is stored in barCode before the request so that reopening the
                // dialog, for example after an empty result, shows it again.
                barCode = etBarCode.getText().toString();
                getData(StrUtil.nullToStr(barCode));
            }
        });
    }


    /**
     * 开始扫描
     */
    private void startScan() {
        // Missing camera hardware ends here with a toast. A camera that exists but cannot be
        // opened gets the settings prompt below instead.
        if (!checkCamera()) {
            DialogUtil.showToast("手机没有摄像头，无法进行扫描");
            return;
        }
        if (!isCameraUseable()) {
            // Offers to open this app's system settings page so camera access can be granted;
            // cancelling only closes the prompt and no scan starts.
            final AlertDialog.Builder builder = new AlertDialog.Builder(GoodsTrackReport.this);
            final View dialogView = View.inflate(GoodsTrackReport.this, R.layout.shrew_exit_dialog, null);
            //设置布局显示
            builder.setView(dialogView);
            //设置显示的View的背层可否取消
            builder.setCancelable(true);
            final AlertDialog dialog = builder.create();
            dialog.show();
            //dialog的内容
            TextView tvContent = (TextView) dialogView.findViewById(R.id.tvContent);
            tvContent.setText("系统检测到未开启相机权限");
            TextView btn_ok = (TextView) dialogView.findViewById(R.id.btn_ok);
            TextView btn_cancel = (TextView) dialogView.findViewById(R.id.btn_cancel);
            btn_ok.setText("去开启");
            btn_cancel.setText("取消");
            //确认按钮
            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.cancel();
                    getAppDetailSettingIntent();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });

            return;
        }

        ScanFactoryConfig scanConfig = new ScanFactoryConfig();
        scanConfig.decodeType = 1;
        // startCommScan is inherited, and its result is read back in onActivityResult through
        // getCommScanCode.
        startCommScan(scanConfig);
    }

    ////////////////////////////////////获取摄像头权限 begin////////////////////////////////////////////////
    private boolean checkCamera() {
        PackageManager pm = getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Probes the camera by opening it and writing back its own parameters; any exception means the
     * camera is unusable. If Camera.open returns null because there is no back camera,
     * getParameters throws and the result is still false. The camera is released in either case so
     * the scanner can open it afterwards.
     */
    public static boolean isCameraUseable() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            // 通过设置参数确认相机确实可用
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }

    /**
     * 获取应用详情页面intent
     */
    private void getAppDetailSettingIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // GINGERBREAD and later use the standard application-details settings action with a
        // package URI. FROYO and earlier open the settings app's details screen by class name and
        // pass the package as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivityForResult(intent, 111);
    }

    ////////////////////////////////////获取摄像头权限 end////////////////////////////////////////////////


    /**
     * 根据条码获取
     *
     * @param barcode 条码
     */
    private void getData(String barcode) {
        String url = DMSGlobalService.getAPIPageDownload(GoodsTrackReport.this);

        TableModel tableModel = new TableModel("Down_DMS_Product_Tracking").addParams("BarCode", barcode);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        String jsonData = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body：" + jsonData);
        DMSAsynTask.create(GoodsTrackReport.this).addLoginComm().setParameter(url).setParameterBody(jsonData).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                // There are three failure outcomes: a failed transport shows dataResult's info, a
                // failed isResult2 check shows the same info, and a failed server result shows
                // res's error message. Rows are loaded only when all three checks pass.
                if (dataResult.isResult()) {
                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    // The payload is cast to the type passed to jsonToObj just above.
                    BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (!dataResult.isResult2()) {
                        DialogUtil.showToast(dataResult.getInfo());
                    } else if (res.isResult()) {
                        List<GoodsTrackModel> list = res.getData().getDown_DMS_Product_Tracking();
                        // The rows are loaded before the empty check, so an empty result still
                        // replaces whatever table was shown before; then the input dialog reopens
                        // with a toast so another code can be tried.
                        loadTableData(list);
                        if (list == null || list.size() == 0) {
                            showDialog();
                            DialogUtil.showToast("暂无数据");
                        }
                    } else {
                        DialogUtil.showToast(res.getErrorMsg());
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult dataResult) {

            }
        }).execute("");
    }

    /**
     * 加载table数据
     *
     * @param products 商品跟踪数据
     */
    private void loadTableData(List<GoodsTrackModel> products) {
        Column<String> column1 = new Column<>("商品编号", "MaterCode");
        Column<String> column2 = new Column<>("商品名称", "MaterName");
        Column<String> column3 = new Column<>("客户编号", "CustomerCode");
        Column<String> column4 = new Column<>("客户名称", "Name");
        Column<String> column5 = new Column<>("箱条形码编号", "barcode");
        Column<String> column6 = new Column<>("销售订单编号", "OrderNo");
        Column<String> column7 = new Column<>("发货日期", "DeliveryDate");

        tableData = new TableData<>("商品跟踪报表", products, column2, column1, column4, column3, column5, column6, column7);
        mSmartTable.setTableData(tableData);

        // The product name column stays fixed while the table scrolls sideways and wraps its text
        // at a width of 350 through MultiLineDrawFormat.
        column2.setFixed(true);
        column2.setDrawFormat(new MultiLineDrawFormat<String>(350));
        column2.setTextAlign(Paint.Align.LEFT);

        column1.setTextAlign(Paint.Align.LEFT);
        column4.setTextAlign(Paint.Align.LEFT);
        column3.setTextAlign(Paint.Align.LEFT);
        column6.setTextAlign(Paint.Align.LEFT);
        // Delivery date is right aligned; the box barcode column keeps the library's default
        // alignment.
        column7.setTextAlign(Paint.Align.RIGHT);

        mSmartTable.getConfig().setColumnTitleStyle(new FontStyle(40, getResources().getColor(R.color.black)))
                .setShowTableTitle(false)
                .setShowYSequence(false)
                .setShowXSequence(false);


        mSmartTable.getConfig().setContentCellBackgroundFormat(new ICellBackgroundFormat<CellInfo>() {
            @Override
            public void drawBackground(Canvas canvas, Rect rect, CellInfo cellInfo, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                // Rows alternate by index: even rows (0, 2, ...) are white and odd rows (1, 3,
                // ...) use the report background colour.
                int i = cellInfo.row % 2;
                if (i == 0) {
                    paint.setColor(getResources().getColor(R.color.white));
                } else {
                    paint.setColor(getResources().getColor(R.color.color_report_bg));
                }
                canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
            }

            @Override
            public int getTextColor(CellInfo cellInfo) {
                // The match is on the title text, so changing the product name column's title
                // would turn that column light gray like the others.
                if ("商品名称".equals(cellInfo.column.getColumnName())) {
                    return getResources().getColor(R.color.black);
                }
                return getResources().getColor(R.color.light_gray);
            }
        });

        // Header cells use the same colour as odd rows. All paddings are given in dp and converted
        // to pixels.
        mSmartTable.getConfig().setColumnTitleBackground(new IBackgroundFormat() {
            public void drawBackground(Canvas canvas, Rect rect, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getResources().getColor(R.color.color_report_bg));
                canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
            }
        })
                .setColumnTitleVerticalPadding(Utils.Dp2Px(this, 13))
                .setColumnTitleHorizontalPadding(Utils.Dp2Px(this, 10))
                .setVerticalPadding(Utils.Dp2Px(this, 13))
                .setHorizontalPadding(Utils.Dp2Px(this, 10));

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result passes through getCommScanCode. Only a non-empty code is stored in
        // barCode and triggers a lookup; otherwise the table stays as it was.
        String msg = getCommScanCode(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(msg)) {
            barCode = msg;
            getData(msg);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the mode-1 call made in onCreate.
        Utils.initStatusBar(GoodsTrackReport.this, 2, false);
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }
}
