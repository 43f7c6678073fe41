/*
 * Header of an other-outbound prebill, holding its customer and material lines plus two UI flags
 * for expanding and selecting the row.
 */
package com.miterex.dms.model.qtck;

import java.io.Serializable;
import java.util.List;

public class PrebillHeader implements Serializable {


    public String prebillID;//其他出库单据编号
    public String prebillNo;//其他出库单

    public String objectscode; //客户编码
    public String objectsname; //客户名称
    /**
     * Starts at 21 unless incoming data sets another value.
     */
    public int ordertype = 21;//订单类型

    public boolean isOpen ; //控制是否展开行
    public boolean isCheck ;//判断是否选中


    public List<PrebillLine> materList;
}
