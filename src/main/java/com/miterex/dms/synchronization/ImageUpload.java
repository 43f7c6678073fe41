/*
 * Wraps cloud image uploads and builds image URLs from the cloud upload options. initUpload
 * creates the CloudUpload and fetches its token, and it is the only place cloudUpload is assigned,
 * so call it before uploadDataImg or getPhotoPreUrl. getFielUrl runs each semicolon-separated
 * entry through isLocalPhotoFile and prefixes local files with getPhotoPreUrl. uploadImgByServer
 * is a separate path that posts the file as multipart to the server's page-image API.
 */
package com.miterex.dms.synchronization;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.cloud.CloudFileOpt;
import com.miterex.dms.cloud.CloudUpload;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.net.ConnectManager;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public class ImageUpload {
	public Context context;
	public static final int uploadType = 2;
	private CloudUpload cloudUpload;

	public CloudUpload getCloudUpload(){
		return cloudUpload;
	}
	
	/**
	 * 获取上传token
	 * @param context
	 * @return
	 */
	public DataResult initUpload(Context context){
		return initUpload(context , "");
		
	}
	/**
	 * Replaces any earlier CloudUpload, so later uploads and URL prefixes use the options from
	 * this token request.
	 */
	public DataResult initUpload(Context context,String customerID){
		DataResult dao = new DataResult();
		this.context = context;

		cloudUpload = new CloudUpload(context);
		dao = cloudUpload.getTokenInfo(customerID);
		
		return dao;


	}
	

	
	
	
	
	public DataResult uploadDataImg(File imgFile, Context context){
		return uploadDataImg(imgFile,context,new CloudFileOpt());
		
	}
	
	/**
	 * 直接上传图片
	 * @param imgFile
	 * @param context
	 * @return
	 */
	public DataResult uploadDataImg(File imgFile, Context context,CloudFileOpt ops){
		DataResult dr=new DataResult();
		// A missing file returns a fresh DataResult without calling the cloud upload.
		if(imgFile==null||!imgFile.exists()){
			return dr;
		}
		return cloudUpload.uploadFile(imgFile, ops);
	}
	
	private DataResult uploadImgByServer(File file,Context context)
	{
		DataResult dr=new DataResult();
		if(file==null||!file.exists()){
			return dr;
		}
		
		String apiPageImgUpload=DMSGlobalService.getAPIPageImgUpload(context);
		LinkedHashMap<String, Object> httpParams = new LinkedHashMap<String, Object>();
		// Adds the login cookie values to the request parameters so the server accepts the upload.
		DMSAsynTask.addLoginCommCookie(httpParams);
		try {
			dr = ConnectManager.create().postMultipart(apiPageImgUpload, null, httpParams,"application/json", file);
			if(dr.isResult())
			{
				Type resType = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
				// Parses the JSON body into BaseResModel, then copies its result flag, and its
				// error message on failure, into dr; a null model leaves dr as jsonToObj returned
				// it.
				dr = DMSGlobalService.jsonToObj(dr, resType);
				BaseResModel<BaseModel> resModel=(BaseResModel<BaseModel>) dr.getDatas();
				if(resModel!=null&&resModel.isResult()){
					dr.setResult(true);
				}else if(resModel!=null&&!resModel.isResult()){
					dr.setResult(false);
					dr.setInfo(resModel.getErrorMsg());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception is reported as the generic network error text, not the exception
			// message.
			dr.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
			dr.setResult(false);
			return dr;
		}
		return dr;
	}
	
	
	public String getPhotoPreUrl(){
		String preUrl = StrUtil.nullToStr(cloudUpload.cloudUploadOpt.host);
		String dir = StrUtil.nullToStr(cloudUpload.cloudUploadOpt.dir);
		// Adds a slash only when neither side has one; host "srv" and dir "pics/" give
		// "srv/pics/", but a host ending and a dir starting with "/" keep both slashes.
		if(!(preUrl.endsWith("/") || dir.startsWith("/"))){
			preUrl+="/";	
		}
		return preUrl + dir;
	}
	
	/**
	 * 获取图片全路径。
	 */
	public String  getFielUrl(String prePath,String imgUrls){
		String[] arrImgs = StrUtil.nullToStr(imgUrls).split(";");
		String result="";
		for (String item : arrImgs) {
			String tempStr = item;
			// Existence is checked at prePath+item, but the URL joins the photo prefix with the
			// bare item; network URLs and missing files pass through unchanged.
			if(isLocalPhotoFile(prePath,item)){
				tempStr = getPhotoPreUrl() + item;	
			}
			// The separator goes only before non-first output, so a leading empty entry is
			// dropped: ";a.jpg" yields "a.jpg".
			if(result.length() >0){
				result+=";";
			}
			result+=tempStr;
		}
		return result;
	}
	
	public boolean isLocalPhotoFile(String prePath,String fileName)
	{
		if(TextUtils.isEmpty(fileName)){
			return false;
		}
		if(isNetPhotoFile(fileName)){
			return false ;
		}

		File file =new File(prePath+fileName);
		if(file.exists()){
			return true;
		}
		return false;
	}
	
	public static boolean isNetPhotoFile(String fileUrl)
	{
		fileUrl = StrUtil.nullToStr(fileUrl).toLowerCase();
		if(fileUrl.startsWith("http://")||fileUrl.startsWith("https://")){
			return true;
		}

		return false;
	}
}
