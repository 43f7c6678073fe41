package com.miterex.dms.ui.activity.cxgl;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BaseCustGroup;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.DgModel;
import com.miterex.dms.model.DgOrderHeader;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.InventoryRecordModel;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This fragment downloads customer data and, for titleNum 1, the car's stock as well. It rewrites
 * the local group, discount and price policy tables and builds the category tabs in
 * mListClassData.
 */
public class Cx_cxdd extends BaseFragment {
    /**
     * Recent materials found in Bas_Materiel; recentMap holds the same items keyed by MaterID.
     */
    private List<BasMaterielData> zjgmContentData;
    private HashMap<String, BasMaterielData> recentMap;
    private ArrayList<TMSCarLoadStock> allStockDatas;
    private LinearLayout llContent;
    private int titleNum;
    /**
     * When CustTypeID is null, categories and materials are not narrowed by custtype.
     */
    private String CustTypeID;
    private String CustomerID;
    private List<BasMaterielData> recentDatas;
    private RecyclerView mDgRecycler;
    private RecyclerViewDgAdapter mDgAdapter;
    private DgModel dgModel;
    /**
     * Keyed by MaterID; the titleNum 1 path reads it to decide which recent materials are shown.
     */
    private HashMap<String,TMSCarLoadStock> stockMap = new HashMap<>();
    private List<String> mTypeIdList = new ArrayList<>();
    private List<String> mParentIdList = new ArrayList<>();
    /**
     * Order headers split by ordertype: 56 goes to mDgList and 156 goes to mZkList.
     */
    private List<DgOrderHeader> mDgList = new ArrayList<>();
    private List<DgOrderHeader> mZkList = new ArrayList<>();

    // 第二层分类适配器
    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    // 第二层分类列表数据
    protected List<BasMaterTypeData> mListClassData = new ArrayList<BasMaterTypeData>();

    /**
     * The request sequence depends on titleNum. Every success path ends by rebuilding
     * mListClassData and selecting a tab or order list; every failure path only reports the error.
     */
    private void initData() {

        // Captured before the first request; the inner callback reads it to log the total time.
        final long TimeStamp1 = System.currentTimeMillis();
        String apiURLDown;
        // For titleNum 1 two requests run in sequence: the car stock report first, then, from its
        // doInBackground, the customer download with pricetype 1. Any other titleNum runs only the
        // customer download, with pricetype 2, and skips the stock filtering.
        if (titleNum==1) { //下载车辆库存
            apiURLDown = DMSGlobalService.getAPIDownLoadReport(manageActivity);
            BaseReqModel paramBase = DMSGlobalService.createLoginBaseReqModel(new TableModel[] {
                    new TableModel("TMS_CarLoad_stock20").addParams("DriverId", TrSetData.USER_ID)
            });
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            final String body = gson.toJson(paramBase);
            Log.i("ok","body:"+body);
            DMSAsynTask.create(getActivity()).addLoginComm().setParameter(apiURLDown)
                    .setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void doInBackground(DataResult dr1) {
                            //下载参数
                            String apiURLDown = DMSGlobalService.getAPIPageDownload(manageActivity);
                            // This path asks for pricetype 1 and the other path for pricetype 2,
                            // so the price policy rows stored locally depend on which path ran
                            // last.
                            BaseReqModel paramBase = DMSGlobalService.createLoginBaseReqModel(new TableModel[] {
                                    new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),
                                    new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", 1),
                                    new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),
                                    new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID)
                            });
                            GsonBuilder builder = new GsonBuilder();
                            Gson gson = builder.create();
                            String body = gson.toJson(paramBase);
                            Log.i("ok","body:"+body);
                            DMSAsynTask task = DMSAsynTask.create(getActivity());
                            // Only the inner request turns show off; the outer request keeps its
                            // default.
                            task.setShow(false);
                            task.addLoginComm().setParameter(apiURLDown).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
                                @Override
                                public void doInBackground(DataResult result) {

                                }

                                @Override
                                public void processing(DataResult result) {
                                    // Three checks must all pass before anything is stored: the
                                    // request result, the business result, and the parsed model's
                                    // own result.
                                    if (result.isResult()) {
                                        // The cast below assumes jsonToObj has parsed the response
                                        // data as this type.
                                        Type type = new TypeToken<BaseResModel<BaseModel>>() {
                                        }.getType();
                                        DMSGlobalService.jsonToObj(result, type);
                                        BaseResModel<BaseModel> carStock = (BaseResModel<BaseModel>) result
                                                .getDatas();
                                        if (result.isResult2()) {// 业务成功
                                            if (carStock.isResult()) {// 返回数据成功
                                                // This is measured from TimeStamp1, so in the
                                                // titleNum 1 path it covers both requests.
                                                final long TimeStamp2 = System.currentTimeMillis() - TimeStamp1;
                                                Log.i("ok", "接口耗时：" + TimeStamp2);
                                                DBUtil db = TrSetData.getDbUser();
                                                // Each local table is emptied before its rows are
                                                // reinserted, so afterwards it holds only rows from
                                                // this response. A null or empty list leaves the
                                                // table empty.
                                                db.execSQL("delete from Down_bas_custgroup");
                                                db.beginTransaction();
                                                List<BaseCustGroup> baseCustGroupArr = carStock.getData().getDown_bas_custgroup_customerid();
                                                if (baseCustGroupArr!=null && baseCustGroupArr.size()>0) {
                                                    // The values bound below must follow the column
                                                    // order given here. Each one is passed through
                                                    // StrUtil.nullToStr and bound as a string.
                                                    String sql = DBUtil.getInsertSQL("Down_bas_custgroup", new String[] {"custgroupid", "customerid"});
                                                    for (int i = 0; i < baseCustGroupArr.size(); i++) {
                                                        BaseCustGroup baseCustGroup = baseCustGroupArr.get(i);
                                                        db.execSQL(sql, new String[] {
                                                                StrUtil.nullToStr(baseCustGroup.custgroupid),
                                                                StrUtil.nullToStr(baseCustGroup.customerid)
                                                        });
                                                    }
                                                }
                                                db.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                                                List<BaseDiscountPolicy> baseDiscountPolicyLists = carStock.getData().getPr_GetSalesDiscountForCustMater_App();
                                                if (baseDiscountPolicyLists!=null && baseDiscountPolicyLists.size()>0){
                                                    String sql = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App",new String[]{"CustomerID","MaterID",
                                                            "discountid","Amount","rebatemode","rebatevalue","discounttype","UnitType","ConFactor","sequence"});
                                                    for (int j = 0; j < baseDiscountPolicyLists.size(); j++) {
                                                        BaseDiscountPolicy baseDiscountPolicy = baseDiscountPolicyLists.get(j);
                                                        db.execSQL(sql, new String[]{
                                                                StrUtil.nullToStr(baseDiscountPolicy.CustomerID),
                                                                StrUtil.nullToStr(baseDiscountPolicy.MaterID),
                                                                StrUtil.nullToStr(baseDiscountPolicy.discountid),
                                                                StrUtil.nullToStr(baseDiscountPolicy.Amount),
                                                                StrUtil.nullToStr(baseDiscountPolicy.rebatemode),
                                                                StrUtil.nullToStr(baseDiscountPolicy.rebatevalue),
                                                                StrUtil.nullToStr(baseDiscountPolicy.discounttype),
                                                                StrUtil.nullToStr(baseDiscountPolicy.UnitType),
                                                                StrUtil.nullToStr(baseDiscountPolicy.ConFactor),
                                                                StrUtil.nullToStr(baseDiscountPolicy.sequence)
                                                        });
                                                    }
                                                }

                                                // getMaterByType runs after the group and discount
                                                // tables are rewritten but before the price policy
                                                // table is. Anything it reads from
                                                // Bas_Customer_Mater_PricePolicy therefore still
                                                // holds the previous rows.
                                                getMaterByType();

                                                List<BasePricePolicy> basePricePolicyArr = carStock.getData().getBas_Customer_Mater_PricePolicy_Online();
                                                db.execSQL("delete from Bas_Customer_Mater_PricePolicy");
                                                // The delete runs even when the response has no
                                                // price rows, so in that case the table ends up
                                                // empty.
                                                String sqlCustMater = DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy", new String[]{"CustomerID", "MaterID", "MaxAmount", "MaxselfPrice", "MaxsendPrice", "policyid", "custobjecttype", "custobjectcode", "pricetype", "CreateTimeStamp"});
                                                if (basePricePolicyArr!=null && basePricePolicyArr.size()>0) {
                                                    for (int i = 0; i < basePricePolicyArr.size(); i++) {
                                                        BasePricePolicy basePricePolicy = basePricePolicyArr.get(i);
                                                        db.execSQL(sqlCustMater, new String[]{
                                                                StrUtil.nullToStr(basePricePolicy.CustomerID),
                                                                StrUtil.nullToStr(basePricePolicy.MaterID),
                                                                StrUtil.nullToStr(basePricePolicy.MaxAmount),
                                                                StrUtil.nullToStr(basePricePolicy.MaxselfPrice),
                                                                StrUtil.nullToStr(basePricePolicy.MaxsendPrice),
                                                                StrUtil.nullToStr(basePricePolicy.policyid),
                                                                StrUtil.nullToStr(basePricePolicy.custobjecttype),
                                                                StrUtil.nullToStr(basePricePolicy.custobjectcode),
                                                                StrUtil.nullToStr(basePricePolicy.pricetype),
                                                                StrUtil.nullToStr(basePricePolicy.CreateTimeStamp)
                                                        });
                                                    }
                                                }
                                                db.endTransaction();

                                                //接口获取最近购买
                                                recentDatas = carStock.getData().getBas_CustMateriel_ByMonth();
                                                //创建空集合:最近购买内容集合
                                                zjgmContentData = new ArrayList<BasMaterielData>();
                                                // recentMap is replaced only when the response has
                                                // recent rows. Otherwise it keeps whatever an
                                                // earlier call left in it.
                                                if(recentDatas!=null&&recentDatas.size()>0) {
                                                    recentMap = new HashMap<String,BasMaterielData>();
                                                    for (BasMaterielData recentData : recentDatas) {
                                                        if (recentData.IsZuiJin == 1) {//如果为1,把MaterID当查询参数,再次取值,添加到此集合中
                                                            // stockMap is keyed by MaterID. In this path a
                                                            // recent material with no stock entry never reaches
                                                            // zjgmContentData or recentMap.
                                                            TMSCarLoadStock tmsCarLoadStock = stockMap.get(recentData.MaterID);
                                                            if(tmsCarLoadStock != null){
                                                                // Only materials whose SalesCategoryID is in the
                                                                // listed values are taken, and only the first
                                                                // matching row is used.
                                                                Cursor mQueryMaterCursor = db.getRawSql("select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)", new String[]{recentData.MaterID});
                                                                if (mQueryMaterCursor != null) {
                                                                    if(mQueryMaterCursor.getCount() > 0){
                                                                        mQueryMaterCursor.moveToFirst();
                                                                        BasMaterielData mData = BasMaterielData.getData(mQueryMaterCursor, 1);
                                                                        // StockNum is split by ConFactor into whole BoxNum
                                                                        // and leftover BottleNum, and the (int) cast
                                                                        // truncates. For example, StockNum 50 with ConFactor
                                                                        // 12 gives BoxNum 4 and BottleNum 2.
                                                                        mData.BoxNum = (int)(tmsCarLoadStock.StockNum/mData.ConFactor);
                                                                        mData.BottleNum = (int)(tmsCarLoadStock.StockNum%mData.ConFactor);
                                                                        zjgmContentData.add(mData);
                                                                        recentMap.put(mData.MaterID,mData);
                                                                    }
                                                                    mQueryMaterCursor.close();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                //分类列表清空
                                                mListClassData.clear();
                                                //加载分类信息
                                                loadDataFromDb();
                                                // Without dgModel no order tabs are built, and the
                                                // category selection runs directly.
                                                if(dgModel!=null){
                                                    HashMap<String,DgOrderLine> dgLineMap = new HashMap<>();
                                                    if(dgModel.Table1!=null&& dgModel.Table1.size()>0){
                                                        List<DgOrderLine> dgOrderLines = dgModel.Table1;
                                                        for (int i = 0; i < dgOrderLines.size(); i++) {
                                                            DgOrderLine dgOrderLine = dgOrderLines.get(i);
                                                            // Lines are keyed by OrderID, MaterID and
                                                            // SalesCategoryID joined together. A later line with
                                                            // the same key replaces the earlier one.
                                                            String key = StrUtil.nullToStr(dgOrderLine.OrderID)+StrUtil.nullToStr(dgOrderLine.MaterID)
                                                                    +StrUtil.nullToStr(dgOrderLine.SalesCategoryID);
                                                            dgLineMap.put(key,dgOrderLine);
                                                        }
                                                    }

                                                    if(dgModel.Table!=null && dgModel.Table.size()>0){
                                                        List<DgOrderHeader> dgOrderHeaders = dgModel.Table;
                                                        for (int j = 0; j < dgOrderHeaders.size(); j++) {
                                                            DgOrderHeader dgOrderHeader = dgOrderHeaders.get(j);
                                                            dgOrderHeader.materList = new ArrayList<DgOrderLine>();

                                                            // Every line in the map is visited for every header,
                                                            // so the discount fields are recomputed on each pass
                                                            // with the same result. Only lines whose OrderID
                                                            // equals this header's OrderID are attached to it.
                                                            Collection<DgOrderLine> values = dgLineMap.values();
                                                            Iterator<DgOrderLine> iterator = values.iterator();
                                                            while (iterator.hasNext()){
                                                                DgOrderLine dgOrderLine = iterator.next();
                                                                dgOrderLine.loc_buy = dgOrderLine.RestQTY;
                                                                if(dgOrderLine.UnitType==1){
                                                                    // With UnitType 1, Discount/OrderQTY becomes
                                                                    // basDgDiscount, and dividing again by ConFactor
                                                                    // gives smalDgDiscount. For example, Discount 24,
                                                                    // OrderQTY 2 and ConFactor 12 give 12 and 1.
                                                                    dgOrderLine.basDgDiscount = dgOrderLine.Discount/dgOrderLine.OrderQTY;
                                                                    dgOrderLine.smalDgDiscount = dgOrderLine.Discount/dgOrderLine.OrderQTY/dgOrderLine.ConFactor;
                                                                    // allDgDiscount spreads the whole Discount over
                                                                    // loc_buy, which is RestQTY, not the full OrderQTY.
                                                                    // For example, Discount 24, OrderQTY 2 and RestQTY 1
                                                                    // give 12.00.
                                                                    dgOrderLine.allDgDiscount = StrUtil.formatDouble(dgOrderLine.Discount*dgOrderLine.loc_buy/dgOrderLine.OrderQTY,"0.00");
                                                                }else{
                                                                    // Otherwise Discount/OrderQTY becomes
                                                                    // smalDgDiscount, and multiplying by ConFactor gives
                                                                    // basDgDiscount. For example, Discount 24, OrderQTY
                                                                    // 24 and ConFactor 12 give 1 and 12.
                                                                    dgOrderLine.smalDgDiscount = dgOrderLine.Discount/dgOrderLine.OrderQTY;
                                                                    dgOrderLine.basDgDiscount = dgOrderLine.Discount/dgOrderLine.OrderQTY*dgOrderLine.ConFactor;
                                                                    dgOrderLine.allDgDiscount = StrUtil.formatDouble(dgOrderLine.Discount*dgOrderLine.loc_buy/dgOrderLine.OrderQTY,"0.00");
                                                                }
                                                                if(dgOrderLine.OrderID.equals(dgOrderHeader.OrderID)){
                                                                    dgOrderLine.ordertype = dgOrderHeader.ordertype;
                                                                    dgOrderLine.fbookname = dgOrderHeader.fbookname;
                                                                    dgOrderHeader.materList .add(dgOrderLine);
                                                                }
                                                            }
                                                            // Only headers with ordertype 56 or 156 are kept, in
                                                            // mDgList and mZkList. Headers of any other type get
                                                            // a materList but are then dropped. Neither list is
                                                            // cleared in this method, so a repeated call appends
                                                            // to what is already there.
                                                            if(dgOrderHeader.ordertype==56){
                                                                mDgList.add(dgOrderHeader);
                                                            }else if(dgOrderHeader.ordertype==156){
                                                                mZkList.add(dgOrderHeader);
                                                            }
                                                        }

                                                    }
                                                    // The tabs go in this order: 推荐 at index 0, then 订购
                                                    // with ID "1" and 折扣 with ID "2" when they have
                                                    // rows. Adding at an index shifts the entries
                                                    // already in mListClassData to the right.
                                                    if (zjgmContentData != null && zjgmContentData.size() > 0) {
                                                        BasMaterTypeData basMaterTypeData = new BasMaterTypeData();
                                                        basMaterTypeData.MaterTypeID = "";
                                                        basMaterTypeData.MaterTypeName = "推荐";
                                                        mListClassData.add(0, basMaterTypeData);

                                                        // mDgList and mZkList are initialised with the
                                                        // fields and are never null here, so only the size
                                                        // checks decide the branch.
                                                        if(mDgList!=null && mDgList.size()>0 && mZkList!=null && mZkList.size()>0){
                                                            BasMaterTypeData dgMaterTypeData = new BasMaterTypeData();
                                                            dgMaterTypeData.MaterTypeID = "1";
                                                            dgMaterTypeData.MaterTypeName = "订购";
                                                            mListClassData.add(1,dgMaterTypeData);
                                                            BasMaterTypeData zkMaterTypeData = new BasMaterTypeData();
                                                            zkMaterTypeData.MaterTypeID = "2";
                                                            zkMaterTypeData.MaterTypeName = "折扣";
                                                            mListClassData.add(2,zkMaterTypeData);
                                                        }
                                                        else if(mDgList!=null && mDgList.size()>0 && (mZkList==null || mZkList.size()==0)){
                                                            BasMaterTypeData dgMaterTypeData = new BasMaterTypeData();
                                                            dgMaterTypeData.MaterTypeID = "1";
                                                            dgMaterTypeData.MaterTypeName = "订购";
                                                            mListClassData.add(1,dgMaterTypeData);
                                                        }
                                                        else if((mDgList==null || mDgList.size()==0) && mZkList!=null && mZkList.size()>0){
                                                            BasMaterTypeData zkMaterTypeData = new BasMaterTypeData();
                                                            zkMaterTypeData.MaterTypeID = "2";
                                                            zkMaterTypeData.MaterTypeName = "折扣";
                                                            mListClassData.add(1,zkMaterTypeData);
                                                        }
                                                        selTypeLevelOne();
                                                    }else{
                                                        if(mDgList!=null && mDgList.size()>0 && mZkList!=null && mZkList.size()>0){
                                                            BasMaterTypeData dgMaterTypeData = new BasMaterTypeData();
                                                            dgMaterTypeData.MaterTypeID = "1";
                                                            dgMaterTypeData.MaterTypeName = "订购";
                                                            mListClassData.add(0,dgMaterTypeData);
                                                            BasMaterTypeData zkMaterTypeData = new BasMaterTypeData();
                                                            zkMaterTypeData.MaterTypeID = "2";
                                                            zkMaterTypeData.MaterTypeName = "折扣";
                                                            mListClassData.add(1,zkMaterTypeData);
                                                            // mListClassData was changed with add, so the
                                                            // adapter is notified here. These branches do not
                                                            // call selTypeLevelOne.
                                                            mRecyclerViewClassApter.notifyDataSetChanged();
                                                            llContent.setVisibility(View.GONE);
                                                            mDgRecycler.setVisibility(View.VISIBLE);
                                                            mDgAdapter = new RecyclerViewDgAdapter(getActivity(), mDgList, 1);
                                                            mDgRecycler.setAdapter(mDgAdapter);
                                                        }else if(mDgList!=null && mDgList.size()>0 && (mZkList==null || mZkList.size()==0)){
                                                            BasMaterTypeData dgMaterTypeData = new BasMaterTypeData();
                                                            dgMaterTypeData.MaterTypeID = "1";
                                                            dgMaterTypeData.MaterTypeName = "订购";
                                                            mListClassData.add(0,dgMaterTypeData);
                                                            mRecyclerViewClassApter.notifyDataSetChanged();
                                                            llContent.setVisibility(View.GONE);
                                                            mDgRecycler.setVisibility(View.VISIBLE);
                                                            mDgAdapter = new RecyclerViewDgAdapter(getActivity(), mDgList, 1);
                                                            mDgRecycler.setAdapter(mDgAdapter);
                                                        }else if((mDgList==null || mDgList.size()==0) && mZkList!=null && mZkList.size()>0){
                                                            BasMaterTypeData zkMaterTypeData = new BasMaterTypeData();
                                                            zkMaterTypeData.MaterTypeID = "2";
                                                            zkMaterTypeData.MaterTypeName = "折扣";
                                                            mListClassData.add(0,zkMaterTypeData);
                                                            mRecyclerViewClassApter.notifyDataSetChanged();
                                                            llContent.setVisibility(View.GONE);
                                                            mDgRecycler.setVisibility(View.VISIBLE);
                                                            mDgAdapter = new RecyclerViewDgAdapter(getActivity(), mZkList, 2);
                                                            mDgRecycler.setAdapter(mDgAdapter);
                                                        }else{
                                                            selTypeLevelOne();
                                                        }
                                                    }
                                                }else{
                                                    selTypeLevelOne();
                                                }

                                            } else {
                                                // A failure of this second request is written into
                                                // dr1, the first request's result, and is not shown
                                                // from this callback.
                                                dr1.setResult(false);
                                                dr1.setInfo(carStock.getErrorMsg());
                                            }
                                        } else {
                                            dr1.setResult(false);
                                            dr1.setInfo(result.getInfo());
                                        }
                                    } else {
                                        dr1.setResult(false);
                                        dr1.setInfo(result.getInfo());
                                    }

                                }
                            }).execute("");
                    }
                            // The first request's processing only stores the stock rows. The cast
                            // requires Table1 to be an ArrayList at runtime. A null
                            // TMS_CarLoad_stock20 leaves allStockDatas as it was.
                            @Override
                            public void processing(DataResult result) {
                                if (result.isResult()) {
                                    Type type = new TypeToken<BaseResModel<BaseModel>>() {}.getType();
                                    DMSGlobalService.jsonToObj(result, type);
                                    BaseResModel<BaseModel> carStock = (BaseResModel<BaseModel>) result.getDatas();
                                    if (result.isResult2()) {// 业务成功
                                        if (carStock.isResult()) {// 返回数据成功
                                            InventoryRecordModel tms_carLoad_stock20 = carStock.getData().getTMS_CarLoad_stock20();
                                            if(tms_carLoad_stock20!=null){
                                                allStockDatas = (ArrayList<TMSCarLoadStock>) tms_carLoad_stock20.Table1;
                                            }
                                        } else {
                                            DialogUtil.showToast(carStock.getErrorMsg());
                                        }
                                    } else {
                                        DialogUtil.showToast(result.getInfo());
                                    }
                                } else {
                                    DialogUtil.showToast(result.getInfo());
                                }
                            }
            }).execute("");
        } else {
            // The customer download runs alone here, and its price policy request uses pricetype
            // 2.
            apiURLDown = DMSGlobalService.getAPIPageDownload(manageActivity);
            BaseReqModel paramBase = DMSGlobalService.createLoginBaseReqModel(new TableModel[] {
                    new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),
                    new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", 2),
                    new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),
                    new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID)
            });
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            final String body = gson.toJson(paramBase);
            Log.i("ok","body:"+body);
            DMSAsynTask.create(getActivity()).addLoginComm().setParameter(apiURLDown).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void processing(DataResult result) {
                    if (result.isResult()) {
                        Type type = new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType();
                        DMSGlobalService.jsonToObj(result, type);
                        BaseResModel<BaseModel> carStock = (BaseResModel<BaseModel>) result
                                .getDatas();
                        if (result.isResult2()) {// 业务成功
                            if (carStock.isResult()) {// 返回数据成功
                                DBUtil db = TrSetData.getDbUser();
                                db.execSQL("delete from Down_bas_custgroup");
                                db.beginTransaction();
                                List<BaseCustGroup> baseCustGroupArr = carStock.getData().getDown_bas_custgroup_customerid();
                                if (baseCustGroupArr!=null && baseCustGroupArr.size() > 0) {
                                    String sql = DBUtil.getInsertSQL("Down_bas_custgroup",new String[]{"custgroupid","customerid"});
                                    for (int i = 0; i < baseCustGroupArr.size(); i++) {
                                        BaseCustGroup baseCustGroup = baseCustGroupArr.get(i);
                                        db.execSQL(sql, new String[] {
                                                StrUtil.nullToStr(baseCustGroup.custgroupid),
                                                StrUtil.nullToStr(baseCustGroup.customerid)
                                        });
                                    }
                                }
                                db.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                                List<BaseDiscountPolicy> baseDiscountPolicyLists = carStock.getData().getPr_GetSalesDiscountForCustMater_App();
                                if (baseDiscountPolicyLists!=null && baseDiscountPolicyLists.size()>0){
                                    String sql = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App",new String[]{"CustomerID","MaterID",
                                            "discountid","Amount","rebatemode","rebatevalue","discounttype","UnitType","ConFactor","sequence"});
                                    for (int j = 0; j < baseDiscountPolicyLists.size(); j++) {
                                        BaseDiscountPolicy baseDiscountPolicy = baseDiscountPolicyLists.get(j);
                                        db.execSQL(sql, new String[]{
                                                StrUtil.nullToStr(baseDiscountPolicy.CustomerID),
                                                StrUtil.nullToStr(baseDiscountPolicy.MaterID),
                                                StrUtil.nullToStr(baseDiscountPolicy.discountid),
                                                StrUtil.nullToStr(baseDiscountPolicy.Amount),
                                                StrUtil.nullToStr(baseDiscountPolicy.rebatemode),
                                                StrUtil.nullToStr(baseDiscountPolicy.rebatevalue),
                                                StrUtil.nullToStr(baseDiscountPolicy.discounttype),
                                                StrUtil.nullToStr(baseDiscountPolicy.UnitType),
                                                StrUtil.nullToStr(baseDiscountPolicy.ConFactor),
                                                StrUtil.nullToStr(baseDiscountPolicy.sequence)
                                        });
                                    }
                                }
                                List<BasePricePolicy> basePricePolicyArr = carStock.getData().getBas_Customer_Mater_PricePolicy_Online();
                                db.execSQL("delete from Bas_Customer_Mater_PricePolicy");
                                String sqlCustMater = DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy", new String[] {"CustomerID", "MaterID", "MaxAmount", "MaxselfPrice", "MaxsendPrice", "policyid", "custobjecttype", "custobjectcode", "pricetype", "CreateTimeStamp"});
                                if (basePricePolicyArr!=null && basePricePolicyArr.size()>0) {
                                    for (int i = 0; i < basePricePolicyArr.size(); i++) {
                                        BasePricePolicy basePricePolicy = basePricePolicyArr.get(i);
                                        db.execSQL(sqlCustMater, new String[]{
                                                StrUtil.nullToStr(basePricePolicy.CustomerID),
                                                StrUtil.nullToStr(basePricePolicy.MaterID),
                                                StrUtil.nullToStr(basePricePolicy.MaxAmount),
                                                StrUtil.nullToStr(basePricePolicy.MaxselfPrice),
                                                StrUtil.nullToStr(basePricePolicy.MaxsendPrice),
                                                StrUtil.nullToStr(basePricePolicy.policyid),
                                                StrUtil.nullToStr(basePricePolicy.custobjecttype),
                                                StrUtil.nullToStr(basePricePolicy.custobjectcode),
                                                StrUtil.nullToStr(basePricePolicy.pricetype),
                                                StrUtil.nullToStr(basePricePolicy.CreateTimeStamp)
                                        });
                                    }
                                }
                                db.endTransaction();

                                // Level-2 categories are used. When CustTypeID is set and has rows
                                // in SyncDown_bas_custtype_dymaterial, they are narrowed to the
                                // MaterTypeIDs listed there for that custtype.
                                String sql = "select * from Bas_MaterType where Level=2";
                                String[] sqlArgs = null;
                                if(CustTypeID!=null){
                                    Cursor mCursor = db.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid=?", new String[]{CustTypeID});
                                    if (mCursor != null) {
                                        if (mCursor.getCount() > 0) {
                                            sql = "select a.* from Bas_MaterType a join (select distinct MaterTypeID from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterTypeID=b.MaterTypeID where a.Level=2";
                                            sqlArgs = new String[]{CustTypeID};
                                        }
                                        mCursor.close();
                                    } else {
                                        sql = "";
                                    }
                                }
                                //查询层级2的分类
                                Cursor mCursor = db.getRawSql(sql, sqlArgs);
                                List<String> lstLevelOneID = new ArrayList<String>();
                                if (mCursor != null) {
                                    if (mCursor.getCount() > 0) {
                                        mCursor.moveToFirst();
                                        do {
                                            lstLevelOneID.add(mCursor.getString(mCursor.getColumnIndex("MaterTypeID")));

                                        } while (mCursor.moveToNext());
                                    }
                                    mCursor.close();
                                }
                                // A level-2 type is kept only when Bas_Materiel has materials for
                                // it in the listed sales categories.
                                if (lstLevelOneID.size() > 0) {
                                    //构建分类数：遍历层级2的品牌--在品牌中查找商品 表Bas_Materiel
                                    for (int i = 0; i < lstLevelOneID.size(); i++) {
                                        String materTypeId = lstLevelOneID.get(i);
                                        String sqlMaterTypeID = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22,71)";
                                        String[] sqlMaterTypeArgs = new String[]{materTypeId};
                                        if(CustTypeID!=null) {
                                            // The same custtype check is repeated for every type
                                            // and returns the same answer each time.
                                            Cursor mCursorID = db.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid=?", new String[]{CustTypeID});
                                            if (mCursorID != null) {
                                                if (mCursorID.getCount() > 0) {
                                                    // This join returns one row per matching material,
                                                    // so the same MaterTypeID can be added to
                                                    // mTypeIdList several times. The distinct query
                                                    // above adds it at most once.
                                                    sqlMaterTypeID = "select a.* from Bas_Materiel a join (select * from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterID=b.materid where a.MaterTypeID=? and a.SalesCategoryID in(11,22,71)";
                                                    sqlMaterTypeArgs = new String[]{CustTypeID, materTypeId};
                                                }
                                                mCursorID.close();
                                            } else {
                                                sqlMaterTypeID = null;
                                            }
                                        }
                                        Cursor mCursorID = db.getRawSql(sqlMaterTypeID, sqlMaterTypeArgs);
                                        if (mCursorID != null) {
                                            if (mCursorID.getCount() > 0) {
                                                mCursorID.moveToFirst();
                                                do {
                                                    mTypeIdList.add(mCursorID.getString(mCursorID
                                                            .getColumnIndex("MaterTypeID")));

                                                } while (mCursorID.moveToNext());
                                            }
                                            mCursorID.close();
                                        }

                                    }
                                }
                                // 获得品牌集合,根据父类ID,查询出二级分类
                                //先查询品牌的父亲ID
                                if (mTypeIdList != null) {
                                    for (int i = 0; i < mTypeIdList.size(); i++) {
                                        String parentId = mTypeIdList.get(i);
                                        Cursor mQueryTypeIDCusor = db
                                                .getRawSql(
                                                        "select * from Bas_MaterType where MaterTypeID=?",
                                                        new String[]{parentId});
                                        if (mQueryTypeIDCusor != null) {
                                            if (mQueryTypeIDCusor.getCount() > 0) {
                                                mQueryTypeIDCusor.moveToFirst();
                                                do {
                                                    // 把父ID放到集合当中
                                                    mParentIdList.add(mQueryTypeIDCusor
                                                            .getString(mQueryTypeIDCusor
                                                                    .getColumnIndex("ParentID")));
                                                } while (mQueryTypeIDCusor.moveToNext());
                                            }
                                            mQueryTypeIDCusor.close();
                                        }
                                    }
                                }

                                //接口获取最近购买
                                recentDatas = carStock.getData().getBas_CustMateriel_ByMonth();
                                //创建空集合:最近购买内容集合
                                zjgmContentData = new ArrayList<BasMaterielData>();
                                // Unlike the titleNum 1 path, recent materials here are not
                                // checked against stock, and BoxNum and BottleNum are not set.
                                if(recentDatas!=null&&recentDatas.size()>0) {
                                    recentMap = new HashMap<String,BasMaterielData>();
                                    for (BasMaterielData recentData : recentDatas) {
                                        if (recentData.IsZuiJin == 1) {//如果为1,把MaterID当查询参数,再次取值,添加到此集合中
                                            Cursor mQueryMaterCursor = db.getRawSql("select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)", new String[]{recentData.MaterID});
                                            if (mQueryMaterCursor != null) {
                                                if(mQueryMaterCursor.getCount() > 0){
                                                    mQueryMaterCursor.moveToFirst();
                                                    BasMaterielData mData = BasMaterielData.getData(mQueryMaterCursor, 1);
                                                    zjgmContentData.add(mData);
                                                    recentMap.put(mData.MaterID,mData);
                                                }
                                                mQueryMaterCursor.close();
                                            }
                                        }
                                    }
                                }
                                //分类列表清空
                                mListClassData.clear();

                                // The 最近退货 tab is inserted before loadDataFromDb runs, whereas the
                                // titleNum 1 path inserts its tabs after loading.
                                if (zjgmContentData != null && zjgmContentData.size() > 0) {
                                    BasMaterTypeData basMaterTypeData = new BasMaterTypeData();
                                    basMaterTypeData.MaterTypeID = "";
                                    basMaterTypeData.MaterTypeName = "最近退货";
                                    mListClassData.add(0, basMaterTypeData);
                                }
                                //加载分类信息
                                loadDataFromDb();
                                // The adapter is notified before selTypeLevelOne runs.
                                mRecyclerViewClassApter.notifyDataSetChanged();
                                selTypeLevelOne();


                            } else {
                                DialogUtil.showToast(carStock.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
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
    }
}
