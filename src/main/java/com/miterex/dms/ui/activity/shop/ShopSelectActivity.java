package com.miterex.dms.ui.activity.shop;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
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
import com.miterex.dms.model.Purorder;
import com.miterex.dms.model.PurorderLine;
import com.miterex.dms.model.SpecialPromotionMater;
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
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.shop.shopselec.CgddAdapt;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.ProgressUtil;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.adapt.CommonAdapter;
import com.miterex.framework.util.BtnDBClickUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Product selection screen for one business type (txtTop) and customer. All inputs come from
 * intent extras. List extras are appended to lists created in the fields, so a missing list extra
 * leaves an empty list.
 */
public class ShopSelectActivity extends HzBaseActivity {

    // title
    private TextView tvMaterType, tv_spts, tv_allprice;
    private TextView shop_name, shop_address, tvKey,tvNoOrder;
    private ImageView shop_img;
    private View empty_view;
    private LinearLayout llNoOrder, llContent;

    private String TaskID;
    private BaiduLocationUtil6 util6;
    private double latitude, longitude;
    private ProgressUtil progressUtil;

    private BaseVendorModel baseVendorModel;
    private Map<String, String> basConfigMap;
    private boolean isAppShowSWZKTab;
    private ShopOrderSubmitActCache shopOrderSubmitActCache;

    private CustomerData customerData;
    private String CustomerID;
    private String CustTypeID;
    private List<BaseValue> userValues;

    // 菜单+内容
    private List<BasMaterTypeData> mListClassData;
    private List<BasMaterTypeData> mListMenuData;
    private List<BasMaterielData> mListContentData;
    private List<BasMaterielData> zjcgData;

    private RecyclerView top_list_class; // 类型
    private RecyclerView m_list_menu;
    private RecyclerView m_list_content;// 菜单+内容

    private RecyclerView dgRecycler;// 大果
    private RecyclerView specialPromotionRecycler;// 特价商品
    private RecyclerView prebillRecycler;// 预结单
    private RecyclerView comboPromotionRecycler;// 捆绑赠
    private RecyclerView cgRecycler;// 采购单

    private int txtTopMoudle;// 当前想做的业务

    // ------------------------- 菜单侧滑过滤 -----------------------------
    private LinearLayout llFilter;// 过滤
    private TextView tvWareHouse;// 过滤-仓库
    private boolean isShowHasBoxNum;
    private ImageView ivSwitch;

    private List<BaseValue> ckList;// 仓库列表

    private int isUseDisc;// 是否使用折让
    private int isZt = 2; // 是否直提
    private int isJj;// 是否均价
    private boolean isOrder;
    private String objectstype;// 内容类型
    private int isSelect = 0;

    // 业务类型
    public int txtTop = 1;
    // 是否内勤提交
    private boolean isCommit = false;

    private boolean multiOrderModel;
    private boolean isWholeSaler;
    private boolean isEditOrder;//改善订单
    private int SELECTPOSITION_SUBCLASS = 0, SELECTPOSITION_MENU = 0;
    private boolean isDg = true;
    private List<String> mTypeIdList = new ArrayList<>();
    private List<String> mParentIdList = new ArrayList<>();
    private List<DgOrderHeader> mDgList = new ArrayList<>();
    private List<DgOrderHeader> mZkList = new ArrayList<>();
    private List<DgOrderHeader> mDgZkList = new ArrayList<>();
    private List<BasMaterielData> zjgmContentData = null;// 根据折扣规则获取到的赠品
    private List<DgOrderLine> dgList = new ArrayList<>();
    private List<DgOrderLine> zkList = new ArrayList<>();

    // 预结单
    private PrebillModel prebillModel;
    private List<PrebillHeader> mPrebillHeadList = new ArrayList<>();
    private List<PrebillLine> prebillList = new ArrayList<>();
    private List<PrebillHeader> mPrebillShowList = new ArrayList<>();

    // 捆绑赠
    private List<BasMaterielComboPromotionData> mComboPromotionHeadList = new ArrayList<>();
    private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>();
    private List<BasMaterielComboPromotionData> mComboPromotionShowList = new ArrayList<>();

    // 商品展示列表
    private List<BasMaterielData> spList = new ArrayList<>();
    private List<BasMaterielData> mSaleData = new ArrayList<>();
    private CommonAdapter contentAdapt;// List 适配器
    protected List<BasMaterielData> mBuyDataByReturnGood = new ArrayList<>();
    private List<BasMaterielData> addData = new ArrayList<>();
    private List<BasMaterielData> addDatasByReturnGood = new ArrayList<>();
    private HashMap<String, TMSCarLoadStock> stockMap = new HashMap<>();
    private List<BasMaterielData> recycleData = new ArrayList<>();
    private List<BasMaterielData> capData = new ArrayList<>();
    private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();
    private List<String> materTypeByStock = new ArrayList<>();

    private List<BasMaterielData> recentDatas;
    private LinkedHashMap<String, BasMaterielData> mStockMap;
    private LinkedHashMap<String, BasMaterielData> recentMap;

    private List<BasMaterielData> mStockData;

    public List<SpecialPromotionMater> mSpecialPromotionList = new ArrayList<>();
    private List<SpecialPromotionMater> tjspList = new ArrayList<>();
    private List<SpecialPromotionMater> allTjspList = new ArrayList<>();
    private List<PurorderLine> cgList = new ArrayList<>();
    private List<Purorder> mCgList = new ArrayList<>();

    private DgModel dgModel;
    private List<DgOrderLine> allDgData;
    private boolean AppCheckInventory;
    private ArrayList<TMSCarLoadStock> allStockDatas;

    public CgddAdapt cgAdapt;
    public CommonAdapter dgAdapt;
    public CommonAdapter specialPromotionAdapt;
    public CommonAdapter comboPromotionAdapt;
    public CommonAdapter prebillAdapt;
    public CommonAdapter menuAdapt;
    public CommonAdapter topAdapt;
    public boolean IsShowPrice;

    private VerticalDrawerLayout drawerLayout;
    // 调价和采购的商品需要价格
    public HashMap<String, List<BasMaterielData>> mProMaterMap = new HashMap<>();
    public String select_ck;
    /**
     * Reads every extra and config switch first, because the view setup, the submit path and the
     * location path below branch on them. Then it binds views, wires submission and location, and
     * builds the filter drawer.
     */
    @Override
    public void initView() {
        basConfigMap = ConfigData.getConfigValueMap("IsAutoAssignedDiscountCost", "IsAppShowSWZKTab");
        // The tab is shown unless the config value is exactly "0", so a missing key also shows it.
        isAppShowSWZKTab = !"0".equals(basConfigMap.get("IsAppShowSWZKTab"));
        // baseVendorModel stays null when the extra is absent.
        if (getIntent().getSerializableExtra("baseVendorModel") != null)
            baseVendorModel = (BaseVendorModel) getIntent().getSerializableExtra("baseVendorModel");
        mListClassData = new ArrayList<>();
        mListMenuData = new ArrayList<>();
        mListContentData = new ArrayList<>();
        zjcgData = new ArrayList<>();
        allDgData = new ArrayList<>();
        // With no extra, the business type defaults to 1, the type that shows the warehouse
        // filter.
        txtTop = getIntent().getIntExtra("txtTop", 1);
        // 默认 -1
        txtTopMoudle = getIntent().getIntExtra("txtTopMoudle", -1);
        // With no customer extra, CustomerID and CustTypeID stay null.
        customerData = (CustomerData) getIntent().getSerializableExtra("customerData");
        if (customerData != null) {
            CustomerID = customerData.CustomerID;
            CustTypeID = customerData.CustTypeID;
        }
        isSelect = getIntent().getIntExtra("isSelect", 0);
        multiOrderModel = getIntent().getBooleanExtra("multiOrderModel", false);
        isWholeSaler = getIntent().getBooleanExtra("isWholeSaler", false);
        isEditOrder = getIntent().getBooleanExtra("isEditOrder", false);
        // An explicit 0 here cannot be told apart from a missing extra. Both become 2 two lines
        // below, and the field initializer of 2 is always overwritten.
        isZt = getIntent().getIntExtra("isZt", 0);
        TaskID = getIntent().getStringExtra("TaskID");
        // 未传时默认为 2
        isZt = isZt == 0 ? 2 : isZt;
        isJj = getIntent().getIntExtra("isJj", 0);

        // 所有维护的售价
        if (getIntent().getSerializableExtra("saleData") != null) {
            // addAll appends to the list created at the field. A missing extra leaves it empty
            // rather than null. An extra of another Serializable type fails with
            // ClassCastException at this cast.
            mSaleData.addAll((List<BasMaterielData>) getIntent().getSerializableExtra("saleData"));
        }

        // 所有维护赠品
        if (getIntent().getSerializableExtra("addData") != null) {
            addData.addAll((List<BasMaterielData>) getIntent().getSerializableExtra("addData"));
        }

        // 大果
        if (getIntent().getSerializableExtra("allDgData") != null) {
            allDgData.addAll((List<DgOrderLine>) getIntent().getSerializableExtra("allDgData"));
        }
        // 特价赠品
        if (getIntent().getSerializableExtra("allTjspList") != null) {
            allTjspList.addAll((List<SpecialPromotionMater>) getIntent().getSerializableExtra("allTjspList"));
        }
        // 明细商品
        if (getIntent().getSerializableExtra("objs") != null) {
            spList.addAll((List<BasMaterielData>) getIntent().getSerializableExtra("objs"));
        }

        // 捆绑商品
        if (getIntent().getSerializableExtra("comboPromotionList") != null) {
            comboPromotionList.addAll((List<BasMaterielComboPromotionData>) getIntent()
                    .getSerializableExtra("comboPromotionList"));
        }
        // 退货商品
        if (getIntent().getSerializableExtra("spListByReturnGood") != null) {
            mBuyDataByReturnGood
                    .addAll((List<BasMaterielData>) getIntent().getSerializableExtra("spListByReturnGood"));
        }
        // 退货赠品
        if (getIntent().getSerializableExtra("addDataByReturnGood") != null) {
            addDatasByReturnGood
                    .addAll((List<BasMaterielData>) getIntent().getSerializableExtra("addDataByReturnGood"));
        }
        // 采购单的数据
        if (getIntent().getSerializableExtra("cgList") != null) {
            cgList.addAll((List<PurorderLine>) getIntent().getSerializableExtra("cgList"));
        }
        // 获取回收商品
        recycleData = (List<BasMaterielData>) getIntent().getSerializableExtra("recycleData");
        // 获取临时旧料储存数据
        capData = (List<BasMaterielData>) getIntent().getSerializableExtra("capData");
        // 仅部分业务使用折让
        isUseDisc = (txtTop == 1 || txtTop == 4 || txtTop == 103 || txtTop == 301)
                ? getIntent().getIntExtra("isdiscountcost", ConfigData.getDefIsUseDisc(basConfigMap)) : 0;
        isOrder = getIntent().getBooleanExtra("isOrder", false);
        // Only the exact value "1" turns on inventory checking; anything else, including a missing
        // key, leaves it off.
        AppCheckInventory = "1".equals(ConfigData.getConfigValue("AppCheckInventory"));
        objectstype = getIntent().getStringExtra("objectstype");
        // Purchase types 101 and 102 use the purchase-price switch, and all others use the
        // sale-price switch. Only the exact value "1" shows prices.
        IsShowPrice = txtTop == 101 || txtTop == 102 ? "1".equals(ConfigData.getConfigValue("IsShowPurPrice"))
                : "1".equals(ConfigData.getConfigValue("IsShowPrice"));

        tvMaterType = findViewById(R.id.tvMaterType);
        tv_spts = findViewById(R.id.tv_spts);
        tv_allprice = findViewById(R.id.tv_allprice);
        tvKey = findViewById(R.id.tvKey);
        empty_view = findViewById(R.id.empty);
        llNoOrder = findViewById(R.id.llNoOrder);
        tvNoOrder = findViewById(R.id.tvNoOrder);
        llContent = findViewById(R.id.llContent);

        shop_address = findViewById(R.id.shop_address);
        shop_name = findViewById(R.id.shop_name);
        shop_img = findViewById(R.id.shop_img);
        top_list_class = findViewById(R.id.top_list_class);
        m_list_menu = findViewById(R.id.m_list_menu);
        m_list_content = findViewById(R.id.m_list_content);
        dgRecycler = findViewById(R.id.dgRecycler);
        specialPromotionRecycler = findViewById(R.id.specialPromotionRecycler);
        prebillRecycler = findViewById(R.id.prebillRecycler);
        comboPromotionRecycler = findViewById(R.id.comboPromotionRecycler);
        cgRecycler = findViewById(R.id.cgRecycler);

        // 0：横向 1：纵向
        top_list_class.setLayoutManager(new RecyclerLinearLayoutManager(this, 0, false));
        m_list_menu.setLayoutManager(new RecyclerLinearLayoutManager(this, 1, false));
        m_list_content.setLayoutManager(new RecyclerLinearLayoutManager(this, 1, false));

        dgRecycler.setLayoutManager(new RecyclerLinearLayoutManager(this, 1, false));
        specialPromotionRecycler
                .setLayoutManager(new RecyclerLinearLayoutManager(this, 1, false));
        prebillRecycler.setLayoutManager(new RecyclerLinearLayoutManager(this, 1, false));
        comboPromotionRecycler.setLayoutManager(new RecyclerLinearLayoutManager(this, 1, false));
        cgRecycler.setLayoutManager(new RecyclerLinearLayoutManager(this, 1, false));
        
        // Runs only after all extras are read and all views and layout managers are set. initAdapt
        // follows initData.
        initData();
        initAdapt();
        // 提交订单
        TextView btn_submit = findViewById(R.id.btn_submit);
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_queding, btn_submit, null);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated fast taps are ignored so that the order is not submitted twice.
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    // 大果商品需提示订单校验
                    if (dgList.size() > 0) {
                        checkDgAmount();
                    } else {
                        goOrder();
                    }
                }
            }
        });
        BaiduLocationUtil6.ListenCallBack listen = new BaiduLocationUtil6.ListenCallBack() {

            @Override
            public void callBackOk(BaiduLocationUtil6 util6, BDLocation bdLocation) {
                // progressUtil may be null here; both callbacks guard it before dismissing.
                if (progressUtil != null) {
                    progressUtil.dismiss();
                }
                Log.i("BaiduLocationUtil6", "callBackOk");
                // The coordinates are assigned before getSalePromOnline is called, so that call
                // already sees this fix.
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                saveLog("GPS_callBackOk:" + latitude + "=" + longitude);
                getSalePromOnline();
                // The superclass callback runs after this screen has stored the fix and started
                // the promotion load.
                super.callBackOk(util6, bdLocation);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 util6, BDLocation bdLocation) {
                if (progressUtil != null) {
                    progressUtil.dismiss();
                }
                Log.i("BaiduLocationUtil6", "callBackTimeOk");
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                saveLog("GPS_callBackTimeOk:" + latitude + "=" + longitude);
                super.callBackTimeOk(util6, bdLocation);
            }
        };
        // util6 must exist before checkGps runs, because checkGps calls util6.startLocation().
        // Creating it after the branch below would leave it null on that path.
        util6 = new BaiduLocationUtil6(activity, listen);
        // 获取营销活动
        if (txtTop == 8 || txtTop == 9) {//GPS
            checkGps();
        } else {
            getSalePromOnline();
        }

        /*************************** 侧滑部分 *******************************/
        drawerLayout = findViewById(R.id.drawerlayout);
        //设置抽屉状态的监听
        drawerLayout.setDrawerListener(new VerticalDrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        llFilter = findViewById(R.id.llFilter);
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterWindow();
            }
        });
        ivSwitch = findViewById(R.id.ivSwitch);
        // 是否显示库存开关
        String isShowHasBox = SharedPreferencesUtil.getValue("isShowHasBoxNum");
        // Only the stored string "true" enables the toggle; any other value or no value keeps the
        // default false. The confirm button writes "true"/"false" through string concatenation,
        // matching this check.
        if ("true".equals(isShowHasBox)) isShowHasBoxNum = true;
        autoShowHasBoxNum();
        if (txtTop == 1) {
            llFilter.setVisibility(View.VISIBLE);
        } else {
            llFilter.setVisibility(View.GONE);
        }
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle takes effect on screen at once but is only saved when the confirm
                // button is pressed.
                isShowHasBoxNum = !isShowHasBoxNum;
                autoShowHasBoxNum();
            }
        });
        LinearLayout llWareHouse = findViewById(R.id.llWareHouse);
        // The warehouse picker and tvWareHouse are only bound for business type 1, the same type
        // that shows the filter button above.
        if (txtTop == 1) {
            llWareHouse.setVisibility(View.VISIBLE);
            tvWareHouse = findViewById(R.id.tvWareHouse);
            tvWareHouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, ValueChooseMainAct.class);
                    Bundle b = new Bundle();
                    b.putString("valueTitle", "选择仓库");
                    b.putSerializable("valueList", (Serializable) ckList);
                    b.putBoolean("isSingle", true);
                    intent.putExtras(b);
                    // The chosen warehouse comes back through onActivityResult under request code
                    // 925. Both places must use the same number.
                    startActivityForResult(intent, 925);
                }
            });
        }
        // 确认
        findViewById(R.id.btnDialogSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout != null) drawerLayout.closeDrawer();
                // The toggle is saved before filtering, so the stored preference always matches
                // the filter just applied.
                SharedPreferencesUtil.saveValue("isShowHasBoxNum", isShowHasBoxNum + "");
                filterProductByWareHouse();
            }
        });
        // 重置
        findViewById(R.id.btnDialogReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout != null) drawerLayout.closeDrawer();
                // Reset clears only the warehouse choice. The stock toggle keeps its current
                // value, is reapplied, and is not saved here.
                select_ck = "";
                tvWareHouse.setText("");
                autoShowHasBoxNum();
                filterProductByWareHouse();
            }
        });
    }

    /**
     * Starts locating when the GPS provider is on. Otherwise it asks the user to open location
     * settings or go on without a fix.
     */
    private void checkGps() {
        LocationManager lm;
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            // 开始定位
            util6.startLocation();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View popV = View.inflate(activity, R.layout.shrew_exit_dialog, null);
            builder.setView(popV);
            // The dialog cannot be dismissed with back or an outside touch, so one of the two
            // buttons must be chosen. Otherwise neither the settings screen nor the promotion load
            // is reached.
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            TextView tv_content = (TextView) popV.findViewById(R.id.tvContent);
            tv_content.setText(R.string.ts_check_gps);
            TextView btn_ok = (TextView) popV.findViewById(R.id.btn_ok);
            TextView btn_cancel = (TextView) popV.findViewById(R.id.btn_cancel);
            btn_ok.setText("去开启");
            btn_cancel.setText("取消");
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Promotions are not loaded on this path; the return from the location
                    // settings screen arrives under request code 1315.
                    startActivityForResult(intent, 1315);
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // Declining to turn on GPS still loads promotions, but without a location fix.
                    getSalePromOnline();
                }
            });
        }
    }
}
