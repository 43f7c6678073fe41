package com.miterex.dms.ui.activity.visit;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.model.VisitTaskModel;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.DividerView;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for a single customer visit, showing customer details, sign-in and sign-out rows and a
 * task list, and requesting a location fix on creation.
 */
public class SdVisitTask extends BaseFragment
{
	private TextView	tvTop;
	private TextView	tvCheckInNo;
	private TextView	tvExecuteNo;
	private TextView	tvCheckOutNo;
	private LinearLayout llExecute;
	private DividerView processLine1;
	private DividerView processLine2;
	private LinearLayout llVisitHis;
	private TextView	tvVisitDate;
	private TextView	tvVisitDuration;
	private TextView	tvSignIn;
	private TextView	tvSignInAbnormal;
	private TextView	tvSignInBtn;
	private TextView	tvSignOut;
	private TextView	tvSignOutAbnormal;
	private TextView	tvSignOutBtn;
	private ImageView	ivCustIcon;
	private TextView	tvCustName;
	private ImageView	ivCustState;
	private TextView	tvCustCode;
	private TextView	tvCustType;
	private TextView	tvWsName;
	private TextView	tvVisitType;
	private TextView	tvContact;
	private TextView	tvCustAddress;
	private LinearLayout llLast;
	private TextView	tvLastTitle;
	private TextView	tvLastDate;
	private ImageView	ivDistance;
	private TextView	tvDistance;
	private TextView	tvStepName;
	private RelativeLayout rlMemo;
	private TextView	tvMemoNum;
	private ListView	listView;
	private View		root;
	private List<VisitTaskModel>	taskList;
	private TaskAdapter	adapter;
	private int[]		imgId;
	private SFAVisitDataModel visitData;
	private CustomerData customer;
	private String stepId;
	private String visitId;
	private int isOnRoute;
	private int VisitType;
	private boolean isHistory;  //是否查看拜访历史
	private LinearLayout llContent;
	private TextView tvVisitDateTitle;
	private boolean isWhite;
	private BaiduLocationUtil6 util6;
	private String VisitStayTimes;      //拜访停留时间
	private String VisitStayTimes0;     //配置中的拜访停留时间
	private int MustSequence;
	private String StepName;

	public SdVisitTask()
	{
		setPageName(getClass().getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated root is kept across view recreations. A reused root may still be attached
		// to its previous container, and returning a view that already has a parent makes the
		// framework throw, so it is detached first.
		if (root == null)
			root = View.inflate(manageActivity, R.layout.zcbf_main, null);
		else
		{
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null)
				parent.removeView(root);
		}
		// 吞掉点击，避免穿透到下层页面
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		setBtnBack(root);
		// visitData is rebuilt on every onCreateView, even when root is reused, so earlier visit
		// state is dropped.
		visitData = new SFAVisitDataModel();
		Log.i("ok", "新建visitData");
		// These getArguments() calls require arguments to be set. Missing booleans read as false
		// and missing ints as 0.
		isWhite = getArguments().getBoolean("isWhite");
		isHistory = getArguments().getBoolean("isHistory",false);
		VisitType = getArguments().getInt("VisitType");
		isOnRoute = getArguments().getInt("isOnRoute");
		VisitStayTimes0 = ConfigData.getConfigValue("VisitStayTimes");
		MustSequence = getArguments().getInt("MustSequence");
		StepName = getArguments().getString("StepName");
		this.customer = (CustomerData) getArguments().getSerializable("customer");
		// The customer's own stay time wins only when it is non-empty and not "0". For example,
		// "30" is used as is, while "" or "0" falls back to the configured value. Without a
		// customer argument, VisitStayTimes is not assigned here.
		if(customer != null)
		{
			// 客户自定义的停留时间优先，否则使用配置值
			if (customer.SetVisitTime != null && customer.SetVisitTime.length() != 0 && !"0".equals(customer.SetVisitTime))
				VisitStayTimes = customer.SetVisitTime;
			else
				VisitStayTimes = VisitStayTimes0;
		}

		stepId = getArguments().getString("stepId");
		visitId = getArguments().getString("visitId");
		// VisitID is only overwritten by a non-empty argument; otherwise the model's own value
		// stays.
		if(visitId != null && visitId.length() >0)
			this.visitData.VisitID = visitId;
		this.visitData.VisitType = VisitType;
		tvTop = (TextView) root.findViewById(R.id.txtTop);
		tvVisitDateTitle = (TextView) root.findViewById(R.id.tvVisitDateTitle);
		this.imgId = new int[]{R.drawable.qiandao2,R.drawable.wenjuan,R.drawable.xiadingdan,
				R.drawable.huigu,R.drawable.qianchu2,R.drawable.qiandao2,
				R.drawable.wenjuan,R.drawable.huigu,R.drawable.xiadingdan,R.drawable.wlhs,
				R.drawable.xiadingdan,R.drawable.xiadingdan,R.drawable.huigu,R.drawable.mdsk,
				R.drawable.qianchu2,R.drawable.huigu,R.drawable.huigu,R.drawable.huigu,R.drawable.huigu};

		// initView binds the views and creates taskList and adapter, so it runs before the other
		// setup calls.
		initView();
		initData();
		// The memo count is refreshed only when not viewing visit history.
		if(!isHistory)
			updateMemoNum();
		listener();

		BaiduLocationUtil6.ListenCallBack ouback = new BaiduLocationUtil6.ListenCallBack()
		{
			@Override
			public void callBackOk(BaiduLocationUtil6 client, BDLocation mLocData)
			{
				Log.i("ok", "SdVisitTask:callBackOk");
				// Both location callbacks read customer.CustomerID, so a location result needs the
				// customer argument to have been supplied.
				getCustomerLoca(customer.CustomerID, mLocData);
				saveDataDw(mLocData);
				// The base callback still runs after the customer lookup and save, keeping its
				// default handling.
				super.callBackOk(client, mLocData);
			}

			@Override
			public void callBackTimeOk(BaiduLocationUtil6 client, BDLocation mLocData)
			{
				Log.i("ok", "SdVisitTask:callBackTimeOk");
				getCustomerLoca(customer.CustomerID, mLocData);
				saveDataDw(mLocData);
				super.callBackTimeOk(client, mLocData);
			}
		};
		util6 = new BaiduLocationUtil6(getActivity(), ouback);

		return root;
	}

	private void initView()
	{
		llContent = (LinearLayout) root.findViewById(R.id.llContent);
		tvCheckInNo = (TextView) root.findViewById(R.id.tvCheckInNo);
		tvExecuteNo = (TextView) root.findViewById(R.id.tvExecuteNo);
		tvCheckOutNo = (TextView) root.findViewById(R.id.tvCheckOutNo);
		llExecute = (LinearLayout) root.findViewById(R.id.llExecute);
		processLine1 = (DividerView) root.findViewById(R.id.processLine1);
		processLine2 = (DividerView) root.findViewById(R.id.processLine2);
		llVisitHis = (LinearLayout) root.findViewById(R.id.llVisitHis);
		tvVisitDate = (TextView) root.findViewById(R.id.tvVisitDate);
		tvVisitDuration = (TextView) root.findViewById(R.id.tvVisitDuration);
		tvSignIn = (TextView) root.findViewById(R.id.tvSignIn);
		tvSignInAbnormal = (TextView) root.findViewById(R.id.tvSignInAbnormal);
		tvSignInBtn = (TextView) root.findViewById(R.id.tvSignInBtn);
		tvSignOut = (TextView) root.findViewById(R.id.tvSignOut);
		tvSignOutAbnormal = (TextView) root.findViewById(R.id.tvSignOutAbnormal);
		tvSignOutBtn = (TextView) root.findViewById(R.id.tvSignOutBtn);
		ivCustIcon = (ImageView) root.findViewById(R.id.ivCustIcon);
		tvCustName = (TextView) root.findViewById(R.id.tvCustName);
		ivCustState = (ImageView) root.findViewById(R.id.ivCustState);
		tvCustCode = (TextView) root.findViewById(R.id.tvCustCode);
		tvCustType = (TextView) root.findViewById(R.id.tvCustType);
		tvWsName = (TextView) root.findViewById(R.id.tvWsName);
		tvVisitType = (TextView) root.findViewById(R.id.tvVisitType);
		tvContact = (TextView) root.findViewById(R.id.tvContact);
		tvCustAddress = (TextView) root.findViewById(R.id.tvCustAddress);

		llLast = (LinearLayout) root.findViewById(R.id.llLast);
		tvLastTitle = (TextView) root.findViewById(R.id.tvLastTitle);
		tvLastDate = (TextView) root.findViewById(R.id.tvLastDate);

		ivDistance = (ImageView) root.findViewById(R.id.ivDistance);
		tvDistance = (TextView) root.findViewById(R.id.tvDistance);
		// The distance icon and text start hidden.
		ivDistance.setVisibility(View.GONE);
		tvDistance.setVisibility(View.GONE);

		tvStepName = (TextView) root.findViewById(R.id.tvStepName);
		rlMemo = (RelativeLayout) root.findViewById(R.id.rlMemo);
		tvMemoNum = (TextView) root.findViewById(R.id.tvMemoNum);
		listView = (ListView) root.findViewById(R.id.list);
		taskList = new ArrayList<VisitTaskModel>();
		adapter = new TaskAdapter();
		listView.setAdapter(adapter);
	}
}
