/*
 * Base activity for screens that show a top bar with a back arrow and collect photos for an upload
 * list. onCreate sets the layout in initControl and then binds the shared header and center views
 * in builtControl. The camera, album and multi-image pickers all go through the shared menuWindow
 * popup. The pickers start activities with request codes 101 or 102, and onActivityResult turns
 * those results into resized JPEG copies appended to mFlowImgList. It handles a result only after
 * setFlowImgFlag(true) has armed it and setFlowPicAdapter has supplied the adapter to refresh.
 * Analytics pause and resume, barcode scanning and a gallery viewer sit on the same base.
 */
package com.miterex.dms.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.miterex.dms.R;
import com.miterex.dms.service.ModuleBtnService;
import com.miterex.dms.service.MyGlideModule;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.spgl.FysqMainAct.PhotoInfo;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.DialogUtil2;
import com.miterex.dms.util.InputMethodManagerUtil;
import com.miterex.dms.util.UtilPhoto;
import com.miterex.dms.util.saomiao.ScanFactory;
import com.miterex.dms.util.saomiao.ScanFactoryConfig;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.ImgUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.nereo.multi_image_selector.MultiImageSelector;

public abstract class BaseActivity2 extends Activity implements IFlowBaseActivity {
	/**
	 * Created on the first startCommScan call; until then getCommScanCode returns an empty string.
	 */
	private ScanFactory scanFactory;
	public ScrollView svCenter;
	public LinearLayout svLinearCenter;
	public LinearLayout linearCenter;
	protected Activity activity;
	public RelativeLayout linearTop;
	public TextView txtTop;
	public TextView txtTop2;
	public ImageView left;
	public ImageView right;
	/**
	 * Shared by choosePhoto, chooseMultiImage and choose, so opening one popup replaces the
	 * reference to any earlier one; takePhoto and getImageFromAlbum dismiss it and set it to null.
	 */
	public PopupWindow menuWindow;
	/**
	 * Arms onActivityResult: a picker result with code 101 or 102 is processed only while this is
	 * true, and processing clears it, so each arming handles one result.
	 */
	public boolean flowImgFlag;//（图片上传的标识）
	/**
	 * Receives one PhotoInfo per saved JPEG copy; getMFlowImgList hands out this same list object.
	 */
	public List<PhotoInfo> mFlowImgList = new ArrayList<PhotoInfo>();//图片List
	/**
	 * Refreshed after every handled picker result, so it must be set before the result arrives.
	 */
	public BaseAdapter flowPicAdapter; //显示图片
	// 模块按钮的操作对象
	protected ModuleBtnService moduleBtnService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showOnCreateLog(this);
		activity = this;

		// The module id comes from the launching intent's "MsgModuleBtnByModuleID" extra, which
		// may be absent.
		moduleBtnService = ModuleBtnService.getInstance()
				.init(true,getIntent().getStringExtra("MsgModuleBtnByModuleID"));

		// Order matters: builtControl looks its views up in whatever layout initControl set, so
		// the layout must contain R.id.left or binding the back listener fails.
		initControl();
		builtControl();
	}

	public void initControl() {
		// Subclasses override this to use another layout, which must still carry the header and
		// center ids that builtControl binds.
		setContentView(R.layout.com_main);
	}

	/**
	 * Works on any inflated view that has an R.id.left child, for headers outside the main layout.
	 */
	public void setBtnBack(View view) {
		final View btnBack = view.findViewById(R.id.left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public void builtControl() {
		linearTop = (RelativeLayout) findViewById(R.id.linearTop);
		linearCenter = (LinearLayout) findViewById(R.id.linearCenter);
		svLinearCenter = (LinearLayout) findViewById(R.id.svLinearCenter);
		svCenter = (ScrollView) findViewById(R.id.svCenter);
		left = (ImageView) findViewById(R.id.left);
		right = (ImageView) findViewById(R.id.right);
		txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop2 = (TextView) findViewById(R.id.txtTop2);
		// The back arrow behaves exactly like the system back key.
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
	}

	/**
	 * 使状态栏透明 ，状态栏颜色和目录背景一致，不然看不清状态栏的信号
	 */
	private void setTranslucentStatus(boolean on) {
		// The flag is set with OR and cleared with AND NOT, so any other window flags stay as they
		// are.
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	public Drawable getSkinDrawable(int resId) {
		return this.getResources().getDrawable(resId);
	}

	public int getSkinColor(int resId) {
		return this.getResources().getColor(resId);
	}

	public void showSaveAnimToast(String text) {
		View v = LayoutInflater.from(this).inflate(R.layout.save_success, null);
		TextView mTvTitle = (TextView) v.findViewById(R.id.tvTitle);
		mTvTitle.setText(text);
		RelativeLayout rl = (RelativeLayout)v.findViewById(R.id.relay);
		// The custom view fades from fully transparent to opaque over 1000 ms while the short
		// toast is shown centered.
		AlphaAnimation aanim = new AlphaAnimation(0.0f, 1f);
		aanim.setDuration(1000);
		rl.startAnimation(aanim);
		Toast toast = new Toast(BaseActivity2.this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(v);
		toast.show();
	}

	public static void showOnCreateLog(Activity v) {
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Records the class of the activity now in the foreground, for example "class
		// com.miterex.dms.ui.activity.X".
		WSApplication.curActivity = getClass().toString();

		MobclickAgent.onResume(this); // 友盟统计
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计
	}

	public abstract void initView(Bundle savedInstanceState);

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy so that the input method and Glide helpers release their hold
		// on this activity last.
		InputMethodManagerUtil.fixInputMethodManagerLeak(this);/* 解决imm内存泄漏*/
		MyGlideModule.clideDestory(BaseActivity2.this);/*解决Glide导致的内存泄露*/
	}

	/**
	 * 系统拍照功能
	 */
	public void takePhoto() {
		// Two checks in order: a device without a camera only gets a toast, and a camera that
		// cannot be opened gets a dialog that leads to the app's settings page.
		boolean ishavecamara = FraManageActivity.checkCamera(this);
		if (!ishavecamara) {
			DialogUtil.showToast("手机没有摄像头，无法进行拍照");
			return;
		}
		final boolean useable = FraManageActivity.isCameraUseable();
		if (!useable) {
			AlertDialog.Builder albuilder = new AlertDialog.Builder(this);
			View vie = View.inflate(this, R.layout.shrew_exit_dialog, null);
			albuilder.setView(vie);
			albuilder.setCancelable(true);
			final AlertDialog dialog = albuilder.create();
			dialog.show();

			TextView tt = (TextView) vie.findViewById(R.id.tvContent);
			tt.setText("系统检测到未开启相机权限");
			TextView btn_ok = (TextView) vie.findViewById(R.id.btn_ok);
			TextView btn_cancel = (TextView) vie.findViewById(R.id.btn_cancel);
			btn_ok.setText("去开启");
			btn_cancel.setText("取消");
			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.cancel();
					FraManageActivity.getAppDetailSettingIntent(BaseActivity2.this);
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.cancel();
				}
			});
		} else {
			// Any exception is logged and shown as a toast, and the popup is dismissed.
			try {
				// The photo directory is created before the capture intent runs so that the camera
				// app can write to the EXTRA_OUTPUT file.
				File fPath = new File(TrSetData.getCameraUserPathName());
				if (!fPath.exists()) {
					fPath.mkdirs();
				}
				Intent imageCaptureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(TrSetData
								.getCameraPicture(BaseActivity2.this))));
				// Code 101 is the value the camera branch of onActivityResult matches.
				startActivityForResult(imageCaptureIntent,
						101);
				if (menuWindow != null) {
					menuWindow.dismiss();
					menuWindow = null;
				}
			} catch (Exception e) {
				Log.e("takePhoto", e + "");
				DialogUtil.showToast("无法启动相机");
				if (menuWindow != null) {
					menuWindow.dismiss();
					menuWindow = null;
				}
			}
		}
	}

	/**
	 * 系统拍照功能，指定请求码
	 */
	public void takePhoto(int code) {
		boolean ishavecamara = FraManageActivity.checkCamera(this);
		if (!ishavecamara) {
			DialogUtil.showToast("手机没有摄像头，无法进行拍照");
			return;
		}
		final boolean useable = FraManageActivity.isCameraUseable();
		if (!useable) {
			AlertDialog.Builder albuilder = new AlertDialog.Builder(this);
			View vie = View.inflate(this, R.layout.shrew_exit_dialog, null);
			albuilder.setView(vie);
			albuilder.setCancelable(true);
			final AlertDialog dialog = albuilder.create();
			dialog.show();

			TextView tt = (TextView) vie.findViewById(R.id.tvContent);
			tt.setText("系统检测到未开启相机权限");
			TextView btn_ok = (TextView) vie.findViewById(R.id.btn_ok);
			TextView btn_cancel = (TextView) vie.findViewById(R.id.btn_cancel);
			btn_ok.setText("去开启");
			btn_cancel.setText("取消");
			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.cancel();
					FraManageActivity.getAppDetailSettingIntent(BaseActivity2.this);
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.cancel();
				}
			});
		} else {
			try {
				File fPath = new File(TrSetData.getCameraUserPathName());
				if (!fPath.exists()) {
					fPath.mkdirs();
				}
				Intent imageCaptureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(TrSetData
								.getCameraPicture(BaseActivity2.this))));
				startActivityForResult(imageCaptureIntent,
						code);
				if (menuWindow != null) {
					menuWindow.dismiss();
					menuWindow = null;
				}
			} catch (Exception e) {
				Log.e("takePhoto", e + "");
				DialogUtil.showToast("无法启动相机");
				if (menuWindow != null) {
					menuWindow.dismiss();
					menuWindow = null;
				}
			}
		}
	}
	/**
	 * 选择系统图库图片
	 */
	public void getImageFromAlbum() {
		// The picker returns only a content Uri, with no "select_result" list, which
		// onActivityResult resolves through the media store.
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType("image/*");// 相片类型
		// Shares code 102 with getMultiImage, so both go through the same album branch of
		// onActivityResult.
		startActivityForResult(i, 102);

		if (menuWindow != null) {
			menuWindow.dismiss();
			menuWindow = null;
		}
	}

	/**
	 * 多张图片选择
	 */
	public void getMultiImage(int mx) {
		// Results come back under code 102 as a "select_result" path list; mx caps how many images
		// can be picked, and the selector's camera tile is turned off.
		MultiImageSelector.create(this)
				.showCamera(false) // 是否显示相机
				.count(mx) // 最大选择图片数量
				.multi() // 多选
				.start(this, 102);
	}

	/**
	 * 多张图片选择
	 */
	public void getMultiImage(int mx, int code) {
		// Lets the caller choose the request code; as with takePhoto(int), a code other than 102
		// leaves the result to the subclass.
		MultiImageSelector.create(this)
				.showCamera(false) // 是否显示相机
				.count(mx) // 最大选择图片数量
				.multi() // 多选
				.start(this, code);
	}
	/**
	 * 显示选择过后的图片选择框
	 * 
	 * @param parent
	 *            作为根元素的布局
	 */
	public void choosePhoto(View parent) {
		// Each call builds a new popup and stores it in menuWindow, which the picker methods later
		// dismiss.
		menuWindow = new PopupWindow(this);
		View view = View.inflate(this, R.layout.choose_photo, null);
		TextView choosePhoto = (TextView) view.findViewById(R.id.choosePhoto);
		TextView takePhoto = (TextView) view.findViewById(R.id.takePhoto);
		TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);

		// 拍照
		takePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// takePhoto dismisses the popup itself on both success and failure, so this
				// listener does not.
				takePhoto();
			}
		});
		// 从相册选择
		choosePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getImageFromAlbum();
			}
		});
		// 取消
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				menuWindow.dismiss();
			}
		});
		menuWindow.setContentView(view);
		menuWindow.setWidth(LayoutParams.MATCH_PARENT);
		menuWindow.setHeight(LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		menuWindow.setBackgroundDrawable(dw);
		menuWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// The activity window is dimmed to alpha 0.7 while the popup is shown; the dismiss
		// listener below puts it back to 1, whatever closed the popup.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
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

	@Override
	public void chooseMultiImage(View parent, int moreNum) {
		// Same popup as choosePhoto, except that the album entry opens the multi-image selector
		// limited to moreNum images.
		menuWindow = new PopupWindow(this);
		View view = View.inflate(this, R.layout.choose_photo, null);
		TextView choosePhoto = (TextView) view.findViewById(R.id.choosePhoto);
		TextView takePhoto = (TextView) view.findViewById(R.id.takePhoto);
		TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);

		// 拍照
		takePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				takePhoto();
			}
		});
		// 从相册选择
		choosePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dismissed here because getMultiImage, unlike getImageFromAlbum, does not close
				// the popup.
				menuWindow.dismiss();
				getMultiImage(moreNum);
			}
		});
		// 取消
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				menuWindow.dismiss();
			}
		});
		menuWindow.setContentView(view);
		menuWindow.setWidth(LayoutParams.MATCH_PARENT);
		menuWindow.setHeight(LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		menuWindow.setBackgroundDrawable(dw);
		menuWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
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
	 * code is used for the camera request and multicode for the album request, so the caller can
	 * tell the two results apart in its own onActivityResult.
	 */
	public void chooseMultiImage(View parent, int moreNum, int code, int multicode) {
		menuWindow = new PopupWindow(this);
		View view = View.inflate(this, R.layout.choose_photo, null);
		TextView choosePhoto = (TextView) view.findViewById(R.id.choosePhoto);
		TextView takePhoto = (TextView) view.findViewById(R.id.takePhoto);
		TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);

		// 拍照
		takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				takePhoto(code);
			}
		});
		// 从相册选择
		choosePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				menuWindow.dismiss();
				getMultiImage(moreNum, multicode);
			}
		});
		// 取消
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				menuWindow.dismiss();
			}
		});
		menuWindow.setContentView(view);
		menuWindow.setWidth(LayoutParams.MATCH_PARENT);
		menuWindow.setHeight(LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		menuWindow.setBackgroundDrawable(dw);
		menuWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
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
	 *
	 * @param parent 提示弹窗的父布局
	 * @param contentView 弹窗的真实布局
	 * @param locationType 弹出位置控制 如Gravity.BOTTOM 处于底部
	 */
	public void choose(View parent,View contentView,int locationType){
		// Unlike the photo popups, this one sets no dismiss listener and leaves the window alpha
		// as it is.
		menuWindow = new PopupWindow(this);
		menuWindow.setContentView(contentView);
		menuWindow.setWidth(LayoutParams.MATCH_PARENT);
		menuWindow.setHeight(LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		menuWindow.setBackgroundDrawable(dw);

		// locationType is combined with horizontal centering, so Gravity.BOTTOM gives a
		// bottom-centered popup.
		menuWindow.showAtLocation(parent, locationType| Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	public void startCommScan() {
		startCommScan(null);
	}

	public void startCommScan(ScanFactoryConfig config) {
		// A second tap that comes soon after the first is ignored, so two scans are never started
		// together.
		if(BtnDBClickUtil.isFastDoubleClick()) {
			return;
		}
		if(null == scanFactory) {
			scanFactory = new ScanFactory(this);
		}
		scanFactory.startCommScan(config);
	}

	/**
	 * Pass this the values that onActivityResult receives; it returns "" if no scan has been
	 * started on this activity.
	 */
	public String getCommScanCode(int requestCode, int resultCode, Intent data) {
		if(null != scanFactory) {
			return  scanFactory.getCommScanCode(requestCode, resultCode, data);
		}
		return "";
	}

	public void showErrorTip(String error) {
		DialogUtil2.showErrorTip(this, error);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the album code 102 and the camera code 101 are handled here, and only while
		// flowImgFlag is armed; every other result goes straight to super.
		if (flowImgFlag && resultCode == RESULT_OK
				&& requestCode == 102) {//系统图库
			flowImgFlag = false;
			List<PhotoInfo> Images = mFlowImgList;
			BaseAdapter adapter = flowPicAdapter;
			// 生成保存到SD卡的路径
			String PathName = TrSetData.getCameraUserPathName();
			File fPath = new File(PathName);
			if (!fPath.exists()) {
				fPath.mkdir();
			}
			// This branch reads the "select_result" string list that the multi-image selector
			// returns. A result that carries only a data Uri, as from getImageFromAlbum, is read
			// from the file the media store names for it.
			ArrayList<String> imgList = data.getStringArrayListExtra("select_result");
			if (null == imgList && null != data.getData()) {
				imgList = new ArrayList<String>();
				Cursor cursor = getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst() && cursor.getString(0) != null) {
						imgList.add(cursor.getString(0));
					}
					cursor.close();
				}
			}
			// Paths that no longer exist on disk, or that UtilPhoto cannot decode, are skipped
			// without notice; for example, three selected paths with one missing add two PhotoInfo
			// entries.
			if (null != imgList && imgList.size()>0) {
				for (int i = 0; i < imgList.size(); i++) {
					String path = imgList.get(i);
					File file = new File(path);
					if (file.exists()) {
						Bitmap mBitmap = null;
						// 选择一张图片
						BitmapFactory.Options opt = new BitmapFactory.Options();
						mBitmap = UtilPhoto.getChoosePhoto(path);
						if (mBitmap != null) {
							FileOutputStream out = null;
							UUID uuid = UUID.randomUUID();
							String guid = uuid.toString();
							String saveFilename = guid + ".jpg";// 获得文件名
							try {
								File littleFile = new File(PathName, saveFilename);
								out = new FileOutputStream(littleFile);

								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								// Album images are re-encoded at JPEG quality 80 into memory and
								// then written out in one piece.
								mBitmap.compress(Bitmap.CompressFormat.JPEG, 80,
										baos);
								// 保存图片
								out.write(baos.toByteArray());
								out.close();
								mBitmap.recycle();

								String returnStr = littleFile
										.getAbsolutePath();

								PhotoInfo pInfo = new PhotoInfo();
								pInfo.PhotoGUID = guid;
								pInfo.PhotoName = saveFilename;
								pInfo.PhotoAbsolutePath = returnStr;
								// PhotoGUID, PhotoName and PhotoAbsolutePath all come from the
								// same UUID, for example abc.jpg under the photo directory.
								Images.add(pInfo);
							} catch (Exception e) {
								Log.e("save little bmp", e + "");
							} finally {
								if (out != null) {
									try {
										out.close();
									} catch (Exception ignored) {
									}
								}
							}
						}
						if (mBitmap != null)
							mBitmap.recycle();
					}
				}
			}
			// Called even when nothing was added, and needs flowPicAdapter to be set beforehand.
			adapter.notifyDataSetChanged();
		} else if (flowImgFlag && resultCode == RESULT_OK
				&& requestCode == 101) {//系统照相机
			flowImgFlag = false;
			List<PhotoInfo> Images = mFlowImgList;
			BaseAdapter adapter = flowPicAdapter;
			// 生成保存到SD卡的路径
			String PathName = TrSetData.getCameraUserPathName();
			File fPath = new File(PathName);
			if (!fPath.exists()) {
				fPath.mkdir();
			}
			// The captured photo is loaded scaled with a size of 640 passed to ImgUtil, then saved
			// at JPEG quality 90, higher than the album copies.
			Bitmap uploadBitmap = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(), 640);
			if (uploadBitmap != null) {
				FileOutputStream out = null;
				UUID uuid = UUID.randomUUID();
				String guid = uuid.toString();
				String saveFilename = guid + ".jpg";// 获得文件名
				try {
					File littleFile = new File(PathName, saveFilename);
					out = new FileOutputStream(littleFile);

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					uploadBitmap.compress(Bitmap.CompressFormat.JPEG, 90,
							baos);
					// 保存图片
					out.write(baos.toByteArray());
					out.close();
					uploadBitmap.recycle();

					String returnStr = littleFile
							.getAbsolutePath();
					PhotoInfo pInfo = new PhotoInfo();
					pInfo.PhotoGUID = guid;
					pInfo.PhotoName = saveFilename;
					pInfo.PhotoAbsolutePath = returnStr;
					// Each camera result adds at most one entry, and only if the scaled bitmap
					// could be loaded.
					Images.add(pInfo);
				} catch (Exception e) {
					Log.e("save little bmp", e + "");
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (Exception ignored) {
						}
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
		// Called for every result, so subclasses overriding this method still get the base photo
		// handling when they call super.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void viewPluImg(List<PhotoInfo> Images, int postion) {
		// A null or empty list still opens the gallery, with an empty image list.
		List<FKImgData> adaptImg = new ArrayList<>();
		if (Images != null && Images.size() > 0) {
			for (int i = 0; i < Images.size(); i++) {
				FKImgData img = new FKImgData();
				img.setAbsUrl(Images.get(i).PhotoAbsolutePath);
				adaptImg.add(img);
			}
		}
		Bundle bunlde = new Bundle();
		// The gallery reads the list back under the "imageList" key and the starting index under
		// "currPosition"; the index is passed through without checking it against the list size.
		bunlde.putSerializable("imageList", (Serializable) adaptImg);
		bunlde.putInt("currPosition", postion);
		Intent intent = new Intent(this, PictureGalleryMainAct.class);
		intent.putExtras(bunlde);
		startActivity(intent);
	}

	@Override
	public List<PhotoInfo> getMFlowImgList() {
		// Returns the field itself rather than a copy, so entries added by onActivityResult appear
		// in the caller's list and adapter.
		return mFlowImgList;
	}

	@Override
	public void setFlowPicAdapter(BaseAdapter flowPicAdapter) {
		this.flowPicAdapter = flowPicAdapter;
	}

	@Override
	public void setFlowImgFlag(boolean flowimgFlag) {
		// Call with true just before launching a picker whose result should fill mFlowImgList.
		flowImgFlag = flowimgFlag;
	}

	/**
	 * onCreate here calls neither initView nor initData, so each subclass decides when to run
	 * them.
	 */
	public abstract void initData();

}
