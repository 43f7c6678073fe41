/*
 * Lets the user build a cart of materials from a chosen warehouse, browsing a two-level category
 * tree, and then passes that cart on to a confirmation screen. initView reads the intent extras,
 * wires the three lists and calls initData. initData builds category filters from the local
 * database, fetches warehouse stock from the server, and then cascades through selTypeLevelOne and
 * selTypeLevelTwo to fill the category, menu and material columns. Every quantity or unit change
 * goes through refMaterielBuyNum or edits mBuyData directly, then notifies all adapters and calls
 * freshBarPrice. Results from the search, delivery and confirmation screens replace or merge
 * mBuyData.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.shop.ShopSearchActivity;
import com.miterex.dms.ui.activity.visit.MaterSearchMain;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.dms.util.Utils;
import com.miterex.dms.util.adapt.CommonAdapter;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * All three adapters read the shared fields below directly, so after any change to mBuyData or the
 * selection indexes each adapter has to be notified for its badges, highlights and steppers to
 * stay consistent.
 */
public class Cx_zcxdAct extends HzBaseActivity {

    /**
     * The cart: one entry per MaterID, holding the quantity in loc_buy and the unit choice in
     * isSmall (1 means the smallest unit). refMaterielBuyNum removes an entry once its quantity
     * drops to 0.
     */
    protected List<BasMaterielData> mBuyData;
    private boolean IsShowPurPrice;
    private String remark;
    private View btn_submit;
    private List<BasMaterielData> mStockData;
    /**
     * Maps MaterID to the stock row from the server. It stays null until the stock reply succeeds,
     * and while it is null selTypeLevelTwo lists no materials.
     */
    private HashMap<String, BasMaterielData> stockMap;
    /**
     * initView sets this to true before initData runs, so initData takes the server stock path; it
     * also controls whether each row shows its stock panel.
     */
    private boolean AppCheckInventory;
    private RecyclerView left_list_class;
    protected List<BasMaterTypeData> mListClassData = new ArrayList<>();
    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    private CommonAdapter contentAdapter;
    /**
     * Index into mListClassData of the highlighted top category; the class adapter compares it
     * with each holder's layout position.
     */
    private int SELECTPOSITION_SUBCLASS = 0;
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<>();
    protected List<BasMaterielData> mListContentData = new ArrayList<>();
    private RecyclerView m_list_menu;
    private RecyclerView m_list_content;
    /**
     * Index into mListMenuData of the highlighted menu entry; selTypeLevelOne resets it to 0
     * whenever the top category changes.
     */
    private int SELECTPOSITION_MENU = 0;
    /**
     * Level-2 type IDs that own at least one material with SalesCategoryID 11; only these appear
     * in the menu column.
     */
    private List<String> mTypeIdList = new ArrayList<>();
    /**
     * ParentID of every type in mTypeIdList, possibly repeated; only top categories whose ID is in
     * here appear in the class row.
     */
    private List<String> mParentIdList = new ArrayList<>();
    private View empty_view;
    private TextView tv_spts;
    private TextView tv_allprice;
    private TMS_CarLoad_Warehouse wareHouse;
    private SyncDown_SFA_SyncDown_GetUser_Dept driver;
    private String LoadID;
    private TextView tvRight;
    private TextView tvKey;
    private String selectVechId;
    private String selectLoadDate;
    private String orderIdStr;
    private TextView tvMaterType;
    private boolean isVanAndDelivery;

    @Override
    public int getLayoutId() {
        return R.layout.mater_select_cxdd_rec;
    }

    @Override
    public void initView() {
        setBtnBack();
        TextView txtBiaoTi = (TextView) findViewById(R.id.txtTop);
        txtBiaoTi.setText(R.string.xzsp);
        // The config value "1" enables the header button that pulls delivery goods; any other
        // value hides it.
        isVanAndDelivery = "1".equals(ConfigData.getConfigValue("isVanAndDelivery"));
        LoadID = getIntent().getStringExtra("LoadID");
        wareHouse = (TMS_CarLoad_Warehouse) getIntent().getSerializableExtra("wareHouse");
        driver = (SyncDown_SFA_SyncDown_GetUser_Dept) getIntent().getSerializableExtra("driver");
        // For user type "0007" the driver passed by the caller is dropped, so the current user
        // takes its place below.
        if ("0007".equals(TrSetData.UserType)) {
            driver = null;
        }
        // Whenever no driver is available, the logged-in user becomes the driver and is marked as
        // checked, so goOrder always forwards a non-null driver.
        if (driver == null) {
            driver = new SyncDown_SFA_SyncDown_GetUser_Dept();
            driver.userid = TrSetData.USER_ID;
            driver.Name = TrSetData.USER_NAME_CH;
            driver.isChecked = true;
        }
        mBuyData = new ArrayList<>();

        selectVechId = getIntent().getStringExtra("VehID");
        selectLoadDate = getIntent().getStringExtra("LoadDate");
        orderIdStr = getIntent().getStringExtra("orderIdStr");
        remark = getIntent().getStringExtra("Remark");

        // The caller's preselected cart is added to the fresh list created above, so the later
        // clear() calls empty only this screen's list.
        if (getIntent().getSerializableExtra("mBuyData") != null)
            mBuyData.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("mBuyData"));

        AppCheckInventory = true;
        tvRight = (TextView) findViewById(R.id.txtTop2);
        if (isVanAndDelivery) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("获取配送商品");
            moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_huoqupeisong, tvRight, null);
        } else {
            tvRight.setVisibility(View.GONE);
        }
        // Opens the delivery screen with the current driver; its result comes back under request
        // code 1215 and is merged into the cart in onActivityResult.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CxDeliveryAct.class);
                Bundle bundle = new Bundle();
                bundle.putInt("titleTop", 1);
                bundle.putSerializable("driver", driver);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1215);
            }
        });

        //搜索
        tvKey = (TextView) findViewById(R.id.tvKey);
        // Search gets the current cart and warehouse; its result returns under 816 and replaces
        // the whole cart.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterSearchMain();
                Intent intent = new Intent(activity, ShopSearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", (Serializable) mBuyData);
                bundle.putInt("moduleIndex", 11);
                bundle.putString("WarehouseID", wareHouse.WarehouseID);
                intent.putExtras(bundle);
                startActivityForResult(intent, 816);
            }
        });

        tvMaterType = (TextView) findViewById(R.id.tvMaterType);
        left_list_class = (RecyclerView) findViewById(R.id.left_list_class);
        m_list_menu = (RecyclerView) findViewById(R.id.m_list_menu);
        m_list_content = (RecyclerView) findViewById(R.id.m_list_content);
        m_list_content.setLayoutManager(new RecyclerLinearLayoutManager(this, 1, false));

        mRecyclerViewClassApter = new RecyclerViewClassAdapter(activity);
        left_list_class.setLayoutManager(new RecyclerLinearLayoutManager(activity, 0, false));
        left_list_class.setAdapter(mRecyclerViewClassApter);
        mRecyclerViewClassApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Scroll rule for the class row when it has more than 3 items. Example with 8
                // items: positions 3 and 4 are centered, 0 to 2 scroll to the start, and 5 to 7
                // scroll to the last item. With 3 or fewer items the row never scrolls.
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    int typeSize = mListClassData.size();
                    if (typeSize > 3) {
                        if (position > 2 && position < typeSize - 3) {
                            Utils.moveToCenter(activity, view, left_list_class);
                        } else if (position >= 0 && position < 3) {
                            left_list_class.smoothScrollToPosition(0);
                        } else {
                            left_list_class.smoothScrollToPosition(typeSize - 1);
                        }
                    }
                    // The index is stored before notifying so the highlight moves. selTypeLevelOne
                    // then reloads the menu and the material column for the new category.
                    SELECTPOSITION_SUBCLASS = position;
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    selTypeLevelOne();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        mRecyclerViewMenuApter = new RecyclerViewMenuAdapter(activity);
        m_list_menu.setLayoutManager(new RecyclerLinearLayoutManager(activity, 1, false));
        m_list_menu.setAdapter(mRecyclerViewMenuApter);
        mRecyclerViewMenuApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    // A click on a holder that has no layout position reports -1, which is treated
                    // as the first menu entry so the get() in selTypeLevelTwo stays in range.
                    if (position == -1) {
                        SELECTPOSITION_MENU = 0;
                    } else {
                        SELECTPOSITION_MENU = position;
                    }
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    selTypeLevelTwo();
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // contentAdapter is null until initAdp builds it, so this call has to come before
        // setAdapter.
        initAdp();
        m_list_content.setAdapter(contentAdapter);
        empty_view = findViewById(R.id.empty);
        tv_spts = (TextView) findViewById(R.id.tv_spts);
        tv_allprice = (TextView) findViewById(R.id.tv_allprice);
        btn_submit = findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goOrder();
            }
        });
        // Read before freshBarPrice, which uses it to show or hide the totals bar.
        IsShowPurPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));
        // Shows the totals of any cart passed in by the caller before the categories load.
        freshBarPrice();
        // Runs last because it needs wareHouse, the adapters and the empty view already set up.
        initData();
    }

    /**
     * Fills mTypeIdList and mParentIdList in three passes: it collects level-2 type IDs, keeps
     * those with a material in sales category 11, then collects the parents of the kept types. It
     * appends without clearing, so it relies on being called once per screen.
     */
    private void getMaterByType() {
        DBUtil dbUtil = TrSetData.getDbUser();
        Cursor cursorMaterType = dbUtil.getRawSql("select * from Bas_MaterType where Level=2", null);

        List<String> mParentType = new ArrayList<>();
        if (cursorMaterType != null) {
            if (cursorMaterType.getCount() > 0) {
                cursorMaterType.moveToFirst();
                do {
                    mParentType.add(cursorMaterType.getString(cursorMaterType.getColumnIndex("MaterTypeID")));
                } while (cursorMaterType.moveToNext());
            }
            cursorMaterType.close();
        }

        if (mParentType.size() > 0) {
            for (int i = 0; i < mParentType.size(); i++) {
                // The distinct query returns either no row or a single row holding the same type
                // ID, so this loop adds each qualifying type exactly once.
                Cursor cursorMater = dbUtil.getRawSql("select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID=11", new String[]{mParentType.get(i)});
                if (cursorMater != null) {
                    if (cursorMater.getCount() > 0) {
                        cursorMater.moveToFirst();
                        do {
                            mTypeIdList.add(cursorMater.getString(cursorMater.getColumnIndex("MaterTypeID")));
                        } while (cursorMater.moveToNext());
                    }
                    cursorMater.close();
                }
            }
        }

        if (mTypeIdList != null) {
            for (int i = 0; i < mTypeIdList.size(); i++) {
                // When several qualifying types share a parent, that parent is added once per
                // child; this is harmless because the list is only queried with contains().
                Cursor cursorParenId = dbUtil.getRawSql("select * from Bas_MaterType where MaterTypeID=?", new String[]{mTypeIdList.get(i)});
                if (cursorParenId != null) {
                    if (cursorParenId.getCount() > 0) {
                        cursorParenId.moveToFirst();
                        do {
                            mParentIdList.add(cursorParenId.getString(cursorParenId.getColumnIndex("ParentID")));
                        } while (cursorParenId.moveToNext());
                    }
                    cursorParenId.close();
                }
            }
        }
    }

    /**
     * Returns the types whose ParentID equals the argument; initData passes "" to get the
     * top-level categories. The Java loop keeps only rows whose ParentID is exactly equal to the
     * argument as a string.
     */
    private List<BasMaterTypeData> loadBasMaterTypeData(String ParentID) {
        List<BasMaterTypeData> mData = new ArrayList<>();
        DBUtil dbUtil = TrSetData.getDbUser();
        Cursor cur = dbUtil.getRawSql("select * from Bas_MaterType where ParentID=?", new String[]{StrUtil.nullToStr(ParentID)});
        List<BasMaterTypeData> mListData = BasMaterTypeData.getListData(cur);

        for (BasMaterTypeData data : mListData) {
            if (ParentID.equals(data.ParentID))
                mData.add(data);
        }

        return mData;
    }

    /**
     * Rebuilds the menu column from the children of the selected top category, keeping only those
     * in mTypeIdList. With no top categories the menu ends up empty, and the cascade then empties
     * the material column too.
     */
    private void selTypeLevelOne() {
        m_list_menu.setVisibility(View.VISIBLE);
        mListMenuData.clear();
        if (mListClassData.size() > 0) {
            BasMaterTypeData data = mListClassData.get(SELECTPOSITION_SUBCLASS);
            List<BasMaterTypeData> mListDatas = loadBasMaterTypeData(data.MaterTypeID);
            if (mListDatas != null && mListDatas.size() > 0) {
                for (int i = 0; i < mListDatas.size(); i++) {
                    BasMaterTypeData basMaterTypeData = mListDatas.get(i);
                    if (mTypeIdList.contains(basMaterTypeData.MaterTypeID)) {
                        mListMenuData.add(basMaterTypeData);
                    }
                }
            }
        }
        mRecyclerViewMenuApter.notifyDataSetChanged();
        // Reset before cascading, because the previous index may be past the end of the new,
        // possibly shorter, menu list.
        SELECTPOSITION_MENU = 0;
        selTypeLevelTwo();
    }

    /**
     * Lists the materials of the selected menu type in sales category 11. If tvKey holds text, the
     * list is narrowed by name, code or pinyin; for example "ab" becomes "%ab%" bound to all three
     * LIKE parameters. Only materials that have a stock row are shown.
     */
    private void selTypeLevelTwo() {
        String KeyStr = tvKey.getText().toString();
        mListContentData.clear();
        if (mListMenuData.size() > 0) {
            BasMaterTypeData dataType = mListMenuData.get(SELECTPOSITION_MENU);
            String sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID=11";
            String[] param;
            if (KeyStr != null && KeyStr.length() > 0) {
                String likeKey = "%" + KeyStr + "%";
                sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID=11 and ( MaterName like ? or MaterCode like ?  or PinyinCode like ?)";
                param = new String[]{StrUtil.nullToStr(dataType.MaterTypeID), likeKey, likeKey, likeKey};
            } else {
                param = new String[]{StrUtil.nullToStr(dataType.MaterTypeID)};
            }

            DBUtil dbUtil = TrSetData.getDbUser();
            Cursor cur = dbUtil.getRawSql(sql, param);
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    do {
                        BasMaterielData data = BasMaterielData.getData(cur);
                        // Each listed material takes its box and bottle counts from the stock row,
                        // so the stock panel in the row shows the warehouse stock rather than the
                        // local values.
                        if (stockMap != null) {
                            BasMaterielData stockData = stockMap.get(data.MaterID);
                            if (stockData != null) {
                                data.BoxNum = stockData.BoxNum;
                                data.BottleNum = stockData.BottleNum;
                                mListContentData.add(data);
                            }
                        }
                    } while (cur.moveToNext());
                }
                cur.close();
            }
        }

        // The placeholder image shows whenever no material passes the type, keyword and stock
        // filters.
        if (mListContentData.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            ((ImageView) empty_view.findViewById(R.id.ivEmpty)).setImageResource(R.drawable.wushangping);
        } else {
            empty_view.setVisibility(View.GONE);
        }
        contentAdapter.setDatas(mListContentData);
    }

    /**
     * getMaterByType must run first because both branches filter the top categories through
     * mParentIdList. The category lists are filled only after the stock data is in hand, so on the
     * server path the screen stays empty until the reply arrives.
     */
    private void initData() {
        getMaterByType();
        //获取参数
        IsShowPurPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));
        if (AppCheckInventory) {
            String Api = DMSGlobalService.getAPIPageDownload(activity);
            // Requests the DMS_StockDetail table for the chosen warehouse with an empty
            // CustomerID; wareHouse must have been passed by the caller.
            TableModel material = new TableModel("DMS_StockDetail").
                    addParams("CustomerID", "").addParams("WarehouseID", wareHouse.WarehouseID);
            BaseReqModel tab = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{material});
            String json = new GsonBuilder().create().toJson(tab);
            Log.i("ok", "body:" + json);

            DMSAsynTask dmsAsynTask = DMSAsynTask.create(activity).addLoginComm();
            dmsAsynTask.setParameter(Api).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void doInBackground(DataResult result) {
                }

                @Override
                public void processing(DataResult result) {
                    // Three checks apply in turn: the transport result, isResult2, and the model's
                    // own isResult. Each failure shows a toast and leaves every list empty.
                    if (result.isResult()) {
                        Type type = new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType();
                        DMSGlobalService.jsonToObj(result, type);
                        BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) result.getDatas();

                        if (!result.isResult2()) {
                            DialogUtil.showToast(result.getInfo());
                        } else {
                            if (baseResModel.isResult()) {

                                mStockData = baseResModel.getData().getDMS_StockDetail();

                                // Rebuilt on every successful reply; if two stock rows share a
                                // MaterID, the later one wins.
                                stockMap = new HashMap<>();
                                if (mStockData != null && mStockData.size() > 0) {
                                    for (int i = 0; i < mStockData.size(); i++) {
                                        BasMaterielData data = mStockData.get(i);
                                        stockMap.put(data.MaterID, data);
                                    }
                                }

                                mListClassData.clear();
                                List<BasMaterTypeData> mListData = loadBasMaterTypeData("");
                                if (mListData != null && mListData.size() > 0) {
                                    for (int i = 0; i < mListData.size(); i++) {
                                        BasMaterTypeData basMaterTypeData = mListData.get(i);
                                        // Keeps only top categories that are parents of a
                                        // qualifying level-2 type, so a category with no
                                        // sales-category-11 materials never appears.
                                        if (mParentIdList.contains(basMaterTypeData.MaterTypeID)) {
                                           mListClassData.add(basMaterTypeData);
                                        }
                                    }
                                }
                                mRecyclerViewClassApter.notifyDataSetChanged();
                                selTypeLevelOne();
                            } else {
                                DialogUtil.showToast(baseResModel.getErrorMsg());
                            }
                        }
                    } else {
                        DialogUtil.showToast(result.getInfo());
                    }
                }
            }).execute("");
        } else {
            // Builds the same top categories as the success path, but without fetching stock.
            mListClassData.clear();
            List<BasMaterTypeData> mListData = loadBasMaterTypeData("");
            if (mListData != null && mListData.size() > 0) {
                if (mListData != null && mListData.size() > 0) {
                    for (int i = 0; i < mListData.size(); i++) {
                        BasMaterTypeData basMaterTypeData = mListData.get(i);
                        if (mParentIdList.contains(basMaterTypeData.MaterTypeID)) {
                            mListClassData.add(basMaterTypeData);
                        }
                    }
                }
            }
            mRecyclerViewClassApter.notifyDataSetChanged();
            selTypeLevelOne();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Refuses an empty cart. Otherwise it sets each entry's yhPrice to the price per chosen unit
     * and sends the cart and header data to the confirmation screen under request code 1. Example:
     * SalePrice 24, ConFactor 12, isSmall 1 gives yhPrice 2.0; with isSmall 0 it stays 24.
     */
    private void goOrder() {
        if (mBuyData.size() == 0) {
            DialogUtil.showToast(getString(R.string.gmsp_tip1));
            return;
        }
        for (BasMaterielData basMaterielData : mBuyData) {
            if (basMaterielData.isSmall == 1) {
                basMaterielData.yhPrice = StrUtil.nullToDouble(basMaterielData.SalePrice) / basMaterielData.ConFactor;
            } else {
                basMaterielData.yhPrice = StrUtil.nullToDouble(basMaterielData.SalePrice);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("objs", (Serializable) (mBuyData));
        bundle.putString("LoadID", StrUtil.nullToStr(LoadID));
        bundle.putString("VehID", selectVechId);
        bundle.putSerializable("wareHouse", wareHouse);
        bundle.putSerializable("driver", driver);
        bundle.putString("Remark", UtilMenTen.replaceBlank(remark));
        bundle.putString("LoadDate", selectLoadDate);
        bundle.putString("orderIdStr", orderIdStr);
        Intent intent = new Intent(activity, Cx_qrzcAct.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * 购买商品数量
     *
     * @param mBuyData
     * @param buyData
     * @param loc_buy
     * @param isOpAdd  操作是否递增，true-递增  ：   false-直接替换
     */
    public static void refMaterielBuyNum(List<BasMaterielData> mBuyData, BasMaterielData buyData, int loc_buy, boolean isOpAdd) {
        UtilMenTen.testLog("num === " + buyData.loc_buy);
        BasMaterielData curBuy = null;
        // The loop does not break, so if MaterID is duplicated the last match is the one updated.
        // If there is no match, the passed row object itself becomes the cart entry.
        int existsIndex = -1;

        for (int i = 0; i < mBuyData.size(); i++) {
            if (mBuyData.get(i).MaterID.equals(buyData.MaterID)) {
                curBuy = mBuyData.get(i);
                existsIndex = i;
            }
        }

        // 如果未购买, 购买数量直接取item
        if (curBuy == null) {
            curBuy = buyData;
        }

        // 更新数据
        if (isOpAdd) {
            curBuy.loc_buy = loc_buy + StrUtil.nullToInt(curBuy.loc_buy);
        } else {
            curBuy.loc_buy = loc_buy;
        }
        // Written back so the displayed row object carries the new count, even when the cart holds
        // a different object for the same material.
        buyData.loc_buy = curBuy.loc_buy;

        // Quantities at or below 0 are clamped to 0 and the entry is dropped, so the cart never
        // holds zero or negative lines; a row not yet in the cart is simply not added.
        if (curBuy.loc_buy <= 0) {
            curBuy.loc_buy = 0;
            if (existsIndex >= 0) {
                mBuyData.remove(existsIndex);
            }
        } else {
            // A positive quantity also takes the row's attribute list, so choices made in the
            // attribute popup travel with the cart entry.
            curBuy.AttList = buyData.AttList;
            if (existsIndex >= 0) {
                mBuyData.set(existsIndex, curBuy);
            } else {
                mBuyData.add(curBuy);

            }
        }
    }

    /**
     * Totals the cart with BigDecimal: zt sums the quantities and totalMoney sums quantity times
     * the price per chosen unit. Example: 3 boxes at 24 plus 6 small units of a 24/12 box gives zt
     * 9 and a total of 72 + 12 = 84.00.
     */
    private void freshBarPrice() {

        BigDecimal zt = new BigDecimal("0");
        BigDecimal totalMoney = new BigDecimal("0");
        for (BasMaterielData data : mBuyData) {
            BigDecimal tmp = StrUtil.nullToBigDecimal(data.loc_buy);
            double mPrice = (data.isSmall == 1 ? (data.SalePrice / data.ConFactor) : data.SalePrice);
            totalMoney = totalMoney.add(tmp.multiply(StrUtil.nullToBigDecimal(mPrice)));
            zt = zt.add(tmp);
        }

        if (mBuyData == null) {
            tvMaterType.setText("0");
        } else {
            // Shows the number of distinct cart lines, while tv_spts shows the summed quantity.
            tvMaterType.setText(mBuyData.size() + "");
        }
        tv_spts.setText("" + zt.intValue());
        tv_allprice.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(totalMoney, "#,##0.00"));
        LinearLayout llHj = (LinearLayout) findViewById(R.id.llHj);
        // The whole totals bar follows the same config flag that hides the row prices.
        if (IsShowPurPrice) {
            llHj.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 99 from any child is passed up to this screen's caller and closes this
        // screen, whatever the request code.
        if (resultCode == 99) {
            Intent intent = new Intent();
            setResult(99, intent);
            finish();
        } else {
            // Request 1 is used both by goOrder and by the material detail click, so both results
            // land here. The header fields and the whole cart are replaced by what the child
            // returns.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                selectVechId = data.getStringExtra("VehID");
                selectLoadDate = data.getStringExtra("LoadDate");
                orderIdStr = data.getStringExtra("orderIdStr");
                remark = data.getStringExtra("Remark");
                mBuyData.clear();
                if (data.getSerializableExtra("objs") != null)
                    mBuyData.addAll((Collection<BasMaterielData>) data.getSerializableExtra("objs"));
                mRecyclerViewClassApter.notifyDataSetChanged();
                mRecyclerViewMenuApter.notifyDataSetChanged();
                contentAdapter.notifyDataSetChanged();
                freshBarPrice();
            } else if (requestCode == 816 && resultCode == Activity.RESULT_OK) {
                mBuyData.clear();
                if (data.getSerializableExtra("list") != null)
                    mBuyData.addAll((Collection<BasMaterielData>) data.getSerializableExtra("list"));
                mRecyclerViewClassApter.notifyDataSetChanged();
                mRecyclerViewMenuApter.notifyDataSetChanged();
                contentAdapter.notifyDataSetChanged();
                freshBarPrice();
            } else if (requestCode == 1215 && resultCode == Activity.RESULT_OK) {
                // Merge from the delivery screen: each incoming item replaces any cart entry with
                // the same MaterID and is appended at the end, so the delivery quantity wins.
                List<BasMaterielData> mDataList = new ArrayList<>();
                if (data.getSerializableExtra("objs") != null)
                    mDataList.addAll((Collection<BasMaterielData>) data.getSerializableExtra("objs"));
                if (mDataList.size() > 0) {
                    for (BasMaterielData dataFromDele : mDataList) {
                        for (int i = 0; i < mBuyData.size(); i++) {
                            BasMaterielData basMaterielData = mBuyData.get(i);
                            if (basMaterielData.MaterID.equals(dataFromDele.MaterID)) {
                                mBuyData.remove(i);
                                break;
                            }
                        }
                        mBuyData.add(dataFromDele);
                    }
                    // Merges order IDs as an ordered union that drops blanks and repeats. Example:
                    // "A,B" already held plus "B,C" returned gives "A,B,C". This only happens when
                    // at least one delivery item came back.
                    String delegation = StrUtil.nullToStr(data.getStringExtra("orderIdStr"));
                    String buy = StrUtil.nullToStr(orderIdStr);
                    String[] delearray = delegation.split(",");
                    String[] buyarray = buy.split(",");
                    List<String> list = new ArrayList<>();
                    if (buyarray != null) {
                        for (String str : buyarray) {
                            str = StrUtil.nullToStr(str);
                            if (!TextUtils.isEmpty(str) && !list.contains(str)) {
                                list.add(str);
                            }
                        }
                    }
                    if (delearray != null) {
                        for (String str : delearray) {
                            str = StrUtil.nullToStr(str);
                            if (!TextUtils.isEmpty(str) && !list.contains(str)) {
                                list.add(str);
                            }
                        }
                    }
                    String idstr = "";
                    Iterator<String> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        if (idstr.length() > 0)
                            idstr = idstr + ",";
                        idstr = idstr + iterator.next();
                    }
                    orderIdStr = idstr;
                }
                mRecyclerViewClassApter.notifyDataSetChanged();
                mRecyclerViewMenuApter.notifyDataSetChanged();
                contentAdapter.notifyDataSetChanged();
                freshBarPrice();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Horizontal top-category row backed by mListClassData; its click listener is set in initView.
     */
    public class RecyclerViewClassAdapter extends RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {

        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }

        public RecyclerViewClassAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.shop_class_item, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            BasMaterTypeData data = mListClassData.get(position);

            // Marks a category as having cart items when any entry with a positive quantity has a
            // PMaterTypeID equal to this category's ID. Only visibility changes here; no count is
            // shown.
            int typeTotal = 0;
            if (mBuyData != null && mBuyData.size() > 0) {
                for (BasMaterielData mBuyDatum : mBuyData) {
                    if (mBuyDatum.PMaterTypeID.equals(data.MaterTypeID) && mBuyDatum.loc_buy > 0) {
                        typeTotal += mBuyDatum.loc_buy;
                    }
                }
            }
            if (typeTotal > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }

            holder.tvName.setText(StrUtil.nullToStr(data.MaterTypeName));

            // Comparing the holder's position with SELECTPOSITION_SUBCLASS means
            // notifyDataSetChanged is enough to move the highlight.
            if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
                holder.tvName.setTextColor(getResources().getColor(R.color.white));
                holder.tvName.setBackgroundResource(R.drawable.bg_shop_top_click);
                holder.lineView.setVisibility(View.VISIBLE);
            } else {
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.tvName.setBackgroundResource(R.drawable.bg_shop_top_unclick);
                holder.lineView.setVisibility(View.INVISIBLE);
            }
            setOnListtener(holder);
        }

        /**
         * Listeners are re-registered on every bind and read the position at click time, so a
         * recycled holder reports its current item. The long click returns true and consumes the
         * event.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                //為ItemView設置監聽器
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, position);

                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, position);
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mListClassData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView tvName;
            private View lineView, tvBuyType;

            public ViewHolder(View view) {
                super(view);
                tvName = (TextView) view.findViewById(R.id.tvName);
                lineView = view.findViewById(R.id.lineView);
                tvBuyType = view.findViewById(R.id.tvBuyType);
            }
        }
    }

    /**
     * Vertical second-level list backed by mListMenuData; a click selects the entry and reloads
     * the material column.
     */
    public class RecyclerViewMenuAdapter extends RecyclerView.Adapter<RecyclerViewMenuAdapter.ViewHolder> {

        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }

        public RecyclerViewMenuAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.shop_menu_item, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            BasMaterTypeData data = mListMenuData.get(position);

            // The badge shows the total cart quantity for this exact MaterTypeID. Example: two
            // cart lines of this type with 3 and 2 give the badge "5"; with no positive lines it
            // is hidden.
            int typeTotal = 0;
            if (mBuyData != null && mBuyData.size() > 0) {
                for (BasMaterielData mBuyDatum : mBuyData) {
                    if (mBuyDatum.MaterTypeID.equals(data.MaterTypeID) && mBuyDatum.loc_buy > 0) {
                        typeTotal += mBuyDatum.loc_buy;
                    }
                }
            }
            if (typeTotal > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText(typeTotal + "");
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }

            holder.tvName.setText(data.MaterTypeName);

            // Selected entries get a white background, a side line and bold text; all others
            // revert, since holders are recycled.
            if (holder.getLayoutPosition() == SELECTPOSITION_MENU) {
                holder.llType.setBackgroundColor(getResources().getColor(R.color.white));
                holder.lineView.setVisibility(View.VISIBLE);
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                holder.llType.setBackgroundColor(getResources().getColor(R.color.grey_f0f2f5));
                holder.lineView.setVisibility(View.INVISIBLE);
                holder.tvName.setTextColor(getResources().getColor(R.color.light_black5));
                holder.tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            setOnListtener(holder);
        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                //為ItemView設置監聽器
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, position);

                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, position);
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mListMenuData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout llType;
            TextView tvName, tvBuyType;
            View lineView;

            public ViewHolder(View view) {
                super(view);
                llType = (RelativeLayout) view.findViewById(R.id.llType);
                lineView = view.findViewById(R.id.lineView);
                tvName = (TextView) view.findViewById(R.id.tvName);
                tvBuyType = (TextView) view.findViewById(R.id.tvBuyType);
            }
        }
    }

    /**
     * Builds the material-column adapter over mListContentData. Each bind syncs the row with its
     * cart entry and wires the stepper, attribute popup, unit labels, photo and detail click.
     */
    private void initAdp() {
        contentAdapter = new CommonAdapter<BasMaterielData>(
                activity, R.layout.shop_select_item, mListContentData) {
            @Override
            protected void convert(com.miterex.dms.util.adapt.base.ViewHolder holder, final BasMaterielData obj, final int position) {
                holder.setText(R.id.tvMaterName, obj.MaterName);
                holder.setText(R.id.tvMaterCode, "编码:" + StrUtil.nullToStr(obj.MaterCode));
                holder.setText(R.id.tvMaterGg, "规格:1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));

                //已购数据
                BasMaterielData curBuy = null;
                for (int i = 0; i < mBuyData.size(); i++) {
                    if (mBuyData.get(i).MaterID.equals(obj.MaterID)) {
                        curBuy = mBuyData.get(i);
                        break;
                    }
                }

                int num = 0;
                if (curBuy != null) {
                    num = StrUtil.nullToInt(curBuy.loc_buy);
                    obj.isSmall = curBuy.isSmall;
                    obj.loc_buy = curBuy.loc_buy;
                    obj.AttList = curBuy.AttList;
                } else {
                    obj.loc_buy = num;
                }

                // Whichever unit is active gets the blue label; the other is greyed out.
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
                holder.setText(R.id.tvSmallLabel, StrUtil.nullToStr(obj.SmallestUnitName));
                holder.setText(R.id.tvBaseLabel, StrUtil.nullToStr(obj.BasicUnitName));

                // The price shown is per chosen unit; for example SalePrice 24 with ConFactor 12
                // shows ¥2.00 in the small unit.
                holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? (obj.SalePrice / obj.ConFactor) : obj.SalePrice), "#,##0.00"));
                if (IsShowPurPrice) {
                    holder.setVisible(R.id.tvCurrPrice, true);
                } else {
                    holder.setVisible(R.id.tvCurrPrice, false);
                }
                holder.setImageUrl(R.id.ivMaterIcon, R.drawable.goods, obj.ThumbnailMaterPhotoURL);

                // The stock counts come from the stock row merged in selTypeLevelTwo.
                if (AppCheckInventory) {
                    holder.setVisible(R.id.llStock, true);
                    holder.setText(R.id.tvBaseNum, obj.BoxNum + "");
                    holder.setText(R.id.tvBaseUnit, StrUtil.nullToStr(obj.BasicUnitName));
                    holder.setText(R.id.tvSmallNum, obj.BottleNum + "");
                    holder.setText(R.id.tvSmallUnit, StrUtil.nullToStr(obj.SmallestUnitName));
                } else {
                    holder.setVisible(R.id.llStock, false);
                }

                final ShopPlusView shop_plus = (ShopPlusView) holder.getView(R.id.shop_plus);
                shop_plus.setEditText(num);
                shop_plus.setEditAction();
                final UtilPopWindown popWindown = new UtilPopWindown();
                // A popup choice replaces the cart quantity with pos and redraws all three lists
                // so badges and steppers agree.
                popWindown.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {
                    @Override
                    public void onSelected(int pos, BasMaterielData spData) {
                        refMaterielBuyNum(mBuyData, spData, pos, false);
                        Cx_zcxdAct.this.mRecyclerViewClassApter.notifyDataSetChanged();
                        Cx_zcxdAct.this.mRecyclerViewMenuApter.notifyDataSetChanged();
                        Cx_zcxdAct.this.contentAdapter.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });
                // Materials with attributes can't be typed into directly; their quantity is set
                // through the popup line shown here.
                if (obj.EnableAttribute == 1) {// 启用属性
                    holder.setVisible(R.id.shop_pop_line, true);
                    shop_plus.setCanEdit(false);
                } else {
                    holder.setVisible(R.id.shop_pop_line, false);
                    shop_plus.setCanEdit(true);
                }

                holder.setOnClickListener(R.id.shop_pop_line, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // An existing attribute list is passed to getListNorm so that earlier
                        // choices are kept; otherwise a fresh list is loaded for the material.
                        if (obj.AttList != null && obj.AttList.size() > 0) {
                            obj.AttList = ShopNorm.getListNorm(obj.MaterID, obj.AttList);
                            popWindown.showAddChoice(activity, obj, IsShowPurPrice, 2, 1002);
                        } else {
                            obj.AttList = ShopNorm.getListNorm(obj.MaterID);
                            popWindown.showAddChoice(activity, obj, IsShowPurPrice, 2, 1002);
                        }
                    }
                });

                // Typed quantities replace the cart value. Unlike cut and add, this handler does
                // not refresh the content adapter.
                shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                    @Override
                    public void editChange(int num) {
                        // 购买的商品赋值
                        refMaterielBuyNum(mBuyData, obj, num, false);
                        Cx_zcxdAct.this.mRecyclerViewClassApter.notifyDataSetChanged();
                        Cx_zcxdAct.this.mRecyclerViewMenuApter.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });

                // Minus and plus change the quantity by one, and also refresh this adapter so the
                // stepper rebinds with the new count.
                shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                    @Override
                    public void cutAction() {
                        refMaterielBuyNum(mBuyData, obj, -1, true);
                        Cx_zcxdAct.this.mRecyclerViewClassApter.notifyDataSetChanged();
                        Cx_zcxdAct.this.mRecyclerViewMenuApter.notifyDataSetChanged();
                        notifyDataSetChanged();
                        freshBarPrice();
                    }

                    @Override
                    public void addAction() {
                        refMaterielBuyNum(mBuyData, obj, 1, true);
                        Cx_zcxdAct.this.mRecyclerViewClassApter.notifyDataSetChanged();
                        Cx_zcxdAct.this.mRecyclerViewMenuApter.notifyDataSetChanged();
                        notifyDataSetChanged();
                        freshBarPrice();
                    }
                });

                // Switching units changes only isSmall on the listed row and on the matching cart
                // entries; the quantity stays the same, so totals are recomputed at the new unit
                // price.
                holder.setOnClickListener(R.id.tvBaseLabel, new View.OnClickListener() {//设置基础单位

                    @Override
                    public void onClick(View view) {
                        // Uses the position captured at bind time, which is why only this row is
                        // rebound below.
                        BasMaterielData basMaterielData = Cx_zcxdAct.this.mListContentData.get(position);
                        basMaterielData.isSmall = 0;
                        if (mBuyData != null)
                        for (BasMaterielData data : mBuyData) {
                            if (data.MaterID.equals(basMaterielData.MaterID)) {
                                data.isSmall = 0;
                            }
                        }
                        freshBarPrice();
                        Cx_zcxdAct.this.mRecyclerViewMenuApter.notifyDataSetChanged();
                        Cx_zcxdAct.this.mRecyclerViewClassApter.notifyDataSetChanged();
                        notifyItemChanged(position);
                    }
                });
                holder.setOnClickListener(R.id.tvSmallLabel, new View.OnClickListener() {//设置小单位

                    @Override
                    public void onClick(View view) {
                        BasMaterielData basMaterielData = Cx_zcxdAct.this.mListContentData.get(position);
                        basMaterielData.isSmall = 1;
                        if (mBuyData != null)
                        for (BasMaterielData data : mBuyData) {
                            if (data.MaterID.equals(basMaterielData.MaterID)) {
                                data.isSmall = 1;
                            }
                        }
                        freshBarPrice();
                        Cx_zcxdAct.this.mRecyclerViewMenuApter.notifyDataSetChanged();
                        Cx_zcxdAct.this.mRecyclerViewClassApter.notifyDataSetChanged();
                        notifyItemChanged(position);
                    }
                });

                holder.setOnClickListener(R.id.ivMaterIcon, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PictureGalleryMainAct.showOnePhoto(Cx_zcxdAct.this.activity, obj.ThumbnailMaterPhotoURL);
                    }
                });

                // Opens the detail screen with the row and the cart under request code 1, so its
                // result goes through the same branch as the confirmation screen.
                holder.setOnClickListener(R.id.llMaterInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("oneData", Cx_zcxdAct.this.mListContentData.get(position));
                        bundle.putSerializable("objs", (Serializable) mBuyData);
                        Intent intent = new Intent(activity, CxddSpxqMainAct.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    }
                });
            }
        };
    }
}
