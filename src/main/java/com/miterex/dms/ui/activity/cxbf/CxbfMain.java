/*
 * Runs one customer visit as a list of configured steps. It loads or creates the visit record and
 * builds the step list from SfaVisitStepModel, marking a step saved when an SFA_Visit_Task row
 * exists for it. Tapping a step routes it: sign-in and sign-out types check the phone clock
 * against server time, then start a location fix; the location callback measures the distance to
 * the customer and either records the step through qd or shows a map dialog that offers a photo
 * path. Other step types open their own page or activity, and results coming back refresh step
 * state. Finishing (wc) marks SFA_Visit complete, starts an upload and closes the page. The click
 * handler sets select_task and st_time before the location callbacks read them, so a step must be
 * tapped before any fix is processed.
 */
package com.miterex.dms.ui.activity.cxbf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.Bas_CustomerLocation_ByWSID;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.model.SfaVisitPhotoModel;
import com.miterex.dms.model.SfaVisitStepModel;
import com.miterex.dms.model.SyncDown_GetServerTime;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSUpDownTask;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.cxgl.Cx_cxddAct;
import com.miterex.dms.ui.activity.visit.SjddMainAct;
import com.miterex.dms.ui.activity.visit.SjddxqMain;
import com.miterex.dms.ui.activity.visit.WddyyMainAct;
import com.miterex.dms.ui.activity.visit.ZcbfQdMain;
import com.miterex.dms.ui.activity.visit.ZcbfQuestion;
import com.miterex.dms.ui.activity.visit.ZcbfhgMain;
import com.miterex.dms.ui.activity.wlhs.WlhsWllistAct;
import com.miterex.dms.ui.activity.zhifu.LjskAct;
import com.miterex.dms.ui.activity.zhifu.SkwcAct;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.MobileKeyUtil;
import com.miterex.dms.util.ProgressUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.NetTypeUtil2;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 拜访步骤主页
 */
public class CxbfMain extends BaseFragment {
	/**
	 * Map inside the location dialog; saveDataDw assigns it again each time it builds a dialog.
	 */
	private TextureMapView mapView;
	/**
	 * Location helper created in onCreateView whose listener feeds each fix to getCustomerLoca and
	 * then saveDataDw; it is stopped at the end of saveDataDw and in onStop, and dropped in
	 * onDestroy.
	 */
	private BaiduLocationUtil6 util6;
	/** 客户没有坐标时为true，此时不判断定位偏差 */
	private boolean isFirst;
	/**
	 * Smallest MapUtil.jw distance found by getCustomerLoca between the current fix and the
	 * customer's coordinates; saveDataDw compares it with the Deviation and PhotoDeviation
	 * settings, stores it on the visit and passes it to the photo page.
	 */
	private int minDev;
	/**
	 * Inflated once and kept across view recreation; onCreateView detaches it from its old parent
	 * before returning it again.
	 */
	private View root;
	private ListView list;
	private MyAdapter adapter;
	/**
	 * Minimum stay in minutes after sign-in, read from configuration; the string "0" turns the
	 * stay check off in checkVisitTime.
	 */
	private String VisitStayTimes;
	/** 各任务类型对应的图标，下标为任务类型减1 */
	private int[] imgId;
	/**
	 * Rebuilt on every freshTaskState call, so each step's isSave flag always reflects the latest
	 * SFA_Visit_Task rows after a refresh.
	 */
	private SfaVisitStepModel stepModel;
	/** 是否需要显示完成按钮标识 */
	private boolean isXswc = true;
	/** 选择的任务 */
	private SfaVisitStepModel.SfaVisitTask select_task;
	/**
	 * Working copy built in initData from selected fields of custoData, completed by getOtherData
	 * before the step query uses RegionID.
	 */
	private CustomerData customerData;
	/**
	 * Visit record being edited; state 1 marks a finished visit, which hides the finish button and
	 * blocks unsaved steps in the click handler.
	 */
	private SFAVisitDataModel visitData;
	/** 记录签到或签退的开始时间 */
	private String st_time;
	/** 传入的客户数据 */
	private CustomerData custoData;
	/** 拜访ID */
	private String mVisitID;
	/**
	 * Progress shown when the user asks to relocate from the dialog; saveDataDw dismisses it when
	 * the next fix arrives.
	 */
	private ProgressUtil progressUtil;
	/**
	 * Only one location dialog is kept; each new one cancels the previous if it is still showing.
	 */
	private AlertDialog localDialog;
	/**
	 * Sign-out confirmation dialog; it is built on tap but shown only after the server time and
	 * stay checks pass.
	 */
	private AlertDialog existDialog;
	/**
	 * Step configuration id from the arguments; it selects the step list and is stored on newly
	 * created visits.
	 */
	private String stepID;
	/** 获取的系统时间 */
	private String serverTime;
	/** 系统时间结果集 */
	private List<SyncDown_GetServerTime> serverTimeList;
	/** 客户坐标集合 */
	private List<Bas_CustomerLocation_ByWSID> custoLocas;
	/** 百度地图 */
	private BaiduMap baiduMap;

	/**
	 * The page name is the class's full name, set before the fragment is attached.
	 */
	public CxbfMain() {
		setPageName(this.getClass().getName());
	}

	/**
	 * Order of steps matters here: initData must run before freshTaskState because the refresh
	 * reads visitData and customerData, and the list adapter must be set before freshTaskState
	 * because the refresh calls notifyDataSetChanged through list.getAdapter().
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Reusing root keeps the inflated view; a view that still has a parent cannot be added
		// again, so it is removed from the old container first.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.zcbf_main, null);
		} else {
			ViewGroup vg = (ViewGroup) root.getParent();
			if (vg != null) {
				vg.removeView(root);
			}
		}
		// An empty click listener makes root clickable, so touches on empty areas are consumed
		// here instead of reaching views underneath the fragment.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		setBtnBack(root);
		// 获取数据
		custoData = (CustomerData) getArguments().getSerializable("CustoData");
		mVisitID = getArguments().getString("VisitID");
		initData();
		// Icon per task type, indexed by TaskType - 1; its 19 entries cover types 1 to 19, e.g.
		// type 6 uses the same icon as type 1 and type 15 the same as type 5.
		imgId = new int[]{R.drawable.qiandao2,
				R.drawable.wenjuan,
				R.drawable.xiadingdan, R.drawable.huigu, R.drawable.qianchu2,
				R.drawable.qiandao2,
				R.drawable.wenjuan,
				R.drawable.huigu,
				R.drawable.huigu,
				R.drawable.huigu,
				R.drawable.huigu,
				R.drawable.huigu,
				R.drawable.huigu,
				R.drawable.huigu,
				R.drawable.qianchu2,
				R.drawable.huigu,
				R.drawable.huigu,
				R.drawable.huigu,
				R.drawable.huigu
		};
		// 停留时间
		VisitStayTimes = ConfigData.getConfigValue("VisitStayTimes");
		((TextView) root.findViewById(R.id.txtTop)).setText(R.string.bfbz);
		TextView txtTop2 = (TextView) root.findViewById(R.id.txtTop2);
		// The second title text acts as the finish button; freshTaskState decides whether it is
		// visible.
		txtTop2.setTextColor(0xffffffff);
		txtTop2.setText(R.string.wc);
		txtTop2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing is allowed only when every required step is saved; e.g. steps
				// [required sign-in saved, required order unsaved] stop at the order step and show
				// a toast instead.
				boolean isSuccess = true;
				for (int i = 0; i < stepModel.steps.size(); i++) {
					SfaVisitStepModel.SfaVisitTask task = stepModel.steps.get(i);
					if (!task.isSave && task.IsRequired) {
						isSuccess = false;
						break;
					}
				}
				if (isSuccess) {
					wc();
					// wc also closes the page; hiding the button first prevents a second tap from
					// finishing twice while the page closes.
					v.setVisibility(View.GONE);
				} else {
					DialogUtil.showToast(getString(R.string.ts_zcbf_wcgz));
				}
			}
		});
		// 初始化控件
		initView();
		// 填充数据
		list = (ListView) root.findViewById(R.id.list);
		adapter = new MyAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(listener);
		Utils.openGPS(manageActivity, getActivity());
		// Both the normal and the timed callback handle a fix the same way: getCustomerLoca must
		// run first because saveDataDw reads minDev and isFirst that it sets.
		BaiduLocationUtil6.ListenCallBack listen = new BaiduLocationUtil6.ListenCallBack() {
			@Override
			public void callBackOk(BaiduLocationUtil6 baiduLocationUtil6,
								   BDLocation location) {
				getCustomerLoca(customerData.CustomerID, location);
				saveDataDw(location);
				super.callBackOk(baiduLocationUtil6, location);
			}

			@Override
			public void callBackTimeOk(BaiduLocationUtil6 baiduLocationUtil6,
									   BDLocation location) {
				getCustomerLoca(customerData.CustomerID, location);
				saveDataDw(location);
				super.callBackTimeOk(baiduLocationUtil6, location);
			}
		};
		// Creating the helper does not request a fix; location only starts from the click handler,
		// a dialog refresh or the sign-out confirmation.
		util6 = new BaiduLocationUtil6(getActivity(), listen);
		// Sets the initial saved flags, the finish button visibility and the list contents.
		freshTaskState();
		return root;
	}

	/**
	 * Copies the passed-in customer, loads or creates the visit, builds the step list and decides
	 * isXswc, the flag for showing the finish button.
	 */
	private void initData() {
		String CustomerID = custoData.CustomerID;
		// 客户数据
		customerData = new CustomerData();
		customerData.CustomerID = custoData.CustomerID;
		customerData.Latitude = custoData.Latitude;
		customerData.Longitude = custoData.Longitude;
		customerData.Name = custoData.Name;
		customerData.CustTypeID = custoData.CustTypeID;
		// Read here as well as in freshTaskState's caller chain, since the step query below needs
		// it immediately.
		stepID = getArguments().getString("StepID");
		// 数据
		if (mVisitID != null && mVisitID.length() != 0) {
			// 根据拜访ID获取
			visitData = SFAVisitDataModel.getDataByVisitID(mVisitID, false);
		} else {
			// 新拜访，拜访类型设为1
			visitData = SFAVisitDataModel.getData(CustomerID, false);
			visitData.VisitType = 1;
			visitData.M1UserID = "";
			visitData.VisitMode = 1;
		}
		// customerData was just created above, so this branch always runs; getOtherData is called
		// before RegionID is read in the step query.
		if (customerData != null) {
			customerData.getOtherData();
			stepModel = SfaVisitStepModel.getData(customerData.CustTypeID,
					customerData.RegionID, visitData.VisitType,
					visitData.VisitID,
					stepID);
		}
		// 按顺序执行或含有签出任务时不显示完成按钮
		isXswc = true;
		// The finish button is hidden when steps must run in order or any step has TaskType 5; in
		// those cases finishing happens through the last step or the sign-out step instead. The
		// early return stops the loop once the flag is false.
		if (stepModel != null) {
			if (stepModel.MustSequence) {
				isXswc = false;
				return;
			} else {
				for (int i = 0; i < stepModel.steps.size(); i++) {
					SfaVisitStepModel.SfaVisitTask task = stepModel.steps.get(i);
					if (task.TaskType == 5) {
						isXswc = false;
						return;
					}
				}
			}

		}
	}

	/**
	 * Marks the visit finished in memory and in SFA_Visit, refreshes the steps, shows a success
	 * toast, starts a background upload and closes the page with result code 99.
	 */
	private void wc() {
		// 保存数据
		visitData.state = 1;
		// Besides state, the update resets upload_status to '0' and sets IsComplete to '1' for
		// this VisitID only.
		String sql = "update SFA_Visit set state='"
				+ 1
				+ "' , upload_status='0' , IsComplete='1' where VisitID=?";
		TrSetData.getDbUser().execSQL(sql, new String[]{visitData.VisitID});
		freshTaskState();
		// When finishing from the title button with no step tapped, only the success text is shown
		// without a step name.
		DialogUtil.showToast((select_task != null ? select_task.TaskName : "") + manageActivity.getString(R.string.cg));
		// 上传数据
        DMSUpDownTask.create(manageActivity).setWait(false).setCallback(new DMSUpDownTask.Callback() {

            @Override
            public void doInBackground(DataResult result) {
            }

            @Override
            public void processing(DataResult result) {

            }
        }).execute("");
		// Result code 99 is how the caller learns the visit was finished.
		finishFragmentWhitReslut(99, null);
	}

	/**
	 * Reloads the step list and, for a visit that has a VisitID, sets each step's isSave from
	 * whether an SFA_Visit_Task row exists for VisitID and TaskID; it then updates the finish
	 * button and redraws the list.
	 */
	private void freshTaskState() {
		stepModel = SfaVisitStepModel.getData(customerData.CustTypeID,
				customerData.RegionID, visitData.VisitType,
				visitData.VisitID,stepID);
		// A new visit without a VisitID has no task rows yet, so its steps are left as getData
		// returned them.
		if (visitData.VisitID != null && visitData.VisitID.length() > 0) {
			if (stepModel != null) {
				DBUtil db = TrSetData.getDbUser();
				for (int i = 0; i < stepModel.steps.size(); i++) {
					SfaVisitStepModel.SfaVisitTask task = stepModel.steps.get(i);
					// Reset first so a step whose query returns no cursor counts as unsaved.
					task.isSave = false;
					// 查询表
					String sql = "select count(*) as num from SFA_Visit_Task where VisitID=? and TaskID=?";
					Cursor cursor = db.getRawSql(sql, new String[]{visitData.VisitID, task.TaskID});
					if (cursor != null) {
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							task.isSave = cursor.getInt(cursor
									.getColumnIndex("num")) != 0;// 判断是否有记录，确定拜访明细是否已经保存
						}
						cursor.close();
					}
				}
			}
		}
		// 是否需要完成按钮
		TextView txtTop2 = (TextView) root.findViewById(R.id.txtTop2);
		// The finish button is shown only when isXswc allows it and the visit is not already
		// finished.
		if (isXswc && visitData.state != 1) {
			txtTop2.setVisibility(View.VISIBLE);
		} else {
			txtTop2.setVisibility(View.GONE);
		}
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
	}

	// 签到后是否已达到最短停留时间
	private boolean checkVisitTime(String vid, Date d) {
		// Returns whether the minimum stay since sign-in has passed at time d: the visit's
		// VisitTime is read, and with no sign-in time or VisitStayTimes "0" the answer is true;
		// otherwise d must be later than VisitTime plus the stay in minutes. Example: VisitTime
		// 10:00:00 with stay "15" is true only after 10:15:00.
		Cursor cursor = TrSetData.getDbUser().getRawSql("select * from SFA_Visit where VisitID=?", new String[]{vid});
		String vt = "";
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				vt = cursor.getString(cursor.getColumnIndex("VisitTime"));
			}
			cursor.close();
		}
		if (vt != null && vt.length() > 0) {
			if ("0".equals(VisitStayTimes)) {
				return true;
			}
			// Minutes are turned into milliseconds by * 60 * 1000 before being added to the parsed
			// sign-in time.
			return d.getTime() > DateUtil.getDate(vt, "yyyy-MM-dd HH:mm:ss").getTime() + StrUtil.nullToInt(VisitStayTimes) * 60 * 1000;
		}
		return true;
	}

	/**
	 * Sets minDev to the smaller of the distance from the fix to the customer's main coordinates
	 * and the smallest distance to any row in Bas_CustomerLocation_ByWSID for this customer.
	 * Example: main point 800 and extra rows 300 and 1200 give minDev 300.
	 */
	private void getCustomerLoca(String CustomerID, BDLocation location) {
		// 获取客户坐标
		int dev = MapUtil.jw(customerData.Latitude,customerData.Longitude, location.getLatitude(),location.getLongitude());
		Cursor cursor = TrSetData.getDbUser().getRawSql("select * from Bas_CustomerLocation_ByWSID where customerid=?", new String[]{CustomerID});
		custoLocas = Bas_CustomerLocation_ByWSID.getListData(cursor);
		if (custoLocas != null && custoLocas.size()>0) {
			// Seeded with the first row's distance; the loop then checks every row, including the
			// first, and keeps the minimum.
			int tempDev = MapUtil.jw(custoLocas.get(0).getLatitude(), custoLocas.get(0).getLongitude(), location.getLatitude(),location.getLongitude());
			for (int i=0 ; i<custoLocas.size() ; i++){
				double lat = custoLocas.get(i).getLatitude() ;
				double lon = custoLocas.get(i).getLongitude() ;
				int dlol = MapUtil.jw(lat, lon, location.getLatitude(),location.getLongitude());
				if(tempDev > dlol){
					tempDev = dlol ;
				}
			}
			if(dev > tempDev){
				minDev = tempDev;
			}else{
				minDev = dev;
			}
		} else {
			// With no extra locations and a zero main latitude or longitude the customer has no
			// usable coordinates, so isFirst makes saveDataDw skip the deviation check.
			if (customerData.Latitude == 0 || customerData.Longitude == 0) {
				isFirst = true;
			}
			minDev = dev;
		}
	}

	/**
	 * Handles one location result for the selected step: it classifies the fix, writes sign-in or
	 * sign-out location fields onto visitData, then either records the step directly with qd or
	 * shows the map dialog, and finally stops location.
	 */
	private void saveDataDw(BDLocation location) {
		if (progressUtil != null) {
			progressUtil.dismiss();
		}
		double lat = location.getLatitude();
		double lon = location.getLongitude();
		int lonstats = 0;
		// Status codes stored as text in InLocationStatus or OutLocationStatus: 1 means within the
		// allowed deviation, 2 beyond it, 3 a fix with a zero latitude or longitude.
		final int LONSTATS_IN_NOPHOTO = 1;
		final int LONSTATS_OUT_PHOTO = 2;
		final int LONSTATS_NULL = 3;
		Log.i("ok", "minDev:" + minDev);
		// For a customer without coordinates the fix is always treated as in range, even a zero
		// fix, because there is nothing to compare against.
		if (!isFirst) {
			if (lat == 0 || lon == 0) {
				lonstats = LONSTATS_NULL;
			} else {
				// A Deviation of 0 disables the range check. Example: Deviation 500 gives status 2
				// for minDev 650 and status 1 for minDev 400.
				int standDev = StrUtil.StringToInt(ConfigData.getConfigValue("Deviation"));
				if (minDev > standDev && standDev != 0) {
					lonstats = LONSTATS_OUT_PHOTO;
				} else {
					lonstats = LONSTATS_IN_NOPHOTO;
				}
			}
		} else {
			lonstats = LONSTATS_IN_NOPHOTO;
		}
		// 61为GPS定位结果
		if (select_task.TaskType == 1 || select_task.TaskType == 6) {
			visitData.state = 0;
			visitData.VisitTime = st_time;
			visitData.InLon = lon + "";
			visitData.InLat = lat + "";
			visitData.InDeviation = minDev + "";
			visitData.InLocType = (location.getLocType() == 61 ? 2 : 1) + "";
			visitData.InNetType = NetTypeUtil2.create(manageActivity).getNetworkType();
			visitData.InLocationStatus = lonstats + "";
		} else {
			visitData.state = 0;
			visitData.LeaveTime = st_time;
			visitData.OutLat = lat + "";
			visitData.OutLon = lon + "";
			visitData.OutDeviation = minDev + "";
			visitData.OutLocType = (location.getLocType() == 61 ? 2 : 1) + "";
			visitData.OutNetType = NetTypeUtil2.create(manageActivity).getNetworkType();
			visitData.OutLocationStatus = lonstats + "";
		}
		// 偏差超过拍照范围时弹出定位异常窗口
		// 必须拍照时只能拍照，不能直接签到
		String MustTakePhoto = ConfigData.getConfigValue("MustTakePhoto");
		// Only the exact string "1" forces a photo; any other value, including a missing setting,
		// allows direct sign-in from the dialog.
		final boolean MustTakePhoto_ = Boolean.valueOf(("1".equals(MustTakePhoto) ? true : false));// 1绝对必须照片
		// Even an in-range fix is compared with PhotoDeviation. Example: Deviation 500,
		// PhotoDeviation 200 and minDev 300 give status 1, but 300 > 200 still opens the dialog.
		if (lonstats == LONSTATS_IN_NOPHOTO) {//地点正常
			// PhotoDeviation is compared with minDev independently of Deviation; a value of 0
			// makes any positive distance open the dialog.
			int PDev = StrUtil.StringToInt(ConfigData.getConfigValue("PhotoDeviation"));
			if (minDev > PDev){
				// 必须拍照，从ConfigData获取的值是字符串1不是整数1
				if (MustTakePhoto_) {
					// Forced-photo dialog: it shows the fix and customer on a map with the address
					// and distance, and offers relocate, cancel and photo but no direct sign-in.
					// The same layout is built in every branch below, differing in buttons and
					// texts.
					AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
					View localView = View.inflate(manageActivity,
							R.layout.dialog_locate_abnormal, null);
					builder.setView(localView);
					builder.setCancelable(true);
					// Cancelling the old dialog before replacing the reference keeps at most one
					// location dialog on screen.
					if (localDialog != null && localDialog.isShowing()) {
						localDialog.cancel();
					}
					localDialog = builder.create();
					// For a step already saved the dialog is built but not shown, so the map setup
					// below still runs without user effect.
					if (!select_task.isSave) {// 如果步骤是未保存状态，将弹窗显示出来
						localDialog.show();
					}
					mapView = (TextureMapView) localView.findViewById(R.id.map);
					// The map view's second child is hidden when it is an image or a zoom control.
					View child = mapView.getChildAt(1);
					if (child != null
							&& (child instanceof ImageView || child instanceof ZoomControls)) {
						child.setVisibility(View.INVISIBLE);
					}
					baiduMap = mapView.getMap();
					// The location marker uses the fix's radius as accuracy and a fixed direction
					// of 100.
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(location.getRadius()).direction(100)
							.latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();
					baiduMap.setMyLocationEnabled(true);
					baiduMap.setMyLocationData(locData);
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					// Centers the map on the fix at zoom 18.
					MapStatus.Builder builder1 = new MapStatus.Builder();
					builder1.target(ll).zoom(18.0f);
					baiduMap.animateMapStatus(MapStatusUpdateFactory
							.newMapStatus(builder1.build()));
					// The customer marker is drawn only for nonzero main coordinates; the extra
					// locations used for minDev are not drawn.
					if (customerData != null
							&& customerData.getLatitude() != 0
							&& customerData.getLongitude() != 0) {
						LatLng llc = new LatLng(customerData.getLatitude(),
								customerData.getLongitude());
						// 标注客户点坐标
						BitmapDescriptor cusBitmap = BitmapDescriptorFactory
								.fromBitmap(((BitmapDrawable) manageActivity.getSkinDrawable(R.drawable.icon_cust_position)).getBitmap());
						// 客户点标注
						MarkerOptions cusOo = new MarkerOptions()
								.position(llc).icon(cusBitmap).draggable(false);
						baiduMap.addOverlay(cusOo);// 客户点
					}
					TextView tvAddress = (TextView) localView
							.findViewById(R.id.tvAddress);
					// The address comes from the location helper and is shown as an empty string
					// when it is null.
					tvAddress.setText(StrUtil.nullToStr(util6.getAddrStr()));
					TextView tvDistance = (TextView) localView
							.findViewById(R.id.tvDistance);
					tvDistance.setText(manageActivity.getResources().getString(R.string.ts_more_distance) + MapUtil.getJlStr(minDev));
					ImageView ivFresh = (ImageView) localView.findViewById(R.id.ivFresh);
					// Relocate cancels the dialog, shows progress and restarts location with
					// address lookup; the next fix runs getCustomerLoca and saveDataDw again,
					// which dismisses the progress and may build a new dialog.
					ivFresh.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							localDialog.cancel();
							progressUtil = ProgressUtil.create(manageActivity);
							progressUtil.setText(getResources().getString(R.string.ts_dwz));
							progressUtil.show();
							util6.setWaitAddr(true);
							util6.startLocation();
						}
					});
					TextView tvInfo = (TextView) localView.findViewById(R.id.tvInfo);
					tvInfo.setText(manageActivity.getResources().getString(R.string.must_photo5));
					TextView btnCancel = (TextView) localView.findViewById(R.id.btnCancel);
					btnCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							localDialog.cancel();
						}
					});
					TextView btnPhoto = (TextView) localView.findViewById(R.id.btnPhoto);
					// The photo path opens ZcbfQdMain with request code 1; onActivityResult then
					// saves the photo and calls qd, so the step is recorded after the photo.
					btnPhoto.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							localDialog.cancel();
							Photo(minDev);
						}
					});
					// With a forced photo the direct sign-in button and its divider are removed,
					// leaving the photo as the only way to save the step.
					TextView btnQd = (TextView) localView.findViewById(R.id.btnQd);
					btnQd.setVisibility(View.GONE);
					View line2 = localView.findViewById(R.id.line_2);
					line2.setVisibility(View.GONE);
				} else {//不强制拍照，可选择拍照或直接签到
					// Optional-photo variant of the same dialog: the direct sign-in button stays
					// visible next to the photo button.
					AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
					View localView = View.inflate(manageActivity,
							R.layout.dialog_locate_abnormal, null);
					builder.setView(localView);
					builder.setCancelable(true);
					if (localDialog != null && localDialog.isShowing()) {
						localDialog.cancel();
					}
					localDialog = builder.create();
					if (!select_task.isSave) {// 如果步骤是未保存状态，将弹窗显示出来
						localDialog.show();
					}
					mapView = (TextureMapView) localView.findViewById(R.id.map);
					View child = mapView.getChildAt(1);
					if (child != null
							&& (child instanceof ImageView || child instanceof ZoomControls)) {
						child.setVisibility(View.INVISIBLE);
					}
					baiduMap = mapView.getMap();
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(location.getRadius()).direction(100)
							.latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();
					baiduMap.setMyLocationEnabled(true);
					baiduMap.setMyLocationData(locData);
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatus.Builder builder1 = new MapStatus.Builder();
					builder1.target(ll).zoom(18.0f);
					baiduMap.animateMapStatus(MapStatusUpdateFactory
							.newMapStatus(builder1.build()));
					if (customerData != null
							&& customerData.getLatitude() != 0
							&& customerData.getLongitude() != 0) {
						LatLng llc = new LatLng(customerData.getLatitude(),
								customerData.getLongitude());
						// 标注客户点坐标
						BitmapDescriptor cusBitmap = BitmapDescriptorFactory
								.fromBitmap(((BitmapDrawable) manageActivity.getSkinDrawable(R.drawable.icon_cust_position)).getBitmap());
						// 客户点标注
						MarkerOptions cusOo = new MarkerOptions()
								.position(llc).icon(cusBitmap).draggable(false);
						baiduMap.addOverlay(cusOo);// 客户点
					}
					TextView tvAddress = (TextView) localView
							.findViewById(R.id.tvAddress);
					tvAddress.setText(StrUtil.nullToStr(util6.getAddrStr()));
					TextView tvDistance = (TextView) localView
							.findViewById(R.id.tvDistance);
					tvDistance.setText(manageActivity.getResources().getString(R.string.ts_more_distance)
							+ MapUtil.getJlStr(minDev));
					ImageView ivFresh = (ImageView) localView.findViewById(R.id.ivFresh);
					ivFresh.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							localDialog.cancel();
							progressUtil = ProgressUtil.create(manageActivity);
							progressUtil.setText(getResources().getString(R.string.ts_dwz));
							progressUtil.show();
							util6.setWaitAddr(true);
							util6.startLocation();
						}
					});
					TextView tvInfo = (TextView) localView.findViewById(R.id.tvInfo);
					tvInfo.setText(manageActivity.getResources().getString(R.string.must_photo5));
					TextView btnCancel = (TextView) localView.findViewById(R.id.btnCancel);
					btnCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							localDialog.cancel();
						}
					});
					TextView btnPhoto = (TextView) localView.findViewById(R.id.btnPhoto);
					btnPhoto.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							localDialog.cancel();
							Photo(minDev);
						}
					});
					TextView btnQd = (TextView) localView.findViewById(R.id.btnQd);
					btnQd.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							localDialog.cancel();
							// Rechecked at click time so a step saved meanwhile is not recorded
							// twice.
							if (!select_task.isSave)
								qd();
						}
					});
				}
			} else if (!select_task.isSave) {
				//地点正常，不用拍照，进行签到动作
				qd();
			}
		} else if (lonstats == LONSTATS_OUT_PHOTO) {// 定位偏差超出范围
			// Out-of-range fixes use the same PhotoDeviation rule. Example: Deviation 500,
			// PhotoDeviation 1000 and minDev 700 give status 2 but still go straight to qd.
			int PDev = StrUtil.StringToInt(ConfigData.getConfigValue("PhotoDeviation"));
			if (minDev > PDev) {
				if (MustTakePhoto_) {
					// Same forced-photo dialog as for an in-range fix, without direct sign-in.
					AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
					View localView = View.inflate(manageActivity,
							R.layout.dialog_locate_abnormal, null);
					builder.setView(localView);
					builder.setCancelable(true);
					if (localDialog != null && localDialog.isShowing()) {
						localDialog.cancel();
					}
					localDialog = builder.create();
					if (!select_task.isSave) {// 如果步骤是未保存状态，将弹窗显示出来
						localDialog.show();
					}
					mapView = (TextureMapView) localView.findViewById(R.id.map);
					View child = mapView.getChildAt(1);
					if (child != null
							&& (child instanceof ImageView || child instanceof ZoomControls)) {
						child.setVisibility(View.INVISIBLE);
					}
					baiduMap = mapView.getMap();
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(location.getRadius()).direction(100)
							.latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();
					baiduMap.setMyLocationEnabled(true);
					baiduMap.setMyLocationData(locData);
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatus.Builder builder1 = new MapStatus.Builder();
					builder1.target(ll).zoom(18.0f);
					baiduMap.animateMapStatus(MapStatusUpdateFactory
							.newMapStatus(builder1.build()));
					if (customerData != null
							&& customerData.getLatitude() != 0
							&& customerData.getLongitude() != 0) {
						LatLng llc = new LatLng(customerData.getLatitude(),
								customerData.getLongitude());
						// 标注客户点坐标
						BitmapDescriptor cusBitmap = BitmapDescriptorFactory
								.fromBitmap(((BitmapDrawable) manageActivity.getSkinDrawable(R.drawable.icon_cust_position)).getBitmap());
						// 客户点标注
						MarkerOptions cusOo = new MarkerOptions()
								.position(llc).icon(cusBitmap).draggable(false);
						baiduMap.addOverlay(cusOo);// 客户点
					}
					TextView tvAddress = (TextView) localView
							.findViewById(R.id.tvAddress);
					tvAddress.setText(StrUtil.nullToStr(util6.getAddrStr()));
					TextView tvDistance = (TextView) localView
							.findViewById(R.id.tvDistance);
					tvDistance.setText(manageActivity.getResources().getString(R.string.ts_more_distance)
							+ MapUtil.getJlStr(minDev));
					ImageView ivFresh = (ImageView) localView.findViewById(R.id.ivFresh);
					ivFresh.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							localDialog.cancel();
							progressUtil = ProgressUtil.create(manageActivity);
							progressUtil.setText(getResources().getString(R.string.ts_dwz));
							progressUtil.show();
							util6.setWaitAddr(true);
							util6.startLocation();
						}
					});
					TextView tvInfo = (TextView) localView.findViewById(R.id.tvInfo);
					tvInfo.setText(manageActivity.getResources().getString(R.string.must_photo5));
					TextView btnCancel = (TextView) localView.findViewById(R.id.btnCancel);
					btnCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							localDialog.cancel();
						}
					});
					TextView btnPhoto = (TextView) localView.findViewById(R.id.btnPhoto);
					btnPhoto.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							localDialog.cancel();
							Photo(minDev);
						}
					});
					TextView btnQd = (TextView) localView.findViewById(R.id.btnQd);
					btnQd.setVisibility(View.GONE);
					View line2 = localView.findViewById(R.id.line_2);
					line2.setVisibility(View.GONE);
				} else {
					// Same optional-photo dialog as for an in-range fix, with direct sign-in
					// available.
					AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
					View localView = View.inflate(manageActivity,
							R.layout.dialog_locate_abnormal, null);
					builder.setView(localView);
					builder.setCancelable(true);
					if (localDialog != null && localDialog.isShowing()) {
						localDialog.cancel();
					}
					localDialog = builder.create();
					if (!select_task.isSave) {// 如果步骤是未保存状态，将弹窗显示出来
						localDialog.show();
					}
					mapView = (TextureMapView) localView.findViewById(R.id.map);
					View child = mapView.getChildAt(1);
					if (child != null
							&& (child instanceof ImageView || child instanceof ZoomControls)) {
						child.setVisibility(View.INVISIBLE);
					}
					baiduMap = mapView.getMap();
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(location.getRadius()).direction(100)
							.latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();
					baiduMap.setMyLocationEnabled(true);
					baiduMap.setMyLocationData(locData);
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatus.Builder builder1 = new MapStatus.Builder();
					builder1.target(ll).zoom(18.0f);
					baiduMap.animateMapStatus(MapStatusUpdateFactory
							.newMapStatus(builder1.build()));
					if (customerData != null
							&& customerData.getLatitude() != 0
							&& customerData.getLongitude() != 0) {
						LatLng llc = new LatLng(customerData.getLatitude(),
								customerData.getLongitude());
						// 标注客户点坐标
						BitmapDescriptor cusBitmap = BitmapDescriptorFactory
								.fromBitmap(((BitmapDrawable) manageActivity.getSkinDrawable(R.drawable.icon_cust_position)).getBitmap());
						// 客户点标注
						MarkerOptions cusOo = new MarkerOptions()
								.position(llc).icon(cusBitmap).draggable(false);
						baiduMap.addOverlay(cusOo);// 客户点
					}
					TextView tvAddress = (TextView) localView
							.findViewById(R.id.tvAddress);
					tvAddress.setText(StrUtil.nullToStr(util6.getAddrStr()));
					TextView tvDistance = (TextView) localView
							.findViewById(R.id.tvDistance);
					tvDistance.setText(manageActivity.getResources().getString(R.string.ts_more_distance)
							+ MapUtil.getJlStr(minDev));
					ImageView ivFresh = (ImageView) localView.findViewById(R.id.ivFresh);
					ivFresh.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							localDialog.cancel();
							progressUtil = ProgressUtil.create(manageActivity);
							progressUtil.setText(getResources().getString(R.string.ts_dwz));
							progressUtil.show();
							util6.setWaitAddr(true);
							util6.startLocation();
						}
					});
					TextView tvInfo = (TextView) localView.findViewById(R.id.tvInfo);
					tvInfo.setText(manageActivity.getResources().getString(R.string.must_photo5));
					TextView btnCancel = (TextView) localView.findViewById(R.id.btnCancel);
					btnCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							localDialog.cancel();
						}
					});
					TextView btnPhoto = (TextView) localView.findViewById(R.id.btnPhoto);
					btnPhoto.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							localDialog.cancel();
							Photo(minDev);
						}
					});
					TextView btnQd = (TextView) localView.findViewById(R.id.btnQd);
					btnQd.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							localDialog.cancel();
							if (!select_task.isSave)
								qd();
						}
					});
				}
			} else if (!select_task.isSave) {
				qd();
			}
		} else if (lonstats == LONSTATS_NULL) { // 定位失败
			// A zero fix skips the PhotoDeviation comparison, so the dialog always appears; the
			// forced variant hides the distance and shows the must_photo text.
			if (MustTakePhoto_) {
				AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
				View localView = View.inflate(manageActivity,
						R.layout.dialog_locate_abnormal, null);
				builder.setView(localView);
				builder.setCancelable(true);
				if (localDialog != null && localDialog.isShowing()) {
					localDialog.cancel();
				}
				localDialog = builder.create();
				if (!select_task.isSave) {// 如果步骤是未保存状态，将弹窗显示出来
					localDialog.show();
				}
				mapView = (TextureMapView) localView.findViewById(R.id.map);
				View child = mapView.getChildAt(1);
				if (child != null
						&& (child instanceof ImageView || child instanceof ZoomControls)) {
					child.setVisibility(View.INVISIBLE);
				}
				baiduMap = mapView.getMap();
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius()).direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				baiduMap.setMyLocationEnabled(true);
				baiduMap.setMyLocationData(locData);
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus.Builder builder1 = new MapStatus.Builder();
				builder1.target(ll).zoom(18.0f);
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder1.build()));
				if (customerData != null
						&& customerData.getLatitude() != 0
						&& customerData.getLongitude() != 0) {
					LatLng llc = new LatLng(customerData.getLatitude(),
							customerData.getLongitude());
					// 标注客户点坐标
					BitmapDescriptor cusBitmap = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) manageActivity.getSkinDrawable(R.drawable.icon_cust_position)).getBitmap());
					// 客户点标注
					MarkerOptions cusOo = new MarkerOptions().position(llc).icon(cusBitmap).draggable(false);
					baiduMap.addOverlay(cusOo);// 客户点
				}
				TextView tvAddress = (TextView) localView.findViewById(R.id.tvAddress);
				tvAddress.setText(StrUtil.nullToStr(util6.getAddrStr()));
				TextView tvDistance = (TextView) localView.findViewById(R.id.tvDistance);
				// No distance is shown for a failed fix in the forced variant.
				tvDistance.setVisibility(View.GONE);
				ImageView ivFresh = (ImageView) localView.findViewById(R.id.ivFresh);
				ivFresh.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						localDialog.cancel();
						progressUtil = ProgressUtil.create(manageActivity);
						progressUtil.setText(getResources().getString(R.string.ts_dwz));
						progressUtil.show();
						util6.setWaitAddr(true);
						util6.startLocation();
					}
				});
				TextView tvInfo = (TextView) localView.findViewById(R.id.tvInfo);
				tvInfo.setText(manageActivity.getResources().getString(R.string.must_photo));
				TextView btnCancel = (TextView) localView.findViewById(R.id.btnCancel);
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						localDialog.cancel();
					}
				});
				TextView btnPhoto = (TextView) localView.findViewById(R.id.btnPhoto);
				btnPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						localDialog.cancel();
						Photo(minDev);
					}
				});
				TextView btnQd = (TextView) localView.findViewById(R.id.btnQd);
				btnQd.setVisibility(View.GONE);
				View line2 = localView.findViewById(R.id.line_2);
				line2.setVisibility(View.GONE);
			} else {
				// Optional variant for a failed fix: the distance line stays visible but the info
				// block is hidden, and direct sign-in remains possible.
				AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
				View localView = View.inflate(manageActivity,
						R.layout.dialog_locate_abnormal, null);
				builder.setView(localView);
				builder.setCancelable(true);
				if (localDialog != null && localDialog.isShowing()) {
					localDialog.cancel();
				}
				localDialog = builder.create();
				if (!select_task.isSave) {// 如果步骤是未保存状态，将弹窗显示出来
					localDialog.show();
				}
				mapView = (TextureMapView) localView.findViewById(R.id.map);
				View child = mapView.getChildAt(1);
				if (child != null
						&& (child instanceof ImageView || child instanceof ZoomControls)) {
					child.setVisibility(View.INVISIBLE);
				}
				baiduMap = mapView.getMap();
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius()).direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				baiduMap.setMyLocationEnabled(true);
				baiduMap.setMyLocationData(locData);
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus.Builder builder1 = new MapStatus.Builder();
				builder1.target(ll).zoom(18.0f);
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder1.build()));
				if (customerData != null
						&& customerData.getLatitude() != 0
						&& customerData.getLongitude() != 0) {
					LatLng llc = new LatLng(customerData.getLatitude(),
							customerData.getLongitude());
					// 标注客户点坐标
					BitmapDescriptor cusBitmap = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) manageActivity.getSkinDrawable(R.drawable.icon_cust_position)).getBitmap());
					// 客户点标注
					MarkerOptions cusOo = new MarkerOptions().position(llc).icon(cusBitmap).draggable(false);
					baiduMap.addOverlay(cusOo);// 客户点
				}
				TextView tvAddress = (TextView) localView.findViewById(R.id.tvAddress);
				tvAddress.setText(StrUtil.nullToStr(util6.getAddrStr()));
				TextView tvDistance = (TextView) localView.findViewById(R.id.tvDistance);
				tvDistance.setText(manageActivity.getResources().getString(R.string.ts_more_distance)
						+ MapUtil.getJlStr(minDev));
				ImageView ivFresh = (ImageView) localView.findViewById(R.id.ivFresh);
				ivFresh.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						localDialog.cancel();
						progressUtil = ProgressUtil.create(manageActivity);
						progressUtil.setText(getResources().getString(R.string.ts_dwz));
						progressUtil.show();
						util6.setWaitAddr(true);
						util6.startLocation();
					}
				});
				// Hides the whole info block instead of setting its text.
				LinearLayout llInfo = (LinearLayout) localView.findViewById(R.id.llInfo);
				llInfo.setVisibility(View.GONE);
				TextView btnCancel = (TextView) localView.findViewById(R.id.btnCancel);
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						localDialog.cancel();
					}
				});
				TextView btnPhoto = (TextView) localView.findViewById(R.id.btnPhoto);
				btnPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						localDialog.cancel();
						Photo(minDev);
					}
				});
				TextView btnQd = (TextView) localView.findViewById(R.id.btnQd);
				btnQd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						localDialog.cancel();
						if (!select_task.isSave)
							qd();
					}
				});
			}

		}
		// Location stops after each handled result, so a new fix needs another tap, relocate or
		// confirmation to restart it.
		util6.stopLocation();
	}

	// 拍照
	private void Photo(int dev) {
		// Sets the static zdPhoto flag on ZcbfQdMain before creating the page, then passes the
		// customer, st_time, task type and name, and the distance dev.
		ZcbfQdMain.zdPhoto = true;
		DialogUtil.showToast(manageActivity.getString(R.string.ts_dw_pcd));
		ZcbfQdMain main = new ZcbfQdMain();
		Bundle b = new Bundle();
		b.putString("id", customerData.CustomerID);
		b.putString("name", customerData.Name);
		b.putString("time", st_time);
		b.putInt("type", select_task.TaskType);
		b.putString("title", select_task.TaskName);
		b.putInt("dev", dev);
		// Request code 1 is the code onActivityResult treats as a photo return.
		openPageForResult(main, b, 1);
	}

	/**
	 * Records the selected step: saves the visit's main data, inserts its SFA_Visit_Task row with
	 * st_time as start and serverTime as end, then finishes the visit for sign-out types 5 and 15
	 * or refreshes the list with a success toast for the rest.
	 */
	private void qd() {
		visitData.saveOrUpdataMainData();
		// serverTime holds the last fetched server time string, and insertTask skips the insert
		// when a row for this VisitID and TaskID already exists.
		insertTask(visitData.VisitID, select_task.TaskID, st_time, serverTime);
		if (select_task.TaskType == 5
				|| select_task.TaskType == 15) {
			wc();
		} else {
			freshTaskState();
			DialogUtil.showToast(select_task.TaskName + manageActivity.getString(R.string.cg));
		}
	}

	/**
	 * 新增明细中间表，记录各业务模块（任务）的完成情况
	 *
	 * @param VisitID
	 *            拜访
	 * @param TaskID
	 *            模块编号
	 * @param StartTime
	 *            操作模块开始动作时间
	 * @param EndTime
	 *            操作完成时间
	 */
	public static boolean insertTask(String VisitID, String TaskID, String StartTime, String EndTime) {
		// Counts rows for the pair first; a new row is inserted only when the count is 0, and the
		// return value tells whether it was inserted. Parameters bind in TaskID, VisitID order to
		// match the placeholders.
		String sql = "select count(*) as num from SFA_Visit_Task where TaskID=? and VisitID=?";
		DBUtil db = TrSetData.getDbUser();
		Cursor cursor = db.getRawSql(sql, new String[]{TaskID, VisitID});
		int i = 0;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				i = cursor.getInt(cursor.getColumnIndex("num"));
			}
			cursor.close();
		}
		// A missing cursor leaves i at 0, which leads to an insert.
		if (i == 0) {
			db.execSQL(
					DBUtil.getInsertSQL("SFA_Visit_Task", new String[]{
							"TaskID", "VisitID", "StartTime", "EndTime"}),
					new String[]{TaskID, VisitID, StartTime, EndTime});
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Loads one type-1 visit with state '0' through getDataFromSql and reports whether it is the
	 * current visit.
	 */
	private boolean getIsFinish() {
		String sql = "select * from SFA_Visit where VisitType='1' and state='0'";
		SFAVisitDataModel finishVisitData = SFAVisitDataModel.getDataFromSql(
				sql, false);
		if (finishVisitData.VisitID != null
				&& finishVisitData.VisitID.equals(visitData.VisitID)) {
			return true;
		}
		return false;
	}

	/**
	 * Handles returns from the photo page (request code 1) and from step pages (request code =
	 * TaskType); a resultCode of 810 reloads the visit. Step flags are refreshed at the end in
	 * every case.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		if (resultCode == Activity.RESULT_OK) {
			// 拍照返回
			if (requestCode == 1) {
				// Taken at return time and used as LeaveTime when the photo was for a sign-out
				// step.
				String dateStr = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
				SfaVisitPhotoModel photoModel = (SfaVisitPhotoModel) result
						.getSerializableExtra("data");
				// The photo list is created on first use; savePhotoData only runs for a non-null
				// photo, using its PhotoType.
				if (visitData.photos == null) {
					visitData.photos = new ArrayList<SfaVisitPhotoModel>();
				}
				visitData.photos.add(photoModel);
				if (photoModel != null) {
					visitData.savePhotoData(photoModel.PhotoType);
				}
				if (select_task.TaskType == 5
						|| select_task.TaskType == 15) {
					visitData.LeaveTime = dateStr;
				}
				// After the photo, qd records the step just as a direct sign-in would.
				qd();
			}
			if (requestCode != 1) {
				// When steps must run in order and the last step is already marked saved, the
				// visit is finished automatically.
				if (stepModel.MustSequence) {
					SfaVisitStepModel.SfaVisitTask task = stepModel.steps.get(stepModel.steps
							.size() - 1);
					task.isSave = stepModel.steps
							.get(stepModel.steps.size() - 1).isSave;
					if (task.isSave) {
						wc();
					}
				}
			}
			// 刷新步骤状态
			freshTaskState();
		} else if (resultCode == 810) {
			// 更新业务数据
			visitData = SFAVisitDataModel.getDataByVisitID(visitData.VisitID, false);
			// With ordered steps the flags are refreshed first, then a saved last step finishes
			// the visit.
			if (stepModel.MustSequence) {
				freshTaskState();
				SfaVisitStepModel.SfaVisitTask task = stepModel.steps.get(stepModel.steps.size() - 1);
				task.isSave = stepModel.steps.get(stepModel.steps.size() - 1).isSave;
				if (task.isSave) {
					wc();
				}
			}
		}
		// Refreshes flags and the finish button for every result, including cancelled ones.
		freshTaskState();
		super.onActivityResult(requestCode, resultCode, result);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stopping on onStop keeps location from running while the page is not visible.
		if (null != util6) {
			util6.stopLocation();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The helper is dropped so later callbacks cannot reach it after destruction.
		if (null != util6) {
			util6.stopLocation();
			util6 = null;
		}
	}

	private void initView() {
	}

	/**
	 * Routes a tapped step: an optional server-time check for sign-in, then guards for finished
	 * visits, order, and prerequisites, then creation of the visit on its first unsaved step, then
	 * the action for the step type.
	 */
	private android.widget.AdapterView.OnItemClickListener listener = new android.widget.AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Stored in a field because the location callbacks, the dialogs and onActivityResult
			// all act on the tapped step.
			select_task = stepModel.steps.get(position);
			// 签到前先校验手机时间与服务器时间
			if (select_task.TaskType == 1 && !select_task.isSave && visitData.state != 1
					&& !(stepModel.MustSequence && position > 0 && !stepModel.steps.get(position - 1).isSave)) {
				// For an unsaved type-1 sign-in on an unfinished visit whose predecessor is saved
				// when order is required, server time is fetched asynchronously and location
				// starts only if the phone clock lies within 5 minutes of it. Example: server
				// 10:00:00 with phone 10:04:59 starts; 10:05:01 shows the offset toast.
				serverTimeList = new ArrayList<>();
                String APIPageDownload = DMSGlobalService.getAPIPageDownload(manageActivity);
                TableModel tableModel = new TableModel("SyncDown_GetServerTime");
                BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
                String reqJoStr = new GsonBuilder().create().toJson(baseReqModel);
                DMSAsynTask task = DMSAsynTask.create(getActivity());
                task.setShow(false);
                task.addLoginComm().setParameter(APIPageDownload).setParameterBody(reqJoStr).setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        // jsonToObj may change the result, so it is checked again before the
                        // response is read.
                        if (dataResult.isResult()) {
                            DMSGlobalService.jsonToObj(dataResult,new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult
                                    .getDatas();
                            if (!dataResult.isResult()) {
                                DialogUtil.showToast(dataResult.getInfo());
                            } else if (resModel.isResult()) {
                                serverTimeList = resModel.getData()
                                        .getSyncDown_GetServerTime();
                                // The first server time entry is used; a null value falls back to
                                // the phone time, which always passes the 5-minute window.
                                serverTime = serverTimeList.get(0).getServertime();
                                Date date = new Date();
                                if (serverTime == null) {
                                    serverTime = DateUtil.getDateStr(date, "yyyy-MM-dd HH:mm:ss");
                                }
                                if (date.getTime() < DateUtil.getDate(serverTime).getTime() + 5 * 60 * 1000
                                        && date.getTime() > DateUtil.getDate(serverTime).getTime() - 5 * 60 * 1000) {
                                    // The fix arrives later through the listener, after the checks
                                    // below have set st_time.
                                    util6.startLocation();
                                } else {
									DialogUtil.showToast("当前系统时间为："
											+ serverTime
											+ "\n与手机时间有较大偏差,签到失败！");
                                }
                            } else {
                                DialogUtil.showToast(resModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                }).execute("");
            }
			// On a finished visit unsaved steps are ignored, while saved steps can still be opened
			// for viewing.
			if (visitData.state == 1 && !select_task.isSave) {
				return;
			}
			// With ordered steps a step can only be opened once the one before it is saved.
			if (stepModel.MustSequence) {
				if (position > 0 && !stepModel.steps.get(position - 1).isSave) {
					DialogUtil.showToast(getString(R.string.ts_zcbf_order));
					return;
				}
			}
			// Sign-out type 5 requires every other required step to be saved; the toast names the
			// first missing one.
			if (select_task.TaskType == 5) {
				// 签出前必须完成其他必需任务
				boolean isShow = true;
				for (int i = 0; i < stepModel.steps.size(); i++) {
					SfaVisitStepModel.SfaVisitTask task = stepModel.steps.get(i);
					if (task.TaskType != 5 && task.IsRequired && !task.isSave) {
						isShow = false;
						Toast.makeText(manageActivity, "请先完成任务！(" + StrUtil.nullToStr(task.TaskName) + ")", Toast.LENGTH_LONG).show();
						break;
					}
				}
				if (!isShow) {
					return;
				}
			} else if (select_task.TaskType != 1 && select_task.TaskType != 6 && select_task.TaskType != 15) {
				// 其他任务须先签到
				boolean success = true;
				// Steps other than types 1, 5, 6 and 15 need a saved sign-in of type 1 or 6.
				// Example: tapping the order step before signing in shows the sign-in-first toast.
				for (int i = 0; i < stepModel.steps.size(); i++) {
					SfaVisitStepModel.SfaVisitTask task = stepModel.steps.get(i);
					if ((task.TaskType == 1 || task.TaskType == 6) && !task.isSave) {
						success = false;
						break;
					}
				}
				if (!success) {
					DialogUtil.showToast(getString(R.string.ts_qc3));
					return;
				}
			} else if (select_task.TaskType == 15) {
				// Type 15 has the same prerequisite rule as type 5: all other required steps must
				// be saved first.
				boolean isShow = true;
				for (int i = 0; i < stepModel.steps.size(); i++) {
					SfaVisitStepModel.SfaVisitTask task = stepModel.steps.get(i);
					if (task.TaskType != 15 && task.IsRequired && !task.isSave) {
						isShow = false;
						Toast.makeText(manageActivity, "请先完成任务！(" + StrUtil.nullToStr(task.TaskName) + ")", Toast.LENGTH_LONG).show();
						break;
					}
				}
				if (!isShow) {
					return;
				}
			}
			// The tap time becomes the step's start time: it is used as VisitTime or LeaveTime and
			// as the SFA_Visit_Task StartTime.
			Date date = new Date();
			st_time = DateUtil.getDateStr(date, "yyyy-MM-dd HH:mm:ss");
			if (!select_task.isSave) {
				// The first unsaved tap on a new visit creates its VisitID and inserts the visit
				// row, so the row exists before any task row references it.
				if (visitData.VisitID == null || visitData.VisitID.length() == 0) {
					visitData.VisitID = MobileKeyUtil.getKey();
					visitData.IsOnRoute = "0";
					visitData.VisitMode = 1;
					visitData.CustomerID = customerData.CustomerID;
					visitData.MobilePlatform = AppManager.getDeviceMc();
					visitData.UserID = TrSetData.USER_ID;
					visitData.VisitDate = SFAVisitDataModel.getVisitDate();
					visitData.state = 0;
					visitData.StepID = stepID;
					visitData.insertAllToDb();
				}
				// Type 6 starts location directly, without the server time check used for type 1.
				if (select_task.TaskType == 6) {
					util6.startLocation();
				} else if (select_task.TaskType == 15
						|| select_task.TaskType == 5) {
					// For types 5 and 15 the confirmation dialog is prepared now but shown only
					// from the server time callback, after the clock and stay checks pass.
					AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
					View localView = View.inflate(manageActivity,
							R.layout.shrew_exit_dialog, null);
					builder.setView(localView);
					builder.setCancelable(true);
					if (existDialog != null && existDialog.isShowing()) {
						existDialog.cancel();
					}
					existDialog = builder.create();
					serverTimeList = new ArrayList<>();
                    String APIPageDownload = DMSGlobalService.getAPIPageDownload(manageActivity);
                    TableModel tableModel = new TableModel("SyncDown_GetServerTime");
                    BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
                    String reqJoStr = new GsonBuilder().create().toJson(baseReqModel);
                    DMSAsynTask task = DMSAsynTask.create(getActivity());
                    task.setShow(false);
                    task.addLoginComm().setParameter(APIPageDownload).setParameterBody(reqJoStr).setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void processing(DataResult dataResult) {
                            if (dataResult.isResult()) {
                                DMSGlobalService.jsonToObj(dataResult,new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType());
                                BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult
                                        .getDatas();
                                if (!dataResult.isResult()) {
                                    DialogUtil.showToast(dataResult.getInfo());
                                } else if (resModel.isResult()) {
                                    serverTimeList = resModel.getData()
                                            .getSyncDown_GetServerTime();
                                    serverTime = serverTimeList.get(0).getServertime();
                                    Date date = new Date();
                                    if (serverTime == null) {
                                        serverTime = DateUtil.getDateStr(date, "yyyy-MM-dd HH:mm:ss");
                                    }
                                    // Same 5-minute clock window as for sign-in, then the stay
                                    // check against the current time.
                                    if (date.getTime() < DateUtil.getDate(serverTime).getTime() + 5 * 60 * 1000
                                            && date.getTime() > DateUtil.getDate(serverTime).getTime() - 5 * 60 * 1000) {
                                        if (checkVisitTime(visitData.VisitID, DateUtil.getDateNow("yyyy-MM-dd HH:mm:ss"))) {
                                            existDialog.show();
                                        } else {
                                            String vt = "";
                                            String sql = "select VisitTime from SFA_Visit where VisitID=?";
                                            // 获取签到时间
                                            Cursor cursor = TrSetData.getDbUser().getRawSql(sql, new String[]{visitData.VisitID});
                                            if (cursor != null) {
                                                if (cursor.getCount() > 0) {
                                                    cursor.moveToFirst();
                                                    vt = cursor.getString(cursor
                                                            .getColumnIndex("VisitTime"));
                                                }
                                                cursor.close();
                                            }
                                            // Minutes left until the stay is reached, truncated by
                                            // integer division with a minimum of 1. Example:
                                            // sign-in 10:00:00, stay 15, now 10:07:30 gives 450000
                                            // / 60000 = 7.
                                            long i = ((DateUtil.getDate(vt,"yyyy-MM-dd HH:mm:ss").getTime() + StrUtil
                                                    .nullToInt(VisitStayTimes) * 60 * 1000) - DateUtil
                                                    .getDateNow("yyyy-MM-dd HH:mm:ss").getTime()) / (1000 * 60);
                                            if (i < 1) {
                                                i = 1;
                                            }
                                            DialogUtil.showToast("拜访时间太短了，再聊一会儿吧~\n(约" + i + "分钟后可签出)");
                                            existDialog.cancel();
                                        }
                                    } else {
                                        DialogUtil.showToast("当前系统时间为："
												+ serverTime
												+ "\n与手机时间有较大偏差,签出失败！");
                                        existDialog.cancel();
                                    }
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        }
                        @Override
                        public void doInBackground(DataResult dataResult) {

                        }
                    }).execute("");
					// Texts and buttons are set up synchronously, usually before the server time
					// response shows the dialog.
					TextView tvc = (TextView) localView.findViewById(R.id.tvContent);
					tvc.setText(R.string.ts_qc2);
					TextView btnCancel = (TextView) localView.findViewById(R.id.btn_cancel);
					btnCancel.setText(R.string.n);
					btnCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							existDialog.cancel();
						}
					});
					TextView btnOk = (TextView) localView.findViewById(R.id.btn_ok);
					btnOk.setText(R.string.y);
					btnOk.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Confirming starts location; that fix goes through saveDataDw and qd,
							// which finishes the visit for these sign-out types.
							util6.startLocation();
							existDialog.cancel();
						}
					});
				}
			}
			// Types other than 1, 5, 6 and 15 open their own page with common arguments: visit,
			// task, customer and visit type.
			if (select_task.TaskType != 1
					&& select_task.TaskType != 5
					&& select_task.TaskType != 6
					&& select_task.TaskType != 15) {// 非签到、签出任务，打开对应页面
					BaseFragment page = null;
					Intent intent = null;
					Bundle b = new Bundle();
					b.putString("VisitID", visitData.VisitID);
					b.putString("TaskID", select_task.TaskID);
					b.putString("name", customerData.Name);
					b.putString("title", select_task.TaskName);
					b.putString("id", customerData.CustomerID);
					b.putString("CustTypeID", customerData.CustTypeID);
					b.putString("CustomerCode", customerData.CustomerCode);
					b.putString("VisitType", visitData.VisitType + "");
					// Types 4 and 8 use ZcbfhgMain, and types 2 and 7 use ZcbfQuestion with the
					// questionnaire id.
					if (select_task.TaskType == 4
							|| select_task.TaskType == 8) {
						page = new ZcbfhgMain();
					} else if (select_task.TaskType == 2
							|| select_task.TaskType == 7) {
						page = new ZcbfQuestion();
						b.putBoolean("isSave", select_task.isSave);
						b.putString("QuestionnaireID",
								select_task.QuestionnaireID);
					} else if (select_task.TaskType == 3) {
						// For type 3, a saved step with an order header row for this visit opens
						// the order detail page, a saved step without one opens WddyyMainAct, and
						// an unsaved step opens SjddMainAct.
						b.putSerializable("isSave", select_task.isSave);
						if (select_task.isSave) {
							String orderGUID = null;
							String orderID = null;

							// 从明细取得订单信息
							String sql = "select * from SFA_Order_Header where VisitID=?";
							Cursor cursor = TrSetData.getDbUser().getRawSql(sql, new String[]{visitData.VisitID});
							if (cursor != null) {
								if (cursor.getCount() > 0) {
									cursor.moveToFirst();
									orderGUID = cursor.getString(cursor.getColumnIndex("OrderGUID"));
									orderID = cursor.getString(cursor.getColumnIndex("OrderID"));
								}
								cursor.close();
							}
							if (orderGUID != null && orderGUID.length() > 0) {
								b.putSerializable("OrderGUID", orderGUID);
								b.putString("no", orderID);
								page = new SjddxqMain();
								intent = null;
							} else {
								intent = new Intent(manageActivity, WddyyMainAct.class);
							}
						} else {
							intent = new Intent(manageActivity, SjddMainAct.class);
						}
					} else if (select_task.TaskType == 9) {
						// Types 9 and 12 open the same activity, told apart by Title 1 or 2.
						intent = new Intent(manageActivity, Cx_cxddAct.class);
						b.putInt("Title", 1);
						b.putString("CustomerID", customerData.CustomerID);
						b.putString("CustTypeID", customerData.CustTypeID);
						b.putString("Address", customerData.Address);
						b.putString("Name", customerData.Name);
						b.putSerializable("isSave", select_task.isSave);
					} else if (select_task.TaskType == 10) {
						intent = new Intent(manageActivity, WlhsWllistAct.class);
						b.putString("CustomerID", customerData.CustomerID);
						b.putSerializable("isSave", select_task.isSave);
					} else if (select_task.TaskType == 11) {
						intent = new Intent(manageActivity, SjddMainAct.class);
						b.putInt("txtTop", 2);
						b.putSerializable("CustoData", CxbfMain.this.custoData);
						b.putSerializable("isSave", select_task.isSave);
					} else if (select_task.TaskType == 12) {
						intent = new Intent(manageActivity, Cx_cxddAct.class);
						b.putInt("Title", 2);
						b.putString("CustomerID", customerData.CustomerID);
						b.putString("CustTypeID", customerData.CustTypeID);
						b.putString("Address", customerData.Address);
						b.putString("Name", customerData.Name);
						b.putSerializable("isSave", select_task.isSave);
					} else if (select_task.TaskType == 14) {
						// For type 14, a saved step opens SkwcAct with the bill recorded for this
						// visit in DMS_BillMapVisitID; an unsaved step opens LjskAct with today's
						// date.
						if (select_task.isSave) { // 已完成移动支付收款
							intent = new Intent(manageActivity, SkwcAct.class);
							String orderID = "", contact = "", remark = "", orderDate = "", type = "", price = "";
							String sql = "select * from DMS_BillMapVisitID where VisitID=?";
							Cursor cursor = TrSetData.getDbUser().getRawSql(sql, new String[]{visitData.VisitID});
							if (cursor != null) {
								if (cursor.getCount() > 0) {
									cursor.moveToFirst();
									orderID = cursor.getString(cursor.getColumnIndex("BillCode"));
									contact = cursor.getString(cursor.getColumnIndex("Contact"));//联系人
									remark = cursor.getString(cursor.getColumnIndex("Remark"));//备注
									orderDate = cursor.getString(cursor.getColumnIndex("OrderDate"));//日期
									type = cursor.getString(cursor.getColumnIndex("PayWay"));
									price = cursor.getString(cursor.getColumnIndex("Amount"));
								}
								cursor.close();
							}
							b.putString("name", customerData.Name);
							b.putString("bianhao", customerData.CustomerCode);
							b.putString("dizhi", customerData.Address);
							b.putString("dingdanhao", orderID);
							b.putString("lxr", contact);
							b.putString("beizhu", remark);
							b.putString("date", orderDate);
							b.putString("type", type);
							b.putString("price", price);
							b.putString("user", TrSetData.USER_NAME_CH);
							b.putBoolean("isSave", select_task.isSave);
						} else { // 未完成
							intent = new Intent(manageActivity, LjskAct.class);
							b.putString("name", customerData.Name);
							b.putString("bianhao", customerData.CustomerID);
							b.putString("custoID",customerData.CustomerID);
							b.putString("dizhi", customerData.Address);
							b.putString("date", DateUtil.getDateStr("yyyy-MM-dd"));
						}
					}
					// Activities start with request code TaskType, and fragment pages open through
					// openPageForResult with the same code; types with no branch here, such as 13,
					// open nothing.
					if (intent != null) {
						intent.putExtras(b);
						startActivityForResult(intent, select_task.TaskType);
					} else if (page != null) {
						openPageForResult(page, b, select_task.TaskType);
					}
			} else { // 已签到或签出时查看记录
				// A saved sign-in or sign-out step opens ZcbfQdMain in view mode with isSave true;
				// an unsaved one was already handled by location above.
				if (select_task.isSave) {
					ZcbfQdMain qdMain = new ZcbfQdMain();
					Bundle b = new Bundle();
					b.putString("id", customerData.CustomerID);
					b.putString("name", customerData.Name);
					b.putBoolean("isSave", true);
					b.putInt("type", select_task.TaskType);
					b.putString("title", select_task.TaskName);
					b.putString("VisitID", visitData.VisitID);
					openPage(qdMain, b);
				}
			}
		}
	};

	/**
	 * item适配
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// No step model, or no step list, gives an empty list instead of a failure.
			return stepModel != null && stepModel.steps != null ? stepModel.steps.size()
					: 0;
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
			// Reuses the recycled row view when the list provides one.
			View view = convertView;
			if (view == null) {
				view = View.inflate(manageActivity, R.layout.zcbf_item, null);
			}
			SfaVisitStepModel.SfaVisitTask data = stepModel.steps.get(position);
			TextView name = (TextView) view.findViewById(R.id.name);
			name.setText(data.TaskName);
			TextView bxf = (TextView) view.findViewById(R.id.bxf);
			// The required marker is hidden only for optional steps when order is not enforced;
			// with ordered steps every row shows it.
			if (!data.IsRequired && !stepModel.MustSequence) {
				bxf.setVisibility(View.GONE);// 非必需的不需要显示必需分
			} else {
				bxf.setVisibility(View.VISIBLE);
			}
			TextView wcf = (TextView) view.findViewById(R.id.wcf);
			int txt = R.string.wwc;
			if (data.isSave) {
				// Saved types 1 and 6 show signed in, type 5 signed out, and every other type,
				// including 15, the generic done text.
				switch (data.TaskType) {
					case 1:
						txt = R.string.yqd;
						break;
					case 6:
						txt = R.string.yqd;
						break;
					case 5:
						txt = R.string.yqc;
						break;
					default:
						txt = R.string.ywc;
						break;
				}
			}
			wcf.setText(txt);
			// The status text is grey for unsaved steps and uses the title bar color for saved
			// ones.
			if (!data.isSave) {
				wcf.setTextColor(getResources().getColor(
						R.color.light_gray));
			} else {
				wcf.setTextColor(getResources().getColor(
						R.color.top_bg_color));
			}
			ImageView img = (ImageView) view.findViewById(R.id.img);
			// The icon index is TaskType - 1, so a step type outside 1 to 19 has no entry in
			// imgId.
			img.setImageResource(imgId[data.TaskType - 1]);
			return view;
		}

	}
}
