package com.miterex.dms.ui.activity.shop.v2;

import android.database.Cursor;
import android.util.Log;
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
import com.miterex.dms.model.DriveAttribute;
import com.miterex.dms.model.InventoryRecordModel;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.adapt.CommonAdapter;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Material selection screen for one customer. txtTop 4 selects the car-stock flow in initCxData,
 * and any other value selects the customer-only flow.
 */
public class ShopSelectV2Activity extends HzBaseActivity {

    private String CustTypeID, CustomerID;
    public int txtTop = 1;

    private List<String> mTypeIdList = new ArrayList<>();//物料类型id
    private List<String> mParentIdList = new ArrayList<>();//物料类型的父id

    private int isSelect = 0;
    private DgModel dgModel;
    private List<DgOrderHeader> mDgList = new ArrayList<>();
    private List<DgOrderHeader> mZkList = new ArrayList<>();

    private List<BasMaterTypeData> mListClassData;
    private CommonAdapter topAdapt;

    private List<DgOrderHeader> mDgZkList = new ArrayList<>();
    private CommonAdapter dgAdapt;

    /**
     * Recent items keyed by MaterID. It must be created before initCxData adds to it.
     */
    private LinkedHashMap<String, BasMaterielData> recentMap; //最近购买
    private List<BasMaterielData> recentDatas;
    private List<BasMaterielData> zjgmContentData = null;

    private List<DgOrderLine> dgList = new ArrayList<>();
    private List<DgOrderLine> zkList = new ArrayList<>();
    private HashMap<String, TMSCarLoadStock> stockMap = new HashMap<>();

    private ArrayList<TMSCarLoadStock> allStockDatas;

    private List<DgOrderLine> allDgData;
    private boolean isAppShowSWZKTab;


    /**
     * Downloads the customer's recent materials, prices, discounts and groups, rewrites those
     * local tables, then rebuilds the tab list. When txtTop is 4, the driver's car-load stock is
     * downloaded first and the customer download is chained from that task. For any other value,
     * the customer download is sent directly.
     */
    public void initCxData() {
        if (txtTop == 4) {
            String url = DMSGlobalService.getAPIDownLoadReport(activity);
            BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel("TMS_CarLoad_stock20").addParams("DriverId", TrSetData.USER_ID)//司机
            );

            Gson gson = new GsonBuilder().create();
            String body = gson.toJson(baseReqModel);
            Log.i("ok", "body:" + body);
            // Always passes true, since this branch runs only when txtTop is 4.
            DMSAsynTask stockTask = DMSAsynTask.create(activity).setCancelProcess(txtTop == 4);
            saveLog("initCxData:" + url + "=" + body);
            // First step of the car-stock flow: download the driver's car-load stock. The customer
            // download is started from this task's doInBackground, so it is sent only after that
            // callback is reached.
            stockTask.addLoginComm().setParameter(url).setParameterBody(body)
                    .setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void doInBackground(final DataResult result66) {
                            saveLog("initCxData=doInBackground:" + result66.getDataStr());
                            final String url2 = DMSGlobalService.getAPIPageDownload(activity);
                            // Same four tables as the customer-only flow, except that pricetype is
                            // 1 here and 2 there.
                            BaseReqModel baseReqModel2 = DMSGlobalService.createLoginBaseReqModel(
                                    new TableModel("Bas_CustMateriel_ByMonth")
                                            .addParams("CustomerID", CustomerID).addParams("SalesCategoryID", "11,22,21"),
                                    new TableModel("Bas_Customer_Mater_PricePolicy_Online")
                                            .addParams("WSID", TrSetData.WSID)
                                            .addParams("CustomerId", CustomerID).addParams("pricetype", 1),
                                    new TableModel("pr_GetSalesDiscountForCustMater_App")
                                            .addParams("CustomerID", CustomerID),
                                    new TableModel("Down_bas_custgroup_customerid")
                                            .addParams("WSID", TrSetData.WSID)
                                            .addParams("CustomerId", CustomerID)
                            );

                            Gson gson1 = new GsonBuilder().create();
                            String body2 = gson1.toJson(baseReqModel2);
                            Log.i("ok", "body:" + body2);

                            final DMSAsynTask task = DMSAsynTask.create(activity);
                            task.setShow(false);
                            saveLog("initCxData=2=:" + url2 + "=" + body2);
                            task.addLoginComm()
                                    .setParameter(url2).setParameterBody(body2)
                                    .setCallback(new DMSAsynTask.Callback() {
                                        @Override
                                        public void processing(final DataResult result2) {
                                            // This logs the outer result66, not result2.
                                            saveLog("initCxData=processing2:" + result66.getDataStr());
                                            if (result2.isResult()) {
                                                //解析model
                                                DMSGlobalService.jsonToObj(result2, new TypeToken<BaseResModel<BaseModel>>() {
                                                }.getType());
                                                BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result2.getDatas();
                                                //res已经被解析
                                                if (result2.isResult2()) {
                                                    if (res.isResult()) {
//                                                        Down_bas_custgroup
//                                                        [custgroupid]   [customerid]
                                                        DBUtil dbUser = TrSetData.getDbUser();
                                                        // Each local table is emptied and refilled from this
                                                        // response. A null or empty list leaves that table
                                                        // empty.
                                                        dbUser.execSQL("delete from Down_bas_custgroup");
                                                        dbUser.beginTransaction();
                                                        List<BaseCustGroup> data = res.getData().getDown_bas_custgroup_customerid();
                                                        if (data != null && data.size() > 0) {
                                                            // The column names and the two bound values must
                                                            // stay in the same order.
                                                            String[] bas_bas_custgroup_customerid = new String[]{"custgroupid", "customerid"};
                                                            String insertSQL = DBUtil.getInsertSQL("Down_bas_custgroup", bas_bas_custgroup_customerid);
                                                            for (int i = 0; i < data.size(); i++) {
                                                                BaseCustGroup custGroup = data.get(i);
                                                                dbUser.execSQL(insertSQL, new String[]{StrUtil.nullToStr(custGroup.custgroupid), StrUtil.nullToStr(custGroup.customerid)});
                                                            }
                                                        }

//                                                        BaseDiscountPolicy
//                                                        [CustomerID]    [MaterID]    [discountid]   [Amount]    [rebatemode]  [rebatevalue]    [discounttype]  [UnitType]  [ConFactor] [sequence]   [minsalesprice]
                                                        dbUser.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                                                        List<BaseDiscountPolicy> dato = res.getData().getPr_GetSalesDiscountForCustMater_App();

                                                        if (dato != null && dato.size() > 0) {
                                                            // These eleven column names and the eleven values
                                                            // bound below must stay in the same order and count.
                                                            String[] bas_bas_cust_field = new String[]{"CustomerID", "MaterID", "discountid", "Amount",
                                                                    "rebatemode", "rebatevalue", "discounttype", "UnitType", "ConFactor", "sequence", "minsalesprice"};
                                                            String insertSQL = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", bas_bas_cust_field);
                                                            for (int i = 0; i < dato.size(); i++) {
                                                                BaseDiscountPolicy baseCustomer = dato.get(i);
                                                                dbUser.execSQL(insertSQL, new String[]{StrUtil.nullToStr(baseCustomer.CustomerID),
                                                                        StrUtil.nullToStr(baseCustomer.MaterID),
                                                                        StrUtil.nullToStr(baseCustomer.discountid),
                                                                        StrUtil.nullToStr(baseCustomer.Amount),
                                                                        StrUtil.nullToStr(baseCustomer.rebatemode),
                                                                        StrUtil.nullToStr(baseCustomer.rebatevalue),
                                                                        StrUtil.nullToStr(baseCustomer.discounttype),
                                                                        StrUtil.nullToStr(baseCustomer.UnitType),
                                                                        StrUtil.nullToStr(baseCustomer.ConFactor),
                                                                        StrUtil.nullToStr(baseCustomer.sequence),
                                                                        StrUtil.nullToStr(baseCustomer.minsalesprice),
                                                                });
                                                            }
                                                        }
                                                        getMaterByType();
                                                        //客户物料标准售价 Bas_Customer_Mater_PricePolicy_Online
                                                        List<BasePricePolicy> priceList = res.getData().getBas_Customer_Mater_PricePolicy_Online();
                                                        dbUser.execSQL("delete from Bas_Customer_Mater_PricePolicy");
                                                        // The column list and each value array both come
                                                        // from BasePricePolicy, so their order is kept in
                                                        // one place. The insert SQL is built even when the
                                                        // list is empty.
                                                        String pricepolicyproduceSQL = DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy", BasePricePolicy.getInertField());
                                                        if (priceList != null && priceList.size() > 0) {
                                                            for (int i = 0; i < priceList.size(); i++) {
                                                                BasePricePolicy basePricePolicy = priceList.get(i);
                                                                dbUser.execSQL(pricepolicyproduceSQL, BasePricePolicy.getInertFieldValue(basePricePolicy));
                                                            }
                                                        }
                                                        dbUser.endTransaction();
                                                        recentDatas = res.getData().getBas_CustMateriel_ByMonth();
                                                        zjgmContentData = new ArrayList<>();
                                                        if (recentDatas != null && recentDatas.size() > 0) {
                                                            for (BasMaterielData r : recentDatas) {
                                                                if (r.IsZuiJin == 1) {
                                                                    // In the car-stock flow, a recent item is kept only
                                                                    // when stockMap has an entry for its MaterID. The
                                                                    // material must also exist locally in sales category
                                                                    // 11, 22 or 71.
                                                                    TMSCarLoadStock stockData = stockMap.get(r.MaterID);
                                                                    if (stockData != null) {
                                                                        Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)",
                                                                                new String[]{r.MaterID});
                                                                        if (cursor != null) {
                                                                            if (cursor.getCount() > 0) {
                                                                                cursor.moveToFirst();
                                                                                BasMaterielData res1 = BasMaterielData.getData(cursor, 1);
                                                                                // Splits the stock into whole ConFactor groups plus
                                                                                // a remainder. StockNum 30 with ConFactor 12 gives
                                                                                // BoxNum 2 and BottleNum 6.
                                                                                res1.BoxNum = (int) (stockData.StockNum / res1.ConFactor);
                                                                                res1.BottleNum = (int) (stockData.StockNum % res1.ConFactor);
                                                                                res1.StockNum = stockData.StockNum;
                                                                                zjgmContentData.add(res1);
                                                                                // recentMap must be created before this call. It is
                                                                                // keyed by MaterID, so a repeated material replaces
                                                                                // the earlier entry.
                                                                                recentMap.put(res1.MaterID, res1);
                                                                            }
                                                                            cursor.close();
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        saveLog("initCxData=processing2:2");
                                                        List<BasMaterTypeData> newList = new ArrayList<>();
                                                        // Keeps only the entries whose MaterTypeID is "19",
                                                        // in their existing order. mListClassData must
                                                        // already be non-null.
                                                        for (BasMaterTypeData type : mListClassData) {
                                                            if ("19".equals(type.MaterTypeID)) {
                                                                newList.add(type);
                                                            }
                                                        }
                                                        mListClassData.clear();
                                                        mListClassData.addAll(newList);
                                                        // loadDataFromDb runs after the type filter but
                                                        // before the recommended, order and discount tabs
                                                        // are inserted.
                                                        loadDataFromDb();

                                                        if (dgModel != null) {
                                                            if (dgModel.Table != null && dgModel.Table.size() > 0) {
                                                                List<DgOrderHeader> orderList = dgModel.Table;
                                                                String dxCodestr = "";
                                                                for (int i = 0; i < orderList.size(); i++) {
                                                                    DgOrderHeader info = orderList.get(i);
                                                                    info.materList = new ArrayList<>();
                                                                    // Every line of Table1 is visited once for each
                                                                    // header, so loc_buy, the restored choice and the
                                                                    // discounts are recomputed on every pass. The values
                                                                    // come out the same each time. Only lines whose
                                                                    // OrderID equals this header's OrderID are attached
                                                                    // to it. A line matching no header is computed but
                                                                    // never shown.
                                                                    for (DgOrderLine line : dgModel.Table1) {
                                                                        // Lines with EnableAttribute 1 start at quantity 0,
                                                                        // and all others default to their full RestQTY. A
                                                                        // restored choice below overrides either default.
                                                                        if (line.EnableAttribute == 1) {
                                                                            line.loc_buy = 0;
                                                                        } else {
                                                                            line.loc_buy = line.RestQTY;
                                                                        }
                                                                        // Restores the user's earlier choice from allDgData.
                                                                        // The first entry with the same MaterID, OrderID and
                                                                        // SalesCategoryID wins. The line is then marked
                                                                        // selected and takes that entry's quantity,
                                                                        // warehouse and attribute list; the list is shared
                                                                        // by reference, not copied. Lines with no match keep
                                                                        // whatever isSelect they were parsed with. MaterID
                                                                        // and OrderID must be non-null here, because equals
                                                                        // is called on them.
                                                                        if (allDgData != null && allDgData.size() > 0) {
                                                                            for (int a = 0; a < allDgData.size(); a++) {
                                                                                if (line.MaterID.equals(allDgData.get(a).MaterID) &&
                                                                                        line.OrderID.equals(allDgData.get(a).OrderID) &&
                                                                                        line.SalesCategoryID == allDgData.get(a).SalesCategoryID) {
                                                                                    DgOrderLine oldData = allDgData.get(a);
                                                                                    if (oldData != null) {
                                                                                        line.isSelect = 1;
                                                                                        line.loc_buy = oldData.loc_buy;
                                                                                        line.WareHouseID = oldData.WareHouseID;
                                                                                        line.AttList = oldData.AttList;
                                                                                        break;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                        if (line.UnitType == 1) {
                                                                            // With UnitType 1, basDgDiscount is Discount per
                                                                            // unit of OrderQTY, and smalDgDiscount divides that
                                                                            // again by ConFactor. For example, Discount 120,
                                                                            // OrderQTY 10 and ConFactor 12 give basDgDiscount 12
                                                                            // and smalDgDiscount 1. With loc_buy 5,
                                                                            // allDgDiscount is 120 * 5 / 10 = 60, formatted with
                                                                            // the pattern "0.00". The casts to double make this
                                                                            // floating-point division, so an OrderQTY or
                                                                            // ConFactor of 0 gives Infinity or NaN instead of
                                                                            // throwing.
                                                                            line.basDgDiscount = line.Discount / (double) line.OrderQTY;
                                                                            line.smalDgDiscount = line.Discount / (double) line.OrderQTY / (double) line.ConFactor;
                                                                            line.allDgDiscount = StrUtil.formatDouble(line.Discount * (double) line.loc_buy / (double) line.OrderQTY, "0.00");
                                                                        } else {
                                                                            // In the other unit type the roles swap: the same
                                                                            // numbers give smalDgDiscount 12 and basDgDiscount
                                                                            // 12 * 12 = 144. allDgDiscount uses the same formula
                                                                            // in both branches, because it scales loc_buy
                                                                            // against OrderQTY whatever the unit.
                                                                            line.smalDgDiscount = line.Discount / (double) line.OrderQTY;
                                                                            line.basDgDiscount = line.Discount / (double) line.OrderQTY * (double) line.ConFactor;
                                                                            line.allDgDiscount = StrUtil.formatDouble(line.Discount * (double) line.loc_buy / (double) line.OrderQTY, "0.00");
                                                                        }

                                                                        if (line.OrderID.equals(info.OrderID)) {
                                                                            line.ordertype = info.ordertype;
                                                                            line.fbookname = info.fbookname;
                                                                            if (dxCodestr.length() > 0) {
                                                                                dxCodestr += ",";
                                                                            }
                                                                            // Builds one comma-separated string of quoted
                                                                            // material IDs, doubling any single quote inside an
                                                                            // ID. For example, A1 and O'K become 'A1','O''K'.
                                                                            // Duplicates are kept, so a material that appears in
                                                                            // two orders is listed twice.
                                                                            dxCodestr += "'" + String.valueOf(line.MaterID).replace("'", "''") + "'";
                                                                            info.materList.add(line);
                                                                        }
                                                                    }
                                                                    //订单header
                                                                    if (info.ordertype == 56) {
                                                                        mDgList.add(info);
                                                                        //订单line
                                                                        if (info.materList.size() > 0) {
                                                                            for (int a = 0; a < info.materList.size(); a++) {
                                                                                if (info.materList.get(a).isSelect == 1) {
                                                                                    dgList.add(info.materList.get(a));
                                                                                }
                                                                            }
                                                                        }
                                                                    } else if (isAppShowSWZKTab && info.ordertype == 156) {
                                                                        mZkList.add(info);
                                                                        //订单line
                                                                        if (info.materList.size() > 0) {
                                                                            for (int a = 0; a < info.materList.size(); a++) {
                                                                                if (info.materList.get(a).isSelect == 1) {
                                                                                    zkList.add(info.materList.get(a));
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                if (dxCodestr.length() > 0) {
                                                                    Map<String, BasMaterielData> basMateMap = BasMaterielData.getMapBasMaterielByArrStr(dxCodestr, BasMaterielData.LineTypeDgZk);
                                                                    //订单line和物料
                                                                    for (int i = 0; i < orderList.size(); i++) {
                                                                        List<DgOrderLine> pdList = orderList.get(i).materList;
                                                                        for (DgOrderLine line : pdList) {
                                                                            BasMaterielData basMate = basMateMap.get(line.MaterID);
                                                                            if (basMate != null) {
                                                                                line.istrackbarcode = basMate.istrackbarcode;
                                                                            }
                                                                        }

                                                                    }
                                                                }
                                                            }
                                                            saveLog("initCxData=processing2:2");
                                                            if (zjgmContentData != null && zjgmContentData.size() > 0) {
                                                                BasMaterTypeData basMat = new BasMaterTypeData();
                                                                basMat.MaterTypeID = "";
                                                                basMat.MaterTypeName = "推荐";
                                                                // Tab positions matter here. The recommended tab,
                                                                // with an empty MaterTypeID, is placed at index 0,
                                                                // then the order tab "1" and the discount tab "2"
                                                                // directly after it. Only the tabs that have headers
                                                                // are inserted, so a lone discount tab takes index
                                                                // 1.
                                                                mListClassData.add(0, basMat);

                                                                if (mDgList != null && mDgList.size() > 0 && mZkList != null && mZkList.size() > 0) {
                                                                    BasMaterTypeData dgZk = new BasMaterTypeData();
                                                                    dgZk.MaterTypeID = "1";
                                                                    dgZk.MaterTypeName = "订购";
                                                                    mListClassData.add(1, dgZk);

                                                                    BasMaterTypeData zk = new BasMaterTypeData();
                                                                    zk.MaterTypeID = "2";
                                                                    zk.MaterTypeName = "折扣";
                                                                    mListClassData.add(2, zk);
                                                                } else if (mDgList != null && mDgList.size() > 0 && (mZkList == null || mZkList.size() == 0)) {
                                                                    BasMaterTypeData dgZk = new BasMaterTypeData();
                                                                    dgZk.MaterTypeID = "1";
                                                                    dgZk.MaterTypeName = "订购";
                                                                    mListClassData.add(1, dgZk);
                                                                } else if ((mDgList == null || mDgList.size() == 0) && mZkList != null && mZkList.size() > 0) {
                                                                    BasMaterTypeData zk = new BasMaterTypeData();
                                                                    zk.MaterTypeID = "2";
                                                                    zk.MaterTypeName = "折扣";
                                                                    mListClassData.add(1, zk);
                                                                }
                                                                topAdapt.setDatas(mListClassData);
                                                                selTypeLevelOne();
                                                            } else {
                                                                // With no recent items, the order and discount tabs
                                                                // start at index 0 instead. The view then switches
                                                                // straight to dgRecycler rather than calling
                                                                // selTypeLevelOne.
                                                                if (mDgList != null && mDgList.size() > 0 && mZkList != null && mZkList.size() > 0) {
                                                                    //都有
                                                                    BasMaterTypeData dgZk = new BasMaterTypeData();
                                                                    dgZk.MaterTypeID = "1";
                                                                    dgZk.MaterTypeName = "订购";
                                                                    mListClassData.add(0, dgZk);

                                                                    BasMaterTypeData zk = new BasMaterTypeData();
                                                                    zk.MaterTypeID = "2";
                                                                    zk.MaterTypeName = "折扣";
                                                                    mListClassData.add(1, zk);
                                                                    //刷新adapt（）
                                                                    topAdapt.setDatas(mListClassData);
                                                                    showTabViewByType("dgRecycler");

                                                                    // When both kinds exist, the order headers are shown
                                                                    // first and the discount headers are not loaded into
                                                                    // dgAdapt here.
                                                                    mDgZkList.clear();
                                                                    mDgZkList.addAll(mDgList);
                                                                    dgAdapt.setDatas(mDgZkList); //订单的显示
                                                                } else if (mDgList != null && mDgList.size() > 0 && (mZkList == null || mZkList.size() == 0)) {
                                                                    //只订购
                                                                    BasMaterTypeData dgZk = new BasMaterTypeData();
                                                                    dgZk.MaterTypeID = "1";
                                                                    dgZk.MaterTypeName = "订购";
                                                                    mListClassData.add(0, dgZk);
                                                                    //刷新adapt（）
                                                                    topAdapt.setDatas(mListClassData);
                                                                    showTabViewByType("dgRecycler");

                                                                    mDgZkList.clear();
                                                                    mDgZkList.addAll(mDgList);
                                                                    dgAdapt.setDatas(mDgZkList); //订单的显示
                                                                } else if ((mDgList == null || mDgList.size() == 0) && mZkList != null && mZkList.size() > 0) {
                                                                    //只折扣
                                                                    BasMaterTypeData zk = new BasMaterTypeData();
                                                                    zk.MaterTypeID = "2";
                                                                    zk.MaterTypeName = "折扣";
                                                                    mListClassData.add(0, zk);
                                                                    //刷新adapt（）
                                                                    topAdapt.setDatas(mListClassData);
                                                                    showTabViewByType("dgRecycler");

                                                                    mDgZkList.clear();
                                                                    // With only discount headers, dgAdapt shows mZkList
                                                                    // instead of mDgList.
                                                                    mDgZkList.addAll(mZkList);
                                                                    dgAdapt.setDatas(mDgZkList); //订单的显示
                                                                } else {
                                                                    // No recent items and no order or discount headers:
                                                                    // falls back to the normal first-level type
                                                                    // selection.
                                                                    selTypeLevelOne();
                                                                }
                                                            }
                                                        } else {
                                                            selTypeLevelOne();
                                                        }

                                                        saveLog("initCxData=processing2:3");

                                                        // This runs on every successful path of the
                                                        // car-stock flow, after any selTypeLevelOne or
                                                        // showTabViewByType above. The adapter therefore
                                                        // always ends with the final tab list.
                                                        topAdapt.setDatas(mListClassData);
                                                        autoTabViewByType();
                                                        freshBarPrice();
                                                    } else {
                                                        // A failure of the chained customer download is
                                                        // recorded on result66, the outer stock task's
                                                        // result, instead of being shown as a toast here.
                                                        result66.setResult(false);
                                                        result66.setInfo(res.getErrorMsg());
                                                    }
                                                } else {
                                                    result66.setResult(false);
                                                    result66.setInfo(result2.getInfo());
                                                }
                                            } else {
                                                result66.setResult(false);
                                                result66.setInfo(result2.getInfo());
                                            }
                                        }

                                        @Override
                                        public void doInBackground(final DataResult result2) {

                                        }
                                    }).execute("");
                        }


                        @Override
                        public void processing(DataResult result) {
                            if (result.isResult()) {
                                //解析model
                                DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType());
                                BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
                                //res已经被解析
                                if (result.isResult2()) {
                                    if (res.isResult()) {
                                        InventoryRecordModel invoice = res.getData().getTMS_CarLoad_stock20();
                                        if (invoice != null) {
                                            // The cast needs Table1 to be an ArrayList, which Gson
                                            // produces for a List field.
                                            allStockDatas = (ArrayList<TMSCarLoadStock>) invoice.Table1;
                                            List<DriveAttribute> allAttrList = invoice.Table2;
                                            // Gives each stock row the Table2 attributes with the
                                            // same MaterID; every attribute is compared against
                                            // every stock row. When Table2 is null or empty,
                                            // Attributes is left as parsed.
                                            if (allStockDatas != null && allStockDatas.size() > 0 && allAttrList != null && allAttrList.size() > 0) {
                                                for (int a = 0; a < allStockDatas.size(); a++) {
                                                    List<DriveAttribute> attrList = new ArrayList<>();
                                                    for (int b = 0; b < allAttrList.size(); b++) {
                                                        // Each attribute's MaterID must be non-null, because
                                                        // equals is called on it.
                                                        if (allAttrList.get(b).MaterID.equals(allStockDatas.get(a).MaterID)) {
                                                            attrList.add(allAttrList.get(b));
                                                        }
                                                    }
                                                    allStockDatas.get(a).Attributes = attrList;
                                                }
                                            }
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
                    }).execute("");

        } else {
            // Customer-only flow: one download, with pricetype 2, and no stock lookup.
            String url = DMSGlobalService.getAPIPageDownload(activity);
            BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel("Bas_CustMateriel_ByMonth")
                            .addParams("CustomerID", CustomerID).addParams("SalesCategoryID", "11,22,21"),
                    new TableModel("Bas_Customer_Mater_PricePolicy_Online")
                            .addParams("WSID", TrSetData.WSID)
                            .addParams("CustomerId", CustomerID).addParams("pricetype", 2),
                    new TableModel("pr_GetSalesDiscountForCustMater_App")
                            .addParams("CustomerID", CustomerID),
                    new TableModel("Down_bas_custgroup_customerid")
                            .addParams("WSID", TrSetData.WSID)
                            .addParams("CustomerId", CustomerID)
            );

            Gson gson = new GsonBuilder().create();
            String body = gson.toJson(baseReqModel);
            Log.i("ok", "body:" + body);
            DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(body)
                    .setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void processing(DataResult result) {
                            if (result.isResult()) {
                                //解析model
                                DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType());
                                BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
                                //res已经被解析
                                if (result.isResult2()) {
                                    if (res.isResult()) {
                                        DBUtil dbUser = TrSetData.getDbUser();
                                        dbUser.execSQL("delete from Down_bas_custgroup");
                                        dbUser.beginTransaction();
                                        List<BaseCustGroup> data = res.getData().getDown_bas_custgroup_customerid();
                                        if (data != null && data.size() > 0) {
                                            String[] bas_bas_custgroup_customerid = new String[]{"custgroupid", "customerid"};
                                            String insertSQL = DBUtil.getInsertSQL("Down_bas_custgroup", bas_bas_custgroup_customerid);
                                            for (int i = 0; i < data.size(); i++) {
                                                BaseCustGroup custGroup = data.get(i);
                                                dbUser.execSQL(insertSQL, new String[]{StrUtil.nullToStr(custGroup.custgroupid), StrUtil.nullToStr(custGroup.customerid)});
                                            }
                                        }

                                        dbUser.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                                        List<BaseDiscountPolicy> dato = res.getData().getPr_GetSalesDiscountForCustMater_App();
                                        if (dato != null && dato.size() > 0) {
                                            String[] bas_bas_cust_field = new String[]{"CustomerID", "MaterID", "discountid", "Amount",
                                                    "rebatemode", "rebatevalue", "discounttype", "UnitType", "ConFactor", "sequence", "minsalesprice"};
                                            String insertSQL = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", bas_bas_cust_field);
                                            for (int i = 0; i < dato.size(); i++) {
                                                BaseDiscountPolicy baseCustomer = dato.get(i);
                                                dbUser.execSQL(insertSQL, new String[]{StrUtil.nullToStr(baseCustomer.CustomerID),
                                                        StrUtil.nullToStr(baseCustomer.MaterID),
                                                        StrUtil.nullToStr(baseCustomer.discountid),
                                                        StrUtil.nullToStr(baseCustomer.Amount),
                                                        StrUtil.nullToStr(baseCustomer.rebatemode),
                                                        StrUtil.nullToStr(baseCustomer.rebatevalue),
                                                        StrUtil.nullToStr(baseCustomer.discounttype),
                                                        StrUtil.nullToStr(baseCustomer.UnitType),
                                                        StrUtil.nullToStr(baseCustomer.ConFactor),
                                                        StrUtil.nullToStr(baseCustomer.sequence),
                                                        StrUtil.nullToStr(baseCustomer.minsalesprice),
                                                });
                                            }
                                        }
                                        //客户物料标准售价 Bas_Customer_Mater_PricePolicy_Online
                                        List<BasePricePolicy> priceList = res.getData().getBas_Customer_Mater_PricePolicy_Online();
                                        dbUser.execSQL("delete from Bas_Customer_Mater_PricePolicy");
                                        String pricepolicyproduceSQL = DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy", BasePricePolicy.getInertField());
                                        if (priceList != null && priceList.size() > 0) {
                                            for (int i = 0; i < priceList.size(); i++) {
                                                BasePricePolicy basePricePolicy = priceList.get(i);
                                                dbUser.execSQL(pricepolicyproduceSQL, BasePricePolicy.getInertFieldValue(basePricePolicy));
                                            }
                                        }
                                        dbUser.endTransaction();

                                        //二级物料类型，有客户物料限制时只取客户可用的类型
                                        String typeSql = "select * from Bas_MaterType where Level=2";
                                        // The type list is narrowed only when CustTypeID is
                                        // non-null and the customer material query returns rows.
                                        // Otherwise, with a null CustTypeID or an empty result,
                                        // all level-2 types are used.
                                        if (CustTypeID != null) {
                                            String custMaterSql = getMaterSqlByCustInfo();
                                            Cursor custCursor = dbUser.getRawSql(custMaterSql, null);
                                            if (custCursor != null) {
                                                if (custCursor.getCount() > 0) {
                                                    // String.replace swaps the select list of the
                                                    // customer query for "distinct MaterTypeID". The
                                                    // text from getMaterSqlByCustInfo must contain
                                                    // getMaterSqlSelectPreByCustInfo exactly, or the
                                                    // query is left unchanged.
                                                    typeSql = "select a.* from Bas_MaterType a join ("
                                                            + custMaterSql.replace(getMaterSqlSelectPreByCustInfo(), "distinct MaterTypeID")
                                                            + ") b on a.MaterTypeID=b.MaterTypeID where a.Level=2";
                                                }
                                                custCursor.close();
                                            } else {
                                                typeSql = "";
                                            }
                                        }
                                        Cursor typeCursor = dbUser.getRawSql(typeSql, null);
                                        List<String> levelTwoTypeIds = new ArrayList<>();
                                        if (typeCursor != null) {
                                            if (typeCursor.getCount() > 0) {
                                                typeCursor.moveToFirst();
                                                do {
                                                    levelTwoTypeIds.add(typeCursor.getString(typeCursor.getColumnIndex("MaterTypeID")));
                                                } while (typeCursor.moveToNext());
                                            }
                                            typeCursor.close();
                                        }
                                        if (levelTwoTypeIds.size() > 0) {
                                            // The customer query is run again for every level-2
                                            // type, only to choose the form of materSql.
                                            for (int i = 0; i < levelTwoTypeIds.size(); i++) {
                                                String materSql = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22,71)";
                                                if (CustTypeID != null) {
                                                    String custMaterSql = getMaterSqlByCustInfo();
                                                    Cursor custCursor = dbUser.getRawSql(custMaterSql, null);
                                                    if (custCursor != null) {
                                                        if (custCursor.getCount() > 0) {
                                                            // The plain form selects distinct MaterTypeID and
                                                            // adds a type at most once. This joined form returns
                                                            // one row per material, so the same type ID can be
                                                            // added several times. Both forms have a MaterTypeID
                                                            // column for the read below. The join needs the
                                                            // customer query to return a materid column.
                                                            materSql = "select a.* from Bas_Materiel a join (" + custMaterSql
                                                                    + ") b on a.MaterID=b.materid where a.MaterTypeID=? and a.SalesCategoryID in(11,22,71)";
                                                        }
                                                        custCursor.close();
                                                    } else {
                                                        materSql = null;
                                                    }
                                                }
                                                Cursor materCursor = dbUser.getRawSql(materSql, new String[]{levelTwoTypeIds.get(i)});
                                                if (materCursor != null) {
                                                    if (materCursor.getCount() > 0) {
                                                        materCursor.moveToFirst();
                                                        do {
                                                            mTypeIdList.add(materCursor.getString(materCursor.getColumnIndex("MaterTypeID")));
                                                        } while (materCursor.moveToNext());
                                                    }
                                                    materCursor.close();
                                                }
                                            }
                                        }
                                        // mTypeIdList and mParentIdList are fields that are
                                        // appended to here and never cleared, so repeated calls
                                        // accumulate entries. One parent ID is added per matching
                                        // type row. The two lists stay parallel only when each
                                        // type ID has exactly one row.
                                        if (mTypeIdList != null) {
                                            for (int i = 0; i < mTypeIdList.size(); i++) {
                                                Cursor parentCursor = dbUser.getRawSql("select * from Bas_MaterType where MaterTypeID=?",
                                                        new String[]{mTypeIdList.get(i)});
                                                if (parentCursor != null) {
                                                    if (parentCursor.getCount() > 0) {
                                                        parentCursor.moveToFirst();
                                                        do {
                                                            mParentIdList.add(parentCursor.getString(parentCursor.getColumnIndex("ParentID")));
                                                        } while (parentCursor.moveToNext());
                                                    }
                                                    parentCursor.close();
                                                }
                                            }
                                        }

                                        recentDatas = res.getData().getBas_CustMateriel_ByMonth();
                                        zjgmContentData = new ArrayList<>();
                                        if (recentDatas != null && recentDatas.size() > 0) {
                                            // Unlike the car-stock flow, recent items here are
                                            // always joined with the customer material query,
                                            // whatever CustTypeID is. Stock is not checked.
                                            String custMaterSql = getMaterSqlByCustInfo();
                                            for (BasMaterielData r : recentDatas) {
                                                // Only rows flagged IsZuiJin 1 are used.
                                                if (r.IsZuiJin == 1) {
                                                    Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel a join (" + custMaterSql
                                                                    + ") b on a.MaterID=b.materid where a.MaterID=? and a.SalesCategoryID in(11,22,71)",
                                                            new String[]{r.MaterID});
                                                    if (cursor != null) {
                                                        if (cursor.getCount() > 0) {
                                                            cursor.moveToFirst();
                                                            BasMaterielData res1 = BasMaterielData.getData(cursor, 1);
                                                            zjgmContentData.add(res1);
                                                            // Same rule as the car-stock flow: recentMap must
                                                            // exist, and a later entry with the same MaterID
                                                            // replaces the earlier one.
                                                            recentMap.put(res1.MaterID, res1);
                                                        }
                                                        cursor.close();
                                                    }
                                                }
                                            }
                                        }
                                        // The tab list is rebuilt from scratch. The recent-returns
                                        // tab, with an empty MaterTypeID, is inserted at index 0
                                        // only when there are recent items.
                                        mListClassData.clear();
                                        if (zjgmContentData != null && zjgmContentData.size() > 0) {
                                            BasMaterTypeData basMat = new BasMaterTypeData();
                                            basMat.MaterTypeID = "";
                                            basMat.MaterTypeName = "最近退货";
                                            mListClassData.add(0, basMat);
                                        }
                                        loadDataFromDb();
                                        topAdapt.setDatas(mListClassData);
                                        selTypeLevelOne();
                                        freshBarPrice();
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

                        @Override
                        public void doInBackground(DataResult result) {

                        }
                    }).execute("");
        }
    }



}
