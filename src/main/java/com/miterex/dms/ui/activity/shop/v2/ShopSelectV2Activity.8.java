package com.miterex.dms.ui.activity.shop.v2;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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

public class ShopSelectV2Activity extends HzBaseActivity  {

    /**
     * The default of 1 selects the first branch of getMaterByType.
     */
    public int txtTop=1;

    // 分类左右选中的位置
    private int SELECTPOSITION_SUBCLASS = 0;
    private int SELECTPOSITION_MENU = 0;

    // 分类列表
    private List<BasMaterTypeData> mListClassData;
    private List<BasMaterTypeData> mListMenuData;

    private RecyclerView m_list_menu;

    // 分类列表
    private CommonAdapter menuAdapt;
    private String CustTypeID;

    /**
     * Level-2 type ids that passed the sales-category filter; selTypeLevelOne shows only these.
     */
    private List<String> mTypeIdList=new ArrayList<>();
    /**
     * ParentIDs of the ids in mTypeIdList; loadDataFromDb keeps only top-level types listed here.
     */
    private List<String> mParentIdList=new ArrayList<>();

    /**
     * Car-load stock rows whose type qualified in modes 4 and 5, keyed by MaterID.
     */
    private HashMap<String,TMSCarLoadStock> stockMap = new HashMap<>();

    /**
     * 套餐促销商品
     */
    private CommonAdapter comboPromotionAdapt;
    /**
     * Promotion heads, after each one is swapped for its matching full entry from
     * comboPromotionList.
     */
    private List<BasMaterielComboPromotionData> mComboPromotionHeadList = new ArrayList<>();
    private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>();
    private List<BasMaterielComboPromotionData> mComboPromotionShowList = new ArrayList<>();

    /**
     * Rebuilds the right-hand subtype list for the selected top-level type. Only subtypes whose id
     * is in mTypeIdList are shown.
     */
    private void selTypeLevelOne() {
        long stime = System.currentTimeMillis();
        showTabViewByType("llContent");
        // Reset because the menu list is rebuilt below, and an old index could point past its end.
        SELECTPOSITION_MENU = 0;
        mListMenuData.clear();
        if (mListClassData.size() > 0) {
            List<BasMaterTypeData> lists=loadBasMaterTypeData(mListClassData.get(SELECTPOSITION_SUBCLASS).MaterTypeID);
            if (lists!=null && lists.size()>0){
                for (int i = 0; i < lists.size(); i++) {
                    BasMaterTypeData basMaterTypeData = lists.get(i);
                    if (mTypeIdList.contains(basMaterTypeData.MaterTypeID)) {
                        mListMenuData.add(basMaterTypeData);
                    }
                }
            }
            // An empty subtype list hides the menu view instead of showing a blank column.
            if(mListMenuData!=null&&mListMenuData.size()>0){
                m_list_menu.setVisibility(View.VISIBLE);
            }else {
                m_list_menu.setVisibility(View.GONE);
            }
            // The adapter is updated before selTypeLevelTwo so that the second level works from
            // the new subtype list.
            menuAdapt.setDatas(mListMenuData);
            selTypeLevelTwo();
        }
        // Logs the elapsed milliseconds for the rebuild.
        Log.e("加载分类耗时1111111:", "" + (System.currentTimeMillis() - stime));
    }



    /**
     * Keeps only top-level types that are parents of some entry in mParentIdList, so
     * getMaterByType must run first. Rows are appended without clearing mListClassData.
     */
    private void loadDataFromDb() {
        // 设置 左侧 大类
       List<BasMaterTypeData> listClassData=loadBasMaterTypeData("");
        if(listClassData!=null && listClassData.size()>0){
            for (int i = 0; i < listClassData.size(); i++) {
                BasMaterTypeData basMaterTypeData = listClassData.get(i);
                if (mParentIdList.contains(basMaterTypeData.MaterTypeID)) {
                    mListClassData.add(basMaterTypeData);
                }
            }
        }
    }

    private List<BasMaterTypeData> loadBasMaterTypeData(String parentId){

        DBUtil ud = TrSetData.getDbUser();
        List<BasMaterTypeData> mList=new ArrayList<>();
        String sqlMenu ;
        // txtTop selects the query. Modes 103, 104, 7, 8, 9, 301 and 29 use plain ParentID order;
        // 4 and 5 sort by ispackup. All other modes apply the customer category when CustTypeID is
        // set.
        if(txtTop==103||txtTop==104
                ||txtTop==7||txtTop==8
                ||txtTop==9||txtTop==301
                ||txtTop==29){
            sqlMenu = "select * from Bas_MaterType where ParentID='" + parentId + "'";
        }else if(txtTop == 4||txtTop == 5){
            sqlMenu = "select * from Bas_MaterType where ParentID='" + parentId + "'order by ispackup desc";
        }else {
            if(CustTypeID!=null){//选择了品类
                String sqlCommon = getMaterSqlByCustInfo();
                // This cursor is opened only to check whether the customer-category query has any
                // rows. When it is empty, the plain ParentID query below is used, so no category
                // filter applies.
                Cursor allCursor = ud.getRawSql("select a.* from ("+sqlCommon+") a left join Bas_MaterType b on a.ParentID=b.MaterTypeID where 1=1 order by b.ispackup desc",null);
                if(allCursor!=null){
                    if(allCursor.getCount()>0){
                        // 查找大类时按 ParentID 关联，查找子类时按 MaterTypeID 关联
                        if("".equals(parentId)){
                            sqlMenu = "select a.* from Bas_MaterType a join (select distinct ParentID from ("+sqlCommon+"))" +
                                    " b on a.MaterTypeID=b.ParentID order by a.ispackup desc";
                        }else{
                            sqlMenu = "select a.* from Bas_MaterType a join (select distinct ParentID,MaterTypeID from ("+sqlCommon+")) " +
                                    "b on a.MaterTypeID=b.MaterTypeID and a.ParentID='"+parentId+"' order by a.ispackup desc";
                        }
                    }else{
                        sqlMenu = "select * from Bas_MaterType where ParentID='" + parentId + "' order by ispackup desc";
                    }
                    allCursor.close();
                }else{
                    sqlMenu = null;
                }

            }else{//没选品类
                sqlMenu = "select * from Bas_MaterType where ParentID='" + parentId + "' order by ispackup desc";
            }

        }
        Cursor ccc = ud.getRawSql(sqlMenu, null);

        List<BasMaterTypeData> allListMenuData = BasMaterTypeData.getListData(ccc);
        ccc.close();
        for (BasMaterTypeData basMaterTypeData : allListMenuData) {
            // The join queries can return types under any parent, so this check keeps only direct
            // children of parentId. The result is the same in every txtTop branch, and a null
            // ParentID is dropped rather than throwing.
            if(parentId.equals(basMaterTypeData.ParentID)){
                mList.add(basMaterTypeData);
            }
        }
        return mList;
    }

    private void getMaterByTypeComboPromotion(List<BasMaterielComboPromotionData> promotionHeadList) {
        mComboPromotionHeadList.clear();
        mComboPromotionHeadList.addAll(promotionHeadList);

        for (int i = 0; i < mComboPromotionHeadList.size(); i++) {
            BasMaterielComboPromotionData headData = mComboPromotionHeadList.get(i);
            for(int j = 0; j <comboPromotionList.size(); j++){
                BasMaterielComboPromotionData data = comboPromotionList.get(j);
                if(headData.MaterID.equals(data.MaterID)){
                    data.maxQty = headData.maxQty;
                    // The head entry is replaced by the first matching full entry from
                    // comboPromotionList, and that shared object gets the head's maxQty. Heads
                    // with no match stay as they were, and a null head MaterID throws.
                    mComboPromotionHeadList.set(i, data);
                    break;
                }
            }
        }

        if(mComboPromotionHeadList.size() > 0 ){
            // 套餐商品分类放在第二位
            BasMaterTypeData basMaterTypeData = new BasMaterTypeData();
            basMaterTypeData.MaterTypeID = "19";
            basMaterTypeData.MaterTypeName  = "套餐商品";
            if(mListClassData.size() > 0){
                // The combo type goes in second place, or first when the list is empty. This must
                // run after loadDataFromDb has filled mListClassData, and each call inserts
                // another copy.
                mListClassData.add(1,basMaterTypeData);
            }else{
                mListClassData.add(basMaterTypeData);
            }
        }
        mComboPromotionShowList.clear();
        // The adapter gets its own copy, so later edits to mComboPromotionHeadList do not reach
        // the adapter until this copy is made again.
        mComboPromotionShowList.addAll(mComboPromotionHeadList);
        comboPromotionAdapt.setDatas(mComboPromotionShowList);
    }




    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        System.out.println("==onKeyUp"+keyCode);
        return super.onKeyUp(keyCode, event);
    }
    private ArrayList<TMSCarLoadStock> allStockDatas;

    /**
     * Fills mTypeIdList with level-2 type ids that have materials in the allowed sales categories
     * for the current txtTop. It then fills mParentIdList with their ParentIDs. Both lists are
     * appended to and never cleared, so a second call adds duplicates; the contains() checks
     * downstream tolerate that.
     */
    private void getMaterByType() {

        if (txtTop == 1 || txtTop == 2) {
            System.out.println("getMaterByType===1");

            DBUtil ud = TrSetData.getDbUser();
            String typeIdSql="";

            if(CustTypeID!=null){//选择了品类
                String comSql = getMaterSqlByCustInfo();
                Cursor allCursor = ud.getRawSql(comSql,null);
                if(allCursor!=null){
                    if(allCursor.getCount()>0){
                        // Swaps the select list of the customer-category SQL for "distinct
                        // MaterTypeID" so it yields type ids only. This works only while
                        // getMaterSqlSelectPreByCustInfo returns text that appears exactly in
                        // comSql; otherwise the replace changes nothing.
                        typeIdSql = "select distinct a.MaterTypeID from Bas_MaterType a join ("+comSql.replace(getMaterSqlSelectPreByCustInfo(), "distinct MaterTypeID")+") b on a.MaterTypeID=b.MaterTypeID where a.Level=2";
                    }else{
                        typeIdSql = "select distinct MaterTypeID from Bas_MaterType where Level=2";
                    }
                    allCursor.close();
                }else{
                    typeIdSql = null;
                }

            }else{//没选品类
                typeIdSql = "select distinct MaterTypeID from Bas_MaterType where Level=2";
            }
            Cursor ccc = ud.getRawSql(typeIdSql,null);
            List<String> typeIdAllList =new ArrayList<>();
            if (ccc != null) {
                if (ccc.getCount() > 0) {
                    ccc.moveToFirst();
                    do {

                        String MaterTypeID = ccc.getString(ccc
                                .getColumnIndex("MaterTypeID"));
                        typeIdAllList.add(MaterTypeID);
                    } while (ccc.moveToNext());
                }
                ccc.close();
            }
            System.out.println("getMaterByType===12@@@@@@" + mTypeIdList.size());

            if (typeIdAllList.size() > 0) {
                for (int i = 0; i < typeIdAllList.size(); i++) {
                    String sql = "select distinct MaterTypeID from Bas_Materiel" + " where MaterTypeID=? "
                            + "and SalesCategoryID in(11,22,71)";

                    if(CustTypeID!=null){//选择了品类
                        // The customer-category query is re-run for every type id even though its
                        // text does not change inside the loop.
                        String comSql = getMaterSqlByCustInfo();
                        Cursor allCursor = ud.getRawSql(comSql,null);
                        if(allCursor!=null){
                            if(allCursor.getCount()>0){
                                // Replaces the default query only when the customer-category query
                                // has rows. Otherwise the unfiltered per-type query from above
                                // stays in force.
                                sql = "select distinct a.MaterTypeID from Bas_Materiel a " +
                                        "join ("+comSql+") b on a.MaterID=b.materid where a.MaterTypeID=?" +
                                        " and a.SalesCategoryID in(11,22,71)";
                            }
                            allCursor.close();
                        }else{
                            sql = null;
                        }

                    }
                    Cursor cccc = ud.getRawSql(sql,
                            new String[]{typeIdAllList.get(i)});

                    if (cccc != null) {
                        if (cccc.getCount() > 0) {
                            cccc.moveToFirst();
                            do {
                                String MaterTypeID = cccc.getString(cccc
                                        .getColumnIndex("MaterTypeID"));
                                mTypeIdList.add(MaterTypeID);

                            } while (cccc.moveToNext());
                        }
                        cccc.close();
                    }
                }
            }
            System.out.println("getMaterByType===13@@@@@@" + mTypeIdList.size());

            if (mTypeIdList != null) {
                for (int i = 0; i < mTypeIdList.size(); i++) {
                    Cursor cccc = ud.getRawSql("select * from Bas_MaterType where MaterTypeID=?",
                            new String[]{mTypeIdList.get(i)});
                    if (cccc != null) {
                        if (cccc.getCount() > 0) {
                            cccc.moveToFirst();
                            do {
                                String parentID = cccc.getString(cccc
                                        .getColumnIndex("ParentID"));
                                mParentIdList.add(parentID);
                            } while (cccc.moveToNext());

                        }
                        cccc.close();
                    }
                }
            }

            System.out.println("getMaterByType===4@@@@@@");
        } else if (txtTop == 4 || txtTop == 5) {
            // With no category chosen, this branch adds nothing to mTypeIdList or mParentIdList.
            DBUtil ud = TrSetData.getDbUser();
            if(CustTypeID!=null){//选择了品类
                String comSql = getMaterSqlByCustInfo();
                Cursor allCursor = ud.getRawSql(comSql,null);
                if(allCursor!=null){
                    if(allCursor.getCount()>0){
                        // 车销库存中的商品需在品类商品内
                        if (allStockDatas != null && allStockDatas.size() > 0) {
                            for (int i = 0; i < allStockDatas.size(); i++) {
                                TMSCarLoadStock stock = allStockDatas.get(i);
                                if (stock.SalesCategoryID == 11
                                        || stock.SalesCategoryID == 22
                                        || stock.SalesCategoryID == 71) {
                                    Cursor ccc = ud.getRawSql("select distinct MaterTypeID from ("+comSql+") as a where materid='"+stock.MaterID+"'",null);
                                    if (ccc != null) {
                                        if (ccc.getCount() > 0) {
                                            Cursor cttt = ud.getRawSql("select distinct a.MaterTypeID from Bas_MaterType a join ("
                                                    + comSql.replace(getMaterSqlSelectPreByCustInfo(), "distinct MaterTypeID")
                                                    + ") b on a.MaterTypeID=b.MaterTypeID where a.Level=2 and a.MaterTypeID='"
                                                    + stock.MaterTypeID + "'", null);
                                            if (cttt != null) {
                                                if (cttt.getCount() > 0) {
                                                    cttt.moveToFirst();
                                                    do {
                                                        String MaterTypeID = cttt.getString(cttt
                                                                .getColumnIndex("MaterTypeID"));
                                                        mTypeIdList.add(MaterTypeID);
                                                    } while (cttt.moveToNext());
                                                    // Keyed by MaterID, so a later stock row for the
                                                    // same material overwrites the earlier one.
                                                    stockMap.put(stock.MaterID, stock);
                                                }
                                                cttt.close();
                                            }
                                        }
                                        ccc.close();
                                    }
                                }
                            }
                        }
                    }else{
                        if (allStockDatas != null && allStockDatas.size() > 0) {
                            for (int i = 0; i < allStockDatas.size(); i++) {
                                TMSCarLoadStock stock = allStockDatas.get(i);
                                if (stock.SalesCategoryID == 11
                                        || stock.SalesCategoryID == 22
                                        || stock.SalesCategoryID == 71) {
                                    Cursor ccc = ud.getRawSql("select * from Bas_MaterType where MaterTypeID='" + stock.MaterTypeID + "' and Level='2'",
                                            null);
                                    if (ccc != null && ccc.getCount() > 0) {
                                        ccc.moveToFirst();
                                        do {
                                            String MaterTypeID = ccc.getString(ccc
                                                    .getColumnIndex("MaterTypeID"));
                                            mTypeIdList.add(MaterTypeID);
                                        } while (ccc.moveToNext());
                                        stockMap.put(stock.MaterID, stock);
                                    }
                                }
                            }
                        }
                    }
                    String sql;
                    // allCursor is still open here (it is closed below), so its row count still
                    // picks between the category-material query and the ispackup fallback.
                    if(allCursor.getCount()>0){
                        // Adds the types of every customer-category material with SalesCategoryID
                        // 71, whether or not it appears in the car-load stock.
                        sql = "select a.*,b.SalesCategoryID from ("+getMaterSqlByCustInfo()+") a left join Bas_Materiel b on a.materid=b.MaterID where b.SalesCategoryID=71";
                    }else{
                        sql = "select * from Bas_MaterType where ispackup=1 and Level=2";
                    }
                    Log.i("ok","comSql:"+sql);
                    Cursor ffff = ud.getRawSql(sql,null);
                    if (ffff != null) {
                        if (ffff.getCount() > 0) {
                            ffff.moveToFirst();
                            do {
                                String MaterTypeID = ffff.getString(ffff
                                        .getColumnIndex("MaterTypeID"));
                                mTypeIdList.add(MaterTypeID);
                            } while (ffff.moveToNext());
                        }
                        ffff.close();
                    }
                    allCursor.close();
                }
            }

            // One ParentID is added per matching row. A parent shared by several subtypes
            // therefore appears several times in mParentIdList.
            if (mTypeIdList != null) {
                for (int i = 0; i < mTypeIdList.size(); i++) {
                    Cursor cccc = ud.getRawSql("select * from Bas_MaterType where MaterTypeID=?",
                            new String[]{mTypeIdList.get(i)});
                    if (cccc != null) {
                        if (cccc.getCount() > 0) {
                            cccc.moveToFirst();
                            do {
                                String parentID = cccc.getString(cccc
                                        .getColumnIndex("ParentID"));
                                mParentIdList.add(parentID);
                            } while (cccc.moveToNext());

                        }
                        cccc.close();
                    }
                }
            }
        } else if (txtTop == 101
                || txtTop == 102
                || txtTop == 103
                || txtTop == 104
                || txtTop == 301) {
            DBUtil ud = TrSetData.getDbUser();
            Cursor ccc = ud.getRawSql("select * from Bas_MaterType where Level=2",
                    null);
            List<String> typeIdAllList = new ArrayList<>();
            if (ccc != null) {
                if (ccc.getCount() > 0) {
                    ccc.moveToFirst();
                    do {

                        String MaterTypeID = ccc.getString(ccc
                                .getColumnIndex("MaterTypeID"));
                        typeIdAllList.add(MaterTypeID);
                    } while (ccc.moveToNext());
                }
                ccc.close();
            }

            if (typeIdAllList.size() > 0) {
                for (int i = 0; i < typeIdAllList.size(); i++) {
                    // Same material filter as modes 201 and 202: sales categories 11 and 22 only,
                    // with no customer-category restriction.
                    Cursor cccc = ud.getRawSql(
                            "select distinct MaterTypeID from Bas_Materiel" + " where MaterTypeID=? "
                                    + "and SalesCategoryID in(11,22)",
                            new String[]{typeIdAllList.get(i)});
                    if (cccc != null) {
                        if (cccc.getCount() > 0) {
                            cccc.moveToFirst();
                            do {
                                String MaterTypeID = cccc.getString(cccc
                                        .getColumnIndex("MaterTypeID"));
                                mTypeIdList.add(MaterTypeID);
                            } while (cccc.moveToNext());
                        }
                        cccc.close();
                    }
                }
            }


            if (mTypeIdList != null) {
                for (int i = 0; i < mTypeIdList.size(); i++) {
                    Cursor cccc = ud.getRawSql("select * from Bas_MaterType where MaterTypeID=?",
                            new String[]{mTypeIdList.get(i)});
                    if (cccc != null) {
                        if (cccc.getCount() > 0) {
                            cccc.moveToFirst();
                            do {
                                String parentID = cccc.getString(cccc
                                        .getColumnIndex("ParentID"));
                                mParentIdList.add(parentID);
                            } while (cccc.moveToNext());

                        }
                        cccc.close();
                    }
                }
            }
        } else if (txtTop == 7
                || txtTop == 8
                || txtTop == 9
                || txtTop == 29) {
            DBUtil ud = TrSetData.getDbUser();
            Cursor ccc = ud.getRawSql("select * from Bas_MaterType where Level=2",
                    null);
            List<String> typeIdAllList = new ArrayList<>();//所有的分类类型
            if (ccc != null) {
                if (ccc.getCount() > 0) {
                    ccc.moveToFirst();
                    do {

                        String MaterTypeID = ccc.getString(ccc
                                .getColumnIndex("MaterTypeID"));
                        typeIdAllList.add(MaterTypeID);
                    } while (ccc.moveToNext());
                }
                ccc.close();
            }
            if (typeIdAllList.size() > 0) {
                for (int i = 0; i < typeIdAllList.size(); i++) {
                    Cursor cccc = ud.getRawSql(
                            "select * from Bas_Materiel where MaterTypeID=? " +
                                    "and SalesCategoryID in("+ (txtTop != 9 && txtTop != 29 ? "21,22" : "31")+")",
                            new String[]{typeIdAllList.get(i)});
                    if (cccc != null) {
                        if (cccc.getCount() > 0) {
                            cccc.moveToFirst();
                            do {

                                String MaterTypeID = cccc.getString(cccc
                                        .getColumnIndex("MaterTypeID"));
                                mTypeIdList.add(MaterTypeID);
                            } while (cccc.moveToNext());
                        }
                        cccc.close();
                    }
                }
            }


            if (mTypeIdList != null) {
                for (int i = 0; i < mTypeIdList.size(); i++) {
                    Cursor cccc = ud.getRawSql("select * from Bas_MaterType where MaterTypeID=?",
                            new String[]{mTypeIdList.get(i)});
                    if (cccc != null) {
                        if (cccc.getCount() > 0) {
                            cccc.moveToFirst();
                            do {
                                String parentID = cccc.getString(cccc
                                        .getColumnIndex("ParentID"));
                                mParentIdList.add(parentID);
                            } while (cccc.moveToNext());

                        }
                        cccc.close();
                    }
                }
            }
        } else if (txtTop == 201 || txtTop == 202) {
            DBUtil ud = TrSetData.getDbUser();
            Cursor ccc = ud.getRawSql("select * from Bas_MaterType where Level=2",
                    null);
            List<String> typeIdAllList = new ArrayList<>();
            if (ccc != null) {
                if (ccc.getCount() > 0) {
                    ccc.moveToFirst();
                    do {

                        String MaterTypeID = ccc.getString(ccc
                                .getColumnIndex("MaterTypeID"));
                        typeIdAllList.add(MaterTypeID);
                    } while (ccc.moveToNext());
                }
                ccc.close();
            }

            if (typeIdAllList.size() > 0) {
                for (int i = 0; i < typeIdAllList.size(); i++) {
                    Cursor cccc = ud.getRawSql(
                            "select distinct MaterTypeID from Bas_Materiel" + " where MaterTypeID=? "
                                    + "and SalesCategoryID in(11,22)",
                            new String[]{typeIdAllList.get(i)});
                    if (cccc != null) {
                        if (cccc.getCount() > 0) {
                            cccc.moveToFirst();
                            do {
                                String MaterTypeID = cccc.getString(cccc
                                        .getColumnIndex("MaterTypeID"));
                                mTypeIdList.add(MaterTypeID);
                            } while (cccc.moveToNext());
                        }
                        cccc.close();
                    }
                }
            }
            System.out.println("getMaterByType===46");

            if (mTypeIdList != null) {
                for (int i = 0; i < mTypeIdList.size(); i++) {
                    Cursor cccc = ud.getRawSql("select * from Bas_MaterType where MaterTypeID=?",
                            new String[]{mTypeIdList.get(i)});
                    if (cccc != null) {
                        if (cccc.getCount() > 0) {
                            cccc.moveToFirst();
                            do {
                                String parentID = cccc.getString(cccc
                                        .getColumnIndex("ParentID"));
                                mParentIdList.add(parentID);
                            } while (cccc.moveToNext());

                        }
                        cccc.close();
                    }
                }
            }
        }
    }

}
