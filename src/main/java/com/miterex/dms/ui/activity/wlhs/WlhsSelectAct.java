/*
 * Builds a screen for choosing materials, laid out as a two-level type tree above a material list,
 * and collects the chosen quantities into the shared cart mBuyData. Each line is priced from
 * price-policy tiers cached in the local database. onCreate calls initView, which wires the three
 * lists and then initData. initData reads the intent extras and the local type tables, then
 * downloads recent materials, customer groups and price policies. Its callback rewrites two local
 * tables, builds the first-level list and calls selTypeLevelOne, which calls selTypeLevelTwo.
 * Quantity edits go through refMaterielBuyNum, then freshPricePolicy and getOptimalPricePolicy,
 * then freshBarPrice. The cart is handed to an order screen or back to the caller, and
 * onActivityResult replaces it when a child screen returns.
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
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.shop.ShopDetailsActivity;
import com.miterex.dms.ui.activity.shop.ShopSearchActivity;
import com.miterex.dms.ui.activity.visit.SdVisitNoOrderMainAct;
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

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 物料回收选择页面
 */
@Deprecated
public class WlhsSelectAct extends BaseActivity2 {
    /**
     * Row holding the no-order link; initView shows it only when the intent carries a TaskID
     * extra.
     */
    private LinearLayout llNoOrder;
    /**
     * Inflated content layout; every findViewById in this activity, including llHj in
     * freshBarPrice, is resolved through it, so it must be set before initView runs.
     */
    private View root;

    /**
     * Customer key read from the intent in initData. It is sent in the download request and
     * concatenated into the customer-level and customer-group price-policy queries.
     */
    public  String CustomerID;
    /**
     * Customer type key read in initData; used only by the customer-type (custobjecttype=1)
     * price-policy query.
     */
    private String CustTypeID;
    /**
     * Value of the mTitle extra. It picks the header text and selects SalesCategoryID 31 when 9,
     * else 21, in every material query. It is also forwarded to the search and order screens.
     */
    private int titleTop;

    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    /**
     * First-level types shown in the horizontal list. It may begin with a synthetic entry whose
     * MaterTypeID is an empty string, added only when recent materials were found.
     */
    protected List<BasMaterTypeData> mListClassData = new ArrayList<>();
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    /**
     * Second-level types under the selected first-level type, limited to IDs present in
     * mTypeIdList; rebuilt by selTypeLevelOne.
     */
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<>();
    /**
     * Placeholder shown by selTypeLevelTwo whenever mListContentData ends up empty.
     */
    public  View emptyView;

    /**
     * Index into mListClassData of the selected first-level type; set by a tap on that list and
     * read by selTypeLevelOne and the class adapter's highlight.
     */
    private int SELECTPOSITION_SUBCLASS = 0;
    /**
     * Index into mListMenuData of the selected second-level type; selTypeLevelOne resets it to 0
     * each time the first level changes.
     */
    private int SELECTPOSITION_MENU = 0;
    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
    /**
     * Materials currently listed. Row handlers index it with the holder's layout position, so it
     * must match the content adapter's item order at click time.
     */
    protected List<BasMaterielData> mListContentData = new ArrayList<>();
    //最近回收的物料
    private List<BasMaterielData> zjgmContentData = null;
    /**
     * The cart. refMaterielBuyNum keeps at most one entry per MaterID and removes entries whose
     * quantity drops to 0 or below. onActivityResult replaces the whole list, so code must read
     * this field afresh rather than keep a reference.
     */
    protected List<BasMaterielData> mBuyData = new ArrayList<>();

    /**
     * Passed through to the order screen; when true, remark and orderKey are forwarded too.
     */
    private boolean isEditOrder;
    private String orderKey;
    private TextView tvMaterType;
    private TextView tv_spts;
    private TextView tv_allprice;
    private View btn_submit;
    private RecyclerView left_list_class;
    private RecyclerView m_list_menu;
    private RecyclerView m_list_content;
    private TextView tvKey;
    /**
     * Read from the intent and only forwarded to the order screen.
     */
    private boolean isWholeSaler;
    /**
     * Recent-material records from the download. In selTypeLevelTwo their SalePrice overrides the
     * price of matching listed materials.
     */
    private List<BasMaterielData> recentDatas;
    /**
     * MaterID to local material row for recent materials found in the local table; built in the
     * download callback and passed to the search screen only when non-empty.
     */
    private HashMap<String,BasMaterielData> recentMap;
    /**
     * MaterTypeID of every matching material row under each level-2 type, one entry per material,
     * so a type with three materials appears three times. selTypeLevelOne uses it to filter the
     * second level.
     */
    private List<String> mTypeIdList = new ArrayList<>();
    /**
     * ParentID of each entry in mTypeIdList, with the same repetition; the download callback uses
     * it to choose which top-level types appear in the first list.
     */
    private List<String> mParentIdList = new ArrayList<>();

    private CustomerData customerData;
    /**
     * From the isOrder extra. When true, the download asks for pricetype -1 instead of 2, and
     * goOrder returns the cart to the caller instead of opening the order screen.
     */
    private boolean isOrder;
    /**
     * True only when the IsShowPrice config value is the string "1"; controls every price view and
     * the totals row.
     */
    private boolean IsShowPrice;
    private List<BasMaterielData> allDatas;

    /**
     * Hosts the inflated layout in the inherited center container and hides the inherited top bar.
     * st records when the screen opened; it is later formatted and sent to the visit and order
     * screens.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        st = new Date();
        root = View.inflate(this, R.layout.mater_select_common, null);
        linearCenter.setVisibility(View.VISIBLE);
        linearCenter.addView(root);
        linearTop.setVisibility(View.GONE);//title
        setBtnBack(root);//左上角返回按钮
    	initView(savedInstanceState);
    }
    /**
     * Task key from the intent; a non-empty value shows the no-order link.
     */
    private String TaskID;
    /**
     * Wires views and listeners, then loads data. The three adapters are created before initData
     * because the download callback notifies them. titleTop is read before initData because both
     * the material queries and the request depend on it.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
    	TaskID = getIntent().getStringExtra("TaskID");
        llNoOrder = (LinearLayout) root.findViewById(R.id.llNoOrder);
        tvNoOrder = (TextView) root.findViewById(R.id.tvNoOrder);
        // The link is underlined only when it is shown, that is, when TaskID is non-empty.
        if(TextUtils.isEmpty(TaskID)) {
        	llNoOrder.setVisibility(View.GONE);
        }else {
        	  llNoOrder.setVisibility(View.VISIBLE);
        	//添加下划线
        	tvNoOrder.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvNoOrder.getPaint().setAntiAlias(true);//抗锯齿
        }
      
        // Opens the no-order screen with request code 1, passing the visit, task and id extras. If
        // that screen ends with result code 99, onActivityResult forwards its result and closes
        // this screen.
        tvNoOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	 Bundle bundle = new Bundle();
                 bundle.putBoolean("isSave",false);
                 bundle.putString("VisitID", getIntent().getStringExtra("VisitID"));
                 bundle.putString("TaskID", getIntent().getStringExtra("TaskID"));
                 bundle.putString("id", getIntent().getStringExtra("id"));
                 bundle.putBoolean("isSave",false);
                 Intent intent = new Intent(WlhsSelectAct.this, SdVisitNoOrderMainAct.class);
                 intent.putExtras(bundle);
                 WlhsSelectAct.this.startActivityForResult(intent, 1);
            }
        });
        tvKey = (TextView) root.findViewById(R.id.tvKey);
        // Opens the search screen with request code 816, passing the cart list, customer and title
        // index. onActivityResult replaces mBuyData with the list that screen returns.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // The recent map is sent only when it exists and is non-empty; before the download
                // finishes, recentMap is still null.
                if (recentMap != null && recentMap.size() > 0){
                    bundle.putSerializable("mRecentData", recentMap);
                }
                bundle.putSerializable("list", (Serializable) mBuyData);
                bundle.putString("customerId", CustomerID);
                bundle.putInt("moduleIndex", titleTop);

                Intent intent = new Intent(WlhsSelectAct.this, ShopSearchActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 816);
            }
        });
        tvMaterType = (TextView) root.findViewById(R.id.tvMaterType);

        // Must run before initData at the end of this method, since getMaterByType, the request
        // and the download callback all read titleTop.
        titleTop = getIntent().getIntExtra("mTitle",0);
        isWholeSaler = getIntent().getBooleanExtra("isWholeSaler",false);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        // Only 7, 8 and 9 set the header text; any other value keeps the text from the layout.
        if (titleTop == 7) {
            txtTop.setText(getString(R.string.bzhs));
        } else if (titleTop == 8) {
            txtTop.setText(getString(R.string.cxhs));
        }else if (titleTop == 9) {
            txtTop.setText(getString(R.string.title_jghs_cx));
        }

        left_list_class = (RecyclerView) root.findViewById(R.id.left_list_class);
        m_list_menu = (RecyclerView) root.findViewById(R.id.m_list_menu);
        m_list_content = (RecyclerView) root.findViewById(R.id.m_list_content);
        emptyView=root.findViewById(R.id.empty);
        mRecyclerViewClassApter = new RecyclerViewClassAdapter(this);
        // First-level types scroll horizontally; second-level types and materials use vertical
        // lists below.
        left_list_class.setLayoutManager(new RecyclerLinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
        left_list_class.setAdapter(mRecyclerViewClassApter);
        mRecyclerViewClassApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Ignores a second tap within the double-click window, so selTypeLevelOne's
                // database queries do not run twice in a row.
                if (BtnDBClickUtil.isFastDoubleClick()) {
                    return;
                }
                // With more than three types, taps on positions 3 to count-4 centre the tapped
                // view, taps on the first three scroll to the start, and taps on the last three
                // scroll to the end. For count 10, positions 3 to 6 are centred, 0 to 2 scroll to
                // 0, and 7 to 9 scroll to 9. With three or fewer types nothing scrolls.
                final int moveCount = 3;
                int count = mListClassData.size();
                if (count > moveCount) {
                    if (position > (moveCount - 1) && (position < (count - moveCount))) {
                        Utils.moveToCenter(WlhsSelectAct.this,view, left_list_class);
                    } else {
                        if (position >= 0 && position < moveCount) {
                            left_list_class.smoothScrollToPosition(0);
                        } else {
                            left_list_class.smoothScrollToPosition((count - 1));
                        }
                    }
                }
                // Stores the new index before rebinding, so the class adapter highlights it, and
                // before selTypeLevelOne, which reads it to load the second level.
                SELECTPOSITION_SUBCLASS = position;
                mRecyclerViewClassApter.notifyDataSetChanged();
                selTypeLevelOne();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        mRecyclerViewMenuApter = new RecyclerViewMenuAdapter(this);
        m_list_menu.setLayoutManager(new RecyclerLinearLayoutManager(this,RecyclerView.VERTICAL,false));
        m_list_menu.setAdapter(mRecyclerViewMenuApter);
        mRecyclerViewMenuApter.setOnItemClickListener(new OnRecyclerViewItemClickListener(){

            @Override
            public void onItemClick(View view, int position) {
                if (BtnDBClickUtil.isFastDoubleClick()) {
                    return;
                }
                // A position of -1 (no layout position yet) falls back to the first entry, so
                // selTypeLevelTwo never indexes mListMenuData with -1.
                if(position == -1){
                    SELECTPOSITION_MENU = 0;
                }else{
                    SELECTPOSITION_MENU = position;
                }
                mRecyclerViewMenuApter.notifyDataSetChanged();
                selTypeLevelTwo();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // The content list takes a holder-based listener. Handlers read the current layout
        // position at click time instead of the position captured at bind time.
        mRecyclerViewContentApter = new RecyclerViewContentAdapter(this);
        m_list_content.setLayoutManager(new RecyclerLinearLayoutManager(this,RecyclerView.VERTICAL,false));
        m_list_content.setAdapter(mRecyclerViewContentApter);
        mRecyclerViewContentApter.setOnItemClickListener(new OnItemClickContentListener() {
            @Override
            public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
            }

            // Plus button. It clears both manual-price flags so the tier price is re-evaluated,
            // then adds one to the cart quantity. refMaterielBuyNum writes the new total back to
            // the row, so loc_buy is the updated count when the policy is re-read.
            @Override
            public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                int i = holder.getLayoutPosition();
                BasMaterielData object = mListContentData.get(i);
                object.isModify = false;
                object.isEditMater = false;
                // With isAdd true the quantity is a delta. A material not yet in the cart starts
                // from the row's own loc_buy and the row object itself becomes the cart entry.
                refMaterielBuyNum(mBuyData, object,1 , true);

                //物料价格策略里面的判断
                freshPricePolicy(object, StrUtil.nullToInt(object.loc_buy));
                // Both type lists are rebound because their badges sum cart quantities, the row is
                // rebound to show the new number and price, and freshBarPrice recomputes the
                // totals.
                mRecyclerViewClassApter.notifyDataSetChanged();
                mRecyclerViewMenuApter.notifyDataSetChanged();
                mRecyclerViewContentApter.notifyItemChanged(i);
                freshBarPrice();
            }

            @Override
            public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                // Minus button, mirroring the plus handler with a delta of -1. When the count
                // reaches 0 or below, refMaterielBuyNum clamps it to 0 and removes the cart entry.
                int i = holder.getLayoutPosition();
                BasMaterielData object = mListContentData.get(i);
                object.isModify = false;
                object.isEditMater = false;

                // For a material not in the cart with quantity 0, the delta gives -1. That is
                // clamped to 0 and nothing is added.
                refMaterielBuyNum(mBuyData, object,-1 , true);
                //物料价格策略里面的判断
                freshPricePolicy(object, StrUtil.nullToInt(object.loc_buy));
                mRecyclerViewClassApter.notifyDataSetChanged();
                mRecyclerViewMenuApter.notifyDataSetChanged();
                mRecyclerViewContentApter.notifyItemChanged(i);
                freshBarPrice();
            }

            @Override
            public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }
        });

        tv_spts = (TextView) root.findViewById(R.id.tv_spts);//选择商品数量
        tv_allprice = (TextView) root.findViewById(R.id.tv_allprice);//总价
        btn_submit = root.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goOrder refuses an empty cart; otherwise it returns the cart to the caller or
                // opens the order screen, depending on isOrder.
                goOrder();
            }
        });
        // initData copies any cart passed in the objs extra synchronously before starting the
        // download, so this freshBarPrice call already shows totals for that cart.
        initData();//查询物料大类
        freshBarPrice();//刷新底部提交订单
        Bundle bundle = getIntent().getExtras();
        // A second header action appears only when a non-empty VisitID extra is present. It opens
        // the no-order screen with the visit extras, the saved isSave flag and the formatted open
        // time st.
        if (bundle != null) {
            String VisitID = bundle.getString("VisitID");
            if (VisitID != null && VisitID.length() > 0) {
                TextView txtTop2 = (TextView) root.findViewById(R.id.txtTop2);
                txtTop2.setVisibility(View.VISIBLE);
                txtTop2.setText(getString(R.string.wdd));
                txtTop2.setTextColor(Color.WHITE);
                txtTop2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = getIntent().getExtras();
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("VisitID", bundle.getString("VisitID"));
                        bundle2.putString("TaskID", bundle.getString("TaskID"));
                        bundle2.putString("id", bundle.getString("id"));
                        bundle2.putBoolean("isSave",bundle.getBoolean("isSave",false));
                        bundle2.putString("st", DateUtil.getDateStr(st,"yyyy-MM-dd HH:mm:ss"));
                        Intent intent = new Intent(WlhsSelectAct.this, SdVisitNoOrderMainAct.class);
                        intent.putExtras(bundle2);
                        WlhsSelectAct.this.startActivityForResult(intent, 1);
                    }
                });
            }
        }
    }

    /**
     * Fills mTypeIdList and mParentIdList in three passes over the local database. First it
     * collects every level-2 type ID. Then, for each one, it adds the type ID once per material of
     * that type in the sales category chosen by titleTop. Last, it adds the ParentID of each
     * collected entry. Both lists are only appended to, so a second call would double their
     * entries; initData calls this once.
     */
    private void getMaterByType() {
        DBUtil db = TrSetData.getDbUser();

        // Collects the IDs of every type at Level 2; only these types can contribute to
        // mTypeIdList.
        String sql = "select * from Bas_MaterType where Level=2";
        Cursor cur = db.getRawSql(sql, null);
        List<String> list = new ArrayList<String>();
        if(cur != null){
            if (cur.getCount()>0) {

                cur.moveToFirst();
                do {
                    list.add(cur.getString(cur.getColumnIndex("MaterTypeID")));

                }while (cur.moveToNext());

            }
            cur.close();
        }

        // A level-2 type with no materials in the chosen sales category adds nothing, so it never
        // appears in the second-level list.
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // titleTop 9 restricts materials to SalesCategoryID 31 and anything else to 21;
                // the same rule is repeated in selTypeLevelTwo and the download callback.
                Cursor curM = db.getRawSql("select * from Bas_Materiel where MaterTypeID=?" +
                        " and SalesCategoryID in("+(titleTop == 9 ? 31:21)+")", new String[]{list.get(i)});
                if (curM != null) {
                    if (curM.getCount() > 0) {

                        curM.moveToFirst();
                        do {
                            String typeid = curM.getString(curM.getColumnIndex("MaterTypeID"));
                            mTypeIdList.add(typeid);

                        } while (curM.moveToNext());

                    }
                    curM.close();
                }
            }

        }

        if(mTypeIdList !=null) {
            // One type lookup per entry, so duplicated type IDs give duplicated ParentIDs. The
            // lists are only tested with contains, so the repetition does not change which types
            // show.
            for (int i = 0; i < mTypeIdList.size(); i++) {
                Cursor curType = db.getRawSql("select * from Bas_MaterType where MaterTypeID=?" , new String[]{mTypeIdList.get(i)});
                if(curType!=null) {
                    if (curType.getCount() > 0) {

                        curType.moveToFirst();
                        do {
                            mParentIdList.add(curType.getString(curType.getColumnIndex("ParentID")));

                        } while (curType.moveToNext());

                    }
                    curType.close();
                }
            }
        }
    }

    /**
     * Returns the types whose ParentID equals typeId. The SQL filters by ParentID and the loop
     * checks the same string again, so only exact matches are kept. The download callback calls it
     * with an empty string for the top level, and typeId must not be null because equals is called
     * on it.
     */
    private List<BasMaterTypeData> loadBasMaterTypeData(String typeId){
        List<BasMaterTypeData> list = new ArrayList<>();
        DBUtil dbhelper = TrSetData.getDbUser();
        Cursor cursor = dbhelper.getRawSql("select * from Bas_MaterType where ParentID=?",new String[]{typeId} );
        List<BasMaterTypeData> tmpList = BasMaterTypeData.getListData(cursor);
        for (BasMaterTypeData data:tmpList){
            if (typeId.equals(data.ParentID)){
                list.add(data);
            }
        }
        return list;
    }

    /**
     * Rebuilds the second-level list for the selected first-level type and then the material list.
     * The menu index is reset first so it cannot point past the new, possibly shorter list.
     */
    private void selTypeLevelOne() {
        SELECTPOSITION_MENU = 0;
        mListMenuData.clear();
        // Selecting the synthetic recent entry passes its empty MaterTypeID, so the children
        // loaded are top-level types. They are kept only if their ID is in mTypeIdList, and when
        // none is, the menu stays empty and selTypeLevelTwo shows the recent materials.
        if(mListClassData.size()>0) {
            List<BasMaterTypeData> tmpList = loadBasMaterTypeData(mListClassData.get(SELECTPOSITION_SUBCLASS).MaterTypeID);
            if (tmpList != null && tmpList.size() > 0) {
                for (int i = 0; i < tmpList.size(); i++) {

                    BasMaterTypeData data = tmpList.get(i);
                    if(mTypeIdList.contains(data.MaterTypeID)) {
                        mListMenuData.add(data);
                    }
                }
            }
        }

        // The second-level list is hidden when it has no entries rather than shown empty.
        if (mListMenuData != null && mListMenuData.size() > 0) {
            m_list_menu.setVisibility(View.VISIBLE);
        } else {
            m_list_menu.setVisibility(View.GONE);
        }

        mRecyclerViewMenuApter.notifyDataSetChanged();
        // Always followed by the material reload, so the content list matches the first
        // second-level entry.
        selTypeLevelTwo();
    }

    /**
     * Rebuilds mListContentData. With a selected second-level type it lists that type's materials
     * in the current sales category. Otherwise it lists the recent materials. Prices of listed
     * rows that appear in recentDatas are then replaced by the recent price and mirrored into the
     * cart.
     */
    private void selTypeLevelTwo() {
        mListContentData.clear();
        String sql;
        DBUtil dbhelper = TrSetData.getDbUser();
        allDatas = new ArrayList<BasMaterielData>();
        // The keyword is the text of the search field. When it is non-empty the query adds a match
        // on name, code or pinyin code.
        String key = tvKey.getText().toString();
        if(mListMenuData.size()>0) {
            BasMaterTypeData data = mListMenuData.get(SELECTPOSITION_MENU);
            sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in("+(titleTop == 9 ? 31:21)+")";
            String[] args = new String[]{StrUtil.nullToStr(data.MaterTypeID)};
            // The same keyword is bound three times. For key "ab", each placeholder receives
            // "%ab%", so any of the three columns containing "ab" matches.
            if(key!=null && key.length()>0) {
                sql+= " and ( MaterName like ? or MaterCode like ?  or PinyinCode like ? )";
                String like = "%" + key + "%";
                args = new String[]{StrUtil.nullToStr(data.MaterTypeID), like, like, like};
            }
            Cursor cursor = dbhelper.getRawSql(sql, args);
            List<BasMaterielData> tmpList = BasMaterielData.getListData(cursor,1);
            mListContentData.addAll(tmpList);
        }else{
            if(zjgmContentData != null && zjgmContentData.size() >0){
                for(BasMaterielData data :zjgmContentData){
                   mListContentData.add(data);
                }
            }
        }
        if(mListContentData.size() ==0){
            emptyView.setVisibility(View.VISIBLE);
            ((ImageView)emptyView.findViewById(R.id.ivEmpty)).setImageResource(R.drawable.wushangping);
        }else {
            emptyView.setVisibility(View.GONE);
        }
        // For each recent record, it scans the listed rows for the same MaterID and stops at the
        // first match. LineType is set to 58 on each row visited by the scan; onBindViewHolder
        // later sets it again from SalesCategoryID or the cart entry.
        if(recentDatas !=null && recentDatas.size() >0){
            for(int i=0 ;i<recentDatas.size() ; i++){
                BasMaterielData data= recentDatas.get(i);
                for (int j=0 ;j<mListContentData.size(); j++){
                   BasMaterielData materielData = mListContentData.get(j);
                    materielData.LineType = 58;
                    if(materielData.MaterID.equals(data.MaterID)){
                        materielData.SalePrice= data.SalePrice; // 价格改为最近回收记录中的价格
                        // The per-piece price is SalePrice divided by ConFactor to 6 places,
                        // rounded half up. For SalePrice 10 and ConFactor 3 this gives 3.333333.
                        // When ConFactor is 0 or less the piece price equals SalePrice.
                        BigDecimal bd1 = StrUtil.formatBigDecimal(materielData.SalePrice, "0.000000");
                        BigDecimal bd2 = StrUtil.formatBigDecimal(materielData.ConFactor, "0.00");
                        materielData.SmallPrice = materielData.ConFactor <= 0 ? materielData.SalePrice :  StrUtil.formatDouble(bd1.divide(bd2, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
                        // Cart entries for the same material take the recent prices too, so totals
                        // and later binds use the recent price rather than the catalogue price.
                        if (mBuyData != null && mBuyData.size() > 0) {
                            for (BasMaterielData choseed : mBuyData) {
                                if (materielData.MaterID.equals(choseed.MaterID)){
                                    choseed.SalePrice = materielData.SalePrice;
                                    choseed.SmallPrice = materielData.SmallPrice;
                                }
                            }
                        }

                        break;
                    }
                }
            }
        }
        mRecyclerViewContentApter.notifyDataSetChanged();

    }
    /**
     * Shared by every quantity field. On finger-up it selects the whole number so typing replaces
     * it. It returns false so the EditText still handles the touch (focus and cursor).
     * afterTextChanged turns select-all-on-focus off again after the first edit.
     */
    private View.OnTouchListener editOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(v instanceof  EditText && event.getAction() == MotionEvent.ACTION_UP) {
                ((EditText) v).setSelectAllOnFocus(true);
                ((EditText) v).selectAll();
            }
            return false;
        }
    };

    /**
     * Reads the screen's inputs, loads the type-ID lists and starts the download that builds the
     * lists. getMaterByType must finish before the callback runs, because the callback filters the
     * first level by mParentIdList. The callback calls selTypeLevelOne, so the content lists stay
     * empty until the download succeeds.
     */
    @Override
    public void initData() {
        // Evaluated once here; the adapters and freshBarPrice read the cached flag rather than the
        // config.
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
    	isOrder = getIntent().getBooleanExtra("isOrder",false);
        isEditOrder = getIntent().getBooleanExtra("isEditOrder", false);
        orderKey = getIntent().getStringExtra("orderKey");
        // A cart passed in by the caller is appended to mBuyData, so quantities chosen earlier
        // show in badges and totals.
        if (getIntent().getSerializableExtra("objs") != null) {
            mBuyData.addAll((Collection<? extends BasMaterielData>) getIntent().getSerializableExtra("objs"));
        }
        CustomerID = getIntent().getStringExtra("CustomerID");
        CustTypeID = getIntent().getStringExtra("CustTypeID");
        customerData = (CustomerData) getIntent().getSerializableExtra("customer");

        getMaterByType();

        // Both branches ask for recent materials by month, the customer's group memberships and
        // the customer's online price policies. The pricetype parameter is -1 when isOrder is set
        // and 2 otherwise.
        String url = DMSGlobalService.getAPIPageDownload(this);
        BaseReqModel reqModel = null;
        if (titleTop == 9) {//机构
            reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[] {
                    new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),
                    new TableModel("Down_bas_custgroup_customerid").addParams(
                            "WSID", TrSetData.WSID).addParams("CustomerId", CustomerID),
                    new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams(
                            "WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).
                            addParams("pricetype", isOrder?-1:2)
            });
        } else {
            reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),
                    new TableModel("Down_bas_custgroup_customerid").addParams(
                            "WSID", TrSetData.WSID).addParams("CustomerId", CustomerID) ,
                    new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams(
                            "WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).
                            addParams("pricetype", isOrder?-1:2)
            });
        }
        String body = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + body);
        // The request is sent through DMSAsynTask. processing receives the result, and all
        // local-table writes and list building happen there; doInBackground does nothing.
        DMSAsynTask.create(this).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    // Converts the raw result into a BaseResModel. The result flag is checked
                    // again because the conversion works on the same result object.
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                    BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) result.getDatas();
                    if (!result.isResult()) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        if (baseResModel.isResult()) {
                            // Both branches read the same field, so recentDatas holds the monthly
                            // recent-material list whatever titleTop is.
                            if (titleTop == 9) {
                                recentDatas = baseResModel.getData().getBas_CustMateriel_ByMonth();
                            }else{
                                recentDatas = baseResModel.getData().getBas_CustMateriel_ByMonth();
                            }

                            // The local group table is always emptied, even when the download
                            // returns no groups, so the group-level policy query can only match
                            // this customer's downloaded groups.
                            DBUtil dbUser= TrSetData.getDbUser();
                            dbUser.execSQL("delete from Down_bas_custgroup");
                            List<BaseCustGroup> custgroupList =baseResModel.getData().getDown_bas_custgroup_customerid();

                            if (custgroupList != null && custgroupList.size() > 0) {
                                String sql = DBUtil.getInsertSQL("Down_bas_custgroup", new String[] { "custgroupid",
                                        "customerid"
                                });
                                for (int i = 0; i < custgroupList.size(); i++) {
                                    BaseCustGroup custGroup = custgroupList.get(i);
                                    dbUser.execSQL(sql, new String[] { StrUtil.nullToStr(custGroup.custgroupid),
                                            StrUtil.nullToStr(custGroup.customerid)});
                                }
                            }
                            // Looks up each recent MaterID in the local material table, limited to
                            // the same sales category as the lists.
                            String sql2 = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in("+(titleTop == 9 ? 31:21)+")";

                            List<BasePricePolicy> pricePolicyList = baseResModel.getData().getBas_Customer_Mater_PricePolicy_Online();
                            // The local policy table is also emptied before the insert, so every
                            // later tier lookup sees only the policies downloaded for this
                            // customer.
                            dbUser.execSQL("delete from Bas_Customer_Mater_PricePolicy");
                            String sql = DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy",
                                    BasePricePolicy.getInertField());
                            if (pricePolicyList != null && pricePolicyList.size() > 0) {

                                for (int i = 0; i < pricePolicyList.size(); i++) {
                                    BasePricePolicy customerPricePolicy = pricePolicyList.get(i);
                                    dbUser.execSQL(sql, BasePricePolicy.getInertFieldValue(customerPricePolicy));
                                }
                            }
                            // Recent materials are kept only if the local table has them in the
                            // current sales category; missing ones are skipped. Each found row
                            // goes into both the list and the MaterID map, so a repeated MaterID
                            // appears twice in the list but once in the map.
                            zjgmContentData = new ArrayList<>();
                            if(recentDatas !=null){
                                recentMap = new HashMap<>();
                                for(BasMaterielData dataClass : recentDatas) {
                                    Cursor curMat = dbUser.getRawSql(sql2, new String[]{dataClass.MaterID + ""});
                                    if (curMat != null) {
                                        if (curMat.getCount() > 0) {

                                            curMat.moveToFirst();
                                            BasMaterielData data = BasMaterielData.getData(curMat,1);
                                            zjgmContentData.add(data);
                                            recentMap.put(data.MaterID,data);

                                        }
                                        curMat.close();
                                    }
                                }
                            }

                            // The first-level list is rebuilt from scratch. The synthetic recent
                            // entry comes first, with an empty MaterTypeID, only when at least one
                            // recent material was found.
                            mListClassData.clear();

                            if(zjgmContentData != null && zjgmContentData.size() >0){
                                BasMaterTypeData data = new BasMaterTypeData();
                                data.MaterTypeID = "";
                                data.MaterTypeName = "最近回收";
                                mListClassData.add(data);
                            }
                            // Top-level types are those whose ParentID is the empty string, and
                            // only those that are parents of a level-2 type with materials are
                            // kept.
                            List<BasMaterTypeData> tmpList = loadBasMaterTypeData("");
                            if (tmpList != null && tmpList.size() > 0) {
                                for (int i = 0; i < tmpList.size(); i++) {

                                    BasMaterTypeData data = tmpList.get(i);
                                    if(mParentIdList.contains(data.MaterTypeID)){
                                        mListClassData.add(data);
                                    }
                                }
                            }

                            // SELECTPOSITION_SUBCLASS starts at 0, so the first load selects the
                            // recent entry when present, otherwise the first top-level type.
                            mRecyclerViewClassApter.notifyDataSetChanged();
                            selTypeLevelOne();
                        }else
                            DialogUtil.showToast(baseResModel.getErrorMsg());
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }


            @Override
            public void doInBackground(DataResult result) {

            }
        }).execute("");
    }

    /**
     * Hands the cart on. With an empty cart it shows a tip and does nothing else.
     */
    private void goOrder() {
        if(mBuyData.size() ==0){
            DialogUtil.showToast(getString(R.string.gmsp_tip));
            return;
        }
        // In isOrder mode the cart list is returned under recycleData with result code 1024 and
        // this screen closes.
        if(isOrder){
            Intent intent = new Intent();
            intent.putExtra("recycleData", (Serializable) mBuyData);
            setResult(1024, intent);
            this.finish();
        }else{
            // Otherwise the order screen receives the visit and task keys, the open time, the
            // customer and a cart map, and is started with request code 1. A RESULT_OK reply
            // carries the edited cart map back into onActivityResult.
            Bundle bundle =new Bundle();
            Bundle bundle2 = getIntent().getExtras();
            if (bundle2 != null) {
                bundle.putString("VisitID", bundle2.getString("VisitID"));
                bundle.putString("TaskID", bundle2.getString("TaskID"));
            }

            bundle.putString("st", DateUtil.getDateStr(st,"yyyy-MM-dd HH:mm:ss"));
            bundle.putSerializable("CustomerID", CustomerID);
            bundle.putSerializable("customer", customerData);
            // The order screen reads the cart as a map keyed by MaterID + LineType.
            HashMap<String, BasMaterielData> objs = new HashMap<>();
            for (BasMaterielData one : mBuyData) {
                // LineType is appended as text. MaterID "A7" with LineType 58 gives key "A758".
                // Since the cart holds one entry per MaterID, no two entries share a key.
                objs.put(one.MaterID + one.LineType, one);
            }
            bundle.putSerializable("objs", objs);
            bundle.putInt("mTitle", titleTop);
            bundle.putBoolean("isEditOrder", isEditOrder);
            // remark and orderKey are forwarded only when editing an existing order.
            if (isEditOrder) {
                bundle.putString("remark", getIntent().getStringExtra("remark"));
                bundle.putString("orderKey", orderKey);
            }
            bundle.putBoolean("isWholeSaler", isWholeSaler);

            Intent intent = new Intent(this, WlhsOrderAct.class);
            intent.putExtras(bundle);
            startActivityForResult(intent,1);
        }
    }

    /**
     * Binds materials to rows with unit labels, quantity field and prices. Each row's price comes
     * from the matching cart entry, or from the best price-policy tier for the current quantity.
     * Row events are forwarded to the holder-based listener set by initView.
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickContentListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }

        public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item, parent, false);
            ContentViewHolder holder = new ContentViewHolder(view);
            return holder;
        }
        /**
         * Binds one material. It copies unit, quantity, price and flags from the matching cart
         * entry, so the cart decides what the row shows. Without a manual price it looks up price
         * tiers and may write a tier price back to the cart. The listeners are attached last.
         */
        @Override
        public void onBindViewHolder(final ContentViewHolder holder, final int position) {
            BasMaterielData object = mListContentData.get(position);
            // A row with no quantity cannot keep a manual price.
            if(object.loc_buy<=0){
                object.isModify = false;
            }
            // LineType follows the sales category: 21 gives 58 and 31 gives 158, and other
            // categories keep their value. The cart entry's LineType replaces this below when the
            // material is in the cart.
            if(object.SalesCategoryID == 21){
                object.LineType = 58;
            }else if(object.SalesCategoryID == 31){
                object.LineType = 158;
            }
            holder.tvMaterName.setText(object.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(object.MaterCode));
            // Shows the pack size as "1x" plus ConFactor with no decimals; ConFactor 24 shows
            // "1x24".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(object.ConFactor, "0"));

            //判断当前所选单位
            if (object.isSmall == 1) {
                // The blue label marks the active unit: isSmall 1 means per piece, any other value
                // means the basic unit.
                holder.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));//最小单位UI变化
                holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.white));
                holder.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));//基本单位UI变化
                holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.color_text_sub));

            } else {
                holder.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));//基本单位UI变化
                holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.white));
                holder.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));//最小单位UI变化
                holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
            }

            if(IsShowPrice){
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
            }else{
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }
            // Finds the cart entry with this MaterID; the first match is used.
            BasMaterielData buyItemData = null;
            int loc_buy=0;
            if(mBuyData !=null && mBuyData.size()>0){
                for(int i=0 ;i<mBuyData.size() ; i++){
                    if(object.MaterID.equals(mBuyData.get(i).MaterID)) {
                        buyItemData = mBuyData.get(i);
                        break;
                    }
                }
            }
            // Quantity, unit, price and both flags come from the cart entry, so edits made
            // elsewhere, such as in the search or detail screens, show here after a rebind.
            if(buyItemData != null){
                if(buyItemData.loc_buy<=0){
                    buyItemData.isModify = false;
                }
                loc_buy = StrUtil.nullToInt(buyItemData.loc_buy);
                object.isSmall =  buyItemData.isSmall;
                object.loc_buy = buyItemData.loc_buy; // 当前数量
                object.yhPrice = buyItemData.yhPrice;
                object.LineType = buyItemData.LineType;
                object.isModify = buyItemData.isModify;
                object.isEditMater = buyItemData.isEditMater;

                // For a manual price the price in the other unit is derived. With yhPrice 2,
                // ConFactor 12 and the piece unit, mBasPrice is 24. With yhPrice 24 and the basic
                // unit, mSmalPrice is 2.
                if(object.isModify || object.isEditMater){
                    if (object.isSmall == 1) {
                        object.mBasPrice = object.yhPrice*object.ConFactor;
                        object.mSmalPrice = object.yhPrice;
                    } else {//基本单位
                        object.mBasPrice = object.yhPrice;
                        object.mSmalPrice = object.yhPrice / object.ConFactor;
                    }
                }
            }
            // Only the label of the active unit gets its text set here.
            if (object.isSmall == 1) {
                holder.tvSmallLabel.setText(StrUtil.nullToStr(object.SmallestUnitName));
            }else{
                holder.tvBaseLabel.setText(StrUtil.nullToStr(object.BasicUnitName));
            }

            // Writing the quantity fires any watcher attached to this holder in an earlier bind,
            // because setOnListtener replaces it only at the end of this method.
            holder.etNum.setText(""+loc_buy);
            // Without a manual price the tiers are read from four queries in fixed priority:
            // customer (type 3), the customer's groups via Down_bas_custgroup (type 2), customer
            // type (type 1), then all customers (type 0). Each is limited to pricetype 2 or 0 and
            // sorted by MaxAmount, pricetype and creation stamp, ascending.
            if(!object.isModify){//手动改价格时，保持原有价格

                DBUtil dbUser= TrSetData.getDbUser();
                //查询客户物料价格策略
                String sqlCust = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode='"
                        + CustomerID + "' and MaterID='" + object.MaterID
                        + "' and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
                Cursor pricepolicyCursor = dbUser.getRawSql(sqlCust, null);
                //查询机构下面物料价格策略
                String sqlcustgroup = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid='"
                        + CustomerID + "' and a.MaterID='" + object.MaterID
                        + "' and a.pricetype in(2,0) order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
                Cursor custgroupCursor =dbUser.getRawSql(sqlcustgroup, null);
                //查询客户类别物料价格策略
                String sqlCustType = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode='"
                        + CustTypeID + "' and MaterID='" + object.MaterID
                        + "' and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
                Cursor pricepolicyCustTypeCursor = dbUser.getRawSql(sqlCustType, null);
                //查询所有物料价格策略
                String sqlAll = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID='"
                        + object.MaterID
                        + "' and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
                Cursor pricepolicyAllCursor = dbUser.getRawSql(sqlAll, null);

                // The first query that returns rows supplies the tiers and its cursor is closed
                // after reading; the checks below close the rest.
                List<BasePricePolicy> pricepolicyList = null;
                if (pricepolicyCursor != null && pricepolicyCursor.getCount() > 0) {
                    pricepolicyList = BasePricePolicy.getListData(pricepolicyCursor);
                    pricepolicyCursor.close();
                } else if (custgroupCursor != null && custgroupCursor.getCount() > 0) {
                    pricepolicyList = BasePricePolicy.getListData(custgroupCursor);
                    custgroupCursor.close();
                } else if (pricepolicyCustTypeCursor != null && pricepolicyCustTypeCursor.getCount() > 0) {
                    pricepolicyList = BasePricePolicy.getListData(pricepolicyCustTypeCursor);
                    pricepolicyCustTypeCursor.close();
                } else  if( pricepolicyAllCursor != null && pricepolicyAllCursor.getCount() > 0){
                    pricepolicyList = BasePricePolicy.getListData(pricepolicyAllCursor);
                    pricepolicyAllCursor.close();
                }
                if (pricepolicyAllCursor != null && !pricepolicyAllCursor.isClosed()) {
                    pricepolicyAllCursor.close();
                }
                if (pricepolicyCustTypeCursor != null && !pricepolicyCustTypeCursor.isClosed()) {
                    pricepolicyCustTypeCursor.close();
                }
                if (custgroupCursor != null && !custgroupCursor.isClosed()) {
                    custgroupCursor.close();
                }
                if(pricepolicyCursor != null && !pricepolicyCursor.isClosed()) {
                    pricepolicyCursor.close();
                }
                if(pricepolicyList != null && pricepolicyList.size() > 0) {

                    // The quantity is measured in pieces. A basic-unit count is multiplied by
                    // ConFactor, and each tier's MaxAmount is multiplied by ConFactor too, so
                    // MaxAmount is in basic units.
                    Double buyNum = StrUtil.nullToDouble(holder.etNum.getText().toString());

                    if (object.isSmall != 1) {
                        buyNum = object.ConFactor * buyNum;
                    }
                    // A tier applies when the quantity reaches its threshold but not the next
                    // tier's. Tiers 5 and 10 with ConFactor 12: 3 packs (36) stays below 60, so
                    // the list price shows. 7 packs (84) takes tier 5. 12 packs (144) passes both
                    // and takes tier 10.
                    for(int i=0 ;i<pricepolicyList.size() ; i++){
                        BasePricePolicy pricePolicy = pricepolicyList.get(i);
                        BasePricePolicy pricePolicyNext = null;
                        if(i+1 <pricepolicyList.size()){
                            pricePolicyNext = pricepolicyList.get(i+1);
                        }

                        // Below this tier's threshold the list price, or a manual yhPrice, is
                        // shown. The loop does not stop here, but later thresholds are larger, so
                        // later passes land here too.
                        if(buyNum < (pricePolicy.MaxAmount * object.ConFactor)){
                            holder.tvOringinPrice.setVisibility(View.GONE);
                            if(object.isEditMater && object.yhPrice != null) {
                                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(object.yhPrice, "0.00"));
                            }else{
                                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(object.isSmall == 1 ?  object.SmallPrice : object.SalePrice, "0.00"));
                            }
                            if(IsShowPrice){
                                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                            }else{
                                holder.tvCurrPrice.setVisibility(View.GONE);
                            }
                        }else if(pricePolicyNext != null && !(buyNum < (pricePolicyNext.MaxAmount * object.ConFactor))){
                            // At or above the next tier's threshold, this tier is skipped and the
                            // next pass decides.
                            holder.tvOringinPrice.setVisibility(View.GONE);
                            if(object.isEditMater && object.yhPrice != null) {
                                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(object.yhPrice, "0.00"));
                            }else{
                                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(object.isSmall == 1 ?  object.SmallPrice : object.SalePrice, "0.00"));
                            }
                            if(IsShowPrice){
                                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                            }else{
                                holder.tvCurrPrice.setVisibility(View.GONE);
                            }
                        }else{

                            // The tier price is per basic unit; for the piece unit it is divided
                            // by ConFactor. With a hand-edited price the tier is taken only when
                            // the price already equals it; otherwise yhPrice and Pricepolicy keep
                            // their values.
                            if (object.isEditMater) {
                                // 当前价格与策略价格一致时才采用该策略
                                if(object.yhPrice.doubleValue() == (object.isSmall == 1 ? pricePolicy.MaxsendPrice / object.ConFactor : pricePolicy.MaxsendPrice)) {
                                    object.yhPrice = object.isSmall == 1 ? pricePolicy.MaxsendPrice / object.ConFactor : pricePolicy.MaxsendPrice;
                                    if (buyItemData != null) {
                                        buyItemData.yhPrice = object.yhPrice;
                                    }
                                    object.Pricepolicy = pricePolicy.policyid;
                                }
                            }else{
                                // The tier price replaces yhPrice on the row and the cart entry,
                                // and the tier's policy id is recorded, which freshBarPrice uses
                                // to choose its pricing path.
                                object.yhPrice = object.isSmall == 1 ? pricePolicy.MaxsendPrice / object.ConFactor : pricePolicy.MaxsendPrice;
                                if (buyItemData != null) {
                                    buyItemData.yhPrice = object.yhPrice;
                                }
                                object.Pricepolicy = pricePolicy.policyid;
                            }
                            if(IsShowPrice){
                                holder.tvOringinPrice.setVisibility(View.VISIBLE);
                                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                            }else{
                                holder.tvOringinPrice.setVisibility(View.GONE);
                                holder.tvCurrPrice.setVisibility(View.GONE);
                            }
                            // The list price in the active unit is shown struck through. It is
                            // hidden below when the tier price is not lower, so a tier at or above
                            // list price shows one price.
                            holder.tvOringinPrice.setText("¥"+StrUtil.formatDoubleStr(object.isSmall == 1 ? object.SmallPrice : object.SalePrice, "0.00"));
                            holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(object.yhPrice, "0.00"));

                            if(object.yhPrice !=null) {
                                if(object.yhPrice >= (object.isSmall == 1 ? object.SmallPrice : object.SalePrice))
                                    holder.tvOringinPrice.setVisibility(View.GONE);
                                else
                                    holder.tvOringinPrice.setVisibility(View.VISIBLE);
                            }
                            // Totals are recomputed inside the bind because a tier price may just
                            // have been written into the cart entry.
                            freshBarPrice();
                            break;
                        }
                    }
                }else{
                    holder.tvOringinPrice.setVisibility(View.GONE);
                    if(object.isEditMater && object.yhPrice != null) {
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(object.yhPrice, "0.00"));
                    }else {
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(object.isSmall == 1 ?  object.SmallPrice : object.SalePrice, "0.00"));
                    }
                    if(IsShowPrice){
                        holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    }else{
                        holder.tvCurrPrice.setVisibility(View.GONE);
                    }

                }
            }else{
                // With a manual price the list prices come from the cart entry, so prices changed
                // on the cart, such as recent-price overrides, are kept on the row.
                if (buyItemData != null) {
                    object.SmallPrice = buyItemData.SmallPrice;
                    object.SalePrice = buyItemData.SalePrice;
                }

                holder.tvOringinPrice.setVisibility(View.GONE);
                if(object.isEditMater && object.yhPrice != null) {
                    holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(object.yhPrice, "0.00"));
                }else {
                    // The current price is yhPrice when a manual price is set, otherwise the list
                    // price in the active unit.
                    holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(object.isModify ?  object.yhPrice : (object.isSmall == 1 ? object.SmallPrice : object.SalePrice), "0.00"));
                }
                if(IsShowPrice){
                    holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    // The struck original price appears only for manual prices and only when
                    // prices are shown.
                    if(object.isModify) {
                        holder.tvOringinPrice.setVisibility(View.VISIBLE);
                        holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(object.isSmall == 1 ? object.SmallPrice : object.SalePrice, "0.00"));
                        holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
                    }
            }else{
                    holder.tvCurrPrice.setVisibility(View.GONE);
                }

            }
            //display icon
            DMSImg.create().loadImage(WlhsSelectAct.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), object.ThumbnailMaterPhotoURL);

            // The piece-unit label is offered only when a pack holds more than one piece; a null
            // ConFactor or one of 1 or less hides it.
            if (object.ConFactor != null && object.ConFactor>1) {
                holder.tvSmallLabel.setVisibility(View.VISIBLE);
            }else{
                holder.tvSmallLabel.setVisibility(View.GONE);
            }
            // Listeners are attached again on every bind because holders are reused for other
            // rows.
            setOnListtener(holder);
        }

        /**
         * Attaches row, plus/minus, quantity, unit-switch and image handlers, but only when an
         * item listener was set. Each handler reads the holder's layout position when it fires, so
         * it acts on the row shown at that moment.
         */
        protected void setOnListtener(final ContentViewHolder holder) {
            if (null != mOnRecyclerViewItemClickListener) {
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
                // Typing sets an absolute quantity (isAdd false), unlike the plus and minus
                // deltas.
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        int i = holder.getLayoutPosition();
                        int editNum = StrUtil.nullToInt(s.toString());

                        BasMaterielData object = mListContentData.get(i);
                        // A number that differs from the row's quantity clears both manual-price
                        // flags, so the typed quantity gets policy pricing. An equal number, such
                        // as the echo of the bind's own setText, restores isModify from the cart
                        // entry so a manual price survives the rebind.
                        if(editNum !=object.loc_buy){
                            object.isModify = false;
                            object.isEditMater = false;
                        }else{
                            if (mBuyData != null && mBuyData.size() > 0) {
                                for (BasMaterielData buyData : mBuyData) {
                                    if (object.MaterID.equals(buyData.MaterID)) {
                                        object.isModify =  buyData.isModify;
                                    }
                                }
                            }
                        }

                        // The row's quantity and the cart entry are updated first. After that,
                        // policy pricing runs only when no manual price remains, and it updates
                        // this holder's price views directly.
                        refMaterielBuyNum(mBuyData, object, editNum, false);
                        if(!object.isModify && !object.isEditMater){
                            freshPricePolicy(object,editNum , holder);
                        }
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        mRecyclerViewMenuApter.notifyDataSetChanged();
                        freshBarPrice();
                        // Select-all applies only to the first edit after a tap; later focus
                        // changes keep the cursor.
                        holder.etNum.setSelectAllOnFocus(false);
                    }
                };
                // The previous watcher kept on the holder is removed before the new one is added,
                // so a reused holder has one watcher and one edit updates the cart once.
                holder.etNum.removeTextChangedListener(holder.textWatcher);
                holder.textWatcher = textWatcher;
                holder.etNum.addTextChangedListener(textWatcher);
                holder.etNum.setOnTouchListener(editOnTouchListener);
                // Switching to the basic unit leaves the quantity number as it is; the same count
                // now means packs. The cart entry's price goes back to SalePrice, and its piece
                // price is copied from the row's yhPrice. The rebind then recomputes tiers for the
                // new unit.
                holder.tvBaseLabel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int i = holder.getLayoutPosition();
                        BasMaterielData object = mListContentData.get(i);
                        object.isModify = false;
                        object.isEditMater = false;
                        object.isSmall = 0; // 切换单位

                        if (mBuyData != null && mBuyData.size() > 0) {
                            for (BasMaterielData buyData : mBuyData) {
                                if (object.MaterID.equals(buyData.MaterID)) {
                                    // 价格按单位变化
                                    buyData.isSmall = 0;
                                    buyData.yhPrice = buyData.SalePrice;
                                    buyData.mBasPrice = buyData.yhPrice;
                                    buyData.mSmalPrice = object.yhPrice;
                                }
                            }
                        }
                        mRecyclerViewContentApter.notifyItemChanged(i);
                    }
                });
                // Switching to the piece unit also leaves the quantity number as it is.
                holder.tvSmallLabel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        int i = holder.getLayoutPosition();
                        BasMaterielData object = mListContentData.get(i);
                        object.isModify = false;
                        object.isEditMater = false;

                        object.isSmall = 1; // 切换单位
                        if (mBuyData != null && mBuyData.size() > 0) {
                            for (BasMaterielData buyData : mBuyData) {
                                if (object.MaterID.equals(buyData.MaterID)) {
                                    // 价格按单位变化
                                    buyData.isSmall = 0;
                                    // After these steps the cart entry is in the piece unit,
                                    // priced at SalePrice divided by ConFactor to 6 places,
                                    // rounded half up. SalePrice 10 and ConFactor 3 give yhPrice
                                    // 3.333333, mSmalPrice 3.333333 and mBasPrice 9.999999.
                                    buyData.yhPrice = buyData.SalePrice;
                                    buyData.mBasPrice = buyData.yhPrice;
                                    buyData.mSmalPrice = object.yhPrice;
                                    buyData.isSmall = 1;

                                    BigDecimal bd2 = StrUtil.nullToBigDecimal(object.ConFactor);
                                    buyData.yhPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(buyData.SalePrice).divide(bd2 , 6, BigDecimal.ROUND_HALF_UP));
                                    buyData.mBasPrice = buyData.yhPrice * object.ConFactor;
                                    buyData.mSmalPrice = buyData.yhPrice;
                                }
                            }
                        }
                        // Rebinding the row reruns the tier lookup with the new unit.
                        mRecyclerViewContentApter.notifyItemChanged(i);
                    }
                });



                // Opens the detail screen with request code 1, passing this row's material, the
                // cart list and the Unit and Title values. A RESULT_OK reply must carry the cart
                // as a HashMap under objs, which onActivityResult turns back into mBuyData.
                holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        int i = holder.getLayoutPosition();
                        bundle.putSerializable("oneData", mListContentData.get(i));
                        bundle.putSerializable("objs", (Serializable) mBuyData);

                        bundle.putInt("Unit", 2);
                        bundle.putInt("Title", 3);

                        Intent intent = new Intent(WlhsSelectAct.this, ShopDetailsActivity.class);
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
         * Caches the row's views and the watcher currently attached to its quantity field.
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
            private TextView tvCurrPrice; //现价
            private TextView tvOringinPrice; //原价
            private ImageView ivJian; // 减少
            private EditText etNum;// 选中的数量
            private ImageView ivJia; // 加号
            /**
             * The watcher attached in the last bind, kept so setOnListtener can remove it before
             * adding a new one.
             */
            private TextWatcher textWatcher;

            public ContentViewHolder(View view) {
                super(view);
                tvMaterName= (TextView) view.findViewById(R.id.tvMaterName);
                tvMaterCode= (TextView) view.findViewById(R.id.tvMaterCode);
                tvMaterGg= (TextView) view.findViewById(R.id.tvMaterGg);
                llStock= (LinearLayout) view.findViewById(R.id.llStock);
                tvBaseNum= (TextView) view.findViewById(R.id.tvBaseNum);
                tvBaseUnit= (TextView) view.findViewById(R.id.tvBaseUnit);
                tvSmallNum= (TextView) view.findViewById(R.id.tvSmallNum);
                tvSmallUnit= (TextView) view.findViewById(R.id.tvSmallUnit);
                ivMaterIcon= (ImageView) view.findViewById(R.id.ivMaterIcon);
                ivMaterProm= (ImageView) view.findViewById(R.id.ivMaterProm);
                tvBaseLabel= (TextView) view.findViewById(R.id.tvBaseLabel);
                tvSmallLabel= (TextView) view.findViewById(R.id.tvSmallLabel);
                tvCurrPrice= (TextView) view.findViewById(R.id.tvCurrPrice);
                tvOringinPrice= (TextView) view.findViewById(R.id.tvOriginPrice);
                ivJian= (ImageView) view.findViewById(R.id.ivJian);
                etNum= (EditText) view.findViewById(R.id.etNum);
                ivJia= (ImageView) view.findViewById(R.id.ivJia);
            }
        }
    }
    /**
     * Applies a quantity change for one material to the cart list. It finds the entry by MaterID,
     * sets the row's unit price, and adds the delta or sets the absolute count. The result is
     * copied back to the row. The entry is then added, replaced or removed. When the material is
     * not yet in the cart, the row object itself becomes the entry, so later changes to the row
     * also change the cart.
     */
    public static void refMaterielBuyNum(List<BasMaterielData> list , BasMaterielData object,int loc_buy ,boolean isAdd){
        BasMaterielData exitsData = null; // 是否存在列表

        if(list !=null && list.size() >0){
            for(int i=0 ;i< list.size(); i++){
                if(list.get(i).MaterID.equals(object.MaterID)){
                    exitsData = list.get(i);
                    break;
                }

            }
        }
        // A hand-edited price with a value is kept. Otherwise a manually modified price is kept,
        // or the list price for the active unit is used: SmallPrice for pieces, SalePrice for the
        // basic unit.
        if (object.isEditMater && object.yhPrice!=null) {
            // 价格原样
        } else {
            // 销售价格
            if (object.isSmall == 1) {
                object.yhPrice = object.isModify?object.yhPrice: object.SmallPrice;
            } else {//基本单位
                object.yhPrice = object.isModify?object.yhPrice: object.SalePrice;
            }
        }

        // An existing entry takes only the edit flag here; quantity and price are copied below.
        if(exitsData !=null) {
            exitsData.isEditMater = object.isEditMater;
        }else{
            exitsData = object;
        }
        // Example: entry at 2 with isAdd true and delta -1 gives 1. The same call with isAdd false
        // sets it to -1, which is clamped to 0 below and removes the entry.
        if(isAdd)
            exitsData.loc_buy = StrUtil.nullToInt(exitsData.loc_buy) + loc_buy;
        else
            exitsData.loc_buy = loc_buy;

        // Copying the count back keeps the row showing the cart's number when the row and the cart
        // entry are different objects.
        object.loc_buy = exitsData.loc_buy; //数量同步到原始列表
        if(object.loc_buy<=0){
            object.isModify =false;
        }
        // Copies the manual flag and price onto the entry and derives its basic-unit price. In the
        // piece unit, yhPrice 2 with ConFactor 12 gives mBasPrice 24.
        exitsData.isModify =object.isModify;
        exitsData.yhPrice = object.yhPrice; //价格放在原始列表中，用于价格策略显示
        if (object.yhPrice != null) {
            if (object.isSmall == 1) {//最小单位
                exitsData.mBasPrice = object.yhPrice*object.ConFactor;
            } else {//基本单位
                exitsData.mBasPrice = object.yhPrice;
            }
        }

        // The position is searched again because the entry may have just been created from the
        // row.
        int index =-1;
        if(list !=null && list.size()>0){
            for(int i=0 ;i<list.size() ; i++){
                if(list.get(i).MaterID.equals(exitsData.MaterID)){
                    index = i;
                    break;
                }
            }
        }
        // A count of 0 or below is stored as 0 and the entry is removed. A positive count replaces
        // the existing entry or appends a new one.
        if(exitsData.loc_buy <=0){
            exitsData.loc_buy = 0;
            if(index >=0){
               list.remove(index);
            }
        }else{
            if(index >=0)
                list.set(index, exitsData);
            else
                list.add(exitsData);
        }
    }

    //计算价格
    private void freshBarPrice() {

        // Recomputes the bottom bar from the cart: the number of entries, the summed quantities
        // and the total price. It also writes each entry's unit price back into yhPrice at 6
        // decimals, so calling it changes the cart.
        BigDecimal allCount = new BigDecimal("0");
        BigDecimal allPrice = new BigDecimal("0");
        for (BasMaterielData object : mBuyData) {
            BigDecimal numBd = StrUtil.nullToBigDecimal(object.loc_buy);
            BigDecimal priceBd = new BigDecimal("0.00");
            // In the piece unit the quantity counts pieces and is split into whole packs and
            // leftover pieces, each priced separately.
            if (object.isSmall == 1) {//最小单位
                priceBd = new BigDecimal("0.00");
                priceBd = new BigDecimal("0.00");
                // Both counts are truncated to whole numbers. 30 pieces with ConFactor 12 give 2
                // packs and 6 pieces.
                int bigCount = (int) (object.loc_buy / object.ConFactor);
                int smallCount = (int) (object.loc_buy % object.ConFactor);

                BigDecimal allSubPrice;
                BigDecimal bigPrice = null;
                BigDecimal smallPrice = null;
                // A tier is in effect, since getOptimalPricePolicy or the bind set Pricepolicy:
                // packs are charged at mBasPrice and leftover pieces at yhPrice.
                if(object.Pricepolicy !=null && object.Pricepolicy.length() >0) {
                    bigPrice = StrUtil.nullToBigDecimal(bigCount * object.mBasPrice);
                    smallPrice = StrUtil.nullToBigDecimal(smallCount * object.yhPrice);
                    allSubPrice =  StrUtil.nullToBigDecimal(object.yhPrice);
                }else{
                    // With a manual price, packs are charged at mBasPrice and pieces at
                    // mSmalPrice, both derived when the price was set.
                    if(object.isModify || object.isEditMater){
                        bigPrice = StrUtil.nullToBigDecimal(bigCount * object.mBasPrice);
                        smallPrice = StrUtil.nullToBigDecimal(smallCount * object.mSmalPrice);
                        allSubPrice =  StrUtil.nullToBigDecimal(object.yhPrice);
                    }else {

                        // With list prices, 30 pieces, SalePrice 24, SmallPrice 2 and ConFactor 12
                        // give 2 × 24 + 6 × 2 = 60.
                        bigPrice = StrUtil.formatBigDecimal(bigCount * object.SalePrice, "0.00");
                        smallPrice = StrUtil.formatBigDecimal(smallCount * object.SmallPrice, "0.00");
                        allSubPrice = StrUtil.nullToBigDecimal(object.SmallPrice);
                    }
                }
                // The stored unit price for a piece-unit entry is the per-piece price from the
                // branch above.
                allPrice = allPrice.add(bigPrice).add(smallPrice);
                priceBd = allSubPrice;

            } else { // 基本单位

                // In the basic unit the total is quantity times one price. IsPLANOrder 1 uses
                // SalePrice, a manual price uses mBasPrice, and otherwise yhPrice is used.
                if(object.IsPLANOrder == 1)
                    priceBd = StrUtil.nullToBigDecimal(object.SalePrice);
                else if(object.isModify)
                    priceBd = StrUtil.nullToBigDecimal(object.mBasPrice);
                else
                    priceBd = StrUtil.nullToBigDecimal(object.yhPrice);

                allPrice = allPrice.add(numBd.multiply(priceBd));
            }
            // Quantities are summed as stored, so pieces and packs are added together in the count
            // shown.
            allCount = allCount.add(numBd);

            // Rounded to 6 decimals; the next call reads this value back as the entry's price.
            object.yhPrice = StrUtil.formatDouble(priceBd, "0.000000");

        }

        if (mBuyData == null) {
            tvMaterType.setText("0");
        } else {
            tvMaterType.setText("" + mBuyData.size()); //种类
        }
        // The quantity is shown as a whole number and the total with 2 decimals after the currency
        // symbol.
        tv_spts.setText("" + allCount.intValue()); //数量
        tv_allprice.setText(getString(R.string.money_symbol) +  StrUtil.formatDoubleStr(allPrice, "0.00")); //价格

        LinearLayout llHj = (LinearLayout) root.findViewById(R.id.llHj);
        // The totals row follows the IsShowPrice config like the row prices.
        if(IsShowPrice){
            llHj.setVisibility(View.VISIBLE);
        }else{
            llHj.setVisibility(View.GONE);
        }
    }
    /**
     * Time this screen was created; sent, formatted, to the no-order and order screens.
     */
    private Date st;
    /**
     * Handles child-screen results. Result code 99 is checked before the request code, so any
     * child can close this screen through it. Request 1 (order, detail and no-order screens)
     * returns the cart as a map. Request 816 (search) returns it as a list. Both then rebind all
     * lists and recompute the totals.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwards the no-order reason and order ID to this screen's caller as RESULT_OK and
        // finishes; without data the result carries no extras.
        if(resultCode == 99){
            Intent intent = new Intent();
            if(data !=null){
                intent.putExtra("noOrderReasonID",data.getStringExtra("noOrderReasonID"));
                intent.putExtra("OrderID", data.getStringExtra("OrderID"));
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The child's cart map, as a list, replaces the cart reference, and every handler
            // reads the field, so all later edits go to the returned entries.
            mBuyData = new ArrayList<>(((HashMap<String, BasMaterielData>) data.getSerializableExtra("objs")).values());
            // All three lists are rebound because badges, rows and prices all read mBuyData.
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            mRecyclerViewContentApter.notifyDataSetChanged();
            freshBarPrice();
        } else if(requestCode ==816 && resultCode == Activity.RESULT_OK){
        	// The search screen returns the cart as a list, so it is used directly.
        	mBuyData = (List<BasMaterielData>) data.getSerializableExtra("objs");
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            mRecyclerViewContentApter.notifyDataSetChanged();
            freshBarPrice();
        }
        // The base class still receives every result after local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows first-level types with a badge summing cart quantities under each type, and highlights
     * SELECTPOSITION_SUBCLASS.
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
            View view = mLayoutInflater.inflate(R.layout.mater_class_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            BasMaterTypeData object = mListClassData.get(position);
            // The badge adds the quantities of cart entries whose PMaterTypeID equals this type's
            // ID. Entries of 3 and 2 under the same parent show "5"; a sum of 0 hides the badge
            // but keeps its space.
            int buyType = 0;
            if (mBuyData != null && mBuyData.size() > 0) {
                for (BasMaterielData buyData : mBuyData) {
                    if (buyData.PMaterTypeID.equals(object.MaterTypeID) && buyData.loc_buy >0){
                        buyType = buyType+buyData.loc_buy;
                    }

                }
            }
            if (buyType >0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText("" + buyType);
            }else{
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }

            holder.tvName.setText(StrUtil.nullToStr(object.MaterTypeName));

            TextPaint textPaint = holder.tvName.getPaint();
            // The highlight is compared with the layout position, so after notifyDataSetChanged
            // only the row at the stored index is bold and underlined.
            if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.lineView.setVisibility(View.VISIBLE);
                textPaint.setFakeBoldText(true);
            } else {
                holder.tvName.setTextColor(getResources().getColor(R.color.color_text_sub));
                holder.lineView.setVisibility(View.INVISIBLE);
                textPaint.setFakeBoldText(false);
            }

            setOnListtener(holder);
        }

        /**
         * Reports the holder's position when the tap happens, not when it was bound.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (null != mOnRecyclerViewItemClickListener) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int i = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, i);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        int i = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, i);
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

            public ViewHolder(View view) {
                super(view);
                tvName = (TextView) view.findViewById(R.id.tvName);
                lineView = view.findViewById(R.id.lineView);
                tvBuyType = (TextView) view.findViewById(R.id.tvBuyType);
            }
        }
    }

    /**
     * Shows second-level types with quantity badges keyed by MaterTypeID, and highlights
     * SELECTPOSITION_MENU with a white background.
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
            View view = mLayoutInflater.inflate(R.layout.mater_menu_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            BasMaterTypeData object = mListMenuData.get(position);
            // Same badge rule as the first level, but matched on the cart entry's own MaterTypeID.
            int buyType = 0;
            if (mBuyData != null && mBuyData.size() > 0) {

                for (BasMaterielData buyData : mBuyData) {
                    if (buyData.MaterTypeID.equals(object.MaterTypeID) && buyData.loc_buy >0){
                        buyType = buyType+buyData.loc_buy;
                    }
                }
            }
            if (buyType >0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText("" + buyType);
            }else{
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }
            holder.tvName.setText(object.MaterTypeName);
            TextPaint textPaint = holder.tvName.getPaint();
            // Only the row at the stored menu index gets the white background, marker line and
            // bold text; the others use the list background.
            if (holder.getLayoutPosition() == SELECTPOSITION_MENU) {
                holder.llType.setBackgroundColor(getResources().getColor(R.color.white));
                holder.lineView.setVisibility(View.VISIBLE);
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                textPaint.setFakeBoldText(true);
            } else {
                holder.llType.setBackgroundColor(getResources().getColor(R.color.colorBg));
                holder.lineView.setVisibility(View.INVISIBLE);
                holder.tvName.setTextColor(getResources().getColor(R.color.color_text_main));
                textPaint.setFakeBoldText(false);
            }

            setOnListtener(holder);
        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (null != mOnRecyclerViewItemClickListener) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int i = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, i);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        int i = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, i);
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
     * Row callbacks receive the holder rather than a position, so each handler reads
     * getLayoutPosition itself and indexes mListContentData.
     */
    public interface OnItemClickContentListener {
        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);
    }

    /**
     * Underlined no-order link; it opens the no-order screen whether or not its row is visible.
     */
    private TextView tvNoOrder;
    /**
     * Re-prices one material after a plus or minus. It clears Pricepolicy so no tier from an
     * earlier quantity remains. It then loads tiers with the same four-level priority used in the
     * bind and passes them to getOptimalPricePolicy. With no tiers it restores the list price.
     * Unlike the holder version below, it does not return early for a manual price.
     */
    private void freshPricePolicy(BasMaterielData object,int editNum) {
        object.Pricepolicy ="";
        DBUtil dbUser= TrSetData.getDbUser();
        //查询客户物料价格策略
        String sqlCust = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode='"
                + CustomerID + "' and MaterID='" + object.MaterID
                + "' and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        // Customer, group, customer-type and all-customer queries run in that priority; the first
        // with rows supplies the tiers.
        Cursor pricepolicyCursor = dbUser.getRawSql(sqlCust, null);
        //查询机构下面物料价格策略
        String sqlcustgroup = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid='"
                + CustomerID + "' and a.MaterID='" + object.MaterID
                + "' and a.pricetype in(2,0) order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
        Cursor custgroupCursor =dbUser.getRawSql(sqlcustgroup, null);
        //查询客户类别物料价格策略
        String sqlCustType = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode='"
                + CustTypeID + "' and MaterID='" + object.MaterID
                + "' and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor pricepolicyCustTypeCursor = dbUser.getRawSql(sqlCustType, null);
        //查询所有物料价格策略
        String sqlAll = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID='"
                + object.MaterID
                + "' and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor pricepolicyAllCursor = dbUser.getRawSql(sqlAll, null);

        List<BasePricePolicy> pricepolicyList = null;
        if (pricepolicyCursor != null && pricepolicyCursor.getCount() > 0) {
            pricepolicyList = BasePricePolicy.getListData(pricepolicyCursor);
            pricepolicyCursor.close();
        } else if (custgroupCursor != null && custgroupCursor.getCount() > 0) {
            pricepolicyList = BasePricePolicy.getListData(custgroupCursor);
            custgroupCursor.close();
        } else if (pricepolicyCustTypeCursor != null && pricepolicyCustTypeCursor.getCount() > 0) {
            pricepolicyList = BasePricePolicy.getListData(pricepolicyCustTypeCursor);
            pricepolicyCustTypeCursor.close();
        } else  if( pricepolicyAllCursor != null && pricepolicyAllCursor.getCount() > 0){
            pricepolicyList = BasePricePolicy.getListData(pricepolicyAllCursor);
            pricepolicyAllCursor.close();
        }

        // Tier selection updates only the object passed in. This reaches the cart when the row
        // object is itself the cart entry.
        if(pricepolicyList != null && pricepolicyList.size() > 0) {

            getOptimalPricePolicy(pricepolicyList,object,editNum);

        }else{
            // Without tiers and without a manual price, the price is SalePrice for the basic unit,
            // or SalePrice divided by ConFactor for pieces, to 6 decimals. SalePrice 10 with
            // ConFactor 4 gives 2.5. The value is mirrored into the cart entry.
            if(!object.isEditMater && !object.isModify) {
                object.yhPrice = StrUtil.formatDouble(object.isSmall == 1 ? Double.valueOf(object.SalePrice / object.ConFactor) : object.SalePrice, "0.000000");
                if (mBuyData != null && mBuyData.size() > 0) {
                    for (BasMaterielData buyData : mBuyData) {
                        if (object.MaterID.equals(buyData.MaterID)) {
                            buyData.yhPrice = object.yhPrice;
                        }
                    }
                }
            }
        }
        // Every cursor not already closed after reading is closed here.
        if (pricepolicyAllCursor !=null && !pricepolicyAllCursor.isClosed()) {
            pricepolicyAllCursor.close();
        }
        if (pricepolicyCustTypeCursor != null && !pricepolicyCustTypeCursor.isClosed()) {
            pricepolicyCustTypeCursor.close();
        }
        if (custgroupCursor != null && !custgroupCursor.isClosed()) {
            custgroupCursor.close();
        }
        if(pricepolicyCursor != null && !pricepolicyCursor.isClosed()) {
            pricepolicyCursor.close();
        }

    }
    /**
     * Re-prices the row whose quantity was typed and updates its price views directly, without a
     * rebind. A row with a manual price returns right after Pricepolicy is cleared, so its price
     * and views stay as they were.
     */
    private void freshPricePolicy(BasMaterielData object, int editNum,RecyclerViewContentAdapter.ContentViewHolder holder) {
        object.Pricepolicy ="";
        if(object.isModify){
            return;
        }
        DBUtil dbUser= TrSetData.getDbUser();
        //查询客户物料价格策略
        String sqlCust = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode='"
                + CustomerID + "' and MaterID='" + object.MaterID
                + "' and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor pricepolicyCursor = dbUser.getRawSql(sqlCust, null);
        //查询机构下面物料价格策略
        String sqlcustgroup = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid='"
                + CustomerID + "' and a.MaterID='" + object.MaterID
                + "' and a.pricetype in(2,0) order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
        Cursor custgroupCursor =dbUser.getRawSql(sqlcustgroup, null);
        //查询客户类别物料价格策略
        String sqlCustType = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode='"
                + CustTypeID + "' and MaterID='" + object.MaterID
                + "' and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor pricepolicyCustTypeCursor = dbUser.getRawSql(sqlCustType, null);
        //查询所有物料价格策略
        String sqlAll = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID='"
                + object.MaterID
                + "' and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor pricepolicyAllCursor = dbUser.getRawSql(sqlAll, null);

        List<BasePricePolicy> pricepolicyList = null;
        if (pricepolicyCursor != null && pricepolicyCursor.getCount() > 0) {
            pricepolicyList = BasePricePolicy.getListData(pricepolicyCursor);
            pricepolicyCursor.close();
        } else if (custgroupCursor != null && custgroupCursor.getCount() > 0) {
            pricepolicyList = BasePricePolicy.getListData(custgroupCursor);
            custgroupCursor.close();
        } else if (pricepolicyCustTypeCursor != null && pricepolicyCustTypeCursor.getCount() > 0) {
            pricepolicyList = BasePricePolicy.getListData(pricepolicyCustTypeCursor);
            pricepolicyCustTypeCursor.close();
        } else  if( pricepolicyAllCursor != null && pricepolicyAllCursor.getCount() > 0){
            pricepolicyList = BasePricePolicy.getListData(pricepolicyAllCursor);
            pricepolicyAllCursor.close();
        }

        // With tiers, getOptimalPricePolicy also updates the holder's views. Without tiers the
        // list price is restored and shown without a struck original price.
        if(pricepolicyList != null && pricepolicyList.size() > 0) {
            getOptimalPricePolicy(pricepolicyList,object,editNum,holder);
        }else{
            if(!object.isEditMater && !object.isModify) {
                object.yhPrice = StrUtil.formatDouble(object.isSmall == 1 ? Double.valueOf(object.SalePrice / object.ConFactor) : object.SalePrice, "0.000000");
            }
            holder. tvOringinPrice.setVisibility(View.GONE);
            if(object.isEditMater && object.yhPrice != null) {
                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(object.yhPrice, "0.00"));
            }else {
                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(object.isModify ?  object.yhPrice : (object.isSmall == 1 ? object.SmallPrice : object.SalePrice), "0.00"));
            }
            if(IsShowPrice){
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
            }else{
                holder.tvCurrPrice.setVisibility(View.GONE);
            }
        }
        if (pricepolicyAllCursor !=null && !pricepolicyAllCursor.isClosed()) {
            pricepolicyAllCursor.close();
        }
        if (pricepolicyCustTypeCursor != null && !pricepolicyCustTypeCursor.isClosed()) {
            pricepolicyCustTypeCursor.close();
        }
        if (custgroupCursor != null && !custgroupCursor.isClosed()) {
            custgroupCursor.close();
        }
        if(pricepolicyCursor != null && !pricepolicyCursor.isClosed()) {
            pricepolicyCursor.close();
        }
    }

    /**
     * Chooses the tier for a quantity in the active unit. A piece count is divided by ConFactor so
     * it can be compared with MaxAmount in basic units. 72 pieces with ConFactor 12 give 6 packs,
     * which takes the tier with MaxAmount 5 when the next tier is 10. The walk has the same three
     * cases as the bind.
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> pricepolicyList, BasMaterielData object, int editNum) {
        // Cleared first, so if no tier is taken, freshBarPrice prices the entry from list or
        // manual prices.
        object.Pricepolicy ="";
        if(pricepolicyList != null && pricepolicyList.size()>0){
            for(int i=0 ;i<pricepolicyList.size() ; i++){
                BasePricePolicy pricePolicy = pricepolicyList.get(i);
                BasePricePolicy pricePolicyNext = null;
                if(i+1 <pricepolicyList.size()){
                    pricePolicyNext = pricepolicyList.get(i+1);
                }

                Double buyNum = Double.valueOf(editNum);
                if (object.isSmall == 1) {//最小单位
                    buyNum = buyNum/object.ConFactor;
                }
                // Below this tier's threshold, or at or above the next one, yhPrice is reset to
                // SalePrice unless a manual price is set, and the loop goes on.
                if(buyNum < (pricePolicy.MaxAmount )){
                    if(!object.isEditMater && !object.isModify)
                        object.yhPrice = object.SalePrice;

                }else if(pricePolicyNext != null && !(buyNum < (pricePolicyNext.MaxAmount ))){
                    if(!object.isEditMater && !object.isModify)
                        object.yhPrice = object.SalePrice;

                }else{

                    // With a hand-edited price, a tier is accepted only when that price already
                    // equals the tier price. When a tier is accepted, Pricepolicy is set, which
                    // switches freshBarPrice to the tier pricing path.
                    if (object.isEditMater) {
                        // 判断当前价格是否一致
                        if (object.yhPrice - pricePolicy.MaxsendPrice == 0) {
                            // Here the tier is taken only when yhPrice equals MaxsendPrice,
                            // comparing the two directly, and the recorded policy id switches
                            // freshBarPrice to tier pricing.
                            object.Pricepolicy = pricePolicy.policyid;

                            BigDecimal bd2 = StrUtil.nullToBigDecimal(object.ConFactor);
                            // The tier price is per basic unit. The piece price is rounded to 2
                            // places, half up: MaxsendPrice 20 with ConFactor 12 gives 1.67. In
                            // the piece unit that becomes yhPrice; in the basic unit yhPrice is
                            // 20. mSmalPrice is 1.67 and mBasPrice is 20 either way.
                            object.yhPrice = object.isSmall == 1 ?  StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxsendPrice).divide(bd2, 2, BigDecimal.ROUND_HALF_UP)) :  pricePolicy.MaxsendPrice;
                            object.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxsendPrice).divide(bd2, 2, BigDecimal.ROUND_HALF_UP));
                            object.mBasPrice = pricePolicy.MaxsendPrice;
                        }
                    } else {
                        object.Pricepolicy = pricePolicy.policyid;
                        BigDecimal bd2 = StrUtil.nullToBigDecimal(object.ConFactor);
                        object.yhPrice = object.isSmall == 1 ?  StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxsendPrice).divide(bd2, 2, BigDecimal.ROUND_HALF_UP)) :  pricePolicy.MaxsendPrice;
                        object.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxsendPrice).divide(bd2, 2, BigDecimal.ROUND_HALF_UP));
                        object.mBasPrice = pricePolicy.MaxsendPrice;
                    }

                    // The loop stops at the first tier that applies, which is also the highest
                    // tier whose threshold was reached.
                    break;
                }
            }
        }
    }
    /**
     * Same tier walk as the version above, but it also sets this holder's current and struck
     * prices. The struck original price is shown for the applied tier whenever prices are shown,
     * and the current text shows the new yhPrice.
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> pricepolicyList, BasMaterielData object, int editNum,RecyclerViewContentAdapter.ContentViewHolder holder) {
        object.Pricepolicy ="";
        if(pricepolicyList != null && pricepolicyList.size()>0){
            for(int i=0 ;i<pricepolicyList.size() ; i++){
                BasePricePolicy pricePolicy = pricepolicyList.get(i);
                BasePricePolicy pricePolicyNext = null;
                if(i+1 <pricepolicyList.size()){
                    pricePolicyNext = pricepolicyList.get(i+1);
                }

                Double buyNum = Double.valueOf(editNum);
                if (object.isSmall == 1) {//最小单位
                    buyNum = buyNum/object.ConFactor;
                }
                // Both non-tier branches show the list price for the active unit, or a manual
                // yhPrice, and hide the struck price.
                if(buyNum < (pricePolicy.MaxAmount )){
                    if(!object.isEditMater && !object.isModify)
                        object.yhPrice = object.SalePrice;
                    holder. tvOringinPrice.setVisibility(View.GONE);
                    if(object.isEditMater && object.yhPrice != null) {
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(object.yhPrice, "0.00"));
                    }else {
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(object.isSmall == 1 ?  object.SmallPrice : object.SalePrice, "0.00"));
                    }
                    if(IsShowPrice){
                        holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    }else{
                        holder.tvCurrPrice.setVisibility(View.GONE);
                    }
                }else if(pricePolicyNext != null && !(buyNum < (pricePolicyNext.MaxAmount ))){

                    if (!object.isEditMater && !object.isModify) {
                        object.yhPrice = object.SalePrice;
                    }
                    holder. tvOringinPrice.setVisibility(View.GONE);
                    if(object.isEditMater && object.yhPrice != null) {
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(object.yhPrice, "0.00"));
                    }else{
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(object.isSmall == 1 ?  object.SmallPrice : object.SalePrice, "0.00"));
                    }
                    if(IsShowPrice){
                        holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    }else{
                        holder.tvCurrPrice.setVisibility(View.GONE);
                    }

                }else{
                    // A hand-edited price is replaced only when it equals MaxsendPrice; otherwise
                    // yhPrice is kept and no policy id is recorded, although the struck original
                    // price is still shown.
                    if(object.isEditMater) {
                        if (object.yhPrice - pricePolicy.MaxsendPrice == 0) {
                            BigDecimal bd2 = StrUtil.nullToBigDecimal(object.ConFactor);
                            object.yhPrice = object.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxsendPrice).divide(bd2, 2, BigDecimal.ROUND_HALF_UP)) : pricePolicy.MaxsendPrice;
                            object.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxsendPrice).divide(bd2, 2, BigDecimal.ROUND_HALF_UP));
                            object.mBasPrice = pricePolicy.MaxsendPrice;
                            object.Pricepolicy = pricePolicy.policyid;
                        }

                    }else{
                        BigDecimal bd2 = StrUtil.nullToBigDecimal(object.ConFactor);
                        object.yhPrice = object.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxsendPrice).divide(bd2, 2, BigDecimal.ROUND_HALF_UP)) : pricePolicy.MaxsendPrice;
                        object.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxsendPrice).divide(bd2, 2, BigDecimal.ROUND_HALF_UP));
                        object.mBasPrice = pricePolicy.MaxsendPrice;
                        object.Pricepolicy = pricePolicy.policyid;
                    }
                    if(IsShowPrice){
                        holder.tvOringinPrice.setVisibility(View.VISIBLE);
                        holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    }else{
                        holder.tvOringinPrice.setVisibility(View.GONE);
                        holder.tvCurrPrice.setVisibility(View.GONE);
                    }
                    holder.tvOringinPrice.setText("¥"+StrUtil.formatDoubleStr(object.isSmall == 1 ? object.SmallPrice : object.SalePrice, "0.00"));
                    holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(object.yhPrice, "0.00"));

                    // Stops at the applied tier, so its prices are the ones left in the holder's
                    // views.
                    break;
                }
            }
        }
    }
}
