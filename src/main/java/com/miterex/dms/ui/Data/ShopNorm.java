/*
 * Loads product specifications (attribute ID and name) for one or several products from the local
 * Down_Bas_Materiel_Attribute table. Each public loader walks every cursor row and hands it to the
 * private getData, which copies the ID and name and stamps the product ID. One overload then
 * copies ordered quantities from an earlier list onto the fresh rows, matching them by attribute
 * ID.
 */
package com.miterex.dms.ui.Data;

import android.database.Cursor;

import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopNorm implements Serializable {
    // === 所属产品ID ===
    public String PMaterID;

    // === 规格信息 ===
    public String materAttributeId;
    public String materAttributeName;
    /**
     * getListNorm(materId, lsOrderNorm) sets this from a matching earlier entry; otherwise it
     * keeps the int default of 0.
     */
    public int PurNum;

    public int getPurNum() {
        return PurNum;
    }

    public void setPurNum(int purNum) {
        PurNum = purNum;
    }

    // 根据产品ID获取产品规格，并带入已下单规格的数量
    public static List<ShopNorm> getListNorm(String materId, List<ShopNorm> lsOrderNorm) {
        List<ShopNorm> lsNorm = new ArrayList<ShopNorm>();
        final DBUtil db = TrSetData.getDbUser();
        Cursor cursor = db.getRawSql("select * from Down_Bas_Materiel_Attribute where materid=?", new String[]{StrUtil.nullToStr(materId)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    lsNorm.add(getData(cursor, materId));
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();

        // For each earlier entry, the first fresh row with the same materAttributeId takes its
        // PurNum, and the inner loop stops. Example: fresh rows A, B, C and an earlier list [B
        // with 3] give A=0, B=3, C=0. Earlier IDs absent from the table are dropped, and a
        // repeated earlier ID overwrites with its last quantity.
        if (lsOrderNorm != null && lsOrderNorm.size() > 0) {
            for (int i = 0; i < lsOrderNorm.size(); i++) {
                if (lsNorm.size() > 0) {
                    for (int j = 0; j < lsNorm.size(); j++) {
                        if (lsNorm.get(j).materAttributeId.equals(lsOrderNorm.get(i).materAttributeId)) {
                            lsNorm.get(j).setPurNum(lsOrderNorm.get(i).PurNum);
                            break;
                        }
                    }
                }
            }
        }

        return lsNorm;
    }

    public static List<ShopNorm> getListNorm(String materId) {
        List<ShopNorm> lsNorm = new ArrayList<ShopNorm>();
        final DBUtil db = TrSetData.getDbUser();
        Cursor cursor = db.getRawSql("select * from Down_Bas_Materiel_Attribute where materid=?", new String[]{materId});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    lsNorm.add(getData(cursor, materId));
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return lsNorm;
    }

    // 根据产品IDs获取产品规格
    public static List<ShopNorm> getListNormByArrStr(String materIds)
    {
        List<ShopNorm> lsNorm = new ArrayList<ShopNorm>();
        DBUtil db = TrSetData.getDbUser();

        // materIds is spliced into the IN clause as is, so it must already be a comma-separated
        // SQL list, e.g. 'm1','m2'. The args array is empty because no placeholders are used.
        Cursor cursor = db.getRawSql("select * from Down_Bas_Materiel_Attribute where materid in ("+materIds+")"
                ,new String[]{});

        if(cursor!=null)
        {
            if(cursor.getCount()>0)
            {
                cursor.moveToFirst();
                do
                {
                    // The product ID comes from each row's materid column, since one query covers
                    // several products.
                    lsNorm.add(ShopNorm.getData(cursor,cursor.getString(cursor.getColumnIndex("materid"))));
                }
                while(cursor.moveToNext());
            }
            cursor.close();
        }
        if(cursor!=null&&!cursor.isClosed())
            cursor.close();
        return lsNorm;
    }

    /**
     * Reads the cursor's current row without moving the cursor; PMaterID is taken from the
     * argument, not from the row.
     */
    private static ShopNorm getData(Cursor cursor, String materId){
        ShopNorm wm = new ShopNorm();
        wm.materAttributeId = cursor.getString(cursor.getColumnIndex("materAttributeId"));
        wm.materAttributeName = cursor.getString(cursor.getColumnIndex("materAttributeName"));
        wm.PMaterID = materId;
        return wm;
    }
}
