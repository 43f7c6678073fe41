package com.miterex.dms.ui.activity.visit;
import android.os.Bundle;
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
                    baseMaterialsData.yhPrice = 0;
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
                    baseMaterialsData.yhPrice = 0;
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

}
