/*
 * Runs a material-picking screen. The user browses local Bas_MaterType and Bas_Materiel rows in
 * three levels (top categories, a second-level menu, then materials), enters quantities and
 * returns the chosen items. initData reads the cart and the customer from the intent and collects
 * category ids from the local database. It then posts a download request whose callback refreshes
 * the customer-group and price-policy tables and fills the category list, which cascades through
 * selTypeLevelOne into selTypeLevelTwo. Quantity changes from the plus/minus buttons, the quantity
 * field and the unit switch all write into the shared mBuyData map, freshPricePolicy picks a price
 * tier from the first non-empty policy query, and freshBarPrice recomputes the totals bar.
 * Submitting returns mBuyData under result code 815.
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
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.visit.MaterSearchMain;
import com.miterex.dms.ui.activity.visit.MaterSearchMainAct;
import com.miterex.dms.ui.activity.visit.SjddSpxqMainAct;
import com.miterex.dms.ui.activity.visit.WddyyMainAct;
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
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 物料选购
 */

public class JghsWllistAct extends BaseActivity2 {
    /**
     * Layout inflated in onCreate and placed inside linearCenter. Every view of this screen is
     * looked up from it, including llHj, which freshBarPrice looks up again on each call, so root
     * must be set before freshBarPrice first runs.
     */
    private View root;

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    /**
     * Its text serves as the search key in selTypeLevelTwo, and a tap on it opens the search
     * activity under request code 816.
     */
    private TextView tvKey;
    /**
     * Shows the number of distinct keys in mBuyData, written by freshBarPrice.
     */
    private TextView tvMaterType;
    private boolean isWholeSaler;
    private ImageView ivRedDot;
    //分类
    private RecyclerView left_list_class;
    /**
     * Adapter for the horizontal top-level category row; it reads mListClassData and highlights
     * the entry at SELECTPOSITION_SUBCLASS.
     */
    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    /**
     * Top-level categories, rebuilt in the download callback from root types whose id appears in
     * mParentIdList. Only categories that lead to at least one listed material are shown.
     */
    protected List<BasMaterTypeData> mListClassData = new ArrayList<BasMaterTypeData>();;

    //菜单
    private RecyclerView m_list_menu;
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    /**
     * Second-level types of the selected top category, filtered against mTypeIdList in
     * selTypeLevelOne.
     */
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<BasMaterTypeData>();
    /**
     * Index into mListClassData of the selected category; it starts at 0, so the first category is
     * loaded after the download callback.
     */
    private int SELECTPOSITION_SUBCLASS = 0;
    /**
     * Index into mListMenuData. selTypeLevelOne resets it to 0 each time the category changes,
     * because the old index may exceed the new menu's size.
     */
    private int SELECTPOSITION_MENU = 0;

    //内容
    private RecyclerView m_list_content;
    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
    /**
     * Materials of the selected menu type, reloaded from the database by selTypeLevelTwo. The
     * content handlers index it by the holder's layout position, so the list and the shown rows
     * must stay aligned.
     */
    protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();;

    //近期购买
    private List<BasMaterielData> recentDatas;
    /**
     * Local Bas_Materiel rows for the recent purchases, keyed by MaterID; passed to the search
     * screen only when non-empty.
     */
    private HashMap<String, BasMaterielData> recentMap;
    /**
     * The same local rows as recentMap, in response order, rebuilt on each successful download.
     */
    private List<BasMaterielData> zjgmContentData = null;

    /**
     * Cart shared by all three lists. The key is MaterID concatenated with LineType, and the value
     * holds loc_buy and the price fields. refMaterielBuyNum removes entries whose quantity drops
     * to 0 or less. The whole map is replaced from intent extras and from child-screen results, so
     * code should not hold on to an older map across those points.
     */
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<String, BasMaterielData>();

    // 是否显示价格
    private boolean IsShowPrice;

    // 合计件数
    private TextView tv_spts;
    /**
     * Total money label, filled by freshBarPrice with the currency symbol and two decimals.
     */
    private TextView tv_allprice;// 总价格
    // 提交按钮
    private View btn_submit;

   //进入页面时间
    private Date st;

    /**
     * Customer code bound into the customer and customer-group price queries and sent with the
     * download request.
     */
    public String CustomerID;
    /**
     * Bound into the customer-type price query only.
     */
    private String CustTypeID;
    /**
     * Made visible, with an empty-goods image, when selTypeLevelTwo finds no materials.
     */
    public View emptyView;
    //订单对应客户
    private CustomerData customerData;

    /**
     * Chooses the pricetype parameter of the price-policy download: -1 when true, 2 otherwise.
     */
    private boolean isOrder;

    //是否编辑修改订单
    private boolean isEditOrder;

    private String orderKey;//订单Id

    //根据物料类型获取物料
    private void getMaterByType() {
        // Fills mTypeIdList and mParentIdList, the filters used when building the two category
        // lists. It reads every level-2 type, keeps the type ids that own materials with
        // SalesCategoryID '31', then looks up each kept type's ParentID. The lists are appended to
        // without being cleared, and one entry is added per material row, so an id can appear many
        // times. Consumers only call contains, so duplicates change nothing but the number of
        // queries.
        DBUtil db = TrSetData.getDbUser();
        // 获取物料二级分类
        Cursor c = null;
        List<String> MaterTypeOneList = new ArrayList<String>();
        // Level 2 rows are the second-level types; their ParentID points at the top-level types
        // used later.
        String sql = "select * from Bas_MaterType where Level=2";
        c = db.getRawSql(sql, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    int MaterTypeIDIndex = c.getColumnIndex("MaterTypeID");
                    String  matType = c.getString(MaterTypeIDIndex);
                    MaterTypeOneList.add(matType);

                } while (c.moveToNext());
            }
            c.close();
        }

        //获取物料
        if (MaterTypeOneList.size() > 0){
            // One query per level-2 type. A type without matching materials adds nothing, which is
            // how empty menus are left out.
            for (int i = 0; i < MaterTypeOneList.size(); i++) {
                Cursor matCursor = null;
                String matSql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID='31'";
                String[] typeId = {MaterTypeOneList.get(i)};
                matCursor = db.getRawSql(matSql, typeId);
                if (matCursor != null) {
                    if (matCursor.getCount() > 0) {
                        matCursor.moveToFirst();
                        do {
                            int MaterTypeIDIndex = matCursor.getColumnIndex("MaterTypeID");
                            // Adds the type id once per material row, so a type with 5 materials
                            // is added 5 times.
                            mTypeIdList.add(matCursor.getString(MaterTypeIDIndex)) ;
                        } while (matCursor.moveToNext());
                    }
                    matCursor.close();
                }
            }
        }

        //一级分类
        if (mTypeIdList != null ){
            // One lookup per entry of mTypeIdList, duplicates included.
            for (int i = 0; i < mTypeIdList.size(); i++) {
                Cursor matTypeCursor = null;
                String matTypeSql = "select * from Bas_MaterType where MaterTypeID=?";
                String[] matTypeId = {mTypeIdList.get(i)};
                matTypeCursor = db.getRawSql(matTypeSql, matTypeId);
                if (matTypeCursor != null) {
                    if (matTypeCursor.getCount() > 0) {
                        matTypeCursor.moveToFirst();
                        do {
                            int MaterTypeIDIndex = matTypeCursor.getColumnIndex("ParentID");
                            // The ParentID of a second-level type is the top-level category id
                            // that the download callback matches against.
                            mParentIdList.add(matTypeCursor.getString(MaterTypeIDIndex)) ;
                        } while (matTypeCursor.moveToNext());
                    }
                    matTypeCursor.close();
                }
            }
        }

    }

    /**
     * Second-level type ids that own at least one listed material; used to filter mListMenuData.
     */
    private List<String> mTypeIdList = new ArrayList<String>();//二级分类id
    /**
     * Parents of those types; used to filter mListClassData.
     */
    private List<String> mParentIdList = new ArrayList<String>();//一级分类id


    /**
     * Returns the child types of ParentID. It is called with an empty string for the root level
     * and with a category's MaterTypeID for that category's menu. The equals check repeats the SQL
     * filter on the parsed rows, and ParentID must not be null because equals is called on it.
     */
    private List<BasMaterTypeData> loadBasMaterTypeData(String ParentID) {

        List<BasMaterTypeData> list = new ArrayList<BasMaterTypeData>();

        String sql = "select * from Bas_MaterType where ParentID=?";
        DBUtil db = TrSetData.getDbUser();
        Cursor datas = db.getRawSql(sql, new String[]{ParentID});
        if (datas != null) {
            List<BasMaterTypeData> datas1 = BasMaterTypeData.getListData(datas);
            for (BasMaterTypeData oneData : datas1) {
                if (ParentID.equals(oneData.ParentID)) {
                    list.add(oneData);
                }
            }
        }

        return list;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry time, passed in yyyy-MM-dd HH:mm:ss form to the screen opened from txtTop2.
        st = new Date();

        // The layout provides its own title bar, so the base activity's top bar is hidden and this
        // view fills the centre container.
        root = View.inflate(this, R.layout.mater_select_common, null);

        linearCenter.setVisibility(View.VISIBLE);
        linearCenter.addView(root);
        linearTop.setVisibility(View.GONE);

        setBtnBack(root);

        tvKey = (TextView)root.findViewById(R.id.tvKey);
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterSearchMain fragment = new MaterSearchMain();
                Bundle bundle = new Bundle();
                // The search screen receives the recent purchases only when some were found,
                // together with the current cart and customer. On RESULT_OK it returns the updated
                // cart as "objs", handled under request code 816.
                if(recentMap != null && recentMap.size()>0){
                    bundle.putSerializable("mRecentData",recentMap);
                }
                bundle.putSerializable("mBuyData",mBuyData);

                bundle.putString("customerId",CustomerID);
                bundle.putInt("moduleIndex",9);
                Intent intent = new Intent(JghsWllistAct.this, MaterSearchMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent,816);

            }
        });

        tvMaterType = (TextView)root.findViewById(R.id.tvMaterType);
        isWholeSaler = getIntent().getBooleanExtra("isWholeSaler", false);

        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.title_jghs_cx);

        left_list_class = (RecyclerView) root.findViewById(R.id.left_list_class);
        m_list_menu = (RecyclerView) root.findViewById(R.id.m_list_menu);
        m_list_content = (RecyclerView) root.findViewById(R.id.m_list_content);
        emptyView = root.findViewById(R.id.empty);

        /**
         * 横向分类
         */
        mRecyclerViewClassApter = new RecyclerViewClassAdapter(this);
        // 设置布局管理器
        RecyclerLinearLayoutManager layoutManager = new RecyclerLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        left_list_class.setLayoutManager(layoutManager);
        // 设置适配器
        left_list_class.setAdapter(mRecyclerViewClassApter);
        mRecyclerViewClassApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Scrolling keeps the chosen item visible. With more than three items, positions 3
                // through total-4 are centred, the first three scroll to the start and the last
                // three scroll to the end. For 10 items, positions 3 to 6 centre, 0 to 2 go to 0
                // and 7 to 9 go to 9. With three or fewer items nothing scrolls.
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    int total = mListClassData.size();
                    if (total > 3) {
                        if (position > 2 && position < total - 3) {
                            Utils.moveToCenter(JghsWllistAct.this, view, left_list_class);
                        } else if (position >= 0 && position < 3) {
                            left_list_class.smoothScrollToPosition(0);
                        } else {
                            left_list_class.smoothScrollToPosition(total - 1);
                        }
                    }
                    // The index must be stored before selTypeLevelOne, which reads
                    // SELECTPOSITION_SUBCLASS to choose the children to load; the rebind also
                    // reads it for the highlight.
                    SELECTPOSITION_SUBCLASS = position;
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    // Cascades into a menu reload and then a material reload for the new category.
                    selTypeLevelOne();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // 菜单
        mRecyclerViewMenuApter = new RecyclerViewMenuAdapter(this);
        RecyclerLinearLayoutManager slide_layoutManager = new RecyclerLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        m_list_menu.setLayoutManager(slide_layoutManager);
        m_list_menu.setAdapter(mRecyclerViewMenuApter);
        mRecyclerViewMenuApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    // getLayoutPosition returns -1 when the holder is not laid out; that case is
                    // mapped to the first menu item instead of indexing out of range.
                    if (position == -1) {
                        SELECTPOSITION_MENU = 0;
                    } else {
                        SELECTPOSITION_MENU = position;
                    }
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    // Reloads the materials of the chosen menu type; the category list is left as
                    // it is.
                    selTypeLevelTwo();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

        });

        // 内容
        mRecyclerViewContentApter = new RecyclerViewContentAdapter(this);
        layoutManager = new RecyclerLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        m_list_content.setLayoutManager(layoutManager);
        m_list_content.setAdapter(mRecyclerViewContentApter);
        // Plus and minus share the same steps: read the row, drop any manual price, evaluate the
        // price tier for the shown quantity, change loc_buy by one, then refresh the badges, the
        // row and the totals.
        mRecyclerViewContentApter.setOnItemClickListener(new OnItemClickContentListener() {

            @Override
            public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                int layoutPosition = holder.getLayoutPosition();
                BasMaterielData oneData = mListContentData.get(layoutPosition);
                // Clearing isModify makes the step fall back to policy pricing instead of keeping
                // a hand-set price.
                oneData.isModify = false;
                int buy_num = 0;
                String s = holder.etNum.getText().toString();
                buy_num = StrUtil.nullToInt(s);
                // The tier is evaluated with the quantity shown before the step. The row rebind
                // triggered below evaluates it again with the new quantity.
                freshPricePolicy(oneData, buy_num);

                // Adds one to the stored quantity; refMaterielBuyNum also creates the cart entry
                // on the first press.
                refMaterielBuyNum(mBuyData, oneData, +1, true);
                mRecyclerViewClassApter.notifyDataSetChanged();
                mRecyclerViewMenuApter.notifyDataSetChanged();
                // The category and menu badges show summed quantities, so both lists are refreshed
                // along with this row.
                mRecyclerViewContentApter.notifyItemChanged(layoutPosition);
                freshBarPrice();
            }

            @Override
            public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                int layoutPosition = holder.getLayoutPosition();
                BasMaterielData oneData = mListContentData.get(layoutPosition);
                oneData.isModify = false;

                int buy_num = 0;
                String s = holder.etNum.getText().toString();
                buy_num = StrUtil.nullToInt(s);
                freshPricePolicy(oneData, buy_num);

                // Subtracting one from 1 leaves 0, which removes the cart entry. Pressing minus at
                // 0 keeps the entry absent, because the negative result is clamped back to 0.
                refMaterielBuyNum(mBuyData, oneData, -1, true);
                mRecyclerViewClassApter.notifyDataSetChanged();
                mRecyclerViewMenuApter.notifyDataSetChanged();
                mRecyclerViewContentApter.notifyItemChanged(layoutPosition);
                freshBarPrice();
            }

            @Override
            public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }

            @Override
            public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }
        });


        // 显示合计信息
        tv_spts = (TextView) root.findViewById(R.id.tv_spts);
        tv_allprice = (TextView) root.findViewById(R.id.tv_allprice);
        btn_submit = root.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // goOrder refuses an empty cart; otherwise it returns the cart and closes the
                // screen.
                goOrder();
            }
        });
        // initData starts the download and fills the lists when the reply arrives. freshBarPrice
        // runs immediately, so a cart passed in through the intent is totalled before that reply.
        initData();
        freshBarPrice();
        // 订单参数
        Bundle bundle = getIntent().getExtras();
        // The extra button appears only when a VisitID was passed. It forwards the visit fields
        // and the entry time to WddyyMainAct under request code 1, and a RESULT_OK reply from that
        // screen replaces the cart.
        if (bundle != null) {
            String VisitID = bundle.getString("VisitID");
            if (VisitID != null && VisitID.length() > 0) {
                TextView orderView = (TextView) root.findViewById(R.id.txtTop2);
                orderView.setVisibility(View.VISIBLE);
                orderView.setText(R.string.wdd);

                    orderView.setTextColor(Color.WHITE);

                orderView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = getIntent().getExtras();
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("VisitID", bundle.getString("VisitID"));
                        bundle1.putString("TaskID", bundle.getString("TaskID"));
                        bundle1.putString("id", bundle.getString("id"));
                        bundle1.putBoolean("isSave", bundle.getBoolean("isSave", false));
                        bundle1.putString("st", DateUtil.getDateStr(st, "yyyy-MM-dd HH:mm:ss"));
                        Intent intent = new Intent(JghsWllistAct.this,
                                WddyyMainAct.class);
                        intent.putExtras(bundle1);
                        startActivityForResult(intent, 1);
                    }
                });
            }
        }
    }


    @Override
    public void initData() {
        // Prices are shown only when the config value is exactly "1"; any other or missing value
        // hides them.
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        isOrder = this.getIntent().getBooleanExtra("isOrder",false);
        //判断是否修改订单
        isEditOrder = this.getIntent().getBooleanExtra("isEditOrder",false);
        //订单Id
        orderKey = this.getIntent().getStringExtra("orderKey") ;

        // The incoming "objs" extra is the cart to continue editing. Without it an empty map is
        // used, so the lookups and size checks below have a map to work on.
        mBuyData = (HashMap<String, BasMaterielData>) getIntent().getSerializableExtra("objs");
        if (mBuyData == null) {
            mBuyData = new HashMap<String, BasMaterielData>();
        }
        CustomerID = getIntent().getStringExtra("CustomerID");
        CustTypeID = getIntent().getStringExtra("CustTypeID");
        customerData = (CustomerData) getIntent().getSerializableExtra("customer");

        // Must run before the download callback, which filters top-level categories against
        // mParentIdList.
        getMaterByType();

        String url = DMSGlobalService.getAPIPageDownload(this);

        // Requests three tables in one call: this customer's recent purchases, the customer's
        // group memberships and the price policies for the customer.
        BaseReqModel basereq = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),
                new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID),
                new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", this.isOrder ? -1 : 2)
        });

        String body = new GsonBuilder().create().toJson(basereq);
        Log.i("ok", "body:" + body);
        //请求物料
        DMSAsynTask.create(JghsWllistAct.this).addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult data) {
                        // Whatever the outcome, the code after this if/else rebuilds the category
                        // list from the local database. When the request fails, the screen
                        // therefore fills from the tables already stored.
                        if (data.isResult()) {
                            Type listType = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(data, listType);
                            BaseResModel<BaseModel> retData = (BaseResModel<BaseModel>) data.getDatas();
                            if (data.isResult()) {
                                if (retData.isResult()) {
                                    //加载近期购买结果
                                    recentDatas = retData.getData().getBas_CustMateriel_ByMonth();
                                    DBUtil db = TrSetData.getDbUser();
                                    // Clearing first means Down_bas_custgroup holds only the
                                    // groups from this response, which the group price query joins
                                    // on.
                                    db.execSQL("delete from Down_bas_custgroup");
                                    // 客户分组数据
                                    List<BaseCustGroup> list = retData.getData().getDown_bas_custgroup_customerid();
                                    if (list != null && list.size() > 0) {
                                        String sql = DBUtil.getInsertSQL("Down_bas_custgroup", new String[]{
                                                "custgroupid", "customerid"
                                        });
                                        for (int i = 0; i < list.size(); i++) {
                                            BaseCustGroup one = list.get(i);
                                            db.execSQL(sql, new String[]{
                                                    StrUtil.nullToStr(one.custgroupid), StrUtil.nullToStr(one.customerid)
                                            });
                                        }
                                    }
                                    List<BasePricePolicy> list2 = retData.getData().getBas_Customer_Mater_PricePolicy_Online();
                                    // The policy table is cleared even when the response carries
                                    // no policies; the price lookups then find nothing and list
                                    // prices apply.
                                    db.execSQL("delete from Bas_Customer_Mater_PricePolicy");
                                    String sql = DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy", BasePricePolicy.getInertField());
                                    if (list2 != null && list2.size() > 0) {
                                        for (int i = 0; i < list2.size(); i++) {
                                            BasePricePolicy one = list2.get(i);
                                            db.execSQL(sql, BasePricePolicy.getInertFieldValue(one));
                                        }
                                    }

                                    //获取近期购买数据
                                    zjgmContentData = new ArrayList<>();
                                    //近期购买
                                    if (recentDatas != null) {
                                        // Only recent items that also exist locally with
                                        // SalesCategoryID '31' are kept; the others are skipped.
                                        recentMap = new HashMap<>();
                                        for (BasMaterielData matData : recentDatas) {
                                            Cursor c = null;
                                            String sql1 = "select * from Bas_Materiel where MaterID=? and SalesCategoryID='31'";
                                            String matId = matData.MaterID + "";
                                            String[] args = new String[]{matId};
                                            c = db.getRawSql(sql1, args);
                                            if (c != null) {
                                                if (c.getCount() > 0) {
                                                    c.moveToFirst();
                                                    // Only the first matching row is read, so further
                                                    // rows with the same MaterID are ignored.
                                                    BasMaterielData md = BasMaterielData.getData(c, 1);
                                                    zjgmContentData.add(md);
                                                    recentMap.put(md.MaterID,md);//近期购买
                                                }
                                                c.close();
                                            }
                                        }



                                    }

                                } else {
                                    DialogUtil.showToast(retData.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(data.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(data.getInfo());
                        }
                        // The top-level list is the set of root types whose id is in
                        // mParentIdList. selTypeLevelOne then loads the menu and materials for
                        // SELECTPOSITION_SUBCLASS.
                        mListClassData.clear();
                        List<BasMaterTypeData> baseList = loadBasMaterTypeData("");
                        if (baseList != null && baseList.size() > 0) {
                            for (int i = 0; i < baseList.size() ; i++) {
                                BasMaterTypeData oneType = baseList.get(i);
                                if (mParentIdList.contains(oneType.MaterTypeID) ){
                                    mListClassData.add(oneType);
                                }
                            }
                        }
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        selTypeLevelOne();
                    }

                    @Override
                    public void doInBackground(DataResult data) {
                    }
                }).execute(new String[]{""});
    }

    // 返回已选物料
    private void goOrder() {

        // An empty cart keeps the screen open and shows a tip.
        if (mBuyData.size() == 0) {
            DialogUtil.showToast(getString(R.string.gmsp_tip));
            return;
        }

        // 返回选购数据
        Intent intent = new Intent();
        // Result code 815 with the cart under "capData"; the caller reads it from there.
        intent.putExtra("capData", mBuyData);
        setResult(815, intent);
        finish();
    }

    /**
     * Writes a quantity into the cart. With isAdd the step Num is added to the stored quantity;
     * otherwise Num replaces it. When no entry exists, oneData itself becomes the entry, so the
     * list row and the cart share one object until the list is reloaded.
     */
    public static void refMaterielBuyNum(HashMap<String, BasMaterielData> buyData,
                                         BasMaterielData oneData, int Num, boolean isAdd) {

        // The key concatenates MaterID and LineType as text: MaterID "A1" with LineType 158 gives
        // "A1158". Every other cart access builds the key the same way.
        BasMaterielData data = buyData.get(oneData.MaterID + oneData.LineType);
        if (data == null) {
            data = oneData;
        }
        // nullToInt treats a missing quantity as 0, so the first plus press yields 1.
        if (isAdd) {
            data.loc_buy = StrUtil.nullToInt(data.loc_buy) + Num;
        } else {
            data.loc_buy = Num;
        }
        // The row mirrors the stored count so that the rebind shows it.
        oneData.loc_buy = data.loc_buy;

        if (oneData.loc_buy <= 0) {
            oneData.isModify = false;
        }
        data.isModify = oneData.isModify;
        data.yhPrice = oneData.yhPrice;

        if(oneData.yhPrice != null) {
            // For small units mBasPrice holds the price of one large unit: yhPrice 2.5 with
            // ConFactor 12 gives 30.
            data.mBasPrice = oneData.isSmall == 1 ? oneData.yhPrice * oneData.ConFactor : oneData.yhPrice;
        }
        // Counts of 0 or less are clamped to 0 and their key is removed, so the cart only holds
        // positive quantities.
        if (data.loc_buy <= 0) {
            data.loc_buy = 0;
            buyData.remove(oneData.MaterID + oneData.LineType);
        } else {
            buyData.put(oneData.MaterID + oneData.LineType, data);
        }
    }

    // 刷新合计
    private void freshBarPrice() {
        // Sums every cart entry into an item count and a money total, and writes a yhPrice back
        // onto each entry. Small-unit entries are split into whole large packs and leftover small
        // units, and each part is priced separately. Base-unit entries are priced as quantity
        // times one unit price.
        BigDecimal countNum = new BigDecimal("0");
        BigDecimal sumMoney = new BigDecimal("0");
        Collection<BasMaterielData> collection = mBuyData.values();
        for (BasMaterielData oneData : collection) {
            BigDecimal buyNum = StrUtil.nullToBigDecimal(oneData.loc_buy);
            BigDecimal price = new BigDecimal("0.00");
            if(oneData.isSmall == 1){
                BigDecimal saleMoney = new BigDecimal("0.00");
                BigDecimal conFactor = new BigDecimal("0.00");
                // Example: loc_buy 27 with ConFactor 12 gives 2 packs and 3 units.
                int bigNum = (int)(oneData.loc_buy / oneData.ConFactor);//大包数量
                int smallNum = (int)(oneData.loc_buy % oneData.ConFactor);//小包数量
                // There are three price sources. With a policy, packs use mBasPrice and units use
                // yhPrice. With a manual price, packs use mBasPrice and units use mSmalPrice.
                // Otherwise list prices apply: 2 packs and 3 units at SalePrice 30 and SmallPrice
                // 2.5 give 60 + 7.5 = 67.5.
                if(oneData.Pricepolicy != null && oneData.Pricepolicy.length() > 0 ){
                   saleMoney =  StrUtil.nullToBigDecimal( bigNum * oneData.mBasPrice);
                    conFactor = StrUtil.nullToBigDecimal(smallNum * oneData.yhPrice);
                    price = StrUtil.nullToBigDecimal(oneData.yhPrice);
                }else {
                    if(oneData.isModify ){
                         saleMoney =  StrUtil.nullToBigDecimal( bigNum * oneData.mBasPrice);
                         conFactor = StrUtil.nullToBigDecimal(smallNum * oneData.mSmalPrice);
                        price = StrUtil.nullToBigDecimal(oneData.yhPrice);
                    }else {
                         saleMoney = StrUtil.formatBigDecimal(bigNum * oneData.SalePrice,"0.00");
                           conFactor = StrUtil.formatBigDecimal(smallNum * oneData.SmallPrice,"0.00");
                        price = StrUtil.nullToBigDecimal(oneData.SmallPrice);
                    }
                }
                sumMoney= sumMoney.add(saleMoney);
                sumMoney= sumMoney.add(conFactor);
            }else {
                // IsPLANOrder 1 uses SalePrice whatever the manual or policy price. Otherwise
                // mBasPrice is used when the price was edited by hand, and yhPrice when it was
                // not.
                if (oneData.IsPLANOrder == 1) {//按计划
                    price = StrUtil.nullToBigDecimal(oneData.SalePrice);
                } else { //优惠
                    if (oneData.isModify) {
                        price =  StrUtil.nullToBigDecimal(oneData.mBasPrice);
                    } else {
                        price = StrUtil.nullToBigDecimal(oneData.yhPrice);
                    }
                }
                sumMoney = sumMoney.add(buyNum.multiply(price));
            }
            // The count adds loc_buy as entered, in whichever unit the entry uses.
            countNum = countNum.add(buyNum);
            // Writes the chosen unit price back into yhPrice at six decimals. After this call, a
            // small-unit entry priced from the list holds SmallPrice, and a plan entry holds
            // SalePrice.
            oneData.yhPrice = StrUtil.formatDouble(price,"0.000000");
        }

        if(mBuyData == null){
            tvMaterType.setText("0");
        }else {
            // Counts distinct cart keys, not summed quantities.
            tvMaterType.setText(""+mBuyData.size());
        }
        tv_spts.setText(countNum.intValue() + "");
        // Money is rounded to two decimals for display; the whole totals bar is hidden when prices
        // are not shown.
        String s = StrUtil.formatDoubleStr(sumMoney, "0.00");
        tv_allprice.setText(getString(R.string.money_symbol) + s);
        LinearLayout llHj = (LinearLayout) root.findViewById(R.id.llHj);
        if (IsShowPrice) {
            llHj.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 99 from any child screen closes this one too, reporting RESULT_OK to its
        // caller.
        if (resultCode == 99) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Request 1 (the detail and visit screens) returns the edited cart as "objs". The map
            // is replaced, not merged, and all lists are rebound so badges, counts and prices come
            // from the new map.
            mBuyData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            mRecyclerViewContentApter.notifyDataSetChanged();
            freshBarPrice();
        }else if (requestCode == 816 && resultCode == Activity.RESULT_OK) {
            // The same replacement for the search screen's result.
            mBuyData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            mRecyclerViewContentApter.notifyDataSetChanged();
            freshBarPrice();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adapter for the horizontal category row, bound to mListClassData.
     */
    public class RecyclerViewClassAdapter extends RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {

        private LayoutInflater mLayoutInflater;

        public RecyclerViewClassAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_class_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            BasMaterTypeData data = mListClassData.get(position);
            // The badge is the sum of loc_buy over cart entries whose PMaterTypeID equals this
            // category: entries with 3 and 5 give 8. A sum of 0 hides the badge but keeps its
            // space.
            int buyNum = 0;
            if (mBuyData != null && mBuyData.size() > 0) {
                Collection<BasMaterielData> collection = mBuyData.values();
                for (BasMaterielData oneData : collection) {
                    if (oneData.PMaterTypeID.equals(data.MaterTypeID)) {
                        if (oneData.loc_buy > 0) {
                            buyNum = buyNum + oneData.loc_buy;
                        }
                    }
                }
            }
            if (buyNum > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText(buyNum + "");
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }

            holder.tvName.setText(StrUtil.nullToStr(data.MaterTypeName));

            TextPaint paint = holder.tvName.getPaint();
            // Selection compares the holder's layout position with SELECTPOSITION_SUBCLASS. The
            // selected item gets the accent colour, an underline and fake bold; other items are
            // reset because holders are reused.
            if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.lineView.setVisibility(View.VISIBLE);
                //再调用下面的文字加粗效果
                paint.setFakeBoldText(true);
            } else {
                //清除所有样式
                holder.tvName.setTextColor(getResources().getColor(R.color.color_text_sub));
                holder.lineView.setVisibility(View.INVISIBLE);
                paint.setFakeBoldText(false);
            }
            setOnListtener(holder);
        }

        /**
         * Listeners are set on each bind and read the position at click time, so a reused holder
         * reports the position it currently shows. If no listener was registered, items get no
         * click handling.
         */
        protected void setOnListtener(final ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, pos);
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

        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }
    }

    /**
     * 加载所选分类下的二级分类菜单
     */
    private void selTypeLevelOne() {
        // Rebuilds the menu for the selected category, keeping only child types that are in
        // mTypeIdList. With no categories the menu stays empty and selTypeLevelTwo shows the empty
        // view.
        mListMenuData.clear();

        if (mListClassData.size() > 0) {
            List<BasMaterTypeData> baseList = loadBasMaterTypeData(mListClassData.get(SELECTPOSITION_SUBCLASS).MaterTypeID );
            if (baseList != null && baseList.size() > 0) {
                for (int i = 0; i < baseList.size() ; i++) {
                    BasMaterTypeData oneType = baseList.get(i);
                    if (mTypeIdList.contains(oneType.MaterTypeID) ){
                        mListMenuData.add(oneType);
                    }
                }
            }
        }

        mRecyclerViewMenuApter.notifyDataSetChanged();
        // Reset so the first menu item is highlighted and its materials are loaded next.
        SELECTPOSITION_MENU = 0;

        // Loads the materials for the menu just built.
        selTypeLevelTwo();
    }

    /**
     * Adapter for the vertical menu over mListMenuData.
     */
    public class RecyclerViewMenuAdapter extends RecyclerView.Adapter<RecyclerViewMenuAdapter.ViewHolder> {

        private LayoutInflater mLayoutInflater;

        public RecyclerViewMenuAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_menu_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            BasMaterTypeData item = mListMenuData.get(position);
            holder.tvName.setText(item.MaterTypeName);
            int buyNum = 0;
            if (mBuyData != null && mBuyData.size() > 0) {
                Collection<BasMaterielData> collection = mBuyData.values();
                for (BasMaterielData oneData : collection) {
                    // This badge matches cart entries on MaterTypeID, the second-level id, instead
                    // of PMaterTypeID.
                    if (oneData.MaterTypeID.equals(item.MaterTypeID)) {
                        if (oneData.loc_buy > 0) {
                            buyNum = buyNum + oneData.loc_buy;
                        }
                    }
                }
            }
            if (buyNum > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText(buyNum + "");
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }
            TextPaint paint = holder.tvName.getPaint();
            // 绘制文字
            int SELECTPOSITION = SELECTPOSITION_MENU;
            // The selected item gets a white background, a side line and the accent colour; the
            // others get the list background.
            if (holder.getLayoutPosition() == SELECTPOSITION) {
                holder.llType.setBackgroundColor(getResources().getColor(R.color.white));
                holder.lineView.setVisibility(View.VISIBLE);
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));

                paint.setFakeBoldText(true);
            } else {

                holder.llType.setBackgroundColor(getResources().getColor(R.color.colorBg));
                holder.lineView.setVisibility(View.INVISIBLE);
                holder.tvName.setTextColor(getResources().getColor(R.color.color_text_main));
                paint.setFakeBoldText(false);
            }
            setOnListtener(holder);

        }


        protected void setOnListtener(final ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, pos);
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

        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }
    }

    /**
     * Loads the materials of the selected menu type into mListContentData, applies recent prices
     * to them and rebinds the list. Rows are fresh objects from the database on each call, so cart
     * state reaches them only through onBindViewHolder.
     */
    private void selTypeLevelTwo() {
        // 加载所选分类下的物料
        mListContentData.clear();

        DBUtil db = TrSetData.getDbUser();

        if (mListMenuData.size() > 0) {
            BasMaterTypeData oneMenu = mListMenuData.get(SELECTPOSITION_MENU);
            //通过搜索查询
            String key = tvKey.getText().toString();
            List<BasMaterielData> list = null;

            String tpsql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID='31'";
            String[] args = new String[]{StrUtil.nullToStr(oneMenu.MaterTypeID)};
            // A non-empty tvKey text narrows the query by substring match on name, code or pinyin
            // code; the key "ab" becomes "%ab%" for all three placeholders.
            if(key != null && key.length() > 0){
                tpsql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID='31' and ( MaterName like ? or MaterCode like ? or PinyinCode like ?)";
                String likeKey = "%" + key + "%";
                args = new String[]{StrUtil.nullToStr(oneMenu.MaterTypeID), likeKey, likeKey, likeKey};
            }
            list = BasMaterielData.getListData(db.getRawSql(tpsql, args),1);


            mListContentData.addAll(list);
        }

        // The empty view replaces the list when no material matched.
        if (mListContentData.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) emptyView.findViewById(R.id.ivEmpty);
            imageView.setImageResource(R.drawable.wushangping);
        } else {
            emptyView.setVisibility(View.GONE);
        }


        //近期购买
        if (recentDatas != null && recentDatas.size() > 0){

           // For each recent item, the first listed row with the same MaterID takes the recent
           // SalePrice, and its SmallPrice is recomputed from it.
           for (int i = 0; i <recentDatas.size() ; i++) {
               BasMaterielData tempData = recentDatas.get(i) ;
               for (int j = 0; j <mListContentData.size() ; j++) {
                   BasMaterielData data = mListContentData.get(j) ;
                   if(data.MaterID.equals(tempData.MaterID)){
                       data.SalePrice = tempData.SalePrice ;
                       BigDecimal salePrice = StrUtil.formatBigDecimal(data.SalePrice, "0.000000");
                       BigDecimal conFactor = StrUtil.formatBigDecimal(data.ConFactor, "0.00");
                       // SmallPrice is SalePrice / ConFactor at six decimals, rounded half up, so
                       // 30 / 12 gives 2.500000. A ConFactor of 0 or less keeps SmallPrice equal
                       // to SalePrice.
                       data.SmallPrice = data.ConFactor <=0? data.SalePrice: StrUtil.formatDouble(salePrice.divide(conFactor,6, BigDecimal.ROUND_HALF_UP),"0.000000") ;//小包零售价 = 大包零售价 / conFactor
                       break;
                   }
               }
           }
        }

        mRecyclerViewContentApter.notifyDataSetChanged();

    }

    /**
     * Adapter for material rows. Each bind merges cart state into the row, takes the price from
     * the cart or the policy tables, and attaches all listeners again.
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {

        private LayoutInflater mLayoutInflater;

        public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item, parent, false);
            return new ContentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {

            final BasMaterielData oneData = mListContentData.get(position);
            int buy_num = 0;
            // A row with no quantity cannot keep a manual price.
            if(oneData.loc_buy <=0){
                oneData.isModify = false;
            }
            // Each row is given LineType 158 before its cart key is built, so rows here look up
            // keys made of MaterID followed by 158.
            oneData.LineType=158;

            holder.tvMaterName.setText(oneData.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(oneData.MaterCode));
            // The pack size is shown without decimals, so ConFactor 12 appears as "1x12".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(oneData.ConFactor, "0"));
            if (oneData.isSmall == 1) {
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

            // A cart entry overrides the row's unit, quantity, price and modified flag, so these
            // choices survive list reloads and child-screen results.
            BasMaterielData data1 = mBuyData.get(oneData.MaterID + oneData.LineType);
            if (data1 != null) {
                if(data1.loc_buy <=0){
                    data1.isModify = false;
                }
                buy_num = StrUtil.nullToInt(data1.loc_buy);
                oneData.isSmall = data1.isSmall;
                oneData.loc_buy = data1.loc_buy;
                oneData.yhPrice = data1.yhPrice;

                oneData.LineType=data1.LineType;
                oneData.isModify = data1.isModify;

                if(oneData.isModify){
                    oneData.yhPrice = data1.yhPrice;
                    // The same mBasPrice rule as in refMaterielBuyNum: the price per large unit
                    // when small units are used.
                    oneData.mBasPrice = oneData.isSmall == 1 ? oneData.yhPrice *oneData.ConFactor: oneData.yhPrice;
                }

            }


            if (oneData.isSmall == 1) {
                holder.tvSmallLabel.setText(StrUtil.nullToStr(oneData.SmallestUnitName));
            } else {
                holder.tvBaseLabel.setText(StrUtil.nullToStr(oneData.BasicUnitName));
            }
            // Written before the pricing below, which reads the quantity back from this field. The
            // watcher left from this holder's previous bind is still attached at this point, so
            // this setText also runs that watcher.
            holder.etNum.setText("" + buy_num);

            // Without a manual price, the price comes from the policy tables.
            if (!oneData.isModify) { //未手动修改价格时按价格政策计算
                // 客户价格
                DBUtil db = TrSetData.getDbUser();
                Cursor c4 = null;
                // Four queries in decreasing precedence: this customer (type 3), the customer's
                // groups through Down_bas_custgroup (type 2), the customer type (type 1), then all
                // customers (type 0). Each is ordered by MaxAmount ascending, so tiers come lowest
                // first.
                String sql4 = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
                c4 = db.getRawSql(sql4, new String[]{"" + CustomerID, "" + oneData.MaterID});

                // 客户分组价格
                Cursor c5 = null;
                String sql5 = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in(2,0) order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
                c5 = db.getRawSql(sql5, new String[]{"" + CustomerID, "" + oneData.MaterID});

                // 客户类型价格
                Cursor c6 = null;
                String sql6 = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
                c6 = db.getRawSql(sql6, new String[]{"" + CustTypeID, "" + oneData.MaterID});

                // 通用价格
                Cursor c7 = null;
                String sql7 = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
                c7 = db.getRawSql(sql7, new String[]{"" + oneData.MaterID});

                // 取可用最佳价格
                List<BasePricePolicy> list = null;
                // Only the first non-empty cursor is used, so a customer policy hides group, type
                // and general policies entirely.
                if (c4 != null && c4.getCount() > 0) {
                    list = BasePricePolicy.getListData(c4);
                    c4.close();
                } else if (c5 != null && c5.getCount() > 0) {
                    list = BasePricePolicy.getListData(c5);
                    c5.close();
                } else if (c6 != null && c6.getCount() > 0) {
                    list = BasePricePolicy.getListData(c6);
                    c6.close();
                } else if (c7 != null && c7.getCount() > 0) {
                    list = BasePricePolicy.getListData(c7);
                    c7.close();
                }
                // The remaining cursors are closed whether or not they were read.
                if (c7 != null && !c7.isClosed()) {
                    c7.close();
                }
                if (c6 != null && !c6.isClosed()) {
                    c6.close();
                }
                if (c5 != null && !c5.isClosed()) {
                    c5.close();
                }
                if (c4 != null && !c4.isClosed()) {
                    c4.close();
                }

                // 查看是否符合政策价
                if (list != null && list.size() > 0){
                    // Quantities are compared in small units: a base-unit entry is multiplied by
                    // ConFactor, and the thresholds below are MaxAmount times ConFactor.
                    double ConFactorNum = StrUtil.nullToDouble(holder.etNum.getText().toString());
                    if(oneData.isSmall != 1){
                        ConFactorNum *= oneData.ConFactor;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        BasePricePolicy onePolicy = list.get(i);
                        BasePricePolicy onePolicyNext = null;
                        if(i+1 < list.size()){
                            onePolicyNext = list.get(i+1);
                        }
                        // Tier i matches when the quantity is at least its threshold and below the
                        // next one; the last tier has no upper bound. With ConFactor 12 and tiers
                        // at 5 and 10, 6 packs is 72 units, and since 72 ≥ 60 and 72 < 120, tier 5
                        // applies. 30 small units is below 60, so no tier applies.
                        if(ConFactorNum >= onePolicy.MaxAmount * oneData.ConFactor && (onePolicyNext == null || ConFactorNum < onePolicyNext.MaxAmount* oneData.ConFactor)) {
                            //>=MaxAmount && < 下一个MaxAmount
                            oneData.yhPrice = oneData.isSmall == 1 ? onePolicy.MaxsendPrice / oneData.ConFactor : onePolicy.MaxsendPrice;
                            // Here the small-unit price is MaxsendPrice divided by ConFactor
                            // without rounding. The cart entry gets the same value so the totals
                            // follow it.
                            if (data1 != null) {
                              data1.yhPrice = oneData.yhPrice;
                            }
                            // Recording policyid makes freshBarPrice use its policy pricing
                            // branch.
                            oneData.Pricepolicy = onePolicy.policyid;

                            if (IsShowPrice) {
                                holder.tvOringinPrice.setVisibility(View.VISIBLE);
                                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                            } else {
                                holder.tvOringinPrice.setVisibility(View.GONE);
                                holder.tvCurrPrice.setVisibility(View.GONE);
                            }
                            holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice, "0.00"));

                            holder.tvOringinPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.yhPrice, "0.00"));
                            //如果优惠价大于等于正常价  隐藏原价
                            if(oneData.yhPrice != null){
                                // The struck-through original price is hidden when the policy
                                // price is not lower than the list price for the current unit.
                                if(oneData.yhPrice >= (oneData.isSmall == 1 ?oneData.SmallPrice : oneData.SalePrice )){
                                    holder.tvOringinPrice.setVisibility(View.GONE);
                                }else {
                                    holder.tvOringinPrice.setVisibility(View.VISIBLE);
                                }
                            }
                            // Totals are recomputed at once because yhPrice changed, and the loop
                            // stops at the first matching tier.
                            freshBarPrice();
                            break;
                        }else{
                            // A non-matching tier shows the list price. If no tier matches, this
                            // is what remains after the loop, and yhPrice keeps its previous
                            // value.
                            holder.tvOringinPrice.setVisibility(View.GONE);
                            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice, "0.00"));
                            if (IsShowPrice) {
                                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                            } else {
                                holder.tvCurrPrice.setVisibility(View.GONE);
                            }
                            continue;
                        }
                    }
                } else {
                    // With no policy rows, the list price for the current unit is shown.
                    holder.tvOringinPrice.setVisibility(View.GONE);
                    holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice, "0.00"));
                    if (IsShowPrice) {
                        holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvCurrPrice.setVisibility(View.GONE);
                    }
                }
            } else {
                // With a manual price, the list prices come from the cart entry, so the
                // struck-through original matches the entry that was edited.
                if (data1 != null) {

                    oneData.SmallPrice =  data1.SmallPrice;
                    oneData.SalePrice =  data1.SalePrice;;
                }
                holder.tvOringinPrice.setVisibility(View.GONE);
                // With a manual price the current label shows yhPrice; otherwise it shows the
                // unit's list price.
                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isModify ?oneData.yhPrice: (oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice), "0.00"));
                if (IsShowPrice) {
                    holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    if( oneData.isModify){
                        holder.tvOringinPrice.setVisibility(View.VISIBLE);
                        holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice, "0.00"));

                        holder.tvOringinPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                } else {
                    holder.tvCurrPrice.setVisibility(View.GONE);
                }
            }

            DMSImg.create().loadImage(JghsWllistAct.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), oneData.ThumbnailMaterPhotoURL);
            // The small-unit label appears only when a pack holds more than one unit.
            if (oneData.ConFactor != null && oneData.ConFactor > 1) {
                holder.tvSmallLabel.setVisibility(View.VISIBLE);
            } else {
                holder.tvSmallLabel.setVisibility(View.GONE);
            }

            setOnListtener(holder);

        }

        /**
         * All listeners are created on each bind. Each one reads the layout position when it
         * fires, so it acts on the row now shown in the holder.
         */
        protected void setOnListtener(final ContentViewHolder holder) {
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
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // Each edit of the quantity field updates the cart directly, with the
                        // typed number replacing the stored count.
                        int pos = holder.getLayoutPosition();
                        int buy_num = StrUtil.nullToInt(s.toString());
                        BasMaterielData oneData = mListContentData.get(pos);
                       // A different number drops the manual price. An equal number, as when the
                       // bind writes the stored count back, restores the flag from the cart entry.
                       if(buy_num != oneData.loc_buy) {
                           oneData.isModify = false;
                       }else if(mBuyData != null && mBuyData.containsKey(oneData.MaterID+oneData.LineType)){
                           oneData.isModify = mBuyData.get(oneData.MaterID+oneData.LineType).isModify;
                       }

                        // With isAdd false the typed value replaces loc_buy, and a value of 0
                        // removes the entry.
                        refMaterielBuyNum(mBuyData, oneData, buy_num, false);

                        // Policy repricing runs only when the price was not set by hand.
                        if (!oneData.isModify) {
                            freshPricePolicy(oneData, buy_num, holder);
                        }

                        // The content list is not notified here, so the row being typed into is
                        // not rebound while the user is editing.
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        mRecyclerViewMenuApter.notifyDataSetChanged();
                        freshBarPrice();
                        // Turns off the select-all that the touch listener switched on.
                        holder.etNum.setSelectAllOnFocus(false);
                    }
                };
                // The previous watcher is kept in the view's tag and removed first, so a reused
                // holder carries a single watcher.
                holder.etNum.removeTextChangedListener((TextWatcher) holder.etNum.getTag());
                holder.etNum.addTextChangedListener(tw);
                holder.etNum.setTag(tw);

                // Touching the field selects the whole number, so typing replaces it.
                holder.etNum.setOnTouchListener(editOnTouchListener);

                // Switching to the base unit drops any manual price. When the item is in the cart,
                // its price is converted from per unit to per pack: 2.5 with ConFactor 12 becomes
                // 30. loc_buy is not converted, so the same number now counts packs, and the row
                // rebind reprices it.
                holder.tvBaseLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        BasMaterielData oneData = mListContentData.get(pos);
                        oneData.isModify = false;//单位变化，重新按价格政策计算
                        int prevSmall = oneData.isSmall;
                        oneData.isSmall = 0;

                        if(mBuyData != null && mBuyData.containsKey(oneData.MaterID+oneData.LineType) ){
                            BasMaterielData data = mBuyData.get(oneData.MaterID+oneData.LineType);
                            data.isSmall = 0;
                            if (prevSmall == 1) {
                                data.yhPrice = data.yhPrice * oneData.ConFactor;
                            }
                            mBuyData.put(oneData.MaterID + oneData.LineType, data);
                        }
                        mRecyclerViewContentApter.notifyItemChanged(pos);
                    }
                });

                // Switching to small units drops any manual price and rebinds the row, which
                // reprices it through the policy tables.
                holder.tvSmallLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        BasMaterielData oneData = mListContentData.get(pos);
                        oneData.isModify = false;//单位变化，重新按价格政策计算
                        int prevSmall = oneData.isSmall;
                        oneData.isSmall = 1;

                        if(mBuyData != null && mBuyData.containsKey(oneData.MaterID+oneData.LineType) ){
                            BasMaterielData data = mBuyData.get(oneData.MaterID+oneData.LineType);
                            data.isSmall = 1;

                            // The cart price is converted only when the unit actually changes. It
                            // is divided by ConFactor and rounded half up to two decimals: 30 / 12
                            // gives 2.50 and 10 / 3 gives 3.33.
                            if (prevSmall != 1) {
                                BigDecimal fact = StrUtil.nullToBigDecimal(oneData.ConFactor);
                                data.yhPrice =StrUtil.nullToDouble(StrUtil.nullToBigDecimal(data.yhPrice).divide(fact,2,BigDecimal.ROUND_HALF_UP));
                            }
                            mBuyData.put(oneData.MaterID + oneData.LineType, data);
                        }
                        mRecyclerViewContentApter.notifyItemChanged(pos);
                    }
                });
                // Opens SjddSpxqMainAct with this row and the cart under request code 1; its
                // RESULT_OK reply replaces the cart in onActivityResult.
                holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Bundle bundle = new Bundle();
                        int pos = holder.getLayoutPosition();
                        BasMaterielData mData = mListContentData.get(pos);
                        bundle.putSerializable("oneData", mData);
                        bundle.putSerializable("objs", mBuyData);
                        bundle.putInt("Unit", 2);

                        bundle.putInt("Title", 3);

                        Intent intent = new Intent(JghsWllistAct.this,
                                SjddSpxqMainAct.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mListContentData.size();
        }

        /**
         * Holds the views of one material row, looked up once per holder.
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

        /**
         * Set from onCreate; until it is set, setOnListtener attaches nothing.
         */
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickContentListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }
    }

    /**
     * The callbacks receive the whole holder, so a handler can read both the layout position and
     * the typed quantity in etNum.
     */
    public interface OnItemClickContentListener {

        public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);
    }

    /**
     * Shared by every quantity field.
     */
    private View.OnTouchListener editOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v instanceof EditText) {
                // On finger up the whole text is selected. Returning false lets the EditText still
                // handle the touch and take focus.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EditText et = (EditText) v;
                    et.setSelectAllOnFocus(true);
                    et.selectAll();
                }
            }
            return false;
        }
    };


    /**
     * 刷新价格政策
     */
    private void freshPricePolicy(BasMaterielData oneData, int ConFactorNum) {

        // This overload is used by the plus/minus handlers. It picks the policy tier for
        // ConFactorNum and stores the resulting prices on oneData without touching any views.
        // Pricepolicy is cleared first, so an item with no matching tier ends with an empty value
        // and freshBarPrice uses its non-policy branch.
        oneData.Pricepolicy = "";//先置空

        // 客户价格
        DBUtil db = TrSetData.getDbUser();
        Cursor c4 = null;
        String sql4 = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        c4 = db.getRawSql(sql4, new String[]{"" + CustomerID, "" + oneData.MaterID});

        // 客户分组价格
        Cursor c5 = null;
        String sql5 = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in(2,0) order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
        c5 = db.getRawSql(sql5, new String[]{"" + CustomerID, "" + oneData.MaterID});

        // 客户类型价格
        Cursor c6 = null;
        String sql6 = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        c6 = db.getRawSql(sql6, new String[]{"" + CustTypeID, "" + oneData.MaterID});

        // 通用价格
        Cursor c7 = null;
        String sql7 = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        c7 = db.getRawSql(sql7, new String[]{"" + oneData.MaterID});

        // 取可用最佳价格
        List<BasePricePolicy> list = null;
        // Uses the same precedence as onBindViewHolder: customer, group, customer type, then
        // general.
        if (c4 != null && c4.getCount() > 0) {
            list = BasePricePolicy.getListData(c4);
            c4.close();
        } else if (c5 != null && c5.getCount() > 0) {
            list = BasePricePolicy.getListData(c5);
            c5.close();
        } else if (c6 != null && c6.getCount() > 0) {
            list = BasePricePolicy.getListData(c6);
            c6.close();
        } else if (c7 != null && c7.getCount() > 0) {
            list = BasePricePolicy.getListData(c7);
            c7.close();
        }

        if (c7 != null && !c7.isClosed()) {
            c7.close();
        }
        if (c6 != null && !c6.isClosed()) {
            c6.close();
        }
        if (c5 != null && !c5.isClosed()) {
            c5.close();
        }
        if (c4 != null && !c4.isClosed()) {
            c4.close();
        }

        // 查看是否符合政策价
        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                BasePricePolicy onePolicy = list.get(i);
                BasePricePolicy onePolicyNext = null;
                if(i+1 < list.size()){
                    onePolicyNext = list.get(i+1);
                }
                // Here thresholds are compared in packs: a small-unit quantity is divided by
                // ConFactor, so 72 units with ConFactor 12 count as 6.
                double count = ConFactorNum;
                if (oneData.isSmall == 1) {
                    count  /= oneData.ConFactor;
                }
                // With tiers at 5 and 10, 6 packs match tier 5 and 12 packs match tier 10.
                if(count >= onePolicy.MaxAmount  && (onePolicyNext == null || count < onePolicyNext.MaxAmount)) {
                    //>=MaxAmount && < 下一个MaxAmount
                    oneData.Pricepolicy = onePolicy.policyid;
                    BigDecimal fact = StrUtil.nullToBigDecimal(oneData.ConFactor);
                    // The small-unit price is MaxsendPrice / ConFactor rounded half up to two
                    // decimals, so 28 / 12 gives 2.33.
                    oneData.yhPrice = oneData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxsendPrice).divide(fact, 2, BigDecimal.ROUND_HALF_UP)) : onePolicy.MaxsendPrice;
                    // mSmalPrice receives the rounded per-unit price and mBasPrice the pack price,
                    // whatever the current unit; freshBarPrice uses both when splitting packs and
                    // units.
                    oneData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxsendPrice).divide(fact, 2, BigDecimal.ROUND_HALF_UP));
                    oneData.mBasPrice = onePolicy.MaxsendPrice;

                }else if (count >= onePolicy.MaxAmount) {
                    // 已达到下一档数量
                    if (!oneData.isModify) {
                        // At or past the next tier, yhPrice is set to SalePrice for the moment;
                        // because tiers are ascending, a later iteration matches and overwrites
                        // it. Below the first tier, the unit's list price is used at six decimals:
                        // SalePrice 30 in small units with ConFactor 12 gives 2.500000.
                        oneData.yhPrice = oneData.SalePrice;
                    }
                } else if (i == 0 && !oneData.isModify) {
                    // 未达到最低档数量
                    oneData.yhPrice = StrUtil.formatDouble(oneData.isSmall == 1 ? Double.valueOf(oneData.SalePrice / oneData.ConFactor) : oneData.SalePrice, "0.000000");
                }
            }
        } else {
            //如果未修改过
            if (!oneData.isModify) {
                // With no policy, the same list-price fallback applies, unless the price was set
                // by hand.
                oneData.yhPrice = StrUtil.formatDouble(oneData.isSmall == 1 ? Double.valueOf(oneData.SalePrice / oneData.ConFactor) : oneData.SalePrice, "0.000000");
            }
        }
    }

    /**
     * 刷新价格政策并更新价格显示
     */
    private void freshPricePolicy(BasMaterielData oneData, int ConFactorNum, RecyclerViewContentAdapter.ContentViewHolder contentViewHolder) {

        // This overload is used by the quantity field's watcher. It follows the same tier logic as
        // the two-argument version, but returns right after clearing Pricepolicy when the price
        // was set by hand. It also writes the row's price labels.
        oneData.Pricepolicy = "";//先置空

        if (oneData.isModify) {//已经修改过单价的单子就不需要按价格政策来啦
            return;
        }

        // 客户价格
        DBUtil db = TrSetData.getDbUser();
        Cursor c4 = null;
        String sql4 = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        c4 = db.getRawSql(sql4, new String[]{"" + CustomerID, "" + oneData.MaterID});

        // 客户分组价格
        Cursor c5 = null;
        String sql5 = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in(2,0) order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
        c5 = db.getRawSql(sql5, new String[]{"" + CustomerID, "" + oneData.MaterID});

        // 客户类型价格
        Cursor c6 = null;
        String sql6 = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        c6 = db.getRawSql(sql6, new String[]{"" + CustTypeID, "" + oneData.MaterID});

        // 通用价格
        Cursor c7 = null;
        String sql7 = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        c7 = db.getRawSql(sql7, new String[]{"" + oneData.MaterID});

        // 取可用最佳价格
        List<BasePricePolicy> list = null;
        if (c4 != null && c4.getCount() > 0) {
            list = BasePricePolicy.getListData(c4);
            c4.close();
        } else if (c5 != null && c5.getCount() > 0) {
            list = BasePricePolicy.getListData(c5);
            c5.close();
        } else if (c6 != null && c6.getCount() > 0) {
            list = BasePricePolicy.getListData(c6);
            c6.close();
        } else if (c7 != null && c7.getCount() > 0) {
            list = BasePricePolicy.getListData(c7);
            c7.close();
        }
        if (c7 != null && !c7.isClosed()) {
            c7.close();
        }
        if (c6 != null && !c6.isClosed()) {
            c6.close();
        }
        if (c5 != null && !c5.isClosed()) {
            c5.close();
        }
        if (c4 != null && !c4.isClosed()) {
            c4.close();
        }

        // 查看是否符合政策价
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                BasePricePolicy onePolicy = list.get(i);
                BasePricePolicy onePolicyNext = null;
                if(i+1 < list.size()){
                    onePolicyNext = list.get(i+1);
                }
                double count = ConFactorNum;
                if (oneData.isSmall == 1) {
                    count  /= oneData.ConFactor;
                }
                if(count >= onePolicy.MaxAmount  && (onePolicyNext == null || count < onePolicyNext.MaxAmount)) {
                    //>=MaxAmount && < 下一个MaxAmount

                    oneData.Pricepolicy = onePolicy.policyid;
                    BigDecimal fact = StrUtil.nullToBigDecimal(oneData.ConFactor);
                    oneData.yhPrice = oneData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxsendPrice).divide(fact, 2, BigDecimal.ROUND_HALF_UP)) : onePolicy.MaxsendPrice;
                    oneData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxsendPrice).divide(fact, 2, BigDecimal.ROUND_HALF_UP));
                    oneData.mBasPrice = onePolicy.MaxsendPrice;

                    // A matching tier shows the list price struck through next to the policy
                    // price. This path does not hide the original when the policy price is higher.
                    if (IsShowPrice) {
                        contentViewHolder.tvOringinPrice.setVisibility(View.VISIBLE);
                        contentViewHolder.tvCurrPrice.setVisibility(View.VISIBLE);
                    } else {
                        contentViewHolder.tvOringinPrice.setVisibility(View.GONE);
                        contentViewHolder.tvCurrPrice.setVisibility(View.GONE);
                    }
                    contentViewHolder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice, "0.00"));

                    contentViewHolder.tvOringinPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                    contentViewHolder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.yhPrice, "0.00"));
                } else if (count >= onePolicy.MaxAmount) {
                    // 已达到下一档数量
                    if (!oneData.isModify) {
                        oneData.yhPrice = oneData.SalePrice;
                    }
                    // For a quantity past this tier, the labels show the list price for now; the
                    // matching tier later in the loop overwrites them.
                    contentViewHolder.tvOringinPrice.setVisibility(View.GONE);
                    contentViewHolder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice, "0.00"));
                    if (IsShowPrice) {
                        contentViewHolder.tvCurrPrice.setVisibility(View.VISIBLE);
                    } else {
                        contentViewHolder.tvCurrPrice.setVisibility(View.GONE);
                    }

                } else if (i == 0 && !oneData.isModify) {
                    // 未达到最低档数量
                    oneData.yhPrice = StrUtil.formatDouble(oneData.isSmall == 1 ? Double.valueOf(oneData.SalePrice / oneData.ConFactor) : oneData.SalePrice, "0.000000");
                }

            }
        } else {
            //如果未修改过
            if (!oneData.isModify) {
                // With no policy, the fallback price is stored and the label shows the list price,
                // or yhPrice when the price was set by hand.
                oneData.yhPrice = StrUtil.formatDouble(oneData.isSmall == 1 ? Double.valueOf(oneData.SalePrice / oneData.ConFactor) : oneData.SalePrice, "0.000000");
            }
            contentViewHolder.tvOringinPrice.setVisibility(View.GONE);
            contentViewHolder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isModify ? oneData.yhPrice : (oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice), "0.00"));
            if (IsShowPrice) {
                contentViewHolder.tvCurrPrice.setVisibility(View.VISIBLE);
            } else {
                contentViewHolder.tvCurrPrice.setVisibility(View.GONE);
            }

        }
    }
}
