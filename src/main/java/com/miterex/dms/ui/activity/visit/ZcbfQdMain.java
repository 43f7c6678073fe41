/*
 * Captures and stamps a store-visit check-in photo, or shows a stored one. initData reads the
 * fragment arguments first, and onCreateView picks one of two modes from them. In save mode the
 * stored visit's photo is shown, or a strip with its time, name and distance. Otherwise a photo
 * button starts the camera, and a result under request code 101 is stamped by shuiyin and saved as
 * a JPEG with a UUID name; that save creates photoModel. The finish button re-stamps the camera
 * file into photoModel's file and returns the model. When the static zdPhoto flag is set, the
 * fragment first gets a Baidu location, then opens the camera.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.model.SfaVisitPhotoModel;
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
import java.io.IOException;
import java.util.UUID;

import uk.co.senab.photoview.PhotoView;

public class ZcbfQdMain extends BaseFragment {
	private View root;
	private PhotoView img;
	private LinearLayout llBottom;
	/**
	 * id becomes the photo's CustomerID; name, time and address feed the watermark text or the
	 * save-mode info strip.
	 */
	private String id, name, time, address;
	/**
	 * type selects opening versus closing data; dev is a deviation distance shown through
	 * MapUtil.getJlStr.
	 */
	private int type, dev;
	private double lon, lat;
	
	private BaiduLocationUtil6 util6;
	private ProgressUtil progressUtil;
	/**
	 * Null until a photo is saved or loaded; the finish button only shows a toast while it is
	 * null.
	 */
	private SfaVisitPhotoModel photoModel;
	private View photo, wc;
	public boolean isSave;

	/**
	 * Static, so it is shared by every instance; the location callback clears it once the camera
	 * has been launched.
	 */
	public static boolean zdPhoto;
	
	public ZcbfQdMain() {
		setPageName("zcbfqd_main");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs on every onCreateView, before the branches below read isSave, photoModel, dev and
		// time.
		initData();
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.zcbfqd_main, null);
		} else {
			// 缓存的fragment需要先删除以前的根View，才能避免重复添加
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// An empty listener still makes the root clickable, so taps are consumed here rather than
		// falling through to views beneath.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		setBtnBack(root);
		TextView txt = (TextView) root.findViewById(R.id.txtTop);
		txt.setText(getArguments().getString("title"));
		img = (PhotoView) root.findViewById(R.id.img);
		llBottom = (LinearLayout) root.findViewById(R.id.img_bottom);

		// Both callbacks store the address and coordinates and dismiss progressUtil, which is
		// created only in the zdPhoto branch below. Only callBackOk goes on to launch the camera.
		BaiduLocationUtil6.ListenCallBack locationListener = new BaiduLocationUtil6.ListenCallBack() {
			@Override
			public void callBackOk(BaiduLocationUtil6 util, BDLocation location) {
				address = util6.getAddrStr();
				lat = location.getLatitude();
				lon = location.getLongitude();
				progressUtil.dismiss();
				manageActivity.takePhoto();
				zdPhoto = false;
				super.callBackOk(util, location);
			}

			@Override
			public void callBackTimeOk(BaiduLocationUtil6 util,
									   BDLocation location) {
				address = util6.getAddrStr();
				lat = location.getLatitude();
				lon = location.getLongitude();
				progressUtil.dismiss();
				super.callBackTimeOk(util, location);
			}
		};
		util6 = new BaiduLocationUtil6(getActivity(), locationListener);

		if (isSave) {
			root.findViewById(R.id.bottom).setVisibility(View.GONE);
			// With no stored photo, the stored time string is re-parsed and shown as minutes,
			// along with the name and distance.
			if (photoModel == null) {
				llBottom.setVisibility(View.VISIBLE);
				llBottom.setBackgroundColor(getResources().getColor(
						R.color.black_tr));
				((TextView) root.findViewById(R.id.text1))
						.setText(DateUtil.getDateStr(DateUtil.getDate(time,
								"yyyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm"));
				((TextView) root.findViewById(R.id.text2)).setText(name);
				((TextView) root.findViewById(R.id.text3)).setText(MapUtil
						.getJlStr(dev));
			} else {
				root.findViewById(R.id.img_bottom).setVisibility(View.GONE);
				// The stored file is read from the user's camera directory through ImgUtil with a
				// limit of 800.
				Bitmap bmpMax = ImgUtil.getLittleBitmap(TrSetData
						.getCameraUserPathName() + photoModel.Photo, 800);
				img.setImageBitmap(bmpMax);
			}
		} else {
			photo = root.findViewById(R.id.photo);  
			photo.setOnClickListener(new View.OnClickListener() {   
				@Override
				public void onClick(View v) {
					manageActivity.takePhoto();
					zdPhoto = false;
				}
			});

			wc = root.findViewById(R.id.wc);
			wc.setOnClickListener(new View.OnClickListener() {//完成
				
				@Override
				public void onClick(View v) {
					// The camera file is re-read at 640 and stamped again with the current
					// address. The result overwrites the file named by photoModel.Photo, so the
					// returned model points at the new render.
					if (photoModel != null) {
						View rootBig = root.findViewById(R.id.img_lay);
						Bitmap tmp = ImgUtil.getLittleBmpFromCamare(
								FraManageActivity.getPhotoCamareName(),
								640);
						int[] imgids = {R.drawable.shuiyin_dingwei,
								R.drawable.shuiyin_distance,
								R.drawable.account_new};
						String[] texts = {
								StrUtil.nullToStr(address),
								MapUtil.getJlStr(dev)+"  |  "+StrUtil.nullToStr(name),
								StrUtil.nullToStr(TrSetData.USER_NAME_CH)+" ● "+DateUtil.getDateStr("yyyy-MM-dd HH:mm")
						};
						Bitmap bitmap = shuiyin(tmp, imgids,texts);
						File file;
						String path = TrSetData.getCameraUserPathName();
						FileOutputStream fos = null;
						try {
							file = new File(path, photoModel.Photo);
							fos = new FileOutputStream(file);
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							// JPEG at quality 60, buffered in memory and then written in one call.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
							fos.write(stream.toByteArray());
							fos.close();
						} catch (Exception e) {
							Log.e("save little bmp", e+"");
						} finally {
							// Closes the stream on the path where writing threw before the
							// explicit close.
							closeQuietly(fos);
						}
						if (tmp != null) {
							tmp.recycle();
						}
						if (bitmap != null) {
							bitmap.recycle();
						}
						Intent intent = new Intent();
						intent.putExtra("data", photoModel);
						// The model goes back to the caller under the "data" extra.
						finishFragmentWhitReslut(Activity.RESULT_OK, intent);
					}else{
						DialogUtil.showToast(getString(R.string.ts_bfqd_photo));
					}
				}
			});
		}

		// Automatic flow: a progress dialog shows while locating, and callBackOk then opens the
		// camera.
		if (zdPhoto) {
			progressUtil = ProgressUtil.create(manageActivity).setText(getResources().getString(R.string.ts_dwz));
			progressUtil.show();
			util6.setWaitAddr(true);
			util6.startLocation();
		}

		return root;
	}
	
	/**
	 * In save mode the visit record is looked up by the "VisitID" argument. Types 5 and 15 take
	 * the closing deviation and leave time and request photo kind "3"; other types take the
	 * opening values and kind "2". Otherwise dev and time come straight from the arguments.
	 */
	public void initData() {
		Bundle bundle = getArguments();
		id = bundle.getString("id");
		name = bundle.getString("name");
		type = bundle.getInt("type");
		isSave = bundle.getBoolean("isSave", false);
		if (isSave) {
			SFAVisitDataModel bf = SFAVisitDataModel.getDataByVisitID(
					bundle.getString("VisitID"), false);
			if (type == 5 || type == 15) {// 关店
				dev = StrUtil.nullToInt(bf.OutDeviation);
				time = bf.LeaveTime;
				bf.getPhoto("3");
			} else {
				dev = StrUtil.nullToInt(bf.InDeviation);
				time = bf.VisitTime;
				bf.getPhoto("2");// 开店
			}
			// bf.photos is read right after getPhoto; its first entry, if any, becomes photoModel.
			if (bf.photos.size() > 0) {
				photoModel = bf.photos.get(0);
			}
		} else {
			dev = bundle.getInt("dev");
			time = bundle.getString("time");
		}
	}
	

	/**
	 * 图片上绘制水印（logo、小图标和文字）
	 * 
	 * @param src_bm
	 *            原图，绘制后会被回收
	 * @param imgs_id
	 *            每行文字前的小图标，-1 表示不绘制
	 * @param texts
	 *            每行文字
	 * @return 合成后的图片，原图为 null 时返回 null
	 */
	private Bitmap shuiyin(Bitmap src_bm, int[] imgs_id, String[] texts) {
		if (src_bm == null) {
			return null;
		}
		int w = src_bm.getWidth();
		int h = src_bm.getHeight();

		Paint p = new Paint();
		p.setAntiAlias(true);

		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// The output is a same-size ARGB copy, so the source can be recycled at the end.
		canvas.drawBitmap(src_bm, 0, 0, null);

		Bitmap b_log = BitmapFactory.decodeResource(getResources(),
				R.drawable.shuiyin_log);
		// The logo is halved and placed at (w - logoWidth/2, h - logoHeight/2). Its bottom-right
		// corner therefore meets the image corner; a 200x100 logo becomes 100x50 at (w-100, h-50).
		Bitmap b_logScaled = Bitmap.createScaledBitmap(b_log, b_log.getWidth() / 2,
				b_log.getHeight() / 2, true);

		canvas.drawBitmap(b_logScaled, w - b_log.getWidth() / 2,
				h - b_log.getHeight() / 2, p);

		// 6dp converted to pixels; at density 2.0 that is 12px, and lineSpace and padding get the
		// same value.
		int textSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 6, getResources()
						.getDisplayMetrics());
		p.setTextSize(textSize);
		p.setColor(0xFFFFFFFF);
		p.setShadowLayer(1, 0.5f, 0.5f, 0xFF000000);
		p.setStrokeWidth(1);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStyle(Paint.Style.FILL_AND_STROKE);

		float x = 0;
		int lineSpace = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 6, getResources()
						.getDisplayMetrics());// 行间距
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 6, getResources()
						.getDisplayMetrics());// 边距
		// 获取最大的文字长度
		for (int i = 0; i < texts.length; i++) {
			if (texts[i] == null || "".equals(texts[i])) {
			} else {
				float rect_W = p.measureText(texts[i]);
				if (rect_W > x) {
					x = rect_W;
				}
			}
		}
		// imgs_id must be at least as long as texts. Row i's text baseline is h -
		// (padding+lineSpace)*i - lineSpace, so index 0 sits lowest. At density 2.0 the step is
		// 24px, giving baselines h-12, h-36 and h-60. Icons are drawn at x=10 with their top 35px
		// above the row offset, and text at x=40.
		for (int i = texts.length - 1; i >= 0; i--) {
			// 绘制小图片和文字
			if (imgs_id[i] != -1) {
				Bitmap b_img = BitmapFactory.decodeResource(getResources(),
						imgs_id[i]);
				b_img = Bitmap.createScaledBitmap(b_img, b_img.getWidth() / 2,
						b_img.getHeight() / 2, true);
				canvas.drawBitmap(b_img, 10, h - (padding + lineSpace) * (i)
										 - 35, p);
			}
			if (texts[i] != null) {
				canvas.drawText(texts[i], 40, h
								- (padding + lineSpace) * (i) - lineSpace, p);
			}
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);

		canvas.restore();

		// The caller's source bitmap is recycled here; the returned bitmap belongs to the caller.
		if (src_bm != null && !src_bm.isRecycled()) {
			src_bm.recycle();
		}
		if (b_log != null && !b_log.isRecycled()) {
			b_log.recycle();
		}
		if (b_logScaled != null && !b_logScaled.isRecycled()) {
			b_logScaled.recycle();
		}
		return bitmap;
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 101:
			if (resultCode == Activity.RESULT_OK) {
				// Any earlier photo file is deleted first, so a retake does not leave the previous
				// file behind.
				if (photoModel != null) {
					String s = TrSetData.getCameraUserPathName() + photoModel.Photo;
					File f = new File(s);
					if (f.exists()) {
						f.delete();
					}
				}
				CameraUtil.deleteCacheImg(data, manageActivity);
				String path = TrSetData.getCameraUserPathName();
				Log.e("path", path+"");
				Bitmap b2 = ImgUtil.getLittleBmpFromCamare(
						FraManageActivity.getPhotoCamareName(),
						640);
				// The row order matches shuiyin's layout: the address at the bottom, then distance
				// and name, then the user and time on top.
				int[] imgids = {R.drawable.shuiyin_dingwei,
						R.drawable.shuiyin_distance,
						R.drawable.account_new};
				String[] texts = {
						StrUtil.nullToStr(address),
						MapUtil.getJlStr(dev)+"  |  "+name,
						TrSetData.USER_NAME_CH+" ● "+DateUtil.getDateStr("yyyy-MM-dd HH:mm")
				};
				Bitmap tmp = shuiyin(b2, imgids,texts);
				File f = null;
				// If the camera bitmap could not be read, shuiyin returns null and no new model is
				// built.
				if (tmp != null) {
					String name = UUID.randomUUID().toString();
					Log.e("name", name);
					FileOutputStream fos = null;
					try {
						// The UUID serves as both the file name and the model's GUID.
						f = new File(path, name + ".jpg");
						fos = new FileOutputStream(f);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						tmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
						Log.i("ok", "tmp-width:" + tmp.getWidth() + ",tmp-heigh:" + tmp.getHeight());
						fos.write(baos.toByteArray());
						fos.close();
					} catch (Exception e) {
						Log.e("save little bmp", e+"");
						photoModel = null;
						tmp.recycle();
						break;
					} finally {
						closeQuietly(fos);
					}
					photoModel = new SfaVisitPhotoModel();
					photoModel.GUID = name;
					photoModel.Photo = name + ".jpg";
					Log.i("ok", "photoName:"+photoModel.Photo);
					photoModel.CustomerID = id;
					photoModel.UserID = TrSetData.USER_ID;
					// "2" for types 1 and 6 and "3" otherwise, the same photo kinds initData reads
					// back.
					photoModel.PhotoType = (type == 1 || type == 6)?"2":"3";
					photoModel.PhotoDate = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss") ;

					// Glide loads the saved file into the preview instead of the recycled bitmap.
					Glide.with(manageActivity).load(f.getAbsolutePath()).into(img);
				}
				if (b2 != null) {
					b2.recycle();
				}
				if (tmp != null) {
					tmp.recycle();
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Close failures are ignored, so a second close after a successful explicit close is harmless.
	 */
	private static void closeQuietly(FileOutputStream fos) {
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException ignored) {
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops location updates while the fragment is not visible; onDestroy also drops the
		// reference.
		if (util6 != null) {
			util6.stopLocation();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (util6 != null) {
			util6.stopLocation();
			util6 = null;
		}
	}
}
