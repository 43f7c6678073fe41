package com.miterex.dms.ui.activity.cxgl;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Order-entry screen for one customer. With titleNum 1 it first loads the driver's vehicle stock
 * and then the customer's data using pricetype 1. Any other titleNum loads only the customer's
 * data using pricetype 2 and filters categories by customer type.
 */
public class Cx_cxddAct extends BaseActivity2 {

    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    protected List<BasMaterTypeData> mListClassData = new ArrayList<>();

    /**
     * 客户id
     */
    private String CustomerID;
    /**
     * 客户类型id
     */
    private String CustTypeID;

    /**
     * MaterTypeIDs of categories that have at least one matching material. This list is appended
     * to and never cleared here. When a customer-type mapping applies, the same id can appear once
     * per matching material.
     */
    private List<String> mTypeIdList = new ArrayList<>();
    /**
     * ParentID of each entry in mTypeIdList, appended in the same order, so duplicates carry over.
     */
    private List<String> mParentIdList = new ArrayList<>();

    private List<BasMaterielData> recentDatas;
    private List<BasMaterielData> zjgmContentData;
    /**
     * Keyed by MaterID. A later record with the same MaterID replaces the earlier one, so the map
     * can hold fewer entries than zjgmContentData.
     */
    private HashMap<String, BasMaterielData> recentMap;
    private ArrayList<TMSCarLoadStock> allStockDatas;
    /**
     * Vehicle stock keyed by MaterID. A recent item with no entry here is left out of the
     * recommended list.
     */
    private HashMap<String, TMSCarLoadStock> stockMap = new HashMap<>();
    private DgModel dgModel;

    private RecyclerView mDgRecycler;
    /**
     * Order headers whose ordertype is 56. They back the "订购" tab.
     */
    private List<DgOrderHeader> mDgList = new ArrayList<>();
    /**
     * Order headers whose ordertype is 156. They back the "折扣" tab.
     */
    private List<DgOrderHeader> mZkList = new ArrayList<>();
    private RecyclerViewDgAdapter mDgAdapter;

    private LinearLayout llContent;

    /**
     * Chooses the branch in initData. Only the value 1 takes the vehicle-stock path.
     */
    private int titleNum;

    @Override
    public void initData() {

        // Taken before the first request. The logged duration therefore covers the stock download
        // and the customer download together.
        final long reqTime1 = System.currentTimeMillis();

        if (titleNum == 1) {
            String url = DMSGlobalService.getAPIDownLoadReport(this);
            // Asks for the vehicle stock of the logged-in user, passed as DriverId.
            TableModel TMS_CarLoad_stock20 = new TableModel("TMS_CarLoad_stock20")          //车辆存货
                    .addParams("DriverId", TrSetData.USER_ID);

            BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{TMS_CarLoad_stock20});
            String body = new GsonBuilder().create().toJson(baseReqModel);
            Log.i("ok", "body:" + body);

            DMSAsynTask.create(this)
                    .addLoginComm()
                    .setParameter(url)
                    .setParameterBody(body)
                    .setCallback(new DMSAsynTask.Callback() {

                        // The customer download is started from inside the stock request's
                        // callback, so the two requests run one after the other, not in parallel.
                        @Override
                        public void doInBackground(final DataResult downResult) {
                            String url = DMSGlobalService.getAPIPageDownload(Cx_cxddAct.this);
                            TableModel table1 = new TableModel("Bas_CustMateriel_ByMonth")            //最近购买
                                    .addParams("CustomerID", CustomerID);
                            // pricetype 1 here; the other branch asks for 2.
                            TableModel table2 = new TableModel("Bas_Customer_Mater_PricePolicy_Online")
                                    .addParams("WSID", TrSetData.WSID)
                                    .addParams("CustomerId", CustomerID)
                                    .addParams("pricetype", 1);
                            TableModel table3 = new TableModel("pr_GetSalesDiscountForCustMater_App")
                                    .addParams("CustomerID", CustomerID);
                            TableModel table4 = new TableModel("Down_bas_custgroup_customerid")            //客户与客户组关系
                                    .addParams("WSID", TrSetData.WSID)
                                    .addParams("CustomerId", CustomerID);

                            BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{table1, table2, table3, table4});
                            String body = new GsonBuilder().create().toJson(baseReqModel);
                            Log.i("ok", "body:" + body);

                            DMSAsynTask asyn = DMSAsynTask.create(Cx_cxddAct.this);
                            // Progress display is switched off only for this nested request.
                            asyn.setShow(false);
                            asyn.addLoginComm()
                                    .setParameter(url)
                                    .setParameterBody(body)
                                    .setCallback(new DMSAsynTask.Callback() {

                                        @Override
                                        public void processing(DataResult dataResult) {
                                            if (dataResult.isResult()) {
                                                DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                                                }.getType());
                                                BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                                                if (dataResult.isResult2()) {
                                                    if (resModel.isResult()) {

                                                        long reqTime2 = System.currentTimeMillis();
                                                        Log.i("ok", "接口耗时：" + (reqTime2 - reqTime1));

                                                        DBUtil db = TrSetData.getDbUser();
                                                        // Each local table is emptied even when the response
                                                        // carries no rows for it. An empty list from the
                                                        // server therefore leaves the table empty, not
                                                        // stale.
                                                        db.execSQL("delete from Down_bas_custgroup");
                                                        db.beginTransaction();
                                                        List<BaseCustGroup> custGroupList = resModel.getData().getDown_bas_custgroup_customerid();
                                                        if (custGroupList != null && custGroupList.size() > 0) {
                                                            String insertCustGroupSql = DBUtil.getInsertSQL("Down_bas_custgroup", new String[]{"custgroupid", "customerid"});
                                                            for (int i = 0; i < custGroupList.size(); i++) {
                                                                BaseCustGroup basCustGroupDatas = custGroupList.get(i);
                                                                db.execSQL(insertCustGroupSql, new String[]{
                                                                        StrUtil.nullToStr(basCustGroupDatas.custgroupid),
                                                                        StrUtil.nullToStr(basCustGroupDatas.customerid)
                                                                });
                                                            }
                                                        }

                                                        db.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                                                        List<BaseDiscountPolicy> dgPolicyList = resModel.getData().getPr_GetSalesDiscountForCustMater_App();
                                                        // Only rows from this response remain after the
                                                        // delete above. Null fields are stored as the value
                                                        // StrUtil.nullToStr returns.
                                                        if (dgPolicyList != null && dgPolicyList.size() > 0) {
                                                            String insertDgSql = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", new String[]{"CustomerID", "MaterID", "discountid", "Amount", "rebatemode", "rebatevalue", "discounttype", "UnitType", "ConFactor", "sequence", "minsalesprice"});
                                                            for (int i = 0; i < dgPolicyList.size(); i++) {
                                                                BaseDiscountPolicy basDgDatas = dgPolicyList.get(i);
                                                                db.execSQL(insertDgSql, new String[]{
                                                                        StrUtil.nullToStr(basDgDatas.CustomerID),
                                                                        StrUtil.nullToStr(basDgDatas.MaterID),
                                                                        StrUtil.nullToStr(basDgDatas.discountid),
                                                                        StrUtil.nullToStr(basDgDatas.Amount),
                                                                        StrUtil.nullToStr(basDgDatas.rebatemode),
                                                                        StrUtil.nullToStr(basDgDatas.rebatevalue),
                                                                        StrUtil.nullToStr(basDgDatas.discounttype),
                                                                        StrUtil.nullToStr(basDgDatas.UnitType),
                                                                        StrUtil.nullToStr(basDgDatas.ConFactor),
                                                                        StrUtil.nullToStr(basDgDatas.sequence),
                                                                        StrUtil.nullToStr(basDgDatas.minsalesprice)
                                                                });
                                                            }
                                                        }
                                                        //物料类别
                                                        getMaterByType();

                                                        List<BasePricePolicy> policyDatas = resModel.getData().getBas_Customer_Mater_PricePolicy_Online();
                                                        // The price policy table is cleared before the
                                                        // insert statement is built and whether or not any
                                                        // policies came back.
                                                        db.execSQL("delete from Bas_Customer_Mater_PricePolicy");
                                                        String policySql = DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy", BasePricePolicy.getInertField());
                                                        if (policyDatas != null && policyDatas.size() > 0) {
                                                            for (int i = 0; i < policyDatas.size(); i++) {
                                                                BasePricePolicy basePolicy = policyDatas.get(i);
                                                                db.execSQL(policySql, BasePricePolicy.getInertFieldValue(basePolicy));
                                                            }
                                                        }

                                                        db.endTransaction();

                                                        recentDatas = resModel.getData().getBas_CustMateriel_ByMonth();
                                                        zjgmContentData = new ArrayList<>();
                                                        if (recentDatas != null && recentDatas.size() > 0) {
                                                            recentMap = new HashMap<>();
                                                            for (BasMaterielData basData : recentDatas) {
                                                                // Only records flagged IsZuiJin == 1 are considered
                                                                // for the recommended list.
                                                                if (basData.IsZuiJin == 1) {
                                                                    //从车辆存货中取值
                                                                    TMSCarLoadStock carLoadStock30 = stockMap.get(basData.MaterID);
                                                                    if (carLoadStock30 != null) {
                                                                        // A material must also exist locally with
                                                                        // SalesCategoryID 11, 22 or 71. Otherwise it is
                                                                        // skipped, even if it has stock.
                                                                        Cursor materielCrs = db.getRawSql("select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)", new String[]{basData.MaterID});
                                                                        if (materielCrs != null) {
                                                                            if (materielCrs.getCount() > 0) {
                                                                                materielCrs.moveToFirst();
                                                                                BasMaterielData basMaterData = BasMaterielData.getData(materielCrs, 1);
                                                                                // Splits stock into whole boxes and leftover
                                                                                // bottles. For example, StockNum 27 with ConFactor
                                                                                // 12 gives 2 boxes and 3 bottles. ConFactor is
                                                                                // assumed to be above zero.
                                                                                basMaterData.BoxNum = (int) (carLoadStock30.StockNum / basMaterData.ConFactor);
                                                                                basMaterData.BottleNum = (int) (carLoadStock30.StockNum % basMaterData.ConFactor);
                                                                                zjgmContentData.add(basMaterData);
                                                                                recentMap.put(basMaterData.MaterID, basMaterData);
                                                                            }
                                                                            materielCrs.close();
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // Cleared before any tab is inserted. The fixed
                                                        // indices used below (0, 1, 2) rely on counting from
                                                        // the front of this list.
                                                        mListClassData.clear();
                                                        loadDataFromDb();
                                                        if (dgModel != null) {
                                                            // The key is OrderID, MaterID and SalesCategoryID
                                                            // joined without a separator. A later line with the
                                                            // same key replaces the earlier one.
                                                            HashMap<String, DgOrderLine> dgLineMap = new HashMap<>();
                                                            if (dgModel.Table1 != null && dgModel.Table1.size() > 0) {
                                                                List<DgOrderLine> dgLineList = dgModel.Table1;
                                                                for (int i = 0; i < dgLineList.size(); i++) {
                                                                    DgOrderLine dgOrderLine = dgLineList.get(i);
                                                                    String key = StrUtil.nullToStr(dgOrderLine.OrderID) + StrUtil.nullToStr(dgOrderLine.MaterID) + StrUtil.nullToStr(dgOrderLine.SalesCategoryID);
                                                                    dgLineMap.put(key, dgOrderLine);   //根据OrderID+MaterID+SalesCategoryID来判断一个物料折扣与订货
                                                                }
                                                            }
                                                            if (dgModel.Table != null && dgModel.Table.size() > 0) {
                                                                List<DgOrderHeader> dgHeadList = dgModel.Table;
                                                                for (int i = 0; i < dgHeadList.size(); i++) {
                                                                    DgOrderHeader dgOrderHeader = dgHeadList.get(i);
                                                                    dgOrderHeader.materList = new ArrayList<DgOrderLine>();
                                                                    // Every line in the map is visited for every header.
                                                                    // The discount fields are recomputed each time, but
                                                                    // a line is attached only to the header whose
                                                                    // OrderID matches.
                                                                    for (final DgOrderLine mater : dgLineMap.values()) {
                                                                        // The quantity still open to order becomes the
                                                                        // default buy quantity, and the total discount below
                                                                        // is based on it.
                                                                        mater.loc_buy = mater.RestQTY;         //赋值最大订货数量=尚余可订货数量
                                                                        if (mater.UnitType == 1) {
                                                                            // UnitType 1 means the Discount is per base unit;
                                                                            // the small-unit value divides further by ConFactor.
                                                                            // For example, Discount 120, OrderQTY 10 and
                                                                            // ConFactor 12 give 12 per base unit and 1 per small
                                                                            // unit. OrderQTY must be nonzero.
                                                                            mater.basDgDiscount = mater.Discount / mater.OrderQTY;      //计算基本单位折扣
                                                                            mater.smalDgDiscount = mater.Discount / mater.OrderQTY / mater.ConFactor;
                                                                            // This is the total discount for the remaining
                                                                            // quantity, rounded to two decimals. For example,
                                                                            // Discount 120, RestQTY 4 and OrderQTY 10 give
                                                                            // 48.00. The formula is the same in both unit
                                                                            // branches.
                                                                            mater.allDgDiscount = StrUtil.formatDouble(mater.Discount * mater.loc_buy / mater.OrderQTY, "0.00");
                                                                        } else {
                                                                            // Here Discount is per small unit, and the base-unit
                                                                            // value multiplies by ConFactor. For example,
                                                                            // Discount 30, OrderQTY 10 and ConFactor 12 give 3
                                                                            // per small unit and 36 per base unit.
                                                                            mater.smalDgDiscount = mater.Discount / mater.OrderQTY;      //计算小单位折扣
                                                                            mater.basDgDiscount = mater.Discount / mater.OrderQTY * mater.ConFactor;
                                                                            mater.allDgDiscount = StrUtil.formatDouble(mater.Discount * mater.loc_buy / mater.OrderQTY, "0.00");
                                                                        }
                                                                        // Lines must carry a non-null OrderID here. The map
                                                                        // key tolerated null, but this comparison does not.
                                                                        if (mater.OrderID.equals(dgOrderHeader.OrderID)) {
                                                                            mater.ordertype = dgOrderHeader.ordertype;
                                                                            mater.fbookname = dgOrderHeader.fbookname;
                                                                            dgOrderHeader.materList.add(mater);
                                                                        }
                                                                    }
                                                                    // Headers with any other ordertype are put in
                                                                    // neither list and are not shown.
                                                                    if (dgOrderHeader.ordertype == 56) {
                                                                        mDgList.add(dgOrderHeader);
                                                                    } else if (dgOrderHeader.ordertype == 156) {
                                                                        mZkList.add(dgOrderHeader);
                                                                    }
                                                                }
                                                            }
                                                            //插入物料类别
                                                            if (zjgmContentData != null && zjgmContentData.size() > 0) {
                                                                // When recommended items exist, the "推荐" tab with an
                                                                // empty MaterTypeID always takes index 0. Order and
                                                                // discount tabs then follow at 1 and 2.
                                                                BasMaterTypeData basMaterTypeData = new BasMaterTypeData();
                                                                basMaterTypeData.MaterTypeID = "";
                                                                basMaterTypeData.MaterTypeName = "推荐";
                                                                mListClassData.add(0, basMaterTypeData);
                                                                // "订购" uses MaterTypeID "1" and "折扣" uses "2". If
                                                                // only one kind exists, it takes index 1.
                                                                if (mDgList != null && mDgList.size() > 0 && mZkList != null && mZkList.size() > 0) {
                                                                    BasMaterTypeData basMaterTypeData1 = new BasMaterTypeData();
                                                                    basMaterTypeData1.MaterTypeID = "1";
                                                                    basMaterTypeData1.MaterTypeName = "订购";
                                                                    mListClassData.add(1, basMaterTypeData1);
                                                                    BasMaterTypeData basMaterTypeData2 = new BasMaterTypeData();
                                                                    basMaterTypeData2.MaterTypeID = "2";
                                                                    basMaterTypeData2.MaterTypeName = "折扣";
                                                                    mListClassData.add(2, basMaterTypeData2);
                                                                } else if (mDgList != null && mDgList.size() > 0 && (mZkList == null || mZkList.size() == 0)) {
                                                                    BasMaterTypeData basMaterTypeData1 = new BasMaterTypeData();
                                                                    basMaterTypeData1.MaterTypeID = "1";
                                                                    basMaterTypeData1.MaterTypeName = "订购";
                                                                    mListClassData.add(1, basMaterTypeData1);
                                                                } else if ((mDgList == null || mDgList.size() == 0) && mZkList != null && mZkList.size() > 0) {
                                                                    BasMaterTypeData basMaterTypeData2 = new BasMaterTypeData();
                                                                    basMaterTypeData2.MaterTypeID = "2";
                                                                    basMaterTypeData2.MaterTypeName = "折扣";
                                                                    mListClassData.add(1, basMaterTypeData2);
                                                                }
                                                                selTypeLevelOne();
                                                            } else {
                                                                // With no recommended items, the order and discount
                                                                // tabs start at index 0. The matching header list is
                                                                // then shown directly in mDgRecycler in place of the
                                                                // content layout.
                                                                if (mDgList != null && mDgList.size() > 0 && mZkList != null && mZkList.size() > 0) {
                                                                    BasMaterTypeData basMaterTypeData = new BasMaterTypeData();
                                                                    basMaterTypeData.MaterTypeID = "1";
                                                                    basMaterTypeData.MaterTypeName = "订购";
                                                                    mListClassData.add(0, basMaterTypeData);
                                                                    BasMaterTypeData basMaterTypeData1 = new BasMaterTypeData();
                                                                    basMaterTypeData1.MaterTypeID = "2";
                                                                    basMaterTypeData1.MaterTypeName = "折扣";
                                                                    mListClassData.add(1, basMaterTypeData1);

                                                                    mRecyclerViewClassApter.notifyDataSetChanged();
                                                                    llContent.setVisibility(View.GONE);
                                                                    mDgRecycler.setVisibility(View.VISIBLE);
                                                                    // Adapter mode 1 goes with mDgList; mode 2 (below)
                                                                    // goes with mZkList. When both kinds exist, the
                                                                    // order list is shown first.
                                                                    mDgAdapter = new RecyclerViewDgAdapter(Cx_cxddAct.this, mDgList, 1);
                                                                    mDgRecycler.setAdapter(mDgAdapter);
                                                                } else if (mDgList != null && mDgList.size() > 0 && (mZkList == null || mZkList.size() == 0)) {
                                                                    BasMaterTypeData basMaterTypeData = new BasMaterTypeData();
                                                                    basMaterTypeData.MaterTypeID = "1";
                                                                    basMaterTypeData.MaterTypeName = "订购";
                                                                    mListClassData.add(0, basMaterTypeData);

                                                                    mRecyclerViewClassApter.notifyDataSetChanged();
                                                                    llContent.setVisibility(View.GONE);
                                                                    mDgRecycler.setVisibility(View.VISIBLE);
                                                                    mDgAdapter = new RecyclerViewDgAdapter(Cx_cxddAct.this, mDgList, 1);
                                                                    mDgRecycler.setAdapter(mDgAdapter);
                                                                } else if ((mDgList == null || mDgList.size() == 0) && mZkList != null && mZkList.size() > 0) {
                                                                    BasMaterTypeData basMaterTypeData2 = new BasMaterTypeData();
                                                                    basMaterTypeData2.MaterTypeID = "2";
                                                                    basMaterTypeData2.MaterTypeName = "折扣";
                                                                    mListClassData.add(0, basMaterTypeData2);

                                                                    mRecyclerViewClassApter.notifyDataSetChanged();
                                                                    llContent.setVisibility(View.GONE);
                                                                    mDgRecycler.setVisibility(View.VISIBLE);
                                                                    mDgAdapter = new RecyclerViewDgAdapter(Cx_cxddAct.this, mZkList, 2);
                                                                    mDgRecycler.setAdapter(mDgAdapter);
                                                                } else {
                                                                    selTypeLevelOne();
                                                                }
                                                            }
                                                        } else {
                                                            // Without dgModel, no "推荐", "订购" or "折扣" tab is
                                                            // added, even when recent items were found.
                                                            selTypeLevelOne();
                                                        }
                                                    } else {
                                                        // Failures of the nested customer download are
                                                        // written to the outer stock request's result. No
                                                        // toast is shown from this callback.
                                                        downResult.setResult(false);
                                                        downResult.setInfo(resModel.getErrorMsg());
                                                    }
                                                } else {
                                                    downResult.setResult(false);
                                                    downResult.setInfo(dataResult.getInfo());
                                                }
                                            } else {
                                                downResult.setResult(false);
                                                downResult.setInfo(dataResult.getInfo());
                                            }
                                        }

                                        @Override
                                        public void doInBackground(DataResult dataResult) {

                                        }
                                    })
                                    .execute("");
                        }

                        @Override
                        public void processing(DataResult dataResult) {
                            // This callback only stores vehicle stock in allStockDatas. Errors
                            // from the stock download are shown as a toast.
                            if (dataResult.isResult()) {
                                DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType());
                                BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                                if (dataResult.isResult2()) {
                                    if (resModel.isResult()) {
                                        InventoryRecordModel model = resModel.getData().getTMS_CarLoad_stock20();
                                        if (model != null) {
                                            // The cast requires model.Table1 to be an ArrayList
                                            // instance, not just any List.
                                            allStockDatas = (ArrayList<TMSCarLoadStock>) model.Table1;
                                        }
                                    } else {
                                        DialogUtil.showToast(resModel.getErrorMsg());
                                    }
                                } else {
                                    DialogUtil.showToast(dataResult.getInfo());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        }
                    })
                    .execute("");
        } else {
            String url = DMSGlobalService.getAPIPageDownload(this);
            TableModel table1 = new TableModel("Bas_CustMateriel_ByMonth")            //最近购买
                    .addParams("CustomerID", CustomerID);
            // pricetype 2 here, in contrast to 1 on the vehicle-stock path.
            TableModel table2 = new TableModel("Bas_Customer_Mater_PricePolicy_Online")
                    .addParams("WSID", TrSetData.WSID)
                    .addParams("CustomerId", CustomerID)
                    .addParams("pricetype", 2);
            TableModel table3 = new TableModel("pr_GetSalesDiscountForCustMater_App")
                    .addParams("CustomerID", CustomerID);
            TableModel table4 = new TableModel("Down_bas_custgroup_customerid")            //客户与客户组关系
                    .addParams("WSID", TrSetData.WSID)
                    .addParams("CustomerId", CustomerID);

            BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{table1, table2, table3, table4});
            String body = new GsonBuilder().create().toJson(baseReqModel);
            Log.i("ok", "body:" + body);

            DMSAsynTask asyn = DMSAsynTask.create(this);
            asyn.addLoginComm()
                    .setParameter(url)
                    .setParameterBody(body)
                    .setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void processing(DataResult dataResult) {
                            if (dataResult.isResult()) {
                                DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType());
                                BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                                if (dataResult.isResult2()) {
                                    if (resModel.isResult()) {

                                        DBUtil db = TrSetData.getDbUser();
                                        db.execSQL("delete from Down_bas_custgroup");
                                        db.beginTransaction();
                                        List<BaseCustGroup> custGroupList = resModel.getData().getDown_bas_custgroup_customerid();
                                        if (custGroupList != null && custGroupList.size() > 0) {
                                            String insertCustGroupSql = DBUtil.getInsertSQL("Down_bas_custgroup", new String[]{"custgroupid", "customerid"});
                                            for (int i = 0; i < custGroupList.size(); i++) {
                                                BaseCustGroup basCustGroupDatas = custGroupList.get(i);
                                                db.execSQL(insertCustGroupSql, new String[]{
                                                        StrUtil.nullToStr(basCustGroupDatas.custgroupid),
                                                        StrUtil.nullToStr(basCustGroupDatas.customerid)
                                                });
                                            }
                                        }

                                        db.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                                        List<BaseDiscountPolicy> dgPolicyList = resModel.getData().getPr_GetSalesDiscountForCustMater_App();
                                        if (dgPolicyList != null && dgPolicyList.size() > 0) {
                                            String insertDgSql = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", new String[]{"CustomerID", "MaterID", "discountid", "Amount", "rebatemode", "rebatevalue", "discounttype", "UnitType", "ConFactor", "sequence", "minsalesprice"});
                                            for (int i = 0; i < dgPolicyList.size(); i++) {
                                                BaseDiscountPolicy basDgDatas = dgPolicyList.get(i);
                                                db.execSQL(insertDgSql, new String[]{
                                                        StrUtil.nullToStr(basDgDatas.CustomerID),
                                                        StrUtil.nullToStr(basDgDatas.MaterID),
                                                        StrUtil.nullToStr(basDgDatas.discountid),
                                                        StrUtil.nullToStr(basDgDatas.Amount),
                                                        StrUtil.nullToStr(basDgDatas.rebatemode),
                                                        StrUtil.nullToStr(basDgDatas.rebatevalue),
                                                        StrUtil.nullToStr(basDgDatas.discounttype),
                                                        StrUtil.nullToStr(basDgDatas.UnitType),
                                                        StrUtil.nullToStr(basDgDatas.ConFactor),
                                                        StrUtil.nullToStr(basDgDatas.sequence)
                                                });
                                            }
                                        }
                                        List<BasePricePolicy> policyDatas = resModel.getData().getBas_Customer_Mater_PricePolicy_Online();
                                        db.execSQL("delete from Bas_Customer_Mater_PricePolicy");
                                        String policySql = DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy", BasePricePolicy.getInertField());
                                        if (policyDatas != null && policyDatas.size() > 0) {
                                            for (int i = 0; i < policyDatas.size(); i++) {
                                                BasePricePolicy basePolicy = policyDatas.get(i);
                                                db.execSQL(policySql, BasePricePolicy.getInertFieldValue(basePolicy));
                                            }
                                        }

                                        db.endTransaction();

                                        // By default every level-2 category is a candidate.
                                        String sql1 = "select * from Bas_MaterType where Level=2";
                                        String[] sql1Args = null;
                                        // Categories are narrowed to those mapped to the customer
                                        // type, but only when the mapping table has rows for it.
                                        // An unknown customer type falls back to all level-2
                                        // categories.
                                        if (CustTypeID != null) {
                                            Cursor crs7 = db.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid=?", new String[]{CustTypeID});
                                            if (crs7 != null) {
                                                if (crs7.getCount() > 0) {
                                                    sql1 = "select a.* from Bas_MaterType a " +
                                                            "join (select distinct MaterTypeID from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterTypeID=b.MaterTypeID " +
                                                            "where a.Level=2";
                                                    sql1Args = new String[]{CustTypeID};
                                                }
                                                crs7.close();
                                            } else {
                                                sql1 = "";
                                            }


                                        }

                                        Cursor cursor1 = db.getRawSql(sql1, sql1Args);
                                        List<String> s1 = new ArrayList<>();
                                        if (cursor1 != null) {
                                            if (cursor1.getCount() > 0) {
                                                cursor1.moveToFirst();
                                                do {
                                                    s1.add(cursor1.getString(cursor1.getColumnIndex("MaterTypeID")));

                                                } while (cursor1.moveToNext());

                                            }

                                            cursor1.close();

                                        }
                                        // A category is kept only if it has a material with
                                        // SalesCategoryID 11, 22 or 71. Without a customer-type
                                        // mapping, the distinct query yields at most one id per
                                        // category.
                                        if (s1.size() > 0) {
                                            for (int i = 0; i < s1.size(); i++) {
                                                String sql2 = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22,71)";
                                                String[] sql2Args = new String[]{s1.get(i)};
                                                if (CustTypeID != null) {
                                                    Cursor crs7 = db.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid=?", new String[]{CustTypeID});
                                                    if (crs7 != null) {
                                                        if (crs7.getCount() > 0) {
                                                            // With a mapping, only materials listed for the
                                                            // customer type count, and one row comes back per
                                                            // such material.
                                                            sql2 = "select a.* from Bas_Materiel a " +
                                                                    "join (select * from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterID=b.materid " +
                                                                    "where a.MaterTypeID=? and a.SalesCategoryID in(11,22,71)";
                                                            sql2Args = new String[]{CustTypeID, s1.get(i)};
                                                        }

                                                        crs7.close();
                                                    } else {

                                                        sql2 = null;

                                                    }

                                                }

                                                // sql2Args must match the placeholders. There are
                                                // two arguments for the joined query and one for the
                                                // default query.
                                                Cursor cursor3 = db.getRawSql(sql2, sql2Args);
                                                if (cursor3 != null) {
                                                    if (cursor3.getCount() > 0) {
                                                        cursor3.moveToFirst();
                                                        do {
                                                            mTypeIdList.add(cursor3.getString(cursor3.getColumnIndex("MaterTypeID")));
                                                        } while (cursor3.moveToNext());

                                                    }

                                                    cursor3.close();

                                                }
                                            }
                                        }
                                        // Ids collected by earlier calls are still in the list, so
                                        // their parents are looked up again.
                                        if (mTypeIdList != null) {
                                            for (int i = 0; i < mTypeIdList.size(); i++) {
                                                String sql3 = "select * from Bas_MaterType where MaterTypeID=?";
                                                Cursor cursor4 = db.getRawSql(sql3, new String[]{mTypeIdList.get(i)});
                                                if (cursor4 != null) {
                                                    if (cursor4.getCount() > 0) {
                                                        cursor4.moveToFirst();
                                                        do {
                                                            // Each ParentID is added once per type-id entry, so
                                                            // repeated type ids produce repeated parents.
                                                            mParentIdList.add(cursor4.getString(cursor4.getColumnIndex("ParentID")));
                                                        } while (cursor4.moveToNext());
                                                    }

                                                    cursor4.close();

                                                }

                                            }
                                        }

                                        recentDatas = resModel.getData().getBas_CustMateriel_ByMonth();
                                        zjgmContentData = new ArrayList<>();
                                        if (recentDatas != null && recentDatas.size() > 0) {
                                            recentMap = new HashMap<>();
                                            // On this path, recent items need no vehicle stock.
                                            // They only have to exist locally with an allowed
                                            // SalesCategoryID.
                                            for (BasMaterielData basData : recentDatas) {
                                                if (basData.IsZuiJin == 1) {
                                                    Cursor materielCrs = db.getRawSql("select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)", new String[]{basData.MaterID});
                                                    if (materielCrs != null) {
                                                        if (materielCrs.getCount() > 0) {
                                                            materielCrs.moveToFirst();
                                                            BasMaterielData basMaterData = BasMaterielData.getData(materielCrs, 1);
                                                            zjgmContentData.add(basMaterData);
                                                            recentMap.put(basMaterData.MaterID, basMaterData);
                                                        }
                                                        materielCrs.close();
                                                    }
                                                }
                                            }
                                        }

                                        // On this path, the special tab is labelled "最近退货", with
                                        // an empty MaterTypeID. It is placed at index 0 only when
                                        // recent items exist.
                                        mListClassData.clear();
                                        if (zjgmContentData != null && zjgmContentData.size() > 0) {
                                            BasMaterTypeData basMaterTypeData = new BasMaterTypeData();
                                            basMaterTypeData.MaterTypeID = "";
                                            basMaterTypeData.MaterTypeName = "最近退货";
                                            mListClassData.add(0, basMaterTypeData);
                                        }
                                        // Runs after the special tab is inserted, so that tab
                                        // stays at the front of the list.
                                        loadDataFromDb();
                                        mRecyclerViewClassApter.notifyDataSetChanged();
                                        selTypeLevelOne();
                                    } else {
                                        DialogUtil.showToast(resModel.getErrorMsg());
                                    }
                                } else {
                                    DialogUtil.showToast(dataResult.getInfo());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        }

                        @Override
                        public void doInBackground(DataResult dataResult) {

                        }
                    })
                    .execute("");
        }
    }

}
