/*
 * Lets an activity get images in two ways: the device camera writes to a file path taken from
 * TrSetData, or a gallery picker is used (the system picker for one image, MultiImageSelector for
 * several). Each is launched with startActivityForResult, so the result comes back to the calling
 * activity's onActivityResult under a request code. The choosePhoto and chooseMultiImage methods
 * show a bottom PopupWindow whose buttons lead to takePhoto or the album methods, and they dim the
 * activity window while it is open. The single menuWindow field is shared state: every chooser
 * replaces it, and takePhoto and getImageFromAlbum dismiss and clear it only after a successful
 * launch. Before starting the camera, takePhoto checks for camera hardware, then tries to open the
 * camera and offers the app's settings page if that fails.
 */
package com.miterex.dms.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.ImgUtil;

import java.io.File;

import me.nereo.multi_image_selector.MultiImageSelector;

public class UtilPhoto {
	/**
	 * Codes 101 and 102 are the ones takePhoto(Activity) and the album methods without a code
	 * argument pass to startActivityForResult; callers match them in onActivityResult.
	 */
	public static final int CamareRequst = 101;// 打开相机的请求码
	public static final int ChoosePhotoRequst = 102;// 从相册选取的请求码
	public static final int CamareRequstOnly = 103;// 打开相机的请求码
	public static final int ChoosePhotoOnly = 104;// 从相册选取的请求码
	public static final int take1 = 1005;
    public static final int take2 = 1006;
    public static final int take3 = 1007;
    public static final int take4 = 1008;
    
    public static final int pic1 = 1015;
    public static final int pic2 = 1016;
    public static final int pic3 = 1017;
    public static final int pic4 = 1018;
	/**
	 * The chooser popup now shown, or null; each chooser dismisses the previous one before
	 * creating a new one, so this field holds at most one window at a time.
	 */
	private PopupWindow menuWindow;

	/**
	 * 从相册选取
	 *
	 * @param activity
	 */
	public void getImageFromAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// 如果限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
		intent.setType("image/*");
		activity.startActivityForResult(intent, ChoosePhotoRequst);

		// Closes the chooser menu when this was reached from its button; a direct call with no
		// menu open skips it.
		if (menuWindow != null) {
			menuWindow.dismiss();
			menuWindow = null;
		}
	}

	/**
	 * 从相册批量添加
	 *
	 * @param activity
	 */
	public void getMultiImage(Activity activity, int num) {
		// Opens the multi-select gallery with its camera tile hidden, allowing up to num images,
		// with the result under ChoosePhotoRequst; the menu is not touched here, so the
		// chooseMultiImage handler dismisses it first.
		MultiImageSelector.create(activity)
				.showCamera(false)
				.count(num)
				.multi()
				.start(activity, ChoosePhotoRequst);
	}

	/**
	 * 从相册批量添加
	 *
	 * @param activity
	 */
	public void getMultiImage(Activity activity, int num, int code) {
		// Same as the two-argument form, but the caller picks the request code, so several pickers
		// on one screen can be told apart in onActivityResult.
		MultiImageSelector.create(activity)
				.showCamera(false)
				.count(num)
				.multi()
				.start(activity, code);
	}

	/**
	 * 选择相片
	 *
	 * @param activity
	 * @param view
	 */
	public void choosePhoto(final Activity activity, View view) {

		// Replacing the field without dismissing would leave the old popup on screen with no
		// reference left to close it.
		if (menuWindow != null) {
			menuWindow.dismiss();
			menuWindow = null;
		}

		menuWindow = new PopupWindow(activity);
		View menuView = View.inflate(activity, R.layout.choose_photo, null);
		TextView choosePhotoView = (TextView) menuView
				.findViewById(R.id.choosePhoto);
		TextView takePhotoView = (TextView) menuView
				.findViewById(R.id.takePhoto);
		TextView cancelView = (TextView) menuView.findViewById(R.id.btn_cancel);

		// The camera and album buttons leave closing the menu to takePhoto and getImageFromAlbum,
		// which do it only once the launch succeeds; cancel only dismisses, so menuWindow keeps a
		// dismissed window until the next chooser call replaces it.
		takePhotoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto(activity);
			}
		});

		choosePhotoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getImageFromAlbum(activity);
			}
		});

		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
			}
		});

		menuWindow.setContentView(menuView);
		menuWindow.setWidth(LayoutParams.MATCH_PARENT);
		menuWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take key events, so Back closes it and the dismiss listener
		// still runs.
		menuWindow.setFocusable(true);
		menuWindow.setAnimationStyle(R.style.AnimBottom);
		// Translucent black background behind the menu content.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		menuWindow.setBackgroundDrawable(dw);
		menuWindow.showAtLocation(view,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		// Dims the whole activity window to 70% opacity while the menu is up; the dismiss listener
		// below sets it back to 1, so every way of closing (buttons, Back, or a later chooser's
		// dismiss) restores it.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.7f;
		activity.getWindow().setAttributes(lp);

		menuWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow()
						.getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
			}
		});

	}

	/**
	 * 选择相片
	 *
	 * @param activity
	 * @param view
	 */
	public void chooseMultiImage(final Activity activity, View view, int moreNum) {

		if (menuWindow != null) {
			menuWindow.dismiss();
			menuWindow = null;
		}

		menuWindow = new PopupWindow(activity);
		View menuView = View.inflate(activity, R.layout.choose_photo, null);
		TextView choosePhotoView = (TextView) menuView
				.findViewById(R.id.choosePhoto);
		TextView takePhotoView = (TextView) menuView
				.findViewById(R.id.takePhoto);
		TextView cancelView = (TextView) menuView.findViewById(R.id.btn_cancel);

		takePhotoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto(activity);
			}
		});

		// Unlike choosePhoto, the album button dismisses the menu itself and then opens the
		// multi-select picker for up to moreNum images under ChoosePhotoRequst; the camera button
		// still uses CamareRequst.
		choosePhotoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
				getMultiImage(activity, moreNum);
			}
		});

		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
			}
		});

		menuWindow.setContentView(menuView);
		menuWindow.setWidth(LayoutParams.MATCH_PARENT);
		menuWindow.setHeight(LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		menuWindow.setBackgroundDrawable(dw);
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.7f;
		activity.getWindow().setAttributes(lp);

		menuWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
			}
		});

	}

	/**
	 * 选择相片
	 *
	 * @param activity
	 * @param view
	 */
	public void chooseMultiImage(final Activity activity, View view, int moreNum, int type, int picType) {

		if (menuWindow != null) {
			menuWindow.dismiss();
			menuWindow = null;
		}

		menuWindow = new PopupWindow(activity);
		View menuView = View.inflate(activity, R.layout.choose_photo, null);
		TextView choosePhotoView = (TextView) menuView
				.findViewById(R.id.choosePhoto);
		TextView takePhotoView = (TextView) menuView
				.findViewById(R.id.takePhoto);
		TextView cancelView = (TextView) menuView.findViewById(R.id.btn_cancel);

		// type becomes the camera request code and picType the album request code, so the two
		// sources return under codes the caller chose.
		takePhotoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto(activity, type);
			}
		});

		choosePhotoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
				getMultiImage(activity, moreNum, picType);
			}
		});

		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
			}
		});

		menuWindow.setContentView(menuView);
		menuWindow.setWidth(LayoutParams.MATCH_PARENT);
		menuWindow.setHeight(LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		menuWindow.setBackgroundDrawable(dw);
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.7f;
		activity.getWindow().setAttributes(lp);

		menuWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow()
						.getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
			}
		});

	}

	/**
	 * 拍照
	 *
	 * @param activity
	 */
	public void takePhoto(Activity activity) {
		/* 检查是否有相机 */
		if (!checkCamera(activity)) {
			// Without camera hardware nothing is launched and any open menu stays on screen.
			DialogUtil.showToast("手机没有摄像头，无法进行拍照");
			return;
		}

		/* 检查是否有权限 */
		if (!isCameraUseable()) {
			// Hardware exists but opening the camera failed, for example because permission is
			// denied: a dialog replaces the launch, and its confirm button opens this app's
			// settings page.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			final View view = View.inflate(activity, R.layout.shrew_exit_dialog, null);
			builder.setView(view);
			builder.setCancelable(true);
			final AlertDialog dialog = builder.create();
			dialog.show();

			TextView txt_title = (TextView) view.findViewById(R.id.tvContent);
			txt_title.setText("系统检测到未开启相机权限");

			TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
			TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
			btn_ok.setText("去开启");
			btn_cancel.setText("取消");

			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is cancelled before leaving for settings, so it is gone when the
					// user returns.
					dialog.cancel();
					getAppDetailSettingIntent(activity);
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});

		} else {

			try {
				// Creates the camera folder so that the output file's parent exists before the
				// camera app writes to it.
				File destDir = new File(TrSetData.getCameraUserPathName());
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				// 设置拍照的意图
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				// 设置图像的保存路径
				// 把文件地址转换成Uri格式
				Uri uri = Uri
						.fromFile(new File(TrSetData.getCameraPicture(activity)));
				// 设置系统相机拍摄的意图的额外的输出信息
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

				// With EXTRA_OUTPUT set, the full image is written to the getCameraPicture path,
				// so the caller reads that file under CamareRequst instead of looking for an image
				// in the returned Intent.
				activity.startActivityForResult(intent, CamareRequst);

				// Reached only if the intent was built and started without an exception. Any
				// exception shows a toast, and the menu then stays open.
				if (menuWindow != null) {
					menuWindow.dismiss();
					menuWindow = null;
				}
			} catch (Exception e) {
				DialogUtil.showToast("无法启动相机");
			}
		}
	}

	/**
	 * 拍照
	 *
	 * @param activity
	 */
	public void takePhoto(Activity activity, int code) {
		/* 检查是否有相机 */
		if (!checkCamera(activity)) {
			DialogUtil.showToast("手机没有摄像头，无法进行拍照");
			return;
		}

		/* 检查是否有权限 */
		if (!isCameraUseable()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			final View view = View.inflate(activity, R.layout.shrew_exit_dialog, null);
			builder.setView(view);
			builder.setCancelable(true);
			final AlertDialog dialog = builder.create();
			dialog.show();

			TextView txt_title = (TextView) view.findViewById(R.id.tvContent);
			txt_title.setText("系统检测到未开启相机权限");

			TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
			TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
			btn_ok.setText("去开启");
			btn_cancel.setText("取消");

			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					getAppDetailSettingIntent(activity);
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});

		} else {

			try {
				File destDir = new File(TrSetData.getCameraUserPathName());
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				// 设置拍照的意图
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				// 设置图像的保存路径
				// 把文件地址转换成Uri格式
				Uri uri = Uri
						.fromFile(new File(TrSetData.getCameraPicture(activity)));
				// 设置系统相机拍摄的意图的额外的输出信息
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

				// Apart from this caller-supplied request code, the flow matches
				// takePhoto(Activity), including the menu staying open on failure.
				activity.startActivityForResult(intent, code);

				if (menuWindow != null) {
					menuWindow.dismiss();
					menuWindow = null;
				}
			} catch (Exception e) {
				DialogUtil.showToast("无法启动相机");
			}
		}
	}

	/**
	 * 获取照片
	 *
	 * @param path
	 * @return
	 */
	public static Bitmap getChoosePhoto(String path) {

		// Delegates decoding of the file at path to ImgUtil.getLittleBmpFromCamare with a fixed
		// argument of 2048.
		Bitmap img = ImgUtil.getLittleBmpFromCamare(path, 2048);

		return img;

	}

	/**
	 * 判断是否有摄像机
	 *
	 * @param activity
	 * @return
	 */
	private boolean checkCamera(Activity activity) {
		// Reports only whether the device declares the camera feature; permission and availability
		// are tested separately by isCameraUseable.
		return activity
				.getPackageManager()
				.hasSystemFeature(
						PackageManager.FEATURE_CAMERA);
	}

	/**
	 * 判断是否能使用相机
	 *
	 * @return
	 */
	private boolean isCameraUseable() {
		// Tests real access by opening the default camera and setting back its own parameters; any
		// exception gives false, including the throw from getParameters if open returns null.
		boolean canUse = true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
			Camera.Parameters mParameters = mCamera.getParameters();
			mCamera.setParameters(mParameters);
		} catch (Exception e) {
			canUse = false;
		}
		// Releases the camera whenever open succeeded, even if the parameter step failed, so the
		// camera app launched next can open it.
		if (mCamera != null) {
			mCamera.release();
		}
		return canUse;
	}

	/**
	 * 点击进入权限管理
	 */
	private void getAppDetailSettingIntent(Activity activity) {
		Intent localIntent = new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The two version checks cover every API level: 9 and above use the standard app-details
		// action with a package: Uri, and 8 and below target the Settings InstalledAppDetails
		// screen with the package name as an extra.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
		}

		// Started for a result with request code 111, which is separate from the photo codes
		// above.
		activity.startActivityForResult(localIntent, 111);
	}


}
