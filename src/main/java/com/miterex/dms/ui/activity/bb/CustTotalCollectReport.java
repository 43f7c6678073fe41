/*
 * Shows a customer receivables report in a scrollable table, with a right-side drawer of filters.
 * onCreate sets the date range to the first of the current month through today, then calls
 * getDataOnline to load the customer-type list; only its success callback calls getData, which
 * posts the report query and hands the decoded rows to loadTableData. The query reads the drawer's
 * shared filter state at the moment it is sent: the two date texts, custIds from the customer
 * picker activity (request 99), the comma-joined selectCustTypeId from the type popup, and the two
 * switch flags. Later reports are fetched only from the drawer's reset and confirm buttons.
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseCustType;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.CustTotalCollectModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 客户应收报表
 */
public class CustTotalCollectReport extends BaseActivity {
    /**
     * Inflated content view; showCustType also uses it as the anchor for the customer-type popup.
     */
    private View root;
    /**
     * starttime and endtime hold the dates as yyyy-MM-dd text, and getData reads that text
     * directly as request parameters. etCheckName shows the chosen customer names and opens the
     * picker when tapped.
     */
    private TextView starttime, endtime, etCheckName, tvSure, tvCustType, tvAccountType;
    /**
     * custIds is sent unchanged as the "Name" request parameter. custNames is only shown in
     * etCheckName.
     */
    private String custIds, custNames;
    private SmartTable<CustTotalCollectModel> mSmartTable;
    private DrawerLayout lay_drawerlayout;
    private View right_lay;
    private TextView tvCz;
    private LinearLayout llStartTime, llEndTime;
    private ImageView ivClearCust,ivSwitch1,ivSwitch2;
    /**
     * Selection map returned by SelectCustMain and handed back to it each time it is opened. The
     * clear button and the reset button empty it.
     */
    private HashMap<String, CustomerData> custList;
    /**
     * Set only by saveDatas or cleared by the reset and cancel paths. The id string is sent as
     * CustTypeID, and the names are shown in tvCustType.
     */
    private String selectCustTypeId, selectCustTypeName;
    private TableData<CustTotalCollectModel> tableData;
    /**
     * Loaded once by getDataOnline. Each item's isChecked flag holds the popup selection between
     * openings, because every new adapter reads this same list.
     */
    private List<BaseCustType> custTypeList;
    private CustTypeAdapter custTypeAdapter;
    private String selectAccountTypeId;
    /**
     * Switch states. getData sends them as 1 for on and 0 for off.
     */
    private boolean isFilter1,isFilter2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 添加视图
        root = View.inflate(this, R.layout.report_custcollect_main, null);
        // root is also the anchor for the customer-type popup, so it must stay the content view.
        setContentView(root);
        // 重置顶部状态栏
        Utils.initStatusBar(CustTotalCollectReport.this, 1, false);
        TextView tv_title = findViewById(R.id.txtTop);
        // The title comes from the caller's "reportName" extra.
        tv_title.setText(StrUtil.nullToStr(getIntent().getStringExtra("reportName")));

        right_lay = findViewById(R.id.right_lay);
        // The empty listener makes the drawer panel clickable, so taps inside it are consumed
        // instead of reaching the report content underneath.
        right_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });

        ImageView iv_back = findViewById(R.id.left);
        iv_back.setImageResource(R.drawable.back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        lay_drawerlayout = findViewById(R.id.lay_drawerlayout);
        ImageView iv_right = findViewById(R.id.right);
        iv_right.setImageResource(R.drawable.shaixuan_white);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter icon opens the drawer from the end edge.
                lay_drawerlayout.openDrawer(Gravity.END);
            }
        });

        // 获取、声明控件
        mSmartTable = findViewById(R.id.smartTable);
        llStartTime = findViewById(R.id.llStartTime);
        llEndTime = findViewById(R.id.llEndTime);

        starttime = findViewById(R.id.starttime);
        endtime = findViewById(R.id.endtime);
        etCheckName = findViewById(R.id.etCustName);
        tvCustType = findViewById(R.id.tvCustType);
        tvAccountType = findViewById(R.id.tvAccountType);
        // This report has no account filter, so the account-type row and its label are hidden.
        tvAccountType.setVisibility(View.GONE);
        TextView tvTitleAccount = findViewById(R.id.tvTitleAccount);
        tvTitleAccount.setVisibility(View.GONE);
        tvCz = findViewById(R.id.tvCz);
        tvSure = findViewById(R.id.tvSure);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // Adding 0 months leaves the date unchanged. Only the next line moves it: any day of a
        // month becomes the 1st of that month.
        calendar.add(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);  //设置为1号,当前日期既为本月第一天
        String first = sdf.format(calendar.getTime());

        starttime.setText(StrUtil.nullToStr(first));
        // The end date defaults to today in the same format that getData sends.
        endtime.setText(DateUtil.getDateStr("yyyy-MM-dd"));

        LinearLayout llFilter1 = findViewById(R.id.llFilter1);
        // Both switch rows are shown for this report.
        llFilter1.setVisibility(View.VISIBLE);
        ivSwitch1 = findViewById(R.id.ivSwitch1);
        ivSwitch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a switch only flips the flag and its icon. The new value is sent on the
                // next getData, from confirm or reset.
                isFilter1 = !isFilter1;
                if (isFilter1){
                    ivSwitch1.setImageResource(R.drawable.icon_switch_on);
                }else {
                    ivSwitch1.setImageResource(R.drawable.icon_switch_off);
                }
            }
        });

        LinearLayout llFilter2 = findViewById(R.id.llFilter2);
        llFilter2.setVisibility(View.VISIBLE);
        ivSwitch2 = findViewById(R.id.ivSwitch2);
        ivSwitch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFilter2 = !isFilter2;
                if (isFilter2){
                    ivSwitch2.setImageResource(R.drawable.icon_switch_on);
                }else {
                    ivSwitch2.setImageResource(R.drawable.icon_switch_off);
                }
            }
        });


        // Customer types load first, and getData runs only in that request's success branch. If
        // the type request fails, no report is fetched until the user presses confirm or reset.
        getDataOnline();

        // 进行监听判断
        listener();
    }

    // 获得所需表格信息
    private void getData() {
        // The dates are taken as the displayed text, so whatever the pickers last wrote is what
        // gets sent.
        String FrTime = starttime.getText().toString();
        String EndTime = endtime.getText().toString();
        int hanyueweiling = isFilter1 ? 1 : 0;
        int qichuweiling = isFilter2 ? 1 : 0;
        // This request uses the ZIP download endpoint, and its reply is decoded with
        // jsonToObjByGZip below. getDataOnline uses the plain endpoint with jsonToObj instead.
        String url = DMSGlobalService.getAPIPageDownloadZIP(this);
        // One TableModel names the report table, and every filter is added as a named parameter of
        // it.
        BaseReqModel bm = DMSGlobalService.createLoginBaseReqModel(
                new TableModel[]{
                        new TableModel("Down_REPORT_FIN_Trade_Flows_YS")
                                .addParams("FrTime", StrUtil.nullToStr(FrTime))
                                .addParams("EndTime", StrUtil.nullToStr(EndTime))
                                .addParams("Name", StrUtil.nullToStr(custIds))
                                .addParams("hanyueweiling", Integer.valueOf(hanyueweiling))
                                .addParams("qichuweiling", Integer.valueOf(qichuweiling))
                                .addParams("CustTypeID", StrUtil.nullToStr(selectCustTypeId))
                }
        );
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(bm);
        Log.i("ok", "body：" + body);
        // The reply is handled in processing; doInBackground is left empty.
        DMSAsynTask.create(CustTotalCollectReport.this).addLoginComm().setParameter(url).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult aqurey) {
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        // The reply passes three checks in turn: the transport result, isResult2
                        // after decoding, and the server model's own result flag. Each failure
                        // shows a toast with the matching message and leaves the table untouched.
                        if (dataResult.isResult()) {
                            // Decoding stores the parsed model back into dataResult, so getDatas
                            // is read and cast only after this call.
                            DMSGlobalService.jsonToObjByGZip(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (dataResult.isResult2()) {
                                if (baseResModel.isResult()) {
                                    List<CustTotalCollectModel> list = baseResModel.getData().getDown_REPORT_FIN_Trade_Flows_YS();
                                    // A null or empty list only shows a toast. The table is not
                                    // reset, so rows from a previous query stay on screen.
                                    if (list != null && list.size() > 0) {
                                        loadTableData(list);
                                    } else {
                                        DialogUtil.showToast("暂无数据");
                                    }
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");
    }

    // 加载数据
    private void loadTableData(List<CustTotalCollectModel> list) {
        // The second argument of each Column is the CustTotalCollectModel field that SmartTable
        // reads for that cell. The first is the header text.
        Column<String> column1 = new Column<>("客户名称", "CustName");
        Column column3 = new Column<>("期初余额", "qcye");
        Column column4 = new Column<>("本期应收", "bqys");
        Column column5 = new Column<>("本期预收", "bqyus");
        Column column6 = new Column<>("本期已收", "bqyis");
        Column column7 = new Column<>("期末余额", "qmye");
        Column column8 = new Column<>("客户编号", "CustCode");
        // Each load builds a new TableData from the full list, replacing whatever the table showed
        // before.
        tableData = new TableData<>("客户应收报表", list
                , column1,column3,column4,column5,column6,column7,column8);
        mSmartTable.setTableData(tableData);  // 表格数据设置

        // The customer-name column stays fixed during horizontal scrolling. Long names wrap across
        // lines at the width given to MultiLineDrawFormat.
        column1.setFixed(true);
        column1.setDrawFormat(new MultiLineDrawFormat<String>(350));  //存在多行文本的表格
        column1.setTextAlign(Paint.Align.LEFT);
        // The balance and amount columns are right-aligned. The customer-code column keeps the
        // default alignment.
        column3.setTextAlign(Paint.Align.RIGHT);
        column4.setTextAlign(Paint.Align.RIGHT);
        column5.setTextAlign(Paint.Align.RIGHT);
        column6.setTextAlign(Paint.Align.RIGHT);
        column7.setTextAlign(Paint.Align.RIGHT);

        // Column titles use font size 40 in black. The table title and both sequence rulers are
        // turned off.
        mSmartTable.getConfig().setColumnTitleStyle(new FontStyle(40, getResources().getColor(R.color.black)));
        mSmartTable.getConfig().setShowTableTitle(false);  // 是否显示表格标题
        mSmartTable.getConfig().setShowYSequence(false);
        mSmartTable.getConfig().setShowXSequence(false);

        // 内容背景颜色的渲染
        mSmartTable.getConfig().setContentCellBackgroundFormat(new ICellBackgroundFormat<CellInfo>() {
            @Override
            public void drawBackground(Canvas canvas, Rect rect, CellInfo cellInfo, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                // Rows alternate by parity: rows 0, 2, 4 are white and rows 1, 3, 5 use the report
                // background color.
                if (cellInfo.row % 2 == 0) {
                    paint.setColor(getResources().getColor(R.color.white));
                } else {
                    paint.setColor(getResources().getColor(R.color.color_report_bg));
                }
                canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
            }

            @Override
            public int getTextColor(CellInfo cellInfo) {
                // The name column is matched by its header text, so renaming column1's title also
                // requires changing this string, or names turn light gray.
                if ("客户名称".equals(cellInfo.column.getColumnName())) {
                    return getResources().getColor(R.color.black);
                } else {
                    return getResources().getColor(R.color.light_gray);
                }
            }
        });

        // 表头背景颜色的渲染
        mSmartTable.getConfig().setColumnTitleBackground(new IBackgroundFormat() {
            @Override
            public void drawBackground(Canvas c, Rect rect, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getResources().getColor(R.color.color_report_bg));
                // The header row is filled with the same color as the odd data rows.
                c.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
            }
        })
                .setColumnTitleVerticalPadding(Utils.Dp2Px(CustTotalCollectReport.this, 13.0F))
                .setColumnTitleHorizontalPadding(Utils.Dp2Px(CustTotalCollectReport.this, 10.0F))
                .setVerticalPadding(Utils.Dp2Px(CustTotalCollectReport.this, 13.0F))
                .setHorizontalPadding(Utils.Dp2Px(CustTotalCollectReport.this, 10.0F));
    }

    /**
     * Fetches the Bas_CustType table from the plain download endpoint for the customer-type popup.
     */
    private void getDataOnline() {
        String url = DMSGlobalService.getAPIPageDownload(this);
        BaseReqModel bm = DMSGlobalService.createLoginBaseReqModel(
                new TableModel[]{
                        new TableModel("Bas_CustType")
                }
        );
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(bm);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(CustTotalCollectReport.this).addLoginComm().setParameter(url).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult aqurey) {
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (dataResult.isResult2()) {
                                if (baseResModel.isResult()) {
                                    // The list is stored before getData is chained, so the popup
                                    // has data as soon as the first report request is sent.
                                    custTypeList = baseResModel.getData().getBas_CustType();
                                    getData();
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * Left empty; all setup is done in onCreate.
     */
    @Override
    public void initData() {

    }

    /**
     * Left empty; views are found and wired in onCreate and listener.
     */
    @Override
    public void initView(Bundle savedInstanceState) {

    }

    /**
     * 对各个控件的监听
     */
    private void listener() {
        // Opens the customer picker with request code 99 and passes the current map along.
        // onActivityResult handles the reply.
        etCheckName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CustTotalCollectReport.this, SelectCustMain.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("custList", custList);
                intent.putExtras(bundle);
                ActivityCompat.startActivityForResult(CustTotalCollectReport.this, intent, 99, null);
            }
        });

        // Clearing resets the map, the text and custIds but does not refetch. The report changes
        // on the next confirm or reset.
        ivClearCust = findViewById(R.id.ivClearCust);
        ivClearCust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (custList != null) {
                    custList.clear();
                }
                etCheckName.setText("");
                custIds = "";
            }
        });

        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset repeats onCreate's date defaults, clears every filter (including each
                // customer type's isChecked flag and both switches), closes the drawer, and then
                // fetches again.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, 0);
                calendar.set(Calendar.DAY_OF_MONTH, 1);  //设置为1号,当前日期既为本月第一天
                String first = sdf.format(calendar.getTime());
                starttime.setText(StrUtil.nullToStr(first));
                endtime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                etCheckName.setText("");
                custIds = "";
                if (custList != null) {
                    custList.clear();
                }
                tvCustType.setText("");
                selectCustTypeId = "";
                selectCustTypeName = "";
                if (custTypeList != null && custTypeList.size() > 0) {
                    for (int i = 0; i < custTypeList.size(); i++) {
                        custTypeList.get(i).isChecked = false;
                    }
                }

                isFilter1 = false;
                isFilter2 = false;
                ivSwitch1.setImageResource(R.drawable.icon_switch_off);
                ivSwitch2.setImageResource(R.drawable.icon_switch_off);

                // 关闭抽屉开关
                lay_drawerlayout.closeDrawers();
                // 重新获取数据
                getData();
            }
        });

        // Confirm closes the drawer and fetches with the filters as they currently stand.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lay_drawerlayout.closeDrawers();
                getData();
            }
        });

        llStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 时间选择器
                TimePickerView pvTime = new TimePickerBuilder(CustTotalCollectReport.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        starttime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                // 解决虚拟按键遮挡住控件的问题
                if (checkDeviceHasNavigationBar()) {
                    int navigationBarHeight = getNavigationBarHeight();
                    RelativeLayout rv_topbar = (RelativeLayout) pvTime.findViewById(R.id.rv_topbar);
                    rv_topbar.setPadding(0, 0, navigationBarHeight, 0);
                }

                // The picker opens on the date currently shown, parsed from the text with the same
                // pattern.
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(starttime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        llEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same picker setup as the start date, but bound to endtime.
                TimePickerView pvTime = new TimePickerBuilder(CustTotalCollectReport.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        endtime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                // 解决虚拟按键遮挡住控件的问题
                if (checkDeviceHasNavigationBar()) {
                    int navigationBarHeight = getNavigationBarHeight();
                    RelativeLayout rv_topbar = (RelativeLayout) pvTime.findViewById(R.id.rv_topbar);
                    rv_topbar.setPadding(0, 0, navigationBarHeight, 0);
                }

                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(endtime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        // Opens the customer-type multi-select popup.
        tvCustType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustType();
            }
        });
    }

    /**
     * Without a loaded, non-empty type list, the method shows a toast and opens nothing. This also
     * guarantees the adapter has items.
     */
    private void showCustType() {
        if (custTypeList == null || custTypeList.size() == 0) {
            DialogUtil.showToast("暂无可供选择的客户类型");
            return;
        }

        PopupWindow menuWindow = new PopupWindow();
        View popView = View.inflate(this, R.layout.multiple_select_dialog, null);
        ListView lvContent = popView.findViewById(R.id.lvContent);
        // A new adapter is made on each opening. Its checks come from the shared list's isChecked
        // flags, so earlier picks reappear until cleared.
        custTypeAdapter = new CustTypeAdapter();
        lvContent.setAdapter(custTypeAdapter);
        // A row click only redraws. The check itself is toggled by the llCb listener inside the
        // adapter.
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                custTypeAdapter.notifyDataSetChanged();
            }
        });

        menuWindow.setContentView(popView);
        menuWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        menuWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);
        menuWindow.setAnimationStyle(R.style.AnimBottom);
        // The popup gets a translucent black background drawable.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        menuWindow.setBackgroundDrawable(dw);
        menuWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 弹出时背景变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The activity window is dimmed to 0.7 alpha while the popup is shown. onDismiss restores
        // 1.0, so every way of closing the popup undoes the dimming.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 关闭时恢复背景
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

        TextView tvTitle = popView.findViewById(R.id.tvTitle);
        tvTitle.setText("客户类型");
        TextView tvCancel = popView.findViewById(R.id.tvCancel);
        TextView tvSure = popView.findViewById(R.id.tvSure);

        // Cancel unchecks every type and clears the selection and its text, but leaves the popup
        // open.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (custTypeList != null && custTypeList.size() > 0) {
                    for (int i = 0; i < custTypeList.size(); i++) {
                        custTypeList.get(i).isChecked = false;
                    }
                    custTypeAdapter.notifyDataSetChanged();
                }
                selectCustTypeId = "";
                selectCustTypeName = "";
                tvCustType.setText("");
            }
        });

        // Confirm turns the checked flags into id and name strings and then closes the popup,
        // which also restores the window alpha.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDatas();
                menuWindow.dismiss();
            }
        });
    }

    /**
     * Rebuilds both strings from scratch by walking the list in order. For example, with checked
     * types of ids 3 and 7 named A and B, the result is "3,7" and "A,B". With none checked, both
     * strings stay empty.
     */
    private void saveDatas() {
        selectCustTypeId = "";
        selectCustTypeName = "";
        if (custTypeList != null && custTypeList.size() > 0) {
            for (int i = 0; i < custTypeList.size(); i++) {
                BaseCustType baseCustType = custTypeList.get(i);
                if (baseCustType.isChecked) {
                    // The first checked item is appended with no comma because the id string is
                    // still empty. Every later item gets a leading comma.
                    if (selectCustTypeId != null && selectCustTypeId.length() > 0) {
                        selectCustTypeId = selectCustTypeId + "," + baseCustType.CustTypeID;
                        selectCustTypeName = selectCustTypeName + "," + baseCustType.CustTypeName;
                    } else {
                        selectCustTypeId = selectCustTypeId + baseCustType.CustTypeID;
                        selectCustTypeName = selectCustTypeName + baseCustType.CustTypeName;
                    }
                }
            }
        }
        // The names are shown without refetching; the ids are sent on the next getData.
        tvCustType.setText(StrUtil.nullToStr(selectCustTypeName));
    }

    /**
     * 获取虚拟按键栏高度
     */
    private int getNavigationBarHeight() {
        // Looks up the platform's navigation_bar_height dimension by name and returns it in
        // pixels. The height is used as padding for the date pickers.
        Resources resources = this.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.i("ok", "Navi height:" + height);
        return height;
    }

    /**
     * 判断设备是否有虚拟按键栏
     */
    private boolean checkDeviceHasNavigationBar() {
        // Starts from the platform's config_showNavigationBar value. Then the qemu.hw.mainkeys
        // system property, read by reflection on android.os.SystemProperties, can override it: "1"
        // means no bar and "0" means a bar. Any other value, or any reflection failure, keeps the
        // config value.
        boolean hasNavigationBar = false;
        Resources rs = getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // get is static, so the object passed as the receiver is ignored by invoke.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the drawer panel is visible closes the drawer and returns without calling
        // super. The default back handling is skipped, so the activity stays open.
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
        // Code 99 matches the request made from etCheckName. A result other than OK leaves the
        // previous selection in place, while OK replaces custIds, custNames and custList together.
        if (requestCode == 99) {
            if (resultCode == RESULT_OK) {
                custIds = data.getStringExtra("custIds");
                custNames = data.getStringExtra("custNames");
                custList = (HashMap<String, CustomerData>) data.getSerializableExtra("custList");
                etCheckName.setText(StrUtil.nullToStr(custNames));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After destruction, the status bar is set up again with mode 2.
        Utils.initStatusBar(this, 2, false);
    }

    /**
     * Reads the activity's custTypeList directly rather than a copy. Toggling a row therefore
     * changes the shared items that saveDatas and reset later read.
     */
    private class CustTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return custTypeList.size();
        }

        @Override
        public Object getItem(int i) {
            return custTypeList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ClassViewHolder holder;
            if (view == null) {
                view = View.inflate(CustTotalCollectReport.this, R.layout.multiple_select_item, null);
                holder = new ClassViewHolder();
                holder.tvContent = view.findViewById(R.id.tvContent);
                holder.llCb = view.findViewById(R.id.llCb);
                holder.cb = view.findViewById(R.id.cb);
                view.setTag(holder);
            } else {
                holder = (ClassViewHolder) view.getTag();
            }
            // The checkbox is set from the item's flag on every bind, because recycled rows would
            // otherwise show another item's state.
            BaseCustType baseCustType = custTypeList.get(i);
            if (baseCustType.isChecked) {
                holder.cb.setChecked(true);
            } else {
                holder.cb.setChecked(false);
            }
            holder.tvContent.setText(StrUtil.nullToStr(baseCustType.CustTypeName));
            // The checkbox is not clickable, so taps land on llCb. That toggles the item's
            // isChecked and redraws the list.
            holder.cb.setClickable(false);
            // The listener is set again on every bind so that a recycled row acts on the item it
            // now shows, not the one it showed before.
            holder.llCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    baseCustType.isChecked = !baseCustType.isChecked;
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        /**
         * Holds one row's child views in the view's tag, so recycled rows skip findViewById.
         */
        private class ClassViewHolder {
            TextView tvContent;
            LinearLayout llCb;
            CheckBox cb;
        }
    }
}
