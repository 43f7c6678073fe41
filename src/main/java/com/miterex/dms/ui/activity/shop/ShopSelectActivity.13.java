package com.miterex.dms.ui.activity.shop;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.widget.Toast;
import com.miterex.dms.R;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.BaseVendorModel;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.PurorderLine;
import com.miterex.dms.model.SpecialPromotionMater;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.model.v2.ShopOrderSubmitActCache;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.BasMaterielDataByRecent;
import com.miterex.dms.ui.Data.BasMaterielDataByStock;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.BeanUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class ShopSelectActivity extends HzBaseActivity {


    /**
     * Mode selector that goOrder and the material queries branch on.
     */
    public int txtTop = 1;
    private String CustomerID;
    private CustomerData customerData;
    private BaseVendorModel baseVendorModel;
    private int txtTopMoudle;
    private int isZt = 2;
    /**
     * 是否为修改订单
     */
    private boolean isEditOrder;
    private ShopOrderSubmitActCache shopOrderSubmitActCache;
    /**
     * 是否批发客户
     */
    private boolean isWholeSaler;
    private boolean isCommit=false;
    private String CustTypeID;
    private List<BasMaterielData> spList=new ArrayList<>(); //订单商品
    private List<BasMaterielData> mSaleData=new ArrayList<>();//全量商品
    private List<BasMaterielData> addData=new ArrayList<>();
    /**
     * Keyed by MaterID and filled for mode 4. goOrder refuses to order when it is empty.
     */
    private HashMap<String, TMSCarLoadStock> stockMap=new HashMap<>();
    private int isUseDisc;
    private List<BasMaterielData> recentDatas;
    private int isSelect = 0;
  
    private List<DgOrderLine> dgList=new ArrayList<>();
  
  
    private List<DgOrderLine> zkList=new ArrayList<>();
    private List<PrebillLine> prebillList=new ArrayList<>();
    private List<BasMaterielComboPromotionData> comboPromotionList=new ArrayList<>();

    private List<BasMaterielData> recycleData=new ArrayList<>();
    private List<BasMaterielData> capData=new ArrayList<>();
    private HashMap<String, List<BarCodeModel>> barCodeMap=new HashMap<>();
    /**
     * Type and parent-type IDs of materials in stock, without duplicates.
     */
    private List<String> materTypeByStock=new ArrayList<>();
    private VerticalDrawerLayout drawerLayout;
    /**
     * 接近下限
     */
    private int isJj;
    private boolean isOrder;


    protected List<BasMaterielData> mBuyDataByReturnGood=new ArrayList<>();
    private List<BasMaterielData> addDatasByReturnGood= new ArrayList<>();
    private List<SpecialPromotionMater> tjspList = new ArrayList<>();
    private String objectstype;
    private List<PurorderLine> cgList=new ArrayList<>();//采购单数据
    public HashMap<String, List<BasMaterielData>> mProMaterMap=new HashMap<>();
    private List<BasMaterielData> mStockData;
    private List<DgOrderLine> allDgData;
    private List<BaseValue> userValues;



    /**
     * Validates the selection for the current txtTop mode. It then either returns spList to the
     * caller via setResult, or bundles the state and opens ShopOrderSubmitActivity.
     */
    private void goOrder(){
        boolean istrue = false;
        // Any non-empty order list counts as a selection.
        if(dgList.size()>0||zkList.size()>0||spList.size()>0||prebillList.size()>0||(cgList.size()>0)){
            istrue = true;
        }

        // Modes 1, 2, 4 and 5 may continue with nothing selected. All other modes stop here with a
        // tip.
        if (!istrue&&this.txtTop != 1 && this.txtTop != 2 && this.txtTop != 4 && this.txtTop != 5) {
            DialogUtil.showToast(getString(R.string.gmsp_tip));
            return;
        }

        Bundle bundle = new Bundle();
        // Selection-only mode returns the list to the caller instead of opening the submit screen.
        // Modes other than 8, 9, 29, 5 and 2 get no result and the activity does not finish.
        if (this.isSelect == 1) {
            for (int i=0;i<spList.size();i++){
                // Line types are stamped before returning: 58 for mode 8 and 158 for mode 9. Mode
                // 29 returns its lines unchanged.
                if(txtTop==8){
                    spList.get(i).LineType=58;
                }
                else if(txtTop==9){
                    spList.get(i).LineType=158;
                }
            }
            if (this.txtTop == 8) {
                Intent intent = new Intent();
                intent.putExtra("recycleData", (Serializable) this.spList);
                setResult(RESULT_OK, intent);
                this.finish();
            } else if (this.txtTop == 9||this.txtTop == 29) {
                Intent intent = new Intent();
                intent.putExtra("capData", (Serializable) this.spList);
                setResult(RESULT_OK, intent);
                this.finish();
            }else if (this.txtTop == 5||this.txtTop == 2) {
                Intent intent = new Intent();
                intent.putExtra("spListByReturnGood", (Serializable) this.spList);
                setResult(RESULT_OK, intent);
                this.finish();
            }

        }  else {
            if (this.txtTop == 1 || this.txtTop == 2) {
                Bundle bd = this.getIntent().getExtras();
                if (bd != null) {
                    bundle.putString("VisitID", bd.getString("VisitID"));
                    bundle.putString("TaskID", bd.getString("TaskID"));
                    bundle.putString("id", bd.getString("id"));
                }
                bundle.putString("st", DateUtil.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss"));

                if (spList.size() > 0) {
                    for (int i = 0; i < spList.size(); i++) {
                        BasMaterielData model = spList.get(i);
                        // LineType 11 lines carry their current quantity forward as init_buy.
                        if (model.LineType == 11) {
                            model.init_buy = model.loc_buy;
                            spList.set(i, model);
                        }
                    }


                }
                bundle.putString("CustomerID", this.CustomerID);
                bundle.putInt("txtTop", this.txtTop);
                bundle.putSerializable("CustoData", this.getIntent()
                        .getSerializableExtra("CustoData"));
                bundle.putInt("isZt", isZt);
                bundle.putInt("isJj", isJj);
                bundle.putSerializable("saleData",  (Serializable) this.mSaleData);
                bundle.putSerializable("addData",  (Serializable) this.addData);
                bundle.putSerializable("addDataByReturnGood",  (Serializable) this.addDatasByReturnGood);
                bundle.putSerializable("allDgData",  (Serializable) this.allDgData);
                bundle.putSerializable("mAllData", this.getIntent().getSerializableExtra("mAllData"));
                bundle.putString("CustTypeID", this.getIntent().getStringExtra("CustTypeID"));
                bundle.putSerializable("customerData", this.getIntent().getSerializableExtra("customerData"));
                bundle.putBoolean("isEditOrder", this.isEditOrder);
                bundle.putString("remark",this.getIntent().getStringExtra("remark"));
                bundle.putString("orderKey",this.getIntent().getStringExtra("orderKey"));
                bundle.putBoolean("isWholeSaler",isWholeSaler);
                bundle.putBoolean("isCommit",isCommit);
                bundle.putInt("isUseDisc",isUseDisc);
                bundle.putString("saleMan",this.getIntent().getStringExtra("saleMan"));
                bundle.putString("saleManId",this.getIntent().getStringExtra("saleManId"));
                bundle.putSerializable("dgList", (Serializable) this.dgList);
                bundle.putSerializable("zkList", (Serializable) this.zkList);
                bundle.putSerializable("spList", (Serializable) this.spList);
                bundle.putSerializable("spListByReturnGood", (Serializable) this.mBuyDataByReturnGood);
                bundle.putSerializable("comboPromotionList", (Serializable) this.comboPromotionList);
                bundle.putSerializable("recentDatas", getRecentDatasSer(recentDatas));
                bundle.putSerializable("recycleData", (Serializable) this.recycleData);
                bundle.putSerializable("capData", (Serializable) this.capData);
            }else if (this.txtTop == 4 || this.txtTop == 5) {
                bundle.putSerializable("recentDatas", getRecentDatasSer(recentDatas));

                if (this.txtTop == 4) {
                    // Mode 4 cannot order without stock data.
                    if (this.stockMap == null || this.stockMap.size() <= 0) {
                        DialogUtil.showToast("暂未获取到库存商品数据，不能下单");
                        return;
                    }

                    int buyNum = 0;
                    TMSCarLoadStock model = null;

                    // Order lines and zk lines are checked together. The first missing or short
                    // material shows a toast and aborts, so nothing is launched.
                    List<DgOrderLine> temp = new ArrayList<DgOrderLine>();
                    temp.addAll(dgList);
                    temp.addAll(zkList);

                    if (temp.size() > 0) {
                        for (DgOrderLine item : temp) {
                            model = stockMap.get(item.MaterID);
                            if (model == null) {
                                String warning = item.MaterName + "没有库存数量";
                                Toast.makeText(activity, warning,
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Quantity is compared in small units. UnitType 1 lines are multiplied
                            // by ConFactor, so 3 boxes with ConFactor 12 become 36, which is
                            // checked against StockNum.
                            if ((item.UnitType == 1 ? item.loc_buy * item.ConFactor : item.loc_buy) > model.StockNum) {
                                String stockStr = model.bstocknum + model.BasicUnitName
                                        + model.sstocknum + model.SmallUnitName;
                                String warning = item.MaterName + "库存不足，当前剩余："+ stockStr;
                                Toast.makeText(activity, warning,Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                    }

                    if (spList.size() > 0) {
                        for (BasMaterielData mater : spList) {
                            //如果是长续单 在线下单没有库存
                            if(mater.SalesCategoryID == 71){
                                continue;
                            }
                            model = stockMap.get(mater.MaterID);
                            if (model == null) {
                                String warning = mater.MaterName + "没有库存数量";
                                Toast.makeText(activity, warning,Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Here the flag is isSmall rather than UnitType. The int cast drops
                            // any fraction of loc_buy * ConFactor.
                            if (mater.isSmall == 0) {
                                buyNum = (int) (mater.loc_buy * mater.ConFactor);
                            } else {
                                buyNum = mater.loc_buy;
                            }
                            if (buyNum > model.StockNum) {
                                String stockStr = model.bstocknum + model.BasicUnitName
                                        + model.sstocknum + model.SmallUnitName;
                                String warning = mater.MaterName + "库存不足，当前剩余："+ stockStr;
                                Toast.makeText(activity, warning,Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                    }

                }

                Date date = new Date();
                Bundle bd =  this.getIntent().getExtras();
                if (bd != null) {
                    bundle.putString("VisitID", bd.getString("VisitID"));
                    bundle.putString("TaskID", bd.getString("TaskID"));
                    bundle.putString("id", bd.getString("id"));
                }
                if (spList.size() > 0) {
                    for (BasMaterielData model : spList) {
                        if (model.LineType == 11) {
                            model.init_buy = model.loc_buy;
                        }
                    }
                }

                bundle.putString("st", DateUtil.getDateStr(date, "yyyy-MM-dd HH:mm:ss"));

                bundle.putSerializable("dgList", (Serializable) this.dgList);
                bundle.putSerializable("zkList", (Serializable) this.zkList);
                bundle.putSerializable("spList", (Serializable) this.spList);
                bundle.putSerializable("spListByReturnGood", (Serializable) this.mBuyDataByReturnGood);
                bundle.putString("CustomerID", this.CustomerID);
                // This overwrites the "id" copied from the incoming extras above, so for modes 4
                // and 5 it always equals CustomerID.
                bundle.putString("id", this.CustomerID);
                bundle.putInt("txtTop", this.txtTop);
                bundle.putSerializable("CustoData", this.customerData);
                bundle.putSerializable("customerData", this.customerData);
                bundle.putSerializable("saleData", (Serializable) this.mSaleData);
                bundle.putSerializable("addData", (Serializable) this.addData);
                bundle.putSerializable("addDataByReturnGood",  (Serializable) this.addDatasByReturnGood);
                bundle.putSerializable("allDgData",  (Serializable) this.allDgData);
                bundle.putSerializable("comboPromotionList", (Serializable) this.comboPromotionList);
                // The incoming recycle and cap lists are passed on by default. They are replaced
                // below only when the local lists are non-empty.
                bundle.putSerializable("recycleData", this.getIntent()
                        .getSerializableExtra("recycleData"));
                bundle.putSerializable("capData", this.getIntent()
                        .getSerializableExtra("capData"));
                if(this.recycleData!=null&&this.recycleData.size()>0){
                    bundle.putSerializable("recycleData", (Serializable) this.recycleData);
                }
                if(this.capData!=null&&this.capData.size()>0){
                    bundle.putSerializable("capData", (Serializable) this.capData);
                }
                if (this.txtTop == 4) {
                    // Only mode 4 validated against stockMap, so only mode 4 forwards it.
                    bundle.putSerializable("stockDatas", (HashMap<String, TMSCarLoadStock>)this.stockMap);
                }

                bundle.putInt("isUseDisc",isUseDisc);
                bundle.putBoolean("isCommit",isCommit);
            } else if (this.txtTop == 101 || this.txtTop == 102) {
                bundle.putInt("txtTop", this.txtTop);
                bundle.putSerializable("baseVendorModel", this.baseVendorModel);
                bundle.putSerializable("spList", (Serializable) this.spList);
                bundle.putSerializable("cgList", (Serializable) this.cgList);
                bundle.putSerializable("recentDatas", getRecentDatasSer(recentDatas));
                bundle.putSerializable("cgOrderHeadModel", this.getIntent()
                        .getSerializableExtra("cgOrderHeadModel"));
            } else if (txtTop==103||txtTop==301) {//档口下单
                for(int i=0;i<spList.size();i++){
                    UtilMenTen.testLog("yhprice="+spList.get(i).yhPrice+"saleprice="+spList.get(i).SalePrice);
                }
                bundle.putInt("txtTop",txtTop);
                bundle.putSerializable("customerData", this.customerData);
                bundle.putSerializable("spList", (Serializable) this.spList);
                bundle.putSerializable("addData", (Serializable) this.addData);
                // When a history head is forwarded, isUseDisc is not put.
                if(this.getIntent().getSerializableExtra("dgHisDetailHead")!=null){
                    bundle.putSerializable("dgHisDetailHead", this.getIntent()
                            .getSerializableExtra("dgHisDetailHead"));
                }else {
                    bundle.putInt("isUseDisc",isUseDisc);
                }
                bundle.putSerializable("userValues",(Serializable)this.userValues);
                bundle.putSerializable("gjsqEntity",this.getIntent()
                        .getSerializableExtra("gjsqEntity"));
            }else if (txtTop==7 || this.txtTop==8||this.txtTop==9||this.txtTop == 29) {
                // Here the selection goes back to the caller under "recycleData" for all four
                // modes, and no LineType is stamped.
                if(this.isOrder){
                    Intent intent = new Intent();
                    intent.putExtra("recycleData", (Serializable) this.spList);
                    setResult(RESULT_OK, intent);
                    this.finish();
                    return;
                }
                else {
                    Bundle bd = this.getIntent().getExtras();
                    if (bd != null) {
                        bundle.putString("VisitID", bd.getString("VisitID"));
                        bundle.putString("TaskID", bd.getString("TaskID"));
                    }
                    bundle.putString("st", DateUtil.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss"));

                    bundle.putSerializable("mAllData", this.getIntent().getSerializableExtra("mAllData"));
                    bundle.putSerializable("spList", (Serializable) this.spList);
                    bundle.putSerializable("CustomerID",  (Serializable) this.CustomerID);
                    bundle.putSerializable("customerData",  (Serializable) this.customerData);
                    bundle.putInt("txtTop", this.txtTop);
                    bundle.putBoolean("isEditOrder", this.isEditOrder);
                    bundle.putInt("isZt", isZt);

                    // Remark and order key are forwarded only when editing.
                    if(this.isEditOrder){
                        bundle.putString("remark",this.getIntent().getStringExtra("remark"));
                        bundle.putString("orderKey",this.getIntent().getStringExtra("orderKey"));
                    }
                    bundle.putBoolean("isWholeSaler",isWholeSaler);
                    bundle.putSerializable("recentDatas", getRecentDatasSer(recentDatas));
                }
            } else if (this.txtTop == 201 || this.txtTop == 202) {
                bundle.putInt("txtTop", txtTop);
                bundle.putString("CustomerID", this.CustomerID);
                bundle.putSerializable("objectstype", this.objectstype);
                bundle.putSerializable("customerData", this.customerData);
                bundle.putSerializable("baseVendorModel", this.baseVendorModel);
                bundle.putSerializable("prebillList",  (Serializable) this.prebillList);
                bundle.putSerializable("spList", (Serializable) this.spList);
                bundle.putSerializable("saleData", (Serializable) this.mSaleData);
                bundle.putSerializable("addData", (Serializable) this.addData);
            }
            // Every mode that reaches here gets these shared keys. That includes modes with no
            // branch above, which then carry only these keys.
            bundle.putInt("txtTopMoudle", txtTopMoudle);
            bundle.putSerializable("barCodeMap", barCodeMap);
            bundle.putSerializable("originalOrder", this.getIntent().getSerializableExtra("originalOrder"));
            bundle.putBoolean("isBf", this.getIntent().getBooleanExtra("isBf", false));
            bundle.putSerializable("shopOrderSubmitActCache", shopOrderSubmitActCache);
            bundle.putSerializable("tjspList", (Serializable) this.tjspList);
            bundle.putSerializable("mProMaterMap", (HashMap<String, List<BasMaterielData>>)this.mProMaterMap);
            Intent intent = new Intent(activity, ShopOrderSubmitActivity.class);
            intent.putExtras(bundle);
            // Request code 556 identifies the submit screen's result.
            this.startActivityForResult(intent, 556);
        }
    }


    private String getMaterSqlByCustInfo(int isNominate) {
        return getMaterSqlByCustInfoComm(this.CustomerID,this.CustTypeID,this.txtTop,this.txtTopMoudle,isNominate);
    }

    public static String getMaterSqlByCustInfoComm(String customerid,String custTypeID,int txtTop,int txtTopMoudle, int isNominate) {
        if(!useMaterSqlByCustInfoCommFlag(txtTop,txtTopMoudle)){
            // Fallback when useMaterSqlByCustInfoCommFlag rejects the mode. It keeps the same four
            // columns, so the caller's SQL still parses, but it returns rows only if some customer
            // has this exact literal as its ID.
            return "select MaterId,MaterTypeID,ParentID,IsNomiNate from SyncDown_Bas_Customer_DyMateriel where CustomerId='返回查不到的数据'";
        }
        // Rows bound to the customer come first. Rows for the customer type are added only when
        // the customer has no rows of its own (the not exists clause). UNION also drops duplicate
        // rows.
        String sql = "select MaterId,MaterTypeID,ParentID,IsNomiNate from SyncDown_Bas_Customer_DyMateriel where CustomerId="
                + sqlLiteral(customerid) + " union  "
                + "select materid as MaterId,matertypeid as MaterTypeID,parentid as ParentID,isnominate as IsNomiNate from SyncDown_bas_custtype_dymaterial where custtypeid="
                + sqlLiteral(custTypeID)
                + " and not exists (select materid from SyncDown_Bas_Customer_DyMateriel where CustomerId="
                + sqlLiteral(customerid) + ")";

        // With isNominate 1, every SalesCategoryID 71 material is added as well, with IsNomiNate
        // forced to 0.
        if (isNominate == 1) {
            sql += " union select bm.MaterId,bm.MaterTypeID,bmt.ParentID as ParentID,0 from Bas_Materiel bm inner join Bas_MaterType bmt on bm.MaterTypeID=bmt.MaterTypeID where bm.SalesCategoryID=71";
        }
        return sql;
    }

    /**
     * String.valueOf turns null into the text "null", so a null ID becomes the quoted literal
     * 'null'. sqlEscapeString wraps the value in single quotes and doubles any embedded quote.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Toggles the filter drawer.
     */
    private void showFilterWindow(){
        if(drawerLayout.isDrawerOpen()){
            drawerLayout.closeDrawer();
        }else {
            drawerLayout.openDrawerView();
        }
    }

   

    /**
     * 加载库存物料类型（每150个物料查询一次）
     */
    private void loadMaterTypeByStock() {

        // The list is cleared only here. The per-batch loader appends without clearing, so entries
        // from all batches add up.
        materTypeByStock.clear();

        if(this.txtTop == 1){

            // Only mode 1 loads anything, and then mStockData must be non-null.
            if(mStockData.size()>0){
                String materId = "";
                for(int i=0;i<mStockData.size();i++){
                    BasMaterielData r=mStockData.get(i);
                    if(materId.length()>0){
                        materId+=",";
                    }
                    materId+=sqlLiteral(r.MaterID);
                    // The flush runs after item i is added, so the first batch holds 151 IDs and
                    // later ones hold 150. For example, 400 items give batches at i=150 (151 IDs)
                    // and i=300 (150 IDs), then a remainder of 99.
                    if(i>0&&i%150==0){
                        loadMaterTypeByStockDb(materId);
                        materId="";
                    }
                }
                // Sends the IDs left after the last full batch. It is skipped when the count ended
                // exactly on a flush.
                if(materId.length()>0){
                    loadMaterTypeByStockDb(materId);
                }


            }
        }
    }

    /**
     * Adds the type and parent-type IDs of the materials in one comma-separated, already quoted ID
     * batch to materTypeByStock.
     */
    private void loadMaterTypeByStockDb(String materId){
        Cursor cursor = null;
        DBUtil localDBUtil = TrSetData.getDbUser();

        boolean isNominate = false;
        // Probe query. If the customer or its type has any assignment rows, the type query is
        // restricted to them, using the variant that also includes SalesCategoryID 71. This probe
        // is repeated for every batch.
        String sql = getMaterSqlByCustInfo(0);
        cursor = localDBUtil.getRawSql(sql,null);
        if (cursor != null) {
            if(cursor.getCount() > 0){
                sql = getMaterSqlByCustInfo(1);
                isNominate = true;
            }
            cursor.close();
        }

        // Only categories 11, 22 and 71 count. Category 71 materials qualify whether or not they
        // are in the batch.
        String typeSql = "select distinct MaterTypeID,ParentID from Bas_MaterType where "
                + "MaterTypeID in (select distinct MaterTypeID from Bas_Materiel where "
                + "SalesCategoryID in(11,22,71) and "
                + "(SalesCategoryID=71 or MaterID in("+materId+")))";

        if (isNominate) {
            typeSql = "select distinct MaterTypeID,ParentID from Bas_MaterType where "
                    + "MaterTypeID in (select distinct a.MaterTypeID from Bas_Materiel a join ("+sql+") b on a.MaterTypeID=b.MaterTypeID where "
                    + "a.MaterID=b.materid and a.SalesCategoryID in(11,22,71) and "
                    + "(a.SalesCategoryID=71 or a.MaterID in("+materId+")))";
        }

        cursor = localDBUtil.getRawSql(typeSql, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String materTypeId=cursor.getString(cursor.getColumnIndex("MaterTypeID"));
                String ParentID=cursor.getString(cursor.getColumnIndex("ParentID"));
                // contains keeps the list free of duplicates across batches. A null ParentID is
                // added once as null.
                if(!materTypeByStock.contains(materTypeId)){
                    materTypeByStock.add(materTypeId);
                }
                if(!materTypeByStock.contains(ParentID)){
                    materTypeByStock.add(ParentID);
                }
            }
            cursor.close();
        }
    }
    /**
     * Converts each item to BasMaterielDataByRecent by property copy. A null input gives an empty
     * list, so callers always receive a non-null ArrayList.
     */
    public static ArrayList<BasMaterielDataByRecent> getRecentDatasSer(List<BasMaterielData> list){
        ArrayList<BasMaterielDataByRecent> datas = new ArrayList<>();
        if(list!=null){
            for(int i =0;i<list.size();i++){
                BasMaterielData item  = list.get(i);
                BasMaterielDataByRecent newItem= (BasMaterielDataByRecent) BeanUtil.copyPropertys(item,BasMaterielDataByRecent.class);
                datas.add(newItem);
            }
        }
        return datas;
    }
    /**
     * Keeps only MaterID, BoxNum, BottleNum and StockNum, keyed by MaterID. Items sharing a
     * MaterID overwrite earlier ones. A null input gives an empty map, and insertion order is not
     * kept.
     */
    public static HashMap<String, BasMaterielDataByStock> getStockSer(LinkedHashMap<String, BasMaterielData> list){
        HashMap<String, BasMaterielDataByStock> datas = new HashMap<>();
        if(list!=null){
            Iterator it = list.values().iterator();
            while (it.hasNext()) {
                BasMaterielData model = (BasMaterielData) it
                        .next();
                BasMaterielData item  = model;
                BasMaterielDataByStock newItem = new BasMaterielDataByStock();
                newItem.MaterID = item.MaterID;
                newItem.BoxNum = item.BoxNum;
                newItem.BottleNum = item.BottleNum;
                newItem.StockNum = item.StockNum;
                datas.put(newItem.MaterID,newItem);
            }

        }
        return datas;
    }

}
