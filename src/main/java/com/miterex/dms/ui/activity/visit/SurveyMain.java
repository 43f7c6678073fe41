/*
 * Loads a questionnaire and its categories and questions from the local user database, shows it as
 * swipeable pages with a horizontal tab strip, and lets the user answer, photograph and submit it
 * for a visit. onCreateView reads the arguments, then initView, initData (which builds the tree
 * through getData, getChildData and getQuestionData) and listener run in that order. The fields
 * qustionModel, mTabIndex and contentAdapter are shared by the tab adapter, the pager,
 * ContentAdapter and the pickers. A photo goes through PicAdapter, a location lookup, the host's
 * camera, onActivityResult and shuiyin, with curQuestion and curAddress carrying state between
 * these steps. commitData checks the answers, posts them with their photos, and on success chains
 * uploadTaskData, which closes the page.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.QustionModel;
import com.miterex.dms.model.SfaVisitPhotoModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.synchronization.DMSUpDown;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.fragment.PictureGalleryMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.ui.widget.HorizontalItemDecoration;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.CameraUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Survey page fragment. Every helper reads the fields below directly, so the order in which
 * onCreateView fills them matters.
 */
public class SurveyMain extends BaseFragment {
    /**
     * Inflated once and kept, so returning to this fragment reuses the same view tree instead of
     * inflating it again.
     */
    private View root;
    private TextView tvTitle;
    private RecyclerView rvCategory;
    private ViewPager viewPager;
    private PagerAdapter pageAdapter;
    /**
     * One inflated page per top-level category. The index matches qustionModel.datas, and the
     * pager adds and removes these same instances rather than creating new ones.
     */
    private View[] group_lay;
    /**
     * Horizontal tab adapter. It reads qustionModel.datas and mTabIndex directly, so a notify is
     * enough to restyle the selected tab.
     */
    private RecyclerViewClassAdapter categoryAdapter;
    /**
     * Index of the selected top-level category. The tab strip, the pager listeners and loadTabData
     * share it, and it starts on the first page.
     */
    private int mTabIndex = 0;
    private String CustomerName;
    private TextView tvRight;
    /**
     * Tree built by getData: top-level categories, then optional sub-categories, then questions. A
     * null tree or an empty datas list makes the page back out in initData.
     */
    private QustionModel qustionModel;
    private String QuestionnaireID;
    private String VisitID;
    private String TaskID;
    private String CustomerID;
    private String VisitType;
    /**
     * Adapter of the page most recently loaded by loadTabData. The rating listener, the date
     * picker and the photo result refresh only this one.
     */
    private ContentAdapter contentAdapter;
    /**
     * Read from the "isSave" argument and passed to each question's initData while the tree is
     * built.
     */
    private boolean isSave;
    /**
     * Read-only mode. It hides submit, disables inputs and drops the add-photo tile.
     */
    private boolean isHistory;

    /**
     * Registers the simple class name as this page's name with the base fragment.
     */
    public SurveyMain() {
        setPageName(getClass().getSimpleName());
    }

    /**
     * Builds or reuses the root view, reads the launch arguments, sets the submit button for the
     * mode, then loads data and wires listeners only when questions exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent. A cached root still attached to an old container is
        // detached before it is returned again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.survey_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty listener makes the root clickable, so taps on blank areas of this page are
        // consumed by it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        setBtnBack(root);
        tvTitle = (TextView) root.findViewById(R.id.txtTop);
        // getArguments() must be non-null here. Each value is read on every onCreateView, so a
        // reused root still picks up the current arguments.
        CustomerName = getArguments().getString("name");
        QuestionnaireID = getArguments().getString("QuestionnaireID");
        VisitID = getArguments().getString("VisitID");
        TaskID = getArguments().getString("TaskID");
        CustomerID = getArguments().getString("id");
        VisitType = getArguments().getString("VisitType");
        isSave = getArguments().getBoolean("isSave");
        isHistory = getArguments().getBoolean("isHistory");
        tvRight = (TextView) root.findViewById(R.id.txtTop2);
        // In history mode the submit text is hidden and no click listener matters. Otherwise it is
        // shown with the label for submitting.
        if (isHistory) {
            tvRight.setVisibility(View.GONE);
        } else {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("提交");
        }
        // initView must run first, because initData sets adapters on rvCategory and viewPager,
        // which only exist after the lookups in initView.
        initView();
        initData();
        // initData may already have called back() for a missing or empty questionnaire. Listeners
        // are attached only when there is data for them to use.
        if (qustionModel != null && qustionModel.datas.size() > 0) {
            listener();
        }
        return root;
    }

    /**
     * Finds the tab strip and pager, and gives the strip a horizontal linear layout with a spacing
     * decoration.
     */
    private void initView() {
        rvCategory = (RecyclerView) root.findViewById(R.id.rvCategory);
        LinearLayoutManager layoutManager = new LinearLayoutManager(manageActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvCategory.setLayoutManager(layoutManager);
        rvCategory.addItemDecoration(new HorizontalItemDecoration(30, manageActivity));

        viewPager = (ViewPager) root.findViewById(R.id.viewPager);
    }

    /**
     * Builds the question tree, then sets up the title, the tab adapter, one page per top-level
     * category, and the first page's list.
     */
    private void initData() {
        // Null arguments become empty strings before the queries, so the SQL binds never receive
        // null.
        qustionModel = getData(StrUtil.nullToStr(QuestionnaireID),
                StrUtil.nullToStr(VisitID), StrUtil.nullToStr(TaskID),
                StrUtil.nullToStr(CustomerID), StrUtil.nullToStr(VisitType));
        // Without a questionnaire row or any top-level category nothing can be shown. The page
        // goes back and the remaining fields stay unset.
        if (qustionModel == null || qustionModel.datas.size() == 0) {
            back();
            return;
        }
        tvTitle.setText(StrUtil.nullToStr(qustionModel.Name));
        categoryAdapter = new RecyclerViewClassAdapter(manageActivity);
        rvCategory.setAdapter(categoryAdapter);

        // Pages are inflated up front, one per category. For 4 categories, 4 views are created and
        // kept for the fragment's whole life.
        group_lay = new View[qustionModel.datas.size()];
        for (int i = 0; i < group_lay.length; i++) {
            View view = View.inflate(manageActivity, R.layout.survey_list_lay, null);
            group_lay[i] = view;
        }

        // Minimal pager adapter over the prebuilt page array. The page count follows
        // qustionModel.datas.
        pageAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return qustionModel.datas.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Returns the view itself as the key object, which lets isViewFromObject compare
                // by identity.
                container.addView(group_lay[position]);
                return group_lay[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view. The array keeps it, so a revisited page comes back with
                // the same instance.
                container.removeView(group_lay[position]);
            }

            @Override
            public boolean isViewFromObject(View v, Object o) {
                return v == o;
            }
        };
        viewPager.setAdapter(pageAdapter);
        // Fills the list of the initially selected page, which is index 0 unless mTabIndex was
        // changed before.
        loadTabData(mTabIndex);
    }

    /**
     * Runs three queries: the questionnaire header, a task-completion count, and the level-1
     * categories. For each category it descends through getChildData. It returns null when no
     * questionnaire row matches.
     */
    public QustionModel getData(String QuestionnaireID, String VisitID,
                                String TaskID, String CustomerID, String VisitType) {
        // Parameterised query. Only the first matching row is read, so duplicate IDs would be
        // ignored after the first.
        String sql = "select * from SFA_Qt_Questionnaire where QuestionnaireID=?";
        QustionModel qustionModel = null;
        DBUtil dataBase_user = TrSetData.getDbUser();
        Cursor cursor = dataBase_user.getRawSql(sql, new String[]{StrUtil.nullToStr(QuestionnaireID)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                qustionModel = new QustionModel();
                cursor.moveToFirst();
                qustionModel.datas = new ArrayList<>();
                qustionModel.QuestionnaireID = cursor.getString(cursor.getColumnIndex("QuestionnaireID"));
                qustionModel.Name = cursor.getString(cursor.getColumnIndex("Name"));
                // Both flags are stored as integers, and only the value 1 counts as true.
                qustionModel.isHasendCalc = cursor.getInt(cursor.getColumnIndex("isHasendCalc")) == 1;
                qustionModel.isHasReview = cursor.getInt(cursor.getColumnIndex("isHasReview")) == 1;
                qustionModel.VisitID = VisitID;
                qustionModel.TaskID = TaskID;
            }
            cursor.close();
        }
        if (qustionModel != null) {
            // isWc becomes true when at least one SFA_Visit_Task row has both this TaskID and this
            // VisitID.
            String sql1 = "select count(*) as num from SFA_Visit_Task where TaskID=? and VisitID=?";
            Cursor cursor1 = dataBase_user.getRawSql(sql1, new String[]{StrUtil.nullToStr(TaskID), StrUtil.nullToStr(VisitID)});
            if (cursor1 != null) {
                if (cursor1.getCount() > 0) {
                    cursor1.moveToFirst();
                    qustionModel.isWc = cursor1.getInt(cursor1.getColumnIndex("num")) > 0;
                }
                cursor1.close();
            }
            // The ORDER BY sends null or empty Sequence rows to the end and sorts the rest
            // numerically. Because of the cast, "10" comes after "9" rather than after "1".
            String sql2 = "select * from SFA_Qt_Category where QuestionnaireID=? and " +
                    "Level='1' " +
                    " order by case when Sequence is null or Sequence='' then 1 else 0 end,cast (Sequence as int) asc";
            Cursor cursor2 = dataBase_user.getRawSql(sql2, new String[]{StrUtil.nullToStr(qustionModel.QuestionnaireID)});
            if (cursor2 != null) {
                if (cursor2.getCount() > 0) {
                    cursor2.moveToFirst();
                    // The list was just created empty, so clearing it only matters if this block
                    // were reached with entries already present.
                    qustionModel.datas.clear();
                    do {
                        QustionModel.Qt_Category model1 = new QustionModel.Qt_Category();
                        model1.CategoryID = cursor2.getString(cursor2.getColumnIndex("CategoryID"));
                        model1.CategoryName = cursor2.getString(cursor2.getColumnIndex("CategoryName"));
                        model1.HaveChild = "1".equals(cursor2.getString(cursor2.getColumnIndex("HaveChild")));
                        qustionModel.datas.add(model1);
                        // The tree depth is driven by HaveChild. isSave here is the fragment
                        // field, not a parameter of this method.
                        getChildData(model1, VisitID, QuestionnaireID, isSave, CustomerID, VisitType);
                    } while (cursor2.moveToNext());
                }
                cursor2.close();
            }
        }
        return qustionModel;
    }

    /**
     * Goes down at most one more level. A category with children gets its sub-categories, each
     * with its own questions. A category without children gets its questions attached directly.
     * Sub-categories are not searched for further children.
     */
    public void getChildData(QustionModel.Qt_Category category, String visitID, String questionnaireID, boolean isSave, String customerID, String visitType) {
        DBUtil dataBase_user = TrSetData.getDbUser();
        if (category.HaveChild) {
            // Set before the query, so a parent with HaveChild set but no child rows ends up with
            // an empty list rather than null.
            category.qtDatas = new ArrayList<>();
            String sql = "select * from SFA_Qt_Category where ParentID=? " +
                    "and QuestionnaireID=? order by case when Sequence is null " +
                    "or Sequence='' then 1 else 0 end,cast (Sequence as int) asc";
            Cursor cursor1 = dataBase_user.getRawSql(sql, new String[]{StrUtil.nullToStr(category.CategoryID), StrUtil.nullToStr(questionnaireID)});
            if (cursor1 != null && cursor1.getCount() > 0) {
                cursor1.moveToFirst();
                do {
                    QustionModel.Qt_Category model = new QustionModel.Qt_Category();
                    // Stored so that questions under this sub-category can prefix toasts and photo
                    // titles with the top-level name.
                    model.parentName = category.CategoryName;
                    model.CategoryID = cursor1.getString(cursor1.getColumnIndex("CategoryID"));
                    model.CategoryName = cursor1.getString(cursor1.getColumnIndex("CategoryName"));
                    model.HaveChild = "1".equals(cursor1.getString(cursor1.getColumnIndex("HaveChild")));
                    // Sub-categories start expanded, so every question shows without tapping the
                    // title.
                    model.isOpen = true;
                    category.qtDatas.add(model);
                    getQuestionData(dataBase_user, model, questionnaireID, visitID, isSave, customerID, visitType);
                } while (cursor1.moveToNext());
            }
            if (cursor1 != null) {
                cursor1.close();
            }
        } else {
            getQuestionData(dataBase_user, category, questionnaireID, visitID, isSave, customerID, visitType);
        }
    }

    /**
     * Joins each question to its category mapping to pick up the photo limits and image settings.
     * It fills category.qustionDatas in Sequence order, using the same null-last numeric ordering
     * as the category queries.
     */
    public void getQuestionData(DBUtil dataBase_user, QustionModel.Qt_Category category,
                                String questionnaireID, String visitID, boolean isSave, String customerID, String visitType) {
        String sql = "select distinct a.*,b.maxphotos,b.MinPhoto,b.photopixelx,b.photopixely," +
                "b.photoquality from SFA_Qt_Question a,SFA_Qt_Category_Question_Mapping b where " +
                "a.QuestionID=b.QuestionID and " +
                "b.CategoryID=? " +
                "and b.QuestionnaireID=? order by case when Sequence is null " +
                "or Sequence='' then 1 else 0 end,cast (Sequence as int) asc";
        Cursor cursor2 = dataBase_user.getRawSql(sql, new String[]{StrUtil.nullToStr(category.CategoryID), StrUtil.nullToStr(questionnaireID)});
        if (cursor2 != null && cursor2.getCount() > 0) {
            cursor2.moveToFirst();
            // Created only when rows exist. A category without questions keeps qustionDatas null,
            // and ContentAdapter then falls back to its sub-category list.
            category.qustionDatas = new ArrayList<>();
            do {
                QustionModel.Qt_Question model = new QustionModel.Qt_Question();
                model.VisitID = visitID;
                model.CategoryID = category.CategoryID;
                model.CategoryName = new ArrayList<>();
                // Only the parent name is added. Top-level questions get an empty list, which
                // makes the validation toasts in commitData use their short form.
                if (category.parentName != null) {
                    model.CategoryName.add(category.parentName);
                }
                model.subCateName = category.CategoryName;
                model.cateName = category.parentName;
                model.QuestionnaireID = questionnaireID;
                model.QuestionID = cursor2.getString(cursor2.getColumnIndex("QuestionID"));
                model.QuestionContent = cursor2.getString(cursor2.getColumnIndex("QuestionContent"));
                // Parsed with StrUtil.nullToInt, so a null or non-numeric column becomes whatever
                // that helper returns for such input.
                model.DateFormat = StrUtil.nullToInt(cursor2.getString(cursor2.getColumnIndex("DateFormat")));
                model.GuideDesc = cursor2.getString(cursor2.getColumnIndex("GuideDesc"));
                model.MustTakePicture = cursor2.getInt(cursor2.getColumnIndex("MustTakePicture"));
                model.IsRequired = "1".equals(cursor2.getString(cursor2.getColumnIndex("IsRequired")));
                model.AnswerType = cursor2.getInt(cursor2.getColumnIndex("AnswerType"));
                model.DecimalDigits = cursor2.getInt(cursor2.getColumnIndex("DecimalDigits"));
                model.minvalue = cursor2.getString(cursor2.getColumnIndex("minvalue"));
                model.maxvalue = cursor2.getString(cursor2.getColumnIndex("maxvalue"));
                model.ishasremark = "1".equals(cursor2.getString(cursor2.getColumnIndex("ishasremark")));
                model.maxphotos = cursor2.getInt(cursor2.getColumnIndex("maxphotos"));
                model.MinPhoto = cursor2.getInt(cursor2.getColumnIndex("MinPhoto"));
                model.photopixelx = cursor2.getInt(cursor2.getColumnIndex("photopixelx"));
                model.photopixely = cursor2.getInt(cursor2.getColumnIndex("photopixely"));
                model.photoquality = cursor2.getInt(cursor2.getColumnIndex("photoquality"));
                // Receives the save flag, the visit type and the customer ID, after all column
                // values have been copied onto the model.
                model.initData(isSave, visitType, customerID);
                category.qustionDatas.add(model);
                // Questions that require a photo get the must_photo string added to their guide
                // text. For example, a guide of "Front shelf" becomes "Front shelf(" plus that
                // string plus ")", and an empty guide becomes just that string.
                if (model.MustTakePicture == 1) {
                    String desc = getResources().getString(R.string.must_photo);
                    if (model.GuideDesc != null && model.GuideDesc.length() != 0) {
                        model.GuideDesc = model.GuideDesc + "(" + desc + ")";
                    } else {
                        model.GuideDesc = desc;
                    }
                }
            } while (cursor2.moveToNext());
        }
        if (cursor2 != null) {
            cursor2.close();
        }
    }

    /**
     * Wires submit, tab taps and pager swipes. Both navigation paths update mTabIndex, restyle the
     * tabs and reload the selected page's list.
     */
    private void listener() {
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitData();
            }
        });
        categoryAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // With more than 2 tabs, middle tabs are centred and edge tabs scroll to an end.
                // For 6 tabs, taps on 2 or 3 centre the tab, taps on 0 or 1 scroll to the start,
                // and taps on 4 or 5 scroll to the last tab.
                int len = qustionModel.datas.size();
                if (len > 2) {
                    if (position > 1 && position < len - 2) {
                        moveToCenter(view);
                    } else if (position >= 0 && position < 2) {
                        rvCategory.smoothScrollToPosition(0);
                    } else {
                        rvCategory.smoothScrollToPosition(len - 1);
                    }
                }
                // The index is set before the notify, so onBindViewHolder highlights the tapped
                // tab. The page switch then shows the matching list.
                mTabIndex = position;
                categoryAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(mTabIndex);
                loadTabData(mTabIndex);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes keep the strip in step by scrolling the chosen tab into view, without the
                // centring done on taps.
                rvCategory.smoothScrollToPosition(position);
                mTabIndex = position;
                categoryAdapter.notifyDataSetChanged();
                loadTabData(mTabIndex);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Walks every question in the tree. It rebuilds choice answers, stops at the first required,
     * photo or minimum-photo failure with a toast, and gathers one result row per answer plus
     * every photo. It then posts them as a single Upload_SFA_Qt_Questionnaire call.
     */
    private void commitData() {
        if (qustionModel == null || qustionModel.datas == null) {
            return;
        }
        List<Map<String, String>> lData = new ArrayList<>();
        List<Map<String, String>> lPhoto = new ArrayList<>();
        List<SfaVisitPhotoModel> photoList = new ArrayList<>();
        // A top-level category has either its own questions or sub-categories with questions, and
        // the two branches below handle each shape the same way.
        for (int i = 0; i < qustionModel.datas.size(); i++) {
            QustionModel.Qt_Category model = qustionModel.datas.get(i);
            if (model.qustionDatas != null && model.qustionDatas.size() > 0) {
                for (int j = 0; j < model.qustionDatas.size(); j++) {
                    QustionModel.Qt_Question qt = model.qustionDatas.get(j);
                    // 单选或多选
                    if (qt.AnswerType == 0 || qt.AnswerType == 1) {
                        // A choice answer is rebuilt from the selected options on each submit,
                        // joined with commas. Selecting "A" and "C" gives "A,C"; selecting nothing
                        // gives "", which fails a required check.
                        qt.text = "";
                        if (qt.options != null && qt.options.size() > 0) {
                            for (int k = 0; k < qt.options.size(); k++) {
                                QustionModel.Question_Option op = qt.options.get(k);
                                if (op.select) {
                                    if (TextUtils.isEmpty(qt.text)) {
                                        qt.text += op.OptionContent;
                                    } else {
                                        qt.text += "," + op.OptionContent;
                                    }
                                }
                            }
                        }
                    }
                    // Photo questions are exempt from the text check, because their requirement is
                    // enforced through MustTakePicture just below.
                    if (qt.IsRequired && qt.AnswerType != 8) {
                        if (TextUtils.isEmpty(qt.text)) {
                            if (qt.CategoryName != null && qt.CategoryName.size() > 0) {
                                // Shows only the first failure and returns, so nothing is uploaded
                                // until every check passes.
                                DialogUtil.showToast("[" + StrUtil.nullToStr(qt.CategoryName.get(0)) + "]" + qt.QuestionContent + "必填");
                                return;
                            } else {
                                DialogUtil.showToast("[" + qt.QuestionContent + "]必填");
                                return;
                            }
                        }
                    }
                    // A required photo needs at least one picture and at least MinPhoto pictures.
                    // With MinPhoto 3 and 2 photos taken, the toast asks for at least 3.
                    if (qt.MustTakePicture == 1) {
                        if (qt.photos == null || qt.photos.size() == 0) {
                            if (qt.CategoryName != null && qt.CategoryName.size() > 0) {
                                DialogUtil.showToast(StrUtil.nullToStr("[" + qt.CategoryName.get(0)) + "]" + qt.QuestionContent + "必须拍照");
                                return;
                            } else {
                                DialogUtil.showToast("[" + qt.QuestionContent + "]必须拍照");
                                return;
                            }
                        } else {
                            if (qt.photos.size() < qt.MinPhoto) {
                                if (qt.CategoryName != null && qt.CategoryName.size() > 0) {
                                    DialogUtil.showToast("[" + StrUtil.nullToStr(qt.CategoryName.get(0)) + "]" + qt.QuestionContent + "至少要拍" + qt.MinPhoto + "张");
                                    return;
                                } else {
                                    DialogUtil.showToast("[" + qt.QuestionContent + "]至少要拍" + qt.MinPhoto + "张");
                                    return;
                                }
                            }
                        }
                    }
                    // Choice questions produce one row per selected option, carrying that option's
                    // ID and text. A multi-choice with two selections gives two rows. Other types
                    // give one row with the typed text. Every row gets a fresh random GUID.
                    if (qt.AnswerType == 0 || qt.AnswerType == 1) {
                        if (qt.options != null && qt.options.size() > 0) {
                            for (int k = 0; k < qt.options.size(); k++) {
                                QustionModel.Question_Option op = qt.options.get(k);
                                if (op.select) {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("GUID", UUID.randomUUID().toString());
                                    map.put("VisitID", StrUtil.nullToStr(VisitID));
                                    map.put("QuestionnaireID", StrUtil.nullToStr(QuestionnaireID));
                                    map.put("CategoryID", StrUtil.nullToStr(qt.CategoryID));
                                    map.put("QuestionID", StrUtil.nullToStr(qt.QuestionID));
                                    map.put("remark", StrUtil.nullToStr(qt.remark));
                                    map.put("ResultValue", StrUtil.nullToStr(op.OptionContent));
                                    map.put("OptionID", StrUtil.nullToStr(op.OptionID));
                                    lData.add(map);
                                }
                            }
                        }
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("GUID", UUID.randomUUID().toString());
                        map.put("VisitID", StrUtil.nullToStr(VisitID));
                        map.put("QuestionnaireID", StrUtil.nullToStr(QuestionnaireID));
                        map.put("CategoryID", StrUtil.nullToStr(qt.CategoryID));
                        map.put("QuestionID", StrUtil.nullToStr(qt.QuestionID));
                        map.put("remark", StrUtil.nullToStr(qt.remark));
                        map.put("ResultValue", StrUtil.nullToStr(qt.text));
                        map.put("OptionID", StrUtil.nullToStr(qt.OptionID));
                        lData.add(map);
                    }
                    // Photos from every question go into one list, which feeds both the VisitPhoto
                    // entries and the background file uploads.
                    if (qt.photos != null && qt.photos.size() > 0) {
                        photoList.addAll(qt.photos);
                    }
                }
            } else if (model.qtDatas != null && model.qtDatas.size() > 0) {
                // Same checks and row building as above, applied one level down to each
                // sub-category's questions.
                for (int j = 0; j < model.qtDatas.size(); j++) {
                    QustionModel.Qt_Category category = model.qtDatas.get(j);
                    if (category.qustionDatas != null && category.qustionDatas.size() > 0) {
                        for (int k = 0; k < category.qustionDatas.size(); k++) {
                            QustionModel.Qt_Question qt = category.qustionDatas.get(k);
                            // 单选或多选
                            if (qt.AnswerType == 0 || qt.AnswerType == 1) {
                                qt.text = "";
                                if (qt.options != null && qt.options.size() > 0) {
                                    for (int m = 0; m < qt.options.size(); m++) {
                                        QustionModel.Question_Option op = qt.options.get(m);
                                        if (op.select) {
                                            if (TextUtils.isEmpty(qt.text)) {
                                                qt.text += op.OptionContent;
                                            } else {
                                                qt.text += "," + op.OptionContent;
                                            }
                                        }
                                    }
                                }
                            }
                            if (qt.IsRequired && qt.AnswerType != 8) {
                                if (TextUtils.isEmpty(qt.text)) {
                                    if (qt.CategoryName != null && qt.CategoryName.size() > 0) {
                                        DialogUtil.showToast("[" + StrUtil.nullToStr(qt.CategoryName.get(0)) + "]" + qt.QuestionContent + "必填");
                                        return;
                                    } else {
                                        DialogUtil.showToast("[" + qt.QuestionContent + "]必填");
                                        return;
                                    }
                                }
                            }
                            if (qt.MustTakePicture == 1) {
                                if (qt.photos == null || qt.photos.size() == 0) {
                                    if (qt.CategoryName != null && qt.CategoryName.size() > 0) {
                                        DialogUtil.showToast("[" + StrUtil.nullToStr(qt.CategoryName.get(0)) + "]" + qt.QuestionContent + "必须拍照");
                                        return;
                                    } else {
                                        DialogUtil.showToast("[" + qt.QuestionContent + "]必须拍照");
                                        return;
                                    }
                                } else {
                                    if (qt.photos.size() < qt.MinPhoto) {
                                        if (qt.CategoryName != null && qt.CategoryName.size() > 0) {
                                            DialogUtil.showToast("[" + StrUtil.nullToStr(qt.CategoryName.get(0)) + "]" + qt.QuestionContent + "至少要拍" + qt.MinPhoto + "张");
                                            return;
                                        } else {
                                            DialogUtil.showToast("[" + qt.QuestionContent + "]至少要拍" + qt.MinPhoto + "张");
                                            return;
                                        }
                                    }
                                }
                            }
                            if (qt.AnswerType == 0 || qt.AnswerType == 1) {
                                if (qt.options != null && qt.options.size() > 0) {
                                    for (int m = 0; m < qt.options.size(); m++) {
                                        QustionModel.Question_Option op = qt.options.get(m);
                                        if (op.select) {
                                            Map<String, String> map = new HashMap<>();
                                            map.put("GUID", UUID.randomUUID().toString());
                                            map.put("VisitID", StrUtil.nullToStr(VisitID));
                                            map.put("QuestionnaireID", StrUtil.nullToStr(QuestionnaireID));
                                            map.put("CategoryID", StrUtil.nullToStr(qt.CategoryID));
                                            map.put("QuestionID", StrUtil.nullToStr(qt.QuestionID));
                                            map.put("remark", StrUtil.nullToStr(qt.remark));
                                            map.put("ResultValue", StrUtil.nullToStr(op.OptionContent));
                                            map.put("OptionID", StrUtil.nullToStr(op.OptionID));
                                            lData.add(map);
                                        }
                                    }
                                }
                            } else {
                                Map<String, String> map = new HashMap<>();
                                map.put("GUID", UUID.randomUUID().toString());
                                map.put("VisitID", StrUtil.nullToStr(VisitID));
                                map.put("QuestionnaireID", StrUtil.nullToStr(QuestionnaireID));
                                map.put("CategoryID", StrUtil.nullToStr(qt.CategoryID));
                                map.put("QuestionID", StrUtil.nullToStr(qt.QuestionID));
                                map.put("remark", StrUtil.nullToStr(qt.remark));
                                map.put("ResultValue", StrUtil.nullToStr(qt.text));
                                map.put("OptionID", StrUtil.nullToStr(qt.OptionID));
                                lData.add(map);
                            }
                            if (qt.photos != null && qt.photos.size() > 0) {
                                photoList.addAll(qt.photos);
                            }
                        }
                    }
                }
            }
        }
        // 上传数据
        BaseUploadReqModel<Map<String, Object>> baseModel = new BaseUploadReqModel<Map<String, Object>>();
        // Request shape: one upload-data entry naming the server method, whose params list holds a
        // single map with VisitID, QuestionnaireID, the result rows and, when present, the photo
        // rows.
        List<Map<String, Object>> paramsList1 = new ArrayList<Map<String, Object>>();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("VisitID", StrUtil.nullToStr(VisitID));
        params.put("QuestionnaireID", StrUtil.nullToStr(QuestionnaireID));
        params.put("VisitQtResult", lData);
        if (photoList.size() > 0) {
            for (int i = 0; i < photoList.size(); i++) {
                SfaVisitPhotoModel photoModel = photoList.get(i);
                Map<String, String> photoMap = new HashMap<>();
                photoMap.put("VisitID", StrUtil.nullToStr(VisitID));
                photoMap.put("GUID", StrUtil.nullToStr(photoModel.GUID));
                photoMap.put("CustomerID", StrUtil.nullToStr(photoModel.CustomerID));
                photoMap.put("UserID", StrUtil.nullToStr(photoModel.UserID));
                photoMap.put("PhotoType", StrUtil.nullToStr(photoModel.PhotoType));
                String photoStr = StrUtil.nullToStr(photoModel.Photo);
                // A path containing "UploadImage" is cut to the part after its last slash, so
                // "x/UploadImage/a.jpg" is sent as "a.jpg". Photos taken here already store a bare
                // file name.
                if (photoModel.Photo.contains("UploadImage")) {
                    photoStr = photoModel.Photo.substring(photoModel.Photo.lastIndexOf("/") + 1);
                }
                photoMap.put("Photo", StrUtil.nullToStr(photoStr));
                photoMap.put("PhotoDate", StrUtil.nullToStr(photoModel.PhotoDate));
                photoMap.put("QuestionnaireID", StrUtil.nullToStr(photoModel.QuestionnaireID));
                photoMap.put("CategoryID", StrUtil.nullToStr(photoModel.CategoryID));
                photoMap.put("QuestionID", StrUtil.nullToStr(photoModel.QuestionID));
                lPhoto.add(photoMap);
            }
            // The VisitPhoto key is added only when photos exist, so answer-only submissions omit
            // it entirely.
            params.put("VisitPhoto", lPhoto);
        }
        paramsList1.add(params);

        BaseUploadDataModel<Map<String, Object>> baseData = new BaseUploadDataModel<Map<String, Object>>();
        baseData.setMethodName("Upload_SFA_Qt_Questionnaire");
        baseData.setParams(paramsList1);
        baseModel.getUploadData().add(baseData);

        // 将UpLoadData转换成json字符串
        Gson gson = new GsonBuilder().create();
        // The whole request is serialised to JSON with Gson and logged before it is posted.
        String body = gson.toJson(baseModel);
        Log.i("ok", "body：" + body);
        String strUrl = DMSGlobalService.getAPIPageUpload(manageActivity);
        // Posts the body to the upload URL with the login common parameters. doInBackground and
        // processing are the task's background and result callbacks.
        DMSAsynTask ast = DMSAsynTask.create(manageActivity).addLoginComm().setParameter(strUrl).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void doInBackground(DataResult dr) {
                        // Each photo that has a local file is uploaded through DMSUpDown. Photos
                        // known only by server name are skipped. A failed upload sets dr to false
                        // with that upload's message, and the remaining photos are still tried.
                        if (photoList != null && photoList.size() > 0) {
                            for (int i = 0; i < photoList.size(); i++) {
                                SfaVisitPhotoModel photoModel = photoList.get(i);
                                /** 先上传图片 开始 */
                                String imgPath = photoModel.photoAbsolute;
                                if (imgPath != null && imgPath.length() > 0) {
                                    File rootImg = new File(imgPath);
                                    DataResult drImg = DMSUpDown
                                            .uploadDataImg(rootImg, manageActivity);
                                    if (!drImg.isResult()) {
                                        dr.setResult(false);
                                        dr.setInfo(drImg.getInfo());
                                    }
                                }
                                /** 先上传图片 结束 */
                            }

                        }
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        // Success needs three levels: the transport result, result2 after the JSON
                        // is parsed into BaseResModel, and the server's own result flag. Only when
                        // all three hold does the task record upload run.
                        if (dataResult.isResult()) {
                            DMSGlobalService.jsonToObj(
                                    dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                                    }.getType());
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult
                                    .getDatas();
                            if (dataResult.isResult2()) {
                                if (resModel.isResult()) {
                                    uploadTaskData();
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }

                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }

                });
        ast.execute("");
    }

    /**
     * Second call, run after the answers are accepted. It sends TaskID, VisitID and the current
     * time under Upload_SFA_Visit_Task_New, and on full success closes the page with result -1,
     * the value of Activity.RESULT_OK.
     */
    private void uploadTaskData() {
        BaseUploadReqModel<Map<String, Object>> baseModel = new BaseUploadReqModel<Map<String, Object>>();
        List<Map<String, Object>> paramsList1 = new ArrayList<Map<String, Object>>();
        // 任务信息
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("TaskID", StrUtil.nullToStr(TaskID));
        params.put("VisitID", StrUtil.nullToStr(VisitID));
        params.put("VisitTime", DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"));
        paramsList1.add(params);

        BaseUploadDataModel<Map<String, Object>> baseData = new BaseUploadDataModel<Map<String, Object>>();
        baseData.setMethodName("Upload_SFA_Visit_Task_New");
        baseData.setParams(paramsList1);
        baseModel.getUploadData().add(baseData);

        // 将UpLoadData转换成json字符串
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseModel);
        Log.i("ok", "body：" + body);
        String strUrl = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask ast = DMSAsynTask.create(manageActivity);
        // Called on this task before it is configured, unlike the answer upload, which keeps the
        // default.
        ast.setShow(false);
        ast.addLoginComm().setParameter(strUrl).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void doInBackground(DataResult dr) {
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            DMSGlobalService.jsonToObj(
                                    dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                                    }.getType());
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult
                                    .getDatas();
                            if (dataResult.isResult2()) {
                                if (resModel.isResult()) {
                                    finishFragmentWhitReslut(-1, null);
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }

                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }

                }).execute("");
    }

    /**
     * Builds a fresh ContentAdapter for the page at position and makes it the shared
     * contentAdapter. Pages loaded earlier keep their own adapters, but later refreshes reach only
     * this one.
     */
    private void loadTabData(int position) {
        QustionModel.Qt_Category model = qustionModel.datas.get(position);
        ListView lv = (ListView) group_lay[position].findViewById(R.id.listView);
        contentAdapter = new ContentAdapter(model.qustionDatas, model.qtDatas);
        lv.setAdapter(contentAdapter);
    }

    /**
     * Lists either a category's questions or, when it has none, its sub-categories, each with its
     * questions drawn inline. Edits write straight into the model objects that commitData reads.
     */
    private class ContentAdapter extends BaseAdapter {
        private List<QustionModel.Qt_Question> mQuestionList;
        private List<QustionModel.Qt_Category> mSubCateList;

        public ContentAdapter(List<QustionModel.Qt_Question> mQuestionList, List<QustionModel.Qt_Category> mSubCateList) {
            this.mQuestionList = mQuestionList;
            this.mSubCateList = mSubCateList;
        }

        @Override
        public int getCount() {
            // The question list wins when both are present. With neither, the page is empty.
            return mQuestionList != null ? mQuestionList.size() : mSubCateList != null ? mSubCateList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mQuestionList == null ? mSubCateList.get(position) : mQuestionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one row in one of two modes. The mode is fixed for the adapter's lifetime, so a
         * recycled convertView always has the layout this mode expects.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                if (mQuestionList != null) {
                    convertView = View.inflate(manageActivity, R.layout.common_question_item1, null);
                    holder = new ViewHolder();
                    holder.tvMustSign = (TextView) convertView.findViewById(R.id.tvMustSign);
                    holder.tvIndex = (TextView) convertView.findViewById(R.id.tvIndex);
                    holder.tvQtTitle = (TextView) convertView.findViewById(R.id.tvQtTitle);
                    holder.llTips = (LinearLayout) convertView.findViewById(R.id.llTips);
                    holder.tvTips = (TextView) convertView.findViewById(R.id.tvTips);
                    holder.llOptions = (LinearLayout) convertView.findViewById(R.id.llOptions);
                    holder.etValue = (EditText) convertView.findViewById(R.id.etValue);
                    holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                    holder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
                    holder.llRating = (LinearLayout) convertView.findViewById(R.id.llRating);
                    holder.llStar = (LinearLayout) convertView.findViewById(R.id.llStar);
                    holder.tvRating = (TextView) convertView.findViewById(R.id.tvRating);
                    holder.etRemark = (EditText) convertView.findViewById(R.id.etRemark);
                    holder.gvPic = (GridView) convertView.findViewById(R.id.gvPic);
                } else {
                    convertView = View.inflate(manageActivity, R.layout.survey_sub_item, null);
                    holder = new ViewHolder();
                    holder.llTitle = (LinearLayout) convertView.findViewById(R.id.llTitle);
                    holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    holder.tvOpen = (TextView) convertView.findViewById(R.id.tvOpen);
                    holder.llAdd = (LinearLayout) convertView.findViewById(R.id.llAdd);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (mQuestionList != null) {
                final QustionModel.Qt_Question qtObj = mQuestionList.get(position);
                // Enabled states are set on every bind because rows are recycled and may come from
                // an earlier bind.
                if (isHistory) {
                    holder.etValue.setEnabled(false);
                    holder.tvDate.setEnabled(false);
                    holder.tvValue.setEnabled(false);
                    holder.llStar.setEnabled(false);
                    holder.etRemark.setEnabled(false);
                } else {
                    holder.etValue.setEnabled(true);
                    holder.tvDate.setEnabled(true);
                    holder.tvValue.setEnabled(true);
                    holder.llStar.setEnabled(true);
                    holder.etRemark.setEnabled(true);
                }
                // The required marker follows the same rule as validation: photo questions show it
                // when MustTakePicture is 1, and every other type shows it when IsRequired is set.
                if (qtObj.AnswerType == 8) {
                    if (qtObj.MustTakePicture == 1) {
                        holder.tvMustSign.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvMustSign.setVisibility(View.GONE);
                    }
                } else {
                    if (qtObj.IsRequired) {
                        holder.tvMustSign.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvMustSign.setVisibility(View.GONE);
                    }
                }
                // Numbering is 1-based per list, so the first row reads "1. ".
                holder.tvIndex.setText(StrUtil.nullToStr(position + 1) + ". ");
                holder.tvQtTitle.setText(StrUtil.nullToStr(qtObj.QuestionContent));
                if (!TextUtils.isEmpty(qtObj.GuideDesc)) {
                    holder.llTips.setVisibility(View.VISIBLE);
                    // For photo-required questions the tip also gives the minimum count. With
                    // MinPhoto 2, the suffix says at least 2 photos.
                    holder.tvTips.setText(StrUtil.nullToStr(qtObj.GuideDesc) + (qtObj.MustTakePicture == 1 ? "，至少拍" + qtObj.MinPhoto + "张" : ""));
                } else {
                    holder.llTips.setVisibility(View.GONE);
                }
                if (qtObj.ishasremark) {
                    holder.etRemark.setVisibility(View.VISIBLE);
                } else {
                    holder.etRemark.setVisibility(View.GONE);
                }
                // The old watcher must be removed before setText. Otherwise setting this
                // question's remark on a recycled row would fire the old watcher and overwrite the
                // previous question's remark.
                if (holder.remarkWatcher != null) {
                    holder.etRemark.removeTextChangedListener(holder.remarkWatcher);
                }
                holder.etRemark.setText(StrUtil.nullToStr(qtObj.remark));
                // The new watcher captures this row's question, so typing updates only its remark.
                holder.remarkWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String str = editable.toString();
                        qtObj.remark = str;
                    }
                };
                holder.etRemark.addTextChangedListener(holder.remarkWatcher);
                // The photo grid appears for any question whose MustTakePicture is not 0, whatever
                // its answer type.
                if (qtObj.MustTakePicture == 0) {
                    holder.gvPic.setVisibility(View.GONE);
                } else {
                    holder.gvPic.setVisibility(View.VISIBLE);
                    PicAdapter adapter = new PicAdapter(qtObj);
                    holder.gvPic.setAdapter(adapter);
                }
                // 单选或多选
                if (qtObj.AnswerType == 0 || qtObj.AnswerType == 1) {
                    // Choice answers use llOptions, rebuilt from scratch on each bind, with every
                    // other answer widget hidden.
                    holder.llOptions.setVisibility(View.VISIBLE);
                    holder.llOptions.removeAllViews();
                    holder.etValue.setVisibility(View.GONE);
                    holder.tvDate.setVisibility(View.GONE);
                    holder.tvValue.setVisibility(View.GONE);
                    holder.llRating.setVisibility(View.GONE);

                    for (int i = 0; i < qtObj.options.size(); i++) {
                        QustionModel.Question_Option op = qtObj.options.get(i);
                        View v1 = View.inflate(manageActivity, R.layout.survey_option_item, null);
                        TextView tvOption = (TextView) v1.findViewById(R.id.tvOption);
                        tvOption.setText(StrUtil.nullToStr(op.OptionContent));
                        ImageView ivCheck = (ImageView) v1.findViewById(R.id.ivCheck);
                        // Type 0 uses single-choice icons and type 1 uses multi-choice icons, and
                        // each icon reflects the option's select flag.
                        if (qtObj.AnswerType == 0) {
                            if (op.select) {
                                ivCheck.setImageResource(R.drawable.icon_success);
                            } else {
                                ivCheck.setImageResource(R.drawable.check_slect_gray);
                            }
                        } else {
                            if (op.select) {
                                ivCheck.setImageResource(R.drawable.icon_multi_checked);
                            } else {
                                ivCheck.setImageResource(R.drawable.icon_multi_uncheked);
                            }
                        }
                        if (isHistory) {
                            v1.setEnabled(false);
                        } else {
                            v1.setEnabled(true);
                        }
                        // Tapping a single-choice option selects it and clears every option with a
                        // different OptionID. Tapping a multi-choice option toggles it. The notify
                        // rebuilds the icons. Disabled rows in history mode do not deliver clicks.
                        v1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (qtObj.AnswerType == 0) {
                                    op.select = true;
                                    for (int j = 0; j < qtObj.options.size(); j++) {
                                        QustionModel.Question_Option OO = qtObj.options.get(j);
                                        if (!op.OptionID.equals(OO.OptionID)) {
                                            OO.select = false;
                                        }
                                    }
                                } else {
                                    op.select = !op.select;
                                }
                                notifyDataSetChanged();
                            }
                        });
                        holder.llOptions.addView(v1);
                    }
                } else if (qtObj.AnswerType == 2 || qtObj.AnswerType == 3 || qtObj.AnswerType == 4) {
                    // Types 2, 3 and 4 share one edit box: 3 takes whole numbers, 4 takes signed
                    // decimals, and 2 takes plain text.
                    holder.etValue.setVisibility(View.VISIBLE);
                    holder.llOptions.setVisibility(View.GONE);
                    holder.tvDate.setVisibility(View.GONE);
                    holder.tvValue.setVisibility(View.GONE);
                    holder.llRating.setVisibility(View.GONE);
                    if (qtObj.AnswerType == 3) {
                        holder.etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else if (qtObj.AnswerType == 4) {
                        holder.etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    } else {
                        holder.etValue.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                    // Swapped for the same reason as the remark watcher, so a recycled row does
                    // not write into the previous question's text.
                    if (holder.valueWatcher != null) {
                        holder.etValue.removeTextChangedListener(holder.valueWatcher);
                    }
                    holder.etValue.setText(StrUtil.nullToStr(qtObj.text));
                    holder.valueWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            String str = editable.toString();
                            qtObj.text = StrUtil.nullToStr(str);
                        }
                    };
                    holder.etValue.addTextChangedListener(holder.valueWatcher);
                } else if (qtObj.AnswerType == 5 || qtObj.AnswerType == 6) {
                    // Types 5 and 6 show a tappable date field that opens chooseDate with this
                    // row's question.
                    holder.tvDate.setVisibility(View.VISIBLE);
                    holder.llOptions.setVisibility(View.GONE);
                    holder.etValue.setVisibility(View.GONE);
                    holder.tvValue.setVisibility(View.GONE);
                    holder.llRating.setVisibility(View.GONE);
                    holder.tvDate.setText(StrUtil.nullToStr(qtObj.text));
                    holder.tvDate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Looks up the date field again from the clicked view's parent, so the
                            // picker writes into the field of this same row.
                            TextView tvDate1 = (TextView) ((View) view.getParent()).findViewById(R.id.tvDate);
                            chooseDate(qtObj, tvDate1);
                        }
                    });
                } else if (qtObj.AnswerType == 8) {
                    // Type 8 is a photo-only question, so only the picture grid is shown.
                    holder.gvPic.setVisibility(View.VISIBLE);
                    holder.llOptions.setVisibility(View.GONE);
                    holder.etValue.setVisibility(View.GONE);
                    holder.tvDate.setVisibility(View.GONE);
                    holder.tvValue.setVisibility(View.GONE);
                    holder.llRating.setVisibility(View.GONE);
                    PicAdapter adapter = new PicAdapter(qtObj);
                    holder.gvPic.setAdapter(adapter);
                } else if (qtObj.AnswerType == 9) {
                    // Type 9 shows tvValue, and nothing in this adapter writes text into it.
                    holder.tvValue.setVisibility(View.VISIBLE);
                    holder.llOptions.setVisibility(View.GONE);
                    holder.etValue.setVisibility(View.GONE);
                    holder.tvDate.setVisibility(View.GONE);
                    holder.llRating.setVisibility(View.GONE);
                } else if (qtObj.AnswerType == 10) {
                    // The rating is the answer text parsed as an integer. With text "3", index is
                    // 2, so stars 0 to 2 are drawn yellow and the rest white.
                    holder.llRating.setVisibility(View.VISIBLE);
                    holder.llOptions.setVisibility(View.GONE);
                    holder.etValue.setVisibility(View.GONE);
                    holder.tvDate.setVisibility(View.GONE);
                    holder.tvValue.setVisibility(View.GONE);
                    holder.tvRating.setText("" + StrUtil.nullToInt(qtObj.text, 0));
                    int index = StrUtil.nullToInt(qtObj.text) - 1;
                    for (int i = 0; i < holder.llStar.getChildCount(); i++) {
                        ImageView imageView = (ImageView) holder.llStar.getChildAt(i);
                        if (i <= index) {
                            imageView.setImageResource(R.drawable.star_y);
                        } else {
                            imageView.setImageResource(R.drawable.star_w);
                        }
                        if (isHistory) {
                            imageView.setEnabled(false);
                        } else {
                            imageView.setEnabled(true);
                        }
                        // Each star gets its own listener holding its index, the rating label and
                        // the question.
                        imageView.setOnClickListener(new PfOnClickListener(holder.tvRating, i, qtObj));
                    }
                }
            } else {
                // Sub-category mode: one row per sub-category, with all of its question views
                // inflated fresh into llAdd on every bind.
                final QustionModel.Qt_Category cate = mSubCateList.get(position);
                holder.tvTitle.setText(StrUtil.nullToStr(cate.CategoryName));
                // Clears the question views left from the previous bind of this recycled row
                // before new ones are added.
                holder.llAdd.removeAllViews();
                // The expanded state lives on the model, so it survives recycling. The title text
                // shows the action that a tap will perform.
                if (cate.isOpen) {
                    holder.llAdd.setVisibility(View.VISIBLE);
                    holder.tvOpen.setText("收起");
                } else {
                    holder.llAdd.setVisibility(View.GONE);
                    holder.tvOpen.setText("展开");
                }
                // The null check in the loop condition lets a sub-category without questions
                // render just its title.
                for (int j = 0; cate.qustionDatas != null && j < cate.qustionDatas.size(); j++) {
                    final QustionModel.Qt_Question qtObj = cate.qustionDatas.get(j);
                    View vv = View.inflate(manageActivity, R.layout.common_question_item1, null);
                    TextView tvMustSign = (TextView) vv.findViewById(R.id.tvMustSign);
                    TextView tvIndex = (TextView) vv.findViewById(R.id.tvIndex);
                    TextView tvQtTitle = (TextView) vv.findViewById(R.id.tvQtTitle);
                    LinearLayout llTips = (LinearLayout) vv.findViewById(R.id.llTips);
                    TextView tvTips = (TextView) vv.findViewById(R.id.tvTips);
                    LinearLayout llOptions = (LinearLayout) vv.findViewById(R.id.llOptions);
                    EditText etValue = (EditText) vv.findViewById(R.id.etValue);
                    final TextView tvDate = (TextView) vv.findViewById(R.id.tvDate);
                    TextView tvValue = (TextView) vv.findViewById(R.id.tvValue);
                    LinearLayout llRating = (LinearLayout) vv.findViewById(R.id.llRating);
                    LinearLayout llStar = (LinearLayout) vv.findViewById(R.id.llStar);
                    TextView tvRating = (TextView) vv.findViewById(R.id.tvRating);
                    EditText etRemark = (EditText) vv.findViewById(R.id.etRemark);
                    GridView gvPic = (GridView) vv.findViewById(R.id.gvPic);
                    if (isHistory) {
                        etValue.setEnabled(false);
                        tvDate.setEnabled(false);
                        tvValue.setEnabled(false);
                        llStar.setEnabled(false);
                        etRemark.setEnabled(false);
                    } else {
                        etValue.setEnabled(true);
                        tvDate.setEnabled(true);
                        tvValue.setEnabled(true);
                        llStar.setEnabled(true);
                        etRemark.setEnabled(true);
                    }
                    if (qtObj.AnswerType == 8) {
                        if (qtObj.MustTakePicture == 1) {
                            tvMustSign.setVisibility(View.VISIBLE);
                        } else {
                            tvMustSign.setVisibility(View.GONE);
                        }
                    } else {
                        if (qtObj.IsRequired) {
                            tvMustSign.setVisibility(View.VISIBLE);
                        } else {
                            tvMustSign.setVisibility(View.GONE);
                        }
                    }
                    tvIndex.setText(StrUtil.nullToStr(j + 1) + ". ");
                    tvQtTitle.setText(StrUtil.nullToStr(qtObj.QuestionContent));
                    if (!TextUtils.isEmpty(qtObj.GuideDesc)) {
                        llTips.setVisibility(View.VISIBLE);
                        tvTips.setText(StrUtil.nullToStr(qtObj.GuideDesc) + (qtObj.MustTakePicture == 1 ? "，至少拍" + qtObj.MinPhoto + "张" : ""));
                    } else {
                        llTips.setVisibility(View.GONE);
                    }
                    if (qtObj.ishasremark) {
                        etRemark.setVisibility(View.VISIBLE);
                    } else {
                        etRemark.setVisibility(View.GONE);
                    }
                    // The views here are inflated fresh on every bind, so watchers are added
                    // without first removing any older ones.
                    etRemark.setText(StrUtil.nullToStr(qtObj.remark));
                    etRemark.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            String str = editable.toString();
                            qtObj.remark = str;
                        }
                    });
                    if (qtObj.MustTakePicture == 0) {
                        gvPic.setVisibility(View.GONE);
                    } else {
                        gvPic.setVisibility(View.VISIBLE);
                        PicAdapter adapter = new PicAdapter(qtObj);
                        gvPic.setAdapter(adapter);
                    }
                    // 单选或多选
                    if (qtObj.AnswerType == 0 || qtObj.AnswerType == 1) {
                        llOptions.setVisibility(View.VISIBLE);
                        llOptions.removeAllViews();
                        for (int i = 0; i < qtObj.options.size(); i++) {
                            QustionModel.Question_Option op = qtObj.options.get(i);
                            View v1 = View.inflate(manageActivity, R.layout.survey_option_item, null);
                            TextView tvOption = (TextView) v1.findViewById(R.id.tvOption);
                            tvOption.setText(StrUtil.nullToStr(op.OptionContent));
                            ImageView ivCheck = (ImageView) v1.findViewById(R.id.ivCheck);
                            if (qtObj.AnswerType == 0) {
                                if (op.select) {
                                    ivCheck.setImageResource(R.drawable.icon_success);
                                } else {
                                    ivCheck.setImageResource(R.drawable.check_slect_gray);
                                }
                            } else {
                                if (op.select) {
                                    ivCheck.setImageResource(R.drawable.icon_multi_checked);
                                } else {
                                    ivCheck.setImageResource(R.drawable.icon_multi_uncheked);
                                }
                            }
                            if (isHistory) {
                                v1.setEnabled(false);
                            } else {
                                v1.setEnabled(true);
                            }
                            v1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (qtObj.AnswerType == 0) {
                                        op.select = true;
                                        for (int j = 0; j < qtObj.options.size(); j++) {
                                            QustionModel.Question_Option OO = qtObj.options.get(j);
                                            if (!op.OptionID.equals(OO.OptionID)) {
                                                OO.select = false;
                                            }
                                        }
                                    } else {
                                        op.select = !op.select;
                                    }
                                    notifyDataSetChanged();
                                }
                            });
                            llOptions.addView(v1);
                        }
                    } else if (qtObj.AnswerType == 2 || qtObj.AnswerType == 3 || qtObj.AnswerType == 4) {
                        // Same edit box handling as the question mode. Types other than 3 and 4
                        // keep the layout's own input type.
                        etValue.setVisibility(View.VISIBLE);
                        if (qtObj.AnswerType == 3) {
                            etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else if (qtObj.AnswerType == 4) {
                            etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                        }
                        etValue.setText(StrUtil.nullToStr(qtObj.text));
                        etValue.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                String str = editable.toString();
                                qtObj.text = StrUtil.nullToStr(str);
                            }
                        });
                    } else if (qtObj.AnswerType == 5 || qtObj.AnswerType == 6) {
                        // The final tvDate is captured directly, since each inline view is unique
                        // to this bind.
                        tvDate.setVisibility(View.VISIBLE);
                        tvDate.setText(StrUtil.nullToStr(qtObj.text));
                        tvDate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                chooseDate(qtObj, tvDate);
                            }
                        });
                    } else if (qtObj.AnswerType == 8) {
                        // Photo-only questions show their grid inline, the same way as in question
                        // mode.
                        gvPic.setVisibility(View.VISIBLE);
                        PicAdapter adapter = new PicAdapter(qtObj);
                        gvPic.setAdapter(adapter);
                    } else if (qtObj.AnswerType == 9) {
                        tvValue.setVisibility(View.VISIBLE);
                    } else if (qtObj.AnswerType == 10) {
                        // Same star logic as in question mode. A tap refreshes the shared
                        // contentAdapter, which rebuilds these inline views.
                        llRating.setVisibility(View.VISIBLE);
                        tvRating.setText("" + StrUtil.nullToInt(qtObj.text, 0));
                        int index = StrUtil.nullToInt(qtObj.text) - 1;
                        for (int i = 0; i < llStar.getChildCount(); i++) {
                            ImageView imageView = (ImageView) llStar.getChildAt(i);
                            if (i <= index) {
                                imageView.setImageResource(R.drawable.star_y);
                            } else {
                                imageView.setImageResource(R.drawable.star_w);
                            }
                            if (isHistory) {
                                imageView.setEnabled(false);
                            } else {
                                imageView.setEnabled(true);
                            }
                            imageView.setOnClickListener(new PfOnClickListener(tvRating, i, qtObj));
                        }
                    }
                    // The divider is hidden only under the last question of the sub-category.
                    View divider = vv.findViewById(R.id.divider);
                    if (j == cate.qustionDatas.size() - 1) {
                        divider.setVisibility(View.GONE);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                    }
                    holder.llAdd.addView(vv);
                }
                // Toggling isOpen and notifying rebinds the row, which shows or hides llAdd and
                // swaps the label.
                holder.llTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cate.isOpen = !cate.isOpen;
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        /**
         * Holds the views of both row layouts. The watcher fields are kept so a later bind can
         * remove them before reusing the edit boxes.
         */
        private class ViewHolder {
            TextView tvMustSign;
            TextView tvIndex;
            TextView tvQtTitle;
            LinearLayout llTips;
            TextView tvTips;
            LinearLayout llOptions;
            EditText etValue;
            TextView tvDate;
            TextView tvValue;
            LinearLayout llRating;
            LinearLayout llStar;
            TextView tvRating;
            EditText etRemark;
            GridView gvPic;
            LinearLayout llTitle;
            TextView tvTitle;
            TextView tvOpen;
            LinearLayout llAdd;
            TextWatcher remarkWatcher;
            TextWatcher valueWatcher;
        }

        /**
         * Photo grid for one question. It works on the question's own photos list, so additions
         * and deletions are what commitData later validates and uploads.
         */
        private class PicAdapter extends BaseAdapter {
            private QustionModel.Qt_Question question;

            public PicAdapter(QustionModel.Qt_Question question) {
                this.question = question;
                // Guarantees a list exists. Later adds in onActivityResult go into this same list
                // object.
                if (this.question.photos == null) {
                    this.question.photos = new ArrayList<>();
                }
            }

            @Override
            public int getCount() {
                // History mode shows only the existing photos. Otherwise a trailing add tile is
                // added: 0 photos give 1 cell, and 2 photos give 3 cells with the add tile last.
                return isHistory ? question.photos.size() : question.photos == null ? 1 : question.photos.size() == 0 ? 1 : question.photos.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                return question.photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                // A new cell is inflated on every call and convertView is not reused, so each cell
                // is built from scratch.
                View view = View.inflate(manageActivity, R.layout.gv_pic_item1, null);
                ImageView img = (ImageView) view.findViewById(R.id.img);
                ImageView delete = (ImageView) view.findViewById(R.id.delete);
                if (isHistory) {
                    SfaVisitPhotoModel model = question.photos.get(position);
                    // A photo without a local file is loaded by name from the server image path
                    // through DMSImg, with a placeholder. A local file is loaded by Glide from its
                    // absolute path.
                    if (model.photoAbsolute == null || model.photoAbsolute.length() == 0) {
                        DMSImg.create().loadImage(manageActivity, img, R.drawable.icon_pic_def, DMSImg.getImgUrlPath(), model.Photo);
                    } else {
                        String photoPath = question.photos.get(position).photoAbsolute;
                        Glide.with(manageActivity).load(photoPath).into(img);
                    }
                    delete.setVisibility(View.GONE);
                } else {
                    if (position < question.photos.size()) {
                        SfaVisitPhotoModel model = question.photos.get(position);
                        if (model.photoAbsolute == null || model.photoAbsolute.length() == 0) {
                            DMSImg.create().loadImage(manageActivity, img, R.drawable.icon_pic_def, DMSImg.getImgUrlPath(), model.Photo);
                        } else {
                            String photoPath = question.photos.get(position).photoAbsolute;
                            Glide.with(manageActivity).load(photoPath).into(img);
                        }
                        delete.setVisibility(View.VISIBLE);
                    } else {
                        // The extra cell past the last photo is the add tile, which has no delete
                        // button.
                        delete.setVisibility(View.GONE);
                        img.setImageResource(R.drawable.icon_photo_gray);
                    }
                }
                // Removes the photo at this cell's position and redraws the grid. The delete
                // button is hidden on the add tile and in history mode.
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        question.photos.remove(position);
                        notifyDataSetChanged();
                    }
                });
                // Tapping a photo previews all of the question's photos, starting at the tapped
                // one. Tapping the add tile checks the limit and otherwise starts a location
                // lookup. The camera opens only from the location callback.
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isHistory) {
                            if (position < question.photos.size()) {
                                List<FKImgData> imgList = new ArrayList<>();
                                for (int i = 0; i < question.photos.size(); i++) {
                                    SfaVisitPhotoModel model = question.photos.get(i);
                                    FKImgData imgData = new FKImgData();
                                    imgData.setPhotoUrl(model.Photo);
                                    imgData.setAbsUrl(model.photoAbsolute);
                                    imgList.add(imgData);
                                }
                                if (imgList.size() > 0) {
                                    previewImg(position, imgList);
                                }
                            }
                        } else {
                            if (position < question.photos.size()) {
                                List<FKImgData> imgList = new ArrayList<>();
                                for (int i = 0; i < question.photos.size(); i++) {
                                    SfaVisitPhotoModel model = question.photos.get(i);
                                    FKImgData imgData = new FKImgData();
                                    imgData.setPhotoUrl(model.Photo);
                                    imgData.setAbsUrl(model.photoAbsolute);
                                    imgList.add(imgData);
                                }
                                if (imgList.size() > 0) {
                                    previewImg(position, imgList);
                                }
                            } else {
                                // With maxphotos 3 and 3 photos, the toast reports the limit. With
                                // maxphotos 0, every tap on the add tile shows the toast.
                                if (question.photos.size() >= question.maxphotos) {
                                    DialogUtil.showToast("最多可拍" + question.maxphotos + "张照片");
                                } else {
                                    // Remembered here because onActivityResult must know which
                                    // question the new photo belongs to.
                                    curQuestion = question;
                                    util6 = new BaiduLocationUtil6(getActivity(),
                                            callBack);
                                    // The address is needed for the watermark. callBackOk reads it
                                    // from util6 before allowing the photo.
                                    util6.setWaitAddr(true);
                                    util6.startLocation();
                                }
                            }
                        }
                    }
                });
                return view;
            }
        }
    }

    /**
     * Star tap handler. Tapping star N sets the rating to N, but tapping the star equal to the
     * current rating lowers it by one.
     */
    private class PfOnClickListener implements View.OnClickListener {
        private TextView textView;
        private int index;
        private QustionModel.Qt_Question qt;

        public PfOnClickListener(TextView textView, int index, QustionModel.Qt_Question qt) {
            this.textView = textView;
            this.index = index;
            this.qt = qt;
        }

        @Override
        public void onClick(View v) {
            // The current rating is read back from the label text, not from the question.
            int current = StrUtil.nullToInt(textView.getText().toString());
            int j = index;
            // clicking the current top star lowers the rating by one
            if (index + 1 == current) {
                // At rating 3, tapping the third star (index 2) gives j = 1, so the rating becomes
                // 2. At rating 1, tapping the first star gives j = -1, so the rating becomes 0 and
                // every star turns white.
                j = index - 1;
            }
            textView.setText("" + (j + 1));
            // The rating is stored as text, which is what commitData sends as ResultValue and what
            // getView parses back.
            qt.text = StrUtil.nullToStr(j + 1);
            LinearLayout linearLayout = (LinearLayout) v.getParent();
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                ImageView imageView = (ImageView) linearLayout.getChildAt(i);
                if (j >= i) {
                    imageView.setImageResource(R.drawable.star_y);
                } else {
                    imageView.setImageResource(R.drawable.star_w);
                }
            }
            // Refreshes the shared adapter so any rebuilt row agrees with the new rating.
            contentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens a date picker for type 5 or a date-and-minute picker for type 6. The initial value is
     * the field's current text, or now when the field is empty. The pick is written to both the
     * field and qt.text.
     */
    private void chooseDate(final QustionModel.Qt_Question qt, final TextView tvDate) {
        if (qt.AnswerType == 5) {
            //时间选择器
            TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    String str = DateUtil.getDateStr(date, "yyyy-MM-dd");
                    tvDate.setText(str);
                    qt.text = str;
                    contentAdapter.notifyDataSetChanged();
                }
            }).build();
            String nowTime = DateUtil.getDateStr("yyyy-MM-dd");
            // The field's text is parsed with the same pattern it was written with, so a
            // previously chosen value reopens at that date.
            Date date = DateUtil.getDate((!TextUtils.isEmpty(tvDate.getText().toString())) ? tvDate.getText().toString() : nowTime, "yyyy-MM-dd");
            pvTime.setDate(DateUtil.dateToCalendar(date));
            pvTime.show();
        } else if (qt.AnswerType == 6) {
            //时间选择器
            TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // Type 6 uses minute precision. The boolean array below shows year, month,
                    // day, hour and minute and hides seconds.
                    String str = DateUtil.getDateStr(date, "yyyy-MM-dd HH:mm");
                    tvDate.setText(str);
                    qt.text = str;
                    contentAdapter.notifyDataSetChanged();
                }
            }).setType(new boolean[]{true, true, true, true, true, false}).build();
            String nowTime1 = DateUtil.getDateStr("yyyy-MM-dd HH:mm");
            Date date1 = DateUtil.getDate((!TextUtils.isEmpty(tvDate.getText().toString())) ? tvDate.getText().toString() : nowTime1, "yyyy-MM-dd HH:mm");
            pvTime.setDate(DateUtil.dateToCalendar(date1));
            pvTime.show();
        }
    }

    /**
     * Opens the gallery page with the image list and the index to start at.
     */
    private void previewImg(int index, List<FKImgData> imgList) {
        PictureGalleryMain dialog = new PictureGalleryMain();
        Bundle bundle = new Bundle();
        bundle.putSerializable("imageList", (Serializable) imgList);
        bundle.putInt("currPosition", index);
        openPage(dialog, bundle);
    }

    /**
     * Latest address from the location utility. It gates taking a photo and is drawn into the
     * watermark.
     */
    private String curAddress;
    /**
     * Location callbacks. A normal result with a non-empty address asks the host activity to open
     * the camera. An empty address shows a toast instead. The timed result only updates the
     * address.
     */
    BaiduLocationUtil6.ListenCallBack callBack = new BaiduLocationUtil6.ListenCallBack() {
        @Override
        public void callBackOk(BaiduLocationUtil6 baiduLocationUtil5, BDLocation location) {
            curAddress = util6.getAddrStr();
            if (!TextUtils.isEmpty(curAddress)) {
                manageActivity.takePhoto();
            } else {
                DialogUtil.showToast("暂未获取到当前位置信息，请检查GPS定位后，重新拍照");
            }
            super.callBackOk(baiduLocationUtil5, location);
        }

        @Override
        public void callBackTimeOk(BaiduLocationUtil6 baiduLocationUtil5, BDLocation location) {
            curAddress = util6.getAddrStr();
            super.callBackTimeOk(baiduLocationUtil5, location);
        }
    };
    private BaiduLocationUtil6 util6;

    /**
     * Handles the camera result for request code 101. It scales the capture, watermarks it, saves
     * a JPEG under the user photo folder, and appends a photo record to curQuestion. Any other
     * request code passes straight to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {// 使用相机之后返回
            if (resultCode == Activity.RESULT_OK) {
                String path = TrSetData.getCameraUserPathName();
                File rootFilePath = new File(path);
                // mkdir creates only the last folder level, so the parent path must already exist.
                if (!rootFilePath.exists()) {
                    rootFilePath.mkdir();
                }
                Log.e("path", "" + path);
                // Clears the camera cache image for this result before the capture is read.
                CameraUtil.deleteCacheImg(data, manageActivity);
                Utils.getWindowWidth(manageActivity);
                int goalHeigh = Utils.getWindowHeigh(manageActivity);
                // The long edge defaults to the window height. When both configured pixel sizes
                // are non-zero, the larger one is used instead: 1280 by 960 gives 1280.
                int mx = goalHeigh;
                if (curQuestion.photopixelx != 0 && curQuestion.photopixely != 0) {
                    if (curQuestion.photopixelx > curQuestion.photopixely) {
                        mx = curQuestion.photopixelx;
                    } else {
                        mx = curQuestion.photopixely;
                    }
                }
                // Reads the capture file named by FraManageActivity, with mx as the size argument.
                // A null result skips saving and only recycles.
                Bitmap littleBmp_bitmap = ImgUtil.getLittleBmpFromCamare2(FraManageActivity.getPhotoCamareName(), mx);
                String title = "";
                // The photo title is "parent_sub" for questions under a sub-category and just the
                // sub-category name otherwise.
                if (!TextUtils.isEmpty(curQuestion.cateName)) {
                    title = StrUtil.nullToStr(curQuestion.cateName) + "_" + StrUtil.nullToStr(curQuestion.subCateName);
                } else {
                    title = StrUtil.nullToStr(curQuestion.subCateName);
                }

                // Four icon and text pairs, drawn from the bottom up by shuiyin: address at the
                // bottom, then customer name, then the category title, then user name and time on
                // top.
                Bitmap shuiyin = shuiyin(littleBmp_bitmap, new int[]{R.drawable.shuiyin_dingwei, R.drawable.icon_store_blue, R.drawable.shuiyin_wenjuan, R.drawable.account_new},
                        new String[]{StrUtil.nullToStr(curAddress), StrUtil.nullToStr(CustomerName), StrUtil.nullToStr(title), StrUtil.nullToStr(TrSetData.USER_NAME_CH) + " ● " + DateUtil.getDateStr("yyyy-MM-dd HH:mm")});
                File smallImgFile = null;
                if (shuiyin != null) {
                    // One random UUID serves as both the record's GUID and the file name, so the
                    // uploaded name matches the record.
                    String smallImgName = UUID.randomUUID().toString();
                    Log.e("name", "" + smallImgName);
                    try {
                        smallImgFile = new File(path, smallImgName + ".jpg");
                        FileOutputStream fosSmall = new FileOutputStream(smallImgFile);
                        try {
                            ByteArrayOutputStream osSmall = new ByteArrayOutputStream();
                            // A configured quality of 0 falls back to 90. Otherwise the configured
                            // value is passed to JPEG compression.
                            shuiyin.compress(Bitmap.CompressFormat.JPEG, (curQuestion.photoquality == 0) ? 90 : curQuestion.photoquality, osSmall);
                            byte[] datasSmall = osSmall.toByteArray();
                            fosSmall.write(datasSmall);
                        } finally {
                            fosSmall.close();
                        }
                    } catch (Exception e) {
                        // On a write failure the partial file is deleted, the watermarked bitmap
                        // is recycled, and the method returns early. No photo record is added.
                        Log.e("save little bmp", "" + e);
                        if (smallImgFile != null) {
                            smallImgFile.delete();
                        }
                        shuiyin.recycle();
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                    SfaVisitPhotoModel model = new SfaVisitPhotoModel();
                    model.GUID = smallImgName;
                    model.Photo = smallImgName + ".jpg";
                    model.CustomerID = StrUtil.nullToStr(CustomerID);
                    model.UserID = TrSetData.USER_ID;
                    model.CategoryID = curQuestion.CategoryID;
                    model.QuestionID = curQuestion.QuestionID;
                    model.QuestionnaireID = curQuestion.QuestionnaireID;
                    model.PhotoType = "4";
                    model.PhotoDate = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
                    model.photoAbsolute = smallImgFile.getAbsolutePath();
                    // Appends to the question captured at tap time. The loop below then points the
                    // tree question with the same CategoryID and QuestionID at this same list.
                    curQuestion.photos.add(model);
                    if (qustionModel != null && qustionModel.datas != null && qustionModel.datas.size() > 0) {
                        for (int i = 0; i < qustionModel.datas.size(); i++) {
                            QustionModel.Qt_Category qt_category = qustionModel.datas.get(i);
                            if (qt_category != null && qt_category.qustionDatas != null) {
                                for (int j = 0; j < qt_category.qustionDatas.size(); j++) {
                                    QustionModel.Qt_Question qt_question = qt_category.qustionDatas.get(j);
                                    // The break leaves only the inner loop, so the outer loops
                                    // keep scanning the remaining categories.
                                    if (curQuestion.CategoryID.equals(qt_category.CategoryID) && curQuestion.QuestionID.equals(qt_question.QuestionID)) {
                                        qt_question.photos = curQuestion.photos;
                                        break;
                                    }
                                }
                            } else if (qt_category.qtDatas != null && qt_category.qtDatas.size() > 0) {
                                // The sub-category search runs only for top-level entries without
                                // a question list, which is the shape getChildData builds for
                                // parents.
                                for (int j = 0; j < qt_category.qtDatas.size(); j++) {
                                    QustionModel.Qt_Category q_category = qt_category.qtDatas.get(j);
                                    if (q_category != null && q_category.qustionDatas != null) {
                                        for (int m = 0; m < q_category.qustionDatas.size(); m++) {
                                            QustionModel.Qt_Question qt_question = q_category.qustionDatas.get(m);
                                            if (curQuestion.CategoryID.equals(q_category.CategoryID) && curQuestion.QuestionID.equals(qt_question.QuestionID)) {
                                                qt_question.photos = curQuestion.photos;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Redraws the current page so the new photo appears in its grid.
                    contentAdapter.notifyDataSetChanged();
                }
                if (littleBmp_bitmap != null) {
                    littleBmp_bitmap.recycle();
                }
                if (shuiyin != null) {
                    shuiyin.recycle();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns a new bitmap the size of the input, with a logo in the bottom-right corner and icon
     * and text lines in the bottom-left. The input bitmap is recycled, so callers must not draw it
     * afterwards. A null input gives null.
     */
    private Bitmap shuiyin(Bitmap bitmap, int[] sourceIds, String[] titles) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas(newb);
        cv.drawBitmap(bitmap, 0, 0, null);// 在 0，0坐标开始画入原图片
        Bitmap shuiyinSrc = BitmapFactory.decodeResource(getResources(), R.drawable.shuiyin_log);
        Bitmap shuiyin = Bitmap.createScaledBitmap(shuiyinSrc, shuiyinSrc.getWidth(), shuiyinSrc.getHeight(), true);
        // Offsets the logo by its own size, so its bottom-right corner meets the image corner.
        cv.drawBitmap(shuiyin, w - shuiyinSrc.getWidth(), h - shuiyinSrc.getHeight(), paint);
        // The icon size and text size both equal the dp_6 dimension in pixels, which also sets the
        // line spacing below.
        int size = getResources().getDimensionPixelSize(R.dimen.dp_6);
        Log.i("ok", "size:" + size);
        paint.setTextSize(size);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(1f, 0.5f, 0.5f, Color.BLACK);// 阴影层半径、X、Y突出
        paint.setStrokeWidth(1);// 线宽
        paint.setStrokeJoin(Paint.Join.ROUND);// 结合处为圆角
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // 文字宽度
        float maxWidth = 0;
        for (int k = 0; k < titles.length; k++) {
            if (titles[k] != null && !"".equals(titles[k])) {
                float w1 = paint.measureText(titles[k]);
                if (w1 > maxWidth) {
                    maxWidth = w1;
                }
            }
        }
        int paddingLeft = 10;
        int top = 10;
        // Line k sits 2·size·k above the bottom. With size 12 and height 1000, the baselines fall
        // at 988, 964, 940 and 916, and each icon's top is 12 pixels above its baseline. Icons
        // start at x 10 and text at x 32.
        for (int k = titles.length - 1; k >= 0; k--) {
            // An entry of -1 skips the icon, while its text is still drawn.
            if (sourceIds[k] != -1) {
                Bitmap desBp1 = BitmapFactory.decodeResource(getResources(), sourceIds[k]);
                desBp1 = Bitmap.createScaledBitmap(desBp1, size, size, true);
                cv.drawBitmap(desBp1, paddingLeft, h - (size + size) * k - size * 2, paint);
            }
            if (titles[k] != null) {
                cv.drawText(titles[k], size + top + paddingLeft, h - (size + size) * k - size, paint);// 画文本信息
            }
        }

        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();
        // Recycles the source image and both logo bitmaps. Only newb stays usable.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (shuiyinSrc != null && !shuiyinSrc.isRecycled()) {
            shuiyinSrc.recycle();
        }
        if (shuiyin != null && !shuiyin.isRecycled()) {
            shuiyin.recycle();
        }
        return newb;
    }

    /**
     * Scrolls the strip so the tapped item's centre meets the screen centre. On a 1080-pixel
     * screen, an item at x 700 that is 200 wide scrolls by 700 − 540 + 100 = 260 pixels to the
     * right.
     */
    private void moveToCenter(View view) {
        int[] nLocation = new int[2];
        view.getLocationOnScreen(nLocation);
        int itemWidth = view.getWidth();

        WindowManager wm = (WindowManager) manageActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display d = wm.getDefaultDisplay(); // 获取屏幕信息
        d.getMetrics(dm);
        int windowWidth = dm.widthPixels;

        int nToMoveToCenter = nLocation[0] - (windowWidth / 2) + itemWidth / 2;
        rvCategory.smoothScrollBy(nToMoveToCenter, 0);
    }

    /**
     * Stops location updates when the page stops, so a pending lookup does not keep running in the
     * background.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (util6 != null) {
            util6.stopLocation();
        }
    }

    /**
     * Stops and releases the location helper. When a VisitID exists, it deletes that visit's local
     * rows from SFA_Qt_Result and SFA_Visit_Photo.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
        if (!TextUtils.isEmpty(VisitID)) {
            Log.i("ok", "清空问卷数据");
            DBUtil dataBase_user = TrSetData.getDbUser();
            // sqlEscapeString wraps the ID in single quotes and doubles any quote inside it before
            // the ID is joined into the statement.
            dataBase_user.execSQL("delete from SFA_Qt_Result where VisitID=" + DatabaseUtils.sqlEscapeString(VisitID));
            dataBase_user.execSQL("delete from SFA_Visit_Photo where VisitID=" + DatabaseUtils.sqlEscapeString(VisitID));
        }
    }

    /**
     * Question that receives the next photo. It is set when the add tile is tapped and read in
     * onActivityResult.
     */
    private QustionModel.Qt_Question curQuestion;

    /**
     * Tab strip adapter with one tab per top-level category. It draws the selected tab in the
     * accent colour, bold and underlined, and passes taps to the listener set in listener().
     */
    public class RecyclerViewClassAdapter extends RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {

        private LayoutInflater mLayoutInflater;

        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener OnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = OnRecyclerViewItemClickListener;
        }

        public RecyclerViewClassAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerViewClassAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_class_item, viewGroup, false);

            return new ViewHolder(view);
        }

        /**
         * Styles by comparing the layout position with mTabIndex. Every bind resets colour, bold
         * and underline, so recycled holders never keep an old highlight.
         */
        @Override
        public void onBindViewHolder(final RecyclerViewClassAdapter.ViewHolder viewHolder, int i) {
            viewHolder.tvName.setText(StrUtil.nullToStr(qustionModel.datas.get(i).CategoryName));
            TextPaint paint = viewHolder.tvName.getPaint();
            if (viewHolder.getLayoutPosition() == mTabIndex) {
                viewHolder.tvName
                        .setTextColor(getResources().getColor(R.color.top_bg_color));
                viewHolder.lineView.setVisibility(View.VISIBLE);
                paint.setFakeBoldText(true);
            } else {
                viewHolder.tvName.setTextColor(getResources().getColor(R.color.color_text_sub));
                paint.setFakeBoldText(false);
                viewHolder.lineView.setVisibility(View.INVISIBLE);
            }
            // Attached on each bind, but only after setOnItemClickListener has supplied a
            // listener. Holders bound before that get no click handling.
            setOnListtener(viewHolder);
        }

        /**
         * Reads the layout position at click time rather than capturing the bind index, so the
         * reported position matches the item's current place.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, layoutPosition);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
                        // Returning true consumes the long press, so it does not also fire a
                        // normal click.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Always mirrors the size of the questionnaire's top-level category list.
            return qustionModel.datas.size();
        }

        /**
         * Holds the tab label and the underline view, which is shown only for the selected tab.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvName;
            private View lineView;

            public ViewHolder(View view) {
                super(view);
                tvName = (TextView) view.findViewById(R.id.tvName);
                lineView = view.findViewById(R.id.lineView);
            }
        }
    }
}
