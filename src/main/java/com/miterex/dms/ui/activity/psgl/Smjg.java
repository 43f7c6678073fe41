/*
 * Scans a barcode holding an order ID, fetches that order from the server and shows its header and
 * lines, then returns the header to the calling page. onCreateView builds the views and launches
 * the scanner at once. onActivityResult takes the scanned text, skips the request when that order
 * is already loaded, and otherwise calls initDatas. The server reply fills detailedList and
 * materieList, which setValue puts on screen, and the confirm button ends the page with the first
 * header as "detail".
 */
package com.miterex.dms.ui.activity.psgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.adapter.Psgl_saomiaoAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.saomiao.CustomScanAct;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Smjg extends BaseFragment {
    private TextView  xsddhTxt, xdsjTxt, shrTxt, shdzTxt, totalprice, yjsdsj, totalNum;
    private ListView list;
    private View root;
    private Psgl_saomiaoAdapter adapter;
    private LinearLayout bottomLinear;
    private Button button;
    /**
     * Filled only by the server reply; the button reads its first entry and the duplicate check
     * reads all entries.
     */
    private List<SFA_Order_Header_Detail> detailedList=new ArrayList<>();//订单
    private List<SFA_Order_Line> materieList=new ArrayList<>();
    /**
     * Raw scanned text, kept for initDatas, which sends it as the OrderID parameter.
     */
    private String value;
    private int code;
    /**
     * Chooses which server query initDatas sends; read from the "titleTop" argument on each
     * onCreateView.
     */
    private int titleTop;
    public Smjg() {
        setPageName(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.smjg, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // swallow clicks so they don't reach the page underneath
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        titleTop = getArguments().getInt("titleTop");
        initViews(root);
        listeners();
        // The scan starts on every onCreateView, so a rebuilt view opens the scanner again; its
        // result arrives in this fragment's onActivityResult.
        IntentIntegrator.forFragment(this).setCaptureActivity(CustomScanAct.class)
                .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                .setPrompt(getResources().getString(R.string.zidongsaomiao))
                .setOrientationLocked(false)
                .setCaptureActivity(CustomScanAct.class).initiateScan();
        return root;
    }

    private void listeners() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no order loaded the page still returns RESULT_OK, with a null "detail";
                // SFA_Order_Header_Detail must be Serializable or Parcelable for putExtra to
                // accept it.
                SFA_Order_Header_Detail detail=null;
                if (detailedList!=null&&detailedList.size()>0){
                    detail=detailedList.get(0);
                }
                Intent intent=new Intent();
                intent.putExtra("detail",detail);
                finishFragmentWhitReslut(Activity.RESULT_OK,intent);
            }
        });
    }

    private void initDatas() {
        if (detailedList!=null){
            // Cleared before the request, so a stale order is not kept if the reply fails.
            detailedList.clear();
        }
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel model=null;
        // titleTop 0 asks for two tables in one request, the header and the order lines; any other
        // value asks for the single table Down_Order_SaoMiaoOrderID.
        if (titleTop == 0) {
            model=DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("SFA_Order_Header_Detail_ByOrderNo").addParams("OrderID", value),
                    new TableModel("SFA_Order_Line_ByOrderNo").addParams("OrderID", value)}
                    );

        } else {
            model=DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("Down_Order_SaoMiaoOrderID").addParams("OrderID", value)}
                    );
        }
        Gson gson = new GsonBuilder().create();
        String paramsJson = gson.toJson(model);
        Log.i("ok","body："+paramsJson);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(paramsJson)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult da) {
                    }

                    @Override
                    public void processing(DataResult da) {
                        // Three checks in turn: the call itself, isResult2 on the reply, then the
                        // server's own result flag; each failure shows its message as a toast and
                        // leaves the lists unchanged.
                        if (da.isResult()) {
                            Type listTyle = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // jsonToObj turns the reply into a BaseResModel<BaseModel>, which is
                            // then read back through da.getDatas().
                            DMSGlobalService.jsonToObj(da, listTyle);
                            BaseResModel baseResModel = (BaseResModel) da.getDatas();
                            if (da.isResult2()) {
                                if (baseResModel.isResult()) {
                                    detailedList = ((BaseModel) baseResModel.getData()).getSFA_Order_Header_Detail_ByOrderNo();
                                    if (materieList!=null){
                                        materieList.clear();
                                    }
                                    materieList = ((BaseModel) baseResModel.getData()).getSFA_Order_Line_ByOrderNo();
                                    setValue();
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }

                            } else {
                                DialogUtil.showToast(da.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(da.getInfo());
                        }
                    }
                }).execute("");
    }

    private void setValue() {
        // A null or empty header list shows the "no data" toast and closes the page; the adapter
        // is still set below with whatever lines arrived.
        if (detailedList == null) {
            Toast.makeText(manageActivity, R.string.smsjwk, Toast.LENGTH_SHORT).show();
            finish();
        } else if (detailedList.size() == 0) {
            Toast.makeText(manageActivity, R.string.smsjwk, Toast.LENGTH_SHORT).show();
            finish();
        }
        if (detailedList!=null&&detailedList.size()>0){
            SFA_Order_Header_Detail detail=detailedList.get(0);
            xsddhTxt.setText(detail.getOrderNo());
            xdsjTxt.setText(detail.getOrderDate());
            shrTxt.setText(detail.getContactName());
            shdzTxt.setText(detail.getAddress());
            yjsdsj.setText(detail.getDeliveryDate());
            // Concatenating with an empty string makes setText receive text whatever type getQTY
            // returns.
            totalNum.setText(""+detail.getQTY());
            totalprice.setText("¥"+StrUtil.nullToStr(detail.getTotalAmount()));
        }
        adapter = new Psgl_saomiaoAdapter(manageActivity, materieList);
        list.setAdapter(adapter);
    }

    /**
     * Sums unit price times received quantity over all lines: lines of 2.5 × 4 and 10 × 1 give
     * 20.0.
     */
    private double inittotalPrice() {
        double totle = 0;
        for (int i = 0; i < materieList.size(); i++) {
            SFA_Order_Line item=materieList.get(i);
            double unitPrice = StrUtil.nullToDouble(item.getUnitPrice());
            double qty = StrUtil.nullToInt(item.getRecvQTY());
            totle = totle + unitPrice * qty;
        }
        return totle;
    }


    private void initViews(View root) {
        setBtnBack(root);
        TextView txttop = (TextView) root.findViewById(R.id.txtTop);
        txttop.setText(R.string.smjg);
        bottomLinear = (LinearLayout) root.findViewById(R.id.psgl_smjg_bottom);
        xsddhTxt = (TextView) root.findViewById(R.id.psgl_smjg_xsddh);
        xdsjTxt = (TextView) root.findViewById(R.id.psgl_smjg_xdsj);
        shrTxt = (TextView) root.findViewById(R.id.psgl_smjg_shr);
        shdzTxt = (TextView) root.findViewById(R.id.psgl_smjg_shdz);
        yjsdsj = (TextView) root.findViewById(R.id.psgl_smjg_yjsdsj);
        list = (ListView) root.findViewById(R.id.psgl_smjg_list);
        totalprice = (TextView) root.findViewById(R.id.psgl_smjg_totalprice);
        totalNum=(TextView)root.findViewById(R.id.psgl_smjg_totalNum);
        button = (Button) root.findViewById(R.id.psgl_smjg_button);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for results that are not from the scanner, which go to
        // the default handling; a cancelled scan gives null contents and leaves the page as it is.
        if (result != null) {
            // handle scan result
            if (result.getContents() != null) {//返回结果不为null时
                String number = result.getContents();
                // The scanned text is compared as a number, so "00123" matches an order whose
                // OrderID is 123.
                int orderid = StrUtil.nullToInt(number);
                value = number;
                boolean isHave = false;
                // detailedList holds the order loaded by an earlier scan on this page, if any.
                for (int i = 0; i < detailedList.size(); i++) {
                    if (StrUtil.nullToInt(detailedList.get(i).getOrderID()) == orderid) {
                        isHave = true;
                    }
                }
                // Only an order not yet loaded triggers a request; scanning the same order again
                // shows a toast and closes the page.
                if (!isHave) {// 条形码值不相等时。
                    initDatas();
                } else {
                    Toast.makeText(manageActivity, R.string.ddyjsm, Toast.LENGTH_SHORT)
                            .show();
                    finish();
                }
            }
        } else {
            // not a scan result, let the default handling run
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
