/*
 * Lets the user choose materials and quantities from a two-level category browser, then returns
 * the chosen set to the caller as a map. onCreateView reads the mode (txtTop), the customer type
 * and any earlier selection from the arguments and builds three lists. It then calls initData,
 * which works out which types and parent types have materials with SalesCategoryID 11 or 22 and
 * fills the top category row. In mode 4 these types come from the entries in stockMap; otherwise
 * they come from level-2 types, narrowed to the customer type's list when that list has rows.
 * Picking a category runs selTypeLevelOne, which fills the sub-type column and calls
 * selTypeLevelTwo to query the materials shown in the list. Every quantity change goes through
 * refMaterielBuyNum into mBuyData, the map that the rows, the count badges, the bottom bar and
 * goOrder's result all read.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The arguments bundle must be present: onCreateView and initData call getArguments() and read
 * txtTop, CustTypeID, CustomerID, objs and, in mode 4, stockDatas from it directly.
 */
public class Sjdd_add extends BaseFragment {

    /**
     * Kept across onCreateView calls; the layout is only inflated the first time.
     */
    private View root;
    /**
     * Mode from the txtTop argument: 4 lists materials from stockMap, while 1, 2, 5 and 10 query
     * Bas_Materiel by type; any other value leaves the material list empty.
     */
    private int txtTop;
    private TextView tvKey;
    /**
     * When non-null and SyncDown_bas_custtype_dymaterial has rows for it, the type and material
     * queries are narrowed through that table.
     */
    private String CustTypeID;
    private String CustomerID;
    private ListView m_list_content;
    private RecyclerView left_list_class=null;
    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    /**
     * Top categories shown in the horizontal list; SELECTPOSITION_SUBCLASS indexes into it.
     */
    protected List<BasMaterTypeData> mListClassData = new ArrayList<>();
    private RecyclerView m_list_menu;
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    /**
     * Sub-types of the selected top category shown in the vertical column; SELECTPOSITION_MENU
     * indexes into it.
     */
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<>();
    private BaseListAdapter<BasMaterielData> contentAdapter;
    private LinearLayout llHj;
    private View empty_view;
    private TextView tv_spts;
    private List<BasMaterielData> allDatas;
    private TextView tv_allprice;
    private TextView tvMaterType;
    private boolean IsShowPrice;
    private View btn_submit;
    /**
     * SELECTPOSITION_SUBCLASS keeps its value until another category is clicked, while
     * SELECTPOSITION_MENU is reset to 0 on every selTypeLevelOne.
     */
    private int SELECTPOSITION_SUBCLASS = 0;
    private int SELECTPOSITION_MENU = 0;
    /**
     * Materials currently listed; row listeners fetch their data from here by the holder's stored
     * position, so this list and the adapter's rows must stay in step.
     */
    protected List<BasMaterielData> mListContentData = new ArrayList<>();
    /**
     * Chosen materials keyed by MaterID concatenated with LineType, e.g. MaterID "A100" with
     * LineType 12 gives "A10012"; refMaterielBuyNum removes an entry once its quantity drops to
     * zero or below.
     */
    protected HashMap<String,BasMaterielData> mBuyData=new HashMap<>();

    public Sjdd_add() {
        // The simple class name is registered as the page name.
        setPageName(this.getClass().getSimpleName());
    }
    /**
     * Type IDs that have at least one matching material; filled by initData and used by
     * selTypeLevelOne to leave empty sub-types out.
     */
    private List<String> mTypeIdList=new ArrayList<>();
    /**
     * ParentID of each type in mTypeIdList; initData keeps only top categories whose ID appears
     * here.
     */
    private List<String> mParentIdList=new ArrayList<>();
    private boolean AppCheckInventory;
    /**
     * Stock passed in the stockDatas argument and read only in mode 4; its entries decide which
     * materials that mode lists.
     */
    private HashMap<String,TMSCarLoadStock> stockMap;


    /**
     * Loads the material types under the given parent; an empty parent ID loads the top level.
     */
    private List<BasMaterTypeData> loadBasMaterTypeData(String clsParentID) {
        List<BasMaterTypeData> clsDatas = new ArrayList<>();
        DBUtil db = TrSetData.getDbUser();
        String sql = null;
        String[] sqlArgs = null;
        // With a customer type, the method first checks whether the customer-type table has any
        // row for it; the joins apply only then, and otherwise the plain ParentID query is used,
        // as when no type is given.
        if (CustTypeID!=null){
            Cursor cur=db.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid=?",new String[]{CustTypeID});
            if (cur!=null){
                if(cur.getCount()>0){
                    // An empty parent asks for the top level: the result is the types that this
                    // customer type's rows name as ParentID.
                    if (("").equals(clsParentID)){
                        sql="select a.* from Bas_MaterType a join (select distinct ParentID from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterTypeID=b.ParentID";
                        sqlArgs=new String[]{CustTypeID};
                    }else{
                        // Below the top level, the join keeps children of clsParentID that appear
                        // as MaterTypeID in the table; this subquery has no custtypeid filter, so
                        // rows of any customer type count.
                        sql="select a.* from Bas_MaterType a join (select distinct ParentID,MaterTypeID from SyncDown_bas_custtype_dymaterial) b on a.MaterTypeID=b.MaterTypeID and a.ParentID=?";
                        sqlArgs=new String[]{clsParentID};
                    }
                }else{
                    sql = "select * from Bas_MaterType where ParentID=?";
                    sqlArgs=new String[]{clsParentID};
                }
                cur.close();
            }
        }else{
            sql = "select * from Bas_MaterType where ParentID=?";
            sqlArgs=new String[]{clsParentID};
        }


        // The rows are filtered again in Java by ParentID equal to clsParentID, so for the top
        // level a type must itself carry an empty ParentID to be kept.
        Cursor cur = db.getRawSql(sql, sqlArgs);
        List<BasMaterTypeData> datas = BasMaterTypeData.getListData(cur);
        for (BasMaterTypeData ctd:datas
                ) {
            if (clsParentID.equals(ctd.ParentID)){
                clsDatas.add(ctd);
            }
        }
        return clsDatas;
    }

    private void selTypeLevelOne() {

        // Each new top category starts with its first sub-type selected.
        SELECTPOSITION_MENU = 0;
        m_list_menu.setVisibility(View.VISIBLE);
        mListMenuData.clear();
        // With no top categories the sub-type column stays empty, and selTypeLevelTwo then shows
        // the empty view.
        if (mListClassData.size() > 0) {
            List<BasMaterTypeData> dataSons = loadBasMaterTypeData(mListClassData
                    .get(SELECTPOSITION_SUBCLASS).MaterTypeID);
            if(dataSons!=null && dataSons.size()>0){
                for(int i=0;i<dataSons.size();i++){
                    BasMaterTypeData btd=dataSons.get(i);
                    // Sub-types that initData found without matching materials are left out.
                    if(mTypeIdList.contains(btd.MaterTypeID)){
                        mListMenuData.add(btd);
                    }
                }
            }
        }
        // Redraws the sub-type column, then loads the materials of the sub-type at
        // SELECTPOSITION_MENU.
        mRecyclerViewMenuApter.notifyDataSetChanged();
        selTypeLevelTwo();
    }

    private void selTypeLevelTwo() {
        // Rebuilds the material list for the selected sub-type; the filter depends on txtTop, the
        // customer type and the search text.
        mListContentData.clear();
        DBUtil db=TrSetData.getDbUser();
        if (mListMenuData.size() > 0) {
            BasMaterTypeData data = mListMenuData.get(SELECTPOSITION_MENU);
            String key=tvKey.getText().toString();
            switch (txtTop){
                case 1:
                case 2:
                case 5:
                case 10:
                    // Base query for modes 1, 2, 5 and 10 selects materials of this type with
                    // SalesCategoryID 11 or 22; argList grows in step with each placeholder that
                    // is added.
                    String sql="select * from Bas_Materiel where SalesCategoryID in(11,22) and MaterTypeID=?";
                    List<String> argList=new ArrayList<>();
                    argList.add(StrUtil.nullToStr(data.MaterTypeID));
                    if(CustTypeID!=null){
                        Cursor cur=db.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid=?",new String[]{CustTypeID});
                        if (cur!=null){
                            if (cur.getCount()>0){
                                // When the customer type has rows, the join keeps only materials
                                // listed for this type and this customer type; arguments go
                                // MaterTypeID then CustTypeID, matching the two placeholders.
                                sql="select a.* from Bas_Materiel a join (select * from SyncDown_bas_custtype_dymaterial where MaterTypeID=?) b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22) and a.MaterID=b.materid and b.custtypeid=?";
                                argList.add(CustTypeID);
                            }
                            cur.close();
                        }else{
                            sql="";
                        }
                    }
                    // Non-empty search text adds three LIKE placeholders, each bound to %key%,
                    // e.g. key "tea" matches a name, code or pinyin code that contains "tea".
                    if (key!=null && key.length()>0){
                        sql=sql+" and ( MaterName like ? or MaterCode like ? or PinyinCode like ? )";
                        String like="%"+key+"%";
                        argList.add(like);
                        argList.add(like);
                        argList.add(like);
                    }
                    String[] args=argList.toArray(new String[0]);
                    Cursor cur=db.getRawSql(sql,args);
                    List<BasMaterielData> bs= BasMaterielData.getListData(cur,1);
                    cur.close();
                    mListContentData.addAll(bs);
                    break;
                case 4:
                    // Mode 4 runs one query per stock entry, so a material is added once for each
                    // entry whose MaterID has this type and matches the search text; with no stock
                    // the list stays empty.
                    if (stockMap!=null && stockMap.size()>0){
                        String sql2;
                        // only materials present in the car load stock
                        for (TMSCarLoadStock tms:stockMap.values()){
                            sql2="select * from Bas_Materiel where MaterTypeID=? and MaterID=? and SalesCategoryID in(11,22)";
                            String[] args2=new String[]{StrUtil.nullToStr(data.MaterTypeID),StrUtil.nullToStr(tms.MaterID)};
                            if (key!=null && key.length()>0){
                                sql2=sql2+" and ( MaterName like ? or MaterCode like ? or PinyinCode like ? )";
                                String like="%"+key+"%";
                                args2=new String[]{StrUtil.nullToStr(data.MaterTypeID),StrUtil.nullToStr(tms.MaterID),like,like,like};
                            }
                            cur=db.getRawSql(sql2,args2);
                            if (cur!=null){
                                if (cur.getCount()>0){
                                    // Only the first row is read, so each stock entry adds at most
                                    // one material.
                                    cur.moveToFirst();
                                    BasMaterielData mData=BasMaterielData.getData(cur,1);
                                    mListContentData.add(mData);
                                }
                                cur.close();
                            }
                        }
                    }
                    break;
            }

        }
        // An empty result swaps the list for the empty view and its placeholder image.
        if (mListContentData.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            ((ImageView) empty_view.findViewById(R.id.ivEmpty)).setImageResource(R.drawable.wushangping);
        } else {
            empty_view.setVisibility(View.GONE);
        }
        // Hands the rebuilt list to the row adapter.
        contentAdapter.setDatas(mListContentData);

    }

    private void initData() {
        DBUtil db = TrSetData.getDbUser();
        // In mode 4 the stock map from the arguments drives the type lookups below.
        if (txtTop==4){
            stockMap=(HashMap<String, TMSCarLoadStock>) getArguments().getSerializable("stockDatas");
        }
        // A prior selection can arrive as objs; without one an empty map is used so later reads of
        // mBuyData need no null check.
        mBuyData = (HashMap<String,BasMaterielData>) getArguments().getSerializable("objs");
        if(mBuyData==null){
            mBuyData=new HashMap<>();
        }
        if(txtTop == 4){
            if(stockMap!=null && stockMap.size()>0){
                List<String> firstTypeIds=new ArrayList<>();
                // Collects each stock entry's type and attaches its material record through
                // TMSCarLoadStock.getMaterData.
                for (TMSCarLoadStock tms:stockMap.values()){
                    firstTypeIds.add(tms.MaterTypeID);
                    tms.materData =TMSCarLoadStock.getMaterData(tms.getMaterID());
                }
                if (firstTypeIds.size()>0){
                    for (int i=0;i<firstTypeIds.size();i++){
                        // A stock type is kept only if Bas_Materiel has a material of that type
                        // with SalesCategoryID 11 or 22; the distinct query yields at most one row
                        // per type.
                        Cursor cur=db.getRawSql("select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)",new String[]{firstTypeIds.get(i)});
                        if (cur!=null){
                            if (cur.getCount()>0){
                                cur.moveToFirst();
                                do {
                                    mTypeIdList.add(cur.getString(cur.getColumnIndex("MaterTypeID")));
                                }while (cur.moveToNext());
                            }
                            cur.close();
                        }
                    }
                }
                if (mTypeIdList!=null){
                    for (int i=0;i<mTypeIdList.size();i++){
                        // Looks up each kept type's ParentID so the top row can be limited to
                        // categories that lead to a kept type.
                        Cursor cur=db.getRawSql("select * from Bas_MaterType where MaterTypeID=?",new String[]{mTypeIdList.get(i)});
                        if (cur!=null){
                            if (cur.getCount()>0){
                                cur.moveToFirst();
                                do {
                                    mParentIdList.add(cur.getString(cur.getColumnIndex("ParentID")));
                                }while (cur.moveToNext());
                            }
                            cur.close();
                        }
                    }
                }
            }
        }else{
            // Outside mode 4 the candidates are all level-2 types, narrowed to the customer type's
            // types when its rows exist.
            List<String> firstTypeIds=new ArrayList<>();
            String sql;
            String[] sqlArgs=null;
            if (CustTypeID!=null){
                Cursor cur=db.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid=?",new String[]{CustTypeID});
                if (cur!=null){
                    if (cur.getCount()>0){
                        sql="select a.* from Bas_MaterType a join (select distinct MaterTypeID from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterTypeID=b.MaterTypeID where a.Level=2";
                        sqlArgs=new String[]{CustTypeID};
                    }else{
                        sql="select * from Bas_MaterType where Level=2";
                    }
                    cur.close();
                }else{
                    sql=null;
                }
            }else{
                sql="select * from Bas_MaterType where Level=2";
            }
            Cursor cur=db.getRawSql(sql,sqlArgs);
            if (cur!=null){
                if (cur.getCount()>0){
                    cur.moveToFirst();
                    do {
                        firstTypeIds.add(cur.getString(cur.getColumnIndex("MaterTypeID")));
                    }while (cur.moveToNext());
                }
                cur.close();
            }
            if (firstTypeIds.size()>0){
                // keep only the types that contain sellable materials
                for (int i=0;i<firstTypeIds.size();i++){
                    String sql1;
                    String[] sql1Args=new String[]{firstTypeIds.get(i)};
                    // With customer-type rows, the check joins the type's listed materials and
                    // returns whole material rows, so one MaterTypeID may be added once per
                    // material; later filters use contains, so repeats don't change which types
                    // appear.
                    if (CustTypeID!=null){
                        cur=db.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid=?",new String[]{CustTypeID});
                        if (cur!=null){
                            if(cur.getCount()>0){
                                sql1="select a.* from Bas_Materiel a join (select * from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterID=b.materid where a.MaterTypeID=? and a.SalesCategoryID in(11,22)";
                                sql1Args=new String[]{CustTypeID,firstTypeIds.get(i)};
                            }else{
                                sql1="select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
                            }
                            cur.close();
                        }else{
                            sql1=null;
                        }
                    }else{
                        sql1="select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
                    }
                    cur=db.getRawSql(sql1,sql1Args);
                    if (cur!=null){
                        if (cur.getCount()>0){
                            cur.moveToFirst();
                            do {
                                mTypeIdList.add(cur.getString(cur.getColumnIndex("MaterTypeID")));
                            }while (cur.moveToNext());
                        }
                        cur.close();
                    }
                }
            }
            if (mTypeIdList!=null){
                for (int i=0;i<mTypeIdList.size();i++){
                    // Same ParentID lookup as in mode 4.
                    cur=db.getRawSql("select * from Bas_MaterType where MaterTypeID=?",new String[]{mTypeIdList.get(i)});
                    if (cur!=null){
                        if (cur.getCount()>0){
                            cur.moveToFirst();
                            do {
                                mParentIdList.add(cur.getString(cur.getColumnIndex("ParentID")));
                            }while (cur.moveToNext());
                        }
                        cur.close();
                    }
                }
            }
        }
        // Top categories come from loadBasMaterTypeData("") and are kept only if some kept type
        // names them as ParentID, e.g. a type with ParentID P keeps category P visible.
        mListClassData.clear();
        List<BasMaterTypeData> typeDatas = loadBasMaterTypeData("");
        if (typeDatas!=null){
            for (int k=0;k<typeDatas.size();k++){
                BasMaterTypeData btd=typeDatas.get(k);
                if (mParentIdList.contains(btd.MaterTypeID)){
                    mListClassData.add(btd);
                }
            }
        }
        // Redraws the category row, then fills the sub-types of the category at
        // SELECTPOSITION_SUBCLASS, which is 0 on the first load.
        mRecyclerViewClassApter.notifyDataSetChanged();
        selTypeLevelOne();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a later call the reused view is detached from its old parent first, because a View
        // that still has a parent can't be added to another one.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.mater_select_cxdd, null);

        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // The empty listener makes the root clickable, so touches on blank areas are consumed here
        // instead of reaching views beneath.
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);
        ((TextView) root.findViewById(R.id.txtTop)).setText("\u9009\u62e9\u8d60\u54c1");
        // These arguments must be read before initData runs below, since its queries depend on
        // txtTop and CustTypeID.
        txtTop=getArguments().getInt("txtTop");
        CustTypeID=getArguments().getString("CustTypeID");
        CustomerID=getArguments().getString("CustomerID");
        // Both flags are on only when the config value is exactly "1"; any other or missing value
        // counts as off.
        IsShowPrice="1".equals(ConfigData.getConfigValue("IsShowPrice"));
        AppCheckInventory="1".equals(ConfigData.getConfigValue("AppCheckInventory"));
        llHj= (LinearLayout) root.findViewById(R.id.llHj);
        // The total bar is shown only when prices are shown.
        if (IsShowPrice){
            llHj.setVisibility(View.VISIBLE);
        }else{
            llHj.setVisibility(View.GONE);
        }
        tvKey= (TextView) root.findViewById(R.id.tvKey);
        // Tapping the search field opens MaterSearchMain with the current selection and request
        // code 816; onActivityResult takes the map it returns.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MaterSearchMain main = new MaterSearchMain();
                Bundle bd = new Bundle();
                bd.putSerializable("mBuyData", mBuyData);
                bd.putInt("moduleIndex", 10);
                openPageForResult(main, bd, 816);
            }
        });
        tvMaterType= (TextView) root.findViewById(R.id.tvMaterType);
        left_list_class = (RecyclerView) root.findViewById(R.id.left_list_class);
        m_list_menu = (RecyclerView) root.findViewById(R.id.m_list_menu);
        m_list_content = (ListView) root.findViewById(R.id.m_list_content);
        empty_view = root.findViewById(R.id.empty);
        // All three adapters are created before initData runs, because initData and the methods it
        // calls notify them and set the row data.
        mRecyclerViewClassApter = new RecyclerViewClassAdapter(getActivity());
        RecyclerLinearLayoutManager layoutManager = new RecyclerLinearLayoutManager(getActivity(),RecyclerLinearLayoutManager.HORIZONTAL, false);
        left_list_class.setLayoutManager(layoutManager);

        left_list_class.setAdapter(mRecyclerViewClassApter);
        mRecyclerViewClassApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Repeated fast taps are ignored, so a double tap doesn't rebuild the lists twice.
                if (BtnDBClickUtil.isFastDoubleClick()) {
                    return;
                }
                // keep the selected category visible in the horizontal list
                int mTotalCount;
                mTotalCount=mListClassData.size();
                // Scrolling applies only with more than three categories; with ten, positions 3 to
                // 6 are centred, 0 to 2 scroll to the start and 7 to 9 scroll to the end.
                if(mTotalCount>3){
                    if(position>2 && position<mTotalCount-3){
                        Utils.moveToCenter(manageActivity,view,left_list_class);
                    }else{
                        if(position>=0 && position<3){
                            left_list_class.smoothScrollToPosition(0);
                        }else{
                            left_list_class.smoothScrollToPosition(mTotalCount-1);
                        }
                    }
                }
                // The index is stored before notifying, since onBindViewHolder compares each
                // position with SELECTPOSITION_SUBCLASS to draw the highlight.
                SELECTPOSITION_SUBCLASS = position;
                mRecyclerViewClassApter.notifyDataSetChanged();
                selTypeLevelOne();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        mRecyclerViewMenuApter = new RecyclerViewMenuAdapter(getActivity());
        RecyclerLinearLayoutManager layoutManager2 = new RecyclerLinearLayoutManager(getActivity(),RecyclerLinearLayoutManager.VERTICAL, false);
        m_list_menu.setLayoutManager(layoutManager2);
        m_list_menu.setAdapter(mRecyclerViewMenuApter);
        mRecyclerViewMenuApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (BtnDBClickUtil.isFastDoubleClick()) {
                    return;
                }
                // A click can report -1 when the holder has no layout position; that falls back to
                // the first sub-type.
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

        // Rows are built by onGetView below.
        contentAdapter = new BaseListAdapter<BasMaterielData>(getActivity());
        contentAdapter.setOnGetView(onGetView);
        m_list_content.setAdapter(contentAdapter);
        tv_spts= (TextView) root.findViewById(R.id.tv_spts);
        tv_allprice= (TextView) root.findViewById(R.id.tv_allprice);
        btn_submit=root.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOrder();
            }
        });
        // initData fills all three lists; freshBarPrice then shows the totals of any selection
        // that was passed in.
        initData();
        freshBarPrice();
       return root;
    }
    private void goOrder(){
        // Finishes the page with RESULT_OK and puts the whole selection map under addObj, with the
        // quantities and prices set on this page.
        Intent intent = new Intent();
        Bundle bd= new Bundle();
        bd.putSerializable("addObj", mBuyData);
        intent.putExtras(bd);
        finishFragmentWhitReslut(
                Activity.RESULT_OK, intent);
    }

    private BaseListAdapter.OnGetView<BasMaterielData> onGetView=new BaseListAdapter.OnGetView<BasMaterielData>() {
        @Override
        public View onGetView(Context context, int position, BasMaterielData data, View vi) {
            ContentViewHolder holder;
            // A new row gets a ContentViewHolder stored as its tag, and a recycled row reuses the
            // holder it already has.
            if (vi==null){
                vi=View.inflate(getActivity(), R.layout.mater_select_item,null);
                holder=new ContentViewHolder(vi);
                vi.setTag(holder);
            }else{
                holder= (ContentViewHolder) vi.getTag();
            }
            // The position is refreshed on every bind because the listeners below look up their
            // data with holder.getPos() when they fire.
            holder.setPos(position);
            if(data.loc_buy<=0){
                data.isModify=false;
            }
            // Setting LineType to 12 makes this row's key MaterID plus 12, the same key that
            // refMaterielBuyNum and the label handlers use.
            data.LineType=12;
            holder.tvMaterName.setText(data.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(data.MaterCode));
            // Shows the pack size as 1x followed by ConFactor with no decimals, e.g. ConFactor
            // 12.0 shows 1x12.
            holder.tvMaterGg.setText("1x"+StrUtil.formatDoubleStr(data.ConFactor,"0"));
            if (IsShowPrice){
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
            }else{
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }

            int loc_buy=0;
            // If the material is already chosen, its mBuyData entry overrides the row's unit, plan
            // flag, modified flag and quantity, so a row rebuilt after scrolling or a search shows
            // the chosen values.
            BasMaterielData bmd=mBuyData.get(data.MaterID+data.LineType);
            if (bmd!=null){
                if(bmd.loc_buy<=0){
                    bmd.isModify=false;
                }
                loc_buy= StrUtil.nullToInt(bmd.loc_buy);
                data.isSmall=bmd.isSmall;
                data.IsPLANOrder=bmd.IsPLANOrder;
                data.isModify=bmd.isModify;
                data.loc_buy=bmd.loc_buy;
                data.isEditMater=bmd.isEditMater;
                // A stored price is copied only when it was edited; mBasPrice is yhPrice times
                // ConFactor when isSmall is 1, e.g. 1.5 with ConFactor 12 gives 18.0, and equals
                // yhPrice otherwise.
                if (data.isModify || data.isEditMater){
                    data.yhPrice=bmd.yhPrice;
                    data.mBasPrice=data.isSmall==1?data.yhPrice*data.ConFactor:data.yhPrice;
                }
                if (data.IsPLANOrder==1){
                    data.SalePrice=bmd.SalePrice;
                }

            }
            // The label of the active unit is drawn blue with white text and the other label grey,
            // set both ways because holders are reused.
            if (data.isSmall==1){
                holder.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));
                holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.white));
                holder.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
                holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
            }else{
                holder.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));
                holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.white));
                holder.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
                holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
            }
            // Fills the quantity box from the chosen entry, or 0 when the material isn't chosen.
            holder.etNum.setText(loc_buy+"");
            // Loads the thumbnail from the image path, with the goods drawable as placeholder.
            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), data.ThumbnailMaterPhotoURL);
            setOnListtener(holder);

            if (IsShowPrice){
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                // Planned lines show SalePrice, divided by ConFactor for the small unit, e.g. 24
                // with ConFactor 12 shows 0.00 formatted as 2.00; other lines show yhPrice only
                // when it was edited and a zero price otherwise.
                if (data.IsPLANOrder==1){
                    holder.tvCurrPrice.setText("\u00a5"+StrUtil.formatDoubleStr(data.isSmall==1?data.SalePrice/data.ConFactor:data.SalePrice,"0.00"));
                }else{
                    if (data.isModify || data.isEditMater){
                        holder.tvCurrPrice.setText("\u00a5"+StrUtil.formatDoubleStr(data.yhPrice,"0.00"));
                    }else{
                        holder.tvCurrPrice.setText("\u00a5"+ StrUtil.nullToStr("0.00"));
                    }
                }
                // A modified price also shows a struck-through zero as the original price.
                if (data.isModify){
                    holder.tvOringinPrice.setVisibility(View.VISIBLE);
                    holder.tvOringinPrice.setText("\u00a5"+"0.00");
                    holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
                }else{
                    holder.tvOringinPrice.setVisibility(View.GONE);
                }
            }else{
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }
            // Non-planned lines offer both unit labels, while a planned line shows only the label
            // of its current unit.
            if (data.IsPLANOrder==0){
                holder.tvBaseLabel.setVisibility(View.VISIBLE);
                holder.tvSmallLabel.setVisibility(View.VISIBLE);
            }else{
                if (data.isSmall==1){
                    holder.tvSmallLabel.setVisibility(View.VISIBLE);
                    holder.tvBaseLabel.setVisibility(View.GONE);
                }else{
                    holder.tvBaseLabel.setVisibility(View.VISIBLE);
                    holder.tvSmallLabel.setVisibility(View.GONE);
                }
            }
            return vi;
        }

        // listeners of a list item
        protected void setOnListtener(final ContentViewHolder holder) {
            // A new watcher is built on each bind; only afterTextChanged does any work.
            TextWatcher tw=new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Uses the holder's current position, so a recycled holder edits the material
                    // it now shows.
                    int pos=holder.getPos();
                    // The typed number replaces the stored quantity rather than adding to it,
                    // since refMaterielBuyNum is called below with ispj false.
                    int num=StrUtil.nullToInt(s.toString());
                    boolean isChange=false;
                    BasMaterielData data = mListContentData.get(pos);
                    // A different number clears the modified flag; the same number, as when the
                    // plus or minus handlers write the text, leaves it as it is.
                    if (num!=data.loc_buy){
                        isChange=true;
                    }
                    if (isChange){
                        data.isModify=false;
                    }
                    // Without an edited material, a modified price or a planned line, both prices
                    // are reset to zero before the quantity is stored.
                    if (!data.isEditMater && !data.isModify && data.IsPLANOrder==0){
                        data.yhPrice=0.0;
                        data.mBasPrice=0.0;
                    }
                    refMaterielBuyNum(mBuyData, data,num,false);
                    // The category and sub-type badges sum quantities from mBuyData, so both lists
                    // are redrawn after every change.
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    if (IsShowPrice){
                        if (data.IsPLANOrder==1){
                            holder.tvCurrPrice.setText("\u00a5"+StrUtil.formatDoubleStr(data.isSmall==1?data.SalePrice/data.ConFactor:data.SalePrice,"0.00"));
                        }else{
                            if (data.isModify || data.isEditMater){
                                holder.tvCurrPrice.setText("\u00a5"+StrUtil.formatDoubleStr(data.yhPrice,"0.00"));
                            }else{
                                holder.tvCurrPrice.setText("\u00a5"+ StrUtil.nullToStr("0.00"));
                            }
                        }
                        if (data.isModify){
                            holder.tvOringinPrice.setVisibility(View.VISIBLE);
                            holder.tvOringinPrice.setText("\u00a5"+"0.00");
                            holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
                        }else{
                            holder.tvOringinPrice.setVisibility(View.GONE);
                        }
                    }
                    freshBarPrice();

                    // Turns select-all off again; editOnTouchListener turns it on at each touch.
                    holder.etNum.setSelectAllOnFocus(false);
                }
            };
            // The previous watcher is kept in the EditText's tag and removed first; otherwise a
            // recycled box would gain one more watcher per bind, and all of them would run on
            // every edit.
            holder.etNum.removeTextChangedListener((TextWatcher) holder.etNum.getTag());
            holder.etNum.addTextChangedListener(tw);
            holder.etNum.setTag(tw);
            holder.etNum.setOnTouchListener(editOnTouchListener);
            // Switching to the base unit clears the modified flag and resets both prices to 0.0,
            // then updates the map entry only if the material is already chosen, so picking a unit
            // alone never adds it.
            holder.tvBaseLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos=holder.getPos();
                    BasMaterielData bmdg= mListContentData.get(pos);
                    bmdg.isModify=false;
                    bmdg.isSmall=0;
                    if (bmdg.isModify){
                        bmdg.mBasPrice=bmdg.yhPrice*bmdg.ConFactor;
                        bmdg.yhPrice=bmdg.yhPrice*bmdg.ConFactor;
                    }else{
                        bmdg.mBasPrice=0.0;
                        bmdg.yhPrice=0.0;
                    }
                    if (mBuyData!=null){
                        if(mBuyData.containsKey(bmdg.MaterID+bmdg.LineType)){
                            mBuyData.put(bmdg.MaterID+bmdg.LineType, bmdg);
                        }
                    }
                    // Redraws all rows so labels and prices follow the new unit.
                    contentAdapter.notifyDataSetChanged();
                }
            });
            // Works like the base label but sets isSmall to 1.
            holder.tvSmallLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos=holder.getPos();
                    BasMaterielData bmdg= mListContentData.get(pos);
                    bmdg.isModify=false;
                    bmdg.isSmall=1;
                    if (bmdg.isModify){
                        bmdg.mBasPrice=bmdg.yhPrice;
                        bmdg.yhPrice=bmdg.yhPrice/bmdg.ConFactor;
                    }else{
                        bmdg.mBasPrice=0.0;
                        bmdg.yhPrice=0.0;
                    }

                    if (mBuyData!=null){
                        if(mBuyData.containsKey(bmdg.MaterID+bmdg.LineType)){
                            mBuyData.put(bmdg.MaterID+bmdg.LineType, bmdg);
                        }
                    }
                    contentAdapter.notifyDataSetChanged();
                }
            });
            // Plus adds 1 to the stored quantity through refMaterielBuyNum in add mode, e.g. 3
            // becomes 4.
            holder.ivJia.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos=holder.getPos();
                    BasMaterielData data = mListContentData.get(pos);
                    data.isModify=false;
                    if (!data.isEditMater &&  data.IsPLANOrder==0){
                        data.yhPrice=0.0;
                        data.mBasPrice=0.0;
                    }
                    refMaterielBuyNum(mBuyData, data, 1,true);
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    // Writing the new number fires the TextWatcher, which finds it equal to
                    // loc_buy and only stores it again.
                    holder.etNum.setText(data.loc_buy+"");
                    freshBarPrice();
                }
            });
            // Minus subtracts 1, and at 1 the quantity reaches 0 and the entry leaves mBuyData;
            // for a row not in the map the row object itself is clamped, so 0 minus 1 stays 0.
            holder.ivJian.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos=holder.getPos();
                    BasMaterielData data = mListContentData.get(pos);
                    data.isModify=false;
                    if (!data.isEditMater &&  data.IsPLANOrder==0){
                        data.yhPrice=0.0;
                        data.mBasPrice=0.0;
                    }
                    refMaterielBuyNum(mBuyData, data, -1,true);
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    holder.etNum.setText(data.loc_buy+"");

                    freshBarPrice();
                }
            });
        }
    };


    /**
     * Holds the views of one list row; pos is its only state and is set again on each bind.
     */
    public  class ContentViewHolder{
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
        private  int pos;
        public ContentViewHolder(View v){
            tvMaterName= (TextView) v.findViewById(R.id.tvMaterName);
            tvMaterCode= (TextView) v.findViewById(R.id.tvMaterCode);
            tvMaterGg= (TextView) v.findViewById(R.id.tvMaterGg);
            llStock= (LinearLayout) v.findViewById(R.id.llStock);
            tvBaseNum= (TextView) v.findViewById(R.id.tvBaseNum);
            tvBaseUnit= (TextView) v.findViewById(R.id.tvBaseUnit);
            tvSmallNum= (TextView) v.findViewById(R.id.tvSmallNum);
            tvSmallUnit= (TextView) v.findViewById(R.id.tvSmallUnit);
            ivMaterIcon= (ImageView) v.findViewById(R.id.ivMaterIcon);
            ivMaterProm= (ImageView) v.findViewById(R.id.ivMaterProm);
            tvBaseLabel= (TextView) v.findViewById(R.id.tvBaseLabel);
            tvSmallLabel= (TextView) v.findViewById(R.id.tvSmallLabel);
            tvCurrPrice= (TextView) v.findViewById(R.id.tvCurrPrice);
            tvOringinPrice= (TextView) v.findViewById(R.id.tvOriginPrice);
            ivJian= (ImageView) v.findViewById(R.id.ivJian);
            etNum= (EditText) v.findViewById(R.id.etNum);
            ivJia= (ImageView) v.findViewById(R.id.ivJia);
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }
    }

    /**
     * Selects the whole text of an EditText when it is touched.
     */
    private View.OnTouchListener editOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v instanceof EditText) {
                // Acting only on ACTION_UP and returning false lets the EditText still handle the
                // touch for focus and cursor placement.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EditText ed = (EditText) v;
                    ed.setSelectAllOnFocus(true);
                    ed.selectAll();
                }
            }
            return false;
        }
    };


    /**
     * Updates the buy quantity of a material in the buy map; ispj adds buyNum to the current quantity,
     * otherwise buyNum replaces it.
     */
    public static void refMaterielBuyNum(
                                   HashMap<String,BasMaterielData> buyMaterData,
                                   BasMaterielData data,int buyNum,
                                   boolean ispj) {

        // A material with no entry uses the row object itself as the entry; a chosen material
        // updates the stored object, and the result is copied back to the row.
        BasMaterielData bd = buyMaterData.get(data.MaterID+data.LineType);

        if (bd == null) {
            bd = data;
        }
        // In add mode a stored 3 with buyNum -1 gives 2; in replace mode buyNum 5 sets 5 whatever
        // was stored.
        if (ispj) {
            bd.loc_buy = StrUtil.nullToInt(bd.loc_buy) + buyNum;
            data.loc_buy=bd.loc_buy;
        } else {
            bd.loc_buy = buyNum;
        }
        data.loc_buy=bd.loc_buy;
        // A quantity of zero or below also clears the plan flag on both objects, so the removal
        // check further down always removes the entry in that case.
        if (data.loc_buy<=0){
            data.isModify=false;
            data.IsPLANOrder=0;
            bd.IsPLANOrder=0;
        }
        // The row's modified flag and price are copied to the stored entry so the two agree.
        bd.isModify=data.isModify;
        bd.yhPrice=data.yhPrice;
        // Planned lines total a discount: quantity times the per-unit discount of the current
        // unit, rounded to two places, e.g. 4 times 2.5 gives 10.00; other lines recompute
        // mBasPrice from yhPrice as onGetView does.
        if (bd.IsPLANOrder==1){
            if(data.isSmall==1){
                bd.allDgDiscount= StrUtil.formatDouble(bd.loc_buy*bd.smalDgDiscount,"0.00");
            }else{
                bd.allDgDiscount= StrUtil.formatDouble(bd.loc_buy*bd.basDgDiscount,"0.00");
            }
        }else{
            bd.mBasPrice=data.isSmall==1?data.yhPrice*data.ConFactor:data.yhPrice;
        }
        // Quantities are clamped at zero; a positive quantity marks the entry as added and stores
        // it under its key, replacing any earlier object there.
        if (bd.loc_buy<=0){
            bd.loc_buy=0;
            if (bd.IsPLANOrder==0) {
                buyMaterData.remove(data.MaterID+data.LineType);

            }
        }else{
            bd.isAdd=true;
            buyMaterData.put(data.MaterID+data.LineType, bd);
        }
    }
    // total quantity and number of selected materials in the bottom bar
    private void freshBarPrice(){
        // Quantities are summed as BigDecimal and shown as an int, next to the number of entries;
        // e.g. entries with 3 and 2 show 5 and 2.
        BigDecimal spts=new BigDecimal("0");
        for (BasMaterielData bmd:mBuyData.values()
                ) {
            spts=spts.add(StrUtil.nullToBigDecimal(bmd.loc_buy));
        }
        tv_spts.setText(""+spts.intValue());
        if (mBuyData != null) {
            tvMaterType.setText(StrUtil.nullToStr(mBuyData.size()));
        } else {
            tvMaterType.setText(StrUtil.nullToStr(0));
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent Data) {
        // Only the search page's result for request 816 is handled; the returned map replaces
        // mBuyData, and every list and the bar are redrawn, since rows read their quantities from
        // mBuyData when bound.
        if (requestCode == 816 && resultCode == Activity.RESULT_OK) {
            mBuyData = (HashMap<String,BasMaterielData>) Data.getSerializableExtra("objs");
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
            freshBarPrice();
        }
        super.onActivityResult(requestCode, resultCode, Data);
    }


    /**
     * Draws the horizontal row of top categories from mListClassData, with a quantity badge and a
     * highlight on SELECTPOSITION_SUBCLASS; clicks go to the listener that onCreateView sets.
     */
    public class RecyclerViewClassAdapter extends RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
            this.mOnRecyclerViewItemClickListener = onItemClickListener;
        }

        public RecyclerViewClassAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mLayoutInflater.inflate(R.layout.mater_class_item, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewClassAdapter.ViewHolder holder, int position) {
            BasMaterTypeData datas = mListClassData.get(position);
            // total quantity bought in this category
            int kinds=0;
            // Counts chosen materials whose PMaterTypeID is this category's ID, e.g. entries of 3
            // and 2 show a badge of 5; at zero the badge is hidden but keeps its space.
            if (mBuyData!=null && mBuyData.size()>0){
                for (BasMaterielData md:mBuyData.values()){
                    if (md.PMaterTypeID.equals(datas.MaterTypeID)){
                        if (md.loc_buy>0){
                            kinds += md.loc_buy;
                        }
                    }
                }
            }
            if(kinds>0){
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText(""+kinds);
            }else{
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }

            holder.tvName.setText(StrUtil.nullToStr(datas.MaterTypeName));
            TextPaint tp = holder.tvName.getPaint();
            // The selected item is coloured, marked by lineView and drawn in fake bold; the others
            // get the plain style back, which is needed because holders are reused.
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

        /**
         * Listeners are attached only if one was registered, and they read the layout position at
         * click time, so they report where the item is when clicked, not where it was bound.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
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
                    public boolean onLongClick(View view) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, pos);
                        // Returning true consumes the long press, so no ordinary click follows it.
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
     * Same scheme as the category adapter, for the vertical sub-type column driven by
     * mListMenuData and SELECTPOSITION_MENU.
     */
    public class RecyclerViewMenuAdapter extends RecyclerView.Adapter<RecyclerViewMenuAdapter.ViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
            this.mOnRecyclerViewItemClickListener = onItemClickListener;
        }

        public RecyclerViewMenuAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mLayoutInflater.inflate(R.layout.mater_menu_item, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewMenuAdapter.ViewHolder holder, int position) {
            BasMaterTypeData datas = mListMenuData.get(position);
            // total quantity bought in this type
            int kinds=0;
            // The badge sums quantities of chosen materials whose MaterTypeID equals this
            // sub-type's ID.
            if (mBuyData!=null && mBuyData.size()>0){
                for (BasMaterielData md:mBuyData.values()){
                    if (md.MaterTypeID.equals(datas.MaterTypeID)){
                        if (md.loc_buy>0){
                            kinds += md.loc_buy;
                        }
                    }
                }
            }
            if(kinds>0){
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText(""+kinds);
            }else{
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }
            holder.tvName.setText(datas.MaterTypeName);
            TextPaint tp = holder.tvName.getPaint();
            // The selected sub-type gets a white background, set against the colorBg background of
            // the others.
            if (holder.getLayoutPosition() == SELECTPOSITION_MENU) {
                holder.llType.setBackgroundColor(getResources()
                        .getColor(R.color.white));
                holder.lineView.setVisibility(View.VISIBLE);
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                tp.setFakeBoldText(true);
            } else {
                holder.llType.setBackgroundColor(getResources()
                        .getColor(R.color.colorBg));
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

        @Override
        public int getItemCount() {
            return mListMenuData.size();
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout llType;
            TextView tvName;
            View lineView;
            private TextView tvBuyType;

            public ViewHolder(View view) {
                super(view);
                llType = (LinearLayout) view.findViewById(R.id.llType);
                lineView = view.findViewById(R.id.lineView);
                tvName = (TextView) view.findViewById(R.id.tvName);
                tvBuyType = (TextView) view.findViewById(R.id.tvBuyType);
            }

        }

    }


}
