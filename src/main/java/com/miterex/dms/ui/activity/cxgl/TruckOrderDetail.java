/*
 * Shows one load or unload order (OrderType 1 or 2), fetched from the server by LoadID, and offers
 * edit, delete, audit, print and dial actions on it. onCreateView reads config flags and fragment
 * arguments, then initView binds the views, initData posts the TMS_CarLoad_Detail_Adv20 query and
 * listener wires the buttons. When the reply arrives, the callback stores the head record in
 * headData and the product lines in materList, decides which buttons show, and calls initLayout,
 * which fills the header and attaches MyAdaptr over materList. Delete and audit post upload
 * requests and, on success, call finishFragmentWhitReslut with RESULT_OK; edit opens an editor
 * fragment whose result code 99 does the same. Print builds title, head, end and table lines and
 * hands them to PrinterMain.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.ZxOrderHead;
import com.miterex.dms.model.ZxOrderModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.Xchk.Xchk;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.DividerView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.PrintUtil_NoDiscount;
import com.miterex.gprinter.PrintUtil_NoMoney;
import com.miterex.gprinter.PrintUtil_Xchk;
import com.miterex.gprinter.PrinterMain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车销管理--装卸车--详情
 */
public class TruckOrderDetail extends BaseFragment {

    /**
     * Inflated once and kept across onCreateView calls, so the same view tree and the field
     * references bound in initView survive when the fragment's view is recreated.
     */
    private View root;
    private TextView tvEdit;
    private LinearLayout llContent;
    private LinearLayout llBottom;
    private TextView tvAudit,tvPrint,tvDelete;
    private TextView tvOrderType;
    private TextView tvOrderNo;
    private TextView tvOrderDate;
    private ImageView ivOrderState;
    private TextView tvVech;
    private TextView tvDriver;
    private TextView tvDriverTel;
    private TextView tvWareHouse;
    private ImageView ivTel;
    private TextView tvProOrder;
    private DividerView processLine1;
    private LinearLayout llOrderInfo;
    private TextView tvOrderUser;
    private TextView tvUserTel;
    private TextView tvOrderTime;
    private TextView tvProAudit;
    private LinearLayout llAuditInfo;
    private TextView tvAuditUser;
    private TextView tvAuditUserTel;
    private TextView tvAuditTime;
    private LinearLayout llRemark;
    private TextView tvRemark;
    private TextView tvMaterType;
    private TextView tvMaterNum;
    private LinearLayout llHj;
    private TextView tvAmount;
    private LinearLayout llOpen;
    private TextView tvOpen;
    private ImageView ivOpen;
    private MyListView listView;

    /**
     * True only when config value IsShowPurPrice is "1". For load orders it controls the total
     * row, per-line prices and totals, and which print layout is used.
     */
    private boolean IsShowPurPrice;
    /**
     * 1 for a load order and 2 for an unload order, as the titles and tag text set from it show.
     * Most branches test only for 1 and treat every other value like 2.
     */
    private int OrderType;
    /**
     * Whether the product list is expanded. initLayout applies it once and the llOpen click flips
     * it, so both places must keep text, arrow and list visibility in step.
     */
    private boolean isOpen=true;
    /**
     * Order key sent with the detail query. The later upload calls use headData.LoadID from the
     * reply instead.
     */
    private String LoadID;
    /**
     * Read from the arguments. A value of 1 switches the bottom-button rules in the load callback
     * and sends oppage 2 instead of 1 with the audit request.
     */
    private int index;
    /**
     * When true, onDestroyView switches the status bar to style 2 after onActivityCreated set
     * style 1.
     */
    private boolean isWhite;
    /**
     * True only when config value isDriverAuditCarLoad is "1". It lets the driver user type audit
     * saved load orders. Unload orders ignore it.
     */
    private boolean isDriverAuditCarLoad;

    /**
     * Head record of the order, taken from Table[0] of the reply. It stays null until the load
     * succeeds, and initLayout and every action read it.
     */
    private ZxOrderHead headData;
    /**
     * Product lines from Table1 of the reply. The adapter reads this list directly, so it must not
     * be replaced once MyAdaptr is attached.
     */
    private List<BasMaterielData> materList;
    private MyAdaptr adapter;

    /**
     * Registers the simple class name, here TruckOrderDetail, as the page name with the base
     * fragment.
     */
    public TruckOrderDetail() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On first creation the layout is inflated. Later calls reuse it, but it must first leave
        // its old parent, because Android throws if a view that already has a parent is added to
        // another.
        if(root==null){
            root=View.inflate(manageActivity, R.layout.truck_order_detail,null);
        }else{
            ViewGroup p=(ViewGroup)root.getParent();
            if(p!=null){
                p.removeView(root);
            }
        }

        //拦截点击事件,防止穿透
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //处理返回左上角
        setBtnBack(root);

        // Both flags compare against "1", so a missing or different config value reads as false.
        IsShowPurPrice="1".equals(ConfigData.getConfigValue("IsShowPurPrice"));
        isDriverAuditCarLoad="1".equals(ConfigData.getConfigValue("isDriverAuditCarLoad"));
        // Arguments are read again on every onCreateView. getArguments() must be non-null, and
        // absent keys fall back to false, null or 0.
        isWhite=getArguments().getBoolean("isWhite");
        LoadID=getArguments().getString("LoadID");
        OrderType=getArguments().getInt("OrderType");
        index=getArguments().getInt("index");

        TextView txtTop=(TextView)root.findViewById(R.id.txtTop);
        // Any OrderType other than 1 or 2 leaves the layout's own title text.
        if(OrderType==1){
            txtTop.setText("装车单详情");
        }else if(OrderType==2){
            txtTop.setText("卸车单详情");
        }

        // Order matters: initView needs OrderType and IsShowPurPrice already set. initData only
        // starts the request, so its callback runs later against views that initView has already
        // bound.
        initView();
        initData();
        listener();
        return root;
    }

    /**
     * Binds every view from root and applies the parts that depend only on OrderType and the price
     * flag. Data-dependent values wait for initLayout.
     */
    private void initView() {
        llContent=(LinearLayout)root.findViewById(R.id.llContent);
        llBottom=(LinearLayout)root.findViewById(R.id.llBottom);
        tvAudit=(TextView)root.findViewById(R.id.tvAudit);
        tvPrint=(TextView)root.findViewById(R.id.tvPrint);
        tvDelete=(TextView)root.findViewById(R.id.tvDelete);
        tvEdit=(TextView)root.findViewById(R.id.txtTop2);
        tvOrderType=(TextView)root.findViewById(R.id.tvOrderType);
        tvOrderNo=(TextView)root.findViewById(R.id.tvOrderNo);
        tvOrderDate=(TextView)root.findViewById(R.id.tvOrderDate);
        ivOrderState=(ImageView)root.findViewById(R.id.ivOrderState);
        tvVech=(TextView)root.findViewById(R.id.tvVech);
        tvDriver=(TextView)root.findViewById(R.id.tvDriver);
        tvDriverTel=(TextView)root.findViewById(R.id.tvDriverTel);
        tvWareHouse=(TextView)root.findViewById(R.id.tvWareHouse);
        ivTel=(ImageView)root.findViewById(R.id.ivTel);
        tvProOrder=(TextView)root.findViewById(R.id.tvProOrder);
        processLine1=(DividerView)root.findViewById(R.id.processLine1);
        llOrderInfo=(LinearLayout)root.findViewById(R.id.llOrderInfo);
        tvOrderUser=(TextView)root.findViewById(R.id.tvOrderUser);
        tvUserTel=(TextView)root.findViewById(R.id.tvUserTel);
        tvOrderTime=(TextView)root.findViewById(R.id.tvOrderTime);
        tvProAudit=(TextView)root.findViewById(R.id.tvProAudit);
        llAuditInfo=(LinearLayout)root.findViewById(R.id.llAuditInfo);
        tvAuditUser=(TextView)root.findViewById(R.id.tvAuditUser);
        tvAuditUserTel=(TextView)root.findViewById(R.id.tvAuditUserTel);
        tvAuditTime=(TextView)root.findViewById(R.id.tvAuditTime);
        llRemark=(LinearLayout)root.findViewById(R.id.llRemark);
        tvRemark=(TextView)root.findViewById(R.id.tvRemark);
        tvMaterType=(TextView)root.findViewById(R.id.tvMaterType);
        tvMaterNum=(TextView)root.findViewById(R.id.tv_spts);
        llHj=(LinearLayout)root.findViewById(R.id.llHj);
        // INVISIBLE rather than GONE keeps the total row's space in the layout. It shows only for
        // load orders with IsShowPurPrice.
        if(OrderType==2){//卸车单
            llHj.setVisibility(View.INVISIBLE);
        }else{
            if(IsShowPurPrice){
                llHj.setVisibility(View.VISIBLE);
            }else{
                llHj.setVisibility(View.INVISIBLE);
            }
        }
        tvAmount=(TextView)root.findViewById(R.id.tv_allprice);
        llOpen=(LinearLayout)root.findViewById(R.id.llOpen);
        tvOpen=(TextView)root.findViewById(R.id.tvOpen);
        ivOpen=(ImageView)root.findViewById(R.id.ivOpen);
        listView=(MyListView)root.findViewById(R.id.listView);


        // Type tag: an orange "装车" (load) tag for 1, a purple "卸车" (unload) tag for 2. Other
        // values show the tag with its layout defaults.
        tvOrderType.setVisibility(View.VISIBLE);
        if(OrderType==1){
            tvOrderType.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_orange_dp10));
            tvOrderType.setText("装车");
        }else if(OrderType==2){
            tvOrderType.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_purple_dp10));
            tvOrderType.setText("卸车");
        }

    }

    /**
     * Clears materList and posts a report query for this order. The shown views are filled only
     * inside the callback, so until the reply arrives the page shows whatever the layout shows by
     * default.
     */
    private void initData() {
        materList=new ArrayList<>();

        final String apiUrl = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        // The query names report TMS_CarLoad_Detail_Adv20 and sends the current user, the order
        // key and the order type. nullToStr turns missing IDs into strings before sending.
        BaseReqModel data = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("TMS_CarLoad_Detail_Adv20")
                        .addParams("UserID", StrUtil.nullToStr(TrSetData.USER_ID))
                        .addParams("LoadID", StrUtil.nullToStr(LoadID))
                        .addParams("OrderType",OrderType)
        });
        Gson gson = new GsonBuilder().create();
        final String body = gson.toJson(data);
        Log.i("ok", "body：" + body);
        DMSAsynTask.create(manageActivity).addLoginComm()
                .setParameter(apiUrl)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        // Three checks run in order. isResult false means the call itself failed.
                        // After jsonToObj parses the body, isResult2 false is reported the same
                        // way. Finally datas.isResult() is the server's own flag, with getErrorMsg
                        // shown on failure.
                        if (!result.isResult()) {
                            DialogUtil.showToast(result.getInfo());
                            return;
                        }
                        DMSGlobalService.jsonToObj(result,
                                new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType());
                        BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) result.getDatas();
                        if (!result.isResult2()) {
                            DialogUtil.showToast(result.getInfo());
                        } else {
                            if (datas.isResult()) {
                                ZxOrderModel model=datas.getData().getTMS_CarLoad_Detail_Adv20();
                                // Only a non-empty Table makes the page show content. An empty or
                                // missing Table leaves llContent and llBottom as laid out and
                                // shows no message.
                                if(model!=null&&model.Table!=null&&model.Table.size()>0){
                                    if(model.Table!=null&&model.Table.size()>0){
                                        headData=model.Table.get(0);
                                    }
                                    // Table1 may be absent, which leaves the list empty. addAll
                                    // appends, and this is safe because materList was recreated at
                                    // the start of initData.
                                    if(model.Table1!=null){
                                        materList.addAll(model.Table1);
                                    }

                                    // Content and buttons become visible only here, after headData
                                    // is set, so the button handlers below only become reachable
                                    // with a loaded head record.
                                    llContent.setVisibility(View.VISIBLE);
                                    llBottom.setVisibility(View.VISIBLE);

                                    //底部按钮
                                    if(index==1){
                                        // With index 1, the edit button is always hidden and the
                                        // audit button shows only for Status 1. The delete button
                                        // keeps its layout state in this branch.
                                        tvEdit.setVisibility(View.GONE);
                                        if(headData.Status==1){//保存
                                            tvAudit.setVisibility(View.VISIBLE);
                                        }else{//审核、无效
                                            tvAudit.setVisibility(View.GONE);
                                        }
                                    }else{
                                        // For both order types, Status 1 shows edit and delete,
                                        // while Status 2 and any other value hide edit, delete and
                                        // audit. Only the audit rule for Status 1 differs by type.
                                        if(OrderType==1){//装车
                                            if(headData.Status==1){//保存
                                                // For saved load orders, the user type marked as
                                                // driver may audit only when isDriverAuditCarLoad is
                                                // set. Every other user type may always audit.
                                                if("0007".equals(TrSetData.UserType)){//司机
                                                    if(isDriverAuditCarLoad){
                                                        tvAudit.setVisibility(View.VISIBLE);
                                                    }else{
                                                        tvAudit.setVisibility(View.GONE);
                                                    }
                                                }else{
                                                    tvAudit.setVisibility(View.VISIBLE);
                                                }
                                                tvEdit.setVisibility(View.VISIBLE);
                                                tvEdit.setText("编辑");
                                                tvDelete.setVisibility(View.VISIBLE);
                                                tvDelete.setText("删除");
                                            }else if(headData.Status==2){//审核
                                                tvDelete.setVisibility(View.GONE);
                                                tvAudit.setVisibility(View.GONE);
                                                tvEdit.setVisibility(View.GONE);
                                            }else{//无效
                                                tvDelete.setVisibility(View.GONE);
                                                tvAudit.setVisibility(View.GONE);
                                                tvEdit.setVisibility(View.GONE);
                                            }
                                        }else{//卸车
                                            // For saved unload orders, the driver user type never
                                            // gets the audit button, whatever the config says.
                                            if(headData.Status==1){//保存
                                                if("0007".equals(TrSetData.UserType)){//司机
                                                    tvAudit.setVisibility(View.GONE);
                                                }else{
                                                    tvAudit.setVisibility(View.VISIBLE);
                                                }
                                                tvEdit.setVisibility(View.VISIBLE);
                                                tvEdit.setText("编辑");
                                                tvDelete.setVisibility(View.VISIBLE);
                                                tvDelete.setText("删除");
                                            }else if(headData.Status==2){//审核
                                                tvDelete.setVisibility(View.GONE);
                                                tvAudit.setVisibility(View.GONE);
                                                tvEdit.setVisibility(View.GONE);
                                            }else{//无效
                                                tvDelete.setVisibility(View.GONE);
                                                tvAudit.setVisibility(View.GONE);
                                                tvEdit.setVisibility(View.GONE);
                                            }
                                        }
                                    }

                                    // Called only after headData and materList are filled, since
                                    // initLayout reads both without null checks.
                                    initLayout();
                                }

                            } else {
                                DialogUtil.showToast(datas.getErrorMsg());
                            }

                        }
                    }
                }).execute("");
    }

    /**
     * Copies headData into the header, progress strip, remark and totals, then attaches a new
     * adapter over materList.
     */
    private void initLayout() {
        tvOrderNo.setText(StrUtil.nullToStr(headData.LoadCode));
        tvOrderDate.setText(StrUtil.nullToStr(headData.LoadDate));

        // Status 1 shows the saved icon and 2 the audited icon. Every other value falls to the
        // voided icon.
        if(headData.Status==1){//已保存
            ivOrderState.setImageResource(R.drawable.icon_state_save);
        }else if(headData.Status==2){//已审核
            ivOrderState.setImageResource(R.drawable.icon_state_audit);
        }else{//已作废
            ivOrderState.setImageResource(R.drawable.icon_state_invalid);
        }
        tvVech.setText(StrUtil.nullToStr(headData.VehName));
        tvDriver.setText(StrUtil.nullToStr(headData.DriverName));
        tvDriverTel.setText(StrUtil.nullToStr(headData.DriverTel));
        tvWareHouse.setText(StrUtil.nullToStr(headData.WarehouseName));

        // Progress strip: Status 1 colours only the order step and hides the audit details. Status
        // 2 colours both steps and the line between them. Other statuses leave the strip as laid
        // out.
        if(headData.Status==1) {
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            llOrderInfo.setVisibility(View.VISIBLE);
            processLine1.setBgColor(getResources().getColor(R.color.color_text_describe));
            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            llAuditInfo.setVisibility(View.GONE);
        }else if(headData.Status==2) {
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            llOrderInfo.setVisibility(View.VISIBLE);
            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            llAuditInfo.setVisibility(View.VISIBLE);
        }
        tvOrderUser.setText(StrUtil.nullToStr(headData.createusername));
        tvUserTel.setText(StrUtil.nullToStr(headData.createusertel));
        tvOrderTime.setText(StrUtil.nullToStr(headData.createdate));
        tvAuditUser.setText(StrUtil.nullToStr(headData.AduitUserName));
        tvAuditUserTel.setText(StrUtil.nullToStr(headData.aduitusertel));
        tvAuditTime.setText(StrUtil.nullToStr(headData.aduitdate));

        // The remark block is hidden for a null or empty remark. Because of the check, nullToStr
        // here never changes the value.
        if(!TextUtils.isEmpty(headData.Remark)){
            llRemark.setVisibility(View.VISIBLE);
            tvRemark.setText(StrUtil.nullToStr(headData.Remark));
        }else{
            llRemark.setVisibility(View.GONE);
        }

        tvMaterType.setText(StrUtil.nullToStr(headData.ProductNum));
        tvMaterNum.setText(StrUtil.nullToStr(headData.QTY));
        // The total is formatted with pattern 0.00, so 12.5 shows as ¥12.50. It is set even when
        // llHj is invisible.
        tvAmount.setText("¥" + StrUtil.formatDoubleStr(headData.totalamount, "0.00"));
        // Reapplies the stored expanded state, so the list shows again in the state it had if the
        // view is rebuilt. isOpen starts as true.
        if(isOpen){
            tvOpen.setText("收起");
            ivOpen.setImageResource(R.drawable.arrow_up1);
            listView.setVisibility(View.VISIBLE);
        }else{
            tvOpen.setText("展开");
            ivOpen.setImageResource(R.drawable.arrow_down1);
            listView.setVisibility(View.GONE);
        }

        // A fresh adapter each time is bound to the same materList, so it shows the lines already
        // added by the load callback.
        adapter=new MyAdaptr();
        listView.setAdapter(adapter);
    }

    /**
     * Wires the clicks once per onCreateView. Edit, delete and audit map to editOrder,
     * invalidOrder and auditOrder, which read headData.
     */
    private void listener() {
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editOrder();
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invalidOrder();
            }
        });

        tvAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auditOrder();
            }
        });

        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                print();
            }
        });

        ivTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number and needs no permission. An empty
                // number only shows a toast.
                if(!TextUtils.isEmpty(headData.DriverTel)){
                    Uri uri = Uri.parse("tel:" + headData.DriverTel);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                }else{
                    DialogUtil.showToast("电话号码为空");
                }

            }
        });

        llOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored state first, then applies it, keeping text, arrow and list
                // visibility consistent with what initLayout would show.
                isOpen=!isOpen;
                if(isOpen){
                    listView.setVisibility(View.VISIBLE);
                    tvOpen.setText("收起");
                    ivOpen.setImageResource(R.drawable.arrow_up1);
                }else{
                    listView.setVisibility(View.GONE);
                    tvOpen.setText("展开");
                    ivOpen.setImageResource(R.drawable.arrow_down1);
                }
            }
        });

    }

    //作废
    private void invalidOrder() {
        // Posts upload method TMS_CarLoad_Cancel with the order key and its current Status as
        // optype. On success it calls finishFragmentWhitReslut with RESULT_OK and no data.
        BaseUploadReqModel bumo = new BaseUploadReqModel();
        List<Map<String, Object>> params = new ArrayList<>();
        Map<String, Object> subParam = new HashMap<>();
        subParam.put("loadID", headData.LoadID);
        subParam.put("optype", headData.Status);
        params.add(subParam);

        BaseUploadDataModel upload=new BaseUploadDataModel();
        upload.setMethodName("TMS_CarLoad_Cancel");
        upload.setParams(params);
        bumo.getUploadData().add(upload);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(bumo);
        Log.i("ok", "body:" + body);
        String apiPageUpload = DMSGlobalService.getAPIPageUpload(manageActivity);
        // Unlike the other requests, this one is created with getActivity() rather than
        // manageActivity.
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(apiPageUpload)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (!result.isResult()) {
                            DialogUtil.showToast(result.getInfo());
                            return;
                        }
                        DMSGlobalService.jsonToObj(result,
                                new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType());
                        BaseResModel<BaseModel> dataModels = (BaseResModel<BaseModel>) result.getDatas();
                        if (!result.isResult2()) {
                            DialogUtil.showToast(result.getInfo());
                            return;
                        }
                        // The reply is parsed first, so the server's own flag can be checked. A
                        // false flag shows its error message and keeps the page open.
                        if (dataModels.isResult()) {
                            finishFragmentWhitReslut(Activity.RESULT_OK, null);
                        } else {
                            DialogUtil.showToast(dataModels.getErrorMsg());
                        }
                    }
                }).execute("");
    }

    //编辑
    private void editOrder() {
        // Does nothing when there are no product lines. Otherwise each line is matched against the
        // local Bas_Materiel table to build the editor's starting basket.
        if(materList!=null&&materList.size()>0){
            DBUtil db= TrSetData.getDbUser();
            Map<String,BasMaterielData> mDatas=new HashMap<>();
            for (int i = 0; i < materList.size(); i++) {
                BasMaterielData temp=materList.get(i);
                // Looked up by MaterID only. Lines whose material is missing from the local table
                // are skipped and do not reach the editor.
                String sql="select * from Bas_Materiel where MaterID=?";

                Cursor cursor=db.getRawSql(sql,new String[]{StrUtil.nullToStr(temp.MaterID)});
                if(cursor!=null){
                    if(cursor.getCount()>0){
                        cursor.moveToFirst();
                        BasMaterielData materData=BasMaterielData.getData(cursor);
                        // The local record carries the order's quantity in loc_buy. isSmall
                        // becomes 0 when UnitType is "1" and 1 for any other value, including
                        // null.
                        materData.loc_buy=temp.QTY;
                        materData.isSmall=("1".equals(temp.UnitType))?0:1;
                        // The key is MaterID and LineType joined as strings, so lines that share
                        // both collapse into one entry, with the later line replacing the earlier
                        // one.
                        mDatas.put(materData.MaterID+materData.LineType,materData);
                    }
                    // Closed after use whether or not a row matched, so a cursor is not left open
                    // for each line.
                    cursor.close();
                }
            }

           // Both editors are built, but only one is opened: Cx_zcxd for load orders and Xchk for
           // all other types.
           Cx_zcxd fraOld = new Cx_zcxd();
           Xchk fraNew = new Xchk();
           Bundle bundle = new Bundle();
           bundle.putString("LoadID", headData.LoadID);
           // HashMap is Serializable, which is what makes this cast work. The editor gets the
           // basket along with the head fields.
           bundle.putSerializable("mBuyData", (Serializable) mDatas);
           bundle.putString("VehID", headData.VehID);
           bundle.putString("Remark", headData.Remark);
           bundle.putString("LoadDate", headData.LoadDate);

           // Driver and warehouse are passed as preselected entries with isChecked set, and only
           // when their IDs are non-empty. Otherwise the bundle has no such key.
           if(!TextUtils.isEmpty(headData.DriverID)){
               SyncDown_SFA_SyncDown_GetUser_Dept driver=new SyncDown_SFA_SyncDown_GetUser_Dept();
               driver.userid=headData.DriverID;
               driver.Name=headData.DriverName;
               driver.isChecked=true;
               bundle.putSerializable("driver",  driver);
           }

           if(!TextUtils.isEmpty(headData.WarehouseID)){
               TMS_CarLoad_Warehouse warehouse=new TMS_CarLoad_Warehouse();
               warehouse.WarehouseID=headData.WarehouseID;
               warehouse.WarehouseName=headData.WarehouseName;
               warehouse.isChecked=true;
               bundle.putSerializable("wareHouse", warehouse);
           }

            // Request code 1 pairs with onActivityResult, where result code 99 closes this page
            // too.
            if(OrderType==1) {//装车单
                openPageForResult(fraOld, bundle, 1);
            }
            else
                openPageForResult(fraNew, bundle, 1);
        }
    }

    //审核
    private void auditOrder() {
        // Posts upload method Upload_TMS_CarLoad_Audit20 for this order. On success it calls
        // finishFragmentWhitReslut with RESULT_OK.
        BaseUploadReqModel bumo = new BaseUploadReqModel();
        List<Map<String, Object>> params = new ArrayList<>();
        Map<String, Object> subParam = new HashMap<>();
        subParam.put("loadID", StrUtil.nullToStr(headData.LoadID));
        // oppage follows index: 2 when index is 1, otherwise 1.
        if(index==1){
            subParam.put("oppage", 2);
        }else{
            subParam.put("oppage", 1);
        }
        params.add(subParam);

        BaseUploadDataModel upload=new BaseUploadDataModel();
        upload.setMethodName("Upload_TMS_CarLoad_Audit20");
        upload.setParams(params);
        bumo.getUploadData().add(upload);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(bumo);
        Log.i("ok", "body:" + body);
        String apiPageUpload = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask.create(manageActivity)
                .addLoginComm()
                .setParameter(apiPageUpload)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        // Unlike the other replies, this one is not parsed with jsonToObj, so only
                        // the two transport-level flags decide success, and both failures show
                        // getInfo.
                        if (result.isResult()) {
                            if (result.isResult2()) {
                                finishFragmentWhitReslut(Activity.RESULT_OK, null);
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                }).execute("");
    }

    //打印
    private void print() {
        // Builds the receipt lines and the product table, picks one of three printer layouts, and
        // starts PrinterMain with the result.
        BasePrintUtil pu = null;

        // 拼接头部
        ArrayList<BasePrintUtil.LineData> title = new ArrayList<>();
        // Names longer than 12 characters are split into two centred lines at double scale. For
        // example, 20 characters gives lines of 12 and 8. The second part is not split further
        // however long it is.
        if (TrSetData.WSName.length() > 12) {
            BasePrintUtil.LineData lineData = new BasePrintUtil.LineData(TrSetData.WSName.substring(0, 12), BasePrintUtil.LineData.LineDataType.Center);
            lineData.setScale(2);
            title.add(lineData);
            lineData = new BasePrintUtil.LineData(TrSetData.WSName.substring(12, TrSetData.WSName.length()),BasePrintUtil.LineData.LineDataType.Center);
            lineData.setScale(2);
            title.add(lineData);
        } else {
            BasePrintUtil.LineData lineData = new BasePrintUtil.LineData(TrSetData.WSName,BasePrintUtil.LineData.LineDataType.Center);
            lineData.setScale(2);
            title.add(lineData);
        }

        // The subtitle says load receipt for type 1 and unload receipt for every other type.
        String titleStr = "";
        if(OrderType==1){
            titleStr = "(装车小票单)";
        }else{
            titleStr = "(卸车小票单)";
        }
        BasePrintUtil.LineData title1 = new BasePrintUtil.LineData(titleStr, BasePrintUtil.LineData.LineDataType.Center);
        title1.setScale(2);
        title.add(title1);

        // 拼接表头
        ArrayList<BasePrintUtil.LineData> head = new ArrayList<>();
        // An empty first line spaces the header fields from the title.
        head.add(new BasePrintUtil.LineData("",BasePrintUtil.LineData.LineDataType.Left));

        String productNumStr = "";
        if(OrderType==1){
            productNumStr = "装车单号:" + StrUtil.nullToStr(headData.LoadCode);
        }else{
            productNumStr = "卸车单号:" + StrUtil.nullToStr(headData.LoadCode);
        }
        head.add(new BasePrintUtil.LineData(productNumStr, BasePrintUtil.LineData.LineDataType.Left));

        String warehouseNameStr = "";
        if(OrderType==1){
            warehouseNameStr = "出货仓库:" + StrUtil.nullToStr(headData.WarehouseName);
        }else{
            warehouseNameStr = "入货仓库:" + StrUtil.nullToStr(headData.WarehouseName);
        }
        head.add(new BasePrintUtil.LineData(warehouseNameStr, BasePrintUtil.LineData.LineDataType.Left));

        String vehNameStr = "车辆名称:" + StrUtil.nullToStr(headData.VehName);
        head.add(new BasePrintUtil.LineData(vehNameStr, BasePrintUtil.LineData.LineDataType.Left));

        String dateStr = "";
        if(OrderType==1){
            dateStr = "装车日期:" + StrUtil.nullToStr(headData.LoadDate);
        }else{
            dateStr = "卸车日期:" + StrUtil.nullToStr(headData.LoadDate);
        }
        head.add(new BasePrintUtil.LineData(dateStr, BasePrintUtil.LineData.LineDataType.Left));

        // Remark lines exist only for a non-empty remark. The labelled text goes through
        // Utils.toMultiLine with width 48, and each returned piece becomes its own left-aligned
        // line.
        if (headData.Remark != null && headData.Remark.length() > 0) {
            String remarkTxt="备注信息:" + StrUtil.nullToStr(headData.Remark);
            List<String> remainTexts = Utils.toMultiLine(remarkTxt, 48);
            for (int j = 0; j < remainTexts.size(); j++) {
                head.add(new BasePrintUtil.LineData(remainTexts.get(j), BasePrintUtil.LineData.LineDataType.Left));
            }
        }

        // 拼接尾部
        ArrayList<BasePrintUtil.LineData> end = new ArrayList<>();

        // The footer is framed by blank lines and holds the operator label with the driver name
        // and the print time, which comes from DateUtil at print time and not from the order.
        end.add(new BasePrintUtil.LineData(" ", BasePrintUtil.LineData.LineDataType.Left));

        end.add(new BasePrintUtil.LineData(getString(R.string.czr) + StrUtil.nullToStr(headData.DriverName), BasePrintUtil.LineData.LineDataType.Left));
        end.add(new BasePrintUtil.LineData(getString(R.string.ddrq) + DateUtil.getDateStr("yyyy-MM-dd HH:mm"), BasePrintUtil.LineData.LineDataType.Left));
        end.add(new BasePrintUtil.LineData(" ", BasePrintUtil.LineData.LineDataType.Left));


        // Layout choice: a load order with prices uses PrintUtil_NoDiscount, a load order without
        // prices uses PrintUtil_NoMoney, and every other order type uses PrintUtil_Xchk with split
        // quantities.
        if(OrderType==1&&IsShowPurPrice){
            pu = new PrintUtil_NoDiscount();
            if (materList!= null && materList.size() > 0) {
                for (int i = 0; i < materList.size(); i++) {
                    BasMaterielData temp =materList.get(i);
                    // Rows are numbered from 1. The line amount is UnitPrice times QTY at two
                    // decimals, for example 3.5 × 4 gives 14.00.
                    PrintUtil_NoDiscount.TableData tableData = new PrintUtil_NoDiscount.TableData(i + 1, temp.MaterCode, temp.MaterName,temp.UnitPrice,temp.QTY,temp.UnitName, StrUtil.formatDouble(temp.UnitPrice*temp.QTY, "0.00"),temp.LineType);
                    ((PrintUtil_NoDiscount) pu).getDatas().add(tableData);
                }
            }

            ((PrintUtil_NoDiscount) pu).setHead(head);
            ((PrintUtil_NoDiscount) pu).setTitle(title);
            ((PrintUtil_NoDiscount) pu).setEnd(end);
            ((PrintUtil_NoDiscount) pu).setType(1);
        }
        else if(OrderType==1&&!IsShowPurPrice){
            pu = new PrintUtil_NoMoney();
            if (materList != null && materList.size() > 0) {
                for (int i = 0; i < materList.size(); i++) {
                    BasMaterielData temp =materList.get(i);
                    PrintUtil_NoMoney.TableData tableData = new PrintUtil_NoMoney.TableData(i + 1, temp.MaterCode, temp.MaterName, temp.UnitName, temp.QTY,temp.LineType);
                    ((PrintUtil_NoMoney) pu).getDatas().add(tableData);
                }
            }

            ((PrintUtil_NoMoney) pu).setTitle(title);
            ((PrintUtil_NoMoney) pu).setHead(head);
            ((PrintUtil_NoMoney) pu).setEnd(end);
            ((PrintUtil_NoMoney) pu).setType(1);
        }
        else{
            // Unlike the other two layouts, this one gets no setType call.
            pu = new PrintUtil_Xchk();
            if (materList!= null && materList.size() > 0) {
                for (int i = 0; i < materList.size(); i++) {
                    BasMaterielData temp =materList.get(i);

                    String qtyStr = "";
                    // Quantity is split into whole basic units and remaining smallest units. For
                    // example, QTY 25 with ConFactor 12 gives 2 basic and 1 smallest, and 24 gives
                    // just 2 basic. Casting to int drops any fraction.
                    int bq = (int) (temp.QTY / temp.ConFactor);
                    int sq = (int) (temp.QTY % temp.ConFactor);
                    if (bq == 0) {
                        qtyStr = sq + temp.SmallestUnitName;
                    } else if (sq == 0) {
                        qtyStr = bq + temp.BasicUnitName;
                    } else {
                        qtyStr = bq + temp.BasicUnitName + sq + temp.SmallestUnitName;
                    }
                    PrintUtil_Xchk.TableData tableData = new PrintUtil_Xchk.TableData(i + 1, temp.MaterCode, temp.MaterName, qtyStr,temp.LineType);
                    ((PrintUtil_Xchk) pu).getDatas().add(tableData);
                }
            }

            ((PrintUtil_Xchk) pu).setTitle(title);
            ((PrintUtil_Xchk) pu).setHead(head);
            ((PrintUtil_Xchk) pu).setEnd(end);

        }

        // The chosen layout object travels as the data extra, which requires BasePrintUtil to be
        // Serializable or Parcelable.
        Intent i = new Intent(manageActivity, PrinterMain.class);

        // Both branches ask for one copy and pass the model type. Load orders add the price flag
        // and noDiscount, while other types add isXc instead.
        if(OrderType==1){
            i.putExtra("data", pu);
            i.putExtra("printNum", 1);
            i.putExtra("modelType",StrUtil.nullToStr(TrSetData.modeltype));
            i.putExtra("IsShowPrice",IsShowPurPrice);
            i.putExtra("noDiscount", true);
        }else{
            i.putExtra("data", pu);
            i.putExtra("printNum", 1);
            i.putExtra("isXc", true);
            i.putExtra("modelType",StrUtil.nullToStr(TrSetData.modeltype));
        }

        // Started from the host activity with request code 100, so its result goes to the activity
        // and not to this fragment's onActivityResult.
        manageActivity.startActivityForResult(i, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the editor request (code 1) returning 99 counts. The page then calls
        // finishFragmentWhitReslut with RESULT_OK so the caller can refresh. Other results are
        // only passed to the base class.
        if(requestCode==1&&resultCode==99){//返回刷新
            finishFragmentWhitReslut(Activity.RESULT_OK, null);
        }
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets status bar style 1 once the host activity exists.
        Utils.initStatusBar(manageActivity,1,false);
    }

    @Override
    public void onDestroyView() {
        // Restores style 2 on leaving only when the caller passed isWhite. Otherwise style 1 stays
        // in place.
        if(isWhite){
            Utils.initStatusBar(manageActivity,2,false);
        }
        super.onDestroyView();
    }

    /**
     * ListView适配器
     *
     */
    private class MyAdaptr extends BaseAdapter {

        /**
         * Backed directly by materList, so the count and items follow that list. The item id is
         * just the position.
         */
        @Override
        public int getCount() {
            return materList.size();
        }

        @Override
        public Object getItem(int position) {
            return materList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated and looked up once per recycled row and kept in the tag. Each
            // branch below sets visibility both ways so that a reused row does not keep the
            // previous row's state.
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
                holder.llRemark = (LinearLayout) convertView.findViewById(R.id.llRemark);
                holder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
                holder.llTotal=(LinearLayout)convertView.findViewById(R.id.llTotal);
                holder.tvTotal=(TextView)convertView.findViewById(R.id.tvTotal);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BasMaterielData materData = materList.get(position);
            // 设置商品图标
            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods,DMSImg.getImgUrlPath(), materData.ThumbnailMaterPhotoURL);
            // 设置商品名称
            holder.tvMaterName.setText(StrUtil.nullToStr(materData.MaterName));
            // 设置商品编号
            holder.tvMaterCode.setText(StrUtil.nullToStr(materData.MaterCode));

            // Unload rows hide the unit and show each line's own remark. Price is made INVISIBLE
            // so the row layout keeps its space.
            if(OrderType==2){//卸车单
                holder.tvMaterUnit.setVisibility(View.GONE);
                holder.tvMaterPrice.setVisibility(View.INVISIBLE);

                if (!TextUtils.isEmpty(materData.Remark)) {
                    holder.llRemark.setVisibility(View.VISIBLE);
                    holder.tvRemark.setText(StrUtil.nullToStr(materData.Remark));
                } else {
                    holder.llRemark.setVisibility(View.GONE);
                }

                // Same split as in print. For example, QTY 5 with ConFactor 10 gives bq 0, so the
                // text is "5" plus the smallest unit name.
                int bq = (int) (materData.QTY / materData.ConFactor);
                int sq = (int) (materData.QTY % materData.ConFactor);
                String qtyStr = "";
                if (bq == 0) {
                    qtyStr = sq + materData.SmallestUnitName;
                } else if (sq == 0) {
                    qtyStr = bq + materData.BasicUnitName;
                } else {
                    qtyStr = bq + materData.BasicUnitName + sq + materData.SmallestUnitName;
                }
                holder.tvMaterNum.setText(qtyStr);

            }else{//装车单
                // Load rows show the unit and the quantity as "x" plus QTY. The unit price at two
                // decimals is shown only when IsShowPurPrice is set.
                holder.tvMaterUnit.setVisibility(View.VISIBLE);

                if(IsShowPurPrice){//显示金额
                    holder.tvMaterPrice.setVisibility(View.VISIBLE);
                    holder.tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(materData.UnitPrice, "0.00"));
                }else{//不显示金额
                    holder.tvMaterPrice.setVisibility(View.INVISIBLE);
                }
                holder.llRemark.setVisibility(View.GONE);

                // 设置商品数量
                holder.tvMaterNum.setText("x" + StrUtil.nullToStr(materData.QTY));
            }
            //设置商品单位
            holder.tvMaterUnit.setText(StrUtil.nullToStr(materData.UnitName));
            // The subtotal block is hidden for every row. The line total uses llTotal instead.
            holder.llXj.setVisibility(View.GONE);

            // The line total is UnitPrice times QTY at two decimals. It shows only for load orders
            // with IsShowPurPrice.
            if(OrderType==2){//卸车单
                holder.llTotal.setVisibility(View.GONE);
            }else{//装车单
                if(IsShowPurPrice){
                    holder.llTotal.setVisibility(View.VISIBLE);
                    holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(materData.UnitPrice*materData.QTY, "0.00"));
                }else{
                    holder.llTotal.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        /**
         * Holds the row's view references. Several of them are bound but never written by getView.
         */
        private class ViewHolder {
            ImageView ivMaterIcon, ivMaterLabel, ivOpen;
            TextView tvMaterName, tvMaterCode, tvMaterGg, tvCombineNum, tvMaterPrice, tvMaterUnit, tvMaterNum, tvXj, tvCombineType,tvOpen,tvTotal;
            LinearLayout llXj, llCombine, llOpen, llCombineMater, llYpx,llRemark,llTotal;
            View line;
            TextView tvRemark;
        }

    }

}
