/*
 * Maps rows of the local Bas_Message table to message objects and writes new ones back, using the
 * user database from TrSetData. getData runs a caller-supplied query and copies each row's named
 * columns into a new object. getNoReadNum counts unread rows, and insertData builds a
 * parameterised insert from a fixed column list. The stored read flag is inverted on load: a
 * column value of '1' means unread, so the IsRead field is false only for that value.
 */
package com.miterex.dms.model;

import android.database.Cursor;

import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能:消息
 */
public class Bas_Message implements Serializable{

    public String MessageID;

    public String MessageTitle;

    public String MessageContent;

    public String CreateUserID;

    public String CreateUserName;

    public String CreateTimestamp;

    public int messagetype;

    public String MessageTypeNo;

    public String OrderType;

    public String GUID;

    public String messagetitletype;

    public String messagetitlename;

    public int OperationType;

    /**
     * True when the table's IsRead column holds anything other than "1", including null.
     */
    public boolean IsRead;//是否已阅读



    public String getMessageID() {
        return MessageID;
    }

    public void setMessageID(String messageID) {
        MessageID = messageID;
    }

    public String getMessageTitle() {
        return MessageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        MessageTitle = messageTitle;
    }

    public String getCreateUserID() {
        return CreateUserID;
    }

    public void setCreateUserID(String createUserID) {
        CreateUserID = createUserID;
    }

    public String getCreateTimestamp() {
        return CreateTimestamp;
    }

    public void setCreateTimestamp(String createTimestamp) {
        CreateTimestamp = createTimestamp;
    }

    public String getMessageContent() {
        return MessageContent;
    }

    public void setMessageContent(String messageContent) {
        MessageContent = messageContent;
    }

    public String getCreateUserName() {
        return CreateUserName;
    }

    public void setCreateUserName(String createUserName) {
        CreateUserName = createUserName;
    }

    /**
     * The query must select every column read below by name; a missing column gives index -1 and
     * the read throws. That exception is caught and printed, and the rows built before the failure
     * are still returned.
     */
    public static List<Bas_Message> getData(String sql) {
        List<Bas_Message> arrRet = new ArrayList<Bas_Message>();
        Cursor cs = TrSetData.getDbUser().getRawSql( sql,null );

        try {

            // A null cursor or one with no rows skips the loop and yields an empty list.
            if (cs != null && cs.getCount() > 0){
                cs.moveToFirst();
                do {
                    Bas_Message s = new Bas_Message();
                    s.MessageID = cs.getString(cs.getColumnIndex( "MessageID" ));
                    s.MessageContent = cs.getString(cs.getColumnIndex( "MessageContent" ));
                    s.CreateUserName = cs.getString(cs.getColumnIndex( "CreateUserName" ));
                    s.MessageTitle = cs.getString(cs.getColumnIndex( "MessageTitle" ));
                    s.CreateUserID= cs.getString(cs.getColumnIndex( "CreateUserID" ));
                    s.CreateTimestamp = cs.getString(cs.getColumnIndex( "CreateTimestamp" ));
                    // Inverted flag: a stored "1" gives false (unread), while "0" or null gives
                    // true.
                    s.IsRead =!"1".equals(cs.getString(cs.getColumnIndex( "IsRead" )));
                    s.messagetype= cs.getInt(cs.getColumnIndex( "messagetype" ));
                    s.MessageTypeNo=cs.getString(cs.getColumnIndex( "MessageTypeNo" ));
                    s.OrderType=cs.getString(cs.getColumnIndex( "OrderType" ));
                    s.GUID=cs.getString(cs.getColumnIndex( "GUID" ));
                    s.messagetitletype=cs.getString(cs.getColumnIndex( "messagetitletype" ));
                    s.messagetitlename=cs.getString(cs.getColumnIndex( "messagetitlename" ));
                    s.OperationType=cs.getInt(cs.getColumnIndex( "OperationType" ));
                    // A stored OperationType of 0 is replaced by 2, so loaded messages never carry
                    // 0.
                    if(s.OperationType==0)s.OperationType=2;
                    arrRet.add( s );
                } while (cs.moveToNext());
            }

        } catch (Exception ex){
            ex.printStackTrace();
        } finally {
            // The cursor is closed whether or not reading failed.
            if (cs != null){
                cs.close();
            }
        }

        return arrRet;
    }

    //库中IsRead='1'表示未读
    public static int getNoReadNum() {

        // Counts rows with IsRead='1', which the table uses for unread messages.
        Cursor cs = TrSetData.getDbUser().getRawSql( "select count(*) as num from Bas_Message where IsRead='1'" ,null);
        int num=0;
        // Returns 0 when the cursor is null or has no row.
        if (cs != null){
            if(cs.getCount()>0){
                cs.moveToFirst();
                num=cs.getInt(cs.getColumnIndex( "num" ));
            }
            cs.close();
        }

        return num;
    }


    /**
     * Inserts the argument s, not this object. IsRead is not in the column list, so the table
     * decides its stored value. The fields and values arrays must stay aligned position by
     * position. The two int fields are turned into strings with StrUtil.nullToStr.
     */
    public void insertData(Bas_Message s ) {
        DBUtil dbUser = TrSetData.getDbUser();
        String[] fields = new String[] {
                "MessageID", "MessageTitle", "MessageContent","CreateUserID","CreateUserName",
                "CreateTimestamp","messagetype","MessageTypeNo","OrderType","GUID",
                "messagetitletype","messagetitlename","OperationType"
        };
        String[] values = new String[] {
                s.MessageID, s.MessageTitle, s.MessageContent,s.CreateUserID,s.CreateUserName,
                s.CreateTimestamp,StrUtil.nullToStr(s.messagetype),s.MessageTypeNo,s.OrderType,s.GUID,
                s.messagetitletype,s.messagetitlename,StrUtil.nullToStr(s.OperationType)
        };
        // The statement is built from the table name and field list, and execSQL binds the values
        // in the same order.
        String sql = DBUtil.getInsertSQL( "Bas_Message", fields );
        dbUser.execSQL(sql, values );
    }

}
