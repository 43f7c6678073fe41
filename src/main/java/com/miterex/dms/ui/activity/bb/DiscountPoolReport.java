/*
 * Shows a discount pool usage report in a SmartTable, with a right-side drawer for filtering by
 * customer, date range and goods type. onCreate starts an asynchronous load of goods types, binds
 * the views, fills in the current month as the default range, wires the listeners and runs the
 * first query. The filter state is kept in custIds, materTypeIdStr and the two date text views.
 * The customer selector result, the type popup and the date pickers update that state, and getData
 * reads it only when it runs. getData posts the filters as a table request, decodes the reply,
 * rebuilds the table and shows a total taken from the last row.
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
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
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
import com.miterex.dms.model.DiscDetailReport;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 折扣池使用明细报表
 */
public class DiscountPoolReport extends BaseActivity {
    private TextView        etCustoName, tvStartTime, tvEndTime, tvCz, tvSure,tvSelectType,tvMoney;
    private ImageView       ivClearCust;
    private DrawerLayout    lay_drawerlayout;
    private SmartTable<DiscDetailReport> mSmartTable;
    /**
     * Rows from the most recent query; getData replaces it on every successful reply and reads the
     * total from its last element.
     */
    private List<DiscDetailReport>  saleInfoList;
    private View root;

    /**
     * Passed to SelectCustMain and handed back in its result so the selector can show the current
     * choice; clear and reset empty it in place rather than nulling it.
     */
    private HashMap<String,CustomerData> custList;         //选中的客户
    /**
     * custIds is sent to the server as the Name parameter, while custNames is only shown in
     * etCustoName.
     */
    private String  custIds,custNames;
    private TableData<DiscDetailReport>  mTableData;
    /**
     * Created empty by getMaterTypeOnline before its request and filled in its callback. Its items
     * also carry the popup's isChecked flags, so ticks persist between openings of the popup.
     */
    private List<BasMaterTypeData>         typeDatas;
    /**
     * Comma-joined IDs and names of the ticked types. They are null until the first choice and
     * empty after cancel or reset; nullToStr turns null into text before sending.
     */
    private String      materTypeIdStr,materTypeNameStr;
    private LeftAdapter         leftAdapter;

    /**
     * Left empty because all setup is done in onCreate.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept because showMaterTypePopu anchors its PopupWindow to it.
        root = View.inflate(this, R.layout.report_discpool_main, null);
        setContentView(root);
        Utils.initStatusBar(this, 1, false);
        TextView textView = findViewById(R.id.txtTop);
        textView.setText(StrUtil.nullToStr(getIntent().getStringExtra("reportName")));

        right_lay = findViewById(R.id.right_lay);
        // Setting even an empty listener makes the drawer panel clickable, so taps on its blank
        // area are consumed instead of reaching views behind it.
        right_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The request is asynchronous and the list starts empty, so opening the type popup before
        // the reply arrives only shows the "no types" toast.
        getMaterTypeOnline();

        ImageView left = findViewById(R.id.left);
        left.setImageResource(R.drawable.back);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //筛选打开
        lay_drawerlayout =  findViewById(R.id.lay_drawerlayout);
        ImageView right = findViewById(R.id.right);
        right.setImageResource(R.drawable.shaixuan_white);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_drawerlayout.openDrawer(Gravity.END);
            }
        });

        mSmartTable       = findViewById(R.id.smartTable);
        etCustoName       = findViewById(R.id.etCustoName);
        tvStartTime       = findViewById(R.id.tvStartTime);
        tvEndTime         = findViewById(R.id.tvEndTime);
        tvCz              = findViewById(R.id.tvCz);
        tvSure            = findViewById(R.id.tvSure);
        tvSelectType      = findViewById(R.id.tvSelectType);
        tvMoney           = findViewById(R.id.tvMoney);
        // materTypeNameStr is still null here, so the label starts blank.
        tvSelectType.setText(StrUtil.nullToStr(materTypeNameStr));

        //设置默认开始日期和结束日期
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Moves to day 1 of the current month. If today is the 15th, the start field shows the 1st
        // of the same month.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH,1);
        Date time = calendar.getTime();
        String firstDay = format.format(time);
        tvStartTime.setText(StrUtil.nullToStr(firstDay));

        //获取某月最后一天日期
        Calendar ca = Calendar.getInstance();
        // getActualMaximum returns the length of the current month, for example 30, or 29 for
        // February in a leap year, so the end field shows the month's last day.
        ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date time1 = ca.getTime();
        String last = format.format(time1);
        tvEndTime.setText(StrUtil.nullToStr(last));

        // Listeners are attached before the first query. The first getData runs with the default
        // dates and no customer or type filter.
        listener();

        getData();
    }

    /**
     * 获取折扣使用明细
     */
    private void getData(){
        // The report uses the ZIP download path and jsonToObjByGZip, while the type list uses the
        // plain path and jsonToObj; keep each path paired with its decoder.
        final String path = DMSGlobalService.getAPIPageDownloadZIP(this);
        TableModel tab = new TableModel("Down_REPORT_DMS_Discount");

        // All four parameters are read at call time, so changes made in the drawer only take
        // effect when getData runs again. The dates are sent as the yyyy-MM-dd text shown in the
        // views.
        tab.addParams("Name",StrUtil.nullToStr(custIds));
        tab.addParams("MaterTypeID",StrUtil.nullToStr(materTypeIdStr));
        tab.addParams("FrTime",StrUtil.nullToStr(tvStartTime.getText()));
        tab.addParams("EndTime",StrUtil.nullToStr(tvEndTime.getText()));

        // The table request is wrapped in a login request model and serialized with Gson to form
        // the POST body.
        BaseReqModel mode = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tab});
        final String body = new GsonBuilder().create().toJson(mode);
        Log.i("ok","body："+body);

        final Type blb = new TypeToken<BaseResModel<BaseModel>>() {
        }.getType();
        DMSAsynTask asyn = DMSAsynTask.create(this);
        asyn.addLoginComm().setParameter(path).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult res) {
            }

            @Override
            public void processing(DataResult res) {
                // Three checks must all pass: the transport result, isResult2 on the same result,
                // and the decoded model's own isResult. Each failure shows its own message source
                // as a toast.
                if (res.isResult()) {
                    DMSGlobalService.jsonToObjByGZip(res, blb);
                    BaseResModel obj = (BaseResModel) res.getDatas();
                    if (res.isResult2()) {
                        if (obj.isResult()) {
                            BaseModel data = (BaseModel) obj.getData();
                            saleInfoList = data.getDown_REPORT_DMS_Discount();
                            if(saleInfoList==null || saleInfoList.size() ==0){
                                DialogUtil.showToast("暂无数据");
                            }

                            // This runs even for a null or empty list, so rows from an earlier
                            // query are replaced rather than left on screen.
                            loadTableData(saleInfoList);

                            //最后一条数据的金额累计则为总金额
                            BigDecimal appendMoney     = new BigDecimal("0.00");
                            // Only the last row's salesamt is used. If that row yields 1200,
                            // adding it to 0.00 gives 1200.00, because the sum keeps the larger
                            // scale of the two. With no rows the total stays 0.00.
                            BigDecimal totalTotalMoney = (saleInfoList != null && saleInfoList.size()>0 ? appendMoney.add(StrUtil.nullToBigDecimal(saleInfoList.get(saleInfoList.size() - 1).salesamt)) : appendMoney);
                            tvMoney.setText(StrUtil.num2thousand00(StrUtil.nullToStr(totalTotalMoney)));
                        } else {
                            DialogUtil.showToast(obj.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(res.getInfo());
                    }
                } else {
                    DialogUtil.showToast(res.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * 加载折扣明细表格
     */
    private void loadTableData(List<DiscDetailReport> list) {
        // The second Column argument is the name of the DiscDetailReport field that SmartTable
        // reads for the cell, so it must match that field exactly.
        Column<String> customName = new Column<>("客户名称", "Name");
        Column<String> itemType   = new Column<>("商品类型", "aMaterTypeName");
        Column<String> startDate  = new Column<>("费用开始日期", "startdate");
        Column<String> status     = new Column<>("状态", "statusN");
        Column<String> discname   = new Column<>("折扣类型", "discounttypename");
        Column<String> remark     = new Column<>("备注", "remark");
        Column<String> OrderType  = new Column<>("单据类型", "OrderType");
        Column<String> OrderNo    = new Column<>("业务单编号", "OrderNo");
        Column<String> SYsalesamt = new Column<>("使用金额", "SYsalesamt");
        Column<String> salesamt   = new Column<>("折扣金额", "salesamt");
        Column<String> SYTime     = new Column<>("使用日期", "SYTime");

        //数据集合
        mTableData = new TableData<>("折扣池使用明细报表", list, customName, itemType,startDate, status, discname,OrderType, OrderNo, SYsalesamt, salesamt, SYTime, remark);
        // The order of columns passed to TableData sets the display order, which is why remark
        // appears last even though it is declared earlier.
        mSmartTable.setTableData(mTableData);

        // A fixed column stays in place while the other columns scroll sideways, and its text
        // wraps onto several lines at the given width instead of widening the column.
        customName.setFixed(true);
        customName.setDrawFormat(new MultiLineDrawFormat<String>(350));
        customName.setTextAlign(Paint.Align.LEFT);
        startDate.setTextAlign(Paint.Align.RIGHT);
        OrderNo.setTextAlign(Paint.Align.LEFT);
        SYsalesamt.setTextAlign(Paint.Align.RIGHT);
        salesamt.setTextAlign(Paint.Align.RIGHT);
        SYTime.setTextAlign(Paint.Align.RIGHT);

        // Hides the table title and both sequence rulers, and gives column titles a fixed size in
        // black.
        mSmartTable.getConfig()
                .setColumnTitleStyle(new FontStyle(40, getResources().getColor(R.color.black)))
                .setShowTableTitle(false)  // 是否显示表格标题
                .setShowYSequence(false)
                .setShowXSequence(false);

        // Colour is chosen by row index: even rows are white and odd rows use color_report_bg. For
        // example, rows 0, 2 and 4 are white.
        mSmartTable.getConfig().setContentCellBackgroundFormat(new ICellBackgroundFormat<CellInfo>() {
            @Override
            public void drawBackground(Canvas canvas, Rect rect, CellInfo cellInfo, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(cellInfo.row % 2 == 0 ? getResources().getColor(R.color.white): getResources().getColor(R.color.color_report_bg));  //设置隔行颜色
                canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
            }
            @Override
            public int getTextColor(CellInfo cellInfo) {
                // The customer column is found by its title text, so renaming the title at its
                // Column declaration would turn that column grey as well.
                if("客户名称".equals(cellInfo.column.getColumnName())){
                    return getResources().getColor(R.color.black);
                }else {
                    return getResources().getColor(R.color.light_gray);
                }
            }
        });

        // Header cells use the same colour as the odd content rows.
        mSmartTable.getConfig().setColumnTitleBackground(new IBackgroundFormat() {
            @Override
            public void drawBackground(Canvas canvas, Rect rect, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getResources().getColor(R.color.color_report_bg));  //设置表头颜色
                canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
            }
        }).setColumnTitleVerticalPadding(Utils.Dp2Px(this, 13)).setColumnTitleHorizontalPadding(Utils.Dp2Px(this, 10));
        // Cell padding is given in dp and converted to pixels, so spacing looks the same across
        // screen densities.
        mSmartTable.getConfig().setVerticalPadding(Utils.Dp2Px(this, 13)).setHorizontalPadding(Utils.Dp2Px(this, 10));
    }

    /**
     * 获取商品类型
     */
    private void getMaterTypeOnline() {
        typeDatas = new ArrayList<>();
        String path = DMSGlobalService.getAPIPageDownload(this);
        TableModel tab = new TableModel("Bas_MaterType");
        // The request is scoped by the WSID held in TrSetData.
        tab.addParams("WSID", TrSetData.WSID);
        BaseReqModel mode = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tab});
        final String body = new GsonBuilder().create().toJson(mode);
        Log.i("ok", "body:" + body);
        final Type blb = new TypeToken<BaseResModel<BaseModel>>() {
        }.getType();
        DMSAsynTask asyn = DMSAsynTask.create(this);
        asyn.addLoginComm().setParameter(path).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult res) {
            }

            @Override
            public void processing(DataResult res) {
                if (res.isResult()) {
                    DMSGlobalService.jsonToObj(res, blb);
                    BaseResModel obj = (BaseResModel) res.getDatas();
                    if (res.isResult2()) {
                        if (obj.isResult()) {
                            BaseModel data = (BaseModel) obj.getData();
                            List<BasMaterTypeData> bas_materTypes = data.getBas_MaterType();
                            // Only entries whose Level equals 1 are kept. Because typeDatas is
                            // rebuilt at the start of each call, a repeated call does not add
                            // duplicates.
                            if (bas_materTypes != null && bas_materTypes.size() > 0) {
                                for (int i = 0; i < bas_materTypes.size(); i++) {
                                    BasMaterTypeData materTypeData = bas_materTypes.get(i);
                                    if(materTypeData.Level == 1 ){
                                        typeDatas.add(materTypeData);
                                    }
                                }
                            }
                        } else {
                            DialogUtil.showToast(obj.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(res.getInfo());
                    }
                } else {
                    DialogUtil.showToast(res.getInfo());
                }
            }
        }).execute("");
    }

    private void listener() {
        // 选择客户
        etCustoName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 99 must match the check in onActivityResult, or the selector's
                // result is ignored.
                Intent intent = new Intent(DiscountPoolReport.this, SelectCustMain.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("custList",custList);
                intent.putExtras(bundle);
                ActivityCompat.startActivityForResult(DiscountPoolReport.this, intent, 99, null);
            }
        });

        ivClearCust = findViewById(R.id.ivClearCust);
        // Clearing the customer only resets the filter fields. The table keeps its rows until the
        // next confirm or reset runs getData.
        ivClearCust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(custList != null){
                    custList.clear();
                }
                etCustoName.setText("");
                custIds = "";
            }
        });

        //开始日期
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //时间选择器
                TimePickerView pvTime = new TimePickerBuilder(DiscountPoolReport.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvStartTime.setText(DateUtil.getDateStr(date,"yyyy-MM-dd"));
                    }
                }).build();

                //解决android 虚拟按键挡住日历确定按钮
                if (checkDeviceHasNavigationBar()) {
                    int navigationBarHeight = getNavigationBarHeight();
                    ((RelativeLayout) pvTime.findViewById(R.id.rv_topbar)).setPadding(0, 0, navigationBarHeight, 0);
                }

                // Opens the picker on the date currently shown. The parse pattern and the pattern
                // used when setting the text must both stay yyyy-MM-dd.
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        //结束日期
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //时间选择器
                TimePickerView pvTime = new TimePickerBuilder(DiscountPoolReport.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvEndTime.setText(DateUtil.getDateStr(date,"yyyy-MM-dd"));
                    }
                }).build();

                //解决android 虚拟按键挡住日历确定按钮
                if (checkDeviceHasNavigationBar()) {
                    int navigationBarHeight = getNavigationBarHeight();
                    ((RelativeLayout) pvTime.findViewById(R.id.rv_topbar)).setPadding(0, 0, navigationBarHeight, 0);
                }

                // Same as the start picker: it opens on the shown end date, and the text must keep
                // the yyyy-MM-dd pattern for the parse to work.
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        //筛选区域重置
        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears the customer and type filters and restores the same month-range
                // defaults as onCreate, then closes the drawer and queries again. Keep the date
                // logic the same in both places.
                etCustoName.setText("");
                custIds = "";
                if(custList != null){
                    custList.clear();
                }
                materTypeIdStr  = "";
                materTypeNameStr = "";
                tvSelectType.setText("");
                //清空年月
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, 0);
                calendar.set(Calendar.DAY_OF_MONTH,1);
                Date time = calendar.getTime();
                String firstDay = format.format(time);
                tvStartTime.setText(StrUtil.nullToStr(firstDay));

                Calendar ca = Calendar.getInstance();
                ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
                Date time1 = ca.getTime();
                String last = format.format(time1);
                tvEndTime.setText(StrUtil.nullToStr(last));

                lay_drawerlayout.closeDrawers();
                getData();
            }
        });
        //筛选区域确定
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm applies the drawer's current filter values by closing the drawer and
                // running a new query.
                lay_drawerlayout.closeDrawers();
                getData();
            }
        });

        //选择商品类型
        tvSelectType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMaterTypePopu();
            }
        });
    }

    /**
     * 商品类型弹框
     */
    private void showMaterTypePopu() {
        // Guards against an empty list, which happens when the types request failed, returned no
        // Level 1 entries, or has not finished yet.
        if(typeDatas == null || typeDatas.size() ==0 ){
            DialogUtil.showToast("暂无可供选择的商品类型");
            return;
        }

        //使用PopupWindow显示商品类型列表
        final PopupWindow menuWindow = new PopupWindow();
        View menuView = View.inflate(this, R.layout.multiple_select_dialog, null);
        ListView lvContent = menuView.findViewById(R.id.lvContent);
        // A new adapter is created on each opening, but the ticks persist because they are stored
        // on the typeDatas items themselves.
        leftAdapter = new LeftAdapter();
        lvContent.setAdapter(leftAdapter);

        //设置菜单的布局
        menuWindow.setContentView(menuView);
        menuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        menuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable window that has a background drawable closes when the user taps outside it
        // or presses back, and that also fires the dismiss listener below.
        menuWindow.setFocusable(true);
        menuWindow.setAnimationStyle(R.style.AnimBottom);
        //设置背景半透明
        menuWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        //设置显示位置
        menuWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity while the popup is open; the dismiss listener sets alpha back to 1.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        //设置弹窗消失时屏幕恢复
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1F;
                getWindow().setAttributes(lp);
            }
        });

        TextView tvTitle = menuView.findViewById(R.id.tvTitle);
        tvTitle.setText("商品类型");

        TextView tvCancel = menuView.findViewById(R.id.tvCancel);
        // This local variable hides the drawer's tvSure field inside this method.
        final TextView tvSure = menuView.findViewById(R.id.tvSure);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel immediately clears the saved type strings, the label and every tick, but
                // leaves the popup open so the user can pick again.
                materTypeIdStr = "";
                materTypeNameStr = "";
                tvSelectType.setText(StrUtil.nullToStr(materTypeNameStr));
                if(typeDatas != null && typeDatas.size() >0){
                    for (int i = 0; i < typeDatas.size(); i++) {
                        BasMaterTypeData data = typeDatas.get(i);
                        data.isChecked = false;
                    }
                }
                leftAdapter.notifyDataSetChanged();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveDatas rebuilds the strings from the ticks before the popup closes.
                saveDatas();
                menuWindow.dismiss();
            }
        });
    }

    /**
     * Simple public holders for goods type data: a detail entry with a parent ID and checked flag,
     * and a type that holds a list of such entries.
     */
    public class BaseMaterTypeDetail{
        public String MaterTypeID;
        public String MaterTypeName;
        public String ParentID;
        public boolean isChecked;
    }

    public class BaseMaterType{
        public String MaterTypeID;
        public String MaterTypeName;
        public List<BaseMaterTypeDetail> dataList;
    }

    /**
     * Lists typeDatas in the popup. Each row's checkbox mirrors the item's isChecked flag, and
     * tapping the row flips that flag.
     */
    private class LeftAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return typeDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return typeDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClassViewHolder classViewHolder;
            // Standard view-holder reuse: child views are looked up once per inflated row and then
            // read back from the tag.
            if(null == convertView){
                convertView = View.inflate(DiscountPoolReport.this, R.layout.multiple_select_item, null);
                classViewHolder = new ClassViewHolder();
                classViewHolder.tvContent       = convertView.findViewById(R.id.tvContent);
                classViewHolder.llCb            = convertView.findViewById(R.id.llCb);
                classViewHolder.cb              = convertView.findViewById(R.id.cb);
                convertView.setTag(classViewHolder);
            }else{
                classViewHolder = (ClassViewHolder)convertView.getTag();
            }
            final BasMaterTypeData typeData = typeDatas.get(position);
            // Checked state is set again from the data on every bind, so a recycled row never
            // keeps the tick of the item it showed before.
            if(typeData.isChecked){
                classViewHolder.cb.setChecked(true);
            }else {
                classViewHolder.cb.setChecked(false);
            }

            classViewHolder.tvContent.setText(StrUtil.nullToStr(typeData.MaterTypeName));
            // The checkbox is made non-clickable so taps go to llCb, whose listener changes the
            // model and redraws the list.
            classViewHolder.cb.setClickable(false);
            classViewHolder.llCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is replaced on every bind, so it always changes the item now
                    // shown in this row.
                    typeData.isChecked = !typeData.isChecked;
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class ClassViewHolder {
            TextView         tvContent;
            LinearLayout     llCb;
            CheckBox        cb;
        }
    }

    private int getNavigationBarHeight() {
        Resources resources = getResources();
        // Looks up the platform's navigation_bar_height dimension by name and returns its size in
        // pixels. The pickers call it only after checkDeviceHasNavigationBar returns true.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        int height = resources.getDimensionPixelSize(resourceId);
        Log.i("ok","Navi height:" + height);
        return height;
    }

    private boolean checkDeviceHasNavigationBar() {
        boolean hasNavigationBar = false;
        Resources rs = getResources();
        // getIdentifier returns 0 when the resource is missing, in which case the flag stays
        // false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // Reads the system property through reflection. A value of "1" forces false and "0"
            // forces true; any other value, or any exception, keeps the resource value.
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

    private void saveDatas() {
        // Both strings start empty, so the first ticked item is added without a leading comma.
        materTypeIdStr   = "";
        materTypeNameStr = "";

        if(typeDatas != null && typeDatas.size() >0){
            for (int i = 0; i < typeDatas.size(); i++) {
                BasMaterTypeData data = typeDatas.get(i);
                if (data.isChecked) {
                    // Joins ticked items in list order. For example, if the first and third items
                    // are ticked with IDs 3 and 7, the ID string becomes "3,7" and the names are
                    // joined the same way. With nothing ticked, both stay empty.
                    if (materTypeIdStr != null && materTypeIdStr.length() > 0) {
                        materTypeIdStr = materTypeIdStr + "," + data.MaterTypeID;
                        materTypeNameStr = materTypeNameStr + "," + data.MaterTypeName;
                    } else {
                        materTypeIdStr = materTypeIdStr + data.MaterTypeID;
                        materTypeNameStr = materTypeNameStr + data.MaterTypeName;
                    }
                }
            }
        }
        tvSelectType.setText(StrUtil.nullToStr(materTypeNameStr));
    }

    /** 选择客户回调 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is used only for the selector launched with code 99, and only when it returns
        // RESULT_OK. A cancelled selection keeps the previous customers.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            custIds = data.getStringExtra("custIds");
            custNames = data.getStringExtra("custNames");
            // The returned map replaces the held one, so the next selector launch starts with this
            // selection.
            custList = (HashMap<String, CustomerData>) data.getSerializableExtra("custList");

            // Only the text and fields change here; the table is not reloaded until the drawer is
            // confirmed or reset.
            etCustoName.setText(StrUtil.nullToStr(custNames));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //DrawerLayout手势效果:
    private View right_lay;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the filter panel is visible, the back key only closes the drawer. Skipping
            // super keeps the key from reaching the activity's default back handling.
            if (right_lay != null && right_lay.isShown()) {
                lay_drawerlayout.closeDrawers();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls Utils.initStatusBar again with a different mode than the call in onCreate.
        Utils.initStatusBar(this, 2, false);
    }
}
