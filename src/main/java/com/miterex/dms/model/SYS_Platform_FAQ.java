/*
 * Holds one platform FAQ entry and loads entries from the local user database. getData runs the
 * caller's SQL through the user DBUtil and maps each row to a new entity by column name. It
 * returns an empty list when the query gives no cursor or no rows.
 */
package com.miterex.dms.model;

import android.database.Cursor;

import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SYS_Platform_FAQ implements Serializable{
    public String FAQID;
    public String FAQTitle;
    public String FAQContent;
    public String FAQResultUrl;
    public int FAQType;
    public String RecTimeStamp;

    public String getFAQID() {
        return FAQID;
    }

    public void setFAQID(String FAQID) {
        this.FAQID = FAQID;
    }

    public String getFAQTitle() {
        return FAQTitle;
    }

    public void setFAQTitle(String FAQTitle) {
        this.FAQTitle = FAQTitle;
    }

    public String getFAQContent() {
        return FAQContent;
    }

    public void setFAQContent(String FAQContent) {
        this.FAQContent = FAQContent;
    }

    public String getFAQResultUrl() {
        return FAQResultUrl;
    }

    public void setFAQResultUrl(String FAQResultUrl) {
        this.FAQResultUrl = FAQResultUrl;
    }

    public int getFAQType() {
        return FAQType;
    }

    public void setFAQType(int FAQType) {
        this.FAQType = FAQType;
    }

    public String getRecTimeStamp() {
        return RecTimeStamp;
    }

    public void setRecTimeStamp(String recTimeStamp) {
        RecTimeStamp = recTimeStamp;
    }

    /**
     * sql must select columns named FAQID, FAQTitle, FAQContent, FAQResultUrl, FAQType and
     * RecTimeStamp, because each is looked up by name; getColumnIndex returns -1 for a column
     * missing from the result.
     */
    public static List<SYS_Platform_FAQ> getData(String sql)
    {
        List<SYS_Platform_FAQ> list= new ArrayList<SYS_Platform_FAQ>();
        DBUtil iDbUser=TrSetData.getDbUser();
        // No selection arguments are passed, so any values must already be written into sql.
        Cursor cursorMain=iDbUser.getRawSql(sql, null);
        if(cursorMain!=null)
        {
            // An empty result skips the loop, so the do-while never reads a row that does not
            // exist.
            if(cursorMain.getCount()> 0)
            {
                cursorMain.moveToFirst();
                // A do-while fits because moveToFirst has already placed the cursor on the first
                // row. The loop stops when moveToNext returns false after the last row.
                do
                {
                    SYS_Platform_FAQ entity=new SYS_Platform_FAQ();

                    entity.FAQID = cursorMain.getString(cursorMain.getColumnIndex("FAQID"));
                    entity.FAQTitle = cursorMain.getString(cursorMain.getColumnIndex("FAQTitle"));
                    entity.FAQContent = cursorMain.getString(cursorMain.getColumnIndex("FAQContent"));
                    entity.FAQResultUrl = cursorMain.getString(cursorMain.getColumnIndex("FAQResultUrl"));
                    // FAQType is read as an int, unlike the other columns, which are read as
                    // Strings.
                    entity.FAQType = cursorMain.getInt(cursorMain.getColumnIndex("FAQType"));
                    entity.RecTimeStamp = cursorMain.getString(cursorMain.getColumnIndex("RecTimeStamp"));

                    list.add(entity);
                }while(cursorMain.moveToNext());
            }
            // The cursor is closed whether or not it had rows, once it is known to be non-null.
            cursorMain.close();
        }

        return list;
    }
}
