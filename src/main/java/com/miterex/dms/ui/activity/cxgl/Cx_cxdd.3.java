package com.miterex.dms.ui.activity.cxgl;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseMaterPromotion;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Cx_cxdd extends BaseFragment {

    public Cx_cxdd() {
        setPageName(getClass().getSimpleName());
    }
    
    /**
     * Chooses the listing mode in selTypeLevelTwo and the promotion bill type in checkIsProm.
     */
    private int titleNum;
    
    private RecyclerView m_list_menu;

    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;

    private View empty_view;

    private TextView tvKey;

    private String CustTypeID;
    private String CustomerID;
    private ArrayList<TMSCarLoadStock> allStockDatas;//车存数据

    private LinearLayout llContent;
    private RecyclerView mDgRecycler;
    private List<BasMaterielData> zjgmContentData;
    private BaseListAdapter<BasMaterielData> contentAdapter;

    /**
     * Type ids may repeat here. Callers only test membership.
     */
    private List<String> mTypeIdList = new ArrayList<>();
    private List<String> mParentIdList = new ArrayList<>();

    private String lastFocusId = null;
    //输入框获得焦点时全选其内容（同一个输入框只在首次获得焦点时全选）
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Fields without a tag are skipped. lastFocusId stops the same tagged field from being
            // handled twice in a row.
            if (hasFocus && view instanceof EditText) {
                String tag = StrUtil.nullToStr(view.getTag());
                if (!TextUtils.isEmpty(tag)
                        && (TextUtils.isEmpty(lastFocusId) || !lastFocusId.equals(tag))) {
                    EditText editText = (EditText) view;
                    editText.setSelectAllOnFocus(true);
                    editText.selectAll();
                    lastFocusId = tag;
                }
            }
        }
    };
    
    //根据客户类型的物料配置和车存数据，筛选可订的物料类别及其上级类别
    private void getMaterByType() {
        DBUtil dbUser = TrSetData.getDbUser();
        // Without a customer type, no types are collected, and only the parent lookup below runs
        // over what mTypeIdList already holds.
        if (CustTypeID != null) {
            String sql = "select * from SyncDown_bas_custtype_dymaterial where custtypeid='"
                    + CustTypeID + "'";
            Cursor cursor = dbUser.getRawSql(sql, null);
            if (cursor != null) {
                // When the customer type has a material configuration, a stock material must
                // itself be configured, and its type must be a configured level-2 type.
                if (cursor.getCount() > 0) {
                    //按客户类型的物料配置筛选车存物料所在的类别
                    if(allStockDatas!=null&&allStockDatas.size()>0){
                        for(int i=0;i<allStockDatas.size();i++){
                            TMSCarLoadStock item=allStockDatas.get(i);
                            // Only categories 11, 22 and 71 are orderable. Other stock rows add no
                            // type.
                            if(item.SalesCategoryID==11||item.SalesCategoryID==22||item.SalesCategoryID==71){
                                sql = "select * from SyncDown_bas_custtype_dymaterial where custtypeid='"
                                + CustTypeID + "' and materid='"+item.MaterID+"'";
                                Cursor mater = dbUser.getRawSql(sql, null);
                                if (mater != null) {
                                    if(mater.getCount()>0){
                                        sql = "select a.* from Bas_MaterType a join (select distinct MaterTypeID from SyncDown_bas_custtype_dymaterial where custtypeid='"
                                        + CustTypeID + "') b on a.MaterTypeID=b.MaterTypeID where a.Level=2 and a.MaterTypeID='"+item.MaterTypeID+"'";
                                        Cursor types = dbUser.getRawSql(sql, null);
                                        if (types != null) {
                                            if (types.getCount() > 0) {
                                                types.moveToFirst();
                                                do {
                                                    mTypeIdList.add(types.getString(types.getColumnIndex("MaterTypeID")));
                                                } while (types.moveToNext());
                                                // A stock row enters stockMap only when its type
                                                // qualified. A later row with the same MaterID
                                                // replaces the earlier one.
                                                stockMap.put(item.MaterID, item);
                                            }
                                            types.close();
                                        }
                                    }
                                    mater.close();
                                }
                            }
                        }
                    }
                }else{
                    // With no configuration for the customer type, any level-2 type of a stock row
                    // qualifies.
                    if(allStockDatas!=null&&allStockDatas.size()>0){
                        for(int i=0;i<allStockDatas.size();i++){
                            TMSCarLoadStock item = allStockDatas.get(i);
                            if(item.SalesCategoryID==11||item.SalesCategoryID==22||item.SalesCategoryID==71){
                                sql = "select * from Bas_MaterType where MaterTypeID='"+item.MaterTypeID+"' and Level='2'";
                                Cursor types = dbUser.getRawSql(sql, null);
                                if (types != null) {
                                    if (types.getCount() > 0) {
                                        types.moveToFirst();
                                        do {
                                            mTypeIdList.add(types.getString(types.getColumnIndex("MaterTypeID")));
                                        } while (types.moveToNext());
                                        stockMap.put(item.MaterID, item);
                                    }
                                    types.close();
                                }
                            }
                        }
                    }
                }
                // Gift types are added on top of the stock types. With a configuration they come
                // from configured materials of category 71; without one, every level-2 type with
                // ispackup=1 is added.
                if (cursor.getCount() > 0) {
                    sql = "select a.*,b.SalesCategoryID from SyncDown_bas_custtype_dymaterial a left join Bas_Materiel b on a.materid=b.MaterID where "+(CustTypeID != null ? "a.custtypeid='"
                            + CustTypeID + "' and" : "")+" b.SalesCategoryID=71";//有客户类型的物料配置时，按配置筛选赠品
                } else {
                    sql = "select * from Bas_MaterType where ispackup=1 and Level=2";//没有配置时，取所有ispackup=1的二级类别
                }
                Log.i("ok","comSql:"+sql);
                Cursor cursor2 = dbUser.getRawSql(sql, null);
                if (cursor2 != null) {
                    if (cursor2.getCount() > 0) {
                        cursor2.moveToFirst();
                        do {
                            mTypeIdList.add(cursor2.getString(cursor2.getColumnIndex("MaterTypeID")));
                        } while (cursor2.moveToNext());
                    }
                    cursor2.close();
                }
                cursor.close();
            }
        }
        // Records the ParentID of every collected type. A type added twice yields its parent
        // twice. Neither list is cleared here, so a second call appends to the earlier results.
        if(mTypeIdList!=null){
            for(int i=0;i<mTypeIdList.size();i++){
                String sql = "select * from Bas_MaterType where MaterTypeID=?";
                Cursor pint = dbUser.getRawSql(sql, new String[]{mTypeIdList.get(i)});
                if (pint != null) {
                    if (pint.getCount() > 0) {
                        pint.moveToFirst();
                        do {
                            mParentIdList.add(pint.getString(pint.getColumnIndex("ParentID")));
                        } while (pint.moveToNext());
                    }
                    pint.close();
                }
            }
        }
    }
    protected List<BasMaterTypeData> mListClassData = new ArrayList<BasMaterTypeData>();//一级菜单
    private int SELECTPOSITION_SUBCLASS = 0;

    /**
     * Returns the direct children of the given type, with ispackup=1 types first because of the
     * descending order. MaterTypeID must be non-null for the equals check below.
     */
    private List<BasMaterTypeData> loadBasMaterTypeData(String MaterTypeID) {
        List<BasMaterTypeData> listIncome = new ArrayList<BasMaterTypeData>();
        DBUtil dbUser = TrSetData.getDbUser();
        String sql = "select * from Bas_MaterType where ParentID=? order by ispackup desc";
        List<BasMaterTypeData> listAll = BasMaterTypeData.getListData(dbUser.getRawSql(sql, new String[]{
                StrUtil.nullToStr(MaterTypeID)}));
        for (int i = 0; i < listAll.size(); i++) {
            BasMaterTypeData item = listAll.get(i);
            if (MaterTypeID.equals(item.ParentID)) {
                listIncome.add(item);
            }
        }
        return listIncome;
    }
    
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<BasMaterTypeData>();//二级菜单
    private int SELECTPOSITION_MENU = 0;
    private List<BasMaterielData> recentDatas;
    
    private void selTypeLevelOne() {
        llContent.setVisibility(View.VISIBLE);
        mDgRecycler.setVisibility(View.GONE);
        // The menu selection resets to the first child whenever the top level changes, so
        // selTypeLevelTwo reads an index that exists.
        SELECTPOSITION_MENU = 0;
        mListMenuData.clear();
        if (mListClassData.size() > 0) {
            // SELECTPOSITION_SUBCLASS must be a valid index into mListClassData.
            List<BasMaterTypeData> listIncome = loadBasMaterTypeData(mListClassData.get(SELECTPOSITION_SUBCLASS).MaterTypeID);
            for (int i = 0; i < listIncome.size(); i++) {
                BasMaterTypeData item = listIncome.get(i);
                // Only children collected by getMaterByType appear in the second-level menu.
                if (mTypeIdList.contains(item.MaterTypeID)) {
                    mListMenuData.add(item);
                }
            }
        }
        
        if (mListMenuData != null && mListMenuData.size() > 0) {
            m_list_menu.setVisibility(View.VISIBLE);
        } else {
            m_list_menu.setVisibility(View.GONE);
        }
        mRecyclerViewMenuApter.notifyDataSetChanged();
        selTypeLevelTwo();
    }

    protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();
    
    /**
     * Maps MaterID to its car stock row, filled only for stock whose type qualified in
     * getMaterByType.
     */
    private HashMap<String, TMSCarLoadStock> stockMap = new HashMap<>();
    /**
     * Keyed by MaterID + LineType + periodpromotionid + perioddetailid, with the period ids passed
     * through nullToStr.
     */
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<String, BasMaterielData>();

    private void selTypeLevelTwo() {
        mListContentData.clear();
        DBUtil dbUser = TrSetData.getDbUser();
        if (mListMenuData.size() > 0) {
            BasMaterTypeData itemMenu = mListMenuData.get(SELECTPOSITION_MENU);
            String name=tvKey.getText().toString();
            // With titleNum 1, packup types list gift materials (category 71) of the type, and
            // other types list only materials held in stockMap. Any other titleNum lists every
            // orderable material of the type.
            if(titleNum==1){
                if(itemMenu.ispackup==1){
                    String sql = null;
                    String[] args = null;
                    if(name != null && name.length()>0){
                        sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID=71 and ( MaterName like ? or MaterCode like ?  or PinyinCode like ?)";
                        String like = "%" + name + "%";
                        args = new String[]{StrUtil.nullToStr(itemMenu.MaterTypeID), like, like, like};
                    }else{
                        sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID=71";
                        args = new String[]{StrUtil.nullToStr(itemMenu.MaterTypeID)};
                    }
                    Cursor types = dbUser.getRawSql(sql, args);
                    List<BasMaterielData> listIncome = BasMaterielData.getListData(types,titleNum);//从物料表中查询物料信息
                    if(types!=null&&!types.isClosed()){
                        types.close();
                    }
                    mListContentData.addAll(listIncome);
                }else{
                    if(stockMap!=null&&stockMap.size()>0){
                        for(TMSCarLoadStock item:stockMap.values()){
                            String sql = null;
                            String[] args = null;
                            // One query runs per stocked material. A material of another type, or
                            // one not matching the search text, yields no row.
                            sql = "select * from Bas_Materiel where MaterTypeID='"+ StrUtil.nullToStr(itemMenu.MaterTypeID) +"' and MaterID='"+item.MaterID+"' and SalesCategoryID in(11,22,71)";
                            if (name!=null&&name.length() > 0) {
                                sql += " and ( MaterName like ? or MaterCode like ?  or PinyinCode like ?)";
                                String like = "%" + name + "%";
                                args = new String[]{like, like, like};
                            }
                            Cursor mater = dbUser.getRawSql(sql, args);
                            if (mater != null) {
                                if (mater.getCount() > 0) {
                                    mater.moveToFirst();
                                    BasMaterielData materiel = BasMaterielData.getData(mater,titleNum);
                                    materiel.isProm=checkIsProm(materiel);
                                    // Splits the car stock count into whole boxes and leftover
                                    // bottles by the conversion factor. The int cast truncates, so
                                    // StockNum 50 with ConFactor 12 gives 4 boxes and 2 bottles.
                                    materiel.BoxNum = (int)(item.StockNum/materiel.ConFactor);
                                    materiel.BottleNum = (int)(item.StockNum%materiel.ConFactor);
                                    mListContentData.add(materiel);
                                }
                                mater.close();
                            }
                        }
                    }
                }
            }else{
                String sql = null;
                String[] args = null;
                if(name != null && name.length()>0){
                    sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22,71) and ( MaterName like ? or MaterCode like ?  or PinyinCode like ?)";
                    String like = "%" + name + "%";
                    args = new String[]{StrUtil.nullToStr(itemMenu.MaterTypeID), like, like, like};
                }else{
                    sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22,71)";
                    args = new String[]{StrUtil.nullToStr(itemMenu.MaterTypeID)};
                }
                // Descending category order puts gifts (71) ahead of 22 and 11.
                sql += " order by SalesCategoryID desc";
                Cursor cursor = dbUser.getRawSql(sql, args);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            BasMaterielData item=BasMaterielData.getData(cursor,1);
                            item.isProm=checkIsProm(item);
                            mListContentData.add(item);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        } else {
            // With no second-level menu the list falls back to zjgmContentData, recomputing each
            // item's promotion flag.
            if (zjgmContentData != null && zjgmContentData.size() > 0) {
                for (BasMaterielData item : zjgmContentData) {
                    item.isProm = checkIsProm(item);
                    mListContentData.add(item);
                }
            }
        }
        // An empty result shows the placeholder image instead of the list.
        if(mListContentData.size()==0){
            empty_view.setVisibility(View.VISIBLE);
            ImageView ivEmpty = (ImageView)empty_view.findViewById(R.id.ivEmpty);
            ivEmpty.setImageResource(R.drawable.wushangping);
        }else{
            empty_view.setVisibility(View.GONE);
        }
        if (recentDatas != null && recentDatas.size() > 0) {
            for (int i = 0; i < recentDatas.size(); i++) {
                BasMaterielData recent = recentDatas.get(i);
                for(int j=0;j<mListContentData.size();j++){
                    BasMaterielData item = mListContentData.get(j);
                    // LineType 17 marks gift rows (category 71) and 11 marks all others. It is
                    // only assigned to rows reached by this scan, and nothing is assigned when
                    // recentDatas is empty.
                    if(item.SalesCategoryID==71){
                        item.LineType=17;
                    }else{
                        item.LineType=11;
                    }
                    if(item.MaterID.equals(recent.MaterID)){
                        item.SalePrice = recent.SalePrice;
                        BigDecimal m_dec_BasPrice = StrUtil.formatBigDecimal(item.SalePrice, "0.000000");
                        BigDecimal m_dec_ConFactor = StrUtil.formatBigDecimal(item.ConFactor, "0.00");
                        // The unit price is the box price divided by the factor, kept to 6
                        // decimals with rounding mode 4 (half up). For example, 10.00 with a
                        // factor of 3 gives 3.333333. A factor of zero or below keeps the box
                        // price and skips the division.
                        item.SmallPrice = item.ConFactor.doubleValue() <= 0 ? item.SalePrice.doubleValue()
                                : StrUtil.formatDouble(m_dec_BasPrice.divide(m_dec_ConFactor,6,4), "0.000000");
                        // Cart keys join MaterID, LineType and the two period ids, so LineType has
                        // to be assigned above before this lookup. Cart lines with IsPLANOrder 1
                        // keep their own prices.
                        if (this.mBuyData != null && this.mBuyData
                                .containsKey(item.MaterID + item.LineType + StrUtil
                                        .nullToStr(item.periodpromotionid) + StrUtil
                                        .nullToStr(item.perioddetailid)) && this.mBuyData
                                .get(item.MaterID + item.LineType + StrUtil
                                        .nullToStr(item.periodpromotionid) + StrUtil
                                        .nullToStr(item.perioddetailid)).IsPLANOrder != 1) {
                            this.mBuyData.get(item.MaterID + item.LineType + StrUtil
                                    .nullToStr(item.periodpromotionid) + StrUtil
                                    .nullToStr(item.perioddetailid)).SalePrice = item.SalePrice;
                            this.mBuyData.get(item.MaterID + item.LineType + StrUtil
                                    .nullToStr(item.periodpromotionid) + StrUtil
                                    .nullToStr(item.perioddetailid)).SmallPrice = item.SmallPrice;
                        }
                        // Only the first content row with this MaterID takes the recent price.
                        break;
                    }
                }
            }
        }
        contentAdapter.setDatas(mListContentData);
    }
    
    /**
     * isProm turns true when a promotion linked to this customer and material, for the bill type
     * chosen by titleNum, names a material present in Bas_Materiel.
     */
    private boolean checkIsProm(BasMaterielData materiel){
        DBUtil dbUser=TrSetData.getDbUser();
        Cursor cursor = dbUser.getRawSql("select * from Bas_Customer_Mater_Promotion where CustomerID='"
                +CustomerID+"' and MaterID='"+materiel.MaterID+"'",null);
        List<BaseMaterPromotion> cmps = BaseMaterPromotion.getListData(cursor);
        cursor.close();
        boolean isProm=false;
        List<BaseSalePromotion> Promotions=null;
        if(cmps!=null&&cmps.size()>0){
            for(int i=0;i<cmps.size();i++){
                String sql = "select * from Bas_Sales_Promotion where billtype_code=? and promotionid='"+cmps.get(i).promotionid+"' and sequence='"+cmps.get(i).sequence+"'";
                int code=0;
                if(titleNum==1){
                    // titleNum 1 maps to bill type 51 and titleNum 2 maps to 53. Any other value
                    // binds an empty code.
                    code=51;
                }else if(titleNum==2){
                    code=53;
                }
                Cursor item = dbUser.getRawSql(sql, new String[]{code==0?"":(code+"")});
                if (item != null) {
                    if (item.getCount() > 0) {
                        item.moveToFirst();
                        Promotions = BaseSalePromotion.getListData(item);
                    }
                    item.close();
                }
                if(Promotions!=null&&Promotions.size()>0){
                    for(int j=0;j<Promotions.size();j++){
                        BaseSalePromotion product=Promotions.get(j);
                        if(product!=null){
                            String sqlMater = "select * from Bas_Materiel where MaterID='"+product.MaterID+"'";
                            Cursor curMaterial = dbUser.getRawSql(sqlMater, null);
                            BasMaterielData materObj=null;
                            if (curMaterial != null) {
                                if(curMaterial.getCount()>0){
                                    curMaterial.moveToFirst();
                                    materObj = BasMaterielData.getData(curMaterial);
                                }
                                curMaterial.close();
                            }
                            if(materObj!=null){
                                isProm=true;
                                break;
                            }
                        }
                    }
                }else{
                    isProm=false;
                }
            }
        }
        return isProm;
    }
    
}
