/*
 * Holds a promotion number and its rejection reason, exposed through public fields as well as
 * plain getters and setters.
 */
package com.miterex.dms.model;

//新促销管理头部处理信息

public class BaseSalePromotionHead {

	public String promotionid;// 促单号
	public String reason;// 驳回原因

	public String getPromotionid() {
		return promotionid;
	}
	public void setPromotionid(String promotionid) {
		this.promotionid = promotionid;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}

}
