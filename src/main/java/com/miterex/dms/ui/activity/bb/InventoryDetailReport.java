/*
 * Shows an inventory detail report in a SmartTable, with a side drawer of filters for warehouse,
 * material type, chosen materials and a summary switch. On creation it downloads material types
 * and the warehouse list first. It builds a two-level type tree and picks the first warehouse,
 * then requests the report. Each confirm or reset in the drawer reruns that request with the
 * current filter fields. Filters are kept as comma-joined id and name strings, while the popups
 * toggle isChecked flags on the shared warehouse and type models, and the save methods turn those
 * flags into the strings. Material choice goes to another activity under request code 100, whose
 * result replaces materIds and materList.
 */
package com.miterex.dms.ui.activity.bb;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.TextView;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.IBackgroundFormat;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;
import com.bin.david.form.data.format.draw.MultiLineDrawFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseWareHouse;
import com.miterex.dms.model.InventoryModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Holds all filter state in fields. The popups and adapters are inner classes that read and change
 * those same fields and lists directly, so they work only after getDataOnline has filled datas and
 * wareHouseList.
 */
public class InventoryDetailReport extends BaseActivity {

    /**
     * root is the inflated content view and is the anchor for both bottom popups. right_lay is the
     * drawer panel, and onKeyDown uses its visibility to decide how back is handled.
     */
    private View root, right_lay;
    private TextView tvCz, tvSure, tvSelectType, tvWareHouse;
    private DrawerLayout lay_drawerlayout;
    private ImageView ivClearMater, ivSwitch;

    /**
     * The table and its data are rebuilt by loadTableData after every report response.
     */
    private SmartTable<InventoryModel> mSmartTable;
    private TableData<InventoryModel> tableData;

    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    private WareHouseAdapter wareHouseAdapter;

    /**
     * typeDatas is the flat type list as the server sends it. datas is derived from it: one entry
     * per top-level group, each owning its own child entries.
     */
    private List<BasMaterTypeData> typeDatas;
    private List<BaseMaterType> datas;
    /**
     * The isChecked flags on these elements are shared by the warehouse popup, the reset button
     * and the summary switch.
     */
    private List<BaseWareHouse> wareHouseList;
    /**
     * Rows of the last report response, replaced on each getData callback.
     */
    private List<InventoryModel> saleInfoList;

    /**
     * Chosen materials, handed to SelectMaterMain and replaced by the map it returns. The clear
     * and reset buttons empty the map but keep the object.
     */
    private HashMap<String, BasMaterielData> materList;

    //multiple mater select
    private TextView etMaterName;

    /**
     * Display names matching wareHouseIdStr, in the same order, shown in tvWareHouse.
     */
    private String wareHouseNameStr;

    /**
     * Comma-joined warehouse ids such as "W1,W2", sent as WarehouseID. An empty string means no
     * warehouse is chosen.
     */
    private String wareHouseIdStr;

    /**
     * Comma-joined ids and names of checked child types, built by saveMaterTypeDatas. An empty id
     * string sends no type filter.
     */
    private String materTypeIdStr;
    private String materTypeNameStr;
    /**
     * materIds comes back from the material picker and is sent under the request key "MaterName".
     * materNames only fills etMaterName.
     */
    private String materNames;
    private String materIds;

    /**
     * Sent as IsPool, 1 when true and 0 when false. ivSwitch toggles it and reset clears it.
     */
    private boolean isSummary;

    /**
     * Index into datas of the group shown in the right list of the type popup. It starts at 0 and
     * keeps its value between popup openings.
     */
    private int SELECT_INDEX;

    /**
     * Left empty; all setup happens in onCreate.
     */
    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is kept in a field because both popups are shown relative to it.
        root = View.inflate(this, R.layout.report_inventory_main,
                null);
        setContentView(root);
        Utils.initStatusBar(this, 1, false);
        TextView textView = (TextView) findViewById(R.id.txtTop);
        textView.setText(StrUtil.nullToStr(getIntent().getStringExtra("reportName")));
        right_lay = findViewById(R.id.right_lay);

        // An empty click listener makes the drawer panel clickable, so taps on its blank areas are
        // consumed instead of passing to the table underneath.
        right_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The type popup opens on the first group until the user picks another.
        SELECT_INDEX = 0;
        ImageView left = (ImageView) findViewById(R.id.left);
        left.setImageResource(R.drawable.back);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InventoryDetailReport.this.onBackPressed();
            }
        });

        lay_drawerlayout = (DrawerLayout)findViewById(R.id.lay_drawerlayout);

        ImageView right = (ImageView) findViewById(R.id.right);
        right.setImageResource(R.drawable.shaixuan_white);
        right.setVisibility(View.VISIBLE);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter icon slides the drawer in from the end edge; tvSure and tvCz close it
                // again.
                lay_drawerlayout.openDrawer(Gravity.END);
            }
        });

        mSmartTable = (SmartTable<InventoryModel>)findViewById(R.id.smartTable);

        tvWareHouse = (TextView)findViewById(R.id.tvWareHouse);
        etMaterName = (TextView)findViewById(R.id.etMaterName);
        tvCz = (TextView)findViewById(R.id.tvCz);
        tvSure = (TextView)findViewById(R.id.tvSure);
        tvSelectType = (TextView)findViewById(R.id.tvMaterType);
        ivSwitch = (ImageView)findViewById(R.id.ivSwitch);

        // Filter data must load first. Its callback sets the default warehouse and then calls
        // getData, so the report is not requested directly here.
        getDataOnline();

        // listener also looks up ivClearMater itself, so it must run after setContentView.
        listener();

    }

    /**
     * Builds one Down_report_inventory_detail request from the current filter fields and posts it
     * to the zipped download endpoint. The reply is unpacked with jsonToObjByGZip before any
     * check. Blank filter fields are sent as empty values.
     */
    private void getData(){

        String url = DMSGlobalService.getAPIPageDownloadZIP(this);

        List<TableModel> tList = new ArrayList<>();


        // Example: warehouses W1 and W2 confirmed, no type and no materials, summary on. This
        // sends WarehouseID "W1,W2", MaterName "", MaterTypeID "" and IsPool 1.
        TableModel model = new TableModel("Down_report_inventory_detail")
                .addParams("WarehouseID", StrUtil.nullToStr(wareHouseIdStr))
                .addParams("MaterName", StrUtil.nullToStr(materIds))
                .addParams("MaterTypeID", StrUtil.nullToStr(materTypeIdStr))
                .addParams("IsPool", isSummary ? 1 : 0);

        tList.add(model);

        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(tList.toArray(new TableModel[tList.size()]));
        String json = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body：" + json);

        DMSAsynTask.create(this).addLoginComm().setParameter(url).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {

            }

            @Override
            public void processing(DataResult result) {
                // Three checks run in order: the result flag of the call, then isResult2, then the
                // server model's own result. The first one that fails shows its message as a toast
                // and leaves the table as it was.
                if(result.isResult()){

                    DMSGlobalService.jsonToObjByGZip(result, new TypeToken<BaseResModel<BaseModel>>(){}.getType());

                    BaseResModel baseResModel = (BaseResModel) result.getDatas();

                    if(!result.isResult2()){
                        DialogUtil.showToast(result.getInfo());
                    }else{
                        if(baseResModel.isResult()){

                            BaseModel baseModel = (BaseModel) baseResModel.getData();

                            saleInfoList = baseModel.getDown_report_inventory_detail();

                            // An empty or missing list only shows a toast. The table is still
                            // reloaded, so rows from the previous query are replaced.
                            if(saleInfoList == null || saleInfoList.size() == 0){
                                DialogUtil.showToast("暂无数据");
                            }

                            loadTableData(saleInfoList);

                        }else{
                            DialogUtil.showToast(baseResModel.getErrorMsg());
                        }
                    }

                }else{
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");

    }

    /**
     * Rebuilds every column and the TableData on each call, binding each column to an
     * InventoryModel field by name, then applies the style settings again.
     */
    private void loadTableData(List<InventoryModel> list){

        Column<String> customer = new Column<>("商品编号", "MaterCode");
        Column<String> materName = new Column<>("商品名称", "MaterName");
        Column<String> saleVolum = new Column<>("库存数量", "StockNum");
        Column<String> money = new Column<>("仓库","WarehouseName");
        Column<String> finlMoney = new Column<>("单位","UnitName");
        Column<String> discount = new Column<>("规格","ConFactor");

        // materName is passed first, so product name is the leftmost column even though the code
        // column is declared first. The title string passed here is hidden by
        // setShowTableTitle(false).
        tableData = new TableData<>("库存明细", list, materName, customer, saleVolum, money, finlMoney, discount);

        mSmartTable.setTableData(tableData);

        // Fixing the name column keeps it on screen while the other columns scroll sideways.
        materName.setFixed(true);

        // Long product names wrap over several lines within a width of 350 instead of widening the
        // column.
        materName.setDrawFormat(new MultiLineDrawFormat<String>(350));

        materName.setTextAlign(Paint.Align.LEFT);

        customer.setTextAlign(Paint.Align.LEFT);
        saleVolum.setTextAlign(Paint.Align.RIGHT);
        money.setTextAlign(Paint.Align.CENTER);
        discount.setTextAlign(Paint.Align.CENTER);

        mSmartTable.getConfig().setColumnTitleStyle(new FontStyle(40,this.getResources().getColor(R.color.black)))
                .setShowTableTitle(false)
                .setShowYSequence(false)
                .setShowXSequence(false);

        // Rows alternate: even row indexes are white and odd ones use the report background, so
        // rows 0 and 2 are white and rows 1 and 3 are tinted.
        mSmartTable.getConfig().setContentCellBackgroundFormat(new ICellBackgroundFormat<CellInfo>() {
            @Override
            public void drawBackground(Canvas canvas, Rect rect, CellInfo cellInfo, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                if(cellInfo.row%2==0){
                    paint.setColor(getResources().getColor(R.color.white));
                }else{
                    paint.setColor(getResources().getColor(R.color.color_report_bg));
                }
                canvas.drawRect(rect.left,rect.top,rect.right,rect.bottom,paint);
            }

            @Override
            public int getTextColor(CellInfo cellInfo) {

                // The check matches the column title text. Renaming the "商品名称" column above would
                // also stop this column from drawing in black.
                if("商品名称".equals( cellInfo.column.getColumnName())){
                    return getResources().getColor(R.color.black);
                }else{
                    return getResources().getColor(R.color.light_gray);
                }

            }
        });

        mSmartTable.getConfig().setColumnTitleBackground(new IBackgroundFormat() {
            @Override
            public void drawBackground(Canvas c, Rect rect, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getResources().getColor(R.color.color_report_bg));
                c.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
            }
        }).setColumnTitleVerticalPadding(Utils.Dp2Px(this,13))
                .setColumnTitleHorizontalPadding(Utils.Dp2Px(this,10))
                .setVerticalPadding(Utils.Dp2Px(this,13))
                .setHorizontalPadding(Utils.Dp2Px(this,10));
    }

    /**
     * Downloads material types, scoped by TrSetData.WSID, and the warehouse list in one request.
     * It derives the groups in datas, selects the first warehouse and then chains getData. If any
     * check fails, getData is never called and the table stays empty.
     */
    private void getDataOnline() {

        // Both lists are recreated so a repeated call does not add duplicate groups.
        datas = new ArrayList<>();
        typeDatas = new ArrayList<>();

        String url = DMSGlobalService.getAPIPageDownload(this);

        List<TableModel> tList = new ArrayList<>();

        TableModel model = new TableModel("Bas_MaterType")
                .addParams("WSID", TrSetData.WSID);
        tList.add(model);

        model = new TableModel("Bas_Warehouse_List");
        tList.add(model);

        BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(tList.toArray(new TableModel[tList.size()]));

        String body = new GsonBuilder().create().toJson(req);
        Log.i("ok","body:" + body);
        DMSAsynTask.create(this).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {

            }

            @Override
            public void processing(DataResult result) {
                if(result.isResult()){

                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>(){}.getType());

                    BaseResModel baseResModel = (BaseResModel) result.getDatas() ;
                    if(!result.isResult2()){
                        DialogUtil.showToast( result.getInfo());
                    }else{

                        if(baseResModel.isResult()){

                            BaseModel baseModel = (BaseModel) baseResModel.getData();

                            typeDatas = baseModel.getBas_MaterType();

                            if (typeDatas != null && typeDatas.size() > 0) {

                                // A level-1 type becomes a group only if some level-2 type names
                                // it as parent. The break stops at the first such child, so each
                                // group is added once. Example: A (level 1), A1 (level 2, parent
                                // A) and B (level 1, no children) give datas with only A.
                                for (int i = 0; i < typeDatas.size(); i++) {

                                    BasMaterTypeData data = typeDatas.get(i);

                                    if (data.Level == 1) {

                                        for (int j = 0; j < typeDatas.size(); j++) {

                                            BasMaterTypeData data1 = typeDatas.get(j);

                                            if (data1.Level == 2) {

                                                if (data.MaterTypeID.equals(data1.ParentID)) {
                                                    BaseMaterType model = new BaseMaterType();
                                                    model.MaterTypeID = data.MaterTypeID;
                                                    model.MaterTypeName = data.MaterTypeName;
                                                    datas.add(model);
                                                    break;
                                                }

                                            }

                                        }

                                    }

                                }

                                // Each group's dataList starts with a "全部" entry at index 0 with
                                // an empty id and no ParentID. It is followed by every type whose
                                // ParentID equals the group id, in server order. RightAdapter and
                                // saveMaterTypeDatas both treat index 0 as the select-all row.
                                if (datas != null && datas.size() > 0) {

                                    for (int i = 0; i < datas.size(); i++) {

                                        BaseMaterType model = datas.get(i);

                                        model.dataList = new ArrayList<>();

                                        BaseMaterTypeDetail model1 = new BaseMaterTypeDetail();
                                        model1.MaterTypeName = "全部";
                                        model1.MaterTypeID = "";
                                        model.dataList.add(model1);

                                        for (int j = 0; j < typeDatas.size(); j++) {

                                            BasMaterTypeData d = typeDatas.get(j);

                                            // Children are matched only by ParentID, whatever
                                            // their Level. Entries with a null or empty ParentID
                                            // are skipped.
                                            if (d.ParentID != null && d.ParentID.length() > 0) {

                                                if (d.ParentID.equals(model.MaterTypeID)) {

                                                    BaseMaterTypeDetail model2 = new BaseMaterTypeDetail();
                                                    model2.MaterTypeID = d.MaterTypeID;
                                                    model2.MaterTypeName = d.MaterTypeName;
                                                    model2.ParentID = d.ParentID;

                                                    model.dataList.add(model2);

                                                }

                                            }

                                        }

                                    }

                                }

                            }

                            // The default filter is the first warehouse. Its flag is set so the
                            // popup opens with that warehouse checked.
                            wareHouseList = baseModel.getBas_Warehouse_List();
                            if(wareHouseList != null && wareHouseList.size() > 0){
                                wareHouseIdStr = wareHouseList.get(0).WarehouseID;
                                wareHouseNameStr = wareHouseList.get(0).WarehouseName;
                                tvWareHouse.setText(wareHouseNameStr);
                                wareHouseList.get(0).isChecked = true;
                            }

                            // The report is requested only after this point, so its WarehouseID
                            // already carries the default warehouse.
                            getData();

                        }else{
                            DialogUtil.showToast(baseResModel.getErrorMsg());
                        }

                    }

                }else{
                    DialogUtil.showToast( result.getInfo());
                }
            }
        }).execute("");

    }

    /**
     * Wires the drawer controls. Clearing and toggling only change fields, while confirm and reset
     * also close the drawer and reload the report.
     */
    private void listener() {

        etMaterName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current selection is handed to the picker. Request code 100 must match the
                // check in onActivityResult.
                Intent intent = new Intent(InventoryDetailReport.this,SelectMaterMain.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("materList", materList);
                intent.putExtras(bundle);
                ActivityCompat.startActivityForResult(InventoryDetailReport.this, intent, 100, null);
            }
        });

        ivClearMater = (ImageView)findViewById(R.id.ivClearMater);
        // Clears only the material filter and does not reload. The change takes effect at the next
        // confirm.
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

        // Reset sets every filter back to its default: no materials, no type, only the first
        // warehouse, summary off. It clears every type flag, including the "全部" rows, then closes
        // the drawer and reloads.
        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                etMaterName.setText("");
                materIds = "";

                if (materList != null) {
                    materList.clear();
                }

                materTypeIdStr = "";
                materTypeNameStr = "";

                tvSelectType.setText("");

                if(wareHouseList != null && wareHouseList.size() > 0){
                    wareHouseIdStr = wareHouseList.get(0).WarehouseID;
                    wareHouseNameStr = wareHouseList.get(0).WarehouseName;
                    tvWareHouse.setText(wareHouseNameStr);

                    for(int i = 0;i < wareHouseList.size(); i++){
                        BaseWareHouse model = wareHouseList.get(i);
                        if(i == 0){
                            model.isChecked = true;
                        }else{
                            model.isChecked = false;
                        }
                    }
                }

                if (datas != null && datas.size() > 0) {

                    for (int i = 0; i < datas.size(); i++) {

                        BaseMaterType model = datas.get(i);

                        if (model != null) {

                            if (model.dataList != null && model.dataList.size() > 0) {

                                for (int j = 0; j < model.dataList.size(); j++) {
                                    BaseMaterTypeDetail detail = model.dataList.get(j);
                                    detail.isChecked = false;
                                }

                            }

                        }
                    }
                }

                isSummary = false;
                ivSwitch.setImageResource(R.drawable.icon_switch_off);

                lay_drawerlayout.closeDrawers();
                getData();
            }
        });

        // Confirm reloads with whatever the fields hold now. The popups have already written their
        // choices into those fields through the save methods.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_drawerlayout.closeDrawers();
                getData();
            }
        });

        tvSelectType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMaterTypePopu();
            }
        });

        tvWareHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showWareHousePopu();

            }
        });

        // Turning summary on checks every warehouse and joins all ids and names in list order, so
        // W1, W2, W3 give "W1,W2,W3". Turning it off only swaps the icon; the warehouse fields
        // keep the full list until another choice is saved.
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isSummary = !isSummary;

                if (isSummary) {
                    ivSwitch.setImageResource(R.drawable.icon_switch_on);
                    wareHouseIdStr = "";
                    wareHouseNameStr = "";
                    if(wareHouseList != null && wareHouseList.size() > 0) {
                        for (int i = 0; i < wareHouseList.size(); i++) {
                            BaseWareHouse w = wareHouseList.get(i);
                            w.isChecked = true;
                            // The first element gets no leading comma because both strings were
                            // just emptied.
                            if(i > 0){
                                wareHouseIdStr = wareHouseIdStr + "," + w.WarehouseID;
                                wareHouseNameStr = wareHouseNameStr + "," + w.WarehouseName;
                            }else{
                                wareHouseIdStr = wareHouseIdStr + w.WarehouseID;
                                wareHouseNameStr = wareHouseNameStr + w.WarehouseName;
                            }
                        }
                    }

                    tvWareHouse.setText(wareHouseNameStr);

                } else {
                    ivSwitch.setImageResource(R.drawable.icon_switch_off);
                }

            }
        });

    }

    /**
     * Shows a bottom popup with one checkbox row per warehouse and dims the activity while it is
     * open. A new choice reaches the filter fields only through the popup's confirm button or its
     * reset button.
     */
    private void showWareHousePopu(){

        if(wareHouseList == null || wareHouseList.size() == 0){
            DialogUtil.showToast("暂无可供选择的仓库");
            return;
        }

        final PopupWindow menuWindow = new PopupWindow();

        final View tempView = View.inflate(this, R.layout.multiple_select_dialog, null);

        ListView lvContent = (ListView) tempView.findViewById(R.id.lvContent);
        wareHouseAdapter = new WareHouseAdapter();
        lvContent.setAdapter(wareHouseAdapter);
        // Row clicks here only refresh the list. The toggle itself happens in the llCb listener
        // inside WareHouseAdapter.
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                wareHouseAdapter.notifyDataSetChanged();
            }
        });

        menuWindow.setContentView(tempView);
        menuWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        menuWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);
        menuWindow.setAnimationStyle(R.style.AnimBottom);

        // Gives the popup a semi-transparent dark background.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        menuWindow.setBackgroundDrawable(dw);
        menuWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Window alpha 0.7 dims the activity behind the popup; onDismiss sets it back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);

                // The checked flags are brought back in line with the applied warehouse filter.
                List<String> ids = Arrays.asList(StrUtil.nullToStr(wareHouseIdStr).split(","));
                // Example: wareHouseIdStr "W1,W3" leaves only W1 and W3 checked. Toggles made
                // without confirming are therefore dropped when the popup closes.
                for (BaseWareHouse w : wareHouseList) {
                    w.isChecked = ids.contains(w.WarehouseID);
                }
            }
        });

        TextView tvContent = (TextView) tempView.findViewById(R.id.tvTitle);
        tvContent.setText("仓库");

        TextView tvCancel = (TextView) tempView.findViewById(R.id.tvCancel);
        TextView tvSure = (TextView) tempView.findViewById(R.id.tvSure);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This button does not close the popup. It resets to the first warehouse and
                // writes that to the filter fields and label at once.
                if(wareHouseList != null && wareHouseList.size() > 0){
                    wareHouseIdStr = wareHouseList.get(0).WarehouseID;
                    wareHouseNameStr = wareHouseList.get(0).WarehouseName;
                    tvWareHouse.setText(StrUtil.nullToStr(wareHouseNameStr));

                    for(int i = 0;i < wareHouseList.size(); i++){
                        BaseWareHouse model = wareHouseList.get(i);
                        if(i == 0){
                            model.isChecked = true;
                        }else{
                            model.isChecked = false;
                        }
                    }
                    wareHouseAdapter.notifyDataSetChanged();
                }

            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Saving happens before dismiss, so onDismiss resyncs against the new ids and
                // keeps the flags just chosen.
                saveWareHouseDatas();

                menuWindow.dismiss();

            }
        });
    }

    /**
     * Shows a two-pane popup: groups on the left and the chosen group's children on the right.
     * Choices live in the isChecked flags on datas and become filter strings only on confirm.
     */
    private void showMaterTypePopu() {

        if(typeDatas == null || typeDatas.size() == 0 || datas == null || datas.size() == 0){
            DialogUtil.showToast("暂无可供选择的商品类型");
            return;
        }

        final PopupWindow menuWindow = new PopupWindow();

        final View tempView = View.inflate(this, R.layout.mater_type_select, null);

        ListView lvLeft = (ListView) tempView.findViewById(R.id.lvLeft);
        leftAdapter = new LeftAdapter();
        lvLeft.setAdapter(leftAdapter);

        ListView lvRight = (ListView) tempView.findViewById(R.id.lvRight);
        // Opens on the group viewed last time, taken from SELECT_INDEX.
        rightAdapter = new RightAdapter(datas.get(SELECT_INDEX).dataList);
        lvRight.setAdapter(rightAdapter);

        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Choosing a group replaces the right adapter with that group's list. Refreshing
                // the left adapter moves the highlight to the new row.
                SELECT_INDEX = position;
                leftAdapter.notifyDataSetChanged();

                rightAdapter = new RightAdapter(datas.get(SELECT_INDEX).dataList);
                lvRight.setAdapter(rightAdapter);

            }
        });

        menuWindow.setContentView(tempView);
        menuWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        menuWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);
        menuWindow.setAnimationStyle(R.style.AnimBottom);

        ColorDrawable dw = new ColorDrawable(0xB0000000);
        menuWindow.setBackgroundDrawable(dw);
        menuWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        // Only restores brightness. Unlike the warehouse popup, flags changed without confirming
        // stay on the models and are collected by the next saveMaterTypeDatas.
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);

            }
        });

        TextView tvClear = (TextView) tempView.findViewById(R.id.tvClear);
        TextView tvSure = (TextView) tempView.findViewById(R.id.tvSure);
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clear unchecks every entry and empties the type filter at once, leaving the
                // popup open.
                materTypeIdStr = "";
                materTypeNameStr = "";
                tvSelectType.setText(StrUtil.nullToStr(materTypeNameStr));
                if (datas != null && datas.size() > 0) {

                    for (int i = 0; i < datas.size(); i++) {

                        BaseMaterType model = datas.get(i);

                        if (model != null) {

                            if (model.dataList != null && model.dataList.size() > 0) {

                                for (int j = 0; j < model.dataList.size(); j++) {
                                    BaseMaterTypeDetail detail = model.dataList.get(j);
                                    detail.isChecked = false;
                                }

                            }

                        }
                    }
                }

                leftAdapter.notifyDataSetChanged();
                rightAdapter.notifyDataSetChanged();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The choice is saved before dismiss so the label and filter fields are updated
                // when the popup closes.
                saveMaterTypeDatas();

                menuWindow.dismiss();

            }
        });
    }

    /**
     * Looks up the system dimension "navigation_bar_height" from the android package by name and
     * returns it in pixels.
     */
    private int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.i("ok", "Navi height:" + height);
        return height;
    }

    /**
     * 检查设备是否有虚拟按键
     */
    private boolean checkDeviceHasNavigationBar() {
        // Starts from the framework flag config_showNavigationBar when that resource exists. The
        // system property qemu.hw.mainkeys, read by reflection, then overrides it: "1" means no
        // bar and "0" means a bar. Any reflection failure is ignored, keeping the value from the
        // resource.
        boolean hasNavigationBar = false;
        Resources rs = getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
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
     * Joins checked warehouses in list order. Example: W1 unchecked with W2 and W3 checked gives
     * ids "W2,W3". With none checked, both strings are empty, the label is blank and WarehouseID
     * is sent empty.
     */
    private void saveWareHouseDatas() {

        wareHouseIdStr = "";
        wareHouseNameStr = "";

        if (wareHouseList != null && wareHouseList.size() > 0) {

            for (int j = 0; j < wareHouseList.size(); j++) {
                BaseWareHouse detail = wareHouseList.get(j);
                if(detail.isChecked) {

                    // A comma is added only once something has been collected, so the joined
                    // string never starts with one.
                    if(wareHouseIdStr != null && wareHouseIdStr.length() > 0) {
                        wareHouseIdStr = wareHouseIdStr + "," + detail.WarehouseID;
                        wareHouseNameStr = wareHouseNameStr  + "," + detail.WarehouseName;
                    }else{
                        wareHouseIdStr = wareHouseIdStr + detail.WarehouseID;
                        wareHouseNameStr = wareHouseNameStr  + detail.WarehouseName;
                    }
                }

            }

        }

        tvWareHouse.setText(StrUtil.nullToStr(wareHouseNameStr));

    }

    /**
     * Collects checked child types across all groups and skips index 0, the "全部" entry, so its
     * empty id never enters the string. Example: a1 checked in group A, plus "全部" with b1 and b2
     * in group B, gives "a1,b1,b2".
     */
    private void saveMaterTypeDatas() {

        materTypeIdStr = "";
        materTypeNameStr = "";

        if (datas != null && datas.size() > 0) {

            for (int i = 0; i < datas.size(); i++) {

                BaseMaterType model = datas.get(i);

                if (model != null) {

                    if (model.dataList != null && model.dataList.size() > 0) {

                        for (int j = 0; j < model.dataList.size(); j++) {
                            BaseMaterTypeDetail detail = model.dataList.get(j);
                            if(j == 0){
                                continue;
                            }
                            if(detail.isChecked) {

                                if(materTypeIdStr != null && materTypeIdStr.length() > 0) {
                                    materTypeIdStr = materTypeIdStr + "," + detail.MaterTypeID;
                                    materTypeNameStr = materTypeNameStr  + "," + detail.MaterTypeName;
                                }else{
                                    materTypeIdStr = materTypeIdStr + detail.MaterTypeID;
                                    materTypeNameStr = materTypeNameStr  + detail.MaterTypeName;
                                }
                            }

                        }

                    }

                }
            }
        }

        tvSelectType.setText(StrUtil.nullToStr(materTypeNameStr));

    }

    /**
     * Reads wareHouseList directly, with no copy. It is only created after showWareHousePopu has
     * checked that the list is not empty.
     */
    private class WareHouseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return wareHouseList.size();
        }

        @Override
        public Object getItem(int i) {
            return wareHouseList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            ClassViewHolder holder = null;

            if (convertView == null) {

                convertView = View.inflate(InventoryDetailReport.this, R.layout.multiple_select_item, null);

                holder = new ClassViewHolder();
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                holder.llCb = (LinearLayout) convertView.findViewById(R.id.llCb);

                holder.cb = (CheckBox) convertView.findViewById(R.id.cb);

                convertView.setTag(holder);

            } else {
                holder = (ClassViewHolder) convertView.getTag();
            }

            final BaseWareHouse typeDetail = wareHouseList.get(i);

            if (typeDetail.isChecked) {
                holder.cb.setChecked(true);
            } else {
                holder.cb.setChecked(false);
            }

            holder.tvContent.setText(StrUtil.nullToStr(typeDetail.WarehouseName));
            // The checkbox is not clickable, so taps reach the llCb row container; the checkbox
            // only mirrors isChecked.
            holder.cb.setClickable(false);

            holder.llCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Flips the model flag directly. The change reaches the filter only through
                    // saveWareHouseDatas.
                    typeDetail.isChecked = !typeDetail.isChecked;

                    notifyDataSetChanged();

                }
            });

            return convertView;
        }

        private class ClassViewHolder {
            LinearLayout llCb;
            TextView tvContent;
            CheckBox cb;
        }

    }

    /**
     * Lists one group's entries, with "全部" at index 0. It keeps that row's flag true exactly when
     * every other entry is checked.
     */
    private class RightAdapter extends BaseAdapter {

        private List<BaseMaterTypeDetail> details;

        public RightAdapter(List<BaseMaterTypeDetail> details) {
            this.details = details;
        }

        @Override
        public int getCount() {
            // A null list shows no rows, so getView is never called without a list.
            if (details == null) {
                return 0;
            }
            return details.size();
        }

        @Override
        public Object getItem(int i) {
            return details.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            MenuViewHolder holder = null;

            if (convertView == null) {

                convertView = View.inflate(InventoryDetailReport.this, R.layout.matertype_select_right, null);

                holder = new MenuViewHolder();
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                holder.llCb = (LinearLayout) convertView.findViewById(R.id.llCb);

                holder.cb = (CheckBox) convertView.findViewById(R.id.cb);

                holder.hLine = convertView.findViewById(R.id.h_line);

                convertView.setTag(holder);

            } else {
                holder = (MenuViewHolder) convertView.getTag();
            }

            final BaseMaterTypeDetail typeDetail = details.get(i);

            int cpunt = 0;

            // The count is redone for each row drawn. Example: "全部" plus 3 children with 2 checked
            // gives 2 < 3, so "全部" is off; with all 3 checked it is on.
            for (int m = 0; m < details.size(); m++) {
                BaseMaterTypeDetail detail = details.get(m);
                if (m == 0) {
                    continue;
                }

                if (detail.isChecked) {
                    cpunt++;
                }

            }

            if (cpunt < details.size() - 1) {
                details.get(0).isChecked = false;
            } else {
                details.get(0).isChecked = true;
            }

            holder.tvContent.setText(typeDetail.MaterTypeName);
            if (typeDetail.isChecked) {
                holder.tvContent.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.cb.setChecked(true);
            } else {
                holder.tvContent.setTextColor(getResources().getColor(R.color.light_gray));
                holder.cb.setChecked(false);
            }

            if (details != null && details.size() > 0) {
                // The divider is hidden under the last row only.
                if (i == details.size() - 1) {
                    holder.hLine.setVisibility(View.INVISIBLE);
                } else {
                    holder.hLine.setVisibility(View.VISIBLE);
                }
            }

            holder.cb.setClickable(false);
            holder.llCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    typeDetail.isChecked = !typeDetail.isChecked;

                    // Tapping "全部" gives every entry its new state. Tapping another row recomputes
                    // "全部" with the same count as above.
                    if (i == 0) {

                        if (typeDetail.isChecked) {

                            for (int j = 0; j < details.size(); j++) {
                                BaseMaterTypeDetail detail = details.get(j);
                                detail.isChecked = true;
                            }

                        } else {

                            for (int j = 0; j < details.size(); j++) {
                                BaseMaterTypeDetail detail = details.get(j);
                                detail.isChecked = false;
                            }

                        }

                    } else {

                        int count = 0;

                        for (int j = 0; j < details.size(); j++) {
                            BaseMaterTypeDetail detail = details.get(j);
                            if (j == 0) {
                                continue;
                            }

                            if (detail.isChecked) {
                                count++;
                            }

                        }

                        if (count < details.size() - 1) {
                            details.get(0).isChecked = false;
                        } else {
                            details.get(0).isChecked = true;
                        }

                    }

                    // The left adapter is refreshed too, so the dot for this group follows the
                    // change.
                    leftAdapter.notifyDataSetChanged();
                    notifyDataSetChanged();


                }
            });

            return convertView;
        }

        private class MenuViewHolder {
            LinearLayout llCb;
            TextView tvContent;
            CheckBox cb;
            View hLine;
        }

    }

    /**
     * Shows one row per group. The SELECT_INDEX row gets a white background, bold text and a
     * colored side line; the others use the plain background.
     */
    private class LeftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            ClassViewHolder holder = null;

            if (convertView == null) {

                convertView = View.inflate(InventoryDetailReport.this, R.layout.matertype_select_left, null);

                holder = new ClassViewHolder();
                holder.ivDot = (ImageView) convertView.findViewById(R.id.ivDot);

                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.llClass = (LinearLayout) convertView.findViewById(R.id.llClass);

                holder.line = convertView.findViewById(R.id.lineView);

                holder.hLine = convertView.findViewById(R.id.h_line);

                convertView.setTag(holder);

            } else {
                holder = (ClassViewHolder) convertView.getTag();
            }

            if (SELECT_INDEX == i) {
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

            BaseMaterType model = datas.get(i);

            holder.tvTitle.setText(model.MaterTypeName);

            // The dot shows when any entry in the group is checked, "全部" included.
            boolean isExist = false;

            if (model != null) {

                if (model.dataList != null && model.dataList.size() > 0) {

                    for (int j = 0; j < model.dataList.size(); j++) {
                        BaseMaterTypeDetail detail = model.dataList.get(j);
                        if (detail.isChecked) {
                            isExist = true;
                            break;
                        }
                    }

                }

            }

            if (isExist) {
                holder.ivDot.setVisibility(View.VISIBLE);
            } else {
                holder.ivDot.setVisibility(View.INVISIBLE);
            }

            if (datas != null && datas.size() > 0) {
                // The divider is hidden under the last group.
                if (i == datas.size() - 1) {
                    holder.hLine.setVisibility(View.INVISIBLE);
                } else {
                    holder.hLine.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        private class ClassViewHolder {
            TextView tvTitle;
            ImageView ivDot;
            LinearLayout llClass;
            View line, hLine;
        }

    }

    /**
     * While the drawer panel is on screen, back only closes the drawer and skips the superclass
     * handling. Otherwise the key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (right_lay != null && right_lay.isShown()) {
                lay_drawerlayout.closeDrawers();
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 with RESULT_OK replaces the material filter. Any other result
        // keeps the previous selection.
        if (requestCode == 100) {

            if ( resultCode == RESULT_OK ) {

                materIds = data.getStringExtra("materIds");
                materNames = data.getStringExtra("materNames");
                materList = (HashMap<String, BasMaterielData>) data.getSerializableExtra("materList");

                etMaterName.setText(StrUtil.nullToStr(materNames));
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls initStatusBar again with 2, where onCreate passed 1.
        Utils.initStatusBar(this, 2, false);
    }

    /**
     * A top-level type group for the left list. dataList holds the "全部" entry at index 0, then the
     * group's children.
     */
    public class BaseMaterType {

        public String MaterTypeID;

        public String MaterTypeName;

        public List<BaseMaterTypeDetail> dataList;

    }

    /**
     * A selectable type entry. isChecked is the popup's selection state, read by
     * saveMaterTypeDatas, and ParentID stays null for the "全部" entry.
     */
    public class BaseMaterTypeDetail {

        public String MaterTypeID;

        public String MaterTypeName;

        public String ParentID;

        public boolean isChecked;

    }

}
