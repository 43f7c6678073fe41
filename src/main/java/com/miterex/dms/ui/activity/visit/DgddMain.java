/*
 * Lets the user take lines from one planned order of a customer, choose how many of each, and
 * return the choice to the calling page. onCreateView reads the arguments, then initData downloads
 * the customer's planned-order headers and picks the one whose OrderID matches planOrderId.
 * getLineData then downloads that order's lines, narrows them by customer type and seeds each
 * line's selection and quantity from data the caller passed back in. The lines are kept in
 * mBuyData under the key MaterID + SalesCategoryID; the row buttons and the quantity box change it
 * through freshBuyNum, and freshBarPrice rebuilds the totals bar from it. The confirm button runs
 * checkRestPay, which checks car-load stock when txtTop is 2, uploads the selected lines and,
 * after an optional server message, calls saveData to return the result.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.miterex.dms.model.DgOrderHeader;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.RestPayment;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment for the planned-order lines of one customer. Both downloads are asynchronous and fill
 * orderList, orderLines and mBuyData only inside their callbacks, so until getLineData's callback
 * has run the totals bar is not filled and mBuyData is empty. On a line, isSelect 0 means taken
 * and 1 means not taken, and every total, check and upload counts only lines with isSelect 0.
 */
public class DgddMain extends BaseFragment {
    /**
     * Built anew in each getLineData callback over orderLines, so its positions are the indexes
     * used by the row callbacks.
     */
    private DgRecycleAdapter adapter;
    private View emptyView;
    /**
     * True only when the config value IsShowPrice is exactly "1". When false, the gross total and
     * every row price are made invisible.
     */
    private boolean IsShowPrice;
    private RecyclerView recyclerView;
    /**
     * Sent with both downloads and passed on to DgddSelect when the order is switched.
     */
    private String CustomerID;
    /**
     * Starts as the dgHead argument and is replaced in initData by the downloaded header whose
     * OrderID equals mPlanOrderID. When no header matches, the argument value stays and its
     * OrderID is used to load the lines; fbookname is copied from it into each returned material.
     */
    private DgOrderHeader mHead;
    /**
     * When null, getLineData shows every downloaded line without checking the customer-type
     * material table.
     */
    private String CustTypeID;
    private LinearLayout llBalance;
    private TextView tvBalance;
    private LinearLayout llExchange;
    private TextView tvMaterType;
    private TextView tvMaterNum;
    /**
     * Car-load stock rows, read from the arguments only inside checkRestPay and only when txtTop
     * is 2.
     */
    private List<TMSCarLoadStock> stockDatas;
    private TextView tvOrderNo;
    private TextView tvOrderName;
    private TextView tvAllPrice;
    private TextView tvYhPrice;
    private TextView tvTotalPrice;
    private TextView tvTotalPrice1;
    private TextView tvSure;
    /**
     * Net amount of the selected lines (gross minus discount) rounded to two decimals, set by
     * freshBarPrice.
     */
    private double totalAmount;
    /**
     * Read from the arguments; when true, getLineData takes the quantities of exchangeable and
     * gift lines from buyData and addData. saveData sets it to true and returns true under
     * isCommit.
     */
    private boolean isCommit;
    private LinearLayout llContent;
    private LinearLayout llBottom;
    /**
     * The planOrderId argument. It picks the header in initData, goes into every uploaded line,
     * and is written into each returned material and into the result intent. initData calls equals
     * on it whenever headers come back, so the argument must be present then.
     */
    private String mPlanOrderID;
    private String lastPlanOrderId;
    /**
     * Chooses how getLineData seeds the lines: in edit mode a line found in allData is taken with
     * that entry's RestQTY, otherwise selection alone is copied from allData.
     */
    private boolean isEditOrder;
    /**
     * Mode number from the arguments, 0 when absent; the value 2 turns on the car-load stock check
     * in checkRestPay.
     */
    private int txtTop;
    private List<CheckBox> checkList = new ArrayList<>();
    private List<BasMaterielData> materList = new ArrayList<>();
    /**
     * Lines of the current order keyed by MaterID + "" + SalesCategoryID, so MaterID "A7" in
     * category 11 gives "A711" and the same material as a gift in category 12 gives "A712".
     * getLineData puts every shown line here, taken or not; the checkbox and freshBuyNum remove
     * and re-add entries afterwards.
     */
    private HashMap<String, DgOrderLine> mBuyData = new HashMap<>();
    /**
     * Materials the caller already holds, keyed by MaterID + LineType; getLineData reads
     * exchangeable entries under MaterID + "11". Replaced from the arguments in onCreateView and
     * may then be null, which each use checks.
     */
    private HashMap<String, BasMaterielData> buyData = new HashMap<>();
    /**
     * Gift materials the caller already holds, read under MaterID + "12" when isCommit is true;
     * may be null after onCreateView.
     */
    private HashMap<String, BasMaterielData> addData = new HashMap<>();
    /**
     * The allData map this fragment returns from saveData (a copy of mBuyData), handed back by the
     * caller so a reopened page restores selection and quantities.
     */
    private HashMap<String, DgOrderLine> allDgData;
    /**
     * Headers from the DMS_PLANOrder_Header_List20 download; DgddAdapter reads the same list.
     */
    private List<DgOrderHeader> orderList;
    /**
     * Lines shown in the list after the customer-type filter; row positions index this list.
     */
    private List<DgOrderLine> orderLines;
    /**
     * Lines exactly as downloaded, before the customer-type filter.
     */
    private List<DgOrderLine> orderLines0;
    private DgddAdapter dgddAdapter;

    /**
     * Registers the full class name as the page name with the base fragment.
     */
    public DgddMain() {
        setPageName(this.getClass().getName());
    }

    /**
     * Kept across onCreateView calls so the same views and their state are reused.
     */
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a cached root still attached to an earlier container
        // is removed from it before being returned again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.dgdd_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // The empty listener makes the root clickable, so taps on empty areas are consumed here
        // and do not reach views beneath this page.
        root.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);
        TextView txtTopV = root.findViewById(R.id.txtTop);
        txtTopV.setText(R.string.dgdd);
        // getArguments must not be null here; each getter below returns 0, false or null for a
        // missing key.
        txtTop = getArguments().getInt("txtTop");
        CustomerID = getArguments().getString("CustomerID");
        // The customer type narrows the lines to the type's materials (getLineData). A caller that
        // knows it passes it (MaterSelectMain); otherwise it is read from the customer table.
        CustTypeID = getArguments().getString("CustTypeID");
        // If neither the argument nor a customer row gives a type, CustTypeID stays null and
        // getLineData shows all lines.
        CustomerData custData = CustTypeID == null ? CustomerData.getData(CustomerID) : null;
        if (custData != null) {
            CustTypeID = custData.CustTypeID;
        }
        mHead = (DgOrderHeader) getArguments().getSerializable("dgHead");
        String showPrice = ConfigData.getConfigValue("IsShowPrice");
        // Calling equals on the literal gives false for a missing config value.
        IsShowPrice = "1".equals(showPrice);
        // The casts check only that the value is a HashMap; a wrong value type shows up later,
        // where an entry is read.
        buyData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("buyData");
        addData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("addData");
        allDgData = (HashMap<String, DgOrderLine>) getArguments().getSerializable("allData");
        isCommit = getArguments().getBoolean("isCommit");
        isEditOrder = getArguments().getBoolean("isEditOrder");
        mPlanOrderID = getArguments().getString("planOrderId");
        // initView must come first because the download callbacks started by initData write into
        // the views it looks up.
        initView();
        initData();
        listener();
        return root;
    }


    /**
     * Only looks up views; the list gets a vertical, non-reversed layout.
     */
    private void initView() {
        tvMaterType = root.findViewById(R.id.tvMaterType);
        tvMaterNum = root.findViewById(R.id.tvMaterNum);
        llBalance = root.findViewById(R.id.llBalance);
        tvBalance = root.findViewById(R.id.tvBalance);
        llExchange = root.findViewById(R.id.llExchange);
        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        tvOrderNo = root.findViewById(R.id.tvOrderNo);
        tvOrderName = root.findViewById(R.id.tvOrderName);
        tvAllPrice = root.findViewById(R.id.tvAllPrice);
        tvYhPrice = root.findViewById(R.id.tvYhPrice);
        tvTotalPrice = root.findViewById(R.id.tvTotalPrice);
        tvTotalPrice1 = root.findViewById(R.id.tvTotalPrice1);
        tvSure = root.findViewById(R.id.tvSure);
        llContent = root.findViewById(R.id.llContent);
        llBottom = root.findViewById(R.id.llBottom);
        emptyView = root.findViewById(R.id.empty);

    }

    /**
     * First of the two downloads: fetches the customer's planned-order headers, finds the current
     * one and then starts getLineData for it. When the header list is empty or null nothing on the
     * page changes and no lines are loaded.
     */
    private void initData() {
        String url2 = DMSGlobalService.getAPIPageDownload(manageActivity);
        // Asks for the table DMS_PLANOrder_Header_List20 filtered by CustomerID.
        BaseReqModel baseReqModel2 = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("DMS_PLANOrder_Header_List20").addParams("CustomerID", CustomerID),
        });

        Gson gson2 = new GsonBuilder().create();
        // 使用gson将baseReqModel转换成json字符串
        String body2 = gson2.toJson(baseReqModel2);
        Log.i("ok", "body:" + body2);
        // All result handling is in processing; doInBackground does nothing.
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url2).setParameterBody(body2).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();    //反序列化
                    // jsonToObj parses the response into the given generic type and stores it back
                    // in dataResult, which is why getDatas is cast on the next line.
                    DMSGlobalService.jsonToObj(dataResult, type);//解析出BaseResModel对象
                    BaseResModel<BaseModel> result = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (!dataResult.isResult2()) {
                        DialogUtil.showToast(dataResult.getInfo());
                    } else if (result.isResult()) {
                        orderList = result.getData().getDMS_PLANOrder_Header_List20();
                        if (orderList != null && orderList.size() > 0) {
                            // Linear search; the first header whose OrderID equals mPlanOrderID
                            // wins.
                            for (int i = 0; i < orderList.size(); i++) {
                                DgOrderHeader bean = orderList.get(i);
                                if (mPlanOrderID.equals(bean.OrderID)) {
                                    mHead = bean;
                                    break;
                                }
                            }
                            // getLineData is started before the header fields are shown, but its
                            // result arrives later through its own callback.
                            if (mHead != null) {
                                getLineData(mHead.OrderID);
                                // Only isbalvisible equal to 1 shows the balance, formatted with
                                // the pattern 0.00 after a yen sign; any other value hides it.
                                if (mHead.isbalvisible == 1) {
                                    llBalance.setVisibility(View.VISIBLE);
                                    tvBalance.setText("¥" + StrUtil.formatDoubleStr(mHead.balance, "0.00"));
                                } else {
                                    llBalance.setVisibility(View.GONE);
                                }

                                tvOrderName.setText(StrUtil.nullToStr(mHead.fbookname));
                                tvOrderNo.setText(StrUtil.nullToStr(mHead.OrderNo));
                            }
                        }
                    } else {
                        DialogUtil.showToast(result.getErrorMsg());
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
     * Wires the two actions of the page. Switching the order opens DgddSelect with request code
     * 901, whose result onActivityResult forwards; confirming runs checkRestPay.
     */
    private void listener() {
        llExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DgddSelect dgSelect = new DgddSelect();
                Bundle bd = new Bundle();
                bd.putString("CustomerID", CustomerID);
                bd.putString("OrderID", mPlanOrderID);
                openPageForResult(dgSelect, bd, 901);
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRestPay();
            }
        });

    }

    //订货结余补退
    private void checkRestPay() {

        // The stock list is read only in mode 2; in any other mode no stock check is made.
        if (txtTop == 2) {
            stockDatas = (List<TMSCarLoadStock>) getArguments().getSerializable("stockDatas");
        }
        // MaterID to stock row, used for the membership test; if two rows share a MaterID the
        // later one wins.
        HashMap<String, TMSCarLoadStock> mStockMap = new HashMap<>();
        if (txtTop == 2 && stockDatas != null) {
            for (int i = 0; i < stockDatas.size(); i++) {
                TMSCarLoadStock stock = stockDatas.get(i);
                mStockMap.put(stockDatas.get(i).getMaterID(), stock);
            }
        }

        // Every taken line must exist in the car-load stock, and its quantity in small units must
        // not exceed the stock of each row with the same MaterID. The first failing line stops the
        // confirm with a toast and nothing is uploaded.
        if (txtTop == 2 && stockDatas != null) {
            for (DgOrderLine line : mBuyData.values()) {
                if (line.isSelect == 0 && !mStockMap.containsKey(line.MaterID)) {
                    DialogUtil.showToast("车载仓库不存在" + line.MaterName);
                    return;
                }
                for (int i = 0; i < stockDatas.size(); i++) {
                    TMSCarLoadStock stock = stockDatas.get(i);
                    if (line.isSelect == 0 && stock.getMaterID().equals(line.MaterID)) {
                        // UnitType 1 counts in large units, so the quantity is scaled to small
                        // units: RestQTY 3 with ConFactor 12 gives 36, compared with StockNum. Any
                        // other UnitType is compared as it is.
                        int stockNum = line.UnitType == 1 ? line.RestQTY * line.ConFactor : line.RestQTY;
                        if (stockNum > stock.StockNum) {
                            DialogUtil.showToast(line.MaterName + "剩余库存：" + stock.StockNum + stock.materData.SmallestUnitName + " ,该商品的订购数量已超出库存数");
                            return;
                        }
                    }
                }
            }
        }

        //上传数据
        BaseUploadReqModel baseReqModel = new BaseUploadReqModel();
        // One map per taken line with PlanOrderID, planorderlineid, QTY (the RestQTY) and
        // UnitType; lines with isSelect 1 are left out. With no taken line an empty list is still
        // sent.
        List<Object> uploadlist = new ArrayList<>();
        for (DgOrderLine line : mBuyData.values()) {
            if (line.isSelect == 0) {
                HashMap<String, Object> parMap1 = new HashMap<>();
                parMap1.put("PlanOrderID", mPlanOrderID);
                parMap1.put("planorderlineid", line.OrderLineID);
                parMap1.put("QTY", line.RestQTY);
                parMap1.put("UnitType", line.UnitType);
                uploadlist.add(parMap1);
            }
        }
        BaseUploadDataModel model1 = new BaseUploadDataModel();
        // The response is read back under the same name through
        // getUpload_Planorderid_Overcharging.
        model1.setMethodName("Upload_Planorderid_Overcharging");
        model1.setParams(uploadlist);
        baseReqModel.getUploadData().add(model1);
        Gson gson = new GsonBuilder().create();
        //使用gson将baseReqModel转换成json字符串
        String body = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + body);

        // Uploads go to the upload endpoint, unlike the two downloads.
        String url = DMSGlobalService.getAPIPageUploadDown(manageActivity);
        DMSAsynTask.create(manageActivity).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();    //反序列化
                    DMSGlobalService.jsonToObj(dataResult, type);//解析出BaseResModel对象
                    BaseResModel<BaseModel> result = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (!dataResult.isResult()) {
                        DialogUtil.showToast(dataResult.getInfo());
                    } else if (result.isResult()) {
                        // Only the first returned row is read. A non-empty MSG is shown for the
                        // user to confirm before saving, an empty or null MSG saves at once, and a
                        // null or empty list neither saves nor shows anything.
                        List<RestPayment> restPayments = result.getData().getUpload_Planorderid_Overcharging();
                        if (restPayments != null && restPayments.size() > 0) {
                            if (restPayments.get(0).MSG != null && restPayments.get(0).MSG.length() > 0) {
                                // Confirming closes the dialog and runs saveData; cancelling only
                                // closes it and leaves this page open with its lines unchanged.
                                AlertDialog.Builder buider = new AlertDialog.Builder(manageActivity);
                                View dialogView = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                                buider.setView(dialogView);
                                buider.setCancelable(true);
                                final AlertDialog dialog = buider.create();
                                dialog.show();
                                //获取控件
                                TextView tvContent = dialogView.findViewById(R.id.tvContent);
                                tvContent.setText(restPayments.get(0).MSG);
                                TextView ok = (TextView) dialogView.findViewById(R.id.btn_ok);

                                //确定
                                ok.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                        saveData();
                                    }
                                });
                                TextView no = (TextView) dialogView.findViewById(R.id.btn_cancel);
                                //取消
                                no.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                    }
                                });
                            } else {
                                saveData();
                            }
                        }
                    } else {
                        DialogUtil.showToast(result.getErrorMsg());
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
     * Turns the taken lines into material records for the caller and closes the page with
     * RESULT_OK. Exchangeable lines (SalesCategoryID 11) go to buyMaps and gifts (12) to addMaps,
     * each read fresh from the local Bas_Materiel table and filled with the order's price, unit
     * and discount figures; a material with no local row is skipped.
     */
    private void saveData() {
        DBUtil dbOrder = TrSetData.getDbUser();
        //保存数据
        HashMap<String, BasMaterielData> buyMaps = new HashMap<>();
        HashMap<String, BasMaterielData> addMaps = new HashMap<>();
        for (DgOrderLine line : mBuyData.values()) {
            Cursor cursor = dbOrder.getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{line.MaterID});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    BasMaterielData basMaterielData = BasMaterielData.getData(cursor);
                    basMaterielData.loc_buy = line.RestQTY;
                    basMaterielData.LineType = line.SalesCategoryID;
                    basMaterielData.OrderLineID = line.OrderLineID;
                    basMaterielData.isSmall = line.UnitType == 1 ? 0 : 1;
                    if (line.UnitType == 1) {
                        basMaterielData.basDgDiscount = line.Discount / line.OrderQTY;
                        basMaterielData.smalDgDiscount = line.Discount / line.OrderQTY / line.ConFactor;
                        basMaterielData.allDgDiscount = StrUtil.formatDouble(line.Discount * basMaterielData.loc_buy / line.OrderQTY, "0.00");
                    } else {
                        basMaterielData.smalDgDiscount = line.Discount / line.OrderQTY;
                        basMaterielData.basDgDiscount = line.Discount / line.OrderQTY * line.ConFactor;
                        basMaterielData.allDgDiscount = StrUtil.formatDouble(line.Discount * basMaterielData.loc_buy / line.OrderQTY, "0.00");
                    }
                    basMaterielData.Discount = line.Discount;
                    basMaterielData.OrderQTY = line.OrderQTY;
                }
                cursor.close();
            }

            // Only taken lines of category 11 become exchangeable records; lines of other
            // categories produce none here.
            if (line.SalesCategoryID == 11 && line.isSelect == 0) {
                //可换商品
                Cursor cursor1 = dbOrder.getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{line.MaterID});
                if (cursor1 != null) {
                    if (cursor1.getCount() > 0) {
                        cursor1.moveToFirst();
                        BasMaterielData basMaterielData = BasMaterielData.getData(cursor1);
                        basMaterielData.loc_buy = line.RestQTY;
                        // SalePrice is per large unit: with UnitType 1 the unit price already is,
                        // otherwise the small-unit price is multiplied by the material's
                        // ConFactor, so 2.5 with ConFactor 12 gives 30.
                        basMaterielData.yhPrice = line.UnitPrice;
                        if (line.UnitType == 1) {
                            basMaterielData.SalePrice = line.UnitPrice;
                        } else {
                            basMaterielData.SalePrice = line.UnitPrice * basMaterielData.ConFactor;
                        }
                        BigDecimal salePriceBig = StrUtil.formatBigDecimal(basMaterielData.SalePrice, "0.00");
                        BigDecimal ConFactorBig = StrUtil.formatBigDecimal(basMaterielData.ConFactor, "0.00");
                        // The small-unit price is SalePrice divided by ConFactor, both first
                        // rounded to two decimals, with six decimals and half-up rounding: 30 over
                        // 12 gives 2.500000. A ConFactor of zero or less skips the division and
                        // keeps SalePrice.
                        basMaterielData.SmallPrice = basMaterielData.ConFactor <= 0 ? basMaterielData.SalePrice : StrUtil.formatDouble(salePriceBig.divide(ConFactorBig, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
                        basMaterielData.LineType = line.SalesCategoryID;
                        basMaterielData.IsPLANOrder = 1;
                        basMaterielData.planOrderID = mPlanOrderID;
                        basMaterielData.planOrderName = mHead.fbookname;

                        basMaterielData.OrderLineID = line.OrderLineID;
                        basMaterielData.isSmall = line.UnitType == 1 ? 0 : 1;
                        // Discount is the total for OrderQTY units of the line, so the per-unit
                        // figure is Discount / OrderQTY, scaled by ConFactor to the other unit.
                        // With UnitType 1, Discount 24, OrderQTY 12, ConFactor 2 and 5 taken,
                        // basDgDiscount is 2, smalDgDiscount 1 and allDgDiscount 10.00.
                        if (line.UnitType == 1) {
                            basMaterielData.basDgDiscount = line.Discount / line.OrderQTY;
                            basMaterielData.smalDgDiscount = line.Discount / line.OrderQTY / line.ConFactor;
                            basMaterielData.allDgDiscount = StrUtil.formatDouble(line.Discount * basMaterielData.loc_buy / line.OrderQTY, "0.00");
                        } else {
                            basMaterielData.smalDgDiscount = line.Discount / line.OrderQTY;
                            basMaterielData.basDgDiscount = line.Discount / line.OrderQTY * line.ConFactor;
                            basMaterielData.allDgDiscount = StrUtil.formatDouble(line.Discount * basMaterielData.loc_buy / line.OrderQTY, "0.00");
                        }
                        basMaterielData.Discount = line.Discount;
                        basMaterielData.OrderQTY = line.OrderQTY;
                        // Same key scheme as mBuyData, which is the key getLineData looks up when
                        // this map comes back as buyData.
                        buyMaps.put(line.MaterID + "" + line.SalesCategoryID, basMaterielData);
                    }
                    cursor1.close();
                }
            } else if (line.SalesCategoryID == 12 && line.isSelect == 0) {
                //赠品
                Cursor cursor2 = dbOrder.getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{line.MaterID});
                if (cursor2 != null) {
                    if (cursor2.getCount() > 0) {
                        cursor2.moveToFirst();
                        BasMaterielData basMaterielData = BasMaterielData.getData(cursor2);
                        basMaterielData.yhPrice = line.UnitPrice;
                        if (line.UnitType == 1) {
                            basMaterielData.SalePrice = line.UnitPrice;
                        } else {
                            basMaterielData.SalePrice = line.UnitPrice * basMaterielData.ConFactor;
                        }
                        basMaterielData.loc_buy = line.RestQTY;
                        basMaterielData.LineType = line.SalesCategoryID;
                        basMaterielData.isAdd = true;
                        basMaterielData.IsPLANOrder = 1;
                        basMaterielData.planOrderID = mPlanOrderID;
                        basMaterielData.planOrderName = mHead.fbookname;
                        basMaterielData.OrderLineID = line.OrderLineID;
                        basMaterielData.isSmall = line.UnitType == 1 ? 0 : 1;
                        BigDecimal salePriceBig = StrUtil.formatBigDecimal(basMaterielData.SalePrice, "0.00");
                        BigDecimal ConFactorBig = StrUtil.formatBigDecimal(basMaterielData.ConFactor, "0.00");
                        basMaterielData.SmallPrice = basMaterielData.ConFactor <= 0 ? basMaterielData.SalePrice : StrUtil.formatDouble(salePriceBig.divide(ConFactorBig, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
                        if (line.UnitType == 1) {
                            basMaterielData.basDgDiscount = line.Discount / line.OrderQTY;
                            basMaterielData.smalDgDiscount = line.Discount / line.OrderQTY / line.ConFactor;
                            basMaterielData.allDgDiscount = StrUtil.formatDouble(line.Discount * basMaterielData.loc_buy / line.OrderQTY, "0.00");
                        } else {
                            basMaterielData.smalDgDiscount = line.Discount / line.OrderQTY;
                            basMaterielData.basDgDiscount = line.Discount / line.OrderQTY * line.ConFactor;
                            basMaterielData.allDgDiscount = StrUtil.formatDouble(line.Discount * basMaterielData.loc_buy / line.OrderQTY, "0.00");
                        }
                        basMaterielData.Discount = line.Discount;
                        basMaterielData.OrderQTY = line.OrderQTY;
                        addMaps.put(line.MaterID + "" + line.SalesCategoryID, basMaterielData);
                    }
                    cursor2.close();
                }
            }
        }

        // addData is always returned, even when empty; planOrderId is added only when at least one
        // planned-order line became a record.
        Intent it = new Intent();
        it.putExtra("addData", addMaps);
        if (buyMaps.size() != 0 || addMaps.size() != 0) {
            it.putExtra("planOrderId", mPlanOrderID);
        }
        // Entries the caller already held that are not from a planned order (IsPLANOrder 0) are
        // carried over, unless buyMaps holds the same short key or mBuyData holds a category 11
        // line of that material. They are stored under the key with periodpromotionid and
        // perioddetailid appended, so MaterID A7, LineType 1, P3 and D9 give "A71P3D9" and entries
        // from different promotions do not overwrite each other.
        if (buyData != null && buyData.size() > 0) {
            for (BasMaterielData data : buyData.values()) {
                if (data.IsPLANOrder == 0 && !buyMaps.containsKey(data.MaterID + "" + data.LineType) && !mBuyData.containsKey(data.MaterID + "" + 11)) {
                    buyMaps.put(data.MaterID + "" + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), data);
                }
            }
        }

        // objs carries the merged materials and allData the whole line map, which a later opening
        // reads back as allDgData.
        it.putExtra("objs", buyMaps);
        isCommit = true;
        it.putExtra("isCommit", true);
        it.putExtra("allData", mBuyData);
        finishFragmentWhitReslut(Activity.RESULT_OK, it);
    }

    /**
     * Second download: fetches the lines of one order, narrows them by customer type, seeds
     * selection and quantity, fills mBuyData and builds the list with its row callbacks. mBuyData
     * is cleared at once so a reload does not keep lines of an earlier order.
     */
    private void getLineData(String orderID) {
        mBuyData.clear();
        String url2 = DMSGlobalService.getAPIPageDownload(manageActivity);
        // The DMS_PLANOrder_Header table filtered by CustomerID and OrderID returns line records.
        BaseReqModel baseReqModel2 = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("DMS_PLANOrder_Header").addParams("CustomerID", CustomerID).addParams("OrderID", orderID),
        });

        Gson gson2 = new GsonBuilder().create();
        // 使用gson将baseReqModel转换成json字符串
        String body2 = gson2.toJson(baseReqModel2);
        Log.i("ok", "body:" + body2);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url2).setParameterBody(body2).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();    //反序列化
                    DMSGlobalService.jsonToObj(dataResult, type);//解析出BaseResModel对象
                    BaseResModel<BaseModel> result = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (!dataResult.isResult()) {
                        DialogUtil.showToast(dataResult.getInfo());
                    } else if (result.isResult()) {
                        llContent.setVisibility(View.VISIBLE);
                        orderLines0 = result.getData().getDMS_PLANOrder_Header();
                        //查询客户类型是否存在可选商品
                        DBUtil dbOrder = TrSetData.getDbUser();
                        // When the customer type has any rows in SyncDown_bas_custtype_dymaterial,
                        // a line is kept only if its material is listed for the type with a
                        // matching MaterTypeID and has SalesCategoryID 11 in Bas_Materiel, so
                        // lines of other categories are dropped. A type with no rows keeps every
                        // line.
                        if (CustTypeID != null) {
                            orderLines = new ArrayList<>();
                            Cursor cursors = dbOrder.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid=?", new String[]{CustTypeID});
                            if (cursors != null) {
                                if (cursors.getCount() > 0) {
                                    //查询材料类型下是否有可换商品
                                    if (orderLines0 != null && orderLines0.size() > 0) {
                                        for (int i = 0; i < orderLines0.size(); i++) {
                                            DgOrderLine data = orderLines0.get(i);
                                            // One query per downloaded line; each cursor is closed
                                            // right after the count is read.
                                            Cursor cursor = dbOrder.getRawSql("select a.* from Bas_Materiel a join " +
                                                    "(select * from SyncDown_bas_custtype_dymaterial where custtypeid=?) b " +
                                                    "on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID=11 and a.MaterID=b.materid and a.MaterID=?", new String[]{CustTypeID, orderLines0.get(i).MaterID});
                                            if (cursor != null) {
                                                if (cursor.getCount() > 0) {
                                                    orderLines.add(data);
                                                }
                                                cursor.close();
                                            }
                                        }
                                    }
                                } else {
                                    //不存在可换商品 直接展示所有商品
                                    if (orderLines0 != null) {
                                        orderLines.addAll(orderLines0);
                                    }
                                }
                                // If the type query gives no cursor, orderLines stays empty and
                                // the empty view is shown.
                                cursors.close();
                            }
                        } else {
                            orderLines = new ArrayList<>();
                            if (orderLines0 != null && orderLines0.size() > 0) {
                                orderLines.addAll(orderLines0);
                            }
                        }

                        // An empty result hides the list and bottom bar and shows the empty view;
                        // mBuyData then stays empty.
                        if (orderLines != null && orderLines.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            llBottom.setVisibility(View.VISIBLE);
                            if (IsShowPrice) {
                                tvAllPrice.setVisibility(View.VISIBLE);
                            } else {
                                tvAllPrice.setVisibility(View.INVISIBLE);
                            }
                            emptyView.setVisibility(View.GONE);
                            //加车中数量
                            for (int i = 0; i < orderLines.size(); i++) {
                                //isselect =1没选 ，
                                DgOrderLine data = orderLines.get(i);
                                // Edit mode: with allData present a line found in it is taken with
                                // that entry's RestQTY and any other line is not taken; with no
                                // allData every line is taken with its downloaded RestQTY.
                                if (isEditOrder) {
                                    if (allDgData != null && allDgData.size() != 0) {
                                        if (allDgData.containsKey(data.MaterID + "" + data.SalesCategoryID)) {
                                            data.isSelect = 0;
                                            data.RestQTY = allDgData.get(data.MaterID + "" + data.SalesCategoryID).RestQTY;
                                        } else {
                                            data.isSelect = 1;
                                        }
                                    } else {
                                        data.isSelect = 0;
                                    }
                                } else {
                                    // Otherwise the line copies isSelect from its allData entry, a
                                    // line missing there is not taken, and with no allData every
                                    // line is taken.
                                    if (allDgData != null && allDgData.size() != 0) {
                                        if (allDgData.containsKey(data.MaterID + "" + data.SalesCategoryID)) {
                                            data.isSelect = allDgData.get(data.MaterID + "" + data.SalesCategoryID).isSelect;
                                        } else {
                                            data.isSelect = 1;
                                        }
                                    } else {
                                        data.isSelect = 0;
                                    }
                                    if (isCommit) {
                                        if (data.SalesCategoryID == 11) {
                                            if (buyData != null) {
                                                if (buyData.containsKey(data.MaterID + "" + 11)) {
                                                    BasMaterielData data0 = buyData.get(data.MaterID + "" + 11);
                                                    // The caller's count is converted to this line's
                                                    // unit with an int cast that truncates: a large-unit
                                                    // line (UnitType 1) from a small count of 25 with
                                                    // ConFactor 12 gives 2, and a small-unit line
                                                    // (UnitType 2) from a large count of 3 gives 36. An
                                                    // isSmall other than 0 or 1 leaves RestQTY as
                                                    // downloaded.
                                                    if (data.UnitType == 1) {
                                                        //计量单位：大    自增单位：0大，1小
                                                        if (data0.isSmall == 0) {
                                                            //自增单位：大
                                                            data.RestQTY = data0.loc_buy;
                                                        } else if (data0.isSmall == 1) {
                                                            //自增单位：小
                                                            data.RestQTY = (int) (data0.loc_buy / data0.ConFactor);
                                                        }
                                                    } else if (data.UnitType == 2) {
                                                        //计量单位：小
                                                        if (data0.isSmall == 0) {
                                                            //自增单位：大
                                                            data.RestQTY = (int) (data0.loc_buy * data0.ConFactor);
                                                        } else if (data0.isSmall == 1) {
                                                            //自增单位：小
                                                            data.RestQTY = data0.loc_buy;
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (data.SalesCategoryID == 12) {
                                            if (addData != null) {
                                                if (addData.containsKey(data.MaterID + "" + 12)) {
                                                    BasMaterielData data0 = addData.get(data.MaterID + "" + 12);
                                                    if (data.UnitType == 1) {
                                                        //计量单位：大    自增单位：0大，1小
                                                        if (data0.isSmall == 0) {
                                                            //自增单位：大
                                                            data.RestQTY = data0.loc_buy;
                                                        } else if (data0.isSmall == 1) {
                                                            //自增单位：小
                                                            data.RestQTY = (int) (data0.loc_buy / data0.ConFactor);
                                                        }
                                                    } else if (data.UnitType == 2) {
                                                        //计量单位：小
                                                        if (data0.isSmall == 0) {
                                                            //自增单位：大
                                                            data.RestQTY = (int) (data0.loc_buy * data0.ConFactor);
                                                        } else if (data0.isSmall == 1) {
                                                            //自增单位：小
                                                            data.RestQTY = data0.loc_buy;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }


                                // ConFactor is taken from the local Bas_Materiel row, so the stock
                                // check and the discount figures use the local factor; with no
                                // local row the downloaded value stays.
                                Cursor cursor = dbOrder.getRawSql("select ConFactor from Bas_Materiel where MaterID=?", new String[]{data.MaterID});
                                if (cursor != null) {
                                    if (cursor.getCount() > 0) {
                                        cursor.moveToFirst();
                                        data.ConFactor = cursor.getInt(cursor.getColumnIndex("ConFactor"));
                                    }
                                    cursor.close();
                                }
                                // Every shown line is stored, taken or not; the other methods skip
                                // lines whose isSelect is 1.
                                mBuyData.put(data.MaterID + "" + data.SalesCategoryID, data);
                            }
                            freshBarPrice();
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            llBottom.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }

                        // The listener is set after setAdapter, so it reaches the rows when they
                        // are bound.
                        adapter = new DgRecycleAdapter(orderLines);
                        recyclerView.setAdapter(adapter);
                        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(DgRecycleAdapter.ContentViewHolder contentViewHolder) {

                            }

                            @Override
                            public void onItemLongClick(DgRecycleAdapter.ContentViewHolder contentViewHolder) {

                            }

                            @Override
                            public void onItemJiaClick(DgRecycleAdapter.ContentViewHolder contentViewHolder) {
                                // The plus and minus rows adjust the quantity by one through
                                // freshBuyNum, then refresh the totals and redraw only that row.
                                int position = contentViewHolder.getAdapterPosition();
                                DgOrderLine data = orderLines.get(position);
                                freshBuyNum(data, 1, true);
                                freshBarPrice();
                                adapter.notifyItemChanged(position);

                            }

                            @Override
                            public void onItemJianClick(DgRecycleAdapter.ContentViewHolder contentViewHolder) {
                                int position = contentViewHolder.getAdapterPosition();
                                DgOrderLine data = orderLines.get(position);
                                freshBuyNum(data, -1, true);
                                freshBarPrice();
                                adapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onItemCheckedClick(DgRecycleAdapter.ContentViewHolder contentViewHolder) {
                                int position = contentViewHolder.getAdapterPosition();
                                DgOrderLine data = orderLines.get(position);
                                // Unticking removes the line from mBuyData; ticking puts the same
                                // object back with its current RestQTY.
                                if (data.isSelect == 0) {
                                    data.isSelect = 1;
                                    mBuyData.remove(data.MaterID + "" + data.SalesCategoryID);
                                } else {
                                    data.isSelect = 0;
                                    mBuyData.put(data.MaterID + "" + data.SalesCategoryID, data);
                                }
                                freshBarPrice();
                                adapter.notifyItemChanged(position);
                            }
                        });
                    } else {
                        DialogUtil.showToast(result.getErrorMsg());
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
     * Recomputes the totals bar from the taken lines in mBuyData. Gross is the sum of RestQTY
     * times UnitPrice, discount the sum of RestQTY times Discount / OrderQTY, net is gross minus
     * discount, both rounded to two decimals first. With 3 at 10.00 whose Discount 6 is over
     * OrderQTY 6, and 2 at 5.00 with no discount, gross is 40.00, discount 3.00, net 37.00, two
     * materials and a quantity of 5.
     */
    private void freshBarPrice() {
        // A local map that shadows the buyData field, keyed by MaterID only, so one material taken
        // as both exchangeable and gift counts as a single material type.
        HashMap<String, DgOrderLine> buyData = new HashMap<>();
        double allAmount = 0;
        double allDiscount = 0;
        int buyNum = 0;
        for (DgOrderLine line : mBuyData.values()) {
            if (line.isSelect == 0) {
                allAmount = allAmount + line.RestQTY * line.UnitPrice;
                allDiscount = allDiscount + line.RestQTY * line.Discount / line.OrderQTY;
                // The quantity is a plain sum of RestQTY, so large and small units are added
                // together.
                buyNum = buyNum + line.RestQTY;
                buyData.put(line.MaterID, line);
            }
        }
        BigDecimal allMoney = StrUtil.formatBigDecimal(allAmount, "0.00");
        BigDecimal yhMoney = StrUtil.formatBigDecimal(allDiscount, "0.00");
        tvAllPrice.setText("¥" + allMoney);
        tvYhPrice.setText("¥" + yhMoney);
        tvTotalPrice.setText("¥" + allMoney.subtract(yhMoney));
        tvTotalPrice1.setText("¥" + allMoney.subtract(yhMoney));
        totalAmount = StrUtil.formatDouble(allMoney.subtract(yhMoney), "0.00");

        tvMaterType.setText(StrUtil.nullToStr(buyData.size()));
        tvMaterNum.setText(StrUtil.nullToStr(buyNum));

    }

    /**
     * Rows for the order lines; mList is the same list object as orderLines, so a position here
     * indexes both.
     */
    private class DgRecycleAdapter extends RecyclerView.Adapter<DgRecycleAdapter.ContentViewHolder> {
        private List<DgOrderLine> mList;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public DgRecycleAdapter(List<DgOrderLine> list) {
            mList = list;
        }

        @Override
        public DgRecycleAdapter.ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = View.inflate(manageActivity, R.layout.dgdd_list_item, null);
            return new DgRecycleAdapter.ContentViewHolder(root);
        }

        @Override
        public void onBindViewHolder(final DgRecycleAdapter.ContentViewHolder holder, final int position) {
            final DgOrderLine data = mList.get(position);
            // Loads the thumbnail from the image path with the goods drawable as placeholder.
            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), data.ThumbnailMaterPhotoURL);
            // The llLog block is hidden for exchangeable lines (category 11) and shown for every
            // other category.
            holder.llLog.setVisibility(data.SalesCategoryID == 11 ? View.GONE : View.VISIBLE);
            holder.tvMaterName.setText(StrUtil.nullToStr(data.MaterName));
            holder.tvMaterCode.setText(StrUtil.nullToStr(data.MaterCode));
            if (IsShowPrice) {
                BigDecimal price = StrUtil.formatBigDecimal(data.UnitPrice, "0.00");
                holder.tvMaterPrice.setText("¥" + price);
            } else {
                holder.tvMaterPrice.setVisibility(View.INVISIBLE);

            }
            holder.tvMaterUnit.setText(StrUtil.nullToStr(data.UomCode));
            holder.tvDgNum.setText(StrUtil.nullToStr(data.OrderQTY));
            holder.tvDgUnit.setText(StrUtil.nullToStr(data.UomCode));
            holder.tvSxNum.setText(StrUtil.nullToStr(data.SalesQTY));
            holder.tvSxUnit.setText(StrUtil.nullToStr(data.UomCode));
            // Shows the current quantity; the watcher is not attached yet, so this setText does
            // not change the line.
            holder.etBuyNum.setText(StrUtil.nullToStr(data.RestQTY));
            if (data.isSelect == 0) {
                holder.ivCheck.setImageResource(R.drawable.check_slect_zhong);
            } else {
                holder.ivCheck.setImageResource(R.drawable.check_slect_gray);
            }

            // Treats the typed number as the new absolute quantity (push false) and refreshes the
            // totals without redrawing the row. An empty box is ignored, so clearing it leaves the
            // old quantity in place until a number is typed.
            final TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String num = s.toString();
                    if (num.length() == 0)
                        return;

                    freshBuyNum(data, StrUtil.nullToInt(num), false);
                    freshBarPrice();
                }
            };

            // 仅在输入框获得焦点时监听输入，避免 setText 触发数量刷新
            holder.etBuyNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        holder.etBuyNum.addTextChangedListener(watcher);

                    } else {
                        holder.etBuyNum.removeTextChangedListener(watcher);
                    }
                }
            });
            setOnListtener(holder);
        }

        /**
         * Does nothing when no listener is set; otherwise each of the five touch targets forwards
         * its holder to the matching callback.
         */
        protected void setOnListtener(final ContentViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);

                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });

                holder.ivJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });
                holder.ivJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                });
                holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemCheckedClick(holder);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Holds the row views; ivJia and ivJian trigger onItemJiaClick and onItemJianClick, and
         * etBuyNum is the quantity box.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivMaterIcon;
            public TextView tvMaterName;
            public TextView tvMaterCode;
            public TextView tvMaterPrice;
            public TextView tvMaterUnit;
            public ImageView ivJia;
            public ImageView ivJian;
            public EditText etBuyNum;
            public TextView tvDgNum;
            public TextView tvDgUnit;
            public TextView tvSxNum;
            public TextView tvSxUnit;
            public ImageView ivCheck;
            public LinearLayout llLog;

            public ContentViewHolder(View itemView) {
                super(itemView);
                ivCheck = itemView.findViewById(R.id.ivCheck);
                ivMaterIcon = itemView.findViewById(R.id.ivMaterIcon);
                llLog = itemView.findViewById(R.id.llLog);
                tvMaterName = itemView.findViewById(R.id.tvMaterName);
                tvMaterCode = itemView.findViewById(R.id.tvMaterCode);
                tvMaterPrice = itemView.findViewById(R.id.tvMaterPrice);
                tvMaterUnit = itemView.findViewById(R.id.tvMaterUnit);
                tvDgNum = itemView.findViewById(R.id.tvDgNum);
                tvDgUnit = itemView.findViewById(R.id.tvDgUnit);
                tvSxNum = itemView.findViewById(R.id.tvSxNum);
                tvSxUnit = itemView.findViewById(R.id.tvSxUnit);
                ivJia = itemView.findViewById(R.id.item_menu_content_jia);
                ivJian = itemView.findViewById(R.id.item_menu_content_jian);
                etBuyNum = itemView.findViewById(R.id.item_menu_content_number);
            }


        }

    }

    /**
     * Changes the quantity of a line and keeps mBuyData in step with it. The stored object is used
     * when present, else the row's own object. push true adds num to RestQTY and push false
     * replaces it. A line not taken is removed, a quantity of zero or less is clamped to 0 and
     * removed, and any other line is stored. From RestQTY 1, minus gives 0 and removes the line;
     * plus then gives 1 and stores it again. isSelect is not changed here.
     */
    private void freshBuyNum(DgOrderLine data, int num, boolean push) {

        DgOrderLine data0 = mBuyData.get(data.MaterID + "" + data.SalesCategoryID);
        if (data0 == null) {
            data0 = data;
        }
        if (push) {
            data0.RestQTY = StrUtil.nullToInt(data0.RestQTY) + num;
        } else {
            data0.RestQTY = num;
        }
        if (data.isSelect == 1) {
            mBuyData.remove(data.MaterID + "" + data.SalesCategoryID);
        } else if (data0.RestQTY <= 0) {
            data0.RestQTY = 0;
            mBuyData.remove(data.MaterID + "" + data.SalesCategoryID);
        } else {
            mBuyData.put(data.MaterID + "" + data.SalesCategoryID, data0);
        }
    }

    /**
     * A confirmed choice from DgddSelect (request 901) closes this page too, passing its five
     * extras on unchanged to this page's caller; data must not be null then. Any other result only
     * reaches the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 901 && resultCode == Activity.RESULT_OK) {
            //接收数据
            Intent it = new Intent();
            it.putExtra("addData", data.getSerializableExtra("addData"));
            it.putExtra("planOrderId", data.getStringExtra("planOrderId"));
            it.putExtra("objs", data.getSerializableExtra("objs"));
            it.putExtra("isCommit", data.getBooleanExtra("isCommit", false));
            it.putExtra("allData", data.getSerializableExtra("allData"));
            finishFragmentWhitReslut(Activity.RESULT_OK, it);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * List adapter over orderList showing order number and name. Unlike the lines, a header with
     * isSelect 1 is drawn ticked.
     */
    private class DgddAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orderList.size();
        }

        @Override
        public Object getItem(int position) {
            return orderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DgddViewHolder viewHolder;
            // New row views are inflated once and their lookups kept in a tag; reused views read
            // the holder back from the tag.
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.spinner_dgdd_item, null);

                viewHolder = new DgddViewHolder();
                viewHolder.ivSelect = convertView.findViewById(R.id.ivSelect);
                viewHolder.tvOrderNo = convertView.findViewById(R.id.tvOrderNo);
                viewHolder.tvOrderName = convertView.findViewById(R.id.tvOrderName);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (DgddViewHolder) convertView.getTag();
            }
            DgOrderHeader data = orderList.get(position);
            if (data.isSelect == 1) {
                viewHolder.ivSelect.setImageResource(R.drawable.check_slect_zhong);
            } else {
                viewHolder.ivSelect.setImageResource(R.drawable.check_slect_gray);
            }
            // A null or empty fbookname hides the name view instead of showing a blank line.
            if (data.fbookname != null && data.fbookname.length() > 0) {
                viewHolder.tvOrderName.setVisibility(View.VISIBLE);
                viewHolder.tvOrderName.setText(StrUtil.nullToStr(data.fbookname));
            } else {
                viewHolder.tvOrderName.setVisibility(View.GONE);
            }
            viewHolder.tvOrderNo.setText(StrUtil.nullToStr(data.OrderNo));
            return convertView;
        }

        private class DgddViewHolder {
            private ImageView ivSelect;
            private TextView tvOrderNo;
            private TextView tvOrderName;
        }
    }

    /**
     * Row events that DgRecycleAdapter forwards with the holder; getLineData supplies the
     * handlers, where only the plus, minus and check events change data.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(DgRecycleAdapter.ContentViewHolder contentViewHolder);

        void onItemLongClick(DgRecycleAdapter.ContentViewHolder contentViewHolder);

        void onItemJiaClick(DgRecycleAdapter.ContentViewHolder contentViewHolder);

        void onItemJianClick(DgRecycleAdapter.ContentViewHolder contentViewHolder);

        void onItemCheckedClick(DgRecycleAdapter.ContentViewHolder contentViewHolder);
    }


}
