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
import android.database.Cursor;
import com.miterex.dms.ui.Data.BasMaterielDataByRecent;
import com.miterex.dms.util.BeanUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import android.widget.EditText;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.activity.shop.ShopComboPromotionActivity;
import com.miterex.dms.ui.activity.shop.ShopDetailsActivity;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.UtilPopSelNumWindown;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.dms.util.Utils;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.base.ViewHolder;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.NetUtil;
import com.miterex.dms.util.UtilMenTen;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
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
import com.miterex.framework.service.DataResult;
import com.miterex.dms.business.BasCustomerDyMaterielBuiness;
import com.miterex.dms.model.BasCustomerDyMaterielModel;
import com.miterex.framework.json.JsonResult;
import com.miterex.dms.model.BaseSalePromMapping;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.model.BaseSalePromotionHead;
import com.miterex.dms.model.SalePromModel;
import com.miterex.dms.model.UserOfCustModel;
import com.miterex.dms.model.sjdd.SalePromData;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionModal;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.net.ConnectManager;
import android.view.KeyEvent;
import java.util.Iterator;
import com.miterex.dms.model.sjdd.MaterStockData;
import com.miterex.dms.util.UtilPopCartWindown;
import java.util.HashSet;
import android.view.LayoutInflater;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.RestPayment;
import java.lang.reflect.Type;
import android.widget.Toast;
import com.miterex.dms.ui.Data.BasMaterielDataByStock;
import com.miterex.framework.util.DateUtil;
import java.util.Date;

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
    /**
     * 根据所选物料的ID查询物料数据，带上所选的销售价格，按物料ID构造有序映射
     *
     * @param selectedList 所选物料
     * @return 物料ID到最近物料数据的映射
     */
    private LinkedHashMap<String, BasMaterielDataByRecent> getRecentDatas(List<BasMaterielData> selectedList) {
        LinkedHashMap<String, BasMaterielDataByRecent> mapData = new LinkedHashMap<>();
        String ids = "";
        // With an empty selection the list stays empty and the query reads "in ()".
        for (int i = 0; i < selectedList.size(); i++) {
            if (i > 0) ids += ",";
            // 转义单引号，避免拼接进SQL时破坏语句
            ids += "'" + String.valueOf(selectedList.get(i).MaterID).replace("'", "''") + "'";
        }
        String sql = "select * from Bas_Materiel where SalesCategoryID in(11,22,71) and MaterID in (" + ids + ")";
        if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29) {
            // Modes 9 and 29 query category 31, and modes 7 and 8 query
            // category 21.
            sql = "select * from Bas_Materiel where SalesCategoryID in(" + (txtTop == 9||txtTop==29 ? 31 : 21) + ") and MaterID in (" + ids + ")";
        }
        Cursor cur = TrSetData.getDbUser().getRawSql(sql, new String[0]);
        if (cur != null) {
            while (cur.moveToNext()) {
                BasMaterielData dmd = BasMaterielData.getData(cur, 1);
                // Only the first selected entry with the same MaterID gives its price. Map order
                // follows the cursor rows, not the selection order.
                for (int i = 0; i < selectedList.size(); i++) {
                    BasMaterielData bmd = selectedList.get(i);
                    if (dmd.MaterID.equals(bmd.MaterID)) {
                        dmd.SalePrice = bmd.SalePrice;
                        BigDecimal SalePrice = StrUtil.formatBigDecimal(dmd.SalePrice, "0.000000");
                        BigDecimal ConFactor = StrUtil.formatBigDecimal(dmd.ConFactor, "0.00");
                        // 小单位价格 = 销售价格 / 换算系数
                        dmd.SmallPrice = dmd.ConFactor <= 0 ? dmd.SalePrice : StrUtil.formatDouble(SalePrice.divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
                        BasMaterielDataByRecent dmdr = BeanUtil.copyPropertys(dmd, BasMaterielDataByRecent.class);
                        mapData.put(dmd.MaterID, dmdr);
                        break;
                    }
                }
            }
            cur.close();
        }
        return mapData;
    }
    //=========控制tab显示方式=========
    private void autoTabViewByType() {
        // The tab switches only when the first type is "19". Otherwise the current tab stays.
        if (mListClassData.size() > 0 && "19".equals(mListClassData.get(0).MaterTypeID)) {
            showTabViewByType("comboPromotionRecycler");
        }
    }

    private void showTabViewByType(String idName) {
        String[] idNames = {"llContent", "dgRecycler", "prebillRecycler", "comboPromotionRecycler"};
        // Keep this in the same order as idNames. An unknown name hides every view.
        View[] vs = {llContent, dgRecycler, prebillRecycler, findViewById(R.id.llcomboPromotionRecycler)};
        for (int i = 0; i < vs.length; i++) {
            if (idName.equals(idNames[i])) {
                vs[i].setVisibility(View.VISIBLE);
            } else {
                vs[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds all six adapters over the current field lists and attaches them. The recycler views
     * must already be bound, or the setAdapter calls at the end throw.
     */
    private void initAdapt() {
        topAdapt = new CommonAdapter<BasMaterTypeData>(activity, R.layout.shop_class_item, mListClassData) {
            @Override
            protected void convert(ViewHolder holder, BasMaterTypeData obj, final int position) {
                if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
                    holder.setTextColor(R.id.tvName, getResources().getColor(R.color.white));
                    holder.setBackgroundRes(R.id.tvName, R.drawable.bg_shop_top_click);
                    holder.setVisible(R.id.lineView, true);
                } else {
                    holder.setTextColor(R.id.tvName, getResources().getColor(R.color.top_bg_color));
                    holder.setBackgroundRes(R.id.tvName, R.drawable.bg_shop_top_unclick);
                    holder.setVisible(R.id.lineView);
                }
                boolean isSelBuy = false;
                // The badge shows when the special tabs hold selections (order lines, pre-bill
                // lines, combos), or when any cart item in this top-level type has a positive
                // quantity. Cart entries need a non-null PMaterTypeID for this check.
                if (
                        ("1".equals(obj.MaterTypeID) && dgList.size() > 0)
                                ||
                                ("2".equals(obj.MaterTypeID) && zkList.size() > 0)
                                ||
                                ("21".equals(obj.MaterTypeID) && prebillList.size() > 0)//预开票数据
                                ||
                                ("19".equals(obj.MaterTypeID) && comboPromotionList.size() > 0)//组合促销
                ) {
                    isSelBuy = true;
                } else if (spList != null && spList.size() > 0) {
                    for (BasMaterielData data : spList) {
                        if (data.PMaterTypeID.equals(obj.MaterTypeID)) {
                            if (data.loc_buy > 0) {
                                isSelBuy = true;
                                break;
                            }
                        }
                    }
                }
                if (isSelBuy) {
                    holder.setVisible(R.id.tvBuyType, true);
                } else {
                    holder.setVisible(R.id.tvBuyType, false);
                }

                holder.setText(R.id.tvName, StrUtil.nullToStr(obj.MaterTypeName));
                holder.setOnClickListener(R.id.top_item_line, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BtnDBClickUtil.isFastDoubleClick()) {
                            int totalC = mListClassData.size();
                            // Keep the tapped tab visible. With 10 tabs, positions 0–2 scroll to
                            // the start, 3–6 are centred, and 7–9 scroll to the end. With 3 or
                            // fewer tabs there is no scrolling.
                            if (totalC > 3) {
                                if (position > 2 && position < (totalC - 3)) {
                                    Utils.moveToCenter(activity, v, top_list_class);
                                } else if (position >= 0 && position < 3) {
                                    top_list_class.smoothScrollToPosition(0);
                                } else {
                                    top_list_class.smoothScrollToPosition(totalC - 1);
                                }
                            }
                            BasMaterTypeData oneData = mListClassData.get(position);
                            if ("1".equals(oneData.MaterTypeID) ||
                                    "2".equals(oneData.MaterTypeID)) {
                                showTabViewByType("dgRecycler");
                                SELECTPOSITION_SUBCLASS = position;
                                // Clear and refill the same list object bound to dgAdapt. Type "1"
                                // loads mDgList and "2" loads mZkList, and isDg records which one
                                // is shown.
                                mDgZkList.clear();
                                if ("1".equals(oneData.MaterTypeID)) {
                                    isDg = true;
                                    mDgZkList.addAll(mDgList);
                                } else if ("2".equals(oneData.MaterTypeID)) {
                                    isDg = false;
                                    mDgZkList.addAll(mZkList);
                                }
                                dgAdapt.setDatas(mDgZkList);
                            } else if ("21".equals(oneData.MaterTypeID)) {
                                showTabViewByType("prebillRecycler");
                                SELECTPOSITION_SUBCLASS = position;
                                mPrebillShowList.clear();
                                mPrebillShowList.addAll(mPrebillHeadList);
                                prebillAdapt.setDatas(mPrebillShowList);
                            } else if ("19".equals(oneData.MaterTypeID)) {
                                showTabViewByType("comboPromotionRecycler");
                                SELECTPOSITION_SUBCLASS = position;
                                mComboPromotionShowList.clear();
                                mComboPromotionShowList.addAll(mComboPromotionHeadList);
                                comboPromotionAdapt.setDatas(mComboPromotionShowList);
                            } else {
                                SELECTPOSITION_SUBCLASS = position;
                                selTypeLevelOne();//加载菜单数据
                            }
                            // Redraw the top bar so the highlight moves to the tapped tab.
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        };

        menuAdapt = new CommonAdapter<BasMaterTypeData>(activity, R.layout.shop_menu_item, mListMenuData) {
            @Override
            protected void convert(ViewHolder holder, BasMaterTypeData obj, final int position) {
                holder.setText(R.id.tvName, StrUtil.nullToStr(obj.MaterTypeName));

                // The badge is the sum of positive cart quantities in this second-level type. Two
                // items with 3 and 2 show "5".
                int localTotal = 0;
                if (spList != null && spList.size() > 0) {
                    for (BasMaterielData data : spList) {
                        if (data.MaterTypeID.equals(obj.MaterTypeID) && data.loc_buy > 0) {
                            localTotal += data.loc_buy;
                        }
                    }
                }
                if (localTotal > 0) {
                    holder.setVisible(R.id.tvBuyType, true);
                    holder.setText(R.id.tvBuyType, "" + localTotal);
                } else {
                    holder.setVisible(R.id.tvBuyType);
                }
                if (holder.getLayoutPosition() == SELECTPOSITION_MENU) {
                    holder.setTextColor(R.id.tvName, getResources().getColor(R.color.top_bg_color));
                    holder.setBackgroundColor(R.id.llType, getResources().getColor(R.color.white));
                    holder.setVisible(R.id.lineView, true);
                    holder.setTextBold(R.id.tvName, true);
                } else {
                    holder.setTextColor(R.id.tvName, getResources().getColor(R.color.light_black5));
                    holder.setBackgroundColor(R.id.llType, getResources().getColor(R.color.grey_f0f2f5));
                    holder.setTextBold(R.id.tvName, false);
                    holder.setVisible(R.id.lineView, false);
                }

                holder.setOnClickListener(R.id.llType, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BtnDBClickUtil.isFastDoubleClick()) {
                            // A position of -1 falls back to the first menu item.
                            if (position == -1) {
                                SELECTPOSITION_MENU = 0;
                            } else {
                                SELECTPOSITION_MENU = position;
                            }
                            // The menu is redrawn before selTypeLevelTwo loads the matching
                            // content.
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
                // LineType is rewritten on every bind: 17 for category 71, 11 otherwise.
                if (obj.SalesCategoryID == 71) {
                    obj.LineType = 17;
                } else {
                    obj.LineType = 11;
                }

                if (obj.isProm) {
                    holder.setVisible(R.id.ivMaterProm, true);
                    holder.setImageResource(R.id.ivMaterProm, R.drawable.promotion);
                } else {
                    holder.setVisible(R.id.ivMaterProm, false);
                }
                holder.setText(R.id.tvMaterName, obj.MaterName);
                holder.setText(R.id.tvMaterCode, ("编号:" + StrUtil.nullToStr(obj.MaterCode)));
                holder.setText(R.id.tvMaterGg, "规格:1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));

                int local_buy = 0;//实际购买数量
                int sumAll = 0;//合计购买数量
                BasMaterielData localData = null;
                //进行数据显示 并匹配购买数量
                if (spList.size() > 0) {
                    for (int i = 0; i < spList.size(); i++) {
                        if (spList.get(i).MaterID.equals(obj.MaterID)) {
                            localData = spList.get(i);
                            local_buy = StrUtil.nullToInt(localData.loc_buy);
                            sumAll = sumAll + StrUtil.nullToInt(localData.loc_buy);
                            obj.IsPLANOrder = localData.IsPLANOrder;
                            obj.isSmall = localData.isSmall;
                            obj.loc_buy = localData.loc_buy;
                            obj.SalePrice = localData.SalePrice;
                            obj.SmallPrice = localData.SmallPrice;
                            obj.yhPrice = localData.yhPrice;
                            obj.AttList = localData.AttList;
                            // Rebuild both unit prices from the edited yhPrice. With ConFactor 12,
                            // a smallest-unit price of 2.5 gives mBasPrice 30. A basic-unit price
                            // of 30 gives mSmalPrice 2.5.
                            if (obj.isModify || obj.isEditMater) {//修改了 进行价格刷新
                                obj.yhPrice = localData.yhPrice;
                                if (obj.isSmall == 1) {
                                    obj.mBasPrice = obj.yhPrice * obj.ConFactor;//基础单位价格
                                    obj.mSmalPrice = obj.yhPrice;
                                } else {
                                    obj.mBasPrice = obj.yhPrice;//基础单位价格
                                    obj.mSmalPrice = obj.yhPrice / obj.ConFactor;
                                }
                            }
                            // isEditMater is copied only after the check above, so that check uses
                            // the displayed item's own previous flag.
                            obj.isEditMater = localData.isEditMater;
                        }
                    }
                }

                //判断是否显示最小单位和基础单位
                if (obj.SalesCategoryID == 71) {
                    holder.setText(R.id.tvBaseLabel, obj.BasicUnitName);
                    holder.setVisible(R.id.tvSmallLabel, false);
                } else {
                    holder.setText(R.id.tvBaseLabel, StrUtil.nullToStr(obj.BasicUnitName));
                    holder.setText(R.id.tvSmallLabel, StrUtil.nullToStr(obj.SmallestUnitName));
                    if (obj.isSmall == 1) {//最小单位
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

                //判断是否显示实时价格等
                if (IsShowPrice) {
                    holder.setVisible(R.id.tvCurrPrice, true);
                } else {//不显示价格
                    holder.setVisible(R.id.tvCurrPrice);
                }

                //判断是否显示前置库存
                holder.setVisible(R.id.ivNoStock, false);
                // Stock is shown only for txtTop 1 or 4, with a network connection, with
                // AppCheckInventory on and outside category 71.
                if (txtTop == 1 || txtTop == 4
                        ) {
                    //判断网络是否连接
                    if (NetUtil.isNetWorkConn(activity)) {
                        if (AppCheckInventory && obj.SalesCategoryID != 71) {//进行前置库存


                            holder.setVisible(R.id.llStock, true);
                            holder.setText(R.id.tvBaseNum, "" + obj.BoxNum);
                            holder.setText(R.id.tvBaseUnit, StrUtil.nullToStr(obj.BasicUnitName));
                            if (obj.BottleNum == 0) {//无最小单位
                                holder.setVisible(R.id.tvSmallNum, false);
                                holder.setVisible(R.id.tvSmallUnit, false);
                            } else {
                                holder.setVisible(R.id.tvSmallNum, true);
                                holder.setVisible(R.id.tvSmallUnit, true);
                                holder.setText(R.id.tvSmallNum, "" + obj.BottleNum);
                                holder.setText(R.id.tvSmallUnit, StrUtil.nullToStr(obj.SmallestUnitName));
                            }
                            // The no-stock marker shows only when both the basic and the smallest
                            // stock counts are 0.
                            if (obj.BoxNum == 0 && obj.BottleNum == 0) {
                                holder.setVisible(R.id.ivNoStock, true);
                            }
                        } else {
                            holder.setVisible(R.id.llStock, false);
                        }
                    } else {//无网络不进行显示
                        holder.setVisible(R.id.llStock, false);
                    }
                } else {
                    holder.setVisible(R.id.llStock, false);
                }

                //判断是否显示最小和基础单位
                if (obj.SalesCategoryID != 71) {//陈列品固定只显示基础单位
                    // Both unit labels show for unplanned items and for txtTop 103, 301 and 104.
                    // Otherwise only the label of the unit in use shows.
                    if (obj.IsPLANOrder == 0 || txtTop == 103 || txtTop == 301 || txtTop == 104) {
                        holder.setVisible(R.id.tvBaseLabel, true);
                        holder.setVisible(R.id.tvSmallLabel, true);
                    } else {
                        if (obj.isSmall == 1) {//判断是否最小单位
                            holder.setVisible(R.id.tvSmallLabel, true);
                            holder.setVisible(R.id.tvBaseLabel, false);
                        } else {
                            holder.setVisible(R.id.tvBaseLabel, true);
                            holder.setVisible(R.id.tvSmallLabel, false);
                        }
                    }
                }
                // ConFactor 1 overrides the choice above, so only the unit in use is shown.
                if (obj.ConFactor == 1) {//转换系数为1的 只显示当前单位
                    if (obj.isSmall == 1) {//判断是否最小单位
                        holder.setVisible(R.id.tvSmallLabel, true);
                        holder.setVisible(R.id.tvBaseLabel, false);
                    } else {
                        holder.setVisible(R.id.tvBaseLabel, true);
                        holder.setVisible(R.id.tvSmallLabel, false);
                    }
                }


                // The policy lookup runs only for unplanned, unmodified items and only outside the
                // txtTop values listed. Everything else falls through to the plain-price branch at
                // the end.
                if (obj.IsPLANOrder == 0 && !obj.isModify &&
                        txtTop != 103 && txtTop != 104 && txtTop != 201 && txtTop != 202 && txtTop != 301
                        ) {
                    //对用户的价格政策进行计算
                    DBUtil db = TrSetData.getDbUser();
                    String materIdArg = String.valueOf(obj.MaterID);
                    // The price types are "1,0" when txtTop is 1 or 4 and "2,0" otherwise. Rows
                    // are ordered by MaxAmount ascending, then pricetype, then creation stamp, and
                    // the tier scan below relies on this ascending threshold order.
                    String fixUserPP = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in(" + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
                    Cursor userPriceCursor = db.getRawSql(fixUserPP, new String[]{String.valueOf(CustomerID), materIdArg});

                    String fixUserGroup = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in(" + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0") + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
                    Cursor userGroupCursor = db.getRawSql(fixUserGroup, new String[]{String.valueOf(CustomerID), materIdArg});

                    String fixCustType = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(" + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
                    Cursor custTypeCursor = db.getRawSql(fixCustType, new String[]{String.valueOf(CustTypeID), materIdArg});

                    String fixFirms = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(" + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
                    Cursor firmsCursor = db.getRawSql(fixFirms, new String[]{materIdArg});

                    List<BasePricePolicy> listPolicy = null;
                    // Policy precedence, first non-empty result wins: the customer's own policies
                    // (custobjecttype 3), then the customer's groups (2), then the customer type
                    // (1), then the policies for everyone (0). All four queries run before this
                    // choice is made.
                    if (userPriceCursor != null && userPriceCursor.getCount() > 0) {
                        listPolicy = BasePricePolicy.getListData(userPriceCursor);
                        userPriceCursor.close();
                    } else if (userGroupCursor != null && userGroupCursor.getCount() > 0) {
                        listPolicy = BasePricePolicy.getListData(userGroupCursor);
                        userGroupCursor.close();
                    } else if (custTypeCursor != null && custTypeCursor.getCount() > 0) {
                        listPolicy = BasePricePolicy.getListData(custTypeCursor);
                        custTypeCursor.close();
                    } else if (firmsCursor != null && firmsCursor.getCount() > 0) {
                        listPolicy = BasePricePolicy.getListData(firmsCursor);
                        firmsCursor.close();
                    }


                    // Close every cursor that the chain above did not consume. The isClosed check
                    // skips the one already closed there.
                    if (firmsCursor != null && !firmsCursor.isClosed()) {
                        firmsCursor.close();
                    }
                    if (custTypeCursor != null && !custTypeCursor.isClosed()) {
                        custTypeCursor.close();
                    }
                    if (userGroupCursor != null && !userGroupCursor.isClosed()) {
                        userGroupCursor.close();
                    }
                    if (userPriceCursor != null && !userPriceCursor.isClosed()) {
                        userPriceCursor.close();
                    }

                    //判断是否显示促销,进行现实价格计算
                    if (listPolicy != null && listPolicy.size() > 0) {
                        BasePricePolicy onePolicy, nextPolicy;
                        //判断是否是最小单位进行对比购买数量
                        double yBuy = StrUtil.nullToDouble("" + local_buy);
                        if (obj.isSmall != 1) {
                            yBuy *= obj.ConFactor;
                        }
                        // Walk the tiers in ascending MaxAmount order. Below tier j's threshold,
                        // the list or edited price is shown and the scan goes on. At or above tier
                        // j and below the next one (or with no next tier), tier j is applied and
                        // the scan stops. At or above the next tier too, the next tier is checked.
                        // Example with tiers of 5 and 10 and ConFactor 12: 3 boxes (36) gets the
                        // list price, 7 boxes (84) gets tier 0, and 12 boxes (144) gets tier 1.
                        for (int j = 0; j < listPolicy.size(); j++) {
                            onePolicy = listPolicy.get(j);
                            if (j + 1 < listPolicy.size()) {
                                nextPolicy = listPolicy.get(j + 1);
                            } else {
                                nextPolicy = null;
                            }
                            // Below this tier's threshold: show a manually edited price if there
                            // is one, otherwise the list price for the current unit.
                            if (yBuy < (onePolicy.MaxAmount * obj.ConFactor)) {//小于进入，取原价
                                if (obj.isEditMater && obj.yhPrice != null) {//是否进行修改
                                    obj.popPrice = obj.yhPrice;
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                                } else {
                                    obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                                }
                                if (IsShowPrice) {
                                    holder.setVisible(R.id.tvCurrPrice, true);
                                    // The original price is struck through only when something is
                                    // bought and yhPrice differs from the list price for the
                                    // current unit.
                                    if (obj.loc_buy > 0 && obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()) {
                                        holder.setVisible(R.id.tvOriginPrice, true);
                                        holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                                        TextView tvOrigin = (TextView) holder.getView(R.id.tvOriginPrice);
                                        tvOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                    } else {
                                        holder.setVisible(R.id.tvOriginPrice, false);
                                    }
                                } else {
                                    holder.setVisible(R.id.tvCurrPrice, false);
                                    holder.setVisible(R.id.tvOriginPrice, false);
                                }
                            } else if (nextPolicy == null || yBuy < (nextPolicy.MaxAmount * obj.ConFactor)) {//进行对比数量
                                if (obj.isEditMater) {//手动修改的不进行更改
                                    if (obj.yhPrice == onePolicy.MaxsendPrice) {
                                        obj.Pricepolicy = onePolicy.policyid;//记录当前政策
                                        BigDecimal bigFactor = StrUtil.nullToBigDecimal(obj.ConFactor);
                                        // isZt selects the price column: 1 uses MaxselfPrice, 2
                                        // uses MaxsendPrice, 3 uses MaxSupplyPrice. Any other
                                        // value leaves yhPrice as it was. The smallest-unit price
                                        // is the basic price divided by ConFactor, rounded half-up
                                        // to 6 places; for example 7 / 3 gives 2.333333.
                                        if (isZt == 1) {
                                            obj.yhPrice = (obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxselfPrice).divide(bigFactor, 6, BigDecimal.ROUND_HALF_UP)) : onePolicy.MaxselfPrice);
                                            obj.mBasPrice = onePolicy.MaxselfPrice;//基础单位价格
                                            obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxselfPrice).divide(bigFactor, 6, BigDecimal.ROUND_HALF_UP));
                                            // Write the tier price back to the cart entry. The
                                            // next bind copies yhPrice from spList, so without
                                            // this the tier price would be lost on redraw.
                                            if (localData != null) {
                                                localData.yhPrice = obj.yhPrice;
                                            }
                                        } else if (isZt == 2) {
                                            obj.yhPrice = (obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxsendPrice).divide(bigFactor, 6, BigDecimal.ROUND_HALF_UP)) : onePolicy.MaxsendPrice);
                                            obj.mBasPrice = onePolicy.MaxsendPrice;//基础单位价格
                                            obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxsendPrice).divide(bigFactor, 6, BigDecimal.ROUND_HALF_UP));
                                            if (localData != null) {
                                                localData.yhPrice = obj.yhPrice;
                                            }
                                        } else if (isZt == 3) {
                                            obj.yhPrice = (obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxSupplyPrice).divide(bigFactor, 6, BigDecimal.ROUND_HALF_UP)) : onePolicy.MaxSupplyPrice);
                                            obj.mBasPrice = onePolicy.MaxSupplyPrice;//基础单位价格
                                            obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxSupplyPrice).divide(bigFactor, 6, BigDecimal.ROUND_HALF_UP));
                                            if (localData != null) {
                                                localData.yhPrice = obj.yhPrice;
                                            }
                                        }
                                    }
                                } else {
                                    // Record the applied policy id so it travels with the item.
                                    obj.Pricepolicy = onePolicy.policyid;//记录政策
                                    BigDecimal bigFactor = StrUtil.nullToBigDecimal(obj.ConFactor);
                                    if (isZt == 1) {
                                        obj.yhPrice = (obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxselfPrice).divide(bigFactor, 6, BigDecimal.ROUND_HALF_UP)) : onePolicy.MaxselfPrice);
                                        obj.mBasPrice = onePolicy.MaxselfPrice;//基础单位价格
                                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxselfPrice).divide(bigFactor, 6, BigDecimal.ROUND_HALF_UP));
                                        if (localData != null) {
                                            localData.yhPrice = obj.yhPrice;
                                        }
                                    } else if (isZt == 2) {
                                        obj.yhPrice = (obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxsendPrice).divide(bigFactor, 6, BigDecimal.ROUND_HALF_UP)) : onePolicy.MaxsendPrice);
                                        obj.mBasPrice = onePolicy.MaxsendPrice;//基础单位价格
                                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxsendPrice).divide(bigFactor, 6, BigDecimal.ROUND_HALF_UP));
                                        if (localData != null) {
                                            localData.yhPrice = obj.yhPrice;
                                        }
                                    } else if (isZt == 3) {
                                        obj.yhPrice = (obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxSupplyPrice).divide(bigFactor, 6, BigDecimal.ROUND_HALF_UP)) : onePolicy.MaxSupplyPrice);
                                        obj.mBasPrice = onePolicy.MaxSupplyPrice;//基础单位价格
                                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxSupplyPrice).divide(bigFactor, 6, BigDecimal.ROUND_HALF_UP));
                                        if (localData != null) {
                                            localData.yhPrice = obj.yhPrice;
                                        }
                                    }
                                }
                                if (IsShowPrice) {
                                    holder.setVisible(R.id.tvCurrPrice, true);
                                    holder.setVisible(R.id.tvOriginPrice, true);
                                } else {
                                    holder.setVisible(R.id.tvCurrPrice, false);
                                    holder.setVisible(R.id.tvOriginPrice, false);
                                }
                                // popPrice is the price the quantity and spec popups start from.
                                // Every branch sets it so that it always matches the price shown.
                                obj.popPrice = obj.yhPrice;
                                holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                                holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                                TextView tvOrigin = (TextView) holder.getView(R.id.tvOriginPrice);
                                tvOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                // The bottom totals depend on yhPrice, so they are recomputed
                                // before the scan stops at this tier.
                                freshBarPrice();

                                break;
                            } else {//比本档大 且不小于下一档
                                if (obj.isEditMater && obj.yhPrice != null) {
                                    obj.popPrice = obj.yhPrice;//弹窗使用
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                                } else {
                                    obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;//弹窗使用
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                                }

                                if (IsShowPrice) {
                                    holder.setVisible(R.id.tvCurrPrice, true);

                                    if (obj.loc_buy > 0 && obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()) {
                                        holder.setVisible(R.id.tvOriginPrice, true);
                                        holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                                        TextView tvOrigin = (TextView) holder.getView(R.id.tvOriginPrice);
                                        tvOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                    } else {
                                        holder.setVisible(R.id.tvOriginPrice, false);
                                    }
                                } else {
                                    holder.setVisible(R.id.tvCurrPrice, false);
                                    holder.setVisible(R.id.tvOriginPrice, false);
                                }
                            }
                        }
                    } else {//无政策直接给原价
                        if (obj.isEditMater && obj.yhPrice != null) {
                            obj.popPrice = obj.yhPrice;//弹窗使用
                            holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                        } else {
                            obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;//弹窗使用
                            holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                        }

                        if (IsShowPrice) {
                            holder.setVisible(R.id.tvCurrPrice, true);
                            if (obj.loc_buy > 0 && obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()) {
                                holder.setVisible(R.id.tvOriginPrice, true);
                                holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                                TextView tvOrigin = (TextView) holder.getView(R.id.tvOriginPrice);
                                tvOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            } else {
                                holder.setVisible(R.id.tvOriginPrice, false);
                            }
                        } else {
                            holder.setVisible(R.id.tvCurrPrice, false);
                            holder.setVisible(R.id.tvOriginPrice, false);
                        }
                    }
                } else {//不进行价格政策计算 给原价
                    // Without policy pricing, prices come straight from the cart entry when one
                    // exists.
                    if (localData != null) {
                        obj.SmallPrice = localData.SmallPrice;
                        obj.SalePrice = localData.SalePrice;
                    }

                    holder.setVisible(R.id.tvOriginPrice, false);
                    if (obj.isEditMater && obj.yhPrice != null) {
                        obj.popPrice = obj.yhPrice;//弹窗使用
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                    } else {
                        obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;//弹窗使用
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                    }

                    if (IsShowPrice) {
                        holder.setVisible(R.id.tvCurrPrice, true);
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.popPrice, "#,##0.00"));
                    } else {
                        holder.setVisible(R.id.tvCurrPrice, false);
                    }
                }


                holder.setImageUrl(R.id.ivMaterIcon, R.drawable.goods, obj.ThumbnailMaterPhotoURL);

                //设置最大值
                final ShopPlusView shop_plus = (ShopPlusView) holder.getView(R.id.shop_plus);
                // In module 4, the maximum is capped by stock in the current unit: StockNum for
                // the smallest unit, BoxNum otherwise. Other modules use a practically unlimited
                // maximum.
                if (txtTop == 4 && obj.SalesCategoryID != 71) {//配置最大值 按当前单位取库存
                    if (obj.isSmall == 1) {
                        shop_plus.setMax(obj.StockNum);
                    } else {
                        shop_plus.setMax(obj.BoxNum);
                    }
                } else {
                    shop_plus.setMax(Integer.MAX_VALUE - 1);//配置默认最大值
                }
                //判断是否需要进行修改规格
                boolean isEdit = false;
                // isEdit being true hides the spec popup line and lets the stepper be edited
                // directly.
                if (txtTop == 103 || txtTop == 104 || txtTop == 301) {//这些模块不进行修改规格
                    isEdit = true;
                }
                if (obj.EnableAttribute == 1 && !isEdit) {//物料是否修改规格
                    holder.setVisible(R.id.shop_pop_line, true);
                    shop_plus.setCanEdit(false);
                } else {
                    holder.setVisible(R.id.shop_pop_line, false);
                    shop_plus.setCanEdit(true);
                }
                //加载数量
                shop_plus.setEditText(local_buy);

                final UtilPopWindown popWindown = new UtilPopWindown();
                popWindown.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {

                    @Override
                    public void onSelected(int selectVal, BasMaterielData obj) {
                        obj.isModify = false;//修改标记
                        obj.isEditMater = false;//价格修改标记
                        // The popup's obj shadows the row's obj. The flags are reset, then
                        // isModify is restored from the cart entry, so a spec-modified item skips
                        // the price policy refresh.
                        if (spList.size() > 0) {//判断是否修改规格
                            for (int i = 0; i < spList.size(); i++) {
                                if (spList.get(i).MaterID.equals(obj.MaterID)) {
                                    obj.isModify = spList.get(i).isModify;
                                    break;
                                }
                            }
                        }
                        refMaterielBuyNum(obj, selectVal, false);
                        if (!obj.isModify) {
                            freshPricePolicy(obj, selectVal, holder);//价格政策刷新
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
                        // An existing AttList is passed to getListNorm together with the MaterID;
                        // otherwise the spec data is loaded fresh.
                        if (obj.AttList != null && obj.AttList.size() > 0) {
                            obj.AttList = ShopNorm.getListNorm(obj.MaterID, obj.AttList);
                            popWindown.showNormChoice(activity, obj, IsShowPrice, CustTypeID, CustomerID
                                    , txtTop, isZt);
                        } else {
                            obj.AttList = ShopNorm.getListNorm(obj.MaterID);//获取规格数据
                            popWindown.showNormChoice(activity, obj, IsShowPrice, CustTypeID, CustomerID
                                    , txtTop, isZt);
                        }


                    }
                });
                shop_plus.setOnEditorActionListener(new ShopPlusView.OnEditorAction() {
                    @Override
                    public void editorAction() {
                        // The keyboard action moves focus to the next row. The last row is
                        // skipped, and the 200 ms delay gives the scroll time to bring the next
                        // row's field on screen before focusSearch.
                        if (position != mListContentData.size() - 1) {
                            m_list_content.smoothScrollToPosition(position + 1);
                            m_list_content.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    View nextView = shop_plus.getEditText().focusSearch(View.FOCUS_DOWN);
                                    if (nextView != null && nextView instanceof EditText) {
                                        ((EditText) nextView).requestFocus();
                                    }
                                }
                            }, 200);
                        }
                    }
                });
                shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                    @Override
                    public void editChange(int selectVal) {
                        // The flags are cleared only when the typed value differs from the current
                        // quantity. Rebinding with the same value keeps a manual price.
                        if (selectVal != obj.loc_buy) {
                            obj.isModify = false;//修改标记
                            obj.isEditMater = false;//价格修改标记
                        }
                        if (spList.size() > 0) {//判断是否修改规格
                            for (int i = 0; i < spList.size(); i++) {
                                if (spList.get(i).MaterID.equals(obj.MaterID)) {
                                    obj.isModify = spList.get(i).isModify;
                                    break;
                                }
                            }
                        }
                        refMaterielBuyNum(obj, selectVal, false);
                        if (!obj.isModify) {
                            freshPricePolicy(obj, selectVal, holder);//价格政策刷新
                            // Copy the refreshed policy and prices back into the cart entry, so
                            // the next bind, which copies from spList, keeps them.
                            if (spList != null && spList.size() > 0) {//改变数据后 同步刷新过后的数据
                                for (int i = 0; i < spList.size(); i++) {
                                    if (spList.get(i).MaterID.equals(obj.MaterID)) {

                                        spList.get(i).Pricepolicy = obj.Pricepolicy;
                                        spList.get(i).yhPrice = obj.yhPrice;
                                        spList.get(i).mBasPrice = obj.mBasPrice;//基础单位价格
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
                        obj.isModify = false;//修改标记
                        obj.isEditMater = false;//价格修改标记
                        // Steps pass -1 or 1 with the flag set, while text edits pass the absolute
                        // value with it cleared. The two-argument price refresh then reads the
                        // updated loc_buy.
                        refMaterielBuyNum(obj, -1, true);
                        freshPricePolicy(obj, obj.loc_buy);//价格政策刷新
                        notifyDataSetChanged();
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }

                    @Override
                    public void addAction() {
                        obj.isModify = false;//修改标记
                        obj.isEditMater = false;//价格修改标记

                        refMaterielBuyNum(obj, 1, true);
                        freshPricePolicy(obj, obj.loc_buy);//价格政策刷新
                        notifyDataSetChanged();
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });

                //数量显示转换
                holder.setVisible(R.id.shop_plus, false);
                holder.setVisible(R.id.llSelNum, true);
                TextView tvSelNumShow = (TextView) holder.getView(R.id.tvSelNumShow);
                if (sumAll > 0) {
                    tvSelNumShow.setText("" + sumAll);
                    holder.setVisible(R.id.tvSelNumShow, true);
                } else {
                    holder.setVisible(R.id.tvSelNumShow, false);
                }
                final UtilPopSelNumWindown popSelNumWindown = new UtilPopSelNumWindown();

                popSelNumWindown.setCallback(new UtilPopSelNumWindown.Callback() {
                    @Override
                    public void callback(UtilPopSelNumWindown win, UtilPopSelNumWindown.CallbackResult result) {
                        BasMaterielData _item = result.obj;
                        BasMaterielData _itemBig = result.spBig;
                        BasMaterielData _itemSmall = result.spSmall;

                        _item.isModify = false;//修改标记
                        _item.isEditMater = false;//价格修改标记

                        // The loop does not break, so the last cart entry matching either the big
                        // or the small item decides isModify.
                        if (spList.size() > 0) {//判断是否修改规格
                            for (int i = 0; i < spList.size(); i++) {
                                if (spList.get(i).MaterID.equals(_itemBig.MaterID)) {
                                    _item.isModify = spList.get(i).isModify;
                                } else if (spList.get(i).MaterID.equals(_itemSmall.MaterID)) {
                                    _item.isModify = spList.get(i).isModify;
                                }

                            }
                        }
                        // The big and small units are separate cart entries, each set to its own
                        // loc_buy.
                        refMaterielBuyNum(_itemBig, _itemBig.loc_buy, false);
                        refMaterielBuyNum(_itemSmall, _itemSmall.loc_buy, false);

                        notifyDataSetChanged();
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });
                holder.setOnClickListener(R.id.llSelNum, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popSelNumWindown.showNormChoice(activity, spList, obj,
                                IsShowPrice, CustTypeID, CustomerID, txtTop, isZt);
                    }
                });

                holder.setVisible(R.id.tvBaseLabel, false);
                holder.setVisible(R.id.tvSmallLabel, false);


                holder.setOnClickListener(R.id.ivMaterIcon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
                    }
                });
                holder.setOnClickListener(R.id.llMaterInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("oneData", obj);
                        bundle.putString("CustomerID", CustomerID);//客户编号
                        bundle.putString("CustTypeID", CustTypeID);//客户类别编号


                        bundle.putInt("isZt", isZt);
                        bundle.putInt("Title", txtTop);
                        bundle.putString("CustTypeID", CustTypeID);
                        bundle.putBoolean("isEditFlag", false);
                        Intent intent = new Intent(activity, ShopDetailsActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    }
                });
            }
        };


        dgAdapt = new CommonAdapter<DgOrderHeader>(activity, R.layout.shop_dg_list_item, mDgZkList) {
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
                lvMater.setAdapter(new CommonListAdapter<DgOrderLine>(activity, obj.materList, R.layout.shop_dgdd_list_item) {
                    @Override
                    public void convert(com.miterex.dms.util.adapt.ViewHolder holder1, final DgOrderLine data, int i, View convertView) {
                        holder1.setImageUrl(R.id.ivMaterIcon, data.ThumbnailMaterPhotoURL, R.drawable.goods);
                        // Category 11 lines show the name plainly. Other lines show llLog and
                        // indent the name with ideographic spaces.
                        if (data.SalesCategoryID == 11) {

                            holder1.setVisible(R.id.llLog, false);
                            holder1.setText(R.id.tvMaterName, StrUtil.nullToStr(data.MaterName));
                        } else {
                            holder1.setVisible(R.id.llLog, true);
                            holder1.setText(R.id.tvMaterName, ("　　　" + StrUtil.nullToStr(data.MaterName)));
                        }
                        holder1.setText(R.id.tvMaterCode, ("编号:" + StrUtil.nullToStr(data.MaterCode)));
                        holder1.setText(R.id.tvMaterGg, "规格:1x" + StrUtil.formatDoubleStr(data.ConFactor, "0"));
                        if (IsShowPrice) {
                            holder1.setText(R.id.tvMaterPrice, "¥" + StrUtil.formatBigDecimal(data.UnitPrice, "0.00"));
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
                        // Checked lines go to dgList or zkList depending on isDg. Unchecking
                        // removes only the first entry matching MaterID, OrderID, SalesCategoryID
                        // and OrderLineID.
                        holder1.setOnClickListener(R.id.ivCheck, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (data.isSelect == 0) {//选择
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
                                            if (data.MaterID.equals(dgList.get(i).MaterID)
                                                    && data.OrderID.equals(dgList.get(i).OrderID)
                                                    && data.SalesCategoryID == dgList.get(i).SalesCategoryID
                                                    && data.OrderLineID.equals(dgList.get(i).OrderLineID)) {
                                                dgList.remove(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < zkList.size(); i++) {
                                            if (data.MaterID.equals(zkList.get(i).MaterID)
                                                    && data.OrderID.equals(zkList.get(i).OrderID)
                                                    && data.SalesCategoryID == zkList.get(i).SalesCategoryID
                                                    && data.OrderLineID.equals(zkList.get(i).OrderLineID)) {
                                                zkList.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                }

                                freshDgPrice(holder);
                                notifyDataSetChanged();
                                dgAdapt.notifyDataSetChanged();
                                topAdapt.notifyDataSetChanged();
                                freshBarPrice();
                            }
                        });

                        ShopPlusView dp_plus = (ShopPlusView) holder1.getView(R.id.dp_plus);
                        if (data.EnableAttribute == 1) {//物料是否修改规格
                            holder1.setVisible(R.id.shop_pop_line, true);
                            dp_plus.setCanEdit(false);
                        } else {
                            holder1.setVisible(R.id.shop_pop_line, false);
                            dp_plus.setCanEdit(true);
                        }

                        dp_plus.setEditAction();
                        dp_plus.setEditText(data.loc_buy);


                        final UtilPopWindown popWindown = new UtilPopWindown();
                        popWindown.setOnDgChoiceListener(new UtilPopWindown.OnDgChoiceListener() {
                            @Override
                            public void onSelected(int selectVal, DgOrderLine obj) {
                                // The quantity is always stored, but totals and badges are
                                // recomputed only for checked lines.
                                refMaterielBuyNum(obj, selectVal, false);
                                notifyDataSetChanged();
                                if (obj.isSelect == 1) {//选中数据进行处理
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
                                    data.AttList = ShopNorm.getListNorm(data.MaterID);//获取规格数据
                                    popWindown.showDgChoice(activity, data, IsShowPrice);
                                }

                            }
                        });
                        dp_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                            @Override
                            public void editChange(int selectVal) {
                                refMaterielBuyNum(data, selectVal, false);
                                if (data.isSelect == 1) {//选中数据进行处理
                                    freshDgPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }
                            }
                        });
                        dp_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                            @Override
                            public void cutAction() {
                                refMaterielBuyNum(data, -1, true);
                                if (data.isSelect == 1) {//选中数据进行处理
                                    freshDgPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }

                                notifyDataSetChanged();
                            }

                            @Override
                            public void addAction() {
                                refMaterielBuyNum(data, 1, true);
                                if (data.isSelect == 1) {//选中数据进行处理
                                    freshDgPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }

                                notifyDataSetChanged();
                            }
                        });
                    }
                });
                // isCheck is derived on every bind: true when any checked line in the current list
                // has this order's OrderID.
                obj.isCheck = false;
                if (isDg) {
                    if (dgList.size() > 0) {
                        for (DgOrderLine data : dgList) {
                            if (data.OrderID.equals(obj.OrderID)) {
                                obj.isCheck = true;
                                break;
                            }
                        }
                    }
                } else {
                    if (zkList.size() > 0) {
                        for (DgOrderLine data : zkList) {
                            if (data.OrderID.equals(obj.OrderID)) {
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
                        // Only this order row is redrawn, using the position captured at bind
                        // time.
                        dgAdapt.notifyItemChanged(position);
                    }
                });
                // The order total is recomputed on every bind so it follows the checked lines.
                freshDgPrice(holder);
            }
        };

        prebillAdapt = new CommonAdapter<PrebillHeader>(activity, R.layout.shop_prebill_list_item, mPrebillShowList) {
            @Override
            protected void convert(final ViewHolder holder, final PrebillHeader obj, final int position) {
                holder.setText(R.id.tvDgTitle, StrUtil.nullToStr(obj.objectsname));
                holder.setText(R.id.tvDgCode, StrUtil.nullToStr(obj.prebillNo));

                MyListView lvMater = (MyListView) holder.getView(R.id.lvMater);
                lvMater.setAdapter(new CommonListAdapter<PrebillLine>(activity, obj.materList, R.layout.shop_prebilldd_list_item) {
                    @Override
                    public void convert(com.miterex.dms.util.adapt.ViewHolder holder1, final PrebillLine data, int i, View convertView) {
                        holder1.setImageUrl(R.id.ivMaterIcon, data.ThumbnailMaterPhotoURL, R.drawable.goods);

                        holder1.setVisible(R.id.llLog, false);
                        holder1.setText(R.id.tvMaterName, StrUtil.nullToStr(data.MaterName));

                        holder1.setText(R.id.tvMaterCode, ("编号:" + StrUtil.nullToStr(data.MaterCode)));
                        holder1.setText(R.id.tvMaterGg, "规格:1x" + StrUtil.formatDoubleStr(data.ConFactor, "0"));
                        if (IsShowPrice) {
                            // UnitPrice is first formatted to two decimals, then reformatted with
                            // thousands grouping.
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
                                if (data.isSelect == 0) {//选择
                                    data.isSelect = 1;
                                    prebillList.add(data);
                                } else {
                                    data.isSelect = 0;
                                    // A pre-bill line is identified by materid and prebillID; only
                                    // the first match is removed.
                                    for (int i = 0; i < prebillList.size(); i++) {
                                        if (data.materid.equals(prebillList.get(i).materid)
                                                && data.prebillID.equals(prebillList.get(i).prebillID)) {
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

                        ShopPlusView dp_plus = (ShopPlusView) holder1.getView(R.id.dp_plus);
                        if (data.EnableAttribute == 1) {//物料是否修改规格
                            holder1.setVisible(R.id.shop_pop_line, true);
                            dp_plus.setCanEdit(false);
                        } else {
                            holder1.setVisible(R.id.shop_pop_line, false);
                            dp_plus.setCanEdit(true);
                        }

                        dp_plus.setEditAction();
                        dp_plus.setEditText(data.loc_buy);

                        final UtilPopWindown popWindown = new UtilPopWindown();
                        popWindown.setOnPrebillChoiceListener(new UtilPopWindown.OnPrebillChoiceListener() {
                            @Override
                            public void onSelected(int selectVal, PrebillLine obj) {
                                refMaterielBuyNumByPrebill(obj, selectVal, false);
                                notifyDataSetChanged();
                                if (obj.isSelect == 1) {//选中数据进行处理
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
                                    data.AttList = ShopNorm.getListNorm(data.materid);//获取规格数据
                                    popWindown.showPrebillChoice(activity, data, IsShowPrice);
                                }

                            }
                        });
                        dp_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                            @Override
                            public void editChange(int selectVal) {
                                refMaterielBuyNumByPrebill(data, selectVal, false);
                                if (data.isSelect == 1) {//选中数据进行处理
                                    freshPrebillPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }
                            }
                        });
                        dp_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                            @Override
                            public void cutAction() {
                                refMaterielBuyNumByPrebill(data, -1, true);
                                if (data.isSelect == 1) {//选中数据进行处理
                                    freshPrebillPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }
                                notifyDataSetChanged();
                            }

                            @Override
                            public void addAction() {
                                refMaterielBuyNumByPrebill(data, 1, true);
                                if (data.isSelect == 1) {//选中数据进行处理
                                    freshPrebillPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
                // The flag shows when any checked pre-bill line belongs to this pre-bill.
                obj.isCheck = false;
                if (prebillList.size() > 0) {
                    for (PrebillLine data : prebillList) {
                        if (data.prebillID.equals(obj.prebillID)) {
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

        comboPromotionAdapt=new CommonAdapter<BasMaterielComboPromotionData>(activity, R.layout.shop_combo_promotion_list_item, mComboPromotionShowList) {

            @Override
            protected void convert(ViewHolder holder, final BasMaterielComboPromotionData obj, final int position) {

                holder.setText(R.id.tvDgTitle, StrUtil.nullToStr(obj.MaterName));
                String mRemark= StrUtil.nullToStr(obj.Remark);
                // The caption prefix is added only to a non-empty remark, and an empty remark
                // hides the subtitle.
                if (!TextUtils.isEmpty(mRemark)){
                    mRemark="套餐说明："+mRemark;
                }
                holder.setText(R.id.tvComboSubTitle, mRemark);
                // The remaining set count is shown only for limited combos (IsLimit 1).
                if (obj.IsLimit==1){
                    holder.setVisible(R.id.tvComqty,true);
                    holder.setText(R.id.tvComqty, "可使用套数:"+StrUtil.nullToStr(obj.Comqty));
                }else {
                    holder.setVisible(R.id.tvComqty,false);
                }

                holder.setVisible(R.id.tvComboSubTitle,!TextUtils.isEmpty(mRemark));
                holder.setText(R.id.tvBuyNum, "共" + StrUtil.nullToStr(obj.loc_buy) + "套");
                if (obj.loc_buy > 0) {
                    holder.setVisible(R.id.llBalance, true);
                    holder.setText(R.id.tvTotalPrice, "¥" + StrUtil.formatDoubleStr(obj.totalPriceComboPromotion, "#,##0.00"));
                } else {
                    holder.setVisible(R.id.llBalance, false);
                }

                holder.setOnClickListener(R.id.llAllItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i=new Intent(ShopSelectV2Activity.this,ShopComboPromotionActivity.class);
                        Bundle mBundle=new Bundle();
                        mBundle.putSerializable("customerData",customerData);

                        mBundle.putSerializable("recentDatas",getRecentDatasSer(recentDatas));
                        mBundle.putSerializable("basMaterielComboPromotionData",obj);
                        mBundle.putSerializable("isZt",isZt);
                        mBundle.putSerializable("txtTop",txtTop);
                        // Module 4 passes the stock built from allStockDatas; other modules pass
                        // mStockMap. The result comes back under request code 557.
                        if (txtTop==4){
                            mBundle.putSerializable("stockMap",getStockCxSer(allStockDatas));
                        }else {
                            mBundle.putSerializable("stockMap",getStockSer(mStockMap));
                        }

                        i.putExtras(mBundle);
                        startActivityForResult(i,557);
                    }
                });
            }
        };

        // Adapters are attached last, after every anonymous adapter exists, because their click
        // handlers refer to each other.
        top_list_class.setAdapter(topAdapt);
        m_list_menu.setAdapter(menuAdapt);
        m_list_content.setAdapter(contentAdapt);
        dgRecycler.setAdapter(dgAdapt);
        prebillRecycler.setAdapter(prebillAdapt);
        comboPromotionRecycler.setAdapter(comboPromotionAdapt);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择商品");
	}
	
	/** 展示总价 */
	private void freshDgPrice(ViewHolder holder) {
		double money = 0d;
		double yhPrice = 0d;
		if (isDg) {
			for (DgOrderLine dgOrderLine : dgList) {
				// Only selected lines with a positive quantity count. For example, UnitPrice 12.5
				// × 4 = 50 with allDgDiscount 6 shows a total of 44.00.
				if (dgOrderLine.isSelect == 1 && dgOrderLine.loc_buy > 0) {
					money += dgOrderLine.UnitPrice * dgOrderLine.loc_buy;
					yhPrice += dgOrderLine.allDgDiscount;
				}
			}
		} else {
			for (DgOrderLine dgOrderLine : zkList) {
				if (dgOrderLine.isSelect == 1 && dgOrderLine.loc_buy > 0) {
					money += dgOrderLine.UnitPrice * dgOrderLine.loc_buy;
					yhPrice += dgOrderLine.allDgDiscount;
				}
			}
		}
		// With no holder the sums are computed but nothing is shown.
		if (holder != null) {//总价
			holder.setText(R.id.tvAllPrice, "¥" + StrUtil.formatDoubleStr(money, "#,##0.00"));
			holder.setText(R.id.tvYhPrice, "¥" + StrUtil.formatDoubleStr(yhPrice, "#,##0.00"));
			holder.setText(R.id.tvTotalPrice, "¥" + StrUtil.formatDoubleStr(money - yhPrice, "#,##0.00"));
		}
	}

	/**
	 * 调整销售数量
	 */
	public void refMaterielBuyNum(DgOrderLine bas, int num, boolean isPlus) {
		if (bas.isSelect == 1) {
			DgOrderLine temp = null;//有无相同数据
			int index = -1;//相同数据在被点仓 多选集合中的索引位置
			if(isDg){
				if (dgList.size() > 0) {
					for (int i = 0; i < dgList.size(); i++) {
						// An entry matches only when MaterID, OrderID, SalesCategoryID and
						// OrderLineID all agree. Equal material on another order line is kept as
						// its own entry.
						if (dgList.get(i).MaterID.equals(bas.MaterID) 
								&& dgList.get(i).OrderID.equals(bas.OrderID) 
								&& bas.SalesCategoryID == dgList.get(i).SalesCategoryID
								&& bas.OrderLineID.equals(dgList.get(i).OrderLineID)) {
							temp = dgList.get(i);
							index = i;
							break;
						}
					}
				}
			}else{
				if (zkList.size() > 0) {
					for (int i = 0; i < zkList.size(); i++) {
						if (zkList.get(i).MaterID.equals(bas.MaterID) 
								&& zkList.get(i).OrderID.equals(bas.OrderID) 
								&& bas.SalesCategoryID == zkList.get(i).SalesCategoryID
								&& bas.OrderLineID.equals(zkList.get(i).OrderLineID)) {
							temp = zkList.get(i);
							index = i;
							break;
						}
					}
				}
			}
			if (temp == null) {
				temp = bas;
			} else {
				// The stored entry is a different object, so attributes are copied onto it while
				// it keeps its own loc_buy. That stored loc_buy is what isPlus adds to.
				temp.AttList = bas.AttList;
			}

			// 增加减少，整数时直接赋值
			if (isPlus) {
				temp.loc_buy = StrUtil.nullToInt(temp.loc_buy) + num;
			} else {
				temp.loc_buy = num;
			}
			// A quantity of zero or less is clamped to 0. An existing entry is removed and a new
			// one is never added.
			if(temp.loc_buy<=0){
				temp.loc_buy = 0;
				if(isDg && index>=0){
					dgList.remove(index);
				}else if(!isDg && index>=0){
					zkList.remove(index);
				}
			}else{
				if(isDg){
					if(index>=0){
						dgList.set(index, temp);
					}else{
						dgList.add(temp);
					}
				}else{
					if(index>=0){
						zkList.set(index, temp);
					}else{
						zkList.add(temp);
					}
				}
			}
			// Mirror the stored quantity back so the shown row matches the list, including 0 after
			// a removal.
			bas.loc_buy = temp.loc_buy;
			if (temp.UnitType == 1) {
				// The discount is prorated by quantity. For example, Discount 10 with OrderQTY 4
				// and loc_buy 2 gives 5.00.
				temp.allDgDiscount = StrUtil.formatDouble((temp.Discount * temp.loc_buy / temp.OrderQTY), "0.00");
			} else {
				temp.allDgDiscount = StrUtil.formatDouble((temp.Discount * temp.loc_buy / temp.OrderQTY), "0.00");
			}
		} else {
			// Unselected lines only get their own quantity adjusted. No list is touched.
			if (isPlus) {
				bas.loc_buy = StrUtil.nullToInt(bas.loc_buy) + num;
			} else {
				bas.loc_buy = num;
			}
			if(bas.loc_buy<=0){
				bas.loc_buy = 0;
			}
			if (bas.UnitType == 1) {
				bas.allDgDiscount = StrUtil.formatDouble((bas.Discount * bas.loc_buy / bas.OrderQTY), "0.00");
			} else {
				bas.allDgDiscount = StrUtil.formatDouble((bas.Discount * bas.loc_buy / bas.OrderQTY), "0.00");
			}
		}
	}
	
	/** 展示总价 */
	private void freshPrebillPrice(ViewHolder holder) {
		double money = 0d;
		double yhPrice = 0d;
		for (PrebillLine prebillData : prebillList) {
			if (prebillData.isSelect == 1 && prebillData.loc_buy > 0) {
				money += prebillData.UnitPrice * prebillData.loc_buy;
				// Exchange lines carry no discount, so the discount shows ¥0.00 and the total
				// equals the summed price.
				yhPrice += 0;
			}
		}
		if (holder != null) {//总价
			holder.setText(R.id.tvAllPrice, "¥" + StrUtil.formatDoubleStr(money, "#,##0.00"));
			holder.setText(R.id.tvYhPrice, "¥" + StrUtil.formatDoubleStr(yhPrice, "#,##0.00"));
			holder.setText(R.id.tvTotalPrice, "¥" + StrUtil.formatDoubleStr(money - yhPrice, "#,##0.00"));
		}
	}
	
	/**
	 * 调整销售数量
	 */
	public void refMaterielBuyNumByPrebill(PrebillLine bas, int num, boolean isPlus) {
		if (bas.isSelect == 1) {
			PrebillLine temp = null;//有无相同数据
			int index = -1;//相同数据在赠品兑换集合中的索引位置

			if (prebillList.size() > 0) {
				for (int i = 0; i < prebillList.size(); i++) {
					// Exchange entries match on materid plus prebillID. No discount is derived for
					// them.
					if (prebillList.get(i).materid.equals(bas.materid) 
							&& prebillList.get(i).prebillID.equals(bas.prebillID)) {
						temp = prebillList.get(i);
						index = i;
						break;
					}
				}
			}
			
			if (temp == null) {
				temp = bas;
			}

			// 增加减少，整数时直接赋值
			if (isPlus) {
				temp.loc_buy = StrUtil.nullToInt(temp.loc_buy) + num;
			} else {
				temp.loc_buy = num;
			}
			
			if(temp.loc_buy<=0){
				temp.loc_buy = 0;
				if(index>=0){
					prebillList.remove(index);
				}
			}else{
				if(index>=0){
					prebillList.set(index, temp);
				}else{
					prebillList.add(temp);
				}
			}
			
			bas.loc_buy = temp.loc_buy;
		} else {
			if (isPlus) {
				bas.loc_buy = StrUtil.nullToInt(bas.loc_buy) + num;
			} else {
				bas.loc_buy = num;
			}
			if(bas.loc_buy<=0){
				bas.loc_buy = 0;
			}

		}
	}
	
	
	/**
	 * 调整商品购买数量
	 */
	public void refMaterielBuyNum(BasMaterielData bas, int num, boolean isPlus) {

		BasMaterielData temp = null;//有无相同数据
		int index = -1;//相同数据在已选商品集合中的索引位置
		if (spList.size() > 0) {
			for (int i = 0; i < spList.size(); i++) {
				// The key is MaterID plus isSmall, so small-unit and standard-unit purchases of
				// one material are separate entries.
				if (spList.get(i).MaterID.equals(bas.MaterID) 
						&& spList.get(i).isSmall == bas.isSmall) {
					temp = spList.get(i);
					index = i;
					break;
				}
			}
		}
		
		// The price is reset unless it was edited and is non-null. In the txtTop values 103, 104
		// and 301 the list price is forced and the line becomes a plan order. Elsewhere a modified
		// price is kept, even when it is null.
		if (!bas.isEditMater || bas.yhPrice == null) {
			if(txtTop == 103 || txtTop == 104 || txtTop == 301){
				bas.IsPLANOrder = 1;
				if (bas.isSmall == 1) {
					bas.yhPrice = bas.SmallPrice;
				} else {
					bas.yhPrice = bas.SalePrice;
				}
			}else{
				if (bas.isSmall == 1) {
					bas.yhPrice = bas.isModify ? bas.yhPrice : bas.SmallPrice;
				} else {
					bas.yhPrice = bas.isModify ? bas.yhPrice :bas.SalePrice;
				}
			}
		}
		if (temp == null) {
			temp = bas;
		} else {
			temp.isEditMater = bas.isEditMater;
			temp.yhPrice = bas.yhPrice;
			temp.AttList = bas.AttList;
		}
		// 增加减少，整数时直接赋值
		if (isPlus) {
			temp.loc_buy = StrUtil.nullToInt(temp.loc_buy) + num;
		} else {
			temp.loc_buy = num;
		}
		bas.loc_buy = temp.loc_buy;

		// An emptied line loses its modified-price and plan-order flags.
		if(bas.loc_buy<=0){
			bas.isModify = false;
			bas.IsPLANOrder = 0;
			temp.IsPLANOrder = 0;
		}
		temp.isModify = bas.isModify;
		
		// The plan-order discount is the quantity times the per-unit discount for the chosen unit.
		// For example, 3 × 1.50 gives 4.50. It is recomputed only for plan orders.
		if(temp.IsPLANOrder==1){
			if (bas.isSmall == 1) {
				temp.allDgDiscount = StrUtil.formatDouble((temp.loc_buy * temp.smalDgDiscount), "0.00");
			} else {
				temp.allDgDiscount = StrUtil.formatDouble((temp.loc_buy * temp.basDgDiscount), "0.00");
			}
		}
		
		// IsPLANOrder was already reset to 0 above for any quantity of zero or less, so an
		// existing entry is always removed here.
		if(temp.loc_buy<=0){
			temp.loc_buy = 0;
			if(temp.IsPLANOrder == 0 && index>=0){
				spList.remove(index);
			}

			// Only one linked sale entry is dropped: the last one whose PMaterID matches, since
			// the scan runs backwards.
			if (mSaleData.size() > 0) {
				for (int i = mSaleData.size() - 1; i > -1; i--) {
					if (mSaleData.get(i).PMaterID.equals(temp.MaterID)) {
						mSaleData.remove(i);
						break;
					}
				}
			}
		}else{
			if(index>=0){
				spList.set(index, temp);
			}else{
				spList.add(temp);
			}
		}
		
		for (int i = 0; i < spList.size(); i++) {
			UtilMenTen.testLog("spList==" + spList.get(i).MaterName + "=yhPrice==" + spList.get(i).yhPrice +"=saleprice=="+spList.get(i).SalePrice);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("onActivityResult=" + this.getClass().getSimpleName() + requestCode + "=" + resultCode);
		// resultCode is checked before requestCode, so 999 and 99 are handled for every request.
		// 999 closes this screen too and skips the super call.
		if (resultCode == 999) {
			setResult(999);
			finish();
			return;
		} else if (resultCode == 99) {
			Intent intent1 = new Intent();
			if (data != null) {
				intent1.putExtra("noOrderReasonID", data.getStringExtra("noOrderReasonID"));
				intent1.putExtra("OrderID", data.getStringExtra("OrderID"));
			}
			// Module 703 passes 99 upward, and other modules return -1 (RESULT_OK) with the same
			// extras.
			if (txtTopMoudle == 703) {
				setResult(99, intent1);
			} else {
				setResult(RESULT_OK, intent1);
			}

			finish();
		} else if (requestCode == 899 && resultCode == RESULT_OK) {
			isCommit = data.getBooleanExtra("isCommit", false);
		} else if (requestCode == 556 && resultCode == RESULT_OK) {
			// Every list is cleared before refilling so returned entries replace the old ones
			// rather than duplicate them.
			spList.clear();
			dgList.clear();
			zkList.clear();
			mSaleData.clear();
			addData.clear();
			prebillList.clear();
			comboPromotionList.clear();
			if (data.getSerializableExtra("spList") != null) {
				spList.addAll((List<BasMaterielData>) data.getSerializableExtra("spList"));
			}
			if (data.getSerializableExtra("dgList") != null) {
				dgList.addAll((List<DgOrderLine>) data.getSerializableExtra("dgList"));
			}
			if (data.getSerializableExtra("zkList") != null) {
				zkList.addAll((List<DgOrderLine>) data.getSerializableExtra("zkList"));
			}
			if (data.getSerializableExtra("saleData") != null) {
				mSaleData.addAll((List<BasMaterielData>) data.getSerializableExtra("saleData"));
			}
			
			if (data.getSerializableExtra("addData") != null) {
				addData.addAll((List<BasMaterielData>) data.getSerializableExtra("addData"));
			}
			
			if (data.getSerializableExtra("prebillList") != null) {
				prebillList.addAll((List<PrebillLine>) data.getSerializableExtra("prebillList"));
			}
			if (data.getSerializableExtra("comboPromotionList") != null) {
				comboPromotionList.addAll((List<BasMaterielComboPromotionData>) data.getSerializableExtra("comboPromotionList"));
			}
			// barCodeMap is merged, not cleared, so keys missing from the result keep their
			// earlier codes.
			if (data.getSerializableExtra("barCodeMap") != null) {
				barCodeMap.putAll((HashMap<String,List<BarCodeModel>>) data.getSerializableExtra("barCodeMap"));
			}
			
			// These two are assigned directly and become null when the extra is absent.
			recycleData = (List<BasMaterielData>) data.getSerializableExtra("recycleData");
			capData = (List<BasMaterielData>) data.getSerializableExtra("capData");
			isZt = data.getIntExtra("isZt", 2);
			isJj = data.getIntExtra("isJj", 0);
			// The defaults match the field initial value for isZt and the configured default for
			// isUseDisc.
			isUseDisc = data.getIntExtra("isUseDisc", ConfigData.getDefIsUseDisc(basConfigMap));
			
			// The tab is redrawn from the selected top category. MaterTypeID "1" and "2" also
			// switch isDg, which decides whether later quantity changes go to dgList or zkList.
			BasMaterTypeData mClassData = mListClassData.get(SELECTPOSITION_SUBCLASS);
			if ("1".equals(mClassData.MaterTypeID) || "2".equals(mClassData.MaterTypeID)) {
				showTabViewByType("dgRecycler");
				mDgZkList.clear();
				if ("1".equals(mClassData.MaterTypeID)) {
					isDg = true;
					mDgZkList.addAll(mDgList);
				} else if ("2".equals(mClassData.MaterTypeID)) {
					isDg = false;
					mDgZkList.addAll(mZkList);
				}
				dgAdapt.setDatas(mDgZkList);
			}else if("21".equals(mClassData.MaterTypeID)){
				showTabViewByType("prebillRecycler");
				mPrebillShowList.clear();
				mPrebillShowList.addAll(mPrebillHeadList);
				prebillAdapt.setDatas(mPrebillShowList);
			}else if("19".equals(mClassData.MaterTypeID)){
				showTabViewByType("comboPromotionRecycler");
				mComboPromotionShowList.clear();
				mComboPromotionShowList.addAll(mComboPromotionHeadList);
				comboPromotionAdapt.setDatas(mComboPromotionShowList);
			}else{
				selTypeLevelOne();
			}
			topAdapt.notifyDataSetChanged();
			freshBarPrice();
			shopOrderSubmitActCache = (ShopOrderSubmitActCache) data.getSerializableExtra("shopOrderSubmitActCache");
		} else if (requestCode == 816 && resultCode == RESULT_OK) {
			// Only spList is replaced here. The exchange and combo categories have no branch, so
			// they fall through to selTypeLevelOne.
			spList.clear();
			if (data.getSerializableExtra("list") != null) {
				spList.addAll((List<BasMaterielData>) data.getSerializableExtra("list"));
			}
			
			BasMaterTypeData mClassData = mListClassData.get(SELECTPOSITION_SUBCLASS);
			if ("1".equals(mClassData.MaterTypeID) || "2".equals(mClassData.MaterTypeID)) {
				showTabViewByType("dgRecycler");
				mDgZkList.clear();
				if ("1".equals(mClassData.MaterTypeID)) {
					isDg = true;
					mDgZkList.addAll(mDgList);
				} else if ("2".equals(mClassData.MaterTypeID)) {
					isDg = false;
					mDgZkList.addAll(mZkList);
				}
				dgAdapt.setDatas(mDgZkList);
			}else{
				selTypeLevelOne();
			}
			topAdapt.notifyDataSetChanged();
			freshBarPrice();
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			int num = data.getIntExtra("num", 1);
			// If the quantity changed, the edited-price flags are cleared. isModify is then
			// overwritten from the first cart entry with the same MaterID, whatever its isSmall,
			// so a stored edited price survives.
			BasMaterielData obj = (BasMaterielData) data.getSerializableExtra("obj");
			if(num!=obj.loc_buy){//修改了订货量，修改过价格的商品设置为false
				obj.isModify = false;
				obj.isEditMater = false;
			}
			if (spList.size() > 0) {
				for (int i = 0; i < spList.size(); i++) {
					if(spList.get(i).MaterID.equals(obj.MaterID)){
						obj.isModify = spList.get(i).isModify;
						break;
					}
				}
			}

			// isPlus is false, so num becomes the absolute quantity.
			refMaterielBuyNum(obj, num, false);
			// The price policy is reapplied only when the price was not edited by hand.
			if(!obj.isModify){
				freshPricePolicy(obj, num);
			}

			BasMaterTypeData mClassData = mListClassData.get(SELECTPOSITION_SUBCLASS);

			if ("1".equals(mClassData.MaterTypeID) || "2".equals(mClassData.MaterTypeID)) {
				showTabViewByType("dgRecycler");
				mDgZkList.clear();
				if ("1".equals(mClassData.MaterTypeID)) {
					isDg = true;
					mDgZkList.addAll(mDgList);
				} else if ("2".equals(mClassData.MaterTypeID)) {
					isDg = false;
					mDgZkList.addAll(mZkList);
				}
				dgAdapt.setDatas(mDgZkList);
			}else{
				selTypeLevelOne();
			}
			topAdapt.notifyDataSetChanged();
			freshBarPrice();
		} else if (requestCode == 557 && resultCode == RESULT_OK) {//组合促销
			BasMaterielComboPromotionData basMaterielComboPromotionData = (BasMaterielComboPromotionData) data.getSerializableExtra("basMaterielComboPromotionData");
			// The returned combo replaces the header with the same MaterID. If none matches, it is
			// dropped.
			for (int i = 0; i < mComboPromotionHeadList.size(); i++) {
				BasMaterielComboPromotionData d = mComboPromotionHeadList.get(i);
				if(basMaterielComboPromotionData.MaterID.equals(d.MaterID)){
					mComboPromotionHeadList.set(i, basMaterielComboPromotionData);
					break;
				}
			}
			comboPromotionList.clear();
			// comboPromotionList is rebuilt from every header with a positive quantity, not only
			// the one just edited.
			for(BasMaterielComboPromotionData d : mComboPromotionHeadList){
				if(d.loc_buy>0){
					comboPromotionList.add(d);
				}
			}
			mComboPromotionShowList.clear();
			mComboPromotionShowList.addAll(mComboPromotionHeadList);
			comboPromotionAdapt.setDatas(mComboPromotionShowList);
			topAdapt.notifyDataSetChanged();
			freshBarPrice();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


    /**
     * Downloads the customer's recent materials, prices, discounts and groups, rewrites those
     * local tables, then rebuilds the tab list. When txtTop is 4, the driver's car-load stock is
     * downloaded first and the customer download is chained from that task. For any other value,
     * the customer download is sent directly.
     */
    public void initCxData() {
        if (txtTop == 4) {
            String url = DMSGlobalService.getAPIDownLoadReport(activity);
            BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel("TMS_CarLoad_stock20").addParams("DriverId", TrSetData.USER_ID)//司机
            );

            Gson gson = new GsonBuilder().create();
            String body = gson.toJson(baseReqModel);
            Log.i("ok", "body:" + body);
            // Always passes true, since this branch runs only when txtTop is 4.
            DMSAsynTask stockTask = DMSAsynTask.create(activity).setCancelProcess(txtTop == 4);
            saveLog("initCxData:" + url + "=" + body);
            // First step of the car-stock flow: download the driver's car-load stock. The customer
            // download is started from this task's doInBackground, so it is sent only after that
            // callback is reached.
            stockTask.addLoginComm().setParameter(url).setParameterBody(body)
                    .setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void doInBackground(final DataResult result66) {
                            saveLog("initCxData=doInBackground:" + result66.getDataStr());
                            final String url2 = DMSGlobalService.getAPIPageDownload(activity);
                            // Same four tables as the customer-only flow, except that pricetype is
                            // 1 here and 2 there.
                            BaseReqModel baseReqModel2 = DMSGlobalService.createLoginBaseReqModel(
                                    new TableModel("Bas_CustMateriel_ByMonth")
                                            .addParams("CustomerID", CustomerID).addParams("SalesCategoryID", "11,22,21"),
                                    new TableModel("Bas_Customer_Mater_PricePolicy_Online")
                                            .addParams("WSID", TrSetData.WSID)
                                            .addParams("CustomerId", CustomerID).addParams("pricetype", 1),
                                    new TableModel("pr_GetSalesDiscountForCustMater_App")
                                            .addParams("CustomerID", CustomerID),
                                    new TableModel("Down_bas_custgroup_customerid")
                                            .addParams("WSID", TrSetData.WSID)
                                            .addParams("CustomerId", CustomerID)
                            );

                            Gson gson1 = new GsonBuilder().create();
                            String body2 = gson1.toJson(baseReqModel2);
                            Log.i("ok", "body:" + body2);

                            final DMSAsynTask task = DMSAsynTask.create(activity);
                            task.setShow(false);
                            saveLog("initCxData=2=:" + url2 + "=" + body2);
                            task.addLoginComm()
                                    .setParameter(url2).setParameterBody(body2)
                                    .setCallback(new DMSAsynTask.Callback() {
                                        @Override
                                        public void processing(final DataResult result2) {
                                            // This logs the outer result66, not result2.
                                            saveLog("initCxData=processing2:" + result66.getDataStr());
                                            if (result2.isResult()) {
                                                //解析model
                                                DMSGlobalService.jsonToObj(result2, new TypeToken<BaseResModel<BaseModel>>() {
                                                }.getType());
                                                BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result2.getDatas();
                                                //res已经被解析
                                                if (result2.isResult2()) {
                                                    if (res.isResult()) {
//                                                        Down_bas_custgroup
//                                                        [custgroupid]   [customerid]
                                                        DBUtil dbUser = TrSetData.getDbUser();
                                                        // Each local table is emptied and refilled from this
                                                        // response. A null or empty list leaves that table
                                                        // empty.
                                                        dbUser.execSQL("delete from Down_bas_custgroup");
                                                        dbUser.beginTransaction();
                                                        List<BaseCustGroup> data = res.getData().getDown_bas_custgroup_customerid();
                                                        if (data != null && data.size() > 0) {
                                                            // The column names and the two bound values must
                                                            // stay in the same order.
                                                            String[] bas_bas_custgroup_customerid = new String[]{"custgroupid", "customerid"};
                                                            String insertSQL = DBUtil.getInsertSQL("Down_bas_custgroup", bas_bas_custgroup_customerid);
                                                            for (int i = 0; i < data.size(); i++) {
                                                                BaseCustGroup custGroup = data.get(i);
                                                                dbUser.execSQL(insertSQL, new String[]{StrUtil.nullToStr(custGroup.custgroupid), StrUtil.nullToStr(custGroup.customerid)});
                                                            }
                                                        }

//                                                        BaseDiscountPolicy
//                                                        [CustomerID]    [MaterID]    [discountid]   [Amount]    [rebatemode]  [rebatevalue]    [discounttype]  [UnitType]  [ConFactor] [sequence]   [minsalesprice]
                                                        dbUser.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                                                        List<BaseDiscountPolicy> dato = res.getData().getPr_GetSalesDiscountForCustMater_App();

                                                        if (dato != null && dato.size() > 0) {
                                                            // These eleven column names and the eleven values
                                                            // bound below must stay in the same order and count.
                                                            String[] bas_bas_cust_field = new String[]{"CustomerID", "MaterID", "discountid", "Amount",
                                                                    "rebatemode", "rebatevalue", "discounttype", "UnitType", "ConFactor", "sequence", "minsalesprice"};
                                                            String insertSQL = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", bas_bas_cust_field);
                                                            for (int i = 0; i < dato.size(); i++) {
                                                                BaseDiscountPolicy baseCustomer = dato.get(i);
                                                                dbUser.execSQL(insertSQL, new String[]{StrUtil.nullToStr(baseCustomer.CustomerID),
                                                                        StrUtil.nullToStr(baseCustomer.MaterID),
                                                                        StrUtil.nullToStr(baseCustomer.discountid),
                                                                        StrUtil.nullToStr(baseCustomer.Amount),
                                                                        StrUtil.nullToStr(baseCustomer.rebatemode),
                                                                        StrUtil.nullToStr(baseCustomer.rebatevalue),
                                                                        StrUtil.nullToStr(baseCustomer.discounttype),
                                                                        StrUtil.nullToStr(baseCustomer.UnitType),
                                                                        StrUtil.nullToStr(baseCustomer.ConFactor),
                                                                        StrUtil.nullToStr(baseCustomer.sequence),
                                                                        StrUtil.nullToStr(baseCustomer.minsalesprice),
                                                                });
                                                            }
                                                        }
                                                        getMaterByType();
                                                        //客户物料标准售价 Bas_Customer_Mater_PricePolicy_Online
                                                        List<BasePricePolicy> priceList = res.getData().getBas_Customer_Mater_PricePolicy_Online();
                                                        dbUser.execSQL("delete from Bas_Customer_Mater_PricePolicy");
                                                        // The column list and each value array both come
                                                        // from BasePricePolicy, so their order is kept in
                                                        // one place. The insert SQL is built even when the
                                                        // list is empty.
                                                        String pricepolicyproduceSQL = DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy", BasePricePolicy.getInertField());
                                                        if (priceList != null && priceList.size() > 0) {
                                                            for (int i = 0; i < priceList.size(); i++) {
                                                                BasePricePolicy basePricePolicy = priceList.get(i);
                                                                dbUser.execSQL(pricepolicyproduceSQL, BasePricePolicy.getInertFieldValue(basePricePolicy));
                                                            }
                                                        }
                                                        dbUser.endTransaction();
                                                        recentDatas = res.getData().getBas_CustMateriel_ByMonth();
                                                        zjgmContentData = new ArrayList<>();
                                                        if (recentDatas != null && recentDatas.size() > 0) {
                                                            for (BasMaterielData r : recentDatas) {
                                                                if (r.IsZuiJin == 1) {
                                                                    // In the car-stock flow, a recent item is kept only
                                                                    // when stockMap has an entry for its MaterID. The
                                                                    // material must also exist locally in sales category
                                                                    // 11, 22 or 71.
                                                                    TMSCarLoadStock stockData = stockMap.get(r.MaterID);
                                                                    if (stockData != null) {
                                                                        Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)",
                                                                                new String[]{r.MaterID});
                                                                        if (cursor != null) {
                                                                            if (cursor.getCount() > 0) {
                                                                                cursor.moveToFirst();
                                                                                BasMaterielData res1 = BasMaterielData.getData(cursor, 1);
                                                                                // Splits the stock into whole ConFactor groups plus
                                                                                // a remainder. StockNum 30 with ConFactor 12 gives
                                                                                // BoxNum 2 and BottleNum 6.
                                                                                res1.BoxNum = (int) (stockData.StockNum / res1.ConFactor);
                                                                                res1.BottleNum = (int) (stockData.StockNum % res1.ConFactor);
                                                                                res1.StockNum = stockData.StockNum;
                                                                                zjgmContentData.add(res1);
                                                                                // recentMap must be created before this call. It is
                                                                                // keyed by MaterID, so a repeated material replaces
                                                                                // the earlier entry.
                                                                                recentMap.put(res1.MaterID, res1);
                                                                            }
                                                                            cursor.close();
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        saveLog("initCxData=processing2:2");
                                                        List<BasMaterTypeData> newList = new ArrayList<>();
                                                        // Keeps only the entries whose MaterTypeID is "19",
                                                        // in their existing order. mListClassData must
                                                        // already be non-null.
                                                        for (BasMaterTypeData type : mListClassData) {
                                                            if ("19".equals(type.MaterTypeID)) {
                                                                newList.add(type);
                                                            }
                                                        }
                                                        mListClassData.clear();
                                                        mListClassData.addAll(newList);
                                                        // loadDataFromDb runs after the type filter but
                                                        // before the recommended, order and discount tabs
                                                        // are inserted.
                                                        loadDataFromDb();

                                                        if (dgModel != null) {
                                                            if (dgModel.Table != null && dgModel.Table.size() > 0) {
                                                                List<DgOrderHeader> orderList = dgModel.Table;
                                                                String dxCodestr = "";
                                                                for (int i = 0; i < orderList.size(); i++) {
                                                                    DgOrderHeader info = orderList.get(i);
                                                                    info.materList = new ArrayList<>();
                                                                    // Every line of Table1 is visited once for each
                                                                    // header, so loc_buy, the restored choice and the
                                                                    // discounts are recomputed on every pass. The values
                                                                    // come out the same each time. Only lines whose
                                                                    // OrderID equals this header's OrderID are attached
                                                                    // to it. A line matching no header is computed but
                                                                    // never shown.
                                                                    for (DgOrderLine line : dgModel.Table1) {
                                                                        // Lines with EnableAttribute 1 start at quantity 0,
                                                                        // and all others default to their full RestQTY. A
                                                                        // restored choice below overrides either default.
                                                                        if (line.EnableAttribute == 1) {
                                                                            line.loc_buy = 0;
                                                                        } else {
                                                                            line.loc_buy = line.RestQTY;
                                                                        }
                                                                        // Restores the user's earlier choice from allDgData.
                                                                        // The first entry with the same MaterID, OrderID and
                                                                        // SalesCategoryID wins. The line is then marked
                                                                        // selected and takes that entry's quantity,
                                                                        // warehouse and attribute list; the list is shared
                                                                        // by reference, not copied. Lines with no match keep
                                                                        // whatever isSelect they were parsed with. MaterID
                                                                        // and OrderID must be non-null here, because equals
                                                                        // is called on them.
                                                                        if (allDgData != null && allDgData.size() > 0) {
                                                                            for (int a = 0; a < allDgData.size(); a++) {
                                                                                if (line.MaterID.equals(allDgData.get(a).MaterID) &&
                                                                                        line.OrderID.equals(allDgData.get(a).OrderID) &&
                                                                                        line.SalesCategoryID == allDgData.get(a).SalesCategoryID) {
                                                                                    DgOrderLine oldData = allDgData.get(a);
                                                                                    if (oldData != null) {
                                                                                        line.isSelect = 1;
                                                                                        line.loc_buy = oldData.loc_buy;
                                                                                        line.WareHouseID = oldData.WareHouseID;
                                                                                        line.AttList = oldData.AttList;
                                                                                        break;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                        if (line.UnitType == 1) {
                                                                            // With UnitType 1, basDgDiscount is Discount per
                                                                            // unit of OrderQTY, and smalDgDiscount divides that
                                                                            // again by ConFactor. For example, Discount 120,
                                                                            // OrderQTY 10 and ConFactor 12 give basDgDiscount 12
                                                                            // and smalDgDiscount 1. With loc_buy 5,
                                                                            // allDgDiscount is 120 * 5 / 10 = 60, formatted with
                                                                            // the pattern "0.00". The casts to double make this
                                                                            // floating-point division, so an OrderQTY or
                                                                            // ConFactor of 0 gives Infinity or NaN instead of
                                                                            // throwing.
                                                                            line.basDgDiscount = line.Discount / line.OrderQTY;
                                                                            line.smalDgDiscount = line.Discount / line.OrderQTY / line.ConFactor;
                                                                            line.allDgDiscount = StrUtil.formatDouble(line.Discount * line.loc_buy / line.OrderQTY, "0.00");
                                                                        } else {
                                                                            // In the other unit type the roles swap: the same
                                                                            // numbers give smalDgDiscount 12 and basDgDiscount
                                                                            // 12 * 12 = 144. allDgDiscount uses the same formula
                                                                            // in both branches, because it scales loc_buy
                                                                            // against OrderQTY whatever the unit.
                                                                            line.smalDgDiscount = line.Discount / line.OrderQTY;
                                                                            line.basDgDiscount = line.Discount / line.OrderQTY * line.ConFactor;
                                                                            line.allDgDiscount = StrUtil.formatDouble(line.Discount * line.loc_buy / line.OrderQTY, "0.00");
                                                                        }

                                                                        if (line.OrderID.equals(info.OrderID)) {
                                                                            line.ordertype = info.ordertype;
                                                                            line.fbookname = info.fbookname;
                                                                            if (dxCodestr.length() > 0) {
                                                                                dxCodestr += ",";
                                                                            }
                                                                            // Builds one comma-separated string of quoted
                                                                            // material IDs, doubling any single quote inside an
                                                                            // ID. For example, A1 and O'K become 'A1','O''K'.
                                                                            // Duplicates are kept, so a material that appears in
                                                                            // two orders is listed twice.
                                                                            dxCodestr += "'" + String.valueOf(line.MaterID).replace("'", "''") + "'";
                                                                            info.materList.add(line);
                                                                        }
                                                                    }
                                                                    //订单header
                                                                    if (info.ordertype == 56) {
                                                                        mDgList.add(info);
                                                                        //订单line
                                                                        if (info.materList.size() > 0) {
                                                                            for (int a = 0; a < info.materList.size(); a++) {
                                                                                if (info.materList.get(a).isSelect == 1) {
                                                                                    dgList.add(info.materList.get(a));
                                                                                }
                                                                            }
                                                                        }
                                                                    } else if (isAppShowSWZKTab && info.ordertype == 156) {
                                                                        mZkList.add(info);
                                                                        //订单line
                                                                        if (info.materList.size() > 0) {
                                                                            for (int a = 0; a < info.materList.size(); a++) {
                                                                                if (info.materList.get(a).isSelect == 1) {
                                                                                    zkList.add(info.materList.get(a));
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                if (dxCodestr.length() > 0) {
                                                                    Map<String, BasMaterielData> basMateMap = BasMaterielData.getMapBasMaterielByArrStr(dxCodestr, BasMaterielData.LineTypeDgZk);
                                                                    //订单line和物料
                                                                    for (int i = 0; i < orderList.size(); i++) {
                                                                        List<DgOrderLine> pdList = orderList.get(i).materList;
                                                                        for (DgOrderLine line : pdList) {
                                                                            BasMaterielData basMate = basMateMap.get(line.MaterID);
                                                                            if (basMate != null) {
                                                                                line.istrackbarcode = basMate.istrackbarcode;
                                                                            }
                                                                        }

                                                                    }
                                                                }
                                                            }
                                                            saveLog("initCxData=processing2:2");
                                                            if (zjgmContentData != null && zjgmContentData.size() > 0) {
                                                                BasMaterTypeData basMat = new BasMaterTypeData();
                                                                basMat.MaterTypeID = "";
                                                                basMat.MaterTypeName = "推荐";
                                                                // Tab positions matter here. The recommended tab,
                                                                // with an empty MaterTypeID, is placed at index 0,
                                                                // then the order tab "1" and the discount tab "2"
                                                                // directly after it. Only the tabs that have headers
                                                                // are inserted, so a lone discount tab takes index
                                                                // 1.
                                                                mListClassData.add(0, basMat);

                                                                if (mDgList != null && mDgList.size() > 0 && mZkList != null && mZkList.size() > 0) {
                                                                    BasMaterTypeData dgZk = new BasMaterTypeData();
                                                                    dgZk.MaterTypeID = "1";
                                                                    dgZk.MaterTypeName = "订购";
                                                                    mListClassData.add(1, dgZk);

                                                                    BasMaterTypeData zk = new BasMaterTypeData();
                                                                    zk.MaterTypeID = "2";
                                                                    zk.MaterTypeName = "折扣";
                                                                    mListClassData.add(2, zk);
                                                                } else if (mDgList != null && mDgList.size() > 0 && (mZkList == null || mZkList.size() == 0)) {
                                                                    BasMaterTypeData dgZk = new BasMaterTypeData();
                                                                    dgZk.MaterTypeID = "1";
                                                                    dgZk.MaterTypeName = "订购";
                                                                    mListClassData.add(1, dgZk);
                                                                } else if ((mDgList == null || mDgList.size() == 0) && mZkList != null && mZkList.size() > 0) {
                                                                    BasMaterTypeData zk = new BasMaterTypeData();
                                                                    zk.MaterTypeID = "2";
                                                                    zk.MaterTypeName = "折扣";
                                                                    mListClassData.add(1, zk);
                                                                }
                                                                topAdapt.setDatas(mListClassData);
                                                                selTypeLevelOne();
                                                            } else {
                                                                // With no recent items, the order and discount tabs
                                                                // start at index 0 instead. The view then switches
                                                                // straight to dgRecycler rather than calling
                                                                // selTypeLevelOne.
                                                                if (mDgList != null && mDgList.size() > 0 && mZkList != null && mZkList.size() > 0) {
                                                                    //都有
                                                                    BasMaterTypeData dgZk = new BasMaterTypeData();
                                                                    dgZk.MaterTypeID = "1";
                                                                    dgZk.MaterTypeName = "订购";
                                                                    mListClassData.add(0, dgZk);

                                                                    BasMaterTypeData zk = new BasMaterTypeData();
                                                                    zk.MaterTypeID = "2";
                                                                    zk.MaterTypeName = "折扣";
                                                                    mListClassData.add(1, zk);
                                                                    //刷新adapt（）
                                                                    topAdapt.setDatas(mListClassData);
                                                                    showTabViewByType("dgRecycler");

                                                                    // When both kinds exist, the order headers are shown
                                                                    // first and the discount headers are not loaded into
                                                                    // dgAdapt here.
                                                                    mDgZkList.clear();
                                                                    mDgZkList.addAll(mDgList);
                                                                    dgAdapt.setDatas(mDgZkList); //订单的显示
                                                                } else if (mDgList != null && mDgList.size() > 0 && (mZkList == null || mZkList.size() == 0)) {
                                                                    //只订购
                                                                    BasMaterTypeData dgZk = new BasMaterTypeData();
                                                                    dgZk.MaterTypeID = "1";
                                                                    dgZk.MaterTypeName = "订购";
                                                                    mListClassData.add(0, dgZk);
                                                                    //刷新adapt（）
                                                                    topAdapt.setDatas(mListClassData);
                                                                    showTabViewByType("dgRecycler");

                                                                    mDgZkList.clear();
                                                                    mDgZkList.addAll(mDgList);
                                                                    dgAdapt.setDatas(mDgZkList); //订单的显示
                                                                } else if ((mDgList == null || mDgList.size() == 0) && mZkList != null && mZkList.size() > 0) {
                                                                    //只折扣
                                                                    BasMaterTypeData zk = new BasMaterTypeData();
                                                                    zk.MaterTypeID = "2";
                                                                    zk.MaterTypeName = "折扣";
                                                                    mListClassData.add(0, zk);
                                                                    //刷新adapt（）
                                                                    topAdapt.setDatas(mListClassData);
                                                                    showTabViewByType("dgRecycler");

                                                                    mDgZkList.clear();
                                                                    // With only discount headers, dgAdapt shows mZkList
                                                                    // instead of mDgList.
                                                                    mDgZkList.addAll(mZkList);
                                                                    dgAdapt.setDatas(mDgZkList); //订单的显示
                                                                } else {
                                                                    // No recent items and no order or discount headers:
                                                                    // falls back to the normal first-level type
                                                                    // selection.
                                                                    selTypeLevelOne();
                                                                }
                                                            }
                                                        } else {
                                                            selTypeLevelOne();
                                                        }

                                                        saveLog("initCxData=processing2:3");

                                                        // This runs on every successful path of the
                                                        // car-stock flow, after any selTypeLevelOne or
                                                        // showTabViewByType above. The adapter therefore
                                                        // always ends with the final tab list.
                                                        topAdapt.setDatas(mListClassData);
                                                        autoTabViewByType();
                                                        freshBarPrice();
                                                    } else {
                                                        // A failure of the chained customer download is
                                                        // shown as a toast here.
                                                        DialogUtil.showToast(res.getErrorMsg());
                                                    }
                                                } else {
                                                    DialogUtil.showToast(result2.getInfo());
                                                }
                                            } else {
                                                DialogUtil.showToast(result2.getInfo());
                                            }
                                        }

                                        @Override
                                        public void doInBackground(final DataResult result2) {

                                        }
                                    }).execute("");
                        }


                        @Override
                        public void processing(DataResult result) {
                            if (result.isResult()) {
                                //解析model
                                DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType());
                                BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
                                //res已经被解析
                                if (result.isResult2()) {
                                    if (res.isResult()) {
                                        InventoryRecordModel invoice = res.getData().getTMS_CarLoad_stock20();
                                        if (invoice != null) {
                                            // The cast needs Table1 to be an ArrayList, which Gson
                                            // produces for a List field.
                                            allStockDatas = (ArrayList<TMSCarLoadStock>) invoice.Table1;
                                            List<DriveAttribute> allAttrList = invoice.Table2;
                                            // Gives each stock row the Table2 attributes with the
                                            // same MaterID; every attribute is compared against
                                            // every stock row. When Table2 is null or empty,
                                            // Attributes is left as parsed.
                                            if (allStockDatas != null && allStockDatas.size() > 0 && allAttrList != null && allAttrList.size() > 0) {
                                                for (int a = 0; a < allStockDatas.size(); a++) {
                                                    List<DriveAttribute> attrList = new ArrayList<>();
                                                    for (int b = 0; b < allAttrList.size(); b++) {
                                                        // Each attribute's MaterID must be non-null, because
                                                        // equals is called on it.
                                                        if (allAttrList.get(b).MaterID.equals(allStockDatas.get(a).MaterID)) {
                                                            attrList.add(allAttrList.get(b));
                                                        }
                                                    }
                                                    allStockDatas.get(a).Attributes = attrList;
                                                }
                                            }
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
                    }).execute("");

        } else {
            // Customer-only flow: one download, with pricetype 2, and no stock lookup.
            String url = DMSGlobalService.getAPIPageDownload(activity);
            BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel("Bas_CustMateriel_ByMonth")
                            .addParams("CustomerID", CustomerID).addParams("SalesCategoryID", "11,22,21"),
                    new TableModel("Bas_Customer_Mater_PricePolicy_Online")
                            .addParams("WSID", TrSetData.WSID)
                            .addParams("CustomerId", CustomerID).addParams("pricetype", 2),
                    new TableModel("pr_GetSalesDiscountForCustMater_App")
                            .addParams("CustomerID", CustomerID),
                    new TableModel("Down_bas_custgroup_customerid")
                            .addParams("WSID", TrSetData.WSID)
                            .addParams("CustomerId", CustomerID)
            );

            Gson gson = new GsonBuilder().create();
            String body = gson.toJson(baseReqModel);
            Log.i("ok", "body:" + body);
            DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(body)
                    .setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void processing(DataResult result) {
                            if (result.isResult()) {
                                //解析model
                                DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType());
                                BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
                                //res已经被解析
                                if (result.isResult2()) {
                                    if (res.isResult()) {
                                        DBUtil dbUser = TrSetData.getDbUser();
                                        dbUser.execSQL("delete from Down_bas_custgroup");
                                        dbUser.beginTransaction();
                                        List<BaseCustGroup> data = res.getData().getDown_bas_custgroup_customerid();
                                        if (data != null && data.size() > 0) {
                                            String[] bas_bas_custgroup_customerid = new String[]{"custgroupid", "customerid"};
                                            String insertSQL = DBUtil.getInsertSQL("Down_bas_custgroup", bas_bas_custgroup_customerid);
                                            for (int i = 0; i < data.size(); i++) {
                                                BaseCustGroup custGroup = data.get(i);
                                                dbUser.execSQL(insertSQL, new String[]{StrUtil.nullToStr(custGroup.custgroupid), StrUtil.nullToStr(custGroup.customerid)});
                                            }
                                        }

                                        dbUser.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                                        List<BaseDiscountPolicy> dato = res.getData().getPr_GetSalesDiscountForCustMater_App();
                                        if (dato != null && dato.size() > 0) {
                                            String[] bas_bas_cust_field = new String[]{"CustomerID", "MaterID", "discountid", "Amount",
                                                    "rebatemode", "rebatevalue", "discounttype", "UnitType", "ConFactor", "sequence", "minsalesprice"};
                                            String insertSQL = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", bas_bas_cust_field);
                                            for (int i = 0; i < dato.size(); i++) {
                                                BaseDiscountPolicy baseCustomer = dato.get(i);
                                                dbUser.execSQL(insertSQL, new String[]{StrUtil.nullToStr(baseCustomer.CustomerID),
                                                        StrUtil.nullToStr(baseCustomer.MaterID),
                                                        StrUtil.nullToStr(baseCustomer.discountid),
                                                        StrUtil.nullToStr(baseCustomer.Amount),
                                                        StrUtil.nullToStr(baseCustomer.rebatemode),
                                                        StrUtil.nullToStr(baseCustomer.rebatevalue),
                                                        StrUtil.nullToStr(baseCustomer.discounttype),
                                                        StrUtil.nullToStr(baseCustomer.UnitType),
                                                        StrUtil.nullToStr(baseCustomer.ConFactor),
                                                        StrUtil.nullToStr(baseCustomer.sequence),
                                                        StrUtil.nullToStr(baseCustomer.minsalesprice),
                                                });
                                            }
                                        }
                                        //客户物料标准售价 Bas_Customer_Mater_PricePolicy_Online
                                        List<BasePricePolicy> priceList = res.getData().getBas_Customer_Mater_PricePolicy_Online();
                                        dbUser.execSQL("delete from Bas_Customer_Mater_PricePolicy");
                                        String pricepolicyproduceSQL = DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy", BasePricePolicy.getInertField());
                                        if (priceList != null && priceList.size() > 0) {
                                            for (int i = 0; i < priceList.size(); i++) {
                                                BasePricePolicy basePricePolicy = priceList.get(i);
                                                dbUser.execSQL(pricepolicyproduceSQL, BasePricePolicy.getInertFieldValue(basePricePolicy));
                                            }
                                        }
                                        dbUser.endTransaction();

                                        //二级物料类型，有客户物料限制时只取客户可用的类型
                                        String typeSql = "select * from Bas_MaterType where Level=2";
                                        // The type list is narrowed only when CustTypeID is
                                        // non-null and the customer material query returns rows.
                                        // Otherwise, with a null CustTypeID or an empty result,
                                        // all level-2 types are used.
                                        if (CustTypeID != null) {
                                            String custMaterSql = getMaterSqlByCustInfo();
                                            Cursor custCursor = dbUser.getRawSql(custMaterSql, null);
                                            if (custCursor != null) {
                                                if (custCursor.getCount() > 0) {
                                                    // String.replace swaps the select list of the
                                                    // customer query for "distinct MaterTypeID". The
                                                    // text from getMaterSqlByCustInfo must contain
                                                    // getMaterSqlSelectPreByCustInfo exactly, or the
                                                    // query is left unchanged.
                                                    typeSql = "select a.* from Bas_MaterType a join ("
                                                            + custMaterSql.replace(getMaterSqlSelectPreByCustInfo(), "distinct MaterTypeID")
                                                            + ") b on a.MaterTypeID=b.MaterTypeID where a.Level=2";
                                                }
                                                custCursor.close();
                                            } else {
                                                typeSql = "";
                                            }
                                        }
                                        Cursor typeCursor = dbUser.getRawSql(typeSql, null);
                                        List<String> levelTwoTypeIds = new ArrayList<>();
                                        if (typeCursor != null) {
                                            if (typeCursor.getCount() > 0) {
                                                typeCursor.moveToFirst();
                                                do {
                                                    levelTwoTypeIds.add(typeCursor.getString(typeCursor.getColumnIndex("MaterTypeID")));
                                                } while (typeCursor.moveToNext());
                                            }
                                            typeCursor.close();
                                        }
                                        if (levelTwoTypeIds.size() > 0) {
                                            // The customer query is run again for every level-2
                                            // type, only to choose the form of materSql.
                                            for (int i = 0; i < levelTwoTypeIds.size(); i++) {
                                                String materSql = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22,71)";
                                                if (CustTypeID != null) {
                                                    String custMaterSql = getMaterSqlByCustInfo();
                                                    Cursor custCursor = dbUser.getRawSql(custMaterSql, null);
                                                    if (custCursor != null) {
                                                        if (custCursor.getCount() > 0) {
                                                            // The plain form selects distinct MaterTypeID and
                                                            // adds a type at most once. This joined form returns
                                                            // one row per material, so the same type ID can be
                                                            // added several times. Both forms have a MaterTypeID
                                                            // column for the read below. The join needs the
                                                            // customer query to return a materid column.
                                                            materSql = "select a.* from Bas_Materiel a join (" + custMaterSql
                                                                    + ") b on a.MaterID=b.materid where a.MaterTypeID=? and a.SalesCategoryID in(11,22,71)";
                                                        }
                                                        custCursor.close();
                                                    } else {
                                                        materSql = null;
                                                    }
                                                }
                                                Cursor materCursor = dbUser.getRawSql(materSql, new String[]{levelTwoTypeIds.get(i)});
                                                if (materCursor != null) {
                                                    if (materCursor.getCount() > 0) {
                                                        materCursor.moveToFirst();
                                                        do {
                                                            mTypeIdList.add(materCursor.getString(materCursor.getColumnIndex("MaterTypeID")));
                                                        } while (materCursor.moveToNext());
                                                    }
                                                    materCursor.close();
                                                }
                                            }
                                        }
                                        // mTypeIdList and mParentIdList are fields that are
                                        // appended to here and never cleared, so repeated calls
                                        // accumulate entries. One parent ID is added per matching
                                        // type row. The two lists stay parallel only when each
                                        // type ID has exactly one row.
                                        if (mTypeIdList != null) {
                                            for (int i = 0; i < mTypeIdList.size(); i++) {
                                                Cursor parentCursor = dbUser.getRawSql("select * from Bas_MaterType where MaterTypeID=?",
                                                        new String[]{mTypeIdList.get(i)});
                                                if (parentCursor != null) {
                                                    if (parentCursor.getCount() > 0) {
                                                        parentCursor.moveToFirst();
                                                        do {
                                                            mParentIdList.add(parentCursor.getString(parentCursor.getColumnIndex("ParentID")));
                                                        } while (parentCursor.moveToNext());
                                                    }
                                                    parentCursor.close();
                                                }
                                            }
                                        }

                                        recentDatas = res.getData().getBas_CustMateriel_ByMonth();
                                        zjgmContentData = new ArrayList<>();
                                        if (recentDatas != null && recentDatas.size() > 0) {
                                            // Unlike the car-stock flow, recent items here are
                                            // always joined with the customer material query,
                                            // whatever CustTypeID is. Stock is not checked.
                                            String custMaterSql = getMaterSqlByCustInfo();
                                            for (BasMaterielData r : recentDatas) {
                                                // Only rows flagged IsZuiJin 1 are used.
                                                if (r.IsZuiJin == 1) {
                                                    Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel a join (" + custMaterSql
                                                                    + ") b on a.MaterID=b.materid where a.MaterID=? and a.SalesCategoryID in(11,22,71)",
                                                            new String[]{r.MaterID});
                                                    if (cursor != null) {
                                                        if (cursor.getCount() > 0) {
                                                            cursor.moveToFirst();
                                                            BasMaterielData res1 = BasMaterielData.getData(cursor, 1);
                                                            zjgmContentData.add(res1);
                                                            // Same rule as the car-stock flow: recentMap must
                                                            // exist, and a later entry with the same MaterID
                                                            // replaces the earlier one.
                                                            recentMap.put(res1.MaterID, res1);
                                                        }
                                                        cursor.close();
                                                    }
                                                }
                                            }
                                        }
                                        // The tab list is rebuilt from scratch. The recent-returns
                                        // tab, with an empty MaterTypeID, is inserted at index 0
                                        // only when there are recent items.
                                        mListClassData.clear();
                                        if (zjgmContentData != null && zjgmContentData.size() > 0) {
                                            BasMaterTypeData basMat = new BasMaterTypeData();
                                            basMat.MaterTypeID = "";
                                            basMat.MaterTypeName = "最近退货";
                                            mListClassData.add(0, basMat);
                                        }
                                        loadDataFromDb();
                                        topAdapt.setDatas(mListClassData);
                                        selTypeLevelOne();
                                        freshBarPrice();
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
    }

    //促销特价产品
    private void getSalePromOnline() {

        System.out.println("getSalePromOnline===txtTop=" + txtTop + "=txtTopMoudle=" + txtTopMoudle + "=CustomerID=" + CustomerID);
        // The download runs only when the flag allows it for this txtTop/txtTopMoudle pair and a
        // customer is set. Otherwise the flow goes straight to getSalePromOnline2, so that step
        // runs either way.
        if (useMaterSqlByCustInfoCommFlag(txtTop, txtTopMoudle) && !TextUtils.isEmpty(CustomerID)) {
            System.out.println("getSalePromOnline===run=txtTop=" + txtTop + "=txtTopMoudle=" + txtTopMoudle + "=CustomerID=" + CustomerID);

            String url = DMSGlobalService.getAPIPageDownload(activity);
            // The table name sent here must match the response field read from datas.getData()
            // below.
            TableModel tableModel = new TableModel("SyncDown_Bas_Customer_DyMateriel").addParams("CustomerID", CustomerID).addParams("WSID", TrSetData.WSID);
            TableModel[] tables = {tableModel};
            String body = new GsonBuilder().create().toJson(DMSGlobalService.createLoginBaseReqModel(tables));
            Log.i("ok", "body:" + body);
            saveLog("getSalePromOnline:" + url + "=" + body);

            // Cancelling is allowed only when txtTop is 4.
            DMSAsynTask.create(this).setCancelProcess(txtTop == 4)
                    .addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void processing(DataResult result) {
                    System.out.println("getSalePromOnline===1");
                    new JsonResult();
                    if (result.isResult()) {
                        // converts the raw response held in result into its typed data
                        DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {}.getType());
                        BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) result.getDatas();
                        // This is checked after the conversion. On failure only a toast is shown,
                        // and getSalePromOnline2 is never reached.
                        if (!result.isResult2()) {
                            DialogUtil.showToast(result.getInfo());
                            return;
                        }
                        if (datas.isResult()) {
                            System.out.println("getSalePromOnline===2");
                            List<BasCustomerDyMaterielModel> bases = datas.getData().SyncDown_Bas_Customer_DyMateriel;
                            // Rows are stored under CustomerID before the next step starts, so
                            // getSalePromOnline2 begins only after insertData returns.
                            new BasCustomerDyMaterielBuiness().insertData(CustomerID, bases);
                            System.out.println("getSalePromOnline===3");
                            getSalePromOnline2();
                        } else {
                            // A server-side error stops the chain here as well.
                            DialogUtil.showToast(datas.getErrorMsg());
                        }
                    } else
                        DialogUtil.showToast(result.getInfo());
                }

                @Override
                public void doInBackground(DataResult datas) {

                }
            }).execute("");
        } else {
            getSalePromOnline2();
        }
    }


    /**
     * Downloads data for the current txtTop mode and applies it. The first request depends on the
     * mode. Modes 1 and 2 then send a second request inside doInBackground. processing updates
     * local tables and the category tabs. Mode 202, and mode 201 when objectstype is "1", return
     * early without any request.
     */
    private void getSalePromOnline2() {
        System.out.println("getSalePromOnline2===");
        String apiName = null;
        BaseReqModel baseReqModel = null;
        // Modes 4 and 5 only refresh promotions and plan orders, so they leave the local category
        // list as it is.
        if (txtTop != 4 && txtTop != 5) {
            getMaterByType();
            // The list is emptied between getMaterByType and loadDataFromDb. Tab entries added
            // later in processing are inserted by index into whatever the list holds at that
            // point.
            mListClassData.clear();
            loadDataFromDb();
        }
        // Modes 1 and 4 ask for promotions with OrderType 1, plan-order details and combo
        // materials. Modes 2 and 5 ask only for promotions with OrderType 0, so they request
        // neither combo data nor the plan-order table.
        if (txtTop == 1 || txtTop == 4) {
            apiName = DMSGlobalService.getAPIDownLoadReport(activity);
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel[]{
                            new TableModel("Bas_Customer_Mater_Promotion_OnLine")
                                    .addParams("CustomerID", CustomerID)
                                    .addParams("OrderType", 1)
                            ,
                            new TableModel("DMS_PLANOrder_Detail_List")
                                    .addParams("CustomerID", CustomerID)
                            ,
                            new TableModel("Down_Combo_Materiel_ByCustomerId")
                                    .addParams("CustomerID", CustomerID)
                                    .addParams("WSID", TrSetData.WSID)

                    });
        } else if (txtTop == 2 || txtTop == 5) {
            apiName = DMSGlobalService.getAPIDownLoadReport(activity);
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("Bas_Customer_Mater_Promotion_OnLine")
                            .addParams("CustomerID", CustomerID).addParams("OrderType", 0)
            });
        } else if (txtTop == 7 || txtTop == 8) {
            // SalesCategoryID "21" here must match the 21 used for the local Bas_Materiel lookup
            // in processing. Modes 9 and 29 use 31 on both sides.
            apiName = DMSGlobalService.getAPIPageDownload(activity);
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel[]{
                            new TableModel("Bas_CustMateriel_ByMonth")
                                    .addParams("CustomerID", CustomerID)
                                    .addParams("SalesCategoryID", "21"),
                            new TableModel("Down_bas_custgroup_customerid")
                                    .addParams("WSID", TrSetData.WSID)
                                    .addParams("CustomerId", CustomerID),
                            new TableModel("Bas_Customer_Mater_PricePolicy_Online")
                                    .addParams("WSID", TrSetData.WSID)
                                    .addParams("CustomerId", CustomerID)
                                    .addParams("pricetype", isOrder ? -1 : 2)
                    });

        } else if (txtTop == 9 || txtTop == 29) {
            apiName = DMSGlobalService.getAPIPageDownload(activity);
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel[]{
                            new TableModel("Bas_CustMateriel_ByMonth")
                                    .addParams("CustomerID", CustomerID)
                                    .addParams("SalesCategoryID", "31"),
                            new TableModel("Down_bas_custgroup_customerid")
                                    .addParams("WSID", TrSetData.WSID)
                                    .addParams("CustomerId", CustomerID),
                            new TableModel("Bas_Customer_Mater_PricePolicy_Online")
                                    .addParams("WSID", TrSetData.WSID)
                                    .addParams("CustomerId", CustomerID)
                                    .addParams("pricetype", isOrder ? -1 : 2)
                    });

        } else if (txtTop == 103 || txtTop == 301 || txtTop == 104) {
            // These modes key on customerData.CustomerID rather than the CustomerID field, so
            // customerData must be set.
            apiName = DMSGlobalService.getAPIPageDownload(activity);
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel[]{
                            new TableModel("Down_Bas_Customer_Salemanid")
                                    .addParams("Customerid", customerData.CustomerID)
                    });
        } else if (txtTop == 101 || txtTop == 102) {
            // PurType is "41" for mode 101 and "43" for mode 102. baseVendorModel must be set.
            apiName = DMSGlobalService.getAPIPageDownload(activity);
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel[]{
                            new TableModel("Bas_CustMateriel_ByMonth_Vendor")
                                    .addParams("VendorID", baseVendorModel.VendorID)
                                    .addParams("PurType", txtTop == 101 ? "41" : "43")
                    });
        } else if (txtTop == 201 || txtTop == 202) {
            apiName = DMSGlobalService.getAPIDownLoadReport(activity);
            // These cases show the current category list and return before any request is sent. As
            // a result, the prebill handling in processing only runs for mode 201 with an
            // objectstype other than "1".
            if ((txtTop == 201 && "1".equals(objectstype))
                    || txtTop == 202) {
                topAdapt.setDatas(mListClassData);
                selTypeLevelOne();
                return;
            }
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel[]{
                            new TableModel("Down_Dms_whs_prebill")
                                    .addParams("CustomerID", CustomerID)
                    });
        }
        // A txtTop value outside the listed modes leaves apiName and baseReqModel null, and the
        // request is still sent. Gson serialises a null model as "null".
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + body);
        saveLog("getSalePromOnline:" + apiName + "=" + body);
        DMSAsynTask.create(this).setCancelProcess(txtTop == 4).addLoginComm()
                .setParameter(apiName).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {
                saveLog("getSalePromOnline=doInBackground:"+dataResult.getDataStr());
                // This second stage runs for modes 1 and 2 only. Once the first response is in, it
                // posts a further request on the same thread, waits for it, and hands the result
                // to dealMaterStock or dealInitData. Other modes do nothing here.
                if (txtTop == 1 || txtTop == 2) {
                    String apiName = null;
                    BaseReqModel baseReqModel = null;
                    // Only mode 1 adds DMS_StockDetail. Mode 2 sends no stock table, yet with
                    // AppCheckInventory its result still goes to dealMaterStock. In both branches
                    // pricetype is 1 for mode 1 and 2 for mode 2.
                    if (AppCheckInventory) {
                        apiName = DMSGlobalService.getAPIPageDownload(activity);
                        if (txtTop == 1) {
                            baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                                    new TableModel[]{
                                            new TableModel("DMS_StockDetail")
                                                    .addParams("CustomerID", CustomerID)
                                            ,
                                            new TableModel("Bas_CustMateriel_ByMonth")
                                                    .addParams("CustomerID", CustomerID)
                                                    .addParams("SalesCategoryID", "11,22,21")
                                            ,
                                            new TableModel("Bas_Customer_Mater_PricePolicy_Online")
                                                    .addParams("WSID", TrSetData.WSID)
                                                    .addParams("CustomerId", CustomerID)
                                                    .addParams("pricetype", 1)
                                            ,
                                            new TableModel("pr_GetSalesDiscountForCustMater_App")
                                                    .addParams("CustomerID", CustomerID)
                                            ,
                                            new TableModel("Down_bas_custgroup_customerid")
                                                    .addParams("WSID", TrSetData.WSID)
                                                    .addParams("CustomerId", CustomerID),

                                    });
                        } else if (txtTop == 2) {
                            baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                                    new TableModel[]{
                                            new TableModel("Bas_CustMateriel_ByMonth")
                                                    .addParams("CustomerID", CustomerID)
                                                    .addParams("SalesCategoryID", "11,22,21")
                                            ,
                                            new TableModel("Bas_Customer_Mater_PricePolicy_Online")
                                                    .addParams("WSID", TrSetData.WSID)
                                                    .addParams("CustomerId", CustomerID)
                                                    .addParams("pricetype", 2)
                                            ,
                                            new TableModel("pr_GetSalesDiscountForCustMater_App")
                                                    .addParams("CustomerID", CustomerID)
                                            ,
                                            new TableModel("Down_bas_custgroup_customerid")
                                                    .addParams("WSID", TrSetData.WSID)
                                                    .addParams("CustomerId", CustomerID)

                                    });
                        }
                    } else {
                        apiName = DMSGlobalService.getAPIPageDownload(activity);
                        baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                                txtTop == 1
                                        ? new TableModel[]{
                                        new TableModel("Bas_CustMateriel_ByMonth")
                                                .addParams("CustomerID", CustomerID)
                                                .addParams("SalesCategoryID", "11,22,21")
                                        ,
                                        new TableModel("Bas_Customer_Mater_PricePolicy_Online")
                                                .addParams("WSID", TrSetData.WSID)
                                                .addParams("CustomerId", CustomerID)
                                                .addParams("pricetype", 1)
                                        ,
                                        new TableModel("pr_GetSalesDiscountForCustMater_App")
                                                .addParams("CustomerID", CustomerID)
                                        ,
                                        new TableModel("Down_bas_custgroup_customerid")
                                                .addParams("WSID", TrSetData.WSID)
                                                .addParams("CustomerId", CustomerID),

                                } : new TableModel[]{
                                        new TableModel("Bas_CustMateriel_ByMonth")
                                                .addParams("CustomerID", CustomerID)
                                                .addParams("SalesCategoryID", "11,22,21")
                                        ,
                                        new TableModel("Bas_Customer_Mater_PricePolicy_Online")
                                                .addParams("WSID", TrSetData.WSID)
                                                .addParams("CustomerId", CustomerID)
                                                .addParams("pricetype", 2)
                                        ,
                                        new TableModel("pr_GetSalesDiscountForCustMater_App")
                                                .addParams("CustomerID", CustomerID)
                                        ,
                                        new TableModel("Down_bas_custgroup_customerid")
                                                .addParams("WSID", TrSetData.WSID)
                                                .addParams("CustomerId", CustomerID)

                                }
                        );
                    }

                    Gson gson = new GsonBuilder().create();
                    String body = gson.toJson(baseReqModel);
                    Log.i("ok", "body:" + body);
                    DataResult dataResult1 = new DataResult();
                    LinkedHashMap<String, Object> header = new LinkedHashMap<>();
                    DMSAsynTask.addLoginCommCookie(header);
                    // Any exception from the post becomes a failed result carrying the network
                    // error text, so the deal method and the adapter update below still run.
                    try {
                        dataResult1 = ConnectManager.create()
                                .post(apiName, null, header, "application/json", body);

                    } catch (Exception e) {
                        dataResult1.setResult(false);
                        dataResult1.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
                    }
                    final DataResult stockResult = dataResult1;
                    // The result handling and the adapter run only on the UI thread, which
                    // doInBackground does not run on.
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
            public void processing(DataResult dataResult) {
                saveLog("getSalePromOnline=processing:");
                if (dataResult.isResult()) {
                    BaseResModel<SalePromData> resModel;

                    // Modes 1, 2, 4 and 5 parse the promotion response here, while the other modes
                    // go through jsonToObj.
                    if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5) {
                        Gson gson = new Gson();
                        resModel = gson.fromJson(dataResult.getDataStr(), new TypeToken<BaseResModel<SalePromData>>() {
                        }.getType());

                        // When isResult2 is false the transport message is shown. When the parsed
                        // model reports failure, its own error message is shown instead.
                        if (!dataResult.isResult2()) {
                            DialogUtil.showToast(dataResult.getInfo());
                        }else if (resModel.isResult()) {
                            // Combo materials are only requested in modes 1 and 4.
                            if (txtTop == 1 || txtTop == 4) {
                                BasMaterielComboPromotionModal comboPromoModal = resModel.getData().Down_Combo_Materiel_ByCustomerId;
                                if (comboPromoModal != null && comboPromoModal.Table != null) {
                                    getMaterByTypeComboPromotion(comboPromoModal.Table);
                                }
                            }
                            if (txtTop == 1 || txtTop == 2) {
                                // This local dgModel hides the field of the same name, so modes 1
                                // and 2 never update the field. Only the mode 4 and 5 branch
                                // stores the plan-order model on the activity.
                                DgModel dgModel = resModel.getData().getDMS_PLANOrder_Detail_List();
                                if (dgModel != null) {
                                    if (dgModel.Table != null && dgModel.Table.size() > 0) {
                                        List<DgOrderHeader> headList = dgModel.Table;
                                        for (int i = 0; i < headList.size(); i++) {
                                            DgOrderHeader head = headList.get(i);
                                            head.materList = new ArrayList<>();
                                            // Every line is reset and re-matched on each head
                                            // pass, but only the pass whose OrderID equals the
                                            // head's adds it, so each line ends up in at most one
                                            // head. The work grows with heads times lines times
                                            // allDgData.
                                            for (DgOrderLine line : dgModel.Table1) {
                                                // Lines with EnableAttribute 1 start at zero
                                                // quantity, and all others default to the remaining
                                                // quantity RestQTY. A matching earlier selection
                                                // below overrides either value.
                                                if (line.EnableAttribute == 1) {
                                                    line.loc_buy = 0;
                                                } else {
                                                    line.loc_buy = line.RestQTY;
                                                }
                                                if (allDgData != null && allDgData.size() > 0) {
                                                    for (int j = 0; j < allDgData.size(); j++) {
                                                        // A line counts as already chosen only when
                                                        // material, order, sales category and line id all
                                                        // match. OrderLineID is compared with
                                                        // planorderlineid on the stored line. The first
                                                        // match wins and brings back the selection flag,
                                                        // quantity, warehouse and attribute list.
                                                        if (line.MaterID.equals(allDgData.get(j).MaterID)
                                                                && line.OrderID.equals(allDgData.get(j).OrderID)
                                                                && line.SalesCategoryID == allDgData.get(j).SalesCategoryID
                                                                && line.OrderLineID.equals(allDgData.get(j).planorderlineid)) {

                                                            DgOrderLine beforeLine = allDgData.get(j);
                                                            if (beforeLine != null) {
                                                                line.isSelect = 1;
                                                                line.loc_buy = beforeLine.loc_buy;
                                                                line.WareHouseID = beforeLine.WareHouseID;
                                                                line.AttList = beforeLine.AttList;
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                                // Per-unit discounts. With Discount 120, OrderQTY 10
                                                // and ConFactor 12, UnitType 1 gives basDgDiscount
                                                // 12 and smalDgDiscount 1. Any other UnitType gives
                                                // smalDgDiscount 12 and basDgDiscount 144.
                                                // allDgDiscount scales by loc_buy, so loc_buy 4
                                                // gives "48.00" in both cases.
                                                if (line.UnitType == 1) {
                                                    line.basDgDiscount = line.Discount / line.OrderQTY;
                                                    line.smalDgDiscount = line.Discount / line.OrderQTY / line.ConFactor;
                                                    line.allDgDiscount = StrUtil.formatDouble(line.Discount * line.loc_buy / line.OrderQTY, "0.00");
                                                } else {
                                                    line.smalDgDiscount = line.Discount / line.OrderQTY;
                                                    line.basDgDiscount = (line.Discount / line.OrderQTY) * line.ConFactor;
                                                    line.allDgDiscount = StrUtil.formatDouble(line.Discount * line.loc_buy / line.OrderQTY, "0.00");
                                                }

                                                if (line.OrderID.equals(head.OrderID)) {
                                                    line.ordertype = head.ordertype;
                                                    line.fbookname = head.fbookname;
                                                    head.materList.add(line);
                                                }
                                            }
                                            // Heads of ordertype 56 feed the 订购 tab. Heads of
                                            // ordertype 156 feed the 折扣 tab, but only when
                                            // isAppShowSWZKTab is set. Heads of any other type are
                                            // dropped. Lines restored as selected are also
                                            // collected into dgList or zkList.
                                            if (head.ordertype == 56) {
                                                mDgList.add(head);
                                                if (head.materList.size() > 0) {
                                                    for (int j = 0; j < head.materList.size(); j++) {
                                                        if (head.materList.get(j).isSelect == 1) {
                                                            dgList.add(head.materList.get(j));
                                                        }
                                                    }
                                                }
                                            } else if (isAppShowSWZKTab && head.ordertype == 156) {
                                                mZkList.add(head);
                                                if (head.materList.size() > 0) {
                                                    for (int j = 0; j < head.materList.size(); j++) {
                                                        if (head.materList.get(j).isSelect == 1) {
                                                            zkList.add(head.materList.get(j));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }


                                    if (zjgmContentData != null && zjgmContentData.size() > 0) {
                                        if ((mDgList != null && mDgList.size() > 0)
                                                && (mZkList != null && mZkList.size() > 0)) {
                                            BasMaterTypeData dg = new BasMaterTypeData();
                                            dg.MaterTypeID = "1";
                                            dg.MaterTypeName = "订购";
                                            // Index 1 is used because the 最近回收 entry already sits
                                            // at index 0 whenever zjgmContentData is non-empty.
                                            // add(1, ...) needs the list to hold at least one
                                            // entry, otherwise it throws
                                            // IndexOutOfBoundsException.
                                            mListClassData.add(1, dg);
                                            BasMaterTypeData zk = new BasMaterTypeData();
                                            zk.MaterTypeID = "2";
                                            zk.MaterTypeName = "折扣";
                                            mListClassData.add(2, zk);
                                        } else if ((mDgList != null && mDgList.size() > 0) && (mZkList == null || mZkList.size() == 0)) {
                                            BasMaterTypeData dg = new BasMaterTypeData();
                                            dg.MaterTypeID = "1";
                                            dg.MaterTypeName = "订购";
                                            mListClassData.add(1, dg);
                                        } else if ((mDgList == null || mDgList.size() == 0) && (mZkList != null && mZkList.size() > 0)) {
                                            BasMaterTypeData zk = new BasMaterTypeData();
                                            zk.MaterTypeID = "2";
                                            zk.MaterTypeName = "折扣";
                                            mListClassData.add(1, zk);
                                        }
                                        topAdapt.setDatas(mListClassData);
                                        selTypeLevelOne();
                                    } else {
                                        // Without a recent-items entry the tabs go to the front.
                                        // The plan-order list is then shown at once instead of
                                        // calling selTypeLevelOne. When both kinds exist, the
                                        // ordertype 56 list is the one shown first.
                                        if ((mDgList != null && mDgList.size() > 0)
                                                && (mZkList != null && mZkList.size() > 0)) {
                                            BasMaterTypeData dg = new BasMaterTypeData();
                                            dg.MaterTypeID = "1";
                                            dg.MaterTypeName = "订购";
                                            mListClassData.add(0, dg);
                                            BasMaterTypeData zk = new BasMaterTypeData();
                                            zk.MaterTypeID = "2";
                                            zk.MaterTypeName = "折扣";
                                            mListClassData.add(1, zk);

                                            topAdapt.setDatas(mListClassData);
                                            showTabViewByType("dgRecycler");
                                            mDgZkList.clear();
                                            mDgZkList.addAll(mDgList);
                                            dgAdapt.setDatas(mDgZkList);
                                        } else if ((mDgList != null && mDgList.size() > 0) && (mZkList == null || mZkList.size() == 0)) {
                                            BasMaterTypeData dg = new BasMaterTypeData();
                                            dg.MaterTypeID = "1";
                                            dg.MaterTypeName = "订购";
                                            mListClassData.add(0, dg);
                                            topAdapt.setDatas(mListClassData);
                                            showTabViewByType("dgRecycler");
                                            mDgZkList.clear();
                                            mDgZkList.addAll(mDgList);
                                            dgAdapt.setDatas(mDgZkList);
                                        } else if ((mDgList == null || mDgList.size() == 0) && (mZkList != null && mZkList.size() > 0)) {
                                            BasMaterTypeData zk = new BasMaterTypeData();
                                            zk.MaterTypeID = "2";
                                            zk.MaterTypeName = "折扣";
                                            mListClassData.add(0, zk);
                                            topAdapt.setDatas(mListClassData);
                                            showTabViewByType("dgRecycler");
                                            mDgZkList.clear();
                                            mDgZkList.addAll(mZkList);
                                            dgAdapt.setDatas(mDgZkList);
                                        } else {
                                            selTypeLevelOne();
                                        }
                                    }
                                } else {
                                    selTypeLevelOne();
                                }
                                // Runs for modes 1 and 2 whether or not a plan-order model came
                                // back.
                                autoTabViewByType();
                                freshBarPrice();
                                SalePromModel salePromModel = resModel.getData().getBas_Customer_Mater_Promotion_OnLine();
                                long start2 = System.currentTimeMillis();
                                saveLog("getSalePromOnline=processing2:");
                                if (salePromModel != null) {
                                    List<BaseSalePromotionHead> listHead = salePromModel.Table;
                                    List<BaseSalePromMapping> listMap = salePromModel.Table1;
                                    List<BaseSalePromotion> listPro = salePromModel.Table2;

                                    // The three promotion tables are emptied before the incoming
                                    // lists are checked. A response with no promotion rows
                                    // therefore leaves them empty rather than keeping older rows.
                                    DBUtil db = TrSetData.getDbUser();
                                    db.execSQL("delete from Bas_Sales_PromotionHead");
                                    db.execSQL("delete from Bas_Customer_Mater_Promotion");
                                    db.execSQL("delete from Bas_Sales_Promotion");
                                    if (listHead != null && listHead.size() > 0) {
                                        // Each value array must list its fields in the same order
                                        // as these column names.
                                        String sql = DBUtil.getInsertSQL("Bas_Sales_PromotionHead", new String[]{
                                                "promotionid",
                                                "reason",

                                        });
                                        for (int i = 0; i < listHead.size(); i++) {
                                            BaseSalePromotionHead modal = listHead.get(i);
                                            db.execSQL(sql, new String[]{
                                                    StrUtil.nullToStr(modal.promotionid),
                                                    StrUtil.nullToStr(modal.reason),
                                            });
                                        }
                                    }
                                    start2 = System.currentTimeMillis();
                                    db.beginTransaction();
                                    if (listMap != null && listMap.size() > 0) {
                                        String sql = DBUtil.getInsertSQL("Bas_Customer_Mater_Promotion", new String[]{
                                                "CustomerID",
                                                "MaterID",
                                                "promotionid",
                                                "sequence"
                                        });
                                        for (int i = 0; i < listMap.size(); i++) {
                                            BaseSalePromMapping map = listMap.get(i);
                                            db.execSQL(sql, new String[]{
                                                    StrUtil.nullToStr(map.CustomerID),
                                                    StrUtil.nullToStr(map.MaterID),
                                                    StrUtil.nullToStr(map.promotionid),
                                                    StrUtil.nullToStr(map.sequence),

                                            });
                                        }
                                    }
                                    if (listPro != null && listPro.size() > 0) {
                                        String sql = DBUtil.getInsertSQL("Bas_Sales_Promotion", new String[]{
                                                "promotionid",
                                                "ismorepolicy",
                                                "UnitType",
                                                "promotiontype",
                                                "Amount",
                                                "MaterID",
                                                "RebateUnitType",
                                                "Rebateqty",
                                                "Rebateprice",
                                                "AddAmount",
                                                "promotionway",
                                                "Startdate",
                                                "enddate",
                                                "minRebateqty",
                                                "maxRebateqty",
                                                "billtype_code",
                                                "sequence",
                                                "isbottlebox",
                                                "iscostsharing",
                                                "minsalesprice",
                                                "SalesAttId"
                                        });
                                        for (int i = 0; i < listPro.size(); i++) {
                                            BaseSalePromotion pro = listPro.get(i);
                                            db.execSQL(sql, new String[]{
                                                    StrUtil.nullToStr(pro.promotionid),
                                                    StrUtil.nullToStr(pro.ismorepolicy),
                                                    StrUtil.nullToStr(pro.UnitType),
                                                    StrUtil.nullToStr(pro.promotiontype),
                                                    StrUtil.nullToStr(pro.Amount),
                                                    StrUtil.nullToStr(pro.MaterID),
                                                    StrUtil.nullToStr(pro.RebateUnitType),
                                                    StrUtil.nullToStr(pro.Rebateqty),
                                                    StrUtil.nullToStr(pro.Rebateprice),
                                                    StrUtil.nullToStr(pro.AddAmount),
                                                    StrUtil.nullToStr(pro.promotionway),
                                                    StrUtil.nullToStr(pro.Startdate),
                                                    StrUtil.nullToStr(pro.enddate),
                                                    StrUtil.nullToStr(pro.minRebateqty),
                                                    StrUtil.nullToStr(pro.maxRebateqty),
                                                    StrUtil.nullToStr(pro.billtype_code),
                                                    StrUtil.nullToStr(pro.sequence),
                                                    StrUtil.nullToStr(pro.isbottlebox),
                                                    StrUtil.nullToStr(pro.iscostsharing),
                                                    StrUtil.nullToStr(pro.minsalesprice),
                                                    StrUtil.nullToStr(pro.SalesAttId),

                                            });
                                        }
                                    }
                                    db.endTransaction();
                                }

                            } else if (txtTop == 4 || txtTop == 5) {
                                // Modes 4 and 5 keep the plan-order model on the activity and
                                // rebuild no tabs here. initCxData runs only after the promotion
                                // tables have been rewritten.
                                ShopSelectV2Activity.this.dgModel = resModel.getData().getDMS_PLANOrder_Detail_List();
                                DBUtil db = TrSetData.getDbUser();
                                SalePromModel salePromModel = resModel.getData().getBas_Customer_Mater_Promotion_OnLine();
                                if (salePromModel != null) {
                                    List<BaseSalePromotionHead> listHead = salePromModel.Table;
                                    List<BaseSalePromMapping> listMap = salePromModel.Table1;
                                    List<BaseSalePromotion> listPro = salePromModel.Table2;

                                    db.execSQL("delete from Bas_Sales_PromotionHead");
                                    db.execSQL("delete from Bas_Customer_Mater_Promotion");
                                    db.execSQL("delete from Bas_Sales_Promotion");
                                    db.beginTransaction();
                                    if (listHead != null && listHead.size() > 0) {
                                        String sql = DBUtil.getInsertSQL("Bas_Sales_PromotionHead", new String[]{
                                                "promotionid",
                                                "reason",

                                        });
                                        for (int i = 0; i < listHead.size(); i++) {
                                            BaseSalePromotionHead modal = listHead.get(i);
                                            db.execSQL(sql, new String[]{
                                                    StrUtil.nullToStr(modal.promotionid),
                                                    StrUtil.nullToStr(modal.reason),
                                            });
                                        }
                                    }
                                    if (listMap != null && listMap.size() > 0) {
                                        String sql = DBUtil.getInsertSQL("Bas_Customer_Mater_Promotion", new String[]{
                                                "CustomerID",
                                                "MaterID",
                                                "promotionid",
                                                "sequence"
                                        });
                                        for (int i = 0; i < listMap.size(); i++) {
                                            BaseSalePromMapping map = listMap.get(i);
                                            db.execSQL(sql, new String[]{
                                                    StrUtil.nullToStr(map.CustomerID),
                                                    StrUtil.nullToStr(map.MaterID),
                                                    StrUtil.nullToStr(map.promotionid),
                                                    StrUtil.nullToStr(map.sequence),

                                            });
                                        }
                                    }
                                    if (listPro != null && listPro.size() > 0) {
                                        String sql = DBUtil.getInsertSQL("Bas_Sales_Promotion", new String[]{
                                                "promotionid",
                                                "ismorepolicy",
                                                "UnitType",
                                                "promotiontype",
                                                "Amount",
                                                "MaterID",
                                                "RebateUnitType",
                                                "Rebateqty",
                                                "Rebateprice",
                                                "AddAmount",
                                                "promotionway",
                                                "Startdate",
                                                "enddate",
                                                "minRebateqty",
                                                "maxRebateqty",
                                                "billtype_code",
                                                "sequence",
                                                "isbottlebox",
                                                "iscostsharing",
                                                "minsalesprice",
                                                "SalesAttId"
                                        });
                                        for (int i = 0; i < listPro.size(); i++) {
                                            BaseSalePromotion pro = listPro.get(i);
                                            db.execSQL(sql, new String[]{
                                                    StrUtil.nullToStr(pro.promotionid),
                                                    StrUtil.nullToStr(pro.ismorepolicy),
                                                    StrUtil.nullToStr(pro.UnitType),
                                                    StrUtil.nullToStr(pro.promotiontype),
                                                    StrUtil.nullToStr(pro.Amount),
                                                    StrUtil.nullToStr(pro.MaterID),
                                                    StrUtil.nullToStr(pro.RebateUnitType),
                                                    StrUtil.nullToStr(pro.Rebateqty),
                                                    StrUtil.nullToStr(pro.Rebateprice),
                                                    StrUtil.nullToStr(pro.AddAmount),
                                                    StrUtil.nullToStr(pro.promotionway),
                                                    StrUtil.nullToStr(pro.Startdate),
                                                    StrUtil.nullToStr(pro.enddate),
                                                    StrUtil.nullToStr(pro.minRebateqty),
                                                    StrUtil.nullToStr(pro.maxRebateqty),
                                                    StrUtil.nullToStr(pro.billtype_code),
                                                    StrUtil.nullToStr(pro.sequence),
                                                    StrUtil.nullToStr(pro.isbottlebox),
                                                    StrUtil.nullToStr(pro.iscostsharing),
                                                    StrUtil.nullToStr(pro.minsalesprice),
                                                    StrUtil.nullToStr(pro.SalesAttId),

                                            });
                                        }
                                    }
                                    db.endTransaction();
                                }
                                saveLog("getSalePromOnline=processing3:");
                                initCxData();
                            }
                        } else {
                            DialogUtil.showToast(resModel.getErrorMsg());
                        }
                    } else if (txtTop == 101 || txtTop == 102) {
                        // For recent purchases, only rows with IsZuiJin 1 that also exist locally
                        // in Bas_Materiel with SalesCategoryID 11 are kept; missing rows are
                        // skipped. recentMap is recreated whenever rows come back and is keyed by
                        // MaterID. A repeated MaterID therefore yields one map entry but two list
                        // entries.
                        DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType());
                        BaseResModel<BaseModel> listModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                        if (dataResult.isResult()) {
                            if (listModel.isResult()) {
                                recentDatas = listModel.getData().getBas_CustMateriel_ByMonth_Vendor();
                                DBUtil db = TrSetData.getDbUser();
                                zjcgData = new ArrayList<>();
                                if (recentDatas != null) {
                                    recentMap = new LinkedHashMap<>();
                                    for (BasMaterielData recentData : recentDatas) {
                                        if (recentData.IsZuiJin == 1) {
                                            Cursor cursor = db.getRawSql("select * from Bas_Materiel where MaterID=? and SalesCategoryID=11",
                                                    new String[]{recentData.MaterID});
                                            if (cursor != null) {
                                                if (cursor.getCount() > 0) {
                                                    cursor.moveToFirst();
                                                    BasMaterielData zjhsData = BasMaterielData.getData(cursor, 2);
                                                    zjcgData.add(zjhsData);
                                                    recentMap.put(zjhsData.MaterID, zjhsData);
                                                }
                                                cursor.close();
                                            }
                                        }
                                    }
                                }
                                // The 最近采购 tab has an empty MaterTypeID and always goes first.
                                if (zjcgData != null && zjcgData.size() > 0) {
                                    BasMaterTypeData mt = new BasMaterTypeData();
                                    mt.MaterTypeID = "";
                                    mt.MaterTypeName = "最近采购";
                                    mListClassData.add(0, mt);
                                }
                                topAdapt.setDatas(mListClassData);
                                selTypeLevelOne();
                            } else {
                                DialogUtil.showToast(listModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    } else if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29) {
                        DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType());
                        BaseResModel<BaseModel> listModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                        if (listModel.isResult()) {
                            recentDatas = listModel.getData().getBas_CustMateriel_ByMonth();
                            DBUtil db = TrSetData.getDbUser();
                            db.execSQL("delete from Down_bas_custgroup");
                            List<BaseCustGroup> custGroupList = listModel.getData().getDown_bas_custgroup_customerid();
                            if (custGroupList != null && custGroupList.size() > 0) {
                                String insertSql = DBUtil.getInsertSQL("Down_bas_custgroup",
                                        new String[]{"custgroupid", "customerid",});
                                for (int i = 0; i < custGroupList.size(); i++) {
                                    BaseCustGroup group = custGroupList.get(i);
                                    db.execSQL(insertSql, new String[]{
                                            StrUtil.nullToStr(group.custgroupid),
                                            StrUtil.nullToStr(group.customerid),
                                    });
                                }
                            }
                            // Only the constant 31 or 21 is concatenated into the SQL; MaterID is
                            // bound as a parameter.
                            String sql = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in("
                                    + (txtTop == 9 || txtTop == 29 ? 31 : 21) + ")";

                            List<BasePricePolicy> polices = listModel.getData().getBas_Customer_Mater_PricePolicy_Online();
                            db.execSQL("delete from Bas_Customer_Mater_PricePolicy");
                            String sqlPolicy = DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy",
                                    BasePricePolicy.getInertField());
                            if (polices != null && polices.size() > 0) {
                                for (int i = 0; i < polices.size(); i++) {
                                    BasePricePolicy policy = polices.get(i);
                                    db.execSQL(sqlPolicy, BasePricePolicy.getInertFieldValue(policy));
                                }
                            }
                            zjgmContentData = new ArrayList<>();
                            if (recentDatas != null) {
                                for (BasMaterielData recentData : recentDatas) {
                                    if (recentData.IsZuiJin == 1) {
                                        Cursor cursor = db.getRawSql(sql,
                                                new String[]{recentData.MaterID + ""});
                                        if (cursor != null) {
                                            if (cursor.getCount() > 0) {
                                                cursor.moveToFirst();
                                                BasMaterielData zjgmData = BasMaterielData.getData(cursor, 1);
                                                zjgmContentData.add(zjgmData);
                                                // recentMap is not created in this branch. It has to
                                                // exist from an earlier load before any IsZuiJin row
                                                // is found here.
                                                recentMap.put(zjgmData.MaterID, zjgmData);
                                            }
                                            cursor.close();
                                        }
                                    }
                                }
                            }
                            // The tab list is rebuilt from scratch. The 最近回收 entry comes first
                            // when present, followed only by top-level types whose MaterTypeID is
                            // in mParentIdList.
                            mListClassData.clear();
                            if (zjgmContentData != null && zjgmContentData.size() > 0) {
                                BasMaterTypeData mt = new BasMaterTypeData();
                                mt.MaterTypeID = "";
                                mt.MaterTypeName = "最近回收";
                                mListClassData.add(mt);
                            }
                            List<BasMaterTypeData> list = loadBasMaterTypeData("");
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    BasMaterTypeData materTypeData = list.get(i);
                                    if (mParentIdList.contains(materTypeData.MaterTypeID)) {
                                        mListClassData.add(materTypeData);
                                    }
                                }
                            }
                            topAdapt.setDatas(mListClassData);
                            selTypeLevelOne();
                        } else {
                            DialogUtil.showToast(listModel.getErrorMsg());
                        }
                    } else if (txtTop == 103 || txtTop == 301 || txtTop == 104) {
                        DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType());
                        BaseResModel<BaseModel> listModel = (BaseResModel<BaseModel>) dataResult.getDatas();

                        // userValues is only replaced when salesmen come back. An empty or missing
                        // list keeps the previous values.
                        if (!dataResult.isResult2()) {
                            DialogUtil.showToast(dataResult.getInfo());
                        } else if (listModel.isResult()) {
                            List<UserOfCustModel> userList = listModel.getData().getDown_Bas_Customer_Salemanid();
                            if (userList != null && userList.size() > 0) {
                                userValues = new ArrayList<>();
                                for (int i = 0; i < userList.size(); i++) {
                                    UserOfCustModel user = userList.get(i);
                                    BaseValue value = new BaseValue();
                                    value.name = user.Name;
                                    value.id = user.UserID;
                                    userValues.add(value);
                                }
                            }
                            topAdapt.setDatas(mListClassData);
                            selTypeLevelOne();
                        } else {
                            DialogUtil.showToast(listModel.getErrorMsg());
                        }
                    } else if (txtTop == 201 || txtTop == 202) {
                        DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType());
                        BaseResModel<BaseModel> listModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                        // Only prebills of ordertype 21 are listed. initPrefillData receives all
                        // Table1 lines before they are split by prebillID. Lines default to
                        // restqty, or to 0 when EnableAttribute is 1.
                        if (listModel.isResult()) {
                            prebillModel = listModel.getData().getDown_Dms_whs_prebill();
                            if(prebillModel.Table!=null && prebillModel.Table.size()>0){
                                List<PrebillHeader> headList = prebillModel.Table;
                                initPrefillData(prebillModel.Table1);
                                for (int i = 0; i < headList.size(); i++) {
                                    PrebillHeader head = headList.get(i);
                                    head.materList = new ArrayList<>();
                                    for (PrebillLine line : prebillModel.Table1) {
                                        if (line.EnableAttribute == 1) {
                                            line.loc_buy = 0;
                                        } else {
                                            line.loc_buy = line.restqty;
                                        }

                                        if (line.prebillID.equals(head.prebillID)) {
                                            head.materList.add(line);
                                        }
                                    }

                                    if (head.ordertype == 21) {
                                        mPrebillHeadList.add(head);
                                        if (head.materList.size() > 0) {
                                            for (int j = 0; j < head.materList.size(); j++) {
                                                if (head.materList.get(j).isSelect == 1) {
                                                    prebillList.add(head.materList.get(j));
                                                }
                                            }
                                        }
                                    }
                                }
                                // The 预提货 tab uses MaterTypeID "21" and goes to index 0. The
                                // prebill list is shown straight away whenever it has heads.
                                if (mPrebillHeadList != null && mPrebillHeadList.size() > 0) {
                                    BasMaterTypeData dg = new BasMaterTypeData();
                                    dg.MaterTypeID = "21";
                                    dg.MaterTypeName = "预提货";
                                    mListClassData.add(0, dg);
                                }
                            }
                            topAdapt.setDatas(mListClassData);
                            selTypeLevelOne();

                            if (mPrebillHeadList.size() > 0) {
                                showTabViewByType("prebillRecycler");
                                mPrebillShowList.clear();
                                mPrebillShowList.addAll(mPrebillHeadList);
                                prebillAdapt.setDatas(mPrebillShowList);
                            }
                        } else {
                            DialogUtil.showToast(listModel.getErrorMsg());
                        }
                    }
                    // Runs after every successful response. Modes 1 and 2 reach it a second time,
                    // after the call inside their own branch.
                    freshBarPrice();
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * Rebuilds the right-hand subtype list for the selected top-level type. Only subtypes whose id
     * is in mTypeIdList are shown.
     */
    private void selTypeLevelOne() {
        long stime = System.currentTimeMillis();
        showTabViewByType("llContent");
        // Reset because the menu list is rebuilt below, and an old index could point past its end.
        SELECTPOSITION_MENU = 0;
        mListMenuData.clear();
        if (mListClassData.size() > 0) {
            List<BasMaterTypeData> lists=loadBasMaterTypeData(mListClassData.get(SELECTPOSITION_SUBCLASS).MaterTypeID);
            if (lists!=null && lists.size()>0){
                for (int i = 0; i < lists.size(); i++) {
                    BasMaterTypeData basMaterTypeData = lists.get(i);
                    if (mTypeIdList.contains(basMaterTypeData.MaterTypeID)) {
                        mListMenuData.add(basMaterTypeData);
                    }
                }
            }
            // An empty subtype list hides the menu view instead of showing a blank column.
            if(mListMenuData!=null&&mListMenuData.size()>0){
                m_list_menu.setVisibility(View.VISIBLE);
            }else {
                m_list_menu.setVisibility(View.GONE);
            }
            // The adapter is updated before selTypeLevelTwo so that the second level works from
            // the new subtype list.
            menuAdapt.setDatas(mListMenuData);
            selTypeLevelTwo();
        }
        // Logs the elapsed milliseconds for the rebuild.
        Log.e("加载分类耗时1111111:", "" + (System.currentTimeMillis() - stime));
    }



    /**
     * Keeps only top-level types that are parents of some entry in mParentIdList, so
     * getMaterByType must run first. Rows are appended without clearing mListClassData.
     */
    private void loadDataFromDb() {
        // 设置 左侧 大类
       List<BasMaterTypeData> listClassData=loadBasMaterTypeData("");
        if(listClassData!=null && listClassData.size()>0){
            for (int i = 0; i < listClassData.size(); i++) {
                BasMaterTypeData basMaterTypeData = listClassData.get(i);
                if (mParentIdList.contains(basMaterTypeData.MaterTypeID)) {
                    mListClassData.add(basMaterTypeData);
                }
            }
        }
    }

    private List<BasMaterTypeData> loadBasMaterTypeData(String parentId){

        DBUtil ud = TrSetData.getDbUser();
        List<BasMaterTypeData> mList=new ArrayList<>();
        String sqlMenu ;
        // txtTop selects the query. Modes 103, 104, 7, 8, 9, 301 and 29 use plain ParentID order;
        // 4 and 5 sort by ispackup. All other modes apply the customer category when CustTypeID is
        // set.
        if(txtTop==103||txtTop==104
                ||txtTop==7||txtTop==8
                ||txtTop==9||txtTop==301
                ||txtTop==29){
            sqlMenu = "select * from Bas_MaterType where ParentID='" + parentId + "'";
        }else if(txtTop == 4||txtTop == 5){
            sqlMenu = "select * from Bas_MaterType where ParentID='" + parentId + "'order by ispackup desc";
        }else {
            if(CustTypeID!=null){//选择了品类
                String sqlCommon = getMaterSqlByCustInfo();
                // This cursor is opened only to check whether the customer-category query has any
                // rows. When it is empty, the plain ParentID query below is used, so no category
                // filter applies.
                Cursor allCursor = ud.getRawSql("select a.* from ("+sqlCommon+") a left join Bas_MaterType b on a.ParentID=b.MaterTypeID where 1=1 order by b.ispackup desc",null);
                if(allCursor!=null){
                    if(allCursor.getCount()>0){
                        // 查找大类时按 ParentID 关联，查找子类时按 MaterTypeID 关联
                        if("".equals(parentId)){
                            sqlMenu = "select a.* from Bas_MaterType a join (select distinct ParentID from ("+sqlCommon+"))" +
                                    " b on a.MaterTypeID=b.ParentID order by a.ispackup desc";
                        }else{
                            sqlMenu = "select a.* from Bas_MaterType a join (select distinct ParentID,MaterTypeID from ("+sqlCommon+")) " +
                                    "b on a.MaterTypeID=b.MaterTypeID and a.ParentID='"+parentId+"' order by a.ispackup desc";
                        }
                    }else{
                        sqlMenu = "select * from Bas_MaterType where ParentID='" + parentId + "' order by ispackup desc";
                    }
                    allCursor.close();
                }else{
                    sqlMenu = null;
                }

            }else{//没选品类
                sqlMenu = "select * from Bas_MaterType where ParentID='" + parentId + "' order by ispackup desc";
            }

        }
        Cursor ccc = ud.getRawSql(sqlMenu, null);

        List<BasMaterTypeData> allListMenuData = BasMaterTypeData.getListData(ccc);
        ccc.close();
        for (BasMaterTypeData basMaterTypeData : allListMenuData) {
            // The join queries can return types under any parent, so this check keeps only direct
            // children of parentId. The result is the same in every txtTop branch, and a null
            // ParentID is dropped rather than throwing.
            if(parentId.equals(basMaterTypeData.ParentID)){
                mList.add(basMaterTypeData);
            }
        }
        return mList;
    }

    private void getMaterByTypeComboPromotion(List<BasMaterielComboPromotionData> promotionHeadList) {
        mComboPromotionHeadList.clear();
        mComboPromotionHeadList.addAll(promotionHeadList);

        for (int i = 0; i < mComboPromotionHeadList.size(); i++) {
            BasMaterielComboPromotionData headData = mComboPromotionHeadList.get(i);
            for(int j = 0; j <comboPromotionList.size(); j++){
                BasMaterielComboPromotionData data = comboPromotionList.get(j);
                if(headData.MaterID.equals(data.MaterID)){
                    data.maxQty = headData.maxQty;
                    // The head entry is replaced by the first matching full entry from
                    // comboPromotionList, and that shared object gets the head's maxQty. Heads
                    // with no match stay as they were, and a null head MaterID throws.
                    mComboPromotionHeadList.set(i, data);
                    break;
                }
            }
        }

        if(mComboPromotionHeadList.size() > 0 ){
            // 套餐商品分类放在第二位
            BasMaterTypeData basMaterTypeData = new BasMaterTypeData();
            basMaterTypeData.MaterTypeID = "19";
            basMaterTypeData.MaterTypeName  = "套餐商品";
            if(mListClassData.size() > 0){
                // The combo type goes in second place, or first when the list is empty. This must
                // run after loadDataFromDb has filled mListClassData, and each call inserts
                // another copy.
                mListClassData.add(1,basMaterTypeData);
            }else{
                mListClassData.add(basMaterTypeData);
            }
        }
        mComboPromotionShowList.clear();
        // The adapter gets its own copy, so later edits to mComboPromotionHeadList do not reach
        // the adapter until this copy is made again.
        mComboPromotionShowList.addAll(mComboPromotionHeadList);
        comboPromotionAdapt.setDatas(mComboPromotionShowList);
    }




    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        System.out.println("==onKeyUp"+keyCode);
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Fills mTypeIdList with level-2 type ids that have materials in the allowed sales categories
     * for the current txtTop. It then fills mParentIdList with their ParentIDs. Both lists are
     * appended to and never cleared, so a second call adds duplicates; the contains() checks
     * downstream tolerate that.
     */
    private void getMaterByType() {

        if (txtTop == 1 || txtTop == 2) {
            System.out.println("getMaterByType===1");

            DBUtil ud = TrSetData.getDbUser();
            String typeIdSql="";

            if(CustTypeID!=null){//选择了品类
                String comSql = getMaterSqlByCustInfo();
                Cursor allCursor = ud.getRawSql(comSql,null);
                if(allCursor!=null){
                    if(allCursor.getCount()>0){
                        // Swaps the select list of the customer-category SQL for "distinct
                        // MaterTypeID" so it yields type ids only. This works only while
                        // getMaterSqlSelectPreByCustInfo returns text that appears exactly in
                        // comSql; otherwise the replace changes nothing.
                        typeIdSql = "select distinct a.MaterTypeID from Bas_MaterType a join ("+comSql.replace(getMaterSqlSelectPreByCustInfo(), "distinct MaterTypeID")+") b on a.MaterTypeID=b.MaterTypeID where a.Level=2";
                    }else{
                        typeIdSql = "select distinct MaterTypeID from Bas_MaterType where Level=2";
                    }
                    allCursor.close();
                }else{
                    typeIdSql = null;
                }

            }else{//没选品类
                typeIdSql = "select distinct MaterTypeID from Bas_MaterType where Level=2";
            }
            Cursor ccc = ud.getRawSql(typeIdSql,null);
            List<String> typeIdAllList =new ArrayList<>();
            if (ccc != null) {
                if (ccc.getCount() > 0) {
                    ccc.moveToFirst();
                    do {

                        String MaterTypeID = ccc.getString(ccc
                                .getColumnIndex("MaterTypeID"));
                        typeIdAllList.add(MaterTypeID);
                    } while (ccc.moveToNext());
                }
                ccc.close();
            }
            System.out.println("getMaterByType===12@@@@@@" + mTypeIdList.size());

            if (typeIdAllList.size() > 0) {
                for (int i = 0; i < typeIdAllList.size(); i++) {
                    String sql = "select distinct MaterTypeID from Bas_Materiel" + " where MaterTypeID=? "
                            + "and SalesCategoryID in(11,22,71)";

                    if(CustTypeID!=null){//选择了品类
                        // The customer-category query is re-run for every type id even though its
                        // text does not change inside the loop.
                        String comSql = getMaterSqlByCustInfo();
                        Cursor allCursor = ud.getRawSql(comSql,null);
                        if(allCursor!=null){
                            if(allCursor.getCount()>0){
                                // Replaces the default query only when the customer-category query
                                // has rows. Otherwise the unfiltered per-type query from above
                                // stays in force.
                                sql = "select distinct a.MaterTypeID from Bas_Materiel a " +
                                        "join ("+comSql+") b on a.MaterID=b.materid where a.MaterTypeID=?" +
                                        " and a.SalesCategoryID in(11,22,71)";
                            }
                            allCursor.close();
                        }else{
                            sql = null;
                        }

                    }
                    Cursor cccc = ud.getRawSql(sql,
                            new String[]{typeIdAllList.get(i)});

                    if (cccc != null) {
                        if (cccc.getCount() > 0) {
                            cccc.moveToFirst();
                            do {
                                String MaterTypeID = cccc.getString(cccc
                                        .getColumnIndex("MaterTypeID"));
                                mTypeIdList.add(MaterTypeID);

                            } while (cccc.moveToNext());
                        }
                        cccc.close();
                    }
                }
            }
            System.out.println("getMaterByType===13@@@@@@" + mTypeIdList.size());

            if (mTypeIdList != null) {
                for (int i = 0; i < mTypeIdList.size(); i++) {
                    Cursor cccc = ud.getRawSql("select * from Bas_MaterType where MaterTypeID=?",
                            new String[]{mTypeIdList.get(i)});
                    if (cccc != null) {
                        if (cccc.getCount() > 0) {
                            cccc.moveToFirst();
                            do {
                                String parentID = cccc.getString(cccc
                                        .getColumnIndex("ParentID"));
                                mParentIdList.add(parentID);
                            } while (cccc.moveToNext());

                        }
                        cccc.close();
                    }
                }
            }

            System.out.println("getMaterByType===4@@@@@@");
        } else if (txtTop == 4 || txtTop == 5) {
            // With no category chosen, this branch adds nothing to mTypeIdList or mParentIdList.
            DBUtil ud = TrSetData.getDbUser();
            if(CustTypeID!=null){//选择了品类
                String comSql = getMaterSqlByCustInfo();
                Cursor allCursor = ud.getRawSql(comSql,null);
                if(allCursor!=null){
                    if(allCursor.getCount()>0){
                        // 车销库存中的商品需在品类商品内
                        if (allStockDatas != null && allStockDatas.size() > 0) {
                            for (int i = 0; i < allStockDatas.size(); i++) {
                                TMSCarLoadStock stock = allStockDatas.get(i);
                                if (stock.SalesCategoryID == 11
                                        || stock.SalesCategoryID == 22
                                        || stock.SalesCategoryID == 71) {
                                    Cursor ccc = ud.getRawSql("select distinct MaterTypeID from ("+comSql+") as a where materid='"+stock.MaterID+"'",null);
                                    if (ccc != null) {
                                        if (ccc.getCount() > 0) {
                                            Cursor cttt = ud.getRawSql("select distinct a.MaterTypeID from Bas_MaterType a join ("
                                                    + comSql.replace(getMaterSqlSelectPreByCustInfo(), "distinct MaterTypeID")
                                                    + ") b on a.MaterTypeID=b.MaterTypeID where a.Level=2 and a.MaterTypeID='"
                                                    + stock.MaterTypeID + "'", null);
                                            if (cttt != null) {
                                                if (cttt.getCount() > 0) {
                                                    cttt.moveToFirst();
                                                    do {
                                                        String MaterTypeID = cttt.getString(cttt
                                                                .getColumnIndex("MaterTypeID"));
                                                        mTypeIdList.add(MaterTypeID);
                                                    } while (cttt.moveToNext());
                                                    // Keyed by MaterID, so a later stock row for the
                                                    // same material overwrites the earlier one.
                                                    stockMap.put(stock.MaterID, stock);
                                                }
                                                cttt.close();
                                            }
                                        }
                                        ccc.close();
                                    }
                                }
                            }
                        }
                    }else{
                        if (allStockDatas != null && allStockDatas.size() > 0) {
                            for (int i = 0; i < allStockDatas.size(); i++) {
                                TMSCarLoadStock stock = allStockDatas.get(i);
                                if (stock.SalesCategoryID == 11
                                        || stock.SalesCategoryID == 22
                                        || stock.SalesCategoryID == 71) {
                                    Cursor ccc = ud.getRawSql("select * from Bas_MaterType where MaterTypeID='" + stock.MaterTypeID + "' and Level='2'",
                                            null);
                                    if (ccc != null && ccc.getCount() > 0) {
                                        ccc.moveToFirst();
                                        do {
                                            String MaterTypeID = ccc.getString(ccc
                                                    .getColumnIndex("MaterTypeID"));
                                            mTypeIdList.add(MaterTypeID);
                                        } while (ccc.moveToNext());
                                        stockMap.put(stock.MaterID, stock);
                                    }
                                }
                            }
                        }
                    }
                    String sql;
                    // allCursor is still open here (it is closed below), so its row count still
                    // picks between the category-material query and the ispackup fallback.
                    if(allCursor.getCount()>0){
                        // Adds the types of every customer-category material with SalesCategoryID
                        // 71, whether or not it appears in the car-load stock.
                        sql = "select a.*,b.SalesCategoryID from ("+getMaterSqlByCustInfo()+") a left join Bas_Materiel b on a.materid=b.MaterID where b.SalesCategoryID=71";
                    }else{
                        sql = "select * from Bas_MaterType where ispackup=1 and Level=2";
                    }
                    Log.i("ok","comSql:"+sql);
                    Cursor ffff = ud.getRawSql(sql,null);
                    if (ffff != null) {
                        if (ffff.getCount() > 0) {
                            ffff.moveToFirst();
                            do {
                                String MaterTypeID = ffff.getString(ffff
                                        .getColumnIndex("MaterTypeID"));
                                mTypeIdList.add(MaterTypeID);
                            } while (ffff.moveToNext());
                        }
                        ffff.close();
                    }
                    allCursor.close();
                }
            }

            // One ParentID is added per matching row. A parent shared by several subtypes
            // therefore appears several times in mParentIdList.
            if (mTypeIdList != null) {
                for (int i = 0; i < mTypeIdList.size(); i++) {
                    Cursor cccc = ud.getRawSql("select * from Bas_MaterType where MaterTypeID=?",
                            new String[]{mTypeIdList.get(i)});
                    if (cccc != null) {
                        if (cccc.getCount() > 0) {
                            cccc.moveToFirst();
                            do {
                                String parentID = cccc.getString(cccc
                                        .getColumnIndex("ParentID"));
                                mParentIdList.add(parentID);
                            } while (cccc.moveToNext());

                        }
                        cccc.close();
                    }
                }
            }
        } else if (txtTop == 101
                || txtTop == 102
                || txtTop == 103
                || txtTop == 104
                || txtTop == 301) {
            DBUtil ud = TrSetData.getDbUser();
            Cursor ccc = ud.getRawSql("select * from Bas_MaterType where Level=2",
                    null);
            List<String> typeIdAllList = new ArrayList<>();
            if (ccc != null) {
                if (ccc.getCount() > 0) {
                    ccc.moveToFirst();
                    do {

                        String MaterTypeID = ccc.getString(ccc
                                .getColumnIndex("MaterTypeID"));
                        typeIdAllList.add(MaterTypeID);
                    } while (ccc.moveToNext());
                }
                ccc.close();
            }

            if (typeIdAllList.size() > 0) {
                for (int i = 0; i < typeIdAllList.size(); i++) {
                    // Same material filter as modes 201 and 202: sales categories 11 and 22 only,
                    // with no customer-category restriction.
                    Cursor cccc = ud.getRawSql(
                            "select distinct MaterTypeID from Bas_Materiel" + " where MaterTypeID=? "
                                    + "and SalesCategoryID in(11,22)",
                            new String[]{typeIdAllList.get(i)});
                    if (cccc != null) {
                        if (cccc.getCount() > 0) {
                            cccc.moveToFirst();
                            do {
                                String MaterTypeID = cccc.getString(cccc
                                        .getColumnIndex("MaterTypeID"));
                                mTypeIdList.add(MaterTypeID);
                            } while (cccc.moveToNext());
                        }
                        cccc.close();
                    }
                }
            }


            if (mTypeIdList != null) {
                for (int i = 0; i < mTypeIdList.size(); i++) {
                    Cursor cccc = ud.getRawSql("select * from Bas_MaterType where MaterTypeID=?",
                            new String[]{mTypeIdList.get(i)});
                    if (cccc != null) {
                        if (cccc.getCount() > 0) {
                            cccc.moveToFirst();
                            do {
                                String parentID = cccc.getString(cccc
                                        .getColumnIndex("ParentID"));
                                mParentIdList.add(parentID);
                            } while (cccc.moveToNext());

                        }
                        cccc.close();
                    }
                }
            }
        } else if (txtTop == 7
                || txtTop == 8
                || txtTop == 9
                || txtTop == 29) {
            DBUtil ud = TrSetData.getDbUser();
            Cursor ccc = ud.getRawSql("select * from Bas_MaterType where Level=2",
                    null);
            List<String> typeIdAllList = new ArrayList<>();//所有的分类类型
            if (ccc != null) {
                if (ccc.getCount() > 0) {
                    ccc.moveToFirst();
                    do {

                        String MaterTypeID = ccc.getString(ccc
                                .getColumnIndex("MaterTypeID"));
                        typeIdAllList.add(MaterTypeID);
                    } while (ccc.moveToNext());
                }
                ccc.close();
            }
            if (typeIdAllList.size() > 0) {
                for (int i = 0; i < typeIdAllList.size(); i++) {
                    Cursor cccc = ud.getRawSql(
                            "select * from Bas_Materiel where MaterTypeID=? " +
                                    "and SalesCategoryID in("+ (txtTop != 9 && txtTop != 29 ? "21,22" : "31")+")",
                            new String[]{typeIdAllList.get(i)});
                    if (cccc != null) {
                        if (cccc.getCount() > 0) {
                            cccc.moveToFirst();
                            do {

                                String MaterTypeID = cccc.getString(cccc
                                        .getColumnIndex("MaterTypeID"));
                                mTypeIdList.add(MaterTypeID);
                            } while (cccc.moveToNext());
                        }
                        cccc.close();
                    }
                }
            }


            if (mTypeIdList != null) {
                for (int i = 0; i < mTypeIdList.size(); i++) {
                    Cursor cccc = ud.getRawSql("select * from Bas_MaterType where MaterTypeID=?",
                            new String[]{mTypeIdList.get(i)});
                    if (cccc != null) {
                        if (cccc.getCount() > 0) {
                            cccc.moveToFirst();
                            do {
                                String parentID = cccc.getString(cccc
                                        .getColumnIndex("ParentID"));
                                mParentIdList.add(parentID);
                            } while (cccc.moveToNext());

                        }
                        cccc.close();
                    }
                }
            }
        } else if (txtTop == 201 || txtTop == 202) {
            DBUtil ud = TrSetData.getDbUser();
            Cursor ccc = ud.getRawSql("select * from Bas_MaterType where Level=2",
                    null);
            List<String> typeIdAllList = new ArrayList<>();
            if (ccc != null) {
                if (ccc.getCount() > 0) {
                    ccc.moveToFirst();
                    do {

                        String MaterTypeID = ccc.getString(ccc
                                .getColumnIndex("MaterTypeID"));
                        typeIdAllList.add(MaterTypeID);
                    } while (ccc.moveToNext());
                }
                ccc.close();
            }

            if (typeIdAllList.size() > 0) {
                for (int i = 0; i < typeIdAllList.size(); i++) {
                    Cursor cccc = ud.getRawSql(
                            "select distinct MaterTypeID from Bas_Materiel" + " where MaterTypeID=? "
                                    + "and SalesCategoryID in(11,22)",
                            new String[]{typeIdAllList.get(i)});
                    if (cccc != null) {
                        if (cccc.getCount() > 0) {
                            cccc.moveToFirst();
                            do {
                                String MaterTypeID = cccc.getString(cccc
                                        .getColumnIndex("MaterTypeID"));
                                mTypeIdList.add(MaterTypeID);
                            } while (cccc.moveToNext());
                        }
                        cccc.close();
                    }
                }
            }
            System.out.println("getMaterByType===46");

            if (mTypeIdList != null) {
                for (int i = 0; i < mTypeIdList.size(); i++) {
                    Cursor cccc = ud.getRawSql("select * from Bas_MaterType where MaterTypeID=?",
                            new String[]{mTypeIdList.get(i)});
                    if (cccc != null) {
                        if (cccc.getCount() > 0) {
                            cccc.moveToFirst();
                            do {
                                String parentID = cccc.getString(cccc
                                        .getColumnIndex("ParentID"));
                                mParentIdList.add(parentID);
                            } while (cccc.moveToNext());

                        }
                        cccc.close();
                    }
                }
            }
        }
    }


    // Rebuilds the list of materials shown for the selected type, applying the menu, customer and recent-item rules.
    private void selTypeLevelTwo() {
        BasMaterTypeData btd = null;
        if (mListClassData != null) {
            // SELECTPOSITION_SUBCLASS must be a valid index into mListClassData.
            btd = mListClassData.get(SELECTPOSITION_SUBCLASS);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer();
        }
        DBUtil db = TrSetData.getDbUser();
        //点击物料分类重新加载商品内容
        mListContentData.clear();
        // Each single quote is doubled so the keyword can sit inside a quoted SQL literal. For
        // example, a'b becomes a''b.
        String keywords = tvKey.getText().toString().replace("'", "''");
        String sql = "select * from Bas_Materiel where SalesCategoryID in(11,22,71) and MaterTypeID=?";

        // txtTop selects the mode: 1/2, 4/5, 101/102, 103/104/301, 7/8/9/29 and 201/202. Any other
        // value leaves the list empty.
        if (txtTop == 1 || txtTop == 2) {
            if (mListMenuData.size() > 0) { //左侧有子类时  从可售品类里查出含有该二级分类的品类
                BasMaterTypeData data = mListMenuData.get(SELECTPOSITION_MENU);
                String appendStr = tvKey.getText().toString().replace("'", "''");
                if(CustTypeID!=null){
                    String cSql = getMaterSqlByCustInfo();
                    Cursor custCs = db.getRawSql(cSql,null);
                    if(custCs!=null){
                        // When the customer-type query returns rows, only materials found in that
                        // result for this type are listed. When it returns none, every sellable
                        // material of the type is listed. Both forms keep a single placeholder,
                        // bound to data.MaterTypeID below.
                        sql = custCs.getCount()>0
                                ? "select a.* from Bas_Materiel a join (select * from ("+cSql+") as tt where MaterTypeID=?) b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid "
                                : "select * from Bas_Materiel where SalesCategoryID in(11,22,71) and MaterTypeID=?";
                        custCs.close();
                    }else{
                        sql = null;
                    }
                }
                if(appendStr!=null&&appendStr.length()>0){
                    sql += " and ( MaterName like '%"+appendStr+"%' or MaterCode like '%"+appendStr+"%' or PinyinCode like '%"+keywords+"%' )";
                }
                // Descending category puts 71 rows first, then 22, then 11.
                sql += " order by SalesCategoryID desc";
                Cursor c = db.getRawSql(sql, new String[]{data.MaterTypeID});
                List<BasMaterielData> datas = BasMaterielData.getListData(c, 1);//含有该二级分类的品类
                if (c != null) {
                    if (!c.isClosed()) {
                        c.close();
                    }
                }
                if (datas != null && datas.size() > 0) {
                    for (int q = 0; q < datas.size(); q++) {
                        BasMaterielData md = datas.get(q);
                        md.isProm = checkIsProm(md);//处理促销数据
                        // Stock counts are copied only in mode 1 with inventory display on. The
                        // lookup key is the MaterID string, with null turned into a string first.
                        if (txtTop == 1 && AppCheckInventory) { //显示库存
                            BasMaterielData stockData = mStockMap.get(StrUtil.nullToStr(md.MaterID));
                            if (stockData != null) {
                                md.BoxNum = stockData.BoxNum;
                                md.BottleNum = stockData.BottleNum;
                            }
                        }
                    }
                }
                mListContentData.addAll(datas);
            } else if (btd == null || TextUtils.isEmpty(btd.MaterTypeID)) {
                /*站点新订自动库存数据*/
                if (zjgmContentData != null && zjgmContentData.size() > 0) {
                    // With no submenu and no type selected, the station's auto-stock rows are
                    // shown. Their promotion flag is recomputed on the shared objects.
                    for (BasMaterielData md : zjgmContentData) {
                        md.isProm = checkIsProm(md);//处理促销数据
                        mListContentData.add(md);
                    }
                }
            }
            //仅显示有库存的商品（不含SalesCategoryID为71的）
            if (llFilter.getVisibility() == View.VISIBLE && isShowHasBoxNum) {
                Iterator<BasMaterielData> iterator = mListContentData.iterator();
                while (iterator.hasNext()) {
                    BasMaterielData md = iterator.next();
                    if (md.BoxNum == 0 && md.BottleNum == 0 && md.SalesCategoryID != 71) {
                        iterator.remove();
                    }
                }
            }
            if (recentDatas != null && recentDatas.size() > 0) { //判断这个常用商品里是否有及时后台返回回来的最近采购的价格
                for (int r = 0; r < recentDatas.size(); r++) {
                    BasMaterielData recentData = recentDatas.get(r);
                    for (int q = 0; q < mListContentData.size(); q++) {
                        BasMaterielData md = mListContentData.get(q);
                        if (md.SalesCategoryID == 71) {
                            // LineType 17 marks category 71 rows and 11 all others. It is assigned
                            // on every row the scan passes before it reaches the match.
                            md.LineType = 17;
                        } else {
                            md.LineType = 11;
                        }
                        if (!md.MaterID.equals(recentData.MaterID)) {
                            mListContentData.set(q, md);
                            continue;
                        }
                        md.SalePrice = recentData.SalePrice;
                        BigDecimal bigPrice = StrUtil.formatBigDecimal(md.SalePrice, "0.000000");
                        BigDecimal small = StrUtil.formatBigDecimal(md.ConFactor, "0.00");
                        // Unit price is the case price divided by ConFactor, rounded half-up to 6
                        // places; ConFactor is first rounded to 2 places. For example, SalePrice
                        // 60 with ConFactor 24 gives 2.500000. When ConFactor is zero or negative
                        // the unit price equals SalePrice, so the division never runs.
                        md.SmallPrice = md.ConFactor.doubleValue() <= 0 ? md.SalePrice.doubleValue() : StrUtil.formatDouble(bigPrice.divide(small, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
                        if (spList.size() > 0) {
                            for (BasMaterielData d : spList) {
                                // Plan-order lines (IsPLANOrder 1) keep their own price. In this
                                // mode only the first other line with the same MaterID is updated,
                                // unlike modes 4/5 and 7/8/9/29, which update every matching line
                                // and also copy LineType.
                                if (d.MaterID.equals(md.MaterID)&&d.IsPLANOrder!=1) { //计划单不更新价格，只更新第一条
                                    d.SalePrice = md.SalePrice;
                                    d.SmallPrice = md.SmallPrice;
                                    break;
                                }
                            }
                        }
                        // Only the first row with this MaterID is repriced for each recent item.
                        // Rows after it are not visited for this item.
                        break;
                    }
                }
            }

        } else if (txtTop == 4 || txtTop == 5) {
            if (mListMenuData.size() > 0) {
                BasMaterTypeData data = mListMenuData.get(SELECTPOSITION_MENU);
                String dzAppendStr = tvKey.getText().toString().replace("'", "''");
                if(txtTop==4){
                    // With ispackup 1 only SalesCategoryID 71 materials of the type are listed.
                    // Otherwise rows come from the van stock map, one per stock entry that exists
                    // in Bas_Materiel for this type.
                    if(data.ispackup==1){
                        String sql2 = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID=71";
                        if(dzAppendStr!=null&&dzAppendStr.length()>0){
                            sql2+=" and ( MaterName like '%"+dzAppendStr+"%' or MaterCode like '%"+dzAppendStr+"%'  or PinyinCode like '%"+dzAppendStr+"%')";
                        }
                        if(CustTypeID!=null){
                            String cSql = getMaterSqlByCustInfo();
                            Cursor custCs = db.getRawSql(cSql,null);
                            if(custCs!=null){
                                if(custCs.getCount()>0){
                                    // The keyword filter sits inside sql2 before wrapping, so its
                                    // placeholder stays the only one. The customer subquery here
                                    // is joined on type and material but not filtered by the
                                    // selected type.
                                    sql2="select a.* from ("+sql2+") a join (select * from ("+cSql+") as tt) b on a.MaterTypeID=b.MaterTypeID where a.MaterID=b.materid ";
                                }
                                custCs.close();
                            }
                        }
                        Cursor c = db.getRawSql(sql2, new String[]{StrUtil.nullToStr(data.MaterTypeID)});
                        List<BasMaterielData> datas = BasMaterielData.getListData(c, 1);
                         if (c != null) {
                            if (!c.isClosed()) {
                                c.close();
                            }
                        }
                        mListContentData.addAll(datas);
                    }else{ //库存商品
                        if (stockMap != null && stockMap.size() > 0) {
                            for (TMSCarLoadStock stock : stockMap.values()) {
                                // One lookup runs per stock entry, and MaterID and type are
                                // written into the text rather than bound.
                                String sql2 = "select * from Bas_Materiel where MaterTypeID=\'"+StrUtil.nullToStr(data.MaterTypeID)+"\' and MaterID=\'"+stock.MaterID+"\' and SalesCategoryID in(11,22,71)";
                                if(dzAppendStr!=null&&dzAppendStr.length()>0){
                                    sql2+=" and ( MaterName like '%"+dzAppendStr+"%' or MaterCode like '%"+dzAppendStr+"%'  or PinyinCode like '%"+dzAppendStr+"%')";
                                }
                                Cursor c = db.getRawSql(sql2, null);
                                if (c != null) {
                                    if (c.getCount() > 0) {
                                        c.moveToFirst();
                                        BasMaterielData md = BasMaterielData.getData(c, 1);
                                        md.isProm = checkIsProm(md);//处理促销数据
                                        // Stock is held in single units and split into whole cases
                                        // and a remainder. For example, StockNum 50 with ConFactor
                                        // 24 gives BoxNum 2 and BottleNum 2; both casts truncate.
                                        double d = stock.StockNum;
                                         Double dc = md.ConFactor;
                                        md.BoxNum = (int) (d / dc);
                                        md.BottleNum = (int) (d % dc);
                                        md.StockNum = stock.StockNum;
                                        md.Attributes = stock.Attributes;
                                        mListContentData.add(md);
                                    }
                                    c.close();
                                }
                            }
                        }
                    }
                }else{
                    // In mode 5, sql still holds the default query from the top of the method
                    // unless the customer query returned rows.
                    if (CustTypeID != null) {  //查询该客户分类所对应的物料数据
                        String cSql = getMaterSqlByCustInfo();
                        Cursor custCs = db.getRawSql(cSql,null);
                        if(custCs!=null){
                            if(custCs.getCount()>0){
                                sql="select a.* from Bas_Materiel a join (select * from ("+cSql+") as tt where MaterTypeID=?) b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid ";
                            }
                            custCs.close();
                        }else{
                            sql = "";
                        }
                    }
                    if(dzAppendStr!=null&&dzAppendStr.length()>0){
                        sql+=" and ( MaterName like '%"+dzAppendStr+"%' or MaterCode like '%"+dzAppendStr+"%'  or PinyinCode like '%"+dzAppendStr+"%')";
                    }
                    sql+=" order by SalesCategoryID desc";
                    Cursor c = db.getRawSql(sql, new String[]{StrUtil.nullToStr(data.MaterTypeID)});
                    if (c != null) {
                        if (c.getCount() > 0) {
                            c.moveToFirst();
                            do {
                                BasMaterielData md = BasMaterielData.getData(c, 1);
                                md.isProm = checkIsProm(md);//处理促销数据
                                mListContentData.add(md);
                            } while (c.moveToNext());
                        }
                        c.close();
                    }
                }
            } else {
                /*站点新订自动库存数据*/
                if (zjgmContentData != null&&zjgmContentData.size() > 0) {
                    for (BasMaterielData md : zjgmContentData) {
                        md.isProm = checkIsProm(md);//处理促销数据
                        mListContentData.add(md);
                    }
                }
            }
            if (recentDatas != null && recentDatas.size() > 0) {
                for (int r = 0; r < recentDatas.size(); r++) {
                    // isSet ends the row scan after the first row that matches this recent item.
                    boolean isSet = false;
                    BasMaterielData recentData = recentDatas.get(r);
                    for (int q = 0; q < mListContentData.size(); q++) {
                        BasMaterielData md = mListContentData.get(q);
                        if (md.SalesCategoryID == 71) {
                            md.LineType = 17;
                        } else {
                            md.LineType = 11;//不管是最近，都需要将其转换为正常销售订单行
                        }
                        if (md.MaterID.equals(recentData.MaterID)) {
                            md.SalePrice = recentData.SalePrice;
                            BigDecimal bigPrice = StrUtil.formatBigDecimal(md.SalePrice, "0.000000");
                            BigDecimal small = StrUtil.formatBigDecimal(md.ConFactor, "0.00");
                            md.SmallPrice = md.ConFactor.doubleValue() <= 0 ? md.SalePrice.doubleValue() : StrUtil.formatDouble(bigPrice.divide(small, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
                            if (spList.size() > 0) {
                                for (BasMaterielData d : spList) {
                                    if (d.MaterID.equals(md.MaterID)&&d.IsPLANOrder!=1) { //计划单不更新价格
                                        //store the price
                                        d.SalePrice = md.SalePrice;
                                        d.SmallPrice = md.SmallPrice;
                                        d.LineType = md.LineType;
                                    }
                                }
                            }
                            isSet = true;
                        } else if (txtTop == 4) {
                            if (stockMap != null && stockMap.size() > 0) {
                                for (TMSCarLoadStock stock : stockMap.values()) {
                                    if(stock.MaterID.equals(md.MaterID)){
                                        md.Attributes = stock.Attributes;
                                    }
                                }
                            }
                        }
                        mListContentData.set(q, md);
                        if (isSet) {
                            break;
                        }
                    }
                }
            }
        } else if (txtTop == 101 || txtTop == 102) {
            if (mListMenuData.size() > 0) { //左侧有子类时  从可售品类里查出含有该二级分类的品类
                BasMaterTypeData data = mListMenuData.get(SELECTPOSITION_MENU);
                String sql2 = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
                if(keywords!=null&&keywords.length()>0){
                    sql2 += " and ( MaterName like '%"+keywords+"%' or MaterCode like '%"+keywords+"%' or PinyinCode like '%"+keywords+"%' )";
                }
                Cursor c = db.getRawSql(sql2, new String[]{StrUtil.nullToStr(data.MaterTypeID)});
                List<BasMaterielData> datas = BasMaterielData.getListData(c, 2);//含有该二级分类的品类
                mListContentData.addAll(datas);
            } else {  //左侧没有子类时 加上"最近采购"商品
                for (BasMaterielData d : zjcgData) {
                    mListContentData.add(d);
                }
            }
            if (recentDatas != null && recentDatas.size() > 0) { //判断这个常用商品里是否有及时后台返回回来的最近采购的价格
                for (int r = 0; r < recentDatas.size(); r++) {
                    BasMaterielData recentData = recentDatas.get(r);
                    for (int q = 0; q < mListContentData.size(); q++) {
                        BasMaterielData md = mListContentData.get(q);
                        if (md.MaterID.equals(recentData.MaterID)) {
                            // Purchase modes take the recent price as both PurchPrice and
                            // SalePrice and derive both unit prices the same way.
                            md.PurchPrice = recentData.SalePrice;
                            md.SalePrice = recentData.SalePrice;
                            BigDecimal bigPrice = StrUtil.formatBigDecimal(md.PurchPrice, "0.000000");
                            BigDecimal small = StrUtil.formatBigDecimal(md.ConFactor, "0.00");
                            md.SmallPriceByCg = md.ConFactor.doubleValue() <= 0 ? md.PurchPrice.doubleValue() : StrUtil.formatDouble(bigPrice.divide(small, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
                            md.SmallPrice = md.ConFactor.doubleValue() <= 0 ? md.PurchPrice.doubleValue() : StrUtil.formatDouble(bigPrice.divide(small, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
                            mListContentData.set(q, md);
                            break;
                        }
                    }
                }
            }
        } else if (txtTop == 103 || txtTop == 104 || txtTop == 301) {
            if (mListMenuData.size() > 0) { //左侧有子类时  从可售品类里查出含有该二级分类的品类
                BasMaterTypeData data = mListMenuData.get(SELECTPOSITION_MENU);
                String sql2 = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
                if(keywords!=null&&keywords.length()>0){
                    sql2 += " and ( MaterName like '%"+keywords+"%' or MaterCode like '%"+keywords+"%'  or PinyinCode like '%"+keywords+"%' )";
                }
                Cursor c = db.getRawSql(sql2, new String[]{StrUtil.nullToStr(data.MaterTypeID)});
                List<BasMaterielData> datas = BasMaterielData.getListData(c);//含有该二级分类的品类
                mListContentData.addAll(datas);
            }
        } else if (txtTop == 7||txtTop == 8||txtTop == 9||txtTop == 29) {
            if (mListMenuData.size() > 0) { //左侧有子类时  从可售品类里查出含有该二级分类的品类
                BasMaterTypeData data = mListMenuData.get(SELECTPOSITION_MENU);
                String sql2 = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(";
                String salesC;
                // Modes 9 and 29 list SalesCategoryID 31; modes 7 and 8 list 21 and 22.
                if(txtTop==9||txtTop==29){
                    salesC="31";
                }else{
                    salesC="21,22";
                }
                sql2+=salesC+")";
                if(keywords!=null&&keywords.length()>0){
                    sql2 += " and ( MaterName like '%"+keywords+"%' or MaterCode like '%"+keywords+"%'  or PinyinCode like '%"+keywords+"%' )";
                }

                Cursor c = db.getRawSql(sql2, new String[]{StrUtil.nullToStr(data.MaterTypeID)});
                List<BasMaterielData> datas = BasMaterielData.getListData(c, 1);//含有该二级分类的品类
                mListContentData.addAll(datas);
            } else {  //左侧没有子类时 加上站点新订自动库存数据
                if (zjgmContentData != null && zjgmContentData.size() > 0) {
                    for (BasMaterielData md : zjgmContentData) {
                        mListContentData.add(md);
                    }
                }
            }
            if (recentDatas != null && recentDatas.size() > 0) { //判断这个常用商品里是否有及时后台返回回来的最近采购的价格
                for (int r = 0; r < recentDatas.size(); r++) {
                    BasMaterielData recentData = recentDatas.get(r);
                    for (int q = 0; q < mListContentData.size(); q++) {
                        BasMaterielData md = mListContentData.get(q);
                        // Every row scanned in these modes becomes LineType 58.
                        md.LineType = 58;
                        if (md.MaterID.equals(recentData.MaterID)) {
                            md.SalePrice = recentData.SalePrice;
                            BigDecimal bigPrice = StrUtil.formatBigDecimal(md.SalePrice, "0.000000");
                            BigDecimal small = StrUtil.formatBigDecimal(md.ConFactor, "0.00");
                            md.SmallPrice = md.ConFactor.doubleValue() <= 0 ? md.SalePrice.doubleValue() : StrUtil.formatDouble(bigPrice.divide(small, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
                            if (spList.size() > 0) {   //已加入需求单
                                for (BasMaterielData d : spList) {
                                    if (d.MaterID.equals(md.MaterID)&&d.IsPLANOrder!=1) {
                                        //store the price
                                        d.SalePrice = md.SalePrice;
                                        d.SmallPrice = md.SmallPrice;
                                        d.LineType = md.LineType;
                                    }
                                }
                            }
                            // The row is not set back on a match, but set(q, md) only stores the
                            // same object again, so the changes made above are already in the
                            // list.
                            break;
                        }
                        mListContentData.set(q, md);
                    }
                }
            }
        } else if ((txtTop == 201 || txtTop == 202) && mListMenuData.size() > 0) {
            BasMaterTypeData data = mListMenuData.get(SELECTPOSITION_MENU);
            String sql2 = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
            if(keywords!=null&&keywords.length()>0){
                sql2 += " and ( MaterName like '%"+keywords+"%' or MaterCode like '%"+keywords+"%' or PinyinCode like '%"+keywords+"%' )";
            }
            Cursor c = db.getRawSql(sql2, new String[]{StrUtil.nullToStr(data.MaterTypeID)});
            List<BasMaterielData> datas = BasMaterielData.getListData(c, 1);//含有该二级分类的品类
            mListContentData.addAll(datas);
        }

        // An empty result shows the placeholder view with its image instead of the list.
        if (mListContentData.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            ImageView ivEmpty = empty_view.findViewById(R.id.ivEmpty);
            ivEmpty.setImageResource(R.drawable.wushangping);
        } else {
            empty_view.setVisibility(View.GONE);
        }
        // The adapter receives the same list instance that is cleared on the next reload.
        contentAdapt.setDatas(mListContentData);
    }

    /**
     * Returns true only when the customer has a promotion row for this material under the bill
     * type of the current tab. A null or empty cursor gives false.
     */
    private boolean checkIsProm(BasMaterielData item) {
        String mType;
        // Tabs 1 and 4 share one bill type code, and tabs 2 and 5 share another. Any other tab
        // matches on an empty code.
        switch (txtTop) {
            case 1:
            case 4:
                mType = "51";
                break;
            case 2:
            case 5:
                mType = "53";
                break;
            default:
                mType = "";
                break;
        }
        String sql = "select count(*) as num from (select distinct a.* " +
                " from Bas_Materiel a,Bas_Sales_Promotion b,Bas_Customer_Mater_Promotion c" +
                " where c.CustomerID=?" +
                " and c.MaterID=?" +
                " and b.billtype_code='" + mType + "'" +
                " and b.promotionid=c.promotionid and b.sequence=c.sequence" +
                " and a.MaterID=b.MaterID)";

        DBUtil dbUser = TrSetData.getDbUser();
        Cursor cursor = dbUser.getRawSql(sql, new String[]{String.valueOf(CustomerID), String.valueOf(item.MaterID)});
        boolean isProm = false;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int num = cursor.getInt(cursor.getColumnIndex("num"));
            if (num > 0) {
                isProm = true;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return isProm;
    }


    //总价
    private void freshBarPrice() {
        BigDecimal allPrice = new BigDecimal("0");
        HashSet<String> spCode = new HashSet<>();
        BigDecimal totalPrice = new BigDecimal("0.00");
        for (BasMaterielData bas : spList) {
            spCode.add(bas.MaterCode);
            BigDecimal calPrice = StrUtil.nullToBigDecimal(bas.loc_buy);
            BigDecimal zePrice = new BigDecimal("0.00");
            BigDecimal yhPrice;
            if (bas.isSmall == 1) {

                // A small-unit quantity is split into whole ConFactor packs and a remainder, each
                // priced on its own. With loc_buy 25 and ConFactor 12 that is 2 packs and 1
                // single.
                int intform_num = (int) (bas.loc_buy / bas.ConFactor);
                int intship_num = (int) (bas.loc_buy % bas.ConFactor);
                BigDecimal totalFm = new BigDecimal("0.00");
                BigDecimal totalSm = new BigDecimal("0.00");
                // With a price policy, whole packs use mBasPrice and the remainder uses yhPrice.
                // Without one, edited items use the edited pack and small prices, and other items
                // use the list SalePrice and SmallPrice.
                if (bas.Pricepolicy != null && bas.Pricepolicy.length() > 0) {
                    totalFm = StrUtil.formatBigDecimal(intform_num * bas.mBasPrice, "0.00");
                    totalSm = StrUtil.formatBigDecimal(intship_num * bas.yhPrice, "0.00");
                    yhPrice = StrUtil.nullToBigDecimal(bas.yhPrice);
                } else {
                    if (bas.isModify || bas.isEditMater) {
                        totalFm = StrUtil.nullToBigDecimal(intform_num * bas.mBasPrice);
                        totalSm = StrUtil.nullToBigDecimal(intship_num * bas.mSmalPrice);
                        yhPrice = StrUtil.nullToBigDecimal(Double.valueOf(bas.yhPrice));
                    } else {
                        totalFm = StrUtil.formatBigDecimal(intform_num * bas.SalePrice, "0.00");
                        totalSm = StrUtil.formatBigDecimal(intship_num * bas.SmallPrice, "0.00");
                        yhPrice = StrUtil.nullToBigDecimal(Double.valueOf(bas.SmallPrice));
                    }
                }
                allPrice = allPrice.add(calPrice);
                zePrice = zePrice.add(totalFm).add(totalSm);

            } else {
                allPrice = allPrice.add(calPrice);
                // Planned orders and tabs 103, 104 and 301 always use the list SalePrice.
                // Otherwise an edited item uses mBasPrice and any other item keeps its yhPrice.
                if (bas.IsPLANOrder == 1 || txtTop == 103 || txtTop == 104 || txtTop == 301) {
                    yhPrice = StrUtil.nullToBigDecimal(Double.valueOf(bas.SalePrice));
                } else {
                    if (bas.isModify) {
                        yhPrice = StrUtil.nullToBigDecimal(Double.valueOf(bas.mBasPrice));
                    } else {
                        yhPrice = StrUtil.nullToBigDecimal(Double.valueOf(bas.yhPrice));
                    }
                }
                zePrice = zePrice.add(calPrice.multiply(yhPrice));
            }
            totalPrice = totalPrice.add(zePrice);
            // The unit price chosen above is written back to the item, rounded to six decimals, so
            // later code reads the price used for this total.
            bas.yhPrice = StrUtil.formatDouble(yhPrice, "0.000000");

        }

        if (dgList.size() > 0) {
            for (DgOrderLine bas : dgList) {
                BigDecimal calPrice = StrUtil.nullToBigDecimal(bas.loc_buy);
                BigDecimal yhPrice = StrUtil.nullToBigDecimal(bas.UnitPrice);
                BigDecimal zlPrice = StrUtil.nullToBigDecimal(bas.allDgDiscount);
                allPrice = allPrice.add(calPrice);
                // Each order line is quantity times UnitPrice minus its summed discount. For
                // example, 3 × 10.00 − 2.50 = 27.50. The same rule is used for zkList, prebillList
                // and the combo lines.
                BigDecimal zePrice = calPrice.multiply(yhPrice).subtract(zlPrice);
                totalPrice = totalPrice.add(zePrice);
            }
        }


        if (zkList.size() > 0) {
            for (DgOrderLine bas : zkList) {
                BigDecimal calPrice = StrUtil.nullToBigDecimal(bas.loc_buy);
                BigDecimal yhPrice = StrUtil.nullToBigDecimal(bas.UnitPrice);
                BigDecimal zlPrice = StrUtil.nullToBigDecimal(bas.allDgDiscount);
                allPrice = allPrice.add(calPrice);
                BigDecimal zePrice = calPrice.multiply(yhPrice).subtract(zlPrice);
                totalPrice = totalPrice.add(zePrice);
            }
        }


        if (prebillList.size() > 0) {
            for (PrebillLine bas : prebillList) {
                BigDecimal calPrice = StrUtil.nullToBigDecimal(bas.loc_buy);
                BigDecimal yhPrice = StrUtil.nullToBigDecimal(bas.UnitPrice);
                BigDecimal zlPrice = StrUtil.nullToBigDecimal(bas.allDgDiscount);
                allPrice = allPrice.add(calPrice);
                BigDecimal zePrice = calPrice.multiply(yhPrice).subtract(zlPrice);
                totalPrice = totalPrice.add(zePrice);
            }
        }


        if (comboPromotionList != null && comboPromotionList.size() > 0) {
            for (int i = 0; i < comboPromotionList.size(); i++) {
                BasMaterielComboPromotionData bas = comboPromotionList.get(i);
                BigDecimal calPrice = StrUtil.nullToBigDecimal(bas.loc_buy);
                BigDecimal yhPrice = StrUtil.nullToBigDecimal(bas.UnitPrice);
                BigDecimal zlPrice = StrUtil.nullToBigDecimal(bas.allDgDiscount);
                allPrice = allPrice.add(calPrice);
                BigDecimal zePrice = calPrice.multiply(yhPrice).subtract(zlPrice);
                totalPrice = totalPrice.add(zePrice);
            }
        }


        // Ordinary items count once per distinct MaterCode, but every line in the other lists
        // counts on its own, even if it repeats a material.
        tvMaterType.setText((spCode.size() + dgList.size() + zkList.size() + prebillList.size() + comboPromotionList.size()) + "");
        // allPrice adds up loc_buy quantities, not money, so the count label and the cart badge
        // show units picked. intValue() drops any fraction, so 2.5 shows as 2.
        BigDecimal intValue = allPrice;
        tv_spts.setText(intValue.intValue() + "");
        int spNumOrder = intValue.intValue();
        if (spNumOrder > 0) {
            tvShopCartNum.setText(spNumOrder + "");
            tvShopCartNum.setVisibility(View.VISIBLE);
        } else {
            tvShopCartNum.setVisibility(View.GONE);
        }
        // The listener is replaced on every refresh. The cart popup opens only when spList has
        // items, even if the other lists hold lines.
        ivShopCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spList.size() == 0) {
                    DialogUtil.showToast2("请先选择商品!");
                    return;
                }

                UtilPopCartWindown utilPopCartWindown = new UtilPopCartWindown();
                utilPopCartWindown.setCallback(new UtilPopCartWindown.Callback() {
                    @Override
                    public void callback(UtilPopCartWindown workPopWindown, UtilPopCartWindown.CallbackResult cr) {
                        // After the popup changes the cart, the three lists are redrawn and the
                        // totals worked out again.
                        contentAdapt.notifyDataSetChanged();
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });
                utilPopCartWindown.showNormChoice(activity, spList, R.id.llBottom);
            }
        });

        // The total text is always set. Only the row holding it is hidden when IsShowPrice is
        // false.
        tv_allprice.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(totalPrice, "#,##0.00"));

        LinearLayout llHj = findViewById(R.id.llHj);
        if (IsShowPrice) {
            llHj.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces the local customer group, rebate and price policy tables with server data. It then
     * builds the stock map for tab 1 and the list of recently bought items.
     */
    private void dealMaterStock(DataResult rs) {
        if (rs.isResult()) {
            BaseResModel base = new Gson().fromJson(rs.getDataStr(), new TypeToken<BaseResModel<MaterStockData>>() {
            }.getType());
            if (!rs.isResult2()) {
                DialogUtil.showToast(rs.getInfo());
                return;
            }
            if (base.isResult()) {
                DBUtil dbUser = TrSetData.getDbUser();
                // Each table is emptied and then refilled in full, so rows missing from the
                // response do not stay.
                dbUser.execSQL("delete from Down_bas_custgroup");
                dbUser.beginTransaction();
                List<BaseCustGroup> down_bas_custgroup_customerid = ((MaterStockData) base.getData()).getDown_bas_custgroup_customerid();
                if (down_bas_custgroup_customerid != null && down_bas_custgroup_customerid.size() > 0) {
                    String insertField[] = {"custgroupid", "customerid"};
                    String custominsertsql = DBUtil.getInsertSQL("Down_bas_custgroup", insertField);
                    for (int i = 0; i < down_bas_custgroup_customerid.size(); i++) {
                        BaseCustGroup data = down_bas_custgroup_customerid.get(i);
                        dbUser.execSQL(custominsertsql, new String[]{
                                StrUtil.nullToStr(data.custgroupid),
                                StrUtil.nullToStr(data.customerid)
                        });
                    }
                }
                // A customer with no rebate rows in the response ends with an empty table, because
                // the delete runs whatever the list holds.
                dbUser.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                //客户返利
                List<BaseDiscountPolicy> discountPolicy = ((MaterStockData) base.getData()).getPr_GetSalesDiscountForCustMater_App();
                if (discountPolicy != null && discountPolicy.size() > 0) {
                    String insertField[] = {"CustomerID", "MaterID", "discountid",
                            "Amount", "rebatemode", "rebatevalue", "discounttype",
                            "UnitType", "ConFactor", "sequence", "minsalesprice"};
                    String discountSql = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", insertField);
                    for (int i = 0; i < discountPolicy.size(); i++) {
                        BaseDiscountPolicy policy = discountPolicy.get(i);
                        dbUser.execSQL(discountSql, new String[]{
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
                if (txtTop == 1) {
                    mStockData = ((MaterStockData) base.getData()).getDMS_StockDetail();
                    mStockMap = new LinkedHashMap<>();
                    if (mStockData != null) {
                        for (int i = 0; i < mStockData.size(); i++) {
                            BasMaterielData basMaterielData = mStockData.get(i);
                            mStockMap.put(basMaterielData.MaterID, basMaterielData);
                        }
                    }
                    loadMaterTypeByStock();
                }



                List<BasePricePolicy> bas_customer_mater_pricepolicy = ((MaterStockData) base.getData()).getBas_Customer_Mater_PricePolicy_Online();
                // The price policy table is cleared even when the response has no policies.
                dbUser.execSQL("delete from Bas_Customer_Mater_PricePolicy");
                String sql = DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy", BasePricePolicy.getInertField());
                if (bas_customer_mater_pricepolicy != null && bas_customer_mater_pricepolicy.size() > 0) {
                    for (int i = 0; i < bas_customer_mater_pricepolicy.size(); i++) {
                        dbUser.execSQL(sql, BasePricePolicy.getInertFieldValue(bas_customer_mater_pricepolicy.get(i)));
                    }
                }


                dbUser.endTransaction();

                if (txtTop == 1) {
                    recentDatas = ((MaterStockData) base.getData()).getBas_CustMateriel_ByMonth();
                } else {
                    recentDatas = ((MaterStockData) base.getData()).getBas_CustMateriel_ByMonth();
                }


                //采用客户类型获取对应商品集合
                String sqlMater = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)";
                if (CustTypeID != null) {
                    String sql1 = getMaterSqlByCustInfo();
                    Cursor cursor = dbUser.getRawSql(sql1, null);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            sqlMater = "select a.* from Bas_Materiel a join (" + sql1 + ") b on " +
                                    "a.MaterTypeID=b.MaterTypeID where " +
                                    "a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid and a.MaterID=?";
                        }
                        cursor.close();
                    } else {
                        sqlMater = null;
                    }
                }


                zjgmContentData = new ArrayList<>();
                if (recentDatas != null) {
                    recentMap = new LinkedHashMap<>();
                    for (BasMaterielData data : recentDatas) {
                        // Entries with IsZuiJin 0 are skipped before any lookup.
                        if (data.IsZuiJin == 0) continue;
                        Cursor cursor = dbUser.getRawSql(sqlMater, new String[]{data.MaterID});
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                BasMaterielData bas = BasMaterielData.getData(cursor, 1);
                                if (txtTop == 1) {
                                    if (AppCheckInventory) {
                                        // mStockMap is only built when txtTop is 1, and this read
                                        // has the same guard, so the two must keep the same
                                        // condition.
                                        BasMaterielData stock = mStockMap.get(bas.MaterID);
                                        if (stock != null) {
                                            bas.BoxNum = stock.BoxNum;
                                            bas.BottleNum = stock.BottleNum;
                                        }
                                    }
                                }
                                // On tab 1 with the has-stock filter on, items with no boxes and
                                // no bottles are left out, except those in SalesCategoryID 71.
                                if (txtTop == 1 && isShowHasBoxNum && bas.BoxNum == 0 && bas.BottleNum == 0 && bas.SalesCategoryID != 71) {
                                    continue;
                                }
                                zjgmContentData.add(bas);
                                // Keyed by MaterID, so a repeated material replaces the earlier
                                // map entry, while zjgmContentData keeps both. Insertion order is
                                // kept.
                                recentMap.put(bas.MaterID, bas);
                            }
                            cursor.close();
                        }
                    }
                }

                if (zjgmContentData != null && zjgmContentData.size() > 0) {
                    BasMaterTypeData data = new BasMaterTypeData();
                    data.MaterTypeID = "";
                    if (txtTop == 1) {
                        data.MaterTypeName = "推荐";
                    } else {
                        data.MaterTypeName = "最近退货";
                    }
                    // The pseudo-category has an empty MaterTypeID and goes in at index 0, so it
                    // is listed first. It is added only when at least one recent item survived the
                    // filters. mListClassData must already be set before this runs.
                    mListClassData.add(0, data);
                }
            } else {
                DialogUtil.showToast(base.getErrorMsg());
            }
        } else {
            DialogUtil.showToast(rs.getInfo());
        }
    }

    /**
     * Handles the init response. Three result flags are checked in turn, and each failure toasts
     * its own message. On success, the local customer-group, discount and price-policy tables are
     * replaced with the server rows, and recent purchases are resolved against Bas_Materiel.
     */
    private void dealInitData(DataResult dataResult){
        if(dataResult.isResult()){
            Gson gson =new Gson();
            BaseResModel<MaterStockData> mResModel = gson.fromJson(dataResult.getDataStr(),
                    new TypeToken<BaseResModel<MaterStockData>>(){}.getType());
            if(dataResult.isResult2()){
                if(mResModel.isResult()){
                    DBUtil dbUser= TrSetData.getDbUser();
                    // Each table is emptied before loading, so only this response's rows remain,
                    // even when the list is null or empty.
                    dbUser.execSQL("delete from Down_bas_custgroup");
                    dbUser.beginTransaction();
                    String sqlStr;
                    String[] strParas;
                    List<BaseCustGroup> tList=mResModel.getData().getDown_bas_custgroup_customerid();
                    if(tList!=null && tList.size()>0){
                        sqlStr=DBUtil.getInsertSQL("Down_bas_custgroup", new String[]{"custgroupid", "customerid"});
                        BaseCustGroup mBaseCustGroup;
                        for(int i=0;i<tList.size();i++){
                            mBaseCustGroup=tList.get(i);
                            strParas=new String[]{StrUtil.nullToStr(mBaseCustGroup.custgroupid),StrUtil.nullToStr(mBaseCustGroup.customerid)};
                            dbUser.execSQL(sqlStr,strParas);
                        }
                    }

                    dbUser.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                    List<BaseDiscountPolicy> tList2=mResModel.getData().getPr_GetSalesDiscountForCustMater_App();
                    if(tList2!=null && tList2.size()>0){
                        sqlStr=DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", new String[]{"CustomerID", "MaterID", "discountid", "Amount", "rebatemode",
                                "rebatevalue", "discounttype", "UnitType", "ConFactor", "sequence", "minsalesprice"});
                        BaseDiscountPolicy mBaseDiscountPolicy;
                        for(int i=0;i<tList2.size();i++){
                            mBaseDiscountPolicy=tList2.get(i);
                            strParas=new String[]{StrUtil.nullToStr(mBaseDiscountPolicy.CustomerID),StrUtil.nullToStr(mBaseDiscountPolicy.MaterID),
                                    StrUtil.nullToStr(mBaseDiscountPolicy.discountid),StrUtil.nullToStr(mBaseDiscountPolicy.Amount),
                                    StrUtil.nullToStr(mBaseDiscountPolicy.rebatemode),StrUtil.nullToStr(mBaseDiscountPolicy.rebatevalue),
                                    StrUtil.nullToStr(mBaseDiscountPolicy.discounttype),StrUtil.nullToStr(mBaseDiscountPolicy.UnitType),
                                    StrUtil.nullToStr(mBaseDiscountPolicy.ConFactor),StrUtil.nullToStr(mBaseDiscountPolicy.sequence),StrUtil.nullToStr(mBaseDiscountPolicy.minsalesprice)};
                            dbUser.execSQL(sqlStr,strParas);
                        }
                    }

                    if(this.txtTop==1){
                        recentDatas=mResModel.getData().getBas_CustMateriel_ByMonth();
                    }else{
                        recentDatas=mResModel.getData().getBas_CustMateriel_ByMonth();
                    }
                    long startTime = System.currentTimeMillis();
                    List<BasePricePolicy> tList3=mResModel.getData().getBas_Customer_Mater_PricePolicy_Online();
                    // The insert statement is built even when no policy rows arrive, so the table
                    // always ends up holding only this response's rows.
                    dbUser.execSQL("delete from Bas_Customer_Mater_PricePolicy");
                    sqlStr=DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy",BasePricePolicy.getInertField());
                    if(tList3!=null && tList3.size()>0){
                        BasePricePolicy mPricePolicy;
                        for(int i=0;i<tList3.size();i++) {
                            mPricePolicy=tList3.get(i);
                            dbUser.execSQL(sqlStr,BasePricePolicy.getInertFieldValue(mPricePolicy));
                        }
                    }
                    dbUser.endTransaction();
                    // By default only sales categories 11, 22 and 71 qualify. With a customer
                    // type, the customer-specific material query also restricts type and ID. If
                    // that query returns no rows, the default stays.
                    String sqlStr0="select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)";
                    if(CustTypeID!=null){
                        sqlStr=getMaterSqlByCustInfo();
                        Cursor cursorType=dbUser.getRawSql(sqlStr,null);
                        if(cursorType!=null) {
                            if(cursorType.getCount()>0){
                                sqlStr0="select a.* from Bas_Materiel a join ("+sqlStr+") b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid and a.MaterID=?";
                            }
                            cursorType.close();
                        }else sqlStr0=null;
                    }
                    zjgmContentData = new ArrayList<>();
                    BasMaterielData mGoodsData;
                    Cursor cursor;
                    //同时处理近期购买商品
                    if (recentDatas != null) {
                        recentMap = new LinkedHashMap<>();
                        for (BasMaterielData tt : recentDatas) {
                            // Only entries flagged IsZuiJin == 1 are looked up. Materials not
                            // found by sqlStr0 are dropped, and only the first matching row is
                            // used.
                            if (tt.IsZuiJin == 1) {
                                strParas = new String[]{tt.MaterID};
                                cursor = dbUser.getRawSql(sqlStr0, strParas);
                                if (cursor != null) {
                                    if (cursor.getCount() > 0) {
                                        cursor.moveToFirst();
                                        mGoodsData = BasMaterielData.getData(cursor, 1);
                                        zjgmContentData.add(mGoodsData);
                                        // Keyed by MaterID in insertion order. A repeated MaterID
                                        // replaces the map entry, while zjgmContentData keeps both
                                        // copies.
                                        recentMap.put(mGoodsData.MaterID, mGoodsData);
                                    }
                                    cursor.close();
                                }
                            }
                        }
                    }
                    // Elapsed milliseconds for the price-policy load plus the recent-purchase
                    // lookups.
                    Log.i("ok","用时1："+(System.currentTimeMillis()-startTime));
                    //有近期购买商品时添加推荐分类
                    if (zjgmContentData != null) {
                        if (zjgmContentData.size() > 0) {
                            BasMaterTypeData mMaterTypeData = new BasMaterTypeData();
                            // The empty MaterTypeID marks this synthetic recommended category. It
                            // is inserted at index 0 so it lists first, which requires
                            // mListClassData to be non-null here.
                            mMaterTypeData.MaterTypeID = "";
                            mMaterTypeData.MaterTypeName = "推荐";
                            mListClassData.add(0, mMaterTypeData);
                        }
                    }
                }else{
                    DialogUtil.showToast(mResModel.getErrorMsg());
                }
            }else{
                DialogUtil.showToast(dataResult.getInfo());
            }
        }else{
            DialogUtil.showToast(dataResult.getInfo());
        }
    }

    /**
     * Fills display fields on prefilled bill lines from Bas_Materiel (the list type 21) and
     * attaches each line's spec rows, both looked up through one shared ID list.
     */
    private void initPrefillData(List<PrebillLine> prebillLines){
        LinkedHashMap<String,PrebillLine> fillLineMap=new LinkedHashMap<>();
        String matStr="";
        for(int i=0;i<prebillLines.size();i++){
            if (i > 0) matStr += ",";
            // Builds a quoted, comma-separated ID list for an IN clause, doubling single quotes so
            // each ID stays one SQL literal. For example, ids A1 and O'K give 'A1','O''K'. An
            // empty list gives an empty string.
            matStr += "'"+String.valueOf(prebillLines.get(i).materid).replace("'", "''")+"'";
        }
        List<BasMaterielData> tList=BasMaterielData.getListBasMaterielByArrStr(matStr,21);
        for(PrebillLine mrb:prebillLines){
            for(BasMaterielData mm:tList){
                // Only the first matching material is copied. Lines with no match keep their
                // existing fields.
                if(mm.MaterID.equals(mrb.materid)){
                    mrb.MaterCode=mm.MaterCode;
                    mrb.MaterName=mm.MaterName;
                    mrb.ThumbnailMaterPhotoURL=mm.ThumbnailMaterPhotoURL;
                    mrb.ConFactor=mm.ConFactor;
                    // UnitType 1 shows the basic unit name; any other value shows the smallest
                    // unit name.
                    mrb.UomCode=mrb.UnitType==1?mm.BasicUnitName:mm.SmallestUnitName;
                    mrb.BasicUnitName=mm.BasicUnitName;
                    mrb.allDgDiscount=mm.allDgDiscount;
                    mrb.EnableAttribute=mm.EnableAttribute;
                    mrb.isMgmtBatch=mm.isMgmtBatch;
                    mrb.ShelflifeType=mm.ShelflifeType;
                    mrb.Shelflife=mm.Shelflife;
                    break;
                }
            }
        }
        List<ShopNorm> tList2=ShopNorm.getListNormByArrStr(matStr);
        List<ShopNorm> tList3;
        for(PrebillLine mr:prebillLines){
            // Every line gets its own list, empty when no spec rows match, so AttList is set on
            // every line.
            tList3=new ArrayList<>();
            for(ShopNorm sn:tList2){
                if(sn.PMaterID.equals(mr.materid))
                    tList3.add(sn);
            }
            mr.AttList=tList3;
        }
    }

    /**
     * 更新用户实时单价
     */

    private void freshPricePolicy(BasMaterielData ss,int position){
        ss.Pricepolicy="";
        // Modes 201 and 202, planned-order items and items the user modified keep their current
        // price. Pricepolicy is still reset first.
        if(txtTop!=201 && txtTop!=202 && ss.IsPLANOrder!=1 && !ss.isModify){
            DBUtil dbUser= TrSetData.getDbUser();
            //获取客户价位策略
            String sqlStr="select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=?";
            // Entry modes 1 and 4 read price type 1 plus the shared type 0; every other mode reads
            // type 2 plus 0. Rows are ordered by ascending MaxAmount, then pricetype, then
            // CreateTimeStamp compared as an integer.
            sqlStr+=" and MaterID=? and pricetype in("+(txtTop==1||txtTop==4?"1,0":"2,0")+") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            Cursor resultCursor=dbUser.getRawSql(sqlStr,new String[]{String.valueOf(CustomerID),String.valueOf(ss.MaterID)});

            //获取客户组价位策略
            String sqlStr3="select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on ";
            sqlStr3+="a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=?";
            sqlStr3+=" and a.MaterID=? and a.pricetype in("+(txtTop==1||txtTop==4?"1,0":"2,0")+") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
            Cursor resultCursor4=dbUser.getRawSql(sqlStr3,new String[]{String.valueOf(CustomerID),String.valueOf(ss.MaterID)});

            //获取客户类别价位策略
            sqlStr="select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=?";
            sqlStr+=" and MaterID=? and pricetype in("+(txtTop==1||txtTop==4?"1,0":"2,0")+") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            Cursor resultCursor2=dbUser.getRawSql(sqlStr,new String[]{String.valueOf(CustTypeID),String.valueOf(ss.MaterID)});

            //获取商品价位策略
            sqlStr="select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0";
            sqlStr+=" and MaterID=? and pricetype in("+(txtTop==1||txtTop==4?"1,0":"2,0")+") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            Cursor resultCursor3=dbUser.getRawSql(sqlStr,new String[]{String.valueOf(ss.MaterID)});

            // All four tiers are queried up front, but only the first tier with rows is used:
            // customer (custobjecttype 3), then customer group (2), then customer type (1), then
            // material-wide (0). Any cursor not consumed here is closed below.
            if (resultCursor != null && resultCursor.getCount() > 0) {
                getOptimalPricePolicy(BasePricePolicy.getListData(resultCursor),ss,position);
                resultCursor.close();
            } else if (resultCursor4 != null && resultCursor4.getCount() > 0) {
                getOptimalPricePolicy(BasePricePolicy.getListData(resultCursor4),ss,position);
                resultCursor4.close();
            } else if (resultCursor2 != null && resultCursor2.getCount() > 0) {
                getOptimalPricePolicy(BasePricePolicy.getListData(resultCursor2),ss,position);
                resultCursor2.close();
            } else if (resultCursor3 != null && resultCursor3.getCount() > 0) {
                getOptimalPricePolicy(BasePricePolicy.getListData(resultCursor3),ss,position);
                resultCursor3.close();
            } else {
                // With no policy in any tier, the sale price becomes the offer price, unless the
                // item is being edited or was modified.
                if(!ss.isEditMater && !ss.isModify)
                    ss.yhPrice = ss.SalePrice;
            }
            // The isClosed checks let the winning cursor, already closed above, be skipped while
            // the unused ones are still released.
            if(resultCursor3!=null && !resultCursor3.isClosed()) resultCursor3.close();
            if(resultCursor2!=null && !resultCursor2.isClosed()) resultCursor2.close();
            if(resultCursor4!=null && !resultCursor4.isClosed()) resultCursor4.close();
            if(resultCursor!=null && !resultCursor.isClosed()) resultCursor.close();
        }
    }
    //综合价格策略
    private void freshPricePolicy(BasMaterielData ss,int position, ViewHolder holder){
        ss.Pricepolicy="";
        if(ss.IsPLANOrder!=1 && !ss.isModify) {
            // These entry modes leave the price untouched, but Pricepolicy has already been
            // cleared above.
            if(txtTop==103 || txtTop==104 || txtTop == 201 || txtTop == 202 || txtTop == 301) {
                return;
            }
            DBUtil dbUser = TrSetData.getDbUser();
            //依次取客户、客户组、客户类别、全局的价位策略
            String sqlStr = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=?";
            sqlStr += " and MaterID=? and pricetype in(" + (txtTop == 1 || txtTop == 4 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            Cursor resultCursor = dbUser.getRawSql(sqlStr, new String[]{String.valueOf(CustomerID), String.valueOf(ss.MaterID)});
            //获取客户组价位策略
            String sqlStr3 = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on ";
            sqlStr3 += "a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=?";
            sqlStr3 += " and a.MaterID=? and a.pricetype in(" + (txtTop == 1 || txtTop == 4 ? "1,0" : "2,0") + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
            Cursor resultCursor4 = dbUser.getRawSql(sqlStr3, new String[]{String.valueOf(CustomerID), String.valueOf(ss.MaterID)});

            //获取客户类别价位策略
            sqlStr = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=?";
            sqlStr += " and MaterID=? and pricetype in(" + (txtTop == 1 || txtTop == 4 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            Cursor resultCursor2 = dbUser.getRawSql(sqlStr, new String[]{String.valueOf(CustTypeID), String.valueOf(ss.MaterID)});

            //获取商品价位策略
            sqlStr = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0";
            sqlStr += " and MaterID=? and pricetype in(" + (txtTop == 1 || txtTop == 4 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            Cursor resultCursor3 = dbUser.getRawSql(sqlStr, new String[]{String.valueOf(ss.MaterID)});

            // Same tier priority as the one-argument overload: customer, then group, then customer
            // type, then material-wide. Only the first tier that has rows reaches
            // getOptimalPricePolicy.
            if (resultCursor != null && resultCursor.getCount() > 0) {
                getOptimalPricePolicy(BasePricePolicy.getListData(resultCursor), ss, position,holder);
                resultCursor.close();
            } else if (resultCursor4 != null && resultCursor4.getCount() > 0) {
                getOptimalPricePolicy(BasePricePolicy.getListData(resultCursor4), ss, position,holder);
                resultCursor4.close();
            } else if (resultCursor2 != null && resultCursor2.getCount() > 0) {
                getOptimalPricePolicy(BasePricePolicy.getListData(resultCursor2), ss, position,holder);
                resultCursor2.close();
            } else if (resultCursor3 != null && resultCursor3.getCount() > 0) {
                getOptimalPricePolicy(BasePricePolicy.getListData(resultCursor3), ss, position,holder);
                resultCursor3.close();
            } else {
                if (!ss.isEditMater && !ss.isModify)
                    ss.yhPrice = ss.SalePrice;
                // An edited item with an offer price shows that price as its popup price.
                if (ss.isEditMater && ss.yhPrice != null) {
                    ss.popPrice = ss.yhPrice;
                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(ss.yhPrice, "#,##0.00"));
                } else {
                    // Fallback display price: a modified item keeps yhPrice; otherwise isSmall ==
                    // 1 uses SmallPrice, else SalePrice. For example, 1234.5 is shown as
                    // "¥1,234.50".
                    ss.popPrice = ss.isModify ? ss.yhPrice : (ss.isSmall == 1 ? ss.SmallPrice : ss.SalePrice);
                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(ss.isModify ? ss.yhPrice : (ss.isSmall == 1 ? ss.SmallPrice : ss.SalePrice), "#,##0.00"));
                }
                if (IsShowPrice) {
                    holder.setVisible(R.id.tvCurrPrice, true);
                } else holder.setVisible(R.id.tvCurrPrice, false);
            }
            if (resultCursor3 != null && !resultCursor3.isClosed()) resultCursor3.close();
            if (resultCursor2 != null && !resultCursor2.isClosed()) resultCursor2.close();
            if (resultCursor4 != null && !resultCursor4.isClosed()) resultCursor4.close();
            if (resultCursor != null && !resultCursor.isClosed()) resultCursor.close();
        }
    }


	/**
	 * 规则：商品所属策略有2条，按照一实际购买数量 大于最小 小于 最大 ，二实际购买数量大于等于 第二条最小数量取第二条最小组合
	 */
	private void getOptimalPricePolicy(List<BasePricePolicy> data,BasMaterielData bean, int count) {
		// Cleared first so Pricepolicy stays empty when no policy applies.
		bean.Pricepolicy = "";
		// Policies are read in list order and each MaxAmount acts as a lower threshold: the policy
		// applied is the last one whose MaxAmount the quantity reaches while staying below the
		// next one's. With thresholds 10 and 20, a quantity of 15 takes the first, 25 the second,
		// and 5 none. This holds only if the list is sorted by ascending MaxAmount.
		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				double num = 0;
				BasePricePolicy bp = data.get(i);
				BasePricePolicy bpNext = null;//下一条策略
				if (i+1 < data.size())
					bpNext = data.get(i+1);
				if (bean.isSmall == 1) {
					// When isSmall is 1, count is compared in ConFactor units, e.g. 24 with
					// ConFactor 12 gives 2.
					num = count / bean.ConFactor;
				} else {
					num = count;
				}
				if (num < bp.MaxAmount) {
					// Edited or modified lines keep their own price when no policy applies; only
					// untouched lines fall back to the plain price.
					if(!bean.isEditMater && !bean.isModify) {
						bean.yhPrice = bean.isSmall == 1 ? bean.SmallPrice : bean.SalePrice;
						// The first spList entry with the same MaterID gets the same yhPrice, so
						// the list matches bean.
						if (spList.size() > 0) {
							for (int j = 0; j < spList.size(); j++) {
								if (spList.get(j).MaterID.equals(bean.MaterID)) {
									BasMaterielData bmd = spList.get(j);
									bmd.yhPrice = bean.yhPrice;
									spList.set(j, bmd);
									break;
								}
							}
						}
					}
				} else {
					// bp is applied only when there is no next policy or its threshold is not yet
					// reached. The return ends the loop, so later policies cannot overwrite the
					// price.
					if(bpNext == null || num < bpNext.MaxAmount) {
						if(bean.isEditMater){
							// An edited line takes the policy only when its current yhPrice equals
							// MaxsendPrice; otherwise its price and Pricepolicy stay as they are.
							if (bean.yhPrice == bp.MaxsendPrice) {
								bean.Pricepolicy = bp.policyid;
								// The small-unit price is the base price divided by ConFactor to 6
								// places, rounded half up: 10 with ConFactor 3 gives 3.333333. A
								// ConFactor of 0 makes BigDecimal.divide throw
								// ArithmeticException.
								BigDecimal BFactor = StrUtil.nullToBigDecimal(bean.ConFactor);
								// isZt picks the price column: 1 uses MaxselfPrice, 2 uses
								// MaxsendPrice, 3 uses MaxSupplyPrice. Any other value leaves the
								// prices unchanged but still records the policy id.
								if (isZt == 1) {
									bean.yhPrice = bean.isSmall == 1 ?
											StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxselfPrice).divide(BFactor, 6, BigDecimal.ROUND_HALF_UP)) : bp.MaxselfPrice;
									bean.mBasPrice = bp.MaxselfPrice;
									bean.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxselfPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP));
								} else if(isZt == 2){
									bean.yhPrice  = bean.isSmall == 1 ?
											StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxsendPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP)) : bp.MaxsendPrice;
									bean.mBasPrice = bp.MaxsendPrice;
									bean.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxsendPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP));
								}
								else if(isZt == 3){
									bean.yhPrice  = bean.isSmall == 1 ?
											StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxSupplyPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP)) : bp.MaxSupplyPrice;
									bean.mBasPrice = bp.MaxSupplyPrice;
									bean.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxSupplyPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP));
								}
							}
						}else {
							bean.Pricepolicy = bp.policyid;
							//基础价格
							BigDecimal BFactor = StrUtil.nullToBigDecimal(bean.ConFactor);
							if (isZt == 1) {
								bean.yhPrice = bean.isSmall == 1 ?
										StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxselfPrice).divide(BFactor, 6, BigDecimal.ROUND_HALF_UP)) : bp.MaxselfPrice;
								bean.mBasPrice = bp.MaxselfPrice;
								bean.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxselfPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP));
							} else if(isZt == 2){
								bean.yhPrice  = bean.isSmall == 1 ?
										StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxsendPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP)) : bp.MaxsendPrice;
								bean.mBasPrice = bp.MaxsendPrice;
								bean.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxsendPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP));
							}
							else if(isZt == 3){
								bean.yhPrice  = bean.isSmall == 1 ?
										StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxSupplyPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP)) : bp.MaxSupplyPrice;
								bean.mBasPrice = bp.MaxSupplyPrice;
								bean.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxSupplyPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP));
							}
						}
						return;
					} else {
						// the quantity reaches the next policy: fall back to the plain price and check the next one
						if(!bean.isEditMater && !bean.isModify) {
							bean.yhPrice = bean.isSmall == 1 ? bean.SmallPrice : bean.SalePrice;
							if (spList.size() > 0) {
								for (int j = 0; j < spList.size(); j++) {
									if (spList.get(j).MaterID.equals(bean.MaterID)) {
										BasMaterielData bmd = spList.get(j);
										bmd.yhPrice = bean.yhPrice;
										spList.set(j, bmd);
										break;
									}
								}
							}
						}
					}
				}
			}
		}
	}

   /**
	 * 规则：商品所属策略有2条，按照一实际购买数量 大于最小 小于 最大 ，二实际购买数量大于等于 第二条最小数量取第二条最小组合
	 */
	private void getOptimalPricePolicy(List<BasePricePolicy> data, BasMaterielData bean, int count, ViewHolder holder) {
		// Uses the same selection as the method above and also fills the price views of holder's
		// row.
		bean.Pricepolicy = "";
		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				double num = 0;
				BasePricePolicy bp = data.get(i);
				BasePricePolicy bpNext = null;//下一条策略
				if (i+1 < data.size())
					bpNext = data.get(i+1);
				if (bean.isSmall == 1) {
					num = count / bean.ConFactor;
				} else {
					num = count;
				}
				// The struck-through original price is hidden on every pass and shown again only
				// where a policy is applied.
				holder.setVisible(R.id.tvOriginPrice,false);

				if (num < bp.MaxAmount) {
					if(!bean.isEditMater && !bean.isModify) {
						bean.yhPrice = bean.isSmall == 1 ? bean.SmallPrice : bean.SalePrice;
						if (spList.size() > 0) {
							for (int j = 0; j < spList.size(); j++) {
								if (spList.get(j).MaterID.equals(bean.MaterID)) {
									BasMaterielData bmd = spList.get(j);
									bmd.yhPrice = bean.yhPrice;
									spList.set(j, bmd);
									break;
								}
							}
						}
					}
					if(bean.isEditMater && bean.yhPrice != null){
						bean.popPrice = bean.yhPrice ;
						holder.setText(R.id.tvCurrPrice, "¥"+ StrUtil.formatDoubleStr(bean.yhPrice, "#,##0.00"));
					}else{
						bean.popPrice = bean.isModify ? bean.yhPrice :  bean.isSmall == 1 ? bean.SmallPrice : bean.SalePrice;
						// The price is shown as yuan with grouping and two decimals: 1234.5 shows
						// as "¥1,234.50".
						holder.setText(R.id.tvCurrPrice, "¥"+ StrUtil.formatDoubleStr(bean.isModify ? bean.yhPrice :  bean.isSmall == 1 ? bean.SmallPrice : bean.SalePrice, "#,##0.00"));
					}
					if(IsShowPrice){
						holder.setVisible(R.id.tvCurrPrice, true);
					}else{
						holder.setVisible(R.id.tvCurrPrice, false);
					}
				} else {
					if(bpNext == null || num < bpNext.MaxAmount) {
						if(bean.isEditMater){
							if (bean.yhPrice == bp.MaxsendPrice) {
								BigDecimal BFactor = StrUtil.nullToBigDecimal(bean.ConFactor);
								if (isZt == 1) {
									bean.yhPrice = bean.isSmall == 1 ?
											StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxselfPrice).divide(BFactor, 6, BigDecimal.ROUND_HALF_UP)) : bp.MaxselfPrice;
									bean.mBasPrice = bp.MaxselfPrice;
									bean.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxselfPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP));
								} else if(isZt == 2){
									bean.yhPrice  = bean.isSmall == 1 ?
											StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxsendPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP)) : bp.MaxsendPrice;
									bean.mBasPrice = bp.MaxsendPrice;
									bean.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxsendPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP));
								}
								else if(isZt == 3){
									bean.yhPrice  = bean.isSmall == 1 ?
											StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxSupplyPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP)) : bp.MaxSupplyPrice;
									bean.mBasPrice = bp.MaxSupplyPrice;
									bean.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxSupplyPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP));
								}
								bean.Pricepolicy = bp.policyid;
								if(IsShowPrice) {
									holder.setVisible(R.id.tvOriginPrice, true);
								}
							}
						}else {
							//基础价格
							BigDecimal BFactor = StrUtil.nullToBigDecimal(bean.ConFactor);
							if (isZt == 1) {
								bean.yhPrice = bean.isSmall == 1 ?
										StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxselfPrice).divide(BFactor, 6, BigDecimal.ROUND_HALF_UP)) : bp.MaxselfPrice;
								bean.mBasPrice = bp.MaxselfPrice;
								bean.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxselfPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP));
							} else if(isZt == 2){
								bean.yhPrice  = bean.isSmall == 1 ?
										StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxsendPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP)) : bp.MaxsendPrice;
								bean.mBasPrice = bp.MaxsendPrice;
								bean.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxsendPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP));
							}
							else if(isZt == 3){
								bean.yhPrice  = bean.isSmall == 1 ?
										StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxSupplyPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP)) : bp.MaxSupplyPrice;
								bean.mBasPrice = bp.MaxSupplyPrice;
								bean.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxSupplyPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP));
							}
							bean.Pricepolicy = bp.policyid;
							if(IsShowPrice) {
								holder.setVisible(R.id.tvOriginPrice, true);
							}
						}
						if(IsShowPrice){
							holder.setVisible(R.id.tvCurrPrice, true);
						}else{
							holder.setVisible(R.id.tvCurrPrice, false);
						}
						// popPrice always follows the price shown in tvCurrPrice.
						bean.popPrice = bean.yhPrice;
						TextView tvSalePrice = holder.getView(R.id.tvOriginPrice);
						tvSalePrice.setText("¥"+ StrUtil.formatDoubleStr(bean.isSmall == 1 ? bean.SmallPrice : bean.SalePrice, "#,##0.00"));
						// setFlags replaces all paint flags, so anti-aliasing is set together with
						// the strike-through.
						tvSalePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
						holder.setText(R.id.tvCurrPrice, "¥"+ StrUtil.formatDoubleStr(bean.yhPrice, "#,##0.00"));
						return;
					} else {
						// the quantity reaches the next policy: show the plain price and check the next one
						if(!bean.isEditMater && !bean.isModify) {
							bean.yhPrice = bean.isSmall == 1 ? bean.SmallPrice : bean.SalePrice;
							if (spList.size() > 0) {
								for (int j = 0; j < spList.size(); j++) {
									if (spList.get(j).MaterID.equals(bean.MaterID)) {
										BasMaterielData bmd = spList.get(j);
										bmd.yhPrice = bean.yhPrice;
										spList.set(j, bmd);
										break;
									}
								}
							}
						}
						if(bean.isEditMater && bean.yhPrice != null){
							bean.popPrice = bean.yhPrice ;
							holder.setText(R.id.tvCurrPrice, "¥"+ StrUtil.formatDoubleStr(bean.yhPrice, "#,##0.00"));
						}else{
							bean.popPrice = bean.isModify ? bean.yhPrice :  bean.isSmall == 1 ? bean.SmallPrice : bean.SalePrice;
							holder.setText(R.id.tvCurrPrice, "¥"+ StrUtil.formatDoubleStr(bean.isModify ? bean.yhPrice :  bean.isSmall == 1 ? bean.SmallPrice : bean.SalePrice, "#,##0.00"));
						}
						if(IsShowPrice){
							holder.setVisible(R.id.tvOriginPrice, true);
							holder.setVisible(R.id.tvCurrPrice, true);
						}else{
							holder.setVisible(R.id.tvCurrPrice, false);
						}
					}
				}
			}
		}
	}



	/**
	 * 校验超开箱
	 */
	private void checkDgAmount() {
		BaseUploadReqModel params = new BaseUploadReqModel<>();
		List<Map<String,Object>> l_data = new ArrayList<>();
		for (DgOrderLine bean : dgList) {
			// One row per order line, holding its order id, line id, quantity and unit type.
			Map<String,Object> mapPlan = new HashMap<>();
			mapPlan.put("PlanOrderID", bean.OrderID);
			mapPlan.put("planorderlineid", bean.OrderLineID);
			mapPlan.put("QTY",bean.loc_buy);
			mapPlan.put("UnitType",bean.UnitType);
			l_data.add(mapPlan);
		}
		// With no lines to check, the order proceeds without a request.
		if(l_data.size() == 0){
			goOrder();
		}else {
			BaseUploadDataModel<Map<String, Object>> info = new BaseUploadDataModel<>();
			info.setMethodName("Upload_Planorderid_Overcharging");
			info.setParams(l_data);

			params.getUploadData().add(info);
			Gson gson = new GsonBuilder().create();
			String reqBody = gson.toJson(params);

			Log.i("ok", "body:" + reqBody);
			final String addr = DMSGlobalService.getAPIPageUploadDown(activity);

			DMSAsynTask.create(activity).addLoginComm().setParameter(addr).setParameterBody(reqBody).setCallback(new DMSAsynTask.Callback() {
				@Override
				public void processing(DataResult result) {
					if (result.isResult()) {
						Type type = new TypeToken<BaseResModel<BaseModel>>() {
						}.getType();
						DMSGlobalService.jsonToObj(result, type);
						BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
						// The call must pass three checks: the transport result, isResult2 and the
						// response's own result. Each failure shows its own message and stops the
						// order.
						if (result.isResult2()) {
							if (res.isResult()) {
								List<RestPayment> payments = res.getData().getUpload_Planorderid_Overcharging();
								// A missing or empty payment list ends here, with no order and no
								// message.
								if (payments != null && payments.size() > 0) {
									// Only the first entry's MSG is read. A non-empty message
									// needs confirmation before the order goes on; an empty one
									// proceeds directly.
									if(payments.get(0).MSG != null && payments.get(0).MSG.length() > 0) {
										//弹出对话框
										final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
										final android.app.AlertDialog alertDialog;
										View dialog = LayoutInflater.from(activity).inflate(R.layout.shrew_exit_dialog, null);
										builder.setView(dialog);
										// Dismissing with back or a tap outside acts like Cancel:
										// no order is placed.
										builder.setCancelable(true);
										alertDialog = builder.create();
										alertDialog.show();
										((TextView)dialog.findViewById(R.id.tvContent)).setText(payments.get(0).MSG);
										((TextView)dialog.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												alertDialog.cancel();
												goOrder();
											}
										});
										((TextView)dialog.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												alertDialog.cancel();
											}
										});
									}else{
										goOrder();
									}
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
		}
	}

	/**
	 * Modes 1, 2, 4 and 5, or module 703, filter materials by the customer's own or category list.
	 */
	public static boolean useMaterSqlByCustInfoCommFlag(int inTxtTop, int inTxtTopMoudle) {
		int txtTop = inTxtTop;
		int txtTopMoudle = inTxtTopMoudle;
		if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5
				|| txtTopMoudle == 703
		) {
			return true;
		}

		return false;
	}

	private String getMaterSqlByCustInfo() {
		return getMaterSqlByCustInfoComm(CustomerID, CustTypeID, txtTop, txtTopMoudle);
	}

	private String getMaterSqlSelectPreByCustInfo() {
		return "materid,matertypeid,parentid,isnominate";
	}


	/**
	 * The NOT EXISTS subquery is not tied to each row, so category materials are added only when
	 * the customer has no rows of its own at all. A customer with even one row gets only its own
	 * list.
	 */
	public static String getMaterSqlByCustInfoComm(String customerID, String custTypeID, int txtTop, int txtTopMoudle) {
		if (useMaterSqlByCustInfoCommFlag(txtTop, txtTopMoudle)) {
			// 优先查客户的商品，客户没有的去找同分类下的
			return "select MaterId,MaterTypeID,ParentID,IsNomiNate from SyncDown_Bas_Customer_DyMateriel where CustomerId='"
					+ customerID + "'" +
					" union "
					+ " select materid as MaterId,matertypeid as MaterTypeID,parentid as ParentID,isnominate as IsNomiNate from SyncDown_bas_custtype_dymaterial where custtypeid='" + custTypeID + "'"
					+ " and not exists (select materid from SyncDown_Bas_Customer_DyMateriel where CustomerId='" + customerID + "')"
			;
		} else {
			// Returns the same columns as the other branch, so callers can still count it or use
			// it as a join source.
			return "select MaterId,MaterTypeID,ParentID,IsNomiNate from SyncDown_Bas_Customer_DyMateriel where CustomerId='返回查不到的数据'";
		}
	}

	/**
	 * Toggles the filter drawer: closes it if open, opens it otherwise.
	 */
	private void showFilterWindow() {
		if (drawerLayout.isDrawerOpen()) {
			drawerLayout.closeDrawer();
		} else {
			drawerLayout.openDrawerView();
		}
	}

	/**
	 * 加载当前商品库存分类
	 */
	private void loadMaterTypeByStock() {
		materTypeByStock.clear();
		// Category filtering applies only in mode 1 with stock loaded. Otherwise the list stays
		// empty after the clear.
		if (txtTop == 1 && mStockData != null && mStockData.size() > 0) {
			String materIds = "";
			for (int i = 0; i < mStockData.size(); i++) {
				BasMaterielData data = mStockData.get(i);
				if (materIds.length() > 0) {
					materIds += ",";
				}
				materIds += "'" + data.MaterID + "'";
				// Flushes a batch at i = 150, 300, and so on, so each IN list stays bounded. For
				// 400 items the batches are 151 ids (indices 0 to 150), then 150, then the 99 left
				// after the loop.
				if (i > 0 && i % 150 == 0) {
					loadMaterTypeByStockDb(materIds);
					materIds = "";
				}
			}
			// 加载剩余的商品分类
			if (materIds.length() > 0) {
				loadMaterTypeByStockDb(materIds);
			}
		}
	}

	/**
	 * 加载当前商品库存分类
	 */
	private void loadMaterTypeByStockDb(String materIds) {
		// Runs the customer-material query only to see whether it returns any rows. This repeats
		// for every batch. With rows, categories are limited to materials in that list; without
		// rows, all materials count.
		DBUtil dbUtil = TrSetData.getDbUser();
		String sql = getMaterSqlByCustInfo();
		Cursor custMaterial = dbUtil.getRawSql(sql, null);
		boolean isDefit = false;
		if (custMaterial != null) {
			if (custMaterial.getCount() > 0) {
				isDefit = true;
			}
			custMaterial.close();
		}

		String str = "";
		if (isDefit) {
			// Category 71 materials qualify whether or not they are in the stock batch. Categories
			// 11 and 22 need a stock id from the batch.
			str = "select distinct MaterTypeID,ParentID from Bas_MaterType where MaterTypeID in (select distinct a.MaterTypeID from Bas_Materiel a join ("
					+ sql
					+ ") b on a.MaterTypeID=b.MaterTypeID where " +
					"a.MaterID=b.materid " +
					"and a.SalesCategoryID in(11,22,71) and (a.SalesCategoryID=71 or a.MaterID in(" + materIds + ")))";
		} else {
			str = "select distinct MaterTypeID,ParentID from Bas_MaterType where MaterTypeID " +
					"in (select distinct MaterTypeID from Bas_Materiel where SalesCategoryID in(11,22,71) and (SalesCategoryID=71 or MaterID in(" + materIds + ")))";
		}
		Cursor categoryCursor = dbUtil.getRawSql(str, null);
		if (categoryCursor != null) {
			while (categoryCursor.moveToNext()) {
				String MaterTypeID = categoryCursor.getString(categoryCursor.getColumnIndex("MaterTypeID"));
				String ParentID = categoryCursor.getString(categoryCursor.getColumnIndex("ParentID"));
				// 加入当前分类
				if (!materTypeByStock.contains(MaterTypeID)) {
					materTypeByStock.add(MaterTypeID);
				}
				// 加入父类
				if (!materTypeByStock.contains(ParentID)) {
					materTypeByStock.add(ParentID);
				}
			}
			categoryCursor.close();
		}
	}

	/**
	 * 转换成完整信息
	 */
	public static ArrayList<BasMaterielDataByRecent> getRecentDatasSer(List<BasMaterielData> dataList) {
		ArrayList<BasMaterielDataByRecent> transDataList = new ArrayList<>();
		if (dataList != null) {
			for (int i = 0; i < dataList.size(); i++) {
				BasMaterielData data = dataList.get(i);
				transDataList.add(BeanUtil.copyPropertys(data, BasMaterielDataByRecent.class));
			}
		}
		return transDataList;
	}

	/**
	 * 转换成简化的库存数据
	 */
	public static HashMap<String, BasMaterielDataByStock> getStockSer(LinkedHashMap<String, BasMaterielData> stock) {
		HashMap<String, BasMaterielDataByStock> stockData = new HashMap<>();
		if (stock != null) {
			for (BasMaterielData data : stock.values()) {
				BasMaterielDataByStock recentdata = new BasMaterielDataByStock();
				recentdata.MaterID = data.MaterID;
				recentdata.BoxNum = data.BoxNum;// 箱
				recentdata.BottleNum = data.BottleNum;// 瓶
				recentdata.StockNum = data.StockNum;// 库存
				stockData.put(recentdata.MaterID, recentdata);
			}
		}
		return stockData;
	}

	/**
	 * 转换成简化的数据
	 */
	public static HashMap<String, BasMaterielDataByStock> getStockCxSer(ArrayList<TMSCarLoadStock> stock) {
		// A null list gives an empty map. Entries with the same MaterID keep the last one.
		HashMap<String, BasMaterielDataByStock> stockData = new HashMap<>();
		if (stock != null) {
			for (TMSCarLoadStock data : stock) {
				BasMaterielDataByStock recentdata = new BasMaterielDataByStock();
				recentdata.MaterID = data.MaterID;
				recentdata.BoxNum = data.basNum;
				// Stock is split into whole boxes and leftover bottles. For example, StockNum 25
				// with ConFactor 12 gives 2 boxes and 1 bottle. The division runs in double, so a
				// ConFactor of 0 gives Integer.MAX_VALUE boxes and 0 bottles.
				recentdata.BoxNum = (int) (data.StockNum / data.ConFactor);// 箱
				recentdata.BottleNum = (int) (data.StockNum % data.ConFactor);// 瓶
				stockData.put(recentdata.MaterID, recentdata);
			}
		}
		return stockData;
	}

	private void saveLog(String log) {
	}

	private void goOrder() {
		// Modes 1, 2, 4 and 5 may go on with nothing selected. Every other mode needs at least one
		// line in one of the four lists.
		if ((dgList.size() > 0) || (zkList.size() > 0) || (spList.size() > 0) || (prebillList.size() > 0)
				|| txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5) {
			Bundle bundle = new Bundle();
			// In select mode the choice goes back to the caller instead of opening the submit
			// screen. Only modes 8, 9 and 29 finish here, and only 8 and 9 get their LineType
			// stamped.
			if (isSelect == 1) {
				for (int i = 0; i < spList.size(); i++) {
					if (txtTop == 8) {
						spList.get(i).LineType = 58;
					} else if (txtTop == 9) {
						spList.get(i).LineType = 158;
					}
				}
				if (txtTop == 8) {
					Intent intent = new Intent();
					intent.putExtra("recycleData", (Serializable) spList);
					this.setResult(RESULT_OK, intent);
					this.finish();
				} else if (txtTop == 9 || txtTop == 29) {
					Intent intent = new Intent();
					intent.putExtra("capData", (Serializable) spList);
					this.setResult(RESULT_OK, intent);
					this.finish();
				}
			} else {
				if (txtTop == 103 || txtTop == 104 || txtTop == 301) {
					for (int i = 0; i < spList.size(); i++) {
						UtilMenTen.testLog("yhprice=" + spList.get(i).yhPrice + "saleprice=" + spList.get(i).SalePrice);
					}
					bundle.putInt("txtTop", txtTop);
					bundle.putSerializable("customerData", customerData);
					bundle.putSerializable("spList", (Serializable) spList);
					bundle.putSerializable("addData", (Serializable) addData);
					// When a history detail head is passed through, isUseDisc is not sent.
					if (getIntent().getSerializableExtra("dgHisDetailHead") != null) {
						bundle.putSerializable("dgHisDetailHead", getIntent().getSerializableExtra("dgHisDetailHead"));
					} else {
						bundle.putInt("isUseDisc", isUseDisc);
					}
					bundle.putSerializable("userValues", (Serializable) userValues);
					bundle.putSerializable("gjsqEntity", getIntent().getSerializableExtra("gjsqEntity"));
				} else if (txtTop == 101 || txtTop == 102) {
					bundle.putInt("txtTop", txtTop);
					bundle.putSerializable("baseVendorModel", baseVendorModel);
					bundle.putSerializable("spList", (Serializable) spList);
				} else if (txtTop == 1 || txtTop == 2) {
					Bundle extras = getIntent().getExtras();
					if (extras != null) {
						bundle.putString("VisitID", extras.getString("VisitID"));
						bundle.putString("TaskID", extras.getString("TaskID"));
						bundle.putString("id", extras.getString("id"));
					}
					bundle.putString("st", DateUtil.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
					if (spList.size() > 0) {
						for (int i = 0; i < spList.size(); i++) {
							BasMaterielData data = spList.get(i);
							// For LineType 11 lines, the quantity at this moment is recorded as
							// init_buy before handing over to the submit screen.
							if (data.LineType == 11) {
								data.init_buy = data.loc_buy;
								spList.set(i, data);
							}
						}
					}
					bundle.putString("CustomerID", CustomerID);
					bundle.putInt("txtTop", txtTop);
					bundle.putSerializable("CustoData", getIntent().getSerializableExtra("CustoData"));
					bundle.putInt("isZt", isZt);
					bundle.putInt("isJj", isJj);
					bundle.putSerializable("saleData", (Serializable) mSaleData);
					bundle.putSerializable("addData", (Serializable) addData);
					bundle.putSerializable("allDgData", (Serializable) allDgData);
					bundle.putSerializable("mAllData", getIntent().getSerializableExtra("mAllData"));
					bundle.putString("CustTypeID", getIntent().getStringExtra("CustTypeID"));
					bundle.putSerializable("customerData", getIntent().getSerializableExtra("customerData"));
					bundle.putBoolean("isEditOrder", isEditOrder);
					bundle.putString("remark", getIntent().getStringExtra("remark"));
					bundle.putString("orderKey", getIntent().getStringExtra("orderKey"));
					bundle.putBoolean("isWholeSaler", isWholeSaler);
					bundle.putBoolean("isCommit", isCommit);
					bundle.putInt("isUseDisc", isUseDisc);
					bundle.putString("saleMan", getIntent().getStringExtra("saleMan"));
					bundle.putString("saleManId", getIntent().getStringExtra("saleManId"));
					bundle.putSerializable("dgList", (Serializable) dgList);
					bundle.putSerializable("zkList", (Serializable) zkList);
					bundle.putSerializable("spList", (Serializable) spList);
					bundle.putSerializable("comboPromotionList", (Serializable) comboPromotionList);
					bundle.putSerializable("recentDatas", getRecentDatasSer(recentDatas));
				} else if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29) {
					// When opened from an order, the selection goes back to the caller as
					// recycleData, and no submit screen is opened.
					if (isOrder) {
						Intent intent = new Intent();
						intent.putExtra("recycleData", (Serializable) spList);
						this.setResult(RESULT_OK, intent);
						this.finish();
						return;
					}
					Bundle extras = getIntent().getExtras();
					if (extras != null) {
						bundle.putString("VisitID", extras.getString("VisitID"));
						bundle.putString("TaskID", extras.getString("TaskID"));
					}
					bundle.putString("st", DateUtil.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
					bundle.putSerializable("mAllData", getIntent().getSerializableExtra("mAllData"));
					bundle.putSerializable("spList", (Serializable) spList);
					bundle.putSerializable("CustomerID", CustomerID);
					bundle.putSerializable("customerData", customerData);
					bundle.putInt("txtTop", txtTop);
					bundle.putBoolean("isEditOrder", isEditOrder);
					bundle.putInt("isZt", isZt);
					// Remark and order key go forward only when an order is being edited.
					if (isEditOrder) {
						bundle.putString("remark", getIntent().getStringExtra("remark"));
						bundle.putString("orderKey", getIntent().getStringExtra("orderKey"));
					}
					bundle.putBoolean("isWholeSaler", isWholeSaler);
				} else if (txtTop == 4 || txtTop == 5) {
					bundle.putSerializable("recentDatas", getRecentDatasSer(recentDatas));
					if (txtTop == 4) {
						// Mode 4 cannot order until the vehicle stock map is filled. The first
						// line that fails any check shows a message and stops navigation.
						if (stockMap == null || stockMap.size() <= 0) {
							DialogUtil.showToast("暂未获取到库存商品数据，不能下单");
							return;
						}
						// Order lines and discount lines are checked together against the same
						// stock.
						List<DgOrderLine> dgAllData = new ArrayList<>();
						dgAllData.addAll(dgList);
						dgAllData.addAll(zkList);
						if (dgAllData.size() > 0) {
							for (DgOrderLine dgline : dgAllData) {
								TMSCarLoadStock carStockData = stockMap.get(dgline.MaterID);
								if (carStockData == null) {
									String error = dgline.MaterName + "没有库存数量";
									Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
									return;
								}
								// 换算成瓶
								if ((dgline.UnitType == 1 ? dgline.loc_buy * dgline.ConFactor : dgline.loc_buy)
										> carStockData.StockNum) {
									String stockStr = carStockData.bstocknum + carStockData.BasicUnitName + carStockData.sstocknum + carStockData.SmallUnitName;
									String error = dgline.MaterName + "库存不足，当前剩余：" + stockStr;
									Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
									return;
								}
							}
						}

						if (spList.size() > 0) {
							for (BasMaterielData dgline : spList) {
								// Category 71 lines have no vehicle stock check, matching the
								// category query that includes them regardless of stock.
								if (dgline.SalesCategoryID == 71) {
									continue;
								}

								TMSCarLoadStock carStockData = stockMap.get(dgline.MaterID);
								if (carStockData == null) {
									String error = dgline.MaterName + "没有库存数量";
									Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
									return;
								}
								// 换算成瓶
								int qty = dgline.loc_buy;
								if (dgline.isSmall == 0) {
									// The cast truncates, so a fractional product rounds down
									// before the stock comparison.
									qty = (int) (dgline.loc_buy * dgline.ConFactor);
								}
								if (qty > carStockData.StockNum) {
									String stockStr = carStockData.bstocknum + carStockData.BasicUnitName + carStockData.sstocknum + carStockData.SmallUnitName;
									String error = dgline.MaterName + "库存不足，当前剩余：" + stockStr;
									Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
									return;
								}
							}
						}
					}
					Date dt = new Date();
					Bundle extras = getIntent().getExtras();
					if (extras != null) {
						bundle.putString("VisitID", extras.getString("VisitID"));
						bundle.putString("TaskID", extras.getString("TaskID"));
						bundle.putString("id", extras.getString("id"));
					}
					if (spList.size() > 0) {
						for (int i = 0; i < spList.size(); i++) {
							BasMaterielData data = spList.get(i);
							if (data.LineType == 11) {
								data.init_buy = data.loc_buy;
							}
						}
					}
					bundle.putString("st", DateUtil.getDateStr(dt, "yyyy-MM-dd HH:mm:ss"));
					bundle.putSerializable("dgList", (Serializable) dgList);
					bundle.putSerializable("zkList", (Serializable) zkList);
					bundle.putSerializable("spList", (Serializable) spList);
					bundle.putString("CustomerID", CustomerID);
					bundle.putString("id", CustomerID);
					bundle.putInt("txtTop", txtTop);
					bundle.putSerializable("CustoData", customerData);
					bundle.putSerializable("customerData", customerData);
					bundle.putSerializable("saleData", (Serializable) mSaleData);
					bundle.putSerializable("addData", (Serializable) addData);
					bundle.putSerializable("allDgData", (Serializable) allDgData);
					bundle.putSerializable("comboPromotionList", (Serializable) comboPromotionList);
					// The caller's recycle and cap lists go through unchanged unless this screen
					// holds a non-empty list of its own, which then replaces them.
					bundle.putSerializable("recycleData", getIntent().getSerializableExtra("recycleData"));
					bundle.putSerializable("capData", getIntent().getSerializableExtra("capData"));
					if (recycleData != null && recycleData.size() > 0) {
						bundle.putSerializable("recycleData", (Serializable) recycleData);
					}
					if (capData != null && capData.size() > 0) {
						bundle.putSerializable("capData", (Serializable) capData);
					}
					if (txtTop == 4) {
						// Only mode 4 sends the vehicle stock map on to the submit screen.
						bundle.putSerializable("stockDatas", stockMap);

					}
					bundle.putInt("isUseDisc", isUseDisc);
					bundle.putBoolean("isCommit", isCommit);
				} else if (txtTop == 201 || txtTop == 202) {
					bundle.putInt("txtTop", txtTop);
					bundle.putString("CustomerID", CustomerID);
					bundle.putSerializable("objectstype", objectstype);
					bundle.putSerializable("customerData", customerData);
					bundle.putSerializable("baseVendorModel", baseVendorModel);
					bundle.putSerializable("prebillList", (Serializable) prebillList);
					bundle.putSerializable("spList", (Serializable) spList);
					bundle.putSerializable("saleData", (Serializable) mSaleData);
					bundle.putSerializable("addData", (Serializable) addData);
				}
				// These extras are added in every non-select mode, including a mode with no branch
				// above.
				bundle.putInt("txtTopMoudle", txtTopMoudle);
				bundle.putString("txtTopVer", txtTopVer);
				bundle.putSerializable("barCodeMap", barCodeMap);
				bundle.putSerializable("originalOrder", getIntent().getSerializableExtra("originalOrder"));
				bundle.putBoolean("isBf", getIntent().getBooleanExtra("isBf", false));
				bundle.putSerializable("shopOrderSubmitActCache", shopOrderSubmitActCache);
				Intent intent = new Intent(activity, ShopOrderSubmitV2Activity.class);
				intent.putExtras(bundle);
				// The submit screen's result comes back under request code 556.
				startActivityForResult(intent, 556);
			}
		} else {
			DialogUtil.showToast(getString(R.string.gmsp_tip));
			return;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.shop_select_v2_activity;
	}


}
