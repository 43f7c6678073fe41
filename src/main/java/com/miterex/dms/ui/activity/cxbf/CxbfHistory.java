/*
 * Lists the questionnaires from a customer's previous visit and opens a chosen one read-only.
 * initData requests the list by visitID and binds it to the ListView. A tap calls getData, which
 * downloads that questionnaire's categories, category–question mappings, questions, options,
 * answers and photos into six fields. insertData then copies any rows not already present into
 * local tables and opens ZcbfQuestion in history mode. The calls run in that order, and each step
 * starts from the previous step's asynchronous callback.
 */
package com.miterex.dms.ui.activity.cxbf;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.CxbfVisitHistory;
import com.miterex.dms.model.QtCateModel;
import com.miterex.dms.model.QtCateQueMapModel;
import com.miterex.dms.model.QtQueModel;
import com.miterex.dms.model.QtQueOptModel;
import com.miterex.dms.model.QtResultModel;
import com.miterex.dms.model.QustionModel;
import com.miterex.dms.model.SfaVisitPhotoModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.visit.ZcbfQuestion;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.util.List;

/**
 * 拜访上次问卷
 *
 */
public class CxbfHistory extends BaseFragment {

    /**
     * The inflated layout is cached here, so a recreated view reuses it instead of inflating it
     * again.
     */
    private View root;
    /**
     * Set in the initData callback. The adapter, the item click listener and insertData all index
     * into this same list by position.
     */
    private List<QustionModel> questionList;
    private ListView lvQuestion;
    private View emptyView;

    /**
     * Read from the "mVisitID" argument. It is sent with both requests and passed on to the
     * question page.
     */
    private String visitID;        //拜访ID
    /**
     * Read from the "mCustomerID" argument and passed to the question page under the key "id".
     */
    private String customerID;     //客户ID

    //获取之前拜访的问卷结果的相关信息
    private List<QtCateModel> categoryList;    //问卷大类
    /**
     * These six lists are assigned together in getData only when the detail response is non-null.
     * Otherwise they keep whatever an earlier tap stored, and insertData works on those.
     */
    private List<QtCateQueMapModel> categoryQuestionMapList;//问卷问题关联
    private List<QtQueModel> qtQuestionList;                //问题
    private List<QtQueOptModel> qtOptionList;                //问题选项
    private List<QtResultModel> resultList;                //问卷详细答案
    private List<SfaVisitPhotoModel> photoList;                //照片信息

    /**
     * The page name is the fully qualified class name of this fragment.
     */
    public CxbfHistory() {
        super();
        setPageName(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout. Later calls detach the cached root from its old
        // parent, because Android refuses to add a view that already has a parent.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.cxbf_question_list, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty listener makes the root clickable, so taps on blank areas are consumed by it
        // rather than passing to views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        // getArguments() must be non-null here. The caller has to supply both visit and customer
        // IDs before the fragment is shown.
        visitID = getArguments().getString("mVisitID");
        customerID = getArguments().getString("mCustomerID");

        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.wjlb);

        lvQuestion = (ListView) root.findViewById(R.id.lvQuestion);
        emptyView = root.findViewById(R.id.emptyView);
        // Runs on every view creation, so the questionnaire list is requested again each time the
        // page is rebuilt.
        initData();
        lvQuestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's position selects both the questionnaire ID sent to the server
                // and, later, the title and ID passed to the next page.
                getData(questionList.get(position).QuestionnaireID, position);
            }
        });
        return root;
    }

    /**
     * 根据VisitID获取问卷列表
     */
    private void initData() {
        // Builds a login-wrapped request for the "Bas_LastVisit_Questionnaire" table keyed by
        // VisitID. It serialises the request to JSON with Gson and posts it through DMSAsynTask;
        // the response is handled in processing.
        String URL = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel t1 = new TableModel("Bas_LastVisit_Questionnaire")
                .addParams("VisitID", visitID);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(t1);
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        String strPara = gson.toJson(baseReqModel);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(URL)
                .setParameterBody(strPara)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult drtReturned) {
                        // A transport failure shows the DataResult's info text. Otherwise the JSON
                        // payload is converted into BaseResModel<BaseModel> before it is read.
                        if (drtReturned.isResult()) {
                            DMSGlobalService.jsonToObj(drtReturned, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) drtReturned.getDatas();
                            // isResult is read again after jsonToObj has worked on the same
                            // DataResult, so a failure reported at that point also shows a toast.
                            if (!drtReturned.isResult()) {
                                DialogUtil.showToast(drtReturned.getInfo());
                            } else {
                                if (baseResModel.isResult()) {
                                    //将问卷列表显示到界面
                                    questionList = baseResModel.getData().getBas_LastVisit_Questionnaire();
                                    // A null or empty list shows a toast and the empty view. No
                                    // adapter is set in that case, so MyAdapter never sees a null
                                    // list from this path.
                                    if (questionList != null && questionList.size() > 0) {
                                        emptyView.setVisibility(View.GONE);
                                        lvQuestion.setAdapter(new MyAdapter());
                                    } else {
                                        DialogUtil.showToast("上次拜访没有问卷信息");
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // The server answered but flagged an error; its message is
                                    // shown as a toast.
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(drtReturned.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult drtReturned) {

                    }
                }).execute("");
    }

    /**
     * Reads questionList directly rather than a copy, and shows each questionnaire's name in one
     * row.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return questionList.size();
        }

        @Override
        public Object getItem(int position) {
            return questionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable IDs, so the position doubles as the item ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard holder pattern: a recycled row keeps its TextView in the tag, so
            // findViewById runs only once per inflated row.
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.cxbf_question_item, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            QustionModel qustion = questionList.get(position);
            // A null name is passed through nullToStr before it reaches the TextView.
            holder.tvName.setText(StrUtil.nullToStr(qustion.Name));
            return convertView;
        }

        private class ViewHolder {
            TextView tvName;
        }
    }

    /**
     * Requests the full detail of one questionnaire for this visit. The "datatable" parameter
     * names six tables, matching the six lists read from CxbfVisitHistory. position is carried
     * through to insertData, which uses it to build the next page's arguments.
     */
    private void getData(String id, final int position) {
        String URL = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        TableModel t1 = new TableModel("Bas_Questionnaire_Detail_ByID")
                .addParams("VisitID", visitID)
                .addParams("QuestionnaireID", id)
                .addParams(
                        "datatable",
                        "SFA_Qt_Category,SFA_Qt_Category_Question_Mapping,SFA_Qt_Question,"
                                + "SFA_Qt_Question_Option,SFA_Qt_Result,SFA_Visit_Photo");
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(t1);
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        String strPara = gson.toJson(baseReqModel);
        // The serialised request body is written to the info log under the tag "ok".
        Log.i("ok", "body:" + strPara);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(URL)
                .setParameterBody(strPara)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult drtReturned) {
                        if (drtReturned.isResult()) {
                            DMSGlobalService.jsonToObj(drtReturned, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) drtReturned.getDatas();
                            // This check uses isResult2 rather than the isResult used in initData.
                            if (!drtReturned.isResult2()) {
                                DialogUtil.showToast(drtReturned.getInfo());
                            } else {
                                if (baseResModel.isResult()) {
                                    //获取对应问卷的之前的数据
                                    CxbfVisitHistory history = baseResModel.getData().getBas_Questionnaire_Detail_ByID();
                                    // With a null history the lists are not updated, yet
                                    // insertData still runs and the question page still opens.
                                    if (history != null) {
                                        categoryList = history.SFA_Qt_Category;
                                        categoryQuestionMapList = history.SFA_Qt_Category_Question_Mapping;
                                        qtQuestionList = history.SFA_Qt_Question;
                                        qtOptionList = history.SFA_Qt_Question_Option;
                                        resultList = history.SFA_Qt_Result;
                                        photoList = history.SFA_Visit_Photo;
                                    }
                                    insertData(position);
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(drtReturned.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult drtReturned) {

                    }
                }).execute("");
    }

    /**
     * 将之前的数据插入到数据库中
     */
    private void insertData(int position) {
        // For each of the six lists, every row follows the same steps. Its fields go through
        // nullToStr, an insert statement is built from the column names, and a select on the
        // table's key columns decides whether to insert. Existing rows are never updated. A single
        // cursor c is reused across all queries and closed before each new one.
        DBUtil dbUtil = TrSetData.getDbUser();
        Cursor c = null;
        //问卷分类表------------------------------------------------------------------
        String tableName = "SFA_Qt_Category";
        if (categoryList != null && categoryList.size() > 0) {
            for (int i = 0; i < categoryList.size(); i++) {
                QtCateModel model = categoryList.get(i);

                // names and values must have the same length and order. The normalising loop walks
                // names.length and indexes values with the same j.
                String[] names = "CategoryID,QuestionnaireID,ParentID,HaveChild,Level,Sequence,CategoryName".split(",");
                String[] values = {model.CategoryID, model.QuestionnaireID, model.ParentID, model.HaveChild, model.Level, model.Sequence, model.CategoryName};
                for (int j = 0; j < names.length; j++) {
                    values[j] = StrUtil.nullToStr(values[j]);
                }
                String psql = DBUtil.getInsertSQL(tableName, names);
                // A category counts as present when CategoryID and QuestionnaireID both match. For
                // example, re-opening the same questionnaire finds every category and inserts
                // none.
                String sql = "select * from SFA_Qt_Category where " +
                        "CategoryID=? and QuestionnaireID=?";
                if (c != null) {
                    c.close();
                }
                c = dbUtil.getRawSql(sql, new String[]{StrUtil.nullToStr(model.CategoryID), StrUtil.nullToStr(model.QuestionnaireID)});
                // A null cursor is treated the same as no match, so the row is inserted.
                if (c == null || c.getCount() == 0) {
                    dbUtil.execSQL(psql, values);
                }
            }
        }
        //问卷分类问题表------------------------------------------------------------------
        String tableMap = "SFA_Qt_Category_Question_Mapping";
        if (categoryQuestionMapList != null && categoryQuestionMapList.size() > 0) {
            for (int i = 0; i < categoryQuestionMapList.size(); i++) {
                QtCateQueMapModel model = categoryQuestionMapList.get(i);

                String[] names = "CatQueID,QuestionID,CategoryID,QuestionnaireID,Sequence,maxphotos,photopixelx,photopixely,photoquality,MinPhoto".split(",");
                String[] values = {model.CatQueID, model.QuestionID, model.CategoryID, model.QuestionnaireID, model.Sequence, model.maxphotos, model.photopixelx, model.photopixely, model.photoquality, model.MinPhoto};
                for (int j = 0; j < names.length; j++) {
                    values[j] = StrUtil.nullToStr(values[j]);
                }
                String psql = DBUtil.getInsertSQL(tableMap, names);
                String sql = "select * from SFA_Qt_Category_Question_Mapping where " +
                        "CategoryID=? and QuestionnaireID=? and QuestionID=?";
                if (c != null) {
                    c.close();
                }
                c = dbUtil.getRawSql(sql, new String[]{StrUtil.nullToStr(model.CategoryID), StrUtil.nullToStr(model.QuestionnaireID),
                        StrUtil.nullToStr(model.QuestionID)});
                if (c == null || c.getCount() == 0) {
                    dbUtil.execSQL(psql, values);
                }
            }
        }
        //问题表------------------------------------------------------------------
        String tables = "SFA_Qt_Question";
        if (qtQuestionList != null && qtQuestionList.size() > 0) {
            for (int i = 0; i < qtQuestionList.size(); i++) {
                QtQueModel model = qtQuestionList.get(i);

                String[] names = "QuestionID,QuestionContent,IsRequired,AnswerType,DecimalDigits,DateFormat,GuideDesc,MustTakePicture,IsLibrary,minvalue,maxvalue,ishasremark".split(",");
                String[] values = {model.QuestionID, model.QuestionContent, model.IsRequired, model.AnswerType, model.DecimalDigits, model.DateFormat, model.GuideDesc, model.MustTakePicture, model.IsLibrary, model.minvalue, model.maxvalue, model.ishasremark};
                for (int j = 0; j < names.length; j++) {
                    values[j] = StrUtil.nullToStr(values[j]);
                }
                String psql = DBUtil.getInsertSQL(tables, names);
                String sql = "select * from SFA_Qt_Question where " +
                        "QuestionID=?";
                if (c != null) {
                    c.close();
                }
                c = dbUtil.getRawSql(sql, new String[]{StrUtil.nullToStr(model.QuestionID)});
                if (c == null || c.getCount() == 0) {
                    dbUtil.execSQL(psql, values);
                }
            }
        }
        //问题选项表------------------------------------------------------------------
        String tables1 = "SFA_Qt_Question_Option";
        if (qtOptionList != null && qtOptionList.size() > 0) {
            for (int i = 0; i < qtOptionList.size(); i++) {
                QtQueOptModel model = qtOptionList.get(i);

                String[] names = "OptionID,QuestionID,OptionContent,Sequence".split(",");
                String[] values = {model.OptionID, model.QuestionID, model.OptionContent, model.Sequence};
                for (int j = 0; j < names.length; j++) {
                    values[j] = StrUtil.nullToStr(values[j]);
                }
                String psql = DBUtil.getInsertSQL(tables1, names);
                String sql = "select * from SFA_Qt_Question_Option where " +
                        "QuestionID=? and OptionID=?";
                if (c != null) {
                    c.close();
                }
                c = dbUtil.getRawSql(sql, new String[]{StrUtil.nullToStr(model.QuestionID), StrUtil.nullToStr(model.OptionID)});
                if (c == null || c.getCount() == 0) {
                    dbUtil.execSQL(psql, values);
                }
            }
        }
        //获取问卷结果表------------------------------------------------------------------
        String tables2 = "SFA_Qt_Result";
        if (resultList != null && resultList.size() > 0) {
            for (int i = 0; i < resultList.size(); i++) {
                QtResultModel model = resultList.get(i);

                String[] names = "GUID,VisitID,QuestionnaireID,CategoryID,QuestionID,OptionID,ResultValue,remark".split(",");
                // GUID is written as an empty string for every result row. The duplicate check
                // below ignores GUID and matches on the five ID columns instead.
                String[] values = {"", model.VisitID, model.QuestionnaireID, model.CategoryID, model.QuestionID, model.OptionID, model.ResultValue, model.remark};
                for (int j = 0; j < names.length; j++) {
                    values[j] = StrUtil.nullToStr(values[j]);
                }
                String psql = DBUtil.getInsertSQL(tables2, names);
                String sql = "select * from SFA_Qt_Result where " +
                        "VisitID=? and QuestionnaireID=? and CategoryID=? and QuestionID=? and OptionID=?";
                if (c != null) {
                    c.close();
                }
                c = dbUtil.getRawSql(sql, new String[]{StrUtil.nullToStr(model.VisitID), StrUtil.nullToStr(model.QuestionnaireID),
                        StrUtil.nullToStr(model.CategoryID), StrUtil.nullToStr(model.QuestionID), StrUtil.nullToStr(model.OptionID)});
                if (c == null || c.getCount() == 0) {
                    dbUtil.execSQL(psql, values);
                }
            }
        }
        //获取照片表------------------------------------------------------------------
        String tables3 = "SFA_Visit_Photo";
        if (photoList != null && photoList.size() > 0) {
            for (int i = 0; i < photoList.size(); i++) {
                SfaVisitPhotoModel model = photoList.get(i);

                String[] names = "VisitID,GUID,CustomerID,UserID,PhotoType,Photo,PhotoDate,QuestionnaireID,CategoryID,QuestionID,Remark,upload_status".split(",");
                // Every downloaded photo row gets upload_status "1".
                String[] values = {model.VisitID, model.GUID, model.CustomerID, model.UserID, model.PhotoType, model.Photo, model.PhotoDate, model.QuestionnaireID, model.CategoryID, model.QuestionID, model.Remark, "1"};
                for (int j = 0; j < names.length; j++) {
                    values[j] = StrUtil.nullToStr(values[j]);
                }
                String psql = DBUtil.getInsertSQL(tables3, names);
                String sql = "select * from SFA_Visit_Photo where " +
                        "VisitID=? and GUID=?";
                if (c != null) {
                    c.close();
                }
                c = dbUtil.getRawSql(sql, new String[]{StrUtil.nullToStr(model.VisitID), StrUtil.nullToStr(model.GUID)});
                if (c == null || c.getCount() == 0) {
                    dbUtil.execSQL(psql, values);
                }
            }
        }
        // Closes whichever cursor the last query left open; when every list was empty, c is still
        // null.
        if (c != null && !c.isClosed()) {
            c.close();
        }
        // Opens the question page in saved history mode for the tapped questionnaire. The bundle
        // carries isSave=true, VisitType "1", isHistory=true, the customer ID as "id" and the
        // questionnaire name as "title".
        ZcbfQuestion question = new ZcbfQuestion();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSave", true);
        // position must still index the same questionList as at tap time, because the ID and title
        // are read from it here.
        bundle.putString("QuestionnaireID", questionList.get(position).QuestionnaireID);
        bundle.putString("VisitID", visitID);
        bundle.putString("VisitType", "1");
        bundle.putBoolean("isHistory", true);   //是否是查看历史问卷
        bundle.putString("id", customerID);
        bundle.putString("title", questionList.get(position).Name);
        openPage(question, bundle);
    }

}
