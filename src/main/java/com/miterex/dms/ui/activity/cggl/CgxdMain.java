/*
 * Lets the user pick materials and quantities for a purchase order from one vendor, and passes the
 * selection on to an order page. On creation it reads which level-2 material types have materials
 * in sales categories 11 or 22 from the local database. It also asks the server for this vendor's
 * recent purchases and then builds three linked views: a horizontal class bar, a vertical sub-type
 * menu and a material list. Choosing a class refills the menu, and choosing a menu entry refills
 * the list, through selTypeLevelOne and then selTypeLevelTwo. Every quantity change goes through
 * refMaterielBuyNum into mBuyData, which freshBarPrice totals and which subpages may replace when
 * they return.
 */
package com.miterex.dms.ui.activity.cggl;

import android.app.Activity;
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
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.visit.MaterSearchMain;
import com.miterex.dms.ui.activity.visit.WddyyMain;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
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
import java.util.List;

/**
 * The inflated root view is kept in a field and reused, so state held in these fields outlives a
 * recreation of the fragment's view.
 */
public class CgxdMain extends BaseFragment {
    /**
     * Set in onCreateView when the fragment opens with a non-empty selection; back() then finishes
     * with result 100 instead of a plain back.
     */
    private boolean isAgain;
    /**
     * Read from the IsShowPurPrice config value ("1" means show); it hides or shows the total bar,
     * the total amount and each row's price.
     */
    private boolean IsShowPurPrice;
    /**
     * Integer argument chosen by the caller; initData maps 1 to PurType "41" and anything else to
     * "43", and goOrder passes it on unchanged.
     */
    private int txtTop;
    private String VendorID;
    /**
     * Server rows for this vendor; selTypeLevelTwo copies the SalePrice of each row onto the
     * matching list row as its purchase price.
     */
    private List<BasMaterielData> recentDatas;// 最近采购
    /**
     * Local material rows for the server rows flagged IsZuiJin == 1; they become the list content
     * whenever the selected class yields no menu entries.
     */
    private List<BasMaterielData> zjcgData;// 最近采购全部数据
    /**
     * Same materials as zjcgData keyed by MaterID, handed to the search page only when non-empty.
     */
    private HashMap<String, BasMaterielData> recentMap;// 最近采购map
    /**
     * Selected materials keyed by MaterID concatenated with LineType, with the chosen count in
     * loc_buy; an entry exists only while its count is above zero.
     */
    protected HashMap<String, BasMaterielData> mBuyData;// 已选商品数据
    private View root;
    private ImageView ivBack;
    private RecyclerView left_list_class;
    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    protected List<BasMaterTypeData> mListClassData = new ArrayList<BasMaterTypeData>();
    private RecyclerView m_list_menu;
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<BasMaterTypeData>();
    /**
     * Index into mListClassData of the highlighted class; the class adapter compares each holder's
     * layout position against it.
     */
    private int SELECTPOSITION_SUBCLASS = 0;
    /**
     * Index into mListMenuData of the highlighted menu entry; reset to 0 whenever the class
     * changes.
     */
    private int SELECTPOSITION_MENU = 0;

    private ListView m_list_content;
    protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();
    private BaseListAdapter<BasMaterielData> contentAdapter;
    protected HashMap<String, BasMaterielData> mSaleData = new HashMap<>();

    private TextView tvKey;
    private TextView tvMaterType;
    private TextView tv_spts;
    private TextView tv_allprice;
    private LinearLayout llHj;
    private View btn_submit;

    private View empty_view;
    private Date st;
    private String VendorCode;
    private String VendorName;
    private String VendorAddress;
    /**
     * IDs of level-2 types that own at least one material in sales category 11 or 22; the menu
     * lists only these types.
     */
    private List<String> mTypeIdList = new ArrayList<>();
    /**
     * Filled by getMaterByType with the ParentID of each type in mTypeIdList.
     */
    private List<String> mParentIdList = new ArrayList<>();

    public CgxdMain() {
        super();
        // Registers the page name as the class's simple name, here "CgxdMain".
        setPageName(getClass().getSimpleName());
    }

    /**
     * Fills mTypeIdList in two stages and then mParentIdList. It first reads all Level=2 type IDs,
     * and then keeps only those with matching materials, issuing one query per type. Both lists
     * are only appended to, never cleared.
     */
    private void getMaterByType() {
        DBUtil db = TrSetData.getDbUser();
        Cursor cursor = db.getRawSql(
                "select * from Bas_MaterType where Level=2", null);

        List<String> mMaterTypeIdList = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    mMaterTypeIdList.add(cursor.getString(cursor
                            .getColumnIndex("MaterTypeID")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        if (mMaterTypeIdList.size() > 0) {
            for (int i = 0; i < mMaterTypeIdList.size(); i++) {
                // Because the query selects distinct MaterTypeID filtered by equality, each type
                // adds at most one row, so mTypeIdList holds each qualifying type once per call.
                Cursor cursor1 = db
                        .getRawSql(
                                "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)",
                                new String[]{mMaterTypeIdList.get(i)});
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
        // Looks up each kept type's own row to collect its ParentID; a type whose row is missing
        // contributes nothing.
        if (mTypeIdList != null) {
            for (int i = 0; i < mTypeIdList.size(); i++) {
                Cursor cursor1 = db.getRawSql(
                        "select * from Bas_MaterType where MaterTypeID=?",
                        new String[]{mTypeIdList.get(i)});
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

    /**
     * 加载基础物料类别，查询树的下级
     */
    private List<BasMaterTypeData> loadBasMaterTypeData(String pTypeID) {
        // Returns the direct children of pTypeID in Bas_MaterType, in query order.
        List<BasMaterTypeData> list = new ArrayList<>();
        DBUtil db = TrSetData.getDbUser();
        Cursor cursor = db.getRawSql(
                "select * from Bas_MaterType where ParentID=?",
                new String[]{StrUtil.nullToStr(pTypeID)});
        List<BasMaterTypeData> listData = BasMaterTypeData.getListData(cursor);
        for (BasMaterTypeData basMaterTypeData : listData) {
            // pTypeID must be non-null here because equals is called on it, even though the query
            // itself turns null into a string through nullToStr.
            if (pTypeID.equals(basMaterTypeData.ParentID)) {
                list.add(basMaterTypeData);
            }
        }
        return list;
    }

    /**
     * Rebuilds the menu for the currently selected class, then reloads the list. Selection in the
     * menu restarts at the first entry.
     */
    private void selTypeLevelOne() {
        SELECTPOSITION_MENU = 0;
        m_list_menu.setVisibility(View.VISIBLE);
        mListMenuData.clear();

        // Only children of the selected class that are also in mTypeIdList are shown, so types
        // without category 11/22 materials never appear in the menu.
        if (mListClassData.size() > 0) {
            List<BasMaterTypeData> list = loadBasMaterTypeData(mListClassData
                    .get(SELECTPOSITION_SUBCLASS).MaterTypeID);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    BasMaterTypeData data = list.get(i);
                    if (mTypeIdList.contains(data.MaterTypeID)) {
                        mListMenuData.add(data);
                    }
                }
            }
        }

        // An empty menu is hidden; selTypeLevelTwo then falls back to the recent-purchase
        // materials.
        if (mListMenuData != null && mListMenuData.size() > 0) {
            m_list_menu.setVisibility(View.VISIBLE);
        } else {
            m_list_menu.setVisibility(View.GONE);
        }
        mRecyclerViewMenuApter.notifyDataSetChanged();
        // Must run after mListMenuData is rebuilt, because selTypeLevelTwo reads the menu entry at
        // SELECTPOSITION_MENU.
        selTypeLevelTwo();
    }

    /**
     * Rebuilds mListContentData from the selected menu type, or from zjcgData when the menu is
     * empty. It toggles the empty placeholder and overlays recent purchase prices before handing
     * the list to the adapter.
     */
    private void selTypeLevelTwo() {
        mListContentData.clear();
        DBUtil db = TrSetData.getDbUser();
        String key = tvKey.getText().toString();
        if (mListMenuData.size() > 0) {
            BasMaterTypeData data = mListMenuData.get(SELECTPOSITION_MENU);
            String sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
            List<BasMaterielData> listData = null;
            // A non-empty keyword from tvKey adds a substring match on name, code or pinyin code;
            // the same "%key%" pattern is bound to all three placeholders.
            if (key != null && key.length() > 0) {
                sql += " and ( MaterName like ? or MaterCode like ? or PinyinCode like ? )";
                String like = "%" + key + "%";
                Cursor cursor = db.getRawSql(sql,
                        new String[]{StrUtil.nullToStr(data.MaterTypeID), like, like, like});
                listData = BasMaterielData.getListData(cursor, 2);
            } else {
                Cursor cursor = db.getRawSql(sql,
                        new String[]{StrUtil.nullToStr(data.MaterTypeID)});
                listData = BasMaterielData.getListData(cursor, 2);
            }

            mListContentData.addAll(listData);
        } else if (zjcgData != null) {// 取全部
            for (BasMaterielData data : zjcgData) {
                mListContentData.add(data);
            }
        }
        // The placeholder shows a "no goods" image whenever neither source gave any rows.
        if (mListContentData.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            ImageView ivSearch = (ImageView) empty_view
                    .findViewById(R.id.ivEmpty);
            ivSearch.setImageResource(R.drawable.wushangping);
        } else {
            empty_view.setVisibility(View.GONE);
        }

        // 塞数据
        if (recentDatas != null && recentDatas.size() > 0) {
            // For each recent-purchase row, only the first list row with the same MaterID gets its
            // prices replaced; rows with no match keep their local prices.
            for (int j = 0; j < recentDatas.size(); j++) {
                BasMaterielData data = recentDatas.get(j);
                for (int i = 0; i < mListContentData.size(); i++) {
                    BasMaterielData content = mListContentData.get(i);
                    if (!content.MaterID.equals(data.MaterID)) {
                        continue;
                    }

                    // 赋值最近的采购价
                    content.PurchPrice = data.SalePrice;
                    // SmallPriceByCg is the per-small-unit price, found by dividing the price by
                    // ConFactor to six decimals with half-up rounding. For example, a SalePrice of
                    // 12 with ConFactor 24 gives 0.500000, and 10 with ConFactor 3 gives 3.333333.
                    BigDecimal bd = StrUtil.formatBigDecimal(
                            content.PurchPrice, "0.000000");
                    BigDecimal bdConFactor = StrUtil.formatBigDecimal(
                            content.ConFactor, "0.00");
                    // A ConFactor of zero or below would make the division fail, so in that case
                    // the small-unit price simply equals PurchPrice.
                    content.SmallPriceByCg = content.ConFactor <= 0 ? content.PurchPrice
                            : StrUtil.formatDouble(bd.divide(bdConFactor, 6,
                            BigDecimal.ROUND_HALF_UP), "0.000000");
                    // Stops at the first match, so duplicate MaterIDs further down the list keep
                    // their original prices.
                    break;
                }
            }
        }

        // Hands the list instance to the adapter; the row views read mListContentData by position,
        // so both must stay in sync.
        contentAdapter.setDatas(mListContentData);

    }

    /**
     * Loads local type data, reads the vendor arguments and starts the asynchronous download of
     * this vendor's recent purchases. The class bar is built only in the callback, so until it
     * returns the bar and list stay empty.
     */
    private void initData() {

        // 获取标记物料
        getMaterByType();
        // Vendor fields are kept so goOrder can forward them to the order page.
        VendorID = getArguments().getString("VendorID");
        VendorCode = getArguments().getString("VendorCode");
        VendorName = getArguments().getString("VendorName");
        VendorAddress = getArguments().getString("VendorAddress");

        // The PurType sent to the server depends only on the txtTop argument: 1 gives "41",
        // anything else gives "43".
        String purType = txtTop == 1 ? "41" : "43";

        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        // The request names the server table Bas_CustMateriel_ByMonth_Vendor and filters it by
        // VendorID and PurType.
        BaseReqModel fe = DMSGlobalService
                .createLoginBaseReqModel(new TableModel[]{new TableModel(
                        "Bas_CustMateriel_ByMonth_Vendor")
                        .addParams("VendorID", VendorID)
                        .addParams("PurType", purType)});

        // The request model is serialized with Gson, and the JSON body is logged at info level.
        String body = new GsonBuilder().create().toJson(fe);
        Log.i("ok", "body:" + body);

        // The task posts the body to the page-download API URL; processing runs with the parsed
        // DataResult.
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url)
                .setParameterBody(body).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void doInBackground(DataResult result) {
            }

            @Override
            public void processing(DataResult result) {
                // A failed transport result skips parsing and only shows its info message, but the
                // class bar below is still rebuilt.
                if (result.isResult()) {
                    Type t = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(result, t);
                    BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result
                            .getDatas();

                    if (!result.isResult()) {
                        DialogUtil.showToast(result.getInfo());
                    } else if (!res.isResult()) {
                        DialogUtil.showToast(res.getErrorMsg());
                    } else {
                        // The server's row list becomes recentDatas and is later used by
                        // selTypeLevelTwo to override prices.
                        recentDatas = res.getData()
                                .getBas_CustMateriel_ByMonth_Vendor();
                        DBUtil db = TrSetData.getDbUser();
                        // zjcgData becomes a new empty list on every successful response, so a
                        // vendor with no recent rows ends with an empty list rather than null.
                        zjcgData = new ArrayList<>();
                        if (recentDatas != null) {
                            recentMap = new HashMap<>();
                            for (BasMaterielData recent : recentDatas) {
                                // Only rows flagged IsZuiJin == 1 are looked up locally; the
                                // others still feed the price overlay through recentDatas.
                                if (recent.IsZuiJin == 1) {
                                    // This lookup accepts only SalesCategoryID 11, unlike the type
                                    // queries that accept 11 or 22. A material missing locally is
                                    // skipped, and only the first matching row is used.
                                    Cursor cursor = db
                                            .getRawSql(
                                                    "select * from Bas_Materiel where MaterID=? and SalesCategoryID=11",
                                                    new String[]{recent.MaterID});
                                    if (cursor != null) {
                                        if (cursor.getCount() > 0) {
                                            cursor.moveToFirst();
                                            BasMaterielData zjMater = BasMaterielData
                                                    .getData(cursor, 2);
                                            zjcgData.add(zjMater);

                                            recentMap.put(zjMater.MaterID,
                                                    zjMater);
                                        }
                                        cursor.close();
                                    }

                                }
                            }
                        }
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }

                // Runs whether or not the request succeeded, so the class bar always shows the
                // locally known types.
                mListClassData.clear();
                // A synthetic first entry with an empty MaterTypeID is added only when
                // recent-purchase materials exist, so index 0 is that tab in that case.
                if (zjcgData != null && zjcgData.size() > 0) {
                    BasMaterTypeData dataTop = new BasMaterTypeData();
                    dataTop.MaterTypeID = "";
                    dataTop.MaterTypeName = "最近采购";
                    mListClassData.add(dataTop);
                }
                // The remaining class entries are the types whose ParentID equals the empty
                // string.
                List<BasMaterTypeData> listCurr = loadBasMaterTypeData("");
                mListClassData.addAll(listCurr);
                mRecyclerViewClassApter.notifyDataSetChanged();
                // SELECTPOSITION_SUBCLASS is not reset here, so on a reload it keeps the earlier
                // index into the rebuilt list.
                selTypeLevelOne();
            }
        }).execute("");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // st records when the page was opened; it is sent, formatted, to the visit page opened
        // from the header.
        st = new Date();
        setUseBack(true);
        // Stores the integer argument in the field; the TextView declared below with the same name
        // hides the field only inside this method.
        txtTop = getArguments().getInt("txtTop");
        // A reused root may still be attached to its previous container, and Android refuses to
        // add a view that already has a parent, so it is detached first.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.mater_select_cxdd, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.xzsp);
        // 是否显示采购价
        IsShowPurPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));
        // The total bar is shown or hidden once per view creation, based on the config flag.
        llHj = (LinearLayout) root.findViewById(R.id.llHj);
        if (IsShowPurPrice) {
            llHj.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.GONE);
        }

        tvKey = (TextView) root.findViewById(R.id.tvKey);
        // The keyword view opens the search page instead of accepting typing; request code 816
        // brings the selection back in onActivityResult.
        tvKey.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MaterSearchMain page = new MaterSearchMain();
                Bundle b = new Bundle();
                // The recent map is sent only when non-empty, while the current selection is
                // always sent.
                if (recentMap != null && recentMap.size() > 0) {
                    b.putSerializable("mRecentData", recentMap);
                }
                b.putSerializable("mBuyData", mBuyData);
                b.putInt("moduleIndex", 13);

                openPageForResult(page, b, 816);
            }
        });

        ivBack = (ImageView) root.findViewById(R.id.left);

        // 获取已选商品数据
        mBuyData = (HashMap<String, BasMaterielData>) getArguments()
                .getSerializable("objs");

        // A missing "objs" argument starts an empty selection, so later code can rely on mBuyData
        // being non-null.
        if (mBuyData == null) {
            mBuyData = new HashMap<>();
        }
        // isAgain records only whether a selection was passed in at open time; later changes do
        // not update it.
        if (mBuyData != null && mBuyData.size() > 0) {
            isAgain = true;
        } else {
            isAgain = false;
        }

        // 左边大类
        left_list_class = (RecyclerView) root.findViewById(R.id.left_list_class);
        // 子类
        m_list_menu = (RecyclerView) root.findViewById(R.id.m_list_menu);
        // 右边
        m_list_content = (ListView) root.findViewById(R.id.m_list_content);

        // Class entries are laid out horizontally, and menu entries vertically.
        mRecyclerViewClassApter = new RecyclerViewClassAdapter(getActivity());
        left_list_class.setLayoutManager(new RecyclerLinearLayoutManager(
                getActivity(), LinearLayoutManager.HORIZONTAL, false));
        left_list_class.setAdapter(mRecyclerViewClassApter);
        mRecyclerViewClassApter
                .setOnItemClickListener(new OnRecyclerViewItemClickListener() {

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }

                    @Override
                    public void onItemClick(View view, int position) {
                        // Taps arriving too soon after the previous one are ignored.
                        if (BtnDBClickUtil.isFastDoubleClick()) {
                            return;
                        }

                        // With more than three classes, middle positions are centered and the ends
                        // snap to the edges. For example, with 10 classes, positions 3–6 are
                        // centered, 0–2 scroll to the start and 7–9 scroll to the end; with three
                        // or fewer nothing scrolls.
                        int size = mListClassData.size();
                        if (size > 3) {
                            if (position > 2 && position < size - 3) {
                                Utils.moveToCenter(manageActivity, view,
                                        left_list_class);
                            } else if (position >= 0 && position < 3) {
                                left_list_class.smoothScrollToPosition(0);
                            } else {
                                left_list_class.smoothScrollToPosition(size - 1);
                            }
                        }

                        // A position of -1, which getLayoutPosition can report for a holder not
                        // yet laid out, is treated as the first class.
                        SELECTPOSITION_SUBCLASS = position == -1 ? 0 : position;
                        // Rebinding all class items moves the highlight to the new index before
                        // the menu and list are rebuilt.
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        selTypeLevelOne();
                    }
                });

        mRecyclerViewMenuApter = new RecyclerViewMenuAdapter(getActivity());
        m_list_menu.setLayoutManager(new RecyclerLinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false));
        m_list_menu.setAdapter(mRecyclerViewMenuApter);
        mRecyclerViewMenuApter
                .setOnItemClickListener(new OnRecyclerViewItemClickListener() {

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }

                    @Override
                    public void onItemClick(View view, int position) {
                        if (BtnDBClickUtil.isFastDoubleClick()) {
                            return;
                        }

                        // As with the class bar, an unknown position (-1) falls back to the first
                        // menu entry.
                        if (position == -1) {
                            SELECTPOSITION_MENU = 0;
                        } else {
                            SELECTPOSITION_MENU = position;
                        }
                        mRecyclerViewMenuApter.notifyDataSetChanged();
                        selTypeLevelTwo();
                    }
                });

        empty_view = root.findViewById(R.id.empty);
        // The list adapter delegates row creation and binding to onGetView below.
        contentAdapter = new BaseListAdapter<>(getActivity());
        contentAdapter.setOnGetView(onGetView);
        m_list_content.setAdapter(contentAdapter);

        tvMaterType = (TextView) root.findViewById(R.id.tvMaterType);
        tv_spts = (TextView) root.findViewById(R.id.tv_spts);
        tv_allprice = (TextView) root.findViewById(R.id.tv_allprice);
        btn_submit = root.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goOrder();
            }
        });

        // Totals are computed first from any selection passed in, before the download starts.
        freshBarPrice();
        initData();

        // The header link to the visit page appears only when a non-empty VisitID argument is
        // given.
        Bundle b = getArguments();
        if (b != null) {
            String VisitID = b.getString("VisitID");
            if (VisitID != null && VisitID.length() > 0) {
                TextView txtTop2 = (TextView) root.findViewById(R.id.txtTop2);
                txtTop2.setVisibility(View.VISIBLE);
                txtTop2.setText(R.string.wdd);
                txtTop2.setTextColor(Color.WHITE);
                txtTop2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Reads the arguments again at click time and forwards the visit fields,
                        // with isSave defaulting to false.
                        Bundle b = getArguments();
                        Bundle b2 = new Bundle();
                        b2.putString("VisitID", b.getString("VisitID"));
                        b2.putString("TaskID", b.getString("TaskID"));
                        b2.putString("id", b.getString("id"));
                        b2.putBoolean("isSave", b.getBoolean("isSave", false));

                        // The open time is sent as text in "yyyy-MM-dd HH:mm:ss" format.
                        b2.putString("st",
                                DateUtil.getDateStr(st, "yyyy-MM-dd HH:mm:ss"));

                        WddyyMain page = new WddyyMain();
                        openPageForResult(page, b2, 1);

                    }
                });
            }
        }
        return root;
    }

    /**
     * Opens the order page with the whole selection and the vendor details. Request code 1 means
     * the returned map replaces mBuyData in onActivityResult.
     */
    private void goOrder() {
        // An empty selection shows a tip and opens nothing.
        if (mBuyData.size() == 0) {
            DialogUtil.showToast(getString(R.string.gmsp_tip));
            return;
        }

        Bundle b = new Bundle();
        b.putSerializable("objs", mBuyData);

        b.putString("VendorID", VendorID);
        b.putString("VendorCode", VendorCode);
        b.putString("VendorName", VendorName);
        b.putString("VendorAddress", VendorAddress);
        b.putInt("txtTop", txtTop);

        CgwcMain page = new CgwcMain();
        openPageForResult(page, b, 1);
    }

    /**
     * Binds mListClassData to the horizontal class bar. Each item shows a badge with the total
     * count bought under that class, and highlights the item at SELECTPOSITION_SUBCLASS.
     */
    public class RecyclerViewClassAdapter extends
            RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {

        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(
                OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewClassAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerViewClassAdapter.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_class_item,
                    parent, false);
            return new RecyclerViewClassAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewClassAdapter.ViewHolder holder,
                                     final int position) {
            // Items read the shared list live, so notifyDataSetChanged must follow any change to
            // mListClassData.
            BasMaterTypeData data = mListClassData.get(position);

            // The badge adds up loc_buy over the selected materials whose PMaterTypeID equals this
            // class's ID; each selected material needs a non-null PMaterTypeID for equals. For
            // example, counts 2 and 3 under one class show "5".
            int buyType = 0;
            if (mBuyData != null && mBuyData.size() > 0) {
                for (BasMaterielData sale : mBuyData.values()) {
                    if (sale.PMaterTypeID.equals(data.MaterTypeID)
                            && sale.loc_buy > 0) {
                        buyType += sale.loc_buy;
                    }
                }
            }
            if (buyType > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText(buyType + "");
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }

            holder.tvName.setText(StrUtil.nullToStr(data.MaterTypeName));

            TextPaint tp = holder.tvName.getPaint();
            // The highlight is set in both branches, so a recycled holder never keeps the styling
            // from its previous position.
            if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
                holder.tvName.setTextColor(getResources().getColor(
                        R.color.top_bg_color));
                holder.lineView.setVisibility(View.VISIBLE);
                tp.setFakeBoldText(true);
            } else {
                holder.tvName.setTextColor(getResources().getColor(
                        R.color.color_text_sub));
                holder.lineView.setVisibility(View.INVISIBLE);
                tp.setFakeBoldText(false);
            }

            // Listeners are attached on every bind and replace the previous ones, because a view
            // holds one click listener.
            setOnListtener(holder);
        }

        /**
         * Only installs handlers when a listener has been set; otherwise taps on items do nothing.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not captured at bind time, so moved
                        // or recycled items report where they are now.
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(
                                holder.itemView, pos);
                    }
                });
                holder.itemView
                        .setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                int pos = holder.getLayoutPosition();
                                mOnRecyclerViewItemClickListener
                                        .onItemLongClick(holder.itemView, pos);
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
     * Binds mListMenuData to the vertical menu in the same way as the class adapter. Here the
     * badge matches selected materials by their own MaterTypeID, and the selected row gets a white
     * background.
     */
    public class RecyclerViewMenuAdapter extends
            RecyclerView.Adapter<RecyclerViewMenuAdapter.ViewHolder> {

        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(
                OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewMenuAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerViewMenuAdapter.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            View view = mLayoutInflater
                    .inflate(R.layout.mater_menu_item, parent, false);
            return new RecyclerViewMenuAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewMenuAdapter.ViewHolder holder,
                                     final int position) {
            BasMaterTypeData data = mListMenuData.get(position);

            int buyType = 0;
            if (mBuyData != null && mBuyData.size() > 0) {
                for (BasMaterielData sale : mBuyData.values()) {
                    // Matches on MaterTypeID, which must be non-null on each selected material.
                    if (sale.MaterTypeID.equals(data.MaterTypeID)
                            && sale.loc_buy > 0) {
                        buyType += sale.loc_buy;
                    }
                }
            }
            if (buyType > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText(buyType + "");
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }

            if (buyType > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText(buyType + "");
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }

            holder.tvName.setText(data.MaterTypeName);

            TextPaint tp = holder.tvName.getPaint();
            // Background, marker, colour and weight are set in both branches to reset recycled
            // holders.
            if (holder.getLayoutPosition() == SELECTPOSITION_MENU) {
                holder.llType.setBackgroundColor(getResources().getColor(
                        R.color.white));
                holder.lineView.setVisibility(View.VISIBLE);
                holder.tvName.setTextColor(getResources().getColor(
                        R.color.top_bg_color));
                tp.setFakeBoldText(true);
            } else {
                holder.llType.setBackgroundColor(getResources().getColor(
                        R.color.colorBg));
                holder.lineView.setVisibility(View.INVISIBLE);
                holder.tvName.setTextColor(getResources().getColor(
                        R.color.color_text_main));
                tp.setFakeBoldText(false);
            }

            setOnListtener(holder);
        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(
                                holder.itemView, pos);
                    }
                });
                holder.itemView
                        .setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                int pos = holder.getLayoutPosition();
                                mOnRecyclerViewItemClickListener
                                        .onItemLongClick(holder.itemView, pos);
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
            TextView tvName;
            View lineView;
            TextView tvBuyType;

            public ViewHolder(View itemView) {
                super(itemView);
                llType = (LinearLayout) itemView.findViewById(R.id.llType);
                lineView = itemView.findViewById(R.id.lineView);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                tvBuyType = (TextView) itemView.findViewById(R.id.tvBuyType);
            }
        }

    }

    /**
     * Builds or recycles one material row and fills it from the row data and any matching
     * selection entry. It then wires the row's controls through setOnListtener.
     */
    private BaseListAdapter.OnGetView<BasMaterielData> onGetView = new BaseListAdapter.OnGetView<BasMaterielData>() {

        @Override
        public View onGetView(Context context, final int position,
                              final BasMaterielData data, View convertView) {
            ContentViewHolder holder = null;
            // Recycled views carry their ContentViewHolder as a tag, so lookups run only once per
            // view.
            if (convertView == null) {
                convertView = View.inflate(getActivity(),
                        R.layout.mater_select_item, null);
                holder = new ContentViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ContentViewHolder) convertView.getTag();
            }
            // setPos runs before etNum.setText below, so a watcher left from an earlier binding of
            // this view acts on the current row, not the old one.
            holder.setPos(position);

            // 默认采购类型
            data.LineType = 11;

            // The selection key is MaterID followed by LineType, which was just forced to 11; for
            // a MaterID "A7" the key is "A711".
            BasMaterielData b = mBuyData.get(data.MaterID + data.LineType);
            // Copying isSmall from the selection keeps the unit chosen for a selected material
            // even when the list is rebuilt from fresh rows.
            if (b != null) {
                data.isSmall = b.isSmall;
            }
            holder.tvMaterName.setText(data.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(data.MaterCode));
            holder.tvMaterGg
                    .setText("1x" + StrUtil.formatDoubleStr(data.ConFactor, "0"));

            // 大小单位转换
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

            // Only the label for the active unit has its text refreshed.
            if (data.isSmall == 1) {
                holder.tvSmallLabel.setText(StrUtil
                        .nullToStr(data.SmallestUnitName));
            } else {
                holder.tvBaseLabel.setText(StrUtil.nullToStr(data.BasicUnitName));
            }

            // The shown count comes from the selection, so a material not selected shows 0.
            int num = b != null ? StrUtil.nullToInt(b.loc_buy) : 0;
            holder.etNum.setText(num + "");
            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon,
                    R.drawable.goods, DMSImg.getImgUrlPath(),
                    data.ThumbnailMaterPhotoURL);

            // Installs the quantity watcher and tap handlers for this binding; it must follow
            // setText above so that setting the text does not run the new watcher.
            setOnListtener(holder);

            // The price shown follows the active unit: SmallPriceByCg for the small unit,
            // PurchPrice otherwise, formatted to two decimals.
            if (IsShowPurPrice) {
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                // A modified row shows the unit price struck through and yhPrice as the current
                // price.
                if (data.isModify) {
                    holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr((data.isSmall == 1 ? data.SmallPriceByCg : data.PurchPrice), "0.00"));
                    holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice, "0.00"));
                } else {
                    holder.tvCurrPrice.setText("¥" +
                            StrUtil.formatDoubleStr((data.isSmall == 1 ? data.SmallPriceByCg : data.PurchPrice), "0.00"));
                }
            } else {
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * 设置监听
         */
        protected void setOnListtener(final ContentViewHolder holder) {
            // The watcher treats any edit as an absolute count for the row at holder.getPos(),
            // stores it, and refreshes the badges and totals.
            TextWatcher watcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Text that nullToInt cannot read as a number gives whatever that helper
                    // returns, and that value is stored as the count.
                    int pos = holder.getPos();
                    int num = StrUtil.nullToInt(s.toString());
                    BasMaterielData mater = mListContentData.get(pos);
                    // A new count clears the modified-price flag. An unchanged count, as when plus
                    // or minus rewrites the field, keeps the flag from the selection entry.
                    if (num != mater.loc_buy) {
                        mater.isModify = false;
                    } else {
                        if (mBuyData != null && mBuyData.containsKey(mater.MaterID + mater.LineType)) {
                            BasMaterielData obj = mBuyData.get(mater.MaterID + mater.LineType);
                            mater.isModify = obj.isModify;
                        }
                    }

                    // Replace mode, so typing 5 sets the count to 5 rather than adding 5; 0
                    // removes the material from the selection.
                    refMaterielBuyNum(mBuyData, mater, num, false);
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    freshBarPrice();
                    holder.etNum.setSelectAllOnFocus(false);
                }
            };


            // Removing the previous watcher keeps each recycled field at one watcher from this
            // code; otherwise one edit would update several rows.
            holder.etNum.removeTextChangedListener(holder.numWatcher);
            holder.etNum.addTextChangedListener(watcher);
            holder.numWatcher = watcher;

            // The touch listener selects the whole field on tap, so the next typed digits replace
            // the number.
            holder.etNum.setOnTouchListener(editOnTouchListener);

            holder.tvBaseLabel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Switching to the base unit clears the modified flag and copies the unit onto
                    // the selection entry, if any, so totals price it in base units.
                    int pos = holder.getPos();
                    BasMaterielData mater = mListContentData.get(pos);
                    mater.isModify = false;
                    mater.isSmall = 0;

                    // When the row object itself is the selection entry, this copy writes the same
                    // value again.
                    BasMaterielData contain = mBuyData.get(mater.MaterID + mater.LineType);
                    if (contain != null) {
                        contain.isSmall = mater.isSmall;
                    }
                    // The whole list is rebound because the label styling and price depend on
                    // isSmall.
                    contentAdapter.notifyDataSetChanged();
                    freshBarPrice();
                }
            });

            holder.tvSmallLabel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int pos = holder.getPos();
                    BasMaterielData mater = mListContentData.get(pos);
                    mater.isModify = false;
                    mater.isSmall = 1;

                    BasMaterielData contain = mBuyData.get(mater.MaterID + mater.LineType);
                    if (contain != null) {
                        contain.isSmall = mater.isSmall;
                    }
                    contentAdapter.notifyDataSetChanged();
                    freshBarPrice();
                }
            });

            holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Opens the detail page for this row with the full selection; request code 1
                    // makes the returned map replace mBuyData.
                    Bundle b = new Bundle();
                    int pos = holder.getPos();
                    b.putSerializable("oneData", mListContentData.get(pos));
                    b.putSerializable("objs", mBuyData);
                    CgSpxqMain page = new CgSpxqMain();
                    openPageForResult(page, b, 1);
                }
            });

            holder.ivJia.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Plus adds one to the stored count in add mode, then refreshes the badges.
                    int pos = holder.getPos();
                    BasMaterielData mater = mListContentData.get(pos);
                    mater.isModify = false;
                    refMaterielBuyNum(mBuyData, mater, 1, true);
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    mRecyclerViewMenuApter.notifyDataSetChanged();

                    // Writing the new count into the field fires the watcher, which stores the
                    // same number again in replace mode, so the result does not change.
                    BasMaterielData bought = mBuyData.get(mater.MaterID + mater.LineType);
                    holder.etNum.setText((bought != null ? bought.loc_buy : 0) + "");
                    freshBarPrice();
                }
            });
            holder.ivJian.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int pos = holder.getPos();
                    BasMaterielData mater = mListContentData.get(pos);
                    mater.isModify = false;
                    // Minus on a count of 0 gives -1, which refMaterielBuyNum clamps to 0 and
                    // removes; the field then shows 0.
                    refMaterielBuyNum(mBuyData, mater, -1, true);
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    mRecyclerViewMenuApter.notifyDataSetChanged();

                    BasMaterielData bought = mBuyData.get(mater.MaterID + mater.LineType);
                    holder.etNum.setText((bought != null ? bought.loc_buy : 0) + "");
                    freshBarPrice();
                }
            });

        }

    };

    /**
     * Holds the views of one material row plus its current list position and quantity watcher.
     */
    public class ContentViewHolder {
        private TextView tvMaterName;
        private TextView tvMaterCode;
        private TextView tvMaterGg;
        private LinearLayout llStock;
        private TextView tvBaseNum, tvBaseUnit;
        private TextView tvSmallNum, tvSmallUnit;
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
         * List index of the row this view currently shows; every handler reads it at event time.
         */
        private int pos;
        /**
         * Last watcher added to etNum, kept so the next binding can remove it.
         */
        private TextWatcher numWatcher;

        public ContentViewHolder(View root) {

            tvMaterName = (TextView) root.findViewById(R.id.tvMaterName);
            tvMaterCode = (TextView) root.findViewById(R.id.tvMaterCode);
            tvMaterGg = (TextView) root.findViewById(R.id.tvMaterGg);

            llStock = (LinearLayout) root.findViewById(R.id.llStock);
            tvBaseNum = (TextView) root.findViewById(R.id.tvBaseNum);
            tvBaseUnit = (TextView) root.findViewById(R.id.tvBaseUnit);
            tvSmallNum = (TextView) root.findViewById(R.id.tvSmallNum);
            tvSmallUnit = (TextView) root.findViewById(R.id.tvSmallUnit);

            ivMaterIcon = (ImageView) root.findViewById(R.id.ivMaterIcon);
            ivMaterProm = (ImageView) root.findViewById(R.id.ivMaterProm);

            tvBaseLabel = (TextView) root.findViewById(R.id.tvBaseLabel);
            tvSmallLabel = (TextView) root.findViewById(R.id.tvSmallLabel);

            tvCurrPrice = (TextView) root.findViewById(R.id.tvCurrPrice);
            tvOringinPrice = (TextView) root.findViewById(R.id.tvOriginPrice);

            ivJian = (ImageView) root.findViewById(R.id.ivJian);

            etNum = (EditText) root.findViewById(R.id.etNum);

            ivJia = (ImageView) root.findViewById(R.id.ivJia);
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

    }

    /**
     * Shared by all quantity fields: on finger release it selects all the text.
     */
    private View.OnTouchListener editOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v instanceof EditText) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EditText et = (EditText) v;
                    // Select-all-on-focus is enabled here and turned off again by the watcher
                    // after the next edit.
                    et.setSelectAllOnFocus(true);
                    et.selectAll();
                }
            }
            // Returning false lets the field handle the touch as usual, so focus and the keyboard
            // still work.
            return false;
        }
    };

    /**
     *
     * @param buyData  已选物料
     * @param data         当前录入数据
     * @param num
     *            数量
     * @param isAddDel
     *            true:加减 false:输入
     */
    public void refMaterielBuyNum(HashMap<String, BasMaterielData> buyData,
                                  BasMaterielData data, int num, boolean isAddDel) {

        // Looks up the existing selection entry by MaterID plus LineType. Without one, the row
        // object itself becomes the entry, so later changes to the row also change the selection.
        BasMaterielData obj = buyData.get(data.MaterID+data.LineType);
        if (obj == null) {
            obj = data;
        }
        // Add mode adds num to the current count, treating a null count as 0. Replace mode sets
        // the count to num.
        if (isAddDel) {
            obj.loc_buy = StrUtil.nullToInt(obj.loc_buy) + num;
        } else {
            obj.loc_buy = num;
        }
        // Counts of zero or below are clamped to 0 and the entry is removed. For example, a count
        // of 2 with num -3 in add mode gives -1, which becomes 0 and is removed.
        if (obj.loc_buy <= 0) {
            obj.loc_buy = 0;
            buyData.remove(data.MaterID+data.LineType);
        } else {
            // Positive counts are stored with LineType 11. The key is built from data's LineType,
            // which onGetView already set to 11, so both agree.
            obj.LineType = 11;
            buyData.put(data.MaterID+data.LineType, obj);
        }
    }

    /**
     * 刷新数量，合计金额
     */
    private void freshBarPrice() {
        // Recomputes the bottom bar from mBuyData: total count, total amount and number of
        // distinct entries. The amount is summed per entry according to its active unit and
        // whether its price was modified.
        BigDecimal spts = new BigDecimal("0");
        BigDecimal allprice = new BigDecimal("0.00");

        // Both totals start from zero and are rebuilt from scratch, so repeated calls never
        // accumulate.
        for (BasMaterielData obj : mBuyData.values()) {
            // 已选数量
            BigDecimal bdNum = StrUtil.nullToBigDecimal(obj.loc_buy);
            BigDecimal price = new BigDecimal("0.00");

            // 大小单位转换
            if (obj.isSmall == 1) {
                BigDecimal smallPri = new BigDecimal("0.00");
                BigDecimal convPri = new BigDecimal("0.00");
                // In the small unit, loc_buy counts small units. Whole packs are priced per pack
                // and the rest per small unit. For example, a count of 30 with ConFactor 24, pack
                // price 12 and small price 0.5 gives 1 pack and 6 small units, 12.00 + 3.00 =
                // 15.00. With ConFactor 0 or less, every unit is priced as a small unit.
                int bigNum = obj.ConFactor > 0 ? (int) (obj.loc_buy / obj.ConFactor) : 0;
                int smallNum = obj.ConFactor > 0 ? (int) (obj.loc_buy % obj.ConFactor) : (int) obj.loc_buy;
                // Modified entries use mBasPrice and mSmalPrice instead of the list prices
                // PurchPrice and SmallPriceByCg.
                if (obj.isModify) {
                    convPri = StrUtil.formatBigDecimal(bigNum * obj.mBasPrice, "0.00");
                    smallPri = StrUtil.formatBigDecimal(smallNum * obj.mSmalPrice, "0.00");
                } else {
                    convPri = StrUtil.formatBigDecimal(bigNum * obj.PurchPrice, "0.00");
                    smallPri = StrUtil.formatBigDecimal(smallNum * obj.SmallPriceByCg, "0.00");
                }
                price = price.add(convPri).add(smallPri);
            } else {
                // In the base unit the amount is the count times the chosen price, without the
                // pack split.
                price = bdNum
                        .multiply(obj.isModify ? StrUtil
                                .nullToBigDecimal(obj.mBasPrice) : StrUtil
                                .nullToBigDecimal(obj.PurchPrice));
            }
            // While an entry is unmodified, yhPrice follows the list price of its active unit, to
            // six decimals.
            if (!obj.isModify) {
                obj.yhPrice = StrUtil.formatDouble((obj.isSmall == 1 ? obj.SmallPriceByCg : obj.PurchPrice), "0.000000");
            }

            allprice = allprice.add(price);
            spts = spts.add(bdNum);
        }

        // The count shows the integer part of the summed quantities, and tvMaterType shows the
        // number of distinct entries.
        tv_spts.setText("" + spts.intValue());
        tv_allprice.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(allprice, "0.00"));
        if (IsShowPurPrice) {
            tv_allprice.setVisibility(View.VISIBLE);
        } else {
            tv_allprice.setVisibility(View.INVISIBLE);
        }
        tvMaterType.setText(StrUtil.nullToStr(mBuyData.size()));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 99 from any subpage closes this fragment with 99 as well, before any other
        // request code is checked.
        if (resultCode == 99) {
            finishFragmentWhitReslut(99, null);
        } else if (requestCode == 23
                && resultCode == Activity.RESULT_OK) {
            // Each successful return replaces mBuyData with the returned map, and the views are
            // redrawn from it.
            mBuyData = (HashMap<String, BasMaterielData>) data
                    .getSerializableExtra("objs");
            contentAdapter.notifyDataSetChanged();
            freshBarPrice();
        } else if (requestCode == 1
                && resultCode == Activity.RESULT_OK) {
            mBuyData = (HashMap<String, BasMaterielData>) data
                    .getSerializableExtra("objs");
            freshBarPrice();
            contentAdapter.notifyDataSetChanged();
        } else if (requestCode == 816
                && resultCode == Activity.RESULT_OK) {// 搜索页面
            // The search page can change counts under any type, so the class and menu badges are
            // refreshed along with the list.
            mBuyData = (HashMap<String, BasMaterielData>) data
                    .getSerializableExtra("objs");
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
            freshBarPrice();
        }
        // The base class sees every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void back() {
        // A page opened with an existing selection returns result 100 to its caller instead of
        // going back normally.
        if (!isAgain) {
            super.back();
        } else {
            finishFragmentWhitReslut(100, null);
        }
    }

}
