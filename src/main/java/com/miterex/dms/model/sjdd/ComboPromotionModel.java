/*
 * Holds combo promotion heads, lines and gifts, and filters them down to one material.
 * getComboPromotion keeps the heads, lines and gifts whose MaterID equals the given ID and puts
 * them in a new model. It indexes the kept heads by material ID and combo line number so each line
 * can look up its head's object type. Lines are then regrouped: types 1 and unknown first, then
 * type 3, then type 2.
 */
package com.miterex.dms.model.sjdd;

import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ComboPromotionModel implements Serializable {
    public List<ComboPromotionHead> Table;
    public List<ComboPromotionLine> Table1;
    public List<ComboPromotionGift> Table2;

    /**
     * materID must be non-null because it is the receiver of each equals call. When in.Table is
     * non-null, Table1 and Table2 must be non-null too, or the loops throw. The returned lists are
     * new, but the items are the input objects themselves, so clearing materielDatas and setting
     * localMinQty also change the input model.
     */
    public static ComboPromotionModel getComboPromotion(ComboPromotionModel in,String materID) {

        ComboPromotionModel model = new ComboPromotionModel();
        List<ComboPromotionHead> table = new ArrayList<ComboPromotionHead>();
        List<ComboPromotionHead> tableIn = in.Table;
        List<ComboPromotionLine> table1 = new ArrayList<ComboPromotionLine>();
        List<ComboPromotionLine> table1In = in.Table1;
        List<ComboPromotionGift> table2 = new ArrayList<ComboPromotionGift>();
        List<ComboPromotionGift> table2In = in.Table2;

        model.Table = table;
        model.Table1 = table1;
        model.Table2 = table2;
        // With a null head table, all three result lists come back empty, even if lines or gifts
        // exist.
        if (tableIn != null) {
            HashMap<String, ComboPromotionHead> materhashmap = new HashMap<String, ComboPromotionHead>();
            for (ComboPromotionHead item : tableIn) {
                if (materID.equals(item.MaterID)) {
                    item.materielDatas.clear();
                    // key 由物料id和组合行号组成
                    materhashmap.put(item.MaterID+"_"+item.goodslineid, item);
                    table.add(item);
                }
            }

            List<ComboPromotionLine> table1line3 = new ArrayList<ComboPromotionLine>();
            List<ComboPromotionLine> table1line2 = new ArrayList<ComboPromotionLine>();
            List<ComboPromotionLine> table1line1 = new ArrayList<ComboPromotionLine>();
            for (ComboPromotionLine item : table1In) {
                if (materID.equals(item.MaterID)) {
                    // Example: a head with MaterID "A" and goodslineid 3 is stored under "A_3". A
                    // line for "A" with goodslineid 3 finds that head, while one with goodslineid
                    // 4 finds nothing and falls back to type 1 with a minimum quantity of 0.
                    ComboPromotionHead materCombo = materhashmap.get(materID+"_"+item.goodslineid);
                    int materObjectType = 1;//默认是1
                    int minSalesQty = 0;
                    if(materCombo != null){
                        materObjectType = materCombo.materobjecttype;
                        minSalesQty =StrUtil.nullToInt(materCombo.minSalesQty);
                    }

                    if (materObjectType == 2) {
                        item.localMinQty = minSalesQty;
                        table1line2.add(item);
                    } else if (materObjectType == 3) {
                        table1line3.add(item);
                    } else {
                        table1line1.add(item);
                    }
                }
            }

            // Each group keeps its input order; only the groups are reordered, so type 2 lines
            // always come last.
            table1.addAll(table1line1);
            table1.addAll(table1line3);
            table1.addAll(table1line2);

            for (ComboPromotionGift item : table2In) {
                if (materID.equals(item.MaterID)) {
                    table2.add(item);
                }
            }
        }

        return model;
    }

}
