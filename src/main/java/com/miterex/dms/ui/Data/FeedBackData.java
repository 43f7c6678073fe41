/*
 * Holds one feedback record, its reply fields and the photos attached to it, as a plain bean with
 * public fields and matching accessors. Unlike FKImgData, it does not implement Serializable.
 */
package com.miterex.dms.ui.Data;

import java.util.List;

public class FeedBackData {
	/*主信息*/
	public String FeedbackID;//反馈ID
	public String FeedbackContent;//反馈内容
	public String ContactName;//联系人
	public String ContactTel;//联系电话
	public String PlatformType;//平台类型
	public String remark;//备注
	/**
	 * Kept as text, so comparisons must use string values.
	 */
	public String Status;// 状态
	public String ReplyContent;//回复内容
	public String ParentFeedbackID;//父反馈ID
	public String ReplyUrl;//回复URL
	public String ReplyUserID;//回复人
	/**
	 * The reply time is kept as text; no parsing or format check happens here.
	 */
	public String ReplyTimeStamp;//回复时间
	
	/*明细*/
	public List<FKImgData> Detail;

	public String getFeedbackID() {
		return FeedbackID;
	}

	public void setFeedbackID(String feedbackID) {
		FeedbackID = feedbackID;
	}



	public String getFeedbackContent() {
		return FeedbackContent;
	}

	public void setFeedbackContent(String feedbackContent) {
		FeedbackContent = feedbackContent;
	}

	public String getContactName() {
		return ContactName;
	}

	public void setContactName(String contactName) {
		ContactName = contactName;
	}

	public String getContactTel() {
		return ContactTel;
	}

	public void setContactTel(String contactTel) {
		ContactTel = contactTel;
	}

	public String getPlatformType() {
		return PlatformType;
	}

	public void setPlatformType(String platformType) {
		PlatformType = platformType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getReplyContent() {
		return ReplyContent;
	}

	public void setReplyContent(String replyContent) {
		ReplyContent = replyContent;
	}

	public String getParentFeedbackID() {
		return ParentFeedbackID;
	}

	public void setParentFeedbackID(String parentFeedbackID) {
		ParentFeedbackID = parentFeedbackID;
	}

	public String getReplyUrl() {
		return ReplyUrl;
	}

	public void setReplyUrl(String replyUrl) {
		ReplyUrl = replyUrl;
	}

	public String getReplyUserID() {
		return ReplyUserID;
	}

	public void setReplyUserID(String replyUserID) {
		ReplyUserID = replyUserID;
	}

	public String getReplyTimeStamp() {
		return ReplyTimeStamp;
	}

	public void setReplyTimeStamp(String replyTimeStamp) {
		ReplyTimeStamp = replyTimeStamp;
	}

	/**
	 * Returns the list reference itself, not a copy, so changes made through it are seen by this
	 * record. It is null until setDetail is called or Detail is assigned.
	 */
	public List<FKImgData> getDetail() {
		return Detail;
	}

	/**
	 * Stores the caller's list as is, so later changes to that list show up here.
	 */
	public void setDetail(List<FKImgData> detail) {
		Detail = detail;
	}
	
	
}
