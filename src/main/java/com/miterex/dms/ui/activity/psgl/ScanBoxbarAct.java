/*
 * Looks up one box or pallet barcode and shows the details of the first record the server returns.
 * The key comes into tvKey in one of two ways: from the shared scanner, or from the keyword search
 * screen. onActivityResult then calls initData. initData posts a JSON upload request that holds
 * one method call with one parameter map, and fills the detail text views in the callback. The
 * nobatchno intent extra is read once in initView. It sets which method name is sent, which rows
 * are shown, and how an empty record is judged as not found.
 */
package com.miterex.dms.ui.activity.psgl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.VerificationBoxCodeModel;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 箱／托盘条码校验
 *
 */
public class ScanBoxbarAct extends HzBaseActivity {
    private TextView tvWsCk;
    private TextView tvOrderDate;
    private TextView tvKey;
    private ImageView ivClear;

    private TextView tvWs;
    private TextView tvPoc;
    private TextView tvDate;
    private TextView tvTrayBarcode;
    private TextView tvMaterName;
    private TextView tvFindTime;
    /**
     * Read only in initView from the intent extra of the same name, defaulting to false when the
     * extra is absent; initData and its callback read it again on each query.
     */
    private boolean nobatchno;//是否执行无批次扫箱码接口
    private View btnScan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        nobatchno = getIntent().getBooleanExtra("nobatchno", false);
        TextView txtTop = (TextView) findViewById(R.id.txtTop);
        txtTop.setText("箱码查询");

        setBtnBack();

        btnScan = findViewById(R.id.btnScan);
        tvWs = (TextView) findViewById(R.id.tvWs);
        tvPoc = (TextView) findViewById(R.id.tvPoc);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvTrayBarcode = (TextView) findViewById(R.id.tvTrayBarcode);
        tvMaterName = (TextView) findViewById(R.id.tvMaterName);
        tvFindTime = (TextView) findViewById(R.id.tvFindTime);
        tvWsCk = (TextView) findViewById(R.id.tvWsCk);
        tvOrderDate = (TextView) findViewById(R.id.tvOrderDate);//销货日
        tvKey = (TextView) findViewById(R.id.tvKey);

        View key_line = findViewById(R.id.key_line);
        // Opens the keyword search screen with the current key, its hint and module id "xmcx";
        // request code 1001 is matched in onActivityResult together with result code 100.
        key_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调到关键字检索界面
                Intent intent = new Intent(activity, KeySearchMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText().toString()));
                bundle.putString("keyHintStr", StrUtil.nullToStr(tvKey.getHint()));
                bundle.putString("moduleId", "xmcx");
                intent.putExtras(bundle);
                // 启动Activity
                startActivityForResult(intent, 1001);
            }
        });
        ivClear = (ImageView) findViewById(R.id.ivClear);
        // Clearing only empties the key and hides the icon; no request is made, so the details
        // from the last lookup stay on screen.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
            }
        });

        // Must run after btnScan is assigned above, since setListener attaches the click handler
        // to it.
        setListener();

        // In no-batch mode the batch date and ws-ck rows are hidden, the poc label becomes the
        // point-of-sale title, and the order-date rows are shown instead.
        if (nobatchno) {
            findViewById(R.id.llDateLine).setVisibility(View.GONE);
            findViewById(R.id.llDate).setVisibility(View.GONE);
            findViewById(R.id.llWsCkLine).setVisibility(View.GONE);
            findViewById(R.id.llWsCk).setVisibility(View.GONE);
            TextView tvPocTitle = (TextView) findViewById(R.id.tvPocTitle);
            tvPocTitle.setText("售点：");
            findViewById(R.id.llOrderDateLine).setVisibility(View.VISIBLE);
            findViewById(R.id.llOrderDate).setVisibility(View.VISIBLE);
        }
    }

    //请求接口
    private void initData() {
        // An empty key ends the method here with no request and no message.
        String strKey = tvKey.getText().toString();

        if (TextUtils.isEmpty(strKey)) {
            return;
        }

        String url = DMSGlobalService.getAPIPageUploadDown(activity);

        BaseUploadReqModel uploadInParam = new BaseUploadReqModel();
        // The body is a BaseUploadReqModel whose upload list holds one BaseUploadDataModel; its
        // params are a list of one map, for example {"materbarcode": "ABC123"} for a key of
        // ABC123.
        List<HashMap<String, String>> mmLs = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> hs = new HashMap<String, String>();

        String trayCode = strKey;
        hs.put("materbarcode", StrUtil.nullToStr(trayCode));
        mmLs.add(hs);

        BaseUploadDataModel me = new BaseUploadDataModel();
        // The no-batch method name has its own response field, which the callback reads below.
        me.setMethodName(nobatchno ? "Upload_Verification_Box_Code_Nobatchno" : "Upload_Verification_Box_Code");
        me.setParams(mmLs);

        uploadInParam.getUploadData().add(me);
        Gson gson = new GsonBuilder().create();
        String allParamsJson = gson.toJson(uploadInParam);
        Log.i("ok", "body：" + allParamsJson);

        // All work happens in processing; doInBackground is left empty.
        DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(allParamsJson).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {

            }

            @Override
            public void processing(DataResult result) {
                // Failures are reported at three levels: isResult false shows the transport info,
                // isResult2 false shows the parse info, and a false server result flag shows the
                // server error message.
                if (result.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    // jsonToObj stores the parsed object in the result's datas using the given
                    // type, which the cast on the next line depends on.
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel<BaseModel> modelRes = (BaseResModel<BaseModel>) result.getDatas();
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        if (modelRes.isResult()) {
                            List<VerificationBoxCodeModel> modelList = null;
                            if (nobatchno) {
                                modelList = modelRes.getData().Upload_Verification_Box_Code_Nobatchno;
                            }
                            // Both a null list and an empty list count as not found; the detail
                            // views keep their earlier values in this case.
                            if (modelList == null || modelList.size() <= 0) {
                                Toast.makeText(activity, "没有查到对应箱码", Toast.LENGTH_SHORT).show();
                            } else {
                                // Only the first record is shown, even when more come back.
                                VerificationBoxCodeModel model = modelList.get(0);
                                // These start empty so that in the two not-found branches below
                                // the views are blanked instead of keeping an earlier lookup.
                                String wsName = "";
                                String customerName = "";
                                String traySapCode = "";
                                String mmDate = "";
                                String materName = "";
                                String wsCkTime = "";

                                // The query time is taken now, so tvFindTime shows the moment of
                                // the lookup even when no match was found.
                                String toDate = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
                                // 按批次查询时各项均为空，视为未查到
                                if (!nobatchno && TextUtils.isEmpty(model.CustomerName) && TextUtils.isEmpty(model.batchno) && TextUtils.isEmpty(model.TrayBarcode) && TextUtils.isEmpty(model.MaterName) && TextUtils.isEmpty(model.ConfirmDate)) {
                                    Toast.makeText(activity, "没有查到对应箱码", Toast.LENGTH_SHORT).show();
                                } else {
                                    // 无批次查询时售点为空，视为未查到
                                    if (nobatchno && TextUtils.isEmpty(model.CustomerName)) {
                                        Toast.makeText(activity, "没有查到对应箱码", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // nullToStr turns missing fields into empty text for
                                        // display.
                                        wsName = StrUtil.nullToStr(model.WsName);
                                        customerName = StrUtil.nullToStr(model.CustomerName);
                                        traySapCode = StrUtil.nullToStr(model.batchno);
                                        mmDate = StrUtil.nullToStr(model.TrayBarcode);
                                        materName = StrUtil.nullToStr(model.MaterName);
                                        wsCkTime = StrUtil.nullToStr(model.ConfirmDate);
                                    }
                                }


                                tvWs.setText(wsName);
                                tvPoc.setText(customerName);
                                tvDate.setText(traySapCode);
                                tvTrayBarcode.setText(mmDate);
                                tvMaterName.setText(materName);
                                tvFindTime.setText(toDate);
                                tvWsCk.setText(wsCkTime);
                                // The order date is written in every branch that reaches this
                                // point, including both not-found cases.
                                tvOrderDate.setText(StrUtil.nullToStr(model.OrderDate));//销货日
                            }
                        } else {
                            DialogUtil.showToast(modelRes.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");
    }

    private void setListener() {
        btnScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startScan();
            }
        });
    }

    /**
     * Scanning goes through the base class; its result arrives in onActivityResult through
     * getCommScanCode.
     */
    private void startScan() {
        startCommScan();
    }

    @Override
    public int getLayoutId() {
        return R.layout.scan_box_main;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-empty scan code takes priority. Otherwise, only a return from the keyword screen
        // with result 100 is handled. An empty keyword there clears the key, and initData then
        // returns early.
        String strResult = getCommScanCode(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(strResult)) {
            tvKey.setText(StrUtil.nullToStr(strResult));
            ivClear.setVisibility(View.VISIBLE);

            initData();
        } else if (requestCode == 1001 && resultCode == 100) { // 关键字检索界面返回
            String keyVal = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyVal));

            if (!TextUtils.isEmpty(keyVal)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }

            initData();
        }
        // The base class is called after local handling, whichever branch ran.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
