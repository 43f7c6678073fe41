/*
 * Lets a user pick products and quantities for one customer's order, pricing each row from local
 * tiered price policies and totalling the selection in a bottom bar. Loading runs in a chain:
 * onCreateView calls getSalePromOnline, which replaces the local promotion tables and calls
 * initData. initData downloads price, discount, group and recent-purchase data (after a stock
 * download when titleNum is 1), fills mListClassData and calls selTypeLevelOne, which calls
 * selTypeLevelTwo to build the product list. Row edits go through refMaterielBuyNum into mBuyData,
 * and plan-order lines chosen through RecyclerViewDgAdapter and DgMaterAdapter go into mDgMap;
 * freshBarPrice sums both maps. Submitting checks plan-order quantities and, for titleNum 1,
 * stock, then passes every map to the cart activity, whose result replaces them in
 * onActivityResult.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miterex.dms.model.DgModel;
import com.miterex.dms.model.DgOrderHeader;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseMaterPromotion;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.visit.SjddSpxqMain;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import android.text.TextUtils;
import android.util.Log;
import java.math.BigDecimal;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BaseCustGroup;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.InventoryRecordModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Iterator;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import com.miterex.dms.model.BaseSalePromMapping;
import com.miterex.dms.model.BaseSalePromotionHead;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.RestPayment;
import com.miterex.dms.model.SalePromModel;
import com.miterex.dms.model.sjdd.SalePromData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.visit.MaterSearchMain;
import com.miterex.dms.ui.activity.visit.SdVisitNoOrderMain;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.Utils;
import com.miterex.framework.util.BtnDBClickUtil;
import android.content.Intent;
import android.widget.Toast;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.visit.SjddgwcMainAct;
import com.miterex.framework.util.DateUtil;
import android.app.Activity;
import android.widget.BaseAdapter;
import android.text.TextPaint;

/**
 * Holds all selection state in its own fields; the inner adapters and listeners read and change
 * those fields directly. After changing a map, the code calls freshBarPrice and notifies whichever
 * adapters show badges or rows built from that map; a new change path needs the same calls.
 */
public class Cx_cxdd extends BaseFragment {

    private View root;
    private ImageView ivMenu;
    private PopupWindow popuwindow;

    private RecyclerView left_list_class;//左边menu 的recy
    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    protected List<BasMaterTypeData> mListClassData = new ArrayList<BasMaterTypeData>();//存放子类的容器

    private RecyclerView m_list_menu;//二级的menu
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<BasMaterTypeData>();//存放menu 的容器


    private ListView m_list_content;//存放thridcontent的ListView 容器
    protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();//存放产品详情 --第三级填充容器
    private BaseListAdapter<BasMaterielData> contentAdapter;//产品的适配器


    /**
     * Keyed by MaterID. Entries are added only by getMaterByType, and only for stock items whose
     * material type passes its filters; nothing in this class clears the map. selTypeLevelTwo
     * lists titleNum 1 products from it, initData limits the recent list to it, and goOrder
     * refuses to submit for titleNum 1 when it is empty or lacks a product.
     */
    private HashMap<String, TMSCarLoadStock> stockMap = new HashMap<>();         //缓存库存的信息
    /**
     * Keys join MaterID, LineType and the two period ids (each passed through StrUtil.nullToStr)
     * as text: MaterID "A1", LineType 11 and period ids "P" and "D" give "A111PD". The same
     * product under another LineType is a separate entry. The whole map is replaced by the cart,
     * detail or search page result in onActivityResult.
     */
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<String, BasMaterielData>();//购买数据的容器
    /**
     * refMaterielBuyNum removes an entry by its uuid once the product named by the entry's
     * PMaterID drops to zero quantity.
     */
    protected HashMap<String, BasMaterielData> mSaleData = new HashMap<String, BasMaterielData>();//赠品数据的容器
    public boolean flag = true;
    /**
     * Not changed on this page; passed to the detail and cart pages and replaced by their results.
     */
    protected HashMap<String, BasMaterielData> addData = new HashMap<String, BasMaterielData>();//购物车增值的容器
    private TextView tvKey;

    /**
     * Material type IDs a product menu may show; selTypeLevelOne keeps only menu entries found
     * here. Filled by getMaterByType or by initData, and it can hold the same ID more than once
     * because only contains() reads it.
     */
    private List<String> mTypeIdList = new ArrayList<String>();//查询第二次的Id 的容器
    /**
     * ParentID of each entry of mTypeIdList. loadDataFromDb shows only top-level types whose ID
     * appears here, which limits the class row to branches that have something to list.
     */
    private List<String> mParentIdList = new ArrayList<String>();//查询第二次的ParentId 的容器
    private Date st;

    /**
     * Index into mListClassData, used for the highlight in RecyclerViewClassAdapter and by
     * selTypeLevelOne. It keeps its old value when the class list is rebuilt, so it has to stay
     * below the list size.
     */
    private int SELECTPOSITION_SUBCLASS = 0;//子类点击的时候左边记录 position
    /**
     * Index into mListMenuData; selTypeLevelOne resets it to 0 each time the class changes.
     */
    private int SELECTPOSITION_MENU = 0;//menu点击的时候右边子类记录位置

    private TextView tv_allprice;
    private TextView tv_spts;

    private View btn_submit, empty_view;
    private LinearLayout llContent;
    /**
     * Headers of one plan-order type; mZkList holds the other type. initData clears and rebuilds
     * both from dgModel.
     */
    private List<DgOrderHeader> mDgList = new ArrayList<>();
    private List<DgOrderHeader> mZkList = new ArrayList<>();
    /**
     * Selected plan-order lines keyed by OrderID, MaterID and SalesCategoryID joined as text. A
     * line enters when its box is ticked and leaves when unticked or when its quantity reaches
     * zero. freshBarPrice and freshDgPrice sum it, and the submit button checks it before goOrder.
     */
    private HashMap<String, DgOrderLine> mDgMap = new HashMap<>();

    /**
     * True only when the IsShowPrice config value is exactly "1"; every price view on the page
     * checks it.
     */
    private boolean IsShowPrice;
    private boolean isHasVate;
    /**
     * Passed to the detail and cart pages and read back from their results.
     */
    private boolean isCommit;
    /**
     * Materials from the recent-purchase download; selTypeLevelTwo lists them when the selected
     * class has no menu entries.
     */
    private List<BasMaterielData> zjgmContentData;

    private HashMap<String, BasMaterielData> recycleData;
    private String CustomerID;
    private HashMap<String, BasMaterielData> capData;


    /**
     * Read from the "Title" argument. Value 1 downloads and checks stock, asks for price type 1
     * and reads promotions of bill type "51"; value 2 uses price type 2 and bill type "53"; any
     * other value uses price type 2 and an empty bill type.
     */
    private int titleNum;

    /**
     * Recent materials keyed by MaterID, handed to the search page.
     */
    private HashMap<String, BasMaterielData> recentMap;
    private List<BasMaterielData> recentDatas;

    private RelativeLayout rvDg;
    private TextView tvDgNum;
    private RecyclerView mDgRecycler;
    private RecyclerViewDgAdapter mDgAdapter;
    private TextView tvDgTitle;
    private TextView tvMaterType;
    /**
     * Set by getSalePromOnline before it calls initData; when null, initData adds no plan-order
     * classes and goes straight to selTypeLevelOne.
     */
    private DgModel dgModel;

    /**
     * Stock rows from the TMS_CarLoad_stock20 download; getMaterByType turns them into stockMap
     * entries.
     */
    private ArrayList<TMSCarLoadStock> allStockDatas;
    private LinearLayout llNoOrder;
    private TextView tvNoOrder;
    /**
     * Set from the cart result (2 when the extra is missing). The holder form of
     * getOptimalPricePolicy uses MaxselfPrice when it is 1 and MaxsendPrice otherwise.
     */
    private int isZt;
    /**
     * Plan-order lines returned by the detail and cart pages and handed back to them on the next
     * visit.
     */
    private HashMap<String, DgOrderLine> allDgData;
    private List<BasMaterielData> allDatas;
    private String TaskID;
    /**
     * Set in onCreateView to 1 for titleNum 1 and 0 otherwise, then overwritten by the cart result
     * and forwarded to the cart.
     */
    private int isUseDisc; //是否使用订货赠送，0表示否
    private int isJj;   // 是否有直接赠品规则 1是0否
    /**
     * Customer type from the arguments; it selects the per-type material configuration and the
     * customer-type price policy.
     */
    private String CustTypeID;



    // 获取搜索数据适配器
    private BaseListAdapter.OnGetView<BasMaterielData> onGetView = new BaseListAdapter.OnGetView<BasMaterielData>() {
        // Binds one product row. It sets LineType from the category, looks for an active
        // promotion, copies quantity, unit, prices and plan discounts from the cart copy in
        // mBuyData when there is one, then re-prices the row from the tiered price policies unless
        // the row is a plan-order row or carries a modified price. All of this, including several
        // database queries, runs on every bind, and the row's data object itself is changed.
        @Override
        public View onGetView(Context context, int pos, BasMaterielData data, View v) {
            View view = null;
            ContentViewHolder holder = null;
            // 1. 获取协议及视图
            if (v == null) {
                view = View.inflate(getActivity(), R.layout.mater_select_item, null);
                holder = new ContentViewHolder(view);
                view.setTag(holder);
            } else {
                view = v;
                holder = (ContentViewHolder) view.getTag();
            }
            // 2. 设置视图中的数据
            holder.setPos(pos);

            // LineType has to be set before the mBuyData key is built below, because it is part of
            // that key: category 71 gets LineType 17 and every other category 11.
            if(data.SalesCategoryID==71) {
                data.LineType = 17;
            }else{
                data.LineType = 11;
            }
            // Promotion check: the customer's mapping rows for this material lead to promotion
            // rows of this page's bill type, and the icon is shown when one of those rows names a
            // material that exists in Bas_Materiel.
            String sql = "select * from Bas_Customer_Mater_Promotion where CustomerID=? and MaterID=?";
            DBUtil db = TrSetData.getDbUser();
            Cursor cursor = db.getRawSql(sql,new String[]{String.valueOf(CustomerID), String.valueOf(data.MaterID)});
            List<BaseMaterPromotion> mPromotion = BaseMaterPromotion.getListData(cursor);
            cursor.close();
            boolean hasPromotion = false;
            //判断商品是否有促销活动
            if(mPromotion!= null && mPromotion.size()>0){
                Cursor Psales=null;
                List<BaseSalePromotion> mSalesPromotion =null;
                for(int p=0;p<mPromotion.size();p++){
                    // Bill type "51" for titleNum 1, "53" for titleNum 2 and an empty string
                    // otherwise; sequence and promotionid come from the mapping row.
                    Psales = db.getRawSql("select * from Bas_Sales_Promotion where billtype_code=? and promotionid=? and sequence=?",
                            new String[]{titleNum==1?"51":titleNum==2?"53":"", String.valueOf(mPromotion.get(p).promotionid), String.valueOf(mPromotion.get(p).sequence)});
                    if(Psales!=null){
                        if(Psales.getCount()>0) {
                            Psales.moveToFirst();
                            mSalesPromotion = BaseSalePromotion.getListData(Psales);
                        }
                        Psales.close();
                    }
                    //促销活动
                    if(mSalesPromotion !=null && mSalesPromotion.size()>0){
                        for(int k=0;k<mSalesPromotion.size();k++){
                            BaseSalePromotion sp = mSalesPromotion.get(k);
                            if(sp!=null){
                                BasMaterielData materiel = null;
                                Cursor cursorMateriel = db.getRawSql("select * from Bas_Materiel where MaterID=?",new String[]{String.valueOf(sp.MaterID)});
                                if(cursorMateriel!=null){
                                    if(cursorMateriel.getCount()>0) {
                                        cursorMateriel.moveToFirst();
                                        materiel = BasMaterielData.getData(cursorMateriel);
                                    }
                                    cursorMateriel.close();
                                }
                                if(materiel!=null){
                                    hasPromotion = true;
                                    break;
                                }
                            }
                        }

                    }else{
                        // mSalesPromotion is not reset between mapping rows, and this branch sets
                        // the flag back to false for a later mapping row only when mSalesPromotion
                        // is null or empty. The break above leaves only the inner loop.
                        hasPromotion = false;
                    }
                }
            }
            if(hasPromotion){
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                holder.ivMaterProm.setImageResource(R.drawable.promotion);
            }else{
                holder.ivMaterProm.setVisibility(View.GONE);
            }
            holder.tvMaterName.setText(data.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(data.MaterCode));
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(data.ConFactor, "0"));
            // Cart lookup with the same key format refMaterielBuyNum writes, built with the
            // LineType set above.
            BasMaterielData bfo = mBuyData.get(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid));
            int number = 0;
            // When the product is already in the cart, its quantity, unit choice, plan-order flag,
            // prices and per-unit plan discounts are copied onto the row, so a recycled or
            // reloaded row shows what was entered before instead of catalogue values.
            if (bfo != null) {
                number = StrUtil.nullToInt(bfo.loc_buy);
                data.IsPLANOrder = bfo.IsPLANOrder;
                data.isSmall = bfo.isSmall;
                data.loc_buy = mBuyData.get(bfo.MaterID + bfo.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)).loc_buy;//赋值
                data.SalePrice=mBuyData.get(bfo.MaterID + bfo.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)).SalePrice;
                data.SmallPrice=mBuyData.get(bfo.MaterID + bfo.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)).SmallPrice;
                data.yhPrice=mBuyData.get(bfo.MaterID + bfo.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)).yhPrice;

                data.basDgDiscount=bfo.basDgDiscount;
                data.smalDgDiscount=bfo.smalDgDiscount;
                data.allDgDiscount=bfo.allDgDiscount;
            }
            // Category 71 shows only the base unit label, and the unit label listeners ignore
            // these rows.
            if(data.SalesCategoryID == 71){
                holder.tvBaseLabel.setText(data.BasicUnitName);
                holder.tvSmallLabel.setVisibility(View.GONE);
            }else{
                holder.tvBaseLabel.setText(StrUtil.nullToStr(data.BasicUnitName));
                holder.tvSmallLabel.setText(StrUtil.nullToStr(data.SmallestUnitName));
                // The selected unit gets the blue label and the other one the grey label; isSmall
                // 1 means the small unit is selected.
                if (data.isSmall == 1) {
                    holder.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));
                    holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.white));
                    holder.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
                    holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
                } else {
                    holder.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));
                    holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.white));
                    holder.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
                    holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
                }
            }
            // Hidden with INVISIBLE rather than GONE, so the row keeps its layout when prices are
            // off.
            if(IsShowPrice){
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
            }else{
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }
            // The stock box appears only for titleNum 1 and categories other than 71. BoxNum and
            // BottleNum were split from the stock quantity in selTypeLevelTwo; a BottleNum of 0
            // hides the small-unit part.
            if(titleNum == 1 && data.SalesCategoryID != 71) {
                holder.llStock.setVisibility(View.VISIBLE);
                holder.tvBaseNum.setText(data.BoxNum+"");
                holder.tvBaseUnit.setText(StrUtil.nullToStr(data.BasicUnitName));
                if(data.BottleNum==0){
                    holder.tvSmallNum.setVisibility(View.GONE);
                    holder.tvSmallUnit.setVisibility(View.GONE);
                }else{
                    holder.tvSmallNum.setVisibility(View.VISIBLE);
                    holder.tvSmallUnit.setVisibility(View.VISIBLE);
                    holder.tvSmallNum.setText(data.BottleNum+"");
                    holder.tvSmallUnit.setText(StrUtil.nullToStr(data.SmallestUnitName));
                }
            }else{
                holder.llStock.setVisibility(View.GONE);
            }
            // On a recycled view the quantity watcher is already attached, so this setText also
            // runs afterTextChanged for the row now bound to the holder.
            holder.etNum.setText(number + "");
            if(data.SalesCategoryID == 71){
                //标签隐藏
            }else{
                // Plan-order rows keep only the label of the unit they were ordered in, so the
                // unit cannot be switched.
                if(data.IsPLANOrder==0){//非活动商品
                    holder.tvBaseLabel.setVisibility(View.VISIBLE);
                    holder.tvSmallLabel.setVisibility(View.VISIBLE);
                }else{
                    if(data.isSmall==1){
                        holder.tvSmallLabel.setVisibility(View.VISIBLE);
                        holder.tvBaseLabel.setVisibility(View.GONE);
                    }else{
                        holder.tvBaseLabel.setVisibility(View.VISIBLE);
                        holder.tvSmallLabel.setVisibility(View.GONE);
                    }
                }
            }
            // Only rows that are neither plan-order nor price-modified are re-priced. Four cursors
            // are opened and the first non-empty one wins: customer (custobjecttype 3), customer
            // group through Down_bas_custgroup (2), customer type (1), then all customers (0).
            // Price types 1 and 0 are read for titleNum 1, 2 and 0 otherwise, tiers coming out by
            // ascending MaxAmount.
            if(data.IsPLANOrder ==0 && !data.isModify){//不是活动，没有改价才可以更新价格信息
                Cursor cursor_1 = db.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in(" + (titleNum == 1 ? "1,0": "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",new String[]{String.valueOf(CustomerID), String.valueOf(data.MaterID)});
                Cursor Cursor2_2 = db.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in(" + (titleNum == 1 ? "1,0": "2,0") + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",new String[]{String.valueOf(CustomerID), String.valueOf(data.MaterID)});
                Cursor Cursor2_3 = db.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(" + (titleNum == 1 ? "1,0": "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",new String[]{String.valueOf(CustTypeID), String.valueOf(data.MaterID)});
                Cursor Cursor2_5 = db.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(" + (titleNum == 1 ? "1,0": "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",new String[]{String.valueOf(data.MaterID)});
                List<BasePricePolicy> mData = null;
                if(cursor_1 != null && cursor_1.getCount() > 0){
                    mData = BasePricePolicy.getListData(cursor_1);
                    cursor_1.close();
                }else{
                    if(Cursor2_2 != null && Cursor2_2.getCount() > 0){
                        mData = BasePricePolicy.getListData(Cursor2_2);
                        Cursor2_2.close();
                    }else{
                        if(Cursor2_3 != null && Cursor2_3.getCount() > 0){
                            mData = BasePricePolicy.getListData(Cursor2_3);
                            Cursor2_3.close();
                        }else{
                            if(Cursor2_5 != null && Cursor2_5.getCount() > 0){
                                mData = BasePricePolicy.getListData(Cursor2_5);
                                Cursor2_5.close();
                            }
                        }
                    }
                }
                // Cursors not read above are closed here; the one that was read is already closed,
                // which the isClosed checks allow for.
                if (Cursor2_5 != null && !Cursor2_5.isClosed()) {//关闭光标
                    Cursor2_5.close();
                }
                if (Cursor2_3 != null && !Cursor2_3.isClosed()) {//关闭光标
                    Cursor2_3.close();
                }
                if (Cursor2_2 != null && !Cursor2_2.isClosed()) {//关闭光标
                    Cursor2_2.close();
                }
                if (cursor_1 != null && !cursor_1.isClosed()) {//关闭光标
                    cursor_1.close();
                }
                if(mData!= null && mData.size()>0 ){
                    //存在政策
                    double number1 = StrUtil.nullToDouble(holder.etNum.getText().toString());
                    // Both sides of the tier test are in small units: with ConFactor 12, 2 base
                    // units give k = 24, and a tier with MaxAmount 2 needs 2 × 12 = 24, so it is
                    // reached.
                    double k = data.isSmall == 1 ? number1 : number1 * data.ConFactor;//转换成辅单位
                    // Tiers are ascending; a tier applies when k reaches it and the next tier, if
                    // any, is not reached. With tiers 2 and 5 and ConFactor 12, k = 36 takes tier
                    // 2 because 36 < 60. A miss shows the plain list price and leaves yhPrice
                    // alone; only a hit changes yhPrice, the policy id, the struck-through price
                    // and the bar totals, and then stops.
                    for (int i = 0; i < mData.size(); ) {
                        BasePricePolicy sp = mData.get(i);
                        i = i + 1;
                        BasePricePolicy sp2 = null;
                        if(i<mData.size()){
                            sp2 = mData.get(i);
                        }
                        if (k >= sp.MaxAmount * data.ConFactor && (sp2 != null ? k < sp2.MaxAmount * data.ConFactor : true)) {
                            // In small units the tier's base-unit price is divided by ConFactor:
                            // MaxsendPrice 60 with ConFactor 12 gives 5 per small unit. The cart
                            // copy gets the same value so the bar total matches the row.
                            data.yhPrice = data.isSmall == 1 ? sp.MaxsendPrice/data.ConFactor: sp.MaxsendPrice;
                            if(bfo!=null)bfo.yhPrice = data.yhPrice;
                            data.Pricepolicy = sp.policyid;
                            holder.tvOringinPrice.setVisibility(View.VISIBLE);
                            // The struck-through figure is the list price of the selected unit,
                            // SmallPrice or SalePrice.
                            holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "0.00"));//原价---叉
                            holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线
                            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice, "0.00"));//现价
                            freshBarPrice();//更新购物车价格
                            break;
                        }else{
                            holder.tvOringinPrice.setVisibility(View.GONE);
                            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "0.00"));//现价
                        }
                    }
                }else{
                    holder.tvOringinPrice.setVisibility(View.GONE);
                    holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "0.00"));//现价
                }
            }else{//活动有改价，不用更新价格
                // Plan-order or modified rows take their base prices from the cart copy; a
                // modified row then shows its own yhPrice, any other row the list price of the
                // selected unit.
                if(bfo!=null){
                    data.SmallPrice = bfo.SmallPrice;
                    data.SalePrice = bfo.SalePrice;
                }
                holder.tvOringinPrice.setVisibility(View.GONE);
                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.isModify?data.yhPrice : data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "0.00"));//现价
            }
            // Price visibility is applied last, so it overrides the choices above; a modified
            // price also shows the struck-through list price beside it.
            if(IsShowPrice){
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                if(data.isModify){
                    holder.tvOringinPrice.setVisibility(View.VISIBLE);
                    holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "0.00"));//原价---叉
                    holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线
                }
            }else{
                holder.tvOringinPrice.setVisibility(View.INVISIBLE);
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }
            // The thumbnail path is joined to the image base path, with R.drawable.goods as
            // placeholder.
            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), data.ThumbnailMaterPhotoURL);
            // Listeners are wired after the data is bound; each reads its row through
            // holder.getPos() when it fires.
            setOnListtener(holder, pos);
            return view;
        }

        // 设置监听事件
        protected void setOnListtener(final ContentViewHolder holder, final int pos) {
            Object textWatch = holder.etNum.getTag(R.id.textWatch);
            if (textWatch == null) {
                textWatch = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        int pos = holder.getPos();
                        int num = StrUtil.nullToInt(s.toString());
                        BasMaterielData data = mListContentData.get(pos);
                        // Typing a number different from the stored quantity drops a manual price;
                        // typing the same number restores the modified flag from the cart copy,
                        // which is what happens when binding sets the text.
                        if(num!=data.loc_buy){
                            data.isModify = false;
                        }else{
                            if(mBuyData != null && mBuyData.containsKey(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid))){
                                data.isModify=mBuyData.get(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)).isModify;
                            }
                        }
                        // With isAdd false the typed number becomes the quantity; 0 or less takes
                        // the product out of the cart.
                        refMaterielBuyNum(mBuyData, data, num,false);
                        // Re-pricing runs only for unmodified rows; the holder form also updates
                        // the row's price views.
                        if(!data.isModify)freshPricePolicy(data,num,holder);//计算政策
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        mRecyclerViewMenuApter.notifyDataSetChanged();
                        freshBarPrice();
                        holder.etNum.setSelectAllOnFocus(false);
                    }
                };
                holder.etNum.addTextChangedListener((TextWatcher) textWatch);
                holder.etNum.setTag(R.id.textWatch, textWatch);
            }
            // Select-all on focus lets a new quantity replace the old one; afterTextChanged turns
            // it off after the first edit.
            holder.etNum.setSelectAllOnFocus(true);
            holder.etNum.setImeOptions(EditorInfo.IME_ACTION_NEXT);//软键盘下一步
            holder.etNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        // When the edited row is at or below the last visible row and is not the
                        // last item, the list scrolls one row and, after 200 ms so the next row is
                        // laid out, focus moves to the input below; returning true consumes the
                        // action. Every other case returns false and keeps the default next-field
                        // handling.
                        int lastIndex = m_list_content.getLastVisiblePosition();
                        if (pos >= lastIndex) {
                            if (pos != mListContentData.size() - 1) {
                                m_list_content.smoothScrollToPosition(pos + 1);
                                m_list_content.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        View view = holder.etNum.focusSearch(View.FOCUS_DOWN);
                                        if (view!=null && view instanceof EditText) {
                                            ((EditText) view).requestFocus();
                                        }
                                    }
                                }, 200);
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
            // 维护数据
            String MaterID = mListContentData.get(holder.getPos()).MaterID;
            // The MaterID tag lets onFocusChangeListener tell rows apart, since inputs are
            // recycled between rows.
            holder.etNum.setTag(R.id.MaterID, MaterID );
            holder.etNum.setOnFocusChangeListener(onFocusChangeListener);

            holder.tvBaseLabel.setOnClickListener(new View.OnClickListener() {// 设置基本单位选中
                @Override
                public void onClick(View v) {
                    // Category 71 and plan-order rows cannot change unit. Switching to the base
                    // unit clears a manual price, recomputes the plan discount total from the base
                    // per-unit discount (basDgDiscount 12 with quantity 3 gives 36), and, when the
                    // product is in the cart, puts this row object in its place while keeping the
                    // cart's OrderLineID.
                    int pos = holder.getPos();
                    BasMaterielData data = mListContentData.get(pos);
                    if(data.SalesCategoryID == 71 || data.IsPLANOrder == 1){
                        return;
                    }
                    data.isModify = false;
                    data.isSmall = 0;
                    data.allDgDiscount= (data.basDgDiscount)*(data.loc_buy);
                    if(mBuyData != null && mBuyData.containsKey(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid))){
                        data.OrderLineID = mBuyData.get(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)).OrderLineID;
                        mBuyData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid), data);
                    }
                    if(!data.isModify)freshPricePolicy(data, data.loc_buy);//计算政策
                    freshBarPrice();
                    contentAdapter.notifyDataSetChanged();
                }
            });
            holder.tvSmallLabel.setOnClickListener(new View.OnClickListener() {// 设置辅助单位选中
                @Override
                public void onClick(View v) {
                    // Same as the base label but for the small unit, using smalDgDiscount; unlike
                    // the base label it leaves isModify as it is, so a modified price is not
                    // re-priced.
                    int pos = holder.getPos();
                    BasMaterielData data = mListContentData.get(pos);
                    if(data.SalesCategoryID == 71 || data.IsPLANOrder == 1){
                        return;
                    }
                    data.isSmall = 1;
                    data.allDgDiscount= (data.smalDgDiscount)*(data.loc_buy);
                    if(mBuyData != null && mBuyData.containsKey(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid))){
                        data.OrderLineID = mBuyData.get(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)).OrderLineID;
                        mBuyData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid), data);
                    }
                    if(!data.isModify)freshPricePolicy(data, data.loc_buy);//计算政策
                    freshBarPrice();
                    contentAdapter.notifyDataSetChanged();
                }
            });

            // 点击图片处理
            holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail page with this row, the cart maps, the commit flag and the
                    // plan-order lines; Title is always 1 here, whatever titleNum is.
                    Bundle bundle = new Bundle();
                    BasMaterielData obj = mListContentData.get(holder.getPos());
                    bundle.putSerializable("oneData",obj);
                    bundle.putSerializable("objs",mBuyData);//已选商品
                    bundle.putSerializable("addData",addData);
                    bundle.putString("CustomerID",getArguments().getString("CustomerID"));
                    bundle.putInt("Title",1);
                    bundle.putBoolean("isCommit", isCommit);
                    bundle.putSerializable("allData",allDgData);
                    bundle.putString("CustTypeID",CustTypeID);
                    SjddSpxqMain page = new SjddSpxqMain();
                    openPageForResult(page, bundle,1);
                }
            });

            // 点击 “+” 处理
            holder.ivJia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds one to the cart quantity and re-prices from the new total. The setText
                    // after it fires the watcher with an equal number, which keeps the quantity
                    // and copies the now cleared modified flag back from the cart.
                    BasMaterielData obj = mListContentData.get(holder.getPos());
                    obj.isModify = false;
                    refMaterielBuyNum(mBuyData, obj, 1,true);
                    freshPricePolicy(obj, obj.loc_buy);//计算政策
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    holder.etNum.setText(obj.loc_buy + "");
                    freshBarPrice();
                }
            });

            // 点击 “-” 处理
            holder.ivJian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes one from the quantity; at zero refMaterielBuyNum takes the product out
                    // of the cart along with the first mSaleData entry linked to it.
                    BasMaterielData obj = mListContentData.get(holder.getPos());
                    obj.isModify = false;
                    refMaterielBuyNum(mBuyData, obj, -1,true);
                    freshPricePolicy(obj, obj.loc_buy);//计算政策
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    holder.etNum.setText(obj.loc_buy + "");
                    freshBarPrice();
                }
            });
        }
    };

    public Cx_cxdd() {
        setPageName(getClass().getSimpleName());
    }

    /**
     * MaterID of the input whose text was last auto-selected; focusing that same row again does
     * not select again.
     */
    private String lastFocusId = null;
    //输入框获得焦点时全选其内容（同一个输入框只在首次获得焦点时全选）
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus && view instanceof EditText) {
                String tag = StrUtil.nullToStr(view.getTag(R.id.MaterID));
                if (!TextUtils.isEmpty(tag)
                        && (TextUtils.isEmpty(lastFocusId) || !lastFocusId.equals(tag))) {
                    EditText editText = (EditText) view;
                    editText.setSelectAllOnFocus(true);
                    editText.selectAll();
                    lastFocusId = tag;
                }
            }
        }
    };
    
    //根据客户类型的物料配置和车存数据，筛选可订的物料类别及其上级类别
    private void getMaterByType() {
        // Builds the stock-based filters for titleNum 1. It appends to mTypeIdList, mParentIdList
        // and stockMap without clearing them, so initData clears the two lists first. Nothing is
        // added to mTypeIdList or stockMap when CustTypeID is null or the config query returns no
        // cursor. It reads allStockDatas, and only stock items of categories 11, 22 and 71 count.
        DBUtil dbUser = TrSetData.getDbUser();
        if (CustTypeID != null) {
            String sql = "select * from SyncDown_bas_custtype_dymaterial where custtypeid='"
                    + CustTypeID + "'";
            Cursor cursor = dbUser.getRawSql(sql, null);
            if (cursor != null) {
                // With configuration rows for the customer type, a stock item counts only if its
                // material is configured and its type is a level-2 type in the configured set;
                // without configuration any level-2 type counts.
                if (cursor.getCount() > 0) {
                    //按客户类型的物料配置筛选车存物料所在的类别
                    if(allStockDatas!=null&&allStockDatas.size()>0){
                        for(int i=0;i<allStockDatas.size();i++){
                            TMSCarLoadStock item=allStockDatas.get(i);
                            if(item.SalesCategoryID==11||item.SalesCategoryID==22||item.SalesCategoryID==71){
                                sql = "select * from SyncDown_bas_custtype_dymaterial where custtypeid='"
                                + CustTypeID + "' and materid='"+item.MaterID+"'";
                                Cursor mater = dbUser.getRawSql(sql, null);
                                if (mater != null) {
                                    if(mater.getCount()>0){
                                        sql = "select a.* from Bas_MaterType a join (select distinct MaterTypeID from SyncDown_bas_custtype_dymaterial where custtypeid='"
                                        + CustTypeID + "') b on a.MaterTypeID=b.MaterTypeID where a.Level=2 and a.MaterTypeID='"+item.MaterTypeID+"'";
                                        Cursor types = dbUser.getRawSql(sql, null);
                                        if (types != null) {
                                            if (types.getCount() > 0) {
                                                types.moveToFirst();
                                                do {
                                                    mTypeIdList.add(types.getString(types.getColumnIndex("MaterTypeID")));
                                                } while (types.moveToNext());
                                                // stockMap gets the item only when its type
                                                // qualified, so products of other types can neither
                                                // be listed nor pass the stock check in goOrder.
                                                stockMap.put(item.MaterID, item);
                                            }
                                            types.close();
                                        }
                                    }
                                    mater.close();
                                }
                            }
                        }
                    }
                }else{
                    if(allStockDatas!=null&&allStockDatas.size()>0){
                        for(int i=0;i<allStockDatas.size();i++){
                            TMSCarLoadStock item = allStockDatas.get(i);
                            if(item.SalesCategoryID==11||item.SalesCategoryID==22||item.SalesCategoryID==71){
                                sql = "select * from Bas_MaterType where MaterTypeID='"+item.MaterTypeID+"' and Level='2'";
                                Cursor types = dbUser.getRawSql(sql, null);
                                if (types != null) {
                                    if (types.getCount() > 0) {
                                        types.moveToFirst();
                                        do {
                                            mTypeIdList.add(types.getString(types.getColumnIndex("MaterTypeID")));
                                        } while (types.moveToNext());
                                        stockMap.put(item.MaterID, item);
                                    }
                                    types.close();
                                }
                            }
                        }
                    }
                }
                // A second pass adds types not tied to stock: with configuration, the types of
                // configured category-71 materials; without it, every level-2 type with ispackup
                // 1. CustTypeID is never null inside this block, so the custtypeid condition is
                // always in the query.
                if (cursor.getCount() > 0) {
                    sql = "select a.*,b.SalesCategoryID from SyncDown_bas_custtype_dymaterial a left join Bas_Materiel b on a.materid=b.MaterID where "+(CustTypeID != null ? "a.custtypeid='"
                            + CustTypeID + "' and" : "")+" b.SalesCategoryID=71";//有客户类型的物料配置时，按配置筛选赠品
                } else {
                    sql = "select * from Bas_MaterType where ispackup=1 and Level=2";//没有配置时，取所有ispackup=1的二级类别
                }
                Log.i("ok","comSql:"+sql);
                Cursor cursor2 = dbUser.getRawSql(sql, null);
                if (cursor2 != null) {
                    if (cursor2.getCount() > 0) {
                        cursor2.moveToFirst();
                        do {
                            mTypeIdList.add(cursor2.getString(cursor2.getColumnIndex("MaterTypeID")));
                        } while (cursor2.moveToNext());
                    }
                    cursor2.close();
                }
                cursor.close();
            }
        }
        // Each collected type adds its ParentID, which loadDataFromDb uses to choose the top-level
        // classes.
        if(mTypeIdList!=null){
            for(int i=0;i<mTypeIdList.size();i++){
                String sql = "select * from Bas_MaterType where MaterTypeID=?";
                Cursor pint = dbUser.getRawSql(sql, new String[]{mTypeIdList.get(i)});
                if (pint != null) {
                    if (pint.getCount() > 0) {
                        pint.moveToFirst();
                        do {
                            mParentIdList.add(pint.getString(pint.getColumnIndex("ParentID")));
                        } while (pint.moveToNext());
                    }
                    pint.close();
                }
            }
        }
    }

    /**
     * Returns the child types of MaterTypeID, ispackup rows first. The argument must not be null,
     * since equals is called on it; an empty string asks for types whose ParentID is empty, which
     * is how loadDataFromDb gets the top level. Only rows whose ParentID equals the argument
     * exactly are kept.
     */
    private List<BasMaterTypeData> loadBasMaterTypeData(String MaterTypeID) {
        List<BasMaterTypeData> listIncome = new ArrayList<BasMaterTypeData>();
        DBUtil dbUser = TrSetData.getDbUser();
        String sql = "select * from Bas_MaterType where ParentID=? order by ispackup desc";
        List<BasMaterTypeData> listAll = BasMaterTypeData.getListData(dbUser.getRawSql(sql, new String[]{
                StrUtil.nullToStr(MaterTypeID)}));
        for (int i = 0; i < listAll.size(); i++) {
            BasMaterTypeData item = listAll.get(i);
            if (MaterTypeID.equals(item.ParentID)) {
                listIncome.add(item);
            }
        }
        return listIncome;
    }
    
    /**
     * Runs when the class changes: shows the product pane, resets the menu selection, rebuilds
     * mListMenuData from the children of the selected class that are in mTypeIdList, hides the
     * menu when none remain, then lists products through selTypeLevelTwo. For a class with empty
     * MaterTypeID the children are the top-level types; when none of them is in mTypeIdList the
     * menu is empty and the recent list is shown.
     */
    private void selTypeLevelOne() {
        llContent.setVisibility(View.VISIBLE);
        mDgRecycler.setVisibility(View.GONE);
        SELECTPOSITION_MENU = 0;
        mListMenuData.clear();
        if (mListClassData.size() > 0) {
            List<BasMaterTypeData> listIncome = loadBasMaterTypeData(mListClassData.get(SELECTPOSITION_SUBCLASS).MaterTypeID);
            for (int i = 0; i < listIncome.size(); i++) {
                BasMaterTypeData item = listIncome.get(i);
                if (mTypeIdList.contains(item.MaterTypeID)) {
                    mListMenuData.add(item);
                }
            }
        }
        
        if (mListMenuData != null && mListMenuData.size() > 0) {
            m_list_menu.setVisibility(View.VISIBLE);
        } else {
            m_list_menu.setVisibility(View.GONE);
        }
        mRecyclerViewClassApter.notifyDataSetChanged();
        mRecyclerViewMenuApter.notifyDataSetChanged();
        selTypeLevelTwo();
    }

    /**
     * Rebuilds mListContentData for the selected menu entry, or from zjgmContentData when the menu
     * is empty, then overlays recent prices and hands the list to the adapter. The search term is
     * the text of tvKey and may match anywhere in MaterName, MaterCode or PinyinCode.
     */
    private void selTypeLevelTwo() {
        mListContentData.clear();
        DBUtil dbUser = TrSetData.getDbUser();
        if (mListMenuData.size() > 0) {
            BasMaterTypeData itemMenu = mListMenuData.get(SELECTPOSITION_MENU);
            String name=tvKey.getText().toString();
            if(titleNum==1){
                // For titleNum 1, an ispackup type lists its category-71 materials straight from
                // Bas_Materiel, while any other type lists only materials that have a stockMap
                // entry.
                if(itemMenu.ispackup==1){
                    String sql = null;
                    String[] args = null;
                    if(name != null && name.length()>0){
                        sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID=71 and ( MaterName like ? or MaterCode like ?  or PinyinCode like ?)";
                        String like = "%" + name + "%";
                        args = new String[]{StrUtil.nullToStr(itemMenu.MaterTypeID), like, like, like};
                    }else{
                        sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID=71";
                        args = new String[]{StrUtil.nullToStr(itemMenu.MaterTypeID)};
                    }
                    Cursor types = dbUser.getRawSql(sql, args);
                    List<BasMaterielData> listIncome = BasMaterielData.getListData(types,titleNum);//从物料表中查询物料信息
                    if(types!=null&&!types.isClosed()){
                        types.close();
                    }
                    mListContentData.addAll(listIncome);
                }else{
                    // One query per stock item; HashMap value order is unspecified, so product
                    // order in this branch can differ between loads.
                    if(stockMap!=null&&stockMap.size()>0){
                        for(TMSCarLoadStock item:stockMap.values()){
                            String sql = null;
                            String[] args = null;
                            sql = "select * from Bas_Materiel where MaterTypeID='"+ StrUtil.nullToStr(itemMenu.MaterTypeID) +"' and MaterID='"+item.MaterID+"' and SalesCategoryID in(11,22,71)";
                            if (name!=null&&name.length() > 0) {
                                sql += " and ( MaterName like ? or MaterCode like ?  or PinyinCode like ?)";
                                String like = "%" + name + "%";
                                args = new String[]{like, like, like};
                            }
                            Cursor mater = dbUser.getRawSql(sql, args);
                            if (mater != null) {
                                if (mater.getCount() > 0) {
                                    mater.moveToFirst();
                                    BasMaterielData materiel = BasMaterielData.getData(mater,titleNum);
                                    materiel.isProm=checkIsProm(materiel);
                                    // Stock is split into whole base units and a rest in small
                                    // units: StockNum 27 with ConFactor 12 gives BoxNum 2 and
                                    // BottleNum 3.
                                    materiel.BoxNum = (int)(item.StockNum/materiel.ConFactor);
                                    materiel.BottleNum = (int)(item.StockNum%materiel.ConFactor);
                                    mListContentData.add(materiel);
                                }
                                mater.close();
                            }
                        }
                    }
                }
            }else{
                // Other titles list every material of the type in categories 11, 22 and 71,
                // highest category first, with no stock filter.
                String sql = null;
                String[] args = null;
                if(name != null && name.length()>0){
                    sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22,71) and ( MaterName like ? or MaterCode like ?  or PinyinCode like ?)";
                    String like = "%" + name + "%";
                    args = new String[]{StrUtil.nullToStr(itemMenu.MaterTypeID), like, like, like};
                }else{
                    sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22,71)";
                    args = new String[]{StrUtil.nullToStr(itemMenu.MaterTypeID)};
                }
                sql += " order by SalesCategoryID desc";
                Cursor cursor = dbUser.getRawSql(sql, args);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            BasMaterielData item=BasMaterielData.getData(cursor,1);
                            item.isProm=checkIsProm(item);
                            mListContentData.add(item);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        } else {
            // With no menu entries the recent-purchase list is shown, each item checked for
            // promotions again.
            if (zjgmContentData != null && zjgmContentData.size() > 0) {
                for (BasMaterielData item : zjgmContentData) {
                    item.isProm = checkIsProm(item);
                    mListContentData.add(item);
                }
            }
        }
        // The empty view with its placeholder image replaces the list when nothing matched.
        if(mListContentData.size()==0){
            empty_view.setVisibility(View.VISIBLE);
            ImageView ivEmpty = (ImageView)empty_view.findViewById(R.id.ivEmpty);
            ivEmpty.setImageResource(R.drawable.wushangping);
        }else{
            empty_view.setVisibility(View.GONE);
        }
        // Recent rows carry their own SalePrice. For each, the first list item with the same
        // MaterID takes that SalePrice and gets SmallPrice = SalePrice / ConFactor to 6 places
        // (rounding mode 4 is BigDecimal.ROUND_HALF_UP); SalePrice 60 with ConFactor 12 gives
        // 5.000000, and a ConFactor of 0 or less keeps SmallPrice equal to SalePrice. LineType is
        // set on each item scanned up to the match.
        if (recentDatas != null && recentDatas.size() > 0) {
            for (int i = 0; i < recentDatas.size(); i++) {
                BasMaterielData recent = recentDatas.get(i);
                for(int j=0;j<mListContentData.size();j++){
                    BasMaterielData item = mListContentData.get(j);
                    if(item.SalesCategoryID==71){
                        item.LineType=17;
                    }else{
                        item.LineType=11;
                    }
                    if(item.MaterID.equals(recent.MaterID)){
                        item.SalePrice = recent.SalePrice;
                        BigDecimal m_dec_BasPrice = StrUtil.formatBigDecimal(item.SalePrice, "0.000000");
                        BigDecimal m_dec_ConFactor = StrUtil.formatBigDecimal(item.ConFactor, "0.00");
                        item.SmallPrice = item.ConFactor.doubleValue() <= 0 ? item.SalePrice.doubleValue()
                                : StrUtil.formatDouble(m_dec_BasPrice.divide(m_dec_ConFactor,6,4), "0.000000");
                        // The cart copy takes both prices too, unless it is a plan-order line, so
                        // the bar total follows the recent price.
                        if (this.mBuyData != null && this.mBuyData
                                .containsKey(item.MaterID + item.LineType + StrUtil
                                        .nullToStr(item.periodpromotionid) + StrUtil
                                        .nullToStr(item.perioddetailid)) && this.mBuyData
                                .get(item.MaterID + item.LineType + StrUtil
                                        .nullToStr(item.periodpromotionid) + StrUtil
                                        .nullToStr(item.perioddetailid)).IsPLANOrder != 1) {
                            this.mBuyData.get(item.MaterID + item.LineType + StrUtil
                                    .nullToStr(item.periodpromotionid) + StrUtil
                                    .nullToStr(item.perioddetailid)).SalePrice = item.SalePrice;
                            this.mBuyData.get(item.MaterID + item.LineType + StrUtil
                                    .nullToStr(item.periodpromotionid) + StrUtil
                                    .nullToStr(item.perioddetailid)).SmallPrice = item.SmallPrice;
                        }
                        break;
                    }
                }
            }
        }
        contentAdapter.setDatas(mListContentData);
    }
    
    /**
     * Reports whether a promotion row reachable from the customer's mapping rows for this material
     * names a material present in Bas_Materiel, with bill type 51 for titleNum 1, 53 for titleNum
     * 2 and an empty code otherwise. Promotions is not reset between mapping rows, and a mapping
     * row for which it is null or empty sets the result back to false.
     */
    private boolean checkIsProm(BasMaterielData materiel){
        DBUtil dbUser=TrSetData.getDbUser();
        Cursor cursor = dbUser.getRawSql("select * from Bas_Customer_Mater_Promotion where CustomerID='"
                +CustomerID+"' and MaterID='"+materiel.MaterID+"'",null);
        List<BaseMaterPromotion> cmps = BaseMaterPromotion.getListData(cursor);
        cursor.close();
        boolean isProm=false;
        List<BaseSalePromotion> Promotions=null;
        if(cmps!=null&&cmps.size()>0){
            for(int i=0;i<cmps.size();i++){
                String sql = "select * from Bas_Sales_Promotion where billtype_code=? and promotionid='"+cmps.get(i).promotionid+"' and sequence='"+cmps.get(i).sequence+"'";
                int code=0;
                if(titleNum==1){
                    code=51;
                }else if(titleNum==2){
                    code=53;
                }
                Cursor item = dbUser.getRawSql(sql, new String[]{code==0?"":(code+"")});
                if (item != null) {
                    if (item.getCount() > 0) {
                        item.moveToFirst();
                        Promotions = BaseSalePromotion.getListData(item);
                    }
                    item.close();
                }
                if(Promotions!=null&&Promotions.size()>0){
                    for(int j=0;j<Promotions.size();j++){
                        BaseSalePromotion product=Promotions.get(j);
                        if(product!=null){
                            String sqlMater = "select * from Bas_Materiel where MaterID='"+product.MaterID+"'";
                            Cursor curMaterial = dbUser.getRawSql(sqlMater, null);
                            BasMaterielData materObj=null;
                            if (curMaterial != null) {
                                if(curMaterial.getCount()>0){
                                    curMaterial.moveToFirst();
                                    materObj = BasMaterielData.getData(curMaterial);
                                }
                                curMaterial.close();
                            }
                            if(materObj!=null){
                                isProm=true;
                                break;
                            }
                        }
                    }
                }else{
                    isProm=false;
                }
            }
        }
        return isProm;
    }

    /**
     * Downloads the customer's price policies, discount rows, groups and recent purchases, writes
     * the first three into local tables and rebuilds the class and menu filters. For titleNum 1 a
     * stock request runs first and its doInBackground starts the price request; other titles send
     * only the price request and build the filters from the material configuration. Both paths end
     * by filling mListClassData and showing products or the plan-order list.
     */
    private void initData() {

        final long TimeStamp1 = System.currentTimeMillis();
        String apiURLDown;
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
                // The price request is started from this callback with pricetype 1; its results
                // are handled in the inner processing callback.
                @Override
                public void doInBackground(DataResult dr1) {
                            //下载参数
                            String apiURLDown = DMSGlobalService.getAPIPageDownload(manageActivity);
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
                            task.setShow(false);
                            task.addLoginComm().setParameter(apiURLDown).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
                                @Override
                                public void doInBackground(DataResult result) {

                                }

                                @Override
                                public void processing(DataResult result) {
                                    if (result.isResult()) {
                                        Type type = new TypeToken<BaseResModel<BaseModel>>() {
                                        }.getType();
                                        DMSGlobalService.jsonToObj(result, type);
                                        BaseResModel<BaseModel> carStock = (BaseResModel<BaseModel>) result
                                                .getDatas();
                                        // Three levels of success are checked: the transport
                                        // (isResult), the business result (isResult2) and the
                                        // returned data (carStock.isResult). Each failure shows a
                                        // toast and leaves the screen as it was.
                                        if (result.isResult2()) {// 业务成功
                                            if (carStock.isResult()) {// 返回数据成功
                                                final long TimeStamp2 = System.currentTimeMillis() - TimeStamp1;
                                                Log.i("ok", "接口耗时：" + TimeStamp2);
                                                DBUtil db = TrSetData.getDbUser();
                                                // Each downloaded table replaces the local one: its
                                                // rows are deleted and the new rows inserted, every
                                                // value passed through nullToStr.
                                                db.execSQL("delete from Down_bas_custgroup");
                                                db.beginTransaction();
                                                List<BaseCustGroup> baseCustGroupArr = carStock.getData().getDown_bas_custgroup_customerid();
                                                if (baseCustGroupArr!=null && baseCustGroupArr.size()>0) {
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

                                                // Clearing first matters because getMaterByType only
                                                // appends; it reads allStockDatas, which the outer
                                                // stock callback fills.
                                                mTypeIdList.clear();
                                                mParentIdList.clear();
                                                getMaterByType();

                                                List<BasePricePolicy> basePricePolicyArr = carStock.getData().getBas_Customer_Mater_PricePolicy_Online();
                                                // Replaces the local price policy table that
                                                // freshPricePolicy and onGetView read; with no
                                                // downloaded rows the table is left empty and rows
                                                // fall back to list prices.
                                                db.execSQL("delete from Bas_Customer_Mater_PricePolicy");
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
                                                if(recentDatas!=null&&recentDatas.size()>0) {
                                                    recentMap = new HashMap<String,BasMaterielData>();
                                                    for (BasMaterielData recentData : recentDatas) {
                                                        if (recentData.IsZuiJin == 1) {//如果为1,把MaterID当查询参数,再次取值,添加到此集合中
                                                            TMSCarLoadStock tmsCarLoadStock = stockMap.get(recentData.MaterID);
                                                            if(tmsCarLoadStock != null){
                                                                Cursor mQueryMaterCursor = db.getRawSql("select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)", new String[]{recentData.MaterID});
                                                                if (mQueryMaterCursor != null) {
                                                                    if(mQueryMaterCursor.getCount() > 0){
                                                                        mQueryMaterCursor.moveToFirst();
                                                                        BasMaterielData mData = BasMaterielData.getData(mQueryMaterCursor, 1);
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
                                                // mListClassData has just been cleared and refilled
                                                // with top-level classes by loadDataFromDb. With
                                                // plan-order data the lines are grouped by header
                                                // and plan-order classes are added; without it the
                                                // product view is shown at once.
                                                if(dgModel!=null){
                                                    mDgList.clear();
                                                    mZkList.clear();
                                                    // Lines are deduplicated by OrderID, MaterID and
                                                    // SalesCategoryID; a later line with the same key
                                                    // replaces the earlier one.
                                                    HashMap<String,DgOrderLine> dgLineMap = new HashMap<>();
                                                    if(dgModel.Table1!=null&& dgModel.Table1.size()>0){
                                                        List<DgOrderLine> dgOrderLines = dgModel.Table1;
                                                        for (int i = 0; i < dgOrderLines.size(); i++) {
                                                            DgOrderLine dgOrderLine = dgOrderLines.get(i);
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

                                                            // Every line is recomputed for every header, giving
                                                            // the same values each time; only lines whose
                                                            // OrderID matches join this header's materList.
                                                            Collection<DgOrderLine> values = dgLineMap.values();
                                                            Iterator<DgOrderLine> iterator = values.iterator();
                                                            while (iterator.hasNext()){
                                                                DgOrderLine dgOrderLine = iterator.next();
                                                                // A line starts at its remaining quantity, with the
                                                                // plan discount spread over the ordered quantity.
                                                                // With UnitType 1, Discount 120, OrderQTY 10 and
                                                                // ConFactor 12: basDgDiscount 12, smalDgDiscount 1,
                                                                // and RestQTY 5 gives allDgDiscount 60.00. Other
                                                                // unit types start from the small unit:
                                                                // smalDgDiscount 12 and basDgDiscount 144.
                                                                dgOrderLine.loc_buy = dgOrderLine.RestQTY;
                                                                if(dgOrderLine.UnitType==1){
                                                                    dgOrderLine.basDgDiscount = dgOrderLine.Discount/dgOrderLine.OrderQTY;
                                                                    dgOrderLine.smalDgDiscount = dgOrderLine.Discount/dgOrderLine.OrderQTY/dgOrderLine.ConFactor;
                                                                    dgOrderLine.allDgDiscount = StrUtil.formatDouble(dgOrderLine.Discount*dgOrderLine.loc_buy/dgOrderLine.OrderQTY,"0.00");
                                                                }else{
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
                                                            // a materList but are then dropped. Both lists are
                                                            // cleared before the headers are read, so a repeated
                                                            // call starts from empty lists.
                                                            if(dgOrderHeader.ordertype==56){
                                                                mDgList.add(dgOrderHeader);
                                                            }else if(dgOrderHeader.ordertype==156){
                                                                mZkList.add(dgOrderHeader);
                                                            }
                                                        }

                                                    }
                                                    // Class order with recent items: the recent entry
                                                    // (empty MaterTypeID) at 0, then entry "1" for
                                                    // mDgList and/or "2" for mZkList, then the type
                                                    // classes. selTypeLevelOne then shows whichever
                                                    // entry SELECTPOSITION_SUBCLASS points to.
                                                    if (zjgmContentData != null && zjgmContentData.size() > 0) {
                                                        BasMaterTypeData basMaterTypeData = new BasMaterTypeData();
                                                        basMaterTypeData.MaterTypeID = "";
                                                        basMaterTypeData.MaterTypeName = "推荐";
                                                        mListClassData.add(0, basMaterTypeData);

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
                                                        // Without recent items the plan-order entries go
                                                        // first and the plan-order list is shown at once:
                                                        // mDgList when it has headers, mZkList only when
                                                        // mDgList is empty. The product view is used only
                                                        // when neither list has headers.
                                                        if(mDgList!=null && mDgList.size()>0 && mZkList!=null && mZkList.size()>0){
                                                            BasMaterTypeData dgMaterTypeData = new BasMaterTypeData();
                                                            dgMaterTypeData.MaterTypeID = "1";
                                                            dgMaterTypeData.MaterTypeName = "订购";
                                                            mListClassData.add(0,dgMaterTypeData);
                                                            BasMaterTypeData zkMaterTypeData = new BasMaterTypeData();
                                                            zkMaterTypeData.MaterTypeID = "2";
                                                            zkMaterTypeData.MaterTypeName = "折扣";
                                                            mListClassData.add(1,zkMaterTypeData);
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
                                                // A failure of this second request is shown
                                                // from this callback.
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
                    }
                            @Override
                            public void processing(DataResult result) {
                                // Result of the stock request: only allStockDatas is stored here,
                                // Table1 cast to ArrayList; stockMap is built later in
                                // getMaterByType.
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
            // Other titles: one request with pricetype 2 and no stock download.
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

                                // Level-2 types to consider: all of them, or only the configured
                                // ones when the customer type has configuration rows. When the
                                // config query returns no cursor the SQL becomes an empty string.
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
                                // For each level-2 type its ID is added once per matching material
                                // row when configuration applies, or once when any material of
                                // categories 11, 22 or 71 exists otherwise (that query uses
                                // distinct). mTypeIdList and mParentIdList are appended to, not
                                // cleared, in this branch.
                                if (lstLevelOneID.size() > 0) {
                                    //构建分类数：遍历层级2的品牌--在品牌中查找商品 表Bas_Materiel
                                    for (int i = 0; i < lstLevelOneID.size(); i++) {
                                        String materTypeId = lstLevelOneID.get(i);
                                        String sqlMaterTypeID = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22,71)";
                                        String[] sqlMaterTypeArgs = new String[]{materTypeId};
                                        if(CustTypeID!=null) {
                                            Cursor mCursorID = db.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid=?", new String[]{CustTypeID});
                                            if (mCursorID != null) {
                                                if (mCursorID.getCount() > 0) {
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
                                    // Each collected type adds its ParentID for loadDataFromDb.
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
                                // Recent materials are taken without a stock filter, so BoxNum and
                                // BottleNum stay as read from the table.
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

                                // The recent entry is inserted before loadDataFromDb appends the
                                // type classes, so it stays first and is the one selected when
                                // SELECTPOSITION_SUBCLASS is 0.
                                if (zjgmContentData != null && zjgmContentData.size() > 0) {
                                    BasMaterTypeData basMaterTypeData = new BasMaterTypeData();
                                    basMaterTypeData.MaterTypeID = "";
                                    basMaterTypeData.MaterTypeName = "最近退货";
                                    mListClassData.add(0, basMaterTypeData);
                                }
                                //加载分类信息
                                loadDataFromDb();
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


    /**
     * 根据本地获取一级数据目录
     */
    private void loadDataFromDb() {
        // Appends to mListClassData the top-level types (empty ParentID) whose ID is in
        // mParentIdList, in ispackup order; the list is not cleared here, so callers clear it
        // first.
        List<BasMaterTypeData> list = loadBasMaterTypeData("");
        if (list != null && list.size() > 0) {
            BasMaterTypeData td;
            for (int i = 0; i < list.size(); i++) {
                td = list.get(i);
                if (mParentIdList.contains(td.MaterTypeID)) {
                    mListClassData.add(td);
                }
            }
        }
    }

    //在线获取产品促销
    private void getSalePromOnline() {
        // First loading step: downloads the promotion tables and, for titleNum 1, the plan-order
        // list, replaces the three local promotion tables, then calls initData. initData is called
        // only from here, so a failed request leaves the class row empty.
        long time = System.currentTimeMillis();
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        BaseReqModel requestModelReport;
        if (titleNum == 1) {
            requestModelReport = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("Bas_Customer_Mater_Promotion_OnLine").addParams("CustomerID", CustomerID).addParams("OrderType", 1),
                    new TableModel("DMS_PLANOrder_Detail_List").addParams("CustomerID", CustomerID),

            });
        } else {
            requestModelReport = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("Bas_Customer_Mater_Promotion_OnLine").addParams("CustomerID", CustomerID).addParams("OrderType", 0),
            });
        }
        String json = new GsonBuilder().create().toJson(requestModelReport);
        Log.i("ok", "body:" + json);
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        task.setShow(true);
        task.addLoginComm()
                .setParameter(url)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dr) {

                    }

                    @Override
                    public void processing(DataResult dr) {
                        if (dr.isResult()) {
                            // The response text is parsed here with Gson into SalePromData rather
                            // than through DMSGlobalService.jsonToObj.
                            BaseResModel<SalePromData> result = new Gson().fromJson(dr.getDataStr(), new TypeToken<BaseResModel<SalePromData>>() {
                            }.getType());
                            if (!dr.isResult2()) {
                                DialogUtil.showToast(dr.getInfo());
                            } else {
                                if (result.isResult()) {
                                    Log.i("ok", "接口耗时：" + (System.currentTimeMillis() - time));
                                    // dgModel must be set before initData runs, since initData
                                    // builds the plan-order lists from it.
                                    dgModel = result.getData().getDMS_PLANOrder_Detail_List();

                                    //更新促销数据
                                    DBUtil db = TrSetData.getDbUser();
                                    SalePromModel listdata = result.getData().getBas_Customer_Mater_Promotion_OnLine();
                                    if (listdata != null) {
                                        List<BaseSalePromotionHead> Table = listdata.Table;
                                        List<BaseSalePromMapping> Table1 = listdata.Table1;
                                        List<BaseSalePromotion> Table2 = listdata.Table2;
                                        // The three promotion tables are emptied before the
                                        // transaction and filled inside it; onGetView and
                                        // checkIsProm read them.
                                        db.execSQL("delete from Bas_Sales_PromotionHead");
                                        db.execSQL("delete from Bas_Customer_Mater_Promotion");
                                        db.execSQL("delete from Bas_Sales_Promotion");

                                        db.beginTransaction();
                                        if (Table != null && Table.size() > 0) {
                                            BaseSalePromotionHead myModel;
                                            String sql_insert = DBUtil.getInsertSQL("Bas_Sales_PromotionHead", new String[]{
                                                    "promotionid", "reason"});
                                            for (int i = 0; i < Table.size(); i++) {
                                                myModel = Table.get(i);
                                                db.execSQL(sql_insert, new String[]{
                                                        StrUtil.nullToStr(myModel.promotionid),
                                                        StrUtil.nullToStr(myModel.reason)});
                                            }
                                        }

                                        if (Table1 != null && Table1.size() > 0) {
                                            BaseSalePromMapping myModel;
                                            String sql_insert = DBUtil.getInsertSQL("Bas_Customer_Mater_Promotion", new String[]{
                                                    "CustomerID", "MaterID", "promotionid", "sequence"});
                                            for (int i = 0; i < Table1.size(); i++) {
                                                myModel = Table1.get(i);
                                                db.execSQL(sql_insert, new String[]{
                                                        StrUtil.nullToStr(myModel.CustomerID),
                                                        StrUtil.nullToStr(myModel.MaterID),
                                                        StrUtil.nullToStr(myModel.promotionid),
                                                        StrUtil.nullToStr(myModel.sequence)});
                                            }
                                        }

                                        if (Table2 != null && Table2.size() > 0) {
                                            BaseSalePromotion myModel;
                                            String sql_insert = DBUtil.getInsertSQL("Bas_Sales_Promotion", new String[]{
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
                                                    "minsalesprice"});
                                            for (int i = 0; i < Table2.size(); i++) {
                                                myModel = Table2.get(i);
                                                db.execSQL(sql_insert, new String[]{
                                                        StrUtil.nullToStr(myModel.promotionid),
                                                        StrUtil.nullToStr(myModel.ismorepolicy),
                                                        StrUtil.nullToStr(myModel.UnitType),
                                                        StrUtil.nullToStr(myModel.promotiontype),
                                                        StrUtil.nullToStr(myModel.Amount),
                                                        StrUtil.nullToStr(myModel.MaterID),
                                                        StrUtil.nullToStr(myModel.RebateUnitType),
                                                        StrUtil.nullToStr(myModel.Rebateqty),
                                                        StrUtil.nullToStr(myModel.Rebateprice),
                                                        StrUtil.nullToStr(myModel.AddAmount),
                                                        StrUtil.nullToStr(myModel.promotionway),
                                                        StrUtil.nullToStr(myModel.Startdate),
                                                        StrUtil.nullToStr(myModel.enddate),
                                                        StrUtil.nullToStr(myModel.minRebateqty),
                                                        StrUtil.nullToStr(myModel.maxRebateqty),
                                                        StrUtil.nullToStr(myModel.billtype_code),
                                                        StrUtil.nullToStr(myModel.sequence),
                                                        StrUtil.nullToStr(myModel.isbottlebox),
                                                        StrUtil.nullToStr(myModel.iscostsharing),
                                                        StrUtil.nullToStr(myModel.minsalesprice),
                                                });
                                            }
                                        }
                                        db.endTransaction();
                                    }
                                    //加载数据
                                    initData();
                                } else {
                                    DialogUtil.showToast(result.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }
                })
                .execute("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the arguments, inflates or reuses the root view, wires the class row, the menu,
        // the product list and the submit button, then starts loading through getSalePromOnline.
        // freshBarPrice runs first, so the bar shows the totals of an empty cart until data
        // arrives.
        st = new Date();
        setUseBack(true);
        titleNum = getArguments().getInt("Title");
        CustomerID = getArguments().getString("CustomerID");
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        CustTypeID = getArguments().getString("CustTypeID");//客户类型

        // The root view is kept across view recreation; a kept root is detached from its old
        // parent first, since a view that still has a parent cannot be added to another.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.mater_select_cxdd, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty listener makes the root clickable, so touches on empty areas are consumed by
        // this page.
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        setBtnBack(root);
        TaskID = getArguments().getString("TaskID");
        llContent = root.findViewById(R.id.llContent);
        llNoOrder = root.findViewById(R.id.llNoOrder);
        tvNoOrder = root.findViewById(R.id.tvNoOrder);

        // The underlined no-order link is shown only when a TaskID was passed.
        if (TextUtils.isEmpty(TaskID)) {
            llNoOrder.setVisibility(View.GONE);
        } else {
            llNoOrder.setVisibility(View.VISIBLE);
            tvNoOrder.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvNoOrder.getPaint().setAntiAlias(true);//抗锯齿
        }

        tvNoOrder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the no-order page under request code 1; its result code 99 is passed up by
                // onActivityResult.
                SdVisitNoOrderMain mainFragment = new SdVisitNoOrderMain();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSave", false);
                bundle.putString("VisitID", getArguments().getString("VisitID"));
                bundle.putString("TaskID", getArguments().getString("TaskID"));
                bundle.putString("id", getArguments().getString("id"));
                bundle.putBoolean("isSave", false);
                openPageForResult(mainFragment, bundle, 1);
            }
        });

        tvKey = (TextView) root.findViewById(R.id.tvKey);
        tvKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search page with the cart and recent items under request code 816;
                // moduleIndex is 5 for titleNum 2 and 4 otherwise.
                MaterSearchMain fg = new MaterSearchMain();
                Bundle bundle = new Bundle();
                if (recentMap != null && recentMap.size() > 0) {
                    bundle.putSerializable("mRecentData", recentMap);
                }
                bundle.putSerializable("mBuyData", mBuyData);
                bundle.putInt("moduleIndex", titleNum == 2 ? 5 : 4);
                bundle.putString("customerId", CustomerID);
                openPageForResult(fg, bundle, 816);
            }
        });

        rvDg = root.findViewById(R.id.rvDg);
        tvDgTitle = root.findViewById(R.id.tvDgTitle);
        tvDgNum = root.findViewById(R.id.tvDgNum);
        tvMaterType = root.findViewById(R.id.tvMaterType);

        //订单是否使用折扣价
        if (titleNum == 1) {
            // Starts as 1 only for titleNum 1; the cart result can change it later.
            isUseDisc = 1;
        } else {
            isUseDisc = 0;
        }
        ((TextView) root.findViewById(R.id.txtTop)).setText(R.string.xzsp);
        ivMenu = (ImageView) root.findViewById(R.id.right);
        left_list_class = (RecyclerView) root.findViewById(R.id.left_list_class);
        m_list_menu = (RecyclerView) root.findViewById(R.id.m_list_menu);
        m_list_content = (ListView) root.findViewById(R.id.m_list_content);
        mDgRecycler = root.findViewById(R.id.dgRecycler);
        mDgRecycler.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        //加载一级目录
        mRecyclerViewClassApter = new RecyclerViewClassAdapter(getActivity());
        left_list_class.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        left_list_class.setAdapter(mRecyclerViewClassApter);
        mRecyclerViewClassApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Fast repeat clicks are ignored. With more than three classes, positions 3 to
                // count-4 are centred, the first three scroll the row to its start and the last
                // three to its end: with 10 classes, position 5 is centred, 1 scrolls to 0 and 8
                // scrolls to 9.
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    int count = mListClassData.size();
                    if (count > 3) {
                        if (position > 2 && position < count - 3) {
                            Utils.moveToCenter(manageActivity, view, left_list_class);
                        } else {
                            if (position >= 0 && position < 3) {
                                left_list_class.smoothScrollToPosition(0);
                            } else {
                                left_list_class.smoothScrollToPosition(count - 1);
                            }
                        }
                    }
                    //分类 "1"、"2" 显示订货列表，其余按一级分类加载产品
                    BasMaterTypeData mDta = mListClassData.get(position);
                    // Entries "1" and "2" are the plan-order classes and show a new
                    // RecyclerViewDgAdapter over mDgList or mZkList in place of the product pane;
                    // every other entry goes through selTypeLevelOne.
                    if ("1".equals(mDta.MaterTypeID) || "2".equals(mDta.MaterTypeID)) {
                        llContent.setVisibility(View.GONE);
                        mDgRecycler.setVisibility(View.VISIBLE);
                        SELECTPOSITION_SUBCLASS = position;
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        if ("1".equals(mDta.MaterTypeID)) {
                            //订货

                            mDgAdapter = new RecyclerViewDgAdapter(getActivity(), mDgList, 1);
                            mDgRecycler.setAdapter(mDgAdapter);
                        } else if ("2".equals(mDta.MaterTypeID)) {
                            mDgAdapter = new RecyclerViewDgAdapter(getActivity(), mZkList, 2);
                            mDgRecycler.setAdapter(mDgAdapter);
                        }

                    } else {
                        SELECTPOSITION_SUBCLASS = position;
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        selTypeLevelOne();
                    }
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        //加载二级目录
        mRecyclerViewMenuApter = new RecyclerViewMenuAdapter(getActivity());
        m_list_menu.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        m_list_menu.setAdapter(mRecyclerViewMenuApter);
        mRecyclerViewMenuApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    // getLayoutPosition gives -1 while the item has no position, which is mapped
                    // to the first menu entry.
                    if (position == -1) {
                        SELECTPOSITION_MENU = 0;
                    } else {
                        SELECTPOSITION_MENU = position;
                    }
                    mRecyclerViewMenuApter.notifyDataSetChanged();

                    selTypeLevelTwo();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        //产品内容
        contentAdapter = new BaseListAdapter<BasMaterielData>(getActivity());
        empty_view = root.findViewById(R.id.empty);
        m_list_content.setAdapter(contentAdapter);
        // Product rows are bound through onGetView, which reads mListContentData by position.
        contentAdapter.setOnGetView(onGetView);

        tv_spts = (TextView) root.findViewById(R.id.tv_spts);
        tv_allprice = (TextView) root.findViewById(R.id.tv_allprice);

        //提交订单
        btn_submit = root.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With selected plan-order lines, submission first checks those lines against
                // their order quantity on the server; otherwise it goes straight to goOrder.
                if (mDgMap != null && mDgMap.size() > 0) {
                    checkDgAmount();
                } else {
                    goOrder();
                }
            }
        });

        freshBarPrice();
        getSalePromOnline();
        return root;
    }

    //判断超出单量
    private void checkDgAmount() {
        // Sends the selected lines whose ordertype is 56 to Upload_Planorderid_Overcharging and
        // reaches goOrder only when the reply allows it. No such lines skips the request; a first
        // reply row with a non-empty MSG asks the user in a dialog, whose confirm button continues
        // and cancel button stops; an empty MSG continues at once. A successful reply with no rows
        // does nothing.
        BaseUploadReqModel<HashMap<String, Object>> request = new BaseUploadReqModel<>();
        List<HashMap<String, Object>> listData = new ArrayList<>();
        for (DgOrderLine dgLine : mDgMap.values()) {
            if (dgLine.ordertype == 56) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("PlanOrderID", dgLine.OrderID);
                params.put("planorderlineid", dgLine.OrderLineID);
                params.put("QTY", dgLine.loc_buy);
                params.put("UnitType", dgLine.UnitType);
                listData.add(params);
            }
        }
        if (listData.size() == 0) {
            goOrder();
            return;
        }
        BaseUploadDataModel<HashMap<String, Object>> methodData = new BaseUploadDataModel<>();
        methodData.setMethodName("Upload_Planorderid_Overcharging");
        methodData.setParams(listData);
        request.getUploadData().add(methodData);

        String json = new GsonBuilder().create().toJson(request);
        Log.i("ok", "body:" + json);

        String url = DMSGlobalService.getAPIPageUploadDown(manageActivity);
        DMSAsynTask.create(manageActivity)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dr) {

                    }

                    @Override
                    public void processing(DataResult dr) {
                        if (dr.isResult()) {
                            DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> result = (BaseResModel<BaseModel>) dr.getDatas();
                            if (!dr.isResult2()) {
                                DialogUtil.showToast(dr.getInfo());
                            } else {
                                if (result.isResult()) {
                                    List<RestPayment> dataList = result.getData().getUpload_Planorderid_Overcharging();
                                    if (dataList != null && dataList.size() > 0) {
                                        if (dataList.get(0).MSG != null && dataList.get(0).MSG.length() > 0) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                                            View contentView = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                                            builder.setView(contentView);
                                            builder.setCancelable(true);
                                            final AlertDialog dialog = builder.create();
                                            dialog.show();
                                            TextView tvContent = contentView.findViewById(R.id.tvContent);
                                            tvContent.setText(dataList.get(0).MSG);
                                            TextView btn_ok = (TextView) contentView.findViewById(R.id.btn_ok);
                                            btn_ok.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                    goOrder();
                                                }
                                            });
                                            TextView btn_cancel = (TextView) contentView.findViewById(R.id.btn_cancel);
                                            btn_cancel.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                }
                                            });
                                        } else {
                                            goOrder();
                                        }
                                    }
                                } else {
                                    DialogUtil.showToast(result.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }
                })
                .execute("");
    }

    /**
     * 下单确认
     */
    private void goOrder() {
        // For titleNum 1 every selected plan-order line and every cart product needs a stockMap
        // entry and enough stock; the first failure shows a toast and stops the submission.
        if (titleNum == 1) { //进货之前先校验库存
            if (stockMap == null || stockMap.size() <= 0) {
                DialogUtil.showToast("暂未获取到库存商品数据，不能下单");
                return;
            }
            if (mDgMap != null && mDgMap.size() > 0) {
                Collection<DgOrderLine> cl = mDgMap.values();
                for (DgOrderLine dgOrderLine : cl) {
                    TMSCarLoadStock stock = stockMap.get(dgOrderLine.MaterID);
                    if (stock == null) {
                        Toast.makeText(manageActivity, dgOrderLine.MaterName + "没有库存数量", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    double base = 0;
                    // Plan-order quantities with UnitType 1 are multiplied by ConFactor before the
                    // stock comparison: 2 with ConFactor 12 becomes 24 against StockNum.
                    if (dgOrderLine.UnitType == 1) {//辅助单位
                        base = dgOrderLine.loc_buy * dgOrderLine.ConFactor;
                    } else {
                        base = dgOrderLine.loc_buy;
                    }
                    if (base > stock.StockNum) {
                        String leave = stock.bstocknum + stock.BasicUnitName + stock.sstocknum + stock.SmallUnitName;
                        Toast.makeText(manageActivity, dgOrderLine.MaterName + "库存不足，当前剩余：" + leave, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            if (mBuyData != null && mBuyData.size() > 0) {
                Collection<BasMaterielData> cl = mBuyData.values();
                for (BasMaterielData materielData : cl) {
                    TMSCarLoadStock stock = stockMap.get(materielData.MaterID);
                    if (stock == null) {
                        Toast.makeText(manageActivity, materielData.MaterName + "没有库存数量", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int num = 0;
                    // Cart quantities with isSmall 0 are multiplied by ConFactor and truncated to
                    // int; small-unit quantities are compared as they are. The remaining-stock
                    // message uses the stock row's own bstocknum and sstocknum.
                    if (materielData.isSmall == 0) {
                        num = (int) (materielData.loc_buy * materielData.ConFactor);
                    } else {
                        num = materielData.loc_buy;
                    }

                    if (num > stock.StockNum) {
                        String leave = stock.bstocknum + stock.BasicUnitName + stock.sstocknum + stock.SmallUnitName;
                        Toast.makeText(manageActivity, materielData.MaterName + "库存不足，当前剩余：" + leave, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        }
        Bundle bundle = new Bundle();
        Date date = new Date();
        Bundle dataArguments = getArguments();
        if (dataArguments != null) {
            bundle.putString("VisitID", dataArguments.getString("VisitID"));
            bundle.putString("TaskID", dataArguments.getString("TaskID"));
            bundle.putString("id", dataArguments.getString("id"));
        }
        // Customer details are copied from the arguments and sent under both "CustoData" and
        // "customerData".
        CustomerData custo = new CustomerData();
        custo.CustomerID = getArguments().getString("CustomerID");
        custo.CustomerCode = getArguments().getString("CustomerCode");
        custo.Name = getArguments().getString("Name");
        custo.Address = getArguments().getString("Address");
        custo.CustTypeID = getArguments().getString("CustTypeID");

        bundle.putString("st", DateUtil.getDateStr(date, "yyyy-MM-dd HH:mm:ss"));
        bundle.putSerializable("objs", mBuyData);
        // For LineType 11 products init_buy records the quantity at submission.
        if (mBuyData != null && mBuyData.size() > 0) {
            for (BasMaterielData basMaterielData : mBuyData.values()) {
                if (basMaterielData.LineType == 11) {
                    basMaterielData.init_buy = basMaterielData.loc_buy;
                }
            }
        }
        bundle.putString("CustomerID", CustomerID);
        bundle.putString("id", CustomerID);
        // txtTop is 4 for titleNum 1 and 5 otherwise, and stock is passed only for titleNum 1.
        bundle.putInt("txtTop", titleNum == 1 ? 4 : 5);
        bundle.putSerializable("CustoData", custo);
        bundle.putSerializable("customerData", custo);
        bundle.putSerializable("saleData", mSaleData);
        bundle.putSerializable("addData", addData);
        bundle.putSerializable("recycleData", recycleData);
        bundle.putSerializable("capData", capData);
        bundle.putSerializable("allDgData", allDgData);
        //客户是否含税
        bundle.putBoolean("isHasVate", isHasVate);
        //是进货的时候传递库存数据
        if (titleNum == 1) {
            bundle.putSerializable("stockDatas", stockMap);
        }
        bundle.putSerializable("dgData", mDgMap);
        bundle.putInt("isUseDisc", isUseDisc);
        bundle.putBoolean("isCommit", isCommit);

        Intent intent = new Intent(manageActivity, SjddgwcMainAct.class);
        intent.putExtras(bundle);
        // The cart returns its maps and flags under request code 1, read back in onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * 刷新商品数量
     *
     * @param mSalesBasic 商品集合
     * @param mData       商品信息
     * @param loc_SaleNum 数量
     * @param isAdd       是否在原数量上累加
     */
    public void refMaterielBuyNum(HashMap<String, BasMaterielData> mSalesBasic, BasMaterielData mData, int loc_SaleNum, boolean isAdd) {
        // Looks up the cart entry by the key onGetView uses. A new product is stored as the row
        // object itself; an existing one keeps its object and takes the row's quantity and price.
        // With isAdd true loc_SaleNum is added (3 plus 1 gives 4), otherwise it replaces the
        // quantity.
        BasMaterielData temp = mSalesBasic.get(mData.MaterID + "" + mData.LineType + StrUtil.nullToStr(mData.periodpromotionid) + StrUtil.nullToStr(mData.perioddetailid));
        // Unless the price was modified, yhPrice resets to the list price of the selected unit;
        // freshPricePolicy may replace it afterwards.
        if (mData.isSmall == 1) {//辅助单位取小单位价格
            mData.yhPrice = mData.isModify ? mData.yhPrice : mData.SmallPrice;
        } else {
            mData.yhPrice = mData.isModify ? mData.yhPrice : mData.SalePrice;
        }

        if (temp == null) temp = mData;
        else {
            temp.yhPrice = mData.yhPrice;//这个值可能已经改过价格
        }
        if (isAdd) {
            temp.loc_buy = StrUtil.nullToInt(temp.loc_buy) + loc_SaleNum;
        } else {
            temp.loc_buy = loc_SaleNum;
        }
        mData.loc_buy = temp.loc_buy;//需要及时保存购买数量，部分数据会来找mBuyData里的实例，不这样不能及时获取数据
        // A quantity of 0 or less drops any manual price and the plan-order flag on both objects.
        if (mData.loc_buy <= 0) {
            //清除折扣信息
            mData.isModify = false;
            mData.IsPLANOrder = 0;
            temp.IsPLANOrder = 0;
        }
        temp.isModify = mData.isModify;
        // Plan-order entries keep their discount total in step with the quantity, using the
        // per-unit discount of the selected unit: 4 × smalDgDiscount 1.5 gives 6.00.
        if (temp.IsPLANOrder == 1) {
            if (mData.isSmall == 1) {
                temp.allDgDiscount = StrUtil.formatDouble((temp.loc_buy * temp.smalDgDiscount), "0.00");
            } else {
                temp.allDgDiscount = StrUtil.formatDouble((temp.loc_buy * temp.basDgDiscount), "0.00");
            }
        }
        // IsPLANOrder was reset above whenever the quantity is 0 or less, so the entry is always
        // removed from the map here, along with the first mSaleData entry whose PMaterID matches.
        if (temp.loc_buy <= 0) {
            //去掉对应的赠品
            temp.loc_buy = 0;
            if (temp.IsPLANOrder == 0)
                mSalesBasic.remove(mData.MaterID + "" + mData.LineType + StrUtil.nullToStr(mData.periodpromotionid) + StrUtil.nullToStr(mData.perioddetailid));
            if (mSaleData != null && mSaleData.size() > 0) {
                for (BasMaterielData saleData : mSaleData.values()) {
                    if (saleData.PMaterID.equals(temp.MaterID)) {
                        mSaleData.remove(saleData.uuid);
                        break;
                    }
                }
            }
        } else {
            mSalesBasic.put(mData.MaterID + "" + mData.LineType + StrUtil.nullToStr(mData.periodpromotionid) + StrUtil.nullToStr(mData.perioddetailid), temp);
        }
    }

    /**
     * 更新底部条数据
     */
    private void freshBarPrice() {

        // Recomputes the bottom bar from mBuyData and mDgMap: number of distinct MaterIDs, total
        // quantity and total amount. It also writes each cart entry's unit price back into
        // yhPrice, rounded to 6 places, so the cart entries carry the price the bar used.
        BigDecimal mLocTotalNum = new BigDecimal("0"), mTotalPrice = new BigDecimal("0.00");
        BigDecimal tempMLocBuy, tempPrice;
        HashMap<String, Object> mlocCountNum = new HashMap<>();//商品种类
        for (BasMaterielData mData : mBuyData.values()) {
            mlocCountNum.put(StrUtil.nullToStr(mData.MaterID), mData.MaterID);
            tempMLocBuy = StrUtil.nullToBigDecimal(mData.loc_buy);//购买数量
            tempPrice = new BigDecimal("0.00");

            if (mData.isSmall == 1) {//辅助单位
                BigDecimal mBasPrice = new BigDecimal("0.00");
                BigDecimal mSmalPrice = new BigDecimal("0.00");
                // In small units the quantity splits into whole base units and a rest: 27 with
                // ConFactor 12 is 2 × a base price plus 3 × a small price. With a price policy the
                // base part uses mBasPrice and the rest yhPrice; a modified price uses mBasPrice
                // and mSmalPrice; otherwise SalePrice and SmallPrice.
                int mBasNum = (int) (mData.loc_buy / mData.ConFactor);//主单位数量
                int mSmalNum = (int) (mData.loc_buy % mData.ConFactor);//辅单位数量
                if (mData.Pricepolicy != null && mData.Pricepolicy.length() > 0) {//政策价由底层已经算出
                    mBasPrice = StrUtil.nullToBigDecimal(mBasNum * mData.mBasPrice);
                    mSmalPrice = StrUtil.nullToBigDecimal(mSmalNum * mData.yhPrice);
                    tempPrice = StrUtil.nullToBigDecimal(mData.yhPrice);
                } else {
                    if (mData.isModify) {
                        mBasPrice = StrUtil.formatBigDecimal((mBasNum * mData.mBasPrice), "0.00");
                        mSmalPrice = StrUtil.formatBigDecimal((mSmalNum * mData.mSmalPrice), "0.00");
                        tempPrice = StrUtil.nullToBigDecimal(mData.yhPrice);
                    } else {
                        mBasPrice = StrUtil.formatBigDecimal(mBasNum * mData.SalePrice, "0.00");
                        mSmalPrice = StrUtil.formatBigDecimal(mSmalNum * mData.SmallPrice, "0.00");
                        tempPrice = StrUtil.nullToBigDecimal(mData.SmallPrice);
                    }
                }
                mTotalPrice = mTotalPrice.add(mBasPrice).add(mSmalPrice);
            } else {//主单位
                // In base units the whole quantity is multiplied by one price: SalePrice for
                // plan-order lines, mBasPrice for modified prices and yhPrice otherwise.
                if (mData.IsPLANOrder == 1) {
                    tempPrice = StrUtil.nullToBigDecimal(mData.SalePrice);
                } else {
                    if (mData.isModify) {
                        tempPrice = StrUtil.nullToBigDecimal(mData.mBasPrice);
                    } else {
                        tempPrice = StrUtil.nullToBigDecimal(mData.yhPrice);
                    }
                }
                mTotalPrice = mTotalPrice.add(tempMLocBuy.multiply(tempPrice));
            }
            mLocTotalNum = mLocTotalNum.add(tempMLocBuy);
            mData.yhPrice = StrUtil.formatDouble(tempPrice, "0.000000");
        }

        if (mDgMap != null) {
            // Plan-order lines add quantity × UnitPrice minus their spread discount: 5 × 10 - 6
            // adds 44. A product in both maps counts once in the kind total, since that count is
            // keyed by MaterID.
            for (DgOrderLine mdgData : mDgMap.values()) {
                mlocCountNum.put(StrUtil.nullToStr(mdgData.MaterID), mdgData.MaterID);
                tempMLocBuy = StrUtil.nullToBigDecimal(mdgData.loc_buy);//购买数量
                mLocTotalNum = mLocTotalNum.add(tempMLocBuy);
                mTotalPrice = mTotalPrice.add(tempMLocBuy.multiply(StrUtil.nullToBigDecimal(Double.valueOf(mdgData.UnitPrice))).subtract(StrUtil.nullToBigDecimal(Double.valueOf(mdgData.allDgDiscount))));//减去折扣后的总信息
            }
        }

        tvMaterType.setText("" + mlocCountNum.size());
        tv_spts.setText("" + mLocTotalNum.intValue());
        tv_allprice.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(mTotalPrice, "0.00"));
        LinearLayout llHj = (LinearLayout) root.findViewById(R.id.llHj);
        // The total row is hidden when prices are not shown, but the totals are still computed and
        // written.
        if (IsShowPrice) {
            llHj.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.GONE);
        }

    }

    /**
     * 价格政策：客户-》客户组-》客户分类-》所有商品，都没有则取零售价
     *
     * @param mData 物料信息
     */
    private void freshPricePolicy(BasMaterielData mData, int loc_buy) {
        //每次重置价格政策
        mData.Pricepolicy = "";
        // Pricepolicy is cleared before this early return, so a plan-order or modified product
        // ends with no policy id. The lookup order is customer, customer group, customer type,
        // then all customers; the first non-empty cursor is handed to getOptimalPricePolicy.
        if (mData.IsPLANOrder == 1 || mData.isModify) return;//计划订购、修改过的商品不覆盖
        DBUtil util = TrSetData.getDbUser();
        String sqlStrGoodCust = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and " +
                "custobjectcode=? and MaterID=? and pricetype in(" + (titleNum == 1 ? 1 : 2) + ",0)" +
                " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        String sqlStrGoodGroup = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and " +
                "a.MaterID=? and a.pricetype in(" + (titleNum == 1 ? 1 : 2) + ",0)" +
                " order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
        String sqlStrGoodType = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and " +
                "custobjectcode=? and MaterID=? and pricetype in(" + (titleNum == 1 ? 1 : 2) + ",0)" +
                " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        String sqlStrGood = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and " +//所有的商品
                "MaterID=? and pricetype in(" + (titleNum == 1 ? 1 : 2) + ",0)" +
                " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";

        // All four cursors are opened before the choice; each is closed after use or in the checks
        // at the end.
        Cursor cGoodCust = util.getRawSql(sqlStrGoodCust, new String[]{String.valueOf(CustomerID), String.valueOf(mData.MaterID)});
        Cursor cGoodGroup = util.getRawSql(sqlStrGoodGroup, new String[]{String.valueOf(CustomerID), String.valueOf(mData.MaterID)});
        Cursor cGoodType = util.getRawSql(sqlStrGoodType, new String[]{String.valueOf(CustTypeID), String.valueOf(mData.MaterID)});
        Cursor cGood = util.getRawSql(sqlStrGood, new String[]{String.valueOf(mData.MaterID)});
        if (cGoodCust != null && cGoodCust.getCount() > 0) {
            //有客户的价格政策
            getOptimalPricePolicy(BasePricePolicy.getListData(cGoodCust), mData, loc_buy);
            cGoodCust.close();
        } else {
            if (cGoodGroup != null && cGoodGroup.getCount() > 0) {
                //有客户组的价格政策
                getOptimalPricePolicy(BasePricePolicy.getListData(cGoodGroup), mData, loc_buy);
                cGoodGroup.close();
            } else {
                if (cGoodType != null && cGoodType.getCount() > 0) {
                    //有分类的价格政策
                    getOptimalPricePolicy(BasePricePolicy.getListData(cGoodType), mData, loc_buy);
                    cGoodType.close();
                } else if (cGood != null && cGood.getCount() > 0) {
                    //有商品的价格政策
                    getOptimalPricePolicy(BasePricePolicy.getListData(cGood), mData, loc_buy);
                    cGood.close();
                } else {
                    // With no policy at any level, yhPrice falls back to SalePrice.
                    if (!mData.isModify) {
                        mData.yhPrice = mData.SalePrice;//否则取零售价
                    }
                }
            }
        }
        if (cGood != null && !cGood.isClosed()) cGood.close();

        if (cGoodType != null && !cGoodType.isClosed()) cGoodType.close();

        if (cGoodGroup != null && !cGoodGroup.isClosed()) cGoodGroup.close();

        if (cGoodCust != null && !cGoodCust.isClosed()) cGoodCust.close();
    }

    /**
     * 价格政策：客户-》客户组-》客户分类-》所有商品，都没有则取零售价，并刷新列表项的价格显示
     *
     * @param mData 物料信息
     */
    private void freshPricePolicy(BasMaterielData mData, int loc_buy, ContentViewHolder holder) {
        //每次重置价格政策
        mData.Pricepolicy = "";
        // Same lookup as the two-argument form, but the holder form of getOptimalPricePolicy also
        // updates the row's price views, and with no policy the row shows the list price of the
        // selected unit or the modified yhPrice.
        if (mData.IsPLANOrder == 1 || mData.isModify) return;//计划订购、修改过的商品不覆盖
        DBUtil util = TrSetData.getDbUser();
        String sqlStrGoodCust = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and " +
                "custobjectcode=? and MaterID=? and pricetype in(" + (titleNum == 1 ? 1 : 2) + ",0)" +
                " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        String sqlStrGoodGroup = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and " +
                "a.MaterID=? and a.pricetype in(" + (titleNum == 1 ? 1 : 2) + ",0)" +
                " order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
        String sqlStrGoodType = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and " +
                "custobjectcode=? and MaterID=? and pricetype in(" + (titleNum == 1 ? 1 : 2) + ",0)" +
                " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        String sqlStrGood = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and " +//所有的商品
                "MaterID=? and pricetype in(" + (titleNum == 1 ? 1 : 2) + ",0)" +
                " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";

        Cursor cGoodCust = util.getRawSql(sqlStrGoodCust, new String[]{String.valueOf(CustomerID), String.valueOf(mData.MaterID)});
        Cursor cGoodGroup = util.getRawSql(sqlStrGoodGroup, new String[]{String.valueOf(CustomerID), String.valueOf(mData.MaterID)});
        Cursor cGoodType = util.getRawSql(sqlStrGoodType, new String[]{String.valueOf(CustTypeID), String.valueOf(mData.MaterID)});
        Cursor cGood = util.getRawSql(sqlStrGood, new String[]{String.valueOf(mData.MaterID)});
        if (cGoodCust != null && cGoodCust.getCount() > 0) {
            //有客户的价格政策
            getOptimalPricePolicy(BasePricePolicy.getListData(cGoodCust), mData, loc_buy, holder);
            cGoodCust.close();
        } else {
            if (cGoodGroup != null && cGoodGroup.getCount() > 0) {
                //有客户组的价格政策
                getOptimalPricePolicy(BasePricePolicy.getListData(cGoodGroup), mData, loc_buy, holder);
                cGoodGroup.close();
            } else {
                if (cGoodType != null && cGoodType.getCount() > 0) {
                    //有分类的价格政策
                    getOptimalPricePolicy(BasePricePolicy.getListData(cGoodType), mData, loc_buy, holder);
                    cGoodType.close();
                } else if (cGood != null && cGood.getCount() > 0) {
                    //有商品的价格政策
                    getOptimalPricePolicy(BasePricePolicy.getListData(cGood), mData, loc_buy, holder);
                    cGood.close();
                } else {
                    if (!mData.isModify) {
                        mData.yhPrice = mData.SalePrice;//否则取零售价
                    }
                    holder.tvOringinPrice.setVisibility(View.GONE);
                    holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(mData.isModify ? mData.yhPrice : (mData.isSmall == 1 ? mData.SmallPrice : mData.SalePrice), "0.00"));
                    if (IsShowPrice) {
                        holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvCurrPrice.setVisibility(View.GONE);
                    }

                }
            }
        }
        if (cGood != null && !cGood.isClosed()) cGood.close();

        if (cGoodType != null && !cGoodType.isClosed()) cGoodType.close();

        if (cGoodGroup != null && !cGoodGroup.isClosed()) cGoodGroup.close();

        if (cGoodCust != null && !cGoodCust.isClosed()) cGoodCust.close();
    }

    /**
     * 取最佳政策（对数量最友好，所以用最大量对比。没有采用费用额度。）
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> pricePolicies, BasMaterielData mData, int loc_buy) {

        // Walks tiers in ascending MaxAmount and applies the highest tier the quantity reaches.
        // With tiers 10 and 20 in base units, 15 takes tier 10; 25 skips tier 10 because tier 20
        // is also reached, and takes tier 20; 5 reaches none. Each skipped tier resets yhPrice to
        // SalePrice unless modified, so with no hit the list price remains.
        if (pricePolicies != null && pricePolicies.size() > 0) {
            int i = 0;
            while (i < pricePolicies.size()) {
                BasePricePolicy currPolicy = pricePolicies.get(i);
                BasePricePolicy nextPolicy = null;
                i++;
                if (i < pricePolicies.size()) {
                    nextPolicy = pricePolicies.get(i);
                }
                double mData_loc_buy = 0;
                // A small-unit quantity is turned into base units for the comparison: 24 with
                // ConFactor 12 is 2.0.
                if (mData.isSmall == 1) {//辅助单位数量换算成政策单位
                    mData_loc_buy = loc_buy / mData.ConFactor;
                } else {
                    mData_loc_buy = loc_buy;
                }
                //找最大价格区间
                if (mData_loc_buy < currPolicy.MaxAmount) {//小于政策量的不用管
                    if (!mData.isModify) {
                        mData.yhPrice = mData.SalePrice;//否则取零售价
                    }
                    continue;
                }
                if (nextPolicy != null && !(mData_loc_buy < nextPolicy.MaxAmount)) {//还有更好的价格
                    if (!mData.isModify) {
                        mData.yhPrice = mData.SalePrice;//否则取零售价
                    }
                    continue;
                }
                BigDecimal conFactor = StrUtil.nullToBigDecimal(mData.ConFactor);
                mData.Pricepolicy = currPolicy.policyid;
                // On a hit the policy id is stored, mBasPrice takes MaxsendPrice and mSmalPrice
                // takes MaxsendPrice / ConFactor to 6 places with half-up rounding; yhPrice takes
                // whichever fits the selected unit, so 60 becomes 5 with ConFactor 12.
                mData.yhPrice = mData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(currPolicy.MaxsendPrice)).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP)).doubleValue() : currPolicy.MaxsendPrice;
                mData.mBasPrice = currPolicy.MaxsendPrice;
                mData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(currPolicy.MaxsendPrice).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));
                return;
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 99, from any request, passes the no-order reason and OrderID up to the
        // caller and finishes this page. RESULT_OK from request 899 or 1 replaces the cart maps
        // and flags, request 1 also recycleData, capData and three flags; request 816 replaces
        // only mBuyData. These branches read data without a null check, so an OK result has to
        // carry an Intent.
        if (resultCode == 99) {
            Intent intent = new Intent();
            if (data != null) {
                intent.putExtra("noOrderReasonID", data.getStringExtra("noOrderReasonID"));
                intent.putExtra("OrderID", data.getStringExtra("OrderID"));
            }
            finishFragmentWhitReslut(99, intent);
        }else
            if (requestCode == 899 && resultCode == Activity.RESULT_OK) {
                mBuyData =  (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
                mSaleData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("saleData");
                addData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("addData");
                isCommit = data.getBooleanExtra("isCommit",false);
                allDgData = (HashMap<String, DgOrderLine>) data.getSerializableExtra("allData");

            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
            freshBarPrice();
        }else
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                mBuyData =  (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
                mSaleData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("saleData");
                addData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("addData");
                isCommit = data.getBooleanExtra("isCommit",false);
                allDgData = (HashMap<String, DgOrderLine>) data.getSerializableExtra("allData");
                recycleData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("recycleData");//收瓶
                capData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("capData");

                // Missing extras default to isZt 2, isJj 0 and isUseDisc 0.
                isZt = data.getIntExtra("isZt",2);
                isJj = data.getIntExtra("isJj",0);
                isUseDisc = data.getIntExtra("isUseDisc",0);
                freshBarPrice();

            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
        }
        else if (requestCode == 816 && resultCode == Activity.RESULT_OK) {
            mBuyData =  (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
            //改变
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
            freshBarPrice();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (popuwindow != null) {
            popuwindow.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Views of one product row plus the list position it is bound to; listeners read the position
     * through getPos when they fire, so they follow the row a recycled view now shows.
     */
    public  class ContentViewHolder {
        private ImageView ivMaterIcon,ivMaterProm;
        private TextView tvMaterName,tvMaterCode,tvBaseNum,tvBaseUnit,tvSmallNum,tvSmallUnit,tvMaterGg,tvBaseLabel,tvSmallLabel,tvOringinPrice,tvCurrPrice;//两个价格
        private ImageView ivJian,ivJia;
        private LinearLayout llStock;
        private EditText etNum;
        private int pos;

        public ContentViewHolder(View root) {
            tvMaterName = root.findViewById(R.id.tvMaterName);
            tvMaterCode = root.findViewById(R.id.tvMaterCode);
            tvMaterGg = root.findViewById(R.id.tvMaterGg);
            llStock = root.findViewById(R.id.llStock);
            tvBaseNum = root.findViewById(R.id.tvBaseNum);
            tvBaseUnit = root.findViewById(R.id.tvBaseUnit);
            tvSmallNum = root.findViewById(R.id.tvSmallNum);
            tvSmallUnit = root.findViewById(R.id.tvSmallUnit);
            ivMaterIcon = root.findViewById(R.id.ivMaterIcon);
            ivMaterProm = root.findViewById(R.id.ivMaterProm);
            tvBaseLabel = root.findViewById(R.id.tvBaseLabel);
            tvSmallLabel = root.findViewById(R.id.tvSmallLabel);
            //价格
            tvCurrPrice = root.findViewById(R.id.tvCurrPrice);
            tvOringinPrice = root.findViewById(R.id.tvOriginPrice);
            etNum = root.findViewById(R.id.etNum);
            ivJian = root.findViewById(R.id.ivJian);
            ivJia = root.findViewById(R.id.ivJia);

        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

    }
    /**
     * 根据阶梯价格，修改显示原价 & 促销价格 & 验证是否超过了对应的订货量，超过的就重新设置对应的显示
     * @param prices  当前物料的所有阶梯价
     * @param data  当前修改的数据
     * @param amount  输入框修改后的总数量
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> prices, BasMaterielData data, int amount, ContentViewHolder holder) {
        //初始数据  --> 这里先把物料的价格策略清除
        data.Pricepolicy = "";
        //判断当前的数量--》是否命中阶梯
        if(prices != null && prices.size() > 0){
            // Holder form of the tier walk. Every missed tier resets the row to the list price of
            // the selected unit (or the modified yhPrice); the hit tier sets the policy prices and
            // stops. When isZt is 1 MaxselfPrice is used in place of MaxsendPrice.
            for (int i = 0; i < prices.size(); i++) {
                BasePricePolicy tmp = prices.get(i);
                //默认是下一个阶梯为空
                BasePricePolicy tmp2 = null;
                if( i + 1 < prices.size())//判断
                    tmp2 = prices.get(i + 1);//目标阶梯的下一个
                double mb_amount = amount;
                // The quantity is compared in base units, as in the two-argument form.
                if(data.isSmall == 1 )//小单位转换 为 大 单位数量
                    mb_amount = amount / data.ConFactor;
                if( mb_amount < tmp.MaxAmount ) { //未达到当前阶梯，显示原价并继续判断下一个阶梯
                    if(!data.isModify){
                        data.yhPrice = data.SalePrice;
                    }
                    holder.tvOringinPrice.setVisibility(View.GONE);
                    holder.tvCurrPrice.setText("\u00A5" + StrUtil.formatDoubleStr(data.isModify ? data.yhPrice : data.isSmall == 1 ? data.SmallPrice : data.SalePrice,"0.00"));
                    if(IsShowPrice){
                        holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    }else{
                        holder.tvCurrPrice.setVisibility(View.GONE);
                    }
                    continue;
                }else if(tmp2 != null && !( mb_amount <  tmp2.MaxAmount)){
                    //已达到下一个阶梯，继续判断下一个阶梯
                    if(!data.isModify){
                        data.yhPrice = data.SalePrice;
                    }
                    holder.tvOringinPrice.setVisibility(View.GONE);
                    holder.tvCurrPrice.setText("\u00A5" + StrUtil.formatDoubleStr(data.isModify ? data.yhPrice : data.isSmall == 1 ? data.SmallPrice : data.SalePrice,"0.00"));
                    if(IsShowPrice){
                        holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    }else{
                        holder.tvCurrPrice.setVisibility(View.GONE);
                    }
                    continue;
                }else{//否则就是命中了，当前阶梯

                    //命中阶梯
                    BigDecimal mDecimal = StrUtil.nullToBigDecimal(data.ConFactor);
                    if(isZt  == 1){
                        data.yhPrice = data.isSmall == 1 ?  StrUtil.nullToDouble(StrUtil.nullToBigDecimal(tmp.MaxselfPrice).divide(mDecimal,6,BigDecimal.ROUND_HALF_UP)) : tmp.MaxselfPrice;
                        data.mBasPrice = tmp.MaxselfPrice;
                        data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(tmp.MaxselfPrice).divide(mDecimal,6,BigDecimal.ROUND_HALF_UP));
                    }
                    else{
                        data.yhPrice = data.isSmall == 1 ?  StrUtil.nullToDouble(StrUtil.nullToBigDecimal(tmp.MaxsendPrice).divide(mDecimal,6,BigDecimal.ROUND_HALF_UP)) : tmp.MaxsendPrice;//BigDecimal.ROUND_HALF_UP 四舍五入法
                        data.mBasPrice = tmp.MaxsendPrice;//物料大单位价格
                        data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(tmp.MaxsendPrice).divide(mDecimal,6,BigDecimal.ROUND_HALF_UP));
                    }
                    // The policy id is stored only on a hit; it was cleared at the start, so a
                    // miss leaves it empty.
                    data.Pricepolicy = tmp.policyid;
                    //命中阶梯之后，ui修改
                    if(IsShowPrice){
                        holder.tvOringinPrice.setVisibility(View.VISIBLE);
                        holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    }else{
                        holder.tvOringinPrice.setVisibility(View.GONE);
                        holder.tvCurrPrice.setVisibility(View.GONE);
                    }
                    holder.tvOringinPrice.setText("\u00A5" + StrUtil.formatDoubleStr( data.isSmall == 1 ? data.SmallPrice : data.SalePrice,"0.00"));//原价
                    holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.tvCurrPrice.setText("\u00A5" + StrUtil.formatDoubleStr(data.yhPrice,"0.00"));

                    //优惠价不低于原价时隐藏原价
                    if( data.yhPrice != null) {
                        // The struck-through list price is hidden when the tier price is not below
                        // it, for example a tier price of 60 against a list price of 60.
                        if (data.yhPrice >= (data.isSmall == 1 ? data.SmallPrice :data.SalePrice)) {
                            holder.tvOringinPrice.setVisibility(View.GONE);
                        } else
                            holder.tvOringinPrice.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 更新订货商品数量
     * @param objs
     * @param obj
     * @param buyNum 订货量
     * @param isAdd 是否在原数量上累加
     */
    public void refMaterielBuyNum(HashMap<String, DgOrderLine> objs, DgOrderLine obj, int buyNum,boolean isAdd) {
        // Selected lines are written through mDgMap under the key OrderID + MaterID +
        // SalesCategoryID; the map's object is updated when present, otherwise this line. A
        // quantity of 0 or less is clamped to 0 and drops the line from the map while isSelect
        // stays 1. Unselected lines change only their own quantity.
        if (obj.isSelect == 1) {  //被选中，需要更新
            DgOrderLine _obj;
            String key = obj.OrderID+obj.MaterID + obj.SalesCategoryID;
            _obj = objs.get(key);
            if(_obj == null){
                _obj = obj;
            }
            if (isAdd)
                _obj.loc_buy = StrUtil.nullToInt(_obj.loc_buy) + buyNum;
            else
                _obj.loc_buy = buyNum;
            if (_obj.loc_buy <= 0) {
                _obj.loc_buy = 0;
                objs.remove(key);
            } else {
                objs.put(key, _obj);
            }
            obj.loc_buy = _obj.loc_buy;
            //这里将金额平摊到量上
            if(_obj.UnitType == 1){
                // The discount total follows the quantity: Discount 30, OrderQTY 10 and 4 units
                // give 12.00.
                _obj.allDgDiscount = StrUtil.formatDouble(_obj.Discount * _obj.loc_buy / _obj.OrderQTY,"0.00");
            }else{
                _obj.allDgDiscount = StrUtil.formatDouble(_obj.Discount * _obj.loc_buy / _obj.OrderQTY,"0.00");
            }
        }else{
            if (isAdd)
                obj.loc_buy = StrUtil.nullToInt(obj.loc_buy) + buyNum;
            else
                obj.loc_buy = buyNum;
            if (obj.loc_buy <= 0) {
                obj.loc_buy = 0;
            }
            //这里将金额平摊到量上
            if(obj.UnitType == 1){
                obj.allDgDiscount = StrUtil.formatDouble(obj.Discount * obj.loc_buy / obj.OrderQTY,"0.00");
            }else{
                obj.allDgDiscount  = StrUtil.formatDouble(obj.Discount * obj.loc_buy / obj.OrderQTY,"0.00");
            }
        }
    }


    /**
     * Lists the lines of one plan-order header inside a RecyclerViewDgAdapter row. It keeps the
     * header, its position and the outer holder so quantity and selection changes can refresh the
     * header totals through freshDgPrice and rebind that row.
     */
    private class DgMaterAdapter extends BaseAdapter {
        private RecyclerViewDgAdapter.ViewHolder pHolder;

        //当前的订单单头数据
        private int mPosition;
        private DgOrderHeader mHead;
        //订单的所有物料
        private List<DgOrderLine> mList;


        public DgMaterAdapter(int position ,DgOrderHeader head, List<DgOrderLine> list ,RecyclerViewDgAdapter.ViewHolder holder) {
            this.mPosition = position;
            this.mHead = head;
            this.mList = list;
            this.pHolder = holder;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = View.inflate(Cx_cxdd.this.manageActivity, R.layout.dgdd_list_item, null);
                holder = new ViewHolder();
                holder.ivCheck = view.findViewById(R.id.ivCheck);//选框
                holder.ivMaterIcon = view.findViewById(R.id.ivMaterIcon);
                holder.llLog = view.findViewById(R.id.llLog);
                holder.tvMaterName = view.findViewById(R.id.tvMaterName);//名称
                holder.tvMaterCode = view.findViewById(R.id.tvMaterCode);//代码
                holder.tvMaterPrice = view.findViewById(R.id.tvMaterPrice);
                holder.tvMaterUnit = view.findViewById(R.id.tvMaterUnit);
                holder.tvDgNum = view.findViewById(R.id.tvDgNum);
                holder.tvDgUnit = view.findViewById(R.id.tvDgUnit);
                holder.tvSxNum = view.findViewById(R.id.tvSxNum);
                holder.tvSxUnit = view.findViewById(R.id.tvSxUnit);
                holder.ivJia = view.findViewById(R.id.item_menu_content_jia);
                holder.ivJian = view.findViewById(R.id.item_menu_content_jian);
                holder.etBuyNum = view.findViewById(R.id.item_menu_content_number);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }


            final DgOrderLine data = mList.get(i);

            DMSImg.create().loadImage(Cx_cxdd.this.manageActivity, holder.ivMaterIcon,R.drawable.goods,DMSImg.getImgUrlPath(),data.ThumbnailMaterPhotoURL);
            // The llLog section is hidden for category 11 lines and shown for every other
            // category.
            holder.llLog.setVisibility(data.SalesCategoryID == 11 ? View.GONE:View.VISIBLE);

            holder.tvMaterName.setText(StrUtil.nullToStr(data.MaterName));
            holder.tvMaterCode.setText(StrUtil.nullToStr(data.MaterCode));

            // With prices hidden the price view is made INVISIBLE; nothing here makes it visible
            // again on a recycled view.
            if(IsShowPrice){
                BigDecimal importPrice = StrUtil.formatBigDecimal(data.UnitPrice,"0.00");
                holder.tvMaterPrice.setText("¥"+importPrice);
            }else{
                holder.tvMaterPrice.setVisibility(View.INVISIBLE);
            }

            holder.tvMaterUnit.setText(StrUtil.nullToStr(data.UomCode));

            holder.tvDgNum.setText(StrUtil.nullToStr(data.OrderQTY));
            holder.tvDgUnit.setText(StrUtil.nullToStr(data.UomCode));

            holder.tvSxNum.setText(StrUtil.nullToStr(data.SalesQTY));
            holder.tvSxUnit.setText(StrUtil.nullToStr(data.UomCode));

            // The check image mirrors isSelect, which the click listener below toggles.
            if(data.isSelect == 1){
                holder.ivCheck.setImageResource(R.drawable.check_slect_zhong);
            }else{
                holder.ivCheck.setImageResource(R.drawable.check_slect_gray);
            }

            //销售量
            if (holder.etBuyNum.getTag(R.id.item_menu_content_number) instanceof TextWatcher)//一个控件多次使用 避免重复添加监听
                holder.etBuyNum.removeTextChangedListener((TextWatcher) holder.etBuyNum.getTag(R.id.item_menu_content_number));
            // The old watcher is removed before setText, so filling the input does not run
            // refMaterielBuyNum on the line the view showed before; the new watcher is attached
            // afterwards for the same reason and kept in the tag.
            holder.etBuyNum.setText(StrUtil.nullToStr(data.loc_buy));
            TextWatcher mTextChangeListener = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    //1.
                    DgOrderLine  item = data;
                    //2.改变
                    String valueStr = s.toString();
                    // An empty input counts as 0. Totals and the class badge are refreshed only
                    // for selected lines, since only those are in mDgMap.
                    int  value = valueStr.length() == 0 ? 0 : StrUtil.nullToInt(valueStr);
                    refMaterielBuyNum(mDgMap,item,value,false);

                    if(data.isSelect == 1) {
                        freshDgPrice(mHead,pHolder);
                        freshBarPrice();
                        mRecyclerViewClassApter.notifyDataSetChanged();
                    }

                }
            };
            holder.etBuyNum.addTextChangedListener(mTextChangeListener);
            holder.etBuyNum.setTag(R.id.item_menu_content_number, mTextChangeListener);


            //监听
            holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ticking adds the line to mDgMap under its key and unticking removes it; the
                    // header row is then rebound so its flag icon and this list show the change.
                    String key = data.OrderID+data.MaterID + data.SalesCategoryID;
                    if(data.isSelect ==0 ){//不被选中才加进map里面
                        data.isSelect = 1;
                        mDgMap.put(key,data);
                    }else{
                        data.isSelect = 0;
                        mDgMap.remove(key);
                    }
                    freshDgPrice(mHead,pHolder);
                    mDgAdapter.notifyItemChanged(mPosition);
                    freshBarPrice();
                    mRecyclerViewClassApter.notifyDataSetChanged();
                }
            });

            //加
            holder.ivJia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DgOrderLine  item = data;
                    // The plus and minus buttons step the quantity by one; the list is redrawn in
                    // both cases, totals only when the line is selected.
                    refMaterielBuyNum(mDgMap, item,1,true);
                    //选中状态才刷新价格
                    if(data.isSelect == 1){
                        freshDgPrice(mHead,pHolder);
                        freshBarPrice();
                    }
                    notifyDataSetChanged();
                }
            });


            //减
            holder.ivJian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DgOrderLine  item = data;
                    refMaterielBuyNum(mDgMap,item,-1,true);
                    if(data.isSelect == 1) {
                        freshDgPrice(mHead, pHolder);
                        freshBarPrice();
                    }
                    notifyDataSetChanged();
                }
            });

            return view;
        }


        private class ViewHolder {
            public ImageView ivCheck,ivMaterIcon,ivJia,ivJian;
            public EditText etBuyNum;
            public LinearLayout llLog;
            public TextView tvMaterName,tvMaterCode,tvMaterPrice,tvMaterUnit,
                            tvDgNum,tvDgUnit,tvSxNum,tvSxUnit;

        }
    }

    /**
     * 刷新订单单头的物料价格
     * @param head 当前订单单头
     * @param holder 单头对应的ViewHolder
     */
    private void freshDgPrice(DgOrderHeader head,RecyclerViewDgAdapter.ViewHolder holder){
        //累加总金额与总优惠金额
        double maxCurrPrice = 0;double maxTotalPrice = 0;
        // Sums, over the selected lines of this header with a positive quantity, UnitPrice ×
        // quantity and the spread discounts, stores the amount, discount and their difference on
        // the header and shows them in its holder. Two lines priced 10 × 5 and 20 × 2 with
        // discounts 6 and 4 give 90, 10 and 80.
        if(mDgMap != null && mDgMap.size()>0){
            for (DgOrderLine item : mDgMap.values()) {
                //属于同一订单单头
                if(item.OrderID.equals(head.OrderID) && item.loc_buy > 0 ){
                    maxCurrPrice += item.UnitPrice* item.loc_buy;
                    //累加所有折扣
                    maxTotalPrice += item.allDgDiscount;
                }

            }
        }


        //1.UI设置
        head.materAmount = maxCurrPrice;//总金额

        head.discAmount = maxTotalPrice;//优惠金额
        head.totalAmount = head.materAmount - head.discAmount;//总金额 - 优惠金额

        holder.tvAllPrice.setText("¥"+StrUtil.formatDoubleStr(head.materAmount,"0.00"));
        holder.tvYhPrice.setText("¥"+StrUtil.formatDoubleStr(head.discAmount,"0.00"));
        holder.tvTotalPrice.setText("¥"+StrUtil.formatDoubleStr(head.totalAmount,"0.00"));
    }

    /**
     * Horizontal class row over mListClassData. Each item shows a badge with the quantity bought
     * under it and is highlighted when it is SELECTPOSITION_SUBCLASS.
     */
    public class RecyclerViewClassAdapter extends RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {

        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener l) {
            this.mOnRecyclerViewItemClickListener = l;
        }

        //创建流程
        //1.创建parent
        //2.得到item对象
        //3.将item对象转为ViewHolder
        //4.返回ViewHolder
        private LayoutInflater mLayoutInflater;

        public RecyclerViewClassAdapter(Context context) {
//            创建layoutinflater对象
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
//            创建item对象
            final View view = mLayoutInflater.inflate(R.layout.mater_class_item, parent, false);
//            转为viewholder(此ViewHolder需要自己创建，继承RecyclerView.ViewHolder)
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final BasMaterTypeData classData = mListClassData.get(position);
            //左上角的【荐】标签，全部类别下
            if (titleNum == 1 && TextUtils.isEmpty(classData.MaterTypeID)) {
                holder.ivHotSale.setVisibility(View.VISIBLE);
            } else {
                holder.ivHotSale.setVisibility(View.GONE);
            }
            //小分类右上角购买标识计数
            int buyType = 0;
            // Badge totals: for "1" and "2", the quantities of selected lines of every header in
            // mDgList or mZkList; for a type class, the cart quantities whose PMaterTypeID equals
            // its MaterTypeID. Every cart entry needs a non-null PMaterTypeID here.
            if ("1".equals(classData.MaterTypeID)) { //定购
                for (int i = 0; i < mDgList.size(); i++) {
                    DgOrderHeader head = mDgList.get(i);
                    for (int j = 0; j < head.materList.size(); j++) {
                        DgOrderLine line = head.materList.get(j);
                        if (line.isSelect == 1) {
                            buyType += line.loc_buy;
                        }
                    }
                }
            } else if ("2".equals(classData.MaterTypeID)) { //折扣
                for (int i = 0; i < mZkList.size(); i++) {
                    DgOrderHeader head = mZkList.get(i);
                    for (int j = 0; j < head.materList.size(); j++) {
                        DgOrderLine line = head.materList.get(j);
                        if (line.isSelect == 1) {
                            buyType += line.loc_buy;
                        }
                    }
                }
            } else {
                if (mBuyData != null && mBuyData.size() > 0) {
                    for (BasMaterielData bas : mBuyData.values()) {
                        if (bas.PMaterTypeID.equals(classData.MaterTypeID)) {
                            if (bas.loc_buy > 0)
                                buyType = buyType + bas.loc_buy;
                        }
                    }
                }
            }
            if (buyType > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText(buyType + "");
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }
            //显示类别名称
            holder.tvName.setText(StrUtil.nullToStr(classData.MaterTypeName));
            //获取画笔
            TextPaint tp = holder.tvName.getPaint();
            // The highlight follows getLayoutPosition; the recent class with empty MaterTypeID
            // stays bold for titleNum 1 even when not selected.
            if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
                //点击变色
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.lineView.setVisibility(View.VISIBLE);
                tp.setFakeBoldText(true);
            } else {
                //全部类别下的高亮显示
                if (titleNum == 1 && TextUtils.isEmpty(classData.MaterTypeID)) {
                    holder.tvName.setTextColor(getResources().getColor(R.color.color_text_main));
                    tp.setFakeBoldText(true);
                } else {
                    holder.tvName.setTextColor(getResources().getColor(R.color.color_text_sub));
                    tp.setFakeBoldText(false);  //取消加粗
                }
                holder.lineView.setVisibility(View.INVISIBLE);
            }
            setOnListtener(holder);
        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            // Click listeners are set only when a listener was registered, and the position is
            // read at click time.
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, pos);
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mListClassData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivHotSale;
            private TextView tvName;
            private View lineView;
            private TextView tvBuyType;

            public ViewHolder(View itemView) {
                super(itemView);
                ivHotSale = (ImageView) itemView.findViewById(R.id.ivHotSale);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                lineView = itemView.findViewById(R.id.lineView);
                tvBuyType = (TextView) itemView.findViewById(R.id.tvBuyType);
            }
        }
    }


    /**
     * Vertical menu over mListMenuData with the same badge and highlight scheme, summing cart
     * quantities by MaterTypeID rather than PMaterTypeID and highlighting SELECTPOSITION_MENU.
     */
    public class RecyclerViewMenuAdapter extends RecyclerView.Adapter<RecyclerViewMenuAdapter.ViewHolder> {
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener l) {
            this.mOnRecyclerViewItemClickListener = l;
        }

        //创建流程
        //1.创建parent
        //2.得到item对象
        //3.将item对象转为ViewHolder
        //4.返回ViewHolder
        private LayoutInflater mLayoutInflater;

        public RecyclerViewMenuAdapter(Context context) {
//            创建layoutinflater对象
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
//            创建item对象
            final View view = mLayoutInflater.inflate(R.layout.mater_menu_item, parent, false);
//            转为viewholder(此ViewHolder需要自己创建，继承RecyclerView.ViewHolder)
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            BasMaterTypeData data = mListMenuData.get(position);
            holder.tvName.setText(data.MaterTypeName);
            //一级分类右上角的数字标识
            int buyType = 0;
            if (mBuyData != null && mBuyData.size() > 0) {
                for (BasMaterielData bas : mBuyData.values()) {
                    if (bas.MaterTypeID.equals(data.MaterTypeID)) {
                        if (bas.loc_buy > 0)
                            buyType = buyType + bas.loc_buy;
                    }
                }
            }
            if (buyType > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText(buyType + "");
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }
            TextPaint tp = holder.tvName.getPaint();
            if (holder.getLayoutPosition() == SELECTPOSITION_MENU) {
                holder.llType.setBackgroundColor(getResources().getColor(R.color.white));
                holder.lineView.setVisibility(View.VISIBLE);
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                tp.setFakeBoldText(true);
            } else {
                holder.llType.setBackgroundColor(getResources().getColor(R.color.colorBg));
                holder.lineView.setVisibility(View.INVISIBLE);
                holder.tvName.setTextColor(getResources().getColor(R.color.color_text_main));
                tp.setFakeBoldText(false);  //取消加粗
            }
            setOnListtener(holder);
        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, pos);
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mListMenuData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout llType;
            TextView tvName;
            View lineView;
            TextView tvBuyType;

            public ViewHolder(View itemView) {
                super(itemView);
                llType = (LinearLayout) itemView.findViewById(R.id.llType);
                lineView = itemView.findViewById(R.id.lineView);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                tvBuyType = (TextView) itemView.findViewById(R.id.tvBuyType);
            }
        }
    }

    /**
     * 定购
     */
    public class RecyclerViewDgAdapter extends RecyclerView.Adapter<RecyclerViewDgAdapter.ViewHolder> {
        /**
         * Lists plan-order headers; type 1 shows the tvDg marker and any other type tvZk. Each
         * bind creates a new DgMaterAdapter for the header's lines, and the totals shown are those
         * last stored on the header by freshDgPrice.
         */
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener l) {
            this.mOnRecyclerViewItemClickListener = l;
        }

        //1.创建parent
        //2.得到item对象
        //3.将item对象转为ViewHolder
        //4.返回ViewHolder
        private LayoutInflater mLayoutInflater;
        private int type;
        private List<DgOrderHeader> dgList;

        public RecyclerViewDgAdapter(Context context, List<DgOrderHeader> dgList, int type) {
//            保存订单列表
            this.dgList = dgList;
//            创建layoutinflater对象
            mLayoutInflater = LayoutInflater.from(context);
            this.type = type;//定购1、折扣2
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
//            创建item对象
            final View view = mLayoutInflater.inflate(R.layout.dg_list_item, parent, false);
//            转为viewholder(此ViewHolder需要自己创建，继承RecyclerView.ViewHolder)
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // getAdapterPosition picks the header and is also the position the expand toggle
            // rebinds.
            final int pos = holder.getAdapterPosition();
            final DgOrderHeader obj = dgList.get(pos);
            holder.tvDgTitle.setText(StrUtil.nullToStr(obj.fbookname));
            holder.tvDgCode.setText(StrUtil.nullToStr(obj.OrderNo));
            if (obj.isbalvisible == 1) {
                holder.llBalance.setVisibility(View.VISIBLE);
                holder.tvDgAmount.setText("¥" + StrUtil.formatDoubleStr(obj.balance, "0.00"));
            } else {
                holder.llBalance.setVisibility(View.GONE);
            }
            DgMaterAdapter adapter = new DgMaterAdapter(pos, obj, obj.materList, holder);
            holder.lvMater.setAdapter(adapter);

            // isCheck is recomputed on every bind: true when any line in mDgMap belongs to this
            // header, which shows the flag icon.
            obj.isCheck = false;
            if (mDgMap != null) {
                for (DgOrderLine line : mDgMap.values()) {
                    if (line.OrderID.equals(obj.OrderID)) {
                        obj.isCheck = true;
                        break;
                    }
                }
            }
            if (obj.isCheck) {
                holder.ivFlag.setVisibility(View.VISIBLE);
            } else {
                holder.ivFlag.setVisibility(View.GONE);
            }
            if (type == 1) {
                holder.tvDg.setVisibility(View.VISIBLE);
                holder.tvZk.setVisibility(View.GONE);
            } else {
                holder.tvDg.setVisibility(View.GONE);
                holder.tvZk.setVisibility(View.VISIBLE);
            }
            if (obj.isOpen) {
                holder.llDetail.setVisibility(View.VISIBLE);
                holder.tvOpen.setText("收起");
                holder.ivOpen.setImageResource(R.drawable.arrow_up1);
            } else {
                holder.llDetail.setVisibility(View.GONE);
                holder.tvOpen.setText("展开");
                holder.ivOpen.setImageResource(R.drawable.arrow_down1);
            }
            // The expand state lives on the header object, so it survives rebinding; the toggle
            // rebinds only this row.
            holder.llOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    obj.isOpen = !obj.isOpen;
                    mDgAdapter.notifyItemChanged(pos);
                }
            });

            holder.tvAllPrice.setText("¥" + StrUtil.formatDoubleStr(obj.materAmount, "0.00"));
            holder.tvYhPrice.setText("¥" + StrUtil.formatDoubleStr(obj.discAmount, "0.00"));
            holder.tvTotalPrice.setText("¥" + StrUtil.formatDoubleStr(obj.totalAmount, "0.00"));
            setOnListtener(holder);
        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, pos);
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return dgList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvDgTitle;
            private TextView tvDgCode;
            private TextView tvOpen;
            private TextView tvDgAmount;
            private ListView lvMater;
            private TextView tvAllPrice;
            private TextView tvYhPrice;
            private TextView tvTotalPrice;
            private TextView tvDg;
            private TextView tvZk;
            private ImageView ivOpen;
            private ImageView ivFlag;
            private LinearLayout llOpen;
            private LinearLayout llBalance;
            private LinearLayout llDetail;

            public ViewHolder(View itemView) {
                super(itemView);
                tvDgTitle = (TextView) itemView.findViewById(R.id.tvDgTitle);
                llBalance = (LinearLayout) itemView.findViewById(R.id.llBalance);
                tvDgAmount = (TextView) itemView.findViewById(R.id.tvDgAmount);
                tvDgCode = (TextView) itemView.findViewById(R.id.tvDgCode);
                llOpen = (LinearLayout) itemView.findViewById(R.id.llOpen);
                tvOpen = (TextView) itemView.findViewById(R.id.tvOpen);
                ivOpen = (ImageView) itemView.findViewById(R.id.ivOpen);
                llDetail = (LinearLayout) itemView.findViewById(R.id.llDetail);
                lvMater = (ListView) itemView.findViewById(R.id.lvMater);
                tvAllPrice = (TextView) itemView.findViewById(R.id.tvAllPrice);
                tvYhPrice = (TextView) itemView.findViewById(R.id.tvYhPrice);
                tvTotalPrice = (TextView) itemView.findViewById(R.id.tvTotalPrice);
                ivFlag = (ImageView) itemView.findViewById(R.id.ivFlag);
                tvDg = (TextView) itemView.findViewById(R.id.tvDg);
                tvZk = (TextView) itemView.findViewById(R.id.tvZk);
            }
        }
    }
}
