/*
 * Shows one user's visit-plan analysis for one date. The date and user id come from the launching
 * intent, and the screen posts a report request for the table "SyncDown_planVisitdanalyse_ByUser".
 * It fills a summary header and a customer list from the reply. initView binds the views and then
 * calls initData, whose callback stores headData and dataList before calling initLayout. The
 * header and list title become visible only after a successful reply with a non-null detail model.
 */
package com.miterex.dms.ui.activity.xdlx;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.XdDetailModel;
import com.miterex.dms.model.XdListModel;
import com.miterex.dms.model.XdVisitCustModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.PercentCircleView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class XdRouteDetailAct extends HzBaseActivity {

    /**
     * Both values are read from intent extras in initView. userId goes through nullToStr before it
     * is sent, while date is sent as it is.
     */
    private String date, userId;
    private LinearLayout llHead;
    private TextView tvDate, tvPlanNum, tvNormalNum, tvAbnormalNum, tvNoVisitNum, tvListTitle;
    private View emptyView;
    private PercentCircleView circleBar;
    private ListView listView;

    /**
     * Holds the first row of the reply's Table. It stays null when Table is null or empty, and
     * initLayout then leaves the header texts and circle unchanged.
     */
    private XdListModel headData;
    /**
     * Replaced by a new list on each successful load. MyAdapter reads this field directly rather
     * than a copy.
     */
    private List<XdVisitCustModel> dataList;

    private MyAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.xd_visit_plan;
    }

    @Override
    public void initView() {
        this.setBtnBack();
        date = getIntent().getStringExtra("date");
        userId = getIntent().getStringExtra("userId");
        ((TextView) this.findViewById(R.id.txtTop)).setText(R.string.title_visit_plan);

        circleBar = (PercentCircleView) this.findViewById(R.id.circleBar);
        listView = (ListView) this.findViewById(R.id.listView);
        llHead = (LinearLayout) this.findViewById(R.id.llHead);
        tvDate = (TextView) this.findViewById(R.id.tvDate);
        tvPlanNum = (TextView) this.findViewById(R.id.tvPlanNum);
        tvNormalNum = (TextView) this.findViewById(R.id.tvNormalNum);
        tvAbnormalNum = (TextView) this.findViewById(R.id.tvAbnormalNum);
        tvNoVisitNum = (TextView) this.findViewById(R.id.tvNoVisitNum);
        tvListTitle = (TextView) this.findViewById(R.id.tvListTitle);
        emptyView = this.findViewById(R.id.emptyView);

        // Must run after the findViewById calls above, because its callback writes into these
        // views through initLayout.
        initData();

        listener();
    }

    private void initData() {
        String apiUrl = DMSGlobalService.getAPIDownLoadReport(this);
        // The request names one table and passes VisitDate and CheckUserID as parameters. It is
        // wrapped in a login base request, serialized with Gson and logged before it is sent.
        TableModel tModel = new TableModel("SyncDown_planVisitdanalyse_ByUser");
        tModel.addParams("VisitDate", date);
        tModel.addParams("CheckUserID", StrUtil.nullToStr(userId));
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tModel});

        Gson gson = new GsonBuilder().create();
        String jsonStr = gson.toJson(reqModel);
        Log.i("ok", "body:" + jsonStr);

        DMSAsynTask task = DMSAsynTask.create(this);
        task.setShow(true);
        task.addLoginComm()
                .setParameter(apiUrl)
                .setParameterBody(jsonStr)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        // Errors are checked in three layers. A failed transport result toasts
                        // result.getInfo(). A false isResult2 after parsing also toasts getInfo().
                        // A false model result toasts getErrorMsg(). A null detail model shows
                        // nothing.
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // Parses the raw reply into a BaseResModel<BaseModel>, which getDatas
                            // then returns for the unchecked cast below.
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> model = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                            } else if (model.isResult()) {
                                XdDetailModel detailModel = model.getData().getSyncDown_planVisitdanalyse_ByUser();
                                if (detailModel != null) {
                                    if (detailModel.Table != null && detailModel.Table.size() > 0)
                                        headData = detailModel.Table.get(0);

                                    // A null Table1 still yields an empty list, so initLayout
                                    // shows the empty view instead of the list.
                                    dataList = new ArrayList<>();
                                    if (detailModel.Table1 != null)
                                        dataList.addAll(detailModel.Table1);

                                    initLayout();
                                }
                            } else {
                                DialogUtil.showToast(model.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    // Left empty: all handling happens in processing.
                    @Override
                    public void doInBackground(DataResult result) {

                    }
                }).execute("");
    }

    private void initLayout() {
        llHead.setVisibility(View.VISIBLE);
        tvListTitle.setVisibility(View.VISIBLE);
        if (headData != null) {
            tvDate.setText(StrUtil.nullToStr(headData.visitdate));
            tvPlanNum.setText(StrUtil.nullToStr(headData.planvisitnums));
            tvNormalNum.setText(StrUtil.nullToStr(headData.factvisitnums));
            tvAbnormalNum.setText(StrUtil.nullToStr(headData.factvisitnums1));
            tvNoVisitNum.setText(StrUtil.nullToStr(headData.nofinishvisitnums));

            // A percentage of 100 or more draws the ring in green and anything lower in yellow.
            // For example, 100 gives green and 99 gives yellow.
            circleBar.setProgress(headData.percentage);
            if (headData.percentage >= 100) {
                circleBar.setProgressColor(getResources().getColor(R.color.color_sub_green));
            } else
                circleBar.setProgressColor(getResources().getColor(R.color.color_sub_yellow));
        }

        // With one or more rows a new adapter is attached. With none, the list is hidden and
        // emptyView is shown.
        if (dataList != null && dataList.size() > 0){
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter = new MyAdapter();
            listView.setAdapter(adapter);
        }else{
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called at the end of initView and currently registers nothing.
     */
    private void listener() {

    }

    /**
     * Builds one row per entry of dataList, and each row's id is its position.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is given. Its child views are cached in
            // a ViewHolder stored as the tag, so reused rows skip findViewById.
            if (null == convertView) {
                convertView = View.inflate(XdRouteDetailAct.this, R.layout.xd_visit_plan_item, null);
                holder = new ViewHolder();
                holder.tvNo = (TextView) convertView.findViewById(R.id.tvNo);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.ivState = (ImageView) convertView.findViewById(R.id.ivState);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            XdVisitCustModel model = dataList.get(position);
            holder.tvNo.setText(StrUtil.nullToStr(model.Sequence));
            // visitmode 1 shows icon_success, 2 shows icon_success_orange, and any other value
            // hides the icon. The GONE branch is needed because a recycled row may still show an
            // earlier row's icon.
            if (model.visitmode == 1) {
                holder.ivState.setVisibility(View.VISIBLE);
                holder.ivState.setImageResource(R.drawable.icon_success);
            } else if(model.visitmode == 2){
                holder.ivState.setVisibility(View.VISIBLE);
                holder.ivState.setImageResource(R.drawable.icon_success_orange);
            }else {
                holder.ivState.setVisibility(View.GONE);
            }

            holder.tvName.setText(StrUtil.nullToStr(model.name));

            return convertView;
        }

        /**
         * Holds the child views of one row so they can be reused with that row.
         */
        private class ViewHolder {
            TextView tvNo, tvName;
            ImageView ivState;
        }
    }
}
