package com.miterex.dms.ui.activity.shop;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.BasMaterielDataByRecent;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.visit.SdVisitNoOrderMainAct;
import com.miterex.dms.util.BeanUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ShopSelectActivity extends HzBaseActivity {
    private int SELECTPOSITION_SUBCLASS = 0;
    private int isZt = 2;
    public String select_ck;
    private List<BasMaterielData> spList = new ArrayList<>();
    public int txtTop = 1;
    private int txtTopMoudle;
    private String CustTypeID;

    // 用于控制显示的线性布局
    private LinearLayout llContent;
    private List<BasMaterTypeData> mListClassData;
    private RecyclerView prebillRecycler;
    private LinearLayout llNoOrder;
    private TextView tvNoOrder;
    private String TaskID;
    private String CustomerID;
    //历史商品数据
    private LinkedHashMap<String, BasMaterielData> recentMap;
    //历史商品
    private List<BasMaterielData> recentDatas;
    private RecyclerView dgRecycler;
    private RecyclerView cgRecycler;
    private RecyclerView specialPromotionRecycler;


    private void initData() {
        recentMap = new LinkedHashMap<>();
        // The no-order reason link is shown only when a TaskID is present.
        if (TextUtils.isEmpty(TaskID)) {
            llNoOrder.setVisibility(View.GONE);
        } else {
            llNoOrder.setVisibility(View.VISIBLE);
            //文字设置下划线
            tvNoOrder.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            //设置抗锯齿
            tvNoOrder.getPaint().setAntiAlias(true);

        }

        //空单理由
        tvNoOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSave", false);
                bundle.putString("VisitID", getIntent().getStringExtra("VisitID"));
                bundle.putString("TaskID", getIntent().getStringExtra("TaskID"));
                bundle.putString("id", getIntent().getStringExtra("id"));
                bundle.putBoolean("isSave", false);
                Intent intent = new Intent(activity, SdVisitNoOrderMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });
        //打开商品搜索
        findViewById(R.id.key_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ShopSearchActivity.class);
                Bundle bundle = new Bundle();
                // The recent list is sent only when non-empty, so getRecentDatas never builds an
                // empty IN clause.
                if (recentDatas != null && recentDatas.size() > 0) {
                    bundle.putSerializable("mRecentData", getRecentDatas(recentDatas));
                }
                // Modules 101/102 map to index 13, and 103/301 map to 0. Only the else branch also
                // sends customerId and isZt.
                if (txtTop == 101 || txtTop == 102) {
                    bundle.putInt("moduleIndex", 13);
                } else if (txtTop == 103 || txtTop == 301) {
                    bundle.putInt("moduleIndex", 0);
                } else {
                    bundle.putInt("moduleIndex", txtTop);
                    bundle.putString("customerId", CustomerID);
                    bundle.putInt("isZt", isZt);
                }
                bundle.putSerializable("txtTopBase", txtTop);
                bundle.putSerializable("txtTopMoudle", txtTopMoudle);
                bundle.putSerializable("CustTypeID", CustTypeID);
                bundle.putSerializable("list", (Serializable) spList);
                bundle.putString("WarehouseID",select_ck);
                intent.putExtras(bundle);
                // Request code 816 identifies results coming back from the search screen, and code
                // 1 identifies the no-order reason screen.
                startActivityForResult(intent, 816);
            }
        });


    }



    /**
     * 最近商品变成BasMaterielDataByRecent替换其中的价格信息
     */
    private LinkedHashMap<String, BasMaterielDataByRecent> getRecentDatas(List<BasMaterielData> recentDatas) {
        LinkedHashMap<String, BasMaterielDataByRecent> recentMap = new LinkedHashMap<>();
        String ids = "";
        for (int i = 0; i < recentDatas.size(); i++) {
            if (i > 0) {
                ids += ",";
            }
            ids += "'" + recentDatas.get(i).MaterID + "'";
        }
        // ids is a quoted, comma-separated MaterID list such as 'A','B'. An empty list would give
        // "in ()", so the caller only passes a non-empty list.
        String sql = "select * from Bas_Materiel where SalesCategoryID in(11,22,71) and MaterID in (" + ids + ")";
        // Modules 9 and 29 read category 31, and 7 and 8 read 21,22. Every other txtTop reads
        // 11,22,71.
        if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29) {
            sql = "select * from Bas_Materiel where SalesCategoryID in(" + ((txtTop == 9 || txtTop == 29) ? 31 : "21,22") + ") and MaterID in (" + ids + ")";
        }
        Cursor cur = TrSetData.getDbUser().getRawSql(sql, new String[]{});
        if (cur != null) {
            while (cur.moveToNext()) {
                BasMaterielData temp = BasMaterielData.getData(cur, 1);
                // Each database row takes its SalePrice from the first recent entry with the same
                // MaterID. Rows with no match are left out of the map.
                for (int i = 0; i < recentDatas.size(); i++) {
                    BasMaterielData recentData = recentDatas.get(i);
                    if (temp.MaterID.equals(recentData.MaterID)) {
                        temp.SalePrice = recentData.SalePrice;
                        BigDecimal salePrice = StrUtil.formatBigDecimal(temp.SalePrice, "0.000000");
                        BigDecimal conFactor = StrUtil.formatBigDecimal(temp.ConFactor, "0.00");
                        // SmallPrice is the per-unit price, SalePrice divided by ConFactor and
                        // rounded half-up to 6 decimals. For example, 12 / 6 gives 2.000000. When
                        // ConFactor is 0 or less, SalePrice is used unchanged.
                        temp.SmallPrice = temp.ConFactor.doubleValue() > 0 ? StrUtil.formatDouble(salePrice.divide(conFactor, 6, BigDecimal.ROUND_HALF_UP), "0.000000")
                                : temp.SalePrice.doubleValue();
                        BasMaterielDataByRecent recentByRecent = BeanUtil.copyPropertys(temp, BasMaterielDataByRecent.class);
                        // Entries are keyed by MaterID and follow the cursor's row order, not the
                        // order of recentDatas.
                        recentMap.put(temp.MaterID, recentByRecent);
                        break;
                    }

                }
            }
            cur.close();
        }
        return recentMap;
    }

    /**
     * 根据仓库库存对应的分类对应的商品信息展示
     */
    private boolean autoTabViewByTypeKc() {
        try {
            if (mListClassData.size() > 0) {
                BasMaterTypeData typeData = mListClassData.get(SELECTPOSITION_SUBCLASS);
                int length = StrUtil.nullToStr(typeData.MaterTypeID).length();
                // Returns false only when the selected class has a MaterTypeID of 1 to 3
                // characters.
                if (length > 0 && length <= 3) {
                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 根据分类信息展示
     */
    private boolean autoTabViewByType() {
        // Only the first class decides the view. It returns true only for IDs 19, 256 and 40,
        // after the matching view is shown.
        if (mListClassData.size() > 0) {
            BasMaterTypeData typeData = mListClassData.get(0);
            if ("19".equals(typeData.MaterTypeID)) {
                showTabViewByType("comboPromotionRecycler");
                return true;
            } else if ("256".equals(typeData.MaterTypeID)) { // 特价
                showTabViewByType("specialPromotionRecycler");
                return true;
            } else if ("40".equals(typeData.MaterTypeID)) {
                showTabViewByType("cgRecycler");
                return true;
            }
        }
        return false;
    }

    /**
     * 根据名称展示不同view
     *
     * @param tab
     */
    private void showTabViewByType(String tab) {
        // tabNames and tabViews are parallel by index, so both must change together. A name with
        // no match hides every view.
        String[] tabNames = {"llContent", "dgRecycler", "prebillRecycler", "comboPromotionRecycler", "specialPromotionRecycler", "cgRecycler"};
        View[] tabViews = {llContent, dgRecycler, prebillRecycler, findViewById(R.id.llcomboPromotionRecycler), specialPromotionRecycler, cgRecycler};
        for (int i = 0; i < tabNames.length; i++) {
            if (tab.equals(tabNames[i]))
                tabViews[i].setVisibility(View.VISIBLE);
            else
                tabViews[i].setVisibility(View.GONE);
        }
    }

}
