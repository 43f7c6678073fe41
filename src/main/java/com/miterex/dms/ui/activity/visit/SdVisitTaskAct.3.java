package com.miterex.dms.ui.activity.visit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.QtCateModel;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.model.VisitTaskModel;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.DividerView;
import java.util.ArrayList;
import java.util.List;

public class SdVisitTaskAct extends HzBaseActivity {

    private CustomerData customer;
    private ListView listView;
    private TaskAdapter adapter;
    private List<VisitTaskModel> taskList;
    private List<QtCateModel> list;
    private int[] imgId;
    private String visitId;
    private String stepId;
    private ImageView ivCustState;
    private BaiduLocationUtil6 util6;
    private int VisitType;
    private TextView tvStepName;
    private int MustSequence;
    private String StepName;
    private String VisitStayTimes;
    private String VisitStayTimes0;
    private TextView tvTop;

    private TextView tvVisitDateTitle;


    private SFAVisitDataModel visitData;


    @Override
    public void onCreate(Bundle paramBundle) {
        System.out.println("sdVisitTaskAct_onSaveInstanceState======onCreate2" + paramBundle);
        // The key is only checked for text; a saved but empty visitId leaves the flag false.
        if (paramBundle != null) {
            if (!TextUtils.isEmpty(paramBundle.getString("visitId"))) {
                // 在onCreate()中经常使用这个Bundle对象来初始化在destruction中保存的Activity.
                isDataFromSaveInstance = true;
            }
        }
        // The flag is set before super.onCreate runs, so it is already true for any setup the base
        // class starts from there.
        super.onCreate(paramBundle);
    }


    /**
     * This initializer runs at construction, before onCreate, so it never overwrites the flag set
     * there.
     */
    private boolean isDataFromSaveInstance = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        System.out.println("sdVisitTaskAct_onSaveInstanceState======1");
        try {
            // Nothing is written unless initViewByInstanceState enabled saving; in that case
            // onCreate sees no visitId on restore.
            if (useSaveInstance) {
                outState.putSerializable("isHistory", isHistory);
                outState.putSerializable("stepId", stepId);
                outState.putSerializable("visitId", visitId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }


    private LinearLayout llContent;
    private TextView tvCheckInNo;
    private TextView tvExecuteNo;
    private TextView tvCheckOutNo;
    private LinearLayout llExecute;
    private DividerView processLine1;
    private DividerView processLine2;
    private LinearLayout llVisitHis;
    private TextView tvVisitDate;
    private TextView tvVisitDuration;
    private TextView tvSignIn;
    private TextView tvSignInAbnormal;
    private TextView tvSignInBtn;
    private TextView tvSignOut;
    private TextView tvSignOutAbnormal;
    private TextView tvSignOutBtn;
    private ImageView ivCustIcon;
    private TextView tvCustName;
    private TextView tvCustCode;
    private TextView tvCustType;
    private LinearLayout llWs;
    private TextView tvWsName;
    private TextView tvVisitType;
    private TextView tvContact;
    private TextView tvCustAddress;
    private LinearLayout llLast;
    private TextView tvLastTitle;
    private TextView tvLastDate;
    private ImageView ivDistance;
    private TextView tvDistance;
    private RelativeLayout rlMemo;
    private TextView tvMemoNum;
    private boolean isWhite;
    private boolean isHistory;
    private int isOnRoute;
    private TextView tvYcbf;

    private boolean useSaveInstance;

    @Override
    public void initView() {
        setBtnBack();
        visitData = new SFAVisitDataModel();

        Log.i("ok", "新建visitData");
        isWhite = getIntent().getBooleanExtra("isWhite", false);
        isHistory = getIntent().getBooleanExtra("isHistory", false);
        // VisitType and isOnRoute default to 1 and MustSequence to 0 when the caller omits them.
        VisitType = getIntent().getIntExtra("VisitType", 1);
        isOnRoute = getIntent().getIntExtra("isOnRoute", 1);
        VisitStayTimes0 = ConfigData.getConfigValue("VisitStayTimes");
        MustSequence = getIntent().getIntExtra("MustSequence", 0);
        StepName = getIntent().getStringExtra("StepName");
        customer = (CustomerData) getIntent().getSerializableExtra("customer");
        if (customer != null) {
            // 客户自定义的停留时间优先，否则使用配置值
            if (customer.SetVisitTime != null && customer.SetVisitTime.length() != 0 && !"0".equals(customer.SetVisitTime)) {
                VisitStayTimes = customer.SetVisitTime;
            } else {
                VisitStayTimes = VisitStayTimes0;
            }
        }

        stepId = getIntent().getStringExtra("stepId");

        visitId = getIntent().getStringExtra("visitId");
        // visitData.VisitID is only overwritten by a non-empty id; otherwise the model keeps its
        // own default.
        if (visitId != null && visitId.length() > 0) {
            visitData.VisitID = visitId;
        }

        visitData.VisitType = VisitType;

        tvTop = (TextView) findViewById(R.id.txtTop);
        tvVisitDateTitle = (TextView) findViewById(R.id.tvVisitDateTitle);

        // 依次为签到位置异常、提交问卷、提交订单、提交回顾、签出位置异常、签到、问卷、回顾、订单、无拜访、500强、压售、复核、拍照、签出、零售回顾、病床回顾、终端支持、绑定终端
        imgId = new int[]{R.drawable.qiandao2, R.drawable.wenjuan, R.drawable.xiadingdan, R.drawable.huigu,
                R.drawable.qianchu2, R.drawable.qiandao2, R.drawable.wenjuan, R.drawable.huigu, R.drawable.xiadingdan,
                R.drawable.wlhs, R.drawable.xiadingdan, R.drawable.xiadingdan, R.drawable.huigu, R.drawable.mdsk,
                R.drawable.qianchu2, R.drawable.huigu, R.drawable.huigu, R.drawable.huigu, R.drawable.huigu};

        llContent = (LinearLayout) findViewById(R.id.llContent);
        tvCheckInNo = (TextView) findViewById(R.id.tvCheckInNo);
        tvExecuteNo = (TextView) findViewById(R.id.tvExecuteNo);
        tvCheckOutNo = (TextView) findViewById(R.id.tvCheckOutNo);
        llExecute = (LinearLayout) findViewById(R.id.llExecute);
        processLine1 = (DividerView) findViewById(R.id.processLine1);
        processLine2 = (DividerView) findViewById(R.id.processLine2);
        llVisitHis = (LinearLayout) findViewById(R.id.llVisitHis);
        tvVisitDate = (TextView) findViewById(R.id.tvVisitDate);
        tvVisitDuration = (TextView) findViewById(R.id.tvVisitDuration);
        tvSignIn = (TextView) findViewById(R.id.tvSignIn);
        tvSignInAbnormal = (TextView) findViewById(R.id.tvSignInAbnormal);
        tvSignInBtn = (TextView) findViewById(R.id.tvSignInBtn);
        tvSignOut = (TextView) findViewById(R.id.tvSignOut);
        tvSignOutAbnormal = (TextView) findViewById(R.id.tvSignOutAbnormal);
        tvSignOutBtn = (TextView) findViewById(R.id.tvSignOutBtn);

        ivCustIcon = (ImageView) findViewById(R.id.ivCustIcon);
        tvCustName = (TextView) findViewById(R.id.tvCustName);
        ivCustState = (ImageView) findViewById(R.id.ivCustState);

        tvCustCode = (TextView) findViewById(R.id.tvCustCode);
        tvCustType = (TextView) findViewById(R.id.tvCustType);
        llWs = (LinearLayout) findViewById(R.id.llWs);

        tvWsName = (TextView) findViewById(R.id.tvWsName);
        tvVisitType = (TextView) findViewById(R.id.tvVisitType);
        tvContact = (TextView) findViewById(R.id.tvContact);

        tvCustAddress = (TextView) findViewById(R.id.tvCustAddress);
        llLast = (LinearLayout) findViewById(R.id.llLast);
        tvLastTitle = (TextView) findViewById(R.id.tvLastTitle);
        tvLastDate = (TextView) findViewById(R.id.tvLastDate);
        ivDistance = (ImageView) findViewById(R.id.ivDistance);
        tvDistance = (TextView) findViewById(R.id.tvDistance);
        // Distance stays hidden until a location result is available.
        ivDistance.setVisibility(View.GONE);
        tvDistance.setVisibility(View.GONE);
        tvStepName = (TextView) findViewById(R.id.tvStepName);

        rlMemo = (RelativeLayout) findViewById(R.id.rlMemo);
        tvMemoNum = (TextView) findViewById(R.id.tvMemoNum);
        listView = (ListView) findViewById(R.id.list);
        // The list must exist before the adapter is attached, since the adapter is built over it.
        taskList = new ArrayList<>();
        adapter = new TaskAdapter();
        listView.setAdapter(adapter);
        tvYcbf = (TextView) findViewById(R.id.txtTop2);
        tvYcbf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer", customer);
                // The abnormal-visit screen always gets VisitType 1 and an empty M1UserID,
                // whatever this screen was opened with.
                bundle.putString("M1UserID", "");
                bundle.putInt("isOnRoute", isOnRoute);
                bundle.putInt("VisitType", 1);

                Intent abIntent = new Intent(activity, SdVisitAbnormalAct.class);
                abIntent.putExtras(bundle);
                // Request code 71 identifies this screen's result when it comes back.
                startActivityForResult(abIntent, 71);
            }
        });
        initData();
        // History views are read-only, so the memo count is only refreshed for live visits.
        if (!isHistory) {
            updateMemoNum();
        }
        listener();
        BaiduLocationUtil6.ListenCallBack call = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 baiduLocationUtil6, BDLocation bdLocation) {
                Log.i("ok", "SdVisitTask:callBackOk");
                // Both callbacks read customer.CustomerID, so they rely on a customer having been
                // passed in the intent.
                getCustomerLoca(customer.CustomerID, bdLocation);
                saveDataDw(bdLocation);
                super.callBackOk(baiduLocationUtil6, bdLocation);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 baiduLocationUtil6, BDLocation bdLocation) {
                Log.i("ok", "SdVisitTask:callBackTimeOk");
                getCustomerLoca(customer.CustomerID, bdLocation);
                // The timed callback does the same work as callBackOk, so a result from either
                // path is handled the same way.
                saveDataDw(bdLocation);
                super.callBackTimeOk(baiduLocationUtil6, bdLocation);
            }
        };
        // Location starts last, after data and listeners are in place, so its callbacks can update
        // views that are already set up.
        util6 = new BaiduLocationUtil6(activity, call);
    }


    @Override
    public void initViewByInstanceState(Bundle savedInstanceState) {
        // Any value other than exactly "0", including an empty or absent setting, turns saving on.
        useSaveInstance = !"0".equals(ConfigData.getConfigValueOne("isUuseSaveInstance"));
    }

}
