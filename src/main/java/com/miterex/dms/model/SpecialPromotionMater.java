/*
 * Promotion product line that reuses the base product fields and fills them from promotion values.
 * initSpecialPromotionMater derives the prices, unit names and box and bottle counts.
 * initOrderOjbByMater copies flags and unit names from another instance. initByBasMaterielData
 * fetches the base product records for a whole list in one call and copies each item's batch flag.
 */
package com.miterex.dms.model;

import android.text.TextUtils;

import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.List;

public class SpecialPromotionMater extends BasMaterielData {
    //物料主表信息
    public String promotionid;//促销ID
    public String CustobjectType;//促销对象类型ID
    public String CustobjectName;//促销对象名称
    public String PromotionCode;//单据编码
    public String PromotionName;//名称
    //物料明细信息
    public String PrmotionLineId;//促销单明细ID
    public String wsid;//仓库ID（跟<仓库信息>表关联）
    public int SalesQty;
    public String SmallUnitName;
    public String BaseUnitName;
    public int RestQty;//剩余量（SalesQty-OrderQty）
    public String SalesQtyName;//指定量描述
    public String RestQtyName;//剩余量描述
    public String UnitTypeName;
    public String SalesCategoryName;
    public String CustobjectTypeName;
    public String isperiodvalid;//是否失效
    public int Qty;
    public String Custobjectid;//促销对象ID
    public String Materspecificaion;
    //主表部分信息
    public String IsMgmtDepositName;

    //转换成物料信息
    public void initSpecialPromotionMater() {
        // The price per smallest unit is SalePrice divided by ConFactor, rounded half-up to six
        // decimals. Example: UnitPrice 24 with ConFactor 12 gives 2. A ConFactor of zero or less
        // skips the division and keeps SalePrice.
        SalePrice = UnitPrice;
        BigDecimal salePriceBD = StrUtil.formatBigDecimal(SalePrice, "0.000000");

        BigDecimal conFactorBD = StrUtil.formatBigDecimal(ConFactor, "0.00");
        SmallPrice = ConFactor <= 0 ? SalePrice : StrUtil.formatDouble(salePriceBD.divide(conFactorBD, 6, BigDecimal.ROUND_HALF_UP), "0.000000");

        if (!TextUtils.isEmpty(BaseUnitName)) {
            BasicUnitName = BaseUnitName;
        }

        if (!TextUtils.isEmpty(SmallUnitName)) {
            SmallestUnitName = SmallUnitName;
        }

        // RestQty is given in smallest units; getMaterNumBySmall splits it into the two counts
        // stored in BoxNum and BottleNum.
        MaterNum materNum = getMaterNumBySmall(RestQty);
        BoxNum = materNum.bigNum;
        BottleNum = materNum.smallNum;
    }

    /**
     * This object's promotionid and MaterID must be non-null, because equals is called on them.
     */
    public boolean isSameMater(SpecialPromotionMater mater) {
        return promotionid.equals(mater.promotionid) && MaterID.equals(mater.MaterID);
    }

    /**
     * Unit names are copied to both the promotion fields and the base fields, and only when they
     * are non-empty, so existing names survive blank input.
     */
    public void initOrderOjbByMater(SpecialPromotionMater NewMater) {
        isMgmtBatch = NewMater.isMgmtBatch;
        IsMgmtDeposit = NewMater.IsMgmtDeposit;

        if (!TextUtils.isEmpty(NewMater.BaseUnitName)){
            BaseUnitName=NewMater.BaseUnitName;
            BasicUnitName=NewMater.BaseUnitName;
        }

        if (!TextUtils.isEmpty(NewMater.SmallUnitName)){
            SmallUnitName=NewMater.SmallUnitName;
            SmallestUnitName=NewMater.SmallUnitName;
        }
    }

    /*
       初始物料信息
       */
    public static void initByBasMaterielData(List<SpecialPromotionMater> mData) {
        //获取物料信息
        String wheres = "";
        // Builds a quoted, comma-separated ID list with each single quote doubled. Example: the
        // IDs A and O'K become 'A','O''K'.
        for (SpecialPromotionMater mater : mData) {
            if (wheres.length() > 0) {
                wheres += ",";
            }
            wheres += "'" + String.valueOf(mater.MaterID).replace("'", "''") + "'";
        }
        List<BasMaterielData> materList = BasMaterielData.getListBasMaterielByArrStr(wheres, 12);
        //匹配物料信息
        for (SpecialPromotionMater mater : mData) {
            // Each item takes the batch flag from the first record with the same MaterID; items
            // with no match keep their current flag.
            for (BasMaterielData materData : materList) {
                if (materData.MaterID.equals(mater.MaterID)) {
                    mater.isMgmtBatch = materData.isMgmtBatch; //初始物料是否管理批次
                    break;
                }
            }
        }
    }
}
