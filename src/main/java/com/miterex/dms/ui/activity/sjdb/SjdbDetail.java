/*
 * Shows the detail of one bill named by the "billId" argument and lets the user edit, audit or
 * print it. onCreateView reuses one inflated root, binds the view fields in initView, and then
 * initData posts a Down_DMS_WHS_BILL_Detail request. Its callback stores the head and line lists
 * and calls initLayout, which fills the header, the progress steps and the MyAdapter list. The
 * click handlers set in listener read those shared lists. Edit looks up each line's material in
 * the local Bas_Materiel table and opens SjdbGoods; audit uploads Upload_DMS_WHS_BILL_ShenHe and
 * then refetches; print requests the _Print report and hands a PrintUtil_NoMoney to PrinterMain.
 * isNeedFresh, together with the result of the edit page, makes leaving this page report RESULT_OK
 * to the caller.
 */
package com.miterex.dms.ui.activity.sjdb;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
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
import com.miterex.dms.model.DbBillDetailModel;
import com.miterex.dms.model.DbBillHead;
import com.miterex.dms.model.DbBillLine;
import com.miterex.dms.model.DbBillPrintHead;
import com.miterex.dms.model.DbBillPrintLine;
import com.miterex.dms.model.DbBillPrintModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.DividerView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.PrintUtil_NoMoney;
import com.miterex.gprinter.PrinterMain;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SjdbDetail extends BaseFragment {
    /**
     * Kept across onCreateView calls so the same view tree is reused. On recreation it is detached
     * from its old parent first, because a view can have only one parent.
     */
    private View root;

    private LinearLayout llContent,llBottom,llOrderInfo,llAuditInfo,llOpen;
    private TextView tvProOrder, tvOrderUser, tvUserTel, tvOrderTime, tvProAudit;
    private TextView tvAuditUser, tvAuditUserTel, tvAuditTime;
    private TextView tvSum, tvNum, tvRemark, tvBillCode, tvDate, tvExCk, tvInCk;
    private TextView tvAudit,tvPrint,tvRight,tvOpen;
    private ImageView ivOpen,ivOrderState;
    private ListView listView;
    private DividerView processLine1;

    /**
     * Starts true, so the list begins expanded. Each tap on llOpen flips it before the list, label
     * and arrow are updated to match.
     */
    private boolean isOpen = true;

    private MyAdapter adapter;
    /**
     * Filled by the initData callback from the response's Table, and only element 0 is ever read.
     * It stays null until the first successful fetch, which is why the edit and audit handlers
     * check it before use.
     */
    private List<DbBillHead> headList;
    /**
     * Detail rows from the response's Table1. MyAdapter reads this field directly on every call,
     * so it must stay non-null while an adapter is attached to listView.
     */
    private List<DbBillLine> lineList;

    /**
     * Read from the "billId" argument in onCreateView and sent as the WHSID parameter by both
     * initData and print.
     */
    private String billId;
    /**
     * Set only after a successful audit, so that back() finishes with RESULT_OK instead of doing a
     * plain back.
     */
    private boolean isNeedFresh;

    public SjdbDetail() {
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate only the first time. On later calls the cached root is removed from its previous
        // parent before it is returned; otherwise the framework would refuse to attach a view that
        // already has a parent.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.sjdb_detail_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // The empty listener makes the root clickable, so taps on empty areas of this page are
        // consumed by the root instead of passing through.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);

        TextView txtTop = root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.title_dbdxq);
        // The fragment must be opened with arguments that contain "billId"; both the detail fetch
        // and print depend on it.
        Bundle bundle = getArguments();
        billId = bundle.getString("billId");
        // initView must run first, because initData's callback and the handlers set in listener
        // both use the bound view fields.
        initView();
        initData();
        listener();
        return root;
    }

    private void initView() {
        llContent = root.findViewById(R.id.llContent);
        llBottom = root.findViewById(R.id.llBottom);
        tvBillCode = root.findViewById(R.id.tvBillCode);
        tvExCk = root.findViewById(R.id.tvExCk);
        tvInCk = root.findViewById(R.id.tvInCk);
        tvProOrder = root.findViewById(R.id.tvProOrder);
        processLine1 = root.findViewById(R.id.processLine1);
        llOrderInfo = root.findViewById(R.id.llOrderInfo);
        tvOrderUser = root.findViewById(R.id.tvOrderUser);
        tvUserTel = root.findViewById(R.id.tvUserTel);
        tvOrderTime = root.findViewById(R.id.tvOrderTime);
        tvProAudit = root.findViewById(R.id.tvProAudit);
        llAuditInfo = root.findViewById(R.id.llAuditInfo);
        tvAuditUser = root.findViewById(R.id.tvAuditUser);
        tvAuditUserTel = root.findViewById(R.id.tvAuditUserTel);
        tvAuditTime = root.findViewById(R.id.tvAuditTime);
        listView = root.findViewById(R.id.listView);
        tvDate = root.findViewById(R.id.tvDate);
        tvRemark = root.findViewById(R.id.tvRemark);
        tvSum = root.findViewById(R.id.tvSum);
        tvNum = root.findViewById(R.id.tvNum);
        tvAudit = root.findViewById(R.id.tvAudit);
        tvPrint = root.findViewById(R.id.tvPrint);
        tvRight = root.findViewById(R.id.txtTop2);
        llOpen = root.findViewById(R.id.llOpen);
        tvOpen = root.findViewById(R.id.tvOpen);
        ivOpen = root.findViewById(R.id.ivOpen);
        ivOrderState = root.findViewById(R.id.ivOrderState);
    }

    /**
     * Fetches the bill detail asynchronously, and the screen keeps its initial hidden state until
     * the callback succeeds with at least one head row. auditBill calls this again after a
     * successful audit to reload the head status and the lines.
     */
    private void initData() {
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);

        // The report name plus the WHSID parameter select this bill's detail.
        // createLoginBaseReqModel wraps the table in the login request model that is then
        // serialised to JSON.
        TableModel table = new TableModel("Down_DMS_WHS_BILL_Detail");
        table.addParams("WHSID", billId);

        BaseReqModel requestModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{table});
        Gson gson = new GsonBuilder().create();
        String params = gson.toJson(requestModel);
        Log.i("ok", "body:" + params);

        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(params)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        // Three failure levels are checked in order: the transport result, then
                        // isResult2 after jsonToObj has parsed the body, then the server's own
                        // isResult flag. Each failure shows a toast with the message from that
                        // level.
                        if (dataResult.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // jsonToObj parses the response into the given BaseResModel type and
                            // stores it in dataResult, so getDatas is read only after this call.
                            DMSGlobalService.jsonToObj(dataResult, type);
                            BaseResModel<BaseModel> resultData = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (!dataResult.isResult2()) {
                                DialogUtil.showToast(dataResult.getInfo());
                            } else {
                                if (resultData.isResult()) {
                                    // The same response carries the head rows in Table and the
                                    // item rows in Table1; both fields are replaced on every
                                    // successful fetch.
                                    DbBillDetailModel detailModel = resultData.getData().getDown_DMS_WHS_BILL_Detail();
                                    headList = detailModel.Table;
                                    lineList = detailModel.Table1;

                                    // An empty or missing head list leaves the content and bottom
                                    // bar hidden, and no message is shown.
                                    if (headList!=null && headList.size()>0) {
                                        initLayout();
                                    }
                                } else {
                                    DialogUtil.showToast(resultData.getErrorMsg());
                                }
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
     * Fills the screen from headList element 0, so it must only be called when headList is
     * non-empty. It also reveals llContent and llBottom, which stay hidden until a successful
     * fetch.
     */
    private void initLayout() {
        llContent.setVisibility(View.VISIBLE);
        llBottom.setVisibility(View.VISIBLE);

        DbBillHead headModel = headList.get(0);
        tvBillCode.setText(StrUtil.nullToStr(headModel.WhsBill));
        tvExCk.setText(StrUtil.nullToStr(headModel.WarehouseName));
        tvInCk.setText(StrUtil.nullToStr(headModel.WarehouseName2));
        tvDate.setText(StrUtil.nullToStr(headModel.WhsDate));
        tvRemark.setText(StrUtil.nullToStr(headModel.Remark));
        // Status 1 shows the audit button, the print button and the top-right edit text, with the
        // save icon. Status 2 hides audit and edit and shows the audit icon. Any other value hides
        // them too and shows the invalid icon. Print is visible in every case.
        if (headModel.status==1){
            tvAudit.setVisibility(View.VISIBLE);
            tvPrint.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("编辑");
            ivOrderState.setImageResource(R.drawable.icon_state_save);
        } else if (headModel.status==2){
            tvAudit.setVisibility(View.GONE);
            tvPrint.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);
            ivOrderState.setImageResource(R.drawable.icon_state_audit);
        } else {
            tvAudit.setVisibility(View.GONE);
            tvPrint.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);
            ivOrderState.setImageResource(R.drawable.icon_state_invalid);
        }

        // Two-step progress row: the first circle and the order info are always shown. Only status
        // 2 colours the connecting line and the second circle and shows the audit block. INVISIBLE
        // rather than GONE keeps the block's space in the layout.
        if (headModel.status==1) {
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            llOrderInfo.setVisibility(View.VISIBLE);
            processLine1.setBgColor(getResources().getColor(R.color.color_text_describe));
            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            llAuditInfo.setVisibility(View.INVISIBLE);
        } else if (headModel.status == 2) {
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            llOrderInfo.setVisibility(View.VISIBLE);
            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            llAuditInfo.setVisibility(View.VISIBLE);
        } else {
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            llOrderInfo.setVisibility(View.VISIBLE);
            processLine1.setBgColor(getResources().getColor(R.color.color_text_describe));
            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            llAuditInfo.setVisibility(View.INVISIBLE);
        }

        tvOrderUser.setText(StrUtil.nullToStr(headModel.createduser));
        tvUserTel.setText(StrUtil.nullToStr(headModel.createdusertel));
        tvOrderTime.setText(StrUtil.nullToStr(headModel.createtime));
        tvAuditUser.setText(StrUtil.nullToStr(headModel.ConfirmUser));
        tvAuditUserTel.setText(StrUtil.nullToStr(headModel.ConfirmUsertel));
        tvAuditTime.setText(StrUtil.nullToStr(headModel.ConfirmDate));

        // With no lines, no adapter is set and the list stays empty. On each successful refresh a
        // new adapter replaces the old one.
        if (lineList!=null && lineList.size()>0){
            adapter = new MyAdapter();
            listView.setAdapter(adapter);
        }
        // nullToStr turns the numeric totals into text for display, with no further formatting.
        tvSum.setText(StrUtil.nullToStr(headModel.SumWhsNum));
        tvNum.setText(StrUtil.nullToStr(headModel.SumMaterID));
    }

    /**
     * Registers the handlers once per onCreateView. They read headList and lineList at click time,
     * so edit and audit do nothing before data arrives, while print needs only billId.
     */
    private void listener(){
        //列表头部展开事件
        llOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list visibility, the label and the arrow are switched together, so all three
                // always reflect the new value of isOpen.
                isOpen = !isOpen;
                if (isOpen){
                    listView.setVisibility(View.VISIBLE);
                    tvOpen.setText("收起");
                    ivOpen.setImageResource(R.drawable.arrow_up1);
                }else {
                    listView.setVisibility(View.GONE);
                    tvOpen.setText("展开");
                    ivOpen.setImageResource(R.drawable.arrow_down1);
                }
            }
        });
        //顶部编辑按钮
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit needs both a head row and at least one line; otherwise the tap is ignored.
                if (headList!=null && headList.size()>0 && lineList!=null && lineList.size()>0){
                    DBUtil dbUtil = TrSetData.getDbUser();
                    HashMap<String, BasMaterielData> mapList = new HashMap<>();
                    // For each line, the local material record is looked up by MaterID. A line
                    // whose material is not in the local table is left out of the map that is
                    // passed on.
                    for (int i=0;i<lineList.size();i++){
                        DbBillLine line = lineList.get(i);
                        BasMaterielData material = null;

                        String sql = "select * from Bas_Materiel where MaterID=?";
                        // Only the first matching row is read. The cursor is closed whenever it is
                        // non-null, whether or not it held rows.
                        Cursor cursor = dbUtil.getRawSql(sql,new String[]{String.valueOf(line.MaterID)});
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                material = BasMaterielData.getData(cursor, false);
                            }
                            cursor.close();
                        }
                        if (material!=null){
                            // Prefills the edit page from the line: WhsNum becomes loc_buy, with 0
                            // passed as the fallback to nullToInt. UnitType 1 gives isSmall 0, and
                            // any other value gives 1; for example, UnitType 2 gives 1.
                            material.loc_buy = StrUtil.nullToInt(line.WhsNum,0);
                            material.isSmall = line.UnitType==1?0:1;
                            // Keyed by material.MaterID + material.LineType, so two lines that
                            // produce the same key keep only the later material.
                            mapList.put(material.MaterID+material.LineType,material);
                        }
                    }

                    // The head's ids, date and remark are passed as strings so SjdbGoods starts
                    // from this bill, and the material map goes in as a Serializable.
                    DbBillHead headModel = headList.get(0);
                    Bundle bundle = new Bundle();
                    bundle.putString("billId",headModel.WHSID);
                    bundle.putString("exCk",headModel.WarehouseID);
                    bundle.putString("inCk",headModel.WarehouseID2);
                    bundle.putString("dbDate",headModel.WhsDate);
                    bundle.putString("remark",headModel.Remark);
                    bundle.putSerializable("objs",mapList);
                    SjdbGoods sjdbGoods = new SjdbGoods();
                    // 912 is the request code that onActivityResult matches to close this page
                    // after a successful edit.
                    openPageForResult(sjdbGoods,bundle,912);
                }
            }
        });
        //审核按钮
        tvAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Audit needs only the head row, for its WHSID.
                if (headList!=null && headList.size()>0){
                    auditBill();
                }
            }
        });
        //打印按钮
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                print();
            }
        });
    }

    /**
     * 单据审核
     */
    private void auditBill(){
        // Builds an upload request with one method entry whose params list holds a single map
        // containing WHSID. The request is serialised with Gson and posted to the page-upload URL.
        BaseUploadReqModel uploadReqModel = new BaseUploadReqModel<>();
        List<Object> objList = new ArrayList<>();
        HashMap<String,String> params = new HashMap<>();
        // nullToStr keeps the map value a string even when the head has no WHSID.
        params.put("WHSID",StrUtil.nullToStr(headList.get(0).WHSID));
        objList.add(params);

        BaseUploadDataModel<Object> dataModel = new BaseUploadDataModel<>();
        dataModel.setMethodName("Upload_DMS_WHS_BILL_ShenHe");
        dataModel.setParams(objList);
        uploadReqModel.getUploadData().add(dataModel);

        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(uploadReqModel);
        Log.i("ok", "bodyValue:" + bodyValue);
        String upLoadUrl = DMSGlobalService.getAPIPageUpload(manageActivity);

        DMSAsynTask.create(getActivity()).addLoginComm()
                .setParameter(upLoadUrl).setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        // Same three-level check as initData. On full success, isNeedFresh is set
                        // before initData reloads the detail, so leaving the page afterwards
                        // reports RESULT_OK to the caller.
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {}.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> resultData = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (resultData.isResult()) {
                                    isNeedFresh = true;
                                    Toast.makeText(manageActivity, "审核成功", Toast.LENGTH_SHORT).show();
                                    initData();
                                } else {
                                    DialogUtil.showToast(resultData.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }
                }).execute("");
    }

    /**
     * 打印
     */
    private void print(){
        // Fetches the print variant of the report for billId. It then builds the title, head and
        // end line lists and the table rows for PrintUtil_NoMoney, and starts PrinterMain with
        // them.
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);

        TableModel table = new TableModel("Down_DMS_WHS_BILL_Detail_Print");
        table.addParams("WHSID", billId);

        BaseReqModel requestModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{table});
        Gson gson = new GsonBuilder().create();
        String params = gson.toJson(requestModel);
        Log.i("ok", "body:" + params);

        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(params)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dataResult, type);
                            BaseResModel<BaseModel> resultData = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (!dataResult.isResult2()) {
                                DialogUtil.showToast(dataResult.getInfo());
                            } else {
                                if (resultData.isResult()) {
                                    DbBillPrintModel printModel = resultData.getData().getDown_DMS_WHS_BILL_Detail_Print();
                                    List<DbBillPrintHead> printHeadList = printModel.Table;
                                    List<DbBillPrintLine> printLineList = printModel.Table1;
                                    // Only the first print head row is used, for both the titles
                                    // and the totals.
                                    DbBillPrintHead printHead = printHeadList.get(0);

                                    //标题
                                    List<BasePrintUtil.LineData> titles = new ArrayList<>();
                                    // Names longer than 12 characters are split at index 12 into
                                    // two centred lines; for example, a 20-character name prints
                                    // as 12 characters and then 8. The second part takes
                                    // everything after index 12, so even a very long name gives
                                    // only two lines.
                                    if (printHead.WsName.length()>12){
                                        String  wsName = printHead.WsName.substring(0,12);
                                        BasePrintUtil.LineData title = new BasePrintUtil.LineData(wsName, BasePrintUtil.LineData.LineDataType.Center);
                                        title.setScale(2);
                                        titles.add(title);
                                        wsName = printHead.WsName.substring(12,printHead.WsName.length());
                                        title = new BasePrintUtil.LineData(wsName, BasePrintUtil.LineData.LineDataType.Center);
                                        title.setScale(2);
                                        titles.add(title);
                                    }else {
                                        BasePrintUtil.LineData title = new BasePrintUtil.LineData(printHead.WsName, BasePrintUtil.LineData.LineDataType.Center);
                                        title.setScale(2);
                                        titles.add(title);
                                    }
                                    // The order name always follows as the last centred title at
                                    // scale 2. It is the third title when the name was split and
                                    // the second otherwise.
                                    BasePrintUtil.LineData title = new BasePrintUtil.LineData(printHead.OrderName, BasePrintUtil.LineData.LineDataType.Center);
                                    title.setScale(2);
                                    titles.add(title);
                                    //头部信息
                                    List<BasePrintUtil.LineData> headInfo = new ArrayList<>();
                                    // An empty first line separates the head block from the
                                    // titles.
                                    BasePrintUtil.LineData btBill = new BasePrintUtil.LineData("", BasePrintUtil.LineData.LineDataType.Left);
                                    headInfo.add(btBill);
                                    btBill = new BasePrintUtil.LineData(getString(R.string.title_dbdh)+ StrUtil.nullToStr(printHead.WhsBill), BasePrintUtil.LineData.LineDataType.Left);
                                    headInfo.add(btBill);
                                    btBill = new BasePrintUtil.LineData(getString(R.string.title_dcck1)+StrUtil.nullToStr(printHead.WarehouseName), BasePrintUtil.LineData.LineDataType.Left);
                                    headInfo.add(btBill);
                                    btBill = new BasePrintUtil.LineData(getString(R.string.title_drck1)+StrUtil.nullToStr(printHead.WarehouseName2), BasePrintUtil.LineData.LineDataType.Left);
                                    headInfo.add(btBill);
                                    btBill = new BasePrintUtil.LineData(getString(R.string.title_dbrq1) + StrUtil.nullToStr(printHead.WhsDate), BasePrintUtil.LineData.LineDataType.Left);
                                    headInfo.add(btBill);
                                    // The remark line is added only when Remark is non-empty. It
                                    // is passed to Utils.toMultiLine with 48, and each returned
                                    // piece becomes its own left-aligned line.
                                    String remark = getString(R.string.title_bz)+StrUtil.nullToStr(printHead.Remark);
                                    if (printHead.Remark!=null && printHead.Remark.length()>0){
                                        List<String> remarks = Utils.toMultiLine(remark,48);
                                        for (int i=0;i<remarks.size();i++){
                                            String item = remarks.get(i);
                                            btBill = new BasePrintUtil.LineData(item, BasePrintUtil.LineData.LineDataType.Left);
                                            headInfo.add(btBill);
                                        }
                                    }
                                    //尾部注解信息
                                    List<BasePrintUtil.LineData> endInfo = new ArrayList<>();
                                    // A single-space line separates the table from the block with
                                    // the operator name and date.
                                    BasePrintUtil.LineData bt= new BasePrintUtil.LineData(" ", BasePrintUtil.LineData.LineDataType.Left);
                                    endInfo.add(bt);
                                    String czr = getString(R.string.czr)+StrUtil.nullToStr(printHead.Name);
                                    bt= new BasePrintUtil.LineData(czr, BasePrintUtil.LineData.LineDataType.Left);
                                    endInfo.add(bt);
                                    String ddrq = getString(R.string.ddrq)+StrUtil.nullToStr(printHead.OpertorDate);
                                    bt= new BasePrintUtil.LineData(ddrq, BasePrintUtil.LineData.LineDataType.Left);
                                    endInfo.add(bt);
                                    // Constructed with the head's SumWhsNum followed by four zero
                                    // amounts, with no money values filled in.
                                    PrintUtil_NoMoney printUtil = new PrintUtil_NoMoney(printHead.SumWhsNum,0.0,0.0,0.0,0.0);
                                    if (printLineList!=null && printLineList.size()>0) {
                                        for (int i = 0; i < printLineList.size(); i++) {
                                            DbBillPrintLine line = printLineList.get(i);
                                            // Row numbers are i+1, so the printed rows count from
                                            // 1. The constant arguments 11 and "" are passed
                                            // unchanged for every row.
                                            PrintUtil_NoMoney.TableData tableData = new PrintUtil_NoMoney.TableData(i+1, line.MaterCode, line.MaterName, line.UnitName, line.WhsNum, 11, "");
                                            printUtil.getDatas().add(tableData);
                                        }
                                    }
                                    printUtil.setTitle(titles);
                                    printUtil.setHead(headInfo);
                                    printUtil.setEnd(endInfo);

                                    // All print data travels in the Intent, so putExtra must
                                    // accept PrintUtil_NoMoney as a Serializable or Parcelable
                                    // extra.
                                    Intent intent = new Intent(manageActivity, PrinterMain.class);
                                    intent.putExtra("data", printUtil);
                                    // One copy is requested, price display is switched off, and
                                    // the total quantity is passed as "QTY".
                                    intent.putExtra("printNum", StrUtil.nullToInt(1));
                                    intent.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
                                    intent.putExtra("QTY", printHead.SumWhsNum);
                                    intent.putExtra("IsShowPrice",false);
                                    // Started from manageActivity with request code 100. This
                                    // fragment's onActivityResult reacts only to 912, so the
                                    // printer result does not close this page.
                                    manageActivity.startActivityForResult(intent, 100);
                                } else {
                                    DialogUtil.showToast(resultData.getErrorMsg());
                                }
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
     * Reads lineList live on every call. initLayout creates the adapter only when lineList has
     * rows, and a refresh replaces both the list and the adapter.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row brings its ViewHolder in the tag, so findViewById runs only when a
            // row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.sjdb_detail_item, null);
                holder = new ViewHolder();
                holder.ivMaterIcon = convertView.findViewById(R.id.ivMaterIcon);
                holder.tvMaterName = convertView.findViewById(R.id.tvMaterName);
                holder.tvMaterCode = convertView.findViewById(R.id.tvMaterCode);
                holder.tvMaterUnit = convertView.findViewById(R.id.tvMaterUnit);
                holder.tvMaterNum = convertView.findViewById(R.id.tvMaterNum);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every field is rebound on each call because a recycled row still holds the previous
            // line's values. The image is loaded from the thumbnail path, with R.drawable.goods
            // passed along.
            DbBillLine line = lineList.get(position);
            //图标
            DMSImg.create().loadImage(manageActivity,holder.ivMaterIcon, R.drawable.goods,DMSImg.getImgUrlPath(), line.ThumbnailMaterPhotoURL);
            holder.tvMaterName.setText(StrUtil.nullToStr(line.MaterName));
            holder.tvMaterCode.setText(StrUtil.nullToStr(line.MaterCode));
            holder.tvMaterUnit.setText(StrUtil.nullToStr(line.UnitName));
            // The quantity is shown with an x prefix; for example, WhsNum 3 shows as "x3".
            holder.tvMaterNum.setText("x"+StrUtil.nullToStr(line.WhsNum));
            return convertView;
        }

        private class ViewHolder {
            ImageView ivMaterIcon;
            TextView tvMaterName,tvMaterCode,tvMaterUnit,tvMaterNum;
        }
    }

    @Override
    public void back() {
        // After a successful audit, the page closes with RESULT_OK so the caller can reload its
        // data; otherwise it goes back normally.
        if (isNeedFresh){
            finishFragmentWhitReslut(Activity.RESULT_OK,null);
        }else {
            super.back();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from the SjdbGoods edit page closes this page with RESULT_OK too, instead of
        // refreshing it here. The superclass is still called for every result.
        if (requestCode==912 && resultCode==Activity.RESULT_OK){
            finishFragmentWhitReslut(Activity.RESULT_OK,null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
