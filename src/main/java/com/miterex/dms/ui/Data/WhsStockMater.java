/*
 * Stock line for one item, with conversions between big and small units. initByOrder copies
 * SysStock into StockNum and ActStock into loc_buy, then splits loc_buy into loc_buy_basic and
 * loc_buy_small; initByOrderBatch then also flags zero-stock lines. Every split goes through a
 * temporary BasMaterielData given this line's ConFactor, and basicSmallToLocBuy recombines the two
 * parts. initByBasMaterielData turns lines into item records looked up by ID.
 */
package com.miterex.dms.ui.Data;

import com.miterex.dms.model.MaterNum;
import com.miterex.dms.util.BeanUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WhsStockMater implements Serializable {

    public String MaterID;
    public String MaterName;
    public String SmallestUnitName;//最小单位码
    public String BasicUnitName;//基本单位
    public String MaterCode;
    public String ThumbnailMaterPhotoURL;//图标地址
    public String ManufacturingDate;//生产日期
    public String Remark;//备注
    /**
     * A null ConFactor throws NullPointerException wherever it is unboxed, as in
     * basicSmallToLocBuy.
     */
    public Double ConFactor;//基本单位/最小单位
    public int isMgmtBatch;//大于0时有批次管理 1<==>isMgmtBatch  boolean是否有对应的管理
    public int bigunitnum;
    public int smallunitnum;

    public double avgprice;//商品最小单位平均成本 LowerComPrice

    public int SysStock;//系统库存
    public int ActStock;//实际库存
    public int StockNum;//小库存数量
    public int loc_buy;//本地订单数量
    public int loc_buy_basic;
    public int loc_buy_small;

    public List<WhsStockMater> loc_batch_skus = new ArrayList<>();

    /**
     * Set to true by initByOrderBatch when SysStock is 0; nothing here resets it to false.
     */
    public boolean isNewBatchFlag;//辅助 批次选择页面

    //初始化转换成商品数据
    public static List<BasMaterielData> initByBasMaterielData(List<WhsStockMater> whsStockMaters) {
        // Builds one quoted, comma-separated ID list so that all items are looked up in one call,
        // e.g. A1 and B2 give 'A1','B2'. Each input line still yields its own output row, in input
        // order.
        StringBuilder marteridsStrbd = new StringBuilder();
        for (WhsStockMater whsStockMater : whsStockMaters) {
            if (marteridsStrbd.length() > 0) marteridsStrbd.append(",");
            marteridsStrbd.append("'").append(whsStockMater.MaterID).append("'");
        }
        Map<String, BasMaterielData> basMaterielDatas = BasMaterielData.getMapBasMaterielByArrStr(marteridsStrbd.toString(), 12);
        List<BasMaterielData> list = new ArrayList<>();
        for (WhsStockMater whsStockMater : whsStockMaters) {
            BasMaterielData basMaterielData = new BasMaterielData();
            BasMaterielData basMaterielData1 = basMaterielDatas.get(whsStockMater.MaterID);
            // An ID with no record keeps the blank object created above, which is then filled only
            // from the fields below.
            if (basMaterielData1 != null) {
                basMaterielData = BeanUtil.copyPropertys(basMaterielData1, BasMaterielData.class);
            }
            basMaterielData.MaterID = whsStockMater.MaterID;
            basMaterielData.MaterName = whsStockMater.MaterName;
            basMaterielData.MaterCode = whsStockMater.MaterCode;
            basMaterielData.SmallestUnitName = whsStockMater.SmallestUnitName;
            basMaterielData.BasicUnitName = whsStockMater.BasicUnitName;
            basMaterielData.ThumbnailMaterPhotoURL = whsStockMater.ThumbnailMaterPhotoURL;
            basMaterielData.ConFactor = whsStockMater.ConFactor;
            basMaterielData.isMgmtBatch = whsStockMater.isMgmtBatch;
            basMaterielData.StockNum = whsStockMater.StockNum;
            basMaterielData.BoxNum = whsStockMater.bigunitnum;
            basMaterielData.BottleNum = whsStockMater.smallunitnum;
            basMaterielData.ManufacturingDate = whsStockMater.ManufacturingDate;
            list.add(basMaterielData);
        }
        return list;

    }

    /**
     * 补货，转换成比对系统库存，换算订货量--非管批
     */
    public static List<WhsStockMater> initByOrder(List<WhsStockMater> whsStockMaters) {
        // Mutates each element in place and returns the same list. Afterwards StockNum holds
        // system stock and loc_buy holds actual stock, which jsCy() compares.
        for (WhsStockMater whsStockMater : whsStockMaters) {
            whsStockMater.StockNum = whsStockMater.SysStock;
            whsStockMater.loc_buy = whsStockMater.ActStock;
            BasMaterielData basMaterielData = new BasMaterielData();
            basMaterielData.ConFactor = whsStockMater.ConFactor;
            MaterNum materNum = basMaterielData.getMaterNumBySmall(whsStockMater.loc_buy);
            whsStockMater.loc_buy_basic = materNum.bigNum;
            whsStockMater.loc_buy_small = materNum.smallNum;
        }

        return whsStockMaters;
    }

    /**
     * 及补货，转换成比对系统库存，换算订货量--含管批
     */
    public static List<WhsStockMater> initByOrderBatch(List<WhsStockMater> whsStockMaters) {
        // This is the same list as the input; the loop only adds the new-batch flag.
        List<WhsStockMater> whsStockMaters1 = initByOrder(whsStockMaters);
        for (WhsStockMater whsStockMater : whsStockMaters1) {
            if (whsStockMater.SysStock == 0) {
                whsStockMater.isNewBatchFlag = true;
            }
        }
        return whsStockMaters1;
    }

    /**
     * 补货功能，管理箱瓶计算
     *
     */
    public MaterNum getMaterNumBySmall(int small) {
        BasMaterielData basMaterielData = new BasMaterielData();
        basMaterielData.ConFactor = this.ConFactor;
        basMaterielData.BasicUnitName = this.BasicUnitName;
        basMaterielData.SmallestUnitName = this.SmallestUnitName;
        return basMaterielData.getMaterNumBySmall(small);
    }

    public void basicSmallToLocBuy() {
        // loc_buy_basic 2, ConFactor 12.0 and loc_buy_small 5 give 29. The cast truncates before
        // adding, so ConFactor 1.5 with 3 basic units counts as 4, not 4.5.
        this.loc_buy = (int) (this.loc_buy_basic * this.ConFactor) + loc_buy_small;
    }

    /**
     * 补货功能，管理箱瓶计算
     */
    public MaterNum jsCy() {
        // After initByOrder, loc_buy 30 and StockNum 18 pass 12 small units to the split.
        return jsCy(this.loc_buy, this.StockNum);
    }

    public MaterNum jsCy(int loc_buy, int num) {
        BasMaterielData basMaterielData = new BasMaterielData();
        basMaterielData.ConFactor = this.ConFactor;
        basMaterielData.BasicUnitName = this.BasicUnitName;
        basMaterielData.SmallestUnitName = this.SmallestUnitName;
        // The difference is not clamped: a num above loc_buy passes a negative count on.
        return basMaterielData.getMaterNumBySmall(loc_buy - num);
    }
}
