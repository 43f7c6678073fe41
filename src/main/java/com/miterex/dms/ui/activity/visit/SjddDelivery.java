/*
 * Shows one order header and lets the user pick a vehicle, drivers and delivery staff, then
 * uploads a delivery or receipt record for that order. Order data arrives in the fragment
 * arguments, while vehicles and users are downloaded in initData; once both arrive, initCondition
 * pre-fills the last saved picks from the local Module_Condition_Save table. Picker pages return
 * through onActivityResult, which updates mVechID, driverList and porterList. Confirming runs
 * goDelivery, which joins the picked user ids, uploads them, and on success saveCondition stores
 * the picks for next time and closes the page with RESULT_OK.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.miterex.dms.ui.activity.psgl.UserListMain;
import com.miterex.dms.ui.activity.psgl.VechSelect;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SjddDelivery extends BaseFragment {

    private View root;
    private ListView listView;

    /**
     * Always holds exactly the one header read from the arguments, so the list adapter shows a
     * single row.
     */
    private List<SFA_Order_Header_Detail> headList;
    private SFA_Order_Header_Detail head;//上个页面传过来的订单头

    private TextView tvVech;//车辆选择器
    private TextView tvDriver;//司机选择器
    private TextView tvPorter;//配送员
    private EditText etRemark;//备注
    private TextView tvSure;
    private TextView tvCancel;

    /**
     * Null until a driver is restored, picked or set from a vehicle; goDelivery and saveCondition
     * treat null and empty alike.
     */
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;//司机列表
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> porterList;//配送员列表
    /**
     * Filled only by a successful download in initData; the vehicle click handler refuses to open
     * the picker while it is null or empty.
     */
    private List<VehicleData> vehList;//车辆列表
    /**
     * Source for turning saved user ids back into user objects in initCondition; set together with
     * vehList.
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> allUsers;//所有用户列表

    /**
     * Sent unchanged as the OrderID field of the upload.
     */
    private String orderId;

    private String mVechID;//车辆的id
    private String driverStr;//司机的用户ID拼接字符串
    private String porterStr;//配送员的用户ID拼接字符串
    /**
     * Read from the arguments; nothing else in this file reads it.
     */
    private boolean isWholeSaler;
    private int type;//类型 1表示发货，其他表示收货
    public SjddDelivery() {
        setPageName(getClass().getSimpleName());//设置该fragment对应的界面名称

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated root is kept across view recreations. A reused root must first be removed
        // from its old parent, because Android throws IllegalStateException when a view that
        // already has a parent is attached again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.sjdd_delivery_main, null);
        } else {
            ViewGroup viewGroup = (ViewGroup) root.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(root);
            }
        }

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });//点击遮罩成功拦截的功能

        setBtnBack(root);//设置返回功能
        // The arguments must carry headData, orderId, isWholeSaler and type; if the fragment is
        // opened without arguments, getArguments() returns null and these reads fail.
        head = (SFA_Order_Header_Detail) getArguments().getSerializable("headData");
        headList = new ArrayList<>();
        headList.add(head);
        orderId = getArguments().getString("orderId");
        isWholeSaler = getArguments().getBoolean("isWholeSaler");
        type = getArguments().getInt("type");
        TextView txtTop = root.findViewById(R.id.txtTop);
        // Type only changes the title here; goDelivery sends the same upload method for both
        // sending and receiving.
        if (type == 1){
            txtTop.setText("立即发货");
        }else {
            txtTop.setText("立即收货");
        }
        // Views must be bound before initData and listener, because both use the fields set by
        // initView.
        initView();
        initData();
        listener();
        return root;
    }

    private void initView() {
        tvVech = root.findViewById(R.id.tvVech);
        tvDriver = root.findViewById(R.id.tvDriver);
        tvPorter = root.findViewById(R.id.tvPorter);
        etRemark = root.findViewById(R.id.etRemark);
        tvSure = root.findViewById(R.id.tvSure);
        tvCancel = root.findViewById(R.id.tvCancel);
        listView = root.findViewById(R.id.listView);
    }

    private void initData() {
        // One download request asks for two tables at once: the vehicle table and the user list
        // with an empty Keywords filter.
        String toUrl = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel t1 = new TableModel("Bas_Vehicle");
        TableModel t2 = new TableModel("SyncDown_SFA_SyncDown_GetUser_Dept").addParams("Keywords", "");
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(t1, t2);
        String body = new GsonBuilder().create().toJson(baseReqModel);
        DMSAsynTask.create(getActivity())
                .addLoginComm().setParameter(toUrl).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(final DataResult dataResult) {
                        // Three checks run in turn: the request outcome, the parse result and the
                        // server's own result flag. Each failure shows its own message, and the
                        // list adapter is set only when all three pass, so on failure the page
                        // shows no order row.
                        if (dataResult.isResult()) {
                            Type tType = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dataResult, tType);
                            final BaseResModel<BaseModel> tTmpResult = (BaseResModel) dataResult.getDatas();
                            if (dataResult.isResult2()) {
                                if (tTmpResult.isResult()) {
                                    vehList = tTmpResult.getData().getBas_Vehicle();
                                    allUsers = tTmpResult.getData().getSyncDown_SFA_SyncDown_GetUser_Dept();
                                    // initCondition must run after vehList and allUsers are
                                    // assigned, because it matches saved ids against both lists.
                                    initCondition();
                                    MyAdapter adapter = new MyAdapter();
                                    listView.setAdapter(adapter);
                                } else {
                                    DialogUtil.showToast(tTmpResult.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");//这里可以添加一些携带的参数
    }

    /**
     * Binds headList to the common order row layout; with one header, getCount returns 1.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
            // The row views are looked up once and cached in a ViewHolder tag, so recycled rows
            // skip findViewById.
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.common_order_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tvCustName = convertView.findViewById(R.id.tvCustName);
                viewHolder.tvOrderCode = convertView.findViewById(R.id.tvOrderCode);
                viewHolder.ivOrderState = convertView.findViewById(R.id.ivOrderState);
                viewHolder.ivCustIcon = convertView.findViewById(R.id.ivCustIcon);
                viewHolder.tvOrderType = convertView.findViewById(R.id.tvOrderType);
                viewHolder.tvPrintNum = convertView.findViewById(R.id.tvPrintNum);
                viewHolder.tvMaterNum = convertView.findViewById(R.id.tvMaterNum);
                viewHolder.tvMaterTotal = convertView.findViewById(R.id.tvMaterTotal);
                viewHolder.tvMaterAmount = convertView.findViewById(R.id.tvMaterAmount);
                viewHolder.tvOrderUser = convertView.findViewById(R.id.tvOrderUser);
                viewHolder.tvOrderTime = convertView.findViewById(R.id.tvOrderTime);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SFA_Order_Header_Detail itemObj = headList.get(position);
            viewHolder.tvCustName.setText(StrUtil.nullToStr(itemObj.getName()));//名称
            viewHolder.tvOrderCode.setText(StrUtil.nullToStr(itemObj.getOrderNo()));//单号
            // The state icon is always hidden on this page.
            viewHolder.ivOrderState.setVisibility(View.GONE);//状态标识

            DMSImg.create().loadImage(manageActivity, viewHolder.ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), itemObj.getBigIcon());
            viewHolder.tvOrderType.setText(StrUtil.nullToStr(itemObj.SaleSourceName));//来源:业务员
            // A print count counts as printed only when it is non-null, non-empty and not "0". For
            // example "3" gives a blue label reading 已打印3次, while null, "" or "0" give a gray 未打印
            // label.
            if (itemObj.getPrintnums() != null && itemObj.getPrintnums().length() != 0 && !"0".equals(itemObj.getPrintnums())) {
                viewHolder.tvPrintNum.setTextColor(getResources().getColor(R.color.top_bg_color));
                viewHolder.tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue1));
                viewHolder.tvPrintNum.setText("已打印" + itemObj.getPrintnums() + "次");
            } else {
                viewHolder.tvPrintNum.setTextColor(getResources().getColor(R.color.color_label_gray));
                viewHolder.tvPrintNum.setText("未打印");
                viewHolder.tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray1));
            }
            viewHolder.tvMaterNum.setText(StrUtil.nullToStr(itemObj.maternums));//物料数量
            viewHolder.tvMaterTotal.setText(StrUtil.nullToStr(itemObj.getQTY()));//物料总数
            viewHolder.tvMaterAmount.setText("¥" + StrUtil.formatDoubleStr(itemObj.getTotalAmount(), "0.00"));//物料金额
            viewHolder.tvOrderUser.setText(StrUtil.nullToStr(itemObj.getSalesMan()));//订单用户
            viewHolder.tvOrderTime.setText(StrUtil.nullToStr(itemObj.getOrderDate()));//订单时间

            return convertView;
        }

        /**
         * tvMaterType is declared but getView never binds it.
         */
        private class ViewHolder {
            TextView tvCustName;
            TextView tvOrderCode;
            ImageView ivOrderState;
            ImageView ivCustIcon;
            TextView tvMaterType;
            TextView tvOrderType;
            TextView tvPrintNum;
            TextView tvMaterNum;
            TextView tvMaterTotal;
            TextView tvMaterAmount;
            TextView tvOrderUser;
            TextView tvOrderTime;
        }
    }

    private void listener() {
        // The vehicle picker opens under request code 429 and hands over the full vehicle list,
        // plus the current id when one is set; its answer is handled in onActivityResult.
        tvVech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vehList != null && vehList.size() > 0) {
                    VechSelect fragment = new VechSelect();
                    Bundle bundle = new Bundle();
                    if (mVechID != null) {
                        bundle.putString("mVechID", mVechID);
                    }
                    bundle.putSerializable("vechList", (Serializable) vehList);
                    openPageForResult(fragment, bundle, 429);
                } else {
                    DialogUtil.showToast("暂无可供选择的车辆");
                }
            }
        });
        // The driver picker opens under request code 1218 with the current driver list, which may
        // be null before anything has been picked or restored.
        tvDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转司机选择
                UserListMain fragment = new UserListMain();
                Bundle bundle = new Bundle();
                bundle.putSerializable("users", driverList);
                openPageForResult(fragment, bundle, 1218);
            }
        });
        // The porter picker uses request code 313; like the driver picker, it sends the current
        // list and reads the answer under the "users" extra.
        tvPorter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转配送员选择
                UserListMain fragment = new UserListMain();
                Bundle bundle = new Bundle();
                bundle.putSerializable("users", porterList);
                openPageForResult(fragment, bundle, 313);
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drivers are checked first. With drivers but no vehicle, a confirm dialog
                // appears; with no drivers, a confirm dialog appears whatever the vehicle is; only
                // with both set does the upload start at once.
                if (driverList != null && driverList.size() != 0) {
                    if (mVechID == null || mVechID.length() == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                        final AlertDialog dialog;
                        View view = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                        builder.setView(view);
                        builder.setCancelable(true);
                        dialog = builder.create();
                        dialog.show();
                        //内容设置
                        TextView tvContent = view.findViewById(R.id.tvContent);
                        tvContent.setText("车辆为空，是否继续？");
                        //取消点击处理
                        TextView btnCalcel = view.findViewById(R.id.btn_cancel);
                        btnCalcel.setText(R.string.n);
                        btnCalcel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                        //确定点击处理
                        TextView btnOK = view.findViewById(R.id.btn_ok);
                        btnOK.setText(R.string.y);
                        btnOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is dismissed before the upload starts; its OK button
                                // is the only way to go on without a vehicle.
                                dialog.cancel();
                                goDelivery();
                            }
                        });
                    } else {
                        goDelivery();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                    final AlertDialog dialog;
                    View view = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                    builder.setView(view);
                    builder.setCancelable(true);
                    dialog = builder.create();
                    dialog.show();
                    //内容设置
                    TextView tvContent = view.findViewById(R.id.tvContent);
                    tvContent.setText("司机为空，是否继续？");
                    //取消点击处理
                    TextView btnCalcel = view.findViewById(R.id.btn_cancel);
                    btnCalcel.setText(R.string.n);
                    btnCalcel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    //确定点击处理
                    TextView btnOK = view.findViewById(R.id.btn_ok);
                    btnOK.setText(R.string.y);
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This confirm path only warns about the missing driver; it never
                            // checks whether a vehicle was chosen.
                            dialog.cancel();
                            goDelivery();
                        }
                    });
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    /**
     * Builds one upload call, Upload_Order_Delivery_Receiving, from the current picks. The driver
     * and porter ids are stored in fields, so saveCondition can persist exactly the strings that
     * were sent.
     */
    private void goDelivery() {
        //司机
        driverStr = "";
        // Joins the user ids with commas and no trailing separator. For example, drivers with ids
        // 12 and 30 give "12,30", and a null or empty list gives "".
        if (driverList != null && driverList.size() > 0) {
            for (int k = 0; k < driverList.size(); k++) {
                if (k == 0) {
                    driverStr += driverList.get(k).getUserid();
                } else {
                    driverStr += "," + driverList.get(k).getUserid();
                }
            }
        }
        //配送员
        porterStr = "";
        if (porterList != null && porterList.size() > 0) {
            for (int j = 0; j < porterList.size(); j++) {
                if (j == 0) {
                    porterStr += porterList.get(j).getUserid();
                } else {
                    porterStr += "," + porterList.get(j).getUserid();
                }
            }
        }
        BaseUploadReqModel baseUploadReqModel = new BaseUploadReqModel();
        List<Object> paramparams = new ArrayList();
        HashMap<String, String> map = new HashMap<>();
        map.put("OrderID", orderId);
        // mVechID is null when no vehicle was picked or restored, and it is put into the map as
        // is.
        map.put("Vehid", mVechID);
        map.put("Driverid", driverStr);
        map.put("Outdeliveryid", porterStr);
        map.put("remarks", etRemark.getText().toString());
        // The delivery date is always today's date at the moment of upload, formatted yyyy-MM-dd.
        map.put("DeliveryDate", DateUtil.getDateStr("yyyy-MM-dd"));
        paramparams.add(map);
        BaseUploadDataModel baseUploadDataModel = new BaseUploadDataModel();
        baseUploadDataModel.setMethodName("Upload_Order_Delivery_Receiving");
        baseUploadDataModel.setParams(paramparams);
        // The request model's upload list gets this single method entry with one parameter map.
        baseUploadReqModel.getUploadData().add(baseUploadDataModel);
        String bodyValue = new GsonBuilder().create().toJson(baseUploadReqModel);
        Log.i("ok", "bodyValue:" + bodyValue);
        String uploadUrl = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask.create(getActivity())
                .addLoginComm().setParameter(uploadUrl).setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(final DataResult dataResult) {
                        // Same three-step result check as initData. Only full success saves the
                        // picks and closes the page; every failure leaves the page open with a
                        // toast.
                        if (dataResult.isResult()) {
                            Type tType = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dataResult, tType);
                            final BaseResModel<BaseModel> tTmpResult = (BaseResModel) dataResult.getDatas();
                            if (dataResult.isResult2()) {
                                if (tTmpResult.isResult()) {
                                    saveCondition();
                                } else {
                                    DialogUtil.showToast(tTmpResult.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");//这里可以添加一些携带的参数
    }

    /**
     * Saved picks are keyed only by the fixed module id orderToDelivery, so they apply to every
     * order opened on this page, not just this one.
     */
    private void saveCondition() {
        DBUtil db = TrSetData.getDbUser();
        // All old rows for the module are deleted first, so an empty pick in this upload clears
        // any value saved before rather than keeping it.
        db.execSQL("delete from Module_Condition_Save where moduleId='orderToDelivery'");
        String insertSql = DBUtil.getInsertSQL("Module_Condition_Save", new String[]{"moduleId", "set_key", "set_value"});
        // Only non-empty values get a row; initCondition then finds no row for that key and leaves
        // the matching selector unset.
        if (mVechID != null && mVechID.length() > 0) {
            db.execSQL(insertSql, new String[]{"orderToDelivery", "vehicle", mVechID});
        }
        if (driverStr != null && driverStr.length() > 0) {
            db.execSQL(insertSql, new String[]{"orderToDelivery", "driver", driverStr});
        }
        if (porterStr != null && porterStr.length() > 0) {
            db.execSQL(insertSql, new String[]{"orderToDelivery", "porter", porterStr});
        }
        // Closes this page with RESULT_OK and no data, after the rows are written.
        finishFragmentWhitReslut(Activity.RESULT_OK, null);
    }

    /**
     * Restores the last saved vehicle, drivers and porters from the database. Each query reads at
     * most the first matching row and closes its cursor, and each saved value is matched against
     * the freshly downloaded vehList and allUsers.
     */
    private void initCondition() {
        String vehValue = null;
        String driverValue = null;
        String porterValue = null;
        DBUtil dbUser = TrSetData.getDbUser();
        Cursor cursorData = dbUser.getRawSql("select set_value from Module_Condition_Save where moduleId='orderToDelivery' and set_key='vehicle'", null);
        if (cursorData != null) {
            int rs = cursorData.getCount();
            if (rs > 0) {
                cursorData.moveToFirst();
                vehValue = cursorData.getString(cursorData.getColumnIndex("set_value"));
            }
            cursorData.close();
        }
        Cursor cursorData2 = dbUser.getRawSql("select set_value from Module_Condition_Save where moduleId='orderToDelivery' and set_key='driver'", null);
        if (cursorData2 != null) {
            int rs = cursorData2.getCount();
            if (rs > 0) {
                cursorData2.moveToFirst();
                driverValue = cursorData2.getString(cursorData2.getColumnIndex("set_value"));
            }
            cursorData2.close();
        }
        Cursor cursorData3 = dbUser.getRawSql("select set_value from Module_Condition_Save where moduleId='orderToDelivery' and set_key='porter'", null);
        if (cursorData3 != null) {
            int rs = cursorData3.getCount();
            if (rs > 0) {
                cursorData3.moveToFirst();
                porterValue = cursorData3.getString(cursorData3.getColumnIndex("set_value"));
            }
            cursorData3.close();
        }

        // The saved vehicle is restored only if its id is still in the downloaded list; otherwise
        // mVechID stays null and the label stays unchanged.
        if (vehValue != null && vehValue.length() > 0) {
            for (int i = 0; i < vehList.size(); i++) {
                VehicleData itemObj = vehList.get(i);
                if (vehValue.equals(itemObj.getVehID())) {
                    mVechID = itemObj.getVehID();
                    tvVech.setText(itemObj.getVehName());
                    break;
                }
            }
        }
        String driverNamesStrs = "";
        if (driverValue != null && driverValue.length() > 0) {
            if (driverList == null) {
                driverList = new ArrayList<>();
            }
            // A limit of -1 keeps trailing empty pieces. Each piece takes the first user in
            // allUsers with an equal userid, and pieces with no match are dropped. For example,
            // saved "12,30" with only user 30 downloaded restores one driver, and the label shows
            // only that user's name.
            String[] valueSplits = driverValue.split(",", -1);
            for (int k = 0; k < valueSplits.length; k++) {
                for (int i = 0; i < allUsers.size(); i++) {
                    SyncDown_SFA_SyncDown_GetUser_Dept itemObj = allUsers.get(i);
                    if (valueSplits[k].equals(itemObj.getUserid())) {
                        driverList.add(itemObj);
                        break;
                    }
                }
            }
            // The label is rebuilt from the matched users' names, so it lists the same users as
            // driverList, in saved id order.
            for (int j = 0; j < driverList.size(); j++) {
                SyncDown_SFA_SyncDown_GetUser_Dept emp = driverList.get(j);
                if (j == 0) {
                    driverNamesStrs += emp.getName();
                } else {
                    driverNamesStrs += "," + emp.getName();
                }
            }
            tvDriver.setText(driverNamesStrs);
        }

        // The same local string is reused to build the porter name label.
        driverNamesStrs = "";
        if (porterValue != null && porterValue.length() > 0) {
            if (porterList == null) {
                porterList = new ArrayList<>();
            }
            // Porter ids are matched the same way as drivers, and unmatched ids are dropped from
            // porterList.
            String[] valueSplits = porterValue.split(",", -1);
            for (int k = 0; k < valueSplits.length; k++) {
                for (int i = 0; i < allUsers.size(); i++) {
                    SyncDown_SFA_SyncDown_GetUser_Dept itemObj = allUsers.get(i);
                    if (valueSplits[k].equals(itemObj.getUserid())) {
                        porterList.add(itemObj);
                        break;
                    }
                }
            }
            for (int j = 0; j < porterList.size(); j++) {
                SyncDown_SFA_SyncDown_GetUser_Dept emp = porterList.get(j);
                if (j == 0) {
                    driverNamesStrs += emp.getName();
                } else {
                    driverNamesStrs += "," + emp.getName();
                }
            }
            tvPorter.setText(driverNamesStrs);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A vehicle result always resets driverList. If the chosen vehicle has a DriverID, the
        // list gets one user object that carries only that id, and the driver label is set to the
        // vehicle's user name. Any drivers picked by hand are replaced.
        if (requestCode == 429 && resultCode == Activity.RESULT_OK) {
            //车辆选择器回调
            String tmpID = data.getStringExtra("mVechID");
            driverList = new ArrayList<>();
            mVechID = tmpID;
            // An empty or missing id from the picker clears both the vehicle and driver labels;
            // mVechID then keeps that empty or null value.
            if (mVechID != null && mVechID.length() > 0) {
                if (vehList != null && vehList.size() > 0) {
                    //选择: 车辆
                    for (int i = 0; i < vehList.size(); i++) {
                        VehicleData itemObj = vehList.get(i);
                        if (mVechID.equals(itemObj.getVehID())) {
                            //自动设定司机.
                            if (itemObj.getDriverID() != null && itemObj.getDriverID().length() > 0) {
                                SyncDown_SFA_SyncDown_GetUser_Dept tmp = new SyncDown_SFA_SyncDown_GetUser_Dept();
                                tmp.setUserid(itemObj.getDriverID());
                                driverList.add(tmp);
                            }
                            tvDriver.setText(StrUtil.nullToStr(itemObj.getUserName()));
                            tvVech.setText(itemObj.getVehName());
                            break;
                        }
                    }
                }
            } else {
                tvDriver.setText("");
                tvVech.setText("");
            }
        } else if (requestCode == 1218 && resultCode == Activity.RESULT_OK) {
            //司机选择
            String tmpName = data.getStringExtra("driverNameStr");
            tvDriver.setText(StrUtil.nullToStr(tmpName));
            driverList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
        } else if (requestCode == 313 && resultCode == Activity.RESULT_OK) {
            //配送员选择
            String tmpName = data.getStringExtra("driverNameStr");
            tvPorter.setText(StrUtil.nullToStr(tmpName));
            porterList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
        }
        // The superclass call runs after this page's own handling, including for request codes
        // that this page does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
