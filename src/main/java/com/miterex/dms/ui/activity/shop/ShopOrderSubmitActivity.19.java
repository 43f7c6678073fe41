package com.miterex.dms.ui.activity.shop;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SxsqModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.psgl.VehicleData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewCapAdapter;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewCgAdapter;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewContentAdapter;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewGiftAdapter;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewPackageAdapter;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewRecycleAdapter;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewTjspAdapter;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Order submit screen. Almost all state changes reach it through onActivityResult, one branch per
 * request code. The selection fields (mBasMaterielSel, mDgMaterSel, mCombineMaterSel, mAdapterRef)
 * must be set before a child screen is opened, because the replies write into whatever they point
 * at.
 */
public class ShopOrderSubmitActivity extends BaseActivity2
{
    public LinearLayout llRefresh;
    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
    protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();
    private List<BasMaterielData> addDatas = new ArrayList<BasMaterielData>();
    private List<BasMaterielData> addDatasNew = new ArrayList<BasMaterielData>();
    private RecyclerViewDgAdapter mRecyclerViewDgApter;

    private RecyclerViewCxAdapter mRecyclerViewCxApter;
    private RecyclerViewRecycleAdapter mRecyclerViewRecycleApter;
    private RecyclerViewCapAdapter mRecyclerViewCapApter;
    private List<BasMaterielData> recycleData = new ArrayList<BasMaterielData>();
    private List<BasMaterielData> capData = new ArrayList<BasMaterielData>();

    private List<BasMaterielData> mGiftDatas = new ArrayList<BasMaterielData>();
    private List<BasMaterielData> mRecycleDatas = new ArrayList<BasMaterielData>();
    private List<BasMaterielData> mCapDatas = new ArrayList<BasMaterielData>();

    /*底单*/
    private RecyclerViewPrebillAdapter mRecyclerViewPrebillApter;
    private PrebillLine mPrebillLineSel;
    private List<PrebillLine> mPrebillMap = new ArrayList<>();


    //提单
    private RecyclerViewCgAdapter mRecyclerViewCgApter;
    private RecyclerViewGiftAdapter mRecyclerViewGiftApter;
    private RecyclerViewTjspAdapter mRecyclerViewTjspApter;
    private RecyclerView rvGifts;

    public HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();

    public CommBusinessCallback mAdapterRefCallback; //接口调用
    public BasMaterielData mBasMaterielSel; //选中的主物料
    private BasMaterielComboPromotionData mBasMaterielComboSel; //选中的套餐促销
    public DgOrderLine mDgMaterSel; //选中的代购物料
    public CombineMater mCombineMaterSel; //选中的套餐明细
    public String mAdapterRef; //调用者标识

    public CustomerData customerData; //客户信息


     //套餐促销
    private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>(); //套餐列表，行数据
    private RecyclerViewComboPromotionAdapter mRecyclerViewComboPromotionApter;

    private TextView tvPsWay;
    private TextView dgSaleMan;
    public int isZt;
    private boolean isEditOrder;

    private List<BaseValue> ckList;
    public String select_ck; //仓库选择id

    private String select_whsBusyType; //业务类别
    private List<BaseValue> whsBusyTypeSels;
    private List<BaseValue> psWayList;
    private List<BaseValue> userList;
    private List<BaseValue> orderSalesAttributeSels = new ArrayList<>();
    private List<BaseValue> deptList = new ArrayList<>();
    private List<BaseValue> salesTypeList = new ArrayList<>();
    private SxsqModel sxObj;
    private TextView tvDoman;
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> selectList;
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> selectPorterList;
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;
    private TextView tvDriver;
    private TextView tvPorderno;
    private String salemanId;
    private String salemanName;
    private String userId = "";
    private boolean isOver = false;
    private String porderno;
    private String porderid;
    private TextView tvPorter;
    private RecyclerViewContentAdapter mReturnGoodApter = null;
    protected List<BasMaterielData> mListContentDataByReturnGood = new ArrayList<>();
    private List<BasMaterielData> addDatasByReturnGood = new ArrayList<>();
    private RecyclerViewPackageAdapter mRecyclerViewPackageApterByReturnGood;
    private RecyclerViewGiftAdapter mRecyclerViewGiftApterByReturnGood;
    private RecyclerView rvGiftsByReturnGood;
    protected List<BasMaterielData> mBuyDataByReturnGood;
    private List<BaseValue> mVehList = new ArrayList<>();
    public List<BaseValue> mOrderSalesTypeList = new ArrayList<>();
    private int IsApplyOrder;
    private TextView tvVeh;
    private TextView tvSalesType;
    private TextView tvDept;
    private TextView tvBusyType;
    private SFA_Order_Header_Detail originalOrder;
    public int Isdiscountcost;//是否启用【刷新】按钮 1-启用 0-禁用 默认值为0
    private TextView tvWareHouse;
    private int txtTop;
    private List<BasMaterielData> mPackageDatasByReturnGood = new ArrayList();
    private List<BasMaterielData> mGiftDatasByReturnGood = new ArrayList();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data )
    {
        System.out.println("onActivityResult=" + getClass().getSimpleName() + requestCode + "=" + resultCode);
        // Checked before any requestCode branch, so a 999 from any child screen also closes this
        // one and passes 999 further up. The early return means super.onActivityResult is not
        // called.
        if ( resultCode == 999 )
        {
            setResult(999);
            finish();
            return;
        }
        // On 99 the child's OrderID, if any, is handed to this screen's caller. isOver is set
        // before onBackPressed, so that call already sees it as true.
        if ( resultCode == 99 )
        {

            Intent resIntent = new Intent();
            if ( data != null )
            {
                resIntent.putExtra("OrderID", data.getStringExtra("OrderID"));
            }
            setResult(99, resIntent);
            isOver = true;
            onBackPressed();
            return;
        }

        //套餐促销returnGood
        if(requestCode == 1011 && resultCode == RESULT_OK){

            if (txtTop == 1 || txtTop == 4 || txtTop == 103 || txtTop == 301) {
                if (Isdiscountcost == 1) {
                    llRefresh.setVisibility(View.VISIBLE);
                } else {
                llRefresh.setVisibility(View.GONE);}
                }
            List<BasMaterielData> spListByReturnGood = new ArrayList<>();

            // data is dereferenced without a null check, so a RESULT_OK reply for 1011 must carry
            // an Intent.
            if(data.getSerializableExtra("addObj")!=null){
                spListByReturnGood.addAll((Collection<BasMaterielData>)data.getSerializableExtra("addObj"));
            }
            mGiftDatasByReturnGood.clear();

            if(spListByReturnGood.size()>0){
                // First drops every remembered line whose MaterID and LineType pair is not in the
                // returned list. A line counts as the same only when both fields match.
                Iterator<BasMaterielData> iterator = addDatasByReturnGood.iterator();
                while(iterator.hasNext()){
                    BasMaterielData addData = iterator.next();
                    boolean equal = false;
                    for (BasMaterielData spData : spListByReturnGood) {
                        if (spData.MaterID.equals(addData.MaterID) && spData.LineType==addData.LineType){
                            equal = true;
                        }
                    }
                    if(equal==false){
                        iterator.remove();
                    }
                }
                for(BasMaterielData spData : spListByReturnGood){
                    BasMaterielData selAddData = null;
                    // No break here, so if the pair occurs more than once the last match wins.
                    for (int j = 0; j < addDatasByReturnGood.size(); j++) {
                        if (spData.MaterID.equals(addDatasByReturnGood.get(j).MaterID) && spData.LineType==addDatasByReturnGood.get(j).LineType){
                            selAddData = addDatasByReturnGood.get(j);
                        }
                    }
                    if(selAddData!=null){
                        // A remembered planned line (IsPLANOrder == 1) keeps its OrderLineID and
                        // stored prices, except when txtTop is 103 or 301.
                        if(selAddData.IsPLANOrder==1 && txtTop!=103 && txtTop!=301 ){
                            spData.IsPLANOrder = selAddData.IsPLANOrder;
                            spData.OrderLineID = selAddData.OrderLineID;
                            spData.SalePrice = selAddData.SalePrice;
                            spData.SmallPrice = selAddData.SmallPrice;
                            // yhPrice follows the unit in use: SalePrice when isSmall is 0,
                            // SmallPrice otherwise.
                            spData.yhPrice = spData.isSmall==0 ? spData.SalePrice : spData.SmallPrice;
                        }
                        else{
                            spData.SalePrice = selAddData.SalePrice;
                            spData.SmallPrice = selAddData.SmallPrice;
                            spData.yhPrice = spData.isSmall==0 ? spData.SalePrice : spData.SmallPrice;
                            BasMaterielData addData = null;
                            if (addDatasByReturnGood.size() > 0) {
                                for (int j = 0; j < addDatasByReturnGood.size(); j++) {
                                    if (spData.MaterID.equals(addDatasByReturnGood.get(j).MaterID) && spData.LineType==addDatasByReturnGood.get(j).LineType){
                                        addData = addDatasByReturnGood.get(j);
                                    }
                                }
                            }
                            // addData is found by the same MaterID and LineType rule as
                            // selAddData, so this step overrides the prices just copied.
                            // SmallPrice is the base price per small unit, e.g. mBasPrice 24 with
                            // ConFactor 12 gives 2. ConFactor is expected to be nonzero.
                            if (addData != null) {
                                spData.yhPrice = addData.yhPrice;
                                spData.SalePrice = addData.mBasPrice;
                                spData.SmallPrice = addData.mBasPrice / spData.ConFactor;
                            }
                        }
                    }else{
                        // A line with no remembered counterpart starts with all three prices at
                        // zero.
                        spData.yhPrice = 0;
                        spData.SalePrice = 0;
                        spData.SmallPrice = 0;
                    }

                    // Only lines with a positive loc_buy are merged back. The lookup here matches
                    // on MaterID alone and stops at the first hit, unlike the MaterID and LineType
                    // rule above, so two lines with the same MaterID share one slot.
                    if(spData.loc_buy>0){
                        int index = -1;
                        for (int j = 0; j < addDatasByReturnGood.size(); j++) {
                            if (spData.MaterID.equals(addDatasByReturnGood.get(j).MaterID)){
                                index = j;
                                break;
                            }
                        }
                        if (index >= 0) {
                            addDatasByReturnGood.set(index, spData);
                        } else {
                            addDatasByReturnGood.add(spData);
                        }
                    }
                }
                //购买的数据
                for(int i=0;i<addDatasByReturnGood.size();i++){
                    BasMaterielData buyObj = addDatasByReturnGood.get(i);
                    if(buyObj.loc_buy>0)
                        mGiftDatasByReturnGood.add(buyObj);
                }
            }else{
                // An empty or missing addObj discards every remembered line.
                addDatasByReturnGood.clear();
            }


            // The adapter is only attached once there are rows, but it is notified in every case.
            if(mGiftDatasByReturnGood!=null&&mGiftDatasByReturnGood.size()>0){
                rvGiftsByReturnGood.setAdapter(mRecyclerViewGiftApterByReturnGood);
            }



            mRecyclerViewGiftApterByReturnGood.notifyDataSetChanged();
            freshBottleBoxByReturnGood();
            freshBarPrice();

        }


        // Mirrors the 1011 branch, but for addDatas, mGiftDatas and rvGifts, and without
        // freshBottleBoxByReturnGood.
        if(requestCode == 1010 && resultCode == RESULT_OK){

            if (txtTop == 1 || txtTop == 4 || txtTop == 103 || txtTop == 301) {
                if (Isdiscountcost == 1) {
                    llRefresh.setVisibility(View.VISIBLE);
                } else {
                llRefresh.setVisibility(View.GONE);
                }
            }
            addDatasNew.clear();
            if(data.getSerializableExtra("addObj")!=null){
                addDatasNew.addAll((Collection<BasMaterielData>)data.getSerializableExtra("addObj"));
            }

            // Pruning runs before the empty check below. With an empty reply, addDatas is
            // therefore already empty when it is cleared.
            Iterator<BasMaterielData> iterator = addDatas.iterator();
            while(iterator.hasNext()){
                BasMaterielData addData = iterator.next();
                boolean equal = false;
                for (BasMaterielData spData : addDatasNew) {
                    if (spData.MaterID.equals(addData.MaterID) && spData.LineType==addData.LineType){
                        equal = true;
                    }
                }
                if(equal==false){
                    iterator.remove();
                }
            }

            mGiftDatas.clear();
            if(addDatasNew!=null&&addDatasNew.size()>0){
                for(BasMaterielData spData : addDatasNew){
                    BasMaterielData selAddData = null;
                    for (int j = 0; j < addDatas.size(); j++) {
                        if (spData.MaterID.equals(addDatas.get(j).MaterID) && spData.LineType==addDatas.get(j).LineType){
                            selAddData = addDatas.get(j);
                        }
                    }


                    if(selAddData!=null){
                        // Same rule as the 1011 branch: planned lines keep their line id and
                        // prices unless txtTop is 103 or 301.
                        if(selAddData.IsPLANOrder==1 && txtTop!=103 && txtTop!=301){
                            spData.IsPLANOrder = selAddData.IsPLANOrder;
                            spData.OrderLineID = selAddData.OrderLineID;
                            spData.SalePrice = selAddData.SalePrice;
                            spData.SmallPrice = selAddData.SmallPrice;
                            spData.yhPrice = spData.isSmall==0 ? spData.SalePrice : spData.SmallPrice;
                        }
                        else{
                            spData.SalePrice = selAddData.SalePrice;
                            spData.SmallPrice = selAddData.SmallPrice;
                            spData.yhPrice = spData.isSmall==0 ? spData.SalePrice : spData.SmallPrice;
                            BasMaterielData addData = null;
                            if (addDatas.size() > 0) {
                                for (int j = 0; j < addDatas.size(); j++) {
                                    if (spData.MaterID.equals(addDatas.get(j).MaterID) && spData.LineType==addDatas.get(j).LineType){
                                        addData = addDatas.get(j);
                                    }
                                }
                            }
                            if (addData != null) {
                                spData.yhPrice = addData.yhPrice;
                                spData.SalePrice = addData.mBasPrice;
                                spData.SmallPrice = addData.mBasPrice / spData.ConFactor;
                            }
                        }
                    }else{
                        spData.yhPrice = 0;
                        spData.SalePrice = 0;
                        spData.SmallPrice = 0;
                    }


                    if(spData.loc_buy>0){
                        int index = -1;
                        // Matched on MaterID only, first hit replaced. Lines new to the reply are
                        // appended.
                        for (int j = 0; j < addDatas.size(); j++) {
                            if (spData.MaterID.equals(addDatas.get(j).MaterID)){
                                index = j;
                                break;
                            }
                        }
                        if (index >= 0) {
                            addDatas.set(index, spData);
                        } else {
                            addDatas.add(spData);
                        }
                    }
                }

                for (int i = 0; i < addDatas.size(); i++) {
                    BasMaterielData buyObj = addDatas.get(i);
                    if (buyObj.loc_buy > 0) {
                        mGiftDatas.add(buyObj);
                    }

                }
            }else{
                addDatas.clear();

            }


            if(mGiftDatas!=null&&mGiftDatas.size()>0){
                rvGifts.setAdapter(mRecyclerViewGiftApter);
            }
            mRecyclerViewGiftApter.notifyDataSetChanged();
            freshBarPrice();
        }

        // Barcode replies are stored under the key the child returns. An empty or missing list
        // removes that key, so stale scans do not survive a cleared selection.
        if (requestCode == 131 || requestCode == 1312||requestCode == 1313)
        {
            if ( resultCode == 88 )
            {
                String key = data.getStringExtra("key");
                List<BarCodeModel> barCodeDatas = (List<BarCodeModel>) data.getSerializableExtra("barCodeData");
                if ( barCodeDatas != null && barCodeDatas.size() > 0 )
                {
                    barCodeMap.put(key, barCodeDatas);
                }
                else
                {
                    barCodeMap.remove(key);
                }

                mRecyclerViewContentApter.notifyDataSetChanged();
                mRecyclerViewDgApter.notifyDataSetChanged();
                mRecyclerViewCxApter.notifyDataSetChanged();
            }
        }



        //提单编辑
        if(requestCode == 132&&resultCode == 88){
            String key= data.getStringExtra("key");
            List<BarCodeModel> barCodeDatas = (List<BarCodeModel>) data.getSerializableExtra("barCodeData");

            if(barCodeDatas!=null&&barCodeDatas.size()>0){
                barCodeMap.put(key, barCodeDatas);
            }else{
                barCodeMap.remove(key);
            }
            mRecyclerViewGiftApter.notifyDataSetChanged();

        }


        if ( requestCode == 1023 && resultCode == RESULT_OK )
        {
            recycleData.clear();
            if(data.getSerializableExtra("recycleData")!=null){
                recycleData.addAll((Collection<BasMaterielData>) data.getSerializableExtra("recycleData"));
            }


            // An empty reply leaves mRecycleDatas as it was. It is only replaced when the child
            // sends at least one row.
            if ( recycleData != null && recycleData.size() > 0 )
            {
                mRecycleDatas.clear();
                for (int i = 0; i < recycleData.size(); i++) {
                    BasMaterielData data1 = recycleData.get(i);
                    mRecycleDatas.add(data1);
                }
            }
            mRecyclerViewRecycleApter.notifyDataSetChanged();
        }

        if ( requestCode == 814 && resultCode == RESULT_OK )
        {
            capData.clear();
            if(data.getSerializableExtra("capData")!=null){
                capData.addAll((Collection<BasMaterielData>) data.getSerializableExtra("capData"));
            }
            // As with 1023, an empty reply does not clear mCapDatas.
            if ( capData != null && capData.size() > 0 )
            {
                mCapDatas.clear();
                for (int i = 0; i < capData.size(); i++) {
                    BasMaterielData data1 = capData.get(i);
                    mCapDatas.add(data1);
                }
            }

            mRecyclerViewCapApter.notifyDataSetChanged();
        }else if(requestCode == 815 && resultCode == RESULT_OK){
            // All three return-goods lists are rebuilt from the reply, so no earlier entry
            // survives.
            mBuyDataByReturnGood.clear();
            mListContentDataByReturnGood.clear();
            mPackageDatasByReturnGood.clear();
            List<BasMaterielData> spListByReturnGood = (List<BasMaterielData>)data.getSerializableExtra("spListByReturnGood");

            if(spListByReturnGood!=null){
                mBuyDataByReturnGood.addAll(spListByReturnGood);
            }

            for(int i=0;i<mBuyDataByReturnGood.size();i++){
                BasMaterielData buyObj = mBuyDataByReturnGood.get(i);
                // Lines with a zero loc_buy are dropped. The rest are split into the package list
                // (SalesCategoryID 71, which also gets its combine rows loaded) and the plain
                // content list.
                if(buyObj.loc_buy>0){
                    if(buyObj.SalesCategoryID==71){
                        // 套餐物料：加载套餐明细
                        String sql = "select * from Bas_Materiel_combine where MaterID='"+buyObj.MaterID+"'";
                        buyObj.combineList = CombineMater.getListData(TrSetData.getDbUser().getRawSql(sql, null));
                        mPackageDatasByReturnGood.add(buyObj);
                    }else{
                        mListContentDataByReturnGood.add(buyObj);
                    }
                }
            }


            mReturnGoodApter.notifyDataSetChanged();
            mRecyclerViewPackageApterByReturnGood.notifyDataSetChanged();
            freshBottleBoxByReturnGood();
            freshBarPrice();

        }


        if(requestCode == 1020 && resultCode == RESULT_OK){
            sxObj = (SxsqModel) data.getSerializableExtra("sxObj");

            // The flag is set before uploadDMSOrder runs, so that call sees 1. For other txtTop
            // values it only takes effect on a later submit.
            IsApplyOrder = 1;
            if(txtTop == 1){
                uploadDMSOrder();
            }
        }

        //配送方式
        if(requestCode==826&&resultCode==RESULT_OK){//刷新配送方式

            psWayList = (List<BaseValue>) data.getSerializableExtra("valueList");
            String psWayName = "";
            // The first checked entry wins. If none is checked, isZt keeps its old value and the
            // label is cleared.
            for (int i = 0; i < psWayList.size(); i++) {
                BaseValue obj = psWayList.get(i);
                if (obj.isChecked) {
                    isZt =StrUtil.nullToInt(obj.id);
                    psWayName = obj.name;
                    break;
                }
            }
            tvPsWay.setText(psWayName);

            mRecyclerViewContentApter.notifyDataSetChanged();

            // Combo prices depend on isZt, so each buy line is repriced and then the combo totals
            // are recomputed. customerData must be loaded by this point.
            if (comboPromotionList.size() > 0) { //刷新套餐子项
                for (int i = 0; i < comboPromotionList.size(); i++) {
                    BasMaterielComboPromotionData pro = comboPromotionList.get(i);
                    for (int j = 0; j < pro.comboPromotionBuys.size(); j++) {
                        BasMaterielData p = pro.comboPromotionBuys.get(j);
                        BasePricePolicy.freshPricePolicy(p, p.loc_buy, isZt, customerData.CustomerID,customerData.CustTypeID,txtTop);
                    }
                    pro.initComboPromotionSalesPrice(txtTop);
                }
                mRecyclerViewComboPromotionApter.notifyDataSetChanged();
            }

            if(Isdiscountcost==1){
                llRefresh.setVisibility(View.VISIBLE);
            }

        }

        if(requestCode== 827&&resultCode==RESULT_OK){
            userList = (List<BaseValue>) data.getSerializableExtra("valueList");
            String saleName = "";
            // salemanId is reset to empty for each unchecked entry before the checked one. With
            // nothing checked it ends empty, and with an empty list it keeps its old value.
            for(int i=0;i<userList.size();i++){
                BaseValue user = userList.get(i);
                if(user.isChecked){
                    salemanId = user.id;
                    saleName = user.name;
                    break;
                }else{
                    salemanId = "";
                }
            }
            this.salemanName = saleName;
            dgSaleMan.setText(saleName);

        }


        if(requestCode==925&&resultCode==RESULT_OK){
            ckList = (List<BaseValue>) data.getSerializableExtra("valueList");
            // The old id is kept so that a change can be detected after the loop has overwritten
            // select_ck.
            String old_ck_id = select_ck;
            String ckName = "";
            // Same rule as the salesman list: the first checked entry wins, and select_ck ends
            // empty if none is checked.
            for(int i=0;i<ckList.size();i++){
                BaseValue ck = ckList.get(i);
                if(ck.isChecked){
                    select_ck = ck.id;
                    ckName = ck.name;
                    break;
                }else{
                    select_ck="";
                }
            }
            boolean ckChg = !StrUtil.nullToStr(old_ck_id).equals(select_ck);
            tvWareHouse.setText(ckName);
            if(txtTop == 101 || txtTop == 102 ||txtTop == 201 || txtTop == 202){
                // Warehouse area picks belong to the old warehouse, so they are cleared only on a
                // real change. refProductUI runs for these txtTop values either way.
                if(ckChg){
                    for(int i=0; i<mListContentData.size(); i++){
                        BasMaterielData addData = mListContentData.get(i);
                        addData.warehouseAreaList.clear();
                    }

                    //清空仓位信息，之后由refProductUI重新加载
                    if(mPrebillMap.size()>0){
                        for(int i=0; i<mPrebillMap.size(); i++){
                            PrebillLine addData = mPrebillMap.get(i);
                            addData.warehouseAreaList.clear();
                        }
                    }
                }
                refProductUI();
            }
            if(isEditOrder){
                // 编辑下单
                if(txtTop == 1 || txtTop == 2 || txtTop == 7 || txtTop == 29 || txtTop == 702 || txtTop == 729){
                    autoSkuWareHouse();
                    // txtTop 1 and 2 write WareHouseID, while 7, 29 and 729 write WarehouseID.
                    // These are two distinct fields, and 702 writes neither. Both writes depend on
                    // WarehouseID already being non-null.
                    if(originalOrder.WarehouseID!=null){
                        if(txtTop == 1 || txtTop == 2){
                            originalOrder.WareHouseID = this.select_ck;
                        }else if(txtTop == 7 || txtTop == 29 || txtTop == 729){
                            originalOrder.WarehouseID = this.select_ck;
                        }
                    }
                }
            }

            // Runs after select_ck is updated, and is told whether the warehouse actually changed.
            if (txtTop == 102) {
                autoBatchno(ckChg);
            }

        }

        if(requestCode == 1050 && resultCode == RESULT_OK){
            //获取业务员选中的对象
             selectList =(List<SyncDown_SFA_SyncDown_GetUser_Dept>)data.getSerializableExtra("users");

            tvDoman.setText("");
            userId = "";
            String salesDeptId = "";
            // Only the first selected user is used for name, id and department.
            if(selectList.size() > 0){
           SyncDown_SFA_SyncDown_GetUser_Dept first = selectList.get(0);
                tvDoman.setText(first.getName());
                userId = first.getUserid();
                salesDeptId = first.DeptID;
            }

            // 按业务员所属部门选中部门
            if (!TextUtils.isEmpty(userId)) {
                BaseValue.setSignValue(deptList, salesDeptId);
                  BaseValue sel = BaseValue.getSingle (deptList);
                   tvDept.setText(StrUtil.nullToStr(sel.name));
                  }

        }


        if(requestCode == 1051 && resultCode == RESULT_OK){
             String saleName = data.getStringExtra("driverNameStr");
             tvPorter.setText(StrUtil.nullToStr(saleName));
             selectPorterList =
                     (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>)data.getSerializableExtra("users");
        }else if(requestCode==926&&resultCode==RESULT_OK){
            whsBusyTypeSels = (List<BaseValue>) data.getSerializableExtra("valueList"); //单选列表
            String select_whsBusyType_name = "";
            for (int i = 0; i < whsBusyTypeSels.size(); i++) {
                BaseValue whsBusyType = whsBusyTypeSels.get(i);
                if (whsBusyType.isChecked) {
                    select_whsBusyType = whsBusyType.id;
                    select_whsBusyType_name = whsBusyType.name;
                    break;
                }else{
                    select_whsBusyType = "";
                }
            }
            tvBusyType.setText(select_whsBusyType_name);
        }else if(requestCode == 927 && resultCode == RESULT_OK){
            orderSalesAttributeSels = (List<BaseValue>) data.getSerializableExtra("valueList");
            String salemode = "";
            String salemodeName = "";
            for(int i=0;i<orderSalesAttributeSels.size();i++){
                BaseValue sale = orderSalesAttributeSels.get(i);
                if(sale.isChecked){
                    salemode = sale.id;
                    salemodeName = sale.name;
                    break;
                }
            }

            // mAdapterRef decides the target. A combo gets the attribute on its header and on
            // every buy line, and anything else writes to mBasMaterielSel. With nothing checked,
            // both id and name become empty.
            if("RecyclerViewComboPromotionAdapter".equals(mAdapterRef)) {
                mBasMaterielComboSel.SalesAttId = salemode;
                mBasMaterielComboSel.SalesAttName = salemodeName;
                for (int i = 0; i < mBasMaterielComboSel.comboPromotionBuys.size(); i++) {
                    BasMaterielData handleMaterData = mBasMaterielComboSel.comboPromotionBuys.get(i);
                    handleMaterData.SalesAttId = salemode;
                    handleMaterData.SalesAttName = salemodeName;
                }
            } else{
                mBasMaterielSel.SalesAttId = salemode;
                mBasMaterielSel.SalesAttName = salemodeName;
            }
            refAutoAdapter();
        }else if(requestCode == 928 && resultCode == RESULT_OK){
            porderno ="";
            porderid = "";
            SFAOrderHeader order  = (SFAOrderHeader) data.getSerializableExtra("sfaOrderHeader");

            // A missing order clears the linked order id and number rather than keeping the old
            // ones.
            if(order != null) {
                porderid = order.getOrderID();
                porderno = order.getOrderNo();
            }
            tvPorderno.setText(StrUtil.nullToStr(porderno));

        }else if ( requestCode == 929 && resultCode == RESULT_OK ) //申请提货 仓位
        {
            BasMaterielData selectedData = (BasMaterielData) data.getSerializableExtra("mBasMaterielSel");

            //对mBasMaterielSel数据源的warehouseAreaList重新设置值 selectedData.warehouseAreaList
            mBasMaterielSel.warehouseAreaList = selectedData.warehouseAreaList;
            // An empty or null area list hides the area row for this line.
            if(mBasMaterielSel.warehouseAreaList != null  && mBasMaterielSel.warehouseAreaList.size() > 0){
                mBasMaterielSel.isHideWarehouseArea = false; //false是有仓位，显示
            }else{
                mBasMaterielSel.isHideWarehouseArea = true; //true是没有仓位，不显示
            }
            mRecyclerViewContentApter.notifyDataSetChanged(); //刷新数据

        }else if ( requestCode == 930 && resultCode == RESULT_OK ) //底单行 仓位
        {
            BasMaterielData selectedData = (BasMaterielData) data.getSerializableExtra("mBasMaterielSel");

            //对mPrebillLineSel数据源的warehouseAreaList重新设置值 selectedData.warehouseAreaList
            mPrebillLineSel.warehouseAreaList = selectedData.warehouseAreaList;
            if(mPrebillLineSel.warehouseAreaList != null  && mPrebillLineSel.warehouseAreaList.size() > 0){
                mPrebillLineSel.isHideWarehouseArea = false; //false是有仓位，显示
            }else{
                mPrebillLineSel.isHideWarehouseArea = true; //true是没有仓位，不显示
            }
            mRecyclerViewPrebillApter.notifyDataSetChanged(); //刷新数据
        }else if (requestCode == 932  && resultCode == RESULT_OK){
            String driverNameStr = data.getStringExtra("driverNameStr");
            tvDriver.setText(StrUtil.nullToStr(driverNameStr));
            driverList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>)data.getSerializableExtra("users");

            // Only for txtTop 201 and 202 is a vehicle chosen from the checked drivers. Drivers
            // are tried in list order, and the first one whose id matches a vehicle's DriverID
            // decides. The earlier vehicle selection is cleared first, so at most one vehicle ends
            // up checked.
            if(txtTop == 201 || txtTop == 202){
                List<String> userIds = new ArrayList<>();
                if(driverList != null){
                    for (SyncDown_SFA_SyncDown_GetUser_Dept deptUser:driverList) {
                        if(deptUser.isChecked){
                          String userId = StrUtil.nullToStr(deptUser.getUserid())   ;
                            userIds.add(userId);
                        }
                    }
                }
                String name = "";
                if(userIds.size() > 0){
                    if(mVehList != null && mVehList.size() > 0){
                        BaseValue.resetSelValue(mVehList);
                        for (String sel : userIds) {
                            for (int i = 0; i < mVehList.size(); i++) {
                                BaseValue obj = mVehList.get(i);
                                VehicleData vehicleData = (VehicleData)obj.otherData;
                                if (sel.equals(vehicleData.getDriverID())) {
                                    obj.isChecked = true;
                                    name = obj.name;
                                    break;
                                }
                            }
                            if(!TextUtils.isEmpty(name))
                                break;

                        }
                        tvVeh.setText(name);
                    }else{
                        // With no vehicle list or no checked driver, the label is blanked but
                        // mVehList keeps its checks.
                        tvVeh.setText("");
                    }
                }else{
                    tvVeh.setText("");
                }

            }
        }
        else if (requestCode == 933 && resultCode == RESULT_OK)
        {

            // The production date list is replaced, not merged. selectedData must carry a non-null
            // scrqList.
            mBasMaterielSel.scrqList.clear();//先清空
            BasMaterielData selectedData = (BasMaterielData) data.getSerializableExtra("basMaterielData");
            mBasMaterielSel.scrqList.addAll(selectedData.scrqList);

            mRecyclerViewContentApter.notifyDataSetChanged(); //刷新数据
        }else if(requestCode == 116 && resultCode == RESULT_OK){
            deptList = (List<BaseValue>) data.getSerializableExtra("valueList");
            BaseValue sel = BaseValue.getSingle (deptList);
            tvDept.setText(StrUtil.nullToStr(sel.name));

        } else if(requestCode == 117 && resultCode == RESULT_OK){
            salesTypeList = (List<BaseValue>) data.getSerializableExtra("valueList");
            BaseValue sel = BaseValue.getSingle (salesTypeList);
            tvSalesType.setText(StrUtil.nullToStr(sel.name));
        }else if ( requestCode == 934 && resultCode == RESULT_OK ) //工厂日期
        {
            List<BaseValue> valueList = (List<BaseValue>) data
                    .getSerializableExtra("valueList");
            BaseValue sel = BaseValue.getSingle (valueList);
            String gcrq = StrUtil.nullToStr(sel.id);
            JsonResult result = new JsonResult();
            // Only one target is updated, in the order combine detail, then purchase-on-behalf
            // line, then main material. If all three are null, the callback still fires, with no
            // datas set.
            if ( mCombineMaterSel != null )  // 套餐明细
            {
                mCombineMaterSel.ManufacturingDate = gcrq;
                result.setDatas(mCombineMaterSel);
            } else if ( mDgMaterSel != null ) // 代购明细
            {
                mDgMaterSel.ManufacturingDate = gcrq;
                result.setDatas(mDgMaterSel);
            } else if (mBasMaterielSel != null )// 购买列表的物料
            {
                mBasMaterielSel.ManufacturingDate = gcrq;
                result.setDatas(mBasMaterielSel);
            }

            // The three list adapters are refreshed only when refAutoAdapter reports that it did
            // not handle the refresh.
            if ( !refAutoAdapter() )
            {
                mRecyclerViewContentApter.notifyDataSetChanged(); //刷新购买列表
                mRecyclerViewGiftApter.notifyDataSetChanged();
                mRecyclerViewTjspApter.notifyDataSetChanged();
            }

            if ( mAdapterRefCallback != null )
            {
                mAdapterRefCallback.callback(result);
            }
        }else if(requestCode == 429 && resultCode == RESULT_OK){
            mVehList = (List<BaseValue>) data
                    .getSerializableExtra("valueList");
            // getSingle is expected to return a selected vehicle, since its name is read without a
            // check.
            BaseValue sel =  BaseValue.getSingle(mVehList);
            tvVeh.setText(StrUtil.nullToStr(sel.name));

        }else if(requestCode == 430 && resultCode == RESULT_OK){
            //订单类型
            mOrderSalesTypeList = (List<BaseValue>) data
                    .getSerializableExtra("valueList");
            mRecyclerViewCgApter.refOrderSalesTypePopWindow(mOrderSalesTypeList);

        }else if(requestCode == 431 && resultCode == RESULT_OK){
            //订单类型
            mOrderSalesTypeList = (List<BaseValue>) data
                    .getSerializableExtra("valueList");
            mRecyclerViewContentApter.refOrderSalesTypePopWindow(mOrderSalesTypeList);
        }
        // Called last, after every branch above. The 999 and 99 replies return before reaching it.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
