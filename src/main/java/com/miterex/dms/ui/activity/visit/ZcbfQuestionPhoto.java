/*
 * Shows a questionnaire question's photos in a grid, takes new photos through the hosting
 * activity's camera and stamps each one with a watermark before saving it. A location fix is
 * requested when the view is created; its address becomes the first watermark line and can trigger
 * an automatic first shot. The grid lists reference (standard) photos, then the photos already
 * taken, then an add tile while more are allowed. Camera results are downscaled, watermarked,
 * written as UUID-named JPEGs and appended to question.photos. On back, the same question object,
 * with its photo list, is returned to the caller.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.map.baidu.BaiduLocationUtil6.ListenCallBack;
import com.miterex.dms.model.QustionModel;
import com.miterex.dms.model.QustionModel.Qt_Question;
import com.miterex.dms.model.SfaVisitPhotoModel;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.ProgressUtil;
import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.CameraUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class ZcbfQuestionPhoto extends BaseFragment {
	private View root;
	private GridView gridView;
	/**
	 * Read from the "iswc" argument; when true, the grid is read-only, with no add tile, no delete
	 * buttons and no automatic shot.
	 */
	private boolean isWc;
	private boolean isSave;
	private QustionModel.Qt_Question question;
	private int minNum;
	/**
	 * Upper bound on taken photos; once question.photos reaches it, getCount drops the add tile.
	 */
	private int maxNum;
	/**
	 * Address string from the latest location callback; it stays null until a fix arrives, and the
	 * watermark then gets StrUtil.nullToStr of it.
	 */
	private String address;
	/**
	 * CategoryName of the question's category, read once from SFA_Qt_Category and used in the
	 * third watermark line.
	 */
	private String subTitle;
	private BaiduLocationUtil6 util6;
	private ProgressUtil progressUtil;
	/**
	 * Static one-shot flag: the first successful location callback clears it and may open the
	 * camera.
	 */
	public static boolean zdPz;
	/**
	 * Full-size preview overlay; tapping a tile fills and shows it, and tapping it hides it again.
	 */
	private ImageView big_img;

	public ZcbfQuestionPhoto() {
		setPageName("zcbf_quesion_photo");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across recreations, so a reused root must first be detached
		// from its old parent, because a view can only have one parent.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.zcbf_qphoto_main, null);
		} else {
			ViewGroup p = (ViewGroup) root.getParent();
			if (p != null)
				p.removeView(root);
		}
		
		// Swallow clicks so they don't reach the views underneath
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		setBtnBack(root);
		((TextView) root.findViewById(R.id.txtTop)).setText(R.string.zpbj);

		ListenCallBack listener = new ListenCallBack() {
			
			@Override
			public void callBackOk(BaiduLocationUtil6 self, BDLocation location) {
				progressUtil.dismiss();
				address = util6.getAddrStr();
				// Auto-shoot applies only to an editable question with no taken and no standard
				// photos, and only once per zdPz setting.
				if (!isWc) {
					if (zdPz) {
						zdPz=false;
						if (question.photos.size() == 0 && (question.standardPhotoList == null || question.standardPhotoList.size()==0)) {
							manageActivity.takePhoto();
						}
					}
					
				}
				super.callBackOk(self, location);
				Log.i("ok", "location start");
			}
			
			// A timed callback only refreshes the address and never opens the camera.
			@Override
			public void callBackTimeOk(BaiduLocationUtil6 self,
					BDLocation location) {
				progressUtil.dismiss();
				address = util6.getAddrStr();
				super.callBackTimeOk(self, location);
				Log.i("ok", "location start1");
			}
		};
		isWc = getArguments().getBoolean("iswc");
		isSave = getArguments().getBoolean("isSave");
		question = (Qt_Question) getArguments().getSerializable("data");
		// The progress dialog stays up until one of the location callbacks dismisses it.
		progressUtil = ProgressUtil.create(manageActivity).setText(
				getResources().getString(R.string.ts_dwz));
		progressUtil.show();
		util6 = new BaiduLocationUtil6(getActivity(), listener);
		// With setWaitAddr(true) the callbacks are expected to carry a resolved address, which
		// getAddrStr then supplies.
		util6.setWaitAddr(true);
		util6.startLocation();
		
		// A maxphotos of 0 means no per-question limit, so the "MaxQtphotonums" config value is
		// used, or 99 when that key is absent.
		if (question.maxphotos == 0) {
			String val=ConfigData.getConfigValue("MaxQtphotonums");
			if (val == null) {
				maxNum = 99;
			} else {
				maxNum = StrUtil.nullToInt(ConfigData
					.getConfigValue("MaxQtphotonums"));
			}
		} else {
			maxNum = question.maxphotos;
		}
		minNum = question.MinPhoto;
		// A null list is replaced so the adapter and onActivityResult can call size() and add()
		// without checks.
		if (question.photos == null) {
			question.photos = new ArrayList<SfaVisitPhotoModel>();
		}
		Cursor cursor = TrSetData.getDbUser().getRawSql(
				"select * from SFA_Qt_Category where CategoryID=?",
				new String[] { question.CategoryID });
		// Only the first matching row is read; with no row, subTitle stays null.
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				subTitle = cursor.getString(cursor
						.getColumnIndex("CategoryName"));
			}
			cursor.close();
		}
		gridView = (GridView) root.findViewById(R.id.grid);
		// The adapter reads question.photos directly, so every change to that list is followed by
		// notifyDataSetChanged.
		gridView.setAdapter(new MyAdapter());
		big_img = (ImageView) root.findViewById(R.id.big_img);
		big_img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				big_img.setVisibility(View.GONE);
			}
		});
		return root;
	}

	/**
	 * 添加图片水印
	 * 
	 * @param bitmap
	 *            原始图像
	 * @return 经过水印的图
	 */
	private Bitmap shuiyin(Bitmap bitmap, int[] id, String[] strs) {
		// A null source yields null, which makes the caller skip saving.
		if (bitmap == null) {
			return null;
		}
		int w, h;
		w = bitmap.getWidth();
		h = bitmap.getHeight();
		Paint p = new Paint();

		p.setAntiAlias(true);
		// Draws onto a fresh ARGB_8888 copy, because the source is recycled at the end and cannot
		// be returned.
		Bitmap icon = Bitmap.createBitmap(w, h, Config.ARGB_8888); // 建立一个空的Bitmap
		Canvas canvas = new Canvas(icon);// 初始化画布绘制的图像到icon上
		canvas.drawBitmap(bitmap, 0, 0, null);
		Bitmap mark = BitmapFactory.decodeResource(getResources(),
				R.drawable.shuiyin_log); // 获取mark的bitmap
		// The logo is halved; drawing it at (w - fullW/2, h - fullH/2) puts its bottom-right
		// corner on the photo's bottom-right corner.
		Bitmap s_mark = Bitmap.createScaledBitmap(mark, mark.getWidth() / 2,
				mark.getHeight() / 2, true);
		
		int tudingW = mark.getWidth(); // 水印图片宽
		int tudingH = mark.getHeight(); // 水印图片高
		canvas.drawBitmap(s_mark, w - tudingW / 2, h - tudingH / 2, p);// 绘制水印到原始图片上

		// 6sp converted to pixels; at a scale of 2 that is 12 px.
		int fontSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 6, getResources()
						.getDisplayMetrics());// 转换SP到PX
		p.setTextSize(fontSize);
		p.setColor(Color.WHITE);
		p.setShadowLayer(1f, 0.5f, 0.5f, Color.BLACK);
		p.setStrokeWidth(1);
		p.setStrokeJoin(Join.ROUND);
		p.setStyle(Style.FILL_AND_STROKE);

		// move and space are both 6dp, so each text line sits move+space above the previous one;
		// at density 2 that is 24 px.
		int move = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				6, getResources().getDisplayMetrics());
		int space = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 6, getResources()
						.getDisplayMetrics());
		float max = 0;
		for (int i = 0; i < strs.length; i++) {
			if (strs[i] != null && !"".equals(strs[i])) {
				float len = p.measureText(strs[i]);
				if (len > max)
					max = len;
			}
		}
		// Row i is drawn at h - (move+space)*i - move, so index 0 is the bottom line; with 24 px
		// steps, rows 0..3 fall at h-12, h-36, h-60 and h-84.
		for (int i = strs.length - 1; i >= 0; i--) {
			// An id of -1 means a text line with no icon; each icon is scaled to fontSize + move/2
			// - space/2 square, which is just fontSize while move equals space.
			if (id[i] != -1) {
				Bitmap idBmp = BitmapFactory.decodeResource(getResources(),
						id[i]);
				Bitmap sBmp = Bitmap.createScaledBitmap(idBmp, fontSize
						+ move / 2 - space / 2,
						fontSize + move / 2 - space / 2, true);
				canvas.drawBitmap(sBmp, 10, h - (move + space) * i - 35, p);

			}
			if (strs[i] != null) {
				// Text starts at x=40, to the right of the icon drawn at x=10.
				canvas.drawText(strs[i], 40, h
						- (move + space) * i
						- move, p);
			}
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();// 将以上内容储存

		// The source bitmap and both logo bitmaps are recycled here, so callers must not draw the
		// source after this call.
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if (null != mark && !mark.isRecycled()) {
			mark.recycle();
		}
		if (null != s_mark && !s_mark.isRecycled()) {
			s_mark.recycle();
		}

		return icon;
	}

	/**
	 * Grid layout: bzNum standard photos, then question.photos, then one add tile unless the limit
	 * is reached or isWc is set.
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * Set inside getCount from standardPhotoList; getView relies on getCount having run first,
		 * which the grid does before asking for views.
		 */
		private int bzNum=0;
		@Override
		public int getCount() {
			
			if(question.standardPhotoList!=null){
				if(question.standardPhotoList.size()>0)
					bzNum=question.standardPhotoList.size();
			}
			// Example: 3 standard photos, 2 taken, maxNum 5, editable gives 3 + 2 + 1 = 6 cells;
			// with isWc set it gives 5.
			if (question.photos.size() >= maxNum || isWc) {
				return question.photos.size()+bzNum;
			} else {
				return question.photos.size() + 1+bzNum;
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
			// Standard photos come first, then the taken photos, then the add button
			int index=position-bzNum;
			View root;
			Log.e("index", "" + index);
			if (index < question.photos.size()) {
				root = View.inflate(manageActivity, R.layout.zcbf_qphoto_item1,
						null);
				ImageView img = (ImageView) root.findViewById(R.id.img);
				// A negative index means position < bzNum, so position itself indexes
				// standardPhotoList.
				if(index<0){
					DMSImg.create().downFileToImg(manageActivity, img, R.drawable.tupian,  DMSImg.getImgUrlPath(),question.standardPhotoList.get(position).PhotoURL, ScaleType.FIT_CENTER);
					root.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							DMSImg.create().downFileToImg(manageActivity, big_img, R.drawable.tupian,  DMSImg.getImgUrlPath(),question.standardPhotoList.get(position).PhotoURL, ScaleType.FIT_CENTER);
							big_img.setVisibility(View.VISIBLE);
						}
					});
				}else {
					// A photo taken on this device is decoded from the camera folder; otherwise
					// its Photo name is loaded through DMSImg from the image URL path.
					if (new File(TrSetData.getCameraUserPathName()
							+ question.photos.get(index).Photo).exists()) {
						String filePath = TrSetData.getCameraUserPathName()
								+ question.photos.get(index).Photo;
						Bitmap bmp = BitmapFactory.decodeFile(filePath);
						img.setImageBitmap(bmp);
					} else {
						DMSImg.create().loadImage(manageActivity, img,
								R.drawable.goods, DMSImg.getImgUrlPath(),
								question.photos.get(index).Photo);
					}
					// The tag holds the photo index that the click handler reads back to fill the
					// preview.
					root.setTag(index);
					root.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int pos = (Integer) v.getTag();
							if (new File(TrSetData.getCameraUserPathName()
									+ question.photos.get(pos).Photo).exists()) {
								String filePath = TrSetData.getCameraUserPathName()
										+ question.photos.get(pos).Photo;
								Bitmap bmp = BitmapFactory.decodeFile(filePath);
								big_img.setImageBitmap(bmp);
							} else {
								DMSImg.create().loadImage(manageActivity, big_img,
										R.drawable.goods, DMSImg.getImgUrlPath(),
										question.photos.get(pos).Photo);
							}
							big_img.setVisibility(View.VISIBLE);
						}
					});
				}
				View delete = root.findViewById(R.id.delete);
				// Delete is offered only for taken photos, never for standard ones, and only while
				// editable.
				if(!(index<0)&&!isWc){
					delete.setVisibility(View.VISIBLE);
					// The tag holds the model itself, so removal works by object rather than by a
					// position that may have shifted.
					delete.setTag(question.photos.get(index));
					delete.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							SfaVisitPhotoModel m = (SfaVisitPhotoModel) v.getTag();
							String img_url = TrSetData.getCameraUserPathName()
									+ m.Photo;
							File f = new File(img_url);
							if (f.exists()) {
								f.delete();
							}
							// Dropping the entry also brings back the add tile if the count falls
							// below maxNum.
							question.photos.remove(m);
							((BaseAdapter) gridView.getAdapter())
									.notifyDataSetChanged();
						}
					});
				}else{
					delete.setVisibility(View.GONE);
				}
				
			} else {
				// The add tile asks the hosting activity to start the camera; the shot comes back
				// through onActivityResult.
				root = View.inflate(manageActivity, R.layout.zcbf_qphoto_item2,
						null);
				root.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						manageActivity.takePhoto();
					}
				});
			}
			return root;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 101 and 829 are handled by identical branches; any other code or a
		// cancelled result only reaches the super call.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			CameraUtil.deleteCacheImg(data, manageActivity);
			String rootPath = TrSetData.getCameraUserPathName();
			Log.e("path", "" + rootPath);
			// The larger of photopixelx and photopixely is passed as the size bound for the
			// downscaled camera image.
			Bitmap bmp = ImgUtil.getLittleBmpFromCamare2(
					FraManageActivity.getPhotoCamareName(),
					question.photopixelx > question.photopixely ? question.photopixelx
							: question.photopixely);
			// 添加水印
			Bitmap shui = shuiyin(
					bmp,
					new int[] { R.drawable.shuiyin_dingwei,
							R.drawable.shuiyin_distance,
							R.drawable.shuiyin_wenjuan, R.drawable.account_new },
					new String[] {
							StrUtil.nullToStr(address),
							StrUtil.nullToStr(getArguments()
									.getString("name")),
							StrUtil.nullToStr((question.CategoryName != null && question.CategoryName.size()!=0) ? question.CategoryName
									.get(0) + "_" + StrUtil.nullToStr(subTitle)
									: StrUtil.nullToStr(subTitle)),
							StrUtil.nullToStr(TrSetData.USER_NAME_CH)+" ● "+ DateUtil.getDateStr("yyyy-MM-dd HH:mm") });

			// A null watermark result means no bitmap was decoded, so nothing is saved and no
			// model is added.
			if (shui != null) {
				// A random UUID is used both as the model GUID and as the file name, which keeps
				// the two linked one-to-one.
				String fileName = UUID.randomUUID().toString();
				Log.e("name", "" + fileName);
				FileOutputStream out = null;
				boolean saved = false;
				try {
					File file = new File(rootPath, fileName + ".jpg");
					out = new FileOutputStream(file);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// A photoquality of 0 means unset and falls back to JPEG quality 90.
					shui.compress(Bitmap.CompressFormat.JPEG,question.photoquality==0?90:question.photoquality, baos);
					out.write(baos.toByteArray());
					out.close();
					saved = true;
				} catch (Exception e) {
					Log.e("save little bmp", "" + e);
					if (out != null) {
						try {
							out.close();
						} catch (Exception e2) {
						}
					}
				}
				// The model is only added after the file is written, so every entry in
				// question.photos has a file behind it when created.
				if (saved) {
				SfaVisitPhotoModel model = new SfaVisitPhotoModel();
				model.GUID = fileName;
				model.Photo = fileName + ".jpg";
				model.CustomerID = getArguments().getString("id");
				model.UserID = TrSetData.USER_ID;
				model.CategoryID = question.CategoryID;
				model.QuestionID = question.QuestionID;
				model.QuestionnaireID = question.QuestionnaireID;
				// Every photo captured here is tagged with PhotoType "4".
				model.PhotoType = "4";
				model.PhotoDate = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
				question.photos.add(model);
				// 刷新
				((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
				}

			}
			if (null != bmp) {
				bmp.recycle();
			}
			if (null != shui) {
				shui.recycle();
			}
		} else if (requestCode == 829 && resultCode == Activity.RESULT_OK) {
			// Same flow as the 101 branch: downscale, watermark, save as UUID.jpg, then append the
			// model and refresh the grid.
			CameraUtil.deleteCacheImg(data, manageActivity);
			String rootPath = TrSetData.getCameraUserPathName();
			Log.e("path", "" + rootPath);
			Bitmap bmp = ImgUtil.getLittleBmpFromCamare2(
					FraManageActivity.getPhotoCamareName(),
					question.photopixelx > question.photopixely ? question.photopixelx
							: question.photopixely);
			// 添加水印
			Bitmap shui = shuiyin(
					bmp,
					new int[] { R.drawable.shuiyin_dingwei,
							R.drawable.shuiyin_distance,
							R.drawable.shuiyin_wenjuan, R.drawable.account_new },
					new String[] {
							StrUtil.nullToStr(address),
							StrUtil.nullToStr(getArguments()
									.getString("name")),
							StrUtil.nullToStr((question.CategoryName != null && question.CategoryName.size()!=0) ? question.CategoryName
									.get(0) + "_" + StrUtil.nullToStr(subTitle)
									: StrUtil.nullToStr(subTitle)),
							StrUtil.nullToStr(TrSetData.USER_NAME_CH)+" ● "+ DateUtil.getDateStr("yyyy-MM-dd HH:mm") });

			if (shui != null) {
				String fileName = UUID.randomUUID().toString();
				Log.e("name", "" + fileName);
				FileOutputStream out = null;
				boolean saved = false;
				try {
					File file = new File(rootPath, fileName + ".jpg");
					out = new FileOutputStream(file);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					shui.compress(Bitmap.CompressFormat.JPEG,question.photoquality==0?90:question.photoquality, baos);
					out.write(baos.toByteArray());
					out.close();
					saved = true;
				} catch (Exception e) {
					Log.e("save little bmp", "" + e);
					if (out != null) {
						try {
							out.close();
						} catch (Exception e2) {
						}
					}
				}
				if (saved) {
				SfaVisitPhotoModel model = new SfaVisitPhotoModel();
				model.GUID = fileName;
				model.Photo = fileName + ".jpg";
				model.CustomerID = getArguments().getString("id");
				model.UserID = TrSetData.USER_ID;
				model.CategoryID = question.CategoryID;
				model.QuestionID = question.QuestionID;
				model.QuestionnaireID = question.QuestionnaireID;
				model.PhotoType = "4";
				model.PhotoDate = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
				question.photos.add(model);
				// 刷新
				((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
				}

			}
			if (null != bmp) {
				bmp.recycle();
			}
			if (null != shui) {
				shui.recycle();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void back() {
		// Hands the same question instance, carrying the updated photo list, back to the caller
		// under "data".
		Intent data = new Intent();
		data.putExtra("data", question);
		// -1 is the value of Activity.RESULT_OK.
		finishFragmentWhitReslut(-1, data);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Location updates are stopped whenever the page leaves the screen.
		if(util6!=null){
			util6.stopLocation();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(util6!=null){
			util6.stopLocation();
			// Clearing the field makes a later onStop skip the stop call.
			util6=null;
		}
	}
	
	/** 判断是否支持摄像头 **/  
    private boolean checkCamera() {  
        // Checks only for a camera feature on the device, not for permission to use it.
        return manageActivity.getPackageManager().hasSystemFeature(  
                PackageManager.FEATURE_CAMERA);  
    }  
  
    /** 
     * @return true：拥有权限  false：没有权限 
     */  
    public static boolean isCameraUseable() {  
        // Opening the camera and writing its own parameters back raises an exception when access
        // is denied or the camera is busy, and that gives false.
        boolean canUse = true;  
        Camera mCamera = null;  
        try {  
            mCamera = Camera.open();  
            Camera.Parameters mParameters = mCamera.getParameters();  
            mCamera.setParameters(mParameters);  
        } catch (Exception e) {  
            canUse = false;  
        }  
        if (mCamera != null) {  
            // Releasing the camera lets the real capture code open it afterwards.
            mCamera.release();  
        }  
        return canUse;  
    }  
    
    /** 
     * 启动系统应用详情页面 
     */  
    private void getAppDetailSettingIntent() {  
        Intent localIntent = new Intent();  
        // NEW_TASK lets the settings screen open as its own task.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        // API 9 and above open the system app-details screen for this package; API 8 and below use
        // the InstalledAppDetails activity with the package name passed as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {  
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");  
            localIntent.setData(Uri.fromParts("package", AppManager.getPackageName(), null));  
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {  
            localIntent.setAction(Intent.ACTION_VIEW);  
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");  
            localIntent.putExtra("com.android.settings.ApplicationPkgName", AppManager.getPackageName());  
        }  
        startActivity(localIntent);  
    }

}
