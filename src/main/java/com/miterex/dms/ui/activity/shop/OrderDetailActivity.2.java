package com.miterex.dms.ui.activity.shop;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.AttachmentModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.OrderBaseModel;
import com.miterex.dms.model.OrderDetailModel;
import com.miterex.dms.model.ProcessUser;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.util.List;

public class OrderDetailActivity extends HzBaseActivity {

    private int mFindOrderType;
    private String mOrderID;

    private List<SFA_Order_Line> lineDatas;

    private int txtTop;

    private int txtTopMoudle;
    private List<AttachmentModel> attachList;
    private SFA_Order_Header_Detail headData;

    private List<ProcessUser> proUserList;


    private boolean isResult;

    /**
     ** 下载编辑数据
     */
    private void goEdit() {

        //txtTop 为 1、2 时读取 SFA_Order_Header_Detail20；为 7、29、729 时读取 SFA_Order_Header_Detail_HS20 与 SFA_Order_Line
        String url = null;
        BaseReqModel reqModel = null;

        if (txtTop == 1 || txtTop == 2) {

            // The Type parameter carries mFindOrderType only when txtTopMoudle is 703; every other
            // module sends 0.
            int flag = (txtTopMoudle == 703) ? mFindOrderType : 0;

            url = DMSGlobalService.getAPIDownLoadReport(this);
            reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel("SFA_Order_Header_Detail20").addParams("OrderID", mOrderID).addParams("Type", flag));

        } else if (txtTop == 7 || txtTop == 29 || txtTop == 729) {

            // Unlike the 1/2 branch, this one asks for header and lines as two separate tables
            // through the page download API.
            url = DMSGlobalService.getAPIPageDownload(this);
            reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel("SFA_Order_Header_Detail_HS20").addParams("OrderID", mOrderID)
                    , new TableModel("SFA_Order_Line").addParams("OrderID", mOrderID));

        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();

        String bodyJson = gson.toJson(reqModel);
        Log.i("ok", "body:" + bodyJson);

        DMSAsynTask task = DMSAsynTask.create(this);
        task.setShow(false);
        task.addLoginComm().setParameter(url).setParameterBody(bodyJson).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {
            }

            @Override
            public void processing(DataResult dataResult) {
                // The transport result is checked before the body is parsed, so a failed call
                // never reaches Gson.
                if (!dataResult.isResult()) {
                    DialogUtil.showToast(dataResult.getInfo());
                    return;
                }

                Gson gson = new Gson();
                BaseResModel<OrderBaseModel> baseResModel = gson.fromJson(dataResult.getDataStr(), new TypeToken<BaseResModel<OrderBaseModel>>() {
                }.getType());

                // A second result flag is checked after parsing; either flag failing shows its
                // info and stops before any field is touched.
                if (!dataResult.isResult2()) {
                    DialogUtil.showToast(dataResult.getInfo());
                    return;
                }
                if (baseResModel.isResult()) {
                    if ((txtTop == 1 || txtTop == 2)) {

                        OrderDetailModel baseModel = baseResModel.getData().getSFA_Order_Header_Detail20();
                        if (baseModel != null) {
                            // headData is replaced only when the first table has a row, so an
                            // empty table keeps the previous header.
                            if (baseModel.Table != null && baseModel.Table.size() > 0) {
                                headData = (SFA_Order_Header_Detail) baseModel.Table.get(0);
                            }
                            // Lines, attachments and process users are taken as returned and may
                            // be null.
                            lineDatas =  baseModel.Table1;
                            attachList = baseModel.Table2;
                            proUserList = baseModel.Table3;
                        }

                    } else if ((txtTop == 7 || txtTop == 29 || txtTop == 729)) {

                        List<SFA_Order_Header_Detail> baseItem = baseResModel.getData().getSFA_Order_Header_Detail_HS20();
                        if (baseItem != null && baseItem.size() > 0) {
                            headData = baseItem.get(0);
                        }
                        lineDatas = baseResModel.getData().getSFA_Order_Line();

                    }
                    // Runs after the fields above are assigned; for a txtTop outside both
                    // branches, it sees the data unchanged.
                    editOrder();
                } else {
                    DialogUtil.showToast(baseResModel.getErrorMsg());
                }
            }
        }).execute("");

    }


    /**
     * Copies stock fields onto the fields used for quantity, unit and price; a null list is
     * ignored.
     */
    private void formatByQtck(List<SFA_Order_Line> lines) {
        if (lines != null) {
            for (SFA_Order_Line orderLine : lines) {
                orderLine.setQTY("" + orderLine.WhsNum);
                orderLine.setUomCode(orderLine.UnitName);
                orderLine.setUnitPrice(orderLine.MaterPrice);
                orderLine.totalamountDis = orderLine.totalAmount;
                // Overwrites the totalAmount copy just above with WhsNum times MaterPrice, for
                // example 3 × 2.5 = 7.5.
                orderLine.totalamountDis = StrUtil.nullToDouble(orderLine.WhsNum) * StrUtil.nullToDouble(orderLine.MaterPrice);
            }
        }
    }

    public void initData() {
        initData(0, mFindOrderType);
    }
}
