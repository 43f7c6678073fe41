/*
 * A fragment that takes one visit check-in photo, stamps it with a watermark, saves it as a JPEG
 * and returns it to the caller as an SfaVisitPhotoModel. onCreateView reads the arguments. When
 * zdPhoto is set, it starts a location request first, and the success callback then calls
 * takePhoto, so the address is known before the photo is stamped. The camera result arrives in
 * onActivityResult, which loads a reduced bitmap, draws the logo, icons and three text rows on it
 * through shuiyin, writes the file and fills photoModel. The wc button returns photoModel only
 * after a save has succeeded.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.SfaVisitPhotoModel;
import com.miterex.dms.model.VisitPhotoModel;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.ProgressUtil;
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

public class SdVisitCheck extends BaseFragment {

	private View root;
	private PhotoView img;
	private View photo;
	private View wc;
	private LinearLayout llBottom;
	
	/**
	 * id is copied into photoModel.CustomerID, and name is shown in the second watermark row.
	 */
	private String id, name;
	/**
	 * Picks PhotoType: 1 or 6 give "2", and any other value gives "3".
	 */
	private int type;
	/**
	 * Read only when isSave is false, then turned into text by MapUtil.getJlStr for the second
	 * watermark row; otherwise it stays 0.
	 */
	private int dev;
	private String time;
	/**
	 * The value the wc button hands back. It is reset to null at the start of each camera result
	 * and set again only after the JPEG write succeeds, so a failed save leaves nothing to return.
	 */
	private SfaVisitPhotoModel photoModel;
	private double lat, lon;
	private BaiduLocationUtil6 util6;
	private boolean isSave;
	/**
	 * Only the first entry is used, to preload an existing photo into img.
	 */
	private List<VisitPhotoModel> photoList;
	
	/**
	 * Stays null until a location callback fires; StrUtil.nullToStr is applied before it is
	 * stamped.
	 */
	private String address;
	private boolean zdPhoto;
	private ProgressUtil progressUtil;


	public SdVisitCheck() {
		super();
		this.setPageName(this.getClass().getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so a second onCreateView must detach it from its old parent
		// before returning it again.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.visit_check_main, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			//prevent event transmission
			}
		});
		
		setBtnBack(root);
		((TextView)root.findViewById(R.id.txtTop)) .setText(getArguments().getString("title"));
		id = getArguments().getString("id");
		name = getArguments().getString("name");
		type = getArguments().getInt("type");
		isSave = getArguments().getBoolean("isSave", false);
		photoList = (List<VisitPhotoModel>) getArguments().getSerializable("photoList");
		zdPhoto = getArguments().getBoolean("zdPhoto", false);

		// Both callbacks record address, lat and lon and dismiss progressUtil, which exists only
		// when the zdPhoto branch below created it; only callBackOk goes on to open the camera.
		BaiduLocationUtil6.ListenCallBack callBack  = new BaiduLocationUtil6.ListenCallBack() {
			@Override
			public void callBackOk(BaiduLocationUtil6 locationUtil,  BDLocation location) {
				address = util6.getAddrStr();
				lat = location.getLatitude();
				lon = location.getLongitude();
				progressUtil.dismiss();
				manageActivity.takePhoto();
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

		// Built before initView so that the location client exists when the zdPhoto branch starts
		// it.
		util6 = new BaiduLocationUtil6(getActivity(), callBack);

		initView();
		initData();
		listener();


		if (zdPhoto){
			progressUtil = ProgressUtil.create(manageActivity).setText(getResources().getString(R.string.ts_dwz));
			progressUtil.show();
			util6.setWaitAddr(true);
			util6.startLocation();
		}

		return root;
	}

	private void initView() {
		img = (PhotoView) root.findViewById(R.id.img);
		photo = root.findViewById(R.id.photo);
		wc = root.findViewById(R.id.wc);

		llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
		// When isSave is true the bottom bar is hidden and dev and time are never read.
		if (isSave) {
			llBottom.setVisibility(View.GONE);
		} else {
			llBottom.setVisibility(View.VISIBLE);
			dev = getArguments().getInt("dev");
			time = getArguments().getString("time");
		}
	}

	private void initData() {
		if (photoList != null && photoList.size() > 0) {
			// Loads the first photo's Photo file name under DMSImg.getImgUrlPath(), with no_pic as
			// the placeholder.
			DMSImg.create().loadImage(manageActivity, img, R.drawable.no_pic, DMSImg.getImgUrlPath(), StrUtil.nullToStr(photoList.get(0).Photo));
		}
	}

	private void listener() {
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manageActivity.takePhoto();
			}
		});
		wc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes with RESULT_OK and the model under the "data" extra; without a saved
				// photo it only shows a toast.
				if (photoModel != null) {
					Intent intent = new Intent();
					intent.putExtra("data", photoModel);
					finishFragmentWhitReslut(Activity.RESULT_OK, intent);
				} else {
					DialogUtil.showToast(getString(R.string.ts_bfqd_photo));
				}
			}
		});
	}


	/**
	 * Returns a new ARGB_8888 copy of tmp with the logo at half size in the bottom-right corner.
	 * For each index i of msg it stacks a half-size icon drawId[i] (skipped when -1) and the text
	 * msg[i] upward from the bottom edge. drawId must be at least as long as msg. A null tmp gives
	 * null, and tmp is recycled before returning.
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
		// Places the half-size logo so that its right and bottom edges meet the photo's; for a
		// 100px logo on a 640px-wide photo, a 50px copy is drawn at x 590.
		cv.drawBitmap(bb, srcWidth - b.getWidth() / 2, srcHeight - b.getHeight() / 2, p);

		p.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
		p.setColor(Color.WHITE);
		p.setShadowLayer(1, 0.5f, 0.5f, Color.BLACK);
		p.setStrokeWidth(1);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStyle(Paint.Style.FILL_AND_STROKE);

		// The line height and the gap are both 6dp; at density 2.0 each is 12px, so rows are 24px
		// apart.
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

		// Row i sits (textDistance + textHeight) * i above the bottom, so msg[0] is the lowest
		// row. On a 480px-high bitmap with a 24px step, the text baselines are 468, 444 and 420 at
		// x 40, and the icon tops are 445, 421 and 397 at x 10.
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

		// The source and logo bitmaps are released here; dstBitmap belongs to the caller.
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

		// Only request code 101 with RESULT_OK is handled here; any other result goes straight to
		// super.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			photoModel = null;

			CameraUtil.deleteCacheImg(data, manageActivity);

			String pathDir = TrSetData.getCameraUserPathName();
			Log.e("path", "" + pathDir);
			// Reads the camera output through ImgUtil with 640 as the size argument; a null bitmap
			// skips both the watermark and the save.
			Bitmap btmp = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(), 640);

			//add water mark
			Bitmap shuiyinImg = this.shuiyin(btmp, new int[] { R.drawable.shuiyin_dingwei, R.drawable.shuiyin_distance,
					R.drawable.account_new }, new String[] { StrUtil.nullToStr(address),
					MapUtil.getJlStr(dev) + "  |  " + StrUtil.nullToStr(name),
					StrUtil.nullToStr(TrSetData.USER_NAME_CH) + " ● " + DateUtil.getDateStr("yyyy-MM-dd HH:mm")} );

			if (shuiyinImg != null) {
				// This local shadows the name field. A fresh UUID serves as both GUID and file
				// base name, so each capture writes a new file.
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
					// saved becomes true only after the bytes are written and the stream is
					// closed; any exception leaves it false and photoModel null.
					saved = true;

				} catch (Exception e) {
					Log.e("save little bmp", "" + e);
				} finally {
					// Closes the stream on the path where writing threw before the first close.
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

				photoModel.PhotoType = type == 1 || type==6 ? "2" : "3";
				photoModel.PhotoDate = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
				photoModel.photoAbsolute = jpgFile.getAbsolutePath();
				
				// Shows the saved file by its absolute path.
				Glide.with(manageActivity).load(photoModel.photoAbsolute).into(img);
				
				zdPhoto = false;
				}
			}

			if (btmp != null) {
				btmp.recycle();
			}
			// Safe to recycle here, because Glide was given the file path and not this bitmap.
			if (shuiyinImg != null) {
				shuiyinImg.recycle();
			}
		} 
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStop() {
		super.onStop();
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
