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

/**
 * Detail screen for one order. The txtTop extra picks the kind of document and drives the config
 * keys read, the title, the progress labels and which price rows are shown.
 */
public class OrderDetailActivity extends HzBaseActivity {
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
     * Starts expanded; tvOpen toggles the fold state.
     */
    private boolean isOpen = true;
    private boolean isAPPXSDDAllowLJPS, isAPPTHDDAllowLJSH;
    private boolean IsShowPrice;
    private boolean isAllowInvalidSaleO,
            isAllowInvalidVan51, isAllowInvalidVan53, isAllowInvalidVan57, isAllowInvalidVan157,isCanInValid;//作废
    private boolean IsVanSaleRepRP;
    private MyAdapter adapter;
    private int txtTop,resultCodeDel;
    private int appSOShowDelOrInvBtn;
    private int showBatchYMD;//显示失效日期格式
    private String printNum;
    private String mOrderID;
    private int mOrderType,mFindOrderType;
    private SFA_Order_Header_Detail headData;
    private CustomerData customer;
    private WHSBillData wHSBillData;
    private WHSBillDetailHeader wHSBillDetailHeader;
    private List<SFA_Order_Line> lineDatas,showLines;
    private List<OrderPayment> orderPayments;
    private List<AttachmentModel> attachList;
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

    private boolean flowUseFlag;//流程启用标志
    //订单标签
    private View llOrderTags;
    /**
     * Both tag lists start empty rather than null, so they can be read before any tags load.
     */
    private List<BaseValue> orderTagBvs = new ArrayList<>();
    private List<BasOrderTag> orderTags = new ArrayList<>();

    private String orderType;
    private int txtTopMoudle;//记录是从哪个模块详情信息点击回来的
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The back button is set only after the base activity has finished its own creation.
        super.onCreate(savedInstanceState);
        setBtnBack();
    }

    @Override
    public void initView() {
        // These three keys are fetched together into one map; the next lines read from it.
        basConfigMap = ConfigData.getConfigValueMap("isVanAndDelivery","AppSOShowDelOrInvBtn","WSAMgmtBatchColprecision");
        // 3 is passed as the fallback for when the key is missing from the map.
        appSOShowDelOrInvBtn = StrUtil.nullToInt(basConfigMap.get("AppSOShowDelOrInvBtn"),3);
        isWhite = getIntent().getBooleanExtra("isWhite", false);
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
        // With no extra, txtTop is 1, so the screen uses the sale-order invalidation flag and
        // APPSalesBillPrtnums as the print count.
        txtTop = getIntent().getIntExtra("txtTop", 1);
        // -1 means no source module was passed. Only 703 is checked below.
        txtTopMoudle = getIntent().getIntExtra("txtTopMoudle", -1);
        resultCodeDel = getIntent().getIntExtra("resultCodeDel", 0);
        orderType = getIntent().getStringExtra("orderType");
        // This is only the fallback for the mFindOrderType extra. It is 2 when coming back from
        // module 703, or when txtTop is 4 and orderType is exactly "4". Otherwise it is 0. A null
        // orderType never matches, so txtTop 4 with no orderType gives 0.
        int type = 0;
        if (txtTopMoudle == 703
                || (txtTop == 4 && "4".equals(orderType))) {
            type = 2;
        }
        mFindOrderType = getIntent().getIntExtra("mFindOrderType", type);
        TextView txtTopTxt = (TextView)findViewById(R.id.txtTop);
        // Each flag is true only when its config value is exactly "1". Any other value, or a
        // missing value, reads as false.
        isAllowInvalidVan51 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan51"));
        isAllowInvalidVan53 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan53"));
        isAllowInvalidVan57 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan57"));
        isAllowInvalidVan157 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan157"));
        isAllowInvalidSaleO = "1".equals(ConfigData.getConfigValue("isAllowInvalidSaleO"));
        // Each document kind checks its own invalidation flag. A txtTop not listed here, such as
        // 3, 6, 201 or 202, leaves isCanInValid at its default of false.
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
        // Some kinds share a print-count key: 2 and 3 use the return key, 5 and 6 the van-return
        // key, and 7, 8 and 9 the recycle key. Every other txtTop, including 29, 702 and 729,
        // prints one copy.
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
        llContent = (LinearLayout) findViewById(R.id.llContent);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        tvRight = (TextView) findViewById(R.id.txtTop2);//右按钮

        tvOrderCode = (TextView) findViewById(R.id.orderno);
        tvOrderDate = (TextView) findViewById(R.id.tvOrderDate);
        tvOrderType = (TextView) findViewById(R.id.orderType);
        tvJi = (TextView) findViewById(R.id.tvJi);
        tvZt = (TextView) findViewById(R.id.tvZt);
        // The tvZt label is hidden from the start in every mode.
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

        // The subtotal row is hidden for these kinds. Within them, the discount row is shown for
        // 7, 8, 9, 29 and 729 but hidden for 201 and 202. For a txtTop outside this set, both rows
        // keep their layout state.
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
        // Same set as above plus 2. For these the llZk row is removed.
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
        // llHj becomes INVISIBLE rather than GONE, so it keeps its space in the layout. llTotal
        // collapses fully.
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
        // In approval mode only the title changes. The progress labels keep their layout text,
        // because the txtTop-based labels below are skipped.
        if (isApprove) {
            txtTopTxt.setText(R.string.title_sqxq);
            updateMsgState();
        } else {
            // 7, 8, 9, 29 and 729 share one title and label pair. 2, 5 and 702 share another.
            // Every other txtTop gets the order title with delivery and collection labels.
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
        // The tag section is made visible only for these kinds. Others keep the layout's own
        // visibility.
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
        // The approval flow section starts hidden.
        llFlowAll.setVisibility(View.GONE);
        btnReject = (TextView) findViewById(R.id.btnReject);
        // btnApprove and btnAgree refer to the same view. A listener or visibility change set
        // through either one applies to both.
        btnApprove = btnAgree;
        btnOverrule = (TextView) findViewById(R.id.btnOverrule);

        // Data is initialised before listeners are attached, and both calls come after every view
        // lookup above. Moving them earlier would leave the fields they use unset.
        initData();
        listener();
    }
}
