/*
 * Shows the steps of one customer visit, opened with a delivery's data in its arguments, and takes
 * each step from a tap to a stored record. A tap first passes the gates: stay time for the last
 * step, sign-in steps before other work, and required steps before types 5 and 15. Types 1, 5, 6
 * and 15 then start a location run, and every other type opens its own page with the visit's IDs.
 * Each location reading goes through getCustomerLoca, which sets minDev, and then saveDataDw,
 * which fills the in or out fields of visitData, grades the reading and either checks in at once
 * or shows a map dialog that offers a photo. checkIn stores the visit and a SFA_Visit_Task row,
 * and freshTaskState rereads those rows to mark steps done. Finishing, by the top button or by
 * back, hands the delivery IDs back only when the required steps have rows.
 */
package com.miterex.dms.ui.activity.psgl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.google.gson.Gson;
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
import com.miterex.dms.model.SfaVisitStepModel.SfaVisitTask;
import com.miterex.dms.model.SyncDown_GetServerTime;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.Upload_SFA_Qt_Result_Calc_Total;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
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
import com.miterex.dms.ui.activity.wlhs.WlhsResult;
import com.miterex.dms.ui.activity.wlhs.WlhsWllistAct;
import com.miterex.dms.ui.activity.zhifu.LjskAct;
import com.miterex.dms.ui.activity.zhifu.SkwcAct;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.MobileKeyUtil;
import com.miterex.dms.util.ProgressUtil;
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
 * @Description: 配送管理列表
 * @Package com.miterex.dms.ui.activity.psgl
 */
public class PsglTask extends BaseFragment {
    // 定位状态：正常、超出偏差、无坐标
    private static final int YQ_Normal = 1;
    /**
     * saveDataDw writes these values as text into InLocationStatus or OutLocationStatus. YQ_Over
     * is chosen when minDev exceeds a non-zero Deviation config value, and YQ_Null when the
     * reading has a zero latitude or longitude.
     */
    private static final int YQ_Over = 2;
    private static final int YQ_Null = 3;

    /**
     * Kept across onCreateView calls so the inflated layout is reused rather than inflated again;
     * a reused root is detached from its old parent before it is returned.
     */
    private View root;
    private List<SfaVisitStepModel> stepModelList;
    private List<SfaVisitTask> taskList;
    private ListView lvSteps;
    //签收或送达
    private ImageView querensongda;
    private Button wuliaohuishou;
    private TextView tvTitle, tvTime, tvNum,tvSumScore;
    private ImageView ivIcon;

    /**
     * Smallest distance, as MapUtil.jw returns it, between the latest location reading and either
     * the customer's own coordinates or any stored Bas_CustomerLocation_ByWSID point.
     * getCustomerLoca sets it before every saveDataDw, which grades against it, shows it in the
     * map dialogs and passes it to the photo page.
     */
    private int minDev;

    /**
     * Step most recently tapped; it stays null until the first tap, and saveDataDw drops readings
     * while it is null. saveDataDw, checkIn, completeVisit and Photo all act on this step, so a
     * tap must come before any of them.
     */
    private SfaVisitTask select_task;

    private LinearLayout llSumScore;

    private boolean flag;
    //拜访停留时间
    private String VisitStayTimes, VisitStayTimes0;

    /**
     * Copied from the fragment arguments in onCreateView. CustTypeID and StepID select the step
     * list, and mVisitID, when not empty, picks an existing visit record. wancheng hands
     * DeliveryID, SalesOrderID and arriveTime back.
     */
    private String mVisitID,StepID,BigIcon,Name,arriveTime,QTY,CustTypeID,DeliveryID,SalesOrderID,CustomerID,Address,Contact,CustomerCode;
    /**
     * Amount given to the collection page as jine with two decimals; for example, 128.5 becomes
     * "128.50".
     */
    private double allPrice;
    //计算合计复用
    private List<Upload_SFA_Qt_Result_Calc_Total> calcTotals;

    private CustomerData custoData;
    // 连续定位
    private BaiduLocationUtil6 util6;
    //进度
    private ProgressUtil progressUtil;
    // 第一拜访此客户
    private boolean isFirst;
    // 客户位置
    private List<Bas_CustomerLocation_ByWSID> custoLocas;
    // 客户数据
    private CustomerData customerData;
    // 拜访记录
    private SFAVisitDataModel visitData;

    /**
     * Step list and its MustSequence flag. freshTaskState reloads it and then sets each step's
     * isSave from the SFA_Visit_Task rows; the adapter, the tap handler and wancheng all index
     * into its steps.
     */
    private SfaVisitStepModel stepModel;

    /**
     * Map dialog that saveDataDw builds when a location reading needs confirming. Any one still
     * showing is cancelled before a new one is created, so at most one is open at a time.
     */
    private AlertDialog localDialog;
    /**
     * Confirmation dialog for steps 5 and 15. Only the server-time reply shows it, once the clock
     * and stay-time checks pass, and its OK button starts the location run.
     */
    private AlertDialog existDialog;
    private TextureMapView mapView;
    private BaiduMap baiduMap;
    /**
     * Time of the latest handled location reading, set in saveDataDw. checkIn stores it as the
     * task's StartTime and Photo passes it on as time.
     */
    private String st_time;
    private int pzCode = 779;
    private int REQUEST = 777;
    private Button paizhao;
    /**
     * Rows from the latest SyncDown_GetServerTime reply; only the first row is read.
     */
    private List<SyncDown_GetServerTime> serverTimeList;
    /**
     * Set by a server-time reply or by checkIn, and set back to null by each getServerTime
     * request, so a value from an earlier request is never read as the current time.
     */
    private String serverTime;


    public PsglTask() {
        // BaseFragment receives the full class name as this page's name.
        setPageName(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 缓存的根视图
        if (root == null) {
            // 根据布局文件qrsd.xml生成view视图
            root = View.inflate(manageActivity, R.layout.qrsd, null);
        } else {
            // 缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，要不然会发生这个rootview己有parent的错误。
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null)
                parent.removeView(root);
        }

        // 拦截点击，防止穿透到下层页面
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        //获取拜访停留时间
        VisitStayTimes0 = ConfigData.getConfigValue("VisitStayTimes");
        // The stay time in minutes comes from the SetVisitTime argument unless that argument is
        // null, empty or "0"; in those cases the VisitStayTimes config value is used. A final
        // value of "0" turns off the stay-time check in checkVisitTime.
        if (getArguments().getString("SetVisitTime") != null
                && getArguments().getString("SetVisitTime").length() != 0
                && !"0".equals(getArguments().getString("SetVisitTime"))) {
            VisitStayTimes = getArguments().getString("SetVisitTime");
        } else {
            VisitStayTimes = VisitStayTimes0;
        }

        // These arguments are read once here. initData reads the same Bundle again for the
        // customer's coordinates, region, visit type, M1 user and Online flag.
        mVisitID = getArguments().getString("VisitID");
        StepID = getArguments().getString("StepID");
        BigIcon = getArguments().getString("BigIcon");
        Name = getArguments().getString("Name");
        arriveTime = getArguments().getString("arriveTime");
        QTY = getArguments().getString("QTY");
        CustTypeID = getArguments().getString("CustTypeID");
        DeliveryID = getArguments().getString("DeliveryID");
        SalesOrderID = getArguments().getString("SalesOrderID");
        CustomerID = getArguments().getString("CustomerID");
        Address = getArguments().getString("Address");
        Contact = getArguments().getString("Contact");
        allPrice = getArguments().getDouble("allPrice");
        CustomerCode = getArguments().getString("CustomerCode");
        // Both callbacks do the same work. getCustomerLoca first sets minDev and isFirst for this
        // reading, and saveDataDw then grades with them, so the two calls must stay in this order.
        // Both read customerData, which initData creates.
        BaiduLocationUtil6.ListenCallBack callBack = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 util2, BDLocation location) {
                getCustomerLoca(CustomerID, location);
                saveDataDw(location);
                super.callBackOk(util2, location);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 util2, BDLocation location) {
                getCustomerLoca(CustomerID, location);
                saveDataDw(location);
                super.callBackTimeOk(util2, location);
            }
        };
        // The run started with the page only refreshes minDev, because saveDataDw returns while no
        // step has been tapped. The first tap on any step stops this run.
        util6 = new BaiduLocationUtil6(getActivity(), callBack);
        util6.startLocation();

        //初始化
        initView(root);

        //加载数据
        initData();

        // Needs lvSteps from initView, the adapter set in initData, and customerData and visitData
        // from initData. Called before those, it would hit a null reference.
        freshTaskState();
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resltCode, Intent data) {
        // Request code 1 comes only from Photo. Step pages use their TaskType as the request code,
        // and types 1, 5, 6 and 15 never open a page for a result, so the codes cannot clash.
        if (resltCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // Phone time at return, used as LeaveTime when the photo is for step 5 or 15.
                String time = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
                SfaVisitPhotoModel photoModel = (SfaVisitPhotoModel) data.getSerializableExtra("data");
                if (visitData.photos == null) {
                    visitData.photos = new ArrayList<SfaVisitPhotoModel>();
                }
                visitData.photos.add(photoModel);
                if (photoModel != null) {
                    // SFAVisitDataModel saves the photo under its PhotoType before checkIn writes
                    // the visit row.
                    visitData.savePhotoData(photoModel.PhotoType);
                }
                // 签到与签退
                if (select_task.TaskType == 5
                        || select_task.TaskType == 15) {
                    visitData.LeaveTime = time;
                }
                // The photo takes the place of the location confirmation, so checkIn records the
                // step just as the dialog's check-in button would.
                checkIn();
            }
            // 必须按顺序完成
            if (requestCode != 1) {
                if (stepModel.MustSequence == true) {
                    if (stepModel.steps.get((stepModel.steps.size() - 1)).isSave == true) {
                        completeVisit();
                    }
                }
            }
        } else if (resltCode == 810) {
            // Result 810 reloads the visit record by VisitID so the checks below see what is now
            // stored. The ID is the one in use, which a visit created on this page also has.
            visitData = SFAVisitDataModel.getDataByVisitID(visitData.VisitID, false);
            // 必须按顺序完成
            if (stepModel.MustSequence == true) {
                // The steps are reread first, so the last step's isSave reflects any
                // SFA_Visit_Task rows that the returning page wrote.
                freshTaskState();
                SfaVisitTask stepTask = stepModel.steps.get((stepModel.steps.size() - 1));
                stepTask.isSave = stepModel.steps.get((stepModel.steps.size() - 1)).isSave;

                if (stepTask.isSave == true) {
                    completeVisit();
                }
            }
        }

        // Runs for every result, cancelled ones too, so the list matches the stored task rows
        // whenever control comes back.
        freshTaskState();

        super.onActivityResult(requestCode, resltCode, data);
    }

    /**
     * Sets minDev to the smaller of two distances: to the customer's own coordinates and to the
     * nearest stored point in Bas_CustomerLocation_ByWSID. Example: own point 350 away and stored
     * points 120 and 80 away give yq_dbMin 80 and minDev 80. With no stored rows, minDev stays
     * 350. The customerID parameter is used only for the query.
     */
    private void getCustomerLoca(String customerID, BDLocation loca) {
        int dis_default = MapUtil.jw(
                customerData.Latitude,
                customerData.Longitude,
                loca.getLatitude(), loca.getLongitude());// 基准点的Dis
        DBUtil dbUser = TrSetData.getDbUser();
        // The customer ID goes straight into the SQL text, and custoLocas keeps every row returned
        // for this customer.
        String selectSql = "select * from Bas_CustomerLocation_ByWSID where customerid='" + customerID + "'";
        Cursor cursor = dbUser.getRawSql(selectSql, null);
        custoLocas = Bas_CustomerLocation_ByWSID.getListData(cursor);

        // The minimum is seeded from the first stored point, so the loop compares stored points
        // only and never against the starting 0.
        int yq_dbMin = 0;
        if (custoLocas != null && custoLocas.size() > 0) {
            yq_dbMin = MapUtil.jw(
                    custoLocas.get(0).getLatitude(),
                    custoLocas.get(0).getLongitude(),
                    loca.getLatitude(), loca.getLongitude());// 第一个坐标的Dis
            for (int i = 0; i < custoLocas.size(); i++) {

                int dis = MapUtil.jw(custoLocas.get(i)
                                .getLatitude(), custoLocas.get(i)
                                .getLongitude(), loca.getLatitude(),
                        loca.getLongitude());

                if (yq_dbMin > dis) {
                    yq_dbMin = dis;
                }
            }
            // On a tie, dis_default is kept; either way minDev ends up as the smaller distance.
            if (dis_default > yq_dbMin) {
                minDev = yq_dbMin;
            } else {
                minDev = dis_default;
            }
        } else {
            // With no stored points and a zero latitude or longitude on the customer, the visit is
            // treated as the first one here, and saveDataDw then grades every reading as
            // YQ_Normal.
            if (0 == customerData.Latitude || 0 == customerData.Longitude) {
                isFirst = true;
            }
            // Here minDev is the distance to the customer's own point. When isFirst is set,
            // saveDataDw still compares this minDev with PhotoDeviation, even though the grade is
            // normal.
            minDev = dis_default;
        }

    }

    /**
     * Fills the header, builds customerData and visitData from the arguments, loads the step list
     * and installs the adapter and tap handler. onCreateView calls it after initView, whose views
     * it writes into.
     */
    private void initData() {

        // 绑定客户标识
        DMSImg.create().loadImage(manageActivity, ivIcon, R.drawable.tupian,
                DMSImg.getImgUrlPath(), BigIcon);
        // 绑定标题
        tvTitle.setText(Name);
        //绑定期数和时间
        tvNum.setText(QTY);
        tvTime.setText(arriveTime);

        // customerData is built from the arguments and not read from the database; only
        // CustomerCode falls back to Bas_Customer when the argument is missing or empty.
        customerData = new CustomerData();
        customerData.CustomerID = CustomerID;
        customerData.Name = getArguments().getString("Name");
        customerData.Latitude= getArguments().getDouble("Latitude");
        customerData.Longitude= getArguments().getDouble("Longitude");
        customerData.RegionID= getArguments().getString("RegionID");
        customerData.CustTypeID= getArguments().getString("CustTypeID");
        customerData.Address= getArguments().getString("Address");
        customerData.CustomerCode= getArguments().getString("CustomerCode");

        if (customerData.CustomerCode == null || customerData.CustomerCode.length() == 0) {
            Cursor cursor = TrSetData.getDbUser().getRawSql(
                    "select * from Bas_Customer where CustomerID='"
                            + CustomerID + "'", null);
            // With no matching row, CustomerCode keeps its null or empty value.
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    customerData.CustomerCode = cursor.getString(cursor.getColumnIndex("CustomerCode"));
                }
                cursor.close();
            }
        }
        // An existing visit is loaded by VisitID when one was passed. Otherwise the customer's
        // record is taken and given the visit type, M1 user and mode 1. Its VisitID can still be
        // null then, and the first tap on an unsaved step creates the visit.
        if (mVisitID != null && mVisitID.length() != 0) {
            visitData = SFAVisitDataModel.getDataByVisitID(mVisitID, false);
        } else {
            visitData = SFAVisitDataModel.getData(CustomerID, false);
            visitData.VisitType = getArguments().getInt("VisitType");
            visitData.M1UserID = getArguments().getString("M1UserID");
            visitData.VisitMode = 1;
        }

        if (customerData != null) {
            customerData.getOtherData();
            stepModel = SfaVisitStepModel.getData(customerData.CustTypeID, customerData.RegionID, visitData.VisitType, visitData.VisitID,StepID);
        }
        // The adapter shows this load first: customer type and StepID from the arguments, an empty
        // region, visit type 1 and no visit ID. freshTaskState runs right after initData and
        // replaces it with a load that uses the region and VisitID.
        stepModel = SfaVisitStepModel.getData(CustTypeID, "", 1, "",StepID);

        // 添加adapter
        lvSteps.setAdapter(new MyAdapter());

        // Each tap runs in order: the stay-time gate for the last step, the type gates, visit
        // creation and location for unsaved steps, then opening the step's page. Any gate that
        // fails shows a message and returns before anything is stored.
        lvSteps.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped step becomes select_task for the location, photo and check-in paths
                // that follow.
                select_task = stepModel.steps.get(position);
                // A run still going (the one started with the page) is stopped, so its fix is not
                // taken for this step; steps 1, 6 and a confirmed 5 or 15 start their own below.
                util6.stopLocation();

                // Filled from SFA_Visit only when the stay time blocks the last step.
                String last_time = "";

                // 最后一步需满足拜访停留时间
                if (position == (stepModel.steps.size() - 1)) {
                    // checkVisitTime passes when the visit has no VisitTime or the stay time is
                    // "0", so this block applies only after a check-in with a non-zero stay time.
                    // The SFA_Visit row therefore exists whenever the lookup below runs.
                    if (!checkVisitTime(visitData.VisitID, DateUtil.getDateNow("yyyy-MM-dd HH:mm:ss"))) {
                        Cursor cs = TrSetData.getDbUser().getRawSql("select VisitTime from SFA_Visit where VisitID='"
                                + visitData.VisitID + "'", null);
                        if (cs != null) {
                            if (cs.getCount() > 0) {
                                cs.moveToFirst();
                                last_time = cs.getString(cs.getColumnIndex("VisitTime"));
                            }
                            cs.close();
                        }
                        Date date_last = DateUtil.getDate(last_time, "yyyy-MM-dd HH:mm:ss");
                        // Minutes left, rounded down and never below 1. Example: VisitTime
                        // 10:00:00, stay "15" and now 10:08:30 give (10:15:00 − 10:08:30) / 60000
                        // = 6 after integer division, so the toast says about 6 minutes.
                        long minuteDiffer = (date_last.getTime() + StrUtil.nullToInt(VisitStayTimes)
                                * 60 * 1000 - DateUtil.getDateNow("yyyy-MM-dd HH:mm:ss").getTime()) / (60 * 1000);
                        // When the time would show 0 or less, the toast still says 1 minute.
                        if (minuteDiffer < 1) {
                            minuteDiffer = 1;
                        }
                        DialogUtil.showToast("拜访时间太短了，再聊一会儿吧~\n(约" + minuteDiffer + "分钟后才能完成拜访)");
                        return;
                    }
                }

                // Type 5 needs every required step of another type saved first. The loop stops at
                // the first one missing in list order and names it in the toast. Steps that are
                // not required never block.
                if (select_task.TaskType == 5) {
                    boolean flag_bixiu = true;
                    String err = "";
                    for (int i = 0; i < stepModel.steps.size(); i++) {
                        SfaVisitTask otherTask = stepModel.steps.get(i);
                        if (otherTask.TaskType != 5) {
                            if (otherTask.IsRequired == true) {
                                if (otherTask.isSave != true) {
                                    err = "请先完成任务！(" + StrUtil.nullToStr(otherTask.TaskName) + ")";
                                    flag_bixiu = false;
                                    break;
                                }
                            }
                        }
                    }
                    if (flag_bixiu == false) {
                        Toast.makeText(manageActivity, err,
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    // Every step other than 1, 5, 6 and 15 needs every type-1 and type-6 step in
                    // the list saved first. A list with no such steps passes. Step 15, like step 5,
                    // needs every other required step saved first.
                    if (select_task.TaskType != 1 && select_task.TaskType != 6 && select_task.TaskType != 15) {
                        // 其他任务需先完成签到
                        boolean flag_in = true;
                        // Unlike the type 5 check, IsRequired is ignored here: a type-1 or type-6
                        // step must be saved even when it is optional.
                        for (int i = 0; i < stepModel.steps.size(); i++) {
                            SfaVisitTask otherTask = stepModel.steps.get(i);
                            if (otherTask.TaskType == 1 || otherTask.TaskType == 6) {
                                if (otherTask.isSave != true) {
                                    flag_in = false;
                                    break;
                                }
                            }
                        }
                        if (flag_in == false) {
                            DialogUtil.showToast(getString(R.string.ts_qc3));
                            return;
                        }
                    } else {
                        if (select_task.TaskType == 15) {
                            boolean flag_bixiu = true;
                            String err = "";
                            for (int i = 0; i < stepModel.steps.size(); i++) {
                                SfaVisitTask otherTask = stepModel.steps.get(i);
                                if (otherTask.TaskType != 15) {
                                    if (otherTask.IsRequired == true) {
                                        if (otherTask.isSave != true) {
                                            err = "请先完成任务！(" + StrUtil.nullToStr(otherTask.TaskName) + ")";
                                            flag_bixiu = false;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (flag_bixiu == false) {
                                Toast.makeText(manageActivity, err,
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                }

                // None of this block runs for a step that is already saved. A saved step of type
                // 1, 5, 6 or 15 opens its read-only record further down instead.
                if (select_task.isSave == false) {
                    // The visit row is inserted on the first tap that needs it, with a new key
                    // from MobileKeyUtil and state 0. Later SFA_Visit_Task rows and step pages
                    // therefore always have a VisitID.
                    if (visitData.VisitID == null) {
                        visitData.VisitID = MobileKeyUtil.getKey();
                        // IsOnRoute is "1" only when the Online argument is true; a missing
                        // argument reads as false and gives "0".
                        visitData.IsOnRoute = getArguments().getBoolean("Online") == true ? "1" : "0";
                        visitData.VisitMode = 1;
                        visitData.CustomerID = customerData.CustomerID;
                        visitData.MobilePlatform = AppManager.getDeviceMc();
                        visitData.UserID = TrSetData.USER_ID;
                        visitData.VisitDate = SFAVisitDataModel.getVisitDate();
                        visitData.state = 0;
                        visitData.insertAllToDb();
                    }
                    // Types 1 and 6 start locating at once, while 5 and 15 ask for confirmation
                    // first. For every other type, this block only makes sure the visit exists.
                    if (select_task.TaskType != 1 && select_task.TaskType != 6) {
                        if (select_task.TaskType == 5 || select_task.TaskType == 15) {

                            // 签收或签退
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    manageActivity);
                            final View dialogView = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                            builder.setView(dialogView);
                            builder.setCancelable(true);

                            // 关闭已有的dialog
                            if (existDialog != null && existDialog.isShowing()) {
                                existDialog.cancel();
                                existDialog = null;
                            }
                            // The dialog is created now but shown only from the server-time reply,
                            // after the clock and stay-time checks pass.
                            existDialog = builder.create();

                            // Sends the same request as getServerTime but handles the reply here,
                            // because the reply decides whether the dialog may open. Unlike
                            // getServerTime, it does not clear serverTime before sending.
                            serverTimeList = new ArrayList<>();
                            final String baseurl = DMSGlobalService.getAPIPageDownload(manageActivity);
                            TableModel[] ta = {
                                    new TableModel("SyncDown_GetServerTime")
                            };
                            BaseReqModel bean_index = DMSGlobalService.createLoginBaseReqModel(ta);
                            Gson gson = new GsonBuilder().create();
                            String str_bean = gson.toJson(bean_index);

                            DMSAsynTask asynTask = DMSAsynTask.create(getActivity());
                            asynTask.setShow(false);
                            asynTask.addLoginComm()
                                    .setParameter(baseurl)
                                    .setParameterBody(str_bean)
                                    .setCallback(new DMSAsynTask.Callback() {
                                        @Override
                                        public void processing(DataResult result) {
                                            if (result.isResult()) {
                                                DMSGlobalService.jsonToObj(result,
                                                        new TypeToken<BaseResModel<BaseModel>>() {
                                                        }
                                                                .getType());
                                                BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result
                                                        .getDatas();
                                                if (result.isResult()) {
                                                    if (res.isResult()) {
                                                        serverTimeList = res.getData().getSyncDown_GetServerTime();
                                                        // Only the first row is read. A null servertime is
                                                        // replaced by the phone's own time, which then
                                                        // always passes the window check below.
                                                        serverTime = serverTimeList.get(0).getServertime();
                                                        // 用于判断客户端当前时间是否和服务器时间相差过大
                                                        Date d = new Date();
                                                        if (serverTime == null) {
                                                            serverTime = DateUtil.getDateStr(d, "yyyy-MM-dd HH:mm:ss");
                                                        }
                                                        // The phone clock must lie within 5 minutes either
                                                        // side of the server time. Example: server time
                                                        // 10:00:00 allows phone times strictly between
                                                        // 09:55:00 and 10:05:00, while 10:06:00 shows the
                                                        // deviation toast and cancels the dialog.
                                                        if (d.getTime() < (DateUtil.getDate(serverTime).getTime() + 5 * 60 * 1000)
                                                                && d.getTime() > (DateUtil.getDate(serverTime).getTime() - 5 * 60 * 1000)) {
                                                            // checkVisitTime runs again with the current time,
                                                            // because the earlier stay check covered only the
                                                            // last list position and steps 5 and 15 can sit
                                                            // anywhere.
                                                            if (checkVisitTime(visitData.VisitID, DateUtil.getDateNow("yyyy-MM-dd HH:mm:ss"))) {
                                                                existDialog.show();
                                                            } else {
                                                                String last_time = "";
                                                                Cursor cs = TrSetData.getDbUser().getRawSql("select VisitTime from SFA_Visit where VisitID='"
                                                                        + visitData.VisitID + "'", null);
                                                                if (cs != null) {
                                                                    if (cs.getCount() > 0) {
                                                                        cs.moveToFirst();
                                                                        last_time = cs.getString(cs.getColumnIndex("VisitTime"));
                                                                    }
                                                                    cs.close();
                                                                }
                                                                // Same minutes-left arithmetic as the last-step
                                                                // check, with at least 1 minute shown.
                                                                Date date_last = DateUtil.getDate(last_time, "yyyy-MM-dd HH:mm:ss");
                                                                long minuteDiffer = (date_last.getTime() + StrUtil.nullToInt(VisitStayTimes)
                                                                        * 60 * 1000 - DateUtil.getDateNow("yyyy-MM-dd HH:mm:ss").getTime()) / (60 * 1000);
                                                                if (minuteDiffer < 1) {
                                                                    minuteDiffer = 1;
                                                                }
                                                                DialogUtil.showToast("拜访时间太短了，再聊一会儿吧~\n(约" + minuteDiffer + "分钟后可签出)");
                                                                existDialog.cancel();
                                                            }
                                                        } else {
                                                            // The toast shows the server's time so the user can
                                                            // compare it with the phone clock; nothing is
                                                            // stored.
                                                            DialogUtil.showToast("当前系统时间为：" + serverTime + "\n与手机时间有较大偏差,签出失败！");
                                                            existDialog.cancel();
                                                        }
                                                    } else {
                                                        DialogUtil.showToast(res.getErrorMsg());
                                                    }
                                                } else {
                                                    DialogUtil.showToast(result.getInfo());
                                                }
                                            } else {
                                                DialogUtil.showToast(result.getInfo());
                                            }
                                        }

                                        @Override
                                        public void doInBackground(DataResult result) {
                                        }
                                    }).execute("");

                            ((TextView) dialogView.findViewById(R.id.tvContent)).setText(R.string.ts_qc2);
                            TextView btn_cancel = (TextView) dialogView.findViewById(R.id.btn_cancel);
                            btn_cancel.setText(R.string.n);
                            btn_cancel.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    existDialog.cancel();
                                }
                            });
                            TextView btn_ok = (TextView) dialogView.findViewById(R.id.btn_ok);
                            btn_ok.setText(R.string.y);
                            // Confirming shows a progress view and starts a new location run. Its
                            // reading reaches saveDataDw, which writes the Out fields because the
                            // type is neither 1 nor 6.
                            btn_ok.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    progressUtil = ProgressUtil.create(manageActivity)
                                            .setText(getString(R.string.ts_dwz));
                                    progressUtil.show();
                                    util6.startLocation();
                                    existDialog.cancel();
                                }
                            });
                        }
                    } else {
                        // Types 1 and 6 go straight to locating. saveDataDw writes the reading
                        // into the In fields and sets VisitTime, which starts the stay-time clock.
                        progressUtil = ProgressUtil.create(manageActivity)
                                .setText(getString(R.string.ts_dwz));
                        progressUtil.show();
                        util6.startLocation();
                    }

                }

                // Every other type opens its own page with the visit and customer IDs. The
                // TaskType doubles as the request code, so onActivityResult can tell these returns
                // apart from a photo result with code 1.
                if (select_task.TaskType != 1 && select_task.TaskType != 5 && select_task.TaskType != 6 && select_task.TaskType != 15) {

                    // 跳转页面
                    Bundle arg = new Bundle();
                    arg.putString("VisitID", visitData.VisitID);
                    // GUID
                    arg.putString("TaskID", select_task.TaskID);
                    // 标题,客户
                    arg.putString("name", customerData.Name);
                    // 标题,具体task
                    arg.putString("title", select_task.TaskName);
                    // 客户ID
                    arg.putString("id", customerData.CustomerID);

                    arg.putString("CustTypeID", customerData.CustTypeID);
                    arg.putString("CustomerCode",
                            customerData.CustomerCode);
                    // The visit type is passed as text; an unset int gives "0".
                    arg.putString("VisitType", visitData.VisitType + "");

                    // txtTop starts at 1, and some branches below replace it.
                    arg.putInt("txtTop", 1);

                    // The branches below set either intent (an Activity) or page (a BaseFragment).
                    // A type with no branch leaves both null, and the tap then opens nothing.
                    Intent intent = null;
                    BaseFragment page = null;
                    // Types 4 and 8 share ZcbfhgMain, and types 2 and 7 share the questionnaire
                    // page, which receives the step's QuestionnaireID.
                    if (select_task.TaskType == 4
                            || select_task.TaskType == 8) {
                        page = new ZcbfhgMain();
                    }
                    // 问卷
                    else if (select_task.TaskType == 2
                            || select_task.TaskType == 7) {
                        page = new ZcbfQuestion();
                        arg.putString("QuestionnaireID",
                                select_task.QuestionnaireID);
                    }
                    // 提交订单
                    else if (select_task.TaskType == 3) {
                        // 保存
                        arg.putSerializable("isSave", select_task.isSave);
                        // An unsaved order step opens the order entry Activity; a saved one looks
                        // up the order made under this visit.
                        if (!select_task.isSave) {
                            arg.putInt("txtTop", 1);
                            intent = new Intent(manageActivity,
                                    SjddMainAct.class);
                        } else {
                            // Only the first SFA_Order_Header row for the visit is read. A
                            // non-empty OrderGUID opens the order detail fragment; no row or an
                            // empty GUID opens WddyyMainAct instead.
                            String sfa_sql = "select * from SFA_Order_Header where VisitID='"
                                    + visitData.VisitID + "'";
                            String order_guid_str = "";
                            String order_id_str = "";
                            Cursor cursor_sfa = TrSetData.getDbUser().getRawSql(
                                    sfa_sql, null);
                            if (cursor_sfa != null) {
                                if (cursor_sfa.getCount() > 0) {
                                    cursor_sfa.moveToFirst();
                                    order_guid_str = cursor_sfa
                                            .getString(cursor_sfa
                                                    .getColumnIndex("OrderGUID"));
                                    order_id_str = cursor_sfa
                                            .getString(cursor_sfa
                                                    .getColumnIndex("OrderID"));
                                }
                                cursor_sfa.close();
                            }
                            if (order_guid_str != null
                                    && order_guid_str.length() > 0) {
                                arg.putSerializable("OrderGUID", order_guid_str);
                                arg.putString("no",
                                        StrUtil.nullToStr(order_id_str));
                                arg.putSerializable("CustomerData", customerData);
                                arg.putInt("txtTop", 1);
                                page = new SjddxqMain();
                            } else {
                                intent = new Intent(manageActivity,
                                        WddyyMainAct.class);
                            }
                        }

                    }
                    else if (select_task.TaskType == 9) {
                        // 保存
                        arg.putSerializable("isSave", select_task.isSave);
                        // Type 9 uses Cx_cxddAct with Title 1 and the customer's fields while
                        // unsaved. Once saved, it reads TMS_Order_Header and opens the detail page
                        // with txtTop 4.
                        if (!select_task.isSave) {
                            arg.putInt("Title", 1);
                            arg.putString("CustomerID", customerData.CustomerID);
                            arg.putString("CustTypeID", customerData.CustTypeID);
                            arg.putString("Address", customerData.Address);
                            arg.putString("Name", customerData.Name);
                            intent = new Intent(manageActivity,
                                    Cx_cxddAct.class);
                        } else {
                            String sfa_sql = "select * from TMS_Order_Header where VisitID='"
                                    + visitData.VisitID + "'";
                            String order_guid_str = "";
                            String order_id_str = "";
                            Cursor cursor_sfa = TrSetData.getDbUser().getRawSql(
                                    sfa_sql, null);
                            if (cursor_sfa != null) {
                                if (cursor_sfa.getCount() > 0) {
                                    cursor_sfa.moveToFirst();
                                    order_guid_str = cursor_sfa
                                            .getString(cursor_sfa
                                                    .getColumnIndex("OrderGUID"));
                                    order_id_str = cursor_sfa
                                            .getString(cursor_sfa
                                                    .getColumnIndex("OrderID"));
                                }
                                cursor_sfa.close();
                            }
                            if (order_guid_str != null
                                    && order_guid_str.length() > 0) {
                                arg.putInt("txtTop", 4);
                                arg.putSerializable("CustomerData", customerData);
                                arg.putSerializable("OrderGUID", order_guid_str);
                                arg.putString("no",
                                        StrUtil.nullToStr(order_id_str));
                                page = new SjddxqMain();
                            } else {
                                intent = new Intent(manageActivity,
                                        WddyyMainAct.class);
                            }
                        }
                    }
                    else if (select_task.TaskType == 11) {
                        // 保存
                        arg.putSerializable("isSave", select_task.isSave);
                        // Type 11 follows type 3 but passes customerData as CustoData, and uses
                        // txtTop 2 for both the entry and the detail page.
                        if (!select_task.isSave) {
                            intent = new Intent(manageActivity,
                                    SjddMainAct.class);
                            arg.putSerializable("CustoData", customerData);
                            arg.putInt("txtTop", 2);
                        } else {
                            String sfa_sql = "select * from SFA_Order_Header where VisitID='"
                                    + visitData.VisitID + "'";
                            String order_guid_str = "";
                            String order_id_str = "";
                            Cursor cursor_sfa = TrSetData.getDbUser().getRawSql(
                                    sfa_sql, null);
                            if (cursor_sfa != null) {
                                if (cursor_sfa.getCount() > 0) {
                                    cursor_sfa.moveToFirst();
                                    order_guid_str = cursor_sfa
                                            .getString(cursor_sfa
                                                    .getColumnIndex("OrderGUID"));
                                    order_id_str = cursor_sfa
                                            .getString(cursor_sfa
                                                    .getColumnIndex("OrderID"));
                                }
                                cursor_sfa.close();
                            }
                            if (order_guid_str != null
                                    && order_guid_str.length() > 0) {
                                arg.putInt("txtTop", 2);
                                arg.putSerializable("OrderGUID", order_guid_str);
                                arg.putString("no",
                                        StrUtil.nullToStr(order_id_str));
                                arg.putSerializable("CustomerData", customerData);
                                page = new SjddxqMain();
                            } else {
                                intent = new Intent(manageActivity,
                                        WddyyMainAct.class);
                            }
                        }
                    }
                    else if (select_task.TaskType == 12) {
                        // 保存
                        arg.putSerializable("isSave", select_task.isSave);
                        // Type 12 follows type 9 with Title 2 for entry and txtTop 5 for the
                        // detail page.
                        if (!select_task.isSave) {
                            arg.putInt("Title", 2);
                            arg.putString("CustomerID", customerData.CustomerID);
                            arg.putString("CustTypeID", customerData.CustTypeID);
                            arg.putString("Address", customerData.Address);
                            arg.putString("Name", customerData.Name);
                            intent = new Intent(manageActivity,
                                    Cx_cxddAct.class);
                        } else {
                            String sfa_sql = "select * from TMS_Order_Header where VisitID='"
                                    + visitData.VisitID + "'";
                            String order_guid_str = "";
                            String order_id_str = "";
                            Cursor cursor_sfa = TrSetData.getDbUser().getRawSql(
                                    sfa_sql, null);
                            if (cursor_sfa != null) {
                                if (cursor_sfa.getCount() > 0) {
                                    cursor_sfa.moveToFirst();
                                    order_guid_str = cursor_sfa
                                            .getString(cursor_sfa
                                                    .getColumnIndex("OrderGUID"));
                                    order_id_str = cursor_sfa
                                            .getString(cursor_sfa
                                                    .getColumnIndex("OrderID"));
                                }
                                cursor_sfa.close();
                            }
                            if (order_guid_str != null
                                    && order_guid_str.length() > 0) {
                                arg.putInt("txtTop", 5);
                                arg.putSerializable("CustomerData", customerData);
                                arg.putSerializable("OrderGUID", order_guid_str);
                                arg.putString("no",
                                        StrUtil.nullToStr(order_id_str));
                                page = new SjddxqMain();
                            } else {
                                intent = new Intent(manageActivity,
                                        WddyyMainAct.class);
                            }
                        }
                    }
                    else if (select_task.TaskType == 10) {
                        // Type 10 opens WlhsWllistAct while unsaved. Once saved, a
                        // DMS_WHSOrder_Header GUID for the visit opens WlhsResult, and
                        // WddyyMainAct opens when no row exists.
                        arg.putString("CustomerID", customerData.CustomerID);
                        // 保存
                        arg.putSerializable("isSave", select_task.isSave);
                        arg.putSerializable("customer", customerData);
                        if (!select_task.isSave) {
                            intent = new Intent(manageActivity,
                                    WlhsWllistAct.class);
                        } else {
                            String sfa_sql = "select * from DMS_WHSOrder_Header where VisitID='"
                                    + visitData.VisitID + "'";
                            String order_guid_str = "";
                            Cursor cursor_sfa = TrSetData.getDbUser().getRawSql(
                                    sfa_sql, null);
                            if (cursor_sfa != null) {
                                if (cursor_sfa.getCount() > 0) {
                                    cursor_sfa.moveToFirst();
                                    order_guid_str = cursor_sfa
                                            .getString(cursor_sfa
                                                    .getColumnIndex("OrderGUID"));
                                }
                                cursor_sfa.close();
                            }
                            if (order_guid_str != null
                                    && order_guid_str.length() > 0) {
                                arg.putSerializable("OrderGUID", order_guid_str);
                                page = new WlhsResult();
                            } else {
                                intent = new Intent(manageActivity,
                                        WddyyMainAct.class);
                            }
                        }

                    }
                    // 收款
                    else if (select_task.TaskType == 14) {
                        // A saved collection step shows the stored bill. The first
                        // DMS_BillMapVisitID row for the visit supplies code, contact, remark,
                        // date, payment way and amount, which stay empty strings when no row
                        // exists.
                        if (select_task.isSave) {
                            intent = new Intent(manageActivity,
                                    SkwcAct.class);
                            String code = "";
                            String phone = "";
                            String remark = "";
                            String date_str = "";
                            String type = "";
                            String price = "";
                            String sel_sql = "select * from DMS_BillMapVisitID where VisitID='"
                                    + visitData.VisitID + "'";
                            Cursor cursor = TrSetData.getDbUser().getRawSql(
                                    sel_sql, null);
                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    code = cursor.getString(cursor
                                            .getColumnIndex("BillCode"));
                                    phone = cursor.getString(cursor
                                            .getColumnIndex("Contact"));
                                    remark = cursor.getString(cursor
                                            .getColumnIndex("Remark"));
                                    date_str = cursor.getString(cursor
                                            .getColumnIndex("OrderDate"));
                                    type = cursor.getString(cursor
                                            .getColumnIndex("PayWay"));
                                    price = cursor.getString(cursor
                                            .getColumnIndex("Amount"));
                                }
                                cursor.close();
                            }
                            arg.putString("name", customerData.Name);
                            arg.putString("bianhao",
                                    customerData.CustomerCode);
                            arg.putString("dizhi", customerData.Address);
                            arg.putString("dingdanhao", code);
                            arg.putString("lxr", phone);
                            arg.putString("beizhu", remark);
                            arg.putString("date", date_str);
                            arg.putString("type", type);
                            arg.putString("price", price);
                            arg.putString("user", TrSetData.USER_NAME_CH);
                            arg.putBoolean("isSave", select_task.isSave);
                        } else {
                            // An unsaved collection step opens the payment page with today's date,
                            // the sales order ID and allPrice as two-decimal text.
                            intent = new Intent(manageActivity,
                                    LjskAct.class);
                            arg.putString("name", customerData.Name);
                            arg.putString("jine",StrUtil.formatDoubleStr(allPrice, "0.00"));
                            arg.putString("bianhao",
                                    customerData.CustomerCode);
                            arg.putString("custoID",
                                    customerData.CustomerID);
                            arg.putString("dizhi", customerData.Address);
                            arg.putString("date",
                                    DateUtil
                                            .getDateStr("yyyy-MM-dd"));
                            arg.putString("orderID", SalesOrderID);
                        }
                    }

                    // Activities are started through the fragment so their results come back to
                    // onActivityResult. Fragment pages go through openPageForResult with the same
                    // request code.
                    if (intent != null) {
                        intent.putExtras(arg);
                        startActivityForResult(intent,
                                select_task.TaskType);
                    } else if (page != null) {
                        openPageForResult(page, arg, select_task.TaskType);
                    }
                } else if (select_task.isSave == true) {

                    // Saved steps of type 1, 5, 6 or 15 open ZcbfQdMain with isSave true to show
                    // the stored record, using openPage rather than openPageForResult.
                    ZcbfQdMain page = new ZcbfQdMain();
                    Bundle arg = new Bundle();
                    arg.putString("id", customerData.CustomerID);
                    arg.putString("name", customerData.Name);
                    arg.putBoolean("isSave", true);
                    arg.putInt("type", select_task.TaskType);
                    arg.putString("title", select_task.TaskName);
                    arg.putString("VisitID", visitData.VisitID);
                    openPage(page, arg);
                }
            }
        });
    }

    /**
     * Binds the header and list views. Both the right-hand top button and back run wancheng. It
     * must run before initData, which writes into tvTitle, tvNum, tvTime, ivIcon and lvSteps.
     */
    private void initView(View view) {
        setBtnBack(view);
        ((TextView) view.findViewById(R.id.txtTop)).setText(R.string.pslb);
        TextView title2 = (TextView) view.findViewById(R.id.txtTop2);
        title2.setText(R.string.wancheng);
        title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wancheng();
            }
        });
        querensongda = (ImageView) view.findViewById(R.id.querenzhifu);
        querensongda.setImageResource(R.drawable.querenzhifu);
        lvSteps = (ListView) view.findViewById(R.id.lvSteps);
        ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        tvNum = (TextView) view.findViewById(R.id.tvNum);

        llSumScore = (LinearLayout) view.findViewById(R.id.llSumScore);
        tvSumScore = (TextView) view.findViewById(R.id.tvTotal);
    }

    private void freshTaskState() {
        // Visit type 1 is always passed here, whatever visitData.VisitType holds. RegionID comes
        // from customerData, which must already exist.
        stepModel = SfaVisitStepModel.getData(CustTypeID, customerData.RegionID, 1, visitData.VisitID,StepID);

        // With no VisitID yet, the reloaded steps keep whatever isSave getData gave them, and no
        // rows are queried.
        if (visitData.VisitID != null && visitData.VisitID.length() > 0 && stepModel != null) {
            DBUtil dbUser = TrSetData.getDbUser();
            for (int i = 0; i < stepModel.steps.size(); i++) {
                SfaVisitTask TempTask = stepModel.steps.get(i);
                // Reset before the query, so a step whose row is missing shows as not done.
                TempTask.isSave = false;
                String sql = "select count(*) as num from SFA_Visit_Task where VisitID='"
                        + visitData.VisitID
                        + "' and TaskID='"
                        + TempTask.TaskID + "'";
                Cursor cursor = dbUser.getRawSql(sql, null);

                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int task_num = cursor.getInt(cursor
                                .getColumnIndex("num"));
                        // count(*) returns one row even when nothing matches, so a count of 0
                        // gives false and any count above 0 gives true.
                        TempTask.isSave = task_num != 0 ? true : false;
                    }
                    cursor.close();
                }
            }
        }
        ((BaseAdapter) lvSteps.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Handles one location reading for select_task: it records the time, grades the reading
     * against minDev, writes it into the In or Out fields of visitData, then checks in or asks
     * through a map dialog. getCustomerLoca must already have run for the same reading, because
     * minDev and isFirst come from it.
     */
    private void saveDataDw(BDLocation loca) {
        // Readings that arrive before any step is tapped, such as the page-open run, are dropped
        // here after getCustomerLoca has used them.
        if (select_task == null) {
            return;
        }

        // The st_time chosen here is the StartTime that checkIn stores and the time Photo passes
        // to the photo page.
        getServerTime();
        if (serverTime == null) {
            st_time =  DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
        } else {
            st_time = serverTime;
        }

        double latitude = loca.getLatitude();
        double longitude = loca.getLongitude();

        // Grading order: isFirst wins, then a zero latitude or longitude gives YQ_Null, then
        // minDev above Deviation gives YQ_Over. Example: Deviation 200 and minDev 350 give
        // YQ_Over, while Deviation 0 never gives YQ_Over.
        int locationStatus = 0;
        if (isFirst == true) {
            locationStatus = YQ_Normal;
        } else {
            if (0.0 == latitude || 0.0 == longitude) {
                locationStatus = YQ_Null;
            } else {
                // Deviation is read from config on each reading, so a change applies to the next
                // one.
                int deviation = StrUtil.StringToInt(ConfigData.getConfigValue("Deviation"));
                if (minDev > deviation && deviation != 0) {
                    locationStatus = YQ_Over;
                } else {
                    locationStatus = YQ_Normal;
                }
            }
        }

        // Types 1 and 6 store the arrival side, including the VisitTime that later drives the
        // stay-time checks; every other type stores the leave side with LeaveTime. Only visitData
        // in memory changes here, and checkIn writes it to the database.
        if (select_task.TaskType == 1 || select_task.TaskType == 6) {
            visitData.state = 0;
            visitData.VisitTime = st_time;
            visitData.InLon = longitude + "";
            visitData.InLat = latitude + "";
            visitData.InDeviation = minDev + "";
            visitData.InLocType = (loca.getLocType() == 61 ? 2 : 1) + "";// 2表示GPS，1表示网络
            visitData.InNetType = NetTypeUtil2.create(manageActivity).getNetworkType();
            visitData.InLocationStatus = locationStatus + "";
        } else {
            visitData.state = 0;
            visitData.LeaveTime = st_time;
            visitData.OutLat = latitude + "";
            visitData.OutLon = longitude + "";
            visitData.OutDeviation = minDev + "";
            visitData.OutLocType = (loca.getLocType() == 61 ? 2 : 1) + "";
            visitData.OutNetType = NetTypeUtil2.create(manageActivity).getNetworkType();
            visitData.OutLocationStatus = locationStatus + "";
        }

        // The progress view started by a tap or a refresh closes once the reading is handled,
        // whatever path follows.
        if (progressUtil != null) {
            progressUtil.dismiss();
        }

        // YQ_Normal and YQ_Over take the same path below and differ only in the status saved
        // above. A reading within PhotoDeviation checks in without a dialog. Example:
        // PhotoDeviation 300 with minDev 120 checks in, while minDev 450 opens the dialog.
        if (locationStatus == YQ_Normal) {
            int photoDeviation = StrUtil.StringToInt(ConfigData.getConfigValue("PhotoDeviation"));
            if (minDev <= photoDeviation) {
                checkIn();
            } else {
                // MustTakePhoto "1" hides the direct check-in button, leaving only refresh, cancel
                // and photo. Any other value keeps that button, so the user may accept the
                // distance.
                Boolean isMustTakePhoto = false;
                isMustTakePhoto = "1".equals(ConfigData.getConfigValue("MustTakePhoto"));
                if (isMustTakePhoto.booleanValue()) {// 配置了必须拍照
                    AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                    final View view = View.inflate(manageActivity, R.layout.dialog_locate_abnormal, null);
                    builder.setView(view);
                    builder.setCancelable(true);
                    // 关闭已有的dialog
                    if (localDialog != null && localDialog.isShowing()) {
                        localDialog.cancel();
                        localDialog = null;
                    }
                    // The dialog is shown only while the step is unsaved. For a saved step it is
                    // still built and wired but stays hidden.
                    localDialog = builder.create();
                    if (select_task.isSave != true) {
                        localDialog.show();
                    }

                    // The map shows the reading with its radius as accuracy, centred at zoom 18.
                    // It adds a marker on the customer's own point only when both of its
                    // coordinates are non-zero.
                    mapView = (TextureMapView) view.findViewById(R.id.map);

                    // 隐藏百度的LOGO
                    View child = mapView.getChildAt(1);
                    if (child != null
                            && (child instanceof ImageView || child instanceof ZoomControls)) {
                        child.setVisibility(View.INVISIBLE);
                    }
                    baiduMap = mapView.getMap();

                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(loca.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                            .direction(100)
                            .latitude(loca.getLatitude())
                            .longitude(loca.getLongitude()).build();

                    baiduMap.setMyLocationEnabled(true);
                    baiduMap.setMyLocationData(locData);
                    LatLng ll = new LatLng(loca.getLatitude(),
                            loca.getLongitude());
                    MapStatus.Builder builder1 = new MapStatus.Builder();
                    builder1.target(ll).zoom(18.0f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory
                            .newMapStatus(builder1.build()));

                    if (customerData != null) {
                        if (customerData.getLatitude() != 0
                                && customerData.getLongitude() != 0) {
                            // 客户的坐标
                            LatLng ll2 = new LatLng(
                                    customerData.getLatitude(),
                                    customerData.getLongitude());
                            BitmapDescriptor bitmap = BitmapDescriptorFactory
                                    .fromBitmap(((BitmapDrawable) manageActivity
                                            .getSkinDrawable(R.drawable.icon_cust_position))
                                            .getBitmap());

                            MarkerOptions option = new MarkerOptions()
                                    .position(ll2).icon(bitmap)
                                    .draggable(false);
                            baiduMap.addOverlay(option);

                        }
                    }
                    // The address text comes from util6's latest result, and the distance text is
                    // minDev formatted by MapUtil.getJlStr.
                    TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
                    tvAddress.setText(StrUtil.nullToStr(util6.getAddrStr()));
                    TextView tvDistance = (TextView) view.findViewById(R.id.tvDistance);
                    tvDistance.setText(manageActivity.getResources().getString(R.string.ts_more_distance) + MapUtil.getJlStr(minDev));
                    ImageView ivFresh = (ImageView) view.findViewById(R.id.ivFresh);
                    // Refresh closes this dialog and starts a new run that waits for an address.
                    // The new reading comes back through getCustomerLoca and saveDataDw, which
                    // build a fresh dialog if one is still needed.
                    ivFresh.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            localDialog.cancel();
                            progressUtil = ProgressUtil.create(manageActivity)
                                    .setText(getResources().getString(R.string.ts_dwz));
                            progressUtil.show();
                            util6.setWaitAddr(true);
                            util6.startLocation();
                        }
                    });

                    TextView tvInfo = (TextView) view.findViewById(R.id.tvInfo);
                    tvInfo.setText(manageActivity.getResources().getString(R.string.must_photo5));
                    TextView btnCancel = (TextView) view.findViewById(R.id.btnCancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            localDialog.cancel();
                        }
                    });

                    TextView btnPhoto = (TextView) view.findViewById(R.id.btnPhoto);
                    // Photo opens the photo page with request code 1. Its result reaches
                    // onActivityResult, which saves the photo and checks the step in.
                    btnPhoto.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            localDialog.cancel();
                            Photo(minDev);
                        }
                    });
                    TextView btnQd = (TextView) view.findViewById(R.id.btnQd);
                    // With the check-in button gone, the divider beside it is hidden too.
                    btnQd.setVisibility(View.GONE);
                    view.findViewById(R.id.line_2).setVisibility(View.GONE);

                } else {// 配置了不必须拍照
                    // Same dialog as above, but the check-in button stays, so the user may check
                    // in despite the distance.
                    AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                    final View view = View.inflate(manageActivity, R.layout.dialog_locate_abnormal, null);
                    builder.setView(view);
                    builder.setCancelable(true);

                    // 关闭已有的dialog
                    if (localDialog != null && localDialog.isShowing()) {
                        localDialog.cancel();
                        localDialog = null;
                    }
                    localDialog = builder.create();
                    if (select_task.isSave != true) {
                        localDialog.show();
                    }

                    mapView = (TextureMapView) view.findViewById(R.id.map);

                    // 隐藏百度的LOGO
                    View child = mapView.getChildAt(1);
                    if (child != null
                            && (child instanceof ImageView || child instanceof ZoomControls)) {
                        child.setVisibility(View.INVISIBLE);
                    }
                    baiduMap = mapView.getMap();

                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(loca.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                            .direction(100)
                            .latitude(loca.getLatitude())
                            .longitude(loca.getLongitude()).build();

                    baiduMap.setMyLocationEnabled(true);
                    baiduMap.setMyLocationData(locData);
                    LatLng ll = new LatLng(loca.getLatitude(),
                            loca.getLongitude());
                    MapStatus.Builder builder1 = new MapStatus.Builder();
                    builder1.target(ll).zoom(18.0f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory
                            .newMapStatus(builder1.build()));

                    if (customerData != null) {
                        if (customerData.getLatitude() != 0
                                && customerData.getLongitude() != 0) {
                            // 客户坐标
                            LatLng ll2 = new LatLng(
                                    customerData.getLatitude(),
                                    customerData.getLongitude());
                            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) manageActivity
                                            .getSkinDrawable(R.drawable.icon_cust_position))
                                            .getBitmap());
                            MarkerOptions option = new MarkerOptions()
                                    .position(ll2).icon(bitmap)
                                    .draggable(false);
                            baiduMap.addOverlay(option);
                        }
                    }
                    TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
                    tvAddress.setText(StrUtil.nullToStr(util6.getAddrStr()));
                    TextView tvDistance = (TextView) view.findViewById(R.id.tvDistance);
                    tvDistance.setText(manageActivity.getResources().getString(R.string.ts_more_distance) + MapUtil.getJlStr(minDev));
                    ImageView ivFresh = (ImageView) view.findViewById(R.id.ivFresh);
                    ivFresh.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            localDialog.cancel();
                            progressUtil = ProgressUtil.create(manageActivity)
                                    .setText(getResources().getString(R.string.ts_dwz));
                            progressUtil.show();
                            util6.setWaitAddr(true);
                            util6.startLocation();
                        }
                    });
                    TextView tvInfo = (TextView) view.findViewById(R.id.tvInfo);
                    tvInfo.setText(manageActivity.getResources().getString(R.string.must_photo5));
                    TextView btnCancel = (TextView) view.findViewById(R.id.btnCancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            localDialog.cancel();
                        }
                    });

                    TextView btnPhoto = (TextView) view.findViewById(R.id.btnPhoto);
                    btnPhoto.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            localDialog.cancel();
                            Photo(minDev);
                        }
                    });
                    TextView btnQd = (TextView) view.findViewById(R.id.btnQd);
                    // Checks in only while the step is still unsaved, so a second tap cannot
                    // record it again.
                    btnQd.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            localDialog.cancel();
                            if (select_task.isSave != true) {
                                checkIn();
                            }
                        }
                    });
                }
            }
        } else if (locationStatus == YQ_Over) {
            // Same handling as for YQ_Normal: PhotoDeviation still decides whether any dialog is
            // needed, even though the reading exceeded Deviation.
            int photoDeviation = StrUtil.StringToInt(ConfigData.getConfigValue("PhotoDeviation"));
            if (minDev <= photoDeviation) {
                checkIn();
            } else {
                Boolean isMustTakePhoto = false;
                isMustTakePhoto = "1".equals(ConfigData.getConfigValue("MustTakePhoto"));
                if (isMustTakePhoto.booleanValue()) {// 配置了必须拍照
                    // Photo-only dialog for an over-deviation reading, built the same way as in
                    // the normal case.
                    AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                    final View view = View.inflate(manageActivity, R.layout.dialog_locate_abnormal, null);
                    builder.setView(view);
                    builder.setCancelable(true);
                    // 关闭已有的dialog
                    if (localDialog != null && localDialog.isShowing()) {
                        localDialog.cancel();
                        localDialog = null;
                    }
                    localDialog = builder.create();
                    if (select_task.isSave != true) {
                        localDialog.show();
                    }

                    mapView = (TextureMapView) view.findViewById(R.id.map);

                    // 隐藏百度的LOGO
                    View child = mapView.getChildAt(1);
                    if (child != null
                            && (child instanceof ImageView || child instanceof ZoomControls)) {
                        child.setVisibility(View.INVISIBLE);
                    }
                    baiduMap = mapView.getMap();

                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(loca.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                            .direction(100)
                            .latitude(loca.getLatitude())
                            .longitude(loca.getLongitude()).build();

                    baiduMap.setMyLocationEnabled(true);
                    baiduMap.setMyLocationData(locData);
                    LatLng ll = new LatLng(loca.getLatitude(),
                            loca.getLongitude());
                    MapStatus.Builder builder1 = new MapStatus.Builder();
                    builder1.target(ll).zoom(18.0f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory
                            .newMapStatus(builder1.build()));

                    if (customerData != null) {
                        if (customerData.getLatitude() != 0
                                && customerData.getLongitude() != 0) {
                            // 客户的坐标
                            LatLng ll2 = new LatLng(
                                    customerData.getLatitude(),
                                    customerData.getLongitude());
                            BitmapDescriptor bitmap = BitmapDescriptorFactory
                                    .fromBitmap(((BitmapDrawable) manageActivity
                                            .getSkinDrawable(R.drawable.icon_cust_position))
                                            .getBitmap());

                            MarkerOptions option = new MarkerOptions()
                                    .position(ll2).icon(bitmap)
                                    .draggable(false);
                            baiduMap.addOverlay(option);

                        }
                    }
                    TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
                    tvAddress.setText(StrUtil.nullToStr(util6.getAddrStr()));
                    TextView tvDistance = (TextView) view.findViewById(R.id.tvDistance);
                    tvDistance.setText(manageActivity.getResources().getString(R.string.ts_more_distance) + MapUtil.getJlStr(minDev));
                    ImageView ivFresh = (ImageView) view.findViewById(R.id.ivFresh);
                    ivFresh.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            localDialog.cancel();
                            progressUtil = ProgressUtil.create(manageActivity)
                                    .setText(getResources().getString(R.string.ts_dwz));
                            progressUtil.show();
                            util6.setWaitAddr(true);
                            util6.startLocation();
                        }
                    });

                    TextView tvInfo = (TextView) view.findViewById(R.id.tvInfo);
                    tvInfo.setText(manageActivity.getResources().getString(R.string.must_photo5));
                    TextView btnCancel = (TextView) view.findViewById(R.id.btnCancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            localDialog.cancel();
                        }
                    });

                    TextView btnPhoto = (TextView) view.findViewById(R.id.btnPhoto);
                    btnPhoto.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            localDialog.cancel();
                            Photo(minDev);
                        }
                    });
                    TextView btnQd = (TextView) view.findViewById(R.id.btnQd);
                    btnQd.setVisibility(View.GONE);
                    view.findViewById(R.id.line_2).setVisibility(View.GONE);

                } else {// 配置了不必须拍照
                    // The check-in button stays here as in the normal case, so an over-deviation
                    // reading can still be accepted by hand.
                    AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                    final View view = View.inflate(manageActivity, R.layout.dialog_locate_abnormal, null);
                    builder.setView(view);
                    builder.setCancelable(true);

                    // 关闭已有的dialog
                    if (localDialog != null && localDialog.isShowing()) {
                        localDialog.cancel();
                        localDialog = null;
                    }
                    localDialog = builder.create();
                    if (select_task.isSave != true) {
                        localDialog.show();
                    }

                    mapView = (TextureMapView) view.findViewById(R.id.map);

                    // 隐藏百度的LOGO
                    View child = mapView.getChildAt(1);
                    if (child != null
                            && (child instanceof ImageView || child instanceof ZoomControls)) {
                        child.setVisibility(View.INVISIBLE);
                    }
                    baiduMap = mapView.getMap();

                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(loca.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                            .direction(100)
                            .latitude(loca.getLatitude())
                            .longitude(loca.getLongitude()).build();

                    baiduMap.setMyLocationEnabled(true);
                    baiduMap.setMyLocationData(locData);
                    LatLng ll = new LatLng(loca.getLatitude(),
                            loca.getLongitude());
                    MapStatus.Builder builder1 = new MapStatus.Builder();
                    builder1.target(ll).zoom(18.0f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory
                            .newMapStatus(builder1.build()));

                    if (customerData != null) {
                        if (customerData.getLatitude() != 0
                                && customerData.getLongitude() != 0) {
                            // 客户坐标
                            LatLng ll2 = new LatLng(
                                    customerData.getLatitude(),
                                    customerData.getLongitude());
                            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) manageActivity
                                            .getSkinDrawable(R.drawable.icon_cust_position))
                                            .getBitmap());
                            MarkerOptions option = new MarkerOptions()
                                    .position(ll2).icon(bitmap)
                                    .draggable(false);
                            baiduMap.addOverlay(option);
                        }
                    }
                    TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
                    tvAddress.setText(StrUtil.nullToStr(util6.getAddrStr()));
                    TextView tvDistance = (TextView) view.findViewById(R.id.tvDistance);
                    tvDistance.setText(manageActivity.getResources().getString(R.string.ts_more_distance) + MapUtil.getJlStr(minDev));
                    ImageView ivFresh = (ImageView) view.findViewById(R.id.ivFresh);
                    ivFresh.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            localDialog.cancel();
                            progressUtil = ProgressUtil.create(manageActivity)
                                    .setText(getResources().getString(R.string.ts_dwz));
                            progressUtil.show();
                            util6.setWaitAddr(true);
                            util6.startLocation();
                        }
                    });
                    TextView tvInfo = (TextView) view.findViewById(R.id.tvInfo);
                    tvInfo.setText(manageActivity.getResources().getString(R.string.must_photo5));
                    TextView btnCancel = (TextView) view.findViewById(R.id.btnCancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            localDialog.cancel();
                        }
                    });

                    TextView btnPhoto = (TextView) view.findViewById(R.id.btnPhoto);
                    btnPhoto.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            localDialog.cancel();
                            Photo(minDev);
                        }
                    });
                    TextView btnQd = (TextView) view.findViewById(R.id.btnQd);
                    btnQd.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            localDialog.cancel();
                            if (select_task.isSave != true) {
                                checkIn();
                            }
                        }
                    });
                }
            }
        } else if (locationStatus == YQ_Null) {
            // A reading without coordinates skips the PhotoDeviation test and always builds the
            // dialog, which shows only if the step is unsaved.
            Boolean isMustTakePhoto = false;
            isMustTakePhoto = "1".equals(ConfigData.getConfigValue("MustTakePhoto"));

            if (isMustTakePhoto.booleanValue()) {// 配置了必须拍照
                AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                final View view = View.inflate(manageActivity, R.layout.dialog_locate_abnormal, null);
                builder.setView(view);
                builder.setCancelable(true);
                // 关闭已有的dialog
                if (localDialog != null && localDialog.isShowing()) {
                    localDialog.cancel();
                    localDialog = null;
                }
                localDialog = builder.create();
                if (select_task.isSave != true) {
                    localDialog.show();
                }
                mapView = (TextureMapView) view.findViewById(R.id.map);

                // 隐藏百度的LOGO
                View child = mapView.getChildAt(1);
                if (child != null
                        && (child instanceof ImageView || child instanceof ZoomControls)) {
                    child.setVisibility(View.INVISIBLE);
                }
                baiduMap = mapView.getMap();

                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(loca.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(loca.getLatitude())
                        .longitude(loca.getLongitude()).build();

                baiduMap.setMyLocationEnabled(true);
                baiduMap.setMyLocationData(locData);
                LatLng ll = new LatLng(loca.getLatitude(), loca.getLongitude());
                MapStatus.Builder builder1 = new MapStatus.Builder();
                builder1.target(ll).zoom(18.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder1.build()));

                if (customerData != null) {
                    if (customerData.getLatitude() != 0
                            && customerData.getLongitude() != 0) {
                        // 客户坐标
                        LatLng ll2 = new LatLng(customerData.getLatitude(),
                                customerData.getLongitude());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromBitmap(((BitmapDrawable) manageActivity
                                        .getSkinDrawable(R.drawable.icon_cust_position))
                                        .getBitmap());

                        MarkerOptions option = new MarkerOptions()
                                .position(ll2).icon(bitmap).draggable(false);
                        baiduMap.addOverlay(option);
                    }
                }
                TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
                tvAddress.setText(StrUtil.nullToStr(util6.getAddrStr()));
                TextView tvDistance = (TextView) view.findViewById(R.id.tvDistance);
                // No distance is shown because the reading has no usable position, and the info
                // text uses must_photo instead of must_photo5.
                tvDistance.setVisibility(View.GONE);
                ImageView ivFresh = (ImageView) view.findViewById(R.id.ivFresh);
                ivFresh.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        localDialog.cancel();
                        progressUtil = ProgressUtil.create(manageActivity)
                                .setText(getResources().getString(R.string.ts_dwz));
                        progressUtil.show();
                        util6.setWaitAddr(true);
                        util6.startLocation();
                    }
                });

                TextView tvInfo = (TextView) view.findViewById(R.id.tvInfo);
                tvInfo.setText(manageActivity.getResources().getString(R.string.must_photo));
                TextView btnCancel = (TextView) view.findViewById(R.id.btnCancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        localDialog.cancel();
                    }
                });

                TextView btnPhoto = (TextView) view.findViewById(R.id.btnPhoto);
                btnPhoto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        localDialog.cancel();
                        Photo(minDev);
                    }
                });
                TextView btnQd = (TextView) view.findViewById(R.id.btnQd);
                btnQd.setVisibility(View.GONE);
                view.findViewById(R.id.line_2).setVisibility(View.GONE);

            } else {// 配置了不必须拍照
                AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                final View view = View.inflate(manageActivity, R.layout.dialog_locate_abnormal, null);
                builder.setView(view);
                builder.setCancelable(true);
                // 关闭已有的dialog
                if (localDialog != null && localDialog.isShowing()) {
                    localDialog.cancel();
                    localDialog = null;
                }

                localDialog = builder.create();
                if (select_task.isSave != true) {
                    localDialog.show();
                }
                mapView = (TextureMapView) view.findViewById(R.id.map);

                // 隐藏百度的LOGO
                View child = mapView.getChildAt(1);
                if (child != null
                        && (child instanceof ImageView || child instanceof ZoomControls)) {
                    child.setVisibility(View.INVISIBLE);
                }
                baiduMap = mapView.getMap();

                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(loca.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(loca.getLatitude())
                        .longitude(loca.getLongitude()).build();

                baiduMap.setMyLocationEnabled(true);
                baiduMap.setMyLocationData(locData);
                LatLng ll = new LatLng(loca.getLatitude(), loca.getLongitude());
                MapStatus.Builder builder1 = new MapStatus.Builder();
                builder1.target(ll).zoom(18.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder1.build()));

                if (customerData != null) {
                    if (customerData.getLatitude() != 0
                            && customerData.getLongitude() != 0) {
                        // 客户坐标
                        LatLng ll2 = new LatLng(customerData.getLatitude(),
                                customerData.getLongitude());
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromBitmap(((BitmapDrawable) manageActivity.getSkinDrawable(R.drawable.icon_cust_position)).getBitmap());
                        MarkerOptions option = new MarkerOptions()
                                .position(ll2).icon(bitmap).draggable(false);
                        baiduMap.addOverlay(option);
                    }
                }
                TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
                tvAddress.setText(StrUtil.nullToStr(util6.getAddrStr()));
                TextView tvDistance = (TextView) view.findViewById(R.id.tvDistance);
                // In this case the distance line stays visible and the info block is hidden
                // instead.
                tvDistance.setText(manageActivity.getResources().getString(R.string.ts_more_distance) + MapUtil.getJlStr(minDev));
                ImageView ivFresh = (ImageView) view.findViewById(R.id.ivFresh);
                ivFresh.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        localDialog.cancel();
                        progressUtil = ProgressUtil.create(manageActivity).setText(
                                getResources().getString(R.string.ts_dwz));
                        progressUtil.show();
                        util6.setWaitAddr(true);
                        util6.startLocation();
                    }
                });
                LinearLayout llInfo = (LinearLayout) view.findViewById(R.id.llInfo);
                llInfo.setVisibility(View.GONE);
                TextView btnCancel = (TextView) view.findViewById(R.id.btnCancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        localDialog.cancel();
                    }
                });

                TextView btnPhoto = (TextView) view.findViewById(R.id.btnPhoto);
                btnPhoto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        localDialog.cancel();
                        Photo(minDev);
                    }
                });
                TextView btnQd = (TextView) view.findViewById(R.id.btnQd);
                btnQd.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        localDialog.cancel();
                        if (select_task.isSave != true) {
                            checkIn();
                        }
                    }
                });
            }
        }
        // The run stops after every handled reading, so each start gives one reading; refresh and
        // confirm buttons start a new run.
        util6.stopLocation();
    }

    /**
     * Returns true when the stay time since check-in has passed, measured from
     * SFA_Visit.VisitTime. A missing visit row, an empty VisitTime or a stay of "0" also count as
     * passed. Example: VisitTime 09:00:00 with stay "20" passes at 09:20:01 but not at 09:20:00,
     * because the comparison is strict.
     */
    private boolean checkVisitTime(String visitID, Date date) {
        // 读取拜访签到时间
        Cursor db_cs = TrSetData.getDbUser().getRawSql(
                "select * from SFA_Visit where VisitID='" + visitID + "'", null);
        String LastVisitTime = "";
        if (db_cs != null) {
            if (db_cs.getCount() > 0) {
                db_cs.moveToFirst();
                LastVisitTime = db_cs.getString(db_cs.getColumnIndex("VisitTime"));
            }
            db_cs.close();
        }
        // Only the literal "0" disables the check; an empty stay value goes on to nullToInt below.
        if (LastVisitTime == null || LastVisitTime.length() <= 0
                || "0".equals(VisitStayTimes)) {
            return true;
        }
        Date NextDate = DateUtil.getDate(LastVisitTime, "yyyy-MM-dd HH:mm:ss");
        // StrUtil.nullToInt turns the stay text into minutes, which are scaled by 60 * 1000 to
        // milliseconds before being added to the check-in time.
        if (date.getTime() > (NextDate.getTime() + StrUtil.nullToInt(VisitStayTimes) * 60 * 1000)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets ZcbfQdMain's static zdPhoto flag, then opens that page for a result with request code
     * 1. It passes the customer, st_time, the step's type and title, and dev as the distance.
     * onActivityResult then adds the returned photo and calls checkIn.
     */
    private void Photo(int dev) {
        // The flag is a static field on the photo page, set before the page is created.
        ZcbfQdMain.zdPhoto = true;
        // 拍照
        DialogUtil.showToast(manageActivity.getString(R.string.ts_dw_pcd));
        ZcbfQdMain page = new ZcbfQdMain();
        Bundle arg = new Bundle();
        arg.putString("id", customerData.CustomerID);
        arg.putString("name", customerData.Name);
        arg.putString("time", st_time);
        arg.putInt("type", select_task.TaskType);
        arg.putString("title", select_task.TaskName);
        arg.putInt("dev", dev);
        openPageForResult(page, arg,1);
    }

    /**
     * Clears serverTime, requests SyncDown_GetServerTime and, from the reply, stores the first
     * row's servertime in serverTime. The reply comes later, so a caller reading serverTime right
     * after this call finds null and uses the phone time. A failed request only shows a toast.
     */
    private void getServerTime() {
        serverTime = null;
        serverTimeList = new ArrayList<>();
        final String baseurl = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel[] ta = {
                new TableModel("SyncDown_GetServerTime")
        };
        // The request body is the login request model naming one table, SyncDown_GetServerTime,
        // serialized with Gson and sent to the download API address.
        BaseReqModel bean_index = DMSGlobalService.createLoginBaseReqModel(ta);
        Gson gson = new GsonBuilder().create();
        String str_bean = gson.toJson(bean_index);
        DMSAsynTask asynTask = DMSAsynTask.create(getActivity());
        asynTask.setShow(false);
        asynTask.addLoginComm()
                .setParameter(baseurl)
                .setParameterBody(str_bean)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result,
                                    new TypeToken<BaseResModel<BaseModel>>() {
                                    }
                                            .getType());
                            BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result
                                    .getDatas();
                            if (result.isResult()) {
                                if (res.isResult()) {
                                    serverTimeList = res.getData().getSyncDown_GetServerTime();
                                    serverTime = serverTimeList.get(0).getServertime();
                                } else {
                                    DialogUtil.showToast(res.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {
                    }
                }).execute("");
    }

    /**
     * Writes the visit row with saveOrUpdataMainData, then a SFA_Visit_Task row for select_task
     * with st_time as start and serverTime as end. Steps 5 and 15 then complete the visit; other
     * steps refresh the list and show a success toast.
     */
    private void checkIn() {

        visitData.saveOrUpdataMainData();

        getServerTime();
        // The fallback is written into the field itself, so it stays there until the next
        // getServerTime clears it or its reply replaces it.
        if (serverTime == null) {
            serverTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
        }
        // insertTask skips the insert when this step already has a row for the visit, so a
        // repeated check-in keeps the first times.
        insertTask(visitData.VisitID, select_task.TaskID,
                st_time, serverTime);
        if (select_task.TaskType == 5||select_task.TaskType == 15) {
            completeVisit();
        } else {
            freshTaskState();
            DialogUtil.showToast(select_task.TaskName + manageActivity.getString(R.string.cg));
        }
    }

    /**
     * Marks the visit finished in visitData and in SFA_Visit (state 1, IsComplete 1, upload_status
     * 0), refreshes the list and shows success. It then starts a DMSUpDownTask without waiting.
     */
    private void completeVisit() {
        visitData.state=1;
        // VisitID is placed in the SQL text, and the update touches only that visit's row.
        String sql = "update SFA_Visit set state='1' , upload_status='0' , IsComplete='1' where VisitID='"+visitData.VisitID+"'";
        TrSetData.getDbUser().execSQL(sql, null);
        freshTaskState();
        DialogUtil.showToast(select_task.TaskName + manageActivity.getString(R.string.cg));

        // setWait(false) with empty callbacks means the page does not react to how the sync turns
        // out.
        DMSUpDownTask.create(manageActivity).setWait(false).setCallback(new DMSUpDownTask.Callback() {
            @Override
            public void processing(DataResult result) {

            }

            @Override
            public void doInBackground(DataResult result) {
            }
        }).execute("");

    }


    /**
     * 拜访步骤填入数据库
     *
     * @param visitID
     * @param taskID
     * @param startTime
     * @param endTime
     */
    public static boolean insertTask(String visitID, String taskID,
                                     String startTime, String endTime) {
        // Returns true after inserting a row and false when the TaskID and VisitID pair already
        // has one, so repeated calls store each step once. The insert values go in as bound
        // arguments.
        String sel_sql = "select count(*) as num from SFA_Visit_Task where TaskID='"
                + taskID + "' and VisitID='" + visitID + "'";
        int task_num = 0;
        DBUtil dbUser = TrSetData.getDbUser();

        Cursor cursor = dbUser.getRawSql(sel_sql, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                task_num = cursor.getInt(cursor.getColumnIndex("num"));
            }
            cursor.close();
        }
        if (task_num == 0) {
            dbUser.execSQL(
                    DBUtil.getInsertSQL("SFA_Visit_Task", new String[]{
                            "TaskID", "VisitID", "StartTime", "EndTime"}),
                    new String[]{taskID, visitID, startTime, endTime});
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void back() {
        // Back behaves like the finish button, so leaving is blocked in the same way while
        // required steps are still open.
        wancheng();
    }

    /**
     * 完成拜访,提交订单,支付完成
     */
    private void wancheng() {
        // isCheckedIn becomes true only while steps from the top of the list are type 1 with a
        // stored row; the loop stops at the first step that is not type 1 or has no row. Example:
        // [type 1 saved, type 2] gives true, and a list starting with type 6 or an unsaved type 1
        // gives false.
        boolean isCheckedIn = false;
        DBUtil dbUser = TrSetData.getDbUser();
        for (int i = 0; i < stepModel.steps.size(); i++) {
            SfaVisitTask TempTask = stepModel.steps.get(i);
            String sql = "select * from SFA_Visit_Task where VisitID='"
                    + visitData.VisitID
                    + "' and TaskID='"
                    + TempTask.TaskID + "'";
            Cursor cursor = dbUser.getRawSql(sql, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // 签到
                if (TempTask.TaskType != 1 || cursor.getCount() <= 0) {
                    break;
                }
                isCheckedIn = true;
            }
        }
        // Without a check-in, the page may close with steps still open. After a check-in, every
        // required step needs a SFA_Visit_Task row.
        boolean falg_true = true;
        if (isCheckedIn == true) {
            for (int i = 0; i < stepModel.steps.size(); i++) {
                SfaVisitTask TempTask = stepModel.steps.get(i);
                String sql = "select * from SFA_Visit_Task where VisitID='"
                        + visitData.VisitID
                        + "' and TaskID='"
                        + TempTask.TaskID + "'";
                Cursor cursor = dbUser.getRawSql(sql, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    // 必做
                    if (TempTask.IsRequired == true && cursor.getCount() <= 0) {
                        falg_true = false;
                        break;
                    }
                }
            }
        }
        // Result code -1 equals Activity.RESULT_OK. The caller gets the delivery ID, sales order
        // ID and arrival time back.
        if (falg_true == true) {
            Intent intent = new Intent();
            intent.putExtra("DeliveryID", DeliveryID);
            intent.putExtra("SalesOrderID", SalesOrderID);
            intent.putExtra("arriTime", arriveTime);
            finishFragmentWhitReslut(-1, intent);
        } else {
            DialogUtil.showToast("您还有未完成的任务");
        }

    }


    /**
     * Draws one row per step from stepModel. This page reads stepModel.steps by position itself
     * rather than through getItem.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Shows no rows until stepModel and its steps exist.
            if (stepModel != null && stepModel.steps != null) {
                return stepModel.steps.size();
            }
            return 0;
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
            // Rows are reused, so the required mark, score block and status text are set again for
            // each position.
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.task_item, null);
            }

            SfaVisitTask stepTask = stepModel.steps.get(position);
            // 绑定标题
            ((TextView) convertView.findViewById(R.id.name)).setText(stepTask.TaskName);
            // 必须
            TextView ifneed = (TextView) convertView.findViewById(R.id.bxf);
            // The required mark also shows on every step when the list must be done in order.
            if (stepTask.IsRequired || (stepModel.MustSequence == true)) {
                ifneed.setVisibility(View.VISIBLE);
            } else {
                ifneed.setVisibility(View.GONE);
            }


            LinearLayout llScore = (LinearLayout) convertView.findViewById(R.id.llScore);
            TextView tvShowGoal = (TextView) convertView.findViewById(R.id.tvShowGoal);
            // 是否显示得分
            if (stepTask.isSave == true && stepTask.TaskType == 2 && stepTask.ScoreValue != null) {
                llScore.setVisibility(View.VISIBLE);
                tvShowGoal.setText(stepTask.ScoreValue);
            } else {
                llScore.setVisibility(View.GONE);
            }

            // The status text defaults to not done. Once a step is saved, types 1 and 6 show the
            // checked-in text, type 5 its own text, and every other type, 15 included, the generic
            // done text.
            int wcf_id = R.string.wwc;
            if (stepTask.isSave == true) {// 已完成
                switch (stepTask.TaskType) {
                    case 1:
                        wcf_id = R.string.yqd;
                        break;
                    case 6:
                        wcf_id = R.string.yqd;
                        break;
                    case 5:
                        wcf_id = R.string.yqc;
                        break;
                    default:
                        wcf_id = R.string.ywc;
                        break;
                }
            }
            ((TextView) convertView.findViewById(R.id.wcf)).setText(wcf_id);
            TextView stateView = (TextView) convertView.findViewById(R.id.wcf);
            // Unsaved steps are drawn in light grey and saved ones in the header colour.
            if (stepTask.isSave != true) {
                stateView.setTextColor(getResources().getColor(R.color.light_gray));
            } else {
                stateView.setVisibility(View.VISIBLE);
                stateView.setTextColor(getResources().getColor(R.color.top_bg_color));
            }
            return convertView;
        }

    }

    /**
     * Stopping the run when the page leaves the screen keeps readings from reaching saveDataDw
     * while the page is away.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (util6 != null) {
            util6.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // util6 is cleared after it is stopped, and both onStop and onDestroy check it for null
        // first.
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
    }
}
