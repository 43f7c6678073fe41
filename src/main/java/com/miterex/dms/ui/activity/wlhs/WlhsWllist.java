/*
 * Lets the user pick materials and quantities for one customer, using the local database and a
 * server download of recent purchases, customer-group membership and price policies. Three
 * RecyclerViews form a drill-down: horizontal top-level type tabs (mListClassData), a vertical
 * sub-type menu (mListMenuData) and the material rows (mListContentData). A tab click runs
 * selTypeLevelOne, which refills the menu and then calls selTypeLevelTwo to refill the rows. Every
 * quantity change goes through refMaterielBuyNum into mBuyData, which the adapters read for badges
 * and row state and which freshBarPrice totals into the bottom bar. Tiered prices come from the
 * local policy table, tried at customer, customer-group, customer-type and material-wide level in
 * that order. goOrder either returns the selection to the caller or hands it to WlhsOrder, and
 * onActivityResult takes edited selections back.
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
import com.miterex.dms.ui.activity.visit.SdVisitNoOrderMain;
import com.miterex.dms.ui.activity.visit.SjddSpxqMain;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on an arguments Bundle: initData and onCreateView call getArguments() and read from it
 * without a null check, so the fragment must be opened with arguments. The arguments used include
 * mTitle, isOrder, isEditOrder, CustomerID, CustTypeID, customer, objs and mAllData.
 */
public class WlhsWllist extends BaseFragment {

    /**
     * Registers the page under the simple class name, "WlhsWllist".
     */
    public WlhsWllist() {
        setPageName(this.getClass().getSimpleName());
    }

    /**
     * Inflated on the first onCreateView and kept for later calls, so the view hierarchy and its
     * listeners outlive a single view creation.
     */
    private View root;
    /**
     * Read from the arguments in onCreateView. A non-empty value shows the llNoOrder strip with
     * its underlined link.
     */
    private String TaskID;

    private CustomerData customerData;
    public View emptyView;
    private RecyclerView left_list_class;
    /**
     * Taken from the mAllData argument and passed unchanged to WlhsOrder in goOrder.
     */
    private HashMap<String, BasMaterielData> mAllData;
    private View btn_submit;
    private TextView tvMaterType;
    private TextView tvKey;
    /**
     * Read from the mTitle argument before initData runs. A value of 2 restricts every material
     * query to SalesCategoryID 31, and any other value restricts it to 21. It also selects the
     * title text and the search page's moduleIndex.
     */
    private int titleTop;
    private boolean isWholeSaler;
    private LinearLayout llNoOrder;
    private TextView tvNoOrder;
    /**
     * Set each time onCreateView runs. It is passed as a "yyyy-MM-dd HH:mm:ss" string named "st"
     * to the no-order page and to WlhsOrder.
     */
    private Date st;
    /**
     * When true, goOrder returns mBuyData to the caller with result code 1024 instead of opening
     * WlhsOrder. The downloaded policy request then uses pricetype -1 instead of 2.
     */
    private boolean isOrder;
    /**
     * Passed through to WlhsOrder. When it is true, goOrder also passes the remark and orderKey
     * arguments.
     */
    private boolean isEditOrder;
    public String CustomerID;
    private String CustTypeID;
    private String orderKey;
    /**
     * getMaterByType adds one MaterTypeID per material row under each level-2 type in the current
     * sales category, so an ID repeats once per such material. selTypeLevelOne shows only
     * sub-types whose ID is in this list.
     */
    private List<String> mTypeIdList = new ArrayList<>();
    /**
     * Holds the ParentID of each mTypeIdList entry, in the same order. The download callback keeps
     * only top-level types whose ID appears here.
     */
    private List<String> mParentIdList = new ArrayList<>();

    /**
     * Makes three passes over the local tables: first the level-2 type IDs, then the materials
     * under each of them in the current sales category, then the parent of each found type. It
     * reads titleTop, so titleTop must be assigned first; onCreateView does this before calling
     * initData. The results are appended to mTypeIdList and mParentIdList without clearing them
     * first.
     */
    private void getMaterByType() {

        Cursor cursor;
        DBUtil dbUser = TrSetData.getDbUser();
        String sql = "select * from Bas_MaterType where Level=2";
        cursor = dbUser.getRawSql(sql, null);

        List<String> mTypeId = new ArrayList<String>();
        // A null cursor or an empty result leaves mTypeId empty, which skips the next two passes
        // entirely.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    mTypeId.add(cursor.getString(cursor.getColumnIndex("MaterTypeID")));

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        if (mTypeId.size() > 0) {
            for (int i = 0; i < mTypeId.size(); i++) {
                // The sales category is concatenated into the SQL, not bound as a parameter. With
                // titleTop 2 the clause reads "in(31)", and otherwise it reads "in(21)".
                sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(" +(titleTop==2?31:21) + ")";
                cursor = dbUser.getRawSql(sql, new String[]{mTypeId.get(i)});
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();

                        do {
                            // One entry is added per material row, not per type. A type with three
                            // matching materials therefore contributes three identical IDs.
                            mTypeIdList.add(cursor.getString(cursor.getColumnIndex("MaterTypeID")));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        }

        if (mTypeIdList != null) {
            for (int i = 0; i < mTypeIdList.size(); i++) {
                // Looks up each collected type again to read its ParentID. The parent IDs are what
                // the top-level tabs are filtered against later.
                sql = "select * from Bas_MaterType where MaterTypeID=?";
                cursor = dbUser.getRawSql(sql, new String[]{mTypeIdList.get(i)});
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();

                        do {
                            mParentIdList.add(cursor.getString(cursor.getColumnIndex("ParentID")));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        }
    }

    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    /**
     * Holds the top-level tabs shown by RecyclerViewClassAdapter. When recent purchases exist, it
     * starts with a synthetic tab whose MaterTypeID is "".
     */
    protected List<BasMaterTypeData> mListClassData = new ArrayList<BasMaterTypeData>();
    private List<BasMaterielData> allDatas;
    /**
     * True only when the IsShowPrice config value is exactly "1". When false, every price view and
     * the total strip are hidden.
     */
    private boolean IsShowPrice;

    /**
     * Returns the types whose ParentID equals parentId; an empty string yields the top-level
     * types. The SQL already filters on ParentID, and the loop re-checks each row with
     * parentId.equals. A null parentId would therefore throw.
     */
    private List<BasMaterTypeData> loadBasMaterTypeData(String parentId) {
        List<BasMaterTypeData> allClassList = new ArrayList<>();
        DBUtil db = TrSetData.getDbUser();

        String sql = "select * from Bas_MaterType where ParentID=?";
        Cursor cursor = db.getRawSql(sql, new String[]{parentId});

        allClassList = BasMaterTypeData.getListData(cursor);
        List<BasMaterTypeData> listStatusData = new ArrayList<BasMaterTypeData>();
        for (BasMaterTypeData item : allClassList) {
            if (parentId.equals(item.ParentID)) {
                listStatusData.add(item);
            }
        }

        return listStatusData;
    }

    private RecyclerView m_list_menu;
    private RecyclerView m_list_content;

    /**
     * Index into mListClassData of the highlighted tab. Tab clicks set it, and it is not reset
     * when the download callback rebuilds the tab list.
     */
    private int SELECTPOSITION_SUBCLASS = 0;
    /**
     * Index into mListMenuData of the highlighted sub-type. It is reset to 0 each time
     * selTypeLevelOne refills the menu.
     */
    private int SELECTPOSITION_MENU = 0;

    /**
     * Rebuilds the sub-type menu for the selected tab and then refreshes the material rows. It
     * keeps only the children of the tab that appear in mTypeIdList. That means only sub-types
     * holding at least one material of the current sales category are shown.
     */
    private void selTypeLevelOne() {
        SELECTPOSITION_MENU = 0;
        mListMenuData.clear();
        // 取二级分类数据
        if (mListClassData.size() > 0) {
            // Assumes SELECTPOSITION_SUBCLASS is a valid index into mListClassData. Tab clicks and
            // the initial value 0 supply such an index.
            BasMaterTypeData classSelected = mListClassData.get(SELECTPOSITION_SUBCLASS);
            List<BasMaterTypeData> listData = loadBasMaterTypeData(classSelected.MaterTypeID);
            if (listData != null) {
                if (listData.size() > 0) {
                    for (int i = 0; i < listData.size(); i++) {
                        BasMaterTypeData basMaterTypeData = listData.get(i);
                        if (mTypeIdList.contains(basMaterTypeData.MaterTypeID)) {
                            mListMenuData.add(basMaterTypeData);
                        }
                    }
                }
            }
        }
        // With no surviving sub-type, the menu is hidden, and selTypeLevelTwo falls back to the
        // recent-purchase list.
        if (mListMenuData != null && mListMenuData.size() > 0) {
            m_list_menu.setVisibility(View.VISIBLE);

        } else {
            m_list_menu.setVisibility(View.GONE);

        }
        // The menu adapter is notified before the rows are rebuilt, so the highlight resets to the
        // first entry together with the content.
        mRecyclerViewMenuApter.notifyDataSetChanged();
        selTypeLevelTwo();

    }

    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<BasMaterTypeData>();

    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
    protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();
    /**
     * Built in the download callback from the recent purchases that exist locally in the current
     * sales category. It stays null until the callback has run. The rows come from this list
     * whenever the menu is empty.
     */
    private List<BasMaterielData> zjgmContentData = null;
    /*已经选中的物料*/
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();
    /**
     * Recent purchase rows for this customer from the server. Their SalePrice replaces the local
     * list price of matching rows in selTypeLevelTwo.
     */
    private List<BasMaterielData> recentDatas;
    /**
     * The recent materials keyed by MaterID. The map is passed to the search page only when it is
     * non-empty.
     */
    private HashMap<String, BasMaterielData> recentMap;

    /**
     * Refills mListContentData for the selected sub-type, or from zjgmContentData when there is no
     * menu. It then overlays recent purchase prices and repaints the list. It reads tvKey, so it
     * must not run before onCreateView has bound the views.
     */
    private void selTypeLevelTwo() {
        mListContentData.clear();
        // tvKey's text acts as a filter. An empty key leaves the query with only the type and
        // category conditions.
        String key = tvKey.getText().toString();
        DBUtil dbUser = TrSetData.getDbUser();
        allDatas = new ArrayList<>();
        if (mListMenuData.size() > 0) {
            BasMaterTypeData basMaterTypeData = mListMenuData.get(SELECTPOSITION_MENU);

            // For titleTop 1 and type "T1", the query is "MaterTypeID=? and SalesCategoryID
            // in(21)" with the bound argument "T1".
            String sql = "select * from Bas_Materiel where MaterTypeID=?" + " and SalesCategoryID in(" +(titleTop==2?31:21) + ")";
            String[] args = new String[]{StrUtil.nullToStr(basMaterTypeData.MaterTypeID)};
            if (key != null && key.length() > 0) {
                // The same "%key%" pattern is bound three times, so a row matches when its name,
                // code or pinyin code contains the key.
                sql += " and ( MaterName like ? or MaterCode like ?  or PinyinCode like ? )";
                String like = "%" + key + "%";
                args = new String[]{StrUtil.nullToStr(basMaterTypeData.MaterTypeID), like, like, like};
            }
            Cursor cursor = dbUser.getRawSql(sql, args);

            List<BasMaterielData> listData = BasMaterielData.getListData(cursor, 1);
            mListContentData.addAll(listData);

        } else {
            // The recent list is copied element by element, so rows are shared objects. Changes
            // made in the content list also show up in zjgmContentData.
            if (zjgmContentData != null) {
                if (zjgmContentData.size() > 0) {
                    for (BasMaterielData data : zjgmContentData) {
                        mListContentData.add(data);
                    }
                }
            }
        }
        // The placeholder view appears only when the rebuilt list is empty, and it is given the
        // empty-goods image.
        if (mListContentData.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            ImageView iv = emptyView.findViewById(R.id.ivEmpty);
            iv.setImageResource(R.drawable.wushangping);
        } else {//隐藏
            emptyView.setVisibility(View.GONE);
        }

        // For each recent purchase, the loop scans the visible rows and stops at the first row
        // with the same MaterID. That row takes the customer's recent SalePrice.
        if (recentDatas != null && recentDatas.size() > 0) {
            BasMaterielData data;
            for (int i = 0; i < recentDatas.size(); i++) {
                data = recentDatas.get(i);
                for (int j = 0; j < mListContentData.size(); j++) {
                    BasMaterielData info = mListContentData.get(j);
                    // LineType is assigned to every row the scan visits, including rows before the
                    // match: 158 for category 31, and 58 otherwise. This keeps the mBuyData key in
                    // step with onBindViewHolder.
                    info.LineType = info.SalesCategoryID == 31 ? 158 : 58;
                    if (info.MaterID.equals(data.MaterID)) {
                        info.SalePrice = data.SalePrice;
                        BigDecimal price = StrUtil.formatBigDecimal(info.SalePrice, "0.000000");
                        BigDecimal factor = StrUtil.formatBigDecimal(info.ConFactor, "0.00");
                        // SmallPrice is the per-small-unit price, rounded half-up to 6 decimals.
                        // For example, SalePrice 24 with ConFactor 12 gives 2.000000. A ConFactor
                        // of 0 or less keeps SmallPrice equal to SalePrice.
                        info.SmallPrice = info.ConFactor > 0 ? StrUtil.formatDouble(price.divide(factor, 6, BigDecimal.ROUND_HALF_UP), "0.000000")
                                : info.SalePrice;

                        // An item already in the basket takes the same two prices, so
                        // freshBarPrice totals it with the recent price.
                        if (this.mBuyData != null && this.mBuyData.containsKey(info.MaterID + info.LineType)) {
                            this.mBuyData.get(info.MaterID + info.LineType).SalePrice = info.SalePrice;
                            this.mBuyData.get(info.MaterID + info.LineType).SmallPrice = info.SmallPrice;
                        }
                        break;
                    }
                }
            }
        }
        mRecyclerViewContentApter.notifyDataSetChanged();
    }

    /**
     * Reads the arguments, prepares the type filters, and posts one login-authenticated request.
     * The response callback refreshes two local tables, builds the recent list and the tabs, and
     * then runs selTypeLevelOne. Adapters and views must already exist, which is why onCreateView
     * calls this only after wiring them.
     */
    private void initData() {
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        isOrder = getArguments().getBoolean("isOrder");
        isEditOrder = getArguments().getBoolean("isEditOrder");
        orderKey = getArguments().getString("orderKey");
        mAllData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("mAllData");
        // The selection handed in as "objs" becomes the working basket. A missing one is replaced
        // by an empty map, so later code can use mBuyData without null checks.
        mBuyData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("objs");
        if (mBuyData == null) {
            mBuyData = new HashMap<>();
        }
        CustomerID = getArguments().getString("CustomerID");
        CustTypeID = getArguments().getString("CustTypeID");
        customerData = (CustomerData) getArguments().getSerializable("customer");
        // Must complete before the callback, because mParentIdList filters the tabs and
        // mTypeIdList filters the menu.
        getMaterByType();


        String url = DMSGlobalService.getAPIPageDownload(this.manageActivity);

        //获取近期购买
        BaseReqModel reqModel;
        // Requests three tables for this customer: recent purchases by month, customer-group
        // membership and online price policies. Both groups are sent with the WSID. The policy
        // request carries pricetype -1 in order mode and 2 otherwise.
        if (titleTop == 2) {
            reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),
                    new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID),
                    new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", isOrder ? -1 : 2)
            });
        } else {
            reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),
                    new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID),
                    new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", isOrder ? -1 : 2)
            });
        }

        // The request model is serialised to JSON with a default Gson and sent as the request
        // body.
        String body = new GsonBuilder().create().toJson(reqModel);

        Log.i("ok", "body:" + body);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void processing(DataResult result) {
                        // The first check covers the transport result. After JSON conversion,
                        // res.isResult() carries the server's own success flag, and a failure
                        // shows res.getErrorMsg().
                        if (result.isResult()) {
                            // 转换
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (res.isResult()) {
                                    if (titleTop == 2) {
                                        recentDatas = res.getData().getBas_CustMateriel_ByMonth();
                                    } else {
                                        recentDatas = res.getData().getBas_CustMateriel_ByMonth();
                                    }

                                    // Down_bas_custgroup is emptied and refilled from the
                                    // response. The group-level policy query in freshPricePolicy
                                    // joins on it, so it must hold only this customer's groups.
                                    DBUtil dbUser = TrSetData.getDbUser();
                                    dbUser.execSQL(
                                            "delete from Down_bas_custgroup");
                                    List<BaseCustGroup> downBasCustgroupCustomeridModelList = res.getData().getDown_bas_custgroup_customerid();

                                    if (downBasCustgroupCustomeridModelList != null && downBasCustgroupCustomeridModelList.size() > 0) {
                                        String sql = DBUtil.getInsertSQL(
                                                "Down_bas_custgroup",
                                                new String[]{"custgroupid", "customerid"});

                                        for (int i = 0; i < downBasCustgroupCustomeridModelList.size(); i++) {
                                            BaseCustGroup baseCustGroup = downBasCustgroupCustomeridModelList.get(i);
                                            dbUser.execSQL(
                                                    sql, new String[]{
                                                            StrUtil.nullToStr(baseCustGroup.custgroupid),
                                                            StrUtil.nullToStr(baseCustGroup.customerid)});

                                        }
                                    }

                                    // Recent purchases are matched against local materials of the
                                    // current sales category only. Items outside that category are
                                    // left out of the recent list.
                                    String materSql = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(" +(titleTop==2?31:21) + ")";
                                    List<BasePricePolicy> pricePolicyList = res.getData().getBas_Customer_Mater_PricePolicy_Online();
                                    // The local policy table is replaced wholesale with the
                                    // downloaded rows. Every column is bound as a string, and
                                    // CreateTimeStamp is cast back to INT when the policy queries
                                    // sort.
                                    dbUser.execSQL(
                                            "delete from Bas_Customer_Mater_PricePolicy");
                                    String sql = DBUtil.getInsertSQL(
                                            "Bas_Customer_Mater_PricePolicy",
                                            new String[]{"CustomerID", "MaterID",
                                                    "MaxAmount", "MaxselfPrice",
                                                    "MaxsendPrice", "policyid", "custobjecttype", "custobjectcode", "pricetype", "CreateTimeStamp"
                                            });

                                    if (pricePolicyList != null && pricePolicyList.size() > 0) {

                                        for (int i = 0; i < pricePolicyList.size(); i++) {
                                            BasePricePolicy pricePolicyModel = pricePolicyList.get(i);

                                            dbUser.execSQL(
                                                    sql, new String[]{
                                                            StrUtil.nullToStr(pricePolicyModel.CustomerID),
                                                            StrUtil.nullToStr(pricePolicyModel.MaterID),
                                                            StrUtil.nullToStr(pricePolicyModel.MaxAmount),
                                                            StrUtil.nullToStr(pricePolicyModel.MaxselfPrice),
                                                            StrUtil.nullToStr(pricePolicyModel.MaxsendPrice),
                                                            StrUtil.nullToStr(pricePolicyModel.policyid),
                                                            StrUtil.nullToStr(pricePolicyModel.custobjecttype),
                                                            StrUtil.nullToStr(pricePolicyModel.custobjectcode),
                                                            StrUtil.nullToStr(pricePolicyModel.pricetype),
                                                            StrUtil.nullToStr(pricePolicyModel.CreateTimeStamp)
                                                    });
                                        }

                                    }
                                    // Recreated on every successful response. A recent purchase
                                    // whose MaterID has no local row in the category is skipped,
                                    // so this list can be shorter than recentDatas.
                                    zjgmContentData = new ArrayList<>();
                                    Cursor cursor;
                                    if (recentDatas != null) {
                                        recentMap = new HashMap<>();
                                        for (BasMaterielData info : recentDatas) {
                                            cursor = dbUser.getRawSql(materSql, new String[]{info.MaterID + ""});
                                            if (cursor != null) {
                                                if (cursor.getCount() > 0) {
                                                    cursor.moveToFirst();
                                                    BasMaterielData data = BasMaterielData.getData(cursor, 1);
                                                    zjgmContentData.add(data);
                                                    recentMap.put(data.MaterID, data);
                                                }
                                                cursor.close();
                                            }
                                        }
                                    }

                                    // The tabs are rebuilt from scratch. The synthetic recent tab,
                                    // with an empty MaterTypeID, is added first and only when at
                                    // least one recent material was found.
                                    mListClassData.clear();
                                    if (zjgmContentData != null) {
                                        if (zjgmContentData.size() > 0) {
                                            BasMaterTypeData materTypeData = new BasMaterTypeData();
                                            materTypeData.MaterTypeID = "";
                                            materTypeData.MaterTypeName = "最近回收";
                                            mListClassData.add(materTypeData);
                                        }
                                    }

                                    // 取一级分类数据
                                    List<BasMaterTypeData> listData = loadBasMaterTypeData("");
                                    // Passing "" asks for the top-level types. A type is kept only
                                    // if one of the collected level-2 types has it as parent, so
                                    // tabs without sellable materials do not appear.
                                    if (listData != null) {
                                        if (listData.size() > 0) {

                                            for (int i = 0; i < listData.size(); i++) {
                                                BasMaterTypeData basMaterTypeData = listData.get(i);
                                                if (mParentIdList.contains(basMaterTypeData.MaterTypeID)) {
                                                    mListClassData.add(basMaterTypeData);
                                                }
                                            }
                                        }
                                    }

                                    mRecyclerViewClassApter.notifyDataSetChanged();

                                    // Runs the menu and content refresh for the tab at
                                    // SELECTPOSITION_SUBCLASS, which is index 0 on first load.
                                    selTypeLevelOne();

                                } else {
                                    DialogUtil.showToast(res.getErrorMsg());
                                }
                            }
                        } else {
                            // Transport failure: the message from the async result is shown, and
                            // the lists stay as they were.
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {

                    }
                })
                .execute("");
    }

    private TextView tvAllPrice;
    private TextView tvNum;

    /**
     * Builds or reuses the layout, reads the title and task arguments, and wires the three lists
     * and their listeners. It calls initData only after all of that, then paints the bottom bar
     * with the incoming selection.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        st = new Date();
        setUseBack(true);
        // The first call inflates the layout. Later calls detach the kept root from its previous
        // parent, because a view that still has a parent cannot be added to a new one.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.mater_select_common, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty listener makes the root clickable, so taps on blank areas are consumed by this
        // page.
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        setBtnBack(root);

        TaskID = getArguments().getString("TaskID");

        llNoOrder = root.findViewById(R.id.llNoOrder);
        tvNoOrder = root.findViewById(R.id.tvNoOrder);

        // The no-order link is shown only with a TaskID. The text is underlined through paint
        // flags, not through a span.
        if (TextUtils.isEmpty(TaskID)) {
            llNoOrder.setVisibility(View.GONE);
        } else {
            llNoOrder.setVisibility(View.VISIBLE);
            tvNoOrder.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvNoOrder.getPaint().setAntiAlias(true);//抗锯齿
        }

        // Opens the no-order page with request code 1. When that page finishes with result code
        // 99, onActivityResult closes this fragment with the reason and order ids.
        tvNoOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SdVisitNoOrderMain page = new SdVisitNoOrderMain();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSave", false);
                bundle.putString("VisitID", getArguments().getString("VisitID"));
                bundle.putString("TaskID", getArguments().getString("TaskID"));
                bundle.putString("id", getArguments().getString("id"));
                bundle.putBoolean("isSave", false);
                openPageForResult(page, bundle, 1);
            }
        });

        tvKey = root.findViewById(R.id.tvKey);
        // Opens the search page with request code 816. It passes the current basket and, when
        // present, the recent map; onActivityResult takes the edited basket back.
        tvKey.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MaterSearchMain page = new MaterSearchMain();
                Bundle bundle = new Bundle();
                if (recentMap != null) {
                    if (recentMap.size() > 0) {
                        bundle.putSerializable("mRecentData", recentMap);
                    }
                }
                bundle.putSerializable("mBuyData", mBuyData);
                // The search page's module is chosen from titleTop: 0 gives 7, 1 gives 8 and 2
                // gives 9. Any other value sends 0.
                int moduleIndex = 0;
                if (titleTop == 0) {
                    moduleIndex = 7;
                } else if (titleTop == 1) {
                    moduleIndex = 8;
                } else if (titleTop == 2) {
                    moduleIndex = 9;
                }
                bundle.putString("customerId", CustomerID);
                bundle.putInt("moduleIndex", moduleIndex);
                openPageForResult(page, bundle, 816);
            }
        });
        tvMaterType = root.findViewById(R.id.tvMaterType);
        // Read here, before initData at the end of this method, because getMaterByType and the
        // download callback read titleTop.
        titleTop = getArguments().getInt("mTitle");
        isWholeSaler = getArguments().getBoolean("isWholeSaler", false);

        TextView txtTop = root.findViewById(R.id.txtTop);
        if (titleTop == 0) {
            txtTop.setText(R.string.bzhs);
        } else if (titleTop == 1) {
            txtTop.setText(R.string.cxhs);
        } else if (titleTop == 2) {
            txtTop.setText(R.string.title_jghs_cx);
        }

        left_list_class = root.findViewById(R.id.left_list_class);

        m_list_menu = root.findViewById(R.id.m_list_menu);
        m_list_content = root.findViewById(R.id.m_list_content);
        emptyView = root.findViewById(R.id.empty);

        // 一级显示
        mRecyclerViewClassApter = new RecyclerViewClassAdapter(getActivity());
        // Top-level tabs scroll horizontally.
        left_list_class.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerLinearLayoutManager.HORIZONTAL, false));
        left_list_class.setAdapter(mRecyclerViewClassApter);
        mRecyclerViewClassApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // With more than three tabs, the tapped tab is scrolled into view. With 10 tabs,
                // tapping index 5 centres it, tapping index 1 scrolls to the start, and tapping
                // index 8 scrolls to index 9. With 5 tabs, the middle range is empty: indices 0 to
                // 2 go to the start and 3 to 4 go to the end.
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    int totalCount = mListClassData.size();
                    if (totalCount > 3) {
                        if (position > 2 && position < totalCount - 3) {
                            Utils.moveToCenter(manageActivity, view, left_list_class);
                        } else {
                            if (position >= 0 && position < 3) {
                                left_list_class.smoothScrollToPosition(0);
                            } else {
                                left_list_class.smoothScrollToPosition(totalCount - 1);
                            }
                        }
                    }
                    // The adapter must be notified after the index changes, so every tab
                    // re-evaluates its highlight before the menu is rebuilt.
                    SELECTPOSITION_SUBCLASS = position;
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    selTypeLevelOne();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // 二级显示
        mRecyclerViewMenuApter = new RecyclerViewMenuAdapter(getActivity());
        m_list_menu.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerLinearLayoutManager.VERTICAL, false));
        m_list_menu.setAdapter(mRecyclerViewMenuApter);
        mRecyclerViewMenuApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    // getLayoutPosition can return -1 while a layout is pending. That case falls
                    // back to the first sub-type, so SELECTPOSITION_MENU is never negative.
                    if (position == -1) {
                        SELECTPOSITION_MENU = 0;
                    } else {
                        SELECTPOSITION_MENU = position;
                    }
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    // 更新商品
                    selTypeLevelTwo();
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // 商品显示
        mRecyclerViewContentApter = new RecyclerViewContentAdapter(getActivity());
        m_list_content.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerLinearLayoutManager.VERTICAL, false));
        m_list_content.setAdapter(mRecyclerViewContentApter);
        // Row taps and long presses do nothing. The plus and minus buttons, the quantity field,
        // the unit labels and the image do the work.
        mRecyclerViewContentApter.setOnItemClickListener(new OnItemClickContentListener() {
            @Override
            public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }

            @Override
            public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }

            @Override
            public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                // Adds one unit, drops any hand-set price, and re-evaluates tiers with the updated
                // count.
                int position = holder.getLayoutPosition();

                BasMaterielData info = mListContentData.get(position);
                info.isModify = false;//切换不修改价格
                info.isEditMater = false;
                WlhsWllist.refMaterielBuyNum(mBuyData, info, 1, true);
                // The updated count from the row is what selects the tier. The price is applied to
                // the row object and, through refMaterielBuyNum, to the basket entry.
                freshPricePolicy(info, StrUtil.nullToInt(info.loc_buy));

                // All three adapters are refreshed because the tab and menu badges sum basket
                // quantities. Only the changed row is rebound.
                mRecyclerViewClassApter.notifyDataSetChanged();
                mRecyclerViewMenuApter.notifyDataSetChanged();
                mRecyclerViewContentApter.notifyItemChanged(position);

                freshBarPrice();
            }

            // Subtracts one unit and clears any manually set price. When the count reaches 0,
            // refMaterielBuyNum removes the basket entry and the badges drop accordingly.
            @Override
            public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                int position = holder.getLayoutPosition();
                BasMaterielData info = mListContentData.get(position);
                info.isModify = false;//切换不修改价格
                info.isEditMater = false;
                WlhsWllist.refMaterielBuyNum(mBuyData, info, -1, true);
                freshPricePolicy(info, StrUtil.nullToInt(info.loc_buy));

                mRecyclerViewClassApter.notifyDataSetChanged();
                mRecyclerViewMenuApter.notifyDataSetChanged();
                mRecyclerViewContentApter.notifyItemChanged(position);
                freshBarPrice();
            }
        });

        tvNum = root.findViewById(R.id.tv_spts);

        tvAllPrice = root.findViewById(R.id.tv_allprice);

        btn_submit = root.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                goOrder();
            }
        });

        // initData must come after the views and adapters above are set, because its callback
        // notifies the adapters and calls selTypeLevelOne.
        initData();
        // Paints the totals for the basket passed in the arguments before the download finishes.
        freshBarPrice();

        Bundle bundle = getArguments();
        if (bundle != null) {
            String visitID = bundle.getString("VisitID");
            // With a VisitID, a second title action opens the no-order page. That page receives
            // the visit, task, id and isSave arguments plus the creation time.
            if (visitID != null && visitID.length() > 0) {
                TextView txtTop2 = (TextView) root.findViewById(R.id.txtTop2);
                txtTop2.setVisibility(View.VISIBLE);
                txtTop2.setText(R.string.wdd);
                txtTop2.setTextColor(Color.WHITE);
                txtTop2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bargain = getArguments();
                        Bundle b = new Bundle();
                        b.putString("VisitID", bargain.getString("VisitID"));
                        b.putString("TaskID", bargain.getString("TaskID"));
                        b.putString("id", bargain.getString("id"));
                        b.putBoolean("isSave", bargain.getBoolean("isSave", false));
                        b.putString("st", DateUtil.getDateStr(st, "yyyy-MM-dd HH:mm:ss"));
                        SdVisitNoOrderMain page = new SdVisitNoOrderMain();
                        openPageForResult(page, b, 1);
                    }
                });
            }
        }
        return root;
    }

    private void goOrder() {
        // An empty basket only shows a toast. Nothing is returned or opened.
        if (mBuyData.size() == 0) {
            DialogUtil.showToast(getString(R.string.gmsp_tip));
            return;
        }

        // In order mode, the basket goes back to the caller under "recycleData" with result code
        // 1024.
        if (isOrder) {//若是订单，则修改
            Intent mIntent = new Intent();
            mIntent.putExtra("recycleData", mBuyData);
            finishFragmentWhitReslut(1024, mIntent);
        } else {
            Bundle bundle = new Bundle();
            Bundle bargain = getArguments();
            if (bargain != null) {
                bundle.putString("VisitID", bargain.getString("VisitID"));
                bundle.putString("TaskID", bargain.getString("TaskID"));
            }
            bundle.putString("st", DateUtil.getDateStr(st, "yyyy-MM-dd HH:mm:ss"));
            // WlhsOrder receives the basket as "objs". Request code 1 means its returned basket
            // replaces mBuyData in onActivityResult.
            bundle.putSerializable("mAllData", mAllData);
            bundle.putSerializable("objs", mBuyData);
            bundle.putSerializable("CustomerID", CustomerID);
            bundle.putSerializable("customer", customerData);
            bundle.putInt("mTitle", titleTop);
            bundle.putBoolean("isEditOrder", isEditOrder);
            if (isEditOrder) {
                bundle.putString("remark", getArguments().getString("remark"));
                bundle.putString("orderKey", orderKey);
            }
            bundle.putBoolean("isWholeSaler", isWholeSaler);
            openPageForResult(new WlhsOrder(), bundle, 1);
        }
    }

    /**
     * Applies a quantity change for one row to the basket. With isIncDec, loc_buy is added to the
     * stored count; otherwise it replaces the stored count. The key is MaterID concatenated with
     * LineType, so MaterID "1001" with LineType 58 is stored under "100158". A resulting count of
     * 0 or less removes the entry, and a positive one stores it. The row object itself is stored
     * when the key is new.
     */
    public static void refMaterielBuyNum(HashMap<String, BasMaterielData> mBuyData, BasMaterielData materielData,int loc_buy, boolean isIncDec) {
        BasMaterielData data = mBuyData.get(materielData.MaterID + materielData.LineType);
        // Seeds yhPrice unless the row holds an edited price that is already set. A manually
        // modified price is kept; otherwise SmallPrice is used for small units and SalePrice for
        // base units.
        if(!materielData.isEditMater || materielData.yhPrice==null){
            if (materielData.isSmall == 1) {
                materielData.yhPrice = materielData.isModify ? materielData.yhPrice : materielData.SmallPrice;
            } else {
                materielData.yhPrice = materielData.isModify ? materielData.yhPrice : materielData.SalePrice;
            }
        }

        // An existing entry keeps its own object and count and only takes the row's isEditMater. A
        // new entry is the row object itself, so later row edits show up in the basket.
        if (data == null) {
            data = materielData;
        } else {
            data.isEditMater = materielData.isEditMater;
        }
        // For example, a stored count of 2 with a loc_buy of +1 gives 3, and a count of 1 with a
        // loc_buy of -1 gives 0, which removes the entry below.
        if (isIncDec) {
            data.loc_buy = StrUtil.nullToInt(data.loc_buy) + loc_buy;
        } else {
            data.loc_buy = loc_buy;
        }

        // The row mirrors the stored total, so the quantity field and badges show the same number.
        materielData.loc_buy=data.loc_buy;
        if (materielData.loc_buy <= 0) {
            materielData.isModify = false;
        }
        data.isModify = materielData.isModify;
        data.yhPrice = materielData.yhPrice;
        if(materielData.yhPrice!=null){
            // mBasPrice is the per-base-unit price. For a small-unit yhPrice of 2 with ConFactor
            // 12 it becomes 24; for base units it equals yhPrice.
            data.mBasPrice = materielData.isSmall == 1 ? materielData.yhPrice * materielData.ConFactor : materielData.yhPrice;
        }
        // Entries are never kept at zero or below. A removed row still carries loc_buy 0, so
        // rebinding shows 0.
        if (data.loc_buy <= 0) {
            data.loc_buy = 0;
            mBuyData.remove(materielData.MaterID + materielData.LineType);
        } else {
            mBuyData.put(materielData.MaterID + materielData.LineType, data);
        }
    }

    /**
     * Recomputes the bottom bar from mBuyData: the number of lines, the total quantity and the
     * total amount. As a side effect, it writes each entry's unit price back into yhPrice, rounded
     * to 6 decimals. It is also called from onBindViewHolder and the quantity watcher, so the bar
     * follows every edit.
     */
    private void freshBarPrice() {
        BigDecimal priceAll = new BigDecimal("0");
        BigDecimal price = new BigDecimal("0");
        for (BasMaterielData data : mBuyData.values()) {
                BigDecimal tmpNum = StrUtil.nullToBigDecimal(data.loc_buy);
                BigDecimal tmpPrice = new BigDecimal("0.00");
                BigDecimal tmpBasePrice = new BigDecimal("0.00");
                BigDecimal tmpSmallPrice = new BigDecimal("0.00");
                // A small-unit entry is split into whole base units and leftover small units. Each
                // part is priced separately and added to the amount.
                if (data.isSmall == 1) {
                    if (data.Pricepolicy != null && data.Pricepolicy.length() > 0) {
                        // For example, loc_buy 25 with ConFactor 12 gives 2 base units and 1 small
                        // unit. With SalePrice 24 and SmallPrice 2, the default branch adds 48 + 2
                        // = 50.
                        int basCount = (int) (data.loc_buy / data.ConFactor);
                        int smallCount = (int) (data.loc_buy % data.ConFactor);
                        tmpBasePrice = StrUtil.nullToBigDecimal(basCount * data.mBasPrice);
                        tmpSmallPrice = StrUtil.nullToBigDecimal(smallCount * data.yhPrice);
                        tmpPrice = StrUtil.nullToBigDecimal(data.yhPrice);
                    } else {
                        // Without a tier, a manually modified or edited price uses the derived
                        // mBasPrice and mSmalPrice. Otherwise the list prices are used, rounded to
                        // 2 decimals.
                        if(data.isModify || data.isEditMater) {
                            int basCount = (int) (data.loc_buy / data.ConFactor);
                            int smallCount = (int) (data.loc_buy % data.ConFactor);
                            tmpBasePrice = StrUtil.nullToBigDecimal(basCount * data.mBasPrice);
                            tmpSmallPrice = StrUtil.nullToBigDecimal(smallCount * data.mSmalPrice);
                            tmpPrice = StrUtil.nullToBigDecimal(data.yhPrice);
                        }else {
                            int basCount = (int) (data.loc_buy / data.ConFactor);
                            int smallCount = (int) (data.loc_buy % data.ConFactor);
                            tmpBasePrice = StrUtil.formatBigDecimal(basCount * data.SalePrice, "0.00");
                            tmpSmallPrice = StrUtil.formatBigDecimal(smallCount * data.SmallPrice, "0.00");
                            tmpPrice = StrUtil.nullToBigDecimal(data.SmallPrice);
                        }

                    }
                    price = price.add(tmpBasePrice).add(tmpSmallPrice);
                } else {
                    // For base-unit entries, IsPLANOrder 1 takes SalePrice, a modified price takes
                    // mBasPrice, and any other entry takes yhPrice. The amount is count × price;
                    // for example, 3 × 20.5 = 61.5.
                    if (data.IsPLANOrder == 1) {
                        tmpPrice = StrUtil.nullToBigDecimal(data.SalePrice);
                    } else {
                        if (data.isModify) {
                            tmpPrice = StrUtil.nullToBigDecimal(data.mBasPrice);
                        } else {
                            tmpPrice = StrUtil.nullToBigDecimal(data.yhPrice);
                        }
                    }
                    price = price.add(tmpNum.multiply(tmpPrice));
                }

                // The quantity total mixes units: small-unit entries add small units and base-unit
                // entries add base units.
                priceAll = priceAll.add(tmpNum);
                data.yhPrice = StrUtil.formatDouble(tmpPrice, "0.000000");
            }


        if(mBuyData==null){
            tvMaterType.setText("0");
        }else {
            tvMaterType.setText(mBuyData.size() + "");
        }
        // The quantity total is truncated with intValue. The amount is shown with the currency
        // symbol and 2 decimals.
        tvNum.setText(priceAll.intValue() + "");
        tvAllPrice.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(price, "0.00"));

        LinearLayout llHj = root.findViewById(R.id.llHj);
        // The whole total strip follows the IsShowPrice configuration.
        if (IsShowPrice) {
            llHj.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.GONE);
        }
    }

    /**
     * Handles three returns. Result code 99 closes this page and forwards the no-order reason and
     * order id with -1, which is the value of Activity.RESULT_OK. Request code 1 with RESULT_OK
     * (order page, no-order page or detail page) and request code 816 with RESULT_OK (search) both
     * replace the basket and repaint.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 99) {
            Intent intent = new Intent();
            if (data != null) {
                intent.putExtra("noOrderReasonID", data.getStringExtra("noOrderReasonID"));
                intent.putExtra("OrderID", data.getStringExtra("OrderID"));
            }
            finishFragmentWhitReslut(-1, intent);
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Assumes the returning page set a non-null intent with "objs". The returned map
            // replaces mBuyData outright, so rows bound afterwards read their state from it.
            mBuyData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            mRecyclerViewContentApter.notifyDataSetChanged();

            freshBarPrice();
        } else if (requestCode == 816 && resultCode == Activity.RESULT_OK) {
            mBuyData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");

            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            mRecyclerViewContentApter.notifyDataSetChanged();
            freshBarPrice();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 价格政策获取
     */
    private void freshPricePolicy(BasMaterielData info, int num) {
        // Looks up the price tiers for this material and applies the best tier to the row without
        // touching any views. Pricepolicy is cleared first, so it ends up empty unless a tier is
        // chosen.
        info.Pricepolicy = "";
        DBUtil dbUser = TrSetData.getDbUser();
        // Four candidate sets are queried, each limited to pricetype 2 or 0 and sorted by
        // MaxAmount ascending, then pricetype, then numeric CreateTimeStamp. The sets are: this
        // customer (type 3), the customer's groups via Down_bas_custgroup (type 2), the customer
        // type (type 1) and all customers (type 0).
        Cursor cursorCus = dbUser.getRawSql(
                "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=?"
                        + " and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                new String[]{String.valueOf(CustomerID), String.valueOf(info.MaterID)});
        Cursor cursorGroup = dbUser.getRawSql(
                "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=?"
                        + " and a.MaterID=?"
                        + " and a.pricetype in(2,0) order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",
                new String[]{String.valueOf(CustomerID), String.valueOf(info.MaterID)});
        Cursor cursorCusType = dbUser.getRawSql(
                "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=?"
                        + " and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                new String[]{String.valueOf(CustTypeID), String.valueOf(info.MaterID)});
        Cursor cursorMater = dbUser.getRawSql(
                "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=?"
                        + " and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                new String[]{String.valueOf(info.MaterID)});
        // Only the first non-empty set in that priority order is used. A customer-specific tier
        // therefore hides every group, type and material-wide tier for this material.
        if (cursorCus != null && cursorCus.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursorCus), info, num);
            cursorCus.close();
        } else if (cursorGroup != null && cursorGroup.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursorGroup), info, num);
            cursorGroup.close();
        } else if (cursorCusType != null && cursorCusType.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursorCusType), info, num);
            cursorCusType.close();
        } else if (cursorMater != null && cursorMater.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursorMater), info, num);
            cursorMater.close();
        } else {
            // With no tiers at all, a row without a manual price gets the list price, divided by
            // ConFactor for small units. For example, 24 / 12 = 2.000000. The matching basket
            // entry is updated too.
            if(!info.isEditMater && !info.isModify) {
                info.yhPrice = StrUtil.formatDouble(info.isSmall == 1 ? Double.valueOf(info.SalePrice / info.ConFactor) : info.SalePrice, "0.000000");
                if (mBuyData != null && mBuyData.containsKey(info.MaterID + info.LineType)) {
                    mBuyData.get(info.MaterID + info.LineType).yhPrice = info.yhPrice;
                }
            }
        }
        // Closes every cursor the chain did not close. All four were opened up front, whichever
        // one was used.
        if (cursorMater != null && !cursorMater.isClosed()) {
            cursorMater.close();
        }
        if (cursorCusType != null && !cursorCusType.isClosed()) {
            cursorCusType.close();
        }
        if (cursorGroup != null && !cursorGroup.isClosed()) {
            cursorGroup.close();
        }
        if (cursorCus != null && !cursorCus.isClosed()) {
            cursorCus.close();
        }
    }

    /**
     * 价格政策获取
     */
    private void freshPricePolicy(BasMaterielData info, int num, RecyclerViewContentAdapter.ContentViewHolder holder) {
        // Pricepolicy is cleared before the early return below, so a manually priced row never
        // carries a policy id.
        info.Pricepolicy = "";
        if (info.isModify) {//若是修改价格，则直接显示，不处理；
            return;
        }
        DBUtil dbUser = TrSetData.getDbUser();
        Cursor cursorCus = dbUser.getRawSql(
                "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=?"
                        + " and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                new String[]{String.valueOf(CustomerID), String.valueOf(info.MaterID)});
        Cursor cursorGroup = dbUser.getRawSql(
                "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=?"
                        + " and a.MaterID=?"
                        + " and a.pricetype in(2,0) order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",
                new String[]{String.valueOf(CustomerID), String.valueOf(info.MaterID)});
        Cursor cursorCusType = dbUser.getRawSql(
                "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=?"
                        + " and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                new String[]{String.valueOf(CustTypeID), String.valueOf(info.MaterID)});
        Cursor cursorMater = dbUser.getRawSql(
                "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=?"
                        + " and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                new String[]{String.valueOf(info.MaterID)});
        if (cursorCus != null && cursorCus.getCount() > 0) {
            // Same priority chain as the overload above. This variant passes the holder, so the
            // price views repaint along with the data.
            getOptimalPricePolicy(BasePricePolicy.getListData(cursorCus), info, num, holder);
            cursorCus.close();
        } else if (cursorGroup != null && cursorGroup.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursorGroup), info, num, holder);
            cursorGroup.close();
        } else if (cursorCusType != null && cursorCusType.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursorCusType), info, num, holder);
            cursorCusType.close();
        } else if (cursorMater != null && cursorMater.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cursorMater), info, num, holder);
            cursorMater.close();
        } else {
            if(!info.isEditMater && !info.isModify) {
                info.yhPrice = StrUtil.formatDouble(info.isSmall == 1 ? Double.valueOf(info.SalePrice / info.ConFactor) : info.SalePrice, "0.000000");
            }

            // Without tiers, a single price is shown with no struck-through original. It is the
            // edited price when one exists; otherwise the modified price, SmallPrice or SalePrice
            // by unit.
            holder.tvOringinPrice.setVisibility(View.GONE);
            if(info.isEditMater && info.yhPrice !=null) {
                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(info.yhPrice,"0.00"));
            }else {
                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(info.isModify ? info.yhPrice : info.isSmall == 1 ? info.SmallPrice : info.SalePrice, "0.00"));
            }
            if (IsShowPrice) {
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
            } else {
                holder.tvCurrPrice.setVisibility(View.GONE);
            }
        }
        if (cursorMater != null && !cursorMater.isClosed()) {
            cursorMater.close();
        }
        if (cursorCusType != null && !cursorCusType.isClosed()) {
            cursorCusType.close();
        }
        if (cursorGroup != null && !cursorGroup.isClosed()) {
            cursorGroup.close();
        }
        if (cursorCus != null && !cursorCus.isClosed()) {
            cursorCus.close();
        }
    }

    /**
     * Picks the tier whose range contains the quantity, from a list sorted by MaxAmount ascending.
     * Tier i applies when its MaxAmount is at most the quantity and the next tier's MaxAmount is
     * above it, or when there is no next tier. With tiers 10, 20 and 50 and a quantity of 25, tier
     * 20 is picked. A quantity of 5 picks none and leaves yhPrice at SalePrice.
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> listPricePolicy, BasMaterielData info, int num) {
        info.Pricepolicy = "";
        if (listPricePolicy != null && listPricePolicy.size() > 0) {
            for (int i = 0; i < listPricePolicy.size(); i++) {
                BasePricePolicy basePricePolicyModel = listPricePolicy.get(i);
                BasePricePolicy basePricePolicyModelNext = null;
                if ((i + 1) < listPricePolicy.size()) {
                    basePricePolicyModelNext = listPricePolicy.get(i + 1);
                }
                // Small-unit counts are converted to base units before comparing. For example, 30
                // small units with ConFactor 12 give 2.5.
                double tempNum = info.isSmall == 1 ? num / info.ConFactor : num;
                if (tempNum < basePricePolicyModel.MaxAmount) {
                    // Each skipped tier resets an unedited row to SalePrice. A row matching no
                    // tier ends with that value.
                    if(!info.isEditMater && !info.isModify) {
                        info.yhPrice = info.SalePrice;
                    }
                    continue;
                } else if (basePricePolicyModelNext != null && !(tempNum < basePricePolicyModelNext.MaxAmount)) {
                    if(!info.isEditMater && !info.isModify) {
                        info.yhPrice = info.SalePrice;
                    }
                    continue;
                }
                // 输入金额小于下一个阀值或没有下一个阀值
                if(info.isEditMater){
                        // An edited row only takes the tier when its current yhPrice already
                        // equals the tier's MaxsendPrice. Otherwise the edited price stays and no
                        // policy id is recorded.
                        if (info.yhPrice == basePricePolicyModel.MaxsendPrice) {
                            info.Pricepolicy = basePricePolicyModel.policyid;
                            BigDecimal factor = StrUtil.nullToBigDecimal(info.ConFactor);
                            // For small units, the tier price is divided by ConFactor and rounded
                            // half-up to 2 decimals: 100 / 12 gives 8.33. mBasPrice keeps the
                            // undivided 100.
                            info.yhPrice = info.isSmall == 1
                                    ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicyModel.MaxsendPrice).divide(factor, 2, BigDecimal.ROUND_HALF_UP))
                                    : basePricePolicyModel.MaxsendPrice;
                            info.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicyModel.MaxsendPrice).divide(factor, 2, BigDecimal.ROUND_HALF_UP));
                            info.mBasPrice = basePricePolicyModel.MaxsendPrice;
                        }
                }else {
                    // An unedited row always takes the matched tier, along with its policy id and
                    // both derived unit prices.
                    info.Pricepolicy = basePricePolicyModel.policyid;
                    BigDecimal factor = StrUtil.nullToBigDecimal(info.ConFactor);
                    info.yhPrice = info.isSmall == 1
                            ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicyModel.MaxsendPrice).divide(factor, 2, BigDecimal.ROUND_HALF_UP))
                            : basePricePolicyModel.MaxsendPrice;
                    info.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicyModel.MaxsendPrice).divide(factor, 2, BigDecimal.ROUND_HALF_UP));
                    info.mBasPrice = basePricePolicyModel.MaxsendPrice;
                }
                // Only the first matching tier is applied. Tiers beyond it are not examined.
                break;
            }
        }
    }

    /**
     * 显示价格政策
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> listPricePolicy,BasMaterielData info, int num, RecyclerViewContentAdapter.ContentViewHolder holder) {
        // Same tier selection as the view-less overload, but each step also repaints the row's
        // price views. Each skipped tier draws the plain price, so a row that matches no tier
        // keeps the display from the last skip.
        info.Pricepolicy = "";
        if (listPricePolicy != null && listPricePolicy.size() > 0) {
            for (int i = 0; i < listPricePolicy.size(); i++) {
                BasePricePolicy basePricePolicyModel = listPricePolicy.get(i);
                BasePricePolicy basePricePolicyModelNext = null;
                if ((i + 1) < listPricePolicy.size()) {
                    basePricePolicyModelNext = listPricePolicy.get(i + 1);
                }
                double tempNum = info.isSmall == 1 ? num / info.ConFactor : num;
                if (tempNum < basePricePolicyModel.MaxAmount) {
                    if(!info.isEditMater && !info.isModify) {
                        info.yhPrice = info.SalePrice;
                    }

                    // For a skipped tier, the struck-through original is hidden. The current price
                    // shows the edited price if set, otherwise the list price for the selected
                    // unit.
                    holder.tvOringinPrice.setVisibility(View.GONE);
                    if(info.isEditMater && info.yhPrice !=null) {
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(info.yhPrice,"0.00"));
                    }else {
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(info.isSmall == 1 ? info.SmallPrice : info.SalePrice, "0.00"));
                    }
                    if (IsShowPrice) {
                        holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvCurrPrice.setVisibility(View.GONE);
                    }
                    continue;
                } else if (basePricePolicyModelNext != null && !(tempNum < basePricePolicyModelNext.MaxAmount)) {
                    if(!info.isEditMater && !info.isModify) {
                        info.yhPrice = info.SalePrice;
                    }
                    holder.tvOringinPrice.setVisibility(View.GONE);
                    if(info.isEditMater && info.yhPrice !=null) {
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(info.yhPrice,"0.00"));
                    }else {
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(info.isSmall == 1 ? info.SmallPrice : info.SalePrice, "0.00"));
                    }
                    if (IsShowPrice) {
                        holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvCurrPrice.setVisibility(View.GONE);
                    }
                    continue;

                }
                // An edited row adopts the tier only when its yhPrice already equals MaxsendPrice.
                // Unedited rows always adopt it, with small-unit prices rounded to 2 decimals.
                if(info.isEditMater){
                    if(info.yhPrice == basePricePolicyModel.MaxsendPrice){
                         BigDecimal factor = StrUtil.nullToBigDecimal(info.ConFactor);
                        info.yhPrice = info.isSmall == 1
                                ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicyModel.MaxsendPrice).divide(factor, 2, BigDecimal.ROUND_HALF_UP))
                                : basePricePolicyModel.MaxsendPrice;
                        info.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicyModel.MaxsendPrice).divide(factor, 2, BigDecimal.ROUND_HALF_UP));
                        info.mBasPrice = basePricePolicyModel.MaxsendPrice;
                        info.Pricepolicy = basePricePolicyModel.policyid;
                    }
                }else {
                    BigDecimal factor = StrUtil.nullToBigDecimal(info.ConFactor);
                    info.yhPrice = info.isSmall == 1
                            ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicyModel.MaxsendPrice).divide(factor, 2, BigDecimal.ROUND_HALF_UP))
                            : basePricePolicyModel.MaxsendPrice;
                    info.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicyModel.MaxsendPrice).divide(factor, 2, BigDecimal.ROUND_HALF_UP));
                    info.mBasPrice = basePricePolicyModel.MaxsendPrice;
                    info.Pricepolicy = basePricePolicyModel.policyid;
                }

                // A matched tier shows both prices, still gated by IsShowPrice.
                if (IsShowPrice) {
                    holder.tvOringinPrice.setVisibility(View.VISIBLE);
                    holder.tvCurrPrice.setVisibility(View.VISIBLE);
                } else {
                    holder.tvOringinPrice.setVisibility(View.GONE);
                    holder.tvCurrPrice.setVisibility(View.GONE);
                }

                // The list price is drawn struck through next to the tier price. Setting the paint
                // flags replaces any previous flags on that paint.
                holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(info.isSmall == 1 ? info.SmallPrice : info.SalePrice, "0.00"));
                holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(info.yhPrice, "0.00"));
                break;
            }
        }
    }

    /**
     * Renders mListClassData as tabs. Each tab has a badge with the basket quantity under that
     * top-level type and a highlight for SELECTPOSITION_SUBCLASS.
     */
    public class RecyclerViewClassAdapter extends RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;
        private LayoutInflater mLayoutInflater;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewClassAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = this.mLayoutInflater.inflate(R.layout.mater_class_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            BasMaterTypeData info = mListClassData.get(position);

            int buyCount = 0;
            if (mBuyData != null && mBuyData.size() > 0) {
                for (BasMaterielData data : mBuyData.values()) {
                    // The badge sums loc_buy over basket entries whose PMaterTypeID equals this
                    // tab's ID. For example, entries of 3 and 2 under the same parent show "5"; a
                    // sum of 0 hides the badge.
                    if (data.PMaterTypeID.equals(info.MaterTypeID) && data.loc_buy > 0) {
                        buyCount += data.loc_buy;
                    }
                }
            }

            if (buyCount > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText(buyCount + "");
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }

            holder.tvName.setText(StrUtil.nullToStr(info.MaterTypeName));
            TextPaint tp = holder.tvName.getPaint();
            // The highlight compares the holder's layout position with the selected index.
            // Changing the index therefore needs notifyDataSetChanged, as the click handler does.
            if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.lineView.setVisibility(View.VISIBLE);
                tp.setFakeBoldText(true);
            } else {
                holder.tvName.setTextColor(getResources().getColor(R.color.color_text_sub));
                holder.lineView.setVisibility(View.INVISIBLE);
                tp.setFakeBoldText(false);
            }

            // Listeners are set again on every bind. They read the position at click time, so a
            // recycled holder reports its current position.
            setOnListtener(holder);
        }

        protected void setOnListtener(final ViewHolder holder) {
            if (this.mOnRecyclerViewItemClickListener != null) {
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
            private View lineView;
            private TextView tvName;
            private TextView tvBuyType;

            public ViewHolder(View view) {
                super(view);
                tvName = (TextView) view.findViewById(R.id.tvName);
                lineView = view.findViewById(R.id.lineView);
                tvBuyType = (TextView) view.findViewById(R.id.tvBuyType);
            }
        }
    }

    /**
     * Renders mListMenuData as a vertical menu. Each entry has a badge for the basket quantity
     * under that sub-type and a highlight for SELECTPOSITION_MENU.
     */
    public class RecyclerViewMenuAdapter extends RecyclerView.Adapter<RecyclerViewMenuAdapter.ViewHolder> {
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;
        private LayoutInflater mLayoutInflater;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewMenuAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = this.mLayoutInflater.inflate(R.layout.mater_menu_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            BasMaterTypeData info = mListMenuData.get(position);
            int buyCount = 0;

            if (mBuyData != null && mBuyData.size() > 0) {
                for (BasMaterielData data : mBuyData.values()) {
                    // Sub-type badges match on MaterTypeID, where the tab badges match on
                    // PMaterTypeID.
                    if (data.MaterTypeID.equals(info.MaterTypeID) && data.loc_buy > 0) {
                        buyCount += data.loc_buy;
                    }
                }
            }

            if (buyCount > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText(buyCount + "");
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }

            holder.tvName.setText(info.MaterTypeName);
            TextPaint tp = holder.tvName.getPaint();
            if (holder.getLayoutPosition() == SELECTPOSITION_MENU) {
                // The selected entry gets a white background, a visible marker line and bold
                // accent text. Other entries use the default background, a hidden line and normal
                // text.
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

        protected void setOnListtener(final ViewHolder holder) {
            if (this.mOnRecyclerViewItemClickListener != null) {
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
        public int getItemCount() {// 数据总数量
            return mListMenuData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout llType;
            View lineView;
            TextView tvName;
            TextView tvBuyType;

            public ViewHolder(View view) {
                super(view);
                llType = (LinearLayout) view.findViewById(R.id.llType);
                lineView = view.findViewById(R.id.lineView);
                tvName = (TextView) view.findViewById(R.id.tvName);
                tvBuyType = (TextView) view.findViewById(R.id.tvBuyType);
            }
        }
    }

    /**
     * 商品类适配器
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        /**
         * Renders mListContentData rows. Rows carry unit toggles, a quantity editor, plus and
         * minus buttons, tiered prices and an image that opens the detail page.
         */
        private LayoutInflater mLayoutInflater;
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickContentListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewContentAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 绑定布局
            View view = this.mLayoutInflater.inflate(R.layout.mater_select_item, parent, false);
            ContentViewHolder viewHolder = new ContentViewHolder(view);
            return viewHolder;
        }

        // 设置数据
        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {

            // Binding re-derives the row's state from the basket entry under the same key. It
            // recomputes the displayed price from the local tiers unless the price was modified by
            // hand, and then refreshes the bottom bar.
            BasMaterielData info = mListContentData.get(position);
            // A row with no quantity cannot keep a manual price.
            if (info.loc_buy <= 0) {
                info.isModify = false;
            }
            // LineType follows the sales category: 21 maps to 58 and 31 maps to 158. It must be
            // set before the basket lookup below, because it is part of the key.
            if ((info.SalesCategoryID == 21)) {
                info.LineType = 58;
            } else if (info.SalesCategoryID == 31) {
                info.LineType = 158;
            }
            holder.tvMaterName.setText(info.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(info.MaterCode));
            // Shows the pack size as "1x" followed by ConFactor formatted without decimals, for
            // example "1x12".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(info.ConFactor, "0"));

            // The selected unit's label gets the blue style and the other label the gray style.
            // isSmall 1 means small units.
            if (info.isSmall == 1) {
                // 设置选中样式
                holder.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));
                holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.white));

                holder.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
                holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.color_text_sub));


            } else {//选中基本单位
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

            int loc_buy = 0;
            // A basket entry wins over the row's own fields. Unit, quantity, yhPrice, LineType and
            // both edit flags are copied from it, so a rebound row shows what is in the basket.
            BasMaterielData buyinfo = mBuyData.get(info.MaterID + info.LineType);
            if (buyinfo != null) {
                if (buyinfo.loc_buy <= 0) {
                    buyinfo.isModify = false;
                }
                loc_buy = StrUtil.nullToInt(buyinfo.loc_buy);
                info.isSmall = buyinfo.isSmall;
                info.loc_buy = buyinfo.loc_buy;
                info.yhPrice = buyinfo.yhPrice;
                info.LineType = buyinfo.LineType;
                info.isModify = buyinfo.isModify;
                info.isEditMater = buyinfo.isEditMater;
                // For manual prices, both unit prices are derived from yhPrice. For small units, a
                // yhPrice of 2 with ConFactor 12 gives mBasPrice 24. For base units, 24 gives
                // mSmalPrice 2.
                if(info.isModify || info.isEditMater){
                    if(info.isSmall == 1){
                        info.mBasPrice = info.yhPrice * info.ConFactor;
                        info.mSmalPrice = info.yhPrice;
                    }else {
                        info.mBasPrice = info.yhPrice;
                        info.mSmalPrice = info.yhPrice / info.ConFactor;
                    }
                }

            }

            if (info.isSmall == 1) {
                holder.tvSmallLabel.setText(StrUtil.nullToStr(info.SmallestUnitName));
            } else {
                holder.tvBaseLabel.setText(StrUtil.nullToStr(info.BasicUnitName));
            }

            // The quantity field is always rewritten from the basket, or 0 when there is no entry.
            holder.etNum.setText(loc_buy + "");
            // Only rows without a manual price are re-priced from the local tiers. A modified
            // price is shown as it stands in the else branch further down.
            if(!info.isModify){
                // 计算优惠价格
                DBUtil dbUser = TrSetData.getDbUser();
                // 重新获取优惠价格
                Cursor cursorCus = dbUser.getRawSql(
                        "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=?"
                                + " and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                        new String[]{String.valueOf(CustomerID), String.valueOf(info.MaterID)});
                Cursor cursorGroup = dbUser.getRawSql(
                        "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=?"
                                + " and a.MaterID=?"
                                + " and a.pricetype in(2,0) order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",
                        new String[]{String.valueOf(CustomerID), String.valueOf(info.MaterID)});
                Cursor cursorCusType = dbUser.getRawSql(
                        "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=?"
                                + " and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                        new String[]{String.valueOf(CustTypeID), String.valueOf(info.MaterID)});
                Cursor cursorMater = dbUser.getRawSql(
                        "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=?"
                                + " and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                        new String[]{String.valueOf(info.MaterID)});

                List<BasePricePolicy> listPricePolicy = null;
                // Uses the same customer, group, customer-type and material-wide priority as
                // freshPricePolicy. The first non-empty set is turned into a list, and the
                // remaining cursors are closed below.
                if (cursorCus != null && cursorCus.getCount() > 0) {
                    listPricePolicy = BasePricePolicy.getListData(cursorCus);
                    cursorCus.close();
                } else if (cursorGroup != null && cursorGroup.getCount() > 0) {
                    listPricePolicy = BasePricePolicy.getListData(cursorGroup);
                    cursorGroup.close();
                } else if (cursorCusType != null && cursorCusType.getCount() > 0) {
                    listPricePolicy = BasePricePolicy.getListData(cursorCusType);
                    cursorCusType.close();
                } else if (cursorMater != null && cursorMater.getCount() > 0) {
                    listPricePolicy = BasePricePolicy.getListData(cursorMater);
                    cursorMater.close();
                }
                if (cursorMater != null && !cursorMater.isClosed()) {
                    cursorMater.close();
                }
                if (cursorCusType != null && !cursorCusType.isClosed()) {
                    cursorCusType.close();
                }
                if (cursorGroup != null && !cursorGroup.isClosed()) {
                    cursorGroup.close();
                }
                if (cursorCus != null && !cursorCus.isClosed()) {
                    cursorCus.close();
                }
                if (listPricePolicy != null && listPricePolicy.size() > 0) {
                    // The typed quantity is converted to small units for the comparison. 3 base
                    // units with ConFactor 12 become 36, while a small-unit entry of 30 stays 30.
                    double num = StrUtil.nullToDouble(holder.etNum.getText().toString());
                    if (info.isSmall != 1) {
                        num = num * info.ConFactor;
                    }
                    for (int i = 0; i < listPricePolicy.size(); i++) {
                        BasePricePolicy basePricePolicyModel = listPricePolicy.get(i);
                        BasePricePolicy basePricePolicyModelNext = null;
                        if ((i + 1) < listPricePolicy.size()) {
                            basePricePolicyModelNext = listPricePolicy.get(i + 1);
                        }

                        // Tier bounds are scaled the same way. MaxAmount 2 with ConFactor 12
                        // becomes 24, so 30 small units fall in that tier if the next bound is
                        // above 30.
                        if (num < basePricePolicyModel.MaxAmount * info.ConFactor) {
                            holder.tvOringinPrice.setVisibility(View.GONE);
                            if(info.isEditMater && info.yhPrice !=null) {
                                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(info.yhPrice,"0.00"));
                            }else {
                                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(info.isSmall == 1 ? info.SmallPrice : info.SalePrice, "0.00"));
                            }
                            if (IsShowPrice) {
                                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                            } else {
                                holder.tvCurrPrice.setVisibility(View.GONE);
                            }
                            continue;
                        } else if (basePricePolicyModelNext != null && !(num < basePricePolicyModelNext.MaxAmount * info.ConFactor)) {
                            holder.tvOringinPrice.setVisibility(View.GONE);
                            if(info.isEditMater && info.yhPrice !=null) {
                                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(info.yhPrice,"0.00"));
                            }else {
                                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(info.isSmall == 1 ? info.SmallPrice : info.SalePrice, "0.00"));
                            }
                            if (IsShowPrice) {
                                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                            } else {
                                holder.tvCurrPrice.setVisibility(View.GONE);
                            }

                            continue;
                        }

                        // Tier prices here are divided by ConFactor without rounding. An edited
                        // row only accepts a tier whose unit price equals its current yhPrice.
                        if(info.isEditMater){
                            if(info.yhPrice == (info.isSmall == 1
                                    ? basePricePolicyModel.MaxsendPrice / info.ConFactor : basePricePolicyModel.MaxsendPrice)){
                                info.yhPrice = info.isSmall == 1
                                        ? basePricePolicyModel.MaxsendPrice / info.ConFactor : basePricePolicyModel.MaxsendPrice;
                                if(buyinfo !=null) {
                                    buyinfo.yhPrice = info.yhPrice;
                                }
                                info.Pricepolicy = basePricePolicyModel.policyid;
                            }
                        }else {
                            // 计算最优价格
                            info.yhPrice = info.isSmall == 1
                                    ? basePricePolicyModel.MaxsendPrice / info.ConFactor : basePricePolicyModel.MaxsendPrice;
                            // The chosen price is also written to the basket entry, so
                            // freshBarPrice totals it.
                            if(buyinfo !=null) {
                                buyinfo.yhPrice = info.yhPrice;
                            }
                            info.Pricepolicy = basePricePolicyModel.policyid;
                        }
                        if (IsShowPrice) {
                            holder.tvOringinPrice.setVisibility(View.VISIBLE);
                            holder.tvCurrPrice.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvOringinPrice.setVisibility(View.GONE);
                            holder.tvCurrPrice.setVisibility(View.GONE);
                        }
                        holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(info.isSmall == 1 ? info.SmallPrice : info.SalePrice, "0.00"));
                        holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(info.yhPrice, "0.00"));
                        // The struck-through original stays visible only when the tier price is
                        // below the list price for the selected unit.
                        if (info.yhPrice != null) {
                            if (info.yhPrice >= (info.isSmall == 1 ? info.SmallPrice : info.SalePrice)) {
                                holder.tvOringinPrice.setVisibility(View.GONE);
                            } else {
                                holder.tvOringinPrice.setVisibility(View.VISIBLE);
                            }
                        }
                        // The bar is refreshed from within binding, because the tier price chosen
                        // here can change the basket's totals.
                        freshBarPrice();
                        break;
                    }

                } else {
                    // No tiers exist for this material. Only one price is shown: the edited price
                    // if set, otherwise the list price for the unit.
                    holder.tvOringinPrice.setVisibility(View.GONE);
                    if(info.isEditMater && info.yhPrice !=null) {
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(info.yhPrice,"0.00"));
                    }else {
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(info.isSmall == 1 ? info.SmallPrice : info.SalePrice, "0.00"));
                    }
                    if (IsShowPrice) {
                        holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvCurrPrice.setVisibility(View.GONE);
                    }
                }
            }else {
                // A manually priced row takes the basket's list prices. It shows the manual price,
                // plus the struck-through list price when prices are visible.
                if(buyinfo !=null) {
                    info.SmallPrice = buyinfo.SmallPrice;
                    info.SalePrice = buyinfo.SalePrice;
                }
                holder.tvOringinPrice.setVisibility(View.GONE);
                if(info.isEditMater && info.yhPrice !=null) {
                    holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(info.yhPrice,"0.00"));
                }else {
                    holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(info.isModify ?
                            info.yhPrice : info.isSmall == 1 ? info.SmallPrice : info.SalePrice, "0.00"));
                }
                if (IsShowPrice) {
                    holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    if(info.isModify){
                        holder.tvOringinPrice.setVisibility(View.VISIBLE);
                        holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(info.isSmall == 1 ? info.SmallPrice : info.SalePrice, "0.00"));
                        holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                } else {
                    holder.tvCurrPrice.setVisibility(View.GONE);
                }

            }

            // Loads the thumbnail from the image base path, with the goods drawable as the
            // fallback.
            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon,R.drawable.goods, DMSImg.getImgUrlPath(), info.ThumbnailMaterPhotoURL);
            // The small-unit toggle appears only for materials whose ConFactor is above 1, since
            // otherwise there is nothing to split.
            if(info.ConFactor!=null && info.ConFactor > 1){
                holder.tvSmallLabel.setVisibility(View.VISIBLE);
            }else  {
                holder.tvSmallLabel.setVisibility(View.GONE);
            }
            setOnListtener(holder);
        }

        // 设置监听事件
        protected void setOnListtener(final ContentViewHolder holder) {
            // All row listeners are wired only when an OnItemClickContentListener is set. The
            // quantity watcher, the unit labels and the image are also inside this check.
            if (this.mOnRecyclerViewItemClickListener != null) {
                // 设置Adapter监听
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

                // Any change of the quantity text sets the basket count to the typed number. An
                // empty or non-numeric value goes through StrUtil.nullToInt.
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        int position = holder.getLayoutPosition();
                        int num = StrUtil.nullToInt(s.toString());
                        BasMaterielData info = mListContentData.get(position);
                        // A number different from the row's count drops manual pricing. The same
                        // number restores the basket entry's isModify, so a rebind's setText does
                        // not discard a manual price.
                        if(num != info.loc_buy){
                            info.isModify = false;//切换不修改价格
                            info.isEditMater = false;
                        }else {
                            if(mBuyData!=null && mBuyData.containsKey(info.MaterID+info.LineType)){
                                info.isModify = mBuyData.get(info.MaterID+info.LineType).isModify;
                            }
                        }

                        // Absolute set, not increment: typing 7 makes the count 7, and 0 removes
                        // the entry.
                        WlhsWllist.refMaterielBuyNum(mBuyData, info, num, false);

                        // Rows with manual or edited prices keep them. Other rows are re-priced
                        // for the new count and repainted through the holder.
                        if(!info.isModify && !info.isEditMater) {
                            // 计算最优价格
                            freshPricePolicy(info, num, holder);
                        }
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        mRecyclerViewMenuApter.notifyDataSetChanged();
                        freshBarPrice();
                        // Turns off select-all after the edit, so the next focus does not select
                        // the whole field again unless the touch listener asks for it.
                        holder.etNum.setSelectAllOnFocus(false);
                    }
                };

                // A recycled holder would otherwise keep its earlier watcher, and one edit would
                // fire once for each past binding.
                if (holder.textWatcher != null) {
                    holder.etNum.removeTextChangedListener(holder.textWatcher);
                }
                holder.textWatcher = textWatcher;
                holder.etNum.addTextChangedListener(textWatcher);
                holder.etNum.setOnTouchListener(editOnTouchListener);

                // Switches the row to base units and drops manual pricing. A basket entry is reset
                // to the full SalePrice as both yhPrice and mBasPrice. Only the row is rebound,
                // and its count is unchanged.
                holder.tvBaseLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = holder.getLayoutPosition();
                        BasMaterielData info = mListContentData.get(position);
                        info.isModify = false;//切换不修改价格
                        info.isEditMater = false;
                        info.isSmall = 0;
                        if(mBuyData!=null && mBuyData.containsKey(info.MaterID+info.LineType)){
                            BasMaterielData buyinfo = mBuyData.get(info.MaterID+info.LineType);
                            buyinfo.isSmall = 0;
                            buyinfo.yhPrice = buyinfo.SalePrice;
                            buyinfo.mBasPrice = buyinfo.yhPrice;
                            buyinfo.mSmalPrice = info.yhPrice;
                            mBuyData.put(info.MaterID+info.LineType,buyinfo);
                        }
                        mRecyclerViewContentApter.notifyItemChanged(position);
                    }
                });

                // Switches to small units. A basket entry's price becomes SalePrice divided by
                // ConFactor, rounded half-up to 6 decimals. For example, 24 / 12 gives 2.000000,
                // and mBasPrice is back to 24.
                holder.tvSmallLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = holder.getLayoutPosition();
                        BasMaterielData info = mListContentData.get(position);
                        info.isModify = false;//切换不修改价格
                        info.isEditMater = false;
                        info.isSmall = 1;
                        if(mBuyData!=null && mBuyData.containsKey(info.MaterID+info.LineType)){
                            BasMaterielData buyinfo = mBuyData.get(info.MaterID+info.LineType);
                            buyinfo.isSmall = 1;
                            BigDecimal factor = StrUtil.nullToBigDecimal(info.ConFactor);


                            buyinfo.yhPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(buyinfo.SalePrice).divide(factor, 6, BigDecimal.ROUND_HALF_UP));
                            buyinfo.mBasPrice = buyinfo.yhPrice * info.ConFactor;
                            buyinfo.mSmalPrice = buyinfo.yhPrice;
                            mBuyData.put(info.MaterID+info.LineType,buyinfo);
                        }
                        mRecyclerViewContentApter.notifyItemChanged(position);
                    }
                });
                // Opens the detail page with this row and the basket, using request code 1. Its
                // returned basket replaces mBuyData in onActivityResult.
                holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        int position = holder.getLayoutPosition();
                        bundle.putSerializable("oneData", mListContentData.get(position));
                        bundle.putSerializable("objs", mBuyData);
                        bundle.putInt("Unit", 2);
                        bundle.putInt("Title", 3);
                        SjddSpxqMain fragment = new SjddSpxqMain();
                        openPageForResult(fragment, bundle, 1);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {// 数据总数量
            return mListContentData.size();
        }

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
             * The watcher currently attached to etNum. setOnListtener removes it before attaching
             * a new one.
             */
            private TextWatcher textWatcher;

            public ContentViewHolder(View view) {
                super(view);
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
        }
    }

    /**
     * 列表点击监听
     */
    public interface OnItemClickContentListener {
        // 列表单击事件
        public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        // 列表长按事件
        public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        // 加号点击事件
        public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        // 减号点击事件
        public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);
    }

    /**
     * 触摸事件
     */
    private View.OnTouchListener editOnTouchListener = new View.OnTouchListener() {
        // Selects the whole quantity on ACTION_UP, so typing replaces the old number. Returning
        // false lets the EditText still handle the touch, for focus and cursor placement.
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (view instanceof EditText) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    EditText et = (EditText) view;
                    et.setSelectAllOnFocus(true);
                    et.selectAll();
                }
            }
            return false;
        }
    };
}
