/*
 * Lets the user search materials in the local database and pick quantities and units for one of
 * several order, return or stock flows chosen by the moduleIndex extra, then returns the picks to
 * the caller. onCreate reads the flags and any preselected lines from the intent, may download
 * customer or vehicle stock, and then opens KeySearchMainAct. That screen's result runs
 * searchData, which builds one SQL query, merges stock, promotion and recent-price data into each
 * row and fills the list. Row controls write counts and units into mBuyData, keyed by MaterID +
 * LineType + periodpromotionid + perioddetailid, and freshBarPrice recomputes the bottom totals
 * from that map. For every module index other than 0, 10, 11, 12 and 13, freshPricePolicy picks a
 * tiered price rule per row, and committing returns mBuyData as the "objs" extra.
 */
package com.miterex.dms.ui.activity.visit;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.miterex.dms.model.InventoryRecordModel;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.sjdd.MaterStockData;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaterSearchMainAct extends BaseActivity2 {

    private ImageView ivBack;
    private TextView tvKey;
    private ImageView ivClear;
    private ListView listView;
    private TextView tvMaterType;
    private TextView tvMaterTotal;
    private TextView tvMaterAmount, tvCommit;
    private LinearLayout llHj, llBottom;
    private View root;
    private RelativeLayout empty;

    /**
     * Selected lines keyed by MaterID + LineType + periodpromotionid + perioddetailid, with null
     * ids joined as empty text. For example, MaterID "A100" as a normal line (LineType 11) with no
     * period ids has the key "A10011". The map may come from the caller and is handed back on
     * commit, so its entries outlive this screen.
     */
    private HashMap<String, BasMaterielData> mBuyData;//已选商品
    /**
     * Rows of the current search. Adapter positions index into this list, and searchData clears
     * and refills this same object rather than replacing it.
     */
    private List<BasMaterielData> materList;//展示商品
    private BaseListAdapter<BasMaterielData> adapter;

    /**
     * Customer stock rows from the last download. searchData scans them by MaterID to copy box and
     * bottle counts onto matching rows.
     */
    private ArrayList<BasMaterielData> mStockData;//设置客户库存
    /**
     * Built only for module 11. In that module a row is shown only when its MaterID is a key here,
     * so a null map leaves the list empty.
     */
    private HashMap<String, BasMaterielData> mDMSStockMap;//客户库存数据
    /**
     * Vehicle stock rows for the logged-in driver. searchData copies bstocknum and sstocknum from
     * them onto matching rows in module 4.
     */
    private ArrayList<TMSCarLoadStock> mTMSStock;//设置车辆库存
    /**
     * Built from mTMSStock only when that list is non-empty. In module 4 only materials present
     * here are listed, so with no vehicle stock the list stays empty.
     */
    private HashMap<String, TMSCarLoadStock> mTMSStockMap;//车辆库存数据

    /**
     * Recent purchase data keyed by MaterID, read from the intent. It may be null, in which case
     * the prices read from Bas_Materiel are kept.
     */
    private HashMap<String, BasMaterielData> mRecentData;//近期商品
    /**
     * Used in the stock request and in the promotion and price-policy queries. If the extra is
     * absent, String.valueOf binds the text "null" in those queries.
     */
    private String customerId;
    private String CustTypeID; // 客户类型

    /**
     * Fixed in onCreate before initView runs, because initView uses it to show or hide the totals
     * row. Each row also hides its price when it is false.
     */
    private boolean IsShowPrice;
    /**
     * Gates both the customer stock download and the stock display, and applies only to modules 1
     * and 11.
     */
    private boolean AppCheckInventory;

    /**
     * @param moduleIndex 0流向订货，1拜访下单，2拜访退货，
     *                    4预约提货，5预约退货，
     *                    6调拨提报，
     *                    7,记录下单，8记录退货
     *                    9赠品领用
     *                    10公司退货，
     *                    11调盘（公司盘点），12.经销商价格调价，13采购退货
     */
    private int moduleIndex;//模块

    @Override
    public void initData() {

    }

    /**
     * The order of steps matters here. The flags are set before initView reads IsShowPrice, and
     * the row callback is set on the adapter before the list is attached. The search screen opens
     * only after stock has loaded in modules 1 or 11 (with the inventory check) and in module 4,
     * because searchData filters and annotates rows with that stock.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.initStatusBar(this, 2, false);
        // A missing extra means module 0.
        moduleIndex = getIntent().getIntExtra("moduleIndex", 0);
        customerId = getIntent().getStringExtra("customerId");
        if (moduleIndex == 11) {//调盘盘点默认检查库存
            AppCheckInventory = true;
        } else {
            AppCheckInventory = "1".equals(ConfigData.getConfigValue("AppCheckInventory"));
        }
        // Module 12 never shows prices. Modules 11 and 13 follow the purchase-price switch, and
        // all other modules follow the sale-price switch; in each case the config value must be
        // exactly "1".
        if (moduleIndex == 12) {
            IsShowPrice = false;
        } else {
            if (moduleIndex == 11 || moduleIndex == 13) {//调盘盘点或采购退货
                IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));
            } else {
                IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
            }
        }
        CustTypeID = getIntent().getStringExtra("CustTypeID");
        // The caller's map is used directly, so its counts are shown and changed here. A missing
        // extra gives an empty map, which keeps the lookups and freshBarPrice free of null checks.
        mBuyData = (HashMap<String, BasMaterielData>) getIntent().getSerializableExtra("mBuyData");
        if (mBuyData == null) {
            mBuyData = new HashMap<>();
        }
        mRecentData = (HashMap<String, BasMaterielData>) getIntent().getSerializableExtra("mRecentData");
        materList = new ArrayList<>();
        adapter = new BaseListAdapter<>(this);
        adapter.setOnGetView(onGetView);
        initView();
        listener();
        if ((moduleIndex == 1 || moduleIndex == 11) && AppCheckInventory) {//调盘 或DMS库存
            getDMSStockData();
        } else if (moduleIndex == 4) {
            getTMSStockData();
        } else {
            goSearch();
        }
    }


    /**
     * Inflates mater_search_main into the base activity's linearCenter container and hides the
     * linearTop bar. It must run after IsShowPrice is known.
     */
    private void initView() {
        linearCenter.setVisibility(View.VISIBLE);
        root = View.inflate(this, R.layout.mater_search_main, null);
        linearCenter.addView(root);

        linearTop.setVisibility(View.GONE);

        ivBack = (ImageView) root.findViewById(R.id.ivBack);
        tvKey = (TextView) root.findViewById(R.id.tvKey);
        ivClear = (ImageView) root.findViewById(R.id.ivClear);

        listView = (ListView) root.findViewById(R.id.list);
        listView.setAdapter(adapter);

        tvMaterType = (TextView) root.findViewById(R.id.tvMaterType);
        tvMaterTotal = (TextView) root.findViewById(R.id.tvMaterTotal);

        llHj = (LinearLayout) root.findViewById(R.id.llHj);
        if (IsShowPrice) {
            llHj.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.GONE);
        }
        tvMaterAmount = (TextView) root.findViewById(R.id.tvMaterAmount);
        tvCommit = (TextView) root.findViewById(R.id.tvCommit);
        empty = (RelativeLayout) root.findViewById(R.id.empty);
        llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
    }


    /**
     * 加载客户库存
     */
    private void getDMSStockData() {
        // Requests DMS_StockDetail for this customer from the page-download API. A null customerId
        // is sent as empty text.
        String url = DMSGlobalService.getAPIPageDownload(this);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("DMS_StockDetail").addParams("CustomerID", StrUtil.nullToStr(customerId))
        });
        String body = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:" + body);
        // The callback stores the rows and only then opens the search screen. On any failure it
        // shows a toast, does not call goSearch, and the list stays empty until the keyword field
        // is tapped.
        DMSAsynTask.create(this)
                .addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    BaseResModel<MaterStockData> resModel = new Gson().fromJson(result.getDataStr(), new TypeToken<BaseResModel<MaterStockData>>() {
                    }.getType());
                    // Three checks run in order: the transport result, isResult2 on DataResult,
                    // and the response model's own flag. Each failure shows its own message.
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else if (resModel.isResult()) {
                        mStockData = (ArrayList<BasMaterielData>) resModel.getData().getDMS_StockDetail();
                        // Only module 11 needs the map, because only that module filters rows by
                        // the customer's stock. Module 1 reads the list directly.
                        if (moduleIndex == 11) {//调盘需要记录库存
                            if (mStockData != null && mStockData.size() > 0) {
                                mDMSStockMap = new HashMap<>();
                                for (int i = 0; i < mStockData.size(); i++) {
                                    mDMSStockMap.put(mStockData.get(i).MaterID, mStockData.get(i));
                                }
                            }
                        }
                        // Searching starts only after the stock is in place, since searchData
                        // merges it into each row.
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
        }).execute("");
    }

    /**
     * 加载车辆库存
     */
    private void getTMSStockData() {
        // Requests the TMS_CarLoad_stock20 report for the driver in TrSetData.USER_ID.
        String url = DMSGlobalService.getAPIDownLoadReport(this);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("TMS_CarLoad_stock20").addParams("DriverId", TrSetData.USER_ID)
        });
        String body = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(this).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    // jsonToObj parses the body and stores the model in the result, which getDatas
                    // returns on the next line.
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else if (resModel.isResult()) {
                        // Table1 of the returned record holds the stock rows. A null record leaves
                        // mTMSStock as it was.
                        InventoryRecordModel recordModel = resModel.getData().getTMS_CarLoad_stock20();
                        if (recordModel != null) {
                            mTMSStock = (ArrayList<TMSCarLoadStock>) recordModel.Table1;
                        }
                        // If there are no stock rows, mTMSStockMap stays null, and module 4 then
                        // lists no materials.
                        if (mTMSStock != null && mTMSStock.size() > 0) {
                            mTMSStockMap = new HashMap<>();
                            for (int i = 0; i < mTMSStock.size(); i++) {
                                mTMSStockMap.put(mTMSStock.get(i).MaterID, mTMSStock.get(i));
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
        }).execute("");
    }

    /**
     * Opens the keyword screen with the current keyword and a per-module id "xzsp" + moduleIndex,
     * for example "xzsp4". onActivityResult handles request 1001, and tapping the keyword field
     * sends the same extras.
     */
    private void goSearch() {
        Intent intent = new Intent(MaterSearchMainAct.this, KeySearchMainAct.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isWhite", true);
        bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
        bundle.putString("moduleId", "xzsp" + moduleIndex);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1001);
    }

    /**
     * 根据不同类型，SQL筛选不同商品
     */
    private void searchData() {
        // Builds one query from the module's sales categories, the optional customer-type material
        // list and the keyword. It then turns each row into a BasMaterielData carrying stock,
        // promotion flag, LineType and recent prices, and finally refreshes the list and the
        // totals.
        DBUtil dbUser = TrSetData.getDbUser();
        String searCon = tvKey.getText().toString();
        if (materList != null) {
            materList.clear();
        }
        // Stays empty only when the customer-type cursor comes back null.
        String custTypeSql = "";
        String saleTypeStr = "";
        // Stays null when there is no keyword and no customer-type join, so the query then runs
        // without bound arguments.
        String[] searchArgs = null;//搜索关键字参数
        // These category lists are spliced into IN(...) as literal text, while the keyword is
        // always bound as a parameter. Modules with no branch here, such as 6 and 12, keep an
        // empty list; module 12 gets its own filter below only when CustTypeID is null.
        if (moduleIndex == 1 || moduleIndex == 2 || moduleIndex == 4 || moduleIndex == 5) {//流向订货/拜访退货/预约提货/预约退货
            saleTypeStr = "11,22,71";
        } else if (moduleIndex == 9) {//赠品领用
            saleTypeStr = "31";
        } else if (moduleIndex == 7 || moduleIndex == 8) {//记录拜访下单/记录仓库
            saleTypeStr = "21";
        } else if (moduleIndex == 11) {//调盘盘点
            saleTypeStr = "11";
        } else if (moduleIndex == 10 || moduleIndex == 0) {//公司退货
            saleTypeStr = "11,22";
        } else if (moduleIndex == 13) {//采购退货
            saleTypeStr = "11";
        }

        //根据是否设置配送商品决定是否展示相关商品
        if (CustTypeID != null) {
            // Any row for this customer type means its delivery materials are configured. The
            // material query is then limited to them through the join below.
            Cursor cursorCustType = dbUser.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid=?", new String[]{CustTypeID});
            if (cursorCustType != null) {
                if (cursorCustType.getCount() > 0) {//已设置配送商品
                    custTypeSql = "select a.* from Bas_Materiel a join (select * from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterID=b.materid and a.SalesCategoryID in(" + saleTypeStr + ")";
                    searchArgs = new String[]{CustTypeID};
                    // The keyword matches anywhere in the name, code or pinyin code. For the
                    // keyword "ab", each of the three LIKE arguments is "%ab%".
                    if (searCon != null && searCon.length() > 0) {
                        custTypeSql += " and ( a.MaterName like ? or a.MaterCode like ? or a.PinyinCode like ? )";
                        searchArgs = new String[]{CustTypeID, "%" + searCon + "%", "%" + searCon + "%", "%" + searCon + "%"};
                    }
                    // Descending category puts gifts (71) first, then 22, then 11.
                    custTypeSql += " order by a.SalesCategoryID desc";
                } else {//还没有设置配送商品
                    custTypeSql = "select * from Bas_Materiel where SalesCategoryID in(" + saleTypeStr + ")";
                    if (searCon != null && searCon.length() > 0) {
                        custTypeSql += " and ( MaterName like ? or MaterCode like ? or PinyinCode like ? )";
                        searchArgs = new String[]{"%" + searCon + "%", "%" + searCon + "%", "%" + searCon + "%"};
                    }
                    custTypeSql += " order by SalesCategoryID desc";
                }
                cursorCustType.close();
            }
        } else {
            custTypeSql = "select * from Bas_Materiel where SalesCategoryID in(" + saleTypeStr + ")";
            // Module 12 ignores the category list and takes every material whose SalesCategoryID
            // is not 0.
            if (moduleIndex == 12) {//商品调价
                custTypeSql = "select * from Bas_Materiel where SalesCategoryID!=0";
            }
            if (searCon != null && searCon.length() > 0) {
                custTypeSql += " and ( MaterName like ? or MaterCode like ? or PinyinCode like ? )";
                searchArgs = new String[]{"%" + searCon + "%", "%" + searCon + "%", "%" + searCon + "%"};
            }
            custTypeSql += " order by SalesCategoryID desc";
        }

        Cursor materCursor = dbUser.getRawSql(custTypeSql, searchArgs);
        if (materCursor != null) {
            if (materCursor.getCount() > 0) {
                materCursor.moveToFirst();
                //获取当前设置客户商品映射
                do {
                    BasMaterielData mate = BasMaterielData.getData(materCursor, moduleIndex == 13 ? 2 : 1);//采购退货默认批发价,其它情况默认零售价
                    // Only modules 1, 2, 4 and 5 flag promotions. Each row costs at least one
                    // extra query in checkIsProm.
                    if (moduleIndex == 1 || moduleIndex == 2 || moduleIndex == 4 || moduleIndex == 5) {
                        mate.isProm = checkIsProm(mate);
                    }
                    // The list is scanned instead of mDMSStockMap because that map exists only for
                    // module 11. A material without a stock row keeps the counts read from the
                    // table.
                    if (moduleIndex == 1 || moduleIndex == 11) {//流向或调盘时展示客户库存
                        if (AppCheckInventory) {
                            if (mStockData != null && mStockData.size() > 0) {
                                for (int i = 0; i < mStockData.size(); i++) {
                                    BasMaterielData mater = mStockData.get(i);
                                    if (mater.MaterID.equals(mate.MaterID)) {
                                        mate.BoxNum = mater.BoxNum;
                                        mate.BottleNum = mater.BottleNum;
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (moduleIndex == 4) {//预约提货
                        // In module 4 the counts shown come from the vehicle stock's bstocknum and
                        // sstocknum instead.
                        if (mTMSStock != null && mTMSStock.size() > 0) {
                            for (int i = 0; i < mTMSStock.size(); i++) {
                                TMSCarLoadStock stockItem = mTMSStock.get(i);
                                if (stockItem.MaterID.equals(mate.MaterID)) {
                                    mate.BoxNum = stockItem.bstocknum;
                                    mate.BottleNum = stockItem.sstocknum;
                                    break;
                                }
                            }
                        }
                    }
                    // LineType is part of the mBuyData key, so it must be set before any key is
                    // built from this row. Modules 6, 11 and 12 keep the value read from the
                    // table, and onGetView applies the same mapping again.
                    if (moduleIndex == 1 || moduleIndex == 2 || moduleIndex == 4 || moduleIndex == 5 || moduleIndex == 0) {//流向订货/拜访/预约
                        if (mate.SalesCategoryID == 71)
                            mate.LineType = 17;//赠品
                        else
                            mate.LineType = 11;//普通
                    } else if (moduleIndex == 7 || moduleIndex == 8) {//记录拜访下单/记录仓库
                        mate.LineType = 58;//拜访记录单
                    } else if (moduleIndex == 9) {//赠品领用
                        mate.LineType = 158;
                    } else if (moduleIndex == 10) {//公司退货
                        mate.LineType = 12;
                    } else if (moduleIndex == 13) {//采购退货
                        mate.LineType = 11;
                    }
                    //近期商品设置价格
                    if (mRecentData != null && mRecentData.size() > 0) {
                        BasMaterielData recentDataItem = mRecentData.get(mate.MaterID);
                        if (recentDataItem != null) {
                            if (mBuyData != null) {//已选商品中不为空
                                String key = mate.MaterID + mate.LineType + StrUtil.nullToStr(mate.periodpromotionid) + StrUtil.nullToStr(mate.perioddetailid);
                                BasMaterielData perdBuyData = mBuyData.get(key);
                                if (perdBuyData != null) {
                                    mate.isSmall = perdBuyData.isSmall;
                                }
                            }
                            if (moduleIndex == 13) {//采购退货
                                mate.PurchPrice = recentDataItem.PurchPrice;
                                // The small purchase price is PurchPrice / ConFactor, rounded
                                // half-up to 6 places; for example, 30 / 12 gives 2.500000. A
                                // ConFactor of 0 or less keeps the box price.
                                BigDecimal decimalBigPrice = StrUtil.formatBigDecimal(mate.PurchPrice, "0.000000");
                                BigDecimal decimalConFactor = StrUtil.formatBigDecimal(mate.ConFactor, "0.00");
                                mate.SmallPriceByCg = (mate.ConFactor > 0) ? StrUtil.formatDouble(decimalBigPrice.divide(decimalConFactor, 6, BigDecimal.ROUND_HALF_UP), "0.000000") : mate.PurchPrice;
                                mate.yhPrice = mate.isSmall == 1 ? mate.SmallPriceByCg : mate.PurchPrice;
                            } else {//其它流向订货/拜访拜访退货/预约提货/预约退货/公司库存
                                // The same rule applies to the sale price; for example, 24 / 12
                                // gives SmallPrice 2.000000, and with isSmall 1 yhPrice becomes
                                // 2.0.
                                mate.SalePrice = recentDataItem.SalePrice;
                                mate.SmallPrice = (mate.ConFactor > 0) ? StrUtil.formatDouble(StrUtil.formatBigDecimal(mate.SalePrice, "0.000000").divide(StrUtil.formatBigDecimal(mate.ConFactor, "0.00"), 6, BigDecimal.ROUND_HALF_UP), "0.000000") : mate.SalePrice;
                                mate.yhPrice = mate.isSmall == 1 ? mate.SmallPrice : mate.SalePrice;
                            }
                        }
                    }

                    // Modules 4 and 11 list only materials present in the matching stock map;
                    // every other module lists all rows the query returned.
                    if (moduleIndex == 4) {//预约提货
                        if (mTMSStockMap != null && mTMSStockMap.get(mate.MaterID) != null) {
                            materList.add(mate);
                        }
                    } else if (moduleIndex == 11) {//调盘盘点
                        if (mDMSStockMap != null && mDMSStockMap.get(mate.MaterID) != null) {
                            materList.add(mate);
                        }
                    } else {
                        materList.add(mate);
                    }
                } while (materCursor.moveToNext());
            }
            materCursor.close();
        }

        // With no rows, the bottom bar and list are hidden and the empty view is shown.
        if (materList != null && materList.size() > 0) {
            llBottom.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        } else {
            llBottom.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
        // Totals are recomputed from mBuyData, so lines picked in earlier searches still count.
        adapter.setDatas(materList);
        freshBarPrice();
    }

    private void listener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Reopens the keyword screen. Its result reruns searchData with the new keyword.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MaterSearchMainAct.this, KeySearchMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "xzsp" + moduleIndex);
                bundle.putBoolean("isWhite", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1001);
            }
        });
        // Clears the keyword and the rows shown, but leaves mBuyData, the totals and the list-area
        // visibility as they were.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                if (materList != null) {
                    materList.clear();
                }
                adapter.notifyDataSetChanged();
            }
        });

        // Returns every selected line, including ones not in the current search, and closes the
        // screen.
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent();
                in.putExtra("objs", mBuyData);
                setResult(RESULT_OK, in);
                finish();
            }
        });
    }

    /**
     * 是否活动商品
     */
    private boolean checkIsProm(BasMaterielData mate) {
        // A material counts as promoted when the customer has a promotion row for it whose
        // Bas_Sales_Promotion entry, matched on promotion id, sequence and the module's bill type,
        // names a material that exists in Bas_Materiel.
        boolean isProm = false;
        DBUtil dbUser = TrSetData.getDbUser();
        Cursor custPromotionCursor = dbUser.getRawSql("select * from Bas_Customer_Mater_Promotion where CustomerID=? and MaterID=?", new String[]{String.valueOf(customerId), String.valueOf(mate.MaterID)});
        List<BaseMaterPromotion> materPromotionList = BaseMaterPromotion.getListData(custPromotionCursor);
        custPromotionCursor.close();
        if (materPromotionList != null && materPromotionList.size() > 0) {
            List<BaseSalePromotion> salePromotions = null;
            for (int i = 0; i < materPromotionList.size(); i++) {
                // Bill type "51" is used for modules 1 and 4 and "53" for modules 2 and 5;
                // searchData calls this only for those four modules.
                Cursor saleProternCursor = dbUser.getRawSql("select * from Bas_Sales_Promotion where billtype_code=? and promotionid=? and sequence=?"
                        , new String[]{moduleIndex == 1 || moduleIndex == 4 ? "51" : (moduleIndex == 2 || moduleIndex == 5) ? "53" : "",
                                String.valueOf(materPromotionList.get(i).promotionid), String.valueOf(materPromotionList.get(i).sequence)});
                if (saleProternCursor != null) {
                    if (saleProternCursor.getCount() > 0) {
                        saleProternCursor.moveToFirst();
                        salePromotions = BaseSalePromotion.getListData(saleProternCursor);
                    }
                    saleProternCursor.close();
                }
                if (salePromotions != null && salePromotions.size() > 0) {
                    for (int j = 0; j < salePromotions.size(); j++) {
                        BaseSalePromotion sale = salePromotions.get(j);
                        if (sale != null) {
                            BasMaterielData materielByMaterID = null;
                            //判断商品是否存在
                            Cursor materCursor = dbUser.getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{String.valueOf(sale.MaterID)});
                            if (materCursor != null) {
                                if (materCursor.getCount() > 0) {
                                    materCursor.moveToFirst();
                                    materielByMaterID = BasMaterielData.getData(materCursor);
                                }
                                materCursor.close();
                            }
                            // The break leaves only the inner loop, so each remaining promotion id
                            // of the customer is still queried. salePromotions is not reset
                            // between ids.
                            if (materielByMaterID != null) {
                                isProm = true;
                                break;
                            }
                        }
                    }
                } else {
                    isProm = false;
                }
            }
        }
        return isProm;
    }

    /**
     * 处理选择数量
     */
    public void refMaterielBuyNum(HashMap<String, BasMaterielData> buyMap, BasMaterielData buyData, int num, boolean isUpdate) {
        // When the material has no entry yet, the row object itself becomes the entry, so later
        // changes to that row also change the map. An existing entry is a separate object, and its
        // count is copied back to the row.
        BasMaterielData mBuyData = buyMap.get(buyData.MaterID + buyData.LineType + StrUtil.nullToStr(buyData.periodpromotionid) + StrUtil.nullToStr(buyData.perioddetailid));
        if (mBuyData == null) {
            mBuyData = buyData;
        }
        // With isUpdate the button step of +1 or -1 is added to the current count; otherwise num
        // replaces it, as when a count is typed. For example, a count of 2 plus one step gives 3,
        // while typing 5 gives 5.
        if (isUpdate) {
            mBuyData.loc_buy = StrUtil.nullToInt(mBuyData.loc_buy) + num;
        } else {
            mBuyData.loc_buy = num;
        }
        buyData.loc_buy = mBuyData.loc_buy;
        //去除为0的数据
        if (mBuyData.loc_buy <= 0) {
            mBuyData.loc_buy = 0;
            buyData.loc_buy = 0;
            if (mBuyData.IsPLANOrder == 0) {
                //不是根据计划下单才移除，根据计划下单不能删除
                buyMap.remove(buyData.MaterID + buyData.LineType + StrUtil.nullToStr(buyData.periodpromotionid) + StrUtil.nullToStr(buyData.perioddetailid));
            }
        } else {
            buyMap.put(buyData.MaterID + buyData.LineType + StrUtil.nullToStr(buyData.periodpromotionid) + StrUtil.nullToStr(buyData.perioddetailid), mBuyData);
        }
    }

    private void freshBarPrice() {
        // Totals come only from mBuyData. Counts are summed as entered in whichever unit each line
        // uses. For example, 3 boxes at 24 plus 6 bottles at 2 give a total of 9 and an amount of
        // 84.00.
        BigDecimal totalNum = new BigDecimal("0");
        BigDecimal totalMoney = new BigDecimal("0.00");
        for (BasMaterielData data : mBuyData.values()) {
            BigDecimal bigDecNum = StrUtil.nullToBigDecimal(data.loc_buy);
            totalNum = totalNum.add(bigDecNum);
            BigDecimal bigDecMoney = new BigDecimal("0.00");
            // Without a policy the list price of the chosen unit is used, with purchase prices in
            // module 13. With a policy the line's yhPrice is used.
            if (TextUtils.isEmpty(data.Pricepolicy))
                bigDecMoney = data.isSmall == 1 ? StrUtil.nullToBigDecimal((moduleIndex == 13) ? data.SmallPriceByCg : data.SmallPrice) : StrUtil.nullToBigDecimal((moduleIndex == 13) ? data.PurchPrice : data.SalePrice);
            else
                bigDecMoney = StrUtil.nullToBigDecimal(data.yhPrice);
            totalMoney = totalMoney.add(bigDecNum.multiply(bigDecMoney));
        }
        // The first figure is the number of distinct selected lines, which is the map size.
        tvMaterType.setText(StrUtil.nullToStr(mBuyData.size()));
        tvMaterTotal.setText("" + totalNum.intValue());
        tvMaterAmount.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(totalMoney, "0.00"));
    }

    /**
     * Binds one row and also recalculates its price policy and syncs it into mBuyData.
     * notifyDataSetChanged rebinds visible rows, so these updates run again on every refresh.
     */
    private BaseListAdapter.OnGetView<BasMaterielData> onGetView = new BaseListAdapter.OnGetView<BasMaterielData>() {
        @Override
        public View onGetView(Context context, int position, BasMaterielData data, View convertView) {
            View view;
            ContentViewHolder holder;
            // A new view gets a holder stored as its tag; a recycled view reuses its holder.
            if (convertView == null) {
                view = View.inflate(MaterSearchMainAct.this, R.layout.mater_select_item1, null);
                holder = new ContentViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ContentViewHolder) view.getTag();
            }
            // The position is stored on the holder so that listeners read the row the view shows
            // at click time, not the one shown when they were created.
            holder.setPos(position);
            //设置当前化商品Type
            if (moduleIndex == 1 || moduleIndex == 2 || moduleIndex == 4 || moduleIndex == 5 || moduleIndex == 0) {//流向订货/拜访/预约
                if (data.SalesCategoryID == 71) {
                    data.LineType = 17;//赠品
                } else {
                    data.LineType = 11;//普通
                }
            } else if (moduleIndex == 7 || moduleIndex == 8) {//记录拜访下单/记录仓库
                data.LineType = 58;
            } else if (moduleIndex == 9) {//赠品领用
                data.LineType = 158;
            } else if (moduleIndex == 10) {//公司退货
                data.LineType = 12;
            } else if (moduleIndex == 13) {//采购退货
                data.LineType = 11;
            }
            //若已经存在
            BasMaterielData buyData = mBuyData.get(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid));
            if (buyData != null) {
                data.loc_buy = buyData.loc_buy;
                data.isSmall = buyData.isSmall;
            }
            //若非流向（订货退货/订货下单）状态下，进行更新价格策略与设置文本价格
            if (!(moduleIndex == 0) && moduleIndex != 11 && moduleIndex != 10 && moduleIndex != 12 && moduleIndex != 13) {
                freshPricePolicy(data);
            }

            //替换已选Map的数据的价格策略
            if (buyData != null) {
                buyData.Pricepolicy = data.Pricepolicy;
            }

            //通用部分绑定
            holder.tvMaterName.setText(StrUtil.nullToStr(data.MaterName));
            holder.tvMaterCode.setText(StrUtil.nullToStr(data.MaterCode));
            // Shows the pack size; for example, a ConFactor of 12 shows "1x12".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(data.ConFactor, "0"));

            // Stock counts are shown for modules 1 and 11 only when the inventory check is on, and
            // always for module 4.
            if (moduleIndex == 1 || moduleIndex == 11) {//流向或调盘时展示客户库存
                if (AppCheckInventory) {
                    holder.llStock.setVisibility(View.VISIBLE);
                    holder.tvBaseNum.setText("" + data.BoxNum);
                    holder.tvBaseUnit.setText(StrUtil.nullToStr(data.BasicUnitName));
                    // A bottle count of 0 hides the small-unit count and its unit name.
                    if (data.BottleNum == 0) {
                        holder.tvSmallNum.setVisibility(View.GONE);
                        holder.tvSmallUnit.setVisibility(View.GONE);
                    } else {
                        holder.tvSmallNum.setVisibility(View.VISIBLE);
                        holder.tvSmallUnit.setVisibility(View.VISIBLE);
                        holder.tvSmallNum.setText("" + data.BottleNum);
                        holder.tvSmallUnit.setText(StrUtil.nullToStr(data.SmallestUnitName));
                    }
                } else {
                    // INVISIBLE keeps the stock area's space, so the row layout does not shift.
                    holder.llStock.setVisibility(View.INVISIBLE);
                }
            } else if (moduleIndex == 4) {//预约提货
                holder.llStock.setVisibility(View.VISIBLE);
                holder.tvBaseNum.setText("" + data.BoxNum);
                holder.tvBaseUnit.setText(StrUtil.nullToStr(data.BasicUnitName));
                if (data.BottleNum == 0) {
                    holder.tvSmallNum.setVisibility(View.GONE);
                    holder.tvSmallUnit.setVisibility(View.GONE);
                } else {
                    holder.tvSmallNum.setVisibility(View.VISIBLE);
                    holder.tvSmallUnit.setVisibility(View.VISIBLE);
                    holder.tvSmallNum.setText("" + data.BottleNum);
                    holder.tvSmallUnit.setText(StrUtil.nullToStr(data.SmallestUnitName));
                }

            }

            DMSImg.create().loadImage(MaterSearchMainAct.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), data.ThumbnailMaterPhotoURL);
            if (data.isProm) {
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                holder.ivMaterProm.setImageResource(R.drawable.promotion);
            } else {
                holder.ivMaterProm.setVisibility(View.GONE);
            }
            holder.tvBaseLabel.setText(StrUtil.nullToStr(data.BasicUnitName));

            // Gift rows (category 71) offer only the base unit, and the unit-switch handlers below
            // also refuse to switch them.
            if (data.SalesCategoryID == 71) {//赠品
                holder.tvSmallLabel.setVisibility(View.GONE);
            } else {
                holder.tvSmallLabel.setVisibility(View.VISIBLE);
                holder.tvSmallLabel.setText(StrUtil.nullToStr(data.SmallestUnitName));
            }


            // The selected unit gets the blue label and the other unit the gray one.
            if (data.isSmall == 1) {//小单位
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


            // Only a null yhPrice is filled here, so prices set by freshPricePolicy or the unit
            // switches are kept. Modules 0 and 11 use the list price, and module 13 uses the
            // purchase price.
            if (data.yhPrice == null) { //订货价格(展示默认拿零售价)(采购退货单独处理)
                if (moduleIndex == 0 || moduleIndex == 11)
                    if (data.isSmall == 1) {
                        data.yhPrice = data.SmallPrice;
                    } else {
                        data.yhPrice = data.SalePrice;
                    }
                else if (moduleIndex == 13) {//采购退货
                    if (data.isSmall == 1) {
                        data.yhPrice = data.SmallPriceByCg;
                    } else {
                        data.yhPrice = data.PurchPrice;
                    }
                } else if (moduleIndex == 10) {//公司退货默认设置为0元
                    // Module 10 prices every line at 0 and also zeroes the list prices, so the
                    // totals and any struck-through price read 0.
                    data.yhPrice = StrUtil.formatDouble(0, "0.00");
                    data.SalePrice = 0.0;
                    data.SmallPrice = 0.0;
                }
            }
            if (IsShowPrice) {
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setText("\u00a5" + StrUtil.formatDoubleStr(data.yhPrice, "0.00"));
            } else {
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }
            // The struck-through price is the list price of the chosen unit, shown only when a
            // policy applied and prices are visible.
            if (TextUtils.isEmpty(data.Pricepolicy)) {//currprice=originprice 如果未使用价格策略
                holder.tvOringinPrice.setVisibility(View.GONE);
            } else {//currprice<originprice 如果使用价格策略
                if (IsShowPrice) {
                    holder.tvOringinPrice.setVisibility(View.VISIBLE);
                    holder.tvOringinPrice.setText("\u00a5" + StrUtil.formatDoubleStr(data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "0.00"));
                    holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else {
                    holder.tvOringinPrice.setVisibility(View.GONE);
                }
            }
            // The watcher from this view's previous binding is still attached at this point, and
            // pos already points at this row. This setText therefore runs afterTextChanged with
            // this row's own count, writing the same count back and refreshing the policy and the
            // totals.
            holder.etNum.setText(StrUtil.nullToStr(data.loc_buy));
            //单位的文本点击事件
            final ContentViewHolder itemHolder = holder;
            // Switches the line to the base unit and, if it is selected, resets its map entry to
            // the base list price or purchase price.
            holder.tvBaseLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = itemHolder.getPos();
                    if (position == -1) {
                        return;
                    }
                    BasMaterielData materSelect = materList.get(position);
                    if (materSelect.SalesCategoryID == 71 || materSelect.IsPLANOrder == 1) {//赠品或根据计划下单关闭切换功能
                        return;
                    }
                    materSelect.isModify = false;
                    materSelect.isEditMater = false;
                    materSelect.isSmall = 0;
                    //更新已选中数据MAP中的价格为标准价格
                    if (mBuyData != null) {
                        if (mBuyData.containsKey(materSelect.MaterID + materSelect.LineType + StrUtil.nullToStr(materSelect.periodpromotionid) + StrUtil.nullToStr(materSelect.perioddetailid))) {
                            BasMaterielData mBuyMater = mBuyData.get(materSelect.MaterID + materSelect.LineType + StrUtil.nullToStr(materSelect.periodpromotionid) + StrUtil.nullToStr(materSelect.perioddetailid));
                            mBuyMater.isSmall = 0;
                            mBuyMater.isEditMater = false;
                            mBuyMater.yhPrice = moduleIndex == 13 ? mBuyMater.PurchPrice : mBuyMater.SalePrice;
                            mBuyMater.mBasPrice = mBuyMater.yhPrice;
                            // This is a plain double division; for example, 24 / 12 gives 2.0.
                            mBuyMater.mSmalPrice = mBuyMater.yhPrice / materSelect.ConFactor;
                            // The line discount is recomputed from the per-box discount times the
                            // current count.
                            mBuyMater.allDgDiscount = mBuyMater.basDgDiscount * mBuyMater.loc_buy;
                            mBuyData.put(materSelect.MaterID + materSelect.LineType + StrUtil.nullToStr(materSelect.periodpromotionid) + StrUtil.nullToStr(materSelect.perioddetailid), mBuyMater);
                            //修改原集合对应数据
                            materSelect.yhPrice = mBuyMater.yhPrice;
                            materSelect.mBasPrice = mBuyMater.mBasPrice;
                            materSelect.mSmalPrice = mBuyMater.mSmalPrice;
                        } else {
                            materSelect.yhPrice = moduleIndex == 13 ? materSelect.PurchPrice : materSelect.SalePrice;
                        }
                    } else {
                        materSelect.yhPrice = moduleIndex == 13 ? materSelect.PurchPrice : materSelect.SalePrice;
                    }

                    // The rebind reruns freshPricePolicy for modules 1–9, which may replace the
                    // price set above.
                    adapter.notifyDataSetChanged();
                    freshBarPrice();
                }
            });
            //大小单位的文本点击事件
            holder.tvSmallLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = itemHolder.getPos();
                    if (position == -1) {
                        return;
                    }
                    BasMaterielData materSelect = materList.get(position);
                    if (materSelect.SalesCategoryID == 71 || materSelect.IsPLANOrder == 1) {//赠品或根据计划下单关闭切换功能
                        return;
                    }
                    materSelect.isModify = false;
                    materSelect.isEditMater = false;
                    materSelect.isSmall = 1;
                    //计算小单位换算价格，若已经在buyData已经存在则更新，或直接加入数据
                    BigDecimal conFactor = StrUtil.nullToBigDecimal(materSelect.ConFactor);
                    if (mBuyData != null) {
                        if (mBuyData.containsKey(materSelect.MaterID + materSelect.LineType + StrUtil.nullToStr(materSelect.periodpromotionid) + StrUtil.nullToStr(materSelect.perioddetailid))) {
                            BasMaterielData mBuyMater = mBuyData.get(materSelect.MaterID + materSelect.LineType + StrUtil.nullToStr(materSelect.periodpromotionid) + StrUtil.nullToStr(materSelect.perioddetailid));
                            mBuyMater.isSmall = 1;
                            mBuyMater.isEditMater = false;
                            // For example, SalePrice 10 with ConFactor 3 gives 3.333333, and
                            // mBasPrice below becomes 9.999999.
                            mBuyMater.yhPrice = moduleIndex == 13 ? mBuyMater.SmallPriceByCg : StrUtil.nullToDouble(StrUtil.nullToBigDecimal(mBuyMater.SalePrice).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));
                            mBuyMater.mBasPrice = mBuyMater.yhPrice * materSelect.ConFactor;
                            mBuyMater.mSmalPrice = mBuyMater.yhPrice;
                            // The line discount now uses the per-small-unit discount times the
                            // count.
                            mBuyMater.allDgDiscount = mBuyMater.smalDgDiscount * mBuyMater.loc_buy;
                            mBuyData.put(materSelect.MaterID + materSelect.LineType + StrUtil.nullToStr(materSelect.periodpromotionid) + StrUtil.nullToStr(materSelect.perioddetailid), mBuyMater);
                            //修改原集合对应数据
                            materSelect.yhPrice = mBuyMater.yhPrice;
                            materSelect.mBasPrice = mBuyMater.mBasPrice;
                            materSelect.mSmalPrice = mBuyMater.mSmalPrice;
                        } else {
                            materSelect.yhPrice = moduleIndex == 13 ? materSelect.SmallPriceByCg : StrUtil.nullToDouble(StrUtil.nullToBigDecimal(materSelect.SalePrice).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));
                        }
                    } else {
                        materSelect.yhPrice = moduleIndex == 13 ? materSelect.SmallPriceByCg : StrUtil.nullToDouble(StrUtil.nullToBigDecimal(materSelect.SalePrice).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));
                    }

                    adapter.notifyDataSetChanged();
                    freshBarPrice();
                }
            });

            setOnListtener(holder);
            return view;
        }

        // Runs on every bind, so the buttons get fresh listeners each time and the old text
        // watcher is removed first. Without that removal, a recycled view would keep watchers from
        // earlier bindings, and one edit would update several rows.
        protected void setOnListtener(final ContentViewHolder holder) {
            //加号的点击事件
            holder.ivJia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getPos();
                    if (position == -1) {
                        return;
                    }
                    BasMaterielData materSelect = materList.get(position);
                    // The count is changed with isUpdate true. The setText below then fires
                    // numWatcher, which writes the same count again, reapplies the policy and
                    // refreshes the totals.
                    refMaterielBuyNum(mBuyData, materSelect, 1, true);
                    holder.etNum.setText("" + materSelect.loc_buy);
                }
            });

            holder.ivJian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getPos();
                    if (position == -1) {
                        return;
                    }
                    BasMaterielData mater = materList.get(position);
                    // At a count of 1 this reaches 0, and refMaterielBuyNum drops the line unless
                    // it is a plan order.
                    refMaterielBuyNum(mBuyData, mater, -1, true);
                    holder.etNum.setText("" + mater.loc_buy);
                }
            });

            if (holder.numWatcher != null) {
                holder.etNum.removeTextChangedListener(holder.numWatcher);
            }
            holder.numWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int pos = holder.getPos();
                    if (pos == -1) {
                        return;
                    }
                    // The typed text replaces the count rather than adding to it.
                    int num = StrUtil.nullToInt(s.toString());
                    BasMaterielData buyData = materList.get(pos);
                    refMaterielBuyNum(mBuyData, buyData, num, false);
                    if (!(moduleIndex == 0) && moduleIndex != 11 && moduleIndex != 10 && moduleIndex != 12 && moduleIndex != 13) {
                        freshPricePolicy(buyData);
                    }
                    //修改数量时，重新计算显示价格
                    holder.tvCurrPrice.setText("\u00a5" + StrUtil.formatDoubleStr(buyData.yhPrice, "0.00"));
                    if (TextUtils.isEmpty(buyData.Pricepolicy) || !IsShowPrice) {//currprice=originprice 如果未使用价格策略
                        holder.tvOringinPrice.setVisibility(View.GONE);
                    } else {//currprice<originprice 如果使用价格策略
                        holder.tvOringinPrice.setVisibility(View.VISIBLE);
                        holder.tvOringinPrice.setText("\u00a5" + StrUtil.formatDoubleStr(buyData.isSmall == 1 ? buyData.SmallPrice : buyData.SalePrice, "0.00"));
                        holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                    freshBarPrice();
                }
            };
            holder.etNum.addTextChangedListener(holder.numWatcher);
        }
    };

    /**
     * 刷新价格策略
     */
    private void freshPricePolicy(BasMaterielData mBuyData1) {
        // Pricepolicy is cleared first, so a line shows a policy only if this run selects one.
        String proceType = "";
        mBuyData1.Pricepolicy = "";
        // Modules 1 and 4 match price types 1 and 0, and modules 2, 5, 7, 8 and 9 match types 2
        // and 0.
        switch (moduleIndex) {
            case 4://预约提货
            case 1://流向
                proceType = "1,0";//1是零售价格，0是商品成交
                break;
            case 7: //记录拜访下单
            case 8:
            case 9://领用
            case 2://拜访
            case 5://预约退货
                proceType = "2,0";//批发价格，0是商品成交
                break;
        }
        // All four rule levels are queried up front. The first level with any row wins, in the
        // order customer (type 3), customer group (2), customer type (1) and all customers (0),
        // and lower levels are not consulted after that.
        DBUtil dbUser = TrSetData.getDbUser();
        //客户独享策略
        Cursor customCursor = dbUser.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in(" + proceType + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", new String[]{String.valueOf(customerId), String.valueOf(mBuyData1.MaterID)});
        //客户组策略
        Cursor custGroupCursor = dbUser.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in(" + proceType + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc", new String[]{String.valueOf(customerId), String.valueOf(mBuyData1.MaterID)});
        //客户类型策略
        Cursor custTypeCursor = dbUser.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(" + proceType + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", new String[]{String.valueOf(CustTypeID), String.valueOf(mBuyData1.MaterID)});
        //所有客户策略
        Cursor allCursor = dbUser.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(" + proceType + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", new String[]{String.valueOf(mBuyData1.MaterID)});

        if (customCursor != null && customCursor.getCount() > 0) {
            List<BasePricePolicy> list = BasePricePolicy.getListData(customCursor);
            getOptimalPricePolicy(list, mBuyData1);
            customCursor.close();
        } else if (custGroupCursor != null && custGroupCursor.getCount() > 0) {
            List<BasePricePolicy> list = BasePricePolicy.getListData(custGroupCursor);
            getOptimalPricePolicy(list, mBuyData1);
            custGroupCursor.close();
        } else if (custTypeCursor != null && custTypeCursor.getCount() > 0) {
            List<BasePricePolicy> list = BasePricePolicy.getListData(custTypeCursor);
            getOptimalPricePolicy(list, mBuyData1);
            custTypeCursor.close();
        } else if (allCursor != null && allCursor.getCount() > 0) {//所有客户策略
            List<BasePricePolicy> list = BasePricePolicy.getListData(allCursor);
            getOptimalPricePolicy(list, mBuyData1);
            allCursor.close();
        } else {
            //获取商品，商品没有可使用的策略,还原价格
            if (moduleIndex == 13) {//采购退货
                if (mBuyData1.isSmall == 1) {
                    mBuyData1.yhPrice = mBuyData1.SmallPriceByCg;
                } else {
                    mBuyData1.yhPrice = mBuyData1.PurchPrice;
                }
            } else {
                if (mBuyData1.isSmall == 1) {
                    BigDecimal conFactor = StrUtil.nullToBigDecimal(mBuyData1.ConFactor);
                    mBuyData1.yhPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(mBuyData1.SalePrice).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));
                } else {
                    mBuyData1.yhPrice = mBuyData1.SalePrice;
                }
            }

        }

        //释放游标
        if (allCursor != null && !allCursor.isClosed()) {
            allCursor.close();
        }
        if (custTypeCursor != null && !custTypeCursor.isClosed()) {
            custTypeCursor.close();
        }
        if (custGroupCursor != null && !custGroupCursor.isClosed()) {
            custGroupCursor.close();
        }
        if (customCursor != null && !customCursor.isClosed()) {
            customCursor.close();
        }
    }

    /**
     * 明细单价策略计算
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> list, BasMaterielData mBuyData1) {
        // Rules arrive sorted by MaxAmount ascending, and the one applied is the last whose
        // MaxAmount is at or below the bought quantity. With tiers 5 at price 20 and 10 at price
        // 18, buying 7 applies 20, buying 12 skips the first tier and applies 18, and buying 3
        // applies none. For rules with equal MaxAmount, the later one in sort order wins.
        mBuyData1.Pricepolicy = "";
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                BasePricePolicy policy = list.get(i);
                BasePricePolicy nextPolicy = null;
                int j = i + 1;
                if (j < list.size()) {
                    nextPolicy = list.get(j);
                }
                double curBuyNum = 0.00;
                if (mBuyData1.isSmall == 1) {//小单位
                    // Small-unit counts are converted to base units; for example, 24 bottles with
                    // a ConFactor of 12 count as 2.
                    curBuyNum = mBuyData1.loc_buy / mBuyData1.ConFactor;
                } else {
                    curBuyNum = mBuyData1.loc_buy;
                }
                //首条件:当前完成购买数量<当前策略最大购买数量
                //次条件:存在下一个策略且当前完成购买数量>=下一个策略最大购买数量
                if (curBuyNum < policy.MaxAmount) {
                    //单据已经生成且为可修改状态的重置，其它状态表示未生成单据下按策略设置自动重刷新
                    if (!mBuyData1.isModify) {
                        // Below this tier the list price is restored unless the line is marked
                        // isModify. The loop then goes on, and since later tiers are higher, none
                        // of them applies either.
                        mBuyData1.yhPrice = mBuyData1.isSmall == 1 ? mBuyData1.SmallPrice : mBuyData1.SalePrice;
                        if (mBuyData != null) {//更新已存在的数据
                            if (mBuyData.containsKey(mBuyData1.MaterID + mBuyData1.LineType + StrUtil.nullToStr(mBuyData1.periodpromotionid) + StrUtil.nullToStr(mBuyData1.perioddetailid))) {
                                BasMaterielData tempBuyData = mBuyData.get(mBuyData1.MaterID + mBuyData1.LineType + StrUtil.nullToStr(mBuyData1.periodpromotionid) + StrUtil.nullToStr(mBuyData1.perioddetailid));
                                tempBuyData.yhPrice = mBuyData1.yhPrice;
                            }
                        }
                    }
                } else if (nextPolicy != null && curBuyNum >= nextPolicy.MaxAmount) {
                    //单据已经生成且为可修改状态的重置，其它状态表示未生成单据下按策略设置自动重刷新
                    if (!mBuyData1.isModify) {
                        // The quantity also reaches the next tier, so the list price is restored
                        // and the loop moves on to that tier.
                        mBuyData1.yhPrice = mBuyData1.isSmall == 1 ? mBuyData1.SmallPrice : mBuyData1.SalePrice;
                        if (mBuyData != null) {//更新已存在的数据
                            if (mBuyData.containsKey(mBuyData1.MaterID + mBuyData1.LineType + StrUtil.nullToStr(mBuyData1.periodpromotionid) + StrUtil.nullToStr(mBuyData1.perioddetailid))) {
                                BasMaterielData tempBuyData = mBuyData.get(mBuyData1.MaterID + mBuyData1.LineType + StrUtil.nullToStr(mBuyData1.periodpromotionid) + StrUtil.nullToStr(mBuyData1.perioddetailid));
                                tempBuyData.yhPrice = mBuyData1.yhPrice;
                            }
                        }
                    }
                } else if (mBuyData1.isEditMater) { //若已编辑
                    //对比策略匹配条件，不符合的话不作任何操作
                    if (mBuyData1.yhPrice == policy.MaxsendPrice) {//符合策略匹配规则重置策略
                        mBuyData1.Pricepolicy = policy.policyid;
                        //小单位设置价格tempBuyData.yhPrice
                        BigDecimal conFactor = StrUtil.nullToBigDecimal(mBuyData1.ConFactor);
                        mBuyData1.yhPrice = mBuyData1.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP)) : policy.MaxsendPrice;
                        mBuyData1.mBasPrice = policy.MaxsendPrice;
                        mBuyData1.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));
                        if (mBuyData != null) {//更新已存在的数据
                            if (mBuyData.containsKey(mBuyData1.MaterID + mBuyData1.LineType + StrUtil.nullToStr(mBuyData1.periodpromotionid) + StrUtil.nullToStr(mBuyData1.perioddetailid))) {
                                BasMaterielData tempBuyData = mBuyData.get(mBuyData1.MaterID + mBuyData1.LineType + StrUtil.nullToStr(mBuyData1.periodpromotionid) + StrUtil.nullToStr(mBuyData1.perioddetailid));
                                tempBuyData.yhPrice = mBuyData1.yhPrice;
                            }
                        }
                    }
                    return;
                } else {
                    // Applies this tier. With MaxsendPrice 24 and ConFactor 12, a small-unit line
                    // gets yhPrice 2.000000, while mBasPrice stays 24 and mSmalPrice is 2.000000.
                    mBuyData1.Pricepolicy = policy.policyid;
                    //小单位设置价格tempBuyData.yhPrice
                    BigDecimal conFactor = StrUtil.nullToBigDecimal(mBuyData1.ConFactor);
                    mBuyData1.yhPrice = mBuyData1.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP)) : policy.MaxsendPrice;
                    mBuyData1.mBasPrice = policy.MaxsendPrice;
                    mBuyData1.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));
                    if (mBuyData != null) {//更新已存在的数据
                        if (mBuyData.containsKey(mBuyData1.MaterID + mBuyData1.LineType + StrUtil.nullToStr(mBuyData1.periodpromotionid) + StrUtil.nullToStr(mBuyData1.perioddetailid))) {
                            BasMaterielData tempBuyData = mBuyData.get(mBuyData1.MaterID + mBuyData1.LineType + StrUtil.nullToStr(mBuyData1.periodpromotionid) + StrUtil.nullToStr(mBuyData1.perioddetailid));
                            tempBuyData.yhPrice = mBuyData1.yhPrice;
                        }
                    }
                    return;
                }
            }
        }
    }


    @Override
    public void initView(Bundle savedInstanceState) {

    }


    /**
     * Caches one row's views, together with its current position and its quantity watcher, so that
     * recycled views can be rebound and their old watcher detached.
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
        private ImageView ivMaterProm;//特价

        private TextView tvBaseLabel;
        private TextView tvSmallLabel;
        private TextView tvCurrPrice, tvOringinPrice;
        private ImageView ivJian;
        private EditText etNum;
        private ImageView ivJia;

        /**
         * Set on every bind; the click and text listeners read it at event time.
         */
        private int pos;
        /**
         * Kept so that setOnListtener can remove it before attaching the next one.
         */
        private TextWatcher numWatcher;

        public ContentViewHolder(View view) {
            tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
            tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
            tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);

            llStock = (LinearLayout) view.findViewById(R.id.llStock);
            tvBaseNum = (TextView) view.findViewById(R.id.tvBaseNum);
            tvBaseUnit = (TextView) view.findViewById(R.id.tvBaseUnit);
            tvSmallNum = (TextView) view.findViewById(R.id.tvSmallNum);
            tvSmallUnit = (TextView) view.findViewById(R.id.tvSmallUnit);

            ivMaterIcon = (ImageView) view.findViewById(R.id.ivMaterIcon);
            ivMaterProm = (ImageView) view.findViewById(R.id.ivMaterProm);

            tvBaseLabel = (TextView) view.findViewById(R.id.tvBaseLabel);
            tvSmallLabel = (TextView) view.findViewById(R.id.tvSmallLabel);
            tvCurrPrice = (TextView) view.findViewById(R.id.tvCurrPrice);
            tvOringinPrice = (TextView) view.findViewById(R.id.tvOriginPrice);
            ivJian = (ImageView) view.findViewById(R.id.ivJian);
            etNum = (EditText) view.findViewById(R.id.etNum);
            ivJia = (ImageView) view.findViewById(R.id.ivJia);
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 100 carries a keyword and runs the search. RESULT_OK from the search screen
        // also closes this screen through onBackPressed, and any other code changes nothing. The
        // elapsed time is only logged.
        long start = System.currentTimeMillis();
        if (requestCode == 1001) {
            if (resultCode == 100) {
                String keyValue = data.getStringExtra("keyValue");
                // searchData reads the keyword back from tvKey, so the text must be set before the
                // call below.
                tvKey.setText(StrUtil.nullToStr(keyValue));
                if (!TextUtils.isEmpty(keyValue)) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }

                searchData();
            } else if (resultCode == RESULT_OK) {
                onBackPressed();
            }
        }
        long during = System.currentTimeMillis() - start;
        Log.e("time_search1:", "" + during);
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls Utils.initStatusBar again, with mode 1 where onCreate used mode 2.
        Utils.initStatusBar(this, 1, false);
    }
}
