/*
 * Shows one order in detail for the order kind given by the launch extra txtTop, and offers the
 * actions that this kind and the order's status allow. onCreate reads the launch extras and the
 * config flags that count as on only when set to "1". initView binds the views; initData downloads
 * the header and lines, groups the lines into showLines and calls initLayout, which fills the
 * screen and decides which of tvRight, btn1, btn2 and the approve bar are shown. The click
 * handlers from listener() read the shared headData, lineDatas and txtTop fields, so they act on
 * whatever the last successful download stored. Each action posts one request and then finishes
 * with RESULT_OK, opens another screen, or shows fetched data in a dialog.
 */
package com.miterex.dms.ui.activity.common;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.AttachmentModel;
import com.miterex.dms.model.B2BPayInfoModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BillOrderModel;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.OrderBaseModel;
import com.miterex.dms.model.OrderDetailModel;
import com.miterex.dms.model.OrderPrintHead;
import com.miterex.dms.model.OrderPrintLine;
import com.miterex.dms.model.OrderPrintModel;
import com.miterex.dms.model.ProcessUser;
import com.miterex.dms.model.RevokeOrderModel;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.Data.Order;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.activity.print.DmsPrint;
import com.miterex.dms.ui.activity.spgl.HisApplyMainAct;
import com.miterex.dms.ui.activity.visit.SjddDeliveryAct;
import com.miterex.dms.ui.activity.visit.SjddMainAct;
import com.miterex.dms.ui.activity.wlhs.WlhsWllistAct;
import com.miterex.dms.ui.activity.zhifu.LjskAct;
import com.miterex.dms.ui.activity.zhifu.PayMainAct;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.DividerView;
import com.miterex.dms.ui.widget.PhoneUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.PrintUtil;
import com.miterex.gprinter.PrintUtil_NoDiscount;
import com.miterex.gprinter.PrintUtil_NoMoney;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 订单详情
 */

public class OrderDetailMainAct extends BaseActivity2 {

    /**
     * Header views filled by initLayout. tvJi shows only when the header's ispriority is 1 and
     * tvXf only when isimmediatepay is 1. tvZt is hidden in initView and nothing later shows it
     * again. tvRight is the title-bar action, and both its text and its click target depend on the
     * status, the kind and approval mode.
     */
    private TextView tvOrderCode, tvOrderDate, tvOrderType, tvJi, tvRight, tvZt, tvPsWay, tvXf, tvZf;
    private ImageView ivOrderState;
    private LinearLayout llContent, llBottom, llPsWay;
    /**
     * Shown only for status 9, with the header's ErrorText inside tvZf.
     */
    private LinearLayout llZf;
    private TextView tvCustName, tvContact, tvMobile, tvAddress;
    private ImageView ivCall;
    /**
     * Hidden for kinds 7, 8 and 9; for other kinds it carries the salesman name from the header.
     */
    private LinearLayout llCxInfo, llCxMan;
    private TextView tvSaleMan, tvCxMan;
    /**
     * setProcessState colours these four step circles. onCreate relabels the third and fourth
     * steps by kind outside approval mode; in approval mode the layout's own labels stay.
     */
    private TextView tvProOrder, tvProAudit, tvProDelivery,tvProVerify;//订单、审核、配送
    /**
     * Detail blocks under each step. setProcessState switches them only between VISIBLE and
     * INVISIBLE, never GONE, so the four columns keep their width whatever the status.
     */
    private LinearLayout llOrder, llAudit, llDelivery,llVerify;

    /**
     * Order-step and audit-step details: creator name, order date string, confirming user and
     * confirm date from the header.
     */
    private TextView tvOrderUser, tvUserTel, tvOrderTime, tvAuditUser, tvAuditTime;
    private TextView tvDriver, tvDriverTel, tvDeliveryDate;
    /**
     * Fourth-step details come from the header's fwriteoff fields. For statuses 3 and 4,
     * setProcessState shows this block only when fwriteoffDate is non-empty.
     */
    private TextView tvVerifyUser, tvVerifyTime, tvVerifyState;
    private TextView tvRemark;

    /**
     * Summary row with the number of distinct materials (maternums), the total quantity and the
     * total amount. Its container llHj turns INVISIBLE when IsShowPrice is off.
     */
    private TextView tvMaterType, tvMaterTotal, tvMaterAmount;
    private LinearLayout llOpen, llTotal, llMaterDetail;
    private ListView listView;
    private TextView tvOpen;
    private ImageView ivOpen;
    /**
     * Whether the material list is expanded. It starts true, listener() applies that state once,
     * and each tap on llOpen flips it and updates the arrow and label.
     */
    private boolean isOpen = true;
    /**
     * Price breakdown: subtotal from facttotalAmount, two LineType sums shown only for
     * SaleSourceID "5", the discount and discountcost amounts with their sign views tvYhFu and
     * tvZkFu, and the final total.
     */
    private TextView tvXj, tvFpxPrice, tvFjgPrice, tvYhFu, tvYh, tvZkFu, tvZk, tvHj;
    private LinearLayout llXj, llYh, llZk;
    private LinearLayout llFpx, llFjg;
    private TextView tvFpxSymbol, tvFjgSymbol;
    /**
     * btn1 serves as revoke, void or settle, depending on status, kind and isResult. btn2 triggers
     * auditOrder and btn3 triggers print. initLayout sets their labels and visibility, and
     * listener() routes btn1 with the same conditions.
     */
    private TextView btn1, btn2, btn3;
    /**
     * Config switches read once in onCreate. isCanInValid copies one of them, chosen by txtTop,
     * and stays false for kinds with no matching branch, such as 3, 6 or 20, so those kinds never
     * show a void button.
     */
    private boolean isAllowInvalidVan51, isAllowInvalidVan53,isAllowInvalidVan57,isAllowInvalidVan157,isCanInValid;
    private boolean isAllowInvalidSaleO;
    /**
     * Switches for the immediate-delivery shortcut (kind 1) and immediate-receipt shortcut (kind
     * 2) on tvRight, for showing prices in the list, totals and printouts, and for the settle
     * button of kind 4 (IsVanSaleRepRP).
     */
    private boolean isAPPXSDDAllowLJPS, isAPPTHDDAllowLJSH, IsShowPrice, IsVanSaleRepRP;

    /**
     * Enables the settle button for kinds 5, 8 and 9. In goPay it also lets kind 4 open the
     * collection screen when the total is negative.
     */
    private boolean isAPPAllowToPay;

    private LinearLayout llB2BInfo;
    private LinearLayout llWs;
    private TextView tvWs;

    private View root;
    /**
     * Order data shared by all handlers. headData is the first header row returned and lineDatas
     * holds every line as downloaded. attachList and proUserList hold the apply attachments and
     * process users, and showLines holds the top-level lines the list displays.
     */
    private List<SFA_Order_Line> lineDatas;
    private SFA_Order_Header_Detail headData;
    private List<AttachmentModel> attachList;
    private List<ProcessUser> proUserList;
    private List<SFA_Order_Line> showLines;
    /**
     * Created in initLayout after showLines is built, so the list is never bound before data has
     * arrived.
     */
    private MyAdapter adapter;
    private LinearLayout llHj;

    /**
     * Id from the launch extra "no". Most requests send it as OrderID, but kind 20 sends it as
     * arapid, and updateMsgState sends it as applyid.
     */
    private String mOrderID;

    /**
     * In approval mode the title changes, onCreate marks the application message as viewed, and
     * tvRight opens the application history instead of editing or delivering.
     */
    private boolean isApprove;//是否是申请
    /**
     * When set, the bottom button bar and tvRight are hidden whatever the order status is.
     */
    private boolean isBtnGone;
    /**
     * isResult switches btn1 to settlement for kinds 4, 5, 8 and 9 once the order is past status
     * 1. isWhite only makes onDestroy restore status-bar style 2.
     */
    private boolean isResult, isWhite;
    private int approveStauts;
    /**
     * Sent as applyType with Update_Approvers_Status when the screen opens in approval mode.
     */
    private int applyType;
    /**
     * Customer from the launch extras. Only goPay uses it, passing it on to PayMainAct.
     */
    private CustomerData customer;

    private LinearLayout llCk;
    private TextView tvWareHouse;

    /**
     * Order kind chosen by the caller. It decides which query initData sends, the step labels, the
     * config keys for void permission and print copies, which sections are visible, what the
     * buttons do and which print layout is used.
     */
    private int txtTop;
    /**
     * Group of the header's SaleSourceID, computed in initData. initLayout uses it only to choose
     * the state icon for statuses 3 and 4. A SaleSourceID outside the listed sets keeps the
     * previous value, which starts at 0.
     */
    private int mOrderType;

    //申请查看
    private LinearLayout llSxInfo;
    /**
     * Apply-section views, shown only when the header's IsApplyOrder is 1: reason, picture grid,
     * applicant, copied-user grid and approver list.
     */
    private TextView tvSqReason;
    private MyGridView gvSqPic;
    private DividerView sqLine1;
    private TextView tvSqUser;
    private TextView tvSqTime;
    private DividerView sqLine2;
    private LinearLayout llCsUser;
    private MyGridView gvCsUser;
    private ListView lvSpUser;
    /**
     * Approve and reject bar. It is visible only in approval mode, when the current user still has
     * a pending approver entry and the order is at status 1.
     */
    private LinearLayout llApprove;
    private TextView btnReject, btnAgree;

    private DividerView processLine1, processLine2, processLine3;

    /**
     * Print copy count as a config string, chosen by kind in onCreate and turned into a number
     * with StrUtil.nullToInt when the print screen opens.
     */
    private String printNum;

    /**
     * Builds the screen in a fixed order: read extras and config, bind the views, set the titles
     * (which need views bound by initView), start the download, then attach the click handlers.
     * The handlers are live before the download has finished.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status-bar style 1 while this screen is open. onDestroy switches to style 2 only if the
        // caller passed isWhite.
        Utils.initStatusBar(this, 1, false);

        // The inflated layout goes into linearCenter from BaseActivity2 and the shared top bar is
        // hidden. The layout carries its own title view (txtTop) and the back button bound by
        // setBtnBack.
        root = View.inflate(this, R.layout.order_detail_main, null);
        linearCenter.setVisibility(View.VISIBLE);
        linearCenter.addView(root);
        linearTop.setVisibility(View.GONE);

        setBtnBack(root);

        // Missing boolean extras read as false and missing ints as 0. A caller that omits txtTop
        // therefore matches no query branch in initData and prints one copy.
        isWhite = getIntent().getBooleanExtra("isWhite", false);
        mOrderID = getIntent().getStringExtra("no");
        applyType = getIntent().getIntExtra("applyType", 0);
        approveStauts = getIntent().getIntExtra("approveStauts", 0);
        isApprove = getIntent().getBooleanExtra("isApprove", false);
        isBtnGone = getIntent().getBooleanExtra("isBtnGone", false);
        isResult = getIntent().getBooleanExtra("isResult", false);
        customer = (CustomerData) getIntent().getSerializableExtra("customer");

        txtTop = getIntent().getIntExtra("txtTop", 0);
        // Title view inside the inflated layout. Its text is set below once the mode and kind are
        // known.
        TextView tv1 = (TextView) root.findViewById(R.id.txtTop);

        // Each flag is on only when the config value is exactly "1". Putting the literal first
        // means an absent (null) value reads as off instead of throwing.
        isAllowInvalidVan51 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan51"));
        isAllowInvalidVan53 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan53"));
        isAllowInvalidVan57 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan57"));
        isAllowInvalidVan157 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan157"));
        isAllowInvalidSaleO = "1".equals(ConfigData.getConfigValue("isAllowInvalidSaleO"));
        // Chooses the void permission for this kind. For example, txtTop 4 uses
        // isAllowInvalidVan51, txtTop 9 uses isAllowInvalidVan157, and kinds 1, 2 and 7 share
        // isAllowInvalidSaleO.
        if (txtTop == 1 || txtTop == 2||txtTop==7) {
            isCanInValid = isAllowInvalidSaleO;
        } else if (txtTop == 4) {
            isCanInValid = isAllowInvalidVan51;
        } else if (txtTop == 5) {
            isCanInValid = isAllowInvalidVan53;
        }else if (txtTop == 8) {
            isCanInValid = isAllowInvalidVan57;
        }else if (txtTop == 9) {
            isCanInValid = isAllowInvalidVan157;
        }
        isAPPXSDDAllowLJPS = "1".equals(ConfigData.getConfigValue("isAPPXSDDAllowLJPS"));
        isAPPTHDDAllowLJSH = "1".equals(ConfigData.getConfigValue("isAPPTHDDAllowLJSH"));
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        IsVanSaleRepRP = "1".equals(ConfigData.getConfigValue("IsVanSaleRepRP"));
        isAPPAllowToPay = "1".equals(ConfigData.getConfigValue("isAPPAllowToPay"));

        //APPSalesBillPrtnums 采源订单打印份数
        //RetSalesBillPrtnums 采销退单打印份数
        //VanSalesBillPrtnums VAN单打印份数
        //VanRetBillPrtnums VAN退单打印份数
        //RecycleBillPrtnums 回收订单打印份数
        switch (txtTop) {
            // Chooses the config key for the copy count by kind: kinds 2 and 3 share one key,
            // kinds 5 and 6 share another, and kinds 7 to 9 share a third.
            case 1:
                //采源
                printNum = ConfigData.getConfigValue("APPSalesBillPrtnums");
                break;
            case 2:
            case 3:
                //采销
                printNum = ConfigData.getConfigValue("RetSalesBillPrtnums");
                break;
            case 4:
                //VAN单
                printNum = ConfigData.getConfigValue("VanSalesBillPrtnums");
                break;
            case 5:
            case 6:
                //VAN退单
                printNum = ConfigData.getConfigValue("VanRetBillPrtnums");
                break;
            case 7:
            case 8:
            case 9:
                //回收单
                printNum = ConfigData.getConfigValue("RecycleBillPrtnums");
                break;
            default:
                // Any other kind, including 20 and 0, prints a single copy.
                printNum = "1";
                break;
        }

        // Must run before the title code below, because tvProDelivery and tvProVerify are bound
        // only inside initView.
        initView();

        // Approval mode keeps the layout's step labels and tells the server that the application
        // has been viewed.
        if (isApprove) {
            tv1.setText(R.string.title_sqxq);
            updateMsgState();
        } else {
            // Kinds 7 to 9, and kinds 2 and 5, label the last two steps as receive and pay. All
            // other kinds label them as delivery and collection.
            if (txtTop == 7||txtTop==8||txtTop==9) {
                tv1.setText(R.string.hsdxq);
                tvProDelivery.setText("收货");
                tvProVerify.setText("付款");
            } else if (txtTop == 2 || txtTop == 5) {
                tv1.setText(R.string.thdxq);
                tvProDelivery.setText("收货");
                tvProVerify.setText("付款");
            } else {
                tv1.setText(R.string.ddxq);
                tvProDelivery.setText("配送");
                tvProVerify.setText("收款");
            }

        }

        // The download runs asynchronously, so listener() attaches handlers while headData is
        // still null. initLayout makes llContent visible once data has arrived.
        initData();
        listener();
    }

    /**
     * Binds every view from root and applies the display rules that depend only on txtTop and
     * IsShowPrice, not on the downloaded order.
     */
    private void initView() {
        llContent = (LinearLayout) root.findViewById(R.id.llContent);
        llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
        tvRight = (TextView) root.findViewById(R.id.txtTop2);
        tvOrderCode = (TextView) root.findViewById(R.id.orderno);
        tvOrderDate = (TextView) root.findViewById(R.id.tvOrderDate);
        tvOrderType = (TextView) root.findViewById(R.id.orderType);
        tvJi = (TextView) root.findViewById(R.id.tvJi);
        tvZt = (TextView) root.findViewById(R.id.tvZt);
        // Nothing else in this class shows tvZt again.
        tvZt.setVisibility(View.GONE);
        llPsWay = (LinearLayout) root.findViewById(R.id.llPsWay);
        tvPsWay = (TextView) root.findViewById(R.id.tvPsWay);
        tvXf = (TextView) root.findViewById(R.id.tvXf);

        ivOrderState = (ImageView) root.findViewById(R.id.ivOrderState);

        llCk = (LinearLayout) root.findViewById(R.id.llCk);
        tvWareHouse = (TextView) root.findViewById(R.id.tvWareHouse);

        llZf = (LinearLayout) root.findViewById(R.id.llZfsm);
        tvZf = (TextView) root.findViewById(R.id.tvZfsm);

        tvCustName = (TextView) root.findViewById(R.id.name);
        llB2BInfo = (LinearLayout) root.findViewById(R.id.llB2BInfo);
        llWs = (LinearLayout) root.findViewById(R.id.llWs);
        tvWs = (TextView) root.findViewById(R.id.tvWs);
        tvContact = (TextView) root.findViewById(R.id.shr);
        tvMobile = (TextView) root.findViewById(R.id.tvCustTel);
        ivCall = (ImageView) root.findViewById(R.id.ivCustTel);
        tvAddress = (TextView) root.findViewById(R.id.addr);

        llCxInfo = (LinearLayout) root.findViewById(R.id.llCxInfo);
        tvSaleMan = (TextView) root.findViewById(R.id.tvSaleMan);
        llCxMan = (LinearLayout) root.findViewById(R.id.llCxMan);
        tvCxMan = (TextView) root.findViewById(R.id.tvCxMan);

        tvProOrder = (TextView) root.findViewById(R.id.tvProOrder);
        llOrder = (LinearLayout) root.findViewById(R.id.llOrder);
        tvProAudit = (TextView) root.findViewById(R.id.tvProAudit);
        llAudit = (LinearLayout) root.findViewById(R.id.llAudit);
        tvProDelivery = (TextView) root.findViewById(R.id.tvProDelivery);
        llDelivery = (LinearLayout) root.findViewById(R.id.llDelivery);
        tvProVerify= (TextView) root.findViewById(R.id.tvProVerify);
        llVerify= (LinearLayout) root.findViewById(R.id.llVerify);

        processLine1 = (DividerView) root.findViewById(R.id.processLine1);
        processLine2 = (DividerView) root.findViewById(R.id.processLine2);
        processLine3=(DividerView)root.findViewById(R.id.processLine3);

        tvOrderUser = (TextView) root.findViewById(R.id.tvOrderUser);
        tvUserTel = (TextView) root.findViewById(R.id.tvUserTel);
        tvOrderTime = (TextView) root.findViewById(R.id.tvOrderTime);
        tvAuditUser = (TextView) root.findViewById(R.id.tvAuditUser);
        tvAuditTime = (TextView) root.findViewById(R.id.tvAuditTime);

        tvDriver = (TextView) root.findViewById(R.id.tvDriver);
        tvDriverTel = (TextView) root.findViewById(R.id.tvDriverTel);
        tvDeliveryDate = (TextView) root.findViewById(R.id.tvDeliveryDate);

        tvVerifyUser = (TextView) root.findViewById(R.id.tvVerifyUser);
        tvVerifyTime = (TextView) root.findViewById(R.id.tvVerifyTime);
        tvVerifyState = (TextView) root.findViewById(R.id.tvVerifyState);

        tvRemark = (TextView) root.findViewById(R.id.tvRemark);

        llHj = (LinearLayout) root.findViewById(R.id.llHj);
        tvMaterType = (TextView) root.findViewById(R.id.tvMaterType);
        tvMaterTotal = (TextView) root.findViewById(R.id.tv_spts);
        tvMaterAmount = (TextView) root.findViewById(R.id.tv_allprice);

        llOpen = (LinearLayout) root.findViewById(R.id.llOpen);
        tvOpen = (TextView) root.findViewById(R.id.tvOpen);
        ivOpen = (ImageView) root.findViewById(R.id.ivOpen);

        llTotal = (LinearLayout) root.findViewById(R.id.llTotal);
        llMaterDetail = (LinearLayout) root.findViewById(R.id.llMaterDetail);
        listView = (ListView) root.findViewById(R.id.listView);

        llXj = (LinearLayout) root.findViewById(R.id.llXj);
        tvXj = (TextView) root.findViewById(R.id.tvXj);
        llFpx = (LinearLayout) root.findViewById(R.id.llFpx);
        tvFpxSymbol = (TextView) root.findViewById(R.id.tvFpxSymbol);
        tvFpxPrice = (TextView) root.findViewById(R.id.tvFpxPrice);
        llFjg = (LinearLayout) root.findViewById(R.id.llFjg);
        tvFjgSymbol = (TextView) root.findViewById(R.id.tvFjgSymbol);
        tvFjgPrice = (TextView) root.findViewById(R.id.tvFjgPrice);
        llYh = (LinearLayout) root.findViewById(R.id.llYh);
        tvYh = (TextView) root.findViewById(R.id.tvYh);
        llZk = (LinearLayout) root.findViewById(R.id.llZk);
        tvZk = (TextView) root.findViewById(R.id.tvZk);
        tvHj = (TextView) root.findViewById(R.id.tvHj);

        tvYhFu = (TextView) root.findViewById(R.id.tvYhFu);
        tvZkFu = (TextView) root.findViewById(R.id.tvZkFu);

        // Kinds 7, 8 and 9 show no subtotal, discount or discountcost rows.
        if (txtTop == 7||txtTop==8||txtTop==9) {
            llXj.setVisibility(View.GONE);
            llYh.setVisibility(View.GONE);
            llZk.setVisibility(View.GONE);
        }

        btn1 = (TextView) root.findViewById(R.id.btn1);
        btn2 = (TextView) root.findViewById(R.id.btn2);
        btn3 = (TextView) root.findViewById(R.id.btn3);

        // Without price display, the summary row stays INVISIBLE and so still takes up space,
        // while the breakdown block is removed entirely with GONE.
        if (IsShowPrice) {
            llHj.setVisibility(View.VISIBLE);
            llTotal.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.INVISIBLE);
            llTotal.setVisibility(View.GONE);
        }

        llSxInfo = (LinearLayout) root.findViewById(R.id.llSxInfo);
        tvSqReason = (TextView) root.findViewById(R.id.tvSqReason);
        gvSqPic = (MyGridView) root.findViewById(R.id.gvSqPic);
        sqLine1 = (DividerView) root.findViewById(R.id.sqLine1);
        // Both apply-section dividers take the top bar colour.
        sqLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
        tvSqUser = (TextView) root.findViewById(R.id.tvSqUser);
        tvSqTime = (TextView) root.findViewById(R.id.tvSqTime);
        sqLine2 = (DividerView) root.findViewById(R.id.sqLine2);
        sqLine2.setBgColor(getResources().getColor(R.color.top_bg_color));
        llCsUser = (LinearLayout) root.findViewById(R.id.llCsUser);
        gvCsUser = (MyGridView) root.findViewById(R.id.gvCsUser);
        lvSpUser = (ListView) root.findViewById(R.id.lvSpUser);
        llApprove = (LinearLayout) root.findViewById(R.id.llApprove);
        btnReject = (TextView) root.findViewById(R.id.btnReject);
        btnAgree = (TextView) root.findViewById(R.id.btnAgree);
    }

    /**
     * Downloads a fresh copy of the order before editing and passes it to editOrder. Kinds 1 and 2
     * use the report query with Type 0, and kind 7 uses the page download with separate header and
     * line tables. For any other kind, api and model stay null.
     */
    private void goEdit() {
        String api = null;
        BaseReqModel model = null;
        if (txtTop == 1 || txtTop == 2) {
            api = DMSGlobalService.getAPIDownLoadReport(this);
            model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("SFA_Order_Header_Detail20").addParams("OrderID", mOrderID).addParams("Type", 0),
            });
        }else if (txtTop == 7) {
            api = DMSGlobalService.getAPIPageDownload(this);
            model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("SFA_Order_Header_Detail_HS20").addParams("OrderID", mOrderID),
                    new TableModel("SFA_Order_Line").addParams("OrderID", mOrderID),});
        }


        // Gson serialises the request model, and the same body is written to the log under the tag
        // "ok".
        String body = new GsonBuilder().create().toJson(model);
        Log.i("ok", "body:" + body);
        DMSAsynTask task = DMSAsynTask.create(this);
        // Like updateMsgState and unlike initData, this task is created with setShow(false).
        task.setShow(false);
        task.addLoginComm().setParameter(api).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        // Three checks in turn: isResult for the call itself, isResult2 for the
                        // returned payload, then the decoded response's own isResult. Each failure
                        // shows its own message and stops there.
                        if (result.isResult()) {
                            Gson gson = new Gson();
                            BaseResModel<OrderBaseModel> response = gson.fromJson(result.getDataStr(), new TypeToken<BaseResModel<OrderBaseModel>>() {
                            }.getType());
                            if (result.isResult2()) {
                                if (response.isResult()) {
                                    // headData is replaced only when a header row came back, but
                                    // the line, attachment and user lists are replaced even by
                                    // null. showLines and the displayed list are not rebuilt here.
                                    if (txtTop == 1||txtTop==2) {
                                        OrderDetailModel data = response.getData().getSFA_Order_Header_Detail20();
                                        if (data != null) {
                                            if (data.Table != null && data.Table.size() > 0) {
                                                headData = data.Table.get(0);
                                            }

                                            lineDatas = data.Table1;
                                            attachList = data.Table2;
                                            proUserList = data.Table3;
                                        }
                                    }  else if (txtTop == 7) {
                                        List<SFA_Order_Header_Detail> hds = response.getData().getSFA_Order_Header_Detail_HS20();
                                        if (hds != null && hds.size() > 0) {
                                            headData = hds.get(0);
                                        }
                                        lineDatas = response.getData().getSFA_Order_Line();
                                    }
                                    // Runs even when no header row came back, in which case it
                                    // works from the headData stored by the earlier initData load.
                                    editOrder();

                                } else {
                                    DialogUtil.showToast(response.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }

                        } else {
                            //网络出错
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * Loads the order and prepares it for display; onActivityResult calls it again after the
     * history screen returns RESULT_OK. Kind 20 looks the order up by arapid, kinds 1, 2, 4 and 5
     * by OrderID with Type 0, and kinds 7 to 9 by OrderID through the page download.
     */
    @Override
    public void initData() {
        String api = null;
        BaseReqModel model = null;
        if (txtTop == 20) {
            api = DMSGlobalService.getAPIDownLoadReport(this);
            model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("SFA_Order_Header_Detail20_byarapid").addParams("arapid", mOrderID),
            });
        } else if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5) {
            api = DMSGlobalService.getAPIDownLoadReport(this);
            model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("SFA_Order_Header_Detail20").addParams("OrderID", mOrderID).addParams("Type", 0),
            });
        } else if (txtTop == 7 || txtTop == 8 || txtTop == 9) {
            api = DMSGlobalService.getAPIPageDownload(this);
            model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("SFA_Order_Header_Detail_HS20").addParams("OrderID", mOrderID),
                    new TableModel("SFA_Order_Line").addParams("OrderID", mOrderID),});
        }


        String body = new GsonBuilder().create().toJson(model);
        Log.i("ok", "body:" + body);
        // Unlike goEdit and updateMsgState, this task keeps the default setShow setting.
        DMSAsynTask.create(this).addLoginComm().setParameter(api).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Gson gson = new Gson();
                            BaseResModel<OrderBaseModel> response = gson.fromJson(result.getDataStr(), new TypeToken<BaseResModel<OrderBaseModel>>() {
                            }.getType());
                            if (result.isResult2()) {
                                if (response.isResult()) {
                                    // Each kind's payload sits under a different key of
                                    // OrderBaseModel. Kind 20 returns no attachment or
                                    // process-user tables, so attachList and proUserList keep
                                    // whatever they held before.
                                    if (txtTop == 20) {
                                        BillOrderModel data = response.getData().getSFA_Order_Header_Detail20_byarapid();
                                        if (data != null) {
                                            if (data.Table != null && data.Table.size() > 0) {
                                                headData = data.Table.get(0);
                                            }
                                            lineDatas = data.Table1;
                                        }
                                    } else if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5) {
                                        OrderDetailModel data = response.getData().getSFA_Order_Header_Detail20();
                                        if (data != null) {
                                            if (data.Table != null && data.Table.size() > 0) {
                                                headData = data.Table.get(0);
                                            }
                                            lineDatas = data.Table1;
                                            attachList = data.Table2;
                                            proUserList = data.Table3;
                                        }
                                    } else if (txtTop == 7 || txtTop == 8 || txtTop == 9) {
                                        List<SFA_Order_Header_Detail> hds = response.getData().getSFA_Order_Header_Detail_HS20();
                                        if (hds != null && hds.size() > 0) {
                                            headData = hds.get(0);
                                        }
                                        lineDatas = response.getData().getSFA_Order_Line();
                                    }

                                    // Maps SaleSourceID strings to three groups for the state
                                    // icon. For example, "24" gives 1, "43" or "53" gives 2, and
                                    // "0" or "19" gives 0. Any other value leaves mOrderType
                                    // unchanged.
                                    if (headData != null) {
                                        if ("4".equals(headData.SaleSourceID)||"5".equals(headData.SaleSourceID)||"1".equals(headData.SaleSourceID)||"6".equals(headData.SaleSourceID)
                                                ||"7".equals(headData.SaleSourceID)||"9".equals(headData.SaleSourceID)||"10".equals(headData.SaleSourceID)||"19".equals(headData.SaleSourceID)
                                                ||"0".equals(headData.SaleSourceID)) {
                                            mOrderType = 0;
                                        } else if ("24".equals(headData.SaleSourceID)||"25".equals(headData.SaleSourceID)||"21".equals(headData.SaleSourceID)) {
                                            mOrderType = 1;
                                        } else if ("41".equals(headData.SaleSourceID)||"43".equals(headData.SaleSourceID)||"44".equals(headData.SaleSourceID)) {
                                            mOrderType = 2;
                                        }else if ("51".equals(headData.SaleSourceID)||"53".equals(headData.SaleSourceID)||"54".equals(headData.SaleSourceID)) {
                                            mOrderType = 2;
                                        }
                                    }


                                    // Rebuilt from scratch on each load, so repeated loads never
                                    // duplicate rows. Every line is compared against every other
                                    // line, so the work grows with the square of the line count.
                                    showLines = new ArrayList<>();
                                    if (lineDatas != null && lineDatas.size() > 0) {
                                        for (int i = 0; i < lineDatas.size(); i++) {
                                            SFA_Order_Line l1 = lineDatas.get(i);
                                            // A LineType 17 line gathers every line whose PMaterID
                                            // equals its own MaterID; for example, a 17 line for
                                            // material M collects all lines whose PMaterID is M.
                                            // The list is replaced rather than appended, so a
                                            // reload starts clean.
                                            if (l1.LineType == 17) {
                                                l1.combineList = new ArrayList<>();
                                                for (int j = 0; j < lineDatas.size(); j++) {
                                                    SFA_Order_Line l2 = lineDatas.get(j);
                                                    if (l2.getPMaterID()!=null&&l2.getPMaterID().equals(l1.getMaterID())) {
                                                        l1.combineList.add(l2);
                                                    }
                                                }
                                            } else if (l1.LineType == 11 || l1.LineType == 12) {
                                                l1.ypxList = new ArrayList<>();
                                                for (int j = 0; j < lineDatas.size(); j++) {
                                                    SFA_Order_Line l2 = lineDatas.get(j);
                                                    if (l2.LineType == 18&&StrUtil.nullToStr(l2.SourceOLID).equals(l1.OrderLineID)) {
                                                        l1.ypxList.add(l2);
                                                    }
                                                }
                                            }

                                            // Only lines with issubmater 0 that are not LineType
                                            // 18 get their own row. LineType 18 lines appear
                                            // nested under their parent row, and lines with any
                                            // other issubmater appear only through a parent's
                                            // combineList.
                                            if(l1.issubmater==0){
                                                if (l1.LineType != 18) {
                                                    showLines.add(l1);
                                                }
                                            }
                                        }
                                    }

                                    // Without a header row the screen is not filled and a "data
                                    // empty" toast appears, although lineDatas and showLines have
                                    // already been updated.
                                    if (headData != null) {
                                        initLayout();
                                    } else {
                                        DialogUtil.showToast("数据为空");
                                    }

                                } else {
                                    DialogUtil.showToast(response.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }

                        } else {
                            //网络出错
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * Fills every section from headData, lineDatas and showLines, and decides which buttons are
     * visible. It needs a non-null headData, which initData checks before calling it.
     */
    private void initLayout() {
        llContent.setVisibility(View.VISIBLE);

        // The header date is shown as yyyy-MM-dd, while the order-step time further down shows the
        // raw date string.
        tvOrderCode.setText(StrUtil.nullToStr(headData.getOrderNo()));
        tvOrderDate.setText(DateUtil.getDateStr(headData.getOrderDate(), "yyyy-MM-dd"));
        tvOrderType.setText(StrUtil.nullToStr(headData.SaleSourceName));

        if (headData.getIspriority() == 1) {
            tvJi.setVisibility(View.VISIBLE);
        } else {
            tvJi.setVisibility(View.GONE);
        }

        // Kinds 7 to 9 hide the delivery-way and salesman rows. Otherwise DeliveryMode 1, 2 or 3
        // picks a text, and any other mode hides the row.
        if (txtTop == 7||txtTop==8||txtTop==9) {
            llPsWay.setVisibility(View.GONE);
            llCxInfo.setVisibility(View.GONE);
        } else {
            if (headData.getDeliveryMode() == 1) {
                tvPsWay.setText(R.string.ps_way_store);
            } else if (headData.getDeliveryMode() == 2) {
                tvPsWay.setText(R.string.ps_way_vehicle);
            } else if (headData.getDeliveryMode() == 3) {
                tvPsWay.setText(R.string.ps_way_factory);
            } else {
                llPsWay.setVisibility(View.GONE);
            }
        }

        if (headData.isimmediatepay == 1) {
            tvXf.setVisibility(View.VISIBLE);
        } else {
            tvXf.setVisibility(View.GONE);
        }

        // State icon by status. Statuses 3 and 4 make the same three-way choice by mOrderType, 9
        // shows the void icon, and any other status keeps the layout's default image.
        if (headData.getStatus() == 1) {
            ivOrderState.setImageResource(R.drawable.icon_state_save);
        } else if (headData.getStatus() == 2) {
            ivOrderState.setImageResource(R.drawable.icon_state_audit);
        } else if (headData.getStatus() == 3) {
            if (mOrderType == 0) {
                ivOrderState.setImageResource(R.drawable.icon_state_delivery);
            } else if (mOrderType == 1) {
                ivOrderState.setImageResource(R.drawable.icon_state_wqsh);
            } else if (mOrderType == 2) {
                ivOrderState.setImageResource(R.drawable.icon_state_ysh);
            }
        } else if(headData.getStatus() == 4){
            if (mOrderType == 0) {
                ivOrderState.setImageResource(R.drawable.icon_state_delivery);
            } else if (mOrderType == 1) {
                ivOrderState.setImageResource(R.drawable.icon_state_wqsh);
            } else if (mOrderType == 2) {
                ivOrderState.setImageResource(R.drawable.icon_state_ysh);
            }
        }else if (headData.getStatus() == 9) {
            ivOrderState.setImageResource(R.drawable.icon_state_invalid);
        }

        // The warehouse row appears only for kinds 7 to 9.
        if (txtTop == 7||txtTop==8||txtTop==9) {
            llCk.setVisibility(View.VISIBLE);
            tvWareHouse.setText(StrUtil.nullToStr(headData.getWarehouseName()));
        } else {
            llCk.setVisibility(View.GONE);
        }

        if (headData.getStatus() == 9) {
            llZf.setVisibility(View.VISIBLE);
            tvZf.setText(StrUtil.nullToStr(headData.getErrorText()));
        } else {
            llZf.setVisibility(View.GONE);
        }

        tvCustName.setText(StrUtil.nullToStr(headData.getName()));

        // The B2B row, shown for SaleSourceID "19", calls getB2BPayInfo when tapped; the handler
        // is set in listener().
        if ("19".equals(headData.SaleSourceID)) {
            //B2B业务机会
            llB2BInfo.setVisibility(View.VISIBLE);
        } else {
            llB2BInfo.setVisibility(View.GONE);
        }


        // Only iswholesaler 2 shows the wholesaler name row.
        if (headData.getIswholesaler() == 2) {
            llWs.setVisibility(View.VISIBLE);
            tvWs.setText(StrUtil.nullToStr(headData.WsName));
        } else {
            llWs.setVisibility(View.GONE);
        }
        tvContact.setText(StrUtil.nullToStr(headData.getContactName()));
        tvMobile.setText(StrUtil.nullToStr(headData.contactmobile));
        tvAddress.setText(StrUtil.nullToStr(headData.getAddress()));

        tvSaleMan.setText(StrUtil.nullToStr(headData.getSalesMan()));
        // Also reads headData.fwriteoffDate to decide the fourth step for statuses 3 and 4.
        setProcessState(headData.getStatus());

        tvOrderUser.setText(StrUtil.nullToStr(headData.createuserName));
        tvUserTel.setText(StrUtil.nullToStr(""));
        tvOrderTime.setText(StrUtil.nullToStr(headData.getOrderDate()));
        tvAuditUser.setText(StrUtil.nullToStr(headData.ConfirmUserName));
        tvAuditTime.setText(StrUtil.nullToStr(headData.ConfirmDate));

        tvDriver.setText(StrUtil.nullToStr(headData.getDriverNameTel()));
        tvDriverTel.setText(StrUtil.nullToStr(""));
        tvDeliveryDate.setText(StrUtil.nullToStr(headData.getDeliveryDate()));

        tvVerifyUser.setText(StrUtil.nullToStr(headData.fwriteoffUser));
        tvVerifyTime.setText(StrUtil.nullToStr(headData.fwriteoffDate));
        tvVerifyState.setText(StrUtil.nullToStr(headData.fwriteoffStatuse));

        tvRemark.setText(StrUtil.nullToStr(headData.getRemark()));

        // maternums is boxed so nullToStr can turn it into text.
        tvMaterType.setText(StrUtil.nullToStr(Integer.valueOf(headData.maternums)));
        tvMaterTotal.setText(StrUtil.nullToStr(headData.getQTY()));
        tvMaterAmount.setText("\u00A5" + StrUtil.formatDoubleStr(headData.getTotalAmount(), "0.00"));

        // A new adapter is created on each load and bound to the current showLines list.
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        // The subtotal comes from facttotalAmount, boxed so formatDoubleStr can format it with two
        // decimals.
        tvXj.setText("\u00A5" + StrUtil.formatDoubleStr(Double.valueOf(headData.facttotalAmount), "0.00"));
        // For SaleSourceID "5", two extra rows each sum totalamountDis over one line type:
        // LineType 58 into fpx and 158 into fjg. For example, 58-lines worth 10.5 and 4.5 show
        // "¥15.00". The loop reads lineDatas directly, so it needs the line list to be present.
        if ("5".equals(headData.SaleSourceID)) {
            llFpx.setVisibility(View.VISIBLE);
            llFjg.setVisibility(View.VISIBLE);

            double fpx = 0, fjg = 0;
            for (int i = 0; i < lineDatas.size(); i++) {
                SFA_Order_Line s = lineDatas.get(i);
                if (s.LineType == 58) {
                    fpx += s.totalamountDis;
                } else if (s.LineType == 158) {
                    fjg += s.totalamountDis;
                }
            }

            // The sign view next to each sum appears only when the sum is above zero; a zero sum
            // shows the bare "¥0.00".
            if (fpx > 0) {
                tvFpxSymbol.setVisibility(View.VISIBLE);
            } else {
                tvFpxSymbol.setVisibility(View.GONE);
            }
            if (fjg > 0) {
                tvFjgSymbol.setVisibility(View.VISIBLE);
            } else {
                tvFjgSymbol.setVisibility(View.GONE);
            }

            tvFpxPrice.setText("\u00A5" + StrUtil.formatDoubleStr(Double.valueOf(fpx), "0.00"));
            tvFjgPrice.setText("\u00A5" + StrUtil.formatDoubleStr(Double.valueOf(fjg), "0.00"));
        }
        // The discount and discountcost amounts are always set, but their leading sign views
        // appear only when the value is non-zero.
        tvYh.setText("\u00A5" + StrUtil.formatDoubleStr(Double.valueOf(headData.getTotalDiscount()), "0.00"));
        if (headData.getTotalDiscount() != 0) {
            tvYhFu.setVisibility(View.VISIBLE);
        } else {
            tvYhFu.setVisibility(View.GONE);
        }
        tvZk.setText("\u00A5" + StrUtil.formatDoubleStr(Double.valueOf(headData.discountcost), "0.00"));
        if (headData.discountcost != 0) {
            tvZkFu.setVisibility(View.VISIBLE);
        } else {
            tvZkFu.setVisibility(View.GONE);
        }
        // The final total shows getTotalAmount, the same value as the summary row.
        tvHj.setText("\u00A5" + StrUtil.formatDoubleStr(headData.getTotalAmount(), "0.00"));


        // Button rules. isBtnGone hides the bottom bar and tvRight whatever the status. Otherwise
        // statuses 1, 2 to 4, and 9 each have their own rules, and any other status leaves the
        // buttons as the layout defines them.
        if (isBtnGone) {
            llBottom.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
        } else {
            llBottom.setVisibility(View.VISIBLE);

            // Status 1: only the creator (header UserID equals USER_ID) gets btn1 as revoke, plus
            // tvRight as edit unless this is an apply order. btn2 (audit) is hidden for user types
            // 0001, 0006 and 0007 and shown for every other user type.
            if (headData.getStatus() == 1) {
                if (TrSetData.USER_ID.equals(headData.getUserID())) {
                    if (headData.IsApplyOrder == 1) {
                        tvRight.setVisibility(View.GONE);
                    } else {
                        tvRight.setVisibility(View.VISIBLE);
                        tvRight.setText("编辑");
                    }

                    btn1.setVisibility(View.VISIBLE);
                    btn1.setText("撤销");
                } else {
                    tvRight.setVisibility(View.GONE);
                    btn1.setVisibility(View.GONE);
                }


                if ("0001".equals(TrSetData.UserType) || "0006".equals(TrSetData.UserType) ||
                        "0007".equals(TrSetData.UserType)) {
                    btn2.setVisibility(View.GONE);
                } else {
                    btn2.setVisibility(View.VISIBLE);
                }

            } else if (headData.getStatus() == 2||headData.getStatus() == 3||headData.getStatus() == 4) {
                // Only at status 2 can tvRight appear: kind 1 with isAPPXSDDAllowLJPS offers
                // immediate delivery, and kind 2 with isAPPTHDDAllowLJSH offers immediate receipt.
                // Statuses 3 and 4 hide tvRight.
                if (txtTop == 1 && isAPPXSDDAllowLJPS && headData.getStatus() == 2) {
                    tvRight.setVisibility(View.VISIBLE);
                    tvRight.setText("立即发货");
                } else if (txtTop == 2 && isAPPTHDDAllowLJSH && headData.getStatus() == 2) {
                    tvRight.setVisibility(View.VISIBLE);
                    tvRight.setText("立即收货");
                } else {
                    tvRight.setVisibility(View.GONE);
                }

                // Audit is not offered once the order has left status 1.
                btn2.setVisibility(View.GONE);
                // Settlement applies when the caller passed isResult and the kind is 4, 5, 8 or 9.
                // Kind 4 needs IsVanSaleRepRP and the others need isAPPAllowToPay. btn1's click
                // handler tests the same condition, so its label and its action agree.
                if (isResult && (txtTop == 4 || txtTop == 5 || txtTop==8||txtTop==9)) {
                    if (txtTop == 4&&IsVanSaleRepRP) {
                        btn1.setVisibility(View.VISIBLE);
                        btn1.setText("立即结算");
                    } else if ((txtTop == 5||txtTop==8||txtTop==9)&&isAPPAllowToPay) {
                        btn1.setVisibility(View.VISIBLE);
                        btn1.setText("立即结算");
                    } else {
                        btn1.setVisibility(View.GONE);
                    }
                } else {
                    // Void, when isCanInValid was set for this kind in onCreate: user types 0001,
                    // 0006 and 0007 may void only orders they created, while every other user type
                    // may void any order.
                    if (isCanInValid) {
                        if ("0001".equals(TrSetData.UserType) || "0006".equals(TrSetData.UserType) ||
                                "0007".equals(TrSetData.UserType)) {
                            if (TrSetData.USER_ID.equals(headData.getUserID())) {
                                btn1.setVisibility(View.VISIBLE);
                                btn1.setText("作废");
                            } else {
                                btn1.setVisibility(View.GONE);
                            }
                        } else {
                            btn1.setVisibility(View.VISIBLE);
                            btn1.setText("作废");
                        }
                    } else {
                        btn1.setVisibility(View.GONE);
                    }
                }

            } else if (headData.getStatus() == 9) {
                btn1.setVisibility(View.GONE);
                btn2.setVisibility(View.GONE);
            }
        }

        // Apply orders show the reason, the attached pictures and the process users. Attachments
        // and process users come only from the kinds 1, 2, 4 and 5 query.
        if (headData.IsApplyOrder == 1) {
            llSxInfo.setVisibility(View.VISIBLE);

            tvSqReason.setText(StrUtil.nullToStr(headData.ApplyReason));
            if (attachList != null && attachList.size() > 0) {
                SqPicAdapter m1 = new SqPicAdapter(attachList);
                gvSqPic.setAdapter(m1);
            }

            if (proUserList != null && proUserList.size() > 0) {
                // Process users are split by usertype. "1" fills the applicant name and time, "2"
                // the read-state grid, and "3" the decision list; other usertype values are
                // dropped.
                List<ProcessUser> mSqUserList = new ArrayList<>();
                List<ProcessUser> mCsUserList = new ArrayList<>();
                List<ProcessUser> mSpUserList = new ArrayList<>();
                for (int i = 0; i < proUserList.size(); i++) {
                    ProcessUser m1 = proUserList.get(i);
                    if ("1".equals(m1.usertype)) {
                        mSqUserList.add(m1);
                    } else if ("2".equals(m1.usertype)) {
                        mCsUserList.add(m1);
                    } else if ("3".equals(m1.usertype)) {
                        mSpUserList.add(m1);
                    }
                }

                // Only the first usertype "1" entry supplies the applicant name and time.
                if (mSqUserList.size() > 0) {
                    tvSqUser.setText(StrUtil.nullToStr(mSqUserList.get(0).username));
                    tvSqTime.setText(StrUtil.nullToStr(mSqUserList.get(0).opdate));
                }

                if (mCsUserList.size() > 0) {
                    llCsUser.setVisibility(View.VISIBLE);
                    CsUserAdapter m1 = new CsUserAdapter(mCsUserList);
                    gvCsUser.setAdapter(m1);
                } else {
                    llCsUser.setVisibility(View.GONE);
                }

                if (mSpUserList.size() > 0) {
                    SpUserAdapter m1 = new SpUserAdapter(mSpUserList);
                    lvSpUser.setAdapter(m1);
                }

                // The approve bar appears when the current user has an approver entry still at
                // status 0 and the order itself is at status 1. An entry already at status 1, or
                // an order at status 2, hides it.
                boolean isNeedShow = false;
                if (mSpUserList.size() > 0) {
                    for (int i = 0; i < mSpUserList.size(); i++) {
                        ProcessUser c1 = mSpUserList.get(i);
                        if (c1.userid.equals(TrSetData.USER_ID) && c1.status == 0) {
                            if (headData.getStatus() == 1) {
                                isNeedShow = true;
                                break;
                            }
                        }
                    }
                }
                if (isApprove && isNeedShow) {
                    llApprove.setVisibility(View.VISIBLE);
                } else {
                    llApprove.setVisibility(View.GONE);
                }

            }

        } else {
            llSxInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches every click handler once, during onCreate. Most handlers read headData, so they
     * assume a load has already completed.
     */
    private void listener() {
        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats both a null and an empty number as missing before
                // dialling.
                if (!TextUtils.isEmpty(headData.contactmobile)) {
                    PhoneUtil.callPhone(OrderDetailMainAct.this, headData.contactmobile);
                } else {
                    DialogUtil.showToast("电话号码为空");
                }
            }
        });
        // Applies the starting value of isOpen (true), so the material list begins expanded.
        if (isOpen) {
            tvOpen.setText("收起");
            ivOpen.setImageResource(R.drawable.arrow_up1);
            llMaterDetail.setVisibility(View.VISIBLE);
        } else {
            tvOpen.setText("展开");
            ivOpen.setImageResource(R.drawable.arrow_down1);
            llMaterDetail.setVisibility(View.GONE);
        }
        llOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOpen = !isOpen;
                if (isOpen) {
                    tvOpen.setText("收起");
                    ivOpen.setImageResource(R.drawable.arrow_up1);
                    llMaterDetail.setVisibility(View.VISIBLE);
                } else {
                    tvOpen.setText("展开");
                    ivOpen.setImageResource(R.drawable.arrow_down1);
                    llMaterDetail.setVisibility(View.GONE);
                }
            }
        });
        // Routes tvRight by mode. In approval mode it opens the history screen. Otherwise status 1
        // means the edit label was shown, so goEdit runs; any other status means an immediate
        // delivery or receipt label, so goDelivery runs with the current kind.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isApprove) {
                    viewHisApply();
                } else {
                    if (headData.getStatus() == 1) {
                        goEdit();
                    } else {
                        goDelivery(txtTop);
                    }
                }
            }
        });
        // Mirrors the label rules in initLayout: settlement is checked first, then revoke for
        // status 1, otherwise the void dialog.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isResult && headData.getStatus() != 1 && (txtTop == 4 || txtTop == 5||txtTop==8||txtTop==9)) {
                    goPay();
                } else {
                    if (headData.getStatus() == 1) {
                        revokeOrder(1, "");
                    } else {
                        showInvalidDialog();
                    }
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auditOrder();
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                print();
            }
        });
        llB2BInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getB2BPayInfo();
            }
        });
        // Builds the gallery list from all attachments, not just the tapped one, and passes the
        // tapped index as currPosition so the gallery opens on that picture.
        gvSqPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (attachList != null && attachList.size() > 0) {
                    List<FKImgData> imgList = new ArrayList<>();
                    for (int j = 0; j < attachList.size(); j++) {
                        AttachmentModel m1 = attachList.get(j);
                        FKImgData m2 = new FKImgData();
                        m2.setPhotoUrl(m1.attUrl);
                        imgList.add(m2);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imageList", (Serializable) imgList);
                    bundle.putInt("currPosition", i);
                    Intent intent = new Intent(OrderDetailMainAct.this, PictureGalleryMainAct.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // Reject is sent as 2 and agree as 1; dealApprove asks for an optional comment first.
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealApprove(2);
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealApprove(1);
            }
        });
    }

    /**
     * Asks for a void reason in the shared approve_dialog layout. An empty reason keeps the dialog
     * open and shows a toast. Kinds 4, 5, 8 and 9 are voided through invalidOrder; all other kinds
     * go through revokeOrder with optype 2.
     */
    private void showInvalidDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View v = View.inflate(this, R.layout.approve_dialog, null);
        builder.setView(v);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();

        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvTitle.setText("单据作废");

        final EditText etComments = (EditText) v.findViewById(R.id.etComments);
        etComments.setHint("请填写原因");

        TextView tvCancel = (TextView) v.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        TextView tvSure = (TextView) v.findViewById(R.id.tvSure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comment = etComments.getText().toString();
                if (TextUtils.isEmpty(comment)) {
                    DialogUtil.showToast("请填写原因");
                } else {
                    // The dialog closes before the request is sent, so after a failed request the
                    // user has to open it again from btn1.
                    dialog.cancel();

                    if (txtTop == 4 || txtTop == 5|| txtTop == 8|| txtTop == 9) {
                        invalidOrder(comment);
                    } else {
                        revokeOrder(2, comment);
                    }
                }
            }
        });
    }

    /**
     * Marks the application message as viewed by posting Update_Approvers_Status with applyid and
     * applyType. It runs with setShow(false) and reports only failures; success changes nothing on
     * screen.
     */
    private void updateMsgState() {
        BaseUploadReqModel model = new BaseUploadReqModel();
        List<HashMap<String, Object>> uploads = new ArrayList<>();

        HashMap<String, Object> m1 = new HashMap<>();
        m1.put("applyid", StrUtil.nullToStr(mOrderID));
        m1.put("applyType", applyType);
        uploads.add(m1);

        BaseUploadDataModel dm = new BaseUploadDataModel();
        dm.setMethodName("Update_Approvers_Status");
        dm.setParams(uploads);
        model.getUploadData().add(dm);

        String params = new GsonBuilder().create().toJson(model);
        Log.i("ok", "body:" + params);
        String api = DMSGlobalService.getAPIPageUpload(this);


        DMSAsynTask task = DMSAsynTask.create(this);
        task.setShow(false);
        task.addLoginComm().setParameter(api).setParameterBody(params).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {

            }

            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    // jsonToObj receives the result and the target type. The decoded response is
                    // then read back from result.getDatas() and cast to the typed model.
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> response = (BaseResModel<BaseModel>) result.getDatas();

                    if (result.isResult2()) {
                        if (!response.isResult()) {
                            // 提示
                            DialogUtil.showToast(response.getErrorMsg());
                        }

                    } else {
                        DialogUtil.showToast(result.getInfo());
                    }
                } else {
                    // 提示
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * Request code 1022 is the only one onActivityResult acts on: a RESULT_OK reply reloads the
     * order through initData.
     */
    private void viewHisApply() {
        Intent intent = new Intent(this, HisApplyMainAct.class);
        startActivityForResult(intent, 1022);
    }

    /**
     * Uses the same dialog layout as voiding, but here the comment is optional: confirming always
     * closes the dialog and sends the decision, even with empty text.
     */
    private void dealApprove(final int type) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View v = View.inflate(this, R.layout.approve_dialog, null);
        builder.setView(v);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();

        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvTitle.setText(type == 1 ? "审批同意" : "审批拒绝");

        final EditText etComments = (EditText) v.findViewById(R.id.etComments);

        TextView tvCancel = (TextView) v.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        TextView tvSure = (TextView) v.findViewById(R.id.tvSure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                String comment = etComments.getText().toString();
                goDealApply(type, comment);
            }
        });
    }

    /**
     * Posts the approval decision for this order together with the header's ApplyType, so headData
     * must already be loaded. On success the screen returns RESULT_OK to its caller and closes; on
     * failure it stays open with a toast.
     */
    private void goDealApply(int result, String comment) {
        BaseUploadReqModel model = new BaseUploadReqModel();

        List<HashMap<String, Object>> uploads = new ArrayList<>();
        HashMap<String, Object> m1 = new HashMap<>();
        m1.put("orderid", mOrderID);
        m1.put("approveStauts", result);
        m1.put("approveContent", comment);
        m1.put("applytype", headData.ApplyType);
        uploads.add(m1);

        BaseUploadDataModel dm = new BaseUploadDataModel();
        dm.setMethodName("Update_Sales_order_Approvers_AuditStatus");
        dm.setParams(uploads);
        model.getUploadData().add(dm);

        String params = new GsonBuilder().create().toJson(model);
        Log.i("ok", "body:" + params);
        String api = DMSGlobalService.getAPIPageUpload(this);

        DMSAsynTask task = DMSAsynTask.create(this);
        task.addLoginComm().setParameter(api).setParameterBody(params).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {

            }

            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> response = (BaseResModel<BaseModel>) result.getDatas();

                    if (result.isResult2()) {
                        if (response.isResult()) {
                            // RESULT_OK is set before finish so the caller receives it.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // 提示
                            DialogUtil.showToast(response.getErrorMsg());
                        }

                    } else {
                        DialogUtil.showToast(result.getInfo());
                    }
                } else {
                    // 提示
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * Fetches the order list linked to the header's OrderGUID, then opens a collection screen.
     * Kind 4 goes to LjskAct, and other kinds go to PayMainAct with the customer extra and the
     * amount as money. This class's onActivityResult does not act on request code 111.
     */
    private void goPay() {
        String api = DMSGlobalService.getAPIPageDownload(OrderDetailMainAct.this);
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("SFAOrderID").addParams("OrderGUID", headData.getOrderGUID()),
        });
        String body = new GsonBuilder().create().toJson(model);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(this).addLoginComm().setParameter(api).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> response = (BaseResModel<BaseModel>) result.getDatas();

                            if (result.isResult()) {
                                if (response.isResult()) {
                                    List<Order> orderList = response.getData().getSFAOrderID();
                                    // Kind 4 without isAPPAllowToPay is stopped only when the
                                    // total is negative. For example, "-20.00" shows the
                                    // no-permission toast, while "20.00" goes on to LjskAct.
                                    if (txtTop == 4&&!isAPPAllowToPay
                                            && StrUtil.nullToDouble(headData.getTotalAmount()) < 0) {
                                        DialogUtil.showToast("此用户无收款权限");
                                    } else {
                                        Bundle bundle3 = new Bundle();
                                        bundle3.putString("name", headData.getName());
                                        bundle3.putString("bianhao", headData.getCustomerCode());
                                        bundle3.putString("custoID", headData.getCustomerID());
                                        // The date sent is today's date in yyyy-MM-dd, not the
                                        // order date.
                                        bundle3.putString("date", DateUtil.getDateStr("yyyy-MM-dd"));
                                        bundle3.putString("dizhi", headData.getAddress());
                                        bundle3.putString("jine", headData.getTotalAmount());
                                        bundle3.putString("lxr", headData.getContactName());
                                        bundle3.putSerializable("orderList", (ArrayList<Order>) orderList);
                                        if (txtTop == 4) {
                                            Intent intent = new Intent(OrderDetailMainAct.this, LjskAct.class);
                                            intent.putExtras(bundle3);
                                            startActivityForResult(intent, 111);
                                        } else {
                                            bundle3.putSerializable("customer", customer);
                                            bundle3.putString("money", headData.getTotalAmount());
                                            Intent intent3 = new Intent(OrderDetailMainAct.this, PayMainAct.class);
                                            intent3.putExtras(bundle3);
                                            startActivityForResult(intent3, 111);
                                        }
                                    }
                                } else {
                                    // 提示
                                    DialogUtil.showToast(response.getErrorMsg());
                                }

                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            // 提示
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                }).execute("");

    }

    /**
     * Turns the downloaded lines into the selection maps an order-entry screen takes and opens it
     * in edit mode. Kinds 1 and 2 go to SjddMainAct and any other kind to WlhsWllistAct. Lines
     * whose material is missing from the local Bas_Materiel table for the listed SalesCategoryIDs
     * are dropped, and nothing opens when there are no lines.
     */
    private void editOrder() {
        if (txtTop != 1 && txtTop != 2) {
            Bundle bundle = new Bundle();
            CustomerData customerData = new CustomerData();
            customerData.CustomerID = headData.getCustomerID();
            customerData.CustomerCode = headData.getCustomerCode();
            customerData.Name = headData.getName();
            customerData.Address = headData.getAddress();
            customerData.CustTypeID = headData.getCustTypeID();
            customerData.BigIcon = headData.getBigIcon();
            customerData.Longitude = headData.getLongitude();
            customerData.Latitude = headData.getLatitude();
            customerData.iswholesaler = headData.getIswholesaler();
            bundle.putSerializable("customer", customerData);
            bundle.putString("CustTypeID", headData.getCustTypeID());
            bundle.putString("CustomerID", headData.getCustomerID());

            if (lineDatas != null && lineDatas.size() > 0) {
                HashMap<String, BasMaterielData> mOrderData = new HashMap<>();
                HashMap<String, BasMaterielData> mAllData = new HashMap<>();
                for (int i = 0; i < lineDatas.size(); i++) {
                    SFA_Order_Line m1 = lineDatas.get(i);
                    BasMaterielData materielData = null;
                    // Parameterised lookup in the local user database. Only the first matching row
                    // is used, and the cursor is closed whether or not a row was found.
                    Cursor c1 = TrSetData.getDbUser().getRawSql("select * from Bas_Materiel where MaterID=?" +
                            " and SalesCategoryID in(21,22,31)", new String[]{StrUtil.nullToStr(m1.getMaterID())});
                    if (c1 != null) {
                        if (c1.getCount() > 0) {
                            c1.moveToFirst();
                            materielData = BasMaterielData.getData(c1, false);
                        }
                        c1.close();
                    }

                    if (materielData != null) {
                        materielData.WareHouseID = StrUtil.nullToStr(m1.WareHouseID);
                        materielData.remark = StrUtil.nullToStr(m1.Remark);
                        materielData.loc_buy = StrUtil.nullToInt(m1.getQTY(), 0);
                        materielData.yhPrice = StrUtil.nullToDouble(m1.getUnitPrice());
                        materielData.isEditMater = true;
                        // UnitType 1 sets isSmall 0 and treats the line price as mBasPrice; any
                        // other UnitType sets isSmall 1 and treats it as mSmalPrice. For example,
                        // with price 12 and ConFactor 6, isSmall 1 gives 72 and 12, while isSmall
                        // 0 gives 12 and 2. The division is floating-point, so a ConFactor of 0
                        // yields Infinity, not an exception.
                        materielData.isSmall = m1.getUnitType() == 1 ? 0 : 1;
                        if (materielData.isSmall == 1) {
                            materielData.mBasPrice = materielData.yhPrice * materielData.ConFactor;
                            materielData.mSmalPrice = materielData.yhPrice;
                        } else {
                            materielData.mBasPrice = materielData.yhPrice;
                            materielData.mSmalPrice = materielData.yhPrice / materielData.ConFactor;
                        }
                        // Every line in this branch is stored as LineType 58 whatever its original
                        // type, keyed by MaterID plus 58. Two lines of the same material therefore
                        // collapse into a single entry, and the later line wins.
                        materielData.LineType = 58;
                        materielData.OrderLineID = m1.getPlanorderlineid();
                        mOrderData.put(materielData.MaterID + materielData.LineType, materielData);
                        mAllData.put(StrUtil.nullToStr(materielData.MaterID), materielData);
                    }
                }

                bundle.putSerializable("mAllData", mAllData);
                bundle.putSerializable("objs", mOrderData);
                bundle.putBoolean("isEditOrder", true);
                bundle.putString("remark", StrUtil.nullToStr(headData.getRemark()));
                bundle.putString("orderKey", headData.getOrderGUID());

                Intent intent = new Intent(OrderDetailMainAct.this, WlhsWllistAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1120);
            }

        } else {
            // Kinds 1 and 2 keep each line's own type and sort lines into five maps: plan-order
            // lines, lines without a parent under LineType 12, LineType 12 lines tied to a parent
            // material, LineType 11 and 17 lines, and one map holding every accepted local
            // material.
            Bundle bundle = new Bundle();
            CustomerData customerData = new CustomerData();
            customerData.CustomerID = headData.getCustomerID();
            customerData.CustomerCode = headData.getCustomerCode();
            customerData.Name = headData.getName();
            customerData.Address = headData.getAddress();
            customerData.CustTypeID = headData.getCustTypeID();
            customerData.BigIcon = headData.getBigIcon();
            customerData.Longitude = headData.getLongitude();
            customerData.Latitude = headData.getLatitude();
            customerData.iswholesaler = headData.getIswholesaler();
            bundle.putSerializable("customerData", customerData);
            bundle.putString("CustTypeID", headData.getCustTypeID());
            bundle.putString("id", headData.getCustomerID());
            bundle.putInt("txtTop", txtTop);
            bundle.putBoolean("isWholeSaler", headData.getIswholesaler() == 2);

            if (lineDatas != null && lineDatas.size() > 0) {
                HashMap<String, BasMaterielData> objsMap = new HashMap<>();
                HashMap<String, BasMaterielData> saleData = new HashMap<>();
                HashMap<String, BasMaterielData> addData = new HashMap<>();
                HashMap<String, DgOrderLine> allDgDatas = new HashMap<>();
                HashMap<String, BasMaterielData> allDatas = new HashMap<>();

                DBUtil db = TrSetData.getDbUser();
                for (int i = 0; i < lineDatas.size(); i++) {
                    SFA_Order_Line m1 = lineDatas.get(i);
                    // Lines with issubmater 1 are skipped entirely and reach none of the maps.
                    if (m1.issubmater == 1) {
                        continue;
                    }
                    // A line with a planorderid becomes a DgOrderLine keyed by OrderID, MaterID
                    // and LineType joined as text; for example, order P, material M and type 11
                    // give "PM11". Such lines never reach the local material lookup.
                    if (!TextUtils.isEmpty(m1.getPlanorderid())) {
                        //代购单
                        DgOrderLine dgOrderLine = new DgOrderLine();
                        dgOrderLine.OrderID = StrUtil.nullToStr(m1.getPlanorderid());
                        dgOrderLine.MaterID = StrUtil.nullToStr(m1.getMaterID());
                        dgOrderLine.SalesCategoryID = m1.LineType;
                        dgOrderLine.loc_buy = StrUtil.nullToInt(m1.getQTY());
                        dgOrderLine.UnitPrice = StrUtil.formatDouble(m1.getUnitPrice(), "0.00");
                        dgOrderLine.UnitType = m1.getUnitType();
                        dgOrderLine.ConFactor = m1.getConFactor();
                        dgOrderLine.allDgDiscount = m1.getDiscount();
                        dgOrderLine.MaterCode = m1.getMaterCode();
                        dgOrderLine.MaterName = m1.getMaterName();
                        dgOrderLine.ThumbnailMaterPhotoURL = m1.getThumbnailMaterPhotoURL();
                        dgOrderLine.UomCode = m1.getUomCode();
                        dgOrderLine.isSelect = 1;
                        dgOrderLine.WareHouseID = m1.WareHouseID;
                        dgOrderLine.fbookname = m1.fbookname;
                        dgOrderLine.ordertype = StrUtil.nullToInt(m1.planordertype);
                        dgOrderLine.WareHouseID = m1.WareHouseID;
                        allDgDatas.put(dgOrderLine.OrderID + dgOrderLine.MaterID + dgOrderLine.SalesCategoryID, dgOrderLine);
                    } else {
                        //普通的物料
                        BasMaterielData materielData = null;
                        // Other lines need a local material with SalesCategoryID 11 or 71; lines
                        // without one are left out of every map.
                        Cursor c1 = db.getRawSql("select * from Bas_Materiel where MaterID=?" +
                                " and SalesCategoryID in(11,71)", new String[]{StrUtil.nullToStr(m1.getMaterID())});

                        if (c1 != null) {
                            if (c1.getCount() > 0) {
                                c1.moveToFirst();
                                materielData = BasMaterielData.getData(c1, false);
                            }
                            c1.close();
                        }

                        if (materielData != null) {
                            materielData.WareHouseID = StrUtil.nullToStr(m1.WareHouseID);
                            materielData.remark = StrUtil.nullToStr(m1.Remark);
                            materielData.loc_buy = StrUtil.nullToInt(m1.getQTY(), 0);
                            materielData.yhPrice = StrUtil.nullToDouble(m1.getUnitPrice());
                            materielData.isEditMater = true;
                            materielData.isSmall = m1.getUnitType() == 1 ? 0 : 1;
                            if (materielData.isSmall == 1) {
                                materielData.mBasPrice = materielData.yhPrice * materielData.ConFactor;
                                materielData.mSmalPrice = materielData.yhPrice;
                            } else {
                                materielData.mBasPrice = materielData.yhPrice;
                                materielData.mSmalPrice = materielData.yhPrice / materielData.ConFactor;
                            }
                            materielData.LineType = m1.LineType;
                            materielData.OrderLineID = m1.getPlanorderlineid();
                            materielData.IsPLANOrder = m1.getPlanorderid() == null || m1.getPlanorderid().length() == 0 ? 0 : 1;
                            materielData.planOrderName = StrUtil.nullToStr(m1.fbookname);
                            materielData.OrderLineID = m1.getPlanorderlineid();
                            materielData.periodpromotionid = m1.getPeriodpromotionid();
                            // A perioddetailid of "0" is cleared, so it does not appear as "0" in
                            // the addData key.
                            if ("0".equals(m1.getPerioddetailid())) {
                                materielData.perioddetailid = "";
                            } else {
                                materielData.perioddetailid = m1.getPerioddetailid();
                            }
                            materielData.mUnfinishedrebateqty = m1.getUnfinishedrebateqty();
                            if (materielData.IsPLANOrder == 1) {
                                materielData.SalePrice = materielData.isSmall == 1 ? materielData.yhPrice * materielData.ConFactor : materielData.yhPrice;
                                materielData.SmallPrice = materielData.isSmall == 1 ? materielData.yhPrice : materielData.yhPrice / materielData.ConFactor;
                            }

                            // LineType 12 lines without a PMaterID go to addData, marked isAdd
                            // only when they carry no periodpromotionid. Those with a PMaterID go
                            // to saleData under a fresh random UUID, so even identical lines never
                            // overwrite each other.
                            if (m1.LineType == 12) {
                                if (m1.getPMaterID() == null || m1.getPMaterID().length() == 0) {
                                    if (materielData.periodpromotionid != null) {
                                        //促销
                                        materielData.isAdd = false;
                                    } else {
                                        //添加
                                        materielData.isAdd = true;
                                    }
                                    addData.put(materielData.MaterID + materielData.LineType + StrUtil.nullToStr(materielData.periodpromotionid) + StrUtil.nullToStr(materielData.perioddetailid), materielData);
                                } else {
                                    //赠品
                                    materielData.isAdd = false;
                                    materielData.isSale = 1;
                                    materielData.isSelect = 1;
                                    materielData.uuid = UUID.randomUUID().toString();
                                    materielData.PMaterID = m1.getPMaterID();
                                    materielData.Promotionpolicy = m1.getPromotionpolicy();
                                    materielData.sequence = m1.getSequence();
                                    materielData.SalePrice = StrUtil.nullToDouble(m1.getUnitPrice());
                                    saleData.put(materielData.uuid, materielData);
                                }
                            } else if (m1.LineType == 11 || m1.LineType == 17) {
                                objsMap.put(materielData.MaterID + materielData.LineType, materielData);
                            }
                            // Every accepted plain line also goes to allDatas, keyed by MaterID,
                            // LineType, PMaterID and Promotionpolicy joined as text.
                            allDatas.put(StrUtil.nullToStr(materielData.MaterID) + StrUtil.nullToStr(materielData.LineType) +
                                            StrUtil.nullToStr(materielData.PMaterID) + StrUtil.nullToStr(materielData.Promotionpolicy),
                                    materielData);
                        }
                    }
                }

                bundle.putSerializable("objs", objsMap);
                bundle.putSerializable("saleData", saleData);
                bundle.putSerializable("addData", addData);
                bundle.putBoolean("isEditOrder", true);
                bundle.putSerializable("allDgData", allDgDatas);
                bundle.putSerializable("mAllData", allDatas);

                //采源
                if (txtTop == 1) {
                    bundle.putInt("isdiscountcost", headData.isdiscountcost);
                }
                bundle.putInt("isZt", headData.getDeliveryMode());
                bundle.putInt("isJj", headData.getIspriority());

                bundle.putString("remark", StrUtil.nullToStr(headData.getRemark()));
                bundle.putString("orderKey", headData.getOrderGUID());
                bundle.putString("planOrderId", headData.getPlanorderid());
                bundle.putString("contactMsg", headData.getContactName());
                bundle.putString("saleMan", headData.getSalesMan());
                bundle.putString("saleManId", headData.SalesManId);
                // This class's onActivityResult does not act on request code 711, so the detail is
                // not reloaded after editing.
                Intent intent = new Intent(OrderDetailMainAct.this, SjddMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 711);
            }
        }
    }

    /**
     * Opens SjddDeliveryAct for immediate delivery or receipt, passing the kind, the order id and
     * the whole header. isWholeSaler is true here when iswholesaler equals 1. Request code 812 is
     * not acted on by this class's onActivityResult.
     */
    private void goDelivery(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("orderId", mOrderID);
        bundle.putSerializable("headData", headData);
        bundle.putBoolean("isWholeSaler", headData.getIswholesaler() == 1);
        Intent intent = new Intent(OrderDetailMainAct.this, SjddDeliveryAct.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 812);
    }

    /**
     * Changes the order status on the server: optype 1 revokes an order at status 1, and optype 2
     * voids it with the given reason. It posts to getAPIPageUploadDown and reads the first
     * Upload_SFA_Order_Header_status_up row from the reply.
     */
    private void revokeOrder(int type, String comment) {
        BaseUploadReqModel model = new BaseUploadReqModel();

        List<HashMap<String, Object>> uploads = new ArrayList<>();
        HashMap<String, Object> m1 = new HashMap<>();
        m1.put("OrderID", mOrderID);

        m1.put("optype", type);
        m1.put("ErrorText", comment);

        uploads.add(m1);

        BaseUploadDataModel dm = new BaseUploadDataModel();
        dm.setMethodName("Upload_SFA_Order_Header_status_up");
        dm.setParams(uploads);
        model.getUploadData().add(dm);

        String params = new GsonBuilder().create().toJson(model);
        Log.i("ok", "body: " + params);
        String api = DMSGlobalService.getAPIPageUploadDown(this);

        DMSAsynTask task = DMSAsynTask.create(this);
        task.addLoginComm().setParameter(api).setParameterBody(params).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {

            }

            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> response = (BaseResModel<BaseModel>) result.getDatas();

                    if (result.isResult()) {
                        if (response.isResult()) {
                            List<RevokeOrderModel> list = response.getData().getUpload_SFA_Order_Header_status_up();

                            if (list != null && list.size() > 0) {
                                // Status 1 closes the screen with RESULT_OK. Status 0 shows a
                                // failure that names the already-audited case when the order was
                                // at status 1. Any other value, or an empty row list, shows
                                // nothing.
                                if (list.get(0).Status == 1) {
                                    DialogUtil.showToast(type == 1 ? "撤销成功" : "作废成功");
                                    setResult(RESULT_OK);
                                    finish();
                                } else if (list.get(0).Status == 0) {
                                    DialogUtil.showToast(headData.getStatus() == 1 ? "撤销失败，该订单已审核" : "作废失败");
                                }
                            }
                        } else {
                            // 提示
                            DialogUtil.showToast(response.getErrorMsg());
                        }

                    } else {
                        DialogUtil.showToast(result.getInfo());
                    }
                } else {
                    // 提示
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * Voids an order of kind 4, 5, 8 or 9 through Upload_Order_Cancel, with the reason as
     * ErrorText. Any successful response closes the screen with RESULT_OK; unlike revokeOrder it
     * reads no status row, and the body is not logged.
     */
    private void invalidOrder(String comment) {
        BaseUploadReqModel model = new BaseUploadReqModel();

        List<HashMap<String, Object>> uploads = new ArrayList<>();
        HashMap<String, Object> m1 = new HashMap<>();
        m1.put("OrderID", mOrderID);

        m1.put("ErrorText", comment);

        uploads.add(m1);

        BaseUploadDataModel dm = new BaseUploadDataModel();
        dm.setMethodName("Upload_Order_Cancel");
        dm.setParams(uploads);
        model.getUploadData().add(dm);

        String params = new GsonBuilder().create().toJson(model);
        String api = DMSGlobalService.getAPIPageUpload(this);

        DMSAsynTask task = DMSAsynTask.create(this);
        task.addLoginComm().setParameter(api).setParameterBody(params).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {

            }

            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> response = (BaseResModel<BaseModel>) result.getDatas();

                    if (result.isResult()) {
                        if (response.isResult()) {
                            DialogUtil.showToast("作废成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // 提示
                            DialogUtil.showToast(response.getErrorMsg());
                        }

                    } else {
                        DialogUtil.showToast(result.getInfo());
                    }
                } else {
                    // 提示
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * 审核
     */
    private void auditOrder() {
        // Sends Upload_Sales_order_Audit with only the OrderID; btn2 offers it while the order is
        // at status 1. Success shows a toast and closes the screen with RESULT_OK, and failure
        // keeps it open with the server's message.
        BaseUploadReqModel model = new BaseUploadReqModel();

        List<HashMap<String, Object>> uploads = new ArrayList<>();
        HashMap<String, Object> m1 = new HashMap<>();
        m1.put("OrderID", mOrderID);

        uploads.add(m1);

        BaseUploadDataModel dm = new BaseUploadDataModel();
        dm.setMethodName("Upload_Sales_order_Audit");
        dm.setParams(uploads);
        model.getUploadData().add(dm);

        String params = new GsonBuilder().create().toJson(model);
        Log.i("ok", "body：" + params);
        String api = DMSGlobalService.getAPIPageUpload(this);

        DMSAsynTask task = DMSAsynTask.create(this);
        task.addLoginComm().setParameter(api).setParameterBody(params).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {

            }

            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> response = (BaseResModel<BaseModel>) result.getDatas();

                    if (result.isResult()) {
                        if (response.isResult()) {
                            DialogUtil.showToast("审核成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // 提示
                            DialogUtil.showToast(response.getErrorMsg());
                        }

                    } else {
                        DialogUtil.showToast(result.getInfo());
                    }
                } else {
                    // 提示
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * Downloads print data for the header's OrderID and the logged-in user. Head and line tables
     * are copied into fresh lists, a missing table counts as empty, and jumpPage runs only when at
     * least one head row came back. A null print model ends without any message.
     */
    private void print() {
        String orderId = headData.getOrderID();
        String api = DMSGlobalService.getAPIDownLoadReport(this);
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_SFA_Order_PLPrint").addParams("OrderID", orderId).addParams("UserID", TrSetData.USER_ID),
        });
        String body = new GsonBuilder().create().toJson(model);
        Log.i("ok", "body：" + body);
        DMSAsynTask.create(this).addLoginComm().setParameter(api).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> response = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (response.isResult()) {
                                    OrderPrintModel orderPrintModel = response.getData().getDown_SFA_Order_PLPrint();
                                    if (orderPrintModel != null) {
                                        List<OrderPrintHead> newOrderHead = new ArrayList<>();
                                        List<OrderPrintLine> newOrderLine = new ArrayList<>();
                                        if (orderPrintModel.Table != null) {
                                            newOrderHead.addAll(orderPrintModel.Table);
                                        }
                                        if (orderPrintModel.Table1 != null) {
                                            newOrderLine.addAll(orderPrintModel.Table1);
                                        }
                                        if (newOrderHead.size() > 0) {
                                            jumpPage(newOrderHead, newOrderLine);
                                        } else {
                                            DialogUtil.showToast("数据为空");
                                        }
                                    }
                                } else {
                                    // 提示
                                    DialogUtil.showToast(response.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            // 提示
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * Builds title, head and end text blocks plus a table of lines from the first head row and all
     * print lines. It then picks a printer layout class by IsShowPrice and kind and hands the
     * result to DmsPrint. Only the first head row is used, even if more are returned.
     */
    private void jumpPage(List<OrderPrintHead> orderPrintHead, List<OrderPrintLine> orderPrintLine) {
        OrderPrintHead oph = orderPrintHead.get(0);
        BasePrintUtil mUtil = null;

        ArrayList<BasePrintUtil.LineData> mTitle = new ArrayList<>();

        // Wholesaler names longer than 12 characters are split at 12 into two centred double-scale
        // title lines; for example, a 20-character name prints as 12 and then 8, and the second
        // part is not split again.
        if (oph.WsName.length() > 12) {
            String ws1 = oph.WsName.substring(0, 12);
            BasePrintUtil.LineData m1 = new BasePrintUtil.LineData(ws1, BasePrintUtil.LineData.LineDataType.Center);
            m1.setScale(2);
            mTitle.add(m1);

            String ws2 = oph.WsName.substring(12, oph.WsName.length());
            BasePrintUtil.LineData m2 = new BasePrintUtil.LineData(ws2, BasePrintUtil.LineData.LineDataType.Center);
            m2.setScale(2);
            mTitle.add(m2);
        } else {
            BasePrintUtil.LineData m1 = new BasePrintUtil.LineData(oph.WsName, BasePrintUtil.LineData.LineDataType.Center);
            m1.setScale(2);
            mTitle.add(m1);
        }

        // The second title line is the order name, also centred at double scale.
        BasePrintUtil.LineData m2 = new BasePrintUtil.LineData(oph.OrderName, BasePrintUtil.LineData.LineDataType.Center);
        m2.setScale(2);
        mTitle.add(m2);

        ArrayList<BasePrintUtil.LineData> mHead = new ArrayList<>();
        // A blank left-aligned line opens the head block.
        BasePrintUtil.LineData m3 = new BasePrintUtil.LineData("", BasePrintUtil.LineData.LineDataType.Left);
        mHead.add(m3);

        String td = getString(R.string.ddbh) + StrUtil.nullToStr(oph.OrderNo);
        BasePrintUtil.LineData m4 = new BasePrintUtil.LineData(td, BasePrintUtil.LineData.LineDataType.Left);
        mHead.add(m4);
        String kh = getString(R.string.khbh2) + StrUtil.nullToStr(oph.CustomerCode);
        m4 = new BasePrintUtil.LineData(kh, BasePrintUtil.LineData.LineDataType.Left);
        mHead.add(m4);
        String khm = getString(R.string.khmc2) + StrUtil.nullToStr(oph.Name);
        m4 = new BasePrintUtil.LineData(khm, BasePrintUtil.LineData.LineDataType.Left);
        mHead.add(m4);

        // The region line is printed only when the region name is non-empty.
        if (oph.RegionName != null && oph.RegionName.length() > 0) {
            String kqy = getString(R.string.title_cust_region) + StrUtil.nullToStr(oph.RegionName);
            m4 = new BasePrintUtil.LineData(kqy, BasePrintUtil.LineData.LineDataType.Left);
            mHead.add(m4);
        }

        if (oph.iswholesaler == 2) {
            String eks = getString(R.string.title_secondws) + StrUtil.nullToStr(oph.wholesalerName);
            m4 = new BasePrintUtil.LineData(eks, BasePrintUtil.LineData.LineDataType.Left);
            mHead.add(m4);
        }

        // Kinds 7 to 9 use a different address label. Label and address are joined and wrapped by
        // Utils.toMultiLine with width 48, the same width as the signature rule below.
        StringBuilder str = new StringBuilder();
        if (txtTop == 7||txtTop==8||txtTop==9) {
            str.append(getString(R.string.hsdz));
        } else {
            str.append(getString(R.string.khdz0));
        }
        str.append(StrUtil.nullToStr(oph.Address));
        List<String> list = Utils.toMultiLine(str.toString(), 48);

        for (int i = 0; i < list.size(); i++) {
            String s = list.get(i);
            m4 = new BasePrintUtil.LineData(s, BasePrintUtil.LineData.LineDataType.Left);
            mHead.add(m4);
        }

        ArrayList<BasePrintUtil.LineData> mEnd = new ArrayList<>();
        BasePrintUtil.LineData m5 = new BasePrintUtil.LineData(" ", BasePrintUtil.LineData.LineDataType.Left);
        mEnd.add(m5);

        // The remark text is built first but printed only when the remark is non-empty, wrapped
        // the same way as the address.
        String bz = getString(R.string.beizhum) + StrUtil.nullToStr(oph.Remark);
        if (oph.Remark != null && oph.Remark.length() > 0) {
            List<String> bz1 = Utils.toMultiLine(bz, 48);
            for (int i = 0; i < bz1.size(); i++) {
                m5 = new BasePrintUtil.LineData(bz1.get(i), BasePrintUtil.LineData.LineDataType.Left);
                mEnd.add(m5);
            }
        }

        String red = getString(R.string.czr) + StrUtil.nullToStr(oph.UserName);
        m5 = new BasePrintUtil.LineData(red, BasePrintUtil.LineData.LineDataType.Left);
        mEnd.add(m5);

        // The phone line is printed only when Tel is non-empty.
        if (oph.Tel != null && oph.Tel.length() > 0) {
            String ls = getString(R.string.title_ws_tel) + StrUtil.nullToStr(oph.Tel);
            m5 = new BasePrintUtil.LineData(ls, BasePrintUtil.LineData.LineDataType.Left);
            mEnd.add(m5);
        }

        String data = getString(R.string.ddrq) + StrUtil.nullToStr(oph.OrderDate);
        m5 = new BasePrintUtil.LineData(data, BasePrintUtil.LineData.LineDataType.Left);
        mEnd.add(m5);

        // When a signer name is present, a rule of 48 dashes is printed above it.
        if (oph.SignName != null && oph.SignName.length() > 0) {
            StringBuilder hx = new StringBuilder();
            for (int i = 0; i < 48; i++) {
                hx.append("-");
            }
            m5 = new BasePrintUtil.LineData(hx.toString(), BasePrintUtil.LineData.LineDataType.Left);
            mEnd.add(m5);

            m5 = new BasePrintUtil.LineData(oph.SignName, BasePrintUtil.LineData.LineDataType.Left);
            mEnd.add(m5);
        }

        // Three layouts. With prices shown, kinds 7 to 9 use PrintUtil_NoDiscount, while other
        // kinds use PrintUtil, whose rows also carry each line's Discount. Without prices,
        // PrintUtil_NoMoney rows are built without unit price or amount. Every layout gets the
        // same totals from the head row.
        if (IsShowPrice) {
            if (txtTop == 7||txtTop==8||txtTop==9) {
                PrintUtil_NoDiscount m6 = new PrintUtil_NoDiscount(oph.QTY, oph.totalprice, oph.totaldiscount, oph.discountcost, oph.totalamount);
                if (orderPrintLine != null && orderPrintLine.size() > 0) {
                    for (int i = 0; i < orderPrintLine.size(); i++) {
                        OrderPrintLine m7 = orderPrintLine.get(i);
                        // Rows are numbered from 1. QTY is cast to int, which drops any fractional
                        // part, so a QTY of 2.5 would print as 2.
                        PrintUtil_NoDiscount.TableData data1 = new PrintUtil_NoDiscount.TableData(i + 1,
                                m7.MaterCode, m7.MaterName, m7.UnitPrice, (int) m7.QTY, m7.UomCode, m7.totalamountDis, m7.LineType, m7.barcode, m7.lremark);

                        m6.getDatas().add(data1);
                    }
                }
                m6.setHead(mHead);
                m6.setTitle(mTitle);
                m6.setEnd(mEnd);

                mUtil = m6;
            } else {
                PrintUtil m6 = new PrintUtil(oph.QTY, oph.totalprice, oph.totaldiscount, oph.discountcost, oph.totalamount);
                if (orderPrintLine != null && orderPrintLine.size() > 0) {
                    for (int i = 0; i < orderPrintLine.size(); i++) {
                        OrderPrintLine m7 = orderPrintLine.get(i);
                        PrintUtil.TableData data1 = new PrintUtil.TableData(i + 1,
                                m7.MaterCode, m7.MaterName, m7.UnitPrice, (int) m7.QTY, m7.UomCode, m7.totalamountDis, m7.Discount, m7.LineType, m7.barcode, m7.lremark);

                        m6.getDatas().add(data1);
                        StringBuilder p1 = new StringBuilder();
                        p1.append(data1.index);
                        p1.append(data1.name);
                        StringBuilder p2 = new StringBuilder();
                        p2.append(data1.no);
                        p2.append(data1.price);
                        p2.append(data1.nums);
                        p2.append(data1.unit);
                        p2.append(data1.total);
                        p2.append(data1.discount);
                    }
                }
                m6.setHead(mHead);
                m6.setTitle(mTitle);
                m6.setEnd(mEnd);

                // Kinds 1 and 4 add a discount block holding discountcost formatted with two
                // decimals.
                if (txtTop == 1 || txtTop == 4) {
                    //优惠价格
                    ArrayList<BasePrintUtil.LineData> mDiscount = new ArrayList<>();
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    BasePrintUtil.LineData biaodiscount = new BasePrintUtil.LineData(decimalFormat.format(oph.discountcost), BasePrintUtil.LineData.LineDataType.Left);
                    mDiscount.add(biaodiscount);
                    m6.setDiscount(mDiscount);
                }

                mUtil = m6;
            }

        } else {
            PrintUtil_NoMoney m6 = new PrintUtil_NoMoney(oph.QTY, oph.totalprice, oph.totaldiscount, oph.discountcost, oph.totalamount);
            if (orderPrintLine != null && orderPrintLine.size() > 0) {
                for (int i = 0; i < orderPrintLine.size(); i++) {
                    OrderPrintLine m7 = orderPrintLine.get(i);
                    PrintUtil_NoMoney.TableData data1 = new PrintUtil_NoMoney.TableData(i + 1,
                            m7.MaterCode, m7.MaterName, m7.UomCode, (int) m7.QTY, m7.LineType, m7.barcode, m7.lremark);

                    m6.getDatas().add(data1);
                }
            }
            m6.setTitle(mTitle);
            m6.setHead(mHead);
            m6.setEnd(mEnd);
            mUtil = m6;
        }

        // QR-code and signature image settings pass through from the head row for every layout.
        mUtil.isprnqrcode = oph.isprnqrcode;
        mUtil.orcodeurl = oph.orcodeurl;
        mUtil.signeturl=oph.signeturl;

        // The copy count comes from printNum via StrUtil.nullToInt, noDiscount is set only for
        // kinds 7 to 9, and the head totals are also sent as separate extras. Request code 100 is
        // not acted on by this class's onActivityResult.
        Intent intent = new Intent(OrderDetailMainAct.this, DmsPrint.class);
        intent.putExtra("data", mUtil);
        intent.putExtra("printNum", StrUtil.nullToInt(printNum));
        intent.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
        intent.putExtra("orderId", headData.getOrderID());
        intent.putExtra("IsShowPrice", IsShowPrice);
        if (txtTop == 7||txtTop==8||txtTop==9) {
            intent.putExtra("noDiscount", true);
        }

        intent.putExtra("QTY", (orderPrintHead.get(0)).QTY);
        intent.putExtra("totalprice", (orderPrintHead.get(0)).totalprice);
        intent.putExtra("totaldiscount", (orderPrintHead.get(0)).totaldiscount);
        intent.putExtra("discountcost", (orderPrintHead.get(0)).discountcost);
        intent.putExtra("totalamount", (orderPrintHead.get(0)).totalamount);
        startActivityForResult(intent, 100);
    }

    /**
     * B2B订单支付查询
     */
    private void getB2BPayInfo() {
        // Fetches B2B payment information for this order and shows only the first returned row in
        // a dialog; an empty list shows nothing.
        String api = DMSGlobalService.getAPIPageDownload(OrderDetailMainAct.this);
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_SFA_B2BOrder_Pay").addParams("OrderID", headData.getOrderID()),});
        String body = new GsonBuilder().create().toJson(model);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(this).addLoginComm().setParameter(api).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> response = (BaseResModel<BaseModel>) result.getDatas();

                            if (result.isResult2()) {
                                if (response.isResult()) {
                                    List<B2BPayInfoModel> list = response.getData().getDown_SFA_B2BOrder_Pay();
                                    if (list != null && list.size() > 0) {
                                        showB2BInfo(list.get(0));
                                    }
                                } else {
                                    // 提示
                                    DialogUtil.showToast(response.getErrorMsg());
                                }

                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            // 提示
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * Read-only dialog that shows the amounts as received text. pay_status 1 reads as paid and any
     * other value as unpaid; IsUpdate 1 reads as modifiable and any other value as not modifiable.
     * tvClose cancels it, and it is also cancelable.
     */
    private void showB2BInfo(B2BPayInfoModel model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View v = View.inflate(this, R.layout.dialog_b2b_info, null);
        builder.setView(v);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();

        TextView tvOrderNo = (TextView) v.findViewById(R.id.tvOrderNo);
        TextView tvOrderMoney = (TextView) v.findViewById(R.id.tvOrderMoney);
        TextView tvPayWay = (TextView) v.findViewById(R.id.tvPayWay);
        TextView tvDiscountDeduct = (TextView) v.findViewById(R.id.tvDiscountDeduct);
        TextView tvIntegralDeduct = (TextView) v.findViewById(R.id.tvIntegralDeduct);
        TextView tvReceiveMoney = (TextView) v.findViewById(R.id.tvReceiveMoney);
        TextView tvPrePayMoney = (TextView) v.findViewById(R.id.tvPrePayMoney);
        TextView tvPayMoney = (TextView) v.findViewById(R.id.tvPayMoney);
        TextView tvPayState = (TextView) v.findViewById(R.id.tvPayState);
        TextView tvIsModify = (TextView) v.findViewById(R.id.tvIsModify);
        TextView tvClose = (TextView) v.findViewById(R.id.tvClose);
        tvOrderNo.setText(StrUtil.nullToStr(model.OrderNo));
        tvOrderMoney.setText(StrUtil.nullToStr(model.TotalAmount));
        tvPayWay.setText(StrUtil.nullToStr(model.payment_type));
        tvDiscountDeduct.setText(StrUtil.nullToStr(model.pay_coupon));
        tvIntegralDeduct.setText(StrUtil.nullToStr(model.pay_point));
        tvReceiveMoney.setText(StrUtil.nullToStr(model.pay_amount));
        tvPrePayMoney.setText(StrUtil.nullToStr(model.pay_advance));
        tvPayMoney.setText(StrUtil.nullToStr(model.paid_amount));
        tvPayState.setText(model.pay_status == 1 ? "已支付" : "未支付");
        tvIsModify.setText(model.IsUpdate == 1 ? "可修改" : "不可修改");

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    /**
     * Colours the four-step bar for a status. Circles turn blue up to the step reached, a
     * connecting line turns blue once the step before it is reached, and detail blocks under
     * reached steps become visible. For example, status 2 shows two blue circles and blue first
     * and second lines. Statuses other than 1, 2, 3, 4 and 9 leave the bar as it was.
     */
    private void setProcessState(int state) {
        if (state == 1) {
            //未提交
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));

            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));

            tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            processLine3.setBgColor(getResources().getColor(R.color.color_text_describe));
            tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));

            llOrder.setVisibility(View.VISIBLE);
            llAudit.setVisibility(View.INVISIBLE);
            llDelivery.setVisibility(View.INVISIBLE);
            llVerify.setVisibility(View.INVISIBLE);
        } else if (state == 2) {
            //待审核
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));

            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));

            tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            processLine3.setBgColor(getResources().getColor(R.color.color_text_describe));
            tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));

            llOrder.setVisibility(View.VISIBLE);
            llAudit.setVisibility(View.VISIBLE);
            llDelivery.setVisibility(View.INVISIBLE);
            llVerify.setVisibility(View.INVISIBLE);
        } else if (state == 3 || state == 4) {
            //已审核
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));

            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));

            tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine3.setBgColor(getResources().getColor(R.color.top_bg_color));

            // For statuses 3 and 4, the fourth step depends only on whether fwriteoffDate is
            // filled, not on the status number.
            if(TextUtils.isEmpty(headData.fwriteoffDate)){
                tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
                llVerify.setVisibility(View.INVISIBLE);
            }else{
                tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
                llVerify.setVisibility(View.VISIBLE);
            }

            llOrder.setVisibility(View.VISIBLE);
            llAudit.setVisibility(View.VISIBLE);
            llDelivery.setVisibility(View.VISIBLE);
        } else if(state==9){
            //作废
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            // Unlike status 1, a voided order leaves even the first connecting line gray, so only
            // the first circle stays blue.
            processLine1.setBgColor(getResources().getColor(R.color.color_text_describe));

            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));

            tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            processLine3.setBgColor(getResources().getColor(R.color.color_text_describe));
            tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));

            llOrder.setVisibility(View.VISIBLE);
            llAudit.setVisibility(View.INVISIBLE);
            llDelivery.setVisibility(View.INVISIBLE);
            llVerify.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Restores status-bar style 2 only when the caller passed isWhite; otherwise no change is
        // made here.
        if (isWhite) {
            Utils.initStatusBar(this, 2, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK from the history screen (1022) triggers a reload. Results from the edit,
        // delivery, pay and print screens go straight to the base class.
        if (requestCode == 1022 && resultCode == RESULT_OK) {
            initData();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty override; view setup happens in the private initView() that onCreate calls.
     */
    @Override
    public void initView(Bundle savedInstanceState) {

    }

    /**
     * Lists showLines with one row per top-level line, building nested sample and component rows
     * inside each row. It reads showLines and lineDatas directly from the activity, so both must
     * come from the same load.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // initData creates showLines before initLayout creates this adapter, so it is never
            // null here.
            return showLines.size();
        }

        @Override
        public Object getItem(int i) {
            return showLines.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses row views through ViewHolder. Most fields are rewritten on each bind, because a
         * recycled view still holds the previous line's content.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                view = View.inflate(OrderDetailMainAct.this, R.layout.order_detail_mater_item, null);
                holder = new ViewHolder();

                holder.ivMaterIcon = (ImageView) view.findViewById(R.id.ivMaterIcon);
                holder.ivMaterLabel = (ImageView) view.findViewById(R.id.ivMaterLabel);
                holder.tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
                holder.tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
                holder.tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);
                holder.tvCombineNum = (TextView) view.findViewById(R.id.tvCombineNum);
                holder.tvMaterUnit = (TextView) view.findViewById(R.id.tvMaterUnit);
                holder.tvMaterPrice = (TextView) view.findViewById(R.id.tvMaterPrice);
                holder.tvMaterNum = (TextView) view.findViewById(R.id.tvMaterNum);
                holder.llXj = (LinearLayout) view.findViewById(R.id.llXj);
                holder.tvXj = (TextView) view.findViewById(R.id.tvXj);
                holder.line = view.findViewById(R.id.line);
                holder.llCombine = (LinearLayout) view.findViewById(R.id.llCombine);
                holder.tvCombineType = (TextView) view.findViewById(R.id.tvCombineType);
                holder.llOpen = (LinearLayout) view.findViewById(R.id.llOpen);
                holder.tvOpen = (TextView) view.findViewById(R.id.tvOpen);
                holder.ivOpen = (ImageView) view.findViewById(R.id.ivOpen);
                holder.llCombineMater = (LinearLayout) view.findViewById(R.id.llCombineMater);

                holder.llYpx = (LinearLayout) view.findViewById(R.id.llYpx);

                holder.llTotal = (LinearLayout) view.findViewById(R.id.llTotal);
                holder.tvTotal = (TextView) view.findViewById(R.id.tvTotal);

                holder.llRemark = (LinearLayout) view.findViewById(R.id.llRemark);
                holder.tvRemark = (TextView) view.findViewById(R.id.tvRemark);

                holder.llDgOrder = (LinearLayout) view.findViewById(R.id.llDgOrder);
                holder.tvDgName = (TextView) view.findViewById(R.id.tvDgName);
                holder.tvDgType = (TextView) view.findViewById(R.id.tvDgType);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            SFA_Order_Line obj = showLines.get(i);
            // For LineType 17, ypxList is rebuilt on every bind from the LineType 18 lines that
            // point at any of its component lines, so the row shows the samples of its parts.
            if (obj.LineType==17){
                //组合销售,获取当前物料下赠品上的样品的信息列表
                obj.ypxList = new ArrayList<>();
                for(int j=0;j<obj.combineList.size();j++){
                    SFA_Order_Line l1=obj.combineList.get(j);
                    for(int k=0;k<lineDatas.size();k++){
                        SFA_Order_Line l2 = lineDatas.get(k);
                        if (l2.LineType==18&&StrUtil.nullToStr(l2.SourceOLID).equals(l1.OrderLineID)){
                            obj.ypxList.add(l2);
                        }
                    }
                }
            }

            DMSImg.create().loadImage(OrderDetailMainAct.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.getThumbnailMaterPhotoURL());

            // Label and subtotal box by LineType. Types 12, 18, 58 and 158 show a label image and
            // no subtotal box, 11 shows neither, and 17 shows no label and shows the subtotal box
            // only when IsShowPrice is on.
            if (obj.LineType==12){
                holder.ivMaterLabel.setVisibility(View.VISIBLE);
                holder.ivMaterLabel.setImageResource(R.drawable.zeng);

                holder.llXj.setVisibility(View.GONE);
            }else if (obj.LineType==18){
                //Van样品箱
                holder.ivMaterLabel.setVisibility(View.VISIBLE);
                holder.ivMaterLabel.setImageResource(R.drawable.ya);

                holder.llXj.setVisibility(View.GONE);
            }else if(obj.LineType==11){
                holder.ivMaterLabel.setVisibility(View.GONE);
                holder.llXj.setVisibility(View.GONE);
            }else if (obj.LineType == 58) {
                holder.ivMaterLabel.setVisibility(View.VISIBLE);
                holder.ivMaterLabel.setImageResource(R.drawable.icon_recycle);
                holder.llXj.setVisibility(View.GONE);
            }else if (obj.LineType == 158) {
                holder.ivMaterLabel.setVisibility(View.VISIBLE);
                holder.ivMaterLabel.setImageResource(R.drawable.icon_recycle_cap);
                holder.llXj.setVisibility(View.GONE);
            }else if(obj.LineType==17){
                holder.ivMaterLabel.setVisibility(View.GONE);
                if (IsShowPrice) {
                    holder.llXj.setVisibility(View.VISIBLE);
                } else {
                    holder.llXj.setVisibility(View.GONE);
                }
            }

            holder.tvMaterName.setText(StrUtil.nullToStr(obj.getMaterName()));
            holder.tvMaterCode.setText(StrUtil.nullToStr(obj.getMaterCode()));
            holder.tvMaterUnit.setText(StrUtil.nullToStr(obj.getUomCode()));
            holder.tvMaterPrice.setText("\u00A5" + StrUtil.formatDoubleStr(obj.getUnitPrice(), "0.00"));
            // Quantity shows as "x" followed by the QTY text as received.
            holder.tvMaterNum.setText("x" + StrUtil.nullToStr(obj.getQTY()));

            holder.tvXj.setText("\u00A5" + StrUtil.formatDoubleStr(Double.valueOf(obj.totalamountDis), "0.00"));

            // Sample rows are inflated fresh on each bind after removeAllViews, so a recycled row
            // never repeats entries. Their amounts are hidden when IsShowPrice is off.
            if(obj.ypxList!=null&&obj.ypxList.size()>0){
                //样品箱
                holder.llYpx.setVisibility(View.VISIBLE);
                holder.llYpx.removeAllViews();
                for(int j=0;j<obj.ypxList.size();j++){
                    SFA_Order_Line ol = obj.ypxList.get(j);

                    View v=View.inflate(OrderDetailMainAct.this,R.layout.order_mater_ypx,null);
                    TextView name=(TextView)v.findViewById(R.id.tvName);
                    name.setText(StrUtil.nullToStr(ol.getMaterName()));

                    TextView total=(TextView)v.findViewById(R.id.tvAmount);
                    total.setText("\u00A5" + StrUtil.formatDoubleStr(Double.valueOf(ol.totalamountDis), "0.00"));

                    if(IsShowPrice){
                        total.setVisibility(View.VISIBLE);
                    }else{
                        total.setVisibility(View.GONE);
                    }
                    holder.llYpx.addView(v);
                }
            }else{
                holder.llYpx.setVisibility(View.GONE);
            }

            // The component section shows how many components there are and, when expanded, one
            // nested row per component. The expanded state lives on the line object (isOpen), so
            // it survives scrolling and view recycling.
            if (obj.combineList != null && obj.combineList.size() > 0) {
                holder.line.setVisibility(View.VISIBLE);
                holder.llCombine.setVisibility(View.VISIBLE);
                // The count is boxed so nullToStr can print it.
                holder.tvCombineType.setText(StrUtil.nullToStr(Integer.valueOf(obj.combineList.size())));

                if (obj.isOpen) {
                    holder.tvOpen.setText(StrUtil.nullToStr("收起"));
                    holder.ivOpen.setImageResource(R.drawable.arrow_up1);
                    holder.llCombineMater.setVisibility(View.VISIBLE);
                } else {
                    holder.tvOpen.setText(StrUtil.nullToStr("展开"));
                    holder.ivOpen.setImageResource(R.drawable.arrow_down1);
                    holder.llCombineMater.setVisibility(View.GONE);
                }

                holder.llCombineMater.removeAllViews();
                for (int j = 0; j < obj.combineList.size(); j++) {
                    SFA_Order_Line m1 = obj.combineList.get(j);
                    View v1 = View.inflate(OrderDetailMainAct.this, R.layout.order_detail_mater_item, null);
                    ImageView ivMaterIcon = (ImageView) v1.findViewById(R.id.ivMaterIcon);
                    DMSImg.create().loadImage(OrderDetailMainAct.this, ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), m1.getThumbnailMaterPhotoURL());
                    ImageView ivMaterLabel = (ImageView) v1.findViewById(R.id.ivMaterLabel);
                    if (m1.LineType == 12) {
                        ivMaterLabel.setVisibility(View.VISIBLE);
                        ivMaterLabel.setImageResource(R.drawable.zeng);
                    } else {
                        ivMaterLabel.setVisibility(View.GONE);
                    }
                    TextView tvMaterName = (TextView) v1.findViewById(R.id.tvMaterName);
                    tvMaterName.setText(StrUtil.nullToStr(m1.getMaterName()));
                    TextView tvMaterCode = (TextView) v1.findViewById(R.id.tvMaterCode);
                    tvMaterCode.setText(StrUtil.nullToStr(m1.getMaterCode()));
                    TextView tvCombineNum = (TextView) v1.findViewById(R.id.tvCombineNum);
                    tvCombineNum.setVisibility(View.VISIBLE);
                    // Quantity per parent unit; for example, combqty 2 with unit PCS under parent
                    // unit BOX reads "2PCS/BOX".
                    tvCombineNum.setText(m1.combqty + StrUtil.nullToStr(m1.getUomCode()) + "/" + StrUtil.nullToStr(obj.getUomCode()));
                    TextView tvMaterUnit = (TextView) v1.findViewById(R.id.tvMaterUnit);
                    tvMaterUnit.setVisibility(View.GONE);
                    TextView tvMaterPrice = (TextView) v1.findViewById(R.id.tvMaterPrice);
                    tvMaterPrice.setText("\u00A5" + StrUtil.formatDoubleStr(m1.getUnitPrice(), "0.00"));

                    TextView tvMaterNum = (TextView) v1.findViewById(R.id.tvMaterNum);
                    tvMaterNum.setText("x" + StrUtil.nullToStr(m1.getQTY()));

                    LinearLayout llXj = (LinearLayout) v1.findViewById(R.id.llXj);
                    TextView tvXj = (TextView) v1.findViewById(R.id.tvXj);
                    // Component subtotals use totalamount, while top-level rows and sample rows
                    // use totalamountDis.
                    tvXj.setText("\u00A5" + StrUtil.formatDoubleStr(Double.valueOf(m1.totalamount), "0.00"));

                    LinearLayout llTotal = (LinearLayout) v1.findViewById(R.id.llTotal);
                    // Nested component rows never show their own total row.
                    llTotal.setVisibility(View.GONE);

                    if (IsShowPrice) {
                        tvMaterPrice.setVisibility(View.VISIBLE);
                        llXj.setVisibility(View.VISIBLE);
                    } else {
                        tvMaterPrice.setVisibility(View.INVISIBLE);
                        llXj.setVisibility(View.GONE);
                    }
                    holder.llCombineMater.addView(v1);
                }
            } else {
                holder.line.setVisibility(View.GONE);
                holder.llCombine.setVisibility(View.GONE);
                holder.llCombineMater.setVisibility(View.GONE);
            }

            // Flips the line's own flag and redraws the list. The listener is replaced on every
            // bind, so it always refers to the line currently in this row.
            holder.llOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    obj.isOpen = !obj.isOpen;
                    MyAdapter.this.notifyDataSetChanged();
                }
            });

            // The row total is the line's totalamountDis plus that of its sample lines; for
            // example, 100 plus samples of 10 and 5.5 shows "¥115.50". LineType 58 and 158 rows
            // get a minus sign in front.
            double totalM=obj.totalamountDis;
            if(obj.ypxList!=null&&obj.ypxList.size()>0){
                for(int j=0;j<obj.ypxList.size();j++){
                    totalM=totalM+obj.ypxList.get(j).totalamountDis;
                }
            }

            if (obj.LineType == 58 || obj.LineType == 158) {
                holder.tvTotal.setText("\u00A5－" + StrUtil.formatDoubleStr(Double.valueOf(totalM), "0.00"));
            } else {
                holder.tvTotal.setText("\u00A5" + StrUtil.formatDoubleStr(Double.valueOf(totalM), "0.00"));
            }

            if (IsShowPrice) {
                holder.tvMaterPrice.setVisibility(View.VISIBLE);
                holder.llTotal.setVisibility(View.VISIBLE);
            } else {
                holder.tvMaterPrice.setVisibility(View.INVISIBLE);
                holder.llTotal.setVisibility(View.GONE);
            }

            // The remark row appears only when the line has remark text.
            if (TextUtils.isEmpty(obj.Remark)) {
                holder.llRemark.setVisibility(View.GONE);
            } else {
                holder.llRemark.setVisibility(View.VISIBLE);
                holder.tvRemark.setText(StrUtil.nullToStr(obj.Remark));
            }

            // Plan-order lines show the plan book name and a one-character tag. The tag's text and
            // colours are chosen by planordertype "56" or "156".
            if (!TextUtils.isEmpty(obj.getPlanorderid())) {
                holder.llDgOrder.setVisibility(View.VISIBLE);
                if("56".equals(obj.planordertype)){
                    holder.tvDgType.setText("订");
                    holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_purple));
                    holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_purple2));
                }else if("156".equals(obj.planordertype)){
                    holder.tvDgType.setText("折");
                    holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                    holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
                }

                holder.tvDgName.setText(StrUtil.nullToStr(obj.fbookname));
            } else {
                holder.llDgOrder.setVisibility(View.GONE);
            }

            return view;
        }

        private class ViewHolder {
            ImageView ivMaterIcon, ivMaterLabel, ivOpen;
            TextView tvMaterName, tvMaterCode, tvMaterGg, tvCombineNum, tvMaterUnit, tvMaterPrice, tvMaterNum;
            TextView tvXj, tvTotal;
            TextView tvCombineType;
            TextView tvOpen;
            LinearLayout llCombine;
            LinearLayout llOpen;
            LinearLayout llCombineMater;
            LinearLayout llTotal;
            View line;

            LinearLayout llYpx;

            LinearLayout llRemark;
            TextView tvRemark;

            LinearLayout llDgOrder;
            TextView tvDgName, tvDgType;
            LinearLayout llXj;
        }
    }

    /**
     * Grid of apply attachments. Each cell loads attUrl with icon_pic_def passed as the default
     * image. It keeps the list given at construction.
     */
    private class SqPicAdapter extends BaseAdapter {
        private List<AttachmentModel> mSqPic;

        public SqPicAdapter(List<AttachmentModel> data) {
            this.mSqPic = data;
        }

        @Override
        public int getCount() {
            return mSqPic.size();
        }

        @Override
        public Object getItem(int i) {
            return mSqPic.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                view = View.inflate(OrderDetailMainAct.this, R.layout.gv_pic_item, null);
                holder = new ViewHolder();
                holder.ivPic = (ImageView) view.findViewById(R.id.img);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The image is loaded on every bind, so a recycled cell gets the new picture.
            AttachmentModel model = mSqPic.get(i);
            DMSImg.create().loadImage(OrderDetailMainAct.this, holder.ivPic, R.drawable.icon_pic_def, DMSImg.getImgUrlPath(), model.attUrl);

            return view;
        }

        private class ViewHolder {
            ImageView ivPic;
        }
    }

    /**
     * Grid of usertype "2" process users. Status 1 shows as read in green, and any other value as
     * unread in gray.
     */
    private class CsUserAdapter extends BaseAdapter {
        private List<ProcessUser> mCsUserList;

        public CsUserAdapter(List<ProcessUser> mCsUserList) {
            this.mCsUserList = mCsUserList;
        }

        @Override
        public int getCount() {
            return mCsUserList.size();
        }

        @Override
        public Object getItem(int i) {
            return mCsUserList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                view = View.inflate(OrderDetailMainAct.this, R.layout.process_csuser_item, null);
                holder = new ViewHolder();
                holder.tvUser = (TextView) view.findViewById(R.id.tvUser);
                holder.tvState = (TextView) view.findViewById(R.id.tvState);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            ProcessUser m1 = mCsUserList.get(i);
            holder.tvUser.setText(StrUtil.nullToStr(m1.username));
            if (m1.status == 1) {
                holder.tvState.setText("(已读)");
                holder.tvState.setTextColor(getResources().getColor(R.color.color_sub_green));
            } else {
                holder.tvState.setText("(未读)");
                holder.tvState.setTextColor(getResources().getColor(R.color.color_text_describe));
            }

            return view;
        }

        private class ViewHolder {
            TextView tvUser;
            TextView tvState;
        }
    }

    /**
     * Vertical list of usertype "3" approvers, each with decision, comment and time.
     */
    private class SpUserAdapter extends BaseAdapter {
        private List<ProcessUser> mSpUserList;

        public SpUserAdapter(List<ProcessUser> mSpUserList) {
            this.mSpUserList = mSpUserList;
        }

        @Override
        public int getCount() {
            return mSpUserList.size();
        }

        @Override
        public Object getItem(int i) {
            return mSpUserList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                view = View.inflate(OrderDetailMainAct.this, R.layout.process_spuser_item, null);
                holder = new ViewHolder();
                holder.processLine = (DividerView) view.findViewById(R.id.processLine);
                holder.tvUser = (TextView) view.findViewById(R.id.tvUser);
                holder.tvState = (TextView) view.findViewById(R.id.tvState);
                holder.tvRemark = (TextView) view.findViewById(R.id.tvRemark);
                holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The connecting line is hidden on the last row only, so the chain ends at the final
            // approver.
            if (i == mSpUserList.size() - 1) {
                holder.processLine.setVisibility(View.GONE);
            } else {
                holder.processLine.setVisibility(View.VISIBLE);
                holder.processLine.setBgColor(getResources().getColor(R.color.top_bg_color));
            }

            ProcessUser m1 = mSpUserList.get(i);
            holder.tvUser.setText(StrUtil.nullToStr(m1.username));

            // Status 1 shows as agree and 2 as reject, each in its own colour; any other value
            // shows as pending in yellow.
            if (m1.status == 1) {
                holder.tvState.setText("(同意)");
                holder.tvState.setTextColor(getResources().getColor(R.color.color_sub_green));
            } else if (m1.status == 2) {
                holder.tvState.setText("(拒绝)");
                holder.tvState.setTextColor(getResources().getColor(R.color.red));
            } else {
                holder.tvState.setText("(审批中)");
                holder.tvState.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            }

            // A comment is wrapped in quotation marks, and the view is hidden when there is no
            // comment.
            if(!TextUtils.isEmpty(m1.approveContent)){
                holder.tvRemark.setVisibility(View.VISIBLE);
                holder.tvRemark.setText("“"+StrUtil.nullToStr(m1.approveContent)+"”");
            }else {
                holder.tvRemark.setVisibility(View.GONE);
            }
            holder.tvTime.setText(StrUtil.nullToStr(m1.opdate));
            return view;
        }

        private class ViewHolder {
            DividerView processLine;
            TextView tvUser, tvState, tvRemark, tvTime;
        }
    }
}
