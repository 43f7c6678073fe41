/*
 * Loads the logged-in user's profile through a Sys_User_ByUserID download request and binds it to
 * the screen, then lets the user replace the profile photo. initData's callback fills data, or a
 * stub holding only the user id, before initLayout reads it. A tapped photo goes to the activity's
 * chooser, and the result returns in onActivityResult with request code 101 or 102. There the
 * image is downscaled, saved as a JPEG under a random name and passed to uploadPhoto. uploadPhoto
 * sends the record, then the image file, and on success updates local caches and sets isSave so
 * that back() finishes with RESULT_OK.
 */
package com.miterex.dms.ui.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.Sys_User_ByUserID;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.synchronization.ImageUpload;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.CameraUtil;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * @Description：个人信息界面
 */

public class GrxxFragment extends BaseFragment {

	private View root;
	/**
	 * Null until initData's callback runs, and that callback always makes it non-null before
	 * initLayout reads it.
	 */
	private Sys_User_ByUserID data;
	/**
	 * Set only after a photo upload fully succeeds; back() then finishes with RESULT_OK instead of
	 * a plain back.
	 */
	private boolean isSave = false;


	public GrxxFragment() {
		super();
		this.setPageName(getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cached view is reused and must be detached from its old parent before it is returned
		// again.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.grxx_main, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		this.setBtnBack(root);

		((TextView) root.findViewById(R.id.txtTop)).setText(R.string.grxx);
		// The profile fields are filled later from the request callback, not during onCreateView.
		initData();
		return root;
	}

	/**
	 * Requires data to be non-null. nullToStr turns missing fields into empty text, and
	 * icon_default_user is passed as the placeholder for the photo.
	 */
	private void initLayout() {
		((TextView) root.findViewById(R.id.name)).setText(TrSetData.USER_NAME_CH);
		ImageView img = (ImageView) root.findViewById(R.id.img);
		/*用工具类载入图片*/
		DMSImg.create().loadImage(manageActivity, img, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), data.getUserPhoto());
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked or captured image comes back to this fragment through
				// onActivityResult.
				manageActivity.choosePhoto(root);
			}
		});
		((TextView) root.findViewById(R.id.bumen)).setText(StrUtil.nullToStr(data.DeptName));
		((TextView) root.findViewById(R.id.zhiwei)).setText(StrUtil.nullToStr(data.RoleName));
		((TextView) root.findViewById(R.id.phone)).setText(StrUtil.nullToStr(data.getMobile()));
		((TextView) root.findViewById(R.id.email)).setText(StrUtil.nullToStr(data.getEmail()));

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			String errMsg = "";
			// Saved photos go in the user camera directory, which is created on first use.
			String pathName = TrSetData.getCameraUserPathName();
			File dirFile = new File(pathName);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			Bitmap littleBmp = null;

			File file = null;
			if (requestCode == 101) { // 拍照

				// The camera shot is read from the activity's camera file name, with 640 (held in
				// dp480) passed as the size argument.
				CameraUtil.deleteCacheImg(data, manageActivity);
				int dp480 = 640;
				littleBmp = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(), dp480);
				if (littleBmp != null) {
					// A random UUID keeps each saved name distinct, e.g. "<uuid>.jpg", and the
					// same file name is sent as UserPhoto.
					String name = UUID.randomUUID().toString();
					String fileName = name + ".jpg";
					Log.e("name", name + "");
					FileOutputStream fout;
					try {

						file = new File(pathName, fileName);
						fout = new FileOutputStream(file);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// The bitmap is compressed to JPEG at quality 60 in an in-memory buffer,
						// written to the file, and then the upload starts.
						littleBmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
						fout.write(baos.toByteArray());
						fout.close();
						littleBmp.recycle();
						uploadPhoto(file.getAbsolutePath(), fileName);
					} catch (Exception e) {
						errMsg = "" + e;
						Log.e("save little bmp", errMsg);
					}
				}
				ImageView ivu = (ImageView) root.findViewById(R.id.img);
				if (file != null) {
					// The preview is loaded from the local file at once, without waiting for the
					// upload result.
					Glide.with(this.manageActivity).load(file.getAbsolutePath()).into(ivu);
				}
				if (littleBmp != null) {
					littleBmp.recycle();
				}
			} else if (requestCode == 102) { // 相册
				Uri uri = data.getData();
				try {
					Bitmap selBitmap = null;

					String[] proj = { MediaStore.Images.Media.DATA };
					// The file path is looked up in the MediaStore DATA column so the image can be
					// downscaled from disk.
					Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
					if (cursor != null) {
						try {
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							String path = cursor.getString(column_index);
							selBitmap = ImgUtil.getLittleBmpFromCamare(path, 640);
						} catch (Exception e) {
							Log.e("query photo path", "" + e);
						} finally {
							// The cursor is closed whether or not the path lookup threw.
							cursor.close();
						}
					}
					// When the path lookup yields no bitmap, the full image is decoded straight
					// from the uri.
					if (selBitmap == null) {
						selBitmap = MediaStore.Images.Media.getBitmap(this.manageActivity.getContentResolver(), uri);
					}
					littleBmp = selBitmap;

					if (littleBmp != null) {
						String name = UUID.randomUUID().toString();
						String fileName = name + ".jpg";
						FileOutputStream fout;
						try {
							file = new File(pathName, fileName);
							fout = new FileOutputStream(file);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							littleBmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
							fout.write(baos.toByteArray());
							fout.close();
							littleBmp.recycle();
							uploadPhoto(file.getAbsolutePath(), fileName);
						} catch (Exception e) {
							errMsg = "" + e;
							Log.e("save little bmp", errMsg);
						}
					}
					ImageView ivu = (ImageView) root.findViewById(R.id.img);
					Glide.with(this.manageActivity).load(file.getAbsolutePath()).into(ivu);
					if (littleBmp != null) {
						littleBmp.recycle();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		// Runs for every request code and result code, including cancelled picks.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds one Upload_SFA_User_Photo record whose single params map holds UserPhoto and UserID,
	 * and serializes it with Gson to form the request body.
	 */
	private void uploadPhoto(final String file, final String photoName) {
		// 组装上传主体
		final BaseUploadReqModel<Map<String, String>> bodyUpModel = new BaseUploadReqModel<>();
		List<Map<String, String>> params = new ArrayList<>();
		// Final so that both callbacks can read and rewrite UserPhoto after the first body string
		// has been built.
		final Map<String, String> hashMap = new HashMap<>();
		hashMap.put("UserPhoto", photoName);
		hashMap.put("UserID", TrSetData.USER_ID);
		params.add(hashMap);
		BaseUploadDataModel<Map<String, String>> uploadModel = new BaseUploadDataModel<>();
		uploadModel.setMethodName("Upload_SFA_User_Photo");
		uploadModel.setParams(params);
		bodyUpModel.getUploadData().add(uploadModel);
		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(bodyUpModel);
		String api = DMSGlobalService.getAPIPageUpload(manageActivity);
		final DMSAsynTask task = DMSAsynTask.create(manageActivity);
		final ImageUpload imageUpload = new ImageUpload();
		task.addLoginComm().setParameter(api).setParameterBody(body)
				.setPreCallback(new DMSAsynTask.PreCallback() {
					@Override
					public DataResult doInBackground(DataResult result) {
						DataResult res = new DataResult();
						// An empty path skips initUpload and returns a fresh DataResult. On
						// success, UserPhoto becomes the getFielUrl value, and bodyUpModel is
						// serialized again for setParameterBody because body was built from the
						// bare name.
						if (file != null && file.length() > 0) {
							res = imageUpload.initUpload(getActivity());
							if (res.isResult()) {
								hashMap.put("UserPhoto", imageUpload
										.getFielUrl(TrSetData.getCameraUserPathName(), StrUtil.nullToStr(hashMap.get("UserPhoto"))));
								Gson gson2 = new GsonBuilder().create();
								String body2 = gson2.toJson(bodyUpModel);
								task.setParameterBody(body2);
								Log.i("ok", "body2：" + body2);
							}
						}
						return res;
					}
				}).setCallback(new DMSAsynTask.Callback() {
					@Override
					public void doInBackground(DataResult res) {
						// The image file is sent only when isResult and isResult2 are both true. A
						// false isResult2, or a failed file upload, marks the whole result as
						// failed, and a failed upload also copies its info so processing shows
						// that message.
						if (res.isResult()) {
							if (res.isResult2()) {
								if (file != null && file.length() > 0) {
									DataResult result = imageUpload.uploadDataImg(new File(file), manageActivity);
									if (!result.isResult()) {
										res.setResult(false);
										res.setInfo(result.getInfo());
									}
								}

							} else {
								res.setResult(false);
							}
						}
					}

					@Override
					public void processing(DataResult res) {
						if (res.isResult()) {
							DialogUtil.showToast(getString(R.string.st_save));
							isSave = true;
							// UserPhoto holds the bare name or the getFielUrl value set by the
							// pre-callback. It is stored as headUrl and as user_icon in the local
							// users row for USER_ID, and ImageUrlPathEnd is cleared.
							String photoLocaUrl=StrUtil.nullToStr(hashMap.get("UserPhoto"));
							DMSImg.uploadSetValue("headUrl", photoLocaUrl);
							DMSImg.uploadSetValue("ImageUrlPathEnd", "");
							TrSetData.getDbSys().updateColByKey("users", "user_id", TrSetData.USER_ID, "user_icon", photoLocaUrl);
							Log.e("photoName", photoName);
						} else {
							DialogUtil.showToast(res.getInfo());
						}
					}
				}).execute("");
	}

	@Override
	public void back() {
		if (isSave) {
			this.finishFragmentWhitReslut(Activity.RESULT_OK, null);
		} else {
			super.back();
		}
	}

	private void initData() {
		String api = DMSGlobalService.getAPIPageDownload(manageActivity);
		BaseReqModel reqBoby = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("Sys_User_ByUserID")});
		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(reqBoby);
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(api).setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void doInBackground(DataResult result) {
					}

					@Override
					public void processing(DataResult result) {
						// Reset first so a failed reload does not keep an older profile.
						data = null;
						if (result.isResult()) {
							DMSGlobalService.jsonToObj(result,
									new TypeToken<BaseResModel<BaseModel>>() {
									}.getType());
							BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
							// Checked again after jsonToObj runs; if it is false then, its info is
							// shown and the datas are not read.
							if (!result.isResult()) {
								DialogUtil.showToast(result.getInfo());
							} else if (res.isResult()) {
								// Only the first row is used, and a null or empty list falls
								// through to the stub below.
								List<Sys_User_ByUserID> datas = res.getData().getSys_User_ByUserID();
								if (datas != null && datas.size() > 0) {
									data = datas.get(0);
								}
							} else {
								DialogUtil.showToast(res.getErrorMsg());
							}
						} else {
							DialogUtil.showToast(result.getInfo());
						}

						// Example: the request fails, so a toast appears and data becomes a new
						// record holding only USER_ID. The name still shows from USER_NAME_CH, and
						// the other fields are empty.
						if (data == null) {
							data = new Sys_User_ByUserID();
							data.setUserID(TrSetData.USER_ID);
						}
						initLayout();

					}
				}).execute("");
	}


}
