package com.miterex.dms.ui.activity.shop;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.adapt.CommonAdapter;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 商品选择
 */
public class ShopSelectActivity extends HzBaseActivity {

    /**
     * Selects the listing mode. This method handles 1, 2, 4, 5, 7, 8, 9, 29, 101, 102, 103, 301,
     * 201 and 202.
     */
    public int txtTop = 1;

    private TextView tvKey;
    private LinearLayout llFilter;
    private VerticalDrawerLayout drawerLayout;
    private List<BasMaterTypeData> mListClassData;
    private List<BasMaterTypeData> mListMenuData;
    private List<BasMaterielData> mListContentData;
    private List<BasMaterielData> zjcgData;
    // 记录二级分类选中标签的位置
    private int SELECTPOSITION_SUBCLASS = 0;
    private int SELECTPOSITION_MENU = 0;
    /**
     * Keyed by MaterID as a string. In mode 1 it supplies BoxNum and BottleNum for each listed
     * material.
     */
    private LinkedHashMap<String , BasMaterielData> mStockMap;  //按车库存当中的需要的值字典。
    private boolean isShowHasBoxNum;
    private CommonAdapter contentAdapt;
    private String CustTypeID;
    private List<BasMaterielData> recentDatas;
    private List<BasMaterielData> zjgmContentData = null;
    private List<BasMaterielData> spList = new ArrayList<>();
    /**
     * Car-load stock keyed by MaterID. It decides which materials appear for non-packup categories
     * in mode 4.
     */
    private HashMap<String, TMSCarLoadStock> stockMap = new HashMap<String, TMSCarLoadStock>();
    private View empty_view;
    /**
     * Rebuilds the product list for the current mode (txtTop), selected menu category and search
     * text, then hands it to the adapter. Every call starts from an empty list. A mode not handled
     * below leaves the list empty and shows the empty view.
     */
    private void selTypeLevelTwo() {
        BasMaterTypeData mMenuBean = null;
        if(mListClassData != null){
            // SELECTPOSITION_SUBCLASS must be a valid index into mListClassData whenever that list
            // is set.
            mMenuBean = mListClassData.get(SELECTPOSITION_SUBCLASS);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer();
        }
        DBUtil db = TrSetData.getDbUser();
        mListContentData.clear();
        // 搜索关键字拼接进SQL，单引号需转义
        String key = tvKey.getText().toString().replace("'", "''");
        String sql = "select * from Bas_Materiel where SalesCategoryID in(11,22,71) and MaterTypeID=?";
        Cursor c;
        if (txtTop == 1 || txtTop == 2) {
            if (mListMenuData.size() > 0) {
                // SELECTPOSITION_MENU must be a valid index into mListMenuData. The size check
                // above only rules out an empty list.
                BasMaterTypeData departData = mListMenuData.get(SELECTPOSITION_MENU);
                String key1 = tvKey.getText().toString().replace("'", "''");
                if (CustTypeID != null) {
                    String custSql = getMaterSqlByCustInfo(0);
                    sql = null;
                    // This query only tests whether the customer-based material query returns any
                    // rows. If it does, the list is limited to materials joined with
                    // getMaterSqlByCustInfo(1). Otherwise the whole category query is used.
                    c = db.getRawSql(custSql, null);
                    if (c != null) {
                        if (c.getCount() > 0) {
                            sql = "select a.* from Bas_Materiel a "
                                    + "join (select * from (" + getMaterSqlByCustInfo(1)
                                    + ") as tt where MaterTypeID=?) b on a.MaterTypeID=b.MaterTypeID " +
                                    "where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid ";
                        } else {
                            sql = "select * from Bas_Materiel where SalesCategoryID in(11,22,71) and MaterTypeID=?";
                        }
                        c.close();
                    }
                }

                if (key1 != null && key1.length() > 0) {
                    sql = sql + " and ( MaterName like '%" + key1 + "%' or MaterCode like '%" + key1 + "%' or PinyinCode like '%" + key1 + "%' )";
                }

                // Only MaterTypeID is bound. The keyword is written into the SQL text with its
                // single quotes doubled. Both SQL shapes above contain exactly one placeholder.
                c = db.getRawSql(sql, new String[]{departData.MaterTypeID});
                List<BasMaterielData> data = BasMaterielData.getListData(c, 1);
                if (c != null) {
                    if (!c.isClosed())
                        c.close();
                }

                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        BasMaterielData mater = data.get(i);
                        mater.isProm = checkIsProm(mater);
                        if (txtTop == 1) {
                            // Only mode 1 copies box and bottle counts from mStockMap, keyed by
                            // MaterID. Materials missing from the map keep the counts they were
                            // loaded with.
                            BasMaterielData stockData = mStockMap.get(StrUtil.nullToStr(mater.MaterID));
                            if (stockData != null) {
                                mater.BoxNum = stockData.BoxNum;
                                mater.BottleNum = stockData.BottleNum;
                            }
                        }
                    }
                }
                mListContentData.addAll(data);
            } else if (mMenuBean == null || TextUtils.isEmpty(mMenuBean.MaterTypeID)) {
                //这里直接去查缓存里的数据即可
                if (zjgmContentData != null && zjgmContentData.size() > 0) {
                    for (BasMaterielData bean : zjgmContentData) {
                        bean.isProm = checkIsProm(bean);
                        mListContentData.add(bean);
                    }
                }
            }

            // 只显示有库存的商品（赠品除外）
            if (llFilter.getVisibility() == View.VISIBLE && isShowHasBoxNum) {
                Iterator<BasMaterielData> it = mListContentData.iterator();
                while (it.hasNext()) {
                    BasMaterielData bean = it.next();
                    // A row survives when it has at least one box or bottle in stock, or when
                    // SalesCategoryID is 71.
                    if (bean.BoxNum == 0 && bean.BottleNum == 0 && bean.SalesCategoryID != 71) {
                        it.remove();
                    }
                }
            }

            if(recentDatas != null && recentDatas.size() > 0){
                for(int i=0;i<recentDatas.size();i++){
                    BasMaterielData basMaterielData = recentDatas.get(i);
                    for(int j=0;j<mListContentData.size();j++){
                        BasMaterielData mater = mListContentData.get(j);
                        if(mater.SalesCategoryID == 71){
                            // Category 71 rows get LineType 17 and all other rows get 11. This is
                            // applied only while scanning for recent prices, so it happens only
                            // when recentDatas is not empty.
                            mater.LineType = 17;
                        }else{
                            mater.LineType = 11;
                        }
                        if(mater.MaterID.equals(basMaterielData.MaterID)){
                            mater.SalePrice = basMaterielData.SalePrice;
                            BigDecimal bd1 = StrUtil.formatBigDecimal(mater.SalePrice,"0.000000");
                            BigDecimal bd2 = StrUtil.formatBigDecimal(mater.ConFactor,"0.00");
                            // Unit price is the line price divided by ConFactor, rounded half-up
                            // to 6 places. For example, SalePrice 24 with ConFactor 12 gives
                            // 2.000000. A ConFactor of 0 or less falls back to the line price, so
                            // the division never runs with a zero divisor.
                            mater.SmallPrice = mater.ConFactor <= 0 ? mater.SalePrice : StrUtil.formatDouble(bd1.divide(bd2,6, BigDecimal.ROUND_HALF_UP),"0.000000");
                            if(spList.size() > 0){
                                for(BasMaterielData sp : spList){
                                    // Plan-order lines (IsPLANOrder == 1) keep their own prices.
                                    // Only the first non-plan line for the material is updated.
                                    if(sp.MaterID.equals(mater.MaterID) && sp.IsPLANOrder != 1){
                                        sp.SalePrice = mater.SalePrice;
                                        sp.SmallPrice = mater.SmallPrice;
                                        break;
                                    }
                                }
                            }
                            // Only the first list entry with this MaterID takes the recent price.
                            // LineType is set only on entries visited before that match, so
                            // entries after it keep their earlier LineType for this pass.
                            break;
                        }
                        mListContentData.set(j,mater);
                    }
                }
            }
        } else if (txtTop == 4 || txtTop == 5) {
            if (mListMenuData.size() > 0) {
                BasMaterTypeData departData = mListMenuData.get(SELECTPOSITION_MENU);
                String key1 = tvKey.getText().toString().replace("'", "''");
                if (txtTop == 4) {
                    // Category entries with ispackup == 1 list only category 71 materials. Other
                    // entries list only what is loaded in the car stock.
                    if (departData.ispackup == 1) {
                        sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID=71";
                        String key2 = tvKey.getText().toString().replace("'", "''");
                        if (key2 != null && key2.length() > 0) {
                            sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID=71 and ( MaterName like '%"
                                    + key2 + "%' or MaterCode like '%" + key2 + "%'  or PinyinCode like '%" + key2 + "%')";
                        }

                        if (CustTypeID != null) {
                            String custSql = getMaterSqlByCustInfo(0);
                            c = db.getRawSql(custSql, null);
                            if (c != null) {
                                if (c.getCount() > 0) {
                                    sql = "select a.* from (" + sql + ") a "
                                            + "join (select * from (" + getMaterSqlByCustInfo(1)
                                            + ") as tt) b on a.MaterTypeID=b.MaterTypeID " +
                                            "where a.MaterID=b.materid ";
                                }
                                c.close();
                            }

                        }

                        String sql1 = sql;
                        c = db.getRawSql(sql1, new String[]{StrUtil.nullToStr(departData.MaterTypeID)});
                        List<BasMaterielData> data = BasMaterielData.getListData(c, 1);

                        if (c != null) {
                            if (!c.isClosed())
                                c.close();
                        }
                        mListContentData.addAll(data);
                    } else {
                        //小车
                        // 添加和车库存相关的数据部分。
                        if(stockMap != null && stockMap.size() > 0){
                            // MaterTypeID is written straight into the SQL text, so no bind
                            // arguments are passed. Only materials present in stockMap are listed,
                            // and their quantities and Attributes come from stockMap rather than
                            // Bas_Materiel.
                            String sql2 = "select " + BasMaterielData.getCommFieldSql("a") + " a.* from Bas_Materiel a where a.MaterTypeID='"+ StrUtil.nullToStr(departData.MaterTypeID) +"' and a.SalesCategoryID in(11,22,71)";

                            if (key1 != null && key1.length() > 0) {
                                sql2 = sql2 + " and ( a.MaterName like '%" + key1 + "%' or a.MaterCode like '%" + key1 + "%'  or a.PinyinCode like '%" + key1 + "%')";
                            }

                            c = db.getRawSql(sql2, null);
                            if (c != null) {
                                if (c.getCount() > 0) {
                                    // The cursor starts before the first row, so moveToNext visits
                                    // every row, including the first.
                                    while (c.moveToNext()) {
                                        String materID = c.getString(c.getColumnIndex("MaterID"));
                                        TMSCarLoadStock crLoadStock = stockMap.get(materID);
                                        if (crLoadStock == null)
                                            continue;
                                        BasMaterielData data = BasMaterielData.getData(c,1);
                                        // 标记是否促销商品
                                        data.isProm = checkIsProm(data);
                                        // StockNum is split into whole boxes plus leftover
                                        // bottles. For example, StockNum 30 with ConFactor 12
                                        // gives BoxNum 2 and BottleNum 6.
                                        data.BoxNum = (int)(crLoadStock.StockNum / data.ConFactor);
                                        data.BottleNum = (int)(crLoadStock.StockNum % data.ConFactor);
                                        data.StockNum = crLoadStock.StockNum;
                                        data.Attributes = crLoadStock.Attributes;
                                        mListContentData.add(data);
                                    }
                                }
                                c.close();
                            }
                        }
                    }
                } else {
                    if (CustTypeID != null) {
                        String custSql = getMaterSqlByCustInfo(0);
                        c = db.getRawSql(custSql, null);
                        if (c != null) {
                            if (c.getCount() > 0) {
                                sql = "select a.* from Bas_Materiel a "
                                        + "join (select * from (" + getMaterSqlByCustInfo(1)
                                        + ") as tt where MaterTypeID=?) b on a.MaterTypeID=b.MaterTypeID " +
                                        "where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid ";
                            }
                            c.close();
                        } else {
                            sql = "";
                        }

                    }

                    String sql1 = sql;
                    if (key1 != null && key1.length() > 0) {
                        sql = sql1 + " and ( MaterName like '%"
                                + key1 + "%' or MaterCode like '%" + key1 + "%'  or PinyinCode like '%" + key1 + "%')";
                    } else {
                        sql = sql1;
                    }

                    c = db.getRawSql(sql, new String[]{StrUtil.nullToStr(departData.MaterTypeID)});
                    if (c != null) {
                        if (c.getCount() > 0) {
                            // getCount() > 0 guarantees a first row, which is why the do-while can
                            // read before it advances.
                            c.moveToFirst();
                            do {
                                BasMaterielData data = BasMaterielData.getData(c, 1);
                                // 标记是否促销商品
                                data.isProm = checkIsProm(data);
                                mListContentData.add(data);
                            } while (c.moveToNext());

                        }
                        c.close();
                    }
                }

            } else {
                //这里直接去查缓存里的数据即可
                if (zjgmContentData != null && zjgmContentData.size() > 0) {
                    for (BasMaterielData bean : zjgmContentData) {
                        bean.isProm = checkIsProm(bean);
                        mListContentData.add(bean);
                    }
                }
            }

            if(recentDatas != null && recentDatas.size() > 0){
                for(int i=0;i<recentDatas.size();i++){
                    BasMaterielData basMaterielData = recentDatas.get(i);
                    for(int j=0;j<mListContentData.size();j++){
                        BasMaterielData mater = mListContentData.get(j);
                        if(mater.SalesCategoryID == 71){
                            mater.LineType = 17;
                        }else{
                            mater.LineType = 11;
                        }
                        if(mater.MaterID.equals(basMaterielData.MaterID)){
                            mater.SalePrice = basMaterielData.SalePrice;
                            BigDecimal bd1 = StrUtil.formatBigDecimal(mater.SalePrice,"0.000000");
                            BigDecimal bd2 = StrUtil.formatBigDecimal(mater.ConFactor,"0.00");
                            mater.SmallPrice = mater.ConFactor <= 0 ? mater.SalePrice : StrUtil.formatDouble(bd1.divide(bd2,6, BigDecimal.ROUND_HALF_UP),"0.000000");
                            if(spList.size() > 0){
                                for(BasMaterielData sp : spList){
                                    // Unlike modes 1 and 2, every non-plan line for this material
                                    // is updated, and its LineType is copied as well.
                                    if(sp.MaterID.equals(mater.MaterID)){
                                        if(!(sp.IsPLANOrder == 1)){
                                            sp.SalePrice = mater.SalePrice;
                                            sp.SmallPrice = mater.SmallPrice;
                                            sp.LineType = mater.LineType;
                                        }

                                    }
                                }
                            }
                            break;
                        }
                        // In mode 4, Attributes are refreshed from the car stock for entries
                        // visited before the price match. Because every value is scanned, a later
                        // matching stock entry overwrites an earlier one.
                        if (txtTop == 4 && stockMap != null && stockMap.size() > 0) {
                            for (TMSCarLoadStock stock : stockMap.values()) {
                                if (stock.MaterID.equals(mater.MaterID)) {
                                    mater.Attributes = stock.Attributes;
                                }
                            }
                        }
                        mListContentData.set(j,mater);
                    }
                }
            }

        }else if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop== 29) {

            if (mListMenuData.size() > 0) {
                BasMaterTypeData departData = mListMenuData.get(SELECTPOSITION_MENU);
                // Modes 7 and 8 list categories 21 and 22. Modes 9 and 29 list only category 31.
                // The same condition is reused, prefixed with "a.", inside the joined query.
                String salessql = "SalesCategoryID in(21,22)";
                if (txtTop == 9 || txtTop== 29) {
                    salessql = "SalesCategoryID in(31)";
                }

                sql = "select * from Bas_Materiel where MaterTypeID=? and " + salessql;

                if (CustTypeID != null) {
                    String custSql = getMaterSqlByCustInfo(0);
                    c = db.getRawSql(custSql, null);
                    if (c != null) {
                        if (c.getCount() > 0) {
                            sql = "select a.* from Bas_Materiel a "
                                    + "join (select * from (" + getMaterSqlByCustInfo(1)
                                    + ") as tt where MaterTypeID=?) b on a.MaterTypeID=b.MaterTypeID " +
                                    "where a.MaterID=b.materid and a." + salessql;
                        }
                        c.close();
                    }

                }


                String key1 = tvKey.getText().toString().replace("'", "''");

                String sql1 = sql;
                if (key1 != null && key1.length() > 0) {
                    sql = sql1 + " and ( MaterName like '%"
                            + key1 + "%' or MaterCode like '%" + key1 + "%'  or PinyinCode like '%" + key1 + "%' )";
                } else {
                    sql = sql1;
                }

                String sql2 = sql;
                c = db.getRawSql(sql2, new String[]{StrUtil.nullToStr(departData.MaterTypeID)});
                List<BasMaterielData> data = BasMaterielData.getListData(c, 1);
                mListContentData.addAll(data);

            } else {
                if(zjgmContentData != null && zjgmContentData.size() > 0){
                    for(BasMaterielData bean : zjgmContentData){
                        mListContentData.add(bean);
                    }
                }
            }

            if(recentDatas != null && recentDatas.size() > 0){
                for(int i=0;i<recentDatas.size();i++){
                    BasMaterielData basMaterielData = recentDatas.get(i);
                    for(int j=0;j<mListContentData.size();j++){
                        BasMaterielData mater = mListContentData.get(j);
                        // In these modes every visited entry gets LineType 58, whatever its
                        // category.
                        mater.LineType = 58;
                        if(mater.MaterID.equals(basMaterielData.MaterID)){
                            mater.SalePrice = basMaterielData.SalePrice;
                            BigDecimal bd1 = StrUtil.formatBigDecimal(mater.SalePrice,"0.000000");
                            BigDecimal bd2 = StrUtil.formatBigDecimal(mater.ConFactor,"0.00");
                            mater.SmallPrice = mater.ConFactor <= 0 ? mater.SalePrice : StrUtil.formatDouble(bd1.divide(bd2,6, BigDecimal.ROUND_HALF_UP),"0.000000");
                            if(spList.size() > 0){
                                for(BasMaterielData sp : spList){
                                    if(sp.MaterID.equals(mater.MaterID)){
                                        if(!(sp.IsPLANOrder == 1)){
                                            sp.SalePrice = mater.SalePrice;
                                            sp.SmallPrice = mater.SmallPrice;
                                            sp.LineType = mater.LineType;
                                        }

                                    }
                                }
                            }
                            break;
                        }
                        mListContentData.set(j,mater);
                    }
                }
            }
        }else if (txtTop == 101 || txtTop == 102) {
            if (mListMenuData.size() > 0) {
                sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
                String sql1 = sql;
                BasMaterTypeData departData = mListMenuData.get(SELECTPOSITION_MENU);
                String key1 = tvKey.getText().toString().replace("'", "''");

                if (key1 != null && key1.length() > 0) {
                    sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22) and ( MaterName like '%"
                            + key1 + "%' or MaterCode like '%" + key1 + "%' or PinyinCode like '%" + key1 + "%' )";
                } else {
                    sql = sql1;
                }

                c = db.getRawSql(sql, new String[]{StrUtil.nullToStr(departData.MaterTypeID)});

                List<BasMaterielData> data = BasMaterielData.getListData(c, 2);

                mListContentData.addAll(data);
            } else {
                for (BasMaterielData bean : zjcgData) {
                    mListContentData.add(bean);
                }
            }

            if(recentDatas != null && recentDatas.size() > 0){
                for(int i=0;i<recentDatas.size();i++){
                    BasMaterielData basMaterielData = recentDatas.get(i);
                    for(int j=0;j<mListContentData.size();j++){
                        BasMaterielData mater = mListContentData.get(j);
                        if(mater.MaterID.equals(basMaterielData.MaterID)){
                            // In these modes the recent price is used as both purchase and sale
                            // price. SmallPriceByCg and SmallPrice both become PurchPrice divided
                            // by ConFactor, with the same fallback when ConFactor is 0 or less.
                            mater.PurchPrice = basMaterielData.SalePrice;
                            mater.SalePrice = basMaterielData.SalePrice;
                            BigDecimal bd1 = StrUtil.formatBigDecimal(mater.PurchPrice,"0.000000");
                            BigDecimal bd2 = StrUtil.formatBigDecimal(mater.ConFactor,"0.00");
                            mater.SmallPriceByCg = mater.ConFactor <= 0 ? mater.PurchPrice : StrUtil.formatDouble(bd1.divide(bd2,6, BigDecimal.ROUND_HALF_UP),"0.000000");
                            mater.SmallPrice = mater.ConFactor <= 0 ? mater.PurchPrice : StrUtil.formatDouble(bd1.divide(bd2,6, BigDecimal.ROUND_HALF_UP),"0.000000");
                            mListContentData.set(j,mater);
                            break;
                        }

                    }
                }
            }


        }
        else if (txtTop == 103 || txtTop == 301) {
            if (mListMenuData.size() > 0) {

                BasMaterTypeData departData = mListMenuData.get(SELECTPOSITION_MENU);

                String sql2 = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
                String key1 = tvKey.getText().toString().replace("'", "''");
                if (key1 != null && key1.length() > 0) {
                    sql2 = sql2 + " and ( MaterName like '%" + key1 + "%' or MaterCode like '%" + key1 + "%'  or PinyinCode like '%" + key1 + "%' )";

                }

                c = db.getRawSql(sql2, new String[]{StrUtil.nullToStr(departData.MaterTypeID)});

                List<BasMaterielData> data = BasMaterielData.getListData(c);

                mListContentData.addAll(data);
            }
        }
        else if (txtTop == 201 || txtTop == 202) {
            if (mListMenuData.size() > 0) {
                BasMaterTypeData departData = mListMenuData.get(SELECTPOSITION_MENU);

                String sql2 = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
                // These modes reuse the escaped keyword read at the top of the method rather than
                // reading the search box again.
                if (key != null && key.length() > 0) {
                    sql2 = sql2 + " and ( MaterName like '%" + key + "%' or MaterCode like '%" + key + "%' or PinyinCode like '%" + key + "%' )";
                }

                c = db.getRawSql(sql2, new String[]{StrUtil.nullToStr(departData.MaterTypeID)});

                List<BasMaterielData> data = BasMaterielData.getListData(c, 1);

                mListContentData.addAll(data);
            }
        }

        // The empty placeholder is shown whenever no product survives the queries and filters,
        // including for modes that add nothing.
        if(mListContentData.size() == 0){
            empty_view.setVisibility(View.VISIBLE);
            ImageView ivEmpty = (ImageView) empty_view.findViewById(R.id.ivEmpty);
            ivEmpty.setImageResource(R.drawable.wushangping);
        }else{
            empty_view.setVisibility(View.GONE);
        }

        // The adapter receives the same list instance this method clears and refills.
        contentAdapt.setDatas(mListContentData);
    }

}
