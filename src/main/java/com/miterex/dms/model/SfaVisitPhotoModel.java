/*
 * Moves visit photo records between database cursors and the local photo tables. getListData walks
 * a cursor and builds one record per row through getData. insertPhotoData and insertPhotoDataTmp
 * keep only the entries whose PhotoType equals the given type, or all of them when type is null.
 * They insert each kept entry into SFA_Visit_Photo or SFA_Visit_Photo_tmp under the supplied visit
 * ID, with upload_status "0". The constants name the photo type codes, which are stored as
 * strings.
 */
package com.miterex.dms.model;

import android.database.Cursor;

import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SfaVisitPhotoModel implements Serializable {
    public String VisitID;
    public String GUID;
    public String CustomerID;
    public String UserID;
    public String Photo;
    public String PhotoDate;
    public String QuestionnaireID;
    public String Remark;
    public String PhotoType;//照片类型，问卷（'4'）、实势抽查(“5”)等
    public String CategoryID;
    public String QuestionID;

    /**
     * getData never fills this field and neither insert method writes it, so it exists only in
     * memory.
     */
    public String photoAbsolute; //绝对路径

    //拜访照片
    public static final String YcbfPhotoType  = "1";
    //街景抽查
    public static final String JdqdPhotoType  = "2";
    //拉登抽查
    public static final String LdqdPhotoType  = "3";
    //问卷抽查
    public static final String QuestionqdPhotoType  = "4";
    //陈列抽查,实势抽查
    public static final String BfhgPhotoType  = "5";
    //考勤抽查
    public static final String KqPhotoType  = "6";

    /**
     * A null or empty cursor gives an empty list. The cursor is closed in every non-null case, so
     * callers must not use it afterwards.
     */
    public static ArrayList<SfaVisitPhotoModel> getListData(Cursor cursor){
        ArrayList<SfaVisitPhotoModel> list = new ArrayList<SfaVisitPhotoModel>();
        if(cursor != null) {
            // The count check is needed because the do-while reads a row before moveToNext is ever
            // tested.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    list.add(getData(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return  list;
    }

    /**
     * Reads the current row without moving the cursor. VisitID and photoAbsolute stay null because
     * no column is read for them.
     */
    public static SfaVisitPhotoModel getData(Cursor cursor){
        SfaVisitPhotoModel data = new SfaVisitPhotoModel();
        data.CustomerID = cursor.getString(cursor.getColumnIndex("CustomerID"));
        data.GUID = cursor.getString(cursor.getColumnIndex("GUID"));
        data.UserID = cursor.getString(cursor.getColumnIndex("UserID"));
        data.PhotoType = cursor.getString(cursor.getColumnIndex("PhotoType"));
        data.Photo = cursor.getString(cursor.getColumnIndex("Photo"));
        data.PhotoDate = cursor.getString(cursor.getColumnIndex("PhotoDate"));
        data.QuestionnaireID = cursor.getString(cursor.getColumnIndex("QuestionnaireID"));
        data.CategoryID = cursor.getString(cursor.getColumnIndex("CategoryID"));
        data.QuestionID = cursor.getString(cursor.getColumnIndex("QuestionID"));
        data.Remark = cursor.getString(cursor.getColumnIndex("Remark"));
        return  data;
    }

    /**
     * The VisitID that gets stored is the visitID argument, not each record's own field, and every
     * value is passed as a bind argument. Example: with type "4" only questionnaire photos are
     * written; with type null every entry is written.
     */
    public static void insertPhotoData(String type, ArrayList<SfaVisitPhotoModel> list, String visitID) {
        if (list != null && list.size() > 0) {
            DBUtil dbUtil = TrSetData.getDbUser();

            // The column order must match the args array below, position by position;
            // upload_status comes last and is always "0".
            String[] col = {"VisitID","GUID","CustomerID","UserID","PhotoType","Photo","PhotoDate","QuestionnaireID","CategoryID","QuestionID","Remark","upload_status"};
            String insertSQL = DBUtil.getInsertSQL("SFA_Visit_Photo", col);

            for (int i = 0; i < list.size(); i++) {
                SfaVisitPhotoModel data = list.get(i);
                // When type is not null, a record whose PhotoType is null is skipped, because
                // equals returns false for it.
                if(type == null || type.equals(data.PhotoType)) {
                    String[] args = {visitID, data.GUID, data.CustomerID, data.UserID, data.PhotoType, data.Photo, data.PhotoDate, data.QuestionnaireID, data.CategoryID, data.QuestionID, data.Remark, "0"};
                    for(int a=0; a<args.length; a++){
                        args[a] = StrUtil.nullToStr(args[a]);
                    }
                    dbUtil.execSQL(insertSQL, args);
                }
            }
        }
    }

    /**
     * Works the same way as insertPhotoData, but writes to SFA_Visit_Photo_tmp and accepts any
     * List.
     */
    public static void insertPhotoDataTmp(String type, List<SfaVisitPhotoModel> list, String visitID) {
        if (list != null && list.size() > 0) {
            DBUtil dbUtil = TrSetData.getDbUser();

            String[] col = {"VisitID","GUID","CustomerID","UserID","PhotoType","Photo","PhotoDate","QuestionnaireID","CategoryID","QuestionID","Remark","upload_status"};
            String insertSQL = DBUtil.getInsertSQL("SFA_Visit_Photo_tmp", col);

            for (int i = 0; i < list.size(); i++) {
                SfaVisitPhotoModel data = list.get(i);
                if(type == null || type.equals(data.PhotoType)) {
                    String[] args = {visitID, data.GUID, data.CustomerID, data.UserID, data.PhotoType, data.Photo, data.PhotoDate, data.QuestionnaireID, data.CategoryID, data.QuestionID, data.Remark, "0"};
                    for(int a=0; a<args.length; a++){
                        args[a] = StrUtil.nullToStr(args[a]);
                    }
                    dbUtil.execSQL(insertSQL, args);
                }
            }
        }
    }
}
