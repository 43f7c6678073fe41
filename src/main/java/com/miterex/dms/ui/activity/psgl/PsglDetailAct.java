/*
 * Shows one delivery order and lets the user edit, delete, audit, unaudit or void it. The order is
 * picked by the delivery ID and status passed in the starting intent. initView binds the views and
 * calls initData, which downloads the order head (Table), its sales orders (Table1) and batch rows
 * (Table2). The orders fill orderList, which the adapter shares, and mOrderData, which holds the
 * same header objects keyed by OrderID. getMgInitData then fetches manufacturing-date rows and
 * attaches them to each header's manuData, which auditPre later turns into a batch check before
 * audit runs. Delete, void, unaudit and a successful audit all set RESULT_OK and finish, so the
 * caller can refresh.
 */
package com.miterex.dms.ui.activity.psgl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.DeliveryOrderHead;
import com.miterex.dms.model.ManufacturingDate;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.downloadreport.DLRTMSDeliveryOrderDetailPS;
import com.miterex.dms.model.downloadreport.DownLoadReportBaseModel;
import com.miterex.dms.model.downloadreport.SFAOrderManufacturing;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.shop.OrderDetailActivity;
import com.miterex.dms.ui.activity.visit.CalcuNumMainAct;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.DialogUtil2;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配送管理->详情 页面
 *
 * @see PsglEditAct 配送管理->修改
 * 详情有：普通配送单详情、返单配送单详情、退货收货详情
 * <p>
 * 主表控件：id/tvNo:配送单据编号，id/tvVech:车辆，id/tvDriver:司机，id/tvPorter:搬运工
 * id/tvDate:配送装车日期，id/tvRemark:备注，id/tvOrderNum:装车单数，id/tvDeliveryShift:配送班次组
 * <p>
 * 订单列表：id/recyclerView
 * <p>
 * 中部计算：控件：id/llCalcu，点击后进入页面CalcuNumMainAct进行计算
 * <p>
 * 作废理由：左侧控件：id/llZf，包含：id/tvZfsm
 * <p>
 * 底部：控件：id/llBottom，包含按钮：id/tvDelete:删除，id/tvInvalid:作废，id/tvUnAudit:弃审，id/tvAudit:审核
 */
public class PsglDetailAct extends HzBaseActivity {
    /*boolean 是否添加了数据 用于判断返回时更新数据*/

    private boolean isAdd;
    private boolean isWhite;
    /**
     * Read from the "deliveryId" extra and sent as the DeliveryID parameter of every request this
     * screen makes.
     */
    private String DeliveryID;
    /*配送班次组*/
    private TextView tvDeliveryShift;
    private TextView tvNo, tvVech, tvDriver, tvPorter;
    private TextView tvDate, tvRemark, tvOrderNum, tvZf;
    private RecyclerView recyclerView;
    private LinearLayout llZf, llCalcu;
    private LinearLayout llBottom, llContent;
    private TextView tvDelete, tvInvalid;
    private TextView tvUnAudit, tvAudit, tvEdit;
    private OrderRecycleAdapter adapter; //订单RecyclerView的adapter
    /**
     * Starts as true and is recomputed by getPrintFlag only after initData's response succeeds.
     * Until then the calculation screen receives true.
     */
    private boolean isPrintFlag = true;
    /*状态 1-保存 2-待配送 3-配送中 4-已配送 9-作废*/
    private int status;
    /*1：配送中心，2：返单，3：退货收货*/
    private int type;
    /*订单数据*/
    private ArrayList<SFAOrderHeader> orderList;
    /**
     * Keyed by OrderID and holding the same SFAOrderHeader instances as orderList, so manuData set
     * on a map value is also seen through the list. Entries are only added, never removed, and the
     * first header stored for an ID is kept.
     */
    private HashMap<String, SFAOrderHeader> mOrderData;
    /**
     * First row of the downloaded head table. It stays null until a load succeeds with at least
     * one row, which is why the calculation click checks it.
     */
    private DeliveryOrderHead head;
    private ImageView ivOrderState;
    /**
     * Raw config value compared against "1" and "2" in getPrintFlag. Any other value, null
     * included, allows printing.
     */
    private String aPPDeliveryOrderPrintStatus;
    /**
     * Extra keys merged into the audit parameters. The audit click clears it, and the audit
     * prompt's confirm button puts IsDifference=1 into it before resending.
     */
    private HashMap<String, String> reParamMap = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.psgl_detail_main;
    }

    /**
     * Reads the extras, picks the title and the status icon, binds every view, then starts the
     * download and attaches the listeners. Missing "status" and "type" extras default to 1.
     */
    @Override
    public void initView() {
        /*获取打印配置*/
        aPPDeliveryOrderPrintStatus = ConfigData.getConfigValueOne("APPDeliveryOrderPrintStatus");
        setBtnBack();
        isWhite = getIntent().getBooleanExtra("isWhite", false);
        DeliveryID = getIntent().getStringExtra("deliveryId");
        status = getIntent().getIntExtra("status", 1);
        type = getIntent().getIntExtra("type", 1);
        /*是否添加了 用于判断 返回时是否需要更新数据*/
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        TextView txtTop = (TextView) findViewById(R.id.txtTop);
        txtTop.setText(R.string.psxq);
        // Type 3 replaces the default detail title set just above with the return-receipt title.
        if (type == 3) {
            txtTop.setText("退货收货详情");
        }
        // The list and map must exist before the adapter is built. The adapter keeps this same
        // list reference, and initData later refills the list in place rather than replacing it.
        orderList = new ArrayList<>();
        mOrderData = new HashMap<>();
        adapter = new OrderRecycleAdapter(orderList);
        llContent = (LinearLayout) findViewById(R.id.llContent);
        tvNo = (TextView) findViewById(R.id.tvNo);
        ivOrderState = (ImageView) findViewById(R.id.ivOrderState);
        // The icon follows the status from the intent. Status 4 uses a different icon for type 3,
        // and a status outside the listed cases leaves the layout's default image.
        switch (status) {
            case 1:
                ivOrderState.setImageResource(R.drawable.icon_state_save);
                break;
            case 2:
                ivOrderState.setImageResource(R.drawable.icon_state_dps);
                break;
            case 3:
                ivOrderState.setImageResource(R.drawable.icon_state_psz);
                break;
            case 4:
                if (type == 3) {
                    ivOrderState.setImageResource(R.drawable.icon_state_ysh);
                } else {
                    ivOrderState.setImageResource(R.drawable.icon_state_yps);
                }
                break;
            case 9:
                ivOrderState.setImageResource(R.drawable.icon_state_invalid);
                break;
        }
        llZf = (LinearLayout) findViewById(R.id.llZfsm);
        tvZf = (TextView) findViewById(R.id.tvZfsm);
        tvVech = (TextView) findViewById(R.id.tvVech);
        tvDriver = (TextView) findViewById(R.id.tvDriver);
        tvPorter = (TextView) findViewById(R.id.tvPorter);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvRemark = (TextView) findViewById(R.id.tvRemark);
        tvOrderNum = (TextView) findViewById(R.id.tvOrderNum);
        llCalcu = (LinearLayout) findViewById(R.id.llCalcu);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        tvDelete = (TextView) findViewById(R.id.tvDelete);
        tvInvalid = (TextView) findViewById(R.id.tvInvalid);
        tvUnAudit = (TextView) findViewById(R.id.tvUnAudit);
        tvAudit = (TextView) findViewById(R.id.tvAudit);
        tvEdit = (TextView) findViewById(R.id.txtTop2);
        tvDeliveryShift = (TextView) findViewById(R.id.tvDeliveryShift);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(activity,
                1, false));
        recyclerView.setAdapter(adapter);
        // initData only starts the request, and its callback fills the data later. setListener
        // therefore runs first, and the adapter's click listener is in place before any row is
        // bound.
        initData();
        setListener();
    }

    /**
     * Builds a one-table download request for SFA_SyncDown_TMS_Delivery_Order_Detail_PS filtered
     * by DeliveryID and posts it to the report URL. The reply carries Table (head), Table1
     * (orders) and Table2 (batch rows).
     */
    private void initData() {
        final String tmsUrl = DMSGlobalService.getAPIDownLoadReport(activity);
        TableModel tableModel = new TableModel("SFA_SyncDown_TMS_Delivery_Order_Detail_PS").addParams("DeliveryID", DeliveryID);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        Gson gson = new GsonBuilder().create();
        String paramal = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + paramal);
        /*构建一个DMSAsynTask 异步机制 对一些耗时操作进行异步处理*/
        DMSAsynTask.create(activity).addLoginComm().setParameter(tmsUrl).setParameterBody(paramal).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {
            }

            @Override
            public void processing(DataResult paramDataResult) {
                // There are three checks in turn: isResult (the call itself), isResult2 (the
                // reply), then the parsed model's isResult. Each failure only shows a toast and
                // leaves the content hidden.
                if (paramDataResult.isResult()) {
                    Gson gson = new Gson();
                    Type typeModel = new TypeToken<BaseResModel<DownLoadReportBaseModel>>() {
                    }.getType();
                    BaseResModel baseResModel = gson.fromJson(paramDataResult.getDataStr(), typeModel);
                    if (!paramDataResult.isResult2()) {
                        DialogUtil.showToast(paramDataResult.getInfo());
                    } else {
                        if (baseResModel.isResult()) {
                            llContent.setVisibility(View.VISIBLE);
                            // Buttons follow the status from the intent, not head.Status. Status 1
                            // shows edit, delete and audit; 9 hides the whole bottom bar; any
                            // other status shows void and unaudit.
                            if (status == 1) {
                                tvEdit.setText("编辑");
                                tvEdit.setVisibility(View.VISIBLE);
                                llBottom.setVisibility(View.VISIBLE);
                                tvDelete.setVisibility(View.VISIBLE);
                                tvInvalid.setVisibility(View.GONE);
                                tvAudit.setVisibility(View.VISIBLE);
                                ivOrderState.setImageResource(R.drawable.icon_state_save);
                            } else if (status == 9) {
                                tvEdit.setVisibility(View.GONE);
                                llBottom.setVisibility(View.GONE);
                            } else {
                                tvEdit.setVisibility(View.GONE);
                                llBottom.setVisibility(View.VISIBLE);
                                tvDelete.setVisibility(View.GONE);
                                tvInvalid.setVisibility(View.VISIBLE);
                                tvAudit.setVisibility(View.GONE);
                                tvUnAudit.setVisibility(View.VISIBLE);
                            }
                            // For example, config "2" with status 1 gives false, while config "1"
                            // with status 1 gives true.
                            isPrintFlag = getPrintFlag(aPPDeliveryOrderPrintStatus, status);
                            DLRTMSDeliveryOrderDetailPS detailPS = ((DownLoadReportBaseModel) baseResModel.getData()).SFA_SyncDown_TMS_Delivery_Order_Detail_PS;
                            List<DeliveryOrderHead> datas = detailPS.Table;
                            ArrayList<SFAOrderHeader> sfaOrderHeaderList = (ArrayList<SFAOrderHeader>) detailPS.Table1;
                            // Only the first head row is shown. An empty or missing table leaves
                            // the header fields and head unchanged.
                            if (datas != null && datas.size() > 0) {
                                head = datas.get(0);
                                tvNo.setText(StrUtil.nullToStr(head.DeliveryCode));
                                tvVech.setText(StrUtil.nullToStr(head.VehName));
                                tvDriver.setText(StrUtil.nullToStr(head.Name));
                                tvPorter.setText(StrUtil.nullToStr(head.removerName));
                                tvDate.setText(StrUtil.nullToStr(head.DeliveryDate));
                                tvRemark.setText(StrUtil.nullToStr(head.Remark));
                                /*配送班次组*/
                                tvDeliveryShift.setText(StrUtil.nullToStr(head.DeliveryShiftName));
                                // The void-reason row is driven by the server's head.Status,
                                // unlike the buttons above, which use the intent's status.
                                if (head.Status == 9) {
                                    llZf.setVisibility(View.VISIBLE);
                                    tvZf.setText(StrUtil.nullToStr(head.invalidReason));
                                } else {
                                    llZf.setVisibility(View.GONE);
                                }
                            }
                            /*订单数据*/
                            orderList.clear();
                            // Clearing first keeps a reload from duplicating rows. When the reply
                            // has no orders, tvOrderNum keeps whatever text it had.
                            if (sfaOrderHeaderList != null && sfaOrderHeaderList.size() > 0) {
                                tvOrderNum.setText(StrUtil.nullToStr(Integer.valueOf(sfaOrderHeaderList.size())));
                                orderList.addAll(sfaOrderHeaderList);
                            }
                            /*加入map集合*/
                            if (orderList != null && orderList.size() > 0) {
                                for (int i = 0; i < orderList.size(); i++) {
                                    if (!mOrderData.containsKey(orderList.get(i).getOrderID())) {
                                        mOrderData.put(orderList.get(i).getOrderID(), orderList.get(i));
                                    }
                                }
                            }
                            // Must run after mOrderData is filled, because it picks the
                            // batch-managed orders from the map's values.
                            getMgInitData(detailPS.Table2);
                            // Runs again after the status-based visibility above, so whatever
                            // checkBtnInfo applies to these buttons comes last.
                            initModuleBtn();
                            adapter.notifyDataSetChanged();
                        } else {
                            /*返回失败*/
                            DialogUtil.showToast(baseResModel.getErrorMsg());
                        }
                    }
                } else {
                    /*连接失败跳出*/
                    DialogUtil.showToast(paramDataResult.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * 编辑事件 等一系类事件
     */
    private void setListener() {
        /*编辑*/
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit screen with request code 1225. onActivityResult finishes this
                // screen with RESULT_OK when that edit returns RESULT_OK.
                Bundle b = new Bundle();
                b.putString("deliveryID", DeliveryID);
                b.putInt("type", type);
                Intent intent = new Intent(activity, PsglEditAct.class);
                intent.putExtras(b);
                startActivityForResult(intent, 1225);
            }
        });
        // Applies the module check to the calculation entry, passing both its label and its
        // container.
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_market, (TextView) findViewById(R.id.tvCalcu), llCalcu);
        /*计算*/
        llCalcu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order ID list and the ID/number/total maps are added only when orders are
                // loaded. The driver, vehicle and code fields are added only once head is set, so
                // the target must handle missing keys.
                Bundle b = new Bundle();
                if (orderList != null && orderList.size() > 0) {
                    ArrayList<String> ids = new ArrayList<>();
                    ArrayList<HashMap<String, Object>> maps = new ArrayList<>();
                    for (int i = 0; i < orderList.size(); i++) {
                        ids.add(orderList.get(i).getOrderID());
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("orderID", orderList.get(i).getOrderID());
                        map.put("orderNo", orderList.get(i).getOrderNo());
                        map.put("totalPrice", orderList.get(i).getTotalPrice());
                        maps.add(map);
                    }
                    b.putSerializable("orderIdList", ids);
                    b.putSerializable("orderIdMapList", maps);
                }
                if (head != null) {
                    b.putSerializable("deliveryID", head.DeliveryID);
                    b.putSerializable("driverID", head.DriverID);
                    b.putSerializable("driverNameStr", head.Name);
                    b.putSerializable("vehNameStr", head.VehName);
                    b.putSerializable("removerNameStr", head.removerName);
                    b.putSerializable("deliveryCode", head.DeliveryCode);
                }
                /*其它类型*/
                int txtTop = 11;
                if (type == 1) {
                    /*配送中心*/
                    txtTop = 10;
                } else if (type == 3) {
                    /*退货收货*/
                    txtTop = 12;
                }
                b.putInt("txtTop", txtTop);
                /*是否打印 判断*/
                b.putBoolean("isPrintFlag", isPrintFlag);
                Intent intent = new Intent(activity, CalcuNumMainAct.class);
                intent.putExtras(b);
                // Request code 100 has no branch in onActivityResult here, so its result only
                // reaches the superclass.
                startActivityForResult(intent, 100);
            }
        });
        /*删除*/
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
        /*审核*/
        tvAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps an IsDifference flag confirmed during an earlier attempt
                // from riding along on a fresh audit.
                reParamMap.clear();
                auditPre();
            }
        });
        /*作废*/
        tvInvalid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInvalidDialog();
            }
        });
        /*弃审*/
        tvUnAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before unaudit. Only the OK button calls invalid(2, ""),
                // and the empty remark is not sent because optype 2 adds no reason.
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                final View dialogView = View.inflate(activity, R.layout.shrew_exit_dialog, null);
                builder.setView(dialogView);
                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                dialog.show();
                final TextView tvContent = (TextView) dialogView.findViewById(R.id.tvContent);
                tvContent.setText("是否弃审？");
                final TextView btnOk = (TextView) dialogView.findViewById(R.id.btn_ok);
                final TextView btnCancel = (TextView) dialogView.findViewById(R.id.btn_cancel);
                btnOk.setText("确定");
                btnCancel.setText("取消");
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        /*弃审*/
                        invalid(2, "");
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }
        });
        /*订单点击记录 跳到订单页面中*/
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                /*跳至订单详情界面*/
                SFAOrderHeader order = orderList.get(position);
                Bundle b = new Bundle();
                // The order detail screen gets the order ID under "no", title code 1, and a flag
                // to hide its buttons. It is opened without a request code, so no result comes
                // back here.
                b.putString("no", order.getOrderID());
                b.putInt("txtTop", 1);
                b.putBoolean("isBtnGone", true);
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                intent.putExtras(b);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        // Called here for the initial button state and again from initData once the status-based
        // visibility is known.
        initModuleBtn();
    }

    private void initModuleBtn() {
        /*模块控件检查*/
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_edit, tvEdit, null);
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_delete, tvDelete, null);
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_submit, tvAudit, null);
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, tvInvalid, null);
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_qishen, tvUnAudit, null);
    }

    /**
     * 审核
     */
    private void audit() {
        // Sends one parameter row, DeliveryID plus every reParamMap entry, to method
        // TMS_Delivery_order_PsShenHe on the upload-down URL.
        final BaseUploadReqModel uploadReqModel = new BaseUploadReqModel();
        List<HashMap<String, String>> paramList = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("DeliveryID", DeliveryID);
        /*差异标记*/
        for (Map.Entry<String, String> entry : reParamMap.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        paramList.add(params);
        /*封装BaseUploadDataModel*/
        BaseUploadDataModel<HashMap<String, String>> uploadDataModel = new BaseUploadDataModel<>();
        uploadDataModel.setMethodName("TMS_Delivery_order_PsShenHe");
        uploadDataModel.setParams(paramList);
        uploadReqModel.getUploadData().add(uploadDataModel);
        Gson gsonBuilder = new GsonBuilder().create();
        String bodyValue = gsonBuilder.toJson(uploadReqModel);
        Log.i("ok", "bodyValue:" + bodyValue);
        /*get Url*/
        String uploadUrl = DMSGlobalService.getAPIPageUploadDown(activity);
        /*构建一个DMSAsynTask 异步机制 对一些耗时操作进行异步处理*/
        DMSAsynTask.create(activity).addLoginComm().setParameter(uploadUrl)
                .setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult paramDataResult) {
            }

            public void processing(DataResult paramDataResult) {
                if (paramDataResult.isResult()) {
                    Type typeModel = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    // The cast below relies on jsonToObj having stored the parsed BaseResModel in
                    // paramDataResult.
                    DMSGlobalService.jsonToObj(paramDataResult, typeModel);
                    BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) paramDataResult.getDatas();
                    if (!paramDataResult.isResult2()) {
                        DialogUtil.showToast(paramDataResult.getInfo());
                    } else {
                        if (baseResModel.isResult()) {
                            // Only the first message is examined, and msgtype 1 means the server
                            // wants confirmation before auditing.
                            List<OrderNoModel> msgList = null;
                            if (baseResModel.getData() != null) {
                                msgList = baseResModel.getData().TMS_Delivery_order_PsShenHe;
                            }
                            /*提示*/
                            if (msgList != null && msgList.size() > 0 && msgList.get(0).msgtype == 1) {
                                DialogUtil2
                                        .create(PsglDetailAct.this)
                                        .setMsg(StrUtil.nullToStr(msgList.get(0).msg))
                                        .setBtnLeft("取消", new DialogUtil2.DialogCallback() {
                                            @Override
                                            public void callback(AlertDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).setBtnRight("确定", new DialogUtil2.DialogCallback() {
                                    @Override
                                    public void callback(AlertDialog dialog) {
                                        dialog.dismiss();
                                        reParamMap.put("IsDifference", "1");
                                        audit();
                                    }
                                }).showAlertDialog();
                            } else {
                                /*审核成功*/
                                Toast.makeText(activity, "审核成功", Toast.LENGTH_SHORT).show();
                                setResult(RESULT_OK);
                                finish();
                            }
                        } else {
                            /*如果返回结果是失败则跳出*/
                            DialogUtil.showToast(baseResModel.getErrorMsg());
                        }
                    }
                } else {
                 /*如果失败则跳出*/
                    DialogUtil.showToast(paramDataResult.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * 删除
     */
    private void delete() {
        // 先封装BaseUploadReqModel
        final BaseUploadReqModel uploadReqModel = new BaseUploadReqModel();
        // Sends only DeliveryID to method TMS_Delivery_order_delete. Unlike audit, this goes to
        // the plain upload URL and shows no confirmation dialog first.
        List<HashMap<String, String>> paramList = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("DeliveryID", DeliveryID);
        paramList.add(params);
        /*封装BaseUploadDataModel*/
        BaseUploadDataModel<HashMap<String, String>> uploadDataModel = new BaseUploadDataModel<>();
        uploadDataModel.setMethodName("TMS_Delivery_order_delete");
        uploadDataModel.setParams(paramList);
        uploadReqModel.getUploadData().add(uploadDataModel);
        Gson gsonBuilder = new GsonBuilder().create();
        String bodyValue = gsonBuilder.toJson(uploadReqModel);
        Log.i("ok", "bodyValue:" + bodyValue);
        /*get Url*/
        String uploadUrl = DMSGlobalService.getAPIPageUpload(activity);
        /*构建一个DMSAsynTask 异步机制 对一些耗时操作进行异步处理*/
        DMSAsynTask.create(activity).addLoginComm().setParameter(uploadUrl)
                .setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult paramDataResult) {
            }

            // Same three-level check as the other requests; only full success sets RESULT_OK and
            // finishes.
            public void processing(DataResult paramDataResult) {
                if (paramDataResult.isResult()) {
                    Type typeModel = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(paramDataResult, typeModel);
                    BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) paramDataResult.getDatas();
                    if (!paramDataResult.isResult2()) {
                         /*如果返回结果是失败则跳出*/
                        DialogUtil.showToast(paramDataResult.getInfo());
                    } else {
                        if (baseResModel.isResult()) {
                            /*删除成功*/
                            Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            /*如果返回结果是失败则跳出*/
                            DialogUtil.showToast(baseResModel.getErrorMsg());
                        }
                    }
                } else {
                 /*如果失败则跳出*/
                    DialogUtil.showToast(paramDataResult.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * 作废，弃审
     */
    private void invalid(final int optype, String remark) {
        // 先封装BaseUploadReqModel
        final BaseUploadReqModel uploadReqModel = new BaseUploadReqModel();
        // Values are Objects, so optype is serialized as a JSON number. invalidReason is added
        // only for optype 1.
        List<HashMap<String, Object>> paramList = new ArrayList<>();
        HashMap<String, Object> params = new HashMap<>();
        params.put("DeliveryID", DeliveryID);
        /*操作类型 1-作废 2-弃审，作废时附带作废原因*/
        params.put("optype", optype);
        if (optype == 1) {
            params.put("invalidReason", remark);
        }
        paramList.add(params);
        /*封装BaseUploadDataModel*/
        BaseUploadDataModel<HashMap<String, Object>> uploadDataModel = new BaseUploadDataModel<>();
        // Void and unaudit share this one server method and are told apart by optype.
        uploadDataModel.setMethodName("TMS_Delivery_order_Reversal");
        uploadDataModel.setParams(paramList);
        uploadReqModel.getUploadData().add(uploadDataModel);
        Gson gsonBuilder = new GsonBuilder().create();
        String bodyValue = gsonBuilder.toJson(uploadReqModel);
        Log.i("ok", "bodyValue:" + bodyValue);
        /*get Url*/
        String uploadUrl = DMSGlobalService.getAPIPageUpload(activity);
        /*构建一个DMSAsynTask 异步机制 对一些耗时操作进行异步处理*/
        DMSAsynTask.create(activity).addLoginComm().setParameter(uploadUrl)
                .setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult paramDataResult) {
            }

            public void processing(DataResult paramDataResult) {
                if (paramDataResult.isResult()) {
                    Type typeModel = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(paramDataResult, typeModel);
                    BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) paramDataResult.getDatas();
                    if (!paramDataResult.isResult2()) {
                         /*如果返回结果是失败则跳出*/
                        DialogUtil.showToast(paramDataResult.getInfo());
                    } else {
                        if (baseResModel.isResult()) {
                            /*操作成功*/
                            String msg = "";
                            // The toast text follows optype, and any value other than 1 or 2 shows
                            // an empty toast.
                            if (optype == 1) {
                                msg = "作废成功";
                            } else if (optype == 2) {
                                msg = "弃审成功";
                            }
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            /*如果返回结果是失败则跳出*/
                            DialogUtil.showToast(baseResModel.getErrorMsg());
                        }
                    }
                } else {
                 /*如果失败则跳出*/
                    DialogUtil.showToast(paramDataResult.getInfo());
                }
            }
        }).execute("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1225) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When the "isAdd" extra was true, going back always reports RESULT_OK, so the caller
        // reloads even without changes here.
        if (isAdd) {
            this.setResult(RESULT_OK);
        }
        super.onBackPressed();
    }


    /**
     * 根据打印配置和单据状态判断是否允许打印
     * <p>
     * 配置为2：保存和作废状态不可打印
     * <p>
     * 配置为1：作废状态不可打印
     * <p>
     * 其它配置：均可打印
     */
    public static boolean getPrintFlag(String printKey, int status) {
        // Worked cases: ("2", 1) and ("2", 9) give false; ("1", 9) gives false; ("1", 1) gives
        // true; a null key gives true because both equals checks fail.
        if ("2".equals(printKey)) {
            if (status == 9 || status == 1) {
                return false;
            } else {
                return true;
            }
        } else if ("1".equals(printKey)) {
            if (status == 9) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * 更新接口数据
     *
     * @param mangeData 返回数据
     */
    private void getMgInitData(final List<SFAOrderManufacturing> mangeData) {
        // Collects the IDs of batch-managed orders (isMgmtBatch "1") as "A,B," from the map's
        // values. Map iteration order is not the list order.
        StringBuffer orderIds = new StringBuffer();
        for (SFAOrderHeader header : mOrderData.values()) {
            if (header.isMgmtBatch.equals("1")) {
                orderIds.append(header.getOrderID()).append(",");
            }
        }
        // With no batch-managed order nothing is sent, and every header's manuData stays as it
        // was.
        if (orderIds.length() > 0) {
            String orderidString = orderIds.toString();
            // Drops the trailing comma, so "A,B," becomes "A,B".
            orderidString = orderidString.substring(0, orderidString.length() - 1);
            String uploadDownLoadURL = DMSGlobalService.getAPIPageUploadDown(activity);
            BaseUploadReqModel uploadReqModel = new BaseUploadReqModel();
            List<HashMap<String, Object>> paramList = new ArrayList<>();
            HashMap<String, Object> params = new HashMap<>();
            /*订单id*/
            params.put("orderids", StrUtil.nullToStr(orderidString));
            /*批号数据*/
            List<HashMap<String, Object>> subDatas = new ArrayList<>();
            // Each Table2 row is copied field by field into the Detail list. A null Table2 sends
            // an empty Detail.
            if (mangeData != null) {
                for (SFAOrderManufacturing manufacturing : mangeData) {
                    HashMap<String, Object> sub = new HashMap<>();
                    sub.put("SalesOrderLineID", manufacturing.SalesOrderLineID);
                    sub.put("SalesOrderID", manufacturing.SalesOrderID);
                    sub.put("materAttributeId", manufacturing.materAttributeId);
                    sub.put("DeliverylineID", manufacturing.DeliverylineID);
                    sub.put("Locationid", manufacturing.Locationid);
                    sub.put("DeliveryID", manufacturing.DeliveryID);
                    sub.put("ManufacturingDate", manufacturing.ManufacturingDate);
                    sub.put("QTY", manufacturing.QTY);
                    subDatas.add(sub);
                }
            }
            params.put("Detail", subDatas);
            paramList.add(params);
            BaseUploadDataModel<HashMap<String, Object>> uploadDataModel = new BaseUploadDataModel<>();
            // Sent to method Upload_GetManufacturingDate_Info on the upload-down URL. Its reply
            // supplies the rows that auditPre later reads.
            uploadDataModel.setMethodName("Upload_GetManufacturingDate_Info");
            uploadDataModel.setParams(paramList);

            uploadReqModel.getUploadData().add(uploadDataModel);
            Gson gson = new GsonBuilder().create();
            String s = gson.toJson(uploadReqModel);
            Log.i("ok", "body：" + s);
            DMSAsynTask.create(activity).addLoginComm().setParameter(uploadDownLoadURL).setParameterBody(s).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void doInBackground(DataResult dataResult) {

                }

                @Override
                public void processing(DataResult paramDataResult) {
                    if (paramDataResult.isResult()) {
                        Type type = new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType();
                        DMSGlobalService.jsonToObj(paramDataResult, type);
                        BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) paramDataResult.getDatas();
                        if (!paramDataResult.isResult2()) {
                            DialogUtil.showToast(paramDataResult.getInfo());
                        } else if (!baseResModel.isResult()) {
                            DialogUtil.showToast(baseResModel.getErrorMsg());
                        } else {
                            // Failures above only toast. On success the returned rows are grouped
                            // per header below.
                            List<ManufacturingDate> datas = baseResModel.getData().getUpload_GetManufacturingDate_Info();/*获取的批号数据*/
                            // An empty or missing reply leaves every manuData untouched.
                            if (datas != null && datas.size() > 0) {
                                // Every header gets a fresh list of the rows whose SalesOrderID
                                // equals its OrderID, each after init(). A header with no match
                                // gets an empty list, replacing any earlier one.
                                for (SFAOrderHeader header : mOrderData.values()) {
                                    List<ManufacturingDate> subData = new ArrayList<>();
                                    for (int j = 0; j < datas.size(); j++) {
                                        ManufacturingDate manuDate = datas.get(j);
                                        if (manuDate.SalesOrderID.equals(header.getOrderID())) {
                                            /*这条数据应该显示在这里*/
                                            manuDate.init();
                                            subData.add(manuDate);
                                        }
                                    }
                                    header.manuData = subData;
                                }
                            }
                        }
                    } else {
                        DialogUtil.showToast(paramDataResult.getInfo());
                    }
                }
            }).execute("");
        }
    }

    /**
     * 审核前
     */
    private void auditPre() {
        String uploadURL = DMSGlobalService.getAPIPageUploadDown(this);
        BaseUploadReqModel uploadReqModel = new BaseUploadReqModel();
        List<HashMap<String, Object>> paramList = new ArrayList<>();
        // Joins the list's order IDs with commas, so ["A","B"] gives "A,B", and an empty list
        // gives "".
        String orderIds = "";
        /*拼接出所有的 订单Id*/
        if (orderList != null && orderList.size() > 0) {
            for (int i = 0; i < orderList.size(); i++) {
                if (i == 0) {
                    orderIds = orderIds + orderList.get(i).getOrderID();
                } else {
                    orderIds = orderIds + "," + orderList.get(i).getOrderID();
                }
            }
        }
        /*赋值批号*/
        for (SFAOrderHeader header : mOrderData.values()) {
            // A header takes part when its ID occurs anywhere in the joined string. If
            // getMgInitData's reply has not arrived yet, manuData is still unset and adds nothing.
            if (orderIds.indexOf(header.getOrderID()) >= 0) {
                /*需要遍历购买商品*/
                if (header.manuData != null && header.manuData.size() > 0) {
                    for (int i = 0; i < header.manuData.size(); i++) {
                        ManufacturingDate manuDate = header.manuData.get(i);
                        // Rows without a manufacturing date are not sent for checking.
                        if (!TextUtils.isEmpty(manuDate.ManufacturingDate)) {
                            HashMap<String, Object> subParam = new HashMap<>();
                            // OrderID is filled from the row's DeliveryID, and OrderType is the
                            // constant 54. batchno takes ManufacturingDate, and StockNum takes
                            // loc_buy, the bought quantity.
                            subParam.put("OrderID", manuDate.DeliveryID);
                            subParam.put("OrderType", 54);
                            subParam.put("WarehouseID", manuDate.WareHouseID);
                            subParam.put("materAttributeId", manuDate.materAttributeId);
                            subParam.put("MaterID", manuDate.MaterID);
                            subParam.put("MaterName", manuDate.MaterName);
                            subParam.put("batchno", manuDate.ManufacturingDate);
                            /*未修改 使用的是 购买数量*/
                            subParam.put("StockNum", manuDate.loc_buy);
                            subParam.put("Type", "APP");
                            paramList.add(subParam);
                        }
                    }
                }
            }
        }
        // The batch check runs only for type 1 orders that have at least one dated row. For
        // example, a type 3 order, or a type 1 order whose rows all lack dates, goes straight to
        // audit.
        if (paramList.size() == 0 || type != 1) {
            /*直接进行审核*/
            audit();
        } else {
            /*配送中心单据先校验批号*/
            BaseUploadDataModel dataModel = new BaseUploadDataModel();
            // Upload_PDA_ScanMateriebatch checks the collected batch rows before any audit request
            // is sent.
            dataModel.setMethodName("Upload_PDA_ScanMateriebatch");
            dataModel.setParams(paramList);
            uploadReqModel.getUploadData().add(dataModel);
            String bodyValue = new GsonBuilder().create().toJson(uploadReqModel);
            Log.i("ok", "bodyValue:" + bodyValue);
            DMSAsynTask.create(PsglDetailAct.this).addLoginComm().setParameter(uploadURL).setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void doInBackground(DataResult dataResult) {
                }

                @Override
                public void processing(DataResult paramDataResult) {
                    if (paramDataResult.isResult()) {
                        Type type = new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType();
                        DMSGlobalService.jsonToObj(paramDataResult, type);
                        BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) paramDataResult.getDatas();
                        // A rejected check does not stop here: its message goes to auditPreDialog,
                        // where the user may still continue to audit.
                        if (!paramDataResult.isResult2()) {
                            auditPreDialog(paramDataResult.getInfo());
                        } else {
                            /*批号信息校验通过*/
                            if (baseResModel.isResult()) {
                                // Only a fully successful check leads to the audit. A parsed
                                // failure only shows a toast.
                                PsglDetailAct.this.audit();
                            } else {
                                /*如果返回结果是失败则跳出*/
                                DialogUtil.showToast(baseResModel.getErrorMsg());
                            }
                        }
                    } else {
                        DialogUtil.showToast(paramDataResult.getInfo());
                    }
                }
            }).execute("");
        }
    }


    /**
     * 审核前提示 点击取消则关闭提示 点击继续则继续审核
     * @param info 提示内容
     */
    private void auditPreDialog(String info) {
        // Dialog shown after a failed batch check. Cancel just closes it, and "继续" closes it and
        // calls audit, so auditing can go ahead despite the message.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = View.inflate(this, R.layout.shrew_exit_dialog, null);
        builder.setView(dialogView);
        // Back or an outside tap also closes the dialog, which behaves like cancel and does not
        // audit.
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        final TextView tvContent = (TextView) dialogView.findViewById(R.id.tvContent);
        tvContent.setText(StrUtil.nullToStr(info));
        dialog.show();
        final TextView btnCancel = (TextView) dialogView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        final TextView btnOk = (TextView) dialogView.findViewById(R.id.btn_ok);
        btnOk.setText("继续");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                /*继续审核*/
                audit();
            }
        });
    }

    /*接口类*/
    public interface OnItemClickContentListener {
        void onItemClick(OrderRecycleAdapter.ContentViewHolder holder);

        void onItemLongClick(OrderRecycleAdapter.ContentViewHolder holder);
    }

    /**
     * 订单适配器
     */
    private class OrderRecycleAdapter extends RecyclerView.Adapter<OrderRecycleAdapter.ContentViewHolder> {
        /**
         * The same list object as the activity's orderList, so clear/addAll there followed by
         * notifyDataSetChanged is all a refresh needs.
         */
        private List<SFAOrderHeader> mOrderList;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public OrderRecycleAdapter(List<SFAOrderHeader> list) {
            this.mOrderList = list;
        }

        public List<SFAOrderHeader> getmOrderList() {
            return mOrderList;
        }

        public void setmOrderList(List<SFAOrderHeader> mOrderList) {
            this.mOrderList = mOrderList;
        }

        /*设置item可以点击*/
        public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
            mOnRecyclerViewItemClickListener = onItemClickListener;
        }

        /*创建ViewHolder*/
        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row does not use layout parameters from the
            // RecyclerView.
            View view = View.inflate(activity, R.layout.common_order_item, null);
            return new ContentViewHolder(view);
        }

        /*数据*/
        @Override
        public void onBindViewHolder(ContentViewHolder holder, int position) {
            // Captured as final because the batch-button click below opens that row's own header.
            final SFAOrderHeader data = mOrderList.get(position);
            holder.tvCustName.setText(StrUtil.nullToStr(data.getName()));
            holder.tvOrderCode.setText(StrUtil.nullToStr(data.getOrderNo()));
            DMSImg.create().loadImage(activity, holder.ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), StrUtil.nullToStr(data.getBigIcon()));
            /*订单类型*/
            switch (StrUtil.nullToStr(data.getSaleSourceID())) {
                case "21":/*普通销售退货单*/
                    holder.tvOrderType.setText("普通销售退货单");
                    break;
                case "24":/*手机退货单*/
                    holder.tvOrderType.setText("手机退货单");
                    break;
                case "19":/*B2B订单*/
                    holder.tvOrderType.setText("B2B订单");
                    break;
                case "10":/*EPM-SFA*/
                    holder.tvOrderType.setText("EPM-SFA");
                    break;
                case "9":/*EPM-B2B*/
                    holder.tvOrderType.setText("EPM-B2B");
                    break;
                case "7":/*EPM订单*/
                    holder.tvOrderType.setText("EPM订单");
                    break;
                case "6":/*微信订单*/
                    holder.tvOrderType.setText("微信订单");
                    break;
                case "5":/*车销订单*/
                    holder.tvOrderType.setText("车销订单");
                    break;
                case "4":/*手机订单*/
                    holder.tvOrderType.setText("手机订单");
                    break;
                case "1":/*普通销售订单*/
                case "0":/*普通销售订单*/
                    holder.tvOrderType.setText("普通销售订单");
                    break;
                default:
                    holder.tvOrderType.setText("其他类型");
                    break;
            }
            /*打印次数*/
            if (data.getPrintnums() == null || data.getPrintnums().length() == 0 || "0".equals(data.getPrintnums())) {
                /*未打印*/
                holder.tvPrintNum.setTextColor(getResources().getColor(R.color.color_label_gray));
                holder.tvPrintNum.setText("未打印");
                holder.tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray1));
            } else {/*打印*/
                holder.tvPrintNum.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue1));
                holder.tvPrintNum.setText("已打印" + data.getPrintnums() + "次");
            }
            holder.tvMaterNum.setText(StrUtil.nullToStr(data.getProductNum()));
            holder.tvMaterTotal.setText(StrUtil.nullToStr(data.getQTY()));
            holder.tvMaterAmount.setText("¥" + StrUtil.num2thousand00(data.getTotalPrice()));
            holder.tvOrderUser.setText("");
            holder.tvOrderTime.setText(StrUtil.nullToStr(data.getOrderDate()));
            // The batch entry is shown only for orders flagged "1", matching the orders
            // getMgInitData asks about.
            if (data.isMgmtBatch.equals("1")) {
                holder.line_manage.setVisibility(View.VISIBLE);
            } else {
                holder.line_manage.setVisibility(View.GONE);
            }
            holder.line_manage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the batch screen read-only (editFlag false) with the header and the
                    // activity's type. Request code 2014 is not handled in onActivityResult here.
                    Intent intent = new Intent(activity, PsglManageBatchAct.class);
                    intent.putExtra("orderData", data);
                    intent.putExtra("type",type);
                    intent.putExtra("editFlag", false);
                    startActivityForResult(intent, 2014);
                }
            });
            // Click listeners are reattached on every bind, so a recycled row never keeps a stale
            // handler.
            setOnListtener(holder);
        }

        /*添加了点击事件*/
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            // Nothing is attached when no listener is set. setListener sets one during initView,
            // before any row is bound.
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured at bind time, so
                        // it stays correct after items move.
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, position);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, position);
                        // Returning true consumes the long press so it does not also trigger the
                        // normal click.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so the count follows orderList directly.
            return mOrderList.size();
        }


        /**
         * 普通订单ViewHolder类(内部类)
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            /*普通订单信息*/
            public TextView tvCustName;//客户名称
            public TextView tvOrderCode;//订单编号
            public TextView tvPrintNum;//打印次数
            public TextView tvOrderType;//订单类型
            public TextView tvOrderTime;//下单时间
            public TextView tvOrderUser;//下单人
            public TextView tvMaterNum;//商品种类
            public TextView tvMaterTotal;//商品总数量
            public TextView tvMaterAmount;//订单总额
            public ImageView ivCustIcon;//客户图片
            public LinearLayout line_manage;//批号管理

            /**
             * Looks up each row view once per holder so binding does not repeat findViewById.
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
                line_manage = (LinearLayout) itemView.findViewById(R.id.line_manage);
            }

        }
    }

    /**
     * 输入作废处理
     */
    private void showInvalidDialog() {
        // Dialog that asks for a void reason. A non-empty reason closes it and calls invalid(1,
        // reason), and cancel or back just closes it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(PsglDetailAct.this);
        final AlertDialog dialog;
        final View alterDialogView = View.inflate(PsglDetailAct.this,
                R.layout.approve_dialog, null);
        /*给AlertDialog 设置一个View*/
        builder.setView(alterDialogView);
        /*返回键可以取消*/
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.show();
        final TextView tvTitle = (TextView) alterDialogView
                .findViewById(R.id.tvTitle);
        tvTitle.setText("作废原因");
        final EditText etComments = (EditText) alterDialogView
                .findViewById(R.id.etComments);
        etComments.setHint("请输入");
        final TextView tvCancel = (TextView) alterDialogView
                .findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        final TextView tvSure = (TextView) alterDialogView
                .findViewById(R.id.tvSure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = etComments.getText().toString();
                // TextUtils.isEmpty rejects only null or zero length. The dialog stays open so the
                // user can type a reason.
                if (TextUtils.isEmpty(msg)) {
                    DialogUtil.showToast("作废原因不能为空");
                    return;
                }
                // The dialog is closed before the request starts. A failed void only shows a
                // toast, so the reason has to be typed again to retry.
                dialog.cancel();
                /*作废 原因*/
                invalid(1, msg);
            }
        });
    }

}
