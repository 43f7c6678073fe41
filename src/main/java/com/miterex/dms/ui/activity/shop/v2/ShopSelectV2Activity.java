package com.miterex.dms.ui.activity.shop.v2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.BaseVendorModel;
import com.miterex.dms.model.DgModel;
import com.miterex.dms.model.DgOrderHeader;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.qtck.PrebillHeader;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.model.qtck.PrebillModel;
import com.miterex.dms.model.v2.ShopOrderSubmitActCache;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.visit.SdVisitNoOrderMainAct;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.ProgressUtil;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.adapt.CommonAdapter;
import com.miterex.framework.util.BtnDBClickUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Product-selection screen whose behaviour (pricing, discounts, location, search module) is chosen
 * by the txtTop mode passed in the intent.
 */
public class ShopSelectV2Activity extends HzBaseActivity {
    // 控件
    private TextView tvMaterType, tv_spts, tv_allprice, tvShopCartNum, tvKey, tvNoOrder;
    private ImageView ivShopCart, ivSwitch, shop_img;
    private View empty_view;
    private LinearLayout llNoOrder, llFilter;
    private RecyclerView top_list_class, m_list_menu, m_list_content, dgRecycler,prebillRecycler, comboPromotionRecycler;
    private LinearLayout llContent;
    private TextView shop_address, shop_name;
    private ArrayList<TMSCarLoadStock> allStockDatas;
    private double latitude;
    private double longitude;
    private VerticalDrawerLayout drawerLayout;
    public int txtTop = 1;
    private String txtTopVer;
    private int txtTopMoudle;
    private CustomerData customerData;
    private CommonAdapter topAdapt, menuAdapt, contentAdapt, dgAdapt, prebillAdapt, comboPromotionAdapt;
    private List<BasMaterTypeData> mListClassData;// 顶部的数据
    private List<BasMaterTypeData> mListMenuData;// 左侧的数据
    private List<BasMaterielData> mListContentData;
    private List<BasMaterielData> zjcgData;
    private boolean isEditOrder; // 是否为再次下单/修改
    private String CustomerID, CustTypeID, TaskID;
    private boolean isShowHasBoxNum, isWholeSaler;// 是否显示带箱数
    private Map<String, String> basConfigMap;
    /**
     * 是否使用折扣策略*
     */
    private int isUseDisc;
    private String objectstype;
    private boolean IsShowPrice, AppCheckInventory;
    private int isZt = 2;
    private int isJj = 0;

    private List<DgOrderLine> allDgData;

    private BaseVendorModel baseVendorModel;

    private boolean isAppShowSWZKTab;

    private DgModel dgModel;
    private boolean isOrder;
    private List<BasMaterielData> mStockData;
    private LinkedHashMap<String, BasMaterielData> mStockMap;
    private PrebillModel prebillModel;
    private ProgressUtil progressUtil;
    private List<BasMaterielData> recentDatas;
    private LinkedHashMap<String, BasMaterielData> recentMap;
    private ShopOrderSubmitActCache shopOrderSubmitActCache;
    private List<BaseValue> userValues;
    private BaiduLocationUtil6 util6;
    private boolean isCommit = false;
    private int SELECTPOSITION_SUBCLASS = 0;
    private int SELECTPOSITION_MENU = 0;
    private boolean isDg = true;
    private List<String> mTypeIdList = new ArrayList<>();
    private List<String> mParentIdList = new ArrayList<>();
    private List<DgOrderHeader> mDgList = new ArrayList<>();
    private List<DgOrderHeader> mZkList = new ArrayList<>();
    private List<DgOrderHeader> mDgZkList = new ArrayList<>();
    private List<BasMaterielData> zjgmContentData = null;
    private List<BasMaterielData> spList = new ArrayList<>();
    private List<BasMaterielData> mSaleData = new ArrayList<>();
    private List<BasMaterielData> addData = new ArrayList<>();
    private HashMap<String, TMSCarLoadStock> stockMap = new HashMap<>();
    private int isSelect = 0;
    private List<DgOrderLine> dgList = new ArrayList<>();
    private List<DgOrderLine> zkList = new ArrayList<>();
    private List<PrebillHeader> mPrebillHeadList = new ArrayList<>();
    private List<PrebillLine> prebillList = new ArrayList<>();
    private List<PrebillHeader> mPrebillShowList = new ArrayList<>();
    private List<BasMaterielComboPromotionData> mComboPromotionHeadList = new ArrayList<>();
    private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>();
    private List<BasMaterielComboPromotionData> mComboPromotionShowList = new ArrayList<>();
    private List<BasMaterielData> recycleData = new ArrayList<>();
    private List<BasMaterielData> capData = new ArrayList<>();
    private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();
    private List<String> materTypeByStock = new ArrayList<>();

    @Override
    public void initView() {
        basConfigMap = ConfigData.getConfigValueMap("IsAutoAssignedDiscountCost", "IsAppShowSWZKTab");
        // Only an exact "0" turns the tab off. A missing or null config value leaves it shown.
        isAppShowSWZKTab = !"0".equals(basConfigMap.get("IsAppShowSWZKTab"));

        if (getIntent().getSerializableExtra("baseVendorModel") != null) {
            baseVendorModel = (BaseVendorModel) getIntent().getSerializableExtra("baseVendorModel");
        }

        mListClassData = new ArrayList<>();
        mListMenuData = new ArrayList<>();
        mListContentData = new ArrayList<>();
        zjcgData = new ArrayList<>();
        allDgData = new ArrayList<>();

        // With no "txtTop" extra the screen behaves as mode 1, which is also the only mode that
        // shows the filter bar.
        txtTop = getIntent().getIntExtra("txtTop", 1);
        txtTopVer = getIntent().getStringExtra("txtTopVer");
        txtTopMoudle = getIntent().getIntExtra("txtTopMoudle", -1);
        customerData = (CustomerData) getIntent().getSerializableExtra("customerData");


        // Without customerData, CustomerID and CustTypeID stay null and are passed on that way to
        // the search screen.
        if (customerData != null) {
            CustomerID = customerData.CustomerID;
            CustTypeID = customerData.CustTypeID;
        }

        isSelect = getIntent().getIntExtra("isSelect", 0);

        isWholeSaler = getIntent().getBooleanExtra("isWholeSaler", false);

        isEditOrder = getIntent().getBooleanExtra("isEditOrder", false);

        int _isZt = getIntent().getIntExtra("isZt", 0);
        TaskID = getIntent().getStringExtra("TaskID");
        // An absent or zero "isZt" extra becomes 2, so isZt is never 0 after this line.
        isZt = _isZt == 0 ? 2 : _isZt;

        isJj = getIntent().getIntExtra("isJj", 0);

        // The incoming lists are appended to the already-created lists, not swapped in. An absent
        // extra leaves its list empty rather than null.
        if (getIntent().getSerializableExtra("saleData") != null)
            mSaleData.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("saleData"));

        if (getIntent().getSerializableExtra("addData") != null)
            addData.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("addData"));


        if (getIntent().getSerializableExtra("allDgData") != null)
            allDgData.addAll((Collection<DgOrderLine>) getIntent().getSerializableExtra("allDgData"));

        if (getIntent().getSerializableExtra("objs") != null) {
            spList.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("objs"));
        }

        if (getIntent().getSerializableExtra("comboPromotionList") != null) {
            comboPromotionList.addAll((Collection<BasMaterielComboPromotionData>) getIntent().getSerializableExtra("comboPromotionList"));
        }

        // The discount strategy applies only in modes 1, 4, 103 and 301. Any other mode forces
        // isUseDisc to 0, even if the caller passed "isdiscountcost". When that extra is absent,
        // the default comes from the config map.
        if (txtTop == 1 || txtTop == 4 || txtTop == 103 || txtTop == 301) {
            isUseDisc = getIntent().getIntExtra("isdiscountcost", ConfigData.getDefIsUseDisc(basConfigMap));
        } else {
            isUseDisc = 0;
        }

        isOrder = getIntent().getBooleanExtra("isOrder", false);

        AppCheckInventory = "1".equals(ConfigData.getConfigValue("AppCheckInventory"));
        objectstype = getIntent().getStringExtra("objectstype");
        // Purchase modes 101 and 102 use the purchase-price visibility setting. All other modes
        // use the sales-price setting.
        if (txtTop == 101 || txtTop == 102) {
            IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));
        } else {
            IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        }

        tvMaterType = (TextView) findViewById(R.id.tvMaterType);
        tv_spts = (TextView) findViewById(R.id.tv_spts);
        tv_allprice = (TextView) findViewById(R.id.tv_allprice);
        tvShopCartNum = (TextView) findViewById(R.id.tvShopCartNum);
        ivShopCart = (ImageView) findViewById(R.id.ivShopCart);
        tvKey = (TextView) findViewById(R.id.tvKey);
        empty_view = findViewById(R.id.empty);
        llNoOrder = (LinearLayout) findViewById(R.id.llNoOrder);
        tvNoOrder = (TextView) findViewById(R.id.tvNoOrder);
        llContent = (LinearLayout) findViewById(R.id.llContent);
        shop_address = (TextView) findViewById(R.id.shop_address);
        shop_name = (TextView) findViewById(R.id.shop_name);
        shop_img = (ImageView) findViewById(R.id.shop_img);

        top_list_class = (RecyclerView) findViewById(R.id.top_list_class);
        m_list_menu = (RecyclerView) findViewById(R.id.m_list_menu);
        m_list_content = (RecyclerView) findViewById(R.id.m_list_content);
        dgRecycler = (RecyclerView) findViewById(R.id.dgRecycler);
        prebillRecycler = (RecyclerView) findViewById(R.id.prebillRecycler);
        comboPromotionRecycler = (RecyclerView) findViewById(R.id.comboPromotionRecycler);

        top_list_class.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        m_list_menu.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        m_list_content.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        dgRecycler.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        prebillRecycler.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        comboPromotionRecycler.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // initData reads views found above (llNoOrder, tvNoOrder) and the intent fields set
        // earlier, so it must stay after both and before the adapters are built.
        initData();

        initAdapt();

        TextView btn_submit = (TextView) findViewById(R.id.btn_submit);
        // Mode 104 relabels the submit button but keeps the same click handling.
        if (txtTop == 104){
            btn_submit.setText("去提交");
        }
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_queding, btn_submit, null);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored so one tap cannot start two submissions.
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    // Pending dg lines go through checkDgAmount first. With no dg lines the order
                    // proceeds directly.
                    if (dgList.size() > 0) {
                        checkDgAmount();
                    } else {
                        goOrder();
                    }
                }
            }
        });

        // Both location callbacks store the coordinates and dismiss the progress dialog if one
        // exists. Only callBackOk goes on to fetch promotions; callBackTimeOk records the position
        // without calling getSalePromOnline.
        BaiduLocationUtil6.ListenCallBack o = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 baiduLocationUtil6, BDLocation bdLocation) {
                if (progressUtil != null) {
                    progressUtil.dismiss();
                }
                Log.i("BaiduLocationUtil6", "callBackOk");
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                saveLog("GPS_callBackOk:" + latitude + "=" + longitude);

                getSalePromOnline();

                super.callBackOk(baiduLocationUtil6, bdLocation);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 baiduLocationUtil6, BDLocation bdLocation) {
                if (progressUtil != null) {
                    progressUtil.dismiss();
                }
                Log.i("BaiduLocationUtil6", "callBackTimeOk");
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                saveLog("GPS_callBackTimeOk:" + latitude + "=" + longitude);
                super.callBackTimeOk(baiduLocationUtil6, bdLocation);
            }
        };
        util6 = new BaiduLocationUtil6(activity, o);
        // Modes 8 and 9 wait for a location before promotions are fetched. Every other mode
        // fetches them at once without a position, so latitude and longitude are still 0.0 then.
        if (txtTop == 8 || txtTop == 9) {
            checkGps();
        } else {
            getSalePromOnline();
        }

        drawerLayout = (VerticalDrawerLayout) findViewById(R.id.drawerlayout);
        llFilter = (LinearLayout) findViewById(R.id.llFilter);
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterWindow();
            }
        });
        ivSwitch = (ImageView) findViewById(R.id.ivSwitch);
        // Only a stored "true" turns the box-count display on. Any other or missing value leaves
        // isShowHasBoxNum false.
        if ("true".equals(SharedPreferencesUtil.getValue("isShowHasBoxNum"))) {
            ivSwitch.setImageResource(R.drawable.icon_switch_on);
            isShowHasBoxNum = true;
        }
        if (txtTop == 1) {
            llFilter.setVisibility(View.VISIBLE);
        } else {
            llFilter.setVisibility(View.GONE);
        }
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter window is shown before the flag flips. The new state is then stored
                // as the string "true" or "false", and the type list is reloaded so item rows
                // match it.
                showFilterWindow();
                isShowHasBoxNum = !isShowHasBoxNum;
                SharedPreferencesUtil.saveValue("isShowHasBoxNum", isShowHasBoxNum + "");
                if (isShowHasBoxNum) {
                    ivSwitch.setImageResource(R.drawable.icon_switch_on);
                } else {
                    ivSwitch.setImageResource(R.drawable.icon_switch_off);
                }
                selTypeLevelOne();
            }
        });
    }
    // 检查GPS，并定位
    private void checkGps() {
        // 获取系统的位置信息管理器
        HzBaseActivity activity = this.activity;
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsProvider = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 判断gps的开关状态
        if (isGpsProvider) {
            ContextCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_FINE_LOCATION);
            util6.startLocation();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            // 获取布局
            View view = View.inflate(this.activity, R.layout.shrew_exit_dialog, null);
            builder.setView(view);
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            dialog.show();
            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvContent.setText(R.string.ts_check_gps);
            TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
            TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
            btn_ok.setText("去开启");
            btn_cancel.setText("取消");

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    Intent i = new Intent();
                    i.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(i, 1315);
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // Cancelling still fetches promotions, just without a fresh location. Choosing
                    // "去开启" instead opens system settings under request code 1315 and does not
                    // fetch here.
                    getSalePromOnline();
                }
            });
        }
    }

    /**
     * This sets up the recent-item map and the two navigation links, the no-order visit and the
     * product search, that depend on TaskID and the current mode.
     */
    private void initData() {
        recentMap = new LinkedHashMap<>();
        // The no-order link is visible only when a task ID was passed. Its click listener is
        // attached in both cases but cannot be reached while hidden.
        if (TextUtils.isEmpty(TaskID)) {
            llNoOrder.setVisibility(View.GONE);
        } else {
            llNoOrder.setVisibility(View.VISIBLE);
            tvNoOrder.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tvNoOrder.getPaint().setAntiAlias(true);//抗锯齿
        }
        tvNoOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putBoolean("isSave", false);
                b.putString("VisitID", getIntent().getStringExtra("VisitID"));
                b.putString("TaskID", getIntent().getStringExtra("TaskID"));
                b.putString("id", getIntent().getStringExtra("id"));
                b.putBoolean("isSave", false);

                Intent intent = new Intent(activity, SdVisitNoOrderMainAct.class);
                intent.putExtras(b);
                startActivityForResult(intent, 1);
            }
        });

        findViewById(R.id.key_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ShopSearchV2Activity.class);
                Bundle bundle = new Bundle();
                // Recent items are sent only when at least one exists, so the search screen must
                // accept a missing "mRecentData".
                if (recentDatas != null && recentDatas.size() > 0) {
                    bundle.putSerializable("mRecentData", getRecentDatas(recentDatas));
                }
                // Modes 101 and 102 search under module index 13, and 103, 301 and 104 under 0.
                // Only the remaining modes pass their own txtTop, and only they send customerId
                // and isZt along.
                if (txtTop == 101 || txtTop == 102) {
                    bundle.putInt("moduleIndex", 13);
                } else if (txtTop == 103 || txtTop == 301 || txtTop == 104) {
                    bundle.putInt("moduleIndex", 0);
                } else {
                    bundle.putInt("moduleIndex", txtTop);
                    bundle.putString("customerId", CustomerID);
                    bundle.putInt("isZt", isZt);
                }
                bundle.putSerializable("txtTopBase", txtTop);
                bundle.putSerializable("txtTopMoudle", txtTopMoudle);
                bundle.putSerializable("CustTypeID", CustTypeID);
                // spList is declared as a List but created as an ArrayList, which is what makes
                // this cast to Serializable hold.
                bundle.putSerializable("list", (Serializable) spList);
                intent.putExtras(bundle);
                // Search results come back under request code 816. The no-order screen uses
                // request code 1 and the GPS settings screen uses 1315.
                startActivityForResult(intent, 816);
            }
        });

    }


}
