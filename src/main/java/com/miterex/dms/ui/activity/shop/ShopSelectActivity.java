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
import android.database.Cursor;
import android.graphics.Paint;
import android.text.TextUtils;
import com.miterex.dms.ui.Data.BasMaterielDataByRecent;
import com.miterex.dms.ui.activity.visit.SdVisitNoOrderMainAct;
import com.miterex.dms.util.BeanUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import android.widget.EditText;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.dms.util.Utils;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.base.ViewHolder;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.NetUtil;
import com.miterex.dms.util.UtilMenTen;
import android.app.Activity;
import java.util.Collection;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.business.BasCustomerDyMaterielBuiness;
import com.miterex.dms.model.BasCustomerDyMaterielModel;
import com.miterex.dms.model.BaseCustGroup;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.DriveAttribute;
import com.miterex.dms.model.InventoryRecordModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;
import com.miterex.dms.model.PurorderNoExecOrderModel;
import com.miterex.dms.model.RecentPurModel;
import com.miterex.dms.model.SalePromModel;
import com.miterex.dms.model.SpecialPromotionModel;
import com.miterex.dms.model.UserOfCustModel;
import com.miterex.dms.model.sjdd.SalePromData;
import com.miterex.dms.model.v2.BaseModelV2;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionModal;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.net.ConnectManager;
import android.view.KeyEvent;
import java.util.Iterator;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.sjdd.MaterStockData;
import java.lang.reflect.Type;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.RestPayment;
import android.database.DatabaseUtils;
import android.widget.Toast;
import com.miterex.dms.ui.Data.BasMaterielDataByStock;
import com.miterex.framework.util.DateUtil;
import java.util.Date;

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


    private void initData() {
        recentMap = new LinkedHashMap<>();
        // The no-order reason link is shown only when a TaskID is present.
        if (TextUtils.isEmpty(TaskID)) {
            llNoOrder.setVisibility(View.GONE);
        } else {
            llNoOrder.setVisibility(View.VISIBLE);
            //文字设置下划线
            tvNoOrder.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            //设置抗锯齿
            tvNoOrder.getPaint().setAntiAlias(true);

        }

        //空单理由
        tvNoOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSave", false);
                bundle.putString("VisitID", getIntent().getStringExtra("VisitID"));
                bundle.putString("TaskID", getIntent().getStringExtra("TaskID"));
                bundle.putString("id", getIntent().getStringExtra("id"));
                bundle.putBoolean("isSave", false);
                Intent intent = new Intent(activity, SdVisitNoOrderMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });
        //打开商品搜索
        findViewById(R.id.key_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ShopSearchActivity.class);
                Bundle bundle = new Bundle();
                // The recent list is sent only when non-empty, so getRecentDatas never builds an
                // empty IN clause.
                if (recentDatas != null && recentDatas.size() > 0) {
                    bundle.putSerializable("mRecentData", getRecentDatas(recentDatas));
                }
                // Modules 101/102 map to index 13, and 103/301 map to 0. Only the else branch also
                // sends customerId and isZt.
                if (txtTop == 101 || txtTop == 102) {
                    bundle.putInt("moduleIndex", 13);
                } else if (txtTop == 103 || txtTop == 301) {
                    bundle.putInt("moduleIndex", 0);
                } else {
                    bundle.putInt("moduleIndex", txtTop);
                    bundle.putString("customerId", CustomerID);
                    bundle.putInt("isZt", isZt);
                }
                bundle.putSerializable("txtTopBase", txtTop);
                bundle.putSerializable("txtTopMoudle", txtTopMoudle);
                bundle.putSerializable("CustTypeID", CustTypeID);
                bundle.putSerializable("list", (Serializable) spList);
                bundle.putString("WarehouseID",select_ck);
                intent.putExtras(bundle);
                // Request code 816 identifies results coming back from the search screen, and code
                // 1 identifies the no-order reason screen.
                startActivityForResult(intent, 816);
            }
        });


    }



    /**
     * 最近商品变成BasMaterielDataByRecent替换其中的价格信息
     */
    private LinkedHashMap<String, BasMaterielDataByRecent> getRecentDatas(List<BasMaterielData> recentDatas) {
        LinkedHashMap<String, BasMaterielDataByRecent> recentMap = new LinkedHashMap<>();
        String ids = "";
        for (int i = 0; i < recentDatas.size(); i++) {
            if (i > 0) {
                ids += ",";
            }
            ids += "'" + recentDatas.get(i).MaterID + "'";
        }
        // ids is a quoted, comma-separated MaterID list such as 'A','B'. An empty list would give
        // "in ()", so the caller only passes a non-empty list.
        String sql = "select * from Bas_Materiel where SalesCategoryID in(11,22,71) and MaterID in (" + ids + ")";
        // Modules 9 and 29 read category 31, and 7 and 8 read 21,22. Every other txtTop reads
        // 11,22,71.
        if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29) {
            sql = "select * from Bas_Materiel where SalesCategoryID in(" + ((txtTop == 9 || txtTop == 29) ? 31 : "21,22") + ") and MaterID in (" + ids + ")";
        }
        Cursor cur = TrSetData.getDbUser().getRawSql(sql, new String[]{});
        if (cur != null) {
            while (cur.moveToNext()) {
                BasMaterielData temp = BasMaterielData.getData(cur, 1);
                // Each database row takes its SalePrice from the first recent entry with the same
                // MaterID. Rows with no match are left out of the map.
                for (int i = 0; i < recentDatas.size(); i++) {
                    BasMaterielData recentData = recentDatas.get(i);
                    if (temp.MaterID.equals(recentData.MaterID)) {
                        temp.SalePrice = recentData.SalePrice;
                        BigDecimal salePrice = StrUtil.formatBigDecimal(temp.SalePrice, "0.000000");
                        BigDecimal conFactor = StrUtil.formatBigDecimal(temp.ConFactor, "0.00");
                        // SmallPrice is the per-unit price, SalePrice divided by ConFactor and
                        // rounded half-up to 6 decimals. For example, 12 / 6 gives 2.000000. When
                        // ConFactor is 0 or less, SalePrice is used unchanged.
                        temp.SmallPrice = temp.ConFactor.doubleValue() > 0 ? StrUtil.formatDouble(salePrice.divide(conFactor, 6, BigDecimal.ROUND_HALF_UP), "0.000000")
                                : temp.SalePrice.doubleValue();
                        BasMaterielDataByRecent recentByRecent = BeanUtil.copyPropertys(temp, BasMaterielDataByRecent.class);
                        // Entries are keyed by MaterID and follow the cursor's row order, not the
                        // order of recentDatas.
                        recentMap.put(temp.MaterID, recentByRecent);
                        break;
                    }

                }
            }
            cur.close();
        }
        return recentMap;
    }

    /**
     * 根据仓库库存对应的分类对应的商品信息展示
     */
    private boolean autoTabViewByTypeKc() {
        try {
            if (mListClassData.size() > 0) {
                BasMaterTypeData typeData = mListClassData.get(SELECTPOSITION_SUBCLASS);
                int length = StrUtil.nullToStr(typeData.MaterTypeID).length();
                // Returns false only when the selected class has a MaterTypeID of 1 to 3
                // characters.
                if (length > 0 && length <= 3) {
                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 根据分类信息展示
     */
    private boolean autoTabViewByType() {
        // Only the first class decides the view. It returns true only for IDs 19, 256 and 40,
        // after the matching view is shown.
        if (mListClassData.size() > 0) {
            BasMaterTypeData typeData = mListClassData.get(0);
            if ("19".equals(typeData.MaterTypeID)) {
                showTabViewByType("comboPromotionRecycler");
                return true;
            } else if ("256".equals(typeData.MaterTypeID)) { // 特价
                showTabViewByType("specialPromotionRecycler");
                return true;
            } else if ("40".equals(typeData.MaterTypeID)) {
                showTabViewByType("cgRecycler");
                return true;
            }
        }
        return false;
    }

    /**
     * 根据名称展示不同view
     *
     * @param tab
     */
    private void showTabViewByType(String tab) {
        // tabNames and tabViews are parallel by index, so both must change together. A name with
        // no match hides every view.
        String[] tabNames = {"llContent", "dgRecycler", "prebillRecycler", "comboPromotionRecycler", "specialPromotionRecycler", "cgRecycler"};
        View[] tabViews = {llContent, dgRecycler, prebillRecycler, findViewById(R.id.llcomboPromotionRecycler), specialPromotionRecycler, cgRecycler};
        for (int i = 0; i < tabNames.length; i++) {
            if (tab.equals(tabNames[i]))
                tabViews[i].setVisibility(View.VISIBLE);
            else
                tabViews[i].setVisibility(View.GONE);
        }
    }

    /**
     * Builds all list adapters and attaches them to their RecyclerViews in the final lines. Every
     * RecyclerView field must be assigned before this runs, or setAdapter throws a
     * NullPointerException.
     */
    private void initAdapt() {
        topAdapt = new CommonAdapter<BasMaterTypeData>(activity, R.layout.shop_class_item, mListClassData) {
            @Override
            protected void convert(final ViewHolder holder, final BasMaterTypeData data, final int position) {
                // Recycled rows keep their old look, so both branches set colour, background and
                // underline on every bind.
                if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
                    holder.setTextColor(R.id.tvName, getResources().getColor(R.color.white));
                    holder.setBackgroundRes(R.id.tvName, R.drawable.bg_shop_top_click);
                    holder.setVisible(R.id.lineView, true);
                } else {
                    holder.setTextColor(R.id.tvName, getResources().getColor(R.color.top_bg_color));
                    holder.setBackgroundRes(R.id.tvName, R.drawable.bg_shop_top_unclick);
                    holder.setVisible(R.id.lineView);
                }
                boolean isBuy = false;
                // Shows the "bought" marker on a tab. Order-type tabs check their own selection
                // list. Ordinary tabs match selected goods on PMaterTypeID, the parent type, and
                // count only those with loc_buy above zero.
                if (("1".equals(data.MaterTypeID) && dgList.size() > 0) ||//待管
                        ("2".equals(data.MaterTypeID) && zkList.size() > 0) ||//转快
                        ("21".equals(data.MaterTypeID) && prebillList.size() > 0) ||//电商
                        ("19".equals(data.MaterTypeID) && comboPromotionList.size() > 0) ||//组合促销
                        ("256".equals(data.MaterTypeID) && tjspList.size() > 0) ||//特价商品
                        ("40".equals(data.MaterTypeID) && cgList.size() > 0)) {//采购订单
                    isBuy = true;
                } else {//查找已选商品中是否有该分类的商品
                    if (spList != null && spList.size() > 0) {
                        for (BasMaterielData contentData : spList) {
                            if (contentData.PMaterTypeID.equals(data.MaterTypeID) && contentData.loc_buy > 0) {
                                isBuy = true;
                                break;
                            }
                        }
                    }
                }
                if (isBuy) {
                    holder.setVisible(R.id.tvBuyType, true);
                } else {
                    holder.setVisible(R.id.tvBuyType, false);
                }
                holder.setText(R.id.tvName, StrUtil.nullToStr(data.MaterTypeName));
                holder.setOnClickListener(R.id.top_item_line, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BtnDBClickUtil.isFastDoubleClick()) {
                            int size = mListClassData.size();
                            // Keeps the tapped tab in view, and only when there are more than
                            // three tabs. With 8 tabs, positions 0–2 scroll to the start, 3–4 are
                            // centred, and 5–7 scroll to the end.
                            if (size > 3) {
                                if (position > 2 && position < size - 3) {
                                    Utils.moveToCenter(activity, v, top_list_class);
                                } else if (position >= 0 && position < 3) {
                                    top_list_class.smoothScrollToPosition(0);
                                } else {
                                    top_list_class.smoothScrollToPosition(size - 1);
                                }
                            }
                            // position is the one captured at bind time. Every tap ends in
                            // notifyDataSetChanged, which rebinds the tabs with fresh positions.
                            BasMaterTypeData temp = mListClassData.get(position);
                            if ("1".equals(temp.MaterTypeID) || "2".equals(temp.MaterTypeID)) {//待管订单或转快
                                showTabViewByType("dgRecycler");
                                SELECTPOSITION_SUBCLASS = position;
                                // isDg must be set before setDatas, because the rows bound
                                // afterwards read it to decide whether a tick goes to dgList or
                                // zkList.
                                mDgZkList.clear();
                                if ("1".equals(temp.MaterTypeID)) {
                                    isDg = true;
                                    mDgZkList.addAll(mDgList);
                                } else if ("2".equals(temp.MaterTypeID)) {
                                    isDg = false;
                                    mDgZkList.addAll(mZkList);
                                }
                                dgAdapt.setDatas(mDgZkList);
                            } else if ("21".equals(temp.MaterTypeID)) {//电商业务
                                showTabViewByType("prebillRecycler");
                                SELECTPOSITION_SUBCLASS = position;
                                mPrebillShowList.clear();
                                mPrebillShowList.addAll(mPrebillHeadList);
                                prebillAdapt.setDatas(mPrebillShowList);
                            } else if ("19".equals(temp.MaterTypeID)) {//组合促销套餐
                                showTabViewByType("comboPromotionRecycler");
                                SELECTPOSITION_SUBCLASS = position;
                                mPrebillShowList.clear();
                                mPrebillShowList.addAll(mPrebillHeadList);
                                prebillAdapt.setDatas(mPrebillShowList);
                            } else if ("256".equals(temp.MaterTypeID)) {//特价商品
                                showTabViewByType("specialPromotionRecycler");
                                SELECTPOSITION_SUBCLASS = position;
                                specialPromotionAdapt.setDatas(mSpecialPromotionList);
                            } else if ("40".equals(temp.MaterTypeID)) {//采购订单
                                showTabViewByType("cgRecycler");
                                SELECTPOSITION_SUBCLASS = position;
                                // Restores ticks on purchase orders from cgList. Each header with
                                // a stored line is marked checked. Each line with the same
                                // orderlineid gets isSelect, loc_buy and osds back. Nothing
                                // happens while cgList is empty.
                                if (cgList.size() > 0) {
                                    for (Purorder dg : mCgList) {
                                        for (PurorderLine dgLine : cgList) {
                                            if (dgLine.PurOrderID.equals(dg.PurOrderID)) {
                                                dg.isCheck = true;
                                                for (PurorderLine line : dg.materList) {
                                                    if (line.orderlineid.equals(dgLine.orderlineid)) {
                                                        line.isSelect = dgLine.isSelect;
                                                        line.loc_buy = dgLine.loc_buy;
                                                        line.osds = dgLine.osds;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                cgAdapt.setDatas(mCgList);
                            } else {
                                // Ordinary categories go through selTypeLevelOne, which handles
                                // the menu and goods lists.
                                SELECTPOSITION_SUBCLASS = position;
                                selTypeLevelOne();
                            }
                            // Redraws the tab strip so the highlight and the bought markers follow
                            // SELECTPOSITION_SUBCLASS.
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        menuAdapt = new CommonAdapter<BasMaterTypeData>(activity, R.layout.shop_menu_item, mListMenuData) {
            @Override
            protected void convert(ViewHolder holder, final BasMaterTypeData data, final int position) {
                holder.setText(R.id.tvName, StrUtil.nullToStr(data.MaterTypeName));
                // The badge sums loc_buy over selected goods whose MaterTypeID equals this
                // sub-category, whatever their unit. Three boxes and two bottles show "5".
                int sumBuy = 0;
                if (spList != null && spList.size() > 0) {
                    for (BasMaterielData contentData : spList) {
                        if (contentData.MaterTypeID.equals(data.MaterTypeID)) {
                            if (contentData.loc_buy > 0) {
                                sumBuy += contentData.loc_buy;
                            }
                        }
                    }
                }
                if (sumBuy > 0) {
                    holder.setVisible(R.id.tvBuyType, true);
                    holder.setText(R.id.tvBuyType, sumBuy + "");
                } else {
                    holder.setVisible(R.id.tvBuyType);
                }
                if (holder.getLayoutPosition() == (SELECTPOSITION_MENU)) {
                    holder.setTextColor(R.id.tvName, getResources().getColor(R.color.top_bg_color));
                    holder.setBackgroundColor(R.id.llType, getResources().getColor(R.color.white));
                    holder.setVisible(R.id.lineView, true);
                    holder.setTextBold(R.id.tvName, true);
                } else {
                    holder.setTextColor(R.id.tvName, getResources().getColor(R.color.light_black5));
                    holder.setBackgroundColor(R.id.llType, getResources().getColor(R.color.grey_f0f2f5));
                    holder.setVisible(R.id.lineView, false);
                    holder.setTextBold(R.id.tvName, false);
                }
                holder.setOnClickListener(R.id.llType, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BtnDBClickUtil.isFastDoubleClick()) {
                            // Guards against a row without a valid adapter position by falling
                            // back to the first entry.
                            if (position == -1) {
                                SELECTPOSITION_MENU = 0;
                            } else {
                                SELECTPOSITION_MENU = position;
                            }
                            notifyDataSetChanged();
                            selTypeLevelTwo();
                        }
                    }
                });
            }
        };
        contentAdapt = new CommonAdapter<BasMaterielData>(activity, R.layout.shop_select_item, mListContentData) {
            @Override
            protected void convert(ViewHolder holder, final BasMaterielData obj, final int position) {
                // LineType is recomputed on every bind from SalesCategoryID alone (71 gives 17,
                // anything else 11), so any value set elsewhere is overwritten here.
                if (obj.SalesCategoryID == 71) {
                    obj.LineType = 17;
                } else {
                    obj.LineType = 11;
                }
                if (obj.isProm) {//是否促销商品
                    holder.setVisible(R.id.ivMaterProm, true);
                    holder.setImageResource(R.id.ivMaterProm, R.drawable.promotion);
                } else {
                    holder.setVisible(R.id.ivMaterProm, false);
                }
                holder.setText(R.id.tvMaterName, obj.MaterName);
                holder.setText(R.id.tvMaterCode, "编号:" + StrUtil.nullToStr(obj.MaterCode));
                holder.setText(R.id.tvMaterGg, "规格:1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));

                // Copies the stored selection onto the displayed item so the row reflects spList
                // after list reloads. That covers unit, quantity, prices and attributes.
                // selectCount stays 0 for goods not chosen, which drives both the editor and the
                // price tier walk.
                BasMaterielData spMater = null;
                int selectCount = 0;
                if (spList.size() > 0) {
                    for (int i = 0; i < spList.size(); i++) {
                        if (spList.get(i).MaterID.equals(obj.MaterID)) {
                            spMater = spList.get(i);
                            selectCount = StrUtil.nullToInt(spMater.loc_buy);
                            obj.IsPLANOrder = spMater.IsPLANOrder;
                            obj.isSmall = spMater.isSmall;
                            obj.loc_buy = spMater.loc_buy;
                            obj.SalePrice = spMater.SalePrice;
                            obj.SmallPrice = spMater.SmallPrice;
                            obj.yhPrice = spMater.yhPrice;
                            obj.AttList = spMater.AttList;
                            // Rebuilds the box and bottle base prices from the stored yhPrice.
                            // With ConFactor 12, a bottle yhPrice of 2.5 gives 30 and 2.5, and a
                            // box yhPrice of 30 gives 30 and 2.5. yhPrice must be non-null here,
                            // since it is unboxed.
                            if (obj.isModify || obj.isEditMater) {
                                obj.yhPrice = spMater.yhPrice;
                                if (obj.isSmall == 1) {
                                    obj.mBasPrice = obj.yhPrice * obj.ConFactor;//原箱价
                                    obj.mSmalPrice = obj.yhPrice;//原瓶价
                                } else {
                                    obj.mBasPrice = obj.yhPrice;//原箱价
                                    obj.mSmalPrice = obj.yhPrice / obj.ConFactor;//原瓶价
                                }
                            }
                            // Copied after the block above, so that block tests the row's own
                            // earlier isEditMater and not the stored one.
                            obj.isEditMater = spMater.isEditMater;
                            break;
                        }
                    }
                }

                // Category 71 shows only the base unit label. Its label tap handlers return early,
                // so its unit cannot change.
                if (obj.SalesCategoryID == 71) {
                    holder.setText(R.id.tvBaseLabel, obj.BasicUnitName);
                    holder.setVisible(R.id.tvSmallLabel, false);
                } else {
                    holder.setText(R.id.tvBaseLabel, StrUtil.nullToStr(obj.BasicUnitName));
                    holder.setText(R.id.tvSmallLabel, StrUtil.nullToStr(obj.SmallestUnitName));
                    if (obj.isSmall == 1) {
                        holder.setBackgroundRes(R.id.tvSmallLabel, R.drawable.shop_label_corner_blue);
                        holder.setTextColor(R.id.tvSmallLabel, getResources().getColor(R.color.white));
                        holder.setBackgroundRes(R.id.tvBaseLabel, R.drawable.shop_label_corner_gray);
                        holder.setTextColor(R.id.tvBaseLabel, getResources().getColor(R.color.textGrey));
                    } else {
                        holder.setBackgroundRes(R.id.tvSmallLabel, R.drawable.shop_label_corner_gray);
                        holder.setTextColor(R.id.tvSmallLabel, getResources().getColor(R.color.textGrey));
                        holder.setBackgroundRes(R.id.tvBaseLabel, R.drawable.shop_label_corner_blue);
                        holder.setTextColor(R.id.tvBaseLabel, getResources().getColor(R.color.white));
                    }
                }
                if (IsShowPrice) {
                    holder.setVisible(R.id.tvCurrPrice, true);
                } else {
                    holder.setVisible(R.id.tvCurrPrice);
                }

                // Reset first because recycled rows may still show the icon. It is shown again
                // only when both stock counts are zero.
                holder.setVisible(R.id.ivNoStock, false);
                // The stock row needs mode 1 or 4, a live network, AppCheckInventory, and a
                // category other than 71. When BottleNum is 0, only the box count is shown.
                if ((txtTop == 1 || txtTop == 4) && NetUtil.isNetWorkConn(activity) &&
                        AppCheckInventory && obj.SalesCategoryID != 71) {
                    holder.setVisible(R.id.llStock, true);
                    holder.setText(R.id.tvBaseNum, obj.BoxNum + "");
                    holder.setText(R.id.tvBaseUnit, StrUtil.nullToStr(obj.BasicUnitName));
                    if (obj.BottleNum == 0) {
                        holder.setVisible(R.id.tvSmallNum, false);
                        holder.setVisible(R.id.tvSmallUnit, false);
                    } else {
                        holder.setVisible(R.id.tvSmallNum, true);
                        holder.setVisible(R.id.tvSmallUnit, true);
                        holder.setText(R.id.tvSmallNum, obj.BottleNum + "");
                        holder.setText(R.id.tvSmallUnit, StrUtil.nullToStr(obj.SmallestUnitName));
                    }
                    if (obj.BoxNum == 0 && obj.BottleNum == 0) {
                        holder.setVisible(R.id.ivNoStock, true);
                    }
                } else {
                    holder.setVisible(R.id.llStock, false);
                }


                if (obj.SalesCategoryID != 71) {
                    // When the plan-order restriction applies, only the label of the current unit
                    // is visible. This matches the tap handlers, which refuse unit changes for
                    // plan orders outside 103 and 301.
                    if (obj.IsPLANOrder == 0 || txtTop == 103 || txtTop == 301) {
                        holder.setVisible(R.id.tvBaseLabel, true);
                        holder.setVisible(R.id.tvSmallLabel, true);
                    } else {
                        if (obj.isSmall == 1) {
                            holder.setVisible(R.id.tvSmallLabel, true);
                            holder.setVisible(R.id.tvBaseLabel, false);
                        } else {
                            holder.setVisible(R.id.tvBaseLabel, true);
                            holder.setVisible(R.id.tvSmallLabel, false);
                        }
                    }
                }

                // With ConFactor 1, box and bottle are the same size, so only the active label is
                // shown. This runs after the block above and overrides it, including for category
                // 71 rows.
                if (obj.ConFactor.doubleValue() == 1) {//转换系数为1时
                    if (obj.isSmall == 1) {//买小
                        holder.setVisible(R.id.tvSmallLabel, true);
                        holder.setVisible(R.id.tvBaseLabel, false);
                    } else {
                        holder.setVisible(R.id.tvBaseLabel, true);
                        holder.setVisible(R.id.tvSmallLabel, false);
                    }
                }
                //本地查价格
                if (obj.IsPLANOrder == 0 && !obj.isModify && txtTop != 103
                        && txtTop != 201 && txtTop != 202 && txtTop != 301 && txtTop != 101 && txtTop != 102) {
                    // Reached only for items that are not plan orders, not modified, and not in a
                    // mode that skips lookup. Four price policy sources are queried for this
                    // material. Each keeps price type 0 plus type 1 in modes 1 and 4, or type 2
                    // otherwise. Rows are sorted by MaxAmount ascending, then price type, then
                    // creation stamp, so the tier walk below sees thresholds in rising order.
                    DBUtil db = TrSetData.getDbUser();
                    String materIdArg = String.valueOf(obj.MaterID);
                    String customerIdArg = String.valueOf(CustomerID);
                    String custTypeIdArg = String.valueOf(CustTypeID);
                    // Source with custobjecttype 3, keyed by CustomerID.
                    Cursor cursor3 = db.getRawSql((txtTop == 1 || txtTop == 4) ?
                            "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=" +
                                    "? and MaterID=? " + "and pricetype in(1,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc"
                            :
                            "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=" +
                                    "? and MaterID=? " + "and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                            new String[]{customerIdArg, materIdArg});
                    // Source with custobjecttype 2, the customer's groups, joined through
                    // Down_bas_custgroup on CustomerID.
                    Cursor cursor6 = db.getRawSql((txtTop == 1 || txtTop == 4) ?
                            "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=" +
                                    "? and a.MaterID=? " + "and a.pricetype in(1,0) order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc"
                            :
                            "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=" +
                                    "? and a.MaterID=? " + "and a.pricetype in(2,0) order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",
                            new String[]{customerIdArg, materIdArg});
                    // Source with custobjecttype 1, keyed by CustTypeID.
                    Cursor cursor2 = db.getRawSql((txtTop == 1 || txtTop == 4) ?
                            "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=" +
                                    "? and MaterID=? " + "and pricetype in(1,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc"
                            :
                            "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=" +
                                    "? and MaterID=? " + "and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                            new String[]{custTypeIdArg, materIdArg});
                    // Source with custobjecttype 0, keyed by material only.
                    Cursor cursor1 = db.getRawSql((txtTop == 1 || txtTop == 4) ?
                            "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 " +
                                    "and MaterID=? and pricetype in(1,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc"
                            :
                            "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 " +
                                    "and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                            new String[]{materIdArg});
                    // Precedence runs customer, then group, then type, then material. The first
                    // non-empty source is used whole and the others are ignored, never merged. All
                    // four queries run on every bind even when the first one matches.
                    List<BasePricePolicy> pricePolicies = null;
                    if (cursor3 != null && cursor3.getCount() > 0) {//按客户查价
                        pricePolicies = BasePricePolicy.getListData(cursor3);
                        cursor3.close();
                    } else if (cursor6 != null && cursor6.getCount() > 0) {//按分组查价
                        pricePolicies = BasePricePolicy.getListData(cursor6);
                        cursor6.close();
                    } else if (cursor2 != null && cursor2.getCount() > 0) {//按分类查价
                        pricePolicies = BasePricePolicy.getListData(cursor2);
                        cursor2.close();
                    } else if (cursor1 != null && cursor1.getCount() > 0) {//按商品查价
                        pricePolicies = BasePricePolicy.getListData(cursor1);
                        cursor1.close();
                    }
                    // Closes whichever cursors the chain above did not. The isClosed checks keep
                    // the used cursor from being closed twice.
                    if (cursor1 != null && !cursor1.isClosed()) {
                        cursor1.close();
                    }
                    if (cursor2 != null && !cursor2.isClosed()) {
                        cursor2.close();
                    }
                    if (cursor6 != null && !cursor6.isClosed()) {
                        cursor6.close();
                    }
                    if (cursor3 != null && !cursor3.isClosed()) {
                        cursor3.close();
                    }
                    if (pricePolicies != null && pricePolicies.size() > 0) {
                        //购买数量（按最小单位）
                        double allBuy = StrUtil.nullToDouble(selectCount + "");
                        if (obj.isSmall != 1) {
                            allBuy = allBuy * obj.ConFactor;
                        }
                        for (int i = 0; i < pricePolicies.size(); i++) {
                            BasePricePolicy po = pricePolicies.get(i);
                            BasePricePolicy nextPo = null;
                            if (i + 1 < pricePolicies.size()) {
                                nextPo = pricePolicies.get(i + 1);
                            }
                            // MaxAmount acts as the lower bound of a tier, and an equal value
                            // joins that tier. With tiers at 5 and 10 boxes and ConFactor 12: 3
                            // boxes (36) stay below every tier and keep the list price; 6 boxes
                            // (72) take tier 5; 12 boxes (144) pass tier 5 and take tier 10, the
                            // last one. Rows below the current threshold or above the next one
                            // only set the list price, and the loop goes on.
                            if (allBuy < po.MaxAmount * obj.ConFactor) {
                                if (obj.isEditMater && obj.yhPrice != null) {
                                    obj.popPrice = obj.yhPrice;
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                                } else {
                                    obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice), "#,##0.00"));
                                }
                                if (IsShowPrice) {
                                    holder.setVisible(R.id.tvCurrPrice, true);
                                    // The struck-out original price appears only when something is
                                    // bought and yhPrice differs from the list price of the
                                    // current unit.
                                    if (obj.loc_buy > 0 && obj.yhPrice != null &&
                                            (obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue())) {
                                        holder.setVisible(R.id.tvOriginPrice, true);
                                        holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice),
                                                "#,##0.00"));
                                        TextView tv = (TextView) holder.getView(R.id.tvOriginPrice);
                                        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
                                    } else {
                                        holder.setVisible(R.id.tvOriginPrice, false);
                                    }
                                } else {
                                    holder.setVisible(R.id.tvCurrPrice, false);
                                    holder.setVisible(R.id.tvOriginPrice, false);
                                }
                            } else if (nextPo == null || allBuy < nextPo.MaxAmount * obj.ConFactor) {
                                //购买数量落在当前价格政策区间
                                if (!obj.isEditMater) {
                                    // Quantity falls inside this tier and the price was not
                                    // hand-edited, so the policy price is adopted. Bottle prices
                                    // are the box price divided by ConFactor, rounded to 6 places
                                    // half-up: 30 at ConFactor 12 gives 2.5, and 10 at ConFactor 7
                                    // gives 1.428571. A ConFactor of zero makes BigDecimal.divide
                                    // throw ArithmeticException.
                                    obj.Pricepolicy = po.policyid;//政策标识
                                    BigDecimal bigConFactor = StrUtil.nullToBigDecimal(obj.ConFactor);
                                    if (isZt == 1) {
                                        obj.yhPrice = obj.isSmall == 1 ? (StrUtil.nullToDouble(StrUtil.nullToBigDecimal(po.MaxselfPrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP))) : po.MaxselfPrice;//分销方卖价
                                        obj.mBasPrice = po.MaxselfPrice;//基准原箱价
                                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(po.MaxselfPrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP));//基准原瓶价
                                        // Written back so the spList entry holds the same price
                                        // the row shows.
                                        if (spMater != null) {
                                            spMater.yhPrice = obj.yhPrice;
                                        }
                                    } else if (isZt == 2) {
                                        obj.yhPrice = obj.isSmall == 1 ? (StrUtil.nullToDouble(StrUtil.nullToBigDecimal(po.MaxsendPrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP))) : po.MaxsendPrice;//分销方卖价
                                        obj.mBasPrice = po.MaxsendPrice;//基准原箱价
                                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(po.MaxsendPrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP));//基准原瓶价
                                        if (spMater != null) {
                                            spMater.yhPrice = obj.yhPrice;
                                        }
                                    } else if (isZt == 3) {
                                        obj.yhPrice = obj.isSmall == 1 ? (StrUtil.nullToDouble(StrUtil.nullToBigDecimal(po.MaxSupplyPrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP))) : po.MaxSupplyPrice;//分销方卖价
                                        obj.mBasPrice = po.MaxSupplyPrice;
                                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(po.MaxSupplyPrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP));
                                        if (spMater != null) {
                                            spMater.yhPrice = obj.yhPrice;
                                        }
                                    }
                                } else {
                                    // A hand-edited price is replaced only when it exactly equals
                                    // this tier's MaxsendPrice. Any other edited value is kept as
                                    // is. yhPrice must be non-null here.
                                    if (obj.yhPrice.doubleValue() == po.MaxsendPrice) {
                                        obj.Pricepolicy = po.policyid;//政策标识
                                        BigDecimal bigConFactor = StrUtil.nullToBigDecimal(obj.ConFactor);
                                        if (isZt == 1) {
                                            obj.yhPrice = obj.isSmall == 1 ? (StrUtil.nullToDouble(StrUtil.nullToBigDecimal(po.MaxselfPrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP))) : po.MaxselfPrice;//分销方卖价
                                            obj.mBasPrice = po.MaxselfPrice;//基准原箱价
                                            obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(po.MaxselfPrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP));//基准原瓶价
                                            if (spMater != null) {
                                                spMater.yhPrice = obj.yhPrice;
                                            }
                                        } else if (isZt == 2) {
                                            obj.yhPrice = obj.isSmall == 1 ? (StrUtil.nullToDouble(StrUtil.nullToBigDecimal(po.MaxsendPrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP))) : po.MaxsendPrice;//分销方卖价
                                            obj.mBasPrice = po.MaxsendPrice;//基准原箱价
                                            obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(po.MaxsendPrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP));//基准原瓶价
                                            if (spMater != null) {
                                                spMater.yhPrice = obj.yhPrice;
                                            }
                                        } else if (isZt == 3) {
                                            obj.yhPrice = obj.isSmall == 1 ? (StrUtil.nullToDouble(StrUtil.nullToBigDecimal(po.MaxSupplyPrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP))) : po.MaxSupplyPrice;//分销方卖价
                                            obj.mBasPrice = po.MaxSupplyPrice;
                                            obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(po.MaxSupplyPrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP));
                                            if (spMater != null) {
                                                spMater.yhPrice = obj.yhPrice;
                                            }
                                        }
                                    }
                                }
                                // Inside a tier the original price is shown whenever prices are
                                // visible, even if it equals the tier price.
                                if (IsShowPrice) {
                                    holder.setVisible(R.id.tvCurrPrice, true);
                                    holder.setVisible(R.id.tvOriginPrice, true);
                                } else {
                                    holder.setVisible(R.id.tvCurrPrice, false);
                                    holder.setVisible(R.id.tvOriginPrice, false);
                                }
                                // Set after the tier price is settled, so popups opened from this
                                // row use the policy price.
                                obj.popPrice = obj.yhPrice;
                                holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice),
                                        "#,##0.00"));
                                holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                                TextView tv = (TextView) holder.getView(R.id.tvOriginPrice);
                                tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
                                // The bar total is refreshed, and the walk stops at the first
                                // matching tier.
                                freshBarPrice();
                                break;
                            } else {
                                //价格
                                if (obj.isEditMater && obj.yhPrice != null) {
                                    // Hand-edited items keep their own price over the list price.
                                    obj.popPrice = obj.yhPrice;
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                                } else {
                                    obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice),
                                            "#,##0.00"));
                                }
                                if (IsShowPrice) {
                                    holder.setVisible(R.id.tvCurrPrice, true);
                                    if (obj.loc_buy > 0 && obj.yhPrice != null &&
                                            (obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue())) {
                                        holder.setVisible(R.id.tvOriginPrice, true);
                                        holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice),
                                                "#,##0.00"));
                                        TextView tv = (TextView) holder.getView(R.id.tvOriginPrice);
                                        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
                                    } else {
                                        holder.setVisible(R.id.tvOriginPrice, false);
                                    }
                                } else {
                                    holder.setVisible(R.id.tvCurrPrice, false);
                                    holder.setVisible(R.id.tvOriginPrice, false);
                                }
                            }
                        }
                    } else {
                        //价格
                        if (obj.isEditMater && obj.yhPrice != null) {
                            obj.popPrice = obj.yhPrice;
                            holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                        } else {
                            obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                            holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice),
                                    "#,##0.00"));
                        }
                        if (IsShowPrice) {
                            holder.setVisible(R.id.tvCurrPrice, true);
                            if (obj.loc_buy > 0 && obj.yhPrice != null &&
                                    (obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue())) {
                                holder.setVisible(R.id.tvOriginPrice, true);
                                holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice,
                                        "#,##0.00"));
                                holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice),
                                        "#,##0.00"));
                                TextView tv = (TextView) holder.getView(R.id.tvOriginPrice);
                                tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
                            } else {
                                holder.setVisible(R.id.tvOriginPrice, false);
                            }
                        } else {
                            holder.setVisible(R.id.tvCurrPrice, false);
                            holder.setVisible(R.id.tvOriginPrice, false);
                        }
                    }
                } else {
                    if (spMater != null) {
                        obj.SmallPrice = spMater.SmallPrice;
                        obj.SalePrice = spMater.SalePrice;
                    }
                    holder.setVisible(R.id.tvOriginPrice, false);
                    //价格
                    if (obj.isEditMater && obj.yhPrice != null) {
                        obj.popPrice = obj.yhPrice;
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                    } else {
                        obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice),
                                "#,##0.00"));
                    }
                    if (IsShowPrice) {
                        holder.setVisible(R.id.tvCurrPrice, true);
                        // Plan orders never show a struck-out original price.
                        if (obj.IsPLANOrder == 1) {
                            holder.setVisible(R.id.tvOriginPrice, false);
                        } else if (obj.isModify || obj.isEditMater) {
                            holder.setVisible(R.id.tvOriginPrice, true);
                            holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice),
                                    "#,##0.00"));
                            TextView tv = (TextView) holder.getView(R.id.tvOriginPrice);
                            tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
                        }
                    } else {
                        holder.setVisible(R.id.tvCurrPrice, false);
                    }
                }
                holder.setImageUrl(R.id.ivMaterIcon, R.drawable.goods, obj.ThumbnailMaterPhotoURL);
                // In mode 4, outside category 71, the editor is capped by stock in the current
                // unit: StockNum for bottles, BoxNum for boxes. Otherwise the cap is one below
                // Integer.MAX_VALUE.
                final ShopPlusView shop_plus = (ShopPlusView) holder.getView(R.id.shop_plus);
                //实时库存校验
                if (txtTop == 4 && obj.SalesCategoryID != 71) {
                    if (obj.isSmall == 1) {
                        shop_plus.setMax(obj.StockNum);
                    } else {
                        shop_plus.setMax(obj.BoxNum);
                    }
                } else {
                    shop_plus.setMax(Integer.MAX_VALUE - 1);
                }
                //103、301 不提供属性选择
                boolean isSpecial = txtTop == 103 || txtTop == 301;
                // Goods with attributes take their quantity through the attribute popup, so typing
                // into the editor is disabled. Modes 103 and 301 never show that popup.
                if (obj.EnableAttribute == 1 && !isSpecial) {//启用属性
                    holder.setVisible(R.id.shop_pop_line, true);
                    shop_plus.setCanEdit(false);
                } else {
                    holder.setVisible(R.id.shop_pop_line, false);
                    shop_plus.setCanEdit(true);
                }
                shop_plus.setEditText(selectCount);

                //操作回调
                final UtilPopWindown popWindown = new UtilPopWindown();
                // A new popup and listener are made on every bind. They act on whichever item the
                // popup returns.
                popWindown.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {
                    @Override
                    public void onSelected(int choiceNum, BasMaterielData basMaterielData) {
                        // A popup choice clears both edit flags, then takes isModify back from the
                        // stored entry. This keeps an already modified price and skips the policy
                        // refresh for it.
                        basMaterielData.initModifyFlag(false);
                        basMaterielData.isEditMater = false;
                        if (spList.size() > 0) {
                            for (int i = 0; i < spList.size(); i++) {
                                if (spList.get(i).MaterID.equals(basMaterielData.MaterID)) {
                                    basMaterielData.isModify = spList.get(i).isModify;
                                    break;
                                }
                            }
                        }
                        // Called here with an absolute count and false. The plus and minus buttons
                        // pass ±1 and true.
                        refMaterielBuyNum(basMaterielData, choiceNum, false);
                        if (!basMaterielData.isModify) {
                            freshPricePolicy(basMaterielData, choiceNum, holder);
                        }
                        notifyDataSetChanged();
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });
                holder.setOnClickListener(R.id.shop_pop_line, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (obj.AttList != null && obj.AttList.size() > 0) {
                            obj.AttList = ShopNorm.getListNorm(obj.MaterID, obj.AttList);
                            popWindown.showNormChoice(activity, obj, IsShowPrice, CustTypeID, CustomerID, txtTop, isZt);
                        } else {
                            obj.AttList = ShopNorm.getListNorm(obj.MaterID);
                            popWindown.showNormChoice(activity, obj, IsShowPrice, CustTypeID, CustomerID, txtTop, isZt);
                        }
                    }
                });
                shop_plus.setOnEditorActionListener(new ShopPlusView.OnEditorAction() {
                    @Override
                    public void editorAction() {
                        // Moves focus to the editor of the next row. The 200 ms delay gives the
                        // scroll time to lay out that row before focusSearch. The last row does
                        // nothing.
                        if (position != mListContentData.size() - 1) {
                            m_list_content.smoothScrollToPosition(position + 1);
                            m_list_content.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    View focusView = shop_plus.getEditText().focusSearch(View.FOCUS_DOWN);
                                    if (focusView != null && focusView instanceof EditText) {
                                        focusView.requestFocus();
                                    }
                                }
                            }, 200);
                        }
                    }
                });
                shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                    @Override
                    public void editChange(int num) {
                        // Edit flags are cleared only when the typed count actually differs, so
                        // refocusing without a change keeps an edited price.
                        if (num != obj.loc_buy) {
                            obj.initModifyFlag(false);
                            obj.isEditMater = false;
                        }
                        if (spList.size() > 0) {
                            for (int i = 0; i < spList.size(); i++) {
                                if (spList.get(i).MaterID.equals(obj.MaterID)) {
                                    obj.isModify = spList.get(i).isModify;
                                    break;
                                }
                            }
                        }
                        refMaterielBuyNum(obj, num, false);
                        if (!obj.isModify) {
                            freshPricePolicy(obj, num, holder);
                            // Copies the refreshed policy results into the spList entry. The row
                            // item and that entry can be separate objects, and later binds copy
                            // from the entry.
                            if (spList != null && spList.size() > 0) {
                                for (int i = 0; i < spList.size(); i++) {
                                    if (spList.get(i).MaterID.equals(obj.MaterID)) {
                                        spList.get(i).Pricepolicy = obj.Pricepolicy;
                                        spList.get(i).yhPrice = obj.yhPrice;
                                        spList.get(i).mBasPrice = obj.mBasPrice;
                                        spList.get(i).mSmalPrice = obj.mSmalPrice;
                                        break;
                                    }
                                }
                            }
                        }
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });
                shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                    @Override
                    public void cutAction() {
                        obj.initModifyFlag(false);
                        obj.isEditMater = false;
                        refMaterielBuyNum(obj, -1, true);
                        // Re-priced with the quantity that refMaterielBuyNum has just stored in
                        // obj.loc_buy.
                        freshPricePolicy(obj, obj.loc_buy);
                        notifyDataSetChanged();
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }

                    @Override
                    public void addAction() {
                        obj.initModifyFlag(false);
                        obj.isEditMater = false;
                        refMaterielBuyNum(obj, 1, true);
                        freshPricePolicy(obj, obj.loc_buy);
                        notifyDataSetChanged();
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });
                holder.setOnClickListener(R.id.tvBaseLabel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same restrictions as the label visibility above: category 71 never
                        // switches unit, and plan orders switch only in 103 and 301.
                        if (obj.SalesCategoryID == 71) return;
                        if (obj.IsPLANOrder == 1 && txtTop != 103 && txtTop != 301) return;
                        obj.initModifyFlag(false);
                        obj.isEditMater = false;
                        obj.isSmall = 0;//买整（箱）
                        if (spList.size() > 0) {
                            // In mode 4, switching to boxes when BoxNum is below the current
                            // quantity drops the item: loc_buy 5 with BoxNum 3 removes it from
                            // spList and zeroes the quantity. No partial quantity is kept.
                            if (txtTop == 4 && obj.BoxNum < obj.loc_buy) {//库存不足直接删除
                                obj.AttList = null;
                                obj.loc_buy = 0;
                                for (int i = 0; i < spList.size(); i++) {
                                    if (spList.get(i).MaterID.equals(obj.MaterID)) {
                                        spList.remove(i);
                                        break;
                                    }
                                }
                            } else {
                                for (int i = 0; i < spList.size(); i++) {
                                    if (spList.get(i).MaterID.equals(obj.MaterID)) {
                                        spList.get(i).isSmall = 0;
                                        spList.get(i).initModifyFlag(false);
                                        spList.get(i).isEditMater = false;
                                        // Switching to boxes resets the price to the list
                                        // SalePrice. The discount becomes basDgDiscount times
                                        // quantity, for example 0.5 × 4 = 2.
                                        spList.get(i).yhPrice = spList.get(i).SalePrice;
                                        spList.get(i).mBasPrice = spList.get(i).yhPrice;
                                        spList.get(i).mSmalPrice = obj.yhPrice;
                                        spList.get(i).allDgDiscount = spList.get(i).basDgDiscount * spList.get(i).loc_buy;
                                        obj.yhPrice = spList.get(i).yhPrice;
                                        obj.mBasPrice = spList.get(i).mBasPrice;
                                        obj.mSmalPrice = spList.get(i).mSmalPrice;
                                        spList.set(i, spList.get(i));
                                        break;
                                    }
                                }
                            }
                        }
                        freshBarPrice();
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        notifyDataSetChanged();
                    }
                });
                holder.setOnClickListener(R.id.tvSmallLabel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (obj.SalesCategoryID == 71) return;
                        if (obj.IsPLANOrder == 1 && txtTop != 103 && txtTop != 301) return;
                        obj.initModifyFlag(false);
                        obj.isEditMater = false;
                        // Switching to bottles resets the price to SalePrice divided by ConFactor,
                        // rounded to 6 places. SalePrice 10 at ConFactor 3 gives 3.333333 and a
                        // box price of 9.999999, not 10. The discount becomes smalDgDiscount times
                        // quantity. No stock check is made in this direction.
                        obj.isSmall = 1;//买零（瓶）
                        if (spList.size() > 0) {
                            for (int i = 0; i < spList.size(); i++) {
                                if (spList.get(i).MaterID.equals(obj.MaterID)) {
                                    spList.get(i).isSmall = 1;
                                    spList.get(i).initModifyFlag(false);
                                    spList.get(i).isEditMater = false;
                                    BigDecimal bigConFactor = StrUtil.nullToBigDecimal(obj.ConFactor);
                                    spList.get(i).yhPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(spList.get(i).SalePrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP));//原瓶价
                                    spList.get(i).mBasPrice = spList.get(i).yhPrice * obj.ConFactor;
                                    spList.get(i).mSmalPrice = spList.get(i).yhPrice;
                                    spList.get(i).allDgDiscount = spList.get(i).smalDgDiscount * spList.get(i).loc_buy;
                                    obj.yhPrice = spList.get(i).yhPrice;
                                    obj.mBasPrice = spList.get(i).mBasPrice;
                                    obj.mSmalPrice = spList.get(i).mSmalPrice;
                                    spList.set(i, spList.get(i));
                                    break;
                                }
                            }
                        }
                        freshBarPrice();
                        notifyDataSetChanged();
                    }
                });
                holder.setOnClickListener(R.id.ivMaterIcon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
                    }
                });
                holder.setOnClickListener(R.id.llMaterInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle1 = new Bundle();
                        // The details screen gets the item and its pricing context. Request code 1
                        // identifies results from the ordinary goods list.
                        bundle1.putSerializable("oneData", obj);
                        bundle1.putString("CustomerID", CustomerID);
                        bundle1.putString("CustTypeID", CustTypeID);
                        bundle1.putInt("isZt", isZt);
                        bundle1.putInt("Title", txtTop);
                        bundle1.putString("CustTypeID", CustTypeID);

                        Intent intent = new Intent(activity, ShopDetailsActivity.class);
                        intent.putExtras(bundle1);
                        startActivityForResult(intent, 1);
                    }
                });
            }
        };

        //待管/转快
        dgAdapt = new CommonAdapter<DgOrderHeader>(activity, R.layout.shop_dg_list_item, mDgZkList) {
            // Order lines grouped by header, shared by the "1" and "2" tabs. isDg decides which
            // selection list the ticks go to, and the header flag is recomputed from that list on
            // every bind.
            @Override
            protected void convert(final ViewHolder holder, final DgOrderHeader obj, final int position) {
                holder.setText(R.id.tvDgTitle, StrUtil.nullToStr(obj.fbookname));
                holder.setText(R.id.tvDgCode, StrUtil.nullToStr(obj.OrderNo));
                if (obj.isbalvisible == 1) {
                    holder.setVisible(R.id.llBalance, true);
                    holder.setText(R.id.tvDgAmount, "¥" + StrUtil.formatDoubleStr(obj.balance, "#,##0.00"));
                } else {
                    holder.setVisible(R.id.llBalance, false);
                }
                MyListView lvMater = (MyListView) holder.getView(R.id.lvMater);
                // The inner list adapter is rebuilt on every bind of the header, over that
                // header's materList.
                CommonListAdapter<DgOrderLine> adapter = new CommonListAdapter<DgOrderLine>(activity, obj.materList, R.layout.shop_dgdd_list_item) {
                    @Override
                    public void convert(com.miterex.dms.util.adapt.ViewHolder holder1, final DgOrderLine data, int position, View convertView) {
                        holder1.setImageUrl(R.id.ivMaterIcon, data.ThumbnailMaterPhotoURL, R.drawable.goods);
                        // Lines of category 11 show no marker and no indent. The others get three
                        // ideographic spaces so the name clears the marker.
                        holder1.setVisible(R.id.llLog, data.SalesCategoryID != 11);
                        holder1.setText(R.id.tvMaterName, (data.SalesCategoryID == 11 ? "" : "\u3000\u3000\u3000") + StrUtil.nullToStr(data.MaterName));
                        holder1.setText(R.id.tvMaterCode, "编号:" + StrUtil.nullToStr(data.MaterCode));
                        holder1.setText(R.id.tvMaterGg, "规格:1x" + StrUtil.formatDoubleStr(data.ConFactor, "0"));

                        if (TextUtils.isEmpty(data.Remark)) {
                            holder1.setVisible(R.id.llRemark, false);
                        } else {
                            holder1.setVisible(R.id.llRemark, true);
                            holder1.setText(R.id.tvRemark, data.Remark);
                        }
                        if (IsShowPrice) {
                            holder1.setText(R.id.tvMaterPrice, "¥" + StrUtil.formatBigDecimal(data.UnitPrice,
                                    "0.00"));
                            holder1.setVisible(R.id.tvMaterPrice, true);
                        } else {
                            holder1.setVisible(R.id.tvMaterPrice);
                        }
                        holder1.setText(R.id.tvMaterUnit, StrUtil.nullToStr(data.UomCode));
                        holder1.setText(R.id.tvDgNum, StrUtil.nullToStr(data.OrderQTY));
                        holder1.setText(R.id.tvDgUnit, StrUtil.nullToStr(data.UomCode));
                        holder1.setText(R.id.tvSxNum, StrUtil.nullToStr(data.SalesQTY));
                        holder1.setText(R.id.tvSxUnit, StrUtil.nullToStr(data.UomCode));

                        if (data.isSelect == 1) {
                            holder1.setImageResource(R.id.ivCheck, R.drawable.check_slect_zhong);
                        } else {
                            holder1.setImageResource(R.id.ivCheck, R.drawable.check_slect_gray);
                        }
                        holder1.setOnClickListener(R.id.ivCheck, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // isSelect guards the add, so a line enters the selection list
                                // once per tick. The list chosen depends on isDg at tap time.
                                if (data.isSelect == 0) {
                                    data.isSelect = 1;
                                    if (isDg) {
                                        dgList.add(data);
                                    } else {
                                        zkList.add(data);
                                    }
                                } else {
                                    data.isSelect = 0;
                                    if (isDg) {
                                        for (int i = 0; i < dgList.size(); i++) {
                                            if (data.MaterID.equals(dgList.get(i).MaterID) &&
                                                    data.OrderID.equals(dgList.get(i).OrderID) &&
                                                    data.SalesCategoryID == dgList.get(i).SalesCategoryID &&
                                                    data.OrderLineID.equals(dgList.get(i).OrderLineID)) {
                                                dgList.remove(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < zkList.size(); i++) {
                                            if (data.MaterID.equals(zkList.get(i).MaterID) &&
                                                    data.OrderID.equals(zkList.get(i).OrderID) &&
                                                    data.SalesCategoryID == zkList.get(i).SalesCategoryID &&
                                                    data.OrderLineID.equals(zkList.get(i).OrderLineID)) {
                                                zkList.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Refreshes the header totals through the outer holder, then the
                                // inner list, the headers, the tab markers and the bottom bar.
                                freshDgPrice(holder);
                                notifyDataSetChanged();
                                dgAdapt.notifyDataSetChanged();
                                topAdapt.notifyDataSetChanged();
                                freshBarPrice();
                            }
                        });

                        ShopPlusView shop_plus = (ShopPlusView) holder1.getView(R.id.dp_plus);
                        if (data.EnableAttribute == 1) {//启用属性
                            holder1.setVisible(R.id.shop_pop_line, true);
                            shop_plus.setCanEdit(false);
                        } else {
                            holder1.setVisible(R.id.shop_pop_line, false);
                            shop_plus.setCanEdit(true);
                        }
                        shop_plus.setEditAction();
                        shop_plus.setEditText(data.loc_buy);
                        //操作回调
                        final UtilPopWindown popWindown = new UtilPopWindown();
                        popWindown.setOnDgChoiceListener(new UtilPopWindown.OnDgChoiceListener() {
                            @Override
                            public void onSelected(int choiceNum, DgOrderLine bean) {
                                // Quantity changes re-price the header and the bar only while the
                                // line is ticked.
                                refMaterielBuyNum(bean, choiceNum, false);
                                notifyDataSetChanged();
                                if (bean.isSelect == 1) {
                                    freshDgPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }
                            }
                        });
                        holder1.setOnClickListener(R.id.shop_pop_line, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (data.AttList != null && data.AttList.size() > 0) {
                                    data.AttList = ShopNorm.getListNorm(data.MaterID, data.AttList);
                                    popWindown.showDgChoice(activity, data, IsShowPrice);
                                } else {
                                    data.AttList = ShopNorm.getListNorm(data.MaterID);
                                    popWindown.showDgChoice(activity, data, IsShowPrice);
                                }
                            }
                        });
                        shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                            @Override
                            public void editChange(int num) {
                                refMaterielBuyNum(data, num, false);
                                if (data.isSelect == 1) {
                                    freshDgPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }
                            }
                        });
                        shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                            @Override
                            public void cutAction() {
                                refMaterielBuyNum(data, -1, true);
                                if (data.isSelect == 1) {
                                    freshDgPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }
                                notifyDataSetChanged();
                            }

                            @Override
                            public void addAction() {
                                refMaterielBuyNum(data, 1, true);
                                if (data.isSelect == 1) {
                                    freshDgPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }
                                notifyDataSetChanged();
                            }
                        });
                    }
                };
                lvMater.setAdapter(adapter);
                // Recomputed on every bind: a header is checked when any selected line has its
                // OrderID.
                obj.isCheck = false;
                if (isDg) {
                    if (dgList.size() > 0) {
                        for (DgOrderLine line : dgList) {
                            if (line.OrderID.equals(obj.OrderID)) {
                                obj.isCheck = true;
                                break;
                            }
                        }
                    }
                } else {
                    if (zkList.size() > 0) {
                        for (DgOrderLine line : zkList) {
                            if (line.OrderID.equals(obj.OrderID)) {
                                obj.isCheck = true;
                                break;
                            }
                        }
                    }
                }
                if (obj.isCheck) {
                    holder.setVisible(R.id.ivFlag, true);
                } else {
                    holder.setVisible(R.id.ivFlag, false);
                }
                if (isDg) {
                    holder.setVisible(R.id.tvDg, true);
                    holder.setVisible(R.id.tvZk, false);
                } else {
                    holder.setVisible(R.id.tvDg, false);
                    holder.setVisible(R.id.tvZk, true);
                }
                if (obj.isOpen) {
                    holder.setVisible(R.id.llDetail, true);
                    holder.setText(R.id.tvOpen, "收起");
                    holder.setImageResource(R.id.ivOpen, R.drawable.arrow_up1);
                } else {
                    holder.setVisible(R.id.llDetail, false);
                    holder.setText(R.id.tvOpen, "展开");
                    holder.setImageResource(R.id.ivOpen, R.drawable.arrow_down1);
                }

                holder.setOnClickListener(R.id.llOpen, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        obj.isOpen = !obj.isOpen;
                        // Uses the bind-time position to redraw just this header with its detail
                        // open or closed.
                        dgAdapt.notifyItemChanged(position);
                    }
                });
                // Run at the end of the bind so the header total matches the current ticks and
                // quantities.
                freshDgPrice(holder);
            }


        };
        //电商列表
        prebillAdapt = new CommonAdapter<PrebillHeader>(activity, R.layout.shop_prebill_list_item, mPrebillShowList) {
            // E-commerce bills grouped by header. Ticks go to prebillList, and a header counts as
            // checked when any ticked line has its prebillID.
            @Override
            protected void convert(final ViewHolder holder, final PrebillHeader obj, final int position) {
                holder.setText(R.id.tvDgTitle, StrUtil.nullToStr(obj.objectsname));
                holder.setText(R.id.tvDgCode, StrUtil.nullToStr(obj.prebillNo));
                MyListView lvMater = (MyListView) holder.getView(R.id.lvMater);
                CommonListAdapter<PrebillLine> adapter = new CommonListAdapter<PrebillLine>(activity, obj.materList, R.layout.shop_prebilldd_list_item) {
                    @Override
                    public void convert(com.miterex.dms.util.adapt.ViewHolder holder1, final PrebillLine data, int position, View convertView) {
                        holder1.setImageUrl(R.id.ivMaterIcon, data.ThumbnailMaterPhotoURL, R.drawable.goods);
                        // The category marker is always hidden for these lines.
                        holder1.setVisible(R.id.llLog, false);
                        holder1.setText(R.id.tvMaterName, StrUtil.nullToStr(data.MaterName));
                        holder1.setText(R.id.tvMaterCode, "编号:" + StrUtil.nullToStr(data.MaterCode));
                        holder1.setText(R.id.tvMaterGg, "规格:1x" + StrUtil.formatDoubleStr(data.ConFactor, "0"));
                        if (IsShowPrice) {
                            holder1.setText(R.id.tvMaterPrice, "¥" + StrUtil.formatDoubleStr(StrUtil.formatBigDecimal(data.UnitPrice, "0.00"), "#,##0.00"));
                            holder1.setVisible(R.id.tvMaterPrice, true);
                        } else {
                            holder1.setVisible(R.id.tvMaterPrice);
                        }
                        holder1.setText(R.id.tvMaterUnit, StrUtil.nullToStr(data.BasicUnitName));
                        holder1.setText(R.id.tvSxNum, StrUtil.nullToStr(data.restqty));
                        if (data.isSelect == 1) {
                            holder1.setImageResource(R.id.ivCheck, R.drawable.check_slect_zhong);
                        } else {
                            holder1.setImageResource(R.id.ivCheck, R.drawable.check_slect_gray);
                        }
                        holder1.setOnClickListener(R.id.ivCheck, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unticking removes the first entry with the same materid and
                                // prebillID.
                                if (data.isSelect == 0) {
                                    data.isSelect = 1;
                                    prebillList.add(data);
                                } else {
                                    data.isSelect = 0;
                                    for (int i = 0; i < prebillList.size(); i++) {
                                        if (data.materid.equals(prebillList.get(i).materid) &&
                                                data.prebillID.equals(prebillList.get(i).prebillID)) {
                                            prebillList.remove(i);
                                            break;
                                        }
                                    }
                                }
                                freshPrebillPrice(holder);
                                notifyDataSetChanged();
                                prebillAdapt.notifyDataSetChanged();
                                topAdapt.notifyDataSetChanged();
                                freshBarPrice();
                            }
                        });
                        ShopPlusView shop_plus = (ShopPlusView) holder1.getView(R.id.dp_plus);
                        if (data.EnableAttribute == 1) {//启用属性
                            holder1.setVisible(R.id.shop_pop_line, true);
                            shop_plus.setCanEdit(false);
                        } else {
                            holder1.setVisible(R.id.shop_pop_line, false);
                            shop_plus.setCanEdit(true);
                        }
                        shop_plus.setEditAction();
                        shop_plus.setEditText(data.loc_buy);
                        //操作回调
                        final UtilPopWindown popWindown = new UtilPopWindown();
                        popWindown.setOnPrebillChoiceListener(new UtilPopWindown.OnPrebillChoiceListener() {
                            @Override
                            public void onSelected(int choiceNum, PrebillLine bean) {
                                // Quantity changes here go through the e-commerce variant of the
                                // quantity update. They re-price only when the line is ticked.
                                refMaterielBuyNumByPrebill(bean, choiceNum, false);
                                notifyDataSetChanged();
                                if (bean.isSelect == 1) {
                                    freshPrebillPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }
                            }
                        });
                        holder1.setOnClickListener(R.id.shop_pop_line, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (data.AttList != null && data.AttList.size() > 0) {
                                    data.AttList = ShopNorm.getListNorm(data.materid, data.AttList);
                                    popWindown.showPrebillChoice(activity, data, IsShowPrice);
                                } else {
                                    data.AttList = ShopNorm.getListNorm(data.materid);
                                    popWindown.showPrebillChoice(activity, data, IsShowPrice);
                                }
                            }
                        });
                        shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                            @Override
                            public void editChange(int num) {
                                refMaterielBuyNumByPrebill(data, num, false);
                                if (data.isSelect == 1) {
                                    freshPrebillPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }
                            }
                        });
                        shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                            @Override
                            public void cutAction() {
                                refMaterielBuyNumByPrebill(data, -1, true);
                                if (data.isSelect == 1) {
                                    freshPrebillPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }
                                notifyDataSetChanged();
                            }

                            @Override
                            public void addAction() {
                                refMaterielBuyNumByPrebill(data, 1, true);
                                if (data.isSelect == 1) {
                                    freshPrebillPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }
                                notifyDataSetChanged();
                            }
                        });
                    }
                };
                lvMater.setAdapter(adapter);
                obj.isCheck = false;
                if (prebillList.size() > 0) {
                    for (PrebillLine line : prebillList) {
                        if (line.prebillID.equals(obj.prebillID)) {
                            obj.isCheck = true;
                            break;
                        }
                    }
                }
                if (obj.isCheck) {
                    holder.setVisible(R.id.ivFlag, true);
                } else {
                    holder.setVisible(R.id.ivFlag, false);
                }
                if (obj.isOpen) {
                    holder.setVisible(R.id.llDetail, true);
                    holder.setText(R.id.tvOpen, "收起");
                    holder.setImageResource(R.id.ivOpen, R.drawable.arrow_up1);
                } else {
                    holder.setVisible(R.id.llDetail, false);
                    holder.setText(R.id.tvOpen, "展开");
                    holder.setImageResource(R.id.ivOpen, R.drawable.arrow_down1);
                }

                holder.setOnClickListener(R.id.llOpen, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        obj.isOpen = !obj.isOpen;
                        prebillAdapt.notifyItemChanged(position);
                    }
                });
                freshPrebillPrice(holder);
            }
        };
        //特价商品
        specialPromotionAdapt = new CommonAdapter<SpecialPromotionMater>(activity, R.layout.shop_tjsp_item, mSpecialPromotionList) {
            // Special-price goods. They are matched to tjspList with isSameMater rather than
            // MaterID. No local price lookup and no stock cap apply, and the stock row is shown
            // whatever the mode, network or AppCheckInventory.
            @Override
            protected void convert(final ViewHolder holder, final SpecialPromotionMater obj, int position) {
                holder.setText(R.id.tvPromotionName, obj.PromotionName);

                holder.setVisible(R.id.llLog, obj.SalesCategoryID != 11);
                holder.setText(R.id.tvMaterName, obj.MaterName);
                holder.setText(R.id.tvMaterCode, "编号:" + StrUtil.nullToStr(obj.MaterCode));
                holder.setText(R.id.tvMaterGg, "规格:1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));

                BasMaterielData spMater = null;
                int selectCount = 0;
                if (tjspList.size() > 0) {
                    for (int i = 0; i < tjspList.size(); i++) {
                        if (tjspList.get(i).isSameMater(obj)) {
                            spMater = tjspList.get(i);
                            selectCount = StrUtil.nullToInt(spMater.loc_buy);
                            obj.IsPLANOrder = spMater.IsPLANOrder;
                            obj.isSmall = spMater.isSmall;
                            obj.loc_buy = spMater.loc_buy;
                            obj.SalePrice = spMater.SalePrice;
                            obj.SmallPrice = spMater.SmallPrice;
                            obj.yhPrice = spMater.yhPrice;
                            obj.AttList = spMater.AttList;
                            // Same base-price rebuild as for ordinary goods. With ConFactor 12, a
                            // bottle yhPrice of 2.5 gives a box price of 30.
                            if (obj.isModify || obj.isEditMater) {
                                obj.yhPrice = spMater.yhPrice;
                                if (obj.isSmall == 1) {
                                    obj.mBasPrice = obj.yhPrice * obj.ConFactor;//原箱价
                                    obj.mSmalPrice = obj.yhPrice;//原瓶价
                                } else {
                                    obj.mBasPrice = obj.yhPrice;//原箱价
                                    obj.mSmalPrice = obj.yhPrice / obj.ConFactor;//原瓶价
                                }
                            }
                            obj.isEditMater = spMater.isEditMater;
                            break;
                        }
                    }
                }

                holder.setText(R.id.tvBaseLabel, StrUtil.nullToStr(obj.BasicUnitName));
                holder.setText(R.id.tvSmallLabel, StrUtil.nullToStr(obj.SmallestUnitName));

                if (obj.isSmall == 1) {
                    holder.setBackgroundRes(R.id.tvSmallLabel, R.drawable.shop_label_corner_blue);
                    holder.setTextColor(R.id.tvSmallLabel, getResources().getColor(R.color.white));
                    holder.setBackgroundRes(R.id.tvBaseLabel, R.drawable.shop_label_corner_gray);
                    holder.setTextColor(R.id.tvBaseLabel, getResources().getColor(R.color.textGrey));
                } else {
                    holder.setBackgroundRes(R.id.tvSmallLabel, R.drawable.shop_label_corner_gray);
                    holder.setTextColor(R.id.tvSmallLabel, getResources().getColor(R.color.textGrey));
                    holder.setBackgroundRes(R.id.tvBaseLabel, R.drawable.shop_label_corner_blue);
                    holder.setTextColor(R.id.tvBaseLabel, getResources().getColor(R.color.white));
                }
                if (IsShowPrice) {
                    holder.setVisible(R.id.tvCurrPrice, true);
                } else {
                    holder.setVisible(R.id.tvCurrPrice);
                }

                //本地库存显示
                holder.setVisible(R.id.llStock, true);
                // Stock is shown without the network and inventory checks used by the ordinary
                // list.
                holder.setText(R.id.tvBaseNum, obj.BoxNum + "");
                holder.setText(R.id.tvBaseUnit, StrUtil.nullToStr(obj.BasicUnitName));
                if (obj.BottleNum == 0) {
                    holder.setVisible(R.id.tvSmallNum, false);
                    holder.setVisible(R.id.tvSmallUnit, false);
                } else {
                    holder.setVisible(R.id.tvSmallNum, true);
                    holder.setVisible(R.id.tvSmallUnit, true);
                    holder.setText(R.id.tvSmallNum, obj.BottleNum + "");
                    holder.setText(R.id.tvSmallUnit, StrUtil.nullToStr(obj.SmallestUnitName));
                }

                // Both unit labels are shown unless ConFactor is 1, because plan-order
                // restrictions are not applied here.
                holder.setVisible(R.id.tvBaseLabel, true);
                holder.setVisible(R.id.tvSmallLabel, true);

                if (obj.ConFactor.doubleValue() == 1) {//转换系数为1时
                    if (obj.isSmall == 1) {//买小
                        holder.setVisible(R.id.tvSmallLabel, true);
                        holder.setVisible(R.id.tvBaseLabel, false);
                    } else {
                        holder.setVisible(R.id.tvBaseLabel, true);
                        holder.setVisible(R.id.tvSmallLabel, false);
                    }
                }
                if (spMater != null) {
                    obj.SmallPrice = spMater.SmallPrice;
                    obj.SalePrice = spMater.SalePrice;
                }
                holder.setVisible(R.id.tvOriginPrice, false);
                //价格
                if (obj.isEditMater && obj.yhPrice != null) {
                    obj.popPrice = obj.yhPrice;
                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                } else {
                    obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice),
                            "#,##0.00"));
                }
                if (IsShowPrice) {
                    holder.setVisible(R.id.tvCurrPrice, true);
                    if (obj.IsPLANOrder == 1) {
                        holder.setVisible(R.id.tvOriginPrice, false);
                    } else if (obj.isModify || obj.isEditMater) {
                        holder.setVisible(R.id.tvOriginPrice, true);
                        holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice),
                                "#,##0.00"));
                        TextView tv = (TextView) holder.getView(R.id.tvOriginPrice);
                        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
                    }
                } else {
                    holder.setVisible(R.id.tvCurrPrice, false);
                }
                holder.setImageUrl(R.id.ivMaterIcon, R.drawable.goods, obj.ThumbnailMaterPhotoURL);
                ShopPlusView shop_plus = (ShopPlusView) holder.getView(R.id.shop_plus);
                shop_plus.setMax(Integer.MAX_VALUE - 1);
                shop_plus.setCanEdit(true);
                shop_plus.setEditText(selectCount);
                //操作回调
                final UtilPopWindown popWindown = new UtilPopWindown();
                popWindown.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {
                    @Override
                    public void onSelected(int choiceNum, BasMaterielData basMaterielData) {
                        // The popup is expected to return a SpecialPromotionMater. Any other
                        // BasMaterielData here throws ClassCastException.
                        SpecialPromotionMater spMater = (SpecialPromotionMater) basMaterielData;
                        spMater.initModifyFlag(false);
                        spMater.isEditMater = false;
                        if (tjspList.size() > 0) {
                            for (int i = 0; i < tjspList.size(); i++) {
                                if (tjspList.get(i).isSameMater(spMater)) {
                                    spMater.isModify = tjspList.get(i).isModify;
                                    break;
                                }
                            }
                        }
                        refMaterielBuyNumByTjsp(spMater, choiceNum, false);
                        notifyDataSetChanged();
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });
                shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                    @Override
                    public void editChange(int num) {
                        if (num != obj.loc_buy) {
                            obj.initModifyFlag(false);
                            obj.isEditMater = false;
                        }
                        if (tjspList.size() > 0) {
                            for (int i = 0; i < tjspList.size(); i++) {
                                if (tjspList.get(i).isSameMater(obj)) {
                                    obj.isModify = tjspList.get(i).isModify;
                                    break;
                                }
                            }
                        }
                        // Quantity changes here do not re-price through policies. Only the stored
                        // entry and the bar change.
                        refMaterielBuyNumByTjsp(obj, num, false);
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });
                shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                    @Override
                    public void cutAction() {
                        obj.initModifyFlag(false);
                        obj.isEditMater = false;
                        refMaterielBuyNumByTjsp(obj, -1, true);
                        notifyDataSetChanged();
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }

                    @Override
                    public void addAction() {
                        obj.initModifyFlag(false);
                        obj.isEditMater = false;
                        refMaterielBuyNumByTjsp(obj, 1, true);
                        notifyDataSetChanged();
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });
                holder.setOnClickListener(R.id.tvBaseLabel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        obj.initModifyFlag(false);
                        obj.isEditMater = false;
                        obj.isSmall = 0;//买整（箱）
                        if (tjspList.size() > 0) {
                            // Same mode-4 rule as ordinary goods: switching to boxes beyond BoxNum
                            // removes the item from tjspList.
                            if (txtTop == 4 && obj.BoxNum < obj.loc_buy) {//库存不足直接删除
                                obj.AttList = null;
                                obj.loc_buy = 0;
                                for (int i = 0; i < tjspList.size(); i++) {
                                    if (tjspList.get(i).isSameMater(obj)) {
                                        tjspList.remove(i);
                                        break;
                                    }
                                }
                            } else {
                                for (int i = 0; i < tjspList.size(); i++) {
                                    if (tjspList.get(i).isSameMater(obj)) {
                                        tjspList.get(i).isSmall = 0;
                                        tjspList.get(i).initModifyFlag(false);
                                        tjspList.get(i).isEditMater = false;
                                        tjspList.get(i).yhPrice = tjspList.get(i).SalePrice;
                                        tjspList.get(i).mBasPrice = tjspList.get(i).yhPrice;
                                        tjspList.get(i).mSmalPrice = obj.yhPrice;
                                        tjspList.get(i).allDgDiscount = tjspList.get(i).basDgDiscount * tjspList.get(i).loc_buy;
                                        obj.yhPrice = tjspList.get(i).yhPrice;
                                        obj.mBasPrice = tjspList.get(i).mBasPrice;
                                        obj.mSmalPrice = tjspList.get(i).mSmalPrice;
                                        tjspList.set(i, tjspList.get(i));
                                        break;
                                    }
                                }
                            }
                        }
                        freshBarPrice();
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        notifyDataSetChanged();
                    }
                });
                holder.setOnClickListener(R.id.tvSmallLabel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        obj.initModifyFlag(false);
                        obj.isEditMater = false;
                        obj.isSmall = 1;//买零（瓶）
                        if (tjspList.size() > 0) {
                            for (int i = 0; i < tjspList.size(); i++) {
                                if (tjspList.get(i).isSameMater(obj)) {
                                    tjspList.get(i).isSmall = 1;
                                    tjspList.get(i).initModifyFlag(false);
                                    tjspList.get(i).isEditMater = false;
                                    BigDecimal bigConFactor = StrUtil.nullToBigDecimal(obj.ConFactor);
                                    // Bottle price is SalePrice divided by ConFactor to 6 places.
                                    // SalePrice 10 at ConFactor 3 gives 3.333333, and the box
                                    // price rebuilt from it is 9.999999.
                                    tjspList.get(i).yhPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(tjspList.get(i).SalePrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP));//原瓶价
                                    tjspList.get(i).mBasPrice = tjspList.get(i).yhPrice * obj.ConFactor;
                                    tjspList.get(i).mSmalPrice = tjspList.get(i).yhPrice;
                                    tjspList.get(i).allDgDiscount = tjspList.get(i).smalDgDiscount * tjspList.get(i).loc_buy;
                                    obj.yhPrice = tjspList.get(i).yhPrice;
                                    obj.mBasPrice = tjspList.get(i).mBasPrice;
                                    obj.mSmalPrice = tjspList.get(i).mSmalPrice;
                                    tjspList.set(i, tjspList.get(i));
                                    break;
                                }
                            }
                        }
                        freshBarPrice();
                        notifyDataSetChanged();
                    }
                });
                holder.setOnClickListener(R.id.ivMaterIcon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
                    }
                });
                holder.setOnClickListener(R.id.llMaterInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("oneData", obj);
                        bundle1.putString("CustomerID", CustomerID);
                        bundle1.putString("CustTypeID", CustTypeID);
                        bundle1.putInt("isZt", isZt);
                        bundle1.putInt("Title", txtTop);
                        bundle1.putString("CustTypeID", CustTypeID);

                        Intent intent = new Intent(activity, ShopDetailsActivity.class);
                        intent.putExtras(bundle1);
                        // Request code 1256 keeps these results apart from the ordinary goods
                        // list, which uses 1.
                        startActivityForResult(intent, 1256);
                    }
                });
            }
        };
        //组合促销
        comboPromotionAdapt = new CommonAdapter<BasMaterielComboPromotionData>(activity, R.layout.shop_combo_promotion_list_item, mComboPromotionShowList) {
            // Combo packages. Each row shows the bought set count and, once at least one set is
            // bought, the combo total. A tap opens the combo screen for editing.
            @Override
            protected void convert(ViewHolder holder, final BasMaterielComboPromotionData data, int position) {
                holder.setText(R.id.tvDgTitle, StrUtil.nullToStr(data.MaterName));
                // The remark prefix is added only when a remark exists, and the subtitle is hidden
                // when empty.
                String remark = StrUtil.nullToStr(data.Remark);
                if (!TextUtils.isEmpty(remark)) {
                    remark = "套餐说明：" + remark;
                }
                holder.setText(R.id.tvComboSubTitle, remark);
                // The usable set count is shown only for limited combos.
                if (data.IsLimit == 1) {
                    //Comqty   可使用套数
                    holder.setVisible(R.id.tvComqty, true);
                    holder.setText(R.id.tvComqty, "可使用套数:" + StrUtil.nullToStr(data.Comqty));
                } else {
                    holder.setVisible(R.id.tvComqty, false);
                }
                holder.setVisible(R.id.tvComboSubTitle, !TextUtils.isEmpty(remark));
                holder.setText(R.id.tvBuyNum, "共" + StrUtil.nullToStr(data.loc_buy) + "套");
                if (data.loc_buy > 0) {
                    holder.setVisible(R.id.llBalance, true);
                    holder.setText(R.id.tvTotalPrice, "¥" + StrUtil.formatDoubleStr(data.getComboPromotionTotalPrice(), "#,##0.00"));
                } else {
                    holder.setVisible(R.id.llBalance, false);
                }
                holder.setOnClickListener(R.id.llAllItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShopSelectActivity.this, ShopComboPromotionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("customerData", customerData);
                        bundle.putSerializable("recentDatas", getRecentDatasSer(recentDatas));
                        bundle.putSerializable("basMaterielComboPromotionData", data);
                        bundle.putSerializable("isZt", isZt);
                        bundle.putSerializable("txtTop", txtTop);
                        // Mode 4 sends car-load stock, and every other mode sends the regular
                        // stock map. Request code 557 marks results from this screen.
                        if (txtTop == 4) {
                            bundle.putSerializable("stockMap", getStockCxSer(allStockDatas));
                        } else {
                            bundle.putSerializable("stockMap", getStockSer(mStockMap));
                        }
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 557);
                    }
                });
            }
        };
        //采购订单
        cgAdapt = new CgddAdapt(activity, R.layout.shop_cg_list_item, mCgList);
        // The adapter gets the same list object, not a copy, so ticks made inside CgddAdapt show
        // up in this activity's cgList. The tab marker and the restore on tab change read that
        // list.
        cgAdapt.cgList = cgList;

        // Adapters are attached last, after all of them exist. Listeners inside one adapter call
        // the others, such as topAdapt and menuAdapt.
        top_list_class.setAdapter(topAdapt);
        m_list_menu.setAdapter(menuAdapt);
        m_list_content.setAdapter(contentAdapt);

        dgRecycler.setAdapter(dgAdapt);
        specialPromotionRecycler.setAdapter(specialPromotionAdapt);
        prebillRecycler.setAdapter(prebillAdapt);
        comboPromotionRecycler.setAdapter(comboPromotionAdapt);
        cgRecycler.setAdapter(cgAdapt);
    }

    /**
     * Totals only selected lines with a positive quantity from the active list. For example, 12.5
     * × 4 = 50.00 with a discount of 5.00 shows 45.00. With a null holder the sums are computed
     * but nothing is shown.
     */
    private void freshDgPrice(ViewHolder holder) {
        double allPrice = 0;
        double allDgPrice = 0;
        if (isDg) {
            for (DgOrderLine line : dgList) {
                if (line.isSelect == 1 && line.loc_buy > 0) {
                    allPrice = allPrice + line.UnitPrice * line.loc_buy;
                    allDgPrice = allDgPrice + line.allDgDiscount;
                }
            }
        } else {
            for (DgOrderLine line : zkList) {
                if (line.isSelect == 1 && line.loc_buy > 0) {
                    allPrice = allPrice + line.UnitPrice * line.loc_buy;
                    allDgPrice = allDgPrice + line.allDgDiscount;
                }
            }
        }
        if (holder != null) {
            holder.setText(R.id.tvAllPrice, "¥" + StrUtil.formatDoubleStr(allPrice, "#,##0.00"));
            holder.setText(R.id.tvYhPrice, "¥" + StrUtil.formatDoubleStr(allDgPrice, "#,##0.00"));
            holder.setText(R.id.tvTotalPrice, "¥" + StrUtil.formatDoubleStr(allPrice - allDgPrice, "#,##0.00"));
        }
    }

    /**
     * Entries match only when MaterID, OrderID, SalesCategoryID and OrderLineID are all equal.
     * Selected lines go to dgList or zkList according to isDg. Unselected lines only have their
     * own quantity changed.
     */
    public void refMaterielBuyNum(DgOrderLine oriData, int buyNum, boolean isAddNum) {
        int selIndex = -1;
        DgOrderLine curData = null;
        if (oriData.isSelect == 1) {
            if (isDg) {
                if (dgList.size() > 0) {
                    for (int i = 0; i < dgList.size(); i++) {
                        if (dgList.get(i).MaterID.equals(oriData.MaterID) && dgList.get(i).OrderID.equals(oriData.OrderID)
                                && oriData.SalesCategoryID == dgList.get(i).SalesCategoryID
                                && oriData.OrderLineID.equals(dgList.get(i).OrderLineID)) {
                            selIndex = i;
                            curData = dgList.get(i);
                            break;
                        }
                    }
                }
            } else {
                if (zkList.size() > 0) {
                    for (int i = 0; i < zkList.size(); i++) {
                        if (zkList.get(i).MaterID.equals(oriData.MaterID) && zkList.get(i).OrderID.equals(oriData.OrderID)
                                && oriData.SalesCategoryID == zkList.get(i).SalesCategoryID
                                && oriData.OrderLineID.equals(zkList.get(i).OrderLineID)) {
                            selIndex = i;
                            curData = zkList.get(i);
                            break;
                        }
                    }
                }
            }

            if (curData == null) {
                curData = oriData;
            } else {
                // The stored entry keeps its own fields but takes the attachment list from the
                // incoming row.
                curData.AttList = oriData.AttList;
            }

            if (isAddNum) {
                curData.loc_buy = StrUtil.nullToInt(curData.loc_buy) + buyNum;
            } else {
                curData.loc_buy = buyNum;
            }

            // A quantity of zero or less is clamped to 0 and removes the entry. A new line at zero
            // is never added.
            if (curData.loc_buy <= 0) {
                curData.loc_buy = 0;
                if (isDg && selIndex >= 0) {
                    dgList.remove(selIndex);
                } else if (!isDg && selIndex >= 0) {
                    zkList.remove(selIndex);
                }
            } else {
                if (isDg) {
                    if (selIndex >= 0) {
                        dgList.set(selIndex, curData);
                    } else {
                        dgList.add(curData);
                    }
                } else {
                    if (selIndex >= 0) {
                        zkList.set(selIndex, curData);
                    } else {
                        zkList.add(curData);
                    }
                }
            }
            // Copies the stored quantity back so the caller's row shows the same value as the
            // list.
            oriData.loc_buy = curData.loc_buy;

            if (curData.UnitType == 1) {
                // Discount is prorated over the ordered quantity and rounded to two places. For
                // example, Discount 30, OrderQTY 10 and loc_buy 4 give 12.00. It is computed after
                // the list update, so a removed line ends at 0.00.
                curData.allDgDiscount = StrUtil.formatDouble(curData.Discount * curData.loc_buy / curData.OrderQTY, "0.00");
            } else {
                curData.allDgDiscount = StrUtil.formatDouble(curData.Discount * curData.loc_buy / curData.OrderQTY, "0.00");
            }
        } else {
            if (isAddNum) {
                oriData.loc_buy = StrUtil.nullToInt(oriData.loc_buy) + buyNum;
            } else {
                oriData.loc_buy = buyNum;
            }

            if (oriData.loc_buy <= 0) {
                oriData.loc_buy = 0;
            }

            if (oriData.UnitType == 1) {
                oriData.allDgDiscount = StrUtil.formatDouble(oriData.Discount * oriData.loc_buy / oriData.OrderQTY, "0.00");
            } else {
                oriData.allDgDiscount = StrUtil.formatDouble(oriData.Discount * oriData.loc_buy / oriData.OrderQTY, "0.00");
            }
        }
    }

    /**
     * Same flow as the order-line variant, but matching uses isSameMater and only cgList is used.
     * jsDiscount runs after the quantity is final.
     */
    public void refMaterielBuyNum(PurorderLine oriData, int buyNum, boolean isAddNum) {
        int selIndex = -1;
        PurorderLine curData = null;
        if (oriData.isSelect == 1) {
            if (cgList.size() > 0) {
                for (int i = 0; i < cgList.size(); i++) {
                    if (oriData.isSameMater(cgList.get(i))) {
                        selIndex = i;
                        curData = cgList.get(i);
                        break;
                    }
                }
            }

            if (curData == null) {
                curData = oriData;
            } else {
                curData.AttList = oriData.AttList;
            }

            if (isAddNum) {
                curData.loc_buy = StrUtil.nullToInt(curData.loc_buy) + buyNum;
            } else {
                curData.loc_buy = buyNum;
            }

            if (curData.loc_buy <= 0) {
                curData.loc_buy = 0;
                if (selIndex >= 0) {
                    cgList.remove(selIndex);
                }
            } else {
                if (selIndex >= 0) {
                    cgList.set(selIndex, curData);
                } else {
                    cgList.add(curData);
                }
            }
            oriData.loc_buy = curData.loc_buy;
            curData.jsDiscount();
        } else {
            if (isAddNum) {
                oriData.loc_buy = StrUtil.nullToInt(oriData.loc_buy) + buyNum;
            } else {
                oriData.loc_buy = buyNum;
            }

            if (oriData.loc_buy <= 0) {
                oriData.loc_buy = 0;
            }

            oriData.jsDiscount();
        }
    }

    /**
     * The discount total stays 0, so the shown total equals the gross amount.
     */
    private void freshPrebillPrice(ViewHolder holder) {
        double allPrice = 0;
        double allDgPrice = 0;

        for (PrebillLine line : prebillList) {
            if (line.isSelect == 1 && line.loc_buy > 0) {
                allPrice = allPrice + line.UnitPrice * line.loc_buy;
                allDgPrice = allDgPrice + 0;
            }
        }

        if (holder != null) {
            holder.setText(R.id.tvAllPrice, "¥" + StrUtil.formatDoubleStr(allPrice, "#,##0.00"));
            holder.setText(R.id.tvYhPrice, "¥" + StrUtil.formatDoubleStr(allDgPrice, "#,##0.00"));
            holder.setText(R.id.tvTotalPrice, "¥" + StrUtil.formatDoubleStr(allPrice - allDgPrice, "#,##0.00"));
        }
    }

    /**
     * Matches on materid and prebillID. Unlike the other variants, the attachment list of an
     * existing entry is not replaced.
     */
    public void refMaterielBuyNumByPrebill(PrebillLine oriData, int buyNum, boolean isAddNum) {
        int selIndex = -1;
        PrebillLine curData = null;
        if (oriData.isSelect == 1) {
            if (prebillList.size() > 0) {
                for (int i = 0; i < prebillList.size(); i++) {
                    if (prebillList.get(i).materid.equals(oriData.materid)
                            && prebillList.get(i).prebillID.equals(oriData.prebillID)) {
                        selIndex = i;
                        curData = prebillList.get(i);
                        break;
                    }
                }
            }

            if (curData == null) {
                curData = oriData;
            }

            if (isAddNum) {
                curData.loc_buy = StrUtil.nullToInt(curData.loc_buy) + buyNum;
            } else {
                curData.loc_buy = buyNum;
            }

            if (curData.loc_buy <= 0) {
                curData.loc_buy = 0;
                if (selIndex >= 0) {
                    prebillList.remove(selIndex);
                }
            } else {
                if (selIndex >= 0) {
                    prebillList.set(selIndex, curData);
                } else {
                    prebillList.add(curData);
                }
            }
            oriData.loc_buy = curData.loc_buy;
        } else {
            if (isAddNum) {
                oriData.loc_buy = StrUtil.nullToInt(oriData.loc_buy) + buyNum;
            } else {
                oriData.loc_buy = buyNum;
            }

            if (oriData.loc_buy <= 0) {
                oriData.loc_buy = 0;
            }
        }
    }

    /**
     * Matches on MaterID alone, with no isSelect check. The price is settled on oriData before
     * merging, because an existing entry takes its yhPrice from oriData.
     */
    public void refMaterielBuyNum(BasMaterielData oriData, int buyNum, boolean isAddNum) {
        int selIndex = -1;
        BasMaterielData curData = null;
        if (spList.size() > 0) {
            for (int i = 0; i < spList.size(); i++) {
                if (spList.get(i).MaterID.equals(oriData.MaterID)) {
                    selIndex = i;
                    curData = spList.get(i);
                    break;
                }
            }
        }

        // The price is reset only when the line is not edited or has no price yet. For txtTop 103
        // or 301 the line becomes a plan order and always gets the list price. Otherwise a
        // modified price is kept.
        if (!oriData.isEditMater || oriData.yhPrice == null) {
            if (txtTop == 103 || txtTop == 301) {// 选择预发
                oriData.IsPLANOrder = 1;
                if (oriData.isSmall == 1) {
                    oriData.yhPrice = oriData.SmallPrice;
                } else {
                    oriData.yhPrice = oriData.SalePrice;
                }

            } else {
                if (oriData.isSmall == 1) {
                    oriData.yhPrice = oriData.isModify ? oriData.yhPrice : oriData.SmallPrice;
                } else {
                    oriData.yhPrice = oriData.isModify ? oriData.yhPrice : oriData.SalePrice;
                }
            }
        }
        if (curData == null) {
            curData = oriData;
        } else {
            curData.isEditMater = oriData.isEditMater;
            curData.yhPrice = oriData.yhPrice;

            curData.AttList = oriData.AttList;
        }
        if (isAddNum) {
            curData.loc_buy = StrUtil.nullToInt(curData.loc_buy) + buyNum;
        } else {
            curData.loc_buy = buyNum;
        }
        // oriData takes the quantity before the clamp to zero further down.
        oriData.loc_buy = curData.loc_buy;
        // Any non-positive quantity clears the modify and plan-order flags on both objects, so the
        // IsPLANOrder test at the removal step is always 0 on this path.
        if (oriData.loc_buy <= 0) {
            oriData.initModifyFlag(false);
            oriData.IsPLANOrder = 0;
            curData.IsPLANOrder = 0;
        }
        curData.isModify = oriData.isModify;

        // Plan-order discount is quantity times the per-unit discount, rounded to two places. For
        // example, 3 × 1.5 gives 4.50. The unit size is read from oriData, not from the stored
        // entry.
        if (curData.IsPLANOrder == 1) {
            if (oriData.isSmall == 1) {
                // 根据预发折扣价格小单位
                curData.allDgDiscount = StrUtil.formatDouble(curData.loc_buy * curData.smalDgDiscount, "0.00");
            } else {
                // 根据预发折扣价格
                curData.allDgDiscount = StrUtil.formatDouble(curData.loc_buy * curData.basDgDiscount, "0.00");
            }
        }
        // Runs after quantity and discount are set and before removal, so it sees the new
        // quantity, including zero or below.
        if (txtTop == 101 || txtTop == 102) {//抵充
            refOrderSalesDiscount(curData);
        }
        if (curData.loc_buy <= 0) {
            curData.loc_buy = 0;
            if (curData.IsPLANOrder == 0) {// 不是预发单的才移除
                if (selIndex >= 0) {
                    spList.remove(selIndex);
                }
            }
            //  移除抵充单里面的记录
            if (mSaleData.size()>0){
                // Scans from the end and removes only the last entry whose PMaterID equals this
                // MaterID.
                for (int i=mSaleData.size()-1;i>-1;i--){
                    if (mSaleData.get(i).PMaterID.equals(curData.MaterID)){
                        mSaleData.remove(i);
                        break;
                    }
                }
            }

        } else {
            if (selIndex >= 0) {
                spList.set(selIndex, curData);
            } else {
                spList.add(curData);
            }
        }

        // Logs every entry after each change.
        for (int i = 0; i < spList.size(); i++) {
            UtilMenTen.testLog("spList==" + spList.get(i).MaterName + "=yhPrice==" + spList.get(i).yhPrice + "=saleprice==" + spList.get(i).SalePrice);
        }
    }

    /**
     * Same flow as the material variant without the txtTop plan-order rules. Entries are removed
     * at zero only when IsPLANOrder is 0, which the reset above guarantees on that path.
     */
    public void refMaterielBuyNumByTjsp(SpecialPromotionMater oriData, int buyNum, boolean isAddNum) {
        int selIndex = -1;
        SpecialPromotionMater curData = null;
        if (tjspList.size() > 0) {
            for (int i = 0; i < tjspList.size(); i++) {
                if (tjspList.get(i).isSameMater(oriData)) {
                    selIndex = i;
                    curData = tjspList.get(i);
                    break;
                }
            }
        }
        if (!oriData.isEditMater || oriData.yhPrice == null) {
            if (oriData.isSmall == 1) {
                oriData.yhPrice = oriData.isModify ? oriData.yhPrice : oriData.SmallPrice;
            } else {
                oriData.yhPrice = oriData.isModify ? oriData.yhPrice : oriData.SalePrice;
            }
        }
        if (curData == null) {
            curData = oriData;
        } else {
            curData.isEditMater = oriData.isEditMater;
            curData.yhPrice = oriData.yhPrice;
            curData.AttList = oriData.AttList;
        }
        if (isAddNum) {
            curData.loc_buy = StrUtil.nullToInt(curData.loc_buy) + buyNum;
        } else {
            curData.loc_buy = buyNum;
        }
        oriData.loc_buy = curData.loc_buy;
        if (oriData.loc_buy <= 0) {
            oriData.initModifyFlag(false);
            oriData.IsPLANOrder = 0;
            curData.IsPLANOrder = 0;
        }
        curData.isModify = oriData.isModify;
        if (curData.loc_buy <= 0) {
            curData.loc_buy = 0;
            if (curData.IsPLANOrder == 0) {// 不是预发单的才移除
                if (selIndex >= 0) {
                    tjspList.remove(selIndex);
                }
            }
        } else {
            if (selIndex >= 0) {
                tjspList.set(selIndex, curData);
            } else {
                tjspList.add(curData);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择商品");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("onActivityResult=" + getClass().getSimpleName() + requestCode + "=" + resultCode);

        // A 999 result closes this screen and passes 999 on, so each screen down the stack closes
        // in turn. It returns early, so the base class never sees this result.
        if (resultCode == 999) {
            setResult(999);
            finish();//销毁当前界面
            return;
        } else if (resultCode == 99) {//无订货原因重新回到上一个界面
            // The reason and order IDs are copied only when extras came back. Otherwise an empty
            // intent is returned.
            Intent intent = new Intent();
            if (data != null) {
                intent.putExtra("noOrderReasonID", data.getStringExtra("noOrderReasonID"));
                intent.putExtra("OrderID", data.getStringExtra("OrderID"));
            }
            // The 703 screen passes 99 on so its caller also goes back. Other screens return
            // RESULT_OK with the same no-order reason and order ID.
            if (txtTopMoudle == 703) {//如果是销售出库提货单
                setResult(99, intent);
            } else {
                setResult(Activity.RESULT_OK, intent);
            }
            finish();//销毁当前界面
        } else if (requestCode == 899 && resultCode == Activity.RESULT_OK) {
            isCommit = data.getBooleanExtra("isCommit", false);
        } else if (requestCode == 556 && resultCode == Activity.RESULT_OK) {//提货消息
            // These lists are cleared before they are refilled, so they match what the pick-up
            // screen returned instead of merging with it.
            spList.clear();
            mBuyDataByReturnGood.clear();//已经购买的商品集合

            dgList.clear();//订货商品
            zkList.clear();//赠空商品
            tjspList.clear();
            mSaleData.clear();//销售的数据
            addData.clear();//已选商品临时数据
            addDatasByReturnGood.clear();//返利商品来源ID集合
            prebillList.clear();//预付款返还集合
            comboPromotionList.clear();//优惠券返还集合
            cgList.clear();//采购集合

            // Every extra is optional. A missing key leaves its list empty after the clear.
            if (data.getSerializableExtra("spListByReturnGood") != null) {
                mBuyDataByReturnGood.addAll((Collection<BasMaterielData>) data.getSerializableExtra("spListByReturnGood"));
            }

            if (data.getSerializableExtra("spList") != null) {
                spList.addAll((Collection<BasMaterielData>) data.getSerializableExtra("spList"));
            }
            if (data.getSerializableExtra("dgList") != null) {
                dgList.addAll((Collection<DgOrderLine>) data.getSerializableExtra("dgList"));//订货商品
            }
            if (data.getSerializableExtra("zkList") != null) {
                zkList.addAll((Collection<DgOrderLine>) data.getSerializableExtra("zkList"));//赠空商品
            }
            if (data.getSerializableExtra("tjspList") != null) {
                tjspList.addAll((Collection<SpecialPromotionMater>) data.getSerializableExtra("tjspList"));//特价促销
            }
            if (data.getSerializableExtra("saleData") != null) {
                mSaleData.addAll((Collection<BasMaterielData>) data.getSerializableExtra("saleData"));//销售数据
            }
            if (data.getSerializableExtra("addData") != null) {
                addData.addAll((Collection<BasMaterielData>) data.getSerializableExtra("addData"));//已选商品临时数据
            }
            if (data.getSerializableExtra("addDataByReturnGood") != null) {
                addDatasByReturnGood.addAll((Collection<BasMaterielData>) data.getSerializableExtra("addDataByReturnGood"));//返利商品来源ID集合
            }
            if (data.getSerializableExtra("prebillList") != null) {
                prebillList.addAll((Collection<PrebillLine>) data.getSerializableExtra("prebillList"));//预付款返还集合
            }
            if (data.getSerializableExtra("comboPromotionList") != null) {
                comboPromotionList.addAll((Collection<BasMaterielComboPromotionData>) data.getSerializableExtra("comboPromotionList"));//优惠券返回集合
            }
            // barCodeMap is merged, not cleared. Returned keys replace entries with the same key,
            // and other keys stay.
            if (data.getSerializableExtra("barCodeMap") != null) {
                barCodeMap.putAll((HashMap<String, List<BarCodeModel>>) data.getSerializableExtra("barCodeMap"));//串码集合
            }
            if (data.getSerializableExtra("cgList") != null) {
                cgList.addAll((Collection<PurorderLine>) data.getSerializableExtra("cgList"));//采购集合
            }
            // The promotion map is cleared first, so promotions not returned are dropped.
            mProMaterMap.clear();
            if (data.getSerializableExtra("mProMaterMap") != null) {
                mProMaterMap.putAll((HashMap<String, List<BasMaterielData>>) data.getSerializableExtra("mProMaterMap"));//促销集合
            }

            // recycleData and capData are replaced by the returned lists, not appended to. They
            // become null when the extra is absent.
            recycleData = (List<BasMaterielData>) data.getSerializableExtra("recycleData");
            capData = (List<BasMaterielData>) data.getSerializableExtra("capData");

            // Absent extras fall back to defaults: isZt 2 (non-air, by the field comment), isJj 0,
            // and isUseDisc from the config map.
            isZt = data.getIntExtra("isZt", 2);
            isJj = data.getIntExtra("isJj", 0);
            isUseDisc = data.getIntExtra("isUseDisc", ConfigData.getDefIsUseDisc(basConfigMap));

            // If the category list is empty, a new BasMaterTypeData stands in, so get() is never
            // called on an empty list.
            BasMaterTypeData classData = new BasMaterTypeData();
            if (mListClassData.size() > 0) {
                classData = mListClassData.get(SELECTPOSITION_SUBCLASS);
            }
            // The type ID picks the panel. 1 (order) and 2 (gift/empty) share the dg panel, 21 is
            // prepayment, 19 is coupon, 256 is special price and 40 is purchase. Any other ID
            // reloads the goods list.
            if ("1".equals(classData.MaterTypeID) || "2".equals(classData.MaterTypeID)) {//订货、赠空
                showTabViewByType("dgRecycler");
                //总和已经购买及未购买数据
                mDgZkList.clear();
                // mDgZkList is rebuilt from mDgList or mZkList, and isDg records which one it
                // holds.
                if ("1".equals(classData.MaterTypeID)) {//订货
                    isDg = true;
                    mDgZkList.addAll(mDgList);
                } else if ("2".equals(classData.MaterTypeID)) {
                    isDg = false;
                    mDgZkList.addAll(mZkList);
                }
                dgAdapt.setDatas(mDgZkList);

            } else if ("21".equals(classData.MaterTypeID)) {//预付款
                showTabViewByType("prebillRecycler");
                mPrebillShowList.clear();
                mPrebillShowList.addAll(mPrebillHeadList);
                prebillAdapt.setDatas(mPrebillShowList);
            } else if ("19".equals(classData.MaterTypeID)) {//优惠券
                showTabViewByType("comboPromotionRecycler");
                mComboPromotionShowList.clear();
                mComboPromotionShowList.addAll(mComboPromotionHeadList);
                comboPromotionAdapt.setDatas(mComboPromotionShowList);
            } else if ("256".equals(classData.MaterTypeID)) {
                showTabViewByType("specialPromotionRecycler");
                specialPromotionAdapt.notifyDataSetChanged();
            } else if ("40".equals(classData.MaterTypeID)) {
                showTabViewByType("cgRecycler");
                cgAdapt.notifyDataSetChanged();
            } else {
                selTypeLevelOne();
            }
            // The header and price bar are refreshed after whichever panel was shown.
            topAdapt.notifyDataSetChanged();
            freshBarPrice();

            // The order cache is replaced by the returned one, and becomes null if the extra is
            // absent.
            shopOrderSubmitActCache = (ShopOrderSubmitActCache) data.getSerializableExtra("shopOrderSubmitActCache");

        } else if (requestCode == 816 && resultCode == Activity.RESULT_OK) {//小票提货
            // Receipt pick-up refreshes only spList. The other selected collections are kept.
            spList.clear();
            if (data.getSerializableExtra("list") != null) {
                spList.addAll((Collection<BasMaterielData>) data.getSerializableExtra("list"));
            }
            BasMaterTypeData classData1 = mListClassData.get(SELECTPOSITION_SUBCLASS);

            if ("1".equals(classData1.MaterTypeID) || "2".equals(classData1.MaterTypeID)) {//订货、赠空
                showTabViewByType("dgRecycler");
                //总和已经购买及未购买数据
                mDgZkList.clear();

                if ("1".equals(classData1.MaterTypeID)) {//订货
                    isDg = true;
                    mDgZkList.addAll(mDgList);
                } else if ("2".equals(classData1.MaterTypeID)) {
                    isDg = false;
                    mDgZkList.addAll(mZkList);
                }
                dgAdapt.setDatas(mDgZkList);
            } else if ("21".equals(classData1.MaterTypeID)
                    || "19".equals(classData1.MaterTypeID)
                    || "40".equals(classData1.MaterTypeID)) {
                //预付款、优惠券、采购不重新加载商品列表
            } else {
                // Types 21, 19 and 40 keep their panel as it is. Only the remaining types reload
                // the goods list.
                selTypeLevelOne();
            }
            topAdapt.notifyDataSetChanged();
            freshBarPrice();
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            // The quantity defaults to 1 when the extra is missing.
            int _buy_num = data.getIntExtra("num", 1);
            BasMaterielData obj = (BasMaterielData) data.getSerializableExtra("obj");
            // A changed quantity clears the item's edit flags. For example, loc_buy 2 returned
            // with num 3 resets them.
            if (_buy_num != obj.loc_buy) {//数量改变,属性跟着改变
                obj.initModifyFlag(false);
                obj.isEditMater = false;
            }

            //因为商品选择页面创建新的对象并没有之前的修改标识，就在此找到原来的数据取出来
            if (spList.size() > 0) {
                // The first spList item with the same MaterID gives back its isModify flag. If
                // none matches, the returned flag stays.
                for (int j = 0; j < spList.size(); j++) {
                    if (spList.get(j).MaterID.equals(obj.MaterID)) {
                        obj.isModify = spList.get(j).isModify;
                        break;
                    }
                }
            }

            // The quantity is applied first, and the price policy runs only for unmodified items,
            // so manually edited prices are not overwritten.
            refMaterielBuyNum(obj, _buy_num, false);
            if (!obj.isModify) {
                freshPricePolicy(obj, _buy_num);
            }
            BasMaterTypeData classData = mListClassData.get(SELECTPOSITION_SUBCLASS);

            if ("1".equals(classData.MaterTypeID) || "2".equals(classData.MaterTypeID)) {//订货、赠空
                showTabViewByType("dgRecycler");
                //总和已经购买及未购买数据
                mDgZkList.clear();
                if ("1".equals(classData.MaterTypeID)) {//订货
                    isDg = true;
                    mDgZkList.addAll(mDgList);
                } else if ("2".equals(classData.MaterTypeID)) {
                    isDg = false;
                    mDgZkList.addAll(mZkList);
                }
                dgAdapt.setDatas(mDgZkList);
            } else {
                selTypeLevelOne();
            }
            topAdapt.notifyDataSetChanged();
            freshBarPrice();


        } else if (requestCode == 1256 && resultCode == Activity.RESULT_OK) {
            int _buy_num = data.getIntExtra("num", 1);
            SpecialPromotionMater specialPromotionMater = (SpecialPromotionMater) data.getSerializableExtra("obj");
            if (_buy_num != specialPromotionMater.loc_buy) {//数量改变,属性跟着改变
                specialPromotionMater.initModifyFlag(false);
                specialPromotionMater.isEditMater = false;
            }

            //因为商品选择页面创建新的对象并没有之前的修改标识，就在此找到原来的数据取出来
            if (tjspList.size() > 0) {
                for (int j = 0; j < tjspList.size(); j++) {
                    // Special-price items are matched with isSameMater, not by MaterID alone.
                    if (tjspList.get(j).isSameMater(specialPromotionMater)) {
                        specialPromotionMater.isModify = tjspList.get(j).isModify;
                        break;
                    }
                }
            }

            refMaterielBuyNumByTjsp(specialPromotionMater, _buy_num, false);
            boolean modify = specialPromotionMater.isModify;

            specialPromotionAdapt.notifyDataSetChanged();
            topAdapt.notifyDataSetChanged();
            freshBarPrice();
        } else if (requestCode == 557 && resultCode == Activity.RESULT_OK) {
            BasMaterielComboPromotionData basMaterielComboPromotionData = (BasMaterielComboPromotionData) data.getSerializableExtra("basMaterielComboPromotionData");
            // The first head with the same MaterID is replaced by the returned object. If none
            // matches, nothing is inserted.
            for (int i = 0; i < mComboPromotionHeadList.size(); i++) {
                BasMaterielComboPromotionData b = mComboPromotionHeadList.get(i);
                if (basMaterielComboPromotionData.MaterID.equals(b.MaterID)) {
                    //赋值
                    mComboPromotionHeadList.set(i, basMaterielComboPromotionData);
                    break;
                }
            }
            // comboPromotionList is rebuilt to hold only heads with loc_buy > 0. A coupon set back
            // to 0 drops out.
            comboPromotionList.clear();
            for (BasMaterielComboPromotionData b : mComboPromotionHeadList) {
                if (b.loc_buy > 0) {
                    comboPromotionList.add(b);
                }
            }

            // The show list is a separate copy of the heads for the adapter.
            mComboPromotionShowList.clear();
            mComboPromotionShowList.addAll(mComboPromotionHeadList);
            comboPromotionAdapt.setDatas(mComboPromotionShowList);

            topAdapt.notifyDataSetChanged();
            freshBarPrice();
        } else if (requestCode == 925 && resultCode == Activity.RESULT_OK) {//选择提货仓库
            ckList = (List<BaseValue>) data.getSerializableExtra("valueList");
            String name = "";
            // The first checked warehouse wins. Each unchecked entry before it resets select_ck to
            // "". With no checked entry, both id and name end as "". An empty list leaves
            // select_ck unchanged.
            for (int i = 0; i < ckList.size(); i++) {
                BaseValue bv = ckList.get(i);
                if (bv.isChecked) {
                    select_ck = bv.id;
                    name = bv.name;
                    break;
                } else {
                    select_ck = "";
                }
            }
            tvWareHouse.setText(name);
        }
        // The base class sees every result except 999, after local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Loads the category tabs, recent goods, and order and discount lines for the current
     * customer, then refreshes prices. Both paths replace the customer group and discount tables.
     */
    public void initCxData() {
        String url;
        // txtTop 4 loads the car stock first and then chains the goods download. Any other value
        // does a single goods download.
        if (txtTop==4) {//直接查询车销商品
            url = DMSGlobalService.getAPIDownLoadReport(activity);
            BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("TMS_CarLoad_stock20").addParams("DriverId", TrSetData.USER_ID),
            });
            Gson b = new GsonBuilder().create();
            final String body = b.toJson(req);
            Log.i("ok", "body:" + body);
            DMSAsynTask task = DMSAsynTask.create(activity)
                    .setCancelProcess(txtTop==4);
            saveLog("initCxData:" + url + "=" + body);
            task.addLoginComm()
                    .setParameter(url)
                    .setParameterBody(body)
                    .setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void processing(DataResult result) {
                            // Three levels of success are checked: the request, the response and
                            // the server's own result flag. Each failure shows its own message and
                            // leaves the lists unchanged.
                            if (result.isResult()) {
                                TypeToken<BaseResModel<BaseModel>> tt = new TypeToken<BaseResModel<BaseModel>>() {
                                };
                                // getDatas is read only after jsonToObj has run on the same
                                // result.
                                DMSGlobalService.jsonToObj(result, tt.getType());
                                BaseResModel<BaseModel> base = (BaseResModel<BaseModel>) result.getDatas();
                                if (result.isResult2()) {
                                    if (base.isResult()) {
                                        InventoryRecordModel carStock = base.getData().getTMS_CarLoad_stock20();
                                        if (carStock!=null) {
                                            // Each stock row from Table1 gets the Table2 batches
                                            // with the same MaterID, and a row with no batch gets
                                            // an empty list. If either table is empty, Attributes
                                            // stays as downloaded. Matching is a full cross scan,
                                            // so 3 stock rows and 5 batch rows cost 15
                                            // comparisons.
                                            allStockDatas = (ArrayList<TMSCarLoadStock>) carStock.Table1;//车销品信息
                                            List<DriveAttribute> ls = carStock.Table2;//车销品多批次信息
                                            if (allStockDatas!=null&&allStockDatas.size()>0&&ls!=null&&ls.size()>0) {
                                                for (int i = 0; i < allStockDatas.size(); i++) {
                                                    List<DriveAttribute> ls1 = new ArrayList<>();
                                                    for (int j = 0; j < ls.size(); j++) {
                                                        if (ls.get(j).MaterID.equals(allStockDatas.get(i).MaterID)) {
                                                            ls1.add(ls.get(j));
                                                        }
                                                    }
                                                    allStockDatas.get(i).Attributes = ls1;
                                                }
                                            }
                                        }
                                    } else {
                                        DialogUtil.showToast(base.getErrorMsg());
                                    }
                                } else {
                                    DialogUtil.showToast(result.getInfo());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        }

                        @Override
                        public void doInBackground(final DataResult firstResult) {
                            saveLog("initCxData=doInBackground:" + firstResult.getDataStr());
                            // 车销库存下载后，继续下载客户的商品、价格、折扣和互斥组数据
                            String pageUrl = DMSGlobalService.getAPIPageDownload(activity);
                            // Compared with the return path below, this request also asks for
                            // sales category 31 and uses price type 1 instead of 2.
                            BaseReqModel pageReq = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                                    new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID)
                                            .addParams("SalesCategoryID", "11,22,21,31"),//近期销售商品
                                    new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID)
                                            .addParams("CustomerId", CustomerID).addParams("pricetype", 1),//价格策略
                                    new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),//折扣策略
                                    new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).
                                            addParams("CustomerId", CustomerID),//互斥的商品组
                            });
                            Gson pageGson = new GsonBuilder().create();
                            final String pageBody = pageGson.toJson(pageReq);
                            Log.i("ok", "body:" + pageBody);
                            DMSAsynTask task2 = DMSAsynTask.create(activity);
                            // The chained task runs without its own progress display.
                            task2.setShow(false);
                            saveLog("initCxData=2=:" + pageUrl + "=" + pageBody);
                            task2.addLoginComm()
                                    .setParameter(pageUrl)
                                    .setParameterBody(pageBody)
                                    .setCallback(new DMSAsynTask.Callback() {
                                        @Override
                                        public void processing(DataResult result) {
                                            saveLog("initCxData=processing2:" + firstResult.getDataStr());
                                            if (result.isResult()) {
                                                TypeToken<BaseResModel<BaseModel>> tt = new TypeToken<BaseResModel<BaseModel>>() {
                                                };
                                                DMSGlobalService.jsonToObj(result, tt.getType());
                                                BaseResModel<BaseModel> base = (BaseResModel<BaseModel>) result.getDatas();
                                                if (result.isResult2()) {
                                                    if (base.isResult()) {
                                                        // region 把互斥组信息保存起来
                                                        DBUtil dbUser = TrSetData.getDbUser();
                                                        // The table is emptied before new rows go in, so
                                                        // afterwards it holds only rows from this download.
                                                        dbUser.execSQL("delete from Down_bas_custgroup");
                                                        dbUser.beginTransaction();
                                                        List<BaseCustGroup> datas = base.getData().getDown_bas_custgroup_customerid();
                                                        if (datas != null && datas.size() > 0) {
                                                            // The insert statement is built once and reused for
                                                            // every row. Null fields go through nullToStr
                                                            // because every bound argument is a string.
                                                            String sql = DBUtil.getInsertSQL("Down_bas_custgroup", new String[]{"custgroupid", "customerid"});
                                                            for (int i = 0; i < datas.size(); i++) {
                                                                BaseCustGroup a = datas.get(i);
                                                                dbUser.execSQL(sql, new String[]{StrUtil.nullToStr(a.custgroupid), StrUtil.nullToStr(a.customerid)});
                                                            }
                                                        }
                                                        // endregion
                                                        // region 折扣策略
                                                        dbUser.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                                                        List<BaseDiscountPolicy> dis = base.getData().getPr_GetSalesDiscountForCustMater_App();
                                                        if (dis != null && dis.size() > 0) {
                                                            String sql = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", new String[]{"CustomerID", "MaterID",
                                                                    "discountid", "Amount", "rebatemode", "rebatevalue", "discounttype", "UnitType", "ConFactor", "sequence", "minsalesprice"});
                                                            for (int i = 0; i < dis.size(); i++) {
                                                                BaseDiscountPolicy a = dis.get(i);
                                                                dbUser.execSQL(sql, new String[]{StrUtil.nullToStr(a.CustomerID), StrUtil.nullToStr(a.MaterID),
                                                                        StrUtil.nullToStr(a.discountid), StrUtil.nullToStr(a.Amount), StrUtil.nullToStr(a.rebatemode),
                                                                        StrUtil.nullToStr(a.rebatevalue), StrUtil.nullToStr(a.discounttype), StrUtil.nullToStr(a.UnitType),
                                                                        StrUtil.nullToStr(a.ConFactor), StrUtil.nullToStr(a.sequence), StrUtil.nullToStr(a.minsalesprice)});
                                                            }
                                                        }
                                                        // endregion
                                                        getMaterByType();
                                                        // Price policies are written inside the transaction
                                                        // opened above, together with the group and discount
                                                        // rows.
                                                        BasePricePolicy.insertData(base.getData().getBas_Customer_Mater_PricePolicy_Online(), getPricePolicyDeletePricetype(), true);
                                                        dbUser.endTransaction();
                                                        recentDatas = base.getData().getBas_CustMateriel_ByMonth();
                                                        zjgmContentData = new ArrayList<>();
                                                        if (recentDatas != null && recentDatas.size() > 0) {
                                                            for (BasMaterielData bmd : recentDatas) {
                                                                // A row becomes a recommended good only if it is
                                                                // flagged IsZuiJin 1, has an entry in stockMap, and
                                                                // exists in Bas_Materiel under category 11, 22 or
                                                                // 71.
                                                                if (bmd.IsZuiJin == 1) {
                                                                    TMSCarLoadStock carStock=stockMap.get(bmd.MaterID);
                                                                    if(carStock != null){//车销库存中有的商品
                                                                        // MaterID is bound as a parameter. The sales
                                                                        // categories are fixed at 11, 22 and 71.
                                                                        Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)", new String[]{bmd.MaterID});
                                                                        if (cursor != null) {
                                                                            if (cursor.getCount() > 0) {
                                                                                cursor.moveToFirst();
                                                                                BasMaterielData basMaterielData = BasMaterielData.getData(cursor, 1);
                                                                                // Splits the stock into whole boxes and leftover
                                                                                // bottles. For example, StockNum 25 with ConFactor
                                                                                // 12 gives BoxNum 2 and BottleNum 1.
                                                                                basMaterielData.BoxNum = (int) (carStock.StockNum/ basMaterielData.ConFactor);
                                                                                basMaterielData.BottleNum =  (int) (carStock.StockNum% basMaterielData.ConFactor);
                                                                                basMaterielData.StockNum = carStock.StockNum;
                                                                                zjgmContentData.add(basMaterielData);
                                                                                // recentMap is keyed by MaterID. A material listed
                                                                                // twice appears twice in zjgmContentData but only
                                                                                // once in the map, at its first position and holding
                                                                                // the later object.
                                                                                recentMap.put(basMaterielData.MaterID, basMaterielData);//添加最近购买商品
                                                                            }
                                                                            cursor.close();
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        saveLog("initCxData=processing2:2");

                                                        // region 根据标志位加载不同的数据内容
                                                        List<BasMaterTypeData> mListClassDin = new ArrayList<>();
                                                        // In the car-sale path only category "19" survives.
                                                        // mListClassData must be non-null here.
                                                        for (BasMaterTypeData bmt : mListClassData) {
                                                            if ("19".equals(bmt.MaterTypeID)) {
                                                                mListClassDin.add(bmt);
                                                            }
                                                        }
                                                        mListClassData.clear();
                                                        mListClassData.addAll(mListClassDin);
                                                        // This runs after the category list has been cut
                                                        // down to "19" and before the order and discount
                                                        // tabs are inserted.
                                                        loadDataFromDb();
                                                        if(dgModel!=null){
                                                            if(dgModel.Table!=null&&dgModel.Table.size()>0){
                                                                List<DgOrderHeader> dgHeads = dgModel.Table;
                                                                String materIds= "";
                                                                for (int i = 0; i < dgHeads.size(); i++) {
                                                                    DgOrderHeader head = dgHeads.get(i);
                                                                    head.materList = new ArrayList<>();
                                                                    // Every header walks the whole of Table1, so each
                                                                    // line's quantity and discount fields are recomputed
                                                                    // once per header. Only lines whose OrderID matches
                                                                    // the current header are attached to it. Table1 must
                                                                    // be non-null whenever Table has rows.
                                                                    for (DgOrderLine zkline : dgModel.Table1) {
                                                                        // Lines with EnableAttribute 1 start at zero and the
                                                                        // others default to the remaining quantity. A
                                                                        // matching cached entry below overrides either.
                                                                        if(zkline.EnableAttribute==1){
                                                                            zkline.loc_buy=0;
                                                                        }else{
                                                                            zkline.loc_buy = zkline.RestQTY;//剩余数量
                                                                        }
                                                                        // A cached line matches only on MaterID, OrderID and
                                                                        // SalesCategoryID together. The first match wins. It
                                                                        // marks the line selected and restores the user's
                                                                        // quantity, warehouse, production date and batch
                                                                        // list.
                                                                        if(allDgData!=null&&allDgData.size()>0) {//如果有操作缓存就优先加载缓存数据
                                                                            for (int j = 0; j < allDgData.size(); j++) {
                                                                                if(zkline.MaterID.equals(allDgData.get(j).MaterID)&&zkline.OrderID.equals(allDgData.get(j).OrderID)
                                                                                        &&zkline.SalesCategoryID==allDgData.get(j).SalesCategoryID){
                                                                                    DgOrderLine loline = allDgData.get(j);
                                                                                    if(loline!=null){
                                                                                        zkline.isSelect = 1;
                                                                                        zkline.loc_buy = loline.loc_buy;
                                                                                        zkline.WareHouseID = loline.WareHouseID;
                                                                                        zkline.ManufacturingDate = loline.ManufacturingDate;
                                                                                        zkline.AttList = loline.AttList;
                                                                                        break;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                        // This runs after the cache restore so the total
                                                                        // uses the restored loc_buy. Example: Discount 120
                                                                        // over OrderQTY 10 boxes with ConFactor 12 gives 12
                                                                        // per box and 1 per bottle, and buying 5 gives
                                                                        // 60.00. In the small-unit branch, 120 over 120
                                                                        // bottles gives 1 per bottle and 12 per box.
                                                                        // allDgDiscount uses the same formula in both
                                                                        // branches, because loc_buy and OrderQTY are in the
                                                                        // line's own unit.
                                                                        if (zkline.UnitType==1){//为大单位  1箱 折扣
                                                                            zkline.basDgDiscount = zkline.Discount/zkline.OrderQTY;
                                                                            zkline.smalDgDiscount = zkline.Discount/zkline.OrderQTY/zkline.ConFactor;
                                                                            zkline.allDgDiscount = StrUtil.formatDouble(zkline.Discount*zkline.loc_buy/zkline.OrderQTY,"0.00");
                                                                        }else{//为小单位  1瓶 折扣
                                                                            zkline.smalDgDiscount = zkline.Discount/zkline.OrderQTY;
                                                                            zkline.basDgDiscount = zkline.Discount/zkline.OrderQTY*zkline.ConFactor;
                                                                            zkline.allDgDiscount = StrUtil.formatDouble(zkline.Discount*zkline.loc_buy/zkline.OrderQTY,"0.00");
                                                                        }
                                                                        if(zkline.OrderID.equals(head.OrderID)){
                                                                            zkline.ordertype=head.ordertype;//订单类型
                                                                            zkline.fbookname=head.fbookname;//订单类型名称
                                                                            if(materIds.length()>0){
                                                                                materIds=materIds+",";
                                                                            }
                                                                            // IDs are joined as quoted SQL literals for the
                                                                            // lookup below. For example, A1 and O'K become
                                                                            // 'A1','O''K'.
                                                                            materIds = materIds+quoteSqlLiteral(zkline.MaterID);
                                                                            head.materList.add(zkline);
                                                                        }
                                                                    }
                                                                    // Only ordertype 56 goes to the order list and 156
                                                                    // to the discount list, and 156 only when
                                                                    // isAppShowSWZKTab is set. Headers of any other type
                                                                    // keep their lines but appear in neither list.
                                                                    if(head.ordertype==56){//订购单
                                                                        mDgList.add(head);
                                                                        if(head.materList.size()>0){
                                                                            for (int j = 0; j < head.materList.size(); j++) {
                                                                                if( head.materList.get(j).isSelect==1){
                                                                                    // Only lines restored from the cache (isSelect 1)
                                                                                    // are carried into dgList or zkList.
                                                                                    dgList.add(head.materList.get(j));
                                                                                }
                                                                            }
                                                                        }

                                                                    }else if(isAppShowSWZKTab&&head.ordertype==156){//折扣单
                                                                        mZkList.add(head);
                                                                        if(head.materList.size()>0){
                                                                            for (int j = 0; j < head.materList.size(); j++) {
                                                                                if( head.materList.get(j).isSelect==1){
                                                                                    zkList.add(head.materList.get(j));
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                //获取折扣商品信息
                                                                if(materIds.length()>0){
                                                                    // Copies istrackbarcode onto each attached line. A
                                                                    // line with no matching material keeps its current
                                                                    // value.
                                                                    Map<String,BasMaterielData> map = BasMaterielData.getMapBasMaterielByArrStr(materIds, BasMaterielData.LineTypeDgZk);
                                                                    for (int i = 0; i < dgHeads.size(); i++) {
                                                                        List<DgOrderLine> lines = dgHeads.get(i).materList;
                                                                        for (DgOrderLine line : lines) {
                                                                            BasMaterielData bmd = map.get(line.MaterID);
                                                                            if(bmd!=null){
                                                                                line.istrackbarcode=bmd.istrackbarcode;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            saveLog("initCxData=processing2:2");
                                                            if (zjgmContentData != null && zjgmContentData.size() > 0) {
                                                                BasMaterTypeData dd = new BasMaterTypeData();
                                                                // 代表最近购买的
                                                                dd.MaterTypeID = "";
                                                                dd.MaterTypeName = "推荐";
                                                                mListClassData.add(0, dd);
                                                                // region 插入订购、折扣分类
                                                                if(mDgList!=null&&mDgList.size()>0&&mZkList!=null&&mZkList.size()>0){
                                                                    BasMaterTypeData dgmd = new BasMaterTypeData();
                                                                    dgmd.MaterTypeID = "1";
                                                                    dgmd.MaterTypeName = "订购";
                                                                    mListClassData.add(1, dgmd);
                                                                    BasMaterTypeData zk = new BasMaterTypeData();
                                                                    zk.MaterTypeID = "2";
                                                                    zk.MaterTypeName = "折扣";
                                                                    mListClassData.add(2, zk);
                                                                }else if (mDgList!=null&&mDgList.size()>0&&(mZkList==null||mZkList.size()==0)) {
                                                                    BasMaterTypeData dgmd = new BasMaterTypeData();
                                                                    dgmd.MaterTypeID = "1";
                                                                    dgmd.MaterTypeName = "订购";
                                                                    mListClassData.add(1, dgmd);
                                                                }else if(mZkList!=null&&mZkList.size()>0&&(mDgList==null||mDgList.size()==0)){
                                                                    BasMaterTypeData zk = new BasMaterTypeData();
                                                                    zk.MaterTypeID = "2";
                                                                    zk.MaterTypeName = "折扣";
                                                                    mListClassData.add(1, zk);
                                                                }
                                                                // endregion
                                                                topAdapt.setDatas(mListClassData);
                                                                selTypeLevelOne();
                                                            }else{
                                                                // Without a recommend tab, the order and discount
                                                                // tabs start at index 0 and the order/discount list
                                                                // is shown directly. When both exist, the list
                                                                // starts with the order headers.
                                                                if(mDgList!=null&&mDgList.size()>0&&mZkList!=null&&mZkList.size()>0){
                                                                    BasMaterTypeData dgmd = new BasMaterTypeData();
                                                                    dgmd.MaterTypeID = "1";
                                                                    dgmd.MaterTypeName = "订购";
                                                                    mListClassData.add(0, dgmd);
                                                                    BasMaterTypeData zk = new BasMaterTypeData();
                                                                    zk.MaterTypeID = "2";
                                                                    zk.MaterTypeName = "折扣";
                                                                    mListClassData.add(1, zk);
                                                                    topAdapt.setDatas(mListClassData);
                                                                    showTabViewByType("dgRecycler");
                                                                    mDgZkList.clear();
                                                                    mDgZkList.addAll(mDgList);
                                                                    dgAdapt.setDatas(mDgZkList);

                                                                }else if (mDgList!=null&&mDgList.size()>0&&(mZkList==null||mZkList.size()==0)) {
                                                                    BasMaterTypeData dgmd = new BasMaterTypeData();
                                                                    dgmd.MaterTypeID = "1";
                                                                    dgmd.MaterTypeName = "订购";
                                                                    mListClassData.add(0, dgmd);
                                                                    topAdapt.setDatas(mListClassData);
                                                                    showTabViewByType("dgRecycler");
                                                                    mDgZkList.clear();
                                                                    mDgZkList.addAll(mDgList);
                                                                    dgAdapt.setDatas(mDgZkList);
                                                                }else if(mZkList!=null&&mZkList.size()>0&&(mDgList==null||mDgList.size()==0)){
                                                                    BasMaterTypeData zk = new BasMaterTypeData();
                                                                    zk.MaterTypeID = "2";
                                                                    zk.MaterTypeName = "折扣";
                                                                    mListClassData.add(0, zk);
                                                                    topAdapt.setDatas(mListClassData);
                                                                    showTabViewByType("dgRecycler");
                                                                    mDgZkList.clear();
                                                                    mDgZkList.addAll(mZkList);
                                                                    dgAdapt.setDatas(mDgZkList);
                                                                }else{
                                                                    // There is no recommend, order or discount tab, so
                                                                    // the default first-level selection is used.
                                                                    selTypeLevelOne();
                                                                }
                                                            }
                                                        }else{
                                                            selTypeLevelOne();
                                                        }
                                                        // endregion
                                                        initTjsp();
                                                        saveLog("initCxData=processing2:3");
                                                        // The adapter is set again after initTjsp so every
                                                        // branch above ends with the current tab list.
                                                        topAdapt.setDatas( mListClassData);
                                                        autoTabViewByType();

                                                        // Prices are refreshed last, after the policies have
                                                        // been stored.
                                                        freshBarPrice();//价格初始化
                                                    } else {
                                                        // A failure in the chained request is written into
                                                        // the first task's result rather than toasted here.
                                                        // The outer result carries the failure flag and
                                                        // message.
                                                        firstResult.setResult(false);
                                                        firstResult.setInfo(base.getErrorMsg());
                                                    }
                                                } else {
                                                    firstResult.setResult(false);
                                                    firstResult.setInfo(result.getInfo());
                                                }
                                            } else {
                                                firstResult.setResult(false);
                                                firstResult.setInfo(result.getInfo());
                                            }
                                        }

                                        @Override
                                        public void doInBackground(DataResult result) {

                                        }
                                    }).execute("");
                        }
                    }).execute("");
        } else {
            // This is a single request: recent goods for categories 11, 22 and 21 with price type
            // 2, and no car stock.
            url = DMSGlobalService.getAPIPageDownload(activity);
            BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID)
                            .addParams("SalesCategoryID", "11,22,21"),//近期销售商品
                    new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID)
                            .addParams("CustomerId", CustomerID).addParams("pricetype", 2),//价格策略
                    new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),//折扣策略
                    new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).
                            addParams("CustomerId", CustomerID),//互斥的商品组
            });
            Gson b = new GsonBuilder().create();
            final String body = b.toJson(req);
            Log.i("ok", "body:" + body);
            DMSAsynTask.create(activity)
                    .addLoginComm()
                    .setParameter(url)
                    .setParameterBody(body)
                    .setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void processing(DataResult result) {
                            if (result.isResult()) {
                                TypeToken<BaseResModel<BaseModel>> tt = new TypeToken<BaseResModel<BaseModel>>() {
                                };
                                DMSGlobalService.jsonToObj(result, tt.getType());
                                BaseResModel<BaseModel> base = (BaseResModel<BaseModel>) result.getDatas();
                                if (result.isResult2()) {
                                    if (base.isResult()) {
                                        // region 把互斥组信息保存起来
                                        DBUtil dbUser = TrSetData.getDbUser();
                                        dbUser.execSQL("delete from Down_bas_custgroup");
                                        dbUser.beginTransaction();
                                        List<BaseCustGroup> datas = base.getData().getDown_bas_custgroup_customerid();
                                        if (datas != null && datas.size() > 0) {
                                            String sql = DBUtil.getInsertSQL("Down_bas_custgroup", new String[]{"custgroupid", "customerid"});
                                            for (int i = 0; i < datas.size(); i++) {
                                                BaseCustGroup a = datas.get(i);
                                                dbUser.execSQL(sql, new String[]{StrUtil.nullToStr(a.custgroupid), StrUtil.nullToStr(a.customerid)});
                                            }
                                        }
                                        // endregion
                                        // region 折扣策略
                                        dbUser.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                                        List<BaseDiscountPolicy> dis = base.getData().getPr_GetSalesDiscountForCustMater_App();
                                        if (dis != null && dis.size() > 0) {
                                            String sql = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", new String[]{"CustomerID", "MaterID",
                                                    "discountid", "Amount", "rebatemode", "rebatevalue", "discounttype", "UnitType", "ConFactor", "sequence", "minsalesprice"});
                                            for (int i = 0; i < dis.size(); i++) {
                                                BaseDiscountPolicy a = dis.get(i);
                                                dbUser.execSQL(sql, new String[]{StrUtil.nullToStr(a.CustomerID), StrUtil.nullToStr(a.MaterID),
                                                        StrUtil.nullToStr(a.discountid), StrUtil.nullToStr(a.Amount), StrUtil.nullToStr(a.rebatemode),
                                                        StrUtil.nullToStr(a.rebatevalue), StrUtil.nullToStr(a.discounttype), StrUtil.nullToStr(a.UnitType),
                                                        StrUtil.nullToStr(a.ConFactor), StrUtil.nullToStr(a.sequence), StrUtil.nullToStr(a.minsalesprice)});
                                            }
                                        }
                                        // endregion
                                        // region 价格策略
                                        List<BasePricePolicy> list = null;
                                        list = base.getData().getBas_Customer_Mater_PricePolicy_Online();
                                        if (multiOrderModel) {
                                            int txtTop1 = txtTop;
                                        }
                                        boolean isOnline=true;
                                        BasePricePolicy.insertData(list, getPricePolicyDeletePricetype(), isOnline);
                                        dbUser.endTransaction();
                                        // endregion
                                        // region 查询商品的语句
                                        String materSql = "select * from Bas_MaterType where Level=2";
                                        if(CustTypeID != null){
                                            Cursor mCc = dbUser.getRawSql(getMaterSqlByCustInfo(0), null);
                                            if(mCc!=null){
                                                if(mCc.getCount()>0){
                                                    // Swapping the query's select prefix for "distinct
                                                    // MaterTypeID" turns it into a list of type IDs to
                                                    // join against.
                                                    materSql = "select distinct a.* from Bas_MaterType a join ("+getMaterSqlByCustInfo(1)
                                                            .replace(getMaterSqlSelectPreByCustInfo(),"distinct MaterTypeID")+") b on a.MaterTypeID=b.MaterTypeID where a.Level=2";
                                                }
                                                mCc.close();
                                            }else{
                                                materSql = "";
                                            }
                                        }
                                        // endregion
                                        // region 获取二级分类
                                        Cursor cc = dbUser.getRawSql(materSql, null);
                                        List<String> listParent = new ArrayList<>();
                                        if (cc != null) {
                                            if (cc.getCount() > 0) {
                                                cc.moveToFirst();
                                                do {
                                                    listParent.add(cc.getString(cc.getColumnIndex("MaterTypeID")));
                                                } while (cc.moveToNext());
                                            }
                                            cc.close();
                                        }
                                        // endregion
                                        // region 查询商品下有哪些子分类
                                        final String CategoryOne = txtTop == 4?"11,22,71":"11,22";
                                        if (listParent.size() > 0) {
                                            for (int i = 0; i < listParent.size(); i++) {
                                                if(CustTypeID != null){
                                                    // The customer-specific query is run again for every
                                                    // parent type to decide which sub-query applies.
                                                    Cursor mCc = dbUser.getRawSql(getMaterSqlByCustInfo(0), null);
                                                    if(mCc!=null){
                                                        if(mCc.getCount()>0){
                                                            materSql =  "select distinct a.* from Bas_Materiel a join ("+getMaterSqlByCustInfo(1)
                                                                    +") b on a.MaterID=b.materid where a.MaterTypeID=? and a.SalesCategoryID in(11,22,71)";
                                                        }else{
                                                            materSql =  "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(" + CategoryOne + ")";
                                                        }
                                                        mCc.close();
                                                    }else{
                                                        materSql = null;
                                                    }
                                                }else{
                                                    materSql = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(" + CategoryOne + ")";
                                                }
                                                Cursor cursor = dbUser.getRawSql(materSql, new String[]{listParent.get(i)});
                                                if (cursor != null) {
                                                    if (cursor.getCount() > 0) {
                                                        cursor.moveToFirst();
                                                        do {
                                                            // mTypeIdList and mParentIdList are only appended to
                                                            // here, so entries from an earlier load remain.
                                                            mTypeIdList.add(cursor.getString(cursor.getColumnIndex("MaterTypeID")));
                                                        } while (cursor.moveToNext());
                                                    }
                                                    cursor.close();
                                                }
                                            }
                                        }
                                        if (mTypeIdList != null) {
                                            for (int i = 0; i < mTypeIdList.size(); i++) {
                                                Cursor cursor = dbUser.getRawSql("select * from Bas_MaterType where MaterTypeID=?", new String[]{mTypeIdList.get(i)});
                                                if (cursor != null) {
                                                    if (cursor.getCount() > 0) {
                                                        cursor.moveToFirst();
                                                        do {
                                                            // One ParentID is added per matching type row.
                                                            // mParentIdList therefore lines up with mTypeIdList
                                                            // only while each type ID has exactly one row.
                                                            mParentIdList.add(cursor.getString(cursor.getColumnIndex("ParentID")));
                                                        } while (cursor.moveToNext());
                                                    }
                                                    cursor.close();
                                                }
                                            }
                                        }
                                        // endregion
                                        recentDatas = base.getData().getBas_CustMateriel_ByMonth();
                                        // 将第一级分类中最近购买的排在最前面
                                        zjgmContentData = new ArrayList<>();
                                        String pro ="";
                                        // Same rule as for the types: recent goods are limited to
                                        // the customer-specific list when it has rows, and
                                        // otherwise to the categories in CategoryOne.
                                        if(CustTypeID != null){
                                            Cursor mCc = dbUser.getRawSql(getMaterSqlByCustInfo(0), null);
                                            if(mCc!=null){
                                                if(mCc.getCount()>0){
                                                    pro = "select a.* from Bas_Materiel a join ("+getMaterSqlByCustInfo(1)
                                                            +") b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in("+CategoryOne+") and a.MaterID=b.materid and a.MaterID=?";
                                                }else{
                                                    pro ="select * from Bas_Materiel where MaterID=? and SalesCategoryID in("+CategoryOne+")";
                                                }
                                                mCc.close();
                                            }
                                        }else{
                                            pro = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in("+CategoryOne+")";
                                        }
                                        if (recentDatas != null && recentDatas.size() > 0) {
                                            for (BasMaterielData bmd : recentDatas) {
                                                if (bmd.IsZuiJin == 1) {
                                                    Cursor cursor = dbUser.getRawSql(pro, new String[]{bmd.MaterID});
                                                    if (cursor != null) {
                                                        if (cursor.getCount() > 0) {
                                                            cursor.moveToFirst();
                                                            BasMaterielData basMaterielData = BasMaterielData.getData(cursor, 1);
                                                            zjgmContentData.add(basMaterielData);
                                                            recentMap.put(basMaterielData.MaterID, basMaterielData);//添加最近购买商品
                                                        }
                                                        cursor.close();
                                                    }
                                                }
                                            }
                                        }

                                        // The tab list is rebuilt from empty, with the recent tab
                                        // first when any recent goods matched.
                                        mListClassData.clear();
                                        if (zjgmContentData != null && zjgmContentData.size() > 0) {
                                            BasMaterTypeData dd = new BasMaterTypeData();
                                            // 代表最近购买的
                                            dd.MaterTypeID = "";
                                            // This uses the same empty-ID marker as the car-sale
                                            // path, with a different label.
                                            dd.MaterTypeName = "最近退货";
                                            mListClassData.add(0, dd);
                                        }
                                        loadDataFromDb();
                                        topAdapt.setDatas(mListClassData);
                                        selTypeLevelOne();

                                        freshBarPrice();//价格初始化
                                    } else {
                                        DialogUtil.showToast(base.getErrorMsg());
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
    }
    
    /**
     * Wraps a value as a SQL string literal by doubling embedded quotes, so O'K becomes 'O''K'. A
     * null becomes 'null' through String.valueOf.
     */
    private static String quoteSqlLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Downloads the customer's DyMateriel rows only when the flag check passes and CustomerID is
     * non-empty, then continues with getSalePromOnline2. If the download fails, only a toast is
     * shown and getSalePromOnline2 is not called.
     */
    private void getSalePromOnline() {
        // 下载客户商品促销信息
        System.out.println("getSalePromOnline===txtTop="+txtTop+"=txtTopMoudle="+txtTopMoudle+"=CustomerID="+CustomerID);
        if(useMaterSqlByCustInfoCommFlag(txtTop,txtTopMoudle)&&!TextUtils.isEmpty(CustomerID)){
            System.out.println("getSalePromOnline===run=txtTop="+txtTop+"=txtTopMoudle="+txtTopMoudle+"=CustomerID="+CustomerID);
            String url;
            url = DMSGlobalService.getAPIPageDownload(activity);
            BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("SyncDown_Bas_Customer_DyMateriel").addParams("CustomerID",CustomerID).addParams("WSID",TrSetData.WSID),
            });
            Gson b = new GsonBuilder().create();
            final String body = b.toJson(req);
            Log.i("ok", "body:" + body);
            saveLog("getSalePromOnline:"+url+"="+body);
            DMSAsynTask.create(this)
                    .setCancelProcess(txtTop == 4)
                    .addLoginComm().setParameter(url)
                    .setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void processing(DataResult result) {
                    System.out.println("getSalePromOnline===1");
                    JsonResult json = new JsonResult();
                    if (result.isResult()) {
                        TypeToken<BaseResModel<BaseModel>> tt = new TypeToken<BaseResModel<BaseModel>>() {
                        };
                        DMSGlobalService.jsonToObj(result, tt.getType());
                        BaseResModel<BaseModel> base = (BaseResModel<BaseModel>) result.getDatas();
                        if (result.isResult2()) {
                            if (base.isResult()) {
                                System.out.println("getSalePromOnline===2");
                                List<BasCustomerDyMaterielModel> list = base.getData().SyncDown_Bas_Customer_DyMateriel;
                                BasCustomerDyMaterielBuiness bll = new BasCustomerDyMaterielBuiness();
                                // The downloaded rows are stored under the current CustomerID.
                                bll.insertData(CustomerID,list);
                                System.out.println("getSalePromOnline===3");
                                getSalePromOnline2();
                            } else {
                                DialogUtil.showToast(base.getErrorMsg());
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
        }else{
            getSalePromOnline2();
        }
    }

    /**
     * Sends the download request chosen by txtTop, then turns the response into tab entries in
     * mListClassData, the lists behind each tab and rows in local tables. Tab order comes from
     * insertion at fixed indexes, so the order of steps below decides which tab appears where.
     */
    private void getSalePromOnline2() {
        System.out.println("getSalePromOnline2===");
        // Modes 4 and 5 keep the current tabs. Every other mode empties mListClassData before
        // loadDataFromDb, so entries from an earlier call do not carry over.
        if (txtTop != 4 && txtTop != 5) {
            getMaterByType();
            mListClassData.clear();
            loadDataFromDb();
        }
        BaseReqModel reqModel = null;
        String addr = null;
        // Modes 1 and 4 share one request. The special-promotion table is asked for only when the
        // customer is not a wholesaler, so its result may be absent; the null checks further down
        // cover that case.
        if (txtTop == 1 || txtTop == 4) {
            addr = DMSGlobalService.getAPIDownLoadReport(activity);
            List<TableModel> cs = new ArrayList<>();
            // Sales modes send OrderType 1 here, while modes 2 and 5 send OrderType 0.
            cs.add(new TableModel("Bas_Customer_Mater_Promotion_OnLine").addParams("CustomerID", CustomerID).addParams("OrderType", 1));
            cs.add(new TableModel("DMS_PLANOrder_Detail_List").addParams("CustomerID", CustomerID));
            cs.add(new TableModel("Down_Combo_Materiel_ByCustomerId").addParams("CustomerID", CustomerID).addParams("WSID", TrSetData.WSID));
            if (!isWholeSaler) {
                cs.add(new TableModel("DMS_Customer_Special_Promotion_OnLine_List").addParams("CustomerID", CustomerID));
            }
            reqModel = DMSGlobalService.createLoginBaseReqModel(cs);
        } else if (txtTop == 2 || txtTop == 5) {
            addr = DMSGlobalService.getAPIDownLoadReport(activity);
            reqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel("Bas_Customer_Mater_Promotion_OnLine").addParams("CustomerID", CustomerID).addParams("OrderType", 0));
        } else if (txtTop == 9 || txtTop == 29) {
            addr = DMSGlobalService.getAPIPageDownload(activity);
            reqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID).addParams("SalesCategoryID", "31"),
                    new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID),
                    new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", isOrder ? -1 : 2),
                    new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID));
        } else if (txtTop == 7 || txtTop == 8) {
            addr = DMSGlobalService.getAPIPageDownload(activity);
            String a = "";
            if (txtTop == 7) {
                a = "21,22";
            } else if (txtTop == 8) {
                a = "21,22";
            }
            reqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID).addParams("SalesCategoryID", a),
                    new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID),
                    new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", isOrder ? -1 : 2),
                    new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID));
        } else if (txtTop == 101 || txtTop == 102) {
            addr = DMSGlobalService.getAPIDownLoadReport(activity);
            //获取供应商商品
            List<TableModel> cs = new ArrayList<>();
            // Mode 101 sends PurType "41" and mode 102 sends "43". Only 101 also asks for open
            // purchase orders, so that part is null for 102.
            cs.add(new TableModel("Bas_CustMateriel_ByMonth_Vendor").addParams("VendorID", baseVendorModel.VendorID).addParams("PurType", txtTop == 101 ? "41" : "43"));
            if (txtTop == 101) {
                cs.add(new TableModel("Down_DMS_purorder_NoExecOrder").addParams("VendorID", baseVendorModel.VendorID));
            }
            reqModel = DMSGlobalService.createLoginBaseReqModel(cs);
        } else if (txtTop == 301 || txtTop == 103) {
            addr = DMSGlobalService.getAPIPageDownload(activity);
            // This request takes the id from customerData, not from the CustomerID field, so
            // customerData must be set in modes 103 and 301.
            reqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel("Down_Bas_Customer_Salemanid").addParams("Customerid", customerData.CustomerID));
        } else if (txtTop == 201 || txtTop == 202) {
            addr = DMSGlobalService.getAPIDownLoadReport(activity);
            // && binds tighter than ||, so this reads (201 with objectstype "1") or 202. In those
            // cases nothing is downloaded and the method returns after showing the local tabs.
            // Only 201 with any other objectstype fetches Down_Dms_whs_prebill.
            if (txtTop == 201 && "1".equals(objectstype) || txtTop == 202) {
                topAdapt.setDatas(mListClassData);
                selTypeLevelOne();
                return;
            }

            reqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel("Down_Dms_whs_prebill").addParams("CustomerID", CustomerID));
        }
        // For a txtTop value outside every branch above, addr and reqModel stay null and Gson
        // writes the body as null.
        String reqBodyJson = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + reqBodyJson);

        String addr2 = addr;

        saveLog("getSalePromOnline:" + addr2 + "=" + reqBodyJson);
        DMSAsynTask.create(this).setCancelProcess(txtTop == 4).addLoginComm().setParameter(addr).setParameterBody(reqBodyJson).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {
                saveLog("getSalePromOnline=doInBackground:" + result.getDataStr());
                if (txtTop == 1 || txtTop == 2) {
                    String addr4 = null;
                    BaseReqModel reqModel4 = null;
                    // Both branches use the same address. Mode 1 adds stock and carload-warehouse
                    // tables, price type 1 and category list "11,22,21,31". Mode 2 uses price type
                    // 2 and "11,22,21" and never requests stock.
                    if (AppCheckInventory) {
                        addr4 = DMSGlobalService.getAPIPageDownload(activity);
                        if (txtTop == 1) {
                            reqModel4 = DMSGlobalService.createLoginBaseReqModel(
                                    new TableModel("DMS_StockDetail").addParams("CustomerID", CustomerID),
                                    new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID).addParams("SalesCategoryID", "11,22,21,31"),
                                    new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", 1),
                                    new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),
                                    new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID),
                                    new TableModel("Down_TMS_CarLoad_Warehouse_QX")
                            );
                        } else if (txtTop == 2) {
                            reqModel4 = DMSGlobalService.createLoginBaseReqModel(
                                    new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID).addParams("SalesCategoryID", "11,22,21"),
                                    new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", 2),
                                    new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),
                                    new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID)
                            );
                        }
                    } else {
                        addr4 = DMSGlobalService.getAPIPageDownload(activity);
                        if (txtTop == 1) {
                            reqModel4 = DMSGlobalService.createLoginBaseReqModel(
                                    new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID).addParams("SalesCategoryID", "11,22,21,31"),
                                    new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", 1),
                                    new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),
                                    new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID),
                                    new TableModel("DMS_StockDetail").addParams("CustomerID", CustomerID),
                                    new TableModel("Down_TMS_CarLoad_Warehouse_QX")
                            );
                        } else {
                            reqModel4 = DMSGlobalService.createLoginBaseReqModel(
                                    new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID).addParams("SalesCategoryID", "11,22,21"),
                                    new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", 2),
                                    new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),
                                    new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID)
                            );
                        }
                    }

                    String reqBodyJson4 = new GsonBuilder().create().toJson(reqModel4);
                    Log.i("ok", "body:" + reqBodyJson4);

                    LinkedHashMap<String, Object> headerMap = new LinkedHashMap<String, Object>();
                    DMSAsynTask.addLoginCommCookie(headerMap);
                    // Created before the call so that a thrown exception still leaves a failed
                    // result carrying the network-error text. The handlers below then always
                    // receive a DataResult.
                    DataResult result4 = new DataResult();
                    try {
                        result4 = ConnectManager.create().post(addr4, null, headerMap, "application/json", reqBodyJson4);
                    } catch (Exception ex) {
                        result4.setResult(false);
                        result4.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
                    }

                    // The handler must match the branch that built the request: stock-aware
                    // parsing only when AppCheckInventory is set. It runs on the UI thread, with
                    // the adapter.
                    final DataResult stockResult = result4;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (AppCheckInventory) {
                                dealMaterStock(stockResult);
                            } else {
                                dealInitData(stockResult);
                            }
                            topAdapt.setDatas(mListClassData);
                        }
                    });
                }
            }

            @Override
            public void processing(DataResult result) {
                saveLog("getSalePromOnline=processing:");
                if (result.isResult()) {
                    if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29) {
                        DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType());
                        BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
                        if (res.isResult()) {
                            recentDatas = res.getData().getBas_CustMateriel_ByMonth();

                            DBUtil dbUser = TrSetData.getDbUser();
                            // All local writes for these modes sit between beginTransaction and
                            // endTransaction. The materiel lookups after it read the tables
                            // written here.
                            dbUser.beginTransaction();
                            if (!multiOrderModel) {
                                SalePromModel.insertData(null, 0, false);
                            }
                            // The group table is wholly replaced. A null or empty list from the
                            // server leaves it empty.
                            dbUser.execSQL("delete from Down_bas_custgroup");
                            List<BaseCustGroup> custGroups = res.getData().getDown_bas_custgroup_customerid();
                            if (custGroups != null && custGroups.size() > 0) {
                                String sql2 = DBUtil.getInsertSQL("Down_bas_custgroup", new String[]{"custgroupid", "customerid"});
                                for (int k = 0; k < custGroups.size(); k++) {
                                    BaseCustGroup bcg = custGroups.get(k);
                                    dbUser.execSQL(sql2, new String[]{StrUtil.nullToStr(bcg.custgroupid), StrUtil.nullToStr(bcg.customerid)});
                                }
                            }
                            // The discount table is also replaced wholesale; an empty response
                            // clears it.
                            dbUser.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                            List<BaseDiscountPolicy> discountPolicys = res.getData().getPr_GetSalesDiscountForCustMater_App();
                            if (discountPolicys != null && discountPolicys.size() > 0) {
                                // The order of these 11 column names must match the order of the
                                // values bound in the loop below.
                                String sql3 = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", new String[]{
                                        "CustomerID", "MaterID", "discountid", "Amount",
                                        "rebatemode", "rebatevalue", "discounttype", "UnitType",
                                        "ConFactor", "sequence", "minsalesprice"});
                                for (int k = 0; k < discountPolicys.size(); k++) {
                                    BaseDiscountPolicy bdp = discountPolicys.get(k);
                                    dbUser.execSQL(sql3, new String[]{StrUtil.nullToStr(bdp.CustomerID), StrUtil.nullToStr(bdp.MaterID), StrUtil.nullToStr(bdp.discountid),
                                            StrUtil.nullToStr(bdp.Amount), StrUtil.nullToStr(bdp.rebatemode),
                                            StrUtil.nullToStr(bdp.rebatevalue), StrUtil.nullToStr(bdp.discounttype),
                                            StrUtil.nullToStr(bdp.UnitType), StrUtil.nullToStr(bdp.ConFactor),
                                            StrUtil.nullToStr(bdp.sequence), StrUtil.nullToStr(bdp.minsalesprice)});
                                }
                            }
                            BasePricePolicy.insertData(res.getData().getBas_Customer_Mater_PricePolicy_Online(), getPricePolicyDeletePricetype(), true);
                            dbUser.endTransaction();

                            String sql = "";
                            // Modes 9 and 29 restrict recent items to category 31; modes 7 and 8
                            // restrict them to 21 and 22. Only MaterID is bound; the category text
                            // is part of the SQL.
                            sql = "SalesCategoryID in(" + ((txtTop == 9 || txtTop == 29) ? 31 : "21,22") + ")";
                            String sql0 = "select * from Bas_Materiel where MaterID=? and " + sql;

                            // When the customer type is known and the filter query returns rows,
                            // the lookup is narrowed by a join to material types allowed for this
                            // customer. If that query is empty or gives no cursor, the plain
                            // category lookup stays in use.
                            if (CustTypeID != null) {
                                String SQL_SELECT_NEW = getMaterSqlByCustInfo(0);
                                Cursor cursor7 = dbUser.getRawSql(SQL_SELECT_NEW, null);
                                if (cursor7 != null) {
                                    if (cursor7.getCount() > 0) {
                                        SQL_SELECT_NEW = getMaterSqlByCustInfo(1);
                                        sql0 = "select a.* from Bas_Materiel a join (" + SQL_SELECT_NEW + ") b on a.MaterTypeID=b.MaterTypeID " +
                                                "where a." + sql + " and a.MaterID=b.materid and a.MaterID=?";
                                    }
                                    cursor7.close();
                                }
                            }

                            zjgmContentData = new ArrayList<>();
                            if (recentDatas != null) {
                                for (BasMaterielData basMaterielData : recentDatas) {
                                    // Only entries flagged IsZuiJin 1 are looked up. An entry with
                                    // no local Bas_Materiel row is dropped, and only the first
                                    // matching row is used.
                                    if (basMaterielData.IsZuiJin == 1) {
                                        Cursor cursor5 = dbUser.getRawSql(sql0, new String[]{basMaterielData.MaterID + ""});
                                        if (cursor5 != null) {
                                            if (cursor5.getCount() > 0) {
                                                cursor5.moveToFirst();
                                                BasMaterielData bm = BasMaterielData.getData(cursor5, 1);
                                                zjgmContentData.add(bm);
                                                // recentMap is not created in this branch, so it has
                                                // to be set before modes 7, 8, 9 or 29 run.
                                                recentMap.put(bm.MaterID, bm);
                                            }
                                            cursor5.close();
                                        }
                                    }
                                }
                            }
                            // Tabs are rebuilt from scratch: a "最近回收" tab with an empty
                            // MaterTypeID first when recent items exist, then top-level types
                            // whose id is in mParentIdList.
                            mListClassData.clear();
                            if (zjgmContentData != null && zjgmContentData.size() > 0) {
                                BasMaterTypeData titleData = new BasMaterTypeData();
                                titleData.MaterTypeID = "";
                                titleData.MaterTypeName = "最近回收";
                                mListClassData.add(titleData);
                            }

                            List<BasMaterTypeData> temdduList = loadBasMaterTypeData("");
                            for (int i = 0; temdduList != null && i < temdduList.size(); i++) {
                                BasMaterTypeData bmtd = temdduList.get(i);
                                if (mParentIdList.contains(bmtd.MaterTypeID)) {
                                    mListClassData.add(bmtd);
                                }
                            }
                            topAdapt.setDatas(mListClassData);
                            selTypeLevelOne();
                        } else {
                            DialogUtil.showToast(res.getErrorMsg());
                        }
                    } else if (txtTop == 101 || txtTop == 102) {
                        DMSGlobalService.jsonToObjV2New(result, new TypeToken<BaseResModel<BaseModelV2>>() {
                        }.getType());
                        BaseResModel<BaseModelV2> res = (BaseResModel<BaseModelV2>) result.getDatas();
                        // Both the transport result and the response flag must be true before the
                        // data is used.
                        if (result.isResult()) {
                            if (res.isResult()) {
                                //客户最近采购
                                RecentPurModel recentPurModel = res.getData().Bas_CustMateriel_ByMonth_Vendor;
                                if (recentPurModel != null) {
                                    if (recentPurModel.Table != null) {
                                        recentDatas = recentPurModel.initPur();
                                    }
                                }
                                DBUtil dbUser = TrSetData.getDbUser();
                                zjcgData = new ArrayList<>();
                                //最近采购
                                if (recentDatas != null) {
                                    // recentMap is replaced only when recent purchase data exists.
                                    recentMap = new LinkedHashMap<>();
                                    for (BasMaterielData basMaterielData : recentDatas) {
                                        if (basMaterielData.IsZuiJin == 1) {
                                            // Recent purchases are limited to category 11 and read
                                            // with getData mode 2, unlike mode 1 in the recycling
                                            // branch.
                                            Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel where MaterID=? and SalesCategoryID=11", new String[]{basMaterielData.MaterID});
                                            if (cursor != null) {
                                                if (cursor.getCount() > 0) {
                                                    cursor.moveToFirst();
                                                    BasMaterielData bm = BasMaterielData.getData(cursor, 2);
                                                    zjcgData.add(bm);
                                                    recentMap.put(bm.MaterID, bm);
                                                }
                                                cursor.close();
                                            }
                                        }
                                    }
                                }
                                if (zjcgData != null && zjcgData.size() > 0) {
                                    BasMaterTypeData titleData = new BasMaterTypeData();
                                    titleData.MaterTypeID = "";
                                    titleData.MaterTypeName = "最近采购";
                                    // Inserted at index 0 so the recent-purchase tab comes before
                                    // all others.
                                    mListClassData.add(0, titleData);
                                }

                                PurorderNoExecOrderModel purNoExecOrderModel = res.getData().Down_DMS_purorder_NoExecOrder;
                                if (purNoExecOrderModel != null) {

                                    if (purNoExecOrderModel.Table != null && purNoExecOrderModel.Table.size() > 0) {
                                        purNoExecOrderModel.init();
                                        BasMaterTypeData cgPreData = new BasMaterTypeData();
                                        cgPreData.MaterTypeID = "40";
                                        cgPreData.MaterTypeName = "采购订单";
                                        // The purchase-order tab, id "40", goes at the index
                                        // getListClassDataIdx returns. Its orders are appended to
                                        // mCgList.
                                        int idx = getListClassDataIdx(mListClassData, null);
                                        mListClassData.add(idx, cgPreData);
                                        mCgList.addAll(purNoExecOrderModel.Table);
                                    }
                                }
                                topAdapt.setDatas(mListClassData);
                                // selTypeLevelOne runs only when autoTabViewByType reports that it
                                // did not choose a tab.
                                if (!autoTabViewByType()) {
                                    selTypeLevelOne();
                                }
                            } else {
                                DialogUtil.showToast(res.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    } else if (txtTop == 103 || txtTop == 301) {
                        DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType());
                        BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
                        // These modes check isResult2 on the transport result, not isResult.
                        if (result.isResult2()) {
                            if (res.isResult()) {
                                List<UserOfCustModel> userOfCustModels = res.getData().getDown_Bas_Customer_Salemanid();
                                // userValues is replaced only when the server returns at least one
                                // user; an empty list keeps the earlier value.
                                if (userOfCustModels != null && userOfCustModels.size() > 0) {
                                    userValues = new ArrayList<>();
                                    for (int i = 0; i < userOfCustModels.size(); i++) {
                                        UserOfCustModel uc = userOfCustModels.get(i);
                                        BaseValue bv = new BaseValue();
                                        bv.name = uc.Name;
                                        bv.id = uc.UserID;
                                        userValues.add(bv);
                                    }
                                }
                                topAdapt.setDatas(mListClassData);
                                selTypeLevelOne();
                            } else {
                                DialogUtil.showToast(res.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    } else if (txtTop == 201 || txtTop == 202) {
                        DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType());
                        BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
                        if (res.isResult()) {
                            prebillModel = res.getData().getDown_Dms_whs_prebill();

                            if (prebillModel.Table != null && prebillModel.Table.size() > 0) {
                                List<PrebillHeader> preList = prebillModel.Table;
                                initPrefillData(prebillModel.Table1);

                                // Every prebill line is rechecked for each header and attached to
                                // the header with the same prebillID. initPrefillData has already
                                // run on Table1 before this grouping.
                                for (int i = 0; i < preList.size(); i++) {
                                    PrebillHeader header = preList.get(i);
                                    header.materList = new ArrayList<>();

                                    for (PrebillLine prebillLine : prebillModel.Table1) {
                                        // Same default as order lines: attribute-managed lines
                                        // start at 0, others at their remaining quantity.
                                        if (prebillLine.EnableAttribute == 1) {
                                            prebillLine.loc_buy = 0;
                                        } else {
                                            prebillLine.loc_buy = prebillLine.restqty;
                                        }
                                        if (prebillLine.prebillID.equals(header.prebillID)) {
                                            header.materList.add(prebillLine);
                                        }
                                    }
                                    // Only headers with ordertype 21 are listed; their lines
                                    // already marked selected prefill prebillList.
                                    if (header.ordertype == 21) {
                                        mPrebillHeadList.add(header);
                                        if (header.materList.size() > 0) {
                                            for (int j = 0; j < header.materList.size(); j++) {
                                                if (header.materList.get(j).isSelect == 1) {
                                                    prebillList.add(header.materList.get(j));
                                                }
                                            }
                                        }
                                    }
                                }

                                if (mPrebillHeadList != null && mPrebillHeadList.size() > 0) {
                                    BasMaterTypeData prebillTitle = new BasMaterTypeData();
                                    prebillTitle.MaterTypeID = "21";
                                    prebillTitle.MaterTypeName = "预提货";
                                    // The prebill tab "21" is placed first, ahead of the type
                                    // tabs.
                                    mListClassData.add(0, prebillTitle);
                                }
                            }
                            topAdapt.setDatas(mListClassData);
                            selTypeLevelOne();
                            // After the tabs are set, the view switches to the prebill list
                            // whenever any prebill header exists.
                            if (mPrebillHeadList.size() > 0) {
                                showTabViewByType("prebillRecycler");
                                mPrebillShowList.clear();
                                mPrebillShowList.addAll(mPrebillHeadList);
                                prebillAdapt.setDatas(mPrebillShowList);
                            }
                        } else {
                            DialogUtil.showToast(res.getErrorMsg());
                        }
                    } else if (txtTop == 1 || txtTop == 4 || txtTop == 2 || txtTop == 5) {
                        // These modes parse the raw text with plain Gson, not with the
                        // DMSGlobalService helpers used above. The transport check comes before
                        // the response flag.
                        BaseResModel<SalePromData> res = new Gson().fromJson(result.getDataStr(), new TypeToken<BaseResModel<SalePromData>>() {
                        }.getType());
                        if (!result.isResult2()) {
                            DialogUtil.showToast(result.getInfo());
                        } else if (res.isResult()) {

                            if (txtTop == 1 || txtTop == 4) {
                                BasMaterielComboPromotionModal model = res.getData().Down_Combo_Materiel_ByCustomerId;
                                if (model != null) {
                                    if (model.Table != null) {
                                        getMaterByTypeComboPromotion(model.Table);
                                    }
                                }
                                //抢购
                                SpecialPromotionModel rgmodel = res.getData().DMS_Customer_Special_Promotion_OnLine_List;
                                if (rgmodel != null) {
                                    if (rgmodel.Table != null) {
                                        // Each promotion item is added to mSpecialPromotionList
                                        // and matched against the cart items in allTjspList. Only
                                        // the first matching cart item takes the item's order data
                                        // and joins tjspList.
                                        SpecialPromotionMater.initByBasMaterielData(rgmodel.Table);
                                        for (SpecialPromotionMater m : rgmodel.Table) {
                                            m.initSpecialPromotionMater();
                                            mSpecialPromotionList.add(m);
                                            if (allTjspList != null && allTjspList.size() > 0) {
                                                for (int i = 0; i < allTjspList.size(); i++) {
                                                    SpecialPromotionMater tspM = allTjspList.get(i);
                                                    if (m.isSameMater(tspM)) {
                                                        if (tspM != null) {
                                                            tspM.initOrderOjbByMater(m);
                                                            tjspList.add(tspM);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            if (txtTop == 1 || txtTop == 2) {
                                DgModel dgModels = res.getData().getDMS_PLANOrder_Detail_List();
                                // Without order data, only the first-level tab is selected; the
                                // order-tab code below is skipped.
                                if (dgModels == null) {
                                    selTypeLevelOne();
                                } else {
                                    if (dgModels.Table != null && dgModels.Table.size() > 0) {
                                        List<DgOrderHeader> overDueList1 = dgModels.Table;
                                        Map<String, BasMaterielData> mapMaterData = new HashMap<>();
                                        if (dgModels.Table != null && dgModels.Table.size() > 0) {
                                            String arrMaterID = "";
                                            // Builds a quoted, comma-separated id list for one
                                            // local lookup. For MaterIDs A1 and B2 this gives
                                            // 'A1','B2'. Ids that repeat across lines are repeated
                                            // in the list.
                                            for (DgOrderLine sales : dgModels.Table1) {
                                                if (arrMaterID.length() > 0) {
                                                    arrMaterID += ",";
                                                }
                                                arrMaterID += "'" + sales.MaterID + "'";
                                            }
                                            mapMaterData = BasMaterielData.getMapBasMaterielByArrStr(arrMaterID, 11);
                                        }
                                        for (int i = 0; i < overDueList1.size(); i++) {
                                            DgOrderHeader header = overDueList1.get(i);
                                            header.materList = new ArrayList<>();
                                            // Every line in Table1 is visited once per header, so
                                            // its fields are recomputed on each pass. Only lines
                                            // whose OrderID equals this header's OrderID are
                                            // attached to it.
                                            for (DgOrderLine orderLine : dgModels.Table1) {
                                                BasMaterielData bmd = mapMaterData.get(orderLine.MaterID);
                                                if (bmd != null) {
                                                    // Batch management comes from the local material
                                                    // row; lines whose material is not found locally
                                                    // keep their own value.
                                                    orderLine.isMgmtBatch = bmd.isMgmtBatch;
                                                }

                                                // Lines with EnableAttribute 1 start at quantity 0;
                                                // all other lines start at their full RestQTY.
                                                if (orderLine.EnableAttribute == 1) {
                                                    orderLine.loc_buy = 0;
                                                } else {
                                                    orderLine.loc_buy = orderLine.RestQTY;
                                                }

                                                // Restores choices the user already made: a line
                                                // matches an earlier pick only when MaterID,
                                                // OrderID, SalesCategoryID and
                                                // OrderLineID/planorderlineid all agree. A match
                                                // marks the line selected and takes back its
                                                // quantity, warehouse, production date and attribute
                                                // list. With no match, the defaults set just above
                                                // stay.
                                                if (allDgData != null && allDgData.size() > 0) {
                                                    for (int k = 0; k < allDgData.size(); k++) {
                                                        if (orderLine.MaterID.equals(allDgData.get(k).MaterID)
                                                                && orderLine.OrderID.equals(allDgData.get(k).OrderID)
                                                                && orderLine.SalesCategoryID == allDgData.get(k).SalesCategoryID
                                                                && orderLine.OrderLineID.equals(allDgData.get(k).planorderlineid)) {
                                                            DgOrderLine line = allDgData.get(k);
                                                            if (line != null) {
                                                                orderLine.isSelect = 1;
                                                                orderLine.loc_buy = line.loc_buy;
                                                                orderLine.WareHouseID = line.WareHouseID;
                                                                orderLine.ManufacturingDate = line.ManufacturingDate;
                                                                orderLine.AttList = line.AttList;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }

                                                // Discount is the amount for the whole ordered
                                                // quantity, so it is spread per unit first. For
                                                // UnitType 1 (整) the per-unit figure is the
                                                // large-unit rate, and dividing by ConFactor gives
                                                // the small-unit rate. Otherwise (散) it is the
                                                // small-unit rate, and multiplying by ConFactor
                                                // gives the large-unit rate. Example: Discount 120,
                                                // OrderQTY 10, ConFactor 12, UnitType 1 gives
                                                // basDgDiscount 12.0 and smalDgDiscount 1.0.
                                                if (orderLine.UnitType == 1) {//整
                                                    orderLine.basDgDiscount = orderLine.Discount / orderLine.OrderQTY;
                                                    orderLine.smalDgDiscount = orderLine.Discount / orderLine.OrderQTY / orderLine.ConFactor;
                                                    // The share for the quantity being taken is the same
                                                    // formula in both unit branches: Discount 120,
                                                    // OrderQTY 10, loc_buy 4 gives 48.00. Every operand
                                                    // is widened to double first, so OrderQTY 0 yields
                                                    // Infinity or NaN rather than an exception.
                                                    orderLine.allDgDiscount = StrUtil.formatDouble(orderLine.Discount * orderLine.loc_buy / orderLine.OrderQTY, "0.00");
                                                } else {//散
                                                    orderLine.smalDgDiscount = orderLine.Discount / orderLine.OrderQTY;
                                                    orderLine.basDgDiscount = orderLine.Discount / orderLine.OrderQTY * orderLine.ConFactor;
                                                    orderLine.allDgDiscount = StrUtil.formatDouble(orderLine.Discount * orderLine.loc_buy / orderLine.OrderQTY, "0.00");
                                                }

                                                if (orderLine.OrderID.equals(header.OrderID)) {
                                                    orderLine.ordertype = header.ordertype;
                                                    orderLine.fbookname = header.fbookname;
                                                    header.materList.add(orderLine);
                                                }
                                            }

                                            // Only headers with ordertype 56 or, when
                                            // isAppShowSWZKTab is set, 156 are kept; headers of
                                            // any other type are dropped. Lines already marked
                                            // selected prefill dgList or zkList.
                                            if (header.ordertype == 56) {
                                                mDgList.add(header);
                                                if (header.materList.size() > 0) {
                                                    for (int j = 0; j < header.materList.size(); j++) {
                                                        if (header.materList.get(j).isSelect == 1) {
                                                            dgList.add(header.materList.get(j));
                                                        }
                                                    }
                                                }
                                            } else if (isAppShowSWZKTab && header.ordertype == 156) {
                                                //156折扣单据
                                                mZkList.add(header);
                                                if (header.materList.size() > 0) {
                                                    for (int j = 0; j < header.materList.size(); j++) {
                                                        if (header.materList.get(j).isSelect == 1) {
                                                            zkList.add(header.materList.get(j));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Tab positions depend on whether the recent-items tab already
                                    // occupies index 0. If it does, 订购 ("1") and 折扣 ("2") go to
                                    // indexes 1 and 2. Otherwise they go to 0 and 1, the view
                                    // switches to the order list, and that list shows the 订购
                                    // headers, or the 折扣 headers when only those exist. With
                                    // neither list filled, only selTypeLevelOne runs.
                                    if (zjgmContentData != null && zjgmContentData.size() > 0) {

                                        if (mDgList != null && mDgList.size() > 0 && mZkList != null && mZkList.size() > 0) {
                                            BasMaterTypeData dgPreData = new BasMaterTypeData();
                                            dgPreData.MaterTypeID = "1";
                                            dgPreData.MaterTypeName = "订购";
                                            mListClassData.add(1, dgPreData);

                                            BasMaterTypeData dgPreData2 = new BasMaterTypeData();
                                            dgPreData2.MaterTypeID = "2";
                                            dgPreData2.MaterTypeName = "折扣";
                                            mListClassData.add(2, dgPreData2);
                                        } else if (mDgList != null && mDgList.size() > 0 && (mZkList == null || mZkList.size() == 0)) {
                                            BasMaterTypeData dgPreData = new BasMaterTypeData();
                                            dgPreData.MaterTypeID = "1";
                                            dgPreData.MaterTypeName = "订购";
                                            mListClassData.add(1, dgPreData);
                                        } else if ((mDgList == null || mDgList.size() == 0) && mZkList != null && mZkList.size() > 0) {
                                            BasMaterTypeData dgPreData2 = new BasMaterTypeData();
                                            dgPreData2.MaterTypeID = "2";
                                            dgPreData2.MaterTypeName = "折扣";
                                            mListClassData.add(1, dgPreData2);
                                        }
                                        topAdapt.setDatas(mListClassData);
                                        //页卡切换
                                        selTypeLevelOne();
                                    } else {
                                        if (mDgList != null && mDgList.size() > 0 && mZkList != null && mZkList.size() > 0) {
                                            BasMaterTypeData dgPreData = new BasMaterTypeData();
                                            dgPreData.MaterTypeID = "1";
                                            dgPreData.MaterTypeName = "订购";
                                            mListClassData.add(0, dgPreData);

                                            BasMaterTypeData dgPreData2 = new BasMaterTypeData();
                                            dgPreData2.MaterTypeID = "2";
                                            dgPreData2.MaterTypeName = "折扣";
                                            mListClassData.add(1, dgPreData2);
                                            topAdapt.setDatas(mListClassData);
                                            //页卡切换
                                            showTabViewByType("dgRecycler");
                                            mDgZkList.clear();
                                            mDgZkList.addAll(mDgList);
                                            dgAdapt.setDatas(mDgZkList);
                                        } else if (mDgList != null && mDgList.size() > 0 && (mZkList == null || mZkList.size() == 0)) {
                                            BasMaterTypeData dgPreData = new BasMaterTypeData();
                                            dgPreData.MaterTypeID = "1";
                                            dgPreData.MaterTypeName = "订购";
                                            mListClassData.add(0, dgPreData);
                                            topAdapt.setDatas(mListClassData);
                                            //页卡切换
                                            showTabViewByType("dgRecycler");
                                            mDgZkList.clear();
                                            mDgZkList.addAll(mDgList);
                                            dgAdapt.setDatas(mDgZkList);
                                        } else if ((mDgList == null || mDgList.size() == 0) && mZkList != null && mZkList.size() > 0) {
                                            BasMaterTypeData dgPreData2 = new BasMaterTypeData();
                                            dgPreData2.MaterTypeID = "2";
                                            dgPreData2.MaterTypeName = "折扣";
                                            mListClassData.add(0, dgPreData2);
                                            topAdapt.setDatas(mListClassData);
                                            //页卡切换
                                            showTabViewByType("dgRecycler");
                                            mDgZkList.clear();
                                            mDgZkList.addAll(mZkList);
                                            dgAdapt.setDatas(mDgZkList);
                                        } else {
                                            selTypeLevelOne();
                                        }
                                    }
                                }
                                //特价商品
                                initTjsp();
                                autoTabViewByType();
                                freshBarPrice();
                            } else if (txtTop == 4 || txtTop == 5) {
                                // Modes 4 and 5 only keep the order data and build no tabs.
                                dgModel = res.getData().getDMS_PLANOrder_Detail_List();
                            }
                            // Promotion rows are written only when the model is present, so a
                            // missing model leaves the local table as it was. Modes 4 and 5 then
                            // call initCxData; modes 1 and 2 only write.
                            if (txtTop == 4 || txtTop == 5) {
                                TrSetData.getDbUser();
                                SalePromModel model = res.getData().getBas_Customer_Mater_Promotion_OnLine();

                                if (model != null) {
                                    SalePromModel.insertData(model, getSalePromDeleteBilltypeCode(), false);
                                }
                                saveLog("getSalePromOnline=processing3:");
                                initCxData();
                            } else if (txtTop == 1 || txtTop == 2) {
                                SalePromModel model = res.getData().getBas_Customer_Mater_Promotion_OnLine();
                                long time = System.currentTimeMillis();
                                saveLog("getSalePromOnline=processing2:");
                                if (model != null) {
                                    SalePromModel.insertData(model, getSalePromDeleteBilltypeCode(), false);
                                }
                            }
                        } else {
                            DialogUtil.showToast(res.getErrorMsg());
                        }
                    }
                    // Runs for every mode once the transport succeeded, including when a
                    // response-level error was shown.
                    freshBarPrice();
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");
    }



    /**
     * 从一级分类中挑出mParentIdList包含的分类,加入主分类
     */
    private void loadDataFromDb() {
        // Needs getMaterByType to have filled mParentIdList first. Only top-level types that are
        // parents of a type with goods become main classes, in the order loadBasMaterTypeData
        // returns them. mListClassData is appended to, not cleared.
        List<BasMaterTypeData> listData = loadBasMaterTypeData("");
        if (listData != null && listData.size() > 0) {
            for (int i = 0; i < listData.size(); i++) {
                BasMaterTypeData basMaterTypeData = listData.get(i);
                if (mParentIdList.contains(basMaterTypeData.MaterTypeID)) {
                    mListClassData.add(basMaterTypeData);
                }
            }

        }
    }




    /**
     * 获取分类表,根据Parentid查找
     *
     * @param parentID :Bas_MaterlType的ParentID
     * @return 满足Parentid的分类集合
     */
    private List<BasMaterTypeData> loadBasMaterTypeData(String parentID) {
        String strSql = null;
        String[] args = null;
        DBUtil dbUser = TrSetData.getDbUser();
        List<BasMaterTypeData> listData = new ArrayList<>();

        // These txtTop values list child types by ParentID with no template filter and no
        // ordering. 4 and 5 do the same but sort by ispackup.
        if (txtTop == 103
                || txtTop == 7
                || txtTop == 8
                || txtTop == 9
                || txtTop == 301
                || txtTop == 29) {
            strSql = "select * from Bas_MaterType where ParentID=?";
            args = new String[]{String.valueOf(parentID)};
        }
        else if (txtTop == 4 || txtTop == 5) {
            strSql = "select * from Bas_MaterType where ParentID=? order by ispackup desc";
            args = new String[]{String.valueOf(parentID)};
        }
        //加载所有分类
        else {
            // 根据客户ID和商城模板加载分类----------
            if (CustTypeID != null) {
                //存在商城模板
                Cursor cursor = dbUser.getRawSql("select a.* from (" + getMaterSqlByCustInfo(0) + ") a" +
                        " left join Bas_MaterType b on a.ParentID=b.MaterTypeID where 1=1 order by b.ispackup desc", null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        //  存在商品
                        String sqlMaterial = getMaterSqlByCustInfo(1);
                        // The empty-parentID form binds no args because its SQL has no
                        // placeholder. It joins on ParentID, so it yields the parent types of the
                        // template goods.
                        if ("".equals(parentID)) {
                            strSql = "select a.* from Bas_MaterType a join (select distinct ParentID from (" + sqlMaterial + ")) b on a.MaterTypeID=b.ParentID order by a.ispackup desc";
                        } else {
                            // For a given parentID the join is on MaterTypeID, so a child type is
                            // kept only if it appears among the template goods itself.
                            strSql = "select a.* from Bas_MaterType a join (select distinct ParentID,MaterTypeID from (" + sqlMaterial + ")) b on a.MaterTypeID=b.MaterTypeID and a.ParentID=? order by a.ispackup desc";
                            args = new String[]{String.valueOf(parentID)};
                        }
                    } else {
                        strSql = "select * from Bas_MaterType where ParentID=? order by ispackup desc";
                        args = new String[]{String.valueOf(parentID)};
                    }
                    cursor.close();
                }
            } else {
                //不存在商城模板
                strSql = "select * from Bas_MaterType where ParentID=? order by ispackup desc";
                args = new String[]{String.valueOf(parentID)};
            }
        }
        //----------------------
        // 查询筛选
        Cursor cursor = dbUser.getRawSql(strSql, args);
        // The ParentID match below is what limits the result to direct children of parentID. For
        // an empty parentID the template SQL has no ParentID condition and returns every type that
        // is the parent of a template goods type, so only this filter narrows it. parentID must
        // not be null, because equals is called on it.
        List<BasMaterTypeData> allData = BasMaterTypeData.getListData(cursor);
        cursor.close();
        //
        for (BasMaterTypeData basMaterTypeData : allData) {
            // 只保留parentID下的分类
            if (parentID.equals(basMaterTypeData.ParentID)) {
                listData.add(basMaterTypeData);
            }
        }
        return listData;
    }


    /**
     * 用已有套餐数据替换同MaterID的项,并在有套餐时加入促销套餐分类
     * @param materDetailsList
     */
    private void getMaterByTypeComboPromotion(List<BasMaterielComboPromotionData> materDetailsList) {
        mComboPromotionHeadList.clear();
        mComboPromotionHeadList.addAll(materDetailsList);

        // Each head item is replaced by the first comboPromotionList entry with the same MaterID,
        // after initByOrder has loaded that entry from the head item. Unmatched items stay as
        // passed in.
        for (int i=0;i<mComboPromotionHeadList.size();i++) {
            BasMaterielComboPromotionData promotionData = mComboPromotionHeadList.get(i);
            //根据商品ID找到与之相关联的套餐数据
            for (int j=0;j<comboPromotionList.size();j++) {
                BasMaterielComboPromotionData promotionList = comboPromotionList.get(j);
                if (promotionData.MaterID.equals(promotionList.MaterID)){
                    promotionList.initByOrder(promotionData);
                    mComboPromotionHeadList.set(i, promotionList);
                    break;
                }
            }
        }

        // 促销套餐分组加载
        if (mComboPromotionHeadList.size() > 0) {
            // The combo group uses MaterTypeID "19" and goes to index 1, right after the first
            // main class, or is appended when the list is empty. It is added on every call where
            // combo data exists.
            BasMaterTypeData typeData = new BasMaterTypeData();
            typeData.MaterTypeID = "19";
            typeData.MaterTypeName = "促销套餐";
            if (mListClassData.size() > 0) {
                mListClassData.add(1, typeData);
            } else {
                mListClassData.add(typeData);
            }
        }
        // The adapter gets a separate list holding the same items, so refilling the show list
        // leaves the head list as is.
        mComboPromotionShowList.clear();
        mComboPromotionShowList.addAll(mComboPromotionHeadList);
        comboPromotionAdapt.setDatas(mComboPromotionShowList);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        System.out.println("==onKeyUp" + keyCode);
        return super.onKeyUp(keyCode, event);
    }






    /**
     * 按txtTop获取有商品的二级分类(mTypeIdList)及其父分类(mParentIdList)
     */
    private void getMaterByType() {
        // Fills mTypeIdList with the level-2 type ids that have goods for the current txtTop, then
        // appends the ParentID of each to mParentIdList. Both lists are only appended to here,
        // never cleared, and may contain repeats; the shown consumers use contains(), which
        // ignores repeats. A txtTop with no branch below leaves both lists untouched.
        String sql = "select distinct MaterTypeID from Bas_MaterType where Level=2";
        if (txtTop == 1 || txtTop == 2) {
            System.out.println("getMaterByType===1");
            DBUtil dbUser = TrSetData.getDbUser();
            // A customer template narrows the level-2 query only when getMaterSqlByCustInfo(0)
            // returns rows. An empty template leaves the query on all level-2 types.
            if (CustTypeID != null) { //用户存在商城模板
                Cursor cursor = dbUser.getRawSql(getMaterSqlByCustInfo(0), null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) { //  存在商品
                        String sqlMaterialType = getMaterSqlByCustInfo(1);
                        // The template's select prefix is textually replaced by "distinct
                        // MaterTypeID" so the subquery yields type ids only. If that prefix is not
                        // found, String.replace leaves the SQL unchanged.
                        sql = "select distinct a.MaterTypeID from Bas_MaterType a join ("
                                + sqlMaterialType.replace(getMaterSqlSelectPreByCustInfo(),
                                "distinct MaterTypeID")
                                + ") b on a.MaterTypeID=b.MaterTypeID where a.Level=2";
                    }
                    cursor.close();
                } else {
                    sql = null;
                }
            }
            Cursor cursor = dbUser.getRawSql(sql, null);
            List<String> list = new ArrayList<>();
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        list.add(cursor
                                .getString(cursor.getColumnIndex("MaterTypeID")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            System.out.println("getMaterByType===12@@@@@@" + mTypeIdList.size());
            if (list.size() > 0) {
                // Example: txtTop 2 gives "SalesCategoryID in(11,22)", and txtTop 1 also admits
                // 71, giving "in(11,22,71)".
                String strCategory = "11,22";
                if (txtTop == 1) {
                    strCategory = "11,22,71";
                }

                for (int i = 0; i < list.size(); i++) {
                    sql = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(" + strCategory + ")";
                    // The template check is rerun for each type id. With template goods, only
                    // goods that also appear in the template count for the type.
                    if (CustTypeID != null) {
                        Cursor cursor1 = dbUser.getRawSql(getMaterSqlByCustInfo(0), null);
                        if (cursor1 != null) {
                            if (cursor1.getCount() > 0) {
                                sql = "select distinct a.MaterTypeID from Bas_Materiel a join (" + getMaterSqlByCustInfo(1) + ") b on a.MaterID=b.materid where a.MaterTypeID=? and a.SalesCategoryID in(" + strCategory + ")";
                            }
                            cursor1.close();
                        } else {
                            sql = null;
                        }
                    }
                    Cursor cursor1 = dbUser.getRawSql(sql, new String[]{list.get(i)});
                    if (cursor1 != null) {
                        if (cursor1.getCount() > 0) {
                            cursor1.moveToFirst();
                            do {
                                mTypeIdList.add(cursor1.getString(cursor1
                                        .getColumnIndex("MaterTypeID")));
                            } while (cursor1.moveToNext());
                        }
                        cursor1.close();
                    }
                }
            }
            System.out.println("getMaterByType===13@@@@@@" + mTypeIdList.size());
            if (mTypeIdList != null) {
                for (int i = 0; i < mTypeIdList.size(); i++) {
                    sql = "select * from Bas_MaterType where MaterTypeID=?";
                    Cursor cursor1 = dbUser.getRawSql(sql, new String[]{mTypeIdList.get(i)});
                    if (cursor1 != null) {
                        if (cursor1.getCount() > 0) {
                            cursor1.moveToFirst();
                            do {
                                mParentIdList.add(cursor1.getString(cursor1
                                        .getColumnIndex("ParentID")));
                            } while (cursor1.moveToNext());
                        }
                        cursor1.close();
                    }
                }
            }
            System.out.println("getMaterByType===4@@@@@@");
        }
        // 按车载库存加载分类
        else if (txtTop == 4 || txtTop == 5) {
            DBUtil dbUser = TrSetData.getDbUser();
            // When CustTypeID is null, or the template query gives a null cursor, this branch adds
            // no type ids. The parent lookup below then runs over whatever mTypeIdList already
            // holds.
            if (CustTypeID != null) {
                Cursor cursor = dbUser.getRawSql(getMaterSqlByCustInfo(0), null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        String sqlMaterial = getMaterSqlByCustInfo(1);
                        if (allStockDatas != null && allStockDatas.size() > 0) {
                            for (int i = 0; i < allStockDatas.size(); i++) {
                                TMSCarLoadStock stock = allStockDatas.get(i);
                                // Only stock rows with SalesCategoryID 11, 22 or 71 count. A row
                                // enters stockMap, keyed by MaterID, only when its MaterTypeID is
                                // a level-2 type found in the template. The same type id is
                                // appended once per qualifying stock row, so mTypeIdList can hold
                                // repeats.
                                if (stock.SalesCategoryID == 11 || stock.SalesCategoryID == 22
                                        || stock.SalesCategoryID == 71) {
                                    Cursor cursor1 = dbUser.getRawSql("select distinct MaterTypeID from ("
                                            + sqlMaterial + ") as a where materid=?",
                                            new String[]{String.valueOf(stock.MaterID)});
                                    if (cursor1 != null) {
                                        if (cursor1.getCount() > 0) {
                                            Cursor cursor2 = dbUser.getRawSql("select distinct a.MaterTypeID from Bas_MaterType a join ("
                                                    + sqlMaterial.replace(getMaterSqlSelectPreByCustInfo(),
                                                    "distinct MaterTypeID")
                                                    + ") b on a.MaterTypeID=b.MaterTypeID where a.Level=2 and a.MaterTypeID=?",
                                                    new String[]{String.valueOf(stock.MaterTypeID)});
                                            if (cursor2 != null) {
                                                if (cursor2.getCount() > 0) {
                                                    cursor2.moveToFirst();
                                                    do {
                                                        mTypeIdList.add(cursor2.getString(cursor2
                                                                .getColumnIndex("MaterTypeID")));
                                                    } while (cursor2.moveToNext());
                                                    stockMap.put(stock.MaterID, stock);
                                                }
                                                cursor2.close();
                                            }
                                        }
                                        cursor1.close();
                                    }
                                }
                            }
                        }
                    } else {
                        // With no template goods, a stock row qualifies when its MaterTypeID is
                        // any level-2 type.
                        if (allStockDatas != null && allStockDatas.size() > 0) {
                            for (int i = 0; i < allStockDatas.size(); i++) {
                                TMSCarLoadStock stock = allStockDatas.get(i);
                                if (stock.SalesCategoryID == 11 || stock.SalesCategoryID == 22
                                        || stock.SalesCategoryID == 71) {
                                    Cursor cursor1 = dbUser.getRawSql("select * from Bas_MaterType where MaterTypeID=? and Level='2'",
                                            new String[]{String.valueOf(stock.MaterTypeID)});
                                    if (cursor1 != null && cursor1.getCount() > 0) {
                                        cursor1.moveToFirst();
                                        do {
                                            mTypeIdList.add(cursor1.getString(cursor1
                                                    .getColumnIndex("MaterTypeID")));
                                        } while (cursor1.moveToNext());
                                        stockMap.put(stock.MaterID, stock);
                                    }
                                    if (cursor1 != null) {
                                        cursor1.close();
                                    }
                                }
                            }
                        }
                    }
                    // 促销商品(SalesCategoryID=71)或打包分类
                    String comSql;
                    // With template goods, the type ids of template items whose Bas_Materiel row
                    // has SalesCategoryID 71 are added. Without them, every level-2 type with
                    // ispackup=1 is added. Either way these ids come on top of the stock-based ids
                    // from the loops above.
                    if (cursor.getCount() > 0) {
                        comSql = "select a.*,b.SalesCategoryID from (" + getMaterSqlByCustInfo(1)
                                + ") a left join Bas_Materiel b on a.materid=b.MaterID where b.SalesCategoryID=71";
                    } else {
                        comSql = "select * from Bas_MaterType where ispackup=1 and Level=2";
                    }
                    Log.i("ok", "comSql:" + comSql);
                    Cursor cursor1 = dbUser.getRawSql(comSql, null);
                    if (cursor1 != null) {
                        if (cursor1.getCount() > 0) {
                            cursor1.moveToFirst();
                            do {
                                mTypeIdList.add(cursor1.getString(cursor1
                                        .getColumnIndex("MaterTypeID")));
                            } while (cursor1.moveToNext());
                        }
                        cursor1.close();
                    }
                    // The template cursor is closed only here because its getCount() also chooses
                    // comSql above. Closing it earlier, next to the stock loops, would break that
                    // check.
                    cursor.close();
                }
            }
            if (mTypeIdList != null) {
                for (int i = 0; i < mTypeIdList.size(); i++) {
                    sql = "select * from Bas_MaterType where MaterTypeID=?";
                    Cursor cursor1 = dbUser.getRawSql(sql, new String[]{mTypeIdList.get(i)});
                    if (cursor1 != null) {
                        if (cursor1.getCount() > 0) {
                            cursor1.moveToFirst();
                            do {
                                mParentIdList.add(cursor1.getString(cursor1
                                        .getColumnIndex("ParentID")));
                            } while (cursor1.moveToNext());
                        }
                        cursor1.close();
                    }
                }
            }
        }
        else if (txtTop == 101 || txtTop == 102 || txtTop == 103 || txtTop == 301) {
            // These txtTop values ignore the customer template and keep the level-2 types that
            // hold goods with SalesCategoryID 11 or 22.
            sql = "select * from Bas_MaterType where Level=2";
            DBUtil dbUser = TrSetData.getDbUser();
            Cursor cursor = dbUser.getRawSql(sql, null);
            List<String> list = new ArrayList<String>();
            if (cursor != null) {

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        list.add(cursor
                                .getString(cursor.getColumnIndex("MaterTypeID")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {

                    sql = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
                    Cursor cursor1 = dbUser.getRawSql(sql, new String[]{list.get(i)});

                    if (cursor1 != null) {
                        if (cursor1.getCount() > 0) {
                            cursor1.moveToFirst();
                            do {
                                mTypeIdList.add(cursor1.getString(cursor1
                                        .getColumnIndex("MaterTypeID")));
                            } while (cursor1.moveToNext());
                        }
                        cursor1.close();
                    }
                }
            }
            if (mTypeIdList != null) {
                for (int i = 0; i < mTypeIdList.size(); i++) {
                    sql = "select * from Bas_MaterType where MaterTypeID=?";
                    Cursor cursor1 = dbUser.getRawSql(sql, new String[]{mTypeIdList.get(i)});
                    if (cursor1 != null) {
                        if (cursor1.getCount() > 0) {
                            cursor1.moveToFirst();
                            do {
                                mParentIdList.add(cursor1.getString(cursor1
                                        .getColumnIndex("ParentID")));
                            } while (cursor1.moveToNext());
                        }
                        cursor1.close();
                    }
                }
            }
        }
        else if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29) {
            DBUtil dbUser = TrSetData.getDbUser();
            if (CustTypeID != null) {
                Cursor cursor = dbUser.getRawSql(getMaterSqlByCustInfo(0), null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        String sqlMaterialType = getMaterSqlByCustInfo(1);
                        sql = "select distinct a.MaterTypeID from Bas_MaterType a join ("
                                + sqlMaterialType.replace(getMaterSqlSelectPreByCustInfo(),
                                "distinct MaterTypeID")
                                + ") b on a.MaterTypeID=b.MaterTypeID where a.Level=2";
                    }
                    cursor.close();
                }
            }

            Cursor cursor = dbUser.getRawSql(sql, null);
            List<String> list = new ArrayList<>();
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        list.add(cursor
                                .getString(cursor.getColumnIndex("MaterTypeID")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // txtTop 7 and 8 accept SalesCategoryID 21 and 22, while 9 and 29 accept only
                    // 31. The joined form below prefixes the alias, e.g. "a.SalesCategoryID
                    // in(31)".
                    String strCategory = "SalesCategoryID in(" + (txtTop != 9 && txtTop != 29 ? "21,22" : "31") + ")";
                    sql = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and " + strCategory;
                    if (CustTypeID != null) {
                        Cursor cursor1 = dbUser.getRawSql(getMaterSqlByCustInfo(0), null);
                        if (cursor1 != null) {
                            if (cursor1.getCount() > 0) {
                                sql = "select distinct a.MaterTypeID from Bas_Materiel a join (" + getMaterSqlByCustInfo(1) + ") b on a.MaterID=b.materid where a.MaterTypeID=? and a." + strCategory;
                            }
                            cursor1.close();
                        }
                    }
                    Cursor cursor2 = dbUser.getRawSql(sql, new String[]{list.get(i)});
                    if (cursor2 != null) {
                        if (cursor2.getCount() > 0) {
                            cursor2.moveToFirst();
                            do {
                                mTypeIdList.add(cursor2.getString(cursor2
                                        .getColumnIndex("MaterTypeID")));
                            } while (cursor2.moveToNext());
                        }
                        cursor2.close();
                    }
                }
            }
            if (mTypeIdList != null) {
                for (int i = 0; i < mTypeIdList.size(); i++) {
                    sql = "select * from Bas_MaterType where MaterTypeID=?";
                    Cursor cursor1 = dbUser.getRawSql(sql, new String[]{mTypeIdList.get(i)});
                    if (cursor1 != null) {
                        if (cursor1.getCount() > 0) {
                            cursor1.moveToFirst();
                            do {
                                mParentIdList.add(cursor1.getString(cursor1
                                        .getColumnIndex("ParentID")));
                            } while (cursor1.moveToNext());
                        }
                        cursor1.close();
                    }
                }
            }
        }
        else if (txtTop == 201 || txtTop == 202) {
            // As for txtTop 101 to 103 and 301: no template, and only SalesCategoryID 11 or 22.
            sql = "select * from Bas_MaterType where Level=2";
            DBUtil dbUser = TrSetData.getDbUser();
            Cursor cursor = dbUser.getRawSql(sql, null);
            List<String> list = new ArrayList<String>();
            if (cursor != null) {

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        list.add(cursor
                                .getString(cursor.getColumnIndex("MaterTypeID")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {

                    sql = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
                    Cursor cursor1 = dbUser.getRawSql(sql, new String[]{list.get(i)});

                    if (cursor1 != null) {
                        if (cursor1.getCount() > 0) {
                            cursor1.moveToFirst();
                            do {
                                mTypeIdList.add(cursor1.getString(cursor1
                                        .getColumnIndex("MaterTypeID")));
                            } while (cursor1.moveToNext());
                        }
                        cursor1.close();
                    }
                }
            }
            System.out.println("getMaterByType===46");
            if (mTypeIdList != null) {
                for (int i = 0; i < mTypeIdList.size(); i++) {
                    sql = "select * from Bas_MaterType where MaterTypeID=?";
                    Cursor cursor1 = dbUser.getRawSql(sql, new String[]{mTypeIdList.get(i)});
                    if (cursor1 != null) {
                        if (cursor1.getCount() > 0) {
                            cursor1.moveToFirst();
                            do {
                                mParentIdList.add(cursor1.getString(cursor1
                                        .getColumnIndex("ParentID")));
                            } while (cursor1.moveToNext());
                        }
                        cursor1.close();
                    }
                }
            }
        }
    }





    /**
     * 一级分类选择
     */
    private void selTypeLevelOne() {
        long l=System.currentTimeMillis();
        showTabViewByType("llContent");
        //清空下级分类数据集合的信息
        SELECTPOSITION_MENU = 0;
        // The menu selection is reset to the first entry and the old items are dropped before the
        // menu is reloaded for the selected main class.
        mListMenuData.clear();

        // 加载二级的分类
        if (mListClassData.size()>0) {
            // SELECTPOSITION_SUBCLASS must be a valid index into mListClassData. Child types are
            // also filtered by mTypeIdList, so getMaterByType must have run before this.
            List<BasMaterTypeData> listData = loadBasMaterTypeData(mListClassData.get(SELECTPOSITION_SUBCLASS).MaterTypeID);
            // 只保留mTypeIdList中的二级分类
            if (listData != null && listData.size() > 0) {
                for (int i = 0; i < listData.size(); i++) {
                    BasMaterTypeData basMaterTypeData = listData.get(i);
                    if (mTypeIdList.contains(basMaterTypeData.MaterTypeID)) {
                        mListMenuData.add(basMaterTypeData);
                    }
                }
            }
            if (mListMenuData != null && mListMenuData.size() > 0) {
                //下级分类存在并且不为空
                m_list_menu.setVisibility(View.VISIBLE);
            } else {
                m_list_menu.setVisibility(View.GONE);
            }
            // The adapter gets the new list before selTypeLevelTwo runs. selTypeLevelTwo is called
            // even when the menu is hidden.
            menuAdapt.setDatas(mListMenuData);
            selTypeLevelTwo();
        } else {
            // With no main classes, only the empty-state image is shown, and menuAdapt is not
            // given the cleared list.
            empty_view.setVisibility(View.VISIBLE);
            ((ImageView)empty_view.findViewById(R.id.ivEmpty)).setImageResource(R.drawable.wushangping);
        }

        Log.e("加载分类耗时1111111:",""+(System.currentTimeMillis()-l));
    }
    /**
     * Rebuilds the product list for the current mode (txtTop), selected menu category and search
     * text, then hands it to the adapter. Every call starts from an empty list. A mode not handled
     * below leaves the list empty and shows the empty view.
     */
    private void selTypeLevelTwo() {
        BasMaterTypeData mMenuBean = null;
        if(mListClassData != null){
            // SELECTPOSITION_SUBCLASS must be a valid index into mListClassData whenever that list
            // is set.
            mMenuBean = mListClassData.get(SELECTPOSITION_SUBCLASS);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer();
        }
        DBUtil db = TrSetData.getDbUser();
        mListContentData.clear();
        // 搜索关键字拼接进SQL，单引号需转义
        String key = tvKey.getText().toString().replace("'", "''");
        String sql = "select * from Bas_Materiel where SalesCategoryID in(11,22,71) and MaterTypeID=?";
        Cursor c;
        if (txtTop == 1 || txtTop == 2) {
            if (mListMenuData.size() > 0) {
                // SELECTPOSITION_MENU must be a valid index into mListMenuData. The size check
                // above only rules out an empty list.
                BasMaterTypeData departData = mListMenuData.get(SELECTPOSITION_MENU);
                String key1 = tvKey.getText().toString().replace("'", "''");
                if (CustTypeID != null) {
                    String custSql = getMaterSqlByCustInfo(0);
                    sql = null;
                    // This query only tests whether the customer-based material query returns any
                    // rows. If it does, the list is limited to materials joined with
                    // getMaterSqlByCustInfo(1). Otherwise the whole category query is used.
                    c = db.getRawSql(custSql, null);
                    if (c != null) {
                        if (c.getCount() > 0) {
                            sql = "select a.* from Bas_Materiel a "
                                    + "join (select * from (" + getMaterSqlByCustInfo(1)
                                    + ") as tt where MaterTypeID=?) b on a.MaterTypeID=b.MaterTypeID " +
                                    "where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid ";
                        } else {
                            sql = "select * from Bas_Materiel where SalesCategoryID in(11,22,71) and MaterTypeID=?";
                        }
                        c.close();
                    }
                }

                if (key1 != null && key1.length() > 0) {
                    sql = sql + " and ( MaterName like '%" + key1 + "%' or MaterCode like '%" + key1 + "%' or PinyinCode like '%" + key1 + "%' )";
                }

                // Only MaterTypeID is bound. The keyword is written into the SQL text with its
                // single quotes doubled. Both SQL shapes above contain exactly one placeholder.
                c = db.getRawSql(sql, new String[]{departData.MaterTypeID});
                List<BasMaterielData> data = BasMaterielData.getListData(c, 1);
                if (c != null) {
                    if (!c.isClosed())
                        c.close();
                }

                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        BasMaterielData mater = data.get(i);
                        mater.isProm = checkIsProm(mater);
                        if (txtTop == 1) {
                            // Only mode 1 copies box and bottle counts from mStockMap, keyed by
                            // MaterID. Materials missing from the map keep the counts they were
                            // loaded with.
                            BasMaterielData stockData = mStockMap.get(StrUtil.nullToStr(mater.MaterID));
                            if (stockData != null) {
                                mater.BoxNum = stockData.BoxNum;
                                mater.BottleNum = stockData.BottleNum;
                            }
                        }
                    }
                }
                mListContentData.addAll(data);
            } else if (mMenuBean == null || TextUtils.isEmpty(mMenuBean.MaterTypeID)) {
                //这里直接去查缓存里的数据即可
                if (zjgmContentData != null && zjgmContentData.size() > 0) {
                    for (BasMaterielData bean : zjgmContentData) {
                        bean.isProm = checkIsProm(bean);
                        mListContentData.add(bean);
                    }
                }
            }

            // 只显示有库存的商品（赠品除外）
            if (llFilter.getVisibility() == View.VISIBLE && isShowHasBoxNum) {
                Iterator<BasMaterielData> it = mListContentData.iterator();
                while (it.hasNext()) {
                    BasMaterielData bean = it.next();
                    // A row survives when it has at least one box or bottle in stock, or when
                    // SalesCategoryID is 71.
                    if (bean.BoxNum == 0 && bean.BottleNum == 0 && bean.SalesCategoryID != 71) {
                        it.remove();
                    }
                }
            }

            if(recentDatas != null && recentDatas.size() > 0){
                for(int i=0;i<recentDatas.size();i++){
                    BasMaterielData basMaterielData = recentDatas.get(i);
                    for(int j=0;j<mListContentData.size();j++){
                        BasMaterielData mater = mListContentData.get(j);
                        if(mater.SalesCategoryID == 71){
                            // Category 71 rows get LineType 17 and all other rows get 11. This is
                            // applied only while scanning for recent prices, so it happens only
                            // when recentDatas is not empty.
                            mater.LineType = 17;
                        }else{
                            mater.LineType = 11;
                        }
                        if(mater.MaterID.equals(basMaterielData.MaterID)){
                            mater.SalePrice = basMaterielData.SalePrice;
                            BigDecimal bd1 = StrUtil.formatBigDecimal(mater.SalePrice,"0.000000");
                            BigDecimal bd2 = StrUtil.formatBigDecimal(mater.ConFactor,"0.00");
                            // Unit price is the line price divided by ConFactor, rounded half-up
                            // to 6 places. For example, SalePrice 24 with ConFactor 12 gives
                            // 2.000000. A ConFactor of 0 or less falls back to the line price, so
                            // the division never runs with a zero divisor.
                            mater.SmallPrice = mater.ConFactor <= 0 ? mater.SalePrice : StrUtil.formatDouble(bd1.divide(bd2,6, BigDecimal.ROUND_HALF_UP),"0.000000");
                            if(spList.size() > 0){
                                for(BasMaterielData sp : spList){
                                    // Plan-order lines (IsPLANOrder == 1) keep their own prices.
                                    // Only the first non-plan line for the material is updated.
                                    if(sp.MaterID.equals(mater.MaterID) && sp.IsPLANOrder != 1){
                                        sp.SalePrice = mater.SalePrice;
                                        sp.SmallPrice = mater.SmallPrice;
                                        break;
                                    }
                                }
                            }
                            // Only the first list entry with this MaterID takes the recent price.
                            // LineType is set only on entries visited before that match, so
                            // entries after it keep their earlier LineType for this pass.
                            break;
                        }
                        mListContentData.set(j,mater);
                    }
                }
            }
        } else if (txtTop == 4 || txtTop == 5) {
            if (mListMenuData.size() > 0) {
                BasMaterTypeData departData = mListMenuData.get(SELECTPOSITION_MENU);
                String key1 = tvKey.getText().toString().replace("'", "''");
                if (txtTop == 4) {
                    // Category entries with ispackup == 1 list only category 71 materials. Other
                    // entries list only what is loaded in the car stock.
                    if (departData.ispackup == 1) {
                        sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID=71";
                        String key2 = tvKey.getText().toString().replace("'", "''");
                        if (key2 != null && key2.length() > 0) {
                            sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID=71 and ( MaterName like '%"
                                    + key2 + "%' or MaterCode like '%" + key2 + "%'  or PinyinCode like '%" + key2 + "%')";
                        }

                        if (CustTypeID != null) {
                            String custSql = getMaterSqlByCustInfo(0);
                            c = db.getRawSql(custSql, null);
                            if (c != null) {
                                if (c.getCount() > 0) {
                                    sql = "select a.* from (" + sql + ") a "
                                            + "join (select * from (" + getMaterSqlByCustInfo(1)
                                            + ") as tt) b on a.MaterTypeID=b.MaterTypeID " +
                                            "where a.MaterID=b.materid ";
                                }
                                c.close();
                            }

                        }

                        String sql1 = sql;
                        c = db.getRawSql(sql1, new String[]{StrUtil.nullToStr(departData.MaterTypeID)});
                        List<BasMaterielData> data = BasMaterielData.getListData(c, 1);

                        if (c != null) {
                            if (!c.isClosed())
                                c.close();
                        }
                        mListContentData.addAll(data);
                    } else {
                        //小车
                        // 添加和车库存相关的数据部分。
                        if(stockMap != null && stockMap.size() > 0){
                            // MaterTypeID is written straight into the SQL text, so no bind
                            // arguments are passed. Only materials present in stockMap are listed,
                            // and their quantities and Attributes come from stockMap rather than
                            // Bas_Materiel.
                            String sql2 = "select " + BasMaterielData.getCommFieldSql("a") + " a.* from Bas_Materiel a where a.MaterTypeID='"+ StrUtil.nullToStr(departData.MaterTypeID) +"' and a.SalesCategoryID in(11,22,71)";

                            if (key1 != null && key1.length() > 0) {
                                sql2 = sql2 + " and ( a.MaterName like '%" + key1 + "%' or a.MaterCode like '%" + key1 + "%'  or a.PinyinCode like '%" + key1 + "%')";
                            }

                            c = db.getRawSql(sql2, null);
                            if (c != null) {
                                if (c.getCount() > 0) {
                                    // The cursor starts before the first row, so moveToNext visits
                                    // every row, including the first.
                                    while (c.moveToNext()) {
                                        String materID = c.getString(c.getColumnIndex("MaterID"));
                                        TMSCarLoadStock crLoadStock = stockMap.get(materID);
                                        if (crLoadStock == null)
                                            continue;
                                        BasMaterielData data = BasMaterielData.getData(c,1);
                                        // 标记是否促销商品
                                        data.isProm = checkIsProm(data);
                                        // StockNum is split into whole boxes plus leftover
                                        // bottles. For example, StockNum 30 with ConFactor 12
                                        // gives BoxNum 2 and BottleNum 6.
                                        data.BoxNum = (int)(crLoadStock.StockNum / data.ConFactor);
                                        data.BottleNum = (int)(crLoadStock.StockNum % data.ConFactor);
                                        data.StockNum = crLoadStock.StockNum;
                                        data.Attributes = crLoadStock.Attributes;
                                        mListContentData.add(data);
                                    }
                                }
                                c.close();
                            }
                        }
                    }
                } else {
                    if (CustTypeID != null) {
                        String custSql = getMaterSqlByCustInfo(0);
                        c = db.getRawSql(custSql, null);
                        if (c != null) {
                            if (c.getCount() > 0) {
                                sql = "select a.* from Bas_Materiel a "
                                        + "join (select * from (" + getMaterSqlByCustInfo(1)
                                        + ") as tt where MaterTypeID=?) b on a.MaterTypeID=b.MaterTypeID " +
                                        "where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid ";
                            }
                            c.close();
                        } else {
                            sql = "";
                        }

                    }

                    String sql1 = sql;
                    if (key1 != null && key1.length() > 0) {
                        sql = sql1 + " and ( MaterName like '%"
                                + key1 + "%' or MaterCode like '%" + key1 + "%'  or PinyinCode like '%" + key1 + "%')";
                    } else {
                        sql = sql1;
                    }

                    c = db.getRawSql(sql, new String[]{StrUtil.nullToStr(departData.MaterTypeID)});
                    if (c != null) {
                        if (c.getCount() > 0) {
                            // getCount() > 0 guarantees a first row, which is why the do-while can
                            // read before it advances.
                            c.moveToFirst();
                            do {
                                BasMaterielData data = BasMaterielData.getData(c, 1);
                                // 标记是否促销商品
                                data.isProm = checkIsProm(data);
                                mListContentData.add(data);
                            } while (c.moveToNext());

                        }
                        c.close();
                    }
                }

            } else {
                //这里直接去查缓存里的数据即可
                if (zjgmContentData != null && zjgmContentData.size() > 0) {
                    for (BasMaterielData bean : zjgmContentData) {
                        bean.isProm = checkIsProm(bean);
                        mListContentData.add(bean);
                    }
                }
            }

            if(recentDatas != null && recentDatas.size() > 0){
                for(int i=0;i<recentDatas.size();i++){
                    BasMaterielData basMaterielData = recentDatas.get(i);
                    for(int j=0;j<mListContentData.size();j++){
                        BasMaterielData mater = mListContentData.get(j);
                        if(mater.SalesCategoryID == 71){
                            mater.LineType = 17;
                        }else{
                            mater.LineType = 11;
                        }
                        if(mater.MaterID.equals(basMaterielData.MaterID)){
                            mater.SalePrice = basMaterielData.SalePrice;
                            BigDecimal bd1 = StrUtil.formatBigDecimal(mater.SalePrice,"0.000000");
                            BigDecimal bd2 = StrUtil.formatBigDecimal(mater.ConFactor,"0.00");
                            mater.SmallPrice = mater.ConFactor <= 0 ? mater.SalePrice : StrUtil.formatDouble(bd1.divide(bd2,6, BigDecimal.ROUND_HALF_UP),"0.000000");
                            if(spList.size() > 0){
                                for(BasMaterielData sp : spList){
                                    // Unlike modes 1 and 2, every non-plan line for this material
                                    // is updated, and its LineType is copied as well.
                                    if(sp.MaterID.equals(mater.MaterID)){
                                        if(!(sp.IsPLANOrder == 1)){
                                            sp.SalePrice = mater.SalePrice;
                                            sp.SmallPrice = mater.SmallPrice;
                                            sp.LineType = mater.LineType;
                                        }

                                    }
                                }
                            }
                            break;
                        }
                        // In mode 4, Attributes are refreshed from the car stock for entries
                        // visited before the price match. Because every value is scanned, a later
                        // matching stock entry overwrites an earlier one.
                        if (txtTop == 4 && stockMap != null && stockMap.size() > 0) {
                            for (TMSCarLoadStock stock : stockMap.values()) {
                                if (stock.MaterID.equals(mater.MaterID)) {
                                    mater.Attributes = stock.Attributes;
                                }
                            }
                        }
                        mListContentData.set(j,mater);
                    }
                }
            }

        }else if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop== 29) {

            if (mListMenuData.size() > 0) {
                BasMaterTypeData departData = mListMenuData.get(SELECTPOSITION_MENU);
                // Modes 7 and 8 list categories 21 and 22. Modes 9 and 29 list only category 31.
                // The same condition is reused, prefixed with "a.", inside the joined query.
                String salessql = "SalesCategoryID in(21,22)";
                if (txtTop == 9 || txtTop== 29) {
                    salessql = "SalesCategoryID in(31)";
                }

                sql = "select * from Bas_Materiel where MaterTypeID=? and " + salessql;

                if (CustTypeID != null) {
                    String custSql = getMaterSqlByCustInfo(0);
                    c = db.getRawSql(custSql, null);
                    if (c != null) {
                        if (c.getCount() > 0) {
                            sql = "select a.* from Bas_Materiel a "
                                    + "join (select * from (" + getMaterSqlByCustInfo(1)
                                    + ") as tt where MaterTypeID=?) b on a.MaterTypeID=b.MaterTypeID " +
                                    "where a.MaterID=b.materid and a." + salessql;
                        }
                        c.close();
                    }

                }


                String key1 = tvKey.getText().toString().replace("'", "''");

                String sql1 = sql;
                if (key1 != null && key1.length() > 0) {
                    sql = sql1 + " and ( MaterName like '%"
                            + key1 + "%' or MaterCode like '%" + key1 + "%'  or PinyinCode like '%" + key1 + "%' )";
                } else {
                    sql = sql1;
                }

                String sql2 = sql;
                c = db.getRawSql(sql2, new String[]{StrUtil.nullToStr(departData.MaterTypeID)});
                List<BasMaterielData> data = BasMaterielData.getListData(c, 1);
                mListContentData.addAll(data);

            } else {
                if(zjgmContentData != null && zjgmContentData.size() > 0){
                    for(BasMaterielData bean : zjgmContentData){
                        mListContentData.add(bean);
                    }
                }
            }

            if(recentDatas != null && recentDatas.size() > 0){
                for(int i=0;i<recentDatas.size();i++){
                    BasMaterielData basMaterielData = recentDatas.get(i);
                    for(int j=0;j<mListContentData.size();j++){
                        BasMaterielData mater = mListContentData.get(j);
                        // In these modes every visited entry gets LineType 58, whatever its
                        // category.
                        mater.LineType = 58;
                        if(mater.MaterID.equals(basMaterielData.MaterID)){
                            mater.SalePrice = basMaterielData.SalePrice;
                            BigDecimal bd1 = StrUtil.formatBigDecimal(mater.SalePrice,"0.000000");
                            BigDecimal bd2 = StrUtil.formatBigDecimal(mater.ConFactor,"0.00");
                            mater.SmallPrice = mater.ConFactor <= 0 ? mater.SalePrice : StrUtil.formatDouble(bd1.divide(bd2,6, BigDecimal.ROUND_HALF_UP),"0.000000");
                            if(spList.size() > 0){
                                for(BasMaterielData sp : spList){
                                    if(sp.MaterID.equals(mater.MaterID)){
                                        if(!(sp.IsPLANOrder == 1)){
                                            sp.SalePrice = mater.SalePrice;
                                            sp.SmallPrice = mater.SmallPrice;
                                            sp.LineType = mater.LineType;
                                        }

                                    }
                                }
                            }
                            break;
                        }
                        mListContentData.set(j,mater);
                    }
                }
            }
        }else if (txtTop == 101 || txtTop == 102) {
            if (mListMenuData.size() > 0) {
                sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
                String sql1 = sql;
                BasMaterTypeData departData = mListMenuData.get(SELECTPOSITION_MENU);
                String key1 = tvKey.getText().toString().replace("'", "''");

                if (key1 != null && key1.length() > 0) {
                    sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22) and ( MaterName like '%"
                            + key1 + "%' or MaterCode like '%" + key1 + "%' or PinyinCode like '%" + key1 + "%' )";
                } else {
                    sql = sql1;
                }

                c = db.getRawSql(sql, new String[]{StrUtil.nullToStr(departData.MaterTypeID)});

                List<BasMaterielData> data = BasMaterielData.getListData(c, 2);

                mListContentData.addAll(data);
            } else {
                for (BasMaterielData bean : zjcgData) {
                    mListContentData.add(bean);
                }
            }

            if(recentDatas != null && recentDatas.size() > 0){
                for(int i=0;i<recentDatas.size();i++){
                    BasMaterielData basMaterielData = recentDatas.get(i);
                    for(int j=0;j<mListContentData.size();j++){
                        BasMaterielData mater = mListContentData.get(j);
                        if(mater.MaterID.equals(basMaterielData.MaterID)){
                            // In these modes the recent price is used as both purchase and sale
                            // price. SmallPriceByCg and SmallPrice both become PurchPrice divided
                            // by ConFactor, with the same fallback when ConFactor is 0 or less.
                            mater.PurchPrice = basMaterielData.SalePrice;
                            mater.SalePrice = basMaterielData.SalePrice;
                            BigDecimal bd1 = StrUtil.formatBigDecimal(mater.PurchPrice,"0.000000");
                            BigDecimal bd2 = StrUtil.formatBigDecimal(mater.ConFactor,"0.00");
                            mater.SmallPriceByCg = mater.ConFactor <= 0 ? mater.PurchPrice : StrUtil.formatDouble(bd1.divide(bd2,6, BigDecimal.ROUND_HALF_UP),"0.000000");
                            mater.SmallPrice = mater.ConFactor <= 0 ? mater.PurchPrice : StrUtil.formatDouble(bd1.divide(bd2,6, BigDecimal.ROUND_HALF_UP),"0.000000");
                            mListContentData.set(j,mater);
                            break;
                        }

                    }
                }
            }


        }
        else if (txtTop == 103 || txtTop == 301) {
            if (mListMenuData.size() > 0) {

                BasMaterTypeData departData = mListMenuData.get(SELECTPOSITION_MENU);

                String sql2 = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
                String key1 = tvKey.getText().toString().replace("'", "''");
                if (key1 != null && key1.length() > 0) {
                    sql2 = sql2 + " and ( MaterName like '%" + key1 + "%' or MaterCode like '%" + key1 + "%'  or PinyinCode like '%" + key1 + "%' )";

                }

                c = db.getRawSql(sql2, new String[]{StrUtil.nullToStr(departData.MaterTypeID)});

                List<BasMaterielData> data = BasMaterielData.getListData(c);

                mListContentData.addAll(data);
            }
        }
        else if (txtTop == 201 || txtTop == 202) {
            if (mListMenuData.size() > 0) {
                BasMaterTypeData departData = mListMenuData.get(SELECTPOSITION_MENU);

                String sql2 = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
                // These modes reuse the escaped keyword read at the top of the method rather than
                // reading the search box again.
                if (key != null && key.length() > 0) {
                    sql2 = sql2 + " and ( MaterName like '%" + key + "%' or MaterCode like '%" + key + "%' or PinyinCode like '%" + key + "%' )";
                }

                c = db.getRawSql(sql2, new String[]{StrUtil.nullToStr(departData.MaterTypeID)});

                List<BasMaterielData> data = BasMaterielData.getListData(c, 1);

                mListContentData.addAll(data);
            }
        }

        // The empty placeholder is shown whenever no product survives the queries and filters,
        // including for modes that add nothing.
        if(mListContentData.size() == 0){
            empty_view.setVisibility(View.VISIBLE);
            ImageView ivEmpty = (ImageView) empty_view.findViewById(R.id.ivEmpty);
            ivEmpty.setImageResource(R.drawable.wushangping);
        }else{
            empty_view.setVisibility(View.GONE);
        }

        // The adapter receives the same list instance this method clears and refills.
        contentAdapt.setDatas(mListContentData);
    }

    /**
     * 是否是该客户的促销商品
     *
     * @return 有对应促销时为true
     */
    private boolean checkIsProm(BasMaterielData vo) {
        // Modes 1 and 4 look up bill type 51, modes 2 and 5 bill type 53; any other mode keeps the
        // empty code.
        String BillType_Code = "";
        switch (txtTop) {
            case 1:
            case 4:
                BillType_Code = "51";
                break;
            case 2:
            case 5:
                BillType_Code = "53";
                break;
        }
        boolean rb = false;
        // The count runs over distinct materials, so any count above zero means the customer has
        // at least one matching promotion.
        String html = "select count(*) as num from (";
        html += "select distinct a.*  from Bas_Materiel a,Bas_Sales_Promotion b,Bas_Customer_Mater_Promotion c where c.CustomerID=? and c.MaterID=? and b.billtype_code=? and b.promotionid=c.promotionid and b.sequence=c.sequence and a.MaterID=b.MaterID";
        html += ")";
        Cursor c = TrSetData.getDbUser().getRawSql(html, new String[]{String.valueOf(CustomerID), String.valueOf(vo.MaterID), BillType_Code});
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                if (c.getInt(c.getColumnIndex("num")) > 0) {
                    rb = true;
                }
            }
            c.close();
        }
        return rb;
    }

    /**
     * 更新计算底部bar价格
     */
    public void freshBarPrice() {//计算总价格
        BigDecimal numsum = new BigDecimal("0");//总数量
        BigDecimal price = new BigDecimal("0.00"); //初始化总价格

        // The map only collects distinct MaterIDs, so a material that appears in several lists
        // counts once in the category total.
        HashMap<String, String> mInts = new HashMap<>();//统计所有不同物料类别
        for (BasMaterielData vo : spList) {
            mInts.put(vo.MaterID, "1");

            BigDecimal total = StrUtil.nullToBigDecimal(vo.loc_buy);
            BigDecimal yhPrice = new BigDecimal("0.00");
            if (vo.isSmall == 1) {
                BigDecimal yhPriceBig = new BigDecimal("0.00");
                BigDecimal yhPriceSmall = new BigDecimal("0.00");
                // 拆分箱数和瓶数分别计算
                int bigNum = (int) (vo.loc_buy / vo.ConFactor);
                int smallnum = (int) (vo.loc_buy % vo.ConFactor);
                // With a price policy, boxes use mBasPrice but loose bottles use the stored
                // yhPrice, and each subtotal is rounded to 2 decimals before it is added.
                if (!TextUtils.isEmpty(vo.Pricepolicy)) {
                    yhPriceBig = StrUtil.formatBigDecimal(bigNum * vo.mBasPrice, "0.00");
                    yhPriceSmall = StrUtil.formatBigDecimal(smallnum * vo.yhPrice, "0.00");
                    // For split items yhPrice keeps the per-bottle price, not an average of the
                    // box and bottle prices.
                    yhPrice = StrUtil.nullToBigDecimal(vo.yhPrice);
                } else {
                    // Prices the user edited are added unrounded, while default sale prices are
                    // rounded to 2 decimals per subtotal.
                    if (vo.isModify || vo.isEditMater) {
                        yhPriceBig = StrUtil.nullToBigDecimal(bigNum * vo.mBasPrice);
                        yhPriceSmall = StrUtil.nullToBigDecimal(smallnum * vo.mSmalPrice);
                        yhPrice = StrUtil.nullToBigDecimal(vo.yhPrice);
                    } else {
                        yhPriceBig = StrUtil.formatBigDecimal(bigNum * vo.SalePrice, "0.00");
                        yhPriceSmall = StrUtil.formatBigDecimal(smallnum * vo.SmallPrice, "0.00");
                        yhPrice = StrUtil.nullToBigDecimal(vo.SmallPrice);
                    }
                }
                price = price.add(yhPriceBig).add(yhPriceSmall);
            } else {
                // Plan orders and modes 103 and 301 always use SalePrice and ignore any edited or
                // promotional price.
                if (vo.IsPLANOrder == 1 || txtTop == 103 || txtTop == 301) { //按销售价计算
                    yhPrice = StrUtil.nullToBigDecimal(vo.SalePrice);
                } else {
                    if (vo.isModify) { //表示用户有改过(改了单价),用用户改过后的替换
                        yhPrice = StrUtil.nullToBigDecimal(Double.valueOf(vo.mBasPrice));
                    } else {
                        yhPrice = StrUtil.nullToBigDecimal(vo.yhPrice);
                    }
                }
                price = price.add(total.multiply(yhPrice));
            }

            numsum = numsum.add(total);//累加数量
            // The price actually used is written back to yhPrice with 6 decimals, so the next
            // refresh reads the same value for unedited lines.
            vo.yhPrice = StrUtil.formatDouble(yhPrice, "0.000000");
        }

        if (dgList.size() > 0) {
            for (DgOrderLine vo : dgList) {
                mInts.put(vo.MaterID, "1");
                BigDecimal total = StrUtil.nullToBigDecimal(vo.loc_buy);
                numsum = numsum.add(total);//累加数量
                BigDecimal mBasPriceBig = StrUtil.nullToBigDecimal(Double.valueOf(vo.UnitPrice));
                // Each order line adds quantity times unit price minus the line's total discount,
                // so the discount is taken once per line, not once per unit.
                price = price.add((total.multiply(mBasPriceBig)).subtract(StrUtil.nullToBigDecimal(Double.valueOf(vo.allDgDiscount))));
            }
        }

        if (zkList.size() > 0) {
            for (DgOrderLine vo : zkList) {
                mInts.put(vo.MaterID, "1");
                BigDecimal total = StrUtil.nullToBigDecimal(vo.loc_buy);
                numsum = numsum.add(total);//累加数量
                BigDecimal mBasPriceBig = StrUtil.nullToBigDecimal(Double.valueOf(vo.UnitPrice));
                price = price.add((total.multiply(mBasPriceBig)).subtract(StrUtil.nullToBigDecimal(Double.valueOf(vo.allDgDiscount))));
            }
        }

        if (prebillList.size() > 0) {
            for (PrebillLine vo : prebillList) {
                mInts.put(vo.materid, "1");
                BigDecimal total = StrUtil.nullToBigDecimal(vo.loc_buy);
                numsum = numsum.add(total);//累加数量
                BigDecimal mBasPriceBig = StrUtil.nullToBigDecimal(Double.valueOf(vo.UnitPrice));
                price = price.add((total.multiply(mBasPriceBig)).subtract(StrUtil.nullToBigDecimal(Double.valueOf(vo.allDgDiscount))));
            }
        }

        if (comboPromotionList != null && comboPromotionList.size() > 0) {
            for (int i = 0; i < comboPromotionList.size(); i++) {
                BasMaterielComboPromotionData vo = comboPromotionList.get(i);
                // loc_buy only adds to the item count; the amount comes from the combo's total
                // price, which is not multiplied by loc_buy.
                BigDecimal total = StrUtil.nullToBigDecimal(Integer.valueOf(vo.loc_buy));
                numsum = numsum.add(total);//累加数量
                BigDecimal mBasPriceBig = StrUtil.nullToBigDecimal(Double.valueOf(vo.getComboPromotionTotalPrice()));
                price = price.add(mBasPriceBig.subtract(StrUtil.nullToBigDecimal(Double.valueOf(vo.allDgDiscount))));
            }
        }

        for (BasMaterielData vo : tjspList) {
            mInts.put(vo.MaterID, "1");
            BigDecimal total = StrUtil.nullToBigDecimal(vo.loc_buy);
            BigDecimal yhPrice = new BigDecimal("0.00");
            if (vo.isSmall == 1) {
                BigDecimal yhPriceBig = new BigDecimal("0.00");
                BigDecimal yhPriceSmall = new BigDecimal("0.00");
                // 拆分箱数和瓶数分别计算
                int bigNum = (int) (vo.loc_buy / vo.ConFactor);
                int smallnum = (int) (vo.loc_buy % vo.ConFactor);
                if (vo.isModify || vo.isEditMater) {
                    yhPriceBig = StrUtil.nullToBigDecimal(bigNum * vo.mBasPrice);
                    yhPriceSmall = StrUtil.nullToBigDecimal(smallnum * vo.mSmalPrice);
                    yhPrice = StrUtil.nullToBigDecimal(vo.yhPrice);
                } else {
                    yhPriceBig = StrUtil.formatBigDecimal(bigNum * vo.SalePrice, "0.00");
                    yhPriceSmall = StrUtil.formatBigDecimal(smallnum * vo.SmallPrice, "0.00");
                    yhPrice = StrUtil.nullToBigDecimal(vo.SmallPrice);

                }
                price = price.add(yhPriceBig).add(yhPriceSmall);
            } else {
                if (vo.isModify) { //表示用户有改过(改了单价),用用户改过后的替换
                    yhPrice = StrUtil.nullToBigDecimal(Double.valueOf(vo.mBasPrice));
                } else {
                    yhPrice = StrUtil.nullToBigDecimal(vo.yhPrice);
                }
                price = price.add(total.multiply(yhPrice));
            }
            numsum = numsum.add(total);//累加数量
            vo.yhPrice = StrUtil.formatDouble(yhPrice, "0.000000");
        }
        if (cgList.size() > 0) {
            for (PurorderLine vo : cgList) {
                mInts.put(vo.MaterID, "1");
                BigDecimal total = StrUtil.nullToBigDecimal(vo.loc_buy);
                numsum = numsum.add(total);//累加数量
                BigDecimal mBasPriceBig = StrUtil.nullToBigDecimal(vo.yhPrice);
                price = price.add((total.multiply(mBasPriceBig)).subtract(StrUtil.nullToBigDecimal(Double.valueOf(vo.allDgDiscount))));
            }
        }
        // Combos are never put into mInts, so each combo entry adds one to the count on top of the
        // distinct materials.
        int ints = comboPromotionList.size() + mInts.size();
        tvMaterType.setText(ints + "");
        // The item count drops any fractional part of the summed quantities.
        tv_spts.setText(numsum.intValue() + "");
        tv_allprice.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(price, "#,##0.00"));
        LinearLayout mHjBottomDoole = (LinearLayout) (findViewById(R.id.llHj));
        // The totals are still computed when prices are hidden; only the bottom bar visibility
        // changes.
        if (IsShowPrice) //判断是否显示
            mHjBottomDoole.setVisibility(View.VISIBLE);
        else
            mHjBottomDoole.setVisibility(View.GONE);
    }

    @SuppressWarnings("rawtypes")
    private void dealMaterStock(DataResult result) {
        if (result.isResult()) {

            Gson gson = new Gson();
            // 创建一个类型Token
            Type type = new TypeToken<BaseResModel<MaterStockData>>() {
            }.getType();
            // 直接使用带Type的方法
            BaseResModel model = gson.fromJson(result.getDataStr(), type);
            if (result.isResult()) {
                if (model.isResult()) {
                    long start = System.currentTimeMillis();


                    List<TMS_CarLoad_Warehouse> queryList = ((MaterStockData) model.getData()).Down_TMS_CarLoad_Warehouse_QX;
                    // The warehouse list is rebuilt only when the response has warehouses;
                    // otherwise ckList keeps its earlier value.
                    if (queryList != null && queryList.size() > 0) {
                        ckList = new ArrayList<BaseValue>();
                        for (int i = 0; i < queryList.size(); i++) {
                            TMS_CarLoad_Warehouse vo = queryList.get(i);
                            BaseValue mBaseValue = new BaseValue();
                            mBaseValue.id = vo.WarehouseID;
                            mBaseValue.name = vo.WarehouseName;
                            mBaseValue.hasLocation = vo.hasLocation;
                            ckList.add(mBaseValue);
                        }
                    }

                    DBUtil dbUser = TrSetData.getDbUser();
                    dbUser.execSQL("delete from Down_bas_custgroup");
                    dbUser.beginTransaction();
                    List<BaseCustGroup> down_bas_custgroup = ((MaterStockData) model.getData()).getDown_bas_custgroup_customerid();
                    if (down_bas_custgroup != null && down_bas_custgroup.size() > 0) {
                        final String DOWNDATA_CustGroupSQL = DBUtil.getInsertSQL("Down_bas_custgroup", new String[]{"custgroupid", "customerid"});
                        for (int i = 0; i < down_bas_custgroup.size(); i++) {
                            BaseCustGroup dataClass = down_bas_custgroup.get(i);
                            dbUser.execSQL(DOWNDATA_CustGroupSQL, new String[]{
                                    StrUtil.nullToStr(dataClass.custgroupid),
                                    StrUtil.nullToStr(dataClass.customerid)
                            });
                        }
                    }

                    // 清除旧的折让数据
                    dbUser.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                    List<BaseDiscountPolicy> datas = ((MaterStockData) model.getData()).getPr_GetSalesDiscountForCustMater_App();
                    if (datas != null && datas.size() > 0) {
                        // The values below must stay in the same order as these column names.
                        String sql = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", new String[]{"CustomerID", "MaterID",
                                "discountid", "Amount", "rebatemode", "rebatevalue", "discounttype", "UnitType", "ConFactor",
                                "sequence", "minsalesprice"});
                        for (int i = 0; i < datas.size(); i++) {
                            BaseDiscountPolicy vo = datas.get(i);
                            // Primitive fields are boxed so nullToStr can turn them into text
                            // parameters.
                            dbUser.execSQL(sql, new String[]{StrUtil.nullToStr(vo.CustomerID),
                                    StrUtil.nullToStr(vo.MaterID), StrUtil.nullToStr(vo.discountid),
                                    StrUtil.nullToStr(Double.valueOf(vo.Amount)), StrUtil.nullToStr(Integer.valueOf(vo.rebatemode)),
                                    StrUtil.nullToStr(Double.valueOf(vo.rebatevalue)), StrUtil.nullToStr(Integer.valueOf(vo.discounttype)),
                                    StrUtil.nullToStr(Integer.valueOf(vo.UnitType)), StrUtil.nullToStr(Double.valueOf(vo.ConFactor)),
                                    StrUtil.nullToStr(Integer.valueOf(vo.sequence)), StrUtil.nullToStr(Double.valueOf(vo.minsalesprice))});
                        }
                    }

                    // mStockMap is built only in mode 1, and the lookup in the loop below uses the
                    // same mode check, so it never reads the map in other modes.
                    if (txtTop == 1) {
                        mStockData = ((MaterStockData) model.getData()).getDMS_StockDetail();
                        mStockMap = new LinkedHashMap<>();
                        if (mStockData != null && mStockData.size() > 0) {
                            for (int i = 0; i < mStockData.size(); i++) {
                                BasMaterielData vo = mStockData.get(i);
                                // A repeated MaterID replaces the earlier stock row, so the last
                                // one wins.
                                mStockMap.put(vo.MaterID, vo);
                            }
                        }
                        // Material types are loaded only after the stock map is filled.
                        loadMaterTypeByStock();
                    }

                    BasePricePolicy.insertData(((MaterStockData) model.getData()).getBas_Customer_Mater_PricePolicy_Online(), getPricePolicyDeletePricetype(), true);
                    dbUser.endTransaction();
                    if (txtTop == 1) {
                        recentDatas = ((MaterStockData) model.getData()).getBas_CustMateriel_ByMonth();
                    } else {
                        recentDatas = ((MaterStockData) model.getData()).getBas_CustMateriel_ByMonth();
                    }

                    // By default, recent goods are limited to sales categories 11, 22 and 71.
                    String sqlRt = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)";

                    if (CustTypeID != null) {

                        Cursor cursorCheck = dbUser.getRawSql(getMaterSqlByCustInfo(0), null);
                        if (cursorCheck != null) {
                            if (cursorCheck.getCount() > 0) {//说明有数据
                                // When the customer-specific material query returns rows, recent
                                // goods are further limited to the material types and materials it
                                // lists.
                                sqlRt = "select a.* from Bas_Materiel a join (" + getMaterSqlByCustInfo(1) + ") b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid and a.MaterID=?";
                            }
                            cursorCheck.close();
                        } else {
                            sqlRt = null;
                        }

                    }

                    zjgmContentData = new ArrayList<BasMaterielData>();
                    // recentMap is replaced only when recent data arrived, while the content list
                    // is reset on every call.
                    if (recentDatas != null) {
                        recentMap = new LinkedHashMap<>();
                        for (BasMaterielData vo : recentDatas) {
                            // Only entries flagged as recent are looked up.
                            if (vo.IsZuiJin == 0)
                                continue;
                            Cursor cursor = dbUser.getRawSql(sqlRt, new String[]{vo.MaterID});
                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    // Only the first matching row is used for each material.
                                    BasMaterielData basMaterielYinLian = BasMaterielData.getData(cursor, 1);
                                    if (txtTop == 1) {
                                        BasMaterielData vo2 = mStockMap.get(basMaterielYinLian.MaterID);
                                        // Materials with no stock row keep the box and bottle
                                        // numbers read from the database.
                                        if (vo2 != null) {
                                            basMaterielYinLian.BoxNum = vo2.BoxNum;
                                            basMaterielYinLian.BottleNum = vo2.BottleNum;
                                        }
                                    }
                                    // 开启isShowHasBoxNum时，跳过箱数和瓶数都为0且SalesCategoryID不是71的物料
                                    if (txtTop == 1 && isShowHasBoxNum && basMaterielYinLian.BoxNum == 0 && basMaterielYinLian.BottleNum == 0 && basMaterielYinLian.SalesCategoryID != 71) {
                                        // 不显示
                                    } else {
                                        zjgmContentData.add(basMaterielYinLian);
                                        // A repeated MaterID adds another list entry, while the
                                        // map keeps only the last one.
                                        recentMap.put(basMaterielYinLian.MaterID, basMaterielYinLian);
                                    }


                                }
                                cursor.close();
                            }
                        }
                    }

                    if (zjgmContentData != null && zjgmContentData.size() > 0) {
                        BasMaterTypeData vos = new BasMaterTypeData();
                        // The empty type ID marks this pseudo category, which holds the recent
                        // goods rather than a real material type.
                        vos.MaterTypeID = "";
                        if (txtTop == 1) {
                            vos.MaterTypeName = "推荐";
                        } else {
                            vos.MaterTypeName = "最近退货";
                        }
                        // Inserted at index 0 so the recommended or recent-return tab comes first.
                        mListClassData.add(0, vos);
                    }
                } else {
                    DialogUtil.showToast(model.getErrorMsg());
                }
            } else {
                DialogUtil.showToast(result.getInfo());
            }
        } else {
            DialogUtil.showToast(result.getInfo());
        }
    }

    /**
     * 处理初始化返回数据
     *
     */
    private void dealInitData(DataResult msg) {
        // There are three result layers, each with its own error toast: transport (isResult), a
        // second status (isResult2), and the server payload (res.isResult).
        if (msg.isResult()) {
            BaseResModel res = new Gson().fromJson(msg.getDataStr(), new TypeToken<BaseResModel<MaterStockData>>() {
            }.getType());
            if (msg.isResult2()) {
                if (res.isResult()) {
                    List<TMS_CarLoad_Warehouse> down_tms_carload_warehouse_qx = ((MaterStockData) res.getData()).Down_TMS_CarLoad_Warehouse_QX;
                    // ckList is replaced only when the server sends at least one warehouse. An
                    // empty or null list leaves the previous ckList as it was.
                    if (down_tms_carload_warehouse_qx != null && down_tms_carload_warehouse_qx.size() > 0) {
                        ckList = new ArrayList<>();
                        for (int i = 0; i < down_tms_carload_warehouse_qx.size(); i++) {
                            TMS_CarLoad_Warehouse tms_carload_warehouse_qx = down_tms_carload_warehouse_qx.get(i);
                            BaseValue baseValue = new BaseValue();
                            baseValue.id = tms_carload_warehouse_qx.WarehouseID;
                            baseValue.name = tms_carload_warehouse_qx.WarehouseName;
                            baseValue.hasLocation = tms_carload_warehouse_qx.hasLocation;
                            ckList.add(baseValue);
                        }
                    }

                    // The stock map is rebuilt only for operation type 1. It is keyed by MaterID,
                    // so a later duplicate row replaces an earlier one, while keeping the first
                    // one's insertion order.
                    if (txtTop == 1) {
                        mStockData = ((MaterStockData) res.getData()).getDMS_StockDetail();
                        mStockMap = new LinkedHashMap<>();
                        if (mStockData != null && mStockData.size() > 0) {
                            for (int i = 0; i < mStockData.size(); i++) {
                                BasMaterielData stock = mStockData.get(i);
                                mStockMap.put(stock.MaterID, stock);
                            }
                        }
                        loadMaterTypeByStock();
                    }

                    DBUtil util = TrSetData.getDbUser();
                    //---删除并更新客户分组及关系---开始--
                    util.execSQL("delete from Down_bas_custgroup");
                    util.beginTransaction();
                    List<BaseCustGroup> custGroups = ((MaterStockData) res.getData()).getDown_bas_custgroup_customerid();
                    if (custGroups != null && custGroups.size() > 0) {
                        String sql = DBUtil.getInsertSQL("Down_bas_custgroup", new String[]{"custgroupid",
                                "customerid"});
                        for (int i = 0; i < custGroups.size(); i++) {
                            BaseCustGroup data = custGroups.get(i);
                            util.execSQL(sql, new String[]{
                                    StrUtil.nullToStr(data.custgroupid),
                                    StrUtil.nullToStr(data.customerid)
                            });
                        }
                    }
                    //-----删除并更新客户分组及关系---结束---
                    //-------删除并更新客户和产品的商务折扣政策---开始---
                    util.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                    List<BaseDiscountPolicy> list = ((MaterStockData) res.getData()).getPr_GetSalesDiscountForCustMater_App();
                    if (list != null && list.size() > 0) {
                        String sql = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", new
                                String[]{"CustomerID",
                                "MaterID", "discountid", "Amount", "rebatemode", "rebatevalue", "discounttype",
                                "UnitType", "ConFactor", "sequence","minsalesprice"});
                        for (int i = 0; i < list.size(); i++) {
                            BaseDiscountPolicy policy = list.get(i);
                            util.execSQL(sql, new String[]{
                                    StrUtil.nullToStr(policy.CustomerID),
                                    StrUtil.nullToStr(policy.MaterID),
                                    StrUtil.nullToStr(policy.discountid),
                                    StrUtil.nullToStr(policy.Amount),
                                    StrUtil.nullToStr(policy.rebatemode),
                                    StrUtil.nullToStr(policy.rebatevalue),
                                    StrUtil.nullToStr(policy.discounttype),
                                    StrUtil.nullToStr(policy.UnitType),
                                    StrUtil.nullToStr(policy.ConFactor),
                                    StrUtil.nullToStr(policy.sequence),
                                    StrUtil.nullToStr(policy.minsalesprice)
                            });
                        }
                    }
                    //-------删除并更新客户和产品的商务折扣政策---结束---

                    //----最近购买数据----
                    if (txtTop == 1) {
                        recentDatas = ((MaterStockData) res.getData()).getBas_CustMateriel_ByMonth();
                    } else {
                        recentDatas = ((MaterStockData) res.getData()).getBas_CustMateriel_ByMonth();
                    }
                    long time2 = System.currentTimeMillis();

                    //-----客户商品价格策略---开始-----
                    //获取所有商品价格政策集合
                    List<BasePricePolicy> list_pricePolicy_Online = ((MaterStockData) res.getData())
                            .getBas_Customer_Mater_PricePolicy_Online();
                    // The price-policy rows are written inside the same transaction as the group
                    // and discount rows. The delete scope comes from
                    // getPricePolicyDeletePricetype().
                    int delType1 = getPricePolicyDeletePricetype();
                    BasePricePolicy.insertData(list_pricePolicy_Online, delType1, true);
                    //-----客户商品价格策略---结束-----
                    util.endTransaction();

                    // By default a recent item is shown only if it is a sales product, gift or
                    // sample (categories 11, 22, 71).
                    String sqlMater = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)";// 销售商品、赠品、样品
                    if (CustTypeID != null) {
                        String sql = getMaterSqlByCustInfo(0);
                        android.database.Cursor cursor = util.getRawSql(sql, null);
                        if (cursor != null) {
                            // If the customer-restriction query returns any row, recent items must
                            // also match a restricted type and material.
                            if (cursor.getCount() > 0) {
                                // 限制购买商品
                                sqlMater = "select a.* from Bas_Materiel a join ("
                                        + getMaterSqlByCustInfo(1)
                                        + ") b on a.MaterTypeID=b.MaterTypeID "
                                        + "where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid and a.MaterID=?";// 销售商品、赠品、样品
                            }
                            cursor.close();
                        } else {
                            sqlMater = null;
                        }
                    }

                    zjgmContentData = new ArrayList<>();
                    if (recentDatas != null) {
                        recentMap = new LinkedHashMap<>();
                        for (BasMaterielData recent : recentDatas) {
                            // Only items flagged IsZuiJin == 1 are considered. An item whose
                            // MaterID finds no row under sqlMater is dropped silently.
                            if (recent.IsZuiJin == 1) {
                                android.database.Cursor cursor = util.getRawSql(sqlMater, new String[]{recent.MaterID});
                                if (cursor != null) {
                                    if (cursor.getCount() > 0) {
                                        cursor.moveToFirst();
                                        BasMaterielData materData = BasMaterielData.getData(cursor, 1);
                                        zjgmContentData.add(materData);
                                        recentMap.put(materData.MaterID, materData);
                                    }
                                    cursor.close();
                                }
                            }
                        }
                    }
                    long time5 = System.currentTimeMillis();
                    Log.i("ok", "用时1：" + (time5 - time2));
                    // mListClassData must already be loaded here. The "推荐" tab goes first, and its
                    // empty MaterTypeID marks it as the recent-purchase group rather than a real
                    // type.
                    if (zjgmContentData != null && zjgmContentData.size() > 0) {
                        BasMaterTypeData booking = new BasMaterTypeData();
                        booking.MaterTypeID = "";
                        booking.MaterTypeName = "推荐";
                        mListClassData.add(0, booking);
                    }

                } else {
                    DialogUtil.showToast(res.getErrorMsg());
                }
            } else {
                DialogUtil.showToast(msg.getInfo());
            }
        } else {
            DialogUtil.showToast(msg.getInfo());
        }
    }

    /**
     * 为预发货单明细赋值商品基础信息及规格属性
     */
    private void initPrefillData(List<PrebillLine> list) {
        // Builds a quoted id list for an IN clause. Single quotes are doubled so an id stays
        // inside its literal. For example, ids A1 and B'2 give 'A1','B''2'. An empty list gives an
        // empty string.
        LinkedHashMap<String, BasMaterielData> map = new LinkedHashMap<>();
        String materIdStr = "";
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                materIdStr += ",";
            }
            materIdStr += "'" + String.valueOf(list.get(i).materid).replace("'", "''") + "'";
        }

        //商品赋值
        List<BasMaterielData> materielDataList = BasMaterielData.getListBasMaterielByArrStr(materIdStr, 21);
        for (PrebillLine line : list) {
            for (int i = 0;i < materielDataList.size();i++){
                BasMaterielData materData = materielDataList.get(i);
                // The first material with the same MaterID wins. Lines with no match keep their
                // existing fields.
                if (materData.MaterID.equals(line.materid)) {
                    line.MaterCode = materData.MaterCode;
                    line.MaterName = materData.MaterName;
                    line.ThumbnailMaterPhotoURL = materData.ThumbnailMaterPhotoURL;
                    line.ConFactor = materData.ConFactor;
                    // UnitType 1 shows the basic unit name. Any other value shows the smallest
                    // unit name.
                    line.UomCode = (line.UnitType == 1) ? materData.BasicUnitName : materData.SmallestUnitName;
                    line.BasicUnitName = materData.BasicUnitName;
                    line.allDgDiscount = materData.allDgDiscount;//  商品可用的商务折扣
                    line.EnableAttribute = materData.EnableAttribute;
                    line.isMgmtBatch = materData.isMgmtBatch;
                    line.ShelflifeType = materData.ShelflifeType;
                    line.Shelflife = materData.Shelflife;
                    break;
                }
            }
        }

        //商品规格属性赋值
        List<ShopNorm> shopNormList = ShopNorm.getListNormByArrStr(materIdStr);
        // Every line gets a fresh attribute list, which is empty when no spec row has a matching
        // PMaterID.
        for (PrebillLine line : list) {
            List<ShopNorm> normList = new ArrayList<>();
            for (ShopNorm norm : shopNormList) {
                if (norm.PMaterID.equals(line.materid)) {
                    normList.add(norm);
                }
            }
            line.AttList = normList;
        }
    }

    //重新赋予商品价格
    private void freshPricePolicy(BasMaterielData material, int materPosition) {
        //重置这个商品的改价策略字段
        material.Pricepolicy = "";
        if (txtTop == 201 || txtTop == 202
                || txtTop == 101 || txtTop == 102
                || material.IsPLANOrder == 1
                || material.isModify) {
            // 部分操作类型、计划商品、已改价商品  不走策略定价
            return;
        }
        DBUtil util = TrSetData.getDbUser();
        // Policies are looked up from most to least specific: customer (type 3), customer group
        // (2), customer type (1), then all customers (0). Only the first level with any rows is
        // used. Types 1 and 4 match pricetype 1 or 0, and every other type matches 2 or 0.
        android.database.Cursor cursor = util.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and "
                + "custobjectcode=? and MaterID=? and pricetype in("
                + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
                + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                new String[]{String.valueOf(CustomerID), String.valueOf(material.MaterID)});
        Cursor cursorTeam = util.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on "
                + "a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and "
                + "a.MaterID=? and a.pricetype in("
                + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
                + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",
                new String[]{String.valueOf(CustomerID), String.valueOf(material.MaterID)});
        Cursor cursorType = util.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and "
                + "custobjectcode=? and MaterID=? and pricetype in("
                + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
                + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                new String[]{String.valueOf(CustTypeID), String.valueOf(material.MaterID)});
        Cursor cursorAll = util.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and "
                + "MaterID=? and pricetype in("
                + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
                + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                new String[]{String.valueOf(material.MaterID)});
        // All four cursors are opened before choosing one. The unused cursors are closed by the
        // checks after the branches.
        if (cursor != null && cursor.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursor), material, materPosition);
            cursor.close();
        } else if (cursorTeam != null && cursorTeam.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursorTeam), material, materPosition);
            cursorTeam.close();
        } else if (cursorType != null && cursorType.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursorType), material, materPosition);
            cursorType.close();
        } else if (cursorAll != null && cursorAll.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursorAll), material, materPosition);
            cursorAll.close();
        } else {
            // With no policy, an item the user already edited keeps its current yhPrice. Otherwise
            // the price falls back to SalePrice.
            if (!material.isEditMater && !material.isModify) {
                //无政策价格情况(材料是改价后选中的不进行价格改变)
                material.yhPrice = material.SalePrice;
            }
        }
        //游标控制关闭
        if (cursorAll != null && !cursorAll.isClosed()) {
            cursorAll.close();
        }
        if (cursorType != null && !cursorType.isClosed()) {
            cursorType.close();
        }
        if (cursorTeam != null && !cursorTeam.isClosed()) {
            cursorTeam.close();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    //重新赋予商品价格
    private void freshPricePolicy(BasMaterielData material, int materPosition, ViewHolder holder) {
        //重置这个商品的改价策略字段
        material.Pricepolicy = "";
        if (material.IsPLANOrder == 1
                || material.isModify) {
            // 计划商品、已改价商品  不走策略定价
            return;
        }

        // These types return before any query runs. The row label keeps whatever it showed before.
        if (txtTop == 103
                || txtTop == 201 || txtTop == 202 || txtTop == 301
                || txtTop == 101 || txtTop == 102) {
            // 这些操作类型不走策略定价
            return;
        }

        DBUtil util = TrSetData.getDbUser();
        android.database.Cursor cursor = util.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and "
                + "custobjectcode=? and MaterID=? and pricetype in("
                + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
                + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                new String[]{String.valueOf(CustomerID), String.valueOf(material.MaterID)});
        Cursor cursorTeam = util.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on "
                + "a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and "
                + "a.MaterID=? and a.pricetype in("
                + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
                + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",
                new String[]{String.valueOf(CustomerID), String.valueOf(material.MaterID)});
        Cursor cursorType = util.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and "
                + "custobjectcode=? and MaterID=? and pricetype in("
                + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
                + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                new String[]{String.valueOf(CustTypeID), String.valueOf(material.MaterID)});
        Cursor cursorAll = util.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and "
                + "MaterID=? and pricetype in("
                + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0")
                + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                new String[]{String.valueOf(material.MaterID)});
        if (cursor != null && cursor.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursor), material, materPosition,holder);
            cursor.close();
        } else if (cursorTeam != null && cursorTeam.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursorTeam), material, materPosition,holder);
            cursorTeam.close();
        } else if (cursorType != null && cursorType.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursorType), material, materPosition,holder);
            cursorType.close();
        } else if (cursorAll != null && cursorAll.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursorAll), material, materPosition,holder);
            cursorAll.close();
        } else {
            if (!material.isEditMater && !material.isModify) {
                //无政策价格情况(材料是改价后选中的不进行价格改变)
                material.yhPrice = material.SalePrice;
            }
            // An edited item with a known yhPrice shows that price as its pop price.
            if (material.isEditMater && material.yhPrice != null) {
                //已编辑的商品沿用之前的价格
                material.popPrice = material.yhPrice;
                holder.setText(R.id.tvCurrPrice,
                        "¥" + StrUtil.formatDoubleStr(material.yhPrice,
                                "#,##0.00"));
            } else {
                //没有改价政策
                material.popPrice = material.isModify ? material.yhPrice
                        : material.isSmall == 1 ? material.SmallPrice
                        : material.SalePrice;
                // Uses a grouped two-decimal format, so 1234.5 shows as "¥1,234.50".
                holder.setText(R.id.tvCurrPrice,
                        "¥" + StrUtil.formatDoubleStr(material.isModify ? material.yhPrice
                                        : material.isSmall == 1 ? material.SmallPrice
                                        : material.SalePrice,
                                "#,##0.00"));
            }
            //按设置显示或隐藏价格
            if (IsShowPrice) {
                holder.setVisible(R.id.tvCurrPrice, true);
            } else {
                holder.setVisible(R.id.tvCurrPrice, false);
            }
        }
        //游标控制关闭
        if (cursorAll != null && !cursorAll.isClosed()) {
            cursorAll.close();
        }
        if (cursorType != null && !cursorType.isClosed()) {
            cursorType.close();
        }
        if (cursorTeam != null && !cursorTeam.isClosed()) {
            cursorTeam.close();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * 获取最优的供货价
     * @param policyList 商品供货方案
     * @param materData 商品
     * @param price 购物车内数量(订货数量)
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> policyList, BasMaterielData materData, int price) {
        materData.Pricepolicy = "";
        if (policyList != null && policyList.size() > 0) {
            // This picks the first tier whose MaxAmount is reached while the next tier's MaxAmount
            // is not. On the last tier nextPolicy is null, so reaching its MaxAmount is enough.
            // Tiers that don't fit are skipped with continue, and a fit ends the loop with break.
            // If no tier fits, Pricepolicy stays empty.
            for (int i = 0; i < policyList.size(); i++) {
                //最优供货方案对象
                BasePricePolicy pricepolicy = policyList.get(i);
                //下一个方案对象
                BasePricePolicy nextPolicy = null;
                if ((i + 1) < policyList.size()) {
                    nextPolicy = policyList.get(i + 1);
                }
                //订货数量（订货件数）
                double qty = Double.valueOf(price);
                if (materData.isSmall == 1) {
                    // Tier thresholds are counted in large units, so a small-unit quantity is
                    // converted first. For example, 30 small units with ConFactor 12 gives 2.5.
                    qty = qty / materData.ConFactor;
                }

                //未达到当前阶梯价
                if (qty < pricepolicy.MaxAmount) {
                    // Edited or modified items keep their own yhPrice. Only an untouched item
                    // falls back to its list price.
                    if (materData.isEditMater || materData.isModify) {
                        continue;
                    }
                    //优惠价还原为原价
                    materData.yhPrice = materData.isSmall == 1 ? materData.SmallPrice : materData.SalePrice;
                    // The restored price is copied onto the first spList entry with the same
                    // MaterID, so the list matches materData.
                    if (spList.size() > 0) {
                        for (int j = 0; j < spList.size(); j++) {
                            BasMaterielData upData = spList.get(j);
                            if (upData.MaterID.equals(materData.MaterID)) {
                                upData.yhPrice = materData.yhPrice;
                                spList.set(j, upData);
                                break;
                            }
                        }
                    }
                    continue;
                }
                //已达到下一个阶梯价
                if (nextPolicy != null && !(qty < nextPolicy.MaxAmount)) {
                    if (materData.isEditMater || materData.isModify) {
                        continue;
                    }
                    //优惠价还原为原价
                    materData.yhPrice = materData.isSmall == 1 ? materData.SmallPrice : materData.SalePrice;
                    if (spList.size() > 0) {
                        for (int j = 0; j < spList.size(); j++) {
                            BasMaterielData upData = spList.get(j);
                            if (upData.MaterID.equals(materData.MaterID)) {
                                upData.yhPrice = materData.yhPrice;
                                spList.set(j, upData);
                                break;
                            }
                        }
                    }
                    continue;
                }

                //满足条件的价格处理
                if (materData.isEditMater) {

                    if (materData.yhPrice.doubleValue() == pricepolicy.MaxsendPrice) {

                        materData.Pricepolicy=pricepolicy.policyid;
                        BigDecimal ConFactornull = StrUtil.nullToBigDecimal(materData.ConFactor);
                        if(isZt==1){
                            double pr = pricepolicy.MaxselfPrice;

                            //判断规格，大件数的价格需要除以转换系数
                            pr = materData.isSmall == 1 ? StrUtil.nullToDouble(
                                    StrUtil.nullToBigDecimal(pr)
                                            .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP))
                                    : pr;
                            materData.yhPrice = pr;
                            materData.mBasPrice = pricepolicy.MaxselfPrice;
                            materData.mSmalPrice=StrUtil.nullToDouble( StrUtil.nullToBigDecimal(pricepolicy.MaxselfPrice)
                                    .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP));
                        }else if(isZt==2){
                            double pr = pricepolicy.MaxsendPrice;
                            //判断规格，大件数的价格需要除以转换系数
                            pr = materData.isSmall == 1 ? StrUtil.nullToDouble(
                                    StrUtil.nullToBigDecimal(pr)
                                            .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP))
                                    : pr;
                            materData.yhPrice = pr;
                            materData.mBasPrice = pricepolicy.MaxsendPrice;
                            materData.mSmalPrice=StrUtil.nullToDouble( StrUtil.nullToBigDecimal(pricepolicy.MaxsendPrice)
                                    .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP));
                        }else if(isZt==3){
                            double pr = pricepolicy.MaxSupplyPrice;
                            //判断规格，大件数的价格需要除以转换系数
                            pr = materData.isSmall == 1 ? StrUtil.nullToDouble(
                                    StrUtil.nullToBigDecimal(pr)
                                            .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP))
                                    : pr;
                            materData.yhPrice = pr;
                            materData.mBasPrice = pricepolicy.MaxSupplyPrice;
                            materData.mSmalPrice=StrUtil.nullToDouble( StrUtil.nullToBigDecimal(pricepolicy.MaxSupplyPrice)
                                    .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP));
                        }
                    }
                    break;
                }
                // This records the chosen tier, then fills the prices from the column picked by
                // isZt. With an isZt other than 1, 2 or 3, only Pricepolicy changes.
                materData.Pricepolicy=pricepolicy.policyid;
                BigDecimal ConFactornull = StrUtil.nullToBigDecimal(materData.ConFactor);
                if(isZt==1){
                    // Tier prices are per large unit. A small-unit line divides by ConFactor to 6
                    // places, half up, so 10.00 with ConFactor 12 gives 0.833333.
                    double pr = pricepolicy.MaxselfPrice;
                    //判断规格，大件数的价格需要除以转换系数
                    pr = materData.isSmall == 1 ? StrUtil.nullToDouble(
                            StrUtil.nullToBigDecimal(pr)
                                    .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP))
                            : pr;
                    materData.yhPrice = pr;
                    // mBasPrice always holds the large-unit tier price and mSmalPrice the
                    // per-small-unit price, whichever unit the line is ordered in.
                    materData.mBasPrice = pricepolicy.MaxselfPrice;
                    materData.mSmalPrice=StrUtil.nullToDouble( StrUtil.nullToBigDecimal(pricepolicy.MaxselfPrice)
                            .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP));
                }else if(isZt==2){
                    double pr = pricepolicy.MaxsendPrice;
                    //判断规格，大件数的价格需要除以转换系数
                    pr = materData.isSmall == 1 ? StrUtil.nullToDouble(
                            StrUtil.nullToBigDecimal(pr)
                                    .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP))
                            : pr;
                    materData.yhPrice = pr;
                    materData.mBasPrice = pricepolicy.MaxsendPrice;
                    materData.mSmalPrice=StrUtil.nullToDouble( StrUtil.nullToBigDecimal(pricepolicy.MaxsendPrice)
                            .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP));
                }else if(isZt==3){
                    double pr = pricepolicy.MaxSupplyPrice;
                    //判断规格，大件数的价格需要除以转换系数
                    pr = materData.isSmall == 1 ? StrUtil.nullToDouble(
                            StrUtil.nullToBigDecimal(pr)
                                    .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP))
                            : pr;
                    materData.yhPrice = pr;
                    materData.mBasPrice = pricepolicy.MaxSupplyPrice;
                    materData.mSmalPrice=StrUtil.nullToDouble( StrUtil.nullToBigDecimal(pricepolicy.MaxSupplyPrice)
                            .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP));
                }
                break;
            }
        }
    }

    /**
     * 获取最优的供货价(带UI处理方案)
     * @param policyList 商品供货方案
     * @param materData 商品
     * @param goodsQty  购物车内数量(订货数量)
     * @param holder 列表项
     */
    private void getOptimalPricePolicy(List<BasePricePolicy>policyList, BasMaterielData materData, int goodsQty, final ViewHolder holder) {
        // This runs the same tier search as the version without a holder and also sets
        // tvCurrPrice, tvOriginPrice and popPrice. With a null or empty list, only Pricepolicy is
        // cleared and the holder's views keep whatever state they had before.
        materData.Pricepolicy = "";
        //遍历商品供货方案
        if (policyList != null && policyList.size() > 0) {
            for (int i = 0; i < policyList.size(); i++) {
                //最优供货方案对象
                BasePricePolicy pricepolicy = policyList.get(i);
                //下一个方案对象
                BasePricePolicy nextPolicy = null;
                if ((i + 1) < policyList.size()) {
                    nextPolicy = policyList.get(i + 1);
                }
                //订货数量（订货件数）
                double qty = Double.valueOf(goodsQty);
                if (materData.isSmall == 1) {
                    qty = qty / materData.ConFactor;
                }
                // The original price view starts hidden on every pass and is shown again only when
                // a tier applies and IsShowPrice is set.
                holder.setVisible(R.id.tvOriginPrice, false);

                //未达到当前供货方案的数量
                if (qty < pricepolicy.MaxAmount) {
                    // Outside a tier, the shown price and popPrice are set together. An edited
                    // item with a non-null yhPrice shows that price, a modified item shows its
                    // yhPrice, and any other item shows its list price.
                    if (!materData.isEditMater&&!materData.isModify) {
                        //优惠价还原为原价
                        materData.yhPrice = materData.isSmall == 1 ? materData.SmallPrice : materData.SalePrice;
                        if (spList.size() > 0) {
                            for (int j = 0; j < spList.size(); j++) {
                                BasMaterielData upData = spList.get(j);
                                if (upData.MaterID.equals(materData.MaterID)) {
                                    upData.yhPrice = materData.yhPrice;
                                    spList.set(j, upData);
                                    break;
                                }
                            }
                        }
                    }
                    //是修改后的量，且启用修改量的价格
                    if (materData.isEditMater && materData.yhPrice != null) {
                        //弹窗价
                        materData.popPrice = materData.yhPrice;
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(materData.yhPrice, "#,##0.00"));
                    } else {
                        //弹窗价
                        materData.popPrice = materData.isModify ? materData.yhPrice : (materData.isSmall == 1 ? materData.SmallPrice : materData.SalePrice);
                        //原订货量或无修改量的价格，或者修改后询价失败还原价格
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(materData.isModify ? materData.yhPrice : (materData.isSmall == 1 ? materData.SmallPrice : materData.SalePrice), "#,##0.00"));
                    }
                    // tvCurrPrice visibility follows IsShowPrice in every branch.
                    if (IsShowPrice){
                        holder.setVisible(R.id.tvCurrPrice, true);
                    }else {
                        holder.setVisible(R.id.tvCurrPrice, false);
                    }

                    continue;
                }

                //已达到下一个供货方案的数量
                if (nextPolicy != null && !(qty < nextPolicy.MaxAmount)) {
                    if (!materData.isEditMater&&!materData.isModify) {
                        //优惠价还原为原价
                        materData.yhPrice = materData.isSmall == 1 ? materData.SmallPrice : materData.SalePrice;
                        if (spList.size() > 0) {
                            for (int j = 0; j < spList.size(); j++) {
                                BasMaterielData upData = spList.get(j);
                                if (upData.MaterID.equals(materData.MaterID)) {
                                    upData.yhPrice = materData.yhPrice;
                                    spList.set(j, upData);
                                    break;
                                }
                            }
                        }
                    }
                    //是修改后的量，且启用修改量的价格
                    if (materData.isEditMater && materData.yhPrice != null) {
                        //弹窗价
                        materData.popPrice = materData.yhPrice;
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(materData.yhPrice, "#,##0.00"));
                    } else {
                        //弹窗价
                        materData.popPrice = materData.isModify ? materData.yhPrice : (materData.isSmall == 1 ? materData.SmallPrice : materData.SalePrice);
                        //原订货量或无修改量的价格，或者修改后询价失败还原价格
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(materData.isModify ? materData.yhPrice : (materData.isSmall == 1 ? materData.SmallPrice : materData.SalePrice), "#,##0.00"));
                    }
                    if (IsShowPrice){
                        holder.setVisible(R.id.tvOriginPrice, true);
                        holder.setVisible(R.id.tvCurrPrice, true);
                    }else {
                        holder.setVisible(R.id.tvCurrPrice, false);
                    }

                    continue;
                }

                //满足当前供货方案
                if (materData.isEditMater) {
                    // This is the same MaxsendPrice test as in the version without a holder. When
                    // it fails, Pricepolicy stays empty, tvOriginPrice stays hidden and the edited
                    // yhPrice is shown as the current price.
                    if (materData.yhPrice.doubleValue() == pricepolicy.MaxsendPrice) {

                        BigDecimal ConFactornull = StrUtil.nullToBigDecimal(materData.ConFactor);
                        if(isZt==1){
                            double pr = pricepolicy.MaxselfPrice;
                            //判断规格，大件数的价格需要除以转换系数
                            pr = materData.isSmall == 1 ? StrUtil.nullToDouble(
                                    StrUtil.nullToBigDecimal(pr)
                                            .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP))
                                    : pr;
                            materData.yhPrice = pr;
                            materData.mBasPrice = pricepolicy.MaxselfPrice;
                            materData.mSmalPrice=StrUtil.nullToDouble( StrUtil.nullToBigDecimal(pricepolicy.MaxselfPrice)
                                    .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP));
                        }else if(isZt==2){
                            double pr = pricepolicy.MaxsendPrice;
                            //判断规格，大件数的价格需要除以转换系数
                            pr = materData.isSmall == 1 ? StrUtil.nullToDouble(
                                    StrUtil.nullToBigDecimal(pr)
                                            .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP))
                                    : pr;
                            materData.yhPrice = pr;
                            materData.mBasPrice = pricepolicy.MaxsendPrice;
                            materData.mSmalPrice=StrUtil.nullToDouble( StrUtil.nullToBigDecimal(pricepolicy.MaxsendPrice)
                                    .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP));
                        }else if(isZt==3){
                            double pr = pricepolicy.MaxSupplyPrice;
                            //判断规格，大件数的价格需要除以转换系数
                            pr = materData.isSmall == 1 ? StrUtil.nullToDouble(
                                    StrUtil.nullToBigDecimal(pr)
                                            .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP))
                                    : pr;
                            materData.yhPrice = pr;
                            materData.mBasPrice = pricepolicy.MaxSupplyPrice;
                            materData.mSmalPrice=StrUtil.nullToDouble( StrUtil.nullToBigDecimal(pricepolicy.MaxSupplyPrice)
                                    .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP));
                        }
                        materData.Pricepolicy = pricepolicy.policyid;

                        //设置UI显示原价的显示
                        if (IsShowPrice) {
                            holder.setVisible(R.id.tvOriginPrice, true);
                        }
                    }
                }else {
                    BigDecimal ConFactornull = StrUtil.nullToBigDecimal(materData.ConFactor);
                    if(isZt==1){
                        double pr = pricepolicy.MaxselfPrice;
                        //判断规格，大件数的价格需要除以转换系数
                        pr = materData.isSmall == 1 ? StrUtil.nullToDouble(
                                StrUtil.nullToBigDecimal(pr)
                                        .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP))
                                : pr;
                        materData.yhPrice = pr;
                        materData.mBasPrice = pricepolicy.MaxselfPrice;
                        materData.mSmalPrice=StrUtil.nullToDouble( StrUtil.nullToBigDecimal(pricepolicy.MaxselfPrice)
                                .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP));
                    }else if(isZt==2){
                        double pr = pricepolicy.MaxsendPrice;
                        //判断规格，大件数的价格需要除以转换系数
                        pr = materData.isSmall == 1 ? StrUtil.nullToDouble(
                                StrUtil.nullToBigDecimal(pr)
                                        .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP))
                                : pr;
                        materData.yhPrice = pr;
                        materData.mBasPrice = pricepolicy.MaxsendPrice;
                        materData.mSmalPrice=StrUtil.nullToDouble( StrUtil.nullToBigDecimal(pricepolicy.MaxsendPrice)
                                .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP));
                    }else if(isZt==3){
                        double pr = pricepolicy.MaxSupplyPrice;
                        //判断规格，大件数的价格需要除以转换系数
                        pr = materData.isSmall == 1 ? StrUtil.nullToDouble(
                                StrUtil.nullToBigDecimal(pr)
                                        .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP))
                                : pr;
                        materData.yhPrice = pr;
                        materData.mBasPrice = pricepolicy.MaxSupplyPrice;
                        materData.mSmalPrice=StrUtil.nullToDouble( StrUtil.nullToBigDecimal(pricepolicy.MaxSupplyPrice)
                                .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP));
                    }

                    materData.Pricepolicy = pricepolicy.policyid;


                    //设置UI显示原价的显示
                    if (IsShowPrice) {
                        holder.setVisible(R.id.tvOriginPrice, true);
                    }
                }
                if (IsShowPrice) {
                    holder.setVisible(R.id.tvCurrPrice, true);
                }else {
                    holder.setVisible(R.id.tvCurrPrice, false);
                }
                //弹窗价
                materData.popPrice = materData.yhPrice;
                // The struck-through text is always the list price for the item's unit, even when
                // an edited item kept its own price.
                TextView tvOriginPrice=(TextView) holder.getView(R.id.tvOriginPrice);
                // setFlags below replaces every paint flag with strike-through plus anti-alias
                // rather than adding to the existing flags.
                tvOriginPrice.setText("¥"+StrUtil.formatDoubleStr(materData.isSmall == 1 ? materData.SmallPrice : materData.SalePrice, "#,##0.00"));
                //原价加删除线
                tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                // The "#,##0.00" pattern renders 1234.5 as ¥1,234.50.
                holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(materData.yhPrice, "#,##0.00"));

                break;
            }
        }

    }
    /**
     * Every dgList line is sent to Upload_Planorderid_Overcharging. goOrder is called only when
     * the server returns an empty first MSG or the user confirms the message.
     */
    private void checkDgAmount() {
        BaseUploadReqModel model = new BaseUploadReqModel();
        List<HashMap> plist = new ArrayList<>();
        for (DgOrderLine line : dgList) {
            HashMap<String , Object> paramTemp = new HashMap<>();
            paramTemp.put("PlanOrderID", line.OrderID);
            paramTemp.put("planorderlineid", line.OrderLineID);
            paramTemp.put("QTY", line.loc_buy);
            paramTemp.put("UnitType",line.UnitType);
            plist.add(paramTemp);
        }

        // With no lines nothing is sent and goOrder runs at once.
        if (plist.size() == 0) {
            goOrder();
            return;
        }
        BaseUploadDataModel reqData = new BaseUploadDataModel();
        reqData.setMethodName("Upload_Planorderid_Overcharging");
        reqData.setParams(plist);
        model.getUploadData().add(reqData);

        String json = new GsonBuilder().create().toJson(model);
        Log.i("ok", "body:" + json);

        String url = DMSGlobalService.getAPIPageUploadDown(activity);

        DMSAsynTask.create(activity)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {


                    // All response handling is done in processing, so this hook stays empty.
                    @Override
                    public void doInBackground(DataResult result) {


                    }

                    @Override
                    public void processing(DataResult result) {
                        // Failures are checked in turn: the request itself, then isResult2 after
                        // parsing, then the server's own result flag. Each failure shows its
                        // message as a toast and stops there.
                        if (!result.isResult()) {
                            DialogUtil.showToast(result.getInfo());
                        } else {

                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());

                            BaseResModel baseRes = (BaseResModel) result.getDatas();

                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (!baseRes.isResult()) {//提示失败错误内容
                                    DialogUtil.showToast(baseRes.getErrorMsg());
                                } else {

                                    BaseModel vo = (BaseModel) baseRes.getData();

                                    List<RestPayment> carttList = vo.getUpload_Planorderid_Overcharging();
                                    // Only the first entry's MSG is read. A null or empty list
                                    // ends here without calling goOrder.
                                    if (carttList !=null && carttList.size() > 0) {//提示错误信息


                                        // A non-empty MSG asks for confirmation. OK closes the
                                        // dialog and then calls goOrder, while cancel only closes
                                        // it.
                                        if(carttList.get(0).MSG!=null && carttList.get(0).MSG.length()>0){
                                            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                                            final  View bg = View.inflate(activity, R.layout.shrew_exit_dialog, null);
                                            builder.setView(bg);
                                            builder.setCancelable(true);
                                            final android.app.AlertDialog dialog = builder.create();
                                            dialog.show();

                                            final TextView contentText = bg.findViewById(R.id.tvContent);

                                            contentText.setText(carttList.get(0).MSG);

                                            TextView mSubmit = bg.findViewById(R.id.btn_ok);
                                            mSubmit.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {


                                                    dialog.cancel();


                                                    goOrder();
                                                }
                                            });

                                            TextView cancel = bg.findViewById(R.id.btn_cancel);
                                            cancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    dialog.cancel();


                                                }
                                            });
                                        }else {

                                            // An empty MSG means there is nothing to confirm, so
                                            // the order goes ahead.
                                            goOrder();
                                        }


                                    }

                                }

                            }
                        }

                    }
                })
                .execute("");
    }



    /**
     * Validates the selection for the current txtTop mode. It then either returns spList to the
     * caller via setResult, or bundles the state and opens ShopOrderSubmitActivity.
     */
    private void goOrder(){
        boolean istrue = false;
        // Any non-empty order list counts as a selection.
        if(dgList.size()>0||zkList.size()>0||spList.size()>0||prebillList.size()>0||(cgList.size()>0)){
            istrue = true;
        }

        // Modes 1, 2, 4 and 5 may continue with nothing selected. All other modes stop here with a
        // tip.
        if (!istrue&&this.txtTop != 1 && this.txtTop != 2 && this.txtTop != 4 && this.txtTop != 5) {
            DialogUtil.showToast(getString(R.string.gmsp_tip));
            return;
        }

        Bundle bundle = new Bundle();
        // Selection-only mode returns the list to the caller instead of opening the submit screen.
        // Modes other than 8, 9, 29, 5 and 2 get no result and the activity does not finish.
        if (this.isSelect == 1) {
            for (int i=0;i<spList.size();i++){
                // Line types are stamped before returning: 58 for mode 8 and 158 for mode 9. Mode
                // 29 returns its lines unchanged.
                if(txtTop==8){
                    spList.get(i).LineType=58;
                }
                else if(txtTop==9){
                    spList.get(i).LineType=158;
                }
            }
            if (this.txtTop == 8) {
                Intent intent = new Intent();
                intent.putExtra("recycleData", (Serializable) this.spList);
                setResult(RESULT_OK, intent);
                this.finish();
            } else if (this.txtTop == 9||this.txtTop == 29) {
                Intent intent = new Intent();
                intent.putExtra("capData", (Serializable) this.spList);
                setResult(RESULT_OK, intent);
                this.finish();
            }else if (this.txtTop == 5||this.txtTop == 2) {
                Intent intent = new Intent();
                intent.putExtra("spListByReturnGood", (Serializable) this.spList);
                setResult(RESULT_OK, intent);
                this.finish();
            }

        }  else {
            if (this.txtTop == 1 || this.txtTop == 2) {
                Bundle bd = this.getIntent().getExtras();
                if (bd != null) {
                    bundle.putString("VisitID", bd.getString("VisitID"));
                    bundle.putString("TaskID", bd.getString("TaskID"));
                    bundle.putString("id", bd.getString("id"));
                }
                bundle.putString("st", DateUtil.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss"));

                if (spList.size() > 0) {
                    for (int i = 0; i < spList.size(); i++) {
                        BasMaterielData model = spList.get(i);
                        // LineType 11 lines carry their current quantity forward as init_buy.
                        if (model.LineType == 11) {
                            model.init_buy = model.loc_buy;
                            spList.set(i, model);
                        }
                    }


                }
                bundle.putString("CustomerID", this.CustomerID);
                bundle.putInt("txtTop", this.txtTop);
                bundle.putSerializable("CustoData", this.getIntent()
                        .getSerializableExtra("CustoData"));
                bundle.putInt("isZt", isZt);
                bundle.putInt("isJj", isJj);
                bundle.putSerializable("saleData",  (Serializable) this.mSaleData);
                bundle.putSerializable("addData",  (Serializable) this.addData);
                bundle.putSerializable("addDataByReturnGood",  (Serializable) this.addDatasByReturnGood);
                bundle.putSerializable("allDgData",  (Serializable) this.allDgData);
                bundle.putSerializable("mAllData", this.getIntent().getSerializableExtra("mAllData"));
                bundle.putString("CustTypeID", this.getIntent().getStringExtra("CustTypeID"));
                bundle.putSerializable("customerData", this.getIntent().getSerializableExtra("customerData"));
                bundle.putBoolean("isEditOrder", this.isEditOrder);
                bundle.putString("remark",this.getIntent().getStringExtra("remark"));
                bundle.putString("orderKey",this.getIntent().getStringExtra("orderKey"));
                bundle.putBoolean("isWholeSaler",isWholeSaler);
                bundle.putBoolean("isCommit",isCommit);
                bundle.putInt("isUseDisc",isUseDisc);
                bundle.putString("saleMan",this.getIntent().getStringExtra("saleMan"));
                bundle.putString("saleManId",this.getIntent().getStringExtra("saleManId"));
                bundle.putSerializable("dgList", (Serializable) this.dgList);
                bundle.putSerializable("zkList", (Serializable) this.zkList);
                bundle.putSerializable("spList", (Serializable) this.spList);
                bundle.putSerializable("spListByReturnGood", (Serializable) this.mBuyDataByReturnGood);
                bundle.putSerializable("comboPromotionList", (Serializable) this.comboPromotionList);
                bundle.putSerializable("recentDatas", getRecentDatasSer(recentDatas));
                bundle.putSerializable("recycleData", (Serializable) this.recycleData);
                bundle.putSerializable("capData", (Serializable) this.capData);
            }else if (this.txtTop == 4 || this.txtTop == 5) {
                bundle.putSerializable("recentDatas", getRecentDatasSer(recentDatas));

                if (this.txtTop == 4) {
                    // Mode 4 cannot order without stock data.
                    if (this.stockMap == null || this.stockMap.size() <= 0) {
                        DialogUtil.showToast("暂未获取到库存商品数据，不能下单");
                        return;
                    }

                    int buyNum = 0;
                    TMSCarLoadStock model = null;

                    // Order lines and zk lines are checked together. The first missing or short
                    // material shows a toast and aborts, so nothing is launched.
                    List<DgOrderLine> temp = new ArrayList<DgOrderLine>();
                    temp.addAll(dgList);
                    temp.addAll(zkList);

                    if (temp.size() > 0) {
                        for (DgOrderLine item : temp) {
                            model = stockMap.get(item.MaterID);
                            if (model == null) {
                                String warning = item.MaterName + "没有库存数量";
                                Toast.makeText(activity, warning,
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Quantity is compared in small units. UnitType 1 lines are multiplied
                            // by ConFactor, so 3 boxes with ConFactor 12 become 36, which is
                            // checked against StockNum.
                            if ((item.UnitType == 1 ? item.loc_buy * item.ConFactor : item.loc_buy) > model.StockNum) {
                                String stockStr = model.bstocknum + model.BasicUnitName
                                        + model.sstocknum + model.SmallUnitName;
                                String warning = item.MaterName + "库存不足，当前剩余："+ stockStr;
                                Toast.makeText(activity, warning,Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                    }

                    if (spList.size() > 0) {
                        for (BasMaterielData mater : spList) {
                            //如果是长续单 在线下单没有库存
                            if(mater.SalesCategoryID == 71){
                                continue;
                            }
                            model = stockMap.get(mater.MaterID);
                            if (model == null) {
                                String warning = mater.MaterName + "没有库存数量";
                                Toast.makeText(activity, warning,Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Here the flag is isSmall rather than UnitType. The int cast drops
                            // any fraction of loc_buy * ConFactor.
                            if (mater.isSmall == 0) {
                                buyNum = (int) (mater.loc_buy * mater.ConFactor);
                            } else {
                                buyNum = mater.loc_buy;
                            }
                            if (buyNum > model.StockNum) {
                                String stockStr = model.bstocknum + model.BasicUnitName
                                        + model.sstocknum + model.SmallUnitName;
                                String warning = mater.MaterName + "库存不足，当前剩余："+ stockStr;
                                Toast.makeText(activity, warning,Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                    }

                }

                Date date = new Date();
                Bundle bd =  this.getIntent().getExtras();
                if (bd != null) {
                    bundle.putString("VisitID", bd.getString("VisitID"));
                    bundle.putString("TaskID", bd.getString("TaskID"));
                    bundle.putString("id", bd.getString("id"));
                }
                if (spList.size() > 0) {
                    for (BasMaterielData model : spList) {
                        if (model.LineType == 11) {
                            model.init_buy = model.loc_buy;
                        }
                    }
                }

                bundle.putString("st", DateUtil.getDateStr(date, "yyyy-MM-dd HH:mm:ss"));

                bundle.putSerializable("dgList", (Serializable) this.dgList);
                bundle.putSerializable("zkList", (Serializable) this.zkList);
                bundle.putSerializable("spList", (Serializable) this.spList);
                bundle.putSerializable("spListByReturnGood", (Serializable) this.mBuyDataByReturnGood);
                bundle.putString("CustomerID", this.CustomerID);
                // This overwrites the "id" copied from the incoming extras above, so for modes 4
                // and 5 it always equals CustomerID.
                bundle.putString("id", this.CustomerID);
                bundle.putInt("txtTop", this.txtTop);
                bundle.putSerializable("CustoData", this.customerData);
                bundle.putSerializable("customerData", this.customerData);
                bundle.putSerializable("saleData", (Serializable) this.mSaleData);
                bundle.putSerializable("addData", (Serializable) this.addData);
                bundle.putSerializable("addDataByReturnGood",  (Serializable) this.addDatasByReturnGood);
                bundle.putSerializable("allDgData",  (Serializable) this.allDgData);
                bundle.putSerializable("comboPromotionList", (Serializable) this.comboPromotionList);
                // The incoming recycle and cap lists are passed on by default. They are replaced
                // below only when the local lists are non-empty.
                bundle.putSerializable("recycleData", this.getIntent()
                        .getSerializableExtra("recycleData"));
                bundle.putSerializable("capData", this.getIntent()
                        .getSerializableExtra("capData"));
                if(this.recycleData!=null&&this.recycleData.size()>0){
                    bundle.putSerializable("recycleData", (Serializable) this.recycleData);
                }
                if(this.capData!=null&&this.capData.size()>0){
                    bundle.putSerializable("capData", (Serializable) this.capData);
                }
                if (this.txtTop == 4) {
                    // Only mode 4 validated against stockMap, so only mode 4 forwards it.
                    bundle.putSerializable("stockDatas", this.stockMap);
                }

                bundle.putInt("isUseDisc",isUseDisc);
                bundle.putBoolean("isCommit",isCommit);
            } else if (this.txtTop == 101 || this.txtTop == 102) {
                bundle.putInt("txtTop", this.txtTop);
                bundle.putSerializable("baseVendorModel", this.baseVendorModel);
                bundle.putSerializable("spList", (Serializable) this.spList);
                bundle.putSerializable("cgList", (Serializable) this.cgList);
                bundle.putSerializable("recentDatas", getRecentDatasSer(recentDatas));
                bundle.putSerializable("cgOrderHeadModel", this.getIntent()
                        .getSerializableExtra("cgOrderHeadModel"));
            } else if (txtTop==103||txtTop==301) {//档口下单
                for(int i=0;i<spList.size();i++){
                    UtilMenTen.testLog("yhprice="+spList.get(i).yhPrice+"saleprice="+spList.get(i).SalePrice);
                }
                bundle.putInt("txtTop",txtTop);
                bundle.putSerializable("customerData", this.customerData);
                bundle.putSerializable("spList", (Serializable) this.spList);
                bundle.putSerializable("addData", (Serializable) this.addData);
                // When a history head is forwarded, isUseDisc is not put.
                if(this.getIntent().getSerializableExtra("dgHisDetailHead")!=null){
                    bundle.putSerializable("dgHisDetailHead", this.getIntent()
                            .getSerializableExtra("dgHisDetailHead"));
                }else {
                    bundle.putInt("isUseDisc",isUseDisc);
                }
                bundle.putSerializable("userValues",(Serializable)this.userValues);
                bundle.putSerializable("gjsqEntity",this.getIntent()
                        .getSerializableExtra("gjsqEntity"));
            }else if (txtTop==7 || this.txtTop==8||this.txtTop==9||this.txtTop == 29) {
                // Here the selection goes back to the caller under "recycleData" for all four
                // modes, and no LineType is stamped.
                if(this.isOrder){
                    Intent intent = new Intent();
                    intent.putExtra("recycleData", (Serializable) this.spList);
                    setResult(RESULT_OK, intent);
                    this.finish();
                    return;
                }
                else {
                    Bundle bd = this.getIntent().getExtras();
                    if (bd != null) {
                        bundle.putString("VisitID", bd.getString("VisitID"));
                        bundle.putString("TaskID", bd.getString("TaskID"));
                    }
                    bundle.putString("st", DateUtil.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss"));

                    bundle.putSerializable("mAllData", this.getIntent().getSerializableExtra("mAllData"));
                    bundle.putSerializable("spList", (Serializable) this.spList);
                    bundle.putSerializable("CustomerID",  this.CustomerID);
                    bundle.putSerializable("customerData",  this.customerData);
                    bundle.putInt("txtTop", this.txtTop);
                    bundle.putBoolean("isEditOrder", this.isEditOrder);
                    bundle.putInt("isZt", isZt);

                    // Remark and order key are forwarded only when editing.
                    if(this.isEditOrder){
                        bundle.putString("remark",this.getIntent().getStringExtra("remark"));
                        bundle.putString("orderKey",this.getIntent().getStringExtra("orderKey"));
                    }
                    bundle.putBoolean("isWholeSaler",isWholeSaler);
                    bundle.putSerializable("recentDatas", getRecentDatasSer(recentDatas));
                }
            } else if (this.txtTop == 201 || this.txtTop == 202) {
                bundle.putInt("txtTop", txtTop);
                bundle.putString("CustomerID", this.CustomerID);
                bundle.putSerializable("objectstype", this.objectstype);
                bundle.putSerializable("customerData", this.customerData);
                bundle.putSerializable("baseVendorModel", this.baseVendorModel);
                bundle.putSerializable("prebillList",  (Serializable) this.prebillList);
                bundle.putSerializable("spList", (Serializable) this.spList);
                bundle.putSerializable("saleData", (Serializable) this.mSaleData);
                bundle.putSerializable("addData", (Serializable) this.addData);
            }
            // Every mode that reaches here gets these shared keys. That includes modes with no
            // branch above, which then carry only these keys.
            bundle.putInt("txtTopMoudle", txtTopMoudle);
            bundle.putSerializable("barCodeMap", barCodeMap);
            bundle.putSerializable("originalOrder", this.getIntent().getSerializableExtra("originalOrder"));
            bundle.putBoolean("isBf", this.getIntent().getBooleanExtra("isBf", false));
            bundle.putSerializable("shopOrderSubmitActCache", shopOrderSubmitActCache);
            bundle.putSerializable("tjspList", (Serializable) this.tjspList);
            bundle.putSerializable("mProMaterMap", this.mProMaterMap);
            Intent intent = new Intent(activity, ShopOrderSubmitActivity.class);
            intent.putExtras(bundle);
            // Request code 556 identifies the submit screen's result.
            this.startActivityForResult(intent, 556);
        }
    }


    private String getMaterSqlByCustInfo(int isNominate) {
        return getMaterSqlByCustInfoComm(this.CustomerID,this.CustTypeID,this.txtTop,this.txtTopMoudle,isNominate);
    }

    public static String getMaterSqlByCustInfoComm(String customerid,String custTypeID,int txtTop,int txtTopMoudle, int isNominate) {
        if(!useMaterSqlByCustInfoCommFlag(txtTop,txtTopMoudle)){
            // Fallback when useMaterSqlByCustInfoCommFlag rejects the mode. It keeps the same four
            // columns, so the caller's SQL still parses, but it returns rows only if some customer
            // has this exact literal as its ID.
            return "select MaterId,MaterTypeID,ParentID,IsNomiNate from SyncDown_Bas_Customer_DyMateriel where CustomerId='返回查不到的数据'";
        }
        // Rows bound to the customer come first. Rows for the customer type are added only when
        // the customer has no rows of its own (the not exists clause). UNION also drops duplicate
        // rows.
        String sql = "select MaterId,MaterTypeID,ParentID,IsNomiNate from SyncDown_Bas_Customer_DyMateriel where CustomerId="
                + sqlLiteral(customerid) + " union  "
                + "select materid as MaterId,matertypeid as MaterTypeID,parentid as ParentID,isnominate as IsNomiNate from SyncDown_bas_custtype_dymaterial where custtypeid="
                + sqlLiteral(custTypeID)
                + " and not exists (select materid from SyncDown_Bas_Customer_DyMateriel where CustomerId="
                + sqlLiteral(customerid) + ")";

        // With isNominate 1, every SalesCategoryID 71 material is added as well, with IsNomiNate
        // forced to 0.
        if (isNominate == 1) {
            sql += " union select bm.MaterId,bm.MaterTypeID,bmt.ParentID as ParentID,0 from Bas_Materiel bm inner join Bas_MaterType bmt on bm.MaterTypeID=bmt.MaterTypeID where bm.SalesCategoryID=71";
        }
        return sql;
    }

    /**
     * String.valueOf turns null into the text "null", so a null ID becomes the quoted literal
     * 'null'. sqlEscapeString wraps the value in single quotes and doubles any embedded quote.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Toggles the filter drawer.
     */
    private void showFilterWindow(){
        if(drawerLayout.isDrawerOpen()){
            drawerLayout.closeDrawer();
        }else {
            drawerLayout.openDrawerView();
        }
    }

   

    /**
     * 加载库存物料类型（每150个物料查询一次）
     */
    private void loadMaterTypeByStock() {

        // The list is cleared only here. The per-batch loader appends without clearing, so entries
        // from all batches add up.
        materTypeByStock.clear();

        if(this.txtTop == 1){

            // Only mode 1 loads anything, and only when stock rows came back.
            if(mStockData!=null&&mStockData.size()>0){
                String materId = "";
                for(int i=0;i<mStockData.size();i++){
                    BasMaterielData r=mStockData.get(i);
                    if(materId.length()>0){
                        materId+=",";
                    }
                    materId+=sqlLiteral(r.MaterID);
                    // The flush runs after item i is added, so the first batch holds 151 IDs and
                    // later ones hold 150. For example, 400 items give batches at i=150 (151 IDs)
                    // and i=300 (150 IDs), then a remainder of 99.
                    if(i>0&&i%150==0){
                        loadMaterTypeByStockDb(materId);
                        materId="";
                    }
                }
                // Sends the IDs left after the last full batch. It is skipped when the count ended
                // exactly on a flush.
                if(materId.length()>0){
                    loadMaterTypeByStockDb(materId);
                }


            }
        }
    }

    /**
     * Adds the type and parent-type IDs of the materials in one comma-separated, already quoted ID
     * batch to materTypeByStock.
     */
    private void loadMaterTypeByStockDb(String materId){
        Cursor cursor = null;
        DBUtil localDBUtil = TrSetData.getDbUser();

        boolean isNominate = false;
        // Probe query. If the customer or its type has any assignment rows, the type query is
        // restricted to them, using the variant that also includes SalesCategoryID 71. This probe
        // is repeated for every batch.
        String sql = getMaterSqlByCustInfo(0);
        cursor = localDBUtil.getRawSql(sql,null);
        if (cursor != null) {
            if(cursor.getCount() > 0){
                sql = getMaterSqlByCustInfo(1);
                isNominate = true;
            }
            cursor.close();
        }

        // Only categories 11, 22 and 71 count. Category 71 materials qualify whether or not they
        // are in the batch.
        String typeSql = "select distinct MaterTypeID,ParentID from Bas_MaterType where "
                + "MaterTypeID in (select distinct MaterTypeID from Bas_Materiel where "
                + "SalesCategoryID in(11,22,71) and "
                + "(SalesCategoryID=71 or MaterID in("+materId+")))";

        if (isNominate) {
            typeSql = "select distinct MaterTypeID,ParentID from Bas_MaterType where "
                    + "MaterTypeID in (select distinct a.MaterTypeID from Bas_Materiel a join ("+sql+") b on a.MaterTypeID=b.MaterTypeID where "
                    + "a.MaterID=b.materid and a.SalesCategoryID in(11,22,71) and "
                    + "(a.SalesCategoryID=71 or a.MaterID in("+materId+")))";
        }

        cursor = localDBUtil.getRawSql(typeSql, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String materTypeId=cursor.getString(cursor.getColumnIndex("MaterTypeID"));
                String ParentID=cursor.getString(cursor.getColumnIndex("ParentID"));
                // contains keeps the list free of duplicates across batches. A null ParentID is
                // added once as null.
                if(!materTypeByStock.contains(materTypeId)){
                    materTypeByStock.add(materTypeId);
                }
                if(!materTypeByStock.contains(ParentID)){
                    materTypeByStock.add(ParentID);
                }
            }
            cursor.close();
        }
    }
    /**
     * Converts each item to BasMaterielDataByRecent by property copy. A null input gives an empty
     * list, so callers always receive a non-null ArrayList.
     */
    public static ArrayList<BasMaterielDataByRecent> getRecentDatasSer(List<BasMaterielData> list){
        ArrayList<BasMaterielDataByRecent> datas = new ArrayList<>();
        if(list!=null){
            for(int i =0;i<list.size();i++){
                BasMaterielData item  = list.get(i);
                BasMaterielDataByRecent newItem= BeanUtil.copyPropertys(item,BasMaterielDataByRecent.class);
                datas.add(newItem);
            }
        }
        return datas;
    }
    /**
     * Keeps only MaterID, BoxNum, BottleNum and StockNum, keyed by MaterID. Items sharing a
     * MaterID overwrite earlier ones. A null input gives an empty map, and insertion order is not
     * kept.
     */
    public static HashMap<String, BasMaterielDataByStock> getStockSer(LinkedHashMap<String, BasMaterielData> list){
        HashMap<String, BasMaterielDataByStock> datas = new HashMap<>();
        if(list!=null){
            Iterator it = list.values().iterator();
            while (it.hasNext()) {
                BasMaterielData model = (BasMaterielData) it
                        .next();
                BasMaterielData item  = model;
                BasMaterielDataByStock newItem = new BasMaterielDataByStock();
                newItem.MaterID = item.MaterID;
                newItem.BoxNum = item.BoxNum;
                newItem.BottleNum = item.BottleNum;
                newItem.StockNum = item.StockNum;
                datas.put(newItem.MaterID,newItem);
            }

        }
        return datas;
    }


    private void saveLog(String info){
    }
    /**
     * Operator precedence groups this as (1|2|4|5) || 703 || (7|8|9|29), so it is true when
     * orderCommFlag is 1, 2, 4, 5, 7, 8, 9 or 29, or when defShowModel is 703.
     */
    public static boolean useMaterSqlByCustInfoCommFlag(int orderCommFlag, int defShowModel) {
        return        orderCommFlag == 1|
                orderCommFlag == 2|
                orderCommFlag == 4|
                orderCommFlag == 5|
                defShowModel == 703 ||
                orderCommFlag ==7 |
                orderCommFlag ==8 |
                orderCommFlag ==9 |
                orderCommFlag ==29
                ;
    }


    // 按物料ID汇总车载库存的箱数、瓶数
    public static HashMap<String,BasMaterielDataByStock> getStockCxSer(ArrayList<TMSCarLoadStock> TMSCarLoadStockMap) {
        // A null list yields an empty map. If a MaterID appears twice, the later entry replaces
        // the earlier one.
        HashMap<String,BasMaterielDataByStock> stockSer =new HashMap<>();

        if(TMSCarLoadStockMap!= null) {
            for (TMSCarLoadStock stock : TMSCarLoadStockMap) {
                BasMaterielDataByStock stockData = new BasMaterielDataByStock();
                stockData.MaterID = stock.MaterID;
                stockData.BoxNum = stock.basNum;
                // StockNum is split into whole boxes and leftover bottles: StockNum 25 with
                // ConFactor 12 gives BoxNum 2 and BottleNum 1. The int cast truncates toward zero.
                stockData.BoxNum =(int)(stock.StockNum/stock.ConFactor);
                stockData.BottleNum = (int)(stock.StockNum%stock.ConFactor);
                stockSer.put(stockData.MaterID,stockData);
            }
        }
        return stockSer;
    }
    private void filterProductByWareHouse() {
        //select_ck 仓库id
        String httpurl = DMSGlobalService.getAPIPageDownload(this);
        TableModel[] models = {
                new TableModel("DMS_StockDetail").addParams("CustomerID", StrUtil.nullToStr(CustomerID)).addParams("WarehouseID", StrUtil.nullToStr(select_ck))
        };
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(models);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);
        Log.i("ok","body:"+body);

        DMSAsynTask dt = DMSAsynTask.create(this)
                .addLoginComm()
                .setParameter(httpurl)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void processing(DataResult dataResult) {
                        // The drawer is closed on every response, whether it succeeded or failed.
                        if (drawerLayout != null)
                            drawerLayout.closeDrawer();

                        if (dataResult.isResult()) {
                            // The response must pass three checks in turn: the transport result,
                            // the result2 flag, and the parsed MODEL result. Each failure shows
                            // its own message.
                            BaseResModel<MaterStockData> MODEL = new Gson().fromJson(dataResult.getDataStr(), new TypeToken<BaseResModel<MaterStockData>>() {
                            }.getType());
                            if (dataResult.isResult2()) {
                                // result=1
                                if (MODEL.isResult()) {
                                    mStockData = MODEL.getData().getDMS_StockDetail();
                                    // The map is rebuilt on every response, so stock from a
                                    // previously selected warehouse does not carry over. The
                                    // LinkedHashMap keeps the server's order, and a duplicate
                                    // MaterID keeps the last row.
                                    mStockMap = new LinkedHashMap<>();
                                    if (mStockData != null && mStockData.size()  > 0) {
                                        for (int i = 0; i < mStockData.size(); i++) {
                                            BasMaterielData temp = mStockData.get(i);
                                            mStockMap.put(temp.MaterID, temp);
                                        }
                                    }

                                    //筛选仓库数据后的基础工作
                                    loadMaterTypeByStock();


                                    // Items that are not in this warehouse's stock are reset to 0
                                    // boxes and 0 bottles, so they do not keep counts from an
                                    // earlier warehouse.
                                    if(zjgmContentData!= null) {
                                        for (BasMaterielData mater :zjgmContentData) {

                                            BasMaterielData hasInfoItem = mStockMap.get(mater.MaterID);
                                            if (hasInfoItem != null){
                                                mater.BoxNum = hasInfoItem.BoxNum;
                                                mater.BottleNum = hasInfoItem.BottleNum;
                                            } else {
                                                mater.BoxNum = 0;
                                                mater.BottleNum = 0;
                                            }

                                        }
                                    }

                                    // The first-level type is selected again only when
                                    // autoTabViewByTypeKc allows it.
                                    if(autoTabViewByTypeKc()) {
                                        selTypeLevelOne();
                                    }
                                } else {
                                    DialogUtil.showToast(MODEL.getErrorMsg());
                                }

                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }



                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }

                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                });
        dt.execute("");
    }


    /**
     * The switch icon reflects isShowHasBoxNum, so call this after every change to the flag.
     */
    private void autoShowHasBoxNum() {
        if (isShowHasBoxNum) {
            ivSwitch.setImageResource(R.drawable.icon_switch_on);
        } else {
            ivSwitch.setImageResource(R.drawable.icon_switch_off);
        }
    }


    /**
     * 检查起始位置插入特价
     *
     * @param dataList
     * @param classId
     */
    private int getListClassDataIdx(List<BasMaterTypeData> dataList, String classId) {
        // An empty list returns 0. With IDs "1","2","19" and classId "19", the result is 2. With
        // "1","2","3", no entry matches, so the last index (2) is returned, and an add at that
        // index lands before the last entry.
        int index = 0;
        // MaterTypeID等于classId或长度大于2时返回该位置，否则返回最后一个位置
        for (int i = 0; i < dataList.size(); i++) {
            index = i;
            BasMaterTypeData data = dataList.get(i);
            if(classId != null && StrUtil.nullToStr(data.MaterTypeID).equals(classId)){
                return index;
            }
            if(StrUtil.nullToStr(data.MaterTypeID).length() > 2){
                return index;
            }
        }
        return index;
    }
    private void initTjsp() {
        String MaterTypeID = "19";
        // The index is taken before the list changes. add(dataIdx, …) shifts the entry at that
        // position and all later entries down by one.
        int dataIdx = getListClassDataIdx(mListClassData, MaterTypeID);
        // The extra category "256" is added only when special-promotion items exist.
        if (mSpecialPromotionList.size() > 0) {
            BasMaterTypeData item = new BasMaterTypeData();
            item.MaterTypeID = "256";
            item.MaterTypeName = "\u7279\u4ef7";
            mListClassData.add(dataIdx,item);
        }
    }


    /**
     * @return 单品删除单据类型代码
     */
    private int getSalePromDeleteBilltypeCode(){
        // This condition matches getPricePolicyDeletePricetype, so keep the two in step. Any other
        // combination yields 0.
        if(multiOrderModel
                && (txtTop == 2|| txtTop ==5)){
            return 53;
        } else {
            return 0;
        }
    }
    private int getPricePolicyDeletePricetype() {
        if(multiOrderModel
                && (txtTop == 2|| txtTop ==5) ){
            return 2;
        } else {
            return 0;
        }
    }
    private void refOrderSalesDiscount(BasMaterielData  mater) {
        for (int i = 0; i < recentDatas.size(); i++) {
            BasMaterielData rec = recentDatas.get(i);
            // clear() followed by addAll replaces the discounts instead of appending to them. If
            // several recent entries share the MaterID, the last one wins.
            if (rec.MaterID.equals(mater.MaterID)) {
                mater.osds.clear();
                mater.osds.addAll(rec.osds);
                mater.jsDiscount();
            }
        }
        // This runs even when no recent entry matched, so the local discount amount is always
        // recomputed.
        mater.jsLocdiscountAmount();
    }

    private String getMaterSqlSelectPreByCustInfo() {
        String columns = "materid" +
                ",matertypeid" +
                ",parentid" +
                ",isnominate" +
                "";
        return columns;
    }

    @Override
    public int getLayoutId() {
        return R.layout.shop_select_activity;
    }
}
