package com.miterex.dms.ui.activity.visit;

import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.Bas_CustomerLocation_ByWSID;
import com.miterex.dms.model.QtCateModel;
import com.miterex.dms.model.QtCateQueMapModel;
import com.miterex.dms.model.QtQueModel;
import com.miterex.dms.model.QtQueOptModel;
import com.miterex.dms.model.QtResultModel;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.model.SfaVisitPhotoModel;
import com.miterex.dms.model.SfaVisitStandardPhoto;
import com.miterex.dms.model.SyncDown_GetServerTime;
import com.miterex.dms.model.VisitTaskModel;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.DividerView;
import com.miterex.dms.util.ProgressUtil;
import java.util.List;

/**
 * Visit task activity: holds the activity's state and its view references.
 */
public class SdVisitTaskAct extends HzBaseActivity {

	/**
	 * All list fields here start null, not empty, until assigned, so reading their size or
	 * iterating them earlier throws NullPointerException.
	 */
	private List<VisitTaskModel> allTaskList; // 客户的所有任务
	private List<VisitTaskModel> taskList;
	private VisitTaskModel selectTask;
	private TaskAdapter adapter;
	/**
	 * Both ints start at 0, the Java default, until assigned.
	 */
	private int MustSequence; // 必跟顺序
	private int isOnRoute;
	private List<QtCateModel> list;
	private List<QtCateQueMapModel> list1;
	private List<QtQueModel> list2;
	private List<QtQueOptModel> list3;
	private List<QtResultModel> list4;
	private String VisitStayTimes;
	private String VisitStayTimes0;
	private String StepName;
	private int VisitType = 0;
	private boolean isFirstVisit = false;
	private boolean isWhite = false;
	private SFAVisitDataModel visitData;
	private CustomerData customer;
	private List<SfaVisitPhotoModel> list5;
	private List<SfaVisitStandardPhoto> list6;
	/**
	 * Unlike its neighbours, isFirst has no initializer, so it also starts false.
	 */
	private boolean isFirst;
	private boolean isBack = false;
	private boolean useSaveInstance = false;
	private boolean isDataFromSaveInstance = false; // 保存要用到的数据是否为SaveInstance中的

	/**
	 * Both dialogs stay null until created, so showing or dismissing one needs a null check.
	 */
	private AlertDialog localDialog; // 位置和时间不对的对话框
	private AlertDialog existDialog; // 拜访任务不存在的对话框

	private boolean isHistory = false; // 是否从拜访历史跳过来的
	private int minDev = 0; // 最大位置偏差
	private String visitId;
	private String stepId;
	private List<Bas_CustomerLocation_ByWSID> custoLocas;
	// view
	private LinearLayout llWs;
	private LinearLayout llContent;
	private RelativeLayout rlMemo;
	private LinearLayout llLast;
	private LinearLayout llVisitHis;
	private LinearLayout llExecute;

	private TextView tvCheckInNo;
	private TextView tvCheckOutNo;
	private TextView tvExecuteNo;
	private TextView tvStepName;
	private TextView tvWsName;
	private TextView tvVisitType;
	private DividerView processLine1;
	private DividerView processLine2;

	private ImageView ivCustIcon;
	private ImageView ivCustState;
	private TextView tvCustName;

	private ImageView ivDistance;
	private TextView tvDistance;
	private TextView tvContact;
	private TextView tvCustAddress;

	private TextView tvMemoNum;
	private TextView tvTop;
	private TextView tvSignIn;
	private TextView tvSignInAbnormal;
	private TextView tvSignOut;
	private TextView tvSignOutAbnormal;
	private TextView tvLastDate;
	private TextView tvVisitDuration;
	private TextView tvVisitDate;
	private TextView tvCustType; // 客户渠道
	private TextView tvVisitDateTitle; // 实际拜访日期
	private TextView tvCustCode; // 客户代码
	private TextView tvLastTitle; // 上次拜访时间

	private TextView tvSignInBtn;

	private TextView tvSignOutBtn;

	private TextView tvYcbf;

	/**
	 * The array is null until assigned, so indexing it earlier throws NullPointerException.
	 */
	private int[] imgId;

	private ListView listView;

	// 百度地图相关
	private TextureMapView mapView;
	private BaiduMap baiduMap;
	private BaiduLocationUtil6 util6;

	private ProgressUtil progressUtil; // SD签入签出

	/**
	 * Every new instance starts as not checked in; checkTime stays null until assigned.
	 */
	private boolean isCheckIn = false; // 判断是否已经成功签入
	private String checkTime; // 签入时间

	/**
	 * The list and serverTime both start null until assigned.
	 */
	private List<SyncDown_GetServerTime> serverTimeList; // 获取服务器时间
	private String serverTime; // 服务器时间
}
