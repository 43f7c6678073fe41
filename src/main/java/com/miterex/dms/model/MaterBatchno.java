/*
 * Represents a material batch with its unit names, conversion factor, expiry date and quantities,
 * both as a small-unit total and as a large and small pair. Three static factories build one and
 * set SmallQTY; init then copies SmallQTY into loc_buy and splits it into the pair. loc_SmallQTY
 * is set only by getMaterBatchnoByTMSCarLoadStock20.
 */
package com.miterex.dms.model;

import android.text.TextUtils;

import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;

/**
 * 功能描述：商品实体类
 */
public class MaterBatchno implements Serializable {
    public String MaterID;
    public String batchno;//生产批号
    public String BasicUnitName;//基本计量单位
    public String SmallUnitName;//小计量单位
    public Double ConFactor;//转换因子
    public String ExpiringDate;//保质期 yyyy-MM-dd
    public Double SmallQTY;//UI层数量，总小单位数量 > 含初始高距一单赋值
    public Double loc_SmallQTY;//高距扫描计算过程：扫描，+=1，> 采购申请量 提示超出，阻止递增
    public Double loc_stock;//高距扫描计算过程：lastqty 上次高距扫描 - loc_SmallQTY 最终结果赋值给qty
    public int loc_buy_basic;//大单位数量
    public int loc_buy_small;//小单位数量
    public int loc_buy;//UI层数量，总小单位数量 > 含初始高距一单赋值
    public int isSmall;//状态，0代表以箱计数，1代表以支计数
    public int isSelect; //是否已经添加过该商品 0，表示没加过，1为加过

    public void init(){
        // intValue truncates, so a SmallQTY of 25.7 becomes loc_buy 25; a null SmallQTY goes
        // through StrUtil.nullToDouble first.
        this.loc_buy = StrUtil.nullToDouble(SmallQTY).intValue();//默认把正品放到基础单位中
        locBuyToBasicSmall();
    }
    /**
     * 统一转小计量单位
     */
    public void locBuyToBasicSmall(){
        // A missing factor is replaced with 1, so every unit counts as large: loc_buy 7 gives 7
        // large and 0 small, and the object keeps the factor of 1 afterwards.
        if(ConFactor==null){
            ConFactor = 1d;
        }
        this.loc_buy_basic = (int) (loc_buy / ConFactor);
        this.loc_buy_small = (int) (loc_buy % ConFactor);
    }

    /**
     * 统一转大计量单位
     */
    public void basicSmallToLocBuy(){
        // ConFactor must already be non-null here, since only locBuyToBasicSmall substitutes 1.
        // For example, 2 large and 5 small with factor 24 give 53.
        this.loc_buy = (int)(loc_buy_basic * ConFactor) + loc_buy_small;
    }
    public String getMaterNumStrBySmall(int loc_buy_tmp){
        // Splits the passed count, not loc_buy: 53 with factor 24 gives 2 large and 5 small, and a
        // count of 0 still prints 0 with BasicUnitName.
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
     * Copies ids, batch, expiry and units from the two inputs without calling init, so loc_buy and
     * the unit pair stay 0 until init runs.
     */
    public static MaterBatchno getMaterBatchnoByTMSCarLoadDetail(BasMaterielData basMaterielData,ShopAttribute shopAttribute){
        MaterBatchno materBatchno =new MaterBatchno();
        materBatchno.MaterID = basMaterielData.MaterID;
        materBatchno.batchno = shopAttribute.batchno;
        // QTY is taken as already counted in small units, with no unit-type conversion.
        materBatchno.SmallQTY = StrUtil.nullToDouble(shopAttribute.QTY);
        materBatchno.ExpiringDate = shopAttribute.ExpiringDate;
        materBatchno.ConFactor = basMaterielData.ConFactor;//转换因子
        materBatchno.BasicUnitName = basMaterielData.BasicUnitName;//基本计量单位
        materBatchno.SmallUnitName = basMaterielData.SmallestUnitName;//小计量单位

        return materBatchno;
    }
    public static MaterBatchno getMaterBatchnoByCgOrder(BasMaterielData basMaterielData,ShopAttribute shopAttribute){
        MaterBatchno materBatchno =new MaterBatchno();
        materBatchno.MaterID = basMaterielData.MaterID;
        materBatchno.batchno = shopAttribute.batchno;
        Double qty = StrUtil.nullToDouble(shopAttribute.PurNum);
        materBatchno.SmallQTY = shopAttribute.UnitType==1?qty*basMaterielData.ConFactor:qty;//采购单批次的单位代号（0代表箱，1代表代表支）
        materBatchno.ExpiringDate = shopAttribute.ExpiringDate;
        materBatchno.ConFactor = basMaterielData.ConFactor;//转换因子
        materBatchno.BasicUnitName = basMaterielData.BasicUnitName;//基本计量单位
        materBatchno.SmallUnitName = basMaterielData.SmallestUnitName;//小计量单位

        return materBatchno;
    }
    /// <summary>
    /// 获取商品数据 20 小车货物信息
    /// </summary>
    /// <param name="tmsCarLoadStockItem">TMS20Item</param>
    /// <param name="item">DriveAttribute</param>
    /// <returns></returns>
    public static MaterBatchno getMaterBatchnoByTMSCarLoadStock20(TMSCarLoadStock tmsCarLoadStockItem,DriveAttribute item){
        MaterBatchno materBatchno =new MaterBatchno();
        materBatchno.MaterID = item.MaterID;
        materBatchno.batchno = item.batchno;
        Double qty = StrUtil.nullToDouble(item.StockNum);
        // loc_SmallQTY and SmallQTY start equal, giving the scan counter its starting value; the
        // units come from the stock item, not catalogue data.
        materBatchno.loc_SmallQTY = materBatchno.SmallQTY = qty;
        materBatchno.ExpiringDate = item.ExpiringDate;//保质期 yyyy-MM-dd
        materBatchno.ConFactor = item.ConFactor;//基本单位/小单位, 箱/小单位 转换因子
        materBatchno.BasicUnitName = item.BasicUnitName;//基本计量单位
        materBatchno.SmallUnitName = item.SmallUnitName;//小计量单位
        return materBatchno;
    }
}
