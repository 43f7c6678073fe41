package com.miterex.dms.ui.activity.shop.v2;

import android.database.Cursor;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseCustGroup;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.model.sjdd.MaterStockData;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.adapt.base.ViewHolder;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Goods selection screen. Prices are resolved per customer from locally cached policy tables that
 * dealInitData refreshes.
 */
public class ShopSelectV2Activity extends HzBaseActivity {
    
    /**
     * Category list; index 0 holds the synthetic recommended entry when recent purchases were
     * found.
     */
    private List<BasMaterTypeData> mListClassData;
    //进入方式，决定价格类型与是否刷新价格策略
    public int txtTop = 1;
    //用户的编号
    private String CustomerID;
    //用户的客户类型
    private String CustTypeID;
    //用户是否能查看价格
    private boolean IsShowPrice;

    //近期购买的商品
    private List<BasMaterielData> recentDatas;
    //近期购买商品对应的商品数据
    private List<BasMaterielData> zjgmContentData = null;
    //记录的近期购买商品信息
    private LinkedHashMap<String, BasMaterielData> recentMap;

    /**
     * Handles the init response. Three result flags are checked in turn, and each failure toasts
     * its own message. On success, the local customer-group, discount and price-policy tables are
     * replaced with the server rows, and recent purchases are resolved against Bas_Materiel.
     */
    private void dealInitData(DataResult dataResult){
        if(dataResult.isResult()){
            Gson gson =new Gson();
            BaseResModel<MaterStockData> mResModel = gson.fromJson(dataResult.getDataStr(),
                    new TypeToken<BaseResModel<MaterStockData>>(){}.getType());
            if(dataResult.isResult2()){
                if(mResModel.isResult()){
                    DBUtil dbUser= TrSetData.getDbUser();
                    // Each table is emptied before loading, so only this response's rows remain,
                    // even when the list is null or empty.
                    dbUser.execSQL("delete from Down_bas_custgroup");
                    dbUser.beginTransaction();
                    String sqlStr;
                    String[] strParas;
                    List<BaseCustGroup> tList=mResModel.getData().getDown_bas_custgroup_customerid();
                    if(tList!=null && tList.size()>0){
                        sqlStr=DBUtil.getInsertSQL("Down_bas_custgroup", new String[]{"custgroupid", "customerid"});
                        BaseCustGroup mBaseCustGroup;
                        for(int i=0;i<tList.size();i++){
                            mBaseCustGroup=tList.get(i);
                            strParas=new String[]{StrUtil.nullToStr(mBaseCustGroup.custgroupid),StrUtil.nullToStr(mBaseCustGroup.customerid)};
                            dbUser.execSQL(sqlStr,strParas);
                        }
                    }

                    dbUser.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                    List<BaseDiscountPolicy> tList2=mResModel.getData().getPr_GetSalesDiscountForCustMater_App();
                    if(tList2!=null && tList2.size()>0){
                        sqlStr=DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", new String[]{"CustomerID", "MaterID", "discountid", "Amount", "rebatemode",
                                "rebatevalue", "discounttype", "UnitType", "ConFactor", "sequence", "minsalesprice"});
                        BaseDiscountPolicy mBaseDiscountPolicy;
                        for(int i=0;i<tList2.size();i++){
                            mBaseDiscountPolicy=tList2.get(i);
                            strParas=new String[]{StrUtil.nullToStr(mBaseDiscountPolicy.CustomerID),StrUtil.nullToStr(mBaseDiscountPolicy.MaterID),
                                    StrUtil.nullToStr(mBaseDiscountPolicy.discountid),StrUtil.nullToStr(mBaseDiscountPolicy.Amount),
                                    StrUtil.nullToStr(mBaseDiscountPolicy.rebatemode),StrUtil.nullToStr(mBaseDiscountPolicy.rebatevalue),
                                    StrUtil.nullToStr(mBaseDiscountPolicy.discounttype),StrUtil.nullToStr(mBaseDiscountPolicy.UnitType),
                                    StrUtil.nullToStr(mBaseDiscountPolicy.ConFactor),StrUtil.nullToStr(mBaseDiscountPolicy.sequence),StrUtil.nullToStr(mBaseDiscountPolicy.minsalesprice)};
                            dbUser.execSQL(sqlStr,strParas);
                        }
                    }

                    if(this.txtTop==1){
                        recentDatas=mResModel.getData().getBas_CustMateriel_ByMonth();
                    }else{
                        recentDatas=mResModel.getData().getBas_CustMateriel_ByMonth();
                    }
                    long startTime = System.currentTimeMillis();
                    List<BasePricePolicy> tList3=mResModel.getData().getBas_Customer_Mater_PricePolicy_Online();
                    // The insert statement is built even when no policy rows arrive, so the table
                    // always ends up holding only this response's rows.
                    dbUser.execSQL("delete from Bas_Customer_Mater_PricePolicy");
                    sqlStr=DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy",BasePricePolicy.getInertField());
                    if(tList3!=null && tList3.size()>0){
                        BasePricePolicy mPricePolicy;
                        for(int i=0;i<tList3.size();i++) {
                            mPricePolicy=tList3.get(i);
                            dbUser.execSQL(sqlStr,BasePricePolicy.getInertFieldValue(mPricePolicy));
                        }
                    }
                    dbUser.endTransaction();
                    // By default only sales categories 11, 22 and 71 qualify. With a customer
                    // type, the customer-specific material query also restricts type and ID. If
                    // that query returns no rows, the default stays.
                    String sqlStr0="select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)";
                    if(CustTypeID!=null){
                        sqlStr=getMaterSqlByCustInfo();
                        Cursor cursorType=dbUser.getRawSql(sqlStr,null);
                        if(cursorType!=null) {
                            if(cursorType.getCount()>0){
                                sqlStr0="select a.* from Bas_Materiel a join ("+sqlStr+") b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid and a.MaterID=?";
                            }
                            cursorType.close();
                        }else sqlStr0=null;
                    }
                    zjgmContentData = new ArrayList<>();
                    BasMaterielData mGoodsData;
                    Cursor cursor;
                    //同时处理近期购买商品
                    if (recentDatas != null) {
                        recentMap = new LinkedHashMap<>();
                        for (BasMaterielData tt : recentDatas) {
                            // Only entries flagged IsZuiJin == 1 are looked up. Materials not
                            // found by sqlStr0 are dropped, and only the first matching row is
                            // used.
                            if (tt.IsZuiJin == 1) {
                                strParas = new String[]{tt.MaterID};
                                cursor = dbUser.getRawSql(sqlStr0, strParas);
                                if (cursor != null) {
                                    if (cursor.getCount() > 0) {
                                        cursor.moveToFirst();
                                        mGoodsData = BasMaterielData.getData(cursor, 1);
                                        zjgmContentData.add(mGoodsData);
                                        // Keyed by MaterID in insertion order. A repeated MaterID
                                        // replaces the map entry, while zjgmContentData keeps both
                                        // copies.
                                        recentMap.put(mGoodsData.MaterID, mGoodsData);
                                    }
                                    cursor.close();
                                }
                            }
                        }
                    }
                    // Elapsed milliseconds for the price-policy load plus the recent-purchase
                    // lookups.
                    Log.i("ok","用时1："+(System.currentTimeMillis()-startTime));
                    //有近期购买商品时添加推荐分类
                    if (zjgmContentData != null) {
                        if (zjgmContentData.size() > 0) {
                            BasMaterTypeData mMaterTypeData = new BasMaterTypeData();
                            // The empty MaterTypeID marks this synthetic recommended category. It
                            // is inserted at index 0 so it lists first, which requires
                            // mListClassData to be non-null here.
                            mMaterTypeData.MaterTypeID = "";
                            mMaterTypeData.MaterTypeName = "推荐";
                            mListClassData.add(0, mMaterTypeData);
                        }
                    }
                }else{
                    DialogUtil.showToast(mResModel.getErrorMsg());
                }
            }else{
                DialogUtil.showToast(dataResult.getInfo());
            }
        }else{
            DialogUtil.showToast(dataResult.getInfo());
        }
    }

    /**
     * Fills display fields on prefilled bill lines from Bas_Materiel (the list type 21) and
     * attaches each line's spec rows, both looked up through one shared ID list.
     */
    private void initPrefillData(List<PrebillLine> prebillLines){
        LinkedHashMap<String,PrebillLine> fillLineMap=new LinkedHashMap<>();
        String matStr="";
        for(int i=0;i<prebillLines.size();i++){
            if (i > 0) matStr += ",";
            // Builds a quoted, comma-separated ID list for an IN clause, doubling single quotes so
            // each ID stays one SQL literal. For example, ids A1 and O'K give 'A1','O''K'. An
            // empty list gives an empty string.
            matStr += "'"+String.valueOf(prebillLines.get(i).materid).replace("'", "''")+"'";
        }
        List<BasMaterielData> tList=BasMaterielData.getListBasMaterielByArrStr(matStr,21);
        for(PrebillLine mrb:prebillLines){
            for(BasMaterielData mm:tList){
                // Only the first matching material is copied. Lines with no match keep their
                // existing fields.
                if(mm.MaterID.equals(mrb.materid)){
                    mrb.MaterCode=mm.MaterCode;
                    mrb.MaterName=mm.MaterName;
                    mrb.ThumbnailMaterPhotoURL=mm.ThumbnailMaterPhotoURL;
                    mrb.ConFactor=mm.ConFactor;
                    // UnitType 1 shows the basic unit name; any other value shows the smallest
                    // unit name.
                    mrb.UomCode=mrb.UnitType==1?mm.BasicUnitName:mm.SmallestUnitName;
                    mrb.BasicUnitName=mm.BasicUnitName;
                    mrb.allDgDiscount=mm.allDgDiscount;
                    mrb.EnableAttribute=mm.EnableAttribute;
                    mrb.isMgmtBatch=mm.isMgmtBatch;
                    mrb.ShelflifeType=mm.ShelflifeType;
                    mrb.Shelflife=mm.Shelflife;
                    break;
                }
            }
        }
        List<ShopNorm> tList2=ShopNorm.getListNormByArrStr(matStr);
        List<ShopNorm> tList3;
        for(PrebillLine mr:prebillLines){
            // Every line gets its own list, empty when no spec rows match, so AttList is set on
            // every line.
            tList3=new ArrayList<>();
            for(ShopNorm sn:tList2){
                if(sn.PMaterID.equals(mr.materid))
                    tList3.add(sn);
            }
            mr.AttList=tList3;
        }
    }

    /**
     * 更新用户实时单价
     */

    private void freshPricePolicy(BasMaterielData ss,int position){
        ss.Pricepolicy="";
        // Modes 201 and 202, planned-order items and items the user modified keep their current
        // price. Pricepolicy is still reset first.
        if(txtTop!=201 && txtTop!=202 && ss.IsPLANOrder!=1 && !ss.isModify){
            DBUtil dbUser= TrSetData.getDbUser();
            //获取客户价位策略
            String sqlStr="select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=?";
            // Entry modes 1 and 4 read price type 1 plus the shared type 0; every other mode reads
            // type 2 plus 0. Rows are ordered by ascending MaxAmount, then pricetype, then
            // CreateTimeStamp compared as an integer.
            sqlStr+=" and MaterID=? and pricetype in("+(txtTop==1||txtTop==4?"1,0":"2,0")+") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            Cursor resultCursor=dbUser.getRawSql(sqlStr,new String[]{String.valueOf(CustomerID),String.valueOf(ss.MaterID)});

            //获取客户组价位策略
            String sqlStr3="select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on ";
            sqlStr3+="a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=?";
            sqlStr3+=" and a.MaterID=? and a.pricetype in("+(txtTop==1||txtTop==4?"1,0":"2,0")+") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
            Cursor resultCursor4=dbUser.getRawSql(sqlStr3,new String[]{String.valueOf(CustomerID),String.valueOf(ss.MaterID)});

            //获取客户类别价位策略
            sqlStr="select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=?";
            sqlStr+=" and MaterID=? and pricetype in("+(txtTop==1||txtTop==4?"1,0":"2,0")+") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            Cursor resultCursor2=dbUser.getRawSql(sqlStr,new String[]{String.valueOf(CustTypeID),String.valueOf(ss.MaterID)});

            //获取商品价位策略
            sqlStr="select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0";
            sqlStr+=" and MaterID=? and pricetype in("+(txtTop==1||txtTop==4?"1,0":"2,0")+") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            Cursor resultCursor3=dbUser.getRawSql(sqlStr,new String[]{String.valueOf(ss.MaterID)});

            // All four tiers are queried up front, but only the first tier with rows is used:
            // customer (custobjecttype 3), then customer group (2), then customer type (1), then
            // material-wide (0). Any cursor not consumed here is closed below.
            if (resultCursor != null && resultCursor.getCount() > 0) {
                getOptimalPricePolicy(BasePricePolicy.getListData(resultCursor),ss,position);
                resultCursor.close();
            } else if (resultCursor4 != null && resultCursor4.getCount() > 0) {
                getOptimalPricePolicy(BasePricePolicy.getListData(resultCursor4),ss,position);
                resultCursor4.close();
            } else if (resultCursor2 != null && resultCursor2.getCount() > 0) {
                getOptimalPricePolicy(BasePricePolicy.getListData(resultCursor2),ss,position);
                resultCursor2.close();
            } else if (resultCursor3 != null && resultCursor3.getCount() > 0) {
                getOptimalPricePolicy(BasePricePolicy.getListData(resultCursor3),ss,position);
                resultCursor3.close();
            } else {
                // With no policy in any tier, the sale price becomes the offer price, unless the
                // item is being edited or was modified.
                if(!ss.isEditMater && !ss.isModify)
                    ss.yhPrice = ss.SalePrice;
            }
            // The isClosed checks let the winning cursor, already closed above, be skipped while
            // the unused ones are still released.
            if(resultCursor3!=null && !resultCursor3.isClosed()) resultCursor3.close();
            if(resultCursor2!=null && !resultCursor2.isClosed()) resultCursor2.close();
            if(resultCursor4!=null && !resultCursor4.isClosed()) resultCursor4.close();
            if(resultCursor!=null && !resultCursor.isClosed()) resultCursor.close();
        }
    }
    //综合价格策略
    private void freshPricePolicy(BasMaterielData ss,int position, ViewHolder holder){
        ss.Pricepolicy="";
        if(ss.IsPLANOrder!=1 && !ss.isModify) {
            // These entry modes leave the price untouched, but Pricepolicy has already been
            // cleared above.
            if(txtTop==103 || txtTop==104 || txtTop == 201 || txtTop == 202 || txtTop == 301) {
                return;
            }
            DBUtil dbUser = TrSetData.getDbUser();
            //依次取客户、客户组、客户类别、全局的价位策略
            String sqlStr = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=?";
            sqlStr += " and MaterID=? and pricetype in(" + (txtTop == 1 || txtTop == 4 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            Cursor resultCursor = dbUser.getRawSql(sqlStr, new String[]{String.valueOf(CustomerID), String.valueOf(ss.MaterID)});
            //获取客户组价位策略
            String sqlStr3 = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on ";
            sqlStr3 += "a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=?";
            sqlStr3 += " and a.MaterID=? and a.pricetype in(" + (txtTop == 1 || txtTop == 4 ? "1,0" : "2,0") + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
            Cursor resultCursor4 = dbUser.getRawSql(sqlStr3, new String[]{String.valueOf(CustomerID), String.valueOf(ss.MaterID)});

            //获取客户类别价位策略
            sqlStr = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=?";
            sqlStr += " and MaterID=? and pricetype in(" + (txtTop == 1 || txtTop == 4 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            Cursor resultCursor2 = dbUser.getRawSql(sqlStr, new String[]{String.valueOf(CustTypeID), String.valueOf(ss.MaterID)});

            //获取商品价位策略
            sqlStr = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0";
            sqlStr += " and MaterID=? and pricetype in(" + (txtTop == 1 || txtTop == 4 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            Cursor resultCursor3 = dbUser.getRawSql(sqlStr, new String[]{String.valueOf(ss.MaterID)});

            // Same tier priority as the one-argument overload: customer, then group, then customer
            // type, then material-wide. Only the first tier that has rows reaches
            // getOptimalPricePolicy.
            if (resultCursor != null && resultCursor.getCount() > 0) {
                getOptimalPricePolicy(BasePricePolicy.getListData(resultCursor), ss, position,holder);
                resultCursor.close();
            } else if (resultCursor4 != null && resultCursor4.getCount() > 0) {
                getOptimalPricePolicy(BasePricePolicy.getListData(resultCursor4), ss, position,holder);
                resultCursor4.close();
            } else if (resultCursor2 != null && resultCursor2.getCount() > 0) {
                getOptimalPricePolicy(BasePricePolicy.getListData(resultCursor2), ss, position,holder);
                resultCursor2.close();
            } else if (resultCursor3 != null && resultCursor3.getCount() > 0) {
                getOptimalPricePolicy(BasePricePolicy.getListData(resultCursor3), ss, position,holder);
                resultCursor3.close();
            } else {
                if (!ss.isEditMater && !ss.isModify)
                    ss.yhPrice = ss.SalePrice;
                // An edited item with an offer price shows that price as its popup price.
                if (ss.isEditMater && ss.yhPrice != null) {
                    ss.popPrice = ss.yhPrice;
                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(ss.yhPrice, "#,##0.00"));
                } else {
                    // Fallback display price: a modified item keeps yhPrice; otherwise isSmall ==
                    // 1 uses SmallPrice, else SalePrice. For example, 1234.5 is shown as
                    // "¥1,234.50".
                    ss.popPrice = ss.isModify ? ss.yhPrice : (ss.isSmall == 1 ? ss.SmallPrice : ss.SalePrice);
                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(ss.isModify ? ss.yhPrice : (ss.isSmall == 1 ? ss.SmallPrice : ss.SalePrice), "#,##0.00"));
                }
                if (IsShowPrice) {
                    holder.setVisible(R.id.tvCurrPrice, true);
                } else holder.setVisible(R.id.tvCurrPrice, false);
            }
            if (resultCursor3 != null && !resultCursor3.isClosed()) resultCursor3.close();
            if (resultCursor2 != null && !resultCursor2.isClosed()) resultCursor2.close();
            if (resultCursor4 != null && !resultCursor4.isClosed()) resultCursor4.close();
            if (resultCursor != null && !resultCursor.isClosed()) resultCursor.close();
        }
    }
}
