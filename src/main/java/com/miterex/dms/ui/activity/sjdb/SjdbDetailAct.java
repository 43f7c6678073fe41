/*
 * Shows one warehouse transfer bill, identified by the "billId" intent extra, and lets the user
 * edit, audit, void or print it. initView binds the views and calls initData, which posts a
 * Down_DMS_WHS_BILL_Detail report request; its callback fills headList and lineList, attaches
 * attribute rows to their lines and hands off to initLayout, which renders head row 0, picks the
 * buttons by the bill's status and attaches MyAdapter for the lines. The click handlers read that
 * shared state: edit rebuilds goods records from the local Bas_Materiel table and opens
 * SjdbGoodsAct, audit posts an upload and then reloads through initData, void goes through a
 * reason dialog and QtcrkOrderBuiness, and print fetches a separate print report and opens
 * PrinterMain. Results flow back to the caller as RESULT_OK after a successful edit, void or
 * audit.
 */
package com.miterex.dms.ui.activity.sjdb;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.business.QtcrkOrderBuiness;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.DbBillDetailModel;
import com.miterex.dms.model.DbBillHead;
import com.miterex.dms.model.DbBillLine;
import com.miterex.dms.model.DbBillPrintHead;
import com.miterex.dms.model.DbBillPrintLine;
import com.miterex.dms.model.DbBillPrintModel;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.ShopAttribute;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.widget.DividerView;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.PrintUtil_NoMoney;
import com.miterex.gprinter.PrinterMain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * initView drives all setup; headList and lineList stay null until the detail request succeeds, so
 * each action that reads them checks them first.
 */
public class SjdbDetailAct extends HzBaseActivity {

    private LinearLayout llContent, llBottom;
    private TextView tvBillCode,tvExCk,tvInCk,tvProOrder,tvOrderUser,tvUserTel,tvOrderTime,
            tvProAudit, tvAuditUser,tvAuditUserTel, tvAuditTime,tvDate, tvRemark, tvSum, tvNum;

    private LinearLayout llZf,llOrderInfo,llAuditInfo,llOpen;
    private TextView tvZf,btnInvalid,tvAudit,tvPrint,tvRight,tvOpen;
    private DividerView processLine1;
    private ListView listView;
    private ImageView ivOpen,ivOrderState;
    /**
     * Date precision derived from basConfigMap; passed to CommServiceUtil.batchnoFormat when a
     * line's production date is rendered in the adapter.
     */
    private int showBatchYMD;//批量日期格式
    /**
     * Config values under the key "WSAMgmtBatchColprecision", loaded once in initView and used
     * only to derive showBatchYMD.
     */
    private Map<String,String> basConfigMap;

    /**
     * Sent as the WHSID parameter of the detail and print requests; audit and void instead use the
     * WHSID of head row 0.
     */
    private String billId;
    /**
     * Starts true to match the line list being shown on entry; flipped by each tap on llOpen.
     */
    private boolean isOpen = true;
    /**
     * Table of the detail response; only element 0 is ever read, as the bill header.
     */
    private List<DbBillHead> headList;
    /**
     * Table1 of the detail response; each line's AttList is filled from Table2 in initData, and
     * MyAdapter reads this list directly.
     */
    private List<DbBillLine> lineList;
    /**
     * Set after a successful audit so onBackPressed reports RESULT_OK even though the screen stays
     * open.
     */
    private boolean isNeedFresh;

    @Override
    public int getLayoutId() {
        return R.layout.sjdb_detail_main;
    }

    @Override
    public void initView() {
        setBtnBack();
        // Loaded before any data request so showBatchYMD is ready when the adapter first formats
        // production dates.
        basConfigMap= ConfigData.getConfigValueMap("WSAMgmtBatchColprecision");
        //基础设置 显示日期到年月日
        showBatchYMD= ConfigData.getDefWSAMgmtBatchColprecision(basConfigMap);

        TextView txtTop = (TextView) findViewById(R.id.txtTop);
        txtTop.setText(R.string.title_dbdxq);

        // Read before initData runs, since the request built there depends on it; an absent extra
        // leaves it null and it is sent as-is.
        billId = getIntent().getStringExtra("billId");

        llContent = (LinearLayout) findViewById(R.id.llContent);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        tvBillCode = (TextView) findViewById(R.id.tvBillCode);
        tvExCk = (TextView) findViewById(R.id.tvExCk);
        tvInCk = (TextView) findViewById(R.id.tvInCk);

        tvProOrder = (TextView) findViewById(R.id.tvProOrder);
        processLine1 = (DividerView) findViewById(R.id.processLine1);
        llOrderInfo = (LinearLayout) findViewById(R.id.llOrderInfo);
        tvOrderUser = (TextView) findViewById(R.id.tvOrderUser);
        tvUserTel = (TextView) findViewById(R.id.tvUserTel);
        tvOrderTime = (TextView) findViewById(R.id.tvOrderTime);
        tvProAudit = (TextView) findViewById(R.id.tvProAudit);
        llAuditInfo = (LinearLayout) findViewById(R.id.llAuditInfo);
        tvAuditUser = (TextView) findViewById(R.id.tvAuditUser);
        tvAuditUserTel = (TextView) findViewById(R.id.tvAuditUserTel);
        tvAuditTime = (TextView) findViewById(R.id.tvAuditTime);

        listView = (ListView) findViewById(R.id.listView);

        tvDate = (TextView) findViewById(R.id.tvDate);
        tvRemark = (TextView) findViewById(R.id.tvRemark);
        llZf = (LinearLayout) findViewById(R.id.llZfsm);
        tvZf = (TextView) findViewById(R.id.tvZfsm);
        tvSum = (TextView) findViewById(R.id.tvSum);
        tvNum = (TextView) findViewById(R.id.tvNum);

        btnInvalid = (TextView) findViewById(R.id.btnInvalid);
        tvAudit = (TextView) findViewById(R.id.tvAudit);
        tvPrint = (TextView) findViewById(R.id.tvPrint);
        tvRight = (TextView) findViewById(R.id.txtTop2);

        llOpen = (LinearLayout) findViewById(R.id.llOpen);
        tvOpen = (TextView) findViewById(R.id.tvOpen);
        ivOpen = (ImageView) findViewById(R.id.ivOpen);
        ivOrderState = (ImageView) findViewById(R.id.ivOrderState);

        // initData only starts an asynchronous request, so listener() registers the handlers
        // before any bill data exists; that is why the handlers guard on headList.
        initData();
        listener();
    }

    private void initData(){
        // The request body is the login request model wrapping a single TableModel named
        // Down_DMS_WHS_BILL_Detail with WHSID set to billId.
        String url = DMSGlobalService.getAPIDownLoadReport(activity);

        TableModel bill = new TableModel("Down_DMS_WHS_BILL_Detail").addParams("WHSID", billId);

        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{bill});
        Gson gson = new GsonBuilder().create();
        String params = gson.toJson(reqModel);
        Log.i("ok","body:"+params);

        // doInBackground is left empty; all parsing and UI work happens in processing.
        DMSAsynTask.create(activity).addLoginComm()
                .setParameter(url)
                .setParameterBody(params)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        // Three checks in sequence: the transport result, then isResult2 after
                        // JSON conversion, then the server's own isResult flag; each failure shows
                        // a toast with its own message and stops.
                        if (result.isResult()){
                            DMSGlobalService.jsonToObj(result,new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                            // The cast relies on jsonToObj having replaced the result's datas with
                            // a BaseResModel of the type built on the line above.
                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) result.getDatas();

                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                                return;
                            }
                            if (baseResModel.isResult()){
                                BaseModel model = baseResModel.getData();
                                DbBillDetailModel detailModel = model.getDown_DMS_WHS_BILL_Detail();
                                headList = detailModel.Table;
                                lineList = detailModel.Table1;
                                List<ShopAttribute> attributes = detailModel.Table2;

                                //按WhsNO把属性分配到明细行
                                if(attributes!=null&&attributes.size()>0){
                                    for(int i=0;i<lineList.size();i++){
                                        List<ShopAttribute> is_attributess=new ArrayList<>();
                                        for(int j = 0 ;j<attributes.size();j++){
                                            if(attributes.get(j).WhsNO.equals(lineList.get(i).WhsNO)){
                                                is_attributess.add(attributes.get(j));
                                            }
                                        }
                                        lineList.get(i).AttList = is_attributess;
                                    }
                                }
                                // With no head row, initLayout never runs and the content and
                                // bottom areas keep the visibility they had from the layout.
                                if (headList != null && headList.size() > 0){
                                    initLayout();
                                }
                            } else{
                                DialogUtil.showToast(baseResModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                }).execute("");
    }

    private void initLayout(){
        // Content and bottom bar are made visible only here, i.e. only once a head row has
        // arrived.
        llContent.setVisibility(View.VISIBLE);
        llBottom.setVisibility(View.VISIBLE);

        DbBillHead head = headList.get(0);

        tvBillCode.setText(StrUtil.nullToStr(head.WhsBill));
        tvExCk.setText(StrUtil.nullToStr(head.WarehouseName));
        tvInCk.setText(StrUtil.nullToStr(head.WarehouseName2));
        tvDate.setText(StrUtil.nullToStr(head.WhsDate));
        tvRemark.setText(StrUtil.nullToStr(head.Remark));

        // Status 9 is the voided state and is the only one that shows the void reason row.
        if (head.status == 9){ //作废
            llZf.setVisibility(View.VISIBLE);
            tvZf.setText(StrUtil.nullToStr(head.invalidReason));
        } else {
            llZf.setVisibility(View.GONE);
        }

        TextView tvDriverIDsName = (TextView) findViewById(R.id.tvDriverIDsName);
        tvDriverIDsName.setText(StrUtil.nullToStr(head.DriverIDsName));

        TextView tvVehIDsName = (TextView) findViewById(R.id.tvVehIDsName);
        tvVehIDsName.setText(StrUtil.nullToStr(head.VehName));

        TextView tvRemoverIDsName = (TextView) findViewById(R.id.tvRemoverIDsName);
        tvRemoverIDsName.setText(StrUtil.nullToStr(head.RemoverIDsName));

        // Hidden by default so that only the audited branch below turns it on.
        btnInvalid.setVisibility(View.GONE);
        // Status decides the buttons: 1 (saved draft) shows audit, print and the "修改" edit button;
        // 2 (audited) shows print and void; anything else, such as 9, shows only print. The state
        // icon follows the same three cases.
        if (head.status == 1){ //订单初始状态
            tvAudit.setVisibility(View.VISIBLE);
            tvPrint.setVisibility(View.VISIBLE);

            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("修改");

            //权限
            moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_xiugai, tvRight, null);

            ivOrderState.setImageResource(R.drawable.icon_state_save);
        } else if (head.status == 2){ //已审核
            tvAudit.setVisibility(View.GONE);
            tvPrint.setVisibility(View.VISIBLE);
            btnInvalid.setVisibility(View.VISIBLE);

            tvRight.setVisibility(View.GONE);

            ivOrderState.setImageResource(R.drawable.icon_state_audit);
        } else {
            tvAudit.setVisibility(View.GONE);
            tvPrint.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);

            ivOrderState.setImageResource(R.drawable.icon_state_invalid);
        }

        // Progress strip: the order step is always blue, while the audit step, its info block and
        // the connecting line only switch to the active colours at status 2.
        if(head.status==1){ //创建 (保存为草稿)
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            llOrderInfo.setVisibility(View.VISIBLE);
            processLine1.setBgColor(getResources().getColor(R.color.color_text_describe));
            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            llAuditInfo.setVisibility(View.INVISIBLE);
        } else if (head.status == 2){ //审核
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            llOrderInfo.setVisibility(View.VISIBLE);
            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            llAuditInfo.setVisibility(View.VISIBLE);
        } else { //作废
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            llOrderInfo.setVisibility(View.VISIBLE);
            processLine1.setBgColor(getResources().getColor(R.color.color_text_describe));
            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            llAuditInfo.setVisibility(View.INVISIBLE);
        }

        tvOrderUser.setText(StrUtil.nullToStr(head.createduser));
        tvUserTel.setText(StrUtil.nullToStr(head.createdusertel));
        tvOrderTime.setText(StrUtil.nullToStr(head.createtime));
        tvAuditUser.setText(StrUtil.nullToStr(head.ConfirmUser));
        tvAuditUserTel.setText(StrUtil.nullToStr(head.ConfirmUsertel));
        tvAuditTime.setText(StrUtil.nullToStr(head.ConfirmDate));

        // The adapter is created fresh on every initLayout, so a reload after audit replaces the
        // previous one; with no lines the list keeps whatever adapter it had.
        if (lineList != null && lineList.size() > 0){
            adapter = new MyAdapter();
            listView.setAdapter(adapter);
        }

        tvSum.setText(StrUtil.nullToStr(head.SumWhsNum));
        tvNum.setText(StrUtil.nullToStr(head.SumMaterID));

        // Permission checks for audit, print and void run last so they act on the visibility
        // chosen by status.
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_submit, tvAudit, null);
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dayin, tvPrint, null);
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, btnInvalid, null);
    }

    private void listener(){
        llOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses or expands the whole line list and swaps the label and arrow to match.
                isOpen = !isOpen;
                if (isOpen){
                    listView.setVisibility(View.VISIBLE);
                    tvOpen.setText("收起");
                    ivOpen.setImageResource(R.drawable.arrow_up1);
                } else {
                    listView.setVisibility(View.GONE);
                    tvOpen.setText("展开");
                    ivOpen.setImageResource(R.drawable.arrow_down1);
                }
            }
        });

        //修改
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing needs both the header and at least one line; otherwise the tap does
                // nothing.
                if (headList != null && headList.size() > 0 && lineList != null && lineList.size() > 0){
                    DBUtil dbUser = TrSetData.getDbUser();
                    List<BasMaterielData> newSelectDatas = new ArrayList<>();

                    for (int i = 0;i < lineList.size(); i++){
                        DbBillLine line = lineList.get(i);

                        //先查询是否存在 更新数量即可
                        BasMaterielData modelGoods = null;
                        // Each bill line is looked up in the local Bas_Materiel table by MaterID;
                        // lines whose material is not found locally are left out of newSelectDatas
                        // and so are not passed to the edit screen.
                        String sql = "select * from Bas_Materiel where MaterID=?";
                        Cursor cursor_sub = dbUser.getRawSql(sql, new String[]{String.valueOf(line.MaterID)});
                        if (cursor_sub != null) {
                            if (cursor_sub.getCount() > 0) {
                                cursor_sub.moveToFirst();
                                modelGoods = BasMaterielData.getData(cursor_sub, false);
                            }
                            // The cursor is closed whether or not a row was found.
                            cursor_sub.close();
                        }

                        if (modelGoods != null){ //已存在 更新数量
                            // Bill quantity becomes the goods record's buy quantity, with 0 as the
                            // fallback value given to nullToInt.
                            modelGoods.loc_buy = StrUtil.nullToInt(line.WhsNum, 0);
                            // UnitType 1 maps to isSmall 0 and every other value maps to 1; for
                            // example UnitType 2 gives isSmall 1.
                            modelGoods.isSmall = (line.UnitType == 1 ? 0 : 1);
                            modelGoods.ManufacturingDate = line.ManufacturingDate;

                            //属性
                            if (line.AttList != null && line.AttList.size() > 0){
                                // Each attribute row becomes a ShopNorm carrying the attribute's
                                // quantity as PurNum and the goods' MaterID as its parent id.
                                List<ShopNorm> attributes = new ArrayList<>();
                                for (int j =0; j < line.AttList.size(); j++){
                                    ShopAttribute attribute = line.AttList.get(j);

                                    ShopNorm norm = new ShopNorm();
                                    norm.materAttributeName = attribute.materAttributeName;
                                    norm.materAttributeId = attribute.materAttributeId;
                                    norm.PurNum = attribute.WhsNum;
                                    norm.PMaterID = modelGoods.MaterID;
                                    attributes.add(norm);
                                }
                                modelGoods.AttList = attributes;
                            }

                            newSelectDatas.add(modelGoods);
                        }
                    }

                    // Header fields go to the edit screen both as separate extras and as the whole
                    // DbBillHead object.
                    DbBillHead head = headList.get(0);

                    Bundle bundle = new Bundle();
                    bundle.putString("billId",head.WHSID);
                    bundle.putString("exCk",head.WarehouseID);
                    bundle.putString("inCk",head.WarehouseID2);
                    bundle.putString("dbDate",head.WhsDate);
                    bundle.putString("remark",head.Remark);
                    bundle.putSerializable("DbBillHead",head);
                    // ArrayList implements Serializable, which is what makes this cast hold.
                    bundle.putSerializable("objs",(Serializable) newSelectDatas);

                    Intent intent = new Intent(activity,SjdbGoodsAct.class);
                    intent.putExtras(bundle);
                    // Request code 912 is matched in onActivityResult, which closes this screen
                    // when the edit reports success.
                    startActivityForResult(intent,912);
                }
            }
        });

        //审核
        tvAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Audit is only offered once the header is loaded, since auditBill reads WHSID
                // from head row 0.
                if (headList != null && headList.size() > 0){
                    auditBill();
                }
            }
        });

        //作废
        btnInvalid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headList != null && headList.size() > 0){
                    showInvalidDialog();
                }
            }
        });

        //打印
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not guarded by headList: print builds its own request from billId and does not
                // depend on the detail load.
                print();
            }
        });
    }

    //审核单据
    private void auditBill(){
        // Upload body: one upload entry with method name Upload_DMS_WHS_BILL_ShenHe whose params
        // list holds a single map {WHSID: id}.
        BaseUploadReqModel uploadReqModel = new BaseUploadReqModel<>();
        List<Object> listData = new ArrayList<>();
        Map<String,String> params = new HashMap<>();
        // nullToStr turns a missing WHSID into a string before it goes into the map.
        params.put("WHSID",StrUtil.nullToStr(headList.get(0).WHSID));
        listData.add(params);

        BaseUploadDataModel uploadDataModel = new BaseUploadDataModel<>();
        uploadDataModel.setMethodName("Upload_DMS_WHS_BILL_ShenHe");
        uploadDataModel.setParams(listData);
        uploadReqModel.getUploadData().add(uploadDataModel);

        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(uploadReqModel);
        Log.i("ok","bodyValue:"+bodyValue);

        // Posted to the page-upload URL, not the report URL used for reads.
        String url = DMSGlobalService.getAPIPageUpload(activity);
        DMSAsynTask.create(activity).addLoginComm()
                .setParameter(url)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()){
                            DMSGlobalService.jsonToObj(result,new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                            // Same three-stage check as initData: transport, parse, then the
                            // server's own flag.
                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) result.getDatas();

                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                                return;
                            }
                            if (baseResModel.isResult()){
                                // Set before the reload, so back navigation reports a change even
                                // if the reload that follows fails.
                                isNeedFresh = true;
                                Toast.makeText(activity,"审核成功",Toast.LENGTH_SHORT).show();
                                // Reloads the bill so initLayout redraws it with its new status,
                                // buttons and progress strip.
                                initData();
                            } else {
                                DialogUtil.showToast(baseResModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                }).execute("");
    }

    private void print(){
        String url = DMSGlobalService.getAPIDownLoadReport(activity);

        // A separate report, Down_DMS_WHS_BILL_Detail_Print, supplies the print head and lines;
        // they are not taken from headList or lineList.
        TableModel bill = new TableModel("Down_DMS_WHS_BILL_Detail_Print").addParams("WHSID", billId);

        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{bill});
        Gson gson = new GsonBuilder().create();
        String params = gson.toJson(reqModel);

        Log.i("ok","body:"+params);

        DMSAsynTask.create(activity).addLoginComm()
                .setParameter(url)
                .setParameterBody(params)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()){
                            DMSGlobalService.jsonToObj(result,new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) result.getDatas();

                            if(!result.isResult2()){
                                DialogUtil.showToast(result.getInfo());
                                return;
                            }
                            if(baseResModel.isResult()){
                                BaseModel model = baseResModel.getData();
                                DbBillPrintModel printModel = model.getDown_DMS_WHS_BILL_Detail_Print();
                                List<DbBillPrintHead> heads = printModel.Table;
                                List<DbBillPrintLine> lines = printModel.Table1;

                                // Only the first print head row is used; its fields fill the
                                // title, head and footer sections.
                                DbBillPrintHead head = heads.get(0);
                                ArrayList<BasePrintUtil.LineData> title = new ArrayList<>();
                                // Names longer than 12 characters are split into two centred lines
                                // at scale 2; for example a 15-character name prints as 12
                                // characters and then 3, while a name of exactly 12 stays on one
                                // line.
                                if (head.WsName.length() > 12) {
                                    String  temname  = head.WsName.substring(0, 12);
                                    BasePrintUtil.LineData linedata =new BasePrintUtil.LineData(temname, BasePrintUtil.LineData.LineDataType.Center);
                                    linedata.setScale(2);
                                    title.add(linedata);
                                    String   temname2  = head.WsName.substring(12, head.WsName.length());
                                    BasePrintUtil.LineData linedata2 =new BasePrintUtil.LineData(temname2, BasePrintUtil.LineData.LineDataType.Center);
                                    linedata2.setScale(2);
                                    title.add(linedata2);
                                } else {
                                    BasePrintUtil.LineData linedata2 =new BasePrintUtil.LineData(head.WsName, BasePrintUtil.LineData.LineDataType.Center);
                                    linedata2.setScale(2);
                                    title.add(linedata2);
                                }

                                // The order name line is always added under the store name, also
                                // centred at scale 2.
                                BasePrintUtil.LineData orderNameData = new BasePrintUtil.LineData(head.OrderName, BasePrintUtil.LineData.LineDataType.Center); //订单名称
                                orderNameData.setScale(2);
                                title.add(orderNameData);
                                ArrayList<BasePrintUtil.LineData> head_ = new ArrayList<>();
                                // An empty left-aligned entry leads the head section as a spacer.
                                head_.add(new BasePrintUtil.LineData("", BasePrintUtil.LineData.LineDataType.Left));
                                String billstr = getString(R.string.title_dbdh) + StrUtil.nullToStr(head.WhsBill);
                                head_.add(new BasePrintUtil.LineData(billstr, BasePrintUtil.LineData.LineDataType.Left));
                                String excstr = getString(R.string.title_dcck1) + StrUtil.nullToStr(head.WarehouseName);
                                head_.add(new BasePrintUtil.LineData(excstr, BasePrintUtil.LineData.LineDataType.Left));
                                String inckstr = getString(R.string.title_drck1) + StrUtil.nullToStr(head.WarehouseName2);
                                head_.add(new BasePrintUtil.LineData(inckstr, BasePrintUtil.LineData.LineDataType.Left));

                                String rq = getString(R.string.title_dbrq1) + StrUtil.nullToStr(head.WhsDate); //日期
                                head_.add(new BasePrintUtil.LineData(rq, BasePrintUtil.LineData.LineDataType.Left));
                                String remark = getString(R.string.title_bz) + StrUtil.nullToStr(head.Remark); //备注
                                // The remark is printed only when it is non-empty, wrapped by
                                // Utils.toMultiLine at 48; the label is part of the wrapped
                                // string, so it counts toward the first line's width.
                                if(head.Remark!=null&&head.Remark.length()>0){
                                    final List<String> stringList = Utils.toMultiLine(remark, 48);
                                    for (int yy = 0; yy < stringList.size(); yy++) {
                                        String title333 = stringList.get(yy);
                                        head_.add(new BasePrintUtil.LineData(title333, BasePrintUtil.LineData.LineDataType.Left));
                                    }
                                }
                                ArrayList<BasePrintUtil.LineData> end = new ArrayList<>();
                                // The footer starts with a single-space line to separate it from
                                // the table.
                                end.add(new BasePrintUtil.LineData(" ", BasePrintUtil.LineData.LineDataType.Left));
                                String czr = getString(R.string.czr) + StrUtil.nullToStr(head.Name);
                                end.add(new BasePrintUtil.LineData(czr, BasePrintUtil.LineData.LineDataType.Left));
                                String ddrq = getString(R.string.ddrq) + StrUtil.nullToStr(head.OpertorDate); //订单日期
                                end.add(new BasePrintUtil.LineData(ddrq, BasePrintUtil.LineData.LineDataType.Left));

                                //小票头
                                PrintUtil_NoMoney print_util = new PrintUtil_NoMoney(head.SumWhsNum, 0.0,0.0,0.0,0.0);

                                //商品列表
                                if (lines != null && lines.size() > 0) {
                                    // Each print line becomes a table row with a 1-based serial
                                    // number (j+1), code, name, unit and quantity, followed by a
                                    // fixed 11 and an empty string.
                                    for (int j = 0; j < lines.size(); j++) {
                                        DbBillPrintLine line = lines.get(j);
                                        PrintUtil_NoMoney.TableData tableData = new PrintUtil_NoMoney.TableData(
                                                j+1,//序号
                                                line.MaterCode,//商品编号
                                                line.MaterName,//商品名
                                                line.UnitName,//单位
                                                line.WhsNum,//数量
                                                11,
                                                "");
                                        print_util.getDatas().add(tableData);
                                    }
                                }

                                print_util.setTitle(title);
                                print_util.setHead(head_);
                                print_util.setEnd(end);

                                // PrinterMain receives the assembled print data, one copy, the
                                // current model type and the total quantity, with prices turned
                                // off; request code 100 is not handled by this activity's
                                // onActivityResult.
                                Intent intent = new Intent(activity, PrinterMain.class);
                                intent.putExtra("data", print_util);
                                intent.putExtra("printNum", StrUtil.nullToInt(Integer.valueOf(1)));
                                intent.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
                                intent.putExtra("QTY", head.SumWhsNum);
                                intent.putExtra("IsShowPrice", false);

                                activity.startActivityForResult(intent, 100);
                            } else{
                                DialogUtil.showToast(baseResModel.getErrorMsg());
                            }
                        } else{
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                }).execute("");
    }

    @Override
    public void onBackPressed() {
        if (isNeedFresh){
            setResult(RESULT_OK);
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful edit from SjdbGoodsAct (request 912) makes this screen return RESULT_OK and
        // close, so the caller can refresh; other results leave it open.
        if(requestCode == 912 && resultCode==RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showInvalidDialog() {
        // Builds the void-reason dialog from the approve_dialog layout; it can be dismissed with
        // back or outside taps.
        final AlertDialog.Builder builder = new AlertDialog.Builder(SjdbDetailAct.this);
        View view = View.inflate(SjdbDetailAct.this, R.layout.approve_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);

        final AlertDialog dialog = builder.create();
        dialog.show();

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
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
                String comments = etComments.getText().toString();
                // Only an empty reason is rejected; TextUtils.isEmpty checks length, so a reason
                // made only of spaces passes.
                if (TextUtils.isEmpty(comments)) {
                    DialogUtil.showToast("作废原因不能为空");
                    return;
                }

                dialog.cancel();
                // Voids by the WHSID of head row 0, which the click guard ensured exists, rather
                // than by billId.
                invalidOrder(headList.get(0).WHSID, comments);
            }
        });
    }

    //作废
    private void invalidOrder(String whsId, String reason) {
        // The business object does the void call; its callback sets RESULT_OK and closes the
        // screen whatever the JsonResult holds.
        final QtcrkOrderBuiness drOrderBuiness = new QtcrkOrderBuiness(this);
        drOrderBuiness.callback = new CommBusinessCallback() {
            @Override
            public void callback(JsonResult result) {
                setResult(RESULT_OK);
                finish();
            }
        };

        drOrderBuiness.invalidQtcrkOrder(whsId, reason);
    }

    /**
     * Created in initLayout only when lineList has rows, so getCount never runs against a null
     * list from this screen.
     */
    private MyAdapter adapter;

    /**
     * 订单item
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Count, items and ids all come straight from lineList; the id is simply the position.
            return lineList.size();
        }

        @Override
        public Object getItem(int position) {
            return lineList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Standard holder reuse: views are looked up once per inflated row and cached in the
            // tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(activity,R.layout.sjdb_detail_item,null);
                holder = new ViewHolder();
                holder.ivMaterIcon = (ImageView) convertView.findViewById(R.id.ivMaterIcon);
                holder.tvMaterName = (TextView) convertView.findViewById(R.id.tvMaterName);
                holder.tvMaterCode = (TextView) convertView.findViewById(R.id.tvMaterCode);
                holder.tvMaterUnit = (TextView) convertView.findViewById(R.id.tvMaterUnit);
                holder.tvMaterNum = (TextView) convertView.findViewById(R.id.tvMaterNum);
                holder.mgmt_batch_line = (LinearLayout) convertView.findViewById(R.id.mgmt_batch_line);

                holder.show_attlist_line = (LinearLayout) convertView.findViewById(R.id.show_attlist_line);
                holder.list_hide_line = (LinearLayout) convertView.findViewById(R.id.list_hide_line);
                holder.manufacturingDate = (TextView) convertView.findViewById(R.id.manufacturingDate);
                holder.menuOverDate = (TextView) convertView.findViewById(R.id.menuOverDate);
                holder.list_hide_text = (TextView) convertView.findViewById(R.id.list_hide_text);
                holder.list_hide_img = (ImageView) convertView.findViewById(R.id.list_hide_img);
                holder.view_norm_line = convertView.findViewById(R.id.view_norm_line);
                holder.norm_listview = (MyListView) convertView.findViewById(R.id.norm_listview);

                holder.fa_id_line = (LinearLayout) convertView.findViewById(R.id.fa_id_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The row's data object is captured as final so the expand listener below can read its
            // flag.
            final DbBillLine line = lineList.get(position);

            // The separator is hidden on the last row only.
            if (position == lineList.size() - 1){
                holder.fa_id_line.setVisibility(View.GONE);
            } else {
                holder.fa_id_line.setVisibility(View.VISIBLE);
            }

            // Loads the line's thumbnail, with the goods drawable as the placeholder resource.
            DMSImg.create().loadImage(activity,holder.ivMaterIcon,R.drawable.goods,
                    DMSImg.getImgUrlPath(),line.ThumbnailMaterPhotoURL);
            holder.tvMaterName.setText(StrUtil.nullToStr(line.MaterName));
            holder.tvMaterCode.setText("编号："+StrUtil.nullToStr(line.MaterCode));
            holder.tvMaterUnit.setText(StrUtil.nullToStr(line.UnitName));
            // Quantity is shown as "x" followed by WhsNum, so a quantity of 5 reads "x5".
            holder.tvMaterNum.setText("x" + StrUtil.nullToStr(line.WhsNum));

            //属性
            if (line.isHide){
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

            final ViewHolder finalHolder = holder;
            holder.list_hide_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the line's isHide flag and updates the cached views directly, without
                    // notifyDataSetChanged; line is the same object as lineList.get(position).
                    if (line.isHide){
                        lineList.get(position).isHide = false;
                        finalHolder.view_norm_line.setVisibility(View.VISIBLE);
                        finalHolder.norm_listview.setVisibility(View.VISIBLE);
                        finalHolder.list_hide_text.setText("收起");
                        finalHolder.list_hide_img.setImageResource(R.drawable.put_away);
                    } else {
                        lineList.get(position).isHide = true;
                        finalHolder.view_norm_line.setVisibility(View.GONE);
                        finalHolder.norm_listview.setVisibility(View.GONE);
                        finalHolder.list_hide_text.setText("展开");
                        finalHolder.list_hide_img.setImageResource(R.drawable.unfold);
                    }
                }
            });

            //生产日期
            if (line.ManufacturingDate != null && !line.ManufacturingDate.equals("")){
                holder.mgmt_batch_line.setVisibility(View.VISIBLE);
                holder.manufacturingDate.setText("生产日期: "+CommServiceUtil.batchnoFormat(showBatchYMD, line.ManufacturingDate));
            } else {
                holder.mgmt_batch_line.setVisibility(View.GONE);
            }

            //物料属性
            if (line.AttList != null && line.AttList.size() > 0){
                holder.show_attlist_line.setVisibility(View.VISIBLE);
                holder.norm_listview.setAdapter(new CommonListAdapter<ShopAttribute>(activity,line.AttList,R.layout.shop_sg_detail_list_item) {
                    @Override
                    public void convert(com.miterex.dms.util.adapt.ViewHolder holder, ShopAttribute model, int position, View convertView){
                        holder.setText(R.id.name, model.materAttributeName);
                        holder.setText(R.id.price," x"+model.WhsNum);
                    }
                });
            } else {
                // Lines without attributes hide the whole attribute block, including the expand
                // toggle row it holds.
                holder.show_attlist_line.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView ivMaterIcon;//图标
            TextView tvMaterName;//名称
            TextView tvMaterCode;//编码
            TextView tvMaterUnit;//单位
            TextView tvMaterNum;//数量

            LinearLayout mgmt_batch_line;
            LinearLayout show_attlist_line;

            TextView manufacturingDate;//生产日期
            TextView menuOverDate;

            LinearLayout list_hide_line;
            TextView list_hide_text;
            ImageView list_hide_img;
            View view_norm_line;
            MyListView norm_listview;

            LinearLayout fa_id_line;
        }
    }
}
