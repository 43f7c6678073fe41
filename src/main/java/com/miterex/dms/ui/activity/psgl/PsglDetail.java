/*
 * Shows one delivery order's header and the sales orders assigned to it, and lets the user edit,
 * audit, delete or void it depending on its status. onCreateView reads the arguments, binds views
 * in initView, starts the download in initData and wires the buttons in setListener. The download
 * callback later fills the header, swaps in a new OrderRecycleAdapter over the returned line list
 * and copies over the item click listener that setListener put on the first adapter. Audit, delete
 * and void each post one upload item keyed by DeliveryID and close the page with result -1
 * (Activity.RESULT_OK) on success.
 */
package com.miterex.dms.ui.activity.psgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.common.OrderDetailMain;
import com.miterex.dms.ui.activity.visit.CalcuNumMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 配送管理-配送单详情
 */

public class PsglDetail extends BaseFragment{
    /**
     * Inflated only on the first onCreateView and kept for later ones, so the same view tree is
     * handed back after the fragment's view is recreated.
     */
    private View root;

    private RecyclerView recyclerView;
    /**
     * Replaced after every successful download. The item click listener lives on the adapter
     * instance, so it must be copied from the old adapter to the new one or rows stop responding
     * to taps.
     */
    private OrderRecycleAdapter adapter;
    /* 订单列表 */
    private ArrayList<SFAOrderHeader> orderList;

    private String DeliveryID;//配送单ID
    /**
     * When true, onDestroyView switches the status bar to mode 2 on leaving; when false the mode
     * set in onActivityCreated is left in place.
     */
    private boolean isWhite;
    /**
     * When true, back() closes with result -1 instead of the base class's default back handling.
     */
    private boolean isAdd;
    /**
     * Read once from the arguments and never changed here. Each successful action closes the page,
     * so the value never has to follow the server after an audit, delete or void.
     */
    private int status;//状态
    /**
     * Forwarded to PsglEdit unchanged and mapped to the txtTop code for CalcuNumMain: 1 gives 10,
     * any other value gives 11.
     */
    private int type;
    /**
     * tvEdit is the header's txtTop2 view. It is labelled and shown only for saved orders, in
     * initData's callback.
     */
    private TextView tvEdit,tvNo,tvVech,tvDriver,tvPorter, tvDate, tvRemark, tvOrderNum;
    private ImageView ivOrderState;
    private LinearLayout llContent, llCalcu, llBottom;
    /**
     * Bottom actions. Delete and audit appear only for status 1; void appears for any status other
     * than 1 and 9.
     */
    private TextView tvDelete,tvInvalid,tvAudit;
    /**
     * The page name is the simple class name, PsglDetail.
     */
    public PsglDetail(){
        setPageName(getClass().getSimpleName());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent. A reused root must therefore be removed from the
        // container it was last attached to before it is returned again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.psgl_detail_main, null);
        }else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // The empty listener makes the root clickable. Taps on blank areas are then consumed by
        // this page instead of passing to views underneath it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        setBtnBack(root);
        TextView txtTop= (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.psxq);//配送详情
        // getArguments() must not be null or this line throws. Missing keys yield false, null or
        // 0, so a missing deliveryId sends a null DeliveryID in every request.
        isWhite = getArguments().getBoolean("isWhite");
        DeliveryID = getArguments().getString("deliveryId");
        status = getArguments().getInt("status");
        type = getArguments().getInt("type");
        isAdd = getArguments().getBoolean("isAdd");
        // A fresh empty list and adapter are built on each view creation. This gives setListener
        // an adapter to attach the item listener to before the download replaces both.
        orderList = new ArrayList<>();
        adapter = new OrderRecycleAdapter(orderList);
        // The order matters. initView binds the views that setListener and the download callback
        // touch. The callback copies whatever listener the old adapter holds at that moment, so
        // rows are clickable only if setListener has run before the response is handled.
        initView();
        initData();
        setListener();
        return root;
    }

    private void initView() {
        llContent = (LinearLayout) root.findViewById(R.id.llContent);
        tvNo = (TextView) root.findViewById(R.id.tvNo);
        ivOrderState = (ImageView) root.findViewById(R.id.ivOrderState);
        // Only statuses 1, 2, 3, 4 and 9 have an icon. Any other value keeps whatever image the
        // layout declares.
        switch (status) {
            case 9://失效
                ivOrderState.setImageResource(R.drawable.icon_state_invalid);
                break;
            case 1://保存
                ivOrderState.setImageResource(R.drawable.icon_state_save);
                break;
            case 2://待配送
                ivOrderState.setImageResource(R.drawable.icon_state_dps);
                break;
            case 3://配送中
                ivOrderState.setImageResource(R.drawable.icon_state_psz);
                break;
            case 4://已配送
                ivOrderState.setImageResource(R.drawable.icon_state_yps);
                break;
            default:
                break;
        }
        tvVech = (TextView) root.findViewById(R.id.tvVech);
        tvDriver = (TextView) root.findViewById(R.id.tvDriver);
        tvPorter = (TextView) root.findViewById(R.id.tvPorter);
        tvDate = (TextView) root.findViewById(R.id.tvDate);
        tvRemark = (TextView) root.findViewById(R.id.tvRemark);
        tvOrderNum = (TextView) root.findViewById(R.id.tvOrderNum);
        llCalcu = (LinearLayout) root.findViewById(R.id.llCalcu);
        llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
        tvDelete = (TextView) root.findViewById(R.id.tvDelete);
        tvInvalid = (TextView) root.findViewById(R.id.tvInvalid);
        tvAudit = (TextView) root.findViewById(R.id.tvAudit);
        tvEdit = (TextView) root.findViewById(R.id.txtTop2);

        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        // A vertical, non-reversed list; the adapter is attached only later, when the download
        // succeeds.
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

    }

    /**
     * Requests the head table and the line table in one download call, each filtered by the same
     * DeliveryID. The parsed BaseModel then exposes one list per table name.
     */
    private void initData() {
        final String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel tableHead = new TableModel("SFA_SyncDown_TMS_Delivery_Order_Detail_PS");
        tableHead.addParams("DeliveryID",DeliveryID);
        TableModel tableLine = new TableModel("SFA_SyncDown_TMS_Delivery_Order_Line_PS");
        tableLine.addParams("DeliveryID",DeliveryID);
        // Both table requests are wrapped in a single login-tagged request body, which Gson turns
        // into the JSON posted to the download URL.
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableHead, tableLine});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        // Three checks in turn: the request itself (isResult), the result after
                        // jsonToObj parses the body as BaseResModel<BaseModel> (isResult2), then
                        // the server's own result flag. The first two failures toast dataResult's
                        // info and the last toasts the server's error message. In each failure
                        // case llContent, the buttons and the list are left untouched.
                        if(dataResult.isResult()){
                            Type dm_RspModelhType = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
                            DMSGlobalService.jsonToObj(dataResult,dm_RspModelhType);
                            BaseResModel dm_RspModel = (BaseResModel)dataResult.getDatas();
                            if(dataResult.isResult2()){
                                if(dm_RspModel.isResult()){
                                    llContent.setVisibility(View.VISIBLE);
                                    // The button layout is chosen from the status passed in, not
                                    // from anything in the response. The status 1 branch also
                                    // re-applies the save icon that initView has already set.
                                    if (status == 1) {//保存
                                        tvEdit.setText("编辑");
                                        tvEdit.setVisibility(View.VISIBLE);
                                        llBottom.setVisibility(View.VISIBLE);
                                        tvDelete.setVisibility(View.VISIBLE);
                                        tvInvalid.setVisibility(View.GONE);
                                        tvAudit.setVisibility(View.VISIBLE);
                                        ivOrderState.setImageResource(R.drawable.icon_state_save);
                                    } else if (status == 9) {//失效
                                        tvEdit.setVisibility(View.GONE);
                                        llBottom.setVisibility(View.GONE);
                                    } else {//其他状态
                                        tvEdit.setVisibility(View.GONE);
                                        llBottom.setVisibility(View.VISIBLE);
                                        tvDelete.setVisibility(View.GONE);
                                        tvInvalid.setVisibility(View.VISIBLE);
                                        tvAudit.setVisibility(View.GONE);
                                    }
                                    // getData is typed raw here, so this cast depends on jsonToObj
                                    // having parsed with the BaseResModel<BaseModel> type built
                                    // above.
                                    BaseModel baseModel = (BaseModel)dm_RspModel.getData();
                                    List<DeliveryOrderHead> headList = baseModel.getSFA_SyncDown_TMS_Delivery_Order_Detail_PS();
                                    // The field is replaced by the server's list, which may be
                                    // null. The item click handler and llCalcu read this field, so
                                    // they index the same list the new adapter displays.
                                    orderList = (ArrayList<SFAOrderHeader>)baseModel.getSFA_SyncDown_TMS_Delivery_Order_Line_PS();
                                    // Only the first head row is displayed. A null or empty head
                                    // list leaves every header text view as it was.
                                    if (headList != null && headList.size() >0) {
                                        DeliveryOrderHead head = headList.get(0);
                                        tvNo.setText(StrUtil.nullToStr(head.DeliveryCode));
                                        tvVech.setText(StrUtil.nullToStr(head.VehName));
                                        tvDriver.setText(StrUtil.nullToStr(head.Name));
                                        tvPorter.setText(StrUtil.nullToStr(head.removerName));
                                        tvDate.setText(StrUtil.nullToStr(head.DeliveryDate));
                                        tvRemark.setText(StrUtil.nullToStr(head.Remark));
                                    }
                                    // The count is written only for a non-empty list. With zero
                                    // orders or a null list, tvOrderNum keeps its previous text.
                                    if (orderList != null && orderList.size() > 0) {
                                        tvOrderNum.setText(StrUtil.nullToStr(orderList.size()));
                                    }
                                    // 新适配器沿用已设置的点击监听
                                    OnRecyclerViewItemClickListener itemClickListener = adapter.mOnRecyclerViewItemClickListener;
                                    // The adapter accepts a null list; getItemCount then reports
                                    // zero rows.
                                    adapter = new OrderRecycleAdapter(orderList);
                                    adapter.setOnItemClickListener(itemClickListener);
                                    recyclerView.setAdapter(adapter);
                                }else{
                                    DialogUtil.showToast(dm_RspModel.getErrorMsg());
                                }
                            }else{
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        }else{
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                })
                .execute("");
    }

    /**
     * Attaches handlers to the top edit label, the llCalcu row, the three bottom actions and the
     * list items. Each handler reads the current DeliveryID, type and orderList fields at click
     * time, not their values at wiring time.
     */
    private void setListener() {
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PsglEdit pg = new PsglEdit();
                Bundle bundle = new Bundle();
                bundle.putString("deliveryID", DeliveryID);
                bundle.putInt("type", type);
                // Request code 1225 is the one onActivityResult checks, to close this page after a
                // successful edit.
                openPageForResult(pg, bundle, 1225);
            }
        });
        llCalcu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalcuNumMain calcuNumMain = new CalcuNumMain();
                Bundle bundle = new Bundle();
                // With no orders the bundle carries no orderIdList key at all, not an empty list.
                // For example, three orders give a three-element list of their order IDs in list
                // order.
                if (orderList != null && orderList.size() > 0) {
                    ArrayList<String> orderIdList = new ArrayList<>();
                    for (int i = 0; i < orderList.size(); i++) {
                        orderIdList.add(orderList.get(i).getOrderID());
                    }
                    bundle.putSerializable("orderIdList", orderIdList);
                }
                // Example: type 1 sends txtTop 10; type 0 or 2 sends 11.
                bundle.putInt("txtTop", type == 1 ? 10 : 11);
                // Request code 100 has no branch in onActivityResult here, so returning from
                // CalcuNumMain only reaches the superclass.
                openPageForResult(calcuNumMain, bundle, 100);
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
        tvAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audit();
            }
        });
        tvInvalid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Void is the only action behind a confirmation dialog; delete and audit call the
                // server straight away. The dialog can be dismissed by back or an outside tap
                // because it is cancelable.
                final AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                final View dialogView = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                builder.setView(dialogView);
                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                dialog.show();
                TextView contentText = (TextView) dialogView.findViewById(R.id.tvContent);
                contentText.setText("是否强制作废？");
                TextView okBtn = (TextView) dialogView.findViewById(R.id.btn_ok);
                TextView cancelBtn = (TextView) dialogView.findViewById(R.id.btn_cancel);
                okBtn.setText("确定");
                cancelBtn.setText("取消");
                //确认
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is cancelled first, and invalid() then starts the reversal
                        // request. Cancel only closes the dialog and sends nothing.
                        dialog.cancel();
                        invalid();
                    }
                });

                //取消
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
            }
        });
        // Installed on the initial adapter. initData's callback reads it from there and sets it on
        // each replacement adapter, which is how the rows returned by the server become clickable.
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is the holder's layout position at click time, used as an index into
                // the current orderList field.
                SFAOrderHeader sfaOrderHeader = orderList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("no", sfaOrderHeader.getOrderID());
                // The order detail page receives the order ID under the key no, header code 1 and
                // isBtnGone set to true.
                bundle.putInt("txtTop", 1);
                bundle.putBoolean("isBtnGone", true);
                OrderDetailMain orderDetailMain = new OrderDetailMain();
                openPage(orderDetailMain, bundle);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Builds one upload item, method TMS_Delivery_order_PsShenHe, whose only parameter map is
     * {"DeliveryID": id}. It posts the item to the upload URL and handles the reply with the same
     * three checks as initData.
     */
    private void audit() {
        BaseUploadReqModel<HashMap<String, String>> uploadReqModel = new BaseUploadReqModel<>();
        List<HashMap<String, String>> arrayList = new ArrayList<>();
        HashMap<String, String> txtjson = new HashMap<>();
        txtjson.put("DeliveryID", DeliveryID);
        arrayList.add(txtjson);
        BaseUploadDataModel<HashMap<String,String>> uploadItem = new BaseUploadDataModel<>();
        uploadItem.setMethodName("TMS_Delivery_order_PsShenHe");
        uploadItem.setParams(arrayList);
        // Example: DeliveryID D1 makes the params list [{"DeliveryID":"D1"}], the single entry in
        // the upload data list.
        uploadReqModel.getUploadData().add(uploadItem);

        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(uploadReqModel);
        Log.i("ok", "bodyValue:" + bodyValue);
        final String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if(dataResult.isResult()){
                            Type dm_submitType = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
                            DMSGlobalService.jsonToObj(dataResult,dm_submitType);
                            BaseResModel submitModel = (BaseResModel)dataResult.getDatas();
                            if(dataResult.isResult2()){
                                if(submitModel.isResult()){
                                    Toast.makeText(manageActivity, "审核成功", Toast.LENGTH_SHORT).show();
                                    // -1 is the value of Activity.RESULT_OK, so the page that
                                    // opened this one is told the order changed.
                                    finishFragmentWhitReslut(-1, null);
                                }else{
                                    DialogUtil.showToast( submitModel.getErrorMsg());
                                }
                            }else{
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        }else{
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * Same request shape and reply handling as audit(). Only the method name
     * TMS_Delivery_order_delete and the success toast differ; success also closes the page with
     * -1.
     */
    private void delete() {
        BaseUploadReqModel<HashMap<String, String>> uploadReqModel = new BaseUploadReqModel<>();
        List<HashMap<String, String>> arrayList = new ArrayList<>();
        HashMap<String, String> txtjson = new HashMap<>();
        txtjson.put("DeliveryID", DeliveryID);
        arrayList.add(txtjson);
        BaseUploadDataModel<HashMap<String,String>> uploadItem = new BaseUploadDataModel<>();
        uploadItem.setMethodName("TMS_Delivery_order_delete");
        uploadItem.setParams(arrayList);
        uploadReqModel.getUploadData().add(uploadItem);

        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(uploadReqModel);
        Log.i("ok", "bodyValue:" + bodyValue);
        final String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if(dataResult.isResult()){
                            Type dm_submitType = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
                            DMSGlobalService.jsonToObj(dataResult,dm_submitType);
                            BaseResModel submitModel = (BaseResModel)dataResult.getDatas();
                            if(dataResult.isResult2()){
                                if(submitModel.isResult()){
                                    Toast.makeText(manageActivity, "删除成功", Toast.LENGTH_SHORT).show();
                                    finishFragmentWhitReslut(-1, null);
                                }else{
                                    DialogUtil.showToast( submitModel.getErrorMsg());
                                }
                            }else{
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        }else{
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * Same request shape and reply handling as audit(), with method TMS_Delivery_order_Reversal.
     * It runs only from the void dialog's confirm button.
     */
    private void invalid() {
        BaseUploadReqModel<HashMap<String, String>> uploadReqModel = new BaseUploadReqModel<>();
        List<HashMap<String, String>> arrayList = new ArrayList<>();
        HashMap<String, String> txtjson = new HashMap<>();
        txtjson.put("DeliveryID", DeliveryID);
        arrayList.add(txtjson);
        BaseUploadDataModel<HashMap<String,String>> uploadItem = new BaseUploadDataModel<>();
        uploadItem.setMethodName("TMS_Delivery_order_Reversal");
        uploadItem.setParams(arrayList);
        uploadReqModel.getUploadData().add(uploadItem);

        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(uploadReqModel);
        Log.i("ok", "bodyValue:" + bodyValue);
        final String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if(dataResult.isResult()){
                            Type dm_submitType = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
                            DMSGlobalService.jsonToObj(dataResult,dm_submitType);
                            BaseResModel submitModel = (BaseResModel)dataResult.getDatas();
                            if(dataResult.isResult2()){
                                if(submitModel.isResult()){
                                    Toast.makeText(manageActivity, "作废成功", Toast.LENGTH_SHORT).show();
                                    finishFragmentWhitReslut(-1, null);
                                }else{
                                    DialogUtil.showToast( submitModel.getErrorMsg());
                                }
                            }else{
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        }else{
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful edit closes this detail page with RESULT_OK, so the opener refreshes
        // instead of this page reloading itself. Any other request code or result is ignored here.
        if (requestCode == 1225 && resultCode == Activity.RESULT_OK) {
            finishFragmentWhitReslut(Activity.RESULT_OK, null);
        }
        // The superclass is still called for every result, after the close above has been
        // requested.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void back() {
        // An order reached right after being added closes with result -1 on back, the same as
        // after a successful action. Other entries use the base back behaviour.
        if (isAdd) {
            finishFragmentWhitReslut(-1, null);
        } else {
            super.back();
        }
    }

    /**
     * Binds each SFAOrderHeader to a common order item row. It holds an optional click listener
     * that is applied to every bound row.
     */
    private class OrderRecycleAdapter extends RecyclerView.Adapter<OrderRecycleAdapter.ContentViewHolder> {

        private List<SFAOrderHeader> mOrderList;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public OrderRecycleAdapter(List<SFAOrderHeader> orderList) {
            this.mOrderList = orderList;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so any layout parameters on the item layout's root
            // element are not applied.
            View view = View.inflate(manageActivity,R.layout.common_order_item,null);
            return new ContentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {
            // position comes from RecyclerView and is always below getItemCount, so a null list
            // never reaches this line.
            SFAOrderHeader orderHeader = mOrderList.get(position);
            holder.tvCustName.setText(StrUtil.nullToStr(orderHeader.getName()));
            holder.tvOrderCode.setText(StrUtil.nullToStr(orderHeader.getOrderNo()));
            DMSImg.create().loadImage(manageActivity, holder.ivCustIcon, R.drawable.tupian,
                    DMSImg.getImgUrlPath(), StrUtil.nullToStr(orderHeader.getBigIcon()));
            // Source codes are compared as strings after nullToStr. "1" and "0" both show the
            // ordinary sales label, and null or any unlisted code such as "2" falls to the default
            // label.
            switch (StrUtil.nullToStr(orderHeader.getSaleSourceID())) {
                case "1":
                    holder.tvOrderType.setText("普通销售订单");
                    break;
                case "4":
                    holder.tvOrderType.setText("手机订单");
                    break;
                case "5":
                    holder.tvOrderType.setText("车销订单");
                    break;
                case "6":
                    holder.tvOrderType.setText("微信订单");
                    break;
                case "7":
                    holder.tvOrderType.setText("EPM订单");
                    break;
                case "19":
                    holder.tvOrderType.setText("B2B订单");
                    break;
                case "9":
                    holder.tvOrderType.setText("EPM-B2B");
                    break;
                case "10":
                    holder.tvOrderType.setText("EPM-SFA");
                    break;
                case "0":
                    holder.tvOrderType.setText("普通销售订单");
                    break;
                default:
                    holder.tvOrderType.setText("其他类型");
                    break;
            }
            // Counted as printed only when the count string is non-null, non-empty and not "0".
            // For example, "3" shows 已打印3次 in blue, while null, "" or "0" show 未打印 in grey.
            if (orderHeader.getPrintnums() != null && orderHeader.getPrintnums().length() != 0 && !"0".equals(orderHeader.getPrintnums())) {//已经打印
                // getResources() needs the fragment to be attached, so rows can only be bound
                // while this page is attached.
                holder.tvPrintNum.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue1));
                holder.tvPrintNum.setText("已打印" + orderHeader.getPrintnums() + "次");
            } else {//未打印
                holder.tvPrintNum.setTextColor(getResources().getColor(R.color.color_label_gray));
                holder.tvPrintNum.setText("未打印");
                holder.tvPrintNum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray1));
            }

            holder.tvMaterNum.setText(StrUtil.nullToStr(orderHeader.getProductNum()));
            holder.tvMaterTotal.setText(StrUtil.nullToStr(orderHeader.getQTY()));
            // The total price is concatenated as is, with no formatting or null handling, after
            // the currency sign.
            holder.tvMaterAmount.setText("¥" + orderHeader.getTotalPrice());

            // The order user is cleared on every bind, so a recycled row never shows text left
            // from another order.
            holder.tvOrderUser.setText("");
            holder.tvOrderTime.setText(StrUtil.nullToStr(orderHeader.getOrderDate()));

            // Listeners are reattached on every bind, replacing the ones from the row's previous
            // order.
            setOnListtener(holder);
        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            // With no listener set, rows get no click or long-click handlers at all.
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The layout position is read at click time rather than captured at bind
                        // time, so the index matches the row's current place in the list.
                        int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, layoutPosition);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
                        // Returning true consumes the long press, so no ordinary click fires after
                        // it.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of throwing.
            return mOrderList == null ? 0 : mOrderList.size();
        }

        /**
         * Looks up each row's views once when the holder is created, so onBindViewHolder only sets
         * values.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {

            public TextView tvCustName;
            public TextView tvOrderCode;
            public ImageView ivCustIcon;
            public TextView tvOrderType;
            public TextView tvPrintNum;
            public TextView tvMaterNum;
            public TextView tvMaterTotal;
            public TextView tvMaterAmount;
            public TextView tvOrderUser;
            public TextView tvOrderTime;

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
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets status bar mode 1 whenever the hosting activity is created for this fragment;
        // onDestroyView restores mode 2 only when isWhite is true.
        Utils.initStatusBar(manageActivity, 1, false);
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, while manageActivity is still available to the status
        // bar utility.
        if (isWhite) {
            Utils.initStatusBar(manageActivity, 2, false);
        }
        super.onDestroyView();
    }

    public interface OnItemClickContentListener {
        void onItemClick(OrderRecycleAdapter.ContentViewHolder holder);
        void onItemLongClick(OrderRecycleAdapter.ContentViewHolder holder);
    }

}
