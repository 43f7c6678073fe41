/*
 * Builds CombineMater rows from a database Cursor, then fills each row from the Bas_Materiel table
 * and from earlier selections. getListData reads every cursor row through getData and closes the
 * cursor. It then copies ManufacturingDate and WareHouseID from any earlier item with the same
 * SalesCategoryID and SubMaterID. getData maps the named columns, calls getOtherInfo for the
 * picture, unit names, ConFactor and isMgmtBatch, and gives each row a fresh random OrderLineGUID.
 * getOtherInfo runs one query per row built.
 */
package com.miterex.dms.model;

import android.database.Cursor;

import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CombineMater implements Serializable {
    public String ManufacturingDate;
    public String OrderLineGUID;
    public String WSID;
    public String WareHouseID;
    public String MaterCode;
    public String MaterID;
    public String MaterName;
    public String BasicUnitName;
    public String SmallestUnitName;
    public String ThumbnailMaterPhotoURL;
    public String SubMaterID;
    public int    SalesCategoryID;
    public double combqty;
    public double combprice;
    public double  ConFactor;
    public int  unittype;
    public int  isMgmtBatch;

    public int hasYpx;//是否有样品项


    //属性id
    public String materAttributeId;
    //属性名称
    public String materAttributeName;

    /**
     * Reads the cursor with an empty earlier list, so no date or warehouse gets copied.
     */
    public static List<CombineMater> getListData(Cursor cursor) {
        return getListData(new ArrayList<CombineMater>(), cursor);
    }

    /*
       1.将行数据转 list<model>
       2.从已选购商品中找满足条件的，复制到商品中
       */
    public static List<CombineMater> getListData(List<CombineMater> list, Cursor cursor) {
        // Results go into a new list; the passed list and its items are only read, never changed.
        List<CombineMater> list2 = new ArrayList<>();

        if (cursor != null) {
            // With zero rows the do-while must be skipped, or getData would read from a cursor
            // that sits on no row.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    list2.add(getData(cursor));
                } while (cursor.moveToNext());
            }
            // The cursor is closed here even when it is empty, so the caller must not use it after
            // this call.
            cursor.close();
        }

        // A null or empty earlier list leaves the fresh rows exactly as read.
        if (list != null && list.size() > 0) {
            for (CombineMater bean2 : list2) {
                for (CombineMater bean : list) {
                    // A match needs an equal SalesCategoryID and an equal SubMaterID, and
                    // nullToStr guards the new row's id before equals. Example: a new row (3, "A")
                    // and an earlier item (3, "A", date D, warehouse W) gives the new row D and W.
                    // If several earlier items match, the last one in the list wins, because later
                    // matches overwrite earlier ones.
                    if (bean2.SalesCategoryID == bean.SalesCategoryID
                            && StrUtil.nullToStr(bean2.SubMaterID).equals(bean.SubMaterID)) {
                        bean2.ManufacturingDate = bean.ManufacturingDate;
                        bean2.WareHouseID = bean.WareHouseID;
                    }
                }
            }
        }
        return list2;
    }


    /**
     * Expects the cursor to be positioned on a row that holds every named column; getColumnIndex
     * gives -1 for a column that is missing.
     */
    public static CombineMater getData(Cursor c) {
        CombineMater bean = new CombineMater();
        bean.MaterID = c.getString(c.getColumnIndex("MaterID"));
        bean.SubMaterID = c.getString(c.getColumnIndex("SubMaterID"));
        bean.SalesCategoryID = c.getInt(c.getColumnIndex("SalesCategoryID"));
        bean.unittype = c.getInt(c.getColumnIndex("unittype"));
        bean.combqty = c.getDouble(c.getColumnIndex("combqty"));
        bean.combprice = c.getDouble(c.getColumnIndex("combprice"));
        bean.WSID  = c.getString(c.getColumnIndex("WSID"));
        bean.MaterCode  = c.getString(c.getColumnIndex("MaterCode"));
        bean.MaterName  = c.getString(c.getColumnIndex("MaterName"));
        bean.materAttributeId  = c.getString(c.getColumnIndex("materAttributeId"));
        bean.materAttributeName  = c.getString(c.getColumnIndex("materAttributeName"));
        // This runs after SubMaterID is set, because getOtherInfo queries Bas_Materiel by that id.
        getOtherInfo(bean);
        // A new UUID for each row, so two rows built from the same data still get distinct
        // OrderLineGUID values.
        bean.OrderLineGUID = UUID.randomUUID().toString();

        return bean;
    }

    /**
     * Copies the material's picture URL, unit names, ConFactor and isMgmtBatch from the
     * Bas_Materiel row whose MaterID equals the bean's SubMaterID. If no row matches, these fields
     * keep their defaults: null, 0.0 and 0.
     */
    public static void getOtherInfo(CombineMater bean) {
        //转义单引号
        String subMaterId = bean.SubMaterID == null ? null : bean.SubMaterID.replace("'", "''");
        Cursor c = TrSetData.getDbUser().getRawSql("select * from Bas_Materiel where MaterID='" + subMaterId + "'", null);
        if (c != null) {
            if (c.getCount() > 0) {
                // Only the first matching row is read, so any further rows with the same MaterID
                // are ignored.
                c.moveToFirst();
                //--商品缩略图
                bean.ThumbnailMaterPhotoURL = c.getString(c.getColumnIndex("ThumbnailMaterPhotoURL"));
                //基本单位名称
                bean.BasicUnitName = c.getString(c.getColumnIndex("BasicUnitName"));
                //散称单位名称
                bean.SmallestUnitName = c.getString(c.getColumnIndex("SmallestUnitName"));
                //转换因子
                bean.ConFactor = c.getDouble(c.getColumnIndex("ConFactor"));
                //是否管理批号
                bean.isMgmtBatch  = c.getInt(c.getColumnIndex("isMgmtBatch"));
            }
            // Closed whether or not a row was found.
            c.close();
        }
    }
}
