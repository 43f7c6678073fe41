package com.miterex.dms.ui.activity.shop.v2;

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

public class ShopSelectV2Activity extends HzBaseActivity {
    private VerticalDrawerLayout drawerLayout;
    private CommonAdapter contentAdapt;
    private View empty_view;
    public int txtTop = 1;
    private LinearLayout llFilter;
    private boolean isShowHasBoxNum;//未起售商品仅显示有库存的 标记
    /*最近采购*/
    private List<BasMaterielData> recentDatas;  //从后台取出来的最近商品的集合 如果不为空 集合需要把价格计算好并显示在界面上

    //搜索框
    private TextView tvKey;
    private String CustTypeID;

    /*选中状态*/
    private int SELECTPOSITION_SUBCLASS = 0;
    private int SELECTPOSITION_MENU = 0;

    /*主类数据*/
    private List<BasMaterTypeData> mListClassData;
    private List<BasMaterTypeData> mListMenuData;

    /*内容区域数据List*/
    private List<BasMaterielData> mListContentData;

    /*站点新订自动库存数据*/
    private List<BasMaterielData> zjgmContentData = null;

    /*站点采购数据*/
    private List<BasMaterielData> zjcgData;


    private List<BasMaterielData> spList = new ArrayList<>();
    /**
     * Its values drive the stock rows and Attributes in mode 4.
     */
    private HashMap<String, TMSCarLoadStock> stockMap = new HashMap<>();

    /**
     * Keyed by MaterID; mode 1 reads case and single-unit counts from it.
     */
    private LinkedHashMap<String, BasMaterielData> mStockMap;

    private boolean AppCheckInventory;// 商品是否显示库存


    // Rebuilds the list of materials shown for the selected type, applying the menu, customer and recent-item rules.
    private void selTypeLevelTwo() {
        BasMaterTypeData btd = null;
        if (mListClassData != null) {
            // SELECTPOSITION_SUBCLASS must be a valid index into mListClassData.
            btd = mListClassData.get(SELECTPOSITION_SUBCLASS);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer();
        }
        DBUtil db = TrSetData.getDbUser();
        //点击物料分类重新加载商品内容
        mListContentData.clear();
        // Each single quote is doubled so the keyword can sit inside a quoted SQL literal. For
        // example, a'b becomes a''b.
        String keywords = tvKey.getText().toString().replace("'", "''");
        String sql = "select * from Bas_Materiel where SalesCategoryID in(11,22,71) and MaterTypeID=?";

        // txtTop selects the mode: 1/2, 4/5, 101/102, 103/104/301, 7/8/9/29 and 201/202. Any other
        // value leaves the list empty.
        if (txtTop == 1 || txtTop == 2) {
            if (mListMenuData.size() > 0) { //左侧有子类时  从可售品类里查出含有该二级分类的品类
                BasMaterTypeData data = mListMenuData.get(SELECTPOSITION_MENU);
                String appendStr = tvKey.getText().toString().replace("'", "''");
                if(CustTypeID!=null){
                    String cSql = getMaterSqlByCustInfo();
                    Cursor custCs = db.getRawSql(cSql,null);
                    if(custCs!=null){
                        // When the customer-type query returns rows, only materials found in that
                        // result for this type are listed. When it returns none, every sellable
                        // material of the type is listed. Both forms keep a single placeholder,
                        // bound to data.MaterTypeID below.
                        sql = custCs.getCount()>0
                                ? "select a.* from Bas_Materiel a join (select * from ("+cSql+") as tt where MaterTypeID=?) b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid "
                                : "select * from Bas_Materiel where SalesCategoryID in(11,22,71) and MaterTypeID=?";
                        custCs.close();
                    }else{
                        sql = null;
                    }
                }
                if(appendStr!=null&&appendStr.length()>0){
                    sql += " and ( MaterName like '%"+appendStr+"%' or MaterCode like '%"+appendStr+"%' or PinyinCode like '%"+keywords+"%' )";
                }
                // Descending category puts 71 rows first, then 22, then 11.
                sql += " order by SalesCategoryID desc";
                Cursor c = db.getRawSql(sql, new String[]{data.MaterTypeID});
                List<BasMaterielData> datas = BasMaterielData.getListData(c, 1);//含有该二级分类的品类
                if (c != null) {
                    if (!c.isClosed()) {
                        c.close();
                    }
                }
                if (datas != null && datas.size() > 0) {
                    for (int q = 0; q < datas.size(); q++) {
                        BasMaterielData md = datas.get(q);
                        md.isProm = checkIsProm(md);//处理促销数据
                        // Stock counts are copied only in mode 1 with inventory display on. The
                        // lookup key is the MaterID string, with null turned into a string first.
                        if (txtTop == 1 && AppCheckInventory) { //显示库存
                            BasMaterielData stockData = mStockMap.get(StrUtil.nullToStr(md.MaterID));
                            if (stockData != null) {
                                md.BoxNum = stockData.BoxNum;
                                md.BottleNum = stockData.BottleNum;
                            }
                        }
                    }
                }
                mListContentData.addAll(datas);
            } else if (btd == null || TextUtils.isEmpty(btd.MaterTypeID)) {
                /*站点新订自动库存数据*/
                if (zjgmContentData != null && zjgmContentData.size() > 0) {
                    // With no submenu and no type selected, the station's auto-stock rows are
                    // shown. Their promotion flag is recomputed on the shared objects.
                    for (BasMaterielData md : zjgmContentData) {
                        md.isProm = checkIsProm(md);//处理促销数据
                        mListContentData.add(md);
                    }
                }
            }
            //仅显示有库存的商品（不含SalesCategoryID为71的）
            if (llFilter.getVisibility() == View.VISIBLE && isShowHasBoxNum) {
                Iterator<BasMaterielData> iterator = mListContentData.iterator();
                while (iterator.hasNext()) {
                    BasMaterielData md = iterator.next();
                    if (md.BoxNum == 0 && md.BottleNum == 0 && md.SalesCategoryID != 71) {
                        iterator.remove();
                    }
                }
            }
            if (recentDatas != null && recentDatas.size() > 0) { //判断这个常用商品里是否有及时后台返回回来的最近采购的价格
                for (int r = 0; r < recentDatas.size(); r++) {
                    BasMaterielData recentData = recentDatas.get(r);
                    for (int q = 0; q < mListContentData.size(); q++) {
                        BasMaterielData md = mListContentData.get(q);
                        if (md.SalesCategoryID == 71) {
                            // LineType 17 marks category 71 rows and 11 all others. It is assigned
                            // on every row the scan passes before it reaches the match.
                            md.LineType = 17;
                        } else {
                            md.LineType = 11;
                        }
                        if (!md.MaterID.equals(recentData.MaterID)) {
                            mListContentData.set(q, md);
                            continue;
                        }
                        md.SalePrice = recentData.SalePrice;
                        BigDecimal bigPrice = StrUtil.formatBigDecimal(md.SalePrice, "0.000000");
                        BigDecimal small = StrUtil.formatBigDecimal(md.ConFactor, "0.00");
                        // Unit price is the case price divided by ConFactor, rounded half-up to 6
                        // places; ConFactor is first rounded to 2 places. For example, SalePrice
                        // 60 with ConFactor 24 gives 2.500000. When ConFactor is zero or negative
                        // the unit price equals SalePrice, so the division never runs.
                        md.SmallPrice = md.ConFactor.doubleValue() <= 0 ? md.SalePrice.doubleValue() : StrUtil.formatDouble(bigPrice.divide(small, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
                        if (spList.size() > 0) {
                            for (BasMaterielData d : spList) {
                                // Plan-order lines (IsPLANOrder 1) keep their own price. In this
                                // mode only the first other line with the same MaterID is updated,
                                // unlike modes 4/5 and 7/8/9/29, which update every matching line
                                // and also copy LineType.
                                if (d.MaterID.equals(md.MaterID)&&d.IsPLANOrder!=1) { //计划单不更新价格，只更新第一条
                                    d.SalePrice = md.SalePrice;
                                    d.SmallPrice = md.SmallPrice;
                                    break;
                                }
                            }
                        }
                        // Only the first row with this MaterID is repriced for each recent item.
                        // Rows after it are not visited for this item.
                        break;
                    }
                }
            }

        } else if (txtTop == 4 || txtTop == 5) {
            if (mListMenuData.size() > 0) {
                BasMaterTypeData data = mListMenuData.get(SELECTPOSITION_MENU);
                String dzAppendStr = tvKey.getText().toString().replace("'", "''");
                if(txtTop==4){
                    // With ispackup 1 only SalesCategoryID 71 materials of the type are listed.
                    // Otherwise rows come from the van stock map, one per stock entry that exists
                    // in Bas_Materiel for this type.
                    if(data.ispackup==1){
                        String sql2 = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID=71";
                        if(dzAppendStr!=null&&dzAppendStr.length()>0){
                            sql2+=" and ( MaterName like '%"+dzAppendStr+"%' or MaterCode like '%"+dzAppendStr+"%'  or PinyinCode like '%"+dzAppendStr+"%')";
                        }
                        if(CustTypeID!=null){
                            String cSql = getMaterSqlByCustInfo();
                            Cursor custCs = db.getRawSql(cSql,null);
                            if(custCs!=null){
                                if(custCs.getCount()>0){
                                    // The keyword filter sits inside sql2 before wrapping, so its
                                    // placeholder stays the only one. The customer subquery here
                                    // is joined on type and material but not filtered by the
                                    // selected type.
                                    sql2="select a.* from ("+sql2+") a join (select * from ("+cSql+") as tt) b on a.MaterTypeID=b.MaterTypeID where a.MaterID=b.materid ";
                                }
                                custCs.close();
                            }
                        }
                        Cursor c = db.getRawSql(sql2, new String[]{StrUtil.nullToStr(data.MaterTypeID)});
                        List<BasMaterielData> datas = BasMaterielData.getListData(c, 1);
                         if (c != null) {
                            if (!c.isClosed()) {
                                c.close();
                            }
                        }
                        mListContentData.addAll(datas);
                    }else{ //库存商品
                        if (stockMap != null && stockMap.size() > 0) {
                            for (TMSCarLoadStock stock : stockMap.values()) {
                                // One lookup runs per stock entry, and MaterID and type are
                                // written into the text rather than bound.
                                String sql2 = "select * from Bas_Materiel where MaterTypeID=\'"+StrUtil.nullToStr(data.MaterTypeID)+"\' and MaterID=\'"+stock.MaterID+"\' and SalesCategoryID in(11,22,71)";
                                if(dzAppendStr!=null&&dzAppendStr.length()>0){
                                    sql2+=" and ( MaterName like '%"+dzAppendStr+"%' or MaterCode like '%"+dzAppendStr+"%'  or PinyinCode like '%"+dzAppendStr+"%')";
                                }
                                Cursor c = db.getRawSql(sql2, null);
                                if (c != null) {
                                    if (c.getCount() > 0) {
                                        c.moveToFirst();
                                        BasMaterielData md = BasMaterielData.getData(c, 1);
                                        md.isProm = checkIsProm(md);//处理促销数据
                                        // Stock is held in single units and split into whole cases
                                        // and a remainder. For example, StockNum 50 with ConFactor
                                        // 24 gives BoxNum 2 and BottleNum 2; both casts truncate.
                                        double d = stock.StockNum;
                                         Double dc = md.ConFactor;
                                        md.BoxNum = (int) (d / dc);
                                        md.BottleNum = (int) (d % dc);
                                        md.StockNum = stock.StockNum;
                                        md.Attributes = stock.Attributes;
                                        mListContentData.add(md);
                                    }
                                    c.close();
                                }
                            }
                        }
                    }
                }else{
                    // In mode 5, sql still holds the default query from the top of the method
                    // unless the customer query returned rows.
                    if (CustTypeID != null) {  //查询该客户分类所对应的物料数据
                        String cSql = getMaterSqlByCustInfo();
                        Cursor custCs = db.getRawSql(cSql,null);
                        if(custCs!=null){
                            if(custCs.getCount()>0){
                                sql="select a.* from Bas_Materiel a join (select * from ("+cSql+") as tt where MaterTypeID=?) b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid ";
                            }
                            custCs.close();
                        }else{
                            sql = "";
                        }
                    }
                    if(dzAppendStr!=null&&dzAppendStr.length()>0){
                        sql+=" and ( MaterName like '%"+dzAppendStr+"%' or MaterCode like '%"+dzAppendStr+"%'  or PinyinCode like '%"+dzAppendStr+"%')";
                    }
                    sql+=" order by SalesCategoryID desc";
                    Cursor c = db.getRawSql(sql, new String[]{StrUtil.nullToStr(data.MaterTypeID)});
                    if (c != null) {
                        if (c.getCount() > 0) {
                            c.moveToFirst();
                            do {
                                BasMaterielData md = BasMaterielData.getData(c, 1);
                                md.isProm = checkIsProm(md);//处理促销数据
                                mListContentData.add(md);
                            } while (c.moveToNext());
                        }
                        c.close();
                    }
                }
            } else {
                /*站点新订自动库存数据*/
                if (zjgmContentData != null&&zjgmContentData.size() > 0) {
                    for (BasMaterielData md : zjgmContentData) {
                        md.isProm = checkIsProm(md);//处理促销数据
                        mListContentData.add(md);
                    }
                }
            }
            if (recentDatas != null && recentDatas.size() > 0) {
                for (int r = 0; r < recentDatas.size(); r++) {
                    // isSet ends the row scan after the first row that matches this recent item.
                    boolean isSet = false;
                    BasMaterielData recentData = recentDatas.get(r);
                    for (int q = 0; q < mListContentData.size(); q++) {
                        BasMaterielData md = mListContentData.get(q);
                        if (md.SalesCategoryID == 71) {
                            md.LineType = 17;
                        } else {
                            md.LineType = 11;//不管是最近，都需要将其转换为正常销售订单行
                        }
                        if (md.MaterID.equals(recentData.MaterID)) {
                            md.SalePrice = recentData.SalePrice;
                            BigDecimal bigPrice = StrUtil.formatBigDecimal(md.SalePrice, "0.000000");
                            BigDecimal small = StrUtil.formatBigDecimal(md.ConFactor, "0.00");
                            md.SmallPrice = md.ConFactor.doubleValue() <= 0 ? md.SalePrice.doubleValue() : StrUtil.formatDouble(bigPrice.divide(small, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
                            if (spList.size() > 0) {
                                for (BasMaterielData d : spList) {
                                    if (d.MaterID.equals(md.MaterID)&&d.IsPLANOrder!=1) { //计划单不更新价格
                                        //store the price
                                        d.SalePrice = md.SalePrice;
                                        d.SmallPrice = md.SmallPrice;
                                        d.LineType = md.LineType;
                                    }
                                }
                            }
                            isSet = true;
                        } else if (txtTop == 4) {
                            if (stockMap != null && stockMap.size() > 0) {
                                for (TMSCarLoadStock stock : stockMap.values()) {
                                    if(stock.MaterID.equals(md.MaterID)){
                                        md.Attributes = stock.Attributes;
                                    }
                                }
                            }
                        }
                        mListContentData.set(q, md);
                        if (isSet) {
                            break;
                        }
                    }
                }
            }
        } else if (txtTop == 101 || txtTop == 102) {
            if (mListMenuData.size() > 0) { //左侧有子类时  从可售品类里查出含有该二级分类的品类
                BasMaterTypeData data = mListMenuData.get(SELECTPOSITION_MENU);
                String sql2 = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
                if(keywords!=null&&keywords.length()>0){
                    sql2 += " and ( MaterName like '%"+keywords+"%' or MaterCode like '%"+keywords+"%' or PinyinCode like '%"+keywords+"%' )";
                }
                Cursor c = db.getRawSql(sql2, new String[]{StrUtil.nullToStr(data.MaterTypeID)});
                List<BasMaterielData> datas = BasMaterielData.getListData(c, 2);//含有该二级分类的品类
                mListContentData.addAll(datas);
            } else {  //左侧没有子类时 加上"最近采购"商品
                for (BasMaterielData d : zjcgData) {
                    mListContentData.add(d);
                }
            }
            if (recentDatas != null && recentDatas.size() > 0) { //判断这个常用商品里是否有及时后台返回回来的最近采购的价格
                for (int r = 0; r < recentDatas.size(); r++) {
                    BasMaterielData recentData = recentDatas.get(r);
                    for (int q = 0; q < mListContentData.size(); q++) {
                        BasMaterielData md = mListContentData.get(q);
                        if (md.MaterID.equals(recentData.MaterID)) {
                            // Purchase modes take the recent price as both PurchPrice and
                            // SalePrice and derive both unit prices the same way.
                            md.PurchPrice = recentData.SalePrice;
                            md.SalePrice = recentData.SalePrice;
                            BigDecimal bigPrice = StrUtil.formatBigDecimal(md.PurchPrice, "0.000000");
                            BigDecimal small = StrUtil.formatBigDecimal(md.ConFactor, "0.00");
                            md.SmallPriceByCg = md.ConFactor.doubleValue() <= 0 ? md.PurchPrice.doubleValue() : StrUtil.formatDouble(bigPrice.divide(small, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
                            md.SmallPrice = md.ConFactor.doubleValue() <= 0 ? md.PurchPrice.doubleValue() : StrUtil.formatDouble(bigPrice.divide(small, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
                            mListContentData.set(q, md);
                            break;
                        }
                    }
                }
            }
        } else if (txtTop == 103 || txtTop == 104 || txtTop == 301) {
            if (mListMenuData.size() > 0) { //左侧有子类时  从可售品类里查出含有该二级分类的品类
                BasMaterTypeData data = mListMenuData.get(SELECTPOSITION_MENU);
                String sql2 = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
                if(keywords!=null&&keywords.length()>0){
                    sql2 += " and ( MaterName like '%"+keywords+"%' or MaterCode like '%"+keywords+"%'  or PinyinCode like '%"+keywords+"%' )";
                }
                Cursor c = db.getRawSql(sql2, new String[]{StrUtil.nullToStr(data.MaterTypeID)});
                List<BasMaterielData> datas = BasMaterielData.getListData(c);//含有该二级分类的品类
                mListContentData.addAll(datas);
            }
        } else if (txtTop == 7||txtTop == 8||txtTop == 9||txtTop == 29) {
            if (mListMenuData.size() > 0) { //左侧有子类时  从可售品类里查出含有该二级分类的品类
                BasMaterTypeData data = mListMenuData.get(SELECTPOSITION_MENU);
                String sql2 = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(";
                String salesC;
                // Modes 9 and 29 list SalesCategoryID 31; modes 7 and 8 list 21 and 22.
                if(txtTop==9||txtTop==29){
                    salesC="31";
                }else{
                    salesC="21,22";
                }
                sql2+=salesC+")";
                if(keywords!=null&&keywords.length()>0){
                    sql2 += " and ( MaterName like '%"+keywords+"%' or MaterCode like '%"+keywords+"%'  or PinyinCode like '%"+keywords+"%' )";
                }

                Cursor c = db.getRawSql(sql2, new String[]{StrUtil.nullToStr(data.MaterTypeID)});
                List<BasMaterielData> datas = BasMaterielData.getListData(c, 1);//含有该二级分类的品类
                mListContentData.addAll(datas);
            } else {  //左侧没有子类时 加上站点新订自动库存数据
                if (zjgmContentData != null && zjgmContentData.size() > 0) {
                    for (BasMaterielData md : zjgmContentData) {
                        mListContentData.add(md);
                    }
                }
            }
            if (recentDatas != null && recentDatas.size() > 0) { //判断这个常用商品里是否有及时后台返回回来的最近采购的价格
                for (int r = 0; r < recentDatas.size(); r++) {
                    BasMaterielData recentData = recentDatas.get(r);
                    for (int q = 0; q < mListContentData.size(); q++) {
                        BasMaterielData md = mListContentData.get(q);
                        // Every row scanned in these modes becomes LineType 58.
                        md.LineType = 58;
                        if (md.MaterID.equals(recentData.MaterID)) {
                            md.SalePrice = recentData.SalePrice;
                            BigDecimal bigPrice = StrUtil.formatBigDecimal(md.SalePrice, "0.000000");
                            BigDecimal small = StrUtil.formatBigDecimal(md.ConFactor, "0.00");
                            md.SmallPrice = md.ConFactor.doubleValue() <= 0 ? md.SalePrice.doubleValue() : StrUtil.formatDouble(bigPrice.divide(small, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
                            if (spList.size() > 0) {   //已加入需求单
                                for (BasMaterielData d : spList) {
                                    if (d.MaterID.equals(md.MaterID)&&d.IsPLANOrder!=1) {
                                        //store the price
                                        d.SalePrice = md.SalePrice;
                                        d.SmallPrice = md.SmallPrice;
                                        d.LineType = md.LineType;
                                    }
                                }
                            }
                            // The row is not set back on a match, but set(q, md) only stores the
                            // same object again, so the changes made above are already in the
                            // list.
                            break;
                        }
                        mListContentData.set(q, md);
                    }
                }
            }
        } else if ((txtTop == 201 || txtTop == 202) && mListMenuData.size() > 0) {
            BasMaterTypeData data = mListMenuData.get(SELECTPOSITION_MENU);
            String sql2 = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
            if(keywords!=null&&keywords.length()>0){
                sql2 += " and ( MaterName like '%"+keywords+"%' or MaterCode like '%"+keywords+"%' or PinyinCode like '%"+keywords+"%' )";
            }
            Cursor c = db.getRawSql(sql2, new String[]{StrUtil.nullToStr(data.MaterTypeID)});
            List<BasMaterielData> datas = BasMaterielData.getListData(c, 1);//含有该二级分类的品类
            mListContentData.addAll(datas);
        }

        // An empty result shows the placeholder view with its image instead of the list.
        if (mListContentData.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            ImageView ivEmpty = empty_view.findViewById(R.id.ivEmpty);
            ivEmpty.setImageResource(R.drawable.wushangping);
        } else {
            empty_view.setVisibility(View.GONE);
        }
        // The adapter receives the same list instance that is cleared on the next reload.
        contentAdapt.setDatas(mListContentData);
    }
}
