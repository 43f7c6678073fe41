/*
 * Displays one purchase arrival or purchase return document (txtTop 1 or 2), identified by the
 * PurID argument, and offers the actions its status allows. onCreateView reads the arguments and
 * config flags, initView binds the views, and initData requests the head and lines. The request
 * callback stores mHead and a grouped mLineList, then calls initLayout, which fills the views,
 * colours the process nodes and builds the bottom buttons. Audit, audit-and-receive and cancel
 * close the page with RESULT_OK on success. Settlement opens a payment screen, and an OK result
 * for request 118 runs initData again. Click handlers and print read mHead and mLineList directly,
 * so they assume the load has finished.
 */
package com.miterex.dms.ui.activity.cggl;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.miterex.dms.model.CgDetailModel;
import com.miterex.dms.model.CgOrderHeadModel;
import com.miterex.dms.model.CgOrderLineModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.Order;
import com.miterex.dms.ui.activity.zhifu.LjskAct;
import com.miterex.dms.ui.activity.zhifu.PayMainAct;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.DividerView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.BasePrintUtil.LineData;
import com.miterex.gprinter.PrintUtil_NoDiscount;
import com.miterex.gprinter.PrintUtil_NoMoney;
import com.miterex.gprinter.PrinterMain;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment holding the loaded document in mHead and mLineList, the flags read at view creation,
 * and the views whose content and listeners are rebuilt after each successful load.
 */
public class CgOrderDetail extends BaseFragment{

    /**
     * Inflated once and kept across onCreateView calls, so a recreated view hierarchy reuses the
     * same widgets and the listeners already set on them.
     */
    View root;
    private LinearLayout llContent,llBottom;
    TextView tvRight;
    TextView tvOrderCode;//订单编号
    TextView tvOrderDate;//订单日期
    ImageView ivOrderState;//订单状态
    private LinearLayout llCk;
    private TextView tvCkTitle;
    private TextView tvWareHouse;
    TextView tvCustName;//供应商名称
    TextView tvContact;//联系人
    TextView tvMobile;//手机号码
    ImageView ivCall;
    TextView tvAddress;//地址
    private TextView tvProOrder,tvProAudit,tvProDelivery,tvProVerify;//流程节点
    private DividerView processLine1,processLine2,processLine3;//虚线
    TextView tvOrderUser,tvUserTel,tvOrderTime;//下单人姓名,下单人手机,下单时间
    TextView tvAuditUser,tvAuditUserTel,tvAuditTime;//审核节点相关信息
    TextView tvDriver,tvDriverTel,tvDeliveryDate;//配送节点相关信息
    TextView tvVerifyUser,tvVerifyUserTel,tvVerifyTime;//验货节点相关信息
    TextView tvRemark;//订单备注
    TextView tvMaterType,tvMaterTotal,tvMaterAmount;//商品种类,合计,总金额
    private LinearLayout llMaterDetail;
    private LinearLayout llOpen;
    TextView tvOpen;
    ImageView ivOpen;
    /**
     * Starts true so the detail list is expanded; the llOpen click flips it, and because the field
     * outlives the view, a recreated view keeps the last chosen state.
     */
    private boolean isOpen=true;
    ListView listView;

    TextView tvBtn1,tvBtn2,tvBtn3;//底部按钮
    private View vLine1,vLine2;//按钮分隔线

    /**
     * Null until the initData callback fills it from the first head row; initLayout, the buttons,
     * dialing, settlement and print all dereference it.
     */
    private CgOrderHeadModel mHead;//订单主表
    /**
     * Holds only lines whose LineType is "11", each carrying its attached "18" lines in ypxList;
     * it is rebuilt as a new list on each load and read by MyAdapter and print.
     */
    private List<CgOrderLineModel> mLineList;//明细表

    /**
     * Only the value 1 selects the arrival texts and buttons in the if/else branches, so any other
     * value, including 0 when the argument is missing, takes the return path; print's switch
     * labels only 1 and 2.
     */
    private int txtTop;//1:采购到货 2:采购退货
    /**
     * When true, back() resets the status bar with mode 2 before leaving; onActivityCreated always
     * sets mode 1.
     */
    private boolean isWhite;
    /**
     * Taken from the arguments and sent by the load, audit, audit-and-receive, re-purchase,
     * settlement and freshNoCheck requests; invalidOrder sends mHead.PurID instead.
     */
    private String PurID;

    private LinearLayout llVerify,llDelivery,llAudit,llOrder;
    private LinearLayout llTotal, llHj;
    private TextView tvXj,tvYhFu,tvYh,tvHj;
    /**
     * Each of these three flags is true only when ConfigData returns exactly the string "1"; any
     * other value, including none, gives false.
     */
    private boolean IsShowPurPrice;//是否显示采购价
    private boolean isAllowInvalidVan41;//是否允许手动作废单据VAN41
    private boolean isAllowInvalidVan43;//是否允许手动作废退货单据VAN43

    private LinearLayout llNoCheck;//未审核金额
    private TextView tvNoCheck;//未审核金额
    /**
     * Parsed form of mNoCheckCost; it is shown in the unchecked-amount row and becomes the
     * settlement amount when mNoCheckCost holds text.
     */
    private double noCheckCost;//未审核金额
    /**
     * Raw string from the head, kept so getOrderIds can tell a missing value from a parsed zero:
     * an empty or null string makes it fall back to SumPrice.
     */
    private String mNoCheckCost;

    /**
     * Registers the page name from the runtime class, so a subclass would report its own name.
     */
    public CgOrderDetail() {
        setPageName(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First creation inflates the layout; later calls reuse root and only detach it from its
        // previous parent.
        if (root == null){
            root = View.inflate(manageActivity, R.layout.cg_order_detail, null);
        }else {
            // A view can have only one parent, so returning the still-attached root would make the
            // framework throw when it adds the view again.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null){
                parent.removeView(root);
            }
        }
        // An empty listener makes root clickable, so it consumes touches and they do not reach
        // views lying underneath this fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        // getArguments() must be non-null here; absent keys yield false, 0 and null, and a null
        // PurID is then sent in every request built from it.
        isWhite = getArguments().getBoolean("isWhite");
        txtTop = getArguments().getInt("txtTop");
        PurID = getArguments().getString("PurID");

        TextView txtTop1 = (TextView) root.findViewById(R.id.txtTop);
        // Title text is chosen before initView; only txtTop 1 shows the arrival title, every other
        // value the return title.
        if (txtTop == 1){
            txtTop1.setText(R.string.cgorder_detail_in);
        }else {
            txtTop1.setText(R.string.cgorder_detail_out);
        }
        TextView txtTop2 = (TextView) root.findViewById(R.id.txtTop2);

        // Flags are read before initView because initView already uses IsShowPurPrice to show or
        // hide the totals area.
        IsShowPurPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));
        isAllowInvalidVan41 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan41"));
        isAllowInvalidVan43 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan43"));

        // initView must run before initData, since the asynchronous callback writes into the views
        // that initView binds.
        initView();
        initData();
        return root;
    }

    private void initView(){
        llContent = (LinearLayout) root.findViewById(R.id.llContent);
        llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
        // The txtTop2 header view doubles as the cancel action; freshBtnByDetail sets its text,
        // visibility and click handler.
        tvRight = (TextView) root.findViewById(R.id.txtTop2);
        tvOrderCode = (TextView) root.findViewById(R.id.orderno);
        tvOrderDate = (TextView) root.findViewById(R.id.tvOrderDate);
        ivOrderState = (ImageView) root.findViewById(R.id.ivOrderState);

        llCk = (LinearLayout) root.findViewById(R.id.llCk);
        tvCkTitle = (TextView) root.findViewById(R.id.tvCkTitle);
        // Warehouse label follows the same rule as the title: 1 means arrival, anything else
        // return.
        if (txtTop==1){
            tvCkTitle.setText("到货仓库：");
        }else {
            tvCkTitle.setText("退货仓库：");
        }
        tvWareHouse = (TextView) root.findViewById(R.id.tvWareHouse);
        tvCustName = (TextView) root.findViewById(R.id.name);
        tvContact = (TextView) root.findViewById(R.id.shr);
        tvMobile = (TextView) root.findViewById(R.id.tvCustTel);
        ivCall = (ImageView) root.findViewById(R.id.ivCustTel);
        tvAddress = (TextView) root.findViewById(R.id.addr);

        tvProOrder = (TextView) root.findViewById(R.id.tvProOrder);
        llOrder= (LinearLayout) root.findViewById(R.id.llOrder);
        tvProAudit = (TextView) root.findViewById(R.id.tvProAudit);
        llAudit= (LinearLayout) root.findViewById(R.id.llAudit);
        tvProDelivery= (TextView) root.findViewById(R.id.tvProDelivery);
        llDelivery= (LinearLayout) root.findViewById(R.id.llDelivery);
        tvProVerify = (TextView) root.findViewById(R.id.tvProVerify);
        llVerify= (LinearLayout) root.findViewById(R.id.llVerify);
        processLine1 = (DividerView) root.findViewById(R.id.processLine1);
        processLine2 = (DividerView) root.findViewById(R.id.processLine2);
        processLine3 = (DividerView) root.findViewById(R.id.processLine3);

        tvOrderUser = (TextView) root.findViewById(R.id.tvOrderUser);
        tvUserTel = (TextView) root.findViewById(R.id.tvUserTel);
        tvOrderTime = (TextView) root.findViewById(R.id.tvOrderTime);
        tvAuditUser = (TextView) root.findViewById(R.id.tvAuditUser);
        tvAuditUserTel = (TextView) root.findViewById(R.id.tvAuditUserTel);
        tvAuditTime= (TextView) root.findViewById(R.id.tvAuditTime);
        tvDriver = (TextView) root.findViewById(R.id.tvDriver);
        tvDriverTel = (TextView) root.findViewById(R.id.tvDriverTel);
        tvDeliveryDate = (TextView) root.findViewById(R.id.tvDeliveryDate);
        tvVerifyUser = (TextView) root.findViewById(R.id.tvVerifyUser);
        tvVerifyUserTel = (TextView) root.findViewById(R.id.tvVerifyUserTel);
        tvVerifyTime = (TextView) root.findViewById(R.id.tvVerifyTime);
        tvRemark = (TextView) root.findViewById(R.id.tvRemark);

        llNoCheck = (LinearLayout) root.findViewById(R.id.llNoCheck);
        tvNoCheck = (TextView) root.findViewById(R.id.tvNoCheck);

        tvMaterType = (TextView) root.findViewById(R.id.tvMaterType);
        tvMaterTotal = (TextView) root.findViewById(R.id.tv_spts);
        llHj = (LinearLayout) root.findViewById(R.id.llHj);
        tvMaterAmount = (TextView) root.findViewById(R.id.tv_allprice);

        llMaterDetail = (LinearLayout) root.findViewById(R.id.llMaterDetail);
        listView = (ListView) root.findViewById(R.id.listView);
        //默认展开
        llOpen = (LinearLayout) root.findViewById(R.id.llOpen);
        tvOpen = (TextView) root.findViewById(R.id.tvOpen);
        ivOpen = (ImageView) root.findViewById(R.id.ivOpen);
        // Applies the current isOpen value to the label, arrow and list container; the click
        // handler below flips the flag and applies the same three changes.
        if (isOpen){
            tvOpen.setText("收起");
            ivOpen.setImageResource(R.drawable.arrow_up1);
            llMaterDetail.setVisibility(View.VISIBLE);
        }else {
            tvOpen.setText("展开");
            ivOpen.setImageResource(R.drawable.arrow_down1);
            llMaterDetail.setVisibility(View.GONE);
        }
        llOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOpen = !isOpen;
                if (isOpen){
                    tvOpen.setText("收起");
                    ivOpen.setImageResource(R.drawable.arrow_up1);
                    llMaterDetail.setVisibility(View.VISIBLE);
                }else {
                    tvOpen.setText("展开");
                    ivOpen.setImageResource(R.drawable.arrow_down1);
                    llMaterDetail.setVisibility(View.GONE);
                }
            }
        });

        //联系人电话
        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intent.ACTION_DIAL opens the dialer with the number and needs no permission.
                // mHead is read at the moment of the tap.
                if (!TextUtils.isEmpty(mHead.VendorTel)){
                    Uri uri = Uri.parse("tel:" + mHead.VendorTel);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                }else {
                    DialogUtil.showToast("电话号码为空");
                }
            }
        });

        tvBtn1 = (TextView) root.findViewById(R.id.tvBtn1);
        tvBtn2 = (TextView) root.findViewById(R.id.tvBtn2);
        tvBtn3 = (TextView) root.findViewById(R.id.tvBtn3);

        vLine1 = root.findViewById(R.id.vLine1);
        vLine2 = root.findViewById(R.id.vLine2);
        llTotal = (LinearLayout) root.findViewById(R.id.llTotal);
        tvXj = (TextView) root.findViewById(R.id.tvXj);
        tvYhFu = (TextView) root.findViewById(R.id.tvYhFu);
        tvYh = (TextView) root.findViewById(R.id.tvYh);
        tvHj = (TextView) root.findViewById(R.id.tvHj);

        // INVISIBLE keeps the space of the header total row so the layout does not shift, while
        // the summary block is removed entirely with GONE.
        if (IsShowPurPrice){
            llHj.setVisibility(View.VISIBLE);
            llTotal.setVisibility(View.VISIBLE);
        }else {
            llHj.setVisibility(View.INVISIBLE);
            llTotal.setVisibility(View.GONE);
        }
    }

    /**
     * Read only by print, in the branch taken when PurID is null or empty; the load path fills
     * mLineList, not this list.
     */
    private List<BasMaterielData> dataList;
    private void initData(){
        // Loads the report table DMS_pur_bills_Detail20 for PurID; its response carries the head
        // rows in Table and all line rows in Table1.
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        TableModel table1 = new TableModel("DMS_pur_bills_Detail20");
        table1.addParams("PurID",PurID);//入参
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{table1});
        // The request model is serialized with a default Gson instance and logged before it is
        // sent.
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok","body:"+body);

        // addLoginComm adds the login data, setParameter gives the endpoint, setParameterBody the
        // JSON, and execute starts the request; processing receives the outcome.
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                // Three checks in turn: isResult for the call itself, isResult2 after jsonToObj,
                // then the server's own flag in resModel; each failure shows its own message.
                if (dataResult.isResult()) {
                    // An anonymous TypeToken subclass keeps the generic type
                    // BaseResModel<BaseModel> at runtime so jsonToObj can build the nested model.
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {}.getType();
                    DMSGlobalService.jsonToObj(dataResult, type);
                    BaseResModel resModel = (BaseResModel) dataResult.getDatas();
                    if (!dataResult.isResult2()){
                        DialogUtil.showToast(dataResult.getInfo());
                    }else {
                        if (resModel.isResult()) {
                            BaseModel model = (BaseModel) resModel.getData();
                            CgDetailModel cgModel = model.getDMS_pur_bills_Detail20();
                            // When the detail block is missing nothing is shown and initLayout is
                            // not called.
                            if (cgModel != null) {
                                // Only the first head row is used, and Table must contain at least
                                // one row.
                                mHead = cgModel.Table.get(0);
                                List<CgOrderLineModel> lineList = cgModel.Table1;

                                // A fresh list each time means a reload after settlement replaces
                                // the old lines instead of appending to them.
                                mLineList = new ArrayList<>();
                                if (lineList != null && lineList.size() > 0){
                                    for (int i = 0; i < lineList.size(); i++){
                                        final CgOrderLineModel lineModel = lineList.get(i);
                                        //只显示LineType为11的行
                                        if ("11".equals(lineModel.LineType)){
                                            //收集挂在该行下的LineType为18的附属行
                                            lineModel.ypxList = new ArrayList<>();
                                            // For each "11" line the whole list is scanned again
                                            // for "18" lines whose SourceOLID equals its PurNo.
                                            // Example: A(11, PurNo P1), B(18, SourceOLID P1),
                                            // C(11, PurNo P2) gives mLineList [A, C] with
                                            // A.ypxList [B] and C.ypxList empty.
                                            for (int j = 0; j < lineList.size(); j++){
                                                CgOrderLineModel temp = lineList.get(j);
                                                if ("18".equals(temp.LineType) && StrUtil.nullToStr(temp.SourceOLID).equals(lineModel.PurNo)){
                                                    lineModel.ypxList.add(temp);
                                                }
                                            }
                                            mLineList.add(lineModel);
                                        }
                                    }
                                }
                                // noCheckCost and mNoCheckCost are taken from the head here, so
                                // getOrderIds uses the unchecked amount when the head carries one.
                                noCheckCost = StrUtil.nullToDouble(mHead.NoCheckCost);
                                mNoCheckCost = mHead.NoCheckCost;
                                // initLayout runs only after mHead, mLineList and the unchecked
                                // amounts are all set, because it and freshBtnByDetail read every
                                // one of them.
                                initLayout();
                            }
                        }else {
                            DialogUtil.showToast(resModel.getErrorMsg());
                        }
                    }
                }else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
            @Override
            public void doInBackground(DataResult dataResult) { }
        }).execute("");
    }

    private void initLayout(){
        // Content and button bar are revealed only here, once data exists to fill them.
        llContent.setVisibility(View.VISIBLE);
        llBottom.setVisibility(View.VISIBLE);
        //采购单号
        tvOrderCode.setText(StrUtil.nullToStr(mHead.PurCode));
        //采购日期
        tvOrderDate.setText(StrUtil.nullToStr(mHead.PurDate));
        tvWareHouse.setText(StrUtil.nullToStr(mHead.WarehouseName));
        //采购单状态
        if (mHead.Status == 1){//未审核
            ivOrderState.setImageResource(R.drawable.icon_state_save);
        }else if (mHead.Status  == 2){//已审核
            ivOrderState.setImageResource(R.drawable.icon_state_audit);
        }else if (mHead.Status == 5){//已收货
            ivOrderState.setImageResource(R.drawable.icon_state_ygz);
        }else if (mHead.Status == 6){//部分结算
            ivOrderState.setImageResource(R.drawable.icon_state_bfjs);
        }else if (mHead.Status  == 7){//已结清
            ivOrderState.setImageResource(R.drawable.icon_state_yjq);
        }else if (mHead.Status  == 9){//作废
            ivOrderState.setImageResource(R.drawable.icon_state_invalid);
        }
        //供应商
        tvCustName.setText(StrUtil.nullToStr(mHead.VendorName));
        tvContact.setText(StrUtil.nullToStr(mHead.VendorUser));
        tvMobile.setText(StrUtil.nullToStr(mHead.VendorTel));
        tvAddress.setText(StrUtil.nullToStr(mHead.Address));
        //流程节点
        setProcessState(mHead.Status);
        //下单人信息
        tvOrderUser.setText(StrUtil.nullToStr(mHead.createduser));
        tvUserTel.setText(StrUtil.nullToStr(mHead.createdusertel));
        tvOrderTime.setText(StrUtil.nullToStr(mHead.createtime));
        //审核人信息
        tvAuditUser.setText(StrUtil.nullToStr(mHead.ConfirmUserName));
        tvAuditUserTel.setText(StrUtil.nullToStr(mHead.ConfirmUsertel));
        tvAuditTime.setText(StrUtil.nullToStr(mHead.ConfirmDate));
        //配送人信息
        tvDriver.setText(StrUtil.nullToStr(mHead.fcreateuser));
        tvDriverTel.setText(StrUtil.nullToStr(mHead.fcreateusertel));
        tvDeliveryDate.setText(StrUtil.nullToStr(mHead.fcreatetime));
        //验证人信息
        tvVerifyUser.setText(StrUtil.nullToStr(mHead.fAduitUser));
        tvVerifyUserTel.setText(StrUtil.nullToStr(mHead.fAduitUsertel));
        tvVerifyTime.setText(StrUtil.nullToStr(mHead.fAduitDate));
        //备注
        tvRemark.setText(StrUtil.nullToStr(mHead.Remark));
        //商品合计
        tvMaterType.setText(StrUtil.nullToStr(mHead.productnums));
        tvMaterTotal.setText(StrUtil.nullToStr(mHead.SumPurNum));
        // The header total shows SumPrice, the same value printed as the total in the receipt
        // footer.
        tvMaterAmount.setText("¥"+StrUtil.formatDoubleStr(mHead.SumPrice,"0.00"));
        //商品列表
        listView.setAdapter(new MyAdapter());

        // Subtotal is the materiel amount plus the bottle and box amount, each formatted to two
        // decimals first; for example 100.00 + 12.50 shows ¥112.50.
        double amount = StrUtil.formatDouble(mHead.TotalMaterielAmount,"0.00")+ StrUtil.formatDouble(mHead.TotalBottleboxAmount,"0.00");
        tvXj.setText("¥" + StrUtil.formatDoubleStr(amount,"0.00"));
        double yh = StrUtil.formatDouble(mHead.DiscountAmount, "0.00");
        // The discount sign shows only for a non-zero discount, while the discount amount text
        // itself is always set.
        if (yh != 0) {
            tvYhFu.setVisibility(View.VISIBLE);
        }else {
            tvYhFu.setVisibility(View.GONE);
        }
        tvYh.setText("¥" + StrUtil.formatDoubleStr(mHead.DiscountAmount, "0.00"));
        tvHj.setText("¥" + StrUtil.formatDoubleStr(mHead.SumPrice, "0.00"));

        // Buttons come last because freshBtnByDetail reads mHead.Status and the noCheckCost set
        // just before initLayout.
        freshBtnByDetail();
    }

    /**
     * Four nodes (order, audit, delivery, verify) and three connectors: blue nodes and
     * top_bg_color lines mark reached steps, gray ones pending steps, and each reached step
     * reveals its detail block. Status 1 reaches order, 2 audit, 5 delivery, 6 and 7 verify; 9
     * marks only the order node and greys every connector; other values change nothing.
     */
    private void setProcessState(int state){
        if (state == 1){
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));
            tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            processLine3.setBgColor(getResources().getColor(R.color.color_text_describe));
            tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));

            // INVISIBLE rather than GONE keeps the four detail columns aligned under their nodes.
            llOrder.setVisibility(View.VISIBLE);
            llAudit.setVisibility(View.INVISIBLE);
            llDelivery.setVisibility(View.INVISIBLE);
            llVerify.setVisibility(View.INVISIBLE);
        }else if (state == 2){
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
        }else if (state == 5){
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));
            tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine3.setBgColor(getResources().getColor(R.color.top_bg_color));
            tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));

            llOrder.setVisibility(View.VISIBLE);
            llAudit.setVisibility(View.VISIBLE);
            llDelivery.setVisibility(View.VISIBLE);
            llVerify.setVisibility(View.INVISIBLE);
        }else if (state == 6){
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));
            tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine3.setBgColor(getResources().getColor(R.color.top_bg_color));
            tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));

            llOrder.setVisibility(View.VISIBLE);
            llAudit.setVisibility(View.VISIBLE);
            llDelivery.setVisibility(View.VISIBLE);
            llVerify.setVisibility(View.VISIBLE);
        }else if (state == 7){
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));
            tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine3.setBgColor(getResources().getColor(R.color.top_bg_color));
            tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));

            llOrder.setVisibility(View.VISIBLE);
            llAudit.setVisibility(View.VISIBLE);
            llDelivery.setVisibility(View.VISIBLE);
            llVerify.setVisibility(View.VISIBLE);
        }else if (state == 9){
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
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

    /**
     * Sets up three bottom buttons with their separators, the unchecked-amount row and the cancel
     * action from mHead.Status and txtTop. Button 1 prints in every status; buttons 2 and 3 depend
     * on status, and every status outside 1, 2, 5, 6 and 7 hides the whole bar.
     */
    private void freshBtnByDetail(){
        //未审核
        if (mHead.Status == 1){
            llNoCheck.setVisibility(View.GONE);
            tvBtn1.setVisibility(View.VISIBLE);
            tvBtn1.setText("打印");
            tvBtn2.setVisibility(View.VISIBLE);
            tvBtn2.setText("审核");
            tvBtn3.setVisibility(View.VISIBLE);

            if (txtTop==1){
                tvBtn3.setText(getString(R.string.btn_shbsh));
            }else {
                tvBtn3.setText(getString(R.string.btn_shbfh));
            }

            vLine1.setVisibility(View.VISIBLE);
            vLine2.setVisibility(View.VISIBLE);
            // setOnClickListener replaces any earlier handler, so a reload that changes the status
            // rebinds the buttons instead of stacking handlers.
            tvBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    auditOrder(PurID);
                }
            });
            tvBtn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkAndReceive(PurID);
                }
            });
        }
        //已审核
        else if (mHead.Status  == 2){
            llNoCheck.setVisibility(View.GONE);
            //采购到货 [打印][再次采购]
            //采购退货 [打印]
            tvBtn1.setVisibility(View.VISIBLE);
            tvBtn1.setText("打印");

            if (txtTop==1){
                vLine1.setVisibility(View.VISIBLE);
                tvBtn2.setVisibility(View.VISIBLE);
                tvBtn2.setText("再次采购");
            }else {
                vLine1.setVisibility(View.GONE);
                tvBtn2.setVisibility(View.GONE);
            }
            vLine2.setVisibility(View.GONE);
            tvBtn3.setVisibility(View.GONE);
            // The handler is attached in both cases; for returns the button is GONE, so it cannot
            // be tapped.
            tvBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rePurchase();
                }
            });
        }
        //已收货  [打印][结算][再次采购]
        else if (mHead.Status  == 5){
            tvBtn1.setVisibility(View.VISIBLE);
            tvBtn1.setText("打印");
            tvBtn2.setVisibility(View.VISIBLE);
            tvBtn2.setText("立即结算");
            if (txtTop ==1 ) {
                tvBtn3.setVisibility(View.VISIBLE);
                tvBtn3.setText("再次采购");
                vLine2.setVisibility(View.VISIBLE);
            }else {
                tvBtn3.setVisibility(View.GONE);
                vLine2.setVisibility(View.GONE);
            }
            vLine1.setVisibility(View.VISIBLE);
            // Settlement goes through getOrderIds, which first fetches the linked order ids and
            // then opens a payment screen.
            tvBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOrderIds(PurID);
                }
            });
            tvBtn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rePurchase();
                }
            });

            // Shown for statuses 5 and 6 regardless of the value, so a zero amount appears as
            // ¥0.00.
            llNoCheck.setVisibility(View.VISIBLE);
            tvNoCheck.setText("¥" + StrUtil.formatBigDecimal(noCheckCost,"0.00"));

        }
        //部分结算   [打印][结算][再次采购]
        else if (mHead.Status  == 6){
            tvBtn1.setVisibility(View.VISIBLE);
            tvBtn1.setText("打印");
            tvBtn2.setVisibility(View.VISIBLE);
            tvBtn2.setText("立即结算");
            if (txtTop ==1 ){
                tvBtn3.setVisibility(View.VISIBLE);
                tvBtn3.setText("再次采购");
                vLine2.setVisibility(View.VISIBLE);
            }else {
                tvBtn3.setVisibility(View.GONE);
                vLine2.setVisibility(View.GONE);
            }
            vLine1.setVisibility(View.VISIBLE);
            tvBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOrderIds(PurID);
                }
            });
            tvBtn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rePurchase();
                }
            });

            llNoCheck.setVisibility(View.VISIBLE);
            tvNoCheck.setText("¥"+StrUtil.formatBigDecimal(noCheckCost,"0.00"));
        }
        //已结清
        else if (mHead.Status  == 7){
            llNoCheck.setVisibility(View.GONE);
            //采购到货 [打印][再次采购]
            //采购退货 [打印]
            tvBtn1.setVisibility(View.VISIBLE);
            tvBtn1.setText("打印");
            if (txtTop==1){
                tvBtn2.setVisibility(View.VISIBLE);
                tvBtn2.setText("再次采购");
                vLine1.setVisibility(View.VISIBLE);
            }else {
                tvBtn2.setVisibility(View.GONE);
                vLine1.setVisibility(View.GONE);
            }
            tvBtn3.setVisibility(View.GONE);
            vLine2.setVisibility(View.GONE);
            tvBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rePurchase();
                }
            });
        }else {
            llNoCheck.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
        }
        // Print is bound for every status, even when the bar holding it is hidden.
        tvBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                print();
            }
        });

        //是否可以作废订单
        tvRight.setText("作废");
        if (txtTop == 1){
            if(isAllowInvalidVan41){
                if (mHead.Status >= 2 && mHead.Status < 9){
                    tvRight.setVisibility(View.VISIBLE);
                }else {
                    tvRight.setVisibility(View.GONE);
                }
            }else {
                tvRight.setVisibility(View.GONE);
            }
        }else {
            if(isAllowInvalidVan43){
                if (mHead.Status >= 2 && mHead.Status < 9){
                    tvRight.setVisibility(View.VISIBLE);
                }else {
                    tvRight.setVisibility(View.GONE);
                }
            }else {
                tvRight.setVisibility(View.GONE);
            }
        }

        //作废
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                final View view = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                builder.setView(view);
                builder.setCancelable(true);

                // The dialog is created and shown before its buttons are wired; the lookups work
                // on the inflated view regardless.
                final AlertDialog dialog = builder.create();
                dialog.show();
                TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                tvContent.setText("是否强制作废？");
                TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
                TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                btn_ok.setText("确定");
                btn_cancel.setText("取消");

                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before the request starts, so the async callback
                        // never touches it.
                        dialog.cancel();
                        // Cancellation sends the loaded head's PurID, not the PurID argument used
                        // by the other requests.
                        invalidOrder(mHead.PurID);
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }
        });

    }

    //审核
    private void auditOrder(final String purId){
        // Builds an upload request of one method call, Upload_DMS_Pur_Prder_Audit, whose parameter
        // list holds one map with the lowercase key purid; it is posted to the page
        // upload-download endpoint.
        BaseUploadReqModel baseReq = new BaseUploadReqModel();
        List<Map<String,String>> list = new ArrayList<>();
        Map<String,String> params = new HashMap<>();
        params.put("purid", purId);
        list.add(params);

        BaseUploadDataModel model = new BaseUploadDataModel();
        model.setMethodName("Upload_DMS_Pur_Prder_Audit");
        model.setParams(list);
        baseReq.getUploadData().add(model);

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReq);
        Log.i("ok","body:"+body);

        String url = DMSGlobalService.getAPIPageUploadDown(manageActivity);
        DMSAsynTask.create(getActivity()).addLoginComm()
                .setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {}.getType();
                    DMSGlobalService.jsonToObj(dataResult, type);
                    BaseResModel resModel = (BaseResModel) dataResult.getDatas();
                    if (!dataResult.isResult2()){
                        DialogUtil.showToast(dataResult.getInfo());
                    }else {
                        if (resModel.isResult()) {
                            DialogUtil.showToast("审核成功！");
                            // On success the page closes with RESULT_OK instead of reloading,
                            // leaving the caller to refresh.
                            finishFragmentWhitReslut(Activity.RESULT_OK,null);
                        }
                    }
                }else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
            @Override
            public void doInBackground(DataResult dataResult) { }
        }).execute("");
    }

    //审核并收货
    private void checkAndReceive(final String purId){
        // Same request shape and result handling as auditOrder; only the method name
        // Upload_DMS_Pur_Prder_Audit_FH differs, and it shows the same success toast.
        BaseUploadReqModel baseReq = new BaseUploadReqModel();
        List<Map<String,String>> list = new ArrayList<>();
        Map<String,String> params = new HashMap<>();
        params.put("purid", purId);
        list.add(params);

        BaseUploadDataModel model = new BaseUploadDataModel();
        model.setMethodName("Upload_DMS_Pur_Prder_Audit_FH");
        model.setParams(list);
        baseReq.getUploadData().add(model);

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReq);
        Log.i("ok","body:"+body);

        final String url = DMSGlobalService.getAPIPageUploadDown(manageActivity);
        DMSAsynTask.create(getActivity()).addLoginComm()
                .setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {}.getType();
                    DMSGlobalService.jsonToObj(dataResult, type);
                    BaseResModel resModel = (BaseResModel) dataResult.getDatas();
                    if (!dataResult.isResult2()){
                        DialogUtil.showToast(dataResult.getInfo());
                    }else {
                        if (resModel.isResult()) {
                            DialogUtil.showToast("审核成功！");
                            // As with plain audit, success closes the page with RESULT_OK.
                            finishFragmentWhitReslut(Activity.RESULT_OK,null);
                        }
                    }
                }else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
            @Override
            public void doInBackground(DataResult dataResult) { }
        }).execute("");
    }

    //再次采购 走采购页面下载订单数据显示
    private void rePurchase(){
        // Downloads the head table DMS_pur_bills_Detail and the line table DMS_pur_bills_line for
        // PurID, turns the "11" lines into materiel entries and opens CgwcMain prefilled with
        // them.
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel table2 = new TableModel("DMS_pur_bills_Detail");
        table2.addParams("PurID",PurID);
        TableModel table1 = new TableModel("DMS_pur_bills_line");
        table1.addParams("PurID",PurID);//入参
        // Both tables travel in one request; the lines are read back with getDMS_pur_bills_line.
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{table2,table1});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok","body:"+body);

        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {}.getType();
                    DMSGlobalService.jsonToObj(dataResult, type);
                    BaseResModel resModel = (BaseResModel) dataResult.getDatas();
                    if (!dataResult.isResult()){
                        DialogUtil.showToast(dataResult.getInfo());
                    }else {
                        if (resModel.isResult()) {
                            //下载数据成功，进入采购页面
                            CgwcMain fragment = new CgwcMain();
                            Bundle bundle = new Bundle();
                            // txtTop is passed on so the purchase page opens as arrival or return
                            // to match this document.
                            bundle.putInt("txtTop",txtTop);

                            BaseModel table = (BaseModel) resModel.getData();
                            // The rows of DMS_pur_bills_line are held in a local list here, so the
                            // grouped list that print and the adapter on this page read is kept.
                            List<CgOrderLineModel> mLineList = table.getDMS_pur_bills_line();
                            //供应商信息
                            bundle.putString("VendorID",mHead.VendorID);
                            bundle.putString("VendorCode",mHead.VendorCode);
                            bundle.putString("VendorName",mHead.VendorName);

                            // Entries are keyed by MaterID followed by LineType, so MaterID M01
                            // with LineType 11 gives the key M0111; a second line with the same
                            // key replaces the first.
                            HashMap<String, BasMaterielData> objs = new HashMap<>();
                            //查询商品信息
                            if (mLineList != null && mLineList.size() > 0){
                                for (int i = 0; i < mLineList.size(); i++){
                                    CgOrderLineModel lineModel = mLineList.get(i);
                                    // Only "11" lines are carried over, so the attached "18" lines
                                    // are not passed to the purchase page.
                                    if ("11".equals(lineModel.LineType)){
                                        BasMaterielData mater = new BasMaterielData();
                                        // Each line's materiel is looked up by MaterID in the
                                        // local Bas_Materiel table; with no match the new empty
                                        // object is kept and only the fields set below are filled.
                                        Cursor cursor = TrSetData.getDbUser().getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{StrUtil.nullToStr(lineModel.MaterID)});
                                        if (cursor != null) {
                                            if (cursor.getCount() > 0) {
                                                cursor.moveToFirst();
                                                mater = BasMaterielData.getData(cursor);
                                            }
                                            // The cursor is closed whether or not a row was found.
                                            cursor.close();
                                        }

                                        // Quantity, price, unit type and line type from the
                                        // document override whatever the local record held.
                                        mater.LineType = StrUtil.nullToInt(lineModel.LineType);
                                        mater.loc_buy = lineModel.PurNum;
                                        mater.yhPrice = lineModel.PurPrice;

                                        mater.UnitType = StrUtil.nullToStr(lineModel.UnitType);
                                        // UnitType 1 gives isSmall 0, any other value gives 1;
                                        // print later uses isSmall 1 to pick the smallest unit
                                        // name.
                                        if (lineModel.UnitType == 1){
                                            mater.isSmall = 0;
                                        }else {
                                            mater.isSmall = 1;
                                        }

                                        String key = lineModel.MaterID+lineModel.LineType;
                                        objs.put(key,mater);
                                    }
                                }
                                //带入数据
                                bundle.putSerializable("objs",objs);
                                bundle.putInt("again",1);
                            }
                            // Request code 1 is not one that onActivityResult here acts on.
                            openPageForResult(fragment,bundle,1);
                        }else {
                            DialogUtil.showToast(resModel.getErrorMsg());
                        }
                    }
                }else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
            @Override
            public void doInBackground(DataResult dataResult) { }
        }).execute("");
    }

    //结算查询同步到单id
    private void getOrderIds(final String purId){
        // Downloads SyncDown_PurID for the given PurID to get the orders linked to this document,
        // sets each order's amount and opens the payment screen for its kind.
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel table = new TableModel("SyncDown_PurID");
        table.addParams("PurID",purId);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{table});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok","body:"+body);

        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {}.getType();
                    DMSGlobalService.jsonToObj(dataResult, type);

                    BaseResModel model = (BaseResModel) dataResult.getDatas();
                    if (!dataResult.isResult()){
                        DialogUtil.showToast(dataResult.getInfo());
                    }else {
                        if (model.isResult()) {
                            BaseModel table = (BaseModel) model.getData();
                            List<Order> orderList = table.getSyncDown_PurID();
                            if (orderList != null && orderList.size() > 0){
                                // Only the first order is checked: an empty OrderID there shows
                                // its msg and stops, even if later entries have ids.
                                if (orderList.get(0).OrderID == null || orderList.get(0).OrderID.length() == 0) {
                                    Toast.makeText(manageActivity, orderList.get(0).msg, Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    // Every order gets the same CurCheckCost, negative for
                                    // arrivals and positive for returns; with noCheckCost 350.5 an
                                    // arrival sets -350.5 on each.
                                    for (int i = 0; i < orderList.size(); i++) {
                                        Order order = orderList.get(i);
                                        if (txtTop == 1) {
                                            // noCheckCost is used only when mNoCheckCost holds
                                            // text. That string is set from the loaded head, so
                                            // when the head carries none, the rounded SumPrice
                                            // applies.
                                            if (mNoCheckCost != null && mNoCheckCost.length() > 0){
                                                order.CurCheckCost = -noCheckCost;
                                            }
                                            else{
                                                order.CurCheckCost = -StrUtil.formatDouble(mHead.SumPrice, "0.00");
                                            }
                                        } else {
                                            if (mNoCheckCost != null && mNoCheckCost.length() > 0){
                                                order.CurCheckCost = noCheckCost;
                                            }
                                            else{
                                                order.CurCheckCost = StrUtil.formatDouble(mHead.SumPrice, "0.00");
                                            }
                                        }
                                    }

                                    // The customer object built from the vendor is passed only to
                                    // PayMainAct.
                                    CustomerData cusData = new CustomerData();
                                    cusData.setName(mHead.VendorName);
                                    cusData.setCustomerCode(mHead.VendorCode);
                                    cusData.CustomerID = mHead.VendorID;

                                    // noCheckCost + "" uses Double.toString, so 350.5 gives
                                    // "350.5" and 1000 gives "1000.0", not a two-decimal string.
                                    String money = "";
                                    if (mNoCheckCost != null && mNoCheckCost.length() > 0){
                                        money = noCheckCost+"";
                                    }
                                    else{
                                        money = StrUtil.formatDouble(mHead.SumPrice, "0.00") + "";
                                    }

                                    Bundle bundle = new Bundle();
                                    bundle.putString("name", mHead.VendorName);
                                    bundle.putString("bianhao", mHead.VendorCode);
                                    bundle.putString("custoID", mHead.VendorID);
                                    // The date is today's date in yyyy-MM-dd, not the document
                                    // date.
                                    bundle.putString("date", DateUtil.getDateStr("yyyy-MM-dd"));
                                    bundle.putString("jine", money);
                                    bundle.putString("lxr", "");
                                    // The cast requires the list to be an ArrayList at runtime,
                                    // which is what Gson builds for a List field by default.
                                    bundle.putSerializable("orderList", (ArrayList<Order>)orderList);
                                    // Returns open LjskAct with request 111; arrivals open
                                    // PayMainAct with request 118 plus customer and money. Only
                                    // 118 triggers a reload in onActivityResult.
                                    if (txtTop == 2) {
                                        Intent intent = new Intent(manageActivity, LjskAct.class);
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, 111);
                                    } else {
                                        bundle.putSerializable("customer", cusData);
                                        bundle.putString("money", money);
                                        Intent intent = new Intent(manageActivity, PayMainAct.class);
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, 118);
                                    }
                                }
                            }
                        }else {
                            DialogUtil.showToast(model.getErrorMsg());
                        }
                    }
                }else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
            @Override
            public void doInBackground(DataResult dataResult) { }
        }).execute("");
    }

    //作废订单
    private void invalidOrder(final String purId){
        // Cancellation sends Upload_pur_Order_Cancel with the key PurID, capitalised unlike the
        // audit calls, and posts to the plain upload endpoint.
        BaseUploadReqModel reqModel = new BaseUploadReqModel();
        List<Map<String,String>> list = new ArrayList<>();
        Map<String,String> params = new HashMap<>();
        params.put("PurID", purId);
        list.add(params);
        
        BaseUploadDataModel model = new BaseUploadDataModel();
        model.setMethodName("Upload_pur_Order_Cancel");
        model.setParams(list);
        reqModel.getUploadData().add(model);
        
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok","body:"+body);

        String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask.create(getActivity()).addLoginComm()
                .setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {}.getType();
                    DMSGlobalService.jsonToObj(dataResult, type);
                    BaseResModel resModel = (BaseResModel) dataResult.getDatas();
                    if (!dataResult.isResult2()){
                        DialogUtil.showToast(dataResult.getInfo());
                    }else {
                        if (resModel.isResult()) {
                            Toast.makeText(manageActivity,"作废成功",Toast.LENGTH_SHORT).show();
                            // Success closes the page with RESULT_OK; a server refusal shows its
                            // error message and keeps the page open.
                            finishFragmentWhitReslut(Activity.RESULT_OK,null);
                        }else {
                            DialogUtil.showToast(resModel.getErrorMsg());
                        }
                    }
                }else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
            @Override
            public void doInBackground(DataResult dataResult) { }
        }).execute("");
    }

    /**
     * Re-reads DMS_pur_bills_Detail for PurID and updates only the unchecked-amount row and the
     * two fields that settlement reads.
     */
    private void freshNoCheck(){
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel table1 = new TableModel("DMS_pur_bills_Detail");
        table1.addParams("PurID",PurID);//入参
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{table1});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok","body:"+body);

        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {}.getType();
                    DMSGlobalService.jsonToObj(dataResult, type);
                    BaseResModel resModel = (BaseResModel) dataResult.getDatas();
                    if (!dataResult.isResult2()){
                        DialogUtil.showToast(dataResult.getInfo());
                    }else {
                        if (resModel.isResult()) {
                            BaseModel model = (BaseModel) resModel.getData();
                            List<CgOrderHeadModel> mList = model.getDMS_pur_bills_Detail();
                            if (mList != null && mList.size() > 0){
                                // Unlike freshBtnByDetail, this shows the row only for an amount
                                // above zero.
                                if (StrUtil.nullToDouble(mList.get(0).NoCheckCost) > 0){
                                    llNoCheck.setVisibility(View.VISIBLE);
                                    tvNoCheck.setText("¥" + StrUtil.formatBigDecimal(StrUtil.nullToDouble(mList.get(0).NoCheckCost), "0.00"));
                                }else {
                                    llNoCheck.setVisibility(View.GONE);
                                }
                                // Both the number and the raw string are replaced, so the next
                                // settlement uses the refreshed amount.
                                noCheckCost = StrUtil.nullToDouble(mList.get(0).NoCheckCost);
                                mNoCheckCost = mList.get(0).NoCheckCost;
                            }
                        }else {
                            DialogUtil.showToast(resModel.getErrorMsg());
                        }
                    }
                }else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
            @Override
            public void doInBackground(DataResult dataResult) { }
        }).execute("");
    }

    //打印
    private void print() {
        // Builds the title, head and foot lines and the table rows for a receipt, then starts
        // PrinterMain with them; the print utility chosen depends on IsShowPurPrice.
        ArrayList<BasePrintUtil.LineData> title = new ArrayList<>();
        // A name longer than 12 characters is split at index 12 into two centred lines; a
        // 20-character name prints as 12 then 8, and anything past that stays on the second line.
        if (TrSetData.WSName.length() > 12) {
            String strTop1 = TrSetData.WSName.substring(0, 12);
            BasePrintUtil.LineData titles = new BasePrintUtil.LineData(strTop1, LineData.LineDataType.Center);
            titles.setScale(2);
            title.add(titles);

            strTop1 = TrSetData.WSName.substring(12, TrSetData.WSName.length());
            titles = new BasePrintUtil.LineData(strTop1, LineData.LineDataType.Center);
            titles.setScale(2);
            title.add(titles);

        }else {
            BasePrintUtil.LineData titles = new BasePrintUtil.LineData(TrSetData.WSName, LineData.LineDataType.Center);
            titles.setScale(2);
            title.add(titles);
        }
        // The subtitle line is added even when txtTop is neither 1 nor 2, in which case it is
        // empty.
        String strTopType = "";
        switch (txtTop) {
            case 1:
                strTopType = "(采购到货小票单)";
                break;
            case 2:
                strTopType = "(采购退货小票单)";
                break;
        }
        BasePrintUtil.LineData t = new BasePrintUtil.LineData(strTopType, LineData.LineDataType.Center);
        t.setScale(2);
        title.add(t);

        ArrayList<BasePrintUtil.LineData> head = new ArrayList<>();
        // An empty first line separates the title from the document details.
        BasePrintUtil.LineData temp = new BasePrintUtil.LineData("", LineData.LineDataType.Left);
        head.add(temp);
        String bianhao = getString(txtTop == 1 ? R.string.cg_ordercode_in : R.string.cg_ordercode_out) + StrUtil.nullToStr(mHead.PurCode);
        temp = new BasePrintUtil.LineData(bianhao, LineData.LineDataType.Left);
        head.add(temp);
        String name1 = getString(R.string.cg_vendor_name) + StrUtil.nullToStr(mHead.VendorName);
        temp = new BasePrintUtil.LineData(name1, LineData.LineDataType.Left);
        head.add(temp);
        String bianhao1 = getString(R.string.cg_vendor_code) + StrUtil.nullToStr(mHead.VendorCode);
        temp = new BasePrintUtil.LineData(bianhao1, LineData.LineDataType.Left);
        head.add(temp);

        String name2 = getString(R.string.cg_warehouse_name) + StrUtil.nullToStr(mHead.WarehouseName);
        // The warehouse line is wrapped by Utils.toMultiLine with width 48, and each piece becomes
        // its own left-aligned line.
        List<String> warehouseLines = Utils.toMultiLine(name2, 48);
        for (int i=0;i<warehouseLines.size();i++){
            String msg = warehouseLines.get(i);
            temp = new BasePrintUtil.LineData(msg, LineData.LineDataType.Left);
            head.add(temp);
        }

        ArrayList<BasePrintUtil.LineData> foot = new ArrayList<>();

        // Discount and total lines appear only when purchase prices may be shown, matching the
        // on-screen totals.
        if (IsShowPurPrice){
            String ye = getString(R.string.yhje) + "    " + StrUtil.formatDoubleStr(mHead.DiscountAmount, "0.00");
            BasePrintUtil.LineData leftprint = new BasePrintUtil.LineData(ye, LineData.LineDataType.Left);
            foot.add(leftprint);

            String allprice = getString(R.string.zjje) + "    " + StrUtil.formatDoubleStr(mHead.SumPrice, "0.00");
            leftprint = new BasePrintUtil.LineData(allprice, LineData.LineDataType.Left);
            foot.add(leftprint);
        }

        // A single space line acts as a spacer before remark, operator and date.
        String kk = " ";
        BasePrintUtil.LineData leftprint = new BasePrintUtil.LineData(kk, LineData.LineDataType.Left);
        foot.add(leftprint);

        // The remark is printed only when present and is wrapped with the same width 48 as the
        // warehouse.
        if (mHead.Remark != null && mHead.Remark.length() > 0) {
            String beizhu = getString(R.string.beizhum) + StrUtil.nullToStr(mHead.Remark);
            List<String> bzList = Utils.toMultiLine(beizhu, 48);
            for (int i=0;i<bzList.size();i++){
                String msg = bzList.get(i);
                temp = new BasePrintUtil.LineData(msg, LineData.LineDataType.Left);
                foot.add(temp);
            }
        }
        String caozuoyuan = getString(R.string.czr) + TrSetData.USER_NAME_CH;
        leftprint = new BasePrintUtil.LineData(caozuoyuan, LineData.LineDataType.Left);
        foot.add(leftprint);
        String xiaoshiriqi = getString(R.string.ddrq) + StrUtil.nullToStr(mHead.PurDate);
        leftprint = new BasePrintUtil.LineData(xiaoshiriqi, LineData.LineDataType.Left);
        foot.add(leftprint);
        leftprint = new BasePrintUtil.LineData(" ", LineData.LineDataType.Left);
        foot.add(leftprint);

        BasePrintUtil printUtil = null;

        // With prices shown the receipt uses PrintUtil_NoDiscount, otherwise PrintUtil_NoMoney; a
        // non-empty PurID takes rows from mLineList and sets type 1, an empty one takes rows from
        // dataList and sets no type.
        if (IsShowPurPrice){
            printUtil = new PrintUtil_NoDiscount();
            if (PurID != null && PurID.length() > 0){
                if (mLineList != null && mLineList.size() > 0){
                    for (int i = 0; i < mLineList.size(); i++) {
                        CgOrderLineModel model = mLineList.get(i);
                        // Row numbers start at 1; only main lines become rows, so attached lines
                        // are not printed separately.
                        PrintUtil_NoDiscount.TableData tableData = new PrintUtil_NoDiscount.TableData(i + 1, StrUtil.nullToStr(model.MaterCode), model.MaterName, StrUtil.nullToDouble(model.PurPrice), model.PurNum, model.UomCode, model.totalamount,StrUtil.nullToInt(model.LineType));
                        ((PrintUtil_NoDiscount)printUtil).getDatas().add(tableData);
                    }
                }
                ((PrintUtil_NoDiscount)printUtil).setHead(head);
                ((PrintUtil_NoDiscount)printUtil).setTitle(title);
                ((PrintUtil_NoDiscount)printUtil).setEnd(foot);
                ((PrintUtil_NoDiscount)printUtil).setType(1);
            }
            else {
                if (dataList != null && dataList.size() > 0){
                    for (int i = 0; i < dataList.size(); i++) {
                        BasMaterielData mater = dataList.get(i);
                        PrintUtil_NoDiscount.TableData tableData = new PrintUtil_NoDiscount.TableData(i + 1, StrUtil.nullToStr(mater.MaterCode), StrUtil.nullToStr(mater.MaterName), StrUtil.nullToDouble(mater.yhPrice), mater.loc_buy, (mater.isSmall == 1) ? mater.SmallestUnitName : mater.BasicUnitName, mater.totalamount,mater.LineType);
                        ((PrintUtil_NoDiscount)printUtil).getDatas().add(tableData);
                    }
                }
                ((PrintUtil_NoDiscount)printUtil).setHead(head);
                ((PrintUtil_NoDiscount)printUtil).setTitle(title);
                ((PrintUtil_NoDiscount)printUtil).setEnd(foot);
            }
        }else {
            printUtil = new PrintUtil_NoMoney();
            if (PurID != null && PurID.length() > 0){
                if (mLineList != null && mLineList.size() > 0){
                    for (int i = 0; i < mLineList.size(); i++) {
                        CgOrderLineModel model = mLineList.get(i);
                        // Without prices each row carries code, name, unit, quantity and line type
                        // only.
                        PrintUtil_NoMoney.TableData tableData = new PrintUtil_NoMoney.TableData(i + 1, StrUtil.nullToStr(model.MaterCode), model.MaterName, model.UomCode,model.PurNum,StrUtil.nullToInt(model.LineType));
                        ((PrintUtil_NoMoney)printUtil).getDatas().add(tableData);
                    }
                }
                ((PrintUtil_NoMoney)printUtil).setHead(head);
                ((PrintUtil_NoMoney)printUtil).setTitle(title);
                ((PrintUtil_NoMoney)printUtil).setEnd(foot);
                ((PrintUtil_NoMoney)printUtil).setType(1);
            }
            else {
                if (dataList != null && dataList.size() > 0){
                    for (int i = 0; i < dataList.size(); i++) {
                        BasMaterielData mater = dataList.get(i);
                        // The unit name follows isSmall: 1 picks SmallestUnitName, otherwise
                        // BasicUnitName.
                        PrintUtil_NoMoney.TableData tableData = new PrintUtil_NoMoney.TableData(i + 1, StrUtil.nullToStr(mater.MaterCode), StrUtil.nullToStr(mater.MaterName), (mater.isSmall == 1) ? mater.SmallestUnitName : mater.BasicUnitName, mater.loc_buy,StrUtil.nullToInt(mater.LineType));
                        ((PrintUtil_NoMoney)printUtil).getDatas().add(tableData);
                    }
                }
                ((PrintUtil_NoMoney)printUtil).setHead(head);
                ((PrintUtil_NoMoney)printUtil).setTitle(title);
                ((PrintUtil_NoMoney)printUtil).setEnd(foot);
            }
        }

        // The printer screen gets the receipt, a print count of 2, the model type and the price
        // flag, and is started from the host activity without a result.
        Intent it = new Intent(manageActivity, PrinterMain.class);
        it.putExtra("data", printUtil);
        it.putExtra("printNum", StrUtil.nullToInt(2));
        it.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
        it.putExtra("IsShowPrice", IsShowPurPrice);
        it.putExtra("noDiscount",true);

        manageActivity.startActivity(it);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 118, the arrival payment screen, reloads the document on RESULT_OK; request
        // 111 from the return screen does nothing here.
        if (requestCode == 118){
            if (resultCode == Activity.RESULT_OK){
                initData();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Status bar mode 1 is set whenever the host activity is created for this page.
        Utils.initStatusBar(manageActivity,1,false);
    }

    @Override
    public void back() {
        // Mode 2 is restored only when the caller passed isWhite true, before the base class
        // navigates back.
        if (isWhite){
            //还原状态栏
            Utils.initStatusBar(manageActivity,2,false);
        }
        super.back();
    }

    /**
     * Orders lines by LineType parsed as a number, ascending, so "11" sorts before "18"; equal
     * values compare as 0.
     */
    Comparator<CgOrderLineModel> comparator= new Comparator<CgOrderLineModel>(){
        @Override
        public int compare(CgOrderLineModel o1, CgOrderLineModel o2) {
            double n1 = StrUtil.nullToDouble(o1.LineType);
            double n2 = StrUtil.nullToDouble(o2.LineType);
            if (n1 == n2)
                return 0;
            if (n1 > n2){
                return 1;
            }
            return -1;
        }
    };
    /**
     * Same ascending order as above, on the numeric LineType field of BasMaterielData.
     */
    Comparator<BasMaterielData> basMaterielComparator = new Comparator<BasMaterielData>() {
        @Override
        public int compare(BasMaterielData o1, BasMaterielData o2) {
            double n1 = o1.LineType;
            double n2 = o2.LineType;
            if (n1 == n2)
                return 0;
            if (n1 > n2){
                return 1;
            }
            return -1;
        }
    };

    /**
     * Adapter over mLineList, read on every call, so the list must be set before the adapter is
     * attached, as initLayout ensures.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mLineList.size();
        }

        @Override
        public Object getItem(int position) {
            return mLineList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Standard holder reuse: views are found once per inflated row and fetched from the
            // tag when the row is recycled.
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.order_detail_mater_item, null);
                holder = new ViewHolder();
                holder.ivMaterIcon = (ImageView) convertView.findViewById(R.id.ivMaterIcon);
                holder.ivMaterLabel = (ImageView) convertView.findViewById(R.id.ivMaterLabel);
                holder.tvMaterName = (TextView) convertView.findViewById(R.id.tvMaterName);
                holder.tvMaterCode = (TextView) convertView.findViewById(R.id.tvMaterCode);
                holder.tvMaterGg = (TextView) convertView.findViewById(R.id.tvMaterGg);
                holder.tvCombineNum = (TextView) convertView.findViewById(R.id.tvCombineNum);
                holder.tvMaterUnit = (TextView) convertView.findViewById(R.id.tvMaterUnit);
                holder.tvMaterPrice = (TextView) convertView.findViewById(R.id.tvMaterPrice);
                holder.tvMaterNum = (TextView) convertView.findViewById(R.id.tvMaterNum);
                holder.llXj = (LinearLayout) convertView.findViewById(R.id.llXj);
                holder.tvXj = (TextView) convertView.findViewById(R.id.tvXj);

                holder.line = convertView.findViewById(R.id.line);
                holder.llCombine = (LinearLayout) convertView.findViewById(R.id.llCombine);
                holder.tvCombineType = (TextView) convertView.findViewById(R.id.tvCombineType);
                holder.llOpen = (LinearLayout) convertView.findViewById(R.id.llOpen);
                holder.tvOpen = (TextView) convertView.findViewById(R.id.tvOpen);
                holder.ivOpen = (ImageView) convertView.findViewById(R.id.ivOpen);
                holder.llCombineMater = (LinearLayout) convertView.findViewById(R.id.llCombineMater);
                holder.llYpx = (LinearLayout) convertView.findViewById(R.id.llYpx);

                holder.llTotal = (LinearLayout) convertView.findViewById(R.id.llTotal);
                holder.tvTotal = (TextView) convertView.findViewById(R.id.tvTotal);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CgOrderLineModel lineModel = mLineList.get(position);

            // Thumbnail is loaded from the image base path with goods as the default drawable.
            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), lineModel.ThumbnailMaterPhotoURL);

            // Unused parts are hidden on every bind because a recycled row may come from any
            // earlier position.
            holder.ivMaterLabel.setVisibility(View.GONE);
            holder.llXj.setVisibility(View.GONE);

            holder.tvMaterName.setText(StrUtil.nullToStr(lineModel.MaterName));
            holder.tvMaterCode.setText(StrUtil.nullToStr(lineModel.MaterCode));
            holder.tvMaterUnit.setText(StrUtil.nullToStr(lineModel.UomCode));
            if (IsShowPurPrice){
                holder.tvMaterPrice.setVisibility(View.VISIBLE);
                holder.tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(lineModel.PurPrice, "0.00"));
            }else{
                holder.tvMaterPrice.setVisibility(View.INVISIBLE);
            }
            holder.tvMaterNum.setText("x" + StrUtil.nullToStr(lineModel.PurNum));

            //附属行
            double yPrice = 0;
            // Old child views are removed before adding this line's attached rows, otherwise a
            // recycled row would keep another line's entries.
            if (lineModel.ypxList != null && lineModel.ypxList.size() > 0){
                holder.llYpx.setVisibility(View.VISIBLE);
                holder.llYpx.removeAllViews();
                for (int i = 0; i < lineModel.ypxList.size(); i++){
                    CgOrderLineModel model = lineModel.ypxList.get(i);
                    View ypxView = View.inflate(manageActivity,R.layout.order_mater_ypx,null);
                    TextView tvName = (TextView) ypxView.findViewById(R.id.tvName);
                    tvName.setText(StrUtil.nullToStr(model.MaterName));
                    TextView tvAmount = (TextView) ypxView.findViewById(R.id.tvAmount);
                    if (IsShowPurPrice){
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAmount.setText("¥"+StrUtil.formatDoubleStr(model.totalamount, "0.00"));
                    }
                    else{
                        tvAmount.setVisibility(View.GONE);
                    }
                    // yPrice sums the attached amounts whether or not prices are shown; it feeds
                    // only the subtotal below.
                    yPrice += model.totalamount;
                    holder.llYpx.addView(ypxView);
                }
            }else {
                holder.llYpx.setVisibility(View.GONE);
            }

            //组合分组条件
            holder.line.setVisibility(View.GONE);
            holder.llCombine.setVisibility(View.GONE);
            holder.llCombineMater.setVisibility(View.GONE);

            //小计：商品金额+附属行金额
            if (IsShowPurPrice){
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(lineModel.totalamount + yPrice, "0.00"));
            }else {
                holder.llTotal.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Holds the row's widgets; some are looked up but only hidden or left untouched by getView
         * here.
         */
        private class ViewHolder {
            ImageView ivMaterIcon,ivMaterLabel,ivOpen;
            TextView tvMaterName,tvMaterCode,tvMaterUnit,tvMaterPrice,tvMaterNum,tvMaterGg,tvCombineNum;
            TextView tvXj;
            LinearLayout llXj;
            TextView tvCombineType,tvOpen;
            LinearLayout llOpen;

            private View line;
            private LinearLayout llCombine;
            private LinearLayout llCombineMater;
            private LinearLayout llYpx;

            LinearLayout llTotal;
            TextView tvTotal;
        }
    }

}
