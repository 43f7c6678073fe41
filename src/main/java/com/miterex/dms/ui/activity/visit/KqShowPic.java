/*
 * Shows a just-taken photo full screen and, on a retake, stamps it with the place, the distance to
 * the store and the time before saving it and handing its path back. On view creation it reads the
 * store coordinates and the first image path from the arguments and starts Baidu location. Each
 * location fix updates the device coordinates, recomputes distance and starts a reverse geocode
 * that fills address later. When the camera returns, the server time is fetched, the compressed
 * camera image is watermarked by shuiyin and written as a UUID-named JPEG, and flag is set.
 * Leaving through done or back returns the saved photo only when flag is set.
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
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SyncDown_GetServerTime;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import uk.co.senab.photoview.PhotoView;

// 拍照、照片显示
public class KqShowPic extends BaseFragment{
	private View root;
	private TextView tvPhoto,tvWc;
	private PhotoView img;
	/**
	 * Path of the image on screen: starts as the url argument, is emptied while a new photo is
	 * processed, and points to the saved watermarked file once it is written.
	 */
	private String url;
	/**
	 * UUID used as the saved file's base name and returned as guid.
	 */
	private String name;
	/**
	 * True only after a watermarked photo has been written to photo; onActivityResult clears it
	 * before each new attempt.
	 */
	private boolean flag;
	private File photo= null;
	/**
	 * Reverse geocode text as "address,semantic description"; while it is still null the
	 * watermark's address rows come out empty.
	 */
	private String address;
	private List<SyncDown_GetServerTime> serverTimeList;
	private int txtTop;
	/**
	 * localLat/localLon are the store coordinates from the arguments; latitude/longitude hold the
	 * latest device fix.
	 */
	private double localLat,localLon,latitude,longitude;
    private BaiduLocationUtil6 util6;
	private int distance;//打卡位置离门店距离
	private String serverTime;//拍照时间

	public KqShowPic() {
		setPageName(getClass().getName());
	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		manageActivity.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN );
		// The view is kept across recreations, so it is detached from its old parent first; a view
		// with a parent cannot be added to another container.
		if (root == null){
			root = View.inflate(manageActivity, R.layout.kq_show_pic, null);
		}else{
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// The empty listener makes root clickable, so taps are consumed here instead of reaching
		// views behind this fragment.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// 返回
		setBtnBack(root);

		localLat = getArguments().getDouble("localLat");
		localLon = getArguments().getDouble("localLon");
		//配置监听
		BaiduLocationUtil6.ListenCallBack listen = new BaiduLocationUtil6.ListenCallBack() {
			@Override
			public void callBackOk(BaiduLocationUtil6 util6, BDLocation location) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				getReverseAddress(new LatLng(latitude, longitude));
				// distance is measured from the store to the device; it stays 0 until the first
				// fix and is later formatted by MapUtil.getJlStr for the watermark.
				distance = MapUtil.jw(localLat, localLon, latitude, longitude);
				super.callBackOk(util6, location);
			}
			// 获取服务器时间成功
			@Override
			public void callBackTimeOk(BaiduLocationUtil6 util6, BDLocation location) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				getReverseAddress(new LatLng(latitude, longitude));
				distance = MapUtil.jw(localLat, localLon, latitude, longitude);
				super.callBackTimeOk(util6, location);
			}
		};
		//当前位置
		util6 = new BaiduLocationUtil6(getActivity(),listen);
		util6.setWaitAddr(true);
		util6.startLocation();
		//标题
		((TextView)root.findViewById(R.id.txtTop)).setText(R.string.cktp);
		//显示图片
		img = (PhotoView)root.findViewById(R.id.img);
		url = getArguments().getString("url");
		Bitmap bitmap = BitmapFactory.decodeFile(url);
		img.setImageBitmap(bitmap);
		//重拍、完成
		tvPhoto = (TextView)root.findViewById(R.id.tvPhoto);
		tvWc = (TextView)root.findViewById(R.id.tvWc);
		tvPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retaken photo comes back through onActivityResult.
				manageActivity.takePhoto();
			}
		});
		tvWc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wc();
			}
		});
		return root;
	}

	/**
	 * 返回按钮
	 */
	@Override
	public void back(){
		wc();
	}

	/**
	 * flag is set only once a retaken photo has been saved; otherwise leaving just goes back
	 * without a result.
	 */
	private void wc(){
		if (flag){
			Intent i = new Intent();
			i.putExtra("imgPath", photo.getAbsolutePath());
			i.putExtra("guid", name);
			i.putExtra("photoUrl",StrUtil.nullToStr(name+".jpg"));
			finishFragmentWhitReslut(Activity.RESULT_OK,i);
		}else{
			super.back();
		}
	}

	/*加水印*/
	private Bitmap shuiyin(Bitmap src, int resId[], String st[]) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        Paint paint = new Paint();
        paint.setAntiAlias(true);

       //  创建一个相同大小的bitmap，并附加到canvas画布中
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bmp);
        float wordsW = 0;
        //绘制原图像
        cv.drawBitmap(src, 0, 0, null);

        //绘制照片Logo
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.shuiyin_log);
        int lw = logo.getWidth();
        int lh = logo.getHeight();
        // The logo is halved and placed at (w-lw/2, h-lh/2), so the scaled copy ends exactly at
        // the bottom-right corner.
        cv.drawBitmap(Bitmap.createScaledBitmap(logo, lw/2, lh/2, true), w-lw/2, h-lh/2, paint);

        //绘制地址信息
        // 水印文字大小与颜色
        paint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,6, getResources().getDisplayMetrics()));
        paint.setColor(Color.WHITE);
        // 加阴影效果
        paint.setShadowLayer(1f, 0.5f, 0.5f, Color.BLACK);
        paint.setStrokeWidth(1.0f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Each row takes dps+dps1, i.e. 12dp of height.
        int dps =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        int dps1= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        //获取最大宽度
        for(int i=0;i<st.length;i++){
        	if(st[i] != null && !"".equals(st[i])){
        		float textLength = paint.measureText(st[i]);
        		if(textLength>wordsW){
        			wordsW = textLength;
        		}
        	}
        }
        int rx = 40;
        //自下而上逐行绘制图标与文字
        for (int j=st.length-1;j>=0;j--) {
        	if(resId[j] != -1){
				Bitmap building = BitmapFactory.decodeResource(getResources(), resId[j]);
				cv.drawBitmap(Bitmap.createScaledBitmap(building, building.getWidth()/2, building.getHeight()/2, true), 10, h-((dps+dps1)*j)-35, paint);
        	}
        	// Null entries draw no text, but their icon is still drawn.
        	if(st[j] != null){
        		cv.drawText(st[j], rx, h-((dps+dps1)*j)-dps, paint);
        	}
        }
         cv.save(Canvas.ALL_SAVE_FLAG);
         cv.restore();
         return bmp;
    }






	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 101 with RESULT_OK starts the watermark flow; any other result only
		// redisplays url.
		if(requestCode==101&&resultCode==Activity.RESULT_OK){
			// The file at url is deleted, including one passed in as the url argument, so each
			// retake replaces the previous file on disk.
			if (url != null && url.length() > 0) {
				File file = new File(url);
				if (file.exists()) {
					file.delete();
				}
			}
			// Cleared before the request, so leaving while it runs or after it fails returns no
			// result.
			flag = false;
			url = "";
			Log.e("path", "" + TrSetData.getCameraUserPathName()); //文件保存路径
			serverTimeList = new ArrayList<SyncDown_GetServerTime>();
			String root = DMSGlobalService.getAPIPageDownload(manageActivity);
			BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("SyncDown_GetServerTime")});
			final String reqStr = new GsonBuilder().create().toJson(reqModel);
			DMSAsynTask asynTask = DMSAsynTask.create(getActivity());
			asynTask.setShow(true);
			asynTask.addLoginComm().setParameter(root).setParameterBody(reqStr).setCallback(new DMSAsynTask.Callback() {
				@Override
				public void doInBackground(DataResult dataResult) {

				}

				@Override
				public void processing(DataResult dr) {
					if (dr.isResult()) {
						Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
						DMSGlobalService.jsonToObj(dr,type);
						BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dr.getDatas();
						if (!(dr.isResult())) {
							DialogUtil.showToast(dr.getInfo());
						} else {
							serverTimeList = baseResModel.getData().getSyncDown_GetServerTime();
							// Uses the first row's servertime and falls back to the device clock
							// in yyyy-MM-dd HH:mm:ss when it is null.
							serverTime = serverTimeList.get(0).getServertime();//获取服务器的时间
							Date date = new Date();//当前系统时间
							if (serverTime == null) {
								serverTime = DateUtil.getDateStr(date, "yyyy-MM-dd HH:mm:ss");//如果服务器时间为空取当前系统时间
							}
							url = "";
							// 保存压缩图片
							String cameraPath = TrSetData.getCameraUserPathName();//固定保存路径
							Log.e("path", "" + cameraPath); //文件保存路径
							Bitmap bitmap = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(),640);//原始图片进行压缩
							String address1 = "";
							String address2 = "";
							// Splits at the first comma; for "Road 1,near Park", address1 is "Road
							// 1," with the comma kept and address2 is "near Park".
							if (address != null && address.length() > 0) {
								address1 = address.substring(0,
										address.indexOf(",") + 1);//省市县（区）街道
								address2 = address.substring(address.indexOf(",")
										+ 1, address.length());//地址
							}

							// The two arrays pair index by index. From the bottom up, the rows are
							// the semantic description (transparent icon), the street address, the
							// distance, and the user name with the time.
							int[] ids1 = new int[]{R.drawable.icon_transparent, R.drawable.shuiyin_dingwei, R.drawable.shuiyin_distance, R.drawable.account_new};
							String[] datas = new String[]{StrUtil.nullToStr(address2), StrUtil.nullToStr(address1), MapUtil.getJlStr(distance), StrUtil.nullToStr(TrSetData.USER_NAME_CH) + " ● " + serverTime
							};
							Bitmap marked = shuiyin(bitmap, ids1, datas);
							if (marked != null) {
								FileOutputStream out= null;
								// cameraPath is joined to the UUID name without adding a
								// separator.
								name = UUID.randomUUID().toString();
								String dir=  cameraPath+name+".jpg";//路径+文件名称
								try {
									photo = new File(dir);
									out= new FileOutputStream(photo);
									ByteArrayOutputStream baos =new ByteArrayOutputStream();
									// Compressed at JPEG quality 60 into memory, then written to
									// the file in one call.
									marked.compress(Bitmap.CompressFormat.JPEG,60,baos);
									out.write(baos.toByteArray());
									out.close();
									url = dir;
									flag = true;
									// Reloads the view from the saved file, so the bitmaps below
									// can be recycled afterwards.
									Glide.with(manageActivity).load(photo.getAbsolutePath()).into(img);//更新原图片信息为固定保存路径下的图片
								}catch (Exception e){
									Log.e("save little bmp", "" + e);
									if (out != null) {
										try { out.close(); } catch (Exception ignored) {}
									}
								}
							}
							if(bitmap != null){
								bitmap.recycle();
							}
							if(marked != null){
								marked.recycle();
							}
						}
					}
				}
			}).execute("");
		}else{
			// If url is empty, decodeFile yields null and the view is cleared.
			Bitmap bitmap = BitmapFactory.decodeFile(url);
			img.setImageBitmap(bitmap);
			if(bitmap!=null){
				if(!bitmap.isRecycled()){
					bitmap.isRecycled();
				}
			}
		}
	}
	
	@Override
	public void onStop(){
		super.onStop();
		//当返回需要停止定位
		if(util6!=null){
			util6.stopLocation();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//当返回需要停止定位
		if(util6!=null){
			// Also dropped here, so later null checks skip the stop.
			util6.stopLocation();
			util6=null;
		}
	}

	/**
	 * Starts a fresh asynchronous reverse geocode for each fix. The listener either replaces
	 * address or shows a toast, and after a toast any earlier address is kept for the watermark.
	 */
	private void getReverseAddress(LatLng latLng) {
		//创建地理编码检索实例
		GeoCoder mSearch = GeoCoder.newInstance();
		//创建反地理编码检索监听器
		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
			//地理编码查询结果回调函数
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}
			//反地理编码查询结果回调函数
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					//详细地址获取失败
					Toast.makeText(manageActivity, "未检索到当前定位地址", Toast.LENGTH_SHORT).show();
				} else {
					address = result.getAddress() + "," + result.getSematicDescription();
					Log.i("ok", "反查定位地址：" + address);
				}
			}
		};

		//设置地理编码检索监听者
		mSearch.setOnGetGeoCodeResultListener(listener);
		//设置反地理编码位置坐标
		ReverseGeoCodeOption op = new ReverseGeoCodeOption();
		op.location(latLng);
		//发起反地理编码请求(经纬度->地址信息)
		mSearch.reverseGeoCode(op);
	}
}
