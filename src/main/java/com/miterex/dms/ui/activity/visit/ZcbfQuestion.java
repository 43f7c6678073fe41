/*
 * A fragment that builds a questionnaire page through ZcbfQuestionLay, using the questionnaire,
 * visit, task, customer, visit type and the save and history flags taken from its arguments. Taps
 * on a question's photo control open a photo page. While the visit data state is not 1, a top-bar
 * "提交" button saves through questionLay and closes the fragment. A photo page opened with request
 * code 1 returns the edited question, and its photo count and photos are copied back onto the
 * matching row. getGoal uploads the visit's stored results and writes the returned category scores
 * and their total, and back() saves a temporary copy before leaving.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.QustionModel;
import com.miterex.dms.model.Upload_SFA_Qt_Result_Calc;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.ui.Workspace;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ZcbfQuestion extends BaseFragment {
    private View root;
    private String VisitType;
    private String VisitID;
    private ZcbfQuestionLay questionLay;
    private Workspace work;
    LinearLayout llLeft;
    LinearLayout llRight;
    private LinearLayout group;
    private QustionModel.Qt_Question select;
    private Date st;
    public static final String BfQuestionTask="2";
    private String TaskID;
    private boolean isSave;
    private String CustomerID;
    private boolean isHistory;

    public ZcbfQuestion() {
        setPageName("zcbf_question");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused; on later calls it is first detached from its
        // old parent, because Android refuses to add a view that still has a parent.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.zcbf_question, null);
        } else {
            ViewGroup vg = (ViewGroup) root.getParent();
            if (vg != null)
                vg.removeView(root);
        }
        // The empty listener makes the root clickable, so clicks on it are consumed here instead
        // of passing to whatever lies underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        setBtnBack(root);
        // Records the time at which the view was created.
        st = new Date();
        ((TextView) root.findViewById(R.id.txtTop)).setText(getArguments().getString("title"));
        group = (LinearLayout) root.findViewById(R.id.group);
        work = (Workspace) root.findViewById(R.id.work);
        llLeft = (LinearLayout) root.findViewById(R.id.llLeft);
        llRight = (LinearLayout) root.findViewById(R.id.llRight);

        //动态获取data界面宽度
        WindowManager manager = manageActivity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the display metrics; only widthPixels is used, and it is passed to
        // questionLay.build below.
        manager.getDefaultDisplay().getMetrics(dm);

        String QuestionnaireID = getArguments().getString("QuestionnaireID");
        this.VisitID = getArguments().getString("VisitID");
        this.TaskID = getArguments().getString("TaskID");
        this.CustomerID = getArguments().getString("id");
        this.VisitType = getArguments().getString("VisitType");
        this.isSave = getArguments().getBoolean("isSave");
        this.isHistory = getArguments().getBoolean("isHistory");
        // Every argument read above goes into this constructor; the listener and build calls below
        // both use this instance, so it has to be created first.
        questionLay = new ZcbfQuestionLay(QuestionnaireID, VisitID, manageActivity, TaskID,CustomerID,VisitType, isSave,isHistory);
        questionLay.setOnTakePhotoListener(new ZcbfQuestionLay.TakePhotoListener() {

            @Override
            public void onTakePhoto(QustionModel.Qt_Question item) {
                // In history mode the question is shown on SdVisitQtPhoto with no result expected,
                // so no photo count is updated afterwards.
                if(isHistory){
                    SdVisitQtPhoto page = new SdVisitQtPhoto();
                    Bundle args = new Bundle();
                    args.putSerializable("data", item);
                    openPage(page, args);
                }
                else {
                    select = item;
                    // The visit counts as completed when the data state is 1; this flag is passed
                    // on to the photo page as "iswc".
                    boolean iswc = questionLay.sfaVisitDataModel.state == 1;
                    questionLay.getData();
                    Bundle args = new Bundle();
                    args.putBoolean("iswc", iswc);
                    args.putSerializable("data", item);
                    args.putSerializable("id", getArguments().getString("id"));
                    args.putBoolean("isSave", isSave);
                    args.putString("name", getArguments().getString("name"));
                    // zdPz is a static field of ZcbfQuestionPhoto, so setting it here is seen by
                    // the page created on the next line; it is only set for a visit that is not
                    // completed.
                    if(!iswc){
                        ZcbfQuestionPhoto.zdPz=true;
                    }
                    ZcbfQuestionPhoto page = new ZcbfQuestionPhoto();
                    // Request code 1 is the only code that onActivityResult handles.
                    openPageForResult(page, args, 1);
                }

            }
        });



        // build receives the container views and the screen width in pixels.
        questionLay.build(group, work, dm.widthPixels, llLeft, llRight);

        final TextView txtTop2 = (TextView) root.findViewById(R.id.txtTop2);
        // The submit button is only set up for state values other than 1; for a completed visit
        // txtTop2 keeps the visibility the layout gives it.
        if (questionLay.sfaVisitDataModel.state != 1) {
            txtTop2.setText("提交");
            txtTop2.setVisibility(View.VISIBLE);
            txtTop2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The fragment closes with RESULT_OK only when save() returns true; on false
                    // it stays open.
                    if(questionLay.save())
                        finishFragmentWhitReslut(Activity.RESULT_OK, null);

                }
            });
        }
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the photo page is handled; the Intent must then be non-null and
        // carry the question under "data", or the next line throws.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            QustionModel.Qt_Question datas = (QustionModel.Qt_Question) data.getSerializableExtra("data");
            ArrayList<View> items = questionLay.getAllViews();
            for (int i = 0; i < items.size(); i++) {
                View item = items.get(i);
                QustionModel.Qt_Question q = (QustionModel.Qt_Question) item.getTag();
                // A row matches only when both QuestionID and CategoryID agree, so a question ID
                // that appears in two categories updates just one row; the loop stops at the first
                // match.
                if (datas.QuestionID.equals(q.QuestionID) && datas.CategoryID.equals(q.CategoryID)) {
                    TextView photo_bj = (TextView)item.findViewById(R.id.photo_bj);
                    // The badge is hidden for a null or empty photo list; otherwise it shows the
                    // count, for example "3" for three photos.
                    if (datas.photos == null || datas.photos.size() == 0) {
                        photo_bj.setVisibility(View.GONE);
                    } else {
                        photo_bj.setVisibility(View.VISIBLE);
                        photo_bj.setText(StrUtil.nullToStr(datas.photos.size()));
                    }
                    // When the returned question is a separate object, its photo list is put on
                    // the row's own tag model, so the layout's data sees the new photos.
                    if(datas!=q)
                        q.photos = datas.photos;
                    break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 取拜访目标
     */
    public void getGoal() {
        DBUtil db = TrSetData.getDbUser();

        // Every SFA_Qt_Result row for this visit becomes the params of one
        // Upload_SFA_Qt_Result_Calc call, which is wrapped in an upload request and serialized
        // with Gson.
        List<HashMap<String, Object>> hm=db.getFieldsBySql("select * from SFA_Qt_Result where VisitID=?",new String[]{VisitID});
        BaseUploadReqModel baseUploadReqModel=new BaseUploadReqModel();
        BaseUploadDataModel baseUploadDataModel=new BaseUploadDataModel();
        baseUploadDataModel.setMethodName("Upload_SFA_Qt_Result_Calc");
        baseUploadDataModel.setParams(hm);
        baseUploadReqModel.getUploadData().add(baseUploadDataModel);
        Gson gson=new GsonBuilder().create();
        String parameterBody=gson.toJson(baseUploadReqModel);
        String apiPageUploadDown = DMSGlobalService.getAPIPageUploadDown(manageActivity);

        // The request is sent with the login data added; all handling happens in processing, and
        // doInBackground does nothing.
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(apiPageUploadDown).setParameterBody(parameterBody).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult d) {
                if (d.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    // Converts the response into a BaseResModel of BaseModel stored in d;
                    // d.isResult is then read again, and if it is false, d.getInfo is shown as a
                    // toast.
                    DMSGlobalService.jsonToObj(d, type);
                    BaseResModel ret = (BaseResModel) d.getDatas();
                    if (!d.isResult())
                        DialogUtil.showToast(d.getInfo());
                    else {
                        if (ret.isResult()) {
                            // When the server returns no calc list at all, nothing is written to
                            // SFA_Qt_ScoreReview.
                            if (((BaseModel) ret.getData()).getUpload_SFA_Qt_Result_Calc() != null) {
                                List<Upload_SFA_Qt_Result_Calc> lst = ((BaseModel) ret.getData()).getUpload_SFA_Qt_Result_Calc();
                                if (lst.size() > 0) {
                                    double Sum = 0;
                                    db.beginTransaction();
                                    // One row is inserted for the whole visit, holding VisitID and
                                    // TaskID from the layout's data and the formatted total score.
                                    String sql = DBUtil.getInsertSQL("SFA_Qt_ScoreReview", new String[]{"VisitID", "TaskID", "ScoreValue"});
                                    QustionModel data = questionLay.getData();
                                    // Each returned item is matched to a category by CategoryID;
                                    // that category's goal becomes factscore, which is added to
                                    // the sum. Items without a matching category are skipped, and
                                    // a factscore that is not numeric makes parseDouble throw.
                                    for (int i = 0; i < lst.size(); i++) {
                                        Upload_SFA_Qt_Result_Calc result = lst.get(i);
                                        for (int j = 0; j < data.datas.size(); j++) {
                                            QustionModel.Qt_Category fc = data.datas.get(j);
                                            if (result.CategoryID.equals(fc.CategoryID)) {
                                                fc.goal = result.factscore;
                                                Sum += Double.parseDouble(fc.goal);
                                                break;
                                            }
                                        }
                                    }
                                    // For example, factscores "12.5" and "7" give a sum of 19.5,
                                    // which is stored as "19.50".
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    String aag = df.format(Sum);
                                    String[] args = {data.VisitID, data.TaskID, aag};
                                    db.execSQL(sql, args);

                                    db.endTransaction();
                                    // Only this branch refreshes the top area after the category
                                    // goals have been set.
                                    questionLay.freshTop();
                                }else {
                                    // An empty result list still inserts a score row, with the
                                    // value "0.00".
                                    db.beginTransaction();
                                    String sql = DBUtil.getInsertSQL("SFA_Qt_ScoreReview", new String[]{"VisitID", "TaskID", "ScoreValue"});
                                    QustionModel data = questionLay.getData();
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    String aag = df.format(0.0);
                                    String[] args = {data.VisitID, data.TaskID, aag};
                                    db.execSQL(sql, args);

                                    db.endTransaction();
                                }


                            }
                        }
                    }
                } else {
                    // A failed request shows its info text as a toast, and nothing is stored.
                    DialogUtil.showToast(d.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult d) {
            }
        }).execute("");


    }
    @Override
    public void back() {
        // The temporary save runs before the base class handles back navigation, so answers left
        // unsubmitted are kept.
        questionLay.save_tmp();
        super.back();
    }
}
