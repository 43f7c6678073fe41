/*
 * Traces a box or pallet barcode: it shows the material record for the code and a vertical list of
 * the documents it passed through. The key is set from the scanner or from the keyword search
 * screen, and onActivityResult then calls initData. initData saves the key to search history,
 * posts an upload request for one method and, in the callback, stores the response in modelObj.
 * The first row of its Table fills the material detail and image, and its Table1 rows are built
 * into the trace list. initUI decides which section is visible from the key text and modelObj. It
 * runs once when the view is set up and again after every response.
 */
package com.miterex.dms.ui.activity.psgl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.VerificationBoxCodeMater;
import com.miterex.dms.ui.Data.VerificationBoxCodeTrace;
import com.miterex.dms.ui.Data.VerificationBoxCodeTraceModel;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 箱/托盘条码追溯
 *
 */
public class ScanBoxbarTraceAct extends HzBaseActivity {
    private TextView tvKey;
    private ImageView ivClear;
    /**
     * The same id is passed to the search screen and to saveKeyToDb, so history is written and
     * offered under one module.
     */
    private String keySearchModuleId = "xmgz";

    private View llMatter;
    private LinearLayout llTrace;

    private TextView tvMaterName;
    private TextView tvMaterCode;
    private TextView tvSapmatecode;
    private TextView tvManufacturingDate;
    private TextView tvMaterbarcode;
    private TextView tvToBarcode;
    private TextView tvBatchno;
    private ImageView ivMaterIcon;
    private View emptyView;
    private View btnScan;

    private LinearLayout llTraceContent;
    /**
     * Holds the last response. It is reset to null at the start of each callback and read by
     * initUI to choose what is visible.
     */
    private VerificationBoxCodeTraceModel modelObj;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        TextView txtTop = (TextView) findViewById(R.id.txtTop);
        txtTop.setText("箱码追溯");

        setBtnBack();

        btnScan = findViewById(R.id.btnScan);
        tvMaterName = (TextView) findViewById(R.id.tvMaterName);
        tvMaterCode = (TextView) findViewById(R.id.tvMaterCode);
        ivMaterIcon = (ImageView) findViewById(R.id.ivMaterIcon);

        // 物料详情部分
        tvSapmatecode = (TextView) findViewById(R.id.tvSapmatecode);
        tvManufacturingDate = (TextView) findViewById(R.id.tvManufacturingDate);
        tvMaterbarcode = (TextView) findViewById(R.id.tvMaterbarcode);
        tvToBarcode = (TextView) findViewById(R.id.tvToBarcode);
        tvBatchno = (TextView) findViewById(R.id.tvBatchno);

        llMatter = findViewById(R.id.llMatter); // 物料详情部分
        llTrace = (LinearLayout) findViewById(R.id.llTrace); // 溯源列表部分
        llTraceContent = (LinearLayout) findViewById(R.id.llTraceContent); // 动态生成的溯源列表

        emptyView = findViewById(R.id.emptyView);
        tvKey = (TextView) findViewById(R.id.tvKey);

        // Opens the keyword search screen with the current key and hint; request code 1001 and
        // result 100 mark its return in onActivityResult.
        View key_line = findViewById(R.id.key_line);
        key_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调到关键字检索界面
                Intent intent = new Intent(activity, KeySearchMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText().toString()));
                bundle.putString("keyHintStr", StrUtil.nullToStr(tvKey.getHint()));
                bundle.putString("moduleId", keySearchModuleId);
                intent.putExtras(bundle);
                // 启动Activity
                startActivityForResult(intent, 1001);
            }
        });
        ivClear = (ImageView) findViewById(R.id.ivClear);
        // Clearing empties the key and hides the icon without calling initUI, so the sections
        // shown for the last lookup stay visible.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
            }
        });

        setListener();

        // At setup the key is empty, so all three sections start hidden.
        initUI();
    }

    /**
     * The visible section follows from two facts. With no key, nothing shows. With a key but no
     * Table rows, for example a failed request that left modelObj null, only the empty view shows.
     * Otherwise the detail and trace sections show.
     */
    private void initUI() {
        String tvCk = tvKey.getText().toString();

        if (TextUtils.isEmpty(tvCk)) {
            llMatter.setVisibility(View.GONE);
            llTrace.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else if (modelObj == null || modelObj.Table == null || modelObj.Table.size() <= 0) {
            llMatter.setVisibility(View.GONE);
            llTrace.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            llMatter.setVisibility(View.VISIBLE);
            llTrace.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // The empty message is set on every call, whichever state was chosen.
        TextView tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        tvEmpty.setText("此码无法识别~");
    }

    //请求接口
    private void initData() {
        String strKey = tvKey.getText().toString();

        // An empty key returns before anything is saved or sent.
        if (TextUtils.isEmpty(strKey)) {
            return;
        }

        String url = DMSGlobalService.getAPIPageUploadDown(activity);

        BaseUploadReqModel uploadInParam = new BaseUploadReqModel();
        List<HashMap<String, String>> mmLs = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> hs = new HashMap<String, String>();

        hs.put("materbarcode", StrUtil.nullToStr(strKey));
        mmLs.add(hs);

        BaseUploadDataModel me = new BaseUploadDataModel();
        me.setMethodName("Upload_Verification_Box_Code");
        me.setParams(mmLs);

        uploadInParam.getUploadData().add(me);
        Gson gson = new GsonBuilder().create();
        String allParamsJson = gson.toJson(uploadInParam);
        Log.i("ok", "body：" + allParamsJson);

        if (!TextUtils.isEmpty(strKey)) {
            // History is saved before the request is sent, so the key is kept even when the lookup
            // fails.
            KeySearchMainAct.saveKeyToDb(keySearchModuleId, strKey);
        }

        DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(allParamsJson).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {

            }

            @Override
            public void processing(DataResult result) {
                // Resetting first means any failure path below leaves modelObj null. initUI then
                // shows the empty view instead of the previous result.
                modelObj = null;
                if (result.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel<BaseModel> modelRes = (BaseResModel<BaseModel>) result.getDatas();
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        if (modelRes.isResult()) {
                            modelObj = modelRes.getData().Upload_Verification_Box_Code;
                            // A null model, a null Table or an empty Table are all treated as no
                            // match.
                            if (modelObj == null || modelObj.Table == null || modelObj.Table.size() <= 0) {
                                Toast.makeText(activity, "没有查到对应箱码", Toast.LENGTH_SHORT).show();
                            } else {
                                // Only the first Table row feeds the detail section; other rows
                                // are ignored.
                                VerificationBoxCodeMater materDet = modelObj.Table.get(0);

                                String materName = StrUtil.nullToStr(materDet.MaterName);
                                String materCode = StrUtil.nullToStr(materDet.MaterCode);
                                String sapmatecode = StrUtil.nullToStr(materDet.Sapmatecode);
                                String manufacturingDate = StrUtil.nullToStr(materDet.manufacturingDate);
                                String materbarcode = StrUtil.nullToStr(materDet.materbarcode);
                                String toBarcode = StrUtil.nullToStr(materDet.toBarcode);
                                String batchno = StrUtil.nullToStr(materDet.batchno);

                                tvMaterName.setText(materName);
                                tvMaterCode.setText(materCode);
                                tvSapmatecode.setText(sapmatecode);
                                tvManufacturingDate.setText(manufacturingDate);
                                tvMaterbarcode.setText(materbarcode);
                                tvToBarcode.setText(toBarcode);
                                tvBatchno.setText(batchno);

                                String materPic = materDet.ThumbnailMaterPhotoURL;

                                // The thumbnail path is joined with the image base path, and the
                                // goods drawable is passed along with it.
                                DMSImg.create().loadImage(activity, ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), materPic);

                                // The trace list comes from Table1 of the same response.
                                initRowUI(modelObj.Table1);

                            }
                        } else {
                            DialogUtil.showToast(modelRes.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }

                // Runs after every outcome, success or failure, so the visible section matches the
                // new modelObj.
                initUI();
            }
        }).execute("");
    }

    private void initRowUI(List<VerificationBoxCodeTrace> modelLs) {
        // Old rows are removed first, so each lookup rebuilds the list instead of adding to it.
        llTraceContent.removeAllViews();

        for (int i = 0; i < modelLs.size(); i++) {
            VerificationBoxCodeTrace curModel = modelLs.get(i);
            View view = View.inflate(this, R.layout.scan_box_trace_item, null);
            View vTrace1 = view.findViewById(R.id.vTrace1);
            View vTrace2 = view.findViewById(R.id.vTrace2);

            // The connector lines join the rows. With three rows, row 0 hides its upper line, row
            // 2 hides its lower line, and row 1 keeps both; a single row hides both.
            if (i == 0) {
                vTrace1.setVisibility(View.INVISIBLE);//第一条隐藏上方连线
            }
            if (i == modelLs.size() - 1) {//最后一条隐藏下方连线
                vTrace2.setVisibility(View.INVISIBLE);
            }

            TextView tvWsName = (TextView) view.findViewById(R.id.tvWSName);
            TextView tvOrdertypeName = (TextView) view.findViewById(R.id.tvOrdertypeName);
            TextView tvCustomerName = (TextView) view.findViewById(R.id.tvCustomerName);
            TextView tvCode = (TextView) view.findViewById(R.id.tvCode);
            TextView tvDate = (TextView) view.findViewById(R.id.tvDate);

            String tvOrdertypeNameTextVal = StrUtil.nullToStr(curModel.ordertypeName);//加载或重置数据
            tvOrdertypeName.setText(tvOrdertypeNameTextVal);//加载或重置数据
            // The customer name view is hidden; the customer name is shown in tvWSName below
            // instead.
            tvCustomerName.setVisibility(View.GONE);
            tvCode.setText(StrUtil.nullToStr(curModel.Code));//加载或重置数据
            tvDate.setText(StrUtil.nullToStr(curModel.Date));//加载或重置数据

            String tvWsNameTextVal = StrUtil.nullToStr(curModel.CustomerName);//加载或重置数据

            // 单据类型为 54 时，多个名称以逗号分隔，拆分后换行显示
            if ("54".equals(curModel.ordertype)) {
                // For example, "Shop A,Shop B" is shown as two lines.
                tvWsNameTextVal = tvWsNameTextVal.replaceAll(",", "\n");
            }

            tvWsName.setText(tvWsNameTextVal);//加载或重置数据
            llTraceContent.addView(view);//将view数据的填充到页面View空间
        }
    }

    private void setListener() {
        //事件监听
        btnScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startScan();
            }
        });
    }

    /**
     * Scanning goes through the base class; its code comes back through getCommScanCode in
     * onActivityResult.
     */
    private void startScan() {

        startCommScan();
    }

    @Override
    public int getLayoutId() {
        return R.layout.scan_box_trace_main;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-empty scan code takes priority. Otherwise, only a return from the keyword screen
        // with result 100 is handled. An empty keyword clears the key, and initData then returns
        // without a request.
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
        // The base class is called after local handling in every case.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
