/*
 * An activity that lists the visit steps passed in its Intent and, on each tap, asks the server
 * whether the customer has a visit in progress before opening SdVisitTaskAct. The Intent extras
 * supply the customer, VisitType, isOnRoute and stepList, and they are read before any view is
 * configured, because the title, the label and the request all depend on VisitType. A tap posts a
 * Down_SFA_Visit_InProgress20 request carrying the customer ID and VisitType. If the reply lists a
 * task, that task opens; otherwise the tapped step opens. The title-bar label opens
 * SdVisitAbnormalAct, and results from both children decide whether this activity closes.
 */
package com.miterex.dms.ui.activity.visit;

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
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 业务拜访
 */
public class SdVisitStepAct extends HzBaseActivity {

    /**
     * Returns the layout resource for this screen; initView looks up its widgets by ID in this
     * layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.zcbf_steps;
    }

    private LinearLayout llTopNotice;
    private MyListView lvStep;
    private CustomerData customer;
    private TextView tvYcbf;

    private List<VisitStepModel> stepList;
    private int VisitType;//拜访类型1拜访2转访
    private int isOnRoute;//是否是路线内拜访

    @Override
    public void initView() {
        setBtnBack();
        customer = (CustomerData) getIntent().getSerializableExtra("customer");
        // Both extras default to 1 when absent, so a missing VisitType gives the visit title and
        // sends VisitType 1 in the request.
        VisitType=getIntent().getIntExtra("VisitType",1);
        isOnRoute=getIntent().getIntExtra("isOnRoute",1);

        TextView tvTop = (TextView) findViewById(R.id.txtTop);
        if (VisitType == 2) {//转访
            tvTop.setText(R.string.zcbf_zflc);
        } else {
            tvTop.setText(R.string.zcbf_bflc);
        }

        llTopNotice = (LinearLayout) findViewById(R.id.llTopNotice);
        lvStep = (MyListView) findViewById(R.id.lvSteps);

        // The abnormal-visit entry is the second title-bar text, txtTop2, and it is made visible
        // for both visit types.
        tvYcbf = (TextView) findViewById(R.id.txtTop2);

        tvYcbf.setVisibility(View.VISIBLE);

        if (VisitType == 2) {//转访
            tvYcbf.setText(getResources().getString(R.string.yczf));
        } else {//拜访
            tvYcbf.setText(getResources().getString(R.string.ycbf));
        }


        // Runs only after every view field is assigned, because initData binds listeners to lvStep
        // and tvYcbf.
        initData();
    }

    private void initData() {

        // This is an unchecked cast from the Intent, and the list may be null. The adapter then
        // reports zero rows.
        stepList = (List<VisitStepModel>) getIntent().getSerializableExtra("stepList");

        // The notice shows only for more than one step. For example, 3 steps make it visible,
        // while 1 step hides it.
        if (stepList != null && stepList.size() > 1) {
            llTopNotice.setVisibility(View.VISIBLE);
        } else {
            llTopNotice.setVisibility(View.GONE);
        }

        lvStep.setAdapter(new StepAdapter());

        lvStep.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                String url = DMSGlobalService.getAPIPageDownload(activity);
                // Besides CustomerID, the current VisitType is added as a second request
                // parameter, boxed as an Integer.
                BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel
                        ("Down_SFA_Visit_InProgress20").addParams("CustomerID", StrUtil.nullToStr(customer.CustomerID))
                        .addParams("VisitType",Integer.valueOf(VisitType))});
                Gson gson = new GsonBuilder().create();
                String body = gson.toJson(reqModel);
                Log.i("ok", "body：" + body);
                DMSAsynTask task = DMSAsynTask.create(activity);
                task.setShow(false);
                task.addLoginComm()
                        .setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void processing(DataResult result) {
                        // result.isResult() and isResult2() failures toast result.getInfo(), and a
                        // false model.isResult() toasts model.getErrorMsg(). jsonToObj must run
                        // before getDatas() is cast.
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> model = (BaseResModel<BaseModel>) result
                                    .getDatas();
                            if (result.isResult2()) {
                                if (model.isResult()) {
                                    List<VisitTaskInProgress> taskList = model.getData()
                                            .getDown_SFA_Visit_InProgress20();
                                    // A listed task takes precedence over the tapped row. The
                                    // first entry's StepID, VisitID and StepName are passed with
                                    // the current VisitType, and no isOnRoute or MustSequence is
                                    // sent.
                                    if (taskList != null && taskList.size() > 0) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("customer", customer);
                                        bundle.putString("stepId", taskList.get(0).StepID);
                                        bundle.putString("visitId", taskList.get(0).VisitID);
                                        bundle.putString("StepName", taskList.get(0).StepName);
                                        bundle.putInt("VisitType", VisitType);

                                        Intent intentZcbf = new Intent(activity, SdVisitTaskAct.class);
                                        intentZcbf.putExtras(bundle);
                                        // Request code 1; the outcome is handled in
                                        // onActivityResult.
                                        startActivityForResult(intentZcbf, 1);
                                    } else {
                                        // With no task in progress, the tapped row's ID,
                                        // MustSequence and name are forwarded, along with
                                        // VisitType and isOnRoute. position is final so this
                                        // callback can read it.
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("customer", customer);
                                        bundle.putString("stepId", stepList.get(position).StepID);
                                        bundle.putInt("MustSequence", stepList.get(position).MustSequence);
                                        bundle.putString("StepName", stepList.get(position).StepName);
                                        bundle.putInt("VisitType", VisitType);
                                        bundle.putInt("isOnRoute", isOnRoute);

                                        Intent intentZcbf = new Intent(activity, SdVisitTaskAct.class);
                                        intentZcbf.putExtras(bundle);
                                        startActivityForResult(intentZcbf, 1);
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
                // The abnormal-visit screen gets an empty M1UserID, the current isOnRoute and
                // VisitType, and request code 71.
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer", customer);
                bundle.putString("M1UserID", "");
                bundle.putInt("isOnRoute",isOnRoute);
                bundle.putInt("VisitType", VisitType);

                Intent intentZcbf = new Intent(activity, SdVisitAbnormalAct.class);
                intentZcbf.putExtras(bundle);
                startActivityForResult(intentZcbf, 71);
            }
        });

    }

    /**
     * A child returning 9991 closes this screen without setting a result here, and RESULT_OK is
     * passed up before closing. For example, a child returning RESULT_CANCELED leaves the step
     * list open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 9991) {
            finish();
        } else if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the activity's stepList field directly, and a null list gives a count of 0.
     */
    private class StepAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return stepList == null ? 0 : stepList.size();
        }

        @Override
        public Object getItem(int position) {

            return stepList.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The row position serves as the item ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when nothing can be recycled, and its TextView is cached in
            // the tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.steps_item, null);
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
