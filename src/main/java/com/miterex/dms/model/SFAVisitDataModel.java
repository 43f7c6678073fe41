/*
 * Keeps one customer visit in the local SFA_Visit table and its photos in SFA_Visit_Photo, always
 * through the database returned by TrSetData.getDbUser(). The static loaders run a query, copy the
 * first row's columns into a new instance whose state is -1 when no row matched, and then either
 * load photos or set an empty list. Saving goes through saveOrUpdataMainData, which counts rows
 * with the same VisitID to choose between insert and update, while insertAllToDb always inserts
 * and then writes the photos. The date helpers move the current time back by the configured
 * DelayTime hours, plus AutoCheckOutTime days, to decide which visit dates still count.
 */
package com.miterex.dms.model;

import android.database.Cursor;

import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * 拜访主数据
 */
public class SFAVisitDataModel implements Serializable {
	/**
	 * Key that ties the visit row to its photo rows. The photo loaders skip the query when it is
	 * null or empty, while other queries pass it through String.valueOf, which turns null into the
	 * text "null".
	 */
	public String VisitID;
	public String CustomerID;
	public String UserID;
	public String IsOnRoute;
	public int VisitType;// 1补访 2正访
	public int VisitMode;// 1正常 2预采
	public String VisitTime;
	public String LeaveTime;
	public String Remark;
	public String VisitDate;
	public String InLon;
	public String InLat;
	public String InLocType;
	public String InLocationStatus;
	public String InDeviation;
	public String InNetType;
	public String OutLon;
	public String OutLat;
	public String OutLocType;
	public String OutNetType;
	public String OutLocationStatus;
	public String OutDeviation;
	public String NoOrderReasonID;
	public String OrderID;// 本次拜访下的订单号(上传拜访任务用)
	public String NoCustomerStockID;// 无客户库存原因(上传拜访任务用)
	public String AbnormalReasonID;
	public String MobilePlatform;
	public String M1UserID;
	public ArrayList<SfaVisitPhotoModel> photos;

	public int IsComplete;
	public String StepID;


	/**
	 * After a load this is either -1 for no row or the row's state column. When saving, 1 maps
	 * upload_status to 0 and any other value maps it to 99.
	 */
	public int state;//-1 数据库里没有数据
	public static final int BfVisitType = 1;
	public static final int ZfVisitType= 2;
    /**
     * 正常拜访
     */
    public static final int ZcVisitMode = 1;
    /**
     * 预采
     */
    public static final int YcVisitMode=2;




    /**
     * Finds a visit for the customer dated on or after getVisitYxDate() and not in state 1. The >=
     * works because yyyy-MM-dd strings sort in date order, provided VisitDate is stored in the
     * same form. With no ORDER BY, which row comes first among several matches is up to SQLite.
     */
    public static SFAVisitDataModel getData(String CustomerID,boolean hasPhoto){
        String sql = "select * from SFA_Visit where CustomerID=? and VisitDate>=? and state!=1";
        return getDataFromSql(sql,new String[]{String.valueOf(CustomerID),getVisitYxDate()},hasPhoto);
    }

    /**
     * No state or date filter here, so a visit in state 1 is returned as well.
     */
    public static SFAVisitDataModel getDataByVisitID(String VisitID,boolean hasPhoto){
        String sql = "select * from SFA_Visit where VisitID=?";
        return getDataFromSql(sql,new String[]{String.valueOf(VisitID)},hasPhoto);
    }

    /**
     * For SQL with no placeholders; it passes null bind arguments.
     */
    public static SFAVisitDataModel getDataFromSql(String sql,boolean hasPhoto){
        return getDataFromSql(sql,null,hasPhoto);
    }

    /**
     * Always returns a non-null model; callers detect "not found" by state == -1, not by a null
     * result.
     */
    private static SFAVisitDataModel getDataFromSql(String sql,String[] args,boolean hasPhoto){
        String VisitDate = DateUtil.getDateStr("yyyy-MM-dd");
        DBUtil db = TrSetData.getDbUser();
        Cursor cursor = db.getRawSql(sql,args);
        SFAVisitDataModel visitDataModel = new SFAVisitDataModel();
        // This default survives only when the cursor is null or empty; a found row overwrites it
        // with its stored state.
        visitDataModel.state=-1;
        if(cursor!=null){
            if(cursor.getCount()>0){
                // Only the first row is read; any further matches are ignored.
                cursor.moveToFirst();
                visitDataModel.VisitID=cursor.getString(cursor.getColumnIndex("VisitID"));
                visitDataModel.CustomerID=cursor.getString(cursor.getColumnIndex("CustomerID"));
                visitDataModel.UserID=cursor.getString(cursor.getColumnIndex("UserID"));
                visitDataModel.IsOnRoute=cursor.getString(cursor.getColumnIndex("IsOnRoute"));
                visitDataModel.VisitType=cursor.getInt(cursor.getColumnIndex("VisitType"));
                visitDataModel.VisitMode=cursor.getInt(cursor.getColumnIndex("VisitMode"));
                visitDataModel.VisitTime=cursor.getString(cursor.getColumnIndex("VisitTime"));
                visitDataModel.LeaveTime=cursor.getString(cursor.getColumnIndex("LeaveTime"));
                visitDataModel.Remark=cursor.getString(cursor.getColumnIndex("Remark"));
                visitDataModel.VisitDate=cursor.getString(cursor.getColumnIndex("VisitDate"));
                visitDataModel.InLon=cursor.getString(cursor.getColumnIndex("InLon"));
                visitDataModel.InLat=cursor.getString(cursor.getColumnIndex("InLat"));
                visitDataModel.InLocType=cursor.getString(cursor.getColumnIndex("InLocType"));
                visitDataModel.InLocationStatus=cursor.getString(cursor.getColumnIndex("InLocationStatus"));
                visitDataModel.InDeviation=cursor.getString(cursor.getColumnIndex("InDeviation"));
                visitDataModel.InNetType=cursor.getString(cursor.getColumnIndex("InNetType"));
                visitDataModel.OutLon=cursor.getString(cursor.getColumnIndex("OutLon"));
                visitDataModel.OutLat=cursor.getString(cursor.getColumnIndex("OutLat"));
                visitDataModel.OutLocType=cursor.getString(cursor.getColumnIndex("OutLocType"));
                visitDataModel.OutNetType=cursor.getString(cursor.getColumnIndex("OutNetType"));
                visitDataModel.OutLocationStatus=cursor.getString(cursor.getColumnIndex("OutLocationStatus"));
                visitDataModel.OutDeviation=cursor.getString(cursor.getColumnIndex("OutDeviation"));
                visitDataModel.NoOrderReasonID=cursor.getString(cursor.getColumnIndex("NoOrderReasonID"));
                visitDataModel.AbnormalReasonID=cursor.getString(cursor.getColumnIndex("AbnormalReasonID"));
                visitDataModel.MobilePlatform=cursor.getString(cursor.getColumnIndex("MobilePlatform"));
                visitDataModel.M1UserID=cursor.getString(cursor.getColumnIndex("M1UserID"));
                visitDataModel.state=cursor.getInt(cursor.getColumnIndex("state"));
                visitDataModel.IsComplete=cursor.getInt(cursor.getColumnIndex("IsComplete"));
                visitDataModel.StepID=cursor.getString(cursor.getColumnIndex("StepID"));
            }
            // The cursor is closed whether or not it had rows.
            cursor.close();
        }
        // With hasPhoto false, photos becomes an empty list so later code can iterate or addAll
        // without a null check. With hasPhoto true and no row found, VisitID is null, getPhoto
        // skips its query, and photos stays null.
        if(hasPhoto){
            visitDataModel.getPhoto();
        }else{
            visitDataModel.photos = new ArrayList<>();
        }
        return visitDataModel;
    }

    /**
     * Replaces photos with every photo stored for this VisitID. The isClosed check lets the cursor
     * be closed here whether or not getListData already closed it.
     */
    public void getPhoto(){
        if(VisitID!=null&&VisitID.length()>0) {
            DBUtil db = TrSetData.getDbUser();
            Cursor cursor = db.getRawSql("select * from SFA_Visit_Photo where VisitID=?", new String[]{VisitID});
            photos = SfaVisitPhotoModel.getListData(cursor);
            if(cursor!=null&&!cursor.isClosed()){
                cursor.close();
            }
        }
    }
    /**
     * Replaces the whole in-memory list with photos of one type only, so photos of other types are
     * dropped from memory but not from the database.
     */
    public void getPhoto(String PhotoType){
        if(VisitID!=null&&VisitID.length()>0) {
            DBUtil db = TrSetData.getDbUser();
            Cursor cursor = db.getRawSql("select * from SFA_Visit_Photo where VisitID=? and PhotoType=?", new String[]{VisitID, String.valueOf(PhotoType)});
            photos = SfaVisitPhotoModel.getListData(cursor);
            if(cursor!=null&&!cursor.isClosed()){
                cursor.close();
            }
        }
    }


    /**
     * Inserts without checking for an existing row, unlike saveOrUpdataMainData, then writes the
     * full photo list with a null type.
     */
    public void insertAllToDb() {
        insertMainData();
        SfaVisitPhotoModel.insertPhotoData(null,photos, VisitID);

    }




    /**
     * keys and valueStr must line up index by index, 29 columns from 0 to 28, so adding a column
     * means editing keyStr and every later index together.
     */
    private void insertMainData() {
        String keyStr = "VisitID,CustomerID,UserID,IsOnRoute,VisitType,VisitMode,VisitTime,LeaveTime,Remark,VisitDate,InLon,InLat,InLocType,InLocationStatus,InDeviation,InNetType,OutLon,OutLat,OutLocType,OutNetType,OutLocationStatus,OutDeviation,AbnormalReasonID,MobilePlatform,upload_status,state,M1UserID,IsComplete,StepID";
        String []keys = keyStr.split(",");
        String valueStr[] = new String[keys.length];
        valueStr[0]=VisitID;
        valueStr[1]=CustomerID;
        valueStr[2]=UserID;
        valueStr[3]=IsOnRoute;
        valueStr[4]=VisitType+"";
        valueStr[5]=VisitMode+"";
        valueStr[6]=VisitTime;
        valueStr[7]=LeaveTime;
        valueStr[8]=Remark;
        valueStr[9]=VisitDate;
        valueStr[10]=InLon;
        valueStr[11]=InLat;
        valueStr[12]=InLocType;
        valueStr[13]=InLocationStatus;
        valueStr[14]=InDeviation;
        valueStr[15]=InNetType;
        valueStr[16]=OutLon;
        valueStr[17]=OutLat;
        valueStr[18]=OutLocType;
        valueStr[19]=OutNetType;
        valueStr[20]=OutLocationStatus;
        valueStr[21]=OutDeviation;
        valueStr[22]=AbnormalReasonID;
        valueStr[23]=MobilePlatform;
        // Example: state 1 stores upload_status "0"; state 0 or -1 stores "99".
        valueStr[24]=(state==1?0:99)+"";
        valueStr[25]=state+"";
        valueStr[26]=M1UserID;
        valueStr[27]=IsComplete+"";
        valueStr[28]=StepID;
        //避免出现null这样后面保存处理会出现问题
        for(int i=0;i<valueStr.length;i++){
            valueStr[i]= StrUtil.nullToStr(valueStr[i]);
        }


        // valueStr is passed as the bind arguments in the same order as keys.
        String sql = DBUtil.getInsertSQL("SFA_Visit",keys);
        DBUtil db = TrSetData.getDbUser();
        db.execSQL(sql, valueStr);
    }



  /**
   * Uses the same column list as insertMainData without VisitID, so every index is shifted down by
   * one (CustomerID at 0). VisitID instead goes to getUpdateSql as the row key. Keep both lists in
   * step when columns change.
   */
  private void updateMainData(){
      String keyStr = "CustomerID,UserID,IsOnRoute,VisitType,VisitMode,VisitTime,LeaveTime,Remark,VisitDate,InLon,InLat,InLocType,InLocationStatus,InDeviation,InNetType,OutLon,OutLat,OutLocType,OutNetType,OutLocationStatus,OutDeviation,AbnormalReasonID,MobilePlatform,upload_status,state,M1UserID,IsComplete,StepID";
      String []keys = keyStr.split(",");
      String valueStr[] = new String[keys.length];
        valueStr[0]=CustomerID;
        valueStr[1]=UserID;
        valueStr[2]=IsOnRoute;
        valueStr[3]=VisitType+"";
        valueStr[4]=VisitMode+"";
        valueStr[5]=VisitTime;
        valueStr[6]=LeaveTime;
        valueStr[7]=Remark;
        valueStr[8]=VisitDate;
        valueStr[9]=InLon;
        valueStr[10]=InLat;
        valueStr[11]=InLocType;
        valueStr[12]=InLocationStatus;
        valueStr[13]=InDeviation;
        valueStr[14]=InNetType;
        valueStr[15]=OutLon;
        valueStr[16]=OutLat;
        valueStr[17]=OutLocType;
        valueStr[18]=OutNetType;
        valueStr[19]=OutLocationStatus;
        valueStr[20]=OutDeviation;
        valueStr[21]=AbnormalReasonID;
        valueStr[22]=MobilePlatform;
        valueStr[23]=(state==1?0:99)+"";
        valueStr[24]=state+"";
        valueStr[25]=M1UserID;
        valueStr[26]=IsComplete+"";
        valueStr[27]=StepID;
        //避免出现null这样后面保存处理会出现问题
        for(int i=0;i<valueStr.length;i++){
            valueStr[i]= StrUtil.nullToStr(valueStr[i]);
        }



        String sql = DBUtil.getUpdateSql("SFA_Visit", "VisitID", VisitID,keys);
        DBUtil db = TrSetData.getDbUser();
      db.execSQL(sql, valueStr);
  }

    /**
     * Example: a new visit counts 0 rows and is inserted, and a later save of the same VisitID
     * counts 1 and updates. A null or empty cursor also leaves num at 0, which leads to an insert.
     */
    public void saveOrUpdataMainData(){

        DBUtil db = TrSetData.getDbUser();
        Cursor cursor0 = db.getRawSql("select count(*) as num from SFA_Visit where VisitID=?",new String[]{String.valueOf(VisitID)});
        int num = 0;
        if(cursor0!=null){
            if(cursor0.getCount()>0){
                cursor0.moveToFirst();
                num = cursor0.getInt(cursor0.getColumnIndex("num"));
            }
            cursor0.close();
        }
        if(num==0){
            insertMainData();
        }else{
            updateMainData();
        }
    }

    /**
     * Deletes the stored photos of PhotoType, or all of them when the type is null. It then drops
     * photos of that type from the in-memory list, appends photos1, and writes the merged list.
     * With a null type nothing is removed in memory, so photos must already be non-null. photos1
     * must be non-null in every case, and each photo needs a non-null PhotoType for the
     * comparison.
     */
    public void savePhotoData(String PhotoType,ArrayList<SfaVisitPhotoModel> photos1){
        DBUtil db = TrSetData.getDbUser();
        String sql = "delete from SFA_Visit_Photo where VisitID=?";
        String[] args;
        if(PhotoType!=null){
            sql += " and PhotoType=?";
            args = new String[]{String.valueOf(VisitID), PhotoType};
        }else{
            args = new String[]{String.valueOf(VisitID)};
        }
        db.execSQL(sql,args);
        if(PhotoType!=null){
            if(photos==null){
                photos = new ArrayList<>();
            }
            // Removing through the iterator avoids the ConcurrentModificationException that
            // removing from the list inside a for-each loop would raise.
            Iterator<SfaVisitPhotoModel> iterator = photos.iterator();
            while(iterator.hasNext()){
                SfaVisitPhotoModel photo = iterator.next();
                if(photo.PhotoType.equals(PhotoType)){
                    iterator.remove();
                }
            }
        }
        photos.addAll(photos1);
        SfaVisitPhotoModel.insertPhotoData(PhotoType,photos,VisitID);
    }

    /**
     * Deletes the stored photos as above, then writes the in-memory photos list unchanged together
     * with the type; insertPhotoData decides how that type is applied.
     */
    public void savePhotoData(String PhotoType){
        DBUtil db = TrSetData.getDbUser();
        String sql = "delete from SFA_Visit_Photo where VisitID=?";
        String[] args;
        if(PhotoType!=null){
            sql += " and PhotoType=?";
            args = new String[]{String.valueOf(VisitID), PhotoType};
        }else{
            args = new String[]{String.valueOf(VisitID)};
        }
        db.execSQL(sql,args);
        SfaVisitPhotoModel.insertPhotoData(PhotoType,photos,VisitID);
    }

    /**
     * Returns the visit's own VisitTime when present. Otherwise it falls back to the earliest
     * StartTime among SFA_Visit_Task rows for the visit, and returns null when neither exists.
     */
    public static String getBfTime(String VisitID){
        String VisitTime = null;
        DBUtil db = TrSetData.getDbUser();
        Cursor cursor0 = db.getRawSql("select * from SFA_Visit where VisitID=?",new String[]{String.valueOf(VisitID)});

        if(cursor0!=null){
            if(cursor0.getCount()>0){
                cursor0.moveToFirst();
                VisitTime = cursor0.getString(cursor0.getColumnIndex("VisitTime"));
            }
            cursor0.close();
        }
        // The same cursor variable is reused here only after the first cursor has been closed.
        if(VisitTime==null||VisitTime.length()==0){
            String sql = "select * from SFA_Visit_Task where VisitID=? order by StartTime asc";
            cursor0 = db.getRawSql(sql,new String[]{String.valueOf(VisitID)});
            if(cursor0!=null){
                if(cursor0.getCount()>0){
                    cursor0.moveToFirst();
                    VisitTime = cursor0.getString(cursor0.getColumnIndex("StartTime"));
                }
                cursor0.close();
            }
        }
        return VisitTime;
    }

    /**
     * Example: with DelayTime 3 at 01:30 on day D, the calendar moves to 22:30 on day D-1, so the
     * visit date is still D-1.
     */
    public static String getVisitDate(){
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR,-StrUtil.nullToInt(ConfigData.getConfigValue("DelayTime")));
        return DateUtil.getDateStr(calendar.getTime(),"yyyy-MM-dd");
    }

    /**
     * Lower bound used by getData. Example: DelayTime 3 and AutoCheckOutTime 1 at 02:00 on day D
     * gives 23:00 on D-1, then D-2, so visits dated D-2 or later still qualify.
     */
    public static String getVisitYxDate(){
        Calendar calendar = Calendar.getInstance();
        int DelayTime = StrUtil.nullToInt(ConfigData.getConfigValue("DelayTime"));
        int AutoCheckOutTime = StrUtil.nullToInt(ConfigData.getConfigValue("AutoCheckOutTime"));

        calendar.add(Calendar.HOUR,-DelayTime);
        calendar.add(Calendar.DATE, -AutoCheckOutTime);
        return DateUtil.getDateStr(calendar.getTime(),"yyyy-MM-dd");
    }

    /**
     * Unlike the other helpers, it ignores the configuration and keeps the time of day: the same
     * clock time one calendar day earlier.
     */
    public static String getCustoIconDate(){
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        return DateUtil.getDateStr(calendar.getTime(),"yyyy-MM-dd HH:mm:ss");
    }
}
