/*
 * Shows the outcome of a submitted or edited order and offers the follow-up actions allowed for
 * it. onCreate reads the order id, the order kind code txtTop and several "1"/other configuration
 * flags, then calls initData. initData downloads the order header and lines into headDatas and
 * lineDatas, and initView then picks which buttons to show from txtTop and the header status. Each
 * action either posts an upload (audit, revoke or invalidate), opens another screen (edit,
 * deliver, settle, detail, print) or downloads extra data first. Uploads that succeed call
 * initData again, so the buttons follow the new status. Screens opened for a result report back
 * through onActivityResult, keyed by request code.
 */
package com.miterex.dms.ui.activity.visit;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.OrderBaseModel;
import com.miterex.dms.model.OrderDetailModel;
import com.miterex.dms.model.OrderPrintHead;
import com.miterex.dms.model.OrderPrintLine;
import com.miterex.dms.model.OrderPrintModel;
import com.miterex.dms.model.RevokeOrderModel;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.Order;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.common.OrderDetailMainAct;
import com.miterex.dms.ui.activity.print.DmsPrint;
import com.miterex.dms.ui.activity.wlhs.WlhsWllistAct;
import com.miterex.dms.ui.activity.zhifu.LjskAct;
import com.miterex.dms.ui.activity.zhifu.PayMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.BasePrintUtil.LineData;
import com.miterex.gprinter.BasePrintUtil.LineData.LineDataType;
import com.miterex.gprinter.PrintUtil;
import com.miterex.gprinter.PrintUtil_NoDiscount;
import com.miterex.gprinter.PrintUtil_NoMoney;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 功能：提交结果
 */
public class OrderResultMainAct extends BaseActivity2 {

    /**
     * Screen layout inflated in onCreate; every view field below is looked up inside it, and
     * jumpPage and initView read the title view from it.
     */
    private View root;
    private LinearLayout llContent;
    private TextView tvRight;
    private LinearLayout llMenu, llMenu1, llMenu2;
    private ImageView ivMenu1, ivMenu2;
    private TextView tvMenu1, tvMenu2;
    private View lineMenu, lineMenu1;
    private LinearLayout llBtn1, llBtn2;
    private TextView tvBtn1, tvBtn2;
    private View line1;
    private TextView tvPrint, tvResult;
    /**
     * Customer passed in by the caller; forwarded unchanged to the detail screen and used for the
     * name, code, id and address sent to settlement.
     */
    private CustomerData customerData;
    /**
     * Raw "Time" extra, forwarded only as the "date" value for settlement.
     */
    private String time;
    /**
     * Configuration string for the number of copies, chosen by txtTop in onCreate and converted to
     * an int only when the print screen is started.
     */
    private String printNum;
    /**
     * Order headers from the last successful download; initView uses element 0. It stays null
     * until the first download succeeds, and initView returns early while it is null.
     */
    private List<SFA_Order_Header_Detail> headDatas;
    /**
     * Order lines from the last download; read by editOrder and editRecycle to rebuild the item
     * maps for the edit screens.
     */
    private List<SFA_Order_Line> lineDatas;
    /**
     * Order kind code from the intent. It selects the print-count key, the result text, which
     * endpoint initData calls, which buttons initView shows and which print layout jumpPage
     * builds.
     */
    private int txtTop;
    /**
     * When true the result text always reads as a modification, whatever txtTop is.
     */
    private boolean isEditOrder;
    /**
     * First header of the current order, set by initView. Every click handler reads its status or
     * ids, so the handlers are only attached once it exists.
     */
    private SFA_Order_Header_Detail detail;
    /**
     * Enables the invalidate entry for audited orders; true only when the config value is exactly
     * "1".
     */
    public boolean isAllowInvalidSaleO;
    /**
     * Payment, immediate-delivery and immediate-receipt permissions; each is true only for a
     * config value of exactly "1".
     */
    private boolean isAPPAllowToPay, isAPPXSDDAllowLJPS, isAPPTHDDAllowLJSH;
    /**
     * Selects a print layout with prices (true) or without money columns (false).
     */
    private boolean IsShowPrice;
    /**
     * Enables the settle button for txtTop 4 only; txtTop 5, 8 and 9 use isAPPAllowToPay instead.
     */
    private boolean IsVanSaleRepRP;
    /**
     * Order key sent with every download and upload except the settlement lookup, which uses
     * OrderGUID.
     */
    private String orderID;
    private String OrderGUID;
    /**
     * Order entries returned by the SFAOrderID lookup in goSettle and passed to the payment screen
     * as "orderList".
     */
    private List<Order> orderIds;

    /**
     * Left empty; all view setup happens in onCreate and in the private initView().
     */
    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first because linearCenter and linearTop come from the base
        // activity.
        super.onCreate(savedInstanceState);
        root = View.inflate(this, R.layout.order_result_main, null);

        linearCenter.setVisibility(View.VISIBLE);
        linearCenter.addView(root);
        // The base top bar is hidden because the inflated layout carries its own title, set to the
        // result caption in initView.
        linearTop.setVisibility(View.GONE);
        setBtnBack(root);

        tvRight = (TextView) root.findViewById(R.id.txtTop2);
        llContent = (LinearLayout) root
                .findViewById(R.id.llContent);
        // Used only by goSettle to find the order entries to settle.
        OrderGUID = getIntent().getStringExtra("OrderGUID");
        customerData = (CustomerData) getIntent().getSerializableExtra("CustomerData");
        time = getIntent().getStringExtra("Time");
        // "1".equals is null-safe, so a missing config key simply leaves the flag false.
        isAPPAllowToPay = "1".equals(ConfigData
                .getConfigValue("isAPPAllowToPay"));
        isAPPXSDDAllowLJPS = "1".equals(ConfigData
                .getConfigValue("isAPPXSDDAllowLJPS"));
        isAPPTHDDAllowLJSH = "1".equals(ConfigData
                .getConfigValue("isAPPTHDDAllowLJSH"));
        isAllowInvalidSaleO = "1".equals(ConfigData
                .getConfigValue("isAllowInvalidSaleO"));
        IsShowPrice = "1".equals(ConfigData
                .getConfigValue("IsShowPrice"));
        IsVanSaleRepRP = "1".equals(ConfigData
                .getConfigValue("IsVanSaleRepRP"));
        orderID = this.getIntent().getStringExtra("orderId");
        Log.i("ok", "OrderID:" + orderID);
        // Defaults to false, so callers that omit the extra get the per-type result text.
        isEditOrder = getIntent().getBooleanExtra("isEditOrder", false);
        // A missing extra gives 0, which falls to the default print count of "1" and matches no
        // result-text case, so tvResult keeps its layout text.
        txtTop = getIntent().getIntExtra("txtTop", 0);
        //打印数量
        switch (txtTop) {
            case 1:
                printNum = ConfigData
                        .getConfigValue("APPSalesBillPrtnums");
                break;
            case 2:
                printNum = ConfigData
                        .getConfigValue("RetSalesBillPrtnums");
                break;
            case 4:
                printNum = ConfigData
                        .getConfigValue("VanSalesBillPrtnums");
                break;
            case 5:
                printNum = ConfigData
                        .getConfigValue("VanRetBillPrtnums");
                break;
            case 7:
                printNum = ConfigData
                        .getConfigValue("RecycleBillPrtnums");
                break;
            case 8:
                printNum = ConfigData
                        .getConfigValue("RecycleBillPrtnums");
                break;
            case 9:
                printNum = ConfigData
                        .getConfigValue("RecycleBillPrtnums");
                break;
            // Any other kind, including 0, prints one copy.
            default:
                printNum = "1";
                break;
        }
        lineMenu = root.findViewById(R.id.lineMenu);
        llMenu = (LinearLayout) root
                .findViewById(R.id.llMenu);
        llMenu1 = (LinearLayout) root.findViewById(R.id.llMenu1);
        ivMenu1 = (ImageView) root.findViewById(R.id.ivMenu1);
        tvMenu1 = (TextView) root.findViewById(R.id.tvMenu1);
        lineMenu1 = root.findViewById(R.id.lineMenu1);
        llMenu2 = (LinearLayout) root.findViewById(R.id.llMenu2);
        ivMenu2 = (ImageView) root.findViewById(R.id.ivMenu2);
        tvMenu2 = (TextView) root.findViewById(R.id.tvMenu2);
        llBtn1 = (LinearLayout) root
                .findViewById(R.id.llBtn1);
        tvBtn1 = (TextView) root.findViewById(R.id.tvBtn1);
        line1 = root.findViewById(R.id.line1);
        llBtn2 = (LinearLayout) root
                .findViewById(R.id.llBtn2);
        tvBtn2 = (TextView) root.findViewById(R.id.tvBtn2);
        tvPrint = (TextView) root.findViewById(R.id.tvPrint);

        tvResult = (TextView) root.findViewById(R.id.tvResult);
//        1.售货订单 txtTop=1
//        2.退货订单 txtTop=2
//        4.直销订单 txtTop=4
//        5.直销退货订单 txtTop=5
//        7.回收订单 txtTop=7
        if (isEditOrder) {
            tvResult.setText(R.string.xgcg);
        } else {
            // Kinds with no case here (for example 3 or 6) leave the text as set by the layout.
            switch (txtTop) {
                case 1:
                case 4:
                    tvResult.setText(R.string.xdcg1);
                    break;
                case 2:
                case 5:
                    tvResult.setText(R.string.thcg);
                    break;
                case 7://回收订单
                case 8:
                case 9:
                    tvResult.setText("回收成功");
                    break;
            }
        }
        // Called last so that every view field is bound before the download callback can call
        // initView.
        initData();
    }

    /**
     * Recycle kinds (7, 8, 9) use the page-download endpoint with two separate tables, header and
     * lines. Every other kind uses the report endpoint with a single table and Type 0, whose reply
     * carries the header in Table and the lines in Table1.
     */
    @Override
    public void initData() {
        String url;
        BaseReqModel model;
        //如果是回收订单生成或编辑后调到这个界面
        if (txtTop == 7 || txtTop == 8 || txtTop == 9) {
            url = DMSGlobalService.getAPIPageDownload(this);
            model = DMSGlobalService.createLoginBaseReqModel(new TableModel("SFA_Order_Header_Detail_HS20").addParams("OrderID", orderID), new TableModel("SFA_Order_Line").addParams("OrderID", orderID));

        } else {
            url = DMSGlobalService.getAPIDownLoadReport(this);
            model = DMSGlobalService.createLoginBaseReqModel(new TableModel("SFA_Order_Header_Detail20").addParams("OrderID", orderID)
                    .addParams("Type", 0));
        }
        // The request body is the whole model serialized with a default Gson instance.
        String params = new GsonBuilder().create().toJson(model);
        Log.i("ok", "body:" + params);
        DMSAsynTask task = DMSAsynTask.create(this);
        task.setShow(true);
        task.addLoginComm().setParameter(url)
                .setParameterBody(params).setCallback(new DMSAsynTask.Callback() {

            // The reply passes three checks in order: transport success (isResult), a second flag
            // (isResult2), and the server's own result flag inside the parsed body. Each failure
            // shows its own message and leaves the screen unchanged.
            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    // jsonToObj parses the reply into the given type and stores it, and getDatas
                    // returns it below.
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result
                            .getDatas();
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        if (res.isResult()) {
                            // Content stays hidden until a download succeeds, so a failed first
                            // load shows no order details.
                            llContent.setVisibility(View.VISIBLE);
                            if (txtTop == 7 || txtTop == 8 || txtTop == 9) {
                                headDatas = res.getData().getSFA_Order_Header_Detail_HS20();
                                lineDatas = res.getData().getSFA_Order_Line();
                            } else {
                                OrderDetailModel orderDetails = res.getData().getSFA_Order_Header_Detail20();
                                // If Table comes back empty, headDatas keeps its previous value;
                                // after an audit refresh the old header, and therefore the old
                                // status, would still drive the buttons.
                                if (orderDetails != null) {
                                    if (orderDetails.Table != null && orderDetails.Table.size() > 0) {
                                        headDatas = orderDetails.Table;
                                    }
                                    lineDatas = orderDetails.Table1;
                                }
                            }
                            // Rebuilds the button state from the freshly downloaded header each
                            // time, including the reloads that follow audit, revoke and detail
                            // returns.
                            initView();
                        } else {
                            DialogUtil.showToast(res.getErrorMsg());
                        }
                    }

                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult result) {

            }
        });
        task.execute("");
    }

    /**
     * Applies the visibility rules from txtTop and the status of the first header, then attaches
     * the click handlers. It is a no-op until initData has filled headDatas.
     */
    private void initView() {
        if (headDatas == null) {
            return;
        }
        // Only the first header is considered, even if the download returned several.
        detail = headDatas.get(0);
        switch (txtTop) {
            case 1:
            case 2:
                // A pending order can be revoked, and can be edited unless IsApplyOrder is 1.
                if (detail.getStatus() == 1) {// 待审核
                    llMenu.setVisibility(View.VISIBLE);
                    lineMenu.setVisibility(View.VISIBLE);
                    if (detail.IsApplyOrder == 1) {
                        tvRight.setVisibility(View.GONE);
                    } else {
                        tvRight.setVisibility(View.VISIBLE);
                        tvRight.setText("修改");
                    }
                    llMenu1.setVisibility(View.VISIBLE);
                    tvMenu1.setText("撤销");
                    // For user types 0001, 0006 and 0007 the audit entry and its divider stay
                    // hidden; all other user types see the audit icon.
                    if ("0001".equals(TrSetData.UserType)
                            || "0006".equals(TrSetData.UserType)
                            || "0007".equals(TrSetData.UserType)) {
                        lineMenu1.setVisibility(View.GONE);
                        llMenu2.setVisibility(View.GONE);
                    } else {
                        lineMenu1.setVisibility(View.VISIBLE);
                        llMenu2.setVisibility(View.VISIBLE);
                        ivMenu2.setImageResource(R.drawable.icon_order_audit);
                    }
                    llBtn1.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                } else if (this.detail.getStatus() == 9) {// 已作废
                    tvRight.setVisibility(View.GONE);
                    llMenu.setVisibility(View.GONE);
                    lineMenu.setVisibility(View.GONE);
                    llBtn1.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                } else {// 已审核
                    tvRight.setVisibility(View.GONE);
                    llMenu.setVisibility(View.VISIBLE);
                    lineMenu.setVisibility(View.VISIBLE);
                    if (isAllowInvalidSaleO) {
                        llMenu1.setVisibility(View.VISIBLE);
                    } else {
                        llMenu1.setVisibility(View.GONE);
                    }
                    lineMenu1.setVisibility(View.GONE);
                    llMenu2.setVisibility(View.GONE);
                    // The deliver/receive button is shown or hidden only for status 2; for other
                    // audited statuses llBtn1 keeps whatever visibility it already had.
                    if (this.detail.getStatus() == 2) {
                        // txtTop 1 checks the delivery permission and txtTop 2 the receipt
                        // permission; either way an order whose iswholesaler is 2 never gets the
                        // button.
                        if ((txtTop == 1 ? isAPPXSDDAllowLJPS
                                : isAPPTHDDAllowLJSH) && detail.getIswholesaler() != 2) {
                            llBtn1.setVisibility(View.VISIBLE);
                            line1.setVisibility(View.VISIBLE);
                            tvBtn1.setText(txtTop == 1 ? "立即发货" : "立即收货");
                        } else {
                            llBtn1.setVisibility(View.GONE);
                            line1.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 4:
            case 5:
                tvRight.setVisibility(View.GONE);
                llMenu.setVisibility(View.GONE);
                // txtTop 4 depends on IsVanSaleRepRP and txtTop 5 on isAPPAllowToPay. These kinds
                // never show the edit, revoke or audit menu.
                if (txtTop == 4 ? IsVanSaleRepRP : isAPPAllowToPay) {
                    llBtn1.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.VISIBLE);
                    tvBtn1.setText("立即结算");
                } else {
                    llBtn1.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                }
                break;
            // Same rules as case 1/2, except that edit is always offered while pending and no
            // deliver button appears.
            case 7:
                if (detail.getStatus() == 1) {// 待审核
                    llMenu.setVisibility(View.VISIBLE);
                    lineMenu.setVisibility(View.VISIBLE);
                    tvRight.setVisibility(View.VISIBLE);
                    tvRight.setText("修改");
                    llMenu1.setVisibility(View.VISIBLE);
                    tvMenu1.setText("撤销");
                    if ("0001".equals(TrSetData.UserType)
                            || "0006".equals(TrSetData.UserType)
                            || "0007".equals(TrSetData.UserType)) {
                        lineMenu1.setVisibility(View.GONE);
                        llMenu2.setVisibility(View.GONE);
                    } else {
                        lineMenu1.setVisibility(View.VISIBLE);
                        llMenu2.setVisibility(View.VISIBLE);
                        ivMenu2.setImageResource(R.drawable.icon_order_audit);
                    }
                    llBtn1.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                } else if (this.detail.getStatus() == 9) {// 已作废
                    tvRight.setVisibility(View.GONE);
                    llMenu.setVisibility(View.GONE);
                    lineMenu.setVisibility(View.GONE);
                    llBtn1.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                } else {// 已审核
                    tvRight.setVisibility(View.GONE);
                    llMenu.setVisibility(View.VISIBLE);
                    lineMenu.setVisibility(View.VISIBLE);
                    if (isAllowInvalidSaleO) {
                        llMenu1.setVisibility(View.VISIBLE);
                    } else {
                        llMenu1.setVisibility(View.GONE);
                    }
                    lineMenu1.setVisibility(View.GONE);
                    llMenu2.setVisibility(View.GONE);
                    llBtn1.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                }
                break;
            // Kinds 8 and 9 only ever offer settlement, controlled by isAPPAllowToPay; the menu
            // row is shown but both entries are hidden.
            case 8:
            case 9:
                tvRight.setVisibility(View.GONE);
                llMenu.setVisibility(View.VISIBLE);
                lineMenu.setVisibility(View.VISIBLE);
                llMenu1.setVisibility(View.GONE);
                llMenu2.setVisibility(View.GONE);
                lineMenu1.setVisibility(View.GONE);
                if (isAPPAllowToPay) {
                    llBtn1.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.VISIBLE);
                    tvBtn1.setText("立即结算");
                } else {
                    llBtn1.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                }
                break;
        }
        ((TextView) root.findViewById(R.id.txtTop)).setText("提交结果");
        // The handlers are attached again on every call, each replacing the previous one. The
        // status is read at click time, so after a reload the same entry switches between revoke
        // and invalidate.
        llMenu1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A pending order is revoked straight away with an empty reason; any other status
                // asks for a reason first and then goes through the same upload.
                if (detail.getStatus() == 1) {
                    revokeOrder("");
                } else {
                    showInvalidDialog();
                }
            }
        });
        llMenu2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                auditOrder();
            }
        });
        tvRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goEdit();
            }
        });
        llBtn1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Kinds 1 and 2 open delivery or receipt; 4, 5, 8 and 9 start settlement; kind 7
                // does nothing here, and its button is hidden in initView anyway.
                if (txtTop == 1 || txtTop == 2) {
                    // 立即发货
                    goDelivery();
                } else if (txtTop == 4 || txtTop == 5 || txtTop == 8 || txtTop == 9) {
                    goSettle();// 立即结算
                }
            }
        });
        llBtn2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goDetail();
            }
        });
        tvPrint.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                print();
            }
        });
    }

    // 作废弹窗
    private void showInvalidDialog() {
        // Builds a reason dialog from approve_dialog. The reason is mandatory before revokeOrder
        // is called, and since the order is not pending the call becomes an invalidation.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.approve_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("单据作废");
        final EditText etComments = (EditText) view
                .findViewById(R.id.etComments);
        etComments.setHint("请填写原因");
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // cancel only closes the dialog; nothing is uploaded.
                dialog.cancel();
            }
        });
        TextView tvSure = (TextView) view.findViewById(R.id.tvSure);
        tvSure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = etComments.getText().toString();
                // With an empty reason the dialog stays open and only a toast is shown.
                if (TextUtils.isEmpty(content)) {
                    DialogUtil.showToast("请填写原因");
                } else {
                    // The dialog is closed before the upload starts, so a failing upload reports
                    // through a toast instead of the dialog.
                    dialog.cancel();
                    revokeOrder(content);
                }
            }
        });
    }

    //编辑订单
    private void goEdit() {
        // Downloads the order again before editing so that the edit screen starts from the
        // server's current lines. Only txtTop 7 takes the recycle tables here, because edit is
        // offered only for kinds 1, 2 and 7.
        String url;
        BaseReqModel model;
        if (txtTop == 7) {
            url = DMSGlobalService.getAPIPageDownload(this);
            model = DMSGlobalService.createLoginBaseReqModel(new TableModel("SFA_Order_Header_Detail_HS20").addParams("OrderID", orderID), new TableModel("SFA_Order_Line").addParams("OrderID", orderID));
        } else {
            url = DMSGlobalService.getAPIDownLoadReport(this);
            model = DMSGlobalService.createLoginBaseReqModel(new TableModel("SFA_Order_Header_Detail20").addParams("OrderID", orderID)
                    .addParams("Type", 0));
        }
        String params = new GsonBuilder().create().toJson(model);
        Log.i("ok", "body:" + params);
        DMSAsynTask task = DMSAsynTask.create(this);
        // No progress display is requested for this download, unlike initData.
        task.setShow(false);
        task.addLoginComm().setParameter(url)
                .setParameterBody(params).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    Type type = new TypeToken<BaseResModel<OrderBaseModel>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // This path parses the body directly into OrderBaseModel with a plain Gson,
                    // instead of going through jsonToObj as the other callbacks do.
                    BaseResModel<OrderBaseModel> res = gson.fromJson(result.getDataStr(), type);
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        if (res.isResult()) {
                            // Kind 7 goes to the recycle editor, which reads headDatas. The other
                            // kinds go to editOrder, which takes the header fields from detail,
                            // set by the earlier initView, and the lines from this download.
                            if (txtTop == 7) {
                                headDatas = res.getData().getSFA_Order_Header_Detail_HS20();
                                lineDatas = res.getData().getSFA_Order_Line();
                                editRecycle();
                            } else {
                                OrderDetailModel orderDetails = res.getData().getSFA_Order_Header_Detail20();
                                // When the report part is missing, nothing opens and no message is
                                // shown.
                                if (orderDetails != null) {
                                    if (orderDetails.Table != null && orderDetails.Table.size() > 0) {
                                        headDatas = orderDetails.Table;
                                    }
                                    lineDatas = orderDetails.Table1;
                                    editOrder();
                                }
                            }

                        } else {
                            DialogUtil.showToast(res.getErrorMsg());
                        }
                    }

                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult result) {

            }
        });
        task.execute("");
    }

    // 审核
    private void auditOrder() {
        // Sends one upload entry, method Upload_Sales_order_Audit, whose parameter list holds a
        // single map with the OrderID, to the page-upload endpoint.
        BaseUploadReqModel body = new BaseUploadReqModel();
        List<Object> listParam = new ArrayList<>();
        HashMap<String, Object> params = new HashMap<>();
        params.put("OrderID", orderID);
        listParam.add(params);
        BaseUploadDataModel model = new BaseUploadDataModel();
        model.setMethodName("Upload_Sales_order_Audit");
        model.setParams(listParam);
        body.getUploadData().add(model);
        // 转换各json
        String jsonBody = new GsonBuilder().create().toJson(body);
        Log.i("ok", "body：" + jsonBody);
        String url = DMSGlobalService.getAPIPageUpload(this);
        DMSAsynTask task = DMSAsynTask.create(this);
        task.addLoginComm().setParameter(url)
                .setParameterBody(jsonBody).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result
                            .getDatas();
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        if (res.isResult()) {
                            // The text is set first and the order is then reloaded, so initView
                            // hides the pending-only buttons once the new status arrives.
                            tvResult.setText("审核成功");
                            initData();
                        } else {
                            DialogUtil.showToast(res.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }

            }

            @Override
            public void doInBackground(DataResult result) {

            }
        });
        task.execute("");
    }

    // 作废
    private void invalidOrder(String OrderID) {
        BaseUploadReqModel body = new BaseUploadReqModel();
        List<Object> listParam = new ArrayList<>();
        HashMap<String, Object> params = new HashMap<>();
        params.put("OrderID", OrderID);
        listParam.add(params);
        BaseUploadDataModel model = new BaseUploadDataModel();
        model.setMethodName("Upload_Order_Cancel");
        model.setParams(listParam);
        body.getUploadData().add(model);
        String jsonBody = new GsonBuilder().create().toJson(body);
        String url = DMSGlobalService.getAPIPageUpload(this);
        DMSAsynTask task = DMSAsynTask.create(this);
        task.addLoginComm().setParameter(url)
                .setParameterBody(jsonBody).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result
                            .getDatas();
                    if (!result.isResult()) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        if (res.isResult()) {
                            tvResult.setText("作废成功");
                            initData();
                        } else {
                            DialogUtil.showToast(res.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult result) {

            }
        });
        task.execute("");
    }

    /**
     * One upload method serves both revoke and invalidate: optype is 1 while the header status is
     * 1 and 2 otherwise, and ErrorText carries the dialog reason (empty when revoking). It is
     * posted to the upload-download endpoint because the reply returns a status list.
     */
    private void revokeOrder(String comments) { // 撤销
        BaseUploadReqModel body = new BaseUploadReqModel();
        List<Object> listParam = new ArrayList<>();
        HashMap<String, Object> params = new HashMap<>();
        // Uses the id from the header instead of the intent's orderID.
        params.put("OrderID", detail.getOrderID());
        params.put("optype", detail.getStatus() == 1 ? 1 : 2);
        params.put("ErrorText", comments);
        listParam.add(params);
        BaseUploadDataModel model = new BaseUploadDataModel();
        model.setMethodName("Upload_SFA_Order_Header_status_up");
        model.setParams(listParam);
        body.getUploadData().add(model);
        String jsonBody = new GsonBuilder().create().toJson(body);
        Log.i("ok", "body: " + jsonBody);
        String url = DMSGlobalService.getAPIPageUploadDown(this);
        DMSAsynTask task = DMSAsynTask.create(this);
        task.addLoginComm().setParameter(url)
                .setParameterBody(jsonBody).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result
                            .getDatas();
                    if (!result.isResult()) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        if (res.isResult()) {
                            // Only the first status row is read: Status 1 means success and Status
                            // 0 failure; any other value shows nothing. For example, revoking an
                            // order that was audited elsewhere returns Status 0, the toast reports
                            // it, and the reload then shows the audited buttons.
                            List<RevokeOrderModel> list = res.getData()
                                    .getUpload_SFA_Order_Header_status_up();
                            if (list != null && list.size() > 0) {
                                if (list.get(0).Status == 1) {
                                    String status = detail.getStatus() == 1 ? "撤销成功"
                                            : "作废成功";
                                    tvResult.setText(status);
                                } else if (list.get(0).Status == 0) {
                                    String status = detail.getStatus() == 1 ? "撤销失败，该订单已审核"
                                            : "作废失败";
                                    DialogUtil.showToast(status);
                                }
                            }
                            // The order is reloaded whatever the status row said, provided the
                            // server's result flag was true.
                            initData();
                        } else {
                            DialogUtil.showToast(res.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult result) {

            }
        });
        task.execute("");
    }


    // 查看提交明细
    private void goDetail() {
        // Opens the read-only order detail with request code 89; a RESULT_OK return reloads this
        // screen in onActivityResult.
        Bundle bundle = new Bundle();
        bundle.putInt("txtTop", txtTop);
        bundle.putString("no", orderID);
        bundle.putString("orderType", detail.SaleSourceID);
        bundle.putSerializable("customer", customerData);
        bundle.putBoolean("isResult", true);
        Intent intent = new Intent(this, OrderDetailMainAct.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 89);
    }

    // 立即发货/收货
    private void goDelivery() {
        // Opens delivery (txtTop 1) or receipt (txtTop 2) for this header with request code 812; a
        // RESULT_OK return only shows a toast.
        Bundle bundle = new Bundle();
        bundle.putInt("type", txtTop);
        bundle.putSerializable("headData", detail);
        bundle.putString("orderId", detail.getOrderID());
        Intent intent = new Intent(this, SjddDeliveryAct.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 812);
    }

    // 结算,获取详情
    private void goSettle() {
        // Looks up the order entries for OrderGUID before opening a payment screen, because
        // settlement needs them as "orderList".
        String url = DMSGlobalService.getAPIPageDownload(this);
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel("SFAOrderID").addParams("OrderGUID", OrderGUID));
        String params = new GsonBuilder().create().toJson(model);
        Log.i("ok", "body:" + params);
        DMSAsynTask task = DMSAsynTask.create(this);
        task.addLoginComm().setParameter(url)
                .setParameterBody(params).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result
                            .getDatas();
                    if (!result.isResult()) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        if (res.isResult()) {
                            orderIds = res.getData().getSFAOrderID();
                            // A van sale (txtTop 4) with a negative total needs the payment
                            // permission. For example, a total of "-35.00" with isAPPAllowToPay
                            // false stops here with a toast and no screen opens.
                            if (txtTop == 4 && !isAPPAllowToPay && StrUtil.nullToDouble(headDatas.get(0).getTotalAmount()) < 0) {
                                DialogUtil.showToast("此用户无付款权限");
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("name", customerData.Name);
                            bundle.putString("bianhao", customerData.CustomerCode);
                            bundle.putString("custoID", customerData.CustomerID);
                            bundle.putString("date", time);
                            bundle.putString("dizhi", customerData.Address);
                            bundle.putString("jine", headDatas.get(0).getTotalAmount());
                            bundle.putString("lxr", getIntent().getStringExtra("Contact"));
                            bundle.putSerializable("orderList", (ArrayList<Order>) orderIds);
                            // Van sales open LjskAct; every other settling kind (5, 8, 9) opens
                            // PayMainAct, which also receives the customer object and the total as
                            // "money". Both use request code 111, whose RESULT_OK hides the settle
                            // button.
                            if (txtTop == 4) {
                                Intent intent = new Intent(OrderResultMainAct.this, LjskAct.class);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 111);
                            } else {
                                bundle.putSerializable("customer", customerData);
                                bundle.putString("money", headDatas.get(0).getTotalAmount());
                                Intent intent = new Intent(OrderResultMainAct.this, PayMainAct.class);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 111);
                            }
                        } else {
                            DialogUtil.showToast(res.getErrorMsg());
                        }
                    }

                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult result) {

            }
        });
        task.execute("");
    }

    /**
     * 编辑回收订单
     */
    private void editRecycle() {
        // Rebuilds a customer from the first header and, for each line found in the local material
        // table, an item entry keyed for the recycle material list. Nothing opens when there are
        // no lines.
        Bundle bundle = new Bundle();
        CustomerData customerdata = new CustomerData();
        customerdata.CustomerID = headDatas.get(0).getCustomerID();
        customerdata.CustomerCode = headDatas.get(0).getCustomerCode();
        customerdata.Name = headDatas.get(0).getName();
        customerdata.Address = headDatas.get(0).getAddress();
        customerdata.CustTypeID = headDatas.get(0).getCustTypeID();
        customerdata.BigIcon = headDatas.get(0).getBigIcon();
        customerdata.Longitude = headDatas.get(0).getLongitude();
        customerdata.Latitude = headDatas.get(0).getLatitude();
        customerdata.iswholesaler = headDatas.get(0).getIswholesaler();
        bundle.putSerializable("customer", customerdata);
        bundle.putString("CustTypeID", headDatas.get(0).getCustTypeID());
        bundle.putString("CustomerID", headDatas.get(0).getCustomerID());

        if (lineDatas != null && lineDatas.size() > 0) {
            HashMap<String, BasMaterielData> objs = new HashMap<String, BasMaterielData>();
            HashMap<String, BasMaterielData> objs2 = new HashMap<String, BasMaterielData>();
            for (int i = 0; i < lineDatas.size(); i++) {
                SFA_Order_Line line = lineDatas.get(i);
                BasMaterielData basm = null;
                // The material id is embedded in the SQL with its apostrophes doubled by
                // quoteLiteral, and only materials in sales categories 21, 22 and 31 are matched.
                String sql = "select * from Bas_Materiel where MaterID='"
                        + quoteLiteral(line.getMaterID())
                        + "' and SalesCategoryID in(21,22,31)";
                Cursor cursor = TrSetData.getDbUser().getRawSql(sql, null);
                // Lines whose material is not in the local table, or not in those categories, are
                // dropped silently from the edit.
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        basm = BasMaterielData.getData(cursor, false);
                    }
                    cursor.close();
                }
                if (basm != null) {
                    basm.WareHouseID = StrUtil.nullToStr(line.WareHouseID);
                    basm.remark = StrUtil.nullToStr(line.Remark);
                    // Quantity defaults to 0 when it cannot be read.
                    basm.loc_buy = StrUtil.nullToInt(line.getQTY(), 0);
                    basm.yhPrice = StrUtil.nullToDouble(line.getUnitPrice());
                    basm.isEditMater = true;
                    // UnitType 1 maps to the base unit (isSmall 0); any other value is treated as
                    // the small unit.
                    basm.isSmall = (line.getUnitType() == 1 ? 0 : 1);
                    // Both prices are derived from the line price through ConFactor. For example,
                    // with a small-unit price of 2.5 and ConFactor 12 the base price is 30 and the
                    // small price 2.5; with a base-unit price of 30 the small price is 2.5. These
                    // are double operations, so a ConFactor of 0 yields Infinity or NaN instead of
                    // an exception.
                    if (basm.isSmall == 1) {
                        basm.mBasPrice = basm.yhPrice * basm.ConFactor;
                        basm.mSmalPrice = basm.yhPrice;
                    } else {
                        basm.mBasPrice = basm.yhPrice;
                        basm.mSmalPrice = basm.yhPrice / basm.ConFactor;
                    }
                    basm.LineType = 58;
                    basm.OrderLineID = line.getPlanorderlineid();
                    // The key is MaterID followed by LineType 58, so two lines for the same
                    // material end up as one entry, and the later line wins.
                    objs.put(basm.MaterID + basm.LineType, basm);
                    objs2.put(StrUtil.nullToStr(basm.MaterID), basm);
                }
            }
            bundle.putSerializable("objs", objs);
            bundle.putBoolean("isEditOrder", true);
            bundle.putString("remark", StrUtil.nullToStr(headDatas.get(0)
                    .getRemark()));
            bundle.putString("orderKey", headDatas.get(0).getOrderGUID());
            Intent intent = new Intent(this, WlhsWllistAct.class);
            intent.putExtras(bundle);
            // The recycle list screen starts in edit mode with these items, the header remark and
            // the order GUID as "orderKey".
            startActivityForResult(intent, 1120);
        }
    }

    /**
     * 编辑订单
     */
    private void editOrder() {
        // Converts the downloaded lines into the maps that the order screen expects, then opens it
        // in edit mode with request code 711. The header fields come from detail. Nothing opens
        // when there are no lines.
        Bundle bundle = new Bundle();
        CustomerData customerdata = new CustomerData();
        customerdata.CustomerID = detail.getCustomerID();
        customerdata.CustomerCode = detail.getCustomerCode();
        customerdata.Name = detail.getName();
        customerdata.Address = detail.getAddress();
        customerdata.CustTypeID = detail.getCustTypeID();
        customerdata.BigIcon = detail.getBigIcon();
        customerdata.Longitude = detail.getLongitude();
        customerdata.Latitude = detail.getLatitude();
        customerdata.iswholesaler = detail.getIswholesaler();
        bundle.putSerializable("customerData", customerdata);
        bundle.putString("CustTypeID", detail.getCustTypeID());
        bundle.putString("id", detail.getCustomerID());
        bundle.putString("contactMsg", detail.getContactName());
        bundle.putInt("txtTop", txtTop);
        bundle.putBoolean("isWholeSaler", detail.getIswholesaler() == 2);

        if (lineDatas != null && lineDatas.size() > 0) {

            HashMap<String, BasMaterielData> objs = new HashMap<String, BasMaterielData>();
            HashMap<String, BasMaterielData> objs2 = new HashMap<String, BasMaterielData>();
            HashMap<String, BasMaterielData> objs3 = new HashMap<String, BasMaterielData>();
            HashMap<String, BasMaterielData> objs4 = new HashMap<String, BasMaterielData>();
            HashMap<String, DgOrderLine> allDgData = new HashMap<String, DgOrderLine>();

            for (int i = 0; i < lineDatas.size(); i++) {
                SFA_Order_Line line = lineDatas.get(i);
                //修改附加子品跳过
                if (line.issubmater == 1) {
                    continue;
                }
                BasMaterielData basm = null;
                //按单论价产品加载
                if (!TextUtils.isEmpty(line.getPlanorderid())) {
                    DgOrderLine dgorderLine = new DgOrderLine();
                    dgorderLine.OrderID = StrUtil.nullToStr(line.getPlanorderid());
                    dgorderLine.MaterID = StrUtil.nullToStr(line.getMaterID());
                    dgorderLine.SalesCategoryID = line.LineType;
                    dgorderLine.loc_buy = StrUtil.nullToInt(line.getQTY());
                    // The unit price is formatted to two decimals, so 12.5 becomes "12.50".
                    dgorderLine.UnitPrice = StrUtil.formatDouble(line.getUnitPrice(), "0.00");
                    dgorderLine.UnitType = line.getUnitType();
                    dgorderLine.ConFactor = line.getConFactor();
                    dgorderLine.allDgDiscount = line.getDiscount();
                    dgorderLine.MaterCode = line.getMaterCode();
                    dgorderLine.MaterName = line.getMaterName();
                    dgorderLine.ThumbnailMaterPhotoURL = line.getThumbnailMaterPhotoURL();
                    dgorderLine.UomCode = line.getUomCode();
                    dgorderLine.isSelect = 1;
                    dgorderLine.WareHouseID = line.WareHouseID;
                    dgorderLine.fbookname = line.fbookname;
                    dgorderLine.ordertype = 56;
                    dgorderLine.WareHouseID = line.WareHouseID;
                    allDgData.put(dgorderLine.OrderID + dgorderLine.MaterID
                            + dgorderLine.SalesCategoryID, dgorderLine);
                    continue;
                }
                // Other lines must exist in the local material table within sales categories 11,
                // 22 and 71; lines that are not found are dropped.
                String sql = "select * from Bas_Materiel where MaterID='"
                        + quoteLiteral(line.getMaterID())
                        + "' and SalesCategoryID in(11,22,71)";
                Cursor cursor = TrSetData.getDbUser().getRawSql(sql, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        basm = BasMaterielData.getData(cursor, false);
                    }
                    cursor.close();
                }
                // Prices are derived as in editRecycle, but here LineType, promotion ids and plan
                // fields come from the order line.
                if (basm != null) {
                    basm.WareHouseID = StrUtil.nullToStr(line.WareHouseID);
                    basm.remark = StrUtil.nullToStr(line.Remark);
                    basm.loc_buy = StrUtil.nullToInt(line.getQTY(), 0);
                    basm.yhPrice = StrUtil.nullToDouble(line.getUnitPrice());
                    basm.isEditMater = true;
                    basm.isSmall = (line.getUnitType() == 1 ? 0 : 1);
                    if (basm.isSmall == 1) {
                        basm.mBasPrice = basm.yhPrice * basm.ConFactor;
                        basm.mSmalPrice = basm.yhPrice;
                    } else {
                        basm.mBasPrice = basm.yhPrice;
                        basm.mSmalPrice = basm.yhPrice / basm.ConFactor;
                    }
                    basm.LineType = line.LineType;
                    basm.OrderLineID = line.getPlanorderlineid();
                    basm.IsPLANOrder = (line.getPlanorderid() == null || line
                            .getPlanorderid().length() == 0) ? 0 : 1;
                    basm.planOrderName = StrUtil.nullToStr(line.fbookname);
                    basm.OrderLineID = line.getPlanorderlineid();
                    basm.periodpromotionid = line.getPeriodpromotionid();
                    // A detail id of "0" is stored as empty. For example, material M1 with
                    // LineType 12, promotion P5 and detail "0" gets the key M112P5 in objs3.
                    if ("0".equals(line.getPerioddetailid())) {
                        basm.perioddetailid = "";
                    } else {
                        basm.perioddetailid = line.getPerioddetailid();
                    }
                    basm.mUnfinishedrebateqty = line.getUnfinishedrebateqty();
                    if (basm.IsPLANOrder == 1) {
                        basm.SalePrice = basm.isSmall == 1 ? (basm.yhPrice * basm.ConFactor)
                                : basm.yhPrice;
                        basm.SmallPrice = basm.isSmall == 1 ? basm.yhPrice
                                : (basm.yhPrice / basm.ConFactor);
                    }
                    // LineType 12 lines with no parent material go to addData; isAdd is false when
                    // a period promotion id is present and true otherwise.
                    if (line.LineType == 12) {
                        if (line.getPMaterID() == null
                                || line.getPMaterID().length() == 0) {
                            if (basm.periodpromotionid != null) {
                                basm.isAdd = false;
                            } else {
                                basm.isAdd = true;
                            }
                            objs3.put(basm.MaterID + basm.LineType
                                    + StrUtil.nullToStr(basm.periodpromotionid)
                                    + StrUtil.nullToStr(basm.perioddetailid), basm);
                        } else {
                            // LineType 12 lines with a parent material go to saleData under a
                            // fresh random UUID, so several such lines for the same material never
                            // overwrite one another.
                            basm.isAdd = false;
                            basm.isSale = 1;
                            basm.isSelect = 1;
                            basm.uuid = UUID.randomUUID().toString();
                            basm.PMaterID = line.getPMaterID();
                            basm.Promotionpolicy = line.getPromotionpolicy();
                            basm.sequence = line.getSequence();
                            basm.SalePrice = StrUtil.nullToDouble(line
                                    .getUnitPrice());
                            objs2.put(basm.uuid, basm);
                        }
                    } else if (line.LineType == 11 || line.LineType == 17) {
                        objs.put(basm.MaterID + basm.LineType, basm);
                    }
                    objs4.put(StrUtil.nullToStr(basm.MaterID)
                            + StrUtil.nullToStr(basm.LineType)
                            + StrUtil.nullToStr(basm.PMaterID)
                            + StrUtil.nullToStr(basm.Promotionpolicy), basm);
                }

            }
            bundle.putSerializable("objs", objs);
            bundle.putSerializable("saleData", objs2);
            bundle.putSerializable("addData", objs3);
            //按单论价
            bundle.putSerializable("allDgData", allDgData);
            bundle.putBoolean("isEditOrder", true);
            bundle.putInt("isZt", detail.getDeliveryMode());
            bundle.putInt("isJj", detail.getIspriority());
            // The discount-cost flag is only passed for txtTop 1.
            if (txtTop == 1) {
                bundle.putInt("isdiscountcost", detail.isdiscountcost);
            }
            bundle.putString("remark", StrUtil.nullToStr(detail.getRemark()));
            bundle.putString("orderKey", detail.getOrderGUID());
            bundle.putString("planOrderId", detail.getPlanorderid());
            bundle.putString("saleMan", detail.getSalesMan());
            bundle.putString("saleManId", detail.SalesManId);
            Intent intent = new Intent(this, SjddMainAct.class);
            intent.putExtras(bundle);
            // When the edit screen returns RESULT_OK, this screen closes with result 99.
            startActivityForResult(intent, 711);
        }
    }

    /**
     * Downloads the print header (Table) and lines (Table1) for this order and user, then hands
     * them to jumpPage. Missing tables become empty lists, but jumpPage needs at least one header
     * row.
     */
    private void print() {
        String url = DMSGlobalService.getAPIDownLoadReport(this);
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel("Down_SFA_Order_PLPrint").addParams("OrderID",
                orderID).addParams("UserID", TrSetData.USER_ID));
        String json = new GsonBuilder().create().toJson(model);
        Log.i("ok", "body：" + json);
        DMSAsynTask task = DMSAsynTask.create(this);
        task.addLoginComm().setParameter(url)
                .setParameterBody(json).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel<BaseModel> BaseResModel = (BaseResModel<BaseModel>) result
                            .getDatas();
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        if (BaseResModel.isResult()) {
                            OrderPrintModel model = BaseResModel.getData().getDown_SFA_Order_PLPrint();
                            // A reply without the print part does nothing and shows no message.
                            if (model != null) {
                                List<OrderPrintHead> List_OrderPrintHead = new ArrayList<>();
                                if (model.Table != null) {
                                    List_OrderPrintHead.addAll(model.Table);
                                }
                                List<OrderPrintLine> List_OrderPrintLine = new ArrayList<>();
                                if (model.Table1 != null) {
                                    List_OrderPrintLine.addAll(model.Table1);
                                }
                                jumpPage(List_OrderPrintHead, List_OrderPrintLine);
                            }
                        } else {
                            DialogUtil.showToast(BaseResModel.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult result) {

            }
        });
        task.execute("");
    }

    /**
     * Builds the printable document: a title block, a header block, item rows and a footer block.
     * It chooses the printer layout from IsShowPrice and txtTop, then starts DmsPrint with the
     * copy count, request code 100.
     */
    private void jumpPage(List<OrderPrintHead> headList,
                          List<OrderPrintLine> lineList) {
        OrderPrintHead head = headList.get(0);
        ArrayList<LineData> titles = new ArrayList<LineData>();
        // Names longer than 12 characters are split over two scaled title lines; a 20-character
        // name prints as 12 characters and then 8.
        if (head.WsName.length() > 12) {
            String top = head.WsName.substring(0, 12);
            LineData Top = new LineData(top, LineDataType.Center);
            Top.setScale(2);
            titles.add(Top);
            String top2 = head.WsName.substring(12, head.WsName.length());
            LineData Top2 = new LineData(top2, LineDataType.Center);
            Top2.setScale(2);
            titles.add(Top2);
        } else {
            LineData Top = new LineData(head.WsName, LineDataType.Center);
            Top.setScale(2);
            titles.add(Top);
        }
        LineData Top2 = new LineData(head.OrderName, LineDataType.Center);
        Top2.setScale(2);
        titles.add(Top2);
        ArrayList<LineData> heads = new ArrayList<LineData>();
        // An empty left-aligned line comes first, which spaces the header block from the title.
        LineData orderNumName = new LineData("", LineDataType.Left);
        heads.add(orderNumName);

        String ordernum = getString(R.string.ddbh) + StrUtil.nullToStr(head.OrderNo);
        LineData orderNum = new LineData(ordernum, LineDataType.Left);
        heads.add(orderNum);

        String custNum = getString(R.string.khbh2) + StrUtil.nullToStr(head.CustomerCode);
        LineData customerNum = new LineData(custNum, LineDataType.Left);
        heads.add(customerNum);

        String custName = getString(R.string.khmc2) + StrUtil.nullToStr(head.Name);
        LineData customerName = new LineData(custName, LineDataType.Left);
        heads.add(customerName);
        // The region line appears only when the region name is non-empty.
        if (head.RegionName != null && head.RegionName.length() > 0) {
            String regionName = getString(R.string.title_cust_region) + StrUtil.nullToStr(head.RegionName);
            LineData RegionName = new LineData(regionName, LineDataType.Left);
            heads.add(RegionName);
        }

        // The second wholesaler line is printed only when iswholesaler is 2.
        if (head.iswholesaler == 2) {
            String wholesaler = getString(R.string.title_secondws) + StrUtil.nullToStr(head.wholesalerName);
            LineData Wholesaler = new LineData(wholesaler,
                    LineDataType.Left);
            heads.add(Wholesaler);
        }

        // Kinds 7 and 8 use the hsdz label and all others, including 9, use khdz0. The text is
        // split with width 48, the same width as the signature divider below.
        String custaddress = getString(txtTop == 7 || txtTop == 8 ? R.string.hsdz : R.string.khdz0) + StrUtil.nullToStr(head.Address);
        List<String> list = Utils.toMultiLine(custaddress, 48);
        for (int i = 0; i < list.size(); i++) {
            String content = list.get(i);
            LineData Address = new LineData(content, LineDataType.Left);
            heads.add(Address);

        }

        ArrayList<LineData> ends = new ArrayList<LineData>();
        // A single-space line separates the item table from the footer.
        LineData nullspace = new LineData(" ", LineDataType.Left);
        ends.add(nullspace);

        String remark = getString(R.string.beizhum)
                + StrUtil.nullToStr(head.Remark);
        // The remark label is always built, but its lines are added only when the remark is
        // non-empty.
        if (head.Remark != null && head.Remark.length() > 0) {
            List<String> listRemark = Utils.toMultiLine(remark, 48);
            for (int i = 0; i < listRemark.size(); i++) {
                String content = listRemark.get(i);
                LineData Remark = new LineData(content, LineDataType.Left);
                ends.add(Remark);
            }
        }

        String czr = getString(R.string.czr) + StrUtil.nullToStr(head.UserName);
        LineData Operator = new LineData(czr,
                LineDataType.Left);
        ends.add(Operator);

        // The phone line is added only when Tel is non-empty.
        if (head.Tel != null && head.Tel.length() > 0) {
            String wholesalerTel = getString(R.string.title_ws_tel) + StrUtil.nullToStr(head.Tel);
            LineData WholesalerTel = new LineData(wholesalerTel, LineDataType.Left);
            ends.add(WholesalerTel);
        }


        String ddrq = getString(R.string.ddrq)
                + StrUtil.nullToStr(head.OrderDate);
        LineData orderRq = new LineData(ddrq, LineDataType.Left);
        ends.add(orderRq);


        // With a signature name, a 48-dash divider and the name are printed last.
        if (head.SignName != null && head.SignName.length() > 0) {
            StringBuilder signSplitLine = new StringBuilder();
            for (int i = 0; i < 48; i++) {
                signSplitLine.append("-");
            }
            LineData signLine = new LineData(signSplitLine.toString(), LineDataType.Left);//分割线
            ends.add(signLine);
            LineData sign = new LineData(head.SignName, LineDataType.Left);
            ends.add(sign);
        }
        BasePrintUtil printdata;
        // Three layouts: without prices, the no-money layout; with prices, the full layout
        // including a discount column for every kind except 7 and 8, which use the layout without
        // discounts.
        if (IsShowPrice) {
            if (txtTop != 7 && txtTop != 8) {
                PrintUtil printUtil = new PrintUtil(head.QTY, head.totalprice,
                        head.totaldiscount, head.discountcost,
                        head.totalamount);
                printdata = printUtil;
                if (lineList != null && lineList.size() > 0) {
                    for (int i = 0; i < lineList.size(); i++) {
                        OrderPrintLine line = lineList.get(i);
                        // Row numbers are one-based (i + 1), and the quantity is cast to int,
                        // dropping any fraction, so 2.5 prints as 2.
                        PrintUtil.TableData datas = new PrintUtil.TableData(
                                i + 1,
                                line.MaterCode,
                                line.MaterName,
                                line.UnitPrice,
                                (int) line.QTY,
                                line.UomCode,
                                line.totalamountDis,
                                line.Discount,
                                line.LineType,
                                line.barcode,
                                line.lremark);
                        printUtil.getDatas().add(datas);

                        StringBuilder builder = new StringBuilder();
                        String a = builder.append(datas.index).append(datas.name).toString();
                        String b = builder.append(datas.no).append(datas.price).append(datas.nums).append(datas.unit).append(datas.total).append(datas.discount).toString();
                    }
                }
                printUtil.setHead(heads);
                printUtil.setTitle(titles);
                printUtil.setEnd(ends);
                // 抹零
                if (txtTop == 1 || txtTop == 4) {
                    ArrayList<LineData> discounts = new ArrayList<>();
                    DecimalFormat df = new DecimalFormat("0.00");
                    String discountStr = df.format(head.discountcost);
                    LineData discount = new LineData(discountStr, LineDataType.Left);
                    discounts.add(discount);
                    printUtil.setDiscount(discounts);
                }
                // Copied in each branch because isprnqrcode comes from the head row and only the
                // base type holds it.
                printdata.isprnqrcode = head.isprnqrcode;
            } else {
                PrintUtil_NoDiscount noDiscount = new PrintUtil_NoDiscount(head.QTY, head.totalprice,
                        head.totaldiscount, head.discountcost,
                        head.totalamount);
                printdata = noDiscount;
                if (lineList != null && lineList.size() > 0) {
                    for (int i = 0; i < lineList.size(); i++) {
                        OrderPrintLine line = lineList.get(i);
                        PrintUtil_NoDiscount.TableData datas = new PrintUtil_NoDiscount.TableData(
                                i + 1,
                                line.MaterCode,
                                line.MaterName,
                                line.UnitPrice,
                                (int) line.QTY,
                                line.UomCode,
                                line.totalamountDis,
                                line.LineType,
                                line.barcode,
                                line.lremark);
                        noDiscount.getDatas().add(datas);
                    }
                }
                noDiscount.setHead(heads);
                noDiscount.setTitle(titles);
                noDiscount.setEnd(ends);
                printdata.isprnqrcode = head.isprnqrcode;
            }
        } else {
            PrintUtil_NoMoney noMoney = new PrintUtil_NoMoney(head.QTY, head.totalprice,
                    head.totaldiscount, head.discountcost,
                    head.totalamount);
            printdata = noMoney;
            if (lineList != null && lineList.size() > 0) {
                for (int i = 0; i < lineList.size(); i++) {
                    OrderPrintLine line = lineList.get(i);
                    PrintUtil_NoMoney.TableData datas = new PrintUtil_NoMoney.TableData(
                            i + 1,
                            line.MaterCode,
                            line.MaterName,
                            line.UomCode,
                            (int) line.QTY,
                            line.LineType,
                            line.barcode,
                            line.lremark);
                    noMoney.getDatas().add(datas);
                }
            }
            noMoney.setTitle(titles);
            noMoney.setHead(heads);
            noMoney.setEnd(ends);
            printdata.isprnqrcode = head.isprnqrcode;
        }


        // The QR-code and signature URLs are set on the base type after the branch, so every
        // layout carries them.
        printdata.orcodeurl = head.orcodeurl;
        printdata.signeturl = head.signeturl;

        Intent i = new Intent(this, DmsPrint.class);
        i.putExtra("data", printdata);
        // The copy count chosen in onCreate is converted to an int here.
        i.putExtra("printNum", StrUtil.nullToInt(printNum));
        i.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
        i.putExtra("orderId", orderID);
        i.putExtra("IsShowPrice", IsShowPrice);
        startActivityForResult(i, 100);

    }

    /**
     * Doubles each apostrophe so the value can sit inside a single-quoted SQL literal; for example
     * O'Brien becomes O''Brien. A null value becomes the text "null" through String.valueOf.
     */
    private static String quoteLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Going back always returns result code 99 with the order id, whatever actions were taken
     * here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("OrderID", orderID);
        setResult(99, intent);
        finish();
    }

    /**
     * Request 111 (settlement) hides the settle button; 100 (print) does nothing; 711 (edit)
     * closes this screen with result 99; 812 (delivery) shows a toast; 89 (detail) reloads the
     * order. Any other code, or a result other than RESULT_OK, changes nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 111 && resultCode == RESULT_OK) {// 结算完成
            llBtn1.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        } else if (requestCode == 100 && resultCode == RESULT_OK) {// 打印完成

        } else if (requestCode == 711 && resultCode == RESULT_OK) {
            setResult(99);
            finish();
        } else if (requestCode == 812 && resultCode == RESULT_OK) {
            DialogUtil.showToast(txtTop == 1 ? "发货成功" : "收货成功");
        } else if (requestCode == 89 && resultCode == RESULT_OK) {
            initData();
        }

        // The base class is called after these cases are handled, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
