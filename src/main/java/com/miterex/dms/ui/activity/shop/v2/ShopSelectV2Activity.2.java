package com.miterex.dms.ui.activity.shop.v2;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import com.miterex.dms.R;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.BasMaterielDataByRecent;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.BeanUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;

public class ShopSelectV2Activity extends HzBaseActivity {
    private LinearLayout llContent;
    private RecyclerView dgRecycler;
    private RecyclerView prebillRecycler;
    private List<BasMaterTypeData> mListClassData;
    public int txtTop = 1;
    /**
     * 根据所选物料的ID查询物料数据，带上所选的销售价格，按物料ID构造有序映射
     *
     * @param selectedList 所选物料
     * @return 物料ID到最近物料数据的映射
     */
    private LinkedHashMap<String, BasMaterielDataByRecent> getRecentDatas(List<BasMaterielData> selectedList) {
        LinkedHashMap<String, BasMaterielDataByRecent> mapData = new LinkedHashMap<>();
        String ids = "";
        // With an empty selection the list stays empty and the query reads "in ()".
        for (int i = 0; i < selectedList.size(); i++) {
            if (i > 0) ids += ",";
            // 转义单引号，避免拼接进SQL时破坏语句
            ids += "'" + String.valueOf(selectedList.get(i).MaterID).replace("'", "''") + "'";
        }
        String sql = "select * from Bas_Materiel where SalesCategoryID in(11,22,71) and MaterID in (" + ids + ")";
        if (txtTop == 7||txtTop==29) {
            // The inner test can only see 7 or 29 here: 29 queries category 31, and 7 queries
            // category 21.
            sql = "select * from Bas_Materiel where SalesCategoryID in(" + (txtTop == 9||txtTop==29 ? 31 : 21) + ") and MaterID in (" + ids + ")";
        }
        Cursor cur = TrSetData.getDbUser().getRawSql(sql, new String[0]);
        if (cur != null) {
            while (cur.moveToNext()) {
                BasMaterielData dmd = BasMaterielData.getData(cur, 1);
                // Only the first selected entry with the same MaterID gives its price. Map order
                // follows the cursor rows, not the selection order.
                for (int i = 0; i < selectedList.size(); i++) {
                    BasMaterielData bmd = selectedList.get(i);
                    if (dmd.MaterID.equals(bmd.MaterID)) {
                        dmd.SalePrice = bmd.SalePrice;
                        BigDecimal SalePrice = StrUtil.formatBigDecimal(dmd.SalePrice, "0.000000");
                        BigDecimal ConFactor = StrUtil.formatBigDecimal(dmd.ConFactor, "0.00");
                        // 小单位价格 = 销售价格 / 换算系数
                        dmd.SmallPrice = dmd.ConFactor <= 0 ? dmd.SalePrice : StrUtil.formatDouble(SalePrice.divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
                        BasMaterielDataByRecent dmdr = BeanUtil.copyPropertys(dmd, BasMaterielDataByRecent.class);
                        mapData.put(dmd.MaterID, dmdr);
                        break;
                    }
                }
            }
            cur.close();
        }
        return mapData;
    }
    //=========控制tab显示方式=========
    private void autoTabViewByType() {
        // The tab switches only when the first type is "19". Otherwise the current tab stays.
        if (mListClassData.size() > 0 && "19".equals(mListClassData.get(0).MaterTypeID)) {
            showTabViewByType("comboPromotionRecycler");
        }
    }

    private void showTabViewByType(String idName) {
        String[] idNames = {"llContent", "dgRecycler", "prebillRecycler", "comboPromotionRecycler"};
        // Keep this in the same order as idNames. An unknown name hides every view.
        View[] vs = {llContent, dgRecycler, prebillRecycler, findViewById(R.id.llcomboPromotionRecycler)};
        for (int i = 0; i < vs.length; i++) {
            if (idName.equals(idNames[i])) {
                vs[i].setVisibility(View.VISIBLE);
            } else {
                vs[i].setVisibility(View.GONE);
            }
        }
    }

}
