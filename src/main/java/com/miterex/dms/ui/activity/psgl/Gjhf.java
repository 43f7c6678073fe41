/*
 * Fetches the GPS track log for one delivery code, draws it on a Baidu map and replays it point by
 * point. onCreateView reads the arguments, builds the widgets and the map, then initData posts a
 * TMS_GPS_Track_Log request whose callback fills allgjlist. For two or more points, parseJson
 * converts them into routeList and addRouteLine draws the whole route with start, end and order
 * markers. Playback, the seek bar and the step buttons all move the shared routeIndex and call
 * huaxian, which draws the partial line and a heading marker. The Handler steps through routeList
 * every ROUTETIME ms until the end is reached.
 */
package com.miterex.dms.ui.activity.psgl;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Gjhf extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private View root;
	private SeekBar pb;
	private ImageView playIv, kuaijin, kuaitui, kuai, zhong, man;
	/**
	 * Raw track points in server order; the response list replaces this list rather than being
	 * appended to it.
	 */
	private List<Psgl_gjhfData> allgjlist = new ArrayList<Psgl_gjhfData>();  //所有数据
	/**
	 * xian is the partial polyline and ov the heading marker from the latest huaxian call; both
	 * are removed before the next step, so at most one of each stays on the map.
	 */
	private Overlay xian, ov;
	/**
	 * Set true when the track has fewer than two points; onDestroy then skips its progress reset.
	 */
	private boolean panduanflag;
	private String DeliveryCode;
	private PsglData data;
	List<LatLng> points2 = new ArrayList<LatLng>();

	public Gjhf() {
		setPageName(getClass().getName());
	}

	/**
	 * 路线规划相关参数
	 */
	private boolean routeFlag;  // 是否正在播放
	/**
	 * Message code for one playback step; PROGRESS (1234) is the other code the Handler accepts.
	 */
	private final int ROUTE = 0;  // 路线拟定点
	/**
	 * Index into routeList of the current playback point; 0 means the replay is at its start.
	 */
	private int routeIndex;  // 路线当前索引
	private Marker routeMarker;  // 路线当前标识
	/**
	 * Last heading icon used; huaxian reuses it when two consecutive points coincide, so the car
	 * keeps its previous direction.
	 */
	private int Rid = R.drawable.shang;
	/**
	 * Info window of each order marker on the map. The map holds one marker click listener, so it
	 * looks the tapped marker up here; markers taken off the map drop out by themselves.
	 */
	private Map<Overlay, InfoWindow> orderWindows = new WeakHashMap<Overlay, InfoWindow>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, so it must be detached from its old
		// parent before it is returned; Android refuses to add a view that already has a parent.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.psgl_gjhf, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// The empty listener makes the root clickable, so touches end here instead of reaching
		// views below it.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		setBtnBack(root);
		// The arguments must carry DeliveryCode; psglData may be absent, which writeMap(PsglData,
		// int) tolerates.
		DeliveryCode = getArguments().getString("DeliveryCode");
		data = (PsglData) getArguments().getSerializable("psglData");
		((TextView) root.findViewById(R.id.txtTop)).setText(R.string.gjhf);
		// initView must run before initData and listener, because both use the widgets and the map
		// it assigns.
		initView(root);
		initData();
		listener();
		return root;
	}

	private void listener() {
		// Steps one point forward. On reaching the last point it redraws the full route and
		// restarts at 0; e.g. with 5 points, index 3 becomes 4, 4 < 4 fails, and progress becomes
		// (0+1)*100/5 = 20.
		kuaijin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (routeList.size() <= 0) {
					return;
				}
				routeIndex++;
				setStartStuts();
				if (routeIndex < routeList.size() - 1) {
					huaxian();
				} else {
					addRouteLine(routeList);
					setstartAndEnd();
					routeIndex = 0;
				}
				setProgss((routeIndex + 1) * 100 / routeList.size());
			}
		});
		// Steps one point back; going below 0 restores the full route and resets the index to 0.
		kuaitui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (routeList.size() <= 0) {
					return;
				}
				routeIndex--;
				setStartStuts();
				if (routeIndex >= 0) {
					huaxian();
				} else {
					addRouteLine(routeList);
					setstartAndEnd();
					routeIndex = 0;
				}
				setProgss((routeIndex + 1) * 100 / routeList.size());
			}
		});
		kuai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setImageValue();
				// ROUTETIME is the delay between playback steps in milliseconds. The three buttons
				// set 300, 500 and 1000, and the chosen one shows its grey icon after all three
				// are reset.
				ROUTETIME = 300;
				kuai.setImageResource(R.drawable.kuai_hui);
			}

		});
		zhong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setImageValue();
				ROUTETIME = 500;
				zhong.setImageResource(R.drawable.zhong_hui);
			}
		});
		man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setImageValue();
				ROUTETIME = 1000;
				man.setImageResource(R.drawable.man_hui);
			}
		});
	}

	private void initData() {
		if (DeliveryCode == null) {
			Toast.makeText(manageActivity, R.string.fhdhwk, Toast.LENGTH_LONG).show();
			return;
		}
		// Order markers are drawn before the request, so they appear even when the track is empty.
		writeMap(data, R.drawable.fangzi);
		if (allgjlist != null) {
			allgjlist.clear();
		}
		String url = DMSGlobalService.getAPIPageDownload(manageActivity);
		BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
				new TableModel("TMS_GPS_Track_Log")
						.addParams("DeliveryCode", DeliveryCode)});
		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(req);
		Log.i("ok", "body:" + body);
		System.out.print("dizhi:" + body);
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void doInBackground(DataResult dataResult) {

			}

			@Override
			public void processing(DataResult dataResult) {
				if (dataResult.isResult()) {
					Type t = new TypeToken<BaseResModel<BaseModel>>() {
					}.getType();
					// The parsed response is read back from dataResult, so the result flag is
					// checked again afterwards.
					DMSGlobalService.jsonToObj(dataResult, t);
					BaseResModel<BaseModel> rm = (BaseResModel<BaseModel>) dataResult.getDatas();
					if (!dataResult.isResult()) {
						DialogUtil.showToast(dataResult.getInfo());
					} else if (rm.isResult() && rm.getData().getTMS_GPS_Track_Log() != null) {
						allgjlist = rm.getData().getTMS_GPS_Track_Log();
						// With no points there is no route, so the controls are hidden and the
						// seek bar stays hidden.
						if (allgjlist.size() == 0) {
							Toast.makeText(manageActivity, R.string.gjdnull, Toast.LENGTH_LONG).show();
							panduanflag = true;
							hideImage();
						} else if (allgjlist.size() > 0 && allgjlist.size() < 2) {
							writeMap("终点", allgjlist.get(0), R.drawable.end);
							writeMap("终点", allgjlist.get(allgjlist.size() - 1), R.drawable.end);
							panduanflag = true;
							hideImage();
							Toast.makeText(manageActivity, R.string.gjdxy, Toast.LENGTH_LONG).show();
						} else {
							// Only a track of two or more points gets the seek bar, routeList and
							// the full route line.
							pb.setVisibility(View.VISIBLE);
							parseJson();
							addRouteLine(routeList);
							setstartAndEnd();
						}
					}
				} else {
					DialogUtil.showToast(dataResult.getInfo());
				}
			}
		}).execute("");

	}

	/**
	 * 当数据异常时，隐藏播放控制条
	 */
	private void hideImage() {
		playIv.setVisibility(View.GONE);
		kuai.setVisibility(View.GONE);
		kuaijin.setVisibility(View.GONE);
		kuaitui.setVisibility(View.GONE);
		zhong.setVisibility(View.GONE);
		man.setVisibility(View.GONE);
	}

	/**
	 * 初始化控件
	 *
	 * @param root
	 */
	private void initView(View root) {
		pb = (SeekBar) root.findViewById(R.id.progressBar1);
		// Hidden until a track with at least two points arrives.
		pb.setVisibility(View.GONE);
		pb.setOnSeekBarChangeListener(this);
		playIv = (ImageView) root.findViewById(R.id.location_ivPlay);
		playIv.setOnClickListener(this);
		kuaitui = (ImageView) root.findViewById(R.id.kuaitui);
		kuaijin = (ImageView) root.findViewById(R.id.kuaijin);
		kuai = (ImageView) root.findViewById(R.id.kuai);
		zhong = (ImageView) root.findViewById(R.id.zhong);
		man = (ImageView) root.findViewById(R.id.man);
		initBaiduMap(root);
	}

	/**
	 * 将3个速度按钮恢复为默认图标
	 */
	private void setImageValue() {
		kuai.setImageResource(R.drawable.kuai);
		zhong.setImageResource(R.drawable.zhong);
		man.setImageResource(R.drawable.man);
	}

	/**
	 * 缩放地图以显示整条轨迹
	 */
	private void setstartAndEnd() {
		// Fits the camera to every point of routeList using the map view's current pixel size; it
		// is called only after routeList has been filled.
		LatLngBounds.Builder latLngBoundsBuilder = new LatLngBounds.Builder();
		for (LatLng latLng : routeList) {
			latLngBoundsBuilder.include(latLng);
		}
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.newLatLngBounds(latLngBoundsBuilder.build(), mMapView.getWidth(), mMapView.getHeight());
		mBaiduMap.setMapStatus(mapStatusUpdate);
	}

	/**
	 * 同上标注坐标
	 *
	 * @param str
	 * @param data
	 */
	private void writeMap(String str, Psgl_gjhfData data, int id) {
		//地图添加坐标
		double[] ds = MapUtils.wgs2bd(StrUtil.nullToDouble(data.getTrackLat()), StrUtil.nullToDouble(data.getTrackLon()));
		// ds comes from MapUtils.wgs2bd and is used as latitude at 0 and longitude at 1; null
		// strings become doubles through nullToDouble.
		LatLng point = new LatLng(ds[0], ds[1]);
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(id);
		// Only this overload attaches the site name to the marker as extraInfo.
		Bundle mBundle = new Bundle();
		mBundle.putString("siteName", str);
		OverlayOptions option = new MarkerOptions()
				.position(point)
				.extraInfo(mBundle)
				.icon(bitmap);
		mBaiduMap.addOverlay(option);
	}

	/**
	 * 加载配送订单标注
	 * @param data
	 * @param id
	 */
	private void writeMap(PsglData data, int id) {
		// The delivery lists hand the orders in list, the delivery history in mOrderList.
		List<PsglOrderData> orders = data == null ? null : data.getList() != null ? data.getList() : data.mOrderList;
		// Without order data, no order markers are drawn.
		if (orders == null) return;
		for (int i=0;i<orders.size();i++) {
			PsglOrderData item = orders.get(i);
			// Order coordinates go onto the map unconverted, unlike track points, which pass
			// through wgs2bd.
			final LatLng point = new LatLng(item.getLatitude(), item.getLongitude());
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(id);
			OverlayOptions option = new MarkerOptions()
					.position(point)
					.icon(bitmap);

			//创建InfoWindow展示的view
			Button button = new Button(manageActivity);
			button.setText(item.getName());
			//定义用于显示该InfoWindow的坐标点
			LatLng pt1 = new LatLng(item.getLatitude(), item.getLongitude());
			//创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量 dp
			final Overlay overlay = mBaiduMap.addOverlay(option);
			final InfoWindow mInfoWindow = new InfoWindow(button, pt1, -47);
			// Keyed by the overlay that addOverlay returns, so the click listener can look up the
			// tapped marker directly.
			orderWindows.put(overlay, mInfoWindow);
			//使InfoWindow生效
			BaiduMap.OnMarkerClickListener listener = new BaiduMap.OnMarkerClickListener() {
				public boolean onMarkerClick(Marker marker) {
					// The click is consumed (true) for every marker, including ones without an
					// info window.
					if (orderWindows.containsKey(marker)) {
						mBaiduMap.showInfoWindow(orderWindows.get(marker));
					}
					return true;
				}
			};
			// Each loop pass replaces the map's single listener. The last one set serves all
			// orders, because it reads the shared orderWindows map rather than its own window.
			mBaiduMap.setOnMarkerClickListener(listener);
		}
	}

	/**
	 * The first coordinate argument becomes the latitude of the LatLng, the second the longitude;
	 * no conversion is applied.
	 */
	private void writeMap(String str, double twolng, double twolat, int id) {
		//地图添加坐标
		LatLng point = new LatLng(twolng, twolat);
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(id);
		Bundle mBundle = new Bundle();
		mBundle.putString("siteName", str);
		OverlayOptions option = new MarkerOptions()
				.position(point)
				.icon(bitmap);
		mBaiduMap.addOverlay(option);
	}

	/**
	 * 同上标注坐标
	 *
	 * @param str
	 * @param latLng
	 */
	private Overlay writeMap(String str, LatLng latLng, int id) {
		//地图添加坐标
		LatLng point = new LatLng(latLng.latitude - 0.001, latLng.longitude);
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(id);
		Bundle mBundle = new Bundle();
		mBundle.putString("siteName", str);
		OverlayOptions option = new MarkerOptions()
				.position(point)
				.icon(bitmap);
		// The marker sits 0.001 degree of latitude (about 110 m) south of the given point. The
		// overlay is returned so that huaxian's callers can remove it through ov.
		return mBaiduMap.addOverlay(option);
	}

	/**
	 * 百度地图初始化
	 *
	 * @param root
	 */
	public void initBaiduMap(View root) {
		mMapView = (MapView) root.findViewById(R.id.bmapView);

		// The MapView's second child is hidden when it is an image or zoom control.
		View child = mMapView.getChildAt(1);
		if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}

		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(12));
	}


	/**
	 * Draws the line from the first point up to routeIndex and puts a heading icon at the current
	 * point, chosen against the previous point. Indexes 0 and 1 draw nothing, and routeIndex must
	 * not exceed the last index.
	 */
	private void huaxian() {
		if (routeIndex < 2) {
			return;
		}
		// 当前点
		LatLng start = routeList.get(routeIndex);
		// 上一个点
		LatLng end = routeList.get(routeIndex - 1);
		OverlayOptions option = new PolylineOptions()
				.width(5)   //设置线宽
				.color(0XFF1694FF)   //设置颜色
				.points(routeList.subList(0, routeIndex + 1));
		LatLng p1 = start;
		LatLng p2 = end;
		// Heading angle in degrees from atan(dLat/dLon), in the range (-90, 90); when dLon is 0
		// the value is unusable, which the next branch covers. Example: moving from (30.000,
		// 120.000) to (30.002, 120.001) gives atan(2) ≈ 63.4, which selects shangyou.
		double slope = Math.atan((p1.latitude - p2.latitude) / (p1.longitude - p2.longitude)) / Math.PI * 180;
		if (p1.longitude - p2.longitude == 0) {
			if (p1.latitude - p2.latitude < 0) {
				ov = writeMap("车", start, R.drawable.xia);
				Rid = R.drawable.xia;
			} else if (p1.latitude - p2.latitude > 0) {
				ov = writeMap("车", start, R.drawable.shang);
				Rid = R.drawable.shang;
			} else {
				// Identical consecutive points keep the previous icon held in Rid.
				ov = writeMap("车", start, Rid);
			}
		} else if (p1.longitude - p2.longitude > 0) {
			if (p1.latitude - p2.latitude == 0) {
				ov = writeMap("车", start, R.drawable.you);
				Rid = R.drawable.you;
			} else if (slope > 0 && slope < 45) {
				ov = writeMap("车", start, R.drawable.youshang);
				Rid = R.drawable.youshang;
			} else if (slope < 90 && slope >= 45) {
				ov = writeMap("车", start, R.drawable.shangyou);
				Rid = R.drawable.shangyou;
			} else {
				ov = writeMap("车", start, R.drawable.youxia);
				Rid = R.drawable.youxia;
			}
		} else {
			// Westward movement: both deltas negative make the slope positive (zouxia, xiazou),
			// while a rise toward the west makes it negative (zoushang, shangzou).
			if (p1.latitude - p2.latitude == 0) {
				ov = writeMap("车", start, R.drawable.zou);
				Rid = R.drawable.zou;
			} else if (slope > 0 && slope < 45) {
				ov = writeMap("车", start, R.drawable.zouxia);
				Rid = R.drawable.zouxia;
			} else if (slope < 90 && slope >= 45) {
				ov = writeMap("车", start, R.drawable.xiazou);
				Rid = R.drawable.xiazou;
			} else if (slope < 0 && slope >= -45) {
				ov = writeMap("车", start, R.drawable.zoushang);
				Rid = R.drawable.zoushang;
			} else {
				ov = writeMap("车", start, R.drawable.shangzou);
				Rid = R.drawable.shangzou;
			}
		}
		// Kept so the next step can remove this partial line.
		xian = mBaiduMap.addOverlay(option);
	}


	private void setProgss(int pgs) {
		pb.setProgress(pgs);
	}



	/*******************************************************************************************************************
	 * 移动轨迹相关
	 */

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each ROUTE message updates progress, stops at the end, or draws the step and
			// schedules the next one.
			if (msg.what == ROUTE) {
				// 设置进度条
				mHandler.sendEmptyMessage(PROGRESS);
				// 一次查找结束
				if (routeIndex == allgjlist.size() - 2) {
					//地图添加坐标
					writeMap(data, R.drawable.fangzi);
					// Reached when routeIndex equals size-2; e.g. with 5 points playback stops at
					// index 3, resets to 0, restores the play icon and redraws the full route.
					routeFlag = false;
					playIv.setImageResource(R.drawable.play);
					routeIndex = 0;
					if (routeMarker != null) {
						routeMarker.remove();
						routeMarker = null;
					}
					addRouteLine(routeList);
					setstartAndEnd();
					return;
				}
				// Index 0 draws nothing. Otherwise the previous step's marker and line are
				// removed, or the fixed markers are drawn when no step has been drawn yet.
				if (routeIndex != 0) {
					if (ov != null) {
						ov.remove();
						xian.remove();
					} else {
						//地图添加坐标
						writeMap(data, R.drawable.fangzi);
						//标注坐标1
						writeMap("起点", allgjlist.get(0), R.drawable.start);
						//标注坐标
						writeMap("终点", allgjlist.get(allgjlist.size() - 1), R.drawable.end);
					}
					huaxian();
				}
				// 查询下一个路线点
				if (routeMarker == null) {
					MarkerOptions options = new MarkerOptions()
							// 地理坐标
							.position(routeList.get(routeIndex++))
							// 是否平贴地图
							.perspective(false)
							// 设置覆盖物图片的锚点，相对于图片的左上角，比例取值0~1
							.anchor(0.5f, 0.5f)
							// 设置覆盖物的显示顺序
							.zIndex(10);
				} else {
					// Both branches advance routeIndex after reading it, so the next message
					// handles the following point.
					routeMarker.setPosition(routeList.get(routeIndex++));
				}
				// 设置查找下一个路线点的时间间隔
				mHandler.sendEmptyMessageDelayed(ROUTE, ROUTETIME);
			}
			if (msg.what == PROGRESS) {
				// Index 0 shows 100 as the finished state; otherwise the value is
				// (index+1)*100/size, e.g. index 4 of 10 points gives 50.
				if (routeIndex == 0) {
					setProgss(100);
				} else {
					setProgss(100 * (routeIndex + 1) / routeList.size());
				}
			}
		}

	};
	/**
	 * The 500 ms default matches the zhong speed button.
	 */
	private int ROUTETIME = 500;
	private static final int PROGRESS = 1234;

	private void addRouteLine(List<LatLng> points) {
		// Clearing the map also drops ov and xian and the order markers, which is why the markers
		// are added again below. The line is capped at the first 10000 points, and both points and
		// allgjlist must be non-empty.
		mBaiduMap.clear();
		if (points.size() > 10000) {

			points = points.subList(0, 10000);
		}
		OverlayOptions option = new PolylineOptions()
				.width(5)   //设置线宽
				.color(0XFF1694FF)   //设置颜色
				.points(points);
		mBaiduMap.addOverlay(option);
		// Centres on the middle point, e.g. index 3 of 7 points.
		moveToLocation(points.get(points.size() / 2), true);
		//标注坐标1
		writeMap("起点", allgjlist.get(0), R.drawable.start);
		//地图添加坐标
		writeMap(data, R.drawable.fangzi);
		//标注坐标
		writeMap("终点", allgjlist.get(allgjlist.size() - 1), R.drawable.end);
	}

	private void moveToLocation(LatLng ll, boolean blnZm) {
		// Sets zoom 14 on the target, then animates the camera to the same point. If blnZm is set
		// and the zoom is still below 12, the orders are redrawn and the timer runs.
		MapStatus ms = new MapStatus.Builder().target(ll).zoom(14).build();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
		MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u2);

		// 判断缩放等级
		if (blnZm) {
			float zoom = mBaiduMap.getMapStatus().zoom;
			if (zoom < 12) {
				//地图添加坐标
				writeMap(data, R.drawable.fangzi);
				mTimer.start();

			}
		}
	}

	/**
	 * One-shot timer with a single 2 s interval: onTick does nothing, and onFinish animates back
	 * to zoom 12 if the map still exists.
	 */
	private CountDownTimer mTimer = new CountDownTimer(2 * 1000, 2 * 1000) {
		public void onTick(long millisUntilFinished) {
		}

		public void onFinish() {
			if (mBaiduMap != null) {
				MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(12);
				mBaiduMap.animateMapStatus(update);
			}
		}

	};


	/**
	 * BD-09 points parallel to allgjlist, index for index; the playback, seek and step code all
	 * index into it.
	 */
	private List<LatLng> routeList = new ArrayList<LatLng>();

	private void parseJson() {
		routeList.clear();
		for (int i = 0; i < allgjlist.size(); i++) {
			Psgl_gjhfData item = allgjlist.get(i);
			double[] ds = MapUtils.wgs2bd(StrUtil.nullToDouble(item.getTrackLat()), StrUtil.nullToDouble(item.getTrackLon()));
			LatLng latLng = new LatLng(ds[0],ds[1]);
			routeList.add(latLng);
		}
		System.out.println("latlng size=" + routeList.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.location_ivPlay:
				if (routeList == null || routeList.size() <= 0) {
					return;
				}
				// Pausing removes pending ROUTE messages but keeps routeIndex, so resuming
				// continues from there. Starting from index 0 clears the map first.
				routeFlag = !routeFlag;
				playIv.setImageResource(routeFlag ? R.drawable.pause : R.drawable.play);
				// 开始绘制路线
				if (routeFlag) {
					// 路线回到最初位置
					if (routeIndex == 0) {
						mBaiduMap.clear();
						routeMarker = null;
					}
					// 查询路线点
					mHandler.sendEmptyMessageDelayed(ROUTE, 0);
				} else {
					// 删除路线查询
					mHandler.removeMessages(ROUTE);
				}
				break;
		}

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!panduanflag) {
			routeIndex = 0;
			mHandler.sendEmptyMessage(PROGRESS);
		}
		if (mHandler != null) {
			// Drops every pending Handler message and the timer before the map view is destroyed,
			// so no callback draws on a destroyed map.
			mHandler.removeCallbacksAndMessages(null);
		}
		mTimer.cancel();
		if (mMapView != null) {
			mMapView.onDestroy();
		}
	}


	@Override
	public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
		// Only drags by the user move playback. Percent maps to index, e.g. 50 with 9 points gives
		// 4.5, truncated to 4; 100 gives 9, which redraws the full route and resets to 0.
		if (!b) {
			return;
		}
		setStartStuts();
		double index = 0;
		index = (i / 100.0) * routeList.size();
		routeIndex = (int) (index);
		if (routeIndex < routeList.size() - 1) {
			huaxian();
		} else {
			addRouteLine(routeList);
			setstartAndEnd();
			routeIndex = 0;
		}
	}

	private void setStartStuts() {
		// At index 0 the whole map is wiped. Otherwise only the last step's overlays are removed,
		// and the fixed markers are re-added. allgjlist must not be empty.
		if (routeIndex == 0) {
			mBaiduMap.clear();
			routeMarker = null;
		}
		if (ov != null && xian != null) {
			ov.remove();
			xian.remove();
		}
		//地图添加坐标
		writeMap(data, R.drawable.fangzi);
		//标注坐标1
		writeMap("起点", allgjlist.get(0), R.drawable.start);
		//标注坐标
		writeMap("终点", allgjlist.get(allgjlist.size() - 1), R.drawable.end);
	}

	/**
	 * Seeking is handled entirely in onProgressChanged, so touch start and stop need no work.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
