package com.miterex.dms.ui.activity.shop;

import android.database.Cursor;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseCustGroup;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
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
 * Product picker screen. txtTop selects the operation type, and that type decides which price
 * policies apply and whether policy pricing runs at all.
 */
public class ShopSelectActivity extends HzBaseActivity {

    /**
     * 仓库集合
     */
    private List<BaseValue> ckList;

    /**
     * 客户id
     */
    private String CustomerID;

    /**
     * 客户类型ID
     */
    private String CustTypeID;

    /**
     * 操作类型
     */
    public int txtTop = 1;

    public boolean IsShowPrice;

    // 商品分类数据
    private List<BasMaterTypeData> mListClassData;
    // -----最近购买---- --
    private List<BasMaterielData> recentDatas;// 最近购买数据集合
    private LinkedHashMap<String, BasMaterielData> recentMap;
    private List<BasMaterielData> zjgmContentData = null; // 最近购买的商品数据
    private List<BasMaterielData> mStockData; // 库存商品集合
    private LinkedHashMap<String, BasMaterielData> mStockMap;

    /**
     * 处理初始化返回数据
     *
     */
    private void dealInitData(DataResult msg) {
        // There are three result layers, each with its own error toast: transport (isResult), a
        // second status (isResult2), and the server payload (res.isResult).
        if (msg.isResult()) {
            BaseResModel res = new Gson().fromJson(msg.getDataStr(), new TypeToken<BaseResModel<MaterStockData>>() {
            }.getType());
            if (msg.isResult2()) {
                if (res.isResult()) {
                    List<TMS_CarLoad_Warehouse> down_tms_carload_warehouse_qx = ((MaterStockData) res.getData()).Down_TMS_CarLoad_Warehouse_QX;
                    // ckList is replaced only when the server sends at least one warehouse. An
                    // empty or null list leaves the previous ckList as it was.
                    if (down_tms_carload_warehouse_qx != null && down_tms_carload_warehouse_qx.size() > 0) {
                        ckList = new ArrayList<>();
                        for (int i = 0; i < down_tms_carload_warehouse_qx.size(); i++) {
                            TMS_CarLoad_Warehouse tms_carload_warehouse_qx = down_tms_carload_warehouse_qx.get(i);
                            BaseValue baseValue = new BaseValue();
                            baseValue.id = tms_carload_warehouse_qx.WarehouseID;
                            baseValue.name = tms_carload_warehouse_qx.WarehouseName;
                            baseValue.hasLocation = tms_carload_warehouse_qx.hasLocation;
                            ckList.add(baseValue);
                        }
                    }

                    // The stock map is rebuilt only for operation type 1. It is keyed by MaterID,
                    // so a later duplicate row replaces an earlier one, while keeping the first
                    // one's insertion order.
                    if (txtTop == 1) {
                        mStockData = ((MaterStockData) res.getData()).getDMS_StockDetail();
                        mStockMap = new LinkedHashMap<>();
                        if (mStockData != null && mStockData.size() > 0) {
                            for (int i = 0; i < mStockData.size(); i++) {
                                BasMaterielData stock = mStockData.get(i);
                                mStockMap.put(stock.MaterID, stock);
                            }
                        }
                        loadMaterTypeByStock();
                    }

                    DBUtil util = TrSetData.getDbUser();
                    //---删除并更新客户分组及关系---开始--
                    util.execSQL("delete from Down_bas_custgroup");
                    util.beginTransaction();
                    List<BaseCustGroup> custGroups = ((MaterStockData) res.getData()).getDown_bas_custgroup_customerid();
                    if (custGroups != null && custGroups.size() > 0) {
                        String sql = DBUtil.getInsertSQL("Down_bas_custgroup", new String[]{"custgroupid",
                                "customerid"});
                        for (int i = 0; i < custGroups.size(); i++) {
                            BaseCustGroup data = custGroups.get(i);
                            util.execSQL(sql, new String[]{
                                    StrUtil.nullToStr(data.custgroupid),
                                    StrUtil.nullToStr(data.customerid)
                            });
                        }
                    }
                    //-----删除并更新客户分组及关系---结束---
                    //-------删除并更新客户和产品的商务折扣政策---开始---
                    util.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                    List<BaseDiscountPolicy> list = ((MaterStockData) res.getData()).getPr_GetSalesDiscountForCustMater_App();
                    if (list != null && list.size() > 0) {
                        String sql = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", new
                                String[]{"CustomerID",
                                "MaterID", "discountid", "Amount", "rebatemode", "rebatevalue", "discounttype",
                                "UnitType", "ConFactor", "sequence","minsalesprice"});
                        for (int i = 0; i < list.size(); i++) {
                            BaseDiscountPolicy policy = list.get(i);
                            util.execSQL(sql, new String[]{
                                    StrUtil.nullToStr(policy.CustomerID),
                                    StrUtil.nullToStr(policy.MaterID),
                                    StrUtil.nullToStr(policy.discountid),
                                    StrUtil.nullToStr(policy.Amount),
                                    StrUtil.nullToStr(policy.rebatemode),
                                    StrUtil.nullToStr(policy.rebatevalue),
                                    StrUtil.nullToStr(policy.discounttype),
                                    StrUtil.nullToStr(policy.UnitType),
                                    StrUtil.nullToStr(policy.ConFactor),
                                    StrUtil.nullToStr(policy.sequence),
                                    StrUtil.nullToStr(policy.minsalesprice)
                            });
                        }
                    }
                    //-------删除并更新客户和产品的商务折扣政策---结束---

                    //----最近购买数据----
                    if (txtTop == 1) {
                        recentDatas = ((MaterStockData) res.getData()).getBas_CustMateriel_ByMonth();
                    } else {
                        recentDatas = ((MaterStockData) res.getData()).getBas_CustMateriel_ByMonth();
                    }
                    long time2 = System.currentTimeMillis();

                    //-----客户商品价格策略---开始-----
                    //获取所有商品价格政策集合
                    List<BasePricePolicy> list_pricePolicy_Online = ((MaterStockData) res.getData())
                            .getBas_Customer_Mater_PricePolicy_Online();
                    // The price-policy rows are written inside the same transaction as the group
                    // and discount rows. The delete scope comes from
                    // getPricePolicyDeletePricetype().
                    int delType1 = getPricePolicyDeletePricetype();
                    BasePricePolicy.insertData(list_pricePolicy_Online, delType1, true);
                    //-----客户商品价格策略---结束-----
                    util.endTransaction();

                    // By default a recent item is shown only if it is a sales product, gift or
                    // sample (categories 11, 22, 71).
                    String sqlMater = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)";// 销售商品、赠品、样品
                    if (CustTypeID != null) {
                        String sql = getMaterSqlByCustInfo(0);
                        android.database.Cursor cursor = util.getRawSql(sql, null);
                        if (cursor != null) {
                            // If the customer-restriction query returns any row, recent items must
                            // also match a restricted type and material.
                            if (cursor.getCount() > 0) {
                                // 限制购买商品
                                sqlMater = "select a.* from Bas_Materiel a join ("
                                        + getMaterSqlByCustInfo(1)
                                        + ") b on a.MaterTypeID=b.MaterTypeID "
                                        + "where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid and a.MaterID=?";// 销售商品、赠品、样品
                            }
                            cursor.close();
                        } else {
                            sqlMater = null;
                        }
                    }

                    zjgmContentData = new ArrayList<>();
                    if (recentDatas != null) {
                        recentMap = new LinkedHashMap<>();
                        for (BasMaterielData recent : recentDatas) {
                            // Only items flagged IsZuiJin == 1 are considered. An item whose
                            // MaterID finds no row under sqlMater is dropped silently.
                            if (recent.IsZuiJin == 1) {
                                android.database.Cursor cursor = util.getRawSql(sqlMater, new String[]{recent.MaterID});
                                if (cursor != null) {
                                    if (cursor.getCount() > 0) {
                                        cursor.moveToFirst();
                                        BasMaterielData materData = BasMaterielData.getData(cursor, 1);
                                        zjgmContentData.add(materData);
                                        recentMap.put(materData.MaterID, materData);
                                    }
                                    cursor.close();
                                }
                            }
                        }
                    }
                    long time5 = System.currentTimeMillis();
                    Log.i("ok", "用时1：" + (time5 - time2));
                    // mListClassData must already be loaded here. The "推荐" tab goes first, and its
                    // empty MaterTypeID marks it as the recent-purchase group rather than a real
                    // type.
                    if (zjgmContentData != null && zjgmContentData.size() > 0) {
                        BasMaterTypeData booking = new BasMaterTypeData();
                        booking.MaterTypeID = "";
                        booking.MaterTypeName = "推荐";
                        mListClassData.add(0, booking);
                    }

                } else {
                    DialogUtil.showToast(res.getErrorMsg());
                }
            } else {
                DialogUtil.showToast(msg.getInfo());
            }
        } else {
            DialogUtil.showToast(msg.getInfo());
        }
    }

    /**
     * 为预发货单明细赋值商品基础信息及规格属性
     */
    private void initPrefillData(List<PrebillLine> list) {
        // Builds a quoted id list for an IN clause. Single quotes are doubled so an id stays
        // inside its literal. For example, ids A1 and B'2 give 'A1','B''2'. An empty list gives an
        // empty string.
        LinkedHashMap<String, BasMaterielData> map = new LinkedHashMap<>();
        String materIdStr = "";
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                materIdStr += ",";
            }
            materIdStr += "'" + String.valueOf(list.get(i).materid).replace("'", "''") + "'";
        }

        //商品赋值
        List<BasMaterielData> materielDataList = BasMaterielData.getListBasMaterielByArrStr(materIdStr, 21);
        for (PrebillLine line : list) {
            for (int i = 0;i < materielDataList.size();i++){
                BasMaterielData materData = materielDataList.get(i);
                // The first material with the same MaterID wins. Lines with no match keep their
                // existing fields.
                if (materData.MaterID.equals(line.materid)) {
                    line.MaterCode = materData.MaterCode;
                    line.MaterName = materData.MaterName;
                    line.ThumbnailMaterPhotoURL = materData.ThumbnailMaterPhotoURL;
                    line.ConFactor = materData.ConFactor;
                    // UnitType 1 shows the basic unit name. Any other value shows the smallest
                    // unit name.
                    line.UomCode = (line.UnitType == 1) ? materData.BasicUnitName : materData.SmallestUnitName;
                    line.BasicUnitName = materData.BasicUnitName;
                    line.allDgDiscount = materData.allDgDiscount;//  商品可用的商务折扣
                    line.EnableAttribute = materData.EnableAttribute;
                    line.isMgmtBatch = materData.isMgmtBatch;
                    line.ShelflifeType = materData.ShelflifeType;
                    line.Shelflife = materData.Shelflife;
                    break;
                }
            }
        }

        //商品规格属性赋值
        List<ShopNorm> shopNormList = ShopNorm.getListNormByArrStr(materIdStr);
        // Every line gets a fresh attribute list, which is empty when no spec row has a matching
        // PMaterID.
        for (PrebillLine line : list) {
            List<ShopNorm> normList = new ArrayList<>();
            for (ShopNorm norm : shopNormList) {
                if (norm.PMaterID.equals(line.materid)) {
                    normList.add(norm);
                }
            }
            line.AttList = normList;
        }
    }

    //重新赋予商品价格
    private void freshPricePolicy(BasMaterielData material, int materPosition) {
        //重置这个商品的改价策略字段
        material.Pricepolicy = "";
        if (txtTop == 201 || txtTop == 202
                || txtTop == 101 || txtTop == 102
                || material.IsPLANOrder == 1
                || material.isModify) {
            // 部分操作类型、计划商品、已改价商品  不走策略定价
            return;
        }
        DBUtil util = TrSetData.getDbUser();
        // Policies are looked up from most to least specific: customer (type 3), customer group
        // (2), customer type (1), then all customers (0). Only the first level with any rows is
        // used. Types 1 and 4 match pricetype 1 or 0, and every other type matches 2 or 0.
        android.database.Cursor cursor = util.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and "
                + "custobjectcode=? and MaterID=? and pricetype in("
                + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
                + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                new String[]{String.valueOf(CustomerID), String.valueOf(material.MaterID)});
        Cursor cursorTeam = util.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on "
                + "a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and "
                + "a.MaterID=? and a.pricetype in("
                + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
                + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",
                new String[]{String.valueOf(CustomerID), String.valueOf(material.MaterID)});
        Cursor cursorType = util.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and "
                + "custobjectcode=? and MaterID=? and pricetype in("
                + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
                + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                new String[]{String.valueOf(CustTypeID), String.valueOf(material.MaterID)});
        Cursor cursorAll = util.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and "
                + "MaterID=? and pricetype in("
                + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
                + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                new String[]{String.valueOf(material.MaterID)});
        // All four cursors are opened before choosing one. The unused cursors are closed by the
        // checks after the branches.
        if (cursor != null && cursor.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursor), material, materPosition);
            cursor.close();
        } else if (cursorTeam != null && cursorTeam.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursorTeam), material, materPosition);
            cursorTeam.close();
        } else if (cursorType != null && cursorType.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursorType), material, materPosition);
            cursorType.close();
        } else if (cursorAll != null && cursorAll.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursorAll), material, materPosition);
            cursorAll.close();
        } else {
            // With no policy, an item the user already edited keeps its current yhPrice. Otherwise
            // the price falls back to SalePrice.
            if (!material.isEditMater && !material.isModify) {
                //无政策价格情况(材料是改价后选中的不进行价格改变)
                material.yhPrice = material.SalePrice;
            }
        }
        //游标控制关闭
        if (cursorAll != null && !cursorAll.isClosed()) {
            cursorAll.close();
        }
        if (cursorType != null && !cursorType.isClosed()) {
            cursorType.close();
        }
        if (cursorTeam != null && !cursorTeam.isClosed()) {
            cursorTeam.close();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    //重新赋予商品价格
    private void freshPricePolicy(BasMaterielData material, int materPosition, ViewHolder holder) {
        //重置这个商品的改价策略字段
        material.Pricepolicy = "";
        if (material.IsPLANOrder == 1
                || material.isModify) {
            // 计划商品、已改价商品  不走策略定价
            return;
        }

        // These types return before any query runs. The row label keeps whatever it showed before.
        if (txtTop == 103
                || txtTop == 201 || txtTop == 202 || txtTop == 301
                || txtTop == 101 || txtTop == 102) {
            // 这些操作类型不走策略定价
            return;
        }

        DBUtil util = TrSetData.getDbUser();
        android.database.Cursor cursor = util.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and "
                + "custobjectcode=? and MaterID=? and pricetype in("
                + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
                + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                new String[]{String.valueOf(CustomerID), String.valueOf(material.MaterID)});
        Cursor cursorTeam = util.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on "
                + "a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and "
                + "a.MaterID=? and a.pricetype in("
                + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
                + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",
                new String[]{String.valueOf(CustomerID), String.valueOf(material.MaterID)});
        Cursor cursorType = util.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and "
                + "custobjectcode=? and MaterID=? and pricetype in("
                + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
                + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                new String[]{String.valueOf(CustTypeID), String.valueOf(material.MaterID)});
        Cursor cursorAll = util.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and "
                + "MaterID=? and pricetype in("
                + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
                + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                new String[]{String.valueOf(material.MaterID)});
        if (cursor != null && cursor.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursor), material, materPosition,holder);
            cursor.close();
        } else if (cursorTeam != null && cursorTeam.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursorTeam), material, materPosition,holder);
            cursorTeam.close();
        } else if (cursorType != null && cursorType.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursorType), material, materPosition,holder);
            cursorType.close();
        } else if (cursorAll != null && cursorAll.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursorAll), material, materPosition,holder);
            cursorAll.close();
        } else {
            if (!material.isEditMater && !material.isModify) {
                //无政策价格情况(材料是改价后选中的不进行价格改变)
                material.yhPrice = material.SalePrice;
            }
            // An edited item with a known yhPrice shows that price as its pop price.
            if (material.isEditMater && material.yhPrice != null) {
                //已编辑的商品沿用之前的价格
                material.popPrice = material.yhPrice;
                holder.setText(R.id.tvCurrPrice,
                        "¥" + StrUtil.formatDoubleStr(material.yhPrice,
                                "#,##0.00"));
            } else {
                //没有改价政策
                material.popPrice = material.isModify ? material.yhPrice
                        : material.isSmall == 1 ? material.SmallPrice
                        : material.SalePrice;
                // Uses a grouped two-decimal format, so 1234.5 shows as "¥1,234.50".
                holder.setText(R.id.tvCurrPrice,
                        "¥" + StrUtil.formatDoubleStr(material.isModify ? material.yhPrice
                                        : material.isSmall == 1 ? material.SmallPrice
                                        : material.SalePrice,
                                "#,##0.00"));
            }
            //按设置显示或隐藏价格
            if (IsShowPrice) {
                holder.setVisible(R.id.tvCurrPrice, true);
            } else {
                holder.setVisible(R.id.tvCurrPrice, false);
            }
        }
        //游标控制关闭
        if (cursorAll != null && !cursorAll.isClosed()) {
            cursorAll.close();
        }
        if (cursorType != null && !cursorType.isClosed()) {
            cursorType.close();
        }
        if (cursorTeam != null && !cursorTeam.isClosed()) {
            cursorTeam.close();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
