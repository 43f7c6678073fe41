/*
 * Shows a per-customer summary of the order lines for the order ids passed in the launching
 * intent, and lets the user turn that summary into generated wholesaler orders. initView reads the
 * intent extras and calls initData. initData joins the ids into one comma-separated string and
 * downloads the summarised lines into dataList. initRowUI then sorts those lines and builds one
 * table per customer, with a row count and totals. submitSummary uploads every line in dataList
 * along with the same joined id string. When txtTopMoudle is 705, both the upload method name and
 * the response list it reads change.
 */
package com.miterex.dms.ui.activity.shop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.GenWholesalerOrderModel;
import com.miterex.dms.model.SummarySfaOrderLineModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.DialogUtil2;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 汇总生成
 * SummarySfaOrderAct
 */
public class SummarySfaOrderAct extends HzBaseActivity {
    private int txtTop;
    /**
     * Defaults to -1 when the extra is absent; only the value 705 changes behaviour, in
     * submitSummary's request and in its response handling.
     */
    private int txtTopMoudle;
    private LinearLayout llContent;
    private LinearLayout llAdd;
    /**
     * Filled by the download callback and sorted in place by initRowUI. submitSummary uploads
     * these same lines in that sorted order.
     */
    private List<SummarySfaOrderLineModel> dataList;
    /**
     * Comma-joined order ids. It is assigned only when orderIdList is non-empty, and every
     * uploaded row repeats it under "orderids".
     */
    private String findOrderIds;
    private ArrayList<String> orderIdList;
    private ArrayList<HashMap<String, String>> orderIdMapList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBtnBack();
    }

    @Override
    public int getLayoutId() {
        return R.layout.summary_sfaorder_act;
    }

    @Override
    public void initView() {
        txtTop = getIntent().getIntExtra("txtTop", 1);
        txtTopMoudle = getIntent().getIntExtra("txtTopMoudle", -1);
        setTitle("汇总生成");
        llContent = (LinearLayout) findViewById(R.id.llContent);
        llAdd = (LinearLayout) findViewById(R.id.llAdd);
        orderIdList = getIntent().getStringArrayListExtra("orderIdList");
        // Unchecked cast of a serializable extra; the result is null when the intent carries no
        // such extra.
        orderIdMapList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("orderIdMapList");
        initData();
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tvSummary).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so the generate request is not sent twice.
                if (BtnDBClickUtil.isFastDoubleClick()) return;
                submitSummary();
            }
        });
    }


    private void initData() {
        // With no ids, no request is made and dataList stays null, so a later tap on tvSummary
        // only shows the "nothing to operate" toast.
        if (orderIdList != null && orderIdList.size() != 0) {
            String findOrderIds = "";
            // Joins with commas but puts none after the last element; for example ["A1","B2","C3"]
            // becomes "A1,B2,C3".
            for (int i = 0; i < orderIdList.size(); i++) {
                if (i == orderIdList.size() - 1) {
                    findOrderIds += orderIdList.get(i);
                } else {
                    findOrderIds += orderIdList.get(i) + ",";
                }
            }
            // The local variable shadows the field, so the joined string has to be copied into the
            // field explicitly for submitSummary to use later.
            SummarySfaOrderAct.this.findOrderIds = findOrderIds;
            String apiPageDownload = DMSGlobalService.getAPIPageDownload(activity);
            BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel("SFA_SummarySfaOrderLineWholesaler").addParams("Orderids", findOrderIds));
            Gson gson = new GsonBuilder().create();
            String bodyValue = gson.toJson(reqModel);
            Log.i("ok", "body:" + bodyValue);
            DMSAsynTask.create(activity).addLoginComm().setParameter(apiPageDownload).setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void processing(final DataResult dataResult) {
                    // Success is checked at three levels. isResult covers the transport, isResult2
                    // the server's reply, and baseResModel.isResult the parsed payload. Only when
                    // all three pass are the rows drawn.
                    if (dataResult.isResult()) {
                        Type type = new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType();
                        DMSGlobalService.jsonToObj(dataResult, type);
                        final BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                        // A server-level failure is shown in a dialog whose button closes this
                        // screen, since there is nothing to summarise.
                        if (!dataResult.isResult2()) {
                            DialogUtil2.create(SummarySfaOrderAct.this).setMsg(dataResult.getInfo())
                                    .setBtnLeft("确定", new DialogUtil2.DialogCallback() {
                                        @Override
                                        public void callback(AlertDialog dialog) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }).showAlertDialog();
                        } else {
                            if (null != baseResModel && baseResModel.isResult()) {
                                dataList = baseResModel.getData().SFA_SummarySfaOrderLineWholesaler;
                                initRowUI();
                            } else {
                                // Falls back to the transport info message when the payload could
                                // not be parsed into a model.
                                DialogUtil.showToast(baseResModel != null ? baseResModel.getErrorMsg() : dataResult.getInfo());
                            }
                        }
                    } else {
                        DialogUtil.showToast(dataResult.getInfo());
                    }
                }

                @Override
                public void doInBackground(DataResult rsDataResult) {
                }
            }).execute("");
        }
    }


    private void initRowUI() {
        // An empty or missing result shows emptyView instead of any customer tables.
        if (dataList == null || dataList.size() <= 0) {
            findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        } else {
            // Sorting by CustomerID, with nulls passed through nullToStr, puts each customer's
            // lines next to each other. The loop below depends on this, because it starts a new
            // header whenever the customer id changes.
            Collections.sort(dataList, new Comparator<SummarySfaOrderLineModel>() {
                @Override
                public int compare(SummarySfaOrderLineModel model1, SummarySfaOrderLineModel model2) {
                    String s1 = StrUtil.nullToStr(model1.CustomerID);
                    String s2 = StrUtil.nullToStr(model2.CustomerID);
                    return s1.compareTo(s2);
                }
            });
            llContent.setVisibility(View.VISIBLE);
            int rowNum = 1; // 序号
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            DecimalFormat decimalFormat2 = new DecimalFormat("0.######");
            double unitqty = 0; // 合计
            double totalAmount = 0; // 合计
            String customerID = "";
            LinearLayout llCustTable = null;
            TextView tvAllNum = null;
            TextView tvAllMoney = null;
            for (int i = 0; i < dataList.size(); i++) {
                SummarySfaOrderLineModel item = dataList.get(i);
                // When the customer changes, the running totals are first written into the
                // previous header's total views, and then a new header is built.
                if (!StrUtil.nullToStr(item.CustomerID).equals(customerID)) {
                    if (tvAllNum != null) {
                        tvAllNum.setText(decimalFormat2.format(unitqty));
                        tvAllMoney.setText(decimalFormat.format(totalAmount));
                    }
                    customerID = item.CustomerID;
                    @SuppressLint("InflateParams") LinearLayout llHeadTab = (LinearLayout) View.inflate(activity, R.layout.summary_sfaorder_item, null);
                    llCustTable = (LinearLayout) llHeadTab.findViewById(R.id.llCustTable);
                    TextView tvCustName = (TextView) llHeadTab.findViewById(R.id.tvCustName);
                    TextView tvOrderNum = (TextView) llHeadTab.findViewById(R.id.tvOrderNum);
                    tvAllNum = (TextView) llHeadTab.findViewById(R.id.tvAllNum);
                    tvAllMoney = (TextView) llHeadTab.findViewById(R.id.tvAllMoney);
                    tvCustName.setText(StrUtil.nullToStr(item.CustomerName));
                    // The order count shown for the group comes from the first line of that
                    // customer.
                    tvOrderNum.setText("合计:" + StrUtil.nullToStr(item.orderCount) + "张订单");
                    // Converts 10dp to pixels for the gap below each customer block; at a display
                    // density of 3 this gives 30px.
                    int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    headParams.bottomMargin = marginPx;
                    llAdd.addView(llHeadTab, headParams);
                    // Numbering and both totals restart for each customer.
                    rowNum = 1;
                    unitqty = 0;
                    totalAmount = 0;
                }
                @SuppressLint("InflateParams") View v = View.inflate(activity, R.layout.summary_sfaorder_item_sub, null);
                // Striping uses the overall index i rather than rowNum, so the pattern carries
                // across groups. If the first customer has 3 lines, the next customer's first row
                // (i=3) is white.
                if (i % 2 == 0) {
                    v.setBackgroundColor(getResources().getColor(R.color.colorBg));
                } else {
                    v.setBackgroundColor(getResources().getColor(R.color.white));
                }
                ((TextView) v.findViewById(R.id.tvRow)).setText(StrUtil.nullToStr(rowNum)); // 序号
                TextView tvMaterName = (TextView) v.findViewById(R.id.tvMaterName);
                String materName = StrUtil.nullToStr(item.MaterName);
                // Lines whose SalesCategoryID is "12" have their material name prefixed with
                // "[赠]".
                if ("12".equals(item.SalesCategoryID)) {
                    materName = "[赠]" + materName;
                }
                tvMaterName.setText(materName);
                ((TextView) v.findViewById(R.id.tvMaterCode)).setText(StrUtil.nullToStr(item.MaterCode)); // 物料编号
                ((TextView) v.findViewById(R.id.tvConfactor)).setText(StrUtil.nullToStr(item.Materspecification)); // 规格
                ((TextView) v.findViewById(R.id.tvMaterNum)).setText(StrUtil.nullToStr(item.qtyN)); // 数量
                TextView tvMoney = (TextView) v.findViewById(R.id.tvMoney);
                // Each row displays Amount with two decimals. The totals add Amount and unitqty,
                // not the qtyN text shown in the quantity column.
                double money = item.Amount;  // 金额
                tvMoney.setText(decimalFormat.format(money));
                totalAmount += money;
                // For example, amounts 12.5 and 3 total "15.50", while unitqty values 2 and 0.5
                // total "2.5" under the 0.###### pattern.
                unitqty += item.unitqty;
                rowNum++;
                llCustTable.addView(v);
            }
            // The last customer's totals are written after the loop ends, because no later
            // customer change is left to trigger the write.
            tvAllNum.setText(decimalFormat2.format(unitqty));
            tvAllMoney.setText(decimalFormat.format(totalAmount));
        }
    }


    private void submitSummary() {
        // Blocks submission while there are no loaded lines.
        if (dataList == null || dataList.size() == 0) {
            DialogUtil.showToast2("没有可操作的单据");
            return;
        }
        BaseUploadReqModel reqModel = new BaseUploadReqModel();
        List<HashMap<String, Object>> dataDic = new ArrayList<>();
        // Sends one parameter map per summary line. The server receives customer, material,
        // quantity, price, category and discount for each line.
        for (SummarySfaOrderLineModel lineModel : dataList) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("orderids", findOrderIds);
            map.put("CustomerID", lineModel.CustomerID);
            map.put("MaterID", lineModel.MaterID);
            map.put("qty", lineModel.qty);
            map.put("price", lineModel.price);
            map.put("SalesCategoryID", lineModel.SalesCategoryID);
            map.put("discount", lineModel.discount);
            dataDic.add(map);
        }
        BaseUploadDataModel baseModel = new BaseUploadDataModel();
        baseModel.setMethodName("Upload_GenWholesalerOrder");
        // Module 705 uses a different upload method. The response handler below must read the list
        // that matches this name.
        if (txtTopMoudle == 705) {
            baseModel.setMethodName("Upload_GenWholesalerTHOrder");
        }
        baseModel.setParams(dataDic);
        reqModel.getUploadData().add(baseModel);
        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(reqModel);
        Log.i("ok", "bodyValue:" + bodyValue);
        String apiPageUploadDown = DMSGlobalService.getAPIPageUploadDown(this);
        DMSAsynTask.create(this).addLoginComm().setParameter(apiPageUploadDown).setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(final DataResult dataResult) {
                if (dataResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(dataResult, type);
                    final BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                    String msg = "";
                    // A server-level failure is shown as a long toast and the screen stays open.
                    if (!dataResult.isResult2()) {
                        Toast.makeText(SummarySfaOrderAct.this, dataResult.getInfo(), Toast.LENGTH_LONG).show();
                    } else {
                        if (baseResModel.isResult()) {
                            List<GenWholesalerOrderModel> list = baseResModel.getData().Upload_GenWholesalerOrder;
                            // The result list is keyed by the method name chosen at request time,
                            // so this branch mirrors the 705 check above.
                            if (txtTopMoudle == 705) {
                                list = baseResModel.getData().Upload_GenWholesalerTHOrder;
                            }
                            if (list != null && list.size() > 0) {
                                // Only the first entry's message is shown; if the list is empty,
                                // the dialog shows an empty message.
                                msg = list.get(0).msg;
                            }
                            DialogUtil2.create(SummarySfaOrderAct.this).setMsg(msg)
                                    .setBtnLeft("确定", new DialogUtil2.DialogCallback() {
                                        @Override
                                        public void callback(AlertDialog dialog) {
                                            dialog.dismiss();
                                            // Reports success to the launching activity before
                                            // closing.
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    }).showAlertDialog();
                        } else {
                            DialogUtil.showToast(baseResModel.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult rsDataResult) {
            }
        }).execute("");
    }

}
