/*
 * Holds one material line with its batch, location, warehouse and dates, plus a quantity kept two
 * ways: a small-unit total, loc_buy, and a large and small pair. init seeds the pair from maxqty
 * and minqty, then derives loc_buy. The two converters keep both forms in step, so after editing
 * one form the matching converter must run before the other is read.
 */
package com.miterex.dms.model;

import android.text.TextUtils;

import com.miterex.framework.util.StrUtil;

import java.io.Serializable;

public class ManufacturingDate implements Serializable {
    public String Locationid;//货位
    public String hasLocationid;//是否有货位，1有 0无
    public String LocationName;//货位名
    public String MaterID;
    public String MaterName;
    public String ExpiringDate;//DATE
    public String ManufacturingDate;//DATE
    public String DeliveryID;//退货单用的是 VWD0000048879
    public String DeliverylineID;
    public String SalesOrderID;
    public String SalesOrderLineID;

    public int rownumber;
    public String isMgmtBatch;
    public String batchno;//生产批号

    public String BasicUnitName;//基本计量单位
    public String SmallUnitName;//小计量单位
    public Double ConFactor;//转换因子
    public int loc_buy_basic;//大单位数量
    public int loc_buy_small;//小单位数量
    public int loc_buy;//UI层数量，总小单位数量

    public String WareHouseID;//仓库id
    public String WarehouseName;//仓库名
    public double ScanNum;//已扫数量 需退数量，含赠品

    public int QTY;
    public int minqty;
    public int maxqty;
    public String materAttributeId;//有值：存在赠品明细
    public String materAttributeName;//属性明细，如：赠品1

    public void init(){
        this.loc_buy_basic = maxqty;//默认把正品放到基础单位中
        this.loc_buy_small = minqty;
        // ConFactor must be set before init, since basicSmallToLocBuy unboxes it. For example,
        // maxqty 2, minqty 3 and ConFactor 12 give loc_buy 27.
        basicSmallToLocBuy();
    }
    /**
     * 统一转小计量单位
     */
    public void locBuyToBasicSmall(){
        // For example, loc_buy 27 with ConFactor 12 gives 2 large and 3 small; ConFactor must be
        // non-null and non-zero here.
        this.loc_buy_basic = (int) (loc_buy / ConFactor);
        this.loc_buy_small = (int) (loc_buy % ConFactor);
    }

    /**
     * 统一转大计量单位
     */
    public void basicSmallToLocBuy(){
        // The cast comes after multiplying, so with a factor of 12.5, 2 large and 3 small give 25
        // + 3 = 28.
        this.loc_buy = (int)(loc_buy_basic * ConFactor) + loc_buy_small;
    }

    /**
     * 标识 loc_buy，以及 ConFactor、BasicUnitName，SmallUnitName ，并获取数量的提示字符串
     * 由于退货单不支持有赠品，因此忽略了赠品的数量展开在基本、小单位上
     */
    public String getMaterNumStr(){
        String str = "";
        if(loc_buy_basic>0){
            str = loc_buy_basic + BasicUnitName;
        }
        if(loc_buy_small>0){
            str += loc_buy_small + SmallUnitName;
        }
        // If neither count is positive, the string is still empty here and falls back to
        // loc_buy_basic with BasicUnitName, for example 0 followed by the large unit name.
        if(TextUtils.isEmpty(str)){
            str += loc_buy_basic+ BasicUnitName;
        }
        return str;
    }
    public String getMaterNumStrBySmall(int loc_buy_tmp){
        // Works from the passed count rather than loc_buy and reads ConFactor through
        // StrUtil.nullToDouble; the text follows the same rules as getMaterNumStr.
        int basicnum = (int) (loc_buy_tmp / StrUtil.nullToDouble(ConFactor));
        int smallnum = (int) (loc_buy_tmp % StrUtil.nullToDouble(ConFactor));

        String str = "";
        if(basicnum>0){
            str = basicnum + BasicUnitName;
        }
        if(smallnum>0){
            str += smallnum + SmallUnitName;
        }
        if(TextUtils.isEmpty(str)){
            str += basicnum + BasicUnitName;
        }
        return str;
    }
    /**
     * 是否含有赠品标识
     * @return
     */
    public boolean hasMaterAttribute(){
        if(TextUtils.isEmpty(materAttributeId)){
            return false;
        }
        if("0".equals(materAttributeId)){
            return false;
        }
        //如果 materAttributeId 不是NULL、不是0，即代表含有赠品明细
        return true;
    }
    /**
     * 服务器返回的默认时间数据1900-01-01
     * @return
     */
    public boolean isServerDefData(){
        if(TextUtils.isEmpty(ManufacturingDate)){
            return true;
        }
        // Only the exact text 1900-01-01 matches; a value carrying a time part is not taken as the
        // default.
        if(ManufacturingDate.equals("1900-01-01")){
            return true;
        }
        return false;
    }

}
