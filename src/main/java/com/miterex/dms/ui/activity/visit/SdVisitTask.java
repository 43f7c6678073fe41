package com.miterex.dms.ui.activity.visit;

import android.app.AlertDialog;
import android.view.View;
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
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.DividerView;
import com.miterex.dms.util.ProgressUtil;
import java.util.List;

/**
 * Fragment state for one visit task screen. No field has an initializer, so each starts at the
 * Java default (null, 0 or false) until some code assigns it, and readers must handle those
 * defaults.
 */
public class SdVisitTask extends BaseFragment {
    private CustomerData customer;
    private SFAVisitDataModel visitData;
    private String visitId;
    private View root;
    private RelativeLayout rlMemo;
    private ListView listView;
    private LinearLayout llContent;
    private ImageView ivCustIcon;
    private ImageView ivCustState;
    private TextView tvCustCode;
    private TextView tvCustName;
    private TextView tvDistance;
    private TextView tvCustType;
    private TextView tvWsName;
    private TextView tvCustAddress;
    private TextView tvContact;
    private TextView tvMemoNum;
    private TextView tvSignIn;
    private TextView tvSignInAbnormal;
    private TextView tvSignInBtn;
    private String stepId;
    private String StepName;
    private TextView tvStepName;
    private TextView tvSignOut;
    private TextView tvSignOutAbnormal;
    private TextView tvSignOutBtn;
    private TextView tvCheckInNo;
    private TextView tvCheckOutNo;
    private TextView tvExecuteNo;
    private LinearLayout llExecute;
    private DividerView processLine1;
    private DividerView processLine2;
    /**
     * This array stays null until assigned, so indexing it before then throws
     * NullPointerException.
     */
    private int[] imgId;
    private int minDev;
    private LinearLayout llLast;
    private LinearLayout llVisitHis;
    private TextView tvVisitDateTitle;
    private TextView tvVisitDate;
    private TextView tvVisitDuration;
    private TextView tvVisitType;
    private TextView tvLastTitle;
    private TextView tvLastDate;
    private TextView tvTop;
    /**
     * allTaskList and taskList are separate references, so replacing one leaves the other
     * unchanged. They point to the same list only if code assigns them that way.
     */
    private List<VisitTaskModel> allTaskList;
    private List<VisitTaskModel> taskList;
    private int VisitType;
    private int MustSequence;
    private String VisitStayTimes;
    private String VisitStayTimes0;
    private boolean isCheckIn;
    private boolean isFirstVisit;
    private boolean isHistory;
    private boolean isWhite;
    private ImageView ivDistance;
    private BaiduMap baiduMap;
    private TextureMapView mapView;
    private BaiduLocationUtil6 util6;
    private List<Bas_CustomerLocation_ByWSID> custoLocas;
    private boolean isFirst;
    private boolean isBack;
    private VisitTaskModel selectTask;
    private AlertDialog existDialog;
    private AlertDialog localDialog;
    private int isOnRoute;
    private String checkTime;
    private String serverTime;
    private List<SyncDown_GetServerTime> serverTimeList;
    private ProgressUtil progressUtil;
    private TaskAdapter adapter;
    /**
     * Each of these typed lists stays null until assigned, so check for null before iterating or
     * calling size().
     */
    private List<QtCateModel> list;
    private List<QtCateQueMapModel> list1;
    private List<QtQueModel> list2;
    private List<QtQueOptModel> list3;
    private List<QtResultModel> list4;
    private List<SfaVisitPhotoModel> list5;
    private List<SfaVisitStandardPhoto> list6;

}
