package com.miterex.dms.ui.activity.visit;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.CxbfVisitHistory;
import com.miterex.dms.model.QtCateModel;
import com.miterex.dms.model.QtCateQueMapModel;
import com.miterex.dms.model.QtQueModel;
import com.miterex.dms.model.QtQueOptModel;
import com.miterex.dms.model.QtResultModel;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.model.SfaVisitPhotoModel;
import com.miterex.dms.model.SfaVisitStandardPhoto;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.VisitPhotoModel;
import com.miterex.dms.model.VisitTaskModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Visit task screen. It downloads questionnaire data for the selected task into the local database
 * and then opens the survey or photo-check screen.
 */
public class SdVisitTaskAct extends HzBaseActivity {

    private CustomerData customer;
    private String visitId;
    private boolean isHistory;
    private List<VisitTaskModel> allTaskList;
    private VisitTaskModel selectTask;
    private SFAVisitDataModel visitData;
    /**
     * list through list6 hold the tables from the last questionnaire download. insertData reads
     * them after updateQuestionnaireTable fills them.
     */
    private List<QtCateModel> list;
    private List<QtCateQueMapModel> list1;
    private List<QtQueModel> list2;
    private List<QtQueOptModel> list3;
    private List<QtResultModel> list4;
    private List<SfaVisitPhotoModel> list5;
    private List<SfaVisitStandardPhoto> list6;
    /**
     * Minimum stay in minutes. The value "0" turns the stay check off.
     */
    private String VisitStayTimes;



    /**
     * Downloads one questionnaire and this visit's saved answers and photos, stores them, and then
     * opens the survey screen.
     */
    private void updateQuestionnaireTable() {

        String apiDownLoadReport = DMSGlobalService.getAPIDownLoadReport(activity);
        // Names the tables the server should return. Each one maps to a list field read in
        // processing.
        String dataTable = "SFA_Qt_Category,SFA_Qt_Category_Question_Mapping,SFA_Qt_Question,SFA_Qt_Question_Option," +
                "SFA_Qt_Result,SFA_Visit_Photo,SFA_Qt_Standard_Photo";
        TableModel tableModel = new TableModel("Bas_Questionnaire_Detail_ByID").addParams("VisitID", StrUtil.nullToStr(visitData.VisitID))
                .addParams("QuestionnaireID", StrUtil.nullToStr(selectTask.QuestionnaireID)).addParams("datatable", dataTable);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        String body = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:"+body);


        DMSAsynTask.create(activity).addLoginComm().setParameter(apiDownLoadReport).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {
            }

            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    // jsonToObj must run before getDatas is cast, because the cast expects the
                    // parsed BaseResModel.
                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> data = (BaseResModel<BaseModel>) dataResult.getDatas();
                    // There are three failure levels: transport (isResult), response handling
                    // (isResult2), and the server's own flag (data.isResult). Each level shows its
                    // own message.
                    if (!dataResult.isResult2()) {
                        DialogUtil.showToast(dataResult.getInfo());
                    } else {
                        if (data.isResult()) {
                            DBUtil db = TrSetData.getDbUser();
                            // Questionnaire definition tables are emptied before insertData runs
                            // and outside its transaction, so a failure while inserting leaves
                            // them empty. Results and visit photos are not cleared here.
                            db.execSQL("delete from SFA_Qt_Category_Question_Mapping");
                            db.execSQL("delete from SFA_Qt_Question");
                            db.execSQL("delete from SFA_Qt_Question_Option");
                            db.execSQL("delete from SFA_Qt_Standard_Photo");
                            db.execSQL("delete from SFA_Qt_Category");
                            BaseModel bean = data.getData();
                            CxbfVisitHistory Bas_Questionnaire_Detail_ByID = bean.getBas_Questionnaire_Detail_ByID();
                            // When the response has no Bas_Questionnaire_Detail_ByID, list through
                            // list6 keep whatever the previous download stored, and insertData
                            // still writes them back.
                            if (Bas_Questionnaire_Detail_ByID != null) {
                                list = Bas_Questionnaire_Detail_ByID.SFA_Qt_Category;
                                list1 = Bas_Questionnaire_Detail_ByID.SFA_Qt_Category_Question_Mapping;
                                list2 = Bas_Questionnaire_Detail_ByID.SFA_Qt_Question;
                                list3 = Bas_Questionnaire_Detail_ByID.SFA_Qt_Question_Option;
                                list4 = Bas_Questionnaire_Detail_ByID.SFA_Qt_Result;
                                list5 = Bas_Questionnaire_Detail_ByID.SFA_Visit_Photo;
                                list6 = Bas_Questionnaire_Detail_ByID.SFA_Qt_Standard_Photo;

                            }
                            // Runs on every successful response, so the survey screen opens even
                            // when nothing new was downloaded.
                            insertData();
                        } else {
                            DialogUtil.showToast(data.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * Writes the downloaded lists into their tables and then starts SurveyMainAct. A null or empty
     * list leaves its table untouched.
     */
    private void insertData() {
        DBUtil db = TrSetData.getDbUser();
        db.beginTransaction();
        //批量插入数据
        if (list != null && list.size() > 0) {
            String sql = "SFA_Qt_Category";
            String filedArr = "CategoryID,QuestionnaireID,ParentID,HaveChild,Level,Sequence,CategoryName";
            for (int i = 0; i < list.size(); i++) {
                QtCateModel model = list.get(i);
                // Values are bound by position, so each array must follow the order of its column
                // list exactly.
                String[] fieldVal = new String[]{StrUtil.nullToStr(model.CategoryID), StrUtil.nullToStr(model.QuestionnaireID),
                        StrUtil.nullToStr(model.ParentID), StrUtil.nullToStr(model.HaveChild), StrUtil.nullToStr(model.Level),
                        StrUtil.nullToStr(model.Sequence), StrUtil.nullToStr(model.CategoryName)};
                db.execSQL(DBUtil.getInsertSQL(sql, filedArr.split(",")), fieldVal);
            }
        }
        if (list1 != null && list1.size() > 0) {
            String sql = "SFA_Qt_Category_Question_Mapping";
            String filedArr = "CatQueID,QuestionID,CategoryID,QuestionnaireID,Sequence,maxphotos,photopixelx,photopixely,photoquality,MinPhoto";
            for (int i = 0; i < list1.size(); i++) {
                QtCateQueMapModel model = list1.get(i);
                String[] fieldVal = new String[]{StrUtil.nullToStr(model.CategoryID), StrUtil.nullToStr(model.QuestionID),
                        StrUtil.nullToStr(model.CategoryID), StrUtil.nullToStr(model.QuestionnaireID), StrUtil.nullToStr(model.Sequence),
                        StrUtil.nullToStr(model.maxphotos), StrUtil.nullToStr(model.photopixelx), StrUtil.nullToStr(model.photopixely),
                        StrUtil.nullToStr(model.photoquality), StrUtil.nullToStr(model.MinPhoto)};
                db.execSQL(DBUtil.getInsertSQL(sql, filedArr.split(",")), fieldVal);
            }
        }
        if (list2 != null && list2.size() > 0) {
            String sql = "SFA_Qt_Question";
            String filedArr = "QuestionID,QuestionContent,IsRequired,AnswerType,DecimalDigits,DateFormat,GuideDesc,MustTakePicture,IsLibrary,minvalue,maxvalue,ishasremark";
            for (int i = 0; i < list2.size(); i++) {
                QtQueModel model = list2.get(i);
                String[] fieldVal = new String[]{StrUtil.nullToStr(model.QuestionID), StrUtil.nullToStr(model.QuestionContent),
                        StrUtil.nullToStr(model.IsRequired), StrUtil.nullToStr(model.AnswerType), StrUtil.nullToStr(model.DecimalDigits),
                        StrUtil.nullToStr(model.DateFormat), StrUtil.nullToStr(model.GuideDesc), StrUtil.nullToStr(model.MustTakePicture),
                        StrUtil.nullToStr(model.IsLibrary),StrUtil.nullToStr(model.minvalue),StrUtil.nullToStr(model.maxvalue),StrUtil.nullToStr(model.ishasremark)};
                db.execSQL(DBUtil.getInsertSQL(sql, filedArr.split(",")), fieldVal);

            }
        }
        if (list3 != null && list3.size() > 0) {
            String sql = "SFA_Qt_Question_Option";
            String filedArr = "OptionID,QuestionID,OptionContent,Sequence";
            for (int i = 0; i < list3.size(); i++) {
                QtQueOptModel model = list3.get(i);
                String[] fieldVal = new String[]{StrUtil.nullToStr(model.OptionID), StrUtil.nullToStr(model.QuestionID), StrUtil.nullToStr(model.OptionContent),
                        StrUtil.nullToStr(model.Sequence)};
                db.execSQL(DBUtil.getInsertSQL(sql, filedArr.split(",")), fieldVal);
            }
        }
        if (list4 != null && list4.size() > 0) {
            // Only this visit's results are replaced, and only when the server sent at least one
            // result row. An empty result list keeps the rows already stored locally.
            db.execSQL("delete from SFA_Qt_Result where VisitID=?", new String[]{StrUtil.nullToStr(visitData.VisitID)});
            String sql = "SFA_Qt_Result";
            String filedArr = "GUID,VisitID,QuestionnaireID,CategoryID,QuestionID,OptionID,ResultValue,remark";
            for (int i = 0; i < list4.size(); i++) {
                QtResultModel model = list4.get(i);
                String[] fieldVal = new String[]{"", StrUtil.nullToStr(model.VisitID), StrUtil.nullToStr(model.QuestionnaireID),
                        StrUtil.nullToStr(model.CategoryID), StrUtil.nullToStr(model.QuestionID),
                        StrUtil.nullToStr(model.OptionID), StrUtil.nullToStr(model.ResultValue),
                        StrUtil.nullToStr(model.remark)};

                db.execSQL(DBUtil.getInsertSQL(sql, filedArr.split(",")), fieldVal);

            }
        }
        if (list5 != null && list5.size() > 0) {
            // Same rule as results: this visit's photos are deleted only when the server returned
            // photos for it.
            db.execSQL("delete from SFA_Visit_Photo where VisitID=?", new String[]{StrUtil.nullToStr(visitData.VisitID)});
            //插入
            String sql = "SFA_Visit_Photo";
            String filedArr = "VisitID,GUID,CustomerID,UserID,PhotoType,Photo,PhotoDate,QuestionnaireID,CategoryID,QuestionID,Remark,upload_status";
            for (int i = 0; i < list5.size(); i++) {
                SfaVisitPhotoModel model = list5.get(i);
                String[] fieldVal = new String[]{StrUtil.nullToStr(model.VisitID),StrUtil.nullToStr(model.GUID), StrUtil.nullToStr(model.CustomerID), StrUtil.nullToStr(model.UserID),
                        StrUtil.nullToStr(model.PhotoType), StrUtil.nullToStr(model.Photo), StrUtil.nullToStr(model.PhotoDate)
                        , StrUtil.nullToStr(model.QuestionnaireID), StrUtil.nullToStr(model.CategoryID), StrUtil.nullToStr(model.QuestionID)
                        , StrUtil.nullToStr(model.Remark),"1"};
                db.execSQL(DBUtil.getInsertSQL(sql, filedArr.split(",")), fieldVal);

            }
        }
        if (list6 != null && list6.size() > 0) {
            //插入
            String sql = "SFA_Qt_Standard_Photo";
            String filedArr = "PhotoID,QuestionID,PhotoURL";
            for (int i = 0; i < list6.size(); i++) {
                SfaVisitStandardPhoto model = list6.get(i);
                String[] fieldVal = new String[]{StrUtil.nullToStr(model.PhotoID), StrUtil.nullToStr(model.QuestionID), StrUtil.nullToStr(model.PhotoURL)};
                db.execSQL(DBUtil.getInsertSQL(sql, filedArr.split(",")), fieldVal);
            }
        }
        // Both the table writes and the screen start happen after this point, so the survey reads
        // whatever the transaction left in the tables.
        db.endTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("VisitID", visitId);
        bundle.putString("TaskID", selectTask.TaskID);
        bundle.putString("name", customer.Name);
        bundle.putString("title", selectTask.TaskName);
        bundle.putString("id", customer.CustomerID);
        // An explicit CustTypeID in the launching intent takes priority over the customer's own
        // type.
        if(getIntent().getStringExtra("CustTypeID")!=null){
            bundle.putString("CustTypeID", getIntent().getStringExtra("CustTypeID"));
        }else{
            bundle.putString("CustTypeID", customer.CustTypeID);
        }
        bundle.putString("CustomerCode",customer.CustomerCode);
        bundle.putString("VisitType", StrUtil.nullToStr(visitData.VisitType));
        bundle.putSerializable("customerData", customer);
        // A task counts as already saved only when IsComplete is exactly 1.
        bundle.putBoolean("isSave", selectTask.IsComplete == 1);
        bundle.putString("QuestionnaireID", selectTask.QuestionnaireID);
        Intent intent = new Intent(activity, SurveyMainAct.class);
        // History visits are opened read-only with no result expected. Otherwise the task type is
        // used as the request code.
        if (isHistory) {
            bundle.putBoolean("isHistory", true);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            intent.putExtras(bundle);
            startActivityForResult(intent, selectTask.TaskType);
        }

    }

    /**
     * Fetches this visit's photos of the given type from the server and shows them on the check
     * screen.
     */
    private void getCheckInfo(int photoType) {
        String apiPageDownload = DMSGlobalService.getAPIPageDownload(activity);
        TableModel tableModel = new TableModel("Down_SFA_Visit_Photo_OnLine").addParams("VisitID", StrUtil.nullToStr(visitId))
                .addParams("PhotoType", Integer.valueOf(photoType));
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        String body = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body："+body);
        DMSAsynTask.create(activity).addLoginComm().setParameter(apiPageDownload).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {

            }

            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> data = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (!dataResult.isResult2()) {
                        DialogUtil.showToast(dataResult.getInfo());
                    } else {
                        if (data.isResult()) {

                            BaseModel bean = data.getData();
                            List<VisitPhotoModel> list = bean.getDown_SFA_Visit_Photo_OnLine();
                            // Only photo-check task types open the check screen; other types do nothing
                            if (selectTask.TaskType == 1 || selectTask.TaskType == 5 || selectTask.TaskType == 6||selectTask.TaskType == 15) {

                                // A null or empty photo list shows a toast instead of opening the
                                // check screen.
                                if (list != null && list.size() > 0) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", customer.CustomerID);
                                    bundle.putString("name", customer.Name);
                                    bundle.putSerializable("photoList", (Serializable) list);
                                    bundle.putBoolean("isSave", true);
                                    bundle.putInt("type", selectTask.TaskType);
                                    bundle.putString("title", selectTask.TaskName);
                                    bundle.putString("VisitID", visitId);
                                    bundle.putSerializable("photoList", (Serializable) list);
                                    Intent intent = new Intent(activity, SdVisitCheckAct.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else {
                                    DialogUtil.showToast("暂无可供查看的图片");
                                }
                            }
                        } else {
                            DialogUtil.showToast(data.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
        }).execute("");
    }

    // True when there is no visit start time, no stay limit, or the minimum stay time has passed
    private boolean checkVisitTime(Date now) {
        // Only the first task's VisitTime is used as the visit start. allTaskList must be
        // non-empty, or get(0) throws.
        String str = allTaskList.get(0).VisitTime;
        if (str == null || str.length() <= 0 || "0".equals(VisitStayTimes)) {
            return true;
        }

        // VisitTime must use the yyyy-MM-dd HH:mm:ss pattern to be read as the start time.
        Date startTime = DateUtil.getDate(str,"yyyy-MM-dd HH:mm:ss");
        // VisitStayTimes is in minutes. For example, "15" gives 15 * 60 * 1000 = 900000 ms after
        // the start time.
        long standardTime = startTime.getTime() + 60 * 1000 * StrUtil.nullToInt(VisitStayTimes);
        // The comparison is strict, so a check at exactly the minimum stay time returns false.
        if (now.getTime() > standardTime) {
            return true;
        }
        return false;
    }

}
