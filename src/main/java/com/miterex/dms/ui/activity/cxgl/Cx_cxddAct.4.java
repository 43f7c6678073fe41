package com.miterex.dms.ui.activity.cxgl;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseMaterPromotion;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Cx_cxddAct extends BaseActivity2 {
    private BaseListAdapter<BasMaterielData> contentAdapter;
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<>();

    private int SELECTPOSITION_MENU = 0;

    protected List<BasMaterielData> mListContentData = new ArrayList<>();

    private HashMap<String, TMSCarLoadStock> stockMap = new HashMap<>();// 车上库存

    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();

    private String CustomerID;

    private View empty_view;

    private List<BasMaterielData> recentDatas;

    private List<BasMaterielData> zjgmContentData;// 直接购买物料
    private TextView tvKey;

    private int titleNum;

    /**
     * Rebuilds mListContentData for the selected menu type and the search key, then pushes it to
     * the adapter. With titleNum 1, a type whose ispackup is 1 lists only sales category 71. Any
     * other type under titleNum 1 lists only materials found in stockMap. Other titleNum values
     * list categories 11, 22 and 71. With no menu data, the list is zjgmContentData as is.
     */
    private void selTypeLevelTwo() {

        mListContentData.clear();
        DBUtil db = TrSetData.getDbUser();
        Cursor c = null;
        Cursor cursor = null;

        if (mListMenuData.size() > 0) {
            BasMaterTypeData data1 = mListMenuData.get(SELECTPOSITION_MENU);

            String key = tvKey.getText().toString();
            // the search key is bound as a LIKE parameter
            String like = "%" + key + "%";
            if (titleNum == 1) {
                if (data1.ispackup == 1) {
                    String sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID=71";
                    String[] args = new String[]{StrUtil.nullToStr(data1.MaterTypeID)};
                    // An empty key adds no name, code or pinyin filter, so every material of the
                    // type is listed.
                    if (key != null && key.length() > 0) {
                        sql += " and ( MaterName like ? or MaterCode like ?  or PinyinCode like ?)";
                        args = new String[]{StrUtil.nullToStr(data1.MaterTypeID), like, like, like};
                    }
                    c = db.getRawSql(sql, args);
                    List<BasMaterielData> listdata = BasMaterielData.getListData(c, 1);
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }

                    mListContentData.addAll(listdata);
                } else {
                    // One query runs per stock entry. Rows follow HashMap order, so their order is
                    // not stable, and an empty stockMap yields an empty list.
                    if (stockMap != null && stockMap.size() > 0) {
                        for (TMSCarLoadStock stock : stockMap.values()) {
                            String sql = "select * from Bas_Materiel where MaterTypeID='" + StrUtil.nullToStr(data1.MaterTypeID)
                                    + "' and MaterID='" + stock.MaterID + "' and SalesCategoryID in(11,22,71)";
                            String[] args = null;
                            if (key != null && key.length() > 0) {
                                sql += " and ( MaterName like ? or MaterCode like ?  or PinyinCode like ?)";
                                args = new String[]{like, like, like};
                            }
                            cursor = db.getRawSql(sql, args);
                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    BasMaterielData md = BasMaterielData.getData(cursor, 1);
                                    // 判断是否是有活动的物料
                                    md.isProm = checkIsProm(md);
                                    // Splits loose stock into whole boxes and leftover bottles.
                                    // For example, StockNum 25 with ConFactor 12 gives BoxNum 2
                                    // and BottleNum 1.
                                    md.BoxNum = (int) (stock.StockNum / md.ConFactor);
                                    md.BottleNum = (int) (stock.StockNum % md.ConFactor);
                                    mListContentData.add(md);
                                }
                                cursor.close();
                            }
                        }
                    }
                }

            } else {

                String sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22,71)";
                String[] args = new String[]{StrUtil.nullToStr(data1.MaterTypeID)};
                if (key != null && key.length() > 0) {
                    sql += " and ( MaterName like ? or MaterCode like ?  or PinyinCode like ?)";
                    args = new String[]{StrUtil.nullToStr(data1.MaterTypeID), like, like, like};
                }
                // Descending order puts category 71 rows first, then 22, then 11.
                sql += " order by SalesCategoryID desc";
                c = db.getRawSql(sql, args);
                if (c != null) {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        for (; ; ) {
                            BasMaterielData md = BasMaterielData.getData(c, 1);
                            //判断是否是有活动的物料
                            md.isProm = checkIsProm(md);
                            mListContentData.add(md);
                            if (!c.moveToNext()) {
                                break;
                            }
                        }
                    }
                    c.close();
                }
            }

        } else {
            if (zjgmContentData != null && zjgmContentData.size() > 0) {
                for (BasMaterielData data : zjgmContentData) {
                    data.isProm = checkIsProm(data);
                    mListContentData.add(data);
                }

            }

        }

        // The empty view is decided before the recent-price pass, which only changes prices on
        // rows already listed.
        if (mListContentData.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            ImageView iv_empty = (ImageView) empty_view
                    .findViewById(R.id.ivEmpty);
            iv_empty.setImageResource(R.drawable.wushangping);
        } else {
            empty_view.setVisibility(View.GONE);
        }
        // Each pass over recentDatas re-stamps LineType on every listed row before comparing
        // MaterID. LineType is therefore only set when recentDatas is non-empty, and the mBuyData
        // key below uses the fresh LineType.
        if(recentDatas!=null && recentDatas.size()>0){
            for (int j = 0; j < recentDatas.size(); j++) {
                BasMaterielData md= recentDatas.get(j);
                for(int i=0;i<mListContentData.size();i++){
                    BasMaterielData md2= mListContentData.get(i);
                    if(md2.SalesCategoryID==71){
                        md2.LineType = 17;//标记为封包补货物料
                    }else{
                        md2.LineType = 11;//标记为直接购买物料
                    }
                    if(md2.MaterID.equals(md.MaterID)){
                        md2.SalePrice=md.SalePrice;
                        BigDecimal bigSalePrice=StrUtil.formatBigDecimal(md2.SalePrice, "0.000000");
                        BigDecimal bigConFactor=StrUtil.formatBigDecimal(md2.ConFactor, "0.00");

                        // SmallPrice is the per-bottle price: SalePrice / ConFactor, half-up to 6
                        // places. For example, 10 / 3 gives 3.333333. A ConFactor of zero or less
                        // keeps SalePrice and avoids dividing by zero.
                        md2.SmallPrice= md2.ConFactor.doubleValue()<=0.0?
                                md2.SalePrice.doubleValue():StrUtil.formatDouble(bigSalePrice.divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
                        // mBuyData only matches entries stored under this exact concatenation of
                        // MaterID, LineType, periodpromotionid and perioddetailid.
                        if(mBuyData!=null && mBuyData.containsKey(md2.MaterID+md2.LineType+StrUtil.nullToStr(md2.periodpromotionid)+StrUtil.nullToStr(md2.perioddetailid))){
                            // Entries with IsPLANOrder 1 keep the price they already had.
                            if(mBuyData.get(md2.MaterID+md2.LineType+StrUtil.nullToStr(md2.periodpromotionid)+StrUtil.nullToStr(md2.perioddetailid)).IsPLANOrder!=1){
                                mBuyData.get(md2.MaterID+md2.LineType+StrUtil.nullToStr(md2.periodpromotionid)+StrUtil.nullToStr(md2.perioddetailid)).SalePrice= md2.SalePrice;
                                mBuyData.get(md2.MaterID+md2.LineType+StrUtil.nullToStr(md2.periodpromotionid)+StrUtil.nullToStr(md2.perioddetailid)).SmallPrice= md2.SmallPrice;
                            }
                        }

                        // Only the first listed row with this MaterID takes the recent price.
                        break;
                    }
                }
            }
        }

        contentAdapter.setDatas(mListContentData);

    }
    /**
     * True when a promotion linked to this customer and material has a sales promotion row for the
     * current bill type whose MaterID exists in Bas_Materiel. titleNum 1 maps to "51" and 2 maps
     * to "53".
     */
    private boolean checkIsProm(BasMaterielData md) {
        DBUtil db = TrSetData.getDbUser();
        Cursor cur = db
                .getRawSql(
                        "select * from Bas_Customer_Mater_Promotion where CustomerID='" + CustomerID + "' and MaterID='"
                                + md.MaterID + "'", null);
        List<BaseMaterPromotion> conPromList = BaseMaterPromotion.getListData(cur);
        cur.close();
        boolean isProm = false;
        if (conPromList != null && conPromList.size() > 0) {
            // proms keeps the last non-empty result across the customer's promotions
            List<BaseSalePromotion> proms = null;
            for (int j = 0; j < conPromList.size(); j++) {
                Cursor salePromCur = db
                        .getRawSql(
                                "select * from Bas_Sales_Promotion where billtype_code=? and promotionid='"
                                        + conPromList.get(j).promotionid + "' and sequence='"
                                        + conPromList.get(j).sequence + "'",
                                new String[]{titleNum == 1 ? "51"
                                        : titleNum == 2 ? "53" : ""});

                if (salePromCur != null) {
                    if (salePromCur.getCount() > 0) {
                        salePromCur.moveToFirst();
                        proms = BaseSalePromotion
                                .getListData(salePromCur);
                    }
                    salePromCur.close();
                }

                // After a match, the outer loop keeps querying the remaining promotions. isProm is
                // cleared only by the else branch, which runs while proms is still null or empty.
                if (proms != null && proms.size() > 0) {
                    for (int i = 0; i < proms.size(); i++) {
                        BaseSalePromotion prom = proms.get(i);
                        if (prom != null) {
                            BasMaterielData materData = null;
                            Cursor cursor = db.getRawSql(
                                    "select * from Bas_Materiel where MaterID='"
                                            + prom.MaterID + "'", null);
                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    materData = BasMaterielData.getData(cursor);
                                }
                                cursor.close();
                            }
                            if (materData != null) {
                                isProm = true;
                                // This break leaves only the inner loop over proms.
                                break;
                            }

                        }
                    }
                } else {
                    isProm = false;
                }

            }
        }
        return isProm;
    }

}
