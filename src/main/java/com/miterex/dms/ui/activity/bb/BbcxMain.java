/*
 * Shows a customer sales report in a SmartTable and keeps its filters in a right-hand drawer.
 * onCreate restores the saved customer-type and material-type conditions from
 * Report_Condition_Value (rows "2" and "3", ModuleID 'bbcx'), loads customer types from
 * Bas_CustType, starts the online load of the material-type tree and sets a seven-day date range
 * before calling getData. getData turns the filter state (text views, toggle-button tags and the
 * ID strings) into a SyncDown_Order_REPORT request, then rebuilds the table and the quantity and
 * amount totals from the reply. Customer and material choices come back from other activities
 * through onActivityResult. Material types are picked in a two-pane popup whose adapters share
 * datas and SELECT_INDEX, and saveDatas turns the checked entries into the comma-joined strings
 * that getData sends.
 */
package com.miterex.dms.ui.activity.bb;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.IBackgroundFormat;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;
import com.bin.david.form.data.format.draw.MultiLineDrawFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.CustomerSaleModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppR;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BbcxMain extends BaseActivity {
    private View root;
    private DrawerLayout lay_drawerlayout;

    private TextView tvCustoType;
    private TextView etCustoName;
    private TextView etMaterName;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvCz;
    private TextView tvSure;
    private View right_lay;
    private ImageView ivClearCust;
    private ImageView ivClearMater;

    /**
     * Runs parallel to custTypeList: slot 0 holds the empty ID for the "全部" entry, and slot i
     * holds the ID of the i-th row read from Bas_CustType, so a picker position indexes both.
     */
    private String[] custTypeID;//客户类型id
    private List<String> custTypeList;
    /**
     * Customer type ID sent as CustTypeID; an empty value stands for the "全部" choice.
     */
    private String mCustTypeID;

    /**
     * Selected customers as returned by SelectCustMain; it is handed back to that activity on the
     * next launch so the earlier selection can be shown.
     */
    private HashMap<String, CustomerData> custList;
    private String custNames;
    /**
     * Customer IDs string from SelectCustMain, sent unchanged as the customerid parameter.
     */
    private String custIds;
    /**
     * Selected materials as returned by SelectMaterMain; it is passed back the same way as
     * custList.
     */
    private HashMap<String, BasMaterielData> materList;
    private String materNames;
    /**
     * Material IDs string from SelectMaterMain, sent unchanged as the materid parameter.
     */
    private String materIds;
    private SmartTable<CustomerSaleModel> mSmartTable;
    private List<CustomerSaleModel> saleInfoList;
    private List<BasMaterTypeData> typeDatas;//服务器商品类别数据
    /**
     * First-level categories for the popup; in each one, dataList index 0 is a "全部" placeholder
     * with an empty ID and the real child categories follow.
     */
    private List<BaseMaterType> datas;//商品类别数据
    /**
     * Position of the highlighted first-level category. LeftAdapter uses it for highlighting and
     * the right pane shows datas.get(SELECT_INDEX).dataList; it keeps its value between popup
     * openings.
     */
    private int SELECT_INDEX;
    private TableData<CustomerSaleModel> tableData;

    private TextView tvSelectType;
    private TextView tvSales;
    private TextView tvMoney;

    private String dgOrderType;
    /**
     * Codes for the three order-type buttons dgdd_select1..3, in button order; getData
     * concatenates the codes of the selected buttons.
     */
    private String[] dgState = new String[]{"0", "1", "2"};
    /**
     * Comma-joined IDs of the saved material types, built by saveDatas and sent as MaterTypeID;
     * materTypeNameStr holds the matching names for display.
     */
    private String materTypeIdStr;
    private String materTypeNameStr;
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    private PopupWindow typePopu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The inflated root is kept because the toggle buttons are looked up on it by generated
        // IDs and the popups anchor to it.
        root = View.inflate(this, R.layout.bbcx_main, null);
        setContentView(root);
        Utils.initStatusBar(this, 1, false);

        TextView txtTop = findViewById(R.id.txtTop);
        txtTop.setText(StrUtil.nullToStr(getIntent().getStringExtra("reportName")));

        right_lay = findViewById(R.id.right_lay);
        // Registering a listener makes the drawer panel clickable, so taps on its empty areas are
        // consumed by the panel instead of reaching the views underneath.
        right_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The first category is highlighted when the popup first opens; getMaterTypeOnline fills
        // datas asynchronously, so the popup is only usable after the reply arrives.
        SELECT_INDEX = 0;
        getMaterTypeOnline();

        ImageView ivBack = findViewById(R.id.left);
        ivBack.setImageResource(R.drawable.back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lay_drawerlayout = findViewById(R.id.lay_drawerlayout);
        ImageView ivShaixuan = findViewById(R.id.right);
        ivShaixuan.setImageResource(R.drawable.shaixuan_white);
        ivShaixuan.setVisibility(View.VISIBLE);
        ivShaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_drawerlayout.openDrawer(GravityCompat.END);
            }
        });
        mSmartTable = findViewById(R.id.smartTable);
        etCustoName = findViewById(R.id.etCustoName);
        etMaterName = findViewById(R.id.etMaterName);
        tvCustoType = findViewById(R.id.tvCustoType);
        tvStartTime = findViewById(R.id.tvStartTime);
        tvEndTime = findViewById(R.id.tvEndTime);
        tvCz = findViewById(R.id.tvCz);
        tvSure = findViewById(R.id.tvSure);
        tvSelectType = findViewById(R.id.tvSelectType);
        tvSales = findViewById(R.id.tvSales);
        tvMoney = findViewById(R.id.tvMoney);
        // The cursor is only counted here; its rows are copied further down, after the toggle
        // buttons and dates are set up.
        Cursor cursor = TrSetData.getDbUser().getRawSql("select * from Bas_CustType", null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
        }
        // One extra slot for the "全部" entry, so with 3 rows in Bas_CustType the array has 4
        // entries and index 3 is the last type.
        custTypeID = new String[count + 1];
        custTypeList = new ArrayList<>();
        custTypeList.add("全部");
        custTypeID[0] = "";
        // Restores the customer-type condition saved under id "2" by the drawer's confirm button;
        // if no row exists, both ID and label are empty.
        mCustTypeID = getConId("2");
        tvCustoType.setText(getConName("2"));

        // Restores the material-type condition saved under id "3" by saveDatas or the confirm
        // button.
        materTypeIdStr = getConId("3");
        materTypeNameStr = getConName("3");
        tvSelectType.setText(StrUtil.nullToStr(materTypeNameStr));

        // Each product-kind toggle keeps its selection as a Boolean tag that getData reads; all
        // three start unselected, since the saved conditions do not include them.
        for (int i = 0; i < 3; i++) {
            View view = root.findViewById(AppR.getId("cplx_select" + (i + 1)));
            view.setOnClickListener(typeListen);
            view.setTag(false);
        }
        // Order-type buttons use the single-choice listener; their Boolean tags are also read by
        // getData.
        for (int i = 0; i < 3; i++) {
            View view = root.findViewById(AppR.getId("dgdd_select" + (i + 1)));
            view.setOnClickListener(listen);
            view.setTag(false);
        }
        // The first order-type button (code "0") starts selected, so the first query has a Type
        // value.
        View view = root.findViewById(AppR.getId("dgdd_select" + 1));
        view.setTag(true);
        setState(view, true, 2);
        // End date is today and start date is six days earlier, giving a seven-day span that
        // includes both ends, e.g. ending on day 10 starts on day 4.
        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
        // Rows are copied starting at index 1 so that index 0 stays reserved for "全部"; CustTypeID
        // and CustTypeName stay aligned by position.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int i = 1;
                do {
                    custTypeID[i++] = cursor.getString(cursor.getColumnIndex("CustTypeID"));
                    custTypeList.add(cursor.getString(cursor.getColumnIndex("CustTypeName")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // Listeners are attached only after every view field is assigned, and the first report
        // query runs with the restored defaults.
        listener();
        getData(); //刷新表格
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }

    private View.OnClickListener listenMulti = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Flips the Boolean tag and restyles only this view, leaving the other buttons in its
            // group untouched.
            boolean isSelect = !(boolean) v.getTag();
            v.setTag(isSelect);
            setState(v, isSelect, 2);
        }
    };

    private View.OnClickListener listen = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicking an already selected button keeps it selected, so this group cannot be
            // emptied by clicks; every other order-type button is then cleared.
            v.setTag(true);
            setState(v, true, 2);
            for (int i = 0; i < 3; i++) {
                View otherView = root.findViewById(AppR.getId("dgdd_select" + (i + 1)));
                if (v.getId() != otherView.getId()) {
                    otherView.setTag(false);
                    setState(otherView, false, 2);
                }
            }
        }
    };

    private View.OnClickListener typeListen = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Toggles the clicked product-kind button and clears the other two, so at most one is
            // selected but none may be.
            boolean isSelect = !(boolean) v.getTag();
            v.setTag(isSelect);
            setState(v, isSelect, 2);
            for (int i = 0; i < 3; i++) {
                View otherView = root.findViewById(AppR.getId("cplx_select" + (i + 1)));
                if (v.getId() != otherView.getId()) {
                    otherView.setTag(false);
                    setState(otherView, false, 2);
                }
            }
        }
    };

    //设置选中状态，type决定背景样式
    private void setState(View view, boolean isSelect, int type) {
        // The label is found by the tag "text" inside the button layout. type 1 picks the round
        // shapes and any other value picks the button shapes; every call in this class passes 2.
        TextView tvContent = view.findViewWithTag("text");
        if (isSelect) {
            tvContent.setTextColor(getResources().getColor(R.color.white));
            if (type == 1) {
                tvContent.setBackgroundResource(R.drawable.shape_round3);
            } else {
                tvContent.setBackgroundResource(R.drawable.shape_btn_bg);
            }
        } else {
            tvContent.setTextColor(getResources().getColor(R.color.top_bg_color));
            if (type == 1) {
                tvContent.setBackgroundResource(R.drawable.shape_round2);
            } else {
                tvContent.setBackgroundResource(R.drawable.shape_btn_bg1);
            }
        }
    }

    //获取保存的条件名称
    private String getConName(String id) {
        // Returns the set_name of the first matching condition row, or an empty string when no row
        // exists or the cursor is null.
        String name = "";
        DBUtil dbUser = TrSetData.getDbUser();
        Cursor cursor = dbUser.getRawSql("select * from Report_Condition_Value where id='" + id + "' and ModuleID='bbcx'", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                name = cursor.getString(cursor.getColumnIndex("set_name"));
            }
            cursor.close();
        }
        return name;
    }

    //获取保存的条件ID
    private String getConId(String id) {
        // Same lookup as getConName, but returns the set_value column, i.e. the stored ID string.
        String value = "";
        DBUtil dbUser = TrSetData.getDbUser();
        Cursor cursor = dbUser.getRawSql("select * from Report_Condition_Value where id='" + id + "' and ModuleID='bbcx'", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                value = cursor.getString(cursor.getColumnIndex("set_value"));
            }
            cursor.close();
        }
        return value;
    }

    //动态获取数据
    private void getData() {
        // Builds Type from the selected order-type buttons in order, e.g. only the second button
        // selected gives "1", and the first and third together would give "02".
        StringBuilder typeSb = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            View view = root.findViewById(AppR.getId("dgdd_select" + (i + 1)));
            if ((boolean) view.getTag()) {
                typeSb.append(dgState[i]);
            }
        }
        // Product-kind buttons map to codes 11, 12 and 13 by position, e.g. selecting the third
        // button yields "13".
        StringBuilder matertypeSb = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            View view = root.findViewById(AppR.getId("cplx_select" + (i + 1)));
            if ((boolean) view.getTag()) {
                matertypeSb.append(i + 11);
            }
        }

        String url = DMSGlobalService.getAPIPageDownloadZIP(this);
        TableModel model = new TableModel("SyncDown_Order_REPORT");
        // Each parameter is passed through StrUtil.nullToStr, so customer and material filters
        // that were never chosen are sent as their null-handled form instead of null.
        model.addParams("customerid", StrUtil.nullToStr(custIds));
        model.addParams("CustTypeID", StrUtil.nullToStr(mCustTypeID));
        model.addParams("MaterTypeID", StrUtil.nullToStr(materTypeIdStr));
        model.addParams("materid", StrUtil.nullToStr(materIds));
        // Dates are sent as the text shown in the drawer, in yyyy-MM-dd form as written by the
        // date pickers and onCreate.
        model.addParams("Frtime", StrUtil.nullToStr(tvStartTime.getText()));
        model.addParams("EndTime", StrUtil.nullToStr(tvEndTime.getText()));
        model.addParams("Type", typeSb.toString());
        // With no product kind selected, the integer 0 is sent instead of an empty string.
        model.addParams("SalesCategoryID", (!TextUtils.isEmpty(matertypeSb.toString()))
                ? matertypeSb.toString() : 0);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(true, new TableModel[]{model});
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(reqModel);
        Log.i("ok", "body:" + json);
        // The request body is the Gson-serialized BaseReqModel; results are handled in the
        // processing callback.
        DMSAsynTask.create(this).addLoginComm().setParameter(url).setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        // A transport-level success is decoded from the GZip payload before the
                        // service-level flags are checked.
                        if (dataResult.isResult()) {
                            Type retType = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObjByGZip(dataResult, retType);
                            BaseResModel<BaseModel> retModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                            // isResult2 is checked before retModel is used; when it fails, the
                            // reply's info is shown and the table keeps its previous rows.
                            if (!dataResult.isResult2()) {
                                DialogUtil.showToast(dataResult.getInfo());
                                return;
                            }
                            if (retModel.isResult()) {
                                saleInfoList = retModel.getData().getSyncDown_Order_REPORT();
                                // An empty result only raises a toast; loadTableData still runs so
                                // the previous rows are replaced by the empty list.
                                if (saleInfoList == null || saleInfoList.size() == 0) {
                                    DialogUtil.showToast("暂无数据");
                                }
                                loadTableData(saleInfoList);
                                // Totals start at 0.00 so an empty result shows zero; null QTY or
                                // Price values go through nullToBigDecimal, e.g. rows with QTY 2
                                // and 3 give 5.00.
                                BigDecimal zeroSales = new BigDecimal("0.00");
                                BigDecimal zeroMoneys = new BigDecimal("0.00");

                                if (saleInfoList != null && saleInfoList.size() > 0) {
                                    for (int i = 0; i < saleInfoList.size(); i++) {
                                        CustomerSaleModel saleModel = saleInfoList.get(i);
                                        zeroSales = zeroSales.add(StrUtil.nullToBigDecimal(saleModel.QTY));
                                        zeroMoneys = zeroMoneys.add(StrUtil.nullToBigDecimal(saleModel.Price));
                                    }
                                }
                                // Totals are formatted by StrUtil.num2thousand00 before display.
                                tvSales.setText(StrUtil.num2thousand00(StrUtil.nullToStr(zeroSales)));
                                tvMoney.setText(StrUtil.num2thousand00(StrUtil.nullToStr(zeroMoneys)));

                            } else {
                                DialogUtil.showToast(retModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");
    }

    //加载表格数据
    private void loadTableData(List<CustomerSaleModel> datas) {
        // The second argument of each Column names the CustomerSaleModel field the table reads, so
        // renaming a model field needs a matching change here.
        Column<String> colId = new Column<String>("客户名称", "Name");
        Column<String> customerType = new Column<String>("客户类型", "CustTypeName");
        Column<String> kc = new Column<String>("商品编码", "MaterCode");
        Column<String> marqueYearsMonth = new Column<String>("商品名称", "MaterName");
        Column<String> cydgc = new Column<String>("订单销量", "QTY");
        Column<String> myname = new Column<String>("订单金额", "Price");

        // A fresh TableData is built on every query and replaces the table's previous data.
        tableData = new TableData<>("客户销量表", datas
                , colId, customerType, kc, marqueYearsMonth, cydgc, myname);
        mSmartTable.setTableData(tableData);
        // The customer-name column stays fixed while scrolling sideways and wraps its text within
        // a 350-pixel width.
        colId.setFixed(true);
        colId.setDrawFormat(new MultiLineDrawFormat<String>(350));
        colId.setTextAlign(Paint.Align.LEFT);
        kc.setTextAlign(Paint.Align.LEFT);
        marqueYearsMonth.setTextAlign(Paint.Align.LEFT);
        cydgc.setTextAlign(Paint.Align.RIGHT);
        myname.setTextAlign(Paint.Align.RIGHT);
        // Title and sequence headers are hidden so that only the column titles and data rows show.
        mSmartTable.getConfig().setColumnTitleStyle(new FontStyle(40, getResources().getColor(R.color.black)))
                .setShowTableTitle(false)
                .setShowYSequence(false) //设置显示序列（左侧动态竖列、序号）
                .setShowXSequence(false);
        mSmartTable.getConfig().setContentCellBackgroundFormat(new ICellBackgroundFormat<CellInfo>() {
            @Override
            public void drawBackground(Canvas canvas, Rect rect, CellInfo cellInfo, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                // Rows alternate colours: even rows are white and odd rows use the report
                // background colour.
                paint.setColor(cellInfo.row % 2 == 0 ? getResources().getColor(R.color.white) : getResources().getColor(R.color.color_report_bg));
                canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
            }

            @Override
            public int getTextColor(CellInfo cellInfo) {
                // The column is recognised by its title text, so this string must match the title
                // given to colId above.
                if ("客户名称".equals(cellInfo.column.getColumnName())) {
                    return getResources().getColor(R.color.black);
                } else {
                    return getResources().getColor(R.color.light_gray);
                }
            }
        });
        // Column titles share the odd-row background colour; the chained calls set title and cell
        // padding in dp converted to pixels.
        mSmartTable.getConfig().setColumnTitleBackground(new IBackgroundFormat() {
            @Override
            public void drawBackground(Canvas canvas, Rect rect, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getResources().getColor(R.color.color_report_bg));
                canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
            }
        })
            .setColumnTitleVerticalPadding(Utils.Dp2Px(this, 13))
            .setColumnTitleHorizontalPadding(Utils.Dp2Px(this, 10))
            .setVerticalPadding(Utils.Dp2Px(this, 13))
            .setHorizontalPadding(Utils.Dp2Px(this, 10));
    }

    private void showPopu(BaseAdapter adapter) {
        // Full-width popup with a fixed height of 450 pixels; the field typePopu is shared so the
        // cancel button and the item listener can dismiss it.
        typePopu = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, 450);
        View view = LayoutInflater.from(this).inflate(R.layout.popu_list, null);
        TextView tvQx = view.findViewById(R.id.tvQx);
        tvQx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typePopu.dismiss();
            }
        });
        // The list and its item click handling are attached before the content view is set on the
        // popup.
        loadType(view, adapter);

        typePopu.setContentView(view);
        ColorDrawable color = new ColorDrawable(Color.parseColor("#f7f9fe"));
        typePopu.setBackgroundDrawable(color);
        typePopu.setOutsideTouchable(false);
        typePopu.setFocusable(true);
        typePopu.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        typePopu.setAnimationStyle(R.style.AnimBottom);
    }

    private void loadType(View view, BaseAdapter adapter) {
        ListView listview = view.findViewById(R.id.listview);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int i, long l) {
                typePopu.dismiss();
                // The clicked position indexes custTypeID directly, so the adapter passed in must
                // list the types in the same order as custTypeList.
                mCustTypeID = custTypeID[i];
            }
        });
    }

    private void showMaterTypePopu() {
        // datas is empty until the online category load has finished, so opening the popup before
        // then only shows a toast.
        if (datas == null || datas.size() == 0) {
            DialogUtil.showToast("暂无可供选择的商品类型");
            return;
        }
        DBUtil dbUser = TrSetData.getDbUser();
        Cursor cursor;
        // Every detail's isChecked flag is reloaded from Base_MaterType_Select, so changes made in
        // an earlier popup that were closed without confirming are dropped; the "全部" placeholder
        // is checked too and later recomputed by RightAdapter.
        for (int i = 0; i < datas.size(); i++) {
            BaseMaterType dataObj = datas.get(i);
            if (dataObj.dataList != null && dataObj.dataList.size() > 0) {
                for (int j = 0; j < dataObj.dataList.size(); j++) {
                    BaseMaterTypeDetail model = dataObj.dataList.get(j);
                    cursor = dbUser.getRawSql("select * from Base_MaterType_Select where MaterTypeID='" + model.MaterTypeID + "' and ModuleID='bbcx'", null);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            model.isChecked = true;
                        } else {
                            model.isChecked = false;
                        }
                        cursor.close();
                    }
                }
            }
        }

        // 实例化弹出窗体
        final PopupWindow menuWindow = new PopupWindow();
        View view = View.inflate(this, R.layout.mater_type_select, null);
        ListView lvLeft = view.findViewById(R.id.lvLeft);
        leftAdapter = new LeftAdapter();
        lvLeft.setAdapter(leftAdapter);
        final ListView lvRight = view.findViewById(R.id.lvRight);
        // The right pane opens on the last highlighted category; a new RightAdapter wraps that
        // category's dataList, so toggling mutates the shared models in datas.
        rightAdapter = new RightAdapter(datas.get(SELECT_INDEX).dataList);
        lvRight.setAdapter(rightAdapter);
        // Switching categories redraws the left highlight and swaps in a new right adapter for the
        // chosen category's list.
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SELECT_INDEX = i;
                leftAdapter.notifyDataSetChanged();
                rightAdapter = new RightAdapter(datas.get(SELECT_INDEX).dataList);
                lvRight.setAdapter(rightAdapter);
            }
        });
        // 设置弹出窗体的View
        menuWindow.setContentView(view);
        // 设置弹出窗体的宽
        menuWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        //控制显示的模块大小
        menuWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        menuWindow.setFocusable(true);
        // 设置弹出窗体动画效果
        menuWindow.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        menuWindow.setBackgroundDrawable(dw);
        // The popup is shown at the bottom of the root view, and the activity window is dimmed to
        // alpha 0.7 while it is open.
        menuWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        // Dismissal restores full window alpha, whichever button or gesture closes the popup.
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        TextView tvClear = view.findViewById(R.id.tvClear);
        TextView tvSure = view.findViewById(R.id.tvSure);
        // Clearing unchecks every detail, deletes the saved selection and the id 3 condition at
        // once, and empties the label; the popup stays open and no query runs.
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datas != null && datas.size() > 0) {
                    for (int i = 0; i < datas.size(); i++) {
                        BaseMaterType dataObj = datas.get(i);
                        if (dataObj == null) {
                            continue;
                        }
                        if (dataObj.dataList != null && dataObj.dataList.size() > 0) {
                            for (int j = 0; j < dataObj.dataList.size(); j++) {
                                BaseMaterTypeDetail model = dataObj.dataList.get(j);
                                model.isChecked = false;
                            }
                        }
                    }
                }
                DBUtil dbUtil = TrSetData.getDbUser();
                dbUtil.execSQL("delete from Base_MaterType_Select where ModuleID='bbcx'");
                dbUtil.execSQL("delete from Report_Condition_Value where id=3 and ModuleID='bbcx'");

                materTypeIdStr = "";
                materTypeNameStr = "";
                tvSelectType.setText(StrUtil.nullToStr(materTypeNameStr));
                leftAdapter.notifyDataSetChanged();
                rightAdapter.notifyDataSetChanged();
            }
        });

        // Confirm persists the checked entries through saveDatas before closing; the report itself
        // is refreshed only by the drawer's confirm or reset buttons.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDatas();
                menuWindow.dismiss();
            }
        });
    }

    //在线获取商品分类数据
    private void getMaterTypeOnline() {
        // datas is replaced at the start of the request, so until the reply arrives the popup
        // treats the category list as empty.
        datas = new ArrayList<>();
        String url = DMSGlobalService.getAPIPageDownload(this);
        TableModel model = new TableModel("Bas_MaterType");
        model.addParams("WSID", TrSetData.WSID);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{model});
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(reqModel);
        DMSAsynTask.create(this).addLoginComm().setParameter(url).setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            Type retType = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // This reply is decoded with jsonToObj, not the GZip variant used by
                            // getData, because it comes from the plain download endpoint.
                            DMSGlobalService.jsonToObj(dataResult, retType);
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (!dataResult.isResult2()) {
                                DialogUtil.showToast(dataResult.getInfo());
                                return;
                            }
                            if (resModel.isResult()) {
                                DBUtil dbUser = TrSetData.getDbUser();
                                typeDatas = resModel.getData().getBas_MaterType();
                                if (typeDatas != null && typeDatas.size() > 0) {
                                    for (int i = 0; i < typeDatas.size(); i++) {
                                        BasMaterTypeData bmtd = typeDatas.get(i);
                                        // A level-1 category is added only if some level-2 entry
                                        // names it as ParentID; the break adds it once no matter
                                        // how many children it has.
                                        if (bmtd.Level == 1) {//获取所有一级菜单
                                            for (int j = 0; j < typeDatas.size(); j++) {
                                                BasMaterTypeData child = typeDatas.get(j);
                                                if (child.Level == 2) {//获取所有某一个一级菜单的子菜单
                                                    if (bmtd.MaterTypeID.equals(child.ParentID)) {
                                                        //缓存一级菜单
                                                        BaseMaterType mt = new BaseMaterType();
                                                        mt.MaterTypeID = bmtd.MaterTypeID;
                                                        mt.MaterTypeName = bmtd.MaterTypeName;
                                                        datas.add(mt);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    Cursor cursor;
                                    if (datas != null && datas.size() > 0) {
                                        for (int i = 0; i < datas.size(); i++) {
                                            BaseMaterType dataObj = datas.get(i);
                                            // Each first-level category gets a fresh list whose
                                            // index 0 is the "全部" placeholder with an empty ID;
                                            // RightAdapter and saveDatas rely on this position.
                                            dataObj.dataList = new ArrayList<>();
                                            BaseMaterTypeDetail dd = new BaseMaterTypeDetail();
                                            dd.MaterTypeName = "全部";
                                            dd.MaterTypeID = "";
                                            dataObj.dataList.add(dd);
                                            for (int j = 0; j < typeDatas.size(); j++) {
                                                BasMaterTypeData mic = typeDatas.get(j);

                                                // Any entry whose ParentID equals this category's ID
                                                // becomes a child, without a Level check.
                                                if (mic.ParentID != null
                                                        && mic.ParentID.length() > 0
                                                        && mic.ParentID.equals(dataObj.MaterTypeID)) {
                                                    BaseMaterTypeDetail model = new BaseMaterTypeDetail();
                                                    model.MaterTypeID = mic.MaterTypeID;
                                                    model.MaterTypeName = mic.MaterTypeName;
                                                    model.ParentID = mic.ParentID;

                                                    // A child starts checked when its ID has a row in
                                                    // Base_MaterType_Select for this module, i.e. when
                                                    // it was confirmed earlier.
                                                    cursor = dbUser.getRawSql("select * from Base_MaterType_Select where MaterTypeID='" + model.MaterTypeID + "' and ModuleID='bbcx'", null);
                                                    if (cursor != null) {
                                                        if (cursor.getCount() > 0) {
                                                            model.isChecked = true;
                                                        } else {
                                                            model.isChecked = false;
                                                        }
                                                        cursor.close();
                                                    }
                                                    dataObj.dataList.add(model);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                DialogUtil.showToast(resModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");
    }

    //查询本地数据缓存
    private void loadBasMaterType() {
        // Builds the same two-level structure as getMaterTypeOnline from the local Bas_MaterType
        // table, with the same "全部" placeholder at index 0.
        datas = new ArrayList<>();
        new ArrayList<>();
        BaseMaterType mt;
        BaseMaterTypeDetail dd;
        DBUtil dbUser = TrSetData.getDbUser();
        Cursor cursor = dbUser.getRawSql("select * from Bas_MaterType where Level=1", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    mt = new BaseMaterType();
                    mt.MaterTypeID = cursor.getString(cursor.getColumnIndex("MaterTypeID"));
                    mt.MaterTypeName = cursor.getString(cursor.getColumnIndex("MaterTypeName"));
                    // Children are matched by ParentID; a first-level category with no children is
                    // not added to datas.
                    Cursor cursor1 = dbUser.getRawSql("select * from Bas_MaterType where ParentID='" + mt.MaterTypeID + "'", null);
                    if (cursor1 != null) {
                        if (cursor1.getCount() > 0) {
                            mt.dataList = new ArrayList<>();
                            dd = new BaseMaterTypeDetail();
                            dd.MaterTypeName = "全部";
                            dd.MaterTypeID = "";
                            mt.dataList.add(dd);
                            cursor1.moveToFirst();
                            do {
                                BaseMaterTypeDetail model = new BaseMaterTypeDetail();
                                model.MaterTypeID = cursor1.getString(cursor1.getColumnIndex("MaterTypeID"));
                                model.MaterTypeName = cursor1.getString(cursor1.getColumnIndex("MaterTypeName"));
                                model.ParentID = cursor1.getString(cursor1.getColumnIndex("ParentID"));
                                // The saved selection sets each child's initial checked state, as
                                // in the online load.
                                Cursor cursor2 = dbUser.getRawSql("select * from Base_MaterType_Select where MaterTypeID='" + model.MaterTypeID + "' and ModuleID='bbcx'", null);
                                if (cursor2 != null) {
                                    if (cursor2.getCount() > 0) {
                                        model.isChecked = true;
                                    } else {
                                        model.isChecked = false;
                                    }
                                    cursor2.close();
                                }
                                mt.dataList.add(model);
                            } while (cursor1.moveToNext());
                            datas.add(mt);
                        }
                        cursor1.close();
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    private void listener() {
        // Request code 99 routes the customer result in onActivityResult; the current map is sent
        // along so the picker can show the earlier choice.
        etCustoName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BbcxMain.this, SelectCustMain.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("custList", custList);
                intent.putExtras(bundle);
                ActivityCompat.startActivityForResult(BbcxMain.this, intent, 99, null);
            }
        });
        ivClearCust = findViewById(R.id.ivClearCust);
        // Clearing empties the map in place, resets the shown names and the ID string; the next
        // query then sends no customer filter.
        ivClearCust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (custList != null) {
                    custList.clear();
                }
                etCustoName.setText("");
                custIds = "";
            }
        });
        // Request code 100 routes the material result in onActivityResult.
        etMaterName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BbcxMain.this, SelectMaterMain.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("materList", materList);
                intent.putExtras(bundle);
                ActivityCompat.startActivityForResult(BbcxMain.this, intent, 100, null);
            }
        });
        ivClearMater = findViewById(R.id.ivClearMater);
        ivClearMater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (materList != null) {
                    materList.clear();
                }
                etMaterName.setText("");
                materIds = "";
            }
        });

        // The picker shows custTypeList, and the selected position indexes both it and custTypeID,
        // e.g. position 0 picks "全部" with an empty ID.
        tvCustoType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (custTypeList != null && custTypeList.size() > 0) {
                    OptionsPickerView pvOptions = new OptionsPickerBuilder(BbcxMain.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            tvCustoType.setText(custTypeList.get(options1));
                            mCustTypeID = custTypeID[options1];
                        }
                    }).build();
                    // When a navigation bar is present, the picker's top bar gets right padding
                    // equal to the bar's height.
                    if (checkDeviceHasNavigationBar()) {
                        int visiH = getNavigationBarHeight();
                        RelativeLayout rlTopbar = (RelativeLayout) pvOptions.findViewById(R.id.rv_topbar);
                        rlTopbar.setPadding(0, 0, visiH, 0);
                    }
                    pvOptions.setPicker(custTypeList);
                    pvOptions.show();
                }
            }
        });

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen date is written back as yyyy-MM-dd text, and getData sends it in that
                // form.
                TimePickerView pvTime = new TimePickerBuilder(BbcxMain.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvStartTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                if (checkDeviceHasNavigationBar()) {
                    int visiH = getNavigationBarHeight();
                    RelativeLayout rlTopbar = (RelativeLayout) pvTime.findViewById(R.id.rv_topbar);
                    rlTopbar.setPadding(0, 0, visiH, 0);
                }
                // The picker opens on the date currently shown, parsed from the same yyyy-MM-dd
                // format.
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(BbcxMain.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvEndTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                if (checkDeviceHasNavigationBar()) {
                    int visiH = getNavigationBarHeight();
                    RelativeLayout rlTopbar = (RelativeLayout) pvTime.findViewById(R.id.rv_topbar);
                    rlTopbar.setPadding(0, 0, visiH, 0);
                }
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        // Reset clears every filter and deletes all saved conditions and material-type selections
        // for this module. It then restores the default order type, no product kind and the
        // seven-day range, closes the drawer and queries again; the flags in datas are reloaded
        // from the emptied table when the popup next opens.
        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etCustoName.setText("");
                custIds = "";
                if (custList != null) {
                    custList.clear();
                }
                tvCustoType.setText("");
                mCustTypeID = "";
                materTypeIdStr = "";
                materTypeNameStr = "";
                etMaterName.setText("");
                materIds = "";
                if (materList != null) {
                    materList.clear();
                }
                tvSelectType.setText("");
                DBUtil dbUser = TrSetData.getDbUser();
                dbUser.execSQL("delete from Report_Condition_Value where ModuleID='bbcx'");
                dbUser.execSQL("delete from Base_MaterType_Select where ModuleID='bbcx'");
                for (int i = 0; i < 3; i++) {
                    View view = root.findViewById(AppR.getId("dgdd_select" + (i + 1)));
                    if (i == 0) {
                        setState(view, true, 2);
                        view.setTag(true);
                    } else {
                        setState(view, false, 2);
                        view.setTag(false);
                    }
                }
                for (int i = 0; i < 3; i++) {
                    View view = root.findViewById(AppR.getId("cplx_select" + (i + 1)));
                    setState(view, false, 2);
                    view.setTag(false);
                }
                tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
                lay_drawerlayout.closeDrawers();
                //再提交
                getData(); //刷新表格
            }
        });

        // Confirm replaces this module's saved conditions with rows 2 (customer type) and 3
        // (material type) and then queries. The dates, customers, materials and toggle buttons are
        // sent with the query but not stored.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_drawerlayout.closeDrawers();
                DBUtil dbUser = TrSetData.getDbUser();
                dbUser.execSQL("delete from Report_Condition_Value where ModuleID='bbcx'");
                // Bound values follow the column order given here: id, set_name, set_value,
                // ModuleID.
                String sql = DBUtil.getInsertSQL("Report_Condition_Value", new String[]{"id", "set_name", "set_value", "ModuleID"});
                dbUser.execSQL(sql, new String[]{"2", StrUtil.nullToStr(tvCustoType.getText().toString()), StrUtil.nullToStr(mCustTypeID), "bbcx"});
                dbUser.execSQL(sql, new String[]{"3", StrUtil.nullToStr(materTypeNameStr), StrUtil.nullToStr(materTypeIdStr), "bbcx"});
                //再提交
                getData(); //刷新表格
            }
        });
        tvSelectType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMaterTypePopu();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 获取NavigationBar的高度
     */
    private int getNavigationBarHeight() {
        // getIdentifier returns 0 when the dimension is missing; this is called only after
        // checkDeviceHasNavigationBar returns true.
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.i("ok", "Navi height:" + height);
        return height;
    }

    /**
     * 判断设备是否存在NavigationBar
     */
    private boolean checkDeviceHasNavigationBar() {
        // Starts from the framework flag config_showNavigationBar when it exists, otherwise false.
        boolean hasNavigationBar = false;
        Resources rs = getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // The system property qemu.hw.mainkeys is read by reflection and overrides the flag:
            // "1" means hardware keys and no bar, "0" means a bar. Any reflection failure is
            // ignored and leaves the framework value.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }

    /**
     * Lists the first-level categories in datas, highlighting the one at SELECT_INDEX and showing
     * a dot when any of its entries is checked.
     */
    private class LeftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // datas is assigned in onCreate through getMaterTypeOnline before the adapter can be
            // created, so it is not null here.
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled through a holder stored in the view's tag, so every visual
            // property is set on each call to overwrite recycled state.
            ClassViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(BbcxMain.this, R.layout.matertype_select_left, null);
                holder = new ClassViewHolder();
                holder.ivDot = convertView.findViewById(R.id.ivDot);
                holder.tvTitle = convertView.findViewById(R.id.tvTitle);
                holder.llClass = convertView.findViewById(R.id.llClass);
                holder.line = convertView.findViewById(R.id.lineView);
                holder.hLine = convertView.findViewById(R.id.h_line);
                convertView.setTag(holder);
            } else {
                holder = (ClassViewHolder) convertView.getTag();
            }
            if (SELECT_INDEX == position) {
                holder.tvTitle.setTextColor(getResources().getColor(R.color.title_color));
                holder.llClass.setBackgroundColor(getResources().getColor(R.color.white));
                holder.tvTitle.getPaint().setFakeBoldText(true);
                holder.line.setBackgroundColor(getResources().getColor(R.color.top_bg_color));
            } else {
                holder.tvTitle.setTextColor(getResources().getColor(R.color.title_color));
                holder.llClass.setBackgroundColor(getResources().getColor(R.color.colorBg));
                holder.tvTitle.getPaint().setFakeBoldText(false);
                holder.line.setBackgroundColor(getResources().getColor(R.color.colorBg));
            }

            BaseMaterType item = datas.get(position);
            holder.tvTitle.setText(item.MaterTypeName);
            // Checking any entry, including the "全部" placeholder, shows the dot; the placeholder
            // is checked only when every real child is.
            boolean iisChecked = false;
            if (item != null) {
                if (item.dataList != null && item.dataList.size() > 0) {
                    for (int i = 0; i < item.dataList.size(); i++) {
                        BaseMaterTypeDetail nm = item.dataList.get(i);
                        if (nm.isChecked) {
                            iisChecked = true;
                            break;
                        }
                    }
                }
            }
            if (iisChecked) {
                holder.ivDot.setVisibility(View.VISIBLE);
            } else {
                holder.ivDot.setVisibility(View.INVISIBLE);
            }
            // The divider is hidden on the last row only.
            if (datas != null && datas.size() > 0) {
                if (position == datas.size() - 1) {
                    holder.hLine.setVisibility(View.INVISIBLE);
                } else {
                    holder.hLine.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        private class ClassViewHolder {
            ImageView ivDot;
            TextView tvTitle;
            LinearLayout llClass;
            View line;
            View hLine;

        }
    }

    /**
     * Shows one category's entries; details is the same list held in datas, so toggles change the
     * shared models directly and saveDatas sees them.
     */
    private class RightAdapter extends BaseAdapter {
        private List<BaseMaterTypeDetail> details;

        public RightAdapter(List<BaseMaterTypeDetail> details) {
            this.details = details;
        }

        @Override
        public int getCount() {
            // A category without a list shows no rows instead of failing.
            if (details == null) {
                return 0;
            } else {
                return details.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return details.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MenuViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(BbcxMain.this, R.layout.matertype_select_right, null);
                holder = new MenuViewHolder();
                holder.tvContent = convertView.findViewById(R.id.tvContent);
                holder.llCb = convertView.findViewById(R.id.llCb);
                holder.cb = convertView.findViewById(R.id.cb);
                holder.hLine = convertView.findViewById(R.id.h_line);
                convertView.setTag(holder);
            } else {
                holder = (MenuViewHolder) convertView.getTag();
            }
            final BaseMaterTypeDetail model = details.get(position);

            //重置是否全选
            int checkedCount = 0;
            // Recomputes the "全部" flag from the real entries at index 1 and up before drawing.
            // With 3 children of which 2 are checked, 2 < 3 leaves it unchecked; if only the
            // placeholder existed, 0 < 0 is false and it would show checked.
            for (int i = 0; i < details.size(); i++) {
                BaseMaterTypeDetail data = details.get(i);
                if (i != 0) {
                    if (data.isChecked) {
                        checkedCount += 1;
                    }
                }
            }
            if (checkedCount < details.size() - 1) {
                details.get(0).isChecked = false;
            } else {
                details.get(0).isChecked = true;
            }

            holder.tvContent.setText(model.MaterTypeName);
            if (model.isChecked) {
                holder.tvContent.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.cb.setChecked(true);
            } else {
                holder.tvContent.setTextColor(getResources().getColor(R.color.light_gray));
                holder.cb.setChecked(false);
            }
            if (details != null && details.size() > 0) {
                if (position == details.size() - 1) {
                    holder.hLine.setVisibility(View.INVISIBLE);
                } else {
                    holder.hLine.setVisibility(View.VISIBLE);
                }
            }
            // The checkbox itself ignores taps so the whole row container handles the click and
            // the flag stays the single source of state.
            holder.cb.setClickable(false);
            holder.llCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's model is captured final for this binding; toggling it and
                    // redrawing also refreshes the left pane's dot.
                    model.isChecked = !model.isChecked;
                    // Tapping "全部" copies its new state to every entry, e.g. checking it checks
                    // all three children.
                    if (position == 0) {//全选按钮点击
                        if (model.isChecked) {
                            for (int i = 0; i < details.size(); i++) {
                                BaseMaterTypeDetail data = details.get(i);
                                data.isChecked = true;
                            }
                        } else {
                            for (int i = 0; i < details.size(); i++) {
                                BaseMaterTypeDetail data = details.get(i);
                                data.isChecked = false;
                            }
                        }
                    } else {//其他按钮点击
                        // Tapping a real entry recomputes "全部" with the same rule as getView, so
                        // it turns on only when all children are checked.
                        int checkedCount = 0;
                        for (int i = 0; i < details.size(); i++) {
                            BaseMaterTypeDetail data = details.get(i);
                            if (i != 0) {
                                if (data.isChecked) {
                                    checkedCount += 1;
                                }
                            }
                        }
                        if (checkedCount < details.size() - 1) {
                            details.get(0).isChecked = false;
                        } else {
                            details.get(0).isChecked = true;
                        }
                    }
                    leftAdapter.notifyDataSetChanged();
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class MenuViewHolder {
            TextView tvContent;
            LinearLayout llCb;
            CheckBox cb;
            View hLine;
        }
    }

    /**
     * A first-level category shown in the left pane; dataList holds the placeholder and its
     * children.
     */
    public class BaseMaterType {
        public String MaterTypeID;
        public String MaterTypeName;
        public List<BaseMaterTypeDetail> dataList;
    }

    /**
     * One selectable category; isChecked is UI state that saveDatas writes to
     * Base_MaterType_Select and that the loaders read back.
     */
    public class BaseMaterTypeDetail {
        public String MaterTypeID;
        public String MaterTypeName;
        public String ParentID;
        public boolean isChecked;
    }

    /**
     * The ID and name strings are rebuilt from scratch, so an empty selection leaves both empty.
     */
    private void saveDatas() {
        materTypeIdStr = "";
        materTypeNameStr = "";
        DBUtil dbUtil = TrSetData.getDbUser();
        // The module's saved selection is replaced: old rows are deleted, then each checked child
        // is inserted. Index 0 is skipped, so "全部" is never stored itself and its meaning is
        // carried by its children.
        dbUtil.execSQL("delete from Base_MaterType_Select where ModuleID='bbcx'");
        String sql = DBUtil.getInsertSQL("Base_MaterType_Select", new String[]{"MaterTypeID", "MaterTypeName", "ParentID", "ModuleID"});
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                BaseMaterType dataObj = datas.get(i);
                if (dataObj == null) {
                    continue;
                }
                if (dataObj.dataList != null && dataObj.dataList.size() > 0) {
                    for (int j = 0; j < dataObj.dataList.size(); j++) {
                        BaseMaterTypeDetail model = dataObj.dataList.get(j);
                        if (j == 0) {
                            continue;
                        }
                        if (model.isChecked) {
                            dbUtil.execSQL(sql, new String[]{model.MaterTypeID, model.MaterTypeName, model.ParentID, "bbcx"});
                        }
                    }
                }
            }
        }

        // The strings are built from the stored rows in cursor order, with a comma before every
        // entry after the first, e.g. IDs A and B give "A,B".
        Cursor cursor = dbUtil.getRawSql("select * from Base_MaterType_Select where ModuleID='bbcx'", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String MaterTypeID = cursor.getString(cursor.getColumnIndex("MaterTypeID"));
                    String MaterTypeName = cursor.getString(cursor.getColumnIndex("MaterTypeName"));
                    if (cursor.getPosition() == 0) {
                        materTypeIdStr += MaterTypeID;
                        materTypeNameStr += MaterTypeName;
                    } else {
                        materTypeIdStr += "," + MaterTypeID;
                        materTypeNameStr += "," + MaterTypeName;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // Condition row 3 is replaced so that the next onCreate restores this selection; the label
        // is updated, but no query runs here.
        dbUtil.execSQL("delete from Report_Condition_Value where id=3 and ModuleID='bbcx'");
        sql = DBUtil.getInsertSQL("Report_Condition_Value", new String[]{"id", "set_name", "set_value", "ModuleID"});
        dbUtil.execSQL(sql, new String[]{"3", StrUtil.nullToStr(materTypeNameStr), StrUtil.nullToStr(materTypeIdStr), "bbcx"});
        tvSelectType.setText(StrUtil.nullToStr(materTypeNameStr));
    }

    //返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the back key is pressed while the drawer panel is shown, it closes the drawer and
        // skips super.onKeyDown, so the activity's default back handling does not run for that
        // key-down.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (right_lay != null && right_lay.isShown()) {
                lay_drawerlayout.closeDrawers();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with RESULT_OK for codes 99 and 100 are taken; the returned ID strings are
        // sent later by getData and the maps are kept for the next launch of the picker.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            custIds = data.getStringExtra("custIds");
            custNames = data.getStringExtra("custNames");
            custList = (HashMap<String, CustomerData>) data.getSerializableExtra("custList");
            etCustoName.setText(StrUtil.nullToStr(custNames));
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            materIds = data.getStringExtra("materIds");
            materNames = data.getStringExtra("materNames");
            materList = (HashMap<String, BasMaterielData>) data.getSerializableExtra("materList");
            etMaterName.setText(StrUtil.nullToStr(materNames));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The status bar is set again with mode 2 after the activity is torn down, mirroring the
        // mode-1 call in onCreate.
        Utils.initStatusBar(this, 2, false);
    }
}
