/*
 * A fragment that lists the visit steps passed in its arguments and, on each tap, asks the server
 * whether the customer already has a visit in progress before opening the task page. The arguments
 * bundle supplies the customer, VisitType, isOnRoute and stepList, and the root view is built once
 * and reused. A tap posts a Down_SFA_Visit_InProgress request for the customer's ID. If the reply
 * lists an in-progress task, the task page opens on that task; otherwise it opens on the tapped
 * step. A separate label opens the abnormal-visit page, and a RESULT_OK from either child page
 * closes this fragment with RESULT_OK.
 */
package com.miterex.dms.ui.activity.visit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.VisitStepModel;
import com.miterex.dms.model.VisitTaskInProgress;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.fragment.manage.Animation;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 业务拜访
 */
public class SdVisitStep extends BaseFragment {

    /**
     * Registers the fully qualified class name as the page name through setPageName.
     */
    public SdVisitStep() {
        super();
        setPageName(this.getClass().getName());
    }

    /**
     * Kept across onCreateView calls, so a recreated view hierarchy returns the same inflated root
     * and its widgets.
     */
    private View root;
    private LinearLayout llTopNotice;
    private MyListView lvStep;
    private CustomerData customer;
    private TextView tvYcbf;

    private List<VisitStepModel> stepList;
    private int VisitType;//拜访类型1拜访2转访
    private int isOnRoute;//是否是路线内拜访

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // On reuse, the cached root is detached from its old parent first, because Android lets a
        // view have only one parent and adding it again would throw IllegalStateException.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.zcbf_steps, null);
        } else {
            ViewGroup p = (ViewGroup) root.getParent();
            if (p != null) {
                p.removeView(root);
            }
        }

        // The empty listener makes the root clickable, so it consumes touches instead of passing
        // them through to views beneath the fragment.
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);

        // getArguments() must not be null here. A missing VisitType or isOnRoute reads as 0, and
        // any VisitType other than 2, including 0, gets the visit title.
        customer = (CustomerData) getArguments().getSerializable("customer");
        VisitType=getArguments().getInt("VisitType");
        isOnRoute=getArguments().getInt("isOnRoute");

        TextView tvTop = (TextView) root.findViewById(R.id.txtTop);
        if (VisitType == 2) {//转访
            tvTop.setText(R.string.zcbf_zflc);
        } else {
            tvTop.setText(R.string.zcbf_bflc);
        }

        // initView must run first, because initData uses llTopNotice, lvStep and tvYcbf, which
        // initView assigns.
        initView();
        initData();
        return root;
    }

    private void initView() {
        llTopNotice = (LinearLayout) root.findViewById(R.id.llTopNotice);
        lvStep = (MyListView) root.findViewById(R.id.lvSteps);

        tvYcbf = (TextView) root.findViewById(R.id.tvYcbf);

        // The container around tvYcbf is always made visible, so the abnormal-visit entry shows
        // for both visit types.
        root.findViewById(R.id.llYcbf).setVisibility(View.VISIBLE);

        if (VisitType == 2) {//转访
            tvYcbf.setText(getResources().getString(R.string.yczf));
        } else {//拜访
            tvYcbf.setText(getResources().getString(R.string.ycbf));
        }
    }

    private void initData() {

        // This is an unchecked cast from the arguments, and the list may be null. The adapter
        // treats null as an empty list.
        stepList = (List<VisitStepModel>) getArguments().getSerializable("stepList");

        // The notice shows only when there is more than one step. With 2 steps it is visible; with
        // 0, 1 or a null list it is gone.
        if (stepList != null && stepList.size() > 1) {
            llTopNotice.setVisibility(View.VISIBLE);
        } else {
            llTopNotice.setVisibility(View.GONE);
        }

        lvStep.setAdapter(new StepAdapter());

        lvStep.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Every tap sends a fresh request. Nothing from an earlier tap is cached, so the
                // result reflects the server's state at the moment of the tap.
                String url = DMSGlobalService.getAPIPageDownload(manageActivity);
                BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel
                        ("Down_SFA_Visit_InProgress").addParams("CustomerID", StrUtil.nullToStr(customer.CustomerID))});
                Gson gson = new GsonBuilder().create();
                String body = gson.toJson(reqModel);
                Log.i("ok", "body：" + body);
                DMSAsynTask task = DMSAsynTask.create(getActivity());
                task.setShow(false);
                task.addLoginComm()
                        .setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void processing(DataResult result) {
                        // Three checks run in turn: result.isResult(), then isResult2() after
                        // jsonToObj has parsed the reply, then the model's own isResult(). The
                        // first two failures toast result.getInfo(), and the last toasts
                        // model.getErrorMsg().
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // Parses the raw reply into a BaseResModel<BaseModel> and stores it in
                            // the result, which the getDatas() cast below depends on.
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> model = (BaseResModel<BaseModel>) result
                                    .getDatas();
                            if (result.isResult2()) {
                                if (model.isResult()) {
                                    List<VisitTaskInProgress> taskList = model.getData()
                                            .getDown_SFA_Visit_InProgress();
                                    // An in-progress task takes precedence over the tapped row.
                                    // Only the first entry's StepID and VisitID are passed,
                                    // VisitType is fixed at 1, and no isOnRoute, MustSequence or
                                    // StepName is sent.
                                    if (taskList != null && taskList.size() > 0) {
                                        SdVisitTask sdVisitTask = new SdVisitTask();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("customer", customer);
                                        bundle.putString("stepId", taskList.get(0).StepID);
                                        bundle.putString("visitId", taskList.get(0).VisitID);
                                        bundle.putInt("VisitType", 1);
                                        // Request code 1 without a transition animation. The
                                        // result comes back through onActivityResult.
                                        openPageForResult(sdVisitTask, bundle, 1);
                                    } else {
                                        SdVisitTask sdVisitTask = new SdVisitTask();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("customer", customer);
                                        // position is final so this asynchronous callback can read
                                        // the tapped row. The step's ID, MustSequence, name and
                                        // the current VisitType and isOnRoute are forwarded.
                                        bundle.putString("stepId", stepList.get(position).StepID);
                                        bundle.putInt("MustSequence", stepList.get(position).MustSequence);
                                        bundle.putString("StepName", stepList.get(position).StepName);
                                        bundle.putInt("VisitType", VisitType);
                                        bundle.putInt("isOnRoute", isOnRoute);
                                        openPageForResult(sdVisitTask, bundle, Animation.animat, 1);
                                    }
                                } else {
                                    DialogUtil.showToast(model.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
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
        });

        tvYcbf.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The abnormal-visit page gets an empty M1UserID and VisitType fixed at 1,
                // whatever this fragment's VisitType is, and uses request code 71.
                SdVisitAbnormal sdVisitAbnormal = new SdVisitAbnormal();
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer", customer);
                bundle.putString("M1UserID", "");
                bundle.putInt("isOnRoute",isOnRoute);
                bundle.putInt("VisitType", 1);
                openPageForResult(sdVisitAbnormal, bundle, 71);
            }
        });

    }

    /**
     * Any RESULT_OK, whether from request 1 or 71, finishes this fragment with RESULT_OK and null
     * data. Other result codes leave it open, and super is called in both cases.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            finishFragmentWhitReslut(Activity.RESULT_OK, null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the enclosing stepList field directly, so it shows whatever list initData assigned.
     */
    private class StepAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // A null list counts as empty, so the list view shows no rows instead of throwing.
            return stepList == null ? 0 : stepList.size();
        }

        @Override
        public Object getItem(int position) {

            return stepList.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The row position doubles as the item ID, because the steps carry no numeric ID here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The view-holder pattern: a row is inflated once, its TextView is cached in the tag,
            // and recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(manageActivity).inflate(R.layout.steps_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tvTask = (TextView) convertView.findViewById(R.id.tvStepName);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tvTask.setText(stepList.get(position).StepName);

            return convertView;
        }

        private class ViewHolder {
            private TextView tvTask;
        }
    }

}
