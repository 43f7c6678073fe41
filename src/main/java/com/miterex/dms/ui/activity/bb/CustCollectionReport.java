/*
 * Shows a customer receivables report in a SmartTable with a filter drawer for date range,
 * customers, customer types and account type. On creation it sets default filters, then
 * getDataOnline fetches the customer-type list, and on success it calls getData. getData posts the
 * current filters and hands the returned rows to loadTableData, which rebuilds and styles the
 * table. The drawer's confirm and reset buttons call getData again. Customer selection comes back
 * from SelectCustMain through onActivityResult, and customer types are picked in a popup whose
 * checkbox state lives on the shared BaseCustType objects.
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
import com.miterex.dms.model.BaseCustType;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.CustCollectModel;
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

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Activity for the report screen; every filter is held in fields and read back by getData whenever
 * the report is requested.
 */
public class CustCollectionReport extends BaseActivity {
    /**
     * Panel inside the drawer; onKeyDown checks its visibility to decide whether back should close
     * the drawer.
     */
    private View right_lay;
    private DrawerLayout lay_drawerlayout;

    private View root;
    private ImageView ivClearCust;
    private TextView etCustName;
    private TextView tvCustType;
    private TextView tvAccountType;
    private TextView tvCz;
    private TextView tvSure;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private LinearLayout llStartTime;
    private LinearLayout llEndTime;
    /**
     * Created anew each time showCustType opens the popup; it reads custTypeList directly rather
     * than a copy.
     */
    private CustTypeAdapter custTypeAdapter;

    //主体
    private SmartTable<CustCollectModel> mSmartTable;
    /**
     * Replaced on every loadTableData call, so each load builds fresh columns and data.
     */
    private TableData<CustCollectModel> tableData;

    /**
     * Comma-joined CustTypeID values of the checked types, built by saveDatas; an empty string
     * sends no type filter.
     */
    private String selectCustTypeId;
    /**
     * Index into accountTypeList as a string, or an empty string when index 0 is chosen; it starts
     * as "1" to match the default label set in onCreate.
     */
    private String selectAccountTypeId;
    /**
     * Last selection returned by SelectCustMain; it is passed back to that screen so the earlier
     * choice can be shown again.
     */
    private HashMap<String, CustomerData> custList;
    /**
     * Customer ids returned by SelectCustMain; null until a customer is chosen, and sent to the
     * server under the Name key.
     */
    private String custIds;
    private String custNames;
    private String selectCustTypeName;
    /**
     * Labels for the account-type picker; the chosen position becomes selectAccountTypeId, so
     * changing this order changes the value sent to the server.
     */
    private List<String> accountTypeList;
    /**
     * Filled only when getDataOnline succeeds; the isChecked flag on each entry holds the popup's
     * checkbox state until saveDatas reads it.
     */
    private List<BaseCustType> custTypeList;

    /**
     * Left empty; all setup is done in onCreate.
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
        // The root view is kept in a field because showCustType anchors its popup to it.
        root = View.inflate(CustCollectionReport.this, R.layout.report_custcollect_main, null);
        setContentView(root);

        Utils.initStatusBar(CustCollectionReport.this, 1, false);
        TextView txtTop = (TextView) findViewById(R.id.txtTop);
        // The toolbar title comes from the "reportName" intent extra.
        txtTop.setText(StrUtil.nullToStr(getIntent().getStringExtra("reportName")));

        right_lay = findViewById(R.id.right_lay);
        // A click listener makes the drawer panel clickable, so taps on its empty area are
        // consumed by the panel and do not reach views underneath.
        right_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ImageView left = (ImageView) findViewById(R.id.left);
        left.setImageResource(R.drawable.back);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lay_drawerlayout = (DrawerLayout) findViewById(R.id.lay_drawerlayout);
        ImageView right = (ImageView) findViewById(R.id.right);
        right.setImageResource(R.drawable.shaixuan_white);
        right.setVisibility(View.VISIBLE);
        // The filter icon opens the drawer from the end edge, where the filter panel lives.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                lay_drawerlayout.openDrawer(Gravity.END);
            }
        });

        mSmartTable = (SmartTable<CustCollectModel>) findViewById(R.id.smartTable);

        llStartTime = (LinearLayout) findViewById(R.id.llStartTime);
        llEndTime = (LinearLayout) findViewById(R.id.llEndTime);
        tvStartTime = (TextView) findViewById(R.id.starttime);
        tvEndTime = (TextView) findViewById(R.id.endtime);
        etCustName = (TextView) findViewById(R.id.etCustName);
        tvCustType = (TextView) findViewById(R.id.tvCustType);
        tvAccountType = (TextView) findViewById(R.id.tvAccountType);
        tvCz = (TextView) findViewById(R.id.tvCz);
        tvSure = (TextView) findViewById(R.id.tvSure);

        // 默认开始时间为本月第一天
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 0);
        // Setting the day field to 1 turns the current date into the first day of its month; the
        // start date defaults to that and the end date to today. The reset button repeats these
        // same defaults, so keep the two in step.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String dateStr = formatter.format(calendar.getTime());

        tvStartTime.setText(StrUtil.nullToStr(dateStr));
        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));

        accountTypeList = new ArrayList<>();
        accountTypeList.add("全部");
        accountTypeList.add("普通应收");
        accountTypeList.add("订购订单应收");
        // The default is index 1 ("1") and not index 0, which would send an empty account type.
        selectAccountTypeId = "1";
        tvAccountType.setText(accountTypeList.get(1));

        // Only the customer-type request is started here; the report itself loads from that
        // request's success callback.
        getDataOnline();

        listener();
    }

    /**
     * Builds the report request from the visible date texts and the filter fields. It posts to the
     * ZIP download endpoint, unpacks the result, and loads the returned rows into the table.
     */
    private void getData() {
        final String startTime = tvStartTime.getText().toString();
        final String endTime = tvEndTime.getText().toString();

        String url = DMSGlobalService.getAPIPageDownloadZIP(CustCollectionReport.this);
        // Dates are read from the TextViews as yyyy-MM-dd strings, so whatever the pickers last
        // wrote is what gets sent.
        TableModel tableModel = new TableModel("Down_report_FIN_CustAcct_YSDZ").addParams("StartTime", StrUtil.nullToStr(startTime)).addParams("EndTime", StrUtil.nullToStr(endTime)).addParams("Name", StrUtil.nullToStr(custIds)).addParams("AccountType", StrUtil.nullToStr(selectAccountTypeId)).addParams("CustType", StrUtil.nullToStr(selectCustTypeId));
        BaseReqModel baseReq = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReq);
        Log.i("ok", "body：" + body);
        DMSAsynTask dmsTask = DMSAsynTask.create(CustCollectionReport.this).addLoginComm().setParameter(url).setParameterBody(body);
        dmsTask.setCallback(new DMSAsynTask.Callback() {
            // Nothing is done here; all response handling is in processing.
            @Override
            public void doInBackground(DataResult dataResult) {

            }

            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    // This endpoint returns compressed data, so it is parsed with jsonToObjByGZip,
                    // whereas getDataOnline uses the plain jsonToObj.
                    DMSGlobalService.jsonToObjByGZip(dataResult, type);

                    BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) dataResult.getDatas();
                    // There are three levels of failure: the transport result, the isResult2
                    // check, and the server's own result flag. Each level shows its own message.
                    if (!dataResult.isResult2()) {
                        DialogUtil.showToast(dataResult.getInfo());
                    } else {
                        if (res.isResult()) {
                            List<CustCollectModel> datas = res.getData().getDown_report_FIN_CustAcct_YSDZ();

                            if (datas != null && datas.size() > 0) {
                                loadTableData(datas);
                            } else {
                                DialogUtil.showToast("暂无数据");
                                // An empty list is still loaded so rows from an earlier query are
                                // removed instead of staying on screen.
                                loadTableData(new ArrayList<CustCollectModel>());
                            }
                        } else {
                            DialogUtil.showToast(res.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
        }).execute(new String[]{""});
    }


    /**
     * Rebuilds every column and the TableData on each call, then sets the column styles and the
     * table config. Each column's second argument is the model field it reads.
     */
    private void loadTableData(List<CustCollectModel> datas) {
        com.bin.david.form.data.column.Column<String> Name = new com.bin.david.form.data.column.Column<>("客户名称", "Name");
        com.bin.david.form.data.column.Column<String> qmyinshou = new com.bin.david.form.data.column.Column<>("期末应收", "QMYinShou");
        com.bin.david.form.data.column.Column<String> bqyinshou = new com.bin.david.form.data.column.Column<>("本期应收", "BQYinShou");
        com.bin.david.form.data.column.Column<String> bqyishou = new com.bin.david.form.data.column.Column<>("本期已收", "BQYiShou");
        com.bin.david.form.data.column.Column<String> qichuyinshou = new com.bin.david.form.data.column.Column<>("期初应收", "QiChuYinShou");
        com.bin.david.form.data.column.Column<String> UserName = new com.bin.david.form.data.column.Column<>("业务员", "UserName");
        com.bin.david.form.data.column.Column<String> AccountName = new com.bin.david.form.data.column.Column<>("账户名称", "AccountName");
        com.bin.david.form.data.column.Column<String> CustomerCode = new com.bin.david.form.data.column.Column<>("客户编号", "CustomerCode");

        // Columns appear in the order given here, with customer name first and customer code last.
        tableData = new TableData<>("客户应收账户", datas,Name, qmyinshou, bqyinshou, bqyishou, qichuyinshou, UserName, AccountName, CustomerCode);
        mSmartTable.setTableData(tableData);
        // The customer name column stays fixed while the rest of the table scrolls horizontally,
        // and its text wraps over several lines at a width of 350.
        Name.setFixed(true);
        Name.setDrawFormat(new MultiLineDrawFormat<String>(350));
        Name.setTextAlign(Paint.Align.LEFT);
        qmyinshou.setTextAlign(Paint.Align.RIGHT);
        bqyinshou.setTextAlign(Paint.Align.RIGHT);
        bqyishou.setTextAlign(Paint.Align.RIGHT);
        qichuyinshou.setTextAlign(Paint.Align.RIGHT);
        CustomerCode.setTextAlign(Paint.Align.LEFT);

        mSmartTable.getConfig().setColumnTitleStyle(new FontStyle(40, getResources().getColor(R.color.black))).setShowTableTitle(false).setShowYSequence(false).setShowXSequence(false);
        // Content rows alternate backgrounds: even rows (0, 2, …) are white and odd rows use
        // color_report_bg.
        mSmartTable.getConfig().setContentCellBackgroundFormat(new ICellBackgroundFormat<CellInfo>() {
            @Override
            public void drawBackground(Canvas canvas, Rect rect, CellInfo cellInfo, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(cellInfo.row % 2 == 0 ? getResources().getColor(R.color.white) : getResources().getColor(R.color.color_report_bg));
                canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
            }

            @Override
            public int getTextColor(CellInfo cellInfo) {
                // The check compares against the same title string given to the Name column, so if
                // that title changes this string must change too or the name column will lose its
                // black text.
                return "客户名称".equals(cellInfo.column.getColumnName()) ? getResources().getColor(R.color.black) : getResources().getColor(R.color.light_gray);
            }
        });

        // Title cells use the same color_report_bg as the odd rows. The four paddings pass 13 and
        // 10 through Utils.Dp2Px for the title and content cells.
        mSmartTable.getConfig().setColumnTitleBackground(new IBackgroundFormat() {
            @Override
            public void drawBackground(Canvas canvas, Rect rect, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getResources().getColor(R.color.color_report_bg));
                canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
            }
        }).setColumnTitleVerticalPadding(com.miterex.dms.util.Utils.Dp2Px(this, 13)).setColumnTitleHorizontalPadding(com.miterex.dms.util.Utils.Dp2Px(this, 10)).setVerticalPadding(com.miterex.dms.util.Utils.Dp2Px(this, 13)).setHorizontalPadding(com.miterex.dms.util.Utils.Dp2Px(this, 10));
    }


    /**
     * 从网上拿数据
     */
    private void getDataOnline() {
        // Fetches the Bas_CustType list that the customer-type popup needs and, only on success,
        // starts the report query.
        String url = DMSGlobalService.getAPIPageDownload(CustCollectionReport.this);
        TableModel tableModel = new TableModel("Bas_CustType");
        BaseReqModel baseReq = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReq);
        Log.i("ok", "body:" + body);
        DMSAsynTask dmsTask = DMSAsynTask.create(CustCollectionReport.this).addLoginComm().setParameter(url).setParameterBody(body);
        dmsTask.setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {

            }

            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    // Unlike getData, this response is parsed as plain JSON.
                    DMSGlobalService.jsonToObj(dataResult, type);

                    BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (!dataResult.isResult2()) {
                        DialogUtil.showToast(dataResult.getInfo());
                    } else {
                        if (res.isResult()) {
                            // The type list is stored before getData runs; if this request fails,
                            // no report is loaded until the user presses confirm or reset.
                            custTypeList = res.getData().getBas_CustType();
                            getData();

                        } else {
                            DialogUtil.showToast(res.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
        }).execute(new String[]{""});
    }

    /**
     * Wires up all the filter controls in the drawer. It must run after onCreate has looked up the
     * views it uses.
     */
    private void listener() {
        etCustName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustCollectionReport.this, SelectCustMain.class);
                Bundle b = new Bundle();
                b.putSerializable("custList", custList);
                intent.putExtras(b);
                // Request code 99 is matched in onActivityResult, which stores the chosen
                // customers.
                ActivityCompat.startActivityForResult(CustCollectionReport.this, intent, 99, null);
            }
        });

        ivClearCust = (ImageView) findViewById(R.id.ivClearCust);
        // Clears the customer ids and the stored selection, so the next query has no customer
        // filter and the next SelectCustMain opens with nothing chosen.
        ivClearCust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (custList != null) {
                    custList.clear();
                }
                etCustName.setText("");
                custIds = "";

            }
        });
        // Restores every filter to its onCreate default: first of the month to today, no customer,
        // no types with all checkboxes cleared, and account type index 1. It then closes the
        // drawer and reloads.
        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, 0);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                String dateStr = formatter.format(calendar.getTime());

                tvStartTime.setText(StrUtil.nullToStr(dateStr));
                tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));

                etCustName.setText("");
                custIds = "";
                if (custList != null) {
                    custList.clear();
                }

                tvCustType.setText("");
                selectCustTypeId = "";
                selectCustTypeName = "";

                if (custTypeList != null && custTypeList.size() > 0) {
                    for (int i = 0; i < custTypeList.size(); i++) {
                        BaseCustType custType = custTypeList.get(i);
                        custType.isChecked = false;

                    }
                }
                selectAccountTypeId = "1";
                tvAccountType.setText(accountTypeList.get(1));

                lay_drawerlayout.closeDrawers();
                getData();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_drawerlayout.closeDrawers();
                getData();
            }
        });

        llStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes the chosen date back into the start TextView, which is where
                // getData reads it from.
                TimePickerView pvTime = new TimePickerBuilder(CustCollectionReport.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvStartTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                // When a navigation bar is present, right padding equal to its height is added to
                // the picker's rv_topbar.
                if (checkDeviceHasNavigationBar()) {

                    int navigationHeight = getNavigationBarHeight();
                    RelativeLayout timeRl = (RelativeLayout) pvTime.findViewById(R.id.rv_topbar);
                    timeRl.setPadding(0, 0, navigationHeight, 0);
                }

                // The picker opens on the date currently shown, parsed with the same yyyy-MM-dd
                // pattern the picker writes.
                String timeStr = tvStartTime.getText().toString();
                Date date = DateUtil.getDate(timeStr, "yyyy-MM-dd");
                Calendar calendar = DateUtil.dateToCalendar(date);
                pvTime.setDate(calendar);
                pvTime.show();
            }
        });

        llEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works the same as the start-date picker but reads and writes the end date.
                TimePickerView pvTime = new TimePickerBuilder(CustCollectionReport.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvEndTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                if (checkDeviceHasNavigationBar()) {

                    int navigationHeight = getNavigationBarHeight();
                    RelativeLayout timeRl = (RelativeLayout) pvTime.findViewById(R.id.rv_topbar);
                    timeRl.setPadding(0, 0, navigationHeight, 0);
                }

                String timeStr = tvEndTime.getText().toString();
                Date date = DateUtil.getDate(timeStr, "yyyy-MM-dd");
                Calendar calendar = DateUtil.dateToCalendar(date);
                pvTime.setDate(calendar);
                pvTime.show();
            }
        });

        tvCustType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustType();
            }
        });

        // Position 0 maps to an empty id, and any other position maps to its index as a string;
        // for example, picking position 2 sends "2".
        tvAccountType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountTypeList != null && accountTypeList.size() > 0) {
                    OptionsPickerView pvOptions = new OptionsPickerBuilder(CustCollectionReport.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            tvAccountType.setText(accountTypeList.get(options1));
                            selectAccountTypeId = options1 == 0 ? "" : StrUtil.nullToStr(Integer.valueOf(options1));
                        }
                    }).build();
                    if (checkDeviceHasNavigationBar()) {

                        int navigationHeight = getNavigationBarHeight();
                        RelativeLayout timeRl = (RelativeLayout) pvOptions.findViewById(R.id.rv_topbar);
                        timeRl.setPadding(0, 0, navigationHeight, 0);
                    }
                    pvOptions.setPicker(accountTypeList);
                    pvOptions.show();
                }
            }
        });
    }

    /**
     * Opens a bottom popup listing custTypeList with checkboxes. Toggling a box changes isChecked
     * on the shared BaseCustType right away, while the filter strings are rebuilt only when
     * saveDatas runs on confirm.
     */
    private void showCustType() {
        // If the type list is missing or empty, for example because getDataOnline failed, only a
        // toast is shown.
        if (custTypeList == null || custTypeList.size() == 0) {
            DialogUtil.showToast("暂无可供选择的客户类型");
            return;
        }
        final PopupWindow menuWindow = new PopupWindow();
        View view = View.inflate(CustCollectionReport.this, R.layout.multiple_select_dialog, null);
        ListView lv = (ListView) view.findViewById(R.id.lvContent);
        custTypeAdapter = new CustTypeAdapter();
        lv.setAdapter(custTypeAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only redraws the list; the toggling happens in the row's llCb click listener set
                // up in getView.
                custTypeAdapter.notifyDataSetChanged();
            }
        });

        menuWindow.setContentView(view);
        menuWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        menuWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);
        menuWindow.setAnimationStyle(R.style.AnimBottom);
        // The popup gets a translucent background, and the activity window is dimmed to alpha 0.7.
        // The dismiss listener puts alpha back to 1, so the dimming ends however the popup closes.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        menuWindow.setBackgroundDrawable(dw);
        menuWindow.showAtLocation(root, Gravity.CENTER | Gravity.BOTTOM, 0, 0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("客户类型");
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        TextView tvSure = (TextView) view.findViewById(R.id.tvSure);
        // Cancel unchecks every type and clears the selection right away, but leaves the popup
        // open.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (custTypeList != null && custTypeList.size() > 0) {
                    for (int i = 0; i < custTypeList.size(); i++) {
                        BaseCustType custType = custTypeList.get(i);
                        custType.isChecked = false;
                    }
                    custTypeAdapter.notifyDataSetChanged();
                }
                selectCustTypeId = "";
                selectCustTypeName = "";
                tvCustType.setText("");
            }
        });
        // Confirm turns the checked flags into the filter strings before closing. If the popup is
        // dismissed any other way, the flags stay toggled and the strings are updated only at the
        // next saveDatas.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDatas();
                menuWindow.dismiss();
            }
        });
    }

    /**
     * Walks custTypeList in order and joins the id and name of each checked entry with commas. For
     * example, with entries 3 and 7 checked, selectCustTypeId becomes "3,7" and the label shows
     * both names the same way; with none checked, both are empty.
     */
    private void saveDatas() {
        selectCustTypeId = "";
        selectCustTypeName = "";
        if (custTypeList != null && custTypeList.size() > 0) {
            for (int i = 0; i < custTypeList.size(); i++) {
                BaseCustType custType = custTypeList.get(i);
                if (custType.isChecked) {
                    // The comma is added only once something has already been appended, so the
                    // result never starts with a separator.
                    if (selectCustTypeId != null && selectCustTypeId.length() > 0) {
                        selectCustTypeId = selectCustTypeId + "," + custType.CustTypeID;
                        selectCustTypeName = selectCustTypeName + "," + custType.CustTypeName;
                    } else {
                        selectCustTypeId = selectCustTypeId + custType.CustTypeID;
                        selectCustTypeName = selectCustTypeName + custType.CustTypeName;
                    }

                }
            }
        }
        tvCustType.setText(StrUtil.nullToStr(selectCustTypeName));
    }


    /**
     * Reads the platform's navigation_bar_height dimension in pixels. It is called only after
     * checkDeviceHasNavigationBar returns true.
     */
    private int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationHeight = resources.getDimensionPixelSize(resourceId);
        Log.i("ok", "Navi height:" + navigationHeight);
        return navigationHeight;

    }


    /**
     * Starts from the framework's config_showNavigationBar flag, which stays false if the resource
     * is not found (id 0).
     */
    private boolean checkDeviceHasNavigationBar() {
        boolean hasNavigationBar = false;
        Resources rs = getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // The qemu.hw.mainkeys system property, read through reflection, overrides the
            // framework flag: "1" means no navigation bar and "0" forces one. Any other value, or
            // a failed reflective call, leaves the framework flag as it was.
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
     * Back while the filter panel is visible only closes the drawer and returns false without
     * calling super, so the activity stays open. The toolbar arrow calls onBackPressed directly
     * and does not pass through here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
        switch (requestCode) {
            case 99:
                // Only a RESULT_OK reply to request 99 updates the customer filter; cancelling
                // keeps the previous selection.
                if (resultCode == RESULT_OK) {
                    custIds = data.getStringExtra("custIds");
                    custNames = data.getStringExtra("custNames");
                    // The returned map is kept so the next launch of SelectCustMain can start from
                    // it.
                    Serializable cs = data.getSerializableExtra("custList");
                    custList = (HashMap<String, CustomerData>) cs;
                    etCustName.setText(StrUtil.nullToStr(custNames));
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Status bar setup runs with mode 2 here, while onCreate uses mode 1.
        com.miterex.dms.util.Utils.initStatusBar(this, 2, false);
    }

    /**
     * Adapter over the activity's custTypeList. Checkbox state is read from and written to each
     * BaseCustType.isChecked, so the popup, saveDatas and the reset button all share it.
     */
    private class CustTypeAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return custTypeList.size();
        }

        @Override
        public Object getItem(int position) {
            return custTypeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder in the tag and sets every field again on
         * each call, so a recycled row never shows another entry's checkbox state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ClassViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(CustCollectionReport.this, R.layout.multiple_select_item, null);
                holder = new ClassViewHolder();
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                holder.llCb = (LinearLayout) convertView.findViewById(R.id.llCb);
                holder.cb = (CheckBox) convertView.findViewById(R.id.cb);

                convertView.setTag(holder);
            } else {
                holder = (ClassViewHolder) convertView.getTag();

            }
            final BaseCustType custType = custTypeList.get(position);
            if (custType.isChecked) {
                holder.cb.setChecked(true);
            } else {
                holder.cb.setChecked(false);
            }
            holder.tvContent.setText(StrUtil.nullToStr(custType.CustTypeName));
            // The CheckBox ignores direct taps, so the llCb row container is the only toggle and
            // the flag and checkbox cannot get out of step.
            holder.cb.setClickable(false);
            // The listener captures this row's BaseCustType. It flips isChecked and redraws the
            // list so the checkbox reflects the new value.
            holder.llCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    custType.isChecked = !custType.isChecked;
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        /**
         * Holds the three child views of one multiple_select_item row so findViewById runs once
         * per inflated row.
         */
        private class ClassViewHolder {

            private TextView tvContent;

            private LinearLayout llCb;

            private CheckBox cb;
        }
    }

}
