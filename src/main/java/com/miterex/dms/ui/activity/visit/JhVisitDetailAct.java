/*
 * Shows, edits and uploads one salesman's visit route plan: a header (begin date, period of 1 to
 * 28 days, approver, remarks) plus one ordered customer list per day of the period, kept in
 * dailyRouteMap under the 1-based day number. initView reads the intent flags and wires the views.
 * For an existing plan, initData downloads the header row and detail rows, groups the details by
 * RouteNO and calls initRuleUI, which picks edit or read-only sections and buttons from Status and
 * the flags. The day tabs choose which map list the field datas points at, and the adapter and
 * drag helper change that same list object. Pickers report back through onActivityResult, and
 * commitData validates, flattens the map into an upload request with the chosen Status, then
 * finishes.
 */
package com.miterex.dms.ui.activity.visit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.yuyinlibrary.VoiceInface;
import com.example.yuyinlibrary.VoiceListener;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.SFADailyRoute;
import com.miterex.dms.model.SFADailyRouteRule;
import com.miterex.dms.model.SFADailyRouteSalesmanRules;
import com.miterex.dms.model.SFADailyRouteSalesmanRulesModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.bb.SelectCustMain;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 拜访计划 详情
 *
 * 状态：1已保存；2待审批；3已通过；9已驳回
 */
public class JhVisitDetailAct extends HzBaseActivity {

    /**
     * 拜访规则（主）
     */
    private SFADailyRouteSalesmanRules routeRule = new SFADailyRouteSalesmanRules();
    /**
     * btnSave sends status 1, btnSubmit status 2, btnAuditYes status 3, and btnAuditNo status 9
     * after a reason dialog; initRuleUI relabels btnSubmit and sometimes replaces its click
     * handler so it reopens this screen instead of uploading.
     */
    private TextView btnSave, btnSubmit, btnAuditYes, btnAuditNo;
    /**
     * 拜访明细（当前选中日期的）
     */
    private List<SFADailyRoute> datas = new ArrayList<>();
    /**
     * 日期页签
     */
    private RadioGroup rgDayTab;
    /**
     * Both add entries start a picker (request 928 and 927) whose returned custList is merged into
     * the currently selected day in the same branch of onActivityResult.
     */
    private LinearLayout llAddByLine, llAddByList;
    private ListView lvContent;
    /**
     * commitData reads the begin date and remarks straight from these views' text, so what is
     * shown is what is uploaded; tvAuditUserID only displays the approver name, and the id lives
     * in auditUserID.
     */
    private TextView tvBeginDate, tvPeriodDays, tvAuditUserID, tvRemarks;
    /**
     * Rebuilt by initRuleUI with entries 1 to 28 and replaced wholesale by the chooser's result;
     * the single checked entry, found with BaseValue.getSingle, fixes the period length used by
     * the tabs, validation and upload.
     */
    private List<BaseValue> periodDaysList = new ArrayList<>();

    private View empty;
    private RecyclerView recyclerView;
    /**
     * Renders datas; because datas is the same list object stored in dailyRouteMap, a delete or a
     * drag reorder through the adapter changes the map entry directly.
     */
    private MyRecyclerViewAdapter custAdapter;

    /**
     * Read-only header views, filled by initRuleUI and shown only when an existing plan was
     * opened.
     */
    private TextView tvSalesManIDRead, tvAuditUserIDRead, tvCreatedDateRead, tvAuditDateRead, tvApproveContentRead;
    private TextView tvBeginDateRead, tvPeriodDaysRead, tvRemarksRead;
    private ImageView ivOrderState;
    /**
     * auditUserID is the approver id uploaded as AuditUserID and must be non-empty for checkData
     * to pass; it is filled from the downloaded rule or from the approver picker result.
     */
    private String periodDays, auditUserID;
    private Date date;
    /**
     * -1 from the intent means a new plan and is turned into 0 before upload; otherwise it is the
     * plan to load, and it is overwritten with the id returned by the download and by a successful
     * upload.
     */
    private long routeID;
    /**
     * auditFlag marks the user as the approver; with auditFlagAuto, initData sets auditFlag after
     * loading when the current user id occurs in the plan's AuditUserID.
     */
    private boolean auditFlag, auditFlagAuto;
    /**
     * Passed when an approved plan is reopened through the status 3 button, making that approved
     * plan editable again.
     */
    private boolean isNewFlagModal;
    /**
     * Passed when this screen reopens itself after a save; a status 1 plan then opens read-only
     * with an edit button.
     */
    private boolean isReadFlag;
    /**
     * Holds at most the one approver restored from the loaded plan, or the picker's result; it is
     * handed to the picker as the current selection.
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> auditUserList = new ArrayList<>();


    /**
     * 1-based day number of the selected tab; it is the key into dailyRouteMap and the RouteNO
     * given to newly added customers.
     */
    private int selDayTabIdx = 1;
    /**
     * 保存每周期的明细数据
     */
    private LinkedHashMap<Integer, List<SFADailyRoute>> dailyRouteMap = new LinkedHashMap<>();
    /**
     * Tapping it starts voice input, and recognised text is appended to the remarks field.
     */
    private ImageView ivVoice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jh_visit_detail_act;
    }

    /**
     * Rebuilds one tab per day of the checked period, each tagged with its day number as a string;
     * e.g. period 7 gives tabs 1 to 7, and if selDayTabIdx was 10 it falls back to 1.
     */
    private void initDayTab() {
        rgDayTab.removeAllViews();
        // When no single checked option is found the period counts as 0, so no tabs are built and
        // nothing is selected.
        BaseValue periodDayValue = BaseValue.getSingle(periodDaysList);
        int periodCount; //周期天数
        if (periodDayValue != null) {
            periodCount = StrUtil.nullToInt(periodDayValue.id);
        } else {
            periodCount = 0;
        }

        //防止周期时间少，selDayTabIdx越界
        if (selDayTabIdx > periodCount) {
            selDayTabIdx = 1;
        }

        for (int i = 1; i <= periodCount; i++) {
            RadioButton rbDayTabItem = (RadioButton) LayoutInflater.from(this).inflate(R.layout.jh_visit_detail_daytab, rgDayTab, false);
            rbDayTabItem.setText("第" + i + "天");
            rbDayTabItem.setTag(i + "");
            rgDayTab.addView(rbDayTabItem);
        }
        // Tabs are 1-based while child indexes start at 0, hence the minus one; the child is null
        // only when there are no tabs.
        View defaultSelView = rgDayTab.getChildAt(selDayTabIdx - 1);
        if (defaultSelView != null) {
            // check() does not press the view, so the tab listener's isPressed filter ignores this
            // change; callers refresh the list themselves afterwards.
            rgDayTab.check(defaultSelView.getId());
        }
    }

    /**
     * Views must all be looked up before the final branch, because for a new plan initRuleUI runs
     * synchronously at the end and uses them; for an existing plan it runs later from the download
     * callback.
     */
    @Override
    public void initView() {
        // A missing extra yields -1, which the end of this method treats as a new plan.
        routeID = getIntent().getLongExtra("routeID", -1);
        auditFlag = getIntent().getBooleanExtra("auditFlag", false);
        auditFlagAuto = getIntent().getBooleanExtra("auditFlagAuto", false);
        isNewFlagModal = getIntent().getBooleanExtra("isNewFlagModal", false);
        isReadFlag = getIntent().getBooleanExtra("isReadFlag", false);

        setBtnBack();
        date = new Date();

        ((TextView) findViewById(R.id.txtTop)).setText("线路计划");
        ((TextView) findViewById(R.id.tvEmpty)).setText("暂无拜访计划");

        ivOrderState = (ImageView) findViewById(R.id.ivOrderState);
        tvSalesManIDRead = (TextView) findViewById(R.id.tvSalesManIDRead);
        tvAuditUserIDRead = (TextView) findViewById(R.id.tvAuditUserIDRead);
        tvCreatedDateRead = (TextView) findViewById(R.id.tvCreatedDateRead);
        tvAuditDateRead = (TextView) findViewById(R.id.tvAuditDateRead);
        tvApproveContentRead = (TextView) findViewById(R.id.tvApproveContentRead);

        tvBeginDate = (TextView) findViewById(R.id.tvBeginDate);
        tvBeginDateRead = (TextView) findViewById(R.id.tvBeginDateRead);
        tvBeginDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // A date after today is refused with a toast and the field keeps its
                        // previous text.
                        if (DateUtil.dateCompare(date, new Date()) > 0) {
                            DialogUtil.showToast("开始日期不能大于今天");
                            return;
                        }
                        tvBeginDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                // The picker opens on the date currently in the field, or on today when the field
                // is empty, both read with the same yyyy-MM-dd pattern.
                String beginDate = tvBeginDate.getText().toString();
                if (TextUtils.isEmpty(tvBeginDate.getText())) {
                    beginDate = DateUtil.getDateStr("yyyy-MM-dd");
                }
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(beginDate, "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        tvPeriodDays = (TextView) findViewById(R.id.tvPeriodDays);
        tvPeriodDaysRead = (TextView) findViewById(R.id.tvPeriodDaysRead);
        tvPeriodDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current option list is passed so the chooser can show the checked period; it
                // is single choice and cannot be cleared, and its result returns under request
                // 926.
                Intent intent = new Intent(JhVisitDetailAct.this, ValueChooseMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("valueTitle", "拜访周期");
                bundle.putSerializable("valueList", (Serializable) periodDaysList);
                bundle.putBoolean("isSingle", true);
                bundle.putBoolean("isSingleCancel", false);
                intent.putExtras(bundle);
                startActivityForResult(intent, 926);
            }
        });

        tvAuditUserID = (TextView) findViewById(R.id.tvAuditUserID);
        tvAuditUserID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The approver picker is single choice, cannot be cleared, gets the current
                // selection, and returns the chosen users under request 1050.
                Intent intent = new Intent(JhVisitDetailAct.this, UserListMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSelApprover", true);
                bundle.putBoolean("isSingle", true);
                bundle.putBoolean("isSingleCancel", false);
                bundle.putInt("status", 1);
                bundle.putSerializable("users", (Serializable) auditUserList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1050);
            }
        });

        tvRemarks = (TextView) findViewById(R.id.tvRemarks);
        tvRemarksRead = (TextView) findViewById(R.id.tvRemarksRead);

        rgDayTab = (RadioGroup) findViewById(R.id.rgDayTab);

        llAddByLine = (LinearLayout) findViewById(R.id.llAddByLine);
        llAddByLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single-choice line picker; its custList result is merged into the current day
                // under request 928.
                Intent intent = new Intent(JhVisitDetailAct.this, JhVisitLineAct.class);
                intent.putExtra("isSingle", true);
                startActivityForResult(intent, 928);
            }
        });
        llAddByList = (LinearLayout) findViewById(R.id.llAddByList);
        llAddByList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Customer list picker; its custList result is handled together with request 928
                // under request 927.
                Intent intent = new Intent(JhVisitDetailAct.this, SelectCustMain.class);
                Bundle bundle = new Bundle();
                bundle.putString("keyHintStr", "客户名称/编号");
                bundle.putString("pageFromAct", "JhVisitDetailAct");
                intent.putExtras(bundle);
                startActivityForResult(intent, 927);
            }
        });

        lvContent = (ListView) findViewById(R.id.lvContent);

        empty = findViewById(R.id.empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new RecyclerLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        custAdapter = new MyRecyclerViewAdapter();
        recyclerView.setAdapter(custAdapter);//给recycleview设置适配器

        // Items can be dragged to reorder the current day; MyItemTouchHelperCallBack refuses moves
        // while isEditFlag is false.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new MyItemTouchHelperCallBack());
        itemTouchHelper.attachToRecyclerView(recyclerView);//给recycleview添加拖拽的代码

        // Starts on day 1 before any data is loaded.
        selDayTabIdx = 1;
        rgDayTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                View view = radioGroup.findViewById(id);
                // Only a tap by the user changes the day; programmatic checks from initDayTab
                // arrive unpressed and are skipped.
                if (!view.isPressed()) {//过滤
                    return;
                }
                // The tag is the day number string set in initDayTab, e.g. "3" gives day 3.
                int selIdx = StrUtil.nullToInt(view.getTag());
                selDayTabIdx = selIdx;
                refDailyRouteUIByTab();
            }
        });

        btnSave = (TextView) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated fast taps are dropped so a second upload is not started.
                if (BtnDBClickUtil.isFastDoubleClick()) {
                    return;
                }
                commitData(1);
            }
        });

        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BtnDBClickUtil.isFastDoubleClick()) {
                    return;
                }
                commitData(2);
            }
        });

        btnAuditYes = (TextView) findViewById(R.id.btnAuditYes);
        btnAuditYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BtnDBClickUtil.isFastDoubleClick()) {
                    return;
                }
                commitData(3);
            }
        });

        btnAuditNo = (TextView) findViewById(R.id.btnAuditNo);
        btnAuditNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BtnDBClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Rejection validates first and then asks for a reason; commitData(9) validates
                // again when the reason is confirmed.
                if (checkData()) {
                    showInvalidDialog(1);
                }
            }
        });

        ivVoice = (ImageView) findViewById(R.id.ly);
        VoiceListener voiceListener = new VoiceListener(this);
        voiceListener.init(ivVoice, new VoiceInface() {
            @Override
            public void getValue(String s) {
                String currentVoiceStr = tvRemarks.getText().toString();
                String str = currentVoiceStr + s;
                // Combines current remarks and the new text and strips one trailing full stop;
                // e.g. "abc" plus "def。" becomes "abcdef".
                if (str != null && str.length() > 0 && "。".equals(str.substring(str.length() - 1, str.length()))) {
                    tvRemarks.setText(str.substring(0, str.length() - 1));
                } else {
                    tvRemarks.setText(str);
                }
            }
        });

        System.out.println("routeID======" + routeID);
        // An existing plan sets isNotNewFlag before loading so initRuleUI takes the status
        // branches; a new plan gets id 0, today as begin date, a 7 day period, no approver and no
        // details.
        if (routeID != -1) {
            isNotNewFlag = true;
            initData();
        } else {
            routeID = 0;
            routeRule.BeginDate = DateUtil.getDateStr("yyyy-MM-dd");
            routeRule.PeriodDays = 7;
            initRuleUI();
        }
    }

    /**
     * True only when a routeID came in; initRuleUI uses it to show the read-only header and handle
     * the status.
     */
    private boolean isNotNewFlag;

    /**
     * Shows or hides the editable header, approver, remarks and add-customer sections together.
     */
    private void initRuleUIBySaveEdit(boolean visible) {
        int vis = visible ? View.VISIBLE : View.GONE;
        findViewById(R.id.llOrder).setVisibility(vis);
        findViewById(R.id.llAuditUserID).setVisibility(vis);
        findViewById(R.id.llRemarks).setVisibility(vis);
        findViewById(R.id.llAddCustomer).setVisibility(vis);
    }

    /**
     * llAuditUserID and llAddCustomer are set opposite to the flag, so these two rows end up
     * hidden when the read view is on and visible when it is off, whichever of the two methods
     * runs last.
     */
    private void initRuleUIBySaveRead(boolean visible) {
        int vis = visible ? View.VISIBLE : View.GONE;
        findViewById(R.id.llOrderRead).setVisibility(vis);
        findViewById(R.id.llAuditUserID).setVisibility(vis == View.VISIBLE ? View.GONE : View.VISIBLE);
        findViewById(R.id.llRemarksRead).setVisibility(vis);
        findViewById(R.id.llAddCustomer).setVisibility(vis == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * For a new plan only the common tail below runs, filling the editable fields from the
     * defaults set in initView.
     */
    private void initRuleUI() {
        if (isNotNewFlag) {
            findViewById(R.id.llOrderHeadRead).setVisibility(View.VISIBLE);

            // An opened plan starts in read mode, and the status branches below switch back to the
            // edit layout where the user may change the plan.
            initRuleUIBySaveEdit(false);
            initRuleUIBySaveRead(true);
            btnSave.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.GONE);

            tvSalesManIDRead.setText(StrUtil.nullToStr(routeRule.SalesManName));
            tvAuditUserIDRead.setText(StrUtil.nullToStr(routeRule.AuditUserName));
            tvCreatedDateRead.setText(StrUtil.nullToStr(routeRule.CreateDate));
            tvAuditDateRead.setText(StrUtil.nullToStr(routeRule.AuditDate));
            findViewById(R.id.llAuditDate).setVisibility(View.GONE);
            tvApproveContentRead.setText(StrUtil.nullToStr(routeRule.approveContent));

            // Status values: 1 saved, 2 awaiting approval, 3 approved, 9 rejected.
            int orderState = routeRule.Status;
            if (orderState == 1) {
                ivOrderState.setImageResource(R.drawable.icon_state_save);
                // For an approver a saved plan stays in the read layout and only isEditFlag is
                // set.
                if (auditFlag) {
                    isEditFlag = true;
                } else if (isReadFlag) {
                    isEditFlag = false;
                    btnSubmit.setVisibility(View.VISIBLE);
                    btnSubmit.setText("编辑");
                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(JhVisitDetailAct.this, JhVisitDetailAct.class);
                            intent.putExtra("routeID", routeRule.RouteID);
                            startActivity(intent);
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                } else {
                    findViewById(R.id.llOrderHeadRead).setVisibility(View.GONE);
                    initRuleUIBySaveEdit(true);
                    initRuleUIBySaveRead(false);
                    btnSave.setVisibility(View.VISIBLE);
                    btnSubmit.setVisibility(View.VISIBLE);
                }
            } else if (orderState == 2) {
                ivOrderState.setImageResource(R.drawable.icon_state_dsp);
                isEditFlag = false;
                // The approver of a pending plan gets the edit layout with approve and reject
                // buttons and without the approver row; everyone else keeps the read layout.
                if (auditFlag) {
                    isEditFlag = true;
                    initRuleUIBySaveEdit(true);
                    initRuleUIBySaveRead(false);
                    btnAuditYes.setVisibility(View.VISIBLE);
                    btnAuditNo.setVisibility(View.VISIBLE);
                    findViewById(R.id.llAuditUserID).setVisibility(View.GONE);
                }
            } else if (orderState == 3) {
                ivOrderState.setImageResource(R.drawable.icon_state_ytg);
                if (auditFlag) {
                    isEditFlag = false;
                } else if (isNewFlagModal) {
                    findViewById(R.id.llOrderHeadRead).setVisibility(View.GONE);
                    initRuleUIBySaveEdit(true);
                    initRuleUIBySaveRead(false);
                    btnSave.setVisibility(View.VISIBLE);
                    btnSubmit.setVisibility(View.VISIBLE);
                } else {
                    // The owner sees an approved plan read-only with a button that reopens this
                    // screen with isNewFlagModal set.
                    isEditFlag = false;
                    btnSubmit.setVisibility(View.VISIBLE);
                    btnSubmit.setText("重新设置计划");
                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(JhVisitDetailAct.this, JhVisitDetailAct.class);
                            intent.putExtra("routeID", routeRule.RouteID);
                            intent.putExtra("isNewFlagModal", true);
                            startActivity(intent);
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
            } else if (orderState == 9) {
                ivOrderState.setImageResource(R.drawable.icon_cust_state_ybh);
                // Approvers see a rejected plan read-only; the owner gets the edit layout with
                // submit relabelled, still uploading status 2, and the rejection reason row is
                // shown in every case.
                if (auditFlagAuto) {
                    isEditFlag = false;
                } else if (auditFlag) {
                    isEditFlag = false;
                } else {
                    initRuleUIBySaveEdit(true);
                    initRuleUIBySaveRead(false);
                    btnSubmit.setVisibility(View.VISIBLE);
                    btnSubmit.setText("修改提交");
                }
                findViewById(R.id.llApproveContentRead).setVisibility(View.VISIBLE);
            }
        }

        // The common tail copies the header into both the editable and the read-only views.
        tvAuditUserID.setText(StrUtil.nullToStr(routeRule.AuditUserName));

        tvBeginDate.setText(StrUtil.nullToStr(routeRule.BeginDate));
        tvBeginDateRead.setText(StrUtil.nullToStr(routeRule.BeginDate));

        // Rebuilds options 1 to 28 and checks the one equal to PeriodDays; e.g. 7 checks the
        // "7天/周期" entry and shows that label. A value outside 1..28 checks nothing, leaves the
        // labels blank and gives zero tabs.
        periodDaysList.clear();
        String periodDays = "";
        for (int i = 1; i <= 28; i++) {
            BaseValue value = new BaseValue("" + i, "" + i + "天/周期");
            if (i == routeRule.PeriodDays) {
                value.isChecked = true;
                periodDays = value.name;
            }
            periodDaysList.add(value);
        }
        tvPeriodDays.setText(periodDays);
        tvPeriodDaysRead.setText(periodDays);

        // Tabs are rebuilt before the list refresh because initDayTab may reset selDayTabIdx,
        // which the refresh reads.
        initDayTab();
        refDailyRouteUIByTab();

        tvRemarks.setText(StrUtil.nullToStr(routeRule.Remarks));
        tvRemarksRead.setText(StrUtil.nullToStr(routeRule.Remarks));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The SalesManID filter carries the current user only when routeID is not positive, and is
        // sent empty otherwise.
        String url = DMSGlobalService.getAPIDownLoadReport(activity);
        String salesManID = "";
        if (routeID <= 0) {
            salesManID = TrSetData.USER_ID;
        }
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("SyncDownLoadReport_SFA_DailyRoute_Salesman_Rules").addParams("RouteID", routeID).addParams("SalesManID", salesManID)});
        String body = new GsonBuilder().create().toJson(reqModel);
        DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {

            }

            @Override
            public void processing(DataResult result) {
                // After parsing, result.getDatas() holds the BaseResModel that is cast on the next
                // line.
                if (result.isResult()) {
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                    if (!result.isResult()) {
                        DialogUtil.showToast(result.getInfo());
                    } else if (resModel.isResult()) {
                        SFADailyRouteSalesmanRulesModel model = resModel.getData().SyncDownLoadReport_SFA_DailyRoute_Salesman_Rules;
                        if (model != null) {
                            if (model.Table != null && model.Table.size() > 0) {
                                // The first header row becomes routeRule and refreshes routeID.
                                routeRule = model.Table.get(0);
                                routeID = routeRule.RouteID;
                                auditUserList.clear();
                                // The saved approver is restored as one preselected user so the
                                // picker and checkData see it.
                                if (!TextUtils.isEmpty(routeRule.AuditUserID)) {
                                    SyncDown_SFA_SyncDown_GetUser_Dept user = new SyncDown_SFA_SyncDown_GetUser_Dept();
                                    auditUserID = routeRule.AuditUserID;
                                    user.userid = routeRule.AuditUserID;
                                    user.Name = routeRule.AuditUserName;
                                    user.isChecked = true;
                                    auditUserList.add(user);
                                    if (auditFlagAuto) {
                                        // A substring test: with auditFlagAuto, any AuditUserID
                                        // containing the current user id, e.g. "12,34" for user
                                        // "34", makes the user the approver.
                                        if (routeRule.AuditUserID.indexOf(TrSetData.USER_ID) != -1) {
                                            auditFlag = true;
                                        }
                                    }
                                }
                            }
                            // Details are grouped by RouteNO keeping response order, and rows
                            // outside 1..PeriodDays are dropped; e.g. period 3 with rows A(1),
                            // B(3), C(1), D(5) gives {1:[A,C], 3:[B]}.
                            if (model.Table1 != null && model.Table1.size() > 0) {
                                List<SFADailyRoute> routes = model.Table1;
                                dailyRouteMap.clear();
                                for (SFADailyRoute sfaDailyRoute : routes) {
                                    for (int j = 1; j <= routeRule.PeriodDays; j++) {
                                        if (sfaDailyRoute.RouteNO == j) {
                                            List<SFADailyRoute> innerList = dailyRouteMap.get(j);
                                            if (innerList == null) {
                                                innerList = new ArrayList<>();
                                                dailyRouteMap.put(j, innerList);
                                            }
                                            innerList.add(sfaDailyRoute);
                                        }
                                    }
                                }
                            }
                            // Runs whenever the model is present, even when both tables are empty.
                            initRuleUI();
                        }
                    } else {
                        DialogUtil.showToast(resModel.getErrorMsg());
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 926 && resultCode == RESULT_OK) {
            // The chooser's list replaces the field, and the first checked entry gives the period;
            // tabs reset to day 1. Lists for days beyond a shortened period stay in the map but
            // are neither counted nor uploaded, since both loops stop at the period.
            periodDaysList = (List<BaseValue>) data.getSerializableExtra("valueList");
            String periodName = "";
            for (int i = 0; i < periodDaysList.size(); i++) {
                BaseValue value = periodDaysList.get(i);
                if (value.isChecked) {
                    periodDays = value.id;
                    periodName = value.name;
                    break;
                } else {
                    periodDays = "";
                    periodName = "";
                }
            }
            tvPeriodDays.setText(periodName);
            selDayTabIdx = 1;
            initDayTab();
            refDailyRouteUIByTab();
        } else if ((requestCode == 927 || requestCode == 928) && resultCode == RESULT_OK) {
            // Picked customers are merged into the selected day, skipping any CustomerID already
            // in it, with Sequence set 1-based; e.g. [A,B] plus picks {B,C} gives [A,B,C] and C
            // gets 3. New ones follow the HashMap's iteration order.
            HashMap<String, CustomerData> hashMap = (HashMap<String, CustomerData>) data.getSerializableExtra("custList");

            List<SFADailyRoute> custList = dailyRouteMap.get(selDayTabIdx);
            if (custList == null) {
                custList = new ArrayList<>();
                dailyRouteMap.put(selDayTabIdx, custList);
            }

            for (CustomerData customerData : hashMap.values()) {
                boolean append = true;
                for (int j = 0; j < custList.size(); j++) {
                    SFADailyRoute sfaDailyRoute = custList.get(j);
                    if (!customerData.CustomerID.equals(sfaDailyRoute.CustomerID)) {
                        continue;
                    }
                    append = false;
                    break;
                }
                if (append) {
                    SFADailyRoute detail = new SFADailyRoute();
                    detail.CustomerID = customerData.CustomerID;
                    detail.CustomerName = customerData.getName();
                    detail.RouteNO = selDayTabIdx;
                    detail.Sequence = custList.size() + 1;
                    custList.add(detail);
                }
            }

            refDailyRouteUIByTab();
        } else if (requestCode == 1050 && resultCode == RESULT_OK) {
            // Only the first returned user becomes the approver; an empty result clears both the
            // name and the id.
            auditUserList = (List<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");

            tvAuditUserID.setText("");
            auditUserID = "";
            if (auditUserList.size() > 0) {
                tvAuditUserID.setText(auditUserList.get(0).getName());
                auditUserID = auditUserList.get(0).userid;
            }
        }
    }

    /**
     * Points datas at the selected day's map list, creating and storing an empty list if missing,
     * so later adapter edits land in the map.
     */
    private void refDailyRouteUIByTab() {
        List<SFADailyRoute> innerList = dailyRouteMap.get(selDayTabIdx);
        if (innerList == null) {
            innerList = new ArrayList<>();
            dailyRouteMap.put(selDayTabIdx, innerList);
        }
        datas = innerList;
        custAdapter.notifyDataSetChanged();
    }

    /**
     * 上传
     *
     * @param status 1暂存;2提交审批;3通过;9驳回
     */
    private void commitData(int status) {
        // Save, submit and approve send no reason and have no dialog to close.
        commitData(status, null, "");
    }

    /**
     * Checks in order a begin date, an approver and at least one customer over days 1..period,
     * toasting the first failure; e.g. period 3 with day lists of 0, 2 and none passes with 2.
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(tvBeginDate.getText().toString())) {
            DialogUtil.showToast("请选择开始日期");
            return false;
        }
        BaseValue periodDayValue = BaseValue.getSingle(periodDaysList);
        // The period comes from the checked option list, not from the periodDays field.
        int periodCount = StrUtil.nullToInt(periodDayValue.id);
        if (TextUtils.isEmpty(auditUserID)) {
            DialogUtil.showToast("请选择审批人");
            return false;
        }
        int routeCount = 0;
        for (int i = 1; i <= periodCount; i++) {
            List<SFADailyRoute> custList = dailyRouteMap.get(i);
            if (custList != null) {
                routeCount += custList.size();
            }
        }
        if (routeCount == 0) {
            DialogUtil.showToast("请增加线路明细");
            return false;
        }
        return true;
    }

    /**
     * 上传
     *
     * @param status 1暂存;2提交审批;3通过;9驳回
     */
    private void commitData(int status, final AlertDialog dialog2, String approveContent) {
        // Builds one header map whose "Line" holds every detail, with RouteNO the day index and
        // Sequence the 0-based list position, so drag order decides Sequence; e.g. day 2 [X,Y]
        // gives X(2,0), Y(2,1).
        if (!checkData()) {
            return;
        }
        String beginDate = tvBeginDate.getText().toString();
        BaseValue periodDayValue = BaseValue.getSingle(periodDaysList);
        int periodCount = StrUtil.nullToInt(periodDayValue.id);
        String remark = tvRemarks.getText().toString();
        BaseUploadReqModel reqModel = new BaseUploadReqModel();
        Map<String, Object> dataMap = new HashMap<>();
        // 0 for a plan that has never been uploaded.
        dataMap.put("RouteID", routeID);
        dataMap.put("BeginDate", beginDate);
        dataMap.put("WSID", TrSetData.WSID);
        // SalesManID and CreateUserID keep the loaded plan's values and fall back to the current
        // user for a new plan.
        String salesManId = routeRule.SalesManID;
        if (TextUtils.isEmpty(salesManId)) {
            salesManId = TrSetData.USER_ID;
        }
        dataMap.put("SalesManID", salesManId);
        dataMap.put("PeriodDays", periodCount);
        String createUserId = routeRule.CreateUserID;
        if (TextUtils.isEmpty(createUserId)) {
            createUserId = TrSetData.USER_ID;
        }
        dataMap.put("CreateUserID", createUserId);
        dataMap.put("AuditUserID", auditUserID);
        dataMap.put("Status", status);
        dataMap.put("Remarks", remark);
        dataMap.put("approveContent", approveContent);
        List<Map<String, Object>> detailList = new ArrayList<>();
        for (int i = 1; i <= periodCount; i++) {
            List<SFADailyRoute> custList = dailyRouteMap.get(i);
            if (custList != null) {
                for (int j = 0; j < custList.size(); j++) {
                    SFADailyRoute sfaDailyRoute = custList.get(j);
                    Map<String, Object> detailMap = new HashMap<>();
                    detailMap.put("RouteID", sfaDailyRoute.RouteID);
                    detailMap.put("CustomerID", sfaDailyRoute.CustomerID);
                    detailMap.put("CustomerName", sfaDailyRoute.CustomerName);
                    detailMap.put("RouteNO", i);
                    detailMap.put("Sequence", j);
                    detailMap.put("RecUserID", TrSetData.USER_ID);
                    detailList.add(detailMap);
                }
            }
        }
        if (detailList.size() == 0) {
            DialogUtil.showToast("请增加线路明细");
            return;
        }
        dataMap.put("Line", detailList);

        List<Map<String, Object>> dataMapList = new ArrayList<>();
        dataMapList.add(dataMap);

        BaseUploadDataModel dataModel2 = new BaseUploadDataModel();
        // The header list is sent as the params of one upload entry under this method name.
        dataModel2.setMethodName("SyncUploadDownLoad_SFA_DailyRoute_Salesman_Rules");
        dataModel2.setParams(dataMapList);

        reqModel.getUploadData().add(dataModel2);
        String body = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body：" + body);

        String url = DMSGlobalService.getAPIPageUploadDown(activity);
        DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {

            }

            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                    // Success is judged here by isResult2 after parsing, then by the parsed
                    // model's own flag.
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else if (resModel != null && resModel.isResult()) {
                        // The reject dialog is cancelled before this upload starts, so the
                        // isShowing check makes this dismiss a no-op in that path.
                        if (dialog2 != null && dialog2.isShowing()) {
                            dialog2.dismiss();
                        }
                        List<SFADailyRouteRule> models = resModel.getData().SyncUploadDownLoad_SFA_DailyRoute_Salesman_Rules;
                        if (models != null && models.size() > 0) {
                            // The response's first row supplies the id used when reopening.
                            routeID = models.get(0).RouteID;
                        }
                        // Approvers only hand RESULT_OK back; others reopen the saved plan
                        // read-only with isReadFlag. Both paths finish this screen.
                        if (auditFlag) {
                            setResult(RESULT_OK);
                        } else {
                            Intent intent = new Intent(JhVisitDetailAct.this, JhVisitDetailAct.class);
                            intent.putExtra("routeID", routeID);
                            intent.putExtra("isReadFlag", true);
                            startActivity(intent);
                        }
                        finish();
                    } else {
                        DialogUtil.showToast(resModel.getErrorMsg());
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * Collects a mandatory rejection reason of at most 60 characters; confirm closes the dialog
     * first, then uploads status 9 with the reason as approveContent, so a validation failure
     * leaves no dialog open.
     */
    private void showInvalidDialog(int status) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(JhVisitDetailAct.this);
        View view = View.inflate(JhVisitDetailAct.this, R.layout.approve_dialog, null);
        builder1.setView(view);
        builder1.setCancelable(true);
        final AlertDialog dialog = builder1.create();
        dialog.show();
        ((TextView) view.findViewById(R.id.tvTitle)).setText("驳回原因");
        final EditText etComments = (EditText) view.findViewById(R.id.etComments);
        etComments.setHint("必填(60字以内)");
        etComments.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});

        ((TextView) view.findViewById(R.id.tvCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        ((TextView) view.findViewById(R.id.tvSure)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String remarks = etComments.getText().toString();
                if (TextUtils.isEmpty(remarks)) {
                    DialogUtil.showToast("请填写驳回原因");
                    return;
                }
                dialog.cancel();
                commitData(9, dialog, remarks);
            }
        });
    }

    /********************************************************* 列表项移动 *************************************************************/
    /**
     * 列表项移动
     */
    class MyItemTouchHelperCallBack extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Items can be dragged in all four directions, and swiping is turned off by the zero
            // swipe flags.
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Moves are refused while the plan is read-only.
            if (!isEditFlag) {
                return false;
            }
            boolean isMoved = false;
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            MyRecyclerViewAdapter recycAdapter = (MyRecyclerViewAdapter) recyclerView.getAdapter();
            if (recycAdapter != null) {
                try {
                    if (datas.size() > 0) {
                        // The item travels by adjacent swaps; e.g. moving 0 to 2 in [A,B,C] gives
                        // [B,A,C] then [B,C,A]. Sequence values written here are not uploaded,
                        // since commitData takes positions.
                        if (fromPosition < toPosition) {
                            for (int i = fromPosition; i < toPosition; i++) {
                                SFADailyRoute model = datas.get(i);
                                model.Sequence = i + 1;
                                Collections.swap(datas, i, i + 1);
                            }
                        } else {
                            for (int i = fromPosition; i > toPosition; i--) {
                                SFADailyRoute model = datas.get(i);
                                model.Sequence = i + 1;
                                Collections.swap(datas, i, i - 1);
                            }
                        }
                        // Both ends are rebound after the move so their shown order numbers,
                        // position plus one, are refreshed.
                        recycAdapter.notifyItemMoved(fromPosition, toPosition);
                        recycAdapter.notifyItemChanged(fromPosition);
                        recycAdapter.notifyItemChanged(toPosition);
                        isMoved = true;
                    }
                } catch (Exception e) {

                }
            }
            // False when the list is empty, no adapter is set or a swap threw.
            return isMoved;
        }

        /**
         * Never called, because swipe flags are zero.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }

    /********************************************************* adapter *************************************************************/

    private boolean isEditFlag = true;

    private class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {
        //创建ViewHolder
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jh_visit_detail_item, parent, false);
            return new ViewHolder(view);
        }

        /*** 填充onCreateViewHolder方法返回的holder中的控件 */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The number shown is position plus one, not the stored Sequence.
            SFADailyRoute model = datas.get(position);
            holder.tvCustName.setText(StrUtil.nullToStr(model.CustomerName));
            holder.tvProOrder.setText(StrUtil.nullToStr(position + 1));

            holder.ivRoutePlanDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing from datas removes the customer from the day's map list, so the
                    // delete is uploaded on the next save.
                    datas.remove(position);
                    notifyDataSetChanged();
                }
            });

            // Click and long-click handlers are attached only when a listener was set through
            // setOnItemClickListener.
            setOnListtener(holder);
        }

        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            mOnRecyclerViewItemClickListener = listener;
        }

        //绑定点击和长按事件
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time so it matches the item after moves.
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, position);
                        return true;
                    }
                });
            }
        }

        //获取数据的数量
        @Override
        public int getItemCount() {
            return datas.size();
        }

        //自定义的ViewHolder，持有每个Item的的所有界面元素
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvCustName, tvProOrder;
            public ImageView ivRoutePlanDel, ivRoutePlanMove;

            public ViewHolder(View itemView) {
                super(itemView);
                tvCustName = (TextView) itemView.findViewById(R.id.tvCustName);
                tvProOrder = (TextView) itemView.findViewById(R.id.tvProOrder);

                ivRoutePlanDel = (ImageView) itemView.findViewById(R.id.ivRoutePlanDel);
                ivRoutePlanMove = (ImageView) itemView.findViewById(R.id.ivRoutePlanMove);
                // Delete and move icons are hidden according to isEditFlag when a holder is
                // created, and holders made earlier keep their state.
                if (!isEditFlag) {
                    ivRoutePlanDel.setVisibility(View.GONE);
                    ivRoutePlanMove.setVisibility(View.GONE);
                }
            }
        }
    }
}
