/*
 * Hosts a stack of BaseFragment pages inside one activity and adds photo capture and picking on
 * top of it. Pages are added into the fragment_add container and tagged with their page name; when
 * put on the back stack, the entry carries the same name. getActiveFragment finds the top page
 * through that shared name, and activity results and key events are forwarded to it. The photo
 * helpers share the menuWindow field: a chooser popup is opened first, and its buttons start the
 * camera, album or multi-image picker, which dismiss and clear it. Fields marked SaveWithActivity
 * are written to the saved-state Bundle by reflection.
 */
package com.miterex.dms.ui.fragment.manage;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miterex.dms.MyApplication;
import com.miterex.dms.R;
import com.miterex.dms.service.MyGlideModule;
import com.miterex.dms.ui.activity.BaseActivity;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.InputMethodManagerUtil;
import com.miterex.framework.core.TrSetData;

import java.io.File;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

import me.nereo.multi_image_selector.MultiImageSelector;

public class FraManageActivity extends BaseActivity {

	public final static String PhotoCamareExt = ".jpg";
	/**
	 * Builds an intent that opens this app's system details screen and starts it for result with
	 * request code 111. API 9 and above use the APPLICATION_DETAILS_SETTINGS action with a
	 * package: URI; API 8 and below target the InstalledAppDetails class with the package name as
	 * an extra.
	 */
	public final static void getAppDetailSettingIntent(Activity act) {
		Intent localIntent = new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package", act.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName", act.getPackageName());
		}
		// On API levels where neither branch matches, the intent has no action and is still
		// started; startActivityForResult here is the catching override below.
		act.startActivityForResult(localIntent, 111);
	}

	/**
	 * Set to this in onCreate; isFragmentTop and the multi-image picker rely on it, so before
	 * onCreate it is null and isFragmentTop returns false.
	 */
	private BaseActivity context;

	/**
	 * 判断设备是否存在摄像头
	 *
	 * @return true/存在，false/不存在
	 */
	public static boolean checkCamera(Activity actcontext) {

		// 设备存在摄像头
		if (actcontext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			return true;
		} else {
			// 设备不存在摄像头
			return false;
		}
	}

	/**
	 * 判断相机是否可用
	 */
	public static boolean isCameraUseable() {
		// Probes the camera by opening it and round-tripping its parameters; any exception (busy
		// camera, denied permission, no camera) yields false.
		boolean bool = true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
			Camera.Parameters mParameters = mCamera.getParameters();
			mCamera.setParameters(mParameters);

		} catch (Exception e) {
			bool = false;
		}
		// Released whether or not the probe succeeded, so the camera stays free for the capture
		// activity started right after.
		if (mCamera != null) {
			mCamera.release();
		}

		return bool;
	}


	/**
	 * Same path that takePhoto passes as EXTRA_OUTPUT, so a caller reads the captured image from
	 * here after a camera result.
	 */
	public static String getPhotoCamareName() {
		return TrSetData.getCameraPicture(MyApplication.instance);
	}

	/**
	 * The tag is BaseActivity's simple name, not this class's, so log lines from here appear under
	 * "BaseActivity".
	 */
	private static final String TAG = BaseActivity.class.getSimpleName();

	private Handler mHandler = null; //UI Handler

	/**
	 * Returns the top page's name, or an empty string when there is no active fragment.
	 */
	protected String getPageName() {
		String name = "";
		BaseFragment fragment = getActiveFragment();
		if (fragment != null)
			name = fragment.getPageName();
		return name;
	}

	/**
	 * Compares the top back-stack entry's name with the given name, ignoring case. Returns false
	 * with an empty back stack or before onCreate has set context.
	 */
	public boolean isFragmentTop(String name) {
		if (context == null || context != this) {
			return false;
		}
		FragmentManager mm = getFragmentManager();
		if (mm != null) {
			int count = mm.getBackStackEntryCount();

			if (count >= 1) {
				boolean flag = mm.getBackStackEntryAt(count - 1).getName().equalsIgnoreCase(name);
				return flag;
			}
		}
		return false;
	}

	/**
	 * Launch failures such as a missing target activity are caught and logged rather than thrown,
	 * so callers continue as if the launch happened.
	 */
	public void startActivity(Intent intent) {
		try {
			super.startActivity(intent);
		} catch (Exception e) {
			Log.d(TAG, "startActivity" + e.getMessage());
		}
	}

	/**
	 * Adds pg into fragment_add, tagged with its page name. anim, when given, must hold four
	 * resource ids: enter, exit, pop-enter, pop-exit.
	 */
	public BaseFragment openPage(BaseFragment pg, Bundle r, int[] anim, boolean flag) {
		FragmentManager mm = getFragmentManager();
		FragmentTransaction lt = mm.beginTransaction();
		if (anim != null) {
			lt.setCustomAnimations(anim[0], anim[1], anim[2], anim[3]);
		}
		lt.add(R.id.fragment_add, pg, pg.getPageName());
		if (r != null) {
			pg.setArguments(r);
		}
		// Only pages added with flag true get a back-stack entry, and only those can be found by
		// getActiveFragment, which reads the top entry's name.
		if (flag) {
			lt.addToBackStack(pg.getPageName());
			pg.setUseBack(true);
		}
		// Allowing state loss lets a page open after onSaveInstanceState without an exception, but
		// such a transaction may be lost if the activity is recreated.
		lt.commitAllowingStateLoss();
		return pg;

	}

	public void finish() {
		super.finish();
	}

	/**
	 * Same as openPage, but the new page also records who opened it and the request code.
	 * finishFragmentWhitReslut reads these back to deliver a result to the requester.
	 */
	public BaseFragment openPageForResult(BaseFragment who, BaseFragment pg, Bundle r, int[] anim, boolean flag, int requestCode) {
		FragmentManager mm = getFragmentManager();
		FragmentTransaction lt = mm.beginTransaction();
		if (anim != null) {
			lt.setCustomAnimations(anim[0], anim[1], anim[2], anim[3]);
		}
		lt.add(R.id.fragment_add, pg, pg.getPageName());
		if (r != null) {
			pg.setArguments(r);
		}
		if (flag) {
			lt.addToBackStack(pg.getPageName());
			pg.setUseBack(true);
		}
		pg.setRequestCode(requestCode);
		pg.setRequestPageName(who.getPageName());
		// The direct reference is the first choice when returning a result; the stored name is the
		// fallback tag lookup if the reference is null.
		pg.setRequestPage(who);
		lt.commitAllowingStateLoss();
		return pg;

	}

	/**
	 * Removes the page and pops the back stack down to and including its entry, so any entries
	 * pushed above it are popped too.
	 */
	public void finishFragment(BaseFragment fra) {

		FragmentManager mm = getFragmentManager();
		FragmentTransaction lt = mm.beginTransaction();
		lt.remove(fra);
		mm.popBackStack(fra.getPageName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		lt.commitAllowingStateLoss();

	}

	/**
	 * Closes fra the same way finishFragment does, then hands requestCode, resultCode and data to
	 * the page that opened it.
	 */
	public void finishFragmentWhitReslut(BaseFragment fra, int resultCode, Intent data) {
		int requestCode = fra.getRequestCode();
		BaseFragment requestPage = fra.getRequestPage();
		// When no direct reference was kept, the requester is looked up by the tag it was added
		// with, which is its page name.
		if(requestPage == null){
			String requestPageName = fra.getRequestPageName();
			requestPage = (BaseFragment) getFragmentManager().findFragmentByTag(requestPageName);
		}
		FragmentManager mm = getFragmentManager();
		FragmentTransaction lt = mm.beginTransaction();
		lt.remove(fra);
		mm.popBackStack(fra.getPageName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		lt.commitAllowingStateLoss();
		// The commit and pop above run asynchronously, so the requester receives the result before
		// the removal has actually been carried out.
		if(requestPage!=null) {

			requestPage.onActivityResult(requestCode, resultCode, data);    }

	}

	/**
	 * Results from startActivityForResult (camera 101, album 102, pickers, settings 111) reach the
	 * top back-stack page first, then the normal activity handling.
	 */
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {

		Log.d(TAG, "onActivityResult from baseActivity" + arg0 + " " + arg1);
		BaseFragment fra = getActiveFragment();
		if (fra != null) {
			fra.onActivityResult(arg0, arg1, arg2);
		}
		super.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	public void onBackPressed() {
		// This counts the back stack of getSupportFragmentManager(). With exactly one entry the
		// activity finishes; otherwise the default back handling runs.
		int count = getSupportFragmentManager().getBackStackEntryCount();
		if (count == 1) {
			finish();
		} else {
			super.onBackPressed();

		}

	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		// mHandler posts to the main thread; nothing in this class posts to it.
		mHandler = new Handler(this.getMainLooper());

	}

	@Override
	public void initView(Bundle savedInstanceState) {

	}

	@Override
	public void initData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 修复InputMethodManager造成的内存泄露
		InputMethodManagerUtil.fixInputMethodManagerLeak(context);

        MyGlideModule.clideDestory(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent arg1) {
		BaseFragment fra = getActiveFragment();
		if (fra != null)
			return fra.onKeyDown(keyCode, arg1);
		return false;
	}

	/**
	 * Returns null while finishing or when the back stack is empty. Otherwise it returns the
	 * fragment whose tag equals the top entry's name, which holds because openPage uses the page
	 * name for both.
	 */
	public BaseFragment getActiveFragment() {
		if (isFinishing()) {
			return null;
		}
		FragmentManager fm = getFragmentManager();
		if (fm == null)
			return null;
		int count = fm.getBackStackEntryCount();
		if (count <= 0 ) {
			return null;
		}

		BaseFragment f = (BaseFragment) fm.findFragmentByTag(fm.getBackStackEntryAt(count - 1).getName());
		return f;

	}

	/**
	 * Marks a field for onSaveInstanceState. RUNTIME retention is required because the annotations
	 * are read by reflection.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface SaveWithActivity {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// getDeclaredFields on the runtime class covers only fields declared directly in the
		// concrete subclass, not those in this class or other superclasses.
		Field[] fields = getClass().getDeclaredFields();
		AccessibleObject.setAccessible(fields, true);
		for (Field field : fields) {
			Annotation[] anns = field.getDeclaredAnnotations();
			for (Annotation ann : anns) {
				// Null values are skipped. Each value is stored under its field name by the first
				// type test it passes, so order matters. A String is stored by putString before
				// the CharSequence test, and a Bundle, being Parcelable, is stored by
				// putParcelable.
				if (ann instanceof SaveWithActivity) {
					try {
						Object obj = field.get(this);
						if (obj == null) {
							continue;
						}
						String name = field.getName();
						if (obj instanceof Integer) {
							outState.putInt(name, field.getInt(this));
						} else if (obj instanceof String) {
							outState.putString(name, (String) field.get(this));
						} else if (obj instanceof Long) {
							outState.putLong(name, field.getLong(this));
						} else if (obj instanceof Short) {
							outState.putShort(name, field.getShort(this));
						} else if (obj instanceof Boolean) {
							outState.putBoolean(name, field.getBoolean(this));
						} else if (obj instanceof Byte) {
							outState.putByte(name, field.getByte(this));
						} else if (obj instanceof Character) {
							outState.putChar(name, field.getChar(this));
						} else if (obj instanceof CharSequence) {
							outState.putCharSequence(name, (CharSequence) field.get(this));
						} else if (obj instanceof Float) {
							outState.putFloat(name, field.getFloat(this));
						} else if (obj instanceof Double) {
							outState.putDouble(name, field.getDouble(this));
						} else if (obj instanceof String[]) {
							outState.putStringArray(name, (String[]) field.get(this));
						} else if (obj instanceof Parcelable) {
							outState.putParcelable(name, (Parcelable) field.get(this));
						} else if (obj instanceof Serializable) {
							outState.putSerializable(name, (Serializable) field.get(this));
						} else if (obj instanceof Bundle) {
							outState.putBundle(name, (Bundle) field.get(this));
						}
					} catch (IllegalArgumentException e) {
						// Reflection failures for one field are printed and the loop moves on, so
						// one bad field does not stop the others from being saved.
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Annotated fields are written before the superclass saves fragment and view state.
		super.onSaveInstanceState(outState);
	}




	/**
	 * Like startActivity above, a failed launch is only logged. Callers such as takePhoto then go
	 * on to dismiss the popup even though nothing was opened.
	 */
	public void startActivityForResult(Intent intent, int requestCode) {
		try {
			super.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			Log.d(TAG, "startActivityForResult" + e.getMessage());
		}
	}
	/**
	 * Mirrors onSaveInstanceState but chooses by the field's declared type rather than its value.
	 * Order matters: a String field takes the String branch, but a Long, String[] or other
	 * Serializable boxed field takes the Serializable branch before its own. Only primitive long,
	 * short and similar types reach their typed getters.
	 */
	private void loadActivitySavedData(Bundle savedInstanceState) {
		Field[] fields = getClass().getDeclaredFields();
		AccessibleObject.setAccessible(fields, true);
		for (Field field : fields) {
			Annotation[] anns = field.getDeclaredAnnotations();
			for (Annotation ann : anns) {
				if (ann instanceof SaveWithActivity) {
					try {
						String name = field.getName();
						Class<?> clazz = field.getType();
						// Integer is checked before Serializable, so both int and Integer fields
						// are read with getInt.
						if (clazz == int.class || clazz == Integer.class) {
							field.setInt(this, savedInstanceState.getInt(name));
						} else if (String.class.isAssignableFrom(clazz)) {
							field.set(this, savedInstanceState.getString(name));
						} else if (Serializable.class.isAssignableFrom(clazz)) {
							field.set(this, savedInstanceState.getSerializable(name));
						} else if (clazz == long.class || clazz == Long.class) {
							field.setLong(this, savedInstanceState.getLong(name));
						} else if (clazz == short.class || clazz == Short.class) {
							field.setShort(this, savedInstanceState.getShort(name));
						} else if (clazz == boolean.class || clazz == Boolean.class) {
							field.setBoolean(this, savedInstanceState.getBoolean(name));
						} else if (clazz == byte.class || clazz == Byte.class) {
							field.setByte(this, savedInstanceState.getByte(name));
						} else if (clazz == char.class || clazz == Character.class) {
							field.setChar(this, savedInstanceState.getChar(name));
						} else if (CharSequence.class.isAssignableFrom(clazz)) {
							field.set(this, savedInstanceState.getCharSequence(name));
						} else if (clazz == float.class || clazz == Float.class) {
							field.setFloat(this, savedInstanceState.getFloat(name));
						} else if (clazz == double.class || clazz == Double.class) {
							field.setDouble(this, savedInstanceState.getDouble(name));
						} else if (String[].class.isAssignableFrom(clazz)) {
							field.set(this, savedInstanceState.getStringArray(name));
						} else if (Parcelable.class.isAssignableFrom(clazz)) {
							field.set(this, savedInstanceState.getParcelable(name));
						} else if (Bundle.class.isAssignableFrom(clazz)) {
							field.set(this, savedInstanceState.getBundle(name));
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Request codes for the photo flows. 101 and 102 are the defaults used by takePhoto(),
	 * getImageFromAlbum and getMultiImage(int); the others are for callers that pass their own
	 * codes.
	 */
	public static final int CamareRequst= 101;
	public static final int ChoosePhotoRequst= 102;
	public static final int CamareRequst2= 103;
	public static final int CamareRequst3= 104;
	public static final int ChoosePhotoRequst2= 105;
	public static final int CamareRequst4= 106;
	public static final int ChoosePhotoRequst3= 107;

	/**
	 * Checks in order: a camera feature exists, then the camera can actually be opened. If the
	 * feature is missing, a toast is shown. If the camera cannot be opened, a dialog offers to
	 * open the app's settings page.
	 */
	public void takePhoto() {
		if (!checkCamera(this)) {
			DialogUtil.showToast("手机没有摄像头，无法进行拍照");
		}else {
			if (!isCameraUseable()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				final View lay1 = View.inflate(this, R.layout.shrew_exit_dialog, null);
				builder.setView(lay1);
				builder.setCancelable(true);
				final AlertDialog dialog = builder.create();
				dialog.show();
				((TextView) lay1.findViewById(R.id.tvContent)).setText("系统检测到未开启相机权限");
				TextView tvOk = (TextView) lay1.findViewById(R.id.btn_ok);
				TextView tvCancel = (TextView) lay1.findViewById(R.id.btn_cancel);
				tvOk.setText("去开启");
				tvCancel.setText("取消");
				tvOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						FraManageActivity.getAppDetailSettingIntent(FraManageActivity.this);
					}
				});
				tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
			} else {
				try {
					// The directory is created before capture so the camera app can write to the
					// file path given as EXTRA_OUTPUT.
					File f = new File(TrSetData.getCameraUserPathName());
					if (!f.exists()) {
						f.mkdirs();
					}
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The image goes to the fixed path from TrSetData.getCameraPicture, so each
					// capture overwrites the previous one at that path.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(TrSetData.getCameraPicture(this))));
					startActivityForResult(
							intent,
							CamareRequst);
					// The chooser popup is closed only after the camera activity is launched. Any
					// failure shows a toast and leaves it open.
					if(menuWindow != null) {
						menuWindow.dismiss();
						menuWindow = null;
					}
				} catch (Exception e) {
					DialogUtil.showToast("无法启动相机");
				}
			}
		}
	}

	/**
	 * Same flow as takePhoto(), but the capture result arrives with the caller's request code
	 * instead of CamareRequst. The output file path is the same.
	 */
	public void takePhoto(int camareRequst) {
		if (!checkCamera(this)) {
			DialogUtil.showToast("手机没有摄像头，无法进行拍照");
		}else {
			if (!isCameraUseable()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				final View lay1 = View.inflate(this, R.layout.shrew_exit_dialog, null);
				builder.setView(lay1);
				builder.setCancelable(true);
				final AlertDialog dialog = builder.create();
				dialog.show();
				((TextView) lay1.findViewById(R.id.tvContent)).setText("系统检测到未开启相机权限");
				TextView tvOk = (TextView) lay1.findViewById(R.id.btn_ok);
				TextView tvCancel = (TextView) lay1.findViewById(R.id.btn_cancel);
				tvOk.setText("去开启");
				tvCancel.setText("取消");
				tvOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						FraManageActivity.getAppDetailSettingIntent(FraManageActivity.this);
					}
				});
				tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
			} else {
				try {
					File f = new File(TrSetData.getCameraUserPathName());
					if (!f.exists()) {
						f.mkdirs();
					}
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(TrSetData.getCameraPicture(this))));
					startActivityForResult(
							intent,
							camareRequst);
					if(menuWindow != null) {
						menuWindow.dismiss();
						menuWindow = null;
					}
				} catch (Exception e) {
					DialogUtil.showToast("无法启动相机");
				}
			}
		}
	}
	/**
	 * Starts the system picker for a single image, with request code 102 (ChoosePhotoRequst). The
	 * chooser popup is dismissed right after launch.
	 */
	public void getImageFromAlbum(){
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");//相片类型
		startActivityForResult(intent, 102);
		if(menuWindow != null) {
			menuWindow.dismiss();
			menuWindow = null;
		}
	}
	/**
	 * Opens the multi-image selector with camera entry hidden and at most i images. The result
	 * comes back to onActivityResult with ChoosePhotoRequst.
	 */
	public void getMultiImage(int i){
		MultiImageSelector.create(context)
				.showCamera(false) // 是否显示相机
				.count(i) // 最大选择图片数量
				.multi() // 图片选择模式
				.start(context, ChoosePhotoRequst);
	}
	/**
	 * Same as getMultiImage(int) but the result arrives with the caller's request code.
	 */
	public void getMultiImage(int i,int requst){
		MultiImageSelector.create(context)
				.showCamera(false) // 是否显示相机
				.count(i) // 最大选择图片数量
				.multi() // 图片选择模式
				.start(context, requst);
	}
	/**
	 * The one popup currently shown by choosePhoto, chooseMultiImage or choose. Each of these
	 * replaces it, and the launch helpers dismiss it and set it to null.
	 */
	public PopupWindow menuWindow;
	/**
	 * Shows a bottom popup with take, choose and cancel buttons anchored on v. Take runs
	 * takePhoto() (code 101) and choose runs getImageFromAlbum (code 102).
	 */
	public void choosePhoto(View v){
		//实例化PopupWindow
		menuWindow = new PopupWindow(this);
		View view = View.inflate(this,R.layout.choose_photo, null);
		TextView tvChoose = (TextView)view.findViewById(R.id.choosePhoto);
		TextView tvTake = (TextView)view.findViewById(R.id.takePhoto);
		TextView tvCancle = (TextView)view.findViewById(R.id.btn_cancel);

		tvTake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				takePhoto();
			}
		});
		tvChoose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getImageFromAlbum();
			}
		});

		tvCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				menuWindow.dismiss();
			}
		});
		//设置PopupWindow的View
		menuWindow.setContentView(view);
		//设置PopupWindow弹出窗体的宽
		menuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置PopupWindow弹出窗体的高
		menuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置PopupWindow弹出窗体可点击
		menuWindow.setFocusable(true);
		//设置PopupWindow弹出窗体动画效果
		menuWindow.setAnimationStyle(R.style.AnimBottom);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置PopupWindow弹出窗体的背景
		menuWindow.setBackgroundDrawable(dw);
		//显示PopupWindow
		menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		// 设置背景颜色变暗
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The activity window is dimmed to 70% opacity while the popup is shown; the dismiss
		// listener below restores full opacity. Every dismissal path, including back and outside
		// taps, goes through it.
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}
	/**
	 * Same popup as choosePhoto, but choose opens the multi-image selector limited to i images.
	 * Take still uses the default code 101.
	 */
	public void chooseMultiImage(View v,final int i){
		//实例化PopupWindow
		menuWindow = new PopupWindow(this);
		View view = View.inflate(this,R.layout.choose_photo, null);
		TextView tvChoose = (TextView)view.findViewById(R.id.choosePhoto);
		TextView tvTake = (TextView)view.findViewById(R.id.takePhoto);
		TextView tvCancle = (TextView)view.findViewById(R.id.btn_cancel);

		tvTake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				takePhoto();
			}
		});
		tvChoose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before launching because getMultiImage, unlike getImageFromAlbum, does
				// not dismiss the popup itself.
				menuWindow.dismiss();
				getMultiImage(i);
			}
		});

		tvCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				menuWindow.dismiss();
			}
		});
		//设置PopupWindow的View
		menuWindow.setContentView(view);
		//设置PopupWindow弹出窗体的宽
		menuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置PopupWindow弹出窗体的高
		menuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置PopupWindow弹出窗体可点击
		menuWindow.setFocusable(true);
		//设置PopupWindow弹出窗体动画效果
		menuWindow.setAnimationStyle(R.style.AnimBottom);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置PopupWindow弹出窗体的背景
		menuWindow.setBackgroundDrawable(dw);
		//显示PopupWindow
		menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		// 设置背景颜色变暗
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}
	/**
	 * Variant of chooseMultiImage where requst is the camera request code and requst2 the
	 * multi-picker request code, so one screen can tell several photo slots apart in
	 * onActivityResult.
	 */
	public void chooseMultiImage(View v,final int i,final int requst,final int requst2){
		//实例化PopupWindow
		menuWindow = new PopupWindow(this);
		View view = View.inflate(this,R.layout.choose_photo, null);
		TextView tvChoose = (TextView)view.findViewById(R.id.choosePhoto);
		TextView tvTake = (TextView)view.findViewById(R.id.takePhoto);
		TextView tvCancle = (TextView)view.findViewById(R.id.btn_cancel);

		tvTake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				takePhoto(requst);
			}
		});
		tvChoose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
				getMultiImage(i,requst2);
			}
		});

		tvCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				menuWindow.dismiss();
			}
		});
		//设置PopupWindow的View
		menuWindow.setContentView(view);
		//设置PopupWindow弹出窗体的宽
		menuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置PopupWindow弹出窗体的高
		menuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置PopupWindow弹出窗体可点击
		menuWindow.setFocusable(true);
		//设置PopupWindow弹出窗体动画效果
		menuWindow.setAnimationStyle(R.style.AnimBottom);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置PopupWindow弹出窗体的背景
		menuWindow.setBackgroundDrawable(dw);
		//显示PopupWindow
		menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		// 设置背景颜色变暗
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}
	/**
	 * Shows caller-supplied content in the shared popup, positioned by gravity combined with
	 * horizontal centering. Unlike the photo choosers, it does not dim the window or set a dismiss
	 * listener.
	 */
	public void choose(View v,View view,int gravity){
		//实例化PopupWindow
		menuWindow = new PopupWindow(this);
		//设置PopupWindow的View
		menuWindow.setContentView(view);
		//设置PopupWindow弹出窗体的宽
		menuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置PopupWindow弹出窗体的高
		menuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置PopupWindow弹出窗体可点击
		menuWindow.setFocusable(true);
		//设置PopupWindow弹出窗体动画效果
		menuWindow.setAnimationStyle(R.style.AnimBottom);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置PopupWindow弹出窗体的背景
		menuWindow.setBackgroundDrawable(dw);
		//显示PopupWindow
		menuWindow.showAtLocation(v, gravity| Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * Finishes this activity and starts MainActivity with a fade transition;
	 * overridePendingTransition is called right after the start so the fade applies to this
	 * switch.
	 */
	public void finishSkinView() {

		Intent intent = new Intent(this,MainActivity.class);
		finish();
		startActivity(intent);
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
	}
}
