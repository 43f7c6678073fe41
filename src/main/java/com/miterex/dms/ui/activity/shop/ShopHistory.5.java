package com.miterex.dms.ui.activity.shop;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.MyApplication;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.OrderHisModel;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.v2.BaseValueV2;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.CommonListChoiseAdapter;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 销售订单管理
 */
public class ShopHistory extends HzBaseActivity {

    private VerticalDrawerLayout drawerLayout;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private int orderType;//订单类型
    private String dyStr;
    private String ddStr;
    /**
     * The comma list of every sale source id, used as the default where all are selected.
     */
    private String ddStrDef;//默认都选中
    private String hsOrderTypeStr;
    private String isOrderSumStr;
    private int txtTop;
    private int txtTopMoudle;
    private int IsDelivery;
    private CustomerData custoData;
    private int typeOrder;
    private String settlecustomerid;
    private String materTypeIdStr;//商品类型

    /**
     * Sale source options shown in the filter grid.
     */
    private List<BaseValue> valueList;// 适配数据
    private List<SFAOrderHeader> datas;
    /**
     * The rows the list displays. datas holds only the last page received.
     */
    private List<SFAOrderHeader> showData;// 显示用的,上面的不变

    private String searchStr, searchState;
    private MyAdapter adapter;
    private OrderHisModel mOrderHisModel;

    private RelativeLayout emptyView;
    private ListView list;

    private SwipeRefreshLayout swipe;

    /**
     * The first page is 1, not 0.
     */
    private int pageIndex = 1;// 从1开始

    private View footView;
    private CommonListAdapter adapt;
    // 选择的staff
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverSelList;
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> salesmanList;//业务员

    private LinearLayout llTop;

    private String defSel;
    /**
     * Keys are order ids of the selected orders. The map keeps the order in which they were added.
     */
    private LinkedHashMap<String, HashMap<String, String>> orderIdMap;

    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;

    private MyGridView mgvPaymentStatus;
    private CommonListChoiseAdapter paymentStatusAdapter;
    private MyGridView mgvIsRelationOrder;
    private CommonListChoiseAdapter isRelationOrderAdapter;


    /**
     * Builds the order-list request for the current txtTop mode and loads the result into
     * showData. txtTop picks the table, the parameters and the endpoint, and txtTopMoudle changes
     * IsOrderSum and the top bar. showDialog is passed to the task's setShow.
     */
    private void initData(boolean showDialog) {
        String bgndate = tvStartDate.getText().toString();
        String enddate = tvEndDate.getText().toString();

        TextView tvTitleUser = (TextView) findViewById(R.id.tvTitleUser);
        LinearLayout llUser = (LinearLayout) findViewById(R.id.llUser);
        tvTitleUser.setVisibility(View.VISIBLE);// 一直显示
        llUser.setVisibility(View.VISIBLE);// 一直显示
        String UserStr = "";
        // Joins the user ids with commas, for example ids 12 and 15 give "12,15". A null or empty
        // list sends "".
        if (driverList != null && driverList.size() > 0) {
            for (int i = 0; i < driverList.size(); i++) {
                if (i == 0) {
                    UserStr += driverList.get(i).getUserid();
                } else {
                    UserStr += "," + driverList.get(i).getUserid();
                }
            }
        }
        // 业务员
        TextView tvTitleSalesman = (TextView) findViewById(R.id.tvTitleSalesman);
        LinearLayout llSalesman = (LinearLayout) findViewById(R.id.llSalesman);
        if (txtTop == 1) {
            tvTitleSalesman.setVisibility(View.VISIBLE);
            llSalesman.setVisibility(View.VISIBLE);
        }
        String driverSelId = "";
        if (driverSelList != null && driverSelList.size() > 0) {
            for (int i = 0; i < driverSelList.size(); i++) {
                if (i == 0) {
                    driverSelId += driverSelList.get(i).getUserid();
                } else {
                    driverSelId += "," + driverSelList.get(i).getUserid();
                }
            }
        }
        String salesmanIds = "";
        if (salesmanList != null && salesmanList.size() > 0) {
            for (int i = 0; i < salesmanList.size(); i++) {
                if (i == 0) {
                    salesmanIds += salesmanList.get(i).getUserid();
                } else {
                    salesmanIds += "," + salesmanList.get(i).getUserid();
                }
            }
        }
        String tn;
        // Modes 1, 2, 4, 5, 1007 and 702 go to the report endpoint. Every other mode, including
        // the HS and HeaderList queries, uses the page download endpoint.
        if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 1007 || txtTop == 702) {
            tn = DMSGlobalService.getAPIDownLoadReport(activity);
        } else {
            tn = DMSGlobalService.getAPIPageDownload(activity);
        }
        String IsChexiao = "0";
        // Only modes 4 and 5 send IsChexiao as "1". All other modes send "0".
        if (txtTop == 4 || txtTop == 5) {
            IsChexiao = "1";
        }
        BaseReqModel mBaseReqModel = null;
        if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 702) {
            TableModel value = new TableModel("SFA_Order_Header")
                    .addParams("CustName", searchStr)
                    .addParams("Status", searchState)
                    .addParams("bgndate", bgndate)
                    .addParams("enddate", enddate)
                    .addParams("matertypeids", StrUtil.nullToStr(materTypeIdStr))// 商品类型
                    .addParams("OrderType", orderType)
                    .addParams("SaleSourceID", ddStr)
                    .addParams("IsPrint", dyStr)// 是否打印
                    .addParams("UserStr", UserStr)
                    .addParams("salesman", salesmanIds)
                    .addParams("IsDelivery", IsDelivery)
                    .addParams("IsChexiao", IsChexiao)
                    .addParams("PageIndex", pageIndex);
            if (txtTop == 1 || txtTop == 4) {
                value.addParams("DriverID", driverSelId);
            }

            // PayStatus is sent only in modes 1 and 4, and only while the payment status grid is
            // visible.
            if ((txtTop == 1 || txtTop == 4) && mgvPaymentStatus.getVisibility() == View.VISIBLE) {
                String PayStatus = paymentStatusAdapter.getValue().id;
                value.addParams("PayStatus", PayStatus);
            }

            if (txtTopMoudle == 704 || txtTopMoudle == 705) {
                // When both options are chosen, the joined value "1,0" or "0,1" becomes "-1". A
                // single choice such as "1" is sent as is, and null becomes the result of
                // StrUtil.nullToStr.
                value.addParams("IsOrderSum", StrUtil.nullToStr(isOrderSumStr).replace("1,0", "-1").replace("0,1", "-1"));
            }

            if (mgvIsRelationOrder.getVisibility() == View.VISIBLE) {
                BaseValueV2 value1 = isRelationOrderAdapter.getValue();
                value.addParams("IsRelationOrder", value1.id);
                // The last choice is stored per mode, for example under
                // "ShopHistory_IsRelationOrder_7", so each mode keeps its own value.
                SharedPreferencesUtil.saveValue("ShopHistory_IsRelationOrder_" + txtTop, value1.id);
            }
            mBaseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{value});
        } else if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29) {
            int IsRecycled = 1;
            // Modes 7 and 8 send isRecycled 1, and modes 9 and 29 send 2.
            if (txtTop == 9 || txtTop == 29) {
                IsRecycled = 2;
            }
            TableModel value = new TableModel("SFA_Order_Header_HS")
                    .addParams("CustName", searchStr)
                    .addParams("Status", searchState)
                    .addParams("bgndate", bgndate)
                    .addParams("enddate", enddate)
                    .addParams("matertypeids", StrUtil.nullToStr(materTypeIdStr))// 商品类型
                    .addParams("OrderType", orderType)
                    .addParams("SaleSourceID", ddStr)
                    .addParams("IsPrint", dyStr)// 是否打印
                    .addParams("UserStr", UserStr)
                    .addParams("isRecycled", IsRecycled);
            if (mgvIsRelationOrder.getVisibility() == View.VISIBLE) {
                BaseValueV2 value1 = isRelationOrderAdapter.getValue();
                value.addParams("IsRelationOrder", value1.id);
                SharedPreferencesUtil.saveValue("ShopHistory_IsRelationOrder_" + txtTop, value1.id);
            }
            mBaseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{value});
        } else if (txtTop == 729) {
            // Mode 729 sends hsOrderTypeStr as OrderType and a fixed SaleSourceID list instead of
            // ddStr. It sends no PageIndex.
            TableModel value = new TableModel("SFA_Order_Header_HS")
                    .addParams("CustName", searchStr)
                    .addParams("Status", searchState)
                    .addParams("bgndate", bgndate)
                    .addParams("enddate", enddate)
                    .addParams("matertypeids", StrUtil.nullToStr(materTypeIdStr))// 商品类型
                    .addParams("OrderType", hsOrderTypeStr)
                    .addParams("SaleSourceID", "41,43,44,51,53,54")
                    .addParams("IsPrint", dyStr)// 是否打印
                    .addParams("UserStr", UserStr);
            mBaseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{value});
        } else if (txtTop == 3 || txtTop == 6) {
            // Modes 3 and 6 put the customer code into CustName and move the search text to
            // KeyWord.
            TableModel value = new TableModel("SFA_Order_HeaderList")
                    .addParams("CustName", custoData.CustomerCode)
                    .addParams("Status", searchState)
                    .addParams("bgndate", bgndate)
                    .addParams("enddate", enddate)
                    .addParams("matertypeids", StrUtil.nullToStr(materTypeIdStr))// 商品类型
                    .addParams("OrderType", orderType)
                    .addParams("SaleSourceID", ddStr)
                    .addParams("IsPrint", dyStr)// 是否打印
                    .addParams("KeyWord", searchStr);
            mBaseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{value});
        } else if (txtTop == 1007) {
            // Mode 1007 is the same paged query with settlecustomerid added. It sends no salesman
            // or DriverID.
            TableModel value = new TableModel("SFA_Order_Header")
                    .addParams("settlecustomerid", settlecustomerid)
                    .addParams("CustName", searchStr)
                    .addParams("Status", searchState)
                    .addParams("bgndate", bgndate)
                    .addParams("enddate", enddate)
                    .addParams("matertypeids", StrUtil.nullToStr(materTypeIdStr))// 商品类型
                    .addParams("OrderType", orderType)
                    .addParams("SaleSourceID", ddStr)
                    .addParams("IsPrint", dyStr)// 是否打印
                    .addParams("UserStr", UserStr)
                    .addParams("IsDelivery", IsDelivery)
                    .addParams("IsChexiao", IsChexiao)
                    .addParams("PageIndex", pageIndex);
            mBaseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{value});
        }
        Gson gson = new GsonBuilder().create();
        String content = gson.toJson(mBaseReqModel);
        Log.i("ok", "body:" + content);
        DMSAsynTask task = DMSAsynTask.create(activity);
        task.setShow(showDialog);
        task.addLoginComm().setParameter(tn)
                .setParameterBody(content)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void processing(DataResult dataResult) {
                        // These resets run before any result check, so the drawer, the refresh
                        // spinner and the footer are cleared on failure as well.
                        if (drawerLayout != null) {
                            drawerLayout.closeDrawer();
                        }
                        swipe.setRefreshing(false);
                        footView.setVisibility(View.GONE);
                        if (dataResult.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dataResult, type);
                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                            // isResult, isResult2 and baseResModel.isResult are checked in turn,
                            // and each failure shows its own message.
                            if (!dataResult.isResult2()) {
                                DialogUtil.showToast(dataResult.getInfo());
                            } else {
                                if (baseResModel.isResult()) {
                                    // Modes 7, 8, 9, 29, 729, 3 and 6 replace showData with the
                                    // response. Modes 1007 and the default branch append the page
                                    // to showData, so earlier rows stay. Reloading from the first
                                    // page needs showData cleared first, or the rows repeat.
                                    if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29 || txtTop == 729) {
                                        showData = baseResModel.getData().getSFA_Order_Header_HS();
                                        if (showData != null) {
                                            for (SFAOrderHeader order : showData) {
                                                // init() runs only for the HS modes and the default
                                                // branch. HeaderList and 1007 rows are used as
                                                // received.
                                                order.init();
                                            }
                                        }

                                    } else if (txtTop == 3 || txtTop == 6) {
                                        showData = baseResModel.getData().getSFA_Order_HeaderList();
                                    } else if (txtTop == 1007) {
                                        mOrderHisModel = baseResModel.getData().getSFA_Order_Header();
                                        datas = mOrderHisModel.Table;
                                        if (datas != null) {
                                            showData.addAll(datas);
                                        }
                                        // In mode 1007 only the first order whose number equals
                                        // defSel is marked.
                                        if (!TextUtils.isEmpty(defSel)) {
                                            for (int i = 0; i < showData.size(); i++) {
                                                SFAOrderHeader order = showData.get(i);
                                                if (order.getOrderNo().equals(defSel)) {
                                                    order.isSelect = true;
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        mOrderHisModel = baseResModel.getData().getSFA_Order_Header();
                                        datas = mOrderHisModel.Table;
                                        if (datas != null) {
                                            for (SFAOrderHeader order : datas) {
                                                order.init();
                                            }
                                            showData.addAll(datas);
                                        }
                                    }
                                    if (showData != null && showData.size() > 0) {
                                        for (int i = 0; i < showData.size(); i++) {
                                            SFAOrderHeader order = showData.get(i);
                                            // Orders whose id is a key in orderIdMap are marked
                                            // selected again, so earlier choices survive a reload
                                            // or a new page.
                                            if (orderIdMap != null && orderIdMap.containsKey(order.getOrderID())) {
                                                order.isSelect = true;
                                            }
                                        }
                                    }

                                    adapter.notifyDataSetChanged();
                                    if (showData == null || showData.size() == 0) {
                                        // Modules 704 and 705 never show the top bar here. Other
                                        // modules show it whether or not the list is empty.
                                        if (txtTopMoudle != 704 && txtTopMoudle != 705) {
                                            llTop.setVisibility(View.VISIBLE);
                                        }
                                        emptyView.setVisibility(View.VISIBLE);
                                        list.setEmptyView(emptyView);
                                    } else {
                                        emptyView.setVisibility(View.GONE);
                                        if (txtTopMoudle != 704 && txtTopMoudle != 705) {
                                            llTop.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    freshOrderNum();
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }

                    }
                }).execute("");
    }

    //***********控件选择背景*****************
    public static void setState(View view, boolean isSel, int state) {
        // The view must contain a TextView tagged "text".
        TextView txt = (TextView) view.findViewWithTag("text");
        if (isSel) {
            txt.setTextColor(MyApplication.context.getResources().getColor(R.color.white));
            if (state == 1) {
                txt.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {
                txt.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        } else {
            txt.setTextColor(MyApplication.context.getResources().getColor(R.color.color_text_describe));
            if (state == 1) {
                txt.setBackgroundResource(R.drawable.shape_filter_round3);
            } else {
                txt.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }


    /**
     * 获取订单类型
     */
    private void getOrderType() {
        // Fetches sale sources only while valueList is empty, so they load once. Later calls do
        // nothing.
        if (valueList.size() <= 0) {
            String tn = DMSGlobalService.getAPIPageDownload(activity);
            DMSAsynTask task = DMSAsynTask.create(activity);
            TableModel value = new TableModel("Down_SaleSource")
                    .addParams("ordertype", typeOrder);
            BaseReqModel mBaseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{value});
            Gson gson = new GsonBuilder().create();
            String content = gson.toJson(mBaseReqModel);
            task.addLoginComm().setParameter(tn)
                    .setParameterBody(content)
                    .setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void doInBackground(DataResult dataResult) {

                        }

                        @SuppressWarnings("unchecked")
                        @Override
                        public void processing(DataResult dataResult) {
                            if (dataResult.isResult()) {
                                Type type = new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType();
                                DMSGlobalService.jsonToObj(dataResult, type);
                                BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                                // An empty sale source list shows a message and does not load the
                                // orders.
                                if (baseResModel.getData().getDown_SaleSource().size() > 0) {
                                    valueList.addAll(baseResModel.getData().getDown_SaleSource());
                                    adapt.setDatas(valueList);

                                    // Joins all sale source ids, for example "41,43", so the first
                                    // query covers every source.
                                    String ddStrSave = "";
                                    for (BaseValue clazz : valueList) {
                                        if (ddStrSave.length() > 0) {
                                            ddStrSave += ",";
                                        }
                                        ddStrSave += clazz.id;
                                    }

                                    ddStr = ddStrSave;
                                    ddStrDef = ddStrSave;
                                    // The order list is first loaded only after the sale sources
                                    // arrive, so ddStr is filled.
                                    initData(true);

                                } else {
                                    DialogUtil.showToast(dataResult.getInfo());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        }
                    }).execute("");
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter drawer and leaves the screen only when the drawer is
        // closed.
        if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }
}
