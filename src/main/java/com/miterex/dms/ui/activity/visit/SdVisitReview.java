/*
 * Runs a visit review screen in one of three modes chosen from the fragment arguments: view-only
 * (isSave), edit an uploaded review (isEdit), or write a new one. View-only and edit modes first
 * download the visit's photos of type 5 into photoListOnline. View-only shows them read-only; edit
 * mode copies them into photoList and then falls into the same initReview setup as a new review.
 * initReview wires voice input into the remark box and starts location so address is ready for
 * watermarks. Each camera result is watermarked, saved as a JPEG and appended to photoList, and
 * save hands the remark and photoList back to the caller as the fragment result.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.example.yuyinlibrary.VoiceInface;
import com.example.yuyinlibrary.VoiceListener;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SfaVisitPhotoModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.VisitPhotoModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.fragment.PictureGalleryMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.MobileKeyUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.CameraUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Fragment whose shared state (photoList, photoListOnline, address, mode flags) is filled in
 * onCreateView, initData and onActivityResult and read by the two adapters and save.
 */
public class SdVisitReview extends BaseFragment {

	private View root;
	private LinearLayout llContent;
	private EditText editText;
	private TextView tvWc;
	private GridView gvPic;
	/**
	 * Visit key sent as the VisitID filter when downloading uploaded photos.
	 */
	private String VisitID;
	/**
	 * Remark passed in by the caller; shown read-only in view mode and prefilled for editing in
	 * edit mode.
	 */
	private String Remark;
	/**
	 * Working photo list that the editable grid shows and save returns; it is filled from camera
	 * results and, in edit mode, from the downloaded photos.
	 */
	private List<SfaVisitPhotoModel> photoList;
	private ImageView ly;
	/**
	 * Photo cap read from the MaxQtphotonums config value, with 1 passed to nullToInt as the
	 * fallback; once photoList reaches it the grid drops its camera tile.
	 */
	private int maxNum;
	private BaiduLocationUtil6 util;
	/**
	 * View-only mode: no camera tile, no delete buttons, no voice input and no done button.
	 */
	private boolean isSave;
	/**
	 * Photos returned by the Down_SFA_Visit_Photo_OnLine request; null until initData succeeds.
	 */
	private List<VisitPhotoModel> photoListOnline;
	/**
	 * Name shown in the header and stamped as the second watermark line.
	 */
	private String name;

	public SdVisitReview(){
		setPageName(this.getClass().getName());
	}
	/**
	 * 是否编辑已上传的回顾
	 */
	private boolean isEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is kept across view recreations, so it must be detached from any old
		// parent before being returned again, or adding it to the new container throws
		// IllegalStateException.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.zcbfhg_main, null);
		}else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// An empty click listener makes the root consume taps on blank areas, so they are not
		// passed to views lying underneath.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		setBtnBack(root);
		// getArguments() must be non-null here; every mode flag, title, id and name comes from it.
		isEdit = getArguments().getBoolean("isEdit",false);
		photoList = new ArrayList<>();

		((TextView) root.findViewById(R.id.txtTop)).setText(getArguments().getString("title"));
		llContent = (LinearLayout) root.findViewById(R.id.llContent);
		VisitID = getArguments().getString("VisitID");
		Remark = getArguments().getString("reviewRemark");
		maxNum = StrUtil.nullToInt(ConfigData.getConfigValue("MaxQtphotonums"), 1);
		name = getArguments().getString("name");
		isSave = getArguments().getBoolean("isSave");
		((TextView) root.findViewById(R.id.sd_name)).setText(getArguments().getString("name"));
		editText = (EditText) root.findViewById(R.id.edit);
		gvPic = (GridView) root.findViewById(R.id.grid);
		ly = (ImageView) root.findViewById(R.id.ly);
		ly.setImageResource(R.drawable.yuying);
		tvWc = (TextView) root.findViewById(R.id.txtTop2);
		// isSave is tested first, so when both flags are set the screen opens view-only.
		if(isSave){
			initData();
			//点击查看大图
			gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// Grid positions match photoListOnline indexes one to one, so the tapped
					// position is passed straight to the gallery as currPosition.
					if (photoListOnline != null && photoListOnline.size() > 0) {
						List<FKImgData> listImgThumb = new ArrayList<>();
						for (int i = 0; i < photoListOnline.size(); i++) {
							VisitPhotoModel imgDataModel = photoListOnline.get(i);
							FKImgData thumbImgData = new FKImgData();
							if (imgDataModel.Photo != null && imgDataModel.Photo.length() > 0) {
								thumbImgData.PhotoUrl = imgDataModel.Photo;
							}
							listImgThumb.add(thumbImgData);
						}

						PictureGalleryMain picGallery = new PictureGalleryMain();
						Bundle bundle = new Bundle();
						bundle.putSerializable("imageList", (Serializable) listImgThumb);
						bundle.putInt("currPosition", position);
						openPage(picGallery, bundle);
					}
				}
			});
		}else if(isEdit){
			initData();
		}else {
			initReview();
		}

		return root;
	}

	/**
	 * Sets up the editable review: photo grid with camera tile, voice input, the done button and
	 * location tracking.
	 */
	private void initReview(){
		gvPic.setAdapter(new MyAdapter());
		llContent.setVisibility(View.VISIBLE);
		editText.setVisibility(View.VISIBLE);
		VoiceListener listener = new VoiceListener(manageActivity);
		listener.init(ly, new VoiceInface() {
			@Override
			public void getValue(String text) {
				// Voice text is appended to what is already typed; when the combined text ends
				// with the full stop "。", that one character is dropped, so "好" plus "的。" becomes
				// "好的".
				String str = editText.getText().toString() + text;
				if(str!=null&&str.length()>0&&"。".equals(str.substring(str.length()-1,str.length()))){
					editText.setText(str.substring(0,str.length()-1));
				}else {
					editText.setText(str);
				}
			}
		});
		tvWc.setVisibility(View.VISIBLE);
		tvWc.setText(R.string.wc);
		tvWc.setTextColor(Color.WHITE);
		tvWc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		//定位
		BaiduLocationUtil6.ListenCallBack listen = new BaiduLocationUtil6.ListenCallBack(){
			@Override
			public void callBackOk(BaiduLocationUtil6 locationUtil, BDLocation location) {
				address = util.getAddrStr();
				super.callBackOk(locationUtil, location);
			}


			@Override
			public void callBackTimeOk(BaiduLocationUtil6 locationUtil, BDLocation location) {
				address = util.getAddrStr();
				super.callBackTimeOk(locationUtil, location);
			}
		};
		util = new BaiduLocationUtil6(getActivity(), listen);
		util.setWaitAddr(true);
		util.startLocation();
	}
	
	/**
	 * Downloads this visit's type-5 photos, the same PhotoType given to new photos in
	 * onActivityResult, then either shows them read-only or loads them for editing.
	 */
	public void initData() {
		String url = DMSGlobalService.getAPIPageDownload(manageActivity);

		BaseReqModel bodyObj = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
				new TableModel("Down_SFA_Visit_Photo_OnLine")
				.addParams("VisitID", StrUtil.nullToStr(VisitID))
				.addParams("PhotoType",5)});
		String body = new GsonBuilder().create().toJson(bodyObj);
		Log.i("ok","body：" + body);

		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url)
				.setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void doInBackground(DataResult dr) {
			}

			@Override
			public void processing(DataResult dr) {
				// A failure at any of the three levels (transport result, isResult2, server result
				// flag) shows a toast and leaves the grid without an adapter.
				if (dr.isResult()) {
					Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
					DMSGlobalService.jsonToObj(dr, type);
					@SuppressWarnings("unchecked")
					BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dr.getDatas();

					if (dr.isResult2() == false) {
						DialogUtil.showToast((dr.getInfo()));
						return;
					}
					if (resModel.isResult()) {
						photoListOnline = resModel.getData().getDown_SFA_Visit_Photo_OnLine();

						//查看图片
						if(isSave) {
							gvPic.setAdapter(new MyAdapterOnline());
							llContent.setVisibility(View.VISIBLE);
							editText.setEnabled(false);
							ly.setVisibility(View.GONE);
							tvWc.setVisibility(View.GONE);
							if (Remark != null && Remark.length() > 0) {
								editText.setVisibility(View.VISIBLE);
								editText.setText(Remark);
							} else {
								editText.setVisibility(View.GONE);
							}
						//编辑图片
						}else{
							editText.setVisibility(View.VISIBLE);
							editText.setText(Remark);
							if (photoListOnline != null && photoListOnline.size() > 0) {
								for (int i = 0; i < photoListOnline.size(); i++) {
									VisitPhotoModel item = photoListOnline.get(i);
									SfaVisitPhotoModel photo = new SfaVisitPhotoModel();
									photo.Photo = item.Photo;
									photo.CustomerID = item.CustomerID;
									photo.UserID = item.UserID;
									photo.PhotoType = item.PhotoType;
									photo.PhotoDate = item.PhotoDate;
									photoList.add(photo);
								}
							}
							initReview();
						}
					} else {
						DialogUtil.showToast((resModel.getErrorMsg()));
					}
				} else {
					DialogUtil.showToast((dr.getInfo()));
				}
			}
		}).execute("");
	}
	// 点击完成时调用
	public void save(){
		String remark = editText.getText().toString();
		if(remark == null || remark.length() <= 0){
			if(photoList == null || photoList.size() <= 0){
				DialogUtil.showToast("请填写备注或者拍照");
				return;
			}
		}
		Intent intent = new Intent();
		intent.putExtra("visitRemark", StrUtil.nullToStr(remark));
		//返回调用界面进行保存操作
		for(int i = 0 ;i < photoList.size();i++){
			SfaVisitPhotoModel item = photoList.get(i);
			if (item.Photo!=null && item.Photo.contains("UploadImage")) {
				item.Photo = item.Photo.substring(item.Photo.lastIndexOf("/")+1);
			}
		}
		intent.putExtra("reviewPhotoList", (Serializable)photoList);
		// The result goes to the opening page, which does the actual save.
		finishFragmentWhitReslut(Activity.RESULT_OK, intent);
	}
	
	private String address;
	/**
	 * 在原图上画 logo 及多行水印（图标加文字）
	 * 
	 * @param bmp  原图
	 * @param waterMarks 图标列表
	 * @param pics 地址、姓名、用户及时间
	 * @return
	 */
	private Bitmap shuiyin(Bitmap bmp, int[] waterMarks, String[] pics) {
		// A null source returns null, which onActivityResult treats as "no photo added".
		if (bmp == null) {
			return null;
		}
		// 原始图片的宽高
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// 抗锯齿画笔
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// 创建新的图片
		Bitmap bitmapTmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapTmp);

		// 画原始图片
		canvas.drawBitmap(bmp, 0, 0, null);
		
		
		// 图片logo
		Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.shuiyin_log);
		// The logo is halved and its bottom-right corner set at the image corner: a 100x60 logo
		// becomes 50x30 drawn at (width-50, height-30).
		Bitmap scaledLogo = Bitmap.createScaledBitmap(logo, logo.getWidth()/2, logo.getHeight()/2, true);
		canvas.drawBitmap(scaledLogo, width-logo.getWidth()/2, height-logo.getHeight()/2, paint);
		
		
		// 颜色  让文字增粗
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6,
				getResources().getDisplayMetrics()); 
		paint.setTextSize(size);
		paint.setColor(Color.WHITE);
		paint.setShadowLayer(1f, 0.5f, .5f, Color.BLACK); // 让文字变粗，看起来更清晰一些
		
		// 让文字边缘也变粗
		paint.setStrokeWidth(1);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);

		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
				getResources().getDisplayMetrics());  // 图片间隔
		
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
				getResources().getDisplayMetrics());  // 文字与图片间隔
		
		// 计算文字的长度
		float maxWidthText = 0;  //文字最大宽度
		for (int i = 0; i < pics.length; i++) {
			if (pics[i] == null || "".equals(pics[i])) {
				continue;
			}
			float width2 = paint.measureText(pics[i]);
			if (width2 > maxWidthText) {
				maxWidthText = width2;
			}
		}
		
		//画图片及其文字
		for (int i = pics.length - 1; i >= 0; i--) {
			// 加图标
			int pic = waterMarks[i];
			if (pic != -1) {   // 如果为-1则不画图片
				Bitmap pic1 = BitmapFactory.decodeResource(getResources(), pic);
				pic1 = Bitmap.createScaledBitmap(pic1, pic1.getWidth()/2, pic1.getHeight()/2, true);
				canvas.drawBitmap(pic1, 10,  height - (padding + margin) * i - 35, paint);
			}

			// 加文字
			if (pics[i] != null) {   //如果为null  则不画文字
				// Text starts at x=40, right of the icons drawn at x=10.
				canvas.drawText(pics[i], 40,
						height - (padding + margin) * i - padding, paint);
			}

		}

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		// The source bitmap is recycled here, so callers must not draw it after this call.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
		if (logo != null && !logo.isRecycled()) {
			logo.recycle();
		}
		if (scaledLogo != null && !scaledLogo.isRecycled()) {
			scaledLogo.recycle();
		}
		return bitmapTmp;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request 101 with RESULT_OK is handled; every other result goes straight to the
		// superclass.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			String pathName = TrSetData.getCameraUserPathName();
			File f = new File(pathName);
			if (!f.exists()) {
				// mkdir creates only the last directory of pathName, so its parent must already
				// exist.
				f.mkdir();
			}
			Log.e("path", ""+pathName);
			CameraUtil.deleteCacheImg(intent, manageActivity);
			Bitmap tmp = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(),640);
			// 加上多级水印
			Bitmap btmp1 = shuiyin(tmp,
					new int[] { R.drawable.shuiyin_dingwei,R.drawable.shuiyin_distance,R.drawable.account_new },
					new String[] { StrUtil.nullToStr(address),StrUtil.nullToStr(name),
							StrUtil.nullToStr(TrSetData.USER_NAME_CH)+ " ● " +DateUtil.getDateStr("yyyy-MM-dd HH:mm")});
			Log.e("tmp", ""+btmp1);
			if (btmp1 != null) {
				FileOutputStream fOut = null;
				File file = null;
				// This local name hides the name field, which has already been used in the
				// watermark above.
				String name = UUID.randomUUID().toString();
				Log.e("name", ""+name);
				try {
					file = new File(pathName, name+".jpg");
					fOut = new FileOutputStream(file);
					// Compresses to JPEG at quality 60 in memory, then writes the bytes to a
					// UUID-named file under the user's camera folder.
					ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
					btmp1.compress(Bitmap.CompressFormat.JPEG, 60, baos);
					fOut.write(baos.toByteArray());
					fOut.close();
				} catch (Exception e) {
					Log.e("save little bmp", "" + e);
					if (file != null) {
						file.delete();
					}
					file = null;
				} finally {
					if (fOut != null) {
						try {
							fOut.close();
						} catch (Exception e) {
							Log.e("save little bmp", "" + e);
						}
					}
				}
				// The entry stores only the file name in Photo, and the full path in
				// photoAbsolute; MyAdapter rebuilds the path from the camera folder and Photo.
				if (file != null) {
					UtilMenTen.log("photo=="+pathName + name + ".jpg");
					SfaVisitPhotoModel photo = new SfaVisitPhotoModel();
					photo.GUID = MobileKeyUtil.getKey();
					photo.Photo = name+".jpg";
					photo.CustomerID = getArguments().getString("id");
					photo.UserID = TrSetData.USER_ID;
					photo.PhotoType= "5";
					photo.PhotoDate = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
					photo.photoAbsolute = file.getAbsolutePath();
					photoList.add(photo);
					((BaseAdapter)gvPic.getAdapter()).notifyDataSetChanged();
				}
			}
			if (tmp != null) {
				tmp.recycle();
			}
			if (btmp1 != null) {
				btmp1.recycle();
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	/**
	 * Editable grid over photoList. bzNum stays 0 in this code, so position and photo index are
	 * equal. When photos number fewer than maxNum and isSave is false, one camera tile is added at
	 * the end: with maxNum 3, two photos give count 3 with the camera at position 2, and three
	 * photos give count 3 with no camera tile.
	 */
	private class MyAdapter extends BaseAdapter {
		private int bzNum = 0;
		// 得到图片的数量
		@Override
		public int getCount() {
			if (photoList.size() < maxNum && !isSave) {
				return photoList.size() + 1 + bzNum;
			} else {
				return photoList.size() + bzNum;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 减去前置项的数量得到照片下标
			int index = position - bzNum;
			Log.e("index", ""+index);
			// Each call inflates a new view; convertView is not reused.
			if (index < photoList.size()) {
				View view = View.inflate(manageActivity,
						R.layout.bfhg_photo_item1, null);
				ImageView image = (ImageView) view.findViewById(R.id.img);
				// A file with that name in the camera folder is decoded directly; otherwise Photo
				// is loaded through DMSImg with the goods drawable as placeholder.
				String pathName = TrSetData.getCameraUserPathName() + photoList.get(index).Photo;
				File file = new File(pathName);
				if (file.exists()) {
					image.setImageBitmap(BitmapFactory.decodeFile(pathName));
				}else {
					DMSImg.create().loadImage(manageActivity, image, R.drawable.goods, DMSImg.getImgUrlPath(), photoList.get(index).Photo);
				}
				view.setTag(index);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag holds the photo index, used as the gallery's start position.
						int index = (int) v.getTag();
						if (photoList != null && photoList.size() > 0) {
							List<FKImgData> listImgThumb = new ArrayList<>();
							for (int i = 0; i < photoList.size(); i++) {
								SfaVisitPhotoModel imgDataModel = photoList.get(i);
								FKImgData thumbImgData = new FKImgData();
								if (imgDataModel.Photo != null && imgDataModel.Photo.length() > 0) {
									// Entries holding "UploadImage" paths open as remote URLs, all
									// others as absolute local paths.
									if (imgDataModel.Photo.contains("UploadImage")) {
										thumbImgData.PhotoUrl = imgDataModel.Photo;
									}else {
										thumbImgData.absUrl = TrSetData.getCameraUserPathName() + imgDataModel.Photo;
									}
								}
								listImgThumb.add(thumbImgData);
							}

							PictureGalleryMain picGallery = new PictureGalleryMain();
							Bundle bundle = new Bundle();
							bundle.putSerializable("imageList", (Serializable) listImgThumb);
							bundle.putInt("currPosition", index);
							openPage(picGallery, bundle);
						}
					}
				});
				View deleteView = view.findViewById(R.id.delete);
				// Delete is offered only in editable mode; it removes the local file when one
				// exists, then the entry, and refreshes the grid.
				if (index >= 0 && ! isSave) {
					deleteView.setVisibility(View.VISIBLE);
					deleteView.setTag(photoList.get(index));
					deleteView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SfaVisitPhotoModel photo = (SfaVisitPhotoModel) v.getTag();
							String pathName = TrSetData.getCameraUserPathName() + photo.Photo;
							File file = new File(pathName);
							if (file.exists()) {
								file.delete();
							}
							photoList.remove(photo);
							((BaseAdapter)gvPic.getAdapter()).notifyDataSetChanged();
						}
					});
				}else {
					deleteView.setVisibility(View.GONE);
				}
				return view;
			} else {
				View view = View.inflate(manageActivity,
						R.layout.bfhg_photo_item, null);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The camera result comes back through onActivityResult, which adds the
						// photo.
						manageActivity.takePhoto();
					}
				});
				return view;

			}
		}

	}

	/**
	 * 适配器
	 */
	private class MyAdapterOnline extends BaseAdapter {
		@Override
		public int getCount() {
			return photoListOnline.size();
		}

		@Override
		public Object getItem(int position) {
			return photoListOnline.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView through a ViewHolder so scrolling does not inflate a new tile
			// each time.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(manageActivity, R.layout.bfhg_photo_item1, null);
				holder = new ViewHolder();
				holder.ivPic = (ImageView)convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			VisitPhotoModel photo = photoListOnline.get(position);
			DMSImg.create().loadImage(manageActivity, holder.ivPic, R.drawable.no_pic,
					DMSImg.getImgUrlPath(), StrUtil.nullToStr(photo.Photo));
			return convertView;
		}

		private class ViewHolder{
			ImageView ivPic;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Location runs only when initReview created util, so view-only mode has nothing to stop.
		if (util != null) {
			util.stopLocation();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops tracking and drops the reference so the callbacks no longer hold this fragment.
		if (util != null) {
			Log.i("ok","SdVisitReview_onDestroy");
			util.stopLocation();
			util = null;
		}
	}
}
