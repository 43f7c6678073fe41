/*
 * Confirms immediate delivery or immediate receipt for one sales order handed over in the
 * launching intent. On start it downloads vehicles and users in a single request, then restores
 * the vehicle, driver and porter last saved in the local Module_Condition_Save table and shows the
 * order as a one-row list. Vehicle, driver and porter are picked in child activities whose results
 * return through onActivityResult under request codes 429, 1218 and 313. Confirming uploads the
 * order ID, vehicle, comma-joined driver and porter user IDs, remark and today's date. On full
 * server success the choices are stored back as defaults and the activity finishes with RESULT_OK.
 */
package com.miterex.dms.ui.activity.visit;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.psgl.VehicleData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.psgl.UserListMain;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.ui.activity.psgl.VechSelectAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 立即发货 / 立即收货
 */
public class SjddDeliveryAct extends HzBaseActivity {
    private TextView tvSure, tvCancel, tvVech, tvDriver, tvPorter;
    private EditText etRemark;
    private ListView listView;

    /**
     * Sent as OrderID in the upload; read from its own intent extra, separately from head.
     */
    private String orderId;
    /**
     * Selected vehicle ID, null until a saved default matches or the picker returns one; sent as
     * Vehid and saved under the "vehicle" key.
     */
    private String mVechID;
    /**
     * Both strings are rebuilt in goDelivery and read again by saveCondition once the upload
     * succeeds.
     */
    private String driverStr;
    private String porterStr;

    private boolean isWholeSaler;


    private int type;//1：立即发货，其他：立即收货

    /**
     * Order header passed in as a Serializable extra; it is the only source of the single list
     * row.
     */
    private SFA_Order_Header_Detail head;//销售单据主实体
    private List<SFA_Order_Header_Detail> headList;
    /**
     * Filled only by the download response; used by the vehicle picker, default restore and
     * vehicle result handling.
     */
    private List<VehicleData> vehList;

    /**
     * Current selections: sent to UserListMainAct and replaced by what it returns; picking a
     * vehicle also resets the drivers.
     */
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList, porterList;
    /**
     * Full user list from the download, used only to turn stored user IDs back into user objects
     * in initCondition.
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> allUsers;

    @Override
    public int getLayoutId() {
        return R.layout.sjdd_delivery_main;
    }

    @Override
    public void initView() {
        setBtnBack();

        head = (SFA_Order_Header_Detail) getIntent().getSerializableExtra("headData");
        headList = new ArrayList<>();
        // Wrapping the single header in a list lets MyAdapter show it as one row.
        headList.add(head);

        orderId = getIntent().getStringExtra("orderId");
        isWholeSaler = getIntent().getBooleanExtra("isWholeSaler", false);
        // Default 0 means any missing extra gives the receipt title; type only picks the title
        // text here.
        type = getIntent().getIntExtra("type", 0);

        TextView txtTop = (TextView) findViewById(R.id.txtTop);
        if (type == 1) {
            txtTop.setText("立即发货");
        } else {
            txtTop.setText("立即收货");
        }

        tvVech = (TextView) findViewById(R.id.tvVech);
        tvDriver = (TextView) findViewById(R.id.tvDriver);
        tvPorter = (TextView) findViewById(R.id.tvPorter);

        etRemark = (EditText) findViewById(R.id.etRemark);
        tvSure = (TextView) findViewById(R.id.tvSure);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        listView = (ListView) findViewById(R.id.listView);

        initData();
        listener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initData() {

        // Download endpoint; vehicles and users come back together in one response.
        final String apiUrl = DMSGlobalService.getAPIPageDownload(this);

        // Two tables in one request; the user query passes an empty Keywords filter.
        TableModel[] tableModels = new TableModel[]{
                new TableModel("Bas_Vehicle"),//车辆
                new TableModel("SyncDown_SFA_SyncDown_GetUser_Dept").addParams("Keywords", "")

        };
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(tableModels);

        final Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(baseReqModel);
        DMSAsynTask task = DMSAsynTask.create(this);
        DMSAsynTask.Callback callback = new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {
                // Three failure levels are checked in order (transport, isResult2, server model
                // result); each shows a toast and only full success loads data.
                if (result.isResult()) {
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel model = (BaseResModel<BaseModel>) result.getDatas();
                    if (!result.isResult2()) DialogUtil.showToast(result.getInfo());
                    else if (model.isResult()) {
                        vehList = ((BaseModel) model.getData()).getBas_Vehicle();
                        allUsers = ((BaseModel) model.getData()).getSyncDown_SFA_SyncDown_GetUser_Dept();
                        //取默认值
                        initCondition();
                        // The adapter is set only on success, so the order row stays empty if the
                        // download fails.
                        MyAdapter adapter = new MyAdapter();
                        listView.setAdapter(adapter);

                    } else {
                        DialogUtil.showToast(model.getErrorMsg());
                    }

                } else DialogUtil.showToast(result.getInfo());
            }

            @Override
            public void doInBackground(DataResult result) {

            }
        };
        task.addLoginComm()
                .setParameter(apiUrl)
                .setParameterBody(bodyValue)
                .setCallback(callback)
                .execute("");

    }

    private void listener() {
        tvVech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only when vehicles exist; the current ID is passed so the
                // picker can mark it.
                if (vehList != null && vehList.size() > 0) {
                    Bundle model = new Bundle();
                    if (mVechID != null) model.putString("mVechID", mVechID);
                    model.putSerializable("vechList", (Serializable) vehList);
                    Intent dataIntent = new Intent(SjddDeliveryAct.this, VechSelectAct.class);
                    dataIntent.putExtras(model);
                    // Request code 429 is matched in onActivityResult to handle the chosen
                    // vehicle.
                    startActivityForResult(dataIntent, 429);

                } else {
                    DialogUtil.showToast("暂无可供选择的车辆");
                }
            }
        });

        tvDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // driverList can still be null here if no default was restored and nothing was
                // chosen yet.
                bundle.putSerializable("users", driverList);
                Intent dataIntent = new Intent(SjddDeliveryAct.this, UserListMainAct.class);
                dataIntent.putExtras(bundle);
                startActivityForResult(dataIntent, 1218);
            }
        });

        tvPorter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserListMain userListMain = new UserListMain();
                Bundle bundle = new Bundle();
                bundle.putSerializable("users", porterList);
                Intent dataIntent = new Intent(SjddDeliveryAct.this, UserListMainAct.class);
                dataIntent.putExtras(bundle);
                // Same picker as for drivers; only the request code 313 tells the result apart as
                // porters.
                startActivityForResult(dataIntent, 313);
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drivers are checked first; the vehicle check runs only when drivers exist, so
                // with both empty only the driver prompt appears and confirming uploads straight
                // away.
                if (driverList == null || driverList.size() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SjddDeliveryAct.this);
                    View view = View.inflate(SjddDeliveryAct.this, R.layout.shrew_exit_dialog, null);
                    builder.setView(view);
                    builder.setCancelable(true);
                    final AlertDialog dlg = builder.create();
                    dlg.show();
                    TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                    tvContent.setText("司机为空，是否继续？");
                    TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                    btn_cancel.setText(R.string.n);
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.cancel();
                        }
                    });
                    TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
                    btn_ok.setText(R.string.y);
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is closed before uploading so it does not stay on screen
                            // during the request.
                            dlg.cancel();
                            goDelivery();
                        }
                    });
                } else if (mVechID == null || mVechID.length() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SjddDeliveryAct.this);
                    View view = View.inflate(SjddDeliveryAct.this, R.layout.shrew_exit_dialog, null);
                    builder.setView(view);
                    builder.setCancelable(true);
                    final AlertDialog dlg = builder.create();
                    dlg.show();
                    TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                    tvContent.setText("车辆为空，是否继续？");
                    TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                    btn_cancel.setText(R.string.n);
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.cancel();
                        }
                    });
                    TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
                    btn_ok.setText(R.string.y);
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.cancel();
                            goDelivery();
                        }
                    });
                } else {
                    // Both driver and vehicle set, so no prompt is needed.
                    goDelivery();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel behaves like the back key and leaves without uploading or setting a
                // result.
                onBackPressed();
            }
        });
    }

    /**
     * Builds the delivery upload from the current selections and sends it; saveCondition runs only
     * when the server accepts it.
     */
    private void goDelivery() {
        // Reset on every call so a retry after a failed upload does not append to the earlier
        // string.
        driverStr = "";
        if (driverList != null && driverList.size() > 0) {
            // User IDs joined with commas, e.g. drivers u1 and u2 give "u1,u2"; a null or empty
            // list gives "".
            for (int k = 0; k < driverList.size(); k++) {
                if (k == 0) driverStr = driverStr + driverList.get(k).getUserid();
                else driverStr = driverStr + "," + driverList.get(k).getUserid();
            }
        }

        porterStr = "";
        if (porterList != null && porterList.size() > 0) {
            for (int k = 0; k < porterList.size(); k++) {
                if (k == 0) porterStr = porterStr + porterList.get(k).getUserid();
                else porterStr = porterStr + "," + porterList.get(k).getUserid();
            }
        }

        // One upload request holding one method call whose params list holds a single map of
        // fields.
        BaseUploadReqModel uploadModel = new BaseUploadReqModel<>();
        List upload = new ArrayList<>();
        HashMap items = new HashMap<>();
        items.put("OrderID", orderId);
        // Holds null when no vehicle was chosen and the user confirmed anyway.
        items.put("Vehid", mVechID);
        items.put("Driverid", driverStr);
        items.put("Outdeliveryid", porterStr);
        items.put("remarks", etRemark.getText().toString());
        // Delivery date is the device's current date in yyyy-MM-dd form.
        items.put("DeliveryDate", DateUtil.getDateStr("yyyy-MM-dd"));
        upload.add(items);

        BaseUploadDataModel model = new BaseUploadDataModel<>();
        // Server method name the upload endpoint dispatches on; the same name is used for delivery
        // and receipt.
        model.setMethodName("Upload_Order_Delivery_Receiving");
        model.setParams(upload);
        uploadModel.getUploadData().add(model);
        final Gson gsonCreate = new GsonBuilder().create();
        String uploadBody = gsonCreate.toJson(uploadModel);
        Log.i("ok", "bodyValue:" + uploadBody);
        final String apiUrl = DMSGlobalService.getAPIPageUpload(this);

        DMSAsynTask task = DMSAsynTask.create(SjddDeliveryAct.this);
        DMSAsynTask.Callback callback = new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {

                if (result.isResult()) {
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel model = (BaseResModel) result.getDatas();
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else if (model.isResult()) {
                        // Only full success stores defaults; saveCondition also closes the screen.
                        saveCondition();
                    } else DialogUtil.showToast(model.getErrorMsg());
                } else DialogUtil.showToast(result.getInfo());
            }

            @Override
            public void doInBackground(DataResult result) {
            }
        };
        task.addLoginComm()
                .setParameter(apiUrl)
                .setParameterBody(uploadBody)
                .setCallback(callback)
                .execute("");
    }

    //保存本地默认值
    private void saveCondition() {
        // Stores the current vehicle, drivers and porters as defaults for the next time this
        // screen opens.
        DBUtil db = TrSetData.getDbUser();//创建用户数据库句柄
        // Deleting first means only the keys inserted below remain, so an empty selection clears
        // its old default instead of keeping it.
        db.execSQL("delete from Module_Condition_Save where moduleId='orderToDelivery'");
        String sql = DBUtil.getInsertSQL("Module_Condition_Save", new String[]{"moduleId", "set_key", "set_value"}); //插入（表名，字典数组）

        // Each value is inserted only when non-empty, e.g. with no porters no "porter" row is
        // written.
        if (mVechID != null && mVechID.length() > 0)
            db.execSQL(sql, new String[]{"orderToDelivery", "vehicle", mVechID});
        if (driverStr != null && driverStr.length() > 0)
            db.execSQL(sql, new String[]{"orderToDelivery", "driver", driverStr});
        if (porterStr != null && porterStr.length() > 0)
            db.execSQL(sql, new String[]{"orderToDelivery", "porter", porterStr});
        // RESULT_OK lets the calling screen know the delivery was recorded.
        setResult(RESULT_OK);
        finish();
    }

    //取默认值
    private void initCondition() {
        DBUtil db = TrSetData.getDbUser();//创建用户数据库句柄
        String vehID = null, driverIDs = null, porterIDs = null;
        //获取默认车辆
        Cursor c = db.getRawSql("select set_value from Module_Condition_Save where moduleId='orderToDelivery' and set_key='vehicle'", null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                vehID = c.getString(c.getColumnIndex("set_value"));
            }
            c.close();
        }

        //获取默认司机
        c = db.getRawSql("select set_value from Module_Condition_Save where moduleId='orderToDelivery' and set_key='driver'", null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                driverIDs = c.getString(c.getColumnIndex("set_value"));
            }
            c.close();
        }

        //获取装卸人
        c = db.getRawSql("select set_value from Module_Condition_Save where moduleId='orderToDelivery' and set_key='porter'", null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                porterIDs = c.getString(c.getColumnIndex("set_value"));
            }
            c.close();
        }

        // A stored vehicle is restored only if it is still in vehList; otherwise mVechID and the
        // label stay unset.
        if (vehID != null && vehID.length() > 0) {
            for (int i = 0; i < vehList.size(); i++) {
                VehicleData veh = vehList.get(i);
                if (vehID.equals(veh.getVehID())) {
                    mVechID = veh.getVehID();
                    tvVech.setText(veh.getVehName());
                    break;
                }
            }
        }
        if (driverIDs != null && driverIDs.length() > 0) {
            // Matches are appended to any list already present.
            if (driverList == null) driverList = new ArrayList<>();
            // For "u1,u2" this gives two IDs; limit -1 keeps trailing empty pieces, which match no
            // user and add nothing.
            String[] driverArr = driverIDs.split(",", -1);
            for (int i = 0; i < driverArr.length; i++) {
                // Linear scan that stops at the first user with the same ID; IDs no longer in
                // allUsers are silently skipped.
                for (int j = 0; j < allUsers.size(); j++) {
                    SyncDown_SFA_SyncDown_GetUser_Dept driver = allUsers.get(j);
                    if (driverArr[i].equals(driver.getUserid())) {
                        driverList.add(driver);
                        break;
                    }
                }
            }

            // Names are joined in the order matched, so the label can list fewer names than stored
            // IDs.
            String driverNameStr = "";
            for (int i = 0; i < driverList.size(); i++) {
                SyncDown_SFA_SyncDown_GetUser_Dept driver = driverList.get(i);
                if (i == 0) driverNameStr = driverNameStr + driver.getName();
                else driverNameStr = driverNameStr + "," + driver.getName();
            }

            tvDriver.setText(driverNameStr);
        }

        if (porterIDs != null && porterIDs.length() > 0) {
            // Porters follow the same restore steps as drivers, using the "porter" key.
            if (porterList == null) porterList = new ArrayList<>();
            String[] porterArr = porterIDs.split(",", -1);
            for (int i = 0; i < porterArr.length; i++) {
                for (int j = 0; j < allUsers.size(); j++) {
                    SyncDown_SFA_SyncDown_GetUser_Dept porter = allUsers.get(j);
                    if (porterArr[i].equals(porter.getUserid())) {
                        porterList.add(porter);
                        break;
                    }
                }
            }

            String porterNameStr = "";
            for (int i = 0; i < porterList.size(); i++) {
                SyncDown_SFA_SyncDown_GetUser_Dept porter = porterList.get(i);
                if (i == 0) porterNameStr = porterNameStr + porter.getName();
                else porterNameStr = porterNameStr + "," + porter.getName();
            }

            tvPorter.setText(porterNameStr);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Vehicle chosen in VechSelectAct.
        if (requestCode == 429 && resultCode == RESULT_OK) {

            // Choosing a vehicle always discards earlier drivers; the vehicle's own driver
            // replaces them if it has one.
            driverList = new ArrayList<>();
            mVechID = data.getStringExtra("mVechID");

            if (mVechID != null && mVechID.length() > 0) {
                if (vehList != null && vehList.size() > 0) {
                    for (int k = 0; k < vehList.size(); k++) {
                        VehicleData veh = vehList.get(k);
                        if (mVechID.equals(veh.getVehID())) {
                            if (veh.getDriverID() != null && veh.getDriverID().length() > 0) {
                                // Stub user holding only the ID, which is all goDelivery reads;
                                // the label shows the vehicle's user name instead.
                                SyncDown_SFA_SyncDown_GetUser_Dept driver = new SyncDown_SFA_SyncDown_GetUser_Dept();
                                driver.setUserid(veh.getDriverID());
                                driverList.add(driver);
                            }
                            tvDriver.setText(StrUtil.nullToStr(veh.getUserName()));
                            tvVech.setText(veh.getVehName());
                            break;
                        }
                    }
                }
            } else {
                // An empty returned ID clears both labels; driverList is already empty, so
                // confirming shows the driver prompt.
                tvDriver.setText("");
                tvVech.setText("");
            }
        } else if (requestCode == 1218 && resultCode == RESULT_OK) {
            // The picker returns joined names under "driverNameStr" for drivers and porters alike.
            String driverNameStr = data.getStringExtra("driverNameStr");
            tvDriver.setText(StrUtil.nullToStr(driverNameStr));
            // The returned list replaces the selection entirely rather than merging with it.
            driverList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
        } else if (requestCode == 313 && resultCode == RESULT_OK) {
            String driverNameStr = data.getStringExtra("driverNameStr");
            tvPorter.setText(StrUtil.nullToStr(driverNameStr));
            // Porter selection is replaced the same way as drivers.
            porterList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the order header list, which always holds exactly the one order from the intent.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Always 1, since headList is built with one element in initView.
            return headList.size();
        }

        @Override
        public Object getItem(int position) {
            return headList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Views are inflated once and their children cached in a ViewHolder tag; recycled
            // views skip the findViewById calls.
            if (convertView == null) {
                convertView = View.inflate(SjddDeliveryAct.this, R.layout.common_order_item, null);
                holder = new ViewHolder();
                holder.tvCustName = (TextView) convertView.findViewById(R.id.tvCustName);//客户名称
                holder.tvOrderCode = (TextView) convertView.findViewById(R.id.tvOrderCode);//订单编号
                holder.ivOrderState = (ImageView) convertView.findViewById(R.id.ivOrderState);//单据状态
                holder.ivCustIcon = (ImageView) convertView.findViewById(R.id.ivCustIcon);//客户图标
                holder.tvOrderType = (TextView) convertView.findViewById(R.id.tvOrderType);//订单类型
                holder.tvPrintNum = (TextView) convertView.findViewById(R.id.tvPrintNum);//打印次数
                holder.tvMaterNum = (TextView) convertView.findViewById(R.id.tvMaterNum);//物料数量
                holder.tvMaterTotal = (TextView) convertView.findViewById(R.id.tvMaterTotal);//物料总量
                holder.tvMaterAmount = (TextView) convertView.findViewById(R.id.tvMaterAmount);//物料金额
                holder.tvOrderUser = (TextView) convertView.findViewById(R.id.tvOrderUser);//下单人
                holder.tvOrderTime = (TextView) convertView.findViewById(R.id.tvOrderTime);//下单时间
                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            SFA_Order_Header_Detail headModel = headList.get(position);
            holder.tvCustName.setText(StrUtil.nullToStr(headModel.getName()));
            holder.tvOrderCode.setText(StrUtil.nullToStr(headModel.getOrderNo()));
            // The state icon is always hidden on this screen.
            holder.ivOrderState.setVisibility(View.GONE);
            // Loads the customer icon from the image base path, showing R.drawable.tupian as the
            // placeholder.
            DMSImg.create().loadImage(SjddDeliveryAct.this,
                    holder.ivCustIcon,
                    R.drawable.tupian,
                    DMSImg.getImgUrlPath(),
                    headModel.getBigIcon());

            holder.tvOrderType.setText(StrUtil.nullToStr(headModel.SaleSourceName));
            // Null, empty or "0" prints show a grey "未打印" label; otherwise a blue label, e.g. "3"
            // gives "已打印3次".
            if (headModel.getPrintnums() == null
                    || headModel.getPrintnums().length() == 0
                    || "0".equals(headModel.getPrintnums())) {
                holder.tvPrintNum.setTextColor(getResources().getColor(R.color.color_label_gray));
                holder.tvPrintNum.setText("未打印");
                holder.tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray1));
            } else {
                holder.tvPrintNum.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue1));
                holder.tvPrintNum.setText("已打印" + headModel.getPrintnums() + "次");
            }
            holder.tvMaterNum.setText(StrUtil.nullToStr(headModel.maternums));
            holder.tvMaterTotal.setText(StrUtil.nullToStr(headModel.getQTY()));
            // Total amount formatted with the "0.00" pattern and prefixed with ¥.
            holder.tvMaterAmount.setText("¥" + StrUtil.formatDoubleStr(headModel.getTotalAmount(), "0.00"));
            holder.tvOrderUser.setText(StrUtil.nullToStr(headModel.getSalesMan()));
            holder.tvOrderTime.setText(StrUtil.nullToStr(headModel.getOrderDate()));

            return convertView;
        }


        /**
         * Caches the row's child views so getView binds data without looking them up again.
         */
        private class ViewHolder {
            TextView tvCustName;//客户名称
            TextView tvOrderCode;//订单编号
            ImageView ivOrderState;//单据状态
            ImageView ivCustIcon;//客户图标
            TextView tvOrderType;//订单类型
            TextView tvPrintNum;//打印次数
            TextView tvMaterNum;//物料数量
            TextView tvMaterTotal;//物料总量
            TextView tvMaterType;
            TextView tvMaterAmount;//物料金额
            TextView tvOrderUser;//下单人
            TextView tvOrderTime;//下单时间
        }
    }

}
