package com.miterex.dms.ui.activity.shop;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.business.BasCustomerDyMaterielBuiness;
import com.miterex.dms.model.BasCustomerDyMaterielModel;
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
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Goods selection screen for one customer. It keeps the category tabs, the order and discount
 * headers, and the recently bought goods.
 */
public class ShopSelectActivity extends HzBaseActivity{
    
    
    /**
     * The value 4 selects the car-sale load in initCxData and adds sales category 71 to the
     * material filters.
     */
    public int txtTop = 1;
    private int txtTopMoudle;//模块分类
    private String CustomerID;
    private boolean multiOrderModel;
    private List<BasMaterTypeData> mListClassData;
    
    private List<String> mTypeIdList = new ArrayList<>();
    private List<String> mParentIdList = new ArrayList<>();
    
    private List<DgOrderHeader> mDgList = new ArrayList<>();//订购列表
    private List<DgOrderHeader> mZkList = new ArrayList<>();//折扣列表
    private List<DgOrderHeader> mDgZkList = new ArrayList<>();//订购+折扣列表
    public CommonAdapter topAdapt, dgAdapt;
    //订货单头
    private DgModel dgModel;
    //最近购买数据
    private List<BasMaterielData> recentDatas;
    /**
     * Keyed by MaterID. A repeated ID keeps its first position and takes the later value.
     */
    private LinkedHashMap<String, BasMaterielData> recentMap;
    //折价购买数据
    private List<BasMaterielData> zjgmContentData = null;
    private String CustTypeID;
    // ------------------------订单内容列表数据-----------------
    private HashMap<String, TMSCarLoadStock> stockMap = new HashMap<String, TMSCarLoadStock>();
    private List<DgOrderLine> allDgData;
    private ArrayList<TMSCarLoadStock> allStockDatas;
    private boolean isAppShowSWZKTab;

    private int isSelect = 0;
    /**
     * Holds lines restored as selected from the cache, split by order type. initCxData appends to
     * these lists without clearing them.
     */
    private List<DgOrderLine> dgList = new ArrayList<>();
    private List<DgOrderLine> zkList = new ArrayList<>();
    
    /**
     * Loads the category tabs, recent goods, and order and discount lines for the current
     * customer, then refreshes prices. Both paths replace the customer group and discount tables.
     */
    public void initCxData() {
        String url;
        // txtTop 4 loads the car stock first and then chains the goods download. Any other value
        // does a single goods download.
        if (txtTop==4) {//直接查询车销商品
            url = DMSGlobalService.getAPIDownLoadReport(activity);
            BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("TMS_CarLoad_stock20").addParams("DriverId", TrSetData.USER_ID),
            });
            Gson b = new GsonBuilder().create();
            final String body = b.toJson(req);
            Log.i("ok", "body:" + body);
            DMSAsynTask task = DMSAsynTask.create(activity)
                    .setCancelProcess(txtTop==4);
            saveLog("initCxData:" + url + "=" + body);
            task.addLoginComm()
                    .setParameter(url)
                    .setParameterBody(body)
                    .setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void processing(DataResult result) {
                            // Three levels of success are checked: the request, the response and
                            // the server's own result flag. Each failure shows its own message and
                            // leaves the lists unchanged.
                            if (result.isResult()) {
                                TypeToken<BaseResModel<BaseModel>> tt = new TypeToken<BaseResModel<BaseModel>>() {
                                };
                                // getDatas is read only after jsonToObj has run on the same
                                // result.
                                DMSGlobalService.jsonToObj(result, tt.getType());
                                BaseResModel<BaseModel> base = (BaseResModel<BaseModel>) result.getDatas();
                                if (result.isResult2()) {
                                    if (base.isResult()) {
                                        InventoryRecordModel carStock = base.getData().getTMS_CarLoad_stock20();
                                        if (carStock!=null) {
                                            // Each stock row from Table1 gets the Table2 batches
                                            // with the same MaterID, and a row with no batch gets
                                            // an empty list. If either table is empty, Attributes
                                            // stays as downloaded. Matching is a full cross scan,
                                            // so 3 stock rows and 5 batch rows cost 15
                                            // comparisons.
                                            allStockDatas = (ArrayList<TMSCarLoadStock>) carStock.Table1;//车销品信息
                                            List<DriveAttribute> ls = carStock.Table2;//车销品多批次信息
                                            if (allStockDatas!=null&&allStockDatas.size()>0&&ls!=null&&ls.size()>0) {
                                                for (int i = 0; i < allStockDatas.size(); i++) {
                                                    List<DriveAttribute> ls1 = new ArrayList<>();
                                                    for (int j = 0; j < ls.size(); j++) {
                                                        if (ls.get(j).MaterID.equals(allStockDatas.get(i).MaterID)) {
                                                            ls1.add(ls.get(j));
                                                        }
                                                    }
                                                    allStockDatas.get(i).Attributes = ls1;
                                                }
                                            }
                                        }
                                    } else {
                                        DialogUtil.showToast(base.getErrorMsg());
                                    }
                                } else {
                                    DialogUtil.showToast(result.getInfo());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        }

                        @Override
                        public void doInBackground(final DataResult firstResult) {
                            saveLog("initCxData=doInBackground:" + firstResult.getDataStr());
                            // 车销库存下载后，继续下载客户的商品、价格、折扣和互斥组数据
                            String pageUrl = DMSGlobalService.getAPIPageDownload(activity);
                            // Compared with the return path below, this request also asks for
                            // sales category 31 and uses price type 1 instead of 2.
                            BaseReqModel pageReq = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                                    new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID)
                                            .addParams("SalesCategoryID", "11,22,21,31"),//近期销售商品
                                    new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID)
                                            .addParams("CustomerId", CustomerID).addParams("pricetype", 1),//价格策略
                                    new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),//折扣策略
                                    new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).
                                            addParams("CustomerId", CustomerID),//互斥的商品组
                            });
                            Gson pageGson = new GsonBuilder().create();
                            final String pageBody = pageGson.toJson(pageReq);
                            Log.i("ok", "body:" + pageBody);
                            DMSAsynTask task2 = DMSAsynTask.create(activity);
                            // The chained task runs without its own progress display.
                            task2.setShow(false);
                            saveLog("initCxData=2=:" + pageUrl + "=" + pageBody);
                            task2.addLoginComm()
                                    .setParameter(pageUrl)
                                    .setParameterBody(pageBody)
                                    .setCallback(new DMSAsynTask.Callback() {
                                        @Override
                                        public void processing(DataResult result) {
                                            saveLog("initCxData=processing2:" + firstResult.getDataStr());
                                            if (result.isResult()) {
                                                TypeToken<BaseResModel<BaseModel>> tt = new TypeToken<BaseResModel<BaseModel>>() {
                                                };
                                                DMSGlobalService.jsonToObj(result, tt.getType());
                                                BaseResModel<BaseModel> base = (BaseResModel<BaseModel>) result.getDatas();
                                                if (result.isResult2()) {
                                                    if (base.isResult()) {
                                                        // region 把互斥组信息保存起来
                                                        DBUtil dbUser = TrSetData.getDbUser();
                                                        // The table is emptied before new rows go in, so
                                                        // afterwards it holds only rows from this download.
                                                        dbUser.execSQL("delete from Down_bas_custgroup");
                                                        dbUser.beginTransaction();
                                                        List<BaseCustGroup> datas = base.getData().getDown_bas_custgroup_customerid();
                                                        if (datas != null && datas.size() > 0) {
                                                            // The insert statement is built once and reused for
                                                            // every row. Null fields go through nullToStr
                                                            // because every bound argument is a string.
                                                            String sql = DBUtil.getInsertSQL("Down_bas_custgroup", new String[]{"custgroupid", "customerid"});
                                                            for (int i = 0; i < datas.size(); i++) {
                                                                BaseCustGroup a = datas.get(i);
                                                                dbUser.execSQL(sql, new String[]{StrUtil.nullToStr(a.custgroupid), StrUtil.nullToStr(a.customerid)});
                                                            }
                                                        }
                                                        // endregion
                                                        // region 折扣策略
                                                        dbUser.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                                                        List<BaseDiscountPolicy> dis = base.getData().getPr_GetSalesDiscountForCustMater_App();
                                                        if (dis != null && dis.size() > 0) {
                                                            String sql = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", new String[]{"CustomerID", "MaterID",
                                                                    "discountid", "Amount", "rebatemode", "rebatevalue", "discounttype", "UnitType", "ConFactor", "sequence", "minsalesprice"});
                                                            for (int i = 0; i < dis.size(); i++) {
                                                                BaseDiscountPolicy a = dis.get(i);
                                                                dbUser.execSQL(sql, new String[]{StrUtil.nullToStr(a.CustomerID), StrUtil.nullToStr(a.MaterID),
                                                                        StrUtil.nullToStr(a.discountid), StrUtil.nullToStr(a.Amount), StrUtil.nullToStr(a.rebatemode),
                                                                        StrUtil.nullToStr(a.rebatevalue), StrUtil.nullToStr(a.discounttype), StrUtil.nullToStr(a.UnitType),
                                                                        StrUtil.nullToStr(a.ConFactor), StrUtil.nullToStr(a.sequence), StrUtil.nullToStr(a.minsalesprice)});
                                                            }
                                                        }
                                                        // endregion
                                                        getMaterByType();
                                                        // Price policies are written inside the transaction
                                                        // opened above, together with the group and discount
                                                        // rows.
                                                        BasePricePolicy.insertData(base.getData().getBas_Customer_Mater_PricePolicy_Online(), getPricePolicyDeletePricetype(), true);
                                                        dbUser.endTransaction();
                                                        recentDatas = base.getData().getBas_CustMateriel_ByMonth();
                                                        zjgmContentData = new ArrayList<>();
                                                        if (recentDatas != null && recentDatas.size() > 0) {
                                                            for (BasMaterielData bmd : recentDatas) {
                                                                // A row becomes a recommended good only if it is
                                                                // flagged IsZuiJin 1, has an entry in stockMap, and
                                                                // exists in Bas_Materiel under category 11, 22 or
                                                                // 71.
                                                                if (bmd.IsZuiJin == 1) {
                                                                    TMSCarLoadStock carStock=stockMap.get(bmd.MaterID);
                                                                    if(carStock != null){//车销库存中有的商品
                                                                        // MaterID is bound as a parameter. The sales
                                                                        // categories are fixed at 11, 22 and 71.
                                                                        Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)", new String[]{bmd.MaterID});
                                                                        if (cursor != null) {
                                                                            if (cursor.getCount() > 0) {
                                                                                cursor.moveToFirst();
                                                                                BasMaterielData basMaterielData = BasMaterielData.getData(cursor, 1);
                                                                                // Splits the stock into whole boxes and leftover
                                                                                // bottles. For example, StockNum 25 with ConFactor
                                                                                // 12 gives BoxNum 2 and BottleNum 1.
                                                                                basMaterielData.BoxNum = (int) (carStock.StockNum/ basMaterielData.ConFactor);
                                                                                basMaterielData.BottleNum =  (int) (carStock.StockNum% basMaterielData.ConFactor);
                                                                                basMaterielData.StockNum = carStock.StockNum;
                                                                                zjgmContentData.add(basMaterielData);
                                                                                // recentMap is keyed by MaterID. A material listed
                                                                                // twice appears twice in zjgmContentData but only
                                                                                // once in the map, at its first position and holding
                                                                                // the later object.
                                                                                recentMap.put(basMaterielData.MaterID, basMaterielData);//添加最近购买商品
                                                                            }
                                                                            cursor.close();
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        saveLog("initCxData=processing2:2");

                                                        // region 根据标志位加载不同的数据内容
                                                        List<BasMaterTypeData> mListClassDin = new ArrayList<>();
                                                        // In the car-sale path only category "19" survives.
                                                        // mListClassData must be non-null here.
                                                        for (BasMaterTypeData bmt : mListClassData) {
                                                            if ("19".equals(bmt.MaterTypeID)) {
                                                                mListClassDin.add(bmt);
                                                            }
                                                        }
                                                        mListClassData.clear();
                                                        mListClassData.addAll(mListClassDin);
                                                        // This runs after the category list has been cut
                                                        // down to "19" and before the order and discount
                                                        // tabs are inserted.
                                                        loadDataFromDb();
                                                        if(dgModel!=null){
                                                            if(dgModel.Table!=null&&dgModel.Table.size()>0){
                                                                List<DgOrderHeader> dgHeads = dgModel.Table;
                                                                String materIds= "";
                                                                for (int i = 0; i < dgHeads.size(); i++) {
                                                                    DgOrderHeader head = dgHeads.get(i);
                                                                    head.materList = new ArrayList<>();
                                                                    // Every header walks the whole of Table1, so each
                                                                    // line's quantity and discount fields are recomputed
                                                                    // once per header. Only lines whose OrderID matches
                                                                    // the current header are attached to it. Table1 must
                                                                    // be non-null whenever Table has rows.
                                                                    for (DgOrderLine zkline : dgModel.Table1) {
                                                                        // Lines with EnableAttribute 1 start at zero and the
                                                                        // others default to the remaining quantity. A
                                                                        // matching cached entry below overrides either.
                                                                        if(zkline.EnableAttribute==1){
                                                                            zkline.loc_buy=0;
                                                                        }else{
                                                                            zkline.loc_buy = zkline.RestQTY;//剩余数量
                                                                        }
                                                                        // A cached line matches only on MaterID, OrderID and
                                                                        // SalesCategoryID together. The first match wins. It
                                                                        // marks the line selected and restores the user's
                                                                        // quantity, warehouse, production date and batch
                                                                        // list.
                                                                        if(allDgData!=null&&allDgData.size()>0) {//如果有操作缓存就优先加载缓存数据
                                                                            for (int j = 0; j < allDgData.size(); j++) {
                                                                                if(zkline.MaterID.equals(allDgData.get(j).MaterID)&&zkline.OrderID.equals(allDgData.get(j).OrderID)
                                                                                        &&zkline.SalesCategoryID==allDgData.get(j).SalesCategoryID){
                                                                                    DgOrderLine loline = allDgData.get(j);
                                                                                    if(loline!=null){
                                                                                        zkline.isSelect = 1;
                                                                                        zkline.loc_buy = loline.loc_buy;
                                                                                        zkline.WareHouseID = loline.WareHouseID;
                                                                                        zkline.ManufacturingDate = loline.ManufacturingDate;
                                                                                        zkline.AttList = loline.AttList;
                                                                                        break;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                        // This runs after the cache restore so the total
                                                                        // uses the restored loc_buy. Example: Discount 120
                                                                        // over OrderQTY 10 boxes with ConFactor 12 gives 12
                                                                        // per box and 1 per bottle, and buying 5 gives
                                                                        // 60.00. In the small-unit branch, 120 over 120
                                                                        // bottles gives 1 per bottle and 12 per box.
                                                                        // allDgDiscount uses the same formula in both
                                                                        // branches, because loc_buy and OrderQTY are in the
                                                                        // line's own unit.
                                                                        if (zkline.UnitType==1){//为大单位  1箱 折扣
                                                                            zkline.basDgDiscount = zkline.Discount/zkline.OrderQTY;
                                                                            zkline.smalDgDiscount = zkline.Discount/zkline.OrderQTY/zkline.ConFactor;
                                                                            zkline.allDgDiscount = StrUtil.formatDouble(zkline.Discount*zkline.loc_buy/zkline.OrderQTY,"0.00");
                                                                        }else{//为小单位  1瓶 折扣
                                                                            zkline.smalDgDiscount = zkline.Discount/zkline.OrderQTY;
                                                                            zkline.basDgDiscount = zkline.Discount/zkline.OrderQTY*zkline.ConFactor;
                                                                            zkline.allDgDiscount = StrUtil.formatDouble(zkline.Discount*zkline.loc_buy/zkline.OrderQTY,"0.00");
                                                                        }
                                                                        if(zkline.OrderID.equals(head.OrderID)){
                                                                            zkline.ordertype=head.ordertype;//订单类型
                                                                            zkline.fbookname=head.fbookname;//订单类型名称
                                                                            if(materIds.length()>0){
                                                                                materIds=materIds+",";
                                                                            }
                                                                            // IDs are joined as quoted SQL literals for the
                                                                            // lookup below. For example, A1 and O'K become
                                                                            // 'A1','O''K'.
                                                                            materIds = materIds+quoteSqlLiteral(zkline.MaterID);
                                                                            head.materList.add(zkline);
                                                                        }
                                                                    }
                                                                    // Only ordertype 56 goes to the order list and 156
                                                                    // to the discount list, and 156 only when
                                                                    // isAppShowSWZKTab is set. Headers of any other type
                                                                    // keep their lines but appear in neither list.
                                                                    if(head.ordertype==56){//订购单
                                                                        mDgList.add(head);
                                                                        if(head.materList.size()>0){
                                                                            for (int j = 0; j < head.materList.size(); j++) {
                                                                                if( head.materList.get(j).isSelect==1){
                                                                                    // Only lines restored from the cache (isSelect 1)
                                                                                    // are carried into dgList or zkList.
                                                                                    dgList.add(head.materList.get(j));
                                                                                }
                                                                            }
                                                                        }

                                                                    }else if(isAppShowSWZKTab&&head.ordertype==156){//折扣单
                                                                        mZkList.add(head);
                                                                        if(head.materList.size()>0){
                                                                            for (int j = 0; j < head.materList.size(); j++) {
                                                                                if( head.materList.get(j).isSelect==1){
                                                                                    zkList.add(head.materList.get(j));
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                //获取折扣商品信息
                                                                if(materIds.length()>0){
                                                                    // Copies istrackbarcode onto each attached line. A
                                                                    // line with no matching material keeps its current
                                                                    // value.
                                                                    Map<String,BasMaterielData> map = BasMaterielData.getMapBasMaterielByArrStr(materIds, BasMaterielData.LineTypeDgZk);
                                                                    for (int i = 0; i < dgHeads.size(); i++) {
                                                                        List<DgOrderLine> lines = dgHeads.get(i).materList;
                                                                        for (DgOrderLine line : lines) {
                                                                            BasMaterielData bmd = map.get(line.MaterID);
                                                                            if(bmd!=null){
                                                                                line.istrackbarcode=bmd.istrackbarcode;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            saveLog("initCxData=processing2:2");
                                                            if (zjgmContentData != null && zjgmContentData.size() > 0) {
                                                                BasMaterTypeData dd = new BasMaterTypeData();
                                                                // 代表最近购买的
                                                                dd.MaterTypeID = "";
                                                                dd.MaterTypeName = "推荐";
                                                                mListClassData.add(0, dd);
                                                                // region 插入订购、折扣分类
                                                                if(mDgList!=null&&mDgList.size()>0&&mZkList!=null&&mZkList.size()>0){
                                                                    BasMaterTypeData dgmd = new BasMaterTypeData();
                                                                    dgmd.MaterTypeID = "1";
                                                                    dgmd.MaterTypeName = "订购";
                                                                    mListClassData.add(1, dgmd);
                                                                    BasMaterTypeData zk = new BasMaterTypeData();
                                                                    zk.MaterTypeID = "2";
                                                                    zk.MaterTypeName = "折扣";
                                                                    mListClassData.add(2, zk);
                                                                }else if (mDgList!=null&&mDgList.size()>0&&(mZkList==null||mZkList.size()==0)) {
                                                                    BasMaterTypeData dgmd = new BasMaterTypeData();
                                                                    dgmd.MaterTypeID = "1";
                                                                    dgmd.MaterTypeName = "订购";
                                                                    mListClassData.add(1, dgmd);
                                                                }else if(mZkList!=null&&mZkList.size()>0&&(mDgList==null||mDgList.size()==0)){
                                                                    BasMaterTypeData zk = new BasMaterTypeData();
                                                                    zk.MaterTypeID = "2";
                                                                    zk.MaterTypeName = "折扣";
                                                                    mListClassData.add(1, zk);
                                                                }
                                                                // endregion
                                                                topAdapt.setDatas(mListClassData);
                                                                selTypeLevelOne();
                                                            }else{
                                                                // Without a recommend tab, the order and discount
                                                                // tabs start at index 0 and the order/discount list
                                                                // is shown directly. When both exist, the list
                                                                // starts with the order headers.
                                                                if(mDgList!=null&&mDgList.size()>0&&mZkList!=null&&mZkList.size()>0){
                                                                    BasMaterTypeData dgmd = new BasMaterTypeData();
                                                                    dgmd.MaterTypeID = "1";
                                                                    dgmd.MaterTypeName = "订购";
                                                                    mListClassData.add(0, dgmd);
                                                                    BasMaterTypeData zk = new BasMaterTypeData();
                                                                    zk.MaterTypeID = "2";
                                                                    zk.MaterTypeName = "折扣";
                                                                    mListClassData.add(1, zk);
                                                                    topAdapt.setDatas(mListClassData);
                                                                    showTabViewByType("dgRecycler");
                                                                    mDgZkList.clear();
                                                                    mDgZkList.addAll(mDgList);
                                                                    dgAdapt.setDatas(mDgZkList);

                                                                }else if (mDgList!=null&&mDgList.size()>0&&(mZkList==null||mZkList.size()==0)) {
                                                                    BasMaterTypeData dgmd = new BasMaterTypeData();
                                                                    dgmd.MaterTypeID = "1";
                                                                    dgmd.MaterTypeName = "订购";
                                                                    mListClassData.add(0, dgmd);
                                                                    topAdapt.setDatas(mListClassData);
                                                                    showTabViewByType("dgRecycler");
                                                                    mDgZkList.clear();
                                                                    mDgZkList.addAll(mDgList);
                                                                    dgAdapt.setDatas(mDgZkList);
                                                                }else if(mZkList!=null&&mZkList.size()>0&&(mDgList==null||mDgList.size()==0)){
                                                                    BasMaterTypeData zk = new BasMaterTypeData();
                                                                    zk.MaterTypeID = "2";
                                                                    zk.MaterTypeName = "折扣";
                                                                    mListClassData.add(0, zk);
                                                                    topAdapt.setDatas(mListClassData);
                                                                    showTabViewByType("dgRecycler");
                                                                    mDgZkList.clear();
                                                                    mDgZkList.addAll(mZkList);
                                                                    dgAdapt.setDatas(mDgZkList);
                                                                }else{
                                                                    // There is no recommend, order or discount tab, so
                                                                    // the default first-level selection is used.
                                                                    selTypeLevelOne();
                                                                }
                                                            }
                                                        }else{
                                                            selTypeLevelOne();
                                                        }
                                                        // endregion
                                                        initTjsp();
                                                        saveLog("initCxData=processing2:3");
                                                        // The adapter is set again after initTjsp so every
                                                        // branch above ends with the current tab list.
                                                        topAdapt.setDatas( mListClassData);
                                                        autoTabViewByType();

                                                        // Prices are refreshed last, after the policies have
                                                        // been stored.
                                                        freshBarPrice();//价格初始化
                                                    } else {
                                                        // A failure in the chained request is written into
                                                        // the first task's result rather than toasted here.
                                                        // The outer result carries the failure flag and
                                                        // message.
                                                        firstResult.setResult(false);
                                                        firstResult.setInfo(base.getErrorMsg());
                                                    }
                                                } else {
                                                    firstResult.setResult(false);
                                                    firstResult.setInfo(result.getInfo());
                                                }
                                            } else {
                                                firstResult.setResult(false);
                                                firstResult.setInfo(result.getInfo());
                                            }
                                        }

                                        @Override
                                        public void doInBackground(DataResult result) {

                                        }
                                    }).execute("");
                        }
                    }).execute("");
        } else {
            // This is a single request: recent goods for categories 11, 22 and 21 with price type
            // 2, and no car stock.
            url = DMSGlobalService.getAPIPageDownload(activity);
            BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID)
                            .addParams("SalesCategoryID", "11,22,21"),//近期销售商品
                    new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID)
                            .addParams("CustomerId", CustomerID).addParams("pricetype", 2),//价格策略
                    new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),//折扣策略
                    new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).
                            addParams("CustomerId", CustomerID),//互斥的商品组
            });
            Gson b = new GsonBuilder().create();
            final String body = b.toJson(req);
            Log.i("ok", "body:" + body);
            DMSAsynTask.create(activity)
                    .addLoginComm()
                    .setParameter(url)
                    .setParameterBody(body)
                    .setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void processing(DataResult result) {
                            if (result.isResult()) {
                                TypeToken<BaseResModel<BaseModel>> tt = new TypeToken<BaseResModel<BaseModel>>() {
                                };
                                DMSGlobalService.jsonToObj(result, tt.getType());
                                BaseResModel<BaseModel> base = (BaseResModel<BaseModel>) result.getDatas();
                                if (result.isResult2()) {
                                    if (base.isResult()) {
                                        // region 把互斥组信息保存起来
                                        DBUtil dbUser = TrSetData.getDbUser();
                                        dbUser.execSQL("delete from Down_bas_custgroup");
                                        dbUser.beginTransaction();
                                        List<BaseCustGroup> datas = base.getData().getDown_bas_custgroup_customerid();
                                        if (datas != null && datas.size() > 0) {
                                            String sql = DBUtil.getInsertSQL("Down_bas_custgroup", new String[]{"custgroupid", "customerid"});
                                            for (int i = 0; i < datas.size(); i++) {
                                                BaseCustGroup a = datas.get(i);
                                                dbUser.execSQL(sql, new String[]{StrUtil.nullToStr(a.custgroupid), StrUtil.nullToStr(a.customerid)});
                                            }
                                        }
                                        // endregion
                                        // region 折扣策略
                                        dbUser.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                                        List<BaseDiscountPolicy> dis = base.getData().getPr_GetSalesDiscountForCustMater_App();
                                        if (dis != null && dis.size() > 0) {
                                            String sql = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", new String[]{"CustomerID", "MaterID",
                                                    "discountid", "Amount", "rebatemode", "rebatevalue", "discounttype", "UnitType", "ConFactor", "sequence", "minsalesprice"});
                                            for (int i = 0; i < dis.size(); i++) {
                                                BaseDiscountPolicy a = dis.get(i);
                                                dbUser.execSQL(sql, new String[]{StrUtil.nullToStr(a.CustomerID), StrUtil.nullToStr(a.MaterID),
                                                        StrUtil.nullToStr(a.discountid), StrUtil.nullToStr(a.Amount), StrUtil.nullToStr(a.rebatemode),
                                                        StrUtil.nullToStr(a.rebatevalue), StrUtil.nullToStr(a.discounttype), StrUtil.nullToStr(a.UnitType),
                                                        StrUtil.nullToStr(a.ConFactor), StrUtil.nullToStr(a.sequence), StrUtil.nullToStr(a.minsalesprice)});
                                            }
                                        }
                                        // endregion
                                        // region 价格策略
                                        List<BasePricePolicy> list = null;
                                        list = base.getData().getBas_Customer_Mater_PricePolicy_Online();
                                        if (multiOrderModel) {
                                            int txtTop1 = txtTop;
                                        }
                                        boolean isOnline=true;
                                        BasePricePolicy.insertData(list, getPricePolicyDeletePricetype(), isOnline);
                                        dbUser.endTransaction();
                                        // endregion
                                        // region 查询商品的语句
                                        String materSql = "select * from Bas_MaterType where Level=2";
                                        if(CustTypeID != null){
                                            Cursor mCc = dbUser.getRawSql(getMaterSqlByCustInfo(0), null);
                                            if(mCc!=null){
                                                if(mCc.getCount()>0){
                                                    // Swapping the query's select prefix for "distinct
                                                    // MaterTypeID" turns it into a list of type IDs to
                                                    // join against.
                                                    materSql = "select distinct a.* from Bas_MaterType a join ("+getMaterSqlByCustInfo(1)
                                                            .replace(getMaterSqlSelectPreByCustInfo(),"distinct MaterTypeID")+") b on a.MaterTypeID=b.MaterTypeID where a.Level=2";
                                                }
                                                mCc.close();
                                            }else{
                                                materSql = "";
                                            }
                                        }
                                        // endregion
                                        // region 获取二级分类
                                        Cursor cc = dbUser.getRawSql(materSql, null);
                                        List<String> listParent = new ArrayList<>();
                                        if (cc != null) {
                                            if (cc.getCount() > 0) {
                                                cc.moveToFirst();
                                                do {
                                                    listParent.add(cc.getString(cc.getColumnIndex("MaterTypeID")));
                                                } while (cc.moveToNext());
                                            }
                                            cc.close();
                                        }
                                        // endregion
                                        // region 查询商品下有哪些子分类
                                        final String CategoryOne = txtTop == 4?"11,22,71":"11,22";
                                        if (listParent.size() > 0) {
                                            for (int i = 0; i < listParent.size(); i++) {
                                                if(CustTypeID != null){
                                                    // The customer-specific query is run again for every
                                                    // parent type to decide which sub-query applies.
                                                    Cursor mCc = dbUser.getRawSql(getMaterSqlByCustInfo(0), null);
                                                    if(mCc!=null){
                                                        if(mCc.getCount()>0){
                                                            materSql =  "select distinct a.* from Bas_Materiel a join ("+getMaterSqlByCustInfo(1)
                                                                    +") b on a.MaterID=b.materid where a.MaterTypeID=? and a.SalesCategoryID in(11,22,71)";
                                                        }else{
                                                            materSql =  "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(" + CategoryOne + ")";
                                                        }
                                                        mCc.close();
                                                    }else{
                                                        materSql = null;
                                                    }
                                                }else{
                                                    materSql = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(" + CategoryOne + ")";
                                                }
                                                Cursor cursor = dbUser.getRawSql(materSql, new String[]{listParent.get(i)});
                                                if (cursor != null) {
                                                    if (cursor.getCount() > 0) {
                                                        cursor.moveToFirst();
                                                        do {
                                                            // mTypeIdList and mParentIdList are only appended to
                                                            // here, so entries from an earlier load remain.
                                                            mTypeIdList.add(cursor.getString(cursor.getColumnIndex("MaterTypeID")));
                                                        } while (cursor.moveToNext());
                                                    }
                                                    cursor.close();
                                                }
                                            }
                                        }
                                        if (mTypeIdList != null) {
                                            for (int i = 0; i < mTypeIdList.size(); i++) {
                                                Cursor cursor = dbUser.getRawSql("select * from Bas_MaterType where MaterTypeID=?", new String[]{mTypeIdList.get(i)});
                                                if (cursor != null) {
                                                    if (cursor.getCount() > 0) {
                                                        cursor.moveToFirst();
                                                        do {
                                                            // One ParentID is added per matching type row.
                                                            // mParentIdList therefore lines up with mTypeIdList
                                                            // only while each type ID has exactly one row.
                                                            mParentIdList.add(cursor.getString(cursor.getColumnIndex("ParentID")));
                                                        } while (cursor.moveToNext());
                                                    }
                                                    cursor.close();
                                                }
                                            }
                                        }
                                        // endregion
                                        recentDatas = base.getData().getBas_CustMateriel_ByMonth();
                                        // 将第一级分类中最近购买的排在最前面
                                        zjgmContentData = new ArrayList<>();
                                        String pro ="";
                                        // Same rule as for the types: recent goods are limited to
                                        // the customer-specific list when it has rows, and
                                        // otherwise to the categories in CategoryOne.
                                        if(CustTypeID != null){
                                            Cursor mCc = dbUser.getRawSql(getMaterSqlByCustInfo(0), null);
                                            if(mCc!=null){
                                                if(mCc.getCount()>0){
                                                    pro = "select a.* from Bas_Materiel a join ("+getMaterSqlByCustInfo(1)
                                                            +") b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in("+CategoryOne+") and a.MaterID=b.materid and a.MaterID=?";
                                                }else{
                                                    pro ="select * from Bas_Materiel where MaterID=? and SalesCategoryID in("+CategoryOne+")";
                                                }
                                                mCc.close();
                                            }
                                        }else{
                                            pro = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in("+CategoryOne+")";
                                        }
                                        if (recentDatas != null && recentDatas.size() > 0) {
                                            for (BasMaterielData bmd : recentDatas) {
                                                if (bmd.IsZuiJin == 1) {
                                                    Cursor cursor = dbUser.getRawSql(pro, new String[]{bmd.MaterID});
                                                    if (cursor != null) {
                                                        if (cursor.getCount() > 0) {
                                                            cursor.moveToFirst();
                                                            BasMaterielData basMaterielData = BasMaterielData.getData(cursor, 1);
                                                            zjgmContentData.add(basMaterielData);
                                                            recentMap.put(basMaterielData.MaterID, basMaterielData);//添加最近购买商品
                                                        }
                                                        cursor.close();
                                                    }
                                                }
                                            }
                                        }

                                        // The tab list is rebuilt from empty, with the recent tab
                                        // first when any recent goods matched.
                                        mListClassData.clear();
                                        if (zjgmContentData != null && zjgmContentData.size() > 0) {
                                            BasMaterTypeData dd = new BasMaterTypeData();
                                            // 代表最近购买的
                                            dd.MaterTypeID = "";
                                            // This uses the same empty-ID marker as the car-sale
                                            // path, with a different label.
                                            dd.MaterTypeName = "最近退货";
                                            mListClassData.add(0, dd);
                                        }
                                        loadDataFromDb();
                                        topAdapt.setDatas(mListClassData);
                                        selTypeLevelOne();

                                        freshBarPrice();//价格初始化
                                    } else {
                                        DialogUtil.showToast(base.getErrorMsg());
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
    
    /**
     * Wraps a value as a SQL string literal by doubling embedded quotes, so O'K becomes 'O''K'. A
     * null becomes 'null' through String.valueOf.
     */
    private static String quoteSqlLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Downloads the customer's DyMateriel rows only when the flag check passes and CustomerID is
     * non-empty, then continues with getSalePromOnline2. If the download fails, only a toast is
     * shown and getSalePromOnline2 is not called.
     */
    private void getSalePromOnline() {
        // 下载客户商品促销信息
        System.out.println("getSalePromOnline===txtTop="+txtTop+"=txtTopMoudle="+txtTopMoudle+"=CustomerID="+CustomerID);
        if(useMaterSqlByCustInfoCommFlag(txtTop,txtTopMoudle)&&!TextUtils.isEmpty(CustomerID)){
            System.out.println("getSalePromOnline===run=txtTop="+txtTop+"=txtTopMoudle="+txtTopMoudle+"=CustomerID="+CustomerID);
            String url;
            url = DMSGlobalService.getAPIPageDownload(activity);
            BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("SyncDown_Bas_Customer_DyMateriel").addParams("CustomerID",CustomerID).addParams("WSID",TrSetData.WSID),
            });
            Gson b = new GsonBuilder().create();
            final String body = b.toJson(req);
            Log.i("ok", "body:" + body);
            saveLog("getSalePromOnline:"+url+"="+body);
            DMSAsynTask.create(this)
                    .setCancelProcess(txtTop == 4)
                    .addLoginComm().setParameter(url)
                    .setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void processing(DataResult result) {
                    System.out.println("getSalePromOnline===1");
                    JsonResult json = new JsonResult();
                    if (result.isResult()) {
                        TypeToken<BaseResModel<BaseModel>> tt = new TypeToken<BaseResModel<BaseModel>>() {
                        };
                        DMSGlobalService.jsonToObj(result, tt.getType());
                        BaseResModel<BaseModel> base = (BaseResModel<BaseModel>) result.getDatas();
                        if (result.isResult2()) {
                            if (base.isResult()) {
                                System.out.println("getSalePromOnline===2");
                                List<BasCustomerDyMaterielModel> list = base.getData().SyncDown_Bas_Customer_DyMateriel;
                                BasCustomerDyMaterielBuiness bll = new BasCustomerDyMaterielBuiness();
                                // The downloaded rows are stored under the current CustomerID.
                                bll.insertData(CustomerID,list);
                                System.out.println("getSalePromOnline===3");
                                getSalePromOnline2();
                            } else {
                                DialogUtil.showToast(base.getErrorMsg());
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
        }else{
            getSalePromOnline2();
        }
    }

}
