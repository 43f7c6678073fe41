package com.miterex.dms.ui.activity.shop;
import android.database.Cursor;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseCustGroup;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.BaseVendorModel;
import com.miterex.dms.model.DgModel;
import com.miterex.dms.model.DgOrderHeader;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.Purorder;
import com.miterex.dms.model.PurorderNoExecOrderModel;
import com.miterex.dms.model.RecentPurModel;
import com.miterex.dms.model.SalePromModel;
import com.miterex.dms.model.SpecialPromotionMater;
import com.miterex.dms.model.SpecialPromotionModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.UserOfCustModel;
import com.miterex.dms.model.qtck.PrebillHeader;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.model.qtck.PrebillModel;
import com.miterex.dms.model.sjdd.SalePromData;
import com.miterex.dms.model.v2.BaseModelV2;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionModal;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.adapt.CommonAdapter;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.net.ConnectManager;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopSelectActivity extends HzBaseActivity {
    private String objectstype;
    private PrebillModel prebillModel;
    private String CustomerID;
    private CustomerData customerData;
    private List<BaseValue> userValues;
    private boolean isAppShowSWZKTab;
    private boolean isWholeSaler;
    /**
     * Mode selector that decides which request is sent and how its response is parsed; defaults to
     * 1.
     */
    public int txtTop = 1;
    private String CustTypeID;
    private boolean AppCheckInventory;
    private BaseVendorModel baseVendorModel;
    /**
     * Ids of the top-level material types that may appear as tabs in the recycling modes.
     */
    private List<String> mParentIdList = new ArrayList<>();
    //页签
    private List<BasMaterTypeData> mListClassData;
    public CommonAdapter topAdapt;
    private List<DgOrderHeader> mDgList = new ArrayList<>();
    private List<DgOrderHeader> mZkList = new ArrayList<>();
    private List<DgOrderHeader> mDgZkList = new ArrayList<>();
    public CommonAdapter dgAdapt;
    private List<BasMaterielData> zjgmContentData = null;
    private DgModel dgModel;
    private boolean isOrder;
    private List<DgOrderLine> allDgData;

    public CommonAdapter prebillAdapt;
    private List<DgOrderLine> dgList = new ArrayList<>();
    private List<DgOrderLine> zkList = new ArrayList<>();

    private List<PrebillHeader> mPrebillHeadList = new ArrayList<>();//全部预提货数据
    private List<PrebillLine> prebillList = new ArrayList<>();//选中的订货预提货数据
    private List<PrebillHeader> mPrebillShowList = new ArrayList<>();//显示预提货数据
    public List<SpecialPromotionMater> mSpecialPromotionList = new ArrayList<>();//抢购档期商品
    private List<SpecialPromotionMater> tjspList = new ArrayList<>();//购物车列表参加抢购的商品集合
    private List<SpecialPromotionMater> allTjspList = new ArrayList<>();
    private boolean multiOrderModel; //是否开启多订单模式
    /**
     * Recent items keyed by MaterID, kept in insertion order.
     */
    private LinkedHashMap<String, BasMaterielData> recentMap;
    private int isSelect = 0;

    private List<Purorder> mCgList = new ArrayList<>();
    private List<BasMaterielData> recentDatas;
    private List<BasMaterielData> zjcgData;

    /**
     * Sends the download request chosen by txtTop, then turns the response into tab entries in
     * mListClassData, the lists behind each tab and rows in local tables. Tab order comes from
     * insertion at fixed indexes, so the order of steps below decides which tab appears where.
     */
    private void getSalePromOnline2() {
        System.out.println("getSalePromOnline2===");
        // Modes 4 and 5 keep the current tabs. Every other mode empties mListClassData before
        // loadDataFromDb, so entries from an earlier call do not carry over.
        if (txtTop != 4 && txtTop != 5) {
            getMaterByType();
            mListClassData.clear();
            loadDataFromDb();
        }
        BaseReqModel reqModel = null;
        String addr = null;
        // Modes 1 and 4 share one request. The special-promotion table is asked for only when the
        // customer is not a wholesaler, so its result may be absent; the null checks further down
        // cover that case.
        if (txtTop == 1 || txtTop == 4) {
            addr = DMSGlobalService.getAPIDownLoadReport(activity);
            List<TableModel> cs = new ArrayList<>();
            // Sales modes send OrderType 1 here, while modes 2 and 5 send OrderType 0.
            cs.add(new TableModel("Bas_Customer_Mater_Promotion_OnLine").addParams("CustomerID", CustomerID).addParams("OrderType", 1));
            cs.add(new TableModel("DMS_PLANOrder_Detail_List").addParams("CustomerID", CustomerID));
            cs.add(new TableModel("Down_Combo_Materiel_ByCustomerId").addParams("CustomerID", CustomerID).addParams("WSID", TrSetData.WSID));
            if (!isWholeSaler) {
                cs.add(new TableModel("DMS_Customer_Special_Promotion_OnLine_List").addParams("CustomerID", CustomerID));
            }
            reqModel = DMSGlobalService.createLoginBaseReqModel(cs);
        } else if (txtTop == 2 || txtTop == 5) {
            addr = DMSGlobalService.getAPIDownLoadReport(activity);
            reqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel("Bas_Customer_Mater_Promotion_OnLine").addParams("CustomerID", CustomerID).addParams("OrderType", 0));
        } else if (txtTop == 9 || txtTop == 29) {
            addr = DMSGlobalService.getAPIPageDownload(activity);
            reqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID).addParams("SalesCategoryID", "31"),
                    new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID),
                    new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", isOrder ? -1 : 2),
                    new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID));
        } else if (txtTop == 7 || txtTop == 8) {
            addr = DMSGlobalService.getAPIPageDownload(activity);
            String a = "";
            if (txtTop == 7) {
                a = "21,22";
            } else if (txtTop == 8) {
                a = "21,22";
            }
            reqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID).addParams("SalesCategoryID", a),
                    new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID),
                    new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", isOrder ? -1 : 2),
                    new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID));
        } else if (txtTop == 101 || txtTop == 102) {
            addr = DMSGlobalService.getAPIDownLoadReport(activity);
            //获取供应商商品
            List<TableModel> cs = new ArrayList<>();
            // Mode 101 sends PurType "41" and mode 102 sends "43". Only 101 also asks for open
            // purchase orders, so that part is null for 102.
            cs.add(new TableModel("Bas_CustMateriel_ByMonth_Vendor").addParams("VendorID", baseVendorModel.VendorID).addParams("PurType", txtTop == 101 ? "41" : "43"));
            if (txtTop == 101) {
                cs.add(new TableModel("Down_DMS_purorder_NoExecOrder").addParams("VendorID", baseVendorModel.VendorID));
            }
            reqModel = DMSGlobalService.createLoginBaseReqModel(cs);
        } else if (txtTop == 301 || txtTop == 103) {
            addr = DMSGlobalService.getAPIPageDownload(activity);
            // This request takes the id from customerData, not from the CustomerID field, so
            // customerData must be set in modes 103 and 301.
            reqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel("Down_Bas_Customer_Salemanid").addParams("Customerid", customerData.CustomerID));
        } else if (txtTop == 201 || txtTop == 202) {
            addr = DMSGlobalService.getAPIDownLoadReport(activity);
            // && binds tighter than ||, so this reads (201 with objectstype "1") or 202. In those
            // cases nothing is downloaded and the method returns after showing the local tabs.
            // Only 201 with any other objectstype fetches Down_Dms_whs_prebill.
            if (txtTop == 201 && "1".equals(objectstype) || txtTop == 202) {
                topAdapt.setDatas(mListClassData);
                selTypeLevelOne();
                return;
            }

            reqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel("Down_Dms_whs_prebill").addParams("CustomerID", CustomerID));
        }
        // For a txtTop value outside every branch above, addr and reqModel stay null and Gson
        // writes the body as null.
        String reqBodyJson = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + reqBodyJson);

        String addr2 = addr;

        saveLog("getSalePromOnline:" + addr2 + "=" + reqBodyJson);
        DMSAsynTask.create(this).setCancelProcess(txtTop == 4).addLoginComm().setParameter(addr).setParameterBody(reqBodyJson).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {
                saveLog("getSalePromOnline=doInBackground:" + result.getDataStr());
                if (txtTop == 1 || txtTop == 2) {
                    String addr4 = null;
                    BaseReqModel reqModel4 = null;
                    // Both branches use the same address. Mode 1 adds stock and carload-warehouse
                    // tables, price type 1 and category list "11,22,21,31". Mode 2 uses price type
                    // 2 and "11,22,21" and never requests stock.
                    if (AppCheckInventory) {
                        addr4 = DMSGlobalService.getAPIPageDownload(activity);
                        if (txtTop == 1) {
                            reqModel4 = DMSGlobalService.createLoginBaseReqModel(
                                    new TableModel("DMS_StockDetail").addParams("CustomerID", CustomerID),
                                    new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID).addParams("SalesCategoryID", "11,22,21,31"),
                                    new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", 1),
                                    new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),
                                    new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID),
                                    new TableModel("Down_TMS_CarLoad_Warehouse_QX")
                            );
                        } else if (txtTop == 2) {
                            reqModel4 = DMSGlobalService.createLoginBaseReqModel(
                                    new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID).addParams("SalesCategoryID", "11,22,21"),
                                    new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", 2),
                                    new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),
                                    new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID)
                            );
                        }
                    } else {
                        addr4 = DMSGlobalService.getAPIPageDownload(activity);
                        if (txtTop == 1) {
                            reqModel4 = DMSGlobalService.createLoginBaseReqModel(
                                    new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID).addParams("SalesCategoryID", "11,22,21,31"),
                                    new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", 1),
                                    new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),
                                    new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID),
                                    new TableModel("DMS_StockDetail").addParams("CustomerID", CustomerID),
                                    new TableModel("Down_TMS_CarLoad_Warehouse_QX")
                            );
                        } else {
                            reqModel4 = DMSGlobalService.createLoginBaseReqModel(
                                    new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID).addParams("SalesCategoryID", "11,22,21"),
                                    new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", 2),
                                    new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),
                                    new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID)
                            );
                        }
                    }

                    String reqBodyJson4 = new GsonBuilder().create().toJson(reqModel4);
                    Log.i("ok", "body:" + reqBodyJson4);

                    LinkedHashMap<String, Object> headerMap = new LinkedHashMap<String, Object>();
                    DMSAsynTask.addLoginCommCookie(headerMap);
                    // Created before the call so that a thrown exception still leaves a failed
                    // result carrying the network-error text. The handlers below then always
                    // receive a DataResult.
                    DataResult result4 = new DataResult();
                    try {
                        result4 = ConnectManager.create().post(addr4, null, headerMap, "application/json", reqBodyJson4);
                    } catch (Exception ex) {
                        result4.setResult(false);
                        result4.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
                    }

                    // The handler must match the branch that built the request: stock-aware
                    // parsing only when AppCheckInventory is set.
                    if (AppCheckInventory) {
                        dealMaterStock(result4);
                    } else {
                        dealInitData(result4);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            topAdapt.setDatas(mListClassData);
                        }
                    });
                }
            }

            @Override
            public void processing(DataResult result) {
                saveLog("getSalePromOnline=processing:");
                if (result.isResult()) {
                    if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29) {
                        DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType());
                        BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
                        if (res.isResult()) {
                            recentDatas = res.getData().getBas_CustMateriel_ByMonth();

                            DBUtil dbUser = TrSetData.getDbUser();
                            // All local writes for these modes sit between beginTransaction and
                            // endTransaction. The materiel lookups after it read the tables
                            // written here.
                            dbUser.beginTransaction();
                            if (!multiOrderModel) {
                                SalePromModel.insertData(null, 0, false);
                            }
                            // The group table is wholly replaced. A null or empty list from the
                            // server leaves it empty.
                            dbUser.execSQL("delete from Down_bas_custgroup");
                            List<BaseCustGroup> custGroups = res.getData().getDown_bas_custgroup_customerid();
                            if (custGroups != null && custGroups.size() > 0) {
                                String sql2 = DBUtil.getInsertSQL("Down_bas_custgroup", new String[]{"custgroupid", "customerid"});
                                for (int k = 0; k < custGroups.size(); k++) {
                                    BaseCustGroup bcg = custGroups.get(k);
                                    dbUser.execSQL(sql2, new String[]{StrUtil.nullToStr(bcg.custgroupid), StrUtil.nullToStr(bcg.customerid)});
                                }
                            }
                            // The discount table is also replaced wholesale; an empty response
                            // clears it.
                            dbUser.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                            List<BaseDiscountPolicy> discountPolicys = res.getData().getPr_GetSalesDiscountForCustMater_App();
                            if (discountPolicys != null && discountPolicys.size() > 0) {
                                // The order of these 11 column names must match the order of the
                                // values bound in the loop below.
                                String sql3 = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", new String[]{
                                        "CustomerID", "MaterID", "discountid", "Amount",
                                        "rebatemode", "rebatevalue", "discounttype", "UnitType",
                                        "ConFactor", "sequence", "minsalesprice"});
                                for (int k = 0; k < discountPolicys.size(); k++) {
                                    BaseDiscountPolicy bdp = discountPolicys.get(k);
                                    dbUser.execSQL(sql3, new String[]{StrUtil.nullToStr(bdp.CustomerID), StrUtil.nullToStr(bdp.MaterID), StrUtil.nullToStr(bdp.discountid),
                                            StrUtil.nullToStr(bdp.Amount), StrUtil.nullToStr(bdp.rebatemode),
                                            StrUtil.nullToStr(bdp.rebatevalue), StrUtil.nullToStr(bdp.discounttype),
                                            StrUtil.nullToStr(bdp.UnitType), StrUtil.nullToStr(bdp.ConFactor),
                                            StrUtil.nullToStr(bdp.sequence), StrUtil.nullToStr(bdp.minsalesprice)});
                                }
                            }
                            BasePricePolicy.insertData(res.getData().getBas_Customer_Mater_PricePolicy_Online(), getPricePolicyDeletePricetype(), true);
                            dbUser.endTransaction();

                            String sql = "";
                            // Modes 9 and 29 restrict recent items to category 31; modes 7 and 8
                            // restrict them to 21 and 22. Only MaterID is bound; the category text
                            // is part of the SQL.
                            sql = "SalesCategoryID in(" + ((txtTop == 9 || txtTop == 29) ? 31 : "21,22") + ")";
                            String sql0 = "select * from Bas_Materiel where MaterID=? and " + sql;

                            // When the customer type is known and the filter query returns rows,
                            // the lookup is narrowed by a join to material types allowed for this
                            // customer. If that query is empty or gives no cursor, the plain
                            // category lookup stays in use.
                            if (CustTypeID != null) {
                                String SQL_SELECT_NEW = getMaterSqlByCustInfo(0);
                                Cursor cursor7 = dbUser.getRawSql(SQL_SELECT_NEW, null);
                                if (cursor7 != null) {
                                    if (cursor7.getCount() > 0) {
                                        SQL_SELECT_NEW = getMaterSqlByCustInfo(1);
                                        sql0 = "select a.* from Bas_Materiel a join (" + SQL_SELECT_NEW + ") b on a.MaterTypeID=b.MaterTypeID " +
                                                "where a." + sql + " and a.MaterID=b.materid and a.MaterID=?";
                                    }
                                    cursor7.close();
                                }
                            }

                            zjgmContentData = new ArrayList<>();
                            if (recentDatas != null) {
                                for (BasMaterielData basMaterielData : recentDatas) {
                                    // Only entries flagged IsZuiJin 1 are looked up. An entry with
                                    // no local Bas_Materiel row is dropped, and only the first
                                    // matching row is used.
                                    if (basMaterielData.IsZuiJin == 1) {
                                        Cursor cursor5 = dbUser.getRawSql(sql0, new String[]{basMaterielData.MaterID + ""});
                                        if (cursor5 != null) {
                                            if (cursor5.getCount() > 0) {
                                                cursor5.moveToFirst();
                                                BasMaterielData bm = BasMaterielData.getData(cursor5, 1);
                                                zjgmContentData.add(bm);
                                                // recentMap is not created in this branch, so it has
                                                // to be set before modes 7, 8, 9 or 29 run.
                                                recentMap.put(bm.MaterID, bm);
                                            }
                                            cursor5.close();
                                        }
                                    }
                                }
                            }
                            // Tabs are rebuilt from scratch: a "最近回收" tab with an empty
                            // MaterTypeID first when recent items exist, then top-level types
                            // whose id is in mParentIdList.
                            mListClassData.clear();
                            if (zjgmContentData != null && zjgmContentData.size() > 0) {
                                BasMaterTypeData titleData = new BasMaterTypeData();
                                titleData.MaterTypeID = "";
                                titleData.MaterTypeName = "最近回收";
                                mListClassData.add(titleData);
                            }

                            List<BasMaterTypeData> temdduList = loadBasMaterTypeData("");
                            for (int i = 0; temdduList != null && i < temdduList.size(); i++) {
                                BasMaterTypeData bmtd = temdduList.get(i);
                                if (mParentIdList.contains(bmtd.MaterTypeID)) {
                                    mListClassData.add(bmtd);
                                }
                            }
                            topAdapt.setDatas(mListClassData);
                            selTypeLevelOne();
                        } else {
                            DialogUtil.showToast(res.getErrorMsg());
                        }
                    } else if (txtTop == 101 || txtTop == 102) {
                        DMSGlobalService.jsonToObjV2New(result, new TypeToken<BaseResModel<BaseModelV2>>() {
                        }.getType());
                        BaseResModel<BaseModelV2> res = (BaseResModel<BaseModelV2>) result.getDatas();
                        // Both the transport result and the response flag must be true before the
                        // data is used.
                        if (result.isResult()) {
                            if (res.isResult()) {
                                //客户最近采购
                                RecentPurModel recentPurModel = res.getData().Bas_CustMateriel_ByMonth_Vendor;
                                if (recentPurModel != null) {
                                    if (recentPurModel.Table != null) {
                                        recentDatas = recentPurModel.initPur();
                                    }
                                }
                                DBUtil dbUser = TrSetData.getDbUser();
                                zjcgData = new ArrayList<>();
                                //最近采购
                                if (recentDatas != null) {
                                    // recentMap is replaced only when recent purchase data exists.
                                    recentMap = new LinkedHashMap<>();
                                    for (BasMaterielData basMaterielData : recentDatas) {
                                        if (basMaterielData.IsZuiJin == 1) {
                                            // Recent purchases are limited to category 11 and read
                                            // with getData mode 2, unlike mode 1 in the recycling
                                            // branch.
                                            Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel where MaterID=? and SalesCategoryID=11", new String[]{basMaterielData.MaterID});
                                            if (cursor != null) {
                                                if (cursor.getCount() > 0) {
                                                    cursor.moveToFirst();
                                                    BasMaterielData bm = BasMaterielData.getData(cursor, 2);
                                                    zjcgData.add(bm);
                                                    recentMap.put(bm.MaterID, bm);
                                                }
                                                cursor.close();
                                            }
                                        }
                                    }
                                }
                                if (zjcgData != null && zjcgData.size() > 0) {
                                    BasMaterTypeData titleData = new BasMaterTypeData();
                                    titleData.MaterTypeID = "";
                                    titleData.MaterTypeName = "最近采购";
                                    // Inserted at index 0 so the recent-purchase tab comes before
                                    // all others.
                                    mListClassData.add(0, titleData);
                                }

                                PurorderNoExecOrderModel purNoExecOrderModel = res.getData().Down_DMS_purorder_NoExecOrder;
                                if (purNoExecOrderModel != null) {

                                    if (purNoExecOrderModel.Table != null && purNoExecOrderModel.Table.size() > 0) {
                                        purNoExecOrderModel.init();
                                        BasMaterTypeData cgPreData = new BasMaterTypeData();
                                        cgPreData.MaterTypeID = "40";
                                        cgPreData.MaterTypeName = "采购订单";
                                        // The purchase-order tab, id "40", goes at the index
                                        // getListClassDataIdx returns. Its orders are appended to
                                        // mCgList.
                                        int idx = getListClassDataIdx(mListClassData, null);
                                        mListClassData.add(idx, cgPreData);
                                        mCgList.addAll(purNoExecOrderModel.Table);
                                    }
                                }
                                topAdapt.setDatas(mListClassData);
                                // selTypeLevelOne runs only when autoTabViewByType reports that it
                                // did not choose a tab.
                                if (!autoTabViewByType()) {
                                    selTypeLevelOne();
                                }
                            } else {
                                DialogUtil.showToast(res.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    } else if (txtTop == 103 || txtTop == 301) {
                        DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType());
                        BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
                        // These modes check isResult2 on the transport result, not isResult.
                        if (result.isResult2()) {
                            if (res.isResult()) {
                                List<UserOfCustModel> userOfCustModels = res.getData().getDown_Bas_Customer_Salemanid();
                                // userValues is replaced only when the server returns at least one
                                // user; an empty list keeps the earlier value.
                                if (userOfCustModels != null && userOfCustModels.size() > 0) {
                                    userValues = new ArrayList<>();
                                    for (int i = 0; i < userOfCustModels.size(); i++) {
                                        UserOfCustModel uc = userOfCustModels.get(i);
                                        BaseValue bv = new BaseValue();
                                        bv.name = uc.Name;
                                        bv.id = uc.UserID;
                                        userValues.add(bv);
                                    }
                                }
                                topAdapt.setDatas(mListClassData);
                                selTypeLevelOne();
                            } else {
                                DialogUtil.showToast(res.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    } else if (txtTop == 201 || txtTop == 202) {
                        DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType());
                        BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
                        if (res.isResult()) {
                            prebillModel = res.getData().getDown_Dms_whs_prebill();

                            if (prebillModel.Table != null && prebillModel.Table.size() > 0) {
                                List<PrebillHeader> preList = prebillModel.Table;
                                initPrefillData(prebillModel.Table1);

                                // Every prebill line is rechecked for each header and attached to
                                // the header with the same prebillID. initPrefillData has already
                                // run on Table1 before this grouping.
                                for (int i = 0; i < preList.size(); i++) {
                                    PrebillHeader header = preList.get(i);
                                    header.materList = new ArrayList<>();

                                    for (PrebillLine prebillLine : prebillModel.Table1) {
                                        // Same default as order lines: attribute-managed lines
                                        // start at 0, others at their remaining quantity.
                                        if (prebillLine.EnableAttribute == 1) {
                                            prebillLine.loc_buy = 0;
                                        } else {
                                            prebillLine.loc_buy = prebillLine.restqty;
                                        }
                                        if (prebillLine.prebillID.equals(header.prebillID)) {
                                            header.materList.add(prebillLine);
                                        }
                                    }
                                    // Only headers with ordertype 21 are listed; their lines
                                    // already marked selected prefill prebillList.
                                    if (header.ordertype == 21) {
                                        mPrebillHeadList.add(header);
                                        if (header.materList.size() > 0) {
                                            for (int j = 0; j < header.materList.size(); j++) {
                                                if (header.materList.get(j).isSelect == 1) {
                                                    prebillList.add(header.materList.get(j));
                                                }
                                            }
                                        }
                                    }
                                }

                                if (mPrebillHeadList != null && mPrebillHeadList.size() > 0) {
                                    BasMaterTypeData prebillTitle = new BasMaterTypeData();
                                    prebillTitle.MaterTypeID = "21";
                                    prebillTitle.MaterTypeName = "预提货";
                                    // The prebill tab "21" is placed first, ahead of the type
                                    // tabs.
                                    mListClassData.add(0, prebillTitle);
                                }
                            }
                            topAdapt.setDatas(mListClassData);
                            selTypeLevelOne();
                            // After the tabs are set, the view switches to the prebill list
                            // whenever any prebill header exists.
                            if (mPrebillHeadList.size() > 0) {
                                showTabViewByType("prebillRecycler");
                                mPrebillShowList.clear();
                                mPrebillShowList.addAll(mPrebillHeadList);
                                prebillAdapt.setDatas(mPrebillShowList);
                            }
                        } else {
                            DialogUtil.showToast(res.getErrorMsg());
                        }
                    } else if (txtTop == 1 || txtTop == 4 || txtTop == 2 || txtTop == 5) {
                        // These modes parse the raw text with plain Gson, not with the
                        // DMSGlobalService helpers used above. The transport check comes before
                        // the response flag.
                        BaseResModel<SalePromData> res = new Gson().fromJson(result.getDataStr(), new TypeToken<BaseResModel<SalePromData>>() {
                        }.getType());
                        if (!result.isResult2()) {
                            DialogUtil.showToast(result.getInfo());
                        } else if (res.isResult()) {

                            if (txtTop == 1 || txtTop == 4) {
                                BasMaterielComboPromotionModal model = res.getData().Down_Combo_Materiel_ByCustomerId;
                                if (model != null) {
                                    if (model.Table != null) {
                                        getMaterByTypeComboPromotion(model.Table);
                                    }
                                }
                                //抢购
                                SpecialPromotionModel rgmodel = res.getData().DMS_Customer_Special_Promotion_OnLine_List;
                                if (rgmodel != null) {
                                    if (rgmodel.Table != null) {
                                        // Each promotion item is added to mSpecialPromotionList
                                        // and matched against the cart items in allTjspList. Only
                                        // the first matching cart item takes the item's order data
                                        // and joins tjspList.
                                        SpecialPromotionMater.initByBasMaterielData(rgmodel.Table);
                                        for (SpecialPromotionMater m : rgmodel.Table) {
                                            m.initSpecialPromotionMater();
                                            mSpecialPromotionList.add(m);
                                            if (allTjspList != null && allTjspList.size() > 0) {
                                                for (int i = 0; i < allTjspList.size(); i++) {
                                                    SpecialPromotionMater tspM = allTjspList.get(i);
                                                    if (m.isSameMater(tspM)) {
                                                        if (tspM != null) {
                                                            tspM.initOrderOjbByMater(m);
                                                            tjspList.add(tspM);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            if (txtTop == 1 || txtTop == 2) {
                                DgModel dgModels = res.getData().getDMS_PLANOrder_Detail_List();
                                // Without order data, only the first-level tab is selected; the
                                // order-tab code below is skipped.
                                if (dgModels == null) {
                                    selTypeLevelOne();
                                } else {
                                    if (dgModels.Table != null && dgModels.Table.size() > 0) {
                                        List<DgOrderHeader> overDueList1 = dgModels.Table;
                                        Map<String, BasMaterielData> mapMaterData = new HashMap<>();
                                        if (dgModels.Table != null && dgModels.Table.size() > 0) {
                                            String arrMaterID = "";
                                            // Builds a quoted, comma-separated id list for one
                                            // local lookup. For MaterIDs A1 and B2 this gives
                                            // 'A1','B2'. Ids that repeat across lines are repeated
                                            // in the list.
                                            for (DgOrderLine sales : dgModels.Table1) {
                                                if (arrMaterID.length() > 0) {
                                                    arrMaterID += ",";
                                                }
                                                arrMaterID += "'" + sales.MaterID + "'";
                                            }
                                            mapMaterData = BasMaterielData.getMapBasMaterielByArrStr(arrMaterID, 11);
                                        }
                                        for (int i = 0; i < overDueList1.size(); i++) {
                                            DgOrderHeader header = overDueList1.get(i);
                                            header.materList = new ArrayList<>();
                                            // Every line in Table1 is visited once per header, so
                                            // its fields are recomputed on each pass. Only lines
                                            // whose OrderID equals this header's OrderID are
                                            // attached to it.
                                            for (DgOrderLine orderLine : dgModels.Table1) {
                                                BasMaterielData bmd = mapMaterData.get(orderLine.MaterID);
                                                if (bmd != null) {
                                                    // Batch management comes from the local material
                                                    // row; lines whose material is not found locally
                                                    // keep their own value.
                                                    orderLine.isMgmtBatch = bmd.isMgmtBatch;
                                                }

                                                // Lines with EnableAttribute 1 start at quantity 0;
                                                // all other lines start at their full RestQTY.
                                                if (orderLine.EnableAttribute == 1) {
                                                    orderLine.loc_buy = 0;
                                                } else {
                                                    orderLine.loc_buy = orderLine.RestQTY;
                                                }

                                                // Restores choices the user already made: a line
                                                // matches an earlier pick only when MaterID,
                                                // OrderID, SalesCategoryID and
                                                // OrderLineID/planorderlineid all agree. A match
                                                // marks the line selected and takes back its
                                                // quantity, warehouse, production date and attribute
                                                // list. With no match, the defaults set just above
                                                // stay.
                                                if (allDgData != null && allDgData.size() > 0) {
                                                    for (int k = 0; k < allDgData.size(); k++) {
                                                        if (orderLine.MaterID.equals(allDgData.get(k).MaterID)
                                                                && orderLine.OrderID.equals(allDgData.get(k).OrderID)
                                                                && orderLine.SalesCategoryID == allDgData.get(k).SalesCategoryID
                                                                && orderLine.OrderLineID.equals(allDgData.get(k).planorderlineid)) {
                                                            DgOrderLine line = allDgData.get(k);
                                                            if (line != null) {
                                                                orderLine.isSelect = 1;
                                                                orderLine.loc_buy = line.loc_buy;
                                                                orderLine.WareHouseID = line.WareHouseID;
                                                                orderLine.ManufacturingDate = line.ManufacturingDate;
                                                                orderLine.AttList = line.AttList;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }

                                                // Discount is the amount for the whole ordered
                                                // quantity, so it is spread per unit first. For
                                                // UnitType 1 (整) the per-unit figure is the
                                                // large-unit rate, and dividing by ConFactor gives
                                                // the small-unit rate. Otherwise (散) it is the
                                                // small-unit rate, and multiplying by ConFactor
                                                // gives the large-unit rate. Example: Discount 120,
                                                // OrderQTY 10, ConFactor 12, UnitType 1 gives
                                                // basDgDiscount 12.0 and smalDgDiscount 1.0.
                                                if (orderLine.UnitType == 1) {//整
                                                    orderLine.basDgDiscount = (double) orderLine.Discount / (double) orderLine.OrderQTY;
                                                    orderLine.smalDgDiscount = (double) orderLine.Discount / (double) orderLine.OrderQTY / (double) orderLine.ConFactor;
                                                    // The share for the quantity being taken is the same
                                                    // formula in both unit branches: Discount 120,
                                                    // OrderQTY 10, loc_buy 4 gives 48.00. Every operand
                                                    // is widened to double first, so OrderQTY 0 yields
                                                    // Infinity or NaN rather than an exception.
                                                    orderLine.allDgDiscount = StrUtil.formatDouble((double) orderLine.Discount * orderLine.loc_buy / orderLine.OrderQTY, "0.00");
                                                } else {//散
                                                    orderLine.smalDgDiscount = (double) orderLine.Discount / (double) orderLine.OrderQTY;
                                                    orderLine.basDgDiscount = (double) orderLine.Discount / (double) orderLine.OrderQTY * (double) orderLine.ConFactor;
                                                    orderLine.allDgDiscount = StrUtil.formatDouble((double) orderLine.Discount * orderLine.loc_buy / orderLine.OrderQTY, "0.00");
                                                }

                                                if (orderLine.OrderID.equals(header.OrderID)) {
                                                    orderLine.ordertype = header.ordertype;
                                                    orderLine.fbookname = header.fbookname;
                                                    header.materList.add(orderLine);
                                                }
                                            }

                                            // Only headers with ordertype 56 or, when
                                            // isAppShowSWZKTab is set, 156 are kept; headers of
                                            // any other type are dropped. Lines already marked
                                            // selected prefill dgList or zkList.
                                            if (header.ordertype == 56) {
                                                mDgList.add(header);
                                                if (header.materList.size() > 0) {
                                                    for (int j = 0; j < header.materList.size(); j++) {
                                                        if (header.materList.get(j).isSelect == 1) {
                                                            dgList.add(header.materList.get(j));
                                                        }
                                                    }
                                                }
                                            } else if (isAppShowSWZKTab && header.ordertype == 156) {
                                                //156折扣单据
                                                mZkList.add(header);
                                                if (header.materList.size() > 0) {
                                                    for (int j = 0; j < header.materList.size(); j++) {
                                                        if (header.materList.get(j).isSelect == 1) {
                                                            zkList.add(header.materList.get(j));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Tab positions depend on whether the recent-items tab already
                                    // occupies index 0. If it does, 订购 ("1") and 折扣 ("2") go to
                                    // indexes 1 and 2. Otherwise they go to 0 and 1, the view
                                    // switches to the order list, and that list shows the 订购
                                    // headers, or the 折扣 headers when only those exist. With
                                    // neither list filled, only selTypeLevelOne runs.
                                    if (zjgmContentData != null && zjgmContentData.size() > 0) {

                                        if (mDgList != null && mDgList.size() > 0 && mZkList != null && mZkList.size() > 0) {
                                            BasMaterTypeData dgPreData = new BasMaterTypeData();
                                            dgPreData.MaterTypeID = "1";
                                            dgPreData.MaterTypeName = "订购";
                                            mListClassData.add(1, dgPreData);

                                            BasMaterTypeData dgPreData2 = new BasMaterTypeData();
                                            dgPreData2.MaterTypeID = "2";
                                            dgPreData2.MaterTypeName = "折扣";
                                            mListClassData.add(2, dgPreData2);
                                        } else if (mDgList != null && mDgList.size() > 0 && (mZkList == null || mZkList.size() == 0)) {
                                            BasMaterTypeData dgPreData = new BasMaterTypeData();
                                            dgPreData.MaterTypeID = "1";
                                            dgPreData.MaterTypeName = "订购";
                                            mListClassData.add(1, dgPreData);
                                        } else if ((mDgList == null || mDgList.size() == 0) && mZkList != null && mZkList.size() > 0) {
                                            BasMaterTypeData dgPreData2 = new BasMaterTypeData();
                                            dgPreData2.MaterTypeID = "2";
                                            dgPreData2.MaterTypeName = "折扣";
                                            mListClassData.add(1, dgPreData2);
                                        }
                                        topAdapt.setDatas(mListClassData);
                                        //页卡切换
                                        selTypeLevelOne();
                                    } else {
                                        if (mDgList != null && mDgList.size() > 0 && mZkList != null && mZkList.size() > 0) {
                                            BasMaterTypeData dgPreData = new BasMaterTypeData();
                                            dgPreData.MaterTypeID = "1";
                                            dgPreData.MaterTypeName = "订购";
                                            mListClassData.add(0, dgPreData);

                                            BasMaterTypeData dgPreData2 = new BasMaterTypeData();
                                            dgPreData2.MaterTypeID = "2";
                                            dgPreData2.MaterTypeName = "折扣";
                                            mListClassData.add(1, dgPreData2);
                                            topAdapt.setDatas(mListClassData);
                                            //页卡切换
                                            showTabViewByType("dgRecycler");
                                            mDgZkList.clear();
                                            mDgZkList.addAll(mDgList);
                                            dgAdapt.setDatas(mDgZkList);
                                        } else if (mDgList != null && mDgList.size() > 0 && (mZkList == null || mZkList.size() == 0)) {
                                            BasMaterTypeData dgPreData = new BasMaterTypeData();
                                            dgPreData.MaterTypeID = "1";
                                            dgPreData.MaterTypeName = "订购";
                                            mListClassData.add(0, dgPreData);
                                            topAdapt.setDatas(mListClassData);
                                            //页卡切换
                                            showTabViewByType("dgRecycler");
                                            mDgZkList.clear();
                                            mDgZkList.addAll(mDgList);
                                            dgAdapt.setDatas(mDgZkList);
                                        } else if ((mDgList == null || mDgList.size() == 0) && mZkList != null && mZkList.size() > 0) {
                                            BasMaterTypeData dgPreData2 = new BasMaterTypeData();
                                            dgPreData2.MaterTypeID = "2";
                                            dgPreData2.MaterTypeName = "折扣";
                                            mListClassData.add(0, dgPreData2);
                                            topAdapt.setDatas(mListClassData);
                                            //页卡切换
                                            showTabViewByType("dgRecycler");
                                            mDgZkList.clear();
                                            mDgZkList.addAll(mZkList);
                                            dgAdapt.setDatas(mDgZkList);
                                        } else {
                                            selTypeLevelOne();
                                        }
                                    }
                                }
                                //特价商品
                                initTjsp();
                                autoTabViewByType();
                                freshBarPrice();
                            } else if (txtTop == 4 || txtTop == 5) {
                                // Modes 4 and 5 only keep the order data and build no tabs.
                                dgModel = res.getData().getDMS_PLANOrder_Detail_List();
                            }
                            // Promotion rows are written only when the model is present, so a
                            // missing model leaves the local table as it was. Modes 4 and 5 then
                            // call initCxData; modes 1 and 2 only write.
                            if (txtTop == 4 || txtTop == 5) {
                                TrSetData.getDbUser();
                                SalePromModel model = res.getData().getBas_Customer_Mater_Promotion_OnLine();

                                if (model != null) {
                                    SalePromModel.insertData(model, getSalePromDeleteBilltypeCode(), false);
                                }
                                saveLog("getSalePromOnline=processing3:");
                                initCxData();
                            } else if (txtTop == 1 || txtTop == 2) {
                                SalePromModel model = res.getData().getBas_Customer_Mater_Promotion_OnLine();
                                long time = System.currentTimeMillis();
                                saveLog("getSalePromOnline=processing2:");
                                if (model != null) {
                                    SalePromModel.insertData(model, getSalePromDeleteBilltypeCode(), false);
                                }
                            }
                        } else {
                            DialogUtil.showToast(res.getErrorMsg());
                        }
                    }
                    // Runs for every mode once the transport succeeded, including when a
                    // response-level error was shown.
                    freshBarPrice();
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");
    }
}
