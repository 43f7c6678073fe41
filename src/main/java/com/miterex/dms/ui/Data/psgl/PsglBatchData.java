/*
 * Batch row for delivery details; its one method recombines big and small stock into
 * loc_smallStockNum.
 */
package com.miterex.dms.ui.Data.psgl;

import com.miterex.dms.model.ManufacturingDate;

/**
 *
 * 配送明细 批次单数据
 */
public class PsglBatchData extends ManufacturingDate {
    public String StockNum;//批次库存
    public int smallStockNum;//小库存数量
    public int baseStockNum;//大库存数量

    public int loc_smallStockNum;//本地下单数量，最小单位数量
    public int isSmall;//0大，1小
    public int isSelect;

    /**
     * Uses the inherited ConFactor: baseStockNum 2, ConFactor 6 and smallStockNum 3 give 15.
     */
    public void basicSmallToLocSmallStockNum() {
        this.loc_smallStockNum = (int) (this.baseStockNum * this.ConFactor) + smallStockNum;
    }

}
