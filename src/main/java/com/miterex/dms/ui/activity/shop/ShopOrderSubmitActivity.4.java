package com.miterex.dms.ui.activity.shop;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.google.gson.Gson;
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
import com.miterex.dms.model.PurorderLine;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.SaleManModel;
import com.miterex.dms.model.SpecialPromotionMater;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.model.sjdd.GjsqEntity;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.OrderMaterielLine;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewContentAdapter;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ShopOrderSubmitActivity extends BaseActivity2 {

    private int DeliveryAddDays;
    private boolean IsAddSalesPromotion;
    public boolean IsModifyPrice;
    public boolean IsShowPrice;
    private boolean IsVanOrderRetUTC;
    private boolean IsVanOrderRetbottle;
    public int Isdiscountcost;
    public boolean IsmgmtBottleboxdeposit;
    public boolean IsmgmtBottleboxdepositByDb;
    private double TotalAmount;
    private double TotalDiscount;
    private int TotalQty;
    private int again;
    private Map<String, String> basConfigMap;
    private BaseVendorModel baseVendorModel;
    public CustomerData customerData;
    DgHisDetailHead dgHisDetailHead;
    private double discountcost;
    private GjsqEntity gjsqEntity;
    private String id;
    private boolean isAllowAPPCancelDis;
    private boolean isEditOrder;
    private boolean isHasVate;
    private int isPayByCash;
    private int isPrio;
    public boolean isWholeSaler;
    public int isZt;
    private List<BasMaterielData> mAllData;
    private RecyclerViewPrebillAdapter mRecyclerViewPrebillApter;
    private List<BasMaterielData> mSaleData;
    public List<BasMaterielData> mSaleDataByOld;
    public List<BasMaterielData> mSaleDataByOldByReturnGood;
    private List<BasMaterielData> mSaleDataByReturnGood;
    private SFA_Order_Header_Detail originalOrder;
    private View root;
    private String saleManId;
    private String saleManStr;
    private HashMap<String, TMSCarLoadStock> stockMap;
    private TextView tvSaleMan;
    private int txtTop;

    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
    protected List<BasMaterielData> mListContentData = new ArrayList<>();
    private List<BasMaterielData> addDatas = new ArrayList<>();
    private List<BasMaterielData> recycleData = new ArrayList<>();
    private List<BasMaterielData> capData = new ArrayList<>();

    public HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();
    private List<BasMaterielData> mGiftDatas = new ArrayList<>();
    private List<BasMaterielData> mRecycleDatas = new ArrayList<>();
    private List<BasMaterielData> mCapDatas = new ArrayList<>();
    private List<BasMaterielData> mPackageDatas = new ArrayList<>();
    private List<SFA_Order_Line> mCxData = new ArrayList<>();
    private List<DgOrderLine> mDgMap = new ArrayList<>();
    private boolean isAllowTime = false;
    public UtilPopWindown utilPopWindown = new UtilPopWindown();

    private List<PrebillLine> mPrebillMap = new ArrayList<>();
    public boolean skipYpx = false;
    protected List<BasMaterielData> mBuyData;
    protected List<BasMaterielData> mBuyDataByReturnGood;
    private boolean saleManDataLoading = false;
    private List<OrderMaterielLine> orderMaterielLineList = new ArrayList<>();
    protected List<BasMaterielData> mListContentDataByReturnGood = new ArrayList<>();
    private List<BasMaterielData> addDatasByReturnGood = new ArrayList<>();
    private List<BasMaterielData> mPackageDatasByReturnGood = new ArrayList<>();
    private List<BasMaterielData> mGiftDatasByReturnGood = new ArrayList<>();
    private List<SpecialPromotionMater> tjspList = new ArrayList<>();
    private List<PurorderLine> cgList = new ArrayList<>();
    public HashMap<String, List<BasMaterielData>> mProMaterMap = new HashMap<>();

    /**
     * Loads the customer's salesmen from the server and uses only the first one returned. With an
     * empty or null list, the saleManId and saleManStr already held, for example those from the
     * intent, are kept.
     */
    private void getSaleManData() {
        saleManDataLoading = true;
        String api = DMSGlobalService.getAPIPageDownload(this);
        TableModel model = new TableModel("Down_Bas_Customer_Salesman")
                .addParams("customerid", customerData.CustomerID);
        BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{model});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(req);
        Log.i("ok", "body:" + body);
        DMSAsynTask dmsAsynTask = DMSAsynTask.create(this);
        // Runs without a progress display.
        dmsAsynTask.setShow(false);
        dmsAsynTask.addLoginComm().setParameter(api).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    // The response is parsed into BaseResModel<BaseModel> before getDatas is cast
                    // to that type.
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                    // Success is checked at three levels in turn: the call itself, isResult2, then
                    // the response model. Each failure shows its own message.
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        if (resModel.isResult()) {
                            // The loading flag is cleared only in this branch.
                            saleManDataLoading = false;
                            BaseModel model = resModel.getData();
                            List<SaleManModel> listdata = model.getDown_Bas_Customer_Salesman();
                            if (listdata != null && listdata.size() > 0) {

                                SaleManModel saleManModel = listdata.get(0);
                                saleManId = saleManModel.SalemanId;
                                saleManStr = saleManModel.SalemanName;

                            }
                            // The label and autoDeptDef still run when no salesman came back,
                            // using whatever values were held before.
                            tvSaleMan.setText(StrUtil.nullToStr(saleManStr));
                            autoDeptDef();
                        } else {
                            DialogUtil.showToast(resModel.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult result) {

            }
        }).execute(new String[]{""});
    }


    /**
     * Returns true only when IsmgmtBottleboxdeposit is on and Bas_Materiel_packaging has at least
     * one isvalid=1 row for the line's MaterID. A null cursor gives false. initData sets the flag
     * before calling this, so the call order there matters.
     */
    public boolean checkYpxByCg(PurorderLine model) {
        boolean isYpx = false;
        if (IsmgmtBottleboxdeposit) {
            String sql = "select * from Bas_Materiel_packaging where MaterID=? and isvalid=1";
            Cursor cursor = TrSetData.getDbUser().getRawSql(sql, new String[]{String.valueOf(model.MaterID)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    isYpx = true;
                } else {
                    isYpx = false;
                }
                cursor.close();
            }
        }
        return isYpx;
    }


    @Override
    public void initData() {
        // Picks which config keys drive price display and deposit handling. 101/102 read the pur
        // keys. 103/301 put the deposit setting into IsmgmtBottleboxdepositByDb and force
        // IsmgmtBottleboxdeposit off, so checkYpxByCg is always false for them.
        if (txtTop == 101 || txtTop == 102) {
            IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice")) ? true : false;
            IsmgmtBottleboxdeposit = "1".equals(ConfigData.getConfigValue("IsmgmtBottleboxdepositpur")) ? true : false;
        } else if (txtTop == 103 || txtTop == 301) {
            IsmgmtBottleboxdepositByDb = "1".equals(ConfigData.getConfigValue("IsmgmtBottleboxdeposit")) ? true : false;
            IsmgmtBottleboxdeposit = false;
            IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice")) ? true : false;
        } else {
            IsmgmtBottleboxdeposit = "1".equals(ConfigData.getConfigValue("IsmgmtBottleboxdeposit")) ? true : false;
            IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice")) ? true : false;
        }

        gjsqEntity = (GjsqEntity) getIntent().getSerializableExtra("gjsqEntity");
        String isAPPModifyOrderdate = ConfigData.getConfigValue("isAPPModifyOrderdate");

        baseVendorModel = (BaseVendorModel) getIntent().getSerializableExtra("baseVendorModel");
        // The order-date row is only shown when isAPPModifyOrderdate is "1" and txtTop is 1. In
        // every other case isAllowTime stays false.
        if (isAPPModifyOrderdate != null && isAPPModifyOrderdate.equals("1")) {

            if (txtTop == 1) {
                isAllowTime = true;
                root.findViewById(R.id.line_order_time).setVisibility(View.VISIBLE);
                root.findViewById(R.id.line_order_time_line).setVisibility(View.VISIBLE);
            }
        }

        // dgList and zkList are merged into the single mDgMap, dgList entries first.
        if (getIntent().getSerializableExtra("dgList") != null) {
            mDgMap.addAll((Collection<DgOrderLine>) getIntent().getSerializableExtra("dgList"));
        }
        if (getIntent().getSerializableExtra("zkList") != null) {
            mDgMap.addAll((Collection<DgOrderLine>) getIntent().getSerializableExtra("zkList"));
        }
        // Every line gets a fresh OrderLineGUID, replacing any it arrived with. ypxList is only
        // filled for lines with IsMgmtDeposit == 1.
        if (mDgMap.size() > 0) {
            for (DgOrderLine item : mDgMap) {
                item.OrderLineGUID = UUID.randomUUID().toString();
                if (item.IsMgmtDeposit == 1) {
                    item.ypxList = queryMaterYpx(customerData, txtTop, item);
                }

            }
        }
        if (getIntent().getSerializableExtra("prebillList") != null) {
            mPrebillMap.addAll((Collection<PrebillLine>) getIntent().getSerializableExtra("prebillList"));
        }

        if (getIntent().getSerializableExtra("tjspList") != null) {
            tjspList.addAll((Collection<SpecialPromotionMater>) getIntent().getSerializableExtra("tjspList"));
        }
        if (tjspList.size() > 0) {
            for (SpecialPromotionMater item : tjspList) {
                item.OrderLineGUID = UUID.randomUUID().toString();
                if (item.IsMgmtDeposit == 1) {
                    item.ypxList = queryMaterYpx(customerData, txtTop, item);
                }
            }
        }
        if (getIntent().getSerializableExtra("cgList") != null) {

            cgList.addAll((Collection<PurorderLine>) getIntent().getSerializableExtra("cgList"));
        }
        if (cgList.size() > 0) {
            for (PurorderLine item : cgList) {
                item.OrderLineGUID = UUID.randomUUID().toString();
                // The packaging lookup must come first. It can raise IsMgmtDeposit to 1 for lines
                // that arrived without it, and those lines then get ypxList below.
                if (checkYpxByCg(item)) {
                    item.IsMgmtDeposit = 1;
                }
                // IsMgmtDeposit is nullable on PurorderLine. The null test must stay in front of
                // the == 1 comparison, because unboxing null throws.
                if (item.IsMgmtDeposit != null && item.IsMgmtDeposit == 1) {
                    item.ypxList = queryMaterYpx(customerData, txtTop, item);
                }
            }
        }
        if (getIntent().getSerializableExtra("mProMaterMap") != null) {
            mProMaterMap.putAll((HashMap<String, List<BasMaterielData>>) getIntent().getSerializableExtra("mProMaterMap"));
        }

        if (getIntent().getSerializableExtra("barCodeMap") != null) {
            barCodeMap.putAll((HashMap<String, List<BarCodeModel>>) getIntent().getSerializableExtra("barCodeMap"));
        }
        if (getIntent().getSerializableExtra("orderMaterielLineList") != null) {
            orderMaterielLineList.addAll((List<OrderMaterielLine>) getIntent().getSerializableExtra("orderMaterielLineList"));
        }
        if (getIntent().getSerializableExtra("cxData") != null) {
            // Unlike the other lists, mCxData is replaced by the passed list rather than appended
            // to.
            mCxData = (List<SFA_Order_Line>) getIntent().getSerializableExtra("cxData");
        }
        saleManId = getIntent().getStringExtra("saleManId");
        saleManStr = getIntent().getStringExtra("saleMan");
        discountcost = getIntent().getDoubleExtra("discountcost", 0.0);
        TotalDiscount = getIntent().getDoubleExtra("TotalDiscount", 0.0);
        TotalAmount = getIntent().getDoubleExtra("TotalAmount", 0.0);
        TotalQty = getIntent().getIntExtra("TotalQty", 0);
        // Passes 1 as the fallback when DeliveryAddDays has no config value.
        DeliveryAddDays = StrUtil.nullToInt(ConfigData.getConfigValue("DeliveryAddDays"), 1);
        IsModifyPrice = "1".equals(ConfigData.getConfigValue("IsModifyPrice"));
        IsAddSalesPromotion = "1".equals(ConfigData.getConfigValue("IsAddSalesPromotion"));
        // For 103/301 these two flags are forced on whatever the config says. This has to stay
        // after the config reads above, or it would be overwritten.
        if (txtTop == 103 || txtTop == 301) {
            IsModifyPrice = true;
            IsAddSalesPromotion = true;
        }

        IsVanOrderRetbottle = "1".equals(ConfigData.getConfigValue("IsVanOrderRetbottle"));
        IsVanOrderRetUTC = "1".equals(ConfigData.getConfigValue("IsVanOrderRetUTC"));
        isAllowAPPCancelDis = "1".equals(ConfigData.getConfigValue("isAllowAPPCancelDis"));


        isEditOrder = getIntent().getBooleanExtra("isEditOrder", false);
        isHasVate = getIntent().getBooleanExtra("isHasVate", false);
        isWholeSaler = getIntent().getBooleanExtra("isWholeSaler", false);

        // The again extra defaults to 0.
        again = getIntent().getIntExtra("again", 0);
        //是否整车
        isZt = getIntent().getIntExtra("isZt", 0);
        // A missing or zero isZt extra becomes 2, so isZt is never 0 after this. Any other value
        // passed in is kept as it is.
        isZt = isZt == 0 ? 2 : isZt;
        //是否加急
        isPrio = StrUtil.nullToInt(Integer.valueOf(getIntent().getIntExtra("isJj", 0)), 0);


        UtilMenTen.testLog("isUseDisc==" + getIntent().getIntExtra("isUseDisc", ConfigData.getDefIsUseDisc(basConfigMap)));
        // The default comes from basConfigMap, which this method does not assign, so it must
        // already be set when initData runs.
        Isdiscountcost = getIntent().getIntExtra("isUseDisc", ConfigData.getDefIsUseDisc(basConfigMap));
        // If originalOrder is already set, a missing isPayByCash extra falls back to its
        // isimmediatepay. Otherwise it falls back to 0.
        int originalOrderIsimmediatepay = 0;
        if (originalOrder != null) {
            originalOrderIsimmediatepay = originalOrder.isimmediatepay;
        }
        isPayByCash = getIntent().getIntExtra("isPayByCash", originalOrderIsimmediatepay);

        mAllData = new ArrayList<>();

        if (getIntent().getSerializableExtra("mAllData") != null) {
            mAllData.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("mAllData"));
        }

        mSaleData = new ArrayList<>();
        mBuyData = new ArrayList<>();
        mSaleDataByOld = new ArrayList<>();

        if (getIntent().getSerializableExtra("dgHisDetailHead") != null) {
            dgHisDetailHead = (DgHisDetailHead) getIntent().getSerializableExtra("dgHisDetailHead");
        }
        // The same extra fills two distinct lists. Adding or removing entries in mSaleData does
        // not change mSaleDataByOld.
        if (getIntent().getSerializableExtra("saleData") != null) {
            mSaleData.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("saleData"));
            mSaleDataByOld.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("saleData"));
        }
        if (getIntent().getSerializableExtra("spList") != null) {
            mBuyData.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("spList"));
        }

        mSaleDataByReturnGood = new ArrayList<>();
        mBuyDataByReturnGood = new ArrayList<>();
        mSaleDataByOldByReturnGood = new ArrayList<>();

        if (getIntent().getSerializableExtra("saleDataByReturnGood") != null) {
            mSaleDataByReturnGood.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("saleDataByReturnGood"));
            mSaleDataByOldByReturnGood.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("saleDataByReturnGood"));
        }
        if (getIntent().getSerializableExtra("spListByReturnGood") != null) {
            mBuyDataByReturnGood.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("spListByReturnGood"));
        }


        if (getIntent().getSerializableExtra("addData") != null) {//赠送
            addDatas.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("addData"));
        }

        // Only entries with loc_buy > 0 become gifts. addDatas still holds every entry, including
        // zero or negative quantities.
        for (int i = 0; i < addDatas.size(); i++) {
            BasMaterielData data = addDatas.get(i);
            if (data.loc_buy > 0) {
                mGiftDatas.add(data);
            }
        }

        if (getIntent().getSerializableExtra("addDataByReturnGood") != null) {
            addDatasByReturnGood.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("addDataByReturnGood"));
        }
        for (int i = 0; i < addDatasByReturnGood.size(); i++) {
            BasMaterielData data = addDatasByReturnGood.get(i);
            if (data.loc_buy > 0) {
                mGiftDatasByReturnGood.add(data);
            }
        }


        // Recycle and cap lines are only read for txtTop 4 or 1. For other values mRecycleDatas
        // and mCapDatas stay empty.
        if (txtTop == 4 || txtTop == 1) {
            if (getIntent().getSerializableExtra("recycleData") != null) {//旧货
                recycleData.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("recycleData"));
            }
            for (int i = 0; i < recycleData.size(); i++) {
                BasMaterielData data = recycleData.get(i);
                if (data.loc_buy > 0) {
                    mRecycleDatas.add(data);
                }
            }
            if (getIntent().getSerializableExtra("capData") != null) {
                capData.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("capData"));
            }
            for (int i = 0; i < capData.size(); i++) {
                BasMaterielData data = capData.get(i);
                if (data.loc_buy > 0) {
                    mCapDatas.add(data);
                }
            }

        }

        // stockMap is only assigned for txtTop 4 or 5. Otherwise it keeps its default null.
        if (txtTop == 4 || txtTop == 5) {
            stockMap = (HashMap<String, TMSCarLoadStock>) getIntent().getSerializableExtra("stockDatas");
        }
        // Buy lines with loc_buy > 0 are split. SalesCategoryID 71 goes to mPackageDatas with
        // combineList loaded from Bas_Materiel_combine, and everything else goes to
        // mListContentData. Lines with loc_buy <= 0 are dropped from both.
        for (int i = 0; i < mBuyData.size(); i++) {
            BasMaterielData data = mBuyData.get(i);
            if (data.loc_buy > 0) {


                if (data.SalesCategoryID == 71) {
                    String sql = "select * from Bas_Materiel_combine where MaterID=?";
                    Cursor cursor = TrSetData.getDbUser().getRawSql(sql, new String[]{String.valueOf(data.MaterID)});
                    // This passes the line's current combineList into getListData. The
                    // return-goods loop below calls getListData with the cursor only.
                    List<CombineMater> combineMaters = CombineMater.getListData(data.combineList, cursor);
                    data.combineList = combineMaters;
                    mPackageDatas.add(data);
                } else {
                    mListContentData.add(data);
                }

            }
        }

        for (int i = 0; i < mBuyDataByReturnGood.size(); i++) {
            BasMaterielData data = mBuyDataByReturnGood.get(i);
            if (data.loc_buy > 0) {


                if (data.SalesCategoryID == 71) {
                    String sql = "select * from Bas_Materiel_combine where MaterID=?";
                    Cursor cursor = TrSetData.getDbUser().getRawSql(sql, new String[]{String.valueOf(data.MaterID)});
                    List<CombineMater> combineMaters = CombineMater.getListData(cursor);
                    data.combineList = combineMaters;
                    mPackageDatasByReturnGood.add(data);
                } else {
                    mListContentDataByReturnGood.add(data);
                }

            }
        }

        // Copies the chosen dates onto every mBuyData entry with the same MaterID, so duplicate
        // lines of one material all change together. mRecyclerViewContentApter starts as null and
        // must be assigned before this callback fires.
        utilPopWindown.setOnTimeChangeListenerO(new UtilPopWindown.OnTimeChangeListener() {
            @Override
            public void onTimeChange(BasMaterielData data) {

                for (int i = 0; i < mBuyData.size(); i++) {
                    if (mBuyData.get(i).MaterID.equals(data.MaterID)) {
                        mBuyData.get(i).ManufacturingDate = data.ManufacturingDate;
                        mBuyData.get(i).ManuOverDate = data.ManuOverDate;
                        mRecyclerViewContentApter.notifyDataSetChanged();
                    }
                }

            }
        });
        // Same matching as above, by materid over mPrebillMap. mRecyclerViewPrebillApter must be
        // assigned before this fires.
        utilPopWindown.setOnTimeChangeByPrefillLineListener(new UtilPopWindown.OnTimeChangeByPrefillLineListener() {


            @Override
            public void onTimeChangeByPrefileLine(PrebillLine data) {
                for (int i = 0; i < mPrebillMap.size(); i++) {
                    if (mPrebillMap.get(i).materid.equals(data.materid)) {
                        mPrebillMap.get(i).ManufacturingDate = data.ManufacturingDate;
                        mPrebillMap.get(i).ManuOverDate = data.ManuOverDate;

                        mRecyclerViewPrebillApter.notifyDataSetChanged();

                    }
                }
            }

        });

        // skipYpx is only switched on for 201/202. For every other txtTop it keeps its field
        // default of false.
        if (txtTop == 201 || txtTop == 202) {
            skipYpx = true;
        }


    }


}
