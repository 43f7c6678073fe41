/*
 * A serializable data holder for one bill line: source document, customer, amount, payment method
 * and archive references, plus the UI flags isSelect and isOpen. It has no behavior, and callers
 * set every public field directly.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class QtBillModel implements Serializable{
    public boolean isSelect;		//是否被选中，监控异常情况

    public boolean isOpen;		//是否展开

    public int RowNo;

    public int status;		//"审核状态，1：未提交，2：待审核，3：审核中，4：已通过，5：未通过，6：已退回"
    public String sourceorderdate;		//源单日期
    public String CustomerCode;
    public String Name;		//客户名称
    public String sourcevouchercode;		//来源单号
    public double transamount;		//挂账金额
    public String gatheringdate;		//预计收款日期
    public String paymethodname;		//付款方式名称
    public String remark;		//描述
    public String BigIcon;
    public String paymethodid;		//付款方式

    public String applylineguid;
    public double NoCheckCost;//未核销费用
    public String danganinfo;//档案信息
    public String archivedetailid;//档案id
    public double sourceamount;//源金额
    /**
     * Kept apart from status; nothing in this class keeps the two consistent.
     */
    public String statusName;
}
