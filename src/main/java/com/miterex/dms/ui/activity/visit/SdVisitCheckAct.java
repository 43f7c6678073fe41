/*
 * An Activity form of the same visit check-in photo screen, reading its inputs from Intent extras
 * instead of fragment arguments. initView reads the extras, builds the location callback, binds
 * the views, preloads any existing photo and wires the buttons, in that order. When zdPhoto is set
 * it starts locating first, and then opens the camera through UtilPhoto. onActivityResult stamps,
 * saves and records the returned photo in photoModel. The wc button passes photoModel back through
 * setResult and finish, but only once it exists.
 */
package com.miterex.dms.ui.activity.visit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.SfaVisitPhotoModel;
import com.miterex.dms.model.VisitPhotoModel;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.ProgressUtil;
import com.miterex.dms.util.UtilPhoto;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.CameraUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;

import uk.co.senab.photoview.PhotoView;

public class SdVisitCheckAct extends HzBaseActivity {

	@Override
	public int getLayoutId() {
		return R.layout.visit_check_main;
	}

	private PhotoView img;
	private View photo;
	private View wc;
	private LinearLayout llBottom;
	private String id, name;
	private int type;
	private int dev;
	private String time;
	/**
	 * Cleared when each camera result arrives and set only after a successful JPEG write.
	 */
	private SfaVisitPhotoModel photoModel;
	private double lat, lon;

	private BaiduLocationUtil6 util6;
	private boolean isSave;
	/**
	 * Only its first entry is shown, as a preloaded image.
	 */
	private List<VisitPhotoModel> photoList;
	

	
	/**
	 * Written by both location callbacks and stamped into the lowest watermark row.
	 */
	private String address;
	private boolean zdPhoto;
	private ProgressUtil progressUtil;
	


	@Override
	public void initView() {
		setBtnBack();

		((TextView) findViewById(R.id.txtTop)).setText(getIntent().getStringExtra("title"));
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		// A missing type extra defaults to 1, which later yields PhotoType "2".
		type = getIntent().getIntExtra("type", 1);
		isSave = getIntent().getBooleanExtra("isSave", false);
		photoList = (List<VisitPhotoModel>) getIntent().getSerializableExtra("photoList");
		zdPhoto = getIntent().getBooleanExtra("zdPhoto", false);

		// Both callbacks store the location and dismiss progressUtil, which is created only when
		// zdPhoto started the request; only callBackOk opens the camera afterwards.
		BaiduLocationUtil6.ListenCallBack callBack  = new BaiduLocationUtil6.ListenCallBack() {
			@Override
			public void callBackOk(BaiduLocationUtil6 locationUtil,  BDLocation location) {
				address = util6.getAddrStr();
				lat = location.getLatitude();
				lon = location.getLongitude();
				progressUtil.dismiss();
				new UtilPhoto().takePhoto(activity);
				super.callBackOk(locationUtil, location);
			}

			@Override
			public void callBackTimeOk(BaiduLocationUtil6 locationUtil,  BDLocation location) {
				address = util6.getAddrStr();
				lat = location.getLatitude();
				lon = location.getLongitude();
				progressUtil.dismiss();
				super.callBackTimeOk(locationUtil, location);
			}
		};
		
		// Created before the zdPhoto check at the end of initView, which starts it.
		util6 = new BaiduLocationUtil6(activity, callBack);

		img = (PhotoView) findViewById(R.id.img);
		photo = findViewById(R.id.photo);
		wc = findViewById(R.id.wc);

		llBottom = (LinearLayout) findViewById(R.id.llBottom);
		if (isSave) {
			llBottom.setVisibility(View.GONE);
		} else {
			llBottom.setVisibility(View.VISIBLE);
			// When no dev extra is sent, the distance text is built from 0.
			dev = getIntent().getIntExtra("dev", 0);
			time = getIntent().getStringExtra("time");
		}
		
		initData();
		listener();
		
		// Shows a progress dialog and starts locating right away; setWaitAddr(true) is set before
		// startLocation.
		if (zdPhoto){
			progressUtil = ProgressUtil.create(activity).setText(getResources().getString(R.string.ts_dwz));
			progressUtil.show();
			util6.setWaitAddr(true);
			util6.startLocation();
		}
	}

	private void initData() {

		if (photoList != null && photoList.size() > 0) {
			// Uses no_pic as the placeholder while the remote file loads.
			DMSImg.create().loadImage(activity, img, R.drawable.no_pic, DMSImg.getImgUrlPath(), StrUtil.nullToStr(photoList.get(0).Photo));
		}
	}

	private void listener() {
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new UtilPhoto().takePhoto(activity);
			}
		});
		wc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photoModel != null) {
					Intent intent = new Intent();
					intent.putExtra("data", photoModel);
					// Returns the model under "data" to the starting activity and closes this
					// screen.
					setResult(RESULT_OK, intent);
					finish();
				} else {
					DialogUtil.showToast(getString(R.string.ts_bfqd_photo));
				}
			}
		});
	}

	/**
	 * Returns a new ARGB_8888 copy of tmp with a half-size logo at the bottom-right and, for each
	 * msg[i], an optional half-size icon drawId[i] plus text stacked from the bottom. drawId must
	 * cover every index of msg, and -1 means no icon. tmp is recycled here, and null tmp returns
	 * null.
	 */
	private Bitmap shuiyin(Bitmap tmp, int[] drawId, String[] msg) {
		if (tmp == null) {
			return null;
		}
		float textMax = 0;

		int srcWidth = tmp.getWidth();
		int srcHeight = tmp.getHeight();
		Paint p = new Paint();
		p.setAntiAlias(true);

		Bitmap dstBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(dstBitmap);

		cv.drawBitmap(tmp, 0, 0, null);// 画做背景

		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.shuiyin_log);
		Bitmap bb = Bitmap.createScaledBitmap(b, b.getWidth() / 2, b.getHeight() / 2, true);
		// For a 120px-wide logo on a 640px-wide photo, the 60px copy is drawn at x 580.
		cv.drawBitmap(bb, srcWidth - b.getWidth() / 2, srcHeight - b.getHeight() / 2, p);

		p.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
		p.setColor(Color.WHITE);
		p.setShadowLayer(1, 0.5f, 0.5f, Color.BLACK);
		p.setStrokeWidth(1);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStyle(Paint.Style.FILL_AND_STROKE);

		// The line height and the gap are both 6dp; at density 3.0 they become 18px, so rows step
		// 36px.
		int textHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		int textDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());

		int length = msg.length;
		for (int i = 0; i < length; i++) {

			String s = msg[i];
			if (s == null || "".equals(s))
				continue;
			float textLength = p.measureText(s);
			if (textLength > textMax) {
				textMax = textLength;
			}
		}

		// Baseline is srcHeight - step * i - textHeight; with a 36px step on a 480px bitmap, rows
		// 0, 1 and 2 land at 462, 426 and 390.
		for (int i = length - 1; i >= 0; i--) {
			if (drawId[i] != -1) {
				Bitmap bb1 = BitmapFactory.decodeResource(getResources(), drawId[i]);
				bb1 = Bitmap.createScaledBitmap(bb1, bb1.getWidth() / 2, bb1.getHeight() / 2, true);
				cv.drawBitmap(bb1, 10, srcHeight - ((textDistance + textHeight) * i) - 35, p);
			}
			if (msg[i] != null)
				cv.drawText(msg[i], 40, srcHeight - ((textDistance + textHeight) * i) - textHeight, p);
		}
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();

		// Frees the source and logo bitmaps; the caller owns the returned one.
		if (tmp != null && !tmp.isRecycled()) {
			tmp.recycle();
		}
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}
		if (bb != null && !bb.isRecycled()) {
			bb.recycle();
		}

		return dstBitmap;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 101 with RESULT_OK is processed.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			photoModel = null;

			CameraUtil.deleteCacheImg(data, activity);

			String pathDir = TrSetData.getCameraUserPathName();
			Log.e("path", "" + pathDir);
			// A null bitmap from ImgUtil skips both stamping and saving.
			Bitmap btmp = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(), 640);

			//add water mark
			Bitmap shuiyinImg = this.shuiyin(btmp, new int[] { R.drawable.shuiyin_dingwei, R.drawable.shuiyin_distance,
					R.drawable.account_new }, new String[] { StrUtil.nullToStr(address),
					MapUtil.getJlStr(dev) + "  |  " + StrUtil.nullToStr(name),
					StrUtil.nullToStr(TrSetData.USER_NAME_CH) + " ● " + DateUtil.getDateStr("yyyy-MM-dd HH:mm")} );

			if (shuiyinImg != null) {
				// The UUID gives both the GUID and a unique file name.
				String name = UUID.randomUUID().toString();
				Log.e("name", "" + name);
				File jpgFile = null;
				boolean saved = false;
				FileOutputStream fout = null;
				try {
					jpgFile = new File(pathDir, name + ".jpg");
					fout = new FileOutputStream(jpgFile);  
					ByteArrayOutputStream stream = new ByteArrayOutputStream();  
					shuiyinImg.compress(Bitmap.CompressFormat.JPEG, 60, stream);
					Log.i("ok", "tmp-width:" + shuiyinImg.getWidth() + ",tmp-heigh:" + shuiyinImg.getHeight());
					fout.write(stream.toByteArray());
					fout.close();
					// Set only after a full write and close; on any exception it stays false and
					// no model is built.
					saved = true;

				} catch (Exception e) {
					Log.e("save little bmp", "" + e);
				} finally {
					if (fout != null) {
						try {
							fout.close();
						} catch (Exception ignored) {
						}
					}
				}

				if (saved) {
				photoModel = new SfaVisitPhotoModel();
				photoModel.GUID = name;
				photoModel.Photo = name + ".jpg";

				Log.i("ok", "photoName:"+photoModel.Photo);
				photoModel.CustomerID = id;
				photoModel.UserID = TrSetData.USER_ID;

				// For example, type 6 gives "2" and type 4 gives "3".
				photoModel.PhotoType = type == 1 || type==6 ? "2" : "3";
				photoModel.PhotoDate = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
				photoModel.photoAbsolute = jpgFile.getAbsolutePath();
				
				Glide.with(activity).load(photoModel.photoAbsolute).into(img);
				
				zdPhoto = false;
				}
			}

			if (btmp != null) {
				btmp.recycle();
			}
			// The preview was loaded from the file path, so the stamped bitmap can be freed now.
			if (shuiyinImg != null) {
				shuiyinImg.recycle();
			}
		} 
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops location whenever the activity leaves the screen; util6 is null after onDestroy.
		if (util6 != null) {
			util6.stopLocation();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("ok", "SdVisitCheck:onDestroy");
		// 删除监听
		if (util6 != null) {
			util6.stopLocation();
			util6 = null;
		}

	}

}
