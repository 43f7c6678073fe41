/*
 * Lets the user pick products for a visit from a two-level category tree read from the local
 * database, and keeps a basket of quantities in basic and smallest units. initView wires a
 * horizontal category row, a vertical sub-category menu and a product list, then calls initData.
 * initData builds the qualifying category sets with getMaterByType, fills the top row, and
 * cascades through selTypeLevelOne and selTypeLevelTwo to fill the menu and the product list.
 * Every quantity change goes through refMaterielBuyNum on the shared mBuyData basket, after which
 * both category adapters redraw their badges and freshBarPrice updates the counter. The basket
 * travels to the search, detail and submit screens by startActivityForResult, and onActivityResult
 * replaces it with what they return.
 */
package com.miterex.dms.ui.activity.visit;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.cxgl.CxddSpxqMainAct;
import com.miterex.dms.ui.activity.shop.ShopSearchActivity;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.Utils;
import com.miterex.dms.util.adapt.CommonAdapter;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * All screen state lives in fields that the inner adapters read directly while binding rows, above
 * all mBuyData and the two selection indexes.
 */
public class SurveyInventoryAct extends HzBaseActivity {

    private TextView tvKey;
    private View btn_submit;
    // 2级分类
    private RecyclerView left_list_class;
    /**
     * Adapter for the horizontal top-category row; it reads mListClassData and
     * SELECTPOSITION_SUBCLASS from the enclosing activity.
     */
    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    /**
     * Top-level categories whose MaterTypeID appears in mParentIdList, filled once by initData.
     */
    protected List<BasMaterTypeData> mListClassData = new ArrayList<BasMaterTypeData>();
    private TextView tvMaterType, tv_allprice;
    // 物料分类菜单
    private RecyclerView m_list_menu;
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    /**
     * Children of the selected top category that appear in mTypeIdList; selTypeLevelOne rebuilds
     * it on each top-category selection.
     */
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<BasMaterTypeData>();
    private TextView tvRight;

    // 下部分的物料
    private RecyclerView m_list_content;
    /**
     * Binds mListContentData through convert, which also wires the quantity steppers of each row
     * to the basket.
     */
    private CommonAdapter contentAdapter;

    /**
     * Index into mListClassData of the highlighted top category; the class adapter compares it
     * with each holder's layout position.
     */
    private int SELECTPOSITION_SUBCLASS = 0; // 2级分类
    /**
     * Index into mListMenuData of the highlighted sub-category; reset to 0 whenever the top
     * category changes, so it stays in range for the new menu.
     */
    private int SELECTPOSITION_MENU = 0;// 分类菜单

    // 物料数据
    protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();

    /**
     * Shown by selTypeLevelTwo when the product query returns nothing.
     */
    private View empty_view;
    /**
     * Level-2 type IDs that own at least one material in sales category 11; filled by
     * getMaterByType and used to filter the menu.
     */
    private List<String> mTypeIdList = new ArrayList<String>();
    /**
     * ParentID of each entry in mTypeIdList, in the same order; it may repeat when several
     * sub-categories share a parent, which is harmless because it is only tested with contains.
     */
    private List<String> mParentIdList = new ArrayList<String>();

    private CustomerData customer;
    private String visitId;
    private String taskID;
    private String remark;
    /**
     * Basket of chosen materials, kept by refMaterielBuyNum at one entry per MaterID with a
     * positive basic or smallest quantity.
     */
    protected List<BasMaterielData> mBuyData;
    /**
     * When true, initData shows the no-order link.
     */
    private boolean showNoOrderFlag;

    /**
     * Result code that, when a child screen returns it, makes this screen finish and pass a result
     * to its own caller (see onActivityResult).
     */
    public static final int FinishResultCode = 99;

    @Override
    public int getLayoutId() {
        return R.layout.survey_inventory_act;
    }

    @Override
    public void initView() {
        setBtnBack();
        ((TextView) findViewById(R.id.txtTop)).setText(R.string.xzsp);

        customer = (CustomerData) getIntent().getSerializableExtra("CustomerData");
        visitId = getIntent().getStringExtra("VisitID");
        taskID = getIntent().getStringExtra("TaskID");
        showNoOrderFlag = getIntent().getBooleanExtra("showNoOrderFlag", false);
        mBuyData = new ArrayList<BasMaterielData>();
        remark = getIntent().getStringExtra("Remark");
        // The entries are copied into a new list rather than keeping the extra's list object, so
        // later clear and add calls act on a list this screen owns.
        List<BasMaterielData> sList = (List<BasMaterielData>) getIntent().getSerializableExtra("mBuyData");
        if (sList != null) {
            mBuyData.addAll(sList);
        }

        tvKey = (TextView) findViewById(R.id.tvKey);
        // Tapping the key field opens the search screen with the basket; the field's text also
        // acts as the filter in selTypeLevelTwo.
        tvKey.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new MaterSearchMain();
                Intent intent = new Intent(activity, ShopSearchActivity.class);
                Bundle bl = new Bundle();
                bl.putSerializable("list", (Serializable) mBuyData);
                bl.putInt("moduleIndex", 1008);
                intent.putExtras(bl);
                // Handled by the 816 branch of onActivityResult, which replaces the basket with
                // the returned "list".
                startActivityForResult(intent, 816);
            }
        });

        tvMaterType = (TextView) findViewById(R.id.tvMaterType);
        left_list_class = (RecyclerView) findViewById(R.id.left_list_class);
        m_list_menu = (RecyclerView) findViewById(R.id.m_list_menu);

        m_list_content = (RecyclerView) findViewById(R.id.m_list_content);
        m_list_content.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mRecyclerViewClassApter = new RecyclerViewClassAdapter(activity);
        left_list_class.setLayoutManager(new RecyclerLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        left_list_class.setAdapter(mRecyclerViewClassApter);
        // Scrolls the tapped category into view, stores the selection and cascades to reload the
        // menu and products.
        mRecyclerViewClassApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View v, final int position) {
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    int size = mListClassData.size();
                    // Scrolling only happens with more than three categories. For example, with
                    // size 10, positions 3 to 6 are centred, 0 to 2 scroll to the start, and 7 to
                    // 9 scroll to the last item.
                    if (size > 3) {
                        if (position > 2 && position < (size - 3)) {
                            Utils.moveToCenter(activity, v, left_list_class);
                        } else if (position >= 0 && position < 3) {
                            left_list_class.smoothScrollToPosition(0);
                        } else {
                            left_list_class.smoothScrollToPosition(size - 1);
                        }
                    }
                    // The selection is stored before notifyDataSetChanged, so the rebind
                    // highlights the new item; selTypeLevelOne reads it to pick the parent ID.
                    SELECTPOSITION_SUBCLASS = position;
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    selTypeLevelOne();
                }
            }

            @Override
            public void onItemLongClick(View v, final int position) {
            }

        });


        mRecyclerViewMenuApter = new RecyclerViewMenuAdapter(activity);
        m_list_menu.setLayoutManager(new RecyclerLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        m_list_menu.setAdapter(mRecyclerViewMenuApter);
        mRecyclerViewMenuApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View v, final int position) {
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    // getLayoutPosition yields -1 for a holder that is not laid out; mapping that
                    // to 0 keeps mListMenuData.get from receiving a negative index.
                    if (position == -1) {
                        SELECTPOSITION_MENU = 0;
                    } else {
                        SELECTPOSITION_MENU = position;
                    }
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    // Reloads only the product list; the menu contents stay the same.
                    selTypeLevelTwo();
                }
            }

            @Override
            public void onItemLongClick(View v, final int position) {
            }

        });


        // Each row is rebuilt from the basket on every bind, so rows always show the basket's
        // current quantities.
        contentAdapter = new CommonAdapter<BasMaterielData>(activity, R.layout.survey_inventory_item, mListContentData) {
            @Override
            protected void convert(com.miterex.dms.util.adapt.base.ViewHolder holder, final BasMaterielData obj, final int position) {
                final ContentViewHolder finalHolder = new ContentViewHolder(holder);
                finalHolder.tvMaterName.setText(obj.MaterName);
                finalHolder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(obj.MaterCode));
                finalHolder.tvMaterGg.setText("规格:" + "1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
                finalHolder.tvSmallestUnitName.setText(StrUtil.nullToStr(obj.SmallestUnitName));
                finalHolder.tvBasicUnitName.setText(StrUtil.nullToStr(obj.BasicUnitName));
                int buyBaseNum = 0;
                int buySmallNum = 0;
                BasMaterielData buyModel = null;
                //找出原来是否下过订单
                for (int j = 0; j < mBuyData.size(); j++) {
                    if (mBuyData.get(j).MaterID.equals(obj.MaterID)) {
                        buyModel = mBuyData.get(j);
                        break;
                    }
                }
                // Copying the basket counts onto obj keeps the row object in step with the basket;
                // a row with no basket entry is reset to zero so stale counts from an earlier bind
                // do not show.
                if (buyModel != null) {
                    //找出下单物料数量
                    buyBaseNum = buyModel.loc_buy_basic;
                    buySmallNum = buyModel.loc_buy_small;
                    obj.loc_buy_basic = buyModel.loc_buy_basic;
                    obj.loc_buy_small = buyModel.loc_buy_small;
                } else {
                    obj.loc_buy = 0;
                    obj.loc_buy_basic = 0;
                    obj.loc_buy_small = 0;
                }
                DMSImg.create().loadImage(activity, finalHolder.ivMaterIcon,
                        R.drawable.goods,
                        DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);

                //基本
                finalHolder.shop_plusBasicUnit.setEditText(buyBaseNum);
                finalHolder.shop_plusBasicUnit.setEditAction(); //可编辑
                finalHolder.shop_plusBasicUnit.setCanEdit(true);
                finalHolder.shop_plusBasicUnit.setOnTextChange(new ShopPlusView.OnTextChange() {
                    @Override
                    public void editChange(int num) {
                        // A typed basic count replaces the basic quantity (isAddBasic false),
                        // while the smallest count gets +0 and stays as it is. For example, basic
                        // 2 and small 3, then typing 5, gives basic 5 and small 3.
                        refMaterielBuyNum(mBuyData, obj, num, 0, false, true);
                        //更新上边图标
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        mRecyclerViewMenuApter.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });
                finalHolder.shop_plusBasicUnit.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                    @Override
                    public void cutAction() {
                        // Subtracts one basic unit in add mode; refMaterielBuyNum clamps at zero
                        // and writes the result back onto obj, which is why the stepper is then
                        // refreshed from obj.loc_buy_basic.
                        refMaterielBuyNum(mBuyData, obj, -1, 0, true, true);
                        //更新上边图标
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        mRecyclerViewMenuApter.notifyDataSetChanged();
                        finalHolder.shop_plusBasicUnit.setEditText(obj.loc_buy_basic);
                        freshBarPrice();
                    }

                    @Override
                    public void addAction() {
                        // Adds one basic unit; the stepper shows the value refMaterielBuyNum wrote
                        // back onto obj.
                        refMaterielBuyNum(mBuyData, obj, 1, 0, true, true);
                        //更新上边图标
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        mRecyclerViewMenuApter.notifyDataSetChanged();
                        finalHolder.shop_plusBasicUnit.setEditText(obj.loc_buy_basic);
                        freshBarPrice();
                    }
                });

                //小数量
                finalHolder.shop_plusSmallestUnit.setEditText(buySmallNum);
                finalHolder.shop_plusSmallestUnit.setEditAction();
                finalHolder.shop_plusSmallestUnit.setCanEdit(true);
                finalHolder.shop_plusSmallestUnit.setOnTextChange(new ShopPlusView.OnTextChange() {
                    @Override
                    public void editChange(int num) {
                        // A typed smallest count replaces the smallest quantity (isAddSmall
                        // false), while the basic count gets +0 and stays as it is.
                        refMaterielBuyNum(mBuyData, obj, 0, num, true, false);
                        //更新上边图标
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        mRecyclerViewMenuApter.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });
                finalHolder.shop_plusSmallestUnit.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                    @Override
                    public void cutAction() {
                        // Subtracts one smallest unit, clamped at zero; when both counts reach
                        // zero the entry leaves the basket.
                        refMaterielBuyNum(mBuyData, obj, 0, -1, true, true);
                        //更新上边图标
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        mRecyclerViewMenuApter.notifyDataSetChanged();
                        finalHolder.shop_plusSmallestUnit.setEditText(obj.loc_buy_small);
                        freshBarPrice();
                    }

                    @Override
                    public void addAction() {
                        refMaterielBuyNum(mBuyData, obj, 0, 1, true, true);
                        //更新上边图标
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        mRecyclerViewMenuApter.notifyDataSetChanged();
                        finalHolder.shop_plusSmallestUnit.setEditText(obj.loc_buy_small);
                        freshBarPrice();
                    }
                });
                // When ConFactor is 1 the smallest-unit stepper is hidden, leaving only the
                // basic-unit one.
                if (obj.ConFactor.doubleValue() == 1) {
                    finalHolder.llshop_plusSmallestUnit.setVisibility(View.GONE);
                } else {
                    finalHolder.llshop_plusSmallestUnit.setVisibility(View.VISIBLE);
                }
                finalHolder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle b = new Bundle();
                        // The row object is taken from mListContentData at the bind-time position;
                        // request 1 makes the returned basket arrive through the request-1 branch
                        // of onActivityResult.
                        b.putSerializable("oneData", mListContentData.get(position));
                        b.putSerializable("objs", (Serializable) mBuyData);
                        b.putSerializable("pageFromAct", "SurveyInventoryAct");
                        Intent it = new Intent(activity, CxddSpxqMainAct.class);
                        it.putExtras(b);
                        startActivityForResult(it, 1);
                    }
                });
            }
        };


        m_list_content.setAdapter(contentAdapter);
        empty_view = findViewById(R.id.empty);

        tv_allprice = (TextView) findViewById(R.id.tv_allprice);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOrder();
            }
        });

        // The counter first reflects the basket passed in; initData then loads the categories and
        // products.
        freshBarPrice();
        initData();
    }

    /**
     * Runs three query passes: all level-2 types, then those with at least one material in sales
     * category 11 (into mTypeIdList), then the ParentID of each of those (into mParentIdList).
     * Neither list is cleared here, so the method relies on being run once per screen.
     */
    private void getMaterByType() {
        List<String> typeId = new ArrayList<>();
        DBUtil db = TrSetData.getDbUser();
        Cursor cus = db.getRawSql("select * from Bas_MaterType where Level=2", null);
        if (cus != null) {
            if (cus.getCount() > 0) {
                cus.moveToFirst();
                do {
                    String tid = cus.getString(cus.getColumnIndex("MaterTypeID"));
                    typeId.add(tid);
                } while (cus.moveToNext());
            }
            cus.close();
        }
        if (typeId.size() > 0) {
            for (int i = 0; i < typeId.size(); i++) {
                // The distinct query returns at most one row per type ID, so each qualifying type
                // is added once.
                Cursor cus1 = db.getRawSql("select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11)", new String[]{typeId.get(i)});
                if (cus1 != null) {
                    if (cus1.getCount() > 0) {
                        cus1.moveToFirst();
                        do {
                            String mtid = cus1.getString(cus1.getColumnIndex("MaterTypeID"));
                            mTypeIdList.add(mtid);
                        } while (cus1.moveToNext());
                    }
                    cus1.close();
                }
            }
        }
        //查找挂载的父级
        if (mTypeIdList != null) {
            for (int i = 0; i < mTypeIdList.size(); i++) {
                // One lookup per qualifying type; each matching row contributes its ParentID,
                // which lets initData keep only top categories that lead to sellable materials.
                Cursor cus2 = db.getRawSql("select * from Bas_MaterType where MaterTypeID=?", new String[]{mTypeIdList.get(i)});
                if (cus2 != null) {
                    if (cus2.getCount() > 0) {
                        cus2.moveToFirst();
                        do {
                            String parentId = cus2.getString(cus2.getColumnIndex("ParentID"));
                            mParentIdList.add(parentId);
                        } while (cus2.moveToNext());
                    }
                    cus2.close();
                }
            }
        }
    }

    /**
     * Loads the category rows whose ParentID equals the argument; initData passes "" for the top
     * row and selTypeLevelOne passes a top category's ID. The Java equals check keeps only rows
     * whose ParentID matches the argument exactly.
     */
    private List<BasMaterTypeData> loadBasMaterTypeData(String PMaterTypeID) {
        List<BasMaterTypeData> list = new ArrayList<BasMaterTypeData>();
        DBUtil db = TrSetData.getDbUser();
        Cursor cus = db.getRawSql("select * from Bas_MaterType where ParentID=?", new String[]{StrUtil.nullToStr(PMaterTypeID)});
        for (BasMaterTypeData typeData : BasMaterTypeData.getListData(cus)) {
            if (PMaterTypeID.equals(typeData.ParentID)) {
                list.add(typeData);
            }
        }
        return list;
    }

    /**
     * 第二级物料分类加载被点击的分类下面的菜单
     */
    private void selTypeLevelOne() {
        // The empty guard below leaves the menu cleared when there are no top categories.
        m_list_menu.setVisibility(View.VISIBLE);
        mListMenuData.clear();
        int selPosition = 0;
        if (mListClassData.size() > 0) {
            // SELECTPOSITION_SUBCLASS must already index the tapped or default category; the size
            // check keeps get from running on an empty list.
            List<BasMaterTypeData> back = loadBasMaterTypeData(mListClassData.get(SELECTPOSITION_SUBCLASS).MaterTypeID);
            if (back != null && back.size() > 0) {
                for (int i = 0; i < back.size(); i++) {
                    BasMaterTypeData modelListType = back.get(i);
                    // Only sub-categories holding sellable materials enter the menu, so every menu
                    // item can show products.
                    if (mTypeIdList.contains(modelListType.MaterTypeID)) {
                        mListMenuData.add(modelListType);
                    }
                }
            }
        }
        mRecyclerViewMenuApter.notifyDataSetChanged();
        // The menu index is reset before loading products, because the new menu may be shorter
        // than the old one.
        SELECTPOSITION_MENU = selPosition;
        selTypeLevelTwo();

    }

    /**
     * 第三级物料分类加载被点击的菜单下面的商品
     *
     */
    private void selTypeLevelTwo() {
        // The key field's text narrows the product query; when it is empty, all materials of the
        // sub-category are listed.
        String lastSearchKey = tvKey.getText().toString();

        // 获取在这个菜单下的物料
        mListContentData.clear();
        if (mListMenuData.size() > 0) {
            BasMaterTypeData modelListType = mListMenuData.get(SELECTPOSITION_MENU);
            DBUtil db = TrSetData.getDbUser();
            // Placeholder order matters: the type ID comes first, and the LIKE branch appends
            // three more arguments in the same order as its three columns.
            String sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11)";
            String[] args = new String[]{StrUtil.nullToStr(modelListType.MaterTypeID)};
            if (lastSearchKey != null && lastSearchKey.length() > 0) {
                sql += " and ( MaterName like ? or MaterCode like ? "
                        + " or PinyinCode like ?)";
                // For example, key "ab" becomes "%ab%" and matches names, codes or pinyin codes
                // containing "ab".
                String likeKey = "%" + lastSearchKey + "%";
                args = new String[]{StrUtil.nullToStr(modelListType.MaterTypeID), likeKey, likeKey, likeKey};
            }
            Cursor cus = db.getRawSql(sql, args);
            if (cus != null) {
                if (cus.getCount() > 0) {
                    cus.moveToFirst();
                    do {
                        BasMaterielData temp = BasMaterielData.getData(cus);
                        mListContentData.add(temp);

                    } while (cus.moveToNext());
                }
                cus.close();
            }
        }

        // 如果物料是空的
        if (mListContentData.size() == 0) {
            // With no product rows, the empty view shows the no-products image instead of a blank
            // list.
            empty_view.setVisibility(View.VISIBLE);
            ImageView iv = (ImageView) empty_view.findViewById(R.id.ivEmpty);
            iv.setImageResource(R.drawable.wushangping);
        } else {
            empty_view.setVisibility(View.GONE);
        }
        // Passes the same list object that was just refilled, so the adapter redraws with the new
        // rows.
        contentAdapter.setDatas(mListContentData);
    }


    private void initData() {
        LinearLayout llNoOrder = (LinearLayout) findViewById(R.id.llNoOrder);
        TextView tvNoOrder = (TextView) findViewById(R.id.tvNoOrder);
        // The link is set up only when the caller asked for it, and its result comes back under
        // request 2.
        if (showNoOrderFlag) {
            llNoOrder.setVisibility(View.VISIBLE);
            tvNoOrder.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvNoOrder.getPaint().setAntiAlias(true);
            tvNoOrder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("VisitID", visitId);
                    b.putString("TaskID", taskID);
                    b.putString("id", customer.getCustomerID());
                    b.putBoolean("isSave", false);
                    b.putSerializable("pageFromAct", "SurveyInventoryAct");
                    Intent it = new Intent(activity, SdVisitNoOrderMainAct.class);
                    it.putExtras(b);
                    // A result of FinishResultCode for request 2 makes onActivityResult return
                    // RESULT_OK with "noCustomerStockID" and close this screen.
                    startActivityForResult(it, 2);
                }
            });
        }
        //获取所有拥有销售物料
        getMaterByType();
        // 加载第二级大类商品菜单
        mListClassData.clear();
        // Loads the top-level categories; only those that are parents of a qualifying sub-category
        // are kept below.
        List<BasMaterTypeData> back = loadBasMaterTypeData("");
        if (back != null && back.size() > 0) {
            if (back != null && back.size() > 0) {
                for (int i = 0; i < back.size(); i++) {
                    BasMaterTypeData modelListType = back.get(i);
                    if (mParentIdList.contains(modelListType.MaterTypeID)) {
                        mListClassData.add(modelListType);
                    }
                }
            }
        }
        mRecyclerViewClassApter.notifyDataSetChanged();
        // Cascades with SELECTPOSITION_SUBCLASS still at 0, so the first top category and its
        // first sub-category are shown initially.
        selTypeLevelOne();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private void goOrder() {
        // An empty basket stops here with a toast, and the submit screen is not opened.
        if (mBuyData.size() == 0) {
            DialogUtil.showToast(getString(R.string.gmsp_tip1));
            return;
        }

        for (BasMaterielData data : mBuyData) {
            // Items sold by the smallest unit get a unit price of SalePrice divided by ConFactor;
            // for example, 24 / 12 = 2. Other items keep SalePrice.
            if (data.isSmall == 1) {
                //拆分商品价格
                data.yhPrice = StrUtil.nullToDouble(data.SalePrice) / data.ConFactor;
            } else {
                data.yhPrice = StrUtil.nullToDouble(data.SalePrice);
            }
        }
        Bundle b = new Bundle();
        b.putSerializable("spList", (Serializable) mBuyData);
        b.putSerializable("CustomerData", customer);
        b.putString("Remark", UtilMenTen.replaceBlank(remark));
        b.putBoolean("isEditFlag", true);
        b.putString("VisitID", visitId);
        b.putString("TaskID", taskID);

        Intent it = new Intent(activity, SurveyInventorySubmitAct.class);
        it.putExtras(b);
        // The submit screen returns the basket under "spList" and "objs" for request 1, or
        // FinishResultCode to close this screen.
        startActivityForResult(it, 1);
    }

    /**
     * Applies a basic and a smallest-unit change to the basket entry for one's MaterID. Each flag
     * chooses between adding the delta (true) and setting the value (false). Negative results are
     * clamped to 0, and the final counts are copied back onto one. The entry is kept or appended
     * while either count is positive, and removed once both are 0. For example, basket basic 1 and
     * small 0, then a basic change of -1 in add mode, gives 0 and 0, so the entry is removed.
     */
    public static void refMaterielBuyNum(List<BasMaterielData> mListBuyData, BasMaterielData one,
                                         int basicUnitNum, int smallestUnitNum, boolean isAddBasic, boolean isAddSmall) {
        /**
         *  1.先找出List中拥有物项号商品
         *  2.是否有数量
         *    2-1.有-执行加减
         *      2-2.没有-直接未加减后数量
         */
        UtilMenTen.testLog("num === " + one.loc_buy);
        BasMaterielData oldModel = null;
        int buyIndex = -1;
        // There is no break, so when several entries share a MaterID the last one is the one
        // updated.
        for (int j = 0; j < mListBuyData.size(); j++) {
            BasMaterielData mdata = mListBuyData.get(j);
            if (mdata.MaterID.equals(one.MaterID)) {
                oldModel = mdata;
                buyIndex = j;
            }
        }
        // When the material is not yet in the basket, one itself is changed and later appended, so
        // the list row and the basket entry become the same object.
        BasMaterielData addModel = oldModel;
        if (oldModel == null) {
            addModel = one;
        }
        if (isAddBasic) {
            addModel.loc_buy_basic = StrUtil.nullToInt(addModel.loc_buy_basic) + basicUnitNum;
        } else {
            addModel.loc_buy_basic = basicUnitNum;
        }
        if (isAddSmall) {
            addModel.loc_buy_small = StrUtil.nullToInt(addModel.loc_buy_small) + smallestUnitNum;
        } else {
            addModel.loc_buy_small = smallestUnitNum;
        }
        // Clamping keeps a minus tap at zero from producing a negative count.
        if (addModel.loc_buy_basic <= 0) {
            addModel.loc_buy_basic = 0;
        }
        if (addModel.loc_buy_small <= 0) {
            addModel.loc_buy_small = 0;
        }
        // Writing the clamped counts back lets callers refresh their steppers from one.
        one.loc_buy_basic = addModel.loc_buy_basic;
        one.loc_buy_small = addModel.loc_buy_small;
        if (addModel.loc_buy_basic > 0 || addModel.loc_buy_small > 0) {
            // The attachment list is always taken from one, including when an existing entry is
            // updated.
            addModel.AttList = one.AttList;
            if (buyIndex >= 0) {
                mListBuyData.set(buyIndex, addModel);
            } else {
                mListBuyData.add(addModel);
            }
        } else {
            // The entry is only removed when it already existed; a new material with both counts
            // at zero is never added.
            if (buyIndex >= 0) {    //小于等于-><0则删除
                mListBuyData.remove(buyIndex);
            }
        }
    }


    /**
     * The counter tvMaterType shows how many basket entries there are, that is, distinct materials
     * rather than units. For example, two entries holding 3 and 5 units show "2".
     */
    private void freshBarPrice() {
        BigDecimal sumPrice = new BigDecimal("0");
        for (BasMaterielData dla : mBuyData) {
            BigDecimal onePrice = StrUtil.nullToBigDecimal(dla.loc_buy_basic);
            BigDecimal twoPrice = StrUtil.nullToBigDecimal(dla.loc_buy_small);
            sumPrice = sumPrice.add(onePrice.add(twoPrice));
        }
        if (mBuyData == null) {
            tvMaterType.setText("" + 0);
        } else {
            tvMaterType.setText("" + mBuyData.size());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2 is tested before the general FinishResultCode branch, so the no-order screen's
        // close returns RESULT_OK with its stock ID rather than FinishResultCode.
        if (requestCode == 2 && resultCode == FinishResultCode) {//无下单界面跳转过来的
            Intent itRet = new Intent();
            if (data != null) {
                itRet.putExtra("noCustomerStockID", data.getStringExtra("noCustomerStockID"));
            }
            setResult(RESULT_OK, itRet);
            finish();
        } else if (resultCode == FinishResultCode) {
            setResult(FinishResultCode, new Intent());
            finish();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            //从提交订单界面返回过来的
            mBuyData.clear();
            if (data.getSerializableExtra("spList") != null) {
                mBuyData.addAll((List<BasMaterielData>) data.getSerializableExtra("spList"));
            }
            if (data.getSerializableExtra("objs") != null) {
                mBuyData.addAll((List<BasMaterielData>) data.getSerializableExtra("objs"));
            }
            //更新上边图标
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            // Rebinding the products makes convert copy the new basket counts onto each visible
            // row.
            contentAdapter.notifyDataSetChanged();

            //底部计算个数
            freshBarPrice();
        } else if (requestCode == 816 && resultCode == RESULT_OK) {
            //从搜索过来的
            mBuyData.clear();
            if (data.getSerializableExtra("list") != null) {
                mBuyData.addAll((List<BasMaterielData>) data.getSerializableExtra("list"));
            }
            //更新上边图标
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
            freshBarPrice();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 商品分类一级菜单
     *
     */
    public class RecyclerViewClassAdapter extends RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {

        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public RecyclerViewClassAdapter(Context c) {
            mLayoutInflater = LayoutInflater.from(c);
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            mOnRecyclerViewItemClickListener = listener;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.shop_class_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The badge on a top category is only shown or hidden; it depends on the summed units
            // of basket items whose PMaterTypeID equals this category's ID.
            BasMaterTypeData modelListType = mListClassData.get(position);

            int loc_buy_base = 0;
            int loc_buy_small = 0;
            //找该类下面是不是有下单产品
            if (mBuyData != null && mBuyData.size() > 0) {//有下单
                for (BasMaterielData dabuy : mBuyData) {
                    if (StrUtil.nullToStr(dabuy.PMaterTypeID).equals(modelListType.MaterTypeID)) {//一级物料类别
                        loc_buy_base += dabuy.loc_buy_basic;
                        loc_buy_small += dabuy.loc_buy_small;
                    }
                }
            }
            if ((loc_buy_base + loc_buy_small) > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }
            holder.tvName.setText(StrUtil.nullToStr(modelListType.MaterTypeName));
            // Highlighting compares the holder's layout position with SELECTPOSITION_SUBCLASS, so
            // a notifyDataSetChanged after each selection is required to move the highlight.
            if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
                holder.tvName.setTextColor(getResources().getColor(R.color.white));
                holder.tvName.setBackgroundResource(R.drawable.bg_shop_top_click);
                holder.lineView.setVisibility(View.VISIBLE);
            } else {
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.tvName.setBackgroundResource(R.drawable.bg_shop_top_unclick);
                holder.lineView.setVisibility(View.INVISIBLE);
            }
            // Listeners are attached again on every bind; they read the position at click time,
            // not at bind time.
            setOnListtener(holder);
        }

        /**
         * Reading getLayoutPosition inside the click handler gives the row's current position even
         * after the holder is reused; nothing is attached until setOnItemClickListener has been
         * called.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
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
                        // Returning true consumes the long press, so it does not also fire a
                        // normal click.
                        return true;
                    }
                });
            }
        }


        @Override
        public int getItemCount() {
            // The item count follows mListClassData, which initData fills before notifying.
            return mListClassData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView tvName;
            private View lineView;
            private View tvBuyType;

            public ViewHolder(View view) {
                super(view);
                tvName = (TextView) view.findViewById(R.id.tvName);
                lineView = view.findViewById(R.id.lineView);
                tvBuyType = view.findViewById(R.id.tvBuyType);
            }
        }
    }


    /**
     * 菜单
     *
     */
    public class RecyclerViewMenuAdapter extends RecyclerView.Adapter<RecyclerViewMenuAdapter.ViewHolder> {

        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public RecyclerViewMenuAdapter(Context c) {
            mLayoutInflater = LayoutInflater.from(c);

        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            mOnRecyclerViewItemClickListener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.shop_menu_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The sub-category badge shows a count of basket entries, not units.
            BasMaterTypeData modelListMenu = mListMenuData.get(position);

            int loc_buy_num = 0;
            //找该类下面是不是有下单产品
            if (mBuyData != null && mBuyData.size() > 0) {//有下单
                for (BasMaterielData dabuy : mBuyData) {
                    // Each basket entry whose MaterTypeID matches and that has a positive basic or
                    // smallest count adds one. For example, three such materials show "3".
                    if (StrUtil.nullToStr(dabuy.MaterTypeID).equals(modelListMenu.MaterTypeID)) {//二级物料类别
                        if (dabuy.loc_buy_basic > 0 || dabuy.loc_buy_small > 0) {
                            loc_buy_num += 1;
                        }
                    }
                }
            }
            if (loc_buy_num > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText(loc_buy_num + "");
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }

            holder.tvName.setText(modelListMenu.MaterTypeName);

            // The selected sub-category gets a white background, a visible line and bold text; the
            // others are drawn greyed out and in normal weight.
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

        /**
         * Same click wiring as the top-category adapter: the position is read at click time and
         * the long press is consumed.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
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
            // The item count follows mListMenuData, which selTypeLevelOne rebuilds.
            return mListMenuData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout llType;
            TextView tvName;
            View lineView;
            TextView tvBuyType;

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
     * Looks up a product row's views through the adapter's ViewHolder; convert builds a new one on
     * every bind and uses it to fill the row.
     */
    public class ContentViewHolder {
        private LinearLayout shop_pop_line;
        /**
         * 物料：
         * 名称：
         * 是否打折图标
         */
        private TextView tvMaterName;
        private TextView tvMaterCode;
        private TextView tvMaterGg;
        private ImageView ivMaterIcon;
        private ImageView ivMaterProm;

        /**
         * 基本库存模块
         */
        private LinearLayout llStock;
        private TextView tvBaseLabel;
        private TextView tvBaseNum;
        private TextView tvBaseUnit;
        private TextView tvSmallLabel;
        private TextView tvSmallNum;
        private TextView tvSmallUnit;

        private TextView tvCurrPrice;
        private TextView tvOringinPrice;

        private ShopPlusView shop_plus;
        private ShopPlusView shop_plusBasicUnit, shop_plusSmallestUnit;
        private LinearLayout llshop_plusSmallestUnit;
        private TextView tvBasicUnitName;
        private TextView tvSmallestUnitName;

        /**
         * Every view is resolved by ID from the row layout used by the content adapter.
         */
        public ContentViewHolder(com.miterex.dms.util.adapt.base.ViewHolder view) {
            tvMaterName = view.getView(R.id.tvMaterName);
            tvMaterCode = view.getView(R.id.tvMaterCode);
            tvMaterGg = view.getView(R.id.tvMaterGg);
            llStock = view.getView(R.id.llStock);
            tvBaseNum = view.getView(R.id.tvBaseNum);
            tvBaseUnit = view.getView(R.id.tvBaseUnit);
            tvSmallNum = view.getView(R.id.tvSmallNum);
            tvSmallUnit = view.getView(R.id.tvSmallUnit);
            ivMaterIcon = view.getView(R.id.ivMaterIcon);

            ivMaterProm = view.getView(R.id.ivMaterProm);
            tvBaseLabel = view.getView(R.id.tvBaseLabel);
            tvSmallLabel = view.getView(R.id.tvSmallLabel);
            tvCurrPrice = view.getView(R.id.tvCurrPrice);
            tvOringinPrice = view.getView(R.id.tvOriginPrice);
            shop_plus = view.getView(R.id.shop_plus);
            shop_pop_line = view.getView(R.id.shop_pop_line);

            shop_plusBasicUnit = view.getView(R.id.shop_plusBasicUnit);
            tvBasicUnitName = view.getView(R.id.tvBasicUnitName);
            shop_plusSmallestUnit = view.getView(R.id.shop_plusSmallestUnit);
            llshop_plusSmallestUnit = view.getView(R.id.llshop_plusSmallestUnit);
            tvSmallestUnitName = view.getView(R.id.tvSmallestUnitName);
        }

    }
}
