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
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.DividerView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.List;

public class SdVisitTaskAct extends HzBaseActivity {
    private String stepId, visitId, StepName;
    private boolean isHistory;
    private LinearLayout llContent;
    private TextView tvTop, tvCustName, tvCustCode, tvCustType, tvContact, tvCustAddress, tvStepName;
    private LinearLayout llWs;//批发商信息区域
    private TextView tvWsName;
    private RelativeLayout rlMemo;
    private TextView tvMemoNum;
    private ImageView ivCustIcon;//客户logo
    private ImageView ivCustState;//状态logo
    private LinearLayout llVisitHis;//拜访情况 控件
    private TextView tvVisitDateTitle;
    private TextView tvVisitDate;
    private TextView tvVisitDuration;
    private LinearLayout llLast;//上次拜访 控件
    private TextView tvLastTitle;
    private TextView tvLastDate;
    private TextView tvVisitType;//计划内拜访 计划内走访 计划外拜访 计划外走访
    private List<VisitTaskModel> allTaskList;//所有步骤列表数据
    private CustomerData customer;
    private DividerView processLine1;
    private DividerView processLine2;
    private TextView tvCheckInNo, tvCheckOutNo, tvExecuteNo;//签到签出 步骤序号
    private TextView tvSignInBtn, tvSignOutBtn;//签到签出按钮
    private LinearLayout llExecute;//执行步骤 控件
    private TextView tvSignInAbnormal, tvSignOutAbnormal, tvYcbf;//异常 签到 签出 异常拜访
    private TaskAdapter adapter;
    private List<VisitTaskModel> taskList;
    private int VisitType;//拜访类型 1 拜访  其他 走访
    private int isOnRoute;//是否计划内


    /**
     * Loads the customer, the visit and all its steps for stepId and visitId, then draws the
     * sign-in, execute and sign-out progress. Null ids are passed through StrUtil.nullToStr before
     * they are sent.
     */
    private void initData() {
        String url = DMSGlobalService.getAPIDownLoadReport(activity);
        BaseReqModel baseModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_SFA_Task_OnLine20").addParams("StepID", StrUtil.nullToStr(stepId))
                        .addParams("VisitID", StrUtil.nullToStr(visitId))
        });
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseModel);
        Log.i("ok", "body：" + body);
        DMSAsynTask.create(activity)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult r) {}
                    @Override
                    public void processing(DataResult r) {
                        if (r.isResult()) {
                            // jsonToObj has to run before getDatas is cast to
                            // BaseResModel<BaseModel>, since the cast expects the parsed object.
                            DMSGlobalService.jsonToObj(r, new TypeToken<BaseResModel<BaseModel>>() {}.getType());
                            @SuppressWarnings("unchecked")
                            BaseResModel<BaseModel> mData = (BaseResModel<BaseModel>) r.getDatas();
                            // The request itself can succeed while isResult2 reports a failure. In
                            // that case only the info message is shown and the screen is left
                            // unchanged.
                            if (!r.isResult2()) {
                                DialogUtil.showToast(r.getInfo());
                            } else {
                                if (mData.isResult()) {
                                    // In history mode the customer, VisitType, isOnRoute and
                                    // allTaskList are taken from the response only when Table has
                                    // at least one row. If it has none, they keep their earlier
                                    // values.
                                    if (isHistory) {//历史记录
                                        VisitHisModel visitHisModel = mData.getData().getDown_SFA_Task_OnLine20();
                                        if (visitHisModel != null && visitHisModel.Table != null && visitHisModel.Table.size() > 0) {
                                            VisitHisModel.VisitBase info = visitHisModel.Table.get(0);
                                            VisitType = info.VisitType;
                                            isOnRoute = info.IsOnRoute;
                                            customer = new CustomerData();
                                            customer.CustomerID = info.CustomerID;
                                            customer.Name = info.Name;
                                            customer.Address = info.Address;
                                            customer.CustomerCode = info.CustomerCode;
                                            customer.BigIcon = info.BigIcon;
                                            customer.CustTypeID = info.CustTypeID;
                                            customer.custtypename = info.custtypename;
                                            customer.mobiletel = info.mobiletel;
                                            customer.contactname = info.contactname;
                                            customer.VisitTime = info.VisitDate;
                                            customer.Duration = info.Duration;
                                            allTaskList = visitHisModel.Table1;
                                        }
                                    } else {
                                        // Outside history mode this response fills only
                                        // allTaskList. customer, VisitType and isOnRoute must
                                        // already hold values, because loadCustData and the labels
                                        // below read them.
                                        VisitHisModel visitHisModel = mData.getData().getDown_SFA_Task_OnLine20();
                                        allTaskList = visitHisModel.Table1;
                                    }

                                    if (isHistory) {//历史记录
                                        // VisitType == 1 means 拜访 and any other value means 走访,
                                        // matching the field comment.
                                        if (VisitType == 1) {
                                            tvTop.setText("拜访详情");
                                            tvVisitDateTitle.setText("拜访日期：");
                                        } else {
                                            tvTop.setText("走访详情");
                                            tvVisitDateTitle.setText("走访日期：");
                                        }
                                    } else {
                                        tvTop.setText("拜访任务");
                                    }
                                    llContent.setVisibility(View.VISIBLE);
                                    // loadCustData dereferences customer without a null check, so
                                    // customer must be non-null by this point.
                                    loadCustData();

                                    // taskList is cleared in place rather than replaced, so the
                                    // same list instance is kept across reloads. The adapter is
                                    // notified even when no steps follow, so the screen does not
                                    // keep showing old steps.
                                    if (taskList != null) {
                                        taskList.clear();
                                    }
                                    adapter.notifyDataSetChanged();
                                    if (allTaskList != null && allTaskList.size() > 0) {
                                        if (taskList == null) {
                                            taskList = new ArrayList<>();
                                        }
                                        //去掉首尾的签到签出步骤，得到执行步骤列表
                                        for (int i = 0; i < allTaskList.size(); i++) {
                                            // The first and last entries are always the sign-in
                                            // and sign-out steps, so only the middle ones become
                                            // execute steps. With 5 entries, indices 1 to 3 give 3
                                            // execute steps. With 2 entries, none. With 1 entry,
                                            // none, and sign-in and sign-out are that same entry.
                                            if (i != 0 && i != allTaskList.size() - 1) {
                                                taskList.add(allTaskList.get(i));
                                            }
                                        }

                                        // Step numbers follow the visible steps. Without execute
                                        // steps, sign-out is number 2. With them, the execute
                                        // block is 2 and sign-out is 3.
                                        if (taskList.size() == 0) {//没有执行步骤
                                            tvCheckInNo.setText("1");
                                            tvCheckOutNo.setText("2");
                                            llExecute.setVisibility(View.GONE);
                                        } else {
                                            tvCheckInNo.setText("1");
                                            tvExecuteNo.setText("2");
                                            tvCheckOutNo.setText("3");
                                            llExecute.setVisibility(View.VISIBLE);
                                        }

                                        // When allTaskList has one entry, signInTask and
                                        // signOutTask are the same object, so one IsComplete value
                                        // drives both the sign-in and the sign-out display.
                                        VisitTaskModel signInTask = allTaskList.get(0);//签到步骤数据
                                        VisitTaskModel signOutTask = allTaskList.get(allTaskList.size() - 1);//签出步骤数据
                                        if (signInTask.IsComplete == 1) {
                                            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
                                            if (taskList.size() > 0) {
                                                tvExecuteNo.setBackground(getResources().getDrawable(R.drawable.circle_bg_topcolor));//执行步骤 序号已完成色
                                                if (signOutTask.IsComplete == 1) {//已完成
                                                    processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));
                                                } else {
                                                    processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));
                                                }
                                            }
                                            tvSignInBtn.setText(StrUtil.nullToStr(signInTask.VisitTimeStr));
                                            tvSignInBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_lightgreen));//签到按钮  已完成色
                                            if (signInTask.LocationStatus == 1) {
                                                //正常签到
                                                tvSignInAbnormal.setVisibility(View.GONE);//异常签到提醒
                                            } else {
                                                //异常签到
                                                tvSignInAbnormal.setVisibility(View.VISIBLE);//异常签到提醒
                                            }
                                        } else {
                                            processLine1.setBgColor(getResources().getColor(R.color.color_text_describe));
                                            if (taskList.size() > 0) {
                                                tvExecuteNo.setBackground(getResources().getDrawable(R.drawable.circle_bg_graycolor));//执行步骤 序号未完成色
                                                processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));
                                            }
                                            tvSignInBtn.setText("签到");
                                            tvSignInBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_orange1));//签到按钮  未完成色
                                        }

                                        // This tests IsComplete == 0, while the block above tests
                                        // == 1. A value that is neither shows sign-in as not done
                                        // but still hides the abnormal-visit label.
                                        if (signInTask.IsComplete == 0) {//没有签到 显示异常拜访
                                            if (VisitType == 1) {
                                                tvYcbf.setText("异常拜访");
                                            } else {
                                                tvYcbf.setText("异常走访");
                                            }
                                            tvYcbf.setVisibility(View.VISIBLE);
                                        } else {
                                            tvYcbf.setVisibility(View.GONE);
                                        }

                                        //判断签出前面的必走节点是否已全部完成 1为必走项
                                        boolean isCanSignOut = true;
                                        for (int i = 0; i < taskList.size(); i++) {
                                            // Only IsRequired == 1 with IsComplete == 0 blocks
                                            // sign-out. Any other values count as done or
                                            // optional, and the loop stops at the first blocking
                                            // step.
                                            if (taskList.get(i).IsRequired == 1 && taskList.get(i).IsComplete == 0) {
                                                isCanSignOut = false;
                                                break;
                                            }
                                        }

                                        // This block runs after the sign-in block and sets
                                        // processLine1 and processLine2 again, so its colors win
                                        // whenever both blocks touch the same line.
                                        if (signOutTask.IsComplete == 1) {
                                            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
                                            if (taskList.size() > 0) {
                                                processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));
                                            }
                                            tvCheckOutNo.setBackground(getResources().getDrawable(R.drawable.circle_bg_topcolor));//签出 序号已完成色
                                            tvSignOutBtn.setText(StrUtil.nullToStr(signOutTask.VisitTimeStr));
                                            tvSignOutBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_lightgreen));//签出按钮  已完成色
                                            if (signOutTask.LocationStatus == 1) {
                                                //正常签出
                                                tvSignOutAbnormal.setVisibility(View.GONE);//异常签出提醒
                                            } else {
                                                //异常签出
                                                tvSignOutAbnormal.setVisibility(View.VISIBLE);//异常签出提醒
                                            }
                                        } else {
                                            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));//签到线条 已完成色
                                            if (taskList.size() > 0) {
                                                processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));//执行步骤线条 未完成色
                                                // The sign-out step gets the active color only when
                                                // sign-in is complete and no required execute step
                                                // is still open. Otherwise it gets the gray,
                                                // disabled look.
                                                if (isCanSignOut && signInTask.IsComplete == 1) {
                                                    processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));
                                                    tvCheckOutNo.setBackground(getResources().getDrawable(R.drawable.circle_bg_topcolor));//签出 序号已完成色
                                                    tvSignOutBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_orange1));//未完成的  签出按钮  未完成色
                                                } else {
                                                    tvCheckOutNo.setBackground(getResources().getDrawable(R.drawable.circle_bg_graycolor));//签出 序号未完成色
                                                    tvSignOutBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_gray2));//未完成的  签出按钮  禁用色
                                                }
                                            } else {
                                                // With no execute steps, whether sign-out looks
                                                // available depends only on sign-in.
                                                if (signInTask.IsComplete == 1) {
                                                    tvSignOutBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_orange1));//未完成的  签出按钮  未完成色
                                                } else {
                                                    tvSignOutBtn.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_gray2));//未完成的  签出按钮  禁用色
                                                }
                                            }
                                            tvSignOutBtn.setText("签出");
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // When there are no steps at all, the visit is marked as
                                        // abnormal and a toast is shown. Step numbers, colors and
                                        // buttons keep whatever they showed before.
                                        if (VisitType == 1) {
                                            tvYcbf.setText("异常拜访");
                                        } else {
                                            tvYcbf.setText("异常走访");
                                        }
                                        tvYcbf.setVisibility(View.VISIBLE);
                                        DialogUtil.showToast(getResources().getString(R.string.ts_no_steps));
                                    }
                                } else {
                                    DialogUtil.showToast(mData.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(r.getInfo());
                        }
                    }
                })
                .execute(new String[]{""});
    }

    /**
     * 查询客户未读记事数量
     *
     */
    private void updateMemoNum() {
        // Asks for unread memos (v_status 1, first page) of the current customer. When customer is
        // null, an empty CustomerId is sent.
        String url = DMSGlobalService.getAPIDownLoadReport(activity);
        BaseReqModel baseModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_Bas_Notepad_List")
                        .addParams("v_filter", "")
                        .addParams("CustomerId", customer != null ? StrUtil.nullToStr(customer.CustomerID) : "")
                        .addParams("v_status", 1)
                        .addParams("PageIndex", 1)
        });
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseModel);
        Log.i("ok", "body：" + body);
        DMSAsynTask task = DMSAsynTask.create(activity);
        task.setShow(false);
        task.addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult r) {}

                    @Override
                    public void processing(DataResult r) {
                        if (r.isResult()) {
                            DMSGlobalService.jsonToObj(r, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            @SuppressWarnings("unchecked")
                            BaseResModel<BaseModel> mData = (BaseResModel<BaseModel>) r.getDatas();
                            if (!r.isResult2()) {
                                DialogUtil.showToast(r.getInfo());
                            } else {
                                if (mData.isResult()) {
                                    // The memo area appears on any successful response. The count
                                    // badge appears only when TotalCount is above 0, for example 3
                                    // shows "3" and 0 hides the badge.
                                    rlMemo.setVisibility(View.VISIBLE);
                                    MemoListModel mModel = mData.getData().getDown_Bas_Notepad_List();
                                    if (mModel != null && mModel.Table1 != null && mModel.Table1.size() > 0) {
                                        if (mModel.Table1.get(0).TotalCount > 0) {
                                            tvMemoNum.setVisibility(View.VISIBLE);
                                            // The int is turned into a String first, because
                                            // TextView.setText(int) would treat it as a string
                                            // resource id.
                                            tvMemoNum.setText("" + mModel.Table1.get(0).TotalCount);
                                        } else {
                                            tvMemoNum.setVisibility(View.GONE);
                                        }
                                    } else {
                                        tvMemoNum.setVisibility(View.GONE);
                                    }
                                } else {
                                    DialogUtil.showToast(mData.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(r.getInfo());
                        }
                    }
                })
                .execute(new String[]{""});
    }

    /**
     * Fills the customer header from customer, which must be non-null. In history mode it shows
     * the visit date and duration; otherwise it shows the last visit date.
     */
    private void loadCustData() {
        //客户logo
        DMSImg img = DMSImg.create();
        img.loadImage(activity, ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), StrUtil.nullToStr(customer.BigIcon));

        tvCustName.setText(StrUtil.nullToStr(customer.Name));
        tvCustCode.setText(StrUtil.nullToStr(customer.CustomerCode));
        if (TextUtils.isEmpty(customer.custtypename)) {
            tvCustType.setVisibility(View.GONE);
        } else {
            tvCustType.setVisibility(View.VISIBLE);
            tvCustType.setText(StrUtil.nullToStr(customer.custtypename));
        }

        // Wholesaler info is shown only when iswholesaler is 2 and WsName is not empty. Every
        // other case hides it.
        if (customer.iswholesaler == 2) {
            if (TextUtils.isEmpty(customer.WsName)) {
                llWs.setVisibility(View.GONE);
            } else {
                llWs.setVisibility(View.VISIBLE);
                tvWsName.setText(StrUtil.nullToStr(customer.WsName));
            }
        } else {
            llWs.setVisibility(View.GONE);
        }
        // "暂无" appears only when both contact name and phone are empty. If just one is present,
        // the text keeps the single space joining them.
        if (TextUtils.isEmpty(customer.contactname) && TextUtils.isEmpty(customer.mobiletel)) {
            tvContact.setText("暂无");
        } else {
            tvContact.setText(StrUtil.nullToStr(customer.contactname) + " " + StrUtil.nullToStr(customer.mobiletel));
        }
        tvCustAddress.setText(StrUtil.nullToStr(customer.Address));

        //历史拜访
        if (isHistory) {
            ivCustState.setVisibility(View.VISIBLE);
            if (VisitType == 1) {
                ivCustState.setImageResource(R.drawable.icon_visit_state_zcbf);
            } else {
                ivCustState.setImageResource(R.drawable.icon_visit_state_zczf);
            }
            llLast.setVisibility(View.GONE);
            tvVisitType.setVisibility(View.VISIBLE);
            // isOnRoute == 1 means 计划内, in the main color. Any other value means 计划外, in yellow.
            if (isOnRoute == 1) {
                tvVisitType.setText("计划内" + (VisitType == 1 ? "拜访" : "走访"));
                tvVisitType.setTextColor(getResources().getColor(R.color.top_bg_color));
            } else {
                tvVisitType.setText("计划外" + (VisitType == 1 ? "拜访" : "走访"));
                tvVisitType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            }
            llVisitHis.setVisibility(View.VISIBLE);
            // VisitTime is shown as date only, so a visit at 2:30 pm on some day shows just that
            // day in yyyy-MM-dd form.
            tvVisitDate.setText(DateUtil.getDateStr(customer.VisitTime, "yyyy-MM-dd"));
            // Duration is shown as a number of minutes, for example 15 becomes "15分钟".
            tvVisitDuration.setText(customer.Duration + "分钟");
        } else {
            ivCustState.setVisibility(View.GONE);
            llLast.setVisibility(View.VISIBLE);
            // initData sets VisitType only in history mode, so here it holds whatever value it had
            // before this screen loaded its data.
            tvLastTitle.setText(VisitType == 1 ? "上次拜访：" : "上次走访：");
            tvLastDate.setText(StrUtil.nullToStr(customer.LastVisitDate));
            tvVisitType.setVisibility(View.GONE);
            llVisitHis.setVisibility(View.GONE);
        }
        tvStepName.setText(StrUtil.nullToStr(StepName));
    }
}
