package com.miterex.dms.ui.activity.shop;
import android.util.Log;
import android.widget.ImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SpecialPromotionMater;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.sjdd.MaterStockData;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.BasMaterielDataByStock;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

//商品选择
public class ShopSelectActivity extends HzBaseActivity {
    private VerticalDrawerLayout drawerLayout;
    public String select_ck;
    private String CustomerID;

    private List<BasMaterTypeData> mListClassData;
    private ImageView ivSwitch;
    private boolean isShowHasBoxNum; //是否显示未结取有箱有瓶的品项
    public int txtTop = 1;
    public List<SpecialPromotionMater> mSpecialPromotionList = new ArrayList<>();
    private List<BasMaterielData> zjgmContentData = null;


    private boolean multiOrderModel;
    private List<BasMaterielData> recentDatas;


    private void saveLog(String info){
    }
    /**
     * Operator precedence groups this as (1|2|4|5) || 703 || (7|8|9|29), so it is true when
     * orderCommFlag is 1, 2, 4, 5, 7, 8, 9 or 29, or when defShowModel is 703.
     */
    public static boolean useMaterSqlByCustInfoCommFlag(int orderCommFlag, int defShowModel) {
        return        orderCommFlag == 1|
                orderCommFlag == 2|
                orderCommFlag == 4|
                orderCommFlag == 5|
                defShowModel == 703 ||
                orderCommFlag ==7 |
                orderCommFlag ==8 |
                orderCommFlag ==9 |
                orderCommFlag ==29
                ;
    }


    // 按物料ID汇总车载库存的箱数、瓶数
    public static HashMap<String,BasMaterielDataByStock> getStockCxSer(ArrayList<TMSCarLoadStock> TMSCarLoadStockMap) {
        // A null list yields an empty map. If a MaterID appears twice, the later entry replaces
        // the earlier one.
        HashMap<String,BasMaterielDataByStock> stockSer =new HashMap<>();

        if(TMSCarLoadStockMap!= null) {
            for (TMSCarLoadStock stock : TMSCarLoadStockMap) {
                BasMaterielDataByStock stockData = new BasMaterielDataByStock();
                stockData.MaterID = stock.MaterID;
                stockData.BoxNum = stock.basNum;
                // StockNum is split into whole boxes and leftover bottles: StockNum 25 with
                // ConFactor 12 gives BoxNum 2 and BottleNum 1. The int cast truncates toward zero.
                stockData.BoxNum =(int)(stock.StockNum/stock.ConFactor);
                stockData.BottleNum = (int)(stock.StockNum%stock.ConFactor);
                stockSer.put(stockData.MaterID,stockData);
            }
        }
        return stockSer;
    }

    private List<BasMaterielData> mStockData;
    private LinkedHashMap<String,BasMaterielData> mStockMap;
    private void filterProductByWareHouse() {
        //select_ck 仓库id
        String httpurl = DMSGlobalService.getAPIPageDownload(this);
        TableModel[] models = {
                new TableModel("DMS_StockDetail").addParams("CustomerID", StrUtil.nullToStr(CustomerID)).addParams("WarehouseID", StrUtil.nullToStr(select_ck))
        };
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(models);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);
        Log.i("ok","body:"+body);

        DMSAsynTask dt = DMSAsynTask.create(this)
                .addLoginComm()
                .setParameter(httpurl)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void processing(DataResult dataResult) {
                        // The drawer is closed on every response, whether it succeeded or failed.
                        if (drawerLayout != null)
                            drawerLayout.closeDrawer();

                        if (dataResult.isResult()) {
                            // The response must pass three checks in turn: the transport result,
                            // the result2 flag, and the parsed MODEL result. Each failure shows
                            // its own message.
                            BaseResModel<MaterStockData> MODEL = new Gson().fromJson(dataResult.getDataStr(), new TypeToken<BaseResModel<MaterStockData>>() {
                            }.getType());
                            if (dataResult.isResult2()) {
                                // result=1
                                if (MODEL.isResult()) {
                                    mStockData = ((MaterStockData) MODEL.getData()).getDMS_StockDetail();
                                    // The map is rebuilt on every response, so stock from a
                                    // previously selected warehouse does not carry over. The
                                    // LinkedHashMap keeps the server's order, and a duplicate
                                    // MaterID keeps the last row.
                                    mStockMap = new LinkedHashMap<>();
                                    if (mStockData != null && mStockData.size()  > 0) {
                                        for (int i = 0; i < mStockData.size(); i++) {
                                            BasMaterielData temp = mStockData.get(i);
                                            mStockMap.put(temp.MaterID, temp);
                                        }
                                    }

                                    //筛选仓库数据后的基础工作
                                    loadMaterTypeByStock();


                                    // Items that are not in this warehouse's stock are reset to 0
                                    // boxes and 0 bottles, so they do not keep counts from an
                                    // earlier warehouse.
                                    if(zjgmContentData!= null) {
                                        for (BasMaterielData mater :zjgmContentData) {

                                            BasMaterielData hasInfoItem = mStockMap.get(mater.MaterID);
                                            if (hasInfoItem != null){
                                                mater.BoxNum = hasInfoItem.BoxNum;
                                                mater.BottleNum = hasInfoItem.BottleNum;
                                            } else {
                                                mater.BoxNum = 0;
                                                mater.BottleNum = 0;
                                            }

                                        }
                                    }

                                    // The first-level type is selected again only when
                                    // autoTabViewByTypeKc allows it.
                                    if(autoTabViewByTypeKc()) {
                                        selTypeLevelOne();
                                    }
                                } else {
                                    DialogUtil.showToast(MODEL.getErrorMsg());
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
                });
        dt.execute("");
    }


    /**
     * The switch icon reflects isShowHasBoxNum, so call this after every change to the flag.
     */
    private void autoShowHasBoxNum() {
        if (isShowHasBoxNum) {
            ivSwitch.setImageResource(R.drawable.icon_switch_on);
        } else {
            ivSwitch.setImageResource(R.drawable.icon_switch_off);
        }
    }


    /**
     * 检查起始位置插入特价
     *
     * @param dataList
     * @param classId
     */
    private int getListClassDataIdx(List<BasMaterTypeData> dataList, String classId) {
        // An empty list returns 0. With IDs "1","2","19" and classId "19", the result is 2. With
        // "1","2","3", no entry matches, so the last index (2) is returned, and an add at that
        // index lands before the last entry.
        int index = 0;
        // MaterTypeID等于classId或长度大于2时返回该位置，否则返回最后一个位置
        for (int i = 0; i < dataList.size(); i++) {
            index = i;
            BasMaterTypeData data = dataList.get(i);
            if(classId != null && StrUtil.nullToStr(data.MaterTypeID).equals(classId)){
                return index;
            }
            if(StrUtil.nullToStr(data.MaterTypeID).length() > 2){
                return index;
            }
        }
        return index;
    }
    private void initTjsp() {
        String MaterTypeID = "19";
        // The index is taken before the list changes. add(dataIdx, …) shifts the entry at that
        // position and all later entries down by one.
        int dataIdx = getListClassDataIdx(mListClassData, MaterTypeID);
        // The extra category "256" is added only when special-promotion items exist.
        if (mSpecialPromotionList.size() > 0) {
            BasMaterTypeData item = new BasMaterTypeData();
            item.MaterTypeID = "256";
            item.MaterTypeName = "\u7279\u4ef7";
            mListClassData.add(dataIdx,item);
        }
    }


    /**
     * @return 单品删除单据类型代码
     */
    private int getSalePromDeleteBilltypeCode(){
        // This condition matches getPricePolicyDeletePricetype, so keep the two in step. Any other
        // combination yields 0.
        if(multiOrderModel
                && (txtTop == 2|| txtTop ==5)){
            return 53;
        } else {
            return 0;
        }
    }
    private int getPricePolicyDeletePricetype() {
        if(multiOrderModel
                && (txtTop == 2|| txtTop ==5) ){
            return 2;
        } else {
            return 0;
        }
    }
    private void refOrderSalesDiscount(BasMaterielData  mater) {
        for (int i = 0; i < recentDatas.size(); i++) {
            BasMaterielData rec = recentDatas.get(i);
            // clear() followed by addAll replaces the discounts instead of appending to them. If
            // several recent entries share the MaterID, the last one wins.
            if (rec.MaterID.equals(mater.MaterID)) {
                mater.osds.clear();
                mater.osds.addAll(rec.osds);
                mater.jsDiscount();
            }
        }
        // This runs even when no recent entry matched, so the local discount amount is always
        // recomputed.
        mater.jsLocdiscountAmount();
    }

    private String getMaterSqlSelectPreByCustInfo() {
        String columns = "materid" +
                ",matertypeid" +
                ",parentid" +
                ",isnominate" +
                "";
        return columns;
    }

    @Override
    public int getLayoutId() {
        return R.layout.shop_select_activity;
    }

}
