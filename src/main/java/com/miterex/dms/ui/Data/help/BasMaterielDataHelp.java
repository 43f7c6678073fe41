/*
 * Works out packaging add-on rows for an order line from the local Bas_Materiel_packaging and
 * Bas_Materiel tables. freshSaleYpxByBottleAmount calls queryMaterYpxByBottleAmount, which turns
 * each valid packaging row for the line's MaterID into a new BasMaterielData with a rounded-up
 * quantity. It then sums their prices and records in isUseYpx whether any row came back. checkYpx
 * separately reports which of several items have valid packaging rows, and both read through
 * TrSetData.getDbUser().
 */
package com.miterex.dms.ui.Data.help;

import android.database.Cursor;
import android.util.Log;

import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BasMaterielDataHelp implements Serializable {
    /**
     * Each freshSaleYpxByBottleAmount call resets this to false, then sets it to true only if that
     * call produced at least one row.
     */
    public boolean isUseYpx;

    //查询哪些商品配置了有效的原赠品包装，按MaterID返回
    public HashMap<String, BasMaterielData> checkYpx(String marterid) {
        DBUtil db = TrSetData.getDbUser();
        // marterid is placed into IN (...) as is, so it must already be a quoted comma list such
        // as 'A1','B2'. Map values are empty BasMaterielData objects and only the keys carry the
        // result, so repeated MaterID rows collapse to one key. A null cursor returns an empty
        // map.
        String sql = "select * from Bas_Materiel_packaging where MaterID in (" + marterid + ") and isvalid=1";
        Cursor cursor = db.getRawSql(sql, null);
        HashMap<String, BasMaterielData> list = new HashMap<String, BasMaterielData>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BasMaterielData data = new BasMaterielData();
                list.put(cursor.getString(cursor.getColumnIndex("MaterID")), data);
            }
            cursor.close();
        }
        return list;
    }

    public double freshSaleYpxByBottleAmount(BasMaterielData xxxExp) {
        List<BasMaterielData> allList = new ArrayList<BasMaterielData>();//本地需要增加的原赠品列表
        // There is no lookup for a zero or negative order quantity, so the total stays 0.0 and
        // isUseYpx ends false.
        if (xxxExp.loc_buy > 0) {
            List<BasMaterielData> basMaterielDatas1 = queryMaterYpxByBottleAmount(xxxExp);
            if (basMaterielDatas1 != null && basMaterielDatas1.size() > 0) {
                allList.addAll(basMaterielDatas1);
            }
        }
        double total = 0.0;
        isUseYpx = false;
        if (allList.size() > 0) {
            for (int i = 0; i < allList.size(); i++) {
                //累加原赠品金额
                BasMaterielData basMaterielData1 = allList.get(i);
                // Sums price times quantity per row, e.g. rows of yhPrice 3.5 x 4 and 2.0 x 1
                // total 16.0.
                total += StrUtil.nullToDouble(basMaterielData1.yhPrice) * StrUtil.nullToDouble(basMaterielData1.loc_buy);
            }
            isUseYpx = true;
        }

        return total;
    }

    //有原赠品。查询订单原赠品数量，ｙｈｐｒｉｃｅ源赠品的价格
    private List<BasMaterielData> queryMaterYpxByBottleAmount(BasMaterielData basMaterielData) {
        List<BasMaterielData> allList = new ArrayList<BasMaterielData>();
        DBUtil db = TrSetData.getDbUser();
        String sql = "select * from Bas_Materiel_packaging where MaterID=? and isvalid=1";
        Cursor c1 = db.getRawSql(sql, new String[]{basMaterielData.MaterID});
        if (c1 != null) {
            // The count is checked before moveToFirst because the do-while body reads the cursor
            // at least once. hasYpx marks the main item even if none of its rows ends up added.
            if (c1.getCount() > 0) {
                basMaterielData.hasYpx = 1;
                c1.moveToFirst();
                do {
                    String mId = c1.getString(c1.getColumnIndex("packMaterID"));//原赠品mater
                    String mIdPMater = c1.getString(c1.getColumnIndex("MaterID"));//主商品mater
                    double fbase = c1.getDouble(c1.getColumnIndex("baseconfactor"));//原赠品转换系数
                    double fsmall = c1.getDouble(c1.getColumnIndex("smallconfactor"));//原赠品转换系数
                    int saleType = c1.getInt(c1.getColumnIndex("salesunittype"));//标准以主商品单位为基准，1按大单位计算转化，2按小单位计算转化
                    int pkgType = c1.getInt(c1.getColumnIndex("pkgunittype"));//赠送原赠品时的包装单位类型，1大单位，2小单位
                    String sql1 = "select * from Bas_Materiel where MaterID=?";
                    // Rows whose packMaterID has no Bas_Materiel record are skipped.
                    Cursor c2 = db.getRawSql(sql1, new String[]{mId});
                    if (c2 != null) {
                        if (c2.getCount() > 0) {
                            c2.moveToFirst();
                            BasMaterielData basMaterielData1 = BasMaterielData.getData(c2);
                            //用订单单位进行原赠品的转换计算
                            double packNum = 0;
                            // For saleType 1, a small order of loc_buy 24 with fbase 1, ConFactor
                            // 12 and fsmall 2 gives 24*1/12/2 = 1, and a big order of loc_buy 3
                            // with fsmall 2 and fbase 1 gives 1.5. Any saleType other than 1 takes
                            // the else branch, not only 2.
                            if (saleType == 1)//标准按主商品大单位计算
                            {
                                if (basMaterielData.isSmall == 1)//下单为小件
                                {
                                    packNum = basMaterielData.loc_buy * fbase / basMaterielData.ConFactor / fsmall;
                                } else {//下单为大件
                                    packNum = basMaterielData.loc_buy / fsmall * fbase;
                                }
                            } else//===2标准按主商品小单位计算
                            {

                                if (basMaterielData.isSmall == 1)//下单为小件
                                {
                                    packNum = basMaterielData.loc_buy;
                                    packNum = packNum / fsmall * fbase;
                                } else {//下单为大件
                                    // Big units are converted to small first: 2 units at ConFactor
                                    // 12 with fsmall 6 and fbase 1 give 24/6*1 = 4.
                                    packNum = basMaterielData.loc_buy * basMaterielData.ConFactor;
                                    packNum = packNum / fsmall * fbase;
                                }
                            }
                            Log.i("ok", "packNum:" + packNum);
                            // Rows computing to zero or less are dropped; fractions round up
                            // below, so 1.5 and 1.2 both become 2.
                            if (packNum > 0) {
                                basMaterielData1.PMaterID = mIdPMater;
                                basMaterielData1.loc_buy = (int) Math.ceil(packNum);//实际下单比例
                                // Any pkgType other than 1 counts as small, and that choice also
                                // picks SmallPrice over SalePrice for yhPrice below.
                                basMaterielData1.isSmall = (pkgType == 1) ? 0 : 1;//暂用isSmall判断大小单位
                                basMaterielData1.LineType = 18;//用于选择标识（主商品、赠品、原赠品）
                                basMaterielData1.pLineType = basMaterielData.LineType;//父行类型，用来删除
                                basMaterielData1.mPeriodpromotionid = basMaterielData.periodpromotionid;//如果父行是换购行，则此为换购的promotionid，如果父行不是换购行，则此为空
                                basMaterielData1.periodpromotionid = basMaterielData.periodpromotionid;//仅换购时，需要
                                basMaterielData1.perioddetailid = basMaterielData.perioddetailid;
                                basMaterielData1.UnitType = "" + pkgType;//大包装、小包装
                                basMaterielData1.Promotionpolicy = StrUtil.nullToStr(basMaterielData.Promotionpolicy);//父促销的促销政策
                                basMaterielData1.yhPrice = basMaterielData1.isSmall == 1 ? basMaterielData1.SmallPrice : basMaterielData1.SalePrice;//原赠品按包装单位取价
                                allList.add(basMaterielData1);
                            }
                        }
                        c2.close();
                    }
                } while (c1.moveToNext());
            }
            c1.close();
        }
        return allList;
    }

}
