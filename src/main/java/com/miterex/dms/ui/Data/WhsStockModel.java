/*
 * Holds two item lists; init() filters Table1 and leaves Table untouched.
 */
package com.miterex.dms.ui.Data;

import java.util.Iterator;
import java.util.List;

//无缓存 盘点 库存数据
public class WhsStockModel {

    public List<WhsStockMater> Table;//滞销商品
    public List<WhsStockMater> Table1;//销售商品
    public void init(){
        if(Table1!=null){
            Iterator<WhsStockMater> iterator= Table1.iterator();
            // Removing through the iterator drops lines with StockNum 0 without the
            // ConcurrentModificationException that list.remove inside a for-each would raise.
            while(iterator.hasNext()){
                WhsStockMater whsStockMater=iterator.next();
                if(whsStockMater.StockNum==0){
                    iterator.remove();
                }
            }
        }
    }
}
