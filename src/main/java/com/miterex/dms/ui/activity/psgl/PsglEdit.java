/*
 * Edits an existing delivery record. The fragment downloads three things for the given delivery
 * ID: the record's header, its attached sales orders and the vehicle list. It fills a form and
 * lets the user change the vehicle, drivers, porters, date, remark and the set of orders, then
 * uploads the whole record in one save call. The attached orders live in orderList, shown by
 * OrderRecycleAdapter, and mOrderData is an order-ID index that blocks duplicates whether orders
 * come from the download, the order picker or barcode scans. Picker pages reply under request
 * codes 429, 1218, 1219 and 313, and onActivityResult routes each reply, and every scan result,
 * back into these shared fields.
 */
package com.miterex.dms.ui.activity.psgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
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
import com.miterex.dms.model.DeliveryOrderHead;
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
import com.miterex.dms.util.saomiao.CustomScanAct;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改送达单
 */
public class PsglEdit extends BaseFragment {
    /**
     * Inflated layout, kept across onCreateView calls so a recreated view reuses the same tree.
     */
    private View root;
    private LinearLayout llContent;
    private LinearLayout llCalcu;
    private TextView tvNo;
    private TextView tvVech;
    private TextView tvDriver;
    private TextView tvPorter;
    private TextView tvDate;
    private EditText tvRemark;
    private TextView tvOrderNum;
    private RecyclerView recyclerView;
    private TextView tvSave;
    private TextView tvAudit;
    private LinearLayout llAddOrder;
    private LinearLayout llScanOrder;
    private OrderRecycleAdapter adapter;
    private ArrayList<SFAOrderHeader> orderList;
    /**
     * Delivery kind read from the arguments; 1 and 2 choose the two order-type codes below, and
     * the value is also forwarded to the order picker and the calculator page.
     */
    private int type;
    private String DeliveryID;
    /**
     * Order-type code sent with save; stays null unless type is 1 or 2.
     */
    private String OrderType;
    /**
     * Order-type code sent with each scanned-barcode lookup, chosen together with OrderType from
     * type.
     */
    private String OrderTypeScan;
    /**
     * Driver user IDs, rebuilt from the download, from the driver picker (1218) or from the chosen
     * vehicle's default driver (429), and joined into DriverID on save.
     */
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;
    /**
     * Porter user IDs, set from the download or the porter picker (313) and joined into the
     * Outdeliveryid value on save; may be null.
     */
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> porterList;
    /**
     * Raw vehicle rows from the download, kept so choosing a vehicle can look up that vehicle's
     * default driver and user name.
     */
    private List<VehicleData> vehList;
    /**
     * Vehicle choices handed to the single-choice picker and replaced by the list it returns; the
     * checked entry marks the current vehicle.
     */
    private List<BaseValue> mVechList;
    /**
     * Selected vehicle ID; null or empty means no vehicle, which save warns about but still
     * allows.
     */
    private String mVechID;
    /**
     * Order ID to order index used for duplicate checks; it must stay in step with orderList, so
     * every add and remove path updates both.
     */
    private HashMap<String, SFAOrderHeader> mOrderData;

    public PsglEdit() {
        super();
        // Registers the runtime class name as this page's name.
        this.setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root is built only once; on a later call the cached view is still attached to its old
        // parent and must be detached first, because a view that has a parent cannot be returned
        // and added again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.psgl_add_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }

        // An empty listener makes the root clickable, so taps are consumed here instead of falling
        // through to views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        setBtnBack(root);

        // getArguments() must be non-null here. Type 1 gives codes 54/51, type 2 gives 154/151,
        // and any other value leaves both codes null.
        type = getArguments().getInt("type");
        if (type == 1) {
            OrderType = "54";
            OrderTypeScan = "51";
        } else if (type == 2) {
            OrderType = "154";
            OrderTypeScan = "151";
        }
        DeliveryID = getArguments().getString("deliveryID");

        llContent = (LinearLayout) root.findViewById(R.id.llContent);
        TextView tvTitle = (TextView) root.findViewById(R.id.txtTop);
        tvTitle.setText(R.string.title_edit_delivery);

        // Each view creation starts with fresh lists; the adapter begins on this empty list and is
        // swapped for one over the downloaded list once initData's reply arrives.
        orderList = new ArrayList<>();
        mOrderData = new HashMap<>();
        adapter = new OrderRecycleAdapter(orderList);
        // initView must bind the widgets before initData and setListener use them.
        initView();
        initData();
        setListener();

        return root;
    }

    /**
     * Binds the form widgets; the date starts as today in yyyy-MM-dd and is later overwritten by
     * the stored delivery date.
     */
    private void initView() {
        tvNo = (TextView) root.findViewById(R.id.tvNo);
        tvVech = (TextView) root.findViewById(R.id.tvVech);
        tvDriver = (TextView) root.findViewById(R.id.tvDriver);
        tvPorter = (TextView) root.findViewById(R.id.tvPorter);
        tvDate = (TextView) root.findViewById(R.id.tvDate);
        tvDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvRemark = (EditText) root.findViewById(R.id.tvRemark);
        tvOrderNum = (TextView) root.findViewById(R.id.tvOrderNum);

        llCalcu = (LinearLayout) root.findViewById(R.id.llCalcu);
        llAddOrder = (LinearLayout) root.findViewById(R.id.llAddOrder);
        llScanOrder = (LinearLayout) root.findViewById(R.id.llScanOrder);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        // Vertical, non-reversed list of order rows.
        LinearLayoutManager linearLayoutManager = new RecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        tvSave = (TextView) root.findViewById(R.id.tvSave);
        tvAudit = (TextView) root.findViewById(R.id.tvAudit);
    }


    /**
     * Downloads three tables in one request: the delivery header and its order lines, both
     * filtered by DeliveryID, plus the unfiltered vehicle list. The callback then fills every
     * field that the form, the pickers and save rely on.
     */
    private void initData() {
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel MT_SyncDown_01 = new TableModel("SFA_SyncDown_TMS_Delivery_Order_Detail_PS")
                .addParams("DeliveryID", DeliveryID);
        TableModel MT_SyncDown_02 = new TableModel("SFA_SyncDown_TMS_Delivery_Order_Line_PS")
                .addParams("DeliveryID", DeliveryID);
        TableModel MT_SyncDown_03 = new TableModel("Bas_Vehicle");
        // The three table requests are sent together inside one login request model.
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{MT_SyncDown_01, MT_SyncDown_02, MT_SyncDown_03});
        String body = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dr) {
                BaseResModel<BaseModel> resModel;
                // Three checks apply in turn: transport success (isResult), then isResult2 after
                // JSON parsing, then the server's own result flag. Each failure only shows its
                // message and leaves the content hidden.
                if (dr.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(dr, type);
                    resModel = (BaseResModel<BaseModel>) dr.getDatas();
                    if (!dr.isResult2()) {
                        DialogUtil.showToast(dr.getInfo());
                    } else {
                        if (resModel.isResult()) {

                            // Only a successful load reveals the content, the number row and the
                            // bottom bar; Save is shown and Audit is hidden on this edit page.
                            llContent.setVisibility(View.VISIBLE);
                            LinearLayout llNo = (LinearLayout) root.findViewById(R.id.llNo);
                            View lineNo = root.findViewById(R.id.lineNo);
                            llNo.setVisibility(View.VISIBLE);
                            lineNo.setVisibility(View.VISIBLE);
                            LinearLayout llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
                            llBottom.setVisibility(View.VISIBLE);
                            tvSave.setVisibility(View.VISIBLE);
                            tvAudit.setVisibility(View.GONE);

                            List<DeliveryOrderHead> listHead = resModel.getData().getSFA_SyncDown_TMS_Delivery_Order_Detail_PS();
                            // The server's order list becomes the field itself, so later adds and
                            // removals change the same list the new adapter displays; a null list
                            // is replaced with an empty one.
                            orderList = (ArrayList<SFAOrderHeader>) resModel.getData().getSFA_SyncDown_TMS_Delivery_Order_Line_PS();
                            if (orderList == null) {
                                orderList = new ArrayList<>();
                            }
                            //已有订单加入去重表
                            if (orderList != null) {
                                for (SFAOrderHeader order : orderList) {
                                    mOrderData.put(order.getOrderID(), order);
                                }
                            }
                            // Only the first header row is used; with no header rows the form
                            // keeps its defaults, and driverList and porterList stay as before.
                            if (listHead != null && listHead.size() > 0) {
                                final DeliveryOrderHead item = listHead.get(0);
                                tvNo.setText(StrUtil.nullToStr(item.DeliveryCode));//送货单号
                                tvVech.setText(StrUtil.nullToStr(item.VehName));//车辆
                                tvDriver.setText(StrUtil.nullToStr(item.Name));//司机
                                tvPorter.setText(StrUtil.nullToStr(item.removerName));//搬运工
                                tvDate.setText(StrUtil.nullToStr(item.DeliveryDate));//送货日期
                                tvRemark.setText(StrUtil.nullToStr(item.Remark));//备注

                                //设置车辆id
                                if (item.VehID != null && item.VehID.length() > 0) {
                                    mVechID = item.VehID;
                                }
                                //设置司机list
                                driverList = new ArrayList<>();
                                // Driver IDs arrive as one comma-separated string; for example
                                // "u1,u2" becomes two entries with only the user ID set, which is
                                // all that save reads back. driverList is emptied even when the
                                // header has no drivers.
                                if (item.DriverID != null && item.DriverID.length() > 0) {
                                    String[] drivers;
                                    if (item.DriverID.indexOf(",") == -1) {
                                        drivers = new String[]{item.DriverID};
                                    } else {
                                        drivers = item.DriverID.split(",");
                                    }
                                    if (drivers != null && drivers.length > 0) {
                                        for (int i = 0; i < drivers.length; i++) {
                                            SyncDown_SFA_SyncDown_GetUser_Dept dept = new SyncDown_SFA_SyncDown_GetUser_Dept();
                                            dept.setUserid(drivers[i]);
                                            driverList.add(dept);
                                        }
                                    }
                                }
                                //设置搬运工list
                                if (item.removerid != null && item.removerid.length() > 0) {
                                    porterList = new ArrayList<>();
                                    String[] porters;
                                    if (item.removerid.indexOf(",") == -1) {
                                        porters = new String[]{item.removerid};
                                    } else {
                                        porters = item.removerid.split(",");
                                    }
                                    if (porters != null && porters.length > 0) {
                                        for (int i = 0; i < porters.length; i++) {
                                            SyncDown_SFA_SyncDown_GetUser_Dept dept = new SyncDown_SFA_SyncDown_GetUser_Dept();
                                            dept.setUserid(porters[i]);
                                            porterList.add(dept);
                                        }
                                    }
                                }
                            }

                            // Builds one picker entry per vehicle, marking as checked the one
                            // whose ID equals mVechID so the picker opens with the current vehicle
                            // selected; with no vehicles mVechList stays null and the vehicle
                            // picker is refused.
                            vehList = resModel.getData().getBas_Vehicle();
                            if (vehList != null && vehList.size() > 0) {
                                mVechList = new ArrayList<>();
                                for (int i = 0; i < vehList.size(); i++) {
                                    VehicleData vehData = vehList.get(i);
                                    if (!TextUtils.isEmpty(mVechID) && mVechID.equals(vehData.getVehID())) {
                                        vehData.isChecked = true;
                                    }
                                    BaseValue value = new BaseValue();
                                    value.name = vehData.getVehName();
                                    value.id = vehData.getVehID();
                                    value.isChecked = vehData.isChecked;
                                    mVechList.add(value);
                                }
                            }

                            // A new adapter over the downloaded list replaces the old one, and the
                            // item click listener set on the old adapter in setListener is copied
                            // over so taps keep opening order details.
                            OrderRecycleAdapter newAdapter = new OrderRecycleAdapter(orderList);
                            newAdapter.setOnItemClickListener(adapter.mOnRecyclerViewItemClickListener);
                            adapter = newAdapter;
                            recyclerView.setAdapter(adapter);

                            // The count is written only when there are orders; with none the label
                            // keeps its layout text.
                            if (orderList != null && orderList.size() > 0) {
                                tvOrderNum.setText(StrUtil.nullToStr(orderList.size()));
                            }
                        } else {
                            DialogUtil.showToast(resModel.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(dr.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult dr) {
            }

        }).execute("");
    }

    /**
     * Wires every control. Each picker is opened with openPageForResult, and its request code is
     * the one onActivityResult matches to apply the reply.
     */
    private void setListener() {
        tvVech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vehicles come only from initData, so the picker is refused until that load
                // succeeds or when the server returned no vehicles.
                if (mVechList == null || mVechList.size() <= 0) {
                    DialogUtil.showToast("暂无可供选择的车辆");
                    return;
                }
                ValueChooseMain main = new ValueChooseMain();
                Bundle bundle = new Bundle();
                bundle.putString("valueTitle", "选择车辆");
                bundle.putSerializable("valueList", (Serializable) mVechList);
                bundle.putBoolean("isSingle", true);
                // The reply returns under 429 and is applied in onActivityResult.
                openPageForResult(main, bundle, 429);
            }
        });

        tvDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserListMain main = new UserListMain();
                Bundle bundle = new Bundle();
                // The current driver list is passed in as the preselection; the reply returns
                // under 1218.
                bundle.putSerializable("users", driverList);
                openPageForResult(main, bundle, 1218);
            }
        });

        tvPorter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserListMain main = new UserListMain();
                Bundle bundle = new Bundle();
                // porterList may be null here when the delivery had no porters; the reply returns
                // under 313.
                bundle.putSerializable("users", porterList);
                openPageForResult(main, bundle, 313);
            }
        });

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pickerView = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                // The picker starts at the date currently shown, parsed with the same yyyy-MM-dd
                // pattern it writes back.
                pickerView.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvDate.getText().toString(), "yyyy-MM-dd")));
                pickerView.show();
            }
        });

        llAddOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PsglOrder order = new PsglOrder();
                Bundle bundle = new Bundle();
                // The delivery type is forwarded; picked orders come back under 1219, where orders
                // already in mOrderData are skipped.
                bundle.putInt("type", type);
                openPageForResult(order, bundle, 1219);
            }
        });

        llScanOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scan results return through the IntentIntegrator branch of onActivityResult.
                startScan();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save needs at least one order, while a missing driver or vehicle only asks for
                // confirmation. The checks run in order, so with both missing only the driver
                // prompt shows, and confirming it saves without ever showing the vehicle prompt.
                if (orderList == null || orderList.size() == 0) {
                    DialogUtil.showToast("请添加销售订单");
                    return;
                }
                if (driverList == null || driverList.size() == 0) {
                    // Confirmation dialog built from a custom layout; Yes closes it and calls
                    // save, and No only closes it.
                    final AlertDialog.Builder b = new AlertDialog.Builder(manageActivity);
                    LayoutInflater inf = LayoutInflater.from(manageActivity);//获取LayoutInflater
                    final View v1 = inf.inflate(R.layout.shrew_exit_dialog, null);//获取自定义布局
                    b.setView(v1);//自定义dialog
                    b.setCancelable(true);

                    final AlertDialog dialog = b.create();
                    dialog.show();
                    TextView tvContent = (TextView) v1.findViewById(R.id.tvContent);
                    tvContent.setText("司机为空，是否继续？");
                    //取消按钮
                    TextView btn_cancel = (TextView) v1.findViewById(R.id.btn_cancel);
                    btn_cancel.setText(R.string.n);
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    //确定按钮
                    TextView btn_ok = (TextView) v1.findViewById(R.id.btn_ok);
                    btn_ok.setText(R.string.y);
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            save();
                        }
                    });

                    return;
                }
                // Reached only when drivers are present; asks the same confirmation for an empty
                // vehicle.
                if (mVechID == null || mVechID.length() == 0) {
                    final AlertDialog.Builder b = new AlertDialog.Builder(manageActivity);
                    LayoutInflater inf = LayoutInflater.from(manageActivity);//获取LayoutInflater
                    final View v1 = inf.inflate(R.layout.shrew_exit_dialog, null);//获取自定义布局
                    b.setView(v1);//自定义dialog
                    b.setCancelable(true);

                    final AlertDialog dialog = b.create();
                    dialog.show();
                    TextView tvContent = (TextView) v1.findViewById(R.id.tvContent);
                    tvContent.setText("车辆为空，是否继续？");
                    //取消按钮
                    TextView btn_cancel = (TextView) v1.findViewById(R.id.btn_cancel);
                    btn_cancel.setText(R.string.n);
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    //确定按钮
                    TextView btn_ok = (TextView) v1.findViewById(R.id.btn_ok);
                    btn_ok.setText(R.string.y);
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            save();
                        }
                    });

                    return;
                }
                save();
            }
        });

        llCalcu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalcuNumMain main = new CalcuNumMain();
                Bundle bundle = new Bundle();
                // Order IDs are attached only when there are orders; the title code passed on is
                // 10 for type 1 and 11 for any other type.
                if (orderList != null && orderList.size() > 0) {
                    ArrayList<String> orderIdList = new ArrayList<>();
                    for (int i = 0; i < orderList.size(); i++) {
                        orderIdList.add(orderList.get(i).getOrderID());
                    }
                    bundle.putSerializable("orderIdList", orderIdList);
                }
                bundle.putInt("txtTop", type == 1 ? 10 : 11);
                openPageForResult(main, bundle, 100);
            }
        });

        // Set on the adapter that exists now; initData's reply copies this listener onto the
        // adapter it creates.
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position comes from getLayoutPosition at tap time, so it indexes orderList
                // correctly even after earlier removals.
                SFAOrderHeader header = orderList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("no", header.getOrderID());
                bundle.putInt("txtTop", 1);
                bundle.putBoolean("isBtnGone", true);
                // Opens the tapped order's details with title code 1 and isBtnGone set.
                OrderDetailMain pageMain = new OrderDetailMain();
                openPage(pageMain, bundle);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Sends the edited delivery as one TMS_Delivery_order_PsSave call with IsSubmit 1, and closes
     * the page with RESULT_OK on success. Failures only show a message, leaving the form as it is
     * so the user can retry.
     */
    private void save() {
        //组装参数
        String OrderID = "";
        if (orderList != null && orderList.size() > 0) {
            for (int i = 0; i < orderList.size(); i++) {
                if (i == 0) {
                    OrderID += orderList.get(i).getOrderID();
                } else {
                    OrderID += "," + orderList.get(i).getOrderID();
                }
            }
        }
        String DriverID = "";
        if (driverList != null && driverList.size() > 0) {
            for (int i = 0; i < driverList.size(); i++) {
                if (i == 0) {
                    DriverID += driverList.get(i).getUserid();
                } else {
                    DriverID += "," + driverList.get(i).getUserid();
                }
            }
        }
        String removerID = "";
        if (porterList != null && porterList.size() > 0) {
            for (int i = 0; i < porterList.size(); i++) {
                if (i == 0) {
                    removerID += porterList.get(i).getUserid();
                } else {
                    removerID += "," + porterList.get(i).getUserid();
                }
            }
        }

        BaseUploadReqModel baseReq = new BaseUploadReqModel<>();
        List<Map<String, Object>> paramList = new ArrayList<>();
        Map<String, Object> map_01 = new HashMap<>();
        map_01.put("OrderID", OrderID);
        // mVechID may be null or empty when the user confirmed saving without a vehicle.
        map_01.put("vehid", mVechID);
        map_01.put("DriverID", DriverID);
        // Porter IDs travel under the Outdeliveryid key.
        map_01.put("Outdeliveryid", removerID);
        map_01.put("remarks", tvRemark.getText().toString());
        map_01.put("DeliveryDate", tvDate.getText().toString());
        map_01.put("IsSubmit", 1);
        map_01.put("OrderType", OrderType);
        // DeliveryID identifies the record being updated.
        map_01.put("DeliveryID", DeliveryID);
        paramList.add(map_01);
        BaseUploadDataModel baseUpRe = new BaseUploadDataModel<>();
        baseUpRe.setMethodName("TMS_Delivery_order_PsSave");
        baseUpRe.setParams(paramList);
        // The request carries a single upload entry that holds a single parameter map.
        baseReq.getUploadData().add(baseUpRe);
        String bodyValue = new GsonBuilder().create().toJson(baseReq);
        Log.i("ok", "bodyValue:" + bodyValue);

        // Uses the upload endpoint, not the download endpoint used by initData.
        String url = DMSGlobalService.getAPIPageUploadDown(manageActivity);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dr) {
                BaseResModel<BaseModel> resModel;
                if (dr.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(dr, type);
                    resModel = (BaseResModel<BaseModel>) dr.getDatas();
                    if (!dr.isResult2()) {
                        Toast.makeText(manageActivity, dr.getInfo(), Toast.LENGTH_LONG).show();
                    } else {
                        // Same three-level check as initData; only full success closes the page.
                        if (resModel.isResult()) {
                            Toast.makeText(manageActivity, "修改成功", Toast.LENGTH_SHORT).show();
                            finishFragmentWhitReslut(Activity.RESULT_OK, null);
                        } else {
                            DialogUtil.showToast(resModel.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(dr.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult dr) {
            }

        }).execute("");
    }

    /**
     * Launches the ZXing scanner from this fragment so the result comes back to this fragment's
     * onActivityResult; all barcode formats are accepted and rotation is not locked.
     */
    private void startScan() {
        IntentIntegrator.forFragment(this)
                .setCaptureActivity(CustomScanAct.class)
                .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                .setPrompt(getResources().getString(R.string.zidongsaomiao))
                .setOrientationLocked(false)
                .setCaptureActivity(CustomScanAct.class)
                .initiateScan();
    }

    /**
     * Shows orders from the list given at construction, which is the same object as the fragment's
     * orderList. Each row shows order details and a remove icon, and a row tap is forwarded by
     * position to an optional listener.
     */
    private class OrderRecycleAdapter extends RecyclerView.Adapter<OrderRecycleAdapter.ContentViewHolder> {
        private List<SFAOrderHeader> mOrderList;
        /**
         * Null until set; rows bound while it is null get no click handlers.
         */
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public OrderRecycleAdapter(List<SFAOrderHeader> orderList) {
            this.mOrderList = orderList;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated without a parent view.
            View v = View.inflate(manageActivity, R.layout.common_order_item, null);
            return new ContentViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {
            final SFAOrderHeader data = mOrderList.get(position);
            holder.tvCustName.setText(StrUtil.nullToStr(data.getName()));//客户名称
            holder.tvOrderCode.setText(StrUtil.nullToStr(data.getOrderNo()));//订单编号
            // The customer image loads from the image base path plus the order's icon name, with a
            // placeholder drawable.
            DMSImg.create().loadImage(manageActivity, holder.ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), StrUtil.nullToStr(data.getBigIcon()));//客户头像
            // A null source is treated as empty and so falls to the default label; sources 0 and 1
            // share a label.
            String orderSource = data.getSaleSourceID() == null ? "" : data.getSaleSourceID();
            switch (orderSource) {
                case "0":
                    holder.tvOrderType.setText("普通销售订单");
                    break;
                case "1":
                    holder.tvOrderType.setText("普通销售订单");
                    break;
                case "5":
                    holder.tvOrderType.setText("车销订单");
                    break;
                case "6":
                    holder.tvOrderType.setText("微信订单");
                    break;
                case "19":
                    holder.tvOrderType.setText("B2B订单");
                    break;
                case "7":
                    holder.tvOrderType.setText("EPM订单");
                    break;
                case "9":
                    holder.tvOrderType.setText("EPM-B2B");
                    break;
                case "10":
                    holder.tvOrderType.setText("EPM-SFA");
                    break;
                case "4":
                    holder.tvOrderType.setText("手机订单");
                    break;
                default:
                    holder.tvOrderType.setText("其他类型");
                    break;
            }
            // Print count: null, empty or "0" shows the grey not-printed label; any other value,
            // e.g. "3", shows the blue label with that count inside its text.
            if (data.getPrintnums() == null || data.getPrintnums().length() == 0
                    || "0".equals(data.getPrintnums())) {
                holder.tvPrintNum.setTextColor(getResources().getColor(R.color.color_label_gray));
                holder.tvPrintNum.setText("未打印");
                holder.tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray1));
            } else {
                holder.tvPrintNum.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue1));
                holder.tvPrintNum.setText("已打印" + data.getPrintnums() + "次");
            }
            holder.tvMaterNum.setText(StrUtil.nullToStr(data.getProductNum()));//物料种类
            holder.tvMaterTotal.setText(StrUtil.nullToStr(data.getQTY()));//物料总数
            holder.tvMaterAmount.setText("¥" + data.getTotalPrice());//物料金额
            holder.tvOrderUser.setText("");//下单人
            holder.tvOrderTime.setText(StrUtil.nullToStr(data.getOrderDate()));//下单时间
            // Every row shows the remove icon.
            holder.ivOrderState.setVisibility(View.VISIBLE);
            holder.ivOrderState.setImageResource(R.drawable.yichu_lan);
            holder.ivOrderState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time, because the position bound earlier may be
                    // stale after other rows were removed.
                    int position = holder.getLayoutPosition();
                    // The order leaves both the index and the list, so it can be added again
                    // later; then all rows redraw and the count updates.
                    if (mOrderData != null && mOrderData.containsKey(data.getOrderID())) {
                        mOrderData.remove(data.getOrderID());
                    }
                    // orderList here is the fragment field, the same list this adapter reads.
                    orderList.remove(position);
                    adapter.notifyDataSetChanged();
                    tvOrderNum.setText(StrUtil.nullToStr(orderList.size()));
                }
            });
            setOnListtener(holder);
        }

        /**
         * Attaches click and long-click handlers that report the holder's current layout position;
         * the long-click handler returns true, so the event counts as handled.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });
                holder.itemView.setOnLongClickListener((new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, pos);
                        return true;
                    }
                }));
            }
        }

        @Override
        public int getItemCount() {
            // Size of the shared list, so orders added elsewhere appear after
            // notifyDataSetChanged.
            return mOrderList.size();
        }

        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public TextView tvCustName;//客户名称
            public TextView tvOrderCode;//订单编号
            public ImageView ivCustIcon;//客户头像
            public TextView tvOrderType;//订单类型
            public TextView tvPrintNum;//打印次数
            public TextView tvMaterNum;//物料种类
            public TextView tvMaterTotal;//物料数量
            public TextView tvMaterAmount;//物料金额
            public TextView tvOrderUser;//下单人
            public TextView tvOrderTime;//下单时间
            public ImageView ivOrderState;//订单状态

            /**
             * Looks up each row view once per holder, so binding does not repeat findViewById.
             */
            public ContentViewHolder(View itemView) {
                super(itemView);
                tvCustName = (TextView) itemView.findViewById(R.id.tvCustName);
                tvOrderCode = (TextView) itemView.findViewById(R.id.tvOrderCode);
                ivCustIcon = (ImageView) itemView.findViewById(R.id.ivCustIcon);
                tvOrderType = (TextView) itemView.findViewById(R.id.tvOrderType);
                tvPrintNum = (TextView) itemView.findViewById(R.id.tvPrintNum);
                tvMaterNum = (TextView) itemView.findViewById(R.id.tvMaterNum);
                tvMaterTotal = (TextView) itemView.findViewById(R.id.tvMaterTotal);
                tvMaterAmount = (TextView) itemView.findViewById(R.id.tvMaterAmount);
                tvOrderUser = (TextView) itemView.findViewById(R.id.tvOrderUser);
                tvOrderTime = (TextView) itemView.findViewById(R.id.tvOrderTime);
                ivOrderState = (ImageView) itemView.findViewById(R.id.ivOrderState);
            }
        }
    }

    /**
     * Callback shape that hands over the view holder itself instead of a position.
     */
    public interface OnItemClickContentListener {
        void onItemClick(OrderRecycleAdapter.ContentViewHolder holder);

        void onItemLongClick(OrderRecycleAdapter.ContentViewHolder holder);
    }

    /**
     * Handles every returned result: scanner replies first, then picker replies matched by request
     * code and RESULT_OK; super is always called at the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // ZXing's parser returns null for request codes that are not its own, so a non-null result
        // means this is a scan reply.
        IntentResult result = IntentIntegrator.parseActivityResult(
                requestCode, resultCode, intent);
        if (result != null) {
            // handle scan result
            if (result.getContents() != null && result.getContents().length() != 0) {
                String bar_code = result.getContents();

                String url = DMSGlobalService.getAPIPageUploadDown(manageActivity);
                BaseUploadReqModel baseUploadRequest = new BaseUploadReqModel<>();
                List<Map<String, Object>> paramList = new ArrayList<>();

                Map<String, Object> map01 = new HashMap<>();
                // The scanned text is sent as the order ID, together with the scan order-type
                // code.
                map01.put("OrderID", StrUtil.nullToStr(bar_code));
                map01.put("OrderType", StrUtil.nullToStr(OrderTypeScan));
                paramList.add(map01);
                BaseUploadDataModel baseUpRe = new BaseUploadDataModel<>();
                baseUpRe.setMethodName("Order_SaoMiaoOrderID_Up");
                baseUpRe.setParams(paramList);
                baseUploadRequest.getUploadData().add(baseUpRe);
                String body = new GsonBuilder().create().toJson(baseUploadRequest);
                Log.i("ok", "body：" + body);
                DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dr) {
                        BaseResModel<BaseModel> resModel;
                        if (dr.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dr, type);
                            resModel = (BaseResModel<BaseModel>) dr.getDatas();
                            // Every reply, whether failure or success, reopens the scanner, so
                            // scanning continues until the user cancels.
                            if (!dr.isResult2()) {
                                DialogUtil.showToast(dr.getInfo());
                                startScan();
                            } else {
                                if (resModel.isResult()) {
                                    // Only the first returned order is used; it is added unless
                                    // its ID is already in mOrderData.
                                    List<SFAOrderHeader> list = resModel.getData().getOrder_SaoMiaoOrderID_Up();
                                    if (list == null || list.size() <= 0) {
                                        Toast.makeText(manageActivity, R.string.smsjwk, Toast.LENGTH_SHORT).show();
                                    } else {
                                        String orderId = list.get(0).getOrderID();
                                        if (mOrderData.containsKey(orderId)) {
                                            Toast.makeText(manageActivity, "扫描的订单已存在，请重新添加", Toast.LENGTH_SHORT).show();
                                        } else {
                                            orderList.add(list.get(0));
                                            mOrderData.put(orderId, list.get(0));
                                            adapter.notifyDataSetChanged();
                                            tvOrderNum.setText(StrUtil.nullToStr(orderList.size()));
                                        }
                                    }
                                    startScan();
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                    startScan();
                                }
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                            startScan();
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dr) {
                    }

                }).execute("");

            }
        } else if (requestCode == 1218 && resultCode == Activity.RESULT_OK) {
            // The picker returns display names under driverNameStr and the chosen users under
            // users; both replace the current ones.
            String driverName = intent.getStringExtra("driverNameStr");
            tvDriver.setText(StrUtil.nullToStr(driverName));
            driverList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) intent.getSerializableExtra("users");
        } else if (requestCode == 1219 && resultCode == Activity.RESULT_OK) {
            // The local list shadows the field, and this.orderList is the shared one. Example:
            // with A attached, picking A and B adds only B, and the count becomes 2.
            ArrayList<SFAOrderHeader> orderList = (ArrayList<SFAOrderHeader>) intent.getSerializableExtra("orders");
            if (orderList != null && orderList.size() > 0) {
                for (int i = 0; i < orderList.size(); i++) {
                    if (!mOrderData.containsKey(orderList.get(i).getOrderID())) {
                        this.orderList.add(orderList.get(i));
                        mOrderData.put(orderList.get(i).getOrderID(), orderList.get(i));
                    }
                }
            }
            // The redraw and count update run even when nothing was added.
            adapter.notifyDataSetChanged();
            tvOrderNum.setText(StrUtil.nullToStr(this.orderList.size()));
        } else if (requestCode == 313 && resultCode == Activity.RESULT_OK) {
            // The porter picker reply uses the same driverNameStr key as the driver picker.
            String porterName = intent.getStringExtra("driverNameStr");
            tvPorter.setText(StrUtil.nullToStr(porterName));
            porterList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) intent.getSerializableExtra("users");
        } else if (requestCode == 429 && resultCode == Activity.RESULT_OK) {
            // The returned list replaces mVechList, keeping its check marks for the next time the
            // picker opens.
            mVechList = (List<BaseValue>) intent.getSerializableExtra("valueList");

            String vechName = "";
            // mVechID becomes the ID of the first checked entry, and each unchecked entry before
            // it resets mVechID to empty. Example: [unchecked V1, checked V2] gives V2, while
            // entries with none checked give an empty ID and a blank name.
            for (int i = 0; i < mVechList.size(); i++) {
                BaseValue value = mVechList.get(i);
                if (value.isChecked) {
                    mVechID = value.id;
                    vechName = value.name;
                    break;
                } else {
                    mVechID = "";
                }
            }
            tvVech.setText(vechName);

            // Choosing a vehicle replaces the drivers with that vehicle's single default driver,
            // or none, and shows its user name. Clearing the vehicle blanks both labels but leaves
            // driverList unchanged.
            if (mVechID != null && mVechID.length() > 0) {
                if (vehList != null && vehList.size() > 0) {
                    for (int i = 0; i < vehList.size(); i++) {
                        VehicleData vehData = vehList.get(i);
                        if (mVechID.equals(vehData.getVehID())) {
                            driverList = new ArrayList<>();
                            if (vehData.getDriverID() != null && vehData.getDriverID().length() > 0) {
                                SyncDown_SFA_SyncDown_GetUser_Dept dept = new SyncDown_SFA_SyncDown_GetUser_Dept();
                                dept.setUserid(vehData.getDriverID());
                                driverList.add(dept);
                            }
                            tvDriver.setText(StrUtil.nullToStr(vehData.getUserName()));
                            tvVech.setText(vehData.getVehName());
                            break;
                        }
                    }
                }
            } else {
                tvDriver.setText("");
                tvVech.setText("");
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
