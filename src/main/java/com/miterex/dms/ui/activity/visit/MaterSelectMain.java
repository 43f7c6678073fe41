/*
 * Builds the goods-picking page for a customer order. It downloads the customer's price, discount,
 * customer-group, recent-sale, planned-order and optional stock data, writes the policy tables
 * into the local database, then fills three linked lists from local tables: top-level goods types,
 * their second-level types, and the goods of the selected second-level type. Quantities chosen on
 * rows live in mBuyData, keyed by MaterID, LineType and the two promotion ids, and each change
 * flows through refMaterielBuyNum and freshBarPrice into the bottom totals. Row prices come from
 * freshPricePolicy, which reads the downloaded price tiers, while the planned-order popup hands
 * mBuyData to the planned-order page.
 */
package com.miterex.dms.ui.activity.visit;

import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseCustGroup;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BaseMaterPromotion;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseSalePromMapping;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.model.BaseSalePromotionHead;
import com.miterex.dms.model.DgOrderHeader;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.SalePromModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment whose state lives in fields filled in onCreateView from the arguments bundle. mBuyData,
 * materList and the two selection indexes are shared by the adapters, the click handlers and the
 * price methods, so a change to one of them must keep the others in step.
 */
@Deprecated
public class MaterSelectMain extends BaseFragment {
    /**
     * Inflated once and then reused; later onCreateView calls only detach it from its old parent,
     * so the views looked up in initView belong to this same tree.
     */
    private View root;
    private DBUtil dbUtil;

    /**
     * Read from the "txtTop" argument. Values 1 and 3 pick order type 1 and bill type 51, values 2
     * and 4 pick order type 0 and bill type 53. Only 1 and 2 build a first request body, and only
     * 1 selects price types 1 and 0 in freshPricePolicy; every other value selects 2 and 0.
     */
    private int moduleIndex; // 选择类别
    private CustomerData cust;
    private String CustomerID;
    private String CustTypeID;
    private String planOrderID;
    /**
     * freshPricePolicy uses MaxselfPrice only when this is exactly 1, and MaxsendPrice for any
     * other value.
     */
    private int isZt; // 是否直提
    private int isJj;
    private boolean isWholeSaler; // 是否批发商
    private String remark;// 备注信息
    private boolean isEditOrder; // 是否为修改的订单
    private String lastPlanOrderID;
    /**
     * Planned-order lines taken from "allDgData" and forwarded as "allData" to the planned-order
     * page; may be null when the caller passed none.
     */
    private HashMap<String, DgOrderLine> allDgData; // 所有分开订货单物品
    private RecyclerView rvClass, rvMenu, rvContent;
    private TextView tvKey, tvMaterType, tvMaterTotal, tvCommit, tvMaterAmount, tvSelDgOrder;
    private LinearLayout llHj,llBottom;
    private ClassRecyclerViewAdapter classAdapter;
    private List<BasMaterTypeData> classList;
    private MenuRecyclerViewAdapter menuAdapter;
    private List<BasMaterTypeData> menuList;
    private MaterRecyclerViewAdapter materAdapter;
    private List<BasMaterielData> materList;
    /**
     * Indexes into classList and menuList of the highlighted entries; each adapter compares a
     * row's layout position with its index, and selTypeLevelOne puts the menu index back to 0
     * whenever the class changes.
     */
    private int SELECT_POSITION_CLASS, SELECT_POSITION_MENU;
    /**
     * Filled from Bas_CustMateriel_ByMonth in the first reply; loadData reads its IsZuiJin flags
     * and selTypeLevelTwo copies its SalePrice onto goods with the same MaterID.
     */
    private List<BasMaterielData> recentDatas; // 最近销售、订货物品
    /**
     * Rebuilt by each loadData with the local Bas_Materiel rows of recent items flagged IsZuiJin
     * == 1.
     */
    private List<BasMaterielData> zjgmContentData;

    /**
     * Chosen goods keyed by MaterID + LineType + periodpromotionid + perioddetailid, e.g. MaterID
     * "A100" of a non-gift category with promotion ids "P1" and "D2" gives "A10011P1D2". Rows,
     * unit-label clicks, refMaterielBuyNum, freshBarPrice and the search and planned-order pages
     * all read or write this one map.
     */
    private HashMap<String, BasMaterielData> mBuyData;
    /**
     * Read from "saleData" and "addData" and replaced by empty maps when missing, so later code
     * never meets null in either.
     */
    protected HashMap<String, BasMaterielData> mSaleData;
    protected HashMap<String, BasMaterielData> addData;
    private boolean isCommit;

    /**
     * Planned-order headers from DMS_PLANOrder_Header_List20, which only the moduleIndex 1 request
     * asks for; selectDgOrder marks and lists these.
     */
    private List<DgOrderHeader> dgOrderHeaders;
    private boolean IsShowPrice; // 是否显示价格
    /**
     * Stock rows from DMS_StockDetail, requested only when AppCheckInventory is on;
     * selTypeLevelTwo copies their BoxNum and BottleNum onto goods with the same MaterID.
     */
    private List<BasMaterielData> mStockData;

    /**
     * Filled by getMaterByType: this list with second-level type ids that have sellable goods, the
     * next with each one's ParentID. Both are only read with contains, so ids repeated by later
     * loads do not change which types show.
     */
    private List<String> mTypeIdList = new ArrayList<String>();
    private List<String> mParentIdList = new ArrayList<String>();

    /**
     * Taken from the "AppCheckInventory" config value; when on, stock joins the request, stock
     * counts show on rows, and the flag is passed to the search page.
     */
    private boolean AppCheckInventory;//是否检查库存


    public MaterSelectMain() {
        setPageName(this.getClass().getSimpleName());
    }

    /**
     * Builds or reuses the root view, reads every argument, then runs initView, initData and
     * listener in that order; initData creates the adapters that listener attaches handlers to, so
     * swapping the last two would dereference null adapters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.mater_select_common, null);
        } else {
            // A view can have only one parent, so the cached root must be taken out of its old
            // container before the framework attaches it again.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty click listener makes the root clickable, so taps on blank parts of the page are
        // consumed here instead of reaching views behind it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);
        TextView tvTop = (TextView) root.findViewById(R.id.txtTop);
        tvTop.setText("选择商品");

        // Every local query and table rewrite in this page goes through this database handle.
        dbUtil = TrSetData.getDbUser();
        classList = new ArrayList<BasMaterTypeData>();
        menuList = new ArrayList<BasMaterTypeData>();
        materList = new ArrayList<BasMaterielData>();
        // Both flags compare the config string with "1"; any other value, including a missing one,
        // turns them off.
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        AppCheckInventory = "1".equals(ConfigData.getConfigValue("AppCheckInventory"));


        moduleIndex = getArguments().getInt("txtTop");
        cust = (CustomerData) getArguments().getSerializable("customerData");
        CustomerID = getArguments().getString("id");
        CustTypeID = getArguments().getString("CustTypeID");
        planOrderID = getArguments().getString("planOrderId");
        // Both fields start from the same "planOrderId"; planOrderID marks the selected header in
        // selectDgOrder, while lastPlanOrderID is sent as "lastPlanOrderId" when another order is
        // picked.
        lastPlanOrderID = getArguments().getString("planOrderId");

        isEditOrder = getArguments().getBoolean("isEditOrder");
        // Bundle.getInt returns 0 for a missing key, so both a missing and a zero argument become
        // 2.
        isZt = getArguments().getInt("isZt") == 0 ? 2 : getArguments().getInt("isZt");
        isJj = getArguments().getInt("isJj");
        remark = getArguments().getString("remark");
        isWholeSaler = getArguments().getBoolean("isWholeSaler");
        // The three maps come straight from the arguments bundle; a missing one is replaced by an
        // empty map, except allDgData, which may stay null.
        mBuyData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("objs");
        if (mBuyData == null) {
            mBuyData = new HashMap<String, BasMaterielData>();
        }
        allDgData = (HashMap<String, DgOrderLine>) getArguments().getSerializable("allDgData");

        mSaleData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("saleData");
        if (mSaleData == null) {
            mSaleData = new HashMap<String, BasMaterielData>();
        }
        addData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("addData");
        if (addData == null) {
            addData = new HashMap<String, BasMaterielData>();
        }

        // initView must run first because initData and listener use the views it finds.
        initView();
        initData();
        listener();
        return root;
    }


    private void initView() {
        rvClass = (RecyclerView) root.findViewById(R.id.left_list_class);
        // Top-level types scroll sideways; second-level types and goods scroll vertically.
        rvClass.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        rvMenu = (RecyclerView) root.findViewById(R.id.m_list_menu);
        rvMenu.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvContent = (RecyclerView) root.findViewById(R.id.rvContent);
        // The shared layout (mater_select_common) hides this list; this page shows its goods in it.
        rvContent.setVisibility(View.VISIBLE);
        rvContent.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        tvKey = (TextView) root.findViewById(R.id.tvKey);
        tvMaterType = (TextView) root.findViewById(R.id.tvMaterType);
        tvMaterTotal = (TextView) root.findViewById(R.id.tvMaterTotal);
        llHj = (LinearLayout) root.findViewById(R.id.llHj);
        tvMaterAmount = (TextView) root.findViewById(R.id.tvMaterAmount);
        tvCommit = (TextView) root.findViewById(R.id.tvCommit);
		llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
        tvSelDgOrder = (TextView) root.findViewById(R.id.txtTop2);
    }

    /**
     * Creates the three adapters on the field lists, so later clear and add calls on classList,
     * menuList and materList only need a notify to show. It then posts one request whose table
     * list depends on moduleIndex and AppCheckInventory; the background step starts the promotion
     * request and the processing step stores the reply and calls loadData.
     */
    private void initData() {
        classAdapter = new ClassRecyclerViewAdapter(classList);
        rvClass.setAdapter(classAdapter);
        menuAdapter = new MenuRecyclerViewAdapter(menuList);
        rvMenu.setAdapter(menuAdapter);
        materAdapter = new MaterRecyclerViewAdapter(materList);
        rvContent.setAdapter(materAdapter);
        String postUrl = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel body = null;
        // moduleIndex 1 asks for price type 1 plus the planned-order header list; moduleIndex 2
        // asks for price type 2 and no planned orders. Either one adds DMS_StockDetail when
        // AppCheckInventory is on, and any other value leaves body null.
        if (moduleIndex == 1) {
            if (AppCheckInventory) {//是否检查库存
                body = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("Bas_CustMateriel_ByMonth") // 最近销售
                        .addParams("CustomerID", CustomerID),
                        new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID)
                                .addParams("pricetype", 1), // 预售价格政策
                        new TableModel("DMS_PLANOrder_Header_List20").addParams("CustomerID", CustomerID),
                        new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),// 折扣政策
                        new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID),// 客户与客户组关系
                        new TableModel("DMS_StockDetail").addParams("CustomerID", CustomerID), // 获取客户库存
                });
            } else {
                body = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("Bas_CustMateriel_ByMonth") // 最近销售
                        .addParams("CustomerID", CustomerID),
                        new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID)
                                .addParams("pricetype", 1), // 预售价格政策
                        new TableModel("DMS_PLANOrder_Header_List20").addParams("CustomerID", CustomerID),
                        new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),// 折扣政策
                        new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID),// 客户与客户组关系
                });
            }

        } else if (moduleIndex == 2) {
            if (AppCheckInventory) {//是否检查库存
                body = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("Bas_CustMateriel_ByMonth") // 最近销售
                        .addParams("CustomerID", CustomerID),
                        new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID)
                                .addParams("pricetype", 2), // 送出价格政策
                        new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),// 折扣政策
                        new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID),// 客户与客户组关系
                        new TableModel("DMS_StockDetail").addParams("CustomerID", CustomerID), // 获取客户库存
                });
            } else {
                body = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("Bas_CustMateriel_ByMonth") // 最近销售
                        .addParams("CustomerID", CustomerID),
                        new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID)
                                .addParams("pricetype", 2), // 送出价格政策
                        new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),// 折扣政策
                        new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID),// 客户与客户组关系
                });
            }

        }

        // The request body is the Gson JSON of the request model, and the same text is written to
        // the log.
        String bodyStr = new GsonBuilder().create().toJson(body);
        Log.i("ok", "body:" + bodyStr);
        DMSAsynTask.create(getActivity()).addLoginComm()
                .setParameter(postUrl)
                .setParameterBody(bodyStr)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(final DataResult dr) {
                        // Only modules 1 to 4 fetch promotions; any other value returns before a
                        // request is made.
                        if (moduleIndex != 1 && moduleIndex != 2 && moduleIndex != 3 && moduleIndex != 4) {
                            return;
                        }
                        // Modules 1 and 3 send OrderType 1, modules 2 and 4 send 0, together with
                        // the customer id.
                        int OrderType = 0;
                        if (moduleIndex == 1 || moduleIndex == 3) {
                            OrderType = 1;
                        } else if (moduleIndex == 2 || moduleIndex == 4) {
                            OrderType = 0;
                        }
                        String postUrl = DMSGlobalService.getAPIDownLoadReport(manageActivity);
                        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                                new TableModel("Bas_Customer_Mater_Promotion_OnLine").addParams("CustomerID", CustomerID).addParams("OrderType", OrderType),// 活动产品促销
                        });
                        String body = new GsonBuilder().create().toJson(baseReqModel);
                        Log.i("ok", "body:" + body);
                        DMSAsynTask task = DMSAsynTask.create(getActivity());
                        // The promotion request shows no progress of its own and is posted from
                        // the first request's background step, so its reply is handled apart from
                        // the first one.
                        task.setShow(false);
                        task.addLoginComm().setParameter(postUrl).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
                            @Override
                            public void doInBackground(DataResult result) {
                            }

                            @SuppressWarnings("unchecked")
                            @Override
                            public void processing(DataResult result) {
                                // Three checks must pass before the promotion tables are touched:
                                // the transport result, result2 after JSON conversion, and the
                                // server's own result flag. On any failure the message is toasted
                                // and also copied into the first request's result dr.
                                if (result.isResult()) {
                                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                                    }.getType();
                                    DMSGlobalService.jsonToObj(result, type);
                                    BaseResModel<BaseModel> report = (BaseResModel<BaseModel>) result.getDatas();
                                    if (result.isResult2()) {
                                        if (report.isResult()) {
                                            SalePromModel model = report.getData().getBas_Customer_Mater_Promotion_OnLine();
                                            // insertPromPolicy rewrites the tables that
                                            // checkIsProm reads, so the flags are recomputed over
                                            // materList afterwards and the list redrawn; rows
                                            // already on screen pick up the promotion icon this
                                            // way.
                                            insertPromPolicy(model);
                                            for (BasMaterielData materiel : materList) {
                                                materiel.isProm = checkIsProm(materiel);
                                            }
                                            materAdapter.notifyDataSetChanged();
                                        } else {
                                            dr.setResult(false);
                                            dr.setInfo(report.getErrorMsg());
                                            DialogUtil.showToast(report.getErrorMsg());
                                        }
                                    } else {
                                        dr.setResult(false);
                                        dr.setInfo(result.getInfo());
                                        DialogUtil.showToast(result.getInfo());
                                    }
                                } else {
                                    dr.setResult(false);
                                    dr.setInfo(result.getInfo());
                                    DialogUtil.showToast(result.getInfo());
                                }
                            }
                        }).execute("");
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void processing(DataResult dr) {
                        // Same three-level check as the promotion reply; only when all pass are
                        // the tables stored and loadData run, so on failure the lists stay empty
                        // and the bottom bar is not made visible here.
                        if (dr.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dr, type);
                            BaseResModel<BaseModel> model = (BaseResModel<BaseModel>) dr.getDatas();
                            if (dr.isResult2()) {
                                if (model.isResult()) {
                                    // Customer groups are stored because freshPricePolicy joins
                                    // Down_bas_custgroup for group prices. Each insert is skipped
                                    // when its list is null, leaving the previous local rows in
                                    // place.
                                    if (model.getData() != null && model.getData().getDown_bas_custgroup_customerid() != null) {
                                        List<BaseCustGroup> custGroups = model.getData().getDown_bas_custgroup_customerid();
                                        insertCustGroup(custGroups);
                                    }
                                    if (model.getData() != null && model.getData().getBas_Customer_Mater_PricePolicy_Online() != null) {
                                        List<BasePricePolicy> pricePolicys = model.getData().getBas_Customer_Mater_PricePolicy_Online();
                                        insertPricePolicy(pricePolicys);
                                    }
                                    if (model.getData()!=null && model.getData().getPr_GetSalesDiscountForCustMater_App() != null) {
                                        List<BaseDiscountPolicy> discountPolicys =model.getData().getPr_GetSalesDiscountForCustMater_App();
                                        insertDiscPolicy(discountPolicys);
                                    }
                                    // Recent items are kept for every module; planned-order
                                    // headers only for 1 and 3, and the planned-order button shows
                                    // only when at least one header came back.
                                    if (moduleIndex == 1 || moduleIndex == 3) {
                                        recentDatas = model.getData().getBas_CustMateriel_ByMonth(); // 最近销售
                                        dgOrderHeaders = model.getData().getDMS_PLANOrder_Header_List20();
                                        if (dgOrderHeaders != null && dgOrderHeaders.size() > 0) {
                                            tvSelDgOrder.setVisibility(View.VISIBLE);
                                            tvSelDgOrder.setText("订购订单");
                                        } else {
                                            tvSelDgOrder.setVisibility(View.GONE);
                                        }
                                    } else if (moduleIndex == 2 || moduleIndex == 4) {
                                        recentDatas = model.getData().getBas_CustMateriel_ByMonth();
                                    }
                                    // mStockData keeps its previous value when the reply has no
                                    // stock list.
                                    if (model.getData() != null && model.getData().getDMS_StockDetail() != null) {
                                        mStockData = model.getData().getDMS_StockDetail();
                                    }

									// loadData needs the price, group, recent and stock data just
									// stored, so it runs last.
									llBottom.setVisibility(View.VISIBLE);
                                    loadData();
                                } else {
                                    DialogUtil.showToast(model.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dr.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * Builds the local type lists after a successful download. getMaterByType first fills
     * mTypeIdList and mParentIdList, which the class filter below needs; recent items are then
     * looked up; classList keeps only top-level types that are a parent of some second-level type
     * with goods, and selTypeLevelOne fills the next two lists.
     */
    private void loadData() {
        getMaterByType(); // 开启动态物品，物品分类改变
        String pdaSql = "";
        // Default lookup of one recent item, limited to sales categories 11, 22 and 71, the same
        // set every goods query here uses.
        String qrySql = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)";
        boolean isDyMaterial = false;
        // When CustTypeID is set and SyncDown_bas_custtype_dymaterial has rows for it, the lookup
        // joins that table so only goods listed for the customer type count; the joined query
        // takes CustTypeID then MaterID, matching the argument array built below.
        if (CustTypeID != null) { // 不为空 走动态物品
            pdaSql = "select * from SyncDown_bas_custtype_dymaterial where custtypeid=?";
            Cursor cursor = dbUtil.getRawSql(pdaSql, new String[]{CustTypeID});
            if (cursor != null) {
                if (cursor.getCount() > 0) { // 开启动态物品
                    qrySql = "select a.* from Bas_Materiel a join " +
                            "(select * from SyncDown_bas_custtype_dymaterial where custtypeid=?) " +
                            "b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid and a.MaterID=?";
                    isDyMaterial = true;
                }
                cursor.close();
            } else {
                qrySql = null;
            }
        }
        // Rebuilt from scratch each time; an item is added only when flagged IsZuiJin == 1 and a
        // local row matches, and only the first cursor row is taken.
        zjgmContentData = new ArrayList<>();
        if (recentDatas != null) {
            for (BasMaterielData data : recentDatas) {
                if (data.IsZuiJin == 1) {// 是 最近购买，查询
                    Cursor qry10 = dbUtil.getRawSql(qrySql, isDyMaterial ? new String[]{CustTypeID, data.MaterID} : new String[]{data.MaterID});
                    if (qry10 != null) {
                        if (qry10.getCount() > 0) {
                            qry10.moveToFirst();
                            BasMaterielData obj10 = BasMaterielData.getData(qry10, 1);
                            zjgmContentData.add(obj10);
                        }
                        qry10.close();
                    }
                }
            }
        }
        // Cleared in place because classAdapter holds this same list object.
        classList.clear();
        List<BasMaterTypeData> data = loadBasMaterTypeData("");
        if (data != null && data.size() > 0) {
            // Example: if getMaterByType found second-level types T21 and T22 both under parent
            // T2, mParentIdList holds T2 and only T2 among the top-level types is kept.
            for (int i = 0; i < data.size(); i++) { // 筛选出有上级级别的，选出二级级别，显示顶部级别列表
                BasMaterTypeData obj2 = data.get(i);
                if (mParentIdList.contains(obj2.MaterTypeID)) {
                    classList.add(obj2);
                }
            }
        }
        classAdapter.notifyDataSetChanged();

        // Shows the children of the class at SELECT_POSITION_CLASS; the index is not reset here,
        // so a reload keeps whatever class was selected before.
        selTypeLevelOne();

    }

    /**
     * Horizontal list of top-level types; the row whose layout position equals
     * SELECT_POSITION_CLASS gets the title color, bold text and a visible underline view, and
     * every other row is drawn plain.
     */
    private class ClassRecyclerViewAdapter extends RecyclerView.Adapter<ClassRecyclerViewAdapter.ViewHolder> {

        private List<BasMaterTypeData> mClassList;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(
                OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }

        public ClassRecyclerViewAdapter(List<BasMaterTypeData> classList) {
            mClassList = classList;
        }

        @Override
        public ClassRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mater_class_item, viewGroup, false);
            ClassRecyclerViewAdapter.ViewHolder holder = new ClassRecyclerViewAdapter.ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ClassRecyclerViewAdapter.ViewHolder holder, int position) {
            BasMaterTypeData obj = mClassList.get(position);
            holder.tvName.setText(StrUtil.nullToStr(obj.MaterTypeName));
            TextPaint tp = holder.tvName.getPaint();
            if (holder.getLayoutPosition() == SELECT_POSITION_CLASS) {
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.lineView.setVisibility(View.VISIBLE);
                tp.setFakeBoldText(true);
            } else {
                holder.tvName.setTextColor(getResources().getColor(R.color.color_text_sub));
                holder.lineView.setVisibility(View.INVISIBLE);
                tp.setFakeBoldText(false);
            }
            // Handlers are attached only when a listener is set; listener() sets it right after
            // initData, before the download can fill the list.
            setOnListtener(holder);
        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens rather than captured at bind
                        // time, so it stays right after rows move.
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
            return mClassList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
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
     * Vertical list of second-level types, highlighted the same way against SELECT_POSITION_MENU.
     */
    private class MenuRecyclerViewAdapter extends RecyclerView.Adapter<MenuRecyclerViewAdapter.ViewHolder> {
        private List<BasMaterTypeData> mMenuList;

        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(
                OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }

        public MenuRecyclerViewAdapter(List<BasMaterTypeData> menuList) {
            mMenuList = menuList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mater_menu_item, viewGroup, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final BasMaterTypeData obj = mMenuList.get(position);
            holder.tvName.setText(obj.MaterTypeName);
            TextPaint tp = holder.tvName.getPaint();
            if (holder.getLayoutPosition() == SELECT_POSITION_MENU) {
                holder.lineView.setVisibility(View.VISIBLE);
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                tp.setFakeBoldText(true);
            } else {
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
            return mMenuList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            View lineView;
            TextView tvName,tvBuyType;

            public ViewHolder(View itemView) {
                super(itemView);
                lineView = itemView.findViewById(R.id.lineView);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                tvBuyType = (TextView) itemView.findViewById(R.id.tvBuyType);
            }
        }

    }

    /**
     * Goods rows: each bind reconciles the row with its saved mBuyData entry, prices it through
     * freshPricePolicy, and wires the unit labels, plus and minus buttons and the quantity box.
     */
    private class MaterRecyclerViewAdapter extends RecyclerView.Adapter<MaterRecyclerViewAdapter.ViewHolder> {
        private List<BasMaterielData> mMaterList;

        private com.miterex.dms.ui.activity.visit.MaterSelectMain.OnItemClickContentListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(com.miterex.dms.ui.activity.visit.MaterSelectMain.OnItemClickContentListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }

        public MaterRecyclerViewAdapter(List<BasMaterielData> materList) {
            mMaterList = materList;
        }

        @Override
        public com.miterex.dms.ui.activity.visit.MaterSelectMain.MaterRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mater_select_item, viewGroup, false);
            com.miterex.dms.ui.activity.visit.MaterSelectMain.MaterRecyclerViewAdapter.ViewHolder holder = new com.miterex.dms.ui.activity.visit.MaterSelectMain.MaterRecyclerViewAdapter.ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final BasMaterielData obj = mMaterList.get(position);
            // LineType must be set before the key is built, since the mBuyData key includes it:
            // gifts (category 71) use 17, everything else 11.
            if (obj.SalesCategoryID == 71) {
                obj.LineType = 17;
            } else {
                obj.LineType = 11;
            }

            // 数据赋值
            BasMaterielData objTemp = mBuyData.get(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) +  StrUtil.nullToStr(obj.perioddetailid));
            // For goods already chosen, the row copies unit, quantity, prices and edit state from
            // the saved entry, so a row rebuilt from a fresh query shows what was picked earlier.
            if (objTemp != null) {
                if (objTemp != null) {
                    StrUtil.nullToInt(objTemp.loc_buy);
                    obj.IsPLANOrder = objTemp.IsPLANOrder;
                    obj.isSmall = objTemp.isSmall;
                    obj.loc_buy = mBuyData.get(objTemp.MaterID + objTemp.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid)).loc_buy;
                    obj.SalePrice = mBuyData.get(objTemp.MaterID + objTemp.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid)).SalePrice;
                    obj.SmallPrice = mBuyData.get(objTemp.MaterID + objTemp.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid)).SmallPrice;
                    obj.yhPrice = mBuyData.get(objTemp.MaterID + objTemp.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid)).yhPrice;

                    // For modified or editable lines the saved yhPrice is the price of the chosen
                    // unit and the other unit's price is derived with ConFactor. Example: isSmall
                    // 1, yhPrice 5 and ConFactor 12 give mBasPrice 60 and mSmalPrice 5; isSmall 0
                    // with yhPrice 60 gives the same pair.
                    if (obj.isModify || obj.isEditMater) {
                        obj.yhPrice = objTemp.yhPrice;
                        if (obj.isSmall == 1) {
                            obj.mBasPrice = obj.yhPrice * obj.ConFactor;
                            obj.mSmalPrice = obj.yhPrice;
                        } else {
                            obj.mBasPrice = obj.yhPrice;
                            obj.mSmalPrice = obj.yhPrice / obj.ConFactor;
                        }
                    }

                    obj.isEditMater = mBuyData.get(objTemp.MaterID + objTemp.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid)).isEditMater;
                }
            }

            // 价格政策
            freshPricePolicy(obj, objTemp, holder);

            holder.tvMaterName.setText(StrUtil.nullToStr(obj.MaterName));
            holder.tvMaterCode.setText(StrUtil.nullToStr(obj.MaterCode));
            // Pack size shown as "1x" plus ConFactor with no decimals, e.g. ConFactor 12 shows
            // "1x12".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
	    // Stock counts appear only when inventory checking is on and the goods are not a gift;
	    // INVISIBLE rather than GONE keeps the row height the same in every case.
	    if(AppCheckInventory){//检查库存
            if (obj.SalesCategoryID != 71) { // 赠品不显示
                holder.llStock.setVisibility(View.VISIBLE);
                holder.tvBaseNum.setText(StrUtil.nullToStr(obj.BoxNum));
                holder.tvBaseUnit.setText(StrUtil.nullToStr(obj.BasicUnitName));
                holder.tvSmallNum.setText(StrUtil.nullToStr(obj.BottleNum));
                holder.tvSmallUnit.setText(StrUtil.nullToStr(obj.SmallestUnitName));
            } else {
                holder.llStock.setVisibility(View.INVISIBLE);
            }
	}else {
		 holder.llStock.setVisibility(View.INVISIBLE);
		}
            // 图片
            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
            // 是否促销
            if (obj.isProm) { // 促销
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                holder.ivMaterProm.setImageResource(R.drawable.promotion);
            } else {
                holder.ivMaterProm.setVisibility(View.GONE);
            }
            // 单位设置
            holder.tvBaseLabel.setText(StrUtil.nullToStr(obj.BasicUnitName));
            holder.tvSmallLabel.setText(StrUtil.nullToStr(obj.SmallestUnitName));
            holder.etNum.setText(StrUtil.nullToStr(obj.loc_buy));
            // The chosen unit's label gets the blue shape and white text, the other one the grey
            // shape.
            if (obj.isSmall == 1) { // 默认选中色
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
            // Gifts offer only the base-unit label; planned-order lines show only the unit they
            // were ordered in, so their unit cannot be switched; other goods show both.
            if (obj.SalesCategoryID == 71) { // 赠品
                holder.tvSmallLabel.setVisibility(View.GONE);
            } else if (obj.IsPLANOrder == 1) { // 大小单位与下单时单位一致
                if (obj.isSmall == 1) {
                    holder.tvSmallLabel.setVisibility(View.VISIBLE);
                    holder.tvBaseLabel.setVisibility(View.GONE);
                } else {
                    holder.tvBaseLabel.setVisibility(View.VISIBLE);
                    holder.tvSmallLabel.setVisibility(View.GONE);
                }
            } else {
                holder.tvBaseLabel.setVisibility(View.VISIBLE);
                holder.tvSmallLabel.setVisibility(View.VISIBLE);
            }

            // Switching to the base unit clears isModify and isEditMater and, when the goods are
            // in mBuyData, resets the chosen price to the list SalePrice and recomputes the
            // small-unit price and discount for the new unit. Goods not in the map only change
            // their unit flag.
            holder.tvBaseLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    obj.isSmall = 0;
                    obj.isModify = false;
                    obj.isEditMater = false;
                    if (mBuyData != null && mBuyData.containsKey(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid))) {
                        BasMaterielData buyData = mBuyData.get(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid));
                        buyData.isSmall = 0;
                        buyData.isEditMater = false;
                        buyData.yhPrice = buyData.SalePrice;
                        buyData.mBasPrice = buyData.yhPrice;
                        // Example: SalePrice 60 and ConFactor 12 give mSmalPrice 5.000000; the
                        // division keeps six decimals, rounding half up.
                        buyData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(buyData.SalePrice).divide(StrUtil.nullToBigDecimal(obj.ConFactor), 6, BigDecimal.ROUND_HALF_UP));
                        // The line discount is rebuilt from the per-base-unit discount times the
                        // quantity, e.g. basDgDiscount 2 and loc_buy 3 give 6.
                        buyData.allDgDiscount = buyData.basDgDiscount * buyData.loc_buy;
                        mBuyData.put(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid), buyData);
                        obj.yhPrice = buyData.yhPrice;
                        obj.mBasPrice = buyData.mBasPrice;
                        obj.mSmalPrice = buyData.mSmalPrice;
                    }
                    materAdapter.notifyItemChanged(position);
                }
            });
            // Mirror of the base-unit click for the small unit: the per-small-unit price is
            // SalePrice divided by ConFactor, and the base price is rebuilt from it.
            holder.tvSmallLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    obj.isSmall = 1;
                    obj.isModify = false;
                    obj.isEditMater = false;
                    if (mBuyData != null && mBuyData.containsKey(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid))) {
                        BasMaterielData buyData = mBuyData.get(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid));
                        buyData.isSmall = 1;
                        buyData.isEditMater = false;
                        BigDecimal multi = StrUtil.nullToBigDecimal(obj.ConFactor);
                        // Example: SalePrice 10 and ConFactor 3 give yhPrice 3.333333, so
                        // mBasPrice becomes 9.999999 rather than 10; the rounding carries into the
                        // base price.
                        buyData.yhPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(buyData.SalePrice).divide(multi, 6, BigDecimal.ROUND_HALF_UP));
                        buyData.mBasPrice = buyData.yhPrice * obj.ConFactor;
                        buyData.mSmalPrice = buyData.yhPrice;
                        // The discount now uses the per-small-unit value times the same quantity.
                        buyData.allDgDiscount = buyData.smalDgDiscount * buyData.loc_buy;
                        mBuyData.put(obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid) + StrUtil.nullToStr(obj.perioddetailid), buyData);
                        obj.yhPrice = buyData.yhPrice;
                        obj.mBasPrice = buyData.mBasPrice;
                        obj.mSmalPrice = buyData.mSmalPrice;
                    }
                    // The rebind runs freshPricePolicy for the new unit, which may replace yhPrice
                    // with a tier price.
                    materAdapter.notifyItemChanged(position);
                }
            });

            setOnListtener(holder);
        }

        /**
         * Wires row clicks, long clicks, plus, minus and the quantity box to the fragment's
         * OnItemClickContentListener; each handler reads the holder's position when its event
         * fires.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemClick((MaterRecyclerViewAdapter.ViewHolder) holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemLongClick((MaterRecyclerViewAdapter.ViewHolder) holder);
                        return true;
                    }
                });
                ((MaterRecyclerViewAdapter.ViewHolder) holder).ivJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick((MaterRecyclerViewAdapter.ViewHolder) holder);
                    }
                });
                ((MaterRecyclerViewAdapter.ViewHolder) holder).ivJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJianClick((MaterRecyclerViewAdapter.ViewHolder) holder);
                    }
                });
                // 输入框：先去掉上次绑定时加的监听，再加新的，每个输入框只留一个
                ((MaterRecyclerViewAdapter.ViewHolder) holder).etNum.removeTextChangedListener(((MaterRecyclerViewAdapter.ViewHolder) holder).numWatcher);
                ((MaterRecyclerViewAdapter.ViewHolder) holder).numWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Typing replaces the quantity instead of adding to it: the parsed number
                        // goes through refMaterielBuyNum with canAcc false, then the totals are
                        // redrawn. The row is not rebound, so its price display waits for the next
                        // bind.
                        int position_buy = holder.getLayoutPosition();
                        // nullToInt turns the box text into the whole number used as the quantity.
                        int loc = StrUtil.nullToInt(s.toString());
                        BasMaterielData item4 = materList.get(position_buy);
                        refMaterielBuyNum(mBuyData, item4, loc, false);
                        freshBarPrice();
                    }
                };
                ((MaterRecyclerViewAdapter.ViewHolder) holder).etNum.addTextChangedListener(((MaterRecyclerViewAdapter.ViewHolder) holder).numWatcher);

            }
        }

        @Override
        public int getItemCount() {
            return mMaterList.size();
        }

        /**
         * Views of one goods row; numWatcher remembers the watcher added to etNum so the next bind
         * can remove it before adding a new one.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout llStock;
            private TextView tvMaterName, tvMaterCode, tvMaterGg, tvPrice,tvOringinPrice;
            private ImageView ivMaterIcon, ivMaterProm, ivJian, ivJia;
            private EditText etNum;
            private TextWatcher numWatcher; // etNum 上当前的输入监听
            private TextView tvBaseNum, tvBaseUnit;
            private TextView tvSmallNum, tvSmallUnit;
            private TextView tvBaseLabel, tvSmallLabel;

            public ViewHolder(View itemView) {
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
                tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                tvOringinPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);
                ivJian = (ImageView) itemView.findViewById(R.id.ivJian);
                etNum = (EditText) itemView.findViewById(R.id.etNum);
                ivJia = (ImageView) itemView.findViewById(R.id.ivJia);
            }
        }
    }

    // 支持点击，长按，加减，输入框的监听
    public interface
    OnItemClickContentListener {
        void onItemClick(MaterRecyclerViewAdapter.ViewHolder holder);
        void onItemLongClick(MaterRecyclerViewAdapter.ViewHolder holder);
        /**
         * listener() maps these two to adding and subtracting one unit through refMaterielBuyNum.
         */
        void onItemJiaClick(MaterRecyclerViewAdapter.ViewHolder holder);
        void onItemJianClick(MaterRecyclerViewAdapter.ViewHolder holder);

    }


    /**
     * 刷新物品数量 canAcc用来判断是否累加，还是新加
     */
    public void refMaterielBuyNum(HashMap<String, BasMaterielData> buyData, BasMaterielData item, int loc_buy, boolean canAcc) {
        // Looks up the saved entry under the row's key; when none exists the row object itself
        // becomes the entry, so after the first put the map and the row share one object. Example
        // with canAcc true: saved 2 and delta -1 give 1 and the entry stays; another -1 gives 0
        // and a non-planned entry is removed.
        BasMaterielData detailData = buyData.get(item.MaterID + item.LineType + StrUtil.nullToStr(item.periodpromotionid) + StrUtil.nullToStr(item.perioddetailid));
        if (detailData == null) {
            detailData = item;
        }

        // canAcc true adds the delta (the plus and minus buttons pass 1 and -1); false replaces
        // the count (the input box passes the typed number).
        if (canAcc) {
            detailData.loc_buy = (StrUtil.nullToInt(detailData.loc_buy) + loc_buy);
        } else {
            detailData.loc_buy = loc_buy;
        }
        // The row always carries the new count so the next bind shows it.
        item.loc_buy = detailData.loc_buy;
        // Zero or less is stored as 0; planned-order lines (IsPLANOrder not 0) stay in the map at
        // 0 so the planned line is kept, while other goods are removed.
        if (detailData.loc_buy <= 0) {
            detailData.loc_buy = 0;
            if (detailData.IsPLANOrder == 0) { // 不是下单的
                buyData.remove(item.MaterID + item.LineType + StrUtil.nullToStr(item.periodpromotionid) + StrUtil.nullToStr(item.perioddetailid));
            }
        } else {
            buyData.put(item.MaterID + item.LineType + StrUtil.nullToStr(item.periodpromotionid) + StrUtil.nullToStr(item.perioddetailid), detailData);
        }
    }

    /**
     * Sums every mBuyData entry, not just the visible rows: number of keys, total quantity, and
     * amount as quantity times SmallPrice for small-unit lines or SalePrice otherwise. Example: 2
     * base units at 60 plus 3 small units at 5 show 2 kinds, 5 pieces and 135.00. yhPrice plays no
     * part here.
     */
    private void freshBarPrice() {
        BigDecimal total = new BigDecimal("0");
        BigDecimal totalPrice = new BigDecimal("0.00");

        for (BasMaterielData item : mBuyData.values()) {
            BigDecimal itemNum = StrUtil.nullToBigDecimal(item.loc_buy);
            total = total.add(itemNum);
            BigDecimal bdMoney = new BigDecimal("0.00");
            if (item.isSmall == 1) {
                bdMoney = StrUtil.nullToBigDecimal(item.SmallPrice);
            } else {
                bdMoney = StrUtil.nullToBigDecimal(item.SalePrice);
            }
            BigDecimal money = itemNum.multiply(bdMoney);
            totalPrice = totalPrice.add(money);
        }
        // The kinds count is the map size, which includes planned lines kept at quantity 0.
        tvMaterType.setText(StrUtil.nullToStr(mBuyData.size()));
        tvMaterTotal.setText("" + total.intValue());
        tvMaterAmount.setText(manageActivity.getString(R.string.money_symbol) + StrUtil.formatDoubleStr(totalPrice, "0.00"));

    }


    /**
     * Attaches all handlers; it needs the adapters from initData and the views from initView.
     */
    private void listener() {
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search page gets the live mBuyData and the same inventory and price flags;
                // its result comes back under request code 185.
                com.miterex.dms.ui.activity.visit.MaterSearchMain main = new com.miterex.dms.ui.activity.visit.MaterSearchMain();
                Bundle bundle = new Bundle();
                bundle.putBoolean("AppCheckInventory",AppCheckInventory);//是否检查库存
                bundle.putBoolean("IsShowPrice", IsShowPrice); // 是否显示价格
                bundle.putSerializable("mBuyData", mBuyData);
                bundle.putString("CustTypeID", CustTypeID);
                openPageForResult(main, bundle, 185);
            }
        });

        tvSelDgOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDgOrder();
            }
        });

        // Example for a class strip of 10 entries: taps on 3 to 6 centre the tapped item, 0 to 2
        // scroll to the start, 7 to 9 scroll to the end; with 3 or fewer entries nothing scrolls.
        // Fast repeat taps are ignored.
        classAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (BtnDBClickUtil.isFastDoubleClick()) {
                    return;
                }
                int size = classList.size();
                if (size > 3) {
                    if (position > 2 && position < size - 3) {
                        Utils.moveToCenter(manageActivity, view, rvClass);
                    } else {
                        if (position >= 0 && position < 3) {
                            rvClass.smoothScrollToPosition(0);
                        } else {
                            rvClass.smoothScrollToPosition(size - 1);
                        }
                    }
                }
                // The index is stored before notifying so the rebind moves the highlight, then
                // selTypeLevelOne rebuilds the menu and goods lists.
                SELECT_POSITION_CLASS = position;
                classAdapter.notifyDataSetChanged();
                selTypeLevelOne();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        menuAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (BtnDBClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Changing the second-level type reloads only the goods; the class list and its
                // selection stay as they are.
                SELECT_POSITION_MENU = position;
                menuAdapter.notifyDataSetChanged();
                selTypeLevelTwo();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        materAdapter.setOnItemClickListener(new OnItemClickContentListener() {
            @Override
            public void onItemClick(MaterRecyclerViewAdapter.ViewHolder holder) {
            }

            @Override
            public void onItemJiaClick(MaterRecyclerViewAdapter.ViewHolder holder) {
                // Adds one unit to the tapped row; notifyItemChanged rebinds it so the new count
                // and any tier price show, then the totals refresh.
                int position = holder.getLayoutPosition();
                BasMaterielData item = materList.get(position);
                refMaterielBuyNum(mBuyData, item, 1, true);
                materAdapter.notifyItemChanged(position);
                freshBarPrice();
            }

            @Override
            public void onItemJianClick(MaterRecyclerViewAdapter.ViewHolder holder) {
                int position = holder.getLayoutPosition();
                BasMaterielData item = materList.get(position);
                // Subtracts one unit the same way; reaching 0 drops non-planned goods from
                // mBuyData.
                refMaterielBuyNum(mBuyData, item, -1, true);
                materAdapter.notifyItemChanged(position);
                freshBarPrice();
            }

            @Override
            public void onItemLongClick(MaterRecyclerViewAdapter.ViewHolder holder) {

            }


        });
    }

    /**
     * Rebuilds menuList for the selected class by loading its child types and keeping only those
     * in mTypeIdList, so second-level types without sellable goods stay hidden. With an empty
     * classList, menuList stays empty and selTypeLevelTwo then clears the goods.
     */
    private void selTypeLevelOne() { // 二级项目选中
        // The old menu index belonged to the previous class's list, so it goes back to the first
        // entry.
        SELECT_POSITION_MENU = 0;
        menuList.clear();
        if (classList.size() > 0) {
            BasMaterTypeData obj1 = classList.get(SELECT_POSITION_CLASS);
            String materTypeId = obj1.MaterTypeID;
            List<BasMaterTypeData> data = loadBasMaterTypeData(materTypeId);
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    BasMaterTypeData obj2 = data.get(i);
                    if (mTypeIdList.contains(obj2.MaterTypeID)) {
                        menuList.add(obj2);
                    }
                }

            }
        }
        menuAdapter.notifyDataSetChanged();
        selTypeLevelTwo();
    }

    /**
     * Reloads materList for the selected second-level type, filtered by the text in tvKey, marks
     * promotions and stock, then applies recent sale prices and writes them into matching
     * non-planned mBuyData entries.
     */
    private void selTypeLevelTwo() {
        materList.clear();
        // tvKey doubles as the search field: whatever text it holds filters the goods query below.
        String queryKey = tvKey.getText().toString();
        if (menuList.size() > 0) {
            BasMaterTypeData obj = menuList.get(SELECT_POSITION_MENU);
            // 查询条件：SalesCategoryID，是否启用动态物品
            String qrySql = "select * from Bas_Materiel where SalesCategoryID in(11,22,71) and MaterTypeID=?";

            String pdaSql = "";
            boolean isDyMaterial = false;
            // With dynamic goods on for this customer type the query joins the dynamic table; its
            // placeholders come as MaterTypeID then CustTypeID, which is the order qryArgList adds
            // them.
            if (CustTypeID != null) { // 不为空 走动态物品
                pdaSql = "select * from SyncDown_bas_custtype_dymaterial where custtypeid=?";
                Cursor cursor = dbUtil.getRawSql(pdaSql, new String[]{CustTypeID});
                if (cursor != null) {
                    if (cursor.getCount() > 0) { // 开启动态物品
                        qrySql = "select a.* from Bas_Materiel a join " +
                                "(select * from SyncDown_bas_custtype_dymaterial where MaterTypeID=?) " +
                                "b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid and b.custtypeid=?";
                        isDyMaterial = true;
                    }
                    cursor.close();
                } else {
                    qrySql = null;
                }
            }

            List<String> qryArgList = new ArrayList<String>();
            qryArgList.add(obj.MaterTypeID);
            if (isDyMaterial) {
                qryArgList.add(CustTypeID);
            }
            // A non-empty key adds three LIKE placeholders for name, code and pinyin code, each
            // bound to "%key%", so key "tea" matches any of the three containing "tea".
            if (queryKey != null && queryKey.length() > 0) {
                qrySql += " and ( MaterName like ? or MaterCode like ? or PinyinCode like ? )";
                String likeKey = "%" + queryKey + "%";
                qryArgList.add(likeKey);
                qryArgList.add(likeKey);
                qryArgList.add(likeKey);
            }
            String[] qryArgs = qryArgList.toArray(new String[qryArgList.size()]);
            // Highest SalesCategoryID first, so gifts (71) list before 22 and then 11.
            qrySql += " order by SalesCategoryID desc";
            Cursor qry = dbUtil.getRawSql(qrySql, qryArgs);
            List<BasMaterielData> data = BasMaterielData.getListData(qry, 1);
            if (qry != null && !qry.isClosed()) {
                qry.close();
            }
            if (data != null && data.size() > 0) {
                // 判断是否促销物品
                for (int i = 0; i < data.size(); i++) {
                    BasMaterielData materielData = data.get(i);
                    // checkIsProm runs local queries for each goods row, so the cost grows with
                    // the number of goods in the type.
                    materielData.isProm = checkIsProm(materielData);
                    if(AppCheckInventory){//检查库存
                        // Each stock row with the same MaterID overwrites the counts, so the last
                        // match wins.
                        if (mStockData != null && mStockData.size() > 0) { // 库存数量
                            for (int j = 0; j < mStockData.size(); j++) {
                                BasMaterielData item4 = mStockData.get(j);
                                if (item4.MaterID.equals(materielData.MaterID)) {
                                    materielData.BoxNum = item4.BoxNum; // 箱数
                                    materielData.BottleNum = item4.BottleNum; // 瓶数
                                }
                            }
                        }
                    }
                }
            }

            // Filled in place because materAdapter holds this list object.
            materList.addAll(data);
        }

        // For each recent item the first goods with the same MaterID takes the recent SalePrice;
        // the inner loop breaks at that match, and LineType is set on each goods it passes so the
        // key built below is right.
        if (recentDatas != null && recentDatas.size() > 0) {
            // 放入最近信息
            for (int i = 0; i < recentDatas.size(); i++) {
                BasMaterielData item1 = recentDatas.get(i);
                for (int j = 0; j < materList.size(); j++) {
                    BasMaterielData item = materList.get(j);
                    if (item.SalesCategoryID == 71) {
                        item.LineType = 17;
                    } else {
                        item.LineType = 11;
                    }

                    if (item.MaterID.equals(item1.MaterID)) {
                        item.SalePrice = item1.SalePrice;
                        BigDecimal price = StrUtil.formatBigDecimal(item.SalePrice, "0.000000");
                        BigDecimal ConFactor = StrUtil.formatBigDecimal(item.ConFactor, "0.00");
                        // SmallPrice is SalePrice divided by ConFactor at six decimals, e.g. 60
                        // over 12 gives 5.000000; a ConFactor of 0 or less keeps SmallPrice equal
                        // to SalePrice, avoiding division by zero.
                        item.SmallPrice = (item.ConFactor <= 0 ? item.SalePrice : StrUtil.formatDouble(price.divide(ConFactor, 6, BigDecimal.ROUND_HALF_UP), "0.000000"));
                        // Recent prices overwrite a saved entry only when it is not from a planned
                        // order, so planned prices stay as ordered.
                        if (mBuyData != null && mBuyData.containsKey(item.MaterID + item.LineType + StrUtil.nullToStr(item.periodpromotionid) + StrUtil.nullToStr(item.perioddetailid)) && mBuyData.get(item.MaterID + item.LineType + StrUtil.nullToStr(item.periodpromotionid) + StrUtil.nullToStr(item.perioddetailid)).IsPLANOrder != 1) { // 最近信息有，订购的无
                            mBuyData.get(item.MaterID + item.LineType + StrUtil.nullToStr(item.periodpromotionid) + StrUtil.nullToStr(item.perioddetailid)).SalePrice = item.SalePrice;
                            mBuyData.get(item.MaterID + item.LineType + StrUtil.nullToStr(item.periodpromotionid) + StrUtil.nullToStr(item.perioddetailid)).SmallPrice = item.SmallPrice;

                        }
                        break;
                    }
                }
            }
        }

        materAdapter.notifyDataSetChanged();
    }


    /**
     * Works out which second-level types (Level=2) have sellable goods and their parents: each
     * such type with at least one Bas_Materiel row in categories 11, 22 or 71 is appended to
     * mTypeIdList, and each listed type's ParentID to mParentIdList. With dynamic goods on for
     * CustTypeID, both the type list and the goods check use only that customer type's dynamic
     * rows.
     */
    private void getMaterByType() { // 找出物品所在类别及其上级类别
        String materTypePdaSql = "";
        String typeQrySql = "select * from Bas_MaterType where Level=2";
        String[] typeQryArgs = null;
        if (CustTypeID != null) { // 不为空 走动态物品
            materTypePdaSql = "select * from SyncDown_bas_custtype_dymaterial where custtypeid=?";
            Cursor cursor = dbUtil.getRawSql(materTypePdaSql, new String[]{CustTypeID});
            if (cursor != null) {
                if (cursor.getCount() > 0) { // 开启动态物品
                    typeQrySql = "select a.* from Bas_MaterType a join " +
                            "(select distinct MaterTypeID from SyncDown_bas_custtype_dymaterial where custtypeid=?) " +
                            "b on a.MaterTypeID=b.MaterTypeID where a.Level=2";
                    typeQryArgs = new String[]{CustTypeID};
                }
                cursor.close();
            } else {
                typeQrySql = null;
            }
        }

        // typeQryArgs stays null for the plain query, which has no placeholders.
        Cursor qry = dbUtil.getRawSql(typeQrySql, typeQryArgs);
        List<String> typeIdlist = new ArrayList<>();
        if (qry != null) {
            if (qry.getCount() > 0) {
                qry.moveToFirst();
                do {
                    typeIdlist.add(qry.getString(qry.getColumnIndex("MaterTypeID")));
                } while (qry.moveToNext());
            }
            qry.close();
        }
        if (typeIdlist.size() > 0) {
            for (int i = 0; i < typeIdlist.size(); i++) {
                String qrySql = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22,71)";
                String pdaSql1 = "";
                String[] qryArgs = new String[]{typeIdlist.get(i)};
                if (CustTypeID != null) { // 不为空 走动态物品
                    pdaSql1 = "select * from SyncDown_bas_custtype_dymaterial where custtypeid=?";
                    // The dynamic-table probe is repeated for each type and gives the same answer
                    // on every pass, since CustTypeID does not change inside the loop.
                    Cursor cursor1 = dbUtil.getRawSql(pdaSql1, new String[]{CustTypeID});
                    if (cursor1 != null) {
                        if (cursor1.getCount() > 0) { // 开启动态物品
                            // The joined form returns one row per matching goods, so a type can be
                            // added several times, while the distinct form adds it once; only
                            // contains is used on the list, so the count has no effect.
                            qrySql = "select a.* from Bas_Materiel a join " +
                                    "(select * from SyncDown_bas_custtype_dymaterial where custtypeid=?) " +
                                    "b on a.MaterID=b.materid where a.MaterTypeID=? and a.SalesCategoryID in(11,22,71)";
                            qryArgs = new String[]{CustTypeID, typeIdlist.get(i)};
                        }
                        cursor1.close();
                    } else {
                        qrySql = null;
                    }
                }

                Cursor qry1 = dbUtil.getRawSql(qrySql, qryArgs);
                if (qry1 != null) {
                    if (qry1.getCount() > 0) {
                        qry1.moveToFirst();
                        do {
                            mTypeIdList.add(qry1.getString(qry1.getColumnIndex("MaterTypeID")));
                        } while (qry1.moveToNext());
                    }
                    qry1.close();
                }
            }
        }
        // One ParentID is added per entry in mTypeIdList, repeats included.
        if (mTypeIdList != null) {
            for (int i = 0; i < mTypeIdList.size(); i++) {
                String qrySql = "select * from Bas_MaterType where MaterTypeID=?";
                Cursor qry1 = dbUtil.getRawSql(qrySql, new String[]{mTypeIdList.get(i)});
                if (qry1 != null) {
                    if (qry1.getCount() > 0) {
                        qry1.moveToFirst();
                        do {
                            mParentIdList.add(qry1.getString(qry1.getColumnIndex("ParentID")));
                        } while (qry1.moveToNext());
                    }
                    qry1.close();
                }
            }
        }

    }


    /**
     * Returns the child types of MaterTypeID ordered by ispackup descending; the final loop keeps
     * only rows whose ParentID equals the argument, whichever query produced them.
     */
    private List<BasMaterTypeData> loadBasMaterTypeData(String MaterTypeID) {
        List<BasMaterTypeData> datas = new ArrayList<BasMaterTypeData>();

        String sql = "";
        String[] sqlArgs = null;
        // Three cases: no CustTypeID uses the plain ParentID query; a CustTypeID with dynamic rows
        // uses the joined queries; a CustTypeID without dynamic rows falls back to the plain
        // query.
        if (CustTypeID != null) { // 不为空 走动态物品
            String sql1 = "select a.* from SyncDown_bas_custtype_dymaterial a left join Bas_MaterType b on a.ParentID=b.MaterTypeID" +
                    " where a.custtypeid=? order by b.ispackup desc";
            Cursor cursor = dbUtil.getRawSql(sql1, new String[]{CustTypeID});
            if (cursor != null) {
                if (cursor.getCount() > 0) { // 开启动态物品
                    // Top-level call: types that are the ParentID of some dynamic row for this
                    // customer type.
                    if ("".equals(MaterTypeID)) {
                        sql = "select a.* from Bas_MaterType a join " +
                                "(select distinct ParentID from SyncDown_bas_custtype_dymaterial where custtypeid=?) " +
                                "b on a.MaterTypeID=b.ParentID order by a.ispackup desc";
                        sqlArgs = new String[]{CustTypeID};
                    } else {
                        // Child call: types under the given parent that appear in the dynamic
                        // table; this query does not filter by CustTypeID.
                        sql = "select a.* from Bas_MaterType a join " +
                                "(select distinct ParentID,MaterTypeID from SyncDown_bas_custtype_dymaterial) " +
                                "b on a.MaterTypeID=b.MaterTypeID and a.ParentID=? order by a.ispackup desc";
                        sqlArgs = new String[]{String.valueOf(MaterTypeID)};
                    }
                } else {
                    sql = "select * from Bas_MaterType where ParentID=? order by ispackup desc";
                    sqlArgs = new String[]{String.valueOf(MaterTypeID)};
                }
                cursor.close();
            } else {
                sql = null;
            }
        } else {
            sql = "select * from Bas_MaterType where ParentID=? order by ispackup desc";
            sqlArgs = new String[]{String.valueOf(MaterTypeID)};
        }
        Cursor c = dbUtil.getRawSql(sql, sqlArgs);
        List<BasMaterTypeData> tempDatas = BasMaterTypeData.getListData(c);
        c.close();
        for (BasMaterTypeData materTypeData : tempDatas) {
            if (MaterTypeID.equals(materTypeData.ParentID)) {
                datas.add(materTypeData);
            }
        }

        return datas;
    }


    /**
     * Replaces the three local promotion tables from one download: Table heads go to
     * Bas_Sales_PromotionHead, Table1 customer-goods mappings to Bas_Customer_Mater_Promotion,
     * Table2 details to Bas_Sales_Promotion. A null model leaves all three untouched; a non-null
     * model with empty lists clears them.
     */
    private void insertPromPolicy(SalePromModel model) {
        if (model == null) {
            return;
        }
        List<BaseSalePromotionHead> baseSalePromotionHeads = model.Table;
        List<BaseSalePromMapping> baseSalePromMappings = model.Table1;
        List<BaseSalePromotion> baseSalePromotions = model.Table2;
        // All three deletes run before any insert, so old and new promotion rows never mix.
        dbUtil.execSQL("delete from Bas_Sales_PromotionHead");
        dbUtil.execSQL("delete from Bas_Customer_Mater_Promotion");
        dbUtil.execSQL("delete from Bas_Sales_Promotion");
        if (baseSalePromotionHeads != null && baseSalePromotionHeads.size() > 0) { // Table
            String insertSql = DBUtil.getInsertSQL("Bas_Sales_PromotionHead", new String[]{"promotionid",
                    "reason"});
            BaseSalePromotionHead temp = null;
            for (int i = 0; i < baseSalePromotionHeads.size(); i++) {
                temp = baseSalePromotionHeads.get(i);
                String[] params = new String[]{StrUtil.nullToStr(temp.promotionid),
                        StrUtil.nullToStr(temp.reason)};
                dbUtil.execSQL(insertSql, params);
            }
        }
        if (baseSalePromMappings != null && baseSalePromMappings.size() > 0) { // Table1
            String insertSql = DBUtil.getInsertSQL("Bas_Customer_Mater_Promotion", new String[]{
                    "CustomerID", "MaterID", "promotionid", "sequence"});
            BaseSalePromMapping temp = null;
            for (int i = 0; i < baseSalePromMappings.size(); i++) {
                temp = baseSalePromMappings.get(i);
                String[] params = new String[]{StrUtil.nullToStr(temp.CustomerID),
                        StrUtil.nullToStr(temp.MaterID),
                        StrUtil.nullToStr(temp.promotionid),
                        StrUtil.nullToStr(temp.sequence)};
                dbUtil.execSQL(insertSql, params);
            }
        }

        if (baseSalePromotions != null && baseSalePromotions.size() > 0) { // Table2
            String insertSql = DBUtil.getInsertSQL("Bas_Sales_Promotion", new String[]{
                    "promotionid", "ismorepolicy", "UnitType", "promotiontype", "Amount",
                    "MaterID", "RebateUnitType", "Rebateqty", "Rebateprice", "AddAmount",
                    "promotionway", "Startdate", "enddate", "minRebateqty", "maxRebateqty",
                    "billtype_code", "sequence", "isbottlebox", "iscostsharing", "minsalesprice"});
            BaseSalePromotion temp = null;
            for (int i = 0; i < baseSalePromotions.size(); i++) {

                temp = baseSalePromotions.get(i);
                String[] params = new String[]{StrUtil.nullToStr(temp.promotionid),
                        StrUtil.nullToStr(temp.ismorepolicy),
                        StrUtil.nullToStr(temp.UnitType),
                        StrUtil.nullToStr(temp.promotiontype),
                        StrUtil.nullToStr(temp.Amount), StrUtil.nullToStr(temp.MaterID),
                        StrUtil.nullToStr(temp.RebateUnitType),
                        StrUtil.nullToStr(temp.Rebateqty),
                        StrUtil.nullToStr(temp.Rebateprice),
                        StrUtil.nullToStr(temp.AddAmount),
                        StrUtil.nullToStr(temp.promotionway),
                        StrUtil.nullToStr(temp.Startdate),
                        StrUtil.nullToStr(temp.enddate),
                        StrUtil.nullToStr(temp.minRebateqty),
                        StrUtil.nullToStr(temp.maxRebateqty),
                        StrUtil.nullToStr(temp.billtype_code),
                        StrUtil.nullToStr(temp.sequence),
                        StrUtil.nullToStr(temp.isbottlebox),
                        StrUtil.nullToStr(temp.iscostsharing),
                        StrUtil.nullToStr(temp.minsalesprice)};
                dbUtil.execSQL(insertSql, params);
            }
        }
    }

    /**
     * A null list keeps the stored price policies; an empty list clears the table.
     * freshPricePolicy reads only this table, so after a clear every row falls back to its list
     * price.
     */
    private void insertPricePolicy(List<BasePricePolicy> basePricePolicys) {
        if (basePricePolicys == null) {
            return;
        }
        dbUtil.execSQL("delete from Bas_Customer_Mater_PricePolicy");
        String insertSql = DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy", new String[]{
                "CustomerID", "MaterID", "MaxAmount", "MaxselfPrice", "MaxsendPrice",
                "policyid", "custobjecttype", "custobjectcode", "pricetype", "CreateTimeStamp"});
        if (basePricePolicys != null && basePricePolicys.size() > 0) {
            BasePricePolicy temp = null;
            for (int i = 0; i < basePricePolicys.size(); i++) {
                temp = basePricePolicys.get(i);
                String[] params = new String[]{StrUtil.nullToStr(temp.CustomerID),
                        StrUtil.nullToStr(temp.MaterID),
                        StrUtil.nullToStr(temp.MaxAmount),
                        StrUtil.nullToStr(temp.MaxselfPrice),
                        StrUtil.nullToStr(temp.MaxsendPrice),
                        StrUtil.nullToStr(temp.policyid),
                        StrUtil.nullToStr(temp.custobjecttype),
                        StrUtil.nullToStr(temp.custobjectcode),
                        StrUtil.nullToStr(temp.pricetype),
                        StrUtil.nullToStr(temp.CreateTimeStamp)};
                dbUtil.execSQL(insertSql, params);
            }
        }
    }

    /**
     * Same null-versus-empty rule for the discount rows stored in
     * pr_GetSalesDiscountForCustMater_App.
     */
    private void insertDiscPolicy(List<BaseDiscountPolicy> baseDiscountPolicys) {
        if (baseDiscountPolicys == null) {
            return;
        }
        dbUtil.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
        if (baseDiscountPolicys != null && baseDiscountPolicys.size() > 0) {
            String insertSql = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", new String[]{
                    "CustomerID", "MaterID", "discountid", "Amount", "rebatemode", "rebatevalue", "discounttype",
                    "UnitType", "ConFactor", "sequence"});
            BaseDiscountPolicy temp = null;
            for (int i = 0; i < baseDiscountPolicys.size(); i++) {
                temp = baseDiscountPolicys.get(i);
                String[] params = new String[]{StrUtil.nullToStr(temp.CustomerID),
                        StrUtil.nullToStr(temp.MaterID),
                        StrUtil.nullToStr(temp.discountid),
                        StrUtil.nullToStr(temp.Amount),
                        StrUtil.nullToStr(temp.rebatemode), StrUtil.nullToStr(temp.rebatevalue),
                        StrUtil.nullToStr(temp.discounttype),
                        StrUtil.nullToStr(temp.UnitType),
                        StrUtil.nullToStr(temp.ConFactor),
                        StrUtil.nullToStr(temp.sequence)};
                dbUtil.execSQL(insertSql, params);
            }
        }
    }

    /**
     * Same rule for customer-group links; freshPricePolicy's group-level price query joins this
     * table on custgroupid.
     */
    private void insertCustGroup(List<BaseCustGroup> baseCustGroups) {
        if (baseCustGroups == null) {
            return;
        }
        dbUtil.execSQL("delete from Down_bas_custgroup");
        if (baseCustGroups != null && baseCustGroups.size() > 0) {
            String insertSql = DBUtil.getInsertSQL("Down_bas_custgroup", new String[]{"custgroupid", "customerid"});
            BaseCustGroup temp = null;
            for (int i = 0; i < baseCustGroups.size(); i++) {
                temp = baseCustGroups.get(i);
                String[] params = new String[]{StrUtil.nullToStr(temp.custgroupid), StrUtil.nullToStr(temp.customerid)};
                dbUtil.execSQL(insertSql, params);
            }
        }
    }


    // 检查是否有促销
    private boolean checkIsProm(BasMaterielData materielData) {
        // Walks the customer's promotion mappings for the goods; each mapping's promotionid and
        // sequence select detail rows for the current bill type, and a detail sets the flag when
        // its MaterID has a local Bas_Materiel row. The inner break stops at the first detail that
        // resolves.
        boolean isProm = false;
        String qrySql = "select * from Bas_Customer_Mater_Promotion where CustomerID=? and MaterID=?";
        Cursor qry = dbUtil.getRawSql(qrySql, new String[]{String.valueOf(CustomerID), String.valueOf(materielData.MaterID)});
        List<BaseMaterPromotion> data = BaseMaterPromotion.getListData(qry);
        qry.close();
        if (data != null && data.size() > 0) {
            List<BaseSalePromotion> BaseSalePromotions = null;
            for (int i = 0; i < data.size(); i++) {
                // 按单据类型查询促销明细
                String qrySql1 = "select * from Bas_Sales_Promotion where billtype_code=? and promotionid=?" +
                        " and sequence=?";
                String moduleId = "";
                // Bill type 51 goes with modules 1 and 3 and 53 with modules 2 and 4, matching the
                // OrderType used for the promotion download.
                if (moduleIndex == 1 || moduleIndex == 3) {
                    moduleId = "51";
                } else if (moduleIndex == 2 || moduleIndex == 4) {
                    moduleId = "53";
                }
                Cursor c1 = dbUtil.getRawSql(qrySql1, new String[]{moduleId,
                        String.valueOf(data.get(i).promotionid), String.valueOf(data.get(i).sequence)});
                if (c1 != null) {
                    if (c1.getCount() > 0) {
                        c1.moveToFirst();
                        BaseSalePromotions = BaseSalePromotion.getListData(c1);
                    }
                    c1.close();
                }

                if (BaseSalePromotions != null && BaseSalePromotions.size() > 0) {
                    for (int j = 0; j < BaseSalePromotions.size(); j++) { // 查询促销物品
                        BaseSalePromotion obj5 = BaseSalePromotions.get(j);
                        if (obj5 != null) {
                            BasMaterielData materielData1 = null;
                            String qrySql3 = "select * from Bas_Materiel where MaterID=?";
                            Cursor c3 = dbUtil.getRawSql(qrySql3, new String[]{String.valueOf(obj5.MaterID)});
                            if (c3 != null) {
                                if (c3.getCount() > 0) {
                                    c3.moveToFirst();
                                    materielData1 = BasMaterielData.getData(c3);
                                }
                                c3.close();
                            }
                            // A detail whose goods are not in the local goods table does not count
                            // as a promotion.
                            if (materielData1 != null) {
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
     * 刷新价格：按客户、客户组、客户类型、全部的顺序查询价格政策，按数量匹配价格并刷新显示
     */
    private void freshPricePolicy(final BasMaterielData item, BasMaterielData materielData, final MaterRecyclerViewAdapter.ViewHolder holder) {
        // Tier pricing runs only for lines that are neither from a planned order nor
        // hand-modified; those keep their saved prices in the last branch.
        if (item.IsPLANOrder == 0 && !item.isModify) {
            // The pricetype list is written into the SQL text, "1,0" for moduleIndex 1 and "2,0"
            // otherwise. Each level is ordered by MaxAmount ascending, so the loop below meets
            // tiers from the smallest threshold up.
            String pricePolicyPdaSql = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=?" +
                    " and MaterID=? and pricetype in(" + (moduleIndex == 1 ? "1,0" : "2,0") + ")" +
                    " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            // Four levels are queried up front: customer (type 3), customer group through
            // Down_bas_custgroup (2), customer type (1) and all customers (0), yet only the first
            // non-empty level supplies tiers.
            Cursor cursor = dbUtil.getRawSql(pricePolicyPdaSql, new String[]{String.valueOf(CustomerID), String.valueOf(item.MaterID)});

            String pricePolicyGroupSql = "select a.* from Bas_Customer_Mater_PricePolicy a " +
                    "join Down_bas_custgroup b on a.custobjectcode=b.custgroupid" +
                    " where a.custobjecttype=2 and b.customerid=? and a.MaterID=?" +
                    " and a.pricetype in(" + (moduleIndex == 1 ? "1,0" : "2,0") + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
            Cursor cursor2 = dbUtil.getRawSql(pricePolicyGroupSql, new String[]{String.valueOf(CustomerID), String.valueOf(item.MaterID)});

            String pricePolicyTypeSql = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=?" +
                    " and MaterID=? and pricetype in(" + (moduleIndex == 1 ? "1,0" : "2,0") + ")" +
                    " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            Cursor cursor3 = dbUtil.getRawSql(pricePolicyTypeSql, new String[]{String.valueOf(CustTypeID), String.valueOf(item.MaterID)});
            // 按照价格策略顺序
            String pricePolicyAllSql = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0" +
                    " and MaterID=? and pricetype in(" + (moduleIndex == 1 ? "1,0" : "2,0") + ")" +
                    " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            Cursor cursor4 = dbUtil.getRawSql(pricePolicyAllSql, new String[]{String.valueOf(item.MaterID)});
            List<BasePricePolicy> basePricePolicies = null;
            if (cursor != null && cursor.getCount() > 0) {
                basePricePolicies = BasePricePolicy.getListData(cursor);
                cursor.close();
            } else if (cursor2 != null && cursor2.getCount() > 0) {
                basePricePolicies = BasePricePolicy.getListData(cursor2);
                cursor2.close();
            } else if (cursor3 != null && cursor3.getCount() > 0) {
                basePricePolicies = BasePricePolicy.getListData(cursor3);
                cursor3.close();
            } else if (cursor4 != null && cursor4.getCount() > 0) {
                basePricePolicies = BasePricePolicy.getListData(cursor4);
                cursor4.close();
            }

            // Any cursor not closed while choosing a level is closed here.
            if (cursor4 != null && !cursor4.isClosed()) {
                cursor4.close();
            }
            if (cursor3 != null && !cursor3.isClosed()) {
                cursor3.close();
            }
            if (cursor2 != null && !cursor2.isClosed()) {
                cursor2.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            if (basePricePolicies != null && basePricePolicies.size() > 0) {
                BasePricePolicy basePricePolicy = null;
                BasePricePolicy basePricePolicy2 = null;
                // The quantity comes from the row's input box and is converted to small units;
                // tier thresholds multiply MaxAmount by ConFactor, so both sides are compared in
                // small units.
                double num = StrUtil.nullToDouble(holder.etNum.getText().toString());
                if (item.isSmall != 1) {
                    num = num * item.ConFactor;
                }
                for (int i = 0; i < basePricePolicies.size(); i++) {
                    basePricePolicy = basePricePolicies.get(i);
                    if (i + 1 < basePricePolicies.size()) {
                        basePricePolicy2 = basePricePolicies.get(i + 1);
                    } else {
                        basePricePolicy2 = null;
                    }
                    // Example with ConFactor 12 and tiers MaxAmount 1 and 5: 6 base units give num
                    // 72; 72 is not below 12 and reaches the next threshold 60, so the loop moves
                    // on; at the second tier 72 is not below 60 and no tier follows, so it
                    // applies. 3 small units are below 12, so only the list price shows and no
                    // tier applies.
                    if (num < basePricePolicy.MaxAmount * item.ConFactor) { // 小于该档数量
                        if (item.isEditMater && item.yhPrice != null) {
                            holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice, "0.00"));
                        } else {
                            holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(item.isSmall == 1 ? item.SmallPrice : item.SalePrice, "0.00"));
                        }
                        if (IsShowPrice) {
                            holder.tvPrice.setVisibility(View.VISIBLE);
                            if (item.loc_buy > 0 &&
                                    item.yhPrice != null &&
                                    item.yhPrice.doubleValue() != (item.isSmall == 1 ? item.SmallPrice : item.SalePrice).doubleValue()) { // 显示原价
                                holder.tvOringinPrice.setVisibility(View.VISIBLE);
                                holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(item.isSmall == 1 ? item.SmallPrice : item.SalePrice, "0.00"));
                                holder.tvOringinPrice.getPaint().setFlags(
                                        Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            } else {
                                holder.tvOringinPrice.setVisibility(View.GONE);
                            }
                        } else {
                            holder.tvPrice.setVisibility(View.GONE);
                            holder.tvOringinPrice.setVisibility(View.GONE);
                        }
                        // continue rather than break: with MaxAmount ascending, later tiers have
                        // larger thresholds, so they land here too and just redraw the same
                        // default price.
                        continue;
                    }
                    // Reaching the next tier's threshold means this tier is too low, so the row is
                    // drawn and the next tier is tried.
                    if (basePricePolicy2 != null && !(num < basePricePolicy2.MaxAmount * item.ConFactor)) { // 达到下一档数量
                        if (item.isEditMater && item.yhPrice != null) {
                            holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice, "0.00"));
                        } else {
                            holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(item.isSmall == 1 ? item.SmallPrice : item.SalePrice, "0.00"));
                        }
                        if (IsShowPrice) {
                            holder.tvPrice.setVisibility(View.VISIBLE);
                            if (item.loc_buy > 0 &&
                                    item.yhPrice != null &&
                                    item.yhPrice.doubleValue() != (item.isSmall == 1 ? item.SmallPrice : item.SalePrice).doubleValue()) { // 显示原价
                                holder.tvOringinPrice.setVisibility(View.VISIBLE);
                                holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(item.isSmall == 1 ? item.SmallPrice : item.SalePrice, "0.00"));
                                holder.tvOringinPrice.getPaint().setFlags(
                                        Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            } else {
                                holder.tvOringinPrice.setVisibility(View.GONE);
                            }
                        } else {
                            holder.tvPrice.setVisibility(View.GONE);
                            holder.tvOringinPrice.setVisibility(View.GONE);
                        }
                        continue;
                    } else {
                        // For an editable line, the tier is applied only when the current yhPrice
                        // equals the tier's MaxsendPrice in the line's unit. Any other hand-entered
                        // price is left as it is.
                        if (item.isEditMater) {
                            if (item.yhPrice != null && item.yhPrice.doubleValue() == (item.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxsendPrice).divide(StrUtil.nullToBigDecimal(item.ConFactor), 6, BigDecimal.ROUND_HALF_UP)) : basePricePolicy.MaxsendPrice)) {
                                item.Pricepolicy = basePricePolicy.policyid;
                                BigDecimal multi = StrUtil.nullToBigDecimal(item.ConFactor);
                                if (isZt == 1) {
                                    item.yhPrice = (item.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxselfPrice).divide(multi, 6, BigDecimal.ROUND_HALF_UP)) : basePricePolicy.MaxselfPrice);
                                    item.mBasPrice = basePricePolicy.MaxselfPrice;
                                    item.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxselfPrice).divide(multi, 6, BigDecimal.ROUND_HALF_UP));
                                    // materielData is the saved mBuyData entry passed in from the
                                    // bind, so writing yhPrice here keeps the map in step with the
                                    // row.
                                    if (materielData != null) {
                                        materielData.yhPrice = item.yhPrice;
                                    }
                                } else {
                                    item.yhPrice = (item.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxsendPrice).divide(multi, 6, BigDecimal.ROUND_HALF_UP)) : basePricePolicy.MaxsendPrice);
                                    item.mBasPrice = basePricePolicy.MaxsendPrice;
                                    item.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxsendPrice).divide(multi, 6, BigDecimal.ROUND_HALF_UP));
                                    if (materielData != null) {
                                        materielData.yhPrice = item.yhPrice;
                                    }
                                }
                            }
                        } else {
                            // The tier's policy id is recorded, and the price in the chosen unit
                            // comes from MaxselfPrice when isZt is 1, else MaxsendPrice. Example:
                            // MaxsendPrice 55, ConFactor 12 and the small unit give yhPrice
                            // 4.583333, with mBasPrice 55 and mSmalPrice 4.583333 in either unit.
                            item.Pricepolicy = basePricePolicy.policyid;
                            BigDecimal multi = StrUtil.nullToBigDecimal(item.ConFactor);
                            if (isZt == 1) {
                                item.yhPrice = (item.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxselfPrice).divide(multi, 6, BigDecimal.ROUND_HALF_UP)) : basePricePolicy.MaxselfPrice);
                                item.mBasPrice = basePricePolicy.MaxselfPrice;
                                item.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxselfPrice).divide(multi, 6, BigDecimal.ROUND_HALF_UP));
                                if (materielData != null) {
                                    materielData.yhPrice = item.yhPrice;
                                }
                            } else {
                                item.yhPrice = (item.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxsendPrice).divide(multi, 6, BigDecimal.ROUND_HALF_UP)) : basePricePolicy.MaxsendPrice);
                                item.mBasPrice = basePricePolicy.MaxsendPrice;
                                item.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxsendPrice).divide(multi, 6, BigDecimal.ROUND_HALF_UP));
                                if (materielData != null) {
                                    materielData.yhPrice = item.yhPrice;
                                }
                            }
                        }
                        // 价格显示处理
                        if (IsShowPrice) {
                            holder.tvPrice.setVisibility(View.VISIBLE);
                            holder.tvOringinPrice.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvPrice.setVisibility(View.GONE);
                            holder.tvOringinPrice.setVisibility(View.GONE);
                        }
                        // When a tier applies, the list price is shown struck through beside the
                        // tier price, even when the two are equal.
                        holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(item.isSmall == 1 ? item.SmallPrice : item.SalePrice, "0.00"));
                        holder.tvOringinPrice.getPaint().setFlags(
                                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice, "0.00"));
                        // freshBarPrice runs on every bind where a tier applies; it sums SalePrice
                        // and SmallPrice, so tier prices do not change the bottom amount.
                        freshBarPrice();
                        // The first tier whose range holds the quantity wins.
                        break;
                    }
                }
            } else { // 价格政策中无该商品，默认
                // Without price policies the row shows the edited price for editable lines and
                // otherwise the list price of the chosen unit.
                if (item.isEditMater && item.yhPrice != null) {
                    holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice, "0.00"));
                } else {
                    holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(item.isSmall == 1 ? item.SmallPrice : item.SalePrice, "0.00"));
                }
                if (IsShowPrice) {
                    holder.tvPrice.setVisibility(View.VISIBLE);
                    // The struck-through original appears only for goods with a quantity above 0
                    // and a yhPrice that differs from the list price of the chosen unit.
                    if (item.loc_buy > 0 &&
                            item.yhPrice != null &&
                            item.yhPrice.doubleValue() != (item.isSmall == 1 ? item.SmallPrice : item.SalePrice).doubleValue()) { // 显示原价
                        holder.tvOringinPrice.setVisibility(View.VISIBLE);
                        holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(item.isSmall == 1 ? item.SmallPrice : item.SalePrice, "0.00"));
                        holder.tvOringinPrice.getPaint().setFlags(
                                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    } else {
                        holder.tvOringinPrice.setVisibility(View.GONE);
                    }
                } else {
                    holder.tvPrice.setVisibility(View.GONE);
                    holder.tvOringinPrice.setVisibility(View.GONE);
                }
            }
        } else {
            // Planned or modified lines take their list prices from the saved entry, so those
            // prices are not recomputed from tiers.
            if (materielData != null) {
                item.SmallPrice = materielData.SmallPrice;
                item.SalePrice = materielData.SalePrice;
            }
            if (item.isEditMater && item.yhPrice != null) {
                holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice, "0.00"));
            } else {
                // Shown price: the edited price for editable lines, yhPrice for modified lines,
                // otherwise the list price of the chosen unit.
                holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(item.isModify ? item.yhPrice : (item.isSmall == 1 ? item.SmallPrice : item.SalePrice), "0.00"));
            }
            if (IsShowPrice) {
                holder.tvPrice.setVisibility(View.VISIBLE);
                // Planned lines hide the original price; modified and editable lines show it
                // struck through.
                if (item.IsPLANOrder == 1) {
                    holder.tvOringinPrice.setVisibility(View.GONE);
                } else if (item.isModify || item.isEditMater) { // 可编辑物品、修改价格
                    holder.tvOringinPrice.setVisibility(View.VISIBLE);
                    holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(item.isSmall == 1 ? item.SmallPrice : item.SalePrice, "0.00"));
                    holder.tvOringinPrice.getPaint().setFlags(
                            Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                }
            } else {
                holder.tvPrice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks the header matching planOrderID, shows every header in a bottom popup, and opens the
     * planned-order page with request code 1 when one is tapped. dgOrderHeaders must be non-null;
     * the button that calls this is made visible only when headers came back.
     */
    private void selectDgOrder() {
        for (int i = 0; i < dgOrderHeaders.size(); i++) {
            DgOrderHeader item = dgOrderHeaders.get(i);
            if (planOrderID != null && planOrderID.equals(item.OrderID)) { // 有标识出来
                item.isSelect = 1;
            } else {
                item.isSelect = 0;
            }
        }
        final PopupWindow menuWindow = new PopupWindow();
        View contentView = View.inflate(manageActivity, R.layout.select_dg_dialog, null);
        ListView lvDgOrder = (ListView) contentView.findViewById(R.id.lvDgOrder);
        DgOrderAdapter dgOrderAdapter = new DgOrderAdapter(dgOrderHeaders);
        lvDgOrder.setAdapter(dgOrderAdapter);
        // Picking a header dismisses the popup first, then sends the chosen OrderID as
        // "planOrderId" with the live mBuyData, the previous plan id and allDgData so the next
        // page can switch the order.
        lvDgOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                menuWindow.dismiss();
                DgddMain main = new DgddMain();
                Bundle bundle = new Bundle();
                bundle.putString("CustomerID", CustomerID);
                bundle.putInt("txtTop", 1);
                bundle.putString("CustTypeID", CustTypeID);
                bundle.putSerializable("buyData", mBuyData);
                bundle.putBoolean("isCommit", isCommit);
                bundle.putString("planOrderId", dgOrderHeaders.get(position).OrderID); // 更换选中订单
                bundle.putString("lastPlanOrderId", lastPlanOrderID);
                bundle.putSerializable("allData", allDgData);
                bundle.putBoolean("isEditOrder", isEditOrder);
                openPageForResult(main, bundle, 1);
            }
        });

        menuWindow.setContentView(contentView);
        menuWindow.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        menuWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);
        menuWindow.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        menuWindow.setBackgroundDrawable(dw);
        menuWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // The activity window is dimmed to 70% opacity while the popup shows; the dismiss listener
        // restores 1.0, so every way of closing the popup undoes the dim.
        lp.alpha = 0.7f; // 0.0 ~ 1.0 （透明度变化）
        getActivity().getWindow().setAttributes(lp);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Adapter for the popup's header list; rows reuse convertView through a tag holder, and the
     * selected header draws both lines in the title color.
     */
    private class DgOrderAdapter extends BaseAdapter {
        private List<DgOrderHeader> dgOrderList;

        public DgOrderAdapter(List<DgOrderHeader> dgOrderList) {

            this.dgOrderList = dgOrderList;
        }

        @Override
        public int getCount() {
            return dgOrderList.size();
        }

        @Override
        public Object getItem(int position) {
            return dgOrderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            com.miterex.dms.ui.activity.visit.MaterSelectMain.DgOrderAdapter.DgViewHolder holder = null;
            // A recycled convertView already carries its holder in the tag, so views are looked up
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.select_dg_item, null);
                holder = new com.miterex.dms.ui.activity.visit.MaterSelectMain.DgOrderAdapter.DgViewHolder();
                holder.tvDgName = (TextView) convertView.findViewById(R.id.tvDgName);
                holder.tvDgCode = (TextView) convertView.findViewById(R.id.tvDgCode);
                convertView.setTag(holder);
            } else {
                holder = (com.miterex.dms.ui.activity.visit.MaterSelectMain.DgOrderAdapter.DgViewHolder) convertView.getTag();
            }
            DgOrderHeader item = dgOrderList.get(position);

            // Both colors are set in each branch because a recycled row keeps the colors of the
            // header it showed before.
            if (item.isSelect == 1) { // 选中成蓝色
                holder.tvDgName.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.tvDgCode.setTextColor(getResources().getColor(R.color.top_bg_color));
            }else{
                holder.tvDgName.setTextColor(getResources().getColor(R.color.title_color));
                holder.tvDgCode.setTextColor(getResources().getColor(R.color.light_gray));

            }
            holder.tvDgName.setText(StrUtil.nullToStr(item.fbookname));
            holder.tvDgCode.setText(StrUtil.nullToStr(item.OrderNo));

            return convertView;
        }

        private class DgViewHolder {
            private TextView tvDgName, tvDgCode;
        }

    }
}
