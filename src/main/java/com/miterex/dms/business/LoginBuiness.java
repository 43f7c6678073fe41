/*
 * Logs a user in online and prepares the app's per-user state. onlineLogin posts the credentials
 * and device details to the account API on a background task. On success it keeps the access-token
 * cookie and the first user record, then calls loginProcess. That method copies the user's fields
 * into the global TrSetData state and prepares the user database. It then downloads system
 * modules, uploads pending data, downloads data at most once a day, and saves the user row and
 * last-user config. logingCheck carries the outcome from the background phase to processing, which
 * fires the callback or shows a toast.
 */
package com.miterex.dms.business;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseModule;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUser;
import com.miterex.dms.model.LoginModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.service.jpush.TagAliasOperatorHelper;
import com.miterex.dms.ui.activity.more.SjtbFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.db.LocalDBPatch;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.util.LinkedHashMap;

public class LoginBuiness {

	private Activity activity;
	public CommBusinessCallback callback;

	/**
	 * Reset at the start of each login so a failed attempt cannot reuse values from an earlier
	 * one; accessToken is read again inside loginProcess.
	 */
	private LoginModel loginModel;
	private String accessToken;

	public LoginBuiness(Activity activity)
	{
		this.activity = activity;
	}

	public void onlineLogin(final BaseUser user)
	{
		accessToken = null;
		loginModel = null;

		final String userName = user.getUser_name();
		final String passWord = user.getPass_word();

		final String url = DMSGlobalService.getAPIPageAccount(activity);

		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("userName",userName);
		map.put("passWord",passWord);
		// rememberMe and forcedLogin are sent as the string "true".
		map.put("rememberMe", "true");
		map.put("app_package_mc", AppManager.getPackageName());
		map.put("os_version",  AppManager.getDeviceOsVer());
		map.put("device_mc",  AppManager.getDeviceMc());
		map.put("device_imei",  AppManager.getDeviceId());
		map.put("forcedLogin", "true");

		DMSAsynTask.create(activity).setParameter(url,map).setCallback(new DMSAsynTask.Callback(){
			// Starts as a failure; only a successful loginProcess result replaces it, and
			// processing reads it after the background step.
			private DataResult logingCheck = new DataResult(false);
			@Override
            public void doInBackground(DataResult result) {
				    if(result.isResult()) {
						//处理json
						DMSGlobalService.jsonToObj(result,new TypeToken<BaseResModel<BaseModel>>(){}.getType());

						// 拿到模型
						BaseResModel res = (BaseResModel)result.getDatas();
						// The result flag is checked again after the parse step.
						if(!result.isResult()){
							logingCheck.setInfo(result.getInfo());
							return;
						}

						// Login proceeds only when the server result is true and at least one user
						// record is returned; only the first record is used.
						if(res.isResult() && ((BaseModel)res.getData()).getUserInfo().size() > 0){
							// The token comes from the response cookies under ACCESS_TOKEN_KEY and
							// is stored globally for later requests.
							accessToken = result.getResponseCookies().get(TrSetData.ACCESS_TOKEN_KEY);
							TrSetData.ACCESS_TOKEN = accessToken;
							loginModel = ((BaseModel)res.getData()).getUserInfo().get(0);
							logingCheck = loginProcess(loginModel,user);
						}
						else{
						    logingCheck.setInfo(res.getErrorMsg());
						}
					}
					else
					    logingCheck.setInfo(result.getInfo());
			}

			@Override
            public void processing(DataResult result) {
				// On success the callback receives an empty JsonResult; on failure the stored info
				// is shown as a toast.
				if(logingCheck.isResult())
				{
					if(callback != null)
						callback.callback(new JsonResult());
				}
				else DialogUtil.showToast(logingCheck.getInfo());
            }
        }).execute("");
	}
	
	private DataResult loginProcess(LoginModel loginModel,BaseUser user)
	{
		DataResult dataResult = new DataResult(false);
		// Runs after the identity fields are filled, before the version check on the user database
		// path.
		TrSetData.ACCESS_TOKEN = accessToken;
		
		//记录当前用户信息
		final String userName = user.getUser_name();
		final String passWord = user.getPass_word();
		
		TrSetData.USER_ID = loginModel.getUserId();
		TrSetData.USER_NAME = loginModel.getUserName();
		TrSetData.LOGIN_NAME = userName;
		TrSetData.PASS_WORD = passWord;
		TrSetData.USER_NAME_CH = loginModel.getName();
		TrSetData.HOME_PAGE_URL = StrUtil.nullToStr(loginModel.getHomepageurl());
		TrSetData.printmodel = StrUtil.nullToStr(loginModel.getPrintmodel());
		TrSetData.modeltype = StrUtil.nullToStr(loginModel.getModeltype());
		TrSetData.printerpar1 = StrUtil.nullToStr(loginModel.getPrinterpar1());
		TrSetData.printerpar2 = StrUtil.nullToStr(loginModel.getPrinterpar2());
		TrSetData.printerpar3 = StrUtil.nullToStr(loginModel.getPrinterpar3());
		TrSetData.isSpecialws = StrUtil.nullToStr(loginModel.getIsSpecialws());
		TrSetData.checkDbUser();

		LocalDBPatch.checkDBVersion(TrSetData.getDbUserPathName(), "user_db");


		TrSetData.WSID = loginModel.getWSID();
		TrSetData.RoleID = loginModel.getRoleID();
		TrSetData.WSName = loginModel.getWSName();
		TrSetData.Mobile = loginModel.getMobile();
		TrSetData.UserType = loginModel.getUserType();
		TrSetData.DeptID = loginModel.getDeptID();
		TrSetData.DeptName = loginModel.getDeptName();
		TrSetData.RoleName = loginModel.getRoleName();

		TrSetData.setUserConfig("homeParam",TrSetData.HOME_PAGE_URL);
		//设置同步的地址值
		DMSImg.uploadImgUrlPath(loginModel.getImageUrlPath());
		final String headUrlAll = loginModel.getUserPhoto();//头像
		// Both values are cleared first, so a user without a photo does not keep the previous
		// user's values.
		DMSImg.uploadSetValue("ImageUrlPathEnd","");
		DMSImg.uploadSetValue("headUrl","");

		if(headUrlAll != null && headUrlAll.length() > 0) {
			//拆分图片地址
			int pos = headUrlAll.lastIndexOf('/');
			if (pos < 0) {
				DMSImg.uploadSetValue("headUrl", headUrlAll);
			} else {
				DMSImg.uploadSetValue("headUrl", headUrlAll.substring(pos+1));
				DMSImg.uploadSetValue("ImageUrlPathEnd", headUrlAll.substring(0,pos+1));
			}
		}


			//下载系统模块并上传、下载数据
			dataResult = SjtbFragment.down(DMSGlobalService.createLoginBaseReqModel(new TableModel[]{BaseModule.getSysModuleTableModel()}),activity);
			// A module download failure returns a new failed result carrying the same info.
			if(!dataResult.isResult())
			{
				DataResult result = new DataResult(false);
				result.setInfo(dataResult.getInfo());
				return result;
			}
			else
			{
				dataResult = SjtbFragment.upLoadData(activity);
				// Upload success is judged by isResult2 rather than isResult.
				if(!dataResult.isResult2())
				{
					DataResult result = new DataResult(false);
					result.setInfo(dataResult.getInfo());
					return result;
				}
				// Zero-padded yyyy-MM-dd strings sort in date order, so a negative compareTo means
				// the last sync was on an earlier day. A missing or empty value also triggers the
				// download.
				String now = DateUtil.getDateStr("yyyy-MM-dd");
				TrSetData.LAST_DATE = TrSetData.getUserTime(TrSetData.USER_NAME);
				if(TrSetData.LAST_DATE == null  || "".equals(TrSetData.LAST_DATE) || TrSetData.LAST_DATE.compareTo(now) < 0)
					dataResult = SjtbFragment.downLoadData(activity);
			}

			// When the daily download is skipped, dataResult still holds the upload result, and
			// its isResult flag decides the outcome here.
			if(dataResult.isResult()) {
				saveUser(loginModel, accessToken);
				DataResult result = new DataResult(true);

				saveLastUser();

				// 极光推送设置
				try {
					// A push-tag failure is caught and printed, so it does not fail an otherwise
					// successful login.
					TagAliasOperatorHelper.autoJpushTag();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return result;
			}else{
				DataResult result = new DataResult(false);
				result.setInfo(dataResult.getInfo());
				return result;
			}
	}
	
	/**
	 * Writes the current user name, remember-password flag, login name and password into the
	 * default config as four keys.
	 */
	private void saveLastUser()
	{
		// 记录当前记录到默认配置
		TrSetData.setConfigs(new String[] {"USER_NAME","REM_PASSWD","LOGIN_NAME","PASS_WORD" },
				new String[] {TrSetData.USER_NAME,TrSetData.REM_PASSWD,TrSetData.LOGIN_NAME,TrSetData.PASS_WORD});
	}
	
	private void saveUser(LoginModel model,String access_token)
	{
		DBUtil dbSys = TrSetData.getDbSys();
		String userName = TrSetData.USER_NAME;

		// Looks up an existing row for this user name; the returned value decides between insert
		// and update.
		String user_name = dbSys.getByKeyString("users","user_name", userName,"user_name"); //登录帐号

        // 拼接头像
		String headUrlEnd = DMSImg.getSetValue("ImageUrlPathEnd");//头像路径
		String head = DMSImg.getSetValue("headUrl");
		// Rebuilds the full photo URL from the prefix and file name stored during loginProcess.
		String headUrlAll = headUrlEnd + head;

		// A new row is inserted when no stored name matches; otherwise every column except
		// user_name is rewritten. The URL index is stored as a string in both cases.
		if(!userName.equals(user_name)) {
			dbSys.insertRow("users",
					new String[]{"user_name", "user_id","name","pass_word", "last_lan", "access_token","Mobile",
							"DeptID", "DeptName", "WSID","WSName","RoleID", "RoleName", "UserType","user_icon","user_urlindex"},
					new Object[]{userName, model.getUserId(), model.getName(),TrSetData.PASS_WORD, ((WSApplication) activity.getApplication()).getlan(), access_token,
							model.getMobile(), model.getDeptID(), model.getDeptName(), model.getWSID(), model.getWSName(), model.getRoleID(),
							model.getRoleName(), model.getUserType(),StrUtil.nullToStr(headUrlAll),TrSetData.URL_INDEX+""});
		} else {
			dbSys.execSQL("update users set user_id=?,name=?,pass_word=?,last_lan=?,access_token=?,Mobile=?,DeptID=?," +
							"DeptName=?,WSID=?,WSName=?,RoleID=?,RoleName=?,UserType=?,user_icon=?,user_urlindex=? where user_name=?",
					new Object[]{model.getUserId(), model.getName(),TrSetData.PASS_WORD, ((WSApplication) activity.getApplication()).getlan(), access_token,
							model.getMobile(), model.getDeptID(), model.getDeptName(), model.getWSID(), model.getWSName(), model.getRoleID(),
							model.getRoleName(), model.getUserType(),StrUtil.nullToStr(headUrlAll),TrSetData.URL_INDEX+"", userName});
		}
	}
}
