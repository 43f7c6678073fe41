package com.miterex.dms.ui.activity.visit;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.SaleManModel;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.WsModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Order cart screen. initData unpacks the order state passed in the Intent, and the remaining
 * methods refresh contacts, salesman, wholesaler name, line discounts and the bottle or box rows
 * shown under gift items.
 */
public class SjddgwcMainAct extends BaseActivity2 {

    private List<DgOrderLine> mDgData = new ArrayList<>();
    private HashMap<String, DgOrderLine> mDgMap;
    private List<SFA_Order_Line> mCxData = new ArrayList<>();
    protected List<BasMaterielData> mListContentData = new ArrayList<>();
    protected HashMap<String, BasMaterielData> mBuyData;
    private HashMap<String, BasMaterielData> mAllData;
    private HashMap<String, BasMaterielData> mSaleData;
    private HashMap<String, TMSCarLoadStock> stockMap;
    private HashMap<String, BasMaterielData> addDatas = new HashMap<>();
    private HashMap<String, BasMaterielData> recycleData = new HashMap<>();
    private HashMap<String, BasMaterielData> capData = new HashMap<>();
    private List<BasMaterielData> mGiftDatas = new ArrayList<>();
    private List<BasMaterielData> mRecycleDatas = new ArrayList<>();
    private List<BasMaterielData> mCapDatas = new ArrayList<>();
    private List<BasMaterielData> mPackageDatas = new ArrayList<>();

    private CustomerData customerData;
    private CustomerData custoData;
    private List<ContactData> contactList;
    private int txtTop;
    private String id;
    private String WsName;

    private View root;
    private TextView tvContact;
    private TextView tvSaleMan;

    private int DeliveryAddDays;

    //判断是否显示金额
    private boolean IsShowPrice;
    //判断是否允许修改单价
    private boolean IsModifyPrice;
    //判断是否加赠新增一行
    private boolean IsAddSalesPromotion;

    private boolean IsmgmtBottleboxdeposit;
    private boolean IsVanOrderRetbottle;
    private boolean IsVanOrderRetUTC;
    private boolean isAllowAPPCancelDis;
    private boolean isDms2Tms;
    private boolean isEditOrder;
    private boolean isHasVate;
    private boolean isWholeSaler;

    private int isZt;
    private int isPrio;
    private int isPayByCash;
    private int Isdiscountcost;

    private double discountcost;
    private double TotalDiscount;
    private double TotalAmount;
    private int TotalQty;

    private boolean isAllowTime = false;

    private String saleManId;
    private String saleManStr;


    @Override
    public void initData() {
        // txtTop selects the mode. 1 allows editing the order time, 4 brings in recycle and cap
        // data, and both 4 and 5 bring in stock.
        txtTop = getIntent().getIntExtra("txtTop",0);
        String IsAPPModifyOrderdate = ConfigData.getConfigValue("isAPPModifyOrderdate");
        // The order time row is shown only when the config value is exactly "1" and txtTop is 1.
        if(IsAPPModifyOrderdate!=null&&IsAPPModifyOrderdate.equals("1")&&txtTop==1){
            isAllowTime=true;
            root.findViewById(R.id.line_order_time).setVisibility(View.VISIBLE);
            root.findViewById(R.id.line_order_time_line).setVisibility(View.VISIBLE);
        }
        customerData = (CustomerData) getIntent().getSerializableExtra("customerData");
        if(customerData == null){
            if(custoData!=null){
                customerData=custoData;
            }else{
                String id = StrUtil.nullToStr(getIntent().getStringExtra("id"));
                customerData = CustomerData.getData(id);

            }

        }
        // A missing or empty dgData extra leaves an empty map and keeps the initial empty mDgData.
        mDgMap = (HashMap<String, DgOrderLine>) getIntent().getSerializableExtra("dgData");
        if(mDgMap == null || mDgMap.size() <= 0){
            mDgMap = new HashMap<String, DgOrderLine>();
        }
        else {
            mDgData = new ArrayList<>();
            Collection<DgOrderLine> c = mDgMap.values();
            Iterator<DgOrderLine> it = c.iterator();
            while(it.hasNext()){
                DgOrderLine o = it.next();
                // Each line gets a fresh OrderLineGUID every time this runs, so the same line
                // carries a different id each time the screen is opened.
                o.OrderLineGUID = UUID.randomUUID().toString();
                o.ypxList = queryMaterYpx(o);
                mDgData.add(o);
            }
        }

        // cxData may be null when the caller did not pass it.
        mCxData = (List<SFA_Order_Line>) getIntent().getSerializableExtra("cxData");
        saleManId = getIntent().getStringExtra("saleManId");
        saleManStr = getIntent().getStringExtra("saleMan");

        isDms2Tms = getIntent().getBooleanExtra("isDms2Tms",false);
        discountcost=getIntent().getDoubleExtra("discountcost",0);
        TotalDiscount=getIntent().getDoubleExtra("TotalDiscount",0);
        TotalAmount=getIntent().getDoubleExtra("TotalAmount",0);
        TotalQty=getIntent().getIntExtra("TotalQty",0);
        String sDeliveryAddDays = ConfigData.getConfigValue("DeliveryAddDays");
        DeliveryAddDays = StrUtil.nullToInt(sDeliveryAddDays, 1);
        custoData= (CustomerData) getIntent().getSerializableExtra("CustoData");
        String isPrice = ConfigData.getConfigValue("IsShowPrice");
        // Every flag below is on only when its config value is exactly "1". A missing value turns
        // the flag off.
        IsShowPrice = "1".equals(isPrice);
        String isModify = ConfigData.getConfigValue("IsModifyPrice");
        IsModifyPrice = "1".equals(isModify);
        String isAdd = ConfigData.getConfigValue("IsAddSalesPromotion");
        IsAddSalesPromotion = "1".equals(isAdd);
        String mgmtBottleboxdeposit = ConfigData.getConfigValue("IsmgmtBottleboxdeposit");
        IsmgmtBottleboxdeposit = "1".equals(mgmtBottleboxdeposit);
        String bBottle = ConfigData.getConfigValue("IsVanOrderRetbottle");
        IsVanOrderRetbottle = "1".equals(bBottle);
        String utcBottle = ConfigData.getConfigValue("IsVanOrderRetUTC");
        IsVanOrderRetUTC = "1".equals(utcBottle);
        String isCancel=ConfigData.getConfigValue("isAllowAPPCancelDis");
        isAllowAPPCancelDis="1".equals(isCancel);
        isEditOrder = getIntent().getBooleanExtra("isEditOrder",false);
        isHasVate = getIntent().getBooleanExtra("isHasVate",false);
        isWholeSaler = getIntent().getBooleanExtra("isWholeSaler",false);
        isZt = getIntent().getIntExtra("isZt",0);
        // An isZt of 0, which is also what a missing extra gives, is treated as 2.
        if(isZt == 0){
            isZt = 2;
        }
        // isPrio is read from the "isJj" extra.
        isPrio = getIntent().getIntExtra("isJj",0);
        isPrio = StrUtil.nullToInt(isPrio,0);
        Isdiscountcost=getIntent().getIntExtra("isUseDisc",0);
        isPayByCash = getIntent().getIntExtra("isPayByCash",0);

        // mAllData is not defaulted and stays null when the extra is absent.
        mAllData = (HashMap<String, BasMaterielData>) getIntent().getSerializableExtra("mAllData");
        if (getIntent().getSerializableExtra("saleData") == null) {
            mSaleData = new HashMap<>();
        } else {
            mSaleData = (HashMap<String, BasMaterielData>) getIntent().getSerializableExtra("saleData");
        }
        // Missing map extras are replaced with empty maps, so the entrySet loops below can run
        // without null checks.
        if (getIntent().getSerializableExtra("objs") == null) {
            mBuyData = new HashMap<>();
        } else {
            mBuyData = (HashMap<String, BasMaterielData>) getIntent().getSerializableExtra("objs");
        }




        if (getIntent().getSerializableExtra("addData") == null) {
            addDatas = new HashMap<>();
        } else {
            addDatas = (HashMap<String, BasMaterielData>) getIntent().getSerializableExtra("addData");
        }

        Set<Map.Entry<String,BasMaterielData>> aEntrySet = addDatas.entrySet();

        // Only items with loc_buy above zero go into the display lists. The same rule applies to
        // the recycle, cap and buy maps below.
        for(Map.Entry<String,BasMaterielData> aMap:aEntrySet){
            BasMaterielData mater = aMap.getValue();
            if(mater.loc_buy > 0){
                mGiftDatas.add(mater);
            }
        }


        if(txtTop == 4){
            //回收瓶
            if (getIntent().getSerializableExtra("recycleData") == null) {
                recycleData = new HashMap<>();
            } else {
                recycleData = (HashMap<String, BasMaterielData>) getIntent().getSerializableExtra("recycleData");
            }
            Set<Map.Entry<String,BasMaterielData>> mEntrySet = recycleData.entrySet();

            for(Map.Entry<String,BasMaterielData> aMap:mEntrySet){
                BasMaterielData mater = aMap.getValue();
                if(mater.loc_buy > 0){
                    mRecycleDatas.add(mater);
                }
            }

            if (getIntent().getSerializableExtra("capData") == null) {
                capData = new HashMap<>();
            } else {
                capData = (HashMap<String, BasMaterielData>) getIntent().getSerializableExtra("capData");
            }
            Set<Map.Entry<String,BasMaterielData>> cEntrySet = capData.entrySet();

            for(Map.Entry<String,BasMaterielData> aMap:cEntrySet){
                BasMaterielData mater = aMap.getValue();
                if(mater.loc_buy > 0){
                    mCapDatas.add(mater);
                }
            }
        }

        // stockMap is set only for txtTop 4 and 5 and stays null in every other mode.
        if(txtTop == 4 || txtTop == 5){
            stockMap = (HashMap<String, TMSCarLoadStock>) getIntent().getSerializableExtra("stockDatas");
        }


        Set<Map.Entry<String,BasMaterielData>> mEntrySet = mBuyData.entrySet();

        for(Map.Entry<String,BasMaterielData> aMap:mEntrySet){
            BasMaterielData mater = aMap.getValue();
            if(mater.loc_buy > 0){
                // Items in SalesCategoryID 71 are packages. They get their component rows loaded
                // and are kept apart from the regular list.
                if(mater.SalesCategoryID == 71){
                    mater.combineList = CombineMater.getListData(TrSetData.getDbUser().getRawSql("select * from Bas_Materiel_combine where MaterID=?",new String[]{String.valueOf(mater.MaterID)}));
                    mPackageDatas.add(mater);

                }else
                    mListContentData.add(mater);
            }
        }

        // Only the regular items are sorted. Package items keep the iteration order of the
        // HashMap, which is not fixed.
        Collections.sort(mListContentData,comparator);

    }

    /**
     * Loads contacts for the customer. The request also asks for the salesman table, but only the
     * contact list is used here.
     */
    private void getContactByCustId(String id){
        String baseUrl = DMSGlobalService.getAPIPageDownload(this);
        TableModel[] tableModels = {new TableModel("Bas_Contact_CustomerID").addParams("CustomerID",id),
                new TableModel("Down_Bas_Customer_Salesman").addParams("customerid",id)};
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(tableModels);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(baseReqModel);
        android.util.Log.i("ok","body:"+json);
        DMSAsynTask async = DMSAsynTask.create(this);
        async.setShow(false);
        async.addLoginComm()
                .setParameter(baseUrl)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            // The body must be converted into a BaseResModel with jsonToObj before
                            // the getDatas cast below. Failures at the request, response or server
                            // level each show their own toast.
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel res = (BaseResModel) result.getDatas();
                            if (result.isResult2()) {
                                if (res.isResult()) {
                                    BaseModel bm = (BaseModel) res.getData();
                                    contactList = bm.getBas_Contact_CustomerID();
                                    // An empty contact list clears the field. Otherwise the field
                                    // shows the first contact's name and mobile.
                                    if (contactList == null || contactList.size() == 0) {
                                        tvContact.setText("");
                                    } else {
                                        tvContact.setText(StrUtil.nullToStr(contactList.get(0).Name) + " " + StrUtil.nullToStr(contactList.get(0).Mobile));
                                    }
                                } else {
                                    DialogUtil.showToast(res.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else
                            DialogUtil.showToast(result.getInfo());
                    }
                })
                .execute("");
    }

    /**
     * Needs customerData to be set, because CustomerID is read when the request is built.
     */
    private void getSaleManData(){
        String baseUrl = DMSGlobalService.getAPIPageDownload(this);
        TableModel[] tableModels = {new TableModel("Down_Bas_Customer_Salesman").addParams("customerid",customerData.CustomerID)};
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(tableModels);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(baseReqModel);
        android.util.Log.i("ok","body:"+json);
        DMSAsynTask async = DMSAsynTask.create(this);
        async.setShow(false);
        async.addLoginComm()
                .setParameter(baseUrl)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel res = (BaseResModel) result.getDatas();
                            if (result.isResult2()) {
                                if (res.isResult()) {
                                    BaseModel bm = (BaseModel) res.getData();
                                    List<SaleManModel> saleManList = bm.getDown_Bas_Customer_Salesman();
                                    // saleManId and saleManStr are replaced only when the server
                                    // returns at least one salesman. Otherwise the values passed
                                    // in the Intent stay.
                                    if (saleManList != null&&saleManList.size()>0) {
                                        saleManId = saleManList.get(0).SalemanId;
                                        saleManStr=saleManList.get(0).SalemanName;
                                    }
                                    // nullToStr keeps a missing name from being written as text.
                                    tvSaleMan.setText(StrUtil.nullToStr(saleManStr));
                                } else {
                                    DialogUtil.showToast(res.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else
                            DialogUtil.showToast(result.getInfo());
                    }
                })
                .execute("");
    }

    /**
     * Recomputes mater.discount and mater.Discountpolicy from the locally stored discount policies
     * for this customer and material. It reads loc_buy, yhPrice, ConFactor and the price fields,
     * and it writes only to mater.
     */
    private void freshDiscountPolicy(BasMaterielData mater){

        BigDecimal bigBuy = StrUtil.nullToBigDecimal(mater.loc_buy);
        BigDecimal bigPrice = StrUtil.nullToBigDecimal(StrUtil.formatDouble(mater.yhPrice,"0.00"));
        BigDecimal bigTotal = new BigDecimal("0.00");

        if(mater.isSmall == 1){
            BigDecimal otherDiscount = new BigDecimal("0.00");
            BigDecimal totalBig2 = new BigDecimal("0.00");
            // When isSmall is 1, loc_buy is counted in pieces and is split into whole cases plus
            // leftover pieces. For example, loc_buy 25 with ConFactor 12 gives nCase 2 and nPiece
            // 1. ConFactor must be non-zero for this split to mean anything.
            int nCase = (int)(mater.loc_buy/mater.ConFactor);
            int nPiece = (int)(mater.loc_buy%mater.ConFactor);

            BigDecimal priceCase;


            // A non-empty Pricepolicy makes the case price yhPrice times ConFactor. Otherwise the
            // case price is mBasPrice if the user edited it, or SalePrice if not.
            if(mater.Pricepolicy!=null&&mater.Pricepolicy.length()>0){
                priceCase = StrUtil.nullToBigDecimal(mater.yhPrice.doubleValue()*mater.ConFactor.doubleValue());
            }
            else {
                if(mater.isModify){
                    priceCase = StrUtil.nullToBigDecimal(mater.mBasPrice);
                }
                else {
                    priceCase = StrUtil.nullToBigDecimal(mater.SalePrice);
                }

            }

            otherDiscount = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(nCase).multiply(priceCase),"0.00");
            // The line total is the case part plus the pieces at yhPrice, each rounded to 0.00.
            // For example, 2 cases at 60.00 plus 1 piece at 5.50 gives 125.50.
            totalBig2 = otherDiscount.add(StrUtil.formatBigDecimal(nPiece*mater.yhPrice,"0.00"));
            bigTotal = totalBig2;
        }
        else{
            // In this branch, bigTotal is yhPrice rounded to 0.00, multiplied by loc_buy.
            bigTotal = bigPrice.multiply(bigBuy);
        }

        Log.i("ok", "fresh_discountPolicy");
        List<BaseDiscountPolicy> afterList = null;
        // The old discount is cleared first, so a line that no longer qualifies for any policy
        // ends up with zero discount and an empty policy id.
        mater.discount = 0;
        mater.Discountpolicy = "";

        // Policies come sorted by Amount from highest to lowest, so usableList keeps that order.
        String sql = "select * from pr_GetSalesDiscountForCustMater_App where CustomerID=? and MaterID=? order by Amount desc";
        afterList = BaseDiscountPolicy.getListData(TrSetData.getDbUser().getRawSql(sql,new String[]{String.valueOf(customerData.CustomerID), String.valueOf(mater.MaterID)}));

        List<BaseDiscountPolicy> usableList = new ArrayList<>();
        if (afterList != null) {

            for (int i = 0; i < afterList.size(); i++) {
                BaseDiscountPolicy policy = afterList.get(i);
                double tempQty = 0;
                // tempQty is always in pieces. It is loc_buy as it stands when isSmall is 1, and
                // loc_buy times ConFactor otherwise.
                if(mater.isSmall == 1){
                    tempQty = mater.loc_buy;
                }
                else {
                    tempQty = mater.loc_buy*mater.ConFactor;
                }
                double tempTotal = StrUtil.formatDouble(StrUtil.nullToBigDecimal(mater.loc_buy).multiply(StrUtil.nullToBigDecimal(mater.yhPrice)),"0.00");
                // Type 1 policies have a quantity threshold. With UnitType 1 the Amount is in
                // cases, so it is scaled by the policy's ConFactor, and otherwise it is compared
                // as pieces. Type 2 policies compare tempTotal against Amount. Any other type is
                // never used.
                if (policy.discounttype == 1) {
                    if (policy.UnitType == 1) {
                        if (tempQty >= policy.ConFactor*policy.Amount) {
                            usableList.add(policy);
                        }
                    } else {
                        if (tempQty >= policy.Amount) {
                            usableList.add(policy);
                        }
                    }
                } else {
                    if (policy.discounttype == 2) {
                        if (tempTotal >= policy.Amount) {
                            usableList.add(policy);
                        }
                    }
                }
            }
        }

        if (usableList.size() > 0) {
            // The loop walks neighbouring pairs of usable policies. Every assignment overwrites
            // the previous one, so whichever assignment runs last decides the result. A policy is
            // only applied when bigTotal is at least the discount checked in that step.
            for (int j = 0; j < usableList.size(); ) {
                BaseDiscountPolicy policy = usableList.get(j);
                j++;
                BaseDiscountPolicy nextPolicy = null;
                if (j < usableList.size()) {
                    nextPolicy = usableList.get(j);
                }
                policy.Discount = getDiscount(policy, mater, mater);
                if (nextPolicy != null)
                    nextPolicy.Discount = getDiscount(nextPolicy, mater, mater);
                if (nextPolicy == null) {
                    if (StrUtil.nullToDouble(bigTotal) >= policy.Discount) {
                        mater.discount = policy.Discount;
                        mater.Discountpolicy = policy.discountid;
                    }
                } else {
                    if (policy.Discount >= nextPolicy.Discount) {
                        if (StrUtil.nullToDouble(bigTotal) >= policy.Discount) {
                            mater.discount = policy.Discount;
                            mater.Discountpolicy = policy.discountid;
                        }
                    } else {
                        if (StrUtil.nullToDouble(bigTotal) >= policy.Discount) {
                            mater.discount = nextPolicy.Discount;
                            mater.Discountpolicy = nextPolicy.discountid;
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the second-tier wholesaler name. Only the first row is used, and an empty result
     * leaves tvSecondWs unchanged.
     */
    private void getWsNameByCustId(String id){
        String baseUrl = DMSGlobalService.getAPIPageDownload(this);
        TableModel[] tableModels = {new TableModel("Bas_Cust2PiName").addParams("customerid",id)};
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(tableModels);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(baseReqModel);
        Log.i("ok","body:"+json);
        DMSAsynTask async = DMSAsynTask.create(this);
        async.addLoginComm()
                .setParameter(baseUrl)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel res = (BaseResModel) result.getDatas();
                            if (result.isResult2()) {
                                if (res.isResult()) {
                                    BaseModel bm = (BaseModel) res.getData();
                                    List<WsModel> listWs = bm.getBas_Cust2PiName();
                                    if (listWs != null && listWs.size() > 0) {
                                        ((TextView) root.findViewById(R.id.tvSecondWs)).setText(listWs.get(0).WsName);
                                    }
                                } else {
                                    DialogUtil.showToast(res.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }

                    }
                })
                .execute("");
    }

    private void freshGiftYpx(BasMaterielData mater,RecyclerViewGiftAdapter.GiftViewHolder holder){
        // Old rows are removed first, so rebinding a holder never piles up rows from an earlier
        // item.
        holder.llPxAdd.removeAllViews();
        // Deposit rows appear only when bottle and box deposit management is on.
        if(!IsmgmtBottleboxdeposit){
            holder.llPxAdd.setVisibility(View.GONE);
            return;
        }
        List<BasMaterielData> ypxs = new ArrayList<>();

        List<BasMaterielData> temp;
        // Items with nothing bought get no deposit rows.
        if(mater.loc_buy > 0){
            temp = queryMaterYpx(mater);
            if(temp != null && temp.size() > 0){
                ypxs.addAll(temp);
            }
        }

        if(ypxs.size() > 0){
            holder.llPxAdd.setVisibility(View.VISIBLE);
            for(int i=0;i<ypxs.size();i++){
                BasMaterielData data = ypxs.get(i);
                View pxView = View.inflate(SjddgwcMainAct.this,R.layout.order_mater_ypx,null);
                ((TextView)pxView.findViewById(R.id.tvName)).setText(StrUtil.nullToStr(data.MaterName));
                TextView tvAmount = (TextView)pxView.findViewById(R.id.tvAmount);
                // Amounts are shown only when IsShowPrice is on. The amount is yhPrice times
                // loc_buy, formatted to two decimals.
                if(IsShowPrice) {
                    tvAmount.setVisibility(View.VISIBLE);
                    tvAmount.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice * data.loc_buy, "0.00"));
                }
                else {
                    tvAmount.setVisibility(View.GONE);
                }
                holder.llPxAdd.addView(pxView);
            }
        }
        else {
            holder.llPxAdd.setVisibility(View.GONE);
        }
    }

}
