/*
 * Replays a vehicle's recorded track on a Baidu map inside a fragment. initData asks the server
 * for the track points of the load id passed in the arguments. With two or more points, parseJson
 * converts them with MapUtils.wgs2bd into latlng, and addRouteLine followed by setstartAndEnd
 * draws the whole route and fits it to the view. Timed playback, the two step buttons and seek bar
 * drags all move the shared routeIndex; huaxian then draws the line from the first point to that
 * index with a car icon chosen by heading. Once the end is passed, each of these redraws the full
 * route and resets the index to 0, and mHandler paces playback with ROUTE messages and mirrors the
 * index onto the seek bar with PROGRESS messages.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.psgl.PsglData;
import com.miterex.dms.ui.Data.psgl.PsglOrderData;
import com.miterex.dms.ui.Data.psgl.Psgl_gjhfData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.MapUtils;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class Cx_gjhf extends BaseFragment implements OnClickListener ,OnSeekBarChangeListener{
	/**
	 * Cached across onCreateView calls, so the layout and map are inflated once per fragment
	 * instance.
	 */
	private View root;
	private ImageView playIv;
	private ImageView kuaitui;
	private ImageView kuaijin;
	private ImageView kuai,man,zhong;

	/**
	 * ov is the current car marker and xian the partial route line; each step removes both before
	 * huaxian adds new ones.
	 */
	private Overlay ov,xian;
	/**
	 * Last heading icon used by huaxian, kept so a step with no movement keeps the previous
	 * direction.
	 */
	private int Rid=R.drawable.shang;
	private static final int PROGRESS = 0x4d2;
	/**
	 * Set when the server returned fewer than two points; onDestroy then skips the progress reset.
	 */
	private boolean panduanflag;
	private MapView mMapView;
	private SeekBar pb;
	private Marker routeMarker;
	private BaiduMap mBaiduMap;
	/**
	 * Raw track points from the server; after parseJson, latlng holds the converted points in the
	 * same order and count, so one index addresses both lists.
	 */
	private List<Psgl_gjhfData> allgjlist=new ArrayList<Psgl_gjhfData>();
	private List<LatLng> latlng = new ArrayList<LatLng>();
	private final int ROUTE=0x00;
	/**
	 * True while playback is running; toggled by the play button and cleared when playback reaches
	 * the end.
	 */
	private  boolean routeFlag;
	/**
	 * Index into latlng of the point the car is drawn at; 0 means no partial route is shown.
	 */
	private  int routeIndex;
	/**
	 * Delay in milliseconds between playback steps; the speed buttons change it, and the new value
	 * applies from the next scheduled step.
	 */
	private int ROUTETIME=500;
	List<LatLng> points2 = new ArrayList<LatLng>();
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg){
			// Each ROUTE message draws one step and schedules the next. The PROGRESS message is
			// queued first, but it runs after this call returns, so it sees the index already
			// advanced.
			if(msg.what==ROUTE){
				mHandler.sendEmptyMessage(PROGRESS);
				// Playback stops when the index reaches size-2. With 10 points, the last partial
				// draw is at index 7; the next message sees 8, restores the play icon and redraws
				// the whole route.
				if(routeIndex==allgjlist.size()-2){
					routeFlag=false;
					playIv.setImageResource(R.drawable.play);
					routeIndex=0;
					if(routeMarker!=null){
						routeMarker.remove();
						routeMarker=null;
					}

					addRouteLine(latlng);
					setstartAndEnd();
					return;
				}

				// Index 0 only advances without drawing. On later steps the previous car marker
				// and line are removed, or on the first drawn step the start and end markers are
				// added, before huaxian draws the new ones.
				if(routeIndex!=0){
					if(ov!=null){
						ov.remove();
						xian.remove();
					}else{
						writeMap("起点", allgjlist.get(0), R.drawable.start);
						writeMap("终点", allgjlist.get(allgjlist.size()-1), R.drawable.end);
					}
					huaxian();
				}

				if (routeMarker == null) {
					MarkerOptions option=new MarkerOptions().position(latlng.get(routeIndex++)).
							perspective(false).anchor(0.5f, 0.5f).zIndex(10);
				} else {
					// The post-increment advances routeIndex by one on every step that does not
					// stop playback.
					routeMarker.setPosition(latlng.get(routeIndex++));
				}
				mHandler.sendEmptyMessageDelayed(ROUTE,ROUTETIME);
			}
			if (msg.what == PROGRESS) {
				// An index of 0 means playback finished or was reset, so the bar shows full.
				// Otherwise, with 10 points and routeIndex 4, the bar is set to (4+1)*100/10 = 50.
				if (routeIndex == 0) {
					setProgss(100);
				} else {
					setProgss(((routeIndex+1) * 100) / latlng.size());
				}
			}

		}

	};

	/**
	 * 进度条点击移动设方法
	 * @param progress
	 */
	private void setProgss(int progress) {
		pb.setProgress(progress);
	}
	/**
	 * 地图自动移动到中间点
	 */
	private CountDownTimer mTimer = new CountDownTimer(2000, 2000) {
		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			if (mBaiduMap != null) {
				MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.zoomTo(12);
				mBaiduMap.animateMapStatus(mapstatusupdate);
			}
		}
	};

	public Cx_gjhf() {
		setPageName(getClass().getName());
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent, so a reused root is detached from its old container
		// before it is returned.
		if(root==null){
			root=View.inflate(manageActivity,R.layout.psgl_gjhf, null);
		}else{
			ViewGroup parent = (ViewGroup) root.getParent(); //得到parent
			if(parent !=null){
				parent.removeView(root);
			}
		}
		// The empty listener makes the root consume taps, so they do not reach views beneath the
		// fragment.
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}});
		initView(root);
		// Runs on every onCreateView, so the track is requested again each time the view is
		// recreated.
		initData();
		listener();
		return root;
	}
	private void listener(){

		kuaijin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps forward one point. Passing the second-to-last index shows the whole route
				// and wraps the index to 0.
				if (latlng.size() <= 0) {
					return;
				}
				routeIndex++;
				setStartStuts();
				if(routeIndex<latlng.size()-1){
					huaxian();
				}else{
					addRouteLine(latlng);
					setstartAndEnd();
					routeIndex=0;
				}
				setProgss(((routeIndex+1) * 100) / latlng.size());
			}
		});
		// Steps back one point. Going below 0 shows the whole route and resets to 0; huaxian draws
		// nothing for indices 0 and 1.
		kuaitui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (latlng.size() <= 0) {
					return;
				}
				routeIndex--;
				setStartStuts();
				if(routeIndex>=0){
					huaxian();
				}else{
					addRouteLine(latlng);
					setstartAndEnd();
					routeIndex=0;
				}
				setProgss(((routeIndex+1) * 100) / latlng.size());
			}
		});

		// The three speed buttons first restore all icons with setImageValue, then mark the chosen
		// one: 300 ms, 500 ms or 1000 ms per step.
		kuai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setImageValue();
				ROUTETIME=300;
				kuai.setImageResource(R.drawable.kuai_hui);

			}
		});
		zhong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setImageValue();
				ROUTETIME=500;
				zhong.setImageResource(R.drawable.zhong_hui);
			}
		});
		man.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setImageValue();
				ROUTETIME=1000;
				man.setImageResource(R.drawable.man_hui);
			}
		});
	}
	private void initData() {
		if (allgjlist != null) {
			allgjlist.clear();
		}

		// The caller must put the load id under "id" in the fragment arguments.
		int loadid = getArguments().getInt("id");
		String pageType = DMSGlobalService.getAPIPageDownload(manageActivity);
		// 访问接口
		List<TableModel> tableList = new ArrayList<TableModel>();
		// Requests the rows of table TMS_Carload_Track filtered by loadID, sent as the JSON body
		// of the async task.
		TableModel TMS_Consignment = new TableModel("TMS_Carload_Track").addParams("loadID", loadid);
		tableList.add(TMS_Consignment);
		BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(tableList.toArray(new TableModel[0]));
		Gson gson = new GsonBuilder().create();
		String json = gson.toJson(baseReqModel);
		// result.info 错误信息
		// 结果值在DATA中
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(pageType).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void doInBackground(DataResult result) {
			}

			@Override
			public void processing(DataResult result) {
				if (result.isResult()) {
					DMSGlobalService.jsonToObj(result,
							new TypeToken<BaseResModel<BaseModel>>() {
							}.getType());
					// After jsonToObj, result.getDatas() holds the parsed BaseResModel, and
					// getTMS_Carload_Track() is the point list.
					BaseResModel<BaseModel> resobj = (BaseResModel<BaseModel>) result.getDatas();
					if (!result.isResult()) {
						DialogUtil.showToast(result.getInfo());// 请求系统失败
					} else {
						if (resobj.isResult()) {
							if (resobj.getData().getTMS_Carload_Track() != null) {
								allgjlist = resobj.getData().getTMS_Carload_Track();
								// With no points, the user is told, and the playback controls are
								// hidden because there is nothing to replay.
								if (allgjlist.size() == 0) {
									Toast.makeText(manageActivity, R.string.gjdnull, Toast.LENGTH_LONG).show();
									panduanflag=true;
									hideImage();
								} else if(allgjlist.size()>0&&allgjlist.size()<2){
									writeMap("终点", allgjlist.get(0), R.drawable.end);
									writeMap("终点", allgjlist.get(allgjlist.size() - 1), R.drawable.end);
									panduanflag=true;
									hideImage();
									Toast.makeText(manageActivity, R.string.gjdxy, Toast.LENGTH_LONG).show();
								}else{
									// With two or more points, the seek bar is shown, the
									// coordinates are converted, and the full route is drawn and
									// fitted to the view.
									pb.setVisibility(View.VISIBLE);
									parseJson();
									addRouteLine(latlng);
									setstartAndEnd();
								}
							}
						}
					}
				} else {
					DialogUtil.showToast(result.getInfo());// 请求系统失败
				}
			}
		}).execute("");
	}
	private void hideImage() {
		playIv.setVisibility(View.GONE);
		kuai.setVisibility(View.GONE);
		kuaijin.setVisibility(View.GONE);
		kuaitui.setVisibility(View.GONE);
		zhong.setVisibility(View.GONE);
		man.setVisibility(View.GONE);
	}
	/**
	 * Looks up the controls and sets up the map. The seek bar stays hidden until at least two
	 * track points arrive.
	 */
	private void initView(View root) {
		pb = (SeekBar) root.findViewById(R.id.progressBar1);
		pb.setVisibility(View.GONE);
		pb.setOnSeekBarChangeListener(this);
		playIv = (ImageView) root.findViewById(R.id.location_ivPlay);
		playIv.setOnClickListener(this);
		kuaitui=(ImageView) root.findViewById(R.id.kuaitui);
		kuaijin=(ImageView) root.findViewById(R.id.kuaijin);
		kuai=(ImageView) root.findViewById(R.id.kuai);
		zhong=(ImageView) root.findViewById(R.id.zhong);
		man=(ImageView) root.findViewById(R.id.man);
		initBaiduMap(root);
	}

	private void setImageValue() {
		kuai.setImageResource(R.drawable.kuai);
		zhong.setImageResource(R.drawable.zhong);
		man.setImageResource(R.drawable.man);
	}
	/**
	 * Fits the map to a box around every converted point, using the map view's current pixel size.
	 * It runs after addRouteLine, so this framing replaces the centering done there.
	 */
	private void setstartAndEnd() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LatLng latil : latlng) {
			builder = builder.include(latil);
		}
		MapStatusUpdate mapStatusUpdat = MapStatusUpdateFactory.newLatLngBounds(builder.build(), mMapView.getWidth(), mMapView.getHeight());
		mBaiduMap.setMapStatus(mapStatusUpdat);
	}
	/**
	 * Places a marker at a raw track point after converting its coordinates with MapUtils.wgs2bd;
	 * null coordinates are passed through StrUtil.nullToDouble. The site name rides along in the
	 * marker's extra info bundle.
	 */
	private void writeMap(String siteName,Psgl_gjhfData psgl, int id ) {
		double[] toBaiDuLatLng = MapUtils.wgs2bd(
				StrUtil.nullToDouble(psgl.getTrackLat()),
				StrUtil.nullToDouble(psgl.getTrackLon()));
		LatLng cenpt = new LatLng(toBaiDuLatLng[0],toBaiDuLatLng[1]);

		//构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(id);
		Bundle bundle=new Bundle();
		bundle.putString("siteName", siteName);
		//构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions()
				.position(cenpt).extraInfo(bundle)
				.icon(bitmap);
		//在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
	}
	private void writeMap(PsglData psgllist, int id ) {
		if(psgllist==null)return;
		for(int i=0;i<psgllist.getList().size();i++){
			PsglOrderData data=psgllist.getList().get(i);
			LatLng point = new LatLng(data.getLatitude(), data.getLongitude());
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(id);
			OverlayOptions option = new MarkerOptions()
					.position(point).icon(bitmap);
			Button button=new Button(manageActivity);
			button.setText(data.getName());
			LatLng latLng=new LatLng(data.getLatitude(),data.getLongitude());
			InfoWindow mInfoWindow=new InfoWindow(button, latLng, -47);
			final Marker overlay=(Marker) mBaiduMap.addOverlay(option);
			mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker arg0) {
					if(overlay==arg0){
						mBaiduMap.showInfoWindow(mInfoWindow);
					}
					return true;
				}
			});
		}
	}
	private void writeMap(String siteName,double lat,double log, int id ) {
		LatLng cenpt = new LatLng(lat,log);

		//构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(id);
		Bundle bundle=new Bundle();
		bundle.putString("siteName", siteName);
		//构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions()
				.position(cenpt)
				.icon(bitmap);
		mBaiduMap.addOverlay(option);
	}
	/**
	 * Adds the car marker 0.001 degrees of latitude south of the given point. It returns the
	 * overlay so the caller can remove it on the next step.
	 */
	private Overlay writeMap(String siteName,LatLng latLng, int id ) {

		LatLng cenpt = new LatLng(latLng.latitude-0.001,latLng.longitude);

		//构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(id);
		Bundle bundle=new Bundle();
		bundle.putString("siteName", siteName);
		//构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions()
				.position(cenpt)
				.icon(bitmap);
		return mBaiduMap.addOverlay(option);
	}
	@SuppressWarnings("deprecation")
	public void initBaiduMap(View root) {
		mMapView = (MapView) root.findViewById(R.id.bmapView);
		// If the map view's second child is an ImageView or ZoomControls, it is hidden.
		View child = mMapView.getChildAt(1);
		if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(12);
		mBaiduMap.setMapStatus(update);
	}

	private void huaxian() {

		// At least two earlier points are needed, because the heading uses the current point and
		// the one before it.
		if (routeIndex < 2) {
			return;
		}
		PolylineOptions polylineOptions = new PolylineOptions().width(5)
				.color(0xff1694ff).points(latlng.subList(0, routeIndex+1));
		LatLng newLatLng=latlng.get(routeIndex);
		LatLng latLng=latlng.get(routeIndex-1);
		double L=newLatLng.longitude-latLng.longitude;
		double H=newLatLng.latitude-latLng.latitude;
		// tag is the heading angle in degrees, between -90 and 90. The zero-longitude case is
		// handled first, so the division by zero it causes is never used.
		double tag=Math.atan(H/L)/Math.PI*180;
		// Example: L=0.002 and H=0.001 give atan(0.5), about 26.6 degrees, so youshang. With
		// L=-0.002 and H=-0.001 the angle is also about 26.6, so zouxia. With L and H both 0, the
		// previous icon Rid is reused.
		if(L==0){
			if(H<0){
				ov = writeMap("车", newLatLng, R.drawable.xia);
				Rid=R.drawable.xia;
			}else if(H>0){
				ov = writeMap("车", newLatLng, R.drawable.shang);
				Rid=R.drawable.shang;
			}else{
				ov = writeMap("车", newLatLng, Rid);
			}
		}else if(L>0){
			if(H==0){
				ov = writeMap("车", newLatLng, R.drawable.you);
				Rid=R.drawable.you;
			}else if(tag>0&&tag<45){
				ov = writeMap("车", newLatLng, R.drawable.youshang);
				Rid=R.drawable.youshang;
			}else if(tag<90&&tag>=45){
				ov = writeMap("车", newLatLng, R.drawable.shangyou);
				Rid=R.drawable.shangyou;
			}else{
				ov = writeMap("车", newLatLng, R.drawable.youxia);
				Rid=R.drawable.youxia;
			}
		}else {
			if(H==0){
				ov = writeMap("车", newLatLng, R.drawable.zou);
				Rid=R.drawable.zou;
			}else if(tag>0&&tag<45){
				ov = writeMap("车", newLatLng, R.drawable.zouxia);
				Rid=R.drawable.zouxia;
			}else if(tag<90&&tag>=45){
				ov = writeMap("车", newLatLng, R.drawable.xiazou);
				Rid=R.drawable.xiazou;
			}else if(tag<0&&tag>=-45){
				ov = writeMap("车", newLatLng, R.drawable.zoushang);
				Rid=R.drawable.zoushang;

			}else{
				ov = writeMap("车", newLatLng, R.drawable.shangzou);
				Rid=R.drawable.shangzou;
			}

		}
		xian=mBaiduMap.addOverlay(polylineOptions);
	}

	/**
	 * 补充线路方法
	 * @param latlng
	 */
	private void addRouteLine(List<LatLng> latlng) {
		// Clearing removes every overlay, including the car marker, partial line and start and end
		// markers, so the start and end markers are added again below.
		mBaiduMap.clear();
		List<LatLng> points = latlng;
		// At most the first 10000 points are drawn as the full route line.
		if (points.size() > 10000) {
			points = points.subList(0, 10000);
		}

		PolylineOptions polylineOptions = new PolylineOptions().width(5)
				.color(0xff1694ff).points(points);
		mBaiduMap.addOverlay(polylineOptions);

		// Centers on the middle point of the drawn list at zoom 14.
		moveToLocation(points.get(points.size()/2), true);
		writeMap("起点", allgjlist.get(0), R.drawable.start);
		writeMap("终点", allgjlist.get(allgjlist.size()-1), R.drawable.end);
	}

	/**
	 * 地图初始化位置方法
	 * @param latLng
	 * @param animate
	 */
	private void moveToLocation(LatLng latLng, boolean animate) {
		// Jumps to zoom 14 at the target, then animates the pan. The delayed zoom to 12 starts
		// only if animate is set and the resulting zoom is below 12.
		MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(14).build();// 地图的显示状态
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
		//让地图移动到指定位置
		MapStatusUpdate us = MapStatusUpdateFactory.newLatLng(latLng);
		mBaiduMap.animateMapStatus(us);
		if (animate) {
			if (mBaiduMap.getMapStatus().zoom < 12) {
				mTimer.start();
			}
		}
	}
	/**
	 * 格式解析经纬度方法
	 */
	private void parseJson() {
		// Rebuilt from scratch so latlng matches allgjlist index for index.
		latlng.clear();
		for(int i=0;i<allgjlist.size();i++){
			Psgl_gjhfData data=allgjlist.get(i);
			double[] latLng = MapUtils.wgs2bd(
					StrUtil.nullToDouble(data.getTrackLat()),
					StrUtil.nullToDouble(data.getTrackLon()));
			latlng.add(new LatLng(latLng[0], latLng[1]));
		}
		System.out.println("latlng size="+latlng.size());
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.location_ivPlay) {
			// Play does nothing until points are loaded. Starting from index 0 clears the map
			// first; pausing removes the pending ROUTE message, so routeIndex stays put and play
			// resumes from there.
			if (latlng != null && latlng.size() > 0) {
				routeFlag = !routeFlag;
				playIv.setImageResource(routeFlag ? R.drawable.pause
						: R.drawable.play);
				if (routeFlag) {
					if (routeIndex == 0) {
						mBaiduMap.clear();
						routeMarker = null;
					}
					mHandler.sendEmptyMessageDelayed(ROUTE, 0);
				} else {
					mHandler.removeMessages(ROUTE);
				}
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(!panduanflag){
			// Only runs when a route was loaded; resets the index. The progress update posted here
			// is removed below with every pending message, so nothing redraws the destroyed map.
			routeIndex=0;
			mHandler.sendEmptyMessage(PROGRESS);
		}
		// Drops pending handler messages and stops the timer, so no playback step or zoom runs
		// after the map view is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		mTimer.cancel();
		if (mMapView != null) {
			mMapView.onDestroy();
		}

	}
	/**
	 * Only a drag by the user recomputes routeIndex from the percentage; progress set from code by
	 * the playback handler or the step buttons is left alone.
	 * Example: progress 50 with 10 points gives routeIndex 5; progress 100 gives 10, which is past
	 * the last index, so the full route is redrawn and the index wraps to 0.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (!fromUser) {
			return;
		}
		setStartStuts();
		// The cast truncates toward zero, so the index is the floor of the percentage times the
		// point count.
		routeIndex= (int) (progress / 100.0 * latlng.size());
		if(routeIndex<latlng.size()-1){
			huaxian();
		}else{
			addRouteLine(latlng);
			setstartAndEnd();
			routeIndex=0;
		}
	}
	/**
	 * Prepares the map for redrawing at a new index. At index 0 it clears everything; in any case
	 * it removes the last car marker and partial line and redraws the start and end markers.
	 */
	private void setStartStuts(){
		if (routeIndex == 0) {
			mBaiduMap.clear();
			routeMarker = null;
		}
		if(ov!=null&&xian!=null){
			ov.remove();
			xian.remove();
		}


		if(allgjlist!=null&&allgjlist.size()>=1){
			writeMap("起点", allgjlist.get(0), R.drawable.start);
			writeMap("终点", allgjlist.get(allgjlist.size()-1), R.drawable.end);
		}

	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
