package com.miterex.dms.ui.activity.shop.v2;
import android.database.Cursor;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseCustGroup;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseSalePromMapping;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.model.BaseSalePromotionHead;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.BaseVendorModel;
import com.miterex.dms.model.DgModel;
import com.miterex.dms.model.DgOrderHeader;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.SalePromModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.UserOfCustModel;
import com.miterex.dms.model.qtck.PrebillHeader;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.model.qtck.PrebillModel;
import com.miterex.dms.model.sjdd.SalePromData;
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
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A goods selection screen whose content depends on txtTop. Each mode downloads its own tables,
 * refreshes local database tables and builds the category tabs in mListClassData.
 */
public class ShopSelectV2Activity extends HzBaseActivity {
    private String CustomerID;
    private boolean isOrder;
    private boolean AppCheckInventory;
    private boolean isAppShowSWZKTab;
    /**
     * Mode selector read throughout getSalePromOnline2. The handled values are 1, 2, 4, 5, 7, 8,
     * 9, 29, 101 to 104, 201, 202 and 301.
     */
    public int txtTop = 1;
    private int isSelect = 0;
    private List<String> mParentIdList = new ArrayList<>();
    /**
     * Heads of ordertype 56. getSalePromOnline2 only appends to this list and to mZkList.
     */
    private List<DgOrderHeader> mDgList = new ArrayList<>();
    private List<DgOrderHeader> mZkList = new ArrayList<>();
    /**
     * The list bound to dgAdapt, filled from either mDgList or mZkList.
     */
    private List<DgOrderHeader> mDgZkList = new ArrayList<>();
    /**
     * Lines restored as selected from allDgData, split by tab.
     */
    private List<DgOrderLine> dgList = new ArrayList<>();
    private List<DgOrderLine> zkList = new ArrayList<>();
    /**
     * Stays null until a mode 7, 8, 9 or 29 response arrives. When it is non-empty, the 最近回收 tab
     * holds index 0 and plan-order tabs are inserted after it.
     */
    private List<BasMaterielData> zjgmContentData = null;
    /**
     * Lines chosen earlier. A fresh plan-order download copies their selection back onto the
     * matching lines.
     */
    private List<DgOrderLine> allDgData;
    private BaseVendorModel baseVendorModel;
    private String objectstype;
    private CustomerData customerData;
    private List<BasMaterielData> zjcgData;
    private List<BasMaterielData> recentDatas;
    /**
     * Keyed by MaterID, so a later row with the same MaterID replaces the earlier one.
     */
    private LinkedHashMap<String, BasMaterielData> recentMap;
    private List<BasMaterTypeData> mListClassData;
    private List<BaseValue> userValues;
    private CommonAdapter topAdapt;
    private CommonAdapter dgAdapt;
    private CommonAdapter prebillAdapt;
    private DgModel dgModel;
    //预提货
    private PrebillModel prebillModel;
    /**
     * Prebill heads of ordertype 21. mPrebillShowList is the copy bound to prebillAdapt.
     */
    private List<PrebillHeader> mPrebillHeadList = new ArrayList<>();
    private List<PrebillLine> prebillList = new ArrayList<>();
    private List<PrebillHeader> mPrebillShowList = new ArrayList<>();


    /**
     * Downloads data for the current txtTop mode and applies it. The first request depends on the
     * mode. Modes 1 and 2 then send a second request inside doInBackground. processing updates
     * local tables and the category tabs. Mode 202, and mode 201 when objectstype is "1", return
     * early without any request.
     */
    private void getSalePromOnline2() {
        System.out.println("getSalePromOnline2===");
        String apiName = null;
        BaseReqModel baseReqModel = null;
        // Modes 4 and 5 only refresh promotions and plan orders, so they leave the local category
        // list as it is.
        if (txtTop != 4 && txtTop != 5) {
            getMaterByType();
            // The list is emptied between getMaterByType and loadDataFromDb. Tab entries added
            // later in processing are inserted by index into whatever the list holds at that
            // point.
            mListClassData.clear();
            loadDataFromDb();
        }
        // Modes 1 and 4 ask for promotions with OrderType 1, plan-order details and combo
        // materials. Modes 2 and 5 ask only for promotions with OrderType 0, so they request
        // neither combo data nor the plan-order table.
        if (txtTop == 1 || txtTop == 4) {
            apiName = DMSGlobalService.getAPIDownLoadReport(activity);
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel[]{
                            new TableModel("Bas_Customer_Mater_Promotion_OnLine")
                                    .addParams("CustomerID", CustomerID)
                                    .addParams("OrderType", 1)
                            ,
                            new TableModel("DMS_PLANOrder_Detail_List")
                                    .addParams("CustomerID", CustomerID)
                            ,
                            new TableModel("Down_Combo_Materiel_ByCustomerId")
                                    .addParams("CustomerID", CustomerID)
                                    .addParams("WSID", TrSetData.WSID)

                    });
        } else if (txtTop == 2 || txtTop == 5) {
            apiName = DMSGlobalService.getAPIDownLoadReport(activity);
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("Bas_Customer_Mater_Promotion_OnLine")
                            .addParams("CustomerID", CustomerID).addParams("OrderType", 0)
            });
        } else if (txtTop == 7 || txtTop == 8) {
            // SalesCategoryID "21" here must match the 21 used for the local Bas_Materiel lookup
            // in processing. Modes 9 and 29 use 31 on both sides.
            apiName = DMSGlobalService.getAPIPageDownload(activity);
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel[]{
                            new TableModel("Bas_CustMateriel_ByMonth")
                                    .addParams("CustomerID", CustomerID)
                                    .addParams("SalesCategoryID", "21"),
                            new TableModel("Down_bas_custgroup_customerid")
                                    .addParams("WSID", TrSetData.WSID)
                                    .addParams("CustomerId", CustomerID),
                            new TableModel("Bas_Customer_Mater_PricePolicy_Online")
                                    .addParams("WSID", TrSetData.WSID)
                                    .addParams("CustomerId", CustomerID)
                                    .addParams("pricetype", isOrder ? -1 : 2)
                    });

        } else if (txtTop == 9 || txtTop == 29) {
            apiName = DMSGlobalService.getAPIPageDownload(activity);
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel[]{
                            new TableModel("Bas_CustMateriel_ByMonth")
                                    .addParams("CustomerID", CustomerID)
                                    .addParams("SalesCategoryID", "31"),
                            new TableModel("Down_bas_custgroup_customerid")
                                    .addParams("WSID", TrSetData.WSID)
                                    .addParams("CustomerId", CustomerID),
                            new TableModel("Bas_Customer_Mater_PricePolicy_Online")
                                    .addParams("WSID", TrSetData.WSID)
                                    .addParams("CustomerId", CustomerID)
                                    .addParams("pricetype", isOrder ? -1 : 2)
                    });

        } else if (txtTop == 103 || txtTop == 301 || txtTop == 104) {
            // These modes key on customerData.CustomerID rather than the CustomerID field, so
            // customerData must be set.
            apiName = DMSGlobalService.getAPIPageDownload(activity);
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel[]{
                            new TableModel("Down_Bas_Customer_Salemanid")
                                    .addParams("Customerid", customerData.CustomerID)
                    });
        } else if (txtTop == 101 || txtTop == 102) {
            // PurType is "41" for mode 101 and "43" for mode 102. baseVendorModel must be set.
            apiName = DMSGlobalService.getAPIPageDownload(activity);
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel[]{
                            new TableModel("Bas_CustMateriel_ByMonth_Vendor")
                                    .addParams("VendorID", baseVendorModel.VendorID)
                                    .addParams("PurType", txtTop == 101 ? "41" : "43")
                    });
        } else if (txtTop == 201 || txtTop == 202) {
            apiName = DMSGlobalService.getAPIDownLoadReport(activity);
            // These cases show the current category list and return before any request is sent. As
            // a result, the prebill handling in processing only runs for mode 201 with an
            // objectstype other than "1".
            if ((txtTop == 201 && "1".equals(objectstype))
                    || txtTop == 202) {
                topAdapt.setDatas(mListClassData);
                selTypeLevelOne();
                return;
            }
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel[]{
                            new TableModel("Down_Dms_whs_prebill")
                                    .addParams("CustomerID", CustomerID)
                    });
        }
        // A txtTop value outside the listed modes leaves apiName and baseReqModel null, and the
        // request is still sent. Gson serialises a null model as "null".
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + body);
        saveLog("getSalePromOnline:" + apiName + "=" + body);
        DMSAsynTask.create(this).setCancelProcess(txtTop == 4).addLoginComm()
                .setParameter(apiName).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {
                saveLog("getSalePromOnline=doInBackground:"+dataResult.getDataStr());
                // This second stage runs for modes 1 and 2 only. Once the first response is in, it
                // posts a further request on the same thread, waits for it, and hands the result
                // to dealMaterStock or dealInitData. Other modes do nothing here.
                if (txtTop == 1 || txtTop == 2) {
                    String apiName = null;
                    BaseReqModel baseReqModel = null;
                    // Only mode 1 adds DMS_StockDetail. Mode 2 sends no stock table, yet with
                    // AppCheckInventory its result still goes to dealMaterStock. In both branches
                    // pricetype is 1 for mode 1 and 2 for mode 2.
                    if (AppCheckInventory) {
                        apiName = DMSGlobalService.getAPIPageDownload(activity);
                        if (txtTop == 1) {
                            baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                                    new TableModel[]{
                                            new TableModel("DMS_StockDetail")
                                                    .addParams("CustomerID", CustomerID)
                                            ,
                                            new TableModel("Bas_CustMateriel_ByMonth")
                                                    .addParams("CustomerID", CustomerID)
                                                    .addParams("SalesCategoryID", "11,22,21")
                                            ,
                                            new TableModel("Bas_Customer_Mater_PricePolicy_Online")
                                                    .addParams("WSID", TrSetData.WSID)
                                                    .addParams("CustomerId", CustomerID)
                                                    .addParams("pricetype", 1)
                                            ,
                                            new TableModel("pr_GetSalesDiscountForCustMater_App")
                                                    .addParams("CustomerID", CustomerID)
                                            ,
                                            new TableModel("Down_bas_custgroup_customerid")
                                                    .addParams("WSID", TrSetData.WSID)
                                                    .addParams("CustomerId", CustomerID),

                                    });
                        } else if (txtTop == 2) {
                            baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                                    new TableModel[]{
                                            new TableModel("Bas_CustMateriel_ByMonth")
                                                    .addParams("CustomerID", CustomerID)
                                                    .addParams("SalesCategoryID", "11,22,21")
                                            ,
                                            new TableModel("Bas_Customer_Mater_PricePolicy_Online")
                                                    .addParams("WSID", TrSetData.WSID)
                                                    .addParams("CustomerId", CustomerID)
                                                    .addParams("pricetype", 2)
                                            ,
                                            new TableModel("pr_GetSalesDiscountForCustMater_App")
                                                    .addParams("CustomerID", CustomerID)
                                            ,
                                            new TableModel("Down_bas_custgroup_customerid")
                                                    .addParams("WSID", TrSetData.WSID)
                                                    .addParams("CustomerId", CustomerID)

                                    });
                        }
                    } else {
                        apiName = DMSGlobalService.getAPIPageDownload(activity);
                        baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                                txtTop == 1
                                        ? new TableModel[]{
                                        new TableModel("Bas_CustMateriel_ByMonth")
                                                .addParams("CustomerID", CustomerID)
                                                .addParams("SalesCategoryID", "11,22,21")
                                        ,
                                        new TableModel("Bas_Customer_Mater_PricePolicy_Online")
                                                .addParams("WSID", TrSetData.WSID)
                                                .addParams("CustomerId", CustomerID)
                                                .addParams("pricetype", 1)
                                        ,
                                        new TableModel("pr_GetSalesDiscountForCustMater_App")
                                                .addParams("CustomerID", CustomerID)
                                        ,
                                        new TableModel("Down_bas_custgroup_customerid")
                                                .addParams("WSID", TrSetData.WSID)
                                                .addParams("CustomerId", CustomerID),

                                } : new TableModel[]{
                                        new TableModel("Bas_CustMateriel_ByMonth")
                                                .addParams("CustomerID", CustomerID)
                                                .addParams("SalesCategoryID", "11,22,21")
                                        ,
                                        new TableModel("Bas_Customer_Mater_PricePolicy_Online")
                                                .addParams("WSID", TrSetData.WSID)
                                                .addParams("CustomerId", CustomerID)
                                                .addParams("pricetype", 2)
                                        ,
                                        new TableModel("pr_GetSalesDiscountForCustMater_App")
                                                .addParams("CustomerID", CustomerID)
                                        ,
                                        new TableModel("Down_bas_custgroup_customerid")
                                                .addParams("WSID", TrSetData.WSID)
                                                .addParams("CustomerId", CustomerID)

                                }
                        );
                    }

                    Gson gson = new GsonBuilder().create();
                    String body = gson.toJson(baseReqModel);
                    Log.i("ok", "body:" + body);
                    DataResult dataResult1 = new DataResult();
                    LinkedHashMap<String, Object> header = new LinkedHashMap<>();
                    DMSAsynTask.addLoginCommCookie(header);
                    // Any exception from the post becomes a failed result carrying the network
                    // error text, so the deal method and the adapter update below still run.
                    try {
                        dataResult1 = ConnectManager.create()
                                .post(apiName, null, header, "application/json", body);

                    } catch (Exception e) {
                        dataResult1.setResult(false);
                        dataResult1.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
                    }
                    if (AppCheckInventory) {
                        dealMaterStock(dataResult1);
                    } else {
                        dealInitData(dataResult1);
                    }
                    // The adapter is touched only from the UI thread, which doInBackground does
                    // not run on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            topAdapt.setDatas(mListClassData);
                        }
                    });

                }
            }

            @Override
            public void processing(DataResult dataResult) {
                saveLog("getSalePromOnline=processing:");
                if (dataResult.isResult()) {
                    BaseResModel<SalePromData> resModel;

                    // Modes 1, 2, 4 and 5 parse the promotion response here, while the other modes
                    // go through jsonToObj.
                    if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5) {
                        Gson gson = new Gson();
                        resModel = gson.fromJson(dataResult.getDataStr(), new TypeToken<BaseResModel<SalePromData>>() {
                        }.getType());

                        // When isResult2 is false the transport message is shown. When the parsed
                        // model reports failure, its own error message is shown instead.
                        if (!dataResult.isResult2()) {
                            DialogUtil.showToast(dataResult.getInfo());
                        }else if (resModel.isResult()) {
                            // Combo materials are only requested in modes 1 and 4.
                            if (txtTop == 1 || txtTop == 4) {
                                BasMaterielComboPromotionModal comboPromoModal = resModel.getData().Down_Combo_Materiel_ByCustomerId;
                                if (comboPromoModal != null && comboPromoModal.Table != null) {
                                    getMaterByTypeComboPromotion(comboPromoModal.Table);
                                }
                            }
                            if (txtTop == 1 || txtTop == 2) {
                                // This local dgModel hides the field of the same name, so modes 1
                                // and 2 never update the field. Only the mode 4 and 5 branch
                                // stores the plan-order model on the activity.
                                DgModel dgModel = resModel.getData().getDMS_PLANOrder_Detail_List();
                                if (dgModel != null) {
                                    if (dgModel.Table != null && dgModel.Table.size() > 0) {
                                        List<DgOrderHeader> headList = dgModel.Table;
                                        for (int i = 0; i < headList.size(); i++) {
                                            DgOrderHeader head = headList.get(i);
                                            head.materList = new ArrayList<>();
                                            // Every line is reset and re-matched on each head
                                            // pass, but only the pass whose OrderID equals the
                                            // head's adds it, so each line ends up in at most one
                                            // head. The work grows with heads times lines times
                                            // allDgData.
                                            for (DgOrderLine line : dgModel.Table1) {
                                                // Lines with EnableAttribute 1 start at zero
                                                // quantity, and all others default to the remaining
                                                // quantity RestQTY. A matching earlier selection
                                                // below overrides either value.
                                                if (line.EnableAttribute == 1) {
                                                    line.loc_buy = 0;
                                                } else {
                                                    line.loc_buy = line.RestQTY;
                                                }
                                                if (allDgData != null && allDgData.size() > 0) {
                                                    for (int j = 0; j < allDgData.size(); j++) {
                                                        // A line counts as already chosen only when
                                                        // material, order, sales category and line id all
                                                        // match. OrderLineID is compared with
                                                        // planorderlineid on the stored line. The first
                                                        // match wins and brings back the selection flag,
                                                        // quantity, warehouse and attribute list.
                                                        if (line.MaterID.equals(allDgData.get(j).MaterID)
                                                                && line.OrderID.equals(allDgData.get(j).OrderID)
                                                                && line.SalesCategoryID == allDgData.get(j).SalesCategoryID
                                                                && line.OrderLineID.equals(allDgData.get(j).planorderlineid)) {

                                                            DgOrderLine beforeLine = allDgData.get(j);
                                                            if (beforeLine != null) {
                                                                line.isSelect = 1;
                                                                line.loc_buy = beforeLine.loc_buy;
                                                                line.WareHouseID = beforeLine.WareHouseID;
                                                                line.AttList = beforeLine.AttList;
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                                // Per-unit discounts. With Discount 120, OrderQTY 10
                                                // and ConFactor 12, UnitType 1 gives basDgDiscount
                                                // 12 and smalDgDiscount 1. Any other UnitType gives
                                                // smalDgDiscount 12 and basDgDiscount 144.
                                                // allDgDiscount scales by loc_buy, so loc_buy 4
                                                // gives "48.00" in both cases.
                                                if (line.UnitType == 1) {
                                                    line.basDgDiscount = line.Discount / line.OrderQTY;
                                                    line.smalDgDiscount = line.Discount / line.OrderQTY / line.ConFactor;
                                                    line.allDgDiscount = StrUtil.formatDouble(line.Discount * line.loc_buy / line.OrderQTY, "0.00");
                                                } else {
                                                    line.smalDgDiscount = line.Discount / line.OrderQTY;
                                                    line.basDgDiscount = (line.Discount / line.OrderQTY) * line.ConFactor;
                                                    line.allDgDiscount = StrUtil.formatDouble(line.Discount * line.loc_buy / line.OrderQTY, "0.00");
                                                }

                                                if (line.OrderID.equals(head.OrderID)) {
                                                    line.ordertype = head.ordertype;
                                                    line.fbookname = head.fbookname;
                                                    head.materList.add(line);
                                                }
                                            }
                                            // Heads of ordertype 56 feed the 订购 tab. Heads of
                                            // ordertype 156 feed the 折扣 tab, but only when
                                            // isAppShowSWZKTab is set. Heads of any other type are
                                            // dropped. Lines restored as selected are also
                                            // collected into dgList or zkList.
                                            if (head.ordertype == 56) {
                                                mDgList.add(head);
                                                if (head.materList.size() > 0) {
                                                    for (int j = 0; j < head.materList.size(); j++) {
                                                        if (head.materList.get(j).isSelect == 1) {
                                                            dgList.add(head.materList.get(j));
                                                        }
                                                    }
                                                }
                                            } else if (isAppShowSWZKTab && head.ordertype == 156) {
                                                mZkList.add(head);
                                                if (head.materList.size() > 0) {
                                                    for (int j = 0; j < head.materList.size(); j++) {
                                                        if (head.materList.get(j).isSelect == 1) {
                                                            zkList.add(head.materList.get(j));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }


                                    if (zjgmContentData != null && zjgmContentData.size() > 0) {
                                        if ((mDgList != null && mDgList.size() > 0)
                                                && (mZkList != null && mZkList.size() > 0)) {
                                            BasMaterTypeData dg = new BasMaterTypeData();
                                            dg.MaterTypeID = "1";
                                            dg.MaterTypeName = "订购";
                                            // Index 1 is used because the 最近回收 entry already sits
                                            // at index 0 whenever zjgmContentData is non-empty.
                                            // add(1, ...) needs the list to hold at least one
                                            // entry, otherwise it throws
                                            // IndexOutOfBoundsException.
                                            mListClassData.add(1, dg);
                                            BasMaterTypeData zk = new BasMaterTypeData();
                                            zk.MaterTypeID = "2";
                                            zk.MaterTypeName = "折扣";
                                            mListClassData.add(2, zk);
                                        } else if ((mDgList != null && mDgList.size() > 0) && (mZkList == null || mZkList.size() == 0)) {
                                            BasMaterTypeData dg = new BasMaterTypeData();
                                            dg.MaterTypeID = "1";
                                            dg.MaterTypeName = "订购";
                                            mListClassData.add(1, dg);
                                        } else if ((mDgList == null || mDgList.size() == 0) && (mZkList != null && mZkList.size() > 0)) {
                                            BasMaterTypeData zk = new BasMaterTypeData();
                                            zk.MaterTypeID = "2";
                                            zk.MaterTypeName = "折扣";
                                            mListClassData.add(1, zk);
                                        }
                                        topAdapt.setDatas(mListClassData);
                                        selTypeLevelOne();
                                    } else {
                                        // Without a recent-items entry the tabs go to the front.
                                        // The plan-order list is then shown at once instead of
                                        // calling selTypeLevelOne. When both kinds exist, the
                                        // ordertype 56 list is the one shown first.
                                        if ((mDgList != null && mDgList.size() > 0)
                                                && (mZkList != null && mZkList.size() > 0)) {
                                            BasMaterTypeData dg = new BasMaterTypeData();
                                            dg.MaterTypeID = "1";
                                            dg.MaterTypeName = "订购";
                                            mListClassData.add(0, dg);
                                            BasMaterTypeData zk = new BasMaterTypeData();
                                            zk.MaterTypeID = "2";
                                            zk.MaterTypeName = "折扣";
                                            mListClassData.add(1, zk);

                                            topAdapt.setDatas(mListClassData);
                                            showTabViewByType("dgRecycler");
                                            mDgZkList.clear();
                                            mDgZkList.addAll(mDgList);
                                            dgAdapt.setDatas(mDgZkList);
                                        } else if ((mDgList != null && mDgList.size() > 0) && (mZkList == null || mZkList.size() == 0)) {
                                            BasMaterTypeData dg = new BasMaterTypeData();
                                            dg.MaterTypeID = "1";
                                            dg.MaterTypeName = "订购";
                                            mListClassData.add(0, dg);
                                            topAdapt.setDatas(mListClassData);
                                            showTabViewByType("dgRecycler");
                                            mDgZkList.clear();
                                            mDgZkList.addAll(mDgList);
                                            dgAdapt.setDatas(mDgZkList);
                                        } else if ((mDgList == null || mDgList.size() == 0) && (mZkList != null && mZkList.size() > 0)) {
                                            BasMaterTypeData zk = new BasMaterTypeData();
                                            zk.MaterTypeID = "2";
                                            zk.MaterTypeName = "折扣";
                                            mListClassData.add(0, zk);
                                            topAdapt.setDatas(mListClassData);
                                            showTabViewByType("dgRecycler");
                                            mDgZkList.clear();
                                            mDgZkList.addAll(mZkList);
                                            dgAdapt.setDatas(mDgZkList);
                                        } else {
                                            selTypeLevelOne();
                                        }
                                    }
                                } else {
                                    selTypeLevelOne();
                                }
                                // Runs for modes 1 and 2 whether or not a plan-order model came
                                // back.
                                autoTabViewByType();
                                freshBarPrice();
                                SalePromModel salePromModel = resModel.getData().getBas_Customer_Mater_Promotion_OnLine();
                                long start2 = System.currentTimeMillis();
                                saveLog("getSalePromOnline=processing2:");
                                if (salePromModel != null) {
                                    List<BaseSalePromotionHead> listHead = salePromModel.Table;
                                    List<BaseSalePromMapping> listMap = salePromModel.Table1;
                                    List<BaseSalePromotion> listPro = salePromModel.Table2;

                                    // The three promotion tables are emptied before the incoming
                                    // lists are checked. A response with no promotion rows
                                    // therefore leaves them empty rather than keeping older rows.
                                    DBUtil db = TrSetData.getDbUser();
                                    db.execSQL("delete from Bas_Sales_PromotionHead");
                                    db.execSQL("delete from Bas_Customer_Mater_Promotion");
                                    db.execSQL("delete from Bas_Sales_Promotion");
                                    if (listHead != null && listHead.size() > 0) {
                                        // Each value array must list its fields in the same order
                                        // as these column names.
                                        String sql = DBUtil.getInsertSQL("Bas_Sales_PromotionHead", new String[]{
                                                "promotionid",
                                                "reason",

                                        });
                                        for (int i = 0; i < listHead.size(); i++) {
                                            BaseSalePromotionHead modal = listHead.get(i);
                                            db.execSQL(sql, new String[]{
                                                    StrUtil.nullToStr(modal.promotionid),
                                                    StrUtil.nullToStr(modal.reason),
                                            });
                                        }
                                    }
                                    start2 = System.currentTimeMillis();
                                    db.beginTransaction();
                                    if (listMap != null && listMap.size() > 0) {
                                        String sql = DBUtil.getInsertSQL("Bas_Customer_Mater_Promotion", new String[]{
                                                "CustomerID",
                                                "MaterID",
                                                "promotionid",
                                                "sequence"
                                        });
                                        for (int i = 0; i < listMap.size(); i++) {
                                            BaseSalePromMapping map = listMap.get(i);
                                            db.execSQL(sql, new String[]{
                                                    StrUtil.nullToStr(map.CustomerID),
                                                    StrUtil.nullToStr(map.MaterID),
                                                    StrUtil.nullToStr(map.promotionid),
                                                    StrUtil.nullToStr(map.sequence),

                                            });
                                        }
                                    }
                                    if (listPro != null && listPro.size() > 0) {
                                        String sql = DBUtil.getInsertSQL("Bas_Sales_Promotion", new String[]{
                                                "promotionid",
                                                "ismorepolicy",
                                                "UnitType",
                                                "promotiontype",
                                                "Amount",
                                                "MaterID",
                                                "RebateUnitType",
                                                "Rebateqty",
                                                "Rebateprice",
                                                "AddAmount",
                                                "promotionway",
                                                "Startdate",
                                                "enddate",
                                                "minRebateqty",
                                                "maxRebateqty",
                                                "billtype_code",
                                                "sequence",
                                                "isbottlebox",
                                                "iscostsharing",
                                                "minsalesprice",
                                                "SalesAttId"
                                        });
                                        for (int i = 0; i < listPro.size(); i++) {
                                            BaseSalePromotion pro = listPro.get(i);
                                            db.execSQL(sql, new String[]{
                                                    StrUtil.nullToStr(pro.promotionid),
                                                    StrUtil.nullToStr(pro.ismorepolicy),
                                                    StrUtil.nullToStr(pro.UnitType),
                                                    StrUtil.nullToStr(pro.promotiontype),
                                                    StrUtil.nullToStr(pro.Amount),
                                                    StrUtil.nullToStr(pro.MaterID),
                                                    StrUtil.nullToStr(pro.RebateUnitType),
                                                    StrUtil.nullToStr(pro.Rebateqty),
                                                    StrUtil.nullToStr(pro.Rebateprice),
                                                    StrUtil.nullToStr(pro.AddAmount),
                                                    StrUtil.nullToStr(pro.promotionway),
                                                    StrUtil.nullToStr(pro.Startdate),
                                                    StrUtil.nullToStr(pro.enddate),
                                                    StrUtil.nullToStr(pro.minRebateqty),
                                                    StrUtil.nullToStr(pro.maxRebateqty),
                                                    StrUtil.nullToStr(pro.billtype_code),
                                                    StrUtil.nullToStr(pro.sequence),
                                                    StrUtil.nullToStr(pro.isbottlebox),
                                                    StrUtil.nullToStr(pro.iscostsharing),
                                                    StrUtil.nullToStr(pro.minsalesprice),
                                                    StrUtil.nullToStr(pro.SalesAttId),

                                            });
                                        }
                                    }
                                    db.endTransaction();
                                }

                            } else if (txtTop == 4 || txtTop == 5) {
                                // Modes 4 and 5 keep the plan-order model on the activity and
                                // rebuild no tabs here. initCxData runs only after the promotion
                                // tables have been rewritten.
                                ShopSelectV2Activity.this.dgModel = resModel.getData().getDMS_PLANOrder_Detail_List();
                                DBUtil db = TrSetData.getDbUser();
                                SalePromModel salePromModel = resModel.getData().getBas_Customer_Mater_Promotion_OnLine();
                                if (salePromModel != null) {
                                    List<BaseSalePromotionHead> listHead = salePromModel.Table;
                                    List<BaseSalePromMapping> listMap = salePromModel.Table1;
                                    List<BaseSalePromotion> listPro = salePromModel.Table2;

                                    db.execSQL("delete from Bas_Sales_PromotionHead");
                                    db.execSQL("delete from Bas_Customer_Mater_Promotion");
                                    db.execSQL("delete from Bas_Sales_Promotion");
                                    db.beginTransaction();
                                    if (listHead != null && listHead.size() > 0) {
                                        String sql = DBUtil.getInsertSQL("Bas_Sales_PromotionHead", new String[]{
                                                "promotionid",
                                                "reason",

                                        });
                                        for (int i = 0; i < listHead.size(); i++) {
                                            BaseSalePromotionHead modal = listHead.get(i);
                                            db.execSQL(sql, new String[]{
                                                    StrUtil.nullToStr(modal.promotionid),
                                                    StrUtil.nullToStr(modal.reason),
                                            });
                                        }
                                    }
                                    if (listMap != null && listMap.size() > 0) {
                                        String sql = DBUtil.getInsertSQL("Bas_Customer_Mater_Promotion", new String[]{
                                                "CustomerID",
                                                "MaterID",
                                                "promotionid",
                                                "sequence"
                                        });
                                        for (int i = 0; i < listMap.size(); i++) {
                                            BaseSalePromMapping map = listMap.get(i);
                                            db.execSQL(sql, new String[]{
                                                    StrUtil.nullToStr(map.CustomerID),
                                                    StrUtil.nullToStr(map.MaterID),
                                                    StrUtil.nullToStr(map.promotionid),
                                                    StrUtil.nullToStr(map.sequence),

                                            });
                                        }
                                    }
                                    if (listPro != null && listPro.size() > 0) {
                                        String sql = DBUtil.getInsertSQL("Bas_Sales_Promotion", new String[]{
                                                "promotionid",
                                                "ismorepolicy",
                                                "UnitType",
                                                "promotiontype",
                                                "Amount",
                                                "MaterID",
                                                "RebateUnitType",
                                                "Rebateqty",
                                                "Rebateprice",
                                                "AddAmount",
                                                "promotionway",
                                                "Startdate",
                                                "enddate",
                                                "minRebateqty",
                                                "maxRebateqty",
                                                "billtype_code",
                                                "sequence",
                                                "isbottlebox",
                                                "iscostsharing",
                                                "minsalesprice",
                                                "SalesAttId"
                                        });
                                        for (int i = 0; i < listPro.size(); i++) {
                                            BaseSalePromotion pro = listPro.get(i);
                                            db.execSQL(sql, new String[]{
                                                    StrUtil.nullToStr(pro.promotionid),
                                                    StrUtil.nullToStr(pro.ismorepolicy),
                                                    StrUtil.nullToStr(pro.UnitType),
                                                    StrUtil.nullToStr(pro.promotiontype),
                                                    StrUtil.nullToStr(pro.Amount),
                                                    StrUtil.nullToStr(pro.MaterID),
                                                    StrUtil.nullToStr(pro.RebateUnitType),
                                                    StrUtil.nullToStr(pro.Rebateqty),
                                                    StrUtil.nullToStr(pro.Rebateprice),
                                                    StrUtil.nullToStr(pro.AddAmount),
                                                    StrUtil.nullToStr(pro.promotionway),
                                                    StrUtil.nullToStr(pro.Startdate),
                                                    StrUtil.nullToStr(pro.enddate),
                                                    StrUtil.nullToStr(pro.minRebateqty),
                                                    StrUtil.nullToStr(pro.maxRebateqty),
                                                    StrUtil.nullToStr(pro.billtype_code),
                                                    StrUtil.nullToStr(pro.sequence),
                                                    StrUtil.nullToStr(pro.isbottlebox),
                                                    StrUtil.nullToStr(pro.iscostsharing),
                                                    StrUtil.nullToStr(pro.minsalesprice),
                                                    StrUtil.nullToStr(pro.SalesAttId),

                                            });
                                        }
                                    }
                                    db.endTransaction();
                                }
                                saveLog("getSalePromOnline=processing3:");
                                initCxData();
                            }
                        } else {
                            DialogUtil.showToast(resModel.getErrorMsg());
                        }
                    } else if (txtTop == 101 || txtTop == 102) {
                        // For recent purchases, only rows with IsZuiJin 1 that also exist locally
                        // in Bas_Materiel with SalesCategoryID 11 are kept; missing rows are
                        // skipped. recentMap is recreated whenever rows come back and is keyed by
                        // MaterID. A repeated MaterID therefore yields one map entry but two list
                        // entries.
                        DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType());
                        BaseResModel<BaseModel> listModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                        if (dataResult.isResult()) {
                            if (listModel.isResult()) {
                                recentDatas = listModel.getData().getBas_CustMateriel_ByMonth_Vendor();
                                DBUtil db = TrSetData.getDbUser();
                                zjcgData = new ArrayList<>();
                                if (recentDatas != null) {
                                    recentMap = new LinkedHashMap<>();
                                    for (BasMaterielData recentData : recentDatas) {
                                        if (recentData.IsZuiJin == 1) {
                                            Cursor cursor = db.getRawSql("select * from Bas_Materiel where MaterID=? and SalesCategoryID=11",
                                                    new String[]{recentData.MaterID});
                                            if (cursor != null) {
                                                if (cursor.getCount() > 0) {
                                                    cursor.moveToFirst();
                                                    BasMaterielData zjhsData = BasMaterielData.getData(cursor, 2);
                                                    zjcgData.add(zjhsData);
                                                    recentMap.put(zjhsData.MaterID, zjhsData);
                                                }
                                                cursor.close();
                                            }
                                        }
                                    }
                                }
                                // The 最近采购 tab has an empty MaterTypeID and always goes first.
                                if (zjcgData != null && zjcgData.size() > 0) {
                                    BasMaterTypeData mt = new BasMaterTypeData();
                                    mt.MaterTypeID = "";
                                    mt.MaterTypeName = "最近采购";
                                    mListClassData.add(0, mt);
                                }
                                topAdapt.setDatas(mListClassData);
                                selTypeLevelOne();
                            } else {
                                DialogUtil.showToast(listModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    } else if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29) {
                        DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType());
                        BaseResModel<BaseModel> listModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                        if (listModel.isResult()) {
                            recentDatas = listModel.getData().getBas_CustMateriel_ByMonth();
                            DBUtil db = TrSetData.getDbUser();
                            db.execSQL("delete from Down_bas_custgroup");
                            List<BaseCustGroup> custGroupList = listModel.getData().getDown_bas_custgroup_customerid();
                            if (custGroupList != null && custGroupList.size() > 0) {
                                String insertSql = DBUtil.getInsertSQL("Down_bas_custgroup",
                                        new String[]{"custgroupid", "customerid",});
                                for (int i = 0; i < custGroupList.size(); i++) {
                                    BaseCustGroup group = custGroupList.get(i);
                                    db.execSQL(insertSql, new String[]{
                                            StrUtil.nullToStr(group.custgroupid),
                                            StrUtil.nullToStr(group.customerid),
                                    });
                                }
                            }
                            // Only the constant 31 or 21 is concatenated into the SQL; MaterID is
                            // bound as a parameter.
                            String sql = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in("
                                    + (txtTop == 9 || txtTop == 29 ? 31 : 21) + ")";

                            List<BasePricePolicy> polices = listModel.getData().getBas_Customer_Mater_PricePolicy_Online();
                            db.execSQL("delete from Bas_Customer_Mater_PricePolicy");
                            String sqlPolicy = DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy",
                                    BasePricePolicy.getInertField());
                            if (polices != null && polices.size() > 0) {
                                for (int i = 0; i < polices.size(); i++) {
                                    BasePricePolicy policy = polices.get(i);
                                    db.execSQL(sqlPolicy, BasePricePolicy.getInertFieldValue(policy));
                                }
                            }
                            zjgmContentData = new ArrayList<>();
                            if (recentDatas != null) {
                                for (BasMaterielData recentData : recentDatas) {
                                    if (recentData.IsZuiJin == 1) {
                                        Cursor cursor = db.getRawSql(sql,
                                                new String[]{recentData.MaterID + ""});
                                        if (cursor != null) {
                                            if (cursor.getCount() > 0) {
                                                cursor.moveToFirst();
                                                BasMaterielData zjgmData = BasMaterielData.getData(cursor, 1);
                                                zjgmContentData.add(zjgmData);
                                                // recentMap is not created in this branch. It has to
                                                // exist from an earlier load before any IsZuiJin row
                                                // is found here.
                                                recentMap.put(zjgmData.MaterID, zjgmData);
                                            }
                                            cursor.close();
                                        }
                                    }
                                }
                            }
                            // The tab list is rebuilt from scratch. The 最近回收 entry comes first
                            // when present, followed only by top-level types whose MaterTypeID is
                            // in mParentIdList.
                            mListClassData.clear();
                            if (zjgmContentData != null && zjgmContentData.size() > 0) {
                                BasMaterTypeData mt = new BasMaterTypeData();
                                mt.MaterTypeID = "";
                                mt.MaterTypeName = "最近回收";
                                mListClassData.add(mt);
                            }
                            List<BasMaterTypeData> list = loadBasMaterTypeData("");
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    BasMaterTypeData materTypeData = list.get(i);
                                    if (mParentIdList.contains(materTypeData.MaterTypeID)) {
                                        mListClassData.add(materTypeData);
                                    }
                                }
                            }
                            topAdapt.setDatas(mListClassData);
                            selTypeLevelOne();
                        } else {
                            DialogUtil.showToast(listModel.getErrorMsg());
                        }
                    } else if (txtTop == 103 || txtTop == 301 || txtTop == 104) {
                        DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType());
                        BaseResModel<BaseModel> listModel = (BaseResModel<BaseModel>) dataResult.getDatas();

                        // userValues is only replaced when salesmen come back. An empty or missing
                        // list keeps the previous values.
                        if (!dataResult.isResult2()) {
                            DialogUtil.showToast(dataResult.getInfo());
                        } else if (listModel.isResult()) {
                            List<UserOfCustModel> userList = listModel.getData().getDown_Bas_Customer_Salemanid();
                            if (userList != null && userList.size() > 0) {
                                userValues = new ArrayList<>();
                                for (int i = 0; i < userList.size(); i++) {
                                    UserOfCustModel user = userList.get(i);
                                    BaseValue value = new BaseValue();
                                    value.name = user.Name;
                                    value.id = user.UserID;
                                    userValues.add(value);
                                }
                            }
                            topAdapt.setDatas(mListClassData);
                            selTypeLevelOne();
                        } else {
                            DialogUtil.showToast(listModel.getErrorMsg());
                        }
                    } else if (txtTop == 201 || txtTop == 202) {
                        DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType());
                        BaseResModel<BaseModel> listModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                        // Only prebills of ordertype 21 are listed. initPrefillData receives all
                        // Table1 lines before they are split by prebillID. Lines default to
                        // restqty, or to 0 when EnableAttribute is 1.
                        if (listModel.isResult()) {
                            prebillModel = listModel.getData().getDown_Dms_whs_prebill();
                            if(prebillModel.Table!=null && prebillModel.Table.size()>0){
                                List<PrebillHeader> headList = prebillModel.Table;
                                initPrefillData(prebillModel.Table1);
                                for (int i = 0; i < headList.size(); i++) {
                                    PrebillHeader head = headList.get(i);
                                    head.materList = new ArrayList<>();
                                    for (PrebillLine line : prebillModel.Table1) {
                                        if (line.EnableAttribute == 1) {
                                            line.loc_buy = 0;
                                        } else {
                                            line.loc_buy = line.restqty;
                                        }

                                        if (line.prebillID.equals(head.prebillID)) {
                                            head.materList.add(line);
                                        }
                                    }

                                    if (head.ordertype == 21) {
                                        mPrebillHeadList.add(head);
                                        if (head.materList.size() > 0) {
                                            for (int j = 0; j < head.materList.size(); j++) {
                                                if (head.materList.get(j).isSelect == 1) {
                                                    prebillList.add(head.materList.get(j));
                                                }
                                            }
                                        }
                                    }
                                }
                                // The 预提货 tab uses MaterTypeID "21" and goes to index 0. The
                                // prebill list is shown straight away whenever it has heads.
                                if (mPrebillHeadList != null && mPrebillHeadList.size() > 0) {
                                    BasMaterTypeData dg = new BasMaterTypeData();
                                    dg.MaterTypeID = "21";
                                    dg.MaterTypeName = "预提货";
                                    mListClassData.add(0, dg);
                                }
                            }
                            topAdapt.setDatas(mListClassData);
                            selTypeLevelOne();

                            if (mPrebillHeadList.size() > 0) {
                                showTabViewByType("prebillRecycler");
                                mPrebillShowList.clear();
                                mPrebillShowList.addAll(mPrebillHeadList);
                                prebillAdapt.setDatas(mPrebillShowList);
                            }
                        } else {
                            DialogUtil.showToast(listModel.getErrorMsg());
                        }
                    }
                    // Runs after every successful response. Modes 1 and 2 reach it a second time,
                    // after the call inside their own branch.
                    freshBarPrice();
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
        }).execute("");
    }
}
