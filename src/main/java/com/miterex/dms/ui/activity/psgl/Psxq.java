/*
 * Shows one delivery order as a fragment: a single download request fetches the order's detail
 * rows, its materiel lines and its barcodes, and the barcodes are attached to the lines by
 * MaterID. Header fields and one editable row per line are then rendered according to the status
 * argument. Each location fix runs saveDataDw, which measures the distance to the target point and
 * re-installs the two upload actions. The first action (ddmd) records arrival and sets isArrive;
 * only then does the second (qrsd) accept the order, upload photos and open a follow-up page
 * picked from the local step table. For status "psz", the Baidu navigation engine is initialised
 * after the storage folder and permissions are in place, and the result of the follow-up page is
 * sent back to the caller through wancheng.
 */
package com.miterex.dms.ui.activity.psgl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNRoutePlanNode.CoordinateType;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSAsynTask.Callback;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.synchronization.DMSUpDown;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.psgl.PsglOrderDetailedData;
import com.miterex.dms.ui.Data.psgl.PsglOrderMaterielData;
import com.miterex.dms.ui.activity.psgl.daohang.BNDemoGuideActivity;
import com.miterex.dms.ui.adapter.Psgl_psxqAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.ProgressUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.NetTypeUtil2;
import com.miterex.framework.util.StrUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Psxq extends BaseFragment {
	/**
	 * Folder created under the external storage root by initDirs and passed with that root to the
	 * navigation engine in initNavi.
	 */
	private static final String APP_FOLDER_NAME = "dmsnavi";
	/**
	 * Bundle key under which DemoRoutePlanListener hands the route's start node to
	 * BNDemoGuideActivity.
	 */
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	/**
	 * Request codes that tell onRequestPermissionsResult whether to resume initNavi (base) or
	 * routeplanToNavi (phone state).
	 */
	private static final int authBaseRequestCode = 1;
	private static final int authComRequestCode = 2;
	/**
	 * Checked by hasBasePhoneAuth before the navigation engine is initialised on Android M and
	 * later.
	 */
	private static final String[] authBaseArr = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION};
	/**
	 * Checked by hasCompletePhoneAuth before a route is planned on Android M and later.
	 */
	private static final String[] authComArr = { Manifest.permission.READ_PHONE_STATE };
	/**
	 * Static and shared by every instance; onJumpToNavigator scans it to see whether a guide
	 * activity is already open.
	 */
	public static List<Activity> activityList = new LinkedList<Activity>();


	private View root;
	private LinearLayout list, llHead, llBottom, llTotal, llRemark;
	private ImageView iconstatus, ksdh, qspz;
	private TextView psdhTxt, xsddhTxt, xdsjTxt, shrTxt, shdzTxt, totalNum,
			yjsdsj, statusTxt, qrsd, ddmd, tvRemarkContent, tvOrderNo1,
			tvOrderNo2, totalprice;
	private EditText tvRemark;
	private Psgl_psxqAdapter adapter;
	/**
	 * Only element 0 is ever read; it supplies the header fields, the order status and the
	 * navigation target.
	 */
	private List<PsglOrderDetailedData> detailedList = new ArrayList<PsglOrderDetailedData>();
	/**
	 * Replaced as a whole by each initDatas response; each element's shurushuliang holds the
	 * quantity currently entered in its row.
	 */
	private List<PsglOrderMaterielData> materieList = new ArrayList<PsglOrderMaterielData>();
	/**
	 * status comes from the arguments and is compared with "dps", "psz" and "yps" to decide which
	 * controls show and which quantities can be edited.
	 */
	private String SalesOrderID, status, DeliveryID, orderNo;
	private TextView tvCustomer;
	/**
	 * Request code for the follow-up page opened after a successful confirm; when that page
	 * returns, onActivityResult finishes this fragment.
	 */
	private int reqtCode = 0x303;
	private BaiduLocationUtil6 util6;

	/**
	 * latitude/longitude hold the latest device fix and become the route's start point; lat/lon
	 * are the target point from the arguments.
	 */
	private double latitude, longitude;
	private double lat, lon;
	/**
	 * distance is recomputed on every fix; state starts at 1 and stays there until the first fix
	 * arrives.
	 */
	private int distance, state = 1;
	/**
	 * Allowed deviation read from the "Deviation" config value; saveDataDw treats 0 as no limit.
	 */
	private int dev0;
	private Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			totalNum.setText(gettotalNum() + "");
			setView();
		}
	};
	/**
	 * Photo paths returned by the Sdpz page (request 999); they are passed back to Sdpz on the
	 * next visit and uploaded after a successful confirm.
	 */
	private ArrayList<String> imgPaths;
	/**
	 * Becomes true from detail status "2" or "3" or after a successful arrival upload; ddmd
	 * ignores taps while it is true and qrsd ignores taps while it is false.
	 */
	private boolean isArrive;
	/**
	 * Reset and summed on every qrsd tap, then passed to the follow-up page.
	 */
	private double allPrice;
	/**
	 * True only when config "IsShowPrice" is exactly "1"; it controls the order total and the
	 * per-row prices.
	 */
	private boolean IsShowPrice;
	private boolean flag;

	private TextView tvWc;
	private String BigIcon;
	private String Name;
	private View lineView;
	private String contact;
	private LinearLayout llOrderNo2;
	/**
	 * Argument flag for a read-only view: order number labels swap, status and action controls
	 * hide, and neither location nor navigation is started.
	 */
	private boolean isBarCode;

	private List<BarCodeModel> barCodeDatas;
	/**
	 * Set when the barcode page returns 88, so that wancheng reports result code 1031 instead of
	 * RESULT_OK.
	 */
	private boolean isUploadBarCode;
	/**
	 * Argument; outside barcode mode each row's llSs section is visible only when it is 0.
	 */
	private int txtTop;

	/**
	 * Registers the class name as the page name through the base fragment.
	 */
	public Psxq() {
		super();
		setPageName(getClass().getName());
	}

	/**
	 * initView must run before initDatas because the download callback writes into the views it
	 * looks up, and listener() needs ksdh, qspz and tvWc to be bound.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// Pans the window instead of resizing it when the keyboard opens over the quantity or
		// remark fields.
		manageActivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	
		isBarCode = getArguments().getBoolean("isBarCode",false);
		// The inflated root is kept across view recreation; it is detached from its previous
		// parent first, because Android refuses to add a view that already has a parent.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.psgl_psxq, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}

		// An empty click listener makes the root clickable, so taps on blank areas are consumed
		// here and not passed to views behind the fragment.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		// Bundle.getDouble yields 0.0 when the key is missing, which then serves as the target
		// point for distance.
		lat = getArguments().getDouble("lat");
		lon = getArguments().getDouble("lon");
		dev0 = StrUtil.StringToInt(ConfigData.getConfigValue("Deviation"));
		imgPaths = new ArrayList<String>();
		SalesOrderID = getArguments().getString("SaleOrderID");
		status = getArguments().getString("status");
		DeliveryID = getArguments().getString("DeliveryID");
		BigIcon = getArguments().getString("BigIcon");
		Name = getArguments().getString("Name");
		IsShowPrice="1".equals(ConfigData.getConfigValue("IsShowPrice"));
		txtTop = getArguments().getInt("txtTop");

		// Both the one-shot and the timed callbacks store the fix and call saveDataDw, so the
		// upload buttons always act on the most recent location.
		BaiduLocationUtil6.ListenCallBack listen = new BaiduLocationUtil6.ListenCallBack() {

			@Override
			public void callBackOk(BaiduLocationUtil6 util6,
					final BDLocation location) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				saveDataDw(location);


				super.callBackOk(util6, location);
			}

			@Override
			public void callBackTimeOk(BaiduLocationUtil6 util6,
					BDLocation location) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				saveDataDw(location);


				super.callBackTimeOk(util6, location);
			}

		};
		// Only created here; startLocation is called later, from the initDatas callback, and only
		// outside barcode mode.
		util6 = new BaiduLocationUtil6(getActivity(), listen);
		// Each view creation adds the host activity, and onDestroyView removes it again.
		activityList.add(getActivity());
		new Handler().postDelayed(new Runnable(){
		    public void run() {
		      Log.i("crug", Thread.currentThread().getName());
		    }
		}, 500);
		BNOuterLogUtil.setLogSwitcher(true);
		initView(root);

		initDatas();

		listener();

		return root;
	}

	/**
	 * ksdh starts navigation, qspz opens the photo page with the current paths (result handled
	 * under request 999), and tvWc leaves through back().
	 */
	private void listener() {
		ksdh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startDaohang();

			}

		});
		qspz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Sdpz sdpz = new Sdpz();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("imgs", imgPaths);
				bundle.putString("DeliveryID", DeliveryID);
				bundle.putString("TopTitle", "签收拍照");
				bundle.putString("contact", StrUtil.nullToStr(contact));
				bundle.putString("orderNo", StrUtil.nullToStr(orderNo));
				openPageForResult(sdpz, bundle, 999);

			}

		});
		tvWc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

	}

	/**
	 * Measures the distance from the target point to this fix, derives the location state, and
	 * rebinds the ddmd and qrsd click listeners so that they capture this location. Until the
	 * first fix arrives neither button has a listener.
	 */
	public void saveDataDw(final BDLocation location) {
        
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();

		// Example: with dev0 = 200, a distance of 150 gives state 1 and 350 gives state 2; with
		// dev0 = 0 any nonzero fix gives state 1.
		distance = MapUtil.jw(lat, lon, latitude, longitude);

		// 1: within the allowed deviation, 2: beyond it, 3: no valid location
		if (latitude == 0 || longitude == 0) {
			state = 3;
		} else if (dev0 == 0 || distance <= dev0) {
			state = 1;
		} else {
			state = 2;
		}
		ddmd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Prevents a second arrival upload once arrival is recorded, whether it came from
				// the server status or from an earlier tap.
				if (isArrive)
					return;
				BaseUploadReqModel uploadReqModel = new BaseUploadReqModel();
				List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
				Map<String, Object> map = new HashMap();
				map.put("SalesOrderID", SalesOrderID);
				map.put("DeliveryID", DeliveryID);
				
				map.put("SignedLon", location.getLongitude());
				map.put("SignedLat", location.getLatitude());
				// A location type of 61 is sent as 2 and any other type as 1; the same mapping is
				// used for OutLocType on confirm.
				map.put("InLocType", location.getLocType() == 61 ? 2 : 1);
				map.put("InNetType", NetTypeUtil2.create(manageActivity)
						.getNetworkType());
				map.put("InLocationStatus", state);
				map.put("InDeviation", distance);
				params.add(map);
				BaseUploadDataModel uploadDataModel = new BaseUploadDataModel();
				uploadDataModel
						.setMethodName("Upload_TMS_Delivery_Order_Store");
				uploadDataModel.setParams(params);
				uploadReqModel.getUploadData().add(uploadDataModel);

				Gson gson = new GsonBuilder().create();
				String body = gson.toJson(uploadReqModel);
				Log.i("ok", "body:" + body);
				String apiUrl = DMSGlobalService
						.getAPIPageUpload(manageActivity);

				// Posts one Upload_TMS_Delivery_Order_Store record to the upload API with login
				// data attached; the reply is parsed in processing.
				DMSAsynTask.create(manageActivity).addLoginComm()
						.setParameter(apiUrl).setParameterBody(body)
						.setCallback(new Callback() {

							@Override
							public void processing(DataResult data) {
								if (data.isResult()) {
									// jsonToObj parses the reply into the given type and stores
									// the result on data, where getDatas reads it back.
									Type jType = new TypeToken<BaseResModel<BaseModel>>() {
									}.getType();
									DMSGlobalService.jsonToObj(data, jType);
									BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) data
											.getDatas();

									if (!data.isResult()) {
										DialogUtil
												.showToast(data.getInfo());

									} else {
										if (resModel.isResult()) {
											// Unlocks qrsd; the colour swap greys out ddmd and
											// highlights qrsd, in the same way setValue does for
											// detail status "2".
											isArrive = true;
											DialogUtil
													.showToast("到达门店成功");
											ddmd.setTextColor(getResources().getColor(R.color.light_gray));
											qrsd.setTextColor(getResources().getColor(R.color.top_bg_color));
										}

									}

								}

							}

							@Override
							public void doInBackground(DataResult data) {

							}

						}).execute("");
			}
		});

		qrsd.setOnClickListener(new OnClickListener() {
			// Checks run in order: arrival recorded, status not "dps", both order ids present, at
			// least one materiel line. The first one that fails shows its message and stops the
			// tap.
			public void onClick(View v) {
				if (!isArrive)
					return;
				if(status.equals("dps")){
					Toast.makeText(manageActivity, R.string.zddpsdmps, Toast.LENGTH_LONG).show();
					return;
				}
				if (DeliveryID == null || SalesOrderID == null
						|| DeliveryID.equals("") || SalesOrderID.equals("")) {
					Toast.makeText(manageActivity, R.string.nulldd, Toast.LENGTH_SHORT).show();
					return;

				}
				BaseUploadReqModel uploadReqModel = new BaseUploadReqModel();
				if (materieList == null || materieList.size() == 0) {
					Toast.makeText(manageActivity, R.string.myhwsl, Toast.LENGTH_SHORT).show();
					return;
				}
				List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
				Map<String, Object> map = new HashMap();
				map.put("SignedLon", location.getLongitude());
				map.put("SignedLat", location.getLatitude());
				map.put("DriverRemark",
						StrUtil.nullToStr(tvRemark.getText().toString()));
				map.put("DeliveryID", DeliveryID);
				map.put("SalesOrderID", SalesOrderID);
				map.put("OutLocType", location.getLocType() == 61 ? 2 : 1);
				map.put("OutNetType", NetTypeUtil2.create(manageActivity)
						.getNetworkType());
				map.put("OutLocationStatus", state);
				map.put("OutDeviation", distance);
				List<Map<String, Object>> detailParams = new ArrayList<Map<String, Object>>();
				// Example: lines with unit prices 12.50 and 3.00 and entered quantities 2 and 4
				// give 25.00 + 12.00 = 37.00. Each factor first goes through StrUtil.formatDouble
				// with the "0.00" pattern.
				allPrice = 0;
				for (int i = 0; i < materieList.size(); i++) {
					Map<String, Object> omap = new HashMap();
					omap.put("DeliverylineID", materieList.get(i)
							.getDeliverylineID());
					// The received quantity sent is the row's edited value kept in shurushuliang,
					// not the ordered QTY.
					omap.put("RecvQTY", materieList.get(i).getShurushuliang());
					omap.put("DeliveryID", DeliveryID);
					omap.put("SalesOrderID", SalesOrderID);
					double unitprice=StrUtil.formatDouble(materieList.get(i).getUnitPrice(), "0.00");
					double qty=StrUtil.formatDouble(materieList.get(i).getShurushuliang(), "0.00");
					allPrice += (unitprice*qty);
					detailParams.add(omap);
				}

				map.put("Detail", detailParams);
				params.add(map);
				BaseUploadDataModel uploadDataModel = new BaseUploadDataModel();
				uploadDataModel.setMethodName("Upload_TMS_Delivery_Order");
				uploadDataModel.setParams(params);
				uploadReqModel.getUploadData().add(uploadDataModel);

				Gson gson = new GsonBuilder().create();
				String body = gson.toJson(uploadReqModel);
				Log.i("ok", "body:" + body);
				String apiUrl = DMSGlobalService
						.getAPIPageUpload(manageActivity);

				DMSAsynTask.create(manageActivity).addLoginComm()
						.setParameter(apiUrl).setParameterBody(body)
						.setCallback(new Callback() {

							@Override
							public void processing(DataResult data) {
								if (data.isResult()) {
									Type jType = new TypeToken<BaseResModel<BaseModel>>() {
									}.getType();
									DMSGlobalService.jsonToObj(data, jType);
									final BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) data
											.getDatas();

									if (!data.isResult()) {
										DialogUtil
												.showToast(data.getInfo());

									} else {
										if (resModel.isResult()) {

											// Photos are sent only after the order itself is
											// accepted and only if any were taken; the upload runs
											// as its own task while the next page opens.
											if(imgPaths!=null&&imgPaths.size()>0){
													uploadPhoto();
											}
											Date date = new Date();
											String formatDateStr = DateUtil.getDateStr(
													date, "yyyy-MM-dd HH:mm:ss");
											Qrsd qrsd = new Qrsd();
											PsglTask psglTask = new PsglTask();
											Bundle bundle = new Bundle();
											bundle.putString("DeliveryID",
													DeliveryID);
											bundle.putString("SalesOrderID",
													SalesOrderID);
											// The customer, address, type and visit fields for the
											// next page all come from the first detail row.
											bundle.putString("CustomerID",
													(detailedList.get(0))
															.getCustomerID());
											bundle.putString("Address", detailedList.get(0).getAddress());
											bundle.putString("CustTypeID", detailedList.get(0).getCustTypeID());
											bundle.putString("CustomerCode", StrUtil.nullToStr(detailedList.get(0).getCustomerCode()));
											bundle.putString("SetVisitTime", StrUtil.nullToStr(detailedList.get(0).getSetVisitTime()));
											bundle.putString("BigIcon", BigIcon);
											bundle.putString("Name", Name);
											bundle.putString("QTY",
													gettotalNum() + "");
											bundle.putString("arriveTime",
													formatDateStr);
											bundle.putDouble("allPrice", allPrice);
											// The number of local step rows for the customer type
											// chooses the page. Exactly one row opens PsglTask
											// with that row's StepID; zero or several rows open
											// Qrsd; a null cursor opens PsglTask without a StepID.
											String sqlRaw = "select * from SFA_Step2CustType where CustTypeID=?";
											Cursor cursor = TrSetData
													.getDbUser().getRawSql(
															sqlRaw, new String[] { String.valueOf(detailedList.get(0)
																	.getCustTypeID()) });
											if (cursor != null) {
												// moveToFirst positions the cursor so that getString
												// can read StepID in the single-row case.
												cursor.moveToFirst();
												int size = cursor.getCount();
												if (size > 1) {
													openPageForResult(qrsd,
															bundle, reqtCode);
												} else if (size == 1) {
													bundle.putString(
															"StepID",
															cursor.getString(cursor
																	.getColumnIndex("StepID")));
													openPageForResult(psglTask,
															bundle, reqtCode);
												} else {
													openPageForResult(qrsd,
															bundle, reqtCode);
												}
												// Closed after whichever page was opened, in every
												// non-null branch.
												cursor.close();

											} else {
												openPageForResult(psglTask,
														bundle, reqtCode);
											}

										} else {
											DialogUtil.showToast(resModel
													.getErrorMsg());
										}

									}

								} else {
									DialogUtil.showToast(data.getInfo());
								}

							}

							@Override
							public void doInBackground(DataResult data) {

							}

						}).execute("");
			}
		});

	}

	/**
	 * Clears both lists and requests the detail, materiel and barcode tables in one call. The
	 * callback replaces the lists, links barcodes to lines, starts location and navigation when
	 * needed and then fills the views. It runs again when the barcode page reports a change.
	 */
	private void initDatas() {
		if (detailedList != null)
			detailedList.clear();
		if (materieList != null)
			materieList.clear();
		String apiUrl = DMSGlobalService.getAPIPageDownload(manageActivity);
		TableModel tableModel0 = new TableModel("TMS_Delivery_Order_Detail")
				.addParams("SalesOrderID", SalesOrderID).addParams(
						"DeliveryID", DeliveryID);
		TableModel tableModel1 = new TableModel("TMS_Delivery_Order_Materiel")
				.addParams("SalesOrderID", SalesOrderID).addParams(
						"DeliveryID", DeliveryID);
		// Barcodes are requested by OrderID only, so they are matched to lines afterwards through
		// MaterID.
		TableModel tableModel2=new TableModel("Down_MaterBarcode")
		.addParams("OrderID", SalesOrderID);
		
		BaseReqModel reqModel = DMSGlobalService
				.createLoginBaseReqModel(new TableModel[] { tableModel0,
						tableModel1,tableModel2 });
		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(reqModel);
		Log.i("ok", "body" + "：" + body);

		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(apiUrl)
				.setParameterBody(body).setCallback(new Callback() {

					@Override
					public void processing(DataResult data) {
						if (data.isResult()) {
							Type jType = new TypeToken<BaseResModel<BaseModel>>() {
							}.getType();
							DMSGlobalService.jsonToObj(data, jType);
							BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) data
									.getDatas();
							// This layer checks isResult2 and shows the info message when it
							// fails; only after that is the parsed model's own result flag
							// checked.
							if (!data.isResult2()) {
								DialogUtil.showToast(data.getInfo());

							} else {
								if (resModel.isResult()) {
									if(isBarCode){
										tvWc.setVisibility(View.VISIBLE);
									}
									detailedList = (resModel.getData())
											.getTMS_Delivery_Order_Detail();
									materieList = (resModel.getData())
											.getTMS_Delivery_Order_Materiel();
									barCodeDatas=resModel.getData()
											.getDown_MaterBarcode();
									
									// Every line gets a fresh barCodeList, empty if nothing
									// matches, so setView can read its size safely. Example: lines
									// A and B against barcodes with MaterIDs A, A, B, C give A two
									// entries and B one, and C is ignored.
									if(materieList!=null&&materieList.size()>0){
										for(int i=0;i<materieList.size();i++){
											PsglOrderMaterielData psglOrderMaterielData = materieList.get(i);
									    	psglOrderMaterielData.barCodeList=new ArrayList<BarCodeModel>();
									
											if(barCodeDatas!=null&&barCodeDatas.size()>0){
												for(int j=0;j<barCodeDatas.size();j++){
											  		BarCodeModel barCodeModel=barCodeDatas.get(j);
											  		if(barCodeModel.MaterID.equals(psglOrderMaterielData.getMaterID())){
											  			psglOrderMaterielData.barCodeList.add(barCodeModel);
											  		}
											  	}
											}
										}
									}
									// Location starts only outside barcode mode. The navigation
									// engine is initialised only for status "psz" and only once
									// the storage folder is ready, because initNavi hands
									// mSDCardPath to the engine.
									if(!isBarCode){
										util6.startLocation();
										if("psz".equals(status)){ 
											if(initDirs()){
												initNavi();
											}
										}
									}
									setValue();
								} else {
									DialogUtil.showToast(resModel
											.getErrorMsg());

								}

							}

						} else {
							DialogUtil.showToast(data.getInfo());
						}

					}

					@Override
					public void doInBackground(DataResult data) {

					}

				}).execute("");

	}

	/**
	 * Does nothing until the navigation engine reports that it is initialised, for example when
	 * status is not "psz" or initialisation failed.
	 */
	private void startDaohang() {
		if (BaiduNaviManager.isNaviInited()) {
			routeplanToNavi(CoordinateType.BD09LL);
		}
	}

	/**
	 * Sets isArrive from the first detail row's status ("1" not arrived, "2" arrived with the
	 * buttons recoloured, "3" arrived), fills the header, and shows or hides the action controls
	 * by status and detail status. It then rebuilds the rows.
	 */
	private void setValue() {
		if (detailedList != null&&detailedList.size()>0) {
			if("1".equals(detailedList.get(0).getStatus())){
				isArrive = false;
			}else if("2".equals(detailedList.get(0).getStatus())){
				isArrive = true;
				ddmd.setTextColor(getResources().getColor(R.color.light_gray));
				qrsd.setTextColor(getResources().getColor(R.color.top_bg_color));
			}else if("3".equals(detailedList.get(0).getStatus())){
				isArrive = true;
			}
		}
		llHead.setVisibility(View.VISIBLE);
		llTotal.setVisibility(View.VISIBLE);
		// The "VechName" argument is stored as orderNo and later passed to the photo page.
		orderNo = getArguments().getString("VechName");
		if (detailedList != null&&detailedList.size()>0) {
			final PsglOrderDetailedData detailedData = detailedList.get(0);
			contact = detailedData.getContactName();
			// Barcode mode writes the delivery code and order number into swapped text views,
			// matching the label swap done in initView.
			if(isBarCode){
				xsddhTxt.setText(detailedData.getDeliveryCode());
				psdhTxt.setText(detailedData.getOrderNo());	
			}else{
				psdhTxt.setText(detailedData.getDeliveryCode());
				xsddhTxt.setText(detailedData.getOrderNo());
			}
			LinearLayout llHj = (LinearLayout) root.findViewById(R.id.llHj);
			TextView tvHj = (TextView) root.findViewById(R.id.tvHj);
			if(IsShowPrice){
				llHj.setVisibility(View.VISIBLE);
				// Example: a TotalPrice of "1234.5" is shown as "¥1234.50".
				tvHj.setText("¥"+new DecimalFormat("0.00").format(StrUtil.nullToDouble(detailedData.getTotalPrice())));
			}else{
				llHj.setVisibility(View.GONE);
			}
			
			xdsjTxt.setText(detailedData.getOrderDate());
			shrTxt.setText(detailedData.getContactName());
			shdzTxt.setText(detailedData.getAddress());
			yjsdsj.setText(detailedData.getDeliveryDate());
			totalNum.setText(detailedData.getQTY() + "");
			tvCustomer.setText(StrUtil.nullToStr(detailedData.getCustomerName()));
			// Status "yps" is read-only and shows the saved driver remark; "psz" depends on the
			// detail status; "dps" only sets the status icon and text; any other status is
			// read-only like "yps".
			if ("yps".equals(status)) {
				ksdh.setVisibility(View.GONE);
				llBottom.setVisibility(View.GONE);
				qspz.setVisibility(View.GONE);
				tvRemark.setVisibility(View.GONE);
				lineView.setVisibility(View.GONE);
				llRemark.setVisibility(View.VISIBLE);
				// A null or empty remark shows a fixed placeholder text instead.
				tvRemarkContent
						.setText(detailedData.getDriverRemark() == null
								|| detailedData.getDriverRemark().length() == 0 ? "暂无"
								: StrUtil.nullToStr(detailedData
										.getDriverRemark()));
			} else if ("psz".equals(status)) {
				// Detail status "1" or "2" means the order is still open, so outside barcode mode
				// navigation, photos, the remark and the bottom buttons are shown.
				if (detailedData.getStatus() != null
						&& (detailedData.getStatus().equals("1")
						|| detailedData.getStatus().equals("2"))) {
					iconstatus.setImageResource(R.drawable.dps);
					statusTxt.setText(R.string.dps);
					statusTxt.setTextColor(manageActivity.getResources().getColor(R.color.bf_state_color0));
					if(isBarCode){
						ksdh.setVisibility(View.GONE);
						llBottom.setVisibility(View.GONE);
						qspz.setVisibility(View.GONE);
						tvRemark.setVisibility(View.GONE);
						lineView.setVisibility(View.GONE);
					}else{
						ksdh.setVisibility(View.VISIBLE);
						ksdh.setImageResource(R.drawable.daohang);
						qspz.setVisibility(View.VISIBLE);
						qspz.setImageResource(R.drawable.paizhao_lll);
						llBottom.setVisibility(View.VISIBLE);
						tvRemark.setVisibility(View.VISIBLE);
						lineView.setVisibility(View.VISIBLE);
						flag=true;
					}
					
				} else if (detailedData.getStatus() == null) {
					iconstatus.setImageBitmap(null);
					statusTxt.setText("");
					ksdh.setVisibility(View.GONE);
					llBottom.setVisibility(View.GONE);
					qspz.setVisibility(View.GONE);
					tvRemark.setVisibility(View.GONE);
					lineView.setVisibility(View.GONE);
				} else {
					iconstatus.setImageResource(R.drawable.yps);
					statusTxt.setText(R.string.yps);
					ksdh.setVisibility(View.GONE);
					llBottom.setVisibility(View.GONE);
					qspz.setVisibility(View.GONE);
					tvRemark.setVisibility(View.GONE);
					lineView.setVisibility(View.GONE);
					llRemark.setVisibility(View.VISIBLE);
					tvRemarkContent
							.setText(detailedData.getDriverRemark() == null
									|| detailedData.getDriverRemark().length() == 0 ? "暂无"
									: StrUtil.nullToStr(detailedData
											.getDriverRemark()));

				}
			} else if ("dps".equals(status)) {
				if (detailedData.getStatus() != null
						&& detailedData.getStatus().equals("1")) {
					iconstatus.setImageResource(R.drawable.dps);
					statusTxt.setText(R.string.dps);
					statusTxt.setTextColor(manageActivity.getResources().getColor(R.color.bf_state_color0));
				} else if (detailedData.getStatus() == null) {
					iconstatus.setImageBitmap(null);
					statusTxt.setText("");
				} else {
					iconstatus.setImageResource(R.drawable.dps);
					statusTxt.setText(R.string.dps);
					statusTxt.setTextColor(manageActivity.getResources().getColor(R.color.bf_state_color0));
				}
			} else {
				ksdh.setVisibility(View.GONE);
				llBottom.setVisibility(View.GONE);
				qspz.setVisibility(View.GONE);
				tvRemark.setVisibility(View.GONE);
				lineView.setVisibility(View.GONE);
				llRemark.setVisibility(View.VISIBLE);
				tvRemarkContent
						.setText(detailedData.getDriverRemark() == null
								|| detailedData.getDriverRemark().length() == 0 ? "暂无"
								: StrUtil.nullToStr(detailedData
										.getDriverRemark()));
			}

		}
		for (int i = 0; i < materieList.size(); i++) {
			PsglOrderMaterielData materielData = materieList.get(i);
			materielData.setShurushuliang(StrUtil.nullToInt((materielData
					.getRecvQTY())));
		}
		// Rebuilds the rows last, after isArrive and the header are settled.
		setView();
	}

	/**
	 * First sends one Upload_TMS_Delivery_Photo record per path, carrying only the file name, and
	 * then uploads the files themselves.
	 */
	private void uploadPhoto() {

		final BaseUploadReqModel uploadReqModel = new BaseUploadReqModel();
		List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;

		for (int i = 0; i < imgPaths.size(); i++) {
			String path = imgPaths.get(i);
			// Example: "/storage/x/a.jpg" yields "a.jpg"; a path with no "/" is used whole.
			String[] imgUrl = path.split("/");
			String imgName = imgUrl[imgUrl.length - 1];

			map = new HashMap();
			map.put("DeliveryID", DeliveryID);
			map.put("SalesOrderID", SalesOrderID);
			map.put("PhotoUrl", imgName);
			map.put("Remark", "");

			params.add(map);
		}

		BaseUploadDataModel uploadDataModel = new BaseUploadDataModel();
		uploadDataModel.setMethodName("Upload_TMS_Delivery_Photo");
		uploadDataModel.setParams(params);
		uploadReqModel.getUploadData().add(uploadDataModel);

		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(uploadReqModel);
		Log.i("ok", "body:" + body);
		String apiUrl = DMSGlobalService.getAPIPageUpload(manageActivity);

		DMSAsynTask.create(manageActivity).addLoginComm()
				.setParameter(apiUrl).setParameterBody(body)
				.setCallback(new Callback() {

					@Override
					public void doInBackground(DataResult data) {
						// Files are sent only when the record upload succeeded on both checks. Any
						// failed file clears the result and puts its info message on data, which
						// processing reads to choose the toast.
						if (data.isResult()) {
							if (data.isResult2()) {
								for (int i = 0; i < imgPaths.size(); i++) {
									String path = imgPaths.get(i);
									if (path != null && path.length() > 0) {
										DataResult r = DMSUpDown.uploadDataImg(
												new File(path), manageActivity);
										if (!r.isResult()) {
											data.setResult(false);
											data.setInfo(r.getInfo());
										}
									}
								}
							} else {
								data.setResult(false);
							}
						}

					}

					@Override
					public void processing(DataResult data) {
						if (data.isResult()) {
							DialogUtil.showToast("图片上传成功！");

						} else {
							DialogUtil.showToast(data.getInfo());
						}

					}

				}).execute("");
	}

	/**
	 * Removes every row and inflates one per materiel line. Each row gets its image, name, ordered
	 * quantity, unit and optional price, a confirm field whose value and editability depend on
	 * status, a barcode section, and a watcher that keeps shurushuliang in step with the field.
	 */
	private void setView() {
		list.removeAllViews();
		if (materieList != null && materieList.size() > 0) {
			for (int i = 0; i < materieList.size(); i++) {
				View view = View.inflate(manageActivity,
						R.layout.psgl_psxq_item, null);
				ImageView img = (ImageView) view
						.findViewById(R.id.psgl_psxq_item_icon);
				TextView name = (TextView) view
						.findViewById(R.id.psgl_psxq_item_name);
				TextView price = (TextView) view
						.findViewById(R.id.psgl_psxq_item_price);
				TextView num = (TextView) view
						.findViewById(R.id.psgl_psxq_item_shengyu);
				TextView unit = (TextView) view
						.findViewById(R.id.psgl_psxq_item_danwei);
				EditText comfirmNum = (EditText) view
						.findViewById(R.id.psgl_psxq_item_shishou);
				TextView tvBarCodeNum = (TextView) view.findViewById(R.id.tvBarCodeNum);
				View lineView=view.findViewById(R.id.lineView);
				LinearLayout llBarCode = (LinearLayout) view.findViewById(R.id.llBarCode);
				// The last row hides its divider.
				if(i==materieList.size()-1){
					lineView.setVisibility(View.GONE);
				}
				final PsglOrderMaterielData data = materieList.get(i);
				if(data.barCodeList!=null&&data.barCodeList.size()>0){
					// The count text is set only when the line has linked barcodes; otherwise the
					// layout default stays.
					tvBarCodeNum.setText(data.barCodeList.size()+"条记录");
				}
				DMSImg.create().loadImage(manageActivity, img,
						R.drawable.goods, DMSImg.getImgUrlPath(),
						data.getThumbnailMaterPhotoURL());
				name.setText(data.getMaterName());
				num.setText(" x " + data.getQTY());
				unit.setText(data.getUomCode());
				if (IsShowPrice) {
					price.setVisibility(View.VISIBLE);
					DecimalFormat format = new DecimalFormat("0.00");
					price.setText("¥"
							+ (data.getUnitPrice() == null ? "0.00"
									: format.format(StrUtil.nullToDouble(data
											.getUnitPrice()))));
				} else {
					price.setVisibility(View.GONE);
				}
				if (status.equals("yps")) {
					comfirmNum
							.setText(StrUtil.nullToStr(data.getRecvQTY()));
					comfirmNum.setEnabled(false);
				} else if (status.equals("psz")) {
					if (detailedList != null&&detailedList.size()>0) {
						final PsglOrderDetailedData detailedData = detailedList
								.get(0);
						if (detailedData.getStatus() != null
								&& (detailedData.getStatus().equals("1")
								|| detailedData.getStatus().equals("2"))) {
							// For an open "psz" order (detail status "1", "2" or null) the field
							// starts at the ordered QTY and stays editable; any other detail
							// status shows RecvQTY read-only.
							comfirmNum.setText(StrUtil.nullToStr(data.getQTY()));
						} else if (detailedData.getStatus() == null) {
							comfirmNum.setText(StrUtil.nullToStr(data.getQTY()));
						} else {
							comfirmNum.setText(StrUtil
									.nullToStr(data.getRecvQTY()));
							comfirmNum.setEnabled(false);
						}
					}

				} else {
					comfirmNum.setText(StrUtil.nullToStr(data.getQTY()));
					comfirmNum.setEnabled(false);
				}
				
				// The barcode section shows only for lines with Istrackbarcode equal to 1.
				if(data.getIstrackbarcode()==1){
					llBarCode.setVisibility(View.VISIBLE);
				}
				// The entered quantity starts at the full ordered QTY on each rebuild; the watcher
				// is added after setText, so filling the field here does not trigger it.
				data.setShurushuliang(StrUtil.nullToInt(data.getQTY()));
				
				comfirmNum.addTextChangedListener(new EditChangedListener(
						comfirmNum, data));
				
				list.addView(view);
				
				llBarCode.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Psgl_barcode barcode = new Psgl_barcode();
						Bundle bundle = new Bundle();
						// The line object itself is passed as a Serializable; a result of 88 for
						// request 131 makes onActivityResult reload the whole order.
						bundle.putSerializable("materData", data);
						bundle.putString("OrderGUID",StrUtil.nullToStr(SalesOrderID));
						openPageForResult(barcode, bundle, 131);
					}
				});
				
				
				LinearLayout llSs = (LinearLayout) view.findViewById(R.id.llSs);
				if(isBarCode){
					llSs.setVisibility(View.GONE);
				}else{
					llSs.setVisibility(txtTop==0?View.VISIBLE:View.GONE);		
				}
			}
		}
	}

	private double gettotalPrice(){
		double totalPrice = 0;
		for (int i = 0; i < materieList.size(); i++) {
			PsglOrderMaterielData data = materieList.get(i);
			double unitPrice = StrUtil.nullToDouble(data
					.getUnitPrice());
			double qty = data.getShurushuliang();
			totalPrice += unitPrice * qty;
		}
		return totalPrice;
	}
	
	private double inittotalPrice() {
		double totalPrice = 0;
		for (int i = 0; i < materieList.size(); i++) {
			PsglOrderMaterielData data = materieList.get(i);
			double unitPrice = StrUtil.nullToDouble(data
					.getUnitPrice());
			double qty = StrUtil.nullToInt(
					data.getQTY());
			totalPrice += unitPrice * qty;
		}
		return totalPrice;
	}

	/**
	 * Sums the entered quantities over all lines; for example rows at 3 and 5 give 8. It feeds the
	 * total label and the "QTY" value sent to the next page.
	 */
	private int gettotalNum() {
		int totalNum = 0;
		for (int i = 0; i < materieList.size(); i++) {
			PsglOrderMaterielData data = materieList.get(i);
			int num = data.getShurushuliang();
			totalNum += num;
		}
		return totalNum;
	}

	/**
	 * Binds the views and sets the title and order number labels; in barcode mode the second order
	 * number row shows only when DeliveryID is non-empty.
	 */
	private void initView(View root) {
		setBtnBack(root);

		tvOrderNo1 = (TextView) root.findViewById(R.id.tvOrderNo1);
		tvOrderNo2 = (TextView) root.findViewById(R.id.tvOrderNo2);
		llOrderNo2 = (LinearLayout) root.findViewById(R.id.llOrderNo2);
		TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
		
		if(isBarCode){
			txtTop.setText(R.string.title_order_detail);
			String DeliveryID=this.DeliveryID;
			if(DeliveryID!=null&&!"".equals(DeliveryID)){
				llOrderNo2.setVisibility(View.VISIBLE);
			}else{
				llOrderNo2.setVisibility(View.GONE);
			}
			tvOrderNo1.setText(R.string.xsddh1);
			tvOrderNo2.setText(R.string.psdhm);
		}else{
			txtTop.setText(R.string.psxq);
			tvOrderNo2.setText(R.string.xsddh1);
			tvOrderNo1.setText(R.string.psdhm);
		}
		
		psdhTxt = (TextView) root.findViewById(R.id.psgl_psxq_psdh);
		xsddhTxt = (TextView) root.findViewById(R.id.psgl_psxq_xsddh);
		xdsjTxt = (TextView) root.findViewById(R.id.psgl_psxq_xdsj);
		shrTxt = (TextView) root.findViewById(R.id.psgl_psxq_shr);
		shdzTxt = (TextView) root.findViewById(R.id.psgl_psxq_shdz);
		yjsdsj = (TextView) root.findViewById(R.id.psgl_psxq_yjsdsj);
		list = (LinearLayout) root.findViewById(R.id.psgl_psxq_list);
		totalNum = (TextView) root.findViewById(R.id.psgl_psxq_totalNum);
		iconstatus = (ImageView) root.findViewById(R.id.psgl_psxq_iconstatus);
		statusTxt = (TextView) root.findViewById(R.id.psgl_psxq_status);
		if(isBarCode){
			iconstatus.setVisibility(View.GONE);
			statusTxt.setVisibility(View.GONE);
		}
		ksdh = (ImageView) root.findViewById(R.id.right);
		// Hidden until setValue decides that the order can be navigated to.
		ksdh.setVisibility(View.GONE);

		qrsd = (TextView) root.findViewById(R.id.psgl_psxq_qrsd);
		ddmd = (TextView) root.findViewById(R.id.psgl_psxq_ddmd);

		qspz = (ImageView) root.findViewById(R.id.right2);
		tvRemark = (EditText) root.findViewById(R.id.tvRemark);
		lineView = root.findViewById(R.id.lineView);
		llRemark = (LinearLayout) root.findViewById(R.id.llRemark);
		tvRemarkContent = (TextView) root.findViewById(R.id.tvRemarkContent);
		llHead = (LinearLayout) root.findViewById(R.id.llHead);
		llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
		llTotal = (LinearLayout) root.findViewById(R.id.llTotal);
		tvCustomer = (TextView) root.findViewById(R.id.psgl_psxq_khmc);
		tvWc = (TextView) root.findViewById(R.id.tvWc);
	}

	/**
	 * Request reqtCode returns from the follow-up page, 999 from the photo page, and 131 from the
	 * barcode page.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (reqtCode == requestCode) {
			if (data != null) {
				String DeliveryID = data.getStringExtra("DeliveryID");
				String OrderGUID = data.getStringExtra("SalesOrderID");
				String arriveTime = data.getStringExtra("arriTime");
				// Passes the ids and arrival time from the follow-up page on to this fragment's
				// caller.
				wancheng(DeliveryID, OrderGUID, arriveTime);
			}
			// Runs whether or not data came back.
			finishFragmentWhitReslut(Activity.RESULT_OK, null);
		}
		if (resultCode == Activity.RESULT_OK && requestCode == 999) {
			// Replaces the stored paths with the photo page's list, so photos removed there are
			// dropped here as well.
			imgPaths = data.getStringArrayListExtra("imgPaths");
		}
		if (requestCode==131&&resultCode==88) {
			isUploadBarCode = true;
			// Reloads lines and barcodes from the server so the row counts reflect what the
			// barcode page uploaded.
			initDatas();
		}

	}

	/**
	 * Returns the ids and arrival time to the caller, with result code 1031 only when this is
	 * barcode mode and barcodes were uploaded during this visit; otherwise RESULT_OK.
	 */
	private void wancheng(String DeliveryID, String OrderGUID, String arriveTime){
		Intent intent = new Intent();
		intent.putExtra("DeliveryID", DeliveryID);
		intent.putExtra("SalesOrderID", OrderGUID);
		intent.putExtra("arriTime", arriveTime);
		if(isBarCode&&isUploadBarCode){
			finishFragmentWhitReslut(1031, intent);
		}else{
			finishFragmentWhitReslut(Activity.RESULT_OK, intent);
		}
	}
	@Override
	public void back() {
		// All extras are null, so the caller gets only the result code.
		wancheng(null, null, null);
	}

	/**
	 * Tied to one row's field and line. It keeps the line's entered quantity and the total label
	 * current, and rejects a value above the ordered QTY.
	 */
	public class EditChangedListener implements TextWatcher {
		private PsglOrderMaterielData data;
		private EditText editext;

		public EditChangedListener(EditText editext, PsglOrderMaterielData data) {
			this.data = data;
			this.editext = editext;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String str0 = data.getQTY();
			String str1 = editext.getText().toString().trim();
			int num0 = StrUtil.nullToInt(str0);
			int num1 = StrUtil.nullToInt(str1);
			// Example: with QTY "10", typing 12 shows a warning and restores the last accepted
			// value (initially 10). That setText runs this method again with 10, which passes.
			if (num1 > num0) {
				Toast.makeText(manageActivity, R.string.slbndyzsl, Toast.LENGTH_LONG).show();
				editext.setText(data.getShurushuliang() + "");
			} else {
				data.setShurushuliang(num1);
				totalNum.setText(gettotalNum() + "");
			}
		}
	}

	@Override
	public void onStop() {
		// Location updates stop whenever the fragment leaves the screen; they are restarted only
		// by another initDatas.
		super.onStop();

		if(util6!=null){
			util6.stopLocation();
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the add made in onCreateView, so the shared list does not keep this host
		// activity.
		activityList.remove(getActivity());
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops updates and drops the helper, so the null checks in onStop and here protect any
		// later call.
		if(util6!=null){
			util6.stopLocation();
			util6=null;
		}
	}



	/**
	 * Set only by the engine's initSuccess callback and read by routeplanToNavi.
	 */
	private boolean hasInitSuccess = false;
	/**
	 * Makes routeplanToNavi request the phone-state permission at most once per fragment instance.
	 */
	private boolean hasRequestComAuth = false;
	String authinfo = null;
	private String mSDCardPath = null;

	/**
	 * Remembered so that route planning can resume with the same type after the permission result.
	 */
	private CoordinateType mCoordinateType = null;

	private Handler ttsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.what;
		}
	};

	/**
	 * Passed to the navigation engine in initNavi.
	 */
	private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {
		@Override
		public void playEnd() {
		}

		@Override
		public void playStart() {
		}
	};




	/**
	 * Holds the route's start node and, once the route is planned, opens the guide activity with
	 * that node in its extras.
	 */
	public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {

			// do not open the guide screen twice
			for (Activity ac : activityList) {

				// Activities are matched by class-name suffix against the shared activityList.
				if (ac.getClass().getName().endsWith("BNDemoGuideActivity")) {

					return;
				}
			}
			Intent intent = new Intent(manageActivity, BNDemoGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);

		}

		@Override
		public void onRoutePlanFailed() {
			Toast.makeText(manageActivity, "算路失败", Toast.LENGTH_SHORT).show();
		}
	}

	private ProgressUtil progressUtil;

	/**
	 * Resolves the external storage root into mSDCardPath and makes sure the app folder exists
	 * under it; returns false when storage is not mounted.
	 */
	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the external storage root only when its state is MEDIA_MOUNTED, and null otherwise.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * Builds a two-node route from the latest device fix to the first detail row's coordinates and
	 * launches navigation.
	 */
	private void routeplanToNavi(CoordinateType coType) {
		mCoordinateType = coType;
		if (!hasInitSuccess) {
			Toast.makeText(manageActivity, "还未初始化!", Toast.LENGTH_SHORT).show();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!hasCompletePhoneAuth()) {
				// The first time, this requests the permission and returns;
				// onRequestPermissionsResult calls this method again. After that the missing
				// permission only produces a toast and planning continues.
				if (!hasRequestComAuth) {
					hasRequestComAuth = true;
					this.requestPermissions(authComArr, authComRequestCode);
					return;
				} else {
					Toast.makeText(manageActivity, "没有完备的权限!", Toast.LENGTH_SHORT).show();
				}
			}

		}

		List<PsglOrderDetailedData> list=detailedList;
		if(list==null||list.size()==0){
			Toast.makeText(manageActivity,R.string.jwdwk,Toast.LENGTH_LONG).show();
			return;
		}
		PsglOrderDetailedData data=list.get(0);
		// A missing or empty coordinate shows jwdwk; a value that parses to zero or less, such as
		// "0", shows jwdbzq.
		if(data.getLatitude()==null||data.getLongitude()==null||data.getLatitude().equals("")||data.getLongitude().equals("")){
			Toast.makeText(manageActivity,R.string.jwdwk,Toast.LENGTH_LONG).show();
			return;
		}
		if(StrUtil.nullToDouble(data.getLatitude())<=0||StrUtil.nullToDouble(data.getLongitude())<=0){
			Toast.makeText(manageActivity,R.string.jwdbzq,Toast.LENGTH_LONG).show();
			return;
		}

		double weiPoint  = StrUtil.nullToDouble(data.getLatitude());
		double jingPoint = StrUtil.nullToDouble(data.getLongitude());
		// route from the current position to the customer's address
		BNRoutePlanNode sNode = new BNRoutePlanNode(longitude, latitude, "当前位置", null, coType);
		BNRoutePlanNode eNode = new BNRoutePlanNode(jingPoint, weiPoint, data.getContactName(), null, coType);

		List<BNRoutePlanNode> list1 = new ArrayList<BNRoutePlanNode>();
		list1.add(sNode);
		list1.add(eNode);
		// The listener receives the start node, which becomes the node handed to the guide
		// activity.
		BaiduNaviManager.getInstance().launchNavigator(manageActivity, list1, 1, true, new Psxq.DemoRoutePlanListener(sNode));
	}

    /**
     * Creates the progress helper that the init callbacks dismiss. On M and later it first makes
     * sure the storage and fine-location permissions are granted, requesting them and returning if
     * not; onRequestPermissionsResult calls this again once they are granted.
     */
    private void initNavi() {
		progressUtil = ProgressUtil.create(manageActivity)
				.setText(getResources().getString(R.string.ts_dwz));
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			if (!hasBasePhoneAuth()) {
				this.requestPermissions(authBaseArr, authBaseRequestCode);
				return;
			}
		}
		// Uses mSDCardPath set by initDirs. initSuccess marks the engine ready and applies the
		// settings; initFailed shows a toast.
		BaiduNaviManager.getInstance().init(manageActivity, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {

			@Override
			public void onAuthResult(int status, String msg) {
				// A status of 0 from the key check is treated as success.
				if (0 == status) {
					authinfo = "key校验成功!";
				} else {
					authinfo = "key校验失败, " + msg;
				}
				manageActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			public void initSuccess() {
				if (progressUtil != null)
					progressUtil.dismiss();
				hasInitSuccess = true;
				initSetting();
			}

			public void initStart() {
			}

			public void initFailed() {
				if (progressUtil != null)
					progressUtil.dismiss();
				Toast.makeText(manageActivity, "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
			}

		}, null, ttsHandler, ttsPlayStateListener);

	}
	/**
	 * Applied once, from initSuccess, after the engine is ready.
	 */
	private void initSetting() {
		BNaviSettingManager.setShowTotalRoadConditionBar(1);


		BNaviSettingManager.setVoiceMode(1);
		BNaviSettingManager.setRealRoadCondition(1);


		BNaviSettingManager.setIsAutoQuitWhenArrived(true);
		Bundle bundle = new Bundle();
		bundle.putString("tts_app_id", "YOUR_TTS_APP_ID");
		BNaviSettingManager.setNaviSdkParam(bundle);
	}






	/**
	 * Posts the toast to the UI thread, so it can be called from background callbacks.
	 */
	public void showToastMsg(final String msg) {
		manageActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(manageActivity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Returns false at the first permission in authBaseArr that the package manager reports as not
	 * granted.
	 */
	private boolean hasBasePhoneAuth() {
		PackageManager pm = manageActivity.getPackageManager();
		for (String auth : authBaseArr) {
			if (pm.checkPermission(auth, manageActivity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same check as hasBasePhoneAuth, applied to authComArr.
	 */
	private boolean hasCompletePhoneAuth() {
		PackageManager pm = manageActivity.getPackageManager();
		for (String auth : authComArr) {
			if (pm.checkPermission(auth, manageActivity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
	/**
	 * For the base request, any denied result (non-zero, since PERMISSION_GRANTED is 0) shows a
	 * toast and stops; otherwise initNavi is retried. For the phone-state request, route planning
	 * resumes with the saved coordinate type, and hasRequestComAuth already being true keeps it
	 * from asking again.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == authBaseRequestCode) {
			for (int ret : grantResults) {
				if (ret == 0) {
					continue;
				} else {
					Toast.makeText(manageActivity, "缺少导航基本的权限!", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			initNavi();
		} else if (requestCode == authComRequestCode) {
			for (int ret : grantResults) {
				if (ret == 0) {
					continue;
				}
			}
			routeplanToNavi(mCoordinateType);
		}

	}






}
