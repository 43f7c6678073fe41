package com.miterex.dms.ui.activity.shop.v2;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseVendorModel;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.DgHisDetailHead;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.SaleManModel;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.WsModel;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.model.sjdd.GjsqEntity;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.OrderMaterielLine;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Order submit screen. It builds its line lists from intent extras and picks its config flags by
 * txtTop. For the current customer it also loads the salesman, the contact and the second-level
 * WsName from the server.
 */
public class ShopOrderSubmitV2Activity extends BaseActivity2 {

    private boolean isAllowTime =false;
    private UtilPopWindown utilPopWindown=new UtilPopWindown();

    private List<DgOrderLine> mDgMap = new ArrayList<>();
    private List<PrebillLine> mPrebillMap = new ArrayList<>();
    private List<SFA_Order_Line>  mCxData = new ArrayList<>();

    private String saleManId,saleManStr;
    private int txtTop;
    private GjsqEntity gjsqEntity;
    private Map<String,String> basConfigMap;
    private boolean isDms2Tms;
    private boolean IsmgmtBottleboxdepositByDb;
    private double discountcost, TotalDiscount,TotalAmount;
    private int TotalQty;
    private int showBatchYMD;
    private BaseVendorModel baseVendorModel;
    private boolean IsShowPrice;
    private boolean IsModifyPrice;
    private boolean IsAddSalesPromotion;
    private boolean IsVanOrderRetbottle;
    private boolean IsVanOrderRetUTC;
    private boolean isAllowAPPCancelDis;
    private boolean isEditOrder;
    private boolean isHasVate;
    private int Isdiscountcost;
    private int isPayByCash;
    private boolean IsmgmtBottleboxdeposit;
    private HashMap<String, TMSCarLoadStock> stockMap;
    private boolean isWholeSaler;
    private int again;
    private int isZt;
    private int isPrio;
    private int DeliveryAddDays;
    private View  root;
    protected List<BasMaterielData> mBuyData;
    private List<BasMaterielData> mSaleData,mSaleDataByOld;
    private List<ContactData> contactList;
    private CustomerData customerData;
    private String id;
    private String WsName;
    DgHisDetailHead dgHisDetailHead;

    private List<BasMaterielData> mAllData;
    private List<OrderMaterielLine> orderMaterielLineList = new ArrayList<>();
    private TextView  tvContact;
    private TextView tvSaleMan;

    private RecyclerViewPrebillAdapter mRecyclerViewPrebillApter;
    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
    protected List<BasMaterielData> mListContentData = new ArrayList<>();
    private List<BasMaterielData> addDatas = new ArrayList<>();
    private List<BasMaterielData> recycleData = new ArrayList<>();
    private List<BasMaterielData> capData = new ArrayList<>();
    private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();
    private List<BasMaterielData> mGiftDatas = new ArrayList<>();
    private List<BasMaterielData> mRecycleDatas = new ArrayList<>();
    private List<BasMaterielData> mCapDatas = new ArrayList<>();
    private List<BasMaterielData> mPackageDatas = new ArrayList<>();
    private boolean skipYpx = false;
    private boolean saleManDataLoading = false;


    /**
     * Requests Down_Bas_Customer_Salesman for customerData.CustomerID without a progress display.
     * The first returned row becomes the salesman. customerData and tvSaleMan must be set before
     * this runs.
     */
    private void getSaleManData() {
        // The flag is cleared only on full success. If the transport fails, isResult2 fails or the
        // model reports an error, it stays true.
        saleManDataLoading = true;

        String url = DMSGlobalService.getAPIPageDownload(this);

        BaseReqModel mBaseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_Bas_Customer_Salesman")
                        .addParams("customerid", customerData.CustomerID)}
        );

        String strBody = new GsonBuilder().create().toJson(mBaseReqModel);
        Log.i("ok", "body:" + strBody);

        DMSAsynTask task = DMSAsynTask.create(ShopOrderSubmitV2Activity.this);
        task.setShow(false);
        task.addLoginComm()
                .setParameter(url)
                .setParameterBody(strBody)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        // There are three success levels: the transport result, isResult2 and the
                        // model's own isResult. Each failure shows a toast and leaves the salesman
                        // fields untouched.
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> model = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (model.isResult()) {
                                    saleManDataLoading = false;
                                    List<SaleManModel> saleManModelList = model.getData().getDown_Bas_Customer_Salesman();
                                    // On a null or empty list the salesman from the intent extras
                                    // is kept. The label is still refreshed, and a null name shows
                                    // as empty text.
                                    if (saleManModelList != null && saleManModelList.size() > 0) {
                                        saleManId = saleManModelList.get(0).SalemanId;
                                        saleManStr = saleManModelList.get(0).SalemanName;
                                    }
                                    tvSaleMan.setText(StrUtil.nullToStr(saleManStr));
                                } else {
                                    String info = model.getErrorMsg();
                                    DialogUtil.showToast(info);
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

    @Override
    public void initData(){
        {
            gjsqEntity = (GjsqEntity) getIntent().getSerializableExtra("gjsqEntity");

            basConfigMap = ConfigData.getConfigValueMap("IsAutoAssignedDiscountCost" , "IsSalesAttRequiredWhenFreeMater" , "WSAMgmtBatchColprecision");
            if (basConfigMap!= null){
                "1".equals(StrUtil.nullToStr(basConfigMap.get("IsSalesAttRequiredWhenFreeMater")));
            }


            // basConfigMap is passed as is, even when ConfigData returned null.
            showBatchYMD = ConfigData.getDefWSAMgmtBatchColprecision(basConfigMap);

            String isAPPModifyOrderdate =ConfigData.getConfigValue("isAPPModifyOrderdate");
            baseVendorModel =(BaseVendorModel) getIntent().getSerializableExtra("baseVendorModel");
            if(isAPPModifyOrderdate!=null&&isAPPModifyOrderdate.equals("1")){
               if(txtTop==1){
                   isAllowTime =true;
                   root.findViewById(R.id.line_order_time).setVisibility(View.VISIBLE);
                   root.findViewById(R.id.line_order_time_line).setVisibility(View.VISIBLE);
               }
            }

            // dgList and zkList are merged into one list, so both go through the same GUID and
            // deposit step below.
            if(getIntent().getSerializableExtra("dgList")!=null){
                mDgMap.addAll((Collection<? extends DgOrderLine>) getIntent().getSerializableExtra("dgList"));
            }
            if(getIntent().getSerializableExtra("zkList")!=null){
                mDgMap.addAll((Collection<? extends DgOrderLine>) getIntent().getSerializableExtra("zkList"));

            }

            if(mDgMap.size()>0){
                for (DgOrderLine data:mDgMap
                     ) {
                    // Every line gets a new GUID each time initData runs, replacing any GUID
                    // carried in the extra.
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    if(data.IsMgmtDeposit==1){
                        // ypxList is queried only for lines with IsMgmtDeposit equal to 1. The
                        // other lines keep whatever value they arrived with.
                        data.ypxList = queryMaterYpx(data);
                    }
                }
            }


            if(getIntent().getSerializableExtra("prebillList")!=null){
                mPrebillMap.addAll((Collection<? extends PrebillLine>) getIntent().getSerializableExtra("prebillList"));
            }



            if(getIntent().getSerializableExtra("barCodeMap")!=null){
                barCodeMap.putAll((Map<? extends String, ? extends List<BarCodeModel>>) getIntent().getSerializableExtra("barCodeMap"));
            }


            if(getIntent().getSerializableExtra("orderMaterielLineList")!=null){
                orderMaterielLineList.addAll((List<OrderMaterielLine>) getIntent().getSerializableExtra("orderMaterielLineList"));
            }

            if(getIntent().getSerializableExtra("cxData")!=null){
                // This replaces the field instead of appending, so mCxData becomes the list
                // instance from the extra.
                mCxData= (List<SFA_Order_Line>) getIntent().getSerializableExtra("cxData");
            }


            // Either value is null when the extra is absent. getSaleManData may overwrite both
            // later.
            saleManId = getIntent().getStringExtra("saleManId");
            saleManStr = getIntent().getStringExtra("saleMan");

            isDms2Tms = getIntent().getBooleanExtra("isDms2Tms",false);
            discountcost = getIntent().getDoubleExtra("discountcost",0);
            TotalDiscount =getIntent().getDoubleExtra("TotalDiscount",0);
            TotalAmount =getIntent().getDoubleExtra("TotalAmount",0);
            TotalQty =getIntent().getIntExtra("TotalQty",0);

            // 1 is the fallback passed to nullToInt for a missing DeliveryAddDays setting.
            DeliveryAddDays = StrUtil.nullToInt(ConfigData.getConfigValue("DeliveryAddDays") , 1);


            // For 101 and 102 the purchase-side keys are read. For 103, 104 and 301 the deposit
            // flag is forced off and the IsmgmtBottleboxdeposit setting goes to
            // IsmgmtBottleboxdepositByDb instead. Every other txtTop reads both keys directly.
            if(txtTop==101||txtTop==102){
                IsShowPrice =  "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));
                IsmgmtBottleboxdeposit =  "1".equals(ConfigData.getConfigValue("IsmgmtBottleboxdepositpur"));
            }else if(txtTop==103||txtTop==104||txtTop==301){
                IsmgmtBottleboxdepositByDb =  "1".equals(ConfigData.getConfigValue("IsmgmtBottleboxdeposit"));
                IsmgmtBottleboxdeposit = false;
                IsShowPrice =  "1".equals(ConfigData.getConfigValue("IsShowPrice"));

            }else{
                IsmgmtBottleboxdeposit =  "1".equals(ConfigData.getConfigValue("IsmgmtBottleboxdeposit"));
                IsShowPrice =  "1".equals(ConfigData.getConfigValue("IsShowPrice"));
            }



           IsModifyPrice =  "1".equals(ConfigData.getConfigValue("IsModifyPrice"));
            IsAddSalesPromotion =  "1".equals(ConfigData.getConfigValue("IsAddSalesPromotion"));
            // For 301 both permissions are on regardless of config.
            if(txtTop==301){
                IsModifyPrice =true;
                IsAddSalesPromotion =true;
            }
            IsVanOrderRetbottle =  "1".equals(ConfigData.getConfigValue("IsVanOrderRetbottle"));
            IsVanOrderRetUTC =  "1".equals(ConfigData.getConfigValue("IsVanOrderRetUTC"));
            isAllowAPPCancelDis =  "1".equals(ConfigData.getConfigValue("isAllowAPPCancelDis"));
            isEditOrder = getIntent().getBooleanExtra("isEditOrder" ,false);
            isHasVate = getIntent().getBooleanExtra("isHasVate" ,false);
            isWholeSaler = getIntent().getBooleanExtra("isWholeSaler" ,false);
            again = getIntent().getIntExtra("again" ,0);
            isZt = getIntent().getIntExtra("isZt" ,0);
            // A missing extra (0) becomes 2, so isZt is never 0 after this.
            if(isZt==0){
                isZt=2;
            }
            // The result is the isJj extra, or 0 when it is absent.
            isPrio = StrUtil.nullToInt(Integer.valueOf(getIntent().getIntExtra("isJj" ,0)), 0);
            UtilMenTen.testLog("isUseDisc=="+getIntent().getIntExtra("isUseDisc" , ConfigData.getDefIsUseDisc(basConfigMap)));
            // The config map default applies only when the intent has no isUseDisc. The log line
            // above evaluates the same expression separately.
            Isdiscountcost =   getIntent().getIntExtra("isUseDisc"  , ConfigData.getDefIsUseDisc(basConfigMap));
            isPayByCash = getIntent().getIntExtra("isPayByCash"  ,0);
            mAllData = new ArrayList<>();
            if(getIntent().getSerializableExtra("mAllData")!=null){
                mAllData.addAll((Collection<? extends BasMaterielData>) getIntent().getSerializableExtra("mAllData"));
            }


            mSaleData = new ArrayList<>();
            mBuyData = new ArrayList<>();
            mSaleDataByOld = new ArrayList<>();

            if(getIntent().getSerializableExtra("dgHisDetailHead")!=null){
                dgHisDetailHead = (DgHisDetailHead) getIntent().getSerializableExtra("dgHisDetailHead");
            }

            // The same extra fills two separate lists, so later changes to the membership of
            // mSaleData do not alter mSaleDataByOld.
            if(getIntent().getSerializableExtra("saleData")!=null){
                mSaleData.addAll((Collection<? extends BasMaterielData>) getIntent().getSerializableExtra("saleData"));
                mSaleDataByOld.addAll((Collection<? extends BasMaterielData>) getIntent().getSerializableExtra("saleData"));
            }

            if(getIntent().getSerializableExtra("spList")!=null){
                mBuyData.addAll((Collection<? extends BasMaterielData>) getIntent().getSerializableExtra("spList"));
            }

            if(getIntent().getSerializableExtra("addData")!=null){
                List<BasMaterielData> list = (List<BasMaterielData>) getIntent().getSerializableExtra("addData");
                addDatas.addAll(list);
            }
            // Only lines with loc_buy above 0 count as gifts. Zero or negative quantities are left
            // out.
            for (int i=0;i< addDatas.size();i++){
                BasMaterielData basMaterielData = addDatas.get(i);
                if(basMaterielData.loc_buy>0){
                    mGiftDatas.add(basMaterielData);
                }
            }




            // Recycle and cap lines are read only when txtTop is 4. Otherwise mRecycleDatas and
            // mCapDatas stay empty.
            if(txtTop==4){
                if(getIntent().getSerializableExtra("recycleData")!=null){
                    List<BasMaterielData> list = (List<BasMaterielData>) getIntent().getSerializableExtra("recycleData");
                    recycleData.addAll(list);
                }
                for (int i=0;i< recycleData.size();i++){
                    BasMaterielData basMaterielData = recycleData.get(i);
                    if(basMaterielData.loc_buy>0){
                        mRecycleDatas.add(basMaterielData);
                    }
                }



                if(getIntent().getSerializableExtra("capData")!=null){
                    List<BasMaterielData> list = (List<BasMaterielData>) getIntent().getSerializableExtra("capData");
                    capData.addAll(list);
                }
                for (int i=0;i< capData.size();i++){
                    BasMaterielData basMaterielData = capData.get(i);
                    if(basMaterielData.loc_buy>0){
                        mCapDatas.add(basMaterielData);
                    }
                }
            }

            // stockMap stays null for any txtTop other than 4 or 5.
            if(txtTop==4||txtTop==5){
                stockMap =(HashMap)getIntent().getSerializableExtra("stockDatas");
            }


            // Buy lines with loc_buy above 0 are split between mPackageDatas and mListContentData.
            // Lines at 0 or below go into neither.
            for (int i=0;i<mBuyData.size();i++){
                BasMaterielData basMaterielData = mBuyData.get(i);

               if(basMaterielData.loc_buy>0){
                   // sales category 71 is a combined package; load its components
                   if (basMaterielData.SalesCategoryID==71){
                        // Components come from the local Bas_Materiel_combine table, matched on
                        // MaterID passed as a bound string parameter.
                        basMaterielData.combineList = CombineMater.getListData(TrSetData.getDbUser().getRawSql("select * from Bas_Materiel_combine where MaterID=?",new String[]{String.valueOf(basMaterielData.MaterID)}));
                       mPackageDatas.add(basMaterielData);
                   }else {
                       mListContentData.add(basMaterielData);
                   }
                }
             }



            // Copies the new dates into every buy line with the same MaterID.
            // mRecyclerViewContentApter starts null, so it must be assigned before this callback
            // can fire. The adapter is notified once per match.
            utilPopWindown.setOnTimeChangeListenerO(new UtilPopWindown.OnTimeChangeListener() {
                @Override
                public void onTimeChange(BasMaterielData basMaterielData) {
                    for (int i=0;i<mBuyData.size();i++){
                        // MaterID of each mBuyData entry must be non-null, because equals is
                        // called on it.
                        if(mBuyData.get(i).MaterID.equals(basMaterielData.MaterID)){
                            mBuyData.get(i).ManufacturingDate = basMaterielData.ManufacturingDate;
                            mBuyData.get(i).ManuOverDate = basMaterielData.ManuOverDate;
                            mRecyclerViewContentApter.notifyDataSetChanged();
                        }
                    }
                }
            });

            // Same as the buy-line listener, but it matches prebill lines on materid.
            // mRecyclerViewPrebillApter must be assigned before this fires.
            utilPopWindown.setOnTimeChangeByPrefillLineListener(new UtilPopWindown.OnTimeChangeByPrefillLineListener() {
                @Override
                public void onTimeChangeByPrefileLine(PrebillLine data) {
                    for (int i=0;i<mPrebillMap.size();i++){
                        if(mPrebillMap.get(i).materid.equals(data.materid)){
                            mPrebillMap.get(i).ManufacturingDate = data.ManufacturingDate;
                            mPrebillMap.get(i).ManuOverDate = data.ManuOverDate;
                            mRecyclerViewPrebillApter.notifyDataSetChanged();;
                        }
                    }
                }
            });
             
             
             // skipYpx is set only for 201 and 202 and is never reset here.
             if(txtTop==201||txtTop==202){
                 skipYpx =true;
             }

        }

    }

    /**
     * Sends Bas_Contact_CustomerID and Down_Bas_Customer_Salesman in one request, but only the
     * contact table is read from the reply. No progress display is shown.
     */
    private void getContactByCustId(String customerid) {


        String url = DMSGlobalService.getAPIPageDownload(this);

        BaseReqModel mBaseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Bas_Contact_CustomerID")
                        .addParams("CustomerID", customerid),
                new TableModel("Down_Bas_Customer_Salesman")
                        .addParams("customerid", customerid)}
        );

        String strBody = new GsonBuilder().create().toJson(mBaseReqModel);
        Log.i("ok", "body:" + strBody);

        DMSAsynTask task = DMSAsynTask.create(ShopOrderSubmitV2Activity.this);
        task.setShow(false);
        task.addLoginComm()
                .setParameter(url)
                .setParameterBody(strBody)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> model = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (model.isResult()) {
                                    contactList = model.getData().getBas_Contact_CustomerID();
                                    // A null or empty contact list clears the label. Otherwise the
                                    // first contact is shown as name, a space, then mobile, with
                                    // nulls as empty text.
                                    if (contactList == null || contactList.size() == 0) {
                                        tvContact.setText("");
                                    } else {
                                        tvContact.setText(StrUtil.nullToStr(contactList.get(0).Name) + " " + StrUtil.nullToStr(contactList.get(0).Mobile));
                                    }
                                } else {
                                    String info = model.getErrorMsg();
                                    DialogUtil.showToast(info);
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

    /**
     * Looks up Bas_Cust2PiName for the customer. Unlike the other two requests, setShow(false) is
     * not called, so the task's default display setting applies.
     */
    private void getWsNameByCustId(String customerid) {


        String url = DMSGlobalService.getAPIPageDownload(this);

        BaseReqModel mBaseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Bas_Cust2PiName")
                        .addParams("customerid", customerid)
               }
        );

        String strBody = new GsonBuilder().create().toJson(mBaseReqModel);
        Log.i("ok", "body:" + strBody);

        DMSAsynTask.create(ShopOrderSubmitV2Activity.this)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(strBody)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> model = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (model.isResult()) {
                                    List<WsModel>  list = model.getData().getBas_Cust2PiName();
                                    // Only the first WsName is shown. A null or empty list leaves
                                    // tvSecondWs unchanged, and root must be non-null when a row
                                    // arrives.
                                    if(list!=null&&list.size()>0){
                                        ((TextView)root.findViewById(R.id.tvSecondWs)).setText(list.get(0).WsName);
                                    }

                                    
                                } else {
                                    String info = model.getErrorMsg();
                                    DialogUtil.showToast(info);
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
}
