/*
 * Sends an audit operation for a flow node to the server, optionally with photo attachments, and
 * reports the first returned status to a caller-supplied callback. Callers set callback, preback,
 * mImgList and progressShow before calling chgOrderStatus, which builds one request map inside
 * bodyUpModel and serializes it. On the background thread, preback can supply a signature URL and
 * each local photo is uploaded, with the map edited and the body serialized again after each
 * stage. The reply is parsed into a BaseResModel and turned into a JsonResult for the callback.
 * checkUseFlow is a separate static check on an apply-type record.
 */
package com.miterex.dms.business;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.FlowByApplyType;
import com.miterex.dms.model.FlowSubmitSatus;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.synchronization.ImageUpload;
import com.miterex.dms.ui.activity.spgl.FysqMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlowBuiness {
	
	private Context context;
	public CommBusinessCallback callback;
	public CommBusinessPreCallback preback;
	/**
	 * Read when chgOrderStatus builds the request, so it must be set before that call.
	 */
	public List<FysqMainAct.PhotoInfo> mImgList;
	/**
	 * Passed to setShow on the task.
	 */
	public boolean progressShow = true;
	
	public FlowBuiness(Context context) {
		this.context = context;
	}
	
	//判断是否配置使用流程
	public static boolean checkUseFlow(FlowByApplyType datas)
	{
		// A flow is in use only when the record exists and its flowid is non-empty; null or empty
		// both give false.
		if(null == datas)
			return false;
		String uf = datas.flowid;
		if(TextUtils.isEmpty(uf))
			return false;
		return true;
	}
	//状态变更
	public void chgOrderStatus(String applyid, final int optype,String flowid, String taskid, String signurl, String approveContent, String detailid)
	{

		final BaseUploadReqModel bodyUpModel = new BaseUploadReqModel();
		final List modellist = new ArrayList();
		final HashMap hashMap = new HashMap();
		// Operation type 5 sends only detailid; every other type sends the application, flow,
		// task, signature and approval fields.
		if(optype == 5)
		{
			hashMap.put("detailid",detailid);
		}
		else
		{
			hashMap.put("applyid", applyid);
			hashMap.put("flowid", flowid);
			hashMap.put("taskid", taskid);
			hashMap.put("signurl", signurl);
			hashMap.put("approveContent", approveContent);
		}
		hashMap.put("optype",optype);
		if(null != mImgList && mImgList.size() > 0) {
			List<HashMap> imglist = new ArrayList<HashMap>();
			for (FysqMainAct.PhotoInfo img : mImgList) {
				HashMap himg = new HashMap();
				// Line ids count from 1 in list order, because the size is read before each add:
				// three photos get 1, 2 and 3.
				himg.put("attachmentlineid", imglist.size() + 1);
				// Holds the local absolute path until the background step rewrites it after a
				// successful upload.
				himg.put("atturl", img.PhotoAbsolutePath);
				imglist.add(himg);
			}
			hashMap.put("attachment",imglist);
		}
		modellist.add(hashMap);


		BaseUploadDataModel baseUploadDataModel = new BaseUploadDataModel();
		baseUploadDataModel.setMethodName("Upload_Flow_Service_Node_AuditOperation");
		baseUploadDataModel.setParams(modellist);
		bodyUpModel.getUploadData().add(baseUploadDataModel);
		// First serialization of the request, taken before any signature or image changes.
		String body = new GsonBuilder().create().toJson(bodyUpModel);
		Log.i("ok","body："+body);

		final ImageUpload imageUpload = new ImageUpload();

		final DMSAsynTask asynTask = DMSAsynTask.create(context).addLoginComm().setShow(progressShow).setParameter(DMSGlobalService.getAPIPageUploadDown(context));
		asynTask.setParameterBody(body).setPreCallback(new DMSAsynTask.PreCallback() {
			@Override
			public DataResult doInBackground(DataResult result) {
					DataResult dr = new DataResult();
					if(null != preback)
					{
						// preback gets an empty JsonResult; a failing result is returned before
						// any image upload, and on success its otherStr becomes signurl.
						dr = preback.callback(new JsonResult());
						if(!dr.isResult())
							return dr;
						hashMap.put("signurl",dr.otherStr);
						// hashMap sits inside bodyUpModel, so its edits reach the request only
						// once the body string is rebuilt and set again.
						String body = new GsonBuilder().create().toJson(bodyUpModel);
						asynTask.setParameterBody(body);
						Log.i("ok","body2："+body);
					}

					//上传图片
					List<HashMap> imglist = (List<HashMap>)hashMap.get("attachment");
					if(null != imglist && imglist.size() > 0)
					{
						// If upload setup fails, dr carries that failure and no image is sent.
						dr = imageUpload.initUpload(context);
						if(true == dr.isResult())
						{
							for(HashMap hashMap :imglist)
							{
								String imageUrl = StrUtil.nullToStr(hashMap.get("atturl"));
								String cameraPathName = TrSetData.getCameraUserPathName();
								// The server path comes from getFielUrl with the camera folder
								// prefix stripped from the local path. It is stored only after
								// that image uploads; a failed upload returns at once and leaves
								// earlier entries already rewritten.
								String imgPath = imageUpload.getFielUrl(cameraPathName, StrUtil.nullToStr(imageUrl).replace(cameraPathName, ""));
								dr = imageUpload.uploadDataImg(new File(imageUrl),context);
								if(!dr.isResult())
									return dr;
								hashMap.put("atturl",imgPath);
							}
							String body = new GsonBuilder().create().toJson(bodyUpModel);
							asynTask.setParameterBody(body);
							Log.i("ok","body2："+body);
						}
					}
					return dr;
			}
		})
		.setCallback(new DMSAsynTask.Callback(){
					@Override
                    public void doInBackground(DataResult result) {
                    }

                    @Override
                    public void processing(DataResult result) {
                        // Request-level failure shows a toast and skips the callback.
                        if(!result.isResult()){
                            DialogUtil.showToast(result.getInfo());
                            return;
                        }

                        //处理json
						DMSGlobalService.jsonToObj(result,new TypeToken<BaseResModel<BaseModel>>(){}.getType());

						JsonResult jr = new JsonResult();
						//拿到模型
						BaseResModel res = (BaseResModel)result.getDatas();
						// The result flag is checked again after the parse step.
						if(!result.isResult()){
							DialogUtil.showToast(result.getInfo());
							return;
						}

						if(res.isResult()){
							// The reply data is keyed by the method name that was sent.
							List<FlowSubmitSatus> submitSatuses = ((BaseModel)res.getData()).Upload_Flow_Service_Node_AuditOperation;
							if(optype == 1)
							{
							}
							if(null != submitSatuses && submitSatuses.size() > 0)
							{
								// Only the first status entry counts: any status other than "1"
								// marks jr failed, and in both cases its msg becomes the info.
								FlowSubmitSatus s = submitSatuses.get(0);
								if(!"1".equals(s.status)) {
									jr.setInfo(s.msg);
									jr.setResult(false);
								}
								else
									jr.setInfo(s.msg);
							}
							// The callback runs only when the server result is true, and the
							// handle date is copied into jr.
							if(null != callback) {
								if(null != res)
									jr.setHandleDate(res.getHandleDate());
								callback.callback(jr);
							}
						}
						else{
							// When the server reports failure, its error message is shown and the
							// callback is not called.
							DialogUtil.showToast(res.getErrorMsg());
						}

                    }
                }
		).execute("");
	}

}
