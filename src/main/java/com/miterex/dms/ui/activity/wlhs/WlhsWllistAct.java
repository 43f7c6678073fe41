/*
 * Runs a three-level product picker: a horizontal strip of top categories, a vertical menu of
 * their subcategories, and a product list where each row's quantity is changed with plus/minus
 * buttons or typed in. The cart is mBuyData, keyed by MaterID + LineType and shared by every
 * adapter, click handler and total. initData builds category filters from the local database, then
 * downloads recent-month materials, customer-group membership and price policies, rewrites two
 * local tables, and fills the lists through selTypeLevelOne and selTypeLevelTwo. Row prices come
 * from tiered policies looked up by customer, customer group, customer type and then all
 * customers, and freshBarPrice totals the cart into the bottom bar. goOrder returns the cart or
 * opens WlhsOrderAct, and results from child screens replace the cart.
 */
package com.miterex.dms.ui.activity.wlhs;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseCustGroup;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.visit.MaterSearchMainAct;
import com.miterex.dms.ui.activity.visit.SdVisitNoOrderMainAct;
import com.miterex.dms.ui.activity.visit.SjddSpxqMainAct;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The three inner adapters read the activity's lists, selection indexes and mBuyData directly. Any
 * change to that shared state only shows after the matching notify call.
 */
public class WlhsWllistAct extends BaseActivity2 {

    /**
     * Inflated from mater_select_common and added to the base class's linearCenter. Every
     * findViewById in this class, including the one in freshBarPrice, searches inside it.
     */
    private View root;

    //已选商品种类数
    private TextView tvMaterType;

    //一级分类（局部导航）、二级列表（局部）、三级列表（右侧商品）
    private RecyclerView left_list_class, m_list_menu, m_list_content;

    //一级分类
    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    /**
     * Rebuilt by the download callback. It holds an optional first entry named 最近回收 with an empty
     * MaterTypeID, then the top-level types whose IDs are in mParentIdList.
     * SELECTPOSITION_SUBCLASS indexes into it.
     */
    protected List<BasMaterTypeData> mListClassData = new ArrayList<>();

    //二级分类
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    /**
     * Children of the selected top category, kept only when their MaterTypeID is in mTypeIdList.
     * When it is empty, the menu is hidden and the product list falls back to the recent items.
     */
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<>();

    //当前选中的一级、二级分类
    private int SELECTPOSITION_SUBCLASS = 0, SELECTPOSITION_MENU = 0;

    //商品条目
    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
    /**
     * Cleared and refilled by every selTypeLevelTwo call. Row positions from getLayoutPosition
     * index into it, so it must not change between a bind and the click that reads it.
     */
    protected List<BasMaterielData> mListContentData = new ArrayList<>();

    //最近回收商品
    private List<BasMaterielData> zjgmContentData = null;

    //全部商品
    private List<BasMaterielData> allDatas = null;

    //空页面View
    public View emptyView;
    //当前客户
    public String CustomerID;
    //当前客户类型
    private String CustTypeID;
    //当前客户信息
    private CustomerData customerData;

    //当前选购商品
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();
    //近期商品
    private List<BasMaterielData> recentDatas = null;
    /**
     * Maps MaterID to the local material row of each recent item that was found locally. The
     * search screen receives it only when it is non-empty.
     */
    private HashMap<String, BasMaterielData> recentMap;
    private LinearLayout llNoOrder;
    private TextView tvNoOrder;
    /**
     * Its click runs goOrder, which refuses an empty cart.
     */
    private View btn_submit;
    /**
     * Both are written only by freshBarPrice: the summed quantity and the money total.
     */
    private TextView tv_spts, tv_allprice;//商品数量、订单金额
    /**
     * Set in onCreate before initView, then sent as the "st" extra in yyyy-MM-dd HH:mm:ss form to
     * the no-order and order screens.
     */
    private Date startTime; //页面开始时间
    /**
     * Read from the intent. When true, goOrder hands the cart back to the caller instead of
     * opening WlhsOrderAct, and the price-policy request sends pricetype -1 instead of 2.
     */
    private boolean isOrder;
    /**
     * Forwarded to WlhsOrderAct. When it is true, the "remark" extra and orderKey are forwarded
     * too.
     */
    private boolean isEditOrder;//是否编辑订货状态
    /**
     * True only when the IsShowPrice config value is exactly "1". It decides whether row prices
     * and the llHj total bar are shown.
     */
    private boolean IsShowPrice = false;
    private String orderKey;
    /**
     * Never read here. goOrder passes it on unchanged to WlhsOrderAct.
     */
    private HashMap<String, BasMaterielData> mAllData;//上一页面传入的订单数据
    /**
     * Its text filters the product query in selTypeLevelTwo by name, code or pinyin code. Tapping
     * it opens the search screen.
     */
    private TextView tvKey;
    /**
     * Read from the "mTitle" extra with default 0. Values 0, 1 and 2 choose the title and the
     * search moduleIndex. Value 2 also selects SalesCategoryID 31 in every material query; any
     * other value selects 21.
     */
    private int titleTop;//页面类型，决定标题和商品销售类别
    //含有当前销售类别商品的类目
    private List<String> mTypeIdList = new ArrayList<>();
    //上述类目的父类目
    private List<String> mParentIdList = new ArrayList<>();
    /**
     * Only forwarded to WlhsOrderAct.
     */
    private boolean isWholeSaler;
    /**
     * Only decides whether the underlined no-order link is visible; the link itself re-reads
     * TaskID from the intent.
     */
    private String TaskID;//有任务时显示未订货入口
    //点击数量输入框时全选内容
    private View.OnTouchListener editOnTouchListener = new View.OnTouchListener() {
        // Selects all of a quantity field's text on finger-up, so the next keystroke replaces the
        // number instead of appending to it. afterTextChanged turns select-on-focus off again
        // after an edit.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v instanceof EditText && event.getAction() == MotionEvent.ACTION_UP) {
                EditText et = (EditText) v;
                et.setSelectAllOnFocus(true);
                et.selectAll();
            }
            // Returning false leaves the event to the EditText, so focus and cursor handling still
            // happen as normal.
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded before initView so the "st" extra counts from when the page opened, not from
        // when data finished loading.
        startTime = new Date();
        root = View.inflate(this, R.layout.mater_select_common, null);
        linearCenter.setVisibility(View.VISIBLE);
        linearCenter.addView(root);
        linearTop.setVisibility(View.GONE);
        setBtnBack(root);

        // initView is called explicitly here; it ends by calling initData, which starts the
        // download.
        initView(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // A missing or empty TaskID hides the underlined no-order link.
        TaskID = getIntent().getStringExtra("TaskID");
        llNoOrder = (LinearLayout) root.findViewById(R.id.llNoOrder);
        tvNoOrder = (TextView) root.findViewById(R.id.tvNoOrder);
        if (TextUtils.isEmpty(TaskID)) {//无任务时隐藏未订货入口
            llNoOrder.setVisibility(View.GONE);
        } else {
            llNoOrder.setVisibility(View.VISIBLE);
            //下划线实现
            tvNoOrder.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvNoOrder.getPaint().setAntiAlias(true);
        }
        // The listener is attached even when the link is hidden. The no-order screen is started
        // with request code 1, and a 99 result from it makes onActivityResult close this screen as
        // well.
        tvNoOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSave", false);
                bundle.putString("VisitID", getIntent().getStringExtra("VisitID"));
                bundle.putString("TaskID", getIntent().getStringExtra("TaskID"));
                bundle.putString("id", getIntent().getStringExtra("id"));
                bundle.putBoolean("isSave", false);
                Intent intent = new Intent(WlhsWllistAct.this, SdVisitNoOrderMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);

            }
        });
        //搜索框
        tvKey = (TextView) root.findViewById(R.id.tvKey);
        // Opens the search screen with the cart, customerId and a module index, under request code
        // 816. onActivityResult replaces mBuyData with the "objs" map it returns.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                if (recentMap != null && recentMap.size() > 0)
                    bundle.putSerializable("mRecentData", recentMap);
                bundle.putSerializable("mBuyData", mBuyData);
                //搜索页面的模块序号
                int moduleIndex = 0;
                // moduleIndex is 7, 8 or 9 for titleTop 0, 1 or 2, and stays 0 for any other
                // value.
                if (titleTop == 0) {
                    moduleIndex = 7;
                } else if (titleTop == 1) {
                    moduleIndex = 8;
                } else if (titleTop == 2) {
                    moduleIndex = 9;
                }
                bundle.putString("customerId", CustomerID);
                bundle.putInt("moduleIndex", moduleIndex);
                Intent intent = new Intent(WlhsWllistAct.this, MaterSearchMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 816);
            }
        });
        tvMaterType = (TextView) root.findViewById(R.id.tvMaterType);
        // titleTop has to be read before the title is chosen here, and before initData, whose
        // queries depend on it.
        titleTop = getIntent().getIntExtra("mTitle", 0);
        isWholeSaler = getIntent().getBooleanExtra("isWholeSaler", false);
        //标题
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        // No title text is set when titleTop is outside 0 to 2.
        if (titleTop == 0) {
            txtTop.setText(R.string.bzhs);
        } else if (titleTop == 1) {
            txtTop.setText(R.string.cxhs);
        } else if (titleTop == 2) {
            txtTop.setText(R.string.title_jghs_cx);
        }
        left_list_class = (RecyclerView) root.findViewById(R.id.left_list_class);
        m_list_menu = (RecyclerView) root.findViewById(R.id.m_list_menu);
        m_list_content = (RecyclerView) root.findViewById(R.id.m_list_content);
        emptyView = root.findViewById(R.id.empty);
        // 一级分类（局部导航）
        mRecyclerViewClassApter = new RecyclerViewClassAdapter(this);
        // The top categories scroll horizontally, which is why the click handler below adjusts the
        // scroll position itself.
        left_list_class.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        left_list_class.setAdapter(mRecyclerViewClassApter);
        mRecyclerViewClassApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            //父类目点击监听
            @Override
            public void onItemClick(View view, int position) {
                // A second tap inside BtnDBClickUtil's double-click window is ignored, so the
                // lists are not rebuilt twice.
                if (BtnDBClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Scrolling only happens with more than three entries. With 8 entries, positions 0
                // to 2 scroll to the start, 3 and 4 are centred, and 5 to 7 scroll to position 7.
                // With 5 entries nothing is centred, so positions 3 and 4 scroll to the end.
                int size = mListClassData.size();
                //若分类条目数量大于3，滚动使选中条目可见
                if (size > 3) {
                    if (position > 2 && position < size - 3) {//中间条目居中显示
                        Utils.moveToCenter(WlhsWllistAct.this, view, left_list_class);
                    } else if (position >= 0 && position < 3) {//前三个条目滚动到开头
                        left_list_class.smoothScrollToPosition(0);
                    } else {//末尾三个条目滚动到末尾
                        left_list_class.smoothScrollToPosition(size - 1);
                    }
                }
                // The selection is stored before selTypeLevelOne runs, because that method reads
                // SELECTPOSITION_SUBCLASS to find the children. The notify redraws the underline
                // and bold text.
                SELECTPOSITION_SUBCLASS = position;
                mRecyclerViewClassApter.notifyDataSetChanged();
                selTypeLevelOne();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        //二级分类
        mRecyclerViewMenuApter = new RecyclerViewMenuAdapter(this);
        // Subcategory clicks only change SELECTPOSITION_MENU and reload products; the top-level
        // selection is left as it is.
        m_list_menu.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        m_list_menu.setAdapter(mRecyclerViewMenuApter);
        mRecyclerViewMenuApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                if (BtnDBClickUtil.isFastDoubleClick()) {
                    return;
                }
                // getLayoutPosition returns -1 when a holder has no layout position, and that case
                // falls back to the first subcategory.
                if (position == -1) {
                    SELECTPOSITION_MENU = 0;
                } else {
                    SELECTPOSITION_MENU = position;
                }
                mRecyclerViewMenuApter.notifyDataSetChanged();
                selTypeLevelTwo();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        //商品列表展示控件
        mRecyclerViewContentApter = new RecyclerViewContentAdapter(this);
        m_list_content.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        m_list_content.setAdapter(mRecyclerViewContentApter);
        // The plus and minus handlers both clear the price-edit flags, change the cart, rerun the
        // price policy for the new quantity, refresh category badges and this row, and then
        // recompute the bar.
        mRecyclerViewContentApter.setOnItemClickListener(new OnItemClickContentListener() {
            @Override
            public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                // The position is read at click time, not at bind time, so a recycled holder still
                // maps to the row it currently shows.
                int pLoc = holder.getLayoutPosition();
                BasMaterielData data = mListContentData.get(pLoc);
                // Clearing both flags lets freshPricePolicy and refMaterielBuyNum recompute the
                // price from policy or shelf price instead of keeping an edited one.
                data.isModify = false;
                data.isEditMater = false;
                // Adds 1 to the stored quantity. For an item not yet in the cart, the row object
                // itself becomes the cart entry with quantity 1.
                refMaterielBuyNum(mBuyData, data, 1, true);
                // data.loc_buy already holds the new quantity, because refMaterielBuyNum copies it
                // back to the row.
                freshPricePolicy(data, data.loc_buy);
                // Both category adapters are notified because their badges sum loc_buy over the
                // whole cart.
                mRecyclerViewClassApter.notifyDataSetChanged();
                mRecyclerViewMenuApter.notifyDataSetChanged();
                mRecyclerViewContentApter.notifyItemChanged(pLoc);
                freshBarPrice();
            }

            @Override
            public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                // Mirrors the plus handler with a delta of -1. When the quantity reaches 0,
                // refMaterielBuyNum removes the entry from the cart.
                int pLoc = holder.getLayoutPosition();
                BasMaterielData data = mListContentData.get(pLoc);
                data.isModify = false;
                data.isEditMater = false;
                refMaterielBuyNum(mBuyData, data, -1, true);
                freshPricePolicy(data, data.loc_buy);
                mRecyclerViewClassApter.notifyDataSetChanged();
                mRecyclerViewMenuApter.notifyDataSetChanged();
                mRecyclerViewContentApter.notifyItemChanged(pLoc);
                freshBarPrice();
            }

            @Override
            public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
            }

            @Override
            public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }
        });
        tv_spts = (TextView) root.findViewById(R.id.tv_spts);
        tv_allprice = (TextView) root.findViewById(R.id.tv_allprice);
        btn_submit = root.findViewById(R.id.btn_submit);
        // The only path out of this screen with a selection is goOrder.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOrder();
            }
        });
        // freshBarPrice runs right after initData starts the download. The bar therefore first
        // shows the totals of any cart passed in through "objs", before the category lists arrive.
        initData();
        freshBarPrice();
        // When the extras carry a non-empty VisitID, a white no-order button is shown in the title
        // bar.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String VisitID = bundle.getString("VisitID");
            if (VisitID != null && VisitID.length() > 0) {
                // 拜访时显示未订货按钮
                TextView txtTop2 = (TextView) root.findViewById(R.id.txtTop2);
                txtTop2.setVisibility(View.VISIBLE);
                txtTop2.setText(R.string.wdd);
                txtTop2.setTextColor(Color.WHITE);
                txtTop2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The extras are read again at click time. isSave is forwarded with a
                        // default of false, and the formatted start time goes in as "st".
                        Bundle bundle = getIntent().getExtras();
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("VisitID", bundle.getString("VisitID"));
                        bundle2.putString("TaskID", bundle.getString("TaskID"));
                        bundle2.putString("id", bundle.getString("id"));
                        bundle2.putBoolean("isSave", bundle.getBoolean("isSave", false));
                        bundle2.putString("st", DateUtil.getDateStr(startTime, "yyyy-MM-dd HH:mm:ss"));
                        Intent intent = new Intent(WlhsWllistAct.this, SdVisitNoOrderMainAct.class);
                        intent.putExtras(bundle2);
                        startActivityForResult(intent, 1);
                    }
                });
            }

        }
    }


    //收集含有当前销售类别商品的二级类目及其父类目
    private void getMaterByType() {
        // Fills mTypeIdList and mParentIdList in three passes: all level-2 types, then each type's
        // materials in the current sales category, then the ParentID of each type found. Both
        // lists are only appended to, never cleared.
        DBUtil dbUser = TrSetData.getDbUser();
        // A null cursor or zero rows leaves mTypeId empty, so the later passes add nothing.
        Cursor cr = dbUser.getRawSql("select * from Bas_MaterType where Level=2", null);
        List<String> mTypeId = new ArrayList<>();
        if (cr != null) {
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                do {
                    mTypeId.add(cr.getString(cr.getColumnIndex("MaterTypeID")));
                } while (cr.moveToNext());
            }
            cr.close();
        }

        if (mTypeId.size() > 0) {
            for (int i = 0; i < mTypeId.size(); i++) {
                // The type ID is added once for every matching material row. A type with 3
                // materials in the category appears 3 times, and so does its parent later. The
                // contains checks that read these lists are not affected by duplicates.
                Cursor cr2 = dbUser.getRawSql("select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(" + (titleTop == 2 ? 31 : 21) + ")", new String[]{mTypeId.get(i)});
                if (cr2 != null) {
                    if (cr2.getCount() > 0) {
                        cr2.moveToFirst();
                        do {
                            mTypeIdList.add(cr2.getString(cr2.getColumnIndex("MaterTypeID")));
                        } while (cr2.moveToNext());
                    }
                    cr2.close();
                }
            }
        }

        // This pass walks the duplicated list, so the same type row is queried once per duplicate.
        if (mTypeIdList != null) {
            for (int i = 0; i < mTypeIdList.size(); i++) {
                Cursor cr2 = dbUser.getRawSql("select * from Bas_MaterType where MaterTypeID=?", new String[]{mTypeIdList.get(i)});
                if (cr2 != null) {
                    if (cr2.getCount() > 0) {
                        cr2.moveToFirst();
                        do {
                            mParentIdList.add(cr2.getString(cr2.getColumnIndex("ParentID")));
                        } while (cr2.moveToNext());
                    }
                    cr2.close();
                }
            }
        }

    }


    //获取商品类目
    private List<BasMaterTypeData> loadBasMaterTypeData(String ParentID) {
        // Returns the types whose ParentID equals the argument. initData passes "" to get the top
        // level.
        List<BasMaterTypeData> btList = new ArrayList<>();
        DBUtil dbUser = TrSetData.getDbUser();
        String sql = "select * from Bas_MaterType where ParentID=?";
        // The cursor is passed straight to BasMaterTypeData.getListData and is not closed in this
        // method.
        Cursor cr = dbUser.getRawSql(sql, new String[]{ParentID});
        for (BasMaterTypeData bt : BasMaterTypeData.getListData(cr)) {
            // Rows are kept only when their ParentID also matches in Java, on top of the SQL
            // filter.
            if (ParentID.equals(bt.ParentID))
                btList.add(bt);
        }
        return btList;
    }

    //一层商品类目
    private void selTypeLevelOne() {
        // Every change of top category starts again from the first subcategory.
        SELECTPOSITION_MENU = 0;
        mListMenuData.clear();//二层
        // With no top categories the menu stays empty, and selTypeLevelTwo then shows the recent
        // items.
        if (mListClassData.size() > 0) {
            List<BasMaterTypeData> btList = loadBasMaterTypeData(mListClassData.get(SELECTPOSITION_SUBCLASS).MaterTypeID);
            if (btList != null && btList.size() > 0) {
                for (int i = 0; i < btList.size(); i++) {
                    BasMaterTypeData bt = btList.get(i);
                    // A subcategory is listed only when at least one of its materials is in the
                    // current sales category, as collected by getMaterByType.
                    if (mTypeIdList.contains(bt.MaterTypeID)) {
                        mListMenuData.add(bt);
                    }
                }
            }
        }

        // The menu is hidden when there are no subcategories, leaving only the product list.
        if (mListMenuData != null && mListMenuData.size() > 0) {//二层
            m_list_menu.setVisibility(View.VISIBLE);
        } else {
            m_list_menu.setVisibility(View.GONE);//隐藏二层 默认三层
        }
        mRecyclerViewMenuApter.notifyDataSetChanged();
        // Always loads products for the first subcategory, or the recent list when there is none.
        selTypeLevelTwo();
    }

    //二层商品目录
    private void selTypeLevelTwo() {
        // Rebuilds the product list. When there are subcategories, the selected one's materials
        // are queried, optionally filtered by tvKey. Otherwise the recent items are copied in and
        // the search text is not applied. Recent prices are then copied onto matching rows and
        // their cart entries.
        mListContentData.clear();//三层

        // 商品数据

        DBUtil dbUser = TrSetData.getDbUser();
        allDatas = new ArrayList<>();
        // The search text is read fresh on every call, so the filter follows whatever the field
        // currently holds.
        String key = tvKey.getText().toString();
        if (mListMenuData.size() > 0) {
            BasMaterTypeData mt = mListMenuData.get(SELECTPOSITION_MENU);
            String sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(" + (titleTop == 2 ? 31 : 21) + ")";
            String[] args = new String[]{StrUtil.nullToStr(mt.MaterTypeID)};
            //如果搜索框有值
            if (key != null && key.length() > 0) {
                // For key "ab" the pattern is "%ab%", bound three times, so a product matches if
                // its name, code or pinyin code contains the text.
                sql += " and ( MaterName like ? or MaterCode like ?  or PinyinCode like ? )";
                String like = "%" + key + "%";
                args = new String[]{StrUtil.nullToStr(mt.MaterTypeID), like, like, like};
            }
            Cursor cr = dbUser.getRawSql(sql, args);
            List<BasMaterielData> materDatas = BasMaterielData.getListData(cr, 1);
            mListContentData.addAll(materDatas);
        } else if (zjgmContentData != null && zjgmContentData.size() > 0) {
            for (BasMaterielData bd : zjgmContentData) {
                mListContentData.add(bd);
            }
        }
        // With no rows, the empty view is shown with the no-goods image.
        if (mListContentData.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            ImageView iView = (ImageView) emptyView.findViewById(R.id.ivEmpty);
            iView.setImageResource(R.drawable.wushangping);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // 用近期商品的售价覆盖列表中同一商品的售价
        if (recentDatas != null && recentDatas.size() > 0)
            for (int i = 0; i < recentDatas.size(); i++) {
                // Each recent item is matched against the visible rows. The inner loop stops at
                // the first row with the same MaterID.
                BasMaterielData mt = recentDatas.get(i);
                for (int j = 0; j < mListContentData.size(); j++) {
                    BasMaterielData da = mListContentData.get(j);
                    // LineType is set on every row the loop visits, giving 158 for SalesCategoryID
                    // 31 and 58 otherwise, the same values the adapter sets when binding.
                    da.LineType = da.SalesCategoryID == 31 ? 158 : 58;
                    // Rows that do not match are skipped without having their price changed.
                    if (!da.MaterID.equals(mt.MaterID)) continue;
                    da.SalePrice = mt.SalePrice;
                    BigDecimal bigSalePrice = StrUtil.formatBigDecimal(da.SalePrice, "0.000000");
                    BigDecimal bigConFactor = StrUtil.formatBigDecimal(da.ConFactor, "0.00");
                    // SmallPrice is SalePrice divided by ConFactor, rounded half-up to 6 places:
                    // SalePrice 12 with ConFactor 24 gives 0.500000. A ConFactor of 0 or below
                    // keeps SalePrice as it is.
                    da.SmallPrice = da.ConFactor <= 0 ? da.SalePrice : StrUtil.formatDouble(bigSalePrice.divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
                    // Looks up the cart entry under MaterID + LineType, the key refMaterielBuyNum
                    // stores it under.
                    if (mBuyData != null && mBuyData.containsKey(da.MaterID + da.LineType)) {
                        mBuyData.get(da.MaterID + da.LineType).SalePrice = da.SalePrice;
                        mBuyData.get(da.MaterID + da.LineType).SmallPrice = da.SmallPrice;
                    }
                    // Only the first row with this MaterID is updated.
                    break;
                }
            }
        // A full notify is needed because the whole list was replaced.
        mRecyclerViewContentApter.notifyDataSetChanged();
    }

    //获取数据
    @Override
    public void initData() {
        //是否显示单价
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        // Order and cart state come from the intent. The cart arrives under "objs", and an empty
        // map replaces a missing one so later code can iterate it.
        isOrder = getIntent().getBooleanExtra("isOrder", false);
        isEditOrder = getIntent().getBooleanExtra("isEditOrder", false);
        orderKey = getIntent().getStringExtra("orderKey");
        mAllData = (HashMap<String, BasMaterielData>) getIntent().getSerializableExtra("mAllData");
        mBuyData = (HashMap<String, BasMaterielData>) getIntent().getSerializableExtra("objs");
        if (mBuyData == null)
            mBuyData = new HashMap<>();
        CustomerID = getIntent().getStringExtra("CustomerID");
        CustTypeID = getIntent().getStringExtra("CustTypeID");
        customerData = (CustomerData) getIntent().getSerializableExtra("customer");
        // Must run before the download callback, which filters the top categories with
        // mParentIdList and relies on mTypeIdList through selTypeLevelOne.
        getMaterByType();

        // pageName is the download endpoint argument handed to the async task.
        String pageName = DMSGlobalService.getAPIPageDownload(this);
        BaseReqModel reqParam;//获取本月商品、客户分组、商品价格政策
        // Both branches build the same three table requests: the customer's materials of the
        // month, the customer's group membership, and the customer's price policies with pricetype
        // -1 when isOrder is true, else 2.
        if (titleTop == 2) {
            reqParam = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),
                    new TableModel("Down_bas_custgroup_customerid")
                            .addParams("WSID",TrSetData.WSID)
                            .addParams("CustomerId", CustomerID),
                    new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", isOrder ? -1 : 2),
            });
        } else {
            reqParam = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),
                    new TableModel("Down_bas_custgroup_customerid")
                            .addParams("WSID",TrSetData.WSID)
                            .addParams("CustomerId", CustomerID),
                    new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID",TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", isOrder ? -1 : 2),
            });
        }
        // The request model is serialised to JSON as the request body, and the body is logged
        // under the tag "ok".
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(reqParam);
        Log.i("ok", "body:" + json);
        // processing receives the DataResult when the request completes. doInBackground is left
        // empty.
        DMSAsynTask.create(this)
                .addLoginComm()
                .setParameter(pageName)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dr) {
                        // A failed request shows dr.getInfo() as a toast, and the lists stay
                        // empty.
                        if (dr.isResult()) {
                            Type res = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();

                            // jsonToObj turns the response into a BaseResModel inside the same
                            // DataResult. The result flag is checked again afterwards, and a
                            // failure there shows its info and stops.
                            DMSGlobalService.jsonToObj(dr, res);
                            BaseResModel bm = (BaseResModel) dr.getDatas();
                            if (!dr.isResult()) {
                                DialogUtil.showToast(dr.getInfo());
                                return;
                            }
                            // A false server flag shows bm.getErrorMsg() and changes neither
                            // table.
                            if (bm.isResult()) {
                                if (titleTop == 2) {
                                    recentDatas = ((BaseModel) bm.getData()).getBas_CustMateriel_ByMonth();
                                } else {
                                    recentDatas = ((BaseModel) bm.getData()).getBas_CustMateriel_ByMonth();
                                }
                                DBUtil dbUtil = TrSetData.getDbUser();
                                //重建客户分组表
                                dbUtil.execSQL("delete from Down_bas_custgroup");
                                List<BaseCustGroup> Bas_CustGroup_Customer = ((BaseModel) bm.getData()).getDown_bas_custgroup_customerid();
                                if (Bas_CustGroup_Customer != null && Bas_CustGroup_Customer.size() > 0) {
                                    // Null group or customer IDs are stored through
                                    // StrUtil.nullToStr.
                                    String insertSql = DBUtil.getInsertSQL("Down_bas_custgroup", new String[]{"custgroupid", "customerid"});
                                    for (int i = 0; i < Bas_CustGroup_Customer.size(); i++) {
                                        BaseCustGroup bd = Bas_CustGroup_Customer.get(i);
                                        dbUtil.execSQL(insertSql, new String[]{StrUtil.nullToStr(bd.custgroupid), StrUtil.nullToStr(bd.customerid)});
                                    }
                                }

                                // 按商品ID查询当前销售类别的商品
                                String sql = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(" + (titleTop == 2 ? 31 : 21) + ")";

                                // 用最新的商品价格政策替换本地价格政策
                                List<BasePricePolicy> modelList = ((BaseModel) bm.getData()).getBas_Customer_Mater_PricePolicy_Online();
                                // The local policy table is cleared even when the download returns
                                // no policies. Rows then fall back to shelf prices.
                                dbUtil.execSQL("delete from Bas_Customer_Mater_PricePolicy");

                                String insertSql = DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy", BasePricePolicy.getInertField());
                                // Each downloaded policy is inserted with the column list from
                                // BasePricePolicy.getInertField.
                                if (modelList != null && modelList.size() > 0) {
                                    for (int i = 0; i < modelList.size(); i++) {//保存最新政策
                                        Object[] object = BasePricePolicy.getInertFieldValue(modelList.get(i));
                                        dbUtil.execSQL(insertSql, object);
                                    }
                                }
                                // zjgmContentData always ends up as a list, possibly empty.
                                // recentMap stays null when recentDatas is null.
                                zjgmContentData = new ArrayList<>();
                                if (recentDatas != null) {
                                    recentMap = new HashMap<>();
                                    for (BasMaterielData mt : recentDatas) {
                                        // Each recent MaterID is looked up locally within the
                                        // current sales category. Items with no local row are left
                                        // out of both zjgmContentData and recentMap.
                                        Cursor cr2 = dbUtil.getRawSql(sql, new String[]{"" + mt.MaterID});
                                        if (cr2 != null) {
                                            if (cr2.getCount() > 0) {
                                                cr2.moveToFirst();
                                                // Only the first matching row is read for each
                                                // recent item.
                                                BasMaterielData bd = BasMaterielData.getData(cr2, 1);
                                                zjgmContentData.add(bd);
                                                recentMap.put(bd.MaterID, bd);
                                            }
                                            cr2.close();
                                        }
                                    }
                                }
                                //清空之前商品类别
                                mListClassData.clear();
                                // The recent entry is a synthetic type with an empty MaterTypeID.
                                // It is added first, so it is the entry selected by default.
                                if (zjgmContentData != null && zjgmContentData.size() > 0) {
                                    BasMaterTypeData mt = new BasMaterTypeData();
                                    mt.MaterTypeID = "";
                                    mt.MaterTypeName = "最近回收";
                                    mListClassData.add(mt);
                                }
                                // Top-level types are those with ParentID "", and only the parents
                                // of level-2 types that have materials in the sales category are
                                // kept.
                                List<BasMaterTypeData> btList = loadBasMaterTypeData("");//加载一层商品类别
                                if (btList != null && btList.size() > 0) {
                                    for (int i = 0; i < btList.size(); i++) {
                                        BasMaterTypeData bt = btList.get(i);
                                        if (mParentIdList.contains(bt.MaterTypeID)) {
                                            mListClassData.add(bt);
                                        }
                                    }
                                }
                                mRecyclerViewClassApter.notifyDataSetChanged();
                                // Rebuilds the menu and products with the current
                                // SELECTPOSITION_SUBCLASS, which is 0 on the first load.
                                selTypeLevelOne();//一层商品类目
                            } else {
                                DialogUtil.showToast(bm.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dr) {

                    }
                })
                .execute("");
    }

    // 商品项点击事件监听器
    public interface OnItemClickContentListener {
        /**
         * Every callback receives the holder rather than a position. Handlers call
         * getLayoutPosition themselves at the moment of the click.
         */
        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder view);

        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder view);

        void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder view);

        void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder view);
    }

    //商品列表适配器
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {

        private LayoutInflater mLayoutInflater;
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;

        //添加点击监听器
        public void setOnItemClickListener(OnItemClickContentListener onRecyclerViewItemClickListener) {
            // Without a listener, setOnListtener binds none of the row's click handlers or the
            // quantity watcher.
            mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        }

        //实现构造函数
        public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from mater_select_item with attachToRoot false, as RecyclerView
            // requires.
            View inflate = mLayoutInflater.inflate(R.layout.mater_select_item, parent, false);
            return new ContentViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {
            // Binding writes into the row object: LineType, unit, quantity and prices are synced
            // from the cart, and the price-policy result is stored on it.
            final BasMaterielData data = mListContentData.get(position);
            // A row with no quantity cannot keep a manual price flag.
            if (data.loc_buy <= 0) {
                data.isModify = false;
            }
            // LineType must be set before the cart lookup below, because the cart key is MaterID +
            // LineType. Other SalesCategoryID values keep whatever LineType the row already has.
            if (data.SalesCategoryID == 21) {
                data.LineType = 58;
            } else if (data.SalesCategoryID == 31) {
                data.LineType = 158;
            }
            holder.tvMaterName.setText(data.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(data.MaterCode));
            // Shows the pack size as "1x" plus ConFactor with no decimals; ConFactor 24 shows
            // "1x24".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(data.ConFactor, "0"));

            // isSmall 1 highlights the small-unit label in blue; otherwise the base-unit label is
            // highlighted.
            if (data.isSmall == 1) {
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
            if (IsShowPrice) {
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
            } else {
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }
            int num2 = 0;
            // A cart entry overrides the row's unit, quantity, prices and edit flags, so a row
            // rebuilt from the database still shows what is already selected.
            BasMaterielData bdd = mBuyData.get(data.MaterID + data.LineType);
            if (bdd != null) {
                if (bdd.loc_buy <= 0) {
                    bdd.isModify = false;
                }
                // num2 becomes the quantity text below. It stays 0 when the item is not in the
                // cart.
                num2 = StrUtil.nullToInt(bdd.loc_buy);
                data.isSmall = bdd.isSmall;
                data.loc_buy = bdd.loc_buy;
                data.yhPrice = bdd.yhPrice;
                data.LineType = bdd.LineType;
                data.isModify = bdd.isModify;
                data.isEditMater = bdd.isEditMater;//标准商品是否编辑
                // For edited prices, the per-pack and per-piece prices are derived from yhPrice. A
                // small unit at 0.5 with ConFactor 24 gives mBasPrice 12 and mSmalPrice 0.5. A
                // base unit at 12 gives mSmalPrice 0.5.
                if (data.isModify || data.isEditMater) {
                    if (data.isSmall == 1) {
                        data.mBasPrice = data.yhPrice * data.ConFactor;
                        data.mSmalPrice = data.yhPrice;
                    } else {
                        data.mBasPrice = data.yhPrice;
                        data.mSmalPrice = data.yhPrice / data.ConFactor;
                    }
                }
            }
            // Only the label of the active unit gets its text here.
            if (data.isSmall == 1) {
                holder.tvSmallLabel.setText(StrUtil.nullToStr(data.SmallestUnitName));
            } else {
                holder.tvBaseLabel.setText(StrUtil.nullToStr(data.BasicUnitName));
            }
            // The quantity text is set before the price logic, because the tier check below reads
            // its value back from this field.
            holder.etNum.setText("" + num2);
            //按价格政策展示单价
            if (!data.isModify) {//未手动编辑
                // Without a manual price, the policy list is chosen in priority order: rows for
                // this customer, rows for one of its groups, rows for its customer type, then rows
                // for all customers. All four queries run, the first non-empty one wins, and the
                // rest are closed afterwards.
                DBUtil dbUtil = TrSetData.getDbUser();
                // Every query sorts by MaxAmount ascending, and the tier loop below relies on that
                // order.
                String strSql2 = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc"; //根据客户
                String sql_Cur2 = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b " +
                        "on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? " +
                        "and a.MaterID=? and a.pricetype in(2,0) order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";//根据客户分组
                String sql_Cur3 = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc"; //根据客户类型
                String sql_Cur4 = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc"; //全部客户
                Cursor cur = dbUtil.getRawSql(strSql2, new String[]{"" + CustomerID, "" + data.MaterID});
                Cursor cur2 = dbUtil.getRawSql(sql_Cur2, new String[]{"" + CustomerID, "" + data.MaterID});
                Cursor cur3 = dbUtil.getRawSql(sql_Cur3, new String[]{"" + CustTypeID, "" + data.MaterID});
                Cursor cur4 = dbUtil.getRawSql(sql_Cur4, new String[]{"" + data.MaterID});
                // listData stays null when no query returns rows, which leads to the plain
                // shelf-price display.
                List<BasePricePolicy> listData = null;
                if (cur != null && cur.getCount() > 0) {
                    listData = BasePricePolicy.getListData(cur);
                    cur.close();
                } else if (cur2 != null && cur2.getCount() > 0) {
                    listData = BasePricePolicy.getListData(cur2);
                    cur2.close();
                } else if (cur3 != null && cur3.getCount() > 0) {
                    listData = BasePricePolicy.getListData(cur3);
                    cur3.close();
                } else if (cur4 != null && cur4.getCount() > 0) {
                    listData = BasePricePolicy.getListData(cur4);
                    cur4.close();
                }
                // Cursors of the queries that were not used are closed here; the one that was used
                // is already closed.
                if (cur4 != null && !cur4.isClosed())
                    cur4.close();
                if (cur3 != null && !cur3.isClosed())
                    cur3.close();
                if (cur2 != null && !cur2.isClosed())
                    cur2.close();
                if (cur != null && !cur.isClosed())
                    cur.close();
                if (listData != null && listData.size() > 0) {
                    // Quantities are compared in small units. A base-unit count is multiplied by
                    // ConFactor, and each tier's MaxAmount is multiplied the same way.
                    double a = StrUtil.nullToDouble(holder.etNum.getText().toString());
                    if (data.isSmall != 1) {
                        a = a * data.ConFactor;
                    }
                    // A tier applies when the quantity reaches its threshold and stays below the
                    // next tier's threshold. With ConFactor 10 and MaxAmount 1 and 5: 30 picks the
                    // first tier, 60 skips to the second, and 5 stays below both, so only the
                    // shelf price is shown.
                    for (int i = 0; i < listData.size(); i++) {
                        BasePricePolicy basePricePolicy = listData.get(i);
                        BasePricePolicy policy2 = null;
                        if (i + 1 < listData.size()) {
                            policy2 = listData.get(i + 1);
                        }
                        //订货量小于满足优化的起始条件，展示原始单价
                        if (a < (basePricePolicy.MaxAmount * data.ConFactor)) {
                            // A quantity below this threshold is also below every later one, so
                            // the loop ends with no tier adopted and the shelf or edited price
                            // shown.
                            holder.tvOringinPrice.setVisibility(View.GONE);
                            if (data.isEditMater && data.yhPrice != null)
                                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice, "0.00"));
                            else
                                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "0.00"));
                            if (IsShowPrice) {
                                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                            } else {
                                holder.tvCurrPrice.setVisibility(View.GONE);
                            }
                            continue;
                        }
                        //订货量已达到下一档政策，展示原始单价后继续匹配
                        if (policy2 != null && !(a < (policy2.MaxAmount * data.ConFactor))) {
                            // This tier is passed over because the next one also fits; its price
                            // is not used.
                            holder.tvOringinPrice.setVisibility(View.GONE);
                            if (data.isEditMater && data.yhPrice != null)
                                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice, "0.00"));
                            else
                                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "0.00"));
                            if (IsShowPrice) {
                                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                            } else {
                                holder.tvCurrPrice.setVisibility(View.GONE);
                            }
                            continue;
                        }
                        // An edited row keeps its price and records the policy only if yhPrice
                        // already equals the tier price. For a small unit the tier price is
                        // MaxsendPrice divided by ConFactor.
                        if (data.isEditMater) {
                            if (data.yhPrice == (data.isSmall == 1 ? basePricePolicy.MaxsendPrice / data.ConFactor : basePricePolicy.MaxsendPrice)) {
                                data.yhPrice = (data.isSmall == 1 ? basePricePolicy.MaxsendPrice / data.ConFactor : basePricePolicy.MaxsendPrice);
                                if (bdd != null)
                                    bdd.yhPrice = data.yhPrice;
                                data.Pricepolicy = basePricePolicy.policyid;
                            }
                        } else {
                            // A row that was not edited takes the tier price. It is copied onto
                            // the cart entry, and the tier's policyid is recorded.
                            data.yhPrice = (data.isSmall == 1 ? basePricePolicy.MaxsendPrice / data.ConFactor : basePricePolicy.MaxsendPrice);
                            if (bdd != null)
                                bdd.yhPrice = data.yhPrice;
                            data.Pricepolicy = basePricePolicy.policyid;
                        }
                        if (IsShowPrice) {
                            holder.tvOringinPrice.setVisibility(View.VISIBLE);
                            holder.tvCurrPrice.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvOringinPrice.setVisibility(View.GONE);
                            holder.tvCurrPrice.setVisibility(View.GONE);
                        }
                        // The shelf price is shown struck through, next to the tier price.
                        holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "0.00"));
                        holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//删除线
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice, "0.00"));
                        //优惠价不低于原价时隐藏原价
                        if (data.yhPrice != null) {
                            // When the tier price is not below the shelf price, the struck-through
                            // price is hidden.
                            if (data.yhPrice >= (data.isSmall == 1 ? data.SmallPrice : data.SalePrice)) {
                                holder.tvOringinPrice.setVisibility(View.GONE);
                            } else {
                                holder.tvOringinPrice.setVisibility(View.VISIBLE);
                            }
                        }
                        // The bar is recomputed after binding because the tier may have changed
                        // the cart's yhPrice.
                        freshBarPrice();
                        break;
                    }
                } else {
                    // Without any policy, the row shows the edited price when isEditMater is set
                    // and yhPrice exists, otherwise the shelf price for the active unit.
                    holder.tvOringinPrice.setVisibility(View.GONE);
                    if (data.isEditMater && data.yhPrice != null)
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice, "0.00"));
                    else
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "0.00"));
                    if (IsShowPrice) {
                        holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvCurrPrice.setVisibility(View.GONE);
                    }
                }
            } else {
                // A manually priced row takes its reference prices from the cart entry.
                if (bdd != null) {
                    data.SmallPrice = bdd.SmallPrice;
                    data.SalePrice = bdd.SalePrice;
                }
                holder.tvOringinPrice.setVisibility(View.GONE);
                if (data.isEditMater && data.yhPrice != null)
                    holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice, "0.00"));
                else
                    holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.isModify ? data.yhPrice : (data.isSmall == 1 ? data.SmallPrice : data.SalePrice), "0.00"));
                // When prices are visible, a manually priced row shows its yhPrice together with
                // the struck-through shelf price.
                if (IsShowPrice) {
                    holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    if (data.isModify) {
                        holder.tvOringinPrice.setVisibility(View.VISIBLE);
                        holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "0.00"));
                        holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//删除线
                    }
                } else {
                    holder.tvCurrPrice.setVisibility(View.GONE);
                }
            }
            //商品图标加载
            DMSImg.create().loadImage(WlhsWllistAct.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), data.ThumbnailMaterPhotoURL);
            // The small-unit label is offered only when a pack holds more than one piece.
            if (data.ConFactor != null && data.ConFactor > 1) {
                holder.tvSmallLabel.setVisibility(View.VISIBLE);
            } else {
                holder.tvSmallLabel.setVisibility(View.GONE);
            }

            // Listeners are attached again on every bind so that they capture this holder.
            setOnListtener(holder);


        }


        protected void setOnListtener(final ContentViewHolder holder) {
            // All row handlers, including the quantity watcher, are only installed when a listener
            // has been set.
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        return true;
                    }
                });
                holder.ivJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });
                holder.ivJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                });
                TextWatcher tw = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The typed number is taken as the absolute quantity, and an empty or
                        // non-numeric text is passed through StrUtil.nullToInt.
                        int pLoc = holder.getLayoutPosition();
                        int num = StrUtil.nullToInt(s.toString());
                        BasMaterielData data = mListContentData.get(pLoc);
                        // A new quantity clears the edit flags so the policy price applies. An
                        // unchanged quantity, as when the field is refilled during binding,
                        // restores isModify from the cart entry.
                        if (num != data.loc_buy) {
                            data.isModify = false;
                            data.isEditMater = false;
                        } else {
                            if (mBuyData != null && mBuyData.containsKey(data.MaterID + data.LineType))
                                data.isModify = mBuyData.get(data.MaterID + data.LineType).isModify;
                        }
                        // isAdd is false, so the cart quantity is replaced rather than increased.
                        // A value of 0 removes the entry.
                        WlhsWllistAct.refMaterielBuyNum(mBuyData, data, num, false);
                        // Policy pricing is updated directly on this holder's labels. The row
                        // itself is not rebound, so only the category badges and the bar are
                        // refreshed after it.
                        if (!data.isModify && !data.isEditMater)
                            freshPricePolicy(data, num, holder);
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        mRecyclerViewMenuApter.notifyDataSetChanged();
                        freshBarPrice();
                        // After the first edit, later focus no longer selects the whole text.
                        holder.etNum.setSelectAllOnFocus(false);
                    }
                };
                // The watcher from the previous bind is kept in the tag and removed here, so a
                // recycled field never has more than one watcher attached.
                holder.etNum.removeTextChangedListener((TextWatcher) holder.etNum.getTag());
                holder.etNum.addTextChangedListener(tw);
                holder.etNum.setTag(tw);
                // Quantity fields share one touch listener that selects all their text.
                holder.etNum.setOnTouchListener(editOnTouchListener);
                holder.tvBaseLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches the row to the base unit. loc_buy is left unchanged, so the
                        // same count now means packs.
                        int pLoc = holder.getLayoutPosition();
                        BasMaterielData data = mListContentData.get(pLoc);
                        data.isModify = false;
                        data.isEditMater = false;
                        // The cart entry's price is reset to SalePrice, and the piece price is
                        // derived from it: SalePrice 12 with ConFactor 24 gives mSmalPrice 0.5.
                        data.isSmall = 0;
                        if (mBuyData != null && mBuyData.containsKey(data.MaterID + data.LineType)) {
                            BasMaterielData bdd = mBuyData.get(data.MaterID + data.LineType);
                            bdd.isSmall = 0;
                            bdd.yhPrice = bdd.SalePrice;
                            bdd.mBasPrice = bdd.yhPrice;
                            bdd.mSmalPrice = bdd.yhPrice / data.ConFactor;
                            mBuyData.put(data.MaterID + data.LineType, bdd);
                        }
                        // Rebinding the row applies the price policy again for the new unit.
                        mRecyclerViewContentApter.notifyItemChanged(pLoc);
                    }
                });
                holder.tvSmallLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pLoc = holder.getLayoutPosition();
                        BasMaterielData data = mListContentData.get(pLoc);
                        data.isModify = false;
                        data.isEditMater = false;
                        // Switches to the small unit, keeping the same count, which now means
                        // pieces.
                        data.isSmall = 1;
                        if (mBuyData != null && mBuyData.containsKey(data.MaterID + data.LineType)) {
                            BasMaterielData bdd = mBuyData.get(data.MaterID + data.LineType);
                            bdd.isSmall = 1;
                            BigDecimal bigConFactor = StrUtil.nullToBigDecimal(data.ConFactor);
                            // The piece price is SalePrice divided by ConFactor, rounded half-up
                            // to 6 places. SalePrice 10 with ConFactor 3 gives 3.333333, and
                            // mBasPrice then becomes 9.999999.
                            bdd.yhPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bdd.SalePrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP));
                            bdd.mBasPrice = bdd.yhPrice * data.ConFactor;
                            bdd.mSmalPrice = bdd.yhPrice;
                            mBuyData.put(data.MaterID + data.LineType, bdd);
                        }
                        mRecyclerViewContentApter.notifyItemChanged(pLoc);
                    }
                });
                //显示商品详情，并传递已选商品数据
                holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen gets the row and the whole cart, and is started with
                        // request code 1. Its RESULT_OK reply replaces mBuyData in
                        // onActivityResult.
                        Bundle bundle = new Bundle();
                        int pLoc = holder.getLayoutPosition();
                        bundle.putSerializable("oneData", mListContentData.get(pLoc));
                        bundle.putSerializable("objs", mBuyData);
                        bundle.putInt("Unit", 2);
                        bundle.putInt("Title", 3);
                        Intent intent = new Intent(WlhsWllistAct.this, SjddSpxqMainAct.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The count always follows mListContentData, so that list must be changed only
            // together with a notify.
            return mListContentData.size();
        }

        //商品项视图
        public class ContentViewHolder extends RecyclerView.ViewHolder {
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
             * All row views are looked up once per holder. tvOringinPrice is bound to
             * R.id.tvOriginPrice.
             */
            public ContentViewHolder(View itemView) {
                super(itemView);
                tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
                llStock = (LinearLayout) itemView.findViewById(R.id.llStock);
                tvBaseNum = (TextView) itemView.findViewById(R.id.tvBaseNum);
                tvBaseUnit = (TextView) itemView.findViewById(R.id.tvBaseUnit);
                tvSmallNum = (TextView) itemView.findViewById(R.id.tvSmallNum);
                tvSmallUnit = (TextView) itemView.findViewById(R.id.tvSmallUnit);
                ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
                tvBaseLabel = (TextView) itemView.findViewById(R.id.tvBaseLabel);
                tvSmallLabel = (TextView) itemView.findViewById(R.id.tvSmallLabel);
                tvCurrPrice = (TextView) itemView.findViewById(R.id.tvCurrPrice);
                tvOringinPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);
                ivJian = (ImageView) itemView.findViewById(R.id.ivJian);
                etNum = (EditText) itemView.findViewById(R.id.etNum);
                ivJia = (ImageView) itemView.findViewById(R.id.ivJia);
            }
        }
    }

    //二级分类适配器
    public class RecyclerViewMenuAdapter extends RecyclerView.Adapter<RecyclerViewMenuAdapter.ViewHolder> {

        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        //添加点击监听器
        public void setOnItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
            mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        }

        //实现构造函数
        public RecyclerViewMenuAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = mLayoutInflater.inflate(R.layout.mater_menu_item, parent, false);
            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The badge counts cart quantities whose MaterTypeID equals this subcategory's ID.
            BasMaterTypeData data = mListMenuData.get(position);
            int buyNum = 0;
            if (mBuyData != null && mBuyData.size() > 0) {//统计该类目下已选数量
                Iterator<BasMaterielData> it = mBuyData.values().iterator();
                while (it.hasNext()) {
                    BasMaterielData value = it.next();
                    // Only positive quantities are added. Cart entries of 3 and 2 for this type
                    // show "5".
                    if (value.MaterTypeID.equals(data.MaterTypeID)) {
                        if (value.loc_buy > 0) {
                            buyNum = buyNum + value.loc_buy;
                        }
                    }
                }
            }
            // With nothing selected, the badge is hidden but keeps its space.
            if (buyNum > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText("" + buyNum);
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }
            holder.tvName.setText(data.MaterTypeName);
            TextPaint tp = holder.tvName.getPaint();

            // The selected subcategory gets a white background, a visible line, the top-bar colour
            // and bold text.
            if (holder.getLayoutPosition() == SELECTPOSITION_MENU) {
                holder.llType.setBackgroundColor(getResources().getColor(R.color.white));
                holder.lineView.setVisibility(View.VISIBLE);
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                tp.setFakeBoldText(true);
            } else {
                holder.llType.setBackgroundColor(getResources().getColor(R.color.colorBg));
                holder.lineView.setVisibility(View.INVISIBLE);
                holder.tvName.setTextColor(getResources().getColor(R.color.color_text_main));
                tp.setFakeBoldText(false);
            }

            setOnListtener(holder);


        }


        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is taken at click time, and can be -1, which the activity's
                        // handler maps to 0.
                        int pLoc = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pLoc);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pLoc = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, pLoc);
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
            LinearLayout llType;
            View lineView;
            TextView tvName;
            TextView tvBuyType;//该类目下已选购数量

            public ViewHolder(View itemView) {
                super(itemView);

                llType = (LinearLayout) itemView.findViewById(R.id.llType);
                lineView = itemView.findViewById(R.id.lineView);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                tvBuyType = (TextView) itemView.findViewById(R.id.tvBuyType);
            }
        }
    }

    //一级分类适配器
    public class RecyclerViewClassAdapter extends RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {

        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        //添加点击监听器
        public void setOnItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
            mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        }

        //实现构造函数
        public RecyclerViewClassAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = mLayoutInflater.inflate(R.layout.mater_class_item, parent, false);
            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The badge sums the cart by PMaterTypeID, so it counts everything selected under this
            // top category.
            BasMaterTypeData data = mListClassData.get(position);
            int buyNum = 0;
            if (mBuyData != null && mBuyData.size() > 0) { //订货商品及其数量
                Iterator<BasMaterielData> it = mBuyData.values().iterator();
                while (it.hasNext()) {
                    BasMaterielData value = it.next();
                    // The synthetic recent entry has MaterTypeID "", so its badge counts cart
                    // entries whose PMaterTypeID is "".
                    if (value.PMaterTypeID.equals(data.MaterTypeID)) {
                        if (value.loc_buy > 0) {
                            buyNum = buyNum + value.loc_buy;
                        }
                    }
                }
            }
            if (buyNum > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText("" + buyNum);
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }
            holder.tvName.setText(StrUtil.nullToStr(data.MaterTypeName));
            TextPaint tp = holder.tvName.getPaint();
            // The selected top category is drawn with the top-bar colour, a visible line and bold
            // text.
            if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.lineView.setVisibility(View.VISIBLE);
                tp.setFakeBoldText(true);
            } else {
                holder.tvName.setTextColor(getResources().getColor(R.color.color_text_sub));
                holder.lineView.setVisibility(View.INVISIBLE);
                tp.setFakeBoldText(false);
            }

            setOnListtener(holder);
        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click handler reads this position to decide where to scroll and
                        // which children to load.
                        int pLoc = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pLoc);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pLoc = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, pLoc);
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
            private TextView tvBuyType;
            private View lineView;

            public ViewHolder(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                lineView = itemView.findViewById(R.id.lineView);
                tvBuyType = (TextView) itemView.findViewById(R.id.tvBuyType);
            }
        }
    }

    /**
     * Static so other screens can merge a row into a cart map. The map's entry for MaterID +
     * LineType is updated or created, the resulting quantity is copied back onto the row, and a
     * quantity of 0 or less deletes the entry.
     */
    public static void refMaterielBuyNum(HashMap<String, BasMaterielData> objData, BasMaterielData data, int loc_buy, boolean isAdd) {
        // Rows and cart entries must use the same LineType, or the item would be stored under a
        // second key.
        BasMaterielData bdd = objData.get(data.MaterID + data.LineType);
        // Unless the row has an edited price, yhPrice falls back to SmallPrice or SalePrice for
        // the active unit. An isModify row keeps its own yhPrice.
        if (!data.isEditMater || data.yhPrice == null) {
            if (data.isSmall == 1) {
                data.yhPrice = data.isModify ? data.yhPrice : data.SmallPrice;
            } else {
                data.yhPrice = data.isModify ? data.yhPrice : data.SalePrice;
            }
        }
        // A new item puts the row object itself into the map, so later changes to the row also
        // change the cart entry.
        if (bdd == null) {
            bdd = data;
        } else {
            bdd.isEditMater = data.isEditMater;
        }
        // With isAdd, the value is a delta: quantity 2 with -1 gives 1, and a further -1 gives 0
        // and removes the entry. Without isAdd, it replaces the quantity.
        if (isAdd) {
            bdd.loc_buy = StrUtil.nullToInt(bdd.loc_buy) + loc_buy;
        } else {
            bdd.loc_buy = loc_buy;
        }
        // Copied back so the row shows the cart quantity on its next bind.
        data.loc_buy = bdd.loc_buy;
        if (data.loc_buy <= 0) {
            data.isModify = false;
        }
        // The cart entry takes the row's price state. A quantity of 0 or less has already cleared
        // isModify.
        bdd.isModify = data.isModify;
        bdd.yhPrice = data.yhPrice;
        // mBasPrice is per pack: a small-unit yhPrice of 0.5 with ConFactor 24 gives 12.
        if (data.yhPrice != null) {
            bdd.mBasPrice = data.isSmall == 1 ? data.yhPrice * data.ConFactor : data.yhPrice;
        }
        //数量为0时从已选商品中移除
        if (bdd.loc_buy <= 0) {
            // The quantity is clamped to 0 before the entry is removed.
            bdd.loc_buy = 0;
            objData.remove(data.MaterID + data.LineType);
        } else {
            objData.put(data.MaterID + data.LineType, bdd);
        }
    }

    /**
     * Recomputes the bar from the whole cart. Each entry adds its quantity to the count and its
     * line total to the price, and its yhPrice is overwritten with the unit price used, to 6
     * places.
     */
    private void freshBarPrice() {
        // BigDecimal keeps the money sum from gathering binary rounding error across many lines.
        BigDecimal allNum = new BigDecimal("0");
        BigDecimal allPrice = new BigDecimal("0");
        Iterator<BasMaterielData> iter = mBuyData.values().iterator();
        while (iter.hasNext()) {
            BasMaterielData map = iter.next();
            BigDecimal bigBuy = StrUtil.nullToBigDecimal(map.loc_buy);
            BigDecimal bigPrice = new BigDecimal("0.00");
            // Small-unit quantities are split into whole packs and loose pieces, and each part
            // gets its own price.
            if (map.isSmall == 1) {
                BigDecimal bigBasic = new BigDecimal("0.00");
                BigDecimal bigSmall = new BigDecimal("0.00");
                // loc_buy 30 with ConFactor 24 gives 1 pack and 6 pieces. With SalePrice 12 and
                // SmallPrice 0.5 and no policy or edit, the line total is 12 + 3 = 15.
                int basicInt = (int) (map.loc_buy / map.ConFactor);
                int smallInt = (int) (map.loc_buy % map.ConFactor);
                //按整件数和零头分别计价
                if (map.Pricepolicy != null && map.Pricepolicy.length() > 0) {//有价格政策
                    // With a policy, packs use mBasPrice and pieces use yhPrice.
                    bigBasic = StrUtil.nullToBigDecimal(basicInt * map.mBasPrice);
                    bigSmall = StrUtil.nullToBigDecimal(smallInt * map.yhPrice);
                    bigPrice = StrUtil.nullToBigDecimal(map.yhPrice);
                } else {
                    //修改过价格
                    if (map.isModify || map.isEditMater) {
                        // With an edited price, packs use mBasPrice and pieces use mSmalPrice.
                        bigBasic = StrUtil.nullToBigDecimal(basicInt * map.mBasPrice);
                        bigSmall = StrUtil.nullToBigDecimal(smallInt * map.mSmalPrice);
                        bigPrice = StrUtil.nullToBigDecimal(map.yhPrice);
                    } else {
                        // Shelf pricing rounds each part to 2 places, and yhPrice is then reset to
                        // SmallPrice.
                        bigBasic = StrUtil.formatBigDecimal(basicInt * map.SalePrice, "0.00");
                        bigSmall = StrUtil.formatBigDecimal(smallInt * map.SmallPrice, "0.00");
                        bigPrice = StrUtil.nullToBigDecimal(map.SmallPrice);
                    }
                }
                allPrice = allPrice.add(bigBasic).add(bigSmall);
            } else {
                // Base-unit lines are priced at SalePrice when IsPLANOrder is 1, at mBasPrice when
                // edited, and at yhPrice otherwise, multiplied by loc_buy.
                if (map.IsPLANOrder == 1)
                    bigPrice = StrUtil.nullToBigDecimal(map.SalePrice);
                else {
                    if (map.isModify) {
                        bigPrice = StrUtil.nullToBigDecimal(map.mBasPrice);
                    } else {
                        bigPrice = StrUtil.nullToBigDecimal(map.yhPrice);
                    }
                }
                allPrice = allPrice.add(bigBuy.multiply(bigPrice));
            }
            // The count adds raw quantities, packs and pieces alike. Two packs plus six pieces
            // show 8.
            allNum = allNum.add(bigBuy);
            map.yhPrice = StrUtil.formatDouble(bigPrice, "0.000000");
        }

        // tvMaterType shows the number of distinct cart entries, not the summed quantity.
        if (mBuyData == null)
            tvMaterType.setText("0");
        else
            tvMaterType.setText("" + mBuyData.size());
        tv_spts.setText("" + allNum.intValue());
        tv_allprice.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(allPrice, "0.00"));
        // The total bar is hidden whenever prices are hidden.
        LinearLayout llHj = (LinearLayout) root.findViewById(R.id.llHj);
        if (IsShowPrice)
            llHj.setVisibility(View.VISIBLE);
        else
            llHj.setVisibility(View.GONE);

    }

    private void goOrder() {
        // An empty cart shows the gmsp_tip toast and nothing else happens.
        if (mBuyData.size() == 0) {
            DialogUtil.showToast(getString(R.string.gmsp_tip));
            return;
        }
        // When isOrder is set, the cart goes back to the caller under "recycleData" with result
        // code 1024, and this screen closes.
        if (isOrder) {
            Intent intent = new Intent();
            intent.putExtra("recycleData", mBuyData);
            setResult(1024, intent);
            finish();
        } else {
            // Otherwise the visit IDs, start time, customer, cart and page type are forwarded to
            // WlhsOrderAct under request code 1.
            Bundle bundle2 = new Bundle();
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                bundle2.putString("VisitID", bundle.getString("VisitID"));
                bundle2.putString("TaskID", bundle.getString("TaskID"));
            }
            bundle2.putString("st", DateUtil.getDateStr(startTime, "yyyy-MM-dd HH:mm:ss"));
            bundle2.putSerializable("mAllData", mAllData);
            bundle2.putSerializable("objs", mBuyData);
            bundle2.putSerializable("CustomerID", CustomerID);
            bundle2.putSerializable("customer", customerData);
            bundle2.putInt("mTitle", titleTop);
            // isEditOrder is always forwarded. remark and orderKey are forwarded only when it is
            // true.
            bundle2.putBoolean("isEditOrder",isEditOrder);
            if (isEditOrder) {//订单状态下
                bundle2.putString("remark",getIntent().getStringExtra("remark"));
                bundle2.putString("orderKey", orderKey);
            }
            bundle2.putBoolean("isWholeSaler", isWholeSaler);
            Intent intent = new Intent(WlhsWllistAct.this, WlhsOrderAct.class);
            intent.putExtras(bundle2);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Result 99 from any child closes this screen too. A RESULT_OK reply to request 1 or 816
     * replaces the cart. super runs last in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The no-order reason and order ID are passed up with RESULT_OK. An empty intent is
        // returned when no data came back.
        if (resultCode == 99) {
            Intent intent = new Intent();
            if (data != null) {
                intent.putExtra("noOrderReasonID", data.getStringExtra("noOrderReasonID"));
                intent.putExtra("OrderID", data.getStringExtra("OrderID"));
            }
            setResult(RESULT_OK, intent);
            finish();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // The returned "objs" map becomes the cart, and all three lists and the bar are
            // refreshed so badges, rows and totals read it.
            mBuyData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            mRecyclerViewContentApter.notifyDataSetChanged();
            freshBarPrice();
        } else if (requestCode == 816 && resultCode == RESULT_OK) {
            // Search results are handled the same way as request 1.
            mBuyData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            mRecyclerViewContentApter.notifyDataSetChanged();
            freshBarPrice();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Variant used by the plus and minus handlers, which change no labels here. Rows are redrawn
     * afterwards by notifyItemChanged.
     */
    private void freshPricePolicy(BasMaterielData data, int num) {
        // Cleared first, so a policy id remains only when getOptimalPricePolicy adopts a tier.
        data.Pricepolicy = "";
        DBUtil dbUtil = TrSetData.getDbUser();
        String strSql2 = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc"; //根据客户
        String sql_Cur2 = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b " +
                "on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? " +
                "and a.MaterID=? and a.pricetype in(2,0) order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";//根据客户分组
        String sql_Cur3 = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc"; //根据客户类型
        String sql_Cur4 = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc"; //全部客户
        Cursor cur = dbUtil.getRawSql(strSql2, new String[]{"" + CustomerID, "" + data.MaterID});
        Cursor cur2 = dbUtil.getRawSql(sql_Cur2, new String[]{"" + CustomerID, "" + data.MaterID});
        Cursor cur3 = dbUtil.getRawSql(sql_Cur3, new String[]{"" + CustTypeID, "" + data.MaterID});
        Cursor cur4 = dbUtil.getRawSql(sql_Cur4, new String[]{"" + data.MaterID});
        // The same four-level priority as in binding: customer, customer group, customer type, all
        // customers. Only the first non-empty list is matched.
        if (cur != null && cur.getCount() > 0) {
            List<BasePricePolicy> listData = BasePricePolicy.getListData(cur);
            getOptimalPricePolicy(listData, data, num);
            cur.close();
        } else if (cur2 != null && cur2.getCount() > 0) {
            List<BasePricePolicy> listData = BasePricePolicy.getListData(cur2);
            getOptimalPricePolicy(listData, data, num);
            cur2.close();
        } else if (cur3 != null && cur3.getCount() > 0) {
            List<BasePricePolicy> listData = BasePricePolicy.getListData(cur3);
            getOptimalPricePolicy(listData, data, num);
            cur3.close();
        } else if (cur4 != null && cur4.getCount() > 0) {
            List<BasePricePolicy> listData = BasePricePolicy.getListData(cur4);
            getOptimalPricePolicy(listData, data, num);
            cur4.close();
        } else if (!data.isEditMater && !data.isModify) {
            // With no policy at all, an unedited row gets the shelf price for its unit: SalePrice
            // divided by ConFactor for pieces, to 6 places. The cart entry is updated to match.
            data.yhPrice = StrUtil.formatDouble(data.isSmall == 1 ? data.SalePrice / data.ConFactor : data.SalePrice, "0.000000");
            if (mBuyData != null && mBuyData.containsKey(data.MaterID + data.LineType)) {
                mBuyData.get(data.MaterID + data.LineType).yhPrice = data.yhPrice;
            }
        }
        // Every cursor that was not used is closed, whichever branch ran.
        if (cur4 != null && !cur4.isClosed())
            cur4.close();
        if (cur3 != null && !cur3.isClosed())
            cur3.close();
        if (cur2 != null && !cur2.isClosed())
            cur2.close();
        if (cur != null && !cur.isClosed())
            cur.close();
    }

    /**
     * 按价格政策刷新商品单价并更新条目显示
     *
     * @param data 商品数据
     * @param num 实际订货数量
     * @param holder RecyclerView 加载item
     */
    private void freshPricePolicy(BasMaterielData data, int num, RecyclerViewContentAdapter.ContentViewHolder holder) {
        // Variant called from the quantity watcher, which also updates the holder's price labels.
        data.Pricepolicy = "";
        // Manually priced rows return after only clearing Pricepolicy, so their price is left as
        // it is.
        if (data.isModify) return;//编辑过单价的商品不享受价格政策
        DBUtil dbUtil = TrSetData.getDbUser();
        String strSql2 = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc"; //根据客户
        String sql_Cur2 = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b " +
                "on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? " +
                "and a.MaterID=? and a.pricetype in(2,0) order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";//根据客户分组
        String sql_Cur3 = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc"; //根据客户类型
        String sql_Cur4 = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc"; //全部客户
        Cursor cur = dbUtil.getRawSql(strSql2, new String[]{"" + CustomerID, "" + data.MaterID});
        Cursor cur2 = dbUtil.getRawSql(sql_Cur2, new String[]{"" + CustomerID, "" + data.MaterID});
        Cursor cur3 = dbUtil.getRawSql(sql_Cur3, new String[]{"" + CustTypeID, "" + data.MaterID});
        Cursor cur4 = dbUtil.getRawSql(sql_Cur4, new String[]{"" + data.MaterID});
        // The first non-empty query decides the tier list, and getOptimalPricePolicy updates both
        // the row and the labels.
        if (cur != null && cur.getCount() > 0) {
            List<BasePricePolicy> listData = BasePricePolicy.getListData(cur);
            getOptimalPricePolicy(listData, data, num, holder);
            cur.close();
        } else if (cur2 != null && cur2.getCount() > 0) {
            List<BasePricePolicy> listData = BasePricePolicy.getListData(cur2);
            getOptimalPricePolicy(listData, data, num, holder);
            cur2.close();
        } else if (cur3 != null && cur3.getCount() > 0) {
            List<BasePricePolicy> listData = BasePricePolicy.getListData(cur3);
            getOptimalPricePolicy(listData, data, num, holder);
            cur3.close();
        } else if (cur4 != null && cur4.getCount() > 0) {
            List<BasePricePolicy> listData = BasePricePolicy.getListData(cur4);
            getOptimalPricePolicy(listData, data, num, holder);
            cur4.close();
        } else {
            // Without any policy, an unedited row takes the shelf price for its unit, and the
            // labels show that or the edited price.
            if (!data.isEditMater && !data.isModify)
                data.yhPrice = StrUtil.formatDouble(data.isSmall == 1 ? data.SalePrice / data.ConFactor : data.SalePrice, "0.000000");
            // The struck-through price is hidden because there is no tier price to compare it
            // with.
            holder.tvOringinPrice.setVisibility(View.GONE);
            if (data.isEditMater && data.yhPrice != null)
                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice, "0.00"));
            else
                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.isModify ? data.yhPrice : (data.isSmall == 1 ? data.SmallPrice : data.SalePrice), "0.00"));
            if (IsShowPrice) {
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
            } else {
                holder.tvCurrPrice.setVisibility(View.GONE);
            }
        }
        if (cur4 != null && !cur4.isClosed())
            cur4.close();
        if (cur3 != null && !cur3.isClosed())
            cur3.close();
        if (cur2 != null && !cur2.isClosed())
            cur2.close();
        if (cur != null && !cur.isClosed())
            cur.close();
    }

    /**
     * 按订货量匹配价格政策
     *
     * @param policys 按起始量升序排列的价格政策
     * @param data 商品数据
     * @param num 实际订货数量
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> policys, BasMaterielData data, int num) {
        // Matches num against tiers sorted by ascending MaxAmount and adopts at most one tier.
        // Unlike the UI variant, it adopts a tier only when yhPrice already equals its price.
        data.Pricepolicy = "";
        // A null or empty list leaves the row as it is, apart from the cleared policy id.
        if (policys != null && policys.size() > 0) {
            for (int i = 0; i < policys.size(); i++) {
                BasePricePolicy policy1 = policys.get(i);
                BasePricePolicy policy2 = null;
                if (i + 1 < policys.size()) {
                    policy2 = policys.get(i + 1);
                }
                // The quantity is converted to packs when counted in pieces: 30 pieces with
                // ConFactor 24 give 1.25, which reaches a tier with MaxAmount 1.
                double a = data.isSmall == 1 ? (num / data.ConFactor) : num;
                //订货量小于满足优化的起始条件，恢复原始单价
                if (a < (policy1.MaxAmount)) {
                    // Below the threshold, an unedited row resets yhPrice to SalePrice. Later
                    // tiers are tested too, though sorting means they are also out of reach.
                    if (data.isEditMater || data.isModify) continue;
                    data.yhPrice = data.SalePrice;
                    continue;
                }
                //订货量已达到下一档政策，恢复原始单价后继续匹配
                if (policy2 != null && !(a < policy2.MaxAmount)) {
                    // This tier is passed over because the next one also fits.
                    if (data.isEditMater || data.isModify) continue;
                    data.yhPrice = data.SalePrice;
                    continue;
                }
                //仅当当前单价与政策价相同时采用该政策
                if (data.isEditMater) {
                    // In both branches, the tier is recorded only when yhPrice equals
                    // MaxsendPrice. Otherwise the loop still stops at the break below.
                    if (data.yhPrice == policy1.MaxsendPrice) {
                        data.Pricepolicy = policy1.policyid;
                        BigDecimal bigConFactor = StrUtil.nullToBigDecimal(data.ConFactor);
                        // For pieces, the price is MaxsendPrice divided by ConFactor, rounded
                        // half-up to 2 places: 11 with ConFactor 24 gives 0.46. mBasPrice keeps
                        // the pack price.
                        data.yhPrice = data.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy1.MaxsendPrice)).divide(bigConFactor, 2, BigDecimal.ROUND_HALF_UP)).doubleValue() : policy1.MaxsendPrice;
                        data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy1.MaxsendPrice).divide(bigConFactor, 2, BigDecimal.ROUND_HALF_UP));
                        data.mBasPrice = policy1.MaxsendPrice;
                    }
                } else {
                    if (data.yhPrice == policy1.MaxsendPrice) {
                        data.Pricepolicy = policy1.policyid;
                        BigDecimal bigConFactor = StrUtil.nullToBigDecimal(data.ConFactor);
                        data.yhPrice = data.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy1.MaxsendPrice)).divide(bigConFactor, 2, BigDecimal.ROUND_HALF_UP)).doubleValue() : policy1.MaxsendPrice;
                        data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy1.MaxsendPrice).divide(bigConFactor, 2, BigDecimal.ROUND_HALF_UP));
                        data.mBasPrice = policy1.MaxsendPrice;
                    }
                }
                // The loop stops at the first tier whose range contains the quantity, whether or
                // not it was adopted.
                break;
            }
        }

    }

    /**
     * 按订货量匹配价格政策并更新条目显示
     *
     * @param policys 按起始量升序排列的价格政策
     * @param data 商品数据
     * @param num 实际订货数量
     * @param holder RecyclerView 加载item
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> policys, BasMaterielData data, int num, RecyclerViewContentAdapter.ContentViewHolder holder) {
        // UI variant: an unedited row takes the tier price unconditionally, while an edited row
        // takes it only when its price already matches. The labels are updated at every step.
        data.Pricepolicy = "";
        if (policys != null && policys.size() > 0) {
            for (int i = 0; i < policys.size(); i++) {
                BasePricePolicy policy1 = policys.get(i);
                BasePricePolicy policy2 = null;
                if (i + 1< policys.size()) {
                    policy2 = policys.get(i + 1);
                }
                // The same conversion to packs as the other variant, so tiers compare against
                // MaxAmount directly.
                double a = data.isSmall == 1 ? (num / data.ConFactor) : num;
                //订货量小于满足优化的起始条件，展示原始单价
                if (a < policy1.MaxAmount) {
                    // Out of range: an unedited row resets yhPrice to SalePrice, and the label
                    // shows the edited or shelf price for the active unit.
                    if (!data.isEditMater && !data.isModify)
                        data.yhPrice = data.SalePrice;
                    holder.tvOringinPrice.setVisibility(View.GONE);
                    if (data.isEditMater && data.yhPrice != null)
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice, "0.00"));
                    else
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "0.00"));
                    if (IsShowPrice) {
                        holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvCurrPrice.setVisibility(View.GONE);
                    }
                    continue;
                }
                //订货量已达到下一档政策，展示原始单价后继续匹配
                if (policy2 != null && !(a < policy2.MaxAmount)) {
                    // The next tier also fits, so this one is skipped with the same label reset.
                    if (!data.isEditMater && !data.isModify)
                        data.yhPrice = data.SalePrice;
                    holder.tvOringinPrice.setVisibility(View.GONE);
                    if (data.isEditMater && data.yhPrice != null)
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice, "0.00"));
                    else
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "0.00"));
                    if (IsShowPrice) {
                        holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvCurrPrice.setVisibility(View.GONE);
                    }
                    continue;
                }
                // An edited row takes the tier only when yhPrice already equals its pack price.
                if (data.isEditMater) {//编辑过的商品仅在单价与政策价相同时采用该政策
                    if (data.yhPrice == policy1.MaxsendPrice) {
                        BigDecimal bigConFactor = StrUtil.nullToBigDecimal(data.ConFactor);
                        data.yhPrice = data.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy1.MaxsendPrice)).divide(bigConFactor, 2, BigDecimal.ROUND_HALF_UP)).doubleValue() : policy1.MaxsendPrice;
                        data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy1.MaxsendPrice).divide(bigConFactor, 2, BigDecimal.ROUND_HALF_UP));
                        data.mBasPrice = policy1.MaxsendPrice;
                        data.Pricepolicy = policy1.policyid;
                    }
                } else {
                    // An unedited row always takes the tier. For pieces the price is rounded to 2
                    // places, so a pack price of 11 with ConFactor 24 shows 0.46.
                    BigDecimal bigConFactor = StrUtil.nullToBigDecimal(data.ConFactor);
                    data.yhPrice = data.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy1.MaxsendPrice)).divide(bigConFactor, 2, BigDecimal.ROUND_HALF_UP)).doubleValue() : policy1.MaxsendPrice;
                    data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy1.MaxsendPrice).divide(bigConFactor, 2, BigDecimal.ROUND_HALF_UP));
                    data.mBasPrice = policy1.MaxsendPrice;
                    data.Pricepolicy = policy1.policyid;
                }
                // When prices are visible, both the struck-through shelf price and the tier price
                // are shown.
                if (IsShowPrice) {
                    holder.tvOringinPrice.setVisibility(View.VISIBLE);
                    holder.tvCurrPrice.setVisibility(View.VISIBLE);
                } else {
                    holder.tvOringinPrice.setVisibility(View.GONE);
                    holder.tvCurrPrice.setVisibility(View.GONE);
                }
                holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "0.00"));
                holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//删除线
                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice, "0.00"));
                // Only the first tier whose range contains the quantity updates the labels.
                break;
            }
        }

    }
}
