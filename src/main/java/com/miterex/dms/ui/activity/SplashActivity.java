/*
 * Runs the app's launch screen: it makes sure a fixed set of runtime permissions is held, shows a
 * splash image, and then sends the user to the login, gesture-login or main screen. onCreate asks
 * for permissions, and once all are held initDatas either shows the bundled picture and routes at
 * once, or loads a remote image through downConfig and loadImg. When the remote image loads, a
 * three-second countdown starts, with a skip button and a tappable banner. Every route ends in
 * jumpPage, which reads cached user data and either opens LoginActivity or goes through
 * onlineLogin to loginSuccess. The shared field spb carries the current image and link URLs
 * between these steps, and the chosen banner link travels on as the "bannerWebUrl" extra.
 */
package com.miterex.dms.ui.activity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModule;
import com.miterex.dms.model.LoginModel;
import com.miterex.dms.model.SplashPageBanner;
import com.miterex.dms.model.SplashPageModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.service.jpush.TagAliasOperatorHelper;
import com.miterex.dms.ui.activity.more.SjtbFragment;
import com.miterex.dms.ui.widget.AppUpdateDialog;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.cache.ACache;
import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.db.LocalDBPatch;
import com.miterex.framework.net.ConnectManager;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.FileUtil;
import com.miterex.framework.util.NetUtil;
import com.miterex.framework.util.StrUtil;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so that the forwarded permission results come
 * back to onPermissionsGranted and onPermissionsDenied.
 */
public class SplashActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks{
	private ACache aCache;
	private ImageView ivPic;
	private LinearLayout llSkip;
	private TextView tvTime;
	private Timer timer;
	private Handler mHandler;
	private Runnable mRunnable;
	/**
	 * jumpPage fills gesturePassword and loginFlag from the ACache entries keyed by
	 * TrSetData.USER_NAME and TrSetData.USER_ID; bannerWebUrl is set only when the splash image is
	 * tapped.
	 */
	private String accessToken, gesturePassword, loginFlag, bannerWebUrl;
	private LoginModel loginModel;
	/**
	 * When true, the remote-image path is forced and a toast is shown on start.
	 */
	private boolean debug = false;//测试版
	
	/**
	 * Starts empty; initDatas sets the default image URL and an empty web URL, and downConfig may
	 * replace it with the first banner from the remote config.
	 */
	private SplashPageBanner spb = new SplashPageBanner();
	/**
	 * Called from the screens this activity opens: it reads the "bannerWebUrl" extra from the
	 * given activity's intent and opens BannerWebAct on it, or does nothing when the extra is
	 * missing or empty; any exception is printed and swallowed.
	 */
	public static void startBannerWebUrl(final Activity ctx) {
		try {
			String url = ctx.getIntent().getStringExtra("bannerWebUrl");
			if(TextUtils.isEmpty(url)){
				return;
			}
			
	    Intent intent = new Intent(ctx, BannerWebAct.class);
        intent.putExtra("bannerUrl", url);
        intent.putExtra("topTitle", " ");
        intent.putExtra("autoTitleFlag", true);
	    ctx.startActivity(intent);
	    
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 已在任务栈中时被带到前台，直接结束
		if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		// The layout must be set before initDatas looks up ivPic, llSkip and tvTime.
		setContentView(R.layout.splash_main);
		Log.i("ok","useConfigs");
		methodRequiresTwoPermission();
	}
	
	/**
	 * 跳转页面
	 */
	private boolean isJumpFlag = true;
	/**
	 * Routes to LoginActivity when the user-name constant is empty, there is no network, no user
	 * id is cached, or no home page URL is set; otherwise it continues through onlineLogin.
	 */
	private void jumpPage(){
		// An image tap, the skip button, the three-second handler and an image-load failure can
		// each call this method, so the flag lets only the first call start another screen.
		if(!isJumpFlag)return;
		isJumpFlag = false;
		aCache = ACache.get(this);
		gesturePassword = aCache.getAsString(TrSetData.USER_NAME);
		loginFlag = aCache.getAsString(TrSetData.USER_ID);
		if(TrSetData.USER_NAME == null || TrSetData.USER_NAME.length() == 0 || !NetUtil.isNetWorkConn(this) || loginFlag == null || loginFlag.length() == 0 || TrSetData.HOME_PAGE_URL == null || TrSetData.HOME_PAGE_URL.length() == 0){
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("bannerWebUrl", bannerWebUrl);
			startActivity(intent);
			finish();
		}else{
			onlineLogin();
		}
	}
	
	 @Override
	 public void onPermissionsGranted(int requestCode, List<String> perms) {  //用户同意赋予权限后，会回调这个方法
	     // EasyPermissions passes only the permissions that were granted, so this restarts the
	     // splash screen and the new instance checks all nine again, asking again for any that are
	     // still missing.
	     Intent intent = new Intent(this, SplashActivity.class);
      	startActivity(intent);
	     finish();
	 }
	
	 @Override
	 public void onPermissionsDenied(int requestCode, List<String> perms) {
	     // Only permanently denied permissions bring up the system-settings dialog; otherwise the
	     // screen stays where it is without routing anywhere.
	     if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
	         new AppSettingsDialog.Builder(this).build().show();
	     }
	 }
	
	 private static final int REQUEST_LIMIT = 1002;
	 /**
	  * All nine permissions must be held to go on; below API 23 they are granted at install, so
	  * the check is skipped.
	  */
	 private void methodRequiresTwoPermission() {
	     String[] perms = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION,CAMERA,CALL_PHONE,RECORD_AUDIO,READ_PHONE_STATE, READ_CONTACTS};
	     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	     	 if (EasyPermissions.hasPermissions(this, perms)) {// 已经申请过权限，做想做的事  
	     		initDatas();
		     } else {// 没有申请过权限，现在去申请 
		          // The result arrives in onRequestPermissionsResult, tagged with REQUEST_LIMIT.
		          EasyPermissions.requestPermissions(this, "为了程序能正常运行,请同意所有的权限申请.", REQUEST_LIMIT,perms);
		     }
		  }else{
		     initDatas();
		 }
	 }
	 
	 /**
	  * Fetches the splash config JSON on a background thread and, when it lists any banners,
	  * adopts the first one; any failure leaves spb unchanged. onPostExecute reloads the image
	  * only when its URL changed: for example, if the default URL X is replaced by a banner URL Y,
	  * loadImg runs again, but if Y equals X nothing reloads.
	  */
	 private void downConfig(){
		 String url = TrSetData.APP_HTTP_URL + getString(R.string.splash_img_url_config);
		  new AsyncTask<String, Void, DataResult>() {
			   private String imgUrl = "";
				@Override
				protected DataResult doInBackground(String... params) {
					try {
						// Taken before the request so that onPostExecute can tell whether the
						// banner changed the URL.
						imgUrl = spb.imgUrl;
						String imgJson = ConnectManager.create().getTextStr(url, 3, 3);
				    	GsonBuilder builder = new GsonBuilder();
				    	Gson gson = builder.create();
				    	SplashPageModel sp = gson.fromJson(imgJson, new TypeToken<SplashPageModel>(){}.getType());
				    	if(sp != null && sp.bannerList!=null && sp.bannerList.size()>0){
				    		spb = sp.bannerList.get(0);
				    	}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(DataResult result) {
					super.onPostExecute(result);
				  	if(!StrUtil.nullToStr(imgUrl).equals(spb.imgUrl)){
				  		loadImg();
				  	}
				}
				
			}.execute("");
	 }
	 /**
	  * 初始化数据
	  */
	private void initDatas() {
		//显示广告
		SharedPreferences advData = getSharedPreferences("advData",MODE_PRIVATE);
		// Clears the "shown before" mark whenever compTime2 reports the stored LAST_DATE and
		// today's date as different (non-zero), so on such a day the remote image is tried again
		// instead of the bundled one.
		if(TrSetData.LAST_DATE != null && TrSetData.LAST_DATE.length() > 0 && DateUtil.compTime2(TrSetData.LAST_DATE, DateUtil.getDateStr("yyyy-MM-dd")) != 0){
			SharedPreferences.Editor editor = advData.edit();
			editor.putBoolean("isShowAdv", false);
			editor.commit();
		}
		boolean isShowAdv = advData.getBoolean("isShowAdv", false);
		ivPic = ((ImageView)this.findViewById(R.id.ivPic));
		ivPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing until a loaded banner supplies a web URL, because webUrl is
				// reset to an empty string below.
				if(TextUtils.isEmpty(spb.webUrl))return;
				bannerWebUrl = spb.webUrl;
				jumpPage();
			}
		});
		llSkip = ((LinearLayout)this.findViewById(R.id.llSkip));
		tvTime = ((TextView)this.findViewById(R.id.tvTime));
		if(debug){//测试版本	
			isShowAdv = false;
			DialogUtil.showToast("启动页");
		}
		// The default image URL is the base HTTP URL plus a string resource; downConfig may swap
		// it for a banner's URL.
		String imgUrl = TrSetData.APP_HTTP_URL + getString(R.string.splash_img_url);
		spb.imgUrl = imgUrl;
		spb.webUrl = "";
		// After a remote image has loaded once, the bundled picture is shown with no skip button
		// and routing starts at once. Otherwise the config download and the default image load run
		// side by side, and routing waits for the image callback in loadImg.
		if(isShowAdv){
			llSkip.setVisibility(View.GONE);
			ivPic.setImageResource(R.drawable.pic_splash);
			jumpPage();
		}else{
			downConfig();
			loadImg();
		}
		// Skip cancels the pending three-second jump and the countdown, then routes immediately.
		llSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.removeCallbacks(mRunnable);
				if(timer != null){
					timer.cancel();
				}
				jumpPage();
			}
		});
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    // Forwarding to EasyPermissions is what triggers onPermissionsGranted and
	    // onPermissionsDenied.
	    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}
	/**
	 * 联网登录
	 */
	private void onlineLogin(){
    	// No network request is made here; it hands straight over to loginSuccess.
    	loginSuccess();
	}
	
	
	/**
	 * 检查更新 新版本没有true false
	 */
	private boolean checkUpgradeNew() {
		// Strips "v", splits both versions on dots and compares them part by part as integers,
		// treating missing current parts as 0. For example, "V1.2.10" against "1.2.9" compares
		// 1=1, 2=2, then 9<10, so it returns true. Equal versions, a non-numeric part, or a new
		// version with fewer parts than the current one (such as "1.2" against "1.2.1", where
		// index 2 throws) all return false.
		String newVer = StrUtil.nullToStr(loginModel.getVernumber()).toLowerCase().trim().replace("v", "");
		String curVer = AppManager.getAppVersionName(this);
		String[] newVerAry = newVer.split("\\.", -1);
		String[] curVerAry = curVer.split("\\.", -1);
		int len = newVerAry.length;
		if (curVerAry.length > len) {
			len = curVerAry.length;
		}
		for (int i = 0; i < len; i++) {
			try {
				int cur = 0, max = 0;
				if (i < curVerAry.length) cur = Integer.valueOf(curVerAry[i]);
				max = Integer.valueOf(newVerAry[i]);
				if (cur < max) {
					return true;
				} else if (cur > max) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}
	private AppUpdateDialog appUpdateDialog;
	/**
	 * 准备升级新版本
	 */
	private void upgradeNew() {
		// Dismisses any dialog already showing so only one is on screen. The close icon then runs
		// a DMSAsynTask, and only when both result flags are true does it continue to
		// loginSuccess; otherwise it toasts the returned info.
		if (appUpdateDialog != null && appUpdateDialog.isShowing()) {
			appUpdateDialog.dismiss();
		}
		appUpdateDialog = new AppUpdateDialog(this, loginModel);
		appUpdateDialog.setCancelable(true);
		appUpdateDialog.ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appUpdateDialog.dismiss();
				DMSAsynTask.create(SplashActivity.this).setCallback(new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult dr) {
						if (dr.isResult()) {
							if(dr.isResult2()){
								loginSuccess();
							}else{
								DialogUtil.showToast(dr.getInfo());
								return;
							}
						} else {
							DialogUtil.showToast(dr.getInfo());
						}
					}
					
					@Override
					public void doInBackground(DataResult dr) {
					}
				}).execute("");
			}
		});
		appUpdateDialog.show();
	}
	/**
	 * A missing LAST_DATE, or compTime2 returning -1, leads to LoginActivity. With a cached user
	 * id and a cached name, the user_gesture row decides the screen. With a cached user id but no
	 * name, the user goes to MainActivity. Every branch passes bannerWebUrl on and finishes this
	 * screen.
	 */
	private void loginSuccess(){
		if(TrSetData.LAST_DATE == null || TrSetData.LAST_DATE.length() == 0){
		  Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
		  intent.putExtra("bannerWebUrl", bannerWebUrl);
		  startActivity(intent);
		  finish();
		}else if(DateUtil.compTime2(TrSetData.LAST_DATE, DateUtil.getDateStr("yyyy-MM-dd")) == -1){
		  Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
		  intent.putExtra("bannerWebUrl", bannerWebUrl);
		  startActivity(intent);
		  finish();
		}else if(loginFlag != null && loginFlag.length() > 0){
		  if(gesturePassword != null && gesturePassword.length() != 0){
		  	  Intent intent;
			  // The query filters on TrSetData.USER_ID, not the cached loginFlag, reads only the
			  // first row, and closes the cursor once isOpen has been read.
			  Cursor cursor = TrSetData.getDbUser().getRawSql("select * from user_gesture where UserID='" + TrSetData.USER_ID+"'", null);
			  if(cursor != null){
			  	  if(cursor.getCount()>0){
			  	  	  cursor.moveToFirst();//手势存在且是开启的就跳转到手势登录界面
					  String isOpen = cursor.getString(cursor.getColumnIndex("isOpen"));
					  if("1".equals(isOpen)){
					  	  intent = new Intent(this, GestureLoginActivity.class);
					  }else if(loginFlag != null && loginFlag.length() > 0){
				  	  	  intent = new Intent(this, MainActivity.class);
					  }else{
					  	  intent = new Intent(this, LoginActivity.class);
					  }
			  	  }else{
			  	  	//以前用户，手势被清空
				  	intent = new Intent(this, MainActivity.class);
			  	  }
				  cursor.close();
			  }else{
			  	  intent = new Intent(this, LoginActivity.class);
			  }
			  intent.putExtra("bannerWebUrl", bannerWebUrl);
			  startActivity(intent);
			  finish();
			  }else{
			  	if(loginFlag != null && loginFlag.length() > 0){
			  	  Intent intent = new Intent(this, MainActivity.class);
				  intent.putExtra("bannerWebUrl", bannerWebUrl);
				  startActivity(intent);
				  finish();
				}else{
		  	  	  Intent intent = new Intent(this, LoginActivity.class);
				  intent.putExtra("bannerWebUrl", bannerWebUrl);
				  startActivity(intent);
				  finish();
				}
			  }
		}else if(gesturePassword != null && gesturePassword.length() != 0){
			Intent intent;
			Cursor cursor = TrSetData.getDbUser().getRawSql("select * from user_gesture where UserID='" + TrSetData.USER_ID+"'", null);
			if(cursor != null){
				if(cursor.getCount()>0){
					cursor.moveToFirst();//手势存在且是开启的就跳转到手势登录界面
					String isOpen = cursor.getString(cursor.getColumnIndex("isOpen"));
					if("1".equals(isOpen)){
						intent = new Intent(this, GestureLoginActivity.class);
					}else{
						intent = new Intent(this, LoginActivity.class);
					}
				}else{
				  	//以前用户，手势被清空
					intent = new Intent(this, MainActivity.class);
				}
				cursor.close();
			}else{
				intent = new Intent(this, LoginActivity.class);
			}
			intent.putExtra("bannerWebUrl", bannerWebUrl);
			startActivity(intent);
			finish();
		}else{
		  Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		  intent.putExtra("bannerWebUrl", bannerWebUrl);
		  startActivity(intent);
		  finish();
		}
	}
	/**
	 * @param loginModel 登录信息
	 */
	private DataResult loginProcess(LoginModel loginModel) {
		DataResult result = new DataResult(false);
		TrSetData.ACCESS_TOKEN = accessToken;
		// The login name and password are read before USER_NAME is overwritten, so LOGIN_NAME
		// keeps the name used to sign in while USER_NAME takes the server's value.
		String loginName = TrSetData.USER_NAME;
		String pwd = TrSetData.PASS_WORD;
		TrSetData.USER_ID = loginModel.getUserId();
		TrSetData.USER_NAME = loginModel.getUserName();
		TrSetData.LOGIN_NAME = loginName;
		TrSetData.PASS_WORD = pwd;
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
		TrSetData.setUserConfig("homeParam", TrSetData.HOME_PAGE_URL);
		DMSImg.uploadImgUrlPath(loginModel.getImageUrlPath());
		String userPhoto = loginModel.getUserPhoto();// 头像路径
		// Both values are cleared first so that a missing photo leaves no stale entries behind.
		DMSImg.uploadSetValue("ImageUrlPathEnd", "");
		DMSImg.uploadSetValue("headUrl", "");
		if(userPhoto != null && userPhoto.length() > 0){
			// For example, "upload/head/a.png" splits into ImageUrlPathEnd "upload/head/" and
			// headUrl "a.png"; a path with no slash is stored whole as headUrl.
			int i = userPhoto.lastIndexOf('/');
			if(i < 0){
				DMSImg.uploadSetValue("headUrl", userPhoto);
			}else{
				String c1 = userPhoto.substring(0, i + 1);
				String c2 = userPhoto.substring(i + 1);
				DMSImg.uploadSetValue("headUrl", c2);
				DMSImg.uploadSetValue("ImageUrlPathEnd", c1);
			}
		}

		/**
		 * 下载系统模块
		 */
		DataResult dr = SjtbFragment.down(DMSGlobalService.createLoginBaseReqModel(new TableModel[]{BaseModule.getSysModuleTableModel()}), this);
		if(!dr.isResult()){
			result.setInfo(dr.getInfo());
			return result;
		}
		//上传本地数据
		dr = SjtbFragment.upLoadData(this);
		// The upload fails if either flag is false, and isResult2 is checked first.
		if(!dr.isResult2()){
			result.setInfo(dr.getInfo());
			return result;
		}
		if(!dr.isResult()){
			result.setInfo(dr.getInfo());
			return result;
		}
		
		// Errors from push tagging are printed and do not fail the login.
		try {
			TagAliasOperatorHelper.autoJpushTag();
		} catch (Exception e) {
			e.printStackTrace();
		}
		result.setResult(true);
		return result;
	}
	private void deleteFile() {
		// Deletes the "miterex" directory at the root of external storage, along with its
		// contents.
		String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/miterex";
		Log.i("ok","dirPath:"+dirPath);
		FileUtil.deleteFileDir(new File(dirPath));
	}
	@Override
	public void onBackPressed() {
		// When there is no login model, or a forced update is flagged "1", back exits the process;
		// otherwise it runs the same task-then-loginSuccess sequence as the update dialog's close
		// icon.
		if (appUpdateDialog != null && appUpdateDialog.isShowing()) {
			appUpdateDialog.dismiss();
		}
		if (loginModel == null || "1".equals(loginModel.getIsForcedUpdate())) {
			System.exit(0);
			return;
		}
		DMSAsynTask.create(this).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void processing(DataResult dr) {
				if (dr.isResult()) {
					if(dr.isResult2()){
						loginSuccess();
					}else{
						DialogUtil.showToast(dr.getInfo());
					}
				} else {
					DialogUtil.showToast(dr.getInfo());
				}
			}

			@Override
			public void doInBackground(DataResult dr) {
			}
		}).execute("");
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the pending jump and the countdown so that neither one fires after the activity
		// has been destroyed.
		if(mHandler != null && mRunnable != null){
			mHandler.removeCallbacks(mRunnable);
		}
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	
	private void loadImg() {
		try {
			Log.i("ok","picUrl:"+spb.imgUrl);
			Log.i("ok","picUrl:"+spb.webUrl);
			// Skips both the memory and disk caches, so each launch fetches the current image. A
			// failure shows the bundled picture, hides skip and routes at once. A success marks
			// the image as shown, reveals skip, schedules jumpPage after 3000 ms and starts a
			// one-second countdown.
			Glide.with(this).load(spb.imgUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).listener(new RequestListener<String, GlideDrawable>() {
				@Override
				public boolean onException(Exception exception, String model, Target<GlideDrawable> target,boolean isFirstResource) {
					try {
						Log.i("ok","图片加载失败");
						llSkip.setVisibility(View.GONE);
						ivPic.setImageResource(R.drawable.pic_splash);
						jumpPage();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returning false leaves Glide's default handling in place, so on success the
					// image is still set into ivPic.
					return false;
				}

				@Override
				public boolean onResourceReady(GlideDrawable resource, String model,Target<GlideDrawable> target, boolean isFromMemoryCache,boolean isFirstResource) {
				  try {
					  Log.i("ok","图片加载成功");
					  SharedPreferences advData = getSharedPreferences("advData",MODE_PRIVATE);
					  SharedPreferences.Editor editor = advData.edit();
					  editor.putBoolean("isShowAdv", true);//图片加载完成，第一次保存就为true
			          editor.commit();
					  //图片加载完成才显示跳过按钮
					  llSkip.setVisibility(View.VISIBLE);
					  mHandler = new Handler();
					  mRunnable = new Runnable() {
						@Override
						public void run() {
							jumpPage();
						}
					  };
					  mHandler.postDelayed(mRunnable, 3000);
					  final TimerTask timerTask = new TimerTask() {
						 @Override
						 public void run() {
							 // Timer tasks run off the main thread, so the text update is posted
							 // to the UI thread.
							 runOnUiThread(new Runnable() {
								@Override
								 public void run() {
								   // Starting from 3, the label shows 2, 1 and 0 at one-second
								   // steps and the timer cancels at 0, at about the same moment
								   // the 3000 ms handler routes away.
								   recLen--;
								   tvTime.setText(StrUtil.nullToStr(recLen));
								   if(recLen <= 0){
									   if(timer != null){
										   timer.cancel();
									   }
								   }
								}
							 });
						 }
					  };
					  // A second successful load, after downConfig changes the URL, replaces the
					  // running timer instead of adding another one.
					  if(timer != null){
						  timer.cancel();
					  }
					  timer = new Timer();
					  timer.schedule(timerTask, 1000, 1000);
				  } catch (Exception e) {
					  e.printStackTrace();
				  }
				  return false;
				}
			}).into(ivPic);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Countdown value in seconds; it is never reset, so a second countdown continues from wherever
	 * the first one stopped.
	 */
	private int recLen = 3;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Records the class name of the activity now in front in a shared application field.
		WSApplication.curActivity = this.getClass().toString();
	}
}
