/*
 * Shows one loading or unloading truck order (OrderType 1 or 2), fetched by LoadID, and lets the
 * user edit, audit, void or delete and print it. initView reads config flags and intent extras and
 * binds the views, then initData posts a query. On success, formateZxOrderHead turns the returned
 * tables into a ZxOrderHead with its material lines, and initData chooses the visible action
 * buttons from index, OrderType, Status, user type and config. initLayout then fills the header
 * and sets MyAdaptr on the list. The action handlers read headData and materList at click time,
 * while editing and printing run in other activities; an editor result of 99 closes this screen
 * with RESULT_OK.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.AssociatedOrder;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.MaterBatchno;
import com.miterex.dms.model.MaterNum;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.ShopAttribute;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.ZxOrderHead;
import com.miterex.dms.model.ZxOrderModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.Xchk.XchkAct;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.widget.DividerView;
import com.miterex.dms.ui.widget.PhoneUtil;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.PrintUtil_NoDiscount;
import com.miterex.gprinter.PrintUtil_NoMoney;
import com.miterex.gprinter.PrintUtil_Xchk;
import com.miterex.gprinter.PrinterMain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for a single truck load order. The activity and moduleBtnService members used below are
 * not declared in this class, so they come from HzBaseActivity.
 */
public class TruckOrderDetailAct extends HzBaseActivity {

    private LinearLayout llContent, llBottom, llOrderInfo, llAuditInfo, llOpen, llRemark, llHj, llZf;
    private TextView tvAudit, tvPrint, tvDelete, tvEdit, tvOrderType, tvOrderNo, tvOrderDate, tvVech, tvDriver, tvDriverTel, tvWareHouse,
            tvProOrder, tvOrderUser, tvUserTel, tvOrderTime, tvProAudit, tvAuditUser, tvAuditUserTel, tvAuditTime, tvRemark, tvMaterType,
            tvMaterNum, tvAmount, tvOpen;
    private DividerView processLine1;
    private ImageView ivOrderState, ivTel, ivOpen;
    private TextView tvZf;
    private MyListView listView;
    private MyAdaptr adapter;

    /**
     * Material lines of the loaded order. initData first sets it to an empty list, and a
     * successful load replaces it with headData.materList, which formateZxOrderHead always makes
     * non-null, so MyAdaptr.getCount can read it.
     */
    private List<BasMaterielData> materList;
    private String LoadID;  //装卸车单ID
    private boolean isWhite;
    /**
     * Header of the loaded order. It stays null until initData's request returns a detail model,
     * and every button handler and the print path read it.
     */
    private ZxOrderHead headData;
    /**
     * Whether the material list is expanded. It starts true, llOpen toggles it, and initLayout
     * reapplies it after each load.
     */
    private boolean isOpen = true;
    /**
     * Intent extra "index", default 0. The value 1 selects a separate button set in initData and
     * makes auditOrder send oppage 2 instead of 1.
     */
    private int index;
    private int OrderType;  //1：装车，2：卸车
    private boolean isAllowInvalidVan71and72;
    private boolean IsShowPurPrice;
    private boolean isDriverAuditCarLoad;
    /**
     * OrderIDs of the associated orders joined by commas. editOrder passes it to the edit screen
     * under the key orderIdStr.
     */
    private String orderIdStr;
    private Map<String, String> basConfigMap;
    /**
     * Batch display precision derived from the WSAMgmtBatchColprecision config map. Each batch row
     * passes it to CommServiceUtil.batchnoFormat.
     */
    private int showBatchYMD;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.truck_order_detail;
    }

    @Override
    public void initView() {
        // showBatchYMD is computed from the map read here, and every batch row in the adapter
        // formats its dates with it.
        basConfigMap = ConfigData.getConfigValueMap("WSAMgmtBatchColprecision");
        showBatchYMD = ConfigData.getDefWSAMgmtBatchColprecision(basConfigMap);

        setBtnBack();
        // Each flag is true only when its config value is exactly "1". Calling "1".equals also
        // lets a missing (null) value count as off without throwing.
        isAllowInvalidVan71and72 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan71and72"));
        IsShowPurPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));
        isDriverAuditCarLoad = "1".equals(ConfigData.getConfigValue("isDriverAuditCarLoad"));
        // Missing extras fall back to defaults: isWhite false, OrderType 1, index 0. LoadID stays
        // null, and initData sends it through nullToStr.
        isWhite = getIntent().getBooleanExtra("isWhite", false);
        LoadID = getIntent().getStringExtra("LoadID");
        OrderType = getIntent().getIntExtra("OrderType", 1);    //1：装车，2：卸车
        index = getIntent().getIntExtra("index", 0);
        TextView txtTop = findViewById(R.id.txtTop);
        // An OrderType other than 1 or 2 leaves the title and, further down, the type tag without
        // text.
        if (OrderType == 1) {
            txtTop.setText("装车单详情");
        } else if (OrderType == 2) {
            txtTop.setText("卸车单详情");
        }

        llContent = findViewById(R.id.llContent);
        llBottom = findViewById(R.id.llBottom);
        tvAudit = findViewById(R.id.tvAudit);
        tvPrint = findViewById(R.id.tvPrint);
        tvDelete = findViewById(R.id.tvDelete);
        // tvEdit is the txtTop2 view in the top bar, so the edit action sits in the title area
        // rather than in llBottom.
        tvEdit = findViewById(R.id.txtTop2);
        tvOrderType = findViewById(R.id.tvOrderType);
        tvOrderNo = findViewById(R.id.tvOrderNo);
        tvOrderDate = findViewById(R.id.tvOrderDate);
        ivOrderState = findViewById(R.id.ivOrderState);
        tvVech = findViewById(R.id.tvVech);
        tvDriver = findViewById(R.id.tvDriver);
        tvDriverTel = findViewById(R.id.tvDriverTel);
        tvWareHouse = findViewById(R.id.tvWareHouse);
        ivTel = findViewById(R.id.ivTel);
        tvProOrder = findViewById(R.id.tvProOrder);
        processLine1 = findViewById(R.id.processLine1);
        llOrderInfo = findViewById(R.id.llOrderInfo);
        tvOrderUser = findViewById(R.id.tvOrderUser);
        tvUserTel = findViewById(R.id.tvUserTel);
        tvOrderTime = findViewById(R.id.tvOrderTime);
        tvProAudit = findViewById(R.id.tvProAudit);
        llAuditInfo = findViewById(R.id.llAuditInfo);
        tvAuditUser = findViewById(R.id.tvAuditUser);
        tvAuditUserTel = findViewById(R.id.tvAuditUserTel);
        tvAuditTime = findViewById(R.id.tvAuditTime);
        llRemark = findViewById(R.id.llRemark);
        tvRemark = findViewById(R.id.tvRemark);

        tvMaterType = findViewById(R.id.tvMaterType);
        tvMaterNum = findViewById(R.id.tv_spts);
        llHj = findViewById(R.id.llHj);
        llZf = findViewById(R.id.llZfsm);
        tvZf = findViewById(R.id.tvZfsm);
        // Unloading never shows the totals row. INVISIBLE, rather than GONE, keeps the row's space
        // in the layout, and the same holds when prices are turned off for loading.
        if (OrderType == 2) {
            llHj.setVisibility(View.INVISIBLE);
        } else {
            if (IsShowPurPrice) {
                llHj.setVisibility(View.VISIBLE);
            } else {
                llHj.setVisibility(View.INVISIBLE);
            }
        }
        tvAmount = findViewById(R.id.tv_allprice);

        llOpen = findViewById(R.id.llOpen);
        tvOpen = findViewById(R.id.tvOpen);
        ivOpen = findViewById(R.id.ivOpen);
        listView = findViewById(R.id.listView);
        listView.setFocusable(false);

        tvOrderType.setVisibility(View.VISIBLE);
        if (OrderType == 1) {
            tvOrderType.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_orange_dp10));
            tvOrderType.setText("装车");
        } else if (OrderType == 2) {
            tvOrderType.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_purple_dp10));
            tvOrderType.setText("卸车");
        }

        // initData only starts the async load. listener() runs straight after and just registers
        // handlers, which read headData only when clicked.
        initData();
        listener();
    }

    private void initData() {
        materList = new ArrayList<>();
        // The detail is fetched from the report download API as the TMS_CarLoad_Detail_Adv20 table
        // query, keyed by the current user, LoadID and OrderType.
        String url = DMSGlobalService.getAPIDownLoadReport(activity);

        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("TMS_CarLoad_Detail_Adv20").addParams("UserID", StrUtil.nullToStr(TrSetData.USER_ID)).addParams("LoadID", StrUtil.nullToStr(LoadID)).addParams("OrderType", OrderType)});
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(baseReqModel);
        Log.i("ok", "body：" + json);
        DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {

            }

            @Override
            public void processing(DataResult result) {
                // When the transport-level isResult() is false, control skips to the final toast,
                // which shows result.getInfo().
                if (result.isResult()) {
                    // jsonToObj is given the result and the target type before getDatas() is cast
                    // to that type, so this call must stay ahead of the cast.
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());

                    BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();

                    // Two further failure layers each end with a toast: first isResult2() on the
                    // wrapper, then the model's own isResult() with its error message.
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                        return;
                    }
                    if (!resModel.isResult()) {
                        DialogUtil.showToast(resModel.getErrorMsg());
                        return;
                    }
                    ZxOrderModel td = resModel.getData().getTMS_CarLoad_Detail_Adv20();
                    // A null detail model leaves the content and bottom bar as the layout set them
                    // and shows no message.
                    if (td != null) {
                        headData = formateZxOrderHead(td);
                        materList = headData.materList;

                        // OrderIDs are joined with commas and no trailing comma, so IDs 11 and 12
                        // give "11,12". A null ID adds an empty entry, and no associated orders
                        // give an empty string.
                        String s = "";
                        if (headData.associatedOrders != null) {
                            for (AssociatedOrder item : headData.associatedOrders) {
                                if (s.length() > 0) {
                                    s += ",";
                                }
                                s += StrUtil.nullToStr(item.OrderID);
                            }
                        }
                        orderIdStr = s;

                        llContent.setVisibility(View.VISIBLE);
                        llBottom.setVisibility(View.VISIBLE);

                        // With index 1 the edit button never shows. Status 1 offers audit and
                        // delete with no creator check, and Status 2 offers only void, shown when
                        // isAllowInvalidVan71and72 is on. Other index values branch on OrderType,
                        // Status, UserType and, for loading, isDriverAuditCarLoad.
                        if (index == 1) {
                            tvEdit.setVisibility(View.GONE);
                            if (headData.Status == 1) {
                                tvAudit.setVisibility(View.VISIBLE);
                                tvDelete.setVisibility(View.VISIBLE);
                                // The delete button doubles as the void button. Its click handler
                                // picks the action from headData.Status, not from this label.
                                tvDelete.setText("删除");
                                moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_delete, tvDelete, null);
                            } else if (headData.Status == 2) {
                                tvAudit.setVisibility(View.GONE);
                                if (isAllowInvalidVan71and72) {
                                    tvDelete.setVisibility(View.VISIBLE);
                                    tvDelete.setText("作废");
                                    moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, tvDelete, null);
                                }
                            }
                        } else {
                            // Loading with Status 1: users whose UserType is "0007" see audit only
                            // when isDriverAuditCarLoad is on, and all other users always see it.
                            // Edit and delete follow, with delete later limited to the creator.
                            if (OrderType == 1) {
                                if (headData.Status == 1) {
                                    if ("0007".equals(TrSetData.UserType)) {
                                        if (isDriverAuditCarLoad) {
                                            tvAudit.setVisibility(View.VISIBLE);
                                        } else {
                                            tvAudit.setVisibility(View.GONE);
                                        }
                                    } else {
                                        tvAudit.setVisibility(View.VISIBLE);
                                    }
                                    tvEdit.setVisibility(View.VISIBLE);
                                    tvEdit.setText("修改");
                                    moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_xiugai, tvEdit, null);
                                    tvDelete.setVisibility(View.VISIBLE);
                                    tvDelete.setText("删除");
                                    moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_delete, tvDelete, null);

                                    //仅创建人可删除
                                    if (!StrUtil.nullToStr(headData.createUserId).equals(TrSetData.USER_ID)) {
                                        tvDelete.setVisibility(View.GONE);
                                    }
                                } else if (headData.Status == 2) {
                                    // Status 2 hides delete first, then shows it again as a void
                                    // button only when the config allows voiding.
                                    tvDelete.setVisibility(View.GONE);
                                    if (isAllowInvalidVan71and72) {
                                        tvDelete.setVisibility(View.VISIBLE);
                                        tvDelete.setText("作废");
                                        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, tvDelete, null);
                                    }
                                    tvAudit.setVisibility(View.GONE);
                                    tvEdit.setVisibility(View.GONE);
                                } else {
                                    tvDelete.setVisibility(View.GONE);
                                    tvAudit.setVisibility(View.GONE);
                                    tvEdit.setVisibility(View.GONE);
                                }
                            } else {
                                // Unloading with Status 1: "0007" users never see audit. Unlike
                                // loading, delete here has no creator check.
                                if (headData.Status == 1) {
                                    if ("0007".equals(TrSetData.UserType)) {
                                        tvAudit.setVisibility(View.GONE);
                                    } else {
                                        tvAudit.setVisibility(View.VISIBLE);
                                    }
                                    tvEdit.setVisibility(View.VISIBLE);
                                    tvEdit.setText("修改");
                                    moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_xiugai, tvEdit, null);

                                    tvDelete.setVisibility(View.VISIBLE);
                                    tvDelete.setText("删除");
                                    moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_delete, tvDelete, null);
                                } else if (headData.Status == 2) {
                                    tvDelete.setVisibility(View.GONE);
                                    if (isAllowInvalidVan71and72) {
                                        tvDelete.setVisibility(View.VISIBLE);
                                        tvDelete.setText("作废");
                                        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, tvDelete, null);
                                    }
                                    tvAudit.setVisibility(View.GONE);
                                    tvEdit.setVisibility(View.GONE);
                                } else {
                                    tvDelete.setVisibility(View.GONE);
                                    tvAudit.setVisibility(View.GONE);
                                    tvEdit.setVisibility(View.GONE);
                                }
                            }
                        }

                        // The audit button goes through moduleBtnService.checkBtnInfo once, after
                        // every branch above has set its visibility.
                        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_submit, tvAudit, null);

                        // initLayout runs only after headData and materList are assigned, because
                        // it reads both and builds the adapter over materList.
                        initLayout();
                    }

                    return;
                }
                DialogUtil.showToast(result.getInfo());
            }
        }).execute("");
    }

    //转换数据格式
    public static ZxOrderHead formateZxOrderHead(ZxOrderModel data) {
        // The first Table row becomes the head, or an empty ZxOrderHead if there is none. Every
        // Table1 row becomes a material line, Table3 becomes associatedOrders only when non-empty,
        // and Table2 rows are spread over the lines by OrderLineID.
        List<BasMaterielData> materielData = new ArrayList<>();
        ZxOrderHead head = null;
        if (data.Table != null && data.Table.size() > 0) {
            head = data.Table.get(0);
        }
        if (head == null) {
            head = new ZxOrderHead();
        }
        if (data.Table1 != null) {
            materielData.addAll(data.Table1);
        }

        // materList is always a fresh non-null list, and it is empty when Table1 is null.
        head.materList = materielData;
        if (data.Table3 != null && data.Table3.size() > 0) {
            head.associatedOrders = data.Table3;
        }
        List<ShopAttribute> Table2 = data.Table2;

        // When Table2 or the material list is empty, no line's attributes or scrqList is assigned,
        // so both keep whatever values the line already held.
        if (Table2 != null && Table2.size() > 0 && materielData.size() > 0) {
            //循环遍历赋值物料的属性信息
            for (int i = 0; i < materielData.size(); i++) {
                BasMaterielData item = materielData.get(i);
                // Each line gets new lists, so a line with no matching Table2 row ends with both
                // lists empty.
                List<ShopAttribute> Attribute2 = new ArrayList<>();
                List<MaterBatchno> Attribute3 = new ArrayList<>();
                for (int k = 0; k < Table2.size(); k++) {
                    ShopAttribute att = Table2.get(k);
                    // A Table2 row goes to every line whose OrderLineID equals its own, so lines
                    // sharing an ID receive the same rows.
                    if (item.OrderLineID.equals(Table2.get(k).OrderLineID)) {
                        // A row with an empty or "0" materAttributeId is built into a
                        // MaterBatchno, initialised, and added to the line's batch list
                        // (scrqList). Any other row is kept as an auxiliary attribute in
                        // item.attributes.
                        if (TextUtils.isEmpty(att.materAttributeId) || "0".equals(att.materAttributeId)) {
                            MaterBatchno mb = MaterBatchno.getMaterBatchnoByTMSCarLoadDetail(item, att);
                            mb.init();
                            Attribute3.add(mb);
                        } else {
                            Attribute2.add(att);
                        }
                    }
                }
                item.attributes = Attribute2;
                item.scrqList = Attribute3;
            }
        }
        return head;
    }

    private void initLayout() {
        tvOrderNo.setText(StrUtil.nullToStr(headData.LoadCode));
        tvOrderDate.setText(StrUtil.nullToStr(headData.LoadDate));
        // The state icon has three cases: Status 1, Status 2, and every other value, including 9.
        if (headData.Status == 1) {
            ivOrderState.setImageResource(R.drawable.icon_state_save);
        } else if (headData.Status == 2) {
            ivOrderState.setImageResource(R.drawable.icon_state_audit);
        } else {
            ivOrderState.setImageResource(R.drawable.icon_state_invalid);
        }

        tvVech.setText(StrUtil.nullToStr(headData.VehName));
        tvDriver.setText(StrUtil.nullToStr(headData.DriverName));
        tvDriverTel.setText(StrUtil.nullToStr(headData.DriverTel));
        tvWareHouse.setText(StrUtil.nullToStr(headData.WarehouseName));
        // Status 1 marks only the order step, greys the connector and hides the audit info. Status
        // 2 marks both steps, recolours the connector and shows the audit info. Any other Status
        // leaves these views as the layout set them.
        if (headData.Status == 1) {
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            llOrderInfo.setVisibility(View.VISIBLE);
            processLine1.setBgColor(getResources().getColor(R.color.color_text_describe));
            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            llAuditInfo.setVisibility(View.GONE);
        } else if (headData.Status == 2) {
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            llOrderInfo.setVisibility(View.VISIBLE);
            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            llAuditInfo.setVisibility(View.VISIBLE);
        }
        tvOrderUser.setText(StrUtil.nullToStr(headData.createusername));
        tvUserTel.setText(StrUtil.nullToStr(headData.createusertel));
        tvOrderTime.setText(StrUtil.nullToStr(headData.createdate));
        tvAuditUser.setText(StrUtil.nullToStr(headData.AduitUserName));
        tvAuditUserTel.setText(StrUtil.nullToStr(headData.aduitusertel));
        tvAuditTime.setText(StrUtil.nullToStr(headData.aduitdate));
        if (!TextUtils.isEmpty(headData.Remark)) {
            llRemark.setVisibility(View.VISIBLE);
            tvRemark.setText(StrUtil.nullToStr(headData.Remark));
        } else {
            llRemark.setVisibility(View.GONE);
        }

        // Only Status 9 shows the void-reason row, filled from invalidReason.
        if (headData.Status == 9) {
            llZf.setVisibility(View.VISIBLE);
            tvZf.setText(StrUtil.nullToStr(headData.invalidReason));
        } else {
            llZf.setVisibility(View.GONE);
        }

        tvMaterType.setText(StrUtil.nullToStr(headData.ProductNum));

        tvMaterNum.setText(StrUtil.nullToStr(headData.QTY));

        // The total gets a ¥ prefix and a grouped two-decimal format, so 12345.6 shows as
        // ¥12,345.60.
        tvAmount.setText("¥" + StrUtil.formatDoubleStr(headData.totalamount, "#,##0.00"));

        // Reapplies the current isOpen state, so the list is expanded after the first load and
        // keeps the user's choice after any later one.
        if (isOpen) {
            tvOpen.setText("收起");
            ivOpen.setImageResource(R.drawable.arrow_up1);
            listView.setVisibility(View.VISIBLE);
        } else {
            tvOpen.setText("展开");
            ivOpen.setImageResource(R.drawable.arrow_down1);
            listView.setVisibility(View.GONE);
        }

        // A new adapter is set on every load. MyAdaptr reads the outer materList field directly,
        // not a copy.
        adapter = new MyAdaptr();
        listView.setAdapter(adapter);
    }

    /**
     * Handlers are registered once, before data arrives, and each reads headData or materList only
     * when clicked.
     */
    private void listener() {
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editOrder();
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Status 2 order needs a reason and goes through the dialog first. Any other
                // status is sent at once with an empty reason.
                if (headData.Status == 2) {
                    showInvalidDialog();
                } else {
                    invalidOrder("");
                }
            }
        });
        tvAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auditOrder();
            }
        });
        // Unlike the other actions, the print button is checked here rather than in initData, so
        // its check does not depend on the loaded order.
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dayin, tvPrint, null);
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                print();
            }
        });
        ivTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a call only when the driver's number is non-empty; otherwise it shows a
                // toast.
                if (!TextUtils.isEmpty(headData.DriverTel)) {
                    PhoneUtil.callPhone(TruckOrderDetailAct.this, headData.DriverTel);
                } else {
                    DialogUtil.showToast("电话号码为空");
                }
            }
        });
        llOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips isOpen and updates the same three views that initLayout sets.
                isOpen = !isOpen;
                if (isOpen) {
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
    }

    //作废
    private void invalidOrder(String reason) {
        // Sends a single upload model with one parameter map. Status 2 calls
        // TMS_CarLoad_Item_Bill_Cancel with LoadID and the reason. Any other status calls
        // TMS_CarLoad_Cancel with optype set to that Status and loadID, and does not send the
        // reason. The key spelling differs between the two calls, so keep each exactly as written.
        BaseUploadReqModel<HashMap<String, Object>> baseUploadReqModel = new BaseUploadReqModel();
        List<HashMap<String, Object>> paramsList = new ArrayList<>();
        HashMap<String, Object> params = new HashMap<>();
        // The map is added to the list before it is filled. Entries put afterwards still reach the
        // request, because the list holds a reference to the same map.
        paramsList.add(params);
        BaseUploadDataModel<HashMap<String, Object>> model = new BaseUploadDataModel<>();
        if (headData.Status == 2) {
            params.put("LoadID", headData.LoadID);
            params.put("invalidReason", reason);
            model.setMethodName("TMS_CarLoad_Item_Bill_Cancel");
        } else {
            params.put("optype", headData.Status);
            params.put("loadID", headData.LoadID);
            model.setMethodName("TMS_CarLoad_Cancel");
        }
        model.setParams(paramsList);
        baseUploadReqModel.getUploadData().add(model);

        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(baseUploadReqModel);
        Log.i("ok", "body:" + json);

        String apiPageUpload = DMSGlobalService.getAPIPageUpload(activity);
        DMSAsynTask.create(activity).addLoginComm().setParameter(apiPageUpload).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {

            }

            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());

                    BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();

                    if (!dataResult.isResult2()) {
                        DialogUtil.showToast(dataResult.getInfo());
                        return;
                    }
                    // On success the screen finishes with RESULT_OK. Each failure layer shows a
                    // toast and leaves the screen open.
                    if (resModel.isResult()) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        DialogUtil.showToast(resModel.getErrorMsg());
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
        }).execute("");
    }

    //修改
    private void editOrder() {
        // Does nothing until material lines are loaded, including while the initial request is
        // still pending.
        if (materList == null || materList.size() <= 0) {
            return;
        }

        // Each line is rebuilt from the local Bas_Materiel row with the same MaterID, then
        // overlaid with this order's quantity, unit choice, attributes, batches and remark. Lines
        // with no local row are left out of what the editor receives.
        DBUtil dbUser = TrSetData.getDbUser();
        List<BasMaterielData> mBuyData = new ArrayList<>();
        for (int i = 0; i < materList.size(); i++) {
            BasMaterielData dataTemp = materList.get(i);
            String sql = "select * from Bas_Materiel where MaterID=?";
            // A null cursor skips the line without closing anything.
            Cursor cursor = dbUser.getRawSql(sql, new String[]{String.valueOf(dataTemp.MaterID)});
            if (cursor == null) {
                continue;
            }
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                BasMaterielData itemTemp = BasMaterielData.getData(cursor);
                itemTemp.loc_buy = dataTemp.QTY;
                // isSmall is 0 when UnitType is "1" and 1 for any other value, including null.
                itemTemp.isSmall = ("1".equals(dataTemp.UnitType)) ? 0 : 1;

                if (dataTemp.attributes != null && dataTemp.attributes.size() > 0) {
                    // Each auxiliary attribute becomes a ShopNorm that carries its quantity, ID
                    // and name, plus the parent's MaterID.
                    List<ShopNorm> list = new ArrayList<>();
                    for (int m = 0; m < dataTemp.attributes.size(); m++) {
                        ShopNorm norm = new ShopNorm();
                        norm.PurNum = dataTemp.attributes.get(m).QTY;
                        norm.materAttributeId = dataTemp.attributes.get(m).materAttributeId;
                        norm.materAttributeName = dataTemp.attributes.get(m).materAttributeName;
                        norm.PMaterID = itemTemp.MaterID;

                        list.add(norm);
                    }
                    itemTemp.AttList = list;
                }
                itemTemp.scrqList = dataTemp.scrqList;
                itemTemp.Remark = dataTemp.Remark;
                mBuyData.add(itemTemp);
            }
            // Closed for every non-null cursor, whether or not it returned a row.
            cursor.close();
        }

        // The bundle carries the header fields the editor needs. Driver and warehouse are added as
        // preselected (isChecked) entries only when their IDs are non-empty.
        Bundle bundle = new Bundle();
        bundle.putString("LoadID", headData.LoadID);
        bundle.putSerializable("mBuyData", (Serializable) mBuyData);
        bundle.putString("VehID", headData.VehID);
        bundle.putString("Remark", headData.Remark);
        bundle.putString("LoadDate", headData.LoadDate);
        bundle.putString("orderIdStr", orderIdStr);
        if (!TextUtils.isEmpty(headData.DriverID)) {
            SyncDown_SFA_SyncDown_GetUser_Dept user = new SyncDown_SFA_SyncDown_GetUser_Dept();
            user.userid = headData.DriverID;
            user.Name = headData.DriverName;
            user.isChecked = true;
            bundle.putSerializable("driver", user);
        }
        if (!TextUtils.isEmpty(headData.WarehouseID)) {
            TMS_CarLoad_Warehouse warehouse = new TMS_CarLoad_Warehouse();
            warehouse.WarehouseID = headData.WarehouseID;
            warehouse.WarehouseName = headData.WarehouseName;
            warehouse.isChecked = true;
            bundle.putSerializable("wareHouse", warehouse);
        }

        // Loading edits open Cx_zcxdAct and unloading edits open XchkAct, both with request code
        // 1. onActivityResult watches that code for result 99.
        if (OrderType == 1) {
            Intent intent = new Intent(activity, Cx_zcxdAct.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(activity, XchkAct.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
    }

    //提交
    private void auditOrder() {
        // Submits Upload_TMS_CarLoad_Audit20 for this LoadID, with oppage 2 when index is 1 and 1
        // otherwise.
        BaseUploadReqModel<HashMap<String, Object>> baseUploadReqModel = new BaseUploadReqModel();
        List<HashMap<String, Object>> paramsList = new ArrayList<>();
        HashMap<String, Object> params = new HashMap<>();
        params.put("loadID", StrUtil.nullToStr(headData.LoadID));
        if (index == 1) {
            params.put("oppage", 2);
        } else {
            params.put("oppage", 1);
        }
        paramsList.add(params);
        BaseUploadDataModel<HashMap<String, Object>> model = new BaseUploadDataModel<>();
        model.setMethodName("Upload_TMS_CarLoad_Audit20");
        model.setParams(paramsList);
        baseUploadReqModel.getUploadData().add(model);

        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(baseUploadReqModel);
        Log.i("ok", "body:" + json);

        String apiPageUpload = DMSGlobalService.getAPIPageUpload(activity);
        DMSAsynTask.create(activity).addLoginComm().setParameter(apiPageUpload).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {

            }

            @Override
            public void processing(DataResult dataResult) {
                // Success depends only on the two DataResult flags; the response body is not
                // parsed here.
                if (dataResult.isResult()) {
                    if (dataResult.isResult2()) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        DialogUtil.showToast(dataResult.getInfo());
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
        }).execute("");
    }

    //打印
    private void print() {
        // Hands this screen's order type, header, lines and price flag to the static receipt
        // builder.
        printCxComm(TruckOrderDetailAct.this, OrderType, headData, materList, IsShowPurPrice);
    }

    /**
     * Builds the receipt title, header, footer and item table, then starts PrinterMain on the
     * given activity with request code 100. Loading uses PrintUtil_NoDiscount when prices are
     * shown and PrintUtil_NoMoney otherwise, and unloading always uses PrintUtil_Xchk. Everything
     * printed comes from the arguments, TrSetData and string resources.
     */
    public static void printCxComm(Activity activity, int OrderType, ZxOrderHead headData, List<BasMaterielData> materList, boolean IsShowPurPrice) {
        ArrayList<BasePrintUtil.LineData> title = new ArrayList<>();
        BasePrintUtil.LineData titleLine;
        // A name longer than 12 characters is split at the 12th into two centred lines, so a
        // 20-character name prints as 12 then 8. A name over 24 characters still gets only two
        // lines, the second holding the rest.
        if (TrSetData.WSName.length() > 12) {
            String name = TrSetData.WSName.substring(0, 12);
            titleLine = new BasePrintUtil.LineData(name, BasePrintUtil.LineData.LineDataType.Center);
            titleLine.setScale(2);
            title.add(titleLine);
            name = TrSetData.WSName.substring(12, TrSetData.WSName.length());
            titleLine = new BasePrintUtil.LineData(name, BasePrintUtil.LineData.LineDataType.Center);
            titleLine.setScale(2);
            title.add(titleLine);
        } else {
            titleLine = new BasePrintUtil.LineData(TrSetData.WSName, BasePrintUtil.LineData.LineDataType.Center);
            titleLine.setScale(2);
            title.add(titleLine);
        }

        String titleLine1 = OrderType == 1 ? "(装车小票单)" : "(卸车小票单)";
        titleLine = new BasePrintUtil.LineData(titleLine1, BasePrintUtil.LineData.LineDataType.Center);
        titleLine.setScale(2);
        title.add(titleLine);

        //页眉
        ArrayList<BasePrintUtil.LineData> head = new ArrayList<>();
        // An empty first header line separates the title block from the header fields.
        head.add(new BasePrintUtil.LineData("", BasePrintUtil.LineData.LineDataType.Left));
        head.add(new BasePrintUtil.LineData((OrderType == 1 ? "装车单号:" : "卸车单号:") + StrUtil.nullToStr(headData.LoadCode), BasePrintUtil.LineData.LineDataType.Left));
        head.add(new BasePrintUtil.LineData((OrderType == 1 ? "出货仓库:" : "入货仓库:") + StrUtil.nullToStr(headData.WarehouseName), BasePrintUtil.LineData.LineDataType.Left));
        head.add(new BasePrintUtil.LineData("车辆名称:" + StrUtil.nullToStr(headData.VehName), BasePrintUtil.LineData.LineDataType.Left));
        head.add(new BasePrintUtil.LineData((OrderType == 1 ? "装车日期:" : "卸车日期:") + StrUtil.nullToStr(headData.LoadDate), BasePrintUtil.LineData.LineDataType.Left));

        // A non-empty remark, with its label prepended, is split by Utils.toMultiLine at width 48,
        // and each piece becomes one left-aligned line.
        if (headData.Remark != null && headData.Remark.length() > 0) {
            String Remark = "备注信息:" + StrUtil.nullToStr(headData.Remark);
            List<String> Remark_arr = Utils.toMultiLine(Remark, 48);
            for (int i = 0; i < Remark_arr.size(); i++) {
                head.add(new BasePrintUtil.LineData(Remark_arr.get(i), BasePrintUtil.LineData.LineDataType.Left));
            }
        }

        //页尾
        ArrayList<BasePrintUtil.LineData> end = new ArrayList<>();
        end.add(new BasePrintUtil.LineData(" ", BasePrintUtil.LineData.LineDataType.Left));
        // Footer labels come from the string resources czr and ddrq. The second line stamps the
        // current time as yyyy-MM-dd HH:mm, not the order date.
        String end1 = WSApplication.context.getString(R.string.czr) + StrUtil.nullToStr(headData.DriverName);
        end.add(new BasePrintUtil.LineData(end1, BasePrintUtil.LineData.LineDataType.Left));
        String end2 = WSApplication.context.getString(R.string.ddrq) + DateUtil.getDateStr("yyyy-MM-dd HH:mm");
        end.add(new BasePrintUtil.LineData(end2, BasePrintUtil.LineData.LineDataType.Left));
        List<HashMap<String, Object>> list = new ArrayList<>();
        // Each associated order becomes a map of number, ID and total. The total is stringified
        // here and formatted to two decimals below.
        if (headData != null && headData.associatedOrders != null) {
            for (AssociatedOrder item : headData.associatedOrders) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("orderNo", item.OrderNo);
                hashMap.put("orderID", item.OrderID);
                hashMap.put("totalPrice", StrUtil.nullToStr(item.TotalAmount));
                list.add(hashMap);
            }
        }
        // Seven ideographic spaces (U+3000) indent every order line after the first, so only the
        // first line carries the label.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 1; i < 8; i++) {
            stringBuilder.append("\u3000");
        }

        int i = 0;
        String txt = "";
        for (HashMap<String, Object> item : list) {
            txt = (String) item.get("orderNo") + "    " + StrUtil.formatDoubleStr(item.get("totalPrice"), "0.00");
            // The first order line carries the label, with one space after the colon in print and
            // three in its preview text. Each entry is the order number, four spaces, then the
            // total, e.g. 12.5 prints as 12.50.
            if (i == 0) {
                String ddmx = "订单编号明细: " + txt;
                BasePrintUtil.LineData ddmxLine = new BasePrintUtil.LineData(ddmx, BasePrintUtil.LineData.LineDataType.Left);
                ddmxLine.preViewStr = "订单编号明细:   " + txt;
                end.add(ddmxLine);
            } else {
                String ddmx = stringBuilder.toString() + txt;
                end.add(new BasePrintUtil.LineData(ddmx, BasePrintUtil.LineData.LineDataType.Left));
            }

            i++;
        }

        end.add(new BasePrintUtil.LineData(" ", BasePrintUtil.LineData.LineDataType.Left));

        // The utility is chosen from OrderType and, for loading, IsShowPurPrice. Each branch fills
        // its own table rows, then sets title, head and end.
        BasePrintUtil printUtil;
        if (OrderType == 1) {
            //装车小票
            if (IsShowPurPrice) {
                printUtil = new PrintUtil_NoDiscount();
                PrintUtil_NoDiscount printUtil_noDiscount = (PrintUtil_NoDiscount) printUtil;
                printUtil_noDiscount.printTemple = "TruckOrderDetailAct";
                printUtil_noDiscount.hiddenColumn.add("unit");

                if (materList != null && materList.size() > 0) {
                    int xuhao = 0;
                    for (int i1 = 0; i1 < materList.size(); i1++) {
                        BasMaterielData itemBuy = materList.get(i1);
                        // For UnitType "1" the count is multiplied by ConFactor before
                        // getMaterNumBySmall, so QTY 3 with factor 12 passes 36. Any other
                        // UnitType passes QTY unchanged.
                        int QTY = itemBuy.QTY;
                        if ("1".equals(itemBuy.UnitType)) {
                            QTY = (int) (itemBuy.QTY * itemBuy.ConFactor);
                        }
                        MaterNum materNum = itemBuy.getMaterNumBySmall(QTY);
                        String showNum = materNum.numStrByUnit;
                        double MaterPrice = itemBuy.UnitPrice;
                        // The printed unit price is multiplied by ConFactor only when UnitType is
                        // not "1" and the big-unit count is above zero, so 1.50 with factor 12
                        // becomes 18.00.
                        if (!"1".equals(itemBuy.UnitType) && materNum.bigNum > 0) {
                            MaterPrice = itemBuy.UnitPrice * itemBuy.ConFactor;
                        }
                        xuhao++;
                        // The amount column is always UnitPrice times the raw QTY to two decimals,
                        // whichever price is chosen above.
                        PrintUtil_NoDiscount.TableData tableData1 = new PrintUtil_NoDiscount.TableData(xuhao, itemBuy.MaterCode, itemBuy.MaterName, MaterPrice, itemBuy.QTY, itemBuy.UnitName, StrUtil.formatDouble(itemBuy.UnitPrice * itemBuy.QTY, "0.00"), itemBuy.LineType);
                        // Every row shares the utility's hiddenColumn list, which holds "unit",
                        // and its template name.
                        tableData1.hiddenColumn = printUtil_noDiscount.hiddenColumn;
                        tableData1.printTemple = printUtil_noDiscount.printTemple;
                        tableData1.bigNum = materNum.bigNum;
                        tableData1.smallNum = materNum.smallNum;
                        tableData1.numStrByUnit = showNum;
                        tableData1.bigSmallNumFlag = true;
                        printUtil_noDiscount.getDatas().add(tableData1);
                    }
                }

                printUtil_noDiscount.setHead(head);
                printUtil_noDiscount.setTitle(title);
                printUtil_noDiscount.setEnd(end);
                printUtil_noDiscount.setType(1);
            } else {
                printUtil = new PrintUtil_NoMoney();
                PrintUtil_NoMoney printUtil_noMoney = (PrintUtil_NoMoney) printUtil;
                printUtil_noMoney.printTemple = "TruckOrderDetailAct";
                printUtil_noMoney.hiddenColumn.add("unit");

                if (materList != null && materList.size() > 0) {
                    int xuhao = 0;
                    for (int i1 = 0; i1 < materList.size(); i1++) {
                        BasMaterielData itemBuy = materList.get(i1);
                        // Quantity conversion follows the priced branch: a UnitType "1" count is
                        // scaled by ConFactor before getMaterNumBySmall.
                        int QTY = itemBuy.QTY;
                        if ("1".equals(itemBuy.UnitType)) {
                            QTY = (int) (itemBuy.QTY * itemBuy.ConFactor);
                        }
                        MaterNum materNum = itemBuy.getMaterNumBySmall(QTY);
                        String showNum = materNum.numStrByUnit;
                        double MaterPrice = itemBuy.UnitPrice;
                        if (!"1".equals(itemBuy.UnitType) && materNum.bigNum > 0) {
                            MaterPrice = itemBuy.UnitPrice * itemBuy.ConFactor;
                        }
                        xuhao++;
                        PrintUtil_NoMoney.TableData tableData1 = new PrintUtil_NoMoney.TableData(xuhao, itemBuy.MaterCode, itemBuy.MaterName, itemBuy.UnitName, itemBuy.QTY, itemBuy.LineType);
                        tableData1.hiddenColumn = printUtil_noMoney.hiddenColumn;
                        tableData1.printTemple = printUtil_noMoney.printTemple;
                        tableData1.bigNum = materNum.bigNum;
                        tableData1.smallNum = materNum.smallNum;
                        tableData1.numStrByUnit = showNum;
                        tableData1.bigSmallNumFlag = true;
                        printUtil_noMoney.getDatas().add(tableData1);
                    }
                }

                printUtil_noMoney.setTitle(title);
                printUtil_noMoney.setHead(head);
                printUtil_noMoney.setEnd(end);
                printUtil_noMoney.setType(1);
            }
        } else {
            //卸车小票
            printUtil = new PrintUtil_Xchk();

            PrintUtil_Xchk printUtil_Xchk = (PrintUtil_Xchk) printUtil;

            if (materList != null && materList.size() > 0) {
                int xuhao = 0;
                for (int j = 0; j < materList.size(); j++) {
                    BasMaterielData item = materList.get(j);
                    // QTY is split into whole big units and a small-unit remainder, so 27 with
                    // factor 12 prints as 2 big plus 3 small. UnitType "1" prints QTY as big units
                    // with no remainder, and a zero part is left out of the text.
                    int bigX = (int) (item.QTY / item.ConFactor.doubleValue());
                    int smallY = (int) (item.QTY % item.ConFactor.doubleValue());
                    if ("1".equals(item.UnitType)) {
                        bigX = item.QTY;
                        smallY = 0;
                    }
                    String strUD = "";
                    if (bigX == 0) {
                        strUD = smallY + item.SmallestUnitName + "";
                    } else if (smallY == 0) {
                        strUD = bigX + item.BasicUnitName + "";
                    } else {
                        strUD = bigX + item.BasicUnitName + smallY + item.SmallestUnitName + "";
                    }
                    xuhao++;
                    PrintUtil_Xchk.TableData tableData1 = new PrintUtil_Xchk.TableData(xuhao, item.MaterCode, item.MaterName, strUD, item.LineType);
                    printUtil_Xchk.getDatas().add(tableData1);
                }
            }

            printUtil_Xchk.setTitle(title);
            printUtil_Xchk.setHead(head);
            printUtil_Xchk.setEnd(end);
        }

        Intent intent = new Intent(activity, PrinterMain.class);
        // Loading passes the price flag, noDiscount and template name, while unloading passes isXc
        // instead. Both send the utility itself as data, with printNum 1 and the model type.
        if (OrderType == 1) {
            intent.putExtra("data", printUtil);
            intent.putExtra("printNum", 1);
            intent.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
            intent.putExtra("IsShowPrice", IsShowPurPrice);
            intent.putExtra("noDiscount", true);
            intent.putExtra("printTemplateName", "TruckOrderDetailAct");
        } else {
            intent.putExtra("data", printUtil);
            intent.putExtra("printNum", 1);
            intent.putExtra("isXc", true);
            intent.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
        }
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the editor's result 99 on request 1 closes this screen, passing RESULT_OK up. Print
        // results on request 100 are ignored here.
        if (requestCode == 1 && resultCode == 99) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //作废原因
    private void showInvalidDialog() {
        // Asks for a reason before voiding an audited order. Cancelling just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.approve_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
        //自定义布局
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText("作废原因");
        final EditText etComments = view.findViewById(R.id.etComments);
        etComments.setHint("请输入");
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        TextView tvConfirm = view.findViewById(R.id.tvSure);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = etComments.getText().toString();
                // An empty reason keeps the dialog open and shows a toast. A non-empty reason
                // closes the dialog and sends the void request.
                if (TextUtils.isEmpty(reason)) {
                    DialogUtil.showToast("作废原因不能为空");
                    return;
                }
                dialog.cancel();
                invalidOrder(reason);
            }
        });
    }

    /**
     * Binds each entry of materList to a mater_select_detail row and reuses row views through
     * ViewHolder.
     */
    private class MyAdaptr extends BaseAdapter {
        @Override
        public int getCount() {
            return materList.size();
        }

        @Override
        public Object getItem(int position) {
            return materList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Settings that are the same on every row, such as the visible spec text and the
                // bold black quantity, are applied once here at inflation.
                convertView = View.inflate(activity, R.layout.mater_select_detail, null);
                holder = new ViewHolder();

                holder.ivMaterIcon = convertView.findViewById(R.id.ivMaterIcon);
                holder.ivMaterLabel = convertView.findViewById(R.id.ivMaterLabel);
                holder.tvMaterName = convertView.findViewById(R.id.tvMaterName);
                holder.tvMaterCode = convertView.findViewById(R.id.tvMaterCode);
                holder.tvMaterGg = convertView.findViewById(R.id.tvMaterGg);
                holder.tvCombineNum = convertView.findViewById(R.id.tvCombineNum);
                holder.tvMaterUnit = convertView.findViewById(R.id.tvMaterUnit);
                holder.tvMaterPrice = convertView.findViewById(R.id.tvMaterPrice);
                holder.tvMaterNum = convertView.findViewById(R.id.tvMaterNum);
                holder.llXj = convertView.findViewById(R.id.llXj);
                holder.tvXj = convertView.findViewById(R.id.tvXj);
                holder.line = convertView.findViewById(R.id.line);
                holder.llCombine = convertView.findViewById(R.id.llCombine);
                holder.tvCombineType = convertView.findViewById(R.id.tvCombineType);
                holder.llOpen = convertView.findViewById(R.id.llOpen);
                holder.tvOpen = convertView.findViewById(R.id.tvOpen);
                holder.ivOpen = convertView.findViewById(R.id.ivOpen);
                holder.llCombineMater = convertView.findViewById(R.id.llCombineMater);
                holder.llYpx = convertView.findViewById(R.id.llYpx);

                holder.llRemark = convertView.findViewById(R.id.llRemark);  //备注
                holder.tvRemark = convertView.findViewById(R.id.tvRemark);

                holder.llTotal = convertView.findViewById(R.id.llTotal);    //行小计
                holder.tvTotal = convertView.findViewById(R.id.tvTotal);

                holder.mgmt_batch_line = (LinearLayout) convertView.findViewById(R.id.mgmt_batch_line);//显示批次号条
                holder.show_attlist_line = (LinearLayout) convertView.findViewById(R.id.show_attlist_line);//显示属性列表线条


                holder.list_hide_line = (LinearLayout) convertView.findViewById(R.id.list_hide_line);//收起商品的辅助属性列表
                holder.manufacturingDate = (TextView) convertView.findViewById(R.id.manufacturingDate);
                holder.menuOverDate = (TextView) convertView.findViewById(R.id.menuOverDate);
                holder.list_hide_text = (TextView) convertView.findViewById(R.id.list_hide_text);
                holder.list_hide_img = (ImageView) convertView.findViewById(R.id.list_hide_img);
                holder.view_norm_line = convertView.findViewById(R.id.view_norm_line);
                holder.norm_listview = (MyListView) convertView.findViewById(R.id.norm_listview);
                holder.fa_id_line = convertView.findViewById(R.id.fa_id_line);
                holder.fa_id_line2 = convertView.findViewById(R.id.fa_id_line2);

                holder.llScrqAll = (LinearLayout) convertView.findViewById(R.id.llScrqAll);
                holder.lvScrqDetail = (MyListView) convertView.findViewById(R.id.lvScrqDetail);

                holder.tvGg = (TextView) convertView.findViewById(R.id.tvGg);
                holder.tvGg.setVisibility(View.VISIBLE);
                holder.tvMaterNum.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.tvMaterNum.setTextColor(getResources().getColor(R.color.black));

                holder.tvScrqTiltle2 = (TextView) convertView.findViewById(R.id.tvScrqTiltle2);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ViewHolder finalHolder = holder;
            final BasMaterielData data = materList.get(position);

            DMSImg.create().loadImage(activity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), data.ThumbnailMaterPhotoURL);

            holder.tvMaterName.setText(StrUtil.nullToStr(data.MaterName));
            holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(data.MaterCode));
            // The spec shows 1x the conversion factor with no decimals, so factor 12 gives 1x12.
            holder.tvGg.setText("规格:1x" + StrUtil.formatDoubleStr(data.ConFactor, "0"));

            // The last row hides its divider, and fa_id_line2 is hidden on every row.
            if (position == materList.size() - 1) {
                holder.fa_id_line.setVisibility(View.GONE);
                holder.fa_id_line2.setVisibility(View.GONE);
            } else {
                holder.fa_id_line.setVisibility(View.VISIBLE);
                holder.fa_id_line2.setVisibility(View.GONE);
            }

            int bigX;
            int smallY;
            String strUD;

            // Both branches build the same quantity text from QTY and ConFactor. They differ in
            // price display, unit visibility and remark display.
            if (OrderType == 2) {
                // QTY 27 with factor 12 gives 27/12 truncated to 2 and 27%12 equal to 3, shown as
                // 2 big plus 3 small units. QTY 8 shows only small units and QTY 24 only big
                // units.
                bigX = (int) (data.QTY / data.ConFactor.doubleValue());
                smallY = (int) (data.QTY % data.ConFactor.doubleValue());

                // With UnitType "1", QTY is shown whole as big units with no small remainder.
                if ("1".equals(data.UnitType)) {
                    bigX = data.QTY;
                    smallY = 0;
                }

                if (bigX == 0) {
                    strUD = smallY + data.SmallestUnitName + "";
                } else if (smallY == 0) {
                    strUD = bigX + data.BasicUnitName + "";
                } else {
                    strUD = bigX + data.BasicUnitName + smallY + data.SmallestUnitName + "";
                }
                holder.tvMaterNum.setText(strUD);

                holder.tvMaterUnit.setVisibility(View.GONE);
                // Unloading hides the price with INVISIBLE, so the row keeps its width.
                holder.tvMaterPrice.setVisibility(View.INVISIBLE);

                if (!TextUtils.isEmpty(data.Remark)) {
                    holder.llRemark.setVisibility(View.VISIBLE);
                    holder.tvRemark.setText(StrUtil.nullToStr(data.Remark));
                } else {
                    holder.llRemark.setVisibility(View.GONE);
                }
            } else {
                bigX = (int) (data.QTY / data.ConFactor.doubleValue());
                smallY = (int) (data.QTY % data.ConFactor.doubleValue());

                if ("1".equals(data.UnitType)) {
                    bigX = data.QTY;
                    smallY = 0;
                }

                if (bigX == 0) {
                    strUD = smallY + data.SmallestUnitName + "";
                } else if (smallY == 0) {
                    strUD = bigX + data.BasicUnitName + "";
                } else {
                    strUD = bigX + data.BasicUnitName + smallY + data.SmallestUnitName + "";
                }
                holder.tvMaterNum.setText(strUD);

                holder.tvMaterUnit.setVisibility(View.GONE);

                if (IsShowPurPrice) {
                    holder.tvMaterPrice.setVisibility(View.VISIBLE);

                    double MaterPrice = data.UnitPrice;
                    // The price is shown per big unit only when UnitType is not "1" and there is
                    // at least one whole big unit, so 1.50 with factor 12 shows ¥18.00. Otherwise
                    // UnitPrice is shown as it is.
                    if (!"1".equals(data.UnitType) && bigX > 0) {
                        MaterPrice = data.UnitPrice * data.ConFactor.doubleValue();
                    }

                    holder.tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(MaterPrice, "#,##0.00"));
                } else {
                    holder.tvMaterPrice.setVisibility(View.INVISIBLE);
                }

                // Loading rows never show the line remark.
                holder.llRemark.setVisibility(View.GONE);
            }
            holder.tvMaterUnit.setText(StrUtil.nullToStr(data.UnitName));

            //小计是否显示
            holder.llXj.setVisibility(View.GONE);
            // The line subtotal is UnitPrice times QTY, so 1.50 times 27 shows ¥40.50. It appears
            // only for loading orders with prices turned on.
            if (OrderType == 2) {
                holder.llTotal.setVisibility(View.GONE);
            } else {
                if (IsShowPurPrice) {
                    holder.llTotal.setVisibility(View.VISIBLE);
                    holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(data.UnitPrice * data.QTY), "#,##0.00"));
                } else {
                    holder.llTotal.setVisibility(View.GONE);
                }
            }

            //辅助属性
            if (data.isHide) {
                // The expand state lives on the data item (isHide), so it survives view reuse. The
                // click listener flips it and updates this holder's views directly, without
                // notifying the adapter.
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

            holder.list_hide_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.isHide) {
                        materList.get(position).isHide = false;
                        finalHolder.view_norm_line.setVisibility(View.VISIBLE);
                        finalHolder.norm_listview.setVisibility(View.VISIBLE);
                        finalHolder.list_hide_text.setText("收起");
                        finalHolder.list_hide_img.setImageResource(R.drawable.put_away);
                    } else {
                        materList.get(position).isHide = true;
                        finalHolder.view_norm_line.setVisibility(View.GONE);
                        finalHolder.norm_listview.setVisibility(View.GONE);
                        finalHolder.list_hide_text.setText("展开");
                        finalHolder.list_hide_img.setImageResource(R.drawable.unfold);
                    }
                }
            });

            // A new attribute adapter is built on every bind.
            if (data.attributes != null && data.attributes.size() > 0) {
                //说明物料有辅助属性数据
                holder.show_attlist_line.setVisibility(View.VISIBLE);
                holder.norm_listview.setAdapter(new CommonListAdapter<ShopAttribute>(activity, data.attributes, R.layout.shop_sg_detail_list_item) {
                    @Override
                    public void convert(com.miterex.dms.util.adapt.ViewHolder helper, ShopAttribute item, int layoutPosition, final View clickView) {
                        // Unloading attribute rows show a big/small quantity from the attribute's
                        // QTY and the line's ConFactor, without the UnitType check applied to the
                        // line itself. Loading rows show the name with xQTY and the price
                        // UnitPrice times QTY.
                        if (OrderType == 2) {
                            helper.setText(R.id.name, item.materAttributeName);
                            helper.setVisible(R.id.price, false);
                            helper.setVisible(R.id.unit, true);

                            int bigX = (int) (item.QTY / data.ConFactor.doubleValue());
                            int smallY = (int) (item.QTY % data.ConFactor.doubleValue());
                            String strUD = "";
                            if (bigX == 0) {
                                strUD = smallY + data.SmallestUnitName + "";
                            } else if (smallY == 0) {
                                strUD = bigX + data.BasicUnitName + "";
                            } else {
                                strUD = bigX + data.BasicUnitName + smallY + data.SmallestUnitName + "";
                            }
                            helper.setText(R.id.unit, strUD);
                        } else {
                            helper.setText(R.id.name, item.materAttributeName + " x" + item.QTY);
                            helper.setText(R.id.price, "¥" + StrUtil.formatDoubleStr(item.UnitPrice * item.QTY, "#,##0.00"));
                            helper.setVisible(R.id.price, true);
                            helper.setVisible(R.id.unit, false);
                        }
                    }
                });
            } else {
                holder.show_attlist_line.setVisibility(View.GONE);
            }

            // The batch section shows only when the line has at least one batch record.
            if (data.scrqList != null && data.scrqList.size() != 0) {
                holder.llScrqAll.setVisibility(View.VISIBLE);
            } else {
                holder.llScrqAll.setVisibility(View.GONE);
            }
            // The second batch title is hidden on every row, keeping its space.
            holder.tvScrqTiltle2.setVisibility(View.INVISIBLE);
            holder.lvScrqDetail.setAdapter(new CommonListAdapter<MaterBatchno>(activity, data.scrqList, R.layout.shop_scrq_item) {
                @Override
                public void convert(com.miterex.dms.util.adapt.ViewHolder holder, MaterBatchno item, int position, View convertView) {
                    // Batch number and expiry date are formatted by batchnoFormat with
                    // showBatchYMD. The count is loc_buy taken as an int and turned into text by
                    // getMaterNumStrBySmall.
                    holder.setText(R.id.tvMaterAttribute, StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, item.batchno)));
                    holder.setText(R.id.tvLocation, StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD, item.ExpiringDate)));
                    holder.setVisible(R.id.tvLocation);
                    holder.setText(R.id.tvNum, StrUtil.nullToStr(item.getMaterNumStrBySmall(StrUtil.nullToDouble(item.loc_buy).intValue())));
                }
            });

            return convertView;
        }

        /**
         * Caches a row's child views. It is stored as the convertView tag, so reused rows skip the
         * lookups.
         */
        private class ViewHolder {
            LinearLayout llYpx, llXj, llCombine, llCombineMater, mgmt_batch_line, show_attlist_line, list_hide_line, llOpen, llRemark, llTotal, fa_id_line;
            ImageView ivMaterIcon, ivMaterLabel, ivOpen, list_hide_img;
            TextView tvMaterName, tvMaterCode, tvMaterGg, tvCombineNum, tvMaterUnit, tvMaterPrice, tvMaterNum, tvXj, tvCombineType,
                    manufacturingDate, menuOverDate, list_hide_text, tvOpen, tvRemark, tvTotal;
            View view_norm_line, fa_id_line2;
            MyListView norm_listview;
            View line;
            public LinearLayout llScrqAll;
            public MyListView lvScrqDetail;
            public TextView tvGg;
            public TextView tvScrqTiltle2;
        }
    }
}
