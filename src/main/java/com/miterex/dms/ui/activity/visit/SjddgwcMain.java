package com.miterex.dms.ui.activity.visit;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.yuyinlibrary.VoiceInface;
import com.example.yuyinlibrary.VoiceListener;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.model.SaleManModel;
import com.miterex.dms.ui.activity.common.ValueChooseMain;
import com.miterex.dms.ui.activity.wlhs.JghsWllist;
import com.miterex.dms.ui.activity.wlhs.WlhsWllist;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import android.database.Cursor;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.WsModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import java.math.BigDecimal;
import java.util.UUID;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.CalcuDiscModel;
import android.app.AlertDialog;
import android.widget.Toast;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.TMSCheckCredit;
import com.miterex.dms.ui.activity.spgl.SxsqMain;
import com.miterex.dms.model.AttachmentModel;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.SxsqModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.synchronization.DMSUpDown;
import java.io.File;
import java.lang.reflect.Type;
import android.widget.RelativeLayout;
import com.miterex.dms.model.BaseMaterPromotion;
import com.miterex.dms.model.BaseSalePromotion;
import android.graphics.Paint;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import java.util.Iterator;
import java.util.Map;
import android.content.Context;
import com.miterex.dms.service.DMSImg;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;

/**
 * This fragment builds the order confirmation screen for one customer. It holds main materials,
 * promotion and purchase-on-behalf lines, gifts, recycled buckets and caps, and package items.
 * txtTop and the flag fields decide which sections, labels and defaults appear.
 */
public class SjddgwcMain extends BaseFragment {

    private View root;
    private String id;

    private CustomerData customerData;//客户信息

    private int txtTop;
    private LinearLayout llLabel;
    private LinearLayout llZk;
    private TextView tvLabelJi;
    private TextView tvLabelXf;
    private TextView tvLabelZt;
    private TextView tvLabelZk;
    /**
     * This is a 0/1 flag toggled by tvLabelXf.
     */
    private int isPayByCash;//是否今日现付
    /**
     * This is a 0/1 flag toggled by tvLabelJi.
     */
    private int isPrio;//订单加急
    private boolean isDms2Tms;//是否是van order
    private boolean isWholeSaler;//是否是总代
    private LinearLayout llSecondWs;
    private RecyclerView rvBottleCaps;
    private LinearLayout llPsWay;
    private View linePsWay;
    private TextView tvPsWay;
    private int isZt;
    private List<BaseValue> psWayList;
    private String[] psWayArr;
    private TextView tvSaleMan;
    private LinearLayout llAddGifts;
    private View lineLabel;

    protected HashMap<String, BasMaterielData> mBuyData;//主要物料
    private RecyclerView rvDgMater;
    private RecyclerView rvCxMater;
    private RecyclerViewCxAdapter mRecyclerViewCxApter;
    private RecyclerViewDgAdapter mRecyclerViewDgApter;
    private TextView tvCxMan;
    private LinearLayout llRecycle;
    private LinearLayout llCxInfo;
    private RecyclerView rvPackage;
    private RecyclerView rvRecycle;
    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;//主要物料
    protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();//主要物料
    private RecyclerView m_list_content;
    private RecyclerViewPackageAdapter mRecyclerViewPackageApter;
    private RecyclerViewRecycleAdapter mRecyclerViewRecycleApter;
    private RecyclerViewCapAdapter mRecyclerViewCapApter;

    /**
     * These maps are keyed by String and handed to the chooser pages as "objs". The m*Datas lists
     * below hold the rows the adapters show.
     */
    private HashMap<String, BasMaterielData> addDatas = new HashMap<>();//加赠数据
    private HashMap<String, BasMaterielData> recycleData = new HashMap<>();// 回收吨桶数据
    private HashMap<String, BasMaterielData> capData = new HashMap<>();// 回收瓶盖数据
    private List<BasMaterielData> mGiftDatas = new ArrayList<>();//加赠显示数据
    private List<BasMaterielData> mRecycleDatas = new ArrayList<>();// 回收吨桶显示数据
    private List<BasMaterielData> mCapDatas = new ArrayList<>();// 回收瓶盖显示数据
    private List<BasMaterielData> mPackageDatas = new ArrayList<>();//包材显示数据

    private HashMap<String, TMSCarLoadStock> stockMap;//车辆库存
    private RecyclerView rvGifts;
    private RecyclerViewGiftAdapter mRecyclerViewGiftApter;


    private List<SFA_Order_Line> mCxData = new ArrayList<>();
    private List<DgOrderLine> mDgData = new ArrayList<>();

    // 定时任务发来消息 1 时重算折让（与 SjddgwcMainAct 相同）
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (txtTop == 1) {
                    calcuDiscMoney1();
                } else if (txtTop == 4) {
                    if (Isdiscountcost == 1 && !isDms2Tms) {
                        calcuDiscMoney1();
                    }
                } else {
                    llRefresh.setVisibility(View.GONE);
                }
            }
            super.handleMessage(msg);
        }
    };

    Timer timer = new Timer();
    // 延时发送消息 1 给 handler
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    private boolean IsVanOrderRetUTC;//是否允许回收瓶盖
    private boolean IsVanOrderRetbottle;//是否允许回收吨桶
    private TextView tvSalePrice;
    private int DeliveryAddDays;//配送日历范围——向后加多少天
    private boolean IsShowPrice;//是否显示价格



    private TextView tvFjgPrice;
    private TextView tvFpxPrice;
    private LinearLayout llFjg;
    private LinearLayout llFpx;
    private TextView tvFjgSymbol;
    private TextView tvFpxSymbol;
    private TextView tvYhSymbol;
    private TextView tv_spts;
    private TextView tv_allprice;
    private TextView tvDiscPrice;
    private TextView tvZkSymbol;
    private TextView tvTotalAmount;
    private int Isdiscountcost;
    private double discAmount;
    private TextView tvSumPrice;
    private TextView tvTypeNum;
    private BaiduLocationUtil6 util6;
    private double latitude;
    private double longitude;
    private View btn_submit;

    private boolean IsAddSalesPromotion;//是否允许添加赠品
    private LinearLayout llRefresh;
    private LinearLayout llBottleCaps;
    private TextView tvContact;
    private String saleManId;
    private String saleManStr;

    private boolean isAllowAPPCancelDis;//是否允许APP撤销折让



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is reused across calls. An inflated view that is still attached to its old
        // container must be removed before it is returned again, or adding it to the new container
        // throws IllegalStateException.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.sjddgwc_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // The empty listener makes root clickable, so touches on blank areas are consumed here
        // instead of reaching whatever lies underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        // The order of this array is significant. Entry i gets id i+1 below and is matched against
        // isZt, so store is 1, vehicle 2 and factory 3.
        psWayArr = new String[]{getResources().getString(R.string.ps_way_store),
                getResources().getString(R.string.ps_way_vehicle),
                getResources().getString(R.string.ps_way_factory)};
        initData();
        llPsWay = root.findViewById(R.id.llPsWay);
        tvPsWay = root.findViewById(R.id.tvPsWay);
        linePsWay = root.findViewById(R.id.linePsWay);
        llLabel = root.findViewById(R.id.llLabel);
        lineLabel = root.findViewById(R.id.lineLabel);
        llFpx = root.findViewById(R.id.llFpx);
        tvFpxSymbol = root.findViewById(R.id.tvFpxSymbol);
        tvFpxPrice = root.findViewById(R.id.tvFpxPrice);
        llFjg = root.findViewById(R.id.llFjg);
        tvFjgSymbol = root.findViewById(R.id.tvFjgSymbol);
        tvFjgPrice = root.findViewById(R.id.tvFjgPrice);
        tvYhSymbol = root.findViewById(R.id.tvYhSymbol);
        tvZkSymbol = root.findViewById(R.id.tvZkSymbol);
        tvContact = root.findViewById(R.id.tvContact);
        // customerData is dereferenced here, so it must be non-null once initData has returned.
        getContactByCustId(customerData.CustomerID);
        llAddGifts = root.findViewById(R.id.llAddGifts);
        tvTotalAmount = root.findViewById(R.id.tvTotalAmount);
        llRefresh = root.findViewById(R.id.llRefresh);
        llRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calcuDiscMoney1();
            }
        });
        llZk = root.findViewById(R.id.llZk);
        // For txtTop 1 and 4 the time label reads 送货时间. All other values read 退货时间 and hide the
        // label row and the discount row.
        if (txtTop==1||txtTop==4){
            lineLabel.setVisibility(View.VISIBLE);
            llLabel.setVisibility(View.VISIBLE);
            llZk.setVisibility(View.VISIBLE);
        }else{
            lineLabel.setVisibility(View.GONE);
            llLabel.setVisibility(View.GONE);
            llZk.setVisibility(View.GONE);
        }
        tvDiscPrice = root.findViewById(R.id.tvDiscPrice);
        if (Isdiscountcost==1){
            // The task fires once, 1000 ms later, and only when the discount label starts out on.
            timer.schedule(task, 1000);
        }
        // 定位回调，记录经纬度
        BaiduLocationUtil6.ListenCallBack o = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 baiduLocationUtil6, BDLocation bdLocation) {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                super.callBackOk(baiduLocationUtil6, bdLocation);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 baiduLocationUtil6, BDLocation bdLocation) {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                super.callBackTimeOk(baiduLocationUtil6, bdLocation);
            }
        };
        // Location is requested only for txtTop 4 and 5. Otherwise latitude and longitude keep
        // their current values, 0.0 for a fresh instance.
        if (txtTop==4||txtTop==5){
            util6 = new BaiduLocationUtil6(getActivity(),o);
            util6.startLocation();
        }
        TextView tv_time_text = root.findViewById(R.id.tv_time_text);
        tv_time_text.setText(txtTop!=1&&txtTop!=4?"退货时间:":"送货时间:");
        TextView tvCustoCode = root.findViewById(R.id.tvCustoCode);
        LinearLayout ll_price = root.findViewById(R.id.ll_price);
        if (IsShowPrice){
            ll_price.setVisibility(View.VISIBLE);
        }else{
            ll_price.setVisibility(View.GONE);
        }
        llSecondWs = root.findViewById(R.id.llSecondWs);
        if (isWholeSaler){
            llSecondWs.setVisibility(View.VISIBLE);
            // The second-level wholesaler name is fetched only for wholesalers.
            getWsNameByCustId(customerData.CustomerID);
        }else{
            llSecondWs.setVisibility(View.GONE);
        }
        llCxInfo =root.findViewById(R.id.llCxInfo);
        tvSaleMan = root.findViewById(R.id.tvSaleMan);
        tvCxMan = root.findViewById(R.id.tvCxMan);
        // The salesman list is fetched only when no salesman id is set. Otherwise the name already
        // held is shown.
        if (TextUtils.isEmpty(saleManId)){
            getSaleManData();
        }else{
            tvSaleMan.setText(StrUtil.nullToStr(saleManStr));
        }
        tvLabelJi = root.findViewById(R.id.tvLabelJi);
        // txtTop 2 and 5 hide the urgent label, and 4 shows it only for isDms2Tms. Other values
        // keep the layout's visibility. The styling below is applied in every case.
        if (txtTop==2||txtTop==5){
            tvLabelJi.setVisibility(View.GONE);
        }else if(txtTop==4){
            if (isDms2Tms){
                tvLabelJi.setVisibility(View.VISIBLE);
            }else{
                tvLabelJi.setVisibility(View.GONE);
            }
        }
        // isPrio is read as a 0/1 flag: 0 draws the gray default style and any other value draws
        // the red checked style.
        if (isPrio==0){
            tvLabelJi.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
            tvLabelJi.setTextColor(getResources().getColor(R.color.color_label_gray));
        }else{
            tvLabelJi.setBackground(getResources().getDrawable(R.drawable.shape_label_check_red));
            tvLabelJi.setTextColor(getResources().getColor(R.color.red));
        }
        tvLabelJi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //订单加急
                if (isPrio==0){
                    isPrio =1;
                    tvLabelJi.setBackground(getResources().getDrawable(R.drawable.shape_label_check_red));
                    tvLabelJi.setTextColor(getResources().getColor(R.color.red));
                }else{
                    isPrio =0;
                    tvLabelJi.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                    tvLabelJi.setTextColor(getResources().getColor(R.color.color_label_gray));
                }
            }
        });
        tvLabelXf = root.findViewById(R.id.tvLabelXf);
        if (isPayByCash==0){
            tvLabelXf.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
            tvLabelXf.setTextColor(getResources().getColor(R.color.color_label_gray));
        }else{
            tvLabelXf.setBackground(getResources().getDrawable(R.drawable.shape_label_check_orange));
            tvLabelXf.setTextColor(getResources().getColor(R.color.color_sub_yellow));
        }
        tvLabelZk = root.findViewById(R.id.tvLabelZk);
        if (Isdiscountcost==0){
            tvLabelZk.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
            tvLabelZk.setTextColor(getResources().getColor(R.color.color_label_gray));
        }else{
            tvLabelZk.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
            tvLabelZk.setTextColor(getResources().getColor(R.color.color_sub_purple));
        }
        //isDms2Tms 的单据不可以修改标签
        if (isDms2Tms){
            tvLabelJi.setEnabled(false);
            tvLabelXf.setEnabled(false);
            tvLabelZk.setEnabled(false);
        }else{
            tvLabelJi.setEnabled(true);
            tvLabelXf.setEnabled(true);
            tvLabelZk.setEnabled(true);
        }
        // Only txtTop 4 forces the cash label visible. Other values leave it as laid out.
        if (txtTop==4){
            tvLabelXf.setVisibility(View.VISIBLE);
        }
        // The discount label is hidden for txtTop 2 and 5. Otherwise it is shown only when
        // isAllowAPPCancelDis is true.
        if (txtTop==2||txtTop==5){
            tvLabelZk.setVisibility(View.GONE);
        }else {
            if (isAllowAPPCancelDis){
                tvLabelZk.setVisibility(View.VISIBLE);
            }else{
                tvLabelZk.setVisibility(View.GONE);
            }
        }

        tvLabelXf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPayByCash==0){
                    isPayByCash =1;
                    tvLabelXf.setBackground(getResources().getDrawable(R.drawable.shape_label_check_orange));
                    tvLabelXf.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                }else{
                    isPayByCash =0;
                    tvLabelXf.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                    tvLabelXf.setTextColor(getResources().getColor(R.color.color_label_gray));
                }
            }
        });
        tvLabelZk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching on recalculates the discount. Switching off clears discAmount, hides
                // the refresh row and shows ¥0.00 before the bar refresh runs.
                if (Isdiscountcost==0){
                    Isdiscountcost =1;
                    tvLabelZk.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
                    tvLabelZk.setTextColor(getResources().getColor(R.color.color_sub_purple));
                    calcuDiscMoney1();
                }else{
                    Isdiscountcost =0;
                    tvLabelZk.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                    tvLabelZk.setTextColor(getResources().getColor(R.color.color_label_gray));
                    discAmount = 0;
                    llRefresh.setVisibility(View.GONE);
                    tvDiscPrice.setText("¥"+ StrUtil.formatDoubleStr(discAmount,"0.00"));
                    freshBarPrice();
                }
            }
        });
        llRecycle = root.findViewById(R.id.llRecycle);
        llBottleCaps = root.findViewById(R.id.llBottleCaps);
        // Only txtTop 4 can show the recycle sections. The Fpx amount row and the bucket list
        // follow IsVanOrderRetbottle together, and the Fjg row and the cap list follow
        // IsVanOrderRetUTC together.
        if (txtTop==4){
            if (IsVanOrderRetbottle){
                llFpx.setVisibility(View.VISIBLE);
                llRecycle.setVisibility(View.VISIBLE);
            }else{
                llFpx.setVisibility(View.GONE);
                llRecycle.setVisibility(View.GONE);
            }
            if (IsVanOrderRetUTC){
                llFjg.setVisibility(View.VISIBLE);
                llBottleCaps.setVisibility(View.VISIBLE);
            }else{
                llFjg.setVisibility(View.GONE);
                llBottleCaps.setVisibility(View.GONE);
            }
        }else{
            llFpx.setVisibility(View.GONE);
            llFjg.setVisibility(View.GONE);
            llRecycle.setVisibility(View.GONE);
            llBottleCaps.setVisibility(View.GONE);
        }
        llRecycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WlhsWllist wllist = new WlhsWllist();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOrder", true);
                // The current recycleData map is passed on, so the chooser starts from what is
                // already selected.
                bundle.putSerializable("objs", recycleData);
                bundle.putString("CustTypeID", customerData.CustTypeID);
                bundle.putString("CustomerID", customerData.CustomerID);
                // The wholesaler flag passed on is computed from customerData.iswholesaler == 2,
                // not from the isWholeSaler field.
                bundle.putBoolean("isWholeSaler", customerData.iswholesaler == 2);
                bundle.putSerializable("customer", customerData);
                // Request code 1023 tags the result from this page. It must stay distinct from
                // 814, 1010 and 826, which are used on this screen for the other choosers.
                SjddgwcMain.this.openPageForResult(wllist, bundle, 1023);
            }
        });
        llBottleCaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JghsWllist wllist = new JghsWllist();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOrder", true);
                // The current capData map is passed on with request code 814.
                bundle.putSerializable("objs", capData);
                bundle.putString("CustTypeID", customerData.CustTypeID);
                bundle.putString("CustomerID", customerData.CustomerID);
                bundle.putBoolean("isWholeSaler", customerData.iswholesaler == 2);
                bundle.putSerializable("customer", customerData);
                SjddgwcMain.this.openPageForResult(wllist, bundle, 814);
            }
        });
        // The gift button is shown only when gifts are allowed and the order is not isDms2Tms.
        if (IsAddSalesPromotion && !isDms2Tms){
            llAddGifts.setVisibility(View.VISIBLE);
        }else{
            llAddGifts.setVisibility(View.GONE);
        }

        llAddGifts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("txtTop", txtTop);
                // CustTypeID comes from the fragment arguments here, while the recycle pages take
                // it from customerData.
                bundle.putString("CustTypeID", getArguments().getString("CustTypeID"));
                bundle.putSerializable("stockDatas", stockMap);
                bundle.putSerializable("objs", addDatas);
                bundle.putString("CustomerID", customerData.CustomerID);
                Sjdd_add sjdd_add  = new Sjdd_add();
                openPageForResult(sjdd_add, bundle, 1010);
            }
        });
        tvSumPrice = root.findViewById(R.id.tvSumPrice);
        tvSalePrice = root.findViewById(R.id.tvSalePrice);
        tvTypeNum = root.findViewById(R.id.tvTypeNum);
        TextView tvTopTitle = (TextView) root.findViewById(R.id.txtTop);
        tvTopTitle.setText(R.string.qrdd);
        TextView tv_custName = (TextView) root.findViewById(R.id.tv_custName);
        TextView tv_address = (TextView) root.findViewById(R.id.tv_address);
        tv_custName.setText(StrUtil.nullToStr(customerData.Name));
        tv_address.setText(StrUtil.nullToStr(customerData.Address));
        final TextView tv_time = (TextView) root.findViewById(R.id.tv_time);

        // initDate is today plus DeliveryAddDays, so 2 on the 30th of a 31-day month gives the
        // 1st. Calendar.add rolls over month and year ends.
        final Calendar instance = Calendar.getInstance();
        instance.add(Calendar.DATE, DeliveryAddDays);
        final String initDate = DateUtil.getDateStr(instance.getTime(), "yyyy-MM-dd");
        // For txtTop 4 and 5 the field starts at today, not at today plus DeliveryAddDays.
        if (txtTop==4||txtTop==5){
            tv_time.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        }else{
            tv_time.setText(DateUtil.getDateStr(initDate));
        }
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //时间选择器
                TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tv_time.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                // The picker opens on the date already shown and falls back to initDate only when
                // the text is empty.
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(TextUtils.isEmpty(tv_time.getText()) ? initDate : tv_time.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        /****包材****/
        rvPackage = root.findViewById(R.id.rvPackage);
        mRecyclerViewPackageApter = new RecyclerViewPackageAdapter(getActivity());
        rvPackage.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvPackage.setNestedScrollingEnabled(false);
        // The adapter is attached only if there is data at creation. An empty list leaves this
        // RecyclerView with no adapter at all.
        if (mPackageDatas != null && mPackageDatas.size() > 0) {
            rvPackage.setAdapter(mRecyclerViewPackageApter);
        }
        /****主要物料明细****/
        m_list_content = root.findViewById(R.id.m_list_content);
        mRecyclerViewContentApter = new RecyclerViewContentAdapter(getActivity());
        m_list_content.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        m_list_content.setNestedScrollingEnabled(false);
        // The main material list is the one list that always gets its adapter, even when empty.
        m_list_content.setAdapter(mRecyclerViewContentApter);
        rvCxMater = root.findViewById(R.id.rvCxMater);
        mRecyclerViewCxApter = new RecyclerViewCxAdapter(getActivity());
        rvCxMater.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvCxMater.setNestedScrollingEnabled(false);
        if (mCxData != null && mCxData.size() > 0) {
            rvCxMater.setAdapter(mRecyclerViewCxApter);
        }
        /****代购****/
        rvDgMater = root.findViewById(R.id.rvDgMater);
        mRecyclerViewDgApter = new RecyclerViewDgAdapter(getActivity());
        rvDgMater.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvDgMater.setNestedScrollingEnabled(false);
        if (mDgData != null && mDgData.size() > 0) {
            rvDgMater.setAdapter(mRecyclerViewDgApter);
        }
        /*****加赠******/
        rvGifts = root.findViewById(R.id.rvGifts);
        mRecyclerViewGiftApter = new RecyclerViewGiftAdapter(getActivity());
        rvGifts.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvGifts.setNestedScrollingEnabled(false);
        if (mGiftDatas != null && mGiftDatas.size() > 0) {
            rvGifts.setAdapter(mRecyclerViewGiftApter);
        }
        /*****回收吨桶******/
        rvRecycle = root.findViewById(R.id.rvRecycle);
        mRecyclerViewRecycleApter = new RecyclerViewRecycleAdapter(getActivity());
        rvRecycle.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvRecycle.setNestedScrollingEnabled(false);
        if (mRecycleDatas != null && mRecycleDatas.size() > 0) {
            rvRecycle.setAdapter(mRecyclerViewRecycleApter);
        }
        /*****回收瓶盖******/
        rvBottleCaps = root.findViewById(R.id.rvBottleCaps);
        mRecyclerViewCapApter = new RecyclerViewCapAdapter(getActivity());
        rvBottleCaps.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvBottleCaps.setNestedScrollingEnabled(false);
        if (mCapDatas != null && mCapDatas.size() > 0) {
            rvBottleCaps.setAdapter(mRecyclerViewCapApter);
        }


        tvLabelZt = root.findViewById(R.id.tvLabelZt);
        tvLabelZt.setVisibility(View.GONE);
        // The delivery-way row is hidden for txtTop 2, 4 and 5 and for wholesalers. The list below
        // is still built in those cases.
        if (txtTop==2||txtTop==4||txtTop==5||isWholeSaler){
            llPsWay.setVisibility(View.GONE);
            linePsWay.setVisibility(View.GONE);
        }
        // Each choice gets id "1", "2" or "3" from its index plus one. The entry equal to isZt is
        // checked and its name is shown. For example, isZt 2 checks the vehicle entry. A value
        // outside 1..3 checks nothing and leaves tvPsWay with its layout text.
        psWayList = new ArrayList<>();
        for (int i=0;i<psWayArr.length;i++){
            BaseValue value = new BaseValue();
            value.name = psWayArr[i];
            value.id = StrUtil.nullToStr(i+1);
            if (isZt==(i+1)){
                value.isChecked = true;
                tvPsWay.setText(value.name);
            }else{
                value.isChecked = false;
            }
            psWayList.add(value);
        }
        tvPsWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ValueChooseMain vc = new ValueChooseMain();
                Bundle bundle = new Bundle();
                bundle.putString("valueTitle", "选择配送方式");
                bundle.putSerializable("valueList", (Serializable) psWayList);
                bundle.putBoolean("isSingle", true);
                openPageForResult(vc, bundle, 826);

            }
        });

        mRecyclerViewContentApter.setOnItemClickListener(new OnItemClickContentListener() {
            @Override
            public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }

            @Override
            public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }

            @Override
            public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                final int position = holder.getAdapterPosition();
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
                // unbound or pending layout. Indexing the list with it would throw.
                if (position == -1) {
                    return;
                }
                BasMaterielData baseMaterialsData = mListContentData.get(position);
                // The edit flags are cleared before the count changes, so the line is treated as
                // adjusted by the buttons.
                baseMaterialsData.isModify = false;
                baseMaterialsData.isEditMater = false;
                if (baseMaterialsData.periodpromotionid != null && baseMaterialsData.periodpromotionid.length() != 0) {
                    //期间促销时，可回头修改数量，但最大限制为促销计划前台取行的累计折让数量
                    if (baseMaterialsData.loc_buy < baseMaterialsData.mUnfinishedrebateqty) {
                        refMaterielBuyNum(mBuyData, baseMaterialsData, 1, true);
                        // 刷新瓶箱显示
                        freshBottleBox();
                        freshBarPrice();
                        freshItemPrice(baseMaterialsData, holder.tvXj, holder.tvTotal);
                        mRecyclerViewContentApter.notifyItemChanged(position);
                    } else {
                        DialogUtil.showToast(baseMaterialsData.MaterName + "\n" + "期间促销最大赠送数量为" + (baseMaterialsData.mUnfinishedrebateqty));
                    }
                } else {
                    refMaterielBuyNum(mBuyData, baseMaterialsData, 1, true);
                    // 刷新瓶箱显示
                    freshBottleBox();
                    freshBarPrice();
                    freshItemPrice(baseMaterialsData, holder.tvXj, holder.tvTotal);
                    mRecyclerViewContentApter.notifyItemChanged(position);
                }
            }

            @Override
            public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                BasMaterielData baseMaterialsData = mListContentData.get(position);
                baseMaterialsData.isModify = false;
                baseMaterialsData.isEditMater = false;
                refMaterielBuyNum(mBuyData, baseMaterialsData, -1, true);
                // 刷新瓶箱显示
                freshBottleBox();
                freshBarPrice();
                freshItemPrice(baseMaterialsData, holder.tvXj, holder.tvTotal);
                mRecyclerViewContentApter.notifyItemChanged(position);
            }
        });

        mRecyclerViewGiftApter.setOnItemClickListener(new OnItemClickGiftListener() {
            @Override
            public void onItemClick(RecyclerViewGiftAdapter.GiftViewHolder holder) {

            }

            @Override
            public void onItemLongClick(RecyclerViewGiftAdapter.GiftViewHolder holder) {

            }

            @Override
            public void onItemJiaClick(RecyclerViewGiftAdapter.GiftViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                BasMaterielData baseMaterialsData = mGiftDatas.get(position);
                baseMaterialsData.isModify = false;
                baseMaterialsData.isEditMater = false;
                // isModify and isEditMater were both cleared just above, so only IsPLANOrder
                // decides here. A gift line with IsPLANOrder 0 has yhPrice and mBasPrice zeroed
                // before its count changes.
                if (baseMaterialsData.IsPLANOrder == 0 && !baseMaterialsData.isModify && !baseMaterialsData.isEditMater) {
                    baseMaterialsData.yhPrice = 0d;
                    baseMaterialsData.mBasPrice = 0;
                }
                if (baseMaterialsData.periodpromotionid != null && baseMaterialsData.periodpromotionid.length() != 0) {
                    //期间促销时，可回头修改数量，但最大限制为促销计划前台取行的累计折让数量
                    if (baseMaterialsData.loc_buy < baseMaterialsData.mUnfinishedrebateqty) {
                        refMaterielBuyNum(addDatas, baseMaterialsData, 1, true);
                        // 刷新瓶箱显示
                        freshBottleBox();
                        freshBarPrice();
                        freshItemPrice(baseMaterialsData, holder.tvXj);
                        mRecyclerViewGiftApter.notifyItemChanged(position);
                    } else {
                        DialogUtil.showToast(baseMaterialsData.MaterName + "\n" + "期间促销最大赠送数量为" + (baseMaterialsData.mUnfinishedrebateqty));
                    }
                } else {
                    refMaterielBuyNum(addDatas, baseMaterialsData, 1, true);
                    // 刷新瓶箱显示
                    freshBottleBox();
                    freshBarPrice();
                    freshItemPrice(baseMaterialsData, holder.tvXj);
                    mRecyclerViewGiftApter.notifyItemChanged(position);
                }
            }

            @Override
            public void onItemJianClick(RecyclerViewGiftAdapter.GiftViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                BasMaterielData baseMaterialsData = mGiftDatas.get(position);
                baseMaterialsData.isModify = false;
                baseMaterialsData.isEditMater = false;
                // The same reduction applies as in the add path: both flags are already false, so
                // a non-plan gift is repriced to zero on every minus click.
                if (baseMaterialsData.IsPLANOrder == 0 && !baseMaterialsData.isModify && !baseMaterialsData.isEditMater) {
                    baseMaterialsData.yhPrice = 0d;
                    baseMaterialsData.mBasPrice = 0;
                }
                refMaterielBuyNum(addDatas, baseMaterialsData, -1, true);
                // 刷新瓶箱显示
                freshBottleBox();
                freshBarPrice();
                freshItemPrice(baseMaterialsData, holder.tvXj);
                mRecyclerViewGiftApter.notifyItemChanged(position);
            }
        });

        mRecyclerViewRecycleApter.setOnItemClickListener(new OnItemClickRecycleListener() {
            @Override
            public void onItemClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder) {

            }

            @Override
            public void onItemLongClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder) {

            }

            @Override
            public void onItemJiaClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                BasMaterielData baseMaterialsData = mRecycleDatas.get(position);
                baseMaterialsData.isModify = false;
                // Recycled bucket lines refresh the bar and their own price only. The bottle/box
                // summary is not refreshed for them.
                refMaterielBuyNum(recycleData, baseMaterialsData, 1, true);
                freshBarPrice();
                freshItemPrice(baseMaterialsData, holder.tvXj);
                mRecyclerViewRecycleApter.notifyItemChanged(position);
            }

            @Override
            public void onItemJianClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                BasMaterielData baseMaterialsData = mRecycleDatas.get(position);
                // Only isModify is cleared on recycle lines, since isEditMater is left untouched
                // here.
                baseMaterialsData.isModify = false;
                refMaterielBuyNum(recycleData, baseMaterialsData, -1, true);
                freshBarPrice();
                freshItemPrice(baseMaterialsData, holder.tvXj);
                mRecyclerViewRecycleApter.notifyItemChanged(position);
            }
        });

        mRecyclerViewCapApter.setOnItemClickListener(new OnItemClickCapListener() {
            @Override
            public void onItemClick(RecyclerViewCapAdapter.RecycleViewHolder holder) {

            }

            @Override
            public void onItemLongClick(RecyclerViewCapAdapter.RecycleViewHolder holder) {

            }

            @Override
            public void onItemJiaClick(RecyclerViewCapAdapter.RecycleViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                BasMaterielData baseMaterialsData = mCapDatas.get(position);
                baseMaterialsData.isModify = false;
                // Cap lines update capData and, like bucket lines, skip freshBottleBox.
                refMaterielBuyNum(capData, baseMaterialsData, 1, true);
                freshBarPrice();
                freshItemPrice(baseMaterialsData, holder.tvXj);
                mRecyclerViewCapApter.notifyItemChanged(position);
            }

            @Override
            public void onItemJianClick(RecyclerViewCapAdapter.RecycleViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                BasMaterielData baseMaterialsData = mCapDatas.get(position);
                baseMaterialsData.isModify = false;
                refMaterielBuyNum(capData, baseMaterialsData, -1, true);
                freshBarPrice();
                freshItemPrice(baseMaterialsData, holder.tvXj);
                mRecyclerViewCapApter.notifyItemChanged(position);
            }
        });

        mRecyclerViewPackageApter.setOnItemClickListener(new OnItemClickPackageListener() {
            @Override
            public void onItemClick(RecyclerViewPackageAdapter.RecycleViewHolder holder) {

            }

            @Override
            public void onItemLongClick(RecyclerViewPackageAdapter.RecycleViewHolder holder) {

            }

            @Override
            public void onItemJiaClick(RecyclerViewPackageAdapter.RecycleViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                BasMaterielData baseMaterialsData = mPackageDatas.get(position);
                // Package lines are counted in mBuyData, the same map as the main materials, and
                // have no per-row price refresh.
                refMaterielBuyNum(mBuyData, baseMaterialsData, 1, true);
                freshBarPrice();
                mRecyclerViewPackageApter.notifyItemChanged(position);
            }

            @Override
            public void onItemJianClick(RecyclerViewPackageAdapter.RecycleViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                BasMaterielData baseMaterialsData = mPackageDatas.get(position);
                refMaterielBuyNum(mBuyData, baseMaterialsData, -1, true);
                freshBarPrice();
                mRecyclerViewPackageApter.notifyItemChanged(position);
            }
        });

        tv_spts = root.findViewById(R.id.tv_spts);
        tv_allprice = root.findViewById(R.id.tv_allprice);
        btn_submit = root.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Repeated taps within the double-click window are dropped, so one press submits
                // once.
                if(!BtnDBClickUtil.isFastDoubleClick())
                    goOrder();
            }
        });

        final EditText editText = (EditText) root.findViewById(R.id.tv_remark);
        editText.setText(StrUtil.nullToStr(getArguments().getString("remark")));
        ImageView ly = (ImageView) root.findViewById(R.id.ly);
        //设置显示的样式
        ly.setImageResource(R.drawable.yuying);
        new VoiceListener(manageActivity).init(ly, new VoiceInface() {
            @Override
            public void getValue(String id) {
                //获取识别的数据，去掉末尾的句号
                String str = editText.getText().toString() + id;
                // The recognized text is appended to the existing remark. Only a single trailing
                // full-width 。 is removed, and it is checked on the combined text.
                if (str != null && str.length() > 0 && "。".equals(str.substring(str.length() - 1, str.length())))
                    editText.setText(str.substring(0, str.length() - 1));
                else
                    editText.setText(str);
            }
        });
        // This runs last, after every view field above has been looked up, to fill the bottle/box
        // summary and the totals.
        freshBottleBox();
        freshBarPrice();
        return root;
    }

    /**
     * These are row callbacks for package items. Jia adds one and Jian removes one.
     */
    public interface OnItemClickPackageListener {
        /**
         * 加
         */
        void onItemJiaClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);

        /**
         * 减
         */
        void onItemJianClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);

        /**
         * 整条布局点击监听
         */
        void onItemClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);

        /**
         * 整条布局长点击监听
         */
        void onItemLongClick(RecyclerViewPackageAdapter.RecycleViewHolder holder);
    }

    /**
     * These are row callbacks for recycled cap items, with the same add and remove roles as the
     * package rows.
     */
    public interface OnItemClickCapListener {
        /**
         * 加
         */
        void onItemJiaClick(RecyclerViewCapAdapter.RecycleViewHolder holder);

        /**
         * 减
         */
        void onItemJianClick(RecyclerViewCapAdapter.RecycleViewHolder holder);

        /**
         * 整条布局点击监听
         */
        void onItemClick(RecyclerViewCapAdapter.RecycleViewHolder holder);

        /**
         * 整条布局长点击监听
         */
        void onItemLongClick(RecyclerViewCapAdapter.RecycleViewHolder holder);
    }
    private List<ContactData> contactList;
    private String WsName;

    private boolean IsmgmtBottleboxdeposit;

    private HashMap<String, BasMaterielData> mSaleData;

    /**
     * 读取页面参数（与 SjddgwcMainAct 的 Intent 参数相同）：模式 txtTop、客户、订单数据、销售员及各项配置
     */
    private void initData() {
        Bundle args = getArguments();
        txtTop = args.getInt("txtTop", 0);
        customerData = (CustomerData) args.getSerializable("customerData");
        if (customerData == null) {
            if (custoData != null) {
                customerData = custoData;
            } else {
                customerData = CustomerData.getData(StrUtil.nullToStr(args.getString("id")));
            }
        }
        mDgMap = (HashMap<String, DgOrderLine>) args.getSerializable("dgData");
        if (mDgMap == null || mDgMap.size() <= 0) {
            mDgMap = new HashMap<String, DgOrderLine>();
        } else {
            mDgData = new ArrayList<>();
            for (DgOrderLine o : mDgMap.values()) {
                o.OrderLineGUID = UUID.randomUUID().toString();
                o.ypxList = queryMaterYpx(o);
                mDgData.add(o);
            }
        }
        mCxData = (List<SFA_Order_Line>) args.getSerializable("cxData");
        saleManId = args.getString("saleManId");
        saleManStr = args.getString("saleMan");

        isDms2Tms = args.getBoolean("isDms2Tms", false);
        discountcost = args.getDouble("discountcost", 0);
        TotalDiscount = args.getDouble("TotalDiscount", 0);
        TotalAmount = args.getDouble("TotalAmount", 0);
        TotalQty = args.getInt("TotalQty", 0);
        DeliveryAddDays = StrUtil.nullToInt(ConfigData.getConfigValue("DeliveryAddDays"), 1);
        custoData = (CustomerData) args.getSerializable("CustoData");
        // 配置值为"1"时开启
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        IsModifyPrice = "1".equals(ConfigData.getConfigValue("IsModifyPrice"));
        IsAddSalesPromotion = "1".equals(ConfigData.getConfigValue("IsAddSalesPromotion"));
        IsmgmtBottleboxdeposit = "1".equals(ConfigData.getConfigValue("IsmgmtBottleboxdeposit"));
        IsVanOrderRetbottle = "1".equals(ConfigData.getConfigValue("IsVanOrderRetbottle"));
        IsVanOrderRetUTC = "1".equals(ConfigData.getConfigValue("IsVanOrderRetUTC"));
        isAllowAPPCancelDis = "1".equals(ConfigData.getConfigValue("isAllowAPPCancelDis"));
        isEditOrder = args.getBoolean("isEditOrder", false);
        isWholeSaler = args.getBoolean("isWholeSaler", false);
        isZt = args.getInt("isZt", 0);
        if (isZt == 0) {
            isZt = 2;
        }
        isPrio = args.getInt("isJj", 0);
        Isdiscountcost = args.getInt("isUseDisc", 0);
        isPayByCash = args.getInt("isPayByCash", 0);

        mAllData = (HashMap<String, BasMaterielData>) args.getSerializable("mAllData");
        mSaleData = args.getSerializable("saleData") == null ? new HashMap<String, BasMaterielData>()
                : (HashMap<String, BasMaterielData>) args.getSerializable("saleData");
        mBuyData = args.getSerializable("objs") == null ? new HashMap<String, BasMaterielData>()
                : (HashMap<String, BasMaterielData>) args.getSerializable("objs");
        addDatas = args.getSerializable("addData") == null ? new HashMap<String, BasMaterielData>()
                : (HashMap<String, BasMaterielData>) args.getSerializable("addData");
        // 只显示数量大于0的物料
        for (BasMaterielData mater : addDatas.values()) {
            if (mater.loc_buy > 0) {
                mGiftDatas.add(mater);
            }
        }
        if (txtTop == 4) {
            //回收吨桶、瓶盖
            recycleData = args.getSerializable("recycleData") == null ? new HashMap<String, BasMaterielData>()
                    : (HashMap<String, BasMaterielData>) args.getSerializable("recycleData");
            for (BasMaterielData mater : recycleData.values()) {
                if (mater.loc_buy > 0) {
                    mRecycleDatas.add(mater);
                }
            }
            capData = args.getSerializable("capData") == null ? new HashMap<String, BasMaterielData>()
                    : (HashMap<String, BasMaterielData>) args.getSerializable("capData");
            for (BasMaterielData mater : capData.values()) {
                if (mater.loc_buy > 0) {
                    mCapDatas.add(mater);
                }
            }
        }
        if (txtTop == 4 || txtTop == 5) {
            stockMap = (HashMap<String, TMSCarLoadStock>) args.getSerializable("stockDatas");
        }
        for (BasMaterielData mater : mBuyData.values()) {
            if (mater.loc_buy > 0) {
                // SalesCategoryID 71 为包材，带上组合明细单独显示
                if (mater.SalesCategoryID == 71) {
                    mater.combineList = CombineMater.getListData(TrSetData.getDbUser().getRawSql("select * from Bas_Materiel_combine where MaterID=?", new String[]{String.valueOf(mater.MaterID)}));
                    mPackageDatas.add(mater);
                } else {
                    mListContentData.add(mater);
                }
            }
        }
    }

    /**
     * 没有传入销售员时，取客户的第一个销售员
     */
    private void getSaleManData() {
        String baseUrl = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel[] tableModels = {new TableModel("Down_Bas_Customer_Salesman").addParams("customerid", customerData.CustomerID)};
        String json = new GsonBuilder().create().toJson(DMSGlobalService.createLoginBaseReqModel(tableModels));
        Log.i("ok", "body:" + json);
        DMSAsynTask async = DMSAsynTask.create(getActivity());
        async.setShow(false);
        async.addLoginComm()
                .setParameter(baseUrl)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {
                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel res = (BaseResModel) result.getDatas();
                            if (result.isResult2()) {
                                if (res.isResult()) {
                                    List<SaleManModel> saleManList = ((BaseModel) res.getData()).getDown_Bas_Customer_Salesman();
                                    if (saleManList != null && saleManList.size() > 0) {
                                        saleManId = saleManList.get(0).SalemanId;
                                        saleManStr = saleManList.get(0).SalemanName;
                                    }
                                    tvSaleMan.setText(StrUtil.nullToStr(saleManStr));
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
                })
                .execute("");
    }

    private void getContactByCustId(String custid) {
        String LoginUrl = DMSGlobalService.getAPIPageDownload(manageActivity);

        // Both tables are requested in one call, but only the contact table is read below.
        TableModel[] tableModels = new TableModel[]{
                new TableModel("Bas_Contact_CustomerID").addParams("CustomerID", custid),
                new TableModel("Down_Bas_Customer_Salesman").addParams("customerid", custid)};


        BaseReqModel baseReq = DMSGlobalService.createLoginBaseReqModel(tableModels);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReq);

        Log.i("ok", "body:" + body);

        DMSAsynTask dmsasyntask = DMSAsynTask.create(getActivity());
        dmsasyntask.setShow(false);
        dmsasyntask.addLoginComm().setParameter(LoginUrl)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult datas) {


                    }

                    @Override
                    public void processing(DataResult datas) {

                        // Three levels of failure are checked in turn: transport, isResult2 and
                        // the server's own result. Each level shows its own message.
                        if (datas.isResult()) {

                            // jsonToObj must run before getDatas(), because the cast below expects
                            // the parsed BaseResModel.
                            DMSGlobalService.jsonToObj(datas, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) datas.getDatas();

                            if (datas.isResult2()) {

                                if (resModel.isResult()) {

                                    BaseModel baseModel = resModel.getData();
                                    contactList = baseModel.getBas_Contact_CustomerID();
                                    // An empty or missing contact list clears the field, so a
                                    // previous customer's contact is not shown.
                                    if (contactList == null || contactList.size() == 0) {
                                        tvContact.setText("");
                                        return;
                                    }
                                    // Only the first contact is displayed. A null name or mobile
                                    // shows as an empty string.
                                    tvContact.setText(StrUtil.nullToStr(contactList.get(0).Name) + " " + StrUtil.nullToStr(contactList.get(0).Mobile));

                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }

                            } else {
                                DialogUtil.showToast(datas.getInfo());
                            }

                        } else {
                            DialogUtil.showToast(datas.getInfo());
                        }


                    }
                }).execute("");


    }

    /**
     * Recomputes materData.discount and Discountpolicy from the local discount view for this
     * customer and material. Both stay at 0 and "" when nothing qualifies.
     */
    private void freshDiscountPolicy(BasMaterielData materData) {

        BigDecimal jeAmount = new BigDecimal("0.00");

        BigDecimal bd_amount = StrUtil.nullToBigDecimal(materData.loc_buy);
        BigDecimal bd_price = StrUtil.nullToBigDecimal(StrUtil.formatDouble(materData.yhPrice, "0.00"));

        if (materData.isSmall == 1) {
            //小单位
            BigDecimal large_amount = new BigDecimal("0.00");//大单位数量
            BigDecimal large_price = new BigDecimal("0.00");
            BigDecimal large_moneysum = new BigDecimal("0.00");
            // Splits the quantity into whole large units and a remainder, with ConFactor assumed
            // non-zero. For example, loc_buy 25 and ConFactor 12 give 2 large units and 1 small
            // unit.
            int large_amount_int = (int) (materData.loc_buy / materData.ConFactor);
            int small_amount_int = (int) (materData.loc_buy % materData.ConFactor);

            // With a price policy, the large price is derived from the per-unit yhPrice. Otherwise
            // the modified or list price is used as it stands.
            if (materData.Pricepolicy != null && materData.Pricepolicy.length() > 0) {
                large_price = StrUtil.nullToBigDecimal(materData.yhPrice * materData.ConFactor);
            } else {
                if (materData.isModify)
                    large_price = StrUtil.nullToBigDecimal(materData.mBasPrice);
                else
                    large_price = StrUtil.nullToBigDecimal(materData.SalePrice);
            }

            large_moneysum = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(large_amount_int).multiply(large_price), "0.00");

            BigDecimal small_moneysum = StrUtil.formatBigDecimal(small_amount_int * materData.yhPrice, "0.00");

            // For example, 2 large units at 60.00 plus 1 small unit at 5.00 give jeAmount 125.00.
            jeAmount = large_moneysum.add(small_moneysum);
        } else {
            jeAmount = bd_price.multiply(bd_amount);
        }


        Log.i("ok", "fresh_discountPolicy");

        // Reset first, so a policy from an earlier call does not remain when no entry qualifies
        // now.
        materData.discount = 0;
        materData.Discountpolicy = "";
        String sql = "select * from pr_GetSalesDiscountForCustMater_App where CustomerID=? and MaterID=?";
        // Descending Amount order carries into dispList, which the pairwise walk below relies on.
        sql += " order by Amount desc";

        List<BaseDiscountPolicy> discountList = BaseDiscountPolicy.getListData(TrSetData.getDbUser().getRawSql(sql,
                new String[]{String.valueOf(customerData.CustomerID), String.valueOf(materData.MaterID)}));

        List<BaseDiscountPolicy> dispList = new ArrayList<>();
        if (discountList != null) {
            for (int i = 0; i < discountList.size(); i++) {

                BaseDiscountPolicy disModel = discountList.get(i);

                // orderAmount is always in small units, to match the thresholds below. For
                // example, 3 large units with ConFactor 12 count as 36.
                double orderAmount = 0;
                if (materData.isSmall == 1) {
                    orderAmount = materData.loc_buy;
                } else
                    orderAmount = materData.loc_buy * materData.ConFactor;
                double orderAmtMoney = 0;
                orderAmtMoney = StrUtil.formatDouble(StrUtil.nullToBigDecimal(materData.loc_buy).multiply(StrUtil.nullToBigDecimal(materData.yhPrice)), "0.00");

                if (disModel.discounttype == 1) {
                    // A threshold with UnitType 1 is given in large units of the policy's own
                    // ConFactor. For example, Amount 2 and ConFactor 12 require 24 small units.
                    if (disModel.UnitType == 1) { //箱
                        if (orderAmount >= disModel.Amount * disModel.ConFactor) {
                            dispList.add(disModel);
                        }
                    } else { //单品
                        if (orderAmount >= disModel.Amount) {
                            dispList.add(disModel);
                        }
                    }
                } else if (disModel.discounttype == 2) {
                    if (orderAmtMoney >= disModel.Amount) {
                        dispList.add(disModel);
                    }
                }
            }
        }

        if (dispList.size() > 0) {

            for (int i = 0; i < dispList.size(); i++) {

                BaseDiscountPolicy curDisModel = dispList.get(i);
                BaseDiscountPolicy nextDisModel = null;

                if (i + 1 < dispList.size())
                    nextDisModel = dispList.get(i + 1);

                // The entries are walked pairwise from the highest Amount down, and every later
                // assignment overwrites an earlier one. A step applies only when jeAmount is at
                // least the current entry's Discount, so a discount larger than the line's money
                // is never taken at that step.
                curDisModel.Discount = getDiscount(curDisModel, materData, materData);

                if (nextDisModel != null)
                    nextDisModel.Discount = getDiscount(nextDisModel, materData, materData);

                // The last entry has no neighbour, so it is checked alone against jeAmount.
                if (nextDisModel == null) {

                    if (StrUtil.nullToDouble(jeAmount) >= curDisModel.Discount) {

                        materData.discount = curDisModel.Discount;
                        materData.Discountpolicy = curDisModel.discountid;

                    }
                    continue;
                }

                if (curDisModel.Discount >= nextDisModel.Discount) {
                    if (StrUtil.nullToDouble(jeAmount) >= curDisModel.Discount) {
                        materData.discount = curDisModel.Discount;
                        materData.Discountpolicy = curDisModel.discountid;
                    }

                } else { //下一级优惠更大
                    if (StrUtil.nullToDouble(jeAmount) >= curDisModel.Discount) {
                        materData.discount = nextDisModel.Discount;
                        materData.Discountpolicy = nextDisModel.discountid;
                    }
                }
            }


        }

    }

    /**
     * Loads the WsName for the customer from Bas_Cust2PiName and shows the first entry.
     */
    private void getWsNameByCustId(String custid) {
        String LoginUrl = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel[] tableModels = new TableModel[]{
                new TableModel("Bas_Cust2PiName").addParams("customerid", custid)};
        BaseReqModel baseReq = DMSGlobalService.createLoginBaseReqModel(tableModels);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReq);
        Log.i("ok", "body:" + body);
        DMSAsynTask dmsasyntask = DMSAsynTask.create(getActivity());
        dmsasyntask.addLoginComm().setParameter(LoginUrl)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult datas) {
                    }

                    @Override
                    public void processing(DataResult datas) {
                        if (datas.isResult()) {
                            DMSGlobalService.jsonToObj(datas, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) datas.getDatas();
                            if (datas.isResult2()) {
                                if (resModel.isResult()) {
                                    BaseModel baseModel = resModel.getData();
                                    List<WsModel> wsModelList = baseModel.getBas_Cust2PiName();
                                    // An empty list leaves tvSecondWs unchanged rather than
                                    // clearing it.
                                    if (wsModelList != null && wsModelList.size() > 0) {
                                        TextView tvSecondWs = (TextView) root.findViewById(R.id.tvSecondWs);
                                        tvSecondWs.setText(wsModelList.get(0).WsName);
                                    }
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }

                            } else {
                                DialogUtil.showToast(datas.getInfo());
                            }

                        } else {
                            DialogUtil.showToast(datas.getInfo());
                        }
                    }
                }).execute("");
    }


    private void freshGiftYpx(BasMaterielData mater, RecyclerViewGiftAdapter.GiftViewHolder holder) {

        // Holders are reused, so rows from an earlier binding are removed before any are added.
        holder.llPxAdd.removeAllViews();

        if (!IsmgmtBottleboxdeposit) {
            holder.llPxAdd.setVisibility(View.GONE);
            return;
        }

        List<BasMaterielData> ypList = new ArrayList<>();

        // Only a positive quantity produces ypx rows. Zero or negative quantities leave the area
        // hidden.
        if (mater.loc_buy > 0) {
            List<BasMaterielData> ypMaterList = queryMaterYpx(mater);
            if (ypMaterList != null && ypMaterList.size() > 0) {
                ypList.addAll(ypMaterList);
            }
        }


        if (ypList.size() > 0) {

            holder.llPxAdd.setVisibility(View.VISIBLE);

            for (int i = 0; i < ypList.size(); i++) {
                BasMaterielData ypxMater = ypList.get(i);

                View ypxView = View.inflate(manageActivity, R.layout.order_mater_ypx, null);
                TextView tvName = (TextView) ypxView.findViewById(R.id.tvName);
                tvName.setText(StrUtil.nullToStr(ypxMater.MaterName));

                TextView tvAmount = (TextView) ypxView.findViewById(R.id.tvAmount);
                if (IsShowPrice) {
                    tvAmount.setVisibility(View.VISIBLE);
                    // Shows the line money, yhPrice times loc_buy, with two decimals after the
                    // currency sign.
                    tvAmount.setText("\u00a5" + StrUtil.formatDoubleStr(ypxMater.yhPrice * ypxMater.loc_buy, "0.00"));
                } else
                    tvAmount.setVisibility(View.GONE);
                holder.llPxAdd.addView(ypxView);

            }
        } else
            holder.llPxAdd.setVisibility(View.GONE);
    }


    private void freshSaleYpx(BasMaterielData mater, RecyclerViewContentAdapter.ContentViewHolder holder) {

        // Holders are reused, so rows from an earlier binding are removed before any are added.
        holder.llPxAdd.removeAllViews();

        if (!IsmgmtBottleboxdeposit) {
            holder.llPxAdd.setVisibility(View.GONE);
            return;
        }

        List<BasMaterielData> ypList = new ArrayList<>();

        if (mater.loc_buy > 0) {
            List<BasMaterielData> ypMaterList = queryMaterYpx(mater);
            if (ypMaterList != null && ypMaterList.size() > 0) {
                ypList.addAll(ypMaterList);
            }


            // Also collects ypx lines of sale entries that hang under this material (PMaterID) and
            // are flagged isbottlebox 1.
            if (mSaleData != null) {
                for (BasMaterielData saleModel : mSaleData.values()) {
                    if (saleModel.PMaterID.equals(mater.MaterID) && saleModel.isbottlebox == 1) {
                        List<BasMaterielData> ypMaterListDetail = queryMaterYpx(saleModel);
                        ypList.addAll(ypMaterListDetail);
                    }
                }
            }
        }

        if (ypList.size() > 0) {

            holder.llPxAdd.setVisibility(View.VISIBLE);

            //按MaterID、pLineType、Promotionpolicy去重，同一组只保留最后一条

            HashMap<String, BasMaterielData> ypMap = new HashMap<>();

            for (int i = 0; i < ypList.size(); i++) {
                BasMaterielData ypModel = ypList.get(i);
                ypMap.put(StrUtil.nullToStr(ypModel.MaterID) + StrUtil.nullToStr(ypModel.pLineType) + StrUtil.nullToStr(ypModel.Promotionpolicy), ypModel);
            }


            for (BasMaterielData ypxMater : ypMap.values()) {

                View ypxView = View.inflate(manageActivity, R.layout.order_mater_ypx, null);
                TextView tvName = (TextView) ypxView.findViewById(R.id.tvName);
                tvName.setText(StrUtil.nullToStr(ypxMater.MaterName));


                TextView tvAmount = (TextView) ypxView.findViewById(R.id.tvAmount);

                if (IsShowPrice) {
                    tvAmount.setVisibility(View.VISIBLE);
                    String strAmount = "\u00a5" + StrUtil.formatDoubleStr(ypxMater.yhPrice * ypxMater.loc_buy, "0.00");
                    tvAmount.setText(strAmount);
                } else
                    tvAmount.setVisibility(View.GONE);

                holder.llPxAdd.addView(ypxView);
            }


        } else
            holder.llPxAdd.setVisibility(View.GONE);
    }

    /**
     * Builds ypx lines for one component, SubMaterID, of a combined material. Each line records
     * mModel.MaterID in comPMaterID and takes pLineType from SalesCategoryID.
     */
    private List<BasMaterielData> queryCombineYpx(BasMaterielData mModel, CombineMater cModel) {

        List<BasMaterielData> ypxList = new ArrayList<>();

        DBUtil dbUser = TrSetData.getDbUser();

        String sql = "select * from Bas_Materiel_packaging where MaterID=? and isvalid=1";

        Cursor cur = dbUser.getRawSql(sql, new String[]{String.valueOf(cModel.SubMaterID)});

        if (cur != null) {

            if (cur.getCount() > 0) {

                // Marks the component, not mModel, as having packaging rows.
                cModel.hasYpx = 1;

                cur.moveToFirst();
                do {
                    String packMaterID = cur.getString(cur.getColumnIndex("packMaterID"));
                    String MaterID = cur.getString(cur.getColumnIndex("MaterID"));
                    double baseconfactor = cur.getDouble(cur.getColumnIndex("baseconfactor"));
                    double smallconfactor = cur.getDouble(cur.getColumnIndex("smallconfactor"));

                    int salesunittype = cur.getInt(cur.getColumnIndex("salesunittype"));  //销售单位类型 1 小 2大
                    int pkgunittype = cur.getInt(cur.getColumnIndex("pkgunittype")); //包装单位类型 1 大 2小

                    String materSql = "select * from Bas_Materiel where MaterID=?";

                    Cursor mCur = dbUser.getRawSql(materSql, new String[]{String.valueOf(packMaterID)});

                    if (mCur != null) {

                        if (mCur.getCount() > 0) {
                            mCur.moveToFirst();
                            BasMaterielData basModel = BasMaterielData.getData(mCur);
                            //1、计算瓶箱数量 packNum
                            double packNum = 0;

                            if (salesunittype == 1) {//按小包装

                                if (cModel.unittype == 2) { //大单位
                                    // Same as queryMaterYpx, but the quantity is scaled by
                                    // combqty, the component count per combined item.
                                    packNum = cModel.combqty * mModel.loc_buy * baseconfactor / cModel.ConFactor / smallconfactor;
                                } else {
                                    packNum = cModel.combqty * mModel.loc_buy / smallconfactor * baseconfactor;
                                }
                            } else {
                                //按大单位
                                if (cModel.unittype == 2) {
                                    packNum = cModel.combqty * mModel.loc_buy / smallconfactor * baseconfactor;
                                } else {
                                    packNum = cModel.combqty * mModel.loc_buy * cModel.ConFactor / smallconfactor * baseconfactor;
                                }
                            }

                            Log.i("ok", "packNum:" + packNum);


                            if (packNum > 0) {
                                basModel.PMaterID = MaterID;//主物料

                                basModel.loc_buy = (int) Math.ceil(packNum);//数量向上取整
                                basModel.isSmall = pkgunittype == 1 ? 0 : 1;

                                freshBottPricePolicy(basModel, basModel.loc_buy);

                                basModel.LineType = 18;
                                basModel.pLineType = cModel.SalesCategoryID;
                                basModel.UnitType = pkgunittype + "";


                                basModel.comPMaterID = mModel.MaterID;

                                ypxList.add(basModel);
                            }

                        }


                        mCur.close();
                    }


                } while (cur.moveToNext());

            }

            cur.close();
        }

        return ypxList;
    }

    /**
     * Builds one ypx line per valid packaging row of mModel's material. Promotion fields are
     * copied from mModel so the line stays tied to the same promotion.
     */
    private List<BasMaterielData> queryMaterYpx(BasMaterielData mModel) {

        List<BasMaterielData> ypxList = new ArrayList<>();

        DBUtil dbUser = TrSetData.getDbUser();

        String sql = "select * from Bas_Materiel_packaging where MaterID=? and isvalid=1";

        Cursor cur = dbUser.getRawSql(sql, new String[]{String.valueOf(mModel.MaterID)});

        if (cur != null) {

            if (cur.getCount() > 0) {

                // Set as soon as a packaging row exists, even if no line is produced because
                // packNum is not positive.
                mModel.hasYpx = 1;

                cur.moveToFirst();
                // do/while is entered only after getCount() > 0 and moveToFirst(), so the first
                // row is never skipped.
                do {
                    String packMaterID = cur.getString(cur.getColumnIndex("packMaterID"));
                    String MaterID = cur.getString(cur.getColumnIndex("MaterID"));
                    double baseconfactor = cur.getDouble(cur.getColumnIndex("baseconfactor"));
                    double smallconfactor = cur.getDouble(cur.getColumnIndex("smallconfactor"));

                    int salesunittype = cur.getInt(cur.getColumnIndex("salesunittype"));  //销售单位类型 1 小 2大
                    int pkgunittype = cur.getInt(cur.getColumnIndex("pkgunittype")); //包装单位类型 1 大 2小

                    String materSql = "select * from Bas_Materiel where MaterID=?";

                    Cursor mCur = dbUser.getRawSql(materSql, new String[]{String.valueOf(packMaterID)});

                    if (mCur != null) {

                        if (mCur.getCount() > 0) {
                            mCur.moveToFirst();
                            BasMaterielData basModel = BasMaterielData.getData(mCur);
                            //1、计算瓶箱数量 packNum
                            double packNum = 0;

                            // packNum is the count of packaging units the sold quantity needs,
                            // with smallconfactor assumed non-zero. For example, in the large-unit
                            // branch, loc_buy 3, ConFactor 12, smallconfactor 24 and baseconfactor
                            // 1 give 1.5.
                            if (salesunittype == 1) {//按小包装

                                if (mModel.isSmall == 1) {
                                    packNum = mModel.loc_buy * baseconfactor / mModel.ConFactor / smallconfactor;
                                } else {
                                    packNum = mModel.loc_buy / smallconfactor * baseconfactor;
                                }
                            } else {
                                //按大单位
                                if (mModel.isSmall == 1) {
                                    packNum = mModel.loc_buy / smallconfactor * baseconfactor;
                                } else {

                                    packNum = mModel.loc_buy * mModel.ConFactor / smallconfactor * baseconfactor;
                                }
                            }

                            Log.i("ok", "packNum:" + packNum);


                            if (packNum > 0) {
                                basModel.PMaterID = MaterID;//主物料

                                // Rounded up, so a partly filled unit counts whole: 1.5 becomes 2.
                                basModel.loc_buy = (int) Math.ceil(packNum);//数量向上取整
                                // pkgunittype 1 marks the large unit, so it maps to isSmall 0. Any
                                // other value maps to isSmall 1.
                                basModel.isSmall = pkgunittype == 1 ? 0 : 1;

                                // Called after loc_buy and isSmall are set, so the call sees the
                                // rounded quantity and the packaging unit.
                                freshBottPricePolicy(basModel, basModel.loc_buy);

                                basModel.LineType = 18;
                                basModel.pLineType = mModel.LineType;
                                basModel.mPeriodpromotionid = mModel.periodpromotionid;

                                basModel.periodpromotionid = mModel.periodpromotionid;
                                basModel.perioddetailid = mModel.perioddetailid;

                                basModel.UnitType = pkgunittype + "";

                                basModel.Promotionpolicy = StrUtil.nullToStr(mModel.Promotionpolicy);

                                ypxList.add(basModel);
                            }

                        }


                        // Each inner cursor is closed inside the loop, so one cursor stays open
                        // per packaging row at most.
                        mCur.close();
                    }


                } while (cur.moveToNext());

            }

            cur.close();
        }

        return ypxList;
    }

    /**
     * Order-line variant. It writes the summed money of all produced lines to
     * dgOrderLine.ypxAmount, which is 0 when there are no packaging rows or no cursor.
     */
    private List<BasMaterielData> queryMaterYpx(DgOrderLine dgOrderLine) {

        List<BasMaterielData> ypxList = new ArrayList<>();

        DBUtil dbUser = TrSetData.getDbUser();

        String sql = "select * from Bas_Materiel_packaging where MaterID=? and isvalid=1";

        Cursor cur = dbUser.getRawSql(sql, new String[]{String.valueOf(dgOrderLine.MaterID)});

        double orderATm = 0;
        if (cur != null) {

            if (cur.getCount() > 0) {
                cur.moveToFirst();
                do {

                    String packMaterID = cur.getString(cur.getColumnIndex("packMaterID"));
                    String MaterID = cur.getString(cur.getColumnIndex("MaterID"));
                    double baseconfactor = cur.getDouble(cur.getColumnIndex("baseconfactor"));
                    double smallconfactor = cur.getDouble(cur.getColumnIndex("smallconfactor"));

                    int salesunittype = cur.getInt(cur.getColumnIndex("salesunittype"));  //销售单位类型 1 小 2大
                    int pkgunittype = cur.getInt(cur.getColumnIndex("pkgunittype")); //包装单位类型 1 大 2小

                    String materSql = "select * from Bas_Materiel where MaterID=?";

                    Cursor mCur = dbUser.getRawSql(materSql, new String[]{String.valueOf(packMaterID)});

                    if (mCur != null) {

                        if (mCur.getCount() > 0) {
                            mCur.moveToFirst();

                            BasMaterielData basModel = BasMaterielData.getData(mCur);

                            //1、计算瓶箱数量 packNum
                            double packNum = 0;

                            if (salesunittype == 1) {//按小包装

                                // Here unit choice comes from dgOrderLine.UnitType. UnitType 2
                                // takes the divide-by-ConFactor path, and UnitType 1 takes the
                                // plain path in the large-unit branch.
                                if (dgOrderLine.UnitType == 2) {
                                    packNum = dgOrderLine.loc_buy * baseconfactor / dgOrderLine.ConFactor / smallconfactor;
                                } else {
                                    packNum = dgOrderLine.loc_buy / smallconfactor * baseconfactor;
                                }
                            } else {
                                //按大单位
                                if (dgOrderLine.UnitType == 1) {
                                    packNum = dgOrderLine.loc_buy / smallconfactor * baseconfactor;
                                } else {

                                    packNum = dgOrderLine.loc_buy * dgOrderLine.ConFactor / smallconfactor * baseconfactor;
                                }
                            }

                            Log.i("ok", "packNum:" + packNum);


                            if (packNum > 0) {
                                // Each produced line gets its own GUID and points back to the
                                // parent order line through POrderLineGUID.
                                basModel.OrderLineGUID = UUID.randomUUID().toString();
                                basModel.POrderLineGUID = dgOrderLine.OrderLineGUID;

                                basModel.PMaterID = MaterID;//主物料

                                basModel.loc_buy = (int) Math.ceil(packNum);//数量向上取整
                                basModel.isSmall = pkgunittype == 1 ? 0 : 1;

                                freshBottPricePolicy(basModel, basModel.loc_buy);

                                basModel.LineType = 18;
                                basModel.pLineType = dgOrderLine.SalesCategoryID;
                                basModel.UnitType = pkgunittype + "";

                                basModel.WareHouseID = dgOrderLine.WareHouseID;

                                // Computed after freshBottPricePolicy, so it uses the yhPrice
                                // present after that call. For example, yhPrice 1.50 and loc_buy 2
                                // give 3.00.
                                basModel.totalamountDis = basModel.yhPrice * basModel.loc_buy;

                                orderATm += basModel.yhPrice * basModel.loc_buy;

                                ypxList.add(basModel);

                            }

                        }


                        mCur.close();
                    }

                } while (cur.moveToNext());
            }

            cur.close();
        }


        dgOrderLine.ypxAmount = orderATm;


        return ypxList;
    }
    /**
     * Packaging lines keyed by a composite string. This is written only by freshBottleBox.
     */
    private HashMap<String, BasMaterielData> mYpxData = new HashMap<String, BasMaterielData>();
    private int IsSubmit;

    //region 【生成瓶箱品】
    private void freshBottleBox()
    {
        IsSubmit = 0;
        // When the flag is off, this returns before mYpxData.clear(), so the previous packaging
        // lines stay in place. IsSubmit is reset either way.
        if (!IsmgmtBottleboxdeposit)
        {
            return;
        }
        DBUtil db = TrSetData.getDbUser();
        mYpxData.clear();
        //商品
        if (mBuyData != null && mBuyData.size() > 0)
        {
            //组合品
            for (BasMaterielData data : mBuyData.values())
            {
                // Rows with SalesCategoryID 71 are expanded through their combineList here and
                // skipped by the single-item loop below, so each cart row is counted only once.
                if (data.SalesCategoryID == 71 && data.combineList != null && data.combineList.size() > 0)
                {
                    // ypxAmount is reset before it is summed over all components of this row.
                    // Every component adds to the same parent row.
                    data.ypxAmount = 0;
                    for (int i = 0; i < data.combineList.size(); i++)
                    {
                        CombineMater com = data.combineList.get(i);
                        {
                            String ypxSql = "select * from Bas_Materiel_packaging where MaterID='" + escapeSql(com.SubMaterID) + "' and isvalid=1";
                            Cursor ypxi = db.getRawSql(ypxSql, null);
                            if (ypxi != null)
                            {
                                if (ypxi.getCount() > 0)
                                {
                                    // hasYpx is set as soon as packaging rows exist, even if none
                                    // of them produces a line because packNum is not positive or
                                    // the packaging material is absent.
                                    com.hasYpx = 1;
                                    ypxi.moveToFirst();
                                    // moveToFirst, then breaking when moveToNext fails, visits
                                    // every packaging row exactly once. The count above is greater
                                    // than 0, so the first read is valid.
                                    while (true)
                                    {
                                        String packMaterID = ypxi.getString(ypxi.getColumnIndex("packMaterID"));//瓶箱品编号

                                        String MaterID = ypxi.getString(ypxi.getColumnIndex("MaterID"));
                                        double baseconfactor = ypxi.getDouble(ypxi.getColumnIndex("baseconfactor"));//瓶箱品箱瓶转换因子
                                        double smallconfactor = ypxi.getDouble(ypxi.getColumnIndex("smallconfactor"));//基本单位与小单位换算因子
                                        int salesunittype = ypxi.getInt(ypxi.getColumnIndex("salesunittype"));
                                        int pkgunittype = ypxi.getInt(ypxi.getColumnIndex("pkgunittype"));
                                        String baseSql = "select * from Bas_Materiel where MaterID='" + escapeSql(packMaterID) + "'";
                                        Cursor ypx = db.getRawSql(baseSql, null);
                                        if (ypx != null)
                                        {
                                            if (ypx.getCount() > 0)
                                            {
                                                ypx.moveToFirst();
                                                BasMaterielData obj = BasMaterielData.getData(ypx);
                                                double packNum = 0;
                                                if (salesunittype == 1)
                                                {
                                                    if (com.unittype == 2)//箱
                                                    {
                                                        packNum = com.combqty * data.loc_buy / com.ConFactor / smallconfactor * baseconfactor;
                                                    }
                                                    else
                                                    {//瓶
                                                        packNum = com.combqty * data.loc_buy / smallconfactor * baseconfactor;
                                                    }
                                                }
                                                else
                                                {
                                                    if (com.unittype == 2)
                                                    {
                                                        packNum = com.combqty * data.loc_buy / smallconfactor * baseconfactor;
                                                    }
                                                    else
                                                    {
                                                        packNum = com.combqty * data.loc_buy * com.ConFactor / smallconfactor * baseconfactor;
                                                    }
                                                }
                                                Log.i("ok", "packNum:" + packNum);
                                                if (packNum > 0)
                                                {
                                                    obj.PMaterID = MaterID;
                                                    // A partial pack count is rounded up to a whole
                                                    // pack. For example, 0.5 becomes 1 and 2.01 becomes
                                                    // 3.
                                                    obj.loc_buy = (int) Math.ceil(packNum);
                                                    obj.isSmall = pkgunittype == 1 ? 0 : 1;
                                                    freshBottPricePolicy(obj, obj.loc_buy);
                                                    obj.LineType = 18;
                                                    obj.pLineType = com.SalesCategoryID;
                                                    obj.UnitType = pkgunittype + "";
                                                    obj.comPMaterID = data.MaterID;
                                                    // Packaging lines inherit the parent's warehouse.
                                                    obj.WareHouseID = data.WareHouseID;
                                                    // The parent's ypxAmount accumulates the price times
                                                    // the rounded pack count of each packaging line.
                                                    data.ypxAmount += obj.yhPrice * obj.loc_buy;

                                                    // The key combines the packaging material, the
                                                    // component material, the parent MaterID and the
                                                    // component category. A later row with an equal key
                                                    // replaces the earlier line.
                                                    mYpxData.put(packMaterID+MaterID+data.MaterID+com.SalesCategoryID, obj);
                                                }
                                            }
                                            ypx.close();
                                        }
                                        if (!ypxi.moveToNext())
                                        {
                                            break;
                                        }
                                    }
                                }
                                ypxi.close();
                            }
                        }
                    }
                }
            }
        }
        //普通单品
        for (BasMaterielData data : mBuyData.values())
        {
            // Rows with a quantity of zero or less get no packaging. Their ypxAmount is not reset
            // here, so it keeps its last value.
            if (data.loc_buy <= 0 || data.SalesCategoryID == 71)
            {
                continue;
            }
            data.ypxAmount = 0;
            String ypxSql = "select * from Bas_Materiel_packaging where MaterID='" + escapeSql(data.MaterID) + "' and isvalid=1";
            Cursor ypxi = db.getRawSql(ypxSql, null);
            if (ypxi != null)
            {
                if (ypxi.getCount() > 0)
                {
                    data.hasYpx = 1;
                    ypxi.moveToFirst();
                    while (true)
                    {
                        String packMaterID = ypxi.getString(ypxi.getColumnIndex("packMaterID"));//瓶箱品编号
                        String MaterID = ypxi.getString(ypxi.getColumnIndex("MaterID"));
                        double baseconfactor = ypxi.getDouble(ypxi.getColumnIndex("baseconfactor"));//瓶箱品箱瓶转换因子
                        double smallconfactor = ypxi.getDouble(ypxi.getColumnIndex("smallconfactor"));//基本单位与小单位换算因子
                        int salesunittype = ypxi.getInt(ypxi.getColumnIndex("salesunittype"));
                        int pkgunittype = ypxi.getInt(ypxi.getColumnIndex("pkgunittype"));
                        String baseSql = "select * from Bas_Materiel where MaterID='" + escapeSql(packMaterID) + "'";
                        Cursor ypx = db.getRawSql(baseSql, null);
                        if (ypx != null)
                        {
                            if (ypx.getCount() > 0)
                            {
                                ypx.moveToFirst();
                                BasMaterielData obj = BasMaterielData.getData(ypx);
                                double packNum = 0;
                                if (salesunittype == 1)
                                {
                                    if (data.isSmall == 1)
                                    {//瓶
                                        // Example: loc_buy 24, ConFactor 12, baseconfactor 1,
                                        // smallconfactor 1 gives 24/12 = 2 packs.
                                        packNum = data.loc_buy * baseconfactor / data.ConFactor / smallconfactor;
                                    }
                                    else
                                    {//箱
                                        packNum = data.loc_buy / smallconfactor * baseconfactor;
                                    }
                                }
                                else
                                {
                                    if (data.isSmall == 1)
                                    {
                                        packNum = data.loc_buy / smallconfactor * baseconfactor;
                                    }
                                    else
                                    {
                                        packNum = data.loc_buy * data.ConFactor / smallconfactor * baseconfactor;
                                    }
                                }
                                Log.i("ok", "packNum:" + packNum);

                                if (packNum > 0)
                                {
                                    obj.PMaterID = MaterID;
                                    obj.loc_buy = (int) Math.ceil(packNum);
                                    obj.isSmall = pkgunittype == 1 ? 0 : 1;
                                    freshBottPricePolicy(obj, obj.loc_buy);
                                    obj.LineType = 18;
                                    obj.pLineType = data.LineType;
                                    obj.mPeriodpromotionid = data.periodpromotionid;
                                    obj.periodpromotionid = data.periodpromotionid;
                                    obj.perioddetailid = data.perioddetailid;
                                    obj.UnitType = pkgunittype + "";
                                    obj.WareHouseID = data.WareHouseID;
                                    data.ypxAmount += obj.yhPrice * obj.loc_buy;

                                    mYpxData.put(packMaterID+MaterID+data.LineType+StrUtil.nullToStr(data.periodpromotionid), obj);
                                }
                            }
                            ypx.close();
                        }
                        if (!ypxi.moveToNext())
                        {
                            break;
                        }
                    }
                }
                ypxi.close();
            }
        }
        for (BasMaterielData data : addDatas.values())
        {
            data.ypxAmount = 0;
            if (data.loc_buy <= 0)
            {
                continue;
            }
            {
                String ypxSql = "select * from Bas_Materiel_packaging where MaterID='" + escapeSql(data.MaterID) + "' and isvalid=1";
                Cursor ypxi = db.getRawSql(ypxSql, null);
                if (ypxi != null)
                {
                    if (ypxi.getCount() > 0)
                    {
                        data.hasYpx = 1;
                        ypxi.moveToFirst();
                        while (true)
                        {
                            String packMaterID = ypxi.getString(ypxi.getColumnIndex("packMaterID"));//瓶箱品编号
                            String MaterID = ypxi.getString(ypxi.getColumnIndex("MaterID"));
                            double baseconfactor = ypxi.getDouble(ypxi.getColumnIndex("baseconfactor"));//瓶箱品箱瓶转换因子
                            double smallconfactor = ypxi.getDouble(ypxi.getColumnIndex("smallconfactor"));//基本单位与小单位换算因子
                            int salesunittype = ypxi.getInt(ypxi.getColumnIndex("salesunittype"));
                            int pkgunittype = ypxi.getInt(ypxi.getColumnIndex("pkgunittype"));
                            String baseSql = "select * from Bas_Materiel where MaterID='" + escapeSql(packMaterID) + "'";
                            Cursor ypx = db.getRawSql(baseSql, null);
                            if (ypx != null)
                            {
                                if (ypx.getCount() > 0)
                                {
                                    ypx.moveToFirst();
                                    BasMaterielData obj = BasMaterielData.getData(ypx);
                                    double packNum = 0;
                                    if (salesunittype == 1)
                                    {
                                        if (data.isSmall == 1)
                                        {//瓶
                                            packNum = data.loc_buy * baseconfactor / data.ConFactor / smallconfactor;
                                        }
                                        else
                                        {//箱
                                            packNum = data.loc_buy / smallconfactor * baseconfactor;
                                        }
                                    }
                                    else
                                    {
                                        if (data.isSmall == 1)
                                        {
                                            packNum = data.loc_buy / smallconfactor * baseconfactor;
                                        }
                                        else
                                        {
                                            packNum = data.loc_buy * data.ConFactor / smallconfactor * baseconfactor;
                                        }
                                    }
                                    Log.i("ok", "packNum:" + packNum);
                                    if (packNum > 0)
                                    {
                                        obj.PMaterID = MaterID;
                                        obj.loc_buy = (int) Math.ceil(packNum);
                                        obj.isSmall = pkgunittype == 1 ? 0 : 1;
                                        freshBottPricePolicy(obj, obj.loc_buy);
                                        obj.LineType = 18;
                                        obj.pLineType = data.LineType;
                                        obj.mPeriodpromotionid = data.periodpromotionid;
                                        obj.periodpromotionid = data.periodpromotionid;
                                        obj.perioddetailid = data.perioddetailid;
                                        obj.UnitType = pkgunittype + "";
                                        obj.WareHouseID = data.WareHouseID;
                                        data.ypxAmount += obj.yhPrice * obj.loc_buy;
                                        mYpxData.put(packMaterID+MaterID+data.LineType+StrUtil.nullToStr(data.periodpromotionid), obj);
                                    }
                                }
                                ypx.close();
                            }
                            if (!ypxi.moveToNext())
                            {
                                break;
                            }
                        }
                    }
                    ypxi.close();
                }
            }
        }
        //特价品
        String billtype;
        // txtTop 1 or 4 picks billtype 51, and any other value picks 53. freshBottPricePolicy
        // makes the matching choice between price types 1,0 and 2,0.
        if (txtTop == 1 || txtTop == 4)
        {
            billtype = "51";
        }
        else
        {
            billtype = "53";
        }
        for (BasMaterielData data : mSaleData.values())
        {
            data.ypxAmount = 0;
            // A special-price item gets packaging lines only if a bottle-box promotion of this
            // bill type is assigned to this customer for this exact material and promotion.
            String _sql = "select * from Bas_Sales_Promotion a inner join Bas_Customer_Mater_Promotion b on a.promotionid=b.promotionid where b.CustomerID='" + escapeSql(StrUtil.nullToStr(customerData.CustomerID)) + "' and a.isbottlebox=1 and a.billtype_code='" + billtype + "' and a.MaterID='" + escapeSql(data.MaterID) + "' and a.promotionid='" + escapeSql(data.Promotionpolicy) + "'";//是否有瓶箱品
            Cursor _c = db.getRawSql(_sql, null);
            if (_c != null)
            {
                if (_c.getCount() > 0)
                {

                    String ypxSql = "select * from Bas_Materiel_packaging where MaterID='" + escapeSql(data.MaterID) + "' and isvalid=1";
                    Cursor ypxi = db.getRawSql(ypxSql, null);
                    if (ypxi != null)
                    {
                        if (ypxi.getCount() > 0)
                        {
                            data.hasYpx = 1;
                            ypxi.moveToFirst();
                            while (true)
                            {
                                String packMaterID = ypxi.getString(ypxi.getColumnIndex("packMaterID"));//瓶箱品编号
                                String MaterID = ypxi.getString(ypxi.getColumnIndex("MaterID"));
                                double baseconfactor = ypxi.getDouble(ypxi.getColumnIndex("baseconfactor"));//瓶箱品箱瓶转换因子
                                double smallconfactor = ypxi.getDouble(ypxi.getColumnIndex("smallconfactor"));//基本单位与小单位换算因子
                                int salesunittype = ypxi.getInt(ypxi.getColumnIndex("salesunittype"));
                                int pkgunittype = ypxi.getInt(ypxi.getColumnIndex("pkgunittype"));
                                String baseSql = "select * from Bas_Materiel where MaterID='" + escapeSql(packMaterID) + "'";//查找
                                Cursor ypx = db.getRawSql(baseSql, null);
                                if (ypx != null)
                                {
                                    if (ypx.getCount() > 0)
                                    {
                                        ypx.moveToFirst();
                                        BasMaterielData obj = BasMaterielData.getData(ypx);
                                        double packNum = 0;
                                        if (salesunittype == 1)
                                        {
                                            if (data.isSmall == 1)
                                            {//瓶
                                                packNum = data.loc_buy * baseconfactor / data.ConFactor / smallconfactor;
                                            }
                                            else
                                            {//箱
                                                packNum = data.loc_buy / smallconfactor * baseconfactor;
                                            }
                                        }
                                        else
                                        {
                                            if (data.isSmall == 1)
                                            {
                                                packNum = data.loc_buy / smallconfactor * baseconfactor;
                                            }
                                            else
                                            {
                                                packNum = data.loc_buy * data.ConFactor / smallconfactor * baseconfactor;
                                            }
                                        }

                                        if (packNum > 0)
                                        {
                                            obj.PMaterID = MaterID;
                                            obj.loc_buy = (int) Math.ceil(packNum);
                                            obj.isSmall = pkgunittype == 1 ? 0 : 1;
                                            freshBottPricePolicy(obj, obj.loc_buy);  //根据销售策略 确定 单价
                                            obj.LineType = 18;
                                            // isSale and Promotionpolicy tie this packaging line
                                            // to the special-price row it came from.
                                            obj.isSale = 1;
                                            obj.pLineType = data.LineType;
                                            obj.Promotionpolicy = StrUtil.nullToStr(data.Promotionpolicy);
                                            obj.PPMaterID = data.PMaterID;
                                            obj.UnitType = pkgunittype + "";
                                            obj.WareHouseID = data.WareHouseID;
                                            data.ypxAmount += obj.yhPrice * obj.loc_buy;
                                            // The key is prefixed with PMaterID and suffixed with
                                            // the promotion, so a special's packaging does not
                                            // replace a regular item's packaging for the same
                                            // material.
                                            mYpxData.put(StrUtil.nullToStr(data.PMaterID)+packMaterID+MaterID+data.LineType+obj.Promotionpolicy, obj);
                                        }
                                    }
                                    ypx.close();
                                }
                                if (!ypxi.moveToNext())
                                {
                                    break;
                                }
                            }
                        }
                        ypxi.close();
                    }
                }
                _c.close();
            }
        }
    }
    //endregion

    //region 【瓶箱品的定价策略】
    private void freshBottPricePolicy(BasMaterielData obj, int qty)
    {
        DBUtil db = TrSetData.getDbUser();
        Cursor c = null;
        Cursor c2 = null;
        Cursor c3 = null;
        Cursor c4 = null;
        List<BasePricePolicy> mlist = null;

        //  小单位的  价格 策略  与大 单位的 相同
        String sqlString = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode='"+ escapeSql(customerData.CustomerID)+"' and MaterID='"+escapeSql(obj.MaterID)+"' and pricetype in(";
        sqlString+=((txtTop == 1 || txtTop == 4)?"1,0":"2,0") + ") order by MaxAmount asc,pricetype asc";
        sqlString +=",cast(CreateTimeStamp AS INT) asc";
        c = db.getRawSql(sqlString, null);

        sqlString = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid='"+ escapeSql(customerData.CustomerID)+"' and a.MaterID='"+escapeSql(obj.MaterID)+"' and a.pricetype in(";
        sqlString+=((txtTop == 1 || txtTop == 4)?"1,0":"2,0") + ") order by a.MaxAmount asc,a.pricetype asc";
        sqlString +=",cast(a.CreateTimeStamp AS INT) asc";
        c2 = db.getRawSql(sqlString, null);

        sqlString = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode='"+ escapeSql(customerData.CustTypeID)+"' and MaterID='"+escapeSql(obj.MaterID)+"' and pricetype in(";
        sqlString+=((txtTop == 1 || txtTop == 4)?"1,0":"2,0") + ") order by MaxAmount asc,pricetype asc";
        sqlString +=",cast(CreateTimeStamp AS INT) asc";
        c3 = db.getRawSql(sqlString, null);

        sqlString ="select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID='"+escapeSql(obj.MaterID)+"' and pricetype in(";
        sqlString+=((txtTop == 1 || txtTop == 4)?"1,0":"2,0") + ") order by MaxAmount asc,pricetype asc";
        sqlString +=",cast(CreateTimeStamp AS INT) asc";
        c4 = db.getRawSql(sqlString, null);

        // Policy sources are tried in order: this customer (type 3), its customer groups (2), its
        // customer type (1), then all customers (0). The first non-empty one is used alone, and
        // the others are never merged in.
        if (c != null && c.getCount() > 0)
        {
            mlist = BasePricePolicy.getListData(c);
            c.close();
        }
        else if (c2 != null && c2.getCount() > 0)
        {
            mlist = BasePricePolicy.getListData(c2);
            c2.close();
        }
        else if (c3 != null && c3.getCount() > 0)
        {
            mlist = BasePricePolicy.getListData(c3);
            c3.close();
        }
        else if (c4 != null && c4.getCount() > 0)
        {
            mlist = BasePricePolicy.getListData(c4);
            c4.close();
        }
        // Only the chosen cursor was closed above, so any remaining open ones are closed here. All
        // four queries always run, even when the first one already has rows.
        if (c4 != null && !c4.isClosed())
        {
            c4.close();
        }
        if (c3 != null && !c3.isClosed())
        {
            c3.close();
        }
        if (c2 != null && !c2.isClosed())
        {
            c2.close();
        }
        if (c != null && !c.isClosed())
        {
            c.close();
        }

        if (mlist != null && mlist.size() > 0)
        {
            // The quantity is converted to small units so it can be compared with the tier
            // thresholds. In cases it is qty times ConFactor.
            double num2 = qty;
            if(obj.isSmall!=1)
            {
                num2 = qty*obj.ConFactor;
            }
            for (int i = 0, size = mlist.size(); i < size; i++)//梯度
            {
                BasePricePolicy bpp = mlist.get(i);
                //判断 当前的价  格采用  那种梯度的 价格
                BasePricePolicy bpp2;
                if ((i + 1) < size)
                {
                    bpp2 = mlist.get(i + 1);
                }
                else
                {
                    bpp2 = null;
                }
                // A tier applies when the small-unit quantity is at least its MaxAmount times
                // ConFactor and below the next tier's threshold. This needs mlist sorted by
                // MaxAmount ascending, which every query's ORDER BY provides. Example: ConFactor
                // 12, tiers at 0 and 10, qty 5 cases gives num2 60, thresholds 0 and 120, so the
                // first tier applies.
                if (num2 >= (bpp.MaxAmount*obj.ConFactor) && (bpp2 == null || num2 < (bpp2.MaxAmount*obj.ConFactor)))
                {
                    // yhPrice is per small unit when isSmall is 1. For example, MaxsendPrice 24
                    // with ConFactor 12 gives 2.
                    obj.yhPrice = obj.isSmall == 1 ? bpp.MaxsendPrice/obj.ConFactor : bpp.MaxsendPrice;//实际价格采用的为  小单位的 价格
                    obj.mBasPrice = bpp.MaxsendPrice;
                    BigDecimal  cf = new BigDecimal(obj.ConFactor);
                    // The result is rounded half-up to 6 decimals, so 10/3 becomes 3.333333.
                    // ConFactor must be non-zero, because BigDecimal.divide throws
                    // ArithmeticException on a zero divisor.
                    obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bpp.MaxsendPrice).divide(cf,6,BigDecimal.ROUND_HALF_UP));
                    obj.Pricepolicy = bpp.policyid;
                    break;
                }
                // The list price is written on every tier that does not match and is overwritten
                // if a later tier matches. If num2 is below the first threshold, the list price
                // stays and mBasPrice, mSmalPrice and Pricepolicy are left untouched.
                obj.yhPrice = obj.isSmall == 1 ? obj.SmallPrice: obj.SalePrice;
            }
        }
        else
        {
            obj.yhPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
        }
    }
    //endregion


    private static String escapeSql(Object value)
    {
        // Single quotes are doubled so the value stays inside a SQL string literal, for example
        // a'b becomes a''b. A null value becomes the text "null".
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Rounds half away from zero, so 2.5 becomes 3 and -2.5 becomes -3. A value outside the int
     * range makes parseInt throw NumberFormatException.
     */
    public static int getInt(double value)
    {
        BigDecimal bd = new BigDecimal(value);
        BigDecimal bigValue = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
        return Integer.parseInt(bigValue.toString());
    }
    private HashMap<String, DgOrderLine> mDgMap;
    private double discountcost;

    /**
     * 计算费用分摊金额
     * 汇总所有明细行上传，返回后刷新分摊金额
     */
    private void calcuDiscMoney1() {
        HashMap<String, BasMaterielData> allDatas = new HashMap<>();
        String orderGuid;
        // A non-empty orderKey argument becomes the OrderGUID sent in the header and in every
        // detail line.
        if (getArguments().getString("orderKey") != null && getArguments().getString("orderKey").length() != 0) {
            orderGuid = getArguments().getString("orderKey");
        } else if (TextUtils.isEmpty("")) {
            orderGuid = UUID.randomUUID().toString();
        } else {
            orderGuid = "";
        }

        //计划订单的数据
        if (mDgMap != null && mDgMap.size() > 0) {
            for (DgOrderLine line : mDgMap.values()) {
                // Plan lines with zero quantity are skipped together with their ypx children.
                if (line.loc_buy > 0) {
                    BasMaterielData data = new BasMaterielData();
                    data.OrderLineGUID = line.OrderLineGUID;
                    data.MaterID = line.MaterID;
                    data.loc_buy = line.loc_buy;
                    data.yhPrice = line.UnitPrice;
                    data.LineType = line.SalesCategoryID;
                    data.UnitType = StrUtil.nullToStr(line.UnitType);
                    data.OrderLineID = StrUtil.nullToStr(line.OrderLineID);
                    data.IsPLANOrder = 1;
                    data.planOrderID = StrUtil.nullToStr(line.OrderID);
                    if (line.UnitType == 1) {
                        data.SalePrice = line.UnitPrice;
                        data.isSmall = 0;
                    } else {
                        // In the large unit the price is scaled by the conversion factor, e.g. 2.5
                        // × 12 = 30 per large unit.
                        data.SalePrice = line.UnitPrice * line.ConFactor;
                        data.isSmall = 1;
                    }
                    data.allDgDiscount = line.allDgDiscount;
                    data.ConFactor = StrUtil.nullToDouble(line.ConFactor);
                    data.WareHouseID = StrUtil.nullToStr(line.WareHouseID);
                    // Plan lines are keyed by their own OrderLineGUID, and their ypx children are
                    // added unchanged under the child GUID.
                    allDatas.put(data.OrderLineGUID, data);
                    if (line.ypxList != null && line.ypxList.size() > 0) {
                        for (int i = 0; i < line.ypxList.size(); i++) {
                            BasMaterielData ypx = line.ypxList.get(i);
                            allDatas.put(ypx.OrderLineGUID, ypx);
                        }
                    }
                }
            }
        }

        // Requires mBuyData to be non-null; unlike the other maps it is iterated without a check.
        for (BasMaterielData data : mBuyData.values()) {
            if (data.loc_buy > 0) {
                // Buy lines get fresh OrderLineGUIDs on every call, and the sale and ypx loops
                // below read them as parent links, so this loop must run before those loops.
                data.OrderLineGUID = UUID.randomUUID().toString();
                // Buy, add, recycle and cap lines share this key format, so an entry with the same
                // material, line type and period ids is overwritten by whichever map is processed
                // later.
                allDatas.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)
                        + StrUtil.nullToStr(data.perioddetailid), data);
            }
        }

        if (addDatas != null && addDatas.size() > 0) {
            for (BasMaterielData data : addDatas.values()) {
                if (data.loc_buy > 0) {
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    allDatas.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)
                            + StrUtil.nullToStr(data.perioddetailid), data);
                }
            }
        }

        if (mSaleData != null && mSaleData.size() > 0) {
            for (BasMaterielData data : mSaleData.values()) {
                if (data.loc_buy > 0) {
                    data.yhPrice = data.SalePrice;
                    // Only a sale line whose parent buy line is found gets a new GUID and parent
                    // link; the first buy with MaterID equal to PMaterID wins.
                    for (BasMaterielData buy : mBuyData.values()) {
                        if (buy.MaterID.equals(data.PMaterID)) {
                            data.OrderLineGUID = UUID.randomUUID().toString();
                            data.POrderLineGUID = buy.OrderLineGUID;
                            break;
                        }
                    }
                    allDatas.put(data.uuid, data);
                }
            }
        }

        if (mYpxData != null && mYpxData.size() > 0) {
            for (BasMaterielData data : mYpxData.values()) {
                // Ypx lines are always sent as LineType 18 and are not filtered by quantity here;
                // zero-quantity ones are dropped when details are built.
                data.LineType = 18;
                data.OrderLineGUID = UUID.randomUUID().toString();
                //查找所属的进货行
                for (BasMaterielData buy : mBuyData.values()) {
                    if (!TextUtils.isEmpty(data.PPMaterID) || TextUtils.isEmpty(data.PMaterID)) {
                        continue;
                    }
                    // Under a combination buy, the ypx parent is the sub-item matching PMaterID
                    // and pLineType. The break only leaves the sub-item loop, so scanning goes on
                    // and a later matching combination overwrites the link.
                    if (buy.LineType == 17 && data.comPMaterID != null) {
                        if (buy.combineList != null && buy.combineList.size() > 0) {
                            for (int i = 0; i < buy.combineList.size(); i++) {
                                CombineMater mater = buy.combineList.get(i);
                                if (mater.SubMaterID.equals(data.PMaterID) && mater.SalesCategoryID == data.pLineType) {
                                    data.POrderLineGUID = mater.OrderLineGUID;
                                    break;
                                }
                            }
                        }
                        continue;
                    }
                    if (data.comPMaterID == null && buy.MaterID.equals(data.PMaterID) && data.pLineType == 11) {
                        data.POrderLineGUID = buy.OrderLineGUID;
                        break;
                    }
                }
                // Requires mSaleData to be non-null whenever mYpxData has entries. Only ypx lines
                // with both PPMaterID and PMaterID link to a sale line here, matched by material
                // and by promotion policy unless the sale line has none.
                for (BasMaterielData sale : mSaleData.values()) {
                    if (TextUtils.isEmpty(data.PPMaterID) || TextUtils.isEmpty(data.PMaterID)) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(sale.Promotionpolicy) && !sale.Promotionpolicy.equals(data.Promotionpolicy)) {
                        continue;
                    }
                    if (!sale.MaterID.equals(data.PMaterID)) {
                        continue;
                    }
                    data.POrderLineGUID = sale.OrderLineGUID;
                    break;
                }
                // A ypx line of a pLineType 12 line without PPMaterID links to the added line.
                // Being last, this match overwrites any link found above.
                for (BasMaterielData add : addDatas.values()) {
                    if (TextUtils.isEmpty(data.PPMaterID) && !TextUtils.isEmpty(data.PMaterID)
                            && add.MaterID.equals(data.PMaterID) && data.pLineType == 12) {
                        data.POrderLineGUID = add.OrderLineGUID;
                        break;
                    }
                }
                // The key carries parent, combination, period and policy ids, so ypx lines for the
                // same material under different parents stay separate entries.
                allDatas.put(StrUtil.nullToStr(data.PPMaterID) + data.MaterID + data.PMaterID + data.pLineType
                        + StrUtil.nullToStr(data.comPMaterID) + StrUtil.nullToStr(data.periodpromotionid)
                        + StrUtil.nullToStr(data.mPeriodpromotionid) + StrUtil.nullToStr(data.Promotionpolicy), data);
            }
        }

        if (recycleData != null && recycleData.size() > 0) {
            for (BasMaterielData data : recycleData.values()) {
                if (data.loc_buy > 0) {
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    allDatas.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)
                            + StrUtil.nullToStr(data.perioddetailid), data);
                }
            }
        }

        if (capData != null && capData.size() > 0) {
            for (BasMaterielData data : capData.values()) {
                if (data.loc_buy > 0) {
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    allDatas.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)
                            + StrUtil.nullToStr(data.perioddetailid), data);
                }
            }
        }

        //单位类型：小单位为2，大单位为1，组合商品为1
        for (BasMaterielData data : allDatas.values()) {
            // Only these line types take the unit from isSmall; other types keep the UnitType
            // already set, such as the one copied from plan lines.
            if (data.LineType == 12 || data.LineType == 11 || data.LineType == 58 || data.LineType == 158) {
                data.UnitType = StrUtil.nullToStr(data.isSmall == 1 ? 2 : 1);
            } else if (data.LineType == 17) {
                data.UnitType = StrUtil.nullToStr(1);
            }
        }

        BaseUploadReqModel model = new BaseUploadReqModel<>();
        List<HashMap<String, Object>> params = new ArrayList<>();
        HashMap<String, Object> header = new HashMap<>();
        header.put("OrderGUID", orderGuid);
        // Requires customerData to be set before calling.
        header.put("Customerid", customerData.CustomerID);
        List<HashMap<String, Object>> details = new ArrayList<>();
        for (BasMaterielData data : allDatas.values()) {
            if (data.loc_buy > 0) {
                HashMap<String, Object> detail = new HashMap<>();
                detail.put("OrderGUID", orderGuid);
                detail.put("OrderLineGUID", StrUtil.nullToStr(data.OrderLineGUID));
                detail.put("ProductID", StrUtil.nullToStr(data.MaterID));
                detail.put("QTY", data.loc_buy);
                double unitPrice;
                // The preferential price wins over the sale price; both are rounded to six
                // decimals before use in amounts and shares.
                if (data.yhPrice == null) {
                    unitPrice = StrUtil.formatDouble(data.SalePrice, "0.000000");
                } else {
                    unitPrice = StrUtil.formatDouble(data.yhPrice, "0.000000");
                }
                detail.put("UnitPrice", unitPrice);
                detail.put("PMaterID", StrUtil.nullToStr(data.PMaterID));
                detail.put("LineType", data.LineType);
                detail.put("Pricepolicy", StrUtil.nullToStr(data.Pricepolicy));
                detail.put("Discountpolicy", StrUtil.nullToStr(data.Discountpolicy));
                detail.put("Promotionpolicy", StrUtil.nullToStr(data.Promotionpolicy));
                detail.put("UnitType", StrUtil.nullToStr(data.UnitType));
                detail.put("PLANOrderLineID", StrUtil.nullToStr(data.OrderLineID));
                detail.put("PLANOrder_ID", StrUtil.nullToStr(data.planOrderID));
                detail.put("IsPLANOrder", data.IsPLANOrder);
                double discount;
                // Plan lines send allDgDiscount as given, unrounded, and the same amount is
                // subtracted from their total below.
                if (data.IsPLANOrder == 1) {
                    detail.put("Discount", StrUtil.nullToStr(data.allDgDiscount));
                    discount = 0.0;
                } else {
                    if (data.LineType == 11) {
                        //分摊到本行的返利费用
                        double shareMoney = 0.0;
                        if (mSaleData != null && mSaleData.size() > 0) {
                            for (BasMaterielData sale : mSaleData.values()) {
                                if (sale.POrderLineGUID != null
                                        && sale.POrderLineGUID.equals(data.OrderLineGUID) && sale.iscostsharing == 1) {
                                    // Each cost-sharing sale line tied to this buy line adds
                                    // S*B/(S+B), where S is the sale amount and B is this line's
                                    // amount. For example, S=20 and B=80 add 20*80/100=16.
                                    shareMoney += sale.yhPrice * sale.loc_buy * (data.loc_buy * unitPrice)
                                            / (sale.yhPrice * sale.loc_buy + data.loc_buy * unitPrice);
                                }
                            }
                        }
                        discount = shareMoney + data.discount;
                    } else if (data.LineType == 12 && data.Promotionpolicy != null && data.Promotionpolicy.length() > 0
                            && data.iscostsharing == 1) {
                        //所属进货行的金额
                        double buyAmount = 0.0;
                        if (mBuyData != null && mBuyData.size() > 0) {
                            for (BasMaterielData buy : mBuyData.values()) {
                                if (buy.LineType == 11 && buy.loc_buy > 0 && data.POrderLineGUID != null
                                        && data.POrderLineGUID.equals(buy.OrderLineGUID) && data.iscostsharing == 1) {
                                    double buyPrice = buy.yhPrice == null ? StrUtil.formatDouble(buy.SalePrice, "0.000000")
                                            : StrUtil.formatDouble(buy.yhPrice, "0.000000");
                                    buyAmount = buy.loc_buy * buyPrice;
                                    break;
                                }
                            }
                        }
                        double lineAmount = StrUtil.formatDouble(data.loc_buy * unitPrice, "0.000000");
                        // Gift line share is L*L/(L+B) plus its own discount, where L is this
                        // line's amount and B is the parent buy amount. For example, L=20 and B=80
                        // give 400/100=4. With no parent buy found, B stays 0 and the whole line
                        // amount L becomes the discount.
                        discount = lineAmount * lineAmount / (lineAmount + buyAmount) + data.discount;
                    } else {
                        discount = 0.0;
                    }
                    detail.put("Discount", StrUtil.formatDouble(discount, "0.00"));
                }
                detail.put("BasicUnitPrice",
                        (data.Pricepolicy != null && data.Pricepolicy.length() > 0) || data.isModify
                                ? data.mBasPrice : data.SalePrice.doubleValue());
                double lineTotal = unitPrice * data.loc_buy;
                if (data.IsPLANOrder == 1) {
                    discount = data.allDgDiscount;
                }
                // Line total minus discount, rounded to two decimals, e.g. 10.5 × 3 − 4 = 27.50.
                detail.put("totalamount", StrUtil.formatDouble(lineTotal - discount, "0.00"));
                detail.put("POrderLineGUID", StrUtil.nullToStr(data.POrderLineGUID));
                // Mode 1 sends the period promotion ids; mode 4 sends "All" for batch and
                // production date.
                if (txtTop == 1) {
                    detail.put("periodpromotionid", StrUtil.nullToStr(data.periodpromotionid));
                    detail.put("perioddetailid", StrUtil.nullToStr(data.perioddetailid));
                } else if (txtTop == 4) {
                    detail.put("batchno", "All");
                    detail.put("ProductionDate", "All");
                }
                detail.put("issubmater", 0);
                detail.put("combqty", 0);
                details.add(detail);
            }
        }

        //组合商品的子商品
        if (allDatas.size() > 0) {
            for (BasMaterielData data : allDatas.values()) {
                // Each sub-item of a combination line becomes its own detail, parented to the
                // combination line and flagged issubmater 1.
                if (data.loc_buy > 0 && data.LineType == 17 && data.combineList != null && data.combineList.size() > 0) {
                    for (int i = 0; i < data.combineList.size(); i++) {
                        CombineMater mater = data.combineList.get(i);
                        HashMap<String, Object> detail = new HashMap<>();
                        detail.put("OrderGUID", orderGuid);
                        detail.put("OrderLineGUID", StrUtil.nullToStr(mater.OrderLineGUID));
                        detail.put("ProductID", StrUtil.nullToStr(mater.SubMaterID));
                        // Sub-item quantity scales with the combination count, e.g. combqty 2 × 3
                        // combinations = 6, and at combprice 1.5 the total is 9.00.
                        detail.put("QTY", mater.combqty * data.loc_buy);
                        detail.put("UnitPrice", mater.combprice);
                        detail.put("PMaterID", StrUtil.nullToStr(mater.MaterID));
                        detail.put("LineType", mater.SalesCategoryID);
                        detail.put("Pricepolicy", "");
                        detail.put("Discountpolicy", "");
                        detail.put("Promotionpolicy", "");
                        detail.put("UnitType", StrUtil.nullToStr(mater.unittype));
                        detail.put("PLANOrderLineID", "");
                        detail.put("PLANOrder_ID", "");
                        detail.put("IsPLANOrder", 0);
                        detail.put("periodpromotionid", "");
                        detail.put("perioddetailid", "");
                        detail.put("Discount", 0);
                        detail.put("BasicUnitPrice",
                                mater.unittype == 2 ? mater.combprice * mater.ConFactor : mater.combprice);
                        detail.put("totalamount", StrUtil.formatDouble(mater.combqty * data.loc_buy * mater.combprice, "0.00"));
                        detail.put("POrderLineGUID", data.OrderLineGUID);
                        if (txtTop == 1) {
                            detail.put("periodpromotionid", "");
                            detail.put("perioddetailid", "");
                        } else if (txtTop == 4) {
                            detail.put("batchno", "All");
                            detail.put("ProductionDate", "All");
                        }
                        detail.put("issubmater", 1);
                        detail.put("combqty", mater.combqty);
                        details.add(detail);
                    }
                }
            }
        }

        header.put("Detail", details);
        params.add(header);
        BaseUploadDataModel uploadDataModel = new BaseUploadDataModel<>();
        uploadDataModel.setMethodName("Upload_SFA_Order_Header_fentan");
        uploadDataModel.setParams(params);
        model.getUploadData().add(uploadDataModel);
        // All detail lines travel under one header in a single call to
        // Upload_SFA_Order_Header_fentan.
        String body = new GsonBuilder().create().toJson(model);
        Log.i("ok", "bodyValue:" + body);
        Log.i("ok", "计算折扣金额");
        String apiPageUploadDown = DMSGlobalService.getAPIPageUploadDown(manageActivity);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(apiPageUploadDown).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {}.getType());
                            BaseResModel datas = (BaseResModel) result.getDatas();
                            // On a transport failure, a failed second result or a server-side
                            // failure, only a toast is shown and discAmount keeps its previous
                            // value.
                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                            } else if (datas.isResult()) {
                                List<CalcuDiscModel> discList = ((BaseModel) datas.getData())
                                        .getUpload_SFA_Order_Header_fentan();
                                if (discList != null && discList.size() > 0) {
                                    // Only the first returned entry is used, rounded to two
                                    // decimals. An empty list leaves the amount unchanged and the
                                    // refresh row visible.
                                    discAmount = StrUtil.formatDouble(discList.get(0).discountcost, "0.00");
                                    llRefresh.setVisibility(View.GONE);
                                    tvDiscPrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(discAmount), "0.00"));
                                    freshBarPrice();
                                }
                            } else {
                                DialogUtil.showToast(datas.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {
                    }
                }).execute(new String[]{""});
    }
    private CustomerData custoData;
    private boolean flag1 = true;

    private String fh_time;
    private String bz;
    private String st;
    private String VisitID;
    private String TaskID;
    private String now;
    private BigDecimal allSum;
    private BigDecimal allprice;
    private String orderKey;
    private BigDecimal ysPrice;
    private HashMap<String, BasMaterielData> uploadMaterData;
    private double TotalAmount;
    private int TotalQty;
    private List<TMSCheckCredit> checkList;
    private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();
    private HashMap<String, BasMaterielData> mAllData;

    /**
     * Builds the upload lines from every selection map, checks them, totals quantity and amount,
     * then submits according to txtTop. The whole build runs under the fragment's lock, but the
     * network callbacks run later, outside it.
     */
    private void goOrder() {
        synchronized (this) {
            uploadMaterData = new HashMap<>();
            // An orderKey passed in the arguments always wins. Without one, the key made on the
            // first call is kept, so a repeated submit from this screen sends the same key.
            if (getArguments().getString("orderKey") == null || getArguments().getString("orderKey").length() == 0) {
                if (TextUtils.isEmpty(orderKey)) {
                    orderKey = UUID.randomUUID().toString();
                }
            } else {
                orderKey = getArguments().getString("orderKey");
            }

            // Planned-order lines are copied only when loc_buy > 0. They are keyed by their own
            // OrderLineGUID, so they never share a key with the material-based keys used below.
            if (mDgMap != null && mDgMap.size() > 0) {
                for (DgOrderLine line : mDgMap.values()) {
                    if (line.loc_buy > 0) {
                        BasMaterielData data = new BasMaterielData();
                        data.OrderLineGUID = line.OrderLineGUID;
                        data.MaterID = line.MaterID;
                        data.loc_buy = line.loc_buy;
                        data.yhPrice = line.UnitPrice;
                        data.LineType = line.SalesCategoryID;
                        data.UnitType = StrUtil.nullToStr(line.UnitType);
                        data.OrderLineID = StrUtil.nullToStr(line.OrderLineID);
                        data.IsPLANOrder = 1;
                        data.planOrderID = StrUtil.nullToStr(line.OrderID);
                        // UnitType 1 keeps UnitPrice as the sale price with isSmall 0. Any other
                        // unit type is converted to a big-unit price and marked small, e.g.
                        // UnitPrice 2.5 with ConFactor 12 gives SalePrice 30.
                        if (line.UnitType == 1) {
                            data.SalePrice = line.UnitPrice;
                            data.isSmall = 0;
                        } else {
                            data.SalePrice = line.UnitPrice * line.ConFactor;
                            data.isSmall = 1;
                        }

                        data.allDgDiscount = line.allDgDiscount;
                        data.ConFactor = StrUtil.nullToDouble(line.ConFactor);
                        data.WareHouseID = StrUtil.nullToStr(line.WareHouseID);
                        uploadMaterData.put(data.OrderLineGUID, data);
                        // Gift lines already attached to a planned line are added as they are,
                        // keyed by their own OrderLineGUID.
                        if (line.ypxList != null && line.ypxList.size() > 0) {
                            for (int i = 0; i < line.ypxList.size(); i++) {
                                BasMaterielData bs = line.ypxList.get(i);
                                uploadMaterData.put(bs.OrderLineGUID, bs);
                            }
                        }
                    }
                }
            }


            for (BasMaterielData data : mBuyData.values()) {
                // Lines under a period promotion may not go over the remaining promotional
                // quantity. The first offending line aborts the whole submit with nothing sent.
                if (data.periodpromotionid != null && data.periodpromotionid.length() > 0 && data.loc_buy > data.mUnfinishedrebateqty) {
                    DialogUtil.showToast(data.MaterName + "\n" + "期间促销最大赠送数量为" + data.mUnfinishedrebateqty);
                    return;
                }
                // A barcode check runs only for txtTop 4. A tracked material with a quantity must
                // have an entry in barCodeMap under MaterID + LineType.
                if (txtTop == 4 && barCodeMap != null && data.istrackbarcode == 1 && !barCodeMap.containsKey(data.MaterID + data.LineType) && data.loc_buy > 0) {
                    DialogUtil.showToast(data.MaterName + "至少需要录入1个条码");
                    return;
                }
                if (data.loc_buy > 0) {
                    // A fresh GUID is made on every submit. Sale and gift lines below take their
                    // parent link from this value, so this loop must run before theirs.
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    if (mAllData != null) {
                        // The warehouse is copied from mAllData, matched on material, line type,
                        // parent material and promotion policy. If nothing matches, the line keeps
                        // its own WareHouseID.
                        String key = StrUtil.nullToStr(data.MaterID) + StrUtil.nullToStr(data.LineType) + StrUtil.nullToStr(data.PMaterID) + StrUtil.nullToStr(data.Promotionpolicy);
                        BasMaterielData sbData = mAllData.get(key);
                        if (sbData != null) {
                            data.WareHouseID = sbData.WareHouseID;
                        }
                    }
                    // Two lines with the same material, line type and period promotion/detail fall
                    // on one key, and the later one replaces the earlier.
                    uploadMaterData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), data);
                }
            }

            // Added-order lines go through the same barcode, GUID and warehouse steps as the
            // bought lines, under the same key format. A clash with a bought line replaces it.
            if (addDatas != null && addDatas.size() > 0) {
                for (BasMaterielData data : addDatas.values()) {
                    if (txtTop == 4 && barCodeMap != null && data.istrackbarcode == 1 && !barCodeMap.containsKey(data.MaterID + data.LineType) && data.loc_buy > 0) {
                        DialogUtil.showToast(data.MaterName + "至少需要录入1个条码");
                        return;
                    }
                    if (data.loc_buy > 0) {
                        data.OrderLineGUID = UUID.randomUUID().toString();
                        if (mAllData != null) {
                            String key = StrUtil.nullToStr(data.MaterID) + StrUtil.nullToStr(data.LineType) + StrUtil.nullToStr(data.PMaterID) + StrUtil.nullToStr(data.Promotionpolicy);
                            BasMaterielData sbData = mAllData.get(key);
                            if (sbData != null) {
                                data.WareHouseID = sbData.WareHouseID;
                            }
                        }
                        uploadMaterData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), data);
                    }

                }
            }

            if (mSaleData != null && mSaleData.size() > 0) {

                for (BasMaterielData data : mSaleData.values()) {
                    if (data.loc_buy > 0) {
                        // Sale lines are priced at their own SalePrice.
                        data.yhPrice = data.SalePrice;
                        // A sale line gets a new GUID and a parent link only when a bought line
                        // has its PMaterID. When several match, the last one wins. With no match,
                        // the line keeps its old GUIDs.
                        for (BasMaterielData pdata : mBuyData.values()) {
                            if (pdata.MaterID.equals(data.PMaterID)) {
                                data.OrderLineGUID = UUID.randomUUID().toString();
                                data.POrderLineGUID = pdata.OrderLineGUID;
                            }
                        }
                        if (mAllData != null) {
                            String key = StrUtil.nullToStr(data.MaterID) + StrUtil.nullToStr(data.LineType) + StrUtil.nullToStr(data.PMaterID) + StrUtil.nullToStr(data.Promotionpolicy);
                            BasMaterielData sbData = mAllData.get(key);
                            if (sbData != null) {
                                data.WareHouseID = sbData.WareHouseID;
                            }
                        }
                        uploadMaterData.put(data.uuid, data);

                    }
                }
            }
            // When the rep does not ride with the truck, an order counts as non-empty through
            // mCxData, and the quantity check below is skipped.
            if (isDms2Tms) {
                if (mCxData.size() == 0) {
                    DialogUtil.showToast(getString(R.string.gmsp_tip2));
                    return;
                }
            } else {
                if (uploadMaterData.size() == 0) {
                    DialogUtil.showToast(getString(R.string.gmsp_tip2));
                    return;
                }
            }
            //top==3的时候，isDms2Tms可能为true  可能没有数量不判断
            boolean hasNum = false;
            if (isDms2Tms) {
                hasNum = true;
            } else {
                for (BasMaterielData data : uploadMaterData.values()) {
                    if (data.loc_buy > 0) {
                        hasNum = true;
                    }
                }
            }
            if (!hasNum) {
                DialogUtil.showToast(getString(R.string.gmsp_tip2));
                return;
            }
            // Gift lines are added only after the emptiness checks, so a gift alone never makes an
            // order valid. Each gift is forced to LineType 18 and gets a new GUID.
            if (mYpxData != null && mYpxData.size() > 0) {
                for (BasMaterielData data : mYpxData.values()) {
                    data.LineType = 18;
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    for (BasMaterielData pdata : mBuyData.values()) {
                        // Gifts without PPMaterID link to a bought line. A combination gift
                        // (comPMaterID set) matches a line of a LineType 17 bought item through
                        // the sub-material and its category. A single-item gift needs pLineType 11
                        // and the same material.
                        if (data.PPMaterID == null || data.PPMaterID.length() == 0) {
                            if (data.PMaterID != null && data.PMaterID.length() > 0) {
                                if (data.comPMaterID != null && pdata.LineType == 17) {//所提赠品ID不为空，并且购买金额行是组合
                                    if (pdata.combineList != null && pdata.combineList.size() > 0) {//判断所提赠品是不是购买的组合商品
                                        //判断所提赠品是不是组合商品里面的物料
                                        for (int i = 0; i < pdata.combineList.size(); i++) {
                                            CombineMater bs = pdata.combineList.get(i);
                                            if (bs.SubMaterID.equals(data.PMaterID) && bs.SalesCategoryID == data.pLineType) {
                                                data.POrderLineGUID = bs.OrderLineGUID;
                                                break;
                                            }
                                        }
                                    }
                                } else if (data.comPMaterID == null) {//所提赠品ID为空，并且单品，判断行号和物料是否相等
                                    if (pdata.MaterID.equals(data.PMaterID) && data.pLineType == 11) {
                                        data.POrderLineGUID = pdata.OrderLineGUID;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Gifts with PPMaterID link instead to a sale line. The material, grand-parent
                    // material and promotion policy must all match.
                    for (BasMaterielData pp : mSaleData.values()) {
                        if (data.PPMaterID != null && data.PPMaterID.length() > 0) {
                            if (data.PMaterID != null && data.PMaterID.length() > 0) {
                                if (pp.MaterID.equals(data.PMaterID) && data.PPMaterID.equals(pp.PMaterID) && pp.Promotionpolicy.equals(data.Promotionpolicy)) {
                                    data.POrderLineGUID = pp.OrderLineGUID;
                                    break;
                                }
                            }
                        }
                    }
                    // An added-order line with pLineType 12 can also claim a gift without
                    // PPMaterID. This loop runs last, so its match overrides one found in the
                    // bought lines.
                    for (BasMaterielData add : addDatas.values()) {
                        if (data.PPMaterID == null || data.PPMaterID.length() == 0) {
                            if (data.PMaterID != null && data.PMaterID.length() > 0) {
                                if (add.MaterID.equals(data.PMaterID) && data.pLineType == 12) {
                                    data.POrderLineGUID = add.OrderLineGUID;
                                    break;
                                }
                            }
                        }
                    }
                    // The key joins the parent ids, the material, the parent line type and the
                    // promotion fields, so the same gift under different parents stays on separate
                    // lines.
                    uploadMaterData.put(StrUtil.nullToStr(data.comPMaterID) + StrUtil.nullToStr(data.PPMaterID) + data.MaterID + data.PMaterID + data.pLineType+ StrUtil.nullToStr(data.periodpromotionid)+ 
                    		StrUtil.nullToStr(data.mPeriodpromotionid)+  StrUtil.nullToStr(data.Promotionpolicy), data);
                }
            }

            // Box and cap application lines are added only with a quantity, under the same key
            // format as bought lines.
            if (recycleData != null && recycleData.size() > 0) {
                for (BasMaterielData data : recycleData.values()) {
                    if (data.loc_buy > 0) {
                        data.OrderLineGUID = UUID.randomUUID().toString();
                        uploadMaterData.put(data.MaterID + data.LineType+ StrUtil.nullToStr(data.periodpromotionid)+ StrUtil.nullToStr(data.perioddetailid), data);
                    }
                }
            }
            if (capData != null && capData.size() > 0) {
                for (BasMaterielData data : capData.values()) {
                    if (data.loc_buy > 0) {
                        data.OrderLineGUID = UUID.randomUUID().toString();
                        uploadMaterData.put(data.MaterID + data.LineType+ StrUtil.nullToStr(data.periodpromotionid)+ StrUtil.nullToStr(data.perioddetailid), data);
                    }
                }
            }
            if (txtTop == 4) {
                if (isDms2Tms) {//不跟车，业代限制物料 不能选择 比较库存
                    flag1 = true;
                } else {
                    // The stock check covers only the materials in stockMap. Per material, it sums
                    // all non-gift lines, skipping types 18, 58 and 158, in small units. A
                    // big-unit line is multiplied by ConFactor, e.g. 3 boxes with ConFactor 12
                    // count as 36. The first material over StockNum stops the submit.
                    for (TMSCarLoadStock data : stockMap.values()) {
                        data.MaterName = TMSCarLoadStock.getMaterName(data.MaterID);
                        int number = 0;
                        for (BasMaterielData wm : uploadMaterData.values()) {
                            if (wm != null && wm.LineType != 18 && wm.LineType != 58 && wm.LineType != 158 && wm.MaterID.equals(data.MaterID)) {
                                number += wm.isSmall == 0 ? (int) (wm.loc_buy * wm.ConFactor) : wm.loc_buy;
                            }
                        }
                        if (number <= data.StockNum) {
                            flag1 = true;
                        } else {
                            flag1 = false;
                            Toast.makeText(manageActivity, data.MaterName + "库存不足，当前剩余：" + data.bstocknum + data.BasicUnitName + data.sstocknum + data.SmallUnitName, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            }
            if (txtTop == 4 && !flag1) {
                Toast.makeText(manageActivity, "", Toast.LENGTH_SHORT).show();
                return;
            }
            TextView tv_date = (TextView) root.findViewById(R.id.tv_time);
            TextView tv_bz = (TextView) root.findViewById(R.id.tv_remark);
            fh_time = tv_date.getText().toString();
            bz = tv_bz.getText().toString();
            id = getArguments().getString("id");
            // When no id is passed, the order goes to the current customer.
            if (id == null) {
                id = custoData.CustomerID;
            }
            st = getArguments().getString("st");
            VisitID = getArguments().getString("VisitID");
            TaskID = getArguments().getString("TaskID");
            now = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
            // When the rep does not ride with the truck, the totals start from
            // TotalQty/TotalAmount. The line totals below are then added on top of them, not in
            // place of them.
            if (isDms2Tms) {
                allSum = StrUtil.nullToBigDecimal(TotalQty);
                allprice = StrUtil.nullToBigDecimal(TotalAmount);
            } else {
                allSum = new BigDecimal("0");
                allprice = new BigDecimal("0.00");
            }

            for (BasMaterielData data : uploadMaterData.values()) {
                BigDecimal num = StrUtil.nullToBigDecimal(data.loc_buy);
                BigDecimal price = new BigDecimal("0.00");
                // LineType 12 entered in small units is split into whole big units and a
                // remainder, and each part is rounded to 2 decimals on its own. With a
                // Pricepolicy, SalePrice 2.5, ConFactor 12 and loc_buy 27 give 2 × 30 = 60.00 plus
                // 3 × 2.5 = 7.50, so 67.50.
                if (data.LineType == 12) {
                    BigDecimal zp1 = new BigDecimal("0.00");
                    BigDecimal zp2 = new BigDecimal("0.00");
                    if (data.isSmall == 1) {
                        int bigN = (int) (data.loc_buy / data.ConFactor);//大单位取整
                        int smallN = (int) (data.loc_buy % data.ConFactor);//小单位
                        BigDecimal bigPrice = data.Pricepolicy != null && data.Pricepolicy.length() > 0 ? StrUtil.nullToBigDecimal(Double.valueOf(data.SalePrice.doubleValue() * data.ConFactor.doubleValue())) :
                                data.isModify ? StrUtil.nullToBigDecimal(Double.valueOf(data.mBasPrice)) : data.IsPLANOrder == 1 ? StrUtil.nullToBigDecimal(data.SalePrice) : StrUtil.nullToBigDecimal(data.SalePrice);
                        zp1 = StrUtil.nullToBigDecimal(bigN).multiply(bigPrice);
                        zp1 = StrUtil.formatBigDecimal(zp1, "0.00");
                        zp2 = StrUtil.formatBigDecimal(smallN * data.SalePrice, "0.00");
                        allprice = allprice.add(zp1).add(zp2);
                    } else {
                        price = StrUtil.nullToBigDecimal(data.SalePrice);
                        allprice = allprice.add(num.multiply(price));
                    }
                    // UnitType is sent as "2" for small-unit lines and "1" otherwise.
                    data.UnitType = data.isAdd ? (data.isSmall == 1 ? StrUtil.nullToStr(2) : StrUtil.nullToStr(1)) : (data.isSmall == 1 ? StrUtil.nullToStr(2) : StrUtil.nullToStr(1));
                } else if (data.LineType == 11) {
                    BigDecimal zp1 = new BigDecimal("0.00");
                    BigDecimal zp2 = new BigDecimal("0.00");
                    if (data.isSmall == 1) {
                        int bigN = (int) (data.loc_buy / data.ConFactor);
                        int smallN = (int) (data.loc_buy % data.ConFactor);
                        BigDecimal bigPrice = data.Pricepolicy != null && data.Pricepolicy.length() > 0 ? StrUtil.nullToBigDecimal(Double.valueOf((data.yhPrice == null ? data.SalePrice : data.yhPrice).doubleValue() * data.ConFactor.doubleValue())) :
                                data.isModify ? StrUtil.nullToBigDecimal(Double.valueOf(data.mBasPrice)) : data.IsPLANOrder == 1 ? StrUtil.nullToBigDecimal(data.SalePrice) : StrUtil.nullToBigDecimal(data.yhPrice == null ? data.SalePrice : data.yhPrice);
                        zp1 = StrUtil.nullToBigDecimal(bigN).multiply(bigPrice);
                        zp1 = StrUtil.formatBigDecimal(zp1, "0.00");
                        zp2 = StrUtil.formatBigDecimal(smallN * (data.yhPrice == null ? data.SalePrice : data.yhPrice), "0.00");
                        allprice = allprice.add(zp1).add(zp2);

                    } else {
                        price = StrUtil.nullToBigDecimal(data.yhPrice == null ? data.SalePrice : data.yhPrice);
                        allprice = allprice.add(num.multiply(price));
                    }
                    data.UnitType = data.isSmall == 1 ? StrUtil.nullToStr(2) : StrUtil.nullToStr(1);
                } else if (data.LineType == 58 || data.LineType == 158) {
                    data.UnitType = data.isSmall == 1 ? StrUtil.nullToStr(2) : StrUtil.nullToStr(1);
                } else if (data.LineType == 17) {
                    price = StrUtil.nullToBigDecimal(data.SalePrice);
                    allprice = allprice.add(num.multiply(price));
                    data.UnitType = StrUtil.nullToStr(1);
                }
                // Gift lines (18), as well as 58 and 158, are left out of the total quantity.
                if (data.LineType != 18 && data.LineType != 58 && data.LineType != 158) {
                    allSum = allSum.add(num);
                }
            }

            // txtTop 2 uploads the order at once. txtTop 1 asks for a credit check first, sending
            // ysPrice as the balance, not the computed allprice.
            if (txtTop == 2) {//生成订单
                uploadDMSOrder();
            } else if (txtTop == 1) { //申请信用
                String url = DMSGlobalService.getAPIPageDownload(manageActivity);
                BaseReqModel dmsReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel("Check_Creditamount_App")
                        .addParams("CustomerID", customerData.CustomerID)
                        .addParams("Balance", ysPrice)
                        .addParams("ISImmediatepay", 0)
                        .addParams("IsCheXiao", 0));
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                String data = gson.toJson(dmsReqModel);
                Log.i("ok", "body:" + data);
                DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(data).setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel baseResModel = (BaseResModel) result.getDatas();
                            if (!result.isResult()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (baseResModel.isResult()) {
                                    checkList = ((BaseModel) baseResModel.getData()).getCheck_Creditamount_App();
                                    // An empty check result leaves the screen as it is, with no
                                    // upload and no message.
                                    if (checkList == null || checkList.size() <= 0) {

                                    } else {
                                        // Credit status: 0 uploads, 1 asks the user to confirm
                                        // before uploading, 2 refuses with the server message. 3
                                        // opens the credit application page with request code
                                        // 1020, and the order is not uploaded here.
                                        if (checkList.get(0).status == 0) {
                                            uploadDMSOrder();
                                        } else if (checkList.get(0).status == 1) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                                            View view = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                                            builder.setView(view);
                                            builder.setCancelable(true);
                                            final AlertDialog dialog = builder.create();
                                            dialog.show();
                                            TextView content = (TextView) view.findViewById(R.id.tvContent);
                                            content.setText(StrUtil.nullToStr(checkList.get(0).msg) + "，是否继续生成订单？");
                                            TextView tv_select_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                                            tv_select_cancel.setText(R.string.n);
                                            tv_select_cancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                }
                                            });
                                            TextView tv_select_confirm = (TextView) view.findViewById(R.id.btn_ok);
                                            tv_select_confirm.setText(R.string.y);
                                            tv_select_confirm.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                    uploadDMSOrder();
                                                }
                                            });
                                        } else if (checkList.get(0).status == 2) {
                                            DialogUtil.showToast(StrUtil.nullToStr(checkList.get(0).msg) + "，生成订单失败");
                                        } else if (checkList.get(0).status == 3) {
                                            SxsqMain main = new SxsqMain();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("reason", checkList.get(0).msg);
                                            openPageForResult(main, bundle, 1020);
                                        }
                                    }
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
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

            // txtTop 5 uploads to TMS without a credit check. txtTop 4 skips the check only for
            // cash payment.
            if (txtTop == 5) {
                uploadTMSOrder();
            } else if (txtTop == 4) {
                if (isPayByCash == 1) {
                    uploadTMSOrder();
                } else {
                    String url = DMSGlobalService.getAPIPageDownload(manageActivity);
                    // This check sends IsCheXiao 1 and the real payment flag, and it uses
                    // custoData, not customerData, for the customer.
                    BaseReqModel dmsReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel("Check_Creditamount_App")
                            .addParams("CustomerID", custoData.CustomerID)
                            .addParams("Balance", ysPrice)
                            .addParams("ISImmediatepay", isPayByCash)
                            .addParams("IsCheXiao", 1));
                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();
                    String data = gson.toJson(dmsReqModel);
                    Log.i("ok", "body:" + data);
                    DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(data).setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void processing(DataResult result) {
                            if (result.isResult()) {
                                DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType());
                                BaseResModel baseResModel = (BaseResModel) result.getDatas();
                                if (!result.isResult()) {
                                    DialogUtil.showToast(result.getInfo());
                                } else {
                                    if (baseResModel.isResult()) {
                                        checkList = ((BaseModel) baseResModel.getData()).getCheck_Creditamount_App();
                                        if (checkList == null || checkList.size() <= 0) {

                                        } else {
                                            // Here status 3 uploads at once instead of opening the
                                            // credit application page as the txtTop 1 path does.
                                            if (checkList.get(0).status == 0 || checkList.get(0).status == 3) {
                                                uploadTMSOrder();
                                            } else if (checkList.get(0).status == 1) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                                                View view = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                                                builder.setView(view);
                                                builder.setCancelable(true);
                                                final AlertDialog dialog = builder.create();
                                                dialog.show();
                                                TextView content = (TextView) view.findViewById(R.id.tvContent);
                                                content.setText(StrUtil.nullToStr(checkList.get(0).msg) + "，是否继续生成订单？");
                                                TextView tv_select_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                                                tv_select_cancel.setText(R.string.n);
                                                tv_select_cancel.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.cancel();
                                                    }
                                                });
                                                TextView tv_select_confirm = (TextView) view.findViewById(R.id.btn_ok);
                                                tv_select_confirm.setText(R.string.y);
                                                tv_select_confirm.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.cancel();
                                                        uploadTMSOrder();
                                                    }
                                                });
                                            } else if (checkList.get(0).status == 2) {
                                                DialogUtil.showToast(StrUtil.nullToStr(checkList.get(0).msg) + "，生成订单失败");
                                            }
                                        }
                                    } else {
                                        DialogUtil.showToast(baseResModel.getErrorMsg());
                                    }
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
            }
        }
    }
	private double yhAmount;
	private List<OrderNoModel> orderNoList;
	private boolean isEditOrder; // 是否编辑订单
	private int IsDeadlineSubmit = 0;// 是否提交审批,1代表提交字段
	private int IsMaxAmountSubmit = 0;// 是否提交审批,1代表提交字段
	private int IsApplyOrder = 0;
	/**
	 * Added on top of allprice for the header TotalAmount; it starts at 0.00, so the total equals
	 * allprice unless this is set.
	 */
	private BigDecimal pxPrice = new BigDecimal("0.00");
	private SxsqModel sxObj;

	/**
	 * Sends the order as one Upload_SFA_Order_Header(_Update) call. uploadMaterData and tvContact
	 * must be set first; the first detail loop reads uploadMaterData without a null check. The
	 * method calls itself again after a confirm dialog, and the same orderKey is sent each time.
	 */
	private void uploadDMSOrder()
	{
		BaseUploadReqModel allOrderList = new BaseUploadReqModel();
		List<HashMap<String, Object>> list = new ArrayList<>();
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("OrderGUID", orderKey);
		hashMap.put("VisitID", StrUtil.nullToStr(VisitID));
		hashMap.put("CustomerID", StrUtil.nullToStr(id));
		hashMap.put("UserID", TrSetData.USER_ID);
		hashMap.put("OrderDate", now);
		hashMap.put("DeliveryDate", fh_time);
		// intValue drops any fraction, so 12.7 is sent as 12.
		hashMap.put("TotalQty", allSum.intValue());
		hashMap.put("TotalAmount", StrUtil.formatDoubleStr(allprice.add(pxPrice), "0.00"));
		hashMap.put("SaleSourceID", 1);
		hashMap.put("Status", 1);
		hashMap.put("Remark", StrUtil.nullToStr(bz));

		hashMap.put("ContactMessage", StrUtil.nullToStr(tvContact.getText().toString()));
		hashMap.put("ispriority", isPrio);
		hashMap.put("OrderType", txtTop == 1 ? "51" : "53");
		hashMap.put("DeliveryMode", isZt);
		hashMap.put("OutOrderID", "");
		hashMap.put("IsSubmit", IsSubmit);
		hashMap.put("Isdiscountcost", Isdiscountcost);
		hashMap.put("IsDeadlineSubmit", IsDeadlineSubmit);
		hashMap.put("IsMaxAmountSubmit", IsMaxAmountSubmit);
		// ApplyType is 1 exactly when an application object is attached, and ApplyReason is empty
		// otherwise.
		hashMap.put("ApplyReason", sxObj != null ? sxObj.applyReason : "");
		hashMap.put("ApplyType", sxObj != null ? 1 : 0);
		hashMap.put("IsApplyOrder", IsApplyOrder);

		hashMap.put("SalemanId", StrUtil.nullToStr(saleManId)); // 业务员ID

		if (sxObj != null)
		{
			if (sxObj.attList != null && sxObj.attList.size() > 0)
			{
				List<HashMap<String, Object>> attachmentList = new ArrayList<>();
				for (int i = 0; i < sxObj.attList.size(); i++)
				{
					AttachmentModel attachmentModel = sxObj.attList.get(i);
					HashMap<String, Object> map = new HashMap<>();
					map.put("atturl", attachmentModel.atturl);
					map.put("attName", attachmentModel.attName);
					map.put("attType", attachmentModel.attType);
					attachmentList.add(map);
				}
				hashMap.put("attachment", attachmentList);
			}

			if (sxObj.spUserList != null && sxObj.spUserList.size() > 0)
			{
				List<HashMap<String, Object>> approverList = new ArrayList<>();
				for (int i = 0; i < sxObj.spUserList.size(); i++)
				{
					SyncDown_SFA_SyncDown_GetUser_Dept userModel = sxObj.spUserList.get(i);
					HashMap<String, Object> map = new HashMap<>();
					map.put("approveuserid", userModel.userid);
					map.put("approvetype", userModel.approvetype);
					approverList.add(map);
				}
				// CC users are appended to the same approver list, so they are sent only when
				// there is at least one approver; with no approvers, csUserList is dropped.
				if (sxObj.csUserList != null && sxObj.csUserList.size() > 0)
				{
					for (int i = 0; i < sxObj.csUserList.size(); i++)
					{
						SyncDown_SFA_SyncDown_GetUser_Dept userModel = sxObj.csUserList.get(i);
						HashMap<String, Object> map = new HashMap<>();
						map.put("approveuserid", userModel.userid);
						map.put("approvetype", userModel.approvetype);
						approverList.add(map);
					}
				}
				hashMap.put("approversList", approverList);
			}
		}

		List<HashMap<String, Object>> listdb = new ArrayList<HashMap<String, Object>>();
		// First pass writes one detail line for each item with a positive quantity. A yhPrice that
		// is set overrides SalePrice as the unit price.
		for (BasMaterielData lv : uploadMaterData.values())
		{

			if (lv.loc_buy > 0)
			{

				HashMap<String, Object> hashMap1 = new HashMap<String, Object>();
				hashMap1.put("OrderGUID", orderKey);
				hashMap1.put("OrderLineGUID", StrUtil.nullToStr(lv.OrderLineGUID));
				hashMap1.put("ProductID", StrUtil.nullToStr(lv.MaterID));
				hashMap1.put("QTY", lv.loc_buy);
				double unitPrice = 0;
				if (lv.yhPrice == null)
				{
					unitPrice = StrUtil.formatDouble(lv.SalePrice, "0.000000");
				} else
				{
					unitPrice = StrUtil.formatDouble(lv.yhPrice, "0.000000");
				}

				hashMap1.put("UnitPrice", unitPrice);
				hashMap1.put("PMaterID", StrUtil.nullToStr(lv.PMaterID));

				hashMap1.put("LineType", lv.LineType);

				hashMap1.put("Pricepolicy", StrUtil.nullToStr(lv.Pricepolicy));
				hashMap1.put("Discountpolicy", StrUtil.nullToStr(lv.Discountpolicy));
				hashMap1.put("Promotionpolicy", StrUtil.nullToStr(lv.Promotionpolicy));
				hashMap1.put("UnitType", StrUtil.nullToStr(lv.UnitType));
				if (!TextUtils.isEmpty(lv.planOrderID))
				{
					hashMap1.put("PLANOrderLineID", StrUtil.nullToStr(lv.OrderLineID));
				}
				hashMap1.put("PLANOrder_ID", StrUtil.nullToStr(lv.planOrderID));

				hashMap1.put("IsPLANOrder", lv.IsPLANOrder);
				hashMap1.put("periodpromotionid", StrUtil.nullToStr(lv.periodpromotionid));
				hashMap1.put("perioddetailid", StrUtil.nullToStr(lv.perioddetailid));

				// 基本单位价格
				double basicUnitPrice = 0;
				// With a price policy, or after a manual edit, the base-unit price is mBasPrice;
				// otherwise it is SalePrice.
				if (lv.Pricepolicy != null && lv.Pricepolicy.length() > 0)
				{
					if (lv.LineType == 18)
					{
						basicUnitPrice = lv.mBasPrice;
					} else
					{
						basicUnitPrice = lv.mBasPrice;
					}

				} else if (lv.isModify || lv.isEditMater)
				{
					basicUnitPrice = lv.mBasPrice;
				} else
				{
					if (lv.IsPLANOrder == 1)
					{
						basicUnitPrice = lv.SalePrice.doubleValue();
					} else
					{
						basicUnitPrice = lv.SalePrice.doubleValue();
					}
				}

				hashMap1.put("BasicUnitPrice", basicUnitPrice);


				double disCount = 0;
				//计划订单需要单独计算
				if (lv.IsPLANOrder == 1)
				{
					hashMap1.put("Discount", StrUtil.nullToStr(lv.allDgDiscount));
				} else
				{
					double baseDiscount = 0;
					// For a type 11 line, each linked cost-sharing sale line g adds g*n/(g+n),
					// where g is that line's yhPrice*loc_buy and n is this line's amount. For
					// example, g=20 and n=80 give 20*80/100 = 16. lv.discount is then added.
					if (lv.LineType == 11)
					{
						if (mSaleData != null && mSaleData.size() > 0)
						{
							for (BasMaterielData materiel : mSaleData.values())
							{
								if (materiel.POrderLineGUID != null
										&& materiel.POrderLineGUID.equals(lv.OrderLineGUID) && materiel.iscostsharing == 1)
								{

									double itemDisCount = materiel.yhPrice * materiel.loc_buy * (lv.loc_buy * unitPrice) / (materiel.yhPrice * materiel.loc_buy + lv.loc_buy * unitPrice);

									baseDiscount += itemDisCount;
								}
							}
						}

						disCount = baseDiscount + lv.discount;
					} else if (lv.LineType == 12)
					{

						// For a type 12 line, the first matching parent with LineType 11 gives m;
						// the share is n*n/(m+n). For example, m=80 and n=20 give 400/100 = 4. If
						// the policy or cost-sharing test fails, Discount stays 0 and lv.discount
						// is not added. Line types other than 11 and 12 also send 0.
						if (lv.Promotionpolicy != null && lv.Promotionpolicy.length() > 0 && lv.iscostsharing == 1)
						{
							double mTotalM = 0;
							if (mBuyData != null && mBuyData.size() > 0)
							{
								for (BasMaterielData data : mBuyData.values())
								{
									if (data.LineType == 11 && data.loc_buy > 0)
									{
										if (lv.POrderLineGUID != null
												&& lv.POrderLineGUID.equals(data.OrderLineGUID) && lv.iscostsharing == 1)
										{
											double price = 0;
											if (data.yhPrice == null)
											{
												price = StrUtil.formatDouble(data.SalePrice, "0.000000");
											} else
											{
												price = StrUtil.formatDouble(data.yhPrice, "0.000000");
											}

											mTotalM += price * data.loc_buy;
											break;
										}
									}
								}
							}

							double mTotalN = StrUtil.formatDouble(lv.loc_buy * unitPrice, "0.000000");
							baseDiscount = mTotalN * mTotalN / (mTotalM + mTotalN);

							disCount = baseDiscount + lv.discount;
						}
					}

					hashMap1.put("Discount", StrUtil.formatDouble(disCount, "0.00"));
				}

				// The line total subtracts the same discount that was sent above: allDgDiscount
				// for plan orders, otherwise disCount.
				hashMap1.put("totalamount", StrUtil.formatDouble((lv.loc_buy * unitPrice) - (lv.IsPLANOrder == 1 ? lv.allDgDiscount : disCount), "0.00"));

				hashMap1.put("POrderLineGUID", StrUtil.nullToStr(lv.POrderLineGUID));
				hashMap1.put("combqty", 0);
				hashMap1.put("issubmater", 0);
				hashMap1.put("Remark", StrUtil.nullToStr(lv.remark));
				hashMap1.put("WareHouseID", StrUtil.nullToStr(lv.WareHouseID));
				listdb.add(hashMap1);
			}
		}

		// Second pass adds the component lines of combination items (LineType 17). They follow all
		// normal lines and point back through POrderLineGUID to the parent line.
		if (uploadMaterData != null && uploadMaterData.size() > 0)
		{
			for (BasMaterielData lv : uploadMaterData.values())
			{

				if (lv.loc_buy > 0)
				{
					if (lv.LineType == 17)
					{
						if (lv.combineList != null && lv.combineList.size() > 0)
						{
							for (int i = 0; i < lv.combineList.size(); i++)
							{

								CombineMater combineMater = lv.combineList.get(i);

								HashMap<String, Object> hashMap1 = new HashMap<String, Object>();
								hashMap1.put("OrderGUID", orderKey);
								hashMap1.put("OrderLineGUID", StrUtil.nullToStr(combineMater.OrderLineGUID));
								hashMap1.put("ProductID", StrUtil.nullToStr(combineMater.SubMaterID));
								// Component quantity scales with the parent quantity. For example,
								// combqty 2 and a parent loc_buy of 3 give 6, and totalamount is
								// 6*combprice.
								hashMap1.put("QTY", combineMater.combqty * lv.loc_buy);
								hashMap1.put("UnitPrice", combineMater.combprice);
								hashMap1.put("PMaterID", StrUtil.nullToStr(combineMater.MaterID));

								hashMap1.put("LineType", combineMater.SalesCategoryID);

								hashMap1.put("Pricepolicy", "");
								hashMap1.put("Discountpolicy", "");
								hashMap1.put("Promotionpolicy", "");
								hashMap1.put("UnitType", StrUtil.nullToStr(combineMater.unittype));
								hashMap1.put("PLANOrderLineID", "");
								hashMap1.put("PLANOrder_ID", "");

								hashMap1.put("IsPLANOrder", 0);

								hashMap1.put("periodpromotionid", "");
								hashMap1.put("perioddetailid", "");
								hashMap1.put("Discount", 0);

								// 基本单位价格
								double basicUnitPrice = 0;


								// Unit type 2 is converted to the base unit with ConFactor. For
								// example, combprice 5 and ConFactor 12 give 60.
								if (combineMater.unittype == 2)
								{
									basicUnitPrice = combineMater.combprice * combineMater.ConFactor;
								} else
								{
									basicUnitPrice = combineMater.combprice;
								}
								hashMap1.put("BasicUnitPrice", basicUnitPrice);

								hashMap1.put("totalamount", StrUtil.formatDouble(((combineMater.combqty * lv.loc_buy) * combineMater.combprice), "0.00"));
								hashMap1.put("POrderLineGUID", lv.OrderLineGUID);
								hashMap1.put("combqty", combineMater.combqty);
								hashMap1.put("issubmater", 1);
								hashMap1.put("WareHouseID", StrUtil.nullToStr(lv.WareHouseID));
								listdb.add(hashMap1);

							}
						}
					}
				}

			}

		}

		hashMap.put("Detail", listdb);
		list.add(hashMap);

		BaseUploadDataModel dataDetailDownModel = new BaseUploadDataModel();

		// Editing an existing order calls the update method, and its answer is read from the
		// matching getter in processing.
		if (isEditOrder)
		{
			dataDetailDownModel.setMethodName("Upload_SFA_Order_Header_Update");
		} else
		{
			dataDetailDownModel.setMethodName("Upload_SFA_Order_Header");
		}
		dataDetailDownModel.setParams(list);
		allOrderList.getUploadData().add(dataDetailDownModel);

		Gson gson = new GsonBuilder().create();
		String data = gson.toJson(allOrderList);

		Log.i("ok", "bodyValue:" + data);

		String url = DMSGlobalService.getAPIPageUploadDown(manageActivity);

		DMSAsynTask task = DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(data).setCallback(new DMSAsynTask.Callback()
		{
			@Override
			public void doInBackground(DataResult result)
			{

				if (result.isResult())
				{

					if (result.isResult2())
					{

						// 上传附件图片
						if (sxObj != null && sxObj.attList != null && sxObj.attList.size() > 0)
						{
							for (int i = 0; i < sxObj.attList.size(); i++)
							{
								AttachmentModel attobj = sxObj.attList.get(i);
								String photoA = attobj.photoAbsUrl;
								if (photoA != null && photoA.length() > 0)
								{
									DataResult tempResult = DMSUpDown.uploadDataImg(new File(photoA), manageActivity);

									if (!tempResult.isResult())
									{
										result.setResult(false);
										result.setInfo(tempResult.getInfo());
									}
								}

							}
						}

					} else
					{
						result.setResult(false);
					}
				} else
				{
					result.setResult(false);
				}
			}

			@Override
			public void processing(DataResult result)
			{

				if (result.isResult())
				{
					DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>()
					{
					}.getType());

					BaseResModel model = (BaseResModel) result.getDatas();

					if (!result.isResult2())
					{
						DialogUtil.showToast(result.getInfo());
					} else
					{
						if (model != null && model.isResult())
						{
							if (isEditOrder)
							{
								orderNoList = ((BaseResModel<BaseModel>) model).getData().getUpload_SFA_Order_Header_Update();
							} else
							{
								orderNoList = ((BaseResModel<BaseModel>) model).getData().getUpload_SFA_Order_Header();
							}

							if (orderNoList != null && orderNoList.size() > 0)
							{

								OrderNoModel orderNoModel = orderNoList.get(0);
								// The server answer type picks the flow. Type 4 opens the
								// application page with the reason (request 1020). Types 3 and 1
								// ask for confirmation and resend. Type 2 only shows the message.
								// Any other type is treated as success.
								if (orderNoModel.type == 4)
								{
									Bundle bundle = new Bundle();
									SxsqMain sxMain = new SxsqMain();
									bundle.putString("reason", orderNoList.get(0).msg);
									openPageForResult(sxMain, bundle, 1020);
								} else if (orderNoModel.type == 3)
								{
									final AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
									View dialogView = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
									builder.setView(dialogView);
									builder.setCancelable(true);
									final AlertDialog dialog = builder.create();
									dialog.show();
									TextView textVersion = dialogView.findViewById(R.id.tvContent);
									textVersion.setText(StrUtil.nullToStr(orderNoList.get(0).msg));
									TextView btnCancel = dialogView.findViewById(R.id.btn_cancel);
									btnCancel.setText(R.string.n);
									btnCancel.setOnClickListener(new View.OnClickListener()
									{

										@Override
										public void onClick(View v)
										{

											dialog.cancel();
										}
									});
									TextView btnSure = dialogView.findViewById(R.id.btn_ok);
									btnSure.setText(R.string.y);
									btnSure.setOnClickListener(new View.OnClickListener()
									{

										@Override
										public void onClick(View v)
										{

											dialog.cancel();
											// Confirming sets the flag that matches msgtype, with
											// IsSubmit as the fallback. These flags are never
											// reset here, so any later upload from this page sends
											// them as well.
											if (orderNoList.get(0).msgtype == 1)
											{
												IsSubmit = 1;
											} else if (orderNoList.get(0).msgtype == 2)
											{
												IsDeadlineSubmit = 1;
											} else if (orderNoList.get(0).msgtype == 3)
											{
												IsMaxAmountSubmit = 1;
											} else
											{
												IsSubmit = 1;
											}
											uploadDMSOrder();
										}
									});
								} else if (orderNoModel.type == 2)
								{
									DialogUtil.showToast(orderNoList.get(0).msg);
								} else if (orderNoModel.type == 1)
								{
									final AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
									View dialogView = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
									builder.setView(dialogView);
									builder.setCancelable(true);
									final AlertDialog dialog = builder.create();
									dialog.show();
									TextView textVersion = dialogView.findViewById(R.id.tvContent);
									textVersion.setText(StrUtil.nullToStr(orderNoList.get(0).msg));
									TextView btnCancel = dialogView.findViewById(R.id.btn_cancel);
									btnCancel.setText(R.string.n);
									btnCancel.setOnClickListener(new View.OnClickListener()
									{

										@Override
										public void onClick(View v)
										{

											dialog.cancel();
										}
									});
									TextView btnSure = dialogView.findViewById(R.id.btn_ok);
									btnSure.setText(R.string.y);
									btnSure.setOnClickListener(new View.OnClickListener()
									{

										@Override
										public void onClick(View v)
										{

											dialog.cancel();
											IsSubmit = 1;
											uploadDMSOrder();
										}
									});
								} else
								{
									// An empty OrderNo counts as a failed save. That blocks
									// navigation only when editing; new orders still go on to the
									// result page.
									if ("".equals(orderNoList.get(0).OrderNo))
									{
										isModifySucess = false;
									} else
									{
										isModifySucess = true;
									}

									if (isEditOrder && !isModifySucess && orderNoList != null)
									{
										DialogUtil.showToast(orderNoList.get(0).msg);
										return;
									}

									Bundle bundle = new Bundle();
									bundle.putSerializable("OrderGUID", orderKey);
									bundle.putSerializable("CustomerData", customerData);
									bundle.putString("Time", fh_time);
									bundle.putBoolean("isEditOrder", isEditOrder);
									// The priority and pickup labels are passed only when txtTop
									// is 1.
									if (txtTop == 1)
									{
										bundle.putString("isPrio", isPrio == 1 ? "是" : "否");
										bundle.putString("isZt", isZt == 1 ? "是" : "否");
									}
									bundle.putString("Remark", bz);
									bundle.putInt("txtTop", txtTop);
									bundle.putDouble("yhMoney", yhAmount);
									if (orderNoList != null && orderNoList.size() > 0)
									{
										bundle.putString("orderId", orderNoList.get(0).OrderID);
									}
									bundle.putBoolean("isWholeSaler", isWholeSaler);
									OrderResultMain orderResultMain = new OrderResultMain();
									openPageForResult(orderResultMain, bundle, 1);

								}

							} else
							{
								DialogUtil.showToast("提交订单失败");
							}

						} else
						{
							DialogUtil.showToast(model.getErrorMsg());
						}
					}

				} else
				{
					DialogUtil.showToast(result.getInfo());
				}

			}
		});
		task.execute("");

	}
	private boolean isModifySucess = true;

    /**
     * Builds one order header with detail and barcode rows and uploads it. Depending on the server
     * reply, it either continues to the result page or asks the user and calls itself again with
     * extra confirmation flags.
     */
    private void uploadTMSOrder() {

        BaseUploadReqModel upData = new BaseUploadReqModel();

        List parms = new ArrayList();
        HashMap parm = new HashMap();
        parm.put("OrderGUID", orderKey);
        parm.put("VisitID", StrUtil.nullToStr(VisitID));//拜访单主键
        parm.put("CustomerID", id);
        parm.put("OrderDate", now); //订货日期
        parm.put("DeliveryDate", fh_time);
        parm.put("TotalAmount", StrUtil.formatDoubleStr(allprice, "0.00"));//订单金额
        // intValue drops any fraction, so a total of 2.5 is sent as 2.
        parm.put("TotalQty", allSum.intValue());//订货总量
        parm.put("Remark", bz);
        parm.put("ContactMessage", StrUtil.nullToStr(tvContact.getText().toString()));
        parm.put("SignedLon", longitude);
        parm.put("SignedLat", latitude);
        // txtTop 4 sends order type 51, and every other txtTop sends 53.
        parm.put("OrderType", txtTop == 4 ? 51 : 53);
        parm.put("isimmediatepay", isPayByCash);
        parm.put("IsSubmit", IsSubmit);

        parm.put("Isdiscountcost", Isdiscountcost);
        parm.put("IsDeadlineSubmit", IsDeadlineSubmit);
        parm.put("IsMaxAmountSubmit", IsMaxAmountSubmit);

        parm.put("ApplyReason", sxObj != null ? sxObj.applyReason : "");//订单申请或审批原因
        // The apply type is 1 whenever credit information is present, and 0 when sxObj is null.
        parm.put("ApplyType", sxObj != null ? 1 : 0);//申请类型
        parm.put("IsApplyOrder", IsApplyOrder);//申请订单标识

        List itemList = new ArrayList();
        for (BasMaterielData bd : uploadMaterData.values()) {
            if (bd.loc_buy > 0) {
                HashMap map = new HashMap();
                map.put("OrderLineGUID", StrUtil.nullToStr(bd.OrderLineGUID));
                map.put("OrderGUID", orderKey);
                map.put("ProductID", bd.MaterID);//商品ID
                map.put("UnitType", bd.UnitType);//订货单位
                map.put("QTY", bd.loc_buy);//订货数量
                // The discounted price wins when present; either price is formatted to six
                // decimals before any arithmetic.
                double buyUnitPrice;
                //没有优惠价格时，用销售价格
                if (bd.yhPrice == null) {
                    buyUnitPrice = StrUtil.formatDouble(bd.SalePrice, "0.000000");
                } else {
                    buyUnitPrice = StrUtil.formatDouble(bd.yhPrice, "0.000000");
                }

                map.put("UnitPrice", buyUnitPrice);//订货单价
                map.put("PMaterID", bd.PMaterID);//父物料ID
                map.put("LineType", bd.LineType);//订单行类型
                map.put("Pricepolicy", bd.Pricepolicy);//价格政策
                map.put("Discountpolicy", bd.Discountpolicy);//费用政策
                map.put("Promotionpolicy", bd.Promotionpolicy);//促销政策
                // Batch and production date are always sent as "All" for ordinary lines.
                map.put("batchno", "All");//批次
                map.put("ProductionDate", "All");//日期
                map.put("IsPLANOrder", bd.IsPLANOrder);//是否预订单
                map.put("PLANOrderLineID", StrUtil.nullToStr(bd.OrderLineID));//预订单行编号
                map.put("PLANOrder_ID", StrUtil.nullToStr(bd.planOrderID));//预订单明细主键
                double uploadZk = 0;

                // Plan-order lines send allDgDiscount as already computed. Other lines are rounded
                // to two decimals below.
                if (bd.IsPLANOrder == 1) {
                    //是预订单 则取预订单折扣金额
                    map.put("Discount", bd.allDgDiscount);//折扣金额
                } else {
                    // uploadZk stays 0 for every other line type, and for LineType 12 lines
                    // without a promotion policy or cost sharing.
                    if (bd.LineType == 11) {
                        //按金额比例分摊关联兑付行的优惠
                        if (mSaleData != null && mSaleData.size() > 0) {
                            for (BasMaterielData data : mSaleData.values()) {
                                if (data.POrderLineGUID != null && data.POrderLineGUID.equals(bd.OrderLineGUID) && data.iscostsharing == 1) {
                                    // A linked redemption line's amount is split by value share:
                                    // with A = its yhPrice × loc_buy and B = this line's loc_buy ×
                                    // buyUnitPrice, this line takes A × B / (A + B). For example,
                                    // A = 20 and B = 80 give 20 × 80 / 100 = 16, i.e. 80% of A.
                                    double duihuanzhekou = data.yhPrice * data.loc_buy * (bd.loc_buy * buyUnitPrice) / (data.yhPrice * data.loc_buy + bd.loc_buy * buyUnitPrice);
                                    uploadZk += duihuanzhekou;
                                }
                            }
                        }
                        uploadZk += bd.discount;

                    } else if (bd.LineType == 12 && bd.Promotionpolicy != null && bd.Promotionpolicy.length() > 0 && bd.iscostsharing == 1) {

                        double jmpackagetotal = 0;
                        //取到关联的非兑付行时
                        if (mBuyData != null && mBuyData.size() > 0) {
                            for (BasMaterielData data : mBuyData.values()) {
                                if (data.LineType == 11 && data.loc_buy > 0 && bd.POrderLineGUID != null && bd.POrderLineGUID.equals(data.OrderLineGUID) && bd.iscostsharing == 1) {
                                    // Only the first matching LineType 11 line counts, because the
                                    // loop breaks on the first match.
                                    double salePrice = data.yhPrice == null ? StrUtil.formatDouble(data.SalePrice, "0.000000") : StrUtil.formatDouble(data.yhPrice, "0.000000");
                                    jmpackagetotal = salePrice * data.loc_buy;
                                    break;
                                }
                            }
                        }

                        double originalPrice = StrUtil.formatDouble(bd.loc_buy * buyUnitPrice, "0.000000");
                        // The line's value O is discounted by O × O / (O + J), where J is the
                        // linked LineType 11 line total. For example, O = 20 and J = 80 give 400 /
                        // 100 = 4. If no linked line is found, J stays 0 and the discount equals
                        // O.
                        double discount = originalPrice * originalPrice / (originalPrice + jmpackagetotal);
                        uploadZk = discount + bd.discount;
                    }
                    map.put("Discount", StrUtil.formatDouble(uploadZk, "0.00"));//折扣金额
                }
                double basicUnitPrice = 0;
                // Lines with a price policy or period promotion, and modified lines, report
                // mBasPrice. All others report SalePrice.
                if ((bd.Pricepolicy != null && bd.Pricepolicy.length() > 0) ||
                        (bd.periodpromotionid != null && bd.periodpromotionid.length() > 0)) {
                    //有价格政策或周期促销时，使用基础售价
                    if (bd.LineType == 18) {
                        basicUnitPrice = bd.mBasPrice;
                    } else {
                        basicUnitPrice = bd.mBasPrice;
                    }
                } else if (bd.isModify) {
                    basicUnitPrice = bd.mBasPrice;
                } else if (bd.IsPLANOrder == 1) {
                    basicUnitPrice = bd.SalePrice;
                } else {
                    basicUnitPrice = bd.SalePrice;
                }


                map.put("BasicUnitPrice", basicUnitPrice);
                // The line amount is loc_buy × unit price minus the line discount, e.g. 3 × 10.00
                // − 2.50 = 27.50. Plan-order lines subtract allDgDiscount, so this matches the
                // Discount value written above.
                map.put("totalamount", StrUtil.formatDouble((bd.loc_buy * buyUnitPrice) - (bd.IsPLANOrder == 1 ? bd.allDgDiscount : uploadZk), "0.00"));//实际金额
                map.put("POrderLineGUID", StrUtil.nullToStr(bd.POrderLineGUID));
                map.put("combqty", 0);//组合物料数量
                map.put("issubmater", 0);//组合物料标识
                map.put("Remark", StrUtil.nullToStr(bd.remark));
                itemList.add(map);
            }
        }


        // A second pass appends one detail row per combination component of each LineType 17 line
        // that is being bought. Each row points back to its parent through POrderLineGUID.
        if (uploadMaterData != null && uploadMaterData.size() > 0) {
            for (BasMaterielData bd : uploadMaterData.values()) {
                if (bd.loc_buy > 0 && bd.LineType == 17) {
                    if (bd.combineList != null && bd.combineList.size() > 0) {
                        for (int i = 0; i < bd.combineList.size(); i++) {
                            CombineMater myCM = bd.combineList.get(i);
                            HashMap map = new HashMap();
                            map.put("OrderGUID", orderKey);
                            map.put("OrderLineGUID", StrUtil.nullToStr(myCM.OrderLineGUID));
                            map.put("ProductID", StrUtil.nullToStr(myCM.SubMaterID));//物料ID
                            // The sub-material quantity scales with the parent quantity, e.g.
                            // combqty 2 × loc_buy 3 = 6.
                            map.put("QTY", myCM.combqty * bd.loc_buy);//物料数量
                            map.put("UnitPrice", myCM.combprice);//物料单价
                            map.put("PMaterID", StrUtil.nullToStr(myCM.MaterID));//父物料编号
                            map.put("LineType", myCM.SalesCategoryID);//订单行类型
                            map.put("Pricepolicy", "");//价格政策
                            map.put("Discountpolicy", "");//费用政策
                            map.put("Promotionpolicy", "");//促销政策
                            map.put("UnitType", StrUtil.nullToStr(myCM.unittype));//订货单位
                            map.put("PLANOrderLineID", "");//预订单行编号
                            map.put("PLANOrder_ID", "");//预订单编号
                            map.put("IsPLANOrder", 0);//是否预订单0：否1：是
                            map.put("periodpromotionid", "");
                            map.put("perioddetailid", "");
                            map.put("Discount", 0);//折扣金额
                            // For unittype 2 the basic price is the combination price times
                            // ConFactor, e.g. 1.5 × 12 = 18. Otherwise it is the combination price
                            // itself.
                            map.put("BasicUnitPrice", myCM.unittype == 2 ? myCM.combprice * myCM.ConFactor : myCM.combprice);//基础单价
                            map.put("totalamount", StrUtil.formatDouble(myCM.combqty * bd.loc_buy * myCM.combprice, "0.00"));//订货金额
                            map.put("POrderLineGUID", bd.OrderLineGUID);//组合父行GUID
                            map.put("combqty", myCM.combqty);//组合物料数量
                            map.put("issubmater", 1);//组合物料标识
                            itemList.add(map);
                        }
                    }
                }
            }
        }

        parm.put("Detail", itemList);

        List barCodeList = new ArrayList();
        for (List<BarCodeModel> model : barCodeMap.values()) {
            for (int i = 0; i < model.size(); i++) {
                BarCodeModel bcModel = model.get(i);
                HashMap map = new HashMap();
                map.put("OrderGUID", orderKey);
                map.put("MaterID", bcModel.MaterID);
                map.put("barcode", bcModel.barcode);
                barCodeList.add(map);
            }
        }

        // The barcode list is only attached when at least one barcode exists.
        if (barCodeList.size() > 0) {
            parm.put("List", barCodeList);
        }


        parms.add(parm);

        BaseUploadDataModel detailList2 = new BaseUploadDataModel();
        detailList2.setMethodName("Upload_TMSCarLoad_SFA_Order_Header");

        detailList2.setParams(parms);

        upData.getUploadData().add(detailList2);

        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(upData);
        Log.i("ok", "bodyValue:" + bodyValue);

        String urlPar = DMSGlobalService.getAPIPageUploadDown(manageActivity);

        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(urlPar)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void doInBackground(DataResult paramT) {

                    }

                    @Override
                    public void processing(DataResult paramT) {

                        if (paramT.isResult()) {
                            // A TypeToken is needed so Gson keeps the generic BaseModel parameter
                            // when parsing the response.
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(paramT, type);

                            BaseResModel resModel = (BaseResModel) paramT.getDatas();

                            // Both the transport result and the response's own result must succeed
                            // before the order list is read. Each failure level shows its own
                            // message.
                            if (paramT.isResult2()) {

                                if (resModel.isResult()) {
                                    BaseModel object = (BaseModel) resModel.getData();
                                    // This is kept in a field so commitData and the dialog click
                                    // handlers can read the first entry later.
                                    orderNoList = object.getUpload_TMSCarLoad_SFA_Order_Header();
                                    if (orderNoList != null && orderNoList.size() > 0) {

                                        if (orderNoList.get(0).OrderNo != null && orderNoList.get(0).OrderNo.length() != 0) {
                                            commitData();
                                        } else {
                                            // With no OrderNo returned, type decides the flow. 3
                                            // and 1 ask for confirmation and resubmit, 2 only
                                            // shows the message, and any other type proceeds as if
                                            // the order succeeded.
                                            if (orderNoList.get(0).type == 3) {
                                                final AlertDialog.Builder builder1 = new AlertDialog.Builder(manageActivity);
                                                final View view1 = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);

                                                builder1.setView(view1);
                                                builder1.setCancelable(true);


                                                final AlertDialog dialog1 = builder1.create();
                                                dialog1.show();

                                                TextView tvContent = (TextView) view1.findViewById(R.id.tvContent);
                                                tvContent.setText(StrUtil.nullToStr(orderNoList.get(0).msg));
                                                TextView btn_neg = (TextView) view1.findViewById(R.id.btn_cancel);
                                                btn_neg.setText(R.string.n);
                                                btn_neg.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog1.cancel();
                                                    }
                                                });

                                                TextView btn_pos = (TextView) view1.findViewById(R.id.btn_ok);
                                                btn_pos.setText(R.string.y);
                                                btn_pos.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog1.cancel();
                                                        // msgtype picks which confirmation flag is set
                                                        // before resubmitting, and any other value falls
                                                        // back to IsSubmit. The flags are fields and are
                                                        // never reset here, so each confirmed prompt adds
                                                        // one more flag to every later upload.
                                                        if (orderNoList.get(0).msgtype == 1) {
                                                            IsSubmit = 1;
                                                        } else if (orderNoList.get(0).msgtype == 2) {
                                                            IsDeadlineSubmit = 1;
                                                        } else if (orderNoList.get(0).msgtype == 3) {
                                                            IsMaxAmountSubmit = 1;
                                                        } else {
                                                            IsSubmit = 1;
                                                        }

                                                        uploadTMSOrder();
                                                    }
                                                });
                                            } else if (orderNoList.get(0).type == 2) {
                                                DialogUtil.showToast(orderNoList.get(0).msg);
                                            } else if (orderNoList.get(0).type == 1) {
                                                final AlertDialog.Builder builder1 = new AlertDialog.Builder(manageActivity);
                                                final View view1 = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);

                                                builder1.setView(view1);
                                                builder1.setCancelable(true);


                                                final AlertDialog dialog1 = builder1.create();
                                                dialog1.show();

                                                TextView tvContent = (TextView) view1.findViewById(R.id.tvContent);
                                                tvContent.setText(StrUtil.nullToStr(orderNoList.get(0).msg));
                                                TextView btn_neg = (TextView) view1.findViewById(R.id.btn_cancel);
                                                btn_neg.setText(R.string.n);
                                                btn_neg.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog1.cancel();
                                                    }
                                                });

                                                TextView btn_pos = (TextView) view1.findViewById(R.id.btn_ok);
                                                btn_pos.setText(R.string.y);
                                                btn_pos.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog1.cancel();
                                                        IsSubmit = 1;
                                                        uploadTMSOrder();
                                                    }
                                                });
                                            } else {
                                                commitData();
                                            }
                                        }

                                    }
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }

                            } else {
                                DialogUtil.showToast(paramT.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(paramT.getInfo());
                        }
                    }
                }).execute("");
    }

    private void commitData() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("OrderGUID", orderKey);
        bundle.putSerializable("CustomerData", customerData);
        bundle.putString("Time", fh_time);
        bundle.putString("Contact", "");
        bundle.putString("Remark", bz);
        bundle.putInt("txtTop", txtTop);
        // orderNo and orderId are passed only when the server returned at least one entry.
        if (orderNoList != null && orderNoList.size() > 0) {
            bundle.putString("orderNo", orderNoList.get(0).OrderNo);
            bundle.putString("orderId", orderNoList.get(0).OrderID);
        }
        bundle.putDouble("yhMoney", yhAmount);
        bundle.putBoolean("isWholeSaler", isWholeSaler);
        openPageForResult(new OrderResultMain(), bundle, 1);
    }


    /**
     * 加减购买数量
     *
     * @param isAdd  true:+     false:--
     */
    public void refMaterielBuyNum(HashMap<String, BasMaterielData> map, BasMaterielData bd, int buyNum, boolean isAdd) {
        // The key combines MaterID, LineType and both promotion ids. This keeps the same material
        // apart when it is on another line type or promotion, and it must match the key rebuilt
        // when storing below.
        String tempKey = bd.MaterID + bd.LineType + StrUtil.nullToStr(bd.periodpromotionid) + StrUtil.nullToStr(bd.perioddetailid);
        BasMaterielData bdata = map.get(tempKey);
        if (bdata == null) {
            bdata = bd;
        }
        if (isAdd) {
            if (txtTop == 1 || txtTop == 4) {
                if (Isdiscountcost == 1 && (bd.LineType == 11 || bd.LineType == 12)) {
                    llRefresh.setVisibility(View.VISIBLE);
                } else {
                    llRefresh.setVisibility(View.GONE);
                }
            } else {
                llRefresh.setVisibility(View.GONE);
            }
            // Adding increments the current quantity. Otherwise buyNum replaces the quantity
            // outright.
            bdata.loc_buy = StrUtil.nullToInt(bdata.loc_buy) + buyNum;
        } else {
            if (txtTop == 1 || txtTop == 4) {
                // This compares the new quantity with the old one before the assignment below
                // overwrites it. Moving this check after the assignment would always find them
                // equal.
                if (Isdiscountcost == 1 && (bd.LineType == 11 || bd.LineType == 12) && buyNum != bdata.loc_buy) {
                    llRefresh.setVisibility(View.VISIBLE);
                } else {
                    llRefresh.setVisibility(View.GONE);
                }
            } else {
                llRefresh.setVisibility(View.GONE);
            }
            bdata.loc_buy = buyNum;
        }

        if (bdata.IsPLANOrder == 1) {
            //有预订单明细
            double dgdiscount;

            if (bd.isSmall == 1) {
                dgdiscount = bdata.smalDgDiscount;
            } else {
                dgdiscount = bdata.basDgDiscount;
            }

            // The plan-order discount is the per-unit discount for the chosen unit times the new
            // quantity, e.g. 4 × 0.50 = 2.00. It must run after loc_buy is updated.
            dgdiscount = bdata.loc_buy * dgdiscount;
            bdata.allDgDiscount = StrUtil.formatDouble(dgdiscount, "0.00");//更新预订单折扣
        }

        // A quantity at or below zero is clamped to 0 and its ypxAmount cleared, but any existing
        // map entry is kept. Upload skips such lines because it only sends loc_buy > 0.
        if (bdata.loc_buy <= 0) {
            bdata.loc_buy = 0;
            bdata.ypxAmount = 0;
            bd.ypxAmount = 0;
        } else {
            map.put(bd.MaterID + bd.LineType + StrUtil.nullToStr(bd.periodpromotionid) + StrUtil.nullToStr(bd.perioddetailid), bdata);
        }
    }

    /**
     * 更新行的总价格
     */
    private void freshItemPrice(BasMaterielData bdm, RecyclerViewPackageAdapter.RecycleViewHolder vh) {

        BigDecimal sum = new BigDecimal("0.00");

        BigDecimal b_buyNum = StrUtil.nullToBigDecimal(bdm.loc_buy);

        // The row total uses SalePrice × quantity, so discounted prices are not reflected here.
        sum = StrUtil.nullToBigDecimal(bdm.SalePrice).multiply(b_buyNum);

        vh.tvPakageTotal.setText("¥" + StrUtil.formatDoubleStr(sum, "0.00"));

    }

    /**
     * 刷新条目价格
     * 用loc_buy和yhPrice计算出价格显示到itemPrice,再加上ypxAmount得出小计显示到itemMoney
     * 并放入data.xjMoney
     */
    private void freshItemPrice(BasMaterielData itemBean, TextView itemMoney, TextView itemPrice) {

        BigDecimal bdZero = new BigDecimal("0.00");
        BigDecimal loc_buy = StrUtil.nullToBigDecimal(itemBean.loc_buy);
        BigDecimal yhPrice = StrUtil.nullToBigDecimal(StrUtil.formatDouble(itemBean.yhPrice,"0.000000"));

        BigDecimal itemPriceNum = bdZero;
        if (itemBean.isSmall == 1) {
            /*  小包装初始化  */
            BigDecimal oldTotal = new BigDecimal("0.00");
            BigDecimal oldtotal = new BigDecimal("0.00");
            BigDecimal packageTemp = new BigDecimal("0.00");

            /*  小包装计算 start  */
            int packagepackage1 = (int) (itemBean.loc_buy / itemBean.ConFactor);
            int packageloc_buy1 = (int) (itemBean.loc_buy % itemBean.ConFactor);

            /*  获取小包装的分包装价格  */
            /*  区分分包装来设置价格  */
            BigDecimal basPricedecimal;
            // A non-empty Pricepolicy always uses mBasPrice. Without one, mBasPrice is used only
            // when the item was modified; otherwise SalePrice is used.
            if (itemBean.Pricepolicy != null && itemBean.Pricepolicy.length() > 0) {
                basPricedecimal = StrUtil.nullToBigDecimal(itemBean.mBasPrice);
            } else {
                if (itemBean.isModify) {
                    basPricedecimal = StrUtil.nullToBigDecimal(itemBean.mBasPrice);
                } else {
                    basPricedecimal = StrUtil.nullToBigDecimal(itemBean.SalePrice);
                }
            }

            /*  计算小包装价格  */
            oldtotal = StrUtil.nullToBigDecimal(packagepackage1).multiply(basPricedecimal);
            packageTemp = StrUtil.formatBigDecimal(oldtotal, "0.000000");
            // Whole packages are priced at the package price and leftover units at yhPrice; for
            // example, 2 × 30.00 + 1 × 2.60 = 62.60.
            BigDecimal packageTemp1 =
                    StrUtil.formatBigDecimal(packageloc_buy1 * itemBean.yhPrice, "0.000000");

            /*  小包装计算 end  */
            itemPriceNum = packageTemp.add(packageTemp1);
        } else {/*    普通包装计算  */
            // yhPrice is rounded to 6 places first. The product stays unrounded until it is
            // formatted for display.
            itemPriceNum = yhPrice.multiply(loc_buy);
        }
        // 赋值
        itemPrice.setText("¥" + StrUtil
                .formatDoubleStr(
                        itemPriceNum,
                        "0.00"));

        // ypxAmount is added after itemPrice is shown, so the price text excludes it but the
        // subtotal includes it.
        BigDecimal ypxamount =
                StrUtil.formatBigDecimal(itemBean.ypxAmount, "0.00");

        itemPriceNum = itemPriceNum.add(ypxamount);

        // 行类型为11时,加上以本条目为PMaterID的条目金额
        if (itemBean.LineType == 11) {
            // With no mSaleData, a LineType 11 row keeps only its own amount.
            if (mSaleData != null) {
                for (BasMaterielData value : mSaleData.values()) {
                    // MaterID must be non-null here. Every entry whose PMaterID matches is added,
                    // and each is priced as yhPrice × loc_buy without the package split.
                    if (itemBean.MaterID.equals(value.PMaterID)) {
                        BigDecimal zhmoney = StrUtil.formatBigDecimal(value.yhPrice * value.loc_buy,
                                "0.00");
                        BigDecimal zhxjmoney =
                                StrUtil.formatBigDecimal(value.ypxAmount,
                                        "0.00");
                        itemPriceNum = itemPriceNum.add(zhmoney).add(zhxjmoney);
                    }
                }
            }
        }

        // Stores the unsigned subtotal, including linked entries. LineType 58 and 158 change only
        // the displayed sign, not this value.
        itemBean.xjMoney = StrUtil.nullToDouble(itemPriceNum);

        if (itemBean.LineType == 58 ||
                itemBean.LineType == 158) {
            String money = "－¥" + StrUtil.formatDoubleStr(itemPriceNum, "0.00");
            itemMoney.setText(money);
        } else {
            String money = "¥" + StrUtil.formatDoubleStr(itemPriceNum, "0.00");
            itemMoney.setText(money);
        }

    }


    /**
     * 刷新条目价格
     * 用loc_buy和yhPrice计算出价格,再加上ypxAmount得出小计显示到itemMoney
     * 并放入data.xjMoney
     */
    private void freshItemPrice(BasMaterielData itemBean, TextView itemMoney) {

        BigDecimal bdZero = new BigDecimal("0.00");

        BigDecimal loc_buy = StrUtil.nullToBigDecimal(itemBean.loc_buy);
        BigDecimal yhPrice = StrUtil.nullToBigDecimal(StrUtil.formatDouble(itemBean.yhPrice,"0.000000"));

        BigDecimal itemPriceNum ;
        if (itemBean.isSmall == 1) {
            /*  小包装初始化  */
            BigDecimal oldTotal = new BigDecimal("0.00");
            BigDecimal oldtotal = new BigDecimal("0.00");
            BigDecimal packageTemp = new BigDecimal("0.00");

            /*  小包装计算 start  */
            int packagepackage1 = (int) (itemBean.loc_buy / itemBean.ConFactor);
            int packageloc_buy1 = (int) (itemBean.loc_buy % itemBean.ConFactor);

            /*  获取小包装的分包装价格  */
            /*  区分分包装来设置价格  */
            BigDecimal basPricedecimal;
            if (itemBean.Pricepolicy != null && itemBean.Pricepolicy.length() > 0) {
                basPricedecimal = StrUtil.nullToBigDecimal(itemBean.mBasPrice);
            } else {
                if (itemBean.isModify) {
                    basPricedecimal = StrUtil.nullToBigDecimal(itemBean.mBasPrice);
                } else {
                    basPricedecimal = StrUtil.nullToBigDecimal(itemBean.SalePrice);
                }
            }
            /*  计算小包装价格  */
            oldtotal = StrUtil.nullToBigDecimal(packagepackage1).multiply(basPricedecimal);
            packageTemp = StrUtil.formatBigDecimal(oldtotal, "0.000000");
            BigDecimal packageTemp1 =
                    StrUtil.formatBigDecimal(packageloc_buy1 * itemBean.yhPrice, "0.000000");
            /*  小包装计算 end  */
            itemPriceNum = packageTemp.add(packageTemp1);
        } else {/*    普通包装计算  */
            itemPriceNum = yhPrice.multiply(loc_buy);
        }

        BigDecimal ypxamount =
                StrUtil.formatBigDecimal(itemBean.ypxAmount, "0.00");
        itemPriceNum = itemPriceNum.add(ypxamount);

        // 行类型为11时,加上以本条目为PMaterID的条目金额
        if (itemBean.LineType == 11) {
            if (mSaleData != null) {
                for (BasMaterielData value : mSaleData.values()) {
                    if (itemBean.MaterID.equals(value.PMaterID)) {
                        BigDecimal zhmoney = StrUtil.formatBigDecimal(value.yhPrice * value.loc_buy,
                                "0.00");
                        BigDecimal zhxjmoney =
                                StrUtil.formatBigDecimal(value.ypxAmount,
                                        "0.00");
                        itemPriceNum = itemPriceNum.add(zhmoney).add(zhxjmoney);
                    }
                }
            }
        }

        itemBean.xjMoney = StrUtil.nullToDouble(itemPriceNum);

        if (itemBean.LineType == 58 ||
                itemBean.LineType == 158) {
            String money = "－¥" + StrUtil.formatDoubleStr(itemPriceNum, "0.00");
            itemMoney.setText(money);
        } else {
            String money = "¥" + StrUtil.formatDoubleStr(itemPriceNum, "0.00");
            itemMoney.setText(money);
        }
    }
    private double saleNum;

    private void freshSaleProm(final BasMaterielData obj, BasMaterielData obj2, RecyclerViewContentAdapter.ContentViewHolder holder) {
        // Clear the old promotion rows first, so a plan-order line that returns early is also left
        // without rows from an earlier bind.
        holder.llPromAdd.removeAllViews();
        // Plan-order lines (IsPLANOrder == 1) get no promotion rows and skip the refresh of
        // freshSaleYpx at the end.
        if (obj.IsPLANOrder == 1)
            return;

        DBUtil dbUser = TrSetData.getDbUser();
        // A line added with isAdd, or one with a period promotion id, only shows its preferential
        // price. The promotion list is not built for it.
        if (obj.isAdd || (obj.periodpromotionid != null && !"".equals(obj.periodpromotionid))) {
            holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
        } else {

            String billType_code;
            // txtTop 1 or 4 selects promotions of bill type "51", and every other value selects
            // "53". The same txtTop values choose the " 送 " or " 退 " wording below.
            if (txtTop == 1 || txtTop == 4) {
                billType_code = "51";
            } else {
                billType_code = "53";
            }
            // Keep only the customer/material promotions whose promotion id has at least one
            // Bas_Sales_Promotion row of this bill type. Date and sequence are filtered per
            // promotion below.
            Cursor cursor2 = dbUser.getRawSql("select * from Bas_Customer_Mater_Promotion where CustomerID=? and MaterID=? " +
                    "and exists(select 1 from Bas_Sales_Promotion where billtype_code=? and Bas_Sales_Promotion.promotionid = Bas_Customer_Mater_Promotion.promotionid)",
                    new String[]{String.valueOf(customerData.CustomerID), String.valueOf(obj.MaterID), billType_code});
            List<BaseMaterPromotion> promotions = BaseMaterPromotion.getListData(cursor2);
            // Promotion rows are only shown for LineType 11. Any other line type, or an empty
            // result, hides the container in the else branch.
            if (promotions != null && promotions.size() > 0 && obj.LineType == 11) {
                holder.llPromAdd.setVisibility(View.VISIBLE);
                for (int i = 0; i < promotions.size(); i++) {
                    String Promotionid = promotions.get(i).promotionid;//促销政策

                    // The dates are compared as strings in SQL. This matches calendar order only
                    // because "yyyy-MM-dd" is zero-padded. Both start and end dates are inclusive
                    // of today.
                    String datestr = DateUtil.getDateStr("yyyy-MM-dd");
                    Cursor saleProm = dbUser.getRawSql("select * from Bas_Sales_Promotion where promotionid=? " +
                            "and billtype_code=? and sequence=? and Startdate<=? " +
                            "and enddate>=?", new String[]{String.valueOf(Promotionid), billType_code,
                            String.valueOf(promotions.get(i).sequence), String.valueOf(datestr), String.valueOf(datestr)});
                    List<BaseSalePromotion> defPromotion = new ArrayList<>();
                    // The cursor is moved to its first row before getListData reads it. An empty
                    // or null cursor leaves defPromotion as an empty list.
                    if (saleProm != null && saleProm.getCount() > 0) {
                        saleProm.moveToFirst();
                        defPromotion = BaseSalePromotion.getListData(saleProm);
                    }
                    if (saleProm != null)
                        saleProm.close();

                    if (defPromotion != null && defPromotion.size() > 0) {
                        for (int j = 0; j < defPromotion.size(); j++) {
                            View v = View.inflate(manageActivity, R.layout.promotion_item_select1, null);
                            final RelativeLayout llProm = v.findViewById(R.id.llProm);
                            final TextView tv = (TextView) v.findViewById(R.id.text);
                            final TextView tvGiftNum = v.findViewById(R.id.tvGiftNum);
                            final TextView tvPromLabel = v.findViewById(R.id.tvPromLabel);
                            final ImageView ivCheckLabel = v.findViewById(R.id.ivCheckLabel);
                            final BaseSalePromotion basSalePromotion = defPromotion.get(j);
                            holder.llPromAdd.addView(v);
                            // The promotion is stored as the view tag. The click handler and the
                            // sibling loops read each row's promotion back from its tag.
                            v.setTag(basSalePromotion);
                            BasMaterielData cpObj = null;
                            Cursor cursor1 = dbUser.getRawSql("select * from Bas_Materiel where MaterID=?",
                                    new String[]{String.valueOf(basSalePromotion.MaterID)});
                            if (cursor1 != null) {
                                if (cursor1.getCount() > 0) {
                                    cursor1.moveToFirst();
                                    cpObj = BasMaterielData.getData(cursor1);
                                    // The gift material takes isbottlebox from the promotion rule,
                                    // not from the Bas_Materiel row.
                                    cpObj.isbottlebox = basSalePromotion.isbottlebox;
                                }
                                cursor1.close();
                            }
                            if (cpObj != null) {
                                String str1 = "";
                                if (basSalePromotion.promotiontype == 1) {
                                    str1 += basSalePromotion.Amount + "" +
                                            (basSalePromotion.UnitType == 1 ? obj.BasicUnitName
                                                    : obj.SmallestUnitName);
                                } else if (basSalePromotion.promotiontype == 2) {
                                    str1 += "¥" + basSalePromotion.Amount;
                                }
                                if (txtTop == 1 || txtTop == 4) {
                                    str1 += " 送 ";
                                } else if (txtTop == 2 || txtTop == 5) {
                                    str1 += " 退 ";
                                }
                                str1 += cpObj.MaterName + " " + basSalePromotion.Rebateqty +
                                        (basSalePromotion.RebateUnitType == 1 ? cpObj.BasicUnitName : cpObj.SmallestUnitName)
                                        + "(¥"
                                        + basSalePromotion.Rebateprice + "/" +
                                        (basSalePromotion.RebateUnitType == 1 ? cpObj.BasicUnitName : cpObj.SmallestUnitName) +
                                        ")";
                                if (basSalePromotion.minsalesprice > 0) {
                                    str1 += "\n最低购买单价：¥" + basSalePromotion.minsalesprice;
                                }
                                tv.setText("满 " + str1);
                                // saleNum is overwritten for every rule, so after the loops it
                                // holds the Rebateqty of the last rule processed.
                                saleNum = basSalePromotion.Rebateqty;
                                double propertyNum = 0;
                                int saleQty = 0;
                                // Money threshold base: obj.loc_buy × obj.yhPrice, rounded to two
                                // decimals. For example, 3 × 12.5 gives 37.50.
                                double bill_propertyNum = StrUtil.formatDouble(StrUtil.nullToBigDecimal(obj.loc_buy).multiply(StrUtil.nullToBigDecimal(obj.yhPrice)),
                                        "0.00");
                                boolean isVisible = false;
                                // Convert the bought quantity to smallest units. If isSmall is 1,
                                // loc_buy is already in small units. Otherwise, for example, 2
                                // packs × ConFactor 12 gives 24.
                                if (obj2.isSmall == 1) {
                                    propertyNum = obj2.loc_buy;
                                } else {
                                    propertyNum = obj2.loc_buy * obj2.ConFactor;
                                }
                                // For pack-unit rules, Amount and minRebateqty are scaled by
                                // ConFactor so they compare against propertyNum in small units.
                                // Small-unit rules compare them unscaled.
                                if (basSalePromotion.promotiontype == 1) {
                                    //数量
                                    if (basSalePromotion.UnitType == 1) {
                                        //大包
                                        if (propertyNum >= basSalePromotion.Amount * obj2.ConFactor && propertyNum >= basSalePromotion.minRebateqty * obj2.ConFactor) {
                                            if (basSalePromotion.minsalesprice > 0) {
                                                // minsalesprice is compared per pack. A small-unit
                                                // price is scaled up first, for example 1.5 × 12
                                                // gives 18.
                                                double postPrice = obj2.isSmall == 1 ? obj2.yhPrice * obj2.ConFactor : obj2.yhPrice;
                                                if (postPrice >= basSalePromotion.minsalesprice) {
                                                    //满足单价
                                                    if (basSalePromotion.Amount == 0) {
                                                        saleQty = (int) basSalePromotion.Rebateqty;
                                                    } else {
                                                        // Count whole multiples of the threshold, then
                                                        // multiply by Rebateqty. For example, 30 small units
                                                        // with Amount 2 and ConFactor 12 gives 30 / 24 =
                                                        // 1.25, so 1 × Rebateqty 3 = 3. Amount 0 is handled
                                                        // above as a flat Rebateqty, which avoids dividing
                                                        // by zero.
                                                        saleQty = (int) ((int) (propertyNum / (basSalePromotion.Amount * obj2.ConFactor)) * basSalePromotion.Rebateqty);
                                                    }
                                                    isVisible = true;
                                                } else {
                                                    //不满足单价
                                                    isVisible = false;
                                                }
                                            } else {
                                                //没有单价
                                                if (basSalePromotion.Amount == 0) {
                                                    saleQty = (int) basSalePromotion.Rebateqty;
                                                } else {
                                                    saleQty = (int) ((int) (propertyNum / (basSalePromotion.Amount * obj2.ConFactor)) * basSalePromotion.Rebateqty);
                                                }
                                                isVisible = true;
                                            }

                                        } else {
                                            //不满足最低起订量
                                            isVisible = false;
                                        }
                                    } else {
                                        //小包
                                        if (propertyNum >= basSalePromotion.minRebateqty && propertyNum >= basSalePromotion.Amount) {
                                            //可以显示
                                            if (basSalePromotion.minsalesprice > 0) {
                                                double postPrice = obj2.isSmall == 1 ? obj2.yhPrice * obj2.ConFactor : obj2.yhPrice;
                                                if (postPrice >= basSalePromotion.minsalesprice) {
                                                    //满足单价
                                                    if (basSalePromotion.Amount == 0) {
                                                        saleQty = (int) basSalePromotion.Rebateqty;
                                                    } else {
                                                        // Small-unit rule: for example, 25 / Amount 10 gives
                                                        // 2 whole steps, and 2 × Rebateqty 1 = 2.
                                                        saleQty = (int) ((int) (propertyNum / basSalePromotion.Amount) * basSalePromotion.Rebateqty);
                                                    }
                                                    isVisible = true;
                                                } else {
                                                    //不满足单价
                                                    isVisible = false;
                                                }
                                            } else {
                                                //没有单价
                                                if (basSalePromotion.Amount == 0) {
                                                    saleQty = (int) basSalePromotion.Rebateqty;
                                                } else {
                                                    saleQty = (int) ((int) (propertyNum / basSalePromotion.Amount) * basSalePromotion.Rebateqty);
                                                }
                                                isVisible = true;
                                            }
                                        } else {
                                            isVisible = false;
                                        }
                                    }
                                } else if (basSalePromotion.promotiontype == 2) {
                                    //金额
                                    if (bill_propertyNum >= basSalePromotion.Amount) {
                                        // Money rule: only the amount threshold is checked, with
                                        // no minsalesprice or minRebateqty test. For example,
                                        // 250.00 / 100 gives 2 steps, and 2 × Rebateqty 5 = 10.
                                        if (basSalePromotion.Amount == 0) {
                                            saleQty = (int) basSalePromotion.Rebateqty;
                                        } else {
                                            saleQty = (int) ((int) (bill_propertyNum / basSalePromotion.Amount) * basSalePromotion.Rebateqty);
                                        }
                                        isVisible = true;
                                    } else {
                                        isVisible = false;
                                    }
                                }
                                // A gift already in mSaleData for this parent, promotion and
                                // sequence marks the rule as selected. The gift also takes the
                                // rule's cost-sharing flag.
                                if (mSaleData != null && mSaleData.size() > 0) {
                                    for (BasMaterielData basMaterielData : mSaleData.values()) {
                                        if (obj2.MaterID.equals(basMaterielData.PMaterID)
                                                && basMaterielData.Promotionpolicy.equals(basSalePromotion.promotionid)
                                                && basMaterielData.sequence == basSalePromotion.sequence) {
                                            basSalePromotion.select = true;
                                            basMaterielData.iscostsharing = basSalePromotion.iscostsharing;
                                        }
                                    }
                                }
                                // isVisible decides the row style below and whether the row is
                                // clickable.
                                basSalePromotion.isVisible = isVisible;
                                if (basSalePromotion.select) {
                                    llProm.setBackground(getResources().getDrawable(R.drawable.shape_round_lightblue));
                                    tv.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                                    tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
                                    tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
                                    ivCheckLabel.setVisibility(View.VISIBLE);
                                    ivCheckLabel.setImageResource(R.drawable.icon_corner_checked);
                                } else {
                                    tv.setTextColor(getResources().getColor(R.color.color_text_main));
                                    tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
                                    tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
                                    if (basSalePromotion.isVisible) {
                                        llProm.setBackground(getResources().getDrawable(R.drawable.shape_round_lightblue));
                                        ivCheckLabel.setVisibility(View.VISIBLE);
                                        ivCheckLabel.setImageResource(R.drawable.icon_corner_unchecked);
                                    } else {
                                        llProm.setBackground(getResources().getDrawable(R.drawable.shape_round_gray));
                                        ivCheckLabel.setVisibility(View.GONE);
                                    }
                                }
                                // Second pass: the selection is reset from the gift's own isSelect
                                // flag, replacing the true set above. The gift's quantity is
                                // updated to the saleQty just computed, so it follows the current
                                // purchase quantity.
                                if (mSaleData != null && mSaleData.size() > 0) {
                                    for (BasMaterielData basMaterielData : mSaleData.values()) {
                                        if (basMaterielData.PMaterID.equals(obj.MaterID)
                                                && basMaterielData.Promotionpolicy.equals(basSalePromotion.promotionid)
                                                && basMaterielData.sequence == basSalePromotion.sequence) {
                                            basSalePromotion.select = basMaterielData.isSelect == 1 ? true : false;
                                            basMaterielData.loc_buy = saleQty;
                                        }
                                    }
                                }

                                if (isVisible) {
                                    tvGiftNum.setVisibility(View.VISIBLE);
                                    // When there is exactly one promotion with exactly one
                                    // matching rule, it is selected automatically and its gift
                                    // line is built and put in the cart without a click.
                                    if (promotions.size() == 1 && defPromotion.size() == 1) {
                                        llProm.setBackground(getResources().getDrawable(R.drawable.shape_round_lightblue));
                                        tv.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                                        tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
                                        tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
                                        ivCheckLabel.setVisibility(View.VISIBLE);
                                        ivCheckLabel.setImageResource(R.drawable.icon_corner_checked);
                                        basSalePromotion.select = true;
                                        cpObj = null;
                                        Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel where MaterID=?",
                                                new String[]{String.valueOf(basSalePromotion.MaterID)});
                                        if (cursor != null) {
                                            if (cursor.getCount() > 0) {
                                                cursor.moveToFirst();
                                                cpObj = BasMaterielData.getData(cursor);
                                                cpObj.isbottlebox = basSalePromotion.isbottlebox;
                                                if (basSalePromotion.promotiontype == 1) {
                                                    //数量
                                                    if (obj2.isSmall == 1) {
                                                        propertyNum = obj2.loc_buy;
                                                    } else {
                                                        propertyNum = obj2.loc_buy * obj2.ConFactor;
                                                    }
                                                    if (basSalePromotion.UnitType == 1) {
                                                        //大包
                                                        if (basSalePromotion.Amount == 0) {
                                                            // With Amount 0, only saleQty is set. cpObj.loc_buy
                                                            // keeps the value read from the Bas_Materiel row.
                                                            saleQty = (int) basSalePromotion.Rebateqty;
                                                        } else {
                                                            // maxRebateqty 0 means no cap. Otherwise the gift is
                                                            // capped. For example, floor(50 / 24) = 2, and 2 × 3
                                                            // = 6, which is at least a max of 5, so the result
                                                            // is 5.
                                                            if (basSalePromotion.maxRebateqty == 0) {
                                                                cpObj.loc_buy = (int) ((int) (propertyNum / (basSalePromotion.Amount * obj2.ConFactor)) * basSalePromotion.Rebateqty);
                                                                saleQty = cpObj.loc_buy;
                                                            } else {
                                                                if ((int) (propertyNum / (basSalePromotion.Amount * obj2.ConFactor)) * basSalePromotion.Rebateqty >= basSalePromotion.maxRebateqty) {
                                                                    cpObj.loc_buy = (int) basSalePromotion.maxRebateqty;
                                                                    saleQty = cpObj.loc_buy;
                                                                } else {
                                                                    cpObj.loc_buy = (int) (((int) (propertyNum / (basSalePromotion.Amount * obj2.ConFactor))) * basSalePromotion.Rebateqty);
                                                                    saleQty = cpObj.loc_buy;
                                                                }

                                                            }
                                                        }
                                                    } else {
                                                        //小包
                                                        if (basSalePromotion.Amount == 0) {
                                                            saleQty = (int) basSalePromotion.Rebateqty;
                                                        } else {
                                                            // With no cap on a small-unit rule, loc_buy is set
                                                            // but saleQty keeps the value from the visibility
                                                            // pass above.
                                                            if (basSalePromotion.maxRebateqty == 0) {
                                                                cpObj.loc_buy = (int) ((int) (propertyNum / basSalePromotion.Amount) * basSalePromotion.Rebateqty);
                                                            } else {
                                                                // The cap test uses the unrounded ratio. For
                                                                // example, Rebateqty 2 × (25 / 10) = 5 reaches a max
                                                                // of 5 and is capped to 5, while the floored branch
                                                                // would give 2 × 2 = 4.
                                                                if (basSalePromotion.Rebateqty * (propertyNum / basSalePromotion.Amount) >= basSalePromotion.maxRebateqty) {
                                                                    cpObj.loc_buy = (int) basSalePromotion.maxRebateqty;
                                                                    saleQty = cpObj.loc_buy;
                                                                } else {
                                                                    cpObj.loc_buy = (int) (((int) (propertyNum / basSalePromotion.Amount)) * basSalePromotion.Rebateqty);
                                                                    saleQty = cpObj.loc_buy;
                                                                }

                                                            }
                                                        }
                                                    }
                                                } else if (basSalePromotion.promotiontype == 2) {
                                                    //金额
                                                    double bill_propertyNum2 = StrUtil.formatDouble(StrUtil.nullToBigDecimal(obj.loc_buy).multiply(StrUtil.nullToBigDecimal(obj.yhPrice)),
                                                            "0.00");
                                                    if (basSalePromotion.Amount == 0) {
                                                        saleQty = (int) basSalePromotion.Rebateqty;
                                                    } else {
                                                        // Here the ratio itself, before it is multiplied by
                                                        // Rebateqty, is tested against maxRebateqty and then
                                                        // minRebateqty. If neither holds, loc_buy and
                                                        // saleQty keep their earlier values.
                                                        if (bill_propertyNum2 / basSalePromotion.Amount >= basSalePromotion.maxRebateqty) {
                                                            cpObj.loc_buy = (int) basSalePromotion.maxRebateqty;
                                                            saleQty = cpObj.loc_buy;
                                                        } else if (bill_propertyNum2 / basSalePromotion.Amount >= basSalePromotion.minRebateqty) {
                                                            cpObj.loc_buy = (int) ((int) (bill_propertyNum2 / basSalePromotion.Amount) * basSalePromotion.Rebateqty);
                                                            saleQty = cpObj.loc_buy;
                                                        }
                                                    }
                                                }
                                                // LineType 12 together with PMaterID,
                                                // Promotionpolicy and sequence is the key the
                                                // mSaleData loops use to find this gift. isSmall is
                                                // the inverse of RebateUnitType: RebateUnitType 1
                                                // gives isSmall 0.
                                                cpObj.LineType = 12;
                                                cpObj.PMaterID = obj.MaterID;
                                                cpObj.SalePrice = basSalePromotion.Rebateprice;
                                                cpObj.Promotionpolicy = basSalePromotion.promotionid;
                                                cpObj.sequence = basSalePromotion.sequence;
                                                cpObj.isSmall = basSalePromotion.RebateUnitType == 1 ? 0 : 1;
                                                if (cpObj.uuid == null) {
                                                    cpObj.uuid = UUID.randomUUID().toString();
                                                }
                                            }
                                            cursor.close();
                                        }
                                        /*加入购物车*/
                                        /*赠品*/
                                        cpObj.uuid = UUID.randomUUID().toString();
                                        // The gift was just given a fresh uuid. The loop below
                                        // removes the previous gift of the same parent, promotion
                                        // and sequence, so only the new one stays.
                                        cpObj.yhPrice = cpObj.SalePrice;
                                        cpObj.isSale = 1;
                                        cpObj.iscostsharing = basSalePromotion.iscostsharing;
                                        cpObj.PMaterID = obj.MaterID;
                                        // The matching gift is removed from both mSaleData and
                                        // mBuyData. Any entries in mYpxData hanging off it are
                                        // removed from mBuyData by their MaterID + PMaterID +
                                        // pLineType key.
                                        if (mSaleData != null && mSaleData.size() > 0) {
                                            for (BasMaterielData basMaterielData1 : mSaleData.values()) {
                                                if (obj.MaterID.equals(basMaterielData1.PMaterID)
                                                        && basSalePromotion.promotionid.equals(basMaterielData1.Promotionpolicy)
                                                        && basSalePromotion.sequence == basMaterielData1.sequence) {
                                                    mSaleData.remove(basMaterielData1.uuid);
                                                    mBuyData.remove(basMaterielData1.uuid);
                                                    if (mYpxData != null && mYpxData.size() > 0) {
                                                        for (BasMaterielData basMaterielData2 : mYpxData.values()) {
                                                            if (basMaterielData2.PMaterID.equals(basMaterielData1.MaterID)) {
                                                                mBuyData.remove(basMaterielData2.MaterID + basMaterielData2.PMaterID + basMaterielData2.pLineType);
                                                            }
                                                        }
                                                    }
                                                    // Stop after the first removal. Continuing to
                                                    // iterate mSaleData.values() after removing from
                                                    // that HashMap would throw
                                                    // ConcurrentModificationException.
                                                    break;
                                                }
                                            }
                                        }
                                        if (mAllData != null) {
                                            // Key into mAllData: MaterID + LineType + PMaterID +
                                            // Promotionpolicy as strings. A gift that matches an
                                            // existing line reuses its warehouse.
                                            String znStr = StrUtil.nullToStr(cpObj.MaterID) + StrUtil.nullToStr(cpObj.LineType) + StrUtil.nullToStr(cpObj.PMaterID) + StrUtil.nullToStr(cpObj.Promotionpolicy);
                                            BasMaterielData znData = mAllData.get(znStr);
                                            if (znData != null) {
                                                cpObj.WareHouseID = znData.WareHouseID;
                                            }
                                        }
                                        mSaleData.put(cpObj.uuid, cpObj);
                                        // Bottle/box and bar totals depend on mSaleData, so they
                                        // are refreshed after the gift is put in.
                                        freshBottleBox();
                                        freshBarPrice();
                                    }
                                    // The count shown is the saleQty from the last branch that set
                                    // it.
                                    tvGiftNum.setText("×" + saleQty);
                                    v.setClickable(true);
                                    // The click handler reads the promotion from the clicked
                                    // view's tag, so it works on the rule stored on that row.
                                    v.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final BaseSalePromotion basSalePromotion = (BaseSalePromotion) v.getTag();
                                            // A rule with ismorepolicy 1 toggles alone and can
                                            // stay selected together with other such rules.
                                            // Selecting it clears every exclusive rule
                                            // (ismorepolicy 0) on the same line.
                                            if (basSalePromotion.ismorepolicy == 1) {
                                                basSalePromotion.select = !basSalePromotion.select;
                                                freshSalePromOnChange(v, basSalePromotion, obj, obj2, holder);
                                                if (basSalePromotion.select) {
                                                    for (int i = 0; i < holder.llPromAdd.getChildCount(); i++) {
                                                        View v1 = holder.llPromAdd.getChildAt(i);
                                                        BaseSalePromotion promContent1 = (BaseSalePromotion) v1.getTag();
                                                        if (basSalePromotion != promContent1 && promContent1.ismorepolicy == 0) {
                                                            promContent1.select = false;
                                                            freshSalePromOnChange(v1, promContent1, obj, obj2, holder);
                                                        }
                                                    }
                                                }
                                            } else {
                                                // An exclusive rule either unselects itself, or
                                                // becomes the only selected rule on the line. Every
                                                // row is re-rendered through freshSalePromOnChange,
                                                // including the clicked one.
                                                if (basSalePromotion.select) {
                                                    basSalePromotion.select = false;
                                                    freshSalePromOnChange(v, basSalePromotion, obj, obj2, holder);
                                                } else {
                                                    basSalePromotion.select = true;
                                                    for (int i = 0; i < holder.llPromAdd.getChildCount(); i++) {
                                                        View v1 = holder.llPromAdd.getChildAt(i);
                                                        BaseSalePromotion promContent1 = (BaseSalePromotion) v1.getTag();
                                                        if (basSalePromotion != promContent1) {
                                                            promContent1.select = false;
                                                        }
                                                        freshSalePromOnChange(v1, promContent1, obj, obj2, holder);
                                                    }
                                                }
                                            }
                                            // Totals are recomputed after the selection changes.
                                            // The discount is recalculated for txtTop 1 always,
                                            // and for txtTop 4 only when Isdiscountcost is 1.
                                            freshBottleBox();
                                            freshBarPrice();
                                            if (txtTop == 1) {
                                                calcuDiscMoney1();
                                            } else if (txtTop == 4 && Isdiscountcost == 1) {
                                                calcuDiscMoney1();
                                            }
                                            freshSaleYpx(obj, holder);
                                            freshItemPrice(obj, holder.tvXj, holder.tvTotal);
                                        }
                                    });
                                } else {
                                    // A rule whose threshold is no longer met drops its existing
                                    // gift and the linked entries in mBuyData. It breaks after the
                                    // first match for the same iteration reason as above.
                                    if (mSaleData != null && mSaleData.size() > 0) {
                                        for (BasMaterielData basMaterielData : mSaleData.values()) {
                                            if (obj.MaterID.equals(basMaterielData.PMaterID)
                                                    && basSalePromotion.promotionid.equals(basMaterielData.Promotionpolicy)
                                                    && basSalePromotion.sequence == basMaterielData.sequence) {
                                                mSaleData.remove(basMaterielData.uuid);
                                                mBuyData.remove(basMaterielData.uuid);
                                                if (mYpxData != null && mYpxData.size() > 0) {
                                                    for (BasMaterielData basMaterielData2 : mYpxData.values()) {
                                                        if (basMaterielData2.PMaterID.equals(basMaterielData.MaterID)) {
                                                            mBuyData.remove(basMaterielData2.MaterID + basMaterielData2.PMaterID + basMaterielData2.pLineType);
                                                        }
                                                    }
                                                }
                                                freshBottleBox();
                                                freshBarPrice();
                                                break;
                                            }
                                        }
                                    }
                                    tvGiftNum.setVisibility(View.GONE);
                                    tv.setTextColor(getResources().getColor(R.color.color_text_sub));
                                    tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_sub));
                                    tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
                                    ivCheckLabel.setVisibility(View.GONE);
                                    // Rows that do not meet their rule cannot be clicked, so they
                                    // can never be selected by the user.
                                    v.setClickable(false);
                                }
                            }
                        }
                    }
                }
            } else {
                // No matching promotion, or a line type other than 11, hides the row container.
                holder.llPromAdd.setVisibility(View.GONE);
            }
            if (cursor2 != null)
                cursor2.close();
        }
        // freshSaleYpx runs on every path except the plan-order early return.
        freshSaleYpx(obj, holder);
    }

    /**
     * Syncs one gift-promotion row with its select state. It restyles the row, works out the gift
     * quantity and then adds or removes the gift line in mSaleData.
     */
    private void freshSalePromOnChange(View rw, BaseSalePromotion promotion, BasMaterielData parentMater, BasMaterielData childMat,
                                       RecyclerViewContentAdapter.ContentViewHolder holder) {
        DBUtil db = TrSetData.getDbUser();
        RelativeLayout llProm = (RelativeLayout) rw.findViewById(R.id.llProm);
        TextView tvText = (TextView) rw.findViewById(R.id.text);
        TextView tvGiftNum = (TextView) rw.findViewById(R.id.tvGiftNum);
        TextView tvPromLabel = (TextView) rw.findViewById(R.id.tvPromLabel);
        ImageView ivCheckLabel = (ImageView) rw.findViewById(R.id.ivCheckLabel);
        // On deselect, the existing gift line is dropped first. It is matched by parent material,
        // promotion id and sequence, so other promotions on the same parent stay.
        if (!promotion.select) {
            for (BasMaterielData data : mSaleData.values()) {
                if (childMat.MaterID.equals(data.PMaterID) && data.Promotionpolicy.equals(promotion.promotionid) && data.sequence == promotion.sequence) {
                    mSaleData.remove(data.uuid);
                    mBuyData.remove(data.uuid);
                    if (mYpxData != null && mYpxData.size() > 0) {
                        for (BasMaterielData data2 : mYpxData.values()) {
                            if (data2.PMaterID.equals(data.MaterID)) {
                                // Bottle-box lines that hang off the removed gift are keyed by
                                // MaterID + PMaterID + pLineType in mBuyData, not by uuid.
                                mBuyData.remove(data2.MaterID + data2.PMaterID + data2.pLineType);
                            }
                        }
                    }
                    // Ends the loop right after removing from mSaleData, so the values() iterator
                    // is never advanced after the map has changed.
                    break;
                }
            }
        }

        // The style is set before the lookup, so the row reflects its state even when no material
        // row is found.
        BasMaterielData saleMat = null;
        if (promotion.select) {
            llProm.setBackground(getResources().getDrawable(R.drawable.shape_round_lightblue));
            tvText.setTextColor(getResources().getColor(R.color.color_sub_yellow));

            tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
            tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
            ivCheckLabel.setVisibility(View.VISIBLE);
            ivCheckLabel.setImageResource(R.drawable.icon_corner_checked);
        } else {
            tvText.setTextColor(getResources().getColor(R.color.color_text_main));
            tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
            tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            if (promotion.isVisible) {
                llProm.setBackground(getResources().getDrawable(R.drawable.shape_round_lightblue));
                ivCheckLabel.setVisibility(View.VISIBLE);
                ivCheckLabel.setImageResource(R.drawable.icon_corner_unchecked);
            } else {
                llProm.setBackground(getResources().getDrawable(R.drawable.shape_round_gray));
                ivCheckLabel.setVisibility(View.GONE);
            }
        }

        // The gift is built from a fresh Bas_Materiel row, so fields not overwritten below come
        // from the database.
        String sql = "select * from Bas_Materiel where MaterID=?";
        Cursor cursor = db.getRawSql(sql, new String[]{String.valueOf(promotion.MaterID)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                saleMat = BasMaterielData.getData(cursor);
                //是否瓶箱，瓶箱自带进行第二类型
                saleMat.isbottlebox = promotion.isbottlebox;

                //满送
                if (promotion.promotiontype == 1) {
                    //判断是否大包装或者散装
                    double loc_buy = childMat.isSmall == 1 ? childMat.loc_buy : childMat.loc_buy * childMat.ConFactor;
                    // With UnitType 1 the threshold Amount is in large units, so it is scaled by
                    // ConFactor. Example: ConFactor 12, 30 pieces bought, Amount 2, Rebateqty 1
                    // gives num 30 / 24 = 1.25 and 1 gift.
                    if (promotion.UnitType == 1) {
                        double num = loc_buy / (promotion.Amount * childMat.ConFactor);
                        // A maxRebateqty of 0 means there is no cap. The (int) cast counts only
                        // whole multiples of Amount.
                        if (promotion.maxRebateqty == 0) {
                            saleMat.loc_buy = (int) (((int) num) * promotion.Rebateqty);
                        } else {
                            // The cap test uses the unfloored num, so it can reach the cap before
                            // the floored product does.
                            if (num * promotion.Rebateqty >= promotion.maxRebateqty) {
                                saleMat.loc_buy = (int) promotion.maxRebateqty;
                            } else {
                                saleMat.loc_buy = (int) (((int) num) * promotion.Rebateqty);
                            }
                        }
                    } else {
                        double num = loc_buy / promotion.Amount;
                        if (promotion.maxRebateqty == 0) {
                            saleMat.loc_buy = (int) (((int) num) * promotion.Rebateqty);
                        } else {
                            if (num * promotion.Rebateqty >= promotion.maxRebateqty) {
                                saleMat.loc_buy = (int) promotion.maxRebateqty;
                            } else {
                                saleMat.loc_buy = (int) (((int) num) * promotion.Rebateqty);
                            }
                        }
                    }

                } else if (promotion.promotiontype == 2) {//满折
                    // Full-discount promotions work on money. Quantity times yhPrice is rounded to
                    // 2 decimals, then divided by Amount to count how many thresholds are met.
                    double price = StrUtil.formatDouble(StrUtil.nullToBigDecimal(parentMater.loc_buy)
                            .multiply(StrUtil.nullToBigDecimal(parentMater.yhPrice)), "0.00");
                    double rebatePrice = price / promotion.Amount;
                    if (rebatePrice >= promotion.maxRebateqty) {
                        saleMat.loc_buy = (int) promotion.maxRebateqty;
                    } else {
                        // Below minRebateqty, loc_buy is not set here and keeps the value read
                        // from the database row.
                        if (rebatePrice >= promotion.minRebateqty) {
                            saleMat.loc_buy = (int) (((int) rebatePrice) * promotion.Rebateqty);
                        }
                    }
                }
                // These fields must be set before the mAllData key below is built, because the key
                // uses LineType, PMaterID and Promotionpolicy.
                saleMat.LineType = 12;
                saleMat.PMaterID = parentMater.MaterID; // 记录促销商品的父商品
                saleMat.SalePrice = promotion.Rebateprice;
                saleMat.Promotionpolicy = promotion.promotionid;
                saleMat.sequence = promotion.sequence;
                // RebateUnitType 1 gives the gift in large units (isSmall 0). Any other value
                // gives it in smallest units.
                saleMat.isSmall = promotion.RebateUnitType != 1 ? 1 : 0;
                if (saleMat.uuid == null)
                    saleMat.uuid = UUID.randomUUID().toString();
            }
            cursor.close();
        }
        // With no matching material row there is no gift line to add or remove.
        if (saleMat == null) {
            return;
        }
        if (!mSaleData.containsKey(saleMat.uuid) && promotion.select) {  //添加促销商品
            saleMat.isSelect = 1;
            // Each added gift gets a fresh uuid as its mSaleData key.
            saleMat.uuid = UUID.randomUUID().toString();
            saleMat.yhPrice = saleMat.SalePrice;
            saleMat.isSale = 1;
            saleMat.iscostsharing = promotion.iscostsharing;
            saleMat.PMaterID = parentMater.MaterID; //将其上层商品作为默认的父id
            if (mAllData != null) {
                // Same concatenated key format as mAllData. The gift line takes its warehouse from
                // there when one exists.
                String key = StrUtil.nullToStr(saleMat.MaterID)
                        + StrUtil.nullToStr(saleMat.LineType)
                        + StrUtil.nullToStr(saleMat.PMaterID)
                        + StrUtil.nullToStr(saleMat.Promotionpolicy);
                BasMaterielData bg = mAllData.get(key);
                if (bg != null) {
                    //获取促销商品仓库id
                    saleMat.WareHouseID = bg.WareHouseID;
                }
            }
            mSaleData.put(saleMat.uuid, saleMat);
        } else {  //删除促销商品
            // Bottle-box children are removed from mBuyData by their composite key, the same way
            // as in the deselect loop above.
            mSaleData.remove(saleMat.uuid);
            mBuyData.remove(saleMat.uuid);
            if (mYpxData != null && mYpxData.size() > 0) {
                for (BasMaterielData data : mYpxData.values()) {
                    if (data.PMaterID.equals(saleMat.MaterID)) {
                        mBuyData.remove(data.MaterID + data.PMaterID + data.pLineType);
                    }
                }
            }
        }
    }

    /**
     * Returns the money off for one policy. rebatemode 1 is a percentage of line value, 2 is a
     * fixed amount and 3 is an amount per unit. Any other mode returns 0.
     */
    private double getDiscount(BaseDiscountPolicy policy, BasMaterielData parentMat, BasMaterielData childMat) {
        double discount = 0;
        //按价折
        if (policy.rebatemode == 1) {
            BigDecimal bigTotalPrice = new BigDecimal("0.00");
            BigDecimal bigNum = StrUtil.nullToBigDecimal(parentMat.loc_buy);
            BigDecimal bigPrice = new BigDecimal("0.00");
            // The unit price is left at 0 for added lines or lines already under a period
            // promotion. This makes the large-unit total 0.
            if (!childMat.isAdd && (childMat.periodpromotionid == null || "".equals(childMat.periodpromotionid))) {
                bigPrice = StrUtil.nullToBigDecimal(parentMat.yhPrice);
            }
            if (childMat.isSmall == 1) {
                BigDecimal fullPrice = new BigDecimal("0.00");
                BigDecimal dismatPrice = new BigDecimal("0.00");
                // Splits a smallest-unit quantity into whole packs and loose pieces. Example: 30
                // pieces with ConFactor 12 gives 2 packs and 6 pieces.
                int fullNum = (int) (childMat.loc_buy / childMat.ConFactor);
                int dismatNum = (int) (childMat.loc_buy % childMat.ConFactor);
                if (childMat.isModify) {
                    // A manually changed price is applied per piece to both parts. Whole packs are
                    // worth yhPrice * ConFactor each.
                    fullPrice = StrUtil.formatBigDecimal(fullNum * childMat.yhPrice * childMat.ConFactor, "0.00");
                    dismatPrice = StrUtil.formatBigDecimal(dismatNum * childMat.yhPrice, "0.00");
                } else if (childMat.Pricepolicy != null && childMat.Pricepolicy.length() > 0) {
                    fullPrice = StrUtil.nullToBigDecimal(fullNum * childMat.mBasPrice);
                    dismatPrice = StrUtil.nullToBigDecimal(dismatNum * childMat.yhPrice);
                } else {
                    fullPrice = StrUtil.formatBigDecimal(fullNum * childMat.SalePrice, "0.00");
                    dismatPrice = StrUtil.formatBigDecimal(dismatNum * childMat.SmallPrice, "0.00");
                }
                bigTotalPrice = bigTotalPrice.add(fullPrice).add(dismatPrice);
            } else {
                bigTotalPrice = bigTotalPrice.add(bigNum.multiply(bigPrice));
            }
            // rebatevalue is a percent, so 95 becomes a rate of about 0.95. new BigDecimal(double)
            // keeps the double's binary expansion.
            BigDecimal bigRate = new BigDecimal(policy.rebatevalue * 0.01);
            discount = StrUtil.nullToDouble(bigTotalPrice.multiply(bigRate));
        } else if (policy.rebatemode == 2) {
            discount = policy.rebatevalue;
        } else if (policy.rebatemode == 3) {
            if (policy.discounttype == 1) {
                if (parentMat.isSmall != 0) {
                    if (policy.UnitType == 1) {
                        // Only whole large units earn the per-unit reduction. Example: 30 pieces
                        // with ConFactor 12 gives 2 * rebatevalue.
                        if (parentMat.loc_buy >= policy.Amount * parentMat.ConFactor) {
                            int fullNum = (int) (parentMat.loc_buy / parentMat.ConFactor);
                            discount = fullNum * policy.rebatevalue;
                        }
                    } else {
                        if (parentMat.loc_buy >= policy.Amount) {
                            discount = parentMat.loc_buy * policy.rebatevalue;
                        }
                    }
                } else {
                    if (policy.UnitType == 1) {
                        if (parentMat.loc_buy >= policy.Amount) {
                            discount = parentMat.loc_buy * policy.rebatevalue;
                        }
                    } else {
                        if (parentMat.loc_buy * parentMat.ConFactor >= policy.Amount) {
                            discount = parentMat.loc_buy * parentMat.ConFactor * policy.rebatevalue;
                        }
                    }
                }
            } else if (policy.discounttype == 2) {
                if (parentMat.isSmall == 0) {
                    if (policy.UnitType == 1) {
                        discount = policy.rebatevalue * parentMat.loc_buy;
                    } else {
                        discount = policy.rebatevalue * (parentMat.loc_buy * parentMat.ConFactor);
                    }
                } else {
                    if (policy.UnitType == 1) {
                        int fullNum = (int) (parentMat.loc_buy / parentMat.ConFactor);
                        discount = fullNum * policy.rebatevalue;
                    } else {
                        discount = parentMat.loc_buy * policy.rebatevalue;
                    }
                }
            }
        }
        return discount;
    }

    /**
     * Recomputes the best discount policy for a normal line (LineType 11) that is not a plan
     * order. It also shows or hides the notice text.
     */
    private void freshDiscountPolicy(BasMaterielData parentMat, BasMaterielData childMat, RecyclerViewContentAdapter.ContentViewHolder holder) {
        if (parentMat.LineType == 11
                && childMat.LineType == 11 && parentMat.IsPLANOrder != 1) {
            Log.i("ok", "fresh_discountPolicy");
            // Resets the line first, so no usable policy leaves discount 0 and an empty policy id.
            childMat.discount = 0;
            childMat.Discountpolicy = "";
            DBUtil dbUtil = TrSetData.getDbUser();
            // Policies come sorted by Amount, highest first. The selection loop below relies on
            // this order.
            String sql = "select * from pr_GetSalesDiscountForCustMater_App where CustomerID=?"
                    + " and MaterID=? order by Amount desc";
            Cursor cursor = dbUtil.getRawSql(sql, new String[]{String.valueOf(customerData.CustomerID), String.valueOf(parentMat.MaterID)});
            BaseDiscountPolicy basePolicy;
            List listPolicy = BaseDiscountPolicy.getListData(cursor);
            List<BaseDiscountPolicy> listCanUsePolicy = new ArrayList<>();
            if (listPolicy != null) {
                for (int i = 0; i < listPolicy.size(); i++) {
                    basePolicy = (BaseDiscountPolicy) listPolicy.get(i);
                    double num = childMat.isSmall == 1 ? childMat.loc_buy : childMat.loc_buy * childMat.ConFactor;
                    double money = StrUtil.formatDouble(StrUtil.nullToBigDecimal(parentMat.loc_buy).multiply(StrUtil.nullToBigDecimal(parentMat.yhPrice)), "0.00");
                    //按量折算
                    if (basePolicy.discounttype == 1) {
                        if (basePolicy.UnitType == 1) {
                            // The large-unit threshold uses the policy's own ConFactor.
                            if (num >= basePolicy.Amount * basePolicy.ConFactor) {
                                double Discount = getDiscount(basePolicy, childMat, parentMat);
                                basePolicy.Discount = Discount;
                                listCanUsePolicy.add(basePolicy);
                            }
                        } else {
                            if (num >= basePolicy.Amount) {
                                double Discount = getDiscount(basePolicy, childMat, parentMat);
                                basePolicy.Discount = Discount;
                                listCanUsePolicy.add(basePolicy);
                            }
                        }
                    } else if (basePolicy.discounttype == 2) {  //按金折算
                        if (money >= basePolicy.Amount) {
                            double Discount = getDiscount(basePolicy, childMat, parentMat);
                            basePolicy.Discount = Discount;
                            listCanUsePolicy.add(basePolicy);
                        }
                    }
                }
            }
            String notify = null;
            if (listCanUsePolicy.size() > 0) {
                // Empty placeholder, so the first candidate always passes the comparison through
                // the i == 0 check.
                BaseDiscountPolicy bstPolicy = new BaseDiscountPolicy();
                for (int i = 0; i < listCanUsePolicy.size(); i++) {
                    BaseDiscountPolicy nowPolicy = listCanUsePolicy.get(i);
                    if (i == 0 || nowPolicy.Discount >= bstPolicy.Discount) {
                        // A policy is applied only if parentMat.xjMoney covers its discount. The
                        // first affordable one ends the loop.
                        if (parentMat.xjMoney >= nowPolicy.Discount) {
                            childMat.discount = nowPolicy.Discount;
                            childMat.Discountpolicy = nowPolicy.discountid;
                            if (nowPolicy.discounttype == 1) {
                                notify = "满件送：满" + nowPolicy.Amount + (nowPolicy.UnitType == 1 ? parentMat.BasicUnitName : parentMat.SmallestUnitName);
                                if (nowPolicy.rebatemode == 3) {
                                    notify += ",每"
                                            + (nowPolicy.UnitType == 1 ? parentMat.BasicUnitName : parentMat.SmallestUnitName)
                                            + "减" + nowPolicy.rebatevalue + "元";
                                } else if (nowPolicy.rebatemode == 1) {
                                    notify += "该商品总价折扣" + nowPolicy.rebatevalue + "%";
                                } else {
                                    notify += "该商品总价减" + nowPolicy.rebatevalue + "元";
                                }
                                break;
                            } else if (nowPolicy.discounttype == 2) {
                                notify = "满额送：满" + nowPolicy.Amount + "元";
                                if (nowPolicy.rebatemode == 3) {
                                    notify += ",每"
                                            + (nowPolicy.UnitType == 1 ? parentMat.BasicUnitName : parentMat.SmallestUnitName)
                                            + "减" + nowPolicy.rebatevalue + "元";
                                } else if (nowPolicy.rebatemode == 1) {
                                    notify += "该商品总价折扣" + nowPolicy.rebatevalue + "%";
                                } else {
                                    notify += "该商品总价减" + nowPolicy.rebatevalue + "元";
                                }
                                break;
                            }
                        } else {
                            // A candidate that cannot be afforded becomes the bar, so later ones
                            // need at least the same discount to be considered.
                            bstPolicy = nowPolicy;
                        }
                    }
                }
                // notify stays null when no candidate was affordable, which hides the notice.
                if (notify != null && notify.length() != 0) {
                    holder.llNotify.setVisibility(View.VISIBLE);
                    holder.tvNotify.setText(notify);
                } else {
                    holder.llNotify.setVisibility(View.GONE);
                }
            } else {
                holder.llNotify.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据价格政策刷新商品行的单价显示
     *
     * @param datas    当前商品行数据
     * @param qty      当前数量
     * @param vhHelper ViewHolder
     */
    private void freshPricePolicy(BasMaterielData datas, int qty, RecyclerViewContentAdapter.ContentViewHolder vhHelper) {
        // Cleared on every call, so a row that no longer falls into any tier does not keep a stale
        // policy id. Early returns below leave it empty.
        datas.Pricepolicy = "";

        //计划订单直接显示单价，不查价格政策
        if (datas.IsPLANOrder == 1) {
            vhHelper.tvOriginPrice.setVisibility(View.GONE);
            if (IsShowPrice) {
                vhHelper.tvPrice.setVisibility(View.VISIBLE);
            } else {
                vhHelper.tvPrice.setVisibility(View.GONE);
            }

            // Plan orders always show the stored unit price and never touch yhPrice or the policy.
            vhHelper.tvPrice.setText("¥" + StrUtil.formatDoubleStr(datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice, "0.00"));
            return;
        }

        // txtTop为1或4时取pricetype 1和0的政策，否则取2和0的政策
        DBUtil mDataAccess = TrSetData.getDbUser();
        Cursor cur = null;
        Cursor cur1 = null;
        Cursor cur2 = null;
        Cursor cur3 = null;
        List<BasePricePolicy> list = null;
        // Added items and items with a period promotion get no policy lookup. Pricepolicy stays
        // empty and the row display is not touched here.
        if (!datas.isAdd && (datas.periodpromotionid == null || "".equals(datas.periodpromotionid))) {
            //客户专属价格政策
            cur = mDataAccess.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=?"
                    + " and MaterID=? and pricetype in(" + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
                    + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                    new String[]{String.valueOf(customerData.CustomerID), String.valueOf(datas.MaterID)});
            //根据客户ID去查找客户组,根据客户组找价格设置
            cur2 = mDataAccess.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a"
                    + " join Down_bas_custgroup b on a.custobjectcode=b.custgroupid"
                    + " where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in(" + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
                    + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",
                    new String[]{String.valueOf(customerData.CustomerID), String.valueOf(datas.MaterID)});
            // Customer type rows are matched on CustTypeID, not CustomerID.
            cur1 = mDataAccess.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=?"
                    + " and MaterID=? and pricetype in(" + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
                    + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                    new String[]{String.valueOf(customerData.CustTypeID), String.valueOf(datas.MaterID)});
            cur3 = mDataAccess.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=?"
                    + " and pricetype in(" + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
                    + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                    new String[]{String.valueOf(datas.MaterID)});
        } else {
            // 新增商品或有促销活动的商品不查价格政策
            return;
        }
        //按照客户-客户组-客户类型-通用政策的顺序获取
        if (cur != null && cur.getCount() > 0) {
            // All four queries run before this chain, and only the first non-empty one is used.
            // Priority is customer, then customer group, then customer type, then general.
            list = BasePricePolicy.getListData(cur);
            cur.close();
        } else if (cur2 != null && cur2.getCount() > 0) {
            list = BasePricePolicy.getListData(cur2);
            cur2.close();
        } else if (cur1 != null && cur1.getCount() > 0) {
            list = BasePricePolicy.getListData(cur1);
            cur1.close();
        } else if (cur3 != null && cur3.getCount() > 0) {
            list = BasePricePolicy.getListData(cur3);
            cur3.close();
        } else {
            list = null;
        }
        // Closes whichever cursors the chain above did not, so each cursor is closed exactly once.
        if (cur3 != null && !cur3.isClosed()) {
            cur3.close();
        }
        if (cur1 != null && !cur1.isClosed()) {
            cur1.close();
        }
        if (cur2 != null && !cur2.isClosed()) {
            cur2.close();
        }
        if (cur != null && !cur.isClosed()) {
            cur.close();
        }
        // 如果选中的单位是基本单位，则是参照的是基数上级单位的价格，因此下限转换成上级单位先
        double qtyb = qty;
        // Both sides of the tier comparison are in small units. Example: ConFactor 12 with the big
        // unit and qty 2 gives qtyb 24. The same qty in the small unit stays 2.
        if (datas.isSmall != 1) {
            qtyb = qtyb * datas.ConFactor;
        }
        //如果当前仍然没有价格政策
        if (list == null || list.size() <= 0) {
            if (IsShowPrice) {
                vhHelper.tvPrice.setVisibility(View.VISIBLE);
                if (datas.isModify || datas.isEditMater) {
                    vhHelper.tvOriginPrice.setVisibility(View.VISIBLE);
                    vhHelper.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice, "0.00"));//原单价
                    vhHelper.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//设置删除线
                    vhHelper.tvPrice.setText("¥" + StrUtil.formatDoubleStr(datas.yhPrice, "0.00"));
                } else {
                    vhHelper.tvOriginPrice.setVisibility(View.GONE);
                    // With no policy and no manual edit, yhPrice is reset to the base price of the
                    // selected unit.
                    datas.yhPrice = datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice;
                    vhHelper.tvPrice.setText("¥" + StrUtil.formatDoubleStr(datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice, "0.00"));
                }
            } else {
                vhHelper.tvOriginPrice.setVisibility(View.GONE);
                vhHelper.tvPrice.setVisibility(View.GONE);
            }
            return;
        }
        //按上限从低到高枚举，直至区间满足条件
        for (int i = 0; i < list.size(); i++) {
            BasePricePolicy basInfo = list.get(i);
            BasePricePolicy basInfo1 = null;
            if ((i + 1) < list.size()) {
                basInfo1 = list.get(i + 1);
            }
            // Tiers come sorted by MaxAmount ascending, so once qtyb is below this tier's
            // MaxAmount it is below every later one too. Each remaining pass then lands here and
            // the row ends on the plain base price.
            if (qtyb < basInfo.MaxAmount * datas.ConFactor) {//根据商品看是否用大箱还是小箱进行比较
                if (IsShowPrice) {
                    vhHelper.tvPrice.setVisibility(View.VISIBLE);
                    if (datas.loc_buy > 0) {
                        // The base price is shown only once something is in the cart and yhPrice
                        // differs from the base price.
                        if (datas.yhPrice != null && datas.yhPrice.doubleValue() != (datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice).doubleValue()) {
                            vhHelper.tvPrice.setVisibility(View.VISIBLE);
                            vhHelper.tvPrice.setText("¥" + StrUtil.formatDoubleStr(datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice, "0.00"));
                        } else {
                            vhHelper.tvPrice.setVisibility(View.GONE);
                        }
                    } else {
                        vhHelper.tvPrice.setVisibility(View.GONE);
                    }
                } else {
                    vhHelper.tvPrice.setVisibility(View.GONE);
                }
                if (datas.isModify || datas.isEditMater) {
                    vhHelper.tvPrice.setText("¥" + StrUtil.formatDoubleStr(datas.yhPrice, "0.00"));
                } else {
                    datas.yhPrice = datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice;
                    vhHelper.tvPrice.setText("¥" + StrUtil.formatDoubleStr(datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice, "0.00"));
                }
                continue;
            } else if (basInfo1 == null || qtyb < basInfo1.MaxAmount * datas.ConFactor) {//大于上限按新价格算
                // isEditMater always recomputes from the tier, even when isModify is also set.
                if (datas.isEditMater) {
                    BigDecimal ConFactor = StrUtil.nullToBigDecimal(datas.ConFactor);
                    // isZt picks the price column: 1 self, 2 send, 3 supply. Any other value
                    // leaves yhPrice and the m*Price fields untouched, but Pricepolicy is still
                    // set.
                    if (isZt == 1) {
                        // Small-unit price is the tier price divided by ConFactor at 6 places,
                        // half up. Example: 100 / 12 gives 8.333333. A zero ConFactor makes divide
                        // throw ArithmeticException.
                        datas.yhPrice = datas.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basInfo.MaxselfPrice).divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP)) : basInfo.MaxselfPrice;
                        datas.mBasPrice = basInfo.MaxselfPrice;
                        datas.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basInfo.MaxselfPrice).divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP));
                    } else if (isZt == 2) {
                        datas.yhPrice = datas.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basInfo.MaxsendPrice).divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP)) : basInfo.MaxsendPrice;
                        datas.mBasPrice = basInfo.MaxsendPrice;
                        datas.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basInfo.MaxsendPrice).divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP));
                    } else if (isZt == 3) {
                        datas.yhPrice = datas.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basInfo.MaxSupplyPrice).divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP)) : basInfo.MaxSupplyPrice;
                        datas.mBasPrice = basInfo.MaxSupplyPrice;
                        datas.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basInfo.MaxSupplyPrice).divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP));
                    }
                    // Records which tier produced yhPrice so the price can be traced back to its
                    // policy.
                    datas.Pricepolicy = basInfo.policyid;
                } else {
                    BigDecimal ConFactor = StrUtil.nullToBigDecimal(datas.ConFactor);
                    // A manually modified price is kept. Only the policy id is recorded.
                    if (datas.isModify) {
                        vhHelper.tvPrice.setText("¥" + StrUtil.formatDoubleStr(datas.yhPrice, "0.00"));
                    } else {
                        if (isZt == 1) {
                            datas.yhPrice = datas.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basInfo.MaxselfPrice).divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP)) : basInfo.MaxselfPrice;
                            datas.mBasPrice = basInfo.MaxselfPrice;
                            datas.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basInfo.MaxselfPrice).divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP));
                        } else if (isZt == 2) {
                            datas.yhPrice = datas.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basInfo.MaxsendPrice).divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP)) : basInfo.MaxsendPrice;
                            datas.mBasPrice = basInfo.MaxsendPrice;
                            datas.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basInfo.MaxsendPrice).divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP));
                        } else if (isZt == 3) {
                            datas.yhPrice = datas.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basInfo.MaxSupplyPrice).divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP)) : basInfo.MaxSupplyPrice;
                            datas.mBasPrice = basInfo.MaxSupplyPrice;
                            datas.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basInfo.MaxSupplyPrice).divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP));
                        }
                    }
                    datas.Pricepolicy = basInfo.policyid;
                }
                if (IsShowPrice) {
                    vhHelper.tvOriginPrice.setVisibility(View.VISIBLE);
                    vhHelper.tvPrice.setVisibility(View.VISIBLE);
                } else {
                    vhHelper.tvOriginPrice.setVisibility(View.GONE);
                    vhHelper.tvPrice.setVisibility(View.GONE);
                }
                vhHelper.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice, "0.00"));//原单价
                vhHelper.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//设置删除线
                vhHelper.tvPrice.setText("¥" + StrUtil.formatDoubleStr(datas.yhPrice, "0.00"));
                break;
            } else {
                // 数量已达到下一档的上限，继续看下一档
                if (IsShowPrice) {
                    vhHelper.tvPrice.setVisibility(View.VISIBLE);
                    if (datas.loc_buy > 0 && datas.yhPrice != null && datas.yhPrice.doubleValue() != (datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice).doubleValue()) {
                        vhHelper.tvOriginPrice.setVisibility(View.VISIBLE);
                        vhHelper.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice, "0.00"));//原单价
                        vhHelper.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//设置删除线
                    } else {
                        vhHelper.tvOriginPrice.setVisibility(View.GONE);
                    }
                } else {
                    vhHelper.tvPrice.setVisibility(View.GONE);
                }
                if (datas.isModify || datas.isEditMater) {
                    vhHelper.tvPrice.setText("¥" + StrUtil.formatDoubleStr(datas.yhPrice, "0.00"));
                } else {
                    datas.yhPrice = datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice;
                    vhHelper.tvPrice.setText(StrUtil.formatDoubleStr(datas.isSmall == 1 ? datas.SmallPrice : datas.SalePrice, "0.00"));
                }
            }
        }

    }
    // 品种数据
    private HashMap<String, Object> mTypeData = new HashMap<String, Object>();
    //整单抵扣金额
    private double TotalDiscount;

    /**
     * 此方法提取控件的值，如购买数量价格，计算总的购买数量、总的商品金额、总的配赠金额、总的应收款以及整单折扣金额
     */
    private void freshBarPrice() {
        // Cleared first so the variety count holds only keys from this pass.
        mTypeData.clear();
        BigDecimal TotalQyt = new BigDecimal("0");
        BigDecimal SumQyt = new BigDecimal("0");
        BigDecimal SumPrice = new BigDecimal("0.00");
        //配赠金额
        BigDecimal pzAmount = new BigDecimal("0.00");
        BigDecimal recycleAmount = new BigDecimal("0.00");
        BigDecimal capAmount = new BigDecimal("0.00");
        BigDecimal ztAmount = new BigDecimal("0.00");
        // 地格
        if (mDgData != null && mDgData.size() > 0) {
            for (int i = 0; i < mDgData.size(); i++) {
                DgOrderLine OrderLine = mDgData.get(i);
                // 地格 reductions go into the promotion total, while the line's full price plus
                // ypxAmount goes into the goods total.
                pzAmount = pzAmount.add(StrUtil.formatBigDecimal(Double.valueOf(OrderLine.allDgDiscount), "0.00"));
                //数量汇总
                TotalQyt = TotalQyt.add(StrUtil.nullToBigDecimal(Integer.valueOf(OrderLine.loc_buy)));
                SumPrice = SumPrice.add(StrUtil.nullToBigDecimal(Double.valueOf(OrderLine.UnitPrice * OrderLine.loc_buy)).add(StrUtil.nullToBigDecimal(Double.valueOf(OrderLine.ypxAmount))));
                mTypeData.put(OrderLine.MaterID, OrderLine);
            }
        }
        // 促销
        if (mCxData != null && mCxData.size() > 0) {
            for (int i = 0; i < mCxData.size(); i++) {
                SFA_Order_Line OrderLine = mCxData.get(i);
                BigDecimal qyt = StrUtil.nullToBigDecimal(OrderLine.getQTY());
                BigDecimal price = StrUtil.nullToBigDecimal(OrderLine.getUnitPrice());
                //数量汇总
                TotalQyt = TotalQyt.add(qyt);
                SumPrice = SumPrice.add(StrUtil.nullToBigDecimal(Double.valueOf(OrderLine.totalamountDis)).add(StrUtil.nullToBigDecimal(Double.valueOf(OrderLine.ypxAmount))));
                // Promotion lines are keyed by OrderLineID, but the other sources use MaterID.
                // Each promotion line therefore adds one to the variety count, while the same
                // material across the other maps counts once.
                mTypeData.put(OrderLine.OrderLineID, OrderLine);
            }
        }
        //订单明细数据获取
        for (BasMaterielData f : recycleData.values()) {
            BigDecimal qyt = StrUtil.nullToBigDecimal(f.loc_buy);
            BigDecimal price = StrUtil.nullToBigDecimal(f.yhPrice);
            //数量汇总
            TotalQyt = TotalQyt.add(qyt);
            SumQyt = SumQyt.add(qyt);
            pzAmount = pzAmount.add(StrUtil.formatBigDecimal(Double.valueOf(f.discount), "0.00"));
            if (f.isSmall == 1) {
                BigDecimal bigags = new BigDecimal("0.00");
                BigDecimal bigsmall = new BigDecimal("0.00");
                BigDecimal bigproduct = new BigDecimal("0.00");

                // Small-unit lines are split into whole packs and a remainder. Packs are priced at
                // salePriceProduct and the remainder at yhPrice. Example: loc_buy 25 with
                // ConFactor 12 gives 2 packs and 1 loose unit. ConFactor must be nonzero.
                int bigcountQuyt = (int) (f.loc_buy / f.ConFactor);
                int smallcountQuyt = (int) (f.loc_buy % f.ConFactor);
                BigDecimal salePriceProduct = new BigDecimal("0.00");

                // Pack price comes from mBasPrice when a price policy is set or the price was
                // edited by hand (refMaterialBuyPrice sets isModify). Otherwise it comes from
                // SalePrice.
                if (f.Pricepolicy != null && f.Pricepolicy.length() > 0) {
                    salePriceProduct = StrUtil.nullToBigDecimal(Double.valueOf(f.mBasPrice)) ;
                } else if (f.isModify) {
                    salePriceProduct = StrUtil.nullToBigDecimal(Double.valueOf(f.mBasPrice)) ;
                } else {
                    salePriceProduct = StrUtil.nullToBigDecimal(f.SalePrice);
                }
                // Each part is rounded to two decimals before summing, so the total can differ by
                // a cent from rounding the whole.
                bigags = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(bigcountQuyt).multiply(salePriceProduct), "0.00");
                bigsmall = StrUtil.formatBigDecimal(smallcountQuyt * f.yhPrice, "0.00");
                bigproduct = bigags.add(bigsmall);
                recycleAmount = recycleAmount.add(bigproduct);
            } else {
                recycleAmount = recycleAmount.add(qyt.multiply(price));
            }
            mTypeData.put(f.MaterID, f);
        }
        for (BasMaterielData f : capData.values()) {
            BigDecimal qyt = StrUtil.nullToBigDecimal(f.loc_buy);
            BigDecimal price = StrUtil.nullToBigDecimal(f.yhPrice);
            //数量汇总
            TotalQyt = TotalQyt.add(qyt);
            SumQyt = SumQyt.add(qyt);
            pzAmount = pzAmount.add(StrUtil.formatBigDecimal(Double.valueOf(f.discount), "0.00"));
            if (f.isSmall == 1) {
                BigDecimal bigags = new BigDecimal("0.00");
                BigDecimal bigsmall = new BigDecimal("0.00");
                BigDecimal bigproduct = new BigDecimal("0.00");

                int bigcountQuyt = (int) (f.loc_buy / f.ConFactor);
                int smallcountQuyt = (int) (f.loc_buy % f.ConFactor);
                BigDecimal salePriceProduct = new BigDecimal("0.00");

                if (f.Pricepolicy != null && f.Pricepolicy.length() > 0) {
                    salePriceProduct = StrUtil.nullToBigDecimal(Double.valueOf(f.mBasPrice));
                } else if (f.isModify) {
                    salePriceProduct = StrUtil.nullToBigDecimal(Double.valueOf(f.mBasPrice));
                } else {
                    salePriceProduct = StrUtil.nullToBigDecimal(f.SalePrice);
                }
                bigags = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(bigcountQuyt).multiply(salePriceProduct), "0.00");
                bigsmall = StrUtil.formatBigDecimal(smallcountQuyt * f.yhPrice, "0.00");
                bigproduct = bigags.add(bigsmall);
                capAmount = capAmount.add(bigproduct);
            } else {
                capAmount = capAmount.add(qyt.multiply(price));
            }
            mTypeData.put(f.MaterID, f);
        }
        // mBuyData must be set before this runs, since it is iterated without a null check.
        for (BasMaterielData f : mBuyData.values()) {
            BigDecimal qyt = StrUtil.nullToBigDecimal(f.loc_buy);
            BigDecimal price = new BigDecimal("0.000000");

            // 品类71按销售价计算，其余按优惠价
            if (f.SalesCategoryID == 71) {
                price = StrUtil.nullToBigDecimal(f.SalePrice);
            } else {
                price = StrUtil.nullToBigDecimal(f.yhPrice);
            }

            //数量汇总
            TotalQyt = TotalQyt.add(qyt);
            SumQyt = SumQyt.add(qyt);

            pzAmount = pzAmount.add(StrUtil.formatBigDecimal(Double.valueOf(f.discount), "0.00"))
                    .add(StrUtil.formatBigDecimal(Double.valueOf(f.allDgDiscount), "0.00"));
            // LineType 58 lines count toward the return amount, not the goods total, and their
            // ypxAmount is not added.
            if (f.LineType == 58) {
                if (f.isSmall == 1) {
                    BigDecimal bigags = new BigDecimal("0.00");
                    BigDecimal bigsmall = new BigDecimal("0.00");
                    BigDecimal bigproduct = new BigDecimal("0.00");

                    int bigcountQuyt = (int) (f.loc_buy / f.ConFactor);
                    int smallcountQuyt = (int) (f.loc_buy % f.ConFactor);
                    BigDecimal salePriceProduct = new BigDecimal("0.00");

                    if (f.Pricepolicy != null && f.Pricepolicy.length() > 0) {
                        salePriceProduct = StrUtil.nullToBigDecimal(Double.valueOf(f.mBasPrice)) ;
                    } else if (f.isModify) {
                        salePriceProduct = StrUtil.nullToBigDecimal(Double.valueOf(f.mBasPrice));
                    } else {
                        salePriceProduct = StrUtil.nullToBigDecimal(f.SalePrice);
                    }
                    bigags = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(bigcountQuyt).multiply(salePriceProduct), "0.00");
                    bigsmall = StrUtil.formatBigDecimal(smallcountQuyt * f.yhPrice, "0.00");
                    bigproduct = bigags.add(bigsmall);
                    recycleAmount = recycleAmount.add(bigproduct);
                } else {
                    recycleAmount = recycleAmount.add(qyt.multiply(price));
                }
            } else {
                if (f.isSmall == 1) {
                    BigDecimal bigags = new BigDecimal("0.00");
                    BigDecimal bigsmall = new BigDecimal("0.00");
                    BigDecimal bigproduct = new BigDecimal("0.00");

                    int bigcountQuyt = (int) (f.loc_buy / f.ConFactor);
                    int smallcountQuyt = (int) (f.loc_buy % f.ConFactor);
                    BigDecimal salePriceProduct = new BigDecimal("0.00");

                    if (f.Pricepolicy != null && f.Pricepolicy.length() > 0) {
                        salePriceProduct = StrUtil.nullToBigDecimal(Double.valueOf(f.mBasPrice)) ;
                    } else if (f.isModify) {
                        salePriceProduct = StrUtil.nullToBigDecimal(Double.valueOf(f.mBasPrice));
                    } else {
                        salePriceProduct = StrUtil.nullToBigDecimal(f.SalePrice);
                    }
                    bigags = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(bigcountQuyt).multiply(salePriceProduct), "0.00");
                    bigsmall = StrUtil.formatBigDecimal(smallcountQuyt * f.yhPrice, "0.00");
                    bigproduct = bigags.add(bigsmall);
                    SumPrice = SumPrice.add(bigproduct);
                } else {
                    SumPrice = SumPrice.add(qyt.multiply(price));
                }
                SumPrice = SumPrice.add(StrUtil.formatBigDecimal(Double.valueOf(f.ypxAmount), "0.00"));
            }
            mTypeData.put(f.MaterID, f);
        }
        for (BasMaterielData f : addDatas.values()) {
            BigDecimal qyt = StrUtil.nullToBigDecimal(f.loc_buy);
            BigDecimal price = StrUtil.nullToBigDecimal(f.yhPrice);
            //数量汇总
            TotalQyt = TotalQyt.add(qyt);
            SumQyt = SumQyt.add(qyt);

            pzAmount = pzAmount.add(StrUtil.formatBigDecimal(Double.valueOf(f.discount), "0.00"))
                    .add(StrUtil.formatBigDecimal(Double.valueOf(f.allDgDiscount), "0.00"));

            if (f.LineType == 58) {
                recycleAmount = recycleAmount.add(qyt.multiply(price));
            } else {
                SumPrice = SumPrice.add(qyt.multiply(price))
                        .add(StrUtil.formatBigDecimal(Double.valueOf(f.ypxAmount), "0.00"));
            }
            mTypeData.put(f.MaterID, f);
        }
        BigDecimal accessories_charges = new BigDecimal("0.00");

        if (mSaleData != null && mSaleData.size() > 0) {
            for (BasMaterielData f : mSaleData.values()) {
                BigDecimal qyt = StrUtil.nullToBigDecimal(f.loc_buy);
                BigDecimal price = StrUtil.nullToBigDecimal(f.SalePrice);
                SumPrice = SumPrice.add(qyt.multiply(price)).add(StrUtil.formatBigDecimal(Double.valueOf(f.ypxAmount), "0.00"));
                //数量汇总
                TotalQyt = TotalQyt.add(qyt);
                SumQyt = SumQyt.add(qyt);
                mTypeData.put(f.MaterID, f);

                // Cost-sharing lines are added to SumPrice above and again to accessories_charges.
                // That amount shows under 优惠 and is subtracted from the receivable, so these lines
                // add nothing to the amount due.
                if (f.iscostsharing == 1) {
                    accessories_charges = accessories_charges.add(qyt.multiply(price));
                }
            }
        }
        tv_spts.setText(StrUtil.nullToStr(TotalQyt));
        BigDecimal showSumPrice = StrUtil.formatBigDecimal(SumPrice, "0.00");
        tvSumPrice.setText("\u00a5" + showSumPrice);
        // Rounded to two decimals so the exact zero test below hides the 优惠 symbol when there is
        // nothing to show.
        yhAmount = StrUtil.formatDouble(StrUtil.formatBigDecimal(pzAmount, "0.00").add(accessories_charges).add(StrUtil.nullToBigDecimal(Double.valueOf(TotalDiscount))), "0.00");
        //优惠为0，优惠项不出现
        if (yhAmount != 0) {
            tvYhSymbol.setVisibility(View.VISIBLE);
        } else {
            tvYhSymbol.setVisibility(View.GONE);
        }
        tvSalePrice.setText("\u00a5" + StrUtil.formatDoubleStr(Double.valueOf(yhAmount), "0.00"));
        BigDecimal big0 = new BigDecimal(0);
        // compareTo ignores scale, so a zero of scale 2 and BigDecimal(0) compare equal, which
        // equals would not treat as equal.
        if (recycleAmount.compareTo(big0) != 0) {
            tvFpxSymbol.setVisibility(View.VISIBLE);
        } else {
            tvFpxSymbol.setVisibility(View.GONE);
        }
        tvFpxPrice.setText("\u00a5" + StrUtil.formatDoubleStr(recycleAmount, "0.00"));
        if (capAmount.compareTo(big0) != 0) {
            tvFjgSymbol.setVisibility(View.VISIBLE);
        } else {
            tvFjgSymbol.setVisibility(View.GONE);
        }
        tvFjgPrice.setText("\u00a5" + StrUtil.formatDoubleStr(capAmount, "0.00"));
        // Without the isDms2Tms flag, discAmount and the discount text keep whatever they held
        // before this call.
        if (isDms2Tms) {
            discAmount = discountcost;
            tvDiscPrice.setText("\u00a5" + (StrUtil.formatDoubleStr(Double.valueOf(discAmount), "0.00")));
        }
        if (discAmount != 0) {
            tvZkSymbol.setVisibility(View.VISIBLE);
        } else {
            tvZkSymbol.setVisibility(View.GONE);
        }
        BigDecimal Disc97Price = StrUtil.nullToBigDecimal(discAmount);
        // Receivable = goods total + ztAmount − promotion discounts − returns − display refunds −
        // cost-sharing charges − discount − whole-order deduction. Example: 100 + 0 − 10 − 5 − 3 −
        // 2 − 4 − 1 = 75. The shown 优惠额 already includes pzAmount, the cost-sharing charges and
        // TotalDiscount, so the screen reads 商品总额 − 优惠 − 返坡箱 − 返进固 − 折扣.
        ysPrice = SumPrice.add(ztAmount).subtract(pzAmount).subtract(recycleAmount).subtract(capAmount).subtract(accessories_charges).subtract(Disc97Price).subtract(StrUtil.nullToBigDecimal(Double.valueOf(TotalDiscount)));
        ysPrice = StrUtil.formatBigDecimal(ysPrice, "0.00");
        tv_allprice.setText("\u00a5" + StrUtil.formatDoubleStr(ysPrice, "0.00"));
        tvTotalAmount.setText("\u00a5" + StrUtil.formatDoubleStr(ysPrice, "0.00"));
        tvTypeNum.setText("" + mTypeData.size());

        if (IsShowPrice) {
            tv_allprice.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the view's layout space, so nearby views do not shift when prices
            // are hidden.
            tv_allprice.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 刷新产品的总体价格--订货，赠品，回收，陈列
     *
     * @param map
     * @param data
     * @param price
     */
    public static void refMaterialBuyPrice(HashMap<String, BasMaterielData> map, BasMaterielData data, double price) {
        // Key is MaterID and LineType joined as strings. When the key is absent, the passed object
        // itself is updated and becomes the stored entry.
        BasMaterielData f = map.get(data.MaterID + data.LineType);
        if (f == null) {
            f = data;
        }
        f.yhPrice = price;
        f.isModify = true;
        // A nonpositive quantity is clamped to 0 and not inserted. The map is otherwise left as it
        // was.
        if (f.loc_buy <= 0) {
            f.loc_buy = 0;
        } else {
            map.put(data.MaterID + data.LineType, f);
        }
    }

    // 返回数据
    @Override
    public void back() {
        for (int i = 0; mListContentData != null && i < mListContentData.size(); i++) {
            BasMaterielData f = this.mListContentData.get(i);
            // Plan-order lines are returned even at zero quantity; other lines only when a
            // quantity was entered. The key adds the period promotion and detail IDs, so one
            // material in different promotions stays separate.
            if (f.IsPLANOrder == 1) {
                mBuyData.put(f.MaterID + f.LineType + StrUtil.nullToStr(f.periodpromotionid)
                        + StrUtil.nullToStr(f.perioddetailid), f);
            } else {
                if (f.loc_buy > 0) {
                    mBuyData.put(f.MaterID + f.LineType + StrUtil.nullToStr(f.periodpromotionid) + StrUtil.nullToStr(f.perioddetailid), f);
                }
            }
        }
        // addDatas is added to, not rebuilt, so earlier gift entries remain. The recycle and
        // display maps below are cleared and rebuilt from their lists.
        for (int i = 0; mGiftDatas != null && i < mGiftDatas.size(); i++) {
            BasMaterielData f = this.mGiftDatas.get(i);
            if (f.loc_buy > 0) {
                addDatas.put(f.MaterID + f.LineType, f);
            }
        }
        recycleData.clear();
        for (int i = 0; mRecycleDatas != null && i < mRecycleDatas.size(); i++) {
            BasMaterielData f = this.mRecycleDatas.get(i);
            if (f.loc_buy > 0) {
                recycleData.put(f.MaterID + f.LineType, f);
            }
        }
        capData.clear();
        for (int i = 0; mCapDatas != null && i < mCapDatas.size(); i++) {
            BasMaterielData f = this.mCapDatas.get(i);
            if (f.loc_buy > 0) {
                capData.put(f.MaterID + f.LineType, f);
            }
        }
        Intent data = new Intent();
        data.putExtra("objs", mBuyData);
        data.putExtra("saleData", mSaleData);
        data.putExtra("addData", addDatas);
        data.putExtra("recycleData", recycleData);
        data.putExtra("capData", capData);
        data.putExtra("isZt", isZt);
        // The caller reads isPrio under the key "isJj".
        data.putExtra("isJj", isPrio);
        data.putExtra("isUseDisc",Isdiscountcost);
        // Defaults to false when the arguments carry no isCommit flag.
        data.putExtra("isCommit", this.getArguments().getBoolean("isCommit", false));
        finishFragmentWhitReslut(Activity.RESULT_OK, data);

    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any requestCode, so a result of 99 hands OrderID back to the caller and the
		// branches below are still checked for the same result.
		if (resultCode == 99) {
			Intent in = new Intent();
			if (data != null) {
				String orderid = data.getStringExtra("OrderID");
				in.putExtra("OrderID", orderid);
			}
			finishFragmentWhitReslut(99, in);
		}

		if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
			if (txtTop == 1 || txtTop == 4) {
				if (Isdiscountcost == 1) {
					llRefresh.setVisibility(View.VISIBLE);
				} else {
					llRefresh.setVisibility(View.GONE);
				}
			}
			addDatasNew = (HashMap<String, BasMaterielData>) data.getSerializableExtra("addObj");
			// A null or empty map leaves mGiftDatas as it was; it is cleared only when new gift
			// data has arrived.
			if (addDatasNew != null && addDatasNew.size() > 0) {
				mGiftDatas.clear();
				Iterator giter = addDatasNew.entrySet().iterator();
				while (giter.hasNext()) {
					Map.Entry<String, BasMaterielData> entry = (Map.Entry<String, BasMaterielData>) giter.next();
					BasMaterielData mData = entry.getValue();
					// Gift rows in addDatas are keyed by MaterID concatenated with LineType, so
					// the same material under another line type is a separate row.
					if (addDatas.containsKey(mData.MaterID + mData.LineType)) {
						BasMaterielData fbook = addDatas.get(mData.MaterID + mData.LineType + StrUtil.nullToStr(mData.periodpromotionid) + StrUtil.nullToStr(mData.perioddetailid));
						// A plan-order row keeps its OrderLineID and plan prices, and the
						// discounted price follows the unit chosen by isSmall.
						if (fbook.IsPLANOrder == 1) {
							mData.IsPLANOrder = fbook.IsPLANOrder;
							mData.OrderLineID = fbook.OrderLineID;
							mData.SalePrice = addDatas.get(fbook.MaterID + fbook.LineType + StrUtil.nullToStr(mData.periodpromotionid) + StrUtil.nullToStr(mData.perioddetailid)).SalePrice;
							mData.SmallPrice = addDatas.get(fbook.MaterID + fbook.LineType + StrUtil.nullToStr(mData.periodpromotionid) + StrUtil.nullToStr(mData.perioddetailid)).SmallPrice;
							mData.yhPrice = mData.isSmall == 0 ? mData.SalePrice : mData.SmallPrice;
						} else {
							mData.yhPrice = addDatas.get(mData.MaterID + mData.LineType).yhPrice;
							mData.SalePrice = addDatas.get(mData.MaterID + mData.LineType).mBasPrice;
							// The small-unit price is the base price split over ConFactor, e.g.
							// 24.0 / 12 = 2.0.
							mData.SmallPrice = addDatas.get(mData.MaterID + mData.LineType).mBasPrice / mData.ConFactor;
						}
					} else {
						// A gift not already in addDatas starts at zero price.
						mData.yhPrice = 0.0;
						mData.SalePrice = 0.0;
						mData.SmallPrice = 0.0;
					}
						// Only rows with a positive quantity are stored; a zero-quantity row does
						// not overwrite or remove an existing entry.
						if (mData.loc_buy > 0) {
							addDatas.put(mData.MaterID + mData.LineType, mData);
						}
				}
				// mGiftDatas is rebuilt from all of addDatas, so it holds only rows whose loc_buy
				// is above zero.
				Iterator iter = addDatas.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, BasMaterielData> entry = (Map.Entry<String, BasMaterielData>) iter.next();
						BasMaterielData mData = entry.getValue();
						if (mData.loc_buy > 0) {
							mGiftDatas.add(mData);
						}
					}
				}
			// The adapter is attached only once there are rows, but it is notified either way.
			if (mGiftDatas != null && mGiftDatas.size() > 0) {
				rvGifts.setAdapter(mRecyclerViewGiftApter);
			}
			mRecyclerViewGiftApter.notifyDataSetChanged();
		}

		if (requestCode == 131 && resultCode == 88) {
			// A missing or empty barcode list removes the key, so barCodeMap never holds an empty
			// list.
			String key = data.getStringExtra("key");
			List<BarCodeModel> barCodeData = (List<BarCodeModel>)data.getSerializableExtra("barCodeData");
			if (barCodeData != null && barCodeData.size() > 0) {
				barCodeMap.put(key, barCodeData);
			} else {
				barCodeMap.remove(key);
			}
			mRecyclerViewContentApter.notifyDataSetChanged();
		}

		//赠品条码
		if (requestCode == 132 && resultCode == 88) {
			// Gift barcodes share barCodeMap with goods barcodes, so a key used by both would
			// overwrite the other.
			String key = data.getStringExtra("key");
			List<BarCodeModel> barCodeData = (List<BarCodeModel>)data.getSerializableExtra("barCodeData");
			if (barCodeData != null && barCodeData.size() > 0) {
				barCodeMap.put(key, barCodeData);
			} else {
				barCodeMap.remove(key);
			}
			mRecyclerViewGiftApter.notifyDataSetChanged();
		}

		//回收
		if (requestCode == 1023 && resultCode == 1024) {
			recycleData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("recycleData");
			// A null or empty result leaves the previous recycle rows in place.
			if (recycleData != null && recycleData.size() > 0) {
				mRecycleDatas.clear();
				Iterator iter = recycleData.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, BasMaterielData> entry = (Map.Entry<String, BasMaterielData>) iter.next();
					BasMaterielData mData = entry.getValue();
					mRecycleDatas.add(mData);
				}
			}
			if (mRecycleDatas != null && mRecycleDatas.size() > 0) {
				rvRecycle.setAdapter(mRecyclerViewRecycleApter);
			}
			mRecyclerViewRecycleApter.notifyDataSetChanged();
		}

		//瓶盖
		if (requestCode == 814 && resultCode == 815) {
			capData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("capData");
			// A null or empty result leaves the previous cap rows in place.
			if (capData != null && capData.size() > 0) {
				mCapDatas.clear();
				Iterator iter = capData.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, BasMaterielData> entry = (Map.Entry<String, BasMaterielData>) iter.next();
					BasMaterielData mData = entry.getValue();
					mCapDatas.add(mData);
				}
			}
			if (mCapDatas != null && mCapDatas.size() > 0) {
				rvBottleCaps.setAdapter(mRecyclerViewCapApter);
			}
			mRecyclerViewCapApter.notifyDataSetChanged();
		}

		if (requestCode == 1020 && resultCode == Activity.RESULT_OK) {
			sxObj = (SxsqModel) data.getSerializableExtra("sxObj");
			// The order is marked as an application even when no upload follows; only txtTop 1
			// uploads at once.
			IsApplyOrder = 1;
			if (txtTop == 1) {
				uploadDMSOrder();
			}
		}

		//配送方式
		if (requestCode == 826 && resultCode == Activity.RESULT_OK) {
			psWayList = (List<BaseValue>)data.getSerializableExtra("valueList");
			String name = "";
			// Only the first checked option is taken. If none is checked, isZt keeps its old value
			// and the label is cleared.
			for (int i = 0; i < psWayList.size(); i++) {
				BaseValue item = psWayList.get(i);
				if (item.isChecked) {
					isZt = StrUtil.nullToInt(item.id);
					name = item.name;
					break;
				}
			}
			tvPsWay.setText(name);
			mRecyclerViewContentApter.notifyDataSetChanged();
			llRefresh.setVisibility(View.VISIBLE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private HashMap<String, BasMaterielData> addDatasNew = new HashMap<>();

	//修改价格
	private void showModifyPriceDialog(BasMaterielData data, int position, final RecyclerView.Adapter adapter) {
		final BasMaterielData obj = data;
		final int curPos = position;
		AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
		View selectView = View.inflate(manageActivity, R.layout.modify_price_dialog, null);
		builder.setView(selectView);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.show();
		TextView tvOldPrice = (TextView) selectView.findViewById(R.id.tvOldPrice);
		tvOldPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
		final EditText etNewPrice = (EditText) selectView.findViewById(R.id.etNewPrice);
		TextView tvCancel = (TextView) selectView.findViewById(R.id.tvCancel);
		TextView tvSave = (TextView) selectView.findViewById(R.id.tvSave);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sNewPrice = etNewPrice.getText().toString();
				if (TextUtils.isEmpty(sNewPrice)) {
					DialogUtil.showToast("请输入价格");
					return;
				}
				dialog.cancel();
				// Parsed to six decimals so small-unit prices keep their precision.
				double newPrice = StrUtil.formatDouble(sNewPrice, "0.000000");
				obj.yhPrice = newPrice;
				obj.isModify = true;
				if(obj.isSmall == 1){
					// With isSmall 1 the entered price is per small unit, e.g. 2.5 × 12 = 30.0 per
					// base unit.
					obj.mBasPrice = obj.yhPrice * obj.ConFactor;
					obj.mSmalPrice = obj.yhPrice;
				}else{
					obj.mBasPrice = obj.yhPrice;
					//转小计量单位
					BigDecimal conFactor = StrUtil.formatBigDecimal(obj.ConFactor, "0.00");
					obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(obj.yhPrice, "0.000000")
							.divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));
				}
				adapter.notifyItemChanged(curPos);
				// The refresh bar shows only for txtTop 1 or 4, with Isdiscountcost 1 and LineType
				// 11 or 12.
				if (txtTop == 1 || txtTop == 4) {
					if (Isdiscountcost == 1 && (obj.LineType == 11 || obj.LineType == 12)) {
						llRefresh.setVisibility(View.VISIBLE);
					} else {
						llRefresh.setVisibility(View.GONE);
					}
				} else {
					llRefresh.setVisibility(View.GONE);
				}
			}
		});
	}

	//修改小计
	private void showModifyXjDialog(BasMaterielData data, int position, final RecyclerView.Adapter adapter) {
		final BasMaterielData obj = data;
		final int curPos = position;
		AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
		View selectView = View.inflate(manageActivity, R.layout.modify_price_dialog, null);
		builder.setView(selectView);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.show();
		TextView tvTitle = (TextView) selectView.findViewById(R.id.tvTitle);
		tvTitle.setText("修改商品小计");
		TextView tvSubTitle1 = (TextView) selectView.findViewById(R.id.tvSubTitle1);
		tvSubTitle1.setText("原小计：");
		TextView tvSubTitle2 = (TextView) selectView.findViewById(R.id.tvSubTitle2);
		tvSubTitle2.setText("修改小计：");
		TextView tvOldPrice = (TextView) selectView.findViewById(R.id.tvOldPrice);
		tvOldPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
		final EditText etNewPrice = (EditText) selectView.findViewById(R.id.etNewPrice);

		TextView tvCancel = (TextView) selectView.findViewById(R.id.tvCancel);
		TextView tvSave = (TextView) selectView.findViewById(R.id.tvSave);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sNewTotal = etNewPrice.getText().toString();
				if (TextUtils.isEmpty(sNewTotal)) {
					DialogUtil.showToast("请输入修改小计");
					return;
				}
				dialog.cancel();
				double newTotal = StrUtil.formatDouble(sNewTotal, "0.00");
				// E.g. a subtotal of 100.00 over 3 gives 33.333333 per unit.
				obj.yhPrice = StrUtil.formatDouble(newTotal / obj.loc_buy, "0.000000");
				obj.isModify = true;
				if(obj.isSmall == 1){
					obj.mBasPrice = obj.yhPrice * obj.ConFactor;
					obj.mSmalPrice = obj.yhPrice;
				}else{
					obj.mBasPrice = obj.yhPrice;
					//转小计量单位
					BigDecimal conFactor = StrUtil.formatBigDecimal(obj.ConFactor, "0.00");
					obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(obj.yhPrice, "0.000000")
							.divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));
				}
				adapter.notifyItemChanged(curPos);
				if (txtTop == 1 || txtTop == 4) {
					if (Isdiscountcost == 1 && (obj.LineType == 11 || obj.LineType == 12)) {
						llRefresh.setVisibility(View.VISIBLE);
					} else {
						llRefresh.setVisibility(View.GONE);
					}
				} else {
					llRefresh.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * The entered value is a discount taken off the line subtotal. Type 1 also shows totals that
	 * include ypxAmount; type 2 hides them.
	 */
	private void showModifyTotalDialog(BasMaterielData data, final int position, final RecyclerView.Adapter adapter, final int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View selectView = View.inflate(getActivity(), R.layout.modify_total_dialog, null);
		builder.setView(selectView);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.show();
		final BasMaterielData obj = data;
		final TextView tvOldAmount = (TextView) selectView.findViewById(R.id.tvOldAmount);
		tvOldAmount.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
		final LinearLayout llOldTotal = (LinearLayout) selectView.findViewById(R.id.llOldTotal);
		final TextView tvOldTotal = (TextView) selectView.findViewById(R.id.tvOldTotal);
		final EditText etTotal = (EditText) selectView.findViewById(R.id.etTotal);
		final TextView tvAmount = (TextView) selectView.findViewById(R.id.tvAmount);
		tvAmount.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
		final LinearLayout llTotal = (LinearLayout) selectView.findViewById(R.id.llTotal);
		final TextView tvTotal = (TextView) selectView.findViewById(R.id.tvTotal);
		if(type == 1){
			llOldTotal.setVisibility(View.VISIBLE);
			llTotal.setVisibility(View.VISIBLE);
			tvOldTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount, "0.00"));
			tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount, "0.00"));
		}else if(type == 2){
			llOldTotal.setVisibility(View.GONE);
			llTotal.setVisibility(View.GONE);
		}
		TextView tvCancel = (TextView) selectView.findViewById(R.id.tvCancel);
		TextView tvSave = (TextView) selectView.findViewById(R.id.tvSave);
		etTotal.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String sTotal = s.toString();
				if (TextUtils.isEmpty(sTotal)) {
					tvOldAmount.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
					tvOldTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount, "0.00"));
					tvAmount.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
					tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount, "0.00"));
				}else{
					double Total = StrUtil.formatDouble(sTotal, "0.00");
					tvAmount.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy - Total, "0.00"));
					tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount - Total, "0.00"));
				}
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sTotal = etTotal.getText().toString();
				if (TextUtils.isEmpty(sTotal)) {
					DialogUtil.showToast("请输入优惠金额");
					return;
				}
				dialog.cancel();
				double Total = StrUtil.formatDouble(sTotal, "0.00");
				// The price is rounded to two decimals, unlike the six used by the other dialogs,
				// e.g. (10 × 3 − 5) / 3 = 8.333, which becomes 8.33.
				obj.yhPrice = StrUtil.formatDouble((obj.yhPrice * obj.loc_buy - Total) / obj.loc_buy, "0.00");
				obj.isModify = true;
				if(obj.isSmall == 1){
					obj.mBasPrice = obj.yhPrice * obj.ConFactor;
					obj.mSmalPrice = obj.yhPrice;
				}else{
					obj.mBasPrice = obj.yhPrice;
					//转小计量单位
					BigDecimal conFactor = StrUtil.formatBigDecimal(obj.ConFactor, "0.00");
					// yhPrice is already at two decimals here, and the quotient keeps six.
					obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(obj.yhPrice, "0.00")
							.divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));
				}
				// Unlike the price and subtotal dialogs, this does not change llRefresh.
				adapter.notifyItemChanged(position);
			}
		});
	}
	@Override
	public void onStop() {
		super.onStop();
		// Location stops whenever the fragment is hidden; onDestroy also drops the reference.
		if (util6 != null) {
			util6.stopLocation();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (util6 != null) {
			util6.stopLocation();
			util6 = null;
		}
		// The timer is cancelled before the task so no further run is queued.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
		// Passing null removes every pending message and callback, including what=1 messages
		// already posted by task, so none reach the handler after destroy.
		if (handler != null) {
			Log.i("ok", "回收handler");
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
    /**
     * Lists combination packages. Each row shows the package, its quantity field, an expandable
     * list of its combination lines and any extra items, plus a row total.
     */
    public class RecyclerViewPackageAdapter extends RecyclerView.Adapter<RecyclerViewPackageAdapter.RecycleViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickPackageListener mOnRecyclerViewItemClickListener;

        public RecyclerViewPackageAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        public void setOnItemClickListener(OnItemClickPackageListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = this.mLayoutInflater.inflate(R.layout.mater_package_item, parent, false);
            return new RecycleViewHolder(view);
        }

        protected void setOnListtener(final RecycleViewHolder holder) {
            if (this.mOnRecyclerViewItemClickListener != null) {
                // 点击监听
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder, not a position, is passed on; the receiver should read
                        // getAdapterPosition itself.
                        RecyclerViewPackageAdapter.this.mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });

                //长按监听
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        RecyclerViewPackageAdapter.this.mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press, so a normal click does not
                        // follow it.
                        return true;
                    }
                });
                holder.mImgJia.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RecyclerViewPackageAdapter.this.mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });
                holder.mImgJian.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RecyclerViewPackageAdapter.this.mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                });
            }
        }

        public void onBindViewHolder(final RecycleViewHolder holder, int position) {
            double total = 0.00;
            final BasMaterielData obj = mPackageDatas.get(position);

            final TextWatcher mTextWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    Log.i("ok", "组合商品数量变化了");
                    // Read the position again at edit time, because the holder may have been
                    // rebound or moved since this bind; -1 means it is no longer bound to an item.
                    int position = holder.getAdapterPosition();
                    if (position == -1)
                        return;
                    int loc_buy = StrUtil.nullToInt(s.toString());
                    BasMaterielData data = mPackageDatas.get(position);
                    // The cart is updated first, and the bottle box, item and bar refreshes follow
                    // it.
                    refMaterielBuyNum(mBuyData, data, loc_buy, false);
                    freshBottleBox();
                    freshItemPrice(data, holder);
                    freshBarPrice();
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            };
            holder.etNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // The watcher is attached only while the quantity field has focus, so the
                        // setText in each bind does not fire it and push the displayed value back
                        // into the cart; only user edits reach refMaterielBuyNum.
                        holder.etNum.addTextChangedListener(mTextWatcher);
                    } else {
                        // Removing it on focus loss keeps one watcher per editing session; each
                        // bind creates a new watcher and replaces this focus listener.
                        holder.etNum.removeTextChangedListener(mTextWatcher);
                    }
                }
            });

            // The cart map is keyed by MaterID followed by LineType; when the cart holds this
            // line, its quantity overrides the item's own loc_buy before anything is shown.
            BasMaterielData data1 = mBuyData.get((obj.MaterID + obj.LineType));
            if (data1 != null) {
                obj.loc_buy = data1.loc_buy;
            }

            DMSImg.create().loadImage(manageActivity, holder.ivPakagePic, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
            holder.tvPakageName.setText(StrUtil.nullToStr(obj.MaterName));
            holder.tvPakageCode.setText(StrUtil.nullToStr(obj.MaterCode));
            if (IsShowPrice) {
                holder.tvPakagePrice.setVisibility(View.VISIBLE);
                holder.tvPakagePrice.setText("¥" + StrUtil.formatDoubleStr(obj.SalePrice, "0.00"));
                holder.llTotalPrice.setVisibility(View.VISIBLE);
                holder.tvPakageTotal.setText("¥" + StrUtil.formatDoubleStr(obj.SalePrice * obj.loc_buy, "0.00"));
            } else {
                holder.tvPakagePrice.setVisibility(View.GONE);
                holder.tvPakageTotal.setVisibility(View.INVISIBLE);
            }
            holder.tvPakageUnit.setText(StrUtil.nullToStr(obj.BasicUnitName));
            holder.etNum.setText(StrUtil.nullToStr(obj.loc_buy));

            if (obj.isOpen) {
                holder.ivArrow.setImageResource(R.drawable.arrow_up1);
                holder.llAdd.setVisibility(View.VISIBLE);
                holder.tvDetailTitle.setText("收起");
            } else {
                holder.ivArrow.setImageResource(R.drawable.arrow_down1);
                holder.llAdd.setVisibility(View.GONE);
                holder.tvDetailTitle.setText("展开");
            }
            holder.llDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == -1) {
                        return;
                    }
                    // 当前的状态变为和原来的状态相反。
                    obj.isOpen = !obj.isOpen;
                    mRecyclerViewPackageApter.notifyItemChanged(position);
                }
            });

            // Holders are reused, so the child rows added by an earlier bind must be cleared
            // before appending, or they would pile up.
            holder.llPxAdd.removeAllViews();
            // The row total is the package price times its quantity plus every extra item below.
            // For example, 10.00 × 3 = 30.00, plus an extra item at 2.50 × 2 = 5.00, shows ¥35.00.
            total += obj.SalePrice * obj.loc_buy;

            holder.llAdd.removeAllViews();
            if (obj.combineList != null && obj.combineList.size() > 0) {
                holder.llDetail.setVisibility(View.VISIBLE);
                // Shows how many combination lines the package contains.
                holder.tvTotalNum.setText(StrUtil.nullToStr(obj.combineList.size()));
                for (int j = 0; j < obj.combineList.size(); j++) {
                    CombineMater data2 = obj.combineList.get(j);

                    // Inflating with a null parent means the root layout_ attributes of the detail
                    // layout are not applied.
                    View view = View.inflate(manageActivity, R.layout.mater_package_item_detail, null);

                    // 1、组合商品图片
                    ImageView iv = (ImageView) view.findViewById(R.id.ivMaterPic);
                    DMSImg.create().loadImage(manageActivity, iv, R.drawable.goods, DMSImg.getImgUrlPath(), data2.ThumbnailMaterPhotoURL);

                    // 2、是否是赠品
                    ImageView iv2 = (ImageView) view.findViewById(R.id.ivMaterLabel);
                    if (data2.SalesCategoryID == 12) {
                        iv2.setVisibility(View.VISIBLE);
                        iv2.setImageResource(R.drawable.zeng);
                    } else {
                        iv2.setVisibility(View.GONE);
                    }

                    // 3、商品信息
                    TextView tv = (TextView) view.findViewById(R.id.tvMaterName);
                    tv.setText(StrUtil.nullToStr(data2.MaterName));
                    // 商品编码
                    tv = (TextView) view.findViewById(R.id.tvMaterCode);
                    tv.setText(StrUtil.nullToStr(data2.MaterCode));
                    // 商品价格
                    tv = (TextView) view.findViewById(R.id.tvMaterPrice);
                    if (IsShowPrice) {
                        tv.setVisibility(View.VISIBLE);
                        tv.setText("¥" + StrUtil.formatDoubleStr(data2.combprice, "0.00"));
                    } else {
                        tv.setVisibility(View.GONE);
                    }
                    // 商品数量
                    tv = (TextView) view.findViewById(R.id.tvMaterNum);
                    tv.setText(StrUtil.nullToStr(data2.combqty));
                    // 单位
                    tv = (TextView) view.findViewById(R.id.tvMaterUnit);
                    // Unit type 1 shows the basic unit; any other value shows the smallest unit.
                    if (data2.unittype == 1) {
                        tv.setText(StrUtil.nullToStr(data2.BasicUnitName));
                    } else {
                        tv.setText(StrUtil.nullToStr(data2.SmallestUnitName));
                    }
                    // 组合商品的单位
                    tv = (TextView) view.findViewById(R.id.tvComMaterUnit);
                    tv.setText(StrUtil.nullToStr(obj.BasicUnitName));
                    // 组合商品的购买数量
                    tv = (TextView) view.findViewById(R.id.tvPackageNum);
                    tv.setText(StrUtil.nullToStr(obj.loc_buy));

                    // Extra items for every combination line go into the single llPxAdd container
                    // of the package and are added to the row total.
                    List<BasMaterielData> list = queryCombineYpx(obj, data2);
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            BasMaterielData data4 = list.get(i);
                            View view2 = View.inflate(manageActivity, R.layout.order_mater_ypx, null);
                            tv = (TextView) view2.findViewById(R.id.tvName);
                            tv.setText(StrUtil.nullToStr(data4.MaterName));
                            tv = (TextView) view2.findViewById(R.id.tvAmount);
                            if (IsShowPrice) {
                                tv.setVisibility(View.VISIBLE);
                                tv.setText("¥" + StrUtil.formatDoubleStr(data4.yhPrice * data4.loc_buy, "0.00"));
                            } else {
                                tv.setVisibility(View.GONE);
                            }
                            holder.llPxAdd.addView(view2);
                            total += data4.yhPrice * data4.loc_buy;
                        }
                    }
                    LinearLayout ll = (LinearLayout) view.findViewById(R.id.llXj);
                    tv = (TextView) view.findViewById(R.id.tvXj);
                    if (IsShowPrice) {
                        // The subtotal is rounded to two decimals before display. For example,
                        // combprice 4.5 with a package quantity of 3 gives ¥13.50.
                        double xj = StrUtil.formatDouble(data2.combprice * obj.loc_buy, "0.00");
                        ll.setVisibility(View.VISIBLE);
                        tv.setText("¥" + StrUtil.formatDoubleStr(xj, "0.00"));
                    } else {
                        ll.setVisibility(View.GONE);
                    }

                    holder.llAdd.addView(view);
                }
            } else {
                holder.llDetail.setVisibility(View.GONE);
            }
            // tvHj is filled even when prices are hidden, so it always reflects the current
            // quantities.
            holder.tvHj.setText("¥" + StrUtil.formatDoubleStr(total, "0.00"));
            // Click handlers are attached on every bind, but only when a listener has already been
            // set; setOnItemClickListener must run before rows are bound.
            setOnListtener(holder);
        }

        public int getItemCount() {
            return mPackageDatas.size();
        }

        /**
         * All rows use the same layout, so there is a single view type.
         */
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        public class RecycleViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivPakagePic;
            public TextView tvPakageName;
            public TextView tvPakageCode;
            public TextView tvPakagePrice;
            public TextView tvPakageUnit;
            public TextView tvPakageTotal;
            public EditText etNum;
            public ImageView mImgJia;
            public ImageView mImgJian;
            public LinearLayout llTotalPrice;

            public LinearLayout llAdd;
            public LinearLayout llDetail;
            public TextView tvDetailTitle;
            public ImageView ivArrow;

            public TextView tvTotalNum;
            public LinearLayout llPxAdd;
            public LinearLayout llHj;
            public TextView tvHj;

            public RecycleViewHolder(View itemView) {
                super(itemView);
                this.ivPakagePic = (ImageView) itemView.findViewById(R.id.ivPakagePic);
                this.tvPakageName = (TextView) itemView.findViewById(R.id.tvPackageName);
                this.tvPakageCode = (TextView) itemView.findViewById(R.id.tvPackageCode);
                this.tvPakagePrice = (TextView) itemView.findViewById(R.id.tvPackagePrice);
                this.tvPakageUnit = (TextView) itemView.findViewById(R.id.tvPackageUnit);
                // The package layout uses the ids tvXj and llXj for its own total; the detail rows
                // look up the same ids only inside their own inflated view.
                this.tvPakageTotal = (TextView) itemView.findViewById(R.id.tvXj);
                this.etNum = (EditText) itemView.findViewById(R.id.etNum);
                this.mImgJia = (ImageView) itemView.findViewById(R.id.ivJia);
                this.mImgJian = (ImageView) itemView.findViewById(R.id.ivJian);
                this.llTotalPrice = (LinearLayout) itemView.findViewById(R.id.llXj);
                this.llAdd = (LinearLayout) itemView.findViewById(R.id.llAdd);
                this.llDetail = (LinearLayout) itemView.findViewById(R.id.llDetail);
                this.tvDetailTitle = (TextView) itemView.findViewById(R.id.tvDetailTitle);
                this.ivArrow = (ImageView) itemView.findViewById(R.id.ivArrow);

                this.tvTotalNum = (TextView) itemView.findViewById(R.id.tvTotalNum);
                this.llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);
                this.llHj = (LinearLayout) itemView.findViewById(R.id.llHj);
                this.tvHj = (TextView) itemView.findViewById(R.id.tvHj);
            }
        }
    }

    private boolean isOpen = true;

	private boolean IsModifyPrice;

	/**
	 * Binds mCapDatas to mater_select_item2 rows. Edits write back into the row objects and into
	 * capData.
	 */
	public class RecyclerViewCapAdapter extends
			RecyclerView.Adapter<RecyclerViewCapAdapter.RecycleViewHolder> {

		private LayoutInflater mLayoutInflater;
		private OnItemClickCapListener mOnRecyclerViewItemClickListener;

		public RecyclerViewCapAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public RecycleViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View itemView = mLayoutInflater.inflate(R.layout.mater_select_item2,
					parent, false);
			RecycleViewHolder recycleViewHolder = new RecycleViewHolder(
					itemView);
			return recycleViewHolder;
		}

		@Override
		public void onBindViewHolder(final RecycleViewHolder holder,
				int position) {
			final BasMaterielData obj = mCapDatas.get(position);
			// Only rows with isSale == 0 look up a buy entry, keyed by MaterID + LineType + the
			// two promotion ids. Other rows get null, so they show quantity 0 and an empty remark.
			final BasMaterielData buyObj = obj.isSale == 0 ? capData.get(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid))
					: null;
			int buyNum = buyObj != null ? StrUtil
					.nullToInt(Integer.valueOf(buyObj.loc_buy)) : 0;
			holder.tvCurrPrice.setText("¥"
					+ StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
			holder.tvMaterName.setText(obj.MaterName);
			holder.tvMaterCode.setText(StrUtil.nullToStr(obj.MaterCode));
			holder.tvMaterGg.setText("1x"
					+ StrUtil.formatDoubleStr(obj.ConFactor, "0"));
			// The unit name follows isSmall, the same switch that picks SmallPrice or SalePrice.
			holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName));
			holder.llRemark.setVisibility(View.VISIBLE);
			holder.etRemark.setText(StrUtil.nullToStr(buyObj != null ? buyObj.remark : null));
			holder.etRemark.addTextChangedListener(
					new TextWatcher() {
						@Override
						public void afterTextChanged(Editable arg0) {
							String text = arg0.toString();
							obj.remark = StrUtil.nullToStr(text);
							if(buyObj != null) {
								buyObj.remark = StrUtil.nullToStr(text);
							}
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
						}
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						}
					});
			holder.etNum.setText(buyNum + "");
			DMSImg.create().loadImage(
					manageActivity,
					holder.ivMaterIcon,
					R.drawable.goods,
					DMSImg.getImgUrlPath(),
					obj.ThumbnailMaterPhotoURL);

			setOnListtener(holder);

			// This watcher is attached only while etNum has focus. The setText in this bind and
			// the recycling of the view therefore never count as user edits, and refMaterielBuyNum
			// is not run for them.
			final TextWatcher numTextWatcher = new TextWatcher() {
				@Override
				public void afterTextChanged(Editable arg0) {
					// getAdapterPosition returns -1 while the holder has no current position, for
					// example just after a removal. Such edits are ignored.
					int position = holder.getAdapterPosition();
					if (position == -1) {
						return;
					}
					int buyNum = StrUtil.nullToInt(arg0.toString());
					// The row is read again by its current position rather than from the bound
					// obj, because rows shift after deletions.
					final BasMaterielData obj = mCapDatas.get(position);
					// A quantity different from the stored loc_buy clears isModify. Below, this
					// hides the struck-through original price.
					if(buyNum != obj.loc_buy) {
						obj.isModify = false;
					}
					// The buy count is updated first, so that the item total and the bar total
					// below are computed from the new quantity.
					refMaterielBuyNum(capData, obj, buyNum, false);
					freshItemPrice(obj, holder.tvTotal);
					freshBarPrice();
					if (obj.isModify) {
						if (IsShowPrice) {
							holder.tvOriginPrice.setVisibility(View.VISIBLE);
							holder.tvOriginPrice.getPaint()
									.setFlags(
											Paint.STRIKE_THRU_TEXT_FLAG
													| Paint.ANTI_ALIAS_FLAG);
							holder.tvOriginPrice.setText("¥"
									+ StrUtil.formatDoubleStr(
											obj.isSmall == 1 ? obj.SmallPrice
													: obj.SalePrice, "0.00"));
						}
					} else {
						holder.tvOriginPrice.setVisibility(View.GONE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
			
				}

			};

			// 仅在输入框获得焦点时监听数量变化
			holder.etNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus) {
						holder.etNum.addTextChangedListener(numTextWatcher);
					} else {
						holder.etNum.removeTextChangedListener(numTextWatcher);
					}
				}
			});

			// The price and subtotal edit icons appear only when price editing is allowed and the
			// row is not a plan order.
			if (IsModifyPrice && obj.IsPLANOrder == 0) {
				holder.ivModifyPrice.setVisibility(View.VISIBLE);
				holder.ivModifyXj.setVisibility(View.VISIBLE);
			} else {
				holder.ivModifyPrice.setVisibility(View.GONE);
				holder.ivModifyXj.setVisibility(View.GONE);
			}
			holder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = holder.getAdapterPosition();
					if (position == -1) {
						return;
					}
					// The position is read at click time, so the dialog gets the row's current
					// index.
					showModifyPriceDialog(obj, position,
							mRecyclerViewCapApter);
				}
			});
			holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = holder.getAdapterPosition();
					if (position == -1) {
						return;
					}
					showModifyXjDialog(obj, position, mRecyclerViewCapApter);
				}
			});
			// Every bind recomputes the bar total as well as this row's total.
			freshBarPrice();
			freshItemPrice(obj, holder.tvTotal);
			if (IsShowPrice) {
				holder.llTotal.setVisibility(View.VISIBLE);
				holder.tvCurrPrice.setVisibility(View.VISIBLE);
			} else {
				holder.llTotal.setVisibility(View.GONE);
				// INVISIBLE keeps the price's space in the layout, while the total row collapses
				// with GONE.
				holder.tvCurrPrice.setVisibility(View.INVISIBLE);
			}
			holder.llXj.setVisibility(View.GONE);
			holder.lineTotal.setVisibility(View.GONE);
			holder.ivMaterProm.setVisibility(View.VISIBLE);
			holder.ivMaterProm.setImageResource(R.drawable.icon_recycle_cap);
			holder.llDelete.setVisibility(View.VISIBLE);
			holder.llDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read at click time, so that earlier deletions do not remove
					// the wrong row.
					int position = holder.getAdapterPosition();
					if (position == -1) {
						return;
					}
					mCapDatas.remove(position);
					capData.remove(obj.MaterID + obj.LineType);
					mRecyclerViewCapApter.notifyDataSetChanged();
					freshBarPrice();
				}
			});
			if (IsShowPrice) {
				// The original price is struck through when the price was modified, when a price
				// policy is set, or when yhPrice differs from the unit price. The unit price is
				// SmallPrice when isSmall == 1 and SalePrice otherwise.
				if ((obj.isModify || (obj.Pricepolicy != null && obj.Pricepolicy
						.length() > 0))
						|| (obj.yhPrice != null && obj.yhPrice
								.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice
								: obj.SalePrice).doubleValue())) {
					holder.tvOriginPrice.setVisibility(View.VISIBLE);
					holder.tvOriginPrice.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG
									| Paint.ANTI_ALIAS_FLAG);
					holder.tvOriginPrice
							.setText("¥"
									+ StrUtil.formatDoubleStr(
											obj.isSmall == 1 ? obj.SmallPrice
													: obj.SalePrice, "0.00"));
				} else {
					holder.tvOriginPrice.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Click handlers are attached only if a listener is already set when the row binds. A
		 * listener set later affects only rows bound after that.
		 */
		protected void setOnListtener(final RecycleViewHolder holder) {
			if (mOnRecyclerViewItemClickListener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnRecyclerViewItemClickListener
								.onItemClick(holder);
					}
				});
				holder.itemView
						.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								mOnRecyclerViewItemClickListener
										.onItemLongClick(holder);
								// Returning true consumes the long press, so no ordinary click
								// follows it.
								return true;
							}
						});
				holder.ivJia.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnRecyclerViewItemClickListener
								.onItemJiaClick(holder);
					}
				});
				holder.ivJian.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnRecyclerViewItemClickListener
								.onItemJianClick(holder);
					}
				});
			}
		}

		public void setOnItemClickListener(OnItemClickCapListener listener) {
			this.mOnRecyclerViewItemClickListener = listener;
		}

		@Override
		public int getItemCount() {
			return mCapDatas.size();
		}

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		/**
		 * Looks up every child view once, so that binds do not repeat findViewById.
		 */
		public class RecycleViewHolder extends
				RecyclerView.ViewHolder {

			public TextView tvMaterName;
			public TextView tvMaterCode;
			public TextView tvMaterGg;
			public ImageView ivMaterIcon;
			public ImageView ivMaterProm;
			public TextView tvUnitLabel;
			public TextView tvCurrPrice;
			public TextView tvOriginPrice;
			public ImageView ivModifyPrice;
			public EditText etNum;
			public ImageView ivJia;
			public ImageView ivJian;
			public LinearLayout llPromAdd;
			public LinearLayout llPxAdd;

			public LinearLayout llXj;
			public TextView tvXj;
			public ImageView ivModifyXj;

			public View lineTmgz;
			public LinearLayout llTmgz;
			public LinearLayout llNotify;
			public TextView tvNotify;
			public LinearLayout llTotal;
			public TextView tvTotal;
			public View lineTotal;

			public LinearLayout llDelete;
			public LinearLayout llRemark;
			public EditText etRemark;

			public RecycleViewHolder(View itemView) {
				super(itemView);
				tvMaterName = (TextView) itemView
						.findViewById(R.id.tvMaterName);
				tvMaterCode = (TextView) itemView
						.findViewById(R.id.tvMaterCode);
				tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
				ivMaterIcon = (ImageView) itemView
						.findViewById(R.id.ivMaterIcon);
				ivMaterProm = (ImageView) itemView
						.findViewById(R.id.ivMaterProm);
				tvUnitLabel = (TextView) itemView
						.findViewById(R.id.tvUnitLabel);
				tvCurrPrice = (TextView) itemView.findViewById(R.id.tvPrice);
				tvOriginPrice = (TextView) itemView
						.findViewById(R.id.tvOriginPrice);
				ivModifyPrice = (ImageView) itemView
						.findViewById(R.id.ivModifyPrice);
				ivJian = (ImageView) itemView.findViewById(R.id.ivJian);
				etNum = (EditText) itemView.findViewById(R.id.etNum);
				ivJia = (ImageView) itemView.findViewById(R.id.ivJia);
				llPromAdd = (LinearLayout) itemView
						.findViewById(R.id.llPromAdd);
				llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);
				llXj = (LinearLayout) itemView.findViewById(R.id.llXj);
				tvXj = (TextView) itemView.findViewById(R.id.tvXj);
				ivModifyXj = (ImageView) itemView
						.findViewById(R.id.ivModifyXj);
				lineTmgz = itemView.findViewById(R.id.lineTmgz);
				llTmgz = (LinearLayout) itemView.findViewById(R.id.llTmgz);
				llNotify = (LinearLayout) itemView.findViewById(R.id.llNotify);
				tvNotify = (TextView) itemView.findViewById(R.id.tvNotify);
				llTotal = (LinearLayout) itemView.findViewById(R.id.llTotal);
				tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);
				lineTotal = itemView.findViewById(R.id.lineTotal);
				llDelete = (LinearLayout) itemView.findViewById(R.id.llDelete);
				llRemark = (LinearLayout) itemView.findViewById(R.id.llRemark);
				etRemark = (EditText) itemView.findViewById(R.id.etRemark);
			}
		}

	}

    /*********************************回收站********************************/
    public class RecyclerViewRecycleAdapter extends RecyclerView.Adapter<RecyclerViewRecycleAdapter.RecycleViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickRecycleListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickRecycleListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewRecycleAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        public class RecycleViewHolder extends RecyclerView.ViewHolder {

            public TextView tvMaterName, tvMaterCode, tvMaterGg;
            public ImageView ivMaterIcon, ivMaterProm;
            public TextView tvCurrPrice;

            public ImageView ivJian, ivJia;
            public EditText etNum;//商品的下订数
            public EditText etRemark;
            public LinearLayout llXj, llTotal, llPxAdd, llPromAdd, llDelete, llRemark;
            public TextView tvXj, tvOriginPrice, tvUnitLabel;//下架统计

            public LinearLayout llTmgz, llNotify;
            public TextView tvNotify;

            public ImageView ivModifyPrice, ivModifyXj;
            public TextView tvTotal;
            public View lineTotal, lineTmgz;

            public RecycleViewHolder(View view) {
                super(view);
                this.tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
                this.tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
                this.tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);
                this.ivMaterIcon = (ImageView) view.findViewById(R.id.ivMaterIcon);
                this.ivMaterProm = (ImageView) view.findViewById(R.id.ivMaterProm);
                this.tvUnitLabel = (TextView) view.findViewById(R.id.tvUnitLabel);
                this.tvCurrPrice = (TextView) view.findViewById(R.id.tvPrice);
                this.tvOriginPrice = (TextView) view.findViewById(R.id.tvOriginPrice);
                this.ivModifyPrice = (ImageView) view.findViewById(R.id.ivModifyPrice);
                this.ivJian = (ImageView) view.findViewById(R.id.ivJian);
                this.etNum = (EditText) view.findViewById(R.id.etNum);
                this.ivJia = (ImageView) view.findViewById(R.id.ivJia);

                this.llPromAdd = (LinearLayout) view.findViewById(R.id.llPromAdd);
                this.llPxAdd = (LinearLayout) view.findViewById(R.id.llPxAdd);

                this.llXj = (LinearLayout) view.findViewById(R.id.llXj);
                this.tvXj = (TextView) view.findViewById(R.id.tvXj);
                this.ivModifyXj = (ImageView) view.findViewById(R.id.ivModifyXj);

                this.lineTmgz = view.findViewById(R.id.lineTmgz);
                this.llTmgz = (LinearLayout) view.findViewById(R.id.llTmgz);
                this.llNotify = (LinearLayout) view.findViewById(R.id.llNotify);
                this.tvNotify = (TextView) view.findViewById(R.id.tvNotify);

                this.llTotal = (LinearLayout) view.findViewById(R.id.llTotal);
                this.tvTotal = (TextView) view.findViewById(R.id.tvTotal);
                this.lineTotal = view.findViewById(R.id.lineTotal);
                this.llDelete = (LinearLayout) view.findViewById(R.id.llDelete);

                this.llRemark = (LinearLayout) view.findViewById(R.id.llRemark);
                this.etRemark = (EditText) view.findViewById(R.id.etRemark);
            }
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {//填充item的布局
            View view = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
            return new RecycleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecycleViewHolder holder, int position) {
            final BasMaterielData obj = mRecycleDatas.get(position);
            BasMaterielData buyObj = null;
            // Only entries with isSale == 0 are looked up. For any other value, buyObj stays null,
            // the quantity shows 0 and the remark starts empty.
            if (obj.isSale == 0)
                buyObj = recycleData.get(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid));
            int loc_buy = 0;
            if (buyObj != null)
                loc_buy = StrUtil.nullToInt(buyObj.loc_buy);

            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
            holder.tvMaterName.setText(obj.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(obj.MaterCode));
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName));

            //显示备注
            holder.llRemark.setVisibility(View.VISIBLE);
            holder.etRemark.setText(StrUtil.nullToStr(buyObj != null ? buyObj.remark : null));
            final BasMaterielData finalBuyObj = buyObj;
            holder.etRemark.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String remark = s.toString();
                    // The remark is written to both the list item and the keyed entry, so either
                    // structure holds the typed text.
                    obj.remark = StrUtil.nullToStr(remark);
                    if (finalBuyObj != null)
                        finalBuyObj.remark = StrUtil.nullToStr(remark);
                }
            });

            // This setText runs while numTextWatcher is detached, since that watcher is only added
            // on focus. Binding a row therefore does not trigger a recalculation or change
            // loc_buy.
            holder.etNum.setText("" + loc_buy);
            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);

            setOnListtener(holder);

            //编辑框的计算监听
            final TextWatcher numTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Re-read the position instead of using the bind-time one, because the row may
                    // have moved or been removed since it was bound.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    int buyNum = StrUtil.nullToInt(s.toString());
                    BasMaterielData obj = mRecycleDatas.get(position);

                    // A quantity different from the stored loc_buy clears the modified-price flag
                    // before totals are recalculated. That causes the struck-through original
                    // price to be hidden below.
                    if (buyNum != obj.loc_buy)
                        obj.isModify = false;

                    refMaterielBuyNum(recycleData, obj, buyNum, false);
                    freshItemPrice(obj, holder.tvTotal);
                    freshBarPrice();

                    if (obj.isModify) {
                        if (IsShowPrice) {
                            holder.tvOriginPrice.setVisibility(View.VISIBLE);
                            holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |
                                    Paint.ANTI_ALIAS_FLAG);
                            holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ?
                                    obj.SmallPrice : obj.SalePrice, "0.00"));
                        }
                    } else {
                        holder.tvOriginPrice.setVisibility(View.GONE);
                    }
                }
            };

            // Attaching the quantity watcher only while focused limits recalculation to user
            // typing. Programmatic setText on unfocused rows does not reach it.
            holder.etNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        holder.etNum.addTextChangedListener(numTextWatcher);
                    else
                        holder.etNum.removeTextChangedListener(numTextWatcher);
                }
            });

            // The price and delist edit icons are shown only when price editing is allowed and the
            // item is not a plan order (IsPLANOrder == 0).
            if (IsModifyPrice && obj.IsPLANOrder == 0) {
                holder.ivModifyPrice.setVisibility(View.VISIBLE);
                holder.ivModifyXj.setVisibility(View.VISIBLE);
            } else {
                holder.ivModifyPrice.setVisibility(View.GONE);
                holder.ivModifyXj.setVisibility(View.GONE);
            }

            holder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    // The item captured at bind time is passed together with the current position,
                    // so the dialog can refresh the correct row.
                    showModifyPriceDialog(obj, position, mRecyclerViewRecycleApter);
                }
            });
            holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    showModifyXjDialog(obj, position, mRecyclerViewRecycleApter);
                }
            });

            // Recomputed on every bind, so the bar total follows whatever rows are currently
            // bound.
            freshBarPrice();
            freshItemPrice(obj, holder.tvTotal);
            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
            } else {
                holder.llTotal.setVisibility(View.GONE);
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }
            //隐藏合计分隔线和下架栏
            holder.lineTotal.setVisibility(View.GONE);
            holder.llXj.setVisibility(View.GONE);

            holder.ivMaterProm.setVisibility(View.VISIBLE);
            holder.ivMaterProm.setImageResource(R.drawable.icon_recycle);

            holder.llDelete.setVisibility(View.VISIBLE);
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;

                    mRecycleDatas.remove(position);
                    // This removes the keyed entry for MaterID + LineType only.
                    recycleData.remove(obj.MaterID + obj.LineType);

                    // Rebinds every row, so holders below the removed one pick up their new
                    // positions.
                    mRecyclerViewRecycleApter.notifyDataSetChanged();
                    freshBarPrice();
                }
            });

            if (IsShowPrice) {//是否显示价格
                // The struck-through original price is shown when the price was edited, when a
                // price policy is set, or when yhPrice differs from the base price. The base price
                // is SmallPrice for small units and SalePrice otherwise. For example, yhPrice 9.50
                // against SalePrice 10.00 shows "¥10.00" struck out.
                if (obj.isModify || (obj.Pricepolicy != null && obj.Pricepolicy.length() > 0) ||
                        (obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue())) {
                    holder.tvOriginPrice.setVisibility(View.VISIBLE);
                    holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
                    holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "0.00"));
                } else {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                }
            }
        }

        //item的点击监听
        protected void setOnListtener(final RecycleViewHolder holder) {
            // Click handlers are wired only if a listener was set before binding. Setting it later
            // affects only rows bound after that.
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press, so a plain click does not also
                        // fire.
                        return true;
                    }
                });
                holder.ivJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });
                holder.ivJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return mRecycleDatas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // All rows share the single mater_select_item2 layout.
            return super.getItemViewType(position);
        }
    }

    public interface OnItemClickRecycleListener {
        void onItemClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder);

        void onItemLongClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder);

        void onItemJiaClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder);

        void onItemJianClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder);
    }
	
	// 赠品adapter
	public class RecyclerViewGiftAdapter extends RecyclerView.Adapter<RecyclerViewGiftAdapter.GiftViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickGiftListener mOnRecyclerViewItemClickListener;

		public void setOnItemClickListener(OnItemClickGiftListener listener) {
			this.mOnRecyclerViewItemClickListener = listener;
		}

		public RecyclerViewGiftAdapter(Context context) {
			this.mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public GiftViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
			// attachToRoot is false because RecyclerView adds the view itself.
			View v = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
	        return new GiftViewHolder(v);
		}

		@Override
		public void onBindViewHolder(final GiftViewHolder holder, final int position) {
			BasMaterielData obj = mGiftDatas.get(position);

			BasMaterielData data = null;
			if (obj.isSale == 0) {
				// Rows the user bought (isSale == 0) are matched to their entry in addDatas by
				// MaterID + LineType + periodpromotionid + perioddetailid, with null ids taken as
				// empty. Any other row, or one without an entry, leaves data null and shows
				// quantity 0.
				data = addDatas.get(obj.MaterID 
						+ obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid));
			}
			int loc_buy = 0;
			if (data != null) {
				loc_buy = StrUtil.nullToInt(data.loc_buy);
			}
			
			// 价格
			holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
			// 名称
			holder.tvMaterName.setText(obj.MaterName);
			// 商品编码
			holder.tvMaterCode.setText(StrUtil.nullToStr(obj.MaterCode));
			// 规格
			holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
			// 单位
			holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName));
			// 备注
			holder.llRemark.setVisibility(View.VISIBLE);
			holder.etRemark.setText(StrUtil.nullToStr(data != null ? data.remark : null));
			final BasMaterielData finalBasMaterielData = data;
			holder.etRemark.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {
					String str = s.toString();
					// The remark is stored on the list item and, when present, on its addDatas
					// entry, so both copies stay equal.
					obj.remark = StrUtil.nullToStr(str);
					if (finalBasMaterielData != null) {
						finalBasMaterielData.remark = StrUtil.nullToStr(str);
					}
				}
			});
			
			// 数量
			holder.etNum.setText("" + loc_buy);

			DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
			
			setOnListtener(holder);
			final BasMaterielData buyObj = data;
			final TextWatcher numTextWatcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {
					// NO_POSITION (-1) means the holder is no longer bound to an item, for example
					// just after a delete. Reading the list then would throw.
					int adapterPosition = holder.getAdapterPosition();
					if (adapterPosition == -1) return;
					
					int num = StrUtil.nullToInt(s.toString());
					
					// The item is read again by its current position rather than using the
					// captured obj, because deletes shift positions after binding.
					BasMaterielData data = mGiftDatas.get(adapterPosition);
					
					// Changing the quantity drops the manual price flags. For non-plan orders the
					// price is then zeroed before refMaterielBuyNum runs.
					if (num != data.loc_buy) {
						data.isModify = false;
						data.isEditMater = false;
					}
					if (data.IsPLANOrder == 0) {
						if (!data.isModify && !data.isEditMater) {
							data.yhPrice = 0d;
							data.mBasPrice = 0d;
						}
					}
					
					refMaterielBuyNum(addDatas, data, num, false);
					
					freshItemPrice(data, holder.tvXj);
					
					// 套瓶箱、赠品药品适销证
					freshBottleBox();
					freshGiftYpx(data, holder);
					
					freshBarPrice();
					
					// Computed after refMaterielBuyNum, so it uses the loc_buy left by that call.
					holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice * data.loc_buy, "0.00"));
					
					if (IsShowPrice) {
						if (data.isModify) {
							holder.tvOriginPrice.setVisibility(View.VISIBLE);
							holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
							holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0d, "0.00"));
						} else if (data.isEditMater) {
							// yhPrice is a boxed Double, so it is null-checked before it is
							// compared.
							if (data.yhPrice != null && data.yhPrice != 0.0d) {
								holder.tvOriginPrice.setVisibility(View.VISIBLE);
								holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
								holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0d, "0.00"));
							} else {
								holder.tvOriginPrice.setVisibility(View.GONE);
							}
						} else {
							holder.tvOriginPrice.setVisibility(View.GONE);
						}
					}
				}
				
			};
			// The quantity watcher is attached only while the field has focus. This keeps the
			// setText during binding from running the recalculation; only typing does.
			holder.etNum.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						holder.etNum.addTextChangedListener(numTextWatcher);
					} else {
						holder.etNum.removeTextChangedListener(numTextWatcher);
					}
				}
				
			});
			
			if (IsModifyPrice && obj.IsPLANOrder == 0) {
				holder.ivModifyPrice.setVisibility(View.VISIBLE);
			} else {
				holder.ivModifyPrice.setVisibility(View.GONE);
			}
			// 修改价格
			holder.ivModifyPrice.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int adapterPosition = holder.getAdapterPosition();
					if (adapterPosition == -1) return;
					
					// 修改价格
					showModifyPriceDialog(obj, adapterPosition, mRecyclerViewGiftApter);
				}
				
			});
			// 修改小计
			holder.ivModifyXj.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int adapterPosition = holder.getAdapterPosition();
					if (adapterPosition == -1) return;
					
					showModifyXjDialog(obj, adapterPosition, mRecyclerViewGiftApter);
				}
				
			});
			
			// 套瓶箱、赠品药品适销证
			freshBottleBox();
			freshGiftYpx(obj, holder);
			
			freshBarPrice();

			freshItemPrice(obj, holder.tvXj);
			
			if (IsShowPrice) {
				holder.llTotal.setVisibility(View.VISIBLE);
				holder.tvCurrPrice.setVisibility(View.VISIBLE);
				
				if (obj.hasYpx == 1) {
					holder.lineTotal.setVisibility(View.VISIBLE);
					holder.llXj.setVisibility(View.VISIBLE);
				} else {
					holder.lineTotal.setVisibility(View.GONE);
					holder.llXj.setVisibility(View.GONE);
				}
				
				holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
			} else {
				holder.llTotal.setVisibility(View.GONE);
				// INVISIBLE keeps the price's space, so the row layout does not shift when prices
				// are hidden.
				holder.tvCurrPrice.setVisibility(View.INVISIBLE);
				
				holder.llXj.setVisibility(View.GONE);
				holder.lineTotal.setVisibility(View.GONE);
			}
			
			// This block runs after the one above and decides the final visibility of both edit
			// icons. Promotion rows (non-empty periodpromotionid) and plan orders get neither.
			if (IsModifyPrice && obj.IsPLANOrder != 1) {
				if (obj.periodpromotionid == null || obj.periodpromotionid.length() <= 0) {
					holder.ivModifyPrice.setVisibility(View.VISIBLE);
					holder.ivModifyXj.setVisibility(View.VISIBLE);
					
					// 原价规则
					if (obj.isModify) {
						if (IsShowPrice) {
							holder.tvOriginPrice.setVisibility(View.VISIBLE);
							holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
							holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0d, "0.00"));
						}
					} else if (obj.isEditMater) {
						if (IsShowPrice) {
							if (obj.yhPrice != null && obj.yhPrice != 0.0d) {
								holder.tvOriginPrice.setVisibility(View.VISIBLE);
								holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
								holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0d, "0.00"));
							} else {
								holder.tvOriginPrice.setVisibility(View.GONE);
							}
						}
					} else {
						holder.tvOriginPrice.setVisibility(View.GONE);
					}
					
				} else {
					holder.ivModifyPrice.setVisibility(View.GONE);
					holder.ivModifyXj.setVisibility(View.GONE);
				}
			} else {
				holder.ivModifyPrice.setVisibility(View.GONE);
				holder.ivModifyXj.setVisibility(View.GONE);
			}
			
			holder.ivMaterProm.setVisibility(View.VISIBLE);
			holder.ivMaterProm.setImageResource(R.drawable.zeng);
			//判断是否需要 条码跟踪
			if (txtTop == 4 && obj.istrackbarcode == 1) {
				holder.llTmgz.setVisibility(View.VISIBLE);
				holder.lineTmgz.setVisibility(View.VISIBLE);
				
				// Barcodes are keyed by MaterID + LineType only, without the promotion ids. Rows
				// that differ only by promotion therefore share one list, here and in the click
				// and delete handlers below.
				List<BarCodeModel> list = barCodeMap.get(obj.MaterID + obj.LineType);
				if (list != null && list.size() > 0) {
					holder.tvBarCodeNum.setText(StrUtil.nullToStr(list.size()));
				} else {
					holder.tvBarCodeNum.setText("0");
				}
			} else {
				holder.llTmgz.setVisibility(View.GONE);
				holder.lineTmgz.setVisibility(View.GONE);
			}
			
			holder.llTmgz.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//条码跟踪
					Sjdd_barcode frag = new Sjdd_barcode();
					Bundle bundle = new Bundle();
					bundle.putSerializable("barCodeData", (Serializable) barCodeMap.get(obj.MaterID + obj.LineType));
					// buyObj is null when the row is not a user purchase or has no addDatas entry.
					bundle.putSerializable("materData", buyObj);
					openPageForResult(frag, bundle, 132);
				}
			});
			holder.llDelete.setVisibility(View.VISIBLE);
			holder.llDelete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int adapterPosition = holder.getAdapterPosition();
					if (adapterPosition == -1) return;
					
					// 刷新
					if (txtTop == 1 || txtTop == 4) {
						if (Isdiscountcost == 1 && (obj.LineType == 11 || obj.LineType == 12)) {
							llRefresh.setVisibility(View.VISIBLE);
						} else {
							llRefresh.setVisibility(View.GONE);
						}
					} else {
						llRefresh.setVisibility(View.GONE);
					}
					
					// The list and both maps are updated before notifyDataSetChanged, so the
					// rebind sees the row gone everywhere.
					mGiftDatas.remove(adapterPosition);
					// This key must be built exactly as in onBindViewHolder, or the addDatas entry
					// outlives the deleted row.
					addDatas.remove(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid));
					
					barCodeMap.remove(obj.MaterID + obj.LineType);
					
					mRecyclerViewGiftApter.notifyDataSetChanged();
					
					freshBottleBox();
					freshBarPrice();
				}
			});
			
			// This runs last, so its choice of tvOriginPrice visibility overrides the earlier
			// rules whenever prices are shown.
			if (IsShowPrice) {
				if (obj.IsPLANOrder == 1) {
					holder.tvOriginPrice.setVisibility(View.GONE);
				} else {
					// 判断商品是否有政策或多条政策备注
					if (obj.isModify || ((obj.Pricepolicy != null && obj.Pricepolicy.length() > 0) || (obj.yhPrice != null && obj.yhPrice != 0.0d))) {
						holder.tvOriginPrice.setVisibility(View.VISIBLE);
						holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
						holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0d, "0.00"));
					} else {
						holder.tvOriginPrice.setVisibility(View.GONE);
					}
				}
			}
			
			if (obj.IsPLANOrder == 1) {
				holder.llDgOrder.setVisibility(View.VISIBLE);
				holder.tvDgName.setText(StrUtil.nullToStr(obj.planOrderName));
			} else {
				holder.llDgOrder.setVisibility(View.GONE);
			}
			
		}

		protected void setOnListtener(final GiftViewHolder holder) {
			// Click handlers are attached only if a listener was set before the row was bound.
			// Rows bound earlier keep no handlers until they are bound again.
			if (null != mOnRecyclerViewItemClickListener) {
	            holder.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnRecyclerViewItemClickListener.onItemClick(holder);
					}
				});
	            holder.itemView.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						mOnRecyclerViewItemClickListener.onItemLongClick(holder);
						// Returning true consumes the long press, so the plain click does not also
						// fire.
						return true;
					}
				});
	            holder.ivJia.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
					}
				});
	            holder.ivJian.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnRecyclerViewItemClickListener.onItemJianClick(holder);
					}
				});
	        }
		}
		
		@Override
		public int getItemCount() {
			return mGiftDatas.size();
		}

		@Override
		public int getItemViewType(int position) {
			// All rows share one layout, so there is a single view type.
			return super.getItemViewType(position);
		}
		
		public class GiftViewHolder extends RecyclerView.ViewHolder {
			public TextView tvMaterName;
			public TextView tvMaterCode;
			public TextView tvMaterGg;
			public TextView tvUnitLabel;
			public ImageView ivMaterIcon;
			public ImageView ivMaterProm;
			public ImageView ivModifyPrice;
			public TextView tvCurrPrice; // 实际价格
			public TextView tvOriginPrice; // 原价
			
			public ImageView ivModifyXj;
			public TextView tvXj;
			
			// 附加栏
			public LinearLayout llRemark;
			public EditText etRemark;
			
			public EditText etNum; // 数量
			public ImageView ivJian; // 减号
			public ImageView ivJia; // 加号
			
			public LinearLayout llPromAdd; // 促销商品
			public LinearLayout llPxAdd;
			
			public LinearLayout llXj; // 小计
			
			public View lineTmgz;
			public LinearLayout llTmgz;
			public TextView tvBarCodeNum;
			
			public LinearLayout llNotify; // 活动细则
			public TextView tvNotify;
			public LinearLayout llTotal; // 合计金额
			public TextView tvTotal;
			public View lineTotal;
			
			public LinearLayout llDgOrder;
			public TextView tvDgName;
			public LinearLayout llDelete; // 删除
			
			public GiftViewHolder(View v) {
	            super(v);
	            tvMaterName = (TextView) v.findViewById(R.id.tvMaterName);
	            tvMaterCode = (TextView) v.findViewById(R.id.tvMaterCode);
	            tvMaterGg = (TextView) v.findViewById(R.id.tvMaterGg);
	            ivMaterIcon = (ImageView) v.findViewById(R.id.ivMaterIcon);
	            ivMaterProm = (ImageView) v.findViewById(R.id.ivMaterProm);
	            tvUnitLabel = (TextView) v.findViewById(R.id.tvUnitLabel);
	            tvCurrPrice = (TextView) v.findViewById(R.id.tvPrice);
	            tvOriginPrice = (TextView) v.findViewById(R.id.tvOriginPrice);
	            ivModifyPrice = (ImageView) v.findViewById(R.id.ivModifyPrice);
	            
	            ivJian = (ImageView) v.findViewById(R.id.ivJian);
	            etNum = (EditText) v.findViewById(R.id.etNum);
	            ivJia = (ImageView) v.findViewById(R.id.ivJia);
				llPromAdd = (LinearLayout) v.findViewById(R.id.llPromAdd);
				llPxAdd = (LinearLayout) v.findViewById(R.id.llPxAdd);
				
				llXj = (LinearLayout) v.findViewById(R.id.llXj);
				tvXj = (TextView) v.findViewById(R.id.tvXj);
				ivModifyXj = (ImageView) v.findViewById(R.id.ivModifyXj);
				
				lineTmgz = v.findViewById(R.id.lineTmgz);
				llTmgz = (LinearLayout) v.findViewById(R.id.llTmgz);
				tvBarCodeNum = (TextView) v.findViewById(R.id.tvBarCodeNum);

				llNotify = (LinearLayout) v.findViewById(R.id.llNotify);
				tvNotify = (TextView) v.findViewById(R.id.tvNotify);
				llTotal = (LinearLayout) v.findViewById(R.id.llTotal);
				tvTotal = (TextView) v.findViewById(R.id.tvTotal);
				lineTotal = v.findViewById(R.id.lineTotal);
				
				llDelete = (LinearLayout) v.findViewById(R.id.llDelete);

				llRemark = (LinearLayout) v.findViewById(R.id.llRemark);
				etRemark = (EditText) v.findViewById(R.id.etRemark);
				
				// 订单
				llDgOrder = (LinearLayout) v.findViewById(R.id.llDgOrder);
				tvDgName = (TextView) v.findViewById(R.id.tvDgName);
	        }
	    }
	}
	
	// 赠品代理
    public interface OnItemClickGiftListener {
        //短按
        public void onItemClick(RecyclerViewGiftAdapter.GiftViewHolder holder);
        //长按
        public void onItemLongClick(RecyclerViewGiftAdapter.GiftViewHolder holder);

        // 数量
        public void onItemJiaClick(RecyclerViewGiftAdapter.GiftViewHolder holder);
        public void onItemJianClick(RecyclerViewGiftAdapter.GiftViewHolder holder);
    }
/********************************明细适配器*********************************/

    public class RecyclerViewDgAdapter extends RecyclerView.Adapter<RecyclerViewDgAdapter.DgViewHolder> {

        private LayoutInflater mLayoutInflater;
        private OnItemClickDgListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickDgListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewDgAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public DgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
            DgViewHolder holder = new DgViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(DgViewHolder holder, int position) {
            DgOrderLine dg = mDgData.get(position);
            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(dg.UnitPrice,"0.00"));
            holder.tvMaterName.setText(dg.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(dg.MaterCode));
            // The pack factor is formatted with no decimals, so a ConFactor of 12.0 shows as
            // "1x12".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(dg.ConFactor,"0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(dg.UomCode));
            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), dg.ThumbnailMaterPhotoURL);

            // This screen shows the quantity read only. The editable quantity block is hidden and
            // only the "x" count text is shown.
            holder.llNum.setVisibility(View.GONE);
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.tvNum.setText("x" + dg.loc_buy);

            // Click handlers are attached only if a listener was set before this row was bound.
            // Setting the listener later has no effect on rows already on screen until they are
            // bound again.
            setOnListtener(holder);

            freshBarPrice();
            // IsShowPrice is read only at bind time, so after changing it the rows must be rebound
            // before the price views follow. Both branches set every price view because a recycled
            // holder keeps the visibility of its previous item.
            if(IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                if (dg.ypxList != null && dg.ypxList.size() > 0) {
                    holder.lineTotal.setVisibility(View.VISIBLE);
                    holder.llXj.setVisibility(View.VISIBLE);
                } else {
                    holder.lineTotal.setVisibility(View.GONE);
                    holder.llXj.setVisibility(View.GONE);
                }

                // The subtotal adds ypxAmount to the line amount, while tvTotal below shows the
                // line amount alone. For example, UnitPrice 2.5, loc_buy 4 and ypxAmount 3 show
                // ¥13.00 here and ¥10.00 as the total.
                holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(dg.UnitPrice * dg.loc_buy + dg.ypxAmount, "0.00"));
                holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(dg.UnitPrice * dg.loc_buy, "0.00"));
            }else {
                holder.llTotal.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the space of the unit price, so the row layout
                // does not shift when prices are hidden.
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
                holder.tvOriginPrice.setVisibility(View.GONE);
                holder.llXj.setVisibility(View.GONE);
                holder.lineTotal.setVisibility(View.GONE);
            }

            // Only SalesCategoryID 12 gets the badge. Every other value hides it, so a recycled
            // row does not keep the badge from an earlier item.
            if (dg.SalesCategoryID == 12) {
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                holder.ivMaterProm.setImageResource(R.drawable.zeng);
            } else {
                holder.ivMaterProm.setVisibility(View.GONE);
            }

            holder.llRemark.setVisibility(View.GONE);
            holder.llDgOrder.setVisibility(View.VISIBLE);
            if(dg.ordertype == 56) {
                holder.tvDgType.setText("订");
                holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_purple));
                holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_purple2));
            }else if(dg.ordertype == 156){
                holder.tvDgType.setText("折");
                holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
            }
            holder.tvDgName.setText(StrUtil.nullToStr(dg.fbookname));

            holder.llAdd.setVisibility(View.GONE);
            holder.llPackage.setVisibility(View.GONE);

            // Holders are recycled, so the extra rows added for a previous item must be cleared
            // first; without this each rebind would append more rows under the item.
            holder.llPxAdd.removeAllViews();
            if(dg.ypxList != null && dg.ypxList.size() > 0){
                holder.llPxAdd.setVisibility(View.VISIBLE);
                for(int i = 0;i < dg.ypxList.size();i++){
                    final BasMaterielData data = dg.ypxList.get(i);
                    // With a null root, the layout_ attributes on the root of order_mater_ypx are
                    // ignored. addView then gives the row the default layout params of the
                    // LinearLayout.
                    View view = View.inflate(manageActivity, R.layout.order_mater_ypx, null);

                    TextView tvName = (TextView) view.findViewById(R.id.tvName);
                    tvName.setText(StrUtil.nullToStr(data.MaterName));

                    TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
                    // Each extra row follows the same IsShowPrice rule as the main price views.
                    if(IsShowPrice) {
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAmount.setText("¥" + StrUtil.formatDoubleStr(data.totalamountDis, "0.00"));
                    }else {
                        tvAmount.setVisibility(View.GONE);
                    }
                    holder.llPxAdd.addView(view);
                }
            }else {
                holder.llPxAdd.setVisibility(View.GONE);
            }
        }

        /**
         * Each handler passes the holder itself, so the receiver works out the row from the holder
         * at click time, not from a position captured at bind time.
         */
        protected void setOnListtener(final DgViewHolder holder)
        {
            if (mOnRecyclerViewItemClickListener != null)
            {
                holder.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press, so a normal click does not also
                        // fire after it.
                        return true;
                    }
                });

                holder.ivJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });

                holder.ivJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mDgData.size();
        }

        /**
         * Returns the default type from the base class, so every row uses the single layout
         * mater_select_item2.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * Looks up every view of mater_select_item2 once per holder, so binding does not repeat
         * findViewById calls.
         */
        public class DgViewHolder extends RecyclerView.ViewHolder {

            public TextView tvMaterName;
            public TextView tvMaterCode;
            public TextView tvMaterGg;
            public ImageView ivMaterIcon;
            public ImageView ivMaterProm;
            public TextView tvUnitLabel;
            public ImageView ivJian;
            public ImageView ivJia;
            public EditText etNum;
            public TextView tvCurrPrice;
            public TextView tvOriginPrice;
            public ImageView ivModifyPrice;

            public LinearLayout llXj;
            public TextView tvXj;
            public ImageView ivModifyXj;
            public View lineTmgz;
            public LinearLayout llPxAdd;
            public LinearLayout llPromAdd;

            public LinearLayout llTmgz;
            public TextView tvBarCodeNum;
            public LinearLayout llNotify;
            public TextView tvNotify;
            public LinearLayout llTotal;
            public TextView tvTotal;
            public View lineTotal;
            public LinearLayout llDelete;
            public LinearLayout llRemark;
            public EditText etRemark;

            public LinearLayout llDgOrder;
            public TextView tvDgType;
            public TextView tvDgName;
            public LinearLayout llPackage;
            public TextView tvTotalNum;
            public LinearLayout llDetail;
            public TextView tvDetailTitle;
            public ImageView ivArrow;
            public LinearLayout llAdd;
            public LinearLayout llNum;
            public TextView tvNum;

            public DgViewHolder(View view) {
                super(view);

                tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) view.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) view.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) view.findViewById(R.id.tvUnitLabel);
                tvCurrPrice = (TextView) view.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) view.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) view.findViewById(R.id.ivModifyPrice);
                ivJian = (ImageView) view.findViewById(R.id.ivJian);
                etNum = (EditText) view.findViewById(R.id.etNum);
                ivJia = (ImageView) view.findViewById(R.id.ivJia);
                llPromAdd = (LinearLayout) view.findViewById(R.id.llPromAdd);

                llPxAdd = (LinearLayout) view.findViewById(R.id.llPxAdd);
                llXj = (LinearLayout) view.findViewById(R.id.llXj);
                tvXj = (TextView) view.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) view.findViewById(R.id.ivModifyXj);
                lineTmgz = view.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout) view.findViewById(R.id.llTmgz);
                tvBarCodeNum = (TextView) view.findViewById(R.id.tvBarCodeNum);
                llNotify = (LinearLayout) view.findViewById(R.id.llNotify);
                tvNotify = (TextView) view.findViewById(R.id.tvNotify);
                llTotal = (LinearLayout) view.findViewById(R.id.llTotal);
                tvTotal = (TextView) view.findViewById(R.id.tvTotal);
                lineTotal = view.findViewById(R.id.lineTotal);
                llDelete = (LinearLayout) view.findViewById(R.id.llDelete);
                llRemark = (LinearLayout) view.findViewById(R.id.llRemark);
                etRemark = (EditText) view.findViewById(R.id.etRemark);

                llDgOrder = (LinearLayout) view.findViewById(R.id.llDgOrder);
                tvDgType = (TextView) view.findViewById(R.id.tvDgType);
                tvDgName = (TextView) view.findViewById(R.id.tvDgName);
                llPackage = (LinearLayout) view.findViewById(R.id.llPackage);
                tvTotalNum = (TextView) view.findViewById(R.id.tvTotalNum);
                llDetail = (LinearLayout) view.findViewById(R.id.llDetail);
                tvDetailTitle = (TextView) view.findViewById(R.id.tvDetailTitle);
                ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
                llAdd = (LinearLayout) view.findViewById(R.id.llAdd);
                llNum = (LinearLayout) view.findViewById(R.id.llNum);
                tvNum = (TextView) view.findViewById(R.id.tvNum);
            }
        }
    }

    /***********************************RecyclerView区域 end **********************************/

    public interface OnItemClickDgListener{
        void onItemClick(RecyclerViewDgAdapter.DgViewHolder holder);
        void onItemLongClick(RecyclerViewDgAdapter.DgViewHolder holder);
        void onItemJiaClick(RecyclerViewDgAdapter.DgViewHolder holder);
        void onItemJianClick(RecyclerViewDgAdapter.DgViewHolder holder);
    }

    /**
     * Callbacks receive the holder rather than a position. Receivers should read
     * holder.getAdapterPosition() at click time, because the position can change after binding.
     */
    public interface OnItemClickCxListener {
        void onItemClick(RecyclerViewCxAdapter.CxViewHolder holder);

        void onItemJiaClick(RecyclerViewCxAdapter.CxViewHolder holder);

        void onItemJianClick(RecyclerViewCxAdapter.CxViewHolder holder);

        void onItemLongClick(RecyclerViewCxAdapter.CxViewHolder holder);
    }

    public class RecyclerViewCxAdapter extends RecyclerView.Adapter<RecyclerViewCxAdapter.CxViewHolder> {
        private OnItemClickCxListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickCxListener onItemClickListener) {
            this.mOnRecyclerViewItemClickListener = onItemClickListener;
        }

        private LayoutInflater mLayoutInflater;

        public RecyclerViewCxAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public CxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached; RecyclerView attaches
            // the view itself.
            View view = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
            CxViewHolder holder = new CxViewHolder(view);

            return holder;
        }

        /**
         * Listeners are attached only if a listener is already set at bind time. Setting it later
         * has no effect on rows bound before that until they rebind.
         */
        protected void setOnListtener(final CxViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        // Returning true consumes the long press, so the plain click does not fire
                        // as well.
                        return true;
                    }
                });

                holder.ivJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });

                holder.ivJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                });
            }
        }

        @Override
        public void onBindViewHolder(final CxViewHolder holder, int position) {//填充view
            // obj is captured by the expand/collapse listener below. That listener is replaced on
            // each bind, so it always refers to the line currently shown.
            final SFA_Order_Line obj = mCxData.get(position);
            //商品信息
            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.getUnitPrice(), "0.00"));
            holder.tvMaterName.setText(obj.getMaterName());
            holder.tvMaterCode.setText(StrUtil.nullToStr(obj.getMaterCode()));
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(obj.getConFactor(), "0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.getUomCode()));

            //商品图片
            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.getThumbnailMaterPhotoURL());

            //数量
            holder.llNum.setVisibility(View.GONE);
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.tvNum.setText("x" + obj.getQTY());

            //设置点击事件
            setOnListtener(holder);

            // This runs on every bind, including each rebind triggered by expand/collapse.
            freshBarPrice();

            //价格设置
            if (IsShowPrice == true) {//价格权限
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setVisibility(View.VISIBLE);

                //显示小计设置
                if (obj.ypxList != null && obj.ypxList.size() > 0) {
                    holder.lineTotal.setVisibility(View.VISIBLE);
                    holder.llXj.setVisibility(View.VISIBLE);
                } else {
                    holder.lineTotal.setVisibility(View.GONE);
                    holder.llXj.setVisibility(View.GONE);
                }

                // The subtotal adds the ypx amount to the discounted line amount, e.g. 100 + 5.5 =
                // 105.5, formatted with pattern "0.00". The total row shows totalamountDis alone.
                holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(obj.totalamountDis + obj.ypxAmount, "0.00"));//小计设置
                holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.totalamountDis, "0.00"));//总计设置
            } else {
                holder.llTotal.setVisibility(View.GONE);
                // INVISIBLE rather than GONE, so the price keeps its space in the row layout.
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
                holder.tvOriginPrice.setVisibility(View.GONE);

                holder.llXj.setVisibility(View.GONE);
                holder.lineTotal.setVisibility(View.GONE);
            }
            //促销标签
            if (obj.LineType == 12) {
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                holder.ivMaterProm.setImageResource(R.drawable.zeng);
            } else {
                holder.ivMaterProm.setVisibility(View.GONE);
            }

            //备注设置
            if (TextUtils.isEmpty(obj.Remark)) {
                holder.llRemark.setVisibility(View.GONE);
            } else {
                // Remarks are shown read-only.
                holder.etRemark.setEnabled(false);
                holder.etRemark.setText(StrUtil.nullToStr(obj.Remark));
                holder.llRemark.setVisibility(View.VISIBLE);
            }
            //定订单号设置
            if (!TextUtils.isEmpty(obj.getPlanorderid())) {
                holder.llDgOrder.setVisibility(View.VISIBLE);
                holder.tvDgName.setText(StrUtil.nullToStr(obj.fbookname));
            } else {
                holder.llDgOrder.setVisibility(View.GONE);
            }
            //套装
            if (obj.LineType == 17) {
                // Holders are recycled, so the package children are cleared before adding. Without
                // this, each rebind would stack another copy of the rows.
                holder.llAdd.removeAllViews();
                holder.llAdd.setVisibility(View.VISIBLE);
                holder.llPackage.setVisibility(View.VISIBLE);
                // If combineList is null or empty, the package section stays visible with no child
                // rows and tvTotalNum is not written.
                if (obj.combineList != null && obj.combineList.size() > 0) {
                    holder.tvTotalNum.setText(StrUtil.nullToStr(obj.combineList.size()));
                    for (int i = 0; i < obj.combineList.size(); i++) {
                        SFA_Order_Line comObj = obj.combineList.get(i);
                        // Child rows are inflated without a root on every bind, so their layout
                        // params come from llAdd when they are added.
                        View view = View.inflate(manageActivity, R.layout.mater_package_item_detail, null);
                        ImageView ivMaterPic = (ImageView) view.findViewById(R.id.ivMaterPic);
                        DMSImg.create().loadImage(manageActivity, ivMaterPic, R.drawable.goods,
                                DMSImg.getImgUrlPath(), comObj.getThumbnailMaterPhotoURL());
                        //商品标签
                        ImageView ivMaterLabel = (ImageView) view.findViewById(R.id.ivMaterLabel);
                        if (comObj.LineType == 12) {
                            ivMaterLabel.setVisibility(View.VISIBLE);
                            ivMaterLabel.setImageResource(R.drawable.zeng);
                        } else {
                            ivMaterLabel.setVisibility(View.GONE);
                        }
                        TextView tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
                        tvMaterName.setText(StrUtil.nullToStr(comObj.getMaterName()));
                        TextView tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
                        tvMaterCode.setText(StrUtil.nullToStr(comObj.getMaterCode()));
                        TextView tvMaterPrice = (TextView) view.findViewById(R.id.tvMaterPrice);
                        if (IsShowPrice == true) {
                            tvMaterPrice.setVisibility(View.VISIBLE);
                            tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(comObj.getUnitPrice(), "0.00"));
                        } else {
                            tvMaterPrice.setVisibility(View.GONE);
                        }
                        TextView tvMaterNum = (TextView) view.findViewById(R.id.tvMaterNum);
                        tvMaterNum.setText(StrUtil.nullToStr(comObj.getQTY()));
                        //单位标签
                        TextView tvMaterUnit = (TextView) view.findViewById(R.id.tvMaterUnit);
                        tvMaterUnit.setText(StrUtil.nullToStr(comObj.getUomCode()));
                        TextView tvComMaterUnit = (TextView) view.findViewById(R.id.tvComMaterUnit);
                        // Each child row shows the parent line's unit and quantity next to its
                        // own.
                        tvComMaterUnit.setText(StrUtil.nullToStr(obj.getUomCode()));

                        //套装数量
                        TextView tvPackageNum = (TextView) view.findViewById(R.id.tvPackageNum);
                        tvPackageNum.setText(StrUtil.nullToStr(obj.getQTY()));
                        //小计
                        LinearLayout llXj = (LinearLayout) view.findViewById(R.id.llXj);
                        TextView tvXj = (TextView) view.findViewById(R.id.tvXj);
                        if (IsShowPrice) {
                            // The amount is rounded through formatDouble before being formatted
                            // again for display.
                            double amount = StrUtil.formatDouble(comObj.totalamountDis, "0.00");
                            llXj.setVisibility(View.VISIBLE);
                            tvXj.setText("¥" + StrUtil.formatDoubleStr(amount, "0.00"));
                        } else {
                            llXj.setVisibility(View.GONE);
                        }
                        holder.llAdd.addView(view);
                    }
                }
            } else {
                holder.llAdd.setVisibility(View.GONE);
                holder.llPackage.setVisibility(View.GONE);
            }

            //员品项
            holder.llPxAdd.removeAllViews();
            if (obj.ypxList != null && obj.ypxList.size() > 0) {//数据不为空
                holder.llPxAdd.setVisibility(View.VISIBLE);
                for (int i = 0; i < obj.ypxList.size(); i++) {
                    SFA_Order_Line ypxObj = obj.ypxList.get(i);
                    View view = View.inflate(manageActivity, R.layout.order_mater_ypx, null);
                    TextView tvName = (TextView) view.findViewById(R.id.tvName);
                    tvName.setText(StrUtil.nullToStr(ypxObj.getMaterName()));
                    TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
                    if (IsShowPrice) {
                        tvAmount.setVisibility(View.VISIBLE);
                        tvAmount.setText("¥" + StrUtil.formatDoubleStr(ypxObj.totalamountDis, "0.00"));
                    } else {
                        tvAmount.setVisibility(View.GONE);
                    }
                    holder.llPxAdd.addView(view);
                }
            } else {
                holder.llPxAdd.setVisibility(View.GONE);
            }


            //展开和收起
            if (obj.isOpen) {//展开
                holder.ivArrow.setImageResource(R.drawable.arrow_up1);
                holder.llAdd.setVisibility(View.VISIBLE);
                holder.tvDetailTitle.setText("收起");
            } else {//收起
                holder.ivArrow.setImageResource(R.drawable.arrow_down1);
                holder.llAdd.setVisibility(View.GONE);
                holder.tvDetailTitle.setText("展开");
            }
            holder.llDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder can be detached or awaiting layout when the click arrives.
                    // NO_POSITION means there is no row to toggle, so the click is ignored.
                    int posi = holder.getAdapterPosition();
                    if (posi == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The expand state lives on the model line, not the holder, so it survives
                    // recycling and scrolling. notifyItemChanged then rebinds only this row.
                    obj.isOpen = !obj.isOpen;
                    // This goes through the fragment's mRecyclerViewCxApter field, so this adapter
                    // must be the instance stored there.
                    mRecyclerViewCxApter.notifyItemChanged(posi);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCxData.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * All views are looked up once per holder. Binding only toggles visibility and text on
         * them.
         */
        public class CxViewHolder extends RecyclerView.ViewHolder {
            public TextView tvMaterName;//商品名称
            public TextView tvMaterCode;//商品编码
            public TextView tvMaterGg;//商品规格
            public TextView tvUnitLabel;//单位
            public ImageView ivMaterIcon;//商品图片
            public ImageView ivMaterProm;//商品标签
            public LinearLayout llPromAdd;//赠品项
            public LinearLayout llPxAdd;//员品项
            public ImageView ivJia, ivJian;//+,-
            public EditText etNum;//数量
            public LinearLayout llNum;//数量布局
            public TextView tvNum;//数量显示
            public TextView tvOriginPrice;//划线价
            public TextView tvCurrPrice;//价格
            public ImageView ivModifyPrice;//修改价格
            public LinearLayout llXj;//小计
            public TextView tvXj;//小计
            public ImageView ivModifyXj;//修改小计
            public LinearLayout llTmgz;//条码规则
            public View lineTmgz;//条码规则的分割线
            public TextView tvBarCodeNum;//条码个数
            public LinearLayout llNotify;//提示
            public TextView tvNotify;//提示消息
            public LinearLayout llTotal;//总计
            public TextView tvTotal;//总计
            public View lineTotal;//总计的分割线
            public LinearLayout llDelete;//删除
            public LinearLayout llRemark;//备注
            public EditText etRemark;//备注内容
            public LinearLayout llDgOrder;//定订单号布局
            public TextView tvDgName;//定订单号
            public LinearLayout llPackage;//套装布局
            public TextView tvTotalNum;//总共
            public LinearLayout llDetail;//展开/收起
            public TextView tvDetailTitle;//展开/收起
            public ImageView ivArrow;//箭头
            public LinearLayout llAdd;//套装详情布局

            public CxViewHolder(View view) {
                super(view);
                tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) view.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) view.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) view.findViewById(R.id.tvUnitLabel);
                // The price field maps to R.id.tvPrice, not to an id matching its own name.
                tvCurrPrice = (TextView) view.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) view.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) view.findViewById(R.id.ivModifyPrice);
                ivJian = (ImageView) view.findViewById(R.id.ivJian);
                etNum = (EditText) view.findViewById(R.id.etNum);
                ivJia = (ImageView) view.findViewById(R.id.ivJia);
                llPromAdd = (LinearLayout) view.findViewById(R.id.llPromAdd);
                llPxAdd = (LinearLayout) view.findViewById(R.id.llPxAdd);
                llXj = (LinearLayout) view.findViewById(R.id.llXj);
                tvXj = (TextView) view.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) view.findViewById(R.id.ivModifyXj);
                lineTmgz = view.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout) view.findViewById(R.id.llTmgz);
                tvBarCodeNum = (TextView) view.findViewById(R.id.tvBarCodeNum);
                llNotify = (LinearLayout) view.findViewById(R.id.llNotify);
                tvNotify = (TextView) view.findViewById(R.id.tvNotify);
                llTotal = (LinearLayout) view.findViewById(R.id.llTotal);
                tvTotal = (TextView) view.findViewById(R.id.tvTotal);
                lineTotal = view.findViewById(R.id.lineTotal);
                llDelete = (LinearLayout) view.findViewById(R.id.llDelete);
                llRemark = (LinearLayout) view.findViewById(R.id.llRemark);
                etRemark = (EditText) view.findViewById(R.id.etRemark);
                llDgOrder = (LinearLayout) view.findViewById(R.id.llDgOrder);
                tvDgName = (TextView) view.findViewById(R.id.tvDgName);
                llPackage = (LinearLayout) view.findViewById(R.id.llPackage);
                tvTotalNum = (TextView) view.findViewById(R.id.tvTotalNum);
                llDetail = (LinearLayout) view.findViewById(R.id.llDetail);
                tvDetailTitle = (TextView) view.findViewById(R.id.tvDetailTitle);
                ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
                llAdd = (LinearLayout) view.findViewById(R.id.llAdd);
                llNum = (LinearLayout) view.findViewById(R.id.llNum);
                tvNum = (TextView) view.findViewById(R.id.tvNum);
            }
        }
    }

    /**
     * 按钮点击监听器
     */
    public interface OnItemClickContentListener {
        /**
         * Callbacks receive the holder, so the receiver can read the current adapter position
         * instead of a position fixed at bind time.
         */
        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);// 加增加点击事件

        void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);// 减增加点击事件
    }

    /**
     * 选购产品的适配器
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickContentListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        /**
         * The inflater comes from the given context and is reused for every row.
         */
        public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
            ContentViewHolder holder = new ContentViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {
            // 清空价格政策
            holder.llPromAdd.removeAllViews();

            final BasMaterielData obj = mListContentData.get(position);

            BasMaterielData buyObj = null;
            // 试吃类型循环的时候多加一个销售政策id参数
            if (obj.isSale == 0) {
                // Bought entries are keyed by MaterID + LineType + periodpromotionid +
                // perioddetailid, with a null id counted as empty. The lookups in the quantity
                // watcher and the delete handler build the same key, so all of them must change
                // together. Rows with isSale other than 0 never look up an entry, so they show
                // quantity 0.
                buyObj = mBuyData.get(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid));
            }
            int num = 0;
            if (buyObj != null) {
                num = StrUtil.nullToInt(buyObj.loc_buy);
            }

            // The notify row is hidden unless both the list item and its bought entry have
            // LineType 11.
            if (obj.LineType != 11 || buyObj == null || buyObj.LineType != 11) {
                holder.llNotify.setVisibility(View.GONE);
            }

            // Only bought entries not marked isAdd get a computed price. Under a period promotion,
            // yhPrice is shown as is. Otherwise the price policy is recomputed from the bought
            // quantity unless the price was modified by hand. Promotions, subtotal and discount
            // policy are then refreshed in that order.
            if (buyObj != null && !buyObj.isAdd) {
                if (buyObj.periodpromotionid != null && buyObj.periodpromotionid.length() != 0) {
                    holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
                } else {
                    if (!obj.isModify) {
                        freshPricePolicy(obj, buyObj.loc_buy, holder);
                    } else {
                        holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
                    }
                    // 加载产品的促销信息
                    freshSaleProm(obj, buyObj, holder);
                    // 加载小计
                    freshItemPrice(obj, holder.tvXj, holder.tvTotal);
                    // 是否显示产品折扣政策
                    freshDiscountPolicy(obj, buyObj, holder);

                }
            } else {
                holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
            }
            holder.tvMaterName.setText(obj.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(obj.MaterCode));
            // Pack spec as "1x" plus ConFactor with no decimals; for example, 24.0 gives "1x24".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));

            // 选购的单位名称 0：基本单位（箱） 1：销售小单位（瓶）
            String unitName = StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName);
            holder.tvUnitLabel.setText(unitName);
            holder.llRemark.setVisibility(View.VISIBLE);
            holder.etRemark.setText(StrUtil.nullToStr(buyObj != null ? buyObj.remark : null));
            // Copied to a final local so the remark watcher can write the remark into the bought
            // entry as well as the list item.
            final BasMaterielData finalBuyObj = buyObj;
            holder.etRemark.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    String remarkStr = arg0.toString();
                    obj.remark = StrUtil.nullToStr(remarkStr);
                    if (finalBuyObj != null) {
                        finalBuyObj.remark = StrUtil.nullToStr(remarkStr);
                    }
                }
            });

            // Set before any quantity watcher is attached, so this does not count as a user edit.
            holder.etNum.setText(num + "");

            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);

            setOnListtener(holder);


            final TextWatcher numTextWatcher = new TextWatcher() {
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                public void afterTextChanged(Editable editable) {
                    // The position is read when the edit happens, not when the row is bound,
                    // because deleting rows shifts positions. NO_POSITION means the holder is no
                    // longer bound, so the edit is dropped.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    int num = StrUtil.nullToInt(editable.toString());
                    // This reads the item now at that position, not the one captured at bind time,
                    // so a recycled holder updates the right product.
                    BasMaterielData obj = mListContentData.get(position);

                    // 刷新选中的数据
                    refMaterielBuyNum(mBuyData, obj, num, false);

                    // 查询零售政策
                    if (!obj.isAdd && (obj.periodpromotionid == null || "".equals(obj.periodpromotionid))) {
                        freshPricePolicy(obj, num, holder);
                        // 加载产品的促销信息
                        BasMaterielData buyObj = mBuyData.get(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid));

                        freshSaleProm(obj, buyObj, holder);
                        // 加载小计
                        freshItemPrice(obj, holder.tvXj, holder.tvTotal);

                        // 是否显示产品折扣政策
                        freshDiscountPolicy(obj, mBuyData.get(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid)), holder);

                    } else {
                        // 加载小计
                        freshItemPrice(obj, holder.tvXj, holder.tvTotal);
                    }

                    // 加载瓶/瓶箱比
                    freshBottleBox();

                    // 刷新是否手动修改价格
                    freshSaleYpx(obj, holder);
                    // 刷新条码价格
                    freshBarPrice();
                }
            };

            // The quantity watcher is attached only while the field has focus. The setText in
            // binding and any other programmatic change therefore never reach refMaterielBuyNum;
            // only the user's typing updates the bought quantity.
            holder.etNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        holder.etNum.addTextChangedListener(numTextWatcher);
                    } else {
                        holder.etNum.removeTextChangedListener(numTextWatcher);
                    }
                }
            });


            // 控制是否可修改价格
            if (IsModifyPrice && obj.IsPLANOrder == 0) {
                holder.ivModifyPrice.setVisibility(View.VISIBLE);
                holder.ivModifyXj.setVisibility(View.VISIBLE);
            } else {
                holder.ivModifyPrice.setVisibility(View.GONE);
                holder.ivModifyXj.setVisibility(View.GONE);
            }

            holder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    showModifyPriceDialog(obj, position, mRecyclerViewContentApter);
                }
            });

            holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    showModifyXjDialog(obj, position, mRecyclerViewContentApter);
                }
            });

            // 刷新是否手动修改价格
            freshSaleYpx(obj, holder);
            // 刷新瓶/瓶箱比
            freshBottleBox();
            // 刷新条码价格
            freshBarPrice();
            // This is the plain total, yhPrice times the bought quantity; for example 12.5 × 4
            // gives "¥50.00". freshItemPrice receives tvTotal right after and may overwrite it.
            holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
            // 加载小计
            freshItemPrice(obj, holder.tvXj, holder.tvTotal);


            if (IsShowPrice) {
                holder.llTotal.setVisibility(View.VISIBLE);
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.llXj.setVisibility(View.VISIBLE);
            } else {
                holder.llTotal.setVisibility(View.GONE);
                holder.tvPrice.setVisibility(View.INVISIBLE);
                holder.llXj.setVisibility(View.GONE);
            }

            // This runs after the check above, so it is the one that takes effect. It also hides
            // both modify buttons while the item carries a period promotion id.
            if (IsModifyPrice && obj.IsPLANOrder != 1 && (obj.periodpromotionid == null || obj.periodpromotionid.length() <= 0)) {
                holder.ivModifyPrice.setVisibility(View.VISIBLE);
                holder.ivModifyXj.setVisibility(View.VISIBLE);
            } else {
                holder.ivModifyPrice.setVisibility(View.GONE);
                holder.ivModifyXj.setVisibility(View.GONE);
            }

            // 是否为赠品
            if (obj.LineType == 12) {
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                if (obj.periodpromotionid != null && obj.periodpromotionid.length() != 0) {
                    holder.ivMaterProm.setImageResource(R.drawable.zeng);
                } else {
                    holder.ivMaterProm.setImageResource(R.drawable.zeng);
                }

            } else {
                holder.ivMaterProm.setVisibility(View.GONE);
            }

            // Barcode tracing is offered only when txtTop is 4 and the product has istrackbarcode
            // set to 1.
            if (txtTop == 4) {
                // 处理条码追溯显示
                if (obj.istrackbarcode == 1) {
                    holder.llTmgz.setVisibility(View.VISIBLE);
                    holder.lineTmgz.setVisibility(View.VISIBLE);
                    // Barcodes are keyed by MaterID + LineType only, without the promotion ids.
                    // Entries for the same product under different promotions therefore share one
                    // barcode list.
                    List<BarCodeModel> barCodeModels = barCodeMap.get(obj.MaterID + obj.LineType);
                    if (barCodeModels != null && barCodeModels.size() > 0) {
                        holder.tvBarCodeNum.setText(StrUtil.nullToStr(barCodeModels.size()));
                    } else {
                        holder.tvBarCodeNum.setText("0");
                    }
                } else {
                    holder.llTmgz.setVisibility(View.GONE);
                    holder.lineTmgz.setVisibility(View.GONE);
                }
            } else {
                holder.llTmgz.setVisibility(View.GONE);
                holder.lineTmgz.setVisibility(View.GONE);
            }

            final BasMaterielData finalBuyObj1 = buyObj;
            // 查看条码追溯
            holder.llTmgz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Sjdd_barcode barCode = new Sjdd_barcode();
                    Bundle bl = new Bundle();
                    bl.putSerializable("barCodeData", (Serializable) barCodeMap.get(obj.MaterID + obj.LineType));
                    bl.putSerializable("materData", finalBuyObj1);
                    // Opens the barcode page with this product's barcode list and its bought
                    // entry. The result comes back under request code 131.
                    openPageForResult(barCode, bl, 131);
                }
            });

            holder.llDelete.setVisibility(View.VISIBLE);
            // 侧滑删除事件
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // After a delete, the refresh bar is shown only when txtTop is 1 or 4 and
                    // Isdiscountcost is 1.
                    if (txtTop == 1 || txtTop == 4) {
                        if (Isdiscountcost == 1) {
                            llRefresh.setVisibility(View.VISIBLE);
                        } else {
                            llRefresh.setVisibility(View.GONE);
                        }
                    } else {
                        llRefresh.setVisibility(View.GONE);
                    }

                    // The item is removed from the list and its bought entry from mBuyData under
                    // the same key. A full refresh then rebinds every row, because positions after
                    // the removed one have shifted.
                    mListContentData.remove(position);
                    mBuyData.remove(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid));
                    mRecyclerViewContentApter.notifyDataSetChanged();
                    // 刷新瓶/瓶箱比
                    freshBottleBox();
                    // 刷新条码价格
                    freshBarPrice();
                }
            });


            if (IsShowPrice) {
                // 不显示原价的情况 生产计划订购的时候 原价与拆分后的价相同 或者 没有手动修改过 且 没有价格政策信息
                if (obj.IsPLANOrder == 1) {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                } else if (!obj.isModify && (obj.Pricepolicy == null || obj.Pricepolicy.length() <= 0) && (obj.yhPrice == null || obj.yhPrice.doubleValue() == (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue())) {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                } else {
                    holder.tvOriginPrice.setVisibility(View.VISIBLE);
                    // Strike-through marks this as the price before policy or manual changes.
                    holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice), "0.00"));
                }
            }

            // 处理生产计划单号
            if (obj.IsPLANOrder == 1) {
                holder.llDgOrder.setVisibility(View.VISIBLE);
                holder.tvDgName.setText(StrUtil.nullToStr(obj.planOrderName));
            } else {
                holder.llDgOrder.setVisibility(View.GONE);
            }
        }

        /**
         * Handlers are attached only if a listener was set before binding. Long click returns true
         * so that it does not also fire a normal click.
         */
        protected void setOnListtener(final ContentViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        return true;
                    }
                });

                holder.ivJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });
                holder.ivJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mListContentData.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the same layout, so the default view type is kept.
            return super.getItemViewType(position);
        }

        public class ContentViewHolder extends RecyclerView.ViewHolder {


            public TextView tvPrice;

            public LinearLayout llPromAdd;

            public TextView tvMaterName;

            public TextView tvMaterCode;

            public TextView tvMaterGg;

            public ImageView ivMaterProm;

            public ImageView ivMaterIcon;

            public TextView tvUnitLabel;

            public TextView tvOriginPrice;

            public ImageView ivModifyPrice;

            public LinearLayout llXj;

            public TextView tvXj;

            public ImageView ivModifyXj;

            public View lineTmgz;

            public LinearLayout llTmgz;

            public TextView tvBarCodeNum;

            public LinearLayout llPxAdd;

            public EditText etNum;

            public LinearLayout llNotify;

            public TextView tvNotify;

            public ImageView ivJia;

            public ImageView ivJian;

            public LinearLayout llTotal;

            public TextView tvTotal;

            public LinearLayout llDelete;

            public LinearLayout llRemark;

            public EditText etRemark;

            public LinearLayout llDgOrder;

            public TextView tvDgName;


            public ContentViewHolder(View convertView) {
                super(convertView);
                tvMaterName = (TextView) convertView.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) convertView.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) convertView.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) convertView.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) convertView.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) convertView.findViewById(R.id.tvUnitLabel);
                tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) convertView.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) convertView.findViewById(R.id.ivModifyPrice);
                ivJian = (ImageView) convertView.findViewById(R.id.ivJian);
                etNum = (EditText) convertView.findViewById(R.id.etNum);
                ivJia = (ImageView) convertView.findViewById(R.id.ivJia);
                llPromAdd = (LinearLayout) convertView.findViewById(R.id.llPromAdd);
                llPxAdd = (LinearLayout) convertView.findViewById(R.id.llPxAdd);
                llXj = (LinearLayout) convertView.findViewById(R.id.llXj);
                tvXj = (TextView) convertView.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) convertView.findViewById(R.id.ivModifyXj);
                lineTmgz = convertView.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout) convertView.findViewById(R.id.llTmgz);
                tvBarCodeNum = (TextView) convertView.findViewById(R.id.tvBarCodeNum);
                llNotify = (LinearLayout) convertView.findViewById(R.id.llNotify);
                tvNotify = (TextView) convertView.findViewById(R.id.tvNotify);
                llTotal = (LinearLayout) convertView.findViewById(R.id.llTotal);
                tvTotal = (TextView) convertView.findViewById(R.id.tvTotal);
                llDelete = (LinearLayout) convertView.findViewById(R.id.llDelete);
                llRemark = (LinearLayout) convertView.findViewById(R.id.llRemark);
                etRemark = (EditText) convertView.findViewById(R.id.etRemark);
                llDgOrder = (LinearLayout) convertView.findViewById(R.id.llDgOrder);
                tvDgName = (TextView) convertView.findViewById(R.id.tvDgName);

            }

        }
    }

}
