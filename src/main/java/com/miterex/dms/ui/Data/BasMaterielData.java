/*
 * Turns material rows from the local database into product-line objects and keeps each line's
 * local ordering, unit and discount state. The static getListData/getData overloads read an
 * Android Cursor row by row and close it when done. They fill in the parent type and unit names
 * either from extra columns produced by getCommFieldSql or from one lookup query per row. Instance
 * methods convert quantities between the basic unit and the smallest unit using ConFactor, and
 * total the per-line discounts held in osds. comboPromotionPromDisc spreads a combo-promotion
 * discount across the lines that share its cost.
 */
package com.miterex.dms.ui.Data;

import android.database.Cursor;
import android.text.TextUtils;

import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.DriveAttribute;
import com.miterex.dms.model.MaterBatchno;
import com.miterex.dms.model.MaterNum;
import com.miterex.dms.model.OrderSalesDiscount;
import com.miterex.dms.model.ShopAttribute;
import com.miterex.dms.util.NumUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One product line, mixing catalogue columns read from Bas_Materiel with screen-side state, mostly
 * the loc_ fields. It is Serializable, so an instance is written out together with the lists it
 * references.
 */
public class BasMaterielData implements Serializable {
    /**
     * These are static and not final, so reassigning either one changes the value every caller
     * reads.
     */
    public static int LineTypeDgZk = 2103;
    public static int LineTypeSurveyInventory=2104;
    public String OrderLineGUID;
    //临时主键
    public String loc_uuid;

    public String OrderLineIDByOld;
    public String OrderLineID;
    public String orderlineid;
    public String uuid;
    //父订单子订单订单类型
    public String planordertype;
    //父订单ID
    public String planOrderID;
    public String planOrderName;

    public int isSelect;
    public int planqty;
    //父订单GUID
    public String POrderLineGUID;
    public String MaterID;
    //销售员
    public String SalesAttId;
    public String SalesAttName;
    public String WareHouseID;
    public int QTY;
    public int OrderQTY;
    public int SalesUnitID;
    public int PurchUnitID;
    //行类型
    public int LineType;
    public String Remark;
    public String remark;

    public String MaterCode;
    public String MaterName;
    public String MaterTypeID;
    public String BasicUnitID;
    public String SmallestUnitID;
    /**
     * Number of smallest units in one basic unit: getLocStockNum multiplies the basic-unit count
     * by it, and initLocStockNum, getQtyByLocBuy and the getMaterNum methods divide or multiply by
     * it.
     */
    public Double ConFactor;
    public Double PurchPrice;
    public Double SalePrice;
    //小单位价格
    public Double SmallPrice;
    public Double SmallPriceByCg;
    public Double Volume;
    public Double NetWeight;
    public Double GrossWeight;
    public String MaterIntro;
    public String MaterDetail;
    public String ThumbnailMaterPhotoURL;
    public int SalesCategoryID;
    public int istrackbarcode;
    public double VATRate;
    //扩展
    public String MaterTypeName;
    public String PMaterTypeID;
    public String BasicUnitName;
    public String SmallestUnitName;
    public double kc;
    public int Status;
    public int StockNum;
    public int IsPLANOrder;
    public int IsZuiJin;
    public int EnableAttribute;
    //批次管理
    public int isMgmtBatch;
    //保质期类型
    public int ShelflifeType;
    //有效期
    public int Shelflife;
    public int maxQty;
    public int localMinQty;
    public int mUnfinishedrebateqty;
    public int BoxHolder;
    public int BoxNum;
    public int BottleNum;
    //本地原价（大单位价格）
    public double mBasPrice;
    //本地原价（小单位价格）
    public double mSmalPrice;
    //执行单位（1=大单位 2=小单位）
    public int unittype;
    //本地购物（大单位 默认0）
    public int loc_buy;
    public int init_buy;

    //本地购物（旧数据大单位 默认0）
    public int loc_buyByOld;
    public double loc_promDisc;
    //本地是否操作 按钮+-,【批量操作】
    public boolean isModify;
    public boolean isModifyXj;

    //折让修改
    public boolean isDiscountModify;

    public int isSale;
    //金额
    public double totalamount;
    public double TotalAmount;
    //成交金额
    public double totalamountDis;
    //本地是否批量操作（商品和赠品都操作）
    public boolean isEditMater;
    //组合促销 是否有已购标识
    public boolean isHide;
    public boolean isHideScrq;
    //格式上传的属性
    public List<ShopAttribute> attributes;
    public List<ShopNorm> AttList;
    //小单位标识（0=大单位 1=小单位）
    public int isSmall;
    //本地商品是否打开
    public boolean isOpen;
    public int pLineType;
    //剩余可销售金额
    public double xjAmount;
    public double xjMoney;
    public double xjMoneyNoDis;
    //现价
    public double UnitPrice;

    public String Discountpolicy;
    public String Pricepolicy;
    public String Promotionpolicy;
    //促销判断标志
    public String policyid;
    public String perioddetailid;

    public boolean IsContainPromotion;
    //政策体现主表的折扣率
    public double discount;
    public double Discount;

    //-----商品---
    public boolean IsTakeSalesPrice;
    //-----------组合促销数据----------
    public String mPeriodpromotionid;
    public String periodpromotionid;
    public double comboPromotionPrice;

    public List<CombineMater> combineList;
    public boolean isCombine;//是否组合商品标识
    public int materobjecttype;
    public String isRecycled;//是否是商品逆向  '2'

    public boolean isProm;//是否为促销标识
    //是否可分摊（1=可分摊）
    public int iscostsharing;

    //===ypx 已拼箱===========

    public double oldSalePrice;
    public double ypxAmount;
    public List<BasMaterielData> ypxList;
    public int hasYpx;

    //------赋好促销价格
    public Double yhPrice;
    public Double yhPriceByOld;
    /**
     * These start as empty lists, so a new instance can be looped over before any promotion data
     * is attached.
     */
    public List<BasMaterielData> comboPromotionBuys = new ArrayList<>();
    public List<BasMaterielData> comboPromotionMSaleData = new ArrayList<>();
    public boolean comboPromotionMSaleDataInit = false;
    //--- 订单修改用的原数据
    public List<BasMaterielData> comboPromotionMSaleDataByOld = new ArrayList<>();

    public List<BasMaterielData> comboPromotionGifts = new ArrayList<>();
    public List<BasMaterielData> packageList;
    public List<MaterBatchno> scrqList;

    /**
     * Set by jsLocdiscountAmount to the sum of the osds discount amounts at two decimals; the same
     * value is copied into allDgDiscount.
     */
    public double loc_discountAmount;
    public double allDgDiscount;
    public double basDgDiscount;
    public double smalDgDiscount;
    public Double popPrice;
    public boolean isAdd;
    public boolean isLocalSalesAtt = false;
    public int giftlineid;
    public int goodslineid;


    public boolean isHideBatch = true;
    public int isbottlebox = 1;
    public String prebillID;
    public String prebillNo;
    public int qty;

    public String SmallesUnitName;
    public String MaterTypecode;
    public String PinyinCode;

    public String UnitType;
    public String UomCode;
    public String UnitName;
    public Double bottleAmount;
    public List<DriveAttribute> Attributes;
    public String ManufacturingDate;
    public String ManuOverDate;
    public int sequence;
    public List<WarehouseAreaData> warehouseAreaList = new ArrayList<>();
    /*
    * 订单类型
    * */
    public Integer loc_orderType;
    public int loc_buy_basic; //计量单位订货量
    public int loc_buy_small; //小单位订货量
    public String comPMaterID;
    public String PMaterID;
    public String PPMaterID;
    //行折扣列表
    public List<OrderSalesDiscount> osds=new ArrayList<>();
    //押金管理
    public Integer IsMgmtDeposit;
    public boolean isHideWarehouseArea=true;
    /*
    * 获取临时主键
    * */
    public void initLocUUID() {
        // A key is generated only when none exists yet, so calling this again keeps the first key
        // for the life of the object.
        if (TextUtils.isEmpty(loc_uuid))
            loc_uuid = UUID.randomUUID().toString();
    }
    /*
    * 计算行折扣均摊折扣额，保留两位小数
    * */
    public void jsLocdiscountAmount() {
        // Adds up DiscountAmount over every entry in osds; an empty list gives 0. Example: 3.7035
        // and 1.5 sum to 5.2035, stored as 5.20.
        double discountAmount = 0;
        for (OrderSalesDiscount item : osds) {
            discountAmount += item.DiscountAmount;
        }
        loc_discountAmount = StrUtil.formatDouble(discountAmount, "0.00");
        allDgDiscount=loc_discountAmount;
    }
    /*
    * 折扣优惠金额计算，通过行折扣类型计算
    * 如果是手工折扣（类型1），值不变
    * 如果不是，尝试通过 loc_smalPrice 及 loc_bigPrice计算
    * */
    public void jsDiscount(){
        // Each discount whose loc_discountType is not 1 takes its unit price from the side chosen
        // by isSmall: loc_smalPrice for the smallest unit, loc_bigPrice otherwise. Type 1 keeps
        // its DiscountPrice as entered.
        for (OrderSalesDiscount item : osds) {
            if(item.loc_discountType!=1) {
                if (isSmall == 1) {
                    item.DiscountPrice = item.loc_smalPrice;
                } else {
                    item.DiscountPrice = item.loc_bigPrice;
                }
            }
            // The amount is recomputed for every discount, including type 1, so a change to
            // loc_buy is picked up. Example: loc_buy 3 at DiscountPrice 1.2345 gives 3.7035, kept
            // to at most six decimals by the pattern.
            item.DiscountAmount=StrUtil.formatDouble(loc_buy*item.DiscountPrice,"0.00####");
        }
        jsLocdiscountAmount();
        allDgDiscount= loc_discountAmount;
    }
    /*
    * 动态计算组合促销分摊金额，没有时，获取0
    * */
    public static double comboPromotionPromDisc(BasMaterielData item, BasMaterielData itemYp, double promDiscount) {
        // Returns the share of a promotion discount that lands on this line. For line type 11,
        // each cost-sharing entry of comboPromotionMSaleData adds a share weighted by its sale
        // amount, and the line's own discount is added after the loop. For line type 12 the share
        // is computed only when Promotionpolicy is non-empty and iscostsharing is 1. itemYp is
        // read only in the type 12 branch.
        double comboPromotionPromDisc = 0;
        //11 = 组合促销行
        if (item.LineType == 11) {
            if (item.comboPromotionMSaleData != null && item.comboPromotionMSaleData.size() > 0) {
                for (BasMaterielData itemS : item.comboPromotionMSaleData) {
                    //必须是可分摊的
                    if (itemS.iscostsharing == 1) {
                        // Worked example: a sale entry with yhPrice 10 and loc_buy 3 gives 30.
                        // This line with loc_buy 2 and promDiscount 5 gives 10. The share added is
                        // 30*10/(30+10) = 7.5.
                        double saleAmout = itemS.yhPrice * itemS.loc_buy;
                        comboPromotionPromDisc += saleAmout * (item.loc_buy * promDiscount) / (itemS.yhPrice * itemS.loc_buy + item.loc_buy * promDiscount);
                    }
                }
            }
            //需要分摊政策总额
            comboPromotionPromDisc += item.discount;
        } else if (item.LineType == 12) {
            //需要 赠品存在可分摊赠品才能分摊
            if (item.Promotionpolicy != null && item.Promotionpolicy.length() > 0 && item.iscostsharing == 1) {
                double saleAmout = 0;
                // Only a type 11 partner line with a positive quantity contributes a sale amount.
                // Its yhPrice is used, falling back to SalePrice when yhPrice is null; otherwise
                // the sale amount stays 0.
                if (itemYp.LineType == 11 && itemYp.loc_buy > 0 && item.iscostsharing == 1) {
                    double yhPrice = itemYp.yhPrice != null ? StrUtil.formatDouble(itemYp.yhPrice, "0.000000") : StrUtil.formatDouble(itemYp.SalePrice, "0.000000");
                    saleAmout = itemYp.loc_buy * yhPrice;
                }
                //可分摊且拼箱商品数量大于0，才去分摊
                double yqAmout = StrUtil.formatDouble(item.loc_buy * promDiscount, "0.000000");
                // The share is yq*yq/(sale+yq). Example: yq 10 and sale 30 give 100/40 = 2.5. With
                // sale 0 the share is the whole yq.
                comboPromotionPromDisc += yqAmout * yqAmout / (saleAmout + yqAmout);
                //需要分摊政策总额
                comboPromotionPromDisc += item.discount;
            }
        }
        // Line types other than 11 and 12, and a type 12 line that fails its checks, return 0.
        return comboPromotionPromDisc;
    }

    /*
            计算库存
    * */
    public int getLocStockNum() {
        // Total quantity in smallest units: ConFactor times the basic count, plus the small count,
        // truncated by intValue. Example: ConFactor 12, loc_buy_basic 2 and loc_buy_small 1 give
        // 25.
        BigDecimal cfluo = StrUtil.nullToBigDecimal(ConFactor);
        BigDecimal cfill = StrUtil.nullToBigDecimal(loc_buy_basic);
        BigDecimal cfoot = StrUtil.nullToBigDecimal(Integer.valueOf(loc_buy_small));
        return NumUtil.numMultiply(cfluo, cfill).add(cfoot).intValue();
    }
    /*
            初始化计量单位和小单位库存
    * */
    public void initLocStockNum(int stockNum) {
        // Inverse of getLocStockNum: 25 with ConFactor 12 gives loc_buy_basic 2 (25/12 = 2.08,
        // truncated) and loc_buy_small 1 (25 % 12).
        loc_buy_basic = (int) (stockNum / ConFactor);
        loc_buy_small = (int) (stockNum % ConFactor);
    }

    /**
     * Builds one object per row using the unit-type aware getData. A null cursor gives an empty
     * list.
     */
    public static List<BasMaterielData> getListData(Cursor cursor, int loc_UnitType) {
        List<BasMaterielData> list = new ArrayList<>();
        if (cursor != null) {
            // moveToFirst is called only when rows exist, so the do-while body never runs on an
            // empty result.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    list.add(getData(cursor, loc_UnitType));
                } while (cursor.moveToNext());
            }
            // The cursor is closed here whether or not it had rows, so the caller must not use it
            // afterwards.
            cursor.close();
        }
        return list;
    }

    public static BasMaterielData getData(Cursor cursor, int loc_UnitType) {
        // Fills a line from the current cursor row. loc_UnitType 1 picks the sales unit and 2
        // picks the purchase unit; with 2, the purchase prices also replace the sale prices.
        BasMaterielData item = new BasMaterielData();
        item.MaterID = cursor.getString(cursor.getColumnIndex("MaterID"));
        item.MaterCode = cursor.getString(cursor.getColumnIndex("MaterCode"));
        item.MaterName = cursor.getString(cursor.getColumnIndex("MaterName"));
        item.MaterTypeID = cursor.getString(cursor.getColumnIndex("MaterTypeID"));
        // getColumnIndex returns -1 for a column the query did not select. The value from
        // getCommFieldSql is used when present; otherwise a separate lookup query runs for this
        // row.
        if (cursor.getColumnIndex("mPMaterTypeID") >= 0) {
            item.PMaterTypeID = cursor.getString(cursor.getColumnIndex("mPMaterTypeID"));
        } else {
            item.PMaterTypeID = getPMaterTypeID(item.MaterTypeID);
        }
        item.BasicUnitID = cursor.getString(cursor.getColumnIndex("BasicUnitID"));
        if (cursor.getColumnIndex("mBasicUnitName") >= 0) {
            item.BasicUnitName = cursor.getString(cursor.getColumnIndex("mBasicUnitName"));
        } else {
            item.BasicUnitName = getUnitName(item.BasicUnitID);
        }
        item.SmallestUnitID = cursor.getString(cursor.getColumnIndex("SmallestUnitID"));
        if (cursor.getColumnIndex("mSmallestUnitName") >= 0) {
            item.SmallestUnitName = cursor.getString(cursor.getColumnIndex("mSmallestUnitName"));
        } else {
            item.SmallestUnitName = getUnitName(item.SmallestUnitID);
        }
        item.Remark = cursor.getString(cursor.getColumnIndex("Remark"));
        item.ConFactor = cursor.getDouble(cursor.getColumnIndex("ConFactor"));
        item.PurchPrice = cursor.getDouble(cursor.getColumnIndex("PurchPrice"));
        item.SalePrice = cursor.getDouble(cursor.getColumnIndex("SalePrice"));
        item.Volume = cursor.getDouble(cursor.getColumnIndex("Volume"));
        item.NetWeight = cursor.getDouble(cursor.getColumnIndex("NetWeight"));
        item.GrossWeight = cursor.getDouble(cursor.getColumnIndex("GrossWeight"));
        item.MaterIntro = cursor.getString(cursor.getColumnIndex("MaterIntro"));
        item.MaterDetail = cursor.getString(cursor.getColumnIndex("MaterDetail"));
        item.ThumbnailMaterPhotoURL = cursor.getString(cursor.getColumnIndex("ThumbnailMaterPhotoURL"));
        item.istrackbarcode = cursor.getInt(cursor.getColumnIndex("istrackbarcode"));
        item.VATRate = cursor.getDouble(cursor.getColumnIndex("VATRate"));

        // These reads come after the lookups above, so the row's own BasicUnitName and
        // SmallestUnitName columns are the values that remain.
        item.BasicUnitName = cursor.getString(cursor.getColumnIndex("BasicUnitName"));
        item.SmallestUnitName = cursor.getString(cursor.getColumnIndex("SmallestUnitName"));

        item.EnableAttribute = cursor.getInt(cursor.getColumnIndex("EnableAttribute"));
        item.isMgmtBatch = cursor.getInt(cursor.getColumnIndex("isMgmtBatch"));
        item.ShelflifeType = cursor.getInt(cursor.getColumnIndex("ShelflifeType"));
        item.Shelflife = cursor.getInt(cursor.getColumnIndex("Shelflife"));
        item.maxQty = cursor.getInt(cursor.getColumnIndex("maxQty"));
        int mSalesUnitID = cursor.getInt(cursor.getColumnIndex("SalesUnitID"));
        int mPurchUnitID = cursor.getInt(cursor.getColumnIndex("PurchUnitID"));
        item.BoxHolder = cursor.getInt(cursor.getColumnIndex("BoxHolder"));

        // A unit ID of 2 marks the smallest unit and sets isSmall to 1. For loc_UnitType values
        // other than 1 and 2, isSmall keeps its default of 0.
        if (loc_UnitType == 1) {
            item.isSmall = mSalesUnitID == 2 ? 1 : 0;
        } else if (loc_UnitType == 2) {
            item.isSmall = mPurchUnitID == 2 ? 1 : 0;
        }

        // Prices and the factor are first formatted to two decimals, and the division is then
        // rounded half-up to six decimals.
        BigDecimal bSalePrice = StrUtil.formatBigDecimal(item.SalePrice, "0.00");
        BigDecimal bPurchPrice = StrUtil.formatBigDecimal(item.PurchPrice, "0.00");
        BigDecimal bConFactor = StrUtil.formatBigDecimal(item.ConFactor, "0.00");
        // Price per smallest unit. Example: SalePrice 10 with ConFactor 3 gives 3.333333, and 24
        // with 12 gives 2.000000. A factor of zero or less skips the division and reuses the unit
        // price.
        item.SmallPrice = item.ConFactor <= 0 ? item.SalePrice : StrUtil.formatDouble(bSalePrice.divide(bConFactor, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
        item.SmallPriceByCg = item.ConFactor <= 0 ? item.PurchPrice : StrUtil.formatDouble(bPurchPrice.divide(bConFactor, 6, BigDecimal.ROUND_HALF_UP), "0.000000");

        // The swap happens after both small prices are computed, so SmallPriceByCg is still
        // derived from the real purchase price.
        if (loc_UnitType == 2) {
            item.SmallPrice = item.SmallPriceByCg;
            item.SalePrice = item.PurchPrice;
        }
        item.SalesCategoryID = cursor.getInt(cursor.getColumnIndex("SalesCategoryID"));
        item.PinyinCode = cursor.getString(cursor.getColumnIndex("PinyinCode"));
        return item;
    }

    /**
     * Same row loop as the unit-type overload, but each row is read with the plain getData.
     */
    public static List<BasMaterielData> getListData(Cursor cursor) {
        List<BasMaterielData> list = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    list.add(getData(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }


    public static BasMaterielData getData(Cursor cursor) {
        // Always runs one parent-type lookup and two unit-name lookups per row; it never reads the
        // getCommFieldSql columns and never sets isSmall, maxQty or BoxHolder.
        BasMaterielData item = new BasMaterielData();
        item.MaterID = cursor.getString(cursor.getColumnIndex("MaterID"));
        item.MaterCode = cursor.getString(cursor.getColumnIndex("MaterCode"));
        item.MaterName = cursor.getString(cursor.getColumnIndex("MaterName"));
        item.MaterTypeID = cursor.getString(cursor.getColumnIndex("MaterTypeID"));
        item.PMaterTypeID = getPMaterTypeID(item.MaterTypeID);
        item.BasicUnitID = cursor.getString(cursor.getColumnIndex("BasicUnitID"));
        item.BasicUnitName = getUnitName(item.BasicUnitID);
        item.SmallestUnitID = cursor.getString(cursor.getColumnIndex("SmallestUnitID"));
        item.SmallestUnitName = getUnitName(item.SmallestUnitID);
        item.Remark = cursor.getString(cursor.getColumnIndex("Remark"));
        item.ConFactor = cursor.getDouble(cursor.getColumnIndex("ConFactor"));
        item.PurchPrice = cursor.getDouble(cursor.getColumnIndex("PurchPrice"));
        item.SalePrice = cursor.getDouble(cursor.getColumnIndex("SalePrice"));
        item.Volume = cursor.getDouble(cursor.getColumnIndex("Volume"));
        item.NetWeight = cursor.getDouble(cursor.getColumnIndex("NetWeight"));
        item.GrossWeight = cursor.getDouble(cursor.getColumnIndex("GrossWeight"));
        item.MaterIntro = cursor.getString(cursor.getColumnIndex("MaterIntro"));
        item.MaterDetail = cursor.getString(cursor.getColumnIndex("MaterDetail"));
        item.ThumbnailMaterPhotoURL = cursor.getString(cursor.getColumnIndex("ThumbnailMaterPhotoURL"));
        item.istrackbarcode = cursor.getInt(cursor.getColumnIndex("istrackbarcode"));
        item.VATRate = cursor.getDouble(cursor.getColumnIndex("VATRate"));

        // These columns are read after the lookups above, so the lookup results for the unit names
        // are replaced by the row's own values.
        item.BasicUnitName = cursor.getString(cursor.getColumnIndex("BasicUnitName"));
        item.SmallestUnitName = cursor.getString(cursor.getColumnIndex("SmallestUnitName"));

        BigDecimal bSalePrice = StrUtil.formatBigDecimal(item.SalePrice, "0.00");
        BigDecimal bPurchPrice = StrUtil.formatBigDecimal(item.PurchPrice, "0.00");
        BigDecimal bConFactor = StrUtil.formatBigDecimal(item.ConFactor, "0.00");
        item.SmallPrice = item.ConFactor <= 0 ? item.SalePrice : StrUtil.formatDouble(bSalePrice.divide(bConFactor, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
        item.SmallPriceByCg = item.ConFactor <= 0 ? item.PurchPrice : StrUtil.formatDouble(bPurchPrice.divide(bConFactor, 6, BigDecimal.ROUND_HALF_UP), "0.000000");

        item.EnableAttribute = cursor.getInt(cursor.getColumnIndex("EnableAttribute"));
        item.isMgmtBatch = cursor.getInt(cursor.getColumnIndex("isMgmtBatch"));
        item.ShelflifeType = cursor.getInt(cursor.getColumnIndex("ShelflifeType"));
        item.Shelflife = cursor.getInt(cursor.getColumnIndex("Shelflife"));
        item.SalesCategoryID = cursor.getInt(cursor.getColumnIndex("SalesCategoryID"));
        item.PinyinCode = cursor.getString(cursor.getColumnIndex("PinyinCode"));
        return item;
    }


    public static List<BasMaterielData> getListData(Cursor cursor, boolean isBasic) {
        List<BasMaterielData> list = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    list.add(getData(cursor, isBasic));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    public static BasMaterielData getData(Cursor cursor, boolean isBasic) {
        // Like the unit-type overload, it uses the getCommFieldSql columns when present, but it
        // leaves isSmall, maxQty and BoxHolder at their defaults and never swaps in purchase
        // prices.
        BasMaterielData item = new BasMaterielData();
        item.MaterID = cursor.getString(cursor.getColumnIndex("MaterID"));
        item.MaterCode = cursor.getString(cursor.getColumnIndex("MaterCode"));
        item.MaterName = cursor.getString(cursor.getColumnIndex("MaterName"));
        item.MaterTypeID = cursor.getString(cursor.getColumnIndex("MaterTypeID"));
        if (cursor.getColumnIndex("mPMaterTypeID") >= 0) {
            item.PMaterTypeID = cursor.getString(cursor.getColumnIndex("mPMaterTypeID"));
        } else {
            item.PMaterTypeID = getPMaterTypeID(item.MaterTypeID);
        }
        item.BasicUnitID = cursor.getString(cursor.getColumnIndex("BasicUnitID"));
        if (cursor.getColumnIndex("mBasicUnitName") >= 0) {
            item.BasicUnitName = cursor.getString(cursor.getColumnIndex("mBasicUnitName"));
        } else {
            item.BasicUnitName = getUnitName(item.BasicUnitID);
        }
        item.SmallestUnitID = cursor.getString(cursor.getColumnIndex("SmallestUnitID"));
        if (cursor.getColumnIndex("mSmallestUnitName") >= 0) {
            item.SmallestUnitName = cursor.getString(cursor.getColumnIndex("mSmallestUnitName"));
        } else {
            item.SmallestUnitName = getUnitName(item.SmallestUnitID);
        }
        item.Remark = cursor.getString(cursor.getColumnIndex("Remark"));
        item.ConFactor = cursor.getDouble(cursor.getColumnIndex("ConFactor"));
        item.PurchPrice = cursor.getDouble(cursor.getColumnIndex("PurchPrice"));
        item.Volume = cursor.getDouble(cursor.getColumnIndex("Volume"));
        item.NetWeight = cursor.getDouble(cursor.getColumnIndex("NetWeight"));
        item.GrossWeight = cursor.getDouble(cursor.getColumnIndex("GrossWeight"));
        item.MaterIntro = cursor.getString(cursor.getColumnIndex("MaterIntro"));
        item.MaterDetail = cursor.getString(cursor.getColumnIndex("MaterDetail"));
        item.ThumbnailMaterPhotoURL = cursor.getString(cursor.getColumnIndex("ThumbnailMaterPhotoURL"));
        item.istrackbarcode = cursor.getInt(cursor.getColumnIndex("istrackbarcode"));
        item.VATRate = cursor.getDouble(cursor.getColumnIndex("VATRate"));
        item.SalePrice = cursor.getDouble(cursor.getColumnIndex("SalePrice"));

        item.BasicUnitName = cursor.getString(cursor.getColumnIndex("BasicUnitName"));
        item.SmallestUnitName = cursor.getString(cursor.getColumnIndex("SmallestUnitName"));

        item.EnableAttribute = cursor.getInt(cursor.getColumnIndex("EnableAttribute"));
        item.isMgmtBatch = cursor.getInt(cursor.getColumnIndex("isMgmtBatch"));
        item.ShelflifeType = cursor.getInt(cursor.getColumnIndex("ShelflifeType"));
        item.Shelflife = cursor.getInt(cursor.getColumnIndex("Shelflife"));

        BigDecimal bSalePrice = StrUtil.formatBigDecimal(item.SalePrice, "0.00");
        BigDecimal bPurchPrice = StrUtil.formatBigDecimal(item.PurchPrice, "0.00");
        BigDecimal bConFactor = StrUtil.formatBigDecimal(item.ConFactor, "0.00");
        item.SmallPrice = item.ConFactor <= 0 ? item.SalePrice : StrUtil.formatDouble(bSalePrice.divide(bConFactor, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
        item.SmallPriceByCg = item.ConFactor <= 0 ? item.PurchPrice : StrUtil.formatDouble(bPurchPrice.divide(bConFactor, 6, BigDecimal.ROUND_HALF_UP), "0.000000");

        item.SalesCategoryID = cursor.getInt(cursor.getColumnIndex("SalesCategoryID"));
        item.PinyinCode = cursor.getString(cursor.getColumnIndex("PinyinCode"));
        return item;
    }


    //--------------SQL----------

    public static String getUnitName(String BasicUnitID) {
        // Uses a bound parameter and returns an empty string when no unit matches or the cursor is
        // null.
        String sql = "select UnitName from Bas_Unit where UnitID=?";
        // String.valueOf turns a null ID into the text "null", which is then used as the bound
        // value.
        Cursor cursor = TrSetData.getDbUser().getRawSql(sql, new String[]{String.valueOf(BasicUnitID)});
        String result = "";
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(cursor.getColumnIndex("UnitName"));
            }
            cursor.close();
        }
        return result;
    }

    public static String getPMaterTypeID(String MaterTypeID) {
        // Returns the ParentID of the given material type, or an empty string when the type is not
        // found.
        String sql = "select ParentID from Bas_MaterType where MaterTypeID=?";
        Cursor cursor = TrSetData.getDbUser().getRawSql(sql, new String[]{String.valueOf(MaterTypeID)});
        String result = "";
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(cursor.getColumnIndex("ParentID"));
            }
            cursor.close();
        }
        return result;
    }

    public static String getUnitType(String MaterID, String promotionID) {
        // Reads RebateUnitType from the first promotion row matching both the material and the
        // promotion.
        String sql = "select * from Bas_Sales_Promotion where MaterID=? and promotionid=?";
        Cursor cursor = TrSetData.getDbUser().getRawSql(sql, new String[]{String.valueOf(MaterID), String.valueOf(promotionID)});
        // "2" is returned when no matching promotion row exists.
        String result = "2";
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(cursor.getColumnIndex("RebateUnitType"));
            }
            cursor.close();
        }

        return result;
    }

    public static String getCommFieldSql(String tableAllias) {
        // Returns three correlated subqueries aliased mPMaterTypeID, mBasicUnitName and
        // mSmallestUnitName, which are the names getData checks for. The string ends with a comma,
        // so the caller must append at least one more column. Example: with "a" it joins on
        // a.MaterTypeID, a.BasicUnitID and a.SmallestUnitID.
        return "(select ParentID from Bas_MaterType where MaterTypeID=" + tableAllias + ".MaterTypeID) as mPMaterTypeID," +
                "(select UnitName from Bas_Unit where UnitID=" + tableAllias + ".BasicUnitID) as mBasicUnitName," +
                "(select UnitName from Bas_Unit where UnitID=" + tableAllias + ".SmallestUnitID) as mSmallestUnitName,";
    }

    public static List<BasMaterielData> getListBasMaterielByArrStr(String materid, int loc_UnitType) {
        List<BasMaterielData> list = new ArrayList<>();
        // materid is inserted as-is inside IN (...), so it must already be a comma-separated list
        // of SQL literals such as 'x','y'.
        String sql = "select " + getCommFieldSql("a") + " a.* from Bas_Materiel a where a.MaterID in (" + materid + ")";
        Cursor cursor = TrSetData.getDbUser().getRawSql(sql, new String[]{});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    list.add(BasMaterielData.getData(cursor, loc_UnitType));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }

    /*
    * 获取商品明细，以MaterID 为key，
    * */
    public static Map<String, BasMaterielData> getMapBasMaterielByArrStr(String materid, int loc_UnitType) {
        // Rows are keyed by MaterID; if two rows share an ID, the later row replaces the earlier
        // one in the map.
        Map<String, BasMaterielData> map = new HashMap<>();
        String sql = "select " + getCommFieldSql("a") + " a.* from Bas_Materiel a where a.MaterID in (" + materid + ")";
        Cursor cursor = TrSetData.getDbUser().getRawSql(sql, new String[]{});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    BasMaterielData data = BasMaterielData.getData(cursor, loc_UnitType);
                    map.put(data.MaterID, data);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return map;
    }

    public static BasMaterielData getBasMaterielByMaterId(String materid, int loc_UnitType) {
        // Wraps the single ID in quotes and doubles any embedded quote so it forms one SQL string
        // literal for the IN list.
        List<BasMaterielData> list = getListBasMaterielByArrStr("'" + String.valueOf(materid).replace("'", "''") + "'", loc_UnitType);
        // Returns the first matching row, or null when nothing matches.
        if (list.size() > 0)
            return list.get(0);
        return null;
    }
    /*
    * 按小单位换算的购买数量
    * */
    public int getQtyByLocBuy() {
        // loc_buy is taken as a smallest-unit count when isSmall is 1. Otherwise it is multiplied
        // by ConFactor and truncated. Example: 3 with ConFactor 12 gives 36.
        int qty = loc_buy;
        if (isSmall != 1) {
            qty = (int) (loc_buy * ConFactor);
        }
        return qty;
    }
    /*
    * 通过小单位数量转化为字符串数量
    * */
    public String getMaterNumStrBySmall(int numBySmal) {
        String numStr = "";
        // Splits a smallest-unit count into whole basic units and the remainder. Example: 25 with
        // ConFactor 12 gives 2 and 1, so the text is the number 2 with BasicUnitName followed by
        // the number 1 with SmallestUnitName.
        int bigUnitNum = (int) (numBySmal / StrUtil.nullToDouble(ConFactor));
        int smallUnitNum = (int) (numBySmal % StrUtil.nullToDouble(ConFactor));
        if (bigUnitNum > 0)
            numStr += bigUnitNum + BasicUnitName;
        if (smallUnitNum > 0)
            numStr += smallUnitNum + SmallestUnitName;
        // When both parts are zero, for example an input of 0, the text falls back to the basic
        // count with BasicUnitName, so the result is never empty.
        if(TextUtils.isEmpty(numStr)){
            numStr += bigUnitNum + BasicUnitName;
        }
        return numStr;
    }

    /*
    * 转化为商品数量类通过小单位数量
    * */
    public MaterNum getMaterNumBySmall(int numBySmal) {
        // Same split as getMaterNumStrBySmall, but negative counts are kept. Example: -25 with
        // ConFactor 12 gives bigNum -2 and smallNum -1.
        MaterNum num = new MaterNum();
        String numStr = "";
        int bigUnitNum = (int) (numBySmal / StrUtil.nullToDouble(ConFactor));
        int smallUnitNum = (int) (numBySmal % StrUtil.nullToDouble(ConFactor));
        // Only one minus sign is written at the front; the parts after it use absolute values, so
        // -25 reads as a minus sign followed by 2 and 1 with their unit names.
        if (numBySmal < 0) {
            //为负时，加负号展现
            numStr += "-";
        }
        if (bigUnitNum != 0) {
            numStr += Math.abs(bigUnitNum) + BasicUnitName;
        }
        if (smallUnitNum != 0) {
            numStr += Math.abs(smallUnitNum) + SmallestUnitName;
        }
        // Reached only when numBySmal is 0 or greater with both parts zero, so the fallback writes
        // 0 with BasicUnitName.
        if(TextUtils.isEmpty(numStr)){
            numStr += bigUnitNum + BasicUnitName;
        }
        num.bigNum = bigUnitNum;
        num.smallNum = smallUnitNum;
        num.numStrByUnit = numStr;
        return num;
    }
    /*
    * 设置修改标识
    * */
    public void initModifyFlag(boolean isModify){
        // Sets the general and the discount modification flags to the same value.
        this.isModify=isModify;
        this.isDiscountModify=isModify;
    }

    /*
        通过修改价格设置修改标识
    * */
    public void modifyFlagByPrice(){
        // A price edit marks the line as modified but clears the discount flag, which keeps a
        // price change distinct from a discount change.
        this.isModify=true;
        this.isDiscountModify=false;
    }
}
