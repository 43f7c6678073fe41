package com.miterex.dms.ui.activity.shop;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import com.miterex.dms.R;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.adapt.CommonAdapter;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品选择
 */
public class ShopSelectActivity extends HzBaseActivity {
    
    /**
     * Chooses which category rules getMaterByType and loadBasMaterTypeData apply; defaults to 1.
     */
    public int txtTop = 1;

    private List<BasMaterTypeData> mListMenuData;
    private RecyclerView m_list_menu;
    private List<BasMaterTypeData> mListClassData;//主分类


    public CommonAdapter menuAdapt;
    public CommonAdapter comboPromotionAdapt;



    /**
     * Index into mListClassData of the selected main class.
     */
    private int SELECTPOSITION_SUBCLASS=0;//主分类选择
    private int SELECTPOSITION_MENU=0;//子分类选择
    private View empty_view;

    /**
     * Level-2 type ids that have goods; may repeat.
     */
    private List<String> mTypeIdList=new ArrayList<>();
    /**
     * Parent ids appended for each entry of mTypeIdList; may repeat.
     */
    private List<String> mParentIdList=new ArrayList<>();

    private ArrayList<TMSCarLoadStock> allStockDatas;
    /**
     * Stock rows accepted by getMaterByType for txtTop 4 or 5, keyed by MaterID.
     */
    private HashMap<String,TMSCarLoadStock> stockMap=new HashMap<>();

    private String CustTypeID;



    /**
     * 从一级分类中挑出mParentIdList包含的分类,加入主分类
     */
    private void loadDataFromDb() {
        // Needs getMaterByType to have filled mParentIdList first. Only top-level types that are
        // parents of a type with goods become main classes, in the order loadBasMaterTypeData
        // returns them. mListClassData is appended to, not cleared.
        List<BasMaterTypeData> listData = loadBasMaterTypeData("");
        if (listData != null && listData.size() > 0) {
            for (int i = 0; i < listData.size(); i++) {
                BasMaterTypeData basMaterTypeData = listData.get(i);
                if (mParentIdList.contains(basMaterTypeData.MaterTypeID)) {
                    mListClassData.add(basMaterTypeData);
                }
            }

        }
    }




    /**
     * 获取分类表,根据Parentid查找
     *
     * @param parentID :Bas_MaterlType的ParentID
     * @return 满足Parentid的分类集合
     */
    private List<BasMaterTypeData> loadBasMaterTypeData(String parentID) {
        String strSql = null;
        String[] args = null;
        DBUtil dbUser = TrSetData.getDbUser();
        List<BasMaterTypeData> listData = new ArrayList<>();

        // These txtTop values list child types by ParentID with no template filter and no
        // ordering. 4 and 5 do the same but sort by ispackup.
        if (txtTop == 103
                || txtTop == 7
                || txtTop == 8
                || txtTop == 9
                || txtTop == 301
                || txtTop == 29) {
            strSql = "select * from Bas_MaterType where ParentID=?";
            args = new String[]{String.valueOf(parentID)};
        }
        else if (txtTop == 4 || txtTop == 5) {
            strSql = "select * from Bas_MaterType where ParentID=? order by ispackup desc";
            args = new String[]{String.valueOf(parentID)};
        }
        //加载所有分类
        else {
            // 根据客户ID和商城模板加载分类----------
            if (CustTypeID != null) {
                //存在商城模板
                Cursor cursor = dbUser.getRawSql("select a.* from (" + getMaterSqlByCustInfo(0) + ") a" +
                        " left join Bas_MaterType b on a.ParentID=b.MaterTypeID where 1=1 order by b.ispackup desc", null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        //  存在商品
                        String sqlMaterial = getMaterSqlByCustInfo(1);
                        // The empty-parentID form binds no args because its SQL has no
                        // placeholder. It joins on ParentID, so it yields the parent types of the
                        // template goods.
                        if ("".equals(parentID)) {
                            strSql = "select a.* from Bas_MaterType a join (select distinct ParentID from (" + sqlMaterial + ")) b on a.MaterTypeID=b.ParentID order by a.ispackup desc";
                        } else {
                            // For a given parentID the join is on MaterTypeID, so a child type is
                            // kept only if it appears among the template goods itself.
                            strSql = "select a.* from Bas_MaterType a join (select distinct ParentID,MaterTypeID from (" + sqlMaterial + ")) b on a.MaterTypeID=b.MaterTypeID and a.ParentID=? order by a.ispackup desc";
                            args = new String[]{String.valueOf(parentID)};
                        }
                    } else {
                        strSql = "select * from Bas_MaterType where ParentID=? order by ispackup desc";
                        args = new String[]{String.valueOf(parentID)};
                    }
                    cursor.close();
                }
            } else {
                //不存在商城模板
                strSql = "select * from Bas_MaterType where ParentID=? order by ispackup desc";
                args = new String[]{String.valueOf(parentID)};
            }
        }
        //----------------------
        // 查询筛选
        Cursor cursor = dbUser.getRawSql(strSql, args);
        // The ParentID match below is what limits the result to direct children of parentID. For
        // an empty parentID the template SQL has no ParentID condition and returns every type that
        // is the parent of a template goods type, so only this filter narrows it. parentID must
        // not be null, because equals is called on it.
        List<BasMaterTypeData> allData = BasMaterTypeData.getListData(cursor);
        cursor.close();
        //
        for (BasMaterTypeData basMaterTypeData : allData) {
            // 只保留parentID下的分类
            if (parentID.equals(basMaterTypeData.ParentID)) {
                listData.add(basMaterTypeData);
            }
        }
        return listData;
    }


    /**
     * 用已有套餐数据替换同MaterID的项,并在有套餐时加入促销套餐分类
     * @param materDetailsList
     */
    private void getMaterByTypeComboPromotion(List<BasMaterielComboPromotionData> materDetailsList) {
        mComboPromotionHeadList.clear();
        mComboPromotionHeadList.addAll(materDetailsList);

        // Each head item is replaced by the first comboPromotionList entry with the same MaterID,
        // after initByOrder has loaded that entry from the head item. Unmatched items stay as
        // passed in.
        for (int i=0;i<mComboPromotionHeadList.size();i++) {
            BasMaterielComboPromotionData promotionData = mComboPromotionHeadList.get(i);
            //根据商品ID找到与之相关联的套餐数据
            for (int j=0;j<comboPromotionList.size();j++) {
                BasMaterielComboPromotionData promotionList = comboPromotionList.get(j);
                if (promotionData.MaterID.equals(promotionList.MaterID)){
                    promotionList.initByOrder(promotionData);
                    mComboPromotionHeadList.set(i, promotionList);
                    break;
                }
            }
        }

        // 促销套餐分组加载
        if (mComboPromotionHeadList.size() > 0) {
            // The combo group uses MaterTypeID "19" and goes to index 1, right after the first
            // main class, or is appended when the list is empty. It is added on every call where
            // combo data exists.
            BasMaterTypeData typeData = new BasMaterTypeData();
            typeData.MaterTypeID = "19";
            typeData.MaterTypeName = "促销套餐";
            if (mListClassData.size() > 0) {
                mListClassData.add(1, typeData);
            } else {
                mListClassData.add(typeData);
            }
        }
        // The adapter gets a separate list holding the same items, so refilling the show list
        // leaves the head list as is.
        mComboPromotionShowList.clear();
        mComboPromotionShowList.addAll(mComboPromotionHeadList);
        comboPromotionAdapt.setDatas(mComboPromotionShowList);
    }

    private List<BasMaterielComboPromotionData> mComboPromotionHeadList = new ArrayList<>();
    /**
     * Source of replacement items, matched to head items by MaterID.
     */
    private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>();
    private List<BasMaterielComboPromotionData> mComboPromotionShowList = new ArrayList<>();

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        System.out.println("==onKeyUp" + keyCode);
        return super.onKeyUp(keyCode, event);
    }






    /**
     * 按txtTop获取有商品的二级分类(mTypeIdList)及其父分类(mParentIdList)
     */
    private void getMaterByType() {
        // Fills mTypeIdList with the level-2 type ids that have goods for the current txtTop, then
        // appends the ParentID of each to mParentIdList. Both lists are only appended to here,
        // never cleared, and may contain repeats; the shown consumers use contains(), which
        // ignores repeats. A txtTop with no branch below leaves both lists untouched.
        String sql = "select distinct MaterTypeID from Bas_MaterType where Level=2";
        if (txtTop == 1 || txtTop == 2) {
            System.out.println("getMaterByType===1");
            DBUtil dbUser = TrSetData.getDbUser();
            // A customer template narrows the level-2 query only when getMaterSqlByCustInfo(0)
            // returns rows. An empty template leaves the query on all level-2 types.
            if (CustTypeID != null) { //用户存在商城模板
                Cursor cursor = dbUser.getRawSql(getMaterSqlByCustInfo(0), null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) { //  存在商品
                        String sqlMaterialType = getMaterSqlByCustInfo(1);
                        // The template's select prefix is textually replaced by "distinct
                        // MaterTypeID" so the subquery yields type ids only. If that prefix is not
                        // found, String.replace leaves the SQL unchanged.
                        sql = "select distinct a.MaterTypeID from Bas_MaterType a join ("
                                + sqlMaterialType.replace(getMaterSqlSelectPreByCustInfo(),
                                "distinct MaterTypeID")
                                + ") b on a.MaterTypeID=b.MaterTypeID where a.Level=2";
                    }
                    cursor.close();
                } else {
                    sql = null;
                }
            }
            Cursor cursor = dbUser.getRawSql(sql, null);
            List<String> list = new ArrayList<>();
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        list.add(cursor
                                .getString(cursor.getColumnIndex("MaterTypeID")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            System.out.println("getMaterByType===12@@@@@@" + mTypeIdList.size());
            if (list.size() > 0) {
                // Example: txtTop 2 gives "SalesCategoryID in(11,22)", and txtTop 1 also admits
                // 71, giving "in(11,22,71)".
                String strCategory = "11,22";
                if (txtTop == 1) {
                    strCategory = "11,22,71";
                }

                for (int i = 0; i < list.size(); i++) {
                    sql = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(" + strCategory + ")";
                    // The template check is rerun for each type id. With template goods, only
                    // goods that also appear in the template count for the type.
                    if (CustTypeID != null) {
                        Cursor cursor1 = dbUser.getRawSql(getMaterSqlByCustInfo(0), null);
                        if (cursor1 != null) {
                            if (cursor1.getCount() > 0) {
                                sql = "select distinct a.MaterTypeID from Bas_Materiel a join (" + getMaterSqlByCustInfo(1) + ") b on a.MaterID=b.materid where a.MaterTypeID=? and a.SalesCategoryID in(" + strCategory + ")";
                            }
                            cursor1.close();
                        } else {
                            sql = null;
                        }
                    }
                    Cursor cursor1 = dbUser.getRawSql(sql, new String[]{list.get(i)});
                    if (cursor1 != null) {
                        if (cursor1.getCount() > 0) {
                            cursor1.moveToFirst();
                            do {
                                mTypeIdList.add(cursor1.getString(cursor1
                                        .getColumnIndex("MaterTypeID")));
                            } while (cursor1.moveToNext());
                        }
                        cursor1.close();
                    }
                }
            }
            System.out.println("getMaterByType===13@@@@@@" + mTypeIdList.size());
            if (mTypeIdList != null) {
                for (int i = 0; i < mTypeIdList.size(); i++) {
                    sql = "select * from Bas_MaterType where MaterTypeID=?";
                    Cursor cursor1 = dbUser.getRawSql(sql, new String[]{mTypeIdList.get(i)});
                    if (cursor1 != null) {
                        if (cursor1.getCount() > 0) {
                            cursor1.moveToFirst();
                            do {
                                mParentIdList.add(cursor1.getString(cursor1
                                        .getColumnIndex("ParentID")));
                            } while (cursor1.moveToNext());
                        }
                        cursor1.close();
                    }
                }
            }
            System.out.println("getMaterByType===4@@@@@@");
        }
        // 按车载库存加载分类
        else if (txtTop == 4 || txtTop == 5) {
            DBUtil dbUser = TrSetData.getDbUser();
            // When CustTypeID is null, or the template query gives a null cursor, this branch adds
            // no type ids. The parent lookup below then runs over whatever mTypeIdList already
            // holds.
            if (CustTypeID != null) {
                Cursor cursor = dbUser.getRawSql(getMaterSqlByCustInfo(0), null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        String sqlMaterial = getMaterSqlByCustInfo(1);
                        if (allStockDatas != null && allStockDatas.size() > 0) {
                            for (int i = 0; i < allStockDatas.size(); i++) {
                                TMSCarLoadStock stock = allStockDatas.get(i);
                                // Only stock rows with SalesCategoryID 11, 22 or 71 count. A row
                                // enters stockMap, keyed by MaterID, only when its MaterTypeID is
                                // a level-2 type found in the template. The same type id is
                                // appended once per qualifying stock row, so mTypeIdList can hold
                                // repeats.
                                if (stock.SalesCategoryID == 11 || stock.SalesCategoryID == 22
                                        || stock.SalesCategoryID == 71) {
                                    Cursor cursor1 = dbUser.getRawSql("select distinct MaterTypeID from ("
                                            + sqlMaterial + ") as a where materid=?",
                                            new String[]{String.valueOf(stock.MaterID)});
                                    if (cursor1 != null) {
                                        if (cursor1.getCount() > 0) {
                                            Cursor cursor2 = dbUser.getRawSql("select distinct a.MaterTypeID from Bas_MaterType a join ("
                                                    + sqlMaterial.replace(getMaterSqlSelectPreByCustInfo(),
                                                    "distinct MaterTypeID")
                                                    + ") b on a.MaterTypeID=b.MaterTypeID where a.Level=2 and a.MaterTypeID=?",
                                                    new String[]{String.valueOf(stock.MaterTypeID)});
                                            if (cursor2 != null) {
                                                if (cursor2.getCount() > 0) {
                                                    cursor2.moveToFirst();
                                                    do {
                                                        mTypeIdList.add(cursor2.getString(cursor2
                                                                .getColumnIndex("MaterTypeID")));
                                                    } while (cursor2.moveToNext());
                                                    stockMap.put(stock.MaterID, stock);
                                                }
                                                cursor2.close();
                                            }
                                        }
                                        cursor1.close();
                                    }
                                }
                            }
                        }
                    } else {
                        // With no template goods, a stock row qualifies when its MaterTypeID is
                        // any level-2 type.
                        if (allStockDatas != null && allStockDatas.size() > 0) {
                            for (int i = 0; i < allStockDatas.size(); i++) {
                                TMSCarLoadStock stock = allStockDatas.get(i);
                                if (stock.SalesCategoryID == 11 || stock.SalesCategoryID == 22
                                        || stock.SalesCategoryID == 71) {
                                    Cursor cursor1 = dbUser.getRawSql("select * from Bas_MaterType where MaterTypeID=? and Level='2'",
                                            new String[]{String.valueOf(stock.MaterTypeID)});
                                    if (cursor1 != null && cursor1.getCount() > 0) {
                                        cursor1.moveToFirst();
                                        do {
                                            mTypeIdList.add(cursor1.getString(cursor1
                                                    .getColumnIndex("MaterTypeID")));
                                        } while (cursor1.moveToNext());
                                        stockMap.put(stock.MaterID, stock);
                                    }
                                    if (cursor1 != null) {
                                        cursor1.close();
                                    }
                                }
                            }
                        }
                    }
                    // 促销商品(SalesCategoryID=71)或打包分类
                    String comSql;
                    // With template goods, the type ids of template items whose Bas_Materiel row
                    // has SalesCategoryID 71 are added. Without them, every level-2 type with
                    // ispackup=1 is added. Either way these ids come on top of the stock-based ids
                    // from the loops above.
                    if (cursor.getCount() > 0) {
                        comSql = "select a.*,b.SalesCategoryID from (" + getMaterSqlByCustInfo(1)
                                + ") a left join Bas_Materiel b on a.materid=b.MaterID where b.SalesCategoryID=71";
                    } else {
                        comSql = "select * from Bas_MaterType where ispackup=1 and Level=2";
                    }
                    Log.i("ok", "comSql:" + comSql);
                    Cursor cursor1 = dbUser.getRawSql(comSql, null);
                    if (cursor1 != null) {
                        if (cursor1.getCount() > 0) {
                            cursor1.moveToFirst();
                            do {
                                mTypeIdList.add(cursor1.getString(cursor1
                                        .getColumnIndex("MaterTypeID")));
                            } while (cursor1.moveToNext());
                        }
                        cursor1.close();
                    }
                    // The template cursor is closed only here because its getCount() also chooses
                    // comSql above. Closing it earlier, next to the stock loops, would break that
                    // check.
                    cursor.close();
                }
            }
            if (mTypeIdList != null) {
                for (int i = 0; i < mTypeIdList.size(); i++) {
                    sql = "select * from Bas_MaterType where MaterTypeID=?";
                    Cursor cursor1 = dbUser.getRawSql(sql, new String[]{mTypeIdList.get(i)});
                    if (cursor1 != null) {
                        if (cursor1.getCount() > 0) {
                            cursor1.moveToFirst();
                            do {
                                mParentIdList.add(cursor1.getString(cursor1
                                        .getColumnIndex("ParentID")));
                            } while (cursor1.moveToNext());
                        }
                        cursor1.close();
                    }
                }
            }
        }
        else if (txtTop == 101 || txtTop == 102 || txtTop == 103 || txtTop == 301) {
            // These txtTop values ignore the customer template and keep the level-2 types that
            // hold goods with SalesCategoryID 11 or 22.
            sql = "select * from Bas_MaterType where Level=2";
            DBUtil dbUser = TrSetData.getDbUser();
            Cursor cursor = dbUser.getRawSql(sql, null);
            List<String> list = new ArrayList<String>();
            if (cursor != null) {

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        list.add(cursor
                                .getString(cursor.getColumnIndex("MaterTypeID")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {

                    sql = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
                    Cursor cursor1 = dbUser.getRawSql(sql, new String[]{list.get(i)});

                    if (cursor1 != null) {
                        if (cursor1.getCount() > 0) {
                            cursor1.moveToFirst();
                            do {
                                mTypeIdList.add(cursor1.getString(cursor1
                                        .getColumnIndex("MaterTypeID")));
                            } while (cursor1.moveToNext());
                        }
                        cursor1.close();
                    }
                }
            }
            if (mTypeIdList != null) {
                for (int i = 0; i < mTypeIdList.size(); i++) {
                    sql = "select * from Bas_MaterType where MaterTypeID=?";
                    Cursor cursor1 = dbUser.getRawSql(sql, new String[]{mTypeIdList.get(i)});
                    if (cursor1 != null) {
                        if (cursor1.getCount() > 0) {
                            cursor1.moveToFirst();
                            do {
                                mParentIdList.add(cursor1.getString(cursor1
                                        .getColumnIndex("ParentID")));
                            } while (cursor1.moveToNext());
                        }
                        cursor1.close();
                    }
                }
            }
        }
        else if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29) {
            DBUtil dbUser = TrSetData.getDbUser();
            if (CustTypeID != null) {
                Cursor cursor = dbUser.getRawSql(getMaterSqlByCustInfo(0), null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        String sqlMaterialType = getMaterSqlByCustInfo(1);
                        sql = "select distinct a.MaterTypeID from Bas_MaterType a join ("
                                + sqlMaterialType.replace(getMaterSqlSelectPreByCustInfo(),
                                "distinct MaterTypeID")
                                + ") b on a.MaterTypeID=b.MaterTypeID where a.Level=2";
                    }
                    cursor.close();
                }
            }

            Cursor cursor = dbUser.getRawSql(sql, null);
            List<String> list = new ArrayList<>();
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        list.add(cursor
                                .getString(cursor.getColumnIndex("MaterTypeID")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // txtTop 7 and 8 accept SalesCategoryID 21 and 22, while 9 and 29 accept only
                    // 31. The joined form below prefixes the alias, e.g. "a.SalesCategoryID
                    // in(31)".
                    String strCategory = "SalesCategoryID in(" + (txtTop != 9 && txtTop != 29 ? "21,22" : "31") + ")";
                    sql = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and " + strCategory;
                    if (CustTypeID != null) {
                        Cursor cursor1 = dbUser.getRawSql(getMaterSqlByCustInfo(0), null);
                        if (cursor1 != null) {
                            if (cursor1.getCount() > 0) {
                                sql = "select distinct a.MaterTypeID from Bas_Materiel a join (" + getMaterSqlByCustInfo(1) + ") b on a.MaterID=b.materid where a.MaterTypeID=? and a." + strCategory;
                            }
                            cursor1.close();
                        }
                    }
                    Cursor cursor2 = dbUser.getRawSql(sql, new String[]{list.get(i)});
                    if (cursor2 != null) {
                        if (cursor2.getCount() > 0) {
                            cursor2.moveToFirst();
                            do {
                                mTypeIdList.add(cursor2.getString(cursor2
                                        .getColumnIndex("MaterTypeID")));
                            } while (cursor2.moveToNext());
                        }
                        cursor2.close();
                    }
                }
            }
            if (mTypeIdList != null) {
                for (int i = 0; i < mTypeIdList.size(); i++) {
                    sql = "select * from Bas_MaterType where MaterTypeID=?";
                    Cursor cursor1 = dbUser.getRawSql(sql, new String[]{mTypeIdList.get(i)});
                    if (cursor1 != null) {
                        if (cursor1.getCount() > 0) {
                            cursor1.moveToFirst();
                            do {
                                mParentIdList.add(cursor1.getString(cursor1
                                        .getColumnIndex("ParentID")));
                            } while (cursor1.moveToNext());
                        }
                        cursor1.close();
                    }
                }
            }
        }
        else if (txtTop == 201 || txtTop == 202) {
            // As for txtTop 101 to 103 and 301: no template, and only SalesCategoryID 11 or 22.
            sql = "select * from Bas_MaterType where Level=2";
            DBUtil dbUser = TrSetData.getDbUser();
            Cursor cursor = dbUser.getRawSql(sql, null);
            List<String> list = new ArrayList<String>();
            if (cursor != null) {

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        list.add(cursor
                                .getString(cursor.getColumnIndex("MaterTypeID")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {

                    sql = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
                    Cursor cursor1 = dbUser.getRawSql(sql, new String[]{list.get(i)});

                    if (cursor1 != null) {
                        if (cursor1.getCount() > 0) {
                            cursor1.moveToFirst();
                            do {
                                mTypeIdList.add(cursor1.getString(cursor1
                                        .getColumnIndex("MaterTypeID")));
                            } while (cursor1.moveToNext());
                        }
                        cursor1.close();
                    }
                }
            }
            System.out.println("getMaterByType===46");
            if (mTypeIdList != null) {
                for (int i = 0; i < mTypeIdList.size(); i++) {
                    sql = "select * from Bas_MaterType where MaterTypeID=?";
                    Cursor cursor1 = dbUser.getRawSql(sql, new String[]{mTypeIdList.get(i)});
                    if (cursor1 != null) {
                        if (cursor1.getCount() > 0) {
                            cursor1.moveToFirst();
                            do {
                                mParentIdList.add(cursor1.getString(cursor1
                                        .getColumnIndex("ParentID")));
                            } while (cursor1.moveToNext());
                        }
                        cursor1.close();
                    }
                }
            }
        }
    }





    /**
     * 一级分类选择
     */
    private void selTypeLevelOne() {
        long l=System.currentTimeMillis();
        showTabViewByType("llContent");
        //清空下级分类数据集合的信息
        SELECTPOSITION_MENU = 0;
        // The menu selection is reset to the first entry and the old items are dropped before the
        // menu is reloaded for the selected main class.
        mListMenuData.clear();

        // 加载二级的分类
        if (mListClassData.size()>0) {
            // SELECTPOSITION_SUBCLASS must be a valid index into mListClassData. Child types are
            // also filtered by mTypeIdList, so getMaterByType must have run before this.
            List<BasMaterTypeData> listData = loadBasMaterTypeData(mListClassData.get(SELECTPOSITION_SUBCLASS).MaterTypeID);
            // 只保留mTypeIdList中的二级分类
            if (listData != null && listData.size() > 0) {
                for (int i = 0; i < listData.size(); i++) {
                    BasMaterTypeData basMaterTypeData = listData.get(i);
                    if (mTypeIdList.contains(basMaterTypeData.MaterTypeID)) {
                        mListMenuData.add(basMaterTypeData);
                    }
                }
            }
            if (mListMenuData != null && mListMenuData.size() > 0) {
                //下级分类存在并且不为空
                m_list_menu.setVisibility(View.VISIBLE);
            } else {
                m_list_menu.setVisibility(View.GONE);
            }
            // The adapter gets the new list before selTypeLevelTwo runs. selTypeLevelTwo is called
            // even when the menu is hidden.
            menuAdapt.setDatas(mListMenuData);
            selTypeLevelTwo();
        } else {
            // With no main classes, only the empty-state image is shown, and menuAdapt is not
            // given the cleared list.
            empty_view.setVisibility(View.VISIBLE);
            ((ImageView)empty_view.findViewById(R.id.ivEmpty)).setImageResource(R.drawable.wushangping);
        }

        Log.e("加载分类耗时1111111:",""+(System.currentTimeMillis()-l));
    }

}
