/*
 * Shows one sales document or warehouse bill in detail and offers the actions allowed on it.
 * initView reads config and launch extras, chiefly txtTop, binds the views, and calls initData.
 * initData posts a request chosen by txtTop and can preload order tags first. Its doInBackground
 * fetches the flow approval details synchronously, and its processing step groups the lines into
 * showLines, then calls initLayout and initViewByData. initLayout fills the header, totals and
 * bottom buttons; listener wires those buttons to edit, delete, void, pay, audit, print and
 * approval calls. onActivityResult reloads, forwards or finishes, depending on the request and
 * result codes.
 */
package com.miterex.dms.ui.activity.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.business.OrderBuiness;
import com.miterex.dms.business.QtcrkOrderBuiness;
import com.miterex.dms.model.AttachmentModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.FlowApprovalDetailsModel;
import com.miterex.dms.model.OrderPayment;
import com.miterex.dms.model.ProcessUser;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.ShopAttribute;
import com.miterex.dms.model.baswsmandata.BasOrderTag;
import com.miterex.dms.model.qtck.WHSBillData;
import com.miterex.dms.model.qtck.WHSBillDetailHeader;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.WarehouseAreaData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.widget.DividerView;
import com.miterex.dms.ui.widget.FlowView;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.OrderBaseModel;
import com.miterex.dms.model.OrderDetailModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import android.text.TextUtils;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BillOrderModel;
import com.miterex.dms.model.qtck.WHSBillDetailModel;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.net.ConnectManager;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.service.shop.ShopOrderSubmitUtil;
import com.miterex.dms.util.QrCodeUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DateUtil;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.EditText;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.Data.Order;
import com.miterex.dms.ui.activity.spgl.HisApplyMainAct;
import com.miterex.dms.ui.activity.zhifu.LjskAct;
import com.miterex.dms.ui.activity.zhifu.PayMainAct;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.PhoneUtil;
import java.io.Serializable;
import android.database.Cursor;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.psgl.PsglAddAct;
import com.miterex.dms.util.BeanUtil;
import com.miterex.dms.util.NumUtil;
import com.miterex.framework.util.DBUtil;
import java.util.Iterator;
import java.util.UUID;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.model.OrderPrintHead;
import com.miterex.dms.model.OrderPrintLine;
import com.miterex.dms.model.OrderPrintModel;
import com.miterex.dms.model.RevokeOrderModel;
import com.miterex.dms.ui.activity.print.DmsPrint;
import com.miterex.dms.util.Utils;
import com.miterex.framework.json.JsonResult;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.PrintUtil;
import com.miterex.gprinter.PrintUtil_NoMoney;
import java.text.DecimalFormat;
import com.miterex.dms.model.B2BPayInfoModel;
import com.miterex.dms.ui.widget.tagview.Tag;
import com.miterex.dms.ui.widget.tagview.TagView;
import com.miterex.dms.ui.widget.tagview.TagViewUtils;
import java.util.Collection;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.miterex.dms.business.FlowBuiness;
import com.miterex.dms.model.FlowAuditnode;
import com.miterex.dms.model.FlowAuditnodeCur;
import com.miterex.dms.model.FlowAuditnodeHis;
import com.miterex.dms.model.FlowAuditnodeHisGroup;
import com.miterex.dms.model.FlowAuditnodeReadInfo;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.spgl.FlowPopWin;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.adapt.CommonListAdapter;

/**
 * Most state is filled by the callback in initData: headData, lineDatas, showLines, attributes,
 * orderPayments and the flow fields. initLayout, the click handlers and MyAdapter read it later.
 * headData stays null until a load succeeds. For warehouse bills (txtTop 201 and 202) it is
 * replaced by an empty placeholder inside initLayout, and the real values come from
 * wHSBillDetailHeader.
 */
public class OrderDetailActivity extends HzBaseActivity {
    /**
     * Header, progress and total views found in initView. initLayout fills them from headData, or
     * from wHSBillDetailHeader for txtTop 201 and 202. The price rows among them are shown or
     * hidden per txtTop in initView, and again per SaleSourceID inside initLayout.
     */
    private TextView tvOrderCode,tvOrderDate,tvOrderType,tvJi,tvZt,tvPsWay,tvXf,
    tvCustName,tvWs,tvContact, tvMobile, tvAddress,tvRemark,tvDriver,
    tvDriverTel,tvDeliveryDate,tvDriverByTh,tvSaleMan,tvCxMan,tvOrderTime,tvOrderUser,
    tvAuditTime,tvAuditUser,tvVerifyTime,tvVerifyState,tvVerifyUser,tvUserTel,tvWareHouse,tvZf,
    tvOpen, tvMaterType,tvMaterTotal,tvMaterAmount,tvXj,tvFpxSymbol,tvFpxPrice,tvFjgSymbol, //tvOpen点击折叠与展开
    tvFjgPrice,tvYh,tvZk,tvHj,tvYhFu,tvZkFu,tvReturnGoodPrice,tvReturnGoodPriceSymbol,
    tvYhSymbolByReturnGood,tvSalePriceByReturnGood,
    tvYhSymbolByFpx,tvSalePriceByFpx,tvYhSymbolByFjg,tvSalePriceByFjg,
    tvSqReason,tvSqUser,tvSqTime;
    private TextView tvProOrder, tvProAudit, tvProDelivery, tvProVerify,tvRight;//进度条字体
    private DividerView processLine1, processLine2, processLine3;//进度条线
    /**
     * Bottom actions, by what listener wires to them. btn0 deletes. btn1 revokes, voids or
     * settles. btn1_0 voids when btn1 is used for settling. btn2 audits, btn3 prints, and btn4
     * opens the resubmit flow in goEditTj. initLayout decides which are visible and their text.
     */
    private TextView btn0, btn1_0, btn1, btn2, btn3,btn4;//订单详情底部按钮
    private ListView listView,lvSpUser;
    private ImageView ivOpen, ivCall, ivOrderState; //ivOpen 展开更多
    private LinearLayout llContent, llBottom, llTotal, llPsWay, llZf, llCk, llHj, llB2BInfo, llOpen, llSxInfo, llWs,
    llDelivery, llVerify, llOrder, llAudit,
    llCxInfo, llCxMan, llMaterDetail, llXj, llFpx, llFjg, llYh, llZk,llYhByFpx,llYhByFjg,
    llReturnGoodPrice,llYhByReturnGood, llCsUser,llApprove;
    private MyGridView gvSqPic,gvCsUser;
    private DividerView sqLine1,sqLine2;
    private OrderBuiness orderBuiness;

    private QtcrkOrderBuiness qtcrkOrderBuiness;
    public List<WarehouseAreaData> warehouseAreaDatas;
    /**
     * Starts true, so the line list begins expanded. listener applies the initial state and flips
     * it each time llOpen is clicked.
     */
    private boolean isOpen = true;
    private boolean isAPPXSDDAllowLJPS, isAPPTHDDAllowLJSH;
    private boolean IsShowPrice;
    private boolean isAllowInvalidSaleO,
            isAllowInvalidVan51, isAllowInvalidVan53, isAllowInvalidVan57, isAllowInvalidVan157,isCanInValid;//作废
    private boolean IsVanSaleRepRP;
    private MyAdapter adapter;
    /**
     * txtTop selects the kind of document, the endpoint and the table names used by almost every
     * branch of this class. resultCodeDel, when non-zero, replaces RESULT_OK as the result after a
     * successful delete.
     */
    private int txtTop,resultCodeDel;
    /**
     * Read from AppSOShowDelOrInvBtn with default 3. For txtTop 1, 2, 7 and 29 at status 1,
     * initLayout maps 0 to neither btn0 nor btn1, 1 to btn0 only, 2 to btn1 only and 3 to both.
     */
    private int appSOShowDelOrInvBtn;
    private int showBatchYMD;//显示失效日期格式
    /**
     * Number of print copies as a config string, chosen by txtTop in initView. jumpPage converts
     * it with StrUtil.nullToInt when starting DmsPrint.
     */
    private String printNum;
    private String mOrderID;
    /**
     * mOrderType is recomputed from headData.SaleSourceID after each load as 0, 1 or 2, and
     * selects the state icon for statuses 3 and 4. mFindOrderType is the Type parameter that
     * initData() sends with the header detail request.
     */
    private int mOrderType,mFindOrderType;
    private SFA_Order_Header_Detail headData;
    private CustomerData customer;
    private WHSBillData wHSBillData;
    private WHSBillDetailHeader wHSBillDetailHeader;
    /**
     * lineDatas holds every returned line. showLines is the filtered top-level subset that
     * MyAdapter displays, with child, gift and deposit lines attached to their parent line
     * objects.
     */
    private List<SFA_Order_Line> lineDatas,showLines;
    private List<OrderPayment> orderPayments;
    private List<AttachmentModel> attachList;
    /**
     * Launch flags read in initView. isApprove switches to approval mode and isBtnGone hides the
     * whole bottom bar. isResult lets btn1 act as settlement for txtTop 4, 5, 8 and 9.
     * isAPPAllowToPay is a config flag, not an extra.
     */
    private boolean isApprove, isBtnGone, isWhite, isResult,isAPPAllowToPay;
    private FlowView flowView;
    private FlowApprovalDetailsModel flowApprovalDetailsModel;
    private List<ProcessUser> proUserList;
    private String taskDetailId;
    private LinearLayout llFlowAll;
    private TextView btnReject, btnAgree, btnApprove, btnOverrule;
    private int applyType, approveStauts;
    private Map<String,String> basConfigMap;
    private List<ShopAttribute> attributes;

    /**
     * Set true by loadFlowData when a loaded header carries a flow id. It is not reset at the
     * start of a load, so a value from an earlier load carries into a reload.
     */
    private boolean flowUseFlag;//流程启用标志
    //订单标签
    private View llOrderTags;
    /**
     * Tag choices built from orderTags. Each BaseValue's otherData holds its BasOrderTag, and
     * isChecked marks the tags stored on this order.
     */
    private List<BaseValue> orderTagBvs = new ArrayList<>();
    private List<BasOrderTag> orderTags = new ArrayList<>();

    private String orderType;
    /**
     * -1 when the extra is absent. The value 703 changes the request Type, the edit request, which
     * buttons appear, and who may edit a saved order.
     */
    private int txtTopMoudle;//记录是从哪个模块详情信息点击回来的
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only adds the back button here; the view setup and the first load live in initView.
        super.onCreate(savedInstanceState);
        setBtnBack();
    }

    @Override
    public void initView() {
        // Fetches three config keys in one call. basConfigMap is read again in initLayout for
        // isVanAndDelivery.
        basConfigMap = ConfigData.getConfigValueMap("isVanAndDelivery","AppSOShowDelOrInvBtn","WSAMgmtBatchColprecision");
        appSOShowDelOrInvBtn = StrUtil.nullToInt(basConfigMap.get("AppSOShowDelOrInvBtn"),3);
        isWhite = getIntent().getBooleanExtra("isWhite", false);
        // Date format code used by CommServiceUtil.batchnoFormat for the batch dates in MyAdapter.
        showBatchYMD = ConfigData.getDefWSAMgmtBatchColprecision(basConfigMap);
        taskDetailId = getIntent().getStringExtra("TaskDetailId");
        mOrderID = getIntent().getStringExtra("no");
        applyType = getIntent().getIntExtra("applyType", 0);
        approveStauts = getIntent().getIntExtra("approveStauts", 0);
        isApprove = getIntent().getBooleanExtra("isApprove", false);
        isBtnGone = getIntent().getBooleanExtra("isBtnGone", false);
        isResult = getIntent().getBooleanExtra("isResult", false);
        customer = (CustomerData) getIntent().getSerializableExtra("customer");
        wHSBillData = (WHSBillData) getIntent().getSerializableExtra("WHSBillData");
        txtTop = getIntent().getIntExtra("txtTop", 1);
        txtTopMoudle = getIntent().getIntExtra("txtTopMoudle", -1);
        resultCodeDel = getIntent().getIntExtra("resultCodeDel", 0);
        orderType = getIntent().getStringExtra("orderType");
        // The default request Type is 2 when the screen is opened from module 703, or when txtTop
        // is 4 and orderType is "4"; otherwise it is 0. An explicit mFindOrderType extra overrides
        // either default. Example: txtTop 4, orderType "4" and no extra give Type 2.
        int type = 0;
        if (txtTopMoudle == 703
                || (txtTop == 4 && "4".equals(orderType))) {
            type = 2;
        }
        mFindOrderType = getIntent().getIntExtra("mFindOrderType", type);
        TextView txtTopTxt = (TextView)findViewById(R.id.txtTop);
        isAllowInvalidVan51 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan51"));
        isAllowInvalidVan53 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan53"));
        isAllowInvalidVan57 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan57"));
        isAllowInvalidVan157 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan157"));
        isAllowInvalidSaleO = "1".equals(ConfigData.getConfigValue("isAllowInvalidSaleO"));
        // Maps txtTop to the matching void-permission flag, e.g. txtTop 5 uses isAllowInvalidVan53
        // and 702 uses isAllowInvalidSaleO. Unlisted values leave isCanInValid at its initial
        // false.
        switch (txtTop){
            case 1:
            case 2:
            case 7:
            case 29:
            case 729:
            case 702:
                isCanInValid = isAllowInvalidSaleO;
                break;
            case 4:
                isCanInValid = isAllowInvalidVan51;
                break;
            case 5:
                isCanInValid = isAllowInvalidVan53;
                break;
            case 8:
                isCanInValid = isAllowInvalidVan57;
                break;
            case 9:
                isCanInValid = isAllowInvalidVan157;
                break;
        }
        isAPPXSDDAllowLJPS = "1".equals(ConfigData.getConfigValue("isAPPXSDDAllowLJPS"));
        isAPPTHDDAllowLJSH = "1".equals(ConfigData.getConfigValue("isAPPTHDDAllowLJSH"));
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        IsVanSaleRepRP = "1".equals(ConfigData.getConfigValue("IsVanSaleRepRP"));
        isAPPAllowToPay = "1".equals(ConfigData.getConfigValue("isAPPAllowToPay"));
        // Chooses the print-copies key per txtTop. 2 and 3 share one key, 5 and 6 share another,
        // and 7 to 9 share a third. Any other value, including 29, 201 and 702, prints a single
        // copy.
        switch (txtTop){
            case 1:
                printNum = ConfigData.getConfigValue("APPSalesBillPrtnums");
                break;
            case 2:
                printNum = ConfigData.getConfigValue("RetSalesBillPrtnums");
                break;
            case 3:
                printNum = ConfigData.getConfigValue("RetSalesBillPrtnums");
                break;
            case 4:
                printNum = ConfigData.getConfigValue("VanSalesBillPrtnums");
                break;
            case 5:
                printNum = ConfigData.getConfigValue("VanRetBillPrtnums");
                break;
            case 6:
                printNum = ConfigData.getConfigValue("VanRetBillPrtnums");
                break;
            case 7:
                printNum = ConfigData.getConfigValue("RecycleBillPrtnums");
                break;
            case 8:
                printNum = ConfigData.getConfigValue("RecycleBillPrtnums");
                break;
            case 9:
                printNum = ConfigData.getConfigValue("RecycleBillPrtnums");
                break;
            default :
                printNum = "1";
                break;
        }
        // The findViewById calls below must all run before initData, because initLayout and the
        // adapter write into these fields as soon as a response arrives.
        llContent = (LinearLayout) findViewById(R.id.llContent);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        tvRight = (TextView) findViewById(R.id.txtTop2);//右按钮

        tvOrderCode = (TextView) findViewById(R.id.orderno);
        tvOrderDate = (TextView) findViewById(R.id.tvOrderDate);
        tvOrderType = (TextView) findViewById(R.id.orderType);
        tvJi = (TextView) findViewById(R.id.tvJi);
        tvZt = (TextView) findViewById(R.id.tvZt);
        tvZt.setVisibility(View.GONE);
        llPsWay = (LinearLayout) findViewById(R.id.llPsWay);
        tvPsWay = (TextView) findViewById(R.id.tvPsWay);
        tvXf = (TextView) findViewById(R.id.tvXf);
        ivOrderState = (ImageView) findViewById(R.id.ivOrderState);
        llCk = (LinearLayout) findViewById(R.id.llCk);
        tvWareHouse = (TextView) findViewById(R.id.tvWareHouse);
        llZf = (LinearLayout) findViewById(R.id.llZfsm);
        tvZf = (TextView) findViewById(R.id.tvZfsm);
        tvCustName = (TextView) findViewById(R.id.name);
        llB2BInfo = (LinearLayout) findViewById(R.id.llB2BInfo);//B2B
        llWs = (LinearLayout) findViewById(R.id.llWs);
        tvWs = (TextView) findViewById(R.id.tvWs);
        tvContact = (TextView) findViewById(R.id.shr);
        tvMobile = (TextView) findViewById(R.id.tvCustTel);
        ivCall = (ImageView) findViewById(R.id.ivCustTel);
        tvAddress = (TextView) findViewById(R.id.addr);
        llCxInfo = (LinearLayout) findViewById(R.id.llCxInfo);
        tvDriverByTh = (TextView) findViewById(R.id.tvDriverByTh);
        tvSaleMan = (TextView) findViewById(R.id.tvSaleMan);
        llCxMan = (LinearLayout) findViewById(R.id.llCxMan);
        tvCxMan = (TextView) findViewById(R.id.tvCxMan);
        tvProOrder = (TextView) findViewById(R.id.tvProOrder);
        llOrder = (LinearLayout) findViewById(R.id.llOrder);
        tvProAudit = (TextView) findViewById(R.id.tvProAudit);
        llAudit = (LinearLayout) findViewById(R.id.llAudit);
        tvProDelivery = (TextView) findViewById(R.id.tvProDelivery);
        llDelivery = (LinearLayout) findViewById(R.id.llDelivery);
        tvProVerify = (TextView) findViewById(R.id.tvProVerify);
        llVerify = (LinearLayout) findViewById(R.id.llVerify);
        processLine1 = (DividerView) findViewById(R.id.processLine1);
        processLine2 = (DividerView) findViewById(R.id.processLine2);
        processLine3 = (DividerView) findViewById(R.id.processLine3);
        tvOrderUser = (TextView) findViewById(R.id.tvOrderUser);
        tvUserTel = (TextView) findViewById(R.id.tvUserTel);
        tvOrderTime = (TextView) findViewById(R.id.tvOrderTime);
        tvAuditUser = (TextView) findViewById(R.id.tvAuditUser);
        tvAuditTime = (TextView) findViewById(R.id.tvAuditTime);
        tvDriver = (TextView) findViewById(R.id.tvDriver);
        tvDriverTel = (TextView) findViewById(R.id.tvDriverTel);
        tvDeliveryDate = (TextView) findViewById(R.id.tvDeliveryDate);
        tvVerifyUser = (TextView) findViewById(R.id.tvVerifyUser);
        tvVerifyTime = (TextView) findViewById(R.id.tvVerifyTime);
        tvVerifyState = (TextView) findViewById(R.id.tvVerifyState);
        tvRemark = (TextView) findViewById(R.id.tvRemark);
        llHj = (LinearLayout) findViewById(R.id.llHj);
        tvMaterType = (TextView) findViewById(R.id.tvMaterType);
        tvMaterTotal = (TextView) findViewById(R.id.tv_spts);
        tvMaterAmount = (TextView) findViewById(R.id.tv_allprice);
        llOpen = (LinearLayout) findViewById(R.id.llOpen);
        tvOpen = (TextView) findViewById(R.id.tvOpen);
        ivOpen = (ImageView) findViewById(R.id.ivOpen);
        llTotal = (LinearLayout) findViewById(R.id.llTotal);
        llMaterDetail = (LinearLayout) findViewById(R.id.llMaterDetail);
        listView = (ListView) findViewById(R.id.listView);

        llXj = (LinearLayout) findViewById(R.id.llXj);
        tvXj = (TextView) findViewById(R.id.tvXj);
        llFpx = (LinearLayout) findViewById(R.id.llFpx);
        tvFpxSymbol = (TextView) findViewById(R.id.tvFpxSymbol);
        tvFpxPrice = (TextView) findViewById(R.id.tvFpxPrice);
        llFjg = (LinearLayout) findViewById(R.id.llFjg);
        tvFjgSymbol = (TextView) findViewById(R.id.tvFjgSymbol);
        tvFjgPrice = (TextView) findViewById(R.id.tvFjgPrice);
        llYh = (LinearLayout) findViewById(R.id.llYh);
        tvYh = (TextView) findViewById(R.id.tvYh);
        llZk = (LinearLayout) findViewById(R.id.llZk);
        tvZk = (TextView) findViewById(R.id.tvZk);
        tvHj = (TextView) findViewById(R.id.tvHj);
        tvYhFu = (TextView) findViewById(R.id.tvYhFu);
        tvZkFu = (TextView) findViewById(R.id.tvZkFu);
        llReturnGoodPrice = (LinearLayout) findViewById(R.id.llReturnGoodPrice);
        tvReturnGoodPriceSymbol = (TextView) findViewById(R.id.tvReturnGoodPriceSymbol);
        tvReturnGoodPrice = (TextView) findViewById(R.id.tvReturnGoodPrice);
        llYhByReturnGood = (LinearLayout) findViewById(R.id.llYhByReturnGood);
        tvYhSymbolByReturnGood = (TextView) findViewById(R.id.tvYhSymbolByReturnGood);
        tvSalePriceByReturnGood = (TextView) findViewById(R.id.tvSalePriceByReturnGood);
        llYhByFpx = (LinearLayout) findViewById(R.id.llYhByFpx);
        tvYhSymbolByFpx = (TextView) findViewById(R.id.tvYhSymbolByFpx);
        tvSalePriceByFpx = (TextView) findViewById(R.id.tvSalePriceByFpx);
        llYhByFjg = (LinearLayout) findViewById(R.id.llYhByFjg);
        tvYhSymbolByFjg = (TextView) findViewById(R.id.tvYhSymbolByFjg);
        tvSalePriceByFjg = (TextView) findViewById(R.id.tvSalePriceByFjg);
        listView.setFocusable(false);

        // For txtTop 7, 8, 9, 201, 202, 29 and 729, llXj is hidden. Within that set, 201 and 202
        // also hide llYh while the others force it visible. Any other txtTop keeps the layout's
        // own visibility for both rows.
        if (txtTop == 7
                || txtTop == 8
                || txtTop == 9
                || txtTop == 201
                || txtTop == 202
                || txtTop == 29
                || txtTop == 729) {
            llXj.setVisibility(View.GONE);
            if (txtTop == 7
                    || txtTop == 8
                    || txtTop == 9
                    || txtTop == 29
                    || txtTop == 729) {
                llYh.setVisibility(View.VISIBLE);
            } else {
                llYh.setVisibility(View.GONE);
            }
        }
        // llZk is hidden for the same set as above plus txtTop 2. Note that txtTop 1, 4 and 5 keep
        // it.
        if (txtTop == 2
                || txtTop == 7
                || txtTop == 8
                || txtTop == 9
                || txtTop == 201
                || txtTop == 202
                || txtTop == 29
                || txtTop == 729) {
            llZk.setVisibility(View.GONE);
        }
        btn0 = (TextView) findViewById(R.id.btn0);
        btn1_0 = (TextView) findViewById(R.id.btn1_0);
        btn1 = (TextView) findViewById(R.id.btn1);
        btn2 = (TextView) findViewById(R.id.btn2);
        btn3 = (TextView) findViewById(R.id.btn3);
        btn4 = (TextView) findViewById(R.id.btn4);
        // With prices off, llHj keeps its space (INVISIBLE) but llTotal is removed from the layout
        // (GONE). MyAdapter applies the same flag to each row's price views.
        if (IsShowPrice) {
            llHj.setVisibility(View.VISIBLE);
            llTotal.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.INVISIBLE);
            llTotal.setVisibility(View.GONE);
        }

        llSxInfo = (LinearLayout)findViewById(R.id.llSxInfo);
        tvSqReason = (TextView)findViewById(R.id.tvSqReason);
        gvSqPic = (MyGridView)findViewById(R.id.gvSqPic);
        sqLine1 = (DividerView)findViewById(R.id.sqLine1);
        sqLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
        tvSqUser = (TextView)findViewById(R.id.tvSqUser);
        tvSqTime = (TextView)findViewById(R.id.tvSqTime);
        sqLine2 = (DividerView)findViewById(R.id.sqLine2);
        sqLine2.setBgColor(getResources().getColor(R.color.top_bg_color));
        llCsUser = (LinearLayout)findViewById(R.id.llCsUser);
        gvCsUser = (MyGridView)findViewById(R.id.gvCsUser);
        lvSpUser = (ListView)findViewById(R.id.lvSpUser);
        llApprove = (LinearLayout)findViewById(R.id.llApprove);
        btnReject = (TextView)findViewById(R.id.btnReject);
        btnAgree = (TextView)findViewById(R.id.btnAgree);
        // In approval mode the title changes and updateMsgState reports at once that this
        // application was opened. Otherwise the title and the labels of the third and fourth
        // progress steps depend on txtTop, in three groups.
        if (isApprove) {
            txtTopTxt.setText(R.string.title_sqxq);
            updateMsgState();
        } else {
            if (txtTop == 7
                    || txtTop == 8
                    || txtTop == 9
                    || txtTop == 29
                    || txtTop == 729) {
                txtTopTxt.setText(R.string.hsdxq);
                tvProDelivery.setText("收货");
                tvProVerify.setText("付款");
            } else if (txtTop == 2 || txtTop == 5 ||
                    txtTop == 702) {
                txtTopTxt.setText(R.string.thdxq);
                tvProDelivery.setText("收货");
                tvProVerify.setText("付款");
            } else {
                txtTopTxt.setText(R.string.ddxq);
                tvProDelivery.setText("配送");
                tvProVerify.setText("收款");
            }

        }
        llOrderTags = findViewById(R.id.llOrderTags);
        //订单标签
        if (txtTop == 1 || txtTop == 2
                || txtTop == 702 || txtTop == 7
                || txtTop == 29 || txtTop == 729) {
            llOrderTags.setVisibility(View.VISIBLE);
        }
        //订单标签输入
        findViewById(R.id.llOrderTagIpt).setOnClickListener(v -> {
        });
        //审核流程
        llFlowAll = (LinearLayout) findViewById(R.id.llFlowAll);
        // Hidden until initViewByData decides: it stays hidden under an active flow and is shown
        // when there is none.
        llFlowAll.setVisibility(View.GONE);
        btnReject = (TextView) findViewById(R.id.btnReject);
        // btnApprove and btnAgree are the same view. Colors and visibility set on btnApprove in
        // initViewByData therefore apply to the agree button that listener wires.
        btnApprove = btnAgree;
        btnOverrule = (TextView) findViewById(R.id.btnOverrule);

        // initData only starts the asynchronous load. The handlers installed by listener read
        // headData and the line lists when clicked, not now.
        initData();
        listener();
    }

    /**
     ** 下载编辑数据
     */
    private void goEdit() {

        //txtTop 为 1、2、702 时读取 SFA_Order_Header_Detail20；为 7、8、9、29、729 时读取 SFA_Order_Header_Detail_HS20 与 SFA_Order_Line
        String url = null;
        // Re-downloads the header and lines needed by the editor, then calls editOrder. txtTop 1,
        // 2 and 702 use the report endpoint, with Type set to mFindOrderType only when opened from
        // module 703 and 0 otherwise. txtTop 7, 8, 9, 29 and 729 fetch the header and the lines as
        // two tables from the page endpoint.
        BaseReqModel reqModel = null;

        if (txtTop == 1 || txtTop == 2 || txtTop == 702) {

            int flag = (txtTopMoudle == 703) ? mFindOrderType : 0;

            url = DMSGlobalService.getAPIDownLoadReport(this);
            reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel("SFA_Order_Header_Detail20").addParams("OrderID", mOrderID).addParams("Type", flag));

        } else if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29 || txtTop == 729) {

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
                // A transport failure (isResult) or a second-level failure (isResult2) each shows
                // dataResult's info and stops. Only after both pass is the parsed model's own
                // isResult checked.
                if (!dataResult.isResult()) {
                    DialogUtil.showToast(dataResult.getInfo());
                    return;
                }

                Gson gson = new Gson();
                BaseResModel<OrderBaseModel> baseResModel = gson.fromJson(dataResult.getDataStr(), new TypeToken<BaseResModel<OrderBaseModel>>() {
                }.getType());

                if (!dataResult.isResult2()) {
                    DialogUtil.showToast(dataResult.getInfo());
                    return;
                }
                if (baseResModel.isResult()) {
                    // Only headData and the line lists are refreshed here; txtTop 1, 2 and 702
                    // also replace attachList and proUserList. attributes keeps the value from the
                    // last initData load, and editOrder passes it on to the editor.
                    if ((txtTop == 1 || txtTop == 2 || txtTop == 702)) {

                        OrderDetailModel baseModel = baseResModel.getData().getSFA_Order_Header_Detail20();
                        if (baseModel != null) {
                            if (baseModel.Table != null && baseModel.Table.size() > 0) {
                                headData = baseModel.Table.get(0);
                            }
                            lineDatas =  baseModel.Table1;
                            attachList = baseModel.Table2;
                            proUserList = baseModel.Table3;
                        }

                    } else if ((txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29 || txtTop == 729)) {

                        List<SFA_Order_Header_Detail> baseItem = baseResModel.getData().getSFA_Order_Header_Detail_HS20();
                        if (baseItem != null && baseItem.size() > 0) {
                            headData = baseItem.get(0);
                        }
                        lineDatas = baseResModel.getData().getSFA_Order_Line();

                    }
                    // Reached only when the response parsed and reported success; a failure leaves
                    // the previous headData and lines as they were.
                    editOrder();
                } else {
                    DialogUtil.showToast(baseResModel.getErrorMsg());
                }
            }
        }).execute("");

    }


    /**
     * Adapts warehouse bill lines to the fields MyAdapter reads. QTY comes from WhsNum, the unit
     * from UnitName and the unit price from MaterPrice. totalamountDis is recomputed as WhsNum
     * times MaterPrice, so the copy from totalAmount just before is replaced. Example: WhsNum 4
     * and MaterPrice 2.5 give QTY "4" and totalamountDis 10.0. A null list is ignored.
     */
    private void formatByQtck(List<SFA_Order_Line> lines) {
        if (lines != null) {
            for (SFA_Order_Line orderLine : lines) {
                orderLine.setQTY("" + orderLine.WhsNum);
                orderLine.setUomCode(orderLine.UnitName);
                orderLine.setUnitPrice(orderLine.MaterPrice);
                orderLine.totalamountDis = orderLine.totalAmount;
                orderLine.totalamountDis = StrUtil.nullToDouble(orderLine.WhsNum) * StrUtil.nullToDouble(orderLine.MaterPrice);
            }
        }
    }

    public void initData() {
        // Default load: render the result rather than go to delivery, using the Type chosen in
        // initView.
        initData(0, mFindOrderType);
    }

    /**
     * Posts the detail request chosen by txtTop. txtTop 20 queries by arapid, and 1, 2, 4, 5 and
     * 702 fetch the header-detail report with the given Type. 7, 8, 9, 29 and 729 fetch two page
     * tables, and 201 and 202 fetch the warehouse bill detail. When isDelivery is 1, the data is
     * parsed and goDelivery is opened instead of redrawing; tvRight calls initData(1, 2) for this.
     */
    public void initData(final int isDelivery,final int type) {
        String requestUrl = null;
        BaseReqModel baseReqModel = null;
        if(txtTop == 20){
            requestUrl = DMSGlobalService.getAPIDownLoadReport(this);
            TableModel detailTile = new TableModel("SFA_Order_Header_Detail20_byarapid")
                    .addParams("arapid",mOrderID);
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel[]{detailTile});

        }else if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 702) {
            requestUrl = DMSGlobalService.getAPIDownLoadReport(this);
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel[]{new TableModel("SFA_Order_Header_Detail20")
                            .addParams("OrderID", mOrderID)
                            .addParams("Type", type)});
        } else if (txtTop == 7||txtTop == 8||txtTop == 9||txtTop == 29||txtTop == 729) {
            requestUrl = DMSGlobalService.getAPIPageDownload(this);
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel[]{new TableModel("SFA_Order_Header_Detail_HS20")
                            .addParams("OrderID", mOrderID),
                            new TableModel("SFA_Order_Line")
                                    .addParams("OrderID", mOrderID)});
        }else if (txtTop == 201 || txtTop == 202) {
            requestUrl = DMSGlobalService.getAPIDownLoadReport(this);
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel[]{new TableModel("Down_DMS_WHS_BILL_ListByOrderType_Detail")
                            .addParams("WHSID", mOrderID) });
        }
        // For a txtTop outside the listed values, baseReqModel stays null and is serialized as the
        // request body as it is.
        String jsonParams = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:" + jsonParams);
        // The order-tag master data is fetched before the main request only when the tag row is
        // visible. The PreCallback stores orderTags and an all-unchecked orderTagBvs. If tag
        // parsing fails it returns that failing result; otherwise it returns an empty DataResult.
        List<DMSAsynTask.PreWSMainDataParam> preWSMainDataParams = new ArrayList<>(); //预执行参数
        DMSAsynTask.PreWSMainDataParam orderTagParam = BasOrderTag.getPreWSMainDataParam(this);
        if(llOrderTags.getVisibility()==View.VISIBLE)
            preWSMainDataParams.add(orderTagParam);
        DMSAsynTask.create(this).addLoginComm().setParameter(requestUrl).
                setParameterBody(jsonParams).
                setPreWSMainData(preWSMainDataParams, new DMSAsynTask.PreCallback() {//预加载订单级标签数据
                    @Override
                    public DataResult doInBackground(DataResult dr) {
                        DataResult result = new DataResult();
                        if (dr.isResult()) {
                            // The preload result is a map from table name to raw JSON, and the tag
                            // table is read under the key Bas_Order_Tag.
                            HashMap<String, String> dataStrMap = (HashMap<String, String>) dr.getDatas();
                            DataResult tagResult = BasOrderTag.getPreWSMainDataByJSON(dataStrMap.get("Bas_Order_Tag"));
                            if (!tagResult.isResult()) {
                                result = tagResult;
                            } else {
                                orderTags = (List<BasOrderTag>) tagResult.getDatas();
                                orderTagBvs = BasOrderTag.getBaseValue(orderTags, new ArrayList<>());
                            }

                        }
                        return result;
                    }
                }).
                setCallback(new DMSAsynTask.Callback() {
                    // Holds the outcome of the flow approval request made in doInBackground, which
                    // processing tests before it looks at the order data. It is a field of this
                    // callback object, so each initData call starts with a new DataResult.
                    private DataResult dr2 = new DataResult();
                    @Override
                    public void doInBackground(DataResult dr) {
                        if (dr.isResult()) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseResModel<OrderBaseModel>>() {}.getType();
                            BaseResModel<OrderBaseModel> infoDataValue = gson.fromJson(dr.getDataStr(), type);
                            if (infoDataValue.isResult()) {
                                String flowId = "", applyId = "";
                                OrderDetailModel orderDetailModel = infoDataValue.getData().getSFA_Order_Header_Detail20();
                                if (orderDetailModel != null && orderDetailModel.Table != null &&
                                        orderDetailModel.Table.size() > 0) {
                                    SFA_Order_Header_Detail orderHeader = orderDetailModel.Table.get(0);
                                    flowId = orderHeader.flowid;
                                    applyId = orderHeader.getOrderID();
                                }
                                loadFlowData(dr, flowId, applyId);
                            }
                        }
                    }

                    /**
                     * @param dr      订单详情请求结果
                     * @param flowId  表头的流程id
                     * @param applyId 订单id
                     */
                    private void loadFlowData(DataResult dr, String flowId, String applyId) {
                        // A non-empty flowId turns flowUseFlag on. While it is on, the approval
                        // details for flowId and applyId are posted synchronously, with the login
                        // cookie copied into the headers. The reply is parsed into
                        // flowApprovalDetailsModel and init() prepares it. Any exception marks dr2
                        // as failed with the network-error text.
                        boolean hasFlowUrl = !TextUtils.isEmpty(flowId);
                        String orignFlowId="";
                        if (hasFlowUrl) {
                            orignFlowId=flowId;
                            if(!flowId.equals(""))
                                System.out.println("使用了原有流程由变成使用"+flowId);
                            flowUseFlag = true;
                        }
                        if (flowUseFlag) {
                            String requestUrl = DMSGlobalService.getAPIDownLoadReport(OrderDetailActivity.this);
                            TableModel tableModel = new TableModel("Down_SyncDown_GetFlow_Approval_Details").addParams("flowid", orignFlowId).
                                    addParams("applyid", applyId);
                            BaseReqModel upReq = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
                            String jsonParams = new GsonBuilder().create().toJson(upReq);
                            try {
                                LinkedHashMap<String, Object> headPara = new LinkedHashMap<>();
                                DMSAsynTask.addLoginCommCookie(headPara);
                                // The call blocks until the reply arrives. This is how dr2 and
                                // flowApprovalDetailsModel are already filled when processing runs
                                // for the same task.
                                dr2 = ConnectManager.create().post(
                                        requestUrl, null, headPara,
                                        "application/json", jsonParams);
                                if (dr.isResult()) {
                                    DMSGlobalService.jsonToObj(dr2, new TypeToken<BaseResModel<BaseModel>>() {}.getType());
                                    BaseResModel<BaseModel> jsonobjMessage = (BaseResModel<BaseModel>) dr2.getDatas();
                                    flowApprovalDetailsModel = jsonobjMessage.getData().Down_SyncDown_GetFlow_Approval_Details;
                                    flowApprovalDetailsModel.init();
                                }else {
                                    dr2.setResult(false);
                                    dr2.setInfo(dr.getInfo());
                                }
                                //表头没有流程id且流程节点为空时，说明没有配置流程
                                if((TextUtils.isEmpty(flowId)||flowId.equals(""))&&
                                       flowApprovalDetailsModel!=null&& flowApprovalDetailsModel.Table1 !=null &&flowApprovalDetailsModel.Table1 .size()==0){
                                    flowUseFlag = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                dr2.setResult(false);
                                dr2.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
                            }
                        }
                    }

                    @Override
                    public void processing(DataResult dr) {
                        // dr2 carries the outcome of the synchronous approval request made in
                        // doInBackground. When it does not pass isResult2, nothing is parsed or
                        // laid out and only dr2's info is shown.
                        if (!dr2.isResult2()) {
                            DialogUtil.showToast(dr2.getInfo());
                            return;
                        }
                        // The order response is parsed again here. The model for the matching
                        // txtTop replaces headData, lineDatas and the related lists, and
                        // mOrderType and showLines are rebuilt before the screen is drawn.
                        if (dr.isResult()) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseResModel<OrderBaseModel>>() {}.getType();
                            BaseResModel<OrderBaseModel> infoDataValue = gson.fromJson(dr.getDataStr(), type);
                            if (!dr.isResult2()) {
                                DialogUtil.showToast(dr.getInfo());
                            } else if (infoDataValue.isResult()) {
                                // attributes is reset at every load. The 7, 8, 9, 29 and 729
                                // branch never assigns it, so those documents always have an empty
                                // attribute list here.
                                attributes = new ArrayList<ShopAttribute>();
                                if(txtTop == 20){
                                    BillOrderModel  orderDetailModel20 =
                                            infoDataValue.getData().getSFA_Order_Header_Detail20_byarapid();
                                    if (orderDetailModel20 != null) {
                                        if (orderDetailModel20.Table != null &&
                                                orderDetailModel20.Table.size() > 0) {
                                            headData = orderDetailModel20.Table.get(0);
                                        }
                                        lineDatas = orderDetailModel20.Table1;
                                        attributes = orderDetailModel20.Table4;
                                    }
                                }else if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 702) {
                                    OrderDetailModel orderDetailModel = infoDataValue.getData().getSFA_Order_Header_Detail20();
                                    if (orderDetailModel != null) {
                                        if (orderDetailModel.Table != null && orderDetailModel.Table
                                                .size() > 0) {
                                            headData = orderDetailModel.Table.get(0);
                                            // init() is called on the header for the two
                                            // order-header branches but not for the txtTop 20
                                            // branch.
                                            headData.init();
                                        }
                                        lineDatas = orderDetailModel.Table1;
                                        attachList = orderDetailModel.Table2;
                                        proUserList = orderDetailModel.Table3;
                                        attributes = orderDetailModel.Table4;
                                        orderPayments = orderDetailModel.Table5;
                                    }
                                } else if (txtTop == 7||txtTop == 8||txtTop == 9||txtTop == 29||txtTop == 729) {
                                    List<SFA_Order_Header_Detail> orderHeaders = infoDataValue.getData().getSFA_Order_Header_Detail_HS20();
                                    if (orderHeaders != null && orderHeaders.size() > 0) {
                                        headData = orderHeaders.get(0);
                                        headData.init();
                                    }
                                    lineDatas = infoDataValue.getData().getSFA_Order_Line();
                                }else if (txtTop == 201 || txtTop == 202) {
                                    WHSBillDetailModel  wHSBillDetailModel =
                                            infoDataValue.getData().getDown_DMS_WHS_BILL_ListByOrderType_Detail();
                                    if (wHSBillDetailModel != null) {
                                        if (wHSBillDetailModel.Table != null &&
                                                wHSBillDetailModel.Table.size() > 0) {
                                            wHSBillDetailHeader = wHSBillDetailModel.Table.get(0);
                                        }
                                        lineDatas = wHSBillDetailModel.Table1;
                                        // formatByQtck has to run before the grouping loop below,
                                        // because MyAdapter and the totals read QTY, the unit
                                        // price and totalamountDis, which bills do not supply
                                        // directly.
                                        formatByQtck(lineDatas);
                                        attributes = wHSBillDetailModel.Table2;
                                        warehouseAreaDatas = wHSBillDetailModel.Table3;
                                    }
                                }

                                // SaleSourceID "4", "5", "1", "6", "7", "9", "10", "19" or "0"
                                // gives 0; "24", "25" or "21" gives 1; and "41", "43", "44", "51",
                                // "53" or "54" gives 2. Any other id leaves mOrderType at its
                                // previous value, which is 0 on the first load. Example: "53"
                                // gives 2, so status 3 shows icon_state_ysh unless txtTop is 7, 29
                                // or 729.
                                if (headData != null) {
                                    if ("4".equals(headData.SaleSourceID) || "5".equals
                                            (headData.SaleSourceID) || "1".equals(headData
                                            .SaleSourceID) || "6".equals(headData.SaleSourceID)||
                                            "7".equals(headData.SaleSourceID)||"9".equals(headData.SaleSourceID)||"10".equals(headData.SaleSourceID)
                                    ||"19".equals(headData.SaleSourceID)||"0".equals(headData.SaleSourceID)) {
                                        mOrderType=0;
                                    }else if ("24".equals(headData.SaleSourceID) ||"25".equals
                                            (headData.SaleSourceID)||"21".equals
                                            (headData.SaleSourceID) ) {
                                        mOrderType=1;
                                    } else if ("41".equals(headData.SaleSourceID) || "43".equals
                                            (headData.SaleSourceID) || "44".equals(headData
                                            .SaleSourceID) || "51".equals(headData.SaleSourceID)
                                            || "53".equals(headData.SaleSourceID) || "54".equals
                                            (headData.SaleSourceID)) {
                                        mOrderType=2;
                                    }
                                }
                                // showLines and delOLIDs are rebuilt on every load. The loop
                                // attaches each line's children to it. It then adds the line to
                                // showLines only if its issubmater is 0, it is not LineType 18,
                                // and its id is not already in delOLIDs.
                                showLines = new ArrayList<SFA_Order_Line>();
                                List<String> delOLIDs = new ArrayList<>();
                                if (lineDatas != null && lineDatas.size() > 0) {
                                    for (int i = 0; i < lineDatas.size(); i++) {
                                        final SFA_Order_Line lineData = lineDatas.get(i);
                                        // LineType 17 takes as children every line whose
                                        // SourceOLID equals its OrderLineID and whose OrderType
                                        // matches. Each child receives the attribute id and name
                                        // of the first attribute row with the child's OrderLineID.
                                        if (lineData.LineType == 17) {
                                            //选择组合商品的下级商品显示
                                            lineData.combineList = new ArrayList<SFA_Order_Line>();
                                            for (int j = 0; j < lineDatas.size(); j++) {
                                                final SFA_Order_Line line = lineDatas.get(j);
                                                if (StrUtil.nullToStr(line.SourceOLID).equals(lineData
                                                        .OrderLineID) && line.OrderType ==
                                                        lineData.OrderType) {
                                                    if(attributes != null && attributes
                                                            .size() > 0){//属性添加
                                                        for (int k = 0; k < attributes.size
                                                                (); k++) {
                                                            if(line.OrderLineID .equals(attributes.get(k).OrderLineID)) {
                                                                line.materAttributeId = attributes.get(k).materAttributeId;
                                                                line.materAttributeName = attributes.get(k).materAttributeName;
                                                                break;
                                                            }
                                                        }

                                                    }
                                                    lineData.combineList.add(line);
                                                }
                                            }
                                        } else if (lineData.LineType == 19) {
                                            //组合促销：拆分出买品和赠品
                                            lineData.comboPromotionBuys = new ArrayList<SFA_Order_Line>
                                                    ();
                                            // LineType 19 claims the lines whose PMaterID equals
                                            // its MaterID, whose SourceOLID equals its OrderLineID
                                            // and whose OrderType matches. LineType 11 members
                                            // become buys. Each buy also collects, into
                                            // comboPromotionMSaleData, the LineType 12 lines that
                                            // point at it by PMaterID and SourceOLID. LineType 12
                                            // members that point at the combo itself become gifts.
                                            lineData.comboPromotionGifts = new
                                                    ArrayList<SFA_Order_Line>();
                                            for (int j = 0; j < lineDatas.size(); j++) {
                                                final SFA_Order_Line line = lineDatas.get(j);
                                                if (line.getPMaterID() != null && line.getPMaterID
                                                        ().equals(lineData.getMaterID()) && lineData
                                                        .OrderLineID.equals(line.SourceOLID) &&
                                                        line.OrderType == lineData
                                                                .OrderType) {
                                                    if(attributes != null && attributes
                                                            .size() > 0){//属性添加
                                                        for (int k = 0; k < attributes.size
                                                                (); k++) {
                                                            if(line.OrderLineID .equals(attributes.get(k).OrderLineID)) {
                                                                line.materAttributeId = attributes.get(k).materAttributeId;
                                                                line.materAttributeName = attributes.get(k).materAttributeName;
                                                                break;
                                                            }
                                                        }

                                                    }
                                                    if (line.LineType == 11) {
                                                        lineData.comboPromotionBuys.add(line);
                                                        for (int k = 0; k < lineDatas.size(); k++) {
                                                            //获取该买品下的赠品明细
                                                            final SFA_Order_Line gifline =
                                                                    lineDatas.get(k);
                                                            if (gifline.getPMaterID() != null &&
                                                                    gifline.getPMaterID().equals
                                                                            (line
                                                                                    .getMaterID
                                                                                            ()) &&
                                                                    line.OrderLineID
                                                                            .equals
                                                                                    (gifline
                                                                                            .SourceOLID) &&
                                                                    line.OrderType ==
                                                                            lineData
                                                                                    .OrderType
                                                                    &&
                                                                    gifline.LineType == 12) {
                                                                if(attributes != null && attributes
                                                                        .size() > 0){//属性添加
                                                                    for (int k2 = 0; k2 <
                                                                            attributes.size
                                                                                    (); k2++) {
                                                                        if(gifline.OrderLineID .equals(attributes.get(k2).OrderLineID)) {
                                                                            gifline.materAttributeId = attributes.get(k2).materAttributeId;
                                                                            gifline.materAttributeName = attributes.get(k2).materAttributeName;
                                                                            break;
                                                                        }
                                                                    }

                                                                }
                                                                // Recording the id keeps this gift out of showLines
                                                                // when the outer loop reaches it later, because the
                                                                // membership test at the end of the loop checks
                                                                // delOLIDs.
                                                                delOLIDs.add(gifline.OrderLineID);
                                                                line.comboPromotionMSaleData.add
                                                                        (gifline);
                                                            }
                                                        }
                                                    } else if (line.LineType == 12) {
                                                        //多买赠的数据明细
                                                        lineData.comboPromotionGifts.add(line);
                                                    }
                                                }
                                            }
                                        } else if(lineData.LineType == 11 ||
                                                lineData.LineType == 12){
                                            // LineType 11 and 12 lines collect into ypxList the
                                            // LineType 18 lines whose SourceOLID points at them
                                            // with the same OrderType. They also collect every
                                            // attribute row with their OrderLineID into AttList,
                                            // which is created only when attributes is non-empty.
                                            lineData.ypxList = new ArrayList<SFA_Order_Line>();
                                            for (int j = 0; j < (lineDatas.size()); j ++) {
                                                final SFA_Order_Line lineData2 = lineDatas.get(j);
                                                if(lineData2.LineType == 18)
                                                if (StrUtil.nullToStr(lineData2.SourceOLID).equals
                                                        (lineData.OrderLineID) && lineData2.OrderType ==
                                                        lineData.OrderType) {
                                                    lineData.ypxList.add(lineData2);
                                                }
                                            }
                                            if(attributes != null && attributes
                                                    .size() > 0){//属性添加
                                                lineData.AttList = new ArrayList<>();
                                                for (int j = 0; j < attributes.size(); j++) {
                                                    if(lineData.OrderLineID .equals(attributes.get(j).OrderLineID)) {
                                                        lineData.AttList.add(attributes.get(j));
                                                    }
                                                }
                                            }

                                        }else if(txtTop == 201 || txtTop == 202){
                                            // Only lines not of type 17, 19, 11 or 12 reach this
                                            // branch; for bills, attributes and areas match by
                                            // WhsNO instead of OrderLineID. Each matching
                                            // attribute gets QTY from WhsNum and totalamount as
                                            // UnitPrice times QTY through BigDecimal, e.g. 3.5 × 4
                                            // gives 14.0. Each matching area gets PurNum from
                                            // WhsNum, and the area section starts expanded when at
                                            // least one area matches.
                                            if(attributes != null && attributes
                                                    .size() > 0){//属性添加
                                                lineData.AttList = new ArrayList<>();
                                                for (int j = 0; j < attributes.size(); j++) {
                                                    ShopAttribute shopAttribute =  attributes.get(j);
                                                    if(lineData.WhsNO.equals(attributes.get(j).WhsNO)){
                                                        shopAttribute.QTY = shopAttribute.WhsNum;
                                                        shopAttribute.unitPrice = shopAttribute.unitPrice;
                                                        shopAttribute.UnitPrice = shopAttribute.unitPrice;
                                                        shopAttribute.totalamount = new BigDecimal(shopAttribute.UnitPrice).multiply(new
                                                                BigDecimal(shopAttribute.QTY)).doubleValue();
                                                        lineData.AttList.add(attributes.get(j));
                                                    }
                                                }
                                            }
                                            if(warehouseAreaDatas != null && warehouseAreaDatas
                                                    .size() > 0){
                                                List<WarehouseAreaData> warehouseAreaLists = new ArrayList<>();
                                                for (int j = 0; j < warehouseAreaDatas.size(); j++) {
                                                    WarehouseAreaData warehouseAreaData =  warehouseAreaDatas.get(j);
                                                    if(lineData.WhsNO.equals(warehouseAreaDatas.get(j).WhsNO)){
                                                        warehouseAreaData.PurNum = warehouseAreaData.WhsNum;
                                                        warehouseAreaLists.add(warehouseAreaDatas.get(j));
                                                    }
                                                }
                                                if(warehouseAreaLists.size() > 0){
                                                    lineData.isHideWarehouseArea = false;
                                                }
                                                lineData.warehouseAreaList = warehouseAreaLists;
                                            }
                                        }
                                        // Example: lines A (type 10), B (type 18 pointing at A),
                                        // and a gift whose id is already in delOLIDs. A is shown
                                        // with B in its ypxList, and neither B nor the gift gets a
                                        // row of its own.
                                        if (lineData.issubmater == 0 && lineData.LineType != 18 &&
                                                !delOLIDs.contains(lineData.OrderLineID)) {
                                            showLines.add(lineData);
                                        }
                                    }
                                }
                                // Only the first LineType 12 row in showLines is inspected. The
                                // row before it is flagged localNextZeng, and the scan stops.
                                // Example: types [10, 12, 12] flag the first row only, and if the
                                // first 12 sits at index 0 nothing is flagged.
                                for (int i = 0; i < showLines.size(); i++) {
                                    if(showLines.get(i).LineType==12){//检索到赠品就去看看他前面那个是不是买品，是的话说明买赠一组
                                        if(i-1>=0){
                                            showLines.get(i-1).localNextZeng=true;
                                        }
                                        break;
                                    }
                                }

                                // With isDelivery 1 the parsed data goes straight to goDelivery.
                                // Otherwise a loaded order header gets initLayout and
                                // initViewByData. A warehouse bill header gets initLayout only, so
                                // the flow handling in initViewByData is skipped. When neither
                                // header came back, a toast asks the user to go back.
                                if(isDelivery == 1){
                                    goDelivery();
                                }else {
                                    if (headData != null) {
                                        initLayout();
                                        initViewByData();
                                    }else if(wHSBillDetailHeader != null){
                                        initLayout();
                                    } else {
                                        DialogUtil.showToast("数据为空，请返回上一个界面重新选择");
                                    }
                                }
                            } else {
                                DialogUtil.showToast(infoDataValue.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * Fills the whole screen and decides every bottom button. For txtTop 201 and 202 it first
     * swaps headData for an empty SFA_Order_Header_Detail, so the shared headData reads below can
     * run, and then overwrites most fields from wHSBillDetailHeader. Everything else reads
     * headData and the lists set by the last load.
     */
    private void initLayout() {
        if (txtTop == 201 || txtTop == 202) {
            headData = new SFA_Order_Header_Detail();
        }

        llContent.setVisibility(View.VISIBLE);

        ivOrderState.setVisibility(View.VISIBLE);//订单状态


        tvOrderCode.setText(StrUtil.nullToStr(headData.getOrderNo()));//订单编号
        if (txtTop == 201 || txtTop == 202) {
            tvOrderCode.setText(StrUtil.nullToStr(wHSBillDetailHeader.WhsBill));
        }
        tvOrderDate.setText(DateUtil.getDateStr(headData.getOrderDate(), "yyyy-MM-dd HH:mm"));//下单日期
        if (txtTop == 201 || txtTop == 202) {
            tvOrderDate.setText(DateUtil.getDateStr(wHSBillDetailHeader.WhsDate, "yyyy-MM-dd"));
        }
        if (txtTop == 201 || txtTop == 202) {
            findViewById(R.id.llWarehouse_qtck).setVisibility(View.VISIBLE);
            TextView tvTitleWarehouse_qtck = (TextView) findViewById(R.id.tvTitleWarehouse_qtck);
            if (txtTop == 201) {
                tvTitleWarehouse_qtck.setText("出库仓库:");
            } else if (txtTop == 202) {
                tvTitleWarehouse_qtck.setText("入库仓库:");
            }
            TextView tvWarehouse_qtck = (TextView) findViewById(R.id.tvWarehouse_qtck);
            tvWarehouse_qtck.setText(StrUtil.nullToStr(wHSBillDetailHeader.WarehouseName));
        }

        if (txtTop == 201 || txtTop == 202) {
            findViewById(R.id.llBustypeName).setVisibility(View.VISIBLE);
            TextView tvBustypeName = (TextView) findViewById(R.id.tvBustypeName);
            tvBustypeName.setText(StrUtil.nullToStr(wHSBillDetailHeader.BustypeName));
        }


        if (txtTop == 201 || txtTop == 202) {
            findViewById(R.id.llDriverIDsName).setVisibility(View.VISIBLE);
            TextView tvDriverIDsName = (TextView) findViewById(R.id.tvDriverIDsName);
            tvDriverIDsName.setText(StrUtil.nullToStr(wHSBillDetailHeader.DriverIDsName));
        }
        if (txtTop == 201 || txtTop == 202) {
            findViewById(R.id.llVehIDsName).setVisibility(View.VISIBLE);
            TextView tvVehIDsName = (TextView) findViewById(R.id.tvVehIDsName);
            tvVehIDsName.setText(StrUtil.nullToStr(wHSBillDetailHeader.VehName));
        }
        if (txtTop == 201 || txtTop == 202) {
            findViewById(R.id.llRemoverIDsName).setVisibility(View.VISIBLE);
            TextView tvRemoverIDsName = (TextView) findViewById(R.id.tvRemoverIDsName);
            tvRemoverIDsName.setText(StrUtil.nullToStr(wHSBillDetailHeader.RemoverIDsName));
        }

        // The department row shows when deptname is non-empty, or for any listed txtTop even with
        // an empty name. Bills take the name from the bill header.
        if (!TextUtils.isEmpty(headData.deptname) || txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 101 || txtTop == 102
                || txtTop == 201 || txtTop == 202 || txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29) {
            findViewById(R.id.llDeptname).setVisibility(View.VISIBLE);
            TextView tvDeptname = (TextView) findViewById(R.id.tvDeptname);
            if (txtTop == 201 || txtTop == 202) {
                tvDeptname.setText(StrUtil.nullToStr(wHSBillDetailHeader.deptname));
            } else {
                tvDeptname.setText(StrUtil.nullToStr(headData.deptname));
            }
        }

        // The sales type row is only for txtTop 1, 2, 4 and 5, and never when iswholesaler is 2;
        // in that case llWs below shows WsName instead.
        if ((txtTop == 1 || txtTop == 4 || txtTop == 2 || txtTop == 5) && headData.getIswholesaler() != 2) {
            findViewById(R.id.llSalesType).setVisibility(View.VISIBLE);
            TextView tvSalesType = (TextView) findViewById(R.id.tvSalesType);
            tvSalesType.setText(StrUtil.nullToStr(headData.SalesTypeName));
        }

        if (txtTop == 201 || txtTop == 202) {
            findViewById(R.id.llAgentuserName).setVisibility(View.VISIBLE);
            TextView tvAgentuserName = (TextView) findViewById(R.id.tvAgentuserName);
            if (txtTop == 201 || txtTop == 202) {
                tvAgentuserName.setText(StrUtil.nullToStr(wHSBillDetailHeader.AgentuserName));
            }
        }
        tvOrderType.setText(StrUtil.nullToStr(headData.SaleSourceName));//订单类型
        if (txtTop == 201 || txtTop == 202) {
            tvOrderType.setVisibility(View.GONE);
        }
        if (headData.getIspriority() == 1) {//是否优先配送
            tvJi.setVisibility(View.VISIBLE);
        } else {
            tvJi.setVisibility(View.GONE);
        }
        // For 8, 9, 201 and 202 the delivery-way and llCxInfo rows are removed. Otherwise
        // DeliveryMode 1, 2 or 3 picks a label, and any other value removes only the delivery-way
        // row.
        if (txtTop == 8 || txtTop == 9 || txtTop == 201 || txtTop == 202) {
            llPsWay.setVisibility(View.GONE);
            llCxInfo.setVisibility(View.GONE);
        } else {
            if (headData.getDeliveryMode() == 1) {//配送方式1:门店自提2:车辆配送3:工厂直配
                tvPsWay.setText(R.string.ps_way_store);//门店自提
            } else if (headData.getDeliveryMode() == 2) {
                tvPsWay.setText(R.string.ps_way_vehicle);//车辆配送
            } else if (headData.getDeliveryMode() == 3) {
                tvPsWay.setText(R.string.ps_way_factory);//工厂直配
            } else {
                llPsWay.setVisibility(View.GONE);
            }
        }
        if (headData.isimmediatepay == 1) {
            tvXf.setVisibility(View.VISIBLE);
        } else {
            tvXf.setVisibility(View.GONE);
        }
        // Bill statuses 1, 2 and 9 map to the save, audit and invalid icons. The headData block
        // below runs afterwards and replaces the icon if the placeholder header's status is 1 to 4
        // or 9.
        if (txtTop == 201 || txtTop == 202) {
            if (wHSBillDetailHeader.status == 1) {
                ivOrderState.setImageResource(R.drawable.icon_state_save);
            } else if (wHSBillDetailHeader.status == 2) {//审核
                ivOrderState.setImageResource(R.drawable.icon_state_audit);
            } else if (wHSBillDetailHeader.status == 9) {
                ivOrderState.setImageResource(R.drawable.icon_state_invalid);
            }
        }

        // Statuses 3 and 4 depend on mOrderType. 0 gives the delivery icon and 1 the wqsh icon. 2
        // gives the wqsh icon for txtTop 7, 29 and 729 and the ysh icon otherwise. A status
        // outside 1 to 4 and 9 leaves the bill icon or the layout default.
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
                if (txtTop == 7 || txtTop == 29 || txtTop == 729) {
                    ivOrderState.setImageResource(R.drawable.icon_state_wqsh);
                } else {
                    ivOrderState.setImageResource(R.drawable.icon_state_ysh);
                }
            }
        } else if (headData.getStatus() == 4) {
            if (mOrderType == 0) {
                ivOrderState.setImageResource(R.drawable.icon_state_delivery);
            } else if (mOrderType == 1) {
                ivOrderState.setImageResource(R.drawable.icon_state_wqsh);
            } else if (mOrderType == 2) {
                if (txtTop == 7 || txtTop == 29 || txtTop == 729) {
                    ivOrderState.setImageResource(R.drawable.icon_state_wqsh);
                } else {
                    ivOrderState.setImageResource(R.drawable.icon_state_ysh);
                }
            }
        } else if (headData.getStatus() == 9) {
            ivOrderState.setImageResource(R.drawable.icon_state_invalid);
        }

        if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29) {
            llCk.setVisibility(View.GONE);
        } else {
            llCk.setVisibility(View.GONE);
        }

        // The void reason row shows ErrorText for a status-9 order. Otherwise it shows
        // invalidReason when a bill header exists with status 9, and it is hidden in every other
        // case.
        if (headData.getStatus() == 9) {
            llZf.setVisibility(View.VISIBLE);
            tvZf.setText(StrUtil.nullToStr(headData.getErrorText()));
        } else {
            if (wHSBillDetailHeader != null && wHSBillDetailHeader.status == 9) {
                llZf.setVisibility(View.VISIBLE);
                tvZf.setText(StrUtil.nullToStr(wHSBillDetailHeader.invalidReason));
            } else {
                llZf.setVisibility(View.GONE);
            }
        }
        tvCustName.setText(StrUtil.nullToStr(headData.getName()));//客户名称
        if (txtTop == 201 || txtTop == 202) {
            // Prefers the objectsname from the WHSBillData extra, and falls back to the name in
            // the downloaded bill header.
            if (wHSBillData != null && !TextUtils.isEmpty(wHSBillData.objectsname)) {
                tvCustName.setText(StrUtil.nullToStr(wHSBillData.objectsname));
            } else {
                tvCustName.setText(StrUtil.nullToStr(wHSBillDetailHeader.objectsname));
            }
        }
        if ("19".equals(headData.SaleSourceID)) {
            llB2BInfo.setVisibility(View.VISIBLE);
        } else {
            llB2BInfo.setVisibility(View.GONE);
        }
        if (headData.getIswholesaler() == 2) {
            llWs.setVisibility(View.VISIBLE);
            tvWs.setText(StrUtil.nullToStr(headData.WsName));
        } else {
            llWs.setVisibility(View.GONE);
        }
        tvContact.setText(StrUtil.nullToStr(headData.getContactName()));//联系人
        tvMobile.setText(StrUtil.nullToStr(headData.contactmobile));
        tvAddress.setText(StrUtil.nullToStr(headData.getAddress()));//地址

        // This check must follow the four setText calls above, because it reads the texts just
        // written rather than the data fields.
        if (txtTop == 201 || txtTop == 202) {
            //客户信息全部为空时隐藏客户信息栏
            if (TextUtils.isEmpty(tvCustName.getText().toString())
                    && TextUtils.isEmpty(tvContact.getText().toString())
                    && TextUtils.isEmpty(tvAddress.getText().toString())
                    && TextUtils.isEmpty(tvMobile.getText().toString())) {
                findViewById(R.id.llCustInfo).setVisibility(View.GONE);
            }
        }

        tvSaleMan.setText(StrUtil.nullToStr(headData.getSalesMan()));
        if (txtTop == 201 || txtTop == 202) {
            findViewById(R.id.llSaleMan).setVisibility(View.GONE);
        }

        tvDriverByTh.setText(StrUtil.nullToStr(headData.DriverIDsName));
        // The row is shown only for these txtTop values and only with a non-empty name. The text
        // is set above in all cases, but the row keeps its layout visibility otherwise.
        if ((txtTop == 1 || txtTop == 2 || txtTop == 7 || txtTop == 29 || txtTop == 702 || txtTop == 729) && !TextUtils.isEmpty(headData.DriverIDsName)) {
            findViewById(R.id.llDriverByTh).setVisibility(View.VISIBLE);
        }

        //流程指示
        setProcessState(headData.getStatus());
        // Bills run setProcessState a second time with their own status, after the headData call
        // just above, so the bill status wins. Only the first two steps stay visible.
        if ((txtTop == 201 || txtTop == 202)) {
            setProcessState(wHSBillDetailHeader.status);

            processLine2.setVisibility(View.GONE);
            findViewById(R.id.llProVerify).setVisibility(View.GONE);
            findViewById(R.id.llProDelivery).setVisibility(View.GONE);
        }


        tvOrderUser.setText(StrUtil.nullToStr(headData.createuserName));//下单人
        if (txtTop == 201 || txtTop == 202) {
            tvOrderUser.setText(StrUtil.nullToStr(wHSBillDetailHeader.createduser));
        }
        // autoTelUI adds a tap-to-call icon and handler only when a number exists. The user's name
        // text set above is left unchanged.
        autoTelUI(tvOrderUser, findViewById(R.id.ivCreateuserTel), headData.createuserTel);//联系电话
        tvUserTel.setText(StrUtil.nullToStr(""));//联系电话

        tvOrderTime.setText(StrUtil.nullToStr(headData.getOrderDate()));//下单日期
        if (txtTop == 201 || txtTop == 202) {
            tvOrderTime.setText(StrUtil.nullToStr(wHSBillDetailHeader.createtime));
        }


        tvAuditUser.setText(StrUtil.nullToStr(headData.ConfirmUserName));//审核人员
        autoTelUI(tvAuditUser, findViewById(R.id.ivConfirmUserTel), headData.ConfirmUserTel);

        if (txtTop == 201 || txtTop == 202) {
            tvAuditUser.setText(StrUtil.nullToStr(wHSBillDetailHeader.ConfirmUser));

        }
        tvAuditTime.setText(StrUtil.nullToStr(headData.ConfirmDate));//审核时间
        if (txtTop == 201 || txtTop == 202) {
            tvAuditTime.setText(StrUtil.nullToStr(wHSBillDetailHeader.ConfirmDate));
        }

        tvDriver.setText(StrUtil.nullToStr(headData.getDriverNameTel()));       //司机
        autoTelUI(tvDriver, findViewById(R.id.ivDriverTel), headData.DriverTel);


        tvDriverTel.setText(StrUtil.nullToStr(""));//司机电话

        tvDeliveryDate.setText(StrUtil.nullToStr(headData.getDeliveryDate()));//交货时间

        tvVerifyUser.setText(StrUtil.nullToStr(headData.fwriteoffUser));//核销人、核销时间、核销状态
        tvVerifyTime.setText(StrUtil.nullToStr(headData.fwriteoffDate));
        tvVerifyState.setText(StrUtil.nullToStr(headData.fwriteoffStatuse));


        tvRemark.setText(StrUtil.nullToStr(headData.getRemark()));//订单备注

        if ((txtTop == 201 || txtTop == 202)) {
            findViewById(R.id.llRemark).setVisibility(View.GONE);
        }


        //订单标签
        if (headData != null) {
            // Marks as checked the tags in headData.orderTagList among the orderTags loaded in
            // initData's pre-step. initOrderTagUI then draws them, but only if the tag row is
            // visible.
            orderTagBvs = BasOrderTag.getBaseValue(orderTags, headData.orderTagList);
        }
        initOrderTagUI();


        tvMaterType.setText(StrUtil.nullToStr(headData.maternums)); //物料种数
        if (txtTop == 201 || txtTop == 202) {
            tvMaterType.setText(StrUtil.nullToStr(wHSBillDetailHeader.SumMaterID));
        }


        tvMaterTotal.setText(StrUtil.nullToStr(headData.getQTY()));//物料总数
        if (txtTop == 201 || txtTop == 202) {
            tvMaterTotal.setText(StrUtil.nullToStr(wHSBillDetailHeader.SumWhsNum));
        }


        tvMaterAmount.setText("¥" + StrUtil.formatDoubleStr(headData.getTotalAmount(), "#,##0.00"));//物料总金额
        if (txtTop == 201 || txtTop == 202) {
            tvMaterAmount.setText("¥" + StrUtil.formatDoubleStr(wHSBillDetailHeader.totalWhsAmount, "#,##0.00"));
        }

        //物料明细
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        tvXj.setText("¥" + StrUtil.formatDoubleStr(headData.facttotalAmount, "#,##0.00"));    //小计金额

        //统计返配、返机柜、退货品的金额与优惠
        if (("5".equals(headData.SaleSourceID) || "4".equals(headData.SaleSourceID))) {
            // Runs only for SaleSourceID "4" or "5", and sums over lineDatas rather than
            // showLines. It adds up the amounts and discounts of return-goods lines, LineType 58
            // lines and LineType 158 lines, and reveals each matching row. Example: two unlinked
            // return lines of 12.00 and 8.00 give thVal 20.00, show the return row and show
            // tvReturnGoodPriceSymbol.
            double fpxVal = 0.00;   //返配商品
            double fjgVal = 0.00;   //返机柜商品
            double fpxDis = 0.00;   //返配商品折扣
            double fjgDis = 0.00;   //返机柜商品折扣
            double thVal = 0.00;   //退货价格
            double thDis = 0.00;   //退货折扣
            for (int i = 0; i < lineDatas.size(); i++) {    //循环统计商品返配、返机柜商品金额
                SFA_Order_Line line = lineDatas.get(i);
                //退货品金额、折扣
                if (ShopOrderSubmitUtil.isOrderTypeReturnGoods(headData, line)) {
                    //关联行的主行类型为17或19时不统计金额
                    int parentLineType = getMasterLineType(lineDatas, line);
                    // A return line with no SourceOLID is always counted. A linked one is counted
                    // unless getMasterLineType reports 17 or 19 for it; a result of 0 counts too.
                    // The row is shown either way.
                    if (TextUtils.isEmpty(line.SourceOLID) || (parentLineType != 17 && parentLineType != 19)) {
                        thVal += line.totalamountDis;
                        thDis += line.getDiscount();
                    }
                    llReturnGoodPrice.setVisibility(View.VISIBLE);
                    llYhByReturnGood.setVisibility(View.VISIBLE);
                } else if (line.LineType == 58) {
                    fpxVal += line.totalamountDis;
                    fpxDis += line.getDiscount();
                    llFpx.setVisibility(View.VISIBLE);
                    llYhByFpx.setVisibility(View.VISIBLE);
                } else if (line.LineType == 158) {
                    fjgVal += line.totalamountDis;
                    fjgDis += line.getDiscount();
                    llFjg.setVisibility(View.VISIBLE);
                    llYhByFjg.setVisibility(View.VISIBLE);
                }
            }
            // The symbol views appear only for a positive total. A total of 0 still prints ¥0.00
            // in the amount view beside them.
            if (fpxVal > 0.00) {
                tvFpxSymbol.setVisibility(View.VISIBLE);
            } else {
                tvFpxSymbol.setVisibility(View.GONE);
            }
            if (fjgVal > 0.00) {
                tvFjgSymbol.setVisibility(View.VISIBLE);
            } else {
                tvFjgSymbol.setVisibility(View.GONE);
            }
            tvFpxPrice.setText("¥" + StrUtil.formatDoubleStr(fpxVal, "#,##0.00"));    //返配商品金额
            tvFjgPrice.setText("¥" + StrUtil.formatDoubleStr(fjgVal, "#,##0.00"));    //返机柜金额
            //退货品金额、退货折扣
            if (thVal > 0.00) {
                tvReturnGoodPriceSymbol.setVisibility(View.VISIBLE);
            } else {
                tvReturnGoodPriceSymbol.setVisibility(View.GONE);
            }
            tvReturnGoodPrice.setText("¥" + StrUtil.formatDoubleStr(thVal, "#,##0.00"));    //退货品金额
            tvSalePriceByFpx.setText("¥" + StrUtil.formatDoubleStr(fpxDis, "#,##0.00"));            //返配商品优惠
            tvSalePriceByFjg.setText("¥" + StrUtil.formatDoubleStr(fjgDis, "#,##0.00"));            //返机柜优惠
            tvSalePriceByReturnGood.setText("¥" + StrUtil.formatDoubleStr(thDis, "#,##0.00"));    //退货品优惠金额
        }

        // tvYh shows the discount's absolute value, and tvYhFu appears only when the stored value
        // is positive. Example: TotalDiscount 5 shows ¥5.00 with tvYhFu; -5 shows ¥5.00 without
        // it; 0 shows ¥0.00 without it.
        double disCountt = Math.abs(headData.getTotalDiscount());
        tvYh.setText("¥" + StrUtil.formatDoubleStr(disCountt, "#,##0.00"));
        if (headData.getTotalDiscount() != 0) {
            if (headData.getTotalDiscount() > 0) {
                tvYhFu.setVisibility(View.VISIBLE);
            } else {
                tvYhFu.setVisibility(View.GONE);
            }

        } else {
            tvYhFu.setVisibility(View.GONE);
        }
        tvZk.setText("¥" + StrUtil.formatDoubleStr(headData.discountcost, "#,##0.00"));
        // Unlike the discount above, discountcost shows tvZkFu for any non-zero value, negative
        // included.
        if (headData.discountcost != 0) {
            tvZkFu.setVisibility(View.VISIBLE);
        } else {
            tvZkFu.setVisibility(View.GONE);
        }
        tvHj.setText("¥" + StrUtil.formatDoubleStr(headData.getTotalAmount(), "#,##0.00"));            //合计
        if (txtTop == 201 || txtTop == 202) {
            tvHj.setText("¥" + StrUtil.formatDoubleStr(wHSBillDetailHeader.totalWhsAmount, "#,##0.00"));
        }


        // isBtnGone hides the bar and tvRight outright. Bills show btn2 at status 1 or a void btn1
        // at status 2, and collapse the bar if none of btn1 to btn4 ends up visible. All other
        // documents follow the order-status rules below.
        if (isBtnGone) {
            llBottom.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
        } else if (txtTop == 201 || txtTop == 202) {
            llBottom.setVisibility(View.VISIBLE);
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);

            if (wHSBillDetailHeader.status == 1) {
                btn2.setVisibility(View.VISIBLE);
            } else if (wHSBillDetailHeader.status == 2) {//审核
                btn1.setVisibility(View.VISIBLE);
                btn1.setText("作废");
                // The button is made visible and labelled first, and then given to
                // moduleBtnService.checkBtnInfo with its enum. Every button below follows the same
                // order, so checkBtnInfo sees the visibility chosen here.
                moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, btn1, null);
            }
            if (btn1.getVisibility() != View.VISIBLE && btn2.getVisibility() != View.VISIBLE && btn3.getVisibility() != View.VISIBLE && btn4.getVisibility() != View.VISIBLE) {
                //四个按钮都没显示时 才给这个布局设置不显示
                llBottom.setVisibility(View.GONE);
            }
        } else {
            llBottom.setVisibility(View.VISIBLE);
            if (headData.getStatus() == 1) {
                // At status 1, only the order's creator, or anyone arriving from module 703, may
                // edit or revoke. tvRight becomes the edit action unless IsApplyOrder is 1 or
                // txtTop is 4. After btn1 is labelled revoke, 703 hides btn0 and btn1, txtTop 5
                // also hides tvRight, txtTop 1, 2, 7 and 29 follow appSOShowDelOrInvBtn, and any
                // other txtTop shows btn1.
                if (txtTopMoudle == 703 || TrSetData.USER_ID.equals(headData.getUserID())) {

                    if (headData.IsApplyOrder == 1) {
                        tvRight.setVisibility(View.GONE);
                    } else if (txtTop == 4) {
                        tvRight.setVisibility(View.GONE);
                    } else {
                        tvRight.setVisibility(View.VISIBLE);
                        tvRight.setText("修改");
                        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_xiugai, tvRight, null);
                    }
                    btn1.setText("撤销");
                    if (txtTopMoudle == 703) {
                        btn0.setVisibility(View.GONE);
                        btn1.setVisibility(View.GONE);
                    } else if (txtTop == 5) {
                        tvRight.setVisibility(View.GONE);
                        btn0.setVisibility(View.GONE);
                        btn1.setVisibility(View.GONE);
                    } else if (txtTop == 1 || txtTop == 2 || txtTop == 7 || txtTop == 29) {

                        if (appSOShowDelOrInvBtn == 0) {
                            btn0.setVisibility(View.GONE);
                            btn1.setVisibility(View.GONE);
                        } else if (appSOShowDelOrInvBtn == 1) {
                            btn0.setVisibility(View.VISIBLE);
                            btn1.setVisibility(View.GONE);
                        } else if (appSOShowDelOrInvBtn == 2) {
                            btn0.setVisibility(View.GONE);
                            btn1.setVisibility(View.VISIBLE);
                        } else if (appSOShowDelOrInvBtn == 3) {
                            btn0.setVisibility(View.VISIBLE);
                            btn1.setVisibility(View.VISIBLE);
                        }


                    } else {
                        btn1.setVisibility(View.VISIBLE);
                    }
                    moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_chexiao, btn1, null);

                    //走审批流程的单据不显示撤销
                    if (flowUseFlag) {
                        // This runs after checkBtnInfo for btn1, so when isFlowUseByApprove holds
                        // it hides revoke whatever that call left.
                        if (flowApprovalDetailsModel != null && flowApprovalDetailsModel.isFlowUseByApprove()) {
                            btn1.setVisibility(View.GONE);
                        }
                    }
                } else {
                    tvRight.setVisibility(View.GONE);
                    btn1.setVisibility(View.GONE);
                }

                // btn2 (audit) always shows from module 703. Otherwise user types "0001", "0006"
                // and "0007" do not get it and all other types do.
                if (txtTopMoudle == 703) {
                    btn2.setVisibility(View.VISIBLE);
                } else if ("0001".equals(TrSetData.UserType) || "0006".equals(TrSetData.UserType) || "0007".equals(TrSetData.UserType)) {
                    btn2.setVisibility(View.GONE);
                } else {
                    btn2.setVisibility(View.VISIBLE);
                }
                if (txtTop == 4) {
                    // btn4 appears for txtTop 4 and 5 only when isVanAndDelivery is "1"; other
                    // txtTop values leave it at the layout default.
                    if ("1".equals(basConfigMap.get("isVanAndDelivery"))) {
                        btn4.setVisibility(View.VISIBLE);
                    }
                } else if (txtTop == 5) {
                    if ("1".equals(basConfigMap.get("isVanAndDelivery"))) {
                        btn4.setVisibility(View.VISIBLE);
                    }
                }
            } else if (headData.getStatus() == 2 || headData.getStatus() == 3 || headData.getStatus() == 4) {
                // For statuses 2 to 4, tvRight offers immediate dispatch for txtTop 1, or
                // immediate receipt for 2 and 702. This needs status 2, the matching config flag
                // on, and iswholesaler other than 2. Its click then runs initData(1, 2), which
                // ends in goDelivery.
                if ((txtTop == 1) && isAPPXSDDAllowLJPS && headData.getStatus() == 2 && headData.getIswholesaler() != 2) {
                    tvRight.setVisibility(View.VISIBLE);
                    tvRight.setText("立即发货");
                    moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_lijifahuo, tvRight, null);
                } else if ((txtTop == 2 || txtTop == 702) && isAPPTHDDAllowLJSH && headData.getStatus() == 2 && headData.getIswholesaler() != 2) {
                    tvRight.setVisibility(View.VISIBLE);
                    tvRight.setText("立即收货");
                    moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_lijishouhuo, tvRight, null);
                } else {
                    tvRight.setVisibility(View.GONE);
                }



                btn2.setVisibility(View.GONE);
                // When isResult is set and txtTop is 4, 5, 8 or 9, btn1 is the settlement action
                // and voiding moves to btn1_0. In every other case voiding stays on btn1.
                // Settlement needs IsVanSaleRepRP for txtTop 4 and isAPPAllowToPay for 5, 8 and 9.
                if (isResult) {

                    if (txtTop == 4 || txtTop == 5 || txtTop == 8 || txtTop == 9) {
                        if ((txtTop == 4) && IsVanSaleRepRP) {
                            if (headData.getStatus() != 9) {
                                btn1.setVisibility(View.VISIBLE);//设置立即结算
                                btn1.setText("立即结算");
                                moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_lijifukuan, btn1, null);
                            }

                        } else if ((txtTop == 5 || txtTop == 8 || txtTop == 9) && isAPPAllowToPay) {
                            if (headData.getStatus() != 9) {
                                btn1.setVisibility(View.VISIBLE);//设置立即结算
                                btn1.setText("立即结算");
                                moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_lijifukuan, btn1, null);

                            }
                        } else {

                            btn1.setVisibility(View.GONE);
                        }


                        //isCanInValid判断是否有作废权限
                        if (isCanInValid) {
                            // With isCanInValid, user types "0001", "0006" and "0007" may void
                            // only txtTop 4 or 5 orders at status 4, or orders they created
                            // themselves; other user types always may. Example: a "0006" user
                            // viewing another user's txtTop 8 order at status 3 gets no btn1_0.
                            if ("0001".equals(TrSetData.UserType) || "0006".equals(TrSetData.UserType) || "0007".equals(TrSetData.UserType)) {

                                if (((txtTop == 4 || txtTop == 5) && headData.getStatus() == 4)) {
                                    btn1_0.setVisibility(View.VISIBLE);
                                    btn1_0.setText("作废");
                                    moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, btn1_0, null);
                                } else if (TrSetData.USER_ID.equals(headData.getUserID())) {
                                    btn1_0.setVisibility(View.VISIBLE);
                                    btn1_0.setText("作废");
                                    moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, btn1_0, null);
                                } else {
                                    btn1_0.setVisibility(View.GONE);
                                }

                            } else {
                                btn1_0.setVisibility(View.VISIBLE);
                                btn1_0.setText("作废");
                                moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, btn1_0, null);
                            }
                        } else {
                            btn1_0.setVisibility(View.GONE);
                        }
                    } else {

                        // Same permission rule as for btn1_0, applied to btn1 because here btn1 is
                        // not needed for settlement.
                        if (isCanInValid) {
                            if ("0001".equals(TrSetData.UserType) || "0006".equals(TrSetData.UserType) || "0007".equals(TrSetData.UserType)) {

                                if (((txtTop == 4 || txtTop == 5) && headData.getStatus() == 4)) {
                                    btn1.setVisibility(View.VISIBLE);
                                    btn1.setText("作废");
                                    moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, btn1, null);
                                } else if (TrSetData.USER_ID.equals(headData.getUserID())) {
                                    btn1.setVisibility(View.VISIBLE);
                                    btn1.setText("作废");
                                    moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, btn1, null);
                                } else {
                                    btn1.setVisibility(View.GONE);
                                }

                            } else {
                                btn1.setVisibility(View.VISIBLE);
                                btn1.setText("作废");
                                moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, btn1, null);
                            }
                        } else {
                            btn1.setVisibility(View.GONE);
                        }

                    }

                } else {
                    // Without isResult the void rule is the same, again on btn1. isCanInValid
                    // false hides btn1 for every user type.
                    if (isCanInValid) {
                        if ("0001".equals(TrSetData.UserType) || "0006".equals(TrSetData.UserType) || "0007".equals(TrSetData.UserType)) {

                            if (((txtTop == 4 || txtTop == 5) && headData.getStatus() == 4)) {
                                btn1.setVisibility(View.VISIBLE);
                                btn1.setText("作废");
                                moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, btn1, null);
                            } else if (TrSetData.USER_ID.equals(headData.getUserID())) {
                                btn1.setVisibility(View.VISIBLE);
                                btn1.setText("作废");
                                moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, btn1, null);
                            } else {
                                btn1.setVisibility(View.GONE);
                            }

                        } else {
                            btn1.setVisibility(View.VISIBLE);
                            btn1.setText("作废");
                            moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, btn1, null);
                        }
                    } else {
                        btn1.setVisibility(View.GONE);
                    }


                }

            } else if (headData.getStatus() == 9) {//9:已作废
                // A voided order hides btn1 and btn2 only; tvRight, btn0, btn1_0 and btn4 keep the
                // layout defaults.
                btn1.setVisibility(View.GONE);
                btn2.setVisibility(View.GONE);

            }
        }
        // Application orders show the application block: the reason, the attachment grid, and the
        // process users split by usertype "1", "2" and "3". When proUserList is empty the
        // applicant row is not filled and the approve bar keeps its layout visibility.
        if (headData.IsApplyOrder == 1) {
            llSxInfo.setVisibility(View.VISIBLE);

            tvSqReason.setText(StrUtil.nullToStr(headData.ApplyReason));
            //附件集合不为空，则初始化
            if (attachList != null && attachList.size() > 0) {
                SqPicAdapter sqPicAdapter = new SqPicAdapter(attachList);
                gvSqPic.setAdapter(sqPicAdapter);
            }

            if (proUserList != null && proUserList.size() > 0) {
                List<ProcessUser> sqList = new ArrayList<ProcessUser>();
                List<ProcessUser> csList = new ArrayList<ProcessUser>();
                List<ProcessUser> spList = new ArrayList<ProcessUser>();

                for (int i = 0; i < proUserList.size(); i++) {
                    ProcessUser proUser = proUserList.get(i);
                    if ("1".equals(proUser.usertype)) {//1:申请人，2:抄送人，3:审批人
                        sqList.add(proUser);
                    } else if ("2".equals(proUser.usertype)) {
                        csList.add(proUser);
                    } else if ("3".equals(proUser.usertype)) {
                        spList.add(proUser);
                    }
                }
                //申请人只取第一条数据显示在申请人栏
                if (sqList.size() > 0) {
                    // Only the first applicant's name and time are shown, even if several usertype
                    // "1" rows come back.
                    tvSqUser.setText(StrUtil.nullToStr(sqList.get(0).username));
                    tvSqTime.setText(StrUtil.nullToStr(sqList.get(0).opdate));
                }


                if (csList.size() > 0) {
                    CsUserAdapter csUserAdapter = new CsUserAdapter(csList);

                    llCsUser.setVisibility(View.VISIBLE);
                    gvCsUser.setAdapter(csUserAdapter);
                } else {
                    //没有抄送人则隐藏抄送人栏
                    llCsUser.setVisibility(View.GONE);
                }

                if (spList.size() > 0) {
                    SpUserAdapter spUserAdapter = new SpUserAdapter(spList);
                    lvSpUser.setAdapter(spUserAdapter);
                }

                //判断待审批的审批人中是否有自己 有才显示审批按钮
                boolean isSelfApprover = false;
                if (spList.size() > 0) {
                    for (int i = 0; i < spList.size(); i++) {
                        // The approve bar appears only in approval mode, when the current user is
                        // among the usertype "3" rows with status 0, and while the order is still
                        // at status 1.
                        if (spList.get(i).userid.equals(TrSetData.USER_ID) && spList.get(i).status == 0 && headData.getStatus() == 1) {
                            isSelfApprover = true;
                            break;
                        }
                    }
                }
                if (isApprove && isSelfApprover) {
                    llApprove.setVisibility(View.VISIBLE);

                } else {
                    llApprove.setVisibility(View.GONE);
                }
            }


        } else {
            llSxInfo.setVisibility(View.GONE);
        }

        if (orderPayments != null && orderPayments.size() > 0) {

            // Only the first payment row is read, and the QR block shows only when its
            // paymentQRcode is non-empty.
            String url = orderPayments.get(0).paymentQRcode;
            if (!TextUtils.isEmpty(url)) {
                findViewById(R.id.llPaymentQRcode).setVisibility(View.VISIBLE);
                ImageView ivPaymentQRcode = (ImageView) findViewById(R.id.ivPaymentQRcode);
                ivPaymentQRcode.setVisibility(View.VISIBLE);
                QrCodeUtil.createQr(this, url, ivPaymentQRcode, null);

            }

        }

        //结算客户与下单客户不同时才显示结算客户名称
        TextView tvCustName = (TextView) findViewById(R.id.tvSettlecustomername);
        // The local tvCustName shadows the field of the same name, so the customer name set
        // earlier is untouched. The comparison calls getCustomerID().equals, so it expects a
        // non-null customer id once a settle customer id is present.
        if (!TextUtils.isEmpty(headData.settlecustomerid) && !headData.getCustomerID().equals(headData.settlecustomerid)) {
            findViewById(R.id.llSettlecustomername).setVisibility(View.VISIBLE);
            tvCustName.setText(headData.settlecustomername);
        }
        if ((txtTop == 7 || txtTop == 29 || txtTop == 2 || txtTop == 729 || txtTop == 702)&& (!TextUtils.isEmpty(headData.porderno))) {
            findViewById(R.id.llPorderno).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvPorderno)).setText(headData.porderno);
        }

        // The payment status text appears only when PaymentStatus is non-empty, and is otherwise
        // left as the layout has it.
        TextView tvPaymentStatus = (TextView) findViewById(R.id.tvPaymentStatus);
        if (!TextUtils.isEmpty(headData.PaymentStatus) ) {
            tvPaymentStatus.setVisibility(View.VISIBLE);
            tvPaymentStatus.setText(headData.PaymentStatus);

        }

        // These four checks run last, after all visibility decisions above, for the delete, audit,
        // resubmit and print buttons.
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_delete, btn0, null);   //删除
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_submit, btn2, null);   //提交
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_tijiao, btn4, null);
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dayin, btn3, null);   //打印


    }
    private void listener(){
        // Installs the click handlers. Most read headData at click time, so they act on the header
        // from the latest completed load.
        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(headData.contactmobile)){
                    PhoneUtil.callPhone(OrderDetailActivity.this,headData.contactmobile);
                }else{
                    DialogUtil.showToast("电话号码为空");
                }
            }
        });
        // Applies the initial isOpen before the first toggle, so the label, arrow and list agree
        // from the start.
        if(isOpen){
            tvOpen.setText("收起");
            ivOpen.setImageResource(R.drawable.arrow_up1);
            listView.setVisibility(View.VISIBLE);
        }else{
            tvOpen.setText("展开");
            ivOpen.setImageResource(R.drawable.arrow_down1);
            listView.setVisibility(View.GONE);
        }
        llOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOpen=!isOpen;
                if(isOpen){
                    tvOpen.setText("收起");
                    ivOpen.setImageResource(R.drawable.arrow_up1);
                    listView.setVisibility(View.VISIBLE);
                }else{
                    tvOpen.setText("展开");
                    ivOpen.setImageResource(R.drawable.arrow_down1);
                    listView.setVisibility(View.GONE);
                }
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One view, three actions. Approval mode opens the approval history. Status 1 runs
                // goEdit. Any other status reloads through initData(1, 2), which ends in
                // goDelivery instead of redrawing.
                if(isApprove){
                    viewHisApply();
                }else{
                    if(headData.getStatus()==1){
                        goEdit();
                    }else{
                        initData(1,2);
                    }
                }
            }
        });
        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete is offered only at status 1; revokeOrder repeats the check before
                // posting.
                if(headData.getStatus()==1) {
                    revokeOrder(3,"");
                }
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btn1 settles through goPay for isResult with txtTop 4, 5, 8 or 9, matching how
                // initLayout labelled it. Otherwise it opens the reason dialog, with type 1 for a
                // saved order and 2 for any other status.
                if(isResult&&(txtTop==4||txtTop==5||txtTop==8||txtTop==9)){
                    goPay();
                }else{
                    if(headData.getStatus()==1) {
                        showInvalidDialog(1);
                    }else{
                        showInvalidDialog(2);
                    }
                }
            }
        });
        btn1_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(headData.getStatus()==1) {
                    showInvalidDialog(1);
                }else{
                    showInvalidDialog(2);
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Warehouse bills are audited through QtcrkOrderBuiness and orders through
                // OrderBuiness.
                if(txtTop==201||txtTop==202){
                    auditQtcrkOrder();
                }else{
                    auditOrder();
                }
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                print();
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goEditTj();
            }
        });
        llB2BInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getB2BPayInfo();
            }
        });
        gvSqPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Builds a gallery list of every attachment URL and opens PictureGalleryMainAct at
                // the tapped position.
                if(attachList!=null&&attachList.size()>0){
                    List<FKImgData> imagesList = new ArrayList<FKImgData>();
                    for(int i=0;i<attachList.size();i++){
                        AttachmentModel attachData=attachList.get(i);
                        FKImgData fkImgData = new FKImgData();
                        fkImgData.setPhotoUrl(attachData.attUrl);
                        imagesList.add(fkImgData);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imageList", (Serializable) imagesList);
                    bundle.putInt("currPosition", position);
                    Intent intent = new Intent(OrderDetailActivity.this, PictureGalleryMainAct.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Under an active flow the decision goes to FlowPopWin with status 2, 1 or 3.
                // Without one, reject and agree use dealApprove, and overrule does nothing.
                if(flowUseFlag){
                    showInvalidFlowDialog(2);
                }else {
                    dealApprove(2);
                }
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(flowUseFlag){
                    showInvalidFlowDialog(1);
                }else {
                    dealApprove(1);
                }
            }
        });
        btnOverrule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(flowUseFlag){
                    showInvalidFlowDialog(3);
                }
            }
        });
    }

    /**
     * 作废确认
     */
    private void showInvalidDialog(int type){
        // Asks for a non-empty reason and routes it. txtTop 4, 5, 8 and 9 go to invalidOrder, and
        // 201 and 202 to invalidQtcrkOrder. Any other txtTop sends a saved order (type 1) under an
        // active flow to flowRequest with state 4, and everything else to revokeOrder(type,
        // reason). An empty reason shows a toast and keeps the dialog open.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view= View.inflate(this,R.layout.approve_dialog,null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        TextView tvTitle= (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("作废原因");
        final EditText etComments = (EditText) view.findViewById(R.id.etComments);
        etComments.setHint("请输入");
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        TextView tvSure = (TextView) view.findViewById(R.id.tvSure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content=etComments.getText().toString();
                if(TextUtils.isEmpty(content)){
                    DialogUtil.showToast("作废原因不能为空");
                }else{
                    dialog.cancel();
                    if(txtTop==4||txtTop==5||txtTop==8||txtTop==9){
                        invalidOrder(content);
                    }else if(txtTop==201||txtTop==202){
                        invalidQtcrkOrder(content);
                    }else{
                        if(flowUseFlag&&type==1){
                            flowRequest(4,content);
                        }else{
                            revokeOrder(type,content);
                        }
                    }

                }
            }
        });

    }


    /**
     * 更新消息状态
     */
    private void updateMsgState() {
        // Reports through Update_Approvers_Status that the application with mOrderID and applyType
        // was opened. Success only sets RESULT_OK for the caller and leaves the screen open;
        // failures show a toast.
        BaseUploadReqModel reqModel = new BaseUploadReqModel();
        List<Map<String, Object>> listParam = new ArrayList<>();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("applyid", StrUtil.nullToStr(mOrderID));
        paramMap.put("applyType", applyType);
        listParam.add(paramMap);
        BaseUploadDataModel uploadDataModel = new BaseUploadDataModel();
        uploadDataModel.setMethodName("Update_Approvers_Status");
        uploadDataModel.setParams(listParam);
        reqModel.getUploadData().add(uploadDataModel);

        String requestJson = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + requestJson);
        String host = DMSGlobalService.getAPIPageUpload(this);

        DMSAsynTask asynTask = DMSAsynTask.create(this);
        asynTask.setShow(false);
        asynTask.addLoginComm().setParameter(host).setParameterBody(requestJson)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel mBaseResModel = (BaseResModel) dataResult.getDatas();
                            if (dataResult.isResult2()) {
                                if (mBaseResModel.isResult()) {
                                    setResult(RESULT_OK);
                                } else {
                                    DialogUtil.showToast(mBaseResModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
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
     * 查看审批历史
     */
    private void viewHisApply() {
        // Opens the approval history with request 1022. onActivityResult has no branch for that
        // code, so a RESULT_OK from it reloads through the generic branch.
        Bundle extras = new Bundle();
        Intent intent=new Intent(this, HisApplyMainAct.class);
        startActivityForResult(intent,1022);
    }
    /**
     * 处理审批
     */
    private void dealApprove(final int txtTop){
        // The parameter shadows the txtTop field and carries the decision: 1 titles the dialog as
        // approval, anything else as rejection. The comment is sent without validation, so an
        // empty text is accepted.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view= View.inflate(this,R.layout.approve_dialog,null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        TextView tvTitle= (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(txtTop ==1?"审批同意":"审批拒绝");
        final EditText etComments = (EditText) view.findViewById(R.id.etComments);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        TextView tvSure = (TextView) view.findViewById(R.id.tvSure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                String content=etComments.getText().toString();
                goDealApply(txtTop,content);
            }
        });

    }

    private void goDealApply(int status,String approveContent){
        // Posts the decision with applytype from headData. Success sets RESULT_OK and closes the
        // screen; any failure keeps it open with a toast.
        BaseUploadReqModel reqModel = new BaseUploadReqModel();
        List<Map<String, Object>> listParam = new ArrayList<>();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("orderid", mOrderID);
        paramMap.put("approveStauts", status);  //1 审批通过,2 审批拒绝
        paramMap.put("approveContent", approveContent);
        paramMap.put("applytype", headData.ApplyType);
        listParam.add(paramMap);
        BaseUploadDataModel uploadDataModel = new BaseUploadDataModel();
        uploadDataModel.setMethodName("Update_Sales_order_Approvers_AuditStatus");
        uploadDataModel.setParams(listParam);
        reqModel.getUploadData().add(uploadDataModel);

        String requestJson = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + requestJson);
        String host = DMSGlobalService.getAPIPageUpload(this);

        DMSAsynTask asynTask = DMSAsynTask.create(this);
        asynTask.addLoginComm().setParameter(host).setParameterBody(requestJson)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel mBaseResModel = (BaseResModel) dataResult.getDatas();
                            if (dataResult.isResult2()) {
                                if (mBaseResModel.isResult()) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    DialogUtil.showToast(mBaseResModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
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

    private void goPay() {
        // Looks up the order list for this order's GUID, then opens a payment screen with request
        // 111. txtTop 4 goes to LjskAct and other txtTop values go to PayMainAct with the customer
        // extra and the amount repeated as money. A RESULT_OK from either reloads through
        // onActivityResult's generic branch.
        String host = DMSGlobalService.getAPIPageDownload(this);
        TableModel tableModel = new TableModel("SFAOrderID").addParams("OrderGUID", headData.getOrderGUID());
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        String requestJson = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + requestJson);
        DMSAsynTask asynTask = DMSAsynTask.create(this);
        asynTask.addLoginComm().setParameter(host).setParameterBody(requestJson)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel mBaseResModel = (BaseResModel) dataResult.getDatas();
                            if (dataResult.isResult()) {
                                if (mBaseResModel.isResult()) {
                                    List<Order> orderList=((BaseModel) mBaseResModel.getData()).getSFAOrderID();

                                    // For txtTop 4 without isAPPAllowToPay, a negative total is
                                    // blocked. Example: TotalAmount "-20" shows the no-permission
                                    // toast and nothing opens, while "20" proceeds.
                                    if(txtTop==4&&!isAPPAllowToPay&&StrUtil.nullToDouble(headData.getTotalAmount())<0){
                                        DialogUtil.showToast("此用户无收款权限");
                                        return;
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putString("name", headData.settlecustomername);//客户名称
                                    bundle.putString("bianhao", headData.getCustomerCode());//客户编号
                                    bundle.putString("custoID", headData.settlecustomerid);//客户ID
                                    bundle.putString("date", DateUtil.getDateStr("yyyy-MM-dd"));//日期
                                    bundle.putString("dizhi", headData.getAddress());//地址
                                    bundle.putString("jine", headData.getTotalAmount()); //金额
                                    bundle.putString("lxr", headData.getContactName());//联系人
                                    bundle.putSerializable("orderList", (ArrayList<Order>)orderList);//订单列表
                                    if(txtTop==4){
                                        Intent mIntent = new Intent(OrderDetailActivity.this, LjskAct.class);
                                        mIntent.putExtras(bundle);
                                        startActivityForResult(mIntent, 111);
                                    }else{
                                        bundle.putSerializable("customer", customer);
                                        bundle.putString("money", headData.getTotalAmount());
                                        Intent mIntent = new Intent(OrderDetailActivity.this, PayMainAct.class);
                                        mIntent.putExtras(bundle);
                                        startActivityForResult(mIntent, 111);
                                    }

                                } else {
                                    DialogUtil.showToast(mBaseResModel.getErrorMsg());
                                }
                            } else {

                                DialogUtil.showToast(dataResult.getInfo());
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
     * 促销商品分类
     *
     * @param lines 需要分类的订单商品明细
     * @param attributes 订单商品属性列表
     * @param priceType 价格类型
     */
    public static List<BasMaterielComboPromotionData> formatCombo(List<SFA_Order_Line> lines,List<ShopAttribute> attributes,int priceType) {
        // Rebuilds combo-promotion items for an editor from raw order lines. It removes every
        // LineType 19 line, and every line linked to one, from the given list, so callers pass a
        // copy and keep the remainder for normal lines. There are four passes: collect the combos,
        // split their linked lines into buys (11) and gifts (12), attach the 12 lines linked to
        // each buy, and drop one further linked line per member. Material rows are then looked up
        // by quoted MaterID lists.
        List<BasMaterielComboPromotionData> retList = new ArrayList<>();
        List<SFA_Order_Line> comboLines = new ArrayList<>();

        /**
         * 一级拆分，订单商品分类，组合促销主商品
         */
        String pmaterids19 = "";
        Iterator<SFA_Order_Line> orderLineItr = lines.iterator();
        while (orderLineItr.hasNext()) {
            SFA_Order_Line item = orderLineItr.next();
            if (item.LineType == 19) {
                if(pmaterids19.length()>0){
                    pmaterids19 += ",";
                }
                // Builds a quoted, comma-separated list for
                // BasMaterielData.getMapBasMaterielByArrStr, e.g. combos with MaterIDs M1 and M2
                // give 'M1','M2'. The other pmaterids strings below are built the same way.
                pmaterids19+="'"+item.getMaterID()+"'";
                comboLines.add(item);
                // Removing through the iterator lets the loop change the list while walking it
                // without a ConcurrentModificationException.
                orderLineItr.remove();
            }
        }

        /**
         * 二级拆分，组合促销下面商品分类,参品、赠品
         */
        String pmaterids12 = "";
        String pmaterids11 = "";
        for (SFA_Order_Line combo : comboLines) {
            orderLineItr = lines.iterator();
            while (orderLineItr.hasNext()) {
                SFA_Order_Line orderLine2 = orderLineItr.next();
                // A line belongs to a combo when its PMaterID equals the combo's MaterID and its
                // SourceOLID equals the combo's OrderLineID. Unlike initData, OrderType is not
                // compared here.
                if (combo.getMaterID().equals(orderLine2.getPMaterID())
                        && combo.OrderLineID.equals(orderLine2.SourceOLID)) {
                    if (orderLine2.LineType == 12) {//赠品
                        if(pmaterids12.length()>0){
                            pmaterids12 += ",";
                        }
                        pmaterids12+="'"+orderLine2.getMaterID()+"'";
                        combo.comboPromotionGifts.add(orderLine2);
                    } else if (orderLine2.LineType == 11) {//主品
                        if(pmaterids11.length()>0){
                            pmaterids11 += ",";
                        }
                        pmaterids11+="'"+orderLine2.getMaterID()+"'";
                        combo.comboPromotionBuys.add(orderLine2);
                    }
                    // Every linked line is removed, including types other than 11 and 12, which
                    // then end up in neither child list.
                    orderLineItr.remove();
                }
            }
        }

        /**
         * 三级拆分，组合促销下参品，拆分
         */
        String pmaterids13 = "";
        for (SFA_Order_Line comboItr : comboLines) {
            for (SFA_Order_Line orderLine2 : comboItr.comboPromotionBuys) {
                orderLineItr = lines.iterator();
                while (orderLineItr.hasNext()) {
                    SFA_Order_Line orderLine3 = orderLineItr.next();
                    // Sale items are matched to a buy the same way, by PMaterID and SourceOLID.
                    // All matches leave the list, but only LineType 12 ones are kept in
                    // comboPromotionMSaleData.
                    if (orderLine2.getMaterID().equals(orderLine3.getPMaterID())
                            && orderLine2.OrderLineID.equals(orderLine3.SourceOLID)) {
                        if (orderLine3.LineType == 12) {
                            if(pmaterids13.length()>0){
                                pmaterids13 += ",";
                            }
                            pmaterids13+="'"+orderLine3.getMaterID()+"'";
                            orderLine2.comboPromotionMSaleData.add(orderLine3);
                        }
                        orderLineItr.remove();
                    }
                }
            }
        }

        /**
         * 移除已拆分商品在订单列表中关联的第一条剩余明细
         */
        for (SFA_Order_Line comboItr : comboLines) {
            // For each buy, each of its sale items and each gift, this removes at most one more
            // line: the first one still in the list whose PMaterID and SourceOLID point at that
            // member.
            for (SFA_Order_Line buyLine : comboItr.comboPromotionBuys) {
                orderLineItr = lines.iterator();
                while (orderLineItr.hasNext()) {
                    SFA_Order_Line orderLine3 = orderLineItr.next();
                    if (buyLine.getMaterID().equals(orderLine3.getPMaterID())
                            && buyLine.OrderLineID.equals(orderLine3.SourceOLID)) {
                        orderLineItr.remove();
                        break;
                    }
                }
                for (SFA_Order_Line saleLine : buyLine.comboPromotionMSaleData) {
                    orderLineItr = lines.iterator();
                    while (orderLineItr.hasNext()) {
                        SFA_Order_Line orderLine4 = orderLineItr.next();
                        if (saleLine.getMaterID().equals(orderLine4.getPMaterID())
                                && saleLine.OrderLineID.equals(orderLine4.SourceOLID)) {
                            orderLineItr.remove();
                            break;
                        }
                    }
                }
            }
            for (SFA_Order_Line giftLine : comboItr.comboPromotionGifts) {
                orderLineItr = lines.iterator();
                while (orderLineItr.hasNext()) {
                    SFA_Order_Line orderLine3 = orderLineItr.next();
                    if (giftLine.getMaterID().equals(orderLine3.getPMaterID())
                            && giftLine.OrderLineID.equals(orderLine3.SourceOLID)) {
                        orderLineItr.remove();
                        break;
                    }
                }
            }
        }



        // Later putAll calls replace earlier entries with the same MaterID. The order is buys with
        // 11, then sale items and gifts (both fetched with 12), then combos with 19.
        Map<String,BasMaterielData> map = new HashMap<>();
        if(pmaterids11.length()>0) {
            map.putAll(BasMaterielData.getMapBasMaterielByArrStr(pmaterids11,11));
        }
        if(pmaterids13.length()>0) {
            map.putAll(BasMaterielData.getMapBasMaterielByArrStr(pmaterids13,12));
        }
        if(pmaterids12.length()>0) {
            map.putAll(BasMaterielData.getMapBasMaterielByArrStr(pmaterids12,12));
        }
        if(pmaterids19.length()>0) {
            map.putAll(BasMaterielData.getMapBasMaterielByArrStr(pmaterids19,19));
        }
        //重构组合促销使用的对象
        for (int idx = 0; idx < comboLines.size(); idx++) {
            SFA_Order_Line orderLine = comboLines.get(idx);//订单主商品
            boolean is = false;

            //是否是新的商品,直接拷贝主商品数据
            BasMaterielData mData = map.get(orderLine.getMaterID());
            // Without a material row for the combo, its fields are copied straight from the order
            // line. The combo's child lists are then cleared, so only the children rebuilt below
            // remain.
            if (mData == null) {
                mData = BeanUtil.copyPropertys(orderLine, BasMaterielData.class);
                is = true;
            }

            BasMaterielComboPromotionData combo = BeanUtil.copyPropertys(mData, BasMaterielComboPromotionData.class);
            if (is) {
                combo.comboPromotionBuys.clear();
                combo.comboPromotionGifts.clear();
            }
            //主品CODE
            SFA_Order_Line orderLineChildTemp;//单据子商品,临时对象
            BasMaterielData materielTemp;//复用对象，临时对象
            for (int idx2 = 0; idx2 < orderLine.comboPromotionBuys.size(); idx2++) {
                orderLineChildTemp = orderLine.comboPromotionBuys.get(idx2);
                materielTemp = map.get(orderLineChildTemp.getMaterID());
                // A buy with no material row is skipped together with all its sale items; the same
                // applies to gifts below.
                if(materielTemp==null){
                    continue;
                }
                BasMaterielData mData2 = BeanUtil.copyPropertys(materielTemp, BasMaterielData.class);
                lineToMaterByCombo(orderLine,orderLineChildTemp, mData2,attributes);
                combo.comboPromotionBuys.add(mData2);
                for (SFA_Order_Line marketData : orderLineChildTemp.comboPromotionMSaleData) {
                    materielTemp = map.get(marketData.getMaterID());
                    if(materielTemp==null){
                        continue;
                    }
                    BasMaterielData mData3 = BeanUtil.copyPropertys(materielTemp, BasMaterielData.class);

                    lineToMaterByCombo(orderLine,marketData, mData3,attributes);
                    mData2.comboPromotionMSaleData.add(mData3);
                }
            }
            //赠品CODE
            for (int idx2 = 0; idx2 < orderLine.comboPromotionGifts.size(); idx2++) {
                orderLineChildTemp = orderLine.comboPromotionGifts.get(idx2);

                materielTemp = map.get(orderLineChildTemp.getMaterID());
                if(materielTemp==null){
                    continue;
                }
                BasMaterielData mData2 = BeanUtil.copyPropertys(materielTemp, BasMaterielData.class);
                lineToMaterByCombo(orderLine,orderLineChildTemp, mData2,attributes);
                combo.comboPromotionGifts.add(mData2);
            }
            //赋值
            combo.SalesCategoryID = orderLine.LineType;
            combo.WareHouseID = StrUtil.nullToStr(orderLine.WareHouseID);
            combo.remark = StrUtil.nullToStr(orderLine.Remark);
            combo.loc_buy = StrUtil.nullToInt(orderLine.getQTY(), 0);
            combo.yhPrice = StrUtil.nullToDouble(orderLine.getUnitPrice());
            combo.isEditMater = true;
            // UnitType 1 gives isSmall 0: yhPrice is the base price and the small price is yhPrice
            // / ConFactor. Otherwise yhPrice is the small price and is multiplied up. Example:
            // yhPrice 24 and ConFactor 12 give mBasPrice 24 and mSmalPrice 2 with UnitType 1, and
            // mBasPrice 288 and mSmalPrice 24 with any other UnitType.
            combo.isSmall = orderLine.getUnitType() == 1 ? 0 : 1;
            if (combo.isSmall == 1) {
                combo.mBasPrice = combo.yhPrice * combo.ConFactor;
                combo.mSmalPrice = combo.yhPrice;
            } else {
                combo.mBasPrice = combo.yhPrice;
                combo.mSmalPrice = combo.yhPrice / combo.ConFactor;
            }
            combo.LineType = orderLine.LineType;
            // IsPLANOrder is 1 exactly when planorderid is non-null and non-empty.
            combo.IsPLANOrder = (orderLine.getPlanorderid()==null || orderLine.getPlanorderid().length()==0)?0:1;
            combo.planOrderName = StrUtil.nullToStr(orderLine.fbookname);
            combo.OrderLineID=orderLine.OrderLineID;
            combo.periodpromotionid = orderLine.getPeriodpromotionid();
            if (attributes != null && attributes.size() > 0) {
                List<ShopNorm> attList = new ArrayList<ShopNorm>();
                for(int i=0;i<attributes.size();i++){
                    if(combo.OrderLineID.equals(attributes.get(i).OrderLineID)){
                        ShopAttribute shopAttribute = attributes.get(i);
                        ShopNorm att = new ShopNorm();
                        att.materAttributeName = shopAttribute.materAttributeName;
                        att.materAttributeId = shopAttribute.materAttributeId;
                        // On the combo itself the attribute quantity is copied as it is.
                        // lineToMaterByCombo instead divides child attribute quantities by the
                        // combo's QTY.
                        att.PurNum = shopAttribute.QTY;
                        att.PMaterID = combo.MaterID;
                        attList.add(att);
                    }
                }
                combo.AttList = attList;
            }
            //促销返利+计划单需要的字段
            if("0".equals(orderLine.getPerioddetailid())){
                // A period detail id of "0" is stored as an empty string, so the editor sees no
                // period detail.
                combo.perioddetailid = "";
            }else{
                combo.perioddetailid=orderLine.getPerioddetailid();
            }
            combo.mUnfinishedrebateqty = orderLine.getUnfinishedrebateqty();
            if(combo.IsPLANOrder==1){
                // For plan orders SalePrice and SmallPrice are restated in base and small units
                // from yhPrice, with the same rule as mBasPrice and mSmalPrice above.
                combo.SalePrice = combo.isSmall==1?combo.yhPrice*combo.ConFactor:combo.yhPrice;
                combo.SmallPrice = combo.isSmall==1?combo.yhPrice:combo.yhPrice/combo.ConFactor;
            }
            //初始化组合促销销售价格
            combo.initComboPromotionSalesPrice(priceType);
            //赠品 主品 参品初始化价格显示
            combo.initComboPromotionPrice();
            retList.add(combo);
         }
         return retList;
    }
    //将Item 中的数据 覆盖到mData2中
    //给参品和赠品赋值
    private static void lineToMaterByCombo(SFA_Order_Line mainLine,SFA_Order_Line item, BasMaterielData mData2, List<ShopAttribute> attributes) {
        // Copies one child order line onto a material copy for the editor: warehouse, dates,
        // remark, quantities, prices, plan and period fields, attributes and gift flags. mainLine
        // is used only to scale the attribute quantities.
        mData2.WareHouseID = StrUtil.nullToStr(item.WareHouseID);
        mData2.ManufacturingDate = item.ManufacturingDate;
        mData2.remark = StrUtil.nullToStr(item.Remark);
        mData2.SalesAttId=item.SalesAttId;
        mData2.SalesAttName = item.SalesAttName;
        mData2.loc_buy = StrUtil.nullToInt(item.getQTY(), 0);
        mData2.UnitType = StrUtil.nullToStr(item.getUnitType());
        // loc_buy comes from the line's QTY, while qty takes combqty, the per-combo quantity.
        mData2.qty=item.combqty;
        mData2.yhPrice = StrUtil.nullToDouble(item.getUnitPrice());
        mData2.isEditMater = true;
        mData2.isSmall = item.getUnitType() == 1 ? 0 : 1;
        if (mData2.isSmall == 1) {
            mData2.mBasPrice = mData2.yhPrice * mData2.ConFactor;
            mData2.mSmalPrice = mData2.yhPrice;
        } else {
            mData2.mBasPrice = mData2.yhPrice;
            mData2.mSmalPrice = mData2.yhPrice / mData2.ConFactor;
        }
        // These defaults can be replaced below: for plan orders, and for LineType 12 lines with a
        // PMaterID, whose SalePrice becomes the raw unit price.
        mData2.SalePrice = mData2.mBasPrice;
        mData2.SmallPrice = mData2.mSmalPrice;
        mData2.LineType = item.LineType;
        mData2.IsPLANOrder = (item.getPlanorderid()==null || item.getPlanorderid().length()==0)?0:1;
        mData2.planOrderName = StrUtil.nullToStr(item.fbookname);
        mData2.OrderLineID=item.OrderLineID;
        mData2.periodpromotionid = item.getPeriodpromotionid();
        if (attributes != null && attributes.size() > 0) {
            List<ShopNorm> attList = new ArrayList<ShopNorm>();
            for(int i=0;i<attributes.size();i++){
                if(mData2.OrderLineID.equals(attributes.get(i).OrderLineID)){
                    ShopAttribute shopAttribute = attributes.get(i);
                    // Each matching attribute's quantity is divided by the main line's QTY through
                    // NumUtil.numDivide and then truncated with intValue. Example: attribute QTY 6
                    // under a main QTY of 3 gives PurNum 2. The main QTY must parse as a decimal
                    // for the BigDecimal constructor.
                    ShopNorm att = new ShopNorm();
                    att.materAttributeName = shopAttribute.materAttributeName;
                    att.materAttributeId = shopAttribute.materAttributeId;
                    //按主商品数量折算
                    att.PurNum = NumUtil.numDivide(new BigDecimal(shopAttribute.QTY),
                            new BigDecimal(mainLine.getQTY())).intValue();
                    att.PMaterID = mData2.MaterID;
                    attList.add(att);
                }
            }
            mData2.AttList = attList;
        }
        //促销返利+计划单需要的字段
        if("0".equals(item.getPerioddetailid())){
            // Same "0" rule as for the combo line: such a period detail id becomes empty.
            mData2.perioddetailid = "";
        }else {
            mData2.perioddetailid = item.getPerioddetailid();
        }
        mData2.mUnfinishedrebateqty = item.getUnfinishedrebateqty();
        if(mData2.IsPLANOrder==1){
            mData2.SalePrice = mData2.isSmall==1?mData2.yhPrice*mData2.ConFactor:mData2.yhPrice;
            mData2.SmallPrice = mData2.isSmall==1?mData2.yhPrice:mData2.yhPrice/mData2.ConFactor;
        }
        // LineType 12 lines without a PMaterID get isAdd true only when no periodpromotionid is
        // set. Those with a PMaterID are marked as sold and selected, get a fresh random uuid on
        // every call, and keep their parent id, policy and sequence.
        if (item.LineType == 12) {
            if(item.getPMaterID()==null || item.getPMaterID().length()==0 ){//独立赠品
                if(mData2.periodpromotionid!=null){
                    mData2.isAdd = false;
                }else{
                    mData2.isAdd = true;
                }
            }else{
                mData2.isAdd = false;
                mData2.isSale = 1;
                mData2.isSelect = 1;
                mData2.uuid = UUID.randomUUID().toString();
                mData2.PMaterID = item.getPMaterID();
                mData2.Promotionpolicy=item.getPromotionpolicy();
                mData2.sequence = item.getSequence();
                mData2.SalePrice = StrUtil.nullToDouble(item.getUnitPrice());
            }
        }
    }
    /**
     * 订单详情进行编辑
     */
    private void editOrder() {
        // Opens ShopSelectActivity for editing. txtTop 7 and 29 rebuild the selection from the
        // local Bas_Materiel table, limited to SalesCategoryID 21, 22 or 31. Lines without a local
        // row are skipped, the rest are marked LineType 58, and the request code is 1120. Other
        // txtTop values let ShopOrderSubmitUtil.initBundle fill the bundle and use request 711.
        // Nothing opens when lineDatas is empty.
        if (txtTop == 7 || txtTop == 29) {
            Bundle bundle = new Bundle();
            CustomerData customerData = new CustomerData();
            customerData.CustomerID = headData.getCustomerID();
            customerData.CustomerCode = headData.getCustomerCode();
            customerData.Name = headData.getName();
            customerData.Address = headData.getAddress();
            customerData.CustTypeID = headData.getCustTypeID();
            customerData.BigIcon = headData.getBigIcon();
            customerData.Longitude=headData.getLongitude();
            customerData.Latitude=headData.getLatitude();
            customerData.iswholesaler = headData.getIswholesaler();
            customerData.settlecustomerid=headData.settlecustomerid;
            customerData.settlecustomername=headData.settlecustomername;
            bundle.putSerializable("customerData", customerData);
            bundle.putString("CustTypeID", headData.getCustTypeID());
            bundle.putString("CustomerID", headData.getCustomerID());

            if (lineDatas != null && lineDatas.size() > 0) {
                List<BasMaterielData> orders = new ArrayList<BasMaterielData>();
                List<BasMaterielData> mAllData = new ArrayList<BasMaterielData>();
                for (int i = 0; i < lineDatas.size(); i++) {
                    SFA_Order_Line item = lineDatas.get(i);
                    String sql = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(21,22,31)";
                    DBUtil db = TrSetData.getDbUser(); BasMaterielData materiel = null;
                    // One query per line; the cursor is closed whenever it is non-null, and only
                    // its first row is used.
                    Cursor cur = db.getRawSql(sql, new String[]{String.valueOf(item.getMaterID())});
                    if (cur != null) {
                        if (cur.getCount() > 0) {
                            cur.moveToFirst();
                            materiel = BasMaterielData.getData(cur, false);
                        }
                        cur.close();
                    }
                    if (materiel != null) {
                        materiel.WareHouseID = StrUtil.nullToStr(item.WareHouseID);
                        materiel.remark = StrUtil.nullToStr(item.Remark);
                        materiel.loc_buy = StrUtil.nullToInt(item.getQTY(), 0);
                        materiel.yhPrice = StrUtil.nullToDouble(item.getUnitPrice());
                        materiel.isEditMater = true;
                        materiel.isSmall = item.getUnitType() == 1 ? 0 : 1;
                        // Same base and small price rule as in formatCombo: UnitType 1 keeps
                        // yhPrice as the base price and divides it by ConFactor for the small
                        // price.
                        if (materiel.isSmall == 1) {
                            materiel.mBasPrice = materiel.yhPrice * materiel.ConFactor;
                            materiel.mSmalPrice = materiel.yhPrice;
                        } else {
                            materiel.mBasPrice = materiel.yhPrice;
                            materiel.mSmalPrice = materiel.yhPrice / materiel.ConFactor;
                        }
                        materiel.LineType = 58;
                        // The edited line keeps planorderlineid as its OrderLineID, not the line's
                        // own OrderLineID.
                        materiel.OrderLineID = item.getPlanorderlineid();
                        orders.add(materiel);
                        mAllData.add(materiel);
                    }
                }
                bundle.putSerializable("mAllData", (Serializable) mAllData);
                bundle.putSerializable("objs", (Serializable) orders);
                bundle.putBoolean("isEditOrder", true);
                bundle.putInt("txtTop", txtTop);
                bundle.putInt("isZt", headData.getDeliveryMode()); //自提标志
                bundle.putString("remark", StrUtil.nullToStr(headData.getRemark()));
                bundle.putString("orderKey", headData.getOrderGUID());
                // The full header goes along as originalOrder, so the editor can refer to the
                // order it started from.
                bundle.putSerializable("originalOrder", headData); //原订单头
                Intent intent = new Intent(this, ShopSelectActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1120); //编辑订单
            }
        } else {
            if (lineDatas != null && lineDatas.size() > 0) {
                Bundle bundle = new Bundle();
                new ShopOrderSubmitUtil().initBundle(bundle, txtTop, txtTopMoudle, null, headData, lineDatas,attributes);
                Intent intent = new Intent(this, ShopSelectActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 711); //订单编辑
            }
        }
    }

    /**
     * 去配送
     */
    private void goDelivery() {
        // Opens PsglAddAct with the header reduced to an SFAOrderHeader, using request 812. txtTop
        // 1 sends type 1 and fromOrderAct 1. 2 and 702 send type 3 and fromOrderAct 2. Other
        // values send only titleTop-less defaults. A RESULT_OK for 812 reloads and sets result 99.
        Intent intent = new Intent(this, PsglAddAct.class);
        if (txtTop == 1) {
            intent.putExtra("titleTop", 0);
            intent.putExtra("type", 1);
            intent.putExtra("fromOrderAct", 1);
        } else if (txtTop == 2 || txtTop == 702) {
            intent.putExtra("titleTop", 0);
            intent.putExtra("type", 3);
            intent.putExtra("fromOrderAct", 2);
        }

        intent.putExtra("orderHeader", getSFAOrderHeaderBySFAOrderHead(headData));
        intent.putExtra("saveConditionFlag",true);
        startActivityForResult(intent, 812);
    }

    public static SFAOrderHeader getSFAOrderHeaderBySFAOrderHead(SFA_Order_Header_Detail item){
        // Both ProductNum and QTY are filled from maternums, the number of distinct materials.
        // isSelect is preset to true.
        SFAOrderHeader SFAOrderHeader = new SFAOrderHeader();
        SFAOrderHeader.setBigIcon(item.getBigIcon());
        SFAOrderHeader.CustomerID = item.getCustomerID();
        SFAOrderHeader.setName(item.getName());
        SFAOrderHeader.setOrderDate(item.getOrderDate());
        SFAOrderHeader.setOrderID(item.getOrderID());
        SFAOrderHeader.setOrderNo(item.getOrderNo());
        SFAOrderHeader.setProductNum(item.maternums+"");
        SFAOrderHeader.setQTY(StrUtil.nullToStr(item.maternums));
        SFAOrderHeader.setSaleSourceID(item.SaleSourceID);
        SFAOrderHeader.setTotalPrice(item.getTotalAmount());
        SFAOrderHeader.isSelect = true;
        return SFAOrderHeader;
    }

	/**
	 * type 3 删除订单，其他类型更新订单状态（1 撤销，其他 作废）
	 */
	private void revokeOrder(final int type, final String errorText) {
		// Delete (type 3) is refused locally unless the status is 1, and posts
		// Upload_SFA_Order_Header_Del. Other types post Upload_SFA_Order_Header_status_up with
		// optype and the reason. Status 1 in the first returned row means success and closes the
		// screen, Status 0 shows a failure toast, and an empty list does nothing.
		if (type == 3) {
			if (headData.getStatus() != 1) {
				DialogUtil.showToast("只有保存状态才可以删除");
				return;
			}
			BaseUploadReqModel uploadData = new BaseUploadReqModel();
			List<Map<String, Object>> listData = new ArrayList<>();
			Map<String, Object> mapData = new HashMap<>();
			mapData.put("OrderID", mOrderID);
			listData.add(mapData);
			BaseUploadDataModel pageAddressDown = new BaseUploadDataModel();
			pageAddressDown.setMethodName("Upload_SFA_Order_Header_Del");
			pageAddressDown.setParams(listData);
			uploadData.getUploadData().add(pageAddressDown);
			String body = new GsonBuilder().create().toJson(uploadData);
			Log.i("ok", "body: " + body);
			String pageAdd = DMSGlobalService.getAPIPageUploadDown(this);
			DMSAsynTask.create(this)
					.addLoginComm()
					.setParameter(pageAdd)
					.setParameterBody(body)
					.setCallback(new DMSAsynTask.Callback() {

						@Override
						public void doInBackground(DataResult bkTaskdr) {
						}

						@Override
						public void processing(DataResult result) {
							if (result.isResult()) {
								Type resultType = new TypeToken<BaseResModel<BaseModel>>() {
								}.getType();
								DMSGlobalService.jsonToObj(result, resultType);
								BaseResModel<BaseModel> dataModel = (BaseResModel<BaseModel>) result.getDatas();
								if (!result.isResult()) {
									DialogUtil.showToast(result.getInfo());
									return;
								}
								if (dataModel.isResult()) {
									List<RevokeOrderModel> list = dataModel.getData().Upload_SFA_Order_Header_Del;
									if (list != null && list.size() > 0) {
										if (list.get(0).Status == 1) {
											DialogUtil.showToast("删除成功");
											// Callers that passed resultCodeDel receive that code
											// instead of RESULT_OK, so they can tell a delete
											// apart from other changes.
											if (resultCodeDel == 0) {
												setResult(RESULT_OK);
											} else {
												setResult(resultCodeDel);
											}
											finish();
										} else if (list.get(0).Status == 0) {
											DialogUtil.showToast(headData.getStatus() == 1 ? "删除失败，该订单已审核" : "删除失败");
										}
									}
								} else {
									DialogUtil.showToast(dataModel.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(result.getInfo());
							}
						}
					}).execute("");
		} else {
			// Status update path: revoke when type is 1, void for the other values
			// showInvalidDialog passes. The reason travels as ErrorText.
			BaseUploadReqModel uploadData = new BaseUploadReqModel();
			List<Map<String, Object>> listData = new ArrayList<>();
			Map<String, Object> mapData = new HashMap<>();
			mapData.put("OrderID", mOrderID);
			mapData.put("optype", type);
			mapData.put("ErrorText", errorText);
			listData.add(mapData);
			BaseUploadDataModel pageAddressDown = new BaseUploadDataModel();
			pageAddressDown.setMethodName("Upload_SFA_Order_Header_status_up");
			pageAddressDown.setParams(listData);
			uploadData.getUploadData().add(pageAddressDown);
			String body = new GsonBuilder().create().toJson(uploadData);
			Log.i("ok", "body: " + body);
			String pageAdd = DMSGlobalService.getAPIPageUploadDown(this);
			DMSAsynTask.create(this)
					.addLoginComm()
					.setParameter(pageAdd)
					.setParameterBody(body)
					.setCallback(new DMSAsynTask.Callback() {

						@Override
						public void doInBackground(DataResult bkTaskdr) {
						}

						@Override
						public void processing(DataResult result) {
							if (result.isResult()) {
								Type resultType = new TypeToken<BaseResModel<BaseModel>>() {
								}.getType();
								DMSGlobalService.jsonToObj(result, resultType);
								BaseResModel<BaseModel> dataModel = (BaseResModel<BaseModel>) result.getDatas();
								if (!result.isResult()) {
									DialogUtil.showToast(result.getInfo());
									return;
								}
								if (dataModel.isResult()) {
									List<RevokeOrderModel> list = dataModel.getData().getUpload_SFA_Order_Header_status_up();
									if (list != null && list.size() > 0) {
										if (list.get(0).Status == 1) {
											DialogUtil.showToast(type == 1 ?
													"撤销成功" : "作废成功");
											setResult(RESULT_OK);
											finish();
										} else if (list.get(0).Status == 0) {
											DialogUtil.showToast(headData.getStatus() == 1 ?
													"撤销失败，该订单已审核" : "作废失败");
										}
									}
								} else {
									DialogUtil.showToast(dataModel.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(result.getInfo());
							}
						}
					}).execute("");
		}
	}

	private void invalidOrder(final String errorText) {
		// Posts Upload_Order_Cancel with the reason for txtTop 4, 5, 8 and 9. Success is judged by
		// the model's isResult alone, with no per-row status, and then the screen closes with
		// RESULT_OK.
		BaseUploadReqModel uploadData = new BaseUploadReqModel();
		List<Map<String, Object>> listData = new ArrayList<>();
		Map<String, Object> mapData = new HashMap<>();
		mapData.put("OrderID", mOrderID);
		mapData.put("ErrorText", errorText);
		listData.add(mapData);
		BaseUploadDataModel pageAddressDown = new BaseUploadDataModel();
		pageAddressDown.setMethodName("Upload_Order_Cancel");
		pageAddressDown.setParams(listData);
		uploadData.getUploadData().add(pageAddressDown);
		String body = new GsonBuilder().create().toJson(uploadData);
		String pageAdd = DMSGlobalService.getAPIPageUpload(this);
		DMSAsynTask.create(this)
				.addLoginComm()
				.setParameter(pageAdd)
				.setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {

					@Override
					public void doInBackground(DataResult bkTaskdr) {
					}

					@Override
					public void processing(DataResult result) {
						if (result.isResult()) {
							Type resultType = new TypeToken<BaseResModel<BaseModel>>() {
							}.getType();
							DMSGlobalService.jsonToObj(result, resultType);
							BaseResModel<BaseModel> dataModel = (BaseResModel<BaseModel>) result.getDatas();
							if (!result.isResult()) {
								DialogUtil.showToast(result.getInfo());
								return;
							}
							if (dataModel.isResult()) {
								DialogUtil.showToast("作废成功");
								setResult(RESULT_OK);
								finish();
							} else {
								DialogUtil.showToast(dataModel.getErrorMsg());
							}
						} else {
							DialogUtil.showToast(result.getInfo());
						}
					}
				}).execute("");
	}

	private void auditQtcrkOrder() {
		// The bill id prefers the whsid from the WHSBillData extra and falls back to the
		// downloaded header's WHSID. The business object and its id are created once and reused.
		// Later clicks call auditQtcrkOrderPre before auditQtcrkOrder; the first click does not.
		String orderid = "";
		if (wHSBillData != null && !TextUtils.isEmpty(wHSBillData.whsid)) {
			orderid = StrUtil.nullToStr(wHSBillData.whsid);
		} else {
			orderid = StrUtil.nullToStr(wHSBillDetailHeader.WHSID);
		}
		if (qtcrkOrderBuiness == null) {
			qtcrkOrderBuiness = new QtcrkOrderBuiness(this);
			qtcrkOrderBuiness.mOrderID = orderid;
			qtcrkOrderBuiness.callback = new CommBusinessCallback() {

				@Override
				public void callback(JsonResult result) {
					setResult(RESULT_OK);
					finish();
				}
			};
		} else {
			qtcrkOrderBuiness.auditQtcrkOrderPre();
		}
		qtcrkOrderBuiness.auditQtcrkOrder();
	}

	private void auditOrder() {
		// Same create-once pattern as for bills. The first click sets up OrderBuiness with
		// mOrderID and a callback that closes with RESULT_OK, and later clicks call auditOrderPre
		// before auditOrder.
		if (orderBuiness == null) {
			orderBuiness = new OrderBuiness(this);
			orderBuiness.mOrderID = mOrderID;
			orderBuiness.callback = new CommBusinessCallback() {

				@Override
				public void callback(JsonResult result) {
					setResult(RESULT_OK);
					finish();
				}
			};
		} else {
			orderBuiness.auditOrderPre();
		}
		orderBuiness.auditOrder();
	}

	/**
	 * 下载订单打印数据并打开打印页面
	 */
	private void print() {
		// Downloads print data for this order and the current user. On success the head and line
		// tables are copied into non-null lists and passed to jumpPage. A null print model does
		// nothing.
		final String orderId = headData.getOrderID();
		String pageAdd = DMSGlobalService.getAPIDownLoadReport(this);
		TableModel tableModel = new TableModel("Down_SFA_Order_PLPrint")
				.addParams("OrderID", orderId)
				.addParams("UserID", TrSetData.USER_ID);
		BaseReqModel base = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
		String body = new GsonBuilder().create().toJson(base);
		Log.i("ok", "body：" + body);
		DMSAsynTask.create(this)
				.addLoginComm()
				.setParameter(pageAdd)
				.setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {

					@Override
					public void doInBackground(DataResult bkTaskdr) {
					}

					@Override
					public void processing(DataResult result) {
						if (result.isResult()) {
							Type resultType = new TypeToken<BaseResModel<BaseModel>>() {
							}.getType();
							DMSGlobalService.jsonToObj(result, resultType);
							BaseResModel<BaseModel> dataModel = (BaseResModel<BaseModel>) result.getDatas();
							if (!result.isResult2()) {
								DialogUtil.showToast(result.getInfo());
								return;
							}
							if (dataModel.isResult()) {
								OrderPrintModel printModel = dataModel.getData().getDown_SFA_Order_PLPrint();
								if (printModel != null) {
									List<OrderPrintHead> table = new ArrayList<>();
									if (printModel.Table != null)
										table.addAll(printModel.Table);
									List<OrderPrintLine> table1 = new ArrayList<>();
									if (printModel.Table1 != null)
										table1.addAll(printModel.Table1);
									jumpPage(table, table1);
								}
							} else {
								DialogUtil.showToast(dataModel.getErrorMsg());
							}
						} else {
							DialogUtil.showToast(result.getInfo());
						}
					}
				}).execute("");
	}

	/**
	 * 组装打印数据并打开打印页面
	 */
	private void jumpPage(List<OrderPrintHead> table, final List<OrderPrintLine> table1) {
		// Builds the title, head and end blocks from the first head row. It then builds a priced
		// PrintUtil or a PrintUtil_NoMoney, chosen by IsShowPrice, with one table row per print
		// line numbered from 1, and starts DmsPrint with request 100.
		BasePrintUtil printUtil = null;
		OrderPrintHead printHead = table.get(0);

		//抬头部分
		ArrayList<BasePrintUtil.LineData> title = new ArrayList<>();
		BasePrintUtil.LineData WsNameLine;
		// Names longer than 12 characters are split into two centred lines, e.g. 20 characters
		// give 12 + 8. A 30-character name still gives only two lines, the second 18 long.
		if (printHead.WsName.length() > 12) {
			String orderStrings1 = printHead.WsName.substring(0, 12);
			WsNameLine = new BasePrintUtil.LineData(
					orderStrings1,
					BasePrintUtil.LineData.LineDataType.Center);
			WsNameLine.setScale(2);
			title.add(WsNameLine);
			String orderStrings2 = printHead.WsName.substring(12, printHead.WsName.length());
			WsNameLine = new BasePrintUtil.LineData(orderStrings2,
					BasePrintUtil.LineData.LineDataType.Center);
			WsNameLine.setScale(2);
			title.add(WsNameLine);
		} else {
			WsNameLine = new BasePrintUtil.LineData(printHead.WsName,
					BasePrintUtil.LineData.LineDataType.Center);
			WsNameLine.setScale(2);
			title.add(WsNameLine);
		}
		BasePrintUtil.LineData OrderNameLine = new BasePrintUtil.LineData(printHead.OrderName,
				BasePrintUtil.LineData.LineDataType.Center);
		OrderNameLine.setScale(2);
		title.add(OrderNameLine);

		//头部
		ArrayList<BasePrintUtil.LineData> uinfos = new ArrayList<>();
		BasePrintUtil.LineData bd = new BasePrintUtil.LineData(
				"",
				BasePrintUtil.LineData.LineDataType.Left);
		uinfos.add(bd);
		String orderNo = getString(R.string.ddbh) + StrUtil.nullToStr(printHead.OrderNo);
		BasePrintUtil.LineData lineDatas = new BasePrintUtil.LineData(
				orderNo,
				BasePrintUtil.LineData.LineDataType.Left);
		uinfos.add(lineDatas);
		String cusCode = getString(R.string.khbh2) + StrUtil.nullToStr(printHead.CustomerCode);
		BasePrintUtil.LineData lineData1 = new BasePrintUtil.LineData(
				cusCode,
				BasePrintUtil.LineData.LineDataType.Left);
		uinfos.add(lineData1);
		String cusName = getString(R.string.khmc2) + StrUtil.nullToStr(printHead.Name);
		BasePrintUtil.LineData lineData2 = new BasePrintUtil.LineData(
				cusName,
				BasePrintUtil.LineData.LineDataType.Left);
		uinfos.add(lineData2);

		if (printHead.RegionName != null && printHead.RegionName.length() > 0) {
			String lineData2s = getString(R.string.title_cust_region) + StrUtil.nullToStr(printHead.RegionName);
			BasePrintUtil.LineData lineData2r = new BasePrintUtil.LineData(
					lineData2s,
					BasePrintUtil.LineData.LineDataType.Left);
			uinfos.add(lineData2r);
		}
		if (printHead.iswholesaler == 2) {
			String commer = getString(R.string.title_secondws) + StrUtil.nullToStr(printHead.wholesalerName);
			BasePrintUtil.LineData linedata = new BasePrintUtil.LineData(
					commer,
					BasePrintUtil.LineData.LineDataType.Left);
			uinfos.add(linedata);
		}

		String str1s = getString(txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29 ? R.string.hsdz : R.string.khdz0) + StrUtil.nullToStr(printHead.Address);
		// The address is wrapped at 16 * 3 = 48 per line. The label differs for txtTop 7, 8, 9 and
		// 29.
		List<String> formatStr1 = Utils.toMultiLine(str1s, 16 * 3);
		for (int i = 0; i < formatStr1.size(); i++) {
			String str1 = formatStr1.get(i);
			BasePrintUtil.LineData lineDataadd = new BasePrintUtil.LineData(
					str1,
					BasePrintUtil.LineData.LineDataType.Left);
			uinfos.add(lineDataadd);
		}

		//尾部
		ArrayList<BasePrintUtil.LineData> end = new ArrayList<>();
		BasePrintUtil.LineData linebk = new BasePrintUtil.LineData(
				" ",
				BasePrintUtil.LineData.LineDataType.Left);
		end.add(linebk);
		String strs = getString(R.string.beizhum) + StrUtil.nullToStr(printHead.Remark);
		// The remark block is added only for a non-empty remark, although strs is built with the
		// label in every case.
		if (printHead.Remark != null && printHead.Remark.length() > 0) {
			List<String> formatStr = Utils.toMultiLine(strs, 16 * 3);
			for (int i = 0; i < formatStr.size(); i++) {
				String str = formatStr.get(i);
				BasePrintUtil.LineData lineDataRem = new BasePrintUtil.LineData(
						str,
						BasePrintUtil.LineData.LineDataType.Left);
				end.add(lineDataRem);
			}
		}

		String czr = getString(R.string.czr) + StrUtil.nullToStr(printHead.UserName);
		BasePrintUtil.LineData lineData3 = new BasePrintUtil.LineData(
				czr,
				BasePrintUtil.LineData.LineDataType.Left);
		end.add(lineData3);
		if (printHead.Tel != null && printHead.Tel.length() > 0) {
			String DirectorTel = getString(R.string.title_ws_tel) + StrUtil.nullToStr(printHead.Tel);
			BasePrintUtil.LineData Director_tel_Line = new BasePrintUtil.LineData(
					DirectorTel,
					BasePrintUtil.LineData.LineDataType.Left);
			end.add(Director_tel_Line);
		}
		String orderDate = getString(R.string.ddrq) + StrUtil.nullToStr(printHead.OrderDate);
		BasePrintUtil.LineData line = new BasePrintUtil.LineData(
				orderDate,
				BasePrintUtil.LineData.LineDataType.Left);
		end.add(line);
		if (!TextUtils.isEmpty(printHead.djly)) {
			String orderly = "单据来源：" + StrUtil.nullToStr(printHead.djly);
			BasePrintUtil.LineData lineData5 = new BasePrintUtil.LineData(
					orderly,
					BasePrintUtil.LineData.LineDataType.Left);
			end.add(lineData5);
		}
		if (!TextUtils.isEmpty(printHead.printusername)) {
			String printusernamechn = "打印人：" + StrUtil.nullToStr(printHead.printusername);
			BasePrintUtil.LineData lineData4 = new BasePrintUtil.LineData(
					printusernamechn,
					BasePrintUtil.LineData.LineDataType.Left);
			end.add(lineData4);
		}

		// A sign-name line is preceded by a 48-dash separator, the same width used for wrapping.
		if (printHead.SignName != null && printHead.SignName.length() > 0) {
			StringBuilder dash = new StringBuilder();
			for (int i = 0; i < 16 * 3; i++) {
				dash.append("-");
			}
			BasePrintUtil.LineData dashlineData = new BasePrintUtil.LineData(dash.toString(),
					BasePrintUtil.LineData.LineDataType.Left);
			end.add(dashlineData);
			BasePrintUtil.LineData SignName_Line = new BasePrintUtil.LineData(printHead.SignName,
					BasePrintUtil.LineData.LineDataType.Left);
			end.add(SignName_Line);
		}

		//区分有价与无价
		if (IsShowPrice) {
			// Both priced branches build identical rows. Only the second one, for txtTop values
			// outside 7, 8, 9, 29 and 729, adds the discountcost block, and only for txtTop 1 and
			// 4.
			if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29 || txtTop == 729) {
				printUtil = new PrintUtil(printHead.QTY, printHead.totalprice, printHead.totaldiscount, printHead.discountcost, printHead.totalamount);
				if (table1 != null && table1.size() > 0) {
					for (int idx = 0; idx < table1.size(); idx++) {
						OrderPrintLine printLine = table1.get(idx);
						// QTY is cast to int for the row, so a fractional quantity such as 2.7
						// prints as 2.
						PrintUtil.TableData linedata = new PrintUtil.TableData(
								idx + 1, printLine.MaterCode, printLine.MaterName, printLine.UnitPrice, (int) printLine.QTY, printLine.UomCode, printLine.totalamountDis, printLine.Discount, printLine.LineType, printLine.barcode, printLine.lremark);
						((PrintUtil) printUtil).getDatas().add(linedata);
						new StringBuilder().append("").append(linedata.no).append(linedata.price).append(linedata.nums).append(linedata.unit).append(linedata.total).append(linedata.discount);
					}
				}
				((PrintUtil) printUtil).setHead(uinfos);
				((PrintUtil) printUtil).setTitle(title);
				((PrintUtil) printUtil).setEnd(end);
			} else {
				printUtil = new PrintUtil(printHead.QTY, printHead.totalprice, printHead.totaldiscount, printHead.discountcost, printHead.totalamount);
				if (table1 != null && table1.size() > 0) {
					for (int idx = 0; idx < table1.size(); idx++) {
						OrderPrintLine printLine = table1.get(idx);
						PrintUtil.TableData linedata = new PrintUtil.TableData(
								idx + 1, printLine.MaterCode, printLine.MaterName, printLine.UnitPrice, (int) printLine.QTY, printLine.UomCode, printLine.totalamountDis, printLine.Discount, printLine.LineType, printLine.barcode, printLine.lremark);
						((PrintUtil) printUtil).getDatas().add(linedata);
						new StringBuilder().append(linedata.index).append(linedata.name);
						new StringBuilder().append("").append(linedata.no).append(linedata.price).append(linedata.nums).append(linedata.unit).append(linedata.total).append(linedata.discount);
					}
				}
				((PrintUtil) printUtil).setHead(uinfos);
				((PrintUtil) printUtil).setTitle(title);
				((PrintUtil) printUtil).setEnd(end);
				if (txtTop == 1 || txtTop == 4) {
					ArrayList<BasePrintUtil.LineData> rebate = new ArrayList<>();
					BasePrintUtil.LineData lineDa = new BasePrintUtil.LineData(
							new DecimalFormat("#,##0.00").format(printHead.discountcost),
							BasePrintUtil.LineData.LineDataType.Left);
					rebate.add(lineDa);
					((PrintUtil) printUtil).setDiscount(rebate);
				}
			}
		} else {
			printUtil = new PrintUtil_NoMoney(printHead.QTY, printHead.totalprice, printHead.totaldiscount, printHead.discountcost, printHead.totalamount);
			if (table1 != null && table1.size() > 0) {
				for (int idx = 0; idx < table1.size(); idx++) {
					OrderPrintLine printLine = table1.get(idx);
					PrintUtil_NoMoney.TableData linedata = new PrintUtil_NoMoney.TableData(
							idx + 1, printLine.MaterCode, printLine.MaterName, printLine.UomCode, (int) printLine.QTY, printLine.LineType, printLine.barcode, printLine.lremark);
					((PrintUtil_NoMoney) printUtil).getDatas().add(linedata);
				}
			}
			((PrintUtil_NoMoney) printUtil).setTitle(title);
			((PrintUtil_NoMoney) printUtil).setHead(uinfos);
			((PrintUtil_NoMoney) printUtil).setEnd(end);
		}

		// The QR and signature fields are copied onto the print object whichever subclass was
		// built.
		printUtil.isprnqrcode = printHead.isprnqrcode;
		printUtil.orcodeurl = printHead.orcodeurl;
		printUtil.signeturl = printHead.signeturl;
		Intent it = new Intent(OrderDetailActivity.this, DmsPrint.class);
		it.putExtra("data", printUtil);
		it.putExtra("printNum", StrUtil.nullToInt(printNum));
		it.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
		it.putExtra("orderId", headData.getOrderID());
		it.putExtra("IsShowPrice", IsShowPrice);
		// noDiscount is sent only for these txtTop values; for others the extra is absent.
		if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29 || txtTop == 729) {
			it.putExtra("noDiscount", false);
		}
		it.putExtra("QTY", printHead.QTY);
		it.putExtra("totalprice", printHead.totalprice);
		// The discount is negated for DmsPrint, e.g. 5.0 is sent as -5.0, while the other totals
		// go as they are.
		it.putExtra("totaldiscount", 0.0 - printHead.totaldiscount);
		it.putExtra("discountcost", printHead.discountcost);
		it.putExtra("totalamount", printHead.totalamount);
		startActivityForResult(it, 100);
	}

    private void getB2BPayInfo() {
        // Downloads the B2B payment record for this order and shows its first row in a dialog. An
        // empty result shows nothing.
        String parameterUrl = DMSGlobalService.getAPIPageDownload(this);
        TableModel tbOrder_pay = new TableModel("Down_SFA_B2BOrder_Pay").addParams("OrderID",headData.getOrderID());
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tbOrder_pay});
        Gson gson = new GsonBuilder().create();
        String parameterBody = gson.toJson(reqModel);

        Log.i("ok", "body:" + parameterBody);
        DMSAsynTask.create(this).addLoginComm().setParameter(parameterUrl).setParameterBody(parameterBody)
                .setCallback(new DMSAsynTask.Callback() {
                        @Override
                    public void doInBackground(DataResult dataResult) {
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            //解析json
                            DMSGlobalService.jsonToObj(dataResult,
                                    new TypeToken<BaseResModel<BaseModel>>() {
                                    }.getType());
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (dataResult.isResult2()) {
                                if (resModel.isResult()) {
                                    List<B2BPayInfoModel> b2bPays = resModel.getData().getDown_SFA_B2BOrder_Pay();
                                    if (b2bPays!=null && b2bPays.size()>0){
                                        B2BPayInfoModel b2bPay = b2bPays.get(0);
                                        showB2BInfo(b2bPay);
                                    }
                             } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                })
                .execute("");
    }

    /**
     * B2B支付信息提示
     * @param b2bPay
     */
    private void showB2BInfo(B2BPayInfoModel b2bPay) {
        // pay_status 1 shows paid and any other value unpaid; IsUpdate 1 shows modifiable and any
        // other value not modifiable.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = View.inflate(this,R.layout.dialog_b2b_info,null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        ((TextView)view.findViewById(R.id.tvOrderNo)).setText(StrUtil.nullToStr(b2bPay.OrderNo));
        ((TextView)view.findViewById(R.id.tvOrderMoney)).setText(StrUtil.nullToStr(b2bPay.TotalAmount));
        ((TextView)view.findViewById(R.id.tvPayWay)).setText(StrUtil.nullToStr(b2bPay.payment_type));
        ((TextView)view.findViewById(R.id.tvDiscountDeduct)).setText(StrUtil.nullToStr(b2bPay.pay_coupon));
        ((TextView)view.findViewById(R.id.tvIntegralDeduct)).setText(StrUtil.nullToStr(b2bPay.pay_point));
        ((TextView)view.findViewById(R.id.tvReceiveMoney)).setText(StrUtil.nullToStr(b2bPay.pay_amount));
        ((TextView)view.findViewById(R.id.tvPrePayMoney)).setText(StrUtil.nullToStr(b2bPay.pay_advance));
        ((TextView)view.findViewById(R.id.tvPayMoney)).setText(StrUtil.nullToStr(b2bPay.paid_amount));
        ((TextView)view.findViewById(R.id.tvPayState)).setText(b2bPay.pay_status==1?"已支付":"未支付");
        ((TextView)view.findViewById(R.id.tvIsModify)).setText(b2bPay.IsUpdate==1?"可修改":"不可修改");

        ((TextView)view.findViewById(R.id.tvClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * 进度条处理
     */
    private void setProcessState(int orderStatus){
        // Colors the four step circles and three connecting lines and shows each step's detail
        // block. Status 1 lights step one and status 2 lights steps one and two. Status 3 or 4
        // lights the first three steps, and the fourth only once fwriteoffDate is set. Status 9
        // lights step one with gray lines and then lets autoProcessStateUI light the steps that
        // have data. Any other status changes nothing.
        if (orderStatus == 1){
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));

            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));

            tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            processLine3.setBgColor(getResources().getColor(R.color.color_text_describe));

            tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));

            // 明细隐藏显示
            llOrder.setVisibility(View.VISIBLE);
            llAudit.setVisibility(View.INVISIBLE);
            llDelivery.setVisibility(View.INVISIBLE);
            llVerify.setVisibility(View.INVISIBLE);
        }else if (orderStatus == 2){
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));

            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));

            tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            processLine3.setBgColor(getResources().getColor(R.color.color_text_describe));

            tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));

            // 明细隐藏显示
            llOrder.setVisibility(View.VISIBLE);
            llAudit.setVisibility(View.VISIBLE);
            llDelivery.setVisibility(View.INVISIBLE);
            llVerify.setVisibility(View.INVISIBLE);
        }else if (orderStatus == 3 || orderStatus == 4){
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));

            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));

            tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine3.setBgColor(getResources().getColor(R.color.top_bg_color));

            // For statuses 3 and 4 the write-off step follows fwriteoffDate rather than the status
            // number.
            if (TextUtils.isEmpty(headData.fwriteoffDate)){
                tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
                llVerify.setVisibility(View.INVISIBLE);
            }else {
                tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
                llVerify.setVisibility(View.VISIBLE);
            }

            // 明细隐藏显示
            llOrder.setVisibility(View.VISIBLE);
            llAudit.setVisibility(View.VISIBLE);
            llDelivery.setVisibility(View.VISIBLE);
        }else if (orderStatus == 9){
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine1.setBgColor(getResources().getColor(R.color.color_text_describe));

            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));

            tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            processLine3.setBgColor(getResources().getColor(R.color.color_text_describe));

            tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));

            // 明细隐藏显示
            llOrder.setVisibility(View.VISIBLE);
            llAudit.setVisibility(View.INVISIBLE);
            llDelivery.setVisibility(View.INVISIBLE);
            llVerify.setVisibility(View.INVISIBLE);

            autoProcessStateUI();
        }
    }

    // 根据订单信息判断进度条显示
    private void autoProcessStateUI(){
        // Used for voided documents. Audit lights when ConfirmUserName exists, delivery when
        // getDriverNameTel is non-empty, and verify when fwriteoffDate is set. The connecting
        // lines stay gray. Example: voided after audit but never delivered gives a blue audit
        // circle with gray delivery and verify circles.
        if(headData == null){
            return;
        }

        if (!TextUtils.isEmpty(headData.ConfirmUserName)){
            llAudit.setVisibility(View.VISIBLE);
            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
        }

        if (!TextUtils.isEmpty(headData.getDriverNameTel())){
            llDelivery.setVisibility(View.VISIBLE);
            tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
        }

        if (!TextUtils.isEmpty(headData.fwriteoffDate)){
            tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            llVerify.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("onActivityResult="+getClass().getSimpleName()+requestCode+"="+resultCode);
        // Branches are tested in order. Request 812 with RESULT_OK, 813 with 99 and 927 with
        // RESULT_OK are handled first. A 99 from any other request then forwards the child's
        // OrderID and leaves. A RESULT_OK from any other request reloads and passes RESULT_OK up.
        // The two returning branches skip super.onActivityResult.
        if (requestCode == 812
                && resultCode == RESULT_OK) {
            initData();
            setResult(99);
        } else if (requestCode == 813
                && resultCode == 99) {
            setResult(99);
            finish();
            return;
        }else if (requestCode == 927
                && resultCode == RESULT_OK){//重新赋值TagView
            // The tag screen returns the full value list. orderTagBvs is replaced and redrawn only
            // after saveBasOrderSetTag reports success, so a failed save keeps the old tags on
            // screen.
            final List<BaseValue> orderTagBvsTemp = (List<BaseValue>) data.getSerializableExtra("valueList");
            OrderBuiness busi = new OrderBuiness(this);
            busi.callback = new CommBusinessCallback() {
                @Override
                public void callback(JsonResult jsonResult) {
                    if (jsonResult.isResult()) {
                        orderTagBvs = orderTagBvsTemp;
                        setResult(RESULT_OK);
                        initOrderTagUI();
                    }
                }
            };
            busi.saveBasOrderSetTag(mOrderID, orderTagBvsTemp);
        }else if (resultCode == 99) {
            Intent intent = new Intent();
            if (null != data) {
                intent.putExtra("OrderID",
                        data.getStringExtra("OrderID"));
            }
            setResult(99, intent);
            onBackPressed();
            return;
        } else if (resultCode == RESULT_OK) {
            initData();
            setResult(RESULT_OK);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 查询原单详情
     */
    private void goEditTj() {

        // Fetches the order's lines again with Type 0 and hands them to editOrderTj. Only
        // lineDatas is replaced; headData and attributes stay from the last initData load.
        String parameterUrl = DMSGlobalService.getAPIDownLoadReport(this);

        TableModel tbOrder = new TableModel("SFA_Order_Header_Detail20")
                .addParams("OrderID", mOrderID)
                .addParams("Type", 0);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tbOrder});
        Gson gson = new GsonBuilder().create();
        String parameterBody = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + parameterBody);

        DMSAsynTask asynTask = DMSAsynTask.create(this);
        asynTask.setShow(false);
        asynTask.addLoginComm().setParameter(parameterUrl).setParameterBody(parameterBody)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            //解析json
                            Gson gson = new Gson();
                            BaseResModel<OrderBaseModel> baseResModel = gson.fromJson(dataResult.getDataStr(),
                                    new TypeToken<BaseResModel<OrderBaseModel>>() {
                                    }.getType());
                            if (dataResult.isResult2()) {
                                if (baseResModel.isResult()) {
                                    OrderBaseModel baseModel = baseResModel.getData();
                                    OrderDetailModel detailModel = baseModel.getSFA_Order_Header_Detail20();
                                    if (detailModel != null) {
                                        //订单tj
                                        lineDatas = detailModel.Table1;
                                        editOrderTj();
                                    }
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                })
                .execute("");
    }

    /**
     * 提交订单
     */
    private void editOrderTj() {
        // Prepares ShopOrderSubmitActivity to resubmit the order. Combos come from formatCombo on
        // a copy of the lines, other top-level lines bring their LineType 18 lines and attributes,
        // and customer and header fields are added. The request code is 813, and its result 99
        // closes this screen as well.
        SFA_Order_Header_Detail order = headData;
        Bundle data = new Bundle();

        data.putString("CustTypeID",order.getCustTypeID());
        data.putString("id",order.getCustomerID());
        data.putString("contactMsg",order .getContactName());
        data.putInt("txtTop",txtTop);
        data.putBoolean("isWholeSaler",order.getIswholesaler() == 2);

        if (lineDatas != null && lineDatas.size() > 0) {
            List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>();
            new ArrayList<>();
            new ArrayList<>();
            new ArrayList<>();
            new ArrayList<>();
            TrSetData.getDbUser();

            List<SFA_Order_Line> listTemp = new ArrayList<>();
            // formatCombo removes the lines it consumes, so it gets this copy. The lines left in
            // it drive cxDatas, while the untouched lineDatas feeds the id map below.
            listTemp.addAll(lineDatas);

            comboPromotionList = formatCombo(listTemp, attributes, txtTop); // 组合商品

            // Keyed by OrderLineID, so lines sharing an id collapse to the last one. HashMap
            // iteration order is unspecified, so the children collected below come in no fixed
            // order.
            HashMap<String,SFA_Order_Line> orderLines = new HashMap<>();
            if (lineDatas != null && lineDatas.size() > 0) {
                for (int i = 0; i <lineDatas.size(); i++) {
                    SFA_Order_Line item = lineDatas.get(i);
                    orderLines.put(item.OrderLineID,item);
                }
            }


            ArrayList<SFA_Order_Line> cxDatas = new ArrayList<>();
            for (int i = 0; i < listTemp.size(); i++) {
                SFA_Order_Line cxItem = listTemp.get(i);

                // Here LineType 17 children are matched by PMaterID equal to the line's MaterID,
                // not by SourceOLID as in initData. The LineType 18 lines pointing at each child
                // add their totalamountDis to ypxAmount. Example: deposit lines of 3.00 and 2.00
                // add 5.00.
                if (cxItem.LineType == 17) {// 组合商品

                    cxItem.combineList = new ArrayList<SFA_Order_Line>();
                    cxItem.ypxList = new ArrayList<SFA_Order_Line>();

                    Collection<SFA_Order_Line> values = orderLines.values();
                    for (SFA_Order_Line orderLine:values){
                        if (cxItem.getMaterID().equals(orderLine.getPMaterID())){
                            cxItem.combineList.add(orderLine);
                        }
                    }

                    if (cxItem.combineList != null && cxItem.combineList.size() > 0) {
                        for (int y = 0; y < cxItem.combineList.size(); y++) {
                            SFA_Order_Line comItem = cxItem.combineList
                                    .get(y);

                            Collection<SFA_Order_Line> ypxValues = orderLines.values();
                            for (SFA_Order_Line orderLine:ypxValues){
                                if (orderLine.LineType == 18
                                        && orderLine.SourceOLID
                                        .equals(comItem.OrderLineID)) {
                                    cxItem.ypxAmount += orderLine.totalamountDis;
                                    cxItem.ypxList.add(orderLine);
                                }
                            }

                        }
                    }

                    cxDatas.add(cxItem);
                } else if (cxItem.issubmater == 0) {// 非组合商品子商品,非原品行
                    // Non-17 lines with issubmater 0 and a type other than 18 are kept with their
                    // own 18 lines and attribute rows. Other lines left over from formatCombo are
                    // dropped.
                    if (cxItem.LineType != 18) {// 非原品行
                        cxItem.ypxList = new ArrayList<SFA_Order_Line>();

                        Collection<SFA_Order_Line> ypxValues = orderLines.values();
                        for (SFA_Order_Line orderLine:ypxValues){
                            if (orderLine.LineType == 18
                                    && orderLine.SourceOLID.equals(cxItem.OrderLineID)) {
                                cxItem.ypxAmount += orderLine.totalamountDis;
                                cxItem.ypxList.add(orderLine);
                            }
                        }

                        if (attributes != null && attributes.size() > 0) {
                            List<ShopAttribute> atts = new ArrayList<>();
                            for (int y = 0; y < attributes.size(); y++) {
                                if (cxItem.OrderLineID.equals(attributes.get(y).OrderLineID)) {
                                    atts.add(attributes.get(y));
                                }
                            }
                            cxItem.AttList = atts;
                        }

                        cxDatas.add(cxItem);
                    }
                }

            }

            String materIDs = "";
            for (SFA_Order_Line cxItem : cxDatas) {
                if (materIDs.length() > 0) {
                    materIDs += ",";
                }
                materIDs += "'" + cxItem.getMaterID() + "'";
            }

            // istrackbarcode is copied from local material data fetched with
            // BasMaterielData.LineTypeDgZk. Lines without a local row keep their current value.
            if (materIDs.length() > 0) {
                Map<String, BasMaterielData> basMaterielMap = BasMaterielData
                        .getMapBasMaterielByArrStr(materIDs,BasMaterielData.LineTypeDgZk);
                for (int i = 0; i < cxDatas.size(); i++) {
                    SFA_Order_Line cxItem = cxDatas.get(i);
                    BasMaterielData basmateriel = basMaterielMap.get(cxItem.getMaterID());
                    if(basmateriel != null){
                        cxItem.istrackbarcode = basmateriel.istrackbarcode;
                    }
                }
            }

            CustomerData custoData = new CustomerData();
            custoData.CustomerID = headData.getCustomerID();
            custoData.CustomerCode = headData.getCustomerCode();
            custoData.Name = headData.getName();
            custoData.Address = headData.getAddress();
            custoData.CustTypeID = headData.getCustTypeID();
            custoData.BigIcon = headData.getBigIcon();
            custoData.Longitude = headData.getLongitude();
            custoData.Latitude = headData.getLatitude();
            custoData.iswholesaler = headData.getIswholesaler();
            custoData.settlecustomerid = headData.settlecustomerid;
            custoData.settlecustomername = headData.settlecustomername;

            // The same customer object is put under two keys, customerData and CustoData.
            data.putSerializable("customerData", custoData);
            data.putSerializable("CustoData", custoData);
            data.putString("CustTypeID", headData.getCustTypeID());
            data.putString("id", headData.getCustomerID());
            data.putInt("txtTop", txtTop);
            data.putBoolean("isWholeSaler", headData.getIswholesaler() == 2);
            data.putSerializable("comboPromotionList", (Serializable) comboPromotionList);
            data.putSerializable("cxData", cxDatas);
            data.putInt("isPayByCash", headData.isimmediatepay);
            data.putInt("isUseDisc", headData.isdiscountcost);
            data.putInt("isZt", headData.getDeliveryMode());
            data.putInt("isJj", headData.getIspriority());
            data.putString("remark", StrUtil.nullToStr(headData.getRemark()));
            data.putString("orderKey", headData.getOrderGUID());
            data.putString("planOrderId", headData.getPlanorderid());
            data.putString("contactMsg", headData.getContactName());
            data.putBoolean("isDms2Tms",true);
            data.putString("saleManId", headData.SalesManId);
            data.putString("saleMan", headData.getSalesMan());
            data.putDouble("discountcost", headData.discountcost);
            data.putDouble("TotalDiscount", headData.getTotalDiscount());
            data.putDouble("TotalAmount",StrUtil.nullToDouble(headData.getTotalAmount()));
            data.putInt("TotalQty",StrUtil.nullToInt(headData.getQTY()));

            Intent intent = new Intent(this, ShopOrderSubmitActivity.class);
            intent.putExtras(data);
            // FLAG_ACTIVITY_CLEAR_TOP is set on the submit screen's intent, which is started for
            // result with request 813.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent,
                    813);
        }
    }

    /**
     * 电话模块
     * @param layTel
     * @param imgTel
     * @param phone
     */
    private void autoTelUI(View layTel,View imgTel,final String phone){
        // With no number the icon keeps its layout visibility and no handlers are set. Otherwise
        // both the text view and the icon dial the same number.
        if (TextUtils.isEmpty(phone)){
            return;
        }
        imgTel.setVisibility(View.VISIBLE);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtil.callPhone(OrderDetailActivity.this,phone);
            }
        };
        layTel.setOnClickListener(listener);
        imgTel.setOnClickListener( listener);
    }

    /**
     * 获取源行的行类型
     *
     * @return 源行的行类型,找不到返回0
     */
    private int getMasterLineType(List<SFA_Order_Line> lineList, SFA_Order_Line cxItem) {
        // Finds the OrderType 53 line whose OrderLineID equals this line's SourceOLID. If that
        // line has a SourceOLID of its own, its LineType is returned. If it has none, the
        // recursive call returns 0 at its first check. No match, or no SourceOLID on the input,
        // also gives 0. Example: a return line pointing at a combo line with SourceOLID set and
        // LineType 19 gives 19.
        if (TextUtils.isEmpty(cxItem.SourceOLID))
            return 0;
        String sourceID = StrUtil.nullToStr(cxItem.SourceOLID);

        for (int i = 0; i < lineList.size(); i++) {
            SFA_Order_Line dbLine = lineList.get(i);
            if (dbLine.OrderType == 53
                    && sourceID.equals(StrUtil.nullToStr(dbLine.OrderLineID))) {// 源行类型
                if(TextUtils.isEmpty(dbLine.SourceOLID)){
                    return getMasterLineType(lineList, dbLine);
                }else {
                    return dbLine.LineType;
                }
            }
        }
        return 0;
    }


    /**
     * 作废服务端订单
     * @param serversideOrderID
     */
    private void invalidQtcrkOrder(String serversideOrderID){
        // Voids the warehouse bill through QtcrkOrderBuiness, passing mOrderID and the second
        // value showInvalidDialog supplies, which is the typed reason. The callback sets RESULT_OK
        // and closes the screen.
        QtcrkOrderBuiness buisness = new QtcrkOrderBuiness(OrderDetailActivity.this);
        buisness.callback = new CommBusinessCallback() {
            @Override
            public void callback(JsonResult jsonResult) {
                setResult(RESULT_OK);
                finish();
            }
        };
        buisness.invalidQtcrkOrder(mOrderID,serversideOrderID);
    }
    /**
     * 初始化订单标签
     */
    private void initOrderTagUI(){
        // Does nothing unless the tag row was made visible in initView. It sorts a copy of
        // orderTagBvs, keeps the checked items' BasOrderTag objects, and shows either the tag view
        // or the empty-state text.
        if (llOrderTags.getVisibility() != View.VISIBLE) {
            return;
        }
        TagView tagv = (TagView) findViewById(R.id.tagvOrderTag);
        TagViewUtils.tagViewByCustTag(tagv);
        TagViewUtils.tagViewByCustTagByForm(tagv);
        List<BasOrderTag> selBasOrderTags=new ArrayList<>();
        List<BaseValue> baseValueList=new ArrayList<>();
        baseValueList.addAll(orderTagBvs);
        // Sorting the copy leaves the order of orderTagBvs itself unchanged.
        BaseValue.sortByOrderIdx(baseValueList);
        for (BaseValue item : baseValueList) {//所有标签
            if (item.isChecked) {//选定标签
                selBasOrderTags.add((BasOrderTag) item.otherData);
            }
        }

        List<Tag> list = TagViewUtils.getTagListByOrderTag(selBasOrderTags);
        TextView tvOrderTag = (TextView) findViewById(R.id.tvOrderTag);

        if (list.size() > 0) {
            tvOrderTag.setVisibility(View.GONE);
            tagv.setVisibility(View.VISIBLE);
        }else{
            tvOrderTag.setVisibility(View.VISIBLE);
            tagv.setVisibility(View.GONE);
        }

        // addNewTags replaces the tags already shown, so this method can run again after the tags
        // are saved.
        tagv.addNewTags(list);//重新赋值标签，可多次调用该方法
    }

    private void initViewByData() {
        // With an active flow it first reports the current user's read node, then hides the old
        // flow block. It shows approve and reject only when flowAuditnodeCur exists, and overrule
        // only when canoverrule is "1". It then draws FlowView from flowApprovalDetailsModel,
        // which loadFlowData filled. Without a flow the older block llFlowAll is shown instead.
        if (flowUseFlag) {
            flowRequestRead();// 请求已阅接口
            llFlowAll.setVisibility(View.GONE);
            btnApprove.setVisibility(View.GONE);
            btnReject.setVisibility(View.GONE);
            btnOverrule.setVisibility(View.GONE);
            btnApprove.setBackgroundColor(getResources().getColor(R.color.flow_btn_approve_color));
            btnReject.setBackgroundColor(getResources().getColor(R.color.flow_btn_reject_color));
            btnOverrule.setBackgroundColor(getResources().getColor(R.color.flow_btn_overrule_color));
            FlowAuditnodeCur data = flowApprovalDetailsModel.flowAuditnodeCur;
            if (null != data) {
                if ("1".equals(data.canoverrule)) {
                    btnOverrule.setVisibility(View.VISIBLE);
                }
                btnApprove.setVisibility(View.VISIBLE);
                btnReject.setVisibility(View.VISIBLE);
            }
            LinearLayout llFlowNewContent = findViewById(R.id.llFlowNewContent);
            flowView = new FlowView(this, llFlowNewContent, flowApprovalDetailsModel, (TextView) findViewById(R.id.tvFlowTip));
            flowView.initUI();
        } else {// 没有审核
            llFlowAll.setVisibility(View.VISIBLE);
        }
    }

    private void flowRequestRead() {
        try {
            // Finds the read node for taskDetailId among the flow groups and stops if there is
            // none. On success the node is marked approveStauts 1 with the server's handle date,
            // its group recomputes its read info, and FlowView is redrawn. Every exception is
            // caught and printed.
            FlowAuditnodeReadInfo readInfo = null;
            FlowAuditnodeHisGroup readNodeGroup = null;
            FlowAuditnodeHis readNode = null;
            if (null != flowApprovalDetailsModel && flowApprovalDetailsModel.flowGroup.size() > 0) {
                readInfo = flowApprovalDetailsModel.getReadInfoByUse(taskDetailId);
                readNodeGroup = readInfo.readNodeGroup;
                readNode = readInfo.readNode;
            }
            if (null == readNode) {
                return;
            }
            FlowBuiness bimpl = new FlowBuiness(activity);

            final FlowAuditnodeHisGroup readNodeGroupFinal = readNodeGroup;
            final FlowAuditnodeHis readNodeFinal = readNode;
            bimpl.callback = new CommBusinessCallback() {
                @Override
                public void callback(JsonResult result) {
                    if (result.isResult()) {
                        readNodeFinal.approveStauts = 1;
                        readNodeFinal.approvedatetime = result.getHandleDate();// 设置时间
                        if (null != readNodeGroupFinal) {
                            // 重新设置阅读组信息
                            readNodeGroupFinal.autoReadInfo();
                        }
                        flowView.initUI();
                        setResult(RESULT_OK);
                    }
                }
            };

            FlowAuditnode auditnode = new FlowAuditnode();
            String applyid = auditnode.applyid;
            String flowId = auditnode.flowid;
            String taskDetailId = readNode.DetailID;
            System.out.println("===================审批抄送人读取");
            bimpl.progressShow = false;
            // State 5 with the read node's DetailID, and progressShow false, so no progress
            // display is requested for this call.
            bimpl.chgOrderStatus(applyid, 5, flowId, "", null, "", taskDetailId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showInvalidFlowDialog(int approveStauts) {
        // The popup receives the full approval model and the requested status: 1 approve, 2
        // reject, 3 overrule, as the listener passes them.
        FlowPopWin mPopWin = new FlowPopWin(this, flowApprovalDetailsModel);
        mPopWin.show(approveStauts);
    }

    private void flowRequest(int state, String compareNextApproverId) {
        // Sends the state and the given text, as the compare-next-approver argument, for the first
        // node in flowApprovalDetailsModel.Table, with TaskID as the current approver. Success
        // closes the screen with RESULT_OK. showInvalidDialog calls this with state 4 and the void
        // reason.
        FlowBuiness bimpl = new FlowBuiness(activity);
        bimpl.callback = new CommBusinessCallback() {
            @Override
            public void callback(JsonResult result) {
                if (result.isResult()) {
                    activity.setResult(RESULT_OK);
                    activity.finish();
                }
            }
        };
        FlowAuditnode auditnode = flowApprovalDetailsModel.Table.get(0);
        String applyid = auditnode.applyid;
        String flowId = auditnode.flowid;
        String currentApproverId = auditnode.TaskID;
        bimpl.chgOrderStatus(applyid, state, flowId, currentApproverId, null,
                compareNextApproverId, null);
    }

    /**
     * Grid adapter over the application attachments. Each cell loads attUrl under DMSImg's image
     * path with a default picture, and convertView is reused through a ViewHolder tag.
     */
    private class SqPicAdapter extends BaseAdapter {
        private List<AttachmentModel> mSqPic;

        public SqPicAdapter(List<AttachmentModel> sqPic) {
            super();
            mSqPic = sqPic;
        }

        @Override
        public int getCount() {
            return mSqPic.size();
        }

        @Override
        public Object getItem(int position) {
            return mSqPic.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(OrderDetailActivity.this, R.layout.gv_pic_item, null);
                holder = new ViewHolder();
                holder.ivPic = convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AttachmentModel model = mSqPic.get(position);
            DMSImg.create().loadImage(OrderDetailActivity.this, holder.ivPic, R.drawable.icon_pic_def, DMSImg.getImgUrlPath(),
                    model.attUrl);
            return convertView;
        }

        private class ViewHolder {
            ImageView ivPic;
        }
    }

    /**
     * List adapter over the usertype "3" process users, one row per user with state, comment and
     * time.
     */
    private class SpUserAdapter extends BaseAdapter {
        private List<ProcessUser> mSpUserList;

        public SpUserAdapter(List<ProcessUser> spUserList) {
            super();
            mSpUserList = spUserList;
        }

        @Override
        public int getCount() {
            return mSpUserList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSpUserList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(OrderDetailActivity.this, R.layout.process_spuser_item, null);
                holder = new ViewHolder();
                holder.processLine = (DividerView) convertView.findViewById(R.id.processLine);
                holder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
                holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
                holder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The connector line is hidden on the last row only, so the chain ends at the final
            // approver.
            if (position == mSpUserList.size() - 1) {
                holder.processLine.setVisibility(View.GONE);
            } else {
                holder.processLine.setVisibility(View.VISIBLE);
                holder.processLine.setBgColor(getResources().getColor(R.color.top_bg_color));
            }
            ProcessUser user = mSpUserList.get(position);
            holder.tvUser.setText(StrUtil.nullToStr(user.username));
            // Status 1 shows approved in green, 2 rejected in red, and any other value pending in
            // yellow.
            if (user.status == 1) {
                holder.tvState.setText("(同意)");
                holder.tvState.setTextColor(getResources().getColor(R.color.color_sub_green));
            } else if (user.status == 2) {
                holder.tvState.setText("(拒绝)");
                holder.tvState.setTextColor(getResources().getColor(R.color.red));
            } else {
                holder.tvState.setText("(审批中)");
                holder.tvState.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            }
            // The comment line appears only for a non-empty approveContent, wrapped in quotation
            // marks.
            if (!TextUtils.isEmpty(user.approveContent)) {
                holder.tvRemark.setVisibility(View.VISIBLE);
                holder.tvRemark.setText("“" + StrUtil.nullToStr(user.approveContent) + "”");
            } else {
                holder.tvRemark.setVisibility(View.GONE);
            }
            holder.tvTime.setText(StrUtil.nullToStr(user.opdate));

            return convertView;
        }

        /**
         * 容器
         */
        private class ViewHolder {
            DividerView processLine;
            TextView tvUser;
            TextView tvState;
            TextView tvRemark;
            TextView tvTime;
        }
    }

    /**
     * Grid adapter over the usertype "2" users. Status 1 shows them as read and anything else as
     * unread.
     */
    private class CsUserAdapter extends BaseAdapter {
        private List<ProcessUser> mCsUserList;

        public CsUserAdapter(List<ProcessUser> csUserList) {
            super();
            mCsUserList = csUserList;
        }

        @Override
        public int getCount() {
            return mCsUserList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCsUserList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(OrderDetailActivity.this, R.layout.process_csuser_item, null);
                holder = new ViewHolder();
                holder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
                holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ProcessUser user = mCsUserList.get(position);
            holder.tvUser.setText(StrUtil.nullToStr(user.username));
            if (user.status == 1) {
                holder.tvState.setText("(已读)");
                holder.tvState.setTextColor(getResources().getColor(R.color.color_sub_green));
            } else {
                holder.tvState.setText("(未读)");
                holder.tvState.setTextColor(getResources().getColor(R.color.color_text_describe));
            }

            return convertView;
        }

        /**
         * 容器
         */
        private class ViewHolder {
            TextView tvUser;
            TextView tvState;
        }
    }

    /**
     * Renders showLines with one row per top-level line, inflating nested views on every bind for
     * combo children, deposit lines and promotion members. Expand states live on the line objects
     * (isHide, isBatchNoHide, isHideWarehouseArea, isOpen), so they survive view recycling and
     * notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // showLines is created in initData's callback before initLayout sets this adapter, so
            // it is non-null by the time the list asks for a count.
            return showLines.size();
        }

        @Override
        public Object getItem(int position) {
            return showLines.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;

            // Standard holder pattern: views are looked up once per inflated row and then reused
            // through the tag.
            if (convertView == null) {
                view = View.inflate(OrderDetailActivity.this, R.layout.mater_select_detail, null);
                holder = new ViewHolder();
                holder.ivMaterIcon = view.findViewById(R.id.ivMaterIcon);
                holder.ivMaterLabel = view.findViewById(R.id.ivMaterLabel);
                holder.tvMaterName = view.findViewById(R.id.tvMaterName);
                holder.tvMaterCode = view.findViewById(R.id.tvMaterCode);
                holder.tvMaterGg = view.findViewById(R.id.tvMaterGg);
                holder.tvCombineNum = view.findViewById(R.id.tvCombineNum);
                holder.tvMaterUnit = view.findViewById(R.id.tvMaterUnit);
                holder.tvMaterPrice = view.findViewById(R.id.tvMaterPrice);
                holder.tvMaterNum = view.findViewById(R.id.tvMaterNum);
                holder.llXj = view.findViewById(R.id.llXj);
                holder.tvXj = view.findViewById(R.id.tvXj);
                holder.line = view.findViewById(R.id.line);

                holder.llCombine = view.findViewById(R.id.llCombine);
                holder.tvCombineType = view.findViewById(R.id.tvCombineType);
                holder.llOpen = view.findViewById(R.id.llOpen);

                holder.tvOpen = view.findViewById(R.id.tvOpen);
                holder.ivOpen = view.findViewById(R.id.ivOpen);
                holder.llCombineMater = view.findViewById(R.id.llCombineMater);
                holder.llYpx = view.findViewById(R.id.llYpx);

                holder.llTotal = view.findViewById(R.id.llTotal);
                holder.tvTotal = view.findViewById(R.id.tvTotal);
                holder.llRemark = view.findViewById(R.id.llRemark);
                holder.tvRemark = view.findViewById(R.id.tvRemark);
                holder.llDgOrder = view.findViewById(R.id.llDgOrder);
                holder.tvDgName = view.findViewById(R.id.tvDgName);

                holder.tvDgType = view.findViewById(R.id.tvDgType);

                holder.view_norm_line = view.findViewById(R.id.view_norm_line);
                holder.norm_listview = view.findViewById(R.id.norm_listview);
                holder.mgmt_batch_line = view.findViewById(R.id.mgmt_batch_line);
                holder.show_attlist_line = view.findViewById(R.id.show_attlist_line);
                holder.list_hide_line = view.findViewById(R.id.list_hide_line);
                holder.manufacturingDate = view.findViewById(R.id.manufacturingDate);
                holder.menuOverDate = view.findViewById(R.id.menuOverDate);
                holder.list_hide_text = view.findViewById(R.id.list_hide_text);
                holder.list_hide_img = view.findViewById(R.id.list_hide_img);
                holder.llMaterIco = view.findViewById(R.id.llMaterIco);
                holder.tvLineType = view.findViewById(R.id.tvLineType);

                holder.llCombo = view.findViewById(R.id.llCombo);
                holder.llComboOpen = view.findViewById(R.id.llComboOpen);
                holder.llComboMater = view.findViewById(R.id.llComboMater);
                holder.llComboGift = view.findViewById(R.id.llComboGift);

                holder.tvComboType = view.findViewById(R.id.tvComboType);
                holder.tvComboOpen = view.findViewById(R.id.tvComboOpen);
                holder.ivComboOpen = view.findViewById(R.id.ivComboOpen);

                holder.llSalesAttId = view.findViewById(R.id.llSalesAttId);
                holder.tvSalesAttId = view.findViewById(R.id.tvSalesAttId);

                holder.llWarehouseAreaAll = view.findViewById(R.id.llWarehouseAreaAll);
                holder.llWarehouseAreaDetail = view.findViewById(R.id.llWarehouseAreaDetail);
                holder.llWarehouseAreaUd = view.findViewById(R.id.llWarehouseAreaUd);
                holder.llWarehouseAreaUdTxt = view.findViewById(R.id.llWarehouseAreaUdTxt);
                holder.tvMaterAttributeTiltle = view.findViewById(R.id.tvMaterAttributeTiltle);
                holder.llWarehouseAreaUdImg = view.findViewById(R.id.llWarehouseAreaUdImg);
                holder.lvWarehouseAreaDetail = view.findViewById(R.id.lvWarehouseAreaDetail);
                holder.fa_id_line = view.findViewById(R.id.fa_id_line);
                holder.llMaterPrice = view.findViewById(R.id.llMaterPrice);

                holder.llMaterPrice2 = view.findViewById(R.id.llMaterPrice2);
                holder.tvMaterPrice2 = view.findViewById(R.id.tvMaterPrice2);
                holder.tvMaterNum2 = view.findViewById(R.id.tvMaterNum2);
                holder.fa_id_line2 = view.findViewById(R.id.fa_id_line2);


                holder.llManufacturingDate = view.findViewById(R.id.llManufacturingDate);
                holder.tvManufacturingDate = view.findViewById(R.id.tvManufacturingDate);
                holder.llManufacturingDetail = view.findViewById(R.id.llManufacturingDetail);
                holder.llManufacturingUdAll = view.findViewById(R.id.llManufacturingUdAll);
                holder.llManufacturingUd = view.findViewById(R.id.llManufacturingUd);
                holder.llManufacturingUdTxt = view.findViewById(R.id.llManufacturingUdTxt);
                holder.llManufacturingUdImg = view.findViewById(R.id.llManufacturingUdImg);
                holder.llManufacturingUdLine = view.findViewById(R.id.llManufacturingUdLine);

                holder.llWarehouseName = view.findViewById(R.id.llWarehouseName);
                holder.tvWarehouseName = view.findViewById(R.id.tvWarehouseName);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            final ViewHolder finalHolder = holder;
            final SFA_Order_Line obj = showLines.get(position);
            // The separators are hidden on the last row. fa_id_line is shown again on other rows.
            if (showLines.size() - 1 == position) {
                holder.fa_id_line.setVisibility(View.GONE);
                holder.fa_id_line2.setVisibility(View.GONE);
            } else {
                holder.fa_id_line.setVisibility(View.VISIBLE);
            }
            StrUtil.nullToInt(obj.getQTY());
            // A LineType 17 row rebuilds ypxList from lineDatas on every bind, so repeated binds
            // do not pile up entries. It takes the LineType 18 lines pointing at any of its
            // children with the same OrderType.
            if (obj.LineType == 17) {
                //找对应赠品行的押货数量明细行
                obj.ypxList = new ArrayList<>();
                for (int i = 0; i < obj.combineList.size(); i++) {
                    SFA_Order_Line combineData = obj.combineList.get(i);
                    for (int j = 0; j < lineDatas.size(); j++) {
                        SFA_Order_Line line = lineDatas.get(j);
                        if (line.LineType == 18
                                && line.SourceOLID.equals(combineData.OrderLineID)
                                && line.OrderType == combineData.OrderType) {
                            obj.ypxList.add(line);
                        }
                    }
                }
            }

            // Applies the stored isHide to the attribute list before the click handler below can
            // change it.
            if (obj.isHide) {
                holder.view_norm_line.setVisibility(View.GONE);
                holder.norm_listview.setVisibility(View.GONE);
                holder.list_hide_text.setText("展开");
                holder.list_hide_img.setImageResource(R.drawable.unfold);
            } else {
                holder.view_norm_line.setVisibility(View.VISIBLE);
                holder.norm_listview.setVisibility(View.VISIBLE);
                holder.list_hide_text.setText("收起");
                holder.list_hide_img.setImageResource(R.drawable.put_away);
            }

            holder.list_hide_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // obj and showLines.get(position) are the same object, so the flag written
                    // here is what the next bind reads.
                    if (obj.isHide) {
                        showLines.get(position).isHide = false;
                        finalHolder.view_norm_line.setVisibility(View.VISIBLE);
                        finalHolder.norm_listview.setVisibility(View.VISIBLE);
                        finalHolder.list_hide_text.setText("收起");
                        finalHolder.list_hide_img.setImageResource(R.drawable.put_away);

                    } else {
                        showLines.get(position).isHide = true;
                        finalHolder.view_norm_line.setVisibility(View.GONE);
                        finalHolder.norm_listview.setVisibility(View.GONE);
                        finalHolder.list_hide_text.setText("展开");
                        finalHolder.list_hide_img.setImageResource(R.drawable.unfold);
                    }
                }
            });

            //1. 首先生产过期 判断控制方式是 批次信息是否展示
            if (txtTop != 201 && txtTop != 202 && TextUtils.isEmpty(obj.ExpiringDate)) {
                if (TextUtils.isEmpty(StrUtil.nullToStr(obj.ManufacturingDate).trim())) {
                    holder.llManufacturingDate.setVisibility(View.GONE);
                } else {
                    holder.llManufacturingDate.setVisibility(View.VISIBLE);
                    holder.tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, obj.ManufacturingDate)));
                }
            } else {
                if (obj.isBatchNoHide) {
                    holder.llManufacturingUdLine.setVisibility(View.GONE);
                    holder.llManufacturingDetail.setVisibility(View.GONE);
                    holder.llManufacturingUdTxt.setText("展开");
                    holder.llManufacturingUdImg.setImageResource(R.drawable.unfold);
                } else {
                    holder.llManufacturingUdLine.setVisibility(View.VISIBLE);
                    holder.llManufacturingDetail.setVisibility(View.VISIBLE);
                    holder.llManufacturingUdTxt.setText("收起");
                    holder.llManufacturingUdImg.setImageResource(R.drawable.put_away);

                }

                holder.llManufacturingUd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arv0) {
                        // Shows the opposite of the current state and then flips the flag, so the
                        // views and isBatchNoHide stay in step.
                        if (obj.isBatchNoHide) {
                            finalHolder.llManufacturingUdLine.setVisibility(View.VISIBLE);
                            finalHolder.llManufacturingDetail.setVisibility(View.VISIBLE);
                            finalHolder.llManufacturingUdTxt.setText("收起");
                            finalHolder.llManufacturingUdImg.setImageResource(R.drawable.put_away);
                        } else {
                            finalHolder.llManufacturingUdLine.setVisibility(View.GONE);
                            finalHolder.llManufacturingDetail.setVisibility(View.GONE);
                            finalHolder.llManufacturingUdTxt.setText("展开");
                            finalHolder.llManufacturingUdImg.setImageResource(R.drawable.unfold);
                        }
                        obj.isBatchNoHide = !obj.isBatchNoHide;
                    }
                });

                // The batch line appears only with a production date. The expiry text is filled
                // but then hidden.
                if (obj.ManufacturingDate == null || obj.ManufacturingDate.equals("")) {
                    holder.mgmt_batch_line.setVisibility(View.GONE);

                } else {
                    holder.mgmt_batch_line.setVisibility(View.VISIBLE);
                    holder.manufacturingDate.setText("生产日期: " + StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, obj.ManufacturingDate)));
                    holder.menuOverDate.setText("到期日期: " + StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, obj.ExpiringDate)));
                    holder.menuOverDate.setVisibility(View.GONE);
                }
            }

            boolean isNeedShowAttList = false;
            // A new attribute adapter is made on each bind. Each entry shows the attribute name
            // with "x" and its QTY, plus its totalamount.
            if (obj.AttList == null || obj.AttList.size() <= 0) {
                holder.show_attlist_line.setVisibility(View.GONE);
            } else {
                holder.show_attlist_line.setVisibility(View.VISIBLE);
                isNeedShowAttList = true;
                CommonListAdapter adapter = new CommonListAdapter<ShopAttribute>(activity, obj.AttList, R.layout.shop_sg_detail_list_item) {
                    @Override
                    public void convert(com.miterex.dms.util.adapt.ViewHolder holder, ShopAttribute item, int position, View parent) {
                        holder.setText(R.id.name, item.materAttributeName + " " + "x" + item.QTY);
                        holder.setText(R.id.price, "¥" + StrUtil.formatDoubleStr(item.totalamount, "#,##0.00"));

                    }
                };
                holder.norm_listview.setAdapter(adapter);
            }

            // The area toggle writes isHideWarehouseArea on the line, and the block below restores
            // it on the next bind.
            holder.llWarehouseAreaUd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arv0) {
                    if (obj.isHideWarehouseArea) {
                        obj.isHideWarehouseArea = false;
                        finalHolder.llWarehouseAreaDetail.setVisibility(View.VISIBLE);
                        finalHolder.llWarehouseAreaUdTxt.setText("收起");
                        finalHolder.llWarehouseAreaUdImg.setImageResource(R.drawable.put_away);
                    } else {
                        obj.isHideWarehouseArea = true;
                        finalHolder.llWarehouseAreaDetail.setVisibility(View.GONE);
                        finalHolder.llWarehouseAreaUdTxt.setText("展开");
                        finalHolder.llWarehouseAreaUdImg.setImageResource(R.drawable.unfold);
                    }
                }
            });

            if (obj.isHideWarehouseArea) {
                holder.llWarehouseAreaDetail.setVisibility(View.GONE);
                holder.llWarehouseAreaUdTxt.setText("展开");
                holder.llWarehouseAreaUdImg.setImageResource(R.drawable.unfold);
            } else {
                holder.llWarehouseAreaDetail.setVisibility(View.VISIBLE);
                holder.llWarehouseAreaUdTxt.setText("收起");
                holder.llWarehouseAreaUdImg.setImageResource(R.drawable.put_away);

            }

            if (isNeedShowAttList) {
                holder.tvMaterAttributeTiltle.setVisibility(View.VISIBLE);
            } else {
                holder.tvMaterAttributeTiltle.setVisibility(View.GONE);
            }
            // The area rows show the attribute name column only when this line also has
            // attributes. Each row shows the location and "x" followed by PurNum.
            if (obj.warehouseAreaList != null && obj.warehouseAreaList.size() > 0) {
                holder.llWarehouseAreaAll.setVisibility(View.VISIBLE);
                final boolean isAttFlagFinal = isNeedShowAttList;
                CommonListAdapter lvAdapter = new CommonListAdapter<WarehouseAreaData>(activity, obj.warehouseAreaList, R.layout.shop_warehouse_area_item) {
                    @Override
                    public void convert(com.miterex.dms.util.adapt.ViewHolder holder, WarehouseAreaData item, int position, View parent) {
                        if (isAttFlagFinal) {
                            holder.setVisible(R.id.tvMaterAttribute, true);
                            holder.setText(R.id.tvMaterAttribute, StrUtil.nullToStr(item.materAttributeName));
                        } else {
                            holder.setVisible(R.id.tvMaterAttribute, false);
                        }
                        holder.setText(R.id.tvLocation, StrUtil.nullToStr(item.LocationName));
                        holder.setText(R.id.tvNum, "x" + StrUtil.nullToStr(item.PurNum));
                    }
                };
                holder.lvWarehouseAreaDetail.setAdapter(lvAdapter);

            } else {
                holder.llWarehouseAreaAll.setVisibility(View.GONE);
            }

            // 物料图标
            DMSImg.create().loadImage(OrderDetailActivity.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.getThumbnailMaterPhotoURL());
            //默认将标记隐藏
            holder.tvLineType.setVisibility(View.GONE);
            holder.llMaterIco.setVisibility(View.VISIBLE);
            // Return-goods lines are tested first, so a returned LineType 12 line gets the tuizeng
            // label rather than zeng. The remaining branches pick the label by LineType.
            if (ShopOrderSubmitUtil.isOrderTypeReturnGoods(headData, obj)) {//退货标记
                holder.ivMaterLabel.setVisibility(View.VISIBLE);
                if (obj.LineType == 12) {
                    holder.ivMaterLabel.setImageResource(R.drawable.tuizeng);
                } else {
                    holder.ivMaterLabel.setImageResource(R.drawable.tui);
                }
            } else if (obj.LineType == 12) {
                holder.ivMaterLabel.setVisibility(View.VISIBLE);
                holder.ivMaterLabel.setImageResource(R.drawable.zeng);
                holder.llXj.setVisibility(View.GONE);//且小计也不用显示
            } else if (obj.LineType == 18) {
                holder.ivMaterLabel.setVisibility(View.VISIBLE);
                holder.ivMaterLabel.setImageResource(R.drawable.ya);
                holder.llXj.setVisibility(View.GONE);//且小计也不用显示
            } else if (obj.LineType == 11) {
                holder.ivMaterLabel.setVisibility(View.GONE);
                holder.llXj.setVisibility(View.GONE);
            } else if (obj.LineType == 58) {
                holder.ivMaterLabel.setVisibility(View.VISIBLE);
                holder.ivMaterLabel.setImageResource(R.drawable.icon_recycle);
                holder.llXj.setVisibility(View.GONE);//且小计也不用显示
            } else if (obj.LineType == 158) {
                holder.ivMaterLabel.setVisibility(View.VISIBLE);
                holder.ivMaterLabel.setImageResource(R.drawable.icon_recycle_cap);
                holder.llXj.setVisibility(View.GONE);//且小计也不用显示
            } else if (obj.LineType == 17) {
                holder.ivMaterLabel.setVisibility(View.GONE);
                // LineType 17, like plain lines, turns llXj back on only when prices are
                // shown.
                if (IsShowPrice) {
                    holder.llXj.setVisibility(View.VISIBLE);
                } else {
                    holder.llXj.setVisibility(View.GONE);
                }

            } else if (obj.LineType == 19) {
                // 促销产品组合
                holder.llXj.setVisibility(View.GONE);//且小计也不用显示
                // LineType 19 rows replace the icon column with a text tag and hide llXj.
                holder.tvLineType.setVisibility(View.VISIBLE);
                holder.tvLineType.setText("套");
                holder.tvLineType.setTextColor(getResources().getColor(R.color.sjddtc_color));
                holder.tvLineType.setBackground(getResources().getDrawable(R.drawable.shape_sjddtc_bg));
                holder.llMaterIco.setVisibility(View.GONE);
            } else {
                holder.ivMaterLabel.setVisibility(View.GONE);
                if (IsShowPrice) {
                    holder.llXj.setVisibility(View.VISIBLE);
                } else {
                    holder.llXj.setVisibility(View.GONE);
                }
            }

            // Bills hide llXj after the LineType branches, overriding any branch that showed it.
            if (txtTop == 201 || txtTop == 202) {
                holder.llXj.setVisibility(View.GONE);//且小计也不用显示
            }

            holder.tvMaterName.setText(StrUtil.nullToStr(obj.getMaterName()));
            holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(obj.getMaterCode()));
            holder.tvMaterUnit.setText(StrUtil.nullToStr(obj.getUomCode()));
            holder.tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(obj.getUnitPrice(), "#,##0.00"));

            // The warehouse name row is shown only for these txtTop values; for others it keeps
            // the layout default.
            if (txtTop == 1
                    || txtTop == 2
                    || txtTop == 4
                    || txtTop == 5
                    || txtTop == 7
                    || txtTop == 8
                    || txtTop == 9
                    || txtTop == 29
                    || txtTop == 702
                    || txtTop == 703
                    || txtTop == 729) {

                holder.llWarehouseName.setVisibility(View.VISIBLE);
                holder.tvWarehouseName.setText(StrUtil.nullToStr(obj.WarehouseName));
            }


            holder.tvMaterNum.setText("x" + StrUtil.nullToStr(obj.getQTY()));

            // LineType 19 rows use the second price block shown below, so the quantity is copied
            // there too.
            if (obj.LineType == 19) {
                holder.tvMaterNum2.setText("x" + StrUtil.nullToStr(obj.getQTY()));
            }

            holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(obj.totalamountDis, "#,##0.00"));
            holder.llYpx.setVisibility(View.VISIBLE);
            // The row may be recycled from another line, so its deposit views are cleared before
            // this line's are added.
            holder.llYpx.removeAllViews();
            if (obj.ypxList != null && obj.ypxList.size() > 0) {
                holder.llYpx.setVisibility(View.VISIBLE);
                for (int i = 0; i < obj.ypxList.size(); i++) {
                    SFA_Order_Line pl = obj.ypxList.get(i);
                    View view1 = View.inflate(OrderDetailActivity.this, R.layout.order_mater_ypx, null);
                    TextView tvName = view1.findViewById(R.id.tvName);
                    tvName.setText(StrUtil.nullToStr(pl.getMaterName()));
                    TextView tvAmount = view1.findViewById(R.id.tvAmount);
                    tvAmount.setText("¥" + StrUtil.formatDoubleStr(pl.totalamountDis, "#,##0.00"));
                    if (IsShowPrice) {
                        tvAmount.setVisibility(View.VISIBLE);
                    } else {
                        tvAmount.setVisibility(View.GONE);
                    }
                    holder.llYpx.addView(view1);
                }
            }
            //附加品赠品
            if (obj.combineList != null && obj.combineList.size() > 0) {
                holder.line.setVisibility(View.VISIBLE);
                holder.llCombine.setVisibility(View.VISIBLE);
                holder.tvCombineType.setText(StrUtil.nullToStr(obj.combineList.size()));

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
                for (int i = 0; i < obj.combineList.size(); i++) {

                    SFA_Order_Line combine = obj.combineList.get(i);
                    View view1 = View.inflate(OrderDetailActivity.this, R.layout.mater_select_zuhe_detail, null);

                    ImageView ivMaterIcon = view1.findViewById(R.id.ivMaterIcon);
                    DMSImg.create().loadImage(OrderDetailActivity.this, ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), combine.getThumbnailMaterPhotoURL());

                    ImageView ivMaterLabel = view1.findViewById(R.id.ivMaterLabel);
                    if (combine.LineType == 12) {
                        ivMaterLabel.setVisibility(View.VISIBLE);
                        ivMaterLabel.setImageResource(R.drawable.zeng);
                    } else {
                        ivMaterLabel.setVisibility(View.GONE);
                    }

                    TextView tvMaterName = view1.findViewById(R.id.tvMaterName);
                    tvMaterName.setText(StrUtil.nullToStr(combine.getMaterName()));

                    TextView tv_mater_attribute = view1.findViewById(R.id.mater_attribute);
                    if (TextUtils.isEmpty(combine.materAttributeName)) {
                        tv_mater_attribute.setVisibility(View.GONE);
                    } else {
                        tv_mater_attribute.setVisibility(View.VISIBLE);
                        tv_mater_attribute.setText(StrUtil.nullToStr(combine.materAttributeName));
                    }

                    ((TextView) view1.findViewById(R.id.tvMaterCode))
                            .setText("编号:" + StrUtil.nullToStr(combine.getMaterCode()));

                    TextView tvCombineNum = view1.findViewById(R.id.tvCombineNum);
                    tvCombineNum.setVisibility(View.VISIBLE);
                    // Shows combqty with the child's unit, then "/" and the parent's unit, e.g. 6,
                    // "pcs" and "box" give "6pcs/box".
                    tvCombineNum.setText(combine.combqty + StrUtil.nullToStr(combine.getUomCode()) + "/" + StrUtil.nullToStr(obj.getUomCode()));

                    TextView tvMaterUnit = view1.findViewById(R.id.tvMaterUnit);
                    tvMaterUnit.setVisibility(View.GONE);

                    TextView tvMaterPrice = view1.findViewById(R.id.tvMaterPrice);
                    tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(combine.getUnitPrice(), "#,##0.00"));

                    ((TextView) view1.findViewById(R.id.tvMaterNum))
                            .setText("x" + StrUtil.nullToStr(combine.getQTY()));

                    View llManufacturingDate = view1.findViewById(R.id.llManufacturingDateCombine);

                    TextView tvManufacturingDate = view1.findViewById(R.id.tvManufacturingDateCombine);
                    if (txtTop == 201 || txtTop == 202 || !TextUtils.isEmpty(combine.ExpiringDate)) {

                    } else {
                        if (TextUtils.isEmpty(StrUtil.nullToStr(combine.ManufacturingDate).trim())) {
                            llManufacturingDate.setVisibility(View.GONE);
                        } else {
                            llManufacturingDate.setVisibility(View.VISIBLE);
                            tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, combine.ManufacturingDate)));
                        }
                    }

                    LinearLayout llCbXj = view1.findViewById(R.id.llXj);
                    TextView tvCbXj = view1.findViewById(R.id.tvXj);
                    // Child subtotals here use totalamount, not totalamountDis as the top-level
                    // rows do.
                    tvCbXj.setText("¥" + StrUtil.formatDoubleStr(combine.totalamount, "#,##0.00"));
                    LinearLayout llCbxTotal = view1.findViewById(R.id.llTotal);
                    llCbxTotal.setVisibility(View.GONE);
                    if (IsShowPrice) {
                        tvMaterPrice.setVisibility(View.VISIBLE);
                        llCbXj.setVisibility(View.VISIBLE);
                    } else {
                        tvMaterPrice.setVisibility(View.INVISIBLE);
                        llCbXj.setVisibility(View.GONE);
                    }
                    holder.llCombineMater.addView(view1);
                }
            } else {
                holder.line.setVisibility(View.GONE);
                holder.llCombine.setVisibility(View.GONE);
                holder.llCombineMater.setVisibility(View.GONE);
            }
            final SFA_Order_Line ol = obj;
            // Both toggles flip the same isOpen and ask the adapter to rebind every row, so the
            // combo and combine sections follow it.
            holder.llOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ol.isOpen = !ol.isOpen;
                    notifyDataSetChanged();
                }
            });

            // 促销产品组合 数据
            holder.llComboOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ol.isOpen = !ol.isOpen;
                    notifyDataSetChanged();
                }
            });
            // Combo views are reset on every bind, so a recycled row never keeps another line's
            // combo members.
            holder.llCombo.setVisibility(View.GONE);
            holder.llComboMater.removeAllViews();
            holder.llComboGift.removeAllViews();

            if (obj.LineType == 19) {
                holder.llMaterPrice.setVisibility(View.GONE);
                holder.llMaterPrice2.setVisibility(View.VISIBLE);
            } else {
                holder.llMaterPrice.setVisibility(View.VISIBLE);
                holder.llMaterPrice2.setVisibility(View.GONE);
            }

            // For LineType 19 the displayed unit price is XjMount / QTY. XjMount is the sum of the
            // buys' and gifts' totalamountDis.
            if (obj.LineType == 19) {//组合促销单体价格等于套的小计
                double XjMount = 0;// 根据下面的明细加上去的金额
                if (obj.comboPromotionBuys != null && obj.comboPromotionBuys.size() > 0) {
                    //消费品
                    holder.llCombo.setVisibility(View.VISIBLE);
                    if (obj.isOpen) {
                        holder.tvComboOpen.setText(StrUtil.nullToStr("收起"));
                        holder.ivComboOpen.setImageResource(R.drawable.arrow_up1);
                        holder.llComboMater.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvComboOpen.setText(StrUtil.nullToStr("展开"));
                        holder.ivComboOpen.setImageResource(R.drawable.arrow_down1);
                        holder.llComboMater.setVisibility(View.GONE);
                    }

                    int mCount = 0;


                    // This local list shadows the adapter's showLines field and holds only the
                    // buys of this combo.
                    List<SFA_Order_Line> showLines = new ArrayList<>();
                    showLines.addAll(obj.comboPromotionBuys);
                    for (int i = 0; i < showLines.size(); i++) {
                        ++mCount;
                        SFA_Order_Line combine = showLines.get(i);
                        View view1 = View.inflate(OrderDetailActivity.this, R.layout.mater_select_zuhe_detail, null);

                        ImageView ivMaterIcon = view1.findViewById(R.id.ivMaterIcon);
                        DMSImg.create().loadImage(OrderDetailActivity.this, ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), combine.getThumbnailMaterPhotoURL());

                        ImageView ivMaterLabel = view1.findViewById(R.id.ivMaterLabel);
                        if (combine.LineType == 12) {
                            ivMaterLabel.setVisibility(View.VISIBLE);
                            ivMaterLabel.setImageResource(R.drawable.zeng);
                        } else {
                            ivMaterLabel.setVisibility(View.GONE);
                        }

                        TextView tvMaterName = view1.findViewById(R.id.tvMaterName);
                        tvMaterName.setText(StrUtil.nullToStr(combine.getMaterName()));

                        LinearLayout llAttribute = view1.findViewById(R.id.llAttribute);

                        if (combine.AttList != null && combine.AttList.size() > 0) {
                            for (int j = 0; j < combine.AttList.size(); j++) {
                                ShopAttribute attribute = combine.AttList.get(j);
                                View viewAttribute = View.inflate(OrderDetailActivity.this, R.layout.combo_gift_item, null);
                                TextView tvName = viewAttribute.findViewById(R.id.tvName);
                                tvName.setText(attribute.materAttributeName + "  x" + attribute.QTY);
                                TextView tvPrice = viewAttribute.findViewById(R.id.tvPrice);
                                tvPrice.setText("¥" + StrUtil.formatDoubleStr(attribute.totalamount, "0.00"));
                                llAttribute.addView(viewAttribute);
                            }
                        }


                        ((TextView) view1.findViewById(R.id.tvMaterCode))
                                .setText("编号:" + StrUtil.nullToStr(combine.getMaterCode()));

                        TextView tvCombineNum = view1.findViewById(R.id.tvCombineNum);
                        tvCombineNum.setVisibility(View.VISIBLE);
                        tvCombineNum.setText("规格:" + "1x" + combine.getConFactor());

                        TextView tvMaterUnit = view1.findViewById(R.id.tvMaterUnit);
                        tvMaterUnit.setVisibility(View.VISIBLE);
                        tvMaterUnit.setText(StrUtil.nullToStr(combine.getUomCode()));

                        TextView tvMaterPrice = view1.findViewById(R.id.tvMaterPrice);
                        tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(combine.getUnitPrice(), "#,##0.00"));

                        ((TextView) view1.findViewById(R.id.tvMaterNum))
                                .setText("x" + StrUtil.nullToStr(combine.getQTY()));

                        View llManufacturingDate = view1.findViewById(R.id.llManufacturingDateCombine);

                        TextView tvManufacturingDate = view1.findViewById(R.id.tvManufacturingDateCombine);

                        if (txtTop == 201 || txtTop == 202 || !TextUtils.isEmpty(combine.ExpiringDate)) {

                        } else {
                            if (TextUtils.isEmpty(StrUtil.nullToStr(combine.ManufacturingDate).trim())) {
                                llManufacturingDate.setVisibility(View.GONE);
                            } else {
                                llManufacturingDate.setVisibility(View.VISIBLE);
                                tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, combine.ManufacturingDate)));
                            }
                        }

                        LinearLayout llCbXj = view1.findViewById(R.id.llXj);
                        TextView tvCbXj = view1.findViewById(R.id.tvXj);

                        // Only the buy's own amount goes into XjMount. Its sale items go into Xj,
                        // which feeds this buy's subtotal alone.
                        XjMount = XjMount + combine.totalamountDis;

                        LinearLayout llCbxTotal = view1.findViewById(R.id.llTotal);
                        llCbxTotal.setVisibility(View.GONE);
                        if (IsShowPrice) {
                            tvMaterPrice.setVisibility(View.VISIBLE);
                            llCbXj.setVisibility(View.VISIBLE);
                        } else {
                            tvMaterPrice.setVisibility(View.INVISIBLE);
                            llCbXj.setVisibility(View.GONE);
                        }
                        List<SFA_Order_Line> ypxAllList = new ArrayList<>();

                        if (combine.ypxList != null && combine.ypxList.size() > 0) {
                            ypxAllList.addAll(combine.ypxList);
                        }
                        // Xj sums the sale items under this buy. The buy's subtotal is Xj plus its
                        // own amount, e.g. 4.00 + 10.00 shows ¥14.00.
                        double Xj = 0;
                        LinearLayout llMasales = view1.findViewById(R.id.llMSalesView);
                        llMasales.removeAllViews();
                        for (int i1 = 0; i1 < combine.comboPromotionMSaleData.size(); i1++) {
                            SFA_Order_Line item = combine.comboPromotionMSaleData.get(i1);
                            View view_mSales = View.inflate(OrderDetailActivity.this, R.layout.mater_select_zuhe_detail_cxp, null);

                            ImageView ivMaterIcon1 = view_mSales.findViewById(R.id.ivMaterIcon);
                            DMSImg.create().loadImage(OrderDetailActivity.this, ivMaterIcon1, R.drawable.goods, DMSImg.getImgUrlPath(), item.getThumbnailMaterPhotoURL());

                            ImageView ivMaterLabel1 = view_mSales.findViewById(R.id.ivMaterLabel);
                            if (item.LineType == 12) {
                                ivMaterLabel1.setVisibility(View.VISIBLE);
                                ivMaterLabel1.setImageResource(R.drawable.zeng);
                            } else {
                                ivMaterLabel1.setVisibility(View.GONE);
                            }

                            TextView tvMaterName1 = view_mSales.findViewById(R.id.tvMaterName);
                            tvMaterName1.setText(StrUtil.nullToStr(item.getMaterName()));

                            StrUtil.nullToDouble(item.getUnitPrice());

                            Xj = Xj + item.totalamountDis;

                            ((TextView) view_mSales.findViewById(R.id.tvMaterCode))
                                    .setText("编号:" + StrUtil.nullToStr(item.getMaterCode()));

                            TextView tvCombineNum1 = view_mSales.findViewById(R.id.tvCombineNum);
                            tvCombineNum1.setVisibility(View.VISIBLE);
                            tvCombineNum1.setText("规格:" + "1x" + item.getConFactor());

                            TextView tvMaterUnit1 = view_mSales.findViewById(R.id.tvMaterUnit);
                            tvMaterUnit1.setVisibility(View.VISIBLE);
                            tvMaterUnit1.setText(StrUtil.nullToStr(item.getUomCode()));

                            ((TextView) view_mSales.findViewById(R.id.tvMaterPrice))
                                    .setText("¥" + StrUtil.formatDoubleStr(item.getUnitPrice(), "#,##0.00"));

                            ((TextView) view_mSales.findViewById(R.id.tvMaterNum))
                                    .setText("x" + StrUtil.nullToStr(item.getQTY()));


                            View llManufacturingDate1 = view_mSales.findViewById(R.id.llManufacturingDateMSale);

                            TextView tvManufacturingDate1 = view_mSales.findViewById(R.id.tvManufacturingDateMSale);

                            if (txtTop == 201 || txtTop == 202 || !TextUtils.isEmpty(item.ExpiringDate)) {

                            } else {
                                if (TextUtils.isEmpty(StrUtil.nullToStr(item.ManufacturingDate).trim())) {
                                    llManufacturingDate1.setVisibility(View.GONE);
                                } else {
                                    llManufacturingDate1.setVisibility(View.VISIBLE);
                                    tvManufacturingDate1.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, item.ManufacturingDate)));
                                }
                            }

                            view_mSales.findViewById(R.id.llXj).setVisibility(View.GONE);
                            view_mSales.findViewById(R.id.llTotal).setVisibility(View.GONE);

                            llMasales.addView(view_mSales);

                            if (item.ypxList != null && item.ypxList.size() > 0) {
                                ypxAllList.addAll(item.ypxList);
                            }

                        }


                        tvCbXj.setText("¥" + StrUtil.formatDoubleStr(Xj + combine.totalamountDis, "#,##0.00"));
                        holder.llComboMater.addView(view1);
                        // Deposit lines of the buy and of its sale items are shown in the row's
                        // main deposit area, not inside the buy's view.
                        if (ypxAllList.size() > 0) {
                            for (int i1 = 0; i1 < ypxAllList.size(); i1++) {
                                SFA_Order_Line pl = ypxAllList.get(i1);
                                View view2 = View.inflate(OrderDetailActivity.this, R.layout.order_mater_ypx, null);
                                TextView tvName = view2.findViewById(R.id.tvName);
                                tvName.setText(StrUtil.nullToStr(pl.getMaterName()));
                                TextView tvAmount = view2.findViewById(R.id.tvAmount);
                                tvAmount.setText("¥" + StrUtil.formatDoubleStr(pl.totalamountDis, "#,##0.00"));
                                if (IsShowPrice) {
                                    tvAmount.setVisibility(View.VISIBLE);
                                } else {
                                    tvAmount.setVisibility(View.GONE);
                                }
                                holder.llYpx.addView(view2);
                            }
                        }
                    }
                    holder.tvComboType.setText(StrUtil.nullToStr(mCount));
                }


                //组合促销赠品
                if (obj.comboPromotionGifts != null && obj.comboPromotionGifts.size() > 0) {
                    // The gift block header shows the combo's own name and quantity, followed by a
                    // list of the gift lines.
                    View view2 = View.inflate(OrderDetailActivity.this, R.layout.combo_item_select1, null);
                    ((TextView) view2.findViewById(R.id.text)).setText(obj.getMaterName());
                    TextView tvGiftNum = view2.findViewById(R.id.tvGiftNum);
                    tvGiftNum.setVisibility(View.VISIBLE);
                    tvGiftNum.setText("x" + obj.getQTY());
                    holder.llComboGift.addView(view2);

                    View line1 = view2.findViewById(R.id.ivCheckLabel);
                    line1.setVisibility(View.VISIBLE);

                    View line2 = view2.findViewById(R.id.prom_line);
                    line2.setVisibility(View.VISIBLE);

                    MyListView listView = view2.findViewById(R.id.list_view);
                    listView.setAdapter(new CommonListAdapter<SFA_Order_Line>(OrderDetailActivity.this.activity, obj.comboPromotionGifts, R.layout.combo_gift_item) {
                        @Override
                        public void convert(com.miterex.dms.util.adapt.ViewHolder holder, SFA_Order_Line item, int position, View parent) {
                            // Builds a quantity and unit text, e.g. QTY "2", unit "pcs" and
                            // SalesAttName "A" give "2pcs/A". With prices shown, the name carries
                            // this text and the price column shows the amount. Without prices, the
                            // name stands alone and the price column shows this text.
                            String unit = item.getUomCode();
                            int nullToInt = StrUtil.nullToInt(item.getQTY());

                            unit = nullToInt + unit + (TextUtils.isEmpty(item.SalesAttName) ? "" : ("/" + item.SalesAttName));
                            String price = "¥" + item.totalamountDis;
                            holder.setText(R.id.tvName, item.getMaterName() + "   " + (IsShowPrice ? unit : ""));
                            holder.setText(R.id.tvPrice, (IsShowPrice ? price : unit));

                            View line = holder.getView(R.id.prom_item_line);
                            View llManufacturingDate = line.findViewById(R.id.llManufacturingDateGift);

                            TextView tvManufacturingDate = line.findViewById(R.id.tvManufacturingDateGift);
                            if (txtTop == 201 || txtTop == 202 || !TextUtils.isEmpty(item.ExpiringDate)) {

                            } else {
                                if (TextUtils.isEmpty(StrUtil.nullToStr(item.ManufacturingDate).trim())) {
                                    llManufacturingDate.setVisibility(View.GONE);
                                } else {
                                    llManufacturingDate.setVisibility(View.VISIBLE);
                                    tvManufacturingDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, item.ManufacturingDate)));
                                }
                            }

                        }
                    });
                    for (int i = 0; i < obj.comboPromotionGifts.size(); i++) {
                        SFA_Order_Line presentItem = obj.comboPromotionGifts.get(i);

                        // Gift amounts also go into XjMount, and their deposit lines go into the
                        // row's deposit area.
                        XjMount = XjMount + presentItem.totalamountDis;//将各个赠品的 totalamountDis加起来

                        if (presentItem.ypxList != null && presentItem.ypxList.size() > 0) {
                            for (int i1 = 0; i1 < presentItem.ypxList.size(); i1++) {
                                SFA_Order_Line pl = presentItem.ypxList.get(i1);
                                View view1 = View.inflate(OrderDetailActivity.this, R.layout.order_mater_ypx, null);
                                TextView tvName = view1.findViewById(R.id.tvName);
                                tvName.setText(StrUtil.nullToStr(pl.getMaterName()));
                                TextView tvAmount = view1.findViewById(R.id.tvAmount);
                                tvAmount.setText("¥" + StrUtil.formatDoubleStr(pl.totalamountDis, "#,##0.00"));
                                if (IsShowPrice) {
                                    tvAmount.setVisibility(View.VISIBLE);
                                } else {
                                    tvAmount.setVisibility(View.GONE);
                                }
                                holder.llYpx.addView(view1);
                            }
                        }
                    }
                }

                // Example: buys of 20.00 and 10.00, a gift of 0 and QTY "2" give a unit price of
                // ¥15.00. obj.getQTY() must parse as a non-zero decimal here.
                Double XjMountPrice = NumUtil.numDivide(new BigDecimal(XjMount), new BigDecimal(obj.getQTY())).doubleValue();

                holder.tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(XjMountPrice, "#,##0.00"));

                if (obj.LineType == 19) {
                    holder.tvMaterPrice2.setText("¥" + StrUtil.formatDoubleStr(XjMountPrice, "#,##0.00"));
                }
            }


            // The row total starts from totalamountDis; a LineType 19 line falls back to
            // totalamount when that is 0. Deposits of buys, sale items and gifts are added, and
            // then the line's own ypxList. Example: totalamount 30, one buy deposit of 2 and none
            // elsewhere give ¥32.00.
            double totalamount = obj.totalamountDis;

            if (obj.LineType == 19) {
                //组合促销的单品总金额需要把附带的单品加上赠品等
                if (totalamount == 0) {
                    totalamount = obj.totalamount;
                }

                if (obj.comboPromotionBuys != null && obj.comboPromotionBuys.size() > 0) {

                    for (SFA_Order_Line line : obj.comboPromotionBuys) {
                        if (line.ypxList != null && line.ypxList.size() > 0) {
                            for (SFA_Order_Line linePay : line.ypxList) {
                                totalamount += linePay.totalamountDis;
                            }
                        }

                        for (SFA_Order_Line lineMSales : line.comboPromotionMSaleData) {//押金
                            if (lineMSales.ypxList != null && lineMSales.ypxList.size() > 0) {
                                for (SFA_Order_Line lineMSalesPay : lineMSales.ypxList) {
                                    totalamount += lineMSalesPay.totalamountDis;
                                }
                            }
                        }
                    }
                }
                if (obj.comboPromotionGifts != null && obj.comboPromotionGifts.size() > 0) {
                    for (SFA_Order_Line line : obj.comboPromotionGifts) {
                        if (line.ypxList != null && line.ypxList.size() > 0) {
                            for (SFA_Order_Line linePay : line.ypxList) {
                                totalamount += linePay.totalamountDis;
                            }
                        }
                    }
                }
            }

            if (obj.ypxList != null && obj.ypxList.size() > 0) {
                for (int i = 0; i < obj.ypxList.size(); i++) {
                    SFA_Order_Line pl = obj.ypxList.get(i);
                    totalamount += pl.totalamountDis;
                }
            }

            // LineType 58, LineType 158 and return-goods rows prefix the total with a full-width
            // minus sign; the number itself stays positive.
            if (obj.LineType == 58
                    || obj.LineType == 158
                    || ShopOrderSubmitUtil.isOrderTypeReturnGoods(headData, obj)) {
                holder.tvTotal.setText("¥－" + StrUtil.formatDoubleStr(totalamount, "#,##0.00"));
            } else {
                holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(totalamount, "#,##0.00"));
            }

            // Prices hidden keeps the unit price's space (INVISIBLE) but removes the total (GONE),
            // like the header rows.
            if (IsShowPrice) {
                holder.tvMaterPrice.setVisibility(View.VISIBLE);
                holder.llTotal.setVisibility(View.VISIBLE);
            } else {
                holder.tvMaterPrice.setVisibility(View.INVISIBLE);
                holder.llTotal.setVisibility(View.GONE);
            }

            // Remarks are never shown on LineType 19 rows.
            if (TextUtils.isEmpty(obj.Remark)) {
                holder.llRemark.setVisibility(View.GONE);
            } else {
                if (obj.LineType == 19) {
                    holder.llRemark.setVisibility(View.GONE);
                } else {
                    holder.llRemark.setVisibility(View.VISIBLE);
                    holder.tvRemark.setText(StrUtil.nullToStr(obj.Remark));
                }
            }
            // Without a plan order id, a prebillID shows its label and prebillNo. With one,
            // planordertype "56", "156" and "256" pick the label and color, and fbookname is
            // shown. Another type keeps whatever label the recycled row had.
            if (TextUtils.isEmpty(obj.getPlanorderid())) {
                if (!TextUtils.isEmpty(obj.prebillID)) {
                    //预单
                    holder.llDgOrder.setVisibility(View.VISIBLE);
                    holder.tvDgType.setText("预");
                    holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                    holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
                    holder.tvDgName.setText(StrUtil.nullToStr(obj.prebillNo));
                } else {
                    holder.llDgOrder.setVisibility(View.GONE);
                }
            } else {
                holder.llDgOrder.setVisibility(View.VISIBLE);
                if ("56".equals(obj.planordertype)) {
                    holder.tvDgType.setText("订");
                    holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_purple));
                    holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_purple2));
                } else if ("156".equals(obj.planordertype)) {
                    holder.tvDgType.setText("折");
                    holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                    holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
                } else if ("256".equals(obj.planordertype)) {
                    holder.tvDgType.setText("特价");
                    holder.tvDgType.setTextColor(getResources().getColor(R.color.tjsp_color));
                    holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_tjsp_bg));
                }
                holder.tvDgName.setText(StrUtil.nullToStr(obj.fbookname));
            }

            // The sales attribute row is keyed on SalesAttId but displays SalesAttName.
            if (TextUtils.isEmpty(StrUtil.nullToStr(obj.SalesAttId).trim())) {
                holder.llSalesAttId.setVisibility(View.GONE);
            } else {
                holder.llSalesAttId.setVisibility(View.VISIBLE);
                holder.tvSalesAttId.setText(StrUtil.nullToStr(obj.SalesAttName));
            }

            return view;
        }

        /** Holds the widgets of one order line row. */
        private class ViewHolder {
            TextView tvDgType,tvMaterName,tvMaterCode,tvMaterGg,tvMaterNum,tvTotal,tvOpen,tvDgName;
            TextView tvSalesAttId;
            TextView list_hide_text;
            TextView tvCombineNum,tvCombineType,tvComboOpen,tvComboType,tvLineType;
            TextView tvManufacturingDate,tvMaterPrice,tvMaterUnit,tvRemark,tvWarehouseName,tvXj;
            ImageView ivComboOpen,ivOpen,ivMaterLabel,list_hide_img;
            ImageView ivMaterIcon;
            LinearLayout list_hide_line,llTotal,mgmt_batch_line,
                    llSalesAttId;
            LinearLayout llCombine,llCombineMater,llCombo,llComboGift,llComboMater,llComboOpen,llDgOrder;
            LinearLayout llOpen,llRemark,llWarehouseName,llXj,llYpx,show_attlist_line;
            View line;
            View llMaterIco;
            View view_norm_line;
            MyListView norm_listview;

            public View fa_id_line;

            public LinearLayout llMaterPrice;
            public LinearLayout llMaterPrice2;
            public TextView tvMaterPrice2;
            public TextView tvMaterNum2;
            public TextView tvMaterAttributeTiltle;

            public LinearLayout llWarehouseAreaAll;
            public LinearLayout llWarehouseAreaUd;
            public TextView llWarehouseAreaUdTxt;
            public ImageView llWarehouseAreaUdImg;
            public LinearLayout llWarehouseAreaDetail;
            public MyListView lvWarehouseAreaDetail;

            LinearLayout llManufacturingDetail;
            TextView menuOverDate;
            ImageView llManufacturingUdImg;
            LinearLayout llManufacturingUd;
            LinearLayout llManufacturingUdAll;
            TextView llManufacturingUdTxt;
            View llManufacturingUdLine;
            LinearLayout llManufacturingDate;
            TextView manufacturingDate;
            public View fa_id_line2;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.order_detail;
    }
}
