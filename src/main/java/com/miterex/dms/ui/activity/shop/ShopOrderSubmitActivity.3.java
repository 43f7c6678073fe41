package com.miterex.dms.ui.activity.shop;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.yuyinlibrary.VoiceInface;
import com.example.yuyinlibrary.VoiceListener;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseDefValue;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.BaseVendorModel;
import com.miterex.dms.model.CgOrderHeadModel;
import com.miterex.dms.model.DgHisDetailHead;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.sjdd.GjsqEntity;
import com.miterex.dms.service.shop.ShopOrderSubmitUtil;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewCapAdapter;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewCgAdapter;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewContentAdapter;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewGiftAdapter;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewPackageAdapter;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewRecycleAdapter;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewTjspAdapter;
import com.miterex.dms.ui.activity.visit.Sjdd_addAct;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Order submit screen. Which rows, pickers, defaults and adapters appear depends on txtTop
 * together with several permission flags.
 */
public class ShopOrderSubmitActivity extends BaseActivity2 {

    private int BackIsSubmit;
    private int DeliveryAddDays;
    private int HSIsSubmit;
    private boolean IsAddSalesPromotion;
    private int IsDeadlineSubmit;
    private int IsMaxAmountSubmit;
    public boolean IsShowPrice;
    private int IsSubmit;
    private boolean IsVanOrderRetMater;
    private boolean IsVanOrderRetUTC;
    private boolean IsVanOrderRetbottle;
    public int Isdiscountcost;//是否进行折上折
    private int JgIsSubmit;
    private BaseVendorModel baseVendorModel;
    private View btn_submit;
    private CgOrderHeadModel cgOrderHeadModel;
    private boolean checkBoxHolderFlag;
    private List<BaseValue> ckList;
    public CustomerData customerData;
    DgHisDetailHead dgHisDetailHead;
    private TextView dgSaleMan;
    private double discAmount;
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;
    private EditText etDgName;
    private GjsqEntity gjsqEntity;
    private String id;
    private boolean isAllowAPPCancelDis;
    private boolean isDms2Tms;
    private boolean isEPAllowPackaging;
    private boolean isEditOrder;
    private boolean isExeNewOrderMethod;
    private int isPayByCash;
    private int isPrio;
    private boolean isUseDisc;
    public boolean isWholeSaler;
    public int isZt;
    private View ivDriver;
    private double latitude;
    private View lineLabel;
    private View linePsWay;
    private LinearLayout llAddGifts;
    private LinearLayout llAddGiftsByReturnGood;
    private LinearLayout llBottleCaps;
    private LinearLayout llCxInfo;
    private LinearLayout llFjg;
    private LinearLayout llFpx;
    private LinearLayout llLabel;
    private LinearLayout llPsWay;
    private LinearLayout llRecycle;
    public LinearLayout llRefresh;
    private LinearLayout llReturnGoodPrice;
    private LinearLayout llReturnGoods;
    private LinearLayout llSecondWs;
    private LinearLayout llYhByFjg;
    private LinearLayout llYhByFpx;
    private LinearLayout llYhByReturnGood;
    private LinearLayout llZk;
    private double longitude;
    private List<BasMaterielData> mAllData;
    protected List<BasMaterielData> mBuyData;
    protected List<BasMaterielData> mBuyDataByReturnGood;
    private RecyclerViewCapAdapter mRecyclerViewCapApter;
    private RecyclerViewCgAdapter mRecyclerViewCgApter;
    private RecyclerViewComboPromotionAdapter mRecyclerViewComboPromotionApter;
    private RecyclerViewCxAdapter mRecyclerViewCxApter;
    private RecyclerViewDgAdapter mRecyclerViewDgApter;
    private RecyclerViewGiftAdapter mRecyclerViewGiftApter;
    private RecyclerViewGiftAdapter mRecyclerViewGiftApterByReturnGood;
    private RecyclerViewPackageAdapter mRecyclerViewPackageApter;
    private RecyclerViewPackageAdapter mRecyclerViewPackageApterByReturnGood;
    private RecyclerViewPrebillAdapter mRecyclerViewPrebillApter;
    private RecyclerViewRecycleAdapter mRecyclerViewRecycleApter;
    private RecyclerViewTjspAdapter mRecyclerViewTjspApter;
    private List<BasMaterielData> mSaleData;
    public List<BasMaterielData> mSaleDataByOld;
    public List<BasMaterielData> mSaleDataByOldByReturnGood;
    private List<BasMaterielData> mSaleDataByReturnGood;
    private RecyclerView m_list_content;
    private TextView order_time;
    private SFA_Order_Header_Detail originalOrder;
    private String porderid;
    private String porderno;
    private String[] psWayArr;  //配送方式
    private List<BaseValue> psWayList; //配送方式
    private View root;
    private RecyclerView rvBottleCaps;
    private RecyclerView rvCgMater;
    private RecyclerView rvComboPromotion;
    private RecyclerView rvCxMater;
    private RecyclerView rvDgMater;
    private RecyclerView rvGifts;
    private RecyclerView rvGiftsByReturnGood;
    private RecyclerView rvPackage;
    private RecyclerView rvPackageByReturnGood;
    private RecyclerView rvPrebillMater;
    private RecyclerView rvRecycle;
    private RecyclerView rvTjspMater;
    private RecyclerView rvllReturnGoods;
    private String saleManId;
    private String saleManStr;
    private String salemanId;
    private String salemanName;
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> selectList;
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> selectPorterList;
    public String select_ck;
    private HashMap<String, TMSCarLoadStock> stockMap;
    private Switch switchValid;
    private TextView time;
    private TextView tvAddress;
    private TextView tvBusyType;
    private TextView tvCkTitle;
    private TextView tvContact;
    private TextView tvCxMan;
    private TextView tvDept;

    /**
     * Builds the whole screen. initData runs first, views and defaults for each txtTop come next,
     * and initCommData, the adapters and the totals follow in that order.
     */
    private void initAll() {
        // The order of this array fixes the ids built at 1455. The first entry gets id "1", the
        // second "2", the third "3", and these must line up with isZt. It has to be built before
        // the loop at 1456 reads it.
        psWayArr = new String[]{getResources().getString(R.string.ps_way_store), getResources().getString(R.string.ps_way_vehicle),getResources().getString(R.string.ps_way_factory) };
        initData();

        List<String> lstFiled = new ArrayList<>();
        HashMap<String, BaseDefValue> fieldMap = new HashMap<>();
        //配送方式
        llPsWay = (LinearLayout) root.findViewById(R.id.llPsWay);
        tvPsWay = (TextView) root.findViewById(R.id.tvPsWay);
        // For txtTop 7, 29 and 729 the fields are re-pointed to the _sjhs views. Every later use
        // of llPsWay and tvPsWay, such as the hiding at 1451 and the label text at 1462, then acts
        // on those views.
        if (txtTop == 7 || txtTop==29 || txtTop == 729) {
            llPsWay = (LinearLayout) root.findViewById(R.id.llPsWay_sjhs);
            tvPsWay = (TextView) root.findViewById(R.id.tvPsWay_sjhs);
            llPsWay.setVisibility(View.VISIBLE);
            tvPsWay.setVisibility(View.VISIBLE);
            findViewById(R.id.linePsWay_sjhs).setVisibility(View.VISIBLE);
        }

        if (txtTop == 729){
            findViewById(R.id.ivPsWay_sjhs).setVisibility(View.GONE);
        }else if(txtTop==702)
        {
            findViewById(R.id.ivPsWay).setVisibility(View.GONE);
        }
        // linePsWay is always the base divider, even when llPsWay was swapped to the _sjhs row
        // above.
        linePsWay = (View)root.findViewById(R.id.linePsWay);



        order_time = (TextView) root.findViewById(R.id.order_time);

        llLabel = (LinearLayout) root.findViewById(R.id.llLabel);
        lineLabel = (View) root.findViewById(R.id.lineLabel);

        llFpx = (LinearLayout) root.findViewById(R.id.llFpx);
        tvFpxSymbol = (TextView) root.findViewById(R.id.tvFpxSymbol);
        tvFpxPrice = (TextView) root.findViewById(R.id.tvFpxPrice);
        llFjg = (LinearLayout) root.findViewById(R.id.llFjg);
        tvFjgSymbol = (TextView) root.findViewById(R.id.tvFjgSymbol);
        tvFjgPrice = (TextView) root.findViewById(R.id.tvFjgPrice);

        llReturnGoodPrice = (LinearLayout) root.findViewById(R.id.llReturnGoodPrice);
        tvReturnGoodPriceSymbol = (TextView) root.findViewById(R.id.tvReturnGoodPriceSymbol);
        tvReturnGoodPrice = (TextView) root.findViewById(R.id.tvReturnGoodPrice);

        llYhByReturnGood = (LinearLayout) root.findViewById(R.id.llYhByReturnGood);
        tvYhSymbolByReturnGood = (TextView) root.findViewById(R.id.tvYhSymbolByReturnGood);
        tvSalePriceByReturnGood = (TextView) root.findViewById(R.id.tvSalePriceByReturnGood);
        tvYhSymbol = (TextView) root.findViewById(R.id.tvYhSymbol);
        tvZkSymbol = (TextView) root.findViewById(R.id.tvZkSymbol);
        llYhByFpx = (LinearLayout) root.findViewById(R.id.llYhByFpx);
        tvYhSymbolByFpx = (TextView) root.findViewById(R.id.tvYhSymbolByFpx);
        tvSalePriceByFpx = (TextView) root.findViewById(R.id.tvSalePriceByFpx);
        llYhByFjg = (LinearLayout) root.findViewById(R.id.llYhByFjg);
        tvYhSymbolByFjg = (TextView) root.findViewById(R.id.tvYhSymbolByFjg);
        tvSalePriceByFjg = (TextView) root.findViewById(R.id.tvSalePriceByFjg);
        dgSaleMan = (TextView) root.findViewById(R.id.dgSaleMan);
        etDgName = (EditText) root.findViewById(R.id.etDgName);
        tvStartDate = (TextView) root.findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) root.findViewById(R.id.tvEndDate);

        switchValid =(Switch)root.findViewById(R.id.switchValid);
        tvUseDisc = (TextView) root.findViewById(R.id.tvUseDisc);

        tvContact = (TextView) root.findViewById(R.id.tvContact);

        llAddGifts = (LinearLayout) root.findViewById(R.id.llAddGifts);
        llAddGiftsByReturnGood=(LinearLayout)root.findViewById(R.id.llAddGiftsByReturnGood);

        time = (TextView) root.findViewById(R.id.time);
        tvTotalAmount = (TextView) root.findViewById(R.id.tvTotalAmount);
        llRefresh = (LinearLayout) root.findViewById(R.id.llRefresh);
        llRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For contract types 103 and 301 a refresh needs a start date first. Without one
                // it only shows a toast and never calls calcuDiscMoney1.
                if(TextUtils.isEmpty(tvStartDate.getText().toString()) && (txtTop == 103 || txtTop == 301)) {
                    DialogUtil.showToast("请先选择合同开始日期");
                    return;
                }
                calcuDiscMoney1();
            }
        });
        llZk = (LinearLayout) root.findViewById(R.id.llZk);
        // The label row and the discount row exist only for txtTop 1, 4, 103 and 301. Every other
        // type hides all three views.
        if (txtTop != 1 && txtTop != 4 && txtTop != 103 && txtTop != 301) {
            lineLabel.setVisibility(View.GONE);
            llLabel.setVisibility(View.GONE);
            llZk.setVisibility(View.GONE);
        } else {
            lineLabel.setVisibility(View.VISIBLE);
            llLabel.setVisibility(View.VISIBLE);
            llZk.setVisibility(View.VISIBLE);
        }

        tvDiscPrice = (TextView) root.findViewById(R.id.tvDiscPrice);


        //显示客户信息，地址信息
        tvName = (TextView) root.findViewById(R.id.tvName_qtck);
        if(201 == txtTop || 202 == txtTop){
            tvName = (TextView) root.findViewById(R.id.tvName_qtck);
        }
        View layAddress = (View) root.findViewById(R.id.layAddress_qtck);
        if(201 == txtTop || 202 == txtTop){
            layAddress = (View) root.findViewById(R.id.layAddress_qtck);
        }
        tvAddress = (TextView) root.findViewById(R.id.tvAddress_qtck);
        if(201 == txtTop || 202 == txtTop){
            tvAddress = (TextView) root.findViewById(R.id.tvAddress_qtck);
        }
        if(customerData != null){
            tvName.setText(customerData.getName());
            tvAddress.setText(customerData.getAddress());
        }
        if(baseVendorModel != null){
            tvName.setText(baseVendorModel.VendorName);
            tvAddress.setText(baseVendorModel.Address);
        }
        View lineInfo = (View) root.findViewById(R.id.lineInfo_qtck);
        if(customerData == null && baseVendorModel == null){
            layAddress.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            lineInfo.setVisibility(View.GONE);
        }

        // Both the normal and the timed callback store the fix before delegating to super.
        // Location is only started for txtTop 4 and 5, so for other values latitude and longitude
        // keep their field default of 0.0.
        BaiduLocationUtil6.ListenCallBack callBack = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 locationUtil, BDLocation bdLocation) {
                ShopOrderSubmitActivity.this.latitude = bdLocation.getLatitude();
                ShopOrderSubmitActivity.this.longitude = bdLocation.getLongitude();
                super.callBackOk(locationUtil, bdLocation);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 locationUtil, BDLocation bdLocation) {
                ShopOrderSubmitActivity.this.latitude = bdLocation.getLatitude();
                ShopOrderSubmitActivity.this.longitude = bdLocation.getLongitude();
                super.callBackTimeOk(locationUtil, bdLocation);
            }
        };
        if(txtTop == 4 || txtTop == 5){
            util6 = new BaiduLocationUtil6(this,callBack);
            util6.startLocation();
        }

        TextView tv_time_text = (TextView)root.findViewById(R.id.tv_time_text);
        tv_time_text.setText(txtTop == 1 ||  txtTop == 4 ? "送货时间" : "退货时间");
        if(201 == txtTop || 202 == txtTop){
            tv_time_text.setVisibility(View.GONE);
        }

        TextView tvCustoCode = (TextView) root.findViewById(R.id.tvCustoCode);
        LinearLayout llPrice = (LinearLayout) root.findViewById(R.id.ll_price);
        if(IsShowPrice && txtTop != 201 && txtTop != 202){
            llPrice.setVisibility(View.VISIBLE);
        }else{
            llPrice.setVisibility(View.GONE);
        }

        //二批商标识
        llSecondWs = (LinearLayout) root.findViewById(R.id.llSecondWs);
        if (isWholeSaler){
            llSecondWs.setVisibility(View.VISIBLE);
            // Reads customerData.CustomerID, so this path expects a customer to be set.
            getWsNameByCustId(customerData.CustomerID);
        }else{
            llSecondWs.setVisibility(View.GONE);
        }

        //显示销售员，促销员
        llCxInfo = (LinearLayout) root.findViewById(R.id.llCxInfo);
        tvSaleMan = (TextView) root.findViewById(R.id.tvSaleMan);
        tvCxMan = (TextView) root.findViewById(R.id.tvCxMan);

        if (txtTop == 101 || txtTop == 102) {
            root.findViewById(R.id.line_show_order).setVisibility(View.GONE);
            root.findViewById(R.id.line_show_caigou).setVisibility(View.VISIBLE);
            root.findViewById(R.id.line_hs_info).setVisibility(View.VISIBLE);
        }else {
            root.findViewById(R.id.line_show_order).setVisibility(View.VISIBLE);
            root.findViewById(R.id.line_show_caigou).setVisibility(View.GONE);
            root.findViewById(R.id.line_hs_info).setVisibility(View.GONE);
            if (txtTop == 103 || txtTop == 301) {
                root.findViewById(R.id.line_dg_info).setVisibility(View.VISIBLE);
                root.findViewById(R.id.line_order_info).setVisibility(View.GONE);
                // The user list comes from the "userValues" extra. It may be null, which 383 and
                // 445 check for.
                userList = (List<BaseValue>) getIntent().getSerializableExtra("userValues");
                getContactByCustId(customerData.CustomerID);
                if (dgHisDetailHead != null) {
                    salemanId = dgHisDetailHead.salesmanid;
                    salemanName = dgHisDetailHead.salesmanName;
                    // Both history flags are stored as ints, and only the value 1 counts as true.
                    isValid = dgHisDetailHead.isperiodvalid == 1;
                    isUseDisc = dgHisDetailHead.isallocation ==1;

                    tvStartDate.setText(StrUtil.nullToStr(dgHisDetailHead.OrderbgnDate));
                    etDgName.setText(StrUtil.nullToStr(dgHisDetailHead.fbookname));
                    dgSaleMan.setText(StrUtil.nullToStr(dgHisDetailHead.salesmanName));
                    tvEndDate.setText(StrUtil.nullToStr(dgHisDetailHead.OrderendDate));
                    switchValid.setChecked(isValid);
                    // Isdiscountcost becomes 1 only when the history had the discount on and the
                    // app is allowed to cancel it. Otherwise it is 0, even if isallocation was 1.
                    if (isUseDisc && isAllowAPPCancelDis) {
                        Isdiscountcost = 1;
                        tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
                        tvUseDisc.setTextColor(getResources().getColor(R.color.color_sub_purple));
                    } else {
                        Isdiscountcost = 0;
                        tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                        tvUseDisc.setTextColor(getResources().getColor(R.color.color_text_describe));
                    }
                    // Marks the matching user in userList as checked so the chooser opens with it
                    // preselected. The loop stops at the first id match.
                    if (!TextUtils.isEmpty(salemanId) && userList != null && userList.size() > 0) {
                        for (int i = 0; i < userList.size(); i++) {
                            BaseValue baseValue = userList.get(i);
                            if (salemanId.equals(baseValue.id)) {
                                baseValue.isChecked = true;
                                break;
                            }
                        }
                    }
                } else {
                    // A new contract with no history defaults both start and end to today.
                    tvStartDate.setText(StrUtil.nullToStr(DateUtil.getDateStr("yyyy-MM-dd")));
                    tvEndDate.setText(StrUtil.nullToStr(DateUtil.getDateStr("yyyy-MM-dd")));
                    tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                    tvUseDisc.setTextColor(getResources().getColor(R.color.color_text_describe));
                }

                //开关
                switchValid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        isValid = isChecked;
                        Log.i("ok", "isValid:" + isValid);
                    }
                });
                //折上折按钮
                if (isAllowAPPCancelDis) {
                    tvUseDisc.setVisibility(View.VISIBLE);
                    if (isUseDisc) {
                        tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
                        tvUseDisc.setTextColor(getResources().getColor(R.color.color_sub_purple));
                    } else {
                        tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                        tvUseDisc.setTextColor(getResources().getColor(R.color.color_text_describe));
                    }
                }else{
                    tvUseDisc.setVisibility(View.GONE);
                }
                tvUseDisc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Turning the discount on recalculates it. Turning it off zeroes
                        // discAmount, hides the refresh row, shows ¥0.00 and refreshes the totals,
                        // so no stale discount is left in the bar price.
                        isUseDisc = !isUseDisc;
                        if (isUseDisc) {
                            Isdiscountcost = 1;
                            tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
                            tvUseDisc.setTextColor(getResources().getColor(R.color.color_sub_purple));
                            isUseDisc = true;
                            calcuDiscMoney1();
                        } else {
                            Isdiscountcost = 0;
                            tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                            tvUseDisc.setTextColor(getResources().getColor(R.color.color_text_describe));
                            isUseDisc = false;
                            discAmount = 0d;
                            llRefresh.setVisibility(View.GONE);
                            tvDiscPrice.setText("¥" + StrUtil.formatDoubleStr(discAmount, "#,##0.00"));
                            freshBarPrice();
                        }
                    }
                });
                dgSaleMan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(userList != null && userList.size() > 0){
                            Intent intent = new Intent(activity,ValueChooseMainAct.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("valueTitle","选择业务员");
                            bundle.putSerializable("valueList",(Serializable) userList);
                            bundle.putBoolean("isSingle",true);
                            intent.putExtras(bundle);
                            // Single-choice salesman picker, returning on request code 827.
                            startActivityForResult(intent, 827);
                            return;
                        }
                        DialogUtil.showToast("暂无可供选择的业务员");
                    }
                });
                tvStartDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                Date date1 = null;
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    date1 = sdf.parse(tvEndDate.getText().toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The start date may equal the end date but not pass it. The
                                // discount is recalculated only while the app allows it and it is
                                // on.
                                if (DateUtil.dateCompare(date, date1) > 0) {
                                    DialogUtil.showToast("开始日期不能大于结束日期");
                                } else {
                                    tvStartDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                                    if (isAllowAPPCancelDis && isUseDisc) {
                                        calcuDiscMoney1();//开始日期选择后，重新刷新折上折
                                    }
                                }

                            }
                        }).build();
                        // The picker opens on the shown start date, or on today when the field is
                        // empty.
                        pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(!TextUtils.isEmpty(tvStartDate.getText())?tvStartDate.getText().toString():DateUtil.getDateStr("yyyy-MM-dd"),"yyyy-MM-dd")));
                        pvTime.show();
                    }
                });
                tvEndDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                Date date1 = null;
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    date1 = sdf.parse(tvStartDate.getText().toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The end date may equal the start date but not precede it. Unlike
                                // the start picker, changing the end date does not call
                                // calcuDiscMoney1.
                                if (DateUtil.dateCompare(date1, date) > 0) {
                                    DialogUtil.showToast("结束日期不能小于开始日期");
                                } else {
                                    tvEndDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                                }

                            }
                        }).build();
                        pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(!TextUtils.isEmpty(tvEndDate.getText())?tvEndDate.getText().toString():DateUtil.getDateStr("yyyy-MM-dd"),"yyyy-MM-dd")));
                        pvTime.show();
                    }
                });
            } else if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29 || txtTop == 729) {
                root.findViewById(R.id.line_dg_info).setVisibility(View.GONE);
                root.findViewById(R.id.line_show_order).setVisibility(View.VISIBLE);
                root.findViewById(R.id.line_hs_info).setVisibility(View.VISIBLE);
                time.setText(DateUtil.getDateStr(new Date(), "yyyy-MM-dd"));
                // An edited order's delivery date replaces the today default set just above.
                if (originalOrder != null && !TextUtils.isEmpty(originalOrder.getDeliveryDate())) {
                    time.setText(originalOrder.getDeliveryDate());
                }
                time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                time.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                            }
                        }).build();
                        pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(!TextUtils.isEmpty(time.getText())?time.getText().toString():DateUtil.getDateStr(new Date(), "yyyy-MM-dd"),"yyyy-MM-dd")));
                        pvTime.show();
                    }
                });
                getContactByCustId(customerData.CustomerID);
            } else if (txtTop == 201 || txtTop == 202) {

                    root.findViewById(R.id.line_show_order).setVisibility(View.GONE);
                    root.findViewById(R.id.line_show_qtck).setVisibility(View.VISIBLE);
                    root.findViewById(R.id.line_dg_info).setVisibility(View.GONE);

            } else {
                root.findViewById(R.id.line_dg_info).setVisibility(View.GONE);
                root.findViewById(R.id.line_order_info).setVisibility(View.VISIBLE);
                root.findViewById(R.id.line_hs_info).setVisibility(View.GONE);
                getContactByCustId(customerData.CustomerID);
                // The salesman list is fetched only when no saleManId was given. Otherwise the
                // given name is shown as it is.
                if (TextUtils.isEmpty(saleManId)) {
                    getSaleManData();
                } else {
                    tvSaleMan.setText(StrUtil.nullToStr(saleManStr));
                }
            }
        }
        initDataByServer();
        tvLabelJi = (TextView) root.findViewById(R.id.tvLabelJi);
        // txtTop 2, 5 and 702 always hide the urgent label, and 4 shows it only with isDms2Tms.
        // For other values the layout's visibility is left unchanged.
        if(txtTop == 2 || txtTop == 5 || txtTop == 702){
            tvLabelJi.setVisibility(View.GONE);
        }else{
            if(txtTop == 4){
                if(isDms2Tms){
                    tvLabelJi.setVisibility(View.VISIBLE);
                }else{
                    tvLabelJi.setVisibility(View.GONE);
                }
            }
        }
        // isPrio 0 is shown as off, and any other value as on. The click handler below only ever
        // stores 0 or 1.
        if (isPrio == 0) {
            tvLabelJi.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
            tvLabelJi.setTextColor(getResources().getColor(R.color.color_label_gray));
        } else {
            tvLabelJi.setBackground(getResources().getDrawable(R.drawable.shape_label_check_red));
            tvLabelJi.setTextColor(getResources().getColor(R.color.red));
        }
        tvLabelJi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPrio == 0) {
                    isPrio = 1;
                    tvLabelJi.setBackground(getResources().getDrawable(R.drawable.shape_label_check_red));
                    tvLabelJi.setTextColor(getResources().getColor(R.color.red));
                } else {
                    isPrio = 0;
                    tvLabelJi.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                    tvLabelJi.setTextColor(getResources().getColor(R.color.color_label_gray));
                }
            }
        });
        tvLabelXf = (TextView) root.findViewById(R.id.tvLabelXf);
        if (isPayByCash == 0) {
            tvLabelXf.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
            tvLabelXf.setTextColor(getResources().getColor(R.color.color_label_gray));
        } else {
            tvLabelXf.setBackground(getResources().getDrawable(R.drawable.shape_label_check_orange));
            tvLabelXf.setTextColor(getResources().getColor(R.color.color_sub_yellow));
        }

        tvLabelZk = (TextView) root.findViewById(R.id.tvLabelZk);

        // This block runs after every txtTop branch above and overwrites isUseDisc from
        // Isdiscountcost. A history contract read at 367 with isallocation 1 keeps isUseDisc true
        // only if 374 also set Isdiscountcost to 1, which needs isAllowAPPCancelDis; otherwise the
        // flag is reset to false here.
        if (Isdiscountcost==0) {
            isUseDisc = false;
            tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
            tvUseDisc.setTextColor(getResources().getColor(R.color.color_text_describe));
            tvLabelZk.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
            tvLabelZk.setTextColor(getResources().getColor(R.color.color_label_gray));
        } else {
            isUseDisc = true;
            tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
            tvUseDisc.setTextColor(getResources().getColor(R.color.color_sub_purple));
            tvLabelZk.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
            tvLabelZk.setTextColor(getResources().getColor(R.color.color_sub_purple));
        }
        //配送订单权限变更
        if(isDms2Tms){
            tvLabelJi.setEnabled(false);
            tvLabelXf.setEnabled(false);
            tvLabelZk.setEnabled(false);
        }else{
            tvLabelJi.setEnabled(true);
            tvLabelXf.setEnabled(true);
            tvLabelZk.setEnabled(true);
        }

        // && binds tighter than ||, so this reads as txtTop == 4 || (txtTop == 1 &&
        // !iswholesaler()). For txtTop 4 the cash label is shown whatever the wholesaler state,
        // and the wholesaler check applies only to txtTop 1. No branch hides the label here, so
        // other values keep the layout's own visibility.
        if(txtTop == 4 || txtTop == 1 && !iswholesaler()){
            tvLabelXf.setVisibility(View.VISIBLE);
        }

        // txtTop 2, 5 and 702 never show the discount label, whatever isAllowAPPCancelDis says.
        if (txtTop == 2 || txtTop == 5||txtTop == 702) {
            //调货没有 折上折
            tvLabelZk.setVisibility(View.GONE);
        } else {
            if (isAllowAPPCancelDis) {
                tvLabelZk.setVisibility(View.VISIBLE);
            } else {
                tvLabelZk.setVisibility(View.GONE);
            }
        }
        tvLabelXf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPayByCash == 0) {
                    isPayByCash = 1;
                    tvLabelXf.setBackground(getResources().getDrawable(R.drawable.shape_label_check_orange));
                    tvLabelXf.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                } else {
                    isPayByCash = 0;
                    tvLabelXf.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                    tvLabelXf.setTextColor(getResources().getColor(R.color.color_label_gray));
                }
            }
        });
        tvLabelZk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors tvUseDisc. Switching on recalculates, and switching off zeroes
                // discAmount, hides the refresh row and refreshes the totals.
                if (Isdiscountcost==0) {
                    Isdiscountcost = 1;
                    tvLabelZk.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
                    tvLabelZk.setTextColor(getResources().getColor(R.color.color_sub_purple));
                    //刷新折上折
                    calcuDiscMoney1();
                } else {
                    Isdiscountcost = 0;
                    tvLabelZk.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                    tvLabelZk.setTextColor(getResources().getColor(R.color.color_label_gray));
                    discAmount = 0d;
                    llRefresh.setVisibility(View.GONE);
                    tvDiscPrice.setText("¥" + StrUtil.formatDoubleStr(discAmount, "#,##0.00"));
                    freshBarPrice();
                }

            }
        });
        llRecycle = (LinearLayout) root.findViewById(R.id.llRecycle);
        llBottleCaps = (LinearLayout) root.findViewById(R.id.llBottleCaps);
        llReturnGoods=(LinearLayout)root.findViewById(R.id.llReturnGoods);

        // The empty-packaging, cap, recycle and bottle-cap rows apply only to txtTop 4, or to 1
        // when isExeNewOrderMethod is set. All other types hide them.
        if (!(txtTop == 4 || (isExeNewOrderMethod && (txtTop == 1)))) {
            llFpx.setVisibility(View.GONE);
            llFjg.setVisibility(View.GONE);
            llRecycle.setVisibility(View.GONE);
            llBottleCaps.setVisibility(View.GONE);
        }else{

            if(IsVanOrderRetbottle){
                // This condition is equivalent to !isWholeSaler || isEPAllowPackaging. A
                // wholesaler sees the empty-packaging rows only when isEPAllowPackaging is set.
                if (!isWholeSaler||isWholeSaler && isEPAllowPackaging) {
                    llFpx.setVisibility(View.VISIBLE);
                    llRecycle.setVisibility(View.VISIBLE);
                    llYhByFpx.setVisibility(View.VISIBLE);
                }else{
                    llFpx.setVisibility(View.GONE);
                    llRecycle.setVisibility(View.GONE);
                }
            }else{
                llFpx.setVisibility(View.GONE);
                llRecycle.setVisibility(View.GONE);
            }
            // Cap rows need IsVanOrderRetUTC and a non-wholesaler customer.
            if(IsVanOrderRetUTC && !isWholeSaler){
                llFjg.setVisibility(View.VISIBLE);
                llBottleCaps.setVisibility(View.VISIBLE);
                llYhByFjg.setVisibility(View.VISIBLE);
            }else{
                llFjg.setVisibility(View.GONE);
                llBottleCaps.setVisibility(View.GONE);
            }
            // llReturnGoods is only ever made visible here, never hidden. Otherwise it keeps the
            // layout default.
            if(IsVanOrderRetMater && !isWholeSaler){
                llReturnGoods.setVisibility(View.VISIBLE);
            }
            //退货价格
            returnGoodPriceUI();
        }

        llRecycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Once the recycle list has items, the picker opens only if the first item passes
                // isUseModifyFlag. Only element 0 is checked.
                if (recycleData != null && recycleData.size() > 0 && !ShopOrderSubmitUtil.isUseModifyFlag((BasMaterielData) recycleData.get(0))) {
                    return;
                }

                Bundle b=new Bundle();
                // The wholesaler flag passed on comes from customerData.iswholesaler == 2, not
                // from this activity's isWholeSaler field.
                b.putBoolean("isWholeSaler",customerData.iswholesaler == 2);
                // The recycle picker is opened as txtTop 8 with request code 1023, and its result
                // is told apart by that code.
                b.putInt("txtTop", 8);
                b.putInt("isSelect",1);
                b.putSerializable("objs", (Serializable) recycleData);
                b.putSerializable("customerData",customerData);
                b.putBoolean("multiOrderModel", true);
                Intent intent = new Intent(activity, ShopSelectActivity.class);
                intent.putExtras(b);
                startActivityForResult(intent, 1023);
            }
        });

        llBottleCaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(capData != null && capData.size() > 0 && !ShopOrderSubmitUtil.isUseModifyFlag((BasMaterielData) capData.get(0))){
                    return;
                }
                Bundle b=new Bundle();
                b.putBoolean("isWholeSaler",customerData.iswholesaler == 2);
                // The bottle-cap picker is opened as txtTop 9 with request code 814.
                b.putInt("txtTop",9);
                b.putInt("isSelect",1);
                b.putSerializable("objs", (Serializable) capData);
                b.putSerializable("customerData",customerData);
                b.putBoolean("multiOrderModel",true);
                Intent intent = new Intent(activity, ShopSelectActivity.class);
                intent.putExtras(b);
                startActivityForResult(intent, 814);
            }
        });

        llReturnGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both the return-good buy list and the return-good gift list must pass the
                // first-item isUseModifyFlag check before the picker opens.
                if (mBuyDataByReturnGood != null && mBuyDataByReturnGood.size() > 0 && !ShopOrderSubmitUtil.isUseModifyFlag(mBuyDataByReturnGood.get(0))) {
                    return;
                }
                if (addDatasByReturnGood != null && addDatasByReturnGood.size() > 0 && !ShopOrderSubmitUtil.isUseModifyFlag((BasMaterielData) addDatasByReturnGood.get(0))) {
                    return;
                }
                Bundle b=new Bundle();
                b.putBoolean("isWholeSaler",customerData.iswholesaler == 2);
                b.putInt("txtTop", returnGoodsTxtTop);
                b.putInt("isSelect",1);
                b.putSerializable("objs", (Serializable) mBuyDataByReturnGood);
                b.putSerializable("customerData",customerData);
                b.putBoolean("multiOrderModel", true);
                Intent intent = new Intent(activity, ShopSelectActivity.class);
                intent.putExtras(b);
                startActivityForResult(intent, 815);
            }
        });

        // By precedence, txtTop 103 and 301 always show the gift row. Every other value needs
        // IsAddSalesPromotion, !isDms2Tms, and txtTop outside the excluded list that follows.
        if(txtTop == 103 ||txtTop == 301
                || (IsAddSalesPromotion && !isDms2Tms) && !( txtTop==7 || txtTop==8||txtTop==9  || txtTop==101 || txtTop==102||txtTop==201 || txtTop==202 || txtTop ==29 || txtTop ==702 || txtTop == 729)){
            llAddGifts.setVisibility(View.VISIBLE);
        }else{
            llAddGifts.setVisibility(View.GONE);
        }
        // flag is true only for txtTop 4 when IsAddSalesPromotion and isDms2Tms are both set. That
        // is exactly the case 771 hides, so the return-good gift row can still appear there.
        boolean flag=(IsAddSalesPromotion && isDms2Tms) && ( txtTop==4 )?true:false;
        // The return-good gift row needs all four: a non-wholesaler customer, the gift row shown
        // or flag, IsVanOrderRetMater, and txtTop 4 (or 1 with isExeNewOrderMethod). Nothing here
        // sets it GONE, so when these fail it keeps the layout's default.
        if(!isWholeSaler && (llAddGifts.getVisibility() == View.VISIBLE || flag )&& IsVanOrderRetMater && ( txtTop==4 || (isExeNewOrderMethod && (txtTop==1)))){
            llAddGiftsByReturnGood.setVisibility(View.VISIBLE);
            returnGoodPriceUI();
        }

        llAddGifts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Contract types 103 and 301 open the gift screen as txtTop 10. The real type
                // still travels as txtTopBase.
                bundle.putInt("txtTop",(txtTop == 103 || txtTop == 301) ? 10 : txtTop);
                bundle.putInt("txtTopBase",txtTop);
                bundle.putInt("txtTopMoudle",txtTopMoudle);
                bundle.putString("CustTypeID",customerData.CustTypeID);
                bundle.putSerializable("stockDatas",stockMap);
                bundle.putSerializable("objs", (Serializable) addDatas);
                bundle.putString("CustomerID",customerData.CustomerID);
                Intent intent = new Intent(ShopOrderSubmitActivity.this, Sjdd_addAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent , 1010);
            }
        });

        llAddGiftsByReturnGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBuyDataByReturnGood != null && mBuyDataByReturnGood.size() > 0 && !ShopOrderSubmitUtil.isUseModifyFlag(mBuyDataByReturnGood.get(0))) {
                    return;
                }
                if (addDatasByReturnGood != null && addDatasByReturnGood.size() > 0 && !ShopOrderSubmitUtil.isUseModifyFlag((BasMaterielData) addDatasByReturnGood.get(0))) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("txtTop", returnGoodsTxtTop);
                bundle.putInt("txtTopBase", returnGoodsTxtTop);
                bundle.putInt("txtTopMoudle",txtTopMoudle);
                bundle.putString("CustTypeID",customerData.CustTypeID);
                bundle.putSerializable("stockDatas",stockMap);
                bundle.putSerializable("objs", (Serializable) addDatasByReturnGood);
                bundle.putString("CustomerID",customerData.CustomerID);

                // Unlike the plain gift row at 783, the return-good gift screen gets
                // multiOrderModel and answers on request code 1011 instead of 1010.
                bundle.putBoolean("multiOrderModel", true);

                Intent intent = new Intent(ShopOrderSubmitActivity.this, Sjdd_addAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1011);

            }
        });

        //仓库
        selectList = new ArrayList<>();
        tvWareHouse = (TextView)root.findViewById(R.id.tvWareHouse);
        if(txtTop == 201 || txtTop == 202){
            tvWareHouse = (TextView) root.findViewById(R.id.tvWareHouse_qtck);
            lstFiled.add("WareHouse");
            BaseDefValue model_wh = new BaseDefValue();
            // For txtTop 201 and 202 the warehouse field has defFirt set to true. All other types
            // below use false.
            model_wh.defFirt = true;
            model_wh.defStr = "";
            fieldMap.put("WareHouse",model_wh);
            tvWareHouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectWareHouse();
                }
            });
        }else{
            if(txtTop == 1 || txtTop == 2 || txtTop == 7 || txtTop ==29 || txtTop == 702 || txtTop == 729){
                if (txtTop == 7 || txtTop ==29 || txtTop == 729){
                    findViewById(R.id.line_hs_ck).setVisibility(View.VISIBLE);
                    findViewById(R.id.h_line_hs_ck).setVisibility(View.VISIBLE);
                    tvWareHouse = (TextView)root.findViewById(R.id.tvWareHouse_sjhs);
                }else if(txtTop==1 || txtTop == 2 || txtTop == 702){
                    findViewById(R.id.llWareHouse_sjdd).setVisibility(View.VISIBLE);
                    findViewById(R.id.lineWareHouse_sjdd).setVisibility(View.VISIBLE);
                    tvWareHouse = (TextView) root.findViewById(R.id.tvWareHouse_sjdd);
                }
                lstFiled.add("WareHouse");
                BaseDefValue model_wh = new BaseDefValue();
                model_wh.defFirt = false;
                model_wh.defStr = "";
                // When editing, the warehouse comes from the original order. The id field is
                // spelled WareHouseID for 1, 2 and 702 and WarehouseID for 7, 29 and 729.
                // select_ck is filled only on this path.
                if(isEditOrder){
                    if(txtTop==1 || txtTop == 2 || txtTop == 702){
                        model_wh.defStr = originalOrder.WareHouseID;
                    }else if(txtTop == 7 ||txtTop == 29 || txtTop == 729){
                        model_wh.defStr = originalOrder.WarehouseID;
                    }
                    select_ck = model_wh.defStr;
                }
                // For a new order, txtTop 7 and 29 default to the customer's bottle warehouse,
                // with the customer warehouse kept as defStr2. txtTop 1 and 2 default to the
                // customer warehouse. 702 and 729 stay empty.
                if((!isEditOrder && (txtTop == 7 || txtTop ==29 ))){
                    model_wh.defStr = customerData.BottleWarehouseID;
                    model_wh.defStr2 = customerData.WarehouseID;
                }else if(!isEditOrder && (txtTop == 1 || txtTop == 2)){
                    model_wh.defStr = customerData.WarehouseID;
                }
                fieldMap.put("WareHouse",model_wh);
                tvWareHouse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectWareHouse();
                    }
                });
            }
        }


        tvDriver = (TextView)root.findViewById(R.id.tvDriver_sjdd);

        if(txtTop == 1 || txtTop == 2 || txtTop == 7 ||txtTop ==29 || txtTop ==702 || txtTop == 729 || txtTop == 101 || txtTop ==102 || txtTop == 201 || txtTop == 202 ){
            if (txtTop==7 || txtTop ==29 || txtTop == 729){
                findViewById(R.id.line_driver_sjhs).setVisibility(View.VISIBLE);
                findViewById(R.id.h_line_driver_sjhs).setVisibility(View.VISIBLE);
            }else if(txtTop==1 || txtTop==2 || txtTop == 702){
                findViewById(R.id.line_driver_sjdd).setVisibility(View.VISIBLE);
                findViewById(R.id.h_line_driver_sjdd).setVisibility(View.VISIBLE);
            }else if(txtTop==201 || txtTop ==202){
                findViewById(R.id.line_driver_qtck).setVisibility(View.VISIBLE);
            }
            BaseDefValue model = new BaseDefValue();
            lstFiled.add("Driver");
            model.defFirt = false;
            model.defStr = "";
            // fieldMap holds this same BaseDefValue object. The later writes to model.defStr at
            // 902 and 925 still reach initCommData at 1295, because that call comes after them.
            fieldMap.put("Driver",model);
            if(!isEditOrder){
                driverList = new ArrayList<>();
                // When not editing, the driver default is read per order type. For example, txtTop
                // 7 reads key "ordersub_driverId_7", so each txtTop keeps its own remembered
                // driver.
                model.defStr = SharedPreferencesUtil.getValue("ordersub_driverId_"+txtTop);
            }
            ivDriver = findViewById(R.id.ivDriver_sjdd);
            if (txtTop==7 || txtTop ==29 || txtTop == 729){
                tvDriver = (TextView)root.findViewById(R.id.tvDriver_sjhs);
                ivDriver = findViewById(R.id.ivDriver_sjhs);
            }else if(txtTop==101 || txtTop ==102){
                tvDriver = (TextView)root.findViewById(R.id.tvDriver_caigou);
                ivDriver = findViewById(R.id.ivDriver_caigou);
            }else if(txtTop==201 || txtTop ==202){
                tvDriver = (TextView)root.findViewById(R.id.tvDriver_qtck);
                ivDriver = findViewById(R.id.ivDriver_qtck);
            }
            tvDriver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The driver picker opens only while the arrow icon for the current layout is
                    // visible, so hiding ivDriver makes the field read-only.
                    if (ivDriver.getVisibility() == View.VISIBLE) {
                        selectDriver();
                    }
                }
            });

            // An edited order's DriverIDs overrides the remembered default. The ids are comma
            // separated, and each becomes a pre-checked user that carries only its id. The visible
            // names come from DriverIDsName, not from these objects.
            if(originalOrder != null && !TextUtils.isEmpty(originalOrder.DriverIDs)){
                model.defStr = originalOrder.DriverIDs;
                driverList = new ArrayList<>();
                for(String userId : originalOrder.DriverIDs.split(",")){
                    SyncDown_SFA_SyncDown_GetUser_Dept user = new SyncDown_SFA_SyncDown_GetUser_Dept();
                    user.setUserid(userId);
                    user.isChecked = true;
                    driverList.add(user);
                }
                tvDriver.setText(StrUtil.nullToStr(originalOrder.DriverIDsName));
            }
        }

        tvVeh = (TextView)root.findViewById(R.id.tvVeh_qtck);
        if(txtTop == 201 || txtTop == 202){
            findViewById(R.id.line_veh_qtck).setVisibility(View.VISIBLE);
            BaseDefValue model = new BaseDefValue();
            lstFiled.add("Veh");
            model.defFirt = false;
            model.defStr = "";
            fieldMap.put("Veh",model);
            tvVeh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectVeh();
                }
            });
        }

        tvPorderno = (TextView)root.findViewById(R.id.tvPorderno);
        if(txtTop == 7 || txtTop == 29 || txtTop == 2 || txtTop == 729 || txtTop == 702){
            findViewById(R.id.llPorderno).setVisibility(View.VISIBLE);
            findViewById(R.id.h_line_porderno).setVisibility(View.VISIBLE);

            tvPorderno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShopOrderSubmitActivity.this ,ShopHistory.class);
                    // Opens order history in single mode as type 1007, seeded with the current
                    // porderno, on request code 928.
                    intent.putExtra("txtTop", 1007);
                    intent.putExtra("CustomerData",customerData);
                    intent.putExtra("settlecustomerid",customerData.settlecustomerid);
                    intent.putExtra("singleMode",true);
                    intent.putExtra("keyHintStr","订单编号/客户名称...");
                    intent.putExtra("keyValue",porderno);
                    startActivityForResult(intent,928);
                }
            });
            //客户订单ID需要传入
            if(originalOrder != null){
                // Editing keeps the linked customer order's id and number.
                porderid = originalOrder.porderid;
                porderno = originalOrder.porderno;
                tvPorderno.setText(StrUtil.nullToStr(originalOrder.porderno));
            }
        }

        //经营分类
        tvBusyType = (TextView)root.findViewById(R.id.tvBusyType_qtck);
        if(txtTop == 201 || txtTop == 202){
            tvBusyType = (TextView) root.findViewById(R.id.tvBusyType_qtck);
            lstFiled.add("BusyType");
            tvBusyType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBusyType();
                }
            });
        }

        //业务员
        tvDoman = (TextView)root.findViewById(R.id.tvDoman);
        if(txtTop == 201 || txtTop == 202){
            tvDoman = (TextView) root.findViewById(R.id.tvDoman_qtck);
        }
        // A purchase head's agent presets the handler as one checked user with its name shown.
        String userId = null,userName = null;
        if(cgOrderHeadModel != null && !TextUtils.isEmpty(cgOrderHeadModel.agentuserid)){
            userId = cgOrderHeadModel.agentuserid;
            userName = cgOrderHeadModel.agentusername;
        }
        if(userId != null){
            selectList = new ArrayList<>();
            this.userId = userId;
            SyncDown_SFA_SyncDown_GetUser_Dept user = new SyncDown_SFA_SyncDown_GetUser_Dept();
            user.setUserid(userId);
            user.isChecked = true;
            selectList.add(user);
            tvDoman.setText(StrUtil.nullToStr(userName));
        }

        tvDoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDoman();
            }
        });

        tvPorter = (TextView)root.findViewById(R.id.tvPorter_caigou);
        if(txtTop == 201 || txtTop == 202){
            tvPorter = (TextView) root.findViewById(R.id.tvPorter_qtck);
        }
        tvPorter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPorter();
            }
        });

        selectPorterList = new ArrayList<>();
        String[] arrPorterId = null;
        // Porters from the original order take priority over those on cgOrderHeadModel. userName
        // is reused here and now holds the porter names, not the agent name.
        if(originalOrder != null && !TextUtils.isEmpty(originalOrder.RemoverIDs)){
            arrPorterId = originalOrder.RemoverIDs.split(",");
            userName = originalOrder.RemoverIDsName;
        }else if(cgOrderHeadModel != null && !TextUtils.isEmpty(cgOrderHeadModel.RemoverIDs)){
            arrPorterId = cgOrderHeadModel.RemoverIDs.split(",");
            userName = cgOrderHeadModel.RemoverIDsName;
        }
        if(arrPorterId != null){
            for(String porterId : arrPorterId){
                SyncDown_SFA_SyncDown_GetUser_Dept modelPorter = new SyncDown_SFA_SyncDown_GetUser_Dept();
                modelPorter.setUserid(porterId);
                modelPorter.isChecked = true;
                selectPorterList.add(modelPorter);
            }
            tvPorter.setText(StrUtil.nullToStr(userName));
        }

        tvCkTitle = (TextView)root.findViewById(R.id.tvCkTitle_qtck);
        if(txtTop == 201){
            tvCkTitle.setText("出库仓库：");
        }else if(txtTop == 202){
            tvCkTitle.setText("入库仓库：");
        }

        //部门
        tvDept = (TextView)root.findViewById(R.id.tvDept);
        LinearLayout llDept = (LinearLayout) root.findViewById(R.id.llDept);
        View llLineDept = root.findViewById(R.id.h_line_dept_sjdd);
        // Dept view selection by txtTop. The divider stays h_line_dept_sjdd except for the _sjhs
        // types, which swap it too.
        if(txtTop == 1 || txtTop == 2 || txtTop==4 || txtTop ==5){
            tvDept = (TextView)root.findViewById(R.id.tvDept_sjdd);
            llDept = (LinearLayout) root.findViewById(R.id.llDept_sjdd);
        }else if(txtTop == 201 || txtTop == 202){
            tvDept = (TextView)root.findViewById(R.id.tvDept_qtck);
            llDept = (LinearLayout) root.findViewById(R.id.llDept_qtck);
        }else if(txtTop==7 || txtTop==8 || txtTop==9 || txtTop ==29){
            tvDept = (TextView) root.findViewById(R.id.tvDept_sjhs);
            llDept = (LinearLayout) root.findViewById(R.id.llDept_sjhs);
            llLineDept = root.findViewById(R.id.h_line_dept_sjhs);
        }
        // Types missing from this list, and any order with isDms2Tms, keep the dept row hidden.
        // Deptid is still registered at 1088 in every case.
        if((txtTop == 1 || txtTop == 2 || txtTop==4 || txtTop ==5 || txtTop == 101 || txtTop ==102 || txtTop == 201 || txtTop == 202
                || txtTop==7 || txtTop==8 || txtTop==9 || txtTop ==29) && !isDms2Tms){
            llDept.setVisibility(View.VISIBLE);
            llLineDept.setVisibility(View.VISIBLE);
        }
        tvDept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ValueChooseMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("valueTitle","选择部门");
                bundle.putSerializable("valueList",(Serializable) deptList);
                bundle.putBoolean("isSingle",true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 116);
            }
        });
        lstFiled.add("Deptid");
        BaseDefValue modelDept = new BaseDefValue();
        modelDept.defFirt = false;
        modelDept.defStr = "";
        fieldMap.put("Deptid",modelDept);

        if(originalOrder != null && !TextUtils.isEmpty(originalOrder.deptid)){
            modelDept.defStr = originalOrder.deptid;
            tvDept.setText(StrUtil.nullToStr(originalOrder.deptname));
        }else if(cgOrderHeadModel != null && !TextUtils.isEmpty(cgOrderHeadModel.deptid)){
            modelDept.defStr = cgOrderHeadModel.deptid;
            tvDept.setText(StrUtil.nullToStr(cgOrderHeadModel.deptname));
        }

        //销售类型
        tvSalesType = (TextView)root.findViewById(R.id.tvSalesType);
        LinearLayout llSalesType = (LinearLayout)root.findViewById(R.id.llSalesType);
        // The sales type row shows only for 1, 2, 4 and 5 with a non-wholesaler customer and
        // without isDms2Tms. The SalesType field is registered for every txtTop regardless.
        if((txtTop == 1 || txtTop == 4 || txtTop==2 || txtTop==5)  && !this.isWholeSaler  && !isDms2Tms ){
            llSalesType.setVisibility(View.VISIBLE);
            root.findViewById(R.id.lineSalesType).setVisibility(View.VISIBLE);
        }
        tvSalesType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ValueChooseMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("valueTitle","选择销售类型");
                bundle.putSerializable("valueList",(Serializable) salesTypeList);
                bundle.putBoolean("isSingle",true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 117);
            }
        });
        lstFiled.add("SalesType");//销售类型
        BaseDefValue modelSalesType = new BaseDefValue();
        modelSalesType.defFirt = false;
        modelSalesType.defStr = "";
        fieldMap.put("SalesType",modelSalesType);
        if(originalOrder != null && !TextUtils.isEmpty(originalOrder.SalesTypeId)){
            modelSalesType.defStr = originalOrder.SalesTypeId;
            tvSalesType.setText(StrUtil.nullToStr(originalOrder.SalesTypeName));
        }

        tvSumPrice = (TextView)root.findViewById(R.id.tvSumPrice);
        tvSalePrice = (TextView)root.findViewById(R.id.tvSalePrice);
        tvTypeNum = (TextView)root.findViewById(R.id.tvTypeNum); 
        tvTimeTitle = (TextView) root.findViewById(R.id.tvTimeTitle);
        if(txtTop  == 201){
            tvTimeTitle = (TextView) root.findViewById(R.id.tvTimeTitle_qtck);
            tvTimeTitle.setText("出库时间：");
        }else if(txtTop == 202){
            tvTimeTitle = (TextView) root.findViewById(R.id.tvTimeTitle_qtck);
            tvTimeTitle.setText("入库时间：");
        }
        tvOrderTime = (TextView) root.findViewById(R.id.tvOrderTime);
        if(txtTop  == 201 || txtTop == 202){
            tvOrderTime = (TextView) root.findViewById(R.id.tvOrderTime_qtck);
            // 201 and 202 default the date to today, so the picker at 1156 always has text to
            // parse.
            tvOrderTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
            tvOrderTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            tvOrderTime.setText(DateUtil.getDateStr(date,"yyyy-MM-dd"));

                        }
                    }).setType(new boolean[]{true,true,true,false,false,false}).build();
                    pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvOrderTime.getText().toString(),"yyyy-MM-dd")));
                    pvTime.show();
                }
            });
        }

        TextView tvTitle = (TextView)root.findViewById(R.id.txtTop);
        // Title: 101 and 102 use purchase titles, 301 and 729 fixed texts, and all others the
        // order title.
        tvTitle.setText(this.txtTop==101?getString(R.string.qrjhd):(this.txtTop==102?getString(R.string.qrthd):(this.txtTop == 301 ? "提交改价申请" : (this.txtTop == 729 ? "回收审核":getString(R.string.qrdd)))));

        if (this.txtTop==101 || this.txtTop==102) {//采购提交订单界面显示
            TextView tvVendorName = (TextView)root.findViewById(R.id.tvVendorName);
            tvVendorName.setText(StrUtil.nullToStr(baseVendorModel.VendorName));
            TextView tvVendorAddress = (TextView)root.findViewById(R.id.tvVendorAddress);
            tvVendorAddress.setText(StrUtil.nullToStr(baseVendorModel.Address));
            String strDate = DateUtil.getDateStr("yyyy-MM-dd");
            if(cgOrderHeadModel != null && !TextUtils.isEmpty(cgOrderHeadModel.PurDate)){
                strDate = cgOrderHeadModel.PurDate;
            }
            tvOrderTime.setText(strDate);
            tvCkTitle = (TextView)root.findViewById(R.id.tvCkTitle);
            if(this.txtTop == 101){
                tvTimeTitle.setText("到货时间：");
                tvCkTitle.setText("到货仓库：");
            }else{
                tvTimeTitle.setText("退货时间：");
                tvCkTitle.setText("退货仓库：");
            }

            initCaigouData();

            tvOrderTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            tvOrderTime.setText(DateUtil.getDateStr(date,"yyyy-MM-dd"));
                        }
                    }).setType(new boolean[]{true,true,true,false,false,false}).build();
                    pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvOrderTime.getText().toString(),"yyyy-MM-dd")));
                    pvTime.show();
                }
            });

            // Purchase types 101 and 102 choose the warehouse from ckList, with request code 925,
            // instead of through selectWareHouse.
            tvWareHouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilMenTen.testLog("11111111111111");
                    Intent intent = new Intent(activity, ValueChooseMainAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("valueTitle","选择仓库");
                    bundle.putSerializable("valueList",(Serializable) ckList);
                    bundle.putBoolean("isSingle",true);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,925);
                }
            });

            // For 101 and 102 this replaces the tvDoman listener set at 1012, because
            // setOnClickListener keeps only the last listener.
            tvDoman.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity,UserListMainAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSingle", true);
                    bundle.putInt("status",1);
                    bundle.putSerializable("users",(Serializable) selectList);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,1050);
                }
            });
        }else{
            TextView tv_custName = (TextView)root.findViewById(R.id.tv_custName);
            TextView tv_address = (TextView)root.findViewById(R.id.tv_address);

            TextView tvSettlecustomername = (TextView) root.findViewById(R.id.tvSettlecustomername);
            if(customerData != null){
                tv_custName.setText(StrUtil.nullToStr(customerData.Name));
                tv_address.setText(StrUtil.nullToStr(customerData.Address));
                // The settlement customer row appears only when one is set and it differs from the
                // ordering customer.
                if(!TextUtils.isEmpty(customerData.settlecustomerid) && !customerData.getCustomerID().equals(customerData.settlecustomerid)){
                    findViewById(R.id.llSettlecustomername).setVisibility(View.VISIBLE);
                    tvSettlecustomername.setText(customerData.settlecustomername);
                }
            }
            final TextView tv_time = (TextView)root.findViewById(R.id.tv_time);
            Calendar calendar = Calendar.getInstance();
            // Default delivery date is today plus DeliveryAddDays. With DeliveryAddDays 2 it lands
            // two days after today, and with 0 it is today.
            calendar.add(Calendar.DATE,DeliveryAddDays);
            order_time.setText(DateUtil.getDateStr("yyyy-MM-dd"));
            final String hhh = DateUtil.getDateStr(calendar.getTime(),"yyyy-MM-dd");
            // txtTop 4 and 5 have no separate delivery date, so it defaults to today regardless of
            // DeliveryAddDays.
            if(this.txtTop == 4 || this.txtTop == 5){ //配送调货没有配送日期  只有订单日期  默认为当前时间
                tv_time.setText(DateUtil.getDateStr("yyyy-MM-dd"));
            } else {
                tv_time.setText(DateUtil.getDateStr(hhh));
            }
            if (isAllowTime) {
                tv_time.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(),DeliveryAddDays),"yyyy-MM-dd"));
                order_time.setText(DateUtil.getDateStr("yyyy-MM-dd"));
            }
            // Step order sets the delivery date's priority. The order-type default comes first,
            // then the isAllowTime override, and an edited order's stored delivery date wins last.
            if (originalOrder != null && !TextUtils.isEmpty(originalOrder.getDeliveryDate())) {
                tv_time.setText(originalOrder.getDeliveryDate());
            }
            tv_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerView pvTime = new TimePickerBuilder(ShopOrderSubmitActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            tv_time.setText(DateUtil.getDateStr(date,"yyyy-MM-dd"));

                        }
                    }).build();
                    // The picker opens on the shown date, or on hhh (today plus DeliveryAddDays)
                    // when the field is empty.
                    pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(!TextUtils.isEmpty(tv_time.getText()) ? tv_time.getText().toString() : hhh, "yyyy-MM-dd")));
                    pvTime.show();
                }
            });
            order_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerView pvTime = new TimePickerBuilder(ShopOrderSubmitActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            order_time.setText(DateUtil.getDateStr(date,"yyyy-MM-dd"));
                            // Picking an order date also resets the delivery date to that date
                            // plus DeliveryAddDays. Any delivery date picked by hand before is
                            // overwritten.
                            tv_time.setText(DateUtil.getDateStr(DateUtil.addDay(date, DeliveryAddDays),"yyyy-MM-dd"));
                        }
                    }).build();
                    pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(!TextUtils.isEmpty(order_time.getText()) ? order_time.getText().toString() : hhh, "yyyy-MM-dd")));
                    pvTime.show();

                }
            });
        }

        if (Isdiscountcost==1){
            // The task is scheduled only when the discount flag is already 1 once setup is done,
            // with a 1000L delay argument.
            timer.schedule(task,1000L);
        }

        // PurchaseDiscountAttribute is registered only for purchase types. It must come before
        // initCommData at 1295.
        if (this.txtTop == 101 || this.txtTop == 102) {
            lstFiled.add("PurchaseDiscountAttribute");
        }

        // All lstFiled entries and fieldMap defaults must be added above this call. A field added
        // after it, or a defStr changed on a new object, would not be picked up.
        initCommData(lstFiled,fieldMap);
        rvPackage = (RecyclerView) root.findViewById(R.id.rvPackage);
        mRecyclerViewPackageApter = new RecyclerViewPackageAdapter(this);
        rvPackage.setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerLinearLayoutManager.VERTICAL, false));
        rvPackage.setNestedScrollingEnabled(false);//在scrollview中需要设置,否则不会滚动,且滚动卡顿
        mRecyclerViewPackageApter.initData(txtTop, "RecyclerViewPackageAdapter", mBuyData, mSaleData, mYpxData, addDatas);
        // The adapter reads this activity's own list object. No copy is made here, so changes to
        // mPackageDatas show up in the adapter.
        mRecyclerViewPackageApter.mPackageDatas=mPackageDatas;
        rvPackage.setAdapter(mRecyclerViewPackageApter);

        rvPackageByReturnGood = (RecyclerView) root.findViewById(R.id.rvPackageByReturnGood);
        mRecyclerViewPackageApterByReturnGood = new RecyclerViewPackageAdapter(this);
        rvPackageByReturnGood
                .setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerLinearLayoutManager.VERTICAL,
                        false));
        rvPackageByReturnGood.setNestedScrollingEnabled(false);   // 在scrollview中需要设置,否则不会滚动,且滚动卡顿
        mRecyclerViewPackageApterByReturnGood.initData(returnGoodsTxtTop, "RecyclerViewPackageAdapterByReturnGood",
                mBuyDataByReturnGood, mSaleDataByReturnGood, mYpxDataByReturnGood, addDatasByReturnGood);
        // All three return-good adapters (package, content, gift) carry txtTopByOrderType 53 and
        // are initialised with returnGoodsTxtTop, not txtTop.
        mRecyclerViewPackageApterByReturnGood.txtTopByOrderType=53; //按退货类型加载
        mRecyclerViewPackageApterByReturnGood.mPackageDatas = mPackageDatasByReturnGood;
        rvPackageByReturnGood.setAdapter(mRecyclerViewPackageApterByReturnGood);

        m_list_content = (RecyclerView)root.findViewById(R.id.m_list_content);
        mRecyclerViewContentApter = new RecyclerViewContentAdapter(this);
        m_list_content.setLayoutManager(new RecyclerLinearLayoutManager(this,RecyclerLinearLayoutManager.VERTICAL,false));
        m_list_content.setNestedScrollingEnabled(false);//在scrollview中需要设置,否则不会滚动,且滚动卡顿
        m_list_content.setAdapter(mRecyclerViewContentApter);
        mRecyclerViewContentApter.initData(this.txtTop, "RecyclerViewContentAdapter", mBuyData, mSaleData, mYpxData, addDatas);
        mRecyclerViewContentApter.mAllData=mAllData;
        mRecyclerViewContentApter.mListContentData=mListContentData;
        mRecyclerViewContentApter.mSaleDataByOld=mSaleDataByOld;

        rvllReturnGoods=(RecyclerView)root.findViewById(R.id.rvllReturnGoods);
        mReturnGoodApter=new RecyclerViewContentAdapter(this);
        rvllReturnGoods.setLayoutManager(new RecyclerLinearLayoutManager(this,RecyclerLinearLayoutManager.VERTICAL,false));
        rvllReturnGoods.setNestedScrollingEnabled(false);
        rvllReturnGoods.setAdapter(mReturnGoodApter);
        mReturnGoodApter.initData(returnGoodsTxtTop,"RecyclerViewContentAdapterByReturnGood",mBuyDataByReturnGood,
                mSaleDataByReturnGood,mYpxDataByReturnGood,addDatasByReturnGood);
        mReturnGoodApter.txtTopByOrderType=53;
        mReturnGoodApter.mAllData=mAllData;
        mReturnGoodApter.mListContentData=mListContentDataByReturnGood;
        mReturnGoodApter.mSaleDataByOld=mSaleDataByOldByReturnGood;

        //初始化促销物料
        rvCxMater = (RecyclerView) root.findViewById(R.id.rvCxMater);
        mRecyclerViewCxApter = new RecyclerViewCxAdapter(this);
        rvCxMater
                .setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerLinearLayoutManager.VERTICAL, false));
        rvCxMater.setNestedScrollingEnabled(false);         // 在scrollview中需要设置,否则不会滚动,且滚动卡顿
        // The adapter is attached only if promotion data already exists at this point. An empty or
        // null mCxData leaves the list with no adapter.
        if(mCxData != null && mCxData.size() > 0){
            rvCxMater.setAdapter(mRecyclerViewCxApter);
        }


        //初始化订订物料
        rvDgMater = (RecyclerView) root.findViewById(R.id.rvDgMater);
        mRecyclerViewDgApter = new RecyclerViewDgAdapter(this);
        rvDgMater
                .setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerLinearLayoutManager.VERTICAL, false));
        rvDgMater.setNestedScrollingEnabled(false);         // 在scrollview中需要设置,否则不会滚动,且滚动卡顿
        if(mDgMap != null && mDgMap.size() > 0){
            rvDgMater.setAdapter(mRecyclerViewDgApter);
        }

        rvTjspMater = (RecyclerView) root.findViewById(R.id.rvTjspMater);
        mRecyclerViewTjspApter = new RecyclerViewTjspAdapter(this);
        rvTjspMater.setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerLinearLayoutManager.VERTICAL, false));
        rvTjspMater.setNestedScrollingEnabled(false);         // 在scrollview中需要设置,否则不会滚动,且滚动卡顿
        rvTjspMater.setAdapter(mRecyclerViewTjspApter);
        mRecyclerViewTjspApter.initData(txtTop, "RecyclerViewTjspAdapter", mBuyData, mSaleData, mYpxData, addDatas);
        mRecyclerViewTjspApter.mTjspDatas = tjspList;

        //初始化采购物料
        rvCgMater = (RecyclerView) root.findViewById(R.id.rvCgMater);
        mRecyclerViewCgApter = new RecyclerViewCgAdapter(this);
        rvCgMater.setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerLinearLayoutManager.VERTICAL, false));
        rvCgMater.setNestedScrollingEnabled(false);         // 在scrollview中需要设置,否则不会滚动,且滚动卡顿
        rvCgMater.setAdapter(mRecyclerViewCgApter);
        mRecyclerViewCgApter.initData(txtTop, "RecyclerViewCgApter", mBuyData, mSaleData, mYpxData, addDatas);
        mRecyclerViewCgApter.cgList = cgList;

        //初始化预开单物料
        rvPrebillMater = (RecyclerView) root.findViewById(R.id.rvPrebillMater);
        mRecyclerViewPrebillApter = new RecyclerViewPrebillAdapter(this);
        rvPrebillMater.setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerLinearLayoutManager.VERTICAL, false));
        rvPrebillMater.setNestedScrollingEnabled(false);         // 在scrollview中需要设置,否则不会滚动,且滚动卡顿
        if(mPrebillMap != null && mPrebillMap.size() > 0){
            rvPrebillMater.setAdapter(mRecyclerViewPrebillApter);
        }

        //综合特价
        rvComboPromotion = (RecyclerView) root.findViewById(R.id.rvComboPromotion);
        mRecyclerViewComboPromotionApter = new RecyclerViewComboPromotionAdapter(this);
        rvComboPromotion.setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerLinearLayoutManager.VERTICAL, false));
        rvComboPromotion.setNestedScrollingEnabled(false);         // 在scrollview中需要设置,否则不会滚动,且滚动卡顿
        if(comboPromotionList != null && comboPromotionList.size() > 0){
            rvComboPromotion.setAdapter(mRecyclerViewComboPromotionApter);
        }



        rvGifts = (RecyclerView) root.findViewById(R.id.rvGifts);
        mRecyclerViewGiftApter = new RecyclerViewGiftAdapter(this);
        rvGifts.setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerLinearLayoutManager.VERTICAL, false));
        rvGifts.setNestedScrollingEnabled(false);         // 在scrollview中需要设置,否则不会滚动,且滚动卡顿
        // The adapter is attached only when gifts exist, but initData and mGiftDatas are still set
        // either way.
        if(mGiftDatas != null && mGiftDatas.size() > 0){
            rvGifts.setAdapter(mRecyclerViewGiftApter);
        }
        mRecyclerViewGiftApter.initData(txtTop, "RecyclerViewGiftAdapter", mBuyData, mSaleData, mYpxData, addDatas);
        mRecyclerViewGiftApter.mGiftDatas = mGiftDatas;

        rvGiftsByReturnGood = (RecyclerView) root.findViewById(R.id.rvGiftsByReturnGood);
        mRecyclerViewGiftApterByReturnGood = new RecyclerViewGiftAdapter(this);
        rvGiftsByReturnGood.setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerLinearLayoutManager.VERTICAL, false));
        rvGiftsByReturnGood.setNestedScrollingEnabled(false);         // 在scrollview中需要设置,否则不会滚动,且滚动卡顿
        mRecyclerViewGiftApterByReturnGood.initData(returnGoodsTxtTop, "RecyclerViewGiftAdapterByReturnGood", mBuyDataByReturnGood, mSaleDataByReturnGood, mYpxDataByReturnGood, addDatasByReturnGood);
        mRecyclerViewGiftApterByReturnGood.txtTopByOrderType=53;
        mRecyclerViewGiftApterByReturnGood.mGiftDatas = mGiftDatasByReturnGood;
        rvGiftsByReturnGood.setAdapter(mRecyclerViewGiftApterByReturnGood);

        rvRecycle=(RecyclerView)root.findViewById(R.id.rvRecycle);
        mRecyclerViewRecycleApter=new RecyclerViewRecycleAdapter(this);
        rvRecycle.setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerLinearLayoutManager.VERTICAL,false));
        rvRecycle.setNestedScrollingEnabled(false);
        // 回收物与瓶盖列表所用的单据类型
        int rt=7;
        int ct=9;
        if(txtTop == 1){
            rt=7;
            ct=9;
        }else if(txtTop == 5){
            rt=8;
            ct=29;
        }
        mRecyclerViewRecycleApter.initData(rt, "RecyclerViewRecycleAdapter", mBuyData, mSaleData, mYpxData, addDatas);
        mRecyclerViewRecycleApter.recycleData = recycleData;
        mRecyclerViewRecycleApter.mRecycleDatas =mRecycleDatas;
        rvRecycle.setAdapter(mRecyclerViewRecycleApter);

        rvBottleCaps = (RecyclerView)root.findViewById(R.id.rvBottleCaps);
        mRecyclerViewCapApter = new RecyclerViewCapAdapter(this);
        rvBottleCaps.setLayoutManager(new RecyclerLinearLayoutManager(this,RecyclerLinearLayoutManager.VERTICAL,false));
        rvBottleCaps.setNestedScrollingEnabled(false);
        mRecyclerViewCapApter.initData(ct, "RecyclerViewCapAdapter", mBuyData, mSaleData, mYpxData, addDatas);

        mRecyclerViewCapApter.mCapDatas=mCapDatas;
        mRecyclerViewCapApter.capData=capData;
        rvBottleCaps.setAdapter(mRecyclerViewCapApter);




        tvLabelZt = (TextView) root.findViewById(R.id.tvLabelZt);
        tvLabelZt.setVisibility(View.GONE);

        // txtTop 4, 5, 201 and 202 have no delivery method row. This also hides the _sjhs row if
        // it was swapped in.
        if (txtTop == 4 || txtTop == 5 || txtTop == 201 || txtTop == 202) {
           llPsWay.setVisibility(View.GONE);
           linePsWay.setVisibility(View.GONE);
        }

        psWayList = new ArrayList<>();
        for (int i = 0; i < psWayArr.length; i++) {
            BaseValue psWay = new BaseValue();
            psWay.name = psWayArr[i];
            // ids are the 1-based positions in psWayArr: "1", "2", "3". isZt is compared against
            // the same numbers. An isZt of 0 or above 3 checks no entry and leaves tvPsWay's text
            // unset.
            psWay.id = StrUtil.nullToStr(i + 1);
            if (isZt == (i + 1)) {
                psWay.isChecked = true;
                tvPsWay.setText(psWay.name);
            } else {
                psWay.isChecked = false;
            }
            psWayList.add(psWay);
        }

        tvPsWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For 702 and 729 the delivery method is fixed and cannot be changed by a tap.
                if (txtTop==702 || txtTop==729){
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("valueTitle", "选择配送方式");
                bundle.putSerializable("valueList", (Serializable) psWayList);
                bundle.putBoolean("isSingle", true);
                bundle.putBoolean("isSingleCancel", false);
                final Intent intent = new Intent(ShopOrderSubmitActivity.this, ValueChooseMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 826);
            }
        });


        //回收物添加

        mRecyclerViewRecycleApter.setOnItemClickListener(new RecyclerViewRecycleAdapter.OnItemClickRecycleListener() {
            @Override
            public void onItemClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder) {

            }

            @Override
            public void onItemLongClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder) {
            }

            @Override
            public void onItemJiaClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder) {
                // getAdapterPosition returns NO_POSITION while a row is being removed or re-laid
                // out. Reading mRecycleDatas with it would throw.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // initModifyFlag(false) runs before the count change. The totals, the row subtotal
                // and the row redraw then follow in that order.
                BasMaterielData model = (BasMaterielData) mRecycleDatas.get(pos);
                model.initModifyFlag(false);

                refMaterielBuyNum(recycleData, model, 1, true);
                freshBarPrice();
                freshItemPrice(model, holder.tvXj);
                mRecyclerViewRecycleApter.notifyItemChanged(pos);
            }

            @Override
            public void onItemJianClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                BasMaterielData model = (BasMaterielData) mRecycleDatas.get(pos);
                model.initModifyFlag(false);

                // Same as the plus handler but with a step of -1.
                refMaterielBuyNum(recycleData, model, -1, true);
                freshBarPrice();
                freshItemPrice(model, holder.tvXj);
                mRecyclerViewRecycleApter.notifyItemChanged(pos);
            }
        });

        //瓶盖添加
        mRecyclerViewCapApter.setOnItemClickListener(new RecyclerViewCapAdapter.OnItemClickCapListener() {
            @Override
            public void onItemClick(RecyclerViewCapAdapter.RecycleViewHolder holder) {

            }

            @Override
            public void onItemLongClick(RecyclerViewCapAdapter.RecycleViewHolder holder) {
            }

            @Override
            public void onItemJiaClick(RecyclerViewCapAdapter.RecycleViewHolder holder) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // Cap rows follow the same steps as the recycle rows, against capData and
                // mCapDatas.
                BasMaterielData model = (BasMaterielData) mCapDatas.get(pos);
                model.initModifyFlag(false);

                refMaterielBuyNum(capData, model, 1, true);
                freshBarPrice();
                freshItemPrice(model, holder.tvXj);
                mRecyclerViewCapApter.notifyItemChanged(pos);
            }

            @Override
            public void onItemJianClick(RecyclerViewCapAdapter.RecycleViewHolder holder) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                BasMaterielData model = (BasMaterielData) mCapDatas.get(pos);
                model.initModifyFlag(false);

                refMaterielBuyNum(capData, model, -1, true);
                freshBarPrice();
                freshItemPrice(model, holder.tvXj);
                mRecyclerViewCapApter.notifyItemChanged(pos);
            }
        });

        tv_spts = (TextView)root.findViewById(R.id.tv_spts);
        tv_allprice = (TextView)root.findViewById(R.id.tv_allprice);

        btn_submit = (View)root.findViewById(R.id.btn_submit);
        // Type 301 shows "下一步" on the button instead of the configured submit button text.
        if(this.txtTop == 301){
            ((TextView) btn_submit).setText("下一步");
        } else {
            moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_tijiao, (TextView) btn_submit, null);
        }
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast double taps are dropped. Every *Submit counter is reset and upDataTipMap is
                // cleared before goOrder, so each tap starts from the same zero state.
                if(!BtnDBClickUtil.isFastDoubleClick()){
                    checkBoxHolderFlag = true;
                    IsSubmit=0;
                    IsDeadlineSubmit=0;
                    // Zeroing these before goOrder keeps a previous tap's state out of this
                    // submit.
                    IsMaxAmountSubmit=0;
                    mIsCreditSubmit=0;
                    mIsStockSubmit=0;
                    BackIsSubmit=0;
                    HSIsSubmit=0;
                    JgIsSubmit=0;
                    upDataTipMap.clear();
                    goOrder(  );
                }
            }
        });

        tv_remark=(EditText)root.findViewById(R.id.tv_remark);
        tv_remark.setText(StrUtil.nullToStr(getIntent().getStringExtra("remark")));
        // The remark comes first from the intent extra. A contract history replaces it only for
        // txtTop 103, otherwise a purchase head replaces it.
        if (dgHisDetailHead != null && txtTop==103) {
            tv_remark.setText(StrUtil.nullToStr(dgHisDetailHead.Remark));
        } else if (cgOrderHeadModel != null) {
            tv_remark.setText(StrUtil.nullToStr(cgOrderHeadModel.Remark));
        }


        if (this.txtTop == 301) {
            findViewById(R.id.llRemark).setVisibility(View.GONE);
        }
        // For 301 the remark row is hidden, but its text is still filled from gjsqEntity.
        if (gjsqEntity != null && this.txtTop==301) {
            tv_remark.setText(StrUtil.nullToStr(gjsqEntity.remark));
        }

        ImageView ly=(ImageView)root.findViewById(R.id.ly);
        ly.setImageResource(R.drawable.yuying);
        VoiceListener listener = new VoiceListener(this);
        listener.init(ly, new VoiceInface() {
            @Override
            public void getValue(String str) {
                // Voice text is appended to the current remark, and one trailing "。" is dropped.
                // For example, "abc" plus "def。" becomes "abcdef".
                String value = tv_remark.getText().toString() + str;
                if (value != null && value.length() > 0 && "。".equals(value.substring(value.length() - 1, value.length()))) {
                    value = value.substring(0, value.length() - 1);
                }
                tv_remark.setText(value);
            }
        });


        // Runs last, after every adapter and list is wired, so the first totals use the final
        // data.
        freshBottleBox();
        freshBarPrice();

    }
}
