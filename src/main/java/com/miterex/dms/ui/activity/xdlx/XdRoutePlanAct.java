/*
 * Shows one user's visit route for a single day: a summary header, a timeline list of visits with
 * their photos, and a photo selection mode for sharing. initView reads the date, user and flags
 * from the launching Intent, wires the widgets and calls initData. initData posts a report request
 * for the date shown in tvDate0, attaches the returned photos to their visits by visit ID and
 * hands off to initLayout, which fills the header and the list. The day arrows and the calendar
 * dialog rewrite tvDate0 and call initData again, so tvDate0 is the date that every reload and
 * child screen uses. Selection mode rests on the shared isSelected flag: refShareUI switches the
 * title bar and share bar, each row's MyRecycleAdapter toggles photos, refShareTipUI caps the
 * count at nine, and shareFile sends the chosen photo paths.
 */
package com.miterex.dms.ui.activity.xdlx;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.XdListModel;
import com.miterex.dms.model.XdPlanModel;
import com.miterex.dms.model.XdVisitHisModel;
import com.miterex.dms.model.XdVisitPhoto;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.service.DMSShare;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.visit.SdVisitAbnormalAct;
import com.miterex.dms.ui.activity.visit.SdVisitHistoryAct;
import com.miterex.dms.ui.activity.visit.SdVisitTaskAct;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.CircleProgressBar;
import com.miterex.dms.ui.widget.DividerView;
import com.miterex.dms.ui.widget.HorizontalItemDecoration;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 拜访详情
 **/
public class XdRoutePlanAct extends HzBaseActivity {

    /**
     * First row of the report's Table result, which drives the summary header; when it is null,
     * initLayout hides the header.
     */
    private XdListModel headData;
    private View emptyView;
    private ImageView ivLast, ivNext, ivTxtTopRight, ivTxtTopRight2;
    private LinearLayout llHead, llHis, llPlan, llMap, llShare;
    private TextView tvDate0, tvDate1, tvDate;
    private TextView tvTips, tvPlanNum, tvPercent, tvInPlanNum, tvOutPlanNum, tvTotalDuration, tvDuration;
    private CircleProgressBar proBar;
    private TextView txtTop2, tvTop;
    private ListView listView;
    private MyAdapter adapter;

    /**
     * dateStr starts as the Intent date and is later reused by showDateDialog to hold the pending
     * calendar pick. userId is sent as CheckUserID and passed on to the route detail screen.
     */
    private String dateStr, userId, userName;
    /**
     * Visits from the report's Table1, each carrying its own photoList. Both adapters, the map
     * button, the selection counter and shareFile read this list.
     */
    private List<XdVisitHisModel> dataList;
    /**
     * Photo selection mode flag. Photo bindings read it to decide whether to show check boxes, and
     * whether a tap toggles a photo or opens the gallery.
     */
    private boolean isSelected;

    @Override
    public int getLayoutId() {
        return R.layout.xd_route_plan;
    }

    @Override
    public void initView() {
        //返回
        this.setBtnBack();

        // The date extra must be in yyyy-MM-dd form, because it is parsed with that pattern below
        // and split on "-" in showDateDialog.
        dateStr = getIntent().getStringExtra("date");
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        tvTop = findViewById(R.id.txtTop);
        tvTop.setText(StrUtil.nullToStr(userName));

        // Acts as the cancel button in selection mode. It calls refShareUI(false), so the photos'
        // selected flags are left as they are; they are cleared when selection mode is next
        // entered.
        txtTop2 = findViewById(R.id.txtTop2);
        txtTop2.setText(R.string.cancel);
        txtTop2.setVisibility(View.GONE);
        txtTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelected = false;
                refShareUI(false);
            }
        });
        // Share icon that enters selection mode. refShareUI(true) clears every earlier selection,
        // so each session's count starts at zero.
        ivTxtTopRight = findViewById(R.id.ivTxtTopRight);
        ivTxtTopRight.setImageResource(R.drawable.share_white);
        ivTxtTopRight.setVisibility(View.VISIBLE);
        ivTxtTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelected = true;
                refShareUI(true);
            }
        });

        ivLast = findViewById(R.id.ivLast);
        ivNext = findViewById(R.id.ivNext);
        tvDate = findViewById(R.id.tvDate);
        tvDate0 = findViewById(R.id.tvDate0);
        // tvDate0 holds the working date. initData, both day arrows, the calendar dialog and the
        // plan button all read it from here.
        tvDate0.setText(dateStr);

        llShare = findViewById(R.id.llShare);

        Date dateToday = DateUtil.getDate(dateStr, "yyyy-MM-dd");
        // A result of -1 shows the "yesterday" label, 0 shows "today", and any other value shows
        // the date string itself. The arrow and calendar handlers repeat this rule after changing
        // the date.
        int interval = DateUtil.differentDaysByDate(DateUtil.getDateNow("yyyy-MM-dd"), dateToday);
        if (interval == -1) {
            tvDate.setText("昨日");
        } else if (interval == 0) {
            tvDate.setText("今日");
        } else {
            tvDate.setText(dateStr);
        }

        llHead = findViewById(R.id.llHead);
        tvDate1 = findViewById(R.id.tvDate1);
        tvTips = findViewById(R.id.tvTips);
        tvPlanNum = findViewById(R.id.tvPlanNum);
        proBar = findViewById(R.id.proBar);
        proBar.setBgColor(getResources().getColor(R.color.colorBg));
        tvPercent = findViewById(R.id.tvPercent);
        tvInPlanNum = findViewById(R.id.tvInPlanNum);
        tvOutPlanNum = findViewById(R.id.tvOutPlanNum);
        tvTotalDuration = findViewById(R.id.tvTotalDuration);
        tvDuration = findViewById(R.id.tvDuration);

        llHis = findViewById(R.id.llHis);
        llPlan = findViewById(R.id.llPlan);
        llMap = findViewById(R.id.llMap);
        listView = findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);

        // System share button. The BtnDBClickUtil guard drops a second tap that comes within its
        // window, so one burst of taps starts only one share.
        findViewById(R.id.llShareSys).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BtnDBClickUtil.isFastDoubleClick(0.7f)) {
                    shareFile(DMSShare.SHARE_SYS);
                }
            }
        });

        ivTxtTopRight2 = findViewById(R.id.ivTxtTopRight2);
        ivTxtTopRight2.setImageResource(R.drawable.more_android1);
        // The overflow menu icon is shown only when the extra chgVisitType equals "1". refShareUI
        // repeats this check when leaving selection mode, because entering that mode hides the
        // icon.
        String chgVisitType = getIntent().getStringExtra("chgVisitType");
        if ("1".equals(chgVisitType)) {
            ivTxtTopRight2.setVisibility(View.VISIBLE);
        }
        ivTxtTopRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdVisitHistoryAct.showTypeMenuPopu(XdRoutePlanAct.this);
            }
        });

        // The request is asynchronous, so listener() attaches its handlers before any data
        // arrives. The handlers that read dataList therefore check it for null first.
        initData();

        listener();
    }

    /**
     * Builds a login request for the "SyncDown_factVisitdanalyse_ByUser" table with the visit date
     * and the checked user, posts it, then parses the reply into headData and dataList and calls
     * initLayout.
     */
    private void initData() {
        // The date is read from tvDate0 and not from the dateStr field, because dateStr may hold a
        // calendar pick that was never confirmed.
        String visitDate = tvDate0.getText().toString();
        String url = DMSGlobalService.getAPIDownLoadReport(this);

        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                new TableModel[]{
                        new TableModel("SyncDown_factVisitdanalyse_ByUser")
                                .addParams("VisitDate", visitDate)
                                .addParams("CheckUserID", StrUtil.nullToStr(userId))
                });
        String reqBody = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:" + reqBody);

        DMSAsynTask dmsAsynTask = DMSAsynTask.create(this);
        dmsAsynTask.setShow(true);
        dmsAsynTask.addLoginComm().setParameter(url).setParameterBody(reqBody).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult asyncResult) {

            }

            @Override
            public void processing(DataResult asyncResult) {
                // The reply passes three checks in turn: the async result, the second flag set
                // after JSON parsing, and the server model's own result. Each failure shows its
                // own message as a toast and leaves the screen as it was.
                if (asyncResult.isResult()) {
                    DMSGlobalService.jsonToObj(asyncResult, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) asyncResult.getDatas();
                    if (!asyncResult.isResult2()) {
                        DialogUtil.showToast(asyncResult.getInfo());
                    } else {
                        if (baseResModel.isResult()) {
                            // These are made visible before initLayout runs, because initLayout
                            // hides llHead again when headData is null. Swapping the order would
                            // leave a stale header showing.
                            llHead.setVisibility(View.VISIBLE);
                            llHis.setVisibility(View.VISIBLE);

                            BaseModel baseModel = baseResModel.getData();
                            XdPlanModel model = baseModel.getSyncDown_factVisitdanalyse_ByUser();
                            if (model != null) {
                                headData = null;
                                // Only the first row of Table is used as the header, and an empty
                                // or missing Table leaves headData null.
                                if (model.Table != null && model.Table.size() > 0) {
                                    headData = model.Table.get(0);
                                }
                                List<XdVisitPhoto> photoList = model.Table2;
                                // A fresh list replaces the previous day's visits, so photo
                                // selections from an earlier load are dropped along with them.
                                dataList = new ArrayList<>();
                                if(model.Table1 != null){
                                    for (int i = 0; i < model.Table1.size(); i++) {
                                        XdVisitHisModel item = model.Table1.get(i);
                                        // Every visit gets a non-null photoList, even when it has
                                        // no photos. refShareUI, refShareTipUI and shareFile rely
                                        // on this, since they loop over photoList without a null
                                        // check.
                                        item.photoList = new ArrayList<>();
                                        if(photoList != null && photoList.size() > 0){
                                            // Each visit scans the whole photo list, so the cost
                                            // is visits times photos. For example, photos with
                                            // VisitID A, B, A attach the first and third photo, in
                                            // reply order, to the visit whose visitid is A. A
                                            // photo whose VisitID matches no visit is not shown.
                                            for (int j = 0; j < photoList.size(); j++) {
                                                XdVisitPhoto photoModel = photoList.get(j);
                                                String visitId = photoModel.VisitID;
                                                if(visitId.equals(item.visitid)){
                                                    item.photoList.add(photoModel);
                                                }
                                            }
                                        }
                                        dataList.add(item);
                                    }
                                }
                            }
                            // Runs whenever the server result succeeds, even when the parsed model
                            // is null, so the header and the empty view are updated from the
                            // current headData and dataList.
                            initLayout();
                        } else {
                            DialogUtil.showToast(baseResModel.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(asyncResult.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * Fills the header from headData and chooses between the visit list and the empty view,
     * depending on whether dataList has any entries.
     */
    private void initLayout() {
        if (headData != null) {
            tvDate1.setText(StrUtil.nullToStr(headData.visitdate));
            if (headData.isqjbf == 1) {
                tvTips.setText(R.string.tips_period_visit);
            } else {
                tvTips.setText(R.string.tips_plan_visit);
            }
            tvPlanNum.setText(StrUtil.nullToStr(headData.planvisitnums));
            proBar.setMaxProgress(100);
            // The maximum is fixed at 100 and the percentage is cast to int, which truncates it:
            // 87.6 draws as 87, while the text below still uses the unrounded value.
            proBar.setProgress((int) headData.percentage);
            // A percentage of 100 or more draws the ring in green, and anything lower draws it in
            // yellow.
            if (headData.percentage >= 100) {
                proBar.setProgressColor(getResources().getColor(R.color.color_sub_green));
            } else {
                proBar.setProgressColor(getResources().getColor(R.color.color_progress_yellow));
            }
            tvPercent.setText(StrUtil.nullToStr(headData.percentage) + "%");
            tvInPlanNum.setText(StrUtil.nullToStr(headData.factvisitnums));
            tvOutPlanNum.setText(StrUtil.nullToStr(headData.factvisitnums1));
            tvTotalDuration.setText(StrUtil.formatDoubleStr(headData.totalvisittime, "0"));
            tvDuration.setText(StrUtil.formatDoubleStr(headData.avgvisittime, "0"));
        } else {
            llHead.setVisibility(View.GONE);
        }

        if (dataList != null && dataList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // A new adapter is built on every load. The field keeps it so that refShareUI can
            // refresh the rows later.
            adapter = new MyAdapter();
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one timeline row per visit, straight from dataList. It is only created by initLayout
     * when dataList is non-null and not empty.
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
            // Standard holder reuse. The RecyclerView's layout manager and item decoration are
            // added only when a row is first inflated, so recycled rows do not stack extra
            // decorations.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(XdRoutePlanAct.this, R.layout.xd_route_plan_item, null);

                viewHolder = new ViewHolder();
                viewHolder.llContent = convertView.findViewById(R.id.llContent);
                viewHolder.lineTop = convertView.findViewById(R.id.lineTop);
                viewHolder.line1 = convertView.findViewById(R.id.line1);
                viewHolder.tvNo = convertView.findViewById(R.id.tvNo);
                viewHolder.tvCheckInTime = convertView.findViewById(R.id.tvCheckInTime);
                viewHolder.tvCustName = convertView.findViewById(R.id.tvCustName);
                viewHolder.tvCustCode = convertView.findViewById(R.id.tvCustCode);
                viewHolder.tvCustType = convertView.findViewById(R.id.tvCustType);
                viewHolder.ivVisitMode = convertView.findViewById(R.id.ivVisitMode);
                viewHolder.tvVisitType = convertView.findViewById(R.id.tvVisitType);
                viewHolder.rvPic = convertView.findViewById(R.id.rvPic);
                viewHolder.rvPic.setLayoutManager(new RecyclerLinearLayoutManager(XdRoutePlanAct.this, RecyclerView.HORIZONTAL, false));
                viewHolder.rvPic.addItemDecoration(new HorizontalItemDecoration(10, XdRoutePlanAct.this));
                viewHolder.tvCheckOutTime = convertView.findViewById(R.id.tvCheckOutTime);
                viewHolder.llDuration = convertView.findViewById(R.id.llDuration);
                viewHolder.tvDuration = convertView.findViewById(R.id.tvDuration);
                viewHolder.lineBottom = convertView.findViewById(R.id.lineBottom);
                viewHolder.line2 = convertView.findViewById(R.id.line2);
                viewHolder.lineDivider = convertView.findViewById(R.id.lineDivider);
                viewHolder.line3 = convertView.findViewById(R.id.line3);
                viewHolder.tvCheckInDistance = convertView.findViewById(R.id.tvCheckInDistance);
                viewHolder.tvCheckOutDistance = convertView.findViewById(R.id.tvCheckOutDistance);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            XdVisitHisModel item = dataList.get(position);
            // The click listener is set again on every bind, so it always captures the item now
            // shown, even in a recycled row.
            viewHolder.llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(XdRoutePlanAct.this, SdVisitTaskAct.class);
                    Intent intent2 = new Intent(XdRoutePlanAct.this, SdVisitAbnormalAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("visitId", item.visitid);
                    bundle.putBoolean("isHistory", true); //是否是历史拜访

                    // Visit mode 2 opens the abnormal-visit screen with only the visit id and the
                    // history flag. Every other mode opens the task screen and also passes the
                    // step id and step name.
                    if (item.visitmode == 2) {
                        intent2.putExtras(bundle);
                        startActivity(intent2);
                    } else {
                        bundle.putString("stepId", StrUtil.nullToStr(item.stepid));
                        bundle.putString("StepName", StrUtil.nullToStr(item.stepname));
                        intent1.putExtras(bundle);
                        startActivity(intent1);
                    }
                }
            });

            // Line visibility depends on the row's place in the list. With three rows, row 0 hides
            // line1, row 2 hides line2 and line3, and row 1 shows all three. A single row hides
            // all three. Every branch sets all three lines, because recycled rows keep their old
            // state.
            if (dataList.size() == 1) {
                viewHolder.line1.setVisibility(View.INVISIBLE);
                viewHolder.line2.setVisibility(View.INVISIBLE);
                viewHolder.line3.setVisibility(View.INVISIBLE);
            } else {
                if (position == 0) {
                    viewHolder.line1.setVisibility(View.INVISIBLE);
                    viewHolder.line2.setVisibility(View.VISIBLE);
                    viewHolder.line3.setVisibility(View.VISIBLE);
                } else if (position == dataList.size() - 1) {
                    viewHolder.line1.setVisibility(View.VISIBLE);
                    viewHolder.line2.setVisibility(View.INVISIBLE);
                    viewHolder.line3.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.line1.setVisibility(View.VISIBLE);
                    viewHolder.line2.setVisibility(View.VISIBLE);
                    viewHolder.line3.setVisibility(View.VISIBLE);
                }
            }
            viewHolder.line1.setBgColor(getResources().getColor(R.color.color_label_gray));
            viewHolder.line2.setBgColor(getResources().getColor(R.color.color_label_gray));
            viewHolder.line3.setBgColor(getResources().getColor(R.color.color_label_gray));

            viewHolder.tvNo.setText(StrUtil.nullToStr(item.seqno));
            viewHolder.tvCheckInTime.setText(StrUtil.nullToStr(item.visittime));
            viewHolder.tvCustName.setText(StrUtil.nullToStr(item.name));
            viewHolder.tvCustCode.setText(StrUtil.nullToStr(item.CustomerCode));

            // Both branches set visibility explicitly, for the same reason: a recycled row may
            // still hide or show the view from an earlier item.
            if (TextUtils.isEmpty(item.custtypename)) {
                viewHolder.tvCustType.setVisibility(View.GONE);
            } else {
                viewHolder.tvCustType.setVisibility(View.VISIBLE);
                viewHolder.tvCustType.setText(item.custtypename);
            }

            viewHolder.ivVisitMode.setVisibility(View.VISIBLE);
            // Visit mode 1 gets one status icon, and every other mode, including 2, gets the
            // other.
            if (item.visitmode == 1) {
                viewHolder.ivVisitMode.setImageResource(R.drawable.icon_visit_state_zcbf);
            } else {
                viewHolder.ivVisitMode.setImageResource(R.drawable.icon_visit_state_ycbf);
            }

            // isonroute equal to 1 labels the visit as in-plan; any other value labels it
            // out-of-plan, in a different colour.
            if (item.isonroute == 1) {
                viewHolder.tvVisitType.setText("计划内拜访");
                viewHolder.tvVisitType.setTextColor(getResources().getColor(R.color.top_bg_color));
            } else {
                viewHolder.tvVisitType.setText("计划外拜访");
                viewHolder.tvVisitType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            }

            // A new photo adapter is set on each bind. It works on the visit's own photoList, so
            // its check marks show the shared isSelected flags on those photo objects.
            if (item.photoList != null && item.photoList.size() > 0) {
                viewHolder.rvPic.setVisibility(View.VISIBLE);
                MyRecycleAdapter adapter = new MyRecycleAdapter(item.photoList);
                viewHolder.rvPic.setAdapter(adapter);
            } else {
                viewHolder.rvPic.setVisibility(View.GONE);
            }

            viewHolder.tvCheckOutTime.setText(StrUtil.nullToStr(item.leavetime));
            viewHolder.tvDuration.setText(StrUtil.formatDoubleStr(item.duration, "0"));

            // The check-in deviation text appears only when the location status is not 1 and the
            // deviation is positive; the distance text comes from MapUtil.getJlStr. A zero or
            // negative deviation hides it.
            if (item.InLocationStatus == 1) { //位置正常
                viewHolder.tvCheckInDistance.setVisibility(View.GONE);
            } else if (item.InDeviation > 0) {
                viewHolder.tvCheckInDistance.setVisibility(View.VISIBLE);

                String jlStr = MapUtil.getJlStr(item.InDeviation);
                viewHolder.tvCheckInDistance.setText("偏差" + jlStr);
            } else {
                viewHolder.tvCheckInDistance.setVisibility(View.GONE);
            }

            // Same rule for check-out: status 1, or a deviation that is not positive, hides the
            // text.
            if (item.OutLocationStatus == 1) { //位置正常
                viewHolder.tvCheckOutDistance.setVisibility(View.GONE);
            } else if (item.OutDeviation > 0) {
                viewHolder.tvCheckOutDistance.setVisibility(View.VISIBLE);

                String jlStr = MapUtil.getJlStr(item.OutDeviation);
                viewHolder.tvCheckOutDistance.setText("偏差" + jlStr);
            } else {
                viewHolder.tvCheckOutDistance.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Caches the row's view lookups in the tag so that recycled rows skip findViewById.
         */
        private class ViewHolder {
            LinearLayout llContent, lineTop;
            DividerView line1;
            TextView tvNo, tvCheckInTime, tvCustName, tvCustCode, tvCustType;
            ImageView ivVisitMode;
            TextView tvVisitType;
            RecyclerView rvPic;
            TextView tvCheckOutTime;
            LinearLayout llDuration;
            TextView tvDuration;
            LinearLayout lineBottom;
            DividerView line2;
            LinearLayout lineDivider;
            DividerView line3;
            TextView tvCheckInDistance;
            TextView tvCheckOutDistance;
        }
    }

    /**
     * Wires the date label (opens the calendar), the previous and next day arrows, the plan detail
     * button and the map button.
     */
    private void listener() {

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });

        ivLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the date from tvDate0, steps back one day, writes it back, relabels it and
                // reloads. The local dateStr shadows the field, so the field is left untouched.
                Date date = DateUtil.getDate(tvDate0.getText().toString(), "yyyy-MM-dd");
                date = DateUtil.addDay(date, -1);
                String dateStr = DateUtil.getDateStr(date, "yyyy-MM-dd");
                tvDate0.setText(dateStr);
                int interval = DateUtil.differentDaysByDate(DateUtil.getDateNow("yyyy-MM-dd"), date);
                if (interval == -1) {
                    tvDate.setText("昨日");
                } else if (interval == 0) {
                    tvDate.setText("今日");
                } else {
                    tvDate.setText(dateStr);
                }
                initData();
            }
        });
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the previous-day arrow, but steps forward one day.
                Date date = DateUtil.getDate(tvDate0.getText().toString(), "yyyy-MM-dd");
                date = DateUtil.addDay(date, 1);
                String dateStr = DateUtil.getDateStr(date, "yyyy-MM-dd");
                tvDate0.setText(dateStr);
                int interval = DateUtil.differentDaysByDate(DateUtil.getDateNow("yyyy-MM-dd"), date);
                if (interval == -1) {
                    tvDate.setText("昨日");
                } else if (interval == 0) {
                    tvDate.setText("今日");
                } else {
                    tvDate.setText(dateStr);
                }
                initData();
            }
        });

        // Passes the date now shown in tvDate0, not the date the screen was opened with, together
        // with the user id.
        llPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(XdRoutePlanAct.this, XdRouteDetailAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("date", StrUtil.nullToStr(tvDate0.getText().toString()));
                bundle.putString("userId", StrUtil.nullToStr(userId));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        llMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map needs at least one visit. Otherwise a toast says there are no visited
                // customers yet.
                if (dataList == null || dataList.size() <= 0) {
                    DialogUtil.showToast("暂无已拜访的客户");
                } else {
                    Intent intent = new Intent(XdRoutePlanAct.this, XdRouteMapAct.class);
                    Bundle bundle = new Bundle();
                    // dataList is the ArrayList built in initData, which is why it can be cast to
                    // Serializable and put into the Bundle.
                    bundle.putSerializable("visitList", (Serializable) dataList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 选择日期对话框
     */
    private void showDateDialog() {
        // Opens a calendar preset to the current tvDate0. Day changes only update the dateStr
        // field; nothing reloads until the confirm button is pressed.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_calendar_choose, null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        CalendarView calendarView = view.findViewById(R.id.calendarView);
        // Splits a yyyy-MM-dd string into three numbers. A date in any other form would fail here.
        dateStr = tvDate0.getText().toString();
        String[] arrDate = dateStr.split("-");
        int year = Integer.parseInt(arrDate[0]);
        int month = Integer.parseInt(arrDate[1]);
        int day = Integer.parseInt(arrDate[2]);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Calendar months count from zero, so a month part of 03 is stored as 2.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendarView.setDate(calendar.getTimeInMillis(), true, true);
        // Cancelling after a pick leaves tvDate0 unchanged. dateStr keeps the pick only until the
        // dialog next opens and rereads tvDate0.
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {
                Log.i("ok", year + "-" + month + "-" + dayOfMonth);
                // CalendarView also reports a zero-based month. A month index of 2 becomes 3 and
                // is padded to "03"; a day of 5 becomes "05", while 15 stays "15".
                month += 1;
                String monthStr = "";
                String dayStr = "";
                if (month < 10) {
                    monthStr = "0" + month;
                } else {
                    monthStr = StrUtil.nullToStr(month);
                }
                if (dayOfMonth < 10) {
                    dayStr = "0" + dayOfMonth;
                } else {
                    dayStr = StrUtil.nullToStr(dayOfMonth);
                }
                dateStr = year + "-" + monthStr + "-" + dayStr;
            }
        });
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        TextView tvSure = view.findViewById(R.id.tvSure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, the picked date becomes the working date, is relabelled by the
                // yesterday/today rule and triggers a reload.
                dialog.cancel();
                tvDate0.setText(StrUtil.nullToStr(dateStr));

                Date date = DateUtil.getDate(dateStr, "yyyy-MM-dd");
                int interval = DateUtil.differentDaysByDate(DateUtil.getDateNow("yyyy-MM-dd"), date);
                if (interval == -1) {
                    tvDate.setText("昨日");
                } else if (interval == 0) {
                    tvDate.setText("今日");
                } else {
                    tvDate.setText(dateStr);
                }
                initData();
            }
        });
    }

    /**
     * Switches the title bar and share bar to match isSelected. It clears every photo's selected
     * flag only when isRefList is true, then rebinds the list.
     */
    private void refShareUI(boolean isRefList) {
        if (this.isSelected) {
            txtTop2.setVisibility(View.VISIBLE);
            ivTxtTopRight.setVisibility(View.GONE);
            // In selection mode the title becomes the selected-photo counter, starting at zero;
            // refShareTipUI updates it after each toggle.
            tvTop.setText("已选0张照片");
            llShare.setVisibility(View.VISIBLE);
            ivTxtTopRight2.setVisibility(View.GONE);
        } else {
            txtTop2.setVisibility(View.GONE);
            ivTxtTopRight.setVisibility(View.VISIBLE);
            tvTop.setText(StrUtil.nullToStr(userName));
            llShare.setVisibility(View.GONE);
            String chgVisitType = getIntent().getStringExtra("chgVisitType");
            if ("1".equals(chgVisitType)) {
                ivTxtTopRight2.setVisibility(View.VISIBLE);
            }
        }
        // The cancel button passes false, so flags survive the exit, but the share bar that reads
        // them is hidden until selection mode is entered again with true.
        if (isRefList && dataList != null) {
            for (XdVisitHisModel item : dataList) {
                for (XdVisitPhoto photoModel : item.photoList) {
                    photoModel.isSelected = false;
                }
            }
        }
        // Rebinding the rows gives each one a new photo adapter, which shows or hides the check
        // boxes to match isSelected.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Horizontal photo strip for one visit. It keeps the visit's own photo list, not a copy, so
     * toggling a flag here changes the same objects that refShareTipUI and shareFile scan.
     */
    private class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapter.ContentViewHolder> {

        private List<XdVisitPhoto> mList; // 数据

        public MyRecycleAdapter(List<XdVisitPhoto> list) {
            super();
            this.mList = list;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(XdRoutePlanAct.this, R.layout.gv_pic_item, null);
            return new ContentViewHolder(view);
        }

        /**
         * Flips one photo's flag, redraws it, then lets refShareTipUI recount across all visits
         * and undo the flip if it goes over the limit.
         */
        private void selSharePhoto(XdVisitPhoto photoModel, int pos) {
            photoModel.isSelected = !photoModel.isSelected;
            notifyItemChanged(pos);

            refShareTipUI(this, pos);
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {
            // pos is fixed at bind time and is used only as the gallery's start index. Selection
            // taps read getAdapterPosition when clicked.
            final int pos = holder.getLayoutPosition();
            final XdVisitPhoto photoModel = mList.get(position);
            DMSImg.create().loadImage(XdRoutePlanAct.this, holder.img, R.drawable.icon_pic_def, DMSImg.getImgUrlPath(), StrUtil.nullToStr(photoModel.Photo));

            final ImageView ivCheck = holder.ivCheck;
            // Check boxes show only in selection mode; their image shows whether this photo is
            // selected.
            if (isSelected) {
                ivCheck.setVisibility(View.VISIBLE);
            } else {
                ivCheck.setVisibility(View.GONE);
            }
            if (photoModel.isSelected) {
                ivCheck.setImageResource(R.drawable.check_slect_zhong);
            } else {
                ivCheck.setImageResource(R.drawable.check_slect_white);
            }
            ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selSharePhoto(photoModel, holder.getAdapterPosition());
                }
            });
            // 长按
            holder.img.setOnLongClickListener(new View.OnLongClickListener() {
                // Returning false leaves the long press unconsumed, so the click listener below
                // also runs on release. Because selection mode is now on, that click selects this
                // photo.
                @Override
                public boolean onLongClick(View v) {
                    if (!isSelected) {
                        isSelected = true;
                        refShareUI(true);
                    }
                    return false;
                }
            });
            // 单击
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap toggles the photo. Otherwise it opens the gallery
                    // with only this visit's photos, starting at the tapped one.
                    if (isSelected) {
                        selSharePhoto(photoModel, holder.getAdapterPosition());
                    } else {
                        List<FKImgData> list = new ArrayList<>();
                        for (int i = 0; i < mList.size(); i++) {
                            FKImgData imgData = new FKImgData();
                            imgData.PhotoUrl = mList.get(i).Photo;
                            list.add(imgData);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("imageList", (Serializable) list);
                        bundle.putInt("currPosition", pos);
                        Intent intent = new Intent(XdRoutePlanAct.this, PictureGalleryMainAct.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public ImageView img;
            public ImageView ivCheck;

            public ContentViewHolder(View view) {
                super(view);
                img = (ImageView) view.findViewById(R.id.img);
                ivCheck = (ImageView) view.findViewById(R.id.ivCheck);
            }
        }
    }

    /**
     * Counts selected photos across all visits and writes the count into the title. If the count
     * goes past the limit, it rolls back the photo at pos in the given adapter.
     */
    private void refShareTipUI(MyRecycleAdapter adapter, int pos) {
        boolean isSel = false;
        int count = 0;
        // Counts selected photos across every visit, not just this row. If the tapped photo takes
        // the count past nine it is cleared again and not counted, so at most 9 stay selected and
        // the title always shows the kept count.
        for (XdVisitHisModel item : dataList) {
            for (XdVisitPhoto photoModel : item.photoList) {
                if (photoModel.isSelected) {
                    count++;
                }
            }
        }
        if (count > 9) {
            DialogUtil.showToast2("一次最多分享9张照片");
            adapter.mList.get(pos).isSelected = false;
            count--;
            isSel = true;
        }
        // Redraws only when the photo over the limit was cleared; a normal toggle was already
        // redrawn by selSharePhoto.
        if (isSel) {
            adapter.notifyItemChanged(pos);
        }

        tvTop.setText("已选" + count + "张照片");
    }

    /**
     * 分享
     *
     * @param shareType
     */
    private void shareFile(int shareType) {
        // Collects the Photo paths of every selected photo, in visit order and then photo order.
        // With nine selected photos, nine paths go to the share call.
        List<String> list = new ArrayList<>();
        if (dataList != null) {
            for (XdVisitHisModel item : dataList) {
                for (XdVisitPhoto photoModel : item.photoList) {
                    if (photoModel.isSelected) {
                        list.add(photoModel.Photo);
                    }
                }
            }
        }
        // With nothing selected, a toast asks the user to tap pictures to select them, and nothing
        // is shared.
        if (list.size() == 0) {
            DialogUtil.showToast2("您未选择图片，请点击图片进行选择!");
            return;
        }
        // The photo paths are passed together with DMSImg's image URL path.
        DMSShare.create().shareImg(this, shareType, DMSImg.getImgUrlPath(), list);
    }

}
