package com.miterex.dms.ui.activity.visit;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.MemoListModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.VisitHisModel;
import com.miterex.dms.model.VisitTaskModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.DividerView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one visit's customer header and its steps: a sign-in step, the middle tasks, and a
 * sign-out step. isHistory picks between the live task view and the past-visit detail view, which
 * use different endpoints and tables.
 */
public class SdVisitTask extends BaseFragment {

    private ImageView ivCustIcon;
    private ImageView ivCustState;
    private TextView tvCustName;
    private TextView tvCustCode;
    private TextView tvCustType;
    private TextView tvWsName;
    private TextView tvContact;
    private TextView tvCustAddress;
    private LinearLayout llLast;
    private TextView tvLastTitle;
    private TextView tvLastDate;
    private LinearLayout llVisitHis;
    private TextView tvVisitType;
    private TextView tvVisitDate;
    private TextView tvVisitDuration;

    private TextView tvVisitDateTitle;

    private TextView tvStepName; //本步骤
    private TextView tvSignInBtn; //签到按钮
    private TextView tvSignOutBtn; //签出按钮
    private TextView tvSignInAbnormal; //签到异常
    private TextView tvSignOutAbnormal; //签出异常

    private DividerView processLine1;
    private DividerView processLine2;

    private TaskAdapter adapter;
    private RelativeLayout rlMemo;
    private TextView tvMemoNum;

    private TextView tvTop;

    private LinearLayout llContent;

    /**
     * Full step list from the server. The first entry is treated as sign-in and the last as
     * sign-out.
     */
    private List<VisitTaskModel> allTaskList;
    /**
     * allTaskList without its first and last entries. These are the middle tasks shown by the
     * adapter.
     */
    private List<VisitTaskModel> taskList;
    private CustomerData customer;

    private String visitId;
    private String stepId;
    private TextView tvCheckInNo;
    private TextView tvExecuteNo;
    private TextView tvCheckOutNo;
    private LinearLayout llExecute;

    /**
     * 是否历史调用
     */
    private boolean isHistory;

    /**
     * 1 selects the 拜访 labels and icon; any other value selects 走访. In initData only the history
     * response sets it.
     */
    private int VisitType;
    /**
     * 1 shows 计划内, any other value shows 计划外.
     */
    private int isOnRoute;
    private String StepName;


    /**
     * Requests the steps for visitId and stepId and redraws the whole step progress. Null ids are
     * sent as empty strings.
     */
    private void initData() {
        String api;
        if(isHistory){
            api= DMSGlobalService.getAPIDownLoadReport(manageActivity);
        }else{
            api= DMSGlobalService.getAPIPageDownload(manageActivity);
        }

        // VisitId,StepId
        TableModel table;
        // History mode reads the "20" table, which also carries a visit header row. The live table
        // returns only the step list.
        if(isHistory){
            table =new TableModel("Down_SFA_Task_OnLine20")
                    .addParams("StepID", StrUtil.nullToStr(stepId))
                    .addParams("VisitID", StrUtil.nullToStr(visitId));
        }else{
            table =new TableModel("Down_SFA_Task_OnLine")
                    .addParams("StepID", StrUtil.nullToStr(stepId))
                    .addParams("VisitID", StrUtil.nullToStr(visitId));
        }

        BaseReqModel baseReq = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{table});

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReq);
        Log.i("ok", "body："+ body);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(api)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult data) {

                    }

                    @Override
                    public void processing(DataResult data) {

                        // Three checks, each with its own toast: transport result, the second
                        // result flag, and the server's own result flag.
                        if (data.isResult()) {
                            DMSGlobalService.jsonToObj(data, new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                            BaseResModel<BaseModel> baseRes = (BaseResModel) data.getDatas();
                            if(data.isResult2()){
                                if (baseRes.isResult()) {
                                    if(isHistory){
                                        VisitHisModel model=baseRes.getData().getDown_SFA_Task_OnLine20();
                                        // Only a non-empty header table replaces customer and
                                        // allTaskList. Otherwise both keep their earlier values,
                                        // and loadCustData below still reads customer.
                                        if(model!=null && model.Table!=null && model.Table.size()>0){
                                            // Only the first header row is used.
                                            VisitHisModel.VisitBase bean=model.Table.get(0);
                                            VisitType=bean.VisitType;
                                            isOnRoute=bean.IsOnRoute;
                                            customer=new CustomerData();
                                            customer.CustomerID=bean.CustomerID;
                                            customer.Name=bean.Name;
                                            customer.Address=bean.Address;
                                            customer.CustomerCode=bean.CustomerCode;
                                            customer.BigIcon=bean.BigIcon;

                                            customer.CustTypeID=bean.CustTypeID;
                                            customer.custtypename=bean.custtypename;
                                            customer.mobiletel=bean.mobiletel;
                                            customer.contactname=bean.contactname;
                                            customer.VisitTime=bean.VisitDate;
                                            customer.Duration=bean.Duration;

                                            allTaskList = model.Table1;
                                        }
                                    }else{
                                        allTaskList = baseRes.getData().getDown_SFA_Task_OnLine();
                                    }

                                    if(isHistory){
                                        if(VisitType==1){
                                            tvTop.setText("拜访详情");
                                            tvVisitDateTitle.setText("拜访日期：");
                                        }else{
                                            tvTop.setText("走访详情");
                                            tvVisitDateTitle.setText("走访日期：");
                                        }
                                    }else {
                                        tvTop.setText("拜访任务");
                                    }

                                    llContent.setVisibility(View.VISIBLE);

                                    // loadCustData reads customer fields without a null check, so
                                    // customer must be set before this point.
                                    loadCustData();
                                    // Cleared in place before the size check, so an empty response
                                    // leaves no old middle tasks on screen.
                                    if (taskList != null) {
                                        taskList.clear();
                                    }
                                    adapter.notifyDataSetChanged();

                                    if (allTaskList != null && allTaskList.size() > 0) {

                                        if (taskList == null) {
                                            taskList = new ArrayList<>();
                                        }
                                        // Skips index 0 and the last index. With 5 steps, taskList
                                        // gets indices 1..3. With 1 or 2 steps it stays empty.
                                        // With one step, that step is both first and last.
                                        for(int i=0; i < allTaskList.size(); i++){
                                            if(i!=0 && i != allTaskList.size()-1){
                                                taskList.add(allTaskList.get(i));
                                            }
                                        }

                                        // The step numbers close up when there are no middle
                                        // tasks: sign-in 1, sign-out 2, and the execute row is
                                        // hidden. Otherwise they are 1, 2, 3.
                                        if(taskList.size()==0){
                                            tvCheckInNo.setText("1");
                                            tvCheckOutNo.setText("2");
                                            llExecute.setVisibility(View.GONE);
                                        }else{
                                            tvCheckInNo.setText("1");
                                            tvExecuteNo.setText("2");
                                            tvCheckOutNo.setText("3");
                                            llExecute.setVisibility(View.VISIBLE);
                                        }

                                        VisitTaskModel firstTask=allTaskList.get(0);
                                        VisitTaskModel lastTask=allTaskList.get(allTaskList.size()-1);
                                        // A sign-in counts as done only when IsComplete is exactly
                                        // 1.
                                        if(firstTask.IsComplete==1){
                                            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
                                            if(taskList.size()>0){
                                                tvExecuteNo.setBackground(getResources().getDrawable(R.drawable.circle_bg_topcolor));
                                                // Checked here only to colour the line into
                                                // sign-out. The sign-out block below sets both lines
                                                // again.
                                                if(lastTask.IsComplete==1){
                                                    processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));
                                                }else{
                                                    processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));
                                                }
                                            }

                                            tvSignInBtn.setText(StrUtil.nullToStr(firstTask.VisitTimeStr));
                                            tvSignInBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_lightgreen));
                                            // Only LocationStatus 1 hides the abnormal marker. Any
                                            // other value shows it.
                                            if(firstTask.LocationStatus==1){
                                                tvSignInAbnormal.setVisibility(View.GONE);
                                            }else{
                                                tvSignInAbnormal.setVisibility(View.VISIBLE);
                                            }

                                        }else{
                                            processLine1.setBgColor(getResources().getColor(R.color.color_text_describe));

                                            if(taskList.size()>0){
                                                tvExecuteNo.setBackground(getResources().getDrawable(R.drawable.circle_bg_graycolor));
                                                processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));
                                            }

                                            tvSignInBtn.setText("签到");
                                            tvSignInBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_orange1));
                                        }

                                        // This block runs after the sign-in block, so the line
                                        // colours it sets replace the ones set there. Keep this
                                        // order if the blocks are moved.
                                        if(lastTask.IsComplete==1){
                                            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));

                                            if(taskList.size()>0){
                                                processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));
                                            }

                                            tvCheckOutNo.setBackground(getResources().getDrawable(R.drawable.circle_bg_topcolor));

                                            tvSignOutBtn.setText(StrUtil.nullToStr(lastTask.VisitTimeStr));
                                            tvSignOutBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_lightgreen));

                                            if(lastTask.LocationStatus==1){
                                                tvSignOutAbnormal.setVisibility(View.GONE);
                                            }else{
                                                tvSignOutAbnormal.setVisibility(View.VISIBLE);
                                            }

                                        }else {
                                            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));

                                            // Stays true unless some middle task has IsRequired 1
                                            // and IsComplete 0. Optional tasks never block
                                            // sign-out.
                                            boolean isHasCompleted=true;
                                            if(taskList.size()>0){
                                                processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));

                                                for(int i=0;i<taskList.size();i++){
                                                    if(taskList.get(i).IsRequired==1 && taskList.get(i).IsComplete==0){
                                                        isHasCompleted=false;
                                                        break;
                                                    }
                                                }

                                                // Sign-out turns orange only when sign-in is done
                                                // and every required middle task is complete.
                                                // Otherwise it is grey.
                                                if(firstTask.IsComplete==1&&isHasCompleted){
                                                    processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));

                                                    tvCheckOutNo.setBackground(getResources().getDrawable(R.drawable.circle_bg_topcolor));
                                                    tvSignOutBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_orange1));
                                                }else{
                                                    tvCheckOutNo.setBackground(getResources().getDrawable(R.drawable.circle_bg_graycolor));
                                                    tvSignOutBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_gray2));
                                                }
                                            }else{
                                                // With no middle tasks, sign-out depends only on
                                                // sign-in being complete.
                                                if(firstTask.IsComplete==1){
                                                    tvSignOutBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_orange1));
                                                }else{
                                                    tvSignOutBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_gray2));
                                                }
                                            }

                                            tvSignOutBtn.setText("签出");
                                        }

                                        // Second refresh, after taskList has been refilled. The
                                        // earlier refresh only showed the cleared list.
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // Reached when allTaskList is null or empty. The step
                                        // indicators keep their earlier state.
                                        DialogUtil.showToast(getResources().getString(R.string.ts_no_steps));
                                    }
                                } else {
                                    DialogUtil.showToast(baseRes.getErrorMsg());
                                }
                            }else {
                                DialogUtil.showToast(data.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(data.getInfo());
                        }
                    }
                })
                .execute("");
    }

    // 拜访步骤备忘录数量
    private void updateMemoNum() {
        String api = DMSGlobalService.getAPIDownLoadReport(manageActivity);

        BaseReqModel baseReq = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_Bas_Notepad_List")
                        .addParams("v_filter", "")
                        .addParams("CustomerId", customer != null ? StrUtil.nullToStr(customer.CustomerID) : "")
                        .addParams("v_status", 1)
                        .addParams("PageIndex", 1)
        });

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReq);
        Log.i("ok", "body："+ body);
        DMSAsynTask task = DMSAsynTask.create(this.getActivity());
        task.setShow(false);
        task
                .addLoginComm()
                .setParameter(api)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult data) {

                    }

                    @Override
                    public void processing(DataResult data) {

                        if (data.isResult()) {
                            DMSGlobalService.jsonToObj(data, new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                            BaseResModel<BaseModel> baseRes = (BaseResModel) data.getDatas();
                            if(data.isResult2()){
                                if (baseRes.isResult()) {
                                    // The memo area is shown on any successful response, even when
                                    // the count is zero.
                                    rlMemo.setVisibility(View.VISIBLE);
                                    MemoListModel monoList= baseRes.getData().getDown_Bas_Notepad_List();
                                    if(monoList!=null && monoList.Table1!=null && monoList.Table1.size()>0){
                                        // The count comes from TotalCount of the first row of
                                        // Table1. Zero, or a missing row, hides the badge instead
                                        // of showing "0".
                                        if(monoList.Table1.get(0).TotalCount>0){
                                            tvMemoNum.setVisibility(View.VISIBLE);
                                            tvMemoNum.setText(monoList.Table1.get(0).TotalCount+"");
                                        }else{
                                            tvMemoNum.setVisibility(View.GONE);
                                        }
                                    }else{
                                        tvMemoNum.setVisibility(View.GONE);
                                    }
                                } else {
                                    DialogUtil.showToast(baseRes.getErrorMsg());
                                }
                            }else {
                                DialogUtil.showToast(data.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(data.getInfo());
                        }
                    }
                })
                .execute("");


    }

    /**
     * Fills the customer header and, depending on isHistory, either the past-visit details or the
     * last-visit line. Requires customer to be non-null.
     */
    private void loadCustData() {
        DMSImg.create().loadImage(manageActivity, ivCustIcon,R.drawable.tupian, DMSImg.getImgUrlPath(), StrUtil.nullToStr(customer.BigIcon));
        tvCustName.setText(StrUtil.nullToStr(customer.Name));
        tvCustCode.setText(StrUtil.nullToStr(customer.CustomerCode));

        if(TextUtils.isEmpty(customer.custtypename)){
            tvCustType.setVisibility(View.GONE);
        }else{
            tvCustType.setVisibility(View.VISIBLE);
            tvCustType.setText(StrUtil.nullToStr(customer.custtypename));
        }

        // The wholesaler name is shown only when iswholesaler is 2 and the name is non-empty.
        if(customer.iswholesaler==2){
            if(TextUtils.isEmpty(customer.WsName)){
                tvWsName.setVisibility(View.GONE);
            }else{
                tvWsName.setVisibility(View.VISIBLE);
                tvWsName.setText(StrUtil.nullToStr(customer.WsName));
            }
        }else{
            tvWsName.setVisibility(View.GONE);
        }

        // 暂无 is shown only when both contact fields are empty. If just one is present, the space
        // still joins them, giving "name " or " phone".
        if(TextUtils.isEmpty(customer.contactname) && TextUtils.isEmpty(customer.mobiletel)){
            tvContact.setText("暂无");
        }else{
            tvContact.setText(StrUtil.nullToStr(customer.contactname)+" "+StrUtil.nullToStr(customer.mobiletel));
        }

        tvCustAddress.setText(StrUtil.nullToStr(customer.Address));

        if(isHistory){
            ivCustState.setVisibility(View.VISIBLE);
            if(VisitType==1){
                ivCustState.setImageResource(R.drawable.icon_visit_state_zcbf);
            }else{
                ivCustState.setImageResource(R.drawable.icon_visit_state_zczf);
            }

            llLast.setVisibility(View.GONE);
            tvVisitType.setVisibility(View.VISIBLE);
            if(isOnRoute==1){
                tvVisitType.setText("计划内"+(VisitType==1?"拜访":"走访"));
                tvVisitType.setTextColor(getResources().getColor(R.color.top_bg_color));
            }else{
                tvVisitType.setText("计划外"+(VisitType==1?"拜访":"走访"));
                tvVisitType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            }

            llVisitHis.setVisibility(View.VISIBLE);
            // Always formatted as yyyy-MM-dd, whatever the stored VisitTime format is.
            tvVisitDate.setText(DateUtil.getDateStr(customer.VisitTime,"yyyy-MM-dd"));
            // Duration is shown as a number followed by 分钟.
            tvVisitDuration.setText(customer.Duration+"分钟");
        }else{
            ivCustState.setVisibility(View.GONE);

            llLast.setVisibility(View.VISIBLE);
            // In live mode VisitType still picks the label, although initData sets it only from
            // history responses.
            tvLastTitle.setText(VisitType==1?"上次拜访：":"上次走访：");
            tvLastDate.setText(StrUtil.nullToStr(customer.LastVisitDate));

            tvVisitType.setVisibility(View.GONE);
            llVisitHis.setVisibility(View.GONE);
        }

        tvStepName.setText(StrUtil.nullToStr(StepName));
    }


}
