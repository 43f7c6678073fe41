/*
 * Describes one feedback photo by its IDs and URLs; FeedBackData keeps a list of these as its
 * detail rows. PhotoGUID has no accessor and is reached only as a public field.
 */
package com.miterex.dms.ui.Data;

import java.io.Serializable;

public class FKImgData implements Serializable {
	public String PhotoID;
	public String FeedbackID;
	public String PhotoUrl,PhotoGUID;
	
	public String getPhotoID() {
		return PhotoID;
	}
	public void setPhotoID(String photoID) {
		PhotoID = photoID;
	}
	public String getFeedbackID() {
		return FeedbackID;
	}
	public void setFeedbackID(String feedbackID) {
		FeedbackID = feedbackID;
	}
	public String getPhotoUrl() {
		return PhotoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}

	public String getAbsUrl() {
		return absUrl;
	}

	public void setAbsUrl(String absUrl) {
		this.absUrl = absUrl;
	}

	public String absUrl;
}
