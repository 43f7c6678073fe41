/*
 * Lets the user find products in the local database, set quantities and units for them, and return
 * the resulting cart to the calling screen. initView reads module settings from the intent, may
 * fetch DMS or vehicle stock first, and then opens a keyword screen whose result runs searchData
 * to fill materList from Bas_Materiel. The adapter built in listener draws those rows. It sends
 * quantity, unit and attribute changes through refMaterielBuyNum into the shared cart spList, and
 * re-prices rows from the policy tiers. freshBarPrice totals spList for the bottom bar, and commit
 * returns spList as the "list" extra with RESULT_OK.
 */
package com.miterex.dms.ui.activity.shop.v2;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseMaterPromotion;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.model.DriveAttribute;
import com.miterex.dms.model.InventoryRecordModel;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.sjdd.MaterStockData;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.BasMaterielDataByRecent;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.shop.ShopSelectActivity;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.UtilPopCartWindown;
import com.miterex.dms.util.UtilPopSelNumWindown;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.dms.util.Utils;
import com.miterex.dms.util.adapt.CommonAdapter;
import com.miterex.dms.util.adapt.base.ViewHolder;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 商品搜索选择界面  购物车（新）
 *
 */
public class ShopSearchV2Activity extends HzBaseActivity {

    private ImageView ivBack;
    private TextView tvKey;
    private ImageView ivClear;
    private RecyclerView listView;
    private BaseListAdapter<BasMaterielData> adapter;
    private TextView tvMaterType;
    private TextView tvShopCartNum;
    private ImageView ivShopCart;
    private TextView tvMaterTotal;
    private TextView tvMaterAmount;
    private TextView tvCommit;
    private LinearLayout llHj;
    private LinearLayout llBottom;
    private RelativeLayout empty;

    /**
     * Rows from the most recent searchData run. The list is cleared and refilled in place rather
     * than replaced. Label click handlers read it with materList.get(position), so its positions
     * must match what the adapter currently shows.
     */
    private List<BasMaterielData> materList;
    /**
     * Cart entries, seeded from the caller's "list" extra and returned on commit. The instance
     * refMaterielBuyNum matches on MaterID and isSmall together, so one product can hold a box
     * entry and a small-unit entry at the same time. When no entry matches, the row object itself
     * is added, so later edits to that row also change the cart.
     */
    private List<BasMaterielData> spList = new ArrayList<>();//选择完商品回传给商品列表
    /**
     * Module code from the intent, defaulting to 0. It picks the category filter in searchData,
     * the LineType per row, whether prices and stock are shown, which policy price types apply and
     * which quantity controls appear.
     */
    private int moduleIndex;
    private String customerId;
    /**
     * Passed with txtTopMoudle to the ShopSelectActivity SQL helpers. A value of 103 or 301 also
     * forces box units in searchData, can mark rows as plan orders in refMaterielBuyNum, and turns
     * off the attribute popup in convert.
     */
    private int txtTopBase;
    private int txtTopMoudle;
    /**
     * Customer type key, used as custobjectcode for the custobjecttype=1 policy lookup and
     * forwarded to the popups.
     */
    private String CustTypeID;
    /**
     * Recent prices from the intent, keyed by MaterID. When a searched row has an entry, its
     * SalePrice replaces the row's prices in searchData. May be null.
     */
    private HashMap<String, BasMaterielDataByRecent> mRecentData;

    /**
     * The initial 2 is overwritten in initView by the "isZt" extra, which defaults to 1. The value
     * is only forwarded to the attribute and quantity popups.
     */
    private int isZt = 2;
    /**
     * Controls whether price views and the bottom amount row are shown. It is fixed in initView
     * from the module and the configuration.
     */
    private boolean IsShowPrice;
    /**
     * Maps MaterID to a DMS stock row and is built only for module 11. searchData keeps a module
     * 11 row only if its MaterID is a key here.
     */
    private LinkedHashMap<String, BasMaterielData> mDMSStockMap;//dms库存map
    /**
     * Raw DMS stock rows. searchData copies BoxNum and BottleNum from the first row with a
     * matching MaterID into rows of modules 1 and 11.
     */
    private ArrayList<BasMaterielData> mStockData;//dms库存
    /**
     * Maps MaterID to a vehicle stock row for module 4. searchData drops module 4 rows whose
     * MaterID is absent, so a null map yields an empty list.
     */
    private LinkedHashMap<String, TMSCarLoadStock> mTMSStockMap;//tms车辆库存map
    /**
     * Vehicle stock rows, each carrying its matched Attributes list. They supply BoxNum,
     * BottleNum, StockNum and Attributes for module 4 rows.
     */
    private ArrayList<TMSCarLoadStock> mTMSStock;//tms车辆库存
    /**
     * True for module 11, or when the configuration "AppCheckInventory" equals "1" outside modules
     * 11 and 1008. When true, modules 1 and 11 load DMS stock first and show stock on their rows.
     */
    private boolean AppCheckInventory;
    private LinearLayout llFilter;
    private VerticalDrawerLayout drawerLayout;
    private ImageView ivSwitch;
    /**
     * When true, searchData removes rows whose BoxNum and BottleNum are both 0, except category
     * 71. The switch persists it for every module, but initView restores it only for module 1.
     */
    private boolean isShowHasBoxNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.initStatusBar(this, 2, false);
    }

    /**
     * Reads the module settings from the intent, derives the stock and price flags, binds the
     * views, builds the adapter through listener and then starts the first load. listener must run
     * before any searchData call, because searchData hands its rows to contentAdapt, which
     * listener creates.
     */
    @Override
    public void initView() {

        isZt = getIntent().getIntExtra("isZt", 1);
        txtTopBase = getIntent().getIntExtra("txtTopBase", 0);
        // txtTopMoudle defaults to -1 and is read only by the ShopSelectActivity SQL helpers in
        // searchData.
        txtTopMoudle = getIntent().getIntExtra("txtTopMoudle", -1);

        moduleIndex = getIntent().getIntExtra("moduleIndex", 0);
        customerId = getIntent().getStringExtra("customerId");
        // The caller must supply a "list" extra, because addAll throws NullPointerException when
        // getSerializableExtra returns null. addAll puts the same objects into spList, so they act
        // as the cart entries.
        spList.addAll((List<BasMaterielData>) getIntent().getSerializableExtra("list"));
        // Stock checking is always on for module 11 and never on for module 1008. Every other
        // module follows the "AppCheckInventory" configuration value, where only the string "1"
        // enables it.
        if (moduleIndex == 11) {
            AppCheckInventory = true;
        } else if (moduleIndex == 1008) {
            AppCheckInventory = false;
        } else {
            String appCheckInventory = ConfigData.getConfigValue("AppCheckInventory");
            AppCheckInventory = "1".equals(appCheckInventory);
        }
        // Modules 12 and 1008 hide prices outright. Modules 11 and 13 follow "IsShowPurPrice" and
        // the rest follow "IsShowPrice", and again only the string "1" enables display.
        if (moduleIndex == 12||moduleIndex == 1008) {
            IsShowPrice = false;
        } else {
            if (moduleIndex == 11 || moduleIndex == 13) {//显示采购价
                String IsShowPrice = ConfigData.getConfigValue("IsShowPurPrice");
                this.IsShowPrice = "1".equals(IsShowPrice);
            } else {
                String IsShowPrice = ConfigData.getConfigValue("IsShowPrice");
                this.IsShowPrice = "1".equals(IsShowPrice);
            }
        }

        CustTypeID = getIntent().getStringExtra("CustTypeID");
        // Unchecked cast of the serialized map. The result is null when the extra is missing, and
        // searchData checks for that before using it.
        mRecentData = (HashMap<String, BasMaterielDataByRecent>) getIntent().getSerializableExtra("mRecentData");
        materList = new ArrayList<>();
        ivBack = findViewById(R.id.ivBack);
        tvKey = findViewById(R.id.tvKey);
        ivClear = findViewById(R.id.ivClear);
        listView = findViewById(R.id.list);
        // A vertical RecyclerLinearLayoutManager is set here, before listener attaches the
        // adapter.
        listView.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        tvMaterType = findViewById(R.id.tvMaterType);
        tvShopCartNum = findViewById(R.id.tvShopCartNum);
        ivShopCart = findViewById(R.id.ivShopCart);
        tvMaterTotal = findViewById(R.id.tvMaterTotal);
        llHj = findViewById(R.id.llHj);
        // The amount row follows IsShowPrice, so IsShowPrice must already be decided above this
        // point.
        if (IsShowPrice) {
            llHj.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.GONE);
        }
        tvMaterAmount = findViewById(R.id.tvMaterAmount);
        tvCommit = findViewById(R.id.tvCommit);
        empty = findViewById(R.id.empty);
        llBottom = findViewById(R.id.llBottom);

        drawerLayout = findViewById(R.id.drawerlayout);
        llFilter = findViewById(R.id.llFilter);
        // Tapping the filter area opens the drawer when it is closed and closes it when it is
        // open.
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterWindow();
            }
        });
        ivSwitch = findViewById(R.id.ivSwitch);
        // Only module 1 restores the saved switch icon and in-stock filter; otherwise the
        // isShowHasBoxNum field starts false.
        if (moduleIndex == 1) {
            // The switch handler stores the flag as the string "true" or "false", so only "true"
            // turns the filter on here.
            String isShowHasBoxNum = SharedPreferencesUtil.getValue("isShowHasBoxNum");
            if ("true".equals(isShowHasBoxNum)) {//显示有库存
                this.isShowHasBoxNum = true;
                ivSwitch.setImageResource(R.drawable.icon_switch_on);
            }
        }
        // The switch toggles the drawer, flips the in-stock filter and persists it, updates the
        // icon, and reruns searchData, which prunes rows without stock while the flag is on.
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterWindow();
                isShowHasBoxNum = !isShowHasBoxNum;
                SharedPreferencesUtil.saveValue("isShowHasBoxNum", isShowHasBoxNum + "");
                if (isShowHasBoxNum) {
                    ivSwitch.setImageResource(R.drawable.icon_switch_on);
                } else {
                    ivSwitch.setImageResource(R.drawable.icon_switch_off);
                }
                searchData();
            }
        });
        // Module 1008 hides llMaterTotal. Its cart quantities live in loc_buy_basic and
        // loc_buy_small instead of loc_buy.
        if (moduleIndex == 1008) {
            findViewById(R.id.llMaterTotal).setVisibility(View.GONE);
        }
        // Creates contentAdapt and the toolbar handlers. It must come before the loads below,
        // whose success paths lead to searchData.
        listener();

        // Startup path: modules 1 and 11 with stock checking fetch DMS stock, module 4 fetches
        // vehicle stock, and all other cases open the search screen directly. The fetches call
        // goSearch themselves only on success, so after a failed fetch the search screen is not
        // opened and the list stays empty.
        if (moduleIndex == 1 || moduleIndex == 11) {
            if (AppCheckInventory) {
                getDMSStockData();//获取dms库存
            } else {
                goSearch();
            }

        } else if (moduleIndex == 4) {
            getTMSStockData();//获取车辆库存
        } else {
            goSearch();
        }
    }

    /**
     * Opens the vertical drawer if it is closed, otherwise closes it. The stock callbacks close it
     * directly instead of calling this.
     */
    private void showFilterWindow() {
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            drawerLayout.openDrawerView();
        }
    }

    /**
     * 获取dms库存
     */
    private void getDMSStockData() {
        // Posts a DMS_StockDetail request for the customer and the "WarehouseID" extra, wrapped by
        // createLoginBaseReqModel and serialized with Gson. The callback parses the reply into
        // MaterStockData and stores the stock rows. It continues to goSearch only when the
        // transport, the second flag and the model all report success; otherwise it shows the
        // matching error text in a toast.
        String path = DMSGlobalService.getAPIPageDownload(this);
        TableModel table = new TableModel("DMS_StockDetail")
                .addParams("CustomerID", StrUtil.nullToStr(customerId))
                .addParams("WarehouseID", StrUtil.nullToStr(getIntent().getStringExtra("WarehouseID")));
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(table);
        String body = new GsonBuilder().create().toJson(model);
        Log.i("ok", "body:" + body);

        DMSAsynTask.create(this).addLoginComm().setParameter(path)
                .setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {//result为返回值
                // The drawer is closed before any result check, so it closes whether the request
                // succeeds or fails.
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer();
                }
                if (result.isResult()) {
                    BaseResModel<MaterStockData> resModel = new Gson().fromJson(result.getDataStr(), new TypeToken<BaseResModel<MaterStockData>>() {
                    }.getType());
                    // Success is checked at three levels in order: transport (isResult), the
                    // second flag (isResult2), and the parsed model's own result. Each level shows
                    // its own message when it fails.
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else if (resModel.isResult()) {
                        mStockData = (ArrayList<BasMaterielData>)resModel.getData().getDMS_StockDetail();
                        // The lookup map is built only for module 11, where searchData keeps only
                        // products that have a stock row. Module 1 reads mStockData directly and
                        // keeps products that have no stock row as well.
                        if (moduleIndex == 11) {
                            if (mStockData != null && mStockData.size() > 0) {
                                // The map is keyed by MaterID, so a later stock row with the same
                                // MaterID replaces the earlier one.
                                mDMSStockMap = new LinkedHashMap<>();//dms库存map
                                for (int i = 0; i < mStockData.size(); i++) {
                                    mDMSStockMap.put(mStockData.get(i).MaterID, mStockData.get(i));
                                }
                            }
                        }
                        goSearch();
                    } else {
                        DialogUtil.showToast(resModel.getErrorMsg());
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

    /**
     * 获取tms车辆库存
     */
    private void getTMSStockData() {
        // Requests the TMS_CarLoad_stock20 report for the logged-in driver (TrSetData.USER_ID).
        // The reply carries Table1, the stock per product, and Table2, the attribute rows. The
        // callback attaches to each stock row the attribute rows with the same MaterID, builds
        // mTMSStockMap and then opens the search screen.
        String path = DMSGlobalService.getAPIDownLoadReport(this);
        TableModel table = new TableModel("TMS_CarLoad_stock20").addParams("DriverId", TrSetData.USER_ID);
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(table);
        String body = new GsonBuilder().create().toJson(model);
        Log.i("ok", "body:" + body);

        DMSAsynTask.create(this).addLoginComm().setParameter(path)
                .setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {//result为返回值
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer();
                }
                if (result.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    // jsonToObj parses the reply into the given type, and the model is then read
                    // back from result.getDatas().
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel m = (BaseResModel) result.getDatas();
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else if (m.isResult()) {
                        BaseModel d = (BaseModel) m.getData();
                        InventoryRecordModel baseModel = d.getTMS_CarLoad_stock20();
                        if (baseModel != null) {
                            mTMSStock = (ArrayList<TMSCarLoadStock>) baseModel.Table1;//车辆库存
                        }
                        // Table2 is read only when the report model exists. A missing model leaves
                        // the attributes null and leaves mTMSStock at its previous value, which is
                        // null on the first load.
                        List<DriveAttribute> mDriveAttribute = baseModel != null ? baseModel.Table2 : null;//车辆库存属性
                        if (mTMSStock != null && mTMSStock.size() > 0) {
                            mTMSStockMap = new LinkedHashMap<>();//tms车辆库存map
                            for (int i = 0; i < mTMSStock.size(); i++) {
                                // For each stock row the whole attribute list is scanned, so the
                                // work is rows times attributes; for example, 3 stock rows and 10
                                // attributes give 30 comparisons. A stock row gets an empty list
                                // when no attribute matches, and its Attributes stay untouched
                                // when Table2 is empty.
                                if (mDriveAttribute != null && mDriveAttribute.size() > 0) {//将商品每一个具体的库存属性匹配入
                                    List<DriveAttribute> tempList = new ArrayList<>();
                                    for (int j = 0; j < mDriveAttribute.size();j++) {
                                        if (mDriveAttribute.get(j).MaterID.equals(mTMSStock.get(i).MaterID)) {
                                            tempList.add(mDriveAttribute.get(j));
                                        }
                                    }
                                    mTMSStock.get(i).Attributes = tempList;
                                }
                                // The map is keyed by MaterID, so a later row with the same
                                // MaterID replaces the earlier one in the map, while both stay in
                                // mTMSStock.
                                mTMSStockMap.put(mTMSStock.get(i).MaterID, mTMSStock.get(i));
                            }
                        }
                        goSearch();
                    } else {
                        DialogUtil.showToast(m.getErrorMsg());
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

    /**
     * Opens the keyword search screen for request 1001, passing the current keyword and a module
     * id of "xzsp" followed by moduleIndex, for example "xzsp4". Rows are loaded only when that
     * screen returns result code 100, in onActivityResult.
     */
    private void goSearch() {
        Intent intent = new Intent(ShopSearchV2Activity.this, KeySearchMainAct.class);
        Bundle b = new Bundle();
        b.putBoolean("isWhite", true);
        b.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
        b.putString("moduleId", "xzsp" + moduleIndex);
        intent.putExtras(b);
        startActivityForResult(intent, 1001);
    }

    /*
     * 查询本地备份数据
     */
    private void searchData() {
        // Rebuilds materList from the local Bas_Materiel table for the current keyword and module.
        // Each row is enriched with promotion, stock, line type and recent-price data, then
        // filtered by stock membership and the in-stock switch. The list then goes to the adapter
        // and the totals are refreshed. Keyword values go in as bound ? arguments; only the
        // category list and the helper SQL are concatenated into the statement.
        DBUtil db = TrSetData.getDbUser();
        String key = tvKey.getText().toString();
        Cursor cursor = null;
        if (materList != null) {
            materList.clear();
        }
        String sql = "";
        String[] args = null;//搜索关键字参数
        String sqlTypes = "";
        // Allowed SalesCategoryID values per module. Module 12 uses SalesCategoryID!=0 instead.
        // Any other module not named here keeps an empty string, which produces "in()"; SQLite
        // accepts that and it matches no row.
        if (moduleIndex == 1 || moduleIndex == 2 || moduleIndex == 4 || moduleIndex == 5) {
            sqlTypes = "11,22,71";
        } else if (moduleIndex == 7 || moduleIndex == 8) {
            sqlTypes = "21";
        } else if (moduleIndex == 9 || moduleIndex == 29) {
            sqlTypes = "31";
        } else if (moduleIndex == 11) {
            sqlTypes = "11";
        } else if (moduleIndex == 1008) {
            sqlTypes = "11";
        } else if (moduleIndex == 10 || moduleIndex == 0 || moduleIndex == 13 || moduleIndex == 201 || moduleIndex == 202) {
            sqlTypes = "11,22";
        }

        // When the ShopSelectActivity helper says a customer-specific product query applies, that
        // query is first run with final argument 0 as a probe. Only if the probe returns rows is
        // the form with argument 1 joined in to restrict the products. If the probe finds nothing,
        // or the helper says no, the plain category query is used.
        boolean isHave = ShopSelectActivity.useMaterSqlByCustInfoCommFlag(txtTopBase, txtTopMoudle);//判断是否存在具体的商品
        if (isHave) {
            cursor = db.getRawSql(ShopSelectActivity.getMaterSqlByCustInfoComm(customerId, CustTypeID, txtTopBase, txtTopMoudle, 0), null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {//存在具体的商品
                    sql = ShopSelectActivity.getMaterSqlByCustInfoComm(customerId, CustTypeID, txtTopBase, txtTopMoudle, 1);
                    // The helper SQL becomes subquery b, joined on MaterID, so only the products
                    // it lists survive; the category filter still applies.
                    sql = "select a.* from Bas_Materiel a join (" + sql + ") b on a.MaterID=b.materid and " + (moduleIndex != 12 ? "a.SalesCategoryID in(" + sqlTypes + ")" : "a.SalesCategoryID!=0");
                    if (key != null && key.length() > 0) {
                        sql = sql + " and ( a.MaterName like ? or a.MaterCode like ? or a.PinyinCode like ? )";
                        // Substring match on name, code and pinyin code: the key "ab" binds "%ab%"
                        // three times. An empty key adds no condition and leaves args null, so
                        // every product in the allowed categories is returned.
                        String like = "%" + key + "%";
                        args = new String[]{like, like, like};
                    }
                    // Descending category order puts higher SalesCategoryID values first, for
                    // example 71 before 22 before 11.
                    sql = sql + " order by a.SalesCategoryID desc";
                } else {
                    sql = moduleIndex != 12 ? "select * from Bas_Materiel where SalesCategoryID in(" + sqlTypes + ")" : "select * from Bas_Materiel where SalesCategoryID!=0";
                    if (key != null && key.length() > 0) {
                        sql = sql + " and ( MaterName like ? or MaterCode like ? or PinyinCode like ? )";
                        String like = "%" + key + "%";
                        args = new String[]{like, like, like};
                    }
                    sql = sql + " order by SalesCategoryID desc";
                }
                // The probe cursor is closed before the variable is reused for the main query.
                cursor.close();
            }
        } else {//不存在具体的商品
            sql = moduleIndex != 12 ? "select * from Bas_Materiel where SalesCategoryID in(" + sqlTypes + ")" : "select * from Bas_Materiel where SalesCategoryID!=0";
            if (key != null && key.length() > 0) {
                sql = sql + " and ( MaterName like ? or MaterCode like ? or PinyinCode like ? )";
                String like = "%" + key + "%";
                args = new String[]{like, like, like};
            }
            sql = sql + " order by SalesCategoryID desc";
        }



        // Main query. If the cursor is null, nothing is read and materList stays empty.
        cursor = db.getRawSql(sql, args);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    BasMaterielData obj = null;
                    // Module 13 reads each row with BasMaterielData.getData mode 2; every other
                    // module uses mode 1.
                    if (moduleIndex == 13) {
                        obj = BasMaterielData.getData(cursor, 2);
                    } else {
                        obj = BasMaterielData.getData(cursor, 1);
                    }
                    // Module 0, and txtTopBase 103 or 301, start every row in box units (isSmall
                    // 0). The recent-price step below may still copy isSmall from a cart entry.
                    if (moduleIndex == 0 || txtTopBase == 103 || txtTopBase == 301) {
                        obj.isSmall = 0;//默认都是箱数
                    }

                    // The promotion flag is set only for modules 1, 2, 4 and 5. checkIsProm issues
                    // at least one query per row.
                    if (moduleIndex == 1 || moduleIndex == 2 || moduleIndex == 4 || moduleIndex == 5) {
                        //是否包含促销活动
                        obj.isProm = checkIsProm(obj);
                    }
                    // The stock copy scans mStockData linearly for each row and stops at the first
                    // MaterID match. Rows without a match keep the BoxNum and BottleNum read from
                    // the database.
                    if (moduleIndex == 1 || moduleIndex == 11) {
                        if (AppCheckInventory) {
                            if (mStockData != null && mStockData.size() > 0) {
                                for (int i = 0; i < mStockData.size(); i++) {
                                    BasMaterielData dms = mStockData.get(i);
                                    if (dms.MaterID.equals(obj.MaterID)) {
                                        obj.BoxNum = dms.BoxNum;
                                        obj.BottleNum = dms.BottleNum;
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (moduleIndex == 4) {
                        // Module 4 copies box stock, small stock, total stock and the matched
                        // attribute list from the first vehicle stock row with the same MaterID.
                        if (mTMSStock != null && mTMSStock.size() > 0) {
                            for (int i = 0; i < mTMSStock.size(); i++) {
                                TMSCarLoadStock tms = mTMSStock.get(i);
                                if (tms.MaterID.equals(obj.MaterID)) {
                                    obj.BoxNum = tms.bstocknum;
                                    obj.BottleNum = tms.sstocknum;
                                    obj.StockNum = tms.StockNum;
                                    obj.Attributes = tms.Attributes;
                                    break;
                                }
                            }
                        }
                    }

                    // LineType by module and category. Module 1 with category 71 gives 17, other
                    // categories give 11, modules 7 and 8 give 58, 9 and 29 give 158, 10 gives 12
                    // and 13 gives 11; other modules leave it unchanged. The same table is
                    // repeated in convert and onGetView, so all three must change together.
                    if (moduleIndex == 1 || moduleIndex == 2 || moduleIndex == 4 || moduleIndex == 5 || moduleIndex == 0) {//按模块设置行类型
                        if (obj.SalesCategoryID == 71) {
                            obj.LineType = 17;
                        } else {
                            obj.LineType = 11;
                        }
                    } else if (moduleIndex == 7 || moduleIndex == 8) {
                        obj.LineType = 58;
                    } else if (moduleIndex == 9 || moduleIndex == 29) {
                        obj.LineType = 158;
                    } else if (moduleIndex == 10) {
                        obj.LineType = 12;
                    } else if (moduleIndex == 13) {
                        obj.LineType = 11;
                    }

                    //存在最近价格时使用最近价格
                    BasMaterielDataByRecent temp;
                    // Recent prices apply only when the map has an entry for this MaterID. Before
                    // pricing, isSmall is copied from cart entries with the same MaterID; the loop
                    // does not stop early, so the last matching entry decides.
                    if (mRecentData != null && mRecentData.size() > 0) {
                        temp = mRecentData.get(obj.MaterID);
                        if (temp != null) {
                            //列表存在当前的商品编号
                            if (spList.size() > 0) {
                                for (int i = 0; i < spList.size(); i++) {
                                    if (obj.MaterID.equals(spList.get(i).MaterID)) {
                                        obj.isSmall = spList.get(i).isSmall;
                                    }
                                }
                            }
                            // Module 13 puts the recent price into both PurchPrice and SalePrice.
                            // It derives the small-unit purchase price as price divided by
                            // ConFactor, rounded half-up to 6 places: 12.5 with ConFactor 6 gives
                            // 2.083333. A ConFactor of 0 or less keeps the full PurchPrice, and
                            // yhPrice follows the current unit.
                            if (moduleIndex == 13) {
                                obj.PurchPrice = temp.SalePrice;
                                obj.SalePrice = temp.SalePrice;
                                BigDecimal salePrice = StrUtil.formatBigDecimal(obj.PurchPrice, "0.000000");
                                BigDecimal mPrice = StrUtil.formatBigDecimal(obj.ConFactor, "0.00");
                                //基本单位转小包装单位=价格/规格
                                obj.SmallPriceByCg = obj.ConFactor > 0 ? StrUtil.formatDouble(salePrice.divide(mPrice, 6, BigDecimal.ROUND_HALF_UP), "0.000000") : obj.PurchPrice;
                                obj.SmallPrice = obj.SmallPriceByCg;
                                obj.yhPrice = obj.isSmall == 1 ? obj.SmallPriceByCg : obj.PurchPrice;
                                UtilMenTen.testLog("obj.PurchPrice=="+temp.PurchPrice);
                            } else {
                                // Other modules derive SmallPrice as SalePrice divided by
                                // ConFactor in the same way; for example, 30 with ConFactor 12
                                // gives 2.5. yhPrice takes the price for the current unit.
                                // ConFactor must format to a non-zero value here, because
                                // BigDecimal.divide by zero throws ArithmeticException.
                                obj.SalePrice = temp.SalePrice;
                                BigDecimal salePrice = StrUtil.formatBigDecimal(obj.SalePrice, "0.000000");
                                BigDecimal mPrice = StrUtil.formatBigDecimal(obj.ConFactor, "0.00");
                                //基本单位转小包装单位=价格/规格
                                obj.SmallPrice = StrUtil.formatDouble(salePrice.divide(mPrice, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
                                obj.yhPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;

                            }
                        }
                    }


                    // Membership filter: module 11 keeps a product only if mDMSStockMap holds its
                    // MaterID, and module 4 only if mTMSStockMap does. Other modules keep every
                    // row read.
                    if (moduleIndex == 11) {
                        if (mDMSStockMap != null && mDMSStockMap.get(obj.MaterID) != null) {
                            materList.add(obj);
                        }
                    } else if (moduleIndex == 4) {
                        if (mTMSStockMap != null && mTMSStockMap.get(obj.MaterID) != null) {
                            materList.add(obj);
                        }
                    } else {
                        materList.add(obj);
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // In-stock filter: removes rows whose BoxNum and BottleNum are both 0, but keeps category
        // 71 rows regardless. The iterator's remove lets the list shrink during the walk.
        if (isShowHasBoxNum) {//显示有库存
            Iterator<BasMaterielData> it = materList.iterator();
            while (it.hasNext()) {
                BasMaterielData b = it.next();
                if (b.BoxNum == 0 && b.BottleNum == 0&&b.SalesCategoryID != 71) {
                    it.remove();//移除无库存
                }
            }
        }
        // An empty result hides the list and the bottom bar and shows the empty view.
        if (materList != null && materList.size() > 0) {
            llBottom.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        } else {
            llBottom.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
        // The adapter receives the list before the totals refresh. The totals come from spList, so
        // they reflect the cart even when the search finds nothing.
        contentAdapt.setDatas(materList);
        freshBarPrice();
    }

    /**
     * Adapter created in listener. searchData and the cart popup callback both rely on it being
     * set.
     */
    private CommonAdapter contentAdapt;

    /**
     * Builds the row adapter and the toolbar handlers. convert binds one product row: it syncs
     * quantity, unit and attributes from the cart, chooses the displayed price through the policy
     * tiers, and shows stock and unit labels. It also wires the quantity, unit, attribute and
     * popup controls, each of which updates spList and then refreshes the totals.
     */
    private void listener() {
        contentAdapt = new CommonAdapter<BasMaterielData>(activity, R.layout.mater_select_search, materList) {
            @Override
            protected void convert(ViewHolder holder, BasMaterielData obj, int position) {
                if (moduleIndex == 1 || moduleIndex == 2 || moduleIndex == 4 || moduleIndex == 5 || moduleIndex == 0) {//按模块设置行类型
                    if (obj.SalesCategoryID == 71) {
                        obj.LineType = 17;
                    } else {
                        obj.LineType = 11;
                    }
                } else if (moduleIndex == 7 || moduleIndex == 8) {
                    obj.LineType = 58;
                } else if (moduleIndex == 9 || moduleIndex == 29) {
                    obj.LineType = 158;
                } else if (moduleIndex == 10) {
                    obj.LineType = 12;
                } else if (moduleIndex == 13) {
                    obj.LineType = 11;
                }
                // loc_buy sums the loc_buy of every cart entry with this MaterID, box and
                // small-unit entries together, for the count badge. obj takes quantity, unit and
                // attributes from the last matching entry, and spSmall points to that entry.
                int loc_buy = 0;
                BasMaterielData spSmall = null;
                if (spList.size() > 0) {
                    for (int i = 0; i < spList.size(); i++) {
                        if (obj.MaterID.equals(spList.get(i).MaterID)) {
                            spSmall = spList.get(i);
                            UtilMenTen.testLog("spList=="+spList.get(i).yhPrice);
                            loc_buy += StrUtil.nullToInt(spSmall.loc_buy);//显示当前商品总数量
                            obj.loc_buy = spSmall.loc_buy;
                            obj.isSmall = spSmall.isSmall;
                            obj.AttList = spSmall.AttList;
                        }
                    }
                }

                // Tiered price display applies to rows that are neither plan orders nor modified,
                // outside modules 0, 10, 201, 202 and 1008. Four policy scopes are queried:
                // custobjecttype 3 matched to customerId, 2 through the customer's groups in
                // Down_bas_custgroup, 1 matched to CustTypeID, and 0 with no customer condition.
                // pricetype is "1,0" for module 1 and "2,0" otherwise, and rows sort by ascending
                // MaxAmount.
                if (obj.IsPLANOrder == 0 && !obj.isModify && moduleIndex != 0 && moduleIndex != 10
                        && moduleIndex != 201
                        && moduleIndex != 202 && moduleIndex != 1008) {
                    DBUtil db = TrSetData.getDbUser();
                    Cursor cursor;
                    cursor = db.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in(" + (moduleIndex == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", new String[]{String.valueOf(customerId), String.valueOf(obj.MaterID)});
                    Cursor cursorGroup = db.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in(" + (moduleIndex == 1 ? "1,0" : "2,0") + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc", new String[]{String.valueOf(customerId), String.valueOf(obj.MaterID)});
                    Cursor cursorType = db.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(" + (moduleIndex == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", new String[]{String.valueOf(CustTypeID), String.valueOf(obj.MaterID)});
                    Cursor cursorAll = db.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(" + (moduleIndex == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", new String[]{String.valueOf(obj.MaterID)});
                    List<BasePricePolicy> pricePolicyList = null;
                    // The first non-empty scope in the order 3, 2, 1, 0 supplies the tiers. The
                    // later scopes are ignored even when they hold rows.
                    if (cursor != null && cursor.getCount() > 0) {
                        pricePolicyList = BasePricePolicy.getListData(cursor);
                        cursor.close();
                    } else if (cursorGroup != null && cursorGroup.getCount() > 0) {
                        pricePolicyList = BasePricePolicy.getListData(cursorGroup);
                        cursorGroup.close();
                    } else if (cursorType != null && cursorType.getCount() > 0) {
                        pricePolicyList = BasePricePolicy.getListData(cursorType);
                        cursorType.close();
                    } else if (cursorAll != null && cursorAll.getCount() > 0) {
                        pricePolicyList = BasePricePolicy.getListData(cursorAll);
                        cursorAll.close();
                    }

                    // Every cursor is closed here unless the branch that read it has already
                    // closed it, so all four are released whichever scope won.
                    if (cursorAll != null && !cursorAll.isClosed()) {
                        cursorAll.close();
                    }
                    if (cursorType != null && !cursorType.isClosed()) {
                        cursorType.close();
                    }
                    if (cursorGroup != null && !cursorGroup.isClosed()) {
                        cursorGroup.close();
                    }
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    if (pricePolicyList != null && pricePolicyList.size() > 0) {
                        // The quantity is converted to small units: box quantities are multiplied
                        // by ConFactor, so 3 boxes with ConFactor 12 give 36. Small-unit
                        // quantities stay as entered.
                        double num = StrUtil.nullToDouble(obj.loc_buy + "");//获取已输入数量
                        if (obj.isSmall != 1) {//箱数
                            //散数=箱数*ConFactor
                            num = num * obj.ConFactor;
                        }
                        // Tiers are walked in MaxAmount order, with MaxAmount times ConFactor as
                        // the threshold. Below a tier's threshold the list price is shown and the
                        // walk continues. Between this tier and the next, or past the last tier,
                        // the tier's MaxselfPrice is applied and the walk stops. With ConFactor 12
                        // and tiers 5 and 10: 7 boxes (84) are not below 60 but are below 120, so
                        // tier one applies; 3 boxes (36) stay on the list price.
                        for (int i = 0; i < pricePolicyList.size(); i++) {
                            BasePricePolicy beforePolicy = pricePolicyList.get(i);
                            BasePricePolicy nextDgPolicyObj = null;
                            if (i + 1 < pricePolicyList.size()) {//存在下一笔数据
                                nextDgPolicyObj = pricePolicyList.get(i + 1);
                            }
                            if (num < beforePolicy.MaxAmount * obj.ConFactor) {//判断维护了整箱数
                                // An edited price (isEditMater with yhPrice set) is shown in place
                                // of the list price.
                                if (obj.isEditMater && obj.yhPrice != null) {//之前商品修改价格后使用修改后的价格
                                    obj.popPrice = obj.yhPrice;
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                                } else {
                                    obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                                }

                                if (IsShowPrice) {//显示
                                    holder.setVisible(R.id.tvCurrPrice, true);
                                    // When there is a quantity and yhPrice differs from the unit's
                                    // list price, the list price is shown struck through beside
                                    // it.
                                    if (obj.loc_buy > 0 && obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()) {//修改单价
                                        holder.setVisible(R.id.tvOriginPrice, true);
                                        holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                                        ((TextView) holder.getView(R.id.tvOriginPrice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                    } else {
                                        holder.setVisible(R.id.tvOriginPrice, false);
                                    }
                                } else {
                                    holder.setVisible(R.id.tvCurrPrice, false);
                                    holder.setVisible(R.id.tvOriginPrice, false);
                                }
                            } else {
                                if (nextDgPolicyObj == null || num < nextDgPolicyObj.MaxAmount * obj.ConFactor) {//大于前一笔最大值，小于后一笔
                                    if (obj.isEditMater) {//之前商品修改价格后使用修改后的价格
                                        // For an edited row, the tier is applied only when the
                                        // edited yhPrice equals the tier's MaxsendPrice; otherwise
                                        // the edited price stays.
                                        if (obj.yhPrice.doubleValue() == beforePolicy.MaxsendPrice) {
                                            obj.Pricepolicy = beforePolicy.policyid;
                                            BigDecimal mPrice = StrUtil.nullToBigDecimal(obj.ConFactor);
                                            //基本单位转小包装单位=价格/规格
                                            obj.yhPrice = obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(beforePolicy.MaxselfPrice).divide(mPrice, 6, BigDecimal.ROUND_HALF_UP)) : beforePolicy.MaxselfPrice;
                                            obj.mBasPrice = beforePolicy.MaxselfPrice;
                                            obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(beforePolicy.MaxselfPrice).divide(mPrice, 6, BigDecimal.ROUND_HALF_UP));
                                            if (spSmall != null) {
                                                // The chosen price is pushed to the matching cart
                                                // entry, so freshBarPrice and the returned list use
                                                // it.
                                                spSmall.yhPrice = obj.yhPrice;
                                            }
                                        }
                                    } else {
                                        obj.Pricepolicy = beforePolicy.policyid;
                                        BigDecimal mPrice = StrUtil.nullToBigDecimal(obj.ConFactor);
                                        //基本单位转小包装单位=价格/规格
                                        obj.yhPrice = obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(beforePolicy.MaxselfPrice).divide(mPrice, 6, BigDecimal.ROUND_HALF_UP)) : beforePolicy.MaxselfPrice;
                                        obj.mBasPrice = beforePolicy.MaxselfPrice;
                                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(beforePolicy.MaxselfPrice).divide(mPrice, 6, BigDecimal.ROUND_HALF_UP));
                                        if (spSmall != null) {
                                            spSmall.yhPrice = obj.yhPrice;
                                        }
                                    }
                                    if (IsShowPrice) {//显示
                                        holder.setVisible(R.id.tvCurrPrice, true);
                                        holder.setVisible(R.id.tvOriginPrice, true);
                                    } else {
                                        holder.setVisible(R.id.tvCurrPrice, false);
                                        holder.setVisible(R.id.tvOriginPrice, false);
                                    }
                                    obj.popPrice = obj.yhPrice;
                                    holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                                    ((TextView) holder.getView(R.id.tvOriginPrice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                    // Totals are refreshed as soon as a tier is applied, because
                                    // the cart entry's price has just changed.
                                    freshBarPrice();
                                    break;
                                }
                                // Reached when the quantity is at or past the next tier's
                                // threshold. The list or edited price is shown and the walk moves
                                // on to the next tier.
                                if (obj.isEditMater && obj.yhPrice != null) {//之前商品修改价格后使用修改后的价格
                                    obj.popPrice = obj.yhPrice;
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                                } else {
                                    obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                                }

                                if (IsShowPrice) {//显示
                                    holder.setVisible(R.id.tvCurrPrice, true);
                                    if (obj.loc_buy > 0 && obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()) {//修改单价
                                        holder.setVisible(R.id.tvOriginPrice, true);
                                        holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                                        ((TextView) holder.getView(R.id.tvOriginPrice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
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
                        if (obj.isEditMater && obj.yhPrice != null) {//之前商品修改价格后使用修改后的价格
                            obj.popPrice = obj.yhPrice;
                            holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                        } else {
                            obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                            holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                        }

                        if (IsShowPrice) {//显示
                            holder.setVisible(R.id.tvCurrPrice, true);
                            if (obj.loc_buy > 0 && obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()) {//修改单价
                                holder.setVisible(R.id.tvOriginPrice, true);
                                holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                                ((TextView) holder.getView(R.id.tvOriginPrice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            } else {
                                holder.setVisible(R.id.tvOriginPrice, false);
                            }
                        } else {
                            holder.setVisible(R.id.tvCurrPrice, false);
                            holder.setVisible(R.id.tvOriginPrice, false);
                        }
                    }
                } else {
                    // Rows that are plan orders, modified, or in the excluded modules take
                    // SmallPrice and SalePrice from their cart entry, so the price chosen earlier
                    // is kept.
                    if (spSmall != null) {
                        obj.SmallPrice = spSmall.SmallPrice;//以已选商品价格为准
                        obj.SalePrice = spSmall.SalePrice;
                    }
                    holder.setVisible(R.id.tvOriginPrice, false);
                    if (obj.isEditMater && obj.yhPrice != null) {//之前商品修改价格后使用修改后的价格
                        obj.popPrice = obj.yhPrice;
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                    } else {
                        obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                    }

                    if (IsShowPrice) {//显示
                        holder.setVisible(R.id.tvCurrPrice, true);
                        // A row with IsPLANOrder 1 shows no struck-through price. A modified or
                        // edited row shows the unit's list price struck through.
                        if (obj.IsPLANOrder == 1) {//原本
                            holder.setVisible(R.id.tvOriginPrice, false);
                        } else if (obj.isModify || obj.isEditMater) {//修改
                            holder.setVisible(R.id.tvOriginPrice, true);
                            holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                            ((TextView) holder.getView(R.id.tvOriginPrice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        }
                    } else {
                        holder.setVisible(R.id.tvCurrPrice, false);
                    }
                }
                // After the display above, yhPrice is recomputed. Module 13 uses PurchPrice,
                // divided by ConFactor for small units. The remaining modules outside 0, 10, 11,
                // 12 and 1008 run freshPricePolicy, which resets Pricepolicy and compares box
                // counts against MaxsendPrice tiers. The price text is rewritten from yhPrice
                // further down when prices are shown, so this result is what the row finally
                // displays.
                if (moduleIndex != 0 && moduleIndex != 11 && moduleIndex != 10 && moduleIndex != 12 && moduleIndex != 1008) {
                    if (moduleIndex == 13) {
                        if (obj.isSmall == 1) {
                            BigDecimal mPrice = StrUtil.nullToBigDecimal(obj.ConFactor);
                            //基本单位转小包装单位=价格/规格
                            obj.yhPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(obj.PurchPrice).divide(mPrice, 6, BigDecimal.ROUND_HALF_UP));
                        } else {
                            obj.yhPrice = obj.PurchPrice;
                        }
                    } else {
                        freshPricePolicy(obj);
                    }
                }

                // Copies the resulting Pricepolicy to the cart entry. freshBarPrice uses yhPrice
                // instead of the list price for entries whose Pricepolicy is non-empty.
                if (spSmall != null) {
                    spSmall.Pricepolicy = obj.Pricepolicy;
                }
                holder.setText(R.id.tvMaterName, StrUtil.nullToStr(obj.MaterName));
                holder.setText(R.id.tvMaterCode, "编号:" + StrUtil.nullToStr(obj.MaterCode));
                // Shows the pack size as 1x followed by ConFactor, formatted without decimals.
                holder.setText(R.id.tvMaterGg, "规格: 1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
                holder.setVisible(R.id.ivNoStock, false);
                // Stock block: modules 1 and 11 show it when stock checking is on, and module 4
                // shows it for every row except category 71; modules 1 and 11 also skip category
                // 71. The no-stock marker appears when BoxNum and BottleNum are both 0, and the
                // small count is hidden when BottleNum is 0.
                if (moduleIndex == 1 || moduleIndex == 11) {
                    if (AppCheckInventory && obj.SalesCategoryID != 71) {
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
                        holder.setVisible(R.id.llStock);
                    }
                } else if (moduleIndex == 4 && obj.SalesCategoryID != 71) {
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
                }else {
                    holder.setVisible(R.id.llStock, false);
                }
                // Thumbnail, with the goods drawable as placeholder. Tapping it opens the same URL
                // in the gallery.
                holder.setImageUrl(R.id.ivMaterIcon, R.drawable.goods, obj.ThumbnailMaterPhotoURL);
                holder.setOnClickListener(R.id.ivMaterIcon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//显示大图
                        PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
                    }
                });

                // The promotion badge follows isProm, which searchData sets only for modules 1, 2,
                // 4 and 5.
                if (obj.isProm) {
                    holder.setVisible(R.id.ivMaterProm, true);
                    holder.setImageResource(R.id.ivMaterProm, R.drawable.promotion);
                } else {
                    holder.setVisible(R.id.ivMaterProm, false);
                }

                holder.setText(R.id.tvBaseLabel, StrUtil.nullToStr(obj.BasicUnitName));
                // Category 71 rows get no small-unit label.
                if (obj.SalesCategoryID == 71) {//赠品小单位为瓶或其他
                    holder.setVisible(R.id.tvSmallLabel, false);
                } else {
                    holder.setVisible(R.id.tvSmallLabel, true);
                    holder.setText(R.id.tvSmallLabel, StrUtil.nullToStr(obj.SmallestUnitName));
                }
                if (moduleIndex == 1008) {
                    holder.setVisible(R.id.llUnitLabel, false);
                } else {
                    // The active unit's label is drawn blue with white text, and the other unit's
                    // label grey.
                    if (obj.isSmall == 1) {
                        holder.setBackgroundRes(R.id.tvSmallLabel, R.drawable.shape_label_corner_blue);
                        holder.setTextColor(R.id.tvSmallLabel, getResources().getColor(R.color.white));
                        holder.setBackgroundRes(R.id.tvBaseLabel, R.drawable.shape_label_corner_gray);
                        holder.setTextColor(R.id.tvBaseLabel, getResources().getColor(R.color.color_text_sub));
                    } else {
                        holder.setBackgroundRes(R.id.tvBaseLabel, R.drawable.shape_label_corner_blue);
                        holder.setTextColor(R.id.tvBaseLabel, getResources().getColor(R.color.white));
                        holder.setBackgroundRes(R.id.tvSmallLabel, R.drawable.shape_label_corner_gray);
                        holder.setTextColor(R.id.tvSmallLabel, getResources().getColor(R.color.color_text_sub));
                    }
                }

                // Fallback for rows that still have no yhPrice: modules 0, 11 and 13 use the
                // unit's list price, and module 10 zeroes yhPrice, SalePrice and SmallPrice.
                if (obj.yhPrice == null) {
                    if (moduleIndex == 0 || moduleIndex == 11) {
                        if (obj.isSmall == 1) {
                            obj.yhPrice = obj.SmallPrice;
                        } else {
                            obj.yhPrice = obj.SalePrice;
                        }
                    } else if (moduleIndex == 13) {
                        if (obj.isSmall == 1) {
                            obj.yhPrice = obj.SmallPrice;
                        } else {
                            obj.yhPrice = obj.SalePrice;
                        }
                    } else if (moduleIndex == 10) {
                        obj.yhPrice = StrUtil.formatDouble(0, "0.00");
                        obj.SalePrice = 0.0;
                        obj.SmallPrice = 0.0;
                    }
                }

                // When prices are visible, the current price text is rewritten from yhPrice and
                // popPrice is synced to it, replacing what the tier block displayed.
                if (IsShowPrice) {//显示
                    holder.setVisible(R.id.tvCurrPrice, true);
                    obj.popPrice = obj.yhPrice;
                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                } else {
                    holder.setVisible(R.id.tvCurrPrice);
                }
                // An empty Pricepolicy hides the struck-through price. A set policy shows the
                // unit's list price struck through via setPaint.
                if (TextUtils.isEmpty(obj.Pricepolicy)) {
                    holder.setVisible(R.id.tvOriginPrice, false);
                } else {//有促销政策
                    if (IsShowPrice) {//显示
                        holder.setVisible(R.id.tvOriginPrice, true);
                        holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice), "#,##0.00"));
                        holder.setPaint(R.id.tvOriginPrice);
                    } else {
                        holder.setVisible(R.id.tvOriginPrice, false);
                    }
                }

                // With a pack size of 1, only the active unit's label is shown, since both units
                // then hold the same quantity.
                if (obj.ConFactor == 1) {//包装规格为1不显示切换
                    if (obj.isSmall == 1) {
                        holder.setVisible(R.id.tvSmallLabel, true);
                        holder.setVisible(R.id.tvBaseLabel, false);
                    } else {
                        holder.setVisible(R.id.tvBaseLabel, true);
                        holder.setVisible(R.id.tvSmallLabel, false);
                    }
                }

                // Switches the row to box units; taps on category 71 and plan-order rows are
                // ignored. The row is read from materList at the position captured when the row
                // was bound.
                holder.setOnClickListener(R.id.tvBaseLabel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final BasMaterielData obj = materList.get(position);
                        if (obj.SalesCategoryID != 71 && obj.IsPLANOrder != 1) {//赠品无法切换
                            obj.isModify = false;
                            obj.isEditMater = false;
                            obj.isSmall = 0;
                            materList.set(position, obj);

                            if (spList.size() > 0) {
                                // In module 4 the cart entry is dropped when its quantity exceeds
                                // box stock. For example, 30 small units against BoxNum 2 would
                                // become 30 boxes, so loc_buy and the attributes are cleared
                                // instead.
                                if (moduleIndex == 4 && (obj.BoxNum < obj.loc_buy)) {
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
                                        if (obj.MaterID.equals(spList.get(i).MaterID)) {
                                            BasMaterielData spBig = spList.get(i);
                                            spBig.isSmall = 0;
                                            spBig.isEditMater = false;
                                            // Otherwise the first matching cart entry switches to
                                            // the box price: SalePrice, or 0.00 in module 10.
                                            // mSmalPrice takes the row's current yhPrice, and
                                            // allDgDiscount becomes loc_buy times basDgDiscount.
                                            spBig.yhPrice = moduleIndex == 10 ? StrUtil.formatDouble(0, "0.00") : spBig.SalePrice;
                                            spBig.mBasPrice = spBig.yhPrice;
                                            spBig.mSmalPrice = obj.yhPrice;
                                            spBig.allDgDiscount = spBig.loc_buy * spBig.basDgDiscount;//大包装数量*大包装折扣=大包装总折扣
                                            spList.set(i, spBig);
                                            break;
                                        }
                                    }
                                }
                            }
                            notifyDataSetChanged();
                            freshBarPrice();
                        }

                    }
                });
                // Switches the row to small units, with the same exclusions. Every cart entry with
                // this MaterID gets yhPrice equal to SalePrice divided by ConFactor to 6 places,
                // and mBasPrice equal to yhPrice times ConFactor; 30 with ConFactor 12 gives 2.5
                // and 30. allDgDiscount becomes loc_buy times smalDgDiscount.
                holder.setOnClickListener(R.id.tvSmallLabel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final BasMaterielData obj = materList.get(position);
                        if (obj.SalesCategoryID != 71 && obj.IsPLANOrder != 1) {//赠品无法切换
                            obj.isModify = false;
                            obj.isEditMater = false;
                            obj.isSmall = 1;
                            BasMaterielData spSmall = null;
                            materList.set(position, obj);
                            BigDecimal mPrice = StrUtil.nullToBigDecimal(obj.ConFactor);
                            if (spList.size() > 0) {
                                for (int i = 0; i < spList.size(); i++) {
                                    if (obj.MaterID.equals(spList.get(i).MaterID)) {
                                        spSmall = spList.get(i);
                                        spSmall.isSmall = 1;
                                        spSmall.isEditMater = false;
                                        //基本单位转小包装单位=价格/规格
                                        spSmall.yhPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(spSmall.SalePrice).divide(mPrice, 6, BigDecimal.ROUND_HALF_UP));
                                        spSmall.mBasPrice = spSmall.yhPrice * obj.ConFactor;
                                        spSmall.mSmalPrice = spSmall.yhPrice;
                                        spSmall.allDgDiscount = spSmall.loc_buy * spSmall.smalDgDiscount;//小包装数量*小包装折扣=小包装总折扣
                                        spList.set(i, spSmall);
                                    }
                                }
                            }
                            notifyDataSetChanged();
                            freshBarPrice();
                        }
                    }
                });

                // Quantity limits: module 4 caps non-71 rows at StockNum for small units or at
                // BoxNum for boxes. Other modules use Integer.MAX_VALUE - 1, and module 1008 hides
                // the stepper block.
                final ShopPlusView shop_plus = holder.getView(R.id.shop_plus);

                if (moduleIndex == 1008) {
                    holder.setVisible(R.id.llShop_plus, false);
                } else {
                    if (moduleIndex == 4 && obj.SalesCategoryID != 71) {//按库存限制数量
                        if (obj.isSmall == 1) {
                            shop_plus.setMax(obj.StockNum);
                        } else {
                            shop_plus.setMax(obj.BoxNum);
                        }
                    } else {
                        shop_plus.setMax(Integer.MAX_VALUE - 1);//最大值整数最大值
                    }
                }
                // Attribute picking applies when EnableAttribute is 1, outside modules 0 and 1008
                // and outside txtTopBase 103 and 301. In that case the stepper is read-only and
                // quantities come from the attribute popup.
                boolean cgdd = txtTopBase == 103 || txtTopBase == 301;//无属性
                boolean ljxl = moduleIndex == 1008;//无属性
                if ((obj.EnableAttribute == 1) && moduleIndex!=0 && !cgdd && !ljxl) {
                    holder.setVisible(R.id.shop_pop_line, true);
                    shop_plus.setCanEdit(false);
                } else {
                    holder.setVisible(R.id.shop_pop_line, false);
                    shop_plus.setCanEdit(true);
                }

                // The stepper starts from loc_buy as synced from the cart above.
                shop_plus.setEditText(obj.loc_buy);
                shop_plus.setEditAction();

                // A new popup is created on every bind, and its listener captures this holder.
                final UtilPopWindown popWindown = new UtilPopWindown();

                popWindown.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {
                    // Popup result: sets the entry's quantity to the chosen total and re-runs the
                    // policy for modules outside 0, 10, 11, 12, 1008 and 13. It then refreshes the
                    // price texts, the totals and the whole list.
                    @Override
                    public void onSelected(int loc_buy, BasMaterielData obj) {
                        refMaterielBuyNum(obj, loc_buy, false);//添加到列表中
                        shop_plus.setEditText(loc_buy);
                        if (moduleIndex != 0 && moduleIndex != 11 && moduleIndex != 10 && moduleIndex != 12 && moduleIndex != 1008 && moduleIndex != 13) {
                            freshPricePolicy(obj);
                        }
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                        if (TextUtils.isEmpty(obj.Pricepolicy)) {
                            holder.setVisible(R.id.tvOriginPrice, false);
                        } else {//有促销政策
                            holder.setVisible(R.id.tvOriginPrice, true);
                            holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice), "#,##0.00"));
                            holder.setPaint(R.id.tvOriginPrice);
                        }
                        freshBarPrice();
                        notifyDataSetChanged();
                    }
                });
                holder.setOnClickListener(R.id.shop_pop_line, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The attribute list is loaded once from ShopNorm.getListNorm and cached
                        // on the row object; later opens reuse it.
                        if (obj.AttList != null && obj.AttList.size() > 0) {
                            popWindown.showNormChoice(activity, obj, IsShowPrice, CustTypeID, customerId, moduleIndex, isZt);
                        } else {
                            obj.AttList = ShopNorm.getListNorm(obj.MaterID);
                            popWindown.showNormChoice(activity, obj, IsShowPrice, CustTypeID, customerId, moduleIndex, isZt);
                        }
                    }
                });
                // A typed quantity sets loc_buy outright (isAdd false). The row is then repriced
                // and its price texts and the totals are refreshed, without redrawing the list.
                shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                    @Override
                    public void editChange(int num) {
                        refMaterielBuyNum(obj, num, false);
                        if (moduleIndex != 0 && moduleIndex != 11 && moduleIndex != 10 && moduleIndex != 12 && moduleIndex != 1008 && moduleIndex != 13) {
                            freshPricePolicy(obj);
                        }
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                        if (TextUtils.isEmpty(obj.Pricepolicy)) {
                            holder.setVisible(R.id.tvOriginPrice, false);
                        } else {//有促销政策
                            holder.setVisible(R.id.tvOriginPrice, true);
                            holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice), "#,##0.00"));
                            holder.setPaint(R.id.tvOriginPrice);
                        }
                        freshBarPrice();
                    }
                });
                // Minus and plus change the entry by one. The stepper then shows obj.loc_buy, and
                // only this row is redrawn through notifyItemChanged.
                shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                    @Override
                    public void cutAction() {
                        refMaterielBuyNum(obj, -1, true);
                        shop_plus.setEditText(obj.loc_buy);
                        notifyItemChanged(position);
                        freshBarPrice();
                    }

                    @Override
                    public void addAction() {
                        refMaterielBuyNum(obj, 1, true);
                        shop_plus.setEditText(obj.loc_buy);
                        notifyItemChanged(position);
                        freshBarPrice();
                    }
                });

                // The stepper is hidden and llSelNum is shown instead. It displays the summed cart
                // quantity, hiding the count when it is 0, and a tap opens the quantity popup.
                holder.setVisible(R.id.shop_plus, false);
                holder.setVisible(R.id.llSelNum, true);
                TextView tvSelNumShow = holder.getView(R.id.tvSelNumShow);
                if (loc_buy > 0) {
                    tvSelNumShow.setText(loc_buy + "");
                    holder.setVisible(R.id.tvSelNumShow, true);
                } else {
                    holder.setVisible(R.id.tvSelNumShow, false);
                }

                final UtilPopSelNumWindown popSelNumWindown = new UtilPopSelNumWindown();
                // The quantity popup returns the row together with separate box and small-unit
                // objects. Each object is written to the cart with its own loc_buy as an absolute
                // quantity, and then the list and totals refresh.
                popSelNumWindown.setCallback(new UtilPopSelNumWindown.Callback() {
                    @Override
                    public void callback(UtilPopSelNumWindown w, UtilPopSelNumWindown.CallbackResult r) {
                        BasMaterielData obj = r.obj;
                        BasMaterielData spBig = r.spBig;
                        BasMaterielData spSmall = r.spSmall;
                        obj.isModify = false;
                        obj.isEditMater = false;

                        // isModify is taken from the cart entries matching either object's
                        // MaterID. The loop does not stop early, so the last match wins.
                        if (spList.size() > 0) {
                            for (int i = 0; i < spList.size(); i++) {
                                BasMaterielData sp = spList.get(i);
                                if (sp.MaterID.equals(spBig.MaterID)) {
                                    obj.isModify = sp.isModify;
                                } else if (sp.MaterID.equals(spSmall.MaterID)) {
                                    obj.isModify = sp.isModify;
                                }
                            }
                        }
                        refMaterielBuyNum(spBig, spBig.loc_buy, false);
                        refMaterielBuyNum(spSmall, spSmall.loc_buy, false);
                        notifyDataSetChanged();
                        freshBarPrice();
                    }
                });
                holder.setOnClickListener(R.id.llSelNum, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popSelNumWindown.showNormChoice(activity, spList, obj, IsShowPrice, CustTypeID, customerId, txtTopBase, isZt);
                    }
                });

                // Both unit labels end up hidden here, whatever visibility was chosen above.
                holder.setVisible(R.id.tvBaseLabel, false);
                holder.setVisible(R.id.tvSmallLabel, false);
                // Module 1008 shows two steppers, one per unit, backed by loc_buy_basic and
                // loc_buy_small through the static refMaterielBuyNum, which matches cart entries
                // on MaterID alone.
                if (moduleIndex == 1008) {//按基本单位和最小单位分别输入数量
                    holder.setVisible(R.id.llUnitNum, true);
                    int loc_buy_basic = 0;
                    int loc_buy_small = 0;
                    if (spSmall != null) {
                        loc_buy_basic = spSmall.loc_buy_basic;
                        loc_buy_small = spSmall.loc_buy_small;
                        obj.loc_buy_basic = spSmall.loc_buy_basic;
                        obj.loc_buy_small = spSmall.loc_buy_small;
                    }
                    ShopPlusView shop_plusBasicUnitNum = holder.getView(R.id.shop_plusBasicUnitNum);

                    holder.setText(R.id.tvBasicUnitName, StrUtil.nullToStr(obj.BasicUnitName));//基本单位
                    shop_plusBasicUnitNum.setEditText(loc_buy_basic);
                    shop_plusBasicUnitNum.setEditAction();
                    shop_plusBasicUnitNum.setCanEdit(true);
                    shop_plusBasicUnitNum.setOnTextChange(new ShopPlusView.OnTextChange() {
                        @Override
                        public void editChange(int num) {
                            // A typed basic quantity sets loc_buy_basic to num and adds 0 to
                            // loc_buy_small, leaving the small count unchanged.
                            refMaterielBuyNum(spList, obj, num, 0, false, true);
                            freshBarPrice();
                        }
                    });
                    shop_plusBasicUnitNum.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                        @Override
                        public void cutAction() {
                            // Stepper taps add -1 or +1 to the basic count and 0 to the small
                            // count, and then redraw this row.
                            refMaterielBuyNum(spList, obj, -1, 0, true, true);
                            notifyItemChanged(position);
                            shop_plusBasicUnitNum.setEditText(obj.loc_buy_basic);
                            freshBarPrice();
                        }

                        @Override
                        public void addAction() {
                            refMaterielBuyNum(spList, obj, 1, 0, true, true);
                            notifyItemChanged(position);
                            shop_plusBasicUnitNum.setEditText(obj.loc_buy_basic);
                            freshBarPrice();
                        }
                    });

                    ShopPlusView shop_plusSmallestUnitNum = holder.getView(R.id.shop_plusSmallestUnitNum);
                    holder.setText(R.id.tvSmallestUnitName, StrUtil.nullToStr(obj.SmallestUnitName));//最小单位
                    shop_plusSmallestUnitNum.setEditText(loc_buy_small);
                    shop_plusSmallestUnitNum.setEditAction();
                    shop_plusSmallestUnitNum.setCanEdit(true);
                    shop_plusSmallestUnitNum.setOnTextChange(new ShopPlusView.OnTextChange() {
                        @Override
                        public void editChange(int num) {
                            // A typed small quantity adds 0 to loc_buy_basic and sets
                            // loc_buy_small to num.
                            refMaterielBuyNum(spList, obj, 0, num, true, false);
                            freshBarPrice();
                        }
                    });
                    shop_plusSmallestUnitNum.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                        @Override
                        public void cutAction() {
                            refMaterielBuyNum(spList, obj, 0, -1, true, true);
                            notifyItemChanged(position);
                            shop_plusSmallestUnitNum.setEditText(obj.loc_buy_small);
                            freshBarPrice();
                        }

                        @Override
                        public void addAction() {
                            refMaterielBuyNum(spList, obj, 0, 1, true, true);
                            notifyItemChanged(position);
                            shop_plusSmallestUnitNum.setEditText(obj.loc_buy_small);
                            freshBarPrice();
                        }
                    });

                    // A pack size of 1 hides the small-unit stepper, since both units then hold
                    // the same quantity.
                    if (obj.ConFactor == 1) {//包装规格为1不显示最小单位
                        holder.setVisible(R.id.llshop_plusSmallestUnitNum, false);
                    }
                }

                // Binding the last row refreshes the totals after the tier pricing above has
                // updated the cart entries.
                if (position == materList.size() - 1) {
                    freshBarPrice();
                }
            }
        };
        listView.setAdapter(contentAdapt);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Reopens the search screen with the current keyword. Its result comes back through
        // onActivityResult with request code 1001.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//搜索
                Intent intent = new Intent(ShopSearchV2Activity.this, KeySearchMainAct.class);
                Bundle b = new Bundle();
                b.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                b.putString("moduleId", "xzsp" + moduleIndex);
                b.putBoolean("isWhite", true);
                intent.putExtras(b);
                startActivityForResult(intent, 1001);
            }
        });
        // Clearing only empties the keyword and hides the button. The list stays unchanged until
        // the next search.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
            }
        });
        // Commit returns spList as the "list" extra with RESULT_OK and closes the screen.
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("list", (Serializable) spList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * 判断是否存在促销
     */
    private boolean checkIsProm(BasMaterielData obj) {
        // Decides whether a product has a usable promotion for this customer. It reads
        // Bas_Customer_Mater_Promotion for the customer and product, then looks up each linked
        // Bas_Sales_Promotion by promotionid and sequence for the module's bill type: "51" for
        // modules 1 and 4, "53" for modules 2 and 5. It sets true once a sales promotion row names
        // a product that exists in Bas_Materiel.
        boolean ret = false;
        DBUtil db = TrSetData.getDbUser();
        //是否存在商品促销
        Cursor cursor = db.getRawSql("select * from Bas_Customer_Mater_Promotion where CustomerID=? and MaterID=?", new String[]{String.valueOf(customerId), String.valueOf(obj.MaterID)});
        List<BaseMaterPromotion> materProm = BaseMaterPromotion.getListData(cursor);
        cursor.close();
        if (materProm != null && materProm.size() > 0) {
            List<BaseSalePromotion> salePromList = null;
            ret = false;
            for (int j = 0; j < materProm.size(); j++) {
                // Each promotion link costs one query, plus one Bas_Materiel lookup per sales
                // promotion row until a match is found.
                Cursor cursorPromByBillType = db.getRawSql("select * from Bas_Sales_Promotion where billtype_code=? and promotionid=? and sequence=?", new String[]{moduleIndex == 1 || moduleIndex == 4 ? "51" : (moduleIndex == 2 || moduleIndex == 5 ? "53" : ""), String.valueOf(materProm.get(j).promotionid), String.valueOf(materProm.get(j).sequence)});
                if (cursorPromByBillType != null) {
                    if (cursorPromByBillType.getCount() > 0) {
                        cursorPromByBillType.moveToFirst();
                        salePromList = BaseSalePromotion.getListData(cursorPromByBillType);
                    }
                    cursorPromByBillType.close();
                }
                if (salePromList != null && salePromList.size() > 0) {
                    for (int t = 0; t < salePromList.size(); t++) {
                        BaseSalePromotion salePromotion = salePromList.get(t);
                        if (salePromotion != null) {
                            Cursor cursorMater = db.getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{String.valueOf(salePromotion.MaterID)});
                            BasMaterielData mater = null;
                            if (cursorMater != null) {
                                if (cursorMater.getCount() > 0) {
                                    cursorMater.moveToFirst();
                                    mater = BasMaterielData.getData(cursorMater);
                                }
                                cursorMater.close();
                            }
                            if (mater != null) {
                                ret = true;
                                break;
                            }
                        }
                    }
                } else {
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * Writes a quantity for a row into the cart. The entry is found by MaterID and isSmall
     * together; when none exists, the row object itself becomes the entry. With isAdd, num is
     * added to the current quantity; otherwise num replaces it. For example, an entry at 2 plus -1
     * gives 1, and again gives 0, at which point the entry is removed unless it is a plan order.
     */
    public void refMaterielBuyNum(BasMaterielData obj, int num, boolean isAdd) {
        BasMaterielData spSmall = null;
        int index = -1;
        if (spList.size() > 0) {
            for (int i = 0; i < spList.size(); i++) {
                BasMaterielData data = spList.get(i);
                if (data.MaterID.equals(obj.MaterID) && data.isSmall == obj.isSmall) {
                    spSmall = spList.get(i);
                    index = i;
                    break;
                }
            }
        }
        // Unless the row carries an edited price, yhPrice is reset first. With txtTopBase 103 or
        // 301, the row is marked as a plan order and takes the unit's list price. Otherwise a
        // modified row keeps its yhPrice, and other rows take the unit's list price.
        if (!obj.isEditMater || obj.yhPrice == null) {//之前商品修改价格后使用修改后的价格
            if (txtTopBase == 103 || txtTopBase == 301) {
                obj.IsPLANOrder = 1;
                if (obj.isSmall == 1) {
                    obj.yhPrice = obj.SmallPrice;
                } else {
                    obj.yhPrice = obj.SalePrice;
                }
            } else {
                if (obj.isSmall == 1) {
                    obj.yhPrice = obj.isModify ? obj.yhPrice : obj.SmallPrice;
                } else {
                    obj.yhPrice = obj.isModify ? obj.yhPrice : obj.SalePrice;
                }
            }
        }

        // With no matching entry, the row and the cart entry are the same object from here on.
        if (spSmall == null) {
            spSmall = obj;
        }
        if (isAdd) {
            spSmall.loc_buy = StrUtil.nullToInt(spSmall.loc_buy) + num;
        } else {
            spSmall.loc_buy = num;
        }
        obj.loc_buy = spSmall.loc_buy;
        if (spSmall.loc_buy <= 0) {
            spSmall.loc_buy = 0;
            // At zero the entry is removed only when it was found in the cart and is not a plan
            // order (IsPLANOrder 0). Plan orders stay in the cart with quantity 0.
            if (spSmall.IsPLANOrder == 0 && index >= 0) {//计划订单数量为0时保留数据
                spList.remove(index);//删除购物车列表
            }
        } else {

            // A non-empty attribute list on the row replaces the entry's list; an empty or null
            // one leaves the entry's list unchanged.
            if (obj.AttList != null && obj.AttList.size() > 0) {
                spSmall.AttList = obj.AttList;
            }
            if (index >= 0) {
                spList.set(index, spSmall);//更新数据
            } else {
                spList.add(spSmall);//添加到购物车列表
            }
        }
    }

    /**
     * 先统计再计算
     */
    public static void refMaterielBuyNum(List<BasMaterielData> list, BasMaterielData obj, int loc_buy_basic, int loc_buy_small, boolean isAddBasic, boolean isAddSmall) {
        // Variant for module 1008, with separate basic and small quantities. The entry is found by
        // MaterID alone, and the loop does not stop early, so the last match is used. Each count
        // is either added to (flag true) or replaced (flag false), then clamped at 0, and the
        // entry is removed once both counts are 0. For example, basic 2 and small 0, with -1 added
        // to basic twice, gives 1 and then 0, so the entry goes.
        UtilMenTen.testLog("num === " + obj.loc_buy);
        BasMaterielData spSmall = null;
        int index = -1;
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).MaterID.equals(obj.MaterID)) {
                    spSmall = list.get(i);
                    index = i;
                }
            }
        }

        if (spSmall == null) {
            spSmall = obj;
        }
        if (isAddBasic) {
            spSmall.loc_buy_basic = StrUtil.nullToInt(spSmall.loc_buy_basic) + loc_buy_basic;
        } else {
            spSmall.loc_buy_basic = loc_buy_basic;
        }
        if (isAddSmall) {
            spSmall.loc_buy_small = StrUtil.nullToInt(spSmall.loc_buy_small) + loc_buy_small;
        } else {
            spSmall.loc_buy_small = loc_buy_small;
        }
        obj.loc_buy_basic = spSmall.loc_buy_basic;
        obj.loc_buy_small = spSmall.loc_buy_small;

        if (spSmall.loc_buy_basic <= 0) {
            spSmall.loc_buy_basic = 0;
        }
        if (spSmall.loc_buy_small <= 0) {
            spSmall.loc_buy_small = 0;
        }
        if (spSmall.loc_buy_basic <= 0 && spSmall.loc_buy_small <= 0) {
            if (index >= 0) {
                list.remove(index);//删除购物车列表
            }
        } else {
            // The row's attribute list always replaces the entry's, even when it is null or empty,
            // unlike the other overload.
            spSmall.AttList = obj.AttList;
            if (index >= 0) {
                list.set(index, spSmall);//更新数据
            } else {
                list.add(spSmall);//添加到购物车列表
            }
        }
    }

    /**
     * 底部购物车金额
     */
    private void freshBarPrice() {
        // Recomputes the bottom bar from spList. The count sums loc_buy, or loc_buy_basic plus
        // loc_buy_small in module 1008. The amount sums loc_buy times price, where price is
        // yhPrice for entries with a Pricepolicy and the unit's list price otherwise; module 1008
        // adds nothing to the amount. For example, 3 boxes at 30 without a policy plus 5 small
        // units at a policy price of 2.2 give a count of 8 and an amount of 101.00.
        BigDecimal num = new BigDecimal("0");
        BigDecimal money = new BigDecimal("0.00");
        int type = 0;
        HashSet<String> codeSet = new HashSet<>();
        for (BasMaterielData b : spList) {
            codeSet.add(b.MaterCode);
            if (moduleIndex == 1008) {
                num = num.add(StrUtil.nullToBigDecimal(b.loc_buy_basic).add(StrUtil.nullToBigDecimal(b.loc_buy_small)));
            } else {
                BigDecimal boxNum = StrUtil.nullToBigDecimal(b.loc_buy);
                num = num.add(boxNum);
                BigDecimal temp = new BigDecimal("0.00");
                if (TextUtils.isEmpty(b.Pricepolicy)) {
                    if (b.isSmall == 1) {
                        temp = StrUtil.nullToBigDecimal(b.SmallPrice);
                    } else {
                        temp = StrUtil.nullToBigDecimal(b.SalePrice);
                    }
                    UtilMenTen.testLog("Pricepolicy=="+"price=="+temp);
                }else {
                    UtilMenTen.testLog("obj=="+"price=="+b.yhPrice);
                    temp = StrUtil.nullToBigDecimal(b.yhPrice);
                }
                money = money.add(boxNum.multiply(temp));
            }
        }
        // The kinds figure counts distinct MaterCode values, not entries.
        type = codeSet.size();
        tvMaterType.setText(StrUtil.nullToStr(type));
        // The count is a sum of integer quantities, so intValue drops nothing. The badge is hidden
        // at 0.
        tvMaterTotal.setText(num.intValue() + "");
        int pathNum = num.intValue();
        if (pathNum > 0) {
            tvShopCartNum.setText(pathNum + "");
            tvShopCartNum.setVisibility(View.VISIBLE);
        } else {
            tvShopCartNum.setVisibility(View.GONE);
        }
        // The cart icon's listener is set again on every refresh. An empty cart shows a toast
        // instead of the popup, and the popup's callback redraws the list and the totals.
        ivShopCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spList.size() == 0) {
                    DialogUtil.showToast2("请先选择商品!");
                    return;
                }
                UtilPopCartWindown windown = new UtilPopCartWindown();
                windown.setCallback(new UtilPopCartWindown.Callback() {
                    @Override
                    public void callback(UtilPopCartWindown w, UtilPopCartWindown.CallbackResult r) {
                        contentAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });
                windown.showNormChoice(activity, spList, R.id.llBottom);
            }
        });
        // The amount is shown after the money_symbol string, with grouping and two decimals; for
        // example, 1234.5 is shown as 1,234.50.
        tvMaterAmount.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(money, "#,##0.00"));

    }
    /**
     * 获取最优政策价格
     */
    private void freshPricePolicy(BasMaterielData obj) {
        // Chooses the best policy price for the row's current quantity. Pricepolicy is cleared
        // first, so it stays empty unless a tier applies. pricetype is "1,0" for modules 1 and 4
        // and "2,0" for modules 2, 5, 7, 8, 9 and 29. Other modules get an empty list whose "in()"
        // condition matches nothing, so they fall through to the no-policy price. The four scopes
        // are tried in the order 3, 2, 1, 0, and the first non-empty one goes to
        // getOptimalPricePolicy.
        obj.Pricepolicy = "";
        String pricetype = "";
        if (moduleIndex == 1 || moduleIndex == 4) {
            pricetype = "1,0";
        } else if (moduleIndex == 2 || moduleIndex == 5 || moduleIndex == 7 || moduleIndex == 8 || moduleIndex == 9 || moduleIndex == 29) {
            pricetype = "2,0";
        }
        DBUtil db = TrSetData.getDbUser();
        Cursor cursor;
        cursor = db.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in(" + pricetype + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", new String[]{String.valueOf(customerId), String.valueOf(obj.MaterID)});
        Cursor cursorGroup = db.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in(" + pricetype + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc", new String[]{String.valueOf(customerId), String.valueOf(obj.MaterID)});
        Cursor cursorType = db.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(" + pricetype + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", new String[]{String.valueOf(CustTypeID), String.valueOf(obj.MaterID)});
        Cursor cursorAll = db.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(" + pricetype + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", new String[]{String.valueOf(obj.MaterID)});

        if (cursor != null && cursor.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursor), obj);
            cursor.close();
        } else if (cursorGroup != null && cursorGroup.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursorGroup), obj);
            cursorGroup.close();
        } else if (cursorType != null && cursorType.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursorType), obj);
            cursorType.close();
        } else if (cursorAll != null && cursorAll.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursorAll), obj);
            cursorAll.close();
        } else {//不存在政策
            // Without any policy, yhPrice is the box SalePrice, or for small units SalePrice
            // divided by ConFactor to 6 places, so 30 with ConFactor 12 gives 2.5. This branch
            // divides SalePrice rather than reading SmallPrice.
            if (obj.isSmall == 1) {
                BigDecimal mPrice = StrUtil.nullToBigDecimal(obj.ConFactor);
                //基本单位转小包装单位=价格/规格
                obj.yhPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(obj.SalePrice).divide(mPrice, 6, BigDecimal.ROUND_HALF_UP));
            } else {
                obj.yhPrice = obj.SalePrice;
            }
        }
        // Closes whichever cursors the chosen branch did not already close.
        if (cursorAll != null && !cursorAll.isClosed()) {
            cursorAll.close();
        }
        if (cursorType != null && !cursorType.isClosed()) {
            cursorType.close();
        }
        if (cursorGroup != null && !cursorGroup.isClosed()) {
            cursorGroup.close();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

    }
    //按照数量的政策
    private void getOptimalPricePolicy(List<BasePricePolicy> pricePolicyList, BasMaterielData obj) {
        // Walks the tiers in ascending MaxAmount with the quantity in boxes; small-unit counts are
        // divided by ConFactor, so 30 small units with ConFactor 12 make 2.5 boxes. Below a tier's
        // MaxAmount, or at or above the next tier's, the list price is set (unless isModify) and
        // the walk continues. In between, or past the last tier, MaxsendPrice is applied and the
        // walk stops. With tiers 5 and 10: 7 boxes apply tier one, 12 boxes apply tier two, and 3
        // boxes end on the list price.
        obj.Pricepolicy = "";
        if (pricePolicyList != null && pricePolicyList.size() > 0) {
            for (int i = 0; i < pricePolicyList.size(); i++) {
                BasePricePolicy pricePolicy = pricePolicyList.get(i);
                BasePricePolicy nextDgPolicyObj = null;
                if (i + 1 < pricePolicyList.size()) {//存在下一笔数据
                    nextDgPolicyObj = pricePolicyList.get(i + 1);
                }
                double num;
                if (obj.isSmall == 1) {
                    num = obj.loc_buy / obj.ConFactor;
                } else {
                    num = obj.loc_buy;
                }
                if (num < pricePolicy.MaxAmount) {//判断维护了整箱数
                    if (!obj.isModify) {//之前商品修改价格后使用修改后的价格
                        obj.yhPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                        // The first cart entry with the same MaterID receives the price, whatever
                        // its unit.
                        if (spList.size() > 0) {
                            for (int j = 0; j < spList.size(); j++) {
                                if (spList.get(j).MaterID.equals(obj.MaterID)) {
                                    BasMaterielData spBig = spList.get(j);
                                    spBig.yhPrice = obj.yhPrice;
                                    spList.set(j, spBig);
                                    break;
                                }
                            }
                        }
                    }
                } else if (nextDgPolicyObj != null && !(num < nextDgPolicyObj.MaxAmount)) {//不小于后一笔最大值
                    if (!obj.isModify) {//之前商品修改价格后使用修改后的价格
                        obj.yhPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                        if (spList.size() > 0) {
                            for (int j = 0; j < spList.size(); j++) {
                                if (spList.get(j).MaterID.equals(obj.MaterID)) {
                                    BasMaterielData spBig = spList.get(j);
                                    spBig.yhPrice = obj.yhPrice;
                                    spList.set(j, spBig);
                                    break;
                                }
                            }
                        }
                    }
                } else {//大于前一笔最大值，小于后一笔
                    if (obj.isEditMater) {//之前商品修改价格后使用修改后的价格
                        // An edited row takes the tier only when its edited price equals
                        // MaxsendPrice. The walk stops either way, so a differing edited price is
                        // kept.
                        if (obj.yhPrice.doubleValue() == pricePolicy.MaxsendPrice) {
                            obj.Pricepolicy = pricePolicy.policyid;
                            BigDecimal mPrice = StrUtil.nullToBigDecimal(obj.ConFactor);
                            //基本单位转小包装单位=价格/规格
                            obj.yhPrice = obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxsendPrice).divide(mPrice, 6, BigDecimal.ROUND_HALF_UP)) : pricePolicy.MaxsendPrice;
                            obj.mBasPrice = pricePolicy.MaxsendPrice;
                            obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxsendPrice).divide(mPrice, 6, BigDecimal.ROUND_HALF_UP));
                            if (spList.size() > 0) {
                                for (int j = 0; j < spList.size(); j++) {
                                    if (spList.get(j).MaterID.equals(obj.MaterID)) {
                                        BasMaterielData spBig = spList.get(j);
                                        spBig.yhPrice = obj.yhPrice;
                                        spList.set(j, spBig);
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    } else {
                        obj.Pricepolicy = pricePolicy.policyid;
                        // The small-unit price is MaxsendPrice divided by ConFactor to 6 places.
                        // mBasPrice and mSmalPrice store the prices for both units, and the first
                        // matching cart entry gets the new yhPrice.
                        BigDecimal mPrice = StrUtil.nullToBigDecimal(obj.ConFactor);
                        //基本单位转小包装单位=价格/规格
                        obj.yhPrice = obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxsendPrice).divide(mPrice, 6, BigDecimal.ROUND_HALF_UP)) : pricePolicy.MaxsendPrice;
                        obj.mBasPrice = pricePolicy.MaxsendPrice;
                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxsendPrice).divide(mPrice, 6, BigDecimal.ROUND_HALF_UP));
                        if (spList.size() > 0) {
                            for (int j = 0; j < spList.size(); j++) {
                                if (spList.get(j).MaterID.equals(obj.MaterID)) {
                                    BasMaterielData spBig = spList.get(j);
                                    spBig.yhPrice = obj.yhPrice;
                                    spList.set(j, spBig);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Handles the keyword screen (request 1001). Result 100 carries "keyValue": the keyword is
     * shown, the clear button appears only when the keyword is non-empty, and searchData reloads.
     * RESULT_OK from that screen leaves this one through onBackPressed without setting the cart
     * result here. For result 100, data must be non-null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.currentTimeMillis();
        if (requestCode == 1001) {
            if (resultCode == 100) {//搜索调用
                String key = data.getStringExtra("keyValue");
                tvKey.setText(StrUtil.nullToStr(key));
                if (!TextUtils.isEmpty(key)) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
                searchData();
            } else if (resultCode == RESULT_OK) {
                onBackPressed();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mater_search_v2_main;
    }

    /**
     * Holds the row views for onGetView. They are looked up once per inflated row and stored as
     * the view tag. pos is the position last bound, and the handlers treat -1 as no valid row.
     */
    public class ContentViewHolder {
        private TextView tvMaterName;
        private TextView tvMaterCode;
        private TextView tvMaterGg;
        private LinearLayout llStock;
        private TextView tvBaseNum;
        private TextView tvBaseUnit;
        private TextView tvSmallNum;
        private TextView tvSmallUnit;
        private ImageView ivMaterIcon;
        private ImageView ivMaterProm;
        private TextView tvBaseLabel;
        private TextView tvSmallLabel;
        private TextView tvCurrPrice;
        private TextView tvOringinPrice;
        private ShopPlusView shop_plus;
        private int pos;
        private LinearLayout shop_pop_line;

        public ContentViewHolder(View view) {
            tvMaterName = view.findViewById(R.id.tvMaterName);
            tvMaterCode = view.findViewById(R.id.tvMaterCode);
            tvMaterGg = view.findViewById(R.id.tvMaterGg);
            llStock = view.findViewById(R.id.llStock);
            tvBaseNum = view.findViewById(R.id.tvBaseNum);
            tvBaseUnit = view.findViewById(R.id.tvBaseUnit);
            tvSmallNum = view.findViewById(R.id.tvSmallNum);
            tvSmallUnit = view.findViewById(R.id.tvSmallUnit);
            ivMaterIcon = view.findViewById(R.id.ivMaterIcon);
            ivMaterProm = view.findViewById(R.id.ivMaterProm);
            tvBaseLabel = view.findViewById(R.id.tvBaseLabel);
            tvSmallLabel = view.findViewById(R.id.tvSmallLabel);
            tvCurrPrice = view.findViewById(R.id.tvCurrPrice);
            tvOringinPrice = view.findViewById(R.id.tvOriginPrice);
            shop_plus = view.findViewById(R.id.shop_plus);
            shop_pop_line = view.findViewById(R.id.shop_pop_line);
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }
    }

    /**
     * Row binder for a BaseListAdapter, parallel to convert. It reuses views through
     * ContentViewHolder and syncs quantity and unit from the cart, where the last match wins. On
     * every bind it reruns freshPricePolicy for modules outside 0, 10, 11, 12, 1008 and 13, then
     * fills the texts, stock and price. It also wires unit, attribute and quantity handlers that
     * find the row through holder.getPos().
     */
    private BaseListAdapter.OnGetView<BasMaterielData> onGetView = new BaseListAdapter.OnGetView<BasMaterielData>() {
        @Override
        public View onGetView(Context context, int position, final BasMaterielData obj, View view) {
            final ContentViewHolder holder;
            if (view == null) {
                view = View.inflate(ShopSearchV2Activity.this, R.layout.mater_select_search, null);
                holder = new ContentViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ContentViewHolder) view.getTag();
            }
            // Recycled views keep their holder, so pos is updated on each bind for the handlers to
            // read.
            holder.setPos(position);
            if (moduleIndex == 1 || moduleIndex == 2 || moduleIndex == 4 || moduleIndex == 5 || moduleIndex == 0) {//按模块设置行类型
                if (obj.SalesCategoryID == 71) {
                    obj.LineType = 17;
                } else {
                    obj.LineType = 11;
                }
            } else if (moduleIndex == 7 || moduleIndex == 8) {
                obj.LineType = 58;
            } else if (moduleIndex == 9 || moduleIndex == 29) {
                obj.LineType = 158;
            } else if (moduleIndex == 10) {
                obj.LineType = 12;
            } else if (moduleIndex == 13) {
                obj.LineType = 11;
            }

            BasMaterielData spSmall = null;
            if (spList.size() > 0) {
                for (int i = 0; i < spList.size(); i++) {
                    // As in convert, the last cart entry with this MaterID supplies loc_buy and
                    // isSmall.
                    if (obj.MaterID.equals(spList.get(i).MaterID)) {
                        spSmall = spList.get(i);
                        obj.loc_buy = spSmall.loc_buy;
                        obj.isSmall = spSmall.isSmall;
                    }
                }
            }

            if (moduleIndex != 0 && moduleIndex != 11 && moduleIndex != 10 && moduleIndex != 12&&moduleIndex != 1008&& moduleIndex != 13) {
                freshPricePolicy(obj);
            }
            if (spSmall != null) {
                spSmall.Pricepolicy = obj.Pricepolicy;
            }
            holder.tvMaterName.setText(StrUtil.nullToStr(obj.MaterName));
            holder.tvMaterCode.setText(StrUtil.nullToStr(obj.MaterCode));
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
            if (moduleIndex == 1 || moduleIndex == 11) {
                if (AppCheckInventory) {
                    holder.llStock.setVisibility(View.VISIBLE);
                    holder.tvBaseNum.setText(obj.BoxNum + "");
                    holder.tvBaseUnit.setText(StrUtil.nullToStr(obj.BasicUnitName));
                    if (obj.BottleNum == 0) {
                        holder.tvSmallNum.setVisibility(View.GONE);
                        holder.tvSmallUnit.setVisibility(View.GONE);
                    } else {
                        holder.tvSmallNum.setVisibility(View.VISIBLE);
                        holder.tvSmallUnit.setVisibility(View.VISIBLE);
                        holder.tvSmallNum.setText(obj.BottleNum + "");
                        holder.tvSmallUnit.setText(StrUtil.nullToStr(obj.SmallestUnitName));
                    }
                } else {
                    // INVISIBLE keeps the stock block's space, while other modules use GONE, which
                    // removes it.
                    holder.llStock.setVisibility(View.INVISIBLE);
                }
            } else if (moduleIndex == 4) {
                holder.llStock.setVisibility(View.VISIBLE);
                holder.tvBaseNum.setText(obj.BoxNum + "");
                holder.tvBaseUnit.setText(StrUtil.nullToStr(obj.BasicUnitName));
                if (obj.BottleNum == 0) {
                    holder.tvSmallNum.setVisibility(View.GONE);
                    holder.tvSmallUnit.setVisibility(View.GONE);
                } else {
                    holder.tvSmallNum.setVisibility(View.VISIBLE);
                    holder.tvSmallUnit.setVisibility(View.VISIBLE);
                    holder.tvSmallNum.setText(obj.BottleNum + "");
                    holder.tvSmallUnit.setText(StrUtil.nullToStr(obj.SmallestUnitName));
                }
            } else {
                holder.llStock.setVisibility(View.GONE);
            }

            // Loads the thumbnail through DMSImg using the image base path, with the goods
            // drawable as placeholder.
            DMSImg.create().loadImage(ShopSearchV2Activity.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
            holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//显示大图
                    PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
                }
            });
            if (obj.isProm) {
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                holder.ivMaterProm.setImageResource(R.drawable.promotion);
            } else {
                holder.ivMaterProm.setVisibility(View.GONE);
            }

            holder.tvBaseLabel.setText(StrUtil.nullToStr(obj.BasicUnitName));
            if (obj.SalesCategoryID == 71) {//赠品小单位为瓶或其他
                holder.tvSmallLabel.setVisibility(View.GONE);
            } else {
                holder.tvSmallLabel.setVisibility(View.VISIBLE);
                holder.tvSmallLabel.setText(StrUtil.nullToStr(obj.SmallestUnitName));
            }

            if (obj.isSmall == 1) {
                holder.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));
                holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.white));
                holder.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
                holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
            } else {
                holder.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));
                holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.white));
                holder.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
                holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
            }

            // Fallback prices here differ from convert for module 13: small units use
            // SmallPriceByCg and boxes use PurchPrice.
            if (obj.yhPrice == null) {
                if (moduleIndex == 0 || moduleIndex == 11) {
                    if (obj.isSmall == 1) {
                        obj.yhPrice = obj.SmallPrice;
                    } else {
                        obj.yhPrice = obj.SalePrice;
                    }
                } else if (moduleIndex == 13) {
                    if (obj.isSmall == 1) {
                        obj.yhPrice = obj.SmallPriceByCg;
                    } else {
                        obj.yhPrice = obj.PurchPrice;
                    }
                } else if (moduleIndex == 10) {
                    obj.yhPrice = StrUtil.formatDouble(0, "0.00");
                    obj.SalePrice = 0.0;
                    obj.SmallPrice = 0.0;
                }
            }

            if (IsShowPrice) {//显示
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
            } else {
                // Hidden prices use INVISIBLE here, which keeps the price view's space.
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.isEmpty(obj.Pricepolicy)) {
                holder.tvOringinPrice.setVisibility(View.GONE);
            } else {//有促销政策
                if (IsShowPrice) {//显示
                    holder.tvOringinPrice.setVisibility(View.VISIBLE);
                    holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice), "#,##0.00"));
                    holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else {
                    holder.tvOringinPrice.setVisibility(View.GONE);
                }
            }
            // Box switch for this binder; module 13 uses PurchPrice instead of SalePrice.
            // mSmalPrice is computed from the row's yhPrice before that price is reset, so 30 with
            // ConFactor 12 gives 2.5. Without a cart entry, only the row's yhPrice changes.
            holder.tvBaseLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int pos = holder.getPos();
                    if (pos == -1) {
                        return;
                    }
                    final BasMaterielData obj = materList.get(pos);
                    if (obj.SalesCategoryID != 71 && obj.IsPLANOrder != 1) {//赠品无法切换
                        obj.isModify = false;
                        obj.isEditMater = false;
                        obj.isSmall = 0;
                        if (spList.size() > 0) {
                            for (int i = 0; i < spList.size(); i++) {
                                if (obj.MaterID.equals(spList.get(i).MaterID)) {
                                    BasMaterielData spBig = spList.get(i);
                                    spBig.isSmall = 0;
                                    spBig.isEditMater = false;
                                    spBig.yhPrice = moduleIndex == 13 ? spBig.PurchPrice : spBig.SalePrice;
                                    spBig.mBasPrice = spBig.yhPrice;
                                    spBig.mSmalPrice = obj.yhPrice / obj.ConFactor;
                                    spBig.allDgDiscount = spBig.loc_buy * spBig.basDgDiscount;//大包装数量*大包装折扣=大包装总折扣
                                    spList.set(i, spBig);
                                    obj.yhPrice = (moduleIndex == 13 ? spBig.PurchPrice : spBig.SalePrice);
                                    obj.mBasPrice = spBig.mBasPrice;
                                    obj.mSmalPrice = spBig.mSmalPrice;
                                    break;
                                }
                            }
                        } else {
                            obj.yhPrice = moduleIndex == 13 ? obj.PurchPrice : obj.SalePrice;
                        }
                        adapter.notifyDataSetChanged();
                        freshBarPrice();
                    }
                }
            });
            // Small-unit switch: module 13 uses SmallPriceByCg, and other modules use SalePrice
            // divided by ConFactor to 6 places. Every matching cart entry is updated, and the row
            // copies the prices of the last one.
            holder.tvSmallLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int pos = holder.getPos();
                    if (pos == -1) {
                        return;
                    }
                    final BasMaterielData obj = materList.get(pos);
                    if (obj.SalesCategoryID != 71 && obj.IsPLANOrder != 1) {//赠品无法切换
                        obj.isModify = false;
                        obj.isEditMater = false;
                        obj.isSmall = 1;
                        BasMaterielData spSmall = null;
                        BigDecimal mPrice = StrUtil.nullToBigDecimal(obj.ConFactor);
                        if (spList.size() > 0) {
                            for (int i = 0; i < spList.size(); i++) {
                                if (obj.MaterID.equals(spList.get(i).MaterID)) {
                                    spSmall = spList.get(i);
                                    spSmall.isSmall = 1;
                                    spSmall.isEditMater = false;
                                    //基本单位转小包装单位=价格/规格
                                    spSmall.yhPrice = moduleIndex == 13 ? spSmall.SmallPriceByCg : StrUtil.nullToDouble(StrUtil.nullToBigDecimal(spSmall.SalePrice).divide(mPrice, 6, BigDecimal.ROUND_HALF_UP));
                                    spSmall.mBasPrice = spSmall.yhPrice * obj.ConFactor;
                                    spSmall.mSmalPrice = spSmall.yhPrice;
                                    spSmall.allDgDiscount = spSmall.loc_buy * spSmall.smalDgDiscount;//小包装数量*小包装折扣=小包装总折扣
                                    spList.set(i, spSmall);
                                    obj.yhPrice = spSmall.yhPrice;
                                    obj.mBasPrice = spSmall.mBasPrice;
                                    obj.mSmalPrice = spSmall.mSmalPrice;
                                }
                            }
                        } else {
                            obj.yhPrice = moduleIndex == 13 ? obj.SmallPriceByCg : StrUtil.nullToDouble(StrUtil.nullToBigDecimal(obj.SalePrice).divide(mPrice, 6, BigDecimal.ROUND_HALF_UP));
                        }
                        adapter.notifyDataSetChanged();
                        freshBarPrice();
                    }
                }
            });

            // Here the attribute popup depends on EnableAttribute alone, without the module and
            // txtTopBase exclusions used in convert.
            if (obj.EnableAttribute == 1) {
                holder.shop_pop_line.setVisibility(View.VISIBLE);
                holder.shop_plus.setCanEdit(false);
            } else {
                holder.shop_pop_line.setVisibility(View.GONE);
                holder.shop_plus.setCanEdit(true);
            }

            holder.shop_plus.setEditText(obj.loc_buy);
            holder.shop_plus.setEditAction();

            final UtilPopWindown popWindown = new UtilPopWindown();

            popWindown.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {
                @Override
                public void onSelected(int loc_buy, BasMaterielData obj) {
                    // Results that arrive for a holder whose pos is -1 are dropped.
                    if (holder.getPos() == -1) {
                        return;
                    }
                    refMaterielBuyNum(obj, loc_buy, false);
                    if (moduleIndex != 0 && moduleIndex != 11 && moduleIndex != 10 && moduleIndex != 12 && moduleIndex != 1008 && moduleIndex != 13) {
                        freshPricePolicy(obj);
                    }
                    holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                    if (TextUtils.isEmpty(obj.Pricepolicy)) {
                        holder.tvOringinPrice.setVisibility(View.GONE);
                    } else {//有促销政策
                        holder.tvOringinPrice.setVisibility(View.VISIBLE);
                        holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice), "#,##0.00"));
                        holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                    freshBarPrice();
                    adapter.notifyDataSetChanged();
                }
            });
            holder.shop_pop_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (obj.AttList != null && obj.AttList.size() > 0) {
                        // isZt is read again from the intent, with the same default of 1 that
                        // initView used for the field.
                        popWindown.showNormChoice(activity, obj, IsShowPrice, CustTypeID, customerId, moduleIndex, getIntent().getIntExtra("isZt", 1));
                    } else {
                        obj.AttList = ShopNorm.getListNorm(obj.MaterID);
                        popWindown.showNormChoice(activity, obj, IsShowPrice, CustTypeID, customerId, moduleIndex, getIntent().getIntExtra("isZt", 1));
                    }
                }
            });
            holder.shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                @Override
                public void editChange(int num) {
                    refMaterielBuyNum(obj, num, false);
                    if (moduleIndex != 0 && moduleIndex != 11 && moduleIndex != 10 && moduleIndex != 12 && moduleIndex != 1008 && moduleIndex != 13) {
                        freshPricePolicy(obj);
                    }
                    holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                    if (TextUtils.isEmpty(obj.Pricepolicy)) {
                        holder.tvOringinPrice.setVisibility(View.GONE);
                    } else {//有促销政策
                        holder.tvOringinPrice.setVisibility(View.VISIBLE);
                        holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice), "#,##0.00"));
                        holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                    freshBarPrice();
                    adapter.notifyDataSetChanged();
                }
            });
            // In this binder the steppers only update the cart; no price, total or list refresh
            // follows.
            holder.shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                @Override
                public void cutAction() {
                    refMaterielBuyNum(obj, -1, true);
                }

                @Override
                public void addAction() {
                    refMaterielBuyNum(obj, 1, true);
                }
            });
            // Per-row hook called after binding; its body below is empty.
            setOnListtener(holder);
            return view;
        }

        protected void setOnListtener(ContentViewHolder holder) {
        }
    };
}
