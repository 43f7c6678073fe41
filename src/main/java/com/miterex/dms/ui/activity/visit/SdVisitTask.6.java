package com.miterex.dms.ui.activity.visit;

import android.os.Bundle;
import android.util.Log;
import com.google.gson.Gson;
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
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class SdVisitTask extends BaseFragment {
    private List<QtCateModel> list;
    private List<QtCateQueMapModel> list1;
    private List<QtQueModel> list2;
    private List<QtQueOptModel> list3;
    private List<QtResultModel> list4;
    private List<SfaVisitPhotoModel> list5;
    private List<SfaVisitStandardPhoto> list6;

    private String visitId;
    private CustomerData customer;
    private SFAVisitDataModel visitData;
    private String VisitStayTimes;
    private VisitTaskModel selectTask;
    private boolean isHistory;

    private List<VisitTaskModel> allTaskList;
    /**
     * 更新问卷表
     */
    private void updateQuestionnaireTable() {
        // Downloads one questionnaire (categories, question mappings, questions, options, results,
        // visit photos, standard photos) for this visit, replaces the local copies and then opens
        // the survey page. It needs visitData and selectTask to be set before it is called.
        String url= DMSGlobalService.getAPIDownLoadReport(manageActivity);

        BaseReqModel baseReqModel=DMSGlobalService.createLoginBaseReqModel(new TableModel[] { new TableModel("Bas_Questionnaire_Detail_ByID")
                .addParams("VisitID",StrUtil.nullToStr(visitData.VisitID))
                .addParams("QuestionnaireID",StrUtil.nullToStr(selectTask.QuestionnaireID))
                .addParams("datatable","SFA_Qt_Category,SFA_Qt_Category_Question_Mapping,SFA_Qt_Question,SFA_Qt_Question_Option,SFA_Qt_Result,SFA_Visit_Photo,SFA_Qt_Standard_Photo")
        });
        Gson gson=new GsonBuilder().create();
        String body=gson.toJson(baseReqModel);
        Log.i("ok","body:"+body);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        // Three checks in turn: the request result, isResult2 on the DataResult,
                        // then the response model's own flag. Each failure shows its own message,
                        // and only full success touches the database.
                        if(dataResult.isResult()){

                            DMSGlobalService.jsonToObj(
                                    dataResult,new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                            BaseResModel responseModel=(BaseResModel) dataResult.getDatas();
                            if(!dataResult.isResult2()){
                                DialogUtil.showToast(dataResult.getInfo());
                            }else{
                                if(responseModel.isResult()){
                                    DBUtil db= TrSetData.getDbUser();
                                    // The five definition tables are cleared for every
                                    // questionnaire, not just this one, so only the downloaded
                                    // questionnaire is left locally. These deletes run before
                                    // insertData opens its transaction.
                                    db.execSQL("delete from SFA_Qt_Category_Question_Mapping");
                                    db.execSQL("delete from SFA_Qt_Question");
                                    db.execSQL("delete from SFA_Qt_Question_Option");
                                    db.execSQL("delete from SFA_Qt_Standard_Photo");
                                    db.execSQL("delete from SFA_Qt_Category");

                                    CxbfVisitHistory data=((BaseModel)responseModel.getData()).getBas_Questionnaire_Detail_ByID();
                                    // When the detail is null, the list fields keep whatever a
                                    // previous download left, and insertData still runs with them.
                                    if(data!=null){
                                        list=data.SFA_Qt_Category;
                                        list1=data.SFA_Qt_Category_Question_Mapping;
                                        list2=data.SFA_Qt_Question;
                                        list3=data.SFA_Qt_Question_Option;
                                        list4=data.SFA_Qt_Result;
                                        list5=data.SFA_Visit_Photo;
                                        list6=data.SFA_Qt_Standard_Photo;
                                    }
                                    insertData();
                                }else{
                                    DialogUtil.showToast(responseModel.getErrorMsg());
                                }
                            }
                        }else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }
                }).execute("");
    }
    /**
     * 更新问卷数据
     */
    private void insertData(){
        // Writes the downloaded lists into the local tables and then opens SurveyMain. A null or
        // empty list is skipped without touching its table.
        DBUtil db=TrSetData.getDbUser();

        db.beginTransaction();
        if(list!=null&&list.size()>0) {
            // The order of the value array below must match this column order, because
            // getInsertSQL builds the statement from these names.
            String columns="CategoryID,QuestionnaireID,ParentID,HaveChild,Level,Sequence,CategoryName";
            String[] ss=columns.split(",");
            for(int i=0;i<list.size();i++){
                QtCateModel model=list.get(i);
                String value[]={StrUtil.nullToStr(model.CategoryID),
                        StrUtil.nullToStr(model.QuestionnaireID),
                        StrUtil.nullToStr(model.ParentID),
                        StrUtil.nullToStr(model.HaveChild),
                        StrUtil.nullToStr(model.Level),
                        StrUtil.nullToStr(model.Sequence),
                        StrUtil.nullToStr(model.CategoryName)};
                db.execSQL(DBUtil.getInsertSQL("SFA_Qt_Category",ss),value);
            }
        }

        if(list1!=null&&list1.size()>0){
            String columns="CatQueID,QuestionID,CategoryID,QuestionnaireID,Sequence,maxphotos,"
                    +"photopixelx,photopixely,photoquality,MinPhoto";
            String[] ss=columns.split(",");

            for(int i=0;i<list1.size();i++){
                QtCateQueMapModel model=list1.get(i);
                String value[]={StrUtil.nullToStr(model.CategoryID),
                        StrUtil.nullToStr(model.QuestionID),
                        StrUtil.nullToStr(model.CategoryID),
                        StrUtil.nullToStr(model.QuestionnaireID),
                        StrUtil.nullToStr(model.Sequence),
                        StrUtil.nullToStr(model.maxphotos),
                        StrUtil.nullToStr(model.photopixelx),
                        StrUtil.nullToStr(model.photopixely),
                        StrUtil.nullToStr(model.photoquality),
                        StrUtil.nullToStr(model.MinPhoto)
                };
                db.execSQL(DBUtil.getInsertSQL("SFA_Qt_Category_Question_Mapping",ss),value);
            }
        }
        if(list2!=null&&list2.size()>0){
            String columns="QuestionID,QuestionContent,IsRequired,AnswerType,DecimalDigits," +
                    "DateFormat,GuideDesc,MustTakePicture,IsLibrary,minvalue,maxvalue,ishasremark";
            String[] ss=columns.split(",");
            for(int i=0;i<list2.size();i++){
                QtQueModel model=list2.get(i);
                String value[]={StrUtil.nullToStr(model.QuestionID),
                        StrUtil.nullToStr(model.QuestionContent),
                        StrUtil.nullToStr(model.IsRequired),
                        StrUtil.nullToStr(model.AnswerType),
                        StrUtil.nullToStr(model.DecimalDigits),
                        StrUtil.nullToStr(model.DateFormat),
                        StrUtil.nullToStr(model.GuideDesc),
                        StrUtil.nullToStr(model.MustTakePicture),
                        StrUtil.nullToStr(model.IsLibrary),
                        StrUtil.nullToStr(model.minvalue),
                        StrUtil.nullToStr(model.maxvalue),
                        StrUtil.nullToStr(model.ishasremark)
                };
                db.execSQL(DBUtil.getInsertSQL("SFA_Qt_Question",ss),value);
            }
        }
        if(list3!=null&&list3.size()>0){
            String columns="OptionID,QuestionID,OptionContent,Sequence";
            String[] ss=columns.split(",");
            for(int i=0;i<list3.size();i++){
                QtQueOptModel model=list3.get(i);
                String value[]={StrUtil.nullToStr(model.OptionID),
                        StrUtil.nullToStr(model.QuestionID),
                        StrUtil.nullToStr(model.OptionContent),
                        StrUtil.nullToStr(model.Sequence)
                };
                db.execSQL(DBUtil.getInsertSQL("SFA_Qt_Question_Option",ss),value);
            }
        }
        // Results and photos are only replaced for this VisitID, and only when the server sent at
        // least one row. An empty download leaves the local answers and photos of the visit as
        // they were.
        if(list4!=null&&list4.size()>0) {
            db.execSQL("delete from SFA_Qt_Result where VisitID=?",new String[]{StrUtil.nullToStr(visitData.VisitID)});
            String columns = "GUID,VisitID,QuestionnaireID,CategoryID,QuestionID,OptionID,ResultValue,remark";
            String[] ss = columns.split(",");
            for (int i = 0; i < list4.size(); i++) {
                QtResultModel model = list4.get(i);
                // GUID is written as an empty string for every downloaded result row.
                String value[] = {"",
                        StrUtil.nullToStr(model.VisitID),
                        StrUtil.nullToStr(model.QuestionnaireID),
                        StrUtil.nullToStr(model.CategoryID),
                        StrUtil.nullToStr(model.QuestionID),
                        StrUtil.nullToStr(model.OptionID),
                        StrUtil.nullToStr(model.ResultValue),
                        StrUtil.nullToStr(model.remark)};
                db.execSQL(DBUtil.getInsertSQL("SFA_Qt_Result", ss), value);
            }
        }

        if(list5!=null&&list5.size()>0){
            db.execSQL("delete from SFA_Visit_Photo where VisitID=?",new String[]{StrUtil.nullToStr(visitData.VisitID)});
            String columns="VisitID,GUID,CustomerID,UserID,PhotoType,Photo,PhotoDate," +
                    "QuestionnaireID,CategoryID,QuestionID,Remark,upload_status";
            String[] ss=columns.split(",");
            for(int i=0;i<list5.size();i++){
                SfaVisitPhotoModel model=list5.get(i);
                String value[]={StrUtil.nullToStr(model.VisitID),
                        StrUtil.nullToStr(model.GUID),
                        StrUtil.nullToStr(model.CustomerID),
                        StrUtil.nullToStr(model.UserID),
                        StrUtil.nullToStr(model.PhotoType),
                        StrUtil.nullToStr(model.Photo),
                        StrUtil.nullToStr(model.PhotoDate),
                        StrUtil.nullToStr(model.QuestionnaireID),
                        StrUtil.nullToStr(model.CategoryID),
                        StrUtil.nullToStr(model.QuestionID),
                        StrUtil.nullToStr(model.Remark),
                        "1"
                };
                db.execSQL(DBUtil.getInsertSQL("SFA_Visit_Photo",ss),value);
            }
        }
        if(list6!=null&&list6.size()>0){
            String columns="PhotoID,QuestionID,PhotoURL";
            String[] ss=columns.split(",");
            for(int i=0;i<list6.size();i++){
                SfaVisitStandardPhoto model=list6.get(i);
                String value[]={StrUtil.nullToStr(model.PhotoID),
                        StrUtil.nullToStr(model.QuestionID),
                        StrUtil.nullToStr(model.PhotoURL)
                };
                db.execSQL(DBUtil.getInsertSQL("SFA_Qt_Standard_Photo",ss),value);
            }
        }
        // Any row added after this line is not part of the transaction.
        db.endTransaction();
        // 打开问卷列表
        SurveyMain main = new SurveyMain();
        Bundle bundle = new Bundle();
        bundle.putString("VisitID", visitId);
        bundle.putString("TaskID", selectTask.TaskID);
        bundle.putString("name", customer.Name);
        bundle.putString("title", selectTask.TaskName);
        bundle.putString("id", customer.CustomerID);
        // A CustTypeID passed in the fragment arguments takes precedence over the one on the
        // customer. getArguments() must not be null here.
        if(getArguments().getString("CustTypeID")!=null){
            bundle.putString("CustTypeID",getArguments().getString("CustTypeID"));
        }else{
            // 参数中没有客户类型时取客户数据中的类型
            bundle.putString("CustTypeID", customer.CustTypeID);
        }
        bundle.putString("CustomerCode",customer.CustomerCode);
        bundle.putString("VisitType", StrUtil.nullToStr(visitData.VisitType) );
        bundle.putSerializable("customerData", customer);
        // The survey opens as already saved only when IsComplete is exactly 1.
        bundle.putBoolean("isSave", selectTask.IsComplete == 1);
        bundle.putString("QuestionnaireID", selectTask.QuestionnaireID);
        // History views open without waiting for a result. Otherwise TaskType is passed as the
        // request code, so the result can be matched to its task type.
        if (isHistory) {
            bundle.putBoolean("isHistory",true);
            openPage(main, bundle);
        } else {
            openPageForResult(main, bundle, selectTask.TaskType);
        }
    }
    /**
     * 获取陈列检查图片
     * @param photoType 图片类型
     */
    private void getCheckInfo(final int photoType){
        // Fetches the visit photos of one photoType for this visit and, for photo task types,
        // opens SdVisitCheck with them.
        String url=DMSGlobalService.getAPIPageDownload(manageActivity);

        BaseReqModel reqModel=DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_SFA_Visit_Photo_OnLine")
                        .addParams("VisitID",StrUtil.nullToStr(visitId))
                        .addParams("PhotoType",Integer.valueOf(photoType))
        });
        Gson gson=new GsonBuilder().create();
        String body=gson.toJson(reqModel);
        Log.i("ok", "body："+body);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if(result.isResult()){
                            DMSGlobalService.jsonToObj(
                                    result,new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                            BaseResModel responseModel=(BaseResModel) result.getDatas();
                            if(!result.isResult2()){
                                DialogUtil.showToast(result.getInfo());
                            }else{
                                if(responseModel.isResult()){
                                    List<VisitPhotoModel> photoModels=((BaseModel)responseModel.getData()).getDown_SFA_Visit_Photo_OnLine();
                                    // Only task types 1, 5, 6 and 15 open the photo check page.
                                    // Types 4, 8 and 2, and any other type, do nothing after a
                                    // successful download.
                                    if(selectTask.TaskType ==1
                                            ||selectTask.TaskType ==5
                                            ||selectTask.TaskType ==6
                                            ||selectTask.TaskType ==15){
                                        // A null or empty photo list shows a toast instead of
                                        // opening an empty page.
                                        if(photoModels!=null&&photoModels.size()>0){
                                            SdVisitCheck f= new SdVisitCheck();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("id", customer.CustomerID);
                                            bundle.putString("name", customer.Name);
                                            bundle.putSerializable("photoList", (Serializable) photoModels);
                                            // The check page is always opened with isSave set to
                                            // true.
                                            bundle.putBoolean("isSave", true);
                                            bundle.putInt("type", selectTask.TaskType);
                                            bundle.putString("title", selectTask.TaskName);
                                            bundle.putString("VisitID", visitId);
                                            bundle.putSerializable("photoList", (Serializable) photoModels);
                                            openPage(f, bundle);
                                        }else{
                                            DialogUtil.showToast("暂无可供查看的图片");
                                        }
                                    }else if(selectTask.TaskType ==4
                                            ||selectTask.TaskType ==8
                                            ||selectTask.TaskType ==2){
                                    }
                                }else{
                                    DialogUtil.showToast(responseModel.getErrorMsg());
                                }
                            }
                        }else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                    @Override
                    public void doInBackground(DataResult result) {

                    }
                }).execute("");
    }
    /**
     * Returns true when a new visit may start: the first task has no visit time, VisitStayTimes is
     * "0", or more than VisitStayTimes minutes have passed since that task's VisitTime.
     * allTaskList must hold at least one task.
     */
    private boolean checkVisitTime(Date current){
        boolean result=false;
        // Only the first task is compared, so it must be the one with the latest visit time.
        VisitTaskModel lastTimeTask= allTaskList.get(0);
        String lastVisitTime=lastTimeTask.VisitTime;
        if(lastVisitTime==null||lastVisitTime.length()<=0){
            result=true;
        }else{
            if("0".equals(VisitStayTimes)){
                result=true;
            }else{
                // VisitTime must be in yyyy-MM-dd HH:mm:ss form to be parsed.
                Date lastDate=DateUtil.getDate(lastVisitTime,"yyyy-MM-dd HH:mm:ss");
                // Minutes to milliseconds, e.g. "30" gives 30*60*1000 = 1,800,000 ms. The product
                // is an int, so values above 35791 minutes overflow.
                int ts=StrUtil.nullToInt(VisitStayTimes)*60*1000;
                // Strictly greater: a check exactly at the end of the wait still returns false.
                result=current.getTime()>lastDate.getTime()+ts;
            }
        }
        return result;
    }

}
