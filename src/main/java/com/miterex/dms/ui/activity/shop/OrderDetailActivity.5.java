package com.miterex.dms.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.AttachmentModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.Data.Order;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.activity.spgl.HisApplyMainAct;
import com.miterex.dms.ui.activity.zhifu.LjskAct;
import com.miterex.dms.ui.activity.zhifu.PayMainAct;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.PhoneUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends HzBaseActivity{
    private ListView listView;
    private String mOrderID;
    private TextView btn1_0;
    private TextView btn1;
    private TextView btn2;
    private TextView btn3;
    private TextView btn4;
    private ImageView ivCall;
    private TextView tvOpen;
    private ImageView ivOpen;
    private LinearLayout llOpen;
    private TextView tvRight,btn0;
    private boolean isOpen=true;
    private TextView btnReject,btnAgree,btnOverrule;
    private LinearLayout llB2BInfo;
    private SFA_Order_Header_Detail headData;
    private List<AttachmentModel> attachList;
    private int txtTop;
    private boolean isApprove;
    private int applyType;
    private boolean isResult;
    private MyGridView gvSqPic;
    private CustomerData customer;
    private boolean isAPPAllowToPay;
    private boolean flowUseFlag;
    /**
     * Wires all click handlers. Most of them read headData at tap time, so headData must be set
     * before the user can tap.
     */
    private void listener(){
        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(headData.contactmobile)){
                    PhoneUtil.callPhone(OrderDetailActivity.this,headData.contactmobile);
                }else{
                    DialogUtil.showToast("电话号码为空");
                }
            }
        });
        // Applies the initial isOpen state. The toggle below repeats the same two branches, so
        // both must change together.
        if(isOpen){
            tvOpen.setText("收起");
            ivOpen.setImageResource(R.drawable.arrow_up1);
            listView.setVisibility(View.VISIBLE);
        }else{
            tvOpen.setText("展开");
            ivOpen.setImageResource(R.drawable.arrow_down1);
            listView.setVisibility(View.GONE);
        }
        llOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, so the branch below shows the new state.
                isOpen=!isOpen;
                if(isOpen){
                    tvOpen.setText("收起");
                    ivOpen.setImageResource(R.drawable.arrow_up1);
                    listView.setVisibility(View.VISIBLE);
                }else{
                    tvOpen.setText("展开");
                    ivOpen.setImageResource(R.drawable.arrow_down1);
                    listView.setVisibility(View.GONE);
                }
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isApprove){
                    viewHisApply();
                }else{
                    // Outside approval mode, status 1 opens the editor and any other status calls
                    // initData(1,2).
                    if(headData.getStatus()==1){
                        goEdit();
                    }else{
                        initData(1,2);
                    }
                }
            }
        });
        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Revoke runs only for status 1 and sends type 3 with an empty reason.
                if(headData.getStatus()==1) {
                    revokeOrder(3,"");
                }
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btn1 has two roles. It pays when isResult is set and txtTop is 4, 5, 8 or 9, the
                // same set showInvalidDialog routes to invalidOrder. Otherwise it opens
                // invalidation with type 1 for status 1 and type 2 for any other status.
                if(isResult&&(txtTop==4||txtTop==5||txtTop==8||txtTop==9)){
                    goPay();
                }else{
                    if(headData.getStatus()==1) {
                        showInvalidDialog(1);
                    }else{
                        showInvalidDialog(2);
                    }
                }
            }
        });
        btn1_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(headData.getStatus()==1) {
                    showInvalidDialog(1);
                }else{
                    showInvalidDialog(2);
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // txtTop 201 and 202 use the Qtcrk audit; every other value uses auditOrder.
                if(txtTop==201||txtTop==202){
                    auditQtcrkOrder();
                }else{
                    auditOrder();
                }
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                print();
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goEditTj();
            }
        });
        llB2BInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getB2BPayInfo();
            }
        });
        gvSqPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A tap with no attachments is ignored. The whole list is sent with the tapped
                // position, so grid positions must line up with attachList indexes.
                if(attachList!=null&&attachList.size()>0){
                    List<FKImgData> imagesList = new ArrayList<FKImgData>();
                    for(int i=0;i<attachList.size();i++){
                        AttachmentModel attachData=attachList.get(i);
                        FKImgData fkImgData = new FKImgData();
                        fkImgData.setPhotoUrl(attachData.attUrl);
                        imagesList.add(fkImgData);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imageList", (Serializable) imagesList);
                    bundle.putInt("currPosition", position);
                    Intent intent = new Intent(OrderDetailActivity.this, PictureGalleryMainAct.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With flowUseFlag set, approval decisions go through showInvalidFlowDialog with 1
                // for agree, 2 for reject and 3 for overrule. Without it, agree and reject use
                // dealApprove.
                if(flowUseFlag){
                    showInvalidFlowDialog(2);
                }else {
                    dealApprove(2);
                }
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(flowUseFlag){
                    showInvalidFlowDialog(1);
                }else {
                    dealApprove(1);
                }
            }
        });
        btnOverrule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overrule acts only when flowUseFlag is set.
                if(flowUseFlag){
                    showInvalidFlowDialog(3);
                }
            }
        });
    }

    /**
     * 作废确认
     */
    private void showInvalidDialog(int type){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view= View.inflate(this,R.layout.approve_dialog,null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        TextView tvTitle= (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("作废原因");
        final EditText etComments = (EditText) view.findViewById(R.id.etComments);
        etComments.setHint("请输入");
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        TextView tvSure = (TextView) view.findViewById(R.id.tvSure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content=etComments.getText().toString();
                // An empty reason keeps the dialog open. A non-empty one closes it before the
                // request starts.
                if(TextUtils.isEmpty(content)){
                    DialogUtil.showToast("作废原因不能为空");
                }else{
                    dialog.cancel();
                    // The reason is routed by txtTop first. Values 4, 5, 8 and 9 invalidate the
                    // order, and 201 and 202 invalidate the Qtcrk order. Only other values look at
                    // type.
                    if(txtTop==4||txtTop==5||txtTop==8||txtTop==9){
                        invalidOrder(content);
                    }else if(txtTop==201||txtTop==202){
                        invalidQtcrkOrder(content);
                    }else{
                        // Under flowUseFlag, a type 1 invalidation goes through flowRequest with
                        // code 4. Type 2, or any type without the flag, goes to revokeOrder with
                        // the entered reason.
                        if(flowUseFlag&&type==1){
                            flowRequest(4,content);
                        }else{
                            revokeOrder(type,content);
                        }
                    }

                }
            }
        });

    }


    /**
     * 更新消息状态
     */
    private void updateMsgState() {
        BaseUploadReqModel reqModel = new BaseUploadReqModel();
        List<Map<String, Object>> listParam = new ArrayList<>();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("applyid", StrUtil.nullToStr(mOrderID));
        // This sends the applyType field, whereas goDealApply sends headData.ApplyType.
        paramMap.put("applyType", applyType);
        listParam.add(paramMap);
        BaseUploadDataModel uploadDataModel = new BaseUploadDataModel();
        uploadDataModel.setMethodName("Update_Approvers_Status");
        uploadDataModel.setParams(listParam);
        reqModel.getUploadData().add(uploadDataModel);

        String requestJson = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + requestJson);
        String host = DMSGlobalService.getAPIPageUpload(this);

        DMSAsynTask asynTask = DMSAsynTask.create(this);
        asynTask.setShow(false);
        asynTask.addLoginComm().setParameter(host).setParameterBody(requestJson)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            // jsonToObj must run before getDatas, which is then read back as the
                            // parsed BaseResModel.
                            DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel mBaseResModel = (BaseResModel) dataResult.getDatas();
                            // Success needs all three checks: the transport result, isResult2, and
                            // the model's own result. Each failing level shows its own message.
                            if (dataResult.isResult2()) {
                                if (mBaseResModel.isResult()) {
                                    // Only a full success sets RESULT_OK, and the activity stays
                                    // open, unlike after goDealApply.
                                    setResult(RESULT_OK);
                                } else {
                                    DialogUtil.showToast(mBaseResModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }

                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }
                }).execute("");
    }

    /**
     * 查看审批历史
     */
    private void viewHisApply() {
        Bundle extras = new Bundle();
        Intent intent=new Intent(this, HisApplyMainAct.class);
        // Request code 1022 marks the return from the history screen.
        startActivityForResult(intent,1022);
    }
    /**
     * 处理审批
     */
    private void dealApprove(final int txtTop){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view= View.inflate(this,R.layout.approve_dialog,null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        TextView tvTitle= (TextView) view.findViewById(R.id.tvTitle);
        // The parameter shadows the txtTop field and holds the decision: 1 titles the dialog as
        // approval, and any other value as rejection.
        tvTitle.setText(txtTop ==1?"审批同意":"审批拒绝");
        final EditText etComments = (EditText) view.findViewById(R.id.etComments);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        TextView tvSure = (TextView) view.findViewById(R.id.tvSure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike invalidation, an empty comment is accepted and sent as is.
                dialog.cancel();
                String content=etComments.getText().toString();
                goDealApply(txtTop,content);
            }
        });

    }

    private void goDealApply(int status,String approveContent){
        BaseUploadReqModel reqModel = new BaseUploadReqModel();
        List<Map<String, Object>> listParam = new ArrayList<>();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("orderid", mOrderID);
        // The key goes into the JSON body exactly as spelled, so renaming it changes the request.
        paramMap.put("approveStauts", status);  //1 审批通过,2 审批拒绝
        paramMap.put("approveContent", approveContent);
        paramMap.put("applytype", headData.ApplyType);
        listParam.add(paramMap);
        BaseUploadDataModel uploadDataModel = new BaseUploadDataModel();
        uploadDataModel.setMethodName("Update_Sales_order_Approvers_AuditStatus");
        uploadDataModel.setParams(listParam);
        reqModel.getUploadData().add(uploadDataModel);

        String requestJson = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + requestJson);
        String host = DMSGlobalService.getAPIPageUpload(this);

        DMSAsynTask asynTask = DMSAsynTask.create(this);
        asynTask.addLoginComm().setParameter(host).setParameterBody(requestJson)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel mBaseResModel = (BaseResModel) dataResult.getDatas();
                            if (dataResult.isResult2()) {
                                if (mBaseResModel.isResult()) {
                                    // On success the caller gets RESULT_OK and this screen closes.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    DialogUtil.showToast(mBaseResModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }

                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }
                }).execute("");
    }

    private void goPay() {
        String host = DMSGlobalService.getAPIPageDownload(this);
        // Requests the SFAOrderID table for this order's GUID. The returned list is forwarded to
        // the payment screen as "orderList".
        TableModel tableModel = new TableModel("SFAOrderID").addParams("OrderGUID", headData.getOrderGUID());
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        String requestJson = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + requestJson);
        DMSAsynTask asynTask = DMSAsynTask.create(this);
        asynTask.addLoginComm().setParameter(host).setParameterBody(requestJson)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel mBaseResModel = (BaseResModel) dataResult.getDatas();
                            if (dataResult.isResult()) {
                                if (mBaseResModel.isResult()) {
                                    // getData is cast to BaseModel because jsonToObj above parsed
                                    // the body as BaseResModel<BaseModel>.
                                    List<Order> orderList=((BaseModel) mBaseResModel.getData()).getSFAOrderID();

                                    // The collection guard applies only when txtTop is 4. Without
                                    // isAPPAllowToPay, a negative total stops here: a total of
                                    // "-50.00" parses to -50.0 and shows the toast, while "120" or
                                    // any non-negative amount continues.
                                    if(txtTop==4&&!isAPPAllowToPay&&StrUtil.nullToDouble(headData.getTotalAmount())<0){
                                        DialogUtil.showToast("此用户无收款权限");
                                        return;
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putString("name", headData.settlecustomername);//客户名称
                                    bundle.putString("bianhao", headData.getCustomerCode());//客户编号
                                    bundle.putString("custoID", headData.settlecustomerid);//客户ID
                                    // This is today's date in yyyy-MM-dd format, not a date taken
                                    // from the order.
                                    bundle.putString("date", DateUtil.getDateStr("yyyy-MM-dd"));//日期
                                    bundle.putString("dizhi", headData.getAddress());//地址
                                    // The total is passed as the raw string, the same value the
                                    // guard above parsed.
                                    bundle.putString("jine", headData.getTotalAmount()); //金额
                                    bundle.putString("lxr", headData.getContactName());//联系人
                                    // The cast requires getSFAOrderID to return an ArrayList; any
                                    // other List type throws ClassCastException here.
                                    bundle.putSerializable("orderList", (ArrayList<Order>)orderList);//订单列表
                                    // txtTop 4 opens LjskAct. Every other value reaching here
                                    // opens PayMainAct, which also gets the customer and the total
                                    // again as "money". Both screens use request code 111.
                                    if(txtTop==4){
                                        Intent mIntent = new Intent(OrderDetailActivity.this, LjskAct.class);
                                        mIntent.putExtras(bundle);
                                        startActivityForResult(mIntent, 111);
                                    }else{
                                        bundle.putSerializable("customer", customer);
                                        bundle.putString("money", headData.getTotalAmount());
                                        Intent mIntent = new Intent(OrderDetailActivity.this, PayMainAct.class);
                                        mIntent.putExtras(bundle);
                                        startActivityForResult(mIntent, 111);
                                    }

                                } else {
                                    DialogUtil.showToast(mBaseResModel.getErrorMsg());
                                }
                            } else {

                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }

                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }
                }).execute("");
    }
}
