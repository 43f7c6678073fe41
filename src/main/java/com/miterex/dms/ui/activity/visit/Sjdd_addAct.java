/*
 * Lets the user pick goods into a selection list (mBuyData) from the local product database. Goods
 * are browsed through a horizontal first-level category strip, a vertical second-level category
 * list and a product list. onCreate reads intent extras and config flags and wires the three
 * adapters. loadData then, for one mode, fetches stock from the server before initData builds the
 * category id lists and cascades into selTypeLevelOne and selTypeLevelTwo. Every quantity change
 * goes through refMaterielBuyNum, which merges it into mBuyData, and then freshBarPrice refreshes
 * the counters; goOrder hands mBuyData back to the caller, and a search screen opened with request
 * code 816 can replace the whole selection.
 */
package com.miterex.dms.ui.activity.visit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.DriveAttribute;
import com.miterex.dms.model.InventoryRecordModel;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.activity.shop.ShopSearchActivity;
import com.miterex.dms.ui.activity.shop.ShopSelectActivity;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.NetUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class Sjdd_addAct extends BaseActivity2 {

    /**
     * Mode read from the "txtTop" extra, default 1. Values 1, 2, 5 and 10 use the general product
     * query, and 4 builds products from stockMap. It also decides whether stock counts, quantity
     * limits and the attribute popup apply to each row.
     */
    private int txtTop;
    /**
     * Passed to getMaterSqlByCustInfoComm and to the search screen; when it is 103 or 301, every
     * loaded product is forced to the base unit (isSmall = 0).
     */
    private int txtTopBase;//基本流程
    /**
     * Defaults to -1 when the extra is missing; it is only forwarded to the customer SQL builder
     * and to the search screen.
     */
    private int txtTopMoudle;//基本流程
    private String CustomerID;//客户编号
    /**
     * When null, every category and product query skips customer-type filtering and uses the plain
     * Bas_MaterType / Bas_Materiel queries.
     */
    private String CustTypeID;//客户类型编号
    /**
     * Inflated screen layout placed inside linearCenter; every view of this screen is looked up
     * from it rather than from the activity.
     */
    private View root;

    private TextView tvKey;//搜索输入框
    private RecyclerView left_list_class;//大分类
    private RecyclerView m_list_menu;//小分类
    private ListView m_list_content;//商品列表
    private TextView tv_allprice;//已选价格
    private TextView tv_spts;//商品数量
    private TextView tvMaterType;//商品类别
    private View btn_submit;//提交
    private View empty_view;

    /**
     * Renders mListContentData through onGetView; selTypeLevelTwo hands it a new list content each
     * time the category changes.
     */
    private BaseListAdapter<BasMaterielData> contentAdapter;
    /**
     * Read from the "stockDatas" extra only when txtTop is 4. Its values supply both the category
     * ids in initData and the product rows in selTypeLevelTwo.
     */
    private HashMap<String, TMSCarLoadStock> stockMap;
    /**
     * Filled only in the stock callback branch for txtTop 4, with each entry's Attributes gathered
     * from the matching DriveAttribute rows.
     */
    private ArrayList<TMSCarLoadStock> allStockDatas;

    private LinearLayout llHj;
    /**
     * True only when the config value "IsShowPrice" is exactly "1"; it shows the totals bar and
     * the per-row price text.
     */
    private boolean IsShowPrice;
    /**
     * True only when the config value is exactly "1". Together with txtTop 1, it makes loadData
     * fetch stock from the server before the lists are built, and lets rows show stock counts.
     */
    private boolean AppCheckInventory;//APP出库是否验证库存
    // 大分类Adapter
    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    /**
     * First-level categories shown in the horizontal strip; SELECTPOSITION_SUBCLASS indexes into
     * it.
     */
    protected List<BasMaterTypeData> mListClassData = new ArrayList<BasMaterTypeData>();

    // 小分类Adapter
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    /**
     * Children of the selected first-level category, kept only if they appear in mTypeIdList;
     * SELECTPOSITION_MENU indexes into it.
     */
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<BasMaterTypeData>();

    // 右侧菜单数据
    protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();

    // 购买
    protected List<BasMaterielData> mBuyData = new ArrayList<BasMaterielData>();

    private List<BasMaterielData> allDatas;
    /**
     * Second-level type ids that have at least one qualifying product, filled by initData. One id
     * is appended per query row, so an id can repeat, which is harmless because it is only used
     * with contains().
     */
    private List<String> mTypeIdList = new ArrayList<>();
    /**
     * ParentID of each id in mTypeIdList; initData keeps only the top-level types whose
     * MaterTypeID is in this list, which forms the first-level strip.
     */
    private List<String> mParentIdList = new ArrayList<>();
    /**
     * MaterID to stock row from the server, built only for txtTop 1. It stays null until the
     * request succeeds; after that, selTypeLevelTwo overwrites BoxNum and BottleNum on matching
     * products.
     */
    private LinkedHashMap<String, BasMaterielData> mStockMap;
    /**
     * All view setup is done in onCreate after the base class has run, so this hook stays empty.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated without a parent and added to the base class's center container.
        // The base top bar is hidden so the layout's own header, with its back button, is used.
        root = View.inflate(this, R.layout.mater_select_cxdd, null);
        linearCenter.setVisibility(View.VISIBLE);
        linearCenter.addView(root);
        linearTop.setVisibility(View.GONE);
        setBtnBack(root);
        TextView txtTopGz = (TextView) root.findViewById(R.id.txtTop);
        txtTopGz.setText("选择赠品");
        // Missing extras fall back to txtTop 1, txtTopBase 1 and txtTopMoudle -1, so a bare intent
        // behaves like mode 1.
        txtTop = getIntent().getIntExtra("txtTop", 1);
        txtTopBase = getIntent().getIntExtra("txtTopBase", 1);
        txtTopMoudle = getIntent().getIntExtra("txtTopMoudle", -1);
        CustTypeID = getIntent().getStringExtra("CustTypeID");
        CustomerID = getIntent().getStringExtra("CustomerID");

        // Config strings are compared to "1"; any other value, including null, turns the feature
        // off.
        this.IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        this.AppCheckInventory = "1".equals(ConfigData.getConfigValue("AppCheckInventory"));
        llHj = (LinearLayout) root.findViewById(R.id.llHj);
        if (IsShowPrice) {
            llHj.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.GONE);
        }

        tvKey = (TextView) root.findViewById(R.id.tvKey);
        // tvKey only opens the search screen. The current selection goes along as "list", and the
        // screen's answer arrives in onActivityResult under the same request code 816.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("customerId", CustomerID);
                bundle.putSerializable("CustTypeID", CustTypeID);
                // The cast to Serializable relies on mBuyData being the ArrayList created at its
                // declaration.
                bundle.putSerializable("list", (Serializable) mBuyData);
                bundle.putSerializable("txtTopBase", txtTopBase);
                bundle.putSerializable("txtTopMoudle", txtTopMoudle);
                bundle.putInt("moduleIndex", 10);
                Intent intent = new Intent(Sjdd_addAct.this, ShopSearchActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 816);
            }
        });

        tvMaterType = (TextView) root.findViewById(R.id.tvMaterType);
        left_list_class = (RecyclerView) root.findViewById(R.id.left_list_class);
        m_list_menu = (RecyclerView) root.findViewById(R.id.m_list_menu);
        m_list_content = (ListView) root.findViewById(R.id.m_list_content);
        empty_view = root.findViewById(R.id.empty);
        mRecyclerViewClassApter = new RecyclerViewClassAdapter(this);
        RecyclerLinearLayoutManager linearLayoutManager = new RecyclerLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        left_list_class.setLayoutManager(linearLayoutManager);
        left_list_class.setAdapter(mRecyclerViewClassApter);

        // A strip tap scrolls the strip, records the new selection, redraws the highlight, and
        // then reloads the child categories and products.
        mRecyclerViewClassApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(View view, int position) {
                // Taps arriving in quick succession are ignored, so the reload chain in
                // selTypeLevelOne runs at most once per burst.
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    int size = mListClassData.size();
                    // With more than three categories, a middle item is centred, the first three
                    // scroll the strip to the start and the last three to the end. For example,
                    // with 10 items, position 5 is centred, position 1 scrolls to 0 and position 8
                    // scrolls to 9.
                    if (size > 3) {
                        if (position > 2 && position < size - 3) {
                            Utils.moveToCenter(Sjdd_addAct.this, view, left_list_class);
                        } else if (position >= 0 && position < 3) {
                            left_list_class.smoothScrollToPosition(0);
                        } else {
                            left_list_class.smoothScrollToPosition(size - 1);
                        }
                    }

                    // The index is stored before notifyDataSetChanged so that onBindViewHolder
                    // highlights the tapped item; selTypeLevelOne then resets the second-level
                    // selection.
                    SELECTPOSITION_SUBCLASS = position;

                    mRecyclerViewClassApter.notifyDataSetChanged();
                    selTypeLevelOne();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        mRecyclerViewMenuApter = new RecyclerViewMenuAdapter(this);
        RecyclerLinearLayoutManager linearLayoutManagerMenu = new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        m_list_menu.setLayoutManager(linearLayoutManagerMenu);
        m_list_menu.setAdapter(mRecyclerViewMenuApter);

        mRecyclerViewMenuApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    // A position of -1 falls back to the first entry, so mListMenuData.get in
                    // selTypeLevelTwo never receives a negative index.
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
        // 商品列表
        contentAdapter = new BaseListAdapter<BasMaterielData>(this);
        // Row binding happens in onGetView, which also attaches the quantity, unit and attribute
        // listeners for each row.
        contentAdapter.setOnGetView(onGetView);
        m_list_content.setAdapter(contentAdapter);

        tv_spts = (TextView) root.findViewById(R.id.tv_spts);
        tv_allprice = (TextView) root.findViewById(R.id.tv_allprice);
        btn_submit = root.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOrder();
            }
        });

        // Loading runs last because its result path calls into all three adapters, which must
        // already exist.
        loadData();
    }

    /**
     * Returns the categories whose ParentID equals the argument. An empty string selects the top
     * level, and any other value selects the children of that type. When CustTypeID is set and the
     * probe query built with mode 0 returns rows, the query is rebuilt from the mode 1 customer
     * SQL so that only types with allowed products come back.
     */
    private List<BasMaterTypeData> loadBasMaterTypeData(String ParentID) {
        List<BasMaterTypeData> mListData = new ArrayList<>();
        DBUtil util = TrSetData.getDbUser();
        String sql = "select * from Bas_MaterType where ParentID=?";
        String[] args = new String[]{ParentID};
        if (CustTypeID != null) {
            String sql1 = ShopSelectActivity.getMaterSqlByCustInfoComm(CustomerID, CustTypeID, txtTopBase, txtTopMoudle, 0);
            // The probe cursor is used only for its row count, to decide whether customer-specific
            // rules exist, and is closed right after.
            Cursor cursor1 = util.getRawSql(sql1, null);
            if (cursor1 != null) {
                if (cursor1.getCount() > 0) {
                    sql = ShopSelectActivity.getMaterSqlByCustInfoComm(CustomerID, CustTypeID, txtTopBase, txtTopMoudle, 1);
                    if ("".equals(ParentID)) {
                        // For the top level, the join matches type ids against the ParentID column
                        // of the customer rows, so it yields the parents of allowed types and
                        // needs no bound argument.
                        sql = "select distinct a.* from Bas_MaterType a join (" + sql + ") b on a.MaterTypeID=b.ParentID";
                        args = null;
                    } else {
                        // For a child level, the join keeps allowed types and binds the parent id
                        // as the single argument.
                        sql = "select distinct a.* from Bas_MaterType a join (" + sql + ") b on a.MaterTypeID=b.MaterTypeID and a.ParentID=?";
                    }

                } else {
                    sql = "select * from Bas_MaterType where ParentID=?";
                }
                cursor1.close();
            } else {
                sql = null;
            }
        }

        Cursor cursor = util.getRawSql(sql, args);
        // Whatever the query returned, only rows whose ParentID equals the argument are kept; for
        // "" this leaves only types with an empty ParentID.
        List<BasMaterTypeData> mListAllData = BasMaterTypeData.getListData(cursor);
        for (BasMaterTypeData c : mListAllData) {
            if (ParentID.equals(c.ParentID)) {
                mListData.add(c);
            }
        }
        return mListData;
    }

    /**
     * Index of the highlighted first-level category. The strip click sets it, and
     * RecyclerViewClassAdapter compares it with each holder's layout position.
     */
    private int SELECTPOSITION_SUBCLASS = 0;

    // 选择分类
    private void selTypeLevelOne() {
        // Rebuilds the second-level list for the selected first-level category and then reloads
        // products. The menu index is reset to 0 first, because the new child list has different
        // indices and an old index could exceed its size.
        SELECTPOSITION_MENU = 0;
        m_list_menu.setVisibility(View.VISIBLE);
        mListMenuData.clear();
        if (mListClassData.size() > 0) {
            // Children are filtered by mTypeIdList. For example, if the children are A, B and C
            // and only A and C have qualifying products, the menu shows A and C.
            List<BasMaterTypeData> mTempData = loadBasMaterTypeData(mListClassData.get(SELECTPOSITION_SUBCLASS).MaterTypeID);
            if (mTempData != null && mTempData.size() > 0) {
                for (int i = 0; i < mTempData.size(); i++) {
                    BasMaterTypeData mType = mTempData.get(i);
                    if (mTypeIdList.contains(mType.MaterTypeID)) {
                        mListMenuData.add(mType);
                    }
                }
            }
        }
        mRecyclerViewMenuApter.notifyDataSetChanged();
        // Products are always reloaded. If the menu is empty, selTypeLevelTwo just clears the
        // products and shows the empty view.
        selTypeLevelTwo();
    }

    /**
     * Index of the highlighted second-level category. It is reset to 0 by selTypeLevelOne and set
     * by the menu click.
     */
    private int SELECTPOSITION_MENU = 0;

    // 选择分类
    private void selTypeLevelTwo() {
        // Rebuilds mListContentData for the selected second-level category and hands it to
        // contentAdapter. The query used depends on txtTop, and the products stay empty when the
        // menu list is empty or txtTop matches none of the branches.
        mListContentData.clear();
        DBUtil util = TrSetData.getDbUser();
        if (mListMenuData.size() > 0) {
            BasMaterTypeData m = mListMenuData.get(SELECTPOSITION_MENU);
            // tvKey's text, when non-empty, adds a name, code and pinyin filter to the product
            // query.
            String search_value = tvKey.getText().toString();

            if (txtTop == 1
                    || txtTop == 2
                    || txtTop == 5
                    || txtTop == 10) {
                // Default query: all products of the selected type in the listed sales categories,
                // with the type id as the only argument.
                String sql = "select * from Bas_Materiel where SalesCategoryID in(11,22,71) and MaterTypeID=?";
                if (CustTypeID != null) {
                    String sql1 = ShopSelectActivity.getMaterSqlByCustInfoComm(CustomerID, CustTypeID, txtTopBase, txtTopMoudle, 0);
                    Cursor cursor1 = util.getRawSql(sql1, null);
                    if (cursor1 != null) {
                        // The mode 1 customer SQL is built before the count check. It is used only
                        // when the mode 0 probe returns rows; it is then wrapped as a subquery
                        // filtered by type and joined on MaterID, keeping the same sales-category
                        // filter.
                        sql1 = ShopSelectActivity.getMaterSqlByCustInfoComm(CustomerID, CustTypeID, txtTopBase, txtTopMoudle, 1);
                        if (cursor1.getCount() > 0) {
                            sql = "select a.* from Bas_Materiel a join " + "(select * from (" +
                                    sql1 + ") as tt where MaterTypeID=?) b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid ";
                        }
                        cursor1.close();
                    } else {
                        sql = "";
                    }
                }
                // The type id is always the first argument. A search appends three LIKE clauses
                // sharing one pattern; for example, "abc" becomes "%abc%" for name, code and
                // pinyin.
                String[] args = new String[]{StrUtil.nullToStr(m.MaterTypeID)};
                if (search_value != null && search_value.length() > 0) {
                    sql += " and ( MaterName like ? or MaterCode like ? or PinyinCode like ? )";
                    String likeValue = "%" + search_value + "%";
                    args = new String[]{StrUtil.nullToStr(m.MaterTypeID), likeValue, likeValue, likeValue};
                }
                Cursor mCursor2 = util.getRawSql(sql, args);
                List<BasMaterielData> mListAllData = BasMaterielData.getListData(mCursor2, 1);
                mCursor2.close();

                // For txtTopBase 103 or 301, every loaded product is shown and counted in the base
                // unit.
                if (txtTopBase == 103 || txtTopBase == 301) {
                    for (BasMaterielData basMaterielData : mListAllData) {
                        basMaterielData.isSmall = 0;
                    }
                }

                // 用下载的库存数据刷新箱数和瓶数
                if (this.txtTop == 1 && this.AppCheckInventory && mStockMap != null) {

                    for (int i = 0; i < mListAllData.size(); i++) {
                        BasMaterielData basMaterielData = mListAllData.get(i);
                        BasMaterielData newBasMaterielData = mStockMap.get(basMaterielData.MaterID);
                        if (newBasMaterielData != null) {
                            basMaterielData.BoxNum = newBasMaterielData.BoxNum;
                            basMaterielData.BottleNum = newBasMaterielData.BottleNum;
                            mListAllData.set(i, basMaterielData);
                        }
                    }
                }

                mListContentData.addAll(mListAllData);
            } else if (txtTop == 4) {// 出库单
                if (stockMap != null && stockMap.size() > 0) {
                    for (TMSCarLoadStock t : stockMap.values()) {
                        String sql = "select * from Bas_Materiel where MaterTypeID=? and MaterID=?"
                                + " and SalesCategoryID in(11,22)";
                        String[] args = new String[]{StrUtil.nullToStr(m.MaterTypeID), StrUtil.nullToStr(t.MaterID)};
                        if (search_value != null && search_value.length() > 0) {
                            sql += " and ( MaterName like ? or MaterCode like ?  or PinyinCode like ?)";
                            String likeValue = "%" + search_value + "%";
                            args = new String[]{StrUtil.nullToStr(m.MaterTypeID), StrUtil.nullToStr(t.MaterID), likeValue, likeValue, likeValue};
                        }
                        Cursor mCursor2 = util.getRawSql(sql, args);
                        if (mCursor2 != null) {
                            if (mCursor2.getCount() > 0) {
                                mCursor2.moveToFirst();
                                BasMaterielData basMaterialData = BasMaterielData.getData(mCursor2, 1);
                                // Stock is split into whole base units and a remainder in small
                                // units. For example, StockNum 25 with ConFactor 12 gives BoxNum 2
                                // and BottleNum 1.
                                basMaterialData.BoxNum = (int) ((t.StockNum) / basMaterialData.ConFactor);
                                basMaterialData.BottleNum = (int) ((t.StockNum) % basMaterialData.ConFactor);
                                basMaterialData.StockNum = t.StockNum;
                                // The stock entry's attributes travel with the row object, so
                                // later edits and the selection list carry them.
                                basMaterialData.Attributes = t.Attributes;

                                mListContentData.add(basMaterialData);
                            }
                            mCursor2.close();
                        }
                    }
                }
            }
        }

        // 如果内容是空显示空图标
        if (mListContentData.size() == 0) {
            // An empty result swaps the list for the empty view and sets its image.
            empty_view.setVisibility(View.VISIBLE);
            ImageView ivEmpty = (ImageView) empty_view.findViewById(R.id.ivEmpty);
            ivEmpty.setImageResource(R.drawable.wushangping);
        } else {
            empty_view.setVisibility(View.GONE);
        }
        contentAdapter.setDatas(mListContentData);
    }

    /**
     * Binds one product row. It copies the matching mBuyData entry's state onto the freshly loaded
     * row object, then sets up labels, stock, price and the quantity widget. The listeners it
     * installs write every change back through refMaterielBuyNum.
     */
    private BaseListAdapter.OnGetView<BasMaterielData> onGetView = new BaseListAdapter.OnGetView<BasMaterielData>() {

        @Override
        public View onGetView(Context context, int position,
                              final BasMaterielData materiel, View convertView) {

            ContentViewHolder viewHolder = null;
            // Reuses the recycled row and its holder when ListView supplies one, so view lookups
            // happen only once per row view.
            if (convertView == null) {
                convertView = View.inflate(Sjdd_addAct.this, R.layout.shop_select_item, null);
                viewHolder = new ContentViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ContentViewHolder) convertView.getTag();
            }
            final ContentViewHolder holder = viewHolder;
            // The position is stored on the holder because the unit-label listeners are attached
            // once per bind and read it at click time to index mListContentData.
            holder.setPos(position);
            // A row with no quantity cannot keep a modified-price flag.
            if (materiel.loc_buy <= 0) {
                materiel.isModify = false;
            }
            // Every row bound here gets LineType 12, and that value goes into mBuyData whenever
            // this row object becomes the selection entry.
            materiel.LineType =12;

            holder.tvMaterName.setText(materiel.MaterName);
            holder.tvMaterCode.setText("编码:" + StrUtil.nullToStr(materiel.MaterCode));
            // Shows the pack size as 1 x ConFactor with no decimals; for example, ConFactor 12
            // gives "1x12".
            holder.tvMaterGg.setText("规格:" + "1" + "x" + StrUtil.formatDoubleStr(materiel.ConFactor, "0"));

            holder.tvSmallLabel.setText(StrUtil.nullToStr(materiel.SmallestUnitName));
            holder.tvBaseLabel.setText(StrUtil.nullToStr(materiel.BasicUnitName));

            if ((txtTop == 1 || txtTop == 4)) {
                // Stock counts appear only in modes 1 and 4, while online, with AppCheckInventory
                // on, and for products whose SalesCategoryID is not 71. The small-unit part is
                // hidden when BottleNum is 0.
                if (NetUtil.isNetWorkConn(activity) && AppCheckInventory && materiel.SalesCategoryID != 71) {
                    holder.llStock.setVisibility(View.VISIBLE);
                    holder.tvBaseNum.setText("" + materiel.BoxNum);
                    holder.tvBaseUnit.setText(StrUtil.nullToStr(materiel.BasicUnitName));
                    if (materiel.BottleNum == 0) {
                        holder.tvSmallNum.setVisibility(View.GONE);
                        holder.tvSmallUnit.setVisibility(View.GONE);
                    } else {
                        holder.tvSmallNum.setVisibility(View.VISIBLE);
                        holder.tvSmallUnit.setVisibility(View.VISIBLE);
                        holder.tvSmallNum.setText("" + materiel.BottleNum);
                        holder.tvSmallUnit.setText(StrUtil.nullToStr(materiel.SmallestUnitName));
                    }
                } else {
                    holder.llStock.setVisibility(View.GONE);
                }
            } else {
                holder.llStock.setVisibility(View.GONE);
            }

            if (IsShowPrice) {
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
            } else {
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }


            // mListContentData holds objects newly read from the database, so the purchase state
            // has to be pulled from mBuyData. When several entries match, the last one wins
            // because the loop does not break.
            BasMaterielData mTempMater = null;
            for (int i = 0; i < mBuyData.size(); i++) {
                if (mBuyData.get(i).MaterID.equals(materiel.MaterID)) {
                    mTempMater = mBuyData.get(i);
                }
            }

            int loc_buy = 0;
            if (mTempMater != null) {
                if (mTempMater.loc_buy <= 0) {
                    mTempMater.isModify = false;
                }
                // Quantity shown in the widget; it stays 0 for products not yet in the selection.
                loc_buy = StrUtil.nullToInt(mTempMater.loc_buy);

                //进行订货操作的商品信息
                materiel.isSmall = mTempMater.isSmall;
                materiel.IsPLANOrder = mTempMater.IsPLANOrder;

                //修改了的价格
                materiel.isModify = mTempMater.isModify;
                materiel.loc_buy = mTempMater.loc_buy;

                materiel.isEditMater = mTempMater.isEditMater;

                materiel.AttList = mTempMater.AttList;

                // A modified or edited price is carried over, and mBasPrice is scaled to the base
                // unit when the small unit is active. For example, yhPrice 2.5 with ConFactor 12
                // and isSmall 1 gives mBasPrice 30.
                if (materiel.isModify || materiel.isEditMater) {
                    materiel.yhPrice = mTempMater.yhPrice;

                    materiel.mBasPrice = materiel.isSmall == 1 ?
                            materiel.yhPrice * materiel.ConFactor : materiel.yhPrice;
                }
                if (materiel.IsPLANOrder == 1) {
                    materiel.SalePrice = mTempMater.SalePrice;
                }
                // With no edit, no modified price and no plan order, both prices are zeroed.
                if (materiel.isEditMater == false && materiel.isModify == false && materiel.IsPLANOrder == 0) {
                    materiel.yhPrice = 0.00;
                    materiel.mBasPrice = 0.00;
                }
            }

            // 大小单位显示 当前的大小单位
            if (materiel.isSmall == 1) {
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

            // Loads the thumbnail, with the goods drawable as a placeholder; tapping it opens the
            // full photo.
            DMSImg.create().loadImage(Sjdd_addAct.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), materiel.ThumbnailMaterPhotoURL);

            holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureGalleryMainAct.showOnePhoto(activity, materiel.ThumbnailMaterPhotoURL);
                }
            });
            setOnListtener(holder);
            //商品的价格单价
            if (IsShowPrice) {
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                if (materiel.IsPLANOrder == 1) {
                    double p = materiel.isSmall == 1 ? materiel.SalePrice
                            / materiel.ConFactor : materiel.SalePrice;
                    holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(p, "0.00"));
                } else if (materiel.isModify || materiel.isEditMater) {
                    holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(materiel.yhPrice, "0.00"));
                } else {
                    holder.tvCurrPrice.setText("¥" + StrUtil.nullToStr("0.00"));
                }

                // When the price was modified, a struck-through ¥0.00 is shown as the original
                // price.
                if (materiel.isModify) {
                    holder.tvOringinPrice.setVisibility(View.VISIBLE);
                    holder.tvOringinPrice.setText("¥0.00");
                    holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                            | Paint.ANTI_ALIAS_FLAG);
                } else {
                    holder.tvOringinPrice.setVisibility(View.GONE);
                }
            } else {
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }

            //大小单位的显示形式
            if (materiel.IsPLANOrder == 0) {
                holder.tvBaseLabel.setVisibility(View.VISIBLE);
                holder.tvSmallLabel.setVisibility(View.VISIBLE);
            } else if (materiel.isSmall == 1) {
                holder.tvSmallLabel.setVisibility(View.VISIBLE);
                holder.tvBaseLabel.setVisibility(View.GONE);
            } else {
                holder.tvBaseLabel.setVisibility(View.VISIBLE);
                holder.tvSmallLabel.setVisibility(View.GONE);
            }

            //出库单按库存限制最大数量
            if (txtTop == 4) {
                if (materiel.isSmall == 1) {
                    holder.shop_plus.setMax(materiel.StockNum);
                } else {
                    holder.shop_plus.setMax(materiel.BoxNum);
                }

            } else {
                holder.shop_plus.setMax(Integer.MAX_VALUE-1);
            }

            // Shows the carried-over quantity before the widget's edit action is set up.
            holder.shop_plus.setEditText(loc_buy);
            holder.shop_plus.setEditAction();

            //启用属性的商品通过弹窗选择规格，这几种单据除外
            boolean isAttrMode = false;
            if (txtTop == 103 || txtTop == 301 || txtTop == 10) {
                isAttrMode = true;
            }
            if (materiel.EnableAttribute == 1 && !isAttrMode) {
                holder.shop_pop_line.setVisibility(View.VISIBLE);
                holder.shop_plus.setCanEdit(false);
            } else {
                holder.shop_pop_line.setVisibility(View.GONE);
                holder.shop_plus.setCanEdit(true);
            }

            // A new popup is created on every bind. Its listener receives the item the popup
            // chose, which shadows the row's materiel.
            final UtilPopWindown popWindown = new UtilPopWindown();
            popWindown.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {
                @Override
                public void onSelected(int buy, BasMaterielData materiel) {
                    // Choosing a different quantity than the stored one drops the modified-price
                    // flag; refMaterielBuyNum then sets the count absolutely, because isAdd is
                    // false.
                    if (buy != materiel.loc_buy) {
                        materiel.isModify = false;
                    }

                    if (materiel.isEditMater == false && materiel.isModify == false && materiel.IsPLANOrder == 0) {
                        materiel.yhPrice = 0.00;
                        materiel.mBasPrice = 0.00;

                    }
                    refMaterielBuyNum(mBuyData, materiel, buy, false);

                    // Both category adapters are redrawn because their badges sum loc_buy over
                    // mBuyData, which refMaterielBuyNum has just changed.
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    mRecyclerViewMenuApter.notifyDataSetChanged();

                    if (IsShowPrice) {
                        //商品的价格单价
                        if (materiel.IsPLANOrder == 1) {
                            double p = materiel.isSmall == 1 ? materiel.SalePrice
                                    / materiel.ConFactor : materiel.SalePrice;
                            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(p, "0.00"));
                        } else if (materiel.isModify || materiel.isEditMater) {
                            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(materiel.yhPrice, "0.00"));
                        } else {
                            holder.tvCurrPrice.setText("¥" + StrUtil.nullToStr("0.00"));
                        }

                        if (materiel.isModify) {
                            holder.tvOringinPrice.setVisibility(View.VISIBLE);
                            holder.tvOringinPrice.setText("¥0.00");
                            holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                                    | Paint.ANTI_ALIAS_FLAG);
                        } else {
                            holder.tvOringinPrice.setVisibility(View.GONE);
                        }
                    }
                    freshBarPrice();

                    // Unlike the typed-quantity path, the popup also redraws the product list so
                    // the row rebinds with the new selection state.
                    contentAdapter.notifyDataSetChanged();
                }
            });

            holder.shop_pop_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the row already carries attributes, they are passed to the two-argument
                    // getListNorm; otherwise the attributes are loaded by MaterID alone. Either
                    // way the popup opens in mode 1 with the current txtTop.
                    if (materiel.AttList != null && materiel.AttList.size() > 0) {
                        materiel.AttList = ShopNorm.getListNorm(materiel.MaterID, materiel.AttList);
                        popWindown.showAddChoice(Sjdd_addAct.this.activity, materiel, IsShowPrice, 1, txtTop);
                    } else {
                        materiel.AttList = ShopNorm.getListNorm(materiel.MaterID);
                        popWindown.showAddChoice(Sjdd_addAct.this.activity, materiel, IsShowPrice, 1, txtTop);
                    }
                }
            });

            holder.shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                @Override
                public void editChange(int buyNum) {
                    // A typed quantity replaces the count rather than adding to it. Any change
                    // from the stored count drops the modified price, and non-plan, unedited items
                    // have both prices zeroed.
                    if (buyNum != materiel.loc_buy) {
                        materiel.isModify = false;
                    }

                    if (materiel.isEditMater == false && materiel.isModify == false && materiel.IsPLANOrder == 0) {
                        materiel.yhPrice = 0.00;
                        materiel.mBasPrice = 0.00;
                    }
                    // The selection is updated before the badges are redrawn and before
                    // freshBarPrice, since both read mBuyData.
                    refMaterielBuyNum(mBuyData, materiel, buyNum, false);
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    mRecyclerViewMenuApter.notifyDataSetChanged();

                    if (IsShowPrice) {
                        //商品的价格单价
                        if (materiel.IsPLANOrder == 1) {
                            double p = materiel.isSmall == 1 ? materiel.SalePrice
                                    / materiel.ConFactor : materiel.SalePrice;
                            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(p, "0.00"));
                        } else if (materiel.isModify || materiel.isEditMater) {
                            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(materiel.yhPrice, "0.00"));
                        } else {
                            holder.tvCurrPrice.setText("¥" + StrUtil.nullToStr("0.00"));
                        }

                        if (materiel.isModify) {
                            holder.tvOringinPrice.setVisibility(View.VISIBLE);
                            holder.tvOringinPrice.setText("¥0.00");
                            holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                                    | Paint.ANTI_ALIAS_FLAG);
                        } else {
                            holder.tvOringinPrice.setVisibility(View.GONE);
                        }
                    }
                    freshBarPrice();
                }
            });
            // 数量加减操作
            holder.shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                @Override
                public void cutAction() {
                    // Each minus or plus step drops the modified price and adjusts the count by
                    // one through refMaterielBuyNum. The widget then shows materiel.loc_buy again,
                    // because that is the value refMaterielBuyNum wrote back.
                    materiel.isModify = false;
                    if (!materiel.isEditMater && materiel.IsPLANOrder == 0) {
                        materiel.yhPrice = 0.00;
                        materiel.mBasPrice = 0.00;
                    }
                    refMaterielBuyNum(mBuyData, materiel, -1, true);
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    holder.shop_plus.setEditText(materiel.loc_buy);
                    freshBarPrice();
                }

                @Override
                public void addAction() {
                    materiel.isModify = false;
                    if (!materiel.isEditMater && materiel.IsPLANOrder == 0) {
                        materiel.yhPrice = 0.00;
                        materiel.mBasPrice = 0.00;
                    }
                    refMaterielBuyNum(mBuyData, materiel, 1, true);
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    holder.shop_plus.setEditText(materiel.loc_buy);
                    freshBarPrice();
                }
            });

            return convertView;
        }

        // Attaches the unit-switch listeners. Each listener reads the row position at click time,
        // so a recycled holder acts on the product it currently shows.
        protected void setOnListtener(final ContentViewHolder holder) {
            holder.tvBaseLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getPos();
                    // Switching to the base unit sets isSmall to 0 and clears isModify, which
                    // leaves both prices at 0.0.
                    BasMaterielData mmateriel = mListContentData.get(position);
                    mmateriel.isModify = false;
                    mmateriel.isSmall = 0;

                    if (mmateriel.isModify) {
                        mmateriel.mBasPrice = mmateriel.yhPrice * mmateriel.ConFactor;
                        mmateriel.yhPrice = mmateriel.yhPrice * mmateriel.ConFactor;
                    } else {
                        mmateriel.mBasPrice = 0.0;
                        mmateriel.yhPrice = 0.0;
                    }

                    // The matching selection entry, if any, is replaced with this row object. In
                    // mode 4, when the count is above BoxNum (for example 5 against 2), the item
                    // is instead dropped from the selection and its quantity and attributes are
                    // cleared.
                    if (mBuyData.size() > 0) {
                        int index = -1;
                        // 查找已经购买的商品
                        for (int i = 0; i < mBuyData.size(); i++) {
                            if (mBuyData.get(i).MaterID.equals(mmateriel.MaterID)) {
                                index = i;
                                break;
                            }
                        }

                        if (index >= 0) {
                            if (txtTop == 4 && mmateriel.BoxNum < mmateriel.loc_buy) {
                                mmateriel.AttList = null;
                                mmateriel.loc_buy = 0;
                                mBuyData.remove(index);
                            } else {
                                mBuyData.set(index, mmateriel);
                            }
                        }
                    }

                    // All three adapters are redrawn because a removal changes the category badges
                    // as well as the row.
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    contentAdapter.notifyDataSetChanged();
                }
            });
            holder.tvSmallLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getPos();
                    // Switching to the small unit sets isSmall to 1 and clears isModify, so both
                    // prices end at 0.0. There is no stock check here, because a count valid in
                    // base units is never too large in small units.
                    BasMaterielData mmateriel = mListContentData.get(position);
                    mmateriel.isModify = false;
                    mmateriel.isSmall = 1;

                    if (mmateriel.isModify) {
                        mmateriel.mBasPrice = mmateriel.yhPrice;
                        mmateriel.yhPrice = mmateriel.yhPrice / mmateriel.ConFactor;
                    } else {
                        mmateriel.mBasPrice = 0.0;
                        mmateriel.yhPrice = 0.0;
                    }

                    if (mBuyData.size() > 0) {
                        int index = -1;
                        // 查找已经购买的商品
                        for (int i = 0; i < mBuyData.size(); i++) {
                            if (mBuyData.get(i).MaterID.equals(mmateriel.MaterID)) {
                                index = i;
                                break;
                            }
                        }
                        if (index >= 0) {
                            mBuyData.set(index, mmateriel);
                        }
                    }

                    // Only the product list is redrawn: the quantity is unchanged, so the category
                    // badges stay correct.
                    contentAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * On touch release, an EditText selects all its text. Returning false lets the normal touch
     * handling, such as focus and the cursor, continue.
     */
    private View.OnTouchListener editOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 点击输入框时全选内容
            if (v instanceof EditText && event.getAction() == MotionEvent.ACTION_UP) {
                EditText editText = (EditText) v;
                editText.setSelectAllOnFocus(true);
                editText.selectAll();
            }
            return false;
        }
    };


    /**
     * Either fetches the customer's stock first or builds the lists right away. In mode 1 with
     * AppCheckInventory on, it posts a request for the "DMS_StockDetail" table filtered by
     * CustomerID and builds the lists in the callback. In every other case initData and
     * freshBarPrice run immediately.
     */
    private void loadData() {
        if ((txtTop == 1) && AppCheckInventory) {
            String gethttpUrl = null;
            BaseReqModel reqModel = null;
            if (txtTop == 1) {
                gethttpUrl = DMSGlobalService.getAPIPageDownload(activity);
                reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("DMS_StockDetail").addParams("CustomerID", CustomerID)});
            }

            // The request model is serialized with Gson and logged before being sent as the body.
            String data = new GsonBuilder().create().toJson(reqModel);
            Log.i("ok", "body:" + data);
            DMSAsynTask task = DMSAsynTask.create(this).addLoginComm().setParameter(gethttpUrl).setParameterBody(data);
            task.setCallback(new DMSAsynTask.Callback() {
                @Override
                public void processing(DataResult result) {
                    if (result.isResult()) {
                        // jsonToObj converts the raw result into a BaseResModel, which is then
                        // read back from getDatas; if the conversion fails, the second isResult
                        // check shows a toast.
                        DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType());
                        BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                        if (!result.isResult()) {
                            DialogUtil.showToast(result.getInfo());//提示操作失败
                        } else {
                            if (resModel.isResult()) {
                                if (txtTop == 1) { //数据转化为键值对集合
                                    List<BasMaterielData> stockNum = resModel.getData().getDMS_StockDetail();
                                    // A non-null map is created even when the server returns no
                                    // rows. If a MaterID appears twice, the later row wins.
                                    mStockMap = new LinkedHashMap<String, BasMaterielData>();
                                    if (stockNum != null && stockNum.size() > 0) {
                                        for (int i = 0; i < stockNum.size(); i++) {
                                            BasMaterielData b = stockNum.get(i);
                                            mStockMap.put(b.MaterID, b);
                                        }
                                    }
                                } else if (txtTop == 4) {
                                    InventoryRecordModel inventoryRecordModel = resModel.getData().getTMS_CarLoad_stock20();
                                    if (inventoryRecordModel != null) {
                                        allStockDatas = (ArrayList<TMSCarLoadStock>) inventoryRecordModel.Table1;
                                        List<DriveAttribute> driveAttrList = inventoryRecordModel.Table2;

                                        if (allStockDatas != null && allStockDatas.size() > 0) {
                                            // Each stock row receives a new list holding every
                                            // DriveAttribute with the same MaterID; this is a
                                            // nested scan of both lists.
                                            if (driveAttrList != null && driveAttrList.size() > 0) {//根据当前车库的物料编码，获取出车属性
                                                for (int j = 0; j < allStockDatas.size(); j++) {
                                                    List<DriveAttribute> attrList = new ArrayList<>();
                                                    for (int i = 0; i < driveAttrList.size(); i++) {
                                                        if (driveAttrList.get(i).MaterID.equals(allStockDatas.get(j).MaterID)) {
                                                            attrList.add(driveAttrList.get(i));
                                                        }
                                                    }
                                                    allStockDatas.get(j).Attributes = attrList;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The lists are built whether or not the request succeeded; on failure
                    // mStockMap stays null and the database counts are used.
                    initData();
                    freshBarPrice();
                }

                @Override
                public void doInBackground(DataResult result) {
                }
            });
            task.execute("");
        } else {
            initData();
            freshBarPrice();
        }
    }


    @Override
    public void initData() {
        DBUtil util = TrSetData.getDbUser();
        if (txtTop == 4) {
            stockMap = (HashMap<String, TMSCarLoadStock>) getIntent().getSerializableExtra("stockDatas");//出库单
        }
        // The caller's earlier selection is added to mBuyData, so those quantities show on the
        // rows and badges from the first bind.
        Serializable datas = getIntent().getSerializableExtra("objs");
        if (datas != null) {//选中的数据
            mBuyData.addAll((Collection<? extends BasMaterielData>) getIntent().getSerializableExtra("objs"));
        }
        String sql;
        // In mode 4, category ids come from the stock entries. A type is kept only if Bas_Materiel
        // has a product of that type in sales category 11 or 22. Each entry's materData is also
        // filled from its MaterID.
        if (txtTop == 4) {
            if (stockMap != null && stockMap.size() > 0) {
                List<String> mListTemp = new ArrayList<String>();
                for (TMSCarLoadStock t : stockMap.values()) {
                    mListTemp.add(t.MaterTypeID);
                    t.materData = TMSCarLoadStock.getMaterData(t.getMaterID());
                }
                if (mListTemp.size() > 0) {
                    for (int i = 0; i < mListTemp.size(); i++) {
                        sql = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
                        Cursor mCursor1 = util.getRawSql(sql, new String[]{mListTemp.get(i)});
                        if (mCursor1 != null) {
                            if (mCursor1.getCount() > 0) {
                                mCursor1.moveToFirst();
                                do {
                                    mTypeIdList.add(mCursor1.getString(mCursor1.getColumnIndex("MaterTypeID")));
                                } while (mCursor1.moveToNext());
                            }
                            mCursor1.close();
                        }
                    }
                }


                // Each kept type id contributes its ParentID, and these parents decide which
                // top-level categories appear in the strip.
                if (mTypeIdList != null) {
                    for (int i = 0; i < mTypeIdList.size(); i++) {

                        sql = "select * from Bas_MaterType where MaterTypeID=?";
                        Cursor cursor2 = util.getRawSql(sql, new String[]{mTypeIdList.get(i)});
                        if (cursor2 != null) {
                            if (cursor2.getCount() > 0) {
                                cursor2.moveToFirst();
                                do {
                                    mParentIdList.add(cursor2.getString(cursor2.getColumnIndex("ParentID")));
                                } while (cursor2.moveToNext());
                            }
                            cursor2.close();

                        }
                    }
                }
            }

        } else {
            // 根据客户类型筛选分类
            String[] typeArgs = null;
            if (CustTypeID != null) {
                sql = "select * from SyncDown_bas_custtype_dymaterial where custtypeid=?";
                Cursor mCursor = util.getRawSql(sql, new String[]{CustTypeID});
                if (mCursor != null) {
                    if (mCursor.getCount() > 0) {
                        sql = "select a.* from Bas_MaterType a join (select distinct MaterTypeID from SyncDown_bas_custtype_dymaterial where custtypeid=?"
                                + ") b on a.MaterTypeID=b.MaterTypeID where a.Level=2";
                        typeArgs = new String[]{CustTypeID};
                    } else {
                        sql = "select * from Bas_MaterType where Level=2";
                    }
                    mCursor.close();
                } else {
                    sql = null;
                }
            } else {
                sql = "select * from Bas_MaterType where Level=2";
            }
            Cursor mCursor1 = util.getRawSql(sql, typeArgs);
            List<String> mListTemp = new ArrayList<String>();
            if (mCursor1 != null) {
                if (mCursor1.getCount() > 0) {
                    mCursor1.moveToFirst();
                    do {
                        mListTemp.add(mCursor1.getString(mCursor1.getColumnIndex("MaterTypeID")));
                    } while (mCursor1.moveToNext());
                }
                mCursor1.close();
            }

            // Each candidate type is kept only if it has qualifying products. With customer rules,
            // every matching product row adds the type id once; otherwise the distinct query adds
            // it at most once.
            if (mListTemp.size() > 0) {
                for (int i = 0; i < mListTemp.size(); i++) {
                    // 根据客户类型筛选商品
                    String[] materArgs = new String[]{mListTemp.get(i)};

                    if (CustTypeID != null) {
                        sql = "select * from SyncDown_bas_custtype_dymaterial where custtypeid=?";
                        Cursor mCursor = util.getRawSql(sql, new String[]{CustTypeID});
                        if (mCursor != null) {
                            if (mCursor.getCount() > 0) {
                                sql = "select a.* from Bas_Materiel"
                                        + " a join (select * from SyncDown_bas_custtype_dymaterial where custtypeid=?) "
                                        + "b on a.MaterID=b.materid where a.MaterTypeID=? and a.SalesCategoryID in(11,22)";
                                materArgs = new String[]{CustTypeID, mListTemp.get(i)};
                            } else {
                                sql = "select distinct MaterTypeID from Bas_Materiel"
                                        + " where MaterTypeID=? and SalesCategoryID in(11,22)";
                            }
                            mCursor.close();
                        } else {
                            sql = null;
                        }
                    } else {
                        sql = "select distinct MaterTypeID from Bas_Materiel"
                                + " where MaterTypeID=? and SalesCategoryID in(11,22)";//只有正常商品
                    }

                    Cursor mCursor2 = util.getRawSql(sql, materArgs);
                    if (mCursor2 != null) {
                        if (mCursor2.getCount() > 0) {
                            mCursor2.moveToFirst();
                            do {
                                mTypeIdList.add(mCursor2.getString(mCursor2.getColumnIndex("MaterTypeID")));
                            } while (mCursor2.moveToNext());
                        }
                        mCursor2.close();
                    }
                }
            }


            // As in mode 4, each kept type id contributes its ParentID to the list that filters
            // the first-level strip.
            if (mTypeIdList != null) {
                for (int i = 0; i < mTypeIdList.size(); i++) {
                    sql = "select * from Bas_MaterType where MaterTypeID=?";
                    Cursor cursor2 = util.getRawSql(sql, new String[]{mTypeIdList.get(i)});
                    if (cursor2 != null) {
                        if (cursor2.getCount() > 0) {
                            cursor2.moveToFirst();
                            do {
                                mParentIdList.add(cursor2.getString(cursor2.getColumnIndex("ParentID")));
                            } while (cursor2.moveToNext());
                        }
                        cursor2.close();
                    }
                }
            }
        }

        // The strip holds only top-level types that are parents of at least one kept type.
        // selTypeLevelOne then loads the first one's children and products, since the selection
        // index starts at 0.
        mListClassData.clear();
        List<BasMaterTypeData> mTempData = loadBasMaterTypeData("");
        if (mTempData != null && mTempData.size() > 0) {
            for (int i = 0; i < mTempData.size(); i++) {
                BasMaterTypeData mType = mTempData.get(i);
                if (mParentIdList.contains(mType.MaterTypeID)) {
                    mListClassData.add(mType);
                }
            }
        }

        mRecyclerViewClassApter.notifyDataSetChanged();
        selTypeLevelOne();
    }

    private void goOrder() {
        // Returns the whole selection to the caller as the "addObj" extra with RESULT_OK and
        // closes the screen.
        Intent data = new Intent();
        Bundle bd = new Bundle();
        bd.putSerializable("addObj", (Serializable) mBuyData);
        data.putExtras(bd);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 大分类适配器
     *
     */
    public class RecyclerViewClassAdapter extends RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {

        /**
         * Adapter for the first-level strip. It reads mListClassData, mBuyData and
         * SELECTPOSITION_SUBCLASS from the activity directly, so calling notifyDataSetChanged
         * after changing them is enough to refresh it.
         */
        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvName;
            private ImageView lineView;
            private View tvBuyType;

            public ViewHolder(View convertView) {
                super(convertView);
                tvName = (TextView) convertView.findViewById(R.id.tvName);
                lineView = (ImageView) convertView.findViewById(R.id.lineView);
                tvBuyType = convertView.findViewById(R.id.tvBuyType);
            }
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener OnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = OnRecyclerViewItemClickListener;
        }

        //暴露接口，传递进来上下文
        public RecyclerViewClassAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        //绑定视图
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View convertView;
            convertView = mLayoutInflater.inflate(R.layout.shop_class_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(convertView);
            return viewHolder;
        }

        @SuppressLint("NewApi")
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The badge appears when the selected quantities of goods whose PMaterTypeID is this
            // category add up to more than zero; only its visibility is set, not a count.
            BasMaterTypeData listData = mListClassData.get(position);

            int bc = 0;
            if (mBuyData != null && mBuyData.size() > 0) {
                for (BasMaterielData o : mBuyData) {
                    if (o.PMaterTypeID.equals(listData.MaterTypeID) && o.loc_buy > 0) {
                        bc = bc + o.loc_buy;
                    }
                }
            }

            if (bc > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }

            holder.tvName.setText(StrUtil.nullToStr(listData.MaterTypeName));

            // The highlight compares the holder's layout position with the stored selection index,
            // so it moves as soon as the index changes and the adapter is notified.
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

        // 事件监听
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {

            // New listeners are attached on every bind. The position is read when the click
            // happens, so recycled holders report the item they currently show; a long click
            // returns true to consume the event.
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //getPosition()获取位置已经被系统弃用，我们在部分版本之后，获取位置需要调用如下方法
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, pos);
                        return true;
                    }
                });
            }
        }

        //getItemCount()：控制返回条目。
        @Override
        public int getItemCount() {
            return mListClassData.size();
        }

    }

    /**
     * Adapter for the second-level list. It reads mListMenuData and SELECTPOSITION_MENU from the
     * activity, and its badge counts selected goods by their own MaterTypeID.
     */
    public class RecyclerViewMenuAdapter extends RecyclerView.Adapter<RecyclerViewMenuAdapter.ViewHolder> {

        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout llType;
            TextView tvName;
            TextView tvBuyType;

            View lineView;

            public ViewHolder(View convertView) {
                super(convertView);
                llType = (RelativeLayout) convertView.findViewById(R.id.llType);
                lineView = convertView.findViewById(R.id.lineView);
                tvName = (TextView) convertView.findViewById(R.id.tvName);
                tvBuyType = (TextView) convertView.findViewById(R.id.tvBuyType);
            }
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener OnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = OnRecyclerViewItemClickListener;
        }

        //暴露接口，传递进来上下文
        public RecyclerViewMenuAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        //绑定视图
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View convertView;
            convertView = mLayoutInflater.inflate(R.layout.shop_menu_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(convertView);
            return viewHolder;
        }

        @SuppressLint("NewApi")
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            BasMaterTypeData listData = mListMenuData.get(position);

            // Sums loc_buy over selected goods of this type and shows the total; for example, two
            // items with 3 and 2 show "5".
            int bc = 0;
            if (mBuyData != null && mBuyData.size() > 0) {
                for (BasMaterielData o : mBuyData) {
                    if (o.MaterTypeID.equals(listData.MaterTypeID) && o.loc_buy > 0) {
                        bc = bc + o.loc_buy;
                    }
                }
            }

            if (bc > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText(bc + "");
            }else{
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }

            holder.tvName.setText(listData.MaterTypeName);
            // The selected entry gets a white background, a visible marker line and bold text; the
            // others are gray and normal weight.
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

        // 事件监听
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {

            // As in the strip adapter, listeners are reattached on every bind and read the layout
            // position when clicked.
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //getPosition()获取位置已经被系统弃用，我们在部分版本之后，获取位置需要调用如下方法
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, pos);
                        return true;
                    }
                });
            }
        }

        //getItemCount()：控制返回条目。
        @Override
        public int getItemCount() {
            return mListMenuData.size();
        }

    }

    /**
     * Holds one product row's views, looked up once per inflated row. pos is updated on every bind
     * so the unit-label listeners can find their current product.
     */
    public class ContentViewHolder {
        private TextView tvMaterName;//商品名称
        private TextView tvMaterCode;
        private TextView tvMaterGg;
        private LinearLayout llStock;
        private TextView tvBaseNum;//基本数量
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
        private LinearLayout show_attlist_line;//属性规格行
        private LinearLayout list_hide_line;
        private MyListView norm_listview;
        private ImageView list_hide_img;
        private View view_norm_line;
        private TextView list_hide_text;
        private LinearLayout shop_pop_line;
        private int pos;

        public ContentViewHolder(View convertView) {
            tvMaterName = (TextView) convertView.findViewById(R.id.tvMaterName);
            tvMaterCode = (TextView) convertView.findViewById(R.id.tvMaterCode);
            tvMaterGg = (TextView) convertView.findViewById(R.id.tvMaterGg);
            llStock = (LinearLayout) convertView.findViewById(R.id.llStock);
            tvBaseNum = (TextView) convertView.findViewById(R.id.tvBaseNum);
            tvBaseUnit = (TextView) convertView.findViewById(R.id.tvBaseUnit);
            tvSmallNum = (TextView) convertView.findViewById(R.id.tvSmallNum);
            tvSmallUnit = (TextView) convertView.findViewById(R.id.tvSmallUnit);
            ivMaterIcon = (ImageView) convertView.findViewById(R.id.ivMaterIcon);
            ivMaterProm = (ImageView) convertView.findViewById(R.id.ivMaterProm);
            tvBaseLabel = (TextView) convertView.findViewById(R.id.tvBaseLabel);
            tvSmallLabel = (TextView) convertView.findViewById(R.id.tvSmallLabel);
            tvCurrPrice = (TextView) convertView.findViewById(R.id.tvCurrPrice);
            tvOringinPrice = (TextView) convertView.findViewById(R.id.tvOriginPrice);
            shop_plus = (ShopPlusView) convertView.findViewById(R.id.shop_plus);
            show_attlist_line = (LinearLayout) convertView.findViewById(R.id.show_attlist_line);
            list_hide_line = (LinearLayout) convertView.findViewById(R.id.list_hide_line);
            norm_listview = (MyListView) convertView.findViewById(R.id.norm_listview);
            list_hide_img = (ImageView) convertView.findViewById(R.id.list_hide_img);
            view_norm_line = convertView.findViewById(R.id.view_norm_line);
            list_hide_text = (TextView) convertView.findViewById(R.id.list_hide_text);
            shop_pop_line = (LinearLayout) convertView.findViewById(R.id.shop_pop_line);
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }
    }


    /*
     * 合并物料到已购列表
     */

    public static void refMaterielBuyNum(List<BasMaterielData> mBuyGoods, BasMaterielData materiel, int num, boolean isAdd) {
        // Merges a quantity change for materiel into mBuyGoods. The first entry with the same
        // MaterID is updated, or materiel itself becomes the entry when none exists. With isAdd,
        // num is added to the entry's count; without it, num replaces the count. A count of zero
        // or less clears the plan flag on both objects, so the entry is always removed from the
        // list. For example, with an empty list, +1 appends materiel with loc_buy 1, and a later
        // -1 removes it.
        BasMaterielData mTempData = null;
        if (mBuyGoods.size() > 0) {
            for (int i = 0; i < mBuyGoods.size(); i++) {
                if (mBuyGoods.get(i).MaterID.equals(materiel.MaterID)) {
                    mTempData = mBuyGoods.get(i);
                    break;
                }
            }
        }

        if (mTempData == null) {
            mTempData = materiel;
        }

        // materiel.loc_buy always mirrors the entry's count, so the row and the selection show the
        // same number.
        if (isAdd) {
            mTempData.loc_buy = StrUtil.nullToInt(mTempData.loc_buy) + num;
            materiel.loc_buy = mTempData.loc_buy;
        } else {
            mTempData.loc_buy = num;
        }

        materiel.loc_buy = mTempData.loc_buy;

        if (materiel.loc_buy <= 0) {
            materiel.isModify = false;
            materiel.IsPLANOrder = 0;
            mTempData.IsPLANOrder = 0;
        }

        //向购物车的材料里面传递修改后的金额
        (mTempData).isModify = materiel.isModify;
        (mTempData).yhPrice = materiel.yhPrice;
        // For plan-order goods, the total discount is count times the per-unit discount for the
        // active unit, rounded to two decimals; for example, 3 x 1.50 gives 4.50. Otherwise
        // mBasPrice is yhPrice scaled to the base unit.
        if (mTempData.IsPLANOrder == 1) {//折扣商品
            if (materiel.isSmall == 1) {
                mTempData.allDgDiscount = StrUtil.formatDouble(mTempData.loc_buy * mTempData.smalDgDiscount, "0.00");
            } else {
                mTempData.allDgDiscount = StrUtil.formatDouble(mTempData.loc_buy * mTempData.basDgDiscount, "0.00");
            }
        } else {
            // 当前的单个商品的价格=>取单个商品的单价
            (mTempData).mBasPrice = materiel.isSmall == 1 ?
                    materiel.yhPrice * materiel.ConFactor : materiel.yhPrice;
        }

        // The count is clamped to 0, and the last entry with this MaterID is removed when the plan
        // flag is 0.
        if (mTempData.loc_buy <= 0) {
            mTempData.loc_buy = 0;
            if (mTempData.IsPLANOrder == 0) {
                int index = -1;
                for (int i = 0; i < mBuyGoods.size(); i++) {
                    if ((materiel).MaterID.equals(mBuyGoods.get(i).MaterID)) {
                        index = i;
                    }
                }
                if (index >= 0) {
                    mBuyGoods.remove(index);
                }
            }
        } else {
            // A positive count marks the entry as added, copies the row's attributes, and replaces
            // the last matching entry or appends the entry when none matches.
            mTempData.isAdd = true;
            (mTempData).AttList = materiel.AttList;
            int index = -1;
            for (int i = 0; i < mBuyGoods.size(); i++) {
                if ((materiel).MaterID.equals(mBuyGoods.get(i).MaterID)) {
                    index = i;
                }
            }
            if (index >= 0) {
                mBuyGoods.set(index, mTempData);
            } else {
                mBuyGoods.add(mTempData);
            }
        }
    }


    /**
     * Refreshes the bottom counters from mBuyData. tv_spts shows the summed quantity and
     * tvMaterType the number of selected goods; for example, entries with 3 and 2 show "5" and
     * "2".
     */
    private void freshBarPrice() {
        BigDecimal bs = new BigDecimal("0");
        for (BasMaterielData bd : mBuyData) {
            bs = bs.add(StrUtil.nullToBigDecimal(bd.loc_buy));
        }

        tv_spts.setText("" + bs.intValue());

        if (mBuyData != null) {
            tvMaterType.setText(StrUtil.nullToStr(mBuyData.size()));
        } else {
            tvMaterType.setText(StrUtil.nullToStr(0));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The search screen's result replaces the whole selection; a missing "list" extra leaves
        // it empty. The three adapters are then redrawn so the rows and badges read the new
        // mBuyData.
        if (requestCode == 816 && resultCode == RESULT_OK) {
            mBuyData.clear();
            if (data.getSerializableExtra("list") != null) {
                mBuyData.addAll((Collection<? extends BasMaterielData>) data.getSerializableExtra("list"));
            }
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
            freshBarPrice();
        }
        // Other request codes, and cancelled results, reach the base class unchanged.
        super.onActivityResult(requestCode, resultCode, data);
    }


}
