/*
 * Sends one approval notification to the server in the background. The constructor captures the
 * type, target flag, content and title, and execute posts them to the approval message API with no
 * progress dialog. The response is not acted on, so the caller gets no signal of success or
 * failure.
 */
package com.miterex.dms.ui.activity.myapproval;

import android.content.Context;

import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.framework.service.DataResult;

import java.util.LinkedHashMap;

public class SendPushMsg {
	
	private Context context;
	private int type;
	private String sendUserFlag;
	private String content;
	private String title;
	
	public SendPushMsg(Context context, int type, String sendUserFlag, String content, String title) {
		this.context = context;
		this.type = type;
		this.sendUserFlag = sendUserFlag;
		this.content = content;
		this.title = title;
	}

	public void execute() {
		String API = DMSGlobalService.getAPISendApprovalMsg(context);
		// LinkedHashMap keeps insertion order, so the parameters go out as type, sendUserFlag,
		// content, title.
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("type", type);
		map.put("sendUserFlag", sendUserFlag);
		map.put("content", content);
		map.put("title", title);
		DMSAsynTask.create(context).setShow(false).addLoginComm().setParameter(API, map).setCallback(new DMSAsynTask.Callback() {
			
			@Override
			public void processing(DataResult data) {
				data.isResult();
				
			}
			
			@Override
			public void doInBackground(DataResult data) {
				
			}
		}).execute("");
	}

}
