package com.miterex.dms.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable order header with identity, balance and amount totals, its nested material lines, a
 * discount-visibility flag, the order type, and selection and expand state.
 */
public class DgOrderHeader implements Serializable {

    public String OrderID;
    public String OrderNo;

    public String fbookname;
    public double balance;
    public double totalAmount;
    public double discAmount;
    public double materAmount;
    public List<DgOrderLine> materList;

    public int isbalvisible;//1 显示折扣 0 不显示折扣
    public int ordertype;//订单类型
    public int isSelect;
    public boolean isOpen;
    public boolean isCheck;
}
