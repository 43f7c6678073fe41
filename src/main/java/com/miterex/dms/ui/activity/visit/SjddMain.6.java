package com.miterex.dms.ui.activity.visit;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseSalePromMapping;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.model.BaseSalePromotionHead;
import com.miterex.dms.model.DgModel;
import com.miterex.dms.model.DgOrderHeader;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.SalePromModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.sjdd.SalePromData;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.net.ConnectManager;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 客户拜访 订单 暂网络拜访的
 * 开单
 * 招商
 * 订货
 * 折扣
 */
public class SjddMain extends BaseFragment {
    /**
     * When set, the second request's result goes to dealMaterStock instead of dealInitData.
     */
    private boolean AppCheckInventory;
    private LinearLayout llContent;
    private int txtTop;
    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    protected List<BasMaterTypeData> mListClassData = new ArrayList<>();
    private List<BasMaterielData> zjgmContentData = null;

    private RecyclerView mDgRecycler;//订货

    /**
     * Entries the user already made, keyed by OrderID + MaterID + SalesCategoryID. They are merged
     * back into freshly downloaded lines.
     */
    private HashMap<String, DgOrderLine> allDgData;
    private RecyclerViewDgAdapter mDgAdapter;
    private String CustomerID;

    /**
     * Headers with ordertype 56.
     */
    private List<DgOrderHeader> mDgList = new ArrayList<>();
    /**
     * Headers with ordertype 156.
     */
    private List<DgOrderHeader> mZkList = new ArrayList<>();//折扣单
    /**
     * Selected order lines under the same composite key as allDgData.
     */
    private HashMap<String, DgOrderLine> mDgMap = new HashMap<>();

    /**
     * Loads the customer's promotions and, for txtTop 1, the order lines. It then builds the
     * order/discount categories and fetches stock, last-month orders, prices, discounts and price
     * group in a second request.
     */
    private void getSalePromOnline() {
        System.currentTimeMillis();
        getMaterByType();
        loadDataFromDb();
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        final BaseReqModel baseReqValue;
        // txtTop 1 also requests the order detail list and asks for promotions with OrderType 1.
        // Any other value asks only for promotions with OrderType 0.
        if (txtTop==1) {
            baseReqValue = DMSGlobalService.createLoginBaseReqModel(new TableModel[] {
                    new TableModel("Bas_Customer_Mater_Promotion_OnLine").addParams("CustomerID", CustomerID).addParams("OrderType", 1),
                    new TableModel("DMS_PLANOrder_Detail_List").addParams("CustomerID", CustomerID)//订货
            });
        }else{
            baseReqValue = DMSGlobalService.createLoginBaseReqModel(new TableModel[] {
                    new TableModel("Bas_Customer_Mater_Promotion_OnLine").addParams("CustomerID", CustomerID).addParams("OrderType", 0)
            });
        }
        Gson gs = new GsonBuilder().create();
        String body = gs.toJson(baseReqValue);
        Log.i("ok", "body:" + body);

        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {
                BaseReqModel baseReqValue ;
                String url = "" ;
				if(AppCheckInventory){
                    url = DMSGlobalService.getAPIPageDownload(manageActivity) ;
                    // The second request uses pricetype 1 when txtTop is 1 and pricetype 2
                    // otherwise. Stock detail is added only when inventory checking is on and
                    // txtTop is 1.
                    if (txtTop==1) {
                        baseReqValue = DMSGlobalService.createLoginBaseReqModel(new TableModel[] {
                                new TableModel("DMS_StockDetail").addParams("CustomerID", CustomerID),//取库存
                                new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),//取上月订货
                                new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", 1),//取当月价格
                                new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),//取客户的折扣计算数据
                                new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID), //取当客户所在的价格组合
                        });
                    }else{
                        baseReqValue = DMSGlobalService.createLoginBaseReqModel(new TableModel[] {
                                new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),//取上月订货
                                new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", 2),//取次月价格
                                new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),//取客户的折扣计算数据
                                new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID), //取当客户所在的价格组合
                        });
                    }
                }else {
                    // Without inventory checking the same four tables are fetched, and the result
                    // goes to dealInitData rather than dealMaterStock.
                    url = DMSGlobalService.getAPIPageDownload(manageActivity) ;
                    if (txtTop==1) {
                        baseReqValue = DMSGlobalService.createLoginBaseReqModel(new TableModel[] {
                                new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),//取上月订货
                                new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", 1),//取当月价格
                                new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),//取客户的折扣计算数据
                                new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID), //取当客户所在的价格组合
                        });
                    }else{
                        baseReqValue = DMSGlobalService.createLoginBaseReqModel(new TableModel[] {
                                new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),//取上月订货
                                new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", 2),//取次月价格
                                new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),//取客户的折扣计算数据
                                new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID), //取当客户所在的价格组合
                        });
                    }
                }
                Gson gs = new GsonBuilder().create();
                String body = gs.toJson(baseReqValue);
                Log.i("ok", "body:" + body);

                // This request is posted directly, so the login cookie has to be added to its
                // parameters by hand.
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                DMSAsynTask.addLoginCommCookie(params);

                DataResult result1 = new DataResult();
                try {
                    result1 = ConnectManager.create().post(url, null, params, "application/json", body);
                } catch (Exception e) {
                    result1.setResult(false);
                    result1.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
                }
				if(AppCheckInventory){
                    dealMaterStock(result1); //处理物料库存信息
                }else {
                    dealInitData(result1);  // app首次进入表单处理
                }

                // The category adapter is notified through runOnUiThread, so the view is updated
                // on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerViewClassApter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void processing(DataResult result) {
                // Three levels must succeed before data is used: the transport result, the second
                // result flag, and the response body's own flag. Each failure shows its own
                // message.
                if (result.isResult()) {
                    DBUtil db;
                    System.currentTimeMillis();
                    BaseResModel<SalePromData> base = new Gson().fromJson(result.getDataStr(), new TypeToken<BaseResModel<SalePromData>>() {}.getType());
                    if (result.isResult2()) {
                        if (base.isResult()) {
                            SalePromData spd = base.getData();
                            DgModel dm = spd.getDMS_PLANOrder_Detail_List();//订单列表表格
                            // Without order data only the default first-level selection runs, and
                            // the category list is not changed.
                            if(dm != null){
                                HashMap<String,DgOrderLine> mAllLine = new HashMap<>() ;
                                if(dm.Table1 != null && dm.Table1.size() > 0){
                                    List<DgOrderLine> tLine = dm.Table1 ;
                                    for(int j=0; j<tLine.size(); j++){
                                        DgOrderLine tData = tLine.get(j) ;
                                        // Lines are keyed by OrderID + MaterID + SalesCategoryID.
                                        // A later line with the same three values replaces an
                                        // earlier one.
                                        String id = StrUtil.nullToStr(tData.OrderID)+StrUtil.nullToStr(tData.MaterID)+StrUtil.nullToStr(tData.SalesCategoryID) ;
                                        mAllLine.put(id,tData) ;
                                    }
                                }
                                if(dm.Table != null && dm.Table.size() > 0){
                                    List<DgOrderHeader> tHeader = dm.Table ;
                                    for(int i=0; i<tHeader.size(); i++){
                                        DgOrderHeader tData = tHeader.get(i) ;
                                        tData.materList = new ArrayList<>() ;
                                        // All lines are walked once per header, so each line's
                                        // quantity and discounts are recomputed on every pass.
                                        // Only lines whose OrderID matches this header are
                                        // attached to it.
                                        Collection<DgOrderLine> c = mAllLine.values();
                                        Iterator it = c.iterator();
                                        while (it.hasNext()) {
                                            DgOrderLine tLine = (DgOrderLine)it.next();
                                            // Every line starts from its remaining quantity. Only
                                            // a line already held in allDgData gets back the
                                            // quantity and warehouse the user entered, and is
                                            // marked selected.
                                            tLine.loc_buy = tLine.RestQTY;
                                            // This key must be built the same way as the keys of
                                            // allDgData and mAllLine, or a line entered earlier is
                                            // not found and its selection, quantity and warehouse
                                            // are lost.
                                            String id_0 = tLine.OrderID+tLine.MaterID+tLine.SalesCategoryID;
                                            if(allDgData != null && allDgData.size() > 0) {
                                                DgOrderLine dlx = allDgData.get(id_0);
                                                if(dlx != null){
                                                    tLine.isSelect = 1;//是选中的
                                                    tLine.loc_buy = dlx.loc_buy;//客户端输入的订货
                                                    tLine.WareHouseID = dlx.WareHouseID;//订货仓库
                                                }
                                            }

                                            //重新计算下折扣
                                            if(tLine.UnitType == 1){//主售包装的
                                                // UnitType 1 means OrderQTY and Discount are in main
                                                // packages, so Discount/OrderQTY is per main package
                                                // and dividing by ConFactor gives the per-small-unit
                                                // value. Example: Discount 120, OrderQTY 10,
                                                // ConFactor 12 gives 12 per package and 1 per small
                                                // unit.
                                                tLine.basDgDiscount = tLine.Discount/tLine.OrderQTY;//最小零散
                                                tLine.smalDgDiscount = (tLine.Discount/tLine.OrderQTY)/tLine.ConFactor;//主包装
                                                // The total discount scales with the quantity being
                                                // bought. Example: Discount 120, OrderQTY 10,
                                                // loc_buy 5 gives 120*5/10 = 60, formatted as
                                                // "60.00".
                                                tLine.allDgDiscount = StrUtil.formatDouble(((tLine.Discount) *tLine.loc_buy)/tLine.OrderQTY, "0.00");
                                            }else{
                                                // Otherwise OrderQTY is in small units, so the ratio
                                                // is per small unit and multiplying by ConFactor
                                                // gives the per-package value. OrderQTY and
                                                // ConFactor must be non-zero for either branch to
                                                // yield a usable discount.
                                                tLine.smalDgDiscount = tLine.Discount/tLine.OrderQTY;//最小零散
                                                tLine.basDgDiscount = (tLine.Discount/tLine.OrderQTY)*tLine.ConFactor;//主包装
                                                tLine.allDgDiscount = StrUtil.formatDouble(((tLine.Discount) *tLine.loc_buy)/tLine.OrderQTY, "0.00");
                                            }
                                            if(tLine.OrderID.equals(tData.OrderID)){
                                                tLine.ordertype = tData.ordertype;//单据类型
                                                tLine.fbookname = tData.fbookname;
                                                tData.materList.add(tLine);//物料预存入
                                            }

                                            if(tLine.isSelect == 1){
                                                // Selected lines are collected under the same
                                                // composite key. A line seen on several header
                                                // passes is put again under that key, so it appears
                                                // once.
                                                mDgMap.put(id_0,tLine) ;//放入到总的map中
                                            }
                                        }
                                        // Only ordertype 56 (order) and 156 (discount) headers are
                                        // listed. Headers of any other type still get their lines
                                        // and prices but appear in neither list.
                                        if(tData.ordertype == 56){//订货
                                            mDgList.add(tData) ;
                                        }else if(tData.ordertype == 156){//折扣单
                                            mZkList.add(tData) ;
                                        }
                                        // Prices are recomputed for each header after its lines
                                        // have been attached.
                                        freshDgPrice(tData,null) ;//计算价格
                                    }
                                }

                                //招商
                                if (zjgmContentData != null && zjgmContentData.size() > 0){
                                    // Promotion products exist, so the order/discount categories
                                    // go in from index 1, after the entry already at the front.
                                    // mListClassData must hold at least one item here, or add(1,
                                    // ...) throws.
                                    if (mDgList != null && mDgList.size() > 0 && mZkList != null && mZkList.size() > 0){
                                        BasMaterTypeData mtd4 = new BasMaterTypeData();
                                        mtd4.MaterTypeID = "1";
                                        mtd4.MaterTypeName = "订购";
                                        // The discount category goes at index 2, right after order
                                        // at index 1.
                                        mListClassData.add(1,mtd4);

                                        BasMaterTypeData mtd5 = new BasMaterTypeData();
                                        mtd5.MaterTypeID = "2";
                                        mtd5.MaterTypeName = "折扣";
                                        mListClassData.add(2,mtd5);
                                    }else if (mDgList != null && mDgList.size() > 0 && (mZkList == null || mZkList.size() == 0)){
                                        BasMaterTypeData mtd4 = new BasMaterTypeData();
                                        mtd4.MaterTypeID = "1";
                                        mtd4.MaterTypeName = "订购";
                                        mListClassData.add(1,mtd4);
                                    }else if ((mDgList == null || mDgList.size() == 0) && mZkList != null && mZkList.size() > 0){
                                        BasMaterTypeData mtd4 = new BasMaterTypeData();
                                        // The ID marks the category kind, not its position: "1" is
                                        // always order and "2" always discount, even when discount
                                        // takes slot 1.
                                        mtd4.MaterTypeID = "2";
                                        mtd4.MaterTypeName = "折扣";
                                        mListClassData.add(1,mtd4);
                                    }

                                    selTypeLevelOne();
                                }else{//没有招商产品
                                    // With no promotion products the order/discount categories go
                                    // at the front, and the list is shown at once in mDgRecycler
                                    // in place of llContent.
                                    if (mDgList != null && mDgList.size() > 0 && mZkList != null && mZkList.size() > 0){//既有订购又有折扣

                                        BasMaterTypeData mtd4 = new BasMaterTypeData();
                                        mtd4.MaterTypeID = "1";
                                        mtd4.MaterTypeName = "订购";
                                        mListClassData.add(0,mtd4);

                                        BasMaterTypeData mtd5 = new BasMaterTypeData();
                                        mtd5.MaterTypeID = "2";
                                        mtd5.MaterTypeName = "折扣";
                                        mListClassData.add(1,mtd5);

                                        mRecyclerViewClassApter.notifyDataSetChanged();

                                        llContent.setVisibility(View.GONE);
                                        mDgRecycler.setVisibility(View.VISIBLE);

                                        // Mode 1 shows the order headers. When both kinds exist,
                                        // the order list is shown first.
                                        mDgAdapter = new RecyclerViewDgAdapter(getActivity(),mDgList,1);
                                        mDgRecycler.setAdapter(mDgAdapter);
                                    }else if (mDgList != null && mDgList.size() > 0 && (mZkList == null || mZkList.size() == 0)){//全部属订购

                                        BasMaterTypeData mtd4 = new BasMaterTypeData();
                                        mtd4.MaterTypeID = "1";
                                        mtd4.MaterTypeName = "订购";
                                        mListClassData.add(0,mtd4);

                                        mRecyclerViewClassApter.notifyDataSetChanged();

                                        llContent.setVisibility(View.GONE);
                                        mDgRecycler.setVisibility(View.VISIBLE);

                                        mDgAdapter = new RecyclerViewDgAdapter(getActivity(),mDgList,1);
                                        mDgRecycler.setAdapter(mDgAdapter);
                                    }else if ((mDgList == null || mDgList.size() == 0) && mZkList != null && mZkList.size() > 0){//折扣

                                        BasMaterTypeData mtd5 = new BasMaterTypeData();
                                        mtd5.MaterTypeID = "2";
                                        mtd5.MaterTypeName = "折扣";
                                        mListClassData.add(0,mtd5);

                                        mRecyclerViewClassApter.notifyDataSetChanged();

                                        llContent.setVisibility(View.GONE);
                                        mDgRecycler.setVisibility(View.VISIBLE);

                                        // Mode 2 shows the discount headers.
                                        mDgAdapter = new RecyclerViewDgAdapter(getActivity(),mZkList,2);
                                        mDgRecycler.setAdapter(mDgAdapter);
                                    }else{
                                        //兼容处理
                                        selTypeLevelOne();
                                    }
                                }

                            }else{//没有订货数据
                                selTypeLevelOne();
                            }
                            //处理促销数据，写入本地库
                            final SalePromModel promModel = ((SalePromData) base.getData()).getBas_Customer_Mater_Promotion_OnLine();
                            System.currentTimeMillis();
                            // The local promotion tables are cleared and refilled only when the
                            // response carries promotion data. Without it the old rows stay. With
                            // it but with empty lists, the tables end up empty.
                            if (promModel != null) {
                                List<BaseSalePromotionHead> mTable1List = promModel.Table;
                                List<BaseSalePromMapping> mTable2List = promModel.Table1;
                                List<BaseSalePromotion> mTable3List = promModel.Table2;
                                db = TrSetData.getDbUser();
                                // All three promotion tables are cleared before any rows are
                                // inserted, so no rows from the previous download remain.
                                db.execSQL("delete from Bas_Sales_PromotionHead");
                                db.execSQL("delete from Bas_Customer_Mater_Promotion");
                                db.execSQL("delete from Bas_Sales_Promotion");

                                String sql;
                                if (mTable1List != null && mTable1List.size() > 0) {
                                    sql = DBUtil.getInsertSQL("Bas_Sales_PromotionHead", new String[]{
                                            "promotionid",
                                            "reason"
                                    });
                                    for (int i = 0; i < mTable1List.size(); i++) {
                                        BaseSalePromotionHead c = mTable1List.get(i);
                                        db.execSQL(sql, new String[]{
                                                StrUtil.nullToStr(c.promotionid),
                                                StrUtil.nullToStr(c.reason),
                                        });
                                    }
                                }

                                System.currentTimeMillis();
                                db.beginTransaction();
                                if (mTable2List != null && mTable2List.size() > 0) {
                                    sql = DBUtil.getInsertSQL("Bas_Customer_Mater_Promotion", new String[]{
                                            "CustomerID",
                                            "MaterID",
                                            "promotionid",
                                            "sequence",
                                    });
                                    for (int i = 0; i < mTable2List.size(); i++) {
                                        BaseSalePromMapping c = mTable2List.get(i);
                                        db.execSQL(sql, new String[]{
                                                StrUtil.nullToStr(c.CustomerID),
                                                StrUtil.nullToStr(c.MaterID),
                                                StrUtil.nullToStr(c.promotionid),
                                                StrUtil.nullToStr(c.sequence)
                                        });
                                    }
                                }
                                if (mTable3List != null && mTable3List.size() > 0) {
                                    sql = DBUtil.getInsertSQL("Bas_Sales_Promotion", new String[]{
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
                                    });
                                    for (int i = 0; i < mTable3List.size(); i++) {
                                        BaseSalePromotion c = mTable3List.get(i);
                                        db.execSQL(sql, new String[]{
                                                StrUtil.nullToStr(c.promotionid),
                                                StrUtil.nullToStr(c.ismorepolicy),
                                                StrUtil.nullToStr(c.UnitType),
                                                StrUtil.nullToStr(c.promotiontype),
                                                StrUtil.nullToStr(c.Amount),
                                                StrUtil.nullToStr(c.MaterID),
                                                StrUtil.nullToStr(c.RebateUnitType),
                                                StrUtil.nullToStr(c.Rebateqty),
                                                StrUtil.nullToStr(c.Rebateprice),
                                                StrUtil.nullToStr(c.AddAmount),
                                                StrUtil.nullToStr(c.promotionway),
                                                StrUtil.nullToStr(c.Startdate),
                                                StrUtil.nullToStr(c.enddate),
                                                StrUtil.nullToStr(c.minRebateqty),
                                                StrUtil.nullToStr(c.maxRebateqty),
                                                StrUtil.nullToStr(c.billtype_code),
                                                StrUtil.nullToStr(c.sequence),
                                                StrUtil.nullToStr(c.isbottlebox),
                                                StrUtil.nullToStr(c.iscostsharing),
                                                StrUtil.nullToStr(c.minsalesprice)
                                        });
                                    }
                                }
                                db.endTransaction();
                            }

                        }
                        else {
                            DialogUtil.showToast(base.getErrorMsg());
                        }
                    }
                    else {
                        DialogUtil.showToast(result.getInfo());
                    }
                }
                else {
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");

    }

}
