/*
 * Models a questionnaire filled in during a visit and moves its answers between objects and the
 * local database. save_tmp replaces the draft answers and draft photos stored for one visit and
 * questionnaire. Qt_Question.initData fills one question from the database: reference photos, the
 * saved answer and photos from either the formal or the draft tables, the latest review result,
 * and the option list its AnswerType calls for. Categories form a tree of Qt_Category objects that
 * hold Qt_Question lists, and Question_Option carries each choice with its selected flag.
 */
package com.miterex.dms.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.miterex.dms.R;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.util.DBUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QustionModel implements Serializable {

    public String VisitID;
    public String QuestionnaireID;
    public String Name;
    public String TaskID;
    public boolean isWc;
    public boolean isHasReview;
    public boolean isHasendCalc;

    /**
     * Top-level categories; each one nests subcategories in qtDatas and its questions in
     * qustionDatas.
     */
    public ArrayList<Qt_Category> datas;

    /**
     * Replaces the draft answers for one visit (visitCode) and questionnaire (code) between
     * beginTransaction and endTransaction. endTransaction sits in finally, so it runs after the
     * early return and after any exception.
     */
    public static void save_tmp(String visitCode, String code, List<HashMap<String, Object>> data, List<SfaVisitPhotoModel> photos) {
        DBUtil dbUser = TrSetData.getDbUser();
        dbUser.beginTransaction();
        try {

        // This column order fixes the order of the values bound in the insert loop below, so add a
        // new column in both places.
        String sql = DBUtil.getInsertSQL("SFA_Qt_Result_tmp", new String[]{
                "GUID",
                "VisitID",
                "QuestionnaireID",
                "CategoryID",
                "QuestionID",
                "remark",
                "ResultValue",
                "OptionID"
        });

        // A null or empty visit id leaves both draft tables untouched; the finally block still
        // ends the transaction.
        if (visitCode == null || TextUtils.isEmpty(visitCode)) {
            return;
        }
        // Deleting first makes each save a full replacement. Calling save_tmp twice keeps only the
        // second set, and calling it with no answers clears the stored drafts.
        dbUser.execSQL("delete from SFA_Qt_Result_tmp where VisitID=? and QuestionnaireID=?",
                new Object[]{visitCode, code});
        dbUser.execSQL("delete from SFA_Visit_Photo_tmp where VisitID=? and QuestionnaireID=?",
                new Object[]{visitCode, code});

        if (data != null && data.size() > 0) {
            // Only the first map in data is read, and its VisitQtResult value must be a list of
            // maps. A key missing from an entry is inserted as null.
            List qtResultList = (List) data.get(0).get("VisitQtResult");
            if (qtResultList != null) {
                for (HashMap<String, Object> qtRmap : (List<HashMap<String, Object>>) qtResultList) {
                    dbUser.execSQL(sql, new Object[]{qtRmap.get("GUID"), qtRmap.get("VisitID"),
                            qtRmap.get("QuestionnaireID"), qtRmap.get("CategoryID"),
                            qtRmap.get("QuestionID"), qtRmap.get("remark"),
                            qtRmap.get("ResultValue"), qtRmap.get("OptionID")});
                }
            }
        }

        if (photos != null) { //更新拜访图片
            // Passes "4", the same value initData filters PhotoType by when it reads draft photos
            // back. With null photos, the draft photos deleted above stay deleted.
            SfaVisitPhotoModel.insertPhotoDataTmp("4", photos, visitCode);
        }
        } finally {
        dbUser.endTransaction();
        }

    }

    /**
     * Returns Name, so anything that renders the model as text shows the questionnaire name, or
     * null when Name is unset.
     */
    @Override
    public String toString() {
        return Name;
    }

    /**
     * 分类
     */
    public static class Qt_Category implements Serializable {


        public String CategoryID;
        public String CategoryName;
        public String ParentID;
        public boolean isOpen;
        public ArrayList<Qt_Question> qustionDatas;
        public ArrayList<Qt_Category> qtDatas;
        public boolean HaveChild;

        public String parentName;//父级分类
        public String goal;//目的
    }

    /**
     * 问题
     */
    public static class Qt_Question implements Serializable {
        public String QuestionID;
        public String QuestionnaireID;
        public String VisitID;
        public String CategoryID;
        public ArrayList<String> CategoryName;
        public String QuestionContent;
        public String GuideDesc;
        public int AnswerType;
        public int DateFormat;
        public int DecimalDigits;
        public String maxvalue;
        public String minvalue;
        public boolean ishasremark;
        public boolean IsRequired;
        public int MustTakePicture;
        /**
         * Stored option id of the answer. For AnswerType 7 it decides which of the "1" and "0"
         * options is selected.
         */
        public String OptionID;

        public ArrayList<Question_Option> options;
        /**
         * Stored answer text, which initData reads from the ResultValue column.
         */
        public String text;
        public int MinPhoto;
        public int maxphotos;
        public int photoquality;
        public int photopixelx;
        public int photopixely;
        public String cateName;
        public String subCateName;
        public int index;

        public String remark;
        public ArrayList<QuestionStandardPhoto> standardPhotoList;

        public ArrayList<SfaVisitPhotoModel> photos;

        public String resultReview;//审核结果

        /**
         * Fills this question from the database and needs QuestionID, QuestionnaireID, CategoryID
         * and AnswerType set first. isFormal picks the formal tables or their _tmp draft copies,
         * and type with customerID selects the review rows.
         */
        public void initData(boolean isFormal, String type, String customerID) {
            String table = "SFA_Qt_Result";
            if (!isFormal)
                table = "SFA_Qt_Result_tmp";
            String table1 = "SFA_Visit_Photo";
            if (!isFormal)
                table1 = "SFA_Visit_Photo_tmp";
            DBUtil dbUser = TrSetData.getDbUser();
            // Reference photos load whatever VisitID holds. standardPhotoList is replaced on every
            // call, and rows with a null or empty PhotoURL are dropped.
            Cursor c = dbUser.getRawSql("select * from SFA_Qt_Standard_Photo where QuestionID=?",
                    new String[]{String.valueOf(QuestionID)});
            standardPhotoList = new ArrayList<>();
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        QuestionStandardPhoto sp = new QuestionStandardPhoto();
                        sp.PhotoID = c.getString(c.getColumnIndex("PhotoID"));
                        sp.PhotoURL = c.getString(c.getColumnIndex("PhotoURL"));
                        sp.QuestionID = c.getString(c.getColumnIndex("QuestionID"));
                        if (sp.PhotoURL != null && sp.PhotoURL.length() > 0) {
                            standardPhotoList.add(sp);
                        }
                    } while (c.moveToNext());
                }
                c.close();
            }

            // Without a VisitID, text, OptionID, remark and photos keep the values they had before
            // the call.
            if (VisitID != null && VisitID.length() > 0) {
                Cursor c1 = dbUser.getRawSql("select * from " + table
                        + " where VisitID=? and QuestionnaireID=? and CategoryID=? and QuestionID=?",
                        new String[]{String.valueOf(VisitID), String.valueOf(QuestionnaireID),
                                String.valueOf(CategoryID), String.valueOf(QuestionID)});
                if (c1 != null) {
                    if (c1.getCount() > 0) {
                        c1.moveToFirst();
                        // Only the first matching row is used if the table holds several for this
                        // question.
                        text = c1.getString(c1.getColumnIndex("ResultValue"));
                        OptionID = c1.getString(c1.getColumnIndex("OptionID"));
                        remark = c1.getString(c1.getColumnIndex("remark"));
                    }
                    c1.close();
                }
                Cursor photoCursor = dbUser.getRawSql("select * from " + table1
                        + " where VisitID=? and QuestionnaireID=? and CategoryID=? and QuestionID=? and PhotoType='4'",
                        new String[]{String.valueOf(VisitID), String.valueOf(QuestionnaireID),
                                String.valueOf(CategoryID), String.valueOf(QuestionID)});
                photos = SfaVisitPhotoModel.getListData(photoCursor);
                // Draft photos get an absolute path by prefixing the camera folder to Photo;
                // formal photos are left as stored.
                if (!isFormal && photos != null) {
                    for (SfaVisitPhotoModel vpm : photos) {
                        if (!TextUtils.isEmpty(vpm.Photo))
                            vpm.photoAbsolute = TrSetData.getCameraUserPathName() + vpm.Photo;
                    }
                }

                // The isClosed check lets this line close the cursor whether or not getListData
                // already did.
                if (photoCursor != null && !photoCursor.isClosed())
                    photoCursor.close();
            }

            Cursor c2 = dbUser.getRawSql("select * from SFA_Qt_ResultReview where VisitType=? and CustomerID=?"
                    + " and QuestionnaireID=? and CategoryID=? and QuestionID=?",
                    new String[]{String.valueOf(type), String.valueOf(customerID), String.valueOf(QuestionnaireID),
                            String.valueOf(CategoryID), String.valueOf(QuestionID)});
            if (c2 != null) {
                if (c2.getCount() > 0) {
                    c2.moveToFirst();
                    do {
                        // Each row overwrites resultReview, so the last row returned wins. With no
                        // rows, the previous value stays.
                        resultReview = c2.getString(c2.getColumnIndex("ResultValue"));
                    } while (c2.moveToNext());
                }
                c2.close();
            }

            // 选项类题目（0、1、9）从选项表读取选项及选中状态
            if (AnswerType == 0
                    || AnswerType == 1
                    || AnswerType == 9) {
                options = new ArrayList<>();
                // The left join keeps every option of the question and fills sel when a stored
                // result row for this visit, questionnaire and category has that OptionID, so
                // several options can be selected. A null VisitID is bound as the text "null".
                // Options with an empty or null Sequence sort last and the rest sort by integer
                // value: "10", "" and "2" come out as 2, 10, then the blank one.
                Cursor c3 = dbUser.getRawSql("select a.*,b.OptionID as sel from SFA_Qt_Question_Option a left join "
                        + table + " b on b.OptionID=a.OptionID and a.QuestionID=b.QuestionID and b.VisitID=?"
                        + " and b.QuestionnaireID=? and b.CategoryID=? where a.QuestionID=?"
                        + " order by case when Sequence is null or Sequence='' then 1 else 0 end,cast (Sequence as int) asc ",
                        new String[]{String.valueOf(VisitID), String.valueOf(QuestionnaireID),
                                String.valueOf(CategoryID), String.valueOf(QuestionID)}
                );
                if (c3 != null) {
                    if (c3.getCount() > 0) {
                        c3.moveToFirst();
                        do {
                            Question_Option option = new Question_Option();
                            option.OptionID = c3.getString(c3.getColumnIndex("OptionID"));
                            option.OptionContent = c3.getString(c3.getColumnIndex("OptionContent"));
                            String s = c3.getString(c3.getColumnIndex("sel"));
                            option.select = s != null && s.length() > 0;
                            options.add(option);
                        } while (c3.moveToNext());
                    }
                    c3.close();
                }
            } else if (AnswerType == 7) {
                // 是/否题目
                options = new ArrayList<>();
                // Yes/no options are built in code with the ids "1" and "0". A null or any other
                // OptionID leaves both unselected.
                Question_Option option = new Question_Option();
                option.OptionID = "1";
                option.OptionContent = WSApplication.context.getString(R.string.y);
                option.select = option.OptionID.equals(OptionID);
                options.add(option);
                option = new Question_Option();
                option.OptionID = "0";
                option.OptionContent = WSApplication.context.getString(R.string.n);
                option.select = option.OptionID.equals(OptionID);
                options.add(option);
            }
            // AnswerType 3 forces DecimalDigits to 0 whatever value it had. Types other than 0, 1,
            // 7 and 9 leave options as they were.
            if (AnswerType == 3) {
                DecimalDigits = 0;
            }

        }
    }

    /**
     * 问题选项
     */
    public static class Question_Option implements Serializable {
        public String OptionID;
        public String OptionContent;
        /**
         * True when the stored answer picked this option.
         */
        public boolean select;

    }
}
