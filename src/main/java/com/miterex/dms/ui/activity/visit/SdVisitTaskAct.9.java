package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.QtCateQueMapModel;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.model.SfaQtResult;
import com.miterex.dms.model.SfaVisitPhotoModel;
import com.miterex.dms.model.VisitTaskModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SdVisitTaskAct extends HzBaseActivity

{
    private List<VisitTaskModel> taskList;
    private List<VisitTaskModel> allTaskList;

    private List<QtCateQueMapModel> list1;

    private BaiduLocationUtil6 util6; //百度地图
    private String visitId; //拜访ID
    private VisitTaskModel selectTask;

    private SFAVisitDataModel visitData;

    private AlertDialog existDialog;
    private AlertDialog localDialog;

    private String checkTime; //签离-拜访时间
    private boolean isCheckIn;//签到

    private boolean isBack; // 返回
    private boolean isHistory; // 历史拜访

    private void uploadQtResultData() {
        DBUtil db = TrSetData.getDbUser();
        BaseUploadReqModel baseUpload = new BaseUploadReqModel();
        List<SfaQtResult> qtResults = new ArrayList<>();
        Cursor cursor = db.getRawSql("select * from SFA_Qt_Result where VisitID='" + visitId + "'", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    SfaQtResult qt = new SfaQtResult();
                    qt.GUID = cursor.getString(cursor.getColumnIndex("GUID"));
                    qt.VisitID = cursor.getString(cursor.getColumnIndex("VisitID"));
                    qt.QuestionnaireID = cursor.getString(cursor.getColumnIndex("QuestionnaireID"));
                    qt.CategoryID = cursor.getString(cursor.getColumnIndex("CategoryID"));
                    qt.QuestionID = cursor.getString(cursor.getColumnIndex("QuestionID"));

                    qt.OptionID = cursor.getString(cursor.getColumnIndex("OptionID"));
                    qt.ResultValue = cursor.getString(cursor.getColumnIndex("ResultValue"));
                    qt.remark = cursor.getString(cursor.getColumnIndex("remark"));
                    qtResults.add(qt);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }


        // The questionnaire block is added only when rows exist for this visit, but the task
        // record below is always uploaded, so a visit with no answers still sends one request.
        if (qtResults.size() > 0) {
            List qtParams = new ArrayList();
            for (int len = 0; len < qtResults.size(); len++) {

                SfaQtResult qtResult1 = qtResults.get(len);
                HashMap retMap1 = new HashMap();
                retMap1.put("GUID", StrUtil.nullToStr(qtResult1.GUID));
                retMap1.put("VisitID", StrUtil.nullToStr(qtResult1.VisitID));
                retMap1.put("QuestionnaireID", StrUtil.nullToStr(qtResult1.QuestionnaireID));
                retMap1.put("CategoryID", StrUtil.nullToStr(qtResult1.CategoryID));
                retMap1.put("QuestionID", StrUtil.nullToStr(qtResult1.QuestionID));
                retMap1.put("OptionID", StrUtil.nullToStr(qtResult1.OptionID));

                retMap1.put("ResultValue", StrUtil.nullToStr(qtResult1.ResultValue));
                retMap1.put("remark", StrUtil.nullToStr(qtResult1.remark));
                qtParams.add(retMap1);
            }


            /**
             * CategoryID 大类
             * QuestionID 问题ID
             * OptionID  子选项ID
             * ResultValue 答案
             * String visitId 拜访id(唯一id)
             * QuestionnaireID
             */

            BaseUploadDataModel tempUpRm1 = new BaseUploadDataModel();
            tempUpRm1.setMethodName("Upload_SFA_Qt_Result");
            tempUpRm1.setParams(qtParams);
            baseUpload.getUploadData().add(tempUpRm1);
        }


        List targetParams = new ArrayList(); //任务参数
        HashMap targetMap = new HashMap();
        // selectTask and visitData must already be set when this runs; checkTime is sent as the
        // visit time.
        targetMap.put("TaskID", StrUtil.nullToStr(selectTask.TaskID));
        targetMap.put("VisitID", StrUtil.nullToStr(visitData.VisitID));
        targetMap.put("VisitTime", StrUtil.nullToStr(checkTime));
        targetParams.add(targetMap);


        BaseUploadDataModel targetModel = new BaseUploadDataModel();
        targetModel.setMethodName("Upload_SFA_Visit_Task_New");
        targetModel.setParams(targetParams);
        baseUpload.getUploadData().add(targetModel);


        Gson gson = new GsonBuilder().create();
        String body1 = gson.toJson(baseUpload);
        Log.i("ok", "body:" + body1);

        String url1 = DMSGlobalService.getAPIPageUpload(activity);


        DMSAsynTask.create(activity).addLoginComm().setParameter(url1).setParameterBody(body1).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult2) {

            }

            @Override
            public void processing(DataResult post) {
                // Local answers and photos for this visit are deleted only when both result flags
                // report success; otherwise they stay in the database so the same rows can be sent
                // again. Every branch ends with initData() so the task list reloads either way.
                if (post.isResult()) {
                    if (post.isResult2()) {

                        String remover = "delete from SFA_Qt_Result where VisitID='" + visitId + "'";
                        db.execSQL(remover);

                        remover = "delete from SFA_Visit_Photo where VisitID='" + visitId + "'";
                        db.execSQL(remover);
                        initData();
                    } else {
                        initData();
                        DialogUtil.showToast(post.getInfo());
                    }
                } else {
                    initData();
                    DialogUtil.showToast(post.getInfo());
                }
            }
        }).execute("");
    }

    private void showBackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.shrew_exit_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog backDialog = builder.create();
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        tvContent.setText(R.string.dialog_back_visit_title);
        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        btn_cancel.setText(R.string.n);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDialog.cancel();
            }
        });
        TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
        btn_ok.setText(R.string.y);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel the dialog before re-entering onBackPressed so it does not outlive the
                // activity.
                backDialog.cancel();
                isBack = true;
                onBackPressed();
            }
        });
        backDialog.show();
    }

    @Override
    public void onBackPressed() {
        // isBack is set only by the confirm button in showBackDialog, so this second pass leaves
        // without showing the prompt again.
        if (isBack) {
            if (isCheckIn) {
                // RESULT_OK is returned to the caller only once the visit has been checked in.
                setResult(Activity.RESULT_OK);
                super.onBackPressed();
            } else
                super.onBackPressed();
            return;
        }
        //历史拜访
        if (isHistory) {
            super.onBackPressed();
            return;
        }

        //签到/签离
        if (allTaskList != null && allTaskList.size() > 0) {
            VisitTaskModel temp = allTaskList.get(0);
            VisitTaskModel end = allTaskList.get(allTaskList.size() - 1);

            if (temp.IsComplete == 1 && end.IsComplete == 0)//签到 未 签离
            {
                showBackDialog();

            } else if (isCheckIn) {
                setResult(Activity.RESULT_OK);
                super.onBackPressed();
            } else
                super.onBackPressed();

        } else if (isCheckIn) {
            setResult(Activity.RESULT_OK);
            super.onBackPressed();
        } else
            super.onBackPressed();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        String customerStockID = "";
        // Result code 99 is not RESULT_OK; for request 17 it only reloads the task list without
        // uploading.
        if (resultCode == 99) {
            if (requestCode == 17) initData();
        } else if (resultCode == RESULT_OK) {
            // Request 71 closes this screen and passes RESULT_OK back up.
            if (requestCode == 71) {
                setResult(Activity.RESULT_OK);
                finish();
            } else if (requestCode == 1 || requestCode == 6 || requestCode == 5 || requestCode == 15) {
                // Requests 5 and 15 also stamp the leave time before the upload; 1 and 6 upload
                // the photo alone.
                if (requestCode == 5 || requestCode == 15) {
                    visitData.LeaveTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");//	离开时间
                }
                SfaVisitPhotoModel photoLists = (SfaVisitPhotoModel) data.getSerializableExtra("data");
                // The photo list is replaced, not appended to, so only the single returned photo
                // is uploaded.
                visitData.photos = new ArrayList<>();
                visitData.photos.add(photoLists);
                uploadVisitData();

            } else if (requestCode == 4 || requestCode == 8) {

                visitData.Remark = data.getStringExtra("visitRemark");
                visitData.photos = (ArrayList<SfaVisitPhotoModel>) data.getSerializableExtra("reviewPhotoList");
                uploadVisitData();

            } else if (requestCode == 17) {

                customerStockID = data.getStringExtra("noCustomerStockID");
                // An empty or missing ID leaves any earlier NoCustomerStockID in place.
                if (customerStockID != null && customerStockID.length() > 0) {
                    visitData.NoCustomerStockID = customerStockID;
                }
                uploadVisitTask();

            } else if (requestCode == 3 || requestCode == 9 || requestCode == 10 || requestCode == 11
                    || requestCode == 12 || requestCode == 19 || requestCode == 20) {
                customerStockID = data.getStringExtra("noOrderReasonID");
                String orderId = data.getStringExtra("OrderID");
                // A non-empty no-order reason wins; only without one is OrderID taken, and it may
                // be null.
                if (customerStockID != null && customerStockID.length() > 0) {
                    visitData.NoOrderReasonID = customerStockID;
                } else {
                    visitData.OrderID = orderId;
                }
                uploadVisitTask();
            } else if (requestCode == 2 || requestCode == 7) {
                initData();

            } else if (requestCode == 14) {
                uploadVisitTask();

            } else if (requestCode == 1027) {
                updateMemoNum();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("ok", "SdVisitTask:onDestroy");
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("ok", "SdVisitTask:onStop");

        // Location is stopped but util6 is kept here; it is released only in onDestroy.
        if (util6 != null)
            util6.stopLocation();
        // Dialogs are cancelled and dropped on stop so a fresh one is built when next needed.
        if (existDialog != null && existDialog.isShowing()) {
            existDialog.cancel();
            existDialog = null;
        }
        if (localDialog != null && localDialog.isShowing()) {
            localDialog.cancel();
            localDialog = null;
        }
    }

    private void clsCache() {
        try {
            DBUtil db = TrSetData.getDbUser();
            // Clears the temporary photo and answer tables for all visits, not just this one. A
            // failure is only printed, so callers are never told.
            db.execSQL("delete from SFA_Visit_Photo_tmp ");
            db.execSQL("delete from SFA_Qt_Result_tmp ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zcbf_main;
    }

    /**
     * Reads taskList on every call, so taskList must be non-null while the adapter is attached,
     * and notifyDataSetChanged is needed after it changes.
     */
    private class TaskAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return taskList.size();
        }

        @Override
        public Object getItem(int index) {
            return taskList.get(index);
        }

        @Override
        public long getItemId(int index) {
            // The position is used as the ID, so IDs are not stable when the list changes.
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // Views are recycled through the ViewHolder, so each branch below must set the
            // visibility of both the remark and the tick, or a row keeps the state of a previous
            // row.
            if (view == null) {
                view = View.inflate(activity, R.layout.visit_task_item, null);
                holder = new ViewHolder();
                holder.tvTaskMust = (TextView) view.findViewById(R.id.tvTaskMust);
                holder.tvTaskName = (TextView) view.findViewById(R.id.tvTaskName);
                holder.tvTaskRemark = (TextView) view.findViewById(R.id.tvTaskRemark);
                holder.ivComplete = (ImageView) view.findViewById(R.id.ivComplete);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            VisitTaskModel model = taskList.get(index);
            if (model.IsRequired == 1) {
                holder.tvTaskMust.setVisibility(View.VISIBLE);
            } else {
                holder.tvTaskMust.setVisibility(View.GONE);
            }
            holder.tvTaskName.setText(StrUtil.nullToStr(model.TaskName));


            if (model.IsComplete == 1) {
                // For these task types a completed row shows the remark text in place of the tick.
                if (model.TaskType == 3 || model.TaskType == 9 ||
                        model.TaskType == 10 || model.TaskType == 11 ||
                        model.TaskType == 12 || model.TaskType == 19
                        || model.TaskType == 20) {
                    holder.ivComplete.setVisibility(View.GONE);
                    holder.tvTaskRemark.setVisibility(View.VISIBLE);
                    holder.tvTaskRemark.setText(StrUtil.nullToStr(model.Remark));

                } else if (model.TaskType == 4 || model.TaskType == 8) {
                    // Types 4 and 8 show the remark when one was entered, otherwise the tick.
                    if (!TextUtils.isEmpty(model.Remark)) {
                        holder.ivComplete.setVisibility(View.GONE);
                        holder.tvTaskRemark.setVisibility(View.VISIBLE);
                        holder.tvTaskRemark.setText(StrUtil.nullToStr(model.Remark));
                    } else {
                        holder.tvTaskRemark.setVisibility(View.INVISIBLE);
                        holder.ivComplete.setVisibility(View.VISIBLE);
                    }
                } else if (model.TaskType == 17) {
                    if (TextUtils.isEmpty(model.Remark)) {
                        holder.ivComplete.setVisibility(View.VISIBLE);
                        holder.tvTaskRemark.setText(StrUtil.nullToStr(model.Remark));
                    } else {
                        holder.tvTaskRemark.setVisibility(View.VISIBLE);
                        holder.tvTaskRemark.setText(StrUtil.nullToStr(model.Remark));
                    }
                } else {
                    holder.tvTaskRemark.setVisibility(View.INVISIBLE);
                    holder.ivComplete.setVisibility(View.VISIBLE);
                }


            } else {
                // An incomplete row shows neither. The remark is INVISIBLE so it keeps its space
                // in the layout, while the tick is GONE.
                holder.tvTaskRemark.setVisibility(View.INVISIBLE);
                holder.ivComplete.setVisibility(View.GONE);

            }
            return view;
        }

        private class ViewHolder {
            TextView tvTaskMust;
            TextView tvTaskName;
            TextView tvTaskRemark;
            ImageView ivComplete;
        }
    }
}
