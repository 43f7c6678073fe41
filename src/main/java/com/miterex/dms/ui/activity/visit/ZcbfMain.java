/*
 * Runs one customer visit as a list of configured steps and decides, per tap, whether a step may
 * run and where it leads. initData builds the customer from the arguments and loads the visit row
 * and step model. freshTaskState then marks each step saved when it has a SFA_Visit_Task row, and
 * redraws the list. Sign-in and checkout steps check the server clock and start
 * BaiduLocationUtil6; its callback runs getCustomerLoca and then saveDataDw, which grades the fix
 * and either records it through qd or asks for a photo first. select_task, st_time and minDev
 * carry state across these asynchronous steps. wc closes the visit, starts a sync and leaves the
 * screen with result 99.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.Bas_CustomerLocation_ByWSID;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.model.SfaVisitPhotoModel;
import com.miterex.dms.model.SfaVisitStepModel;
import com.miterex.dms.model.SfaVisitStepModel.SfaVisitTask;
import com.miterex.dms.model.SyncDown_GetServerTime;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.Upload_SFA_Qt_Result_Calc_Total;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSUpDownTask;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.cxgl.Cx_cxddAct;
import com.miterex.dms.ui.activity.wlhs.WlhsResult;
import com.miterex.dms.ui.activity.wlhs.WlhsWllistAct;
import com.miterex.dms.ui.activity.zhifu.LjskAct;
import com.miterex.dms.ui.activity.zhifu.SkwcAct;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.ZoomControlView;
import com.miterex.dms.util.MobileKeyUtil;
import com.miterex.dms.util.ProgressUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.NetTypeUtil2;
import com.miterex.framework.util.NetUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is hosted by manageActivity. Its arguments must carry id, StepID, VisitType and the
 * customer fields read in initData, and may carry VisitID. Results go back to the caller through
 * finishFragmentWhitReslut in back and wc.
 */
public class ZcbfMain extends BaseFragment {

	/**
	 * Holds the inflated layout across onCreateView calls, so a second call reuses the same tree,
	 * list and top-bar views instead of inflating again.
	 */
	private View root;
	/**
	 * The SFA_Visit row being worked on. initData loads it, saveDataDw fills its in/out location
	 * fields, qd and wc persist it, and a result of 810 replaces it.
	 */
	private SFAVisitDataModel visitData;
	private CustomerData customerData;
	/**
	 * Rebuilt from the database by every freshTaskState, so a SfaVisitTask held in select_task can
	 * belong to an older load than the one the list shows.
	 */
	private SfaVisitStepModel stepModel;
	/**
	 * Filled only by calcTotal from the server reply; each entry's factscore drives llSumScore and
	 * tvSumScore.
	 */
	private List<Upload_SFA_Qt_Result_Calc_Total> calcTotals;// 问卷得分
	private LinearLayout llSumScore;// 问卷得分可见ll
	private TextView tvSumScore;// 问卷得分
	/**
	 * The page name is fixed at construction so the framework can identify this fragment before
	 * any view exists.
	 */
	public ZcbfMain() {
		super();
		setPageName("zcbfmain");
	}

	private TextureMapView mapView;
	private BaiduMap baiduMap;
	private ProgressUtil progressUtil;
	private ListView list;
	private MyAdapter adapter;
	/**
	 * Timestamp taken when a step is tapped. saveDataDw stores it as VisitTime or LeaveTime, and
	 * qd uses it as both StartTime and EndTime of the task row.
	 */
	private String st_time;
	/**
	 * Reset just before each startLocation. It is read only to log elapsed milliseconds inside the
	 * location callback.
	 */
	private Date date;
	private String mVisitID;
	private String stepID;
	/**
	 * Server clock string from the last SyncDown_GetServerTime call, or the phone clock when
	 * offline or when the server returns none.
	 */
	private String serverTime;
	private List<SyncDown_GetServerTime> serverTimeList;
	/**
	 * VisitStayTimes is the number of minutes a visit must last before the last step or checkout
	 * is allowed. initData picks the customer's SetVisitTime, or falls back to VisitStayTimes0,
	 * which is read from config.
	 */
	private String VisitStayTimes,VisitStayTimes0;
	/**
	 * isFirstVisit is recomputed on every fix by getCustomerLoca. isFirst is only ever set to true
	 * in this class, never back to false, so once set it forces location status 1 in saveDataDw
	 * for later fixes too.
	 */
	private boolean isFirstVisit,isFirst,isWholeSaler;
	private List<Bas_CustomerLocation_ByWSID> custoLocas;
	/**
	 * The smallest MapUtil.jw value between the current fix and the customer's stored points. It
	 * is compared with the Deviation and PhotoDeviation config values, shown by MapUtil.getJlStr
	 * and used by getZoom.
	 */
	private int minDev;
	private BaiduLocationUtil6 util6;
	/**
	 * Step icons indexed by TaskType - 1. With 19 entries, only TaskType 1 to 19 can be drawn by
	 * MyAdapter.getView.
	 */
	private int[] imgId;
	private AlertDialog localDialog;
	private AlertDialog existDialog;//签出弹出
	/**
	 * Controls whether the top-bar complete button may show. initData sets it to false for
	 * MustSequence models, where wc is reached automatically once the last step is saved.
	 */
	private boolean isXswc = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Icon lookup example: a step with TaskType 5 reads index 4, which is R.drawable.qianchu2,
		// and TaskType 10 reads index 9, which is R.drawable.wlhs.
		imgId = new int[] { R.drawable.qiandao2, 
				R.drawable.wenjuan, R.drawable.xiadingdan, R.drawable.huigu,
				R.drawable.qianchu2,R.drawable.qiandao2
				, R.drawable.wenjuan, R.drawable.huigu, R.drawable.xiadingdan,
				R.drawable.wlhs, R.drawable.xiadingdan, R.drawable.xiadingdan,
				R.drawable.huigu, R.drawable.mdsk, R.drawable.qianchu2
				, R.drawable.huigu, R.drawable.huigu, R.drawable.huigu, R.drawable.huigu };
		
		//拜访时间
		VisitStayTimes0 = ConfigData.getConfigValue("VisitStayTimes");
		// mVisitID must be read before initData, because initData uses it to choose between
		// loading an existing visit and building a new one for the customer.
		mVisitID = getArguments().getString("VisitID");
		isWholeSaler = getArguments().getBoolean("isWholeSaler", false);
		initData();
		//避免重复创建view
		if (root == null) {
			// Inflated only on the first call; later calls fall into the else branch and reuse the
			// cached root.
			root = View.inflate(manageActivity, R.layout.zcbf_main, null);
		} else {
			// A reused root may still be attached to the container from the previous call, and a
			// view cannot have two parents, so it is detached first.
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// An empty listener still makes root clickable, so taps on empty areas are consumed by
		// this view rather than reaching views behind it.
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// With no step model there is nothing to show or gate, so the page closes after a toast,
		// and onCreateView returns null without wiring the rest.
		if(stepModel==null){
			Toast.makeText(manageActivity, getString(R.string.ts_no_steps), Toast.LENGTH_SHORT).show();
			finish();
			return null;
		}
		if(customerData==null){
			finish();
			return null;
		}
		((TextView) root.findViewById(R.id.txtTop)).setText(R.string.zcbf);
		setBtnBack(root);
		TextView txt = (TextView) root.findViewById(R.id.txtTop2);
		txt.setTextColor(Color.WHITE);
		txt.setText(R.string.wc);
		//完成表单
		txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores a second tap that arrives within BtnDBClickUtil's double-click window.
				if(BtnDBClickUtil.isFastDoubleClick())return;
				// Completion is allowed only when every required step is saved. An empty or null
				// step list passes this check.
				boolean isWCLc = true;
				if(stepModel.steps!=null && stepModel.steps.size()>0){
					for (int i = 0; i < stepModel.steps.size(); i++) {
						SfaVisitTask step = stepModel.steps.get(i);
						if(!step.isSave && step.IsRequired){
							isWCLc =false;
							break;
						}
					}
				}
				if(isWCLc) {
					wc();
					// Hides the button once wc has run, so the same visit cannot be completed
					// twice from this view.
					v.setVisibility(View.GONE);
				} else {
					Toast.makeText(manageActivity, getString(R.string.ts_zcbf_wcgz), Toast.LENGTH_SHORT).show();
				}
			}
		});
		llSumScore = (LinearLayout) root.findViewById(R.id.llSumScore);
		tvSumScore = (TextView) root.findViewById(R.id.tvTotal);
		list = (ListView) root.findViewById(R.id.list);
		adapter = new MyAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(listener);
		//定位相关
		Utils.openGPS(manageActivity,getActivity());
		// Both callbacks do the same work. getCustomerLoca must run before saveDataDw, because
		// saveDataDw reads the minDev, isFirst and isFirstVisit values it sets.
		BaiduLocationUtil6.ListenCallBack listenCallBack = new BaiduLocationUtil6.ListenCallBack() {
			@Override
			public void callBackTimeOk(BaiduLocationUtil6 util, BDLocation bdLocat) {
				Log.e("time1",""+(new Date().getTime()-date.getTime()));
				getCustomerLoca(customerData.CustomerID,bdLocat);
				Log.e("time2",""+(new Date().getTime()-date.getTime()));
				saveDataDw(bdLocat);//保存PDA现在的位置
				Log.e("time3",""+(new Date().getTime()-date.getTime()));
				super.callBackTimeOk(util, bdLocat);
			}
			@Override
			public void callBackOk(BaiduLocationUtil6 util,
					BDLocation bdLocat) {
				Log.e("time1",""+(new Date().getTime()-date.getTime()));
				getCustomerLoca(customerData.CustomerID,bdLocat);
				Log.e("time2",""+(new Date().getTime()-date.getTime()));
				saveDataDw(bdLocat);//保存PDA现在的位置
				Log.e("time3",""+(new Date().getTime()-date.getTime()));
				super.callBackOk(util, bdLocat);
			}
		};
		// Created once per onCreateView with the listener above. Taps start it later, and
		// saveDataDw, onStop and onDestroy stop it.
		util6 = new BaiduLocationUtil6(getActivity(), listenCallBack);
		// Runs after the adapter is attached, because freshTaskState calls notifyDataSetChanged on
		// list's adapter and looks up the top-bar text in root.
		freshTaskState();
		return root;
	}

	//是否已达到拜访停留时间
	private boolean checkVisitTime(String visitID, Date now) {
		// Returns true when the visit has no VisitTime yet, when VisitStayTimes is "0", or when
		// now is strictly past VisitTime plus VisitStayTimes minutes. For example, a VisitTime of
		// 10:00:00 with a stay of 15 gives a threshold of 10:15:00, so a check at 10:10 returns
		// false.
		String visitTime = "";
		String sql = "select VisitTime from SFA_Visit where VisitID='" + visitID + "'";
		Cursor c = TrSetData.getDbUser().getRawSql(sql, null);
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				visitTime = c.getString(c.getColumnIndex("VisitTime"));
			}
			c.close();
		}
		return visitTime == null || visitTime.length() <= 0 || "0".equals(VisitStayTimes)
				|| now.getTime() > DateUtil.getDate(visitTime, "yyyy-MM-dd HH:mm:ss").getTime()
						+ StrUtil.nullToInt(VisitStayTimes) * 60 * 1000;
	}

	//签到界面start
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		// Handles a tap on a step. The guards run in order: stay time for the last step,
		// server-time check and location for an unsaved sign-in, completed-visit lock,
		// MustSequence order, and prerequisite steps. It then creates the visit row if needed, and
		// finally either runs the location flow or opens the step's screen.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long rowId) {
			if(BtnDBClickUtil.isFastDoubleClick())return;
			// Saved into a field because saveDataDw, qd, Photo and onActivityResult read it later,
			// after asynchronous callbacks return.
			select_task = stepModel.steps.get(position);
			//最后一个任务需达到拜访停留时间
			if(position == stepModel.steps.size()-1){
				// Only the last step in the list is held back by the minimum stay time.
				boolean isMain = checkVisitTime(visitData.VisitID,DateUtil.getDateNow(
						"yyyy-MM-dd HH:mm:ss"));
				if (!isMain) {
					String visitTime = "";
					DBUtil db = TrSetData.getDbUser();
					String sql = "select VisitTime from SFA_Visit where VisitID='"
							+ visitData.VisitID
							+ "'";
					Cursor c = db.getRawSql(sql, null);
					if (c != null) {
						if (c.getCount() > 0) {
							c.moveToFirst();
							visitTime = c.getString(c
									.getColumnIndex("VisitTime"));
						}
						c.close();
					}
					Date d = DateUtil.getDate(visitTime,
							"yyyy-MM-dd HH:mm:ss");
					long time = d.getTime()+StrUtil.nullToInt(VisitStayTimes)*60*1000;
					long time2 = DateUtil.getDateNow("yyyy-MM-dd HH:mm:ss").getTime();
					// Minutes left until the stay threshold, rounded down. For example, a
					// threshold of 10:15 checked at 10:10:30 gives 4, and anything under one
					// minute gives 0, which the toast shows as 1.
					long m0 = (time - time2)/(1000*60);
					Toast.makeText(manageActivity, "拜访时间太短了，再聊一会儿吧~\n(约"+(m0>=1?m0:1)+"分钟后才能完成拜访)", Toast.LENGTH_SHORT).show();
					return;
				}
			}
	        //签到
			if(select_task.TaskType == 1 && !select_task.isSave && visitData.state != 1 && !(stepModel.MustSequence && position>0 && !stepModel.steps.get(position-1).isSave && stepModel.steps.get(position-1).IsRequired)) {
				// Online, the phone clock is checked against the server before locating; offline,
				// the phone clock is used as is.
				if (NetUtil.isNetWorkConn(manageActivity)) {
					//校验服务器时间
					serverTimeList = new ArrayList<>();
					// The request body is a login base request built around a
					// SyncDown_GetServerTime table model, serialised with Gson and posted to the
					// page-download URL.
					String url = DMSGlobalService.getAPIPageDownload(manageActivity);
					TableModel downTable0 = new TableModel("SyncDown_GetServerTime");
					BaseReqModel baseModel = DMSGlobalService
							.createLoginBaseReqModel(downTable0);
					Gson gson = new GsonBuilder().create();
					String parameterBody = gson.toJson(baseModel);
					DMSAsynTask task0 = DMSAsynTask.create(getActivity());
					task0.setShow(true);
					task0.addLoginComm().setParameter(url)
							.setParameterBody(parameterBody)
							.setCallback(new DMSAsynTask.Callback() {
								@Override
								public void processing(DataResult result) {
									// Three levels of success are checked in turn: the transport
									// result, isResult2, and the server's own isResult flag. Each
									// failure toasts its own message, and no location is started.
									if (result.isResult()) {
										DMSGlobalService.jsonToObj(result,new TypeToken<BaseResModel<BaseModel>>() {}.getType());
										BaseResModel resModel = (BaseResModel) result
												.getDatas();
										if (result.isResult2()) {
											if (resModel.isResult()) {
												serverTimeList = ((BaseModel)resModel.getData()).getSyncDown_GetServerTime();
												// Only the first returned row is used. A null
												// servertime is replaced by the phone time, which
												// then always passes the skew check.
												serverTime = serverTimeList.get(0).getServertime();
												Date now = new Date();
												if(serverTime==null)serverTime = DateUtil.getDateStr(now, "yyyy-MM-dd HH:mm:ss");
												// The phone clock must be strictly within five
												// minutes of the server. With the server at
												// 10:00:00, a phone time of 10:04:59 passes and
												// 10:05:00 fails.
												if(now.getTime() < (DateUtil.getDate(serverTime).getTime() + 5*60*1000) && now.getTime() > (DateUtil.getDate(serverTime).getTime() - 5*60*1000)){
													progressUtil = ProgressUtil.create(manageActivity).setText(getResources().getString(R.string.ts_dwz));
													progressUtil.show();
													// Marks the start time for the elapsed-time logs and
													// asks the utility to resolve an address as well,
													// which the dialogs in saveDataDw later show.
													date = new Date();
													util6.setWaitAddr(true);
													util6.startLocation();
												} else {
													Toast.makeText(manageActivity, "当前系统时间为："+serverTime
															+"\n与手机时间有较大偏差,签到失败！", Toast.LENGTH_SHORT).show();
												}
											}else{
												Toast.makeText(manageActivity, resModel.getErrorMsg(), Toast.LENGTH_SHORT).show();
											}
										}else {
											Toast.makeText(manageActivity, result.getInfo(), Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(manageActivity, result.getInfo(), Toast.LENGTH_SHORT).show();
									}
								}
								@Override
								public void doInBackground(DataResult result) {
								}
							}).execute("");
				} else {
					// Offline, the phone time stands in for the server time and location starts
					// immediately.
					Date now = new Date();
					serverTime = DateUtil.getDateStr(now,"yyyy-MM-dd HH:mm:ss");
					progressUtil = ProgressUtil.create(manageActivity).setText(getResources().getString(R.string.ts_dwz));
					progressUtil.show();
					date = new Date();
					util6.setWaitAddr(true);
					util6.startLocation();
				}
			}
			//拜访已完成时，未完成的任务不能再操作
			if(visitData.state==1 && !select_task.isSave){
				return;
			}
			//查询任务的上个任务是否完成
			if(stepModel.MustSequence && position>0){
				// Under MustSequence, a step is blocked while the step directly before it is
				// required and unsaved; an optional previous step does not block.
				SfaVisitTask last_step = stepModel.steps.get(position-1);
				if(!last_step.isSave && last_step.IsRequired){
					Toast.makeText(manageActivity, getString(R.string.ts_zcbf_order), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			//签出前需完成所有必做任务
			if(select_task.TaskType==5){
				// Checkout of type 5 needs every other required step saved. The first unsaved one
				// by list position is named in the toast; for example, if positions 2 and 4 are
				// unsaved and required, position 2 is reported.
				int tsp=0;
				boolean isFlg=true;
				for (int i=0;i<stepModel.steps.size();i++) {
					SfaVisitTask step = stepModel.steps.get(i);
					if(step.TaskType == 5){
						continue;
					}
					if(step.IsRequired && !step.isSave){
						tsp = i;
						isFlg=false;
						break;
					}
				}
				if(isFlg==false){
					Toast.makeText(manageActivity,"请先完成任务！("+StrUtil.nullToStr(stepModel.steps.get(tsp).TaskName)+")",Toast.LENGTH_LONG).show();
					return;
				}
			}else if(select_task.TaskType != 1 && select_task.TaskType != 6 && select_task.TaskType != 15){
				//其他任务需先签到
				boolean isFlg=true;
				// Any other step type needs every step of type 1 or 6 saved first, whether or not
				// it is marked required.
				for (int i=0;i<stepModel.steps.size();i++) {
					SfaVisitTask step = stepModel.steps.get(i);
					if((step.TaskType == 1 || step.TaskType == 6) && !step.isSave){
						isFlg=false;
						break;
					}
				}
				if(isFlg==false){
					Toast.makeText(manageActivity,getString(R.string.ts_qc3),Toast.LENGTH_SHORT).show();
					return;
				}
			}else if(select_task.TaskType == 15){
				// Type 15 follows the same rule as type 5, skipping its own type when it scans for
				// unsaved required steps.
				int tsp=0;
				boolean isFlg=true;
				for (int i=0;i<stepModel.steps.size();i++) {
					SfaVisitTask step = stepModel.steps.get(i);
					if(step.TaskType == 15){
						continue;
					}
					if(step.IsRequired && !step.isSave){
						tsp = i;
						isFlg=false;
						break;
					}
				}
				if(isFlg==false){
					Toast.makeText(manageActivity,"请先完成任务！("+StrUtil.nullToStr(stepModel.steps.get(tsp).TaskName)+")",Toast.LENGTH_LONG).show();
					return;
				}
			}
			//开始时间
			Date now = new Date();
			// Captured before any dialog or location request, so VisitTime or LeaveTime reflects
			// the tap, not the later fix.
			st_time = DateUtil.getDateStr(now,"yyyy-MM-dd HH:mm:ss");
			if(!select_task.isSave){
				// The visit row is created lazily on the first unsaved tap, with a key from
				// MobileKeyUtil. mVisitID is updated to match so later reloads find the same row.
				if (visitData.VisitID==null||visitData.VisitID.length() == 0) {
					visitData.VisitID = MobileKeyUtil.getKey();
					// IsOnRoute becomes "1" when the Online argument is true and "0" otherwise.
					visitData.IsOnRoute = getArguments().getBoolean("Online")?"1":"0";//是否计划拜访
					visitData.VisitMode = 1;
					visitData.CustomerID = customerData.CustomerID;
					visitData.MobilePlatform = AppManager.getDeviceMc();
					visitData.UserID = TrSetData.USER_ID;
					visitData.VisitDate = SFAVisitDataModel.getVisitDate();
					visitData.state = 0;
					visitData.StepID = stepID;
					visitData.insertAllToDb();
					mVisitID = visitData.VisitID;
				}
				// Type 6 starts location directly, with no server-time or stay-time check.
				if(select_task.TaskType == 6){
					progressUtil = ProgressUtil.create(manageActivity).setText(getString(R.string.ts_dwz));
					progressUtil.show();
					date = new Date();
					util6.setWaitAddr(true);
					util6.startLocation();
				} else if(select_task.TaskType==5||select_task.TaskType==15){
					// 弹出对话框
					AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
					final View inflate = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
					builder.setView(inflate);
					builder.setCancelable(true);
					// 展示对话框
					if (existDialog != null && existDialog.isShowing()) {
						existDialog.cancel();
					}
					existDialog = builder.create();
					if(NetUtil.isNetWorkConn(manageActivity)){
						//校验服务器时间
						serverTimeList = new ArrayList<>();
						String url = DMSGlobalService.getAPIPageDownload(manageActivity);
						TableModel downTable0 = new TableModel("SyncDown_GetServerTime");
						BaseReqModel baseModel = DMSGlobalService
								.createLoginBaseReqModel(downTable0);
						Gson gson = new GsonBuilder().create();
						String parameterBody = gson.toJson(baseModel);
						DMSAsynTask task0 = DMSAsynTask.create(getActivity());
						task0.setShow(true);
						task0.addLoginComm().setParameter(url)
								.setParameterBody(parameterBody)
								.setCallback(new DMSAsynTask.Callback() {
									@Override
									public void processing(DataResult result) {
										if (result.isResult()) {
											DMSGlobalService.jsonToObj(result,new TypeToken<BaseResModel<BaseModel>>() {}.getType());
											BaseResModel resModel = (BaseResModel) result
													.getDatas();
											if (result.isResult2()) {
												if (resModel.isResult()) {
													serverTimeList = ((BaseModel)resModel.getData()).getSyncDown_GetServerTime();
													serverTime = serverTimeList.get(0).getServertime();
													Date now = new Date();
													if(serverTime==null)serverTime = DateUtil.getDateStr(now, "yyyy-MM-dd HH:mm:ss");
													if(now.getTime() < (DateUtil.getDate(serverTime).getTime() + 5*60*1000) && now.getTime() > (DateUtil.getDate(serverTime).getTime() - 5*60*1000)){
														// The stay check runs only after the clock check
														// passes. Its result decides whether the dialog is
														// shown or a waiting toast appears instead.
														boolean isMain = checkVisitTime(visitData.VisitID,DateUtil.getDateNow(
																"yyyy-MM-dd HH:mm:ss"));
														if (isMain) {
															existDialog.show();
														}else {
															String visitTime = "";
															DBUtil db = TrSetData.getDbUser();
															String sql = "select VisitTime from SFA_Visit where VisitID='"
																	+ visitData.VisitID
																	+ "'";
															Cursor c = db.getRawSql(sql, null);
															if (c != null) {
																if (c.getCount() > 0) {
																	c.moveToFirst();
																	visitTime = c.getString(c
																			.getColumnIndex("VisitTime"));
																}
																c.close();
															}
															Date d = DateUtil.getDate(visitTime,
																	"yyyy-MM-dd HH:mm:ss");
															long time = d.getTime()+StrUtil.nullToInt(VisitStayTimes)*60*1000;
															long time2 = DateUtil.getDateNow("yyyy-MM-dd HH:mm:ss").getTime();
															long m0 = (time - time2)/(1000*60);
															Toast.makeText(manageActivity, "拜访时间太短了，再聊一会儿吧~\n(约"+(m0>=1?m0:1)+"分钟后可签出)", Toast.LENGTH_SHORT).show();
															existDialog.cancel();
														}
													} else {
														Toast.makeText(manageActivity, "当前系统时间为："+serverTime
																+"\n与手机时间有较大偏差,签出失败！", Toast.LENGTH_SHORT).show();
														existDialog.cancel();
													}
												}else{
													Toast.makeText(manageActivity, resModel.getErrorMsg(), Toast.LENGTH_SHORT).show();
												}
											}else {
												Toast.makeText(manageActivity, result.getInfo(), Toast.LENGTH_SHORT).show();
											}
										} else {
											Toast.makeText(manageActivity, result.getInfo(), Toast.LENGTH_SHORT).show();
										}
									}
									@Override
									public void doInBackground(DataResult result) {
									}
								}).execute("");
					} else {
						// Offline, there is no clock check; the stay check alone decides whether
						// the dialog appears.
						serverTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
						boolean isMain = checkVisitTime(visitData.VisitID,DateUtil.getDateNow(
								"yyyy-MM-dd HH:mm:ss"));
						if (isMain) {
							existDialog.show();
						}else {
							String visitTime = "";
							DBUtil db = TrSetData.getDbUser();
							String sql = "select VisitTime from SFA_Visit where VisitID='"
									+ visitData.VisitID
									+ "'";
							Cursor c = db.getRawSql(sql, null);
							if (c != null) {
								if (c.getCount() > 0) {
									c.moveToFirst();
									visitTime = c.getString(c
											.getColumnIndex("VisitTime"));
								}
								c.close();
							}
							Date d = DateUtil.getDate(visitTime,
									"yyyy-MM-dd HH:mm:ss");
							long time = d.getTime()+StrUtil.nullToInt(VisitStayTimes)*60*1000;
							long time2 = DateUtil.getDateNow("yyyy-MM-dd HH:mm:ss").getTime();
							long m0 = (time - time2)/(1000*60);
							Toast.makeText(manageActivity, "拜访时间太短了，再聊一会儿吧~\n(约"+(m0>=1?m0:1)+"分钟后可签出)", Toast.LENGTH_SHORT).show();
							existDialog.cancel();
						}
					}
					// These views are filled in after show() may already have run in the offline
					// branch. They belong to the same inflated view, so the visible dialog picks
					// them up.
					TextView tvContent = (TextView) inflate.findViewById(R.id.tvContent);
					tvContent.setText(R.string.ts_qc2);
					TextView btn_cancel = (TextView) inflate.findViewById(R.id.btn_cancel);
					btn_cancel.setText(R.string.n);
					btn_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							existDialog.cancel();
						}
					});
					TextView btn_ok = (TextView) inflate.findViewById(R.id.btn_ok);
					btn_ok.setText(R.string.y);
					btn_ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Confirming checkout starts a fresh location request. saveDataDw then
							// records it as the out location, because the task type is neither 1
							// nor 6.
							progressUtil = ProgressUtil.create(manageActivity).setText(getResources().getString(R.string.ts_dwz));
							progressUtil.show();
							date = new Date();
							util6.setWaitAddr(true);
							util6.startLocation();
							existDialog.cancel();
						}
					});
				}
			}
			// Sign-in and checkout types never reach the screen routing below. An unsaved one
			// returns here because its location flow is already running, and a saved one opens
			// ZcbfQdMain in view-only mode.
			if (select_task.TaskType == 1 || select_task.TaskType == 5
					|| select_task.TaskType == 6 || select_task.TaskType == 15) {
				if (select_task.isSave) {
				ZcbfQdMain photo = new ZcbfQdMain();	
				Bundle bundle = new Bundle();
				bundle.putString("id", customerData.CustomerID);
				bundle.putString("name",customerData.Name);
				bundle.putBoolean("isSave", true);
				bundle.putInt("type", select_task.TaskType);
				bundle.putString("title", select_task.TaskName);
				bundle.putString("VisitID", visitData.VisitID);
				openPage(photo, bundle);
				}
				return;
			}
			// Each branch below sets either an Intent or a fragment. If both are null, as for an
			// unlisted task type, the tap does nothing.
			Intent intent = null;
			BaseFragment zcbfQuestion = null;
			Bundle bundle = new Bundle();
			bundle.putString("VisitID", visitData.VisitID);
			bundle.putString("TaskID", select_task.TaskID);
			
			bundle.putString("name",customerData.Name);
			bundle.putString("title", select_task.TaskName);
			bundle.putString("id", customerData.CustomerID);
			bundle.putString("CustTypeID", getArguments().getString("CustTypeID"));
			
			bundle.putString("CustomerCode", customerData.CustomerCode);
			bundle.putString("VisitType", visitData.VisitType+"");

			bundle.putSerializable("customerData",customerData);
			//回顾
			if(select_task.TaskType==4||select_task.TaskType==8){
				zcbfQuestion = new ZcbfhgMain();
				bundle.putBoolean("isSave", select_task.isSave);
			} else if(select_task.TaskType==2||select_task.TaskType==7) {
				//问卷
				zcbfQuestion = new ZcbfQuestion();
				bundle.putBoolean("isSave", select_task.isSave);
				bundle.putString("QuestionnaireID", select_task.QuestionnaireID);
			} else if(select_task.TaskType==3) {			
		//订单
			bundle.putSerializable("isSave", select_task.isSave);
				// A saved type 3 step looks up the first SFA_Order_Header row for this visit with
				// OrderType 51. If one is found, its result page opens; otherwise WddyyMainAct is
				// shown.
				if (select_task.isSave){
				String id=null;
				String orderID=null;
				String sql = "select * from SFA_Order_Header where VisitID='"
						+ visitData.VisitID +"' and OrderType=51";
				DBUtil dbUser = TrSetData.getDbUser();
				Cursor c = dbUser.getRawSql(sql, null);
				if (c != null) {
					if (c.getCount() > 0) {
						c.moveToFirst();
						id = c.getString(c.getColumnIndex("OrderGUID"));
						orderID = c.getString(c.getColumnIndex("OrderID"));
					}
					c.close();
				}									
				if(id!=null && id.length()>0){
					bundle.putInt("txtTop", 1);
					bundle.putSerializable("CustomerData", customerData);
					bundle.putSerializable("OrderGUID", id);
					bundle.putString("orderId", StrUtil.nullToStr(orderID));
					SjddddjgMain zxl = new SjddddjgMain();
					zcbfQuestion = zxl;
				}else{
					intent = new Intent(manageActivity, WddyyMainAct.class);
				}				
				}else{
				// An unsaved type 3 step opens a new order in SjddMainAct, with txtTop 1 and the
				// wholesaler flag taken from the arguments.
				bundle.putInt("txtTop", 1);
				bundle.putBoolean("isWholeSaler", isWholeSaler);
				
				intent = new Intent(manageActivity, SjddMainAct.class);
				}				
							
			} else if (select_task.TaskType==9) {
				//促销订单
				bundle.putSerializable("isSave", select_task.isSave);
				// Type 9 mirrors type 3 but reads TMS_Order_Header, passes txtTop 4 to the result
				// page, and creates new orders through Cx_cxddAct with Title 1.
				if(select_task.isSave){
					String id=null;
					String orderID=null;
					String sql = "select * from TMS_Order_Header where VisitID='"
							+ visitData.VisitID +"' and OrderType=51";
					DBUtil dbUser = TrSetData.getDbUser();
					Cursor c = dbUser.getRawSql(sql, null);
					if (c != null) {
						if (c.getCount() > 0) {
							c.moveToFirst();
							id = c.getString(c.getColumnIndex("OrderGUID"));
							orderID =c.getString(c.getColumnIndex("OrderID"));
						}
						c.close();
					}
					if(id!=null && id.length()>0){
						bundle.putInt("txtTop", 4);
						bundle.putSerializable("CustomerData", customerData);
						bundle.putSerializable("OrderGUID", id);
						bundle.putString("orderId", StrUtil.nullToStr(orderID));
						SjddddjgMain zxl = new SjddddjgMain();
						zcbfQuestion = zxl;
					}else{
						intent = new Intent(manageActivity, WddyyMainAct.class);
					}					
				}else{
				bundle.putInt("Title", 1);
				bundle.putString("CustomerID", customerData.CustomerID);
				bundle.putString("CustTypeID", customerData.CustTypeID);
				bundle.putString("Address",customerData.Address);
				bundle.putString("Name", customerData.Name);
				intent = new Intent(manageActivity, Cx_cxddAct.class);
				}			
			}else if (select_task.TaskType == 10) {
				//物料
				bundle.putString("CustomerID", customerData.CustomerID);
				bundle.putSerializable("isSave", select_task.isSave);
				bundle.putSerializable("customer", customerData);
				if(!select_task.isSave){
					intent = new Intent(manageActivity,WlhsWllistAct.class);
				}else{
					String id=null;
					String sql = "select * from DMS_WHSOrder_Header where VisitID='"
							+ visitData.VisitID +"'";
					DBUtil dbUser = TrSetData.getDbUser();
					Cursor c = dbUser.getRawSql(sql, null);
					if (c != null) {
						if (c.getCount() > 0) {
							c.moveToFirst();
							id = c.getString(c.getColumnIndex("OrderGUID"));
						}
						c.close();
					}
					if(id!=null && id.length()>0){
						bundle.putSerializable("OrderGUID", id);
						zcbfQuestion = new WlhsResult();
					}else{
						intent = new Intent(manageActivity, WddyyMainAct.class);
					}
				}
				
			} else if (select_task.TaskType == 11) {				
				//换货开单
				bundle.putSerializable("isSave", select_task.isSave);
				// Type 11 uses SFA_Order_Header with OrderType 53 and txtTop 2; an unsaved step
				// opens SjddMainAct with the customer under "CustoData".
				if(!select_task.isSave){
					bundle.putInt("txtTop", 2);
					bundle.putSerializable("CustoData", customerData);
					intent = new Intent(manageActivity, SjddMainAct.class);
				}else{
					String id=null;
					String orderID=null;
					String sql = "select * from SFA_Order_Header where VisitID='"
							+ visitData.VisitID +"' and OrderType=53";
					DBUtil dbUser = TrSetData.getDbUser();
					Cursor c = dbUser.getRawSql(sql, null);
					if (c != null) {
						if (c.getCount() > 0) {
							c.moveToFirst();
							id = c.getString(c.getColumnIndex("OrderGUID"));
							orderID = c.getString(c.getColumnIndex("OrderID"));
						}
						c.close();
					}
					if(id!=null && id.length()>0){
					bundle.putInt("txtTop", 2);
					bundle.putSerializable("OrderGUID", id);
					bundle.putString("orderId", StrUtil.nullToStr(orderID));
					bundle.putSerializable("CustomerData", customerData);
					zcbfQuestion = new SjddddjgMain();
					}else{
						intent = new Intent(manageActivity, WddyyMainAct.class);
					}
				}				
			} else if (select_task.TaskType == 12) {				
				//促销开单
				bundle.putSerializable("isSave", select_task.isSave);
				// Type 12 uses TMS_Order_Header with OrderType 53, txtTop 5 for the result page,
				// and Title 2 for a new order in Cx_cxddAct.
				if(!select_task.isSave){
					bundle.putInt("Title", 2);
					bundle.putString("CustomerID", customerData.CustomerID);
					bundle.putString("CustTypeID", customerData.CustTypeID);
					bundle.putString("Address",customerData.Address);
					bundle.putString("Name", customerData.Name);
					intent = new Intent(manageActivity,Cx_cxddAct.class);
				}else{
					String id=null;
					String orderID=null;
					String sql = "select * from TMS_Order_Header where VisitID='"
							+ visitData.VisitID +"' and OrderType=53";
					DBUtil dbUser = TrSetData.getDbUser();
					Cursor c = dbUser.getRawSql(sql, null);
					if (c != null) {
						if (c.getCount() > 0) {
							c.moveToFirst();
							id = c.getString(c.getColumnIndex("OrderGUID"));
							orderID = c.getString(c.getColumnIndex("OrderID"));
						}
						c.close();
					}				
					if(id!=null && id.length()>0){
					bundle.putInt("txtTop", 5);
					bundle.putSerializable("OrderGUID", id);
					bundle.putString("orderId", StrUtil.nullToStr(orderID));
					bundle.putSerializable("CustomerData", customerData);
					zcbfQuestion = new SjddddjgMain();
					}else{
						intent = new Intent(manageActivity, WddyyMainAct.class);
					}
				}				
			} else if (select_task.TaskType == 14) {				
				//收款
				if(select_task.isSave){
					// A saved type 14 step shows SkwcAct, filled from the first DMS_BillMapVisitID
					// row of the visit. If there is no row, the bill fields stay as empty strings.
					intent = new Intent(manageActivity,SkwcAct.class);
					String orderCode="";
					String lxr="";
					String bz="";
					String orderDate="";
					String yspz="";
					String je="";
					String sql = "select * from DMS_BillMapVisitID where VisitID='"
							+ visitData.VisitID +"'";
					DBUtil dbUser = TrSetData.getDbUser();
					Cursor c = dbUser.getRawSql(sql, null);
					if (c != null) {
						if (c.getCount() > 0) {
							c.moveToFirst();
							orderCode = c.getString(c.getColumnIndex("BillCode"));
							lxr = c.getString(c.getColumnIndex("Contact"));
							bz = c.getString(c.getColumnIndex("Remark"));
							orderDate = c.getString(c.getColumnIndex("OrderDate"));
							yspz = c.getString(c.getColumnIndex("PayWay"));
							je = c.getString(c.getColumnIndex("Amount"));
						}
						c.close();
					}
					bundle.putString("name", customerData.Name);
					bundle.putString("bianhao", customerData.CustomerCode);  
					bundle.putString("dizhi",customerData.Address);
					bundle.putString("dingdanhao",orderCode);
					bundle.putString("lxr",lxr);  
					bundle.putString("beizhu",bz);  
					bundle.putString("date",orderDate);  
					bundle.putString("type",yspz);  
					bundle.putString("price",je);  
					bundle.putString("user",TrSetData.USER_NAME_CH);
					bundle.putBoolean("isSave", select_task.isSave);
					
				}else{
					// An unsaved type 14 step opens LjskAct, with today's date and the current
					// time as its start.
					intent = new Intent(manageActivity,LjskAct.class);
					bundle.putString("name", customerData.Name);
					bundle.putString("bianhao", customerData.CustomerID);
					bundle.putString("custoID", customerData.CustomerID);
					bundle.putString("dizhi",customerData.Address);
					bundle.putString("date", DateUtil.getDateStr("yyyy-MM-dd"));
					bundle.putString("st", DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"));
				}
				
			}
			// The TaskType is used as the request code, so onActivityResult can tell step screens
			// apart. Code 1 is used only by Photo, because type 1 steps return before reaching
			// here.
			if (intent != null) {
				intent.putExtras(bundle);
				startActivityForResult(intent, select_task.TaskType);
			} else if(zcbfQuestion!=null) {
				openPageForResult(zcbfQuestion, bundle, select_task.TaskType);
			}
		}
	};

	//获取客户的位置  距离计算
	private void getCustomerLoca(String custId,final BDLocation bLoca){
		// Offline, the fix is zeroed in place, and saveDataDw later sees the same zero
		// coordinates. dist starts as MapUtil.jw between the customer's own coordinates and the
		// fix.
		if (!NetUtil.isNetWorkConn(manageActivity)) {
			bLoca.setLatitude(0);
			bLoca.setLongitude(0);
		}
		int dist  = MapUtil.jw(customerData.Latitude,customerData.Longitude,bLoca.getLatitude(),bLoca.getLongitude());
		DBUtil db = TrSetData.getDbUser();
		// Reads any further stored locations for this customer, kept in
		// Bas_CustomerLocation_ByWSID.
		String sql = "select * from Bas_CustomerLocation_ByWSID where customerid='"+custId+"'";
		Cursor c = db.getRawSql(sql, null);
		custoLocas = Bas_CustomerLocation_ByWSID.getListData(c);
		if(c!=null && c.isClosed() == false){
			c.isClosed();
		}
		// With further locations, minDev becomes the smallest value among them and dist. For
		// example, a dist of 800 with location values of 300 and 120 gives a minDev of 120.
		if(custoLocas!=null&&custoLocas.size()>0){
			isFirstVisit = false;
			int min = MapUtil.jw(custoLocas.get(0).getLatitude(),custoLocas.get(0).getLongitude(),bLoca.getLatitude(),bLoca.getLongitude());
			for (int i = 0; i < custoLocas.size(); i++) {
				Bas_CustomerLocation_ByWSID loca = custoLocas.get(i);
				int dist2  = MapUtil.jw(loca.getLatitude(),loca.getLongitude(),bLoca.getLatitude(),bLoca.getLongitude());
				if(min>dist2){
					min = dist2;
				}
			}
			if(dist>min){
				dist = min;
			}
			minDev = dist;
		}else{
			// With no further locations and a zero customer latitude or longitude, the customer
			// counts as never located, which sets both isFirst and isFirstVisit.
			if (customerData.Latitude==0||customerData.Longitude==0) {
				isFirst = true;
				isFirstVisit = true;
			}else{
				isFirstVisit = false;
			}
			minDev = dist;
		}
	}

	/**
	 * Turns a location fix into a status, writes it to visitData, and then shows a dialog or signs
	 * directly. It must run after getCustomerLoca, and it stops location when it finishes, so each
	 * start yields one handled fix.
	 */
	private void saveDataDw(BDLocation bLoca){
		// Dismisses the "locating" progress shown when location was started.
		if(progressUtil!=null){
			progressUtil.dismiss();
		}
		//无网络时定位失败
		if (!NetUtil.isNetWorkConn(manageActivity)) {
			bLoca.setLatitude(0);
			bLoca.setLongitude(0);
		}
		final double latitude = bLoca.getLatitude();
		final double longitude = bLoca.getLongitude();
		Log.i("ok", "minDev:"+minDev);
		// Status 1 means within range or first visit, 2 means too far, and 3 means no usable fix.
		// For example, with Deviation "200", a minDev of 150 gives 1 and 250 gives 2.
		int istrue=2;
		if (isFirst) {
			istrue = 1;
		} else if (latitude==0||longitude==0) {
			istrue = 3;	
		} else {
			// StrUtil.StringToInt reads the Deviation config value that separates status 1 from
			// status 2.
			int devlimit0 = StrUtil.StringToInt(ConfigData.getConfigValue("Deviation"));
			int devlimit = devlimit0;
			if(minDev>devlimit){
				 istrue = 2;	
			}else{
				 istrue = 1;
			}
		}
		// Types 1 and 6 fill the In fields with VisitTime; every other type fills the Out fields
		// with LeaveTime. Both keep state 0 until wc runs.
		if(select_task.TaskType==1 || select_task.TaskType==6){
			visitData.state = 0;
			visitData.VisitTime = st_time;	// 签到时间
			visitData.InLon = longitude+"";
			visitData.InLat = latitude+"";
			visitData.InDeviation = minDev+"";
			// A locType of 61 is stored as "2"; any other value is stored as "1".
			visitData.InLocType = bLoca.getLocType()==61?"2":"1";
			visitData.InNetType = NetTypeUtil2.create(manageActivity).getNetworkType();
			visitData.InLocationStatus = istrue+"";
		} else {
			visitData.state = 0;
			visitData.LeaveTime = st_time;	//签出时间
			visitData.OutLat = latitude+"";
			visitData.OutLon = longitude+"";
			visitData.OutDeviation = minDev+"";
			visitData.OutLocType = bLoca.getLocType()==61?"2":"1";
			visitData.OutNetType = NetTypeUtil2.create(manageActivity).getNetworkType();
			visitData.OutLocationStatus = istrue+"";
		}

		// A never-located customer always gets the map dialog, with only Cancel, Refresh and
		// Photo. Signing without a photo is hidden, and the distance line is omitted.
		if(isFirstVisit) {
			AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
			final View inflate = View.inflate(manageActivity, R.layout.dialog_locate_abnormal, null);
			builder.setView(inflate);
			builder.setCancelable(true);
			if (localDialog != null && localDialog.isShowing()) {
				localDialog.cancel();
			}
			localDialog = builder.create();
			//单据保存时 点击后不弹出框
			if(select_task.isSave==false){
			// The dialog is built even for an already-saved step but is shown only when the step
			// is unsaved.
			localDialog.show();
			}
			mapView = (TextureMapView) inflate.findViewById(R.id.map);
			mapView.showZoomControls(false);
			ZoomControlView mScaleControlView = (ZoomControlView) inflate.findViewById(R.id.map_zoomcontrol);
			mScaleControlView.setMapView(mapView);
			// 去掉地图上的缩放按钮
			View child = mapView.getChildAt(1);
			// Child index 1 of the map view is hidden only if it is an ImageView or ZoomControls,
			// which keeps any other child visible.
			if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
				child.setVisibility(View.INVISIBLE);
			}
			baiduMap = mapView.getMap();
			// Centres the map's my-location marker on the fix, using the fix radius as its
			// accuracy and a direction of 100.
			MyLocationData locData = new MyLocationData.Builder()
			.accuracy(bLoca.getRadius())
			// 此处设置开发者获取到的方向信息，顺时针0-360
			.direction(100)
			.latitude(bLoca.getLatitude())
			.longitude(bLoca.getLongitude()).build();
			baiduMap.setMyLocationEnabled(true);
			baiduMap.setMyLocationData(locData);

			// This dialog uses a fixed zoom of 18; the other dialogs size the zoom from minDev
			// through getZoom.
			LatLng ll = new LatLng(bLoca.getLatitude(), bLoca.getLongitude());
			MapStatus.Builder builder2 = new MapStatus.Builder();
			builder2.target(ll).zoom(18.0f);// 设置缩放比例
			MapStatusUpdate update = MapStatusUpdateFactory
					.newMapStatus(builder2.build());
			baiduMap.animateMapStatus(update);
			//画上客户位置Marker
			if(customerData!=null && customerData.getLatitude()!=0 && customerData.getLongitude()!=0){
				// The customer marker is drawn only when both stored coordinates are non-zero.
				LatLng latLng = new LatLng(customerData.getLatitude(),customerData.getLongitude());
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromBitmap(((BitmapDrawable) manageActivity.getSkinDrawable(R.drawable.icon_cust_position)).getBitmap());
				MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap).draggable(false);
				baiduMap.addOverlay(option);
			}
			TextView tvAddr = (TextView)inflate.findViewById(R.id.tvAddress);
			TextView tvDistance = (TextView)inflate.findViewById(R.id.tvDistance);
			tvDistance.setVisibility(View.GONE);
			// Shows the address the utility resolved, because setWaitAddr(true) was set before
			// location started.
			tvAddr.setText(StrUtil.nullToStr(util6.getAddrStr()));
			ImageView ivFresh = (ImageView)inflate.findViewById(R.id.ivFresh);
			// Refresh closes the dialog and starts a new fix, which comes back through the same
			// listener and saveDataDw.
			ivFresh.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					localDialog.cancel();
					progressUtil = ProgressUtil.create(manageActivity).setText(getResources().getString(R.string.ts_dwz));
					progressUtil.show();
					util6.setWaitAddr(true);
					util6.startLocation();
				}
			});
			TextView tvInfo = (TextView)inflate.findViewById(R.id.tvInfo);
			tvInfo.setText(manageActivity.getResources().getString(R.string.must_photo3));
			TextView btnQx = (TextView)inflate.findViewById(R.id.btnCancel);
			btnQx.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					localDialog.cancel();
				}
			});
			TextView btnPhoto  = (TextView)inflate.findViewById(R.id.btnPhoto);
			// Photo opens ZcbfQdMain with request code 1, and signing then finishes in
			// onActivityResult.
			btnPhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					localDialog.cancel();
					Photo(minDev);
				}
			});
			// Hiding the sign button and the divider next to it leaves Photo as the only way
			// forward.
			TextView btnQD  = (TextView)inflate.findViewById(R.id.btnQd);
			btnQD.setVisibility(View.GONE);
			inflate.findViewById(R.id.line_2).setVisibility(View.GONE);//中间间隔
		} else if (istrue == 1){
			// Within range by Deviation, a second limit, PhotoDeviation, still decides whether to
			// ask. For example, with Deviation 500 and PhotoDeviation 100, a minDev of 300 is
			// status 1 but still opens a dialog.
			int devlimit0 = StrUtil.StringToInt(ConfigData.getConfigValue("PhotoDeviation"));
			int devlimit = devlimit0;
			if(minDev>devlimit){
				//选择拍照
				String MustTakePhoto = ConfigData.getConfigValue("MustTakePhoto");
				// MustTakePhoto equal to "1" means photo only; any other value, including null,
				// lets the user sign without a photo.
				Boolean result = false;
				if("1".equals(MustTakePhoto ) ) {
					result = true;
				}
				if(result){
					AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
					final View inflate = View.inflate(manageActivity, R.layout.dialog_locate_abnormal, null);
					builder.setView(inflate);
					builder.setCancelable(true);
					if (localDialog != null && localDialog.isShowing()) {
						localDialog.cancel();
					}
					localDialog = builder.create();
					//单据保存时 点击后不弹出框
					if(select_task.isSave==false){
					localDialog.show();
					}
					mapView = (TextureMapView) inflate.findViewById(R.id.map);
					mapView.showZoomControls(false);
					ZoomControlView mScaleControlView = (ZoomControlView) inflate.findViewById(R.id.map_zoomcontrol);
					mScaleControlView.setMapView(mapView);
					// 去掉地图上的缩放按钮
					View child = mapView.getChildAt(1);
					if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
						child.setVisibility(View.INVISIBLE);
					}
					baiduMap = mapView.getMap();
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(bLoca.getRadius())
							// 此处设置开发者获取到的方向信息，顺时针0-360
							.direction(100)
							.latitude(bLoca.getLatitude())
							.longitude(bLoca.getLongitude()).build();
					baiduMap.setMyLocationEnabled(true);
					baiduMap.setMyLocationData(locData);

					LatLng ll = new LatLng(bLoca.getLatitude(), bLoca.getLongitude());
					MapStatus.Builder builder2 = new MapStatus.Builder();
					// The zoom follows the distance, so both the fix and the customer marker are
					// likely to fit in view.
					builder2.target(ll).zoom(getZoom());// 设置缩放比例
					MapStatusUpdate update = MapStatusUpdateFactory
							.newMapStatus(builder2.build());
					baiduMap.animateMapStatus(update);
					//画上客户位置Marker
					if(customerData!=null && customerData.getLatitude()!=0 && customerData.getLongitude()!=0){
						LatLng latLng = new LatLng(customerData.getLatitude(),customerData.getLongitude());
						BitmapDescriptor bitmap = BitmapDescriptorFactory
								.fromBitmap(((BitmapDrawable) manageActivity.getSkinDrawable(R.drawable.icon_cust_position)).getBitmap());
						MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap).draggable(false);
						baiduMap.addOverlay(option);
					}
					TextView tvAddr = (TextView)inflate.findViewById(R.id.tvAddress);
					TextView tvDistance = (TextView)inflate.findViewById(R.id.tvDistance);
					tvDistance.setText(manageActivity.getResources().getString(R.string.ts_more_distance)+ MapUtil.getJlStr(minDev));
					tvAddr.setText(StrUtil.nullToStr(util6.getAddrStr()));
					ImageView ivFresh = (ImageView)inflate.findViewById(R.id.ivFresh);
					ivFresh.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							localDialog.cancel();
							progressUtil = ProgressUtil.create(manageActivity).setText(getResources().getString(R.string.ts_dwz));
							progressUtil.show();
							util6.setWaitAddr(true);
							util6.startLocation();
						}
					});
					TextView tvInfo = (TextView)inflate.findViewById(R.id.tvInfo);
					tvInfo.setText(manageActivity.getResources().getString(R.string.must_photo5));
					TextView btnQx = (TextView)inflate.findViewById(R.id.btnCancel);
					btnQx.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							localDialog.cancel();
						}
					});
					TextView btnPhoto  = (TextView)inflate.findViewById(R.id.btnPhoto);
					btnPhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							localDialog.cancel();
							Photo(minDev);
						}
					});
					TextView btnQD  = (TextView)inflate.findViewById(R.id.btnQd);
					btnQD.setVisibility(View.GONE);
					inflate.findViewById(R.id.line_2).setVisibility(View.GONE);//中间间隔
				}else{
					// Without a required photo, the dialog keeps the sign button, which calls qd
					// directly.
					AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
					final View inflate = View.inflate(manageActivity, R.layout.dialog_locate_abnormal, null);
					builder.setView(inflate);
					builder.setCancelable(true);
					if (localDialog != null && localDialog.isShowing()) {
						localDialog.cancel();
					}
					localDialog = builder.create();
					//单据保存时 点击后不弹出框
					if(select_task.isSave==false){
					localDialog.show();
					}					
					mapView = (TextureMapView) inflate.findViewById(R.id.map);
					mapView.showZoomControls(false);
					ZoomControlView mScaleControlView = (ZoomControlView) inflate.findViewById(R.id.map_zoomcontrol);
					mScaleControlView.setMapView(mapView);
					// 去掉地图上的缩放按钮
					View child = mapView.getChildAt(1);
					if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
						child.setVisibility(View.INVISIBLE);
					}
					baiduMap = mapView.getMap();
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(bLoca.getRadius())
							// 此处设置开发者获取到的方向信息，顺时针0-360
							.direction(100)
							.latitude(bLoca.getLatitude())
							.longitude(bLoca.getLongitude()).build();
					baiduMap.setMyLocationEnabled(true);
					baiduMap.setMyLocationData(locData);

					LatLng ll = new LatLng(bLoca.getLatitude(), bLoca.getLongitude());
					MapStatus.Builder builder2 = new MapStatus.Builder();
					builder2.target(ll).zoom(getZoom());// 设置缩放比例
					MapStatusUpdate update = MapStatusUpdateFactory
							.newMapStatus(builder2.build());
					baiduMap.animateMapStatus(update);
					//画上客户位置Marker
					if(customerData!=null && customerData.getLatitude()!=0 && customerData.getLongitude()!=0){
						LatLng latLng = new LatLng(customerData.getLatitude(),customerData.getLongitude());
						BitmapDescriptor bitmap = BitmapDescriptorFactory
								.fromBitmap(((BitmapDrawable) manageActivity.getSkinDrawable(R.drawable.icon_cust_position)).getBitmap());
						MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap).draggable(false);
						baiduMap.addOverlay(option);
					}
					TextView tvAddr = (TextView)inflate.findViewById(R.id.tvAddress);
					TextView tvDistance = (TextView)inflate.findViewById(R.id.tvDistance);
					tvDistance.setText(manageActivity.getResources().getString(R.string.ts_more_distance)+ MapUtil.getJlStr(minDev));
					tvAddr.setText(StrUtil.nullToStr(util6.getAddrStr()));
					ImageView ivFresh = (ImageView)inflate.findViewById(R.id.ivFresh);
					ivFresh.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							localDialog.cancel();
							progressUtil = ProgressUtil.create(manageActivity).setText(getResources().getString(R.string.ts_dwz));
							progressUtil.show();
							util6.setWaitAddr(true);
							util6.startLocation();
						}
					});
					TextView tvInfo = (TextView)inflate.findViewById(R.id.tvInfo);
					tvInfo.setText(manageActivity.getResources().getString(R.string.must_photo5));
					TextView btnQx = (TextView)inflate.findViewById(R.id.btnCancel);
					btnQx.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							localDialog.cancel();
						}
					});
					TextView btnPhoto  = (TextView)inflate.findViewById(R.id.btnPhoto);
					btnPhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							localDialog.cancel();
							Photo(minDev);
						}
					});
					TextView btnQD  = (TextView)inflate.findViewById(R.id.btnQd);
					// The saved-step guard repeats here because select_task may be tapped again
					// while the dialog is open.
					btnQD.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							localDialog.cancel();
							if(select_task.isSave == false){
							qd();
							}
						}
					});
				}
			}else{
				// Close enough by PhotoDeviation, an unsaved step is signed at once with no
				// dialog.
				if(select_task.isSave==false){
				qd();
				}
			}
		} else if (istrue==2){
			// Status 2 follows the same PhotoDeviation and MustTakePhoto choices as status 1, with
			// the same dialogs and direct sign.
			int devlimit0 = StrUtil.StringToInt(ConfigData.getConfigValue("PhotoDeviation"));
			int devlimit = devlimit0;
			if(minDev>devlimit){
				//选择拍照
				String MustTakePhoto = ConfigData.getConfigValue("MustTakePhoto");
				Boolean result = false;
				if("1".equals(MustTakePhoto ) ) {
				    result = true;
				}
				if(result){
					AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
					final View inflate = View.inflate(manageActivity, R.layout.dialog_locate_abnormal, null);
					builder.setView(inflate);
					builder.setCancelable(true);
					if (localDialog != null && localDialog.isShowing()) {
						localDialog.cancel();
					}
					localDialog = builder.create();
					//单据保存时 点击后不弹出框
					if(select_task.isSave==false){
					localDialog.show();
					}
					mapView = (TextureMapView) inflate.findViewById(R.id.map);
					mapView.showZoomControls(false);
					ZoomControlView mScaleControlView = (ZoomControlView) inflate.findViewById(R.id.map_zoomcontrol);
					mScaleControlView.setMapView(mapView);
					// 去掉地图上的缩放按钮
					View child = mapView.getChildAt(1);
					if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
						child.setVisibility(View.INVISIBLE);
					}
					baiduMap = mapView.getMap();
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(bLoca.getRadius())
							// 此处设置开发者获取到的方向信息，顺时针0-360
							.direction(100)
							.latitude(bLoca.getLatitude())
							.longitude(bLoca.getLongitude()).build();
					baiduMap.setMyLocationEnabled(true);
					baiduMap.setMyLocationData(locData);

					LatLng ll = new LatLng(bLoca.getLatitude(), bLoca.getLongitude());
					MapStatus.Builder builder2 = new MapStatus.Builder();
					builder2.target(ll).zoom(getZoom());// 设置缩放比例
					MapStatusUpdate update = MapStatusUpdateFactory
							.newMapStatus(builder2.build());
					baiduMap.animateMapStatus(update);
					//画上客户位置Marker
					if(customerData!=null && customerData.getLatitude()!=0 && customerData.getLongitude()!=0){
						LatLng latLng = new LatLng(customerData.getLatitude(),customerData.getLongitude());
						BitmapDescriptor bitmap = BitmapDescriptorFactory
								.fromBitmap(((BitmapDrawable) manageActivity.getSkinDrawable(R.drawable.icon_cust_position)).getBitmap());
						MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap).draggable(false);
						baiduMap.addOverlay(option);
					}
					TextView tvAddr = (TextView)inflate.findViewById(R.id.tvAddress);
					TextView tvDistance = (TextView)inflate.findViewById(R.id.tvDistance);
					tvDistance.setText(manageActivity.getResources().getString(R.string.ts_more_distance)+ MapUtil.getJlStr(minDev));
					tvAddr.setText(StrUtil.nullToStr(util6.getAddrStr()));
					ImageView ivFresh = (ImageView)inflate.findViewById(R.id.ivFresh);
					ivFresh.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							localDialog.cancel();
							progressUtil = ProgressUtil.create(manageActivity).setText(getResources().getString(R.string.ts_dwz));
							progressUtil.show();
							util6.setWaitAddr(true);
							util6.startLocation();
						}
					});
					TextView tvInfo = (TextView)inflate.findViewById(R.id.tvInfo);
					tvInfo.setText(manageActivity.getResources().getString(R.string.must_photo5));
					TextView btnQx = (TextView)inflate.findViewById(R.id.btnCancel);
					btnQx.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							localDialog.cancel();
						}
					});
					TextView btnPhoto  = (TextView)inflate.findViewById(R.id.btnPhoto);
					btnPhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							localDialog.cancel();
							Photo(minDev);
						}
					});
					TextView btnQD  = (TextView)inflate.findViewById(R.id.btnQd);
					btnQD.setVisibility(View.GONE);
					inflate.findViewById(R.id.line_2).setVisibility(View.GONE);//中间间隔
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
					final View inflate = View.inflate(manageActivity, R.layout.dialog_locate_abnormal, null);
					builder.setView(inflate);
					builder.setCancelable(true);
					if (localDialog != null && localDialog.isShowing()) {
						localDialog.cancel();
					}
					localDialog = builder.create();
					//单据保存时 点击后不弹出框
					if(select_task.isSave==false){
					localDialog.show();
				 	}
					mapView = (TextureMapView) inflate.findViewById(R.id.map);
					mapView.showZoomControls(false);
					ZoomControlView mScaleControlView = (ZoomControlView) inflate.findViewById(R.id.map_zoomcontrol);
					mScaleControlView.setMapView(mapView);
					// 去掉地图上的缩放按钮
					View child = mapView.getChildAt(1);
					if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
						child.setVisibility(View.INVISIBLE);
					}
					baiduMap = mapView.getMap();
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(bLoca.getRadius())
							// 此处设置开发者获取到的方向信息，顺时针0-360
							.direction(100)
							.latitude(bLoca.getLatitude())
							.longitude(bLoca.getLongitude()).build();
					baiduMap.setMyLocationEnabled(true);
					baiduMap.setMyLocationData(locData);

					LatLng ll = new LatLng(bLoca.getLatitude(), bLoca.getLongitude());
					MapStatus.Builder builder2 = new MapStatus.Builder();
					builder2.target(ll).zoom(getZoom());// 设置缩放比例
					MapStatusUpdate update = MapStatusUpdateFactory
							.newMapStatus(builder2.build());
					baiduMap.animateMapStatus(update);
					//画上客户位置Marker
					if(customerData!=null && customerData.getLatitude()!=0 && customerData.getLongitude()!=0){
						LatLng latLng = new LatLng(customerData.getLatitude(),customerData.getLongitude());
						BitmapDescriptor bitmap = BitmapDescriptorFactory
								.fromBitmap(((BitmapDrawable) manageActivity.getSkinDrawable(R.drawable.icon_cust_position)).getBitmap());
						MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap).draggable(false);
						baiduMap.addOverlay(option);
					}
					TextView tvAddr = (TextView)inflate.findViewById(R.id.tvAddress);
					TextView tvDistance = (TextView)inflate.findViewById(R.id.tvDistance);
					tvDistance.setText(manageActivity.getResources().getString(R.string.ts_more_distance)+ MapUtil.getJlStr(minDev));
					tvAddr.setText(StrUtil.nullToStr(util6.getAddrStr()));
					ImageView ivFresh = (ImageView)inflate.findViewById(R.id.ivFresh);
					ivFresh.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							localDialog.cancel();
							progressUtil = ProgressUtil.create(manageActivity).setText(getResources().getString(R.string.ts_dwz));
							progressUtil.show();
							util6.setWaitAddr(true);
							util6.startLocation();
						}
					});
					TextView tvInfo = (TextView)inflate.findViewById(R.id.tvInfo);
					tvInfo.setText(manageActivity.getResources().getString(R.string.must_photo5));
					TextView btnQx = (TextView)inflate.findViewById(R.id.btnCancel);
					btnQx.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							localDialog.cancel();
						}
					});
					TextView btnPhoto  = (TextView)inflate.findViewById(R.id.btnPhoto);
					btnPhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							localDialog.cancel();
							Photo(minDev);
						}
					});
					TextView btnQD  = (TextView)inflate.findViewById(R.id.btnQd);
					btnQD.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							localDialog.cancel();
							if(select_task.isSave == false){
							qd();
							}
						}
					});
				}
			}else {
				if(select_task.isSave==false){
				qd();
				}
			}
		}else if (istrue==3){
			//选择拍照
			String MustTakePhoto = ConfigData.getConfigValue("MustTakePhoto");
			// Status 3 always shows a dialog, whatever the distance. MustTakePhoto picks between
			// photo only, with the must_photo text, and photo or sign.
			Boolean result = false;
			if("1".equals(MustTakePhoto ) ) {
				result = true;
			}
			if(result){
				AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
				final View inflate = View.inflate(manageActivity, R.layout.dialog_locate_abnormal, null);
				builder.setView(inflate);
				builder.setCancelable(true);
				if (localDialog != null && localDialog.isShowing()) {
					localDialog.cancel();
				}
				localDialog = builder.create();
				//单据保存时 点击后不弹出框
				if(select_task.isSave==false){
				localDialog.show();
				}
				mapView = (TextureMapView) inflate.findViewById(R.id.map);
				mapView.showZoomControls(false);
				ZoomControlView mScaleControlView = (ZoomControlView) inflate.findViewById(R.id.map_zoomcontrol);
				mScaleControlView.setMapView(mapView);
				// 去掉地图上的缩放按钮
				View child = mapView.getChildAt(1);
				if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
					child.setVisibility(View.INVISIBLE);
				}
				baiduMap = mapView.getMap();
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(bLoca.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100)
						.latitude(bLoca.getLatitude())
						.longitude(bLoca.getLongitude()).build();
				baiduMap.setMyLocationEnabled(true);
				baiduMap.setMyLocationData(locData);

				LatLng ll = new LatLng(bLoca.getLatitude(), bLoca.getLongitude());
				MapStatus.Builder builder2 = new MapStatus.Builder();
				builder2.target(ll).zoom(getZoom());// 设置缩放比例
				MapStatusUpdate update = MapStatusUpdateFactory
						.newMapStatus(builder2.build());
				baiduMap.animateMapStatus(update);
				//画上客户位置Marker
				if(customerData!=null && customerData.getLatitude()!=0 && customerData.getLongitude()!=0){
					LatLng latLng = new LatLng(customerData.getLatitude(),customerData.getLongitude());
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromBitmap(((BitmapDrawable) manageActivity.getSkinDrawable(R.drawable.icon_cust_position)).getBitmap());
					MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap).draggable(false);
					baiduMap.addOverlay(option);
				}
				TextView tvAddr = (TextView)inflate.findViewById(R.id.tvAddress);
				TextView tvDistance = (TextView)inflate.findViewById(R.id.tvDistance);
				tvDistance.setVisibility(View.GONE);
				tvAddr.setText(StrUtil.nullToStr(util6.getAddrStr()));
				ImageView ivFresh = (ImageView)inflate.findViewById(R.id.ivFresh);
				ivFresh.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						localDialog.cancel();
						progressUtil = ProgressUtil.create(manageActivity).setText(getResources().getString(R.string.ts_dwz));
						progressUtil.show();
						util6.setWaitAddr(true);
						util6.startLocation();
					}
				});
				TextView tvInfo = (TextView)inflate.findViewById(R.id.tvInfo);
				tvInfo.setText(manageActivity.getResources().getString(R.string.must_photo));
				TextView btnQx = (TextView)inflate.findViewById(R.id.btnCancel);
				btnQx.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						localDialog.cancel();
					}
				});
				TextView btnPhoto  = (TextView)inflate.findViewById(R.id.btnPhoto);
				btnPhoto.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						localDialog.cancel();
						Photo(minDev);
					}
				});
				TextView btnQD  = (TextView)inflate.findViewById(R.id.btnQd);
				btnQD.setVisibility(View.GONE);
				inflate.findViewById(R.id.line_2).setVisibility(View.GONE);//中间间隔
			}
			else{
				AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
				final View inflate = View.inflate(manageActivity, R.layout.dialog_locate_abnormal, null);
				builder.setView(inflate);
				builder.setCancelable(true);
				if (localDialog != null && localDialog.isShowing()) {
					localDialog.cancel();
				}
				localDialog = builder.create();
				//单据保存时 点击后不弹出框
				if(select_task.isSave==false){
				localDialog.show();
				}
				mapView = (TextureMapView) inflate.findViewById(R.id.map);
				mapView.showZoomControls(false);
				ZoomControlView mScaleControlView = (ZoomControlView) inflate.findViewById(R.id.map_zoomcontrol);
				mScaleControlView.setMapView(mapView);
				// 去掉地图上的缩放按钮
				View child = mapView.getChildAt(1);
				if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
					child.setVisibility(View.INVISIBLE);
				}
				baiduMap = mapView.getMap();
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(bLoca.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100)
						.latitude(bLoca.getLatitude())
						.longitude(bLoca.getLongitude()).build();
				baiduMap.setMyLocationEnabled(true);
				baiduMap.setMyLocationData(locData);

				LatLng ll = new LatLng(bLoca.getLatitude(), bLoca.getLongitude());
				MapStatus.Builder builder2 = new MapStatus.Builder();
				builder2.target(ll).zoom(getZoom());// 设置缩放比例
				MapStatusUpdate update = MapStatusUpdateFactory
						.newMapStatus(builder2.build());
				baiduMap.animateMapStatus(update);
				//画上客户位置Marker
				if(customerData!=null && customerData.getLatitude()!=0 && customerData.getLongitude()!=0){
					LatLng latLng = new LatLng(customerData.getLatitude(),customerData.getLongitude());
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromBitmap(((BitmapDrawable) manageActivity.getSkinDrawable(R.drawable.icon_cust_position)).getBitmap());
					MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap).draggable(false);
					baiduMap.addOverlay(option);
				}
				TextView tvAddr = (TextView)inflate.findViewById(R.id.tvAddress);
				TextView tvDistance = (TextView)inflate.findViewById(R.id.tvDistance);
				tvDistance.setText(manageActivity.getResources().getString(R.string.ts_more_distance)+ MapUtil.getJlStr(minDev));
				tvAddr.setText(StrUtil.nullToStr(util6.getAddrStr()));
				ImageView ivFresh = (ImageView)inflate.findViewById(R.id.ivFresh);
				ivFresh.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						localDialog.cancel();
						progressUtil = ProgressUtil.create(manageActivity).setText(getResources().getString(R.string.ts_dwz));
						progressUtil.show();
						util6.setWaitAddr(true);
						util6.startLocation();
					}
				});
				// The info row is hidden in the optional-photo variant for status 3.
				LinearLayout linearLayout = (LinearLayout)inflate.findViewById(R.id.llInfo);
				linearLayout.setVisibility(View.GONE);
				TextView btnQx = (TextView)inflate.findViewById(R.id.btnCancel);
				btnQx.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						localDialog.cancel();
					}
				});
				TextView btnPhoto  = (TextView)inflate.findViewById(R.id.btnPhoto);
				btnPhoto.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						localDialog.cancel();
						Photo(minDev);
					}
				});
				TextView btnQD  = (TextView)inflate.findViewById(R.id.btnQd);
				btnQD.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						localDialog.cancel();
						if(select_task.isSave==false){
						qd();
						}
					}
				});
			}
		}
		// Stops after one fix is handled; the Refresh and confirm buttons restart location when
		// needed.
		util6.stopLocation();
	}

	/**
	 * Picks the first threshold strictly greater than minDev and returns 18 - i + 1.5. For
	 * example, minDev 300 matches "500" at i = 3, giving 16.5; minDev 50 skips "50" and gives
	 * 18.5; and minDev 2000000 or more gives 18.0.
	 */
	private float getZoom(){
		String[] dists = {"50","100","200","500","1000","2000","5000","10000","20000","25000","50000","100000","200000","500000","1000000","2000000"};
		for (int i=0;i<dists.length;i++){
			String s = dists[i];
			if(StrUtil.nullToDouble(s)-minDev>0){
				float zoom = 18-i+1.5f;
				Log.i("ok", "zoom："+zoom);
				return zoom;
			}
		}
		return 18.0f;
	}

	/**
	 * Saves visitData and marks select_task done. For sign-in, it also fills missing customer
	 * coordinates. Checkout ends the visit through wc only under MustSequence; otherwise the list
	 * simply refreshes.
	 */
	private void qd(){
		// 保存签到数据
		visitData.saveOrUpdataMainData();
		// 如果  为签到  客户经纬度为空  保存当前位置
		if(customerData!=null && select_task.TaskType==1 && (customerData.getLongitude()==0 || customerData.getLatitude()==0) ){
			// Only a type 1 sign-in, for a customer with a zero latitude or longitude, writes the
			// In coordinates back to Bas_Customer.
			DBUtil db = TrSetData.getDbUser();
			String sql = "update Bas_Customer set Longitude='"+visitData.InLon+"'," +
					"Latitude='"+visitData.InLat+"' where  CustomerID='"+customerData.getCustomerID()+"'";
			db.execSQL(sql);
		}
		// 完成任务
		insertTask(visitData.VisitID, select_task.TaskID, st_time, st_time);
		// The task row is written before the refresh, so freshTaskState sees the step as saved.
		if(select_task.TaskType!=5 && select_task.TaskType!=15) {
			freshTaskState();
			Toast.makeText(manageActivity, select_task.TaskName+manageActivity.getString(R.string.cg), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(manageActivity, select_task.TaskName+manageActivity.getString(R.string.cg), Toast.LENGTH_SHORT).show();
			// For sequenced visits, checkout completes and closes the visit at once; otherwise the
			// user finishes it with the top-bar button.
			if(stepModel.MustSequence){
			wc();
			}else{
			freshTaskState();
			}
		}
	}

	/**
	 * The step currently being handled. It is overwritten by every list tap, even by taps that a
	 * later guard rejects.
	 */
	private SfaVisitTask select_task;
	//打开照片界面
	private void Photo(int dev){
		// Sets a static flag on ZcbfQdMain before opening it, so the flag is in place when that
		// page starts.
		ZcbfQdMain.zdPhoto = true;
		ZcbfQdMain photo = new ZcbfQdMain();
		Bundle bundle = new Bundle();
		bundle.putString("id", customerData.CustomerID);
		bundle.putString("name",customerData.Name);
		bundle.putString("time", st_time);
		bundle.putInt("type", select_task.TaskType);
		bundle.putString("title", select_task.TaskName);
		bundle.putInt("dev", dev);

		// Request code 1 leads onActivityResult to store the returned photo and then call qd.
		openPageForResult(photo, bundle, 1);
	}

	/**
	 * Code 1 with RESULT_OK stores the photo and signs. Other OK codes come back from step screens
	 * and may complete a sequenced visit. Result 810 reloads the visit from a returned ID. Every
	 * path ends with a list refresh.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if(requestCode==1){
				String time = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
				SfaVisitPhotoModel photo = (SfaVisitPhotoModel)data.getSerializableExtra("data");
				// The photo is added to the list even when it is null, but it is saved only when
				// it is non-null.
				if(visitData.photos==null)visitData.photos = new ArrayList<>();
				visitData.photos.add(photo);
				if (photo!=null) {
				visitData.savePhotoData(photo.PhotoType);
				}
				// For checkout, LeaveTime becomes the moment the photo came back, replacing
				// st_time.
				if(select_task.TaskType == 5||select_task.TaskType == 15){
					visitData.LeaveTime = time;
				}
				qd();
			} 
			if(requestCode!=1) {
				//非拍照界面
			if(stepModel.MustSequence){
			// The refresh comes first, so the last step's saved flag is current before deciding
			// whether to run wc.
			freshTaskState();
			SfaVisitTask monStep = stepModel.steps.get(stepModel.steps.size()-1);
			monStep.isSave = stepModel.steps.get(stepModel.steps.size()-1).isSave;
			if(monStep.isSave){
				wc();
			}
			}
			}
			freshTaskState();	
		}	else if (resultCode == 810) {
			// A result of 810 may hand back a different visit ID, and visitData is reloaded from
			// it when it is present.
			String visitID = data.getStringExtra("mVisitId");
			if(visitID!=null){
			visitData = SFAVisitDataModel.getDataByVisitID(visitID,false);
			}
			if(stepModel.MustSequence){
			freshTaskState();
			SfaVisitTask monStep = stepModel.steps.get(stepModel.steps.size()-1);
			monStep.isSave = stepModel.steps.get(stepModel.steps.size()-1).isSave;
				if(monStep.isSave){
				wc();
				}
			}
		}
		freshTaskState();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds customerData from the arguments, chooses the stay time, and loads the visit: a new
	 * one for the customer when mVisitID is empty, otherwise the stored one. It then loads the
	 * step model for the customer type, region, visit type, visit and StepID.
	 */
	private void initData() {
		String id = getArguments().getString("id");
		customerData = new CustomerData();
		customerData.CustomerID = id;
		customerData.Latitude = getArguments().getDouble("Latitude");
		customerData.Longitude = getArguments().getDouble("Longitude");
		customerData.Name = getArguments().getString("Name");
		customerData.RegionID = getArguments().getString("RegionID");
		customerData.CustTypeID = getArguments().getString("CustTypeID");
		customerData.CustomerCode = getArguments().getString("CustomerCode");
		// Address and SetVisitTime go through StrUtil.nullToStr before they are used.
		customerData.Address = StrUtil.nullToStr(getArguments().getString("Address"));
		customerData.SetVisitTime = StrUtil.nullToStr(getArguments().getString("SetVisitTime"));
		// An empty SetVisitTime or "0" uses the config value; any other text becomes
		// VisitStayTimes as is. For example, SetVisitTime "20" requires 20 minutes.
		if(customerData.SetVisitTime==null||customerData.SetVisitTime.length()==0||"0".equals(customerData.SetVisitTime)){
			VisitStayTimes = VisitStayTimes0;
		}else{
			VisitStayTimes = customerData.SetVisitTime;
		}		
		stepID = getArguments().getString("StepID");
		// A new visit takes VisitType and M1UserID from the arguments. It has no VisitID until the
		// first step tap inserts the row.
		if(mVisitID==null||mVisitID.length()==0){
			visitData = SFAVisitDataModel.getData(id,false);
			visitData.VisitType = getArguments().getInt("VisitType");
			visitData.M1UserID = getArguments().getString("M1UserID");
			visitData.VisitMode = 1;
		}else{
			visitData = SFAVisitDataModel.getDataByVisitID(mVisitID,false);
		}
		// getOtherData runs before the step lookup, which uses customerData's CustTypeID and
		// RegionID.
		if(customerData!=null){
			customerData.getOtherData();
			stepModel = SfaVisitStepModel.getData(customerData.CustTypeID,
					customerData.RegionID, visitData.VisitType,visitData.VisitID,stepID);
		}
		// Defaults to true, so a missing step model leaves the complete button allowed.
		isXswc = true;
		if(stepModel!=null){
			if(stepModel.MustSequence){
				isXswc = false;
			}else{
				isXswc = true;
			}
		}
	}

	/**
	 * Reloads the step model and recomputes each step's saved flag from SFA_Visit_Task. It then
	 * shows the complete button only when isXswc is true and the visit is not complete, and
	 * redraws the list.
	 */
	private void freshTaskState() {
		stepModel = SfaVisitStepModel.getData(customerData.CustTypeID,
				customerData.RegionID, visitData.VisitType,visitData.VisitID,stepID);
		if (visitData.VisitID != null && visitData.VisitID.length() > 0) {
			if (stepModel != null) {
				DBUtil db = TrSetData.getDbUser();
				for (int i = 0; i < stepModel.steps.size(); i++) {
					SfaVisitTask model = stepModel.steps.get(i);
					// Each flag is reset before the query, so a step with no matching task row
					// reads as unsaved.
					model.isSave = false;
					String sql = "select count(*) as num from SFA_Visit_Task where "
							+ "VisitID='"
							+ visitData.VisitID
							+ "' and TaskID='"
							+ model.TaskID + "'";
					Cursor c = db.getRawSql(sql, null);
					if (c != null) {
						if (c.getCount() > 0) {
							c.moveToFirst();
							int ii = c
									.getInt(c.getColumnIndex("num"));
							// Any count other than zero marks the step saved.
							model.isSave = ii != 0;
						}
						c.close();
					}
				}
			}
		}
		TextView txt = (TextView) root.findViewById(R.id.txtTop2);
		// A completed visit, with state 1, always hides the button.
		if (isXswc&&visitData.state!=1) {
			txt.setVisibility(View.VISIBLE);
		} else {
			txt.setVisibility(View.GONE);
		}
		// 刷新数据
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Inserts a SFA_Visit_Task row only when none exists for this task and visit. It returns true
	 * on insert and false when the row was already there, so repeated calls add no duplicates.
	 */
	public static boolean insertTask(String visitID, String taskID,
			String st, String et) {
		int cou = 0;
		String sql = "select count(*) as num from SFA_Visit_Task where "
				+ "TaskID='" + taskID + "' and VisitID='" + visitID + "'";
		DBUtil dbUser = TrSetData.getDbUser();
		Cursor c = dbUser.getRawSql(sql, null);
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				cou = c.getInt(c
						.getColumnIndex("num"));
			}
			c.close();
		}
		if (cou == 0) {
			dbUser.execSQL(DBUtil.getInsertSQL("SFA_Visit_Task",new String[] {"TaskID", "VisitID", "StartTime", "EndTime" }),
					new String[] { taskID, visitID, st,et });
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Stops location and closes any open dialog when the page leaves the screen, so no dialog
	 * outlives the fragment's window.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (util6 != null) {
			util6.stopLocation();
		}
		Log.i("ok", "拜访界面销毁");
		if(existDialog!=null&&existDialog.isShowing()){
			Log.i("ok", "签出弹出销毁");
			existDialog.cancel();
			existDialog = null;
		}
		if(localDialog!=null&&localDialog.isShowing()){
			Log.i("ok", "定位弹出销毁");
			localDialog.cancel();
			localDialog = null;
		}
	}

	/**
	 * Releases the location utility; util6 is set to null, so later null checks skip it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (util6 != null) {
			util6.stopLocation();
			util6 = null;
		}
	}
	// 车销问卷计算得分
	public void calcTotal() {
		// Sends the scores of saved type 2 steps to Upload_SFA_Qt_Result_Calc_Total and shows the
		// returned factscore in the score row.
		calcTotals = new ArrayList<>();
		final BaseUploadReqModel<Map<String, Object>> data = new BaseUploadReqModel<>();
		BaseUploadDataModel<Map<String, Object>> obj = new BaseUploadDataModel<>();
		List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < stepModel.steps.size(); i++) {
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			// Only saved type 2 steps with a non-null ScoreValue are sent. Each one becomes a map
			// holding its QuestionnaireID and its score parsed as a double.
			if (stepModel.steps.get(i).TaskType==2&&stepModel.steps.get(i).isSave) {
				if (stepModel.steps.get(i).ScoreValue!=null) {
					parameters.put("QuestionnaireID", stepModel.steps.get(i).QuestionnaireID);
					parameters.put("score",Double.parseDouble(stepModel.steps.get(i).ScoreValue));
					params.add(parameters);
				}			
			} 
		}
		obj.setMethodName("Upload_SFA_Qt_Result_Calc_Total");
		obj.setParams(params);
		// A single upload entry carries the method name and every score map. An empty list is
		// still sent.
		data.getUploadData().add(obj);
		// 上传
		Gson gson = new GsonBuilder().create();
		String parameterBody = gson.toJson(data);
		String url = DMSGlobalService.getAPIPageUploadDown(manageActivity);
		DMSAsynTask task = DMSAsynTask.create(manageActivity);
		task.setShow(false);
		task.addLoginComm().setParameter(url)
				.setParameterBody(parameterBody)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult result) {
						if (result.isResult()) {
							DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {}.getType());
							BaseResModel resModel = (BaseResModel) result.getDatas();
							if (result.isResult()) {
								// 是否成功
								if (resModel.isResult()) {
									calcTotals = ((BaseModel)resModel.getData()).getUpload_SFA_Qt_Result_Calc_Total();
									if (calcTotals != null) {
										// Each entry sets the row's visibility, so the last entry
										// decides it, and a factscore of -1 hides the row. The
										// text always shows the first entry's score.
										for (int i = 0; i <calcTotals.size() ; i++) {
										if (calcTotals.get(i).getFactscore()==-1) {
											llSumScore.setVisibility(View.GONE);
										}else{
										llSumScore.setVisibility(View.VISIBLE);
										tvSumScore.setText(calcTotals.get(0).getFactscore()+"");
										}
									}
									}
								} else {
									Toast.makeText(manageActivity,resModel.getErrorMsg(), Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(manageActivity, result.getInfo(),Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(manageActivity, result.getInfo(),Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void doInBackground(DataResult result) {
					}
				}).execute("");
	}
	/**
	 * Marks the visit complete in memory and in SFA_Visit, with upload_status 0 so it is queued
	 * for upload. It refreshes the list, starts a non-waiting sync, and closes with result 99.
	 */
	private void wc() {
		visitData.state = 1;
		//保存拜访数据
		String sql = "update SFA_Visit set state='1' , " +
				"upload_status='0' , " +
				"IsComplete='1' where VisitID='"+visitData.VisitID+"'";
		DBUtil db = TrSetData.getDbUser();
		db.execSQL(sql,null);
		//更新任务按钮状态
		freshTaskState();
		//上下行任务
		DMSUpDownTask downTast = DMSUpDownTask.create(manageActivity).setWait(false).setCallback(new DMSUpDownTask.Callback() {
			// The sync callbacks are empty, so closing the page does not wait for the sync or
			// depend on its outcome.
			@Override
			public void processing(DataResult result) {
			}
			@Override
			public void doInBackground(DataResult result) {
			}
		});
		downTast.execute("");
		//退出当前界面
		finishFragmentWhitReslut(99, null);
	}

	/**
	 * Leaving the page removes a visit row that was never signed in, then reports whether this
	 * visit is the open visit of its type.
	 */
	@Override
	public void back() {
		deleteVisitData();
		Intent dataIntent = new Intent();
		dataIntent.putExtra("isFinish", getIsFinish());
		finishFragmentWhitReslut(Activity.RESULT_OK, dataIntent);
	}
	/**
	 * 当离开拜访界面，没有签到的情况下，删除SFA_VISIT表中的数据
	 */
	private void deleteVisitData() {
		// Only rows with state '0' and an empty VisitTime are deleted, so a visit that has signed
		// in is kept.
		String sql = "delete from SFA_Visit where VisitID='" + visitData.VisitID + "' and state='0' and VisitTime=''";
		DBUtil db = TrSetData.getDbUser();
		db.execSQL(sql);
	}
	/**
	 * 离开拜访界面时，取visit表中同类型未完成的拜访数据，判断是否为当前拜访
	 */
	private boolean getIsFinish() {
		SFAVisitDataModel dataModel = null;
		String sql = "select * from SFA_Visit where VisitType='" + visitData.VisitType + "' and state='0'";
		// Reads an unfinished visit of the same VisitType through
		// SFAVisitDataModel.getDataFromSql.
		dataModel = SFAVisitDataModel.getDataFromSql(sql,false);
		//未完成的sfa_visit
		String id = dataModel.VisitID;
		//当前拜访
		String id2 = visitData.VisitID;
		Boolean isFinish = false;
		// True only when that unfinished visit is the one on this page.
		if (id != null && id.equals(id2)) {
			isFinish = true;
		}
		return isFinish;
	}
	/**
	 * Renders one row per step: the name, a required mark, a score for saved questionnaires, a
	 * status label, an icon by type, and the divider style.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns zero while the step model or its list is missing.
			if (stepModel != null) {
				if (stepModel.steps != null) {
					return stepModel.steps.size();
				}
			}

			return 0;
		}

		@Override
		public Object getItem(int position) {
			// The list has no item objects or IDs; onItemClick reads stepModel.steps by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field below is set on each call to overwrite values left
			// by another step.
			if (convertView == null) {
				convertView = View.inflate(manageActivity, R.layout.zcbf_item,
						null);
			}
			SfaVisitTask step = stepModel.steps.get(position);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			name.setText(step.TaskName);
			TextView bxf = (TextView) convertView.findViewById(R.id.bxf);
			if (step.IsRequired) {
				bxf.setVisibility(View.VISIBLE);
			} else {
				bxf.setVisibility(View.GONE);
			}		
			LinearLayout llScore = (LinearLayout) convertView.findViewById(R.id.llScore);
			 TextView tvShowScore = (TextView) convertView.findViewById(R.id.tvShowGoal); 
			 // The score row appears only for saved type 2 steps whose ScoreValue is not null.
			 if(step.isSave&&step.TaskType==2&&step.ScoreValue!=null){
				 llScore.setVisibility(View.VISIBLE);
				 tvShowScore.setText(step.ScoreValue);
			 }else{
				 llScore.setVisibility(View.GONE);
			 }
	

			int id = R.string.wwc;
			boolean isFinish = false;

			// Saved steps of type 5 show yqc, types 1 and 6 show yqd, and all other types,
			// including 15, show ywc. Unsaved steps keep wwc in gray.
			if (step.isSave) {				
				isFinish = true;
				if (step.TaskType==5) {
					id = R.string.yqc;
				}else if(step.TaskType==1||step.TaskType==6){
					id = R.string.yqd;
				}else{
					id = R.string.ywc;
				}
			}
			TextView wcf = (TextView) convertView.findViewById(R.id.wcf);
			wcf.setText(id);
			if (!isFinish) {
				wcf.setTextColor(getResources().getColor(
						R.color.light_gray));
			} else {
				wcf.setTextColor(getResources().getColor(
						R.color.top_bg_color));
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			
			// Uses TaskType - 1 as the icon index; for example, type 14 shows R.drawable.mdsk.
			img.setImageResource(imgId[step.TaskType - 1]);

			View line1 = convertView.findViewById(R.id.h_line1);
			View line0 = convertView.findViewById(R.id.h_line0);
			// The last row shows h_line0 in place of h_line1, so its divider differs from the rows
			// above.
			if (position == stepModel.steps.size() - 1) {
				line1.setVisibility(View.GONE);
				line0.setVisibility(View.VISIBLE);
			} else {
				line1.setVisibility(View.VISIBLE);
				line0.setVisibility(View.GONE);
			}

			return convertView;
		}
	}
}
