/*
 * Builds a new delivery order on a single screen. It downloads the vehicle list, lets the user
 * pick a vehicle, drivers, porters and a date, and collects sales orders either from a picker page
 * or by scanning codes that the server turns into order headers. Listed orders are kept twice: in
 * orderList for display and in mOrderData keyed by order id, and each add or remove updates both
 * so the same order is not listed twice. Choices made on child pages come back through
 * onActivityResult, told apart by request code. Saving or submitting joins the selected ids into
 * comma-separated strings, sends them in one upload and opens the detail page for the returned
 * delivery; when that page returns OK, this page closes as well.
 */
package com.miterex.dms.ui.activity.psgl;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.psgl.VehicleData;
import com.miterex.dms.ui.activity.common.OrderDetailMain;
import com.miterex.dms.ui.activity.common.ValueChooseMain;
import com.miterex.dms.ui.activity.visit.CalcuNumMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.Utils;
import com.miterex.dms.util.saomiao.CustomScanAct;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 配送管理-新增配送单
 */
public class PsglAdd extends BaseFragment {
    private View root; //主View
    private LinearLayout llContent,llAddOrder,llScanOrder,llBottom;
    private TextView tvNo,tvVech,tvDriver,tvPorter,tvDate,tvHistory,tvSave,tvAudit,tvRemark,tvOrderNum;
    private RecyclerView recyclerView;
    /**
     * Built over orderList itself, so any change to orderList appears after notifyDataSetChanged.
     */
    private OrderRecycleAdapter adapter;
    private LinearLayout llCalcu;
    private List<BaseValue> mVechList; // 车辆列表
    private List<VehicleData> vehList;//车辆数据 供车辆变化时，带出对应人员
    private ArrayList<SFAOrderHeader> orderList; //配送列表
    /**
     * Used only to reject an order id that is already listed; every add and every removal in this
     * page changes this map and orderList together, so they must stay in step.
     */
    private HashMap<String,SFAOrderHeader> mOrderData; // 数据缓存
    /**
     * driverList is created in onCreateView, but porterList stays null until a porter selection
     * returns or initCondition fills it.
     */
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList,porterList; //司机 装卸工
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> allUsers; //人员列表
    /**
     * mVechID is the chosen vehicle id and becomes "" when the selection is cleared; driverStr and
     * porterStr are the comma-joined user ids rebuilt by each save and read by saveCondition.
     */
    private String mVechID,driverStr,porterStr;
    /**
     * Read from the arguments: 1 selects warehouse delivery and 2 second-tier delivery; it is also
     * passed on to the order picker, history and detail pages.
     */
    private int type;
    /**
     * Sent with every save; OrderTypeScan goes with the scan lookup instead. Both stay null for
     * any type other than 1 or 2.
     */
    private String OrderType;
    private String OrderTypeScan;
    private boolean flag; //是否需要返回刷新

    public PsglAdd() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept when the view is recreated. A reused root is
        // first detached from its old parent, because a view can have only one parent and adding
        // one that is still attached throws.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.psgl_add_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty listener makes the root clickable, so touches on blank areas are consumed by
        // this page and do not reach views behind it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);
        Bundle bundle = getArguments();
        // The arguments must carry "type"; it selects the two order-type codes below and the
        // header title.
        type = bundle.getInt("type");
        if (type == 1) {
            OrderType = "54"; //插入订单配送关系时用到
            OrderTypeScan = "51"; //扫描订单提交时用到
        } else if (type == 2) {
            OrderType = "154";
            OrderTypeScan = "151";
        }

        llContent = root.findViewById(R.id.llContent);
        TextView txtTop = root.findViewById(R.id.txtTop);
        // Any type other than 1 shows the second-tier title, even though only 1 and 2 set
        // order-type codes.
        txtTop.setText(type == 1 ? "仓库配送" : "二批配送");
        // The views are looked up before the vehicle request starts, because its callback changes
        // the visibility of llContent, llBottom and llAddOrder.
        initView();
        getVechData(); //获取车辆

        // The collections are created after initView and before initData, because the adapter is
        // built over orderList; initData must also run before setListener, which registers a
        // listener on the adapter and would fail on a null one.
        driverList = new ArrayList<>();
        orderList = new ArrayList<>();
        mOrderData = new HashMap<>();
        initData();
        setListener();
        return root;
    }


    /**
     * The right-hand header text is turned into the link to the history list.
     */
    private void initView() {
        tvHistory = root.findViewById(R.id.txtTop2);
        tvHistory.setText("历史配送单");
        tvHistory.setVisibility(View.VISIBLE);
        tvNo = root.findViewById(R.id.tvNo);
        tvVech = root.findViewById(R.id.tvVech);
        tvDriver = root.findViewById(R.id.tvDriver);
        tvPorter = root.findViewById(R.id.tvPorter);
        tvDate = root.findViewById(R.id.tvDate);
        // The date defaults to today in yyyy-MM-dd, the same pattern the date picker parses and
        // save sends as DeliveryDate.
        tvDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        llAddOrder = root.findViewById(R.id.llAddOrder);
        llCalcu = root.findViewById(R.id.llCalcu);
        llScanOrder = root.findViewById(R.id.llScanOrder);
        recyclerView = root.findViewById(R.id.recyclerView);
        // Orders are laid out in a vertical, non-reversed list.
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        llBottom = root.findViewById(R.id.llBottom);
        tvSave = root.findViewById(R.id.tvSave);
        tvAudit = root.findViewById(R.id.tvAudit);
        tvRemark = root.findViewById(R.id.tvRemark);
        tvOrderNum = root.findViewById(R.id.tvOrderNum);
    }


    //车辆
    private void getVechData() {
        // Asks the page-download endpoint for the Bas_Vehicle table. On success the raw
        // VehicleData list is kept, because a later vehicle choice fills in that vehicle's driver,
        // and mVechList is built as name/id pairs for the chooser.
        String apiPageDownload = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                new TableModel[]{new TableModel("Bas_Vehicle")}
        );
        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(baseReqModel);
        Log.i("ok","body:" + bodyValue);
        DMSAsynTask.create(getActivity()).addLoginComm()
                .setParameter(apiPageDownload)
                .setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {
                // Failure is checked at three levels in order: the request itself, then the
                // response status, then the model's own flag. Each level shows its own message and
                // leaves the panels as they are.
                if (result.isResult()){
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {}.getType());
                    BaseResModel<BaseModel> model = (BaseResModel<BaseModel>)result.getDatas();
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        if (model.isResult()) {
                            vehList = model.getData().getBas_Vehicle();
                            // When no vehicles come back, mVechList stays null and tapping the
                            // vehicle field shows the no-vehicles toast.
                            if (vehList != null && vehList.size() > 0) {
                                mVechList = new ArrayList<>();
                                for (int i = 0; i < vehList.size(); i++) {
                                    VehicleData vehicle = vehList.get(i);
                                    BaseValue value = new BaseValue();
                                    value.name = vehicle.getVehName();
                                    value.id = vehicle.getVehID();
                                    mVechList.add(value);
                                }
                            }
                            // The form, bottom bar and add-order row are made visible only after a
                            // successful response, whether or not any vehicles came back.
                            llContent.setVisibility(View.VISIBLE);
                            llBottom.setVisibility(View.VISIBLE);
                            llAddOrder.setVisibility(View.VISIBLE);
                        } else {
                            DialogUtil.showToast(model.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult result) {

            }
        }).execute("");
    }


    /**
     * 保存上次选择的条件
     */
    private void saveCondition() {
        // Saves the vehicle, driver and porter choices in Module_Condition_Save under the module
        // key orderToDelivery. All old rows for that module are deleted first, then one row is
        // added for each non-empty value, so a field left empty has no row and reads back as
        // unset. driverStr and porterStr hold whatever the last save built.
        DBUtil db = TrSetData.getDbUser();
        //先删除上次的缓存再存起来
        db.execSQL("delete from Module_Condition_Save where moduleId='orderToDelivery'");
        // A single insert statement is reused for up to three rows, one for each set_key.
        String sqlCompany = DBUtil.getInsertSQL("Module_Condition_Save", new String[]{"moduleId", "set_key", "set_value"});
        if (mVechID != null && mVechID.length() > 0) {
            db.execSQL(sqlCompany, new String[]{"orderToDelivery", "vehicle", mVechID+""});
        }
        if (driverStr != null && driverStr.length() > 0) {
            db.execSQL(sqlCompany, new String[]{"orderToDelivery", "driver", driverStr});
        }
        if (porterStr != null && porterStr.length() > 0) {
            db.execSQL(sqlCompany, new String[]{"orderToDelivery", "porter", porterStr});
        }

    }

    /**
     * 取出上次选择的条件
     */
    private void initCondition() {
        // Reads the first row stored for each of the three keys, then turns the ids back into
        // display text. The vehicle id is matched against vehList, and the driver and porter ids
        // against allUsers. vehList must be loaded when a vehicle id is stored, and allUsers when
        // driver or porter ids are stored, because both lists are iterated directly.
        DBUtil db = TrSetData.getDbUser();
        String vechID = null, driverID = null, porterID = null;
        Cursor c = db.getRawSql("select set_value from Module_Condition_Save where moduleId='orderToDelivery'" +
                " and set_key='vehicle'", null);
        // Each cursor is closed after it is read, whether or not it returned a row.
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                vechID = c.getString(c.getColumnIndex("set_value"));
            }
            c.close();
        }

        c = db.getRawSql("select set_value from Module_Condition_Save where moduleId='orderToDelivery'" +
                " and set_key='driver'", null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                driverID = c.getString(c.getColumnIndex("set_value"));
            }
            c.close();
        }

        c = db.getRawSql("select set_value from Module_Condition_Save where moduleId='orderToDelivery'" +
                " and set_key='porter'", null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                porterID = c.getString(c.getColumnIndex("set_value"));
            }
            c.close();
        }

        // A stored vehicle id that is not in the current vehicle list leaves mVechID and the
        // vehicle text unchanged.
        if (vechID != null && vechID.length() > 0) {
            for (int i = 0; i < vehList.size(); i++) {
                VehicleData vech = vehList.get(i);
                if (vechID.equals(vech.getVehID())) {
                    mVechID = vech.getVehID();
                    tvVech.setText(vech.getVehName());
                    break;
                }
            }
        }
        String driverName = "";
        if (driverID != null && driverID.length() > 0) {
            if (driverList == null) {
                driverList = new ArrayList<>();
            }
            // Example: a stored value "u1,u3" splits into u1 and u3. Each is looked up in allUsers
            // and appended in that order, ids with no match are skipped, and the new users are
            // added after any already in driverList.
            String[] driverIDList = driverID.split(",", -1);
            for (int i = 0; i < driverIDList.length; i++) {
                String id = driverIDList[i];
                for (int j = 0; j < allUsers.size(); j++) {
                    SyncDown_SFA_SyncDown_GetUser_Dept user = allUsers.get(j);
                    if (id.equals(user.getUserid())) {
                        driverList.add(user);
                        break;
                    }
                }
            }

            // Names are joined with commas and no trailing comma, so three drivers named A, B and
            // C show as "A,B,C".
            for (int i = 0; i < driverList.size(); i++) {
                SyncDown_SFA_SyncDown_GetUser_Dept user = driverList.get(i);
                if (i == 0) {
                    driverName += user.getName();
                } else {
                    driverName += "," + user.getName();
                }
            }
            tvDriver.setText(driverName);
        }

        // Porters are restored the same way as drivers; porterList is created here if no porter
        // was ever chosen.
        if (porterID != null && porterID.length() > 0) {
            if (porterList == null) {
                porterList = new ArrayList<>();
            }
            String[] porterIDList = porterID.split(",", -1);
            for (int i = 0; i < porterIDList.length; i++) {
                String id = porterIDList[i];
                for (int j = 0; j < allUsers.size(); j++) {
                    SyncDown_SFA_SyncDown_GetUser_Dept user = allUsers.get(j);
                    if (id.equals(user.getUserid())) {
                        porterList.add(user);
                        break;
                    }
                }
            }

            String porterName = "";
            for (int i = 0; i < porterList.size(); i++) {
                SyncDown_SFA_SyncDown_GetUser_Dept porter = porterList.get(i);
                if (i == 0) {
                    porterName += porter.getName();
                } else {
                    porterName += ","+porter.getName();
                }
            }

            tvPorter.setText(porterName);
        }
    }


    private void initData() {
        adapter = new OrderRecycleAdapter(orderList);
        recyclerView.setAdapter(adapter);
    }


    private void setListener() {
        tvVech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chooser in single-select mode with the vehicle pairs. The updated list
                // comes back under request code 429 with isChecked flags set.
                if (mVechList != null && mVechList.size() > 0) {
                    ValueChooseMain main = new ValueChooseMain();
                    Bundle bundle = new Bundle();
                    bundle.putString("valueTitle", "选择车辆");
                    bundle.putSerializable("valueList", (Serializable) mVechList);
                    bundle.putBoolean("isSingle", true);
                    openPageForResult(main, bundle, 429);
                } else {
                    DialogUtil.showToast("暂无可供选择的车辆");
                }
            }
        });

        tvDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserListMain main = new UserListMain();
                Bundle bundle = new Bundle();
                // Passes the current drivers to the user picker. Its result comes back under 1218
                // with a users list and a driverNameStr display string.
                bundle.putSerializable("users", driverList);
                openPageForResult(main, bundle, 1218);
            }
        });

        tvPorter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserListMain main = new UserListMain();
                Bundle bundle = new Bundle();
                // Porters use the same picker and the same extras, under code 313; porterList may
                // still be null at this point.
                bundle.putSerializable("users", porterList);
                openPageForResult(main, bundle, 313);
            }
        });

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView timePickerView = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                // The picker opens on the date already in the field, parsed with the same pattern
                // it writes back.
                Calendar calender = DateUtil.dateToCalendar(DateUtil.getDate(tvDate.getText().toString(), "yyyy-MM-dd"));
                timePickerView.setDate(calender);
                timePickerView.show();
            }
        });

        // 根据对应的配送类型 跳转到对应的配送单
        llAddOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The orders chosen there come back under 1219 in an "orders" extra and are merged
                // without duplicates.
                PsglOrder main = new PsglOrder();
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                openPageForResult(main, bundle, 1219);
            }
        });

        llScanOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning repeats until the scanner returns nothing; the loop lives in
                // onActivityResult.
                startScan();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save passes IsSubmit 1. An empty order list blocks saving completely, while a
                // missing driver or vehicle only asks for confirmation. Because the driver check
                // returns once its dialog is shown, confirming that dialog calls save directly and
                // the vehicle check is not reached; with drivers but no vehicle, the vehicle
                // dialog asks instead.
                if (orderList == null || orderList.size() == 0) {
                    DialogUtil.showToast("请添加销售订单");
                    return;
                }
                if (driverList == null || driverList.size() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                    View contentView = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                    builder.setView(contentView);
                    builder.setCancelable(true);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    TextView tvContent = contentView.findViewById(R.id.tvContent);
                    tvContent.setText("司机为空，是否继续？");
                    TextView btn_cancel = (TextView) contentView.findViewById(R.id.btn_cancel);
                    btn_cancel.setText(R.string.n);
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    TextView btn_ok = (TextView) contentView.findViewById(R.id.btn_ok);
                    btn_ok.setText(R.string.y);
                    // Yes closes the dialog before saving; No just closes it and nothing is sent.
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            save(1);
                        }
                    });
                    return;
                }
                if (mVechID == null || mVechID.length() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                    View contentView = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                    builder.setView(contentView);
                    builder.setCancelable(true);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    TextView tvContent = contentView.findViewById(R.id.tvContent);
                    tvContent.setText("车辆为空，是否继续？");
                    TextView btn_cancel = (TextView) contentView.findViewById(R.id.btn_cancel);
                    btn_cancel.setText(R.string.n);
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    TextView btn_ok = (TextView) contentView.findViewById(R.id.btn_ok);
                    btn_ok.setText(R.string.y);
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            save(1);
                        }
                    });
                    return;
                }

                // Reached only with orders, at least one driver and a vehicle id.
                save(1);
            }
        });

        tvAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Audit runs the same checks and dialogs as Save and differs only in passing 2 as
                // IsSubmit.
                if (orderList == null || orderList.size() == 0) {
                    DialogUtil.showToast("请添加销售订单");
                    return;
                }
                if (driverList == null || driverList.size() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                    View contentView = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                    builder.setView(contentView);
                    builder.setCancelable(true);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    TextView tvContent = contentView.findViewById(R.id.tvContent);
                    tvContent.setText("司机为空，是否继续？");
                    TextView btn_cancel = (TextView) contentView.findViewById(R.id.btn_cancel);
                    btn_cancel.setText(R.string.n);
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    TextView btn_ok = (TextView) contentView.findViewById(R.id.btn_ok);
                    btn_ok.setText(R.string.y);
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            save(2);
                        }
                    });
                    return;
                }
                if (mVechID == null || mVechID.length() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                    View contentView = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                    builder.setView(contentView);
                    builder.setCancelable(true);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    TextView tvContent = contentView.findViewById(R.id.tvContent);
                    tvContent.setText("车辆为空，是否继续？");
                    TextView btn_cancel = (TextView) contentView.findViewById(R.id.btn_cancel);
                    btn_cancel.setText(R.string.n);
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    TextView btn_ok = (TextView) contentView.findViewById(R.id.btn_ok);
                    btn_ok.setText(R.string.y);
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            save(2);
                        }
                    });
                    return;
                }
                save(2);
            }
        });

        // The history list opens with the same type; its request code 35 has no branch below and
        // goes straight to super.
        tvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PsglMain main = new PsglMain();
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                openPageForResult(main, bundle, 35);
            }
        });

        llCalcu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalcuNumMain main = new CalcuNumMain();
                Bundle bundle = new Bundle();
                // The calculator receives the ids of the listed orders, in list order, only when
                // there are any; with an empty list the orderIdList extra is left out.
                if (orderList != null && orderList.size() > 0) {
                    ArrayList<String> orderIDList = new ArrayList<>();
                    for (int i = 0; i < orderList.size(); i++) {
                        orderIDList.add(orderList.get(i).getOrderID());
                    }
                    bundle.putSerializable("orderIdList", orderIDList);
                }
                // txtTop is 10 for type 1 and 11 for any other type.
                bundle.putInt("txtTop", type == 1 ? 10 : 11);
                openPageForResult(main, bundle, 100);
            }
        });

        // This must be registered before rows are bound, because the adapter attaches row click
        // listeners only when a listener is already set at bind time.
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the read-only detail for the tapped order by id; openPage is used, so no
                // result comes back here.
                SFAOrderHeader order = orderList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("no", order.getOrderID());
                bundle.putInt("txtTop", 1);
                bundle.putBoolean("isBtnGone", true);
                OrderDetailMain main = new OrderDetailMain();
                openPage(main, bundle);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    /**
     * Builds one TMS_Delivery_order_PsSave upload. Example: orders O1 and O2, drivers with user
     * ids d1 and d2, and no porters give OrderID "O1,O2", DriverID "d1,d2" and Outdeliveryid "".
     * IsSubmit is 1 from Save and 2 from Audit.
     */
    private void save(int IsSubmit) {
        String orderId = "";
        if (orderList != null && orderList.size() > 0) {
            for (int i = 0; i < orderList.size(); i++) {
                if (i == 0) {
                    orderId += orderList.get(i).getOrderID();
                } else {
                    orderId += ","+orderList.get(i).getOrderID();
                }
            }
        }

        // driverStr and porterStr are rebuilt from scratch on each call and kept in fields, where
        // saveCondition reads them.
        driverStr = "";
        if (driverList != null && driverList.size() > 0) {
            for (int i = 0; i < driverList.size(); i++) {
                if (i == 0) {
                    driverStr += driverList.get(i).getUserid();
                } else {
                    driverStr += "," + driverList.get(i).getUserid();
                }
            }
        }

        porterStr = "";
        if (porterList != null && porterList.size() > 0) {
            for (int i = 0; i < porterList.size(); i++) {
                if (i == 0) {
                    porterStr += porterList.get(i).getUserid();
                } else {
                    porterStr += ","+porterList.get(i).getUserid();
                }
            }
        }

        BaseUploadReqModel reqModel = new BaseUploadReqModel();
        List<HashMap<String, Object>> params = new ArrayList<>();
        HashMap<String, Object> saveMap = new HashMap<>();
        saveMap.put("OrderID", orderId);
        saveMap.put("vehid", mVechID);
        saveMap.put("DriverID", driverStr);
        saveMap.put("Outdeliveryid", porterStr);
        saveMap.put("remarks", UtilMenTen.replaceBlank(tvRemark.getText().toString()));
        saveMap.put("DeliveryDate", tvDate.getText().toString());
        saveMap.put("IsSubmit", IsSubmit);
        saveMap.put("OrderType", OrderType); // 类型
        // DeliveryID is sent empty; the id to open afterwards is taken from the response.
        saveMap.put("DeliveryID", "");
        params.add(saveMap);

        BaseUploadDataModel uploadDataModel = new BaseUploadDataModel();
        uploadDataModel.setMethodName("TMS_Delivery_order_PsSave");
        uploadDataModel.setParams(params);

        reqModel.getUploadData().add(uploadDataModel);
        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(reqModel);
        Log.i("ok","bodyValue:" + bodyValue);

        // Sent to the upload endpoint, unlike the vehicle list, which uses the page-download
        // endpoint.
        String apiPageUploadDown = DMSGlobalService.getAPIPageUploadDown(manageActivity);
        DMSAsynTask.create(getActivity()).addLoginComm()
                .setParameter(apiPageUploadDown)
                .setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {
                if (result.isResult()){
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {}.getType());
                    BaseResModel<BaseModel> model = (BaseResModel<BaseModel>)result.getDatas();
                    // A failure at response level is shown as a long toast here, not through
                    // DialogUtil.
                    if (!result.isResult2()) {
                        Toast.makeText(manageActivity,result.getInfo(),Toast.LENGTH_LONG).show();
                    } else {
                        if (model.isResult()) {
                            // Only the first returned row is used: its Status and DeliveryID open
                            // the detail page with isAdd true under 1225. An empty list leaves
                            // this page as it is, with no message.
                            List<OrderNoModel> list = model.getData().getTMS_Delivery_order_PsSave();
                            if (list != null && list.size() > 0) {
                                int status = list.get(0).Status;
                                PsglDetail detail = new PsglDetail();
                                Bundle bundle = new Bundle();
                                bundle.putInt("status", status);
                                bundle.putString("deliveryId", list.get(0).DeliveryID);
                                bundle.putInt("type", type);
                                bundle.putBoolean("isAdd",true);
                                openPageForResult(detail, bundle, 1225);
                            }
                        } else {
                            DialogUtil.showToast(model.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult result) {

            }
        }).execute("");

    }

    // 扫描
    private void startScan() {
        // Opens the custom capture activity for every barcode format with orientation unlocked;
        // the result is delivered to this fragment's onActivityResult.
        IntentIntegrator integrator = IntentIntegrator.forFragment(PsglAdd.this);
        integrator.setCaptureActivity(CustomScanAct.class);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt(getResources().getString(R.string.zidongsaomiao));
        integrator.setOrientationLocked(false);
        integrator.setCaptureActivity(CustomScanAct.class);
        integrator.initiateScan();
    }

    // 扫描及页面返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for any request code other than the scanner's own, so
        // the page results handled below all arrive in the else branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // A null or empty result, as when the scanner is left without a code, does nothing;
            // this is how the repeated scanning stops.
            if (result.getContents() == null || result.getContents().length() == 0) {

            } else {
                String code = result.getContents();
                String apiPageUploadDown = DMSGlobalService.getAPIPageUploadDown(manageActivity);
                BaseUploadReqModel reqModel = new BaseUploadReqModel();
                List<HashMap<String, Object>> params = new ArrayList<>();
                HashMap<String, Object> saveMap = new HashMap<>();
                // The scanned text is sent as OrderID, together with OrderTypeScan, to
                // Order_SaoMiaoOrderID_Up, which answers with the matching order header.
                saveMap.put("OrderID", StrUtil.nullToStr(code));
                saveMap.put("OrderType",StrUtil.nullToStr(OrderTypeScan));
                params.add(saveMap);
                BaseUploadDataModel uploadDataModel = new BaseUploadDataModel();
                uploadDataModel.setMethodName("Order_SaoMiaoOrderID_Up");
                uploadDataModel.setParams(params);
                reqModel.getUploadData().add(uploadDataModel);
                Gson gson = new GsonBuilder().create();
                String bodyValue = gson.toJson(reqModel);
                Log.i("ok", "body：" + bodyValue);
                // Every outcome of this lookup, success or any failure, ends with startScan, so
                // the scanner reopens after each code until the user leaves it with nothing
                // scanned.
                DMSAsynTask.create(getActivity()).addLoginComm()
                        .setParameter(apiPageUploadDown)
                        .setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> vResult = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                                startScan();
                            } else {
                                if (vResult.isResult()) {
                                    List<SFAOrderHeader> list = vResult.getData().getOrder_SaoMiaoOrderID_Up();
                                    if (list != null && list.size() > 0) {
                                        String orderId = list.get(0).getOrderID();
                                        // Only the first returned order is checked against
                                        // mOrderData. A repeat only shows a toast; a new order is
                                        // added to both collections and the count is refreshed.
                                        if (mOrderData.containsKey(orderId)) {
                                            Toast.makeText(manageActivity, "扫描的订单已存在，请重新添加", Toast.LENGTH_SHORT).show();
                                        } else {
                                            orderList.add(list.get(0));
                                            mOrderData.put(orderId, list.get(0));
                                            adapter.notifyDataSetChanged();
                                            tvOrderNum.setText(StrUtil.nullToStr(orderList.size()));
                                        }
                                    } else {
                                        Toast.makeText(manageActivity, R.string.smsjwk, Toast.LENGTH_SHORT).show();
                                    }
                                    startScan();
                                } else {
                                    DialogUtil.showToast(vResult.getErrorMsg());
                                    startScan();
                                }
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                            startScan();
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {

                    }
                }).execute("");
            }
        } else {
            // Any other code, such as leaving the child page
            // with back, keeps the current selection.
            if (requestCode == 1218 && resultCode == Activity.RESULT_OK) {
                // The driver picker's display string and user list both replace the current driver
                // selection.
                String driverName = data.getStringExtra("driverNameStr");
                tvDriver.setText(StrUtil.nullToStr(driverName));
                driverList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>)data.getSerializableExtra("users");

            } else if (requestCode == 1219 && resultCode == Activity.RESULT_OK) {
                // Merges the picked orders and skips ids already listed. Example: with O1 listed
                // and O1, O2 returned, only O2 is added and the count shows 2. The list and count
                // are refreshed even when nothing came back.
                ArrayList<SFAOrderHeader> listTemp = (ArrayList<SFAOrderHeader>)data.getSerializableExtra("orders");
                if (listTemp != null && listTemp.size() > 0) {
                    for (int i = 0; i < listTemp.size(); i++) {
                        if (!mOrderData.containsKey(listTemp.get(i).getOrderID())) {
                            orderList.add(listTemp.get(i));
                            mOrderData.put(listTemp.get(i).getOrderID(), listTemp.get(i));
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                tvOrderNum.setText(StrUtil.nullToStr(orderList.size()));
            } else if (requestCode == 1225 && resultCode == Activity.RESULT_OK) {
                // When the detail page closes with OK, this page also closes and passes -1, which
                // is the value of RESULT_OK.
                finishFragmentWhitReslut(-1, null);
            } else if (requestCode == 313 && resultCode == Activity.RESULT_OK) {
                // The porter picker reuses the driverNameStr key for its display string.
                String driverName = data.getStringExtra("driverNameStr");
                tvPorter.setText(StrUtil.nullToStr(driverName));
                porterList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>)data.getSerializableExtra("users");

            } else if (requestCode == 429 && resultCode == Activity.RESULT_OK) {
                // Takes the first checked entry. Example: [A unchecked, B checked] sets mVechID to
                // "" at A, then to B's id at B and stops. With none checked, mVechID ends as ""
                // and the fields are cleared; an empty list keeps the previous id.
                mVechList = (List<BaseValue>)data.getSerializableExtra("valueList");
                String vehNameStr = "";
                for (int i = 0; i < mVechList.size(); i++) {
                    BaseValue value = mVechList.get(i);
                    if (value.isChecked) {
                        mVechID = value.id;
                        vehNameStr = value.name;
                        break;
                    }
                    mVechID = "";
                }
                tvVech.setText(vehNameStr);
                if (mVechID != null && mVechID.length() > 0) {
                    if (vehList != null && vehList.size() > 0) {
                        for (int i = 0; i < vehList.size(); i++) {
                            VehicleData vehicle = vehList.get(i);
                            if (mVechID.equals(vehicle.getVehID())) {
                                // When the chosen vehicle is found, its assigned driver replaces
                                // the driver selection: the list is cleared and, if the vehicle
                                // has a driver id, one entry holding just that id is added. The
                                // driver text comes from the vehicle's user name; porters are not
                                // touched.
                                driverList.clear();
                                if (vehicle.getDriverID() != null && vehicle.getDriverID().length() > 0) {
                                    SyncDown_SFA_SyncDown_GetUser_Dept user = new SyncDown_SFA_SyncDown_GetUser_Dept();
                                    user.setUserid(vehicle.getDriverID());
                                    driverList.add(user);
                                }
                                tvDriver.setText(StrUtil.nullToStr(vehicle.getUserName()));
                                tvVech.setText(vehicle.getVehName());
                                break;
                            }
                        }
                    }
                } else {
                    // Only the texts are cleared; driverList keeps its previous entries and save
                    // still sends them.
                    tvDriver.setText("");
                    tvVech.setText("");
                }
            }
        }
        // super is called after every branch, including the scanner and unmatched codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void back() {
        // When flag is set, back closes the page with result -1 instead of the normal back
        // handling.
        if(flag){
            finishFragmentWhitReslut(-1, null);
        } else{
            super.back();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies status-bar setting 1 while this page is shown; onDestroyView applies setting 2
        // before the view goes.
        Utils.initStatusBar(manageActivity, 1, false);
    }

    @Override
    public void onDestroyView() {
        Utils.initStatusBar(manageActivity, 2, false);
        super.onDestroyView();
    }

    /**
     * A click and long-click contract expressed in terms of the adapter's view holder.
     */
    public interface OnItemClickContentListener {

        void onItemClick(OrderRecycleAdapter.ContentViewHolder holder);

        void onItemLongClick(OrderRecycleAdapter.ContentViewHolder holder);

    }

    // 配送订单列表
    private class OrderRecycleAdapter extends RecyclerView.Adapter<OrderRecycleAdapter.ContentViewHolder> {
        /**
         * This is the same list object as orderList, so removals made through orderList show here.
         */
        private List<SFAOrderHeader> mOrderList;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        /**
         * Must be set before binding; setOnListtener checks it once for each bind.
         */
        public void setOnItemClickListener(OnRecyclerViewItemClickListener l) {
            this.mOnRecyclerViewItemClickListener = l;
        }

        public OrderRecycleAdapter(List<SFAOrderHeader> orderList) {
            super();
            this.mOrderList = orderList;
        }

        @Override
        public OrderRecycleAdapter.ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = View.inflate(manageActivity, R.layout.common_order_item, null);
            ContentViewHolder holder = new ContentViewHolder(inflate);
            return holder;
        }

        @Override
        public void onBindViewHolder(OrderRecycleAdapter.ContentViewHolder holder, int position) {
            // Each row reads from the shared list at its bound position.
            SFAOrderHeader item = mOrderList.get(position);
            holder.tvCustName.setText(StrUtil.nullToStr(item.getName()));
            holder.tvOrderCode.setText(StrUtil.nullToStr(item.getOrderNo())); // 单据编号 OrderNo
            DMSImg.create().loadImage(manageActivity, holder.ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), StrUtil.nullToStr(item.getBigIcon()));
            String no = item.getSaleSourceID();
            // SaleSourceID picks the type label; "0" and "1" share the regular sales label, and
            // any value not listed shows the other-type label.
            switch (no) {
                case "0" :
                    holder.tvOrderType.setText("普通销售订单");
                    break;
                case "1" :
                    holder.tvOrderType.setText("普通销售订单");
                    break;
                case "4" :
                    holder.tvOrderType.setText("手机订单");
                    break;
                case "5" :
                    holder.tvOrderType.setText("车销订单");
                    break;
                case "6" :
                    holder.tvOrderType.setText("微信订单");
                    break;
                case "7" :
                    holder.tvOrderType.setText("EPM订单");
                    break;
                case "9" :
                    holder.tvOrderType.setText("EPM-B2B");
                    break;
                case "10" :
                    holder.tvOrderType.setText("EPM-SFA");
                    break;
                case "19" :
                    holder.tvOrderType.setText("B2B订单");
                    break;
                default: holder.tvOrderType.setText("其他类型");
            }

            // Print count: null, empty or "0" shows a gray not-printed label; any other value
            // shows in blue, for example "3" becomes printed 3 times.
            if (item.getPrintnums() == null || item.getPrintnums().length() == 0 || "0".equals(item.getPrintnums())) {
                holder.tvPrintNum.setTextColor(getResources().getColor(R.color.color_label_gray));
                holder.tvPrintNum.setText("未打印");
                holder.tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray1));
            } else {
                holder.tvPrintNum.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue1));
                holder.tvPrintNum.setText("已打印" + item.getPrintnums() + "次");
            }
            holder.tvMaterNum.setText(StrUtil.nullToStr(item.getProductNum()));
            holder.tvMaterTotal.setText(StrUtil.nullToStr(item.getQTY())); // 数量总计
            holder.tvMaterAmount.setText("¥" + item.getTotalPrice()); // 总金额
            holder.tvOrderUser.setText(""); // 采购人
            holder.tvOrderTime.setText(StrUtil.nullToStr(item.getOrderDate())); //订单时间
            // 移除按钮：从配送列表中删除该订单
            holder.ivOrderState.setVisibility(View.VISIBLE);
            holder.ivOrderState.setImageResource(R.drawable.yichu_lan);
            holder.ivOrderState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder at click time rather than the bound
                    // one, because earlier removals shift rows. The order is then removed from
                    // both the map and the list, and the whole list and the count are refreshed.
                    int position = holder.getLayoutPosition();
                    if (mOrderData != null && mOrderData.containsKey(item.getOrderID())) {
                        mOrderData.remove(item.getOrderID());
                    }
                    orderList.remove(position);
                    adapter.notifyDataSetChanged();
                    tvOrderNum.setText(StrUtil.nullToStr(orderList.size()));
                }
            });
            setOnListtener(holder);

        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {

            // Nothing is attached when no listener is set. The long click returns true, so a long
            // press does not also fire the normal click.
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, position);
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mOrderList.size();
        }

        /**
         * Holds one row's views; ivOrderState is the remove button set up in onBindViewHolder.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public TextView tvCustName, tvOrderCode, tvOrderType, tvPrintNum, tvMaterNum, tvMaterTotal, tvMaterAmount, tvOrderUser, tvOrderTime;
            public ImageView ivOrderState, ivCustIcon;

            public ContentViewHolder(View itemView) {
                super(itemView);

                tvCustName = itemView.findViewById(R.id.tvCustName);
                tvOrderCode = itemView.findViewById(R.id.tvOrderCode);
                ivCustIcon = itemView.findViewById(R.id.ivCustIcon);
                tvOrderType = itemView.findViewById(R.id.tvOrderType);
                tvPrintNum = itemView.findViewById(R.id.tvPrintNum);
                tvMaterNum = itemView.findViewById(R.id.tvMaterNum);
                tvMaterTotal = itemView.findViewById(R.id.tvMaterTotal);
                tvMaterAmount = itemView.findViewById(R.id.tvMaterAmount);
                tvOrderUser = itemView.findViewById(R.id.tvOrderUser);
                tvOrderTime = itemView.findViewById(R.id.tvOrderTime);
                ivOrderState = itemView.findViewById(R.id.ivOrderState);

            }
        }
    }


}
