/*
 * Shows a three-level product picker for one customer: a horizontal row of top categories, a
 * vertical list of their subcategories, and the products of the selected subcategory, where the
 * user sets quantities that collect in mBuyData. onCreateView builds the views and adapters first
 * and then calls initData, which sends one request for recent purchases, customer groups and price
 * policies. When the reply comes back, initData rewrites the local policy and group tables and
 * fills the category row. Selecting a category then cascades through selTypeLevelOne and
 * selTypeLevelTwo. Each product row prices itself from the local Bas_Customer_Mater_PricePolicy
 * rows by quantity tier, freshBarPrice totals the cart into the bottom bar, and goOrder hands the
 * cart back to the caller.
 */
package com.miterex.dms.ui.activity.wlhs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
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
import android.widget.TextView;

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
import com.miterex.dms.ui.activity.visit.MaterSearchMain;
import com.miterex.dms.ui.activity.visit.SjddSpxqMain;
import com.miterex.dms.ui.activity.visit.WddyyMain;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * A fragment that keeps all selection state in fields: the three list sources, the two selected
 * positions and the cart map. The inner adapters read those fields directly rather than holding
 * their own copies, so after changing a field, call notifyDataSetChanged on the adapter that shows
 * it.
 */
public class JghsWllist extends BaseFragment {

    /**
     * Read from the "CustomerID" argument in initData. It is sent in the download request and used
     * as the key in the customer and customer-group policy queries.
     */
    public String CustomerID;
    /**
     * Used only in the third policy query, which matches rows whose custobjecttype is 1 and whose
     * custobjectcode equals this value.
     */
    private String CustTypeID;
    private View root, btn_submit;
    private TextView tvKey, tvMaterType;
    private CustomerData customerData;
    private ImageView ivRedDot;
    /**
     * Read from the arguments in onCreateView. Nothing else in the code shown reads it.
     */
    private boolean isWholeSaler;
    /**
     * Chooses the pricetype parameter of the online policy request: -1 when true and 2 otherwise.
     */
    private boolean isOrder;
    /**
     * True only when the IsShowPrice config value is exactly "1". When false, the bottom total row
     * and the per-row price views are hidden, but the prices are still computed.
     */
    private boolean IsShowPrice;
    //左边分类列表
    private RecyclerView left_list_class;
    /**
     * Adapter for the top category row. It reads mListClassData and highlights the entry at
     * SELECTPOSITION_SUBCLASS.
     */
    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    /**
     * Top-level types, meaning those whose ParentID is an empty string. The list keeps only types
     * that appear in mParentIdList, so a category shows only if one of its subtypes has matching
     * products.
     */
    protected List<BasMaterTypeData> mListClassData = new ArrayList<>();
    //菜单分类列表
    private RecyclerView m_list_menu;
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    /**
     * Children of the selected category, filtered to those in mTypeIdList. It is rebuilt by
     * selTypeLevelOne on every category change.
     */
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<>();
    /**
     * Index into mListClassData. It stays at its old value between loads and starts at 0.
     */
    private int SELECTPOSITION_SUBCLASS = 0;//选中的列表
    /**
     * Index into mListMenuData. selTypeLevelOne resets it to 0 whenever the category changes.
     */
    private int SELECTPOSITION_MENU = 0;//选中的菜单

    //内容区域
    private RecyclerView m_list_content;
    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
    /**
     * Products of the selected subcategory. onBindViewHolder and its listeners index this list by
     * layout position and write pricing state back into its elements.
     */
    protected List<BasMaterielData> mListContentData = new ArrayList<>();
    /**
     * The cart. Each key is MaterID followed by LineType as text, and refMaterielBuyNum keeps only
     * entries whose count is positive. The map is replaced wholesale when a search or detail page
     * returns "objs".
     */
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();//购买的商品
    private TextView tv_spts;
    private TextView tv_allprice;
    private boolean isEditOrder;
    private String orderKey;
    private Date st;
    /**
     * Shown with a placeholder image when selTypeLevelTwo finds no products, and hidden otherwise.
     */
    public View emptyView;
    private List<BasMaterielData> allDatas;
    /**
     * Recent-purchase rows from the server reply. selTypeLevelTwo copies their SalePrice onto
     * matching products in the content list.
     */
    private List<BasMaterielData> recentDatas;
    private List<BasMaterielData> zjgmContentData = null;
    /**
     * Local product rows for the recent purchases, keyed by MaterID. When it is non-empty, it is
     * passed to the search page as "mRecentData".
     */
    private HashMap<String, BasMaterielData> recentMap;
    /**
     * Level-2 type IDs that own at least one product with SalesCategoryID '31'. An ID is added
     * once per such product, so duplicates are expected. getMaterByType appends to this list and
     * never clears it.
     */
    private List<String> mTypeIdList = new ArrayList<>();
    /**
     * ParentID of each entry in mTypeIdList, in the same order and with the same duplicates. It
     * decides which top categories are listed.
     */
    private List<String> mParentIdList = new ArrayList<>();


    /**
     * Registers the page under the runtime simple class name, so a subclass would register under
     * its own name.
     */
    public JghsWllist() {
        setPageName(getClass().getSimpleName());
    }

    /**
     * Attached to each quantity field. On finger-up it selects the whole number so that typing
     * replaces it. It returns false so the EditText still handles the touch itself, including
     * focus and cursor placement.
     */
    private View.OnTouchListener editOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v instanceof EditText) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EditText e = ((EditText) v);
                    e.setSelectAllOnFocus(true);
                    e.selectAll();
                }
            }
            return false;
        }
    };

    /**
     * 根据分类获取商品
     **/
    private void getMaterByType() {
        // Fills mTypeIdList and mParentIdList from the local database in three passes. The first
        // pass reads every level-2 type, the second keeps those with '31' products, and the third
        // looks up each kept type's parent. For each level-2 type, one query per product row runs,
        // so a type with 4 matching products is added 4 times.
        List<String> mTypeList = new ArrayList<>();
        DBUtil dbUser = TrSetData.getDbUser();
        Cursor cur0 = dbUser.getRawSql("select * from Bas_MaterType where Level=2", null);
        // A null cursor or an empty result simply leaves the list unchanged, and every cursor is
        // closed once it has been read.
        if (cur0 != null) {
            if (cur0.getCount() > 0) {
                cur0.moveToFirst();
                do {
                    mTypeList.add(cur0.getString(cur0.getColumnIndex("MaterTypeID")));
                } while (cur0.moveToNext());
            }
            cur0.close();
        }
        if (mTypeList.size() > 0) {
            for (int i = 0; i < mTypeList.size(); i++) {
                Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID='31'", new String[]{mTypeList.get(i)});
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            mTypeIdList.add(cursor.getString(cursor.getColumnIndex("MaterTypeID")));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();

                }
            }
        }
        // The third pass issues one parent lookup per entry in mTypeIdList, duplicates included,
        // so mParentIdList grows in step with it.
        if (mTypeIdList != null) {
            for (int i = 0; i < mTypeIdList.size(); i++) {
                Cursor cursor2=dbUser.getRawSql("select * from Bas_MaterType where MaterTypeID=?", new String[]{mTypeIdList.get(i)});
                if (cursor2!=null){
                    if (cursor2.getCount()>0){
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

    private List<BasMaterTypeData> loadBasMaterTypeData(String ParentID) {
        // Returns the types whose ParentID equals the argument. Passing "" gives the top level.
        List<BasMaterTypeData> listDatas = new ArrayList<>();
        DBUtil dbUser = TrSetData.getDbUser();
        Cursor cursor = dbUser.getRawSql("select * from Bas_MaterType where ParentID=?", new String[]{ParentID});
        List<BasMaterTypeData> tempData = BasMaterTypeData.getListData(cursor);
        for (BasMaterTypeData one : tempData) {
            // Repeats the SQL filter in Java with an exact equals check. A null ParentID on a row
            // never matches here.
            if (!ParentID.equals(one.ParentID)) {
                continue;
            }
            listDatas.add(one);
        }
        return listDatas;
    }

    private void selTypeLevelOne() {
        // Rebuilds the subcategory list for the selected category, then resets the menu selection
        // and loads its products. This must run after mListClassData is filled, and
        // SELECTPOSITION_SUBCLASS must be a valid index into it.
        mListMenuData.clear(); //清空数据源
        if (mListClassData.size() > 0) {
            BasMaterTypeData basMaterTypeData = mListClassData.get(SELECTPOSITION_SUBCLASS);
            List<BasMaterTypeData> datas = loadBasMaterTypeData(basMaterTypeData.MaterTypeID);
            // Example: if the selected category has children X and Y but only Y has '31' products,
            // only Y is kept, because only Y appears in mTypeIdList.
            if (datas != null && datas.size() > 0) {
                for (int i = 0; i < datas.size(); i++) {
                    BasMaterTypeData data = datas.get(i);
                    if (mTypeIdList.contains(data.MaterTypeID)) {
                        mListMenuData.add(data);
                    }

                }
            }
        }
        // The notify, the reset to 0 and the product load happen even when the menu list is empty,
        // so the product pane also clears and shows the empty view.
        mRecyclerViewMenuApter.notifyDataSetChanged();
        SELECTPOSITION_MENU = 0;
        selTypeLevelTwo();
    }

    private void selTypeLevelTwo() {
        // Replaces the product list with the '31' products of the selected subcategory. It then
        // overlays recent-purchase prices and rebinds the rows, which reprices each row in
        // onBindViewHolder.
        mListContentData.clear(); //清空数据源
        DBUtil dbUser = TrSetData.getDbUser();
        //选择二级分类
        if (mListMenuData.size() > 0) {
            BasMaterTypeData typedata = mListMenuData.get(SELECTPOSITION_MENU);
            // When tvKey has text, products are also filtered by a substring match on name, code
            // or pinyin code.
            String keyword = tvKey.getText().toString();
            Cursor cursor;
            if (keyword != null && keyword.length() > 0) {
                // Wrapping the keyword in % makes LIKE match it anywhere. For example, "cola"
                // matches "Diet cola 330".
                String likeKey = "%" + keyword + "%";
                cursor = dbUser.getRawSql("select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID='31' and ( MaterName like ? or MaterCode like ?  or PinyinCode like ?)", new String[]{StrUtil.nullToStr(typedata.MaterTypeID), likeKey, likeKey, likeKey});
            } else {
                cursor = dbUser.getRawSql("select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID='31'", new String[]{StrUtil.nullToStr(typedata.MaterTypeID)});
            }
            List<BasMaterielData> datas = BasMaterielData.getListData(cursor, 1);
            mListContentData.addAll(datas);
        }
        //显示空图
        if (mListContentData.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            ImageView ivEmpty = (ImageView) emptyView.findViewById(R.id.ivEmpty);
            ivEmpty.setImageResource(R.drawable.wushangping);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        //添加优惠价格
        if (recentDatas != null && recentDatas.size() > 0) {
            for (int i = 0; i < recentDatas.size(); i++) {
                BasMaterielData data = recentDatas.get(i);
                for (int j = 0; j < mListContentData.size(); j++) {
                    BasMaterielData data1 = mListContentData.get(j);
                    if (data1.MaterID.equals(data.MaterID)) {
                        data1.SalePrice = data.SalePrice;
                        BigDecimal salePrice = StrUtil.formatBigDecimal(data1.SalePrice, "0.000000");
                        BigDecimal conFactor = StrUtil.formatBigDecimal(data1.ConFactor, "0.00");
                        // A ConFactor of zero or less skips the division, and the small price then
                        // equals the sale price.
                        data1.SmallPrice = data1.ConFactor.doubleValue() <= 0 ? data1.SalePrice.doubleValue() : StrUtil.formatDouble(salePrice.divide(conFactor, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
                        break;
                    }
                }
            }
        }
        mRecyclerViewContentApter.notifyDataSetChanged();
    }

    private void initData() {
        // Loads arguments and local type filters, then requests server data. It must run after
        // onCreateView has created the three adapters, because the callback notifies them.
        // getArguments() must not be null here.
        this.IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        this.isOrder = getArguments().getBoolean("isOrder");
        this.isEditOrder = getArguments().getBoolean("isEditOrder");
        this.orderKey = getArguments().getString("orderKey");

        // Restores the cart passed in as "objs". Without one, the page starts with an empty map,
        // so later code can read mBuyData without a null check.
        mBuyData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("objs");
        if (mBuyData == null) {
            mBuyData = new HashMap<String, BasMaterielData>();


        }

        // Runs before the request, so the type filters are ready when the callback builds the
        // category list.
        getMaterByType();

        CustomerID = getArguments().getString("CustomerID");

        CustTypeID = getArguments().getString("CustTypeID");

        customerData = (CustomerData) getArguments().getSerializable("customer");

        // Endpoint for the batched table download. One request carries all three TableModel
        // queries.
        String path = DMSGlobalService.getAPIPageDownload(manageActivity);

        //近期购买数据
        TableModel tablemonth = new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID);
        //优惠价格数据
        TableModel tableprice = new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", Integer.valueOf(isOrder ? -1 : 2));
        //客户分组数据
        TableModel tableareatype = new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID);

        // The order of the three tables in the request differs from their order in the reply. The
        // reply is read by getter name, not by position.
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tablemonth, tableareatype, tableprice});
        String body = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:" + body);


        // Nothing is done in doInBackground. All handling, including writes to the local database,
        // happens in processing.
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(path).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult data) {

            }

            @Override
            public void processing(DataResult dr) {
                // The category lists are built after this block on every outcome. Server failures
                // only show a toast and leave the local tables as they were.
                if (dr.isResult()) {
                    DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dr.getDatas();
                    if (dr.isResult()) {
                        if (resModel.isResult()) {
                            // Stored before the local tables are rewritten, so a later
                            // selTypeLevelTwo can apply these prices.
                            recentDatas = resModel.getData().getBas_CustMateriel_ByMonth();
                            DBUtil dbUser = TrSetData.getDbUser();
                            // The group table is emptied and refilled with this customer's groups
                            // only. The customer-group policy query joins on it.
                            dbUser.execSQL("delete from Down_bas_custgroup");
                            List<BaseCustGroup> baseCustGroup_customerid = resModel.getData().getDown_bas_custgroup_customerid();
                            if (baseCustGroup_customerid != null && baseCustGroup_customerid.size() > 0) {
                                String sql = DBUtil.getInsertSQL("Down_bas_custgroup", new String[]{"custgroupid", "customerid"});
                                for (int i = 0; i < baseCustGroup_customerid.size(); i++) {
                                    BaseCustGroup template = baseCustGroup_customerid.get(i);
                                    dbUser.execSQL(sql, new String[]{StrUtil.nullToStr(template.custgroupid), StrUtil.nullToStr(template.customerid)});
                                }
                            }
                            List<BasePricePolicy> pricePolicyList = resModel.getData().getBas_Customer_Mater_PricePolicy_Online();
                            // The policy table is emptied even when the reply has no policies.
                            // Every product then falls back to list prices until the next
                            // successful download.
                            dbUser.execSQL("delete from Bas_Customer_Mater_PricePolicy");
                            String sql1 = DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy", new String[]{"CustomerID", "MaterID", "MaxAmount", "MaxselfPrice", "MaxsendPrice", "policyid", "custobjecttype", "custobjectcode", "pricetype", "CreateTimeStamp"});
                            if (pricePolicyList != null && pricePolicyList.size() > 0) {
                                for (int j = 0; j < pricePolicyList.size(); j++) {
                                    BasePricePolicy templ = pricePolicyList.get(j);
                                    dbUser.execSQL(sql1, new String[]{StrUtil.nullToStr(templ.CustomerID), StrUtil.nullToStr(templ.MaterID), StrUtil.nullToStr(templ.MaxAmount), StrUtil.nullToStr(templ.MaxselfPrice), StrUtil.nullToStr(templ.MaxsendPrice), StrUtil.nullToStr(templ.policyid), StrUtil.nullToStr(templ.custobjecttype), StrUtil.nullToStr(templ.custobjectcode), StrUtil.nullToStr(templ.pricetype), StrUtil.nullToStr(templ.CreateTimeStamp)});
                                }
                            }
                            // For each recent purchase, the first local '31' product with that
                            // MaterID is added to both zjgmContentData and recentMap. Purchases
                            // with no local match are skipped.
                            zjgmContentData = new ArrayList<>();
                            if (recentDatas != null) {
                                recentMap = new HashMap<>();
                                for (BasMaterielData recentData : recentDatas) {
                                    Cursor cursor4 = dbUser.getRawSql("select * from Bas_Materiel where MaterID=? and SalesCategoryID='31'", new String[]{recentData.MaterID + ""});
                                    if (cursor4 != null) {
                                        if (cursor4.getCount() > 0) {
                                            cursor4.moveToFirst();
                                            BasMaterielData data1 = BasMaterielData.getData(cursor4, 1);
                                            zjgmContentData.add(data1);
                                            recentMap.put(data1.MaterID, data1);
                                        }
                                        cursor4.close();
                                    }
                                }

                            }
                        } else {
                            DialogUtil.showToast(resModel.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(dr.getInfo());
                    }
                } else {
                    DialogUtil.showToast(dr.getInfo());
                }
                // Top categories are rebuilt from types with an empty ParentID, kept only if they
                // appear in mParentIdList. selTypeLevelOne then loads the subcategories and
                // products for the current category.
                mListClassData.clear();
                List<BasMaterTypeData> tmpData = loadBasMaterTypeData("");
                if (tmpData != null && tmpData.size() > 0) {
                    for (int i = 0; i < tmpData.size(); i++) {
                        BasMaterTypeData data = tmpData.get(i);
                        if (mParentIdList.contains(data.MaterTypeID)) {
                            mListClassData.add(data);
                        }

                    }
                }
                mRecyclerViewClassApter.notifyDataSetChanged();
                selTypeLevelOne();
            }

        }).execute("");
    }

    /**
     * Inflates the layout once and reuses it on later calls. It builds the three lists and their
     * click handling, starts initData, and draws the initial totals.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        st = new Date();
        setUseBack(true);
        // A reused root is detached from its previous parent first, because a View with a parent
        // cannot be added to a new container.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.mater_select_common, null);
        } else {
            ViewGroup viewGroup = (ViewGroup) root.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(root);
            }
        }
        // Setting any click listener makes root clickable, so taps on its blank areas are consumed
        // by it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);
        //搜索框
        tvKey = (TextView) root.findViewById(R.id.tvKey);
        // Tapping the search box opens the search page with the cart and customer under request
        // code 816. onActivityResult takes the cart it returns.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterSearchMain materSearchMain = new MaterSearchMain();
                Bundle bundle = new Bundle();
                if (recentMap != null && recentMap.size() > 0) {
                    bundle.putSerializable("mRecentData", recentMap);
                }
                bundle.putSerializable("mBuyData", mBuyData);
                bundle.putString("customerId", CustomerID);
                bundle.putInt("moduleIndex", 9);
                openPageForResult(materSearchMain, bundle, 816);
            }
        });
        tvMaterType = (TextView) root.findViewById(R.id.tvMaterType);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        // Read for this page, with false when the argument is missing. No other code shown here
        // uses it.
        isWholeSaler = getArguments().getBoolean("isWholeSaler", false);
        txtTop.setText(R.string.title_jghs_cx);

        //初始化控件
        left_list_class = (RecyclerView) root.findViewById(R.id.left_list_class);
        m_list_menu = (RecyclerView) root.findViewById(R.id.m_list_menu);
        m_list_content = (RecyclerView) root.findViewById(R.id.m_list_content);
        emptyView = root.findViewById(R.id.empty);

        mRecyclerViewClassApter = new RecyclerViewClassAdapter(getActivity());
        left_list_class.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        left_list_class.setAdapter(mRecyclerViewClassApter);
        // On a category tap, the code scrolls the row, marks the new selection and reloads the
        // subcategories. Fast repeat taps are ignored by BtnDBClickUtil.
        mRecyclerViewClassApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    int len = mListClassData.size();
                    // Scrolling applies only when there are more than 3 categories. With 10
                    // entries, positions 3 to 6 are centred, 0 to 2 scroll to the start, and 7 to
                    // 9 scroll to the end.
                    if (len > 3) {
                        if (position > 2 && position < (len - 3)) {
                            Utils.moveToCenter(manageActivity, view, left_list_class);
                        } else if (position >= 0 && position < 3) {
                            int move = 0;
                            left_list_class.smoothScrollToPosition(move);
                        } else {
                            int move = len - 1;
                            left_list_class.smoothScrollToPosition(move);
                        }
                    }
                    SELECTPOSITION_SUBCLASS = position;
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    selTypeLevelOne();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        mRecyclerViewMenuApter = new RecyclerViewMenuAdapter(getActivity());
        m_list_menu.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        m_list_menu.setAdapter(mRecyclerViewMenuApter);
        // A tap on a subcategory changes SELECTPOSITION_MENU and reloads only the product pane.
        mRecyclerViewMenuApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    // getLayoutPosition returns -1 when the holder has no current layout position.
                    // That case falls back to the first subcategory.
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

        mRecyclerViewContentApter = new RecyclerViewContentAdapter(getActivity());
        m_list_content.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        m_list_content.setAdapter(mRecyclerViewContentApter);
        mRecyclerViewContentApter.setOnItemClickListener(new OnItemClickContentListener() {
            @Override
            public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }

            @Override
            public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }

            // The plus tap reprices the product using the quantity shown before the step, then
            // adds 1 to the cart. Rebinding the row then reprices it from the new count in
            // onBindViewHolder.
            @Override
            public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                // The holder's layout position indexes mListContentData, so the product list must
                // not change between binding and the tap.
                int layoutPosition = holder.getLayoutPosition();
                BasMaterielData data = mListContentData.get(layoutPosition);
                // Any button step clears a custom price, and pricing goes back to policy tiers.
                data.isModify = false;
                int quantity = StrUtil.nullToInt(holder.etNum.getText().toString());
                freshPricePolicy(data, quantity);
                refMaterielBuyNum(mBuyData, data, 1, true);
                // The category and subcategory rows show per-type purchase counts, so all three
                // lists and the bar are refreshed after the cart changes.
                mRecyclerViewClassApter.notifyDataSetChanged();
                mRecyclerViewMenuApter.notifyDataSetChanged();
                mRecyclerViewContentApter.notifyItemChanged(layoutPosition);
                freshBarPrice();
            }

            // Mirrors the plus handler with -1. Reaching 0 removes the product from the cart in
            // refMaterielBuyNum.
            @Override
            public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                int layoutPosition = holder.getLayoutPosition();
                BasMaterielData data = mListContentData.get(layoutPosition);
                data.isModify = false;
                int quantity = StrUtil.nullToInt(holder.etNum.getText().toString());
                freshPricePolicy(data, quantity);
                refMaterielBuyNum(mBuyData, data, -1, true);
                mRecyclerViewClassApter.notifyDataSetChanged();
                mRecyclerViewMenuApter.notifyDataSetChanged();
                mRecyclerViewContentApter.notifyItemChanged(layoutPosition);
                freshBarPrice();
            }
        });

        tv_spts = (TextView) root.findViewById(R.id.tv_spts);
        tv_allprice = (TextView) root.findViewById(R.id.tv_allprice);
        btn_submit = root.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOrder();
            }
        });
        // Starts the asynchronous load. freshBarPrice then draws totals for any cart passed in the
        // arguments, before the server reply arrives.
        initData();
        freshBarPrice();


        Bundle bundle = getArguments();
        if (bundle != null) {
            // When a VisitID is present, a second title button opens WddyyMain under request code
            // 1. It passes the visit data and the page's start time as "yyyy-MM-dd HH:mm:ss".
            String vid = bundle.getString("VisitID");
            if (vid != null && vid.length() > 0) {
                TextView txtTop2 = (TextView) root.findViewById(R.id.txtTop2);
                txtTop2.setVisibility(View.VISIBLE);
                txtTop2.setText(R.string.wdd);
                txtTop2.setTextColor(Color.WHITE);
                txtTop2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle tempBundle = getArguments();
                        Bundle bundle = new Bundle();
                        bundle.putString("VisitID", tempBundle.getString("VisitID"));
                        bundle.putString("TaskID", tempBundle.getString("TaskID"));
                        bundle.putString("id", tempBundle.getString("id"));
                        bundle.putBoolean("isSave", tempBundle.getBoolean("isSave", false));
                        bundle.putString("st", DateUtil.getDateStr(st, "yyyy-MM-dd HH:mm:ss"));
                        WddyyMain wddyyMain = new WddyyMain();
                        openPageForResult(wddyyMain, bundle, 1);
                    }
                });
            }
        }
        return root;
    }

    private void goOrder() {
        // With an empty cart, the code only shows a toast and the page stays open.
        if (mBuyData.size() == 0) {
            DialogUtil.showToast(getString(R.string.gmsp_tip));
            return;
        }

        // The whole cart map goes back to the caller under "capData" with result code 815.
        Intent data = new Intent();
        data.putExtra("capData", mBuyData);
        finishFragmentWhitReslut(815, data);
    }

    /**
     * 更新商品购买数量
     *
     * @param mDic
     * @param baseData
     * @param selNum   购买数量
     * @param isAdd    是否累加购买数量
     */
    public static void refMaterielBuyNum(HashMap<String, BasMaterielData> mDic, BasMaterielData baseData, int selNum, boolean isAdd) {
        // Merges a quantity change into the cart. The key is MaterID followed by LineType, so
        // MaterID "A1" with LineType 158 is stored under "A1158". If the key is absent, baseData
        // itself becomes the cart entry, so the list row and the entry are one object. With isAdd
        // the change is added, otherwise it replaces the count: an entry at 3 with selNum -1 and
        // isAdd becomes 2, and selNum 5 without isAdd becomes 5.
        BasMaterielData temp = mDic.get(baseData.MaterID + baseData.LineType);
        if (temp == null) {
            temp = baseData;
        }
        if (isAdd) {
            temp.loc_buy = StrUtil.nullToInt(temp.loc_buy) + selNum;
            baseData.loc_buy = temp.loc_buy;
        } else {
            temp.loc_buy = selNum;
            baseData.loc_buy = temp.loc_buy;
        }
        // A count of zero or less drops the custom-price flag. A product added again later starts
        // from policy pricing.
        if (baseData.loc_buy <= 0) {
            baseData.isModify = false;
        }
        temp.isModify = baseData.isModify;
        temp.yhPrice = baseData.yhPrice;
        // mBasPrice holds the price of one base unit. For small units, yhPrice is scaled up by
        // ConFactor, so 2.5 with a factor of 12 gives 30.
        if (baseData.yhPrice != null) {
            temp.mBasPrice = baseData.isSmall == 1 ? baseData.yhPrice.doubleValue() * baseData.ConFactor.doubleValue() : baseData.yhPrice.doubleValue();
        }
        // Entries never stay in the map with a zero or negative count. They are clamped to 0 and
        // removed, so mBuyData.size() counts the distinct products with a positive quantity.
        if (temp.loc_buy <= 0) {
            temp.loc_buy = 0;
            mDic.remove(baseData.MaterID + baseData.LineType);
        } else {
            mDic.put(baseData.MaterID + baseData.LineType, temp);
        }
    }

    private void freshBarPrice() {
        // Recomputes the bottom bar from the cart: the product count, the total quantity and the
        // total amount. It writes the unit price it used back into each entry's yhPrice, rounded
        // to six decimals, so it must run after every cart or price change.
        BigDecimal spts = new BigDecimal("0");
        BigDecimal zjpro = new BigDecimal("0");
        Collection<BasMaterielData> temp = mBuyData.values();
        for (BasMaterielData one : temp) {
            BigDecimal _etCount = StrUtil.nullToBigDecimal(one.loc_buy);
            BigDecimal _tempPrice = new BigDecimal("0.00");
            if (one.isSmall == 1) {
                BigDecimal _pricebase = new BigDecimal("0.00");
                BigDecimal _pricesmall = new BigDecimal("0.00");
                // A small-unit count is split into whole base units and leftover small units,
                // which are priced separately. A count of 25 with ConFactor 12 gives 2 base units
                // and 1 small unit.
                int _numbase = (int) (one.loc_buy / one.ConFactor);
                int _numsmall = (int) (one.loc_buy % one.ConFactor);
                // The prices used depend on the entry's state. With a matched policy, the base
                // part uses mBasPrice and the leftover uses yhPrice. With a custom price, the
                // leftover uses mSmalPrice. Otherwise the list SalePrice and SmallPrice are used,
                // each product rounded to two decimals.
                if (one.Pricepolicy != null && one.Pricepolicy.length() > 0) {
                    _pricebase = StrUtil.nullToBigDecimal(_numbase * one.mBasPrice);
                    _pricesmall = StrUtil.nullToBigDecimal(_numsmall * one.yhPrice);
                    _tempPrice = StrUtil.nullToBigDecimal(one.yhPrice);
                } else if (one.isModify) {
                    _pricebase = StrUtil.nullToBigDecimal(_numbase * one.mBasPrice);
                    _pricesmall = StrUtil.nullToBigDecimal(_numsmall * one.mSmalPrice);
                    _tempPrice = StrUtil.nullToBigDecimal(one.yhPrice);
                } else {
                    _pricebase = StrUtil.formatBigDecimal(_numbase * one.SalePrice, "0.00");
                    _pricesmall = StrUtil.formatBigDecimal(_numsmall * one.SmallPrice, "0.00");
                    _tempPrice = StrUtil.nullToBigDecimal(one.SmallPrice);
                }
                zjpro = zjpro.add(_pricebase).add(_pricesmall);
            } else {
                // Base-unit entries multiply the count by one price: SalePrice when IsPLANOrder is
                // 1, mBasPrice for a custom price, and yhPrice otherwise. For example, 3 at 12.50
                // adds 37.50.
                if (one.IsPLANOrder == 1) {
                    _tempPrice = StrUtil.nullToBigDecimal(one.SalePrice);
                } else if (one.isModify) {
                    _tempPrice = StrUtil.nullToBigDecimal(one.mBasPrice);
                } else {
                    _tempPrice = StrUtil.nullToBigDecimal(one.yhPrice);
                }
                zjpro = zjpro.add(_etCount.multiply(_tempPrice));
            }
            // The quantity total adds raw counts whatever their unit, so 2 base units in one entry
            // plus 5 small units in another shows 7.
            spts = spts.add(_etCount);
            one.yhPrice = StrUtil.formatDouble(_tempPrice, "0.000000");
        }
        if (mBuyData == null) {
            tvMaterType.setText("0");
        } else {
            // tvMaterType shows the number of distinct products in the cart, not the sum of their
            // quantities.
            tvMaterType.setText("" + mBuyData.size());
        }
        tv_spts.setText(spts.intValue() + "");
        tv_allprice.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(zjpro, "0.00"));

        final LinearLayout llHj = (LinearLayout) root.findViewById(R.id.llHj);
        // The llHj row is hidden unless IsShowPrice is set, although its text is still updated.
        if (IsShowPrice) {
            llHj.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 99 from any child page closes this page with result -1.
        if (resultCode == 99) {
            finishFragmentWhitReslut(-1, null);
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                mBuyData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
                mRecyclerViewClassApter.notifyDataSetChanged();
                mRecyclerViewMenuApter.notifyDataSetChanged();
                mRecyclerViewContentApter.notifyDataSetChanged();
                freshBarPrice();
            }
        } else if (requestCode == 816) {
            if (resultCode == Activity.RESULT_OK) {
                mBuyData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
                mRecyclerViewClassApter.notifyDataSetChanged();
                mRecyclerViewMenuApter.notifyDataSetChanged();
                mRecyclerViewContentApter.notifyDataSetChanged();
                freshBarPrice();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 刷新商品的促销信息
     *
     * @param baseData
     */
    private void freshPricePolicy(BasMaterielData baseData, int etCount) {
        // Looks up the price-policy rows for one product and passes them to the tier matcher
        // without touching any views. The Jia and Jian handlers use this version.
        baseData.Pricepolicy = "";
        DBUtil dbUser = TrSetData.getDbUser();
        //商超客户根据客户id取政策
        String strSQL = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=?" +
                " and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor cur0 = dbUser.getRawSql(strSQL, new String[]{String.valueOf(CustomerID), String.valueOf(baseData.MaterID)});
        //客户分类取政策
        strSQL = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=?" +
                " and a.MaterID=? and a.pricetype in(2,0) order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
        Cursor cur1 = dbUser.getRawSql(strSQL, new String[]{String.valueOf(CustomerID), String.valueOf(baseData.MaterID)});
        //渠道类型取政策
        strSQL = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=?" +
                " and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor cur2 = dbUser.getRawSql(strSQL, new String[]{String.valueOf(CustTypeID), String.valueOf(baseData.MaterID)});
        //按商品取政策
        strSQL = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=?" +
                " and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor cur3 = dbUser.getRawSql(strSQL, new String[]{String.valueOf(baseData.MaterID)});

        // Only the first non-empty level is used. If the customer has its own rows, group, channel
        // and product rows are ignored even when they hold other tiers.
        List<BasePricePolicy> pricePolicylist = null;
        if (cur0 != null && cur0.getCount() > 0) { //按客户(商超)
            pricePolicylist = BasePricePolicy.getListData(cur0);
            cur0.close();
        } else if (cur1 != null && cur1.getCount() > 0) { //按客户分类
            pricePolicylist = BasePricePolicy.getListData(cur1);
            cur1.close();
        } else if (cur2 != null && cur2.getCount() > 0) { //按渠道类型
            pricePolicylist = BasePricePolicy.getListData(cur2);
            cur2.close();
        } else if (cur3 != null && cur3.getCount() > 0) { //按商品
            pricePolicylist = BasePricePolicy.getListData(cur3);
            cur3.close();
        } else {
            // With no policy at any level, yhPrice falls back to the list price per chosen unit,
            // unless the price is custom. For small units that is SalePrice divided by ConFactor,
            // so 24 with a factor of 12 gives 2.000000.
            if (!baseData.isModify) {
                baseData.yhPrice = StrUtil.formatDouble(baseData.isSmall == 1 ? Double.valueOf(baseData.SalePrice / baseData.ConFactor) : baseData.SalePrice, "0.000000");
            }
        }

        // The cursor that was read was already closed above. These checks close the remaining
        // unread ones, so all four are released on every path.
        if (cur3 != null && !cur3.isClosed()) {
            cur3.close();
        }
        if (cur2 != null && !cur2.isClosed()) {
            cur2.close();
        }
        if (cur1 != null && !cur1.isClosed()) {
            cur1.close();
        }
        if (cur0 != null && !cur0.isClosed()) {
            cur0.close();
        }
        //根据购买数量找到适合的价格政策
        getOptimalPricePolicy(pricePolicylist, baseData, etCount);
    }

    /**
     * 刷新商品的促销信息
     *
     * @param baseData
     * @param contentViewHolder
     */
    private void freshPricePolicy(BasMaterielData baseData, int etCount, RecyclerViewContentAdapter.ContentViewHolder contentViewHolder) {

        // Same lookup as the version above, but it also writes the resulting price into the row
        // views. It returns early for custom-priced products, after clearing Pricepolicy, so their
        // price stays as the user set it.
        baseData.Pricepolicy = "";
        if (baseData.isModify) {  //自定义价格不更新价格了
            return;
        }

        DBUtil dbUser = TrSetData.getDbUser();
        //商超客户根据客户id取政策
        String strSQL = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=?" +
                " and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor cur0 = dbUser.getRawSql(strSQL, new String[]{String.valueOf(CustomerID), String.valueOf(baseData.MaterID)});
        //客户分类取政策
        strSQL = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=?" +
                " and a.MaterID=? and a.pricetype in(2,0) order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
        Cursor cur1 = dbUser.getRawSql(strSQL, new String[]{String.valueOf(CustomerID), String.valueOf(baseData.MaterID)});
        //渠道类型取政策
        strSQL = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=?" +
                " and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor cur2 = dbUser.getRawSql(strSQL, new String[]{String.valueOf(CustTypeID), String.valueOf(baseData.MaterID)});
        //按商品取政策
        strSQL = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=?" +
                " and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor cur3 = dbUser.getRawSql(strSQL, new String[]{String.valueOf(baseData.MaterID)});
        List<BasePricePolicy> pricePolicylist = null;
        if (cur0 != null && cur0.getCount() > 0) { //按客户(商超)
            pricePolicylist = BasePricePolicy.getListData(cur0);
            cur0.close();
        } else if (cur1 != null && cur1.getCount() > 0) { //按客户分类
            pricePolicylist = BasePricePolicy.getListData(cur1);
            cur1.close();
        } else if (cur2 != null && cur2.getCount() > 0) { //按渠道类型
            pricePolicylist = BasePricePolicy.getListData(cur2);
            cur2.close();
        } else if (cur3 != null && cur3.getCount() > 0) { //按商品
            pricePolicylist = BasePricePolicy.getListData(cur3);
            cur3.close();
        } else {
            if (!baseData.isModify) {
                baseData.yhPrice = StrUtil.formatDouble(baseData.isSmall == 1 ? Double.valueOf(baseData.SalePrice / baseData.ConFactor) : baseData.SalePrice, "0.000000");
            }

            // With no policy at any level, the struck-through original price is hidden. The row
            // shows the custom price if isModify is set, otherwise the list price for the chosen
            // unit.
            contentViewHolder.tvOringinPrice.setVisibility(View.GONE);
            contentViewHolder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(baseData.isModify ? baseData.yhPrice : (baseData.isSmall == 1 ? baseData.SmallPrice : baseData.SalePrice), "0.00"));
            if (IsShowPrice) {
                contentViewHolder.tvCurrPrice.setVisibility(View.VISIBLE);
            } else {
                contentViewHolder.tvCurrPrice.setVisibility(View.GONE);
            }
        }

        if (cur3 != null && !cur3.isClosed()) {
            cur3.close();
        }
        if (cur2 != null && !cur2.isClosed()) {
            cur2.close();
        }
        if (cur1 != null && !cur1.isClosed()) {
            cur1.close();
        }
        if (cur0 != null && !cur0.isClosed()) {
            cur0.close();
        }
        //根据购买数量找到适合的价格政策
        getOptimalPricePolicy(pricePolicylist, baseData, etCount, contentViewHolder);
    }

    /**
     * 根据购买数量找到适合的价格政策
     *
     * @param pricePolicylist
     * @param baseData
     * @param etCount
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> pricePolicylist, BasMaterielData baseData, int etCount) {
        // Matches the quantity against sorted tiers and records the winning tier's price and
        // policyid on baseData. With a null or empty list, only Pricepolicy is cleared and the
        // prices are left as they were.
        baseData.Pricepolicy = "";
        if (pricePolicylist != null && pricePolicylist.size() > 0) {
            // Tiers arrive sorted by MaxAmount ascending, and the loop stops at the last tier the
            // quantity reaches; a tier is passed over when the next one is reached too. Example
            // with tiers at 5 and 10: a quantity of 7 uses the 5 tier, and 12 passes 5 and uses
            // 10. Below the first tier nothing matches, Pricepolicy stays empty and yhPrice falls
            // back to the list price unless a custom price is set.
            if (!baseData.isModify) {
                baseData.yhPrice = StrUtil.formatDouble(baseData.isSmall == 1 ? Double.valueOf(baseData.SalePrice / baseData.ConFactor) : baseData.SalePrice, "0.000000");
            }
            int i = 0;
            do {
                BasePricePolicy one = pricePolicylist.get(i);
                i++;
                BasePricePolicy next = null;
                if (i < pricePolicylist.size()) {
                    next = pricePolicylist.get(i);
                }
                // Tiers are compared in base units. A small-unit count of 30 with ConFactor 12
                // gives 2.5, so a tier at 2 matches and a tier at 3 does not.
                double qty = baseData.isSmall == 1 ? etCount / baseData.ConFactor : etCount;
                if (qty >= one.MaxAmount) {
                    if (next != null && qty >= next.MaxAmount) {
                        if (!baseData.isModify) {
                            baseData.yhPrice = baseData.SalePrice;
                        }
                        continue;
                    }

                    // On a match, a small-unit product stores MaxsendPrice divided by ConFactor,
                    // rounded half-up to two decimals, so 30 with a factor of 12 gives 2.50.
                    // mBasPrice keeps the undivided base price. Unlike the fallback, this runs
                    // even for custom-priced products.
                    BigDecimal conFactor = StrUtil.nullToBigDecimal(baseData.ConFactor);

                    baseData.yhPrice = baseData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(one.MaxsendPrice).divide(conFactor, 2, BigDecimal.ROUND_HALF_UP)) : one.MaxsendPrice;
                    baseData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(one.MaxsendPrice).divide(conFactor, 2, BigDecimal.ROUND_HALF_UP));
                    baseData.mBasPrice = one.MaxsendPrice;
                    baseData.Pricepolicy = one.policyid;
                    break;

                }
            } while (i < pricePolicylist.size());
        }
    }

    /**
     * 根据购买数量找到适合的价格政策
     *
     * @param pricePolicylist
     * @param baseData
     * @param etCount
     * @param contentViewHolder
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> pricePolicylist, BasMaterielData baseData, int etCount, RecyclerViewContentAdapter.ContentViewHolder contentViewHolder) {
        // Same tier matching as the three-argument version, but it also updates the row: the list
        // price is shown struck through next to the tier price, and both are hidden when prices
        // are off.
        baseData.Pricepolicy = "";
        if (pricePolicylist != null && pricePolicylist.size() > 0) {
            if (!baseData.isModify) {
                baseData.yhPrice = StrUtil.formatDouble(baseData.isSmall == 1 ? Double.valueOf(baseData.SalePrice / baseData.ConFactor) : baseData.SalePrice, "0.000000");
            }
            int i = 0;
            do {
                BasePricePolicy one = pricePolicylist.get(i);
                i++;
                BasePricePolicy next = null;
                if (i < pricePolicylist.size()) {
                    next = pricePolicylist.get(i);
                }
                double qty = baseData.isSmall == 1 ? etCount / baseData.ConFactor : etCount;
                if (qty >= one.MaxAmount) {
                    if (next != null && qty >= next.MaxAmount) {
                        if (!baseData.isModify) {
                            baseData.yhPrice = baseData.SalePrice;
                        }
                        // For a tier passed over, the list price is shown plainly before the loop
                        // moves on. If a later tier matches, its branch overwrites these views.
                        contentViewHolder.tvOringinPrice.setVisibility(View.GONE);
                        contentViewHolder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(baseData.isSmall == 1 ? baseData.SmallPrice : baseData.SalePrice, "0.00"));
                        if (IsShowPrice) {
                            contentViewHolder.tvCurrPrice.setVisibility(View.VISIBLE);
                        } else {
                            contentViewHolder.tvCurrPrice.setVisibility(View.GONE);
                        }
                        continue;
                    }

                    BigDecimal conFactor = StrUtil.nullToBigDecimal(baseData.ConFactor);
                    baseData.yhPrice = baseData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(one.MaxsendPrice).divide(conFactor, 2, BigDecimal.ROUND_HALF_UP)) : one.MaxsendPrice;
                    baseData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(one.MaxsendPrice).divide(conFactor, 2, BigDecimal.ROUND_HALF_UP));
                    baseData.mBasPrice = one.MaxsendPrice;
                    baseData.Pricepolicy = one.policyid;
                    if (IsShowPrice) {
                        contentViewHolder.tvOringinPrice.setVisibility(View.VISIBLE);
                        contentViewHolder.tvCurrPrice.setVisibility(View.VISIBLE);
                    } else {
                        contentViewHolder.tvOringinPrice.setVisibility(View.GONE);
                        contentViewHolder.tvCurrPrice.setVisibility(View.GONE);
                    }
                    contentViewHolder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(baseData.isSmall == 1 ? baseData.SmallPrice : baseData.SalePrice, "0.00"));
                    // Setting the paint flags replaces all of them with strike-through plus
                    // anti-aliasing, and the flags stay on this reused view until they are set
                    // again.
                    contentViewHolder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    contentViewHolder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(baseData.yhPrice, "0.00"));
                    break;
                }
            } while (i < pricePolicylist.size());
        }
    }

    /**
     * Binds mListContentData into product rows. Each row merges its state from the cart, reprices
     * itself from local policies, and wires the plus, minus, quantity, unit and image controls
     * back to the fragment.
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickContentListener onRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        }

        public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item, viewGroup, false);
            ContentViewHolder holder = new ContentViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {
            // Binding writes to the product object and can write to its cart entry. Rebinding a
            // row is therefore part of how prices are kept up to date, not only a redraw.
            final BasMaterielData temp = mListContentData.get(position);
            if (temp.loc_buy <= 0) {
                temp.isModify = false;
            }
            // Every row is forced to LineType 158 before the cart lookup, so rows and cart entries
            // use the same key suffix.
            temp.LineType = 158;
            holder.tvMaterName.setText(temp.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(temp.MaterCode));
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(temp.ConFactor, "0"));
            // The label of the active unit is drawn blue and the other one gray. isSmall is 1 for
            // the small unit and anything else for the base unit.
            if (temp.isSmall == 1) {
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

            int buyNum = 0;
            // When the product is in the cart, the row takes its unit, count, price and custom
            // flag from the entry. These values survive list reloads, which create fresh product
            // objects from the database.
            BasMaterielData buyData = mBuyData.get(temp.MaterID + temp.LineType);
            if (buyData != null) {
                if (buyData.loc_buy <= 0) {
                    buyData.isModify = false;
                }
                buyNum = StrUtil.nullToInt(buyData.loc_buy);
                temp.isSmall = buyData.isSmall;
                temp.loc_buy = buyData.loc_buy;
                temp.yhPrice = buyData.yhPrice;
                temp.LineType = buyData.LineType;
                temp.isModify = buyData.isModify;
                // For a custom price, mBasPrice is rebuilt for the base unit. A small-unit price
                // of 2.5 with a factor of 12 gives 30.
                if (temp.isModify) {
                    temp.yhPrice = buyData.yhPrice;
                    temp.mBasPrice = temp.isSmall == 1 ? temp.yhPrice.doubleValue() * temp.ConFactor.doubleValue() : temp.yhPrice.doubleValue();
                }
            }
            if (temp.isSmall == 1) {
                holder.tvSmallLabel.setText(StrUtil.nullToStr(temp.SmallestUnitName));
            } else {
                holder.tvBaseLabel.setText(StrUtil.nullToStr(temp.BasicUnitName));
            }
            // etNum shows the cart count, or 0 when the product is not in the cart.
            holder.etNum.setText(buyNum + "");

            // Without a custom price, the row runs the same four-level policy lookup as
            // freshPricePolicy and matches tiers itself, writing the tier price into both the row
            // and its cart entry.
            if (!temp.isModify) {
                DBUtil dbUser = TrSetData.getDbUser();
                //商超客户根据客户id取政策
                String strSQL = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=?" +
                        " and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
                Cursor cur0 = dbUser.getRawSql(strSQL, new String[]{String.valueOf(CustomerID), String.valueOf(temp.MaterID)});
                //客户分类取政策
                strSQL = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=?" +
                        " and a.MaterID=? and a.pricetype in(2,0) order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
                Cursor cur1 = dbUser.getRawSql(strSQL, new String[]{String.valueOf(CustomerID), String.valueOf(temp.MaterID)});
                //渠道类型取政策
                strSQL = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=?" +
                        " and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
                Cursor cur2 = dbUser.getRawSql(strSQL, new String[]{String.valueOf(CustTypeID), String.valueOf(temp.MaterID)});
                //按商品取政策
                strSQL = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=?" +
                        " and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
                Cursor cur3 = dbUser.getRawSql(strSQL, new String[]{String.valueOf(temp.MaterID)});

                List<BasePricePolicy> pricePolicylist = null;
                if (cur0 != null && cur0.getCount() > 0) { //按客户(商超)
                    pricePolicylist = BasePricePolicy.getListData(cur0);
                    cur0.close();
                } else if (cur1 != null && cur1.getCount() > 0) { //按客户分类
                    pricePolicylist = BasePricePolicy.getListData(cur1);
                    cur1.close();
                } else if (cur2 != null && cur2.getCount() > 0) { //按渠道类型
                    pricePolicylist = BasePricePolicy.getListData(cur2);
                    cur2.close();
                } else if (cur3 != null && cur3.getCount() > 0) { //按商品
                    pricePolicylist = BasePricePolicy.getListData(cur3);
                    cur3.close();
                }
                if (cur3 != null && !cur3.isClosed()) {
                    cur3.close();
                }
                if (cur2 != null && !cur2.isClosed()) {
                    cur2.close();
                }
                if (cur1 != null && !cur1.isClosed()) {
                    cur1.close();
                }
                if (cur0 != null && !cur0.isClosed()) {
                    cur0.close();
                }
                if (pricePolicylist != null && pricePolicylist.size() > 0) {
                    int i = 0;
                    // Here the count is converted into small units and each tier into small units
                    // as well. A base count of 7 with ConFactor 12 is 84, so with tiers at 5 and
                    // 10 the range 60 to 119 matches and the tier at 5 applies.
                    double qty = StrUtil.nullToDouble(holder.etNum.getText().toString());
                    if (temp.isSmall != 1) {
                        qty = qty * temp.ConFactor;
                    }
                    do {
                        BasePricePolicy one = pricePolicylist.get(i);
                        i++;
                        BasePricePolicy next = null;
                        if (i < pricePolicylist.size()) {
                            next = pricePolicylist.get(i);
                        }
                        // A tier matches when the quantity reaches it and the next tier either
                        // does not exist or has not been reached. Only one tier can match.
                        if (qty >= (one.MaxAmount * temp.ConFactor) && (next == null || qty < (next.MaxAmount * temp.ConFactor))) {
                            // On a match the small-unit price is MaxsendPrice divided by ConFactor
                            // without rounding. The three-argument matcher rounds it to two
                            // decimals.
                            temp.yhPrice = temp.isSmall == 1 ? one.MaxsendPrice / temp.ConFactor.doubleValue() : one.MaxsendPrice;
                            if (buyData != null) {
                                buyData.yhPrice = temp.yhPrice;
                            }
                            temp.Pricepolicy = one.policyid;

                            if (IsShowPrice) {
                                holder.tvOringinPrice.setVisibility(View.VISIBLE);
                                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                            } else {
                                holder.tvOringinPrice.setVisibility(View.GONE);
                                holder.tvCurrPrice.setVisibility(View.GONE);
                            }

                            holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(temp.isSmall == 1 ? temp.SmallPrice : temp.SalePrice, "0.00"));
                            holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(temp.yhPrice, "0.00"));
                            // The struck-through list price is hidden when the tier price is not
                            // lower, so a tier at or above list price shows as a plain price.
                            if (temp.yhPrice >= (temp.isSmall == 1 ? temp.SmallPrice : temp.SalePrice)) {
                                holder.tvOringinPrice.setVisibility(View.GONE);
                            } else {
                                holder.tvOringinPrice.setVisibility(View.VISIBLE);
                            }
                            // A match changes the entry's yhPrice, so the bar totals are
                            // recomputed during binding.
                            freshBarPrice();
                            break;
                        }
                        // Reached when this tier does not fit. The list price is shown and the
                        // next tier is tried, so a quantity below every tier ends with the plain
                        // list price.
                        holder.tvOringinPrice.setVisibility(View.GONE);
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(temp.isSmall == 1 ? temp.SmallPrice : temp.SalePrice, "0.00"));
                        if (IsShowPrice) {
                            holder.tvCurrPrice.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvCurrPrice.setVisibility(View.GONE);
                        }
                    } while (i < pricePolicylist.size());
                } else {
                    holder.tvOringinPrice.setVisibility(View.GONE);
                    holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(temp.isSmall == 1 ? temp.SmallPrice : temp.SalePrice, "0.00"));
                    if (IsShowPrice) {
                        holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvCurrPrice.setVisibility(View.GONE);
                    }
                }
            } else {
                // Custom-priced rows take their list prices from the cart entry and show the
                // custom price, with the list price struck through when prices are visible.
                if (buyData != null) {
                    temp.SmallPrice = buyData.SmallPrice;
                    temp.SalePrice = buyData.SalePrice;
                }
                holder.tvOringinPrice.setVisibility(View.GONE);
                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(temp.isModify ? temp.yhPrice : (temp.isSmall == 1 ? temp.SmallPrice : temp.SalePrice), "0.00"));
                if (IsShowPrice) {
                    holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    if (temp.isModify) {
                        holder.tvOringinPrice.setVisibility(View.VISIBLE);
                        holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(temp.isSmall == 1 ? temp.SmallPrice : temp.SalePrice, "0.00"));
                        holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                } else {
                    holder.tvCurrPrice.setVisibility(View.GONE);
                }
            }
            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), temp.ThumbnailMaterPhotoURL);
            // The small-unit label is shown only when ConFactor is above 1. A null factor or a
            // factor of 1 hides it.
            if (temp.ConFactor != null && temp.ConFactor.doubleValue() > 1) {
                holder.tvSmallLabel.setVisibility(View.VISIBLE);
            } else {
                holder.tvSmallLabel.setVisibility(View.GONE);
            }
            // Listeners are wired on every bind because they capture this holder and read the
            // current layout position when they fire.
            setOnListtener(holder);
        }

        protected void setOnListtener(final RecyclerViewContentAdapter.ContentViewHolder holder) {
            // Nothing is wired until setOnItemClickListener has been called. onCreateView sets the
            // listener before any rows are bound.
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

                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // After each edit, the typed count replaces the cart count for this
                        // product. A count that differs from the stored one clears the custom
                        // price. An unchanged count, as when binding sets the same text again,
                        // keeps the cart entry's custom flag.
                        int position = holder.getLayoutPosition();
                        // Text that is not a number becomes 0 through nullToInt, which removes the
                        // product from the cart in refMaterielBuyNum.
                        int etCount = StrUtil.nullToInt(s.toString());
                        BasMaterielData baseData = mListContentData.get(position);
                        if (etCount != baseData.loc_buy) {
                            baseData.isModify = false;
                        } else {
                            if (mBuyData != null && mBuyData.containsKey(baseData.MaterID + baseData.LineType)) {
                                BasMaterielData temp = mBuyData.get(baseData.MaterID + baseData.LineType);
                                baseData.isModify = temp.isModify;
                            }
                        }
                        refMaterielBuyNum(mBuyData, baseData, etCount, false);
                        if (!baseData.isModify) {
                            // Only policy-priced products are repriced, using the new count and
                            // updating this row's views.
                            freshPricePolicy(baseData, etCount, holder);
                        }
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        mRecyclerViewMenuApter.notifyDataSetChanged();
                        freshBarPrice();
                        holder.etNum.setSelectAllOnFocus(false);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }
                };
                // The previous watcher is detached before the new one is attached, so a recycled
                // field keeps exactly one watcher and edits are not applied twice.
                holder.etNum.removeTextChangedListener(holder.watcher);
                holder.watcher = watcher;
                holder.etNum.addTextChangedListener(watcher);
                holder.etNum.setOnTouchListener(editOnTouchListener);

                // Switching to the base unit clears the custom price and converts the stored cart
                // price from small to base units. A price of 2.5 with a factor of 12 becomes 30.
                // The row is then rebound.
                holder.tvBaseLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getLayoutPosition();
                        BasMaterielData baseData = mListContentData.get(position);
                        baseData.isModify = false;
                        int oldSmall = baseData.isSmall;
                        baseData.isSmall = 0;
                        if (mBuyData != null && mBuyData.containsKey(baseData.MaterID + baseData.LineType)) {
                            BasMaterielData temp = mBuyData.get(baseData.MaterID + baseData.LineType);
                            temp.isSmall = 0;
                            if (oldSmall == 1) {
                                temp.yhPrice = temp.yhPrice * baseData.ConFactor;
                            }
                            mBuyData.put(baseData.MaterID + baseData.LineType, temp);
                        }
                        mRecyclerViewContentApter.notifyItemChanged(position);
                    }
                });

                // Switching to the small unit converts the stored cart price down to two decimals
                // with half-up rounding. A price of 30 with a factor of 12 becomes 2.50, and 25
                // becomes 2.08.
                holder.tvSmallLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getLayoutPosition();
                        BasMaterielData baseData = mListContentData.get(position);
                        baseData.isModify = false;
                        int oldSmall = baseData.isSmall;
                        baseData.isSmall = 1;
                        if (mBuyData != null && mBuyData.containsKey(baseData.MaterID + baseData.LineType)) {
                            BasMaterielData temp = mBuyData.get(baseData.MaterID + baseData.LineType);
                            temp.isSmall = 1;
                            BigDecimal conFactor = StrUtil.nullToBigDecimal(baseData.ConFactor);
                            if (oldSmall != 1) {
                                temp.yhPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(temp.yhPrice).divide(conFactor, 2, BigDecimal.ROUND_HALF_UP));
                            }
                            mBuyData.put(baseData.MaterID + baseData.LineType, temp);
                        }
                        mRecyclerViewContentApter.notifyItemChanged(position);
                    }
                });

                // Tapping the image opens the detail page with the product and the cart under
                // request code 1. onActivityResult takes the cart it returns.
                holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        int selPosition = holder.getLayoutPosition();
                        bundle.putSerializable("oneData", mListContentData.get(selPosition));
                        bundle.putSerializable("objs", mBuyData);
                        bundle.putInt("Unit", 2);
                        bundle.putInt("Title", 3);
                        SjddSpxqMain sjddSpxq = new SjddSpxqMain();
                        openPageForResult(sjddSpxq, bundle, 1);
                    }
                });
            }
        }

        /**
         * Caches the row's child views once per inflated row.
         */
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
             * The watcher currently attached to etNum, kept so that the next bind can remove it.
             */
            private TextWatcher watcher;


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

        @Override
        public int getItemCount() {
            return mListContentData.size();
        }

    }

    /**
     * Row callbacks for the product list. Besides tap and long-press on the row, onItemJiaClick is
     * called for the ivJia image and onItemJianClick for the ivJian image.
     */
    public interface OnItemClickContentListener {

        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);
    }

    /**
     * 商品分类列表
     */
    public class RecyclerViewClassAdapter extends RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        }

        public RecyclerViewClassAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = mLayoutInflater.inflate(R.layout.mater_class_item, viewGroup, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int i) {
            // The badge sums loc_buy over cart entries whose PMaterTypeID equals this category's
            // ID. Cart entries need a non-null PMaterTypeID here. A count of zero hides the badge
            // while keeping its space.
            BasMaterTypeData data = mListClassData.get(i);
            int buyNum = 0;
            if (mBuyData != null && mBuyData.size() > 0) {
                for (BasMaterielData one : mBuyData.values()) {
                    if (one.PMaterTypeID.equals(data.MaterTypeID)) {
                        if (one.loc_buy > 0) {
                            buyNum += one.loc_buy;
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
            // The highlight compares the layout position, not the bound index, with
            // SELECTPOSITION_SUBCLASS. A selection change therefore needs a full notify to repaint
            // both the old and the new chip.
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
                        // The position is read when the tap happens, not when the row is bound, so
                        // it stays correct after items move.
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
            private View lineView;
            private TextView tvBuyType;

            public ViewHolder(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                lineView = itemView.findViewById(R.id.lineView);
                tvBuyType = (TextView) itemView.findViewById(R.id.tvBuyType);
            }
        }
    }

    /**
     * 商品分类菜单列表
     */
    public class RecyclerViewMenuAdapter extends RecyclerView.Adapter<RecyclerViewMenuAdapter.ViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        }

        public RecyclerViewMenuAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = mLayoutInflater.inflate(R.layout.mater_menu_item, viewGroup, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }


        @Override
        public void onBindViewHolder(final ViewHolder holder, int i) {
            BasMaterTypeData data = mListMenuData.get(i);
            holder.tvName.setText(data.MaterTypeName);
            int selNum = 0;
            // Counts cart units whose own MaterTypeID equals this subcategory's ID. Cart entries
            // need a non-null MaterTypeID here.
            if (mBuyData != null && mBuyData.size() > 0) {
                for (BasMaterielData one : mBuyData.values()) {
                    if (one.MaterTypeID.equals(data.MaterTypeID)) {
                        if (one.loc_buy > 0) {
                            selNum += one.loc_buy;
                        }
                    }
                }
            }
            if (selNum > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText("" + selNum);
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }
            TextPaint tp = holder.tvName.getPaint();
            // The selected subcategory gets a white background, a visible marker line and bold
            // accent text. The others use the page background color.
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
            LinearLayout llType;
            View lineView;
            TextView tvName;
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


}
