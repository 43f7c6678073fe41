/*
 * Loads one submitted order from the server by the "orderId" argument and shows it with edit,
 * delete, detail and print actions. onCreateView caches the root view, binds widgets in initView,
 * starts the download in initData and attaches handlers in listener. The download callback fills
 * mHead and mLines, then initLayout decides which actions are visible. The edit, detail and print
 * handlers read mHead and mLines, which are set only after a successful download. Child pages
 * opened with request codes 615 and 616 report back through onActivityResult, which then closes
 * this page with RESULT_OK.
 */
package com.miterex.dms.ui.activity.dgdd;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.miterex.dms.model.DgHisDetailHead;
import com.miterex.dms.model.DgHisDetailLine;
import com.miterex.dms.model.DgHisDetailModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.print.DmsPrint;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil.LineData;
import com.miterex.gprinter.PrintUtil;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.miterex.gprinter.BasePrintUtil.LineData.LineDataType.Center;
import static com.miterex.gprinter.BasePrintUtil.LineData.LineDataType.Left;

public class DgOrderResult extends BaseFragment {

    private View root;
    /*--------布局--------*/
    private LinearLayout llContent;
    /**
     * Head record taken from the first row of the response's Table; it stays null until a download
     * succeeds, and initLayout returns early while it is null.
     */
    private DgHisDetailHead mHead;
    /**
     * Line records from the response's Table1; this may stay null, so editOrder and print check it
     * before looping.
     */
    private List<DgHisDetailLine> mLines;
    private TextView tvRight;
    private TextView tvDelete;
    private LinearLayout llBtn2;
    private TextView tvPrint;
    /**
     * Order key read from the fragment arguments; both the download query and the delete request
     * send it as "OrderID"/"OrderId".
     */
    private String orderId;

    /**
     * The page name is the simple class name, "DgOrderResult".
     */
    public DgOrderResult(){
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The root view is kept across onCreateView calls, but initView, initData and listener
        // still run each time, so the order is downloaded again whenever the view is recreated.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.order_result_main, null);
        } else {
            // 缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // A clickable root consumes touches on empty areas, so they do not pass through to views
        // lying behind this page.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });

        setBtnBack(root);
        TextView toptext = (TextView) root.findViewById(R.id.txtTop);
        toptext.setText("提交结果");

        // getArguments() must be non-null here; a missing "orderId" key leaves orderId null, and
        // it is passed through StrUtil.nullToStr before being sent.
        orderId = getArguments().getString("orderId");

        // initView must run before listener, because listener attaches handlers to the widgets
        // assigned in initView.
        initView();

        initData();

        listener();

        return root;
    }

    /**
     * Hides the menu, the first button row and its divider, and keeps references to the title-bar
     * action, delete button, detail row and print button.
     */
    private void initView(){
        llContent = root.findViewById(R.id.llContent);
        LinearLayout llMenu = root.findViewById(R.id.llMenu);
        llMenu.setVisibility(View.GONE);
        LinearLayout llBtn = root.findViewById(R.id.llBtn1);
        llBtn.setVisibility(View.GONE);
        View line = root.findViewById(R.id.line1);
        line.setVisibility(View.GONE);
        tvRight = root.findViewById(R.id.txtTop2);
        tvDelete = root.findViewById(R.id.btn1);
        llBtn2 = root.findViewById(R.id.llBtn2);
        tvPrint = root.findViewById(R.id.tvPrint);
    }

    /**
     * Builds a query on DMS_PLANOrder_Line_His filtered by OrderID, wraps it in a logged-in base
     * request, serializes it with Gson and posts it to the report download URL.
     */
    private void initData() {
        String url;
        url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        String nvps;
        TableModel params = new TableModel("DMS_PLANOrder_Line_His");
        params.addParams("OrderID", StrUtil.nullToStr(orderId));

        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{params});

        Gson gson = new GsonBuilder().create();
        nvps=gson.toJson(baseReqModel);
        Log.i("ok", "body：" + nvps);

        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url)
                .setParameterBody(nvps)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void processing(DataResult res) {
                        // Success is checked at three levels: the transport result, isResult2, and
                        // the decoded model's isResult; each failure shows its own message as a
                        // toast.
                        if (res.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // jsonToObj converts the raw response into a BaseResModel<BaseModel>
                            // and stores it back in res, where getDatas reads it.
                            DMSGlobalService.jsonToObj(res, type);
                            BaseResModel<BaseModel> data =  (BaseResModel<BaseModel>) res.getDatas();

                            if(!res.isResult2()){
                                DialogUtil.showToast(res.getInfo());
                            }else{

                                if (data.isResult()) {
                                    BaseModel baseModel = data.getData();
                                    DgHisDetailModel dgHisDetailModel = baseModel.getDMS_PLANOrder_Line_His();
                                    if(dgHisDetailModel != null){
                                        // Only the first Table row is used as the head; an empty
                                        // or null Table leaves mHead as it was.
                                        if(dgHisDetailModel.Table != null && dgHisDetailModel.Table.size() > 0){
                                            mHead = dgHisDetailModel.Table.get(0);
                                        }
                                        mLines = dgHisDetailModel.Table1;
                                    }
                                    // initLayout is called even when the model is missing, relying
                                    // on its null check of mHead.
                                    initLayout();
                                }else{
                                    DialogUtil.showToast(data.getErrorMsg());
                                }
                            }

                        } else {
                            DialogUtil.showToast(res.getInfo());
                        }
                    }

                    public void doInBackground(DataResult res) {
                    }
                }).execute("");
    }

    /**
     * Shows the content area only once a head exists, and offers edit and delete only for status
     * 1; any other status, such as 2, hides both.
     */
    private void initLayout() {
        if(mHead == null){
            return;
        }
        llContent.setVisibility(View.VISIBLE);
        if(mHead.status == 1){
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("编辑");
            tvDelete.setVisibility(View.VISIBLE);
            tvDelete.setText("删除");
        }else{
            tvRight.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
        }
    }

    private void listener() {
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editOrder();
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete asks for confirmation first: OK closes the dialog and then sends the
                // delete request, while Cancel only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                View dialogView = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                builder.setView(dialogView);
                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                dialog.show();

                TextView tvContent = dialogView.findViewById(R.id.tvContent);
                tvContent.setText("是否删除？");
                TextView tvOk = (TextView) dialogView.findViewById(R.id.btn_ok);
                TextView tvCancle = (TextView) dialogView.findViewById(R.id.btn_cancel);
                tvOk.setText("确定");
                tvCancle.setText("取消");

                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        deleteOrder();
                    }
                });
                tvCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }
        });
        llBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail page for the head's orderid with request code 615; a RESULT_OK
                // from it makes onActivityResult close this page as well.
                DgOrderDetail dgOrderDetail = new DgOrderDetail();
                Bundle it = new Bundle();
                it.putString("orderId", mHead.orderid);
                openPageForResult(dgOrderDetail, it, 615 );
            }
        });
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                print();
            }
        });
    }

    //修改订单
    private void editOrder() {
        // Prefills the edit page from the head: customer identity, name fields, salesman, period
        // dates, remark and order id, with the flag fields turned into booleans (1 is true,
        // anything else false).
        DgOrderMater manageUnitFt = new DgOrderMater();
        Bundle it = new Bundle();
        CustomerData c = new CustomerData();
        c.CustomerID = mHead.CustomerID;
        c.CustomerCode = mHead.CustomerCode;
        c.Name = mHead.customerName;
        it.putSerializable("customer", c);
        it.putString("dgName", mHead.fbookname);
        it.putString("salemanId", mHead.salesmanid);
        it.putString("salemanName", mHead.salesmanName);
        it.putString("startDate", mHead.OrderbgnDate);
        it.putString("endDate", mHead.OrderendDate);
        it.putBoolean("isValid", mHead.isperiodvalid == 1);
        it.putBoolean("isUseDisc", mHead.isallocation == 1);
        it.putString("remark", mHead.Remark);
        it.putString("orderId", mHead.orderid);
        HashMap<String, BasMaterielData> objs = new HashMap<>();
        HashMap<String, BasMaterielData> giftData = new HashMap<>();
        DBUtil db = TrSetData.getDbUser();
        // When no line table was loaded, the edit page opens with no carried lines.
        for(int i = 0; mLines != null && i < mLines.size(); i++){
            DgHisDetailLine line = mLines.get(i);
            // Only categories 11 and 12 are carried into the edit page; other lines, which print
            // labels with a "[押]" prefix, are left out.
            if(line.SalesCategoryID == 11 || line.SalesCategoryID == 12){
                BasMaterielData data = null;
                String sql = "select * from Bas_Materiel where MaterID=?";
                // Looks up the local Bas_Materiel row for the line's materid and uses only the
                // first matching row.
                Cursor materCursor = db.getRawSql(sql, new String[]{String.valueOf(line.materid)});
                if (materCursor != null) {
                    if (materCursor.getCount() > 0) {
                        materCursor.moveToFirst();
                        data = BasMaterielData.getData(materCursor,false);
                    }
                    materCursor.close();
                }
                // 本地物料表中找不到的物料跳过
                if (data == null) {
                    continue;
                }

                // Copies the ordered quantity, category and unit price onto the local material
                // record; UnitType 1 sets isSmall to 0 and any other unit type sets it to 1.
                data.loc_buy = line.OrderQTY;
                data.LineType = line.SalesCategoryID;
                data.yhPrice = line.UnitPrice;
                data.isSmall = line.UnitType == 1?0:1;

                // The key joins the string forms of materid and category, so a later line with the
                // same material and category replaces the earlier entry; category 11 goes to objs
                // and 12 to giftData.
                if(line.SalesCategoryID == 11){
                    objs.put(StrUtil.nullToStr(line.materid) + StrUtil.nullToStr(line.SalesCategoryID), data);
                }else if(line.SalesCategoryID == 12){
                    giftData.put(StrUtil.nullToStr(line.materid) + StrUtil.nullToStr(line.SalesCategoryID), data);
                }
            }
        }
        it.putSerializable("objs", objs);
        it.putSerializable("giftData", giftData);
        // Request code 616 pairs with the result code 100 check in onActivityResult, which closes
        // this page when the edit page returns 100.
        openPageForResult(manageUnitFt, it, 616);
    }

    //删除订单
    private void deleteOrder() {
        // The delete request contains a single upload entry for method Upload_DMS_PlanOrder_Del
        // with one parameter map holding OrderId, serialized with Gson and posted to the page
        // upload URL.
        BaseUploadReqModel<BaseUploadDataModel> bodyModel = new BaseUploadReqModel<>();
        List<HashMap<String, Object>> params = new ArrayList<>();
        HashMap<String , Object> modelParams = new HashMap<>();
        modelParams.put("OrderId", StrUtil.nullToStr(orderId));
        params.add(modelParams);
        BaseUploadDataModel modelData = new BaseUploadDataModel<>();
        modelData.setMethodName("Upload_DMS_PlanOrder_Del");
        modelData.setParams(params);
        bodyModel.getUploadData().add(modelData);
        Gson gson = new GsonBuilder().create();
        String nvps=gson.toJson(bodyModel);

        String url=DMSGlobalService.getAPIPageUpload(manageActivity);
        Log.i("ok", "body:" + nvps);

        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url)
                .setParameterBody(nvps)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void processing(DataResult res) {
                        if (res.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(res, type);
                            BaseResModel<BaseModel> data =  (BaseResModel<BaseModel>) res.getDatas();

                            // The same three-level success check as the download; only full
                            // success reports deletion.
                            if(!res.isResult2()){
                                DialogUtil.showToast(res.getInfo());
                            }else{

                                if (data.isResult()) {
                                    DialogUtil.showToast("删除成功！");
                                    // A result code of -1 equals Activity.RESULT_OK, so the caller
                                    // sees the same code as from back().
                                    finishFragmentWhitReslut(-1,null);
                                }else{
                                    DialogUtil.showToast(data.getErrorMsg());
                                }
                            }

                        } else {
                            DialogUtil.showToast(res.getInfo());
                        }
                    }

                    public void doInBackground(DataResult res) {
                    }
                }).execute("");
    }

    /**
     * Assembles the receipt as a title, a head section, item rows, an optional discount section
     * and an end section, packs them into a PrintUtil and hands it to DmsPrint.
     */
    private void print(){
        // 标题
        ArrayList<LineData> list = new ArrayList<>();
        // Names longer than 12 characters are split once into the first 12 and the remainder, both
        // centred at scale 2; a 20-character name prints as 12 then 8, a 30-character name as 12
        // then 18.
        if(TrSetData.WSName.length() > 12){
            String str1 = TrSetData.WSName.substring(0,12);
            LineData lineData1 = new LineData(str1, Center);
            lineData1.setScale(2);
            list.add(lineData1);
            String str2 = TrSetData.WSName.substring(12,TrSetData.WSName.length());
            LineData lineData2 = new LineData(str2, Center);
            lineData2.setScale(2);
            list.add(lineData2);
        }else{
            LineData lineData1 = new LineData(TrSetData.WSName, Center);
            lineData1.setScale(2);
            list.add(lineData1);
        }

        LineData lineData3 = new LineData("(订购订单小票单)", Center);
        lineData3.setScale(2);
        list.add(lineData3);

        // 搜集订单信息
        ArrayList<LineData> reLoss = new ArrayList<>();
        // The blank first entry separates the head section from the title.
        reLoss.add(new LineData("", Left));
        reLoss.add(new LineData(getString(R.string.title_dgorder_dgdh) + StrUtil.nullToStr(mHead.orderno), Left));
        reLoss.add(new LineData(getString(R.string.title_dgorder_htmc) + StrUtil.nullToStr(mHead.fbookname), LineData.LineDataType.Left));
        reLoss.add(new LineData(getString(R.string.title_dgorder_khmc) + StrUtil.nullToStr(mHead.customerName), LineData.LineDataType.Left));
        reLoss.add(new LineData(getString(R.string.title_dgorder_khbh) + StrUtil.nullToStr(mHead.CustomerCode), LineData.LineDataType.Left));
        reLoss.add(new LineData(getString(R.string.title_dgorder_saleman) + StrUtil.nullToStr(mHead.salesmanName), LineData.LineDataType.Left));
        reLoss.add(new LineData(getString(R.string.title_dgorder_ksrq) + StrUtil.nullToStr(mHead.OrderbgnDate), LineData.LineDataType.Left));
        reLoss.add(new LineData(getString(R.string.title_dgorder_jsrq) + StrUtil.nullToStr(mHead.OrderendDate), LineData.LineDataType.Left));
        reLoss.add(new LineData(getString(R.string.title_dgorder_htqnyx1) + StrUtil.nullToStr(mHead.isperiodvalid == 1? "是":"否"), LineData.LineDataType.Left));
        reLoss.add(new LineData(getString(R.string.title_dgorder_usedisc) + StrUtil.nullToStr((mHead.isallocation == 1)?"是":"否"), LineData.LineDataType.Left));

        if(mHead.Remark != null && mHead.Remark.length()>0) {
            // The remark, prefixed with its label, goes through Utils.toMultiLine with width 48,
            // and each returned line prints left-aligned; an empty or null remark adds nothing.
            List<String> str_line = Utils.toMultiLine(getString(R.string.beizhum) + StrUtil.nullToStr(mHead.Remark), 48);
            for (int i = 0; i < str_line.size(); i++) {
                String remark = str_line.get(i);
                reLoss.add(new LineData(remark, Left));
            }
        }

        // 搜集操作员信息、日期
        ArrayList<LineData> reEnd = new ArrayList<>();
        reEnd.add(new LineData(" ", Left));
        reEnd.add(new LineData(getString(R.string.czr) + StrUtil.nullToStr(TrSetData.USER_NAME_CH), Left));
        reEnd.add(new LineData(getString(R.string.ddrq) + DateUtil.getDateStr("yyyy-MM-dd"), Left));

        // 打印数据
        PrintUtil printUtil = new PrintUtil(mHead.QTY, mHead.facttotalAmount, mHead.TotalDiscount, mHead.discountcost, mHead.totalamount);
        if (mLines != null && mLines.size() > 0) {
            for (int j = 0; j < mLines.size(); j++) {
                DgHisDetailLine dgHisDetailLine = mLines.get(j);
                // Row numbers start at 1; names of lines whose category is neither 11 nor 12 get
                // the "[押]" prefix, and the 0.00 and "" arguments are passed as constant values
                // for every row.
                PrintUtil.TableData data = new PrintUtil.TableData(j + 1, dgHisDetailLine.matercode, ((dgHisDetailLine.SalesCategoryID == 11 || dgHisDetailLine.SalesCategoryID == 12)?dgHisDetailLine.matername:"[押]"+dgHisDetailLine.matername)
                        , dgHisDetailLine.UnitPrice,dgHisDetailLine.OrderQTY,dgHisDetailLine.unitname,dgHisDetailLine.totalAmount,0.00,dgHisDetailLine.SalesCategoryID, "");

                printUtil.getDatas().add(data);
            }
        }
        printUtil.setTitle(list);
        printUtil.setHead(reLoss);
        printUtil.setEnd(reEnd);
        // The discount section is added only when isallocation is 1, formatted with two decimals,
        // so 12.5 prints as "12.50".
        if(mHead.isallocation == 1){
            ArrayList<LineData> reDis = new ArrayList<>();
            DecimalFormat df1 = new DecimalFormat("0.00");
            reDis.add(new LineData(df1.format(mHead.discountcost),LineData.LineDataType.Left));
            printUtil.setDiscount(reDis);
        }

        // The same head totals also travel as separate extras, and the activity, not this
        // fragment, starts the print screen with request code 100.
        Intent it = new Intent(manageActivity,
                DmsPrint.class);
        it.putExtra("data", printUtil);
        it.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
        it.putExtra("QTY", mHead.QTY);
        it.putExtra("totalprice", mHead.facttotalAmount);
        it.putExtra("discountcost", mHead.discountcost);
        it.putExtra("totalamount", mHead.totalamount);
        manageActivity.startActivityForResult(it, 100);
    }
    @Override
    public void back(){
        finishFragmentWhitReslut(Activity.RESULT_OK,null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returning from the detail page with RESULT_OK, or from the edit page with result code
        // 100, closes this page; any other combination only reaches the superclass.
        if(requestCode == 615 && resultCode == Activity.RESULT_OK){
            back();
        }else if(requestCode == 616 && resultCode == 100){
            back();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
