/*
 * Lets the user pick materials and quantities from the local Bas_Materiel table for one customer,
 * and hands the picks back to the calling screen. onCreateView reads the arguments and sets the
 * stock and price flags from moduleIndex and config. For some modules it first downloads DMS or
 * TMS stock, then opens KeySearchMainAct for a keyword, and searchData runs only when that screen
 * returns result code 100. Row views edit the shared mBuyData map, keyed by MaterID + LineType +
 * periodpromotionid + perioddetailid, and freshBarPrice recomputes totals from that map after each
 * change. Tapping tvCommit returns the map as the result.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The inflated root is kept in a field and reused, so this fragment's list, keyword and pick state
 * belong to one instance for its whole life.
 */
public class MaterSearchMain extends BaseFragment {
    /**
     * Inflated once in onCreateView and reused on later calls, after it is detached from any
     * previous parent.
     */
    private View root;
    private ListView listView;
    /**
     * Renders materList through onGetView; initView attaches it to the ListView, so it must exist
     * before initView runs.
     */
    private BaseListAdapter<BasMaterielData> adapter;
    private ImageView ivBack;
    private TextView tvKey;
    private ImageView ivClear;
    private TextView tvMaterType, tvMaterTotal, tvMaterAmount;
    private TextView tvCommit;
    private LinearLayout llHj;
    private RelativeLayout empty;
    private LinearLayout llBottom;

    /**
     * Rows from the latest searchData run. Row click handlers index into this list by the holder
     * position, so it must stay the same list the adapter was last given.
     */
    private List<BasMaterielData> materList;
    /**
     * Filled by getDMSStockData. searchData scans it to copy BoxNum and BottleNum onto matching
     * rows in modules 1 and 11.
     */
    private ArrayList<BasMaterielData> mStockData;// DMS库存数据
    /**
     * Filled by getTMSStockData from Table1. searchData copies bstocknum and sstocknum from it
     * onto rows in module 4.
     */
    private ArrayList<TMSCarLoadStock> mTMSStock;// TMS库存
    /**
     * Built only for module 11 and only from a non-empty stock list. In module 11, searchData
     * keeps only materials found here, so a null map yields an empty list.
     */
    private HashMap<String, BasMaterielData> mDMSStockMap;//库存
    /**
     * Built only when the TMS list is non-empty. In module 4, only materials present here are
     * listed, so a null map yields an empty list.
     */
    private HashMap<String, TMSCarLoadStock> mTMSStockMap;
    /**
     * Read from the arguments. It selects the SalesCategoryID filter, the LineType, the stock
     * source, the price flags and the promotion bill type throughout the class.
     */
    private int moduleIndex;
    private String customerId;
    /**
     * mBuyData holds the picked lines under the composite key, and a value can be the very row
     * object from materList (see refMaterielBuyNum). mRecentData is keyed by MaterID alone, may be
     * null, and only supplies prices.
     */
    private HashMap<String, BasMaterielData> mBuyData, mRecentData;
    /**
     * Forced true for module 11. Otherwise it is true only when the AppCheckInventory config value
     * is exactly "1".
     */
    private boolean AppCheckInventory;
    /**
     * When null, searchData skips the customer-type material table and freshPricePolicy's type
     * query uses the concatenated null.
     */
    private String CustTypeID;
    /**
     * Decides whether the total bar, the current price and the struck-through price are shown.
     */
    private boolean IsShowPrice;

    public MaterSearchMain() {
        // Registers the simple class name as the page name, e.g. "MaterSearchMain".
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh inflate happens only the first time. Afterwards the cached view is reused, which
        // keeps its child views and the adapter wiring done in initView.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.mater_search_main, null);
        } else {
            //缓存的rootView需要判断是否已经被加过parent ，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
            ViewGroup viewGroup = (ViewGroup) root.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(root);
            }
        }
        // An empty click listener makes the root clickable, so taps on blank areas are consumed
        // here instead of reaching views underneath this fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // getArguments() must be non-null here; a missing "moduleIndex" key reads as 0, which the
        // code then treats as module 0.
        moduleIndex = getArguments().getInt("moduleIndex");
        customerId = getArguments().getString("customerId");
        if (moduleIndex == 11) {
            AppCheckInventory = true;
        } else {
            AppCheckInventory = "1".equals(ConfigData.getConfigValue("AppCheckInventory"));
        }
        // Module 12 never shows prices. Modules 11 and 13 follow IsShowPurPrice and every other
        // module follows IsShowPrice, each enabled only by the value "1".
        if (moduleIndex == 12) {
            IsShowPrice = false;
        } else {
            if (moduleIndex == 11 || moduleIndex == 13) {
                IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));
            } else {
                IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
            }
        }
        CustTypeID = getArguments().getString("CustTypeID");
        // Replaced with an empty map when absent, because onGetView, freshBarPrice and the commit
        // handler all read mBuyData without a null check.
        mBuyData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("mBuyData");
        if (mBuyData == null) {
            mBuyData = new HashMap<>();
        }
        // Left null when absent; searchData checks for null before using it.
        mRecentData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("mRecentData");
        materList = new ArrayList<>();
        // Created before initView, which hands it to the ListView, and before listener, whose
        // handlers call notifyDataSetChanged on it.
        adapter = new BaseListAdapter<>(getActivity());
        adapter.setOnGetView(onGetView);

        // initView must run first: listener binds to the views it finds, and goSearch reads tvKey.
        initView();
        listener();
        // Stock has to be in memory before the search screen returns, because searchData merges
        // and filters rows using it. So for modules 1 and 11 with inventory checking, and for
        // module 4, goSearch is called only from the download callback.
        if (moduleIndex == 1 || moduleIndex == 11) {
            if (AppCheckInventory) {
                getDMSStockData();
            } else {
                goSearch();
            }
        } else if (moduleIndex == 4) {
            getTMSStockData();
        } else {
            goSearch();
        }
        return root;
    }
    //DMS库存
    private void getDMSStockData() {
        // Asks the page-download API for DMS_StockDetail rows of this customer. The call is
        // asynchronous and goSearch runs only on full success; any failure only shows a toast, so
        // the search screen never opens.
        final String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel tableModel = new TableModel("DMS_StockDetail")
                .addParams("CustomerID", StrUtil.nullToStr(customerId));
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(getActivity()).addLoginComm()
                .setParameter(url).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dr) { }
                    @Override
                    public void processing(DataResult dr) {
                        // Three checks in turn: the network call (isResult), the reply status
                        // (isResult2), then the server logic flag in the parsed body. Each failure
                        // shows a toast and stops.
                        if (dr.isResult()) {// 执行网络请求是否成功
                            Gson gson = new Gson();
                            // Parsed before isResult2 is checked, so a reply body is always parsed
                            // into BaseResModel<MaterStockData> even when the reply status turns
                            // out to be a failure.
                            BaseResModel responseModel = gson.fromJson(dr.getDataStr(), new TypeToken<BaseResModel<MaterStockData>>() {
                            }.getType());
                            if (!dr.isResult2()) {
                                DialogUtil.showToast(dr.getInfo());
                            } else {
                                boolean isResult = responseModel.isResult();// 执行服务端逻辑是否成功
                                if (isResult) {
                                    MaterStockData materStockData = (MaterStockData) responseModel.getData();
                                    // Replaces any earlier list. The cast expects the parsed list
                                    // to be an ArrayList.
                                    mStockData = (ArrayList<BasMaterielData>) materStockData.getDMS_StockDetail();
                                    // Only module 11 builds the lookup map used to filter rows.
                                    // Module 1 uses the list only to fill stock figures and lists
                                    // every material.
                                    if (moduleIndex == 11) {
                                        if (mStockData != null && mStockData.size() > 0) {
                                            mDMSStockMap = new HashMap<>();
                                            for (int i = 0; i < mStockData.size(); i++) {
                                                // Keyed by MaterID; if two stock rows share a
                                                // MaterID, the later one wins in the map.
                                                mDMSStockMap.put(mStockData.get(i).MaterID, mStockData.get(i));
                                            }
                                        }
                                    }
                                    goSearch();
                                } else {// 执行服务端逻辑失败
                                    DialogUtil.showToast(responseModel.getErrorMsg());
                                }
                            }
                        } else {// 执行网络请求失败
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }
                }).execute("");
    }
    /**
     * 获取补货人员车仓库存列表
     */
    private void getTMSStockData() {
        // Requests the TMS_CarLoad_stock20 report for the signed-in user's ID as DriverId, using
        // the same login request wrapper as the DMS download.
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        TableModel model = new TableModel("TMS_CarLoad_stock20")
                .addParams("DriverId", TrSetData.USER_ID);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{model});
        Gson gson = new GsonBuilder().create();
        String reqParamJson = gson.toJson(reqModel);
        Log.i("ok", "body:" + reqParamJson);
        DMSAsynTask.Callback callback = new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dr) { }
            @Override
            public void processing(DataResult dr) {
                if (dr.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    // jsonToObj parses the body into the given type and stores it back in dr,
                    // where getDatas reads it.
                    DMSGlobalService.jsonToObj(dr, type);
                    BaseResModel<BaseModel> responseModel = (BaseResModel<BaseModel>) dr.getDatas();
                    if (!dr.isResult2()) {
                        DialogUtil.showToast(dr.getInfo());
                    } else {
                        boolean flag = responseModel.isResult();
                        if (flag) {
                            InventoryRecordModel inventoryModel = responseModel.getData().getTMS_CarLoad_stock20();
                            // When the report section is missing, mTMSStock keeps whatever it held
                            // before.
                            if (inventoryModel != null) {
                                mTMSStock = (ArrayList<TMSCarLoadStock>) inventoryModel.Table1;
                            }
                            // The map is built only from a non-empty list, so with no car stock
                            // module 4 shows an empty list.
                            if (mTMSStock != null && mTMSStock.size() > 0) {
                                mTMSStockMap = new HashMap<>();
                                for (int i = 0; i < mTMSStock.size(); i++) {
                                    mTMSStockMap.put(mTMSStock.get(i).MaterID, mTMSStock.get(i));
                                }
                            }
                            goSearch();
                        } else {
                            DialogUtil.showToast(responseModel.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(dr.getInfo());
                }
            }
        };
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(reqParamJson).setCallback(callback).execute("");
    }

    /**
     * Opens the keyword screen with the current text and a module id made by appending the index,
     * e.g. "xzsp4" for module 4. Its reply arrives in onActivityResult under request code 1001.
     */
    private void goSearch() {
        Intent intent = new Intent(manageActivity, KeySearchMainAct.class);
        Bundle arg = new Bundle();
        arg.putBoolean("isWhite", true);
        arg.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
        arg.putString("moduleId", "xzsp" + moduleIndex);
        intent.putExtras(arg);
        startActivityForResult(intent, 1001);
    }

    /**
     * Must run after IsShowPrice is set in onCreateView, because it decides here whether the total
     * row llHj is visible.
     */
    private void initView() {
        ivBack = root.findViewById(R.id.ivBack);
        tvKey = root.findViewById(R.id.tvKey);
        ivClear = root.findViewById(R.id.ivClear);
        listView = root.findViewById(R.id.list);
        listView.setAdapter(adapter);
        tvMaterType = root.findViewById(R.id.tvMaterType);
        tvMaterTotal = root.findViewById(R.id.tvMaterTotal);
        llHj = root.findViewById(R.id.llHj);
        if (IsShowPrice) {
            llHj.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.GONE);
        }
        tvMaterAmount = root.findViewById(R.id.tvMaterAmount);
        tvCommit = root.findViewById(R.id.tvCommit);
        empty = root.findViewById(R.id.empty);
        llBottom = root.findViewById(R.id.llBottom);
    }

    /**
     * Rebuilds materList from the local database for the current keyword. It then merges stock,
     * recent prices and saved picks into each row, filters by stock for modules 4 and 11, shows
     * the list or the empty view, and refreshes totals.
     */
    private void searchData() {
        DBUtil dbUser = TrSetData.getDbUser();
        Cursor cursor = null;
        String keyValue = tvKey.getText().toString();
        if (materList != null) {
            materList.clear();
        }
        // Comma-separated SalesCategoryID values placed into an IN clause for the module. Modules
        // with no branch here keep an empty string.
        String mbillTypes = "";
        if (moduleIndex == 1 || moduleIndex == 2 || moduleIndex == 4 || moduleIndex == 5) {
            mbillTypes = "11,22,71";
        } else if (moduleIndex == 7 || moduleIndex == 8) {
            mbillTypes = "21";
        } else if (moduleIndex == 9) {
            mbillTypes = "31";
        } else if (moduleIndex == 11) {
            mbillTypes = "11";
        } else if (moduleIndex == 10 || moduleIndex == 0) {
            mbillTypes = "11,22";
        } else if (moduleIndex == 13) {
            mbillTypes = "11,22";
        }
        String sql = "";
        // 关键字通过参数绑定传入，避免拼接进SQL
        String[] keyArgs = null;
        if (keyValue != null && keyValue.length() > 0) {
            String likeValue = "%" + keyValue + "%";
            keyArgs = new String[]{likeValue, likeValue, likeValue};
        }
        // With a customer type, the code first checks whether that type has rows in
        // SyncDown_bas_custtype_dymaterial. If it does, results are limited to those materials by
        // a join; if not, the plain category query is used.
        if (CustTypeID != null) {
            String sql_custtype = "select * from SyncDown_bas_custtype_dymaterial where custtypeid='" + CustTypeID + "'";
            cursor = dbUser.getRawSql(sql_custtype, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    sql = "select a.* from Bas_Materiel a join (select * from SyncDown_bas_custtype_dymaterial where custtypeid='" + CustTypeID + "') b on a.MaterID=b.materid and a.SalesCategoryID in(" + mbillTypes + ")";
                    if (keyValue != null && keyValue.length() > 0) {
                        sql = sql + " and ( a.MaterName like ? or a.MaterCode like ? or a.PinyinCode like ? )";
                    }
                    sql = sql + " order by a.SalesCategoryID desc";
                } else {
                    sql = "select * from Bas_Materiel where SalesCategoryID in(" + mbillTypes + ")";
                    if (keyValue != null && keyValue.length() > 0) {
                        sql = sql + " and ( MaterName like ? or MaterCode like ? or PinyinCode like ? )";
                    }
                    sql = sql + " order by SalesCategoryID desc";
                }
                cursor.close();
            }
        } else {
            // Without a customer type, module 12 lists every material whose SalesCategoryID is
            // non-zero, ignoring the category list.
            if (moduleIndex == 12) {//无客户物料选用规则时查询所有物料
                sql = "select * from Bas_Materiel where SalesCategoryID!=0";
            } else {
                sql = "select * from Bas_Materiel where SalesCategoryID in(" + mbillTypes + ")";
            }
            if (keyValue != null && keyValue.length() > 0) {
                sql = sql + " and ( MaterName like ? or MaterCode like ? or PinyinCode like ? )";
            }
            sql = sql + " order by SalesCategoryID desc";
        }
        // Placeholders exist only when a keyword was given, so arguments are passed only then and
        // their count always matches the three "?" marks.
        cursor = dbUser.getRawSql(sql, sql.contains("?") ? keyArgs : null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // Module 13 reads rows in the second mode of BasMaterielData.getData, and
                    // every other module reads them in the first.
                    BasMaterielData basMater = BasMaterielData.getData(cursor, moduleIndex == 13 ? 2 : 1);
                    if (moduleIndex == 1 || moduleIndex == 2 || moduleIndex == 4 || moduleIndex == 5) {
                        // Runs checkIsProm for each row, which issues several extra queries per
                        // material in modules 1, 2, 4 and 5.
                        basMater.isProm = checkIsProm(basMater);
                    }
                    if (moduleIndex == 1 || moduleIndex == 11) {
                        if (AppCheckInventory) {
                            // Linear scan for the first stock entry with the same MaterID. Rows
                            // with no match keep the quantities read from the database.
                            if (mStockData != null && mStockData.size() > 0) {
                                for (int i = 0; i < mStockData.size(); i++) {
                                    BasMaterielData d = mStockData.get(i);
                                    if (d.MaterID.equals(basMater.MaterID)) {
                                        basMater.BoxNum = d.BoxNum;
                                        basMater.BottleNum = d.BottleNum;
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (moduleIndex == 4) {
                        if (mTMSStock != null && mTMSStock.size() > 0) {
                            for (int i = 0; i < mTMSStock.size(); i++) {
                                TMSCarLoadStock d = mTMSStock.get(i);
                                if (d.MaterID.equals(basMater.MaterID)) {
                                    basMater.BoxNum = d.bstocknum;
                                    basMater.BottleNum = d.sstocknum;
                                    break;
                                }
                            }
                        }
                    }
                    // The same LineType mapping is repeated in onGetView. It must be set before
                    // the mBuyData key is built further down, because LineType is part of that
                    // key.
                    if (moduleIndex == 1 || moduleIndex == 2 || moduleIndex == 4 || moduleIndex == 5 || moduleIndex == 0) {
                        // Rows in SalesCategoryID 71 get LineType 17 and all others get 11, so the
                        // same material can appear in mBuyData under different keys.
                        if (basMater.SalesCategoryID == 71) {
                            basMater.LineType = 17;
                        } else {
                            basMater.LineType = 11;
                        }
                    } else if (moduleIndex == 7 || moduleIndex == 8) {
                        basMater.LineType = 58;
                    } else if (moduleIndex == 9) {
                        basMater.LineType = 158;
                    } else if (moduleIndex == 10) {
                        basMater.LineType = 12;
                    } else if (moduleIndex == 13) {
                        basMater.LineType = 11;
                    }
                    // A recent price applies only to materials found in mRecentData. isSmall is
                    // copied from a saved pick first, so yhPrice picks the unit the user chose
                    // earlier.
                    if (mRecentData != null && mRecentData.size() > 0) {
                        BasMaterielData db = mRecentData.get(basMater.MaterID);
                        if (db != null) {
                            if (mBuyData != null) {
                                String mkey = basMater.MaterID + basMater.LineType + StrUtil.nullToStr(basMater.periodpromotionid) + StrUtil.nullToStr(basMater.perioddetailid);
                                BasMaterielData tmp = mBuyData.get(mkey);
                                if (tmp != null) {
                                    basMater.isSmall = tmp.isSmall;
                                }
                            }
                            if (moduleIndex == 13) {
                                basMater.PurchPrice = db.PurchPrice;
                                BigDecimal bigDecimal_PurchPrice = StrUtil.formatBigDecimal(basMater.PurchPrice, "0.000000");
                                BigDecimal bigDecimal_convFactor = StrUtil.formatBigDecimal(basMater.ConFactor, "0.00");
                                // Small-unit purchase price = PurchPrice / ConFactor to 6
                                // decimals, rounded half-up, e.g. 24 / 12 = 2.000000. A ConFactor
                                // of zero or less keeps the large-unit price unchanged.
                                basMater.SmallPriceByCg = basMater.ConFactor <= 0 ?
                                        basMater.PurchPrice : StrUtil.formatDouble(bigDecimal_PurchPrice.divide(bigDecimal_convFactor, 6, BigDecimal.ROUND_HALF_UP), "0.000000");//采购小计量价 = 采购大计量单位价格/采购转化率
                                basMater.yhPrice = basMater.isSmall == 1 ? basMater.SmallPriceByCg : basMater.PurchPrice;
                            } else {
                                basMater.SalePrice = db.SalePrice;
                                // Same split for sales: SalePrice 30 with ConFactor 12 gives a
                                // SmallPrice of 2.500000.
                                basMater.SmallPrice = basMater.ConFactor <= 0 ?
                                        basMater.SalePrice : StrUtil.formatDouble(StrUtil.formatBigDecimal(basMater.SalePrice, "0.000000").divide(StrUtil.formatBigDecimal(basMater.ConFactor, "0.00"), 6, BigDecimal.ROUND_HALF_UP), "0.000000");
                                basMater.yhPrice = basMater.isSmall == 1 ? basMater.SmallPrice : basMater.SalePrice;
                            }
                        }
                    }
                    // Modules 4 and 11 list only materials that appear in their stock map. Every
                    // other module lists all rows from the query.
                    if (moduleIndex == 4) {
                        if (mTMSStockMap != null) {
                            TMSCarLoadStock stock = mTMSStockMap.get(basMater.MaterID);
                            if (stock != null) {
                                materList.add(basMater);
                            }
                        }
                    } else if (moduleIndex == 11) {

                        if (mDMSStockMap != null) {
                            BasMaterielData stock = mDMSStockMap.get(basMater.MaterID);
                            if (stock != null) {
                                materList.add(basMater);
                            }
                        }
                    } else {
                        materList.add(basMater);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // The bottom bar and the list are shown only when at least one row matched; otherwise the
        // empty view replaces both.
        if (materList != null && materList.size() > 0) {
            llBottom.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        } else {
            llBottom.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
        // The adapter receives the same list instance that the click handlers index into, and the
        // totals are refreshed from mBuyData, not from this list.
        adapter.setDatas(materList);
        freshBarPrice();
    }

    /**
     * Wires the header and commit controls. It must run after initView because it uses the views
     * found there.
     */
    private void listener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // Reopens the keyword screen with the same extras as goSearch, so the result comes back
        // through the same request code.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(manageActivity, KeySearchMainAct.class);
                Bundle arg = new Bundle();
                arg.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                arg.putString("moduleId", "xzsp" + moduleIndex);
                arg.putBoolean("isWhite", true);
                intent.putExtras(arg);
                startActivityForResult(intent, 1001);
            }
        });
        // Clears only the visible rows and the keyword; mBuyData is untouched, so picks and totals
        // remain and no new query runs.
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
        // Returns the whole mBuyData map under "objs" with RESULT_OK, including lines picked in
        // earlier searches.
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("objs", mBuyData);
                finishFragmentWhitReslut(Activity.RESULT_OK, intent);
            }
        });
    }

    /**
     * Marks a material as promoted for this customer. It reads the customer-material promotion
     * rules, looks up Bas_Sales_Promotion rows for each rule's promotionid and sequence, and
     * checks whether any of those rows names a MaterID that exists in Bas_Materiel.
     */
    private boolean checkIsProm(BasMaterielData basMater) {
        boolean isPromMater = false;
        DBUtil dbUser = TrSetData.getDbUser();
        Cursor cursor = null;
        String sql = "select * from Bas_Customer_Mater_Promotion where CustomerID='" + customerId + "' and MaterID='" + basMater.MaterID + "'";
        cursor = dbUser.getRawSql(sql, null);
        List<BaseMaterPromotion> promotionRulList = BaseMaterPromotion.getListData(cursor);
        // The rule cursor is read fully into a list and then closed, before the loop opens further
        // cursors on the same database.
        cursor.close();
        List<BaseSalePromotion> sales = null;
        if (promotionRulList != null && promotionRulList.size() > 0) {
            isPromMater = false;
            for (int j = 0; j < promotionRulList.size(); j++) {
                sql = "select * from Bas_Sales_Promotion where billtype_code=? and promotionid='" + promotionRulList.get(j).promotionid + "' and sequence='" + promotionRulList.get(j).sequence + "'";
                // The bill type is bound as the single "?" argument: "51" for modules 1 and 4,
                // "53" for modules 2 and 5, and the initial one-element array otherwise.
                String[] values = new String[]{""};
                if (moduleIndex == 1 || moduleIndex == 4) {
                    values = new String[]{"51"};
                } else if (moduleIndex == 2 || moduleIndex == 5) {
                    values = new String[]{"53"};
                }
                cursor = dbUser.getRawSql(sql, values);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        sales =
                                BaseSalePromotion.getListData(cursor);
                    }
                    cursor.close();
                }
                // A found material sets the flag and leaves only the inner loop; the outer loop
                // still goes on to the remaining rules.
                if (sales != null && sales.size() > 0) {
                    for (int k = 0; k < sales.size(); k++) {
                        BaseSalePromotion sales_d = sales.get(k);
                        if (sales_d != null) {
                            BasMaterielData mater = null;
                            cursor = dbUser.getRawSql("select * from Bas_Materiel where MaterID='" + sales_d.MaterID + "'", null);
                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    mater = BasMaterielData.getData(cursor);
                                }
                                cursor.close();
                            }
                            if (mater != null) {
                                isPromMater = true;
                                break;
                            }
                        }
                    }
                } else {
                    isPromMater = false;
                }
            }
        }
        return isPromMater;
    }

    /**
     * Binds one row and wires its unit, plus, minus and quantity handlers. It also syncs the row
     * with its saved pick in mBuyData in both directions, since the row and the saved entry can be
     * different objects.
     */
    private BaseListAdapter.OnGetView<BasMaterielData> onGetView = new BaseListAdapter.OnGetView<BasMaterielData>() {
        @Override
        public View onGetView(Context context, final int i, final BasMaterielData basMaterielData, View convertView) {
            final ContentViewHolder holder;
            // Standard holder reuse: a new view gets a holder stored in its tag, and a recycled
            // view returns the holder it already has.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.mater_select_item1, null);
                holder = new ContentViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ContentViewHolder) convertView.getTag();
            }
            // Handlers attached to a recycled view read the row from this field when they fire, so
            // they always act on the row the view shows now.
            holder.setPos(i);
            // Recomputed here because the mBuyData key built just below depends on LineType, and a
            // row could otherwise carry an outdated value.
            if (moduleIndex == 1 || moduleIndex == 2 || moduleIndex == 4 || moduleIndex == 5 || moduleIndex == 0) {
                basMaterielData.LineType = 11;
                if (basMaterielData.SalesCategoryID == 71) {
                    basMaterielData.LineType = 17;
                }
            } else if (moduleIndex == 7 || moduleIndex == 8) {
                basMaterielData.LineType = 58;
            } else if (moduleIndex == 9) {
                basMaterielData.LineType = 158;
            } else if (moduleIndex == 10) {
                basMaterielData.LineType = 12;
            } else if (moduleIndex == 13) {
                basMaterielData.LineType = 11;
            }

            // Restores the saved quantity and unit choice onto the row, so recycled rows and fresh
            // searches show earlier picks.
            BasMaterielData tmp = mBuyData.get(basMaterielData.MaterID + basMaterielData.LineType + StrUtil.nullToStr(basMaterielData.periodpromotionid) + StrUtil.nullToStr(basMaterielData.perioddetailid));
            if (tmp != null) {
                basMaterielData.loc_buy = tmp.loc_buy;
                basMaterielData.isSmall = tmp.isSmall;
            }
            // Applies tiered price policies for every module except 0, 10, 11, 12 and 13. This
            // runs up to four database queries on every bind.
            if (!(moduleIndex == 0 || moduleIndex == 11 || moduleIndex == 10
                    || moduleIndex == 12 || moduleIndex == 13)) {
                freshPricePolicy(basMaterielData);
            }
            // Copies the policy ID back to the saved pick, because freshBarPrice chooses between
            // yhPrice and the list price by that field.
            if (tmp != null) {
                tmp.Pricepolicy = basMaterielData.Pricepolicy;
            }
            holder.tvMaterName.setText(StrUtil.nullToStr(basMaterielData.MaterName));
            holder.tvMaterCode.setText(StrUtil.nullToStr(basMaterielData.MaterCode));
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(basMaterielData.ConFactor, "0"));
            // Stock figures are shown for modules 1 and 11 only when inventory checking is on.
            // Module 4 always shows its car stock. In other modules the stock area keeps whatever
            // visibility the recycled view had.
            if (moduleIndex == 1 || moduleIndex == 11) {
                if (AppCheckInventory) {
                    holder.llStock.setVisibility(View.VISIBLE);
                    holder.tvBaseNum.setText(basMaterielData.BoxNum + "");//大计量单位库存
                    holder.tvBaseUnit.setText(StrUtil.nullToStr(basMaterielData.BasicUnitName));//大计量单位
                    if (basMaterielData.BottleNum == 0) {
                        holder.tvSmallNum.setVisibility(View.GONE);//字段类型为BottleNum，值表示小计量单位库存
                        holder.tvSmallUnit.setVisibility(View.GONE);//小计量单位
                    } else {
                        holder.tvSmallNum.setVisibility(View.VISIBLE);//字段类型为BottleNum，值表示小计量单位库存
                        holder.tvSmallUnit.setVisibility(View.VISIBLE);//小计量单位
                        holder.tvSmallNum.setText(basMaterielData.BottleNum + "");//字段类型为BottleNum，值表示小计量单位库存
                        holder.tvSmallUnit.setText(StrUtil.nullToStr(basMaterielData.SmallestUnitName));//小计量单位
                    }
                } else {
                    holder.llStock.setVisibility(View.INVISIBLE);
                }
            } else {
                if (moduleIndex == 4) {
                    holder.llStock.setVisibility(View.VISIBLE);
                    holder.tvBaseNum.setText(basMaterielData.BoxNum + "");//大计量单位库存
                    holder.tvBaseUnit.setText(StrUtil.nullToStr(basMaterielData.BasicUnitName));//大计量单位
                    if (basMaterielData.BottleNum == 0) {
                        holder.tvSmallNum.setVisibility(View.GONE);//字段类型为BottleNum，值表示小计量单位库存
                        holder.tvSmallUnit.setVisibility(View.GONE);//小计量单位
                    } else {
                        holder.tvSmallNum.setVisibility(View.VISIBLE);//字段类型为BottleNum，值表示小计量单位库存
                        holder.tvSmallUnit.setVisibility(View.VISIBLE);//小计量单位
                        holder.tvSmallNum.setText(basMaterielData.BottleNum + "");//字段类型为BottleNum，值表示小计量单位库存
                        holder.tvSmallUnit.setText(StrUtil.nullToStr(basMaterielData.SmallestUnitName));//小计量单位
                    }
                }
            }
            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), basMaterielData.ThumbnailMaterPhotoURL);
            if (basMaterielData.isProm) {
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                holder.ivMaterProm.setImageResource(R.drawable.promotion);
            } else {
                holder.ivMaterProm.setVisibility(View.GONE);
            }
            holder.tvBaseLabel.setText(StrUtil.nullToStr(basMaterielData.BasicUnitName));
            if (basMaterielData.SalesCategoryID == 71) {//赠品隐藏小计量单位
                holder.tvSmallLabel.setVisibility(View.GONE);
            } else {
                holder.tvSmallLabel.setVisibility(View.VISIBLE);
                holder.tvSmallLabel.setText(StrUtil.nullToStr(basMaterielData.SmallestUnitName));
            }
            // The selected unit label gets the blue background and white text, and the other label
            // is greyed.
            if (basMaterielData.isSmall == 1) {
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
            // A default is set only when no price has been set yet. Module 10 zeroes the list
            // prices too, so totals for that module come out as zero.
            if (basMaterielData.yhPrice == null) {
                if (moduleIndex == 0 || moduleIndex == 11) {
                    basMaterielData.yhPrice = basMaterielData.isSmall == 1 ? basMaterielData.SmallPrice : basMaterielData.SalePrice;
                } else if (moduleIndex == 13) {
                    basMaterielData.yhPrice = basMaterielData.isSmall == 1 ? basMaterielData.SmallPriceByCg : basMaterielData.PurchPrice;
                } else if (moduleIndex == 10) {
                    basMaterielData.yhPrice = StrUtil.formatDouble(0, "0.00");
                    basMaterielData.SalePrice = 0.0;
                    basMaterielData.SmallPrice = 0.0;
                }
            }
            // INVISIBLE rather than GONE keeps the price slot's space, so row layout stays the
            // same whether or not prices are shown.
            if (IsShowPrice) {
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setText("\u00a5" + StrUtil.formatDoubleStr(basMaterielData.yhPrice, "0.00"));
            } else {
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }
            // The struck-through list price is shown only when a policy price applies and prices
            // are visible.
            if (TextUtils.isEmpty(basMaterielData.Pricepolicy)) {
                holder.tvOringinPrice.setVisibility(View.GONE);
            } else {
                if (IsShowPrice) {
                    holder.tvOringinPrice.setVisibility(View.VISIBLE);
                    holder.tvOringinPrice.setText("\u00a5" + StrUtil.formatDoubleStr(basMaterielData.isSmall == 1 ? basMaterielData.SmallPrice : basMaterielData.SalePrice, "0.00"));
                    holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else {
                    holder.tvOringinPrice.setVisibility(View.GONE);
                }
            }
            // When the view is recycled, the watcher from its previous binding is still attached
            // here and the holder already carries the new position. So this setText runs
            // afterTextChanged for this row with its own loc_buy.
            holder.etNum.setText(StrUtil.nullToStr(basMaterielData.loc_buy));
            // Switches the row to the large unit. It does nothing for SalesCategoryID 71 or
            // planned-order rows. For a saved pick it resets yhPrice to the purchase or sale price
            // and derives mSmalPrice = yhPrice / ConFactor (24 / 12 = 2). The discount total
            // becomes basDgDiscount times the quantity.
            holder.tvBaseLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int index = holder.getPos();
                    // -1 is treated as no row; each bind then sets the position to the row index.
                    if (index == -1)
                        return;
                    BasMaterielData data = materList.get(index);
                    if (data.SalesCategoryID == 71 || data.IsPLANOrder == 1) {
                        return;
                    }
                    data.isModify = false;
                    data.isEditMater = false;
                    data.isSmall = 0;
                    if (mBuyData == null) {
                        data.yhPrice = moduleIndex == 13 ? data.PurchPrice : data.SalePrice;
                    } else {
                        if (mBuyData.containsKey(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid))) {
                            BasMaterielData tt = mBuyData.get(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid));
                            tt.isSmall = 0;
                            tt.isEditMater = false;
                            tt.yhPrice = moduleIndex == 13 ? tt.PurchPrice : tt.SalePrice;
                            tt.mBasPrice = tt.yhPrice;
                            tt.mSmalPrice = tt.yhPrice / data.ConFactor;
                            tt.allDgDiscount = tt.basDgDiscount * tt.loc_buy;
                            mBuyData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), tt);
                            data.yhPrice = tt.yhPrice;
                            data.mBasPrice = tt.mBasPrice;
                            data.mSmalPrice = tt.mSmalPrice;
                        } else {
                            data.yhPrice = moduleIndex == 13 ? data.PurchPrice : data.SalePrice;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    freshBarPrice();
                }
            });
            // Switches the row to the small unit. The price is SalePrice / ConFactor to 6
            // decimals, rounded half-up, or SmallPriceByCg in module 13. For a saved pick,
            // mBasPrice is rebuilt as price × ConFactor (2 × 12 = 24) and the discount total uses
            // smalDgDiscount.
            holder.tvSmallLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int index = holder.getPos();
                    if (index == -1)
                        return;
                    BasMaterielData data = materList.get(index);
                    if (data.SalesCategoryID == 71 || data.IsPLANOrder == 1) {
                        return;
                    }
                    data.isModify = false;
                    data.isEditMater = false;
                    data.isSmall = 1;
                    // The divisor is ConFactor as a BigDecimal; divide is given scale 6 and
                    // half-up rounding, so non-terminating results such as 20 / 12 become
                    // 1.666667.
                    BigDecimal bigDecimal = StrUtil.nullToBigDecimal(data.ConFactor);
                    if (mBuyData == null) {
                        data.yhPrice = moduleIndex == 13 ? data.SmallPriceByCg : StrUtil.nullToDouble(StrUtil.nullToBigDecimal(data.SalePrice).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP));
                    } else {
                        if (mBuyData.containsKey(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid))) {
                            BasMaterielData tt = mBuyData.get(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid));
                            tt.isSmall = 1;
                            tt.isEditMater = false;
                            tt.yhPrice = moduleIndex == 13 ? tt.SmallPriceByCg : StrUtil.nullToDouble(StrUtil.nullToBigDecimal(tt.SalePrice).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP));
                            tt.mBasPrice = tt.yhPrice * data.ConFactor;
                            tt.mSmalPrice = tt.yhPrice;
                            tt.allDgDiscount = tt.smalDgDiscount * tt.loc_buy;
                            mBuyData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), tt);
                            data.yhPrice = tt.yhPrice;
                            data.mBasPrice = tt.mBasPrice;
                            data.mSmalPrice = tt.mSmalPrice;
                        } else {
                            data.yhPrice = moduleIndex == 13 ? data.SmallPriceByCg : StrUtil.nullToDouble(StrUtil.nullToBigDecimal(data.SalePrice).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    freshBarPrice();
                }
            });
            setOnListtener(holder);
            return convertView;
        }

        // Runs on every bind, so each click listener reads the holder's current position rather
        // than one captured at creation.
        protected void setOnListtener(final ContentViewHolder holder) {
            holder.ivJia.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int index = holder.getPos();
                    if (index == -1)
                        return;
                    BasMaterielData data = materList.get(index);
                    // Adds one to the saved quantity, or to the row's own quantity if it has not
                    // been picked yet.
                    refMaterielBuyNum(mBuyData, data, 1, true);
                    // This setText fires the watcher installed below. The watcher re-applies the
                    // same number, refreshes the price policy for the new quantity and updates the
                    // totals bar.
                    holder.etNum.setText(data.loc_buy + "");
                }
            });

            holder.ivJian.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int index = holder.getPos();
                    if (index == -1)
                        return;
                    BasMaterielData data = materList.get(index);
                    refMaterielBuyNum(mBuyData, data, -1, true);
                    holder.etNum.setText(data.loc_buy + "");
                }
            });
            // Only one watcher may stay on the field. Without removing the old one, every rebind
            // would stack another watcher that writes quantities for the row.
            if (holder.numWatcher != null) {
                holder.etNum.removeTextChangedListener(holder.numWatcher);
            }
            holder.numWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int index = holder.getPos();
                    if (index == -1)
                        return;
                    // Typed text is an absolute quantity, so refMaterielBuyNum is called with
                    // isReNewValue false.
                    int num = StrUtil.nullToInt(s.toString());
                    BasMaterielData data = materList.get(index);
                    refMaterielBuyNum(mBuyData, data, num, false);
                    // Policy tiers depend on quantity, so the price is re-evaluated after each
                    // edit for the modules that use policies.
                    if (!(moduleIndex == 0 || moduleIndex == 11 || moduleIndex == 10
                            || moduleIndex == 12 || moduleIndex == 13)) {
                        freshPricePolicy(data);
                    }
                    holder.tvCurrPrice.setText("\u00a5" + StrUtil.formatDoubleStr(data.yhPrice, "0.00"));
                    if (TextUtils.isEmpty(data.Pricepolicy) || !IsShowPrice) {
                        holder.tvOringinPrice.setVisibility(View.GONE);
                    } else {
                        holder.tvOringinPrice.setVisibility(View.VISIBLE);
                        holder.tvOringinPrice.setText("\u00a5" + StrUtil.formatDoubleStr(data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "0.00"));
                        holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                    freshBarPrice();
                }
            };
            holder.etNum.addTextChangedListener(holder.numWatcher);
        }
    };

    /**
     * Adjusts a pick and keeps mBuyData in step with it. With isReNewValue true, num is added to
     * the current quantity; otherwise it replaces it. A result of zero or less is clamped to 0 and
     * removes the entry, unless the pick is a planned order (IsPLANOrder not 0), which stays at 0.
     */
    public void refMaterielBuyNum(HashMap<String, BasMaterielData> mBuyMater,
                                  BasMaterielData material, int num, boolean isReNewValue) {
        BasMaterielData tmp = mBuyMater.get(material.MaterID + material.LineType + StrUtil.nullToStr(material.periodpromotionid) + StrUtil.nullToStr(material.perioddetailid));
        if (tmp == null) {
            // With no saved entry, the row object itself becomes the entry, so later edits to the
            // row also change the value stored in mBuyData.
            tmp = material;
        }
        if (isReNewValue) {
            tmp.loc_buy = StrUtil.nullToInt(tmp.loc_buy) + num;
        } else {
            tmp.loc_buy = num;
        }
        // The row shows the entry's quantity; for example 1 with num -1 gives 0, which clears the
        // row and removes a non-planned entry.
        material.loc_buy = tmp.loc_buy;
        if (tmp.loc_buy <= 0) {
            tmp.loc_buy = 0;
            material.loc_buy = 0;
            if (tmp.IsPLANOrder == 0) {
                mBuyMater.remove(material.MaterID + material.LineType + StrUtil.nullToStr(material.periodpromotionid) + StrUtil.nullToStr(material.perioddetailid));
            }
        } else {
            // Stored under the key rebuilt from the row's own fields, so the row's LineType and
            // promotion IDs must match the entry's.
            mBuyMater.put(material.MaterID + material.LineType + StrUtil.nullToStr(material.periodpromotionid) + StrUtil.nullToStr(material.perioddetailid), tmp);
        }

    }

    /**
     * Totals every entry in mBuyData, including picks from earlier searches that are not visible
     * now. A line uses yhPrice when it has a policy, otherwise the small or large list price
     * (purchase prices in module 13). Example: 3 boxes at 24 and 5 small units at 2 give a count
     * of 8 and an amount of 82.
     */
    private void freshBarPrice() {
        BigDecimal allCount = new BigDecimal("0");
        BigDecimal totalMoney = new BigDecimal("0.00");
        for (BasMaterielData material : mBuyData.values()) {
            BigDecimal num = StrUtil.nullToBigDecimal(material.loc_buy);
            allCount = allCount.add(num);
            BigDecimal price;
            if (TextUtils.isEmpty(material.Pricepolicy)) {
                if (material.isSmall == 1) {//小计量
                    price = StrUtil.nullToBigDecimal(moduleIndex == 13 ? material.SmallPriceByCg : material.SmallPrice);
                } else {//大计量
                    price = StrUtil.nullToBigDecimal(moduleIndex == 13 ? material.PurchPrice : material.SalePrice);
                }
            } else {//客户优惠规则取单价
                price = StrUtil.nullToBigDecimal(material.yhPrice);
            }
            totalMoney = totalMoney.add(num.multiply(price));
        }
        // The first figure is the number of distinct picked lines, not the total quantity.
        tvMaterType.setText(StrUtil.nullToStr(mBuyData.size()));
        // The BigDecimal sum is shown as an int, dropping any fraction.
        tvMaterTotal.setText(allCount.intValue() + "");
        tvMaterAmount.setText(manageActivity.getString(R.string.money_symbol) + StrUtil.formatDoubleStr(totalMoney, "0.00"));

    }

    /**
     * 刷新优惠政策
     *
     * @param data
     */
    private void freshPricePolicy(BasMaterielData data) {
        // Cleared first so a policy ID from an earlier quantity does not stay on the row when no
        // tier applies now.
        data.Pricepolicy = "";
        String pricetype = "";
        // Price types 1 or 2 plus 0 are searched depending on the module. Other modules keep an
        // empty list in the IN clause.
        if (moduleIndex == 1 || moduleIndex == 4) {
            pricetype = "1,0";
        } else if (moduleIndex == 2 || moduleIndex == 5 || moduleIndex == 7
                || moduleIndex == 8 || moduleIndex == 9) {
            pricetype = "2,0";
        }

        DBUtil dbUser = TrSetData.getDbUser();
        // Policies are looked up at four levels: this customer (custobjecttype 3), the customer's
        // groups (2), the customer type (1) and all customers (0). The first level with rows wins.
        // Each query sorts tiers by MaxAmount ascending, which getOptimalPricePolicy needs.
        String sql_score = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode='" + customerId + "' and MaterID='" + data.MaterID + "' and pricetype in(" + pricetype + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor custMaterPolicyCursor = dbUser.getRawSql(sql_score, null);
        String sql_group = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid='" + customerId + "' and a.MaterID='" + data.MaterID + "' and a.pricetype in(" + pricetype + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
        Cursor custGoupPolicyCursor = dbUser.getRawSql(sql_group, null);
        String sql_custtype = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode='" + CustTypeID + "' and MaterID='" + data.MaterID + "' and pricetype in(" + pricetype + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor custTypePolicyCursor = dbUser.getRawSql(sql_custtype, null);
        String sql_pt = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID='" + data.MaterID + "' and pricetype in(" + pricetype + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor ptPolicyCursor = dbUser.getRawSql(sql_pt, null);
        //客户物料政策
        if (custMaterPolicyCursor != null && custMaterPolicyCursor.getCount() > 0) {
            List<BasePricePolicy> policys = BasePricePolicy.getListData(custMaterPolicyCursor);
            getOptimalPricePolicy(policys, data);
            custMaterPolicyCursor.close();
        } else if (custGoupPolicyCursor != null && custGoupPolicyCursor.getCount() > 0) {//客户分组物料政策
            List<BasePricePolicy> policys = BasePricePolicy.getListData(custGoupPolicyCursor);
            getOptimalPricePolicy(policys, data);
            custGoupPolicyCursor.close();
        } else if (custTypePolicyCursor != null && custTypePolicyCursor.getCount() > 0) {//客户类型物料政策
            List<BasePricePolicy> policys = BasePricePolicy.getListData(custTypePolicyCursor);
            getOptimalPricePolicy(policys, data);
            custTypePolicyCursor.close();
        } else if (ptPolicyCursor != null && ptPolicyCursor.getCount() > 0) {//普通物料政策
            List<BasePricePolicy> policys = BasePricePolicy.getListData(ptPolicyCursor);
            getOptimalPricePolicy(policys, data);
            ptPolicyCursor.close();
        } else {
            // With no policy at any level, the price falls back to the list price for the chosen
            // unit; the small sales price is derived as SalePrice / ConFactor.
            if (moduleIndex == 13) {
                data.yhPrice = data.isSmall == 1 ? data.SmallPriceByCg : data.PurchPrice;
            } else {
                if (data.isSmall == 1) {
                    BigDecimal bigDecimal = StrUtil.nullToBigDecimal(data.ConFactor);
                    data.yhPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(data.SalePrice).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP));
                } else {
                    data.yhPrice = data.SalePrice;
                }
            }

        }
        // Closes every cursor that is still open, because all four were opened before any was
        // checked.
        if (ptPolicyCursor != null && !ptPolicyCursor.isClosed()) {
            ptPolicyCursor.close();
        }
        if (custTypePolicyCursor != null && !custTypePolicyCursor.isClosed()) {
            custTypePolicyCursor.close();
        }
        if (custGoupPolicyCursor != null && !custGoupPolicyCursor.isClosed()) {
            custGoupPolicyCursor.close();
        }
        if (custMaterPolicyCursor != null && !custMaterPolicyCursor.isClosed()) {
            custMaterPolicyCursor.close();
        }

    }

    /**
     * Walks tiers sorted by MaxAmount and applies the first tier whose range covers the quantity,
     * converting small units to large ones first. Example with tiers 10→22 and 20→20: buying 15
     * applies 22, buying 25 applies 20, and buying 5 keeps the list price with no policy ID.
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> policys, BasMaterielData data) {
        data.Pricepolicy = "";
        if (policys != null && policys.size() > 0) {
            for (int j = 0; j < policys.size(); j++) {
                BasePricePolicy sp = policys.get(j);
                BasePricePolicy next = null;
                if ((j + 1) < policys.size()) {
                    next = policys.get(j + 1);
                }
                // ConFactor is divided as a double, so 120 small units with ConFactor 12 count as
                // 10 large units.
                double loc_buy = data.isSmall == 1 ? data.loc_buy / data.ConFactor : data.loc_buy;
                // Below this tier's threshold the list price is restored, unless the price was
                // modified by hand, and the next tier is tried.
                if (loc_buy < sp.MaxAmount) {//小于最小基数
                    if (!data.isModify) {
                        data.yhPrice = data.isSmall == 1 ? data.SmallPrice : data.SalePrice;
                        if (mBuyData != null && mBuyData.containsKey(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid))) {
                            mBuyData.get(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid)).yhPrice = data.yhPrice;
                        }
                    }
                    continue;
                } else if (next != null && !(loc_buy < next.MaxAmount)) {//不符合当前政策
                    if (!data.isModify) {
                        data.yhPrice = data.isSmall == 1 ? data.SmallPrice : data.SalePrice;
                        if (mBuyData != null && mBuyData.containsKey(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid))) {
                            mBuyData.get(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid)).yhPrice = data.yhPrice;
                        }
                    }
                    continue;
                } else {
                    // 手动改过价格时，仅当价格与政策价一致才套用政策
                    if (!data.isEditMater || data.yhPrice == sp.MaxsendPrice) {
                        data.Pricepolicy = sp.policyid;
                        BigDecimal bigDecimal = StrUtil.nullToBigDecimal(data.ConFactor);
                        // A small-unit pick gets the tier price divided by ConFactor to 6
                        // decimals, e.g. 22 / 12 = 1.833333.
                        data.yhPrice = data.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(sp.MaxsendPrice).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP)) : sp.MaxsendPrice;
                        //更新基准价
                        data.mBasPrice = sp.MaxsendPrice;
                        data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(sp.MaxsendPrice).divide(bigDecimal, 6, BigDecimal.ROUND_HALF_UP));
                        if (mBuyData != null && mBuyData.containsKey(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid))) {
                            mBuyData.get(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid)).yhPrice = data.yhPrice;
                        }
                    }
                    // Stops after the first covering tier, even when the edit check kept the
                    // policy from being applied.
                    break;
                }
            }
        }
    }

    /**
     * Caches one row's child views, plus the row position and the quantity watcher that onGetView
     * replaces on each bind.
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
        private ImageView ivJian;
        private EditText etNum;
        private ImageView ivJia;
        /**
         * Row index set on every bind and read by the click handlers and the watcher; -1 makes
         * them do nothing.
         */
        private int pos;
        /**
         * Remembered so setOnListtener can detach it before attaching a new one.
         */
        private TextWatcher numWatcher;

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public ContentViewHolder(View convertView) {
            tvMaterName = convertView.findViewById(R.id.tvMaterName);
            tvMaterCode = convertView.findViewById(R.id.tvMaterCode);
            tvMaterGg = convertView.findViewById(R.id.tvMaterGg);
            llStock = convertView.findViewById(R.id.llStock);
            tvBaseNum = convertView.findViewById(R.id.tvBaseNum);
            tvBaseUnit = convertView.findViewById(R.id.tvBaseUnit);
            tvSmallNum = convertView.findViewById(R.id.tvSmallNum);
            tvSmallUnit = convertView.findViewById(R.id.tvSmallUnit);
            ivMaterIcon = convertView.findViewById(R.id.ivMaterIcon);
            ivMaterProm = convertView.findViewById(R.id.ivMaterProm);
            tvBaseLabel = convertView.findViewById(R.id.tvBaseLabel);
            tvSmallLabel = convertView.findViewById(R.id.tvSmallLabel);
            tvCurrPrice = convertView.findViewById(R.id.tvCurrPrice);
            tvOringinPrice = convertView.findViewById(R.id.tvOriginPrice);
            ivJian = convertView.findViewById(R.id.ivJian);
            etNum = convertView.findViewById(R.id.etNum);
            ivJia = convertView.findViewById(R.id.ivJia);
        }
    }

    /**
     * Handles the keyword screen's reply. Result code 100 carries "keyValue", shows or hides the
     * clear icon and runs searchData. RESULT_OK closes this fragment through back(). Any other
     * result leaves the screen unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        long t = System.currentTimeMillis();
        if (requestCode == 1001) {
            if (resultCode == 100) {
                // With result code 100 the reply Intent must be non-null, because its extra is
                // read without a check.
                String keyVal = data.getStringExtra("keyValue");
                tvKey.setText(StrUtil.nullToStr(keyVal));
                if (!TextUtils.isEmpty(keyVal)) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
                searchData();

            } else if (resultCode == Activity.RESULT_OK) {
                back();
            }
        }
        // Logs how long the result handling took, in milliseconds.
        Log.e("time_search1:", System.currentTimeMillis() - t + "");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The status bar is set to mode 2 while this fragment is shown and back to mode 1 in
        // onDestroyView.
        Utils.initStatusBar(manageActivity, 2, false);
    }

    @Override
    public void onDestroyView() {
        Utils.initStatusBar(manageActivity, 1, false);
        super.onDestroyView();
    }
}
